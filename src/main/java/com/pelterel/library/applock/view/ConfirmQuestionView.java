package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelterel.library.R;
import com.pelterel.library.applock.config.SettingShare;

/**
 * ConfirmQuestionView inherits from QuestionView and overrides
 * onClick() to check the answer against the saved one.
 */

public class ConfirmQuestionView extends QuestionView {

	public ConfirmQuestionView(Context context) {
		super(context);
		initSaveButton();
	}

	public ConfirmQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSaveButton();
	}
	/**
	 * initSaveButton updates the text of the saveButton and
	 * hides the memoView.
	 */
	private void initSaveButton() {
		saveButton.setText(getResources().getString(
				R.string.applock_btn_submit));
		memoView.setVisibility(GONE);
	}
	/**
	 * onclick procession has been overrided.
	 * get the savedForgetedQuestion and compare it with the inputed data.
	 */
	@Override
	public void onClick(View v) {
		String mQuestion = (String) (questionSpinner.getSelectedItem());
		String mAnswer = answerEdit.getText().toString();
		long idQuestion = questionSpinner.getSelectedItemId();

		// Error codes: 1 means no question, 2 an empty answer, 3 an answer or question that does
		// not match the saved one.
		if (mQuestion.equals("")) {
			if (saveListener != null) {
				saveListener.onSaveResult(1);
			}
		} else if (mAnswer.equals("")) {
			if (saveListener != null) {
				saveListener.onSaveResult(2);
			}
		} else {
			SettingShare appsetting = new SettingShare(getContext());
			long idQuestionSaved = appsetting
					.getLong(SettingShare.questionKey);
			String mAnswerSaved = appsetting.getString(SettingShare.answerKey);
			/**
			 *matchs when the inputed data are same as savedForgeted question.
			 */
			if (idQuestionSaved == idQuestion && mAnswerSaved.equals(mAnswer)) {
				if (saveListener != null) {
					saveListener.onSaveClick();
				}
			} else {
				if (saveListener != null) {
					saveListener.onSaveResult(3);
				}
			}
		}
	}

}
