package com.jalrifen.householdservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.jalrifen.householdservice.AppTest;
import com.jalrifen.householdservice.R;
import com.jalrifen.householdservice.util.CommonUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each job runs on both organisation details screens. */
public class OrgInfoTest extends AppTest {
	private static final List<Class<? extends BaseActivity>> SCREENS = Arrays.asList(OrgInfo2Activity.class, OrgInfo3Activity.class);

	private static BaseActivity open(Class<? extends BaseActivity> screen, String id) throws Exception {
		BaseActivity a = Robolectric.buildActivity(screen, new Intent().putExtra("id", id).putExtra("typeid", "4")).setup().get();
		waitFor(() -> a.loadingView.getVisibility() == View.GONE);
		return a;
	}

	private static String text(BaseActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void openingShowsTheOrganisation() throws Exception {
		int[] services = { R.id.cominfo_nursing, R.id.cominfo_nurseingforolder, R.id.cominfo_cleaner, R.id.cominfo_life };
		for (Class<? extends BaseActivity> screen : SCREENS) {
			BaseActivity a = open(screen, "1");
			Drawable avatar = ((ImageView) a.findViewById(R.id.orginfo_commentimg)).getDrawable();
			assertEquals("安心家政1号店", text(a, R.id.cominfo_name));
			assertEquals("郴州市苏仙区人民路1号", text(a, R.id.cominfo_location));
			assertEquals("李女士", text(a, R.id.orginfo_nicename));
			assertEquals("2026-11-03", text(a, R.id.orginfo_time));
			assertEquals("2条评价", text(a, R.id.orginfo_commentstimes));
			assertEquals(View.GONE, a.findViewById(R.id.orgainfo_nocomment).getVisibility());
			assertEquals(1, ((MapView) a.findViewById(R.id.orginfo_map)).getMap().getMarkers().size());
			assertEquals(View.GONE, a.findViewById(R.id.orginfo_nomapmessage).getVisibility());
			waitFor(() -> ((ImageView) a.findViewById(R.id.orginfo_commentimg)).getDrawable() != avatar);
			if (screen == OrgInfo3Activity.class) {
				boolean[] enabled = { true, false, true, false };
				String[] counts = { "3人", "0人", "2人", "" };
				for (int i = 0; i < services.length; i++) {
					assertEquals(enabled[i], a.findViewById(services[i]).isClickable());
					assertEquals(!enabled[i], a.findViewById(services[i]).isSelected());
				}
				assertEquals(counts[0], text(a, R.id.cominfo_num1));
				assertEquals(counts[1], text(a, R.id.cominfo_num3));
				assertEquals(counts[2], text(a, R.id.cominfo_num5));
			}
			BaseActivity noMap = open(screen, "2");
			assertEquals(View.VISIBLE, noMap.findViewById(R.id.orginfo_nomapmessage).getVisibility());
			assertEquals(View.VISIBLE, noMap.findViewById(R.id.orgainfo_nocomment).getVisibility());
		}
	}

	@Test
	public void pullDownReloadsAndOfflineHidesTheHeader() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			BaseActivity a = open(screen, "3");
			((TextView) a.findViewById(R.id.cominfo_name)).setText("");
			((com.jalrifen.householdservice.customview.RefreshListener) a).onRefresh();
			assertEquals(View.VISIBLE, a.loadingView.getVisibility());
			waitFor(() -> text(a, R.id.cominfo_name).equals("安心家政3号店"));
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		for (Class<? extends BaseActivity> screen : SCREENS) {
			BaseActivity a = Robolectric.buildActivity(screen, new Intent().putExtra("id", "3").putExtra("typeid", "4")).setup().get();
			assertEquals("请确保网络通畅", ShadowToast.getTextOfLatestToast());
			assertNull(a.loadingView);
		}
	}

