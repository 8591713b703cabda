/*
 * Settings screen with three toggle rows (screen light, auto start and server button) plus about
 * and log-off entries. On create, each row's right icon is drawn from the stored Setting. A tap
 * reads the stored value again, shows the opposite icon, inverts the matching flag on the Setting
 * singleton and writes it back through SettingPreferrence. The activity stays in
 * MApplication.activities for its lifetime, so log-off can finish every tracked screen.
 */
package com.rennotec.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennotec.login.LoginActivity;
import com.rennotec.login.MApplication;
import com.rennotec.login.User;
import com.rennotec.login.UserBak;
import com.rennotec.lvdf.R;

public class AppSettingActivity extends Activity {
	MCustomButton lightBtn;
	MCustomButton autoStartBtn;
	MCustomButton serverSetBtn;
	Button backBtn;
	Button settingBtn;
	Setting set;
	Button offUserBtn;
	MApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_app_setting);
		// The cast requires the application class to be MApplication; adding this screen here
		// pairs with removing it in onDestroy.
		app = (MApplication) getApplicationContext();
		app.activities.add(this);
		initViews();
	}

	void initViews() {
		lightBtn = (MCustomButton) findViewById(R.id.light_btn); 
		lightBtn.headerImage.setImageResource(R.drawable.setting_light);
		lightBtn.msg.setText(R.string.light_on);
		// set is read once here to choose the first check icons for all three rows.
		set = new SettingPreferrence(this).readSettingFromFile();
		if (set.isLight){
			lightBtn.endImage.setImageResource(R.drawable.setting_checkin_icon);
		}
		else {
			lightBtn.endImage
			.setImageResource(R.drawable.setting_checkout_icon);
		}
		
		autoStartBtn = (MCustomButton) findViewById(R.id.auto_start_btn);
		autoStartBtn.headerImage.setImageResource(R.drawable.setting_light);
		autoStartBtn.msg.setText(R.string.auto_boot);
        if (set.isAutoStart){
        	autoStartBtn.endImage.setImageResource(R.drawable.setting_checkin_icon);
        }else {
        	autoStartBtn.endImage.setImageResource(R.drawable.setting_checkout_icon);
        }
        
		serverSetBtn = (MCustomButton) findViewById(R.id.server_set_btn);
		serverSetBtn.headerImage.setImageResource(R.drawable.setting_light);
		serverSetBtn.msg.setText(R.string.show_server_btn);
		
        if (set.isShowServerBtn){
        	serverSetBtn.endImage.setImageResource(R.drawable.setting_checkin_icon);
        }else {
        	serverSetBtn.endImage.setImageResource(R.drawable.setting_checkout_icon);
        }
		backBtn = (Button) findViewById(R.id.btn_title_left);
		settingBtn = (Button) findViewById(R.id.btn_title_right);
		offUserBtn = (Button) findViewById(R.id.setting_off_btn);
		MCustomButton aboutBtn = (MCustomButton) findViewById(R.id.more_about);
		aboutBtn.headerImage.setImageResource(R.drawable.setting_light);
		aboutBtn.msg.setText(R.string.more_about);
		android.widget.TextView textView = (TextView) findViewById(R.id.tv_top_title);
		textView.setText(R.string.setting);
		ClickListener listener = new ClickListener(); 
		aboutBtn.setOnClickListener(listener);
		settingBtn = (Button) findViewById(R.id.btn_title_right);
		settingBtn.setVisibility(View.GONE);
		lightBtn.setOnClickListener(listener);
		autoStartBtn.setOnClickListener(listener);
		
		serverSetBtn.setOnClickListener(listener);
		offUserBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
		settingBtn.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the shared list before teardown, so the list holds only screens
		// still alive.
		app.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.light_btn:
				// The icon and wake lock follow the stored value before the flip. A stored true
				// turns the light off and releases the wake lock; a stored false acquires it.
				set = new SettingPreferrence(AppSettingActivity.this)
						.readSettingFromFile();
				if (set.isLight) {
					lightBtn.endImage
							.setImageResource(R.drawable.setting_checkout_icon);
					Light.getInstance().releaseWakeLock();///取消唤醒锁定
				} else {
					lightBtn.endImage
							.setImageResource(R.drawable.setting_checkin_icon);
					Light.getInstance().acquireWakeLock(AppSettingActivity.this);
					Log.i("开启了","-->");
				}
				// The flag is inverted on the Setting singleton rather than on set, then saved.
				// For example, a stored false becomes true and is written.
				Setting.getInstance().isLight = !Setting.getInstance().isLight;
				SettingPreferrence prefer = new SettingPreferrence(AppSettingActivity.this);
				prefer.writeSettingToFile();
				break;
			// Same read, flip and write pattern as the light row, but with no wake lock.
			case R.id.auto_start_btn:
				set = new SettingPreferrence(AppSettingActivity.this)
						.readSettingFromFile();
				if (set.isAutoStart) {
					autoStartBtn.endImage
							.setImageResource(R.drawable.setting_checkout_icon);
				} else {
					autoStartBtn.endImage
							.setImageResource(R.drawable.setting_checkin_icon);
				}
				Setting.getInstance().isAutoStart = !Setting.getInstance().isAutoStart;
				new SettingPreferrence(AppSettingActivity.this).writeSettingToFile();

				break;
			case R.id.server_set_btn:
				set = new SettingPreferrence(AppSettingActivity.this)
						.readSettingFromFile();
				if (set.isShowServerBtn) {
					serverSetBtn.endImage
							.setImageResource(R.drawable.setting_checkout_icon);
					// LoginActivity.parent is a static view touched only when not null; it is
					// hidden or shown at once to match the new value.
					if (LoginActivity.parent!=null){
						LoginActivity.parent.setVisibility(View.GONE);
					}
				} else {
					serverSetBtn.endImage
							.setImageResource(R.drawable.setting_checkin_icon);
					if (LoginActivity.parent!=null){
						LoginActivity.parent.setVisibility(View.VISIBLE);
					}
				}
				Setting.getInstance().isShowServerBtn = !Setting.getInstance().isShowServerBtn;
				new SettingPreferrence(AppSettingActivity.this).writeSettingToFile();
				break;

			// Closes only this screen; the settings already changed stay saved.
			case R.id.btn_title_left:
				finish();
				break;
			case R.id.setting_off_btn: {
				// Finishes every activity in the shared list, this one included, then opens
				// LoginActivity.
				for (Activity activity : app.activities) {
					activity.finish();
				}
				Intent intent = new Intent();
				intent.setClass(AppSettingActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				// Marks the user as unregistered and saves that through UserBak after the login
				// screen is started.
				User.getInstance().isUnregist = true;
				new UserBak(AppSettingActivity.this).writeUserInfoToFile();
			}
				break;
			case R.id.more_about: {
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(AppSettingActivity.this,
						AboutActivity.class);
				startActivity(aboutIntent);
			}
				break;
			default:
				break;
			}
		}

	}
}
