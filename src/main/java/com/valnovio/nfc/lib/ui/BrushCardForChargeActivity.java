/*
 * Drives an NFC bank-card load of a set amount onto the card's cash balance, from card tap through
 * PIN check, server request and card script to the result screen. A tap, or a reader already
 * connected at start, enters startTask, which checks the card number and, by mNfcProcessState,
 * runs GetCardDataTask, OperateCardTask or CompareBalanceTask. The PIN keyboard leads to
 * queryBalance, then OperateCardTask, starRecharge and RunScriptTask. Server calls go through
 * NfcClientApi with JSON packets whose card fields are encrypted with the application public key.
 * Failed or uncertain loads are logged through loadFatalError and may start a reversal, and
 * isCanReceiveNfc is set back to true on each path that asks for a new tap.
 */
package com.valnovio.nfc.lib.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.http.AsyncHttpResponseHandler;
import com.valnovio.nfc.lib.http.NfcClientApi;
import com.valnovio.nfc.lib.http.RequestParams;
import com.valnovio.nfc.lib.parser.AccountBalanceParser;
import com.valnovio.nfc.lib.parser.CashChargeParser;
import com.valnovio.nfc.lib.parser.ResultParser;
import com.valnovio.nfc.lib.parser.UnipayResponseParser;
import com.valnovio.nfc.lib.smartcard.MifareSmartCardReader;
import com.valnovio.nfc.lib.smartcard.UPPCardAppInterface;
import com.valnovio.nfc.lib.smartcard.exception.SmartCardException;
import com.valnovio.nfc.lib.smartcard.type.CashCharge;
import com.valnovio.nfc.lib.smartcard.type.PBOCContext;
import com.valnovio.nfc.lib.smartcard.utils.LogTool;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;
import com.valnovio.nfc.lib.type.AccountBalance;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.type.UnipayType;
import com.valnovio.nfc.lib.utils.ActivityUtil;
import com.valnovio.nfc.lib.utils.ErrorUtil;
import com.valnovio.nfc.lib.utils.Security;
import com.valnovio.nfc.lib.utils.UnipayResponseCodeUtil;
import com.valnovio.nfc.lib.utils.Utility;
import com.valnovio.nfc.lib.widget.CustomAlertDialogFactory;
import com.valnovio.nfc.lib.widget.KeyboardWidget;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 充值操作界面
 *
 */
public class BrushCardForChargeActivity extends BaseActivity implements View.OnClickListener, KeyboardWidget.OnClickListener {
	
	/**
	 * Same instance as this, used as the context for requests, preferences and dialogs inside
	 * anonymous callbacks.
	 */
	private BrushCardForChargeActivity mContext;
	private KeyboardWidget mKeyboardWidget;
	private UPPCardAppInterface mUppCardAppInterface;
	private ImageView mCardInitImageView;
	private ImageView mCardImageView;
	private TextView mInfoTextView;
	private ImageView mBrushSignalImageView;
	private BankCardInfo mBankCardInfo;
	private String mOrderId;
	private String mAmount;
	private String mPassword;
	private AnimationDrawable mBrushSignalAnimationDrawable;
	/**
	 * When false, onNewIntent ignores tags; it is cleared while a tap is being handled and set
	 * true again on each path that asks the user to tap again.
	 */
	private boolean isCanReceiveNfc = true;
	private int mNfcProcessState = 0; // 0=读卡信息 1=操作卡片，2=比对余额操作
	private Runnable mSendEmptyDataRunnable;
	/**
	 * Encrypted DC data sent with the recharge request; later reused unchanged as old_jd_app_data
	 * in the script-result and reversal packets and as jd_app_data in the failure log.
	 */
	private String mLastDcData;
	/**
	 * Number of reversal attempts for the current failure; reversal resets it to 0 and doReversal
	 * raises it before each attempt.
	 */
	private int mLoadReversalCount;
	private TranslateAnimation tAnimation;
	/**
	 * Set just before the recharge request is posted; while true, goBack asks for confirmation
	 * before leaving.
	 */
	private boolean isCharging = false;
	
	/**
	 * An AsyncTask instance can run only once, so each step cancels the old instance and creates a
	 * new one before calling execute.
	 */
	private GetCardDataTask mGetCardDataTask;
	private OperateCardTask mOperateCardTask;
	private RunScriptTask mRunScriptTask;
	private CompareBalanceTask mCompareBalanceTask;
	
