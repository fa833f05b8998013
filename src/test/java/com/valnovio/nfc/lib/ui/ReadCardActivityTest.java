package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.lib.ui.Flow.toast;
import static com.valnovio.nfc.stubs.ProgramHost.chargeScreen;
import static com.valnovio.nfc.stubs.ProgramHost.launch;
import static com.valnovio.nfc.stubs.ProgramHost.newCard;
import static com.valnovio.nfc.stubs.ProgramHost.startBank;
import static com.valnovio.nfc.stubs.ProgramHost.tap;
import static com.valnovio.nfc.stubs.ProgramHost.text;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.stubs.BankServer;
import com.valnovio.nfc.stubs.StandInCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReadCardActivityTest {

	@Test
	public void aTapOpensTheChargeScreenWithTheCardAndItsBank() throws Exception {
		BankServer bank = startBank();
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		assertEquals("尾号0123", text(charge, R.id.card_no));
		// 123.45 is the 12345 cents of electronic cash that newCard() puts on the card.
		assertEquals("123.45", text(charge, R.id.et_balance));
		assertEquals("演示银行", text(charge, R.id.bank_name));
		// The first card_info.do gets 210 because no session exists yet. The app then gets the RSA
		// key, logs in and repeats card_info.do, which succeeds.
		assertEquals("[bank20/card_info.do 210, pub_key.do 200, user/login.do 200, bank20/card_info.do 200]",
				bank.mLog.toString());
	}

	@Test
	public void aFailedReadWaitsForTheNextTap() throws Exception {
		startBank();
		ActivityController<ReadCardActivity> start = launch();
		StandInCard card = newCard();
		// 0xA8 is GET PROCESSING OPTIONS: the card answers it and then leaves the field, so the
		// next command of the read fails.
		card.leaveAfter(0xA8);
		tap(start, card);
		waitFor(() -> text(start.get(), R.id.info).equals(start.get().getString(R.string.rebrush)));
		assertEquals(start.get().getString(R.string.read_failure), toast());
		// Each tap puts the card back in the field, and the leave hook is already used up, so this
		// read completes.
		tap(start, card);
		waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
	}
}
