/*
 * Plain holder of an id and the name that FilterAdapter displays.
 */
package com.jalrifen.householdservice.bean;

/** 筛选项：服务项、地区或排序 */
public class CategoryItem {
	public String id;
	public String name;
}
