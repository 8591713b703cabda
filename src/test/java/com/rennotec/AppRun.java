package com.rennotec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a device would: from its launcher entry, following each screen it starts. */
public final class AppRun {
	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();

	private AppRun() {
	}

	/** Loads the saved user and settings into their singletons, which outlive a test. */
	public static void reset() {
		new com.rennotec.login.UserBak(context()).readUserInfoFromFile();
		new com.rennotec.setting.SettingPreferrence(context()).readSettingFromFile();
		com.rennotec.login.LogInfo.getInstance().loginKey = null;
		com.rennotec.login.LogInfo.getInstance().msg = null;
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity and follows the screens it opens. */
	public static Activity launch() throws ClassNotFoundException {
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return follow(start(launcher));
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		ComponentName component = intent.getComponent();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controller.windowFocusChanged(true);
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/** Comes back to an activity that another one covered. */
	public static void back(Activity activity) {
		controllers.get(activity).pause().stop().restart().start().resume();
		idle(0);
	}

	public static ActivityController<? extends Activity> controller(Activity activity) {
		return controllers.get(activity);
	}

	public static void destroy(Activity activity) {
		controllers.remove(activity).pause().stop().destroy();
	}

	/** Opens each activity the shown one starts, until none is started. */
	public static Activity follow(Activity activity) throws ClassNotFoundException {
		idle(0);
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;) {
			activity = start(next);
			idle(0);
		}
		return activity;
	}

	/** Lets the main looper run for the given time, as it would on a device. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, giving worker threads time to post. */
	public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle(0);
		}
	}

	/** Whether the action ends the process with System.exit (the exit itself is stopped). */
	public static boolean exits(Runnable action) {
		final boolean[] exited = new boolean[1];
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// the exit the action asked for
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}

	/** Measures and lays the view out at 480 pixels wide and the given height, as a screen would. */
	public static <V extends View> V laidOut(V view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
		return view;
	}

	public static void screenshot(Activity activity, File file) throws IOException {
		View root = laidOut(activity.getWindow().getDecorView(), 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
