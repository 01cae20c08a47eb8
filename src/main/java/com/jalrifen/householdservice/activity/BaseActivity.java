/*
 * Base class for the app's screens. onCreate puts the AppConfig singleton into a static field and
 * sets up the shared image loader once per process. Subclasses then use the helpers for a lazily
 * built loading overlay, connectivity checks, starting activities and dialing. A static list holds
 * the activities that subclasses register, and each screen removes itself from that list in
 * onDestroy.
 */
package com.jalrifen.householdservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：设置、网络请求、加载进度框和常用跳转
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Shared by all instances: registerActivity adds to it, and onDestroy removes the finishing
	 * screen.
	 */
	static final List<Activity> activities = new ArrayList<Activity>();
	public static AppConfig appConfig;
	protected HttpUtils httpRequester = new HttpUtils();
	protected View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appConfig = AppConfig.getInstance(getApplicationContext());
		// The guard limits initialization to the first screen created; later screens skip it.
		if (!CommonUtil.imageLoader.isInited())
			CommonUtil.imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** 创建覆盖在内容之上的进度框，初始隐藏 */
	protected void initpb(Context context) {
		FrameLayout layout = new FrameLayout(context);
		// Because the overlay is clickable, it takes touches and the content under it can't be
		// tapped while loading shows.
		layout.setClickable(true);
		layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Starts hidden and becomes visible only through showLoading.
		layout.setVisibility(View.GONE);
		addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingView = layout;
	}

	/**
	 * Builds the overlay on first use, so calling hideLoading before any showLoading does nothing.
	 */
	protected void showLoading() {
		if (loadingView == null)
			initpb(this);
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
	}

	protected boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	protected void openActivity(Intent intent) {
		startActivity(intent);
	}

	protected void goBack() {
		finish();
	}

	protected void callPhone(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
		// itself.
		openActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	protected void registerActivity(Activity activity) {
		activities.add(activity);
	}

	protected void initStatusBar(Activity activity) {
		activity.getWindow().setStatusBarColor(0xff2a8ad4);
	}
}
