package com.valnovio.nfc.lib.ui;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.smartcard.UPPCardAppInterface;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.lib.utils.ActivityUtil;

import java.io.IOException;

/**
 * 启动界面：等待贴卡，读出卡号、电子现金余额、DC数据和ATC，交给NfcApplication后进入充值界面
 */
public class ReadCardActivity extends BaseActivity implements View.OnClickListener {

	private TextView mInfoTextView;
	private boolean isCanReceiveNfc = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_brush_activity);
		((TextView) findViewById(R.id.global_title)).setText(R.string.app_name);
		findViewById(R.id.global_back).setOnClickListener(this);
		mInfoTextView = (TextView) findViewById(R.id.info);
		mInfoTextView.setText(R.string.brush_notice);
	}

	@Override
	protected void onNewIntent(Intent nfcIntent) {
		super.onNewIntent(nfcIntent);
		Tag nfcTag = nfcIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(nfcIntent.getAction()) && nfcTag != null && isCanReceiveNfc) {
			isCanReceiveNfc = false;
			playBrushSound();
			mInfoTextView.setText(R.string.reading);
			try {
				mMifareSmartCardReader.prepareSend(nfcTag);
				new ReadCardTask().execute();
			} catch (IOException e) {
				e.printStackTrace();
				readFailure();
			}
		}
	}

	private void readFailure() {
		showToastMsg(getString(R.string.read_failure));
		mInfoTextView.setText(R.string.rebrush);
		isCanReceiveNfc = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.global_back) {
			ActivityUtil.goBack(this);
		}
	}

	class ReadCardTask extends AsyncTask<Object, Object, BankCardInfo> {

		@Override
		protected BankCardInfo doInBackground(Object... params) {
			UPPCardAppInterface uppCardAppInterface = UPPCardAppInterface.getInstance(ReadCardActivity.this);
			try {
				BankCardInfo bankCardInfo = new BankCardInfo();
				bankCardInfo.mCardNum = uppCardAppInterface.getBankCardNum();
				bankCardInfo.mCashBalance = uppCardAppInterface.getCashBalance();
				bankCardInfo.mDcData = uppCardAppInterface.getDCData(null);
				bankCardInfo.mAtc = uppCardAppInterface.getIcCardAtc();
				return bankCardInfo;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(BankCardInfo bankCardInfo) {
			if (bankCardInfo == null) {
				readFailure();
				return;
			}
			isCanReceiveNfc = true;
			mInfoTextView.setText(R.string.brush_notice);
			NfcApplication.getInstance().setmBankCardInfo(bankCardInfo);
			ActivityUtil.next(ReadCardActivity.this, CashBalanceActivity.class, null, -1);
		}
	}
}
