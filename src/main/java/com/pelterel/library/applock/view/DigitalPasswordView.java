/*
 * Turns taps on a ten-button keypad into a fixed-length code and lights one dot per digit. It
 * hashes each finished code and runs it through a two-entry create flow and, when a VerifyListener
 * is set, a check against the saved password. onFinishInflate finds buttons and dots by building
 * resource names and reading them by reflection, and setTheme swaps their drawables by the same
 * naming scheme. onMeasure turns widthPercent into padding, which onLayout uses to place a 3-by-4
 * grid under the dot row. After each complete code a delayed message clears the digits, while
 * pendingPassword keeps a first create entry until the second entry or reset().
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelterel.library.R;
import com.pelterel.library.applock.model.ThemeItem;
import com.pelterel.library.applock.config.SettingShare;
import com.pelterel.library.applock.data.ThemeRegistry;
import com.pelterel.library.applock.helper.DebugLog;
import com.pelterel.library.applock.helper.PasswordHasher;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * DigitalPasswordView is extended from BaseView.</br>
 * It gives us ten digit buttons and calls back listeners when
 * they are clicked. It is the view that accepts or saves the user's code.</br>
 * <ul>
 * DigitalPasswordView also have some innerInterfaces:
 * <li>VerifyListener :callback when the entered code is checked against the saved password.</li>
 * <li>DigitalListener :callback when a digit is pressed, a code is entered
 * or the repeated code does not match.</li></ul>
 */

public class DigitalPasswordView extends BaseView implements View.OnClickListener {
	private LinearLayout dotContainer;

	private int horizontalPadding;
	private int verticalPadding;
	private float widthPercent = 1.0f;
	/**
	 * Slots for digits 1 to 11. Slot 9 (digit 10) stays empty, and slot 10 holds the digital_11
	 * button, which enters 0.
	 */
	private int buttonCount = 11;
	private ImageButton[] digitButtons;
	/**
	 * Sets both the code length and the number of dot views.
	 */
	private int passwordLength = 4;
	private ImageView[] dotViews;
	private ArrayList<Integer> pressedDigits;
	/**
	 * Hash of the first create-flow entry; null means the next complete code counts as a first
	 * entry.
	 */
	private String pendingPassword;
	private Handler resetHandler;
	private DigitalListener digitalListener;
	private VerifyListener verifyListener;

	public DigitalPasswordView(Context context) {
		super(context);
		initialize();
	}

	public DigitalPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// widthPercent defaults to 1, which gives zero padding in onMeasure.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ApplockPatternView);

		try {
			widthPercent = a.getFloat(
					R.styleable.ApplockPatternView_widthPercent, 1f);
		} catch (Exception e) {
		}

		a.recycle();

