/*
 * A no-title dialog whose layout, title, message and two button views are chosen by resource ids
 * at run time. Callers set ids, texts and listeners first. onCreate, which runs when the dialog is
 * first shown, inflates the layout and copies the stored texts into whichever views have ids. Each
 * button click calls its listener, if one is set, and then dismisses the dialog.
 */
package com.elmeza.cleaner.security;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ComDialogFormat extends Dialog {
	/**
	 * Zero means unset: onCreate skips any view whose id is still 0, but layoutId must be set
	 * before the dialog is shown.
	 */
	private int layoutId = 0;
	private int titleId = 0;
	private int messageId = 0;
	private int positiveId = 0;
	private int negativeId = 0;

	private TextView titleView = null;
	private TextView messageView = null;
	private TextView positiveView = null;
	private TextView negativeView = null;

	private String title = "Hint";
	private String message = "";
	private String positiveText = "OK";
	private String negativeText = "Cancel";

	/**
	 * Forwards the click with a null dialog and which 0, then always dismisses, so a listener
	 * cannot keep the dialog open.
	 */
	private View.OnClickListener positiveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (positiveListener != null)
				positiveListener.onClick(null, 0);
			ComDialogFormat.this.dismiss();
		}
	};

	private View.OnClickListener negativeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (negativeListener != null)
				negativeListener.onClick(null, 1);
			ComDialogFormat.this.dismiss();
		}
	};

	private DialogInterface.OnClickListener positiveListener = null;
	private DialogInterface.OnClickListener negativeListener = null;

	public ComDialogFormat(Context context) {
		super(context);
	}
	
	/**
	 * These ids are only read in onCreate, so ids set after the dialog is first shown have no
	 * effect.
	 */
	public void setViewIds(int layout, int title, int message,int positive, int negative) {
		layoutId = layout;
		titleId = title;
		messageId = message;
		positiveId = positive;
		negativeId = negative;
	}

	/**
	 * Only stores the text: the window title is turned off, so the text appears only in the
	 * titleId view.
	 */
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
		// The no-title feature must be requested before content is added, which setContentView
		// below does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(layoutId);

		
		if (titleId != 0) {
			titleView = (TextView) findViewById(titleId);
			titleView.setText(title);
		}
		
		if (messageId != 0) {
			messageView = (TextView) findViewById(messageId);
			messageView.setText(message);
		}
		
		if (positiveId != 0) {
			positiveView = (TextView) findViewById(positiveId);
			positiveView.setOnClickListener(positiveClickListener);
			positiveView.setText(positiveText);
		}
		
		if (negativeId != 0) {
			negativeView = (TextView) findViewById(negativeId);
			negativeView.setOnClickListener(negativeClickListener);
			negativeView.setText(negativeText);
		}

	}
}
