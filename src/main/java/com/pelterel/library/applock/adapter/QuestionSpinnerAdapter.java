package com.pelterel.library.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.pelterel.library.R;

/**
 * The security questions for the spinner. An item is the question text; its id is its position,
 * which is what gets stored.
 */
public class QuestionSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context context;
	private String[] questions;

	public QuestionSpinnerAdapter(Context context, String[] questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.length;
	}

	@Override
	public Object getItem(int position) {
		return questions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.applock_item_spinner_question, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(questions[position]);
		return convertView;
	}
}
