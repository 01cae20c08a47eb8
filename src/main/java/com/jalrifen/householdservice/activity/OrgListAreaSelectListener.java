/*
 * Handles a tap in OrganizationListActivity3's area popup: the chosen area's name and index are
 * stored, the name is shown on the location tab, the popup closes and the list reloads.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.adapter.AreaFilterAdapter;
import com.jalrifen.householdservice.bean.CategoryItem;

/**
 * 地区弹窗的选择：改地区，从第一页重新加载
 */
class OrgListAreaSelectListener implements AreaFilterAdapter.OnAreaSelectListener {
	private final OrganizationListActivity3 activity;

	OrgListAreaSelectListener(OrganizationListActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onAreaSelected(int position) {
		CategoryItem item = (CategoryItem) activity.areaList.get(position);
		activity.areaName = item.name;
		activity.selectedAreaIndex = position;
		activity.locationTabView.setText(item.name);
		// Reset before reloadOrgList so that OrgListCallback treats the reply as page 1 and
		// replaces the rows.
		activity.page = 1;
		activity.popupWindow.dismiss();
		OrganizationListActivity3.reloadOrgList(activity, 0);
	}
}
