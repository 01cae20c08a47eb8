/*
 * Load-more handler for OrganizationListActivity3. It moves page up by one, for example from 2 to
 * 3, then reloads; OrgListCallback appends because page is no longer 1.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.CustomListView;

/**
 * 加载更多：加载下一页
 */
class OrgListLoadMoreListener implements CustomListView.OnLoadMoreListener {
	private final OrganizationListActivity3 activity;

	OrgListLoadMoreListener(OrganizationListActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.page++;
		OrganizationListActivity3.reloadOrgList(activity, 0);
	}
}
