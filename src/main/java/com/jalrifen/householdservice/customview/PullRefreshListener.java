/*
 * Callback interface with one no-argument method, refreshComplete, returning nothing.
 */
package com.jalrifen.householdservice.customview;

/** CustomScrollView 松开刷新时的回调 */
public interface PullRefreshListener {
	void refreshComplete();
}
