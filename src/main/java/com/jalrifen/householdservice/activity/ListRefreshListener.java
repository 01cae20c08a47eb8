/*
 * Pull-to-refresh handler for MessageActivity and OrganizationListActivity2. The screen is chosen
 * by which field the constructor filled, and both screens go back to page 1.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.RefreshListener;

/**
 * 下拉刷新：消息从第一页重新加载；机构列表先重新定位，定位结果再从第一页加载
 */
class ListRefreshListener implements RefreshListener {
	private MessageActivity messageActivity;
	private OrganizationListActivity2 orgListActivity;

	ListRefreshListener(MessageActivity activity) {
		messageActivity = activity;
	}

	ListRefreshListener(OrganizationListActivity2 activity) {
		orgListActivity = activity;
	}

	@Override
	public void onRefresh() {
		if (messageActivity != null) {
			messageActivity.page = 1;
			messageActivity.loadMessages();
		} else {
			orgListActivity.page = 1;
			// Page is set to 1 before startLocation, so the list load that follows the new
			// position fix starts over instead of appending.
			OrganizationListActivity2.startLocation(orgListActivity);
		}
	}
}
