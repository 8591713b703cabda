/*
 * Robolectric tests of the alarm list, both on the main screen's Alarm tab and as
 * AlarmObjListActivity after a plate login. setUp reloads the saved user and settings, clears
 * AlarmParameters, and starts the tracking service each test talks to; tearDown stops it. Tests
 * act with performClick or MainScreenTest helpers. They then poll with AppRun.await until the
 * count text, a toast or a started activity shows the answer, since requests finish on worker
 * threads.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennotec.alarm.AlarmObjListActivity;
import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.connect.ConnectModule;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainTabActivity;
import com.rennotec.objectlist.ObjectData;
import com.rennotec.parameter.AlarmParameters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingService;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	TrackingService service;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		AlarmParameters.getInstance().clear();
		// Twenty is more than the three alarmed vehicles the tests see, so one page holds them all
		// unless a test lowers it.
		AlarmParameters.getInstance().pageSize = 20;
		service = StandIns.tracking();
		StandIns.choose(service);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** The account's main screen on its alarm tab. */
	static Activity alarmTab() throws Exception {
		// The third argument is false here; the plate-mode tests below log in with a plate and
		// true.
		assertTrue(StandIns.login("demo", "demo123", false));
		new UserBak(AppRun.context()).writeIsCarLoginFile(false);
		MainTabActivity main = (MainTabActivity) AppRun.start(new Intent(AppRun.context(), MainTabActivity.class));
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Alarm");
		// Lets the switch to the Alarm tab run before the list is checked.
		AppRun.idle(0);
		return main;
	}

	/**
	 * The text is loaded/total. With page size 2 and three vehicles it reads 2/3, then 3/3 after
	 * the second page.
	 */
	static String count(Activity a) {
		return ((TextView) a.findViewById(R.id.alarm_car_count_tv)).getText().toString();
	}

	/**
	 * Vehicle rows start at child 1. After one of three is cancelled getCount() is still 3, and
	 * the plate-mode test subtracts one from the adapter count, so position 0 holds no vehicle.
	 */
	static String name(ListView rows, int child) {
		return ((TextView) rows.getChildAt(child).findViewById(R.id.obj_name)).getText().toString();
	}

	@Test
	public void alarmedVehiclesLoadPageByPageRefreshAndSearch() throws Exception {
		AlarmParameters.getInstance().pageSize = 2;
		Activity main = alarmTab();
		AppRun.await(() -> count(main).equals("2/3"));
		ListView rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		assertEquals("超速报警", ((TextView) rows.getChildAt(1).findViewById(R.id.obj_speed)).getText().toString());
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.obj_model).getVisibility());
		// Advancing the clock 2.1 s lets the second page arrive, bringing the count to 3/3.
		AppRun.idle(2100);
		AppRun.await(() -> count(main).equals("3/3"));
		assertEquals("3/3", count(main));

		// Refresh starts over at the first page, back to 2/3.
		main.findViewById(R.id.alarm_refresh).performClick();
		AppRun.await(() -> count(main).equals("2/3"));
		assertEquals("2/3", count(main));

		MainScreenTest.search((EditText) main.findViewById(R.id.alarm_obj_search_edittext), "4567");
		AppRun.await(() -> count(main).equals("1/1"));
		assertEquals("粤B34567", name(MainScreenTest.laidOut(main, R.id.alarm_obj_list_view), 1));
		AppRun.idle(2100);
		AppRun.await(() -> MainScreenTest.requestThreads() == 0);
		MainScreenTest.pull(rows);
		AppRun.idle(2100);
		// 2/3 rather than 1/1 means that after the pull, the typed search no longer narrows the
		// list.
		AppRun.await(() -> count(main).equals("2/3"));
		assertEquals("a pull starts the list over", "2/3", count(main));
	}

	@Test
	public void cancelAlarmRemovesThatRowAndAFailureSaysSo() throws Exception {
		Activity main = alarmTab();
		AppRun.await(() -> count(main).equals("3/3"));
		ListView rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		// obj_model is the row's cancel button. The two vehicles left then sit at children 1 and
		// 2.
		rows.getChildAt(2).findViewById(R.id.obj_model).performClick();
		assertEquals(main.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		assertEquals(3, rows.getCount());
		assertEquals("粤B12345", name(rows, 1));
		assertEquals("粤B56789", name(rows, 2));

		AlarmParameters.getInstance().objectID = 105;
		// Cancels object 105 at the service directly, so the later click on child 2 fails and that
		// row stays.
		assertTrue("cancelled elsewhere first", new ConnectModule(AppRun.context()).cancelAlarm());
		rows.getChildAt(2).findViewById(R.id.obj_model).performClick();
		assertEquals(main.getString(R.string.not_success_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(3, MainScreenTest.laidOut(main, R.id.alarm_obj_list_view).getCount());
	}

	@Test
	public void iconShowsTheRecordAndTheMapButtonShowsTheSelectedVehicles() throws Exception {
		Activity main = alarmTab();
		AppRun.await(() -> count(main).equals("3/3"));
		ListView rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		// The icon opens a popup whose obj_owner field shows the vehicle's owner.
		rows.getChildAt(1).findViewById(R.id.ivIcon).performClick();
		AppRun.await(() -> MainScreenTest.popup() != null && MainScreenTest.popup().isShowing());
		assertEquals("张伟", ((TextView) MainScreenTest.popup().getContentView().findViewById(R.id.obj_owner)).getText().toString());

		main.findViewById(R.id.alarm_to_mapcenter_btn).performClick();
		// The default locale is not Chinese, so the map opens in GoogleMapActivity; the zh-rCN
		// test below gets CMapActivity instead.
		AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(GoogleMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MApplication app = (MApplication) main.getApplication();
		assertEquals("the one without a fix is left out", 2, app.objs.size());
	}

	@Test
	public void vehicleWithoutPositionSaysSoAndNoneSelectedAsksForOne() throws Exception {
		Activity main = alarmTab();
		AppRun.await(() -> count(main).equals("3/3"));
		EditText search = (EditText) main.findViewById(R.id.alarm_obj_search_edittext);
		MainScreenTest.search(search, "789");
		// A row count of 2 is the row at position 0 plus the one match.
		AppRun.await(() -> count(main).equals("1/1") && MainScreenTest.laidOut(main, R.id.alarm_obj_list_view).getCount() == 2
				&& name(MainScreenTest.laidOut(main, R.id.alarm_obj_list_view), 1).equals("粤B56789"));
		ListView rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Clicking the vehicle without a position gives only the not_location toast, and the
		// latest dialog must not be showing.
		AppRun.await(() -> main.getString(R.string.not_location).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.not_location), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MainScreenTest.search(search, "4567");
		AppRun.await(() -> MainScreenTest.laidOut(main, R.id.alarm_obj_list_view).getCount() == 2
				&& name(MainScreenTest.laidOut(main, R.id.alarm_obj_list_view), 1).equals("粤B34567"));
		// Clearing obj_select on the only row shown leaves nothing selected, so the map button
		// toasts sel_obj instead of starting the map.
		MainScreenTest.laidOut(main, R.id.alarm_obj_list_view).getChildAt(1).findViewById(R.id.obj_select).performClick();
		MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		main.findViewById(R.id.alarm_to_mapcenter_btn).performClick();
		assertEquals(main.getString(R.string.sel_obj), ShadowToast.getTextOfLatestToast());
		rows = MainScreenTest.laidOut(main, R.id.alarm_obj_list_view);
		// A row click ignores the selection and still starts GoogleMapActivity.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppRun.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("a row still opens the map", GoogleMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Chinese locale, so the row opens CMapActivity, and the application's objs holds just this
	 * plate's vehicle.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void plateModeAlarmTabCancelsAndOpensTheMapOfItsVehicle() throws Exception {
		assertTrue(StandIns.login("粤B12345", "123456", true));
		Activity alarms = AppRun.start(new Intent(AppRun.context(), AlarmObjListActivity.class));
		AppRun.await(() -> count(alarms).equals("1/1"));
		ListView rows = MainScreenTest.laidOut(alarms, R.id.alarm_obj_list_view);
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AppRun.await(() -> shadowOf(alarms).peekNextStartedActivity() != null);
		assertEquals(CMapActivity.class.getName(), shadowOf(alarms).getNextStartedActivity().getComponent().getClassName());
		assertEquals("粤B12345", ((ObjectData) ((MApplication) alarms.getApplication()).objs.get(0)).mObjectName);

		rows = MainScreenTest.laidOut(alarms, R.id.alarm_obj_list_view);
		rows.getChildAt(1).findViewById(R.id.obj_model).performClick();
		assertEquals(alarms.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		// Subtracts the row at position 0; no vehicle rows are left.
		assertEquals(0, MainScreenTest.laidOut(alarms, R.id.alarm_obj_list_view).getAdapter().getCount() - 1);
		alarms.findViewById(R.id.alarm_refresh).performClick();
		// Refresh asks the service again, and 0/0 shows that the cancel reached the service, not
		// only the local list.
		AppRun.await(() -> count(alarms).equals("0/0"));
		assertEquals("the service holds it cancelled", "0/0", count(alarms));
	}

	@Test
	public void plateModePullShowsTheAlarmsAsTheServiceHoldsThem() throws Exception {
		assertTrue(StandIns.login("粤B12345", "123456", true));
		Activity alarms = AppRun.start(new Intent(AppRun.context(), AlarmObjListActivity.class));
		AppRun.await(() -> count(alarms).equals("1/1"));
		// Cancels object 101 at the service behind the screen. The pull must then show 0/0 instead
		// of the row still on screen.
		AlarmParameters.getInstance().objectID = 101;
		assertTrue("cancelled elsewhere", new ConnectModule(AppRun.context()).cancelAlarm());
		MainScreenTest.pull(MainScreenTest.laidOut(alarms, R.id.alarm_obj_list_view));
		AppRun.idle(2100);
		AppRun.await(() -> count(alarms).equals("0/0"));
		assertEquals("0/0", count(alarms));
	}
}
