/*
 * Checks a server for a newer build of the app and, if one exists, offers to download and install
 * it. checkUpdate fetches VersionInfo on a worker thread and compares its version code with the
 * installed one. It then either posts SHOWMSG to the handler or sets app.isLatest. All dialogs and
 * progress updates run through the Handler on the thread that built this object. A second thread
 * writes the APK to an updateApkFile folder on external storage and posts PROGRESS and INSTALLAPK.
 * The threads share info, progress, progressBar and isInterceptDownload, so a download can start
 * only after a check has filled info.
 */
package com.rennotec.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.rennotec.login.MApplication;
import com.rennotec.lvdf.R;
import com.rennotec.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {

	private Context mContext;
	/**
	 * Set by checkUpdate's worker thread; the offer dialog, the download and installApk all read
	 * it, so it must hold a successful result before any of them run.
	 */
	private VersionInfo info = null;
	private ProgressBar progressBar;
	/**
	 * Set by the Cancel button on the main thread and checked by the download loop after each
	 * chunk is written.
	 */
	private boolean isInterceptDownload = false;
	/**
	 * Percentage written by the download thread and read by the handler on PROGRESS.
	 */
	private int progress = 0;
	private static final int INSTALLAPK = 0;
	private static final int PROGRESS = 1;
	private static final int SHOWMSG = 2;
	private Runnable downApkRunnable = new Runnable() {
		public void run() {
			// "mounted" is the value of Environment.MEDIA_MOUNTED; without external storage
			// nothing is downloaded and only a dialog is posted to the handler's thread.
			if (!Environment.getExternalStorageState().equals("mounted")) {
				// 对话框需在主线程中显示
				handler.post(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("\u63d0\u793a");
						builder.setMessage("\u5f53\u524d\u8bbe\u5907\u65e0SD\u5361\uff0c\u6570\u636e\u65e0\u6cd5\u4e0b\u8f7d");
						builder.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				});
			}else {
				try {
					URL url = new URL("http://dl.updates.example/APKUpdate/VDF.apk");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server sends no length.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// mkdir creates only the last path segment, directly under the external
					// storage root.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/updateApkFile/");
					if (!file.exists()) {
						file.mkdir();
					}
					// The file name comes from the server's VersionInfo; installApk rebuilds this
					// same path, so the two must stay identical.
					String apkFile = Environment.getExternalStorageDirectory().getAbsolutePath()+"/updateApkFile/"+info.getApkName();
					File ApkFile = new File(apkFile);
					FileOutputStream fos = new FileOutputStream(ApkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					// Reads 1024-byte chunks until read returns -1. Progress example: 51200 of
					// 102400 bytes gives (51200/102400)*100 = 50.
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// 某通知显示当前下载进度
						progress = (int) (((float) count / length) * 100);
						handler.sendEmptyMessage(PROGRESS);
						// End of stream posts INSTALLAPK and leaves the loop; the streams are
						// closed afterwards.
						if (numread <= 0) {
							// 下载完毕
							handler.sendEmptyMessage(INSTALLAPK);
							break;
						}
						fos.write(buf, 0, numread);
						// Cancelling breaks out without posting INSTALLAPK, so the partly written
						// file stays on disk and no install starts.
						if (isInterceptDownload) {
							break;
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
				} catch (MalformedURLException e) {
					// Failures are passed to Tools.sendMail with a class-name prefix and printed;
					// no dialog or retry follows.
					Tools.sendMail("UpdateManager" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					Tools.sendMail("UpdateManager" + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs UpdateManager, which must therefore have one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// progressBar and mdialog are set by showDownloadDialog; this case assumes that dialog
			// was shown first.
			case INSTALLAPK:
				progressBar.setVisibility(View.INVISIBLE);
				installApk();
				mdialog.dismiss();
				break;
			case PROGRESS:
				progressBar.setProgress(progress);
				break;
			case SHOWMSG:
				showUpdateDialog();
				break;
			}
		}
	};
	AlertDialog mdialog ;
	/**
	 * The application context is cast to MApplication, so the app must run with that Application
	 * class.
	 */
	public UpdateManager(Context context){
		mContext = context;
		app = (MApplication) mContext.getApplicationContext();
	}
	MApplication app;
	/**
	 * Returns nothing; the outcome is a shown dialog, app.isLatest set to true, or nothing at all
	 * when the fetch fails or the package lookup throws.
	 */
	public void checkUpdate(){
		new Thread() {
			@Override
			public void run() {
				info = getVersionInfoFromServer();
				if (info != null) {
					try {
						PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
						int versionCode = pi.versionCode;
						// Example: installed 5 and server 6 shows the offer; server 5 or lower
						// marks the app as latest.
						if (versionCode < info.getVersionCode()) {
							handler.sendEmptyMessage(SHOWMSG);
						}else {
							app.isLatest = true;
						}
					} catch (PackageManager.NameNotFoundException e) {
						Tools.sendMail("UpdateManager" + e.getMessage());
						e.printStackTrace();
					}
				}
				super.run();
			}	
		}.start();
	}
	
	/**
	 * Returns null if the URL is invalid or the request throws; otherwise it returns whatever
	 * XMLParserUtil.getUpdateInfo builds from the response stream.
	 */
	private VersionInfo getVersionInfoFromServer(){
		VersionInfo info = null;
        URL url = null;
        try {
            url = new URL("http://dl.updates.example/APKUpdate/version.xml");
        } catch (MalformedURLException e) {
        	Tools.sendMail("UpdateManager" + e.getMessage());
            e.printStackTrace();
        }
        if(url!=null){
            try {
                HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                info = XMLParserUtil.getUpdateInfo(urlConn.getInputStream());
                urlConn.disconnect();
            } catch (IOException e) {
            	Tools.sendMail("UpdateManager" + e.getMessage());
                e.printStackTrace();
            }
        }
        return info;
	}
	/**
	 * Title and message come from info; the positive button chains into showDownloadDialog and the
	 * negative one only dismisses.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		String message;
		message = info.getDisplayMessage();
		builder.setMessage(message);
		builder.setTitle("\u7248\u672c\u66f4\u65b0   " + info.getUpdateTime());
		
		builder.setPositiveButton("\u4e0b\u8f7d", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("\u4ee5\u540e\u518d\u8bf4",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alertDialog =  builder.create();
		alertDialog.show();
	}
	/**
	 * progressBar and mdialog must be assigned before downloadApk starts, because the handler uses
	 * both as soon as the thread posts its first message.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("\u7248\u672c\u66f4\u65b0\u4e2d...");
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.update_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		builder.setView(v);
		builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download thread sees this flag only after its current chunk has been
				// written.
				isInterceptDownload = true;
			}
		});
		mdialog = builder.create();
		mdialog.show();
		downloadApk();
	}
	/**
	 * Each call starts a new thread running the shared downApkRunnable.
	 */
	private void downloadApk(){
		Thread downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();
	}
	/**
	 * Does nothing if the file is missing. If the signature check fails, it deletes the file and
	 * returns. Otherwise it opens the package installer through ACTION_VIEW with a file Uri, then
	 * ends the process with System.exit(0).
	 */
	private void installApk(){
		File apkfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/updateApkFile/"+info.getApkName());
		if(apkfile.exists()) {
			if (!hasSameSignatureAsInstalled(apkfile.getAbsolutePath())) {
				apkfile.delete();
				return;
			}
			Log.i("\u5373\u5c06\u5b89\u88c5","--->");
			Intent i1 = new Intent(Intent.ACTION_VIEW);
			// Needed because mContext may not be an Activity.
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i1.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),
					"application/vnd.android.package-archive");

			mContext.startActivity(i1);
			System.exit(0);
		}
	}
	/**
	 * Reads the archive's signatures with getPackageArchiveInfo and returns false if the archive
	 * is unreadable or unsigned. Arrays.equals compares element by element in order, so a match
	 * needs the same signatures in the same order as the installed package.
	 */
	private boolean hasSameSignatureAsInstalled(String archivePath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
}
