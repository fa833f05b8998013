/*
 * Progress dialog that shows its message in a custom layout instead of the platform progress view.
 */
package com.valnovio.nfc.lib.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;

public class LoadingDialog extends ProgressDialog {

	private Context mContext;
	private String msg;
	private TextView content;

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.Theme_dialog);
		mContext = context;

		this.msg = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.progress_dialog_layout,
				null);

		content = (TextView) contentView.findViewById(R.id.content);
		// The message passed to the constructor is applied here, once the view exists.
		content.setText(msg);

		setCanceledOnTouchOutside(false);
		setContentView(contentView);
	}

	@Override
	public void setMessage(CharSequence c) {
		// Needs onCreate to have run, since content is only assigned there.
		content.setText(c);
	}

}
