/*
 * Click handler that dismisses OrgInfo2Activity.orderDialog, reading the field at click time
 * rather than at construction.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;

/**
 * 关闭预约对话框
 */
class DialogCancelListener implements View.OnClickListener {
	private final OrgInfo2Activity activity;

	DialogCancelListener(OrgInfo2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.orderDialog.dismiss();
	}
}
