package com.jalrifen.householdservice.activity;

/** 由其他页面打开的页面 */
public class InformationActivity extends BaseActivity {
}
