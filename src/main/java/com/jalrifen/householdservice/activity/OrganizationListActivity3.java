/*
 * Shows a paged, filterable list of service organizations for the service type passed in the
 * Intent. onCreate turns the integer "type" extra into a title and service type, builds the three
 * sort options and binds an empty adapter. It then uses stored location settings to pick a start
 * path: load at once, set the area tab and load, or reverse-geocode stored coordinates first. Each
 * load posts the current filter fields and stored coordinates to a server endpoint and passes the
 * response to a callback object. Three tabs each open a drop-down popup over the category, area or
 * sort list, and updateTabState controls tab highlighting and the dim background. Static helpers
 * take the activity as an argument and change its fields, so any code holding the activity can
 * update list state.
 */
package com.jalrifen.householdservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.adapter.AreaFilterAdapter;
import com.jalrifen.householdservice.adapter.FilterAdapter;
import com.jalrifen.householdservice.adapter.OrgListAdapter;
import com.jalrifen.householdservice.bean.CategoryItem;
import com.jalrifen.householdservice.bean.OrgItem;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//进单页列表
public class OrganizationListActivity3 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set only by startLocation and null before that, which is why onDestroy checks it before
	 * stopping.
	 */
	LocationClient locationClient;
	TextView titleView;

	/**
	 * Indexed like the tabs in updateTabState: 0 items, 1 location, 2 distance.
	 */
	private ImageView[] cornerViews = new ImageView[3];
	private String typeName = "", serviceType = "";
	/**
	 * sortId "2" equals the id of the first sort option ("服务次数"), so the default request order
	 * matches selectedSortIndex 0.
	 */
	String serviceItem = "", areaName = "", sortId = "2";
	/**
	 * Sent to the server as the "page" query parameter.
	 */
	int page = 1;
	boolean isFirstLoad = true;
	CustomListView listView;
	/**
	 * Shared with listAdapter; onItemClick reads it by list position, and the map button may hand
	 * it to CommonUtil.mapOrgList.
	 */
	List orgList;
	OrgListAdapter listAdapter;
	/**
	 * Zero means no click yet, so the first item click always passes the 1200 ms check in
	 * onItemClick.
	 */
	private long lastClickTime = 0; // 上次点击的时间
	private ImageView darkBgView; // 暗色背景
	TextView itemsTabView, locationTabView, distanceTabView;
	
	int selectedTypeIndex = 0;
	// 分类集合
	List categoryList;
	// 地区集合
	List areaList;
	/**
	 * -1 means no area is selected; showFilterPopup skips setSelection for this value.
	 */
	int selectedAreaIndex = -1;
	// 排序集合
	List sortList;
	int selectedSortIndex = 0;
	PopupWindow popupWindow;
	// 无结果视图
	LinearLayout nullDataLayout;
	TextView nullDataText;

	/**
	 * 逆地址解析获取地址
	 * 
	 * @param latitude
	 * @param longitude
	 */
	final void reverseGeocode(double latitude, double longitude) {
		// A new GeoCoder is made on each call, and its result goes to a listener that holds this
		// activity.
		GeoCoder geocoder = GeoCoder.newInstance();
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(new LatLng(latitude, longitude));
		geocoder.setOnGetGeoCodeResultListener(new OrgReverseGeoCodeListener(this));
		boolean success = geocoder.reverseGeoCode(option);
		// If the request cannot be sent, a failure message is shown and the list still loads with
		// the current filters, so the page is not left empty.
		if (!success) {
			listView.setLocationText("当前：未获取到当前地址，请刷新");
			loadOrgList(-1);
		}
	}

	/**
	 * Indexes 0 to 2 highlight that tab and its corner and dim the background to alpha 0.3; -1
	 * clears every highlight and makes the background transparent; any other value changes
	 * nothing.
	 */
	private void updateTabState(int index) {
		switch (index) {
		case 0:
			itemsTabView.setSelected(true);
			locationTabView.setSelected(false);
			distanceTabView.setSelected(false);
			// All corners are cleared first so only the chosen tab's corner stays selected.
			for (int i = 0; i < cornerViews.length; i++) {
				cornerViews[i].setSelected(false);
			}
			darkBgView.setAlpha(0.3f);
			cornerViews[index].setSelected(true);
			break;
		case 1:
			itemsTabView.setSelected(false);
			locationTabView.setSelected(true);
			distanceTabView.setSelected(false);
			for (int i = 0; i < cornerViews.length; i++) {
				cornerViews[i].setSelected(false);
			}
			cornerViews[index].setSelected(true);
			darkBgView.setAlpha(0.3f);
			break;
		case 2:
			itemsTabView.setSelected(false);
			locationTabView.setSelected(false);
			distanceTabView.setSelected(true);
			for (int i = 0; i < cornerViews.length; i++) {
				cornerViews[i].setSelected(false);
			}
			cornerViews[index].setSelected(true);
			darkBgView.setAlpha(0.3f);
			break;
		case -1:
			itemsTabView.setSelected(false);
			locationTabView.setSelected(false);
			distanceTabView.setSelected(false);
			for (int i = 0; i < cornerViews.length; i++) {
				cornerViews[i].setSelected(false);
			}
			darkBgView.setAlpha(0f);
			break;
		}
	}

	/**
	 * Type 1, 2 and 3 mean category, area and sort, and each popup drops down under its own tab.
	 * The field popupWindow is replaced on every call.
	 */
	private void showFilterPopup(final int selectedIndex, final List dataList, int type) {
		popupWindow = new PopupWindow(OrganizationListActivity3.this);
		View filterView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_popwindow,
				null);

		// The area popup uses its own layout.
		if (type == 2) {
			filterView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_popwindow2, null);
		}
		popupWindow.setAnimationStyle(R.style.PopDownMenu);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(filterView);

		// A focusable popup takes touch and key input until dismissed, and its dismiss listener is
		// set at the end of this method.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);

		if (type == 1) {
			popupWindow.showAsDropDown(findViewById(R.id.orglist_items1));
		} else if (type == 2) {
			popupWindow.showAsDropDown(findViewById(R.id.orglist_location1));
		} else if (type == 3) {
			popupWindow.showAsDropDown(findViewById(R.id.orglist_distance1));
		}

		ListView popListView = (ListView) filterView.findViewById(R.id.layoutpop_list1);
		// 选项选择监听
		if (type == 2) {
			// The area adapter gets its own selection listener, which is why the item click
			// listener below is skipped for type 2.
			popListView.setAdapter(new AreaFilterAdapter(getApplicationContext(), dataList, selectedIndex,
					new OrgListAreaSelectListener(this)));
		} else {
			popListView.setAdapter(new FilterAdapter(getApplicationContext(), dataList, selectedIndex));
		}
		// -1 is the "nothing selected" marker and must not be passed to setSelection.
		if (selectedIndex != -1) {
			popListView.setSelection(selectedIndex);
		}

		if(type!=2){
			popListView.setOnItemClickListener(new OrgListFilterItemClickListener(this, type));
		}
		
		popupWindow.setOnDismissListener(new OrgListPopupDismissListener(this));
	}

	/**
	 * locationId is not read; the order comes from the sortId field.
	 */
	private void loadOrgList(int locationId) {
		// The empty-result view is hidden before each attempt; only the network failure branch
		// shows it again here.
		nullDataLayout.setVisibility(View.GONE);

		if (!isNetworkAvailable()) {
			CommonUtil.showToast(OrganizationListActivity3.this, "请确保网络通畅");
			// Both spinners are stopped because either pull-to-refresh or load-more may have
			// started this load.
			listView.stopRefresh();
			listView.stopLoadMore();
			nullDataText.setText("网络连接异常");
			nullDataLayout.setVisibility(View.VISIBLE);
			return;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", appConfig.getUserId());
		params.addQueryStringParameter("servicetype", serviceType);
		params.addQueryStringParameter("serviceitem", serviceItem);
		// UTF-8 is a required charset in Java, so the catch is not expected to run; if it did,
		// servicearea would be left out of the request.
		try {
			params.addQueryStringParameter("servicearea", URLDecoder.decode(areaName, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Carries sortId, which is "2", "1" or "0" according to the sort option chosen.
		params.addQueryStringParameter("noopsyche", sortId);
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("bslng", appConfig.getLongitude());
		params.addQueryStringParameter("bslat", appConfig.getLatitude());
		// The loading view stays up until something hides it; the back key in onKeyDown can also
		// hide it.
		showLoading();
		httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
				+ "interface.serviceEduOrLifeDepList.do", params, new OrgListCallback(this));

	}

	/**
	 * 解析地区列表，并选中与当前地区相符的一项
	 */
	static void parseAreaList(OrganizationListActivity3 activity, JSONArray array) {
		// Rebuilds areaList on each call. An item is selected when its name contains the first two
		// characters of areaName; for example, areaName "北湖区" gives the prefix "北湖". If several
		// items match, the last one wins. Any exception ends parsing silently and keeps the items
		// already added.
		try {
			activity.areaList = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.name = object.getString("area_sname");
				item.id = object.getString("area_id");
				if (activity.areaName.length() != 0
						&& item.name.contains(activity.areaName.substring(0, 2))) {
					activity.selectedAreaIndex = i;
					activity.locationTabView.setText(item.name);
				}
				activity.areaList.add(item);
			}
		} catch (Exception e) {
		}
	}

	static void clearFirstLoad(OrganizationListActivity3 activity, boolean firstLoad) {
		activity.isFirstLoad = false;
	}

	/**
	 * 启动百度定位
	 */
	static void startLocation(OrganizationListActivity3 activity) {
		// A new client is made on each call, and its listener receives this activity.
		activity.locationClient = new LocationClient(activity);
		activity.locationClient.registerLocationListener(new OrgLocationListener(activity));
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(10000000);
		activity.locationClient.setLocOption(option);
		activity.locationClient.start();
	}

	static void reloadOrgList(OrganizationListActivity3 activity, int locationId) {
		activity.loadOrgList(locationId);
	}

	/**
	 * 解析分类列表，首项为“全部”
	 */
	static void parseCategoryList(OrganizationListActivity3 activity, JSONArray array) {
		// "全部" is always entry 0 with id CommonUtil.TYPE_IDS[7], so server categories start at
		// index 1 and the selection resets to "全部". Any exception keeps the entries added so far.
		try {
			activity.categoryList = new ArrayList();
			CategoryItem allItem = new CategoryItem();
			allItem.name = "全部";
			allItem.id = CommonUtil.TYPE_IDS[7];
			activity.categoryList.add(allItem);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				CategoryItem item = new CategoryItem();
				item.name = object.getString("sname");
				item.id = object.getString("id");
				activity.categoryList.add(item);
			}
			activity.selectedTypeIndex = 0;
		} catch (Exception e) {
		}
	}

	static void resetTabState(OrganizationListActivity3 activity, int index) {
		activity.updateTabState(-1);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.orglist_back:
			goBack();
			break;
		case R.id.org_map:
			intent = new Intent(OrganizationListActivity3.this, MapsActivity.class);
			// The map screen gets the same TYPE_IDS[7] id used for the "全部" category, plus the
			// current area name and service item.
			intent.putExtra("id", CommonUtil.TYPE_IDS[7]);
			intent.putExtra("id2",areaName);
			intent.putExtra("id3",serviceItem);
			// The current list is shared with the map screen only when the stored map-list flag is
			// "1".
			if (appConfig.getMapListFlag().equals("1")) {
				CommonUtil.mapOrgList = orgList;
			}
			openActivity(intent);
			break;
		// Each tab opens its popup with its current selection index and then highlights itself.
		case R.id.orglist_items1:
			// 选项选择
			showFilterPopup(selectedTypeIndex, categoryList, 1);

			updateTabState(0);
			break;
		case R.id.orglist_location1:
			// 地区选择
			showFilterPopup(selectedAreaIndex, areaList, 2);
			updateTabState(1);
			break;
		case R.id.orglist_distance1:
			// 排序选择
			showFilterPopup(selectedSortIndex, sortList, 3);
			updateTabState(2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organizationlist);

		darkBgView = (ImageView) findViewById(R.id.orglist_darkbg);
		
		nullDataLayout = (LinearLayout) findViewById(R.id.nulldata_layout);
		nullDataText = (TextView) findViewById(R.id.nulldatatext);

		findViewById(R.id.orglist_back).setOnClickListener(this);
		findViewById(R.id.org_map).setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.org_title);
		findViewById(R.id.orglist_items1).setOnClickListener(this);
		findViewById(R.id.orglist_location1).setOnClickListener(this);
		findViewById(R.id.orglist_distance1).setOnClickListener(this);
		
		itemsTabView = (TextView) findViewById(R.id.orglist_items);
		locationTabView = (TextView) findViewById(R.id.orglist_location);
		distanceTabView = (TextView) findViewById(R.id.orglist_distance);
		cornerViews[0] = (ImageView) findViewById(R.id.corner1);
		cornerViews[1] = (ImageView) findViewById(R.id.corner2);
		cornerViews[2] = (ImageView) findViewById(R.id.corner3);

		listView = (CustomListView) findViewById(R.id.orglist_list);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new OrgListRefreshListener(OrganizationListActivity3.this));
		listView.setOnLoadMoreListener(new OrgListLoadMoreListener(this));
		listView.bindAdapter(listAdapter);

		listView.setOnLocationClickListener(new OrgListLocationClickListener(this));

		registerActivity(this);
		
		// 本地取服务类型
		int type = getIntent().getIntExtra("type", 0);
		
		// Type extras 0 to 7 each map to one name; with no extra, the default 0 gives "月嫂".
		selectedTypeIndex = 0;
		// An unknown type leaves typeName empty.
		switch (type) {
		case 0:
			typeName = "月嫂";
			break;
		case 1:
			typeName = "育婴师";
			break;
		case 2:
			typeName = "护理";
			break;
		case 3:
			typeName = "钟点工";
			break;
		case 4:
			typeName = "保洁";
			break;
		case 5:
			typeName = "保姆";
			break;
		case 6:
			typeName = "教育";
			break;
		case 7:
			typeName = "生活";
			break;
		}

		titleView.setText(typeName);
		// The request's servicetype is derived from the display name, so it follows the switch
		// above.
		serviceType = CommonUtil.getServiceType(typeName);
		
		categoryList = new ArrayList();
		areaList = new ArrayList();
		
		sortList = new ArrayList();
		// The options are added in index order 0, 1, 2 with ids "2", "1", "0", and that order is
		// the sort index shown by the popup.
		CategoryItem item2 = new CategoryItem();
		item2.id = "2";
		item2.name = "服务次数";
		sortList.add(item2);
		CategoryItem item3 = new CategoryItem();
		item3.id = "1";
		item3.name = "人气排序";
		sortList.add(item3);
		CategoryItem item1 = new CategoryItem();
		item1.id = "0";
		item1.name = "离我最近";
		sortList.add(item1);
		
		orgList = new ArrayList();
		// serviceItem is still "" when the adapter is built.
		listAdapter = new OrgListAdapter(getApplicationContext(), orgList, serviceItem);
		// The adapter is bound again now that it has been created around orgList.
		listView.bindAdapter(listAdapter);

		// No stored longitude means the list loads at once with area index 0. A stored longitude
		// and area name means the saved address is shown and the list loads. A longitude without
		// an area name means the stored coordinates are reverse-geocoded instead.
		if (appConfig.getLongitude().equals("")) {
			loadOrgList(0);
			selectedAreaIndex = 0;
		} else {
			if (!appConfig.getAreaName().equals("")) {
				try {
					listView.setLocationText("当前：" + appConfig.getAddress());
					// 刷新选择框内文字
					areaName = appConfig.getAreaName();
					locationTabView.setText(areaName);
					setDefaultCity();
					loadOrgList(0);
				} catch (Exception e) {
					System.out.println("========个人列表页面定位异常");
				}
			} else {
				reverseGeocode(Double.parseDouble(appConfig.getLatitude()),
						Double.parseDouble(appConfig.getLongitude()));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public final void setDefaultCity() {
		// An address outside "郴州" clears the area filter and shows "郴州市" on the tab; otherwise the
		// stored area name is kept.
		if (!appConfig.getAddress().contains("郴州")) {
			areaName = "";
			selectedAreaIndex = 0;
			locationTabView.setText("郴州市");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click is accepted only if more than 1200 ms have passed since the last accepted one;
		// for example, clicks at 0 ms and 800 ms open one screen.
		if (lastClickTime == 0
				|| System.currentTimeMillis() - lastClickTime > 1200) {
			Intent intent = new Intent(this, OrgInfo3Activity.class);
			intent.putExtra("typeid", serviceItem);
			// List positions are one ahead of orgList indexes, so position 1 opens orgList item 0.
			intent.putExtra("id", ((OrgItem) orgList.get(position - 1)).id);
			openActivity(intent);
			lastClickTime = System.currentTimeMillis();
		}
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first hides a visible loading view and only otherwise leaves the screen; in
		// both cases the event is consumed. Other keys return false without calling the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
				hideLoading();
			} else {
				goBack();
			}

			return true;
		}
		return false;
	}
}
