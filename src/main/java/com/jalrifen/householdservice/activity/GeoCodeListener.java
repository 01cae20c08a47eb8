package com.jalrifen.householdservice.activity;

import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrifen.householdservice.util.AppConfig;

/**
 * 逆地址解析的结果：保存地址和地区，显示在列表上，按地区重新加载
 */
class GeoCodeListener implements OnGetGeoCoderResultListener {
	private final OrganizationListActivity2 activity;

	GeoCodeListener(OrganizationListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.getAddress() == null) {
			activity.listView.setLocationText("当前：未获取到当前地址，请刷新");
			OrganizationListActivity2.loadOrgList(activity, -1);
			return;
		}
		String district = result.getAddressDetail().district == null ? "" : result.getAddressDetail().district;
		AppConfig config = AppConfig.getInstance(activity);
		config.setAddress(result.getAddress());
		config.setAreaName(district);
		activity.listView.setLocationText("当前：" + result.getAddress());
		activity.areaName = district;
		activity.locationText.setText(district);
		activity.setDefaultCity();
		OrganizationListActivity2.loadOrgList(activity, 0);
	}
}
