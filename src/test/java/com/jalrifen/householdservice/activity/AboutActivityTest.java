/*
 * Exercises AboutActivity against the local backend: the round icon and hotline text, the version
 * check and its update dialog, the offline path, and the back key. It uses package-visible members
 * directly, such as loadingView, updateTitle, updateMessage, showUpdateDialog and
 * VersionCheckCallback, so those must stay reachable from this package.
 */
package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.CommonUtil;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTest {
	/**
	 * Every call builds a new activity through create, start and resume.
	 */
	private AboutActivity start() {
		return Robolectric.buildActivity(AboutActivity.class).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensWithRoundIconAndHotline() {
		AboutActivity a = start();
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) a.findViewById(R.id.about_icon)).getDrawable();
		// The round crop leaves the top-left corner fully transparent.
		assertEquals(0, icon.getBitmap().getPixel(0, 0) >>> 24);
		// Compares the RGB of the centre pixel with an expected colour and ignores alpha.
		assertEquals(0xf08a24, icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2) & 0xffffff);
		assertEquals(CommonUtil.SERVICE_HOTLINE, text(a.getWindow().getDecorView(), R.id.about_telnum));
		// A stored servicephone replaces the built-in hotline, and a newly started activity must
		// show it.
		prefs().putString("servicephone", "0735-1234567").commit();
		assertEquals("0735-1234567", text(start().getWindow().getDecorView(), R.id.about_telnum));
	}

	@Test
	public void updateCheckShowsTheBackendsNewerVersion() throws Exception {
		AboutActivity a = start();
		a.findViewById(R.id.about_check).performClick();
		// The loading view appears at once, before the backend replies.
		assertEquals(View.VISIBLE, a.loadingView.getVisibility());
		// The reply comes from another thread, so the test waits until the dialog exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, a.loadingView.getVisibility());
		View window = dialog.getWindow().getDecorView();
		assertEquals("发现新版本 1.1", text(window, R.id.customDialogMessagetitle));
		assertEquals("新增在线预约，修复若干问题", text(window, R.id.customDialogMessage));
		window.findViewById(R.id.ll_yes).performClick();
		assertFalse(dialog.isShowing());
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download intent points at a path under the configured server.
		assertEquals(System.getProperty("householdservice.server") + "download/householdservice-1.1.apk", download.getDataString());

		// A blank title and a null message must fall back to the default dialog texts.
		a.updateTitle = "";
		a.updateMessage = null;
		AboutActivity.showUpdateDialog(a, "http://example.invalid/app.apk");
		dialog = ShadowDialog.getLatestDialog();
		window = dialog.getWindow().getDecorView();
		assertEquals("发现新版本", text(window, R.id.customDialogMessagetitle));
		assertEquals("是否下载新版本？", text(window, R.id.customDialogMessage));
		window.findViewById(R.id.ll_close).performClick();
		assertFalse(dialog.isShowing());
		// Closing with ll_close must not start any activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		// Calls the callback directly with a successful reply carrying version code 1, which must
		// give the up-to-date toast.
		new VersionCheckCallback(a).onSuccess(new ResponseInfo<String>("{\"resultcode\":\"1\",\"versioncode\":\"1\"}"));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineCheckSendsNoRequest() {
		AboutActivity a = start();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the check has to stop before any request is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.about_check).performClick();
		assertEquals("请确保网络通畅", ShadowToast.getTextOfLatestToast());
		// loadingView stays null, so the loading view is created only when a request actually
		// starts.
		assertNull(a.loadingView);
	}

	@Test
	public void backHidesLoadingThenCloses() {
		AboutActivity a = start();
		a.showLoading();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back is consumed to hide the loading view and keeps the activity open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
