/*
 * Shows one service organisation's detail page and lets the user browse its staff, read its
 * comments or place a service order. onCreate binds every view, then loadIntentExtras reads the
 * organisation id and type id from the Intent, disables all eight service categories and posts the
 * detail request; the response goes to OrgInfoCallback, and the static helpers here fill the map,
 * the category counts and the first comment from the activity passed to them. Category and comment
 * taps open other screens with the organisation's id, name and rating. The order button needs a
 * logged-in user and opens a dialog built once and reused, whose submit validates the fields and
 * posts the order. The MapView's pause, resume and destroy are forwarded from the activity
 * lifecycle.
 */
package com.jalrifen.householdservice.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.customview.RefreLinearLayoutView;
import com.jalrifen.householdservice.customview.RefreshListener;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every tappable view on the page, switching on view id, and onRefresh handles
 * pull-to-refresh by requesting the details again.
 */
public class OrgInfo3Activity extends BaseActivity implements View.OnClickListener,
		RefreshListener {

	MapView mapView;
	BaiduMap baiduMap;
	TextView noMapMessage;
	/**
	 * Reused in initMap: it first holds a plain zoom update, then is replaced by the centred zoom
	 * on the organisation.
	 */
	MapStatusUpdate mapStatusUpdate;
	
	// 机构详情
	TextView nameText;
	ImageView orgImage;
	private TextView telText;
	TextView locationText;
	TextView timesText;
	RatingBar ratingBar;
	/**
	 * Eight slots filled in onCreate; the index of each slot is the index that getServiceTypeIndex
	 * returns and that onClick uses for TYPE_NAMES and TYPE_IDS, so all of these must keep the
	 * same order.
	 */
	RelativeLayout
			categoryLayouts[] = new RelativeLayout[8];
	/**
	 * Parallel to categoryLayouts: numTexts[i] shows the staff count for categoryLayouts[i].
	 */
	TextView numTexts[] = new TextView[8];
	TextView introduceText;
	RefreLinearLayoutView refreshLayout;
	// 机构评论
	LinearLayout commentLayout;
	TextView commentTimesText;
	TextView commentMoreText;
	ImageView commentImage;
	TextView commentNiceName;
	RatingBar commentCodeBar;
	TextView commentTimeText;
	TextView commentText;
	TextView noCommentText;
	
	// 弹出下单框
	AlertDialog orderDialog;
	private View dialogView;
	private Spinner typeSpinner;
	EditText nameEdit;
	EditText telEdit;
	EditText addressEdit;
	RadioButton manRadio;
	/**
	 * Built once, on the first dialog open, from TYPE_NAMES, and used as the spinner's adapter
	 * data.
	 */
	private List typeList;

	/**
	 * Both are replaced by the Intent extras in loadIntentExtras, so the empty initial values only
	 * last until onCreate finishes.
	 */
	private String orgId = "";
	private String typeId = "";

	/**
	 * Starts as typeId on the first dialog open and is read by submitOrder as the servicetype
	 * parameter.
	 */
	String serviceType;
	/**
	 * Holds SEX_ARRAY[1] until a submit sets it from the radio button.
	 */
	String userSex = CommonUtil.SEX_ARRAY[1];

	// 拨打服务电话，未配置时拨打统一热线
	static void callServicePhone(OrgInfo3Activity activity) {
		// An empty configured phone falls back to the hotline; otherwise the whole configured
		// string is dialled, while onCreate shows only part of it.
		if (activity.appConfig.getServicePhone().equals("")) {
			activity.callPhone(CommonUtil.SERVICE_HOTLINE);
		} else {
			activity.callPhone(activity.appConfig.getServicePhone());
		}
	}

	// 在地图上标出机构位置
	static void initMap(OrgInfo3Activity activity, String longitude, String latitude) {
		// Takes the activity as a parameter instead of using this; mapView must already be bound
		// by onCreate.
		activity.baiduMap = activity.mapView.getMap();
		// All gestures are switched off and then zoom alone is switched back on, so the user can
		// zoom but not pan, rotate or tilt.
		activity.baiduMap.getUiSettings().setAllGesturesEnabled(false);
		activity.baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		activity.mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0F);
		activity.baiduMap.setMapStatus(activity.mapStatusUpdate);
		// LatLng takes latitude first, although this method receives longitude first; a
		// non-numeric string makes parseDouble throw NumberFormatException.
		LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_icon2);
		// Anchor 0.5, 0.5 puts the icon's centre, not its bottom edge, on the coordinate.
		MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor).perspective(false)
				.anchor(0.5F, 0.5F).rotate(0.0F).zIndex(7);
		activity.baiduMap.addOverlay(options);
		// The second update centres on the marker at the same zoom 14; it is applied at once and
		// then also animated.
		activity.mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 14.0F);
		activity.baiduMap.setMapStatus(activity.mapStatusUpdate);
		activity.baiduMap.animateMapStatus(activity.mapStatusUpdate);
	}

	// 显示各服务分类的人数，有人的分类才可点击
	static void showServiceCounts(OrgInfo3Activity activity, JSONArray array) throws JSONException {
		// Each entry names its category in ht_sname; for example an entry whose total is 3 writes
		// "3人" into that category's slot and makes it tappable. Categories absent from the array
		// keep the disabled state from loadIntentExtras and their existing text.
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			int index = CommonUtil.getServiceTypeIndex(item.getString("ht_sname"));
			int total = item.getInt("ht_total");
			// Only a positive total changes the clickable state; a zero total updates the text to
			// "0人" and leaves the category as it was.
			if (total > 0) {
				activity.categoryLayouts[index].setClickable(true);
				activity.categoryLayouts[index].setSelected(false);
			}
			activity.numTexts[index].setText(String.valueOf(total) + "人");
		}
	}

	// 显示第一条评论
	static void showFirstComment(OrgInfo3Activity activity, JSONArray array) throws JSONException {
		// Only the first comment is shown; an empty array leaves every comment view as the layout
		// or an earlier call left it.
		if (array.length() != 0) {
			JSONObject item = array.getJSONObject(0);
			String photoUrl = AppConfig.IMAGE_URL + item.getString("evaluate_photophone");
			String user = item.getString("evaluate_user");
			// getDouble is narrowed to float because RatingBar takes a float rating.
			float score = (float) item.getDouble("evaluate_scoring");
			// Keeps the text before the first space, so a date-space-time value shows only its
			// date part.
			String date = item.getString("evaluate_adddate").split(" ")[0];
			String content = item.getString("evaluate_content");
			String sex = item.getString("evaluate_usersex");
			// Because the prefix is always added, an empty photo field gives exactly IMAGE_URL.
			// That case falls through to the default avatar chosen by sex.
			if (!photoUrl.equals("") && !photoUrl.equals(AppConfig.IMAGE_URL)) {
				CommonUtil.imageLoader.displayImage(photoUrl, activity.commentImage, new CommentImageListener(activity));
			} else if (sex.equals(CommonUtil.SEX_NAMES[0])) {
				activity.commentImage.setImageResource(R.drawable.memberpic1);
			} else {
				activity.commentImage.setImageResource(R.drawable.memberpic2);
			}
			// An empty user name keeps whatever nickname text the view already holds.
			if (!user.equals("")) {
				activity.commentNiceName.setText(user);
			}
			activity.commentCodeBar.setRating(score);
			activity.commentTimeText.setText(date);
			activity.commentText.setText(content);
		}
	}

	/**
	 * Must run after onCreate has filled categoryLayouts, since it reads every slot; the request
	 * it ends with needs orgId already set.
	 */
	private void loadIntentExtras() {
		orgId = getIntent().getStringExtra("id");
		typeId = getIntent().getStringExtra("typeid");
		// 先禁用各服务分类
		for (int i = 0; i < categoryLayouts.length; i++) {
			// Disabled and marked selected here so that only categories a later response reports
			// with staff become tappable.
			categoryLayouts[i].setClickable(false);
			categoryLayouts[i].setSelected(true);
		}
		requestOrgInfo();
	}

	// 网络请求，请求机构详情
	private void requestOrgInfo() {

		// Without a network the refresh header is hidden so a pull-to-refresh does not stay open,
		// and no loading indicator is shown.
		if (!isNetworkAvailable()) {
			CommonUtil.showToast(this, "请确保网络通畅");
			refreshLayout.hideHeader();
			return;
		}

		// The organisation id travels as servicedepid in the query string of this POST, alongside
		// the key and the stored user id.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", appConfig.getUserId());
		params.addQueryStringParameter("servicedepid", orgId);

		showLoading();
		httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
				+ "interface.oneServiceDep.do", params, new OrgInfoCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orgainfo3);

		// 返回按钮
		findViewById(R.id.cominfo_back).setOnClickListener(this);
		// 刷新控件
		refreshLayout = (RefreLinearLayoutView) findViewById(R.id.home_refresh);
		refreshLayout.setOnRefreshListener(this);
		// 机构详细
		nameText = (TextView) findViewById(R.id.cominfo_name);
		orgImage = (ImageView) findViewById(R.id.cominfo_img);
		findViewById(R.id.cominfo_onlineorder).setOnClickListener(this);
		findViewById(R.id.cominfo_onlineorder2).setOnClickListener(this);
		// 电话
		telText = (TextView) findViewById(R.id.cominfo_telnum);
		// An empty configured phone shows the hotline; a value containing a space shows its second
		// space-separated token; otherwise the first four characters are dropped, so a
		// ten-character value shows its last six.
		if(appConfig.getServicePhone().equals("")){
			telText.setText(CommonUtil.SERVICE_HOTLINE+"(统一服务热线)");
		}else{
			if(appConfig.getServicePhone().split(" ").length>1){
				telText.setText(appConfig.getServicePhone().split(" ")[1]+"(统一服务热线)");
			}else{
				String phone = appConfig.getServicePhone().substring(4, appConfig.getServicePhone().length());
				telText.setText(phone+"(统一服务热线)");
			}
		}
		locationText = (TextView) findViewById(R.id.cominfo_location);
		timesText = (TextView) findViewById(R.id.cominfo_times);
		ratingBar = (RatingBar) findViewById(R.id.cominfo_progress);

		// 服务分类
		categoryLayouts[0] = (RelativeLayout) findViewById(R.id.cominfo_nursing);
		categoryLayouts[1] = (RelativeLayout) findViewById(R.id.cominfo_nurseingforchild);
		categoryLayouts[2] = (RelativeLayout) findViewById(R.id.cominfo_nurseingforolder);
		categoryLayouts[3] = (RelativeLayout) findViewById(R.id.cominfo_hourly);
		categoryLayouts[4] = (RelativeLayout) findViewById(R.id.cominfo_cleaner);
		categoryLayouts[5] = (RelativeLayout) findViewById(R.id.cominfo_nurse);
		categoryLayouts[6] = (RelativeLayout) findViewById(R.id.cominfo_education);
		categoryLayouts[7] = (RelativeLayout) findViewById(R.id.cominfo_life);
		// setOnClickListener also makes each view clickable, so loadIntentExtras, which runs
		// later, is what leaves them disabled.
		for (int i = 0; i < categoryLayouts.length; i++) {
			categoryLayouts[i].setOnClickListener(this);
		}

		numTexts[0] = (TextView) findViewById(R.id.cominfo_num1);
		numTexts[1] = (TextView) findViewById(R.id.cominfo_num2);
		numTexts[2] = (TextView) findViewById(R.id.cominfo_num3);
		numTexts[3] = (TextView) findViewById(R.id.cominfo_num4);
		numTexts[4] = (TextView) findViewById(R.id.cominfo_num5);
		numTexts[5] = (TextView) findViewById(R.id.cominfo_num6);
		numTexts[6] = (TextView) findViewById(R.id.cominfo_num7);
		numTexts[7] = (TextView) findViewById(R.id.cominfo_num8);

		// 详细介绍
		introduceText = (TextView) findViewById(R.id.cominfo_introduce);

		// 机构评论
		commentLayout = (LinearLayout) findViewById(R.id.orginfo_commentlinea);

		commentTimesText = (TextView) findViewById(R.id.orginfo_commentstimes);
		commentMoreText = (TextView) findViewById(R.id.orginfo_commentmore);
		commentMoreText.setOnClickListener(this);
		commentImage = (ImageView) findViewById(R.id.orginfo_commentimg);
		commentNiceName = (TextView) findViewById(R.id.orginfo_nicename);
		commentCodeBar = (RatingBar) findViewById(R.id.orginfo_code);
		commentTimeText = (TextView) findViewById(R.id.orginfo_time);
		commentText = (TextView) findViewById(R.id.orginfo_comment);

		noCommentText = (TextView) findViewById(R.id.orgainfo_nocomment);

		// 机构位置
		initStatusBar(this);
		// Bound before loadIntentExtras so the response can place the marker, and needed by
		// onPause, onResume and onDestroy.
		mapView = (MapView) findViewById(R.id.orginfo_map);
		noMapMessage = (TextView) findViewById(R.id.orginfo_nomapmessage);

		// Kept last because it reads categoryLayouts and starts the request whose response fills
		// the views bound above.
		loadIntentExtras();

	}

	@Override
	public final void onRefresh() {
		// Re-requests the same orgId; the categories are not disabled again first.
		requestOrgInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cominfo_back:
			goBack();
			break;
		case R.id.cominfo_onlineorder:
			// Posts the stored user id, mobile and coordinates to the coordinates endpoint with no
			// network check and no loading indicator; the result goes to OnlineOrderCallback.
			RequestParams paramsLog = new RequestParams();
			paramsLog.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			paramsLog.addQueryStringParameter("userid", appConfig.getUserId());
			paramsLog.addQueryStringParameter("mobile", appConfig.getMobile());
			paramsLog.addQueryStringParameter("latitude", appConfig.getLatitude());
			paramsLog.addQueryStringParameter("longitude", appConfig.getLongitude());

			httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
					+ "interface.submitOnlineUserCoordinates.do", paramsLog,
					new OnlineOrderCallback(this));

			break;
		case R.id.cominfo_onlineorder2:
			boolean isLogin = false;
			// An empty user id sends the user to login and the dialog is not opened; after logging
			// in the user has to tap again.
			if(appConfig.getUserId().equals("")){
				openActivity(new Intent(OrgInfo3Activity.this, LoginActivity.class));
			}else{
				isLogin = true;
			}
			if(isLogin)
				showOrderDialog();
			break;
		// Each category case uses the same index as its slot in categoryLayouts. Keep
		// TYPE_NAMES and TYPE_IDS in that order.
		case R.id.cominfo_nursing:
			// Each category screen receives the organisation id, the category name and id, the
			// displayed organisation name and the current rating as a float under "code".
			Intent intent = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[0]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[0]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;
		case R.id.cominfo_nurseingforchild:
			Intent intent2 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent2.putExtra("typeid", CommonUtil.TYPE_IDS[1]);
			intent2.putExtra("id", orgId);
			intent2.putExtra("type", CommonUtil.TYPE_NAMES[1]);
			intent2.putExtra("name", nameText.getText().toString());
			intent2.putExtra("code", ratingBar.getRating());
			openActivity(intent2);
			break;
		case R.id.cominfo_nurseingforolder:
			Intent intent3 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent3.putExtra("typeid", CommonUtil.TYPE_IDS[2]);
			intent3.putExtra("id", orgId);
			intent3.putExtra("type", CommonUtil.TYPE_NAMES[2]);
			intent3.putExtra("name", nameText.getText().toString());
			intent3.putExtra("code", ratingBar.getRating());
			openActivity(intent3);
			break;
		case R.id.cominfo_hourly:
			Intent intent4 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent4.putExtra("id", orgId);
			intent4.putExtra("type", CommonUtil.TYPE_NAMES[3]);
			intent4.putExtra("typeid", CommonUtil.TYPE_IDS[3]);
			intent4.putExtra("name", nameText.getText().toString());
			intent4.putExtra("code", ratingBar.getRating());
			openActivity(intent4);
			break;
		case R.id.cominfo_cleaner:
			Intent intent5 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent5.putExtra("id", orgId);
			intent5.putExtra("type", CommonUtil.TYPE_NAMES[4]);
			intent5.putExtra("typeid", CommonUtil.TYPE_IDS[4]);
			intent5.putExtra("name", nameText.getText().toString());
			intent5.putExtra("code", ratingBar.getRating());
			openActivity(intent5);
			break;
		case R.id.cominfo_nurse:
			Intent intent6 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent6.putExtra("id", orgId);
			intent6.putExtra("type", CommonUtil.TYPE_NAMES[5]);
			intent6.putExtra("typeid", CommonUtil.TYPE_IDS[5]);
			intent6.putExtra("name", nameText.getText().toString());
			intent6.putExtra("code", ratingBar.getRating());
			openActivity(intent6);
			break;
		case R.id.cominfo_education:
			Intent intent7 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent7.putExtra("id", orgId);
			intent7.putExtra("type", CommonUtil.TYPE_NAMES[6]);
			intent7.putExtra("typeid", CommonUtil.TYPE_IDS[6]);
			intent7.putExtra("name", nameText.getText().toString());
			intent7.putExtra("code", ratingBar.getRating());
			openActivity(intent7);
			break;
		case R.id.cominfo_life:
			Intent intent8 = new Intent(OrgInfo3Activity.this, PersonListActivity.class);
			intent8.putExtra("id", orgId);
			intent8.putExtra("type", CommonUtil.TYPE_NAMES[7]);
			intent8.putExtra("typeid", CommonUtil.TYPE_IDS[7]);
			intent8.putExtra("name", nameText.getText().toString());
			intent8.putExtra("code", ratingBar.getRating());
			openActivity(intent8);
			break;

		case R.id.orginfo_commentmore:
			// The comment list receives the organisation id under "orgid", not under "id" as the
			// staff lists do.
			Intent commentIntent = new Intent(OrgInfo3Activity.this, CommentActivity.class);
			commentIntent.putExtra("orgid", orgId);
			commentIntent.putExtra("name", nameText.getText().toString());
			commentIntent.putExtra("code", ratingBar.getRating());
			openActivity(commentIntent);
			break;
		}
	}

	// 弹出服务对话框
	private void showOrderDialog() {
		// Stays 0 when typeId matches none of TYPE_IDS, so the first type is preselected.
		int selectedItem = 0;
		// The dialog and its views are built once. Later opens reuse them and reset only the text
		// fields, so the gender radio and spinner keep the previous choice. The spinner's last
		// selection is the value sent as servicetype.
		if (orderDialog == null) {
			// The first open starts from the type this page was opened with.
			serviceType = typeId;
			orderDialog = new AlertDialog.Builder(this).create();
			// show() runs before setContentView because an AlertDialog builds its own layout when
			// first shown, which would replace content set earlier.
			orderDialog.show();
			dialogView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_order, null);
			orderDialog.setContentView(dialogView);
			// A custom view in an AlertDialog cannot take keyboard input while these two flags are
			// set; clearing them lets the EditTexts type, and the soft-input mode opens the
			// keyboard with the dialog.
			orderDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			orderDialog
					.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			typeSpinner = (Spinner) dialogView
					.findViewById(R.id.dialogorder_type);
			nameEdit = (EditText) dialogView.findViewById(R.id.dialogorder_name);
			telEdit = (EditText) dialogView.findViewById(R.id.dialogorder_tel);
			addressEdit = (EditText) dialogView
					.findViewById(R.id.dialogorder_address);
			manRadio = (RadioButton) dialogView
					.findViewById(R.id.dialogorder_man);

			// Prefilled from the stored profile; the name field starts empty.
			telEdit.setText(appConfig.getMobile());
			addressEdit.setText(appConfig.getAddress());

			dialogView.findViewById(R.id.dialogorder_cancel).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							orderDialog.dismiss();
						}
					});

			dialogView.findViewById(R.id.dialogorder_commit)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 点击提交
							submitOrder(OrgInfo3Activity.this);
						}
					});
			typeList = new ArrayList();
			for (int i = 0; i < CommonUtil.TYPE_NAMES.length; i++) {
				typeList.add(CommonUtil.TYPE_NAMES[i]);
				// Builds the display list and in the same pass finds the index of the page's type
				// id.
				if (typeId.equals(CommonUtil.TYPE_IDS[i])) {
					selectedItem = i;
				}
			}
			// 初始化适配器
			ArrayAdapter typeAdapter = new ArrayAdapter(
					getApplicationContext(), R.layout.simple_spinner_item,
					typeList);
			typeSpinner.setAdapter(typeAdapter);
			// 添加事件Spinner事件监听
			typeSpinner.setOnItemSelectedListener(new ServiceTypeSelectedListener(OrgInfo3Activity.this));
			// The preselection is applied after the listener is attached.
			typeSpinner.setSelection(selectedItem);

		} else {
			// On reopening, the name is cleared and the phone and address are refilled from the
			// stored profile; the address is written twice and the profile value is what remains.
			orderDialog.show();
			nameEdit.setText("");
			addressEdit.setText("");
			telEdit.setText(appConfig.getMobile());
			addressEdit.setText(appConfig.getAddress());
		}
	}

	// 校验并提交服务订单
	static void submitOrder(OrgInfo3Activity activity) {
		// Checks run in order name, phone, address, network, and the first failure shows its toast
		// and sends nothing; each field only has to be non-empty.
		if (!activity.nameEdit.getText().toString().equals("")) {
			if (!activity.telEdit.getText().toString().equals("")) {
				if (activity.addressEdit.getText().toString().equals("")) {
					CommonUtil.showToast(activity.getApplicationContext(),
							"请填写详细地址");
				} else if (!activity.isNetworkAvailable()) {
					CommonUtil.showToast(activity, "请确保网络通畅");
					// The network failure also hides the loading indicator, so a loading state
					// shown earlier does not remain.
					activity.hideLoading();
				} else {
					RequestParams params = new RequestParams();
					// The user id comes from AppConfig.getInstance here rather than from the
					// activity's appConfig field.
					AppConfig config = AppConfig.getInstance(activity);
					params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
					params.addQueryStringParameter("userid", config.getUserId());
					params.addQueryStringParameter("servicetype", activity.serviceType);
					// The name and address are trimmed; the phone is sent exactly as typed.
					params.addQueryStringParameter("username", activity.nameEdit.getText().toString().trim());
					// The male radio maps to SEX_ARRAY[0]. Anything else, including neither
					// checked, maps to SEX_ARRAY[1].
					if (activity.manRadio.isChecked()) {
						activity.userSex = CommonUtil.SEX_ARRAY[0];
					} else {
						activity.userSex = CommonUtil.SEX_ARRAY[1];
					}
					params.addQueryStringParameter("usersex", activity.userSex);
					params.addQueryStringParameter("usertel", activity.telEdit.getText().toString());
					params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
					// The address is sent as typed; the request encodes it.
					params.addQueryStringParameter("useraddress", activity.addressEdit.getText().toString().trim());
					// The dialog stays open while the request runs; SubmitOrderCallback receives
					// the activity to handle the response.
					activity.showLoading();
					activity.httpRequester.send(HttpMethod.POST,
							AppConfig.BASE_URL
									+ "interface.submitServiceOrder.do",
							params, new SubmitOrderCallback(activity));
				}
			} else {
				CommonUtil.showToast(activity.getApplicationContext(),
						"请填写联系电话");
			}
		} else {
			CommonUtil.showToast(activity.getApplicationContext(),
					"请填写用户姓名");
		}
	}
	
	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity; the requester's expired connections are closed
		// and both references are dropped before super.onDestroy.
		mapView.onDestroy();
		mapView = null;
		httpRequester.getHttpClient().getConnectionManager().closeExpiredConnections();
		httpRequester = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press closes the order dialog if it is showing and otherwise leaves the page;
		// either way the key is consumed, and every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (orderDialog != null && orderDialog.isShowing()) {
				orderDialog.dismiss();
			} else {
				goBack();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause and resume forwarded to it so the map stops and
		// restarts rendering with the page.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

}
