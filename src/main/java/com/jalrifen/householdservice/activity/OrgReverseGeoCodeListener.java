/*
 * Handles the reverse-geocode reply for either list screen and always ends by reloading the org
 * list. A usable address is saved in AppConfig with its district, shown on the list header and the
 * area tab, and copied into the screen's areaName before setDefaultCity. A missing result or
 * address shows a retry prompt instead. The reload gets 0 on success and -1 on failure.
 */
package com.jalrifen.householdservice.activity;

import android.widget.TextView;

import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.AppConfig;

/**
 * 逆地址解析的结果（两个列表页都用）：保存地址和地区，显示在列表上，按地区重新加载
 */
class OrgReverseGeoCodeListener implements OnGetGeoCoderResultListener {
	private OrganizationListActivity2 list2;
	private OrganizationListActivity3 list3;
	private final BaseActivity activity;

	OrgReverseGeoCodeListener(OrganizationListActivity2 activity) {
		list2 = activity;
		this.activity = activity;
	}

	OrgReverseGeoCodeListener(OrganizationListActivity3 activity) {
		list3 = activity;
		this.activity = activity;
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Looked up by id, so both screens' layouts must contain orglist_list and
		// orglist_location.
		CustomListView listView = (CustomListView) activity.findViewById(R.id.orglist_list);
		int locationId = 0;
		if (result == null || result.getAddress() == null) {
			listView.setLocationText("当前：未获取到当前地址，请刷新");
			locationId = -1;
		} else {
			// A null district becomes an empty string, so the saved area name, the tab text and
			// areaName are never null.
			String district = result.getAddressDetail().district == null ? "" : result.getAddressDetail().district;
			AppConfig config = AppConfig.getInstance(activity);
			config.setAddress(result.getAddress());
			config.setAreaName(district);
			listView.setLocationText("当前：" + result.getAddress());
			((TextView) activity.findViewById(R.id.orglist_location)).setText(district);
			if (list2 != null) {
				list2.areaName = district;
				list2.setDefaultCity();
			} else {
				list3.areaName = district;
				list3.setDefaultCity();
			}
		}
		if (list2 != null)
			OrganizationListActivity2.loadOrgList(list2, locationId);
		else
			OrganizationListActivity3.reloadOrgList(list3, locationId);
	}
}
