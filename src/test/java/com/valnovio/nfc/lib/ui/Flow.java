package com.valnovio.nfc.lib.ui;

import static com.valnovio.nfc.stubs.ProgramHost.next;
import static com.valnovio.nfc.stubs.ProgramHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovio.nfc.lib.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The user's part in the tests: PIN entry, ordering a load, and what the toast says. */
class Flow {

	static void enterPin(Activity activity, String pin) {
		View keyboard = activity.findViewById(R.id.keyBoardWrap);
		((TextView) keyboard.findViewById(R.id.password)).setText("");
		for (char digit : pin.toCharArray()) {
			// Each digit key carries its digit as text in its tag.
			keyboard.findViewWithTag(String.valueOf(digit)).performClick();
		}
		keyboard.findViewById(R.id.sure).performClick();
	}

	static boolean keyboardShown(Activity activity) {
		return activity.findViewById(R.id.keyBoardWrap).getVisibility() == View.VISIBLE;
	}

	/** Types the amount on the charge screen, presses sure and starts the tap-to-charge screen it opens. */
	static ActivityController<BrushCardForChargeActivity> order(CashBalanceActivity charge, String amount)
			throws Exception {
		((EditText) charge.findViewById(R.id.amount)).setText(amount);
		charge.findViewById(R.id.sure).performClick();
		waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
		return next(charge, BrushCardForChargeActivity.class);
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the custom view's R.id.text. The result is null only before any toast; after that,
		// the previous toast stays the latest.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}
}
