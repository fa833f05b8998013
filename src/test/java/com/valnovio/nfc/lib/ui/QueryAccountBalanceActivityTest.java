/*
 * Tests the balance query screen opened from the charge screen. A correct PIN stores a balance
 * that the charge screen then shows. Empty, short and wrong PINs are refused. A bank name that is
 * not yet known is fetched when the query opens. The helper query presses the query button, builds
 * the screen that was started and checks that its PIN pad is already up.
 */
package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.lib.ui.Flow.enterPin;
import static com.valnovio.nfc.lib.ui.Flow.keyboardShown;
import static com.valnovio.nfc.lib.ui.Flow.toast;
import static com.valnovio.nfc.stubs.ProgramHost.PIN;
import static com.valnovio.nfc.stubs.ProgramHost.back;
import static com.valnovio.nfc.stubs.ProgramHost.chargeScreen;
import static com.valnovio.nfc.stubs.ProgramHost.launch;
import static com.valnovio.nfc.stubs.ProgramHost.newCard;
import static com.valnovio.nfc.stubs.ProgramHost.next;
import static com.valnovio.nfc.stubs.ProgramHost.startBank;
import static com.valnovio.nfc.stubs.ProgramHost.tap;
import static com.valnovio.nfc.stubs.ProgramHost.text;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.stubs.BankServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QueryAccountBalanceActivityTest {
	private BankServer mBank;

	@Before
	public void setUp() throws Exception {
		mBank = startBank();
	}

	private static QueryAccountBalanceActivity query(CashBalanceActivity charge) throws Exception {
		charge.findViewById(R.id.query).performClick();
		waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
		QueryAccountBalanceActivity query = next(charge, QueryAccountBalanceActivity.class).get();
		assertTrue(keyboardShown(query));
		return query;
	}

	@Test
	public void theRightPinShowsTheBalanceOnTheChargeScreen() throws Exception {
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		QueryAccountBalanceActivity query = query(charge);
		enterPin(query, PIN + "9"); // the pad keeps six digits
		// A correct PIN finishes the query screen on its own, and back hands its result to the
		// charge screen.
		waitFor(query::isFinishing);
		back(query, charge);
		// The account's 500000 cents show as 5,000.00. A query made seconds ago shows as one
		// minute ago.
		assertEquals("5,000.00", text(charge, R.id.bank_balance));
		assertEquals("最近查询：1分钟前", text(charge, R.id.account_time));
	}

	@Test
	public void emptyShortAndWrongPinsAreRefused() throws Exception {
		QueryAccountBalanceActivity query = query(chargeScreen(newCard()).get());
		enterPin(query, "");
		assertEquals("请输入银行卡密码", toast());
		enterPin(query, "12345");
		assertEquals("请输入6位银行卡密码", toast());
		// Only the full six-digit wrong PIN gets 密码错误 from the bank, and the query screen stays
		// open for another try.
		enterPin(query, "654321");
		waitFor(() -> "密码错误".equals(toast()));
		assertFalse(query.isFinishing());
	}

	@Test
	public void queryFetchesTheBankInfoFirstWhenItIsNotKnown() throws Exception {
		// card_info.do fails with 204, so reading the card leaves the bank name empty and shows
		// 查询异常.
		mBank.fail("bank20/card_info.do", "204");
		ActivityController<ReadCardActivity> start = launch();
		tap(start, newCard());
		waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
		CashBalanceActivity charge = next(start.get(), CashBalanceActivity.class).get();
		waitFor(() -> "查询异常".equals(toast()));
		assertEquals("", text(charge, R.id.bank_name));
		// Opening the query fetches the bank info again, and this time the call succeeds and fills
		// in the name.
		assertEquals("演示银行", text(query(charge), R.id.bank_name));
	}
}
