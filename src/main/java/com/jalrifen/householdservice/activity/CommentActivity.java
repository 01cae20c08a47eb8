package com.jalrifen.householdservice.activity;

/** 由机构详情打开的页面 */
public class CommentActivity extends BaseActivity {
}
