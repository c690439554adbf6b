/*
 * Asks the user's security question through ConfirmQuestionView. When the view reports a save
 * click, it opens CreatePasswordActivity in mode 1 so a new password can be set. Any save result
 * the view reports shows the wrong-answer toast instead.
 */
package com.elmeza.cleaner.security.activity.applock;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.BaseActivity;
import com.pelterel.library.applock.view.ConfirmQuestionView;
import com.pelterel.library.applock.view.QuestionView;

public class ConfirmQuestionActivity extends BaseActivity implements QuestionView.SaveClickListener {
    /**
     * Sent as the CreatePasswordActivity.TAG extra. Value 1 puts that screen in the mode that only
     * stores the new password and finishes, with no question step.
     */
    public static final int ACTIVTIY_TAG = 0X00000001;

    @Override
    public void onSaveResult(int result) {
        Toast.makeText(this, getString(R.string.applock_wrong_answer), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveClick() {
        Intent intent = new Intent(ConfirmQuestionActivity.this,
                CreatePasswordActivity.class);
        intent.putExtra(CreatePasswordActivity.TAG, ACTIVTIY_TAG);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so leaving the password screen does
        // not return to the question.
        finish();
    }

    /**
     * onCreate
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_confirm_question);
        ConfirmQuestionView questionView = (ConfirmQuestionView) findViewById(R.id.question_view);
        questionView.setOnSaveClickListener(this);
    }
}
