/*
 * Shows the outcome of a balance charge on one of three pages of a ViewAnimator, picked by the
 * integer state in the launching intent's extras. Card details come from the BankCardInfo held by
 * NfcApplication, not from the intent, so both must be in place before this activity starts. State
 * 0 shows the card's cash balance and an optional bonus panel. States 1 to 4 show the failure
 * reason and the bank phone, and tapping the phone opens the dialer. State 5 shows the balance
 * that QueryAccountBalanceActivity cached for this card.
 */
package com.valnovio.nfc.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.utils.Utility;

public class ChargeResultAcitivity extends BaseActivity implements View.OnClickListener {

	private ViewAnimator mViewAnimator;
	private String mAmount, mChargeFailReason;

	private int mChargeState;

	private BankCardInfo mBankCardInfo;
	/**
	 * Set only on the success page when the extras report an activity; otherwise it stays null.
	 */
	private String mActivityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_charge_result_activity);

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();
		// The cases below read fields of this object, so a launcher that has not called
		// setmBankCardInfo causes a NullPointerException here.
		mBankCardInfo = NfcApplication.getInstance().getmBankCardInfo();
		mAmount = bundle.getString("chargeAmount");
		mChargeFailReason = bundle.getString("chargeResltReason");
		// getInt returns 0 when the key is absent, so a missing state shows the success page.
		mChargeState = bundle.getInt("chargeResltState");

		mViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

		findViewById(R.id.global_back).setOnClickListener(this);
		findViewById(R.id.backHome2).setOnClickListener(this);
		findViewById(R.id.backHome3).setOnClickListener(this);
		findViewById(R.id.btn_get_bonus).setOnClickListener(this);

		// Any state outside 0 to 5 leaves the animator on its default child, and no text is filled
		// in.
		switch (mChargeState) {

		case 0:// 充值成功
			mViewAnimator.setDisplayedChild(0);
			TextView tv = (TextView) findViewById(R.id.success_amount);
			// Shows the balance stored on the card info, not the charge amount read from the
			// extras.
			tv.setText(Utility.formatMoneyNoUnit(mBankCardInfo.mCashBalance));
			boolean isHasActivity = bundle.getBoolean("isHasActivity", false);
			if (isHasActivity) {
				String activityInfo = bundle.getString("mActivityInfo");
				mActivityId = bundle.getString("mActivityId");
				findViewById(R.id.ll_bonus).setVisibility(View.VISIBLE);
				TextView tv_bonus = (TextView) findViewById(R.id.tv_activity_content);
				tv_bonus.setText(activityInfo);
			}
			break;

		case 1:
		case 2:
		case 3:
		case 4:// 充值失败，显示原因及银行电话
			mViewAnimator.setDisplayedChild(1);
			TextView error_info = (TextView) findViewById(R.id.error_info);
			error_info.setText(mChargeFailReason);
			TextView error_info_tel = (TextView) findViewById(R.id.phone);
			error_info_tel.setText(mBankCardInfo.mBankPhone);
			// The phone view is clickable only on the failure page; onClick turns a tap into a
			// dialer intent.
			error_info_tel.setOnClickListener(this);
			break;

		case 5: // 显示已保存的银行卡余额
			mViewAnimator.setDisplayedChild(2);
			TextView error_title = (TextView) findViewById(R.id.error_title);
			TextView error_amount = (TextView) findViewById(R.id.error_amount);

			// Takes the last four characters of the card number, so "1234567890123456" becomes
			// "3456". A number shorter than four characters makes substring throw.
			String error_title_str = "当前尾号"
					+ mBankCardInfo.mCardNum.substring(mBankCardInfo.mCardNum
							.length() - 4) + "的银行卡余额";
			error_title.setText(error_title_str);

			SharedPreferences preferences = getSharedPreferences(
					QueryAccountBalanceActivity.ACCOUNT_BALANCE,
					Context.MODE_PRIVATE);
			// The key is AMOUNT plus the full card number, the same form
			// QueryAccountBalanceActivity writes after a successful query. If nothing is stored,
			// the amount view keeps its layout text.
			if (preferences
					.contains(QueryAccountBalanceActivity.AMOUNT
							+ mBankCardInfo.mCardNum)) {
				error_amount.setText(preferences.getString(
						QueryAccountBalanceActivity.AMOUNT
								+ mBankCardInfo.mCardNum, null));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.global_back) {// 返回
			goBack();

		} else if (id == R.id.phone) {
			// 发起拨号
			try {
				// Dashes are stripped, so "010-1234" becomes "tel:0101234". ACTION_DIAL only opens
				// the dialer with the number filled in. Any exception, such as a null phone or no
				// app to handle the intent, is printed and ignored.
				String phone = mBankCardInfo.mBankPhone.replace("-", "");
				phone = "tel:" + phone;
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(phone));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (id == R.id.backHome2 || id == R.id.backHome3) {
			goBack();
		}
	}

	/**
	 * 点击返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不为重复事件，直接到有操作事件
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// Only the first back key-down is consumed; repeated events fall through to super.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// Finishes without setting a result, so the caller gets the default result.
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
