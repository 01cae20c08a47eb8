package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.RefreshListener;

/**
 * 下拉刷新：从第一页重新加载
 */
class ListRefreshListener implements RefreshListener {
	private MessageActivity messageActivity;

	ListRefreshListener(MessageActivity activity) {
		messageActivity = activity;
	}

	@Override
	public void onRefresh() {
		messageActivity.page = 1;
		messageActivity.loadMessages();
	}
}
