package com.rennotec.login;

/**
 * The application Robolectric runs the tests with (it takes "Test" + the manifest's class name):
 * MApplication itself, except that the host's teardown does not end the JVM with System.exit.
 */
public class TestMApplication extends MApplication {
	@Override
	public void onTerminate() {
		unregisterReceiver(mNetworkStateReceiver);
	}
}
