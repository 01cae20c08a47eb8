/*
 * Handles the order-submission reply for either detail screen. It hides the overlay and treats
 * resultcode "1" as success, dismissing the given dialog only then. A toast reports the outcome in
 * every case.
 */
package com.jalrifen.householdservice.activity;

import android.app.Dialog;

import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 预约提交的回复：成功时关闭对话框
 */
class SubmitOrderCallback extends RequestCallBack<String> {
	private final BaseActivity activity;
	private final Dialog dialog;

	/**
	 * Reads orderDialog at construction, so this dialog instance is the one dismissed later.
	 */
	SubmitOrderCallback(OrgInfo3Activity activity) {
		this(activity, activity.orderDialog);
	}

	SubmitOrderCallback(BaseActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.hideLoading();
		boolean ok;
		try {
			// Any other code, a missing key or a body that can't be parsed counts as failure, and
			// the dialog stays open so the user can try again.
			ok = new JSONObject(responseInfo.result).optString("resultcode").equals("1");
		} catch (Exception e) {
			ok = false;
		}
		if (ok) {
			CommonUtil.showToast(activity, "预约成功");
			dialog.dismiss();
		} else {
			CommonUtil.showToast(activity, "预约失败");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.hideLoading();
		CommonUtil.showToast(activity, "预约失败，请检查网络");
	}
}
