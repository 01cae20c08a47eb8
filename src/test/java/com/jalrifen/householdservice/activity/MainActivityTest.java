/*
 * Drives MainActivity through Robolectric against the local backend: startup, tab switching behind
 * a login gate, the unread badge, the settings popup, the call tab, the back key, and the avatar
 * upload. Whether a user id is stored with prefs() before start() decides whether the activity
 * treats the user as logged in. waitFor covers the steps that complete on background threads.
 */
package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.fragment.HomeFragment;
import com.jalrifen.householdservice.fragment.MessageFragment;
import com.jalrifen.householdservice.fragment.OrderFragment;
import com.jalrifen.householdservice.util.AppConfig;
import com.jalrifen.householdservice.util.CommonUtil;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
	/**
	 * Every call builds a new activity through create, start and resume.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsHomeRegistersPushStoresFixAndBadge() {
		// The stored user id makes the user count as logged in and is passed on to push
		// registration.
		prefs().putString("userid", "u7").putInt("messagenum", 3).commit();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.3);
		fix.setLongitude(117.9);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow reports this GPS fix as the last known location, so startup can store it
		// without waiting for location updates.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity a = start();
		// MainActivity keeps a static reference to the instance created last.
		assertSame(a, MainActivity.getInstance());
		assertEquals("首页", text(a, R.id.main_title));
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof HomeFragment);
		// The first log line under this tag must end with the stored user id, which shows that
		// registration used it.
		assertTrue(ShadowLog.getLogsForTag("XGPushManager").get(0).msg.endsWith("u7"));
		AppConfig config = AppConfig.getInstance(a);
		// Coordinates are stored as their decimal strings.
		assertEquals("34.3", config.getLatitude());
		assertEquals("117.9", config.getLongitude());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_messagenum).getVisibility());
		// A positive stored count makes the badge visible with that number.
		assertEquals("3", text(a, R.id.bottom_messagenum));
	}

	@Test
	public void tabsNeedLoginAndMessagesClearTheCount() {
		// No user id is stored here, so the protected tabs must ask for login.
		prefs().putInt("messagenum", 2).commit();
		MainActivity a = start();
		a.findViewById(R.id.bottom_but2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A refused switch leaves the first tab checked.
		assertTrue(((RadioButton) a.findViewById(R.id.bottom_but1)).isChecked());
		dialog.findViewById(R.id.comment_cancel).performClick();
		assertFalse(dialog.isShowing());
		a.findViewById(R.id.bottom_but4).performClick();
		// Confirming the login dialog opens LoginActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.comment_commit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		prefs().putString("userid", "u1").commit();
		a.findViewById(R.id.bottom_but2).performClick();
		// Fragment transactions commit asynchronously, so the looper is idled before the fragment
		// is checked.
		shadowOf(a.getMainLooper()).idle();
		assertTrue(CommonUtil.mFragment instanceof OrderFragment);
		assertEquals("订单", text(a, R.id.main_title));
		a.findViewById(R.id.bottom_but4).performClick();
		assertEquals("会员中心", text(a, R.id.main_title));
		a.findViewById(R.id.bottom_but5).performClick();
		assertTrue(CommonUtil.mFragment instanceof MessageFragment);
		assertEquals("消息", text(a, R.id.main_title));
		// Opening the messages tab sets the stored count to zero and hides the badge.
		assertEquals(0, AppConfig.getInstance(a).getMessageNum());
		assertEquals(View.GONE, a.findViewById(R.id.bottom_messagenum).getVisibility());
	}

	@Test
	public void messageBroadcastUpdatesTheBadge() {
		MainActivity a = start();
		assertEquals(View.GONE, a.findViewById(R.id.bottom_messagenum).getVisibility());
		prefs().putInt("messagenum", 5).commit();
		// The broadcast makes the activity read the count from preferences again.
		a.sendBroadcast(new Intent(AppConfig.MESSAGE_ACTION));
		shadowOf(a.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_messagenum).getVisibility());
		assertEquals("5", text(a, R.id.bottom_messagenum));
	}

	@Test
	public void settingsOpenScreensBehindTheLoginGate() {
		MainActivity a = start();
		a.findViewById(R.id.main_setting).performClick();
		// This one popup is kept and reused below, so every click on main_setting must show the
		// same PopupWindow instance.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.setting1).performClick();
		// While logged out, a setting entry starts nothing and shows the login dialog.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		prefs().putString("userid", "u1").commit();
		int[] ids = { R.id.setting1, R.id.setting2, R.id.setting3 };
		// setting1 to setting3 map in order to these screens, and each click also dismisses the
		// popup.
		Class<?>[] screens = { InformationActivity.class, ChangePwdActivity.class, ManageOrderActivity.class };
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(R.id.main_setting).performClick();
			popup.getContentView().findViewById(ids[i]).performClick();
			assertFalse(popup.isShowing());
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.main_setting).performClick();
		// setting4 dismisses the popup and starts no activity.
		popup.getContentView().findViewById(R.id.setting4).performClick();
		assertFalse(popup.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void callPostsCoordinatesThenDials() throws Exception {
		prefs().putString("userid", "caller9").putString("latitude", "34.1").putString("longitude", "117.2").commit();
		MainActivity a = start();
		// The call tab first posts the stored coordinates to the backend and dials only after
		// that, so the test waits for the dial intent.
		a.findViewById(R.id.bottom_but3).performClick();
		Intent[] dial = new Intent[1];
		waitFor(() -> (dial[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
		assertEquals("tel:" + CommonUtil.SERVICE_HOTLINE, dial[0].getData().toString());
		// The backend writes one record per request; mobile is empty because no mobile number was
		// stored.
		assertTrue(backendData().contains("coordinates|userid=caller9|mobile=|latitude=34.1|longitude=117.2"));
	}

	@Test
	public void backHidesLoadingThenNeedsTwoPresses() {
		MainActivity a = start();
		a.showLoading();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only hides the loading view, without the exit toast.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertNull(ShadowToast.getTextOfLatestToast());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The second back shows a warning, and only the third back finishes the activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void avatarIsPickedCroppedUploadedAndStored() throws Exception {
		// The avatar flow needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs().putString("userid", "u5").commit();
		MainActivity a = start();
		ImageView icon = new ImageView(a);
		a.showPickDialog(icon);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button of the pick dialog leads to an ACTION_PICK request.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// -1 is RESULT_OK; returning a picked content URI must lead to a crop request.
		shadowOf(a).receiveResult(pick, -1, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap in the data extra, and the activity then uploads it.
		shadowOf(a).receiveResult(crop, -1, new Intent().putExtra("data", photo));
		waitFor(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		String url = a.getSharedPreferences("householdservice", 0).getString("imgurl", "");
		// The stored URL is built from IMAGE_URL and the user id.
		assertEquals(AppConfig.IMAGE_URL + "userfile/default/picture/u5.jpg", url);
		// Fetching the URL shows that the backend now serves the uploaded file.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network, saving an image shows the network toast instead of uploading.
		a.saveImage(photo, "/mingong.jpg");
		assertEquals("请确保网络通畅", ShadowToast.getTextOfLatestToast());
		// A result with request code 4 and result code 0 must finish the activity.
		a.onActivityResult(4, 0, null);
		assertTrue(a.isFinishing());
	}
}
