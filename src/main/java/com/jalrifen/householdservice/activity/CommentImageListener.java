/*
 * Image-loader listener for commenter avatars that replaces the target view's content when loading
 * ends, with one image on success and another on failure.
 */
package com.jalrifen.householdservice.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.CommonUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 评论者头像：加载完成显示为圆形，失败显示默认头像
 */
class CommentImageListener extends SimpleImageLoadingListener {
	CommentImageListener(Activity activity) {
	}

	/**
	 * The loaded bitmap goes through CommonUtil.toRoundBitmap before it is shown. The cast
	 * requires that the loader was given an ImageView.
	 */
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		((ImageView) view).setImageBitmap(CommonUtil.toRoundBitmap(loadedImage));
	}

	/**
	 * On failure, the bundled default drawable replaces whatever the view showed before.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		((ImageView) view).setImageResource(R.drawable.memberpic1);
	}
}
