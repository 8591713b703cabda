/*
 * Reads and writes one integer under the refresh-count key in a private preferences file, fetching
 * the preferences on each call.
 */
package com.rennotec.baidu.mapview;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennotec.constant.Constants;

/** Keeps the map's auto-refresh period in seconds; 30 until one is chosen. */
public class RefreshBak {
	private static final int DEFAULT_SECONDS = 30;
	Context context;

	public RefreshBak(Context context) {
		this.context = context;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(Constants.CURDATA, Context.MODE_PRIVATE);
	}

	public int readRefreshCount() {
		return preferences().getInt(Constants.REFRESHCOUNT, DEFAULT_SECONDS);
	}

	public void writeRefreshCount(int seconds) {
		// commit writes synchronously, so a read right after it sees the new period.
		preferences().edit().putInt(Constants.REFRESHCOUNT, seconds).commit();
	}
}
