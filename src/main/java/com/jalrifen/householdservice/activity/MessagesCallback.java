/*
 * Handles the message-list reply for MessageActivity. It reads the messages array, replaces or
 * extends the activity's list depending on the page, and refreshes the adapter. It shows the empty
 * placeholder when no messages remain. Both outcomes first hide the overlay and stop the list's
 * refresh and load-more indicators.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;

import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表的回复：第一页替换列表，之后的页追加
 */
class MessagesCallback extends RequestCallBack<String> {
	private final MessageActivity activity;

	MessagesCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		finish();
		try {
			JSONArray array = new JSONObject(responseInfo.result).getJSONArray("messages");
			// Page 1 means a first load or a refresh, so the old rows are dropped. Later pages
			// append: 10 rows on page 2 after 10 on page 1 give 20.
			if (activity.page == 1)
				activity.messages.clear();
			for (int i = 0; i < array.length(); i++)
				activity.messages.add(array.getJSONObject(i));
			activity.messageAdapter.notifyDataSetChanged();
			if (activity.messages.isEmpty()) {
				activity.emptyText.setText("暂无消息");
				activity.emptyLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			CommonUtil.showToast(activity, "获取数据失败");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		finish();
		CommonUtil.showToast(activity, "获取数据失败");
	}

	private void finish() {
		activity.hideLoading();
		activity.messageList.stopRefresh();
		activity.messageList.stopLoadMore();
	}
}
