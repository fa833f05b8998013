/*
 * Drives the tap-to-charge screen under Robolectric against a test bank server and a test card:
 * ordering a load, tapping the card, entering the PIN and landing on the result screen with a
 * state code. The helpers build on one another: open orders the amount, tapped adds the tap and
 * waits for the PIN pad, and result waits for the result screen and checks its state. The cases
 * cover success, an account short of funds, a wrong PIN, a wrong or lifted card, declines, lost
 * replies answered by reversals, and the card leaving or refusing during the script.
 */
package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.lib.ui.Flow.enterPin;
import static com.valnovio.nfc.lib.ui.Flow.keyboardShown;
import static com.valnovio.nfc.lib.ui.Flow.order;
import static com.valnovio.nfc.lib.ui.Flow.toast;
import static com.valnovio.nfc.stubs.ProgramHost.PAN;
import static com.valnovio.nfc.stubs.ProgramHost.PIN;
import static com.valnovio.nfc.stubs.ProgramHost.chargeScreen;
import static com.valnovio.nfc.stubs.ProgramHost.deliver;
import static com.valnovio.nfc.stubs.ProgramHost.newCard;
import static com.valnovio.nfc.stubs.ProgramHost.next;
import static com.valnovio.nfc.stubs.ProgramHost.startBank;
import static com.valnovio.nfc.stubs.ProgramHost.tap;
import static com.valnovio.nfc.stubs.ProgramHost.text;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.Tag;
import android.view.KeyEvent;
import android.widget.ViewAnimator;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.stubs.BankServer;
import com.valnovio.nfc.stubs.StandInCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BrushCardForChargeActivityTest {
	private BankServer mBank;
	private StandInCard mCard;

	@Before
	public void setUp() throws Exception {
		// Each test gets its bank and card afresh. As the assertions show, every test starts from
		// a card balance of 12345 cents and an account of 500000 cents.
		mBank = startBank();
		mCard = newCard();
	}

	/** The charge screen orders the amount (the card lifted meanwhile): the tap-to-charge screen waits for a tap. */
	private ActivityController<BrushCardForChargeActivity> open(String amount) throws Exception {
		CashBalanceActivity charge = chargeScreen(mCard).get();
		// With the card lifted, the new screen starts with no card read and shows brush_notice, so
		// a separate tap is needed before any PIN.
		mCard.takeAway();
		ActivityController<BrushCardForChargeActivity> brush = order(charge, amount);
		assertEquals(charge.getString(R.string.brush_notice), text(brush.get(), R.id.info));
		return brush;
	}

	/** Opened and tapped with the same card: the PIN pad is up. */
	private BrushCardForChargeActivity tapped(String amount) throws Exception {
		ActivityController<BrushCardForChargeActivity> brush = open(amount);
		tap(brush, mCard);
		waitFor(() -> keyboardShown(brush.get()));
		return brush.get();
	}

	private static ChargeResultAcitivity result(BrushCardForChargeActivity brush, int state) throws Exception {
		// The result screen exists only as a queued intent until next builds it. The -1 default
		// makes a missing state extra fail the check.
		waitFor(() -> shadowOf(brush).peekNextStartedActivity() != null);
		ChargeResultAcitivity result = next(brush, ChargeResultAcitivity.class).get();
		assertEquals(state, result.getIntent().getIntExtra("chargeResltState", -1));
		return result;
	}

	private static int page(ChargeResultAcitivity result) {
		// Index of the page shown: 0 is success, 1 is failure and 2 is the saved balance, as
		// ChargeResultAcitivityTest shows.
		return ((ViewAnimator) result.findViewById(R.id.view_animator)).getDisplayedChild();
	}

	private int reversals() {
		// Counts log entries reading bank20/reversal.do 00. Three attempts whose replies were all
		// dropped still count 3, so this counts logged attempts, not successes.
		return Collections.frequency(mBank.mLog, "bank20/reversal.do 00");
	}

	@Test
	public void theLoadPutsTheAmountOnTheCardAndTakesItOffTheAccount() throws Exception {
		// 100 yuan is 10000 cents: the card goes from 12345 to 22345, shown as 223.45, and the
		// account from 500000 to 490000.
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		ChargeResultAcitivity result = result(brush, 0);
		assertEquals(0, page(result));
		assertEquals("223.45", text(result, R.id.success_amount));
		assertEquals(22345, mCard.balance());
		assertEquals(490000, mBank.account(PAN).mBalance);
		// The script result can reach the bank log after the result screen has started, so the
		// test waits for it.
		waitFor(() -> mBank.mLog.contains("bank20/script_result.do 00"));
	}

	@Test
	public void anAccountBelowTheAmountShowsTheSavedBalance() throws Exception {
		// 5000 cents is less than the 10000 ordered, so the load ends in state 5 on page 2,
		// showing 50.00, and the card keeps 12345.
		mBank.account(PAN).mBalance = 5000;
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		ChargeResultAcitivity result = result(brush, 5);
		assertEquals(2, page(result));
		assertEquals("当前尾号0123的银行卡余额", text(result, R.id.error_title));
		assertEquals("50.00", text(result, R.id.error_amount));
		assertEquals(12345, mCard.balance());
	}

	@Test
	public void aWrongPinIsToldAndThePinPadOpensAgain() throws Exception {
		BrushCardForChargeActivity brush = tapped("100");
		// A wrong PIN opens no result screen. The toast says 密码错误 and the pad comes back for
		// another try.
		enterPin(brush, "654321");
		waitFor(() -> "密码错误".equals(toast()) && keyboardShown(brush));
		assertNull(shadowOf(brush).peekNextStartedActivity());
	}

	@Test
	public void anotherCardOrACardGoneBeforeReadingAsksForTheRightTap() throws Exception {
		ActivityController<BrushCardForChargeActivity> brush = open("100");
		// A card with another number is turned away with no_same before any PIN is asked.
		tap(brush, new StandInCard("6217000011112222", "6217000011112222d30122010000000000", "301231", "00", 0, 1));
		assertEquals(brush.get().getString(R.string.no_same), toast());
		// The tag is taken while the card is present, and the card is lifted before the tag is
		// delivered. Reading it fails with card_leaved, and the screen asks for a new tap with
		// rebrush.
		Tag tag = mCard.tap();
		mCard.takeAway();
		deliver(brush, tag);
		assertEquals(brush.get().getString(R.string.card_leaved), toast());
		assertEquals(brush.get().getString(R.string.rebrush), text(brush.get(), R.id.info));
		tap(brush, mCard);
		waitFor(() -> keyboardShown(brush.get()));
	}

	@Test
	public void aDeclinedLoadFailsAndIsLogged() throws Exception {
		// 05 is shown with the message the response-code table gives for 05. One failure log is
		// sent and no reversal follows.
		mBank.fail("bank20/recharge.do", "05");
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		ChargeResultAcitivity result = result(brush, 1);
		assertEquals("持卡人认证失败", text(result, R.id.error_info));
		waitFor(() -> mBank.mFailLogs.size() == 1);
		assertEquals(0, reversals());
		// The failure page's phone button starts a dial intent, and backHome3 finishes the screen.
		result.findViewById(R.id.phone).performClick();
		Intent dial = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:95566", dial.getDataString());
		result.findViewById(R.id.backHome3).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void code215IsAnUnsupportedCard() throws Exception {
		// 215 is not in the response-code table; it gets its own message and state 4.
		mBank.fail("bank20/recharge.do", "215");
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		assertEquals("暂不支持此银行卡充值业务", text(result(brush, 4), R.id.error_info));
	}

	/** A load whose reply is lost is reversed; the third attempt is the last. */
	@Test
	public void aLostLoadReplyIsReversedInAtMostThreeAttempts() throws Exception {
		// The load reply is dropped once and the first two reversals are dropped, so the third
		// attempt settles it. The account stays at 500000 and the card at 12345, and the screen
		// shows state 2 on page 1.
		mBank.fail("bank20/recharge.do", "drop");
		mBank.fail("bank20/reversal.do", "drop", "drop");
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		assertEquals(1, page(result(brush, 2)));
		assertEquals(3, reversals());
		assertEquals(500000, mBank.account(PAN).mBalance);
		assertEquals(12345, mCard.balance());
	}

	@Test
	public void threeFailedReversalsLeaveTheLoadUnknown() throws Exception {
		mBank.fail("bank20/recharge.do", "drop");
		// With three drops no reversal gets through, so the load stays unknown: state 3 with 连接超时,
		// after exactly three attempts.
		mBank.fail("bank20/reversal.do", "drop", "drop", "drop");
		BrushCardForChargeActivity brush = tapped("100");
		enterPin(brush, PIN);
		assertEquals("连接超时", text(result(brush, 3), R.id.error_info));
		assertEquals(3, reversals());
	}

	@Test
	public void theCardLeavingBeforeTheScriptStartsAReversal() throws Exception {
		BrushCardForChargeActivity brush = tapped("100");
		// After leaveAfter(0xAE) the load is reversed once and the account keeps 500000. No result
		// screen opens; the screen asks for a new tap instead.
		mCard.leaveAfter(0xAE);
		enterPin(brush, PIN);
		waitFor(() -> reversals() == 1);
		assertEquals(brush.getString(R.string.card_leaved), toast());
		assertEquals(brush.getString(R.string.rebrush), text(brush, R.id.info));
		assertEquals(500000, mBank.account(PAN).mBalance);
		assertNull(shadowOf(brush).peekNextStartedActivity());
	}

	@Test
	public void aScriptRefusedByTheCardIsReversed() throws Exception {
		BrushCardForChargeActivity brush = tapped("100");
		// After refuse(0xDA) the load ends in state 2 and both balances are back where they
		// started.
		mCard.refuse(0xDA);
		enterPin(brush, PIN);
		result(brush, 2);
		assertEquals(12345, mCard.balance());
		assertEquals(500000, mBank.account(PAN).mBalance);
	}

	@Test
	public void aScriptThatReachedTheCardIsConfirmedByItsBalance() throws Exception {
		ActivityController<BrushCardForChargeActivity> brush = open("100");
		tap(brush, mCard);
		waitFor(() -> keyboardShown(brush.get()));
		// Here the card leaves after 0xDA, not 0xAE. After the new tap the load is reported as a
		// success at 223.45, the 10000 debit stays and no reversal is made.
		mCard.leaveAfter(0xDA);
		enterPin(brush.get(), PIN);
		waitFor(() -> brush.get().getString(R.string.card_leaved).equals(toast()));
		tap(brush, mCard);
		assertEquals("223.45", text(result(brush.get(), 0), R.id.success_amount));
		assertEquals(490000, mBank.account(PAN).mBalance);
		assertEquals(0, reversals());
	}

	@Test
	public void backClosesThePinPadAndAsksWhileCharging() throws Exception {
		ActivityController<BrushCardForChargeActivity> controller = open("100");
		BrushCardForChargeActivity brush = controller.get();
		tap(controller, mCard);
		waitFor(() -> keyboardShown(brush));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// While the pad is up, back only hides it. The screen stays, and a new tap brings the pad
		// back.
		brush.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(keyboardShown(brush));
		assertFalse(brush.isFinishing());
		tap(controller, mCard);
		waitFor(() -> keyboardShown(brush));
		enterPin(brush, PIN);
		// Once R.id.info shows recharging, back asks through a dialog instead of leaving.
		waitFor(() -> brush.getString(R.string.recharging).equals(text(brush, R.id.info)));
		brush.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(dialog, R.id.content).startsWith("充值正在进行中"));
		// The right button closes the dialog and charging goes on. The left button, pressed after
		// the next back, finishes the screen.
		dialog.findViewById(R.id.right).performClick();
		assertFalse(dialog.isShowing() || brush.isFinishing());
		brush.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowDialog.getLatestDialog().findViewById(R.id.left).performClick();
		assertTrue(brush.isFinishing());
	}

	private static String dialogText(Dialog dialog, int id) {
		// The view is looked up in the dialog's own window, because dialog views are not in the
		// activity's hierarchy.
		return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
	}
}
