package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelterel.library.applock.config.SettingShare;

/**
 * CreateQuestionView inherits from QuestionView and override the
 * onClick() and write the soure of Question and Answer to the SharedPreference.
 */
public class CreateQuestionView extends QuestionView {

	public CreateQuestionView(Context context) {
		super(context);
	}

	public CreateQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * override the onclick() and write the soure of Question and Answer
	 * to the SharedPreference.
	 */
	@Override
	public void onClick(View v) {
		String question = (String) (questionSpinner.getSelectedItem());

		String answer = answerEdit.getText().toString();
		if (question.equals("")) {
			if (saveListener != null) {
				saveListener.onSaveResult(1);
			}
		} else if (answer.equals("")) {
			if (saveListener != null) {
				saveListener.onSaveResult(2);
			}
		} else {
			// Stores the spinner item id rather than the question text; ConfirmQuestionView
			// compares against this id.
			long idQuestion = questionSpinner.getSelectedItemId();
				/**
				 * write the data to SharedPreference
				 */
				SettingShare appsetting = new SettingShare(getContext());
				appsetting.putLong(SettingShare.questionKey, idQuestion);
				// The answer is stored exactly as typed, and the confirm check compares it
				// exactly.
				appsetting.putString(SettingShare.answerKey, answer);
				if (saveListener != null) {
					saveListener.onSaveClick();
				}
		}
	}

}
