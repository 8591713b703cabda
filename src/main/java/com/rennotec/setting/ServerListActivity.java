/*
 * Full-screen list of saved servers without a title bar. It fills its ServerAdapter from
 * ServersManager when created and again in onResume, so servers added in AddServer appear when the
 * user comes back. The left title button closes the screen and the right one opens AddServer.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.rennotec.lvdf.R;

public class ServerListActivity extends Activity {
	Context context;
	ListView listView;
	ServerAdapter adapter;
	ServersManager sManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 此方法一定要放到setContentView之前，否则将出现异常
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.server_list);
		context = this;
		
		sManager = new ServersManager(context);
		initViews();
	}

	// 当activiy失去监听后再重新获得监听时执行
	@Override
	protected void onResume() {
		Log.i("生命周期继续....", "----");
		// Reloads from the database each time the screen returns to the front, which picks up
		// additions and deletions made elsewhere.
		adapter.setData(sManager.getServers());
		adapter.notifyDataSetChanged();

		super.onResume();
	}
	private void initViews() {
		/**
		 * 顶部视图...
		 */
		Button back = (Button) findViewById(R.id.btn_title_left);
		Button add = (Button) findViewById(R.id.btn_title_right);
		
		MOnClickListener listener = new MOnClickListener();
		back.setOnClickListener(listener);
		add.setOnClickListener(listener);
		
		/**
		 * 列表视图...
		 */
		listView = (ListView) findViewById(R.id.listview);
		adapter = new ServerAdapter(context);
		adapter.setData(sManager.getServers());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * One listener serves both title buttons and tells them apart by view id.
	 */
	private class MOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.btn_title_right:
				Intent intent = new Intent();
				// No result is expected back; the list is refreshed by onResume instead.
				intent.setClass(ServerListActivity.this, AddServer.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
		
	}

}
