/*
 * Item-click handler for OrganizationListActivity2's service and sort popups. The type given at
 * construction decides which list the position indexes and which fields it updates.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalrifen.householdservice.bean.CategoryItem;

/**
 * 服务项（type 1）或排序（type 3）弹窗的选择：改筛选条件，从第一页重新加载
 */
class PopItemClickListener implements AdapterView.OnItemClickListener {
	private final OrganizationListActivity2 activity;
	private final int type;

	PopItemClickListener(OrganizationListActivity2 activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// type 1 updates categoryId and categoryIndex; type 3 updates sortType and distanceIndex.
		// Any other value changes no filter but still reloads page 1.
		if (type == 1) {
			CategoryItem item = (CategoryItem) activity.categoryList.get(position);
			activity.categoryId = item.id;
			activity.categoryIndex = position;
			activity.itemsText.setText(item.name);
		} else if (type == 3) {
			CategoryItem item = (CategoryItem) activity.sortList.get(position);
			activity.sortType = item.id;
			activity.distanceIndex = position;
			activity.distanceText.setText(item.name);
		}
		// Reset before loadOrgList so that the reply replaces the rows rather than appending.
		activity.page = 1;
		activity.popupWindow.dismiss();
		OrganizationListActivity2.loadOrgList(activity, 0);
	}
}
