/*
 * Handles the version-check reply for AboutActivity. It compares the server's versioncode with the
 * installed package's versionCode. It opens the update dialog only for a newer version and
 * otherwise shows a toast; the overlay is hidden on both outcomes.
 */
package com.jalrifen.householdservice.activity;

import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 检查更新的回复：服务器的最新版本比本应用新时弹出更新对话框
 */
class VersionCheckCallback extends RequestCallBack<String> {
	private final AboutActivity activity;

	VersionCheckCallback(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.hideLoading();
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// resultcode is checked first, so a code other than "1" shows the up-to-date toast
			// without reading versioncode. The version must be strictly greater: 12 against an
			// installed 11 offers the update, while 11 against 11 does not.
			if (obj.optString("resultcode").equals("1") && obj.getInt("versioncode") > current) {
				// Title and message are stored on the activity before showUpdateDialog, which
				// receives only the URL.
				activity.updateTitle = obj.optString("title");
				activity.updateMessage = obj.optString("message");
				AboutActivity.showUpdateDialog(activity, obj.getString("url"));
			} else {
				CommonUtil.showToast(activity, "当前已是最新版本");
			}
		} catch (Exception e) {
			CommonUtil.showToast(activity, "检查更新失败");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.hideLoading();
		CommonUtil.showToast(activity, "检查更新失败");
	}
}
