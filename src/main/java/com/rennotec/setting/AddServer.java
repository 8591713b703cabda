/*
 * Screen that takes a server name and address. On send it stores them as a Servers entry through
 * ServersManager and closes, but an empty field shows a toast and keeps the screen open. The
 * title-bar back button closes it without saving.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotec.lvdf.R;

public class AddServer extends Activity {
	Context context;
	EditText serverNameEditText;
	EditText serverAddrEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_server);
		context = this;
		initViews();
	}

	/**
	 * Wires the back and send buttons to one listener and hides the right title button. The two
	 * edit fields are stored here because onClick reads them.
	 */
	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.btn_title_left);
		Button settingBtn = (Button) findViewById(R.id.btn_title_right);
		Button sendBtn = (Button) findViewById(R.id.btn_send);
		TextView textView = (TextView) findViewById(R.id.tv_top_title);
		textView.setText(R.string.add_server);
		settingBtn.setVisibility(View.GONE);
		MOnClickListener listener = new MOnClickListener();
		backBtn.setOnClickListener(listener);
		sendBtn.setOnClickListener(listener);
		serverNameEditText = (EditText) findViewById(R.id.input_server_name);
		serverAddrEditText = (EditText) findViewById(R.id.input_server_addr);
	}

	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's ID; any other ID does nothing.
			switch (v.getId()) {
			case R.id.btn_send:
				com.rennotec.setting.Servers server = new Servers();

				// Both fields must be non-empty; if either is empty nothing is saved and the
				// screen stays open.
				if (serverNameEditText.getText().toString() == null
						| serverNameEditText.getText().toString().equals("")
						| (serverAddrEditText.getText().toString() == null)
						| serverAddrEditText.getText().toString().equals("")) {
					Toast.makeText(context, R.string.not_null, Toast.LENGTH_SHORT).show();
				} else {
					server.serverName = serverNameEditText.getText().toString();
					server.serverAdd = serverAddrEditText.getText().toString();
					// A new ServersManager is built for each save from the activity context, and
					// finish runs only after addServer returns.
					ServersManager sManager = new ServersManager(context);
					sManager.addServer(server);
					finish();
				}
				break;
			case R.id.btn_title_left:
				finish();
			default:
				break;
			}
		}

	}
}
