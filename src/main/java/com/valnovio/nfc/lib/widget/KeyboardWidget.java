/*
 * Provides an in-page numeric PIN pad whose ten digit keys are shuffled every time it is shown.
 * The pad layout is inflated once into the given container, which starts hidden; show and dismiss
 * toggle that container with slide animations. Digit keys append to an EditText up to six
 * characters, del removes the last one, and sure hands the current text to the listener.
 */
package com.valnovio.nfc.lib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valnovio.nfc.lib.R;

import java.util.ArrayList;
import java.util.Vector;

public class KeyboardWidget implements View.OnClickListener {

	/**
	 * Ten digit buttons: four from the first row and three from each of the other two, in layout
	 * order.
	 */
	private ArrayList<Button> mList = new ArrayList<Button>();
	private Context mContext;
	private EditText mPasswordTextView;
	private TranslateAnimation mInAnimation, mOutAnimation;
	private OnClickListener sureListener;
	private View contentView;
	private final ViewGroup mViewContainer;

	public interface OnClickListener {
		public void onClickSureButton(String s);
	}

	public KeyboardWidget(Context context, ViewGroup viewContainer,
			OnClickListener listener) {
		mContext = context;
		mViewContainer = viewContainer;
		this.sureListener = listener;
		init();
	}

	protected void init() {
		mInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.keyboard_transin);
		mOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.keyboard_transout);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.keyboard_dialog, null);
		contentView.findViewById(R.id.del).setOnClickListener(this);
		contentView.findViewById(R.id.sure).setOnClickListener(this);
		mPasswordTextView = (EditText) contentView.findViewById(R.id.password);

		// 随机给数字键盘赋值
		LinearLayout lin1 = (LinearLayout) contentView.findViewById(R.id.lin1);
		LinearLayout lin2 = (LinearLayout) contentView.findViewById(R.id.lin2);
		LinearLayout lin3 = (LinearLayout) contentView.findViewById(R.id.lin3);
		mList.add((Button) lin1.getChildAt(0));
		mList.add((Button) lin1.getChildAt(1));
		mList.add((Button) lin1.getChildAt(2));
		mList.add((Button) lin1.getChildAt(3));
		mList.add((Button) lin2.getChildAt(0));
		mList.add((Button) lin2.getChildAt(1));
		mList.add((Button) lin2.getChildAt(2));
		mList.add((Button) lin3.getChildAt(0));
		mList.add((Button) lin3.getChildAt(1));
		mList.add((Button) lin3.getChildAt(2));
		// mBtnListener is already set here, since field initializers run before the constructor
		// body calls init.
		resetView();

		mViewContainer.addView(contentView);
		mViewContainer.setVisibility(View.GONE);
	}

	private void resetView() {
		Vector arr = createRandomArray();
		// Button i shows digit arr[i]; the tag keeps the same string so the click handler reads
		// the digit without parsing the label.
		for (int i = 0; i < 10; i++) {
			String num = String.valueOf(arr.get(i));
			mList.get(i).setText(num);
			mList.get(i).setTag(num);
			mList.get(i).setOnClickListener(mBtnListener);
		}
		mPasswordTextView.setText("");
		mPasswordTextView
				.setSelection(mPasswordTextView.getText().toString().length());
	}

	/**
	 * Reshuffles and clears only when the pad was not already visible, so repeated calls keep the
	 * typed digits.
	 */
	public void show() {
		if (mViewContainer.getVisibility() != View.VISIBLE) {
			resetView();
			mViewContainer.setVisibility(View.VISIBLE);
			mViewContainer.startAnimation(mInAnimation);
			mPasswordTextView.requestFocus();
		}
	}

	public boolean isShow() {
		return mViewContainer.getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		if (mViewContainer.getVisibility() != View.GONE) {
			mViewContainer.setVisibility(View.GONE);
			mViewContainer.startAnimation(mOutAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		String s = mPasswordTextView.getText().toString();
		int id = v.getId();
		if (id == R.id.del) {
			if (s.length() == 0) {
				return;
			}
			s = s.substring(0, s.length() - 1);
			mPasswordTextView.setText(s);
			mPasswordTextView
					.setSelection(mPasswordTextView.getText().toString()
							.length());
		} else if (id == R.id.sure) {
			// The text is not cleared here; it resets on the next show after a dismiss.
			if (sureListener != null) {
				sureListener.onClickSureButton(s);
			}
		}
	}

	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String num = (String) view.getTag();
			String passwordStr = mPasswordTextView.getText().toString();
			// Input stops at six digits; further taps are ignored.
			if (passwordStr.length() < 6) {
				passwordStr += num;
				mPasswordTextView.setText(passwordStr);
				mPasswordTextView.setSelection(mPasswordTextView.getText()
						.toString().length());
			}
		}
	};

	/**
	 * 生成0-9的随机排列
	 */
	private Vector createRandomArray() {
		Vector data = new Vector<Integer>();
		Vector temp = new Vector<Integer>();
		int count = 10;
		for (int i = 0; i < 10; i++) {
			temp.add(i);
		}
		for (int i = 0; i < 10; i++) {
			// Math.random is below 1, so id lies in 0 to count-1. Example: with count 10 and a
			// random value of 0.35, id is 3, digit 3 is taken and removed from temp, and the next
			// draw picks from the nine left.
			int id = (int) (Math.random() * count);
			data.add(temp.get(id));
			temp.remove(id);
			count -= 1;
		}
		return data;
	}

}
