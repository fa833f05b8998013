/*
 * Acts as a process-wide holder. Static fields keep the transport key and the login and bind
 * flags. Instance fields keep key and session values, the current BankCardInfo and the last stored
 * NFC intent, which activities read through getInstance(). onCreate records the system-created
 * instance in mIns and installs a handler that ends the process on any uncaught exception.
 * getInstance() returns that instance once onCreate has run; before then it constructs a new
 * object and assigns mDesKey from JniUtil.
 */
package com.valnovio.nfc.lib.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.utils.JniUtil;

public class NfcApplication extends Application {

	private static NfcApplication mIns = null;
	
	// 数据传输加密key
	public static String mDesKey = "DES_KEY_PLACEHOLDER";

	public static boolean islogin = false; //用户是否登录

	// 密文账密手机秘钥
	public String publicKey = "PUBLIC_KEY_PLACEHOLDER";
	// 手机号码
	public String phone = "";

	public String mKeySessionId = "KEY_SESSION_ID_PLACEHOLDER";
	public String rsaEncryptKey = "RSA_ENCRYPT_KEY_PLACEHOLDER";
	public String mUserId = "USER_ID_PLACEHOLDER";
	public String mUserSessionId = "USER_SESSION_ID_PLACEHOLDER";

	public int PAGECOUNT = 20;

	public static String UPLOAD_PHOTO_NAME = "portrait.png";
	public static String PHOTOPATH = "/";
	public static int UPLOAD_ASPECT_WIDTH = 200; // 头像X
	public static int UPLOAD_ASPECT_HEIGHT = 200; // 头像Y

	public static boolean isBind = false;
	public static String currentMonth = "00" ;
	
	private BankCardInfo mBankCardInfo = null;
	
	public static NfcApplication getInstance() {
		if (mIns == null) {
			mIns = new NfcApplication();
			// mDesKey is reassigned only on this path. When onCreate has already set mIns, mDesKey
			// keeps its initial value.
			mDesKey = JniUtil.getDesKey();
		}
		return mIns;
	}

	private String mUid;
	private String mSig;
	private Intent mNfcIntent;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the other setup, so any later getInstance() call returns this instance
		// rather than building a new one.
		mIns = this;
		initExceptionHandler();
		initImageLoader(this);

	}

	private void initExceptionHandler() {
		// Replaces the default handler: the trace is printed and the process ends, so an uncaught
		// exception shows no system crash dialog and leaves no broken app running.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
		    @Override
		    public void uncaughtException(Thread thread, Throwable ex) {
		    	ex.printStackTrace();
		    	exit();
		    }
		});
	}

	private void initImageLoader(Context context) {
	}

	public void exit() {
		// Kills the current process at once; no further lifecycle callbacks of activities or
		// services run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 安装下载后的apk文件
	public void installApk(Uri url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because startActivity is called on the Application context, not on
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(url, "application/vnd.android.package-archive");
		// The download service is stopped right after the installer is launched, matched by its
		// action string.
		startActivity(intent);
		// 停止后台Service
		stopService(new Intent("com.valnovio.nfc.service.DownloadService"));
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public void setmSig(String mSig) {
		this.mSig = mSig;
	}

	public String getmUid() {
		return mUid;
	}

	public String getmSig() {
		return mSig;
	}

	public BankCardInfo getmBankCardInfo() {
		return mBankCardInfo;
	}

	public void setmBankCardInfo(BankCardInfo mBankCardInfo) {
		this.mBankCardInfo = mBankCardInfo;
	}
	public void setNFCIntent(Intent intent){
		// Holds a single intent: each call replaces the previous one, and getNFCIntent returns
		// null until this is first called.
		mNfcIntent = intent;
	}
	public Intent getNFCIntent(){
		return mNfcIntent;
	}
}
