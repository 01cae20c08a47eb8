/*
 * Click handler tied to one Dialog given at construction; each click dismisses that dialog.
 */
package com.jalrifen.householdservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 */
class DialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogCloseListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