	/**
	 * Parsed recharge response; holds the card script and the activity extras read by showResult,
	 * and is set to null at the start of each recharge.
	 */
	private CashCharge mCashCharge;
	/**
	 * Last animation command applied (100 or 101), used to skip a repeated command so the moving
	 * animation is not restarted or cleared twice.
	 */
	private int mCardImageAnimationState;
	/**
	 * Runs on the main thread: 100 shows the moving card image and starts its animation, 101 shows
	 * the static image and cancels the pending restart, 200 starts the signal animation, and 201
	 * stops it and shows its first frame. Callers pair 100 with 201 to ask for a tap and 101 with
	 * 200 while the card is being worked.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {

			LogTool.i("动画指令：" + String.valueOf(msg.what));
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				if (mCardImageAnimationState != 100) {
					mCardImageAnimationState = msg.what;
					mCardImageView.setVisibility(View.VISIBLE);
					mCardInitImageView.setVisibility(View.GONE);
					mCardImageView.startAnimation(tAnimation);
				}
				break;
			case 101:
				if (mCardImageAnimationState != 101) {
					mCardImageAnimationState = msg.what;
					mCardImageView.setVisibility(View.GONE);
					mCardInitImageView.setVisibility(View.VISIBLE);
					mCardImageView.clearAnimation();
					mAnimotionHandler.removeCallbacks(runDelayed);
				}
				break;
			case 200:
				mBrushSignalImageView.setBackgroundDrawable(mBrushSignalAnimationDrawable);
				mBrushSignalAnimationDrawable.start();
				break;
			case 201:
				mBrushSignalAnimationDrawable.stop();
				mBrushSignalImageView.setBackgroundResource(R.drawable.brush_signal1);
				break;
			default:
				break;
			}
		};
	};

	public Handler mAnimotionHandler = new Handler();

	/**
	 * Restarts the card slide one second after each run ends (posted from onAnimationEnd), so the
	 * animation loops until command 101 removes it; the state check keeps a stale post from
	 * restarting it.
	 */
	public Runnable runDelayed = new Runnable() {

		@Override
		public void run() {
			if(mCardImageAnimationState == 100) {
				mCardImageView.startAnimation(tAnimation);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The card chosen earlier comes from the application object; the tasks below overwrite its
		// balance, DC data and ATC in place.
		mBankCardInfo = NfcApplication.getInstance().getmBankCardInfo();
		mContext = this;
		setContentView(R.layout.balance_brush_activity);
		// getExtras() must be non-null, so the intent has to carry KEY_CHARGE_AMOUNT and
		// KEY_ORDER_ID. mAmount is later parsed with Integer.parseInt, so the formatted amount has
		// to stay a plain digit string.
		int chargeAmount = getIntent().getExtras().getInt("KEY_CHARGE_AMOUNT");
		mOrderId = getIntent().getExtras().getString("KEY_ORDER_ID");
		mAmount = Utility.formateAccountBalance(String.valueOf(chargeAmount));
		
		mUppCardAppInterface = UPPCardAppInterface.getInstance(this);
		
		mGetCardDataTask = new GetCardDataTask();
		mOperateCardTask = new OperateCardTask();
		mRunScriptTask = new RunScriptTask();
		mCompareBalanceTask = new CompareBalanceTask();
		initView();
		
		// The listener ties the animation loop to runDelayed: each end of the slide posts a
		// restart after 1000 ms.
		tAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.card_translate);
		tAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mAnimotionHandler.postDelayed(runDelayed, 1000);
			}
		});
	
		mSendEmptyDataRunnable = new Runnable() {
			
			@Override
			public void run() {
			}
		};
		
		// Start in the waiting-for-tap look: moving card image on, signal animation off.
		updateHandler.sendEmptyMessage(100);
		updateHandler.sendEmptyMessage(201);
		mInfoTextView.setText(this.getString(R.string.brush_notice));
		isCanReceiveNfc = true;
		LinearLayout keyBoardWrap = (LinearLayout) this.findViewById(R.id.keyBoardWrap);
		mKeyboardWidget = new KeyboardWidget(mContext, keyBoardWrap, this);
		
		// If a card is already connected when the screen opens, processing starts at once without
		// waiting for a tap.
		if(mMifareSmartCardReader.isConnect()) {
			isCanReceiveNfc = false;
			startTask();
		}
	}

	private void initView() {
		mCardInitImageView = (ImageView) this.findViewById(R.id.card_init);
		mCardImageView = (ImageView) this.findViewById(R.id.card);
		mInfoTextView = (TextView) this.findViewById(R.id.info);
		TextView pageTitle = (TextView) this.findViewById(R.id.global_title);
		pageTitle.setText("充值");
		mBrushSignalImageView = (ImageView) this.findViewById(R.id.brush_signal);
		mBrushSignalAnimationDrawable = (AnimationDrawable) mBrushSignalImageView.getBackground();
		View backBtn = this.findViewById(R.id.global_back);
		backBtn.setOnClickListener(this);
		
		String shortAccount;
		// Keeps the last four digits of the card number, or the whole number when it has four or
		// fewer characters.
		if (mBankCardInfo.mCardNum.length() > 4) {
			shortAccount = mBankCardInfo.mCardNum.substring(mBankCardInfo.mCardNum.length() - 4);
		} else {
			shortAccount = mBankCardInfo.mCardNum;
		}
	}

	@Override
	protected void onNewIntent(Intent nfcIntent) {

		// Only NDEF or TECH discovery intents are handled, and only while isCanReceiveNfc is true,
		// so a second tap during processing is ignored.
		if (nfcIntent != null && !TextUtils.isEmpty(nfcIntent.getAction())) {
			if ((nfcIntent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED) || nfcIntent
					.getAction().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) && isCanReceiveNfc) {
				isCanReceiveNfc = false;
				Tag nfcTag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				playBrushSound();

				if (nfcTag != null) {
					try {
						 // Binds the shared reader to this tag so later card commands go to it.
						 MifareSmartCardReader.getInstance(this).prepareSend(nfcTag);
					} catch (IOException e) {
						e.printStackTrace();
						showToastMsg(this.getString(R.string.read_failure));
						mInfoTextView.setText(this.getString(R.string.rebrush));
						updateHandler.sendEmptyMessage(100);
						updateHandler.sendEmptyMessage(201);
						isCanReceiveNfc = true;
					}
					updateHandler.postDelayed(mSendEmptyDataRunnable, 10);
					startTask();
				} else {
					showToastMsg(this.getString(R.string.read_failure));
					mInfoTextView.setText(this.getString(R.string.rebrush));
					updateHandler.sendEmptyMessage(100);
					updateHandler.sendEmptyMessage(201);
					isCanReceiveNfc = true;
				}
			}
		}
	}

	/**
	 * Compares the card now on the reader with the card chosen earlier, ignoring case, before any
	 * card work, so a different card cannot take the load. On a match, mNfcProcessState picks the
	 * step to resume: 0 reads card data, 1 prepares the card for the load, and any other value
	 * checks the balance after a failed script.
	 */
	private void startTask() {
		updateHandler.sendEmptyMessage(101);
		updateHandler.sendEmptyMessage(200);
		mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.reading));
		if (!mMifareSmartCardReader.isConnect()) {
			showToastMsg(this.getString(R.string.card_leaved));
			mInfoTextView.setText(this.getString(R.string.rebrush));
			updateHandler.sendEmptyMessage(100);
			updateHandler.sendEmptyMessage(201);
			isCanReceiveNfc = true;
		} else {
			try {
				String num = mUppCardAppInterface.getBankCardNum();
				// A card-number mismatch or a read error leaves mNfcProcessState unchanged, so the
				// next tap resumes at the same step.
				if (!num.equalsIgnoreCase(mBankCardInfo.mCardNum)) {
					LogTool.i("卡片有误，不是同一张卡");
					showToastMsg(this.getString(R.string.no_same));
					mInfoTextView.setText(this.getString(R.string.no_same));
					updateHandler.sendEmptyMessage(100);
					updateHandler.sendEmptyMessage(201);
					isCanReceiveNfc = true;
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogTool.i("比对卡号失败");
				showToastMsg(this.getString(R.string.read_failure));
				mInfoTextView.setText(this.getString(R.string.rebrush));
				updateHandler.sendEmptyMessage(100);
				updateHandler.sendEmptyMessage(201);
				isCanReceiveNfc = true;
				return;
			}
			if (mNfcProcessState == 0) {
				mGetCardDataTask.cancel(true);
				mGetCardDataTask = new GetCardDataTask();
				updateHandler.removeCallbacks(mSendEmptyDataRunnable);
				mGetCardDataTask.execute();	
			} else if (mNfcProcessState == 1) {
				mOperateCardTask.cancel(true);
				mOperateCardTask = new OperateCardTask();
				mOperateCardTask.execute();	
			} else {
				mCompareBalanceTask.cancel(true);
				mCompareBalanceTask = new CompareBalanceTask();
				mCompareBalanceTask.execute();
			}
		}
	}
	
	@Override
	public void onClickSureButton(final String password) {
		// A PIN of fewer than six characters is refused locally; for example "12345" shows the
		// six-digit prompt, while six or more characters go on to queryBalance.
		if (TextUtils.isEmpty(password)) {
			this.showToastMsg("请输入银行卡密码");
		} else if (password.length() < 6) {
			this.showToastMsg("请输入6位银行卡密码");
		} else {
			mKeyboardWidget.dismiss();
			queryBalance(password);
		}
	}

	private void openPasswordView() {
		mInfoTextView.setText(this.getString(R.string.input_bank_num));
		mKeyboardWidget.show();
	}
	
	/**
	 * Checks the PIN with the server and fetches the bank account balance. The packet carries card
	 * tag values from PBOCContext, the PIN, and the DC data and ATC read by GetCardDataTask, each
	 * encrypted with the public key; the PIN is kept in mPassword for starRecharge. A
	 * packet-building failure returns to the tap prompt, and a server or network failure reopens
	 * the keyboard.
	 */
	private void queryBalance(String password) {
		LogTool.i("开始校验密码");
		mInfoTextView.setText(this.getString(R.string.check_pwd));
		mPassword = password;
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("back_card_no", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5A")));
			packetJsonObject.put("pin", Security.encryptSection(key, password));
			packetJsonObject.put("track2", Security.encryptSection(key, PBOCContext.getPBOCTagValue("57")));
			packetJsonObject.put("useful_life", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F24")));
			packetJsonObject.put("card_seq", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F34")));
			packetJsonObject.put("jd_app_data", Security.encryptSection(key, mBankCardInfo.mDcData));
			packetJsonObject.put("atc", Security.encryptSection(key, mBankCardInfo.mAtc));
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			showToastMsg(this.getString(R.string.check_pwd_failure));
			mInfoTextView.setText(this.getString(R.string.rebrush));
			updateHandler.sendEmptyMessage(100);
			updateHandler.sendEmptyMessage(201);
			isCanReceiveNfc = true;
			return;
		}
		
			NfcClientApi.post(mContext, "bank20/get_balance.do", requestParams, new AccountBalanceParser(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(IType result) {
				super.onSuccess(result);
				AccountBalance bankCardBalance = (AccountBalance)result;
				// "00" moves to step 1, so a later tap resumes at card preparation rather than
				// re-reading card data.
				if (bankCardBalance.mUnipayResponseCode.equals("00")) {
					mNfcProcessState = 1;
					if (MifareSmartCardReader.getInstance(BrushCardForChargeActivity.this).isConnect()) {
						Calendar c = Calendar.getInstance();
						// Caches the formatted balance, with its last character dropped, and the
						// query time under keys suffixed by the card number; updateAccountBalance
						// later adjusts this cached amount.
						SharedPreferences settings = mContext.getSharedPreferences("ACCOUNT_BALANCE", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						String temp = Utility.formatMoney(bankCardBalance.mBalance);
						temp = temp.substring(0, temp.length() -1);
						editor.putString("AMOUNT" + mBankCardInfo.mCardNum, temp);
						editor.putLong("TIME" + mBankCardInfo.mCardNum, c.getTime().getTime());
						editor.commit();
						// Both values are parsed as integers. For example, an amount of "5000"
						// against a balance of "3000" gives 5000 > 3000 and shows result state 5
						// with the insufficient-balance message, while "3000" against "5000" goes
						// on to OperateCardTask.
						int charge = Integer.parseInt(mAmount);
						int balance = Integer.parseInt(bankCardBalance.mBalance);
						if (charge > balance) {
							mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.pay_failure));
							showResult(5, "余额不足");
						} else {
							mOperateCardTask.cancel(true);
							mOperateCardTask = new OperateCardTask();
							updateHandler.removeCallbacks(mSendEmptyDataRunnable);
							mOperateCardTask.execute();
						}
					} else {
						showToastMsg(BrushCardForChargeActivity.this.getString(R.string.card_leaved));
						mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.rebrush));
						updateHandler.sendEmptyMessage(100);
						updateHandler.sendEmptyMessage(201);
						isCanReceiveNfc = true;
					}
				} else {
					String errorMsg = UnipayResponseCodeUtil.getResponseCodeMean(bankCardBalance.mUnipayResponseCode);
					LogTool.i("校验密码失败：" + bankCardBalance.mUnipayResponseCode + errorMsg);
					if (bankCardBalance.mUnipayResponseCode.equals("E7") || bankCardBalance.mUnipayResponseCode.equals("55")) {
						showToastMsg(errorMsg);
						mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.input_bank_num));
						openPasswordView();
					} else {
						showToastMsg(errorMsg);
						mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.input_bank_num));
						openPasswordView();
					}
				}
			}

			// A network failure leaves the step at 0 and reopens the keyboard so the PIN can be
			// sent again without a new tap.
			@Override
			public void onFailure(Throwable error, String errorCode) {
				super.onFailure(error, errorCode);
				LogTool.i("校验密码失败，网络错误：" + errorCode);
				showToastMsg(BrushCardForChargeActivity.this.getString(R.string.no_net));
				mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.input_bank_num));
				openPasswordView();
			}
		});
		
	}

	/**
	 * Sends the load request with dcData, the card's DC data generated for mAmount by
	 * OperateCardTask. The encrypted dcData is kept in mLastDcData for later reports or reversal,
	 * and PBOCContext gets the plain value before the request goes out. A non-"00" code ends with
	 * state 1 and a failure log but no reversal; an empty script or a transport failure leads to
	 * reversal; otherwise RunScriptTask writes the script to the card.
	 */
	private void starRecharge(String dcData) {
		LogTool.i("开始发起圈存请求！");
		mInfoTextView.setText(this.getString(R.string.recharging));
		mCashCharge = null;
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("orderID", mOrderId);
			packetJsonObject.put("amount", Security.encryptSection(key, mAmount));
			packetJsonObject.put("back_card_no", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5A")));
			packetJsonObject.put("pin", Security.encryptSection(key, mPassword));
			packetJsonObject.put("track2", Security.encryptSection(key, PBOCContext.getPBOCTagValue("57")));
			packetJsonObject.put("useful_life", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F24")));
			packetJsonObject.put("card_seq", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F34")));
			packetJsonObject.put("atc", Security.encryptSection(key, mBankCardInfo.mAtc));
			mLastDcData = Security.encryptSection(key, dcData);
			packetJsonObject.put("jd_app_data", mLastDcData);
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			showToastMsg(this.getString(R.string.recharging_failure_brush));
			mInfoTextView.setText(this.getString(R.string.rebrush));
			updateHandler.sendEmptyMessage(100);
			updateHandler.sendEmptyMessage(201);
			isCanReceiveNfc = true;
			return;
		}
		PBOCContext.setLastDCData(dcData);
		// Marked before the post, so a back press during the request asks for confirmation.
		isCharging = true;
		NfcClientApi.post(mContext, "bank20/recharge.do",
				requestParams, new CashChargeParser(),
				new AsyncHttpResponseHandler() {
					public void onSuccess(IType result) {
						LogTool.i("圈存响应成功！");
						super.onSuccess(result);
						mCashCharge = (CashCharge) result;
						if (!mCashCharge.mUnipayResponseCode.equals("00")) {
							String errorMsg = UnipayResponseCodeUtil.getResponseCodeMean(mCashCharge.mUnipayResponseCode);
							LogTool.i("圈存交易码错误" + mCashCharge.mUnipayResponseCode + errorMsg);
							showResult(1, errorMsg);
							loadFatalError("充值请求时，银联返回错误，错误码：" + mCashCharge.mUnipayResponseCode + ",错误信息：" + errorMsg);
							return;
						}
						if (TextUtils.isEmpty(mCashCharge.mScripte)) {
							LogTool.i("充值脚本为空");
							reversal("充值脚本为空", "充值失败", mLastDcData, true);
							return;
						}
						// If the card has left after the server accepted the load, a reversal
						// starts with isGoResult false: no result screen is shown, and the user is
						// asked to tap again.
						if (mMifareSmartCardReader.isConnect()) {
							mRunScriptTask.cancel(true);
							mRunScriptTask = new RunScriptTask();
							mRunScriptTask.execute();
						} else {
							showToastMsg(BrushCardForChargeActivity.this.getString(R.string.card_leaved));
							mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.rebrush));
							updateHandler.sendEmptyMessage(100);
							updateHandler.sendEmptyMessage(201);
							isCanReceiveNfc = true;
							isCharging = false;
							LogTool.i("写脚本时，卡已离开");
							reversal("脚本下发后，卡片离开了手机", "充值中手机离开", mLastDcData, false);
						}
					};

					@Override
					public void onFailure(Throwable error, String errorCode) {
						super.onFailure(error, errorCode);
						LogTool.i("圈存请求失败，错误码：" + errorCode);
						// Error code "215" ends with result state 4, with no reversal and no
						// failure log.
						if ("215".equalsIgnoreCase(errorCode)) {
							showResult(4, "暂不支持此银行卡充值业务");
							return;
						}
						if (ErrorUtil.NETWORK_ERROR_CODE.equalsIgnoreCase(errorCode)) {
							reversal("连接超时", "连接超时", mLastDcData, true);
						} else {
							reversal("服务器返回错误，错误码" + errorCode, "充值失败", mLastDcData, true);
						}
					}

				});
	}
	
	/**
	 * Runs after a failed script write (step 2) to learn from the card balance whether the load
	 * happened. With an amount of 500 and a stored balance of 1000, a new balance of 1500 counts
	 * as success. A balance of 1000 means nothing changed, and a reversal follows. Any other
	 * value, such as 1200, is logged as a fatal error and shown as state 1 without reversal. A
	 * read failure also ends in state 1, since the outcome is unknown.
	 */
	class CompareBalanceTask extends AsyncTask<Object, Object, Object> {
		private boolean mIsError = false;
		private boolean mIsReversal = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsError = false;
			mIsReversal = false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogTool.i("开始比对电子现金");
			// A script state of 0 is treated as the load command never reaching the card, so the
			// load is reversed without reading the balance.
			int scripteState = mUppCardAppInterface.getScriptState();
			if (scripteState == 0) {
				mIsError = true;
				mIsReversal = true;
				return "未向IC卡发送充值命令";
			}
			try {
				String currentStr = mUppCardAppInterface.getCashBalance();
				int current = Integer.valueOf(currentStr);
				int preCurrent = Integer.valueOf(mBankCardInfo.mCashBalance);
				int toAdd = Integer.valueOf(mAmount);
				// The new balance replaces the stored one before the comparison, so it becomes the
				// baseline for any later comparison.
				mBankCardInfo.mCashBalance = currentStr;
				if (current == preCurrent) {
					mIsError = true;
					mIsReversal = true;
					LogTool.i("确认充值失败，充值前金额" + preCurrent + "充值" + toAdd + "后金额" + current);
					return "充值失败";
				}
				if ((preCurrent + toAdd) != current) {
					mIsError = true;
					mIsReversal = false;
					String mess = "错误，充值前金额" + preCurrent + "充值" + toAdd + "后金额" + current;
					loadFatalError(mess);
					LogTool.i("确认充值异常，充值前金额" + preCurrent + "充值" + toAdd + "后金额" + current);
					return "充值后金额异常";
				}
				LogTool.i("确认充值成功！");
				updateAccountBalance();
			} catch (Exception e) {
				loadFatalError("执行充值脚本失败且获取余额失败，不知道充值是否成功：" + e.getMessage());
				mIsError = true;
				mIsReversal = false;
				return "抱歉，您需要再次查询以确认是否充值成功，如果有问题请联系发卡行";
			}
			// On success, the card's script-result DC data is returned for genScriptResult; if
			// generating it fails, null still counts as success, but no script result is sent.
			if (!mIsError) {
				try {
					return mUppCardAppInterface.getScriptResultDCData();
				} catch (SmartCardException e) {
					e.printStackTrace();
					LogTool.i("充值成功但是生成脚本通知结果失败！");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The result string carries either the reversal reason or the message shown with state
			// 1.
			if (mIsError) {
				if (mIsReversal) {
					reversal((String)result, "充值失败", mLastDcData, true);
				} else {
					showResult(1, (String)result);
				}
			} else {
				if (result != null) {
					genScriptResult((String)result);
					showResult(0, "");
				} else {
					mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.recharge_success));
					showResult(0, "");
				}
			}
		}
	}
	
	/**
	 * Step 0 reads the cash balance, DC data and ATC into mBankCardInfo in the background;
	 * queryBalance later sends the DC data and ATC. Success opens the PIN keyboard, and any
	 * exception asks for a new tap with the step left at 0.
	 */
	class GetCardDataTask extends AsyncTask<Object, Object, Object> {
		private boolean mIsError = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsError = false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogTool.i("读取卡信息，用于校验密码");
			try {
				mBankCardInfo.mCashBalance = mUppCardAppInterface.getCashBalance();
				mBankCardInfo.mDcData = mUppCardAppInterface.getDCData(null);
				mBankCardInfo.mAtc = mUppCardAppInterface.getIcCardAtc();
			} catch (Exception e) {
				e.printStackTrace();
				mIsError = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (mIsError) {
				LogTool.i("读卡失败");
				showToastMsg(BrushCardForChargeActivity.this.getString(R.string.rebrush));
				mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.rebrush));
				updateHandler.sendEmptyMessage(100);
				updateHandler.sendEmptyMessage(201);
				isCanReceiveNfc = true;
			} 
			else {
				updateHandler.postDelayed(mSendEmptyDataRunnable, 10);
				openPasswordView();
			}
		}
	}
	
	/**
	 * Step 1 resets the script state, power-cycles the card, selects the application and asks the
	 * card for DC data for mAmount, which becomes the input of starRecharge. CompareBalanceTask
	 * later reads that script state, where 0 means no load command reached the card. On an
	 * exception the card is powered down and the user is asked to tap again, with the step left at
	 * 1.
	 */
	class OperateCardTask extends AsyncTask<Object, Object, Object> {
		private boolean mIsError = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsError = false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			String genOrderDcData = null;
			try {
				LogTool.i("校验密码成功，开始操作卡，准备圈存");
				mUppCardAppInterface.initScriptState();
				mUppCardAppInterface.powerDown();
				mUppCardAppInterface.powerUp();
				// If the select returns false, no exception is raised, so mIsError stays false and
				// null is passed on to starRecharge.
				if (mUppCardAppInterface.selectPBOCApplicaticon()) {
					genOrderDcData = mUppCardAppInterface.getDCData(mAmount);
					LogTool.i("操作卡片成功！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				mIsError = true;
				mUppCardAppInterface.powerDown();
				genOrderDcData = e.getMessage() + ",请重新刷卡";
				LogTool.i("操作卡片失败！");
			}
			return genOrderDcData;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (mIsError) {
				LogTool.i("操作卡失败");
				showToastMsg(BrushCardForChargeActivity.this.getString(R.string.read_failure));
				mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.rebrush));
				updateHandler.sendEmptyMessage(100);
				updateHandler.sendEmptyMessage(201);
				isCanReceiveNfc = true;
			} 
			else {
				updateHandler.postDelayed(mSendEmptyDataRunnable, 10);
				starRecharge((String)result);
			}
		}
	}
	
	/**
	 * Writes the server's script to the card, rereads the cash balance into mBankCardInfo and
	 * adjusts the cached account balance. Success returns the script-result DC data, or null if
	 * generating it failed, and shows state 0; DC data, when present, is also reported through
	 * genScriptResult. Any exception moves to step 2 and, with the card still present, runs
	 * CompareBalanceTask; without the card, the user is asked to tap again and startTask resumes
	 * at the comparison.
	 */
	class RunScriptTask extends AsyncTask<Object, Object, Object> {
		private boolean mIsError = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mIsError = false;
		}

		@Override
		protected Object doInBackground(Object... params) {
			LogTool.i("运行脚本！");
			try {
				updateHandler.removeCallbacks(mSendEmptyDataRunnable);
				mUppCardAppInterface.runScript(mCashCharge.mScripte);
				mBankCardInfo.mCashBalance = mUppCardAppInterface.getCashBalance();
				updateAccountBalance();
				LogTool.i("运行脚本成功");
			} catch (Exception e) {
				e.printStackTrace();
				mIsError = true;
				LogTool.i("运行脚本失败");
			}
			if (!mIsError) {
				try {
					return mUppCardAppInterface.getScriptResultDCData();
				} catch (SmartCardException e) {
					e.printStackTrace();
					LogTool.i("充值成功但是生成脚本通知结果失败！");
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (mIsError) {
				mNfcProcessState = 2;
				if (mMifareSmartCardReader.isConnect()) {
					mInfoTextView.setText("检测是否充值成功，请稍候");
					mCompareBalanceTask.cancel(true);
					mCompareBalanceTask = new CompareBalanceTask();
					mCompareBalanceTask.execute();
				} else {
					showToastMsg(BrushCardForChargeActivity.this.getString(R.string.card_leaved));
					mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.rebrush));
					updateHandler.sendEmptyMessage(100);
					updateHandler.sendEmptyMessage(201);
					isCanReceiveNfc = true;
				}
			} else {
				if (result != null) {
					showResult(0, "");
					genScriptResult((String)result);
				} else {
					mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.recharge_success));
					showResult(0, "");
				}
			}
		}
	}
	
	/**
	 * Subtracts the loaded amount from the cached account balance written by queryBalance. The
	 * stored text has its commas removed and is multiplied by 100 before mAmount is subtracted; a
	 * stored "1,000" with mAmount "5000" gives 1000 × 100 − 5000 = 95000, which is formatted and
	 * stored with its last character dropped, as in queryBalance. Nothing changes when no balance
	 * was cached for this card.
	 */
	private void updateAccountBalance() {
		SharedPreferences settings = mContext.getSharedPreferences("ACCOUNT_BALANCE", MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			String current = settings.getString("AMOUNT" + mBankCardInfo.mCardNum, null);
			if (current != null) {
				double curbalance = Double.valueOf(current.replace(",", "")) * 100 - Double.valueOf(mAmount); 
				String temp = Utility.formatMoney(curbalance);
				temp = temp.substring(0, temp.length() -1);
				editor.putString("AMOUNT" + mBankCardInfo.mCardNum, temp);
				editor.commit();
			}
		}
	}
	
	/**
	 * Reports the card's script-result DC data for the recharge identified by mRiId.
	 * old_jd_app_data is mLastDcData, which is already encrypted, so it is sent as is; the
	 * response only changes the screen text and the log.
	 */
	private void genScriptResult(String dcData) {
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
		RequestParams requestParams = new RequestParams();
		try {
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("orderID", mOrderId);
			packetJsonObject.put("ri_id", mCashCharge.mRiId);
			packetJsonObject.put("jd_app_data", Security.encryptSection(key, dcData));
			packetJsonObject.put("old_jd_app_data", mLastDcData);
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		
		NfcClientApi.post(mContext, "bank20/script_result.do",
				requestParams, new UnipayResponseParser(),
				new AsyncHttpResponseHandler() {
					public void onSuccess(IType result) {

						mInfoTextView.setText(BrushCardForChargeActivity.this.getString(R.string.recharge_success));
						LogTool.i("脚本结果响应成功！");
						super.onSuccess(result);
						UnipayType unipayType = (UnipayType) result;
						if (unipayType.mUnipayResponseCode.equals("00")) {
							LogTool.i("脚本结果通知成功！");
						}
					};

					@Override
					public void onFailure(Throwable error, String errorCode) {
						super.onFailure(error, errorCode);
						LogTool.i("圈存成功但是上传脚本通知结果失败！");
					}
				});
	}
	
	/**
	 * Starts a reversal for a failed or uncertain load. The failure report goes out first, so it
	 * is sent even when reading the card's last DC data throws and no reversal follows; result
	 * state 3 is then shown. When isGoResult is false, no result screen is shown on any outcome
	 * and the user stays on this screen.
	 */
	private void reversal(String reason, String displayReason, String lastDcData, boolean isGoResult) {
		loadFatalError("充值失败，失败原因：" + reason);
		String dc;
		try {
			dc = mUppCardAppInterface.getLastDCData();
		} catch (SmartCardException e) {
			e.printStackTrace();
			if (isGoResult) {
				showResult(3, displayReason);
			}
			return;
		}
		mLoadReversalCount = 0;
		doReversal(dc, reason, displayReason, lastDcData, isGoResult);
	}

	/**
	 * Each call counts one attempt and rebuilds the packet from the same arguments. Calls one to
	 * three post to the reversal service, and a non-"00" response or a transport failure calls
	 * again, so at most three requests are sent. The fourth call sends nothing: it shows state 3
	 * when isGoResult is true and hands the packet to RecordReversalData.
	 */
	private void doReversal(String dcData, String reason, String displayReason, String lastDcData, boolean isGoResult) {
		mLoadReversalCount++;
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
		RequestParams requestParams = new RequestParams();
		JSONObject packetJsonObject;
		try {
			packetJsonObject = new JSONObject();
			packetJsonObject.put("orderID", mOrderId);
			packetJsonObject.put("jd_app_data", Security.encryptSection(key, dcData));
			// lastDcData is the already-encrypted value from the recharge request, so unlike
			// dcData it is not encrypted again.
			packetJsonObject.put("old_jd_app_data", lastDcData);
			packetJsonObject.put("addi_cause", reason);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		if (mLoadReversalCount > 3) {
			if (isGoResult) {
				showResult(3, displayReason);
			}
			RecordReversalData(packetJsonObject);
		} else {
			requestParams.put("PACKET", packetJsonObject.toString());
			LogTool.i("开始第" + mLoadReversalCount + "次冲正");
			NfcClientApi.post(mContext, "bank20/reversal.do",
					requestParams, new UnipayResponseParser(),
					new AsyncHttpResponseHandler() {
						public void onSuccess(IType result) {
							LogTool.i("冲正响应成功！");
							super.onSuccess(result);
							UnipayType unipayType = (UnipayType) result;
							if (unipayType.mUnipayResponseCode.equals("00")) {
								LogTool.i("冲正成功！");
								if (isGoResult) {
									mBankCardInfo.mIsSupport = true;
									showResult(2, "充值失败");
								}
							} else {
								doReversal(dcData, reason, displayReason, lastDcData, isGoResult);
							}
						};

						@Override
						public void onFailure(Throwable error, String errorCode) {
							LogTool.i("第" + mLoadReversalCount + "次冲正响应失败！");
							super.onFailure(error, errorCode);
							doReversal(dcData, reason, displayReason, lastDcData, isGoResult);
						}

					});
		}
	}
	
	private void RecordReversalData(JSONObject json) {
		
	}
	
	/**
	 * Ends the flow: stops both animations, passes the amount, state and reason to
	 * ChargeResultAcitivity, adds the activity extras when the recharge response had them, and
	 * finishes this screen. Besides the states listed below, callers use 5 for an insufficient
	 * account balance.
	 */
	private void showResult(int state, String reason) {
		LogTool.i("显示结果" + state);
		updateHandler.sendEmptyMessage(101);
		updateHandler.sendEmptyMessage(201);
		Bundle bundle = new Bundle();
		bundle.putString("chargeAmount", mAmount);
		bundle.putInt("chargeResltState", state); // 0代表成功，1代表失败，2代表冲正成功，3代表充值未知状态上报，4暂不支持
		bundle.putString("chargeResltReason", reason);
		if (mCashCharge != null && mCashCharge.isHasActivity) {
			bundle.putBoolean("isHasActivity", mCashCharge.isHasActivity);
			bundle.putString("mActivityId", mCashCharge.mActivityId);
			bundle.putString("mActivityInfo", mCashCharge.mActivityInfo);
		}
		ActivityUtil.next(mContext, ChargeResultAcitivity.class, bundle, -1);
		finish();
	}

	/**
	 * Posts a failure log with the order, the amount, the encrypted card tag values, mLastDcData,
	 * the current time and the reason; the response is not acted on. If the packet cannot be
	 * built, nothing is sent.
	 */
	private void loadFatalError(final String reason) {
		LogTool.i("充值结果未知状态上报！");
		byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
		RequestParams requestParams = new RequestParams();
		JSONObject packetJsonObject;
		try {
			packetJsonObject = new JSONObject();
			packetJsonObject.put("orderID", mOrderId);
			packetJsonObject.put("amount", Security.encryptSection(key, mAmount));
			packetJsonObject.put("back_card_no", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5A")));
			packetJsonObject.put("track2", Security.encryptSection(key, PBOCContext.getPBOCTagValue("57")));
			packetJsonObject.put("useful_life", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F24")));
			packetJsonObject.put("card_seq", Security.encryptSection(key, PBOCContext.getPBOCTagValue("5F34")));
			packetJsonObject.put("jd_app_data", mLastDcData);
			packetJsonObject.put("recharge_time", StringEncode.getCurrentDateAndTime());
			packetJsonObject.put("addi_cause", reason);
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		NfcClientApi.post(mContext, "bank20/recharge_fail_log.do",
				requestParams, new ResultParser(),
				new AsyncHttpResponseHandler() {
				});
	}
	
	@Override
	public void onClick(View view) {
		
		if (view.getId() == R.id.global_back) {
			goBack();
		}
	}
	
	/**
	 * While a recharge is marked in progress, a confirmation dialog must be accepted before
	 * requests are cancelled and the screen closes. With the PIN keyboard open, back only closes
	 * it and returns to the tap prompt. Otherwise, pending requests are cancelled and the screen
	 * closes.
	 */
	private void goBack() {
		if (isCharging) {
			AlertDialog dg = CustomAlertDialogFactory.createDialog(this, "", "充值正在进行中，强制退出可能造成充值异常，请贴卡继续完成充值。是否确定要强制退出？", "确定", "取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					NfcClientApi.cancel(mContext, true);
					ActivityUtil.goBack(mContext);
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, false);
			dg.show();
		} else {
			if (mKeyboardWidget != null && mKeyboardWidget.isShow()) {
				mKeyboardWidget.dismiss();
				mInfoTextView.setText(this.getString(R.string.rebrush));
				updateHandler.sendEmptyMessage(100);
				updateHandler.sendEmptyMessage(201);
				isCanReceiveNfc = true;
			} else {
				NfcClientApi.cancel(mContext, true);
				ActivityUtil.goBack(mContext);
			}
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        // Only the first back event is handled, so key repeats from holding the button do not open
        // several dialogs; other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	goBack();
            handled = true;
        }
        if (!handled) {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;     
    }
	
	@Override
	protected void onDestroy() {
		// Stops both animations and drops the pending runnable before the activity is torn down.
		updateHandler.sendEmptyMessage(101);
		updateHandler.sendEmptyMessage(201);
		updateHandler.removeCallbacks(mSendEmptyDataRunnable);
		super.onDestroy();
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
