/*
 * Click handler on OrganizationListActivity3's location row. It resets paging to 1 and restarts
 * positioning, so the load after the new fix starts over.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;

/**
 * 点击定位行从第一页重新定位
 */
class OrgListLocationClickListener implements View.OnClickListener {
	private final OrganizationListActivity3 activity;

	OrgListLocationClickListener(OrganizationListActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.page = 1;
		OrganizationListActivity3.startLocation(activity);
	}
}
