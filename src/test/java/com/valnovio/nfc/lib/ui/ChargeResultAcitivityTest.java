/*
 * Opens the result screen once for each state 0 to 5 with the same card and reason, records which
 * page it shows and presses that page's back button. A finished screen adds a space to the record,
 * and one left open adds "!".
 */
package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.stubs.ProgramHost.PAN;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ViewAnimator;

import com.valnovio.nfc.lib.R;
import com.valnovio.nfc.lib.type.BankCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeResultAcitivityTest {

	/** 0 success, 1 to 4 failure with the bank's phone, 5 the saved balance; each page's back button finishes. */
	@Test
	public void eachStateHasItsPage() {
		BankCardInfo card = new BankCardInfo();
		card.mCardNum = PAN;
		card.mCashBalance = "22345";
		card.mBankPhone = "95-566";
		NfcApplication.getInstance().setmBankCardInfo(card);
		// backs[state] is the back button on that state's page: global_back for success, backHome3
		// for states 1 to 4 and backHome2 for the saved balance.
		int[] backs = { R.id.global_back, R.id.backHome3, R.id.backHome3, R.id.backHome3, R.id.backHome3, R.id.backHome2 };
		StringBuilder pages = new StringBuilder();
		for (int state = 0; state <= 5; state++) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeResultAcitivity.class)
					.putExtra("chargeResltState", state).putExtra("chargeResltReason", "充值失败");
			ChargeResultAcitivity result = Robolectric.buildActivity(ChargeResultAcitivity.class, intent).setup().get();
			pages.append(((ViewAnimator) result.findViewById(R.id.view_animator)).getDisplayedChild());
			result.findViewById(backs[state]).performClick();
			pages.append(result.isFinishing() ? " " : "! ");
		}
		// States 1 to 4 share page 1, and no screen is left open.
		assertEquals("0 1 1 1 1 2 ", pages.toString());
	}
}
