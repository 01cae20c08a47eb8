/*
 * Scroll listener that loads the next page of OrganizationListActivity2's list once scrolling
 * stops with the last row visible.
 */
package com.jalrifen.householdservice.activity;

import android.widget.AbsListView;

/**
 * 列表滚动到最后一行时加载下一页
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private final OrganizationListActivity2 activity;

	ListScrollListener(OrganizationListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both conditions must hold. With 20 rows, stopping while row 19 is visible requests
		// page+1; stopping in the middle of the list does nothing.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.page++;
			OrganizationListActivity2.loadOrgList(activity, 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
