/*
 * Plain holder whose fields, including counts and distance, are all strings.
 */
package com.jalrifen.householdservice.bean;

/** 机构列表的一行 */
public class OrgItem {
	public String id;
	public String name;
	public String address;
	public String serviceNum;
	public String distance;
}