		initialize();
	}

	private void inputDigit(int digit) {
		// The count is taken before the add. Example: with 3 stored, a press stores the fourth and
		// completes; a fifth press before the clear sees 4 and stores nothing, yet onDigitPressed
		// still fires.
		int pendingDigitsCount = pressedDigits.size();

		if (digitalListener != null) {
			digitalListener.onDigitPressed(digit);
		}

		// Add 1 more digit
		DebugLog.error("------------", "-----------------"+pendingDigitsCount);

		// Digits beyond passwordLength are not stored, and only the press that fills the code
		// runs the completion block below.
		if (pendingDigitsCount < passwordLength) {
			pressedDigits.add(digit);
			updateDots();
		}

		DebugLog.error("-----------", "-------" + pressedDigits.size());

		// Handle. If already 4 digits
		if (pendingDigitsCount < passwordLength && pressedDigits.size() >= passwordLength) {
			// convert pattern code to password
			String _password = PasswordHasher.hash(pressedDigits
					.toString());

			// The listener gets the hash of the list's text form, such as "[1, 2, 3, 4]", not the
			// digits.
			if (digitalListener != null) {
				digitalListener.onPasswordEntered(_password);
			}

			// Create flow
			if (pendingPassword == null) {
				// A first entry is only stored; no further callback fires until the second entry.
				pendingPassword = _password;
			} else {
				if (_password.equals(pendingPassword)) // Match
				{
					if (digitalListener != null) {
						digitalListener.onPasswordMatched(_password);
					}
				} else // Not match
				{
					// The 10 px shake, four cycles over 200 ms, plays only when a DigitalListener
					// is set.
					if (digitalListener != null) {
						TranslateAnimation translateAnimation = new TranslateAnimation(
								0, 10, 0, 0);
						translateAnimation.setInterpolator(new CycleInterpolator(
								4));
						translateAnimation.setDuration(200);
						dotContainer.startAnimation(translateAnimation);
						digitalListener.onMismatch();
					}
				}
				// Cleared after a match or a mismatch, so a mismatch restarts the create flow from
				// a fresh first entry.
				pendingPassword = null;
			} // End Create flow

			// Verify
			if (verifyListener != null) {
				// Runs independently of the create flow, so with both listeners set, one complete
				// code feeds both.
				SettingShare appsetting = new SettingShare(
						getContext());
				String mPassword = appsetting
						.getString(SettingShare.passwordKey);

				if (mPassword.equals(_password)) {
					// A match calls enableLogin on the settings before the callback.
					appsetting.enableLogin();

					verifyListener.onVerified();
				} else {
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0, 10, 0, 0);
					translateAnimation.setInterpolator(new CycleInterpolator(4));
					translateAnimation.setDuration(200);
					dotContainer.startAnimation(translateAnimation);
					verifyListener.onVerifyFailed();
				}
			}
			// Clears the digits 100 ms later so the last dot shows briefly; pendingPassword is
			// kept.
			resetHandler.sendEmptyMessageDelayed(0, 100);
		}
	}

	private void clearDigits() {
		// The count is read first because the list shrinks. Removing index 0 that many times
		// empties it.
		int pendingDotCount = pressedDigits.size();

		for (int i = 0; i < pendingDotCount; i++) {
			pressedDigits.remove(0);
		}

		updateDots();
	}

	private void removeLastDigit() {
		int pendingDigitsCount = pressedDigits.size();

		if (pendingDigitsCount > 0) {
			pressedDigits.remove(pendingDigitsCount - 1);
			updateDots();
		}
	}

	private void updateDots() {
		// Capped at passwordLength so dotViews is never indexed past its end.
		int pendingDigitsCount = Math.min(pressedDigits.size(), passwordLength);

		for (int i = 0; i < passwordLength; i++) {
			if (i < pendingDigitsCount)
				dotViews[i].setEnabled(true);
			else
				dotViews[i].setEnabled(false);
		}
	}

	/**
	 * Also drops a stored first entry, so the create flow starts over.
	 */
	public void reset() {
		pendingPassword = null;

		clearDigits();
	}

	public void loadTheme(boolean isVerify) {
		SettingShare appsetting = new SettingShare(
				getContext());

		ThemeItem myTheme = appsetting.getLockTheme();

		// Verify mode always uses theme0, as does a missing saved theme.
		if (myTheme == null || isVerify) {
			// Load default theme
			myTheme = ThemeRegistry.themes.get("theme0");

			setTheme("theme0");
		} else {
			setTheme(myTheme.themeId);
		}
	}

	protected void initialize() {
		// Load layout
		LayoutInflater.from(getContext()).inflate(
				R.layout.applock_layout_digital, this, true);

		// Init variable
		digitButtons = new ImageButton[buttonCount];
		dotViews = new ImageView[passwordLength];
		pressedDigits = new ArrayList<Integer>();
		// A Handler built without a Looper binds to the constructing thread. Every message,
		// whatever its what, clears the digits.
		resetHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				clearDigits();
			}
		};
	}

	public void deleteLastDigit() {
		removeLastDigit();
	}

	@Override
	public void onClick(View v) {
		DebugLog.error("--------", "-----------onClick----------");
		int i = v.getId();
		if (i == R.id.digital_1) {
			inputDigit(1);
		} else if (i == R.id.digital_2) {
			inputDigit(2);
		} else if (i == R.id.digital_3) {
			inputDigit(3);
		} else if (i == R.id.digital_4) {
			inputDigit(4);
		} else if (i == R.id.digital_5) {
			inputDigit(5);
		} else if (i == R.id.digital_6) {
			inputDigit(6);
		} else if (i == R.id.digital_7) {
			inputDigit(7);
		} else if (i == R.id.digital_8) {
			inputDigit(8);
		} else if (i == R.id.digital_9) {
			inputDigit(9);
		} else if (i == R.id.digital_11) {
			inputDigit(0);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Bind digital buttons
		for (int i = 0; i < buttonCount; i++) {
			// Index 9 is skipped and index 10 looks up digital_11. A missing id is swallowed and
			// leaves that slot null.
			int digit = i + 1;

			if (digit == 10) // Because we don't have 10 button
				continue;

			try {
				Field field = R.id.class
						.getField("digital_" + digit);
				int buttonId = field.getInt(null);

				digitButtons[i] = (ImageButton) findViewById(buttonId);
				digitButtons[i].setOnClickListener(this);
			} catch (Exception e) {

			}
		}

		// Bind digital dots
		dotContainer = (LinearLayout) findViewById(R.id.digital_dot);

		for (int i = 0; i < passwordLength; i++) {
			int digit = i + 1;

			try {
				Field field = R.id.class
						.getField("digital_dot_" + digit);
				int dotId = field.getInt(null);

				dotViews[i] = (ImageView) findViewById(dotId);

				// Dots start disabled; updateDots enables the first n for n entered digits.
				dotViews[i].setEnabled(false);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int viewWidth = getWidth();
		int viewHeight = getHeight();

		int paddingLeft = horizontalPadding / 2;
		int paddingTop = verticalPadding / 2;

		int w = viewWidth - horizontalPadding;
		int dotContainerHeight = dotContainer.getMeasuredHeight();

		// Layout the dot container
		dotContainer.layout(paddingLeft, paddingTop, paddingLeft + w, paddingTop
				+ dotContainerHeight);

		/*
		 * LAYOUT DIGITAL BUTTONS
		 */
		int availableHeight = viewHeight - dotContainerHeight - verticalPadding;
		int buttonWidth = digitButtons[0].getMeasuredWidth();
		// Three buttons plus two gaps of a third fill 11/3 sizes, so w*3/11 fits the width. Four
		// rows plus three gaps fill 5 sizes, hence availableHeight/5. Example: w 1100, height 2000
		// gives min(300, 400) = 300, spacing 100.
		int buttonSize = Math.min(w * 3 / 11, availableHeight / 5);
		int horizontalSpacing = buttonSize / 3;
		int verticalSpacing = horizontalSpacing;

		int checkHeight = (buttonSize * 4) + (3 * verticalSpacing);
		// Centers the grid below the dots. In the example, checkHeight 1500 leaves 500, so the
		// grid starts 250 below the dot row.
		int offsetTop = paddingTop + dotContainerHeight
				+ (availableHeight - checkHeight) / 2;

		if (offsetTop < 0)
			offsetTop = 0;

		// Calculate left offset
		int checkWidth = (buttonSize * 3) + (2 * horizontalSpacing);
		// In the example the grid is exactly 1100 wide, so offsetLeft equals paddingLeft.
		int offsetLeft = (w - checkWidth) / 2 + paddingLeft;

		if (offsetLeft < 0)
			offsetLeft = 0;

		// Layout buttons' position; rows are stepped by the full spacing
		for (int i = 1; i <= buttonCount; i++) {
			if (i == 10) { // <=== because we don't have 10
				continue;
			}

			int index = i - 1;
			// The column is index % 3 and the row is index / 3, so index 10 (zero) lands in column
			// 1, row 3.
			int left = offsetLeft + (index % 3) * (buttonSize + horizontalSpacing);
			int top = offsetTop + (index / 3) * (buttonSize + verticalSpacing);
			int right = left + buttonSize;
			int bottom = top + buttonSize;

			digitButtons[index].layout(left, top, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Calculate padding
		horizontalPadding = (int) (viewWidth * (1 - widthPercent));
		verticalPadding = (int) (viewHeight * (1 - widthPercent));

		setPadding(horizontalPadding / 2, verticalPadding / 2,
				horizontalPadding / 2, verticalPadding / 2);
	}

	public interface DigitalListener {
		/**
		 * When a digit is pressed
		 */
		public void onDigitPressed(int digit);

		/**
		 * Called with the hash each time a code completes, before create or verify handling.
		 */
		public void onPasswordEntered(String password);

		/**
		 * When the private code entered miss match with entered code at first
		 * time
		 */
		public void onMismatch();

		/**
		 * When password matched
		 *
		 * @param password
		 */
		public void onPasswordMatched(String password);
	}

	public void setOnDigitalListener(DigitalListener _listener) {
		this.digitalListener = _listener;
	}

	public interface VerifyListener {
		/**
		 * When password is verified
		 */
		public void onVerified();

		/**
		 * When password verify is failed
		 */
		public void onVerifyFailed();
	}

	/**
	 * Sets the VerifyListener, which turns on the check against the saved password.
	 */
	public void setOnDigtalListener(VerifyListener _listener) {
		this.verifyListener = _listener;
	}

	public void setTheme(String mThemeId) {
		// Null or unknown ids fall back to theme0.
		ThemeItem myTheme = (mThemeId != null && ThemeRegistry.themes
				.containsKey(mThemeId)) ? ThemeRegistry.themes.get(mThemeId)
				: ThemeRegistry.themes.get("theme0");
		String themeId = myTheme.themeId;

		// Apply for dot themes
		for (int i = 0; i < passwordLength; i++) {
			try {
				// A missing drawable is logged and the dot keeps its current image.
				Field field = R.drawable.class
						.getField("applock_selector_digital_" + themeId
								+ "_dot");
				int dotId = field.getInt(null);

				dotViews[i].setImageResource(dotId);
			} catch (Exception e) {
				DebugLog.error("-------------",
						"-----" + e.getMessage());
			}
		}

		// Apply for buttonThemes
		for (int i = 0; i < buttonCount; i++) {
			int digit = i + 1;

			if (digit == 10) // Because we don't have 10 button
				continue;

			try {
				// The zero button resolves with suffix _11, matching its slot.
				Field field = R.drawable.class
						.getField("applock_selector_digital_" + themeId
								+ "_" + digit);
				int buttonId = field.getInt(null);

				digitButtons[i].setImageResource(buttonId);
			} catch (Exception e) {
				DebugLog.error("-------------",
						"-----" + e.getMessage());
			}
		}
	}
}
