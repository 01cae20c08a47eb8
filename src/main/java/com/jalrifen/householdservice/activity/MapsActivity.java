package com.jalrifen.householdservice.activity;

/** 由机构列表打开的地图页面 */
public class MapsActivity extends BaseActivity {
}
