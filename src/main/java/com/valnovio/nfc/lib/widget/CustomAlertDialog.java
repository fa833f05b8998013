/*
 * Builds a themed alert dialog from a shared layout with an optional title, message and up to two
 * buttons. The constructor only stores the values; onCreate inflates the layout, hides any part
 * whose value is missing and wires each button to its listener, so setMessage and setView work
 * only after the dialog has been created.
 */
package com.valnovio.nfc.lib.widget;

import android.app.AlertDialog;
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

public class CustomAlertDialog extends AlertDialog {

	private Context mContext;
	private String title;
	private String msg;
	private String leftButtonText;
	private DialogInterface.OnClickListener leftListener;
	private LinearLayout contentWrap;
	private String rightButtonText;
	private DialogInterface.OnClickListener rightListener;
	private TextView content;
	private View contentView;
	private boolean cancelable;
	private TextView header;

	public CustomAlertDialog(Context context, String title, String msg,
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
		header = (TextView) contentView.findViewById(R.id.dialog_head);
		content = (TextView) contentView.findViewById(R.id.content);

		final Button left = (Button) contentView.findViewById(R.id.left);
		Button right = (Button) contentView.findViewById(R.id.right);

		// Only null hides the header; an empty title keeps it visible with no text.
		if (title == null) {
			header.setVisibility(View.GONE);
		} else {
			header.setText(title);
		}

		if (msg != null) {
			content.setText(msg);
		} else {
			content.setVisibility(View.GONE);
		}

		// A button counts as present only when its text is non-empty; its listener must then be
		// non-null, since the click handler calls it without a check.
		boolean isHaveLeft = true;
		boolean isHaveRight = true;
		if (TextUtils.isEmpty(leftButtonText)) {
			isHaveLeft = false;
		}
		if (TextUtils.isEmpty(rightButtonText)) {
			isHaveRight = false;
		}

		if (isHaveLeft) {
			left.setVisibility(View.VISIBLE);
			left.setText(leftButtonText);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes 0 as the which argument; clicking does not dismiss the dialog, so the
					// listener has to.
					leftListener.onClick(CustomAlertDialog.this, 0);
				}
			});
			// When this is the only button it gets the dialog_btn_select background instead of its
			// layout default.
			if (!isHaveRight) {
				left.setBackgroundResource(R.drawable.dialog_btn_select);
			}
		} else {
			left.setVisibility(View.GONE);
		}
		if (isHaveRight) {
			right.setVisibility(View.VISIBLE);
			right.setText(rightButtonText);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes 1 as the which argument to tell the right button apart from the left.
					rightListener.onClick(CustomAlertDialog.this, 1);
				}
			});
			if (!isHaveLeft) {
				right.setBackgroundResource(R.drawable.dialog_btn_select);
			}
		} else {
			right.setVisibility(View.GONE);
		}

		// Back-key cancelling follows the constructor flag, but touching outside never cancels.
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}

	@Override
	public void setMessage(CharSequence c) {
		// Prefixes eight spaces to the message; content is null until onCreate has run.
		content.setText("        " + c);
	}

	@Override
	public void setView(View v) {
		// Replaces whatever contentWrap holds with v; needs onCreate to have run first.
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
