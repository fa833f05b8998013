/*
 * Shows a bank-linked card's cash balance and lets the user pick or type a top-up amount, check it
 * against the bank's limits, and create a top-up order. onCreate takes the shared card object from
 * NfcApplication and fills the views. It then fetches bank details quietly with
 * getBankInfoFromServer(0). The query and confirm buttons first call the same fetch in mode 1 or 2
 * when details are still missing, and continue once it succeeds. Error code "210" starts getKey,
 * then doLogin, then a quiet fetch again. Returning from request codes 55 or 56 redraws the saved
 * balance from SharedPreferences.
 */
package com.valnovio.nfc.lib.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.http.AsyncHttpResponseHandler;
import com.valnovio.nfc.lib.http.NfcClientApi;
import com.valnovio.nfc.lib.http.RequestParams;
import com.valnovio.nfc.lib.parser.CardInfoParser;
import com.valnovio.nfc.lib.parser.InitBillParser;
import com.valnovio.nfc.lib.parser.KeyParser;
import com.valnovio.nfc.lib.parser.UserParser;
import com.valnovio.nfc.lib.smartcard.utils.LogTool;
import com.valnovio.nfc.lib.smartcard.utils.StringEncode;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.type.IType;
import com.valnovio.nfc.lib.type.KeyInfo;
import com.valnovio.nfc.lib.type.Order;
import com.valnovio.nfc.lib.type.User;
import com.valnovio.nfc.lib.utils.ActivityUtil;
import com.valnovio.nfc.lib.utils.NetworkUtils;
import com.valnovio.nfc.lib.utils.RSAUtil;
import com.valnovio.nfc.lib.utils.Security;
import com.valnovio.nfc.lib.utils.Utility;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Requests this screen starts use code 55 for the balance query screen and 56 for the card-tap
 * charge screen; onActivityResult relies on both codes.
 */
