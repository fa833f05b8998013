/*
 * Builds the library's two kinds of dialog: an alert with a title, a message and two buttons, each
 * with its own listener, and a progress dialog that shows a message. The caller decides whether
 * each one can be cancelled.
 */
package com.valnovio.nfc.lib.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlertDialogFactory {

	public static AlertDialog createDialog(Context context, String title, String msg, String leftButtonText,
			String rightButtonText, DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener, boolean cancelable) {
		return new CustomAlertDialog(context, title, msg, leftButtonText, rightButtonText, leftListener,
				rightListener, cancelable);
	}

	public static ProgressDialog createProgressDialog(Context context, String msg, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context, msg);
		// Cancelable is set after the constructor runs, so it overrides any value the constructor
		// set.
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
