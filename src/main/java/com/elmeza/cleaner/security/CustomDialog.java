/*
 * A no-title confirmation dialog built from a fixed layout with a title, a message and positive
 * and negative buttons. Setters only store texts and listeners. onCreate runs on first show, looks
 * up the four views and copies the stored values into them, so setters called after that change
 * nothing visible. A button click calls its listener, if any, with which 0 for positive or 1 for
 * negative, then dismisses.
 */
package com.elmeza.cleaner.security;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class CustomDialog extends Dialog {

	private TextView titleView = null;
	private TextView messageView = null;
	private TextView positiveView = null;
	private TextView negativeView = null;

	/**
	 * These defaults are shown when the matching setter is not called before the dialog is
	 * created.
	 */
	private String title = "Hint";
	private String message = "";
	private String positiveText = "OK";
	private String negativeText = "Cancel";

	/**
	 * The dialog argument passed on is null, so listeners cannot use it, and dismissal happens
	 * whether or not a listener is set.
	 */
	private View.OnClickListener positiveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (positiveListener != null)
				positiveListener.onClick(null, 0);
			CustomDialog.this.dismiss();
		}
	};

	private View.OnClickListener negativeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (negativeListener != null)
				negativeListener.onClick(null, 1);
			CustomDialog.this.dismiss();
		}
	};

	private DialogInterface.OnClickListener positiveListener = null;
	private DialogInterface.OnClickListener negativeListener = null;

	public CustomDialog(Context context) {
		super(context);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPositiveButton(String text,
			DialogInterface.OnClickListener listener) {
		this.positiveText = text;
		this.positiveListener = listener;
	}

	public void setMessage(String text) {
		this.message = text;
	}
	
	public void setNegativeButton(String text,
			DialogInterface.OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_dialog);

		// All four views are required here, since each lookup is used below without a null check.
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.message);
		positiveView = (TextView) findViewById(R.id.positive_button);
		negativeView = (TextView) findViewById(R.id.negative_button);

		positiveView.setOnClickListener(positiveClickListener);
		negativeView.setOnClickListener(negativeClickListener);

		titleView.setText(title);
		messageView.setText(message);
		positiveView.setText(positiveText);
		negativeView.setText(negativeText);

	}
}
