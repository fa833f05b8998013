package com.valnovio.nfc.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnovio.nfc.lib.R;

/**
 * 界面跳转，带左右滑动的切换动画
 */
public class ActivityUtil {

	/**
	 * @param requestCode -1时直接打开，否则等待结果
	 */
	public static void next(Context context, Class<?> cls, Bundle extras, int requestCode) {
		Activity activity = (Activity) context;
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (requestCode == -1) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static void goBack(Context context) {
		Activity activity = (Activity) context;
		activity.finish();
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	public static void goBackWithResult(Context context, int resultCode, Intent data) {
		((Activity) context).setResult(resultCode, data);
		goBack(context);
	}
}
