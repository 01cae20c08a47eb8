/*
 * An Android screen that shows one service organisation's details (name, phone, address, map
 * marker, rating and first comment) and lets a logged-in user book a service through a dialog.
 * onCreate binds the views and reads the organisation and service-type ids from the launching
 * intent, then loadOrgInfo posts them to the server with OrgInfoCallback, and pull-to-refresh
 * repeats that request. The static helpers take the activity as a parameter, so listener and
 * callback objects can fill its views, show the map or submit an order. The order dialog is built
 * on first use and kept in fields shared with submitOrder, and the map view is driven through the
 * activity's pause, resume and destroy callbacks.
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
 * Handles clicks for every button bound in onCreate, and acts as the pull-down layout's refresh
 * listener so a pull reloads the organisation.
 */
public class OrgInfo2Activity extends BaseActivity implements View.OnClickListener,
		RefreshListener {
	TextView nameText;
	ImageView orgImage;
	private TextView telText;
	TextView locationText, timesText;
	RatingBar ratingBar;
	TextView introduceText;
	LinearLayout commentLayout;
	TextView commentCountText, commentMoreText;
	ImageView commentImage;
	TextView nicknameText;
	RatingBar codeBar;
	TextView timeText, commentText, noCommentText;
	RefreLinearLayoutView refreshLayout;
	private View dialogView;
	AlertDialog orderDialog;
	EditText nameEdit, telEdit, addressEdit;
	RadioButton manRadio;
	private Spinner typeSpinner;
	/**
	 * Filled from CommonUtil.TYPE_NAMES in order, so each index matches the same index of
	 * CommonUtil.TYPE_IDS.
	 */
	private List typeList;
	MapView mapView;
	BaiduMap baiduMap;
	TextView noMapMessage;

	/**
	 * Both are replaced in onCreate by the intent extras "id" and "typeid" before the first
	 * request is sent.
	 */
	private String orgId = "", typeId = "";
	/**
	 * Sent as "servicetype" on submit; the first dialog open sets it to typeId.
	 */
	String serviceType;
	/**
	 * Overwritten on every submit from the man radio button, so this initial value is never sent.
	 */
	String sex = CommonUtil.SEX_ARRAY[1];

	MapStatusUpdate mapStatusUpdate;

	/**
	 * 拨打服务热线
	 */
	static void callServiceHotline(OrgInfo2Activity activity) {
		// An empty configured number falls back to the built-in CommonUtil.SERVICE_HOTLINE.
		if (activity.appConfig.getServicePhone().equals(""))
			activity.callPhone(CommonUtil.SERVICE_HOTLINE);
		else
			activity.callPhone(activity.appConfig.getServicePhone());
	}

	/**
	 * 在地图上显示位置
	 */
	static void showLocationOnMap(OrgInfo2Activity activity, String longitude,
			String latitude) {
		// All gestures are turned off first and zoom is turned back on after, so only pinch zoom
		// works; reversing the two calls would leave zoom off too.
		activity.baiduMap = activity.mapView.getMap();
		activity.baiduMap.getUiSettings().setAllGesturesEnabled(false);
		activity.baiduMap.getUiSettings().setZoomGesturesEnabled(true);
		activity.mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0F);
		activity.baiduMap.setMapStatus(activity.mapStatusUpdate);
		// LatLng takes latitude first, the reverse of this method's parameter order. Non-numeric
		// text makes parseDouble throw NumberFormatException.
		LatLng latLng = new LatLng(Double.parseDouble(latitude),
				Double.parseDouble(longitude));
		BitmapDescriptor descriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon2);
		// The anchor of 0.5, 0.5 centres the icon on the point instead of placing its corner
		// there.
		MarkerOptions options = new MarkerOptions().position(latLng)
				.icon(descriptor).perspective(false).anchor(0.5F, 0.5F)
				.rotate(0.0F).zIndex(7);
		activity.baiduMap.addOverlay(options);
		// Recentres on the marker at the same zoom level 14 that was set before the marker was
		// added.
		activity.mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng,
				14.0F);
		activity.baiduMap.setMapStatus(activity.mapStatusUpdate);
		activity.baiduMap.animateMapStatus(activity.mapStatusUpdate);
	}

	/**
	 * 显示第一条评论
	 */
	static void showFirstComment(OrgInfo2Activity activity, JSONArray array)
			throws JSONException {
		// An empty array leaves the comment views as the layout defines them.
		if (array.length() != 0) {
			JSONObject jsonObject = array.getJSONObject(0);
			// An empty photo field yields exactly IMAGE_URL, which the check below treats as
			// having no photo.
			String photoUrl = AppConfig.IMAGE_URL
					+ jsonObject.getString("evaluate_photophone");
			String user = jsonObject.getString("evaluate_user");
			float score = (float) jsonObject.getDouble("evaluate_scoring");
			// Keeps only the text before the first space; for a value "D T" the view shows "D",
			// and a value with no space is shown whole.
			String date = jsonObject.getString("evaluate_adddate").split(" ")[0];
			String content = jsonObject.getString("evaluate_content");
			String userSex = jsonObject.getString("evaluate_usersex");
			// With no photo, the avatar is chosen by sex: a value equal to SEX_NAMES[0] gets
			// memberpic1, and any other value gets memberpic2.
			if (!photoUrl.equals("") && !photoUrl.equals(AppConfig.IMAGE_URL))
				CommonUtil.imageLoader.displayImage(photoUrl,
						activity.commentImage, new CommentImageCallback(
								activity));
			else if (userSex.equals(CommonUtil.SEX_NAMES[0]))
				activity.commentImage.setImageResource(R.drawable.memberpic1);
			else
				activity.commentImage.setImageResource(R.drawable.memberpic2);
			// An empty user name keeps the nickname text from the layout.
			if (!user.equals(""))
				activity.nicknameText.setText(user);
			activity.codeBar.setRating(score);
			activity.timeText.setText(date);
			activity.commentText.setText(content);
		}
	}

	/**
	 * 加载组织信息
	 */
	private void loadOrgInfo() {
		// When offline, the refresh header is hidden so the pull-down indicator stops, and no
		// request is sent.
		if (!isNetworkAvailable()) {
			CommonUtil.showToast(this, "请确保网络通畅");
			refreshLayout.hideHeader();
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", appConfig.getUserId());
		params.addQueryStringParameter("servicedepid", orgId);
		// The loading indicator shown here is not hidden anywhere in this method.
		showLoading();
		httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
				+ "interface.oneServiceDep.do", params, new OrgInfoCallback(
				this));
	}

	/**
	 * 预约dialog
	 */
	private void showOrderDialog() {
		// The dialog is built once and reused. Later opens only reset the text fields, so the
		// spinner keeps its last selection, and serviceType its type, rather than returning to typeId.
		if (orderDialog == null) {
			// The first open starts from the incoming type, before any spinner selection is made.
			serviceType = typeId;
			// show() is called before setContentView because AlertDialog installs its own layout
			// when it is first shown, which would replace a view set earlier.
			orderDialog = new AlertDialog.Builder(this).create();
			orderDialog.show();
			dialogView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_order, null);
			orderDialog.setContentView(dialogView);
			// Clearing these flags lets the EditTexts in the custom view take focus and the soft
			// keyboard, and the input mode opens the keyboard at once.
			orderDialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			orderDialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			typeSpinner = (Spinner) dialogView
					.findViewById(R.id.dialogorder_type);
			nameEdit = (EditText) dialogView.findViewById(R.id.dialogorder_name);
			telEdit = (EditText) dialogView.findViewById(R.id.dialogorder_tel);
			addressEdit = (EditText) dialogView
					.findViewById(R.id.dialogorder_address);
			manRadio = (RadioButton) dialogView
					.findViewById(R.id.dialogorder_man);
			// The phone and address fields start from the saved profile values, while the name
			// starts empty.
			telEdit.setText(appConfig.getMobile());
			addressEdit.setText(appConfig.getAddress());

			dialogView.findViewById(R.id.dialogorder_cancel)
					.setOnClickListener(new DialogCancelListener(this));
			dialogView.findViewById(R.id.dialogorder_commit)
					.setOnClickListener(new DialogCommitListener(this));

			typeList = new ArrayList();
			// Stays 0 when no id matches; for example, a typeId equal to TYPE_IDS[3] selects
			// position 3, which shows TYPE_NAMES[3].
			int selectedPosition = 0;
			for (int i = 0; i < CommonUtil.TYPE_NAMES.length; i++) {
				typeList.add(CommonUtil.TYPE_NAMES[i]);
				if (typeId.equals(CommonUtil.TYPE_IDS[i]))
					selectedPosition = i;
			}
			ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(),
					R.layout.simple_spinner_item, typeList);
			typeSpinner.setAdapter(adapter);
			typeSpinner.setOnItemSelectedListener(new TypeSelectedListener(
					this));
			typeSpinner.setSelection(selectedPosition);
		} else {
			orderDialog.show();
			// On a reopen the name is cleared, and the phone and address go back to the saved
			// profile values.
			nameEdit.setText("");
			addressEdit.setText("");
			telEdit.setText(appConfig.getMobile());
			addressEdit.setText(appConfig.getAddress());

		}
	}

	/**
	 * 提交预约订单
	 */
	static void submitOrder(OrgInfo2Activity activity) {
		// Fields are checked in the order name, phone, address. The first empty one shows a toast
		// and stops the submit, and each check uses the untrimmed text.
		if (activity.nameEdit.getText().toString().equals("")) {
			CommonUtil.showToast(activity.getApplicationContext(), "请填写用户姓名");
			return;
		}
		if (activity.telEdit.getText().toString().equals("")) {
			CommonUtil.showToast(activity.getApplicationContext(), "请填写联系电话");
			return;
		}
		if (activity.addressEdit.getText().toString().equals("")) {
			CommonUtil.showToast(activity.getApplicationContext(), "请填写详细地址");
			return;
		}
		// When offline, nothing is sent.
		if (!activity.isNetworkAvailable()) {
			CommonUtil.showToast(activity, "请确保网络通畅");
			activity.hideLoading();
			return;
		}
		RequestParams params = new RequestParams();
		AppConfig config = AppConfig.getInstance(activity);
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUserId());
		params.addQueryStringParameter("servicetype", activity.serviceType);
		params.addQueryStringParameter("username", activity.nameEdit.getText().toString().trim());
		// Read on every submit: if the man button is checked the value is SEX_ARRAY[0], otherwise
		// SEX_ARRAY[1].
		if (activity.manRadio.isChecked())
			activity.sex = CommonUtil.SEX_ARRAY[0];
		else
			activity.sex = CommonUtil.SEX_ARRAY[1];
		params.addQueryStringParameter("usersex", activity.sex);
		params.addQueryStringParameter("usertel", activity.telEdit.getText().toString());
		params.addQueryStringParameter("source", "YOUR_SOURCE_ID");
		// The address is sent as typed; the request encodes it.
		params.addQueryStringParameter("useraddress", activity.addressEdit
				.getText().toString().trim());
		// OrderSubmitCallback receives the activity so it can react to the server's reply.
		activity.showLoading();
		activity.httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
				+ "interface.submitServiceOrder.do", params,
				new OrderSubmitCallback(activity));
	}

	@Override
	public final void onRefresh() {
		// A pull reruns the full load, including its network check.
		loadOrgInfo();
	}

	@Override
	public void onClick(View v) {
		// Only the onlineorder2 case sets this to false.
		boolean isLogin = true;
		Intent intent;
		RequestParams params;

		switch (v.getId()) {
		case R.id.cominfo_back:
			goBack();
			break;

		// Posts the user's mobile number and stored coordinates without a login check or a loading
		// indicator.
		case R.id.cominfo_onlineorder:
			params = new RequestParams();
			params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
			params.addQueryStringParameter("userid", appConfig.getUserId());
			params.addQueryStringParameter("mobile", appConfig.getMobile());
			params.addQueryStringParameter("latitude", appConfig.getLatitude());
			params.addQueryStringParameter("longitude", appConfig.getLongitude());
			httpRequester.send(HttpMethod.POST, AppConfig.BASE_URL
					+ "interface.submitOnlineUserCoordinates.do", params,
					new CoordinatesCallback(this));
			break;

		case R.id.cominfo_onlineorder2:
			// An empty user id counts as logged out. The login screen opens and the dialog is not
			// shown, so the user must tap again after logging in.
			if (appConfig.getUserId().equals("")) {
				isLogin = false;
				openActivity(new Intent(this, LoginActivity.class));
			}
			if (isLogin) {
				showOrderDialog();
			}
			break;

		// Each service button opens the person list for the type at one index, from 0 to 7. It
		// passes the organisation id, the type name and type id at that same index, the shown
		// organisation name and the current rating as a float "code" extra.
		case R.id.cominfo_nursing:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[0]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[0]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_nurseingforchild:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[1]);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[1]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_nurseingforolder:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[2]);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[2]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_hourly:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[3]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[3]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_cleaner:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[4]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[4]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_nurse:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[5]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[5]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_education:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[6]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[6]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		case R.id.cominfo_life:
			intent = new Intent(this, PersonListActivity.class);
			intent.putExtra("id", orgId);
			intent.putExtra("type", CommonUtil.TYPE_NAMES[7]);
			intent.putExtra("typeid", CommonUtil.TYPE_IDS[7]);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
			break;

		// Opens the comment list for this organisation, passing its id under "orgid" instead of
		// "id".
		case R.id.orginfo_commentmore:
			intent = new Intent(this, CommentActivity.class);
			intent.putExtra("orgid", orgId);
			intent.putExtra("name", nameText.getText().toString());
			intent.putExtra("code", ratingBar.getRating());
			openActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those calls would return
		// null.
		setContentView(R.layout.activity_orgainfo2);
		findViewById(R.id.cominfo_back).setOnClickListener(this);

		refreshLayout = (RefreLinearLayoutView) findViewById(R.id.home_refresh);
		refreshLayout.setOnRefreshListener(this);

		nameText = (TextView) findViewById(R.id.cominfo_name);
		orgImage = (ImageView) findViewById(R.id.cominfo_img);

		findViewById(R.id.cominfo_onlineorder).setOnClickListener(this);
		findViewById(R.id.cominfo_onlineorder2).setOnClickListener(this);

		telText = (TextView) findViewById(R.id.cominfo_telnum);
		// An empty configured number shows the hotline. A number containing a space shows the part
		// after the first space, so "A B" shows "B". Any other number is shown without its first
		// four characters.
		if (appConfig.getServicePhone().equals(""))
			telText.setText(CommonUtil.SERVICE_HOTLINE + "(统一服务热线)");
		else if (appConfig.getServicePhone().split(" ").length > 1)
			telText.setText(appConfig.getServicePhone().split(" ")[1]
					+ "(统一服务热线)");
		else
			telText.setText(appConfig.getServicePhone().substring(4,
					appConfig.getServicePhone().length())
					+ "(统一服务热线)");

		locationText = (TextView) findViewById(R.id.cominfo_location);
		timesText = (TextView) findViewById(R.id.cominfo_times);
		ratingBar = (RatingBar) findViewById(R.id.cominfo_progress);
		introduceText = (TextView) findViewById(R.id.cominfo_introduce);
		commentLayout = (LinearLayout) findViewById(R.id.orginfo_commentlinea);
		commentCountText = (TextView) findViewById(R.id.orginfo_commentstimes);
		commentMoreText = (TextView) findViewById(R.id.orginfo_commentmore);
		commentMoreText.setOnClickListener(this);
		commentImage = (ImageView) findViewById(R.id.orginfo_commentimg);
		nicknameText = (TextView) findViewById(R.id.orginfo_nicename);
		codeBar = (RatingBar) findViewById(R.id.orginfo_code);
		timeText = (TextView) findViewById(R.id.orginfo_time);
		commentText = (TextView) findViewById(R.id.orginfo_comment);
		noCommentText = (TextView) findViewById(R.id.orgainfo_nocomment);
		registerActivity(this);
		mapView = (MapView) findViewById(R.id.orginfo_map);
		noMapMessage = (TextView) findViewById(R.id.orginfo_nomapmessage);

		// The extras are read just before the first load so the request carries this
		// organisation's id.
		orgId = getIntent().getStringExtra("id");
		typeId = getIntent().getStringExtra("typeid");
		loadOrgInfo();
	}

	@Override
	protected void onDestroy() {
		// The map is released before the field is cleared. After httpRequester is set to null,
		// this instance can send no more requests.
		mapView.onDestroy();
		mapView = null;
		httpRequester.getHttpClient().getConnectionManager()
				.closeExpiredConnections();
		httpRequester = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open order dialog first and only leaves the screen when no dialog is
		// showing. Other keys return false to report they were not handled here.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (orderDialog != null && orderDialog.isShowing())
				orderDialog.dismiss();
			else
				goBack();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed in step with the activity, as the map SDK's lifecycle
		// methods need.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
}
