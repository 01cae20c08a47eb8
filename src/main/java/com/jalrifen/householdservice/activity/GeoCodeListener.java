/*
 * Reverse-geocode listener for OrganizationListActivity2 whose whole behavior comes from
 * OrgReverseGeoCodeListener.
 */
package com.jalrifen.householdservice.activity;

/**
 * 逆地址解析的结果：保存地址和地区，显示在列表上，按地区重新加载
 */
class GeoCodeListener extends OrgReverseGeoCodeListener {
	GeoCodeListener(OrganizationListActivity2 activity) {
		super(activity);
	}
}
