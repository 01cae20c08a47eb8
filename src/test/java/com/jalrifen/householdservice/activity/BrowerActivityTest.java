/*
 * Checks that BrowerActivity shows the title and URL given as intent extras and keeps followed
 * links inside its own WebView. It also checks that back walks the web history first and finishes
 * the activity only when none is left.
 */
package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BrowerActivityTest extends AppTest {
	@Test
	public void showsThePageKeepsLinksAndWalksBack() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1/a.html").putExtra("title", "服务条款");
		BrowerActivity a = Robolectric.buildActivity(BrowerActivity.class, intent).setup().get();
		assertEquals("服务条款", ((TextView) a.findViewById(R.id.brower_title)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.brower_webview);
		assertEquals("http://127.0.0.1/a.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView keeps no history of its own, so each load is pushed by hand for
		// the back key to have somewhere to go.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/a.html");
		// Returning true means the activity loads the link in the same WebView itself instead of
		// handing it to another app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/b.html"));
		assertEquals("http://127.0.0.1/b.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/b.html");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// With history left, back returns to the earlier page and does not finish the activity.
		assertEquals("http://127.0.0.1/a.html", web.getUrl());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
