/*
 * Asks for the card PIN on an on-screen keyboard, sends it with card data to the server to query
 * the bank-card balance, and caches the result. Card details come from the BankCardInfo held by
 * NfcApplication and from PBOC tag values read through PBOCContext. Each field is encrypted with
 * the application's publicKey before going into the PACKET parameter. On a "00" response, the
 * balance and the query time are saved in ACCOUNT_BALANCE preferences under keys ending in the
 * full card number, which ChargeResultAcitivity reads, and the activity returns RESULT_OK. Other
 * response codes and request failures are shown as messages.
 */
package com.valnovio.nfc.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.http.AsyncHttpResponseHandler;
import com.valnovio.nfc.lib.http.NfcClientApi;
import com.valnovio.nfc.lib.http.RequestParams;
import com.valnovio.nfc.lib.parser.AccountBalanceParser;
import com.valnovio.nfc.lib.smartcard.type.PBOCContext;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;
import com.valnovio.nfc.lib.type.AccountBalance;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.utils.ActivityUtil;
import com.valnovio.nfc.lib.utils.Security;
import com.valnovio.nfc.lib.utils.UnipayResponseCodeUtil;
import com.valnovio.nfc.lib.utils.Utility;
import com.valnovio.nfc.lib.widget.KeyboardWidget;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 查询账户余额
 * */
public class QueryAccountBalanceActivity extends BaseActivity implements View.OnClickListener, KeyboardWidget.OnClickListener {
	/**
	 * This activity, used both as the Context for requests and as the key that NfcClientApi.cancel
	 * uses to cancel them.
	 */
	private QueryAccountBalanceActivity mContext;

	private BankCardInfo mBankCardInfo;
	private KeyboardWidget mKeyboardWidget;

	private SharedPreferences mPreferences;

	/**
	 * ACCOUNT_BALANCE names the preferences file. AMOUNT and TIME are prefixes to which the full
	 * card number is appended, so each card gets entries like "AMOUNT1234567890123456".
	 */
	public static final String ACCOUNT_BALANCE = "ACCOUNT_BALANCE";
	public static final String AMOUNT = "AMOUNT";
	public static final String TIME = "TIME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.balance_query_account_activity);

		// Must be set before launch, because initView reads its card number, bank name and type
		// right away.
		mBankCardInfo = NfcApplication.getInstance().getmBankCardInfo();

