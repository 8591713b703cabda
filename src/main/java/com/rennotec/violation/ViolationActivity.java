/*
 * Shows the shared simple_page layout with the violation title and a fixed message. It hides the
 * right title button and lets the left one close the screen.
 */
package com.rennotec.violation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rennotec.lvdf.R;

/** Traffic violations: the service offers no lookup, so the screen says there is nothing to show. */
public class ViolationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_page);
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.violation);
		((TextView) findViewById(R.id.page_text)).setText(R.string.no_violation);
		findViewById(R.id.btn_title_right).setVisibility(View.GONE);
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
