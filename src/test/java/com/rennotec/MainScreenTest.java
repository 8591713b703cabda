/*
 * Checks the main tab screen after a demo login against a tracking service started per test. It
 * covers tabs, the slide menu, the options menu and double back; paged and searched lists of holds
 * and vehicles with speed sorting and selection; vehicle popups; opening the Google map or, in
 * Chinese, the Baidu map; and the update check served from port 80. Static helpers build touches
 * (swipe, pull), lay lists out, find views by text and count request threads, and popup() and
 * findText are also used by the map, history and login tests. Page sizes are reset to 20 before
 * each test, and some tests lower them to 2.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.LoginActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainTabActivity;
import com.rennotec.mainview.UserObjFragment;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.LatestLocationMParameters;
import com.rennotec.parameter.ObjParameters;
import com.rennotec.parameter.UserParameters;
import com.rennotec.setting.AppSettingActivity;
import com.rennotec.setting.MoreFragment;
import com.rennotec.alarm.AlarmObjListFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingService;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	TrackingService service;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		// Page sizes live in singletons and some tests lower them to 2, so every setUp restores
		// 20.
		UserParameters.getInstance().pageSize = 20;
		ObjParameters.getInstance().pageSize = 20;
		service = StandIns.tracking();
		StandIns.choose(service);
		assertTrue(StandIns.login("demo", "demo123", false));
		// Car flag false selects the account login, not the plate login.
		new UserBak(AppRun.context()).writeIsCarLoginFile(false);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	static MainTabActivity mainScreen() throws Exception {
		return (MainTabActivity) AppRun.start(new Intent(AppRun.context(), MainTabActivity.class));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Setting the text alone does not search; the IME search action does, as the keyboard's search
	 * key would.
	 */
	static void search(EditText field, String key) {
		field.setText(key);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void tabsSlideMenuOptionsMenuAndBack() throws Exception {
		MainTabActivity main = mainScreen();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "Monitor", "Alarm", "More" };
		for (String tag : tags) {
			// Each tab's indicator view is read through the shadows, and its label must equal the
			// tag.
			View indicator = shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
			assertEquals(tag, ((TextView) indicator.findViewById(R.id.textview)).getText().toString());
		}
		View home = shadowOf(shadowOf(host).getSpecByTag("Monitor")).getIndicatorAsView();
		// Under the default locale, the Monitor tab must use the English home icon drawable.
		assertEquals(R.drawable.tab_home_btn_en, shadowOf(((ImageView) home.findViewById(R.id.imageview)).getDrawable()).getCreatedFromResId());
		Class<?>[] fragments = { UserObjFragment.class, AlarmObjListFragment.class, MoreFragment.class };
		for (int i = 0; i < 3; i++) {
			host.setCurrentTabByTag(tags[i]);
			AppRun.idle(0);
			// Switching tabs and idling must swap the fragment in realtabcontent: Monitor, Alarm
			// and More, in that order.
			assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		}
		host.setCurrentTabByTag(tags[0]);
		AppRun.idle(0);

		// The setting row of the slide menu is found by its text, and with parent true the row
		// itself is returned.
		View menuItem = findText(main.getWindow().getDecorView(), main.getString(R.string.setting) , true);
		assertFalse(menuItem.isShown());
		main.findViewById(R.id.btn_user_image).performClick();
		assertTrue(menuItem.isShown());
		menuItem.performClick();
		assertEquals(AppSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MapTest.layout(main);
		// A short swipe from 400 to 410 touches the content that the open menu has moved aside,
		// which must close it; a swipe from 10 to 400 must open it again.
		swipe(main, 400, 410);
		assertFalse("a touch on the moved content closes it", menuItem.isShown());
		swipe(main, 10, 400);
		assertTrue("a swipe to the right opens it", menuItem.isShown());
		findText(main.getResideMenu(), main.getString(R.string.log_out), true).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The options menu's log out must also open the login screen and mark the saved user as
		// unregistered.
		shadowOf(main).clickMenuItem(R.id.log_out);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new UserBak(main).readUserInfoFromFile().isUnregist);

		MainTabActivity again = mainScreen();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(again.getString(R.string.click_once_again), ShadowToast.getTextOfLatestToast());
		// After 800 ms, longer than the 700 ms the message names, the first press no longer
		// counts: the next press must not exit, and the one after must.
		AppRun.idle(800);
		assertFalse("700 ms passed", AppRun.exits(() -> again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(AppRun.exits(() -> again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
	}

	/**
	 * A press at fromX and a release at toX 100 ms later, at y 400 and 405, with no move events
	 * between them.
	 */
	static void swipe(Activity a, float fromX, float toX) {
		long t = android.os.SystemClock.uptimeMillis();
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, 400, 0));
		a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, 405, 0));
	}

	/** The view whose text is the given one (the slide menu's rows are built in code). */
	static View findText(View root, String text, boolean parent) {
		// Depth-first in child order: the first TextView whose whole text matches wins, and with
		// parent true its parent is returned; the result is null when nothing matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return parent ? (View) root.getParent() : root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text, parent);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static long requestThreads() {
		// Counts live threads with a frame in a nested or anonymous class of ConnectModule (class
		// name starting ConnectModule$); the tests wait for this to reach 0.
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> java.util.Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(ConnectModule.class.getName() + "$"))).count();
	}

	/** Pulls the list down from its top, as a refresh does. */
	static void pull(View list) {
		// Pressing at y 10 and releasing at y 300, 100 ms later, drags 290 px downward from the
		// list's top.
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
	}

	static ListView laidOut(Activity a, int id) {
		// A height of 1600 px lets every row of these short lists be laid out as a child view.
		return AppRun.laidOut((ListView) a.findViewById(id), 1600);
	}

	@Test
	public void holdsLoadPageByPageAndSearchByKeyword() throws Exception {
		// With two holds per page, the count reads 2/3 after the first page.
		UserParameters.getInstance().pageSize = 2;
		MainTabActivity main = mainScreen();
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("2/3"));
		assertEquals("2/3", text(main, R.id.user_count_tv));
		AppRun.await(() -> requestThreads() == 0);
		assertEquals("a request's thread ends with it", 0, requestThreads());
		// Laying the list out and idling 2.1 s must bring in the next page and reach 3/3.
		laidOut(main, R.id.user_list_view);
		AppRun.idle(2100);
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("3/3"));
		assertEquals("3/3", text(main, R.id.user_count_tv));
		ListView holds = laidOut(main, R.id.user_list_view);
		// Rows are read from child index 1 onward throughout these tests; child 3 is the last of
		// the three holds.
		assertEquals("物流部", ((TextView) holds.getChildAt(3).findViewById(R.id.user_name_tv)).getText().toString());
		AppRun.idle(2100);
		AppRun.await(() -> requestThreads() == 0);
		// Pulling from the top must start again from the first page, so the count falls back to
		// 2/3.
		pull(holds);
		AppRun.idle(2100);
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("2/3"));
		assertEquals("a pull starts the list over", "2/3", text(main, R.id.user_count_tv));

		// A keyword search must narrow the holds to the single match.
		search((EditText) main.findViewById(R.id.search_edittext), "物流");
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("1/1"));
		assertEquals("1/1", text(main, R.id.user_count_tv));
	}

	@Test
	public void vehiclesOfAHoldSortSelectAndShowOnTheMap() throws Exception {
		MainTabActivity main = mainScreen();
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("3/3"));
		ListView holds = laidOut(main, R.id.user_list_view);
		// Opening the hold at position 1 must switch to its vehicle list and show 3/3.
		holds.performItemClick(holds.getChildAt(1), 1, 1);
		AppRun.await(() -> text(main, R.id.car_count_tv).equals("3/3"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.obj_list_view).getVisibility());
		ListView cars = laidOut(main, R.id.obj_list_view);
		View first = cars.getChildAt(1);
		assertEquals("粤B12345", ((TextView) first.findViewById(R.id.obj_name)).getText().toString());
		assertEquals("2026-12-16 08:30:05", ((TextView) first.findViewById(R.id.rec_time)).getText().toString());
		// The row icon is compared by resource entry name: an alarming vehicle must show car_alarm
		// and the alarm text in its speed field.
		int icon = shadowOf(((ImageView) first.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
		assertEquals("car_alarm", main.getResources().getResourceEntryName(icon));
		assertEquals("超速报警", ((TextView) first.findViewById(R.id.obj_speed)).getText().toString());
		assertEquals("0km/h", ((TextView) laidOut(main, R.id.obj_list_view).getChildAt(2).findViewById(R.id.obj_speed)).getText().toString());

		View speed = main.findViewById(R.id.sort_by_speed_btn);
		// The first press sorts by speed descending (down arrow) and the second ascending (up
		// arrow), which changes the top row.
		speed.performClick();
		assertEquals("粤B12345", ((TextView) laidOut(main, R.id.obj_list_view).getChildAt(1).findViewById(R.id.obj_name)).getText().toString());
		assertEquals(R.drawable.down_sort_pressed, shadowOf(((ImageView) speed.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
		speed.performClick();
		assertEquals("粤B23456", ((TextView) laidOut(main, R.id.obj_list_view).getChildAt(1).findViewById(R.id.obj_name)).getText().toString());
		assertEquals(R.drawable.up_sort_pressed, shadowOf(((ImageView) speed.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

		laidOut(main, R.id.obj_list_view).getChildAt(2).findViewById(R.id.obj_select).performClick();
		laidOut(main, R.id.obj_list_view).getChildAt(3).findViewById(R.id.obj_select).performClick();
		laidOut(main, R.id.obj_list_view);
		main.findViewById(R.id.to_mapcenter_btn).performClick();
		AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(GoogleMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MApplication app = (MApplication) main.getApplication();
		assertEquals(1, app.objs.size());
		assertEquals("粤B23456", ((ObjectData) app.objs.get(0)).mObjectName);
	}

	@Test
	public void aChosenSpeedSortKeepsItsDirectionWhenTheNextPageArrives() throws Exception {
		// Two vehicles per page, so the sort is chosen before the third vehicle arrives.
		ObjParameters.getInstance().pageSize = 2;
		MainTabActivity main = mainScreen();
		AppRun.await(() -> text(main, R.id.user_count_tv).equals("3/3"));
		ListView holds = laidOut(main, R.id.user_list_view);
		holds.performItemClick(holds.getChildAt(1), 1, 1);
		AppRun.await(() -> text(main, R.id.car_count_tv).equals("2/3"));
		View speed = main.findViewById(R.id.sort_by_speed_btn);
		speed.performClick();
		speed.performClick();
		laidOut(main, R.id.obj_list_view);
		// After the next page arrives, all three rows must still be in ascending speed order with
		// the up arrow shown.
		AppRun.idle(2100);
		AppRun.await(() -> text(main, R.id.car_count_tv).equals("3/3"));
		ListView cars = laidOut(main, R.id.obj_list_view);
		String[] ascending = { "粤B23456", "粤B34567", "粤B12345" };
		for (int i = 0; i < 3; i++) {
			assertEquals(ascending[i], ((TextView) cars.getChildAt(i + 1).findViewById(R.id.obj_name)).getText().toString());
		}
		assertEquals(R.drawable.up_sort_pressed, shadowOf(((ImageView) speed.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void vehicleIconShowsItsRecordAndAVehicleWithoutFixCannotBeSelected() throws Exception {
		MainTabActivity main = mainScreen();
		// object_radio switches the search to vehicles; the key B must match all five.
		main.findViewById(R.id.object_radio).performClick();
		search((EditText) main.findViewById(R.id.obj_search_edittext), "B");
		AppRun.await(() -> text(main, R.id.car_count_tv).equals("5/5"));
		ListView cars = laidOut(main, R.id.obj_list_view);
		View noFix = cars.getChildAt(5);
		assertEquals("粤B56789", ((TextView) noFix.findViewById(R.id.obj_name)).getText().toString());
		// The fifth vehicle has no fix, so selecting it must be refused with not_location.
		noFix.findViewById(R.id.obj_select).performClick();
		assertEquals(main.getString(R.string.not_location), ShadowToast.getTextOfLatestToast());

		cars.getChildAt(3).findViewById(R.id.ivIcon).performClick();
		AppRun.await(() -> popup() != null && popup().isShowing());
		assertEquals("王强", ((TextView) popup().getContentView().findViewById(R.id.obj_owner)).getText().toString());
		// The long-click listener is called directly; the popup must then show the owner of the
		// vehicle in row 1.
		cars.getOnItemLongClickListener().onItemLongClick(cars, cars.getChildAt(1), 1, 1);
		AppRun.await(() -> "张伟".equals(((TextView) popup().getContentView().findViewById(R.id.obj_owner)).getText().toString()));
		assertEquals("a long press shows that vehicle", "张伟", ((TextView) popup().getContentView().findViewById(R.id.obj_owner)).getText().toString());

		cars.getChildAt(1).findViewById(R.id.obj_select).performClick();
		laidOut(main, R.id.obj_list_view);
		((ObjectData) cars.getItemAtPosition(1)).mObjectID = "10";
		cars.performItemClick(cars.getChildAt(1), 1, 1);
		assertEquals("a tapped vehicle is added beside 102", "102, 103, 104, 105, 10", LatestLocationMParameters.getInstance().objsID);

		// With the service stopped, a tap must open a loading dialog that closes once the request
		// fails.
		service.stop();
		cars.performItemClick(cars.getChildAt(3), 3, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppRun.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse("a failed request closes its loading dialog", ShadowDialog.getLatestDialog().isShowing());
	}

	static PopupWindow popup() {
		// The latest PopupWindow created in the app, or null if there is none yet.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void noVehicleSelectedAsksForOneAndChineseOpensTheBaiduMap() throws Exception {
		MainTabActivity main = mainScreen();
		main.findViewById(R.id.object_radio).performClick();
		search((EditText) main.findViewById(R.id.obj_search_edittext), "粤B1");
		AppRun.await(() -> text(main, R.id.car_count_tv).equals("1/1"));
		ListView cars = laidOut(main, R.id.obj_list_view);
		cars.getChildAt(1).findViewById(R.id.obj_select).performClick();
		laidOut(main, R.id.obj_list_view);
		main.findViewById(R.id.to_mapcenter_btn).performClick();
		// After the select toggle the map button must ask for a selection; tapping the row itself
		// must then open CMapActivity rather than the Google screen used under the default locale.
		assertEquals(main.getString(R.string.sel_obj), ShadowToast.getTextOfLatestToast());
		cars.performItemClick(cars.getChildAt(1), 1, 1);
		AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(CMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	static HttpServer port80(int versionCode, File apk) throws Exception {
		// Binds port 80 on the loopback interface and serves the given version code and archive;
		// the caller must stop it so the port is free for the next test.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		UpdateServer.serve(server, versionCode, apk);
		server.start();
		return server;
	}

	@Test
	public void newerVersionOffersTheUpdateAndAnUnsignedDownloadIsNotInstalled() throws Exception {
		File apk = new File("target/resources.ap_");
		// Mounted external storage lets the download be written under updateApkFile.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		HttpServer server = port80(2, apk);
		try {
			MainTabActivity main = mainScreen();
			AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("版本 2 可以下载", shadowOf(offer).getMessage().toString());
			// Accepting the offer must replace it with a progress dialog that holds
			// pb_update_progress.
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRun.idle(0);
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull(progress.findViewById(R.id.pb_update_progress));
			File saved = new File(android.os.Environment.getExternalStorageDirectory(), "updateApkFile/" + apk.getName());
			AppRun.await(() -> !progress.isShowing());
			assertFalse(progress.isShowing());
			// Once the progress dialog closes, the downloaded archive, which is not a signed
			// package, must be gone and no activity may have been started.
			assertFalse("the unsigned archive is deleted", saved.exists());
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sameVersionMarksTheAppLatest() throws Exception {
		// Version code 1 on the server must mark the app as up to date through app.isLatest.
		HttpServer server = port80(1, new File("target/resources.ap_"));
		try {
			MainTabActivity main = mainScreen();
			MApplication app = (MApplication) main.getApplication();
			AppRun.await(() -> app.isLatest);
			assertTrue(app.isLatest);
		} finally {
			server.stop(0);
		}
	}
}
