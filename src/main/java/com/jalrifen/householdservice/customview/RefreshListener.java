/*
 * CustomListView calls onRefresh once for each release past the header height.
 */
package com.jalrifen.householdservice.customview;

/** 下拉刷新回调 */
public interface RefreshListener {
	void onRefresh();
}