public class CashBalanceActivity extends BaseActivity implements
        View.OnClickListener {
	
	/**
	 * Bundle keys under which doCreatOrder passes the server order id and the amount in cents to
	 * BrushCardForChargeActivity.
	 */
	public static final String KEY_ORDER_ID = "KEY_ORDER_ID";
	public static final String KEY_CHARGE_AMOUNT = "KEY_CHARGE_AMOUNT";
	public static final String CACHE_KEY_CARD_INFO = "CACHE_KEY_CARD_INFO";

	private CashBalanceActivity mContext;

	private ImageView mBankLogoImageView;

	private EditText mAmountEditText;

	/**
	 * Counts getKey calls since onCreate, so the key-and-login recovery runs only once per
	 * creation of this screen.
	 */
	private int getKeyCount = 0;
	/**
	 * Preset amounts in cents for the six quick-pick buttons, in the order charge_item1 to
	 * charge_item6.
	 */
	private int[] mChargeAmount={500,1000,2000,5000,10000,20000};

	private SharedPreferences mPreferences;
	/**
	 * Name of the preferences file; refreshAccountBalance reads the keys "AMOUNT"+card number and
	 * "TIME"+card number from it.
	 */
	public static final String ACCOUNT_BALANCE="ACCOUNT_BALANCE";
	private TextView mBankNameTextView;
	private TextView mBankTypeTextView;
	private TextView mBankBalanceTextView;
	private TextView mAccountTime;
	private TextView mAccountUnit;
	
	private InputMethodManager mImm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Anonymous HTTP handlers use this field to reach the activity instead of their own this.
		mContext = this;
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.balance_cash_activity);
		
		// Must come before initView, which reads the card number, balance and limits from this
		// object at once.
		mBankCardInfo = NfcApplication.getInstance().getmBankCardInfo();
		mPreferences = getSharedPreferences(ACCOUNT_BALANCE, MODE_PRIVATE);
		
		initView();

		// Resets the recovery counter, so a new screen instance may try key refresh again.
		getKeyCount = 0;
		getBankInfo();
	}
	
	private void initView() {
		TextView card_no = (TextView) findViewById(R.id.card_no);
		TextView et_balance = (TextView) findViewById(R.id.et_balance);
		mBankLogoImageView = (ImageView) findViewById(R.id.bank_logo);
		mBankNameTextView=(TextView)findViewById(R.id.bank_name);
		mBankTypeTextView=(TextView)findViewById(R.id.bank_type);
		mAccountUnit=(TextView)findViewById(R.id.account_unit);
		
		mChargeAmountNoticeTextView=(TextView)findViewById(R.id.charge_amount_notice);
		
		findViewById(R.id.charge_item1).setOnClickListener(this);
		findViewById(R.id.charge_item2).setOnClickListener(this);
		findViewById(R.id.charge_item3).setOnClickListener(this);
		findViewById(R.id.charge_item4).setOnClickListener(this);
		findViewById(R.id.charge_item5).setOnClickListener(this);
		findViewById(R.id.charge_item6).setOnClickListener(this);
		
		mAccountTime=(TextView)findViewById(R.id.account_time);
		mBankBalanceTextView=(TextView)findViewById(R.id.bank_balance);
		
		mAmountEditText=(EditText)findViewById(R.id.amount);
		mAmountEditText.addTextChangedListener(mTextWatcher);
		findViewById(R.id.query).setOnClickListener(this);
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.global_back).setOnClickListener(this);
		
		// Shows only the last four digits, so mCardNum must hold at least four characters or
		// substring throws.
		card_no.setText("尾号"+mBankCardInfo.mCardNum.substring(mBankCardInfo.mCardNum.length()-4));
		et_balance.setText(Utility.formatMoneyNoUnit(mBankCardInfo.mCashBalance));
		
		if (TextUtils.isEmpty(mBankCardInfo.mBankName)) {
			mBankNameTextView.setText("");
		} else {
			mBankNameTextView.setText(mBankCardInfo.mBankName);
		}
		if (!TextUtils.isEmpty(mBankCardInfo.mCardType)) {
			mBankTypeTextView.setText(mBankCardInfo.mCardType);
		}
		// mCashBalance must be a plain integer string in cents; anything else makes parseInt throw
		// during onCreate.
		int cashBalance=Integer.parseInt(mBankCardInfo.mCashBalance);
		String notice;
		// Upper bound of the range is the room left under the maximum. With min 1000, max 50000
		// and balance 45000, 46000 is not above 50000, so the range runs from 1000 to 5000 before
		// formatting. With balance 49500, 50500 exceeds the maximum and the no-top-up-needed
		// notice shows instead.
		if((mBankCardInfo.mMinAmount+cashBalance)>mBankCardInfo.mMaxAmount){
			notice="充值限额：不需要充值";
		}else{
			notice="充值限额："+Utility.formatMoneyNoUnit(mBankCardInfo.mMinAmount)+"-"+Utility.formatMoneyNoUnit(mBankCardInfo.mMaxAmount-cashBalance)+" 元";
		}
		mChargeAmountNoticeTextView.setText(notice);
		refreshAccountBalance();
	}

	private void getBankInfo() {
		getBankInfoFromServer(0);
	}
	
	/**
	 * Runs after a successful fetch to redraw the bank name, type and limit notice with the same
	 * range rule initView uses; unlike initView it sets the name and type even when they are
	 * empty.
	 */
	private void refreshBankInfoView(){
		mBankNameTextView.setText(mBankCardInfo.mBankName);
		mBankTypeTextView.setText(mBankCardInfo.mCardType);
		String notice;
		int cashBalance=Integer.parseInt(mBankCardInfo.mCashBalance);
		if((mBankCardInfo.mMinAmount+cashBalance)>mBankCardInfo.mMaxAmount){
			notice="充值限额：不需要充值";
		}else{
			notice="充值限额："+Utility.formatMoneyNoUnit(mBankCardInfo.mMinAmount)+"-"+Utility.formatMoneyNoUnit(mBankCardInfo.mMaxAmount-cashBalance)+" 元";
		}
		mChargeAmountNoticeTextView.setText(notice);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both the query and confirm branches hide the keyboard before any dialog or new screen
		// appears.
		if (id == R.id.global_back) {
			goBack();
		} else if (id == R.id.query) {
			hideSoftInput();
			queryAccount();
		} else if (id == R.id.sure) {
			hideSoftInput();
			if (checkInput()) {
				creatOrder();
			}
		} else if (id == R.id.charge_item1) {
			// Each preset is written as formatted text and the cursor moved to the end; the text
			// watcher then fires as if the user had typed it.
			String s1=Utility.formatMoneyNoUnit(mChargeAmount[0]);
			mAmountEditText.setText(s1);
			mAmountEditText.setSelection(s1.length());
		} else if (id == R.id.charge_item2) {
			String s2=Utility.formatMoneyNoUnit(mChargeAmount[1]);
			mAmountEditText.setText(s2);
			mAmountEditText.setSelection(s2.length());
		} else if (id == R.id.charge_item3) {
			String s3=Utility.formatMoneyNoUnit(mChargeAmount[2]);
			mAmountEditText.setText(s3);
			mAmountEditText.setSelection(s3.length());
		} else if (id == R.id.charge_item4) {
			String s4=Utility.formatMoneyNoUnit(mChargeAmount[3]);
			mAmountEditText.setText(s4);
			mAmountEditText.setSelection(s4.length());
		} else if (id == R.id.charge_item5) {
			String s5=Utility.formatMoneyNoUnit(mChargeAmount[4]);
			mAmountEditText.setText(s5);
			mAmountEditText.setSelection(s5.length());
		} else if (id == R.id.charge_item6) {
			String s6=Utility.formatMoneyNoUnit(mChargeAmount[5]);
			mAmountEditText.setText(s6);
			mAmountEditText.setSelection(s6.length());
		}
	}
	

	private void queryAccount() {
		if (NetworkUtils.checkNetWork(this)) {
			// Bank details already fetched means the query screen can open at once; otherwise mode
			// 1 fetches them first and opens the screen on success.
			if (mBankCardInfo.mIsGetedBankInfo) {
				ActivityUtil.next(this, QueryAccountBalanceActivity.class,
						null,55);
			} else {
				getBankInfoFromServer(1);
			}
		} else {
			showToastMsg("手机未联网，请先开启再使用");
		}
	}

	private boolean checkInput() {
		String amount = mAmountEditText.getText().toString();
		if (TextUtils.isEmpty(amount)) {
			showToastMsg("请输入充值金额！");
		} else {
			try {
				// 当前账户余额+本次充值费用>钱包上限
				// 充值费用>钱包上限
				// 充值费用<钱包下限
				int currentAmount = Integer.valueOf(mBankCardInfo.mCashBalance);
				// Amounts are held in cents: the typed yuan text is scaled by 100 in decimal and
				// truncated toward zero, so "1.15" becomes 115, "12.345" becomes 1234 and "0.999"
				// becomes 99. The max and min limits and the stored cash balance are compared in
				// the same unit.
				int chargeAmount = (int) new BigDecimal(amount).movePointRight(2).doubleValue();
				// Checks run in order and the first failure wins. With balance 45000, max 50000
				// and input "60", chargeAmount is 6000 and 51000 exceeds the max, so this message
				// shows.
				if ((currentAmount + chargeAmount) > mBankCardInfo.mMaxAmount) {
					showToastMsg("抱歉，不能进行充值，充值后将大于银行限额"
							+ Utility.formatMoney("" + mBankCardInfo.mMaxAmount));
				} else if (chargeAmount > mBankCardInfo.mMaxAmount) {
					showToastMsg("抱歉，不能进行充值，充值金额不得大于银行限额"
							+ Utility.formatMoney(mBankCardInfo.mMaxAmount + ""));
				} else if (chargeAmount < mBankCardInfo.mMinAmount) {
					showToastMsg("抱歉，不能进行充值，充值金额不得小于银行限额"
							+ Utility.formatMoney(mBankCardInfo.mMinAmount + ""));
				} else {
					// The network is checked only after the amount passes every limit, so limit
					// errors show even when offline.
					if (NetworkUtils.checkNetWork(this)) {
						return true;
					} else {
						showToastMsg("手机未联网，请先开启再使用");
					}
				}
			} catch (Exception e) {
				// A non-numeric entry makes the BigDecimal constructor throw and ends here with
				// the re-enter message; a cash balance that is not a number does the same.
				e.printStackTrace();
				showToastMsg("请正确输入充值金额！");
			}
		}
		return false;
	}

	private void creatOrder() {
		// Mode 2 fetches the missing bank details first, then calls doCreatOrder from the success
		// handler.
		if(mBankCardInfo.mIsGetedBankInfo){
			doCreatOrder();
		}else{
			getBankInfoFromServer(2);
		}
	}

	private void doCreatOrder() {
		String amount = mAmountEditText.getText().toString();
		// Reaches here only after checkInput accepted the same text, so the conversion matches the
		// value that was checked; final so the success handler can pass it on.
		final int chargeAmount = (int) new BigDecimal(amount).movePointRight(2).doubleValue();
		RequestParams requestParams = new RequestParams();
		try {
			LogTool.i(" instance.publicKey");
			// The session key is kept as hex on NfcApplication; getKey and doLogin replace it, so
			// orders after a recovery use the new key.
			byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("amount", Security.encryptSection(key, String.valueOf(chargeAmount) ));
			packetJsonObject.put("biz_name", Security.encryptSection(key, "load" ));
			// The amount and business name are encrypted one by one with the session key and sent
			// as a JSON string under the form field PACKET.
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		NfcClientApi.post(mContext, "bank20/initBill.do", requestParams,
				new InitBillParser(), new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showWaiting("处理中,请稍候", new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling the waiting dialog cancels every request tied to this
								// activity.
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
					public void onSuccess(IType content) {
						super.onSuccess(content);
						Order order = (Order) content;
						LogTool.i(order.mOrderId);
						Bundle bundle = new Bundle();
						bundle.putString(KEY_ORDER_ID, order.mOrderId);
						// The order id comes from the server; the amount is the one typed here, in
						// cents.
						bundle.putInt(KEY_CHARGE_AMOUNT, chargeAmount);
						ActivityUtil.next(mContext,BrushCardForChargeActivity.class, bundle,56);
					}

					@Override
					public void onFailure(Throwable error, String errorCode) {
						super.onFailure(error, errorCode);
						showErrorMsg(errorCode);
					}

				});
	}

	private void getBankInfoFromServer(final int mode) {
		RequestParams requestParams = new RequestParams();
		try {
			// Card number and balance go in plain text; only the transaction counter is encrypted
			// with the session key, and the RSA-wrapped key goes along as it is stored.
			byte[] key = StringEncode.hexDecode(NfcApplication.getInstance().publicKey);
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("card_no", mBankCardInfo.mCardNum);
			packetJsonObject.put("balance", mBankCardInfo.mCashBalance);
			packetJsonObject.put("atc", Security.encryptSection(key, mBankCardInfo.mAtc));
			packetJsonObject.put("key", NfcApplication.getInstance().rsaEncryptKey);
			requestParams.put("PACKET", packetJsonObject.toString());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		// Drops any request still pending for this activity before sending, so a quiet fetch from
		// onCreate cannot finish after a mode 1 or 2 fetch.
		NfcClientApi.cancel(mContext, true);

		NfcClientApi.post(mContext, "bank20/card_info.do", requestParams,
				new CardInfoParser(), new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Mode 0 is the background fetch and shows no waiting dialog; modes 1 and
						// 2 block with a cancellable dialog.
						if (mode != 0) {
							showWaiting("查询中,请稍候",   new DialogInterface.OnCancelListener() {
								
								@Override
								public void onCancel(DialogInterface dialog) {
									NfcClientApi.cancel(mContext, true);
								}
							});
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (mode != 0) {
							stopWaiting();
						}
					}

					@Override
					public void onSuccess(IType content) {
						super.onSuccess(content);
						BankCardInfo bankCardInfo=(BankCardInfo)content;
						// Only bank-side fields are copied into the shared object; card number,
						// balance and transaction counter keep the values read from the card.
						mBankCardInfo.mBankName=bankCardInfo.mBankName;
						mBankCardInfo.mBankLogoUrl=bankCardInfo.mBankLogoUrl;
						mBankCardInfo.mBankPhone=bankCardInfo.mBankPhone;
						mBankCardInfo.mCardType=bankCardInfo.mCardType;
						mBankCardInfo.mBankId=bankCardInfo.mBankId;
						mBankCardInfo.mIsSupport=bankCardInfo.mIsSupport;
						mBankCardInfo.mMinAmount=bankCardInfo.mMinAmount;
						mBankCardInfo.mMaxAmount=bankCardInfo.mMaxAmount;
						// Marks the details as loaded, so later taps on query or confirm skip the
						// fetch.
						mBankCardInfo.mIsGetedBankInfo=true;
						refreshBankInfoView();
						// Mode 1 opens the balance query screen and mode 2 goes on to create the
						// order; mode 0 stops after redrawing.
						if(mode==1){
							Bundle b=new Bundle();
							b.putSerializable("bank_card_info", mBankCardInfo);
							ActivityUtil.next(mContext, QueryAccountBalanceActivity.class,
									null,55);
						}else if(mode==2){
							doCreatOrder();
						}
					}

					@Override
					public void onFailure(Throwable error, String errorCode) {
						super.onFailure(error, errorCode);
						// Code "210" starts key renewal and login and shows no error; any other
						// code goes to showErrorMsg.
						if ("210".equals(errorCode)) {
							getKey();
						} else {
							showErrorMsg(errorCode);
						}
					}

				});
	}
	
	public void getKey(){
		getKeyCount++;
		// The counter increments before the check, so only the first call after onCreate sends a
		// request; later ones do nothing.
		if (getKeyCount<2) {
			RequestParams requestParams = new RequestParams();
			// Clears the stored user and session ids before asking for a new server key.
			NfcApplication.getInstance().mUserId = null;
			NfcApplication.getInstance().mUserSessionId = null;
			NfcClientApi.post(this, "pub_key.do", requestParams,
					new KeyParser(), new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(IType content) {
							super.onSuccess(content);
							KeyInfo keyInfo = (KeyInfo) content;
							// A new random session key is made on the device, sent RSA-encrypted
							// under the server's modulus and exponent, and kept in hex to encrypt
							// later fields.
							byte[] sessionKey = Security.generateSessionKey(LoginConstant.KEY_LENGTH);
							
							final String publicKey = StringEncode
									.hexEncode(sessionKey);
							try {
								final String rsaEncryptKey = StringEncode
										.hexEncode(RSAUtil.encrypt(RSAUtil.createRSAPublicKeyByModulus(
												keyInfo.mMod, keyInfo.mPubexp),
												sessionKey));
								NfcApplication instance = NfcApplication.getInstance();
								instance.mKeySessionId=keyInfo.mKeySessionId;
								instance.rsaEncryptKey=rsaEncryptKey;
								instance.publicKey=publicKey;
								// The new key, its session id and the RSA-wrapped key are stored
								// on NfcApplication before login, so requests made meanwhile
								// already use them.
								doLogin("00000000000", "PLACEHOLDER_PASSWORD", publicKey, keyInfo.mKeySessionId, rsaEncryptKey);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String errorCode) {
							super.onFailure(error, errorCode);
							showErrorMsg(errorCode);
						}

					});
		}
	}
	
	private void doLogin(final String phone, final String password, final String publicKey,
			final String keySessionId, final String rsaEncryptKey) {
		LogTool.i("开始登录1");
		RequestParams requestParams = new RequestParams();
		try {
			// Phone and password are each encrypted with the new session key, and the RSA-wrapped
			// key and key session id travel with them so the server can match the key.
			String namestr = Security.encryptSection(
					StringEncode.hexDecode(publicKey), phone);
			String pwString = Security.encryptSection(
					StringEncode.hexDecode(publicKey), password);
			JSONObject packetJsonObject = new JSONObject();
			packetJsonObject.put("phone", namestr);
			packetJsonObject.put("password", pwString);
			packetJsonObject.put("key", rsaEncryptKey);
			packetJsonObject.put("keySessionId", keySessionId);
			requestParams.put("PACKET", packetJsonObject.toString());
			NfcClientApi.post(this, "user/login.do", requestParams,
					new UserParser(), new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(IType itype) {
							NfcApplication instance = NfcApplication.getInstance();
							User user = (User) itype;
							user.mPhone = phone;
							try {
								user.mPwd = Security.encryptSection(
										StringEncode.hexDecode(publicKey),
										password);
								instance.phone = phone;
								instance.publicKey = publicKey;
								instance.mKeySessionId = keySessionId;
								instance.rsaEncryptKey = rsaEncryptKey;
								instance.mUserId = User.mId;
								instance.mUserSessionId = User.mSid;
								// After login the bank details are fetched again in mode 0, with
								// no dialog, and no query or order step follows on its own.
								getBankInfoFromServer(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable thr, String msg) {
							super.onFailure(thr, msg);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the query and charge screens can change the saved balance, so the display reloads
		// from preferences when either returns.
		if (requestCode == 55 || requestCode == 56) {
			refreshAccountBalance();
		}
	}
	
	private TextWatcher mTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Utility.formatInput(mAmountEditText);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private TextView mChargeAmountNoticeTextView;

	private void refreshAccountBalance(){
		// With no saved amount for this card, both fields show the not-yet-queried state.
		if(mPreferences.contains("AMOUNT"+mBankCardInfo.mCardNum)){
			String timeStr="";
			// -1 marks a missing time; the check below then treats the amount as never queried,
			// even though dis is large.
			long queryTime=mPreferences.getLong("TIME"+mBankCardInfo.mCardNum, -1L);
			long nowTime=Calendar.getInstance().getTime().getTime();
			// Age of the saved query in whole seconds. For example, 7500 seconds falls in the hour
			// range and 7500/3600 shows 2 hours ago.
			long dis=(nowTime-queryTime)/1000;
			// Under one minute still shows 1 minute ago; 30 days or more shows 1 month ago.
			if(dis<60&&dis>=0){
				timeStr="1分钟前";
			}else if(dis>=60&&dis<60*60){
				timeStr=(int)(dis/60)+"分钟前";
			}else if(dis>=60*60&&dis<60*60*24){
				timeStr=(int)(dis/3600)+"小时前";
			}else if(dis>=60*60*24&&dis<60*60*24*30){
				timeStr=(int)(dis/(60*60*24))+"天前";
			}else if(dis>=60*60*24*30){
				timeStr="1个月前";
			}
			
			// A negative age, where the saved time is later than the device clock, falls through
			// to the not-yet-queried state.
			if(queryTime!=-1&&dis>=0){
				mAccountTime.setText("最近查询："+timeStr);
				mBankBalanceTextView.setVisibility(View.VISIBLE);
				mBankBalanceTextView.setText(mPreferences.getString("AMOUNT"+mBankCardInfo.mCardNum, null));
				mAccountUnit.setText("元");
				((TextView)findViewById(R.id.query)).setText("再次查询");
			}else{
				mAccountTime.setText("您还没有查询储蓄余额");
				mBankBalanceTextView.setText("");
				mBankBalanceTextView.setVisibility(View.GONE);
				mAccountUnit.setText("待查询");
				((TextView)findViewById(R.id.query)).setText("立即查询");
			}
		}else{
			mAccountTime.setText("您还没有查询储蓄余额");
			mBankBalanceTextView.setText("");
			mBankBalanceTextView.setVisibility(View.GONE);
			mAccountUnit.setText("待查询");
			((TextView)findViewById(R.id.query)).setText("立即查询");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is taken, to hide the keyboard and finish; key repeats go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack(){
		hideSoftInput();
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

	private void hideSoftInput() {
		// Needs both a focused view and its window token; with either missing the keyboard is left
		// alone.
		if (getCurrentFocus() !=null && getCurrentFocus().getWindowToken() != null) {
			mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
