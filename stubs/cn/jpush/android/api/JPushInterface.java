/* Stand-in for the JPush client SDK (a push service, not rebuilt): it only keeps the state it is told. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static boolean debugMode;
	public static boolean initialized;
	public static boolean resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}
}
