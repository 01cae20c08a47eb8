/*
 * Dismiss listener that calls resetTabSelection with -1 each time OrganizationListActivity2's
 * filter popup closes, including after a selection.
 */
package com.jalrifen.householdservice.activity;

import android.widget.PopupWindow;

/**
 * 弹窗关闭时清除标签的选中状态
 */
class PopDismissListener implements PopupWindow.OnDismissListener {
	private final OrganizationListActivity2 activity;

	PopDismissListener(OrganizationListActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		OrganizationListActivity2.resetTabSelection(activity, -1);
	}
}
