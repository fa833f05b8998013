/*
 * Exercises the library's PIN keyboard and two dialog types inside a bare Robolectric activity.
 * Each dialog listener appends its side and the button index it receives to mClicks, and the
 * keyboard's handler appends the entered input. A test then checks which callbacks ran, and in
 * what order, by comparing the list's string form.
 */
package com.valnovio.nfc.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovio.nfc.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Activity mActivity;
	/**
	 * Shared by all listeners in a test, so its order is the order of the callbacks.
	 */
	private final List<String> mClicks = new ArrayList<String>();
	private final DialogInterface.OnClickListener mLeft = (dialog, which) -> mClicks.add("left " + which);
	private final DialogInterface.OnClickListener mRight = (dialog, which) -> mClicks.add("right " + which);

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void keyboardHasTenShuffledDigitsCapsSixDeletesAndHandsOnTheInput() {
		LinearLayout wrap = new LinearLayout(mActivity);
		KeyboardWidget keyboard = new KeyboardWidget(mActivity, wrap, input -> mClicks.add(input));
		assertFalse(keyboard.isShow());
		keyboard.show();
		assertTrue(keyboard.isShow());
		List<String> digits = new ArrayList<String>();
		for (int row : new int[] { R.id.lin1, R.id.lin2, R.id.lin3 }) {
			ViewGroup line = (ViewGroup) wrap.findViewById(row);
			// Row lin1 holds four digit keys and lin2 and lin3 three each, ten in all. Sorting
			// then shows that each digit appears exactly once, whatever the shuffle.
			for (int i = 0; i < (row == R.id.lin1 ? 4 : 3); i++) {
				digits.add(((TextView) line.getChildAt(i)).getText().toString());
			}
		}
		Collections.sort(digits);
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", digits.toString());
		// Eight digits are typed, but only six are kept. The delete key drops the sixth, so
		// "12345" reaches the handler when sure is pressed.
		for (String digit : "12345678".split("")) {
			wrap.findViewWithTag(digit).performClick();
		}
		wrap.findViewById(R.id.del).performClick();
		wrap.findViewById(R.id.sure).performClick();
		assertEquals("[12345]", mClicks.toString());
		keyboard.dismiss();
		keyboard.show();
		// Dismissing and showing again leaves the password field empty.
		assertEquals("", ((TextView) wrap.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void alertDialogShowsTitleMessageAndTwoButtons() {
		Dialog dialog = CustomAlertDialogFactory.createDialog(mActivity, "提示", "确定退出？", "确定", "取消", mLeft, mRight, false);
		dialog.show();
		assertEquals("提示", text(dialog, R.id.dialog_head));
		assertEquals("确定退出？", text(dialog, R.id.content));
		assertEquals("确定", text(dialog, R.id.left));
		assertEquals("取消", text(dialog, R.id.right));
		dialog.findViewById(R.id.left).performClick();
		dialog.findViewById(R.id.right).performClick();
		// The left button reports 0 and the right 1, and neither click closes the dialog.
		assertEquals("[left 0, right 1]", mClicks.toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void alertDialogWithoutTitleAndOneButton() {
		// A null title and an empty left label hide the head and the left button.
		Dialog dialog = new CustomAlertDialog(mActivity, null, "已完成", "", "知道了", null, mRight, true);
		dialog.show();
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_head).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.left).getVisibility());
		dialog.findViewById(R.id.right).performClick();
		assertEquals("[right 1]", mClicks.toString());
	}

	@Test
	public void customDialogIndentsTheMessageAndShowsItsButtons() {
		Dialog dialog = new CustomDialog(mActivity, "提示", "卡片已离开", "重试", null, mLeft, null, false);
		dialog.show();
		// CustomDialog puts eight spaces ahead of the message.
		assertEquals("        卡片已离开", text(dialog, R.id.content));
		assertEquals(View.GONE, dialog.findViewById(R.id.right).getVisibility());
		dialog.findViewById(R.id.left).performClick();
		assertEquals("[left 0]", mClicks.toString());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
