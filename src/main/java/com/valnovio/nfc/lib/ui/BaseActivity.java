/*
 * Base Activity for the library's screens. On create it hides the title bar and fetches the card
 * reader and the default preferences; while mIsOpenNFC is true, it resumes the reader in onResume
 * and pauses it in onPause, so card reading follows the foreground lifecycle. Subclasses get
 * helpers for one reused toast, a single progress dialog that replaces any earlier one, error
 * toasts whose text comes from ErrorUtil, and a short vibration after a card read. Intent extra
 * keys and the success code are declared here.
 */
package com.valnovio.nfc.lib.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import com.valnovio.nfc.lib.smartcard.MifareSmartCardReader;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.utils.ErrorUtil;
import com.valnovio.nfc.lib.widget.CustomAlertDialogFactory;
import com.valnovio.nfc.lib.widget.CustomToast;

/**
 * 父activity.
 */
public class BaseActivity extends Activity {
    public static String SUCCESS_CODE = "200";
    public static final String USED_NUM = "USED_NUM";
    public static final String TAB_INDEX = "tabIndex";
    public static final String BANK_CARD_INFO = "bank_card_info";
    public static final String BANKCARD_PASSWORD = "bakcardPassword";
    public static final String CHARGE_AMOUNT = "chargeAmount";
    public static final String CHARGE_RESULT_STATE = "chargeResltState";
    public static final String CHARGE_RESULT_REASON = "chargeResltReason";
    public static final String JSON_PACKET_NAME = "PACKET";
    public static final int ERROR_MESSAGE_SHOW_TIME = 3000;

    /**
     * Both onResume and onPause check this flag, so a subclass that turns it off should do so
     * before onResume and keep it unchanged, or the reader's resume and pause calls stop pairing
     * up.
     */
    protected boolean mIsOpenNFC = true;
    protected ProgressDialog mProgressDialog;
    protected SharedPreferences mPref;
    protected static final int REQ_PERSON_INFO_CODE = 100;// 获取个人信息

    // 关于绑定银行卡
    protected BankCardInfo mBankCardInfo;
    protected MifareSmartCardReader mMifareSmartCardReader;
    /**
     * Static, so one toast is shared by every activity; it is built with the context of the first
     * activity that shows a message, and later calls only change its text.
     */
    private static CustomToast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set, which is why it comes
        // straight after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Obtained here because onResume dereferences it whenever mIsOpenNFC is true.
        mMifareSmartCardReader = MifareSmartCardReader.getInstance(this);
        // 取得默认的sharedperference
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsOpenNFC) {
            mMifareSmartCardReader.resume(this);
        }
    }

    /**
     * 统一提示吐司
     *
     * @param msg 显示的信息.
     */
    public void showToastMsg(String msg) {
        if (mToast == null) {
            mToast = CustomToast.makeCustomToast(this, msg, Toast.LENGTH_LONG);
        }
        // Runs on the first call too, so the text is set whether the toast was just created or
        // reused.
        mToast.setText(msg);
        mToast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIsOpenNFC) {
            mMifareSmartCardReader.pause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    protected void showWaiting(String message) {
        // Dismisses any open dialog first, so at most one progress dialog is tracked and none is
        // left showing without a reference.
        stopWaiting();
        mProgressDialog = CustomAlertDialogFactory.createProgressDialog(this, message, true);
        mProgressDialog.show();
    }

    protected void showWaiting(String message, DialogInterface.OnCancelListener listener) {
        stopWaiting();
        mProgressDialog = CustomAlertDialogFactory.createProgressDialog(this, message, true);
        // The listener is attached before show so that a cancel during display reaches the caller.
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.show();
    }

    protected void stopWaiting() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the field makes repeated stopWaiting calls harmless and lets showWaiting
            // tell that no dialog is open.
            mProgressDialog = null;
        }
    }

    /**
     * 统一吐司错误提示
     *
     * @param errorCode 错误码
     */
    public void showErrorMsg(String errorCode) {
        // Turns the code into display text through the ErrorUtil singleton, then shows it through
        // the shared toast.
        String msg = ErrorUtil.getInstance().queryErrorMessage(errorCode);
        showToastMsg(msg);
    }

    /**
     * 统一吐司错误提示
     *
     * @param errorCode 错误码
     */
    public void showErrorMsg(String errorCode, String url) {
        // Same as above, but the lookup also receives the request url.
        String msg = ErrorUtil.getInstance().queryErrorMessage(errorCode, url);
        showToastMsg(msg);
    }

    /**
     * 读取银行卡信息后震动提示
     */
    protected void playBrushSound() {
        // 获取系统震动服务
        Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 300 milliseconds; the app needs the VIBRATE permission for this call.
        vib.vibrate(300);
    }
}
