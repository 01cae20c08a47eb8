/*
 * Inherits all of its behavior from CommentImageListener; only its constructor takes an
 * OrgInfo2Activity.
 */
package com.jalrifen.householdservice.activity;

/**
 * 评论者头像：加载完成显示为圆形，失败显示默认头像
 */
class CommentImageCallback extends CommentImageListener {
	CommentImageCallback(OrgInfo2Activity activity) {
		super(activity);
	}
}
