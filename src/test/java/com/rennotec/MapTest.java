/*
 * Drives the app's map screens through Robolectric and checks what a user would see on the Baidu
 * map. Each test starts from a reset app state and a freshly chosen tracking service, which
 * tearDown stops. The tests then open a screen either through a plate login or through accountMap,
 * which puts a vehicle list on the application first. They act through clicks, synthetic taps and
 * idle time, and read the outcome back from overlays, views, toasts, popups, dialogs and started
 * intents. The small static helpers are shared: map and markers read the map, tap and layout drive
 * touches, and MainScreenTest supplies the current popup.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.rennotec.baidu.mapview.CMapActivity;
import com.rennotec.baidu.mapview.CPoiOverlay;
import com.rennotec.baidu.mapview.HistoryMapView;
import com.rennotec.baidu.mapview.RefreshBak;
import com.rennotec.baidu.mapview.SearchNearByActivity;
import com.rennotec.baidu.mapview.SearchNearByPopupWindow;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.VehicleTabActivity;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.TrackingService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MapTest {
	/**
	 * Created in setUp for every test and stopped in tearDown, so no test inherits a running
	 * service from the one before.
	 */
	TrackingService service;

	@Before
	public void setUp() throws Exception {
		// Reset comes before the service is created and chosen, so each test starts from the same
		// app state.
		AppRun.reset();
		service = StandIns.tracking();
		StandIns.choose(service);
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** The map screen of several vehicles, as an account's list opens it. */
	static CMapActivity accountMap(String ids) throws Exception {
		// The false flag marks an account login rather than a plate login, which is what the plate
		// tests pass true for.
		assertTrue(StandIns.login("demo", "demo123", false));
		new UserBak(AppRun.context()).writeIsCarLoginFile(false);
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		// The vehicle list and the one-vehicle flag are set on the application before the activity
		// starts, so the screen finds them when it is created.
		app.objs = StandIns.latest(ids);
		app.isOneObj = false;
		return (CMapActivity) AppRun.start(new Intent(app, CMapActivity.class));
	}

	static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Keeps only the Marker overlays, in the order the map lists them; callers compare
	 * markers.get(0) with the first vehicle, so they rely on that order.
	 */
	static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Marker) {
				markers.add((Marker) o);
			}
		}
		return markers;
	}

	/**
	 * Sends a down and an up at the same point, sharing one down time and 50 ms apart, so the view
	 * sees a single short tap rather than a drag or a long press.
	 */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Lays out the whole decor view so that the strip cells and the map view have real sizes
	 * before the pixel coordinates for taps are computed from them.
	 */
	static void layout(Activity a) {
		AppRun.laidOut(a.getWindow().getDecorView(), 800);
	}

	@Test
	public void plateModeTabsSwapTheirIconsAndBackTwiceExits() throws Exception {
		// The true flag logs in by plate, and the first tab is then expected to host CMapActivity.
		assertTrue(StandIns.login("粤B12345", "123456", true));
		VehicleTabActivity tabs = (VehicleTabActivity) AppRun.start(new Intent(AppRun.context(), VehicleTabActivity.class));
		TabHost host = tabs.getTabHost();
		assertEquals(CMapActivity.class.getName(), shadowOf(shadowOf(host).getSpecByTag("A_TAB")).getContentAsIntent().getComponent().getClassName());
		RadioButton alarm = (RadioButton) tabs.findViewById(R.id.radio_alarm);
		RadioButton map = (RadioButton) tabs.findViewById(R.id.radio_map);
		// Checking a radio button switches the tab, and the test expects the chosen button's top
		// drawable to become its selected icon while the others show their normal icon.
		alarm.setChecked(true);
		assertEquals("B_TAB", host.getCurrentTabTag());
		assertEquals(R.drawable.alarm_sel, shadowOf(alarm.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.map_nor, shadowOf(map.getCompoundDrawables()[1]).getCreatedFromResId());
		((RadioButton) tabs.findViewById(R.id.radio_more)).setChecked(true);
		assertEquals("C_TAB", host.getCurrentTabTag());
		// After moving on to the third tab, the alarm button must have reverted to its normal
		// icon.
		assertEquals(R.drawable.alarm_nor, shadowOf(alarm.getCompoundDrawables()[1]).getCreatedFromResId());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press must only show the press-again toast, and only the second one may
		// exit.
		assertFalse(AppRun.exits(() -> tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals(tabs.getString(R.string.click_once_again), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.exits(() -> tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
	}

	@Test
	public void markersStripAndInfoWindowOfTheChosenVehicle() throws Exception {
		CMapActivity screen = accountMap("101, 102, 103");
		BaiduMap map = map(screen);
		List<Marker> markers = markers(map);
		assertEquals(3, markers.size());
		LatestObjectData first = (LatestObjectData) ((MApplication) screen.getApplication()).objs.get(0);
		// The expected position is built from the stored latitude and longitude strings passed
		// through Tools.correctGeopoint, and the marker must match it within 1e-9.
		LatLng corrected = Tools.correctGeopoint(new LatLng(Double.parseDouble(first.mLat), Double.parseDouble(first.mLon)));
		assertEquals(corrected.latitude, markers.get(0).getPosition().latitude, 1e-9);
		assertTrue("BD-09 is offset from GPS", Math.abs(corrected.longitude - 114.0579) > 0.005);
		assertEquals("a 90 degree turn swaps the icon's sides", 32, markers.get(0).getIcon().getBitmap().getHeight());
		assertEquals(3, ((GridView) screen.findViewById(R.id.obj_gridView)).getAdapter().getCount());

		GridView strip = (GridView) screen.findViewById(R.id.obj_gridView);
		layout(screen);
		// The expected cell width is 70 dp converted to pixels for this screen's density.
		int cell = (int) Tools.dip2px(screen, 70);
		assertEquals(3, strip.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(cell, strip.getChildAt(i).getWidth());
			// Each cell's left edge must equal the right edge of the cell before it, so the three
			// cells sit side by side in one row.
			assertEquals("cell " + i + " stands beside the one before", i == 0 ? 0 : strip.getChildAt(i - 1).getRight(), strip.getChildAt(i).getLeft());
		}
		assertEquals("粤B34567", ((TextView) strip.getChildAt(2).findViewById(R.id.grid_item_name)).getText().toString());
		// A tap at x = 2.5 × cell falls halfway across the span [2 × cell, 3 × cell), which is the
		// third cell (index 2); the map is then expected to centre on the third vehicle's
		// corrected position.
		tap(strip, 2.5f * cell, strip.getHeight() / 2f);
		AppRun.idle(500);
		LatestObjectData third = (LatestObjectData) ((MApplication) screen.getApplication()).objs.get(2);
		assertEquals(Tools.correctGeopoint(new LatLng(Double.parseDouble(third.mLat), Double.parseDouble(third.mLon))).longitude,
				map.getMapStatus().target.longitude, 1e-9);

		layout(screen);
		MapView view = (MapView) screen.findViewById(R.id.bmapView);
		// Because the map is now centred on the third vehicle, a tap at the middle of the map view
		// hits that vehicle's marker and opens its info window.
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		AppRun.idle(0);
		assertNotNull(map.getInfoWindow());
		View window = map.getInfoWindow().getView();
		assertEquals("粤B34567", ((TextView) window.findViewById(R.id.object_number)).getText().toString());
		assertEquals("点火行驶", ((TextView) window.findViewById(R.id.popup_condition)).getText().toString());
		assertEquals("12 km/h", ((TextView) window.findViewById(R.id.popup_speed)).getText().toString());
		assertEquals("5021.7 km", ((TextView) window.findViewById(R.id.popup_mile)).getText().toString());
		assertTrue(((TextView) window.findViewById(R.id.popup_location)).getText().toString().startsWith("N 22.5"));
		assertEquals(View.VISIBLE, window.findViewById(R.id.cancel_alarm_btn).getVisibility());

		int toasts = ShadowToast.shownToastCount();
		// Changing the chosen vehicle's ID in place lets the same button be tried first with a
		// non-numeric ID and then with a numeric one.
		LatestObjectData chosen = (LatestObjectData) screen.objs.get(2);
		chosen.mObjectID = "B34567";
		window.findViewById(R.id.cancel_alarm_btn).performClick();
		// The toast count taken just before the click must be unchanged.
		assertEquals("an ID that is no number cancels nothing", toasts, ShadowToast.shownToastCount());
		chosen.mObjectID = "103";
		window.findViewById(R.id.cancel_alarm_btn).performClick();
		assertEquals(screen.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		// After a successful cancel the button is expected to be hidden.
		assertEquals(View.GONE, window.findViewById(R.id.cancel_alarm_btn).getVisibility());

		window.findViewById(R.id.more_info_iv).performClick();
		// The details popup appears asynchronously, so the test waits until it exists and is
		// showing.
		AppRun.await(() -> MainScreenTest.popup() != null && MainScreenTest.popup().isShowing());
		assertEquals("王强", ((TextView) MainScreenTest.popup().getContentView().findViewById(R.id.obj_owner)).getText().toString());

		// Keeps the first list entry so that replacement of the list by a refresh can be detected
		// by identity.
		Object shown = screen.objs.get(0);
		window.findViewById(R.id.close_pop_window).performClick();
		// Idles 31 s of clock time and then waits until the list's first entry is a new object.
		AppRun.idle(31000);
		AppRun.await(() -> screen.objs.get(0) != shown);
		// Identity rather than equality proves that the strip's adapter serves the new list
		// objects.
		assertTrue("the strip shows the refreshed list", strip.getAdapter().getItem(0) == screen.objs.get(0));
		assertNull("a closed window stays closed", map.getInfoWindow());

		// The window's view is still held after it has closed, and its history button must still
		// start HistoryMapView with the chosen vehicle passed as the selectedData extra.
		window.findViewById(R.id.history_btn).performClick();
		Intent history = shadowOf(screen).getNextStartedActivity();
		assertEquals(HistoryMapView.class.getName(), history.getComponent().getClassName());
		assertEquals("粤B34567", ((LatestObjectData) history.getSerializableExtra("selectedData")).mObjectName);
	}

	@Test
	public void statusBarCountsDownRefreshesAndKeepsTheChosenPeriod() throws Exception {
		assertTrue(StandIns.login("粤B12345", "123456", true));
		CMapActivity screen = (CMapActivity) AppRun.start(new Intent(AppRun.context(), CMapActivity.class));
		BaiduMap map = map(screen);
		// With a plate login the screen loads its single vehicle by itself, so the test waits for
		// one marker.
		AppRun.await(() -> markers(map).size() == 1);
		assertEquals(1, markers(map).size());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_title_left).getVisibility());
		TextView countdown = (TextView) screen.findViewById(R.id.top_bar_refreshtime_tv);
		AppRun.idle(1500);
		// After 1.5 s the countdown must still be above 20, and five more seconds must lower it by
		// exactly 5.
		int before = Integer.parseInt(countdown.getText().toString());
		assertTrue(before > 20);
		AppRun.idle(5000);
		assertEquals(before - 5, Integer.parseInt(countdown.getText().toString()));

		screen.findViewById(R.id.rl_refresh_time).performClick();
		PopupWindow periods = MainScreenTest.popup();
		assertTrue(periods.isShowing());
		android.view.ViewGroup list = (android.view.ViewGroup) periods.getContentView();
		((Button) list.getChildAt(0)).performClick();
		assertEquals(10, new RefreshBak(screen).readRefreshCount());
		assertFalse(periods.isShowing());
		// Clearing the map removes the marker, so a marker that comes back afterwards proves that
		// a refresh ran.
		map.clear();
		AppRun.idle(26000);
		AppRun.await(() -> markers(map).size() == 1);
		assertEquals("refreshed", 1, markers(map).size());
		AppRun.idle(3000);
		// Three seconds after that refresh the countdown must be at most 10, which shows that the
		// newly chosen period is in use.
		assertTrue(Integer.parseInt(countdown.getText().toString()) <= 10);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertFalse(AppRun.exits(() -> screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertEquals(screen.getString(R.string.click_once_again), ShadowToast.getTextOfLatestToast());
		assertTrue(AppRun.exits(() -> screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
	}

	@Test
	public void aVehicleWithoutAFixOrNoVehicleAtAllStillOpensTheMap() throws Exception {
		// The single vehicle's latitude is then blanked and the screen reopened; after that the
		// list is emptied and the screen opened again, and neither start may fail.
		accountMap("101");
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		((LatestObjectData) app.objs.get(0)).mLat = "";
		assertNotNull(AppRun.start(new Intent(app, CMapActivity.class)));
		app.objs = new ArrayList<Object>();
		assertNotNull(AppRun.start(new Intent(app, CMapActivity.class)));
	}

	@Test
	public void trafficSatelliteAndZoomButtons() throws Exception {
		CMapActivity screen = accountMap("101");
		BaiduMap map = map(screen);
		screen.findViewById(R.id.traffic_btn).performClick();
		assertTrue(map.isTrafficEnabled());
		screen.findViewById(R.id.traffic_btn).performClick();
		assertFalse(map.isTrafficEnabled());
		screen.findViewById(R.id.satellite_btn).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
		// Two presses made before any location fix must leave the my-location layer disabled.
		screen.findViewById(R.id.mylocation_btn).performClick();
		screen.findViewById(R.id.mylocation_btn).performClick();
		assertFalse("pressed again before a fix", map.isMyLocationEnabled());
		float zoom = map.getMapStatus().zoom;
		screen.findViewById(R.id.zoom_in_btn).performClick();
		// One press of zoom in raises the zoom by exactly 1; six more presses must reach the
		// maximum-zoom toast, and twenty zoom-out presses the minimum-zoom toast.
		assertEquals(zoom + 1, map.getMapStatus().zoom, 0);
		for (int i = 0; i < 6; i++) {
			screen.findViewById(R.id.zoom_in_btn).performClick();
		}
		assertEquals("已达到最大缩放级别", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 20; i++) {
			screen.findViewById(R.id.zoom_out_btn).performClick();
		}
		assertEquals("已达到最小缩放级别", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myLocationBubbleLeadsToTheDrivingRoute() throws Exception {
		CMapActivity screen = accountMap("101");
		LocationManager lm = (LocationManager) screen.getSystemService(android.content.Context.LOCATION_SERVICE);
		// Enables the GPS provider and feeds it a fix, so that the my-location press has a
		// position to centre on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(114.08);
		fix.setAccuracy(15);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		screen.findViewById(R.id.mylocation_btn).performClick();
		AppRun.idle(0);
		BaiduMap map = map(screen);
		assertTrue(map.isMyLocationEnabled());
		// The latitude is expected unchanged at 22.55, within 1e-9.
		assertEquals(22.55, map.getMapStatus().target.latitude, 1e-9);
		View bubble = screen.findViewById(R.id.ll_search_route);
		assertNotNull(bubble);
		bubble.performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) choose.findViewById(R.id.tv_cur_loc)).getText().toString().contains("22.55"));
		choose.findViewById(R.id.tv_baidu_navi).performClick();
		// With the Baidu Maps client not installed, the navigation choice is expected only to show
		// a toast.
		assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
		bubble.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_seek_target).performClick();
		AppRun.idle(0);
		// The loop keeps the last Polyline among the overlays, and its first point must be the fix
		// while its second must be the vehicle marker.
		Polyline route = null;
		for (Overlay o : map.getOverlays()) {
			if (o instanceof Polyline) {
				route = (Polyline) o;
			}
		}
		assertNotNull(route);
		assertEquals(22.55, route.getPoints().get(0).latitude, 1e-9);
		assertEquals(markers(map).get(0).getPosition().latitude, route.getPoints().get(1).latitude, 1e-9);
	}

	@Test
	public void nearbySearchReturnsTheChosenCategoryOrKeyword() throws Exception {
		// A plain activity calls the search screen for a result, so the result code and intent the
		// search screen sets can be read.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		caller.startActivityForResult(new Intent(caller, SearchNearByActivity.class), 1);
		SearchNearByActivity search = (SearchNearByActivity) AppRun.start(shadowOf(caller).getNextStartedActivity());
		search.findViewById(R.id.hotel_btn).performClick();
		// A category button finishes with result code 20 and the category under HOTEL, while a
		// typed keyword submitted with the search action gives 30 and the keyword under OTHER.
		assertEquals(20, shadowOf(search).getResultCode());
		assertEquals("酒店", shadowOf(search).getResultIntent().getStringExtra(SearchNearByActivity.HOTEL));
		assertTrue(search.isFinishing());
		SearchNearByActivity typed = (SearchNearByActivity) AppRun.start(new Intent(caller, SearchNearByActivity.class));
		EditText keyword = (EditText) typed.findViewById(R.id.search_nearby_et);
		keyword.setText("加油站");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(30, shadowOf(typed).getResultCode());
		assertEquals("加油站", shadowOf(typed).getResultIntent().getStringExtra(SearchNearByActivity.OTHER));

		final String[] chosen = new String[1];
		// The popup reports the chosen category through its callback; a one-element array lets the
		// lambda store the value it receives.
		SearchNearByPopupWindow popup = new SearchNearByPopupWindow(caller, item -> chosen[0] = item);
		popup.getContentView().findViewById(R.id.taxi_btn).performClick();
		assertEquals("出租车", chosen[0]);
	}

	@Test
	public void poiOverlayTellsThePlaceTappedAndAsksForItsDetails() throws Exception {
		CMapActivity screen = accountMap("101");
		BaiduMap map = map(screen);
		// Clearing the map first leaves the POI marker as the only overlay under the tap.
		map.clear();
		PoiInfo poi = new PoiInfo();
		poi.uid = "p1";
		poi.name = "海岸城";
		poi.address = "文心五路";
		// The POI is placed at the current map centre so that a tap at the middle of the view hits
		// it.
		poi.location = map.getMapStatus().target;
		poi.hasCaterDetails = true;
		PoiSearch search = PoiSearch.newInstance();
		CPoiOverlay overlay = new CPoiOverlay(map, screen, search);
		overlay.setData(new PoiResult(Arrays.asList(poi)));
		overlay.addToMap();
		map.setOnMarkerClickListener(overlay);
		layout(screen);
		MapView view = (MapView) screen.findViewById(R.id.bmapView);
		tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		// The tap must toast the name and address joined by a comma, and must request details
		// once, for uid p1.
		assertEquals("海岸城,文心五路", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("p1"), search.detailRequests);
	}
}
