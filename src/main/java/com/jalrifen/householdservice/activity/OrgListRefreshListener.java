/*
 * Pull-to-refresh for OrganizationListActivity3. Unlike ListRefreshListener, it doesn't call
 * startLocation; it reloads page 1 directly, passing 0.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.RefreshListener;

/**
 * 下拉刷新：从第一页重新加载
 */
class OrgListRefreshListener implements RefreshListener {
	private final OrganizationListActivity3 activity;

	OrgListRefreshListener(OrganizationListActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.page = 1;
		OrganizationListActivity3.reloadOrgList(activity, 0);
	}
}
