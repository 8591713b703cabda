/*
 * Shows a splash screen with a progress bar while an automatic login runs on a background thread,
 * then opens a main screen or the login screen. onCreate registers two servers with
 * ServersManager, sets up push messaging and a Handler on the main thread. initViews reads the
 * saved user, starts autoLogin and begins the progress loop. The login thread reports through
 * handleMessage, which sets isLoginSuc or handles the failure. LoginRunnable keeps polling until
 * the bar is full and isLoginSuc is true.
 */
package com.rennotec.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rennotec.connect.ConnectModule;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainTabActivity;
import com.rennotec.mainview.VehicleTabActivity;
import com.rennotec.setting.Servers;
import com.rennotec.setting.ServersManager;
import com.rennotec.tools.Tools;

import java.util.ArrayList;
import java.util.Random;

public class WelcomeActivity extends Activity implements Handler.Callback{
	/**
	 * Custom broadcast action that SDKAndMessageReceiver listens for; KEY_MESSAGE and KEY_EXTRAS
	 * name its string extras.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
	/**
	 * Message codes the login thread sends to handleMessage.
	 */
	public static final int LOGINSUC=1;
	public static final int LOGINFAIL=0;
	ProgressBar progressBar;
	Handler handler;
	/**
	 * Simulated progress, starting at 0 and able to pass 100 slightly, since each tick of
	 * LoginRunnable adds 1 to 10.
	 */
	int count; 
	MApplication app;
	User user;
	UserBak userBak;
	/**
	 * Delay in milliseconds between ticks of LoginRunnable.
	 */
	private static final int TIME_SEP=300;
	/**
	 * Set on the main thread by handleMessage when the login thread reports success; LoginRunnable
	 * waits on it.
	 */
	boolean isLoginSuc;
	Context context;
	ServersManager sManager;
	ArrayList<Servers> servers;
	/**
	 * True from onResume until onStop; static, so other code can check it without a reference to
	 * the activity.
	 */
	public static boolean isForeground = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_activity);
		
		count=0;
		servers=new ArrayList<Servers>();
		isLoginSuc=false;
		context=this;
		userBak=new UserBak(context);
		sManager=new ServersManager(context);
		Servers server=new Servers();
		server.serverName="example server";
		server.serverAdd="203.0.113.1";
		servers.add(server);
		
		
		//声明测试用于连接的多服务器
		Servers server2=new Servers();
		server2.serverName="example server2";
		server2.serverAdd="203.0.113.2";
		servers.add(server2);
		sManager.addServers(servers);
		
		// The Handler must exist before initViews, because both the progress loop and autoLogin's
		// thread post to it.
		handler=new Handler(this);
		
		
		registerSDKAndMessageReceiver();//注册极光推送广播接收器
		JPushInterface.init(getApplicationContext());//初始化极光推送
		initViews();
	}
	
	void initViews(){
		progressBar=(ProgressBar) findViewById(R.id.welcome_progress);
		progressBar.setProgress(0);
		// Loaded here so that autoLogin can test isUnregist and the saved credentials.
		user=userBak.readUserInfoFromFile();
		
		app=(MApplication) getApplicationContext();
		app.activities.add(WelcomeActivity.this);//加入关闭activity集合中
		autoLogin();//自动登录
		
		handler.post(LoginRunnable);//模拟下载进度
	}
	
	/*
	 * 自动登录服务器
	 */
	private void autoLogin() {
		// Reset before each attempt, so the first LOGINFAIL flips it to true and takes the
		// back-to-login path in handleMessage, not the exit dialog.
		app.LoginFailOnce=false;//初始登录登出对话框只显示一次
		// A user marked as logged out, or one without a saved name or password, skips the network
		// login and goes straight to the login screen.
		if(user.isUnregist||!isCanLogin()){
			jumpToLoginActivity();//显示登录登出按钮
			return ;
		}
		final ConnectModule connectModule=new ConnectModule(context);
		Thread thread=new Thread(new Runnable() {
			
			public void run() {
				// Re-reads the saved user on the worker thread, then calls LoginServer, which
				// blocks until it has a result; the outcome goes back to the main thread as
				// LOGINSUC or LOGINFAIL, and the user info is saved again only on success.
				user=userBak.readUserInfoFromFile();
				System.out.println("用户名:"+user.UserName);
				boolean isSuc=connectModule.LoginServer();
				if(isSuc==false)
					handler.sendEmptyMessage(LOGINFAIL);
				else {
					handler.sendEmptyMessage(LOGINSUC);
					userBak.writeUserInfoToFile();
				}
			}
		});
		thread.start();
	}
	
	Runnable LoginRunnable=new Runnable() {
		
		public void run() {
			// Each tick re-posts itself before it advances, so the loop runs every TIME_SEP ms;
			// for example, count 95 plus a draw of 7 gives 102, and the next tick takes the
			// full-bar branch.
			if(count<100){
				handler.postDelayed(LoginRunnable, TIME_SEP);
				count+=new Random().nextInt(10)+1;
				progressBar.setProgress(count);
			}
			else {
				progressBar.setProgress(100);
				// A full bar alone is not enough: until the login thread has reported success, the
				// loop keeps polling every TIME_SEP without moving the bar, so the main screen
				// opens only after LOGINSUC.
				if(isLoginSuc){
					handler.removeCallbacks(LoginRunnable);
					count=0;
					Toast.makeText(context, R.string.loginSuc, Toast.LENGTH_SHORT).show();
					jumpToMainActivity();
				}
				else {
					handler.postDelayed(LoginRunnable, TIME_SEP);
				}
				
			}
		}
	};
	public void registerSDKAndMessageReceiver() {
		mReceiver = new SDKAndMessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest priority, so this receiver comes before other ordered receivers of the same
		// actions.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("permission check error");
		filter.addAction("network error");
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mReceiver, filter);
	}
	private SDKAndMessageReceiver mReceiver;
	private boolean isCanLogin() {
		// Both the saved user name and the saved password must be non-empty.
		return !user.UserName.equals("")&&!user.UserPwd.equals("");
	}
	

	@Override
	protected void onDestroy() {
		// Undoes registerSDKAndMessageReceiver and drops any pending progress tick, so the loop
		// does not run on a destroyed activity.
		unregisterReceiver(mReceiver);
		handler.removeCallbacks(LoginRunnable);
		app.activities.remove(this);
		if(servers!=null){
			servers.clear();
			servers=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(getApplicationContext());
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(getApplicationContext());
		super.onPause();
	}

	@Override
	protected void onStop() {
		isForeground = false;
		super.onStop();
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGINSUC:
			isLoginSuc=true;
			break;

		case LOGINFAIL:
			
			// Flips the shared flag. After autoLogin's reset, the first failure makes it true,
			// switches the saved car-login mode and goes back to login. A failure that finds it
			// already true flips it to false and shows the exit dialog.
			app.LoginFailOnce=!app.LoginFailOnce;
			if(app.LoginFailOnce==false)
			{
				Dialog alertDialog=new AlertDialog.Builder(context)
				.setTitle("登录失败信息").setMessage(LogInfo.getInstance().msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						 finish();//关闭Welcome界面
						 // Confirming ends the whole process, not just this screen; cancelling
						 // only closes the dialog.
						 System.exit(0);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
				alertDialog.show();
			}
			else 
			{
				boolean isCar=userBak.readIsCarLoginFile();
				// Inverts the stored car-login flag, so jumpToMainActivity picks the other main
				// screen after the next successful login.
				userBak.writeIsCarLoginFile(!isCar);
				jumpToLoginActivity();
			}
			
			break;
			
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
	
	private void jumpToLoginActivity(){//跳到登录、登出、设置界面
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		this.finish();//关闭Welcome界面
	}
	private void jumpToMainActivity(){
		Intent intent = new Intent();
		// The stored car-login flag, which an earlier failure may have inverted, picks
		// VehicleTabActivity when true and MainTabActivity otherwise.
		boolean isCar=userBak.readIsCarLoginFile();
		if(isCar)//跳到车辆树形结构页面
		 intent.setClass(this, VehicleTabActivity.class);
		else//跳到标签主页面
		  intent.setClass(this, MainTabActivity.class);
		
		startActivity(intent);
		this.finish();//关闭Welcome界面
	}

    
    public class SDKAndMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	// For the message action, builds a text from the message, and from the extras only
        	// when they are non-empty; the two error actions show a toast on this activity.
        	String action=intent.getAction();
        	if(MESSAGE_RECEIVED_ACTION.equals(action)){
        		String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append( "message : " + messge + "\n");
                if (!Tools.isEmpty(extras)) {
                	showMsg.append( "extras : " + extras + "\n");
                }
        	}
        	else if (action.equals("permission check error")) {
                Toast.makeText(WelcomeActivity.this, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_SHORT).show();
            } else if (action.equals("network error")) {
                Toast.makeText(WelcomeActivity.this, "网络出错", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
