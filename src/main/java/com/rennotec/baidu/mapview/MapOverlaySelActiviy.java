/*
 * A title-bar page that only reports the map in use. The title shows the map-selection label, the
 * body names the Baidu map when Tools.isLanChinese() is true and the Google map otherwise, and the
 * left button closes the page.
 */
package com.rennotec.baidu.mapview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

/** Map selection: shows which map the app draws on, which follows the system language. */
public class MapOverlaySelActiviy extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.map_sel);
		TextView text = (TextView) findViewById(R.id.page_text);
		text.setText(Tools.isLanChinese() ? R.string.baidu_map : R.string.google_map);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
