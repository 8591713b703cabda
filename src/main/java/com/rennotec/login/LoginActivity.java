/*
 * Shows the login form prefilled from saved preferences, saves every field edit through UserBak,
 * and runs the server login on a background thread. Results come back as messages to handleMessage
 * on the main thread. A first failure flips the stored car-number login mode and retries once, a
 * second failure shows a dialog, and success opens the vehicle or main tab screen depending on
 * that mode. The server selector popup is built on the first window focus and shares the handler
 * with its adapter. Message 2, carrying a selIndex value, switches the current server.
 */
package com.rennotec.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rennotec.connect.ConnectModule;
import com.rennotec.lvdf.R;
import com.rennotec.mainview.MainTabActivity;
import com.rennotec.mainview.VehicleTabActivity;
import com.rennotec.setting.Light;
import com.rennotec.setting.ServerListActivity;
import com.rennotec.setting.Servers;
import com.rennotec.setting.ServersManager;
import com.rennotec.setting.Setting;
import com.rennotec.setting.SettingPreferrence;
import com.rennotec.tools.Tools;

import java.util.ArrayList;

/**
 * Login Activity
 */
@SuppressLint("NewApi") public class LoginActivity extends Activity implements Handler.Callback
{
    /**
     * Message codes posted by the login thread to handler; code 2, handled in handleMessage,
     * selects a server from the popup list.
     */
    public static final int LOGINFAIL = 0;
    public static final int LOGINSUC = 1;
    Context context;

    EditText userName;
    EditText userPwd;
    User user;
    UserBak userBak;
    Button loginBtn;
    private ImageView settingBtn;
    ImageView switchBtn;
    ImageView showpwdBtn;
    Button serverlistBtn;
    Button serverBtn;
    /**
     * Server row used as the popup's anchor; it is assigned in initWidget, so it stays null until
     * the window first gains focus.
     */
    public static RelativeLayout parent;
    private int pwidth;
    ArrayList<Servers> servers = new ArrayList<Servers>();
    ProgressDialog dialog;
    MApplication app;
    ServersManager sManager;
    /**
     * Set once the first window focus has built the popup; until then, server_list clicks do
     * nothing.
     */
    private boolean flag = false;
    private PopupWindow selectPopupWindow = null;
    private OptionsAdapter optionsAdapter = null;
    private ListView listView = null;
    private Handler handler;

    /**
     * True while the password field masks its text, so the first tap on the toggle reveals it.
     */
    boolean ishidePwd = true;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        context = this;
        app = (MApplication) this.getApplicationContext();
        app.activities.add(this);

        initViews();

        userBak = new UserBak(context);
        sManager = new ServersManager(context); // 服务器管理类

        // Needs both the views from initViews and userBak, so it follows them; serverBtn is looked
        // up inside because initWidget has not run yet.
        bindDataToViews();
        Setting set = new SettingPreferrence(context).readSettingFromFile();
        if (set.isLight)
        {
            Light.getInstance().acquireWakeLock(context);
        }

