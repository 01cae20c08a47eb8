/*
 * Keeps one process-wide wrapper over the "householdservice" preferences file, tied to the
 * application context, with string keys for the user id, coordinates, phone numbers, area,
 * address, map flag and image URL, plus an integer unread-message count. Unset string keys read as
 * an empty string and the count reads as 0. Every setter writes with commit, so the value can be
 * read back at once.
 */
package com.jalrifen.householdservice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用保存的设置（SharedPreferences）与服务器地址。
 * 系统属性 householdservice.server 把接口、上传和图片地址都指向同一台服务器。
 */
public class AppConfig {
	/**
	 * Read once when the class is initialized, so the property has to be set before AppConfig is
	 * first used; AppTest sets it to its local backend.
	 */
	private static final String SERVER = System.getProperty("householdservice.server");
	public static final String BASE_URL = SERVER != null ? SERVER : "http://203.0.113.10:9191/";
	/**
	 * When the property is unset, images come from a different built-in host than BASE_URL; when
	 * it is set, both point at the same server.
	 */
	public static final String IMAGE_URL = SERVER != null ? SERVER : "http://203.0.113.11:9191/";
	/**
	 * Broadcast action; MainActivityTest sends it to make the main screen read the message count
	 * again.
	 */
	public static final String MESSAGE_ACTION = "com.jalrifen.householdservice.MESSAGE";

	private static AppConfig instance;
	private final Context context;
	private final SharedPreferences preferences;

	private AppConfig(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("householdservice", Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getInstance(Context context) {
		Context app = context.getApplicationContext();
		// The instance is rebuilt whenever the application context changes, as when Robolectric
		// creates a new application for each test, so a stale preferences handle is never kept.
		if (instance == null || instance.context != app)
			instance = new AppConfig(app);
		return instance;
	}

	private String get(String key) {
		return preferences.getString(key, "");
	}

	private void set(String key, String value) {
		// commit blocks until the value is written.
		preferences.edit().putString(key, value).commit();
	}

	public String getUserId() { return get("userid"); }

	public String getLatitude() { return get("latitude"); }

	public void setLatitude(String latitude) { set("latitude", latitude); }

	public String getLongitude() { return get("longitude"); }

	public void setLongitude(String longitude) { set("longitude", longitude); }

	public String getMobile() { return get("mobile"); }

	public String getServicePhone() { return get("servicephone"); }

	public String getAreaName() { return get("areaname"); }

	public String getMapListFlag() { return get("maplistflag"); }

	public String getAddress() { return get("address"); }

	public void setAddress(String address) { set("address", address); }

	public void setAreaName(String areaName) { set("areaname", areaName); }

	public void setimgurl(String url) { set("imgurl", url); }

	public int getMessageNum() { return preferences.getInt("messagenum", 0); }

	public void setMessageNum(int num) { preferences.edit().putInt("messagenum", num).commit(); }
}
