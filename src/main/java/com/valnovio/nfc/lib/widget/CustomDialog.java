/*
 * A plain Dialog variant of the same two-button layout: onCreate inflates it, always shows the
 * header and message, and shows a button only when its text is non-empty. Unlike the alert version
 * it neither hides parts for null values nor restyles a lone button.
 */
package com.valnovio.nfc.lib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;

public class CustomDialog extends Dialog {

	private Context mContext;
	private String msg;
	private String title;
	private String leftButtonText;
	private DialogInterface.OnClickListener leftListener;
	private String rightButtonText;
	private DialogInterface.OnClickListener rightListener;
	private TextView content;
	private View contentView;
	private boolean cancelable;
	private LinearLayout contentWrap;

	public CustomDialog(Context context, String title, String msg,
			String leftButtonText, String rightButtonText,
			DialogInterface.OnClickListener listener1,
			DialogInterface.OnClickListener listener2,
			boolean cancelable) {
		super(context, R.style.Theme_dialog);
		mContext = context;

		this.msg = msg;
		this.leftButtonText = leftButtonText;
		this.leftListener = listener1;
		this.rightButtonText = rightButtonText;
		this.rightListener = listener2;
		this.cancelable = cancelable;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_alert_layout, null);
		contentWrap = (LinearLayout) contentView.findViewById(R.id.contentWrap);
		content = (TextView) contentView.findViewById(R.id.content);
		((TextView) contentView.findViewById(R.id.dialog_head)).setText(title);

		final Button left = (Button) contentView.findViewById(R.id.left);
		Button right = (Button) contentView.findViewById(R.id.right);

		// The message always gets eight leading spaces; a null msg becomes the text null after
		// them, from string concatenation.
		content.setText("        " + msg);
		if (!TextUtils.isEmpty(leftButtonText)) {
			left.setVisibility(View.VISIBLE);
			left.setText(leftButtonText);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports which as 0; the listener must be non-null when left text is given,
					// and must dismiss the dialog itself if that is wanted.
					leftListener.onClick(CustomDialog.this, 0);
				}
			});
		} else {
			left.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(rightButtonText)) {
			right.setVisibility(View.VISIBLE);
			right.setText(rightButtonText);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports which as 1, with the same non-null requirement as the left listener.
					rightListener.onClick(CustomDialog.this, 1);
				}
			});
		} else {
			right.setVisibility(View.GONE);
		}

		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}

	/**
	 * Not inherited from Dialog; like setView, it uses views found in onCreate, so call it only
	 * after the dialog is created.
	 */
	public void setMessage(CharSequence c) {
		content.setText("        " + c);
	}

	public void setView(View v) {
		contentWrap.removeAllViews();
		contentWrap.addView(v);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
