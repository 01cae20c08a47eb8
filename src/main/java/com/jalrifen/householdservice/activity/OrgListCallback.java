/*
 * Parses an organization-list reply for either list screen. The constructor sets list2 or list3,
 * and every screen field is read through that choice. The callback rebuilds or extends the
 * screen's org list and refreshes its adapter. On the first load it also passes the items and
 * areas arrays to the screen's parsers and clears the first-load flag. When the list ends up empty
 * it shows the placeholder. Both outcomes first stop the overlay and the list indicators.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrifen.householdservice.bean.OrgItem;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机构列表的回复（两个列表页都用）：第一页替换列表，之后的页追加；首次加载时还取服务项和地区
 */
class OrgListCallback extends RequestCallBack<String> {
	private OrganizationListActivity2 list2;
	private OrganizationListActivity3 list3;
	private final BaseActivity activity;
	/**
	 * Captured at construction, so finish stops the list view that the screen had at that time.
	 */
	private final CustomListView listView;

	OrgListCallback(OrganizationListActivity2 activity) {
		list2 = activity;
		this.activity = activity;
		listView = activity.listView;
	}

	OrgListCallback(OrganizationListActivity3 activity) {
		list3 = activity;
		this.activity = activity;
		listView = activity.listView;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		finish();
		List orgList = list2 != null ? list2.orgList : list3.orgList;
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			JSONArray orgs = obj.getJSONArray("orgs");
			// Page 1 replaces the rows; any later page appends, for example 10 new rows after 20
			// give 30.
			if ((list2 != null ? list2.page : list3.page) == 1)
				orgList.clear();
			for (int i = 0; i < orgs.length(); i++) {
				JSONObject o = orgs.getJSONObject(i);
				OrgItem item = new OrgItem();
				// id is required. A row without it throws and ends the loop: earlier rows of the
				// page stay in the list, but the adapter is not notified.
				item.id = o.getString("id");
				// The remaining fields use optString, so missing keys become empty strings.
				item.name = o.optString("sname");
				item.address = o.optString("address");
				item.serviceNum = o.optString("servicetimes");
				item.distance = o.optString("distance");
				orgList.add(item);
			}
			((BaseAdapter) (list2 != null ? list2.adapter : list3.listAdapter)).notifyDataSetChanged();
			// items and areas are read only while the first-load flag is set. clearFirstLoad with
			// false means later pages don't need those keys. On the first load, a missing key
			// throws to the toast.
			if (list2 != null && list2.firstLoad) {
				OrganizationListActivity2.parseCategoryList(list2, obj.getJSONArray("items"));
				OrganizationListActivity2.parseAreaList(list2, obj.getJSONArray("areas"));
				OrganizationListActivity2.clearFirstLoad(list2, false);
			} else if (list3 != null && list3.isFirstLoad) {
				OrganizationListActivity3.parseCategoryList(list3, obj.getJSONArray("items"));
				OrganizationListActivity3.parseAreaList(list3, obj.getJSONArray("areas"));
				OrganizationListActivity3.clearFirstLoad(list3, false);
			}
			// Checked after parsing, so a first page with no rows shows the placeholder.
			if (orgList.isEmpty()) {
				TextView text = list2 != null ? list2.nullDataText : list3.nullDataText;
				LinearLayout layout = list2 != null ? list2.nullDataLayout : list3.nullDataLayout;
				text.setText("暂无相关机构");
				layout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			CommonUtil.showToast(activity, "获取数据失败");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		finish();
		CommonUtil.showToast(activity, "获取数据失败");
	}

	private void finish() {
		activity.hideLoading();
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
