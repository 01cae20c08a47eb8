/*
 * SubmitOrderCallback tied to OrgInfo2Activity's orderDialog; the dialog instance is captured when
 * this callback is constructed.
 */
package com.jalrifen.householdservice.activity;

/**
 * 预约提交的回复：成功时关闭对话框
 */
class OrderSubmitCallback extends SubmitOrderCallback {
	OrderSubmitCallback(OrgInfo2Activity activity) {
		super(activity, activity.orderDialog);
	}
}
