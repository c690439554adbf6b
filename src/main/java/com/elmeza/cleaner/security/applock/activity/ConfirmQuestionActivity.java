/*
 * Shows the security question when the lock password is forgotten. When the question view reports
 * a save, it opens CreatePasswordActivity in reset mode and closes itself.
 */
package com.elmeza.cleaner.security.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.activity.BaseActivity;
import com.pelterel.library.applock.view.ConfirmQuestionView;
import com.pelterel.library.applock.view.QuestionView;

public class ConfirmQuestionActivity extends BaseActivity implements QuestionView.SaveClickListener {
    /**
     * Sent under the key CreatePasswordActivity.TAG. With value 1, CreatePasswordActivity saves
     * the new password and finishes without asking for a new question.
     */
    public static final int ACTIVTIY_TAG = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_confirm_question);
        ConfirmQuestionView confirmQuestionView = findViewById(R.id.question_view);
        confirmQuestionView.setOnSaveClickListener(this);
    }

    @Override
    public void onSaveClick() {
        Intent intent = new Intent(this, CreatePasswordActivity.class);
        intent.putExtra(CreatePasswordActivity.TAG, ACTIVTIY_TAG);
        startActivity(intent);
        // Finishing removes the question screen from the back stack, so leaving the password
        // screen does not come back here.
        finish();
    }

    @Override
    public void onSaveResult(int count) {
        // count is ignored, so every report shows the same wrong-answer toast.
        Toast.makeText(this, getString(R.string.applock_wrong_answer), Toast.LENGTH_LONG).show();
    }
}
