/*
 * Covers the login flow against a tracking service started per test. It checks adding a server
 * through the settings screens, account and plate logins, failure dialogs, auto-login from the
 * welcome screen, the password eye, the server drop-down, defense and alarm requests, and the
 * error mail. The class runs under MailRunner so that GreenMail can serve SMTP on port 25 in the
 * last test. setUp does not select the service: each test that sends requests calls
 * StandIns.choose itself, while the first test registers the service's port through the server
 * screens instead.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rennotec.login.LoginActivity;
import com.rennotec.login.User;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainTabActivity;
import com.rennotec.setting.ServerListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.PopupWindow;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.rennotec.connect.ConnectModule;
import com.rennotec.login.LogInfo;
import com.rennotec.login.UserBak;
import com.rennotec.login.WelcomeActivity;
import com.rennotec.mainview.VehicleTabActivity;
import com.rennotec.parameter.AlarmParameters;
import com.rennotec.parameter.SFParameters;
import com.rennotec.setting.Setting;
import com.rennotec.setting.SettingPreferrence;

import standin.TrackingService;

@RunWith(MailRunner.class)
public class LoginTest {
	TrackingService service;

	@Before
	public void setUp() throws Exception {
		AppRun.reset();
		service = StandIns.tracking();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * A real press and release at (5, 5), 50 ms apart, so the row's touch handling runs and not
	 * only a click listener.
	 */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void newUserAddsTheServiceAndLogsIn() throws Exception {
		Activity login = AppRun.launch();
		assertTrue(login instanceof LoginActivity);
		login.findViewById(R.id.btn_setting).performClick();
		Activity list = AppRun.follow(login);
		assertTrue(list instanceof ServerListActivity);
		list.findViewById(R.id.btn_title_right).performClick();
		Activity add = AppRun.follow(list);
		((EditText) add.findViewById(R.id.input_server_name)).setText("stand-in");
		((EditText) add.findViewById(R.id.input_server_addr)).setText("127.0.0.1:" + service.port());
		add.findViewById(R.id.btn_send).performClick();
		// Sending the form finishes the add screen; the saved servers are then polled until they
		// contain the new name.
		assertTrue(add.isFinishing());
		AppRun.await(() -> new com.rennotec.setting.ServersManager(list).getServers().toString().contains("stand-in"));
		AppRun.back(list);
		// The list is laid out 800 px high so that its rows exist as child views for findText.
		ListView rows = AppRun.laidOut((ListView) list.findViewById(R.id.listview), 800);
		View row = MainScreenTest.findText(rows, "stand-in", true);
		// Tapping the row must make it the current server in the User singleton.
		tap(row);
		assertEquals("stand-in", User.getInstance().serverName);
		list.findViewById(R.id.btn_title_left).performClick();
		AppRun.back(login);

		((EditText) login.findViewById(R.id.user_name)).setText("demo");
		((EditText) login.findViewById(R.id.user_pwd)).setText("demo123");
		login.findViewById(R.id.btn_login).performClick();
		// Waits until some activity has been started, then expects MainTabActivity and the
		// loginSuc toast.
		AppRun.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(login.getString(R.string.loginSuc), ShadowToast.getTextOfLatestToast());
	}

	static AlertDialog failureDialog() {
		// ProgressDialog extends AlertDialog, so a loading indicator can also be the latest alert
		// dialog; that case counts as no failure dialog yet.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog instanceof android.app.ProgressDialog ? null : dialog;
	}

	/** Types the name and password and taps the login button, as the user does. */
	static void typeAndLogin(Activity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.user_name)).setText(name);
		((EditText) login.findViewById(R.id.user_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void plateLoginOpensTheVehicleTabsAndKeepsTheCredentials() throws Exception {
		StandIns.choose(service);
		Activity login = AppRun.launch();
		typeAndLogin(login, "粤B12345", "123456");
		AppRun.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		// A plate login must open VehicleTabActivity and store the name, the password and the car
		// flag.
		assertEquals(VehicleTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences saved = login.getSharedPreferences("userInfo", 0);
		assertEquals("粤B12345", saved.getString("username", null));
		assertEquals("123456", saved.getString("userPwd", null));
		assertTrue(new UserBak(login).readIsCarLoginFile());
	}

	@Test
	public void wrongPasswordRetriesInTheOtherModeThenShowsTheServiceMessage() throws Exception {
		StandIns.choose(service);
		Activity login = AppRun.launch();
		typeAndLogin(login, "demo", "wrong");
		AppRun.await(() -> LoginTest.failureDialog() != null);
		AlertDialog dialog = failureDialog();
		assertNotNull(dialog);
		assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());
		// After the failure the car flag must read false, and no activity may have been started.
		assertFalse("the first failure flipped the plate mode", new UserBak(login).readIsCarLoginFile());
		assertTrue(shadowOf(login).peekNextStartedActivity() == null);
	}

	@Test
	public void emptyPasswordSendsNoRequestAndFailsTheSameWay() throws Exception {
		StandIns.choose(service);
		// Clearing the key and message first means that a non-null key afterwards could only come
		// from this attempt.
		LogInfo.getInstance().loginKey = null;
		LogInfo.getInstance().msg = null;
		Activity login = AppRun.launch();
		typeAndLogin(login, "demo", "");
		AppRun.await(() -> LoginTest.failureDialog() != null);
		assertNotNull(failureDialog());
		assertEquals(null, LogInfo.getInstance().loginKey);
	}

	@Test
	public void savedCredentialsLogInFromTheWelcomeScreen() throws Exception {
		StandIns.choose(service);
		User.getInstance().UserName = "demo";
		User.getInstance().UserPwd = "demo123";
		// The name, password and car flag are saved before the launch intent starts, so the
		// welcome screen can find them.
		new UserBak(AppRun.context()).writeUserInfoToFile();
		new UserBak(AppRun.context()).writeIsCarLoginFile(false);
		Activity welcome = AppRun.start(AppRun.context().getPackageManager().getLaunchIntentForPackage(AppRun.context().getPackageName()));
		assertTrue(welcome instanceof WelcomeActivity);
		// Each poll also idles 300 ms; by the time an activity has been started, the welcome
		// progress bar must read 100.
		AppRun.await(() -> { AppRun.idle(300); return shadowOf(welcome).peekNextStartedActivity() != null; });
		assertEquals(100, ((android.widget.ProgressBar) welcome.findViewById(R.id.welcome_progress)).getProgress());
		assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failingAutoLoginFlipsTheModeAndOpensTheLoginScreen() throws Exception {
		StandIns.choose(service);
		User.getInstance().UserName = "demo";
		User.getInstance().UserPwd = "wrong";
		// Only the name and a wrong password are saved; auto-login must fail, open LoginActivity
		// and leave the car flag false.
		new UserBak(AppRun.context()).writeUserInfoToFile();
		Activity welcome = AppRun.start(AppRun.context().getPackageManager().getLaunchIntentForPackage(AppRun.context().getPackageName()));
		AppRun.await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new UserBak(welcome).readIsCarLoginFile());
	}

	@Test
	public void eyeButtonShowsAndHidesThePassword() throws Exception {
		Activity login = AppRun.launch();
		EditText pwd = (EditText) login.findViewById(R.id.user_pwd);
		login.findViewById(R.id.log_showpwd_btn).performClick();
		// Masking with TYPE_MASK_VARIATION separates the variation bits from the class and flag
		// bits of the input type.
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
		login.findViewById(R.id.log_showpwd_btn).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType() & InputType.TYPE_MASK_VARIATION);
	}

	@Test
	public void serverDropDownListsTheSavedServersAndTheTappedOneBecomesCurrent() throws Exception {
		StandIns.choose(service);
		// The flag is written to preferences before launch so that the login screen shows the
		// server drop-down (the parent view).
		Setting.getInstance().isShowServerBtn = true;
		new SettingPreferrence(AppRun.context()).writeSettingToFile();
		Activity login = AppRun.launch();
		assertEquals(View.VISIBLE, login.findViewById(R.id.parent).getVisibility());
		login.findViewById(R.id.server_list).performClick();
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		// The drop-down must hold one row per saved server; its first row is tapped after the list
		// is laid out.
		int count = list.getAdapter().getCount();
		assertEquals(new com.rennotec.setting.ServersManager(login).getServers().size(), count);
		AppRun.laidOut(list, 800);
		int first = 0;
		list.getChildAt(first).performClick();
		AppRun.idle(0);
		String name = new com.rennotec.setting.ServersManager(login).getServers().get(first).serverName;
		assertEquals(name, User.getInstance().serverName);
		assertEquals(name, ((android.widget.Button) login.findViewById(R.id.server_list)).getText().toString());
		assertFalse(popup.isShowing());
	}

	@Test
	public void defenseAndAlarmCallsReturnWhatTheServiceHolds() throws Exception {
		StandIns.choose(service);
		assertTrue(StandIns.login("demo", "demo123", false));
		final boolean[] cancelled = new boolean[1];
		ConnectModule module = new ConnectModule(new ConnectModule.DataArraial() {
			public void onDataArrial(Object obj) {
			}

			public void dataArrialFail() {
			}

			public void isCancelSuc(boolean isCancel) {
				// Records the flag passed to isCancelSuc so that the alarm cancel can be checked
				// through the callback as well.
				cancelled[0] = isCancel;
			}

			public void isCanRequest() {
			}
		}, AppRun.context());
		SFParameters.getInstance().objectID = 102;
		// Vehicle 102 starts with SF status 1; setting 0 must succeed and read back as 0.
		assertEquals(1, module.getSFStatus());
		SFParameters.getInstance().SF = 0;
		assertTrue(module.setSFStatus());
		assertEquals(0, module.getSFStatus());
		AlarmParameters.getInstance().objectID = 103;
		assertTrue(module.cancelAlarm());
		assertTrue(cancelled[0]);
		// A second cancel for 103 must return false once the first has removed the alarm.
		assertFalse("the alarm is gone", module.cancelAlarm());
	}

	@Test
	public void serviceErrorIsMailedAndTheLoginFails() throws Exception {
		// SMTP on port 25 of the loopback interface; the failed login must produce one mail here
		// within 10 s.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("sender@mail.example", "sender@mail.example", "PASSWORD_PLACEHOLDER");
		mail.start();
		try {
			StandIns.choose(service);
			service.stop();
			assertFalse(StandIns.login("demo", "demo123", false));
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			// The raw message is decoded from quoted-printable and read as UTF-8 before its start
			// is checked.
			java.io.InputStream body = jakarta.mail.internet.MimeUtility.decode(mail.getReceivedMessages()[0].getRawInputStream(), "quoted-printable");
			assertTrue(new String(body.readAllBytes(), "UTF-8").startsWith("登录:"));
		} finally {
			mail.stop();
			// A fresh service replaces the stopped one, and tearDown stops it.
			service = StandIns.tracking();
		}
	}
}
