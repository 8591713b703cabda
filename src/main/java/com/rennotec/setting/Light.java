/*
 * Holds one screen-bright wake lock shared by the whole app. acquireWakeLock creates and takes it
 * only while none is held. releaseWakeLock lets it go and forgets it, so the next acquire makes a
 * new one.
 */
package com.rennotec.setting;

import android.content.Context;
import android.os.PowerManager;

/** Keeps the screen on across screens with one wake lock. */
public class Light {
	private static Light instance = new Light();
	private PowerManager.WakeLock wakeLock;

	private Light() {
	}

	public static Light getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			// The application context keeps the lock from holding on to an activity.
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			// ON_AFTER_RELEASE keeps the screen on for a short time after release instead of
			// letting it dim at once.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "lvdf:light");
			wakeLock.acquire();
		}
	}

	public void releaseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
	}
}