	@Test
	public void onlineOrderPostsCoordinatesThenDials() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			String user = "info" + screen.getSimpleName();
			prefs().putString("userid", user).putString("servicephone", "0735-1234567").commit();
			BaseActivity a = open(screen, "1");
			a.findViewById(R.id.cominfo_onlineorder).performClick();
			Intent[] dial = new Intent[1];
			waitFor(() -> (dial[0] = shadowOf(a).getNextStartedActivity()) != null);
			assertEquals("tel:0735-1234567", dial[0].getDataString());
			assertTrue(backendData().contains("coordinates|userid=" + user));
		}
	}

	@Test
	public void orderDialogChecksPostsAndCloses() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			prefs().clear().commit();
			BaseActivity a = open(screen, "1");
			a.findViewById(R.id.cominfo_onlineorder2).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

			String name = "张" + screen.getSimpleName();
			prefs().putString("userid", "u9").putString("mobile", "13800000000").putString("address", "北湖区人民路").commit();
			a.findViewById(R.id.cominfo_onlineorder2).performClick();
			AlertDialog dialog = screen == OrgInfo2Activity.class ? ((OrgInfo2Activity) a).orderDialog : ((OrgInfo3Activity) a).orderDialog;
			assertTrue(dialog.isShowing());
			assertEquals("13800000000", text(dialog.getWindow().getDecorView(), R.id.dialogorder_tel));
			assertEquals("北湖区人民路", text(dialog.getWindow().getDecorView(), R.id.dialogorder_address));
			assertEquals(3, ((Spinner) dialog.findViewById(R.id.dialogorder_type)).getSelectedItemPosition());
			View commit = dialog.findViewById(R.id.dialogorder_commit);
			commit.performClick();
			assertEquals("请填写用户姓名", ShadowToast.getTextOfLatestToast());
			((EditText) dialog.findViewById(R.id.dialogorder_name)).setText(name);
			((EditText) dialog.findViewById(R.id.dialogorder_tel)).setText("");
			commit.performClick();
			assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
			((EditText) dialog.findViewById(R.id.dialogorder_tel)).setText("13900000000");
			((EditText) dialog.findViewById(R.id.dialogorder_address)).setText("");
			commit.performClick();
			assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
			((EditText) dialog.findViewById(R.id.dialogorder_address)).setText("苏仙区1号");
			((Spinner) dialog.findViewById(R.id.dialogorder_type)).setSelection(4);
			shadowOf(a.getMainLooper()).idle();
			commit.performClick();
			waitFor(() -> !dialog.isShowing());
			assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
			assertTrue(backendData().contains("order|userid=u9|servicetype=5|username=" + name + "|usersex=1|usertel=13900000000|useraddress=苏仙区1号"));

			a.findViewById(R.id.cominfo_onlineorder2).performClick();
			AlertDialog again = screen == OrgInfo2Activity.class ? ((OrgInfo2Activity) a).orderDialog : ((OrgInfo3Activity) a).orderDialog;
			assertSame(dialog, again);
			assertEquals("", text(dialog.getWindow().getDecorView(), R.id.dialogorder_name));
			((EditText) dialog.findViewById(R.id.dialogorder_name)).setText(name);
			((EditText) dialog.findViewById(R.id.dialogorder_address)).setText("苏仙区2号+5%");
			commit.performClick();
			waitFor(() -> !dialog.isShowing());
			assertTrue(backendData().contains("servicetype=5|username=" + name + "|usersex=1|usertel=13800000000|useraddress=苏仙区2号+5%|source="));
			a.findViewById(R.id.cominfo_onlineorder2).performClick();
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertFalse(dialog.isShowing());
			assertFalse(a.isFinishing());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void serviceTypesAndCommentsOpenTheirScreens() throws Exception {
		for (Class<? extends BaseActivity> screen : SCREENS) {
			BaseActivity a = open(screen, "1");
			a.findViewById(R.id.cominfo_cleaner).performClick();
			Intent people = shadowOf(a).getNextStartedActivity();
			assertEquals(PersonListActivity.class.getName(), people.getComponent().getClassName());
			assertEquals(CommonUtil.TYPE_NAMES[4], people.getStringExtra("type"));
			assertEquals(CommonUtil.TYPE_IDS[4], people.getStringExtra("typeid"));
			assertEquals("1", people.getStringExtra("id"));
			assertEquals("安心家政1号店", people.getStringExtra("name"));
			assertEquals(3.5f, people.getFloatExtra("code", 0), 0.01);
			a.findViewById(R.id.orginfo_commentmore).performClick();
			Intent comments = shadowOf(a).getNextStartedActivity();
			assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
			assertEquals("1", comments.getStringExtra("orgid"));
			assertNotSame(null, comments.getStringExtra("name"));
		}
	}
}
