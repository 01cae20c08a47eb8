/*
 * Click handler for the update dialog. It dismisses the dialog first, then starts an ACTION_VIEW
 * intent for the stored URL, which Android routes to an app that can open it.
 */
package com.jalrifen.householdservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 更新对话框的确认：关闭对话框并打开下载地址
 */
class UpdateConfirmListener implements View.OnClickListener {
	private final Activity activity;
	private final Dialog dialog;
	private final String url;

	UpdateConfirmListener(Activity activity, Dialog dialog, String url) {
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
