/*
 * Spinner listener for OrgInfo2Activity's order dialog that stores CommonUtil.TYPE_IDS at the
 * selected position as serviceType. Spinner entries must match the array's order.
 */
package com.jalrifen.householdservice.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jalrifen.householdservice.util.CommonUtil;

/**
 * 预约对话框里选中的服务类型，其 TYPE_IDS 成为提交的 serviceType
 */
class TypeSelectedListener implements AdapterView.OnItemSelectedListener {
	private final OrgInfo2Activity activity;

	TypeSelectedListener(OrgInfo2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.serviceType = CommonUtil.TYPE_IDS[position];
	}

	/**
	 * An empty selection leaves serviceType unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
