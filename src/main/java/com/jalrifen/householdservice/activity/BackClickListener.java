/*
 * Click handler that closes the owning MessageActivity through BaseActivity.goBack, which only
 * calls finish.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;

/**
 * 返回按钮：关闭页面
 */
class BackClickListener implements View.OnClickListener {
	private final MessageActivity activity;

	BackClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
