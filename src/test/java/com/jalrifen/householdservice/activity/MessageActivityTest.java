package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends AppTest {
	private MessageActivity start(String user) {
		prefs().putString("userid", user).commit();
		return Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	private static String title(MessageActivity a, int i) {
		return ((JSONObject) a.messages.get(i)).optString("title");
	}

	@Test
	public void openingReadsAllAndLoadsPageOne() throws Exception {
		prefs().putInt("messagenum", 4).commit();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, new Notification());
		MessageActivity a = start("u1");
		assertEquals(0, AppConfig.getInstance(a).getMessageNum());
		assertEquals(AppConfig.MESSAGE_ACTION, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals(0, shadowOf(nm).size());
		waitFor(() -> a.messages.size() == 10);
		assertEquals("订单通知 11", title(a, 0));
		assertEquals(10, a.messageAdapter.getCount());
	}

	@Test
	public void refreshLoadMoreAndEmpty() throws Exception {
		MessageActivity a = start("u1");
		waitFor(() -> a.messages.size() == 10);
		a.messageList.getAdapter().getView(11, null, a.messageList).performClick();
		waitFor(() -> a.messages.size() == 11);
		assertEquals("订单通知 1", title(a, 10));
		long now = SystemClock.uptimeMillis();
		a.messageList.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		a.messageList.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		a.messageList.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2000, 0));
		assertEquals(1, a.page);
		waitFor(() -> a.messages.size() == 10);

		MessageActivity empty = start("nobody");
		waitFor(() -> empty.emptyLayout.getVisibility() == View.VISIBLE);
		assertEquals("暂无消息", empty.emptyText.getText().toString());
	}

	@Test
	public void offlineShowsNoNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MessageActivity a = start("u1");
		assertEquals("请确保网络通畅", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.emptyLayout.getVisibility());
		assertEquals("无法连接网络", a.emptyText.getText().toString());
		assertEquals(null, a.loadingView);
	}

	@Test
	public void backHidesLoadingThenCloses() {
		MessageActivity a = start("u1");
		a.showLoading();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, a.loadingView.getVisibility());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.message_back).performClick();
		assertTrue(a.isFinishing());
	}
}
