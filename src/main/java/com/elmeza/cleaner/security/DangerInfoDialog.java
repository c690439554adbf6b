/*
 * A no-title dialog showing one file's details: an icon, a name, a virus name, a path, a size and
 * a time, with a single button. Setters store values that onCreate copies into the views on first
 * show. Each setter replaces its default label, such as Path:, outright rather than appending to
 * it. The button calls its listener, if any, with which 1 and then dismisses.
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

public class DangerInfoDialog extends Dialog {

	private ImageView iconView = null;
	private TextView nameView = null, virusNameView = null;
	private TextView pathView = null, sizeView = null, timeView = null;
	private TextView buttonView = null;

	private Drawable icon = null;
	/**
	 * The defaults are label prefixes. A setter overwrites the whole string, so callers must
	 * include any label they still want shown.
	 */
	private String name = "", virusName = "Virus name:  ", path = "Path:  ";
	private String size = "Size:  ", time = "Time:  ";
	private String buttonText = "Cancel";

	private DialogInterface.OnClickListener buttonListener = null;

	/**
	 * Passes a null dialog and which 1 to the listener, then always dismisses.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (buttonListener != null)
				buttonListener.onClick(null, 1);
			DangerInfoDialog.this.dismiss();
		}
	};

	public DangerInfoDialog(Context context) {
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

	public void setVirusName(String virusName) {
		this.virusName = virusName;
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.danger_info_dialog);

		iconView = (ImageView) findViewById(R.id.danger_dialog_icon);
		nameView = (TextView) findViewById(R.id.danger_dialog_name);
		virusNameView = (TextView) findViewById(R.id.danger_dialog_vname);
		pathView = (TextView) findViewById(R.id.danger_dialog_path);
		sizeView = (TextView) findViewById(R.id.danger_dialog_size);
		timeView = (TextView) findViewById(R.id.danger_dialog_time);
		buttonView = (TextView) findViewById(R.id.danger_dialog_button);

		// setBackground needs API level 16. A null icon leaves the image view with no background.
		iconView.setBackground(icon);
		nameView.setText(name);
		virusNameView.setText(virusName);
		pathView.setText(path);
		sizeView.setText(size);
		timeView.setText(time);
		buttonView.setText(buttonText);
		buttonView.setOnClickListener(clickListener);

	}
}
