package com.rennotec;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in Robolectric (README): launches the manifest's launcher activity, lets the
 * main looper run, prints the activity that shows and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Activity shown = AppRun.launch();
		AppRun.idle(3000);
		File png = new File("target/launch.png");
		AppRun.screenshot(shown, png);
		System.out.println("Showing: " + shown.getClass().getName());
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
