/*
 * Robolectric start-up tests, run with MailRunner. The first test follows the launcher intent
 * through the first screen to the login screen and checks that the closed first screen stops
 * updating. The second test installs CrashHandler, has it mail a crash report to a local GreenMail
 * SMTP server, and checks that the crash still reaches the handler that was the default before.
 * The third test checks that a request with no active network shows the no_network toast.
 */
package com.rennotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.rennotec.exception.CrashHandler;
import com.rennotec.login.LoginActivity;
import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(MailRunner.class)
public class StartTest {
	@Test
	public void launcherEntryShowsTheLoginScreen() throws Exception {
		// This class has no @Before, so only this test resets AppRun.
		AppRun.reset();
		// Starts from the package's launcher intent, as a home screen would send it.
		Activity welcome = AppRun.start(AppRun.context().getPackageManager().getLaunchIntentForPackage(AppRun.context().getPackageName()));
		Activity shown = AppRun.follow(welcome);
		assertTrue(shown instanceof LoginActivity);
		ProgressBar bar = (ProgressBar) welcome.findViewById(R.id.welcome_progress);
		// The first screen is destroyed and AppRun is then idled for 3000. The bar must keep its
		// value, which shows the closed screen no longer updates its progress.
		AppRun.destroy(welcome);
		int progress = bar.getProgress();
		AppRun.idle(3000);
		assertEquals("the closed splash stops filling its bar", progress, bar.getProgress());
		assertFalse(((MApplication) AppRun.context()).activities.contains(welcome));
		assertTrue(shown.findViewById(R.id.user_name) instanceof EditText);
		assertTrue(shown.findViewById(R.id.user_pwd) instanceof EditText);
		assertTrue(((Button) shown.findViewById(R.id.btn_login)).isShown());
		assertTrue(((ImageView) shown.findViewById(R.id.btn_setting)).isShown());
	}

	@Test
	public void crashIsMailedAndHandedOn() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		// A default handler set before init records whatever is passed on to it. After init,
		// CrashHandler must be the default, and the crash below must still reach this earlier
		// handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(AppRun.context());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// A local SMTP server on port 25 with a sender account, for the handler to send its report
		// to.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("sender@mail.example", "sender@mail.example", "PASSWORD_PLACEHOLDER");
		mail.start();
		try {
			RuntimeException crash = new IllegalStateException("boom");
			// Calls the handler directly rather than throwing, so the test thread keeps running.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			// Waits up to 10 seconds for one message.
			assertTrue(mail.waitForIncomingEmail(10000, 1));
			// The raw body is quoted-printable, so it is decoded before the exception's class and
			// message are searched for.
			InputStream body = jakarta.mail.internet.MimeUtility.decode(mail.getReceivedMessages()[0].getRawInputStream(), "quoted-printable");
			assertTrue(new String(body.readAllBytes(), "UTF-8").contains("IllegalStateException: boom"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void requestWithoutNetworkTellsTheUser() {
		ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting the active network info to null makes the device appear to have no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Tools.send(AppRun.context());
		// The toast is read only after AppRun.idle(0), so any work Tools.send posted gets a chance
		// to run first.
		AppRun.idle(0);
		assertEquals(AppRun.context().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
