/*
 * Shows a title-bar page whose body has two lines. The first is the app name, and the second is
 * the version label followed by the package's versionName and, in brackets, its versionCode. The
 * left button closes the page.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rennotec.lvdf.R;

/** About: the app's name and the version of its package. */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.more_about);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String version = "";
		try {
			// Flags 0 asks only for the basic package fields, which include both version fields.
			// If the lookup fails, the version stays empty and the label is still shown.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName + " (" + info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.page_text)).setText(getString(R.string.app_name) + "\n"
				+ getString(R.string.version) + " " + version);
	}
}
