package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;

import com.eftimoff.patternview.cells.Cell;

import java.util.ArrayList;

/**
 * CreatePasswordView inherits from PasswordView and override the
 * pattern-detected callback a().
 */
public class CreatePasswordView extends PasswordView {
	public CreatePasswordView(Context context) {
		super(context);
	}

	public CreatePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * a() (pattern detected) be overrided.
	 * the first time:save the pattern for next match.
	 * the second time:compare the inputing pattern with the saved,
	 * callback the err code when it does not match with the saved.
	 */
	@Override
	public void a(String pattern, int length,
			ArrayList<Cell> pattenrCells) {
		super.a(pattern, length, pattenrCells);
		// The pattern is read before it is updated, so this call can tell the first entry from the
		// confirming second one.
		String mPattern=this.pattern;
		if (mPattern == "") {
			// A first pattern of fewer than 4 cells is rejected with error 1 and nothing is
			// stored.
			if (length < 4) {
				patternView.d();
				if (listener != null) {
					listener.onVerifyFailed(1);
				}
			} else {
				this.pattern = pattern;
			}
		} else {
			if (mPattern.equals(pattern)) {
				if (listener != null) {
						listener.onPatternPassed(pattern);
				}
			} else {
				patternView.d();
				if (listener != null) {
					listener.onVerifyFailed(2);
				}
			}
			// Cleared after any second entry, match or not, so a mismatch starts again from the
			// first entry.
			this.pattern = "";
		}
	}
}
