/*
 * Click handler that passes the owning OrgInfo2Activity to that class's static submitOrder method.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;

/**
 * 提交预约
 */
class DialogCommitListener implements View.OnClickListener {
	private final OrgInfo2Activity activity;

	DialogCommitListener(OrgInfo2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		OrgInfo2Activity.submitOrder(activity);
	}
}
