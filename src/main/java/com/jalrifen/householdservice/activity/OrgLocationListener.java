/*
 * Receives a position fix for either list screen. It stops that screen's location client, stores
 * the coordinates in AppConfig and passes them to the screen's reverseGeocode. When no fix
 * arrives, it shows a retry prompt on the list and loads with -1 instead.
 */
package com.jalrifen.householdservice.activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalrifen.householdservice.util.AppConfig;

/**
 * 机构列表的定位结果：保存坐标，停止定位，再逆地址解析；没有定位结果时直接重新加载
 */
class OrgLocationListener implements BDLocationListener {
	private OrganizationListActivity2 list2;
	private OrganizationListActivity3 list3;

	OrgLocationListener(OrganizationListActivity2 activity) {
		list2 = activity;
	}

	OrgLocationListener(OrganizationListActivity3 activity) {
		list3 = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		BaseActivity activity = list2 != null ? list2 : list3;
		(list2 != null ? list2.locationClient : list3.locationClient).stop();
		if (location == null) {
			(list2 != null ? list2.listView : list3.listView).setLocationText("当前：未获取到当前地址，请刷新");
			if (list2 != null)
				OrganizationListActivity2.loadOrgList(list2, -1);
			else
				OrganizationListActivity3.reloadOrgList(list3, -1);
			return;
		}
		AppConfig config = AppConfig.getInstance(activity);
		// Concatenation stores the coordinate as a string, for example 31.2 becomes "31.2".
		config.setLatitude("" + location.getLatitude());
		config.setLongitude("" + location.getLongitude());
		if (list2 != null)
			list2.reverseGeocode(location.getLatitude(), location.getLongitude());
		else
			list3.reverseGeocode(location.getLatitude(), location.getLongitude());
	}
}