		initView();
		mPreferences = getSharedPreferences(ACCOUNT_BALANCE, Context.MODE_PRIVATE);
		LinearLayout keyBoardWrap = (LinearLayout) findViewById(R.id.keyBoardWrap);
		// The widget calls onClickSureButton with the entered digits when its confirm key is
		// pressed.
		mKeyboardWidget = new KeyboardWidget(mContext, keyBoardWrap, this);
		mKeyboardWidget.show();

	}

	private void initView() {
		TextView card_no = (TextView) findViewById(R.id.card_no);

		ImageView view = (ImageView) findViewById(R.id.bank_logo);
		TextView bank_name = (TextView) findViewById(R.id.bank_name);
		TextView bank_type = (TextView) findViewById(R.id.bank_type);
		findViewById(R.id.global_back).setOnClickListener(this);

		// Shows the last four characters; a card number shorter than four characters makes
		// substring throw.
		card_no.setText("尾号" + mBankCardInfo.mCardNum.substring(mBankCardInfo.mCardNum.length() - 4));
		bank_name.setText(mBankCardInfo.mBankName);
		bank_type.setText(mBankCardInfo.mCardType);

	}

	@Override
	public void onClickSureButton(String password) {

		if (TextUtils.isEmpty(password)) {
			showToastMsg("请输入银行卡密码");
			return;
		}
		// Only a minimum length is checked: 5 characters is rejected, while 6 or more is sent on.
		if (password.length() < 6) {
			showToastMsg("请输入6位银行卡密码");
			return;
		}

		queryBalance(password);
	}

	/**
	 * 查询卡余额
	 * */
	private void queryBalance(String password) {

		// The hex publicKey is decoded once, and the same key bytes encrypt each field separately.
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);

		RequestParams requestParams = new RequestParams();
		try {
			// 查询PACKET数据
			JSONObject packetJsonObject = new JSONObject();
			// Each card field comes from a PBOC tag value looked up by its tag string. The JSON
			// keys are the names the get_balance.do request carries.
			packetJsonObject.put("back_card_no", Security.encryptSection(key,
					PBOCContext.getPBOCTagValue("5A")));
			packetJsonObject.put("pin", Security.encryptSection(key, password));
			packetJsonObject.put("track2", Security.encryptSection(key,
					PBOCContext.getPBOCTagValue("57")));
			packetJsonObject.put("useful_life", Security.encryptSection(key,
					PBOCContext.getPBOCTagValue("5F24")));
			packetJsonObject.put("card_seq", Security.encryptSection(key,
					PBOCContext.getPBOCTagValue("5F34")));
			packetJsonObject.put("jd_app_data", Security.encryptSection(key, mBankCardInfo.mDcData));
			packetJsonObject.put("atc", Security.encryptSection(key, mBankCardInfo.mAtc));
			requestParams.put("PACKET", packetJsonObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
			// If building or encrypting the packet fails, no request is sent and the user is told.
			showToastMsg("查询失败，请稍后再试");
			return;
		}

		// The callbacks work as a pair: onStart shows a cancelable waiting dialog, and onFinish
		// dismisses it on both success and failure.
		NfcClientApi.post(mContext, "bank20/get_balance.do", requestParams, new AccountBalanceParser(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showWaiting("查询中,请稍候", new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialogInterface) {
								// Cancelling the dialog cancels the requests for this activity,
								// which interrupts the pending query.
								NfcClientApi.cancel(mContext, true);
							}
						});
					}

					@Override
					public void onFinish() {
						super.onFinish();
						stopWaiting();
					}

					@Override
					public void onSuccess(IType iType) {
						super.onSuccess(iType);

						AccountBalance bankCardBalance = (AccountBalance) iType;
						// Only "00" counts as success; any other code is turned into a readable
						// message by UnipayResponseCodeUtil.
						if (bankCardBalance.mUnipayResponseCode.equals("00")) {
							Calendar now = Calendar.getInstance();
							SharedPreferences.Editor edit = mPreferences.edit();
							String temp = Utility.formatMoney(bankCardBalance.mBalance);
							// Removes the last character of formatMoney's output.
							// ChargeResultAcitivity later shows this stored text as it is.
							temp = temp.substring(0, temp.length() - 1);
							edit.putString(AMOUNT + mBankCardInfo.mCardNum, temp);
							// The time is stored as epoch milliseconds. commit writes
							// synchronously, so the cache is on disk before the result is
							// returned.
							edit.putLong(TIME + mBankCardInfo.mCardNum, now.getTime().getTime());
							edit.commit();

							// Returns RESULT_OK with no data intent; the caller must read the
							// balance from preferences.
							ActivityUtil.goBackWithResult(mContext, Activity.RESULT_OK, null);
							
						} else {
							// 银联错误码
							String errorMsg = UnipayResponseCodeUtil.getResponseCodeMean(bankCardBalance.mUnipayResponseCode);
							showToastMsg(errorMsg);
						}
					}

					@Override
					public void onFailure(Throwable error, String errorCode) {
						super.onFailure(error, errorCode);
						// Network or parse failures only show a message; nothing is cached and the
						// activity stays open for another try.
						showErrorMsg(errorCode);
					}
				});

	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();

		if (id == R.id.global_back) {
			// The on-screen back button and the hardware back key both leave through
			// ActivityUtil.goBack, without sending a result.
			ActivityUtil.goBack(this);
		}
	}

	/**
	 * 点击返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 不为重复事件，直接到有操作事件
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ActivityUtil.goBack(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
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
