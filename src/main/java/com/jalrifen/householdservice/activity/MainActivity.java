/*
 * Hosts the app's main screen: a title bar, a settings popup and a bottom bar of radio buttons
 * that swap fragments into one container, with the order and member tabs open only to a logged-in
 * user. On create it registers push, starts location updates whose coordinates go into appConfig,
 * builds the views, shows the home fragment and registers a receiver that keeps an unread-message
 * badge in step with appConfig's count. The call button posts the stored coordinates and then
 * dials the service line whatever the reply. Avatar setting runs as a chain of activity results:
 * gallery (1) or camera (2) feeds a crop (3), whose bitmap is saved and uploaded.
 */
package com.jalrifen.householdservice.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.android.tpush.XGPushManager;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.fragment.HomeFragment;
import com.jalrifen.householdservice.fragment.MemberFragment;
import com.jalrifen.householdservice.fragment.MessageFragment;
import com.jalrifen.householdservice.fragment.OrderFragment;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener {
	/**
	 * Built on the first showSetting call and reused afterwards; it stays null until then, hence
	 * the null checks before dismiss.
	 */
	private PopupWindow setting;
	private LocationClient client;
	private Dialog dia;
	private static MainActivity mInstance;
	private ImageView settingBut;
	Debug.MemoryInfo info;
	ActivityManager manager;
	/**
	 * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
	 * always toasts.
	 */
	private long mExitTime = 0;
	/**
	 * Window in milliseconds within which a second back press finishes the activity.
	 */
	final int mInterval = 2000;
	/**
	 * Holds only four tabs: the middle bottom button places a call and is wired separately, so
	 * buts[2] and buts[3] hold but4 and but5.
	 */
	private RadioButton buts[] = new RadioButton[4];
	private TextView title;
	private TextView messageNum;

	/**
	 * The badge count is read from appConfig, not from the intent, so the broadcast only signals
	 * that the stored count changed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AppConfig.MESSAGE_ACTION)) {

				int i = appConfig.getMessageNum();

				if (i > 0) {
					messageNum.setVisibility(View.VISIBLE);
				} else {
					messageNum.setVisibility(View.GONE);
				}
				// The text is set even when the badge is hidden, so a zero count leaves "0" in the
				// gone view.
				messageNum.setText("" + i);

			}
		}
	};
	/**
	 * Base directory for the camera output; the photo option checks it for null before launching
	 * the camera.
	 */
	public String path = CommonUtil.getSdcardPath();
	public String paths[] = { "/mingong.jpg" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		initpb(getApplicationContext());
		setContentView(R.layout.activity_main);

		// 注册信鸽推送服务
		if (appConfig.getUserId().equals("")) {
			XGPushManager.registerPush(getApplicationContext());
		} else {
			XGPushManager.registerPush(getApplicationContext(), appConfig.getUserId());
		}

		// initViews must run before initReceiver, because initReceiver writes to messageNum, which
		// initViews looks up.
		initmaps();
		initpb(this);
		initViews();
		initFragment();
		initReceiver();

	}

	/**
	 * Registered here and unregistered in onDestroy; the initial read shows a count stored before
	 * this activity was created.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.MESSAGE_ACTION);
		registerReceiver(receiver, filter);

		int i = appConfig.getMessageNum();

		if (i > 0) {
			messageNum.setVisibility(View.VISIBLE);
			messageNum.setText("" + i);
		} else {
			messageNum.setVisibility(View.GONE);
		}

	}

	private void initmaps() {
		client = new LocationClient(this);
		client.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000000);
		client.setLocOption(option);
		// Each fix reaches MyLocationListener, which overwrites the stored latitude and longitude
		// that makingACall later sends.
		client.start();
	}

	private void initFragment() {
		// The tags "1" to "4" are only handed to the fragment transaction; tab checks go by
		// fragment type instead.
		setContent(new HomeFragment(), "1");

	}

	private void initViews() {

		settingBut = (ImageView) findViewById(R.id.main_setting);
		settingBut.setOnClickListener(this);
		buts[0] = (RadioButton) findViewById(R.id.bottom_but1);
		buts[1] = (RadioButton) findViewById(R.id.bottom_but2);
		// but3 gets the listener but is kept out of buts, so isLoggedIn's reset loop never touches
		// it.
		findViewById(R.id.bottom_but3).setOnClickListener(this);
		buts[2] = (RadioButton) findViewById(R.id.bottom_but4);
		buts[3] = (RadioButton) findViewById(R.id.bottom_but5);

		for (int i = 0; i < buts.length; i++) {
			buts[i].setOnClickListener(this);
		}
		title = (TextView) findViewById(R.id.main_title);
		messageNum = (TextView) findViewById(R.id.bottom_messagenum);
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, leaving the previously stored coordinates in place.
			if (location == null)
				return;
			appConfig.setLatitude("" + location.getLatitude());
			appConfig.setLongitude("" + location.getLongitude());
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Only back key-downs are consumed; every other key returns false and passes through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (null != loadingView && loadingView.getVisibility() == View.VISIBLE) {// 正在加载数据时，返回键只关闭进度框
				hideLoading();
			} else {// 非正在加载数据
				// Example: a press at t=10000 toasts and stores 10000; a press at 11500 gives
				// 1500, not above 2000, and finishes; a press at 12500 instead gives 2500, toasts
				// again and restarts the window.
				if (System.currentTimeMillis() - mExitTime > mInterval) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
			}
			r = true;
		}
		return r;
	}

	public static MainActivity getInstance() {
		if (mInstance == null)
			mInstance = new MainActivity();
		return mInstance;
	}

	@Override
	public void onClick(View v) {
		// Each tab case first tests CommonUtil.mFragment, so tapping the tab already shown does
		// not rebuild its fragment.
		switch (v.getId()) {
		case R.id.main_setting:
			showSetting();
			break;
		case R.id.bottom_but1:
			if (!(CommonUtil.mFragment instanceof HomeFragment)) {
				setContent(new HomeFragment(), "1");
				title.setText("首页");
			}
			break;
		case R.id.bottom_but2:

			// When nobody is logged in, isLoggedIn itself resets the tabs to home and shows the
			// login prompt, so this case does nothing more.
			if (isLoggedIn()) {
				if (!(CommonUtil.mFragment instanceof OrderFragment)) {
					setContent(new OrderFragment(), "2");
					title.setText("订单");
				}
			}
			break;
		case R.id.bottom_but3:
			makingACall();

			break;
		case R.id.bottom_but4:
			if (isLoggedIn()) {
				if (!(CommonUtil.mFragment instanceof MemberFragment)) {
					setContent(new MemberFragment(), "3");
					title.setText("会员中心");
				}
			}
			break;
		case R.id.bottom_but5:
			if (!(CommonUtil.mFragment instanceof MessageFragment)) {
				setContent(new MessageFragment(), "4");
				title.setText("消息");
				// Opening the message tab clears the stored unread count and hides the badge;
				// tapping it while already shown changes nothing.
				appConfig.setMessageNum(0);
				messageNum.setVisibility(View.GONE);
			}
			break;
		// Each popup item dismisses the popup first, then opens its screen only for a logged-in
		// user; setting4 only dismisses.
		case R.id.setting1:
			if (setting != null) {
				setting.dismiss();
			}
			if (isLoggedIn()) {
				Intent member = new Intent(this, InformationActivity.class);
				openActivity(member);
			}

			break;
		case R.id.setting2:
			if (setting != null) {
				setting.dismiss();
			}
			if (isLoggedIn()) {
				Intent ch = new Intent(this, ChangePwdActivity.class);
				openActivity(ch);
			}

			break;
		case R.id.setting3:
			if (setting != null) {
				setting.dismiss();
			}
			if (isLoggedIn()) {
				Intent orders = new Intent(this, ManageOrderActivity.class);
				openActivity(orders);
			}

			break;
		case R.id.setting4:
			if (setting != null) {
				setting.dismiss();
			}
			break;

		default:
			break;
		}
	}

	private void showSetting() {
		if (setting == null) {
			setting = new PopupWindow(this);
			View v = getLayoutInflater().inflate(
					R.layout.poupwindow_setting, null);
			setting.setAnimationStyle(R.style.PopDownMenu);
			setting.setWidth(LayoutParams.WRAP_CONTENT);
			setting.setHeight(LayoutParams.WRAP_CONTENT);
			setting.setContentView(v);
			v.findViewById(R.id.setting1).setOnClickListener(this);
			v.findViewById(R.id.setting2).setOnClickListener(this);
			v.findViewById(R.id.setting3).setOnClickListener(this);
			v.findViewById(R.id.setting4).setOnClickListener(this);
			setting.setOutsideTouchable(false);
			setting.setFocusable(true);
			setting.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white_roundcorner_bg));
		}

		// The offsets shift the popup 3 pixels left and 3 pixels down from the settings icon's
		// lower-left corner.
		setting.showAsDropDown(settingBut, -3, 3);

	}

	/**
	 * Returns true only for a non-empty user id. Otherwise it unchecks all four tabs, rechecks
	 * home and resets the title so the bar does not point at a tab that was refused, then shows a
	 * dialog whose confirm button opens LoginActivity.
	 */
	private boolean isLoggedIn() {
		boolean r = false;
		if (appConfig.getUserId().equals("")) {

			for (int i = 0; i < buts.length; i++) {
				buts[i].setChecked(false);
			}
			buts[0].setChecked(true);
			title.setText("首页");
			dia = new AlertDialog.Builder(this).create();
			dia.show();

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_gotologin, null);
			// The content is set after show(), and the dia.findViewById lookups below rely on this
			// layout being in place.
			dia.setContentView(v, params);

			dia.findViewById(R.id.comment_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dia.dismiss();
						}
					});
			dia.findViewById(R.id.comment_commit).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dia.dismiss();
							Intent intent = new Intent(MainActivity.this,
									LoginActivity.class);
							openActivity(intent);
						}
					});

		} else {
			r = true;
		}
		return r;

	}

	/**
	 * Both callbacks call gotoTel, so the dialer opens whether or not the coordinate upload
	 * succeeds; the request only reports the user's position first.
	 */
	private void makingACall() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", appConfig.getUserId());
		params.addQueryStringParameter("mobile", appConfig.getMobile());
		params.addQueryStringParameter("latitude", appConfig.getLatitude());
		params.addQueryStringParameter("longitude", appConfig.getLongitude());

		httpRequester.send(HttpRequest.HttpMethod.POST, AppConfig.BASE_URL + "interface.submitOnlineUserCoordinates.do", params,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						gotoTel();
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						gotoTel();
					}

				});

	}

	private void gotoTel() {
		// An empty stored service phone falls back to CommonUtil.SERVICE_HOTLINE.
		if (appConfig.getServicePhone().equals("")) {
			callPhone(CommonUtil.SERVICE_HOTLINE);
		} else {
			callPhone(appConfig.getServicePhone());
		}
	}

	@Override
	protected void callPhone(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		openActivity(intent);
	}

	/**
	 * CommonUtil.mFragment is updated before the commit, and onClick tests it to skip redundant
	 * switches; replace removes whatever fragment was in main_fragment.
	 */
	public void setContent(Fragment fragment, String name) {
		CommonUtil.mFragment = fragment;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction
				.replace(R.id.main_fragment, fragment, name);
		fragmentTransaction.commit();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and unregisters the receiver added in initReceiver before the
		// base teardown.
		client.stop();
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Set by showPickDialog and used after a successful upload to show the rounded avatar.
	 */
	private ImageView icon;

	/**
	 * The request codes drive onActivityResult: 1 for a gallery pick, 2 for a camera capture
	 * written to path + paths[0].
	 */
	public void showPickDialog(ImageView icon) {
		this.icon = icon;
		new AlertDialog.Builder(this).setTitle("上传头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (path == null) {
					CommonUtil.showToast(getApplicationContext(), "存储卡错误，无法获取图片");
				} else {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path
									+ paths[0])));
					startActivityForResult(intent, 2);
				}
			}

		}).show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases 1 and 2 both feed startPhotoZoom, whose crop comes back as 3 and goes to
		// setPicToView. Case 1 needs only non-null data, while case 2 reads the image from the
		// known file path and checks RESULT_OK instead. Case 4 calls goBack.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			File temp = new File(path + paths[0]);
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:
			goBack();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a 1:1 crop scaled to 200x200 and returned inline as a bitmap, which setPicToView
	 * reads from the "data" extra.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Without extras in the crop result, nothing is saved or uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			saveImage(photo, paths[0]);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 75 to external storage root + iconPath. A failed
	 * createNewFile only toasts, and the write is still attempted.
	 */
	public void saveImage(Bitmap bitmap, String iconPath) {
		File picture = new File(Environment.getExternalStorageDirectory(), iconPath);
		if (picture.exists() == false) {
			try {
				picture.createNewFile();
			} catch (IOException e) {
				CommonUtil.showToast(getApplicationContext(), "图片保存失败");
				e.printStackTrace();
			}
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
		byte[] bytes = os.toByteArray();
		// try-with-resources closes the stream even when writing throws; uploadPic runs only after
		// the bytes are written and flushed.
		try (FileOutputStream fos = new FileOutputStream(picture)) {
			fos.write(bytes);
			fos.flush();
			uploadPic(bitmap);
		} catch (FileNotFoundException e) {
			CommonUtil.showToast(getApplicationContext(), "图片保存失败");
			e.printStackTrace();
		} catch (IOException e) {
			CommonUtil.showToast(getApplicationContext(), "图片保存失败");
			e.printStackTrace();
		}

	}

	/**
	 * Returns with a toast when offline. Otherwise it sends the file at path + paths[0] as a body
	 * part named after the user id; for example, user id 42 gives the part name "42.jpg".
	 */
	private void uploadPic(final Bitmap bit) {
		if (!isNetworkAvailable()) {
			CommonUtil.showToast(getApplicationContext(), "请确保网络通畅");
			return;
		}
		final AppConfig config = AppConfig.getInstance(getApplicationContext());

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("userkey", "YOUR_USER_KEY");
		params.addQueryStringParameter("userid", config.getUserId());

		File fi = new File(path + paths[0]);

		params.addBodyParameter(config.getUserId() + ".jpg", fi);

		// Both callbacks hide the loading view; while it is visible, onKeyDown's back press hides
		// it instead of counting toward exit.
		showLoading();
		httpRequester.send(HttpRequest.HttpMethod.POST, AppConfig.BASE_URL + "upload/uploadServlet", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// hideLoading runs before parsing, so a malformed reply still clears
							// the loading view before the failure toast.
							hideLoading();
							JSONObject obj = new JSONObject(responseInfo.result);
							// A "resultcode" of "1" is success: the icon shows the rounded local
							// bitmap, and the stored image URL joins IMAGE_URL, a fixed folder and
							// the returned "filename". Any other code, or a missing key, toasts
							// failure.
							if (obj.getString("resultcode").equals("1")) {
								CommonUtil.showToast(getApplicationContext(), "头像设置成功");
								icon.setImageBitmap(CommonUtil.toRoundBitmap(bit));
								MainActivity.appConfig.setimgurl(AppConfig.IMAGE_URL + "userfile/default/picture/"
										+ obj.getString("filename"));
							} else {
								CommonUtil.showToast(getApplicationContext(), "头像设置失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							CommonUtil.showToast(getApplicationContext(), "头像设置失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideLoading();
						CommonUtil.showToast(getApplicationContext(), "获取数据失败");
					}
				});

	}

}