        // Created on the main thread, so posted messages run handleMessage there; it must exist
        // before the first window focus, when initWidget passes it to the options adapter.
        handler = new Handler(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add("添加服务器");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu item opens the server list, because the selected item is never checked.
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, ServerListActivity.class);
        startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds on every return to this screen, for example after ServerListActivity, so the
        // fields and server button show what is saved now.
        bindDataToViews();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // The loop body runs once: the first focus event builds the popup and sets flag, and later
        // events skip it.
        while (!flag)
        {
            initWidget();
            flag = true;
        }
        super.onWindowFocusChanged(hasFocus);

    }

    private void initWidget()
    {
        parent = (RelativeLayout) findViewById(R.id.parent);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
        // The row must sit in a LinearLayout for this cast; its height is set to 40 dp converted
        // to pixels.
        params.height = (int) Tools.dip2px(context, 40);
        Setting set = new SettingPreferrence(this).readSettingFromFile();
        // The setting only shows or hides the server row; the row and its button get listeners
        // either way.
        if (set.isShowServerBtn)
        {
            parent.setVisibility(View.VISIBLE);
        }
        else
        {
            parent.setVisibility(View.GONE);
        }
        ClickListener listener = new ClickListener();
        parent.setOnClickListener(listener);
        serverBtn = (Button) findViewById(R.id.server_list); // server_list服务器设置按钮
        serverBtn.setOnClickListener(listener);
        pwidth = parent.getWidth();
        // The popup width is a fixed 274 dp in pixels and replaces the measured row width read
        // just before.
        pwidth = (int) Tools.dip2px(context, 274);
        // The adapter is given the handler and the server list; case 2 of handleMessage indexes
        // that same sManager list.
        optionsAdapter = new OptionsAdapter(this, handler, sManager.getServers());
        initPopuWindow();

    }

    private void loadDatas()
    {
        // Asks the list to redraw from the adapter's current data before each showing.
        optionsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back finishes this screen and then ends the whole process; returning true marks the
            // key as handled.
            finish();

            System.exit(0);
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void initPopuWindow()
    {
        View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
        listView = (ListView) loginwindow.findViewById(R.id.list);
        listView.setAdapter(optionsAdapter);
        // Focusable, so it takes input while open; on older platform versions, outside touches
        // dismiss it only when a non-null background is set.
        selectPopupWindow = new PopupWindow(loginwindow, pwidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setOutsideTouchable(true);
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void login()
    {
        dialog.setMessage(getResources().getText(R.string.logining));
        dialog.show();

        // Built on the main thread and then used from the worker thread below.
        final ConnectModule connectModule = new ConnectModule(context);

        // The network call runs off the main thread, and its result is posted back to handler as
        // LOGINFAIL or LOGINSUC.
        new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Refreshes the shared User singleton from preferences just before the
                    // request.
                    user = userBak.readUserInfoFromFile();

                    if (!connectModule.LoginServer())
                    {
                        handler.sendEmptyMessage(LOGINFAIL);
                    }
                    else
                    {
                        handler.sendEmptyMessage(LOGINSUC);
                    }
                }
            }).start();

    }

    private void initViews()
    {

        dialog = new ProgressDialog(context);
        userName = (EditText) findViewById(R.id.user_name);
        userPwd = (EditText) findViewById(R.id.user_pwd);
        loginBtn = (Button) findViewById(R.id.btn_login);
        settingBtn = (ImageView) findViewById(R.id.btn_setting); // 设置按钮
        switchBtn = (ImageView) findViewById(R.id.login_switch_btn);
        showpwdBtn = (ImageView) findViewById(R.id.log_showpwd_btn);
        serverlistBtn = (Button) findViewById(R.id.btn_Serverlist);

        // One listener serves all the buttons and dispatches on the view id.
        ClickListener listener = new ClickListener();
        loginBtn.setOnClickListener(listener);
        settingBtn.setOnClickListener(listener);
        switchBtn.setOnClickListener(listener);
        showpwdBtn.setOnClickListener(listener);
        serverlistBtn.setOnClickListener(listener);

        // One watcher serves both fields, so an edit in either field saves the pair.
        MEditViewListener textChangeListener = new MEditViewListener();

        userName.addTextChangedListener(textChangeListener);
        userPwd.addTextChangedListener(textChangeListener);
    }

    public void popupWindwShowing()
    {
        loadDatas();
        // Drops the popup below the server row, raised 3 px so it overlaps the row's edge.
        selectPopupWindow.showAsDropDown(parent, 0, -3);
    }

    public void dismiss()
    {
        selectPopupWindow.dismiss();
    }

    private void bindDataToViews()
    {
        user = userBak.readUserInfoFromFile();
        System.out.println("用户信息:" + user);
        if (user != null)
        {
            userName.setText(user.UserName);
            userPwd.setText(user.UserPwd);

            // When called from onCreate, this runs before initWidget has assigned serverBtn, so
            // the button is looked up here.
            if (serverBtn == null)
            {
                serverBtn = (Button) findViewById(R.id.server_list);
            }

            serverBtn.setText(user.serverName);

        }

    }

    @Override
    protected void onDestroy()
    {
        // Dismissing the progress dialog here keeps it from outliving the activity's window.
        if (dialog != null)
        {
            dialog.dismiss();
            dialog = null;
        }
        if (servers != null)
        {
            servers.clear();
            servers = null;
        }

        if (sManager != null)
        {
            sManager = null;
        }
        // Removing itself keeps MApplication.onTerminate from finishing an activity that is
        // already destroyed.
        app.activities.remove(this);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case LOGINFAIL:
                if (dialog != null)
                {
                    dialog.dismiss();
                }
                // Traced from a login button press: the press resets this to false, the first
                // failure toggles it to true and takes the retry branch, and the retry's failure
                // toggles it back to false and shows the dialog.
                app.LoginFailOnce = !app.LoginFailOnce;

                if (!app.LoginFailOnce)
                {
                    // Second failure in a row: the OK button ends the process, and the cancel
                    // button only closes the dialog and leaves the form open.
                    Dialog alertDialog =
                        new AlertDialog.Builder(context).setTitle(R.string.loginFail).setMessage(LogInfo.getInstance().msg)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        finish();
                                        System.exit(0);
                                    }
                                }).setNegativeButton(R.string.esc, new DialogInterface.OnClickListener()
                                {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                }).create();
                    alertDialog.show();
                }
                else
                {
                    // 第一次失败时切换登录模式后重试
                    boolean flag = userBak.readIsCarLoginFile();
                    // readIsCarLoginFile defaults to true, so with nothing stored the retry
                    // switches the mode to false.
                    userBak.writeIsCarLoginFile(!flag);
                    login();
                }
                break;

            case LOGINSUC:
                // Persists the User singleton as the login thread last refreshed it.
                userBak.writeUserInfoToFile();

                Toast.makeText(context, R.string.loginSuc, Toast.LENGTH_SHORT).show();
                if (dialog != null)
                {
                    dialog.dismiss();
                }

                Intent intent = new Intent();
                // Reads the mode that just succeeded, which the first-failure retry may have
                // flipped: true opens VehicleTabActivity, false opens MainTabActivity.
                if (userBak.readIsCarLoginFile())
                {
                    intent.setClass(LoginActivity.this, VehicleTabActivity.class);
                }
                else
                {
                    intent.setClass(LoginActivity.this, MainTabActivity.class);
                }
                startActivity(intent);
                break;

            case 2:

                // The index must be valid for sManager.getServers(), or get throws; the current
                // server is then stored by name.
                int selIndex = msg.getData().getInt("selIndex");

                serverBtn.setText(sManager.getServers().get(selIndex).serverName);

                sManager.setCurServer(sManager.getServers().get(selIndex).serverName);

                dismiss();
                break;
        }

        // Returning false lets Handler's own handleMessage run as well; the plain Handler created
        // in onCreate does nothing more.
        return false;
    }

    private class ClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.log_showpwd_btn: // 密码显示、隐藏
                    // Switches between the visible-password and the masked input types and swaps
                    // the icon to match.
                    if (ishidePwd)
                    {
                        showpwdBtn.setImageResource(R.drawable.pwd_right);
                        userPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    else
                    {
                        showpwdBtn.setImageResource(R.drawable.login_pwd_image);
                        userPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    ishidePwd = !ishidePwd;
                    break;

                case R.id.server_list: // 服务器操作
                    // The popup exists only after the first window focus, so taps arriving earlier
                    // are ignored.
                    if (flag)
                    {
                        popupWindwShowing();
                    }
                    break;
                case R.id.btn_setting: // 设置
                    Intent intent = new Intent();
                    intent.setClass(LoginActivity.this, ServerListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.btn_login: // 登录
                    // Resetting the failure toggle means the first failure of this attempt retries
                    // in the other mode before any dialog appears.
                    User.getInstance().isUnregist = false;
                    userBak.writeUserInfoToFile();
                    app.LoginFailOnce = false;
                    login();
                    break;

                case R.id.btn_Serverlist: // 初始设置的设置按钮
                    Intent serverIntent = new Intent();
                    serverIntent.setClass(LoginActivity.this, ServerListActivity.class);
                    startActivity(serverIntent);
                    break;

            }
        }
    }

    /**
     * Copies the fields into the User singleton only when both are non-empty, but saves on every
     * change. Example: type "ab" as the password, then delete both letters, and "a" stays saved
     * because the empty field is never copied.
     */
    public class MEditViewListener implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable arg0)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
        {
            if ((!userName.getText().toString().isEmpty()) && (!userPwd.getText().toString().isEmpty()))
            {
                user.UserName = userName.getText().toString();
                user.UserPwd = userPwd.getText().toString();
            }
            userBak.writeUserInfoToFile();
            // Logs only the user name, never the password.
            Log.i("用户名密码：", userName.getText().toString());
        }
    }
}
