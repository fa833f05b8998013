package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.stubs.ProgramHost.PAN;
import static com.valnovio.nfc.stubs.ProgramHost.text;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.junit.Assert.assertEquals;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.type.BankCardInfo;
import com.valnovio.nfc.stubs.BankServer;
import com.valnovio.nfc.stubs.ProgramHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CashBalanceActivityTest {
	private BankServer mBank;

	@Before
	public void setUp() throws Exception {
		mBank = ProgramHost.startBank();
	}

	@Test
	public void showsTheCardOfNfcApplication() throws Exception {
		BankCardInfo card = new BankCardInfo();
		card.mCardNum = PAN;
		card.mCashBalance = "12345";
		card.mAtc = "0006";
		NfcApplication.getInstance().setmBankCardInfo(card);
		CashBalanceActivity charge = Robolectric.buildActivity(CashBalanceActivity.class).setup().get();
		assertEquals("尾号0123", text(charge, R.id.card_no));
		assertEquals("123.45", text(charge, R.id.et_balance));
		assertEquals("充值限额：1.00-876.55 元", text(charge, R.id.charge_amount_notice));
		waitFor(() -> text(charge, R.id.bank_name).equals("演示银行"));
	}
}
