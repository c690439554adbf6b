/*
 * A no-title dialog showing one item's icon, name, path, size and time with a single button.
 * onCreate copies the values set before first show into the views, and each setter replaces a
 * default label such as Size: outright. Clicking the button calls its listener, if any, with which
 * 1 and dismisses the dialog.
 */
package com.elmeza.cleaner.security;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DcleanInfoDialog extends Dialog {

	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView pathView = null, sizeView = null, timeView = null;
	private TextView buttonView = null;

	private Drawable icon = null;
	/**
	 * The default texts stay until a setter replaces them, and the name starts empty.
	 */
	private String name = "", path = "Path:  ";
	private String size = "Size:  ", time = "Time:  ";
	private String buttonText = "Cancel";

	private DialogInterface.OnClickListener buttonListener = null;

	/**
	 * The listener gets a null dialog, and dismissal follows whether or not a listener is set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonListener != null)
				buttonListener.onClick(null, 1);
			DcleanInfoDialog.this.dismiss();
		}
	};

	public DcleanInfoDialog(Context context) {
		super(context);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setButton(String text, DialogInterface.OnClickListener listener) {
		this.buttonListener = listener;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, since the window accepts features only before content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dclean_info_dialog);

		// Each id must be present in the layout, because the lookups are used without null checks.
		iconView = (ImageView) findViewById(R.id.dclean_dialog_icon);
		nameView = (TextView) findViewById(R.id.dclean_dialog_name);
		pathView = (TextView) findViewById(R.id.dclean_dialog_path);
		sizeView = (TextView) findViewById(R.id.dclean_dialog_size);
		timeView = (TextView) findViewById(R.id.dclean_dialog_time);
		buttonView = (TextView) findViewById(R.id.dclean_dialog_button);

		iconView.setBackground(icon);
		nameView.setText(name);
		pathView.setText(path);
		sizeView.setText(size);
		timeView.setText(time);
		buttonView.setText(buttonText);
		buttonView.setOnClickListener(clickListener);

	}
}
