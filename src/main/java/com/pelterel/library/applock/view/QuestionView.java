/*
 * Security question form. It inflates a layout that holds a question spinner filled from a string
 * array resource, an answer field, a save button and a memo text. The call order in the
 * constructors matters: initViews must add the inflated layout before initSaveButton looks up the
 * button. The view registers itself as the save button's click handler and keeps a
 * SaveClickListener in a protected field that subclasses can use.
 */
package com.pelterel.library.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelterel.library.R;
import com.pelterel.library.applock.adapter.QuestionSpinnerAdapter;

public class QuestionView extends BaseView implements View.OnClickListener {

    public interface SaveClickListener {
        void onSaveClick();

        void onSaveResult(int state);
    }

    protected Spinner questionSpinner;
    protected EditText answerEdit;
    protected Button saveButton;
    protected TextView memoView;

    protected QuestionView.SaveClickListener saveListener;

    public QuestionView(Context context) {
        super(context);

        initViews();
        initSaveButton();
    }

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initSaveButton();
    }

    private void initSaveButton() {
        // During construction the view is not attached yet, so getRootView returns this view
        // itself. Its children include the layout just inflated, which holds btn_save. Running
        // this before initViews would find nothing.
        saveButton = (Button) getRootView().findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.applock_layout_question, null);
        // Explicit MATCH_PARENT RelativeLayout params replace the params of the inflated root,
        // which was inflated with a null parent.
        addView(root, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The spinner entries come straight from the string array resource, so question order and
        // count are set by resources, not by code.
        String[] questions = getResources().getStringArray(R.array.applock_question_array);
        QuestionSpinnerAdapter adapter = new QuestionSpinnerAdapter(getContext(), questions);

        questionSpinner = (Spinner) root.findViewById(R.id.question_spinner);
        questionSpinner.setAdapter(adapter);

        answerEdit = (EditText) root.findViewById(R.id.answer_edit);

        memoView = (TextView) root.findViewById(R.id.applock_question_memo);
        // Forces the memo visible, whatever visibility the layout sets by default.
        memoView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnSaveClickListener(SaveClickListener listener) {
        saveListener = listener;
    }
}
