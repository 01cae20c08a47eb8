package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.customview.CustomListView;

/**
 * 加载更多：加载下一页
 */
class ListLoadMoreListener implements CustomListView.OnLoadMoreListener {
	private MessageActivity messageActivity;

	ListLoadMoreListener(MessageActivity activity) {
		messageActivity = activity;
	}

	@Override
	public void onLoadMore() {
		messageActivity.page++;
		messageActivity.loadMessages();
	}
}
