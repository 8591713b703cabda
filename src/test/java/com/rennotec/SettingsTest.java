/*
 * Robolectric tests for the settings side of the app, each driven by clicks and touches on real
 * screens. The tests cover the server list (add, select, delete, reuse of rows), the app settings
 * toggles (keep screen on, start on boot, show server button, log off), the about page, the more
 * menu under Chinese and default resources, the emergency dial buttons and the violation screen.
 * Most assertions check both what the screen shows and what was saved, read back through fresh
 * ServersManager, SettingPreferrence or UserBak objects. The small helpers open a screen, pop the
 * next started intent, lay out a list and fake a swipe.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.baidu.mapview.MapOverlaySelActiviy;
import com.rennotec.convenientService.ConvenientActivity;
import com.rennotec.login.BootBroadcastReceiver;
import com.rennotec.login.LoginActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.Network;
import com.rennotec.login.User;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;
import com.rennotec.setting.AboutActivity;
import com.rennotec.setting.AddServer;
import com.rennotec.setting.AppSettingActivity;
import com.rennotec.setting.MCustomButton;
import com.rennotec.setting.MoreActivity;
import com.rennotec.setting.ServerListActivity;
import com.rennotec.setting.Servers;
import com.rennotec.setting.ServersManager;
import com.rennotec.setting.SettingPreferrence;
import com.rennotec.violation.ViolationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() {
		// Called before every test, so whatever an earlier test left behind passes through
		// AppRun.reset before the next test starts.
		AppRun.reset();
	}

	static Activity open(Class<? extends Activity> type) throws Exception {
		return AppRun.start(new Intent(AppRun.context(), type));
	}

	/**
	 * Pops the next intent the activity started. An explicit intent gives its target class name,
	 * an implicit one gives its action, and no intent gives null. Each call consumes one intent,
	 * so the loop in the more-menu test calls it exactly once per click.
	 */
	static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/**
	 * ListView creates child rows only when it is laid out, so getChildAt is used only on lists
	 * passed through here at the fixed size of 800.
	 */
	static ListView laidOut(ListView list) {
		return AppRun.laidOut(list, 800);
	}

	/**
	 * Sends a down event at fromX and an up event at toX 80 ms later, both at y 5, with no move
	 * events between them. swipe(row, 5, 5) acts as a tap and selects the row. swipe(row, 300,
	 * 100) is a 200-pixel drag to the left, which reveals the row's delete button.
	 */
	static void swipe(View row, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 5, 0));
	}

	@Test
	public void serverListAddsSelectsAndDeletesServers() throws Exception {
		Activity list = open(ServerListActivity.class);
		// The title bar's right button must lead to the add-server screen; the screen
		// AppRun.follow returns is checked right after.
		list.findViewById(R.id.btn_title_right).performClick();
		Activity add = AppRun.follow(list);
		assertTrue(add instanceof AddServer);
		((EditText) add.findViewById(R.id.input_server_name)).setText("office");
		// With only the name filled in, sending must show the not_null toast and leave the screen
		// open.
		add.findViewById(R.id.btn_send).performClick();
		assertEquals(add.getString(R.string.not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.input_server_addr)).setText("127.0.0.1:8080");
		add.findViewById(R.id.btn_send).performClick();
		assertTrue(add.isFinishing());
		// Waits until a fresh ServersManager reads exactly one saved server before returning to
		// the list.
		AppRun.await(() -> new ServersManager(list).getServers().size() == 1);
		AppRun.back(list);

		ListView rows = laidOut((ListView) list.findViewById(R.id.listview));
		assertEquals(1, rows.getCount());
		View row = rows.getChildAt(0);
		// A tap selects the row. The test then expects the name in User, in the userInfo
		// preferences under serverName, and the row's check mark made visible.
		swipe(row, 5, 5);
		assertEquals("office", User.getInstance().serverName);
		assertEquals("office", list.getSharedPreferences("userInfo", 0).getString("serverName", null));
		assertEquals(View.VISIBLE, row.findViewById(R.id.server_selected).getVisibility());
		assertEquals("http://127.0.0.1:8080/iGPSEN/AppService.asmx", Network.getURL(list));

		View delete = row.findViewById(R.id.del);
		// The delete button stays hidden until the row is dragged 200 pixels to the left.
		assertEquals(View.GONE, delete.getVisibility());
		swipe(row, 300, 100);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting must remove the server both from storage and from the adapter the list shows.
		assertEquals(0, new ServersManager(list).getServers().size());
		assertEquals(0, rows.getAdapter().getCount());

		// Saves two servers straight through ServersManager, each awaited by name, so the list
		// then holds a and then b.
		for (String name : new String[] { "a", "b" }) {
			Servers server = new Servers();
			server.serverName = name;
			server.serverAdd = "127.0.0.1:80";
			new ServersManager(list).addServer(server);
			AppRun.await(() -> new ServersManager(list).getServers().toString().contains(name));
		}
		AppRun.back(list);
		laidOut(rows);
		// Reveals and deletes the first row, which is server a.
		swipe(rows.getChildAt(0), 300, 100);
		rows.getChildAt(0).findViewById(R.id.del).performClick();
		// Laying out again binds the remaining server b, possibly into a row view that was used
		// before. The assertions check that the bound view carries no leftover check mark and no
		// visible delete button.
		View reused = laidOut(rows).getChildAt(0);
		assertEquals("b", ((TextView) reused.findViewById(R.id.server_name)).getText().toString());
		assertEquals("the row shown again is not the chosen one", View.GONE, reused.findViewById(R.id.server_selected).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.del).getVisibility());
	}

	@Test
	public void keepScreenOnHoldsTheWakeLockAndSavesEachTap() throws Exception {
		Activity settings = open(AppSettingActivity.class);
		MCustomButton light = (MCustomButton) settings.findViewById(R.id.light_btn);
		// Each tap flips isLight and saves it at once. The first tap gives false with the checkout
		// icon, and the second gives true with the checkin icon.
		light.performClick();
		assertFalse(new SettingPreferrence(settings).readSettingFromFile().isLight);
		assertEquals(R.drawable.setting_checkout_icon, shadowOf(light.endImage.getDrawable()).getCreatedFromResId());
		light.performClick();
		assertTrue(new SettingPreferrence(settings).readSettingFromFile().isLight);
		assertEquals(R.drawable.setting_checkin_icon, shadowOf(light.endImage.getDrawable()).getCreatedFromResId());
		// The lock is read after the setting is back on. The latest wake lock ShadowPowerManager
		// saw must be held, and the third tap must release that same lock.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		light.performClick();
		assertFalse(lock.isHeld());
		// Destroying the screen must remove it from MApplication's activities list.
		AppRun.destroy(settings);
		assertFalse(((MApplication) AppRun.context()).activities.contains(settings));
	}

	@Test
	public void startOnBootOpensTheLoginScreenOnlyWhileSet() throws Exception {
		Activity settings = open(AppSettingActivity.class);
		Intent boot = new Intent("android.intent.action.BOOT_COMPLETED");
		// Before the setting is switched on, a boot broadcast must start nothing.
		new BootBroadcastReceiver().onReceive(AppRun.context(), boot);
		assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
		settings.findViewById(R.id.auto_start_btn).performClick();
		assertTrue(new SettingPreferrence(settings).readSettingFromFile().isAutoStart);
		// Exactly one receiver in the package must answer BOOT_COMPLETED, as the package manager
		// reports it from the manifest.
		assertEquals(1, AppRun.context().getPackageManager().queryBroadcastReceivers(boot, 0).size());
		new BootBroadcastReceiver().onReceive(AppRun.context(), boot);
		// The started intent is read from the application, because AppRun.context() is the
		// MApplication and the receiver starts the activity from it.
		Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void showServerButtonShowsTheLoginScreensServerRow() throws Exception {
		Activity login = AppRun.launch();
		// The server row of the login screen, the view called parent, starts hidden.
		assertEquals(View.GONE, login.findViewById(R.id.parent).getVisibility());
		Activity settings = open(AppSettingActivity.class);
		// The login screen stays alive while the settings screen is open. Each tap on
		// server_set_btn must show or hide its row at once, without restarting the login screen.
		settings.findViewById(R.id.server_set_btn).performClick();
		assertTrue(new SettingPreferrence(settings).readSettingFromFile().isShowServerBtn);
		assertEquals(View.VISIBLE, login.findViewById(R.id.parent).getVisibility());
		settings.findViewById(R.id.server_set_btn).performClick();
		assertEquals(View.GONE, login.findViewById(R.id.parent).getVisibility());
	}

	@Test
	public void logOffClosesEveryScreenAndTheNextStartSkipsAutoLogin() throws Exception {
		// Saves a user first, so a later launch would log in automatically unless log-off has
		// marked the account.
		User.getInstance().UserName = "demo";
		User.getInstance().UserPwd = "demo123";
		new UserBak(AppRun.context()).writeUserInfoToFile();
		Activity login = open(LoginActivity.class);
		Activity settings = open(AppSettingActivity.class);
		// Log-off must finish every open screen, including the login screen opened earlier. It
		// must also start LoginActivity again and set isUnregist in the saved user info.
		settings.findViewById(R.id.setting_off_btn).performClick();
		assertTrue(login.isFinishing());
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), started(settings));
		assertTrue(new UserBak(settings).readUserInfoFromFile().isUnregist);
		// Getting LoginActivity back from launch shows that the saved credentials were not used to
		// log in.
		assertTrue("no auto-login", AppRun.launch() instanceof LoginActivity);
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() throws Exception {
		Activity settings = open(AppSettingActivity.class);
		settings.findViewById(R.id.more_about).performClick();
		Activity about = AppRun.follow(settings);
		assertTrue(about instanceof AboutActivity);
		String text = ((TextView) about.findViewById(R.id.page_text)).getText().toString();
		// The page text is passed as the failure message, so a failing run prints it. The text
		// must contain both the app name and 1.0.
		assertTrue(text, text.contains(about.getString(R.string.app_name)) && text.contains("1.0"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void moreMenuListsItsRowsAndOpensEachScreen() throws Exception {
		Activity more = open(MoreActivity.class);
		ListView rows = laidOut((ListView) more.findViewById(R.id.more_list_view));
		assertEquals(4, rows.getCount());
		View first = rows.getChildAt(0);
		// This is the label expected on the first row, the row that opens AppSettingActivity.
		assertEquals("设置", ((TextView) first.findViewById(R.id.more_item_name)).getText().toString());
		assertEquals(R.drawable.more_set, shadowOf(((ImageView) first.findViewById(R.id.more_item_icon)).getDrawable()).getCreatedFromResId());
		Class<?>[] screens = { AppSettingActivity.class, AboutActivity.class, MapOverlaySelActiviy.class, ConvenientActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// Clicks row i with position and id i. Each click must start the screen at the same
			// index of screens, and started pops that one intent.
			rows.performItemClick(rows.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), started(more));
		}
		// Starts the map screen on its own to check that its title is the baidu_map string.
		Activity map = AppRun.start(new Intent(more, MapOverlaySelActiviy.class));
		assertEquals(more.getString(R.string.baidu_map), ((TextView) map.findViewById(R.id.page_text)).getText().toString());
	}

	@Test
	public void englishMoreMenuHasSettingsAndAbout() throws Exception {
		Activity more = open(MoreActivity.class);
		// With default resources the menu has only two rows, against four under zh-rCN.
		assertEquals(2, ((ListView) more.findViewById(R.id.more_list_view)).getCount());
	}

	@Test
	public void convenienceButtonsHandTheNumbersToTheDialer() throws Exception {
		Activity services = open(ConvenientActivity.class);
		// Buttons and numbers are paired by index: the first button must dial 110, and so on up to
		// 122.
		int[] buttons = { R.id.dia_helpnumber_btn, R.id.dia_firenumber_btn, R.id.dia_emergencynumber_btn, R.id.dia_trafficnumber_btn };
		String[] numbers = { "110", "119", "120", "122" };
		for (int i = 0; i < buttons.length; i++) {
			services.findViewById(buttons[i]).performClick();
			Intent dial = shadowOf(services).getNextStartedActivity();
			// Each click must hand the number to the dialer with ACTION_DIAL and a tel: URI,
			// rather than placing the call itself.
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:" + numbers[i], dial.getData().toString());
		}
		// The title bar's left button must close the screen.
		services.findViewById(R.id.btn_title_left).performClick();
		assertTrue(services.isFinishing());
	}

	@Test
	public void violationScreenOpensAndCloses() throws Exception {
		Activity violation = open(ViolationActivity.class);
		// The title bar must show the violation string.
		assertEquals(violation.getString(R.string.violation), ((TextView) violation.findViewById(R.id.tv_top_title)).getText().toString());
		violation.findViewById(R.id.btn_title_left).performClick();
		assertTrue(violation.isFinishing());
	}
}
