/*
 * Dismiss listener that calls resetTabState with -1 whenever the filter popup closes, including
 * the dismiss calls made after a selection.
 */
package com.jalrifen.householdservice.activity;

import android.widget.PopupWindow;

/**
 * 弹窗关闭时清除标签的选中状态
 */
class OrgListPopupDismissListener implements PopupWindow.OnDismissListener {
	private final OrganizationListActivity3 activity;

	OrgListPopupDismissListener(OrganizationListActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		OrganizationListActivity3.resetTabState(activity, -1);
	}
}
