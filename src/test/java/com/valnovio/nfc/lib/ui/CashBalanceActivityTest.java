/*
 * Tests the charge screen. It shows the card from the application's shared card info and fills
 * amounts from the quick buttons or from typing. It checks the amount and the network in a fixed
 * order before ordering a load, and it reports a server refusal while ordering. It also shows how
 * long ago the account balance was last queried. The helper sure types an amount, presses the sure
 * button and returns the latest toast, which most checks read.
 */
package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.lib.ui.Flow.toast;
import static com.valnovio.nfc.stubs.ProgramHost.PAN;
import static com.valnovio.nfc.stubs.ProgramHost.chargeScreen;
import static com.valnovio.nfc.stubs.ProgramHost.newCard;
import static com.valnovio.nfc.stubs.ProgramHost.text;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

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
		// The screen reads the card from NfcApplication, so the card must be set before the
		// activity is built.
		NfcApplication.getInstance().setmBankCardInfo(card);
		CashBalanceActivity charge = Robolectric.buildActivity(CashBalanceActivity.class).setup().get();
		assertEquals("尾号0123", text(charge, R.id.card_no));
		assertEquals("123.45", text(charge, R.id.et_balance));
		// The total after charging may not pass 1000.00: 100000 - 12345 = 87655 cents, shown as
		// 876.55. The lower limit is 1.00.
		assertEquals("充值限额：1.00-876.55 元", text(charge, R.id.charge_amount_notice));
		// The bank name is filled in after setup returns, so the test polls for it.
		waitFor(() -> text(charge, R.id.bank_name).equals("演示银行"));
	}

	@Test
	public void quickAmountsFillTheAmountAndTypedAmountsKeepTwoDecimals() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		int[] items = { R.id.charge_item1, R.id.charge_item2, R.id.charge_item3, R.id.charge_item4, R.id.charge_item5,
				R.id.charge_item6 };
		StringBuilder amounts = new StringBuilder();
		for (int item : items) {
			charge.findViewById(item).performClick();
			amounts.append(text(charge, R.id.amount)).append(' ');
		}
		assertEquals("5.00 10.00 20.00 50.00 100.00 200.00 ", amounts.toString());
		EditText amount = (EditText) charge.findViewById(R.id.amount);
		amount.setText("12.3");
		amount.append("45");
		// 12.3 followed by 45 would make 12.345, which is cut to 12.34, the same cut that
		// Utility.formatInput makes.
		assertEquals("12.34", amount.getText().toString());
	}

	@Test
	public void sureChecksTheAmountThenOrdersTheLoad() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		assertEquals("请输入充值金额！", sure(charge, ""));
		assertEquals("抱歉，不能进行充值，充值金额不得小于银行限额1.00元", sure(charge, "0.5"));
		ConnectivityManager connectivity = (ConnectivityManager) charge.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network is what NetworkUtils.checkNetWork reports as offline. The saved
		// info is put back so that the next order can go through.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("手机未联网，请先开启再使用", sure(charge, "100"));
		shadowOf(connectivity).setActiveNetworkInfo(online);
		sure(charge, "1.15");
		waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
		Intent brush = shadowOf(charge).getNextStartedActivity();
		assertEquals(BrushCardForChargeActivity.class.getName(), brush.getComponent().getClassName());
		// 1.15 yuan is passed on as 115 cents in an int extra, along with an order id that is not
		// empty.
		assertEquals(115, brush.getIntExtra(CashBalanceActivity.KEY_CHARGE_AMOUNT, 0));
		assertFalse(brush.getStringExtra(CashBalanceActivity.KEY_ORDER_ID).isEmpty());
	}

	/** Only the first broken rule is told: the total after charging, then the limits, then the format. */
	@Test
	public void limitChecksComeInOrder() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		// 876.56 added to 123.45 makes 1000.01, one cent over. 1000.01 also gets the total
		// message, because the total is checked first.
		assertEquals("抱歉，不能进行充值，充值后将大于银行限额1,000.00元", sure(charge, "876.56"));
		assertEquals("抱歉，不能进行充值，充值后将大于银行限额1,000.00元", sure(charge, "1000.01"));
		// 0.99 is one cent under the 1.00 minimum. A lone dot gets only the format message.
		assertEquals("抱歉，不能进行充值，充值金额不得小于银行限额1.00元", sure(charge, "0.99"));
		assertEquals("请正确输入充值金额！", sure(charge, "."));
		// None of the refused amounts opens the tap-to-charge screen.
		assertNull(shadowOf(charge).peekNextStartedActivity());
	}

	@Test
	public void aServerFailureCodeIsToldThroughErrorUtil() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		// Here 215 from initBill.do becomes 此银行卡暂不支持, not the text the tap-to-charge screen shows
		// for 215.
		mBank.fail("bank20/initBill.do", "215");
		sure(charge, "100");
		waitFor(() -> "此银行卡暂不支持".equals(toast()));
		assertNull(shadowOf(charge).peekNextStartedActivity());
	}

	/** The age of the last balance query, from the time that the query screen stored. */
	@Test
	public void lastQueryAgeTexts() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		// Ages are in seconds. 30 still shows one minute, 300 shows 5 minutes, 7200 shows 2 hours,
		// 3 days shows 3 days and 40 days shows one month. A time 120 seconds in the future counts
		// as never queried.
		long[] ages = { 30, 5 * 60, 2 * 3600, 3 * 86400, 40 * 86400, -120 };
		StringBuilder texts = new StringBuilder();
		for (long age : ages) {
			charge.getSharedPreferences(QueryAccountBalanceActivity.ACCOUNT_BALANCE, Context.MODE_PRIVATE).edit()
					.putString("AMOUNT" + PAN, "1,234.56").putLong("TIME" + PAN, System.currentTimeMillis() - age * 1000)
					.commit();
			// Request code 55 with RESULT_OK makes the screen read the stored amount and time
			// again.
			charge.onActivityResult(55, Activity.RESULT_OK, null);
			texts.append(text(charge, R.id.account_time)).append('|');
		}
		assertEquals("最近查询：1分钟前|最近查询：5分钟前|最近查询：2小时前|最近查询：3天前|最近查询：1个月前|您还没有查询储蓄余额|",
				texts.toString());
	}

	private static String sure(CashBalanceActivity charge, String amount) {
		((EditText) charge.findViewById(R.id.amount)).setText(amount);
		charge.findViewById(R.id.sure).performClick();
		return toast();
	}
}
