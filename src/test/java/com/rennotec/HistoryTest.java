/*
 * Exercises the Baidu history screen in the zh-rCN locale against a tracking service started per
 * test, with the demo user logged in and the player speed reset to 4 first. history() opens the
 * screen for vehicle 101 the way the map's history link does. The helpers drag, text and overlays
 * act on wheel pickers, labels and map overlays. The tests cover the time picker and an empty
 * search, stepped and played tracks with their info window and speed toasts, opening without the
 * intent extra or without coordinates, and TimeTools keeping a picked month.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.rennotec.baidu.mapview.HistoryMapView;
import com.rennotec.hostorytrackers.HistoryTrackerPlayer;
import com.rennotec.hostorytrackers.TimeTools;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.tools.Tools;
import com.rennotec.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HistoryTest {
	TrackingService service;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		// speedTimes is static, so it is reset before each test; the speed toasts checked in the
		// track test depend on starting from 4.
		HistoryTrackerPlayer.speedTimes = 4;
		service = StandIns.tracking();
		StandIns.choose(service);
		// Every test starts logged in as the demo account.
		assertTrue(StandIns.login("demo", "demo123", false));
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** The history screen of vehicle 101, as the map screen's history link opens it. */
	static HistoryMapView history() throws Exception {
		ArrayList<Object> latest = StandIns.latest("101");
		((MApplication) AppRun.context()).oD = (LatestObjectData) latest.get(0);
		Intent intent = new Intent(AppRun.context(), HistoryMapView.class);
		intent.putExtra("selectedData", (LatestObjectData) latest.get(0));
		return (HistoryMapView) AppRun.start(intent);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags a wheel by the given number of rows (up moves to later items). */
	static void drag(WheelView wheel, int rows) {
		// The wheel is taken to show three rows, so one row is a third of its height; a wheel 300
		// px high gives 100 px rows.
		float row = wheel.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		// The press starts at the centre of the middle row (1.5 rows) and ends rows × row higher;
		// for 3 rows of 100 px that is y 150 to y -150.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row * 1.5f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, row * 1.5f - rows * row, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 10, row * 1.5f - rows * row, 0));
	}

	@Test
	public void pickerSetsTheTimeAndAnEmptyPeriodFindsNoHistory() throws Exception {
		HistoryMapView screen = history();
		Button start = (Button) screen.findViewById(R.id.start_time_btn);
		start.setText("2026-02-27 10:15:00");
		start.performClick();
		PopupWindow picker = MainScreenTest.popup();
		assertTrue(picker.isShowing());
		View content = AppRun.laidOut(picker.getContentView(), 800);
		WheelView day = (WheelView) content.findViewById(R.id.wheel_day);
		// Index 26 is the 27th day; dragging three rows would reach index 29, but the wheel must
		// stop at 27, the last day of a 28-day month.
		assertEquals(26, day.getCurrentItem());
		drag(day, 3);
		assertEquals("February has 28 days", 27, day.getCurrentItem());
		drag((WheelView) content.findViewById(R.id.wheel_hour), 2);
		content.findViewById(R.id.sel_time_ok).performClick();
		// The hour wheel moved two rows, from 10 to 12, and OK must write the day and hour picked
		// back into the button text.
		assertEquals("2026-02-28 12:15:00", start.getText().toString());

		((Button) screen.findViewById(R.id.end_time_btn)).setText("2026-03-01 00:00:00");
		// A period with no points must show not_found_history and leave the playback bar hidden.
		screen.findViewById(R.id.search_history_btn).performClick();
		AppRun.await(() -> screen.getString(R.string.not_found_history).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(screen.getString(R.string.not_found_history), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.bottomMenu).getVisibility());

		HistoryMapView again = history();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long end = format.parse(text(again, R.id.end_time_btn)).getTime();
		assertEquals("the end is now", System.currentTimeMillis(), end, 60 * 1000);
		String threeHoursBefore = format.format(new Date(end - 3 * 3600 * 1000));
		// The default start is three hours before the end with seconds set to 00: substring(0, 17)
		// keeps everything up to the colon after the minutes, so an end of 13:47:29 gives a start
		// of 10:47:00.
		assertEquals(threeHoursBefore.substring(0, 17) + "00", text(again, R.id.start_time_btn));
	}

	/**
	 * Collects the overlays of the given class from the map in his_mapView; the list is empty if
	 * none match.
	 */
	static List<Overlay> overlays(Activity a, Class<?> type) {
		List<Overlay> found = new ArrayList<Overlay>();
		for (Overlay o : ((com.baidu.mapapi.map.MapView) a.findViewById(R.id.his_mapView)).getMap().getOverlays()) {
			if (type.isInstance(o)) {
				found.add(o);
			}
		}
		return found;
	}

	@Test
	public void trackPlaysWithMarkerInfoWindowLineAndSpeedSteps() throws Exception {
		HistoryMapView screen = history();
		screen.findViewById(R.id.search_history_btn).performClick();
		AppRun.await(() -> screen.findViewById(R.id.bottomMenu).getVisibility() == View.VISIBLE);
		SeekBar seek = (SeekBar) screen.findViewById(R.id.play_seekbar);
		// The bar's maximum is 5 while the line holds six points, one for each step from 0 to 5.
		assertEquals(5, seek.getMax());
		BaiduMap map = ((com.baidu.mapapi.map.MapView) screen.findViewById(R.id.his_mapView)).getMap();

		screen.findViewById(R.id.history_next_btn).performClick();
		AppRun.idle(0);
		assertEquals(1, seek.getProgress());
		assertEquals(1, overlays(screen, Marker.class).size());
		Polyline line = (Polyline) overlays(screen, Polyline.class).get(0);
		// The whole track is drawn at once; after one step the car marker must sit on point 1.
		assertEquals(6, line.getPoints().size());
		Marker car = (Marker) overlays(screen, Marker.class).get(0);
		assertEquals(line.getPoints().get(1).longitude, car.getPosition().longitude, 1e-6);

		MapTest.layout(screen);
		View mapView = screen.findViewById(R.id.his_mapView);
		// A tap at the centre of the laid-out map must open the info window; the next step must
		// update its speed to 61 km/h and its position text.
		MapTest.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
		AppRun.idle(0);
		assertNotNull(map.getInfoWindow());
		screen.findViewById(R.id.history_next_btn).performClick();
		AppRun.idle(0);
		View window = map.getInfoWindow().getView();
		assertEquals("61 km/h", ((TextView) window.findViewById(R.id.popup_speed)).getText().toString());
		assertTrue(((TextView) window.findViewById(R.id.popup_location)).getText().toString().startsWith("N 22.53"));
		assertTrue(MainScreenTest.popup().isShowing());
		assertTrue(((TextView) MainScreenTest.popup().getContentView()).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		int[] bar = new int[2];
		seek.getLocationOnScreen(bar);
		// The time popup's window y must lie above the bar's top and within 100 dp of it.
		int y = ((WindowManager.LayoutParams) MainScreenTest.popup().getContentView().getRootView().getLayoutParams()).y;
		assertTrue("the time shows just above the bar: " + y + " vs " + bar[1], y < bar[1] && y > bar[1] - Tools.dip2px(screen, 100));
		screen.findViewById(R.id.history_next_btn).performClick();
		// Next, then previous: from step 2 to 3 and back to 2.
		screen.findViewById(R.id.history_pre_btn).performClick();
		AppRun.idle(0);
		assertEquals(2, seek.getProgress());

		// Each speed press shows the new level as a toast: one press up from the start level, then
		// two presses down.
		screen.findViewById(R.id.history_speed_up_btn).performClick();
		assertEquals(screen.getString(R.string.speed_level_6), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.history_speed_down_btn).performClick();
		screen.findViewById(R.id.history_speed_down_btn).performClick();
		assertEquals(screen.getString(R.string.speed_level_4), ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.play_btn).performClick();
		// Five seconds of play must reach the end of the track, where progress returns to 0, and
		// no second line may have been added.
		AppRun.idle(5 * 1000);
		assertEquals("played to the end", 0, seek.getProgress());
		assertEquals(1, overlays(screen, Polyline.class).size());
	}

	@Test
	public void openedWithoutTheExtraFindsTheSharedVehiclesTrackAndAPlaceWithoutCoordinatesOpens() throws Exception {
		LatestObjectData vehicle = (LatestObjectData) StandIns.latest("101").get(0);
		((MApplication) AppRun.context()).oD = vehicle;
		HistoryMapView screen = (HistoryMapView) AppRun.start(new Intent(AppRun.context(), HistoryMapView.class));
		screen.findViewById(R.id.search_history_btn).performClick();
		AppRun.await(() -> screen.findViewById(R.id.bottomMenu).getVisibility() == View.VISIBLE);
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.play_seekbar)).getMax());

		// An empty latitude gives a vehicle with no coordinates; the screen must still open, with
		// no marker.
		vehicle.mLat = "";
		HistoryMapView empty = (HistoryMapView) AppRun.start(new Intent(AppRun.context(), HistoryMapView.class));
		assertTrue(overlays(empty, Marker.class).isEmpty());
		AppRun.destroy(empty);
	}

	@Test
	public void aPickedTimeKeepsItsMonth() {
		TimeTools tools = TimeTools.getInstance();
		// getMouth is zero-based like Calendar.MONTH, so January reads 0; getNowTime then sets the
		// singleton back to the current month.
		tools.setTime("2026-01-31 08:05:09");
		assertEquals("2026-01-31 08:05:09", tools.getTime());
		assertEquals(0, tools.getMouth());
		tools.getNowTime();
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH), tools.getMouth());
	}
}
