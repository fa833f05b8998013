/*
 * Toast shown in the screen centre with its text in a custom layout; makeText and makeCustomToast
 * both build one through the private constructor, then set text and duration.
 */
package com.valnovio.nfc.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovio.nfc.lib.R;

public class CustomToast extends Toast {

	private final Context mContext;
	private final View mView;
	private final TextView mTextView;

	/**
	 * Static, so it hides Toast.makeText rather than overriding it; calls made through the Toast
	 * class still reach the platform version.
	 */
	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		return makeCustomToast(context, text, duration);
	}

	private CustomToast(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.toast_layout, null);
		mTextView = (TextView) mView.findViewById(R.id.text);
		setView(mView);
		setGravity(Gravity.CENTER, 0, 0);
	}

	@Override
	public void setText(CharSequence s) {
		// Writes to the inflated TextView, which setView installed in the constructor.
		mTextView.setText(s);
	}

	public static CustomToast makeCustomToast(Context context, CharSequence text,
			int duration) {
		CustomToast toast = new CustomToast(context);
		toast.setText(text);
		toast.setDuration(duration);
		return toast;
	}

}
