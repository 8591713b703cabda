/*
 * Drives the Google map screen and the Google history screen under Robolectric with native
 * graphics. Each test runs against a tracking service and a geocoding HTTP server on port 80, both
 * started in setUp and stopped in tearDown. The first test checks the markers for three vehicles,
 * location listeners across pause and resume, the vehicle strip, marker popups with speed and
 * address, and the alarm, history, traffic and satellite buttons. The second covers plate login
 * with one vehicle and double back, and the third covers history playback along a red polyline.
 * The helpers map and mapView look up a map fragment by id, giving GoogleMap state and a view to
 * tap.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.rennotec.google.mapview.GoogleHistoryMapView;
import com.rennotec.google.mapview.GoogleMapActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.objectlist.LatestObjectData;
import com.rennotec.tools.GpsCorrect;
import com.rennotec.tools.Tools;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.GeocodeServer;
import standin.TrackingService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleMapTest {
	/**
	 * Built fresh in every setUp and stopped in tearDown.
	 */
	TrackingService service;
	/**
	 * Bound to port 80 on the loopback interface; it must be stopped after each test or the next
	 * setUp cannot bind the port again.
	 */
	HttpServer geocoder;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		service = StandIns.tracking();
		StandIns.choose(service);
		// Backlog 0 means the system default; create throws if another server, such as
		// MainScreenTest.port80, still holds port 80.
		geocoder = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		GeocodeServer.serve(geocoder);
		geocoder.start();
	}

	@After
	public void tearDown() {
		service.stop();
		// A delay of 0 closes the server at once and frees port 80.
		geocoder.stop(0);
	}

	/**
	 * Throws ClassCastException if the fragment under id is not a SupportMapFragment, and
	 * NullPointerException if no fragment has that id.
	 */
	static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	/**
	 * The fragment's root view, used as the tap target and searched for info-window views.
	 */
	static View mapView(android.support.v4.app.FragmentActivity a, int id) {
		return a.getSupportFragmentManager().findFragmentById(id).getView();
	}

	@Test
	public void markersPopupWithAddressAndTheMapButtons() throws Exception {
		assertTrue(StandIns.login("demo", "demo123", false));
		new UserBak(AppRun.context()).writeIsCarLoginFile(false);
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		// Three vehicle ids give the three markers counted below, in this order, so the third has
		// title 103.
		app.objs = StandIns.latest("101, 102, 103");
		app.isOneObj = false;
		GoogleMapActivity screen = (GoogleMapActivity) AppRun.start(new Intent(app, GoogleMapActivity.class));
		GoogleMap map = map(screen, R.id.map);
		assertEquals(3, map.getMarkers().size());
		Marker third = map.getMarkers().get(2);
		assertEquals("103", third.getTitle());
		// The marker sits at the transformed position, so the expected longitude is
		// GpsCorrect.transform of the raw fix, not the raw 114.0223.
		assertEquals(GpsCorrect.transform(new LatLng(22.5305, 114.0223)).longitude, third.getPosition().longitude, 1e-9);
		assertEquals(270f, third.getRotation(), 0);
		assertTrue("the name is drawn under the icon", third.getIcon().getBitmap().getHeight() > 32);
		AppRun.idle(0);
		LocationManager lm = (LocationManager) screen.getSystemService(android.content.Context.LOCATION_SERVICE);
		assertFalse("the location client asks for fixes", shadowOf(lm).getLocationUpdateListeners().isEmpty());
		AppRun.controller(screen).pause();
		assertTrue("and stops while paused", shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// Resume is followed by an idle step, as the first start was, before the listeners are
		// checked again.
		AppRun.controller(screen).resume();
		AppRun.idle(0);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		MapTest.layout(screen);
		GridView strip = (GridView) screen.findViewById(R.id.obj_gridView);
		// Cell width in pixels; every cell must be this wide and all cells must share the first
		// cell's top, one row.
		int cell = (int) Tools.dip2px(screen, 70);
		assertEquals(3, strip.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(cell, strip.getChildAt(i).getWidth());
			assertEquals(strip.getChildAt(0).getTop(), strip.getChildAt(i).getTop());
		}
		// Cells 0 and 2 must be two cell widths apart; the delta of 10 px absorbs the list
		// selector's padding.
		assertEquals("the cells stand side by side (the list selector's padding aside)", 2 * cell, strip.getChildAt(2).getLeft() - strip.getChildAt(0).getLeft(), 10);
		// x = 1.5 cells falls in the middle of the second cell (index 1), so the popup and camera
		// checked next refer to app.objs.get(1).
		MapTest.tap(strip, 1.5f * cell, strip.getHeight() / 2f);
		AppRun.idle(500);
		assertTrue(MainScreenTest.popup().isShowing());
		assertEquals("粤B23456", ((TextView) MainScreenTest.popup().getContentView().findViewById(R.id.object_number)).getText().toString());
		LatestObjectData second = (LatestObjectData) app.objs.get(1);
		// The camera is expected on the transformed fix of that second vehicle, not its raw
		// coordinates.
		assertEquals(GpsCorrect.transform(new LatLng(Double.parseDouble(second.mLat), Double.parseDouble(second.mLon))).latitude, map.getCameraTarget().latitude, 1e-9);

		// Centring the third marker at zoom 12 puts it under the view's centre, where the
		// following tap lands.
		map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(third.getPosition(), 12));
		MapTest.layout(screen);
		View view = mapView(screen, R.id.map);
		MapTest.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
		PopupWindow popup = MainScreenTest.popup();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("粤B34567", ((TextView) content.findViewById(R.id.object_number)).getText().toString());
		assertEquals("12 km/h", ((TextView) content.findViewById(R.id.popup_speed)).getText().toString());
		TextView address = (TextView) content.findViewById(R.id.popup_location);
		// Waits until the address text ends with E, then compares its start with the third
		// vehicle's latitude, 22.5305.
		AppRun.await(() -> address.getText().toString().endsWith("E"));
		assertTrue(address.getText().toString(), address.getText().toString().startsWith("22.5"));

		// Cancelling the alarm must show cancel_success and hide the button; the history button
		// must then start GoogleHistoryMapView.
		content.findViewById(R.id.cancel_alarm_btn).performClick();
		assertEquals(screen.getString(R.string.cancel_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, content.findViewById(R.id.cancel_alarm_btn).getVisibility());
		content.findViewById(R.id.history_btn).performClick();
		assertEquals(GoogleHistoryMapView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.traffic_btn).performClick();
		assertTrue(map.isTrafficEnabled());
		screen.findViewById(R.id.satellite_btn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
	}

	@Test
	public void plateModeRefreshesItsVehicleAndBackTwiceExits() throws Exception {
		// Plate login with the car flag true; the screen is expected to end up with one marker,
		// titled 101.
		assertTrue(StandIns.login("粤B12345", "123456", true));
		GoogleMapActivity screen = (GoogleMapActivity) AppRun.start(new Intent(AppRun.context(), GoogleMapActivity.class));
		GoogleMap map = map(screen, R.id.map);
		AppRun.await(() -> map.getMarkers().size() == 1);
		assertEquals("101", map.getMarkers().get(0).getTitle());
		screen.findViewById(R.id.object_btn).performClick();
		// object_btn must centre the camera on that vehicle's transformed fix, 22.5431 / 114.0579.
		assertEquals(GpsCorrect.transform(new LatLng(22.5431, 114.0579)).latitude, map.getCameraTarget().latitude, 1e-9);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press must not exit and an immediate second one must.
		assertFalse(AppRun.exits(() -> screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
		assertTrue(AppRun.exits(() -> screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)));

		// With the service stopped, a fresh screen gets no answer; its object button must still
		// take a click.
		service.stop();
		GoogleMapActivity unanswered = (GoogleMapActivity) AppRun.start(new Intent(AppRun.context(), GoogleMapActivity.class));
		assertTrue("a tap before the first answer is ignored", unanswered.findViewById(R.id.object_btn).performClick());
	}

	@Test
	public void historyPlaysARedLineThatTheCameraFollows() throws Exception {
		assertTrue(StandIns.login("demo", "demo123", false));
		MApplication app = (MApplication) RuntimeEnvironment.getApplication();
		// oD and HistoryParameters.objectID both name vehicle 101 before the screen starts; the
		// screen shows one marker for it.
		app.oD = (LatestObjectData) StandIns.latest("101").get(0);
		com.rennotec.parameter.HistoryParameters.getInstance().objectID = 101;
		GoogleHistoryMapView screen = (GoogleHistoryMapView) AppRun.start(new Intent(app, GoogleHistoryMapView.class));
		GoogleMap map = map(screen, R.id.google_history_map);
		assertEquals(1, map.getMarkers().size());
		screen.findViewById(R.id.search_history_btn).performClick();
		AppRun.await(() -> screen.findViewById(R.id.bottomMenu).getVisibility() == View.VISIBLE);
		// The bar's maximum is 5 for the track the service returns.
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.play_seekbar)).getMax());
		MapTest.layout(screen);
		// Three next presses move from point 0 to point 3, so the line must hold points 0 to 3
		// (four points) with the marker on the last.
		for (int i = 0; i < 3; i++) {
			screen.findViewById(R.id.history_next_btn).performClick();
		}
		AppRun.idle(0);
		assertEquals(1, map.getMarkers().size());
		Polyline line = map.getPolylines().get(0);
		assertEquals(4, line.getPoints().size());
		assertEquals(Color.RED, line.getColor());
		assertEquals(line.getPoints().get(3).latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		boolean followed = false;
		// Point 0 is left out; the camera must match the latitude of at least one later point.
		for (LatLng point : line.getPoints().subList(1, 4)) {
			followed |= Math.abs(point.latitude - map.getCameraTarget().latitude) < 1e-9;
		}
		assertTrue("the camera moved to a point that left the view", followed);

		View view = mapView(screen, R.id.google_history_map);
		// Projecting the marker's position to screen pixels aims the tap at the marker itself.
		android.graphics.Point p = map.getProjection().toScreenLocation(map.getMarkers().get(0).getPosition());
		MapTest.tap(view, p.x, p.y);
		AppRun.idle(0);
		TextView address = (TextView) findById(view, R.id.history_popup_location);
		assertNotNull("the info window shows", address);
		// Waits for the address as in the first test; it must start with 22.53, and the speed must
		// read 44 km/h for the point reached.
		AppRun.await(() -> address.getText().toString().endsWith("E"));
		assertTrue(address.getText().toString().startsWith("22.53"));
		assertEquals("44 km/h", ((TextView) findById(view, R.id.history_popup_speed)).getText().toString());
	}

	/**
	 * Searches the map's view tree; findViewById returns null when the info window's view is not
	 * in it.
	 */
	static View findById(View root, int id) {
		return root.findViewById(id);
	}
}
