/*
 * Item-click handler for OrganizationListActivity3's service and sort popups. The type given at
 * construction chooses which list and which fields the picked position updates.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalrifen.householdservice.bean.CategoryItem;

/**
 * 服务项（type 1）或排序（type 3）弹窗的选择：改筛选条件，从第一页重新加载
 */
class OrgListFilterItemClickListener implements AdapterView.OnItemClickListener {
	private final OrganizationListActivity3 activity;
	private final int type;

	OrgListFilterItemClickListener(OrganizationListActivity3 activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// type 1 sets the service item id and index; type 3 sets the sort id and index. Any other
		// type skips both branches but still resets paging, closes the popup and reloads.
		if (type == 1) {
			CategoryItem item = (CategoryItem) activity.categoryList.get(position);
			activity.serviceItem = item.id;
			activity.selectedTypeIndex = position;
			activity.itemsTabView.setText(item.name);
		} else if (type == 3) {
			CategoryItem item = (CategoryItem) activity.sortList.get(position);
			activity.sortId = item.id;
			activity.selectedSortIndex = position;
			activity.distanceTabView.setText(item.name);
		}
		// Reset before reloading so that the reply replaces the list instead of appending to it.
		activity.page = 1;
		activity.popupWindow.dismiss();
		OrganizationListActivity3.reloadOrgList(activity, 0);
	}
}
