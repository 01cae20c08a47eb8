/*
 * Handles a tap in OrganizationListActivity2's area popup: the chosen area's name and index are
 * written back into the activity, the name is shown on the location tab, paging restarts and the
 * list is reloaded.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.adapter.AreaFilterAdapter;
import com.jalrifen.householdservice.bean.CategoryItem;

/**
 * 地区弹窗的选择：改地区，从第一页重新加载
 */
class AreaSelectListener implements AreaFilterAdapter.OnAreaSelectListener {
	private final OrganizationListActivity2 activity;

	AreaSelectListener(OrganizationListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onAreaSelected(int position) {
		CategoryItem item = (CategoryItem) activity.locationList.get(position);
		activity.areaName = item.name;
		activity.locationIndex = position;
		activity.locationText.setText(item.name);
		// Set to 1 before loadOrgList so that OrgListCallback replaces the rows instead of
		// appending them.
		activity.page = 1;
		activity.popupWindow.dismiss();
		OrganizationListActivity2.loadOrgList(activity, 0);
	}
}
