package com.jalrifen.householdservice.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrifen.householdservice.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PullDownTest extends AppTest {
	private static MotionEvent event(int action, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
	}

	@Test
	public void pulledPastTheHeaderAndReleasedRefreshesThenHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RefreLinearLayoutView layout = new RefreLinearLayoutView(activity);
		layout.addView(new ListView(activity));
		boolean[] refreshed = new boolean[2];
		layout.setOnRefreshListener(() -> refreshed[0] = true);
		layout.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
		layout.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1000));
		layout.onTouchEvent(event(MotionEvent.ACTION_UP, 1000));
		assertTrue(refreshed[0]);
		layout.hideHeader();
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(10);
			layout.computeScroll();
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getChildAt(0).getLayoutParams();
		assertEquals(layout.getChildAt(0).getLayoutParams().height, -params.topMargin);

		CustomScrollView scroll = new CustomScrollView(activity);
		scroll.addView(new LinearLayout(activity));
		scroll.setOnRefreshListener(() -> refreshed[1] = true);
		scroll.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
		scroll.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100));
		scroll.onTouchEvent(event(MotionEvent.ACTION_MOVE, 3000));
		scroll.onTouchEvent(event(MotionEvent.ACTION_UP, 3000));
		assertTrue(refreshed[1]);
		LinearLayout header = (LinearLayout) ((LinearLayout) scroll.getChildAt(0)).getChildAt(0);
		assertEquals(0, header.getPaddingTop());
		scroll.refreshComplete();
		assertTrue(header.getPaddingTop() < 0);
	}
}
