/*
 * Response handler that only continues to OrgInfo2Activity.callServiceHotline once the request
 * ends. Success and failure both lead there, so the call happens whatever the server answers, and
 * the response body is never read.
 */
package com.jalrifen.householdservice.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 坐标提交之后（成功与否）拨打服务电话
 */
class CoordinatesCallback extends RequestCallBack<String> {
	private final OrgInfo2Activity activity;

	CoordinatesCallback(OrgInfo2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		OrgInfo2Activity.callServiceHotline(activity);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		OrgInfo2Activity.callServiceHotline(activity);
	}
}
