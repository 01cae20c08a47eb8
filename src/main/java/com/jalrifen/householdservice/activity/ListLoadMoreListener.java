/*
 * Load-more handler shared by MessageActivity and OrganizationListActivity2. Whichever constructor
 * runs fills exactly one field. Each load moves that screen's page up by one before requesting it,
 * for example from 2 to 3.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.CustomListView;

/**
 * 加载更多：加载下一页
 */
class ListLoadMoreListener implements CustomListView.OnLoadMoreListener {
	private MessageActivity messageActivity;
	private OrganizationListActivity2 orgListActivity;

	ListLoadMoreListener(MessageActivity activity) {
		messageActivity = activity;
	}

	ListLoadMoreListener(OrganizationListActivity2 activity) {
		orgListActivity = activity;
	}

	@Override
	public void onLoadMore() {
		// The message screen is chosen when its field is set; otherwise orgListActivity must be
		// non-null.
		if (messageActivity != null) {
			messageActivity.page++;
			messageActivity.loadMessages();
		} else {
			orgListActivity.page++;
			OrganizationListActivity2.loadOrgList(orgListActivity, 0);
		}
	}
}
