// Stand-in for the Android device hosting the program (Robolectric); the README's start command.
package com.valnovio.nfc.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.ui.CashBalanceActivity;
import com.valnovio.nfc.lib.ui.NfcApplication;
import com.valnovio.nfc.lib.ui.ReadCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Android device that hosts the program (Robolectric does the host's part only):
 * it starts the stand-in bank server, launches the start activity, taps the stand-in card, and
 * starts each screen that the program opens, as Android would. run() is the README's start command;
 * the tests use the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramHost {
	public static final String PAN = "6222021234567890123";
	public static final String PIN = "123456";

	/** The stand-in card, holding 123.45 yuan of electronic cash. */
	public static StandInCard newCard() {
		return new StandInCard(PAN, PAN + "d30122010000000000f", "301231", "01", 12345, 5);
	}

	/** The stand-in bank, with the card's account: 5,000.00 yuan, PIN 123456, limits 1 to 1,000 yuan. */
	public static BankServer startBank() throws Exception {
		BankServer bank = BankServer.start(NfcApplication.mDesKey);
		bank.addAccount(PAN, new BankServer.Account(PIN, 500000, "演示银行", "借记卡", "95-566", 100, 100000));
		return bank;
	}

	public static ActivityController<ReadCardActivity> launch() {
		return Robolectric.buildActivity(ReadCardActivity.class).setup();
	}

	/** Lays the card on the phone: the intent that NFC foreground dispatch hands the front screen. */
	public static void tap(ActivityController<?> front, StandInCard card) {
		deliver(front, card.tap());
	}

	public static void deliver(ActivityController<?> front, Tag tag) {
		front.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
	}

	/** Starts the screen that the activity opened, as Android would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, not " + intent);
		}
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Hands the result of the finished screen back to the screen that started it, as Android would. */
	public static void back(Activity finished, Activity starter) {
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** Runs the main thread until the condition holds; card reads and requests go on meanwhile. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Launches the start screen, taps the card and starts the charge screen, once the bank's answer shows. */
	public static ActivityController<CashBalanceActivity> chargeScreen(StandInCard card) throws Exception {
		ActivityController<ReadCardActivity> start = launch();
		tap(start, card);
		waitFor(() -> shadowOf(start.get()).peekNextStartedActivity() != null);
		ActivityController<CashBalanceActivity> charge = next(start.get(), CashBalanceActivity.class);
		waitFor(() -> text(charge.get(), R.id.bank_name).length() > 0);
		return charge;
	}

	@Test
	public void run() throws Exception {
		BankServer bank = startBank();
		CashBalanceActivity charge = chargeScreen(newCard()).get();
		System.out.println("bank server saw: " + bank.mLog);
		System.out.println("charge screen:");
		int[] ids = { R.id.card_no, R.id.et_balance, R.id.bank_name, R.id.bank_type, R.id.charge_amount_notice,
				R.id.account_time, R.id.account_unit, R.id.query };
		for (int id : ids) {
			System.out.println("  " + charge.getResources().getResourceEntryName(id) + ": " + text(charge, id));
		}
	}
}
