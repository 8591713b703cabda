/*
 * Shows a screen of four buttons, each of which dials one fixed service number through
 * Tools.diaPhoneNumber, and a title-bar back button that closes the screen. One listener instance
 * serves all five buttons and picks the action from the clicked view's ID. The right title button
 * is hidden and the title text is set when the views are built.
 */
package com.rennotec.convenientService;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

/**
 * 便民服务
 * */
public class ConvenientActivity extends Activity {
	Button settingBtn,backBtn;
	TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature to run before setContentView adds content; calling
		// it afterwards throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_convenitent);
		initViews();
		super.onCreate(savedInstanceState);
	}

	void initViews() {
		Button helpBtn = (Button) findViewById(R.id.dia_helpnumber_btn);
		Button fireBtn = (Button) findViewById(R.id.dia_firenumber_btn);
		Button emergencyBtn = (Button) findViewById(R.id.dia_emergencynumber_btn);
		Button trafficBtn = (Button) findViewById(R.id.dia_trafficnumber_btn);
		backBtn = (Button) findViewById(R.id.btn_title_left);
		settingBtn = (Button) findViewById(R.id.btn_title_right);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		
		// The right title button is hidden because this screen has no settings action.
		settingBtn.setVisibility(View.GONE);
		titleTv.setText(R.string.con_service);
		
		// One shared listener is enough, because onClick branches on the ID of the clicked view.
		ClickListener listener = new ClickListener();
		helpBtn.setOnClickListener(listener);
		fireBtn.setOnClickListener(listener);
		emergencyBtn.setOnClickListener(listener);
		trafficBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Views without a matching ID fall through to default and do nothing.
			switch (v.getId()) {
			case R.id.dia_helpnumber_btn:
				Tools.diaPhoneNumber(ConvenientActivity.this, "110");
				break;
			case R.id.dia_firenumber_btn:
				Tools.diaPhoneNumber(ConvenientActivity.this, "119");
				break;
			case R.id.dia_emergencynumber_btn:
				Tools.diaPhoneNumber(ConvenientActivity.this, "120");
				break;
			case R.id.dia_trafficnumber_btn:
				Tools.diaPhoneNumber(ConvenientActivity.this, "122");
				break;
			case R.id.btn_title_left:
				// The back button only finishes this activity, which returns to the previous
				// screen.
				ConvenientActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
