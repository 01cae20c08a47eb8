package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.customview.CustomListView;
import com.jalrifen.householdservice.util.CommonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Each job runs on both organisation lists. */
@Config(shadows = OrgListTest.DeviceGeocoder.class)
public class OrgListTest extends AppTest {
	private static final List<Class<? extends BaseActivity>> SCREENS = Arrays.asList(OrganizationListActivity2.class, OrganizationListActivity3.class);

	private static BaseActivity open(Class<? extends BaseActivity> screen, int type) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("type", type)).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static CustomListView list(Activity a) {
		return (CustomListView) a.findViewById(R.id.orglist_list);
	}

	private static int rows(Activity a) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getCount();
	}

	private static void loaded(BaseActivity a, int rows) throws Exception {
		waitFor(() -> a.loadingView.getVisibility() == View.GONE);
		assertEquals(rows, rows(a));
	}

	private static void geocodesTo(String address, String district) {
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, address);
		found.setSubLocality(district);
		DeviceGeocoder.found = Arrays.asList(found);
	}

	/** The device's geocoder, answering what a test sets. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> found;

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return found;
		}
	}

	private static String location(Activity a) {
		return text(a, R.id.head_location);
	}

	@Test
	public void openingShowsTheTypeAndLoadsByTheStoredArea() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().commit();
			BaseActivity a = open(screen, 0);
			assertEquals("月嫂", text(a, R.id.org_title));
			loaded(a, 10);
		}
		prefs().putString("longitude", "113.0").putString("latitude", "25.8").putString("address", "湖南省郴州市北湖区人民路")
				.putString("areaname", "北湖区").commit();
		BaseActivity inCity = open(OrganizationListActivity3.class, 0);
		assertEquals("当前：湖南省郴州市北湖区人民路", location(inCity));
		loaded(inCity, 5);
		assertEquals("北湖区", text(inCity, R.id.orglist_location));
		BaseActivity outside = open(OrganizationListActivity2.class, 0);
		loaded(outside, 10);
		assertEquals("邳州市", text(outside, R.id.orglist_location));
	}

	@Test
	public void storedCoordinatesLoadThroughReverseGeocoding() throws Exception {
		geocodesTo("湖南省郴州市苏仙区", "苏仙区");
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().putString("longitude", "113.0").putString("latitude", "25.8").commit();
			BaseActivity a = open(screen, 0);
			waitFor(() -> location(a).equals("当前：湖南省郴州市苏仙区"));
			loaded(a, screen == OrganizationListActivity3.class ? 6 : 10);
			assertEquals("苏仙区", a.getSharedPreferences("householdservice", 0).getString("areaname", ""));
		}
	}

	@Test
	public void filtersReloadTheFirstPageAndClosingClearsTheTabs() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().commit();
			BaseActivity a = open(screen, 0);
			loaded(a, 10);
			View dark = a.findViewById(R.id.orglist_darkbg);
			a.findViewById(R.id.orglist_items1).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			assertEquals(0.3f, dark.getAlpha(), 0.001);
			assertTrue(a.findViewById(R.id.orglist_items).isSelected());
			ListView options = (ListView) popup.getContentView().findViewById(R.id.layoutpop_list1);
			options.performItemClick(null, 1, 1);
			assertFalse(popup.isShowing());
			assertEquals(0f, dark.getAlpha(), 0.001);
			assertFalse(a.findViewById(R.id.orglist_items).isSelected());
			assertEquals("住家月嫂", text(a, R.id.orglist_items));
			loaded(a, 8);

			a.findViewById(R.id.orglist_location1).performClick();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			options = (ListView) popup.getContentView().findViewById(R.id.layoutpop_list1);
			options.getAdapter().getView(0, null, options).performClick();
			assertEquals("北湖区", text(a, R.id.orglist_location));
			loaded(a, 4);

			a.findViewById(R.id.orglist_distance1).performClick();
			popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			((ListView) popup.getContentView().findViewById(R.id.layoutpop_list1)).performItemClick(null, 1, 1);
			assertEquals("人气排序", text(a, R.id.orglist_distance));
			loaded(a, 4);
			assertEquals("安心家政4号店", text(list(a).getAdapter().getView(1, null, list(a)), R.id.org_name));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pagesRefreshEmptyAndOffline() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().commit();
			BaseActivity a = open(screen, 0);
			loaded(a, 10);
			CustomListView list = list(a);
			list.getAdapter().getView(11, null, list).performClick();
			loaded(a, 11);
			// a pull that starts on a row refreshes and opens nothing
			long now = SystemClock.uptimeMillis();
			int onRow = list.getChildAt(1).getTop() + 5;
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, onRow, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, onRow + 2000, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, onRow + 2000, 0));
			waitFor(() -> rows(a) == 10);
			SystemClock.sleep(500);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertNull(shadowOf(a).getNextStartedActivity());

			BaseActivity empty = open(screen, 2);
			waitFor(() -> empty.findViewById(R.id.nulldata_layout).getVisibility() == View.VISIBLE);
			assertEquals("暂无相关机构", text(empty, R.id.nulldatatext));
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends BaseActivity> screen : SCREENS) {
			BaseActivity a = open(screen, 0);
			assertEquals("请确保网络通畅", ShadowToast.getTextOfLatestToast());
			assertEquals("网络连接异常", text(a, R.id.nulldatatext));
			assertNull(a.loadingView);
		}
	}

	@Test
	public void aRowOpensItsDetailsOnceWithinTheInterval() throws Exception {
		Class<?>[] details = { OrgInfo2Activity.class, OrgInfo3Activity.class };
		for (int i = 0; i < 2; i++) {
			BaseActivity a = open(SCREENS.get(i), 0);
			loaded(a, 10);
			ListView list = list(a);
			list.performItemClick(null, 1, 1);
			Intent opened = shadowOf(a).getNextStartedActivity();
			assertEquals(details[i].getName(), opened.getComponent().getClassName());
			assertEquals("7", opened.getStringExtra("id"));
			assertEquals("", opened.getStringExtra("typeid"));
			list.performItemClick(null, 2, 2);
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	@Test
	public void mapButtonHandsOnTheFilters() throws Exception {
		String[] ids = { CommonUtil.TYPE_IDS[6], CommonUtil.TYPE_IDS[7] };
		for (int i = 0; i < 2; i++) {
			prefs().clear().putString("maplistflag", "1").commit();
			CommonUtil.mapOrgList = null;
			BaseActivity a = open(SCREENS.get(i), 0);
			loaded(a, 10);
			a.findViewById(R.id.org_map).performClick();
			Intent map = shadowOf(a).getNextStartedActivity();
			assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
			assertEquals(ids[i], map.getStringExtra("id"));
			assertEquals(10, CommonUtil.mapOrgList.size());
		}
	}

	@Test
	public void backHidesLoadingAndLocatingAgainUpdatesTheAddress() throws Exception {
		geocodesTo("湖南省郴州市北湖区", "北湖区");
		android.location.Location fix = new android.location.Location("gps");
		fix.setLatitude(25.79);
		fix.setLongitude(113.02);
		android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation("gps", fix);
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().commit();
			BaseActivity a = open(screen, 0);
			loaded(a, 10);
			if (screen == OrganizationListActivity3.class) {
				// relocating after page 2 starts again at page 1
				list(a).getAdapter().getView(11, null, list(a)).performClick();
				loaded(a, 11);
				list(a).setLocationText("当前：");
				a.findViewById(R.id.head_location).performClick();
			} else {
				long now = SystemClock.uptimeMillis();
				list(a).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
				list(a).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2000, 0));
				list(a).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2000, 0));
			}
			waitFor(() -> location(a).equals("当前：湖南省郴州市北湖区"));
			assertEquals("25.79", a.getSharedPreferences("householdservice", 0).getString("latitude", ""));
			loaded(a, screen == OrganizationListActivity3.class ? 5 : 10);
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			a.showLoading();
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertFalse(a.isFinishing());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertTrue(a.isFinishing());
		}
	}
}
