/*
 * Shows a title-less dialog with the details of one item: icon, name, path, size and time, plus a
 * single button. The setters only store values, and onCreate copies them into the views, so they
 * must be called before the dialog is first shown. Later calls do not update views that already
 * exist. Pressing the button runs the optional listener and then always dismisses the dialog.
 */
package com.elmeza.cleaner.security.deepclean.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;

public class DcleanInfoDialog extends Dialog {

	private ImageView iconView = null;
	private TextView nameView = null;
	private TextView pathView = null;
	private TextView sizeView = null;
	private TextView timeView = null;
	private TextView buttonView = null;
	
	private Drawable icon = null;
	private String name = "";
	
	/**
	 * These label defaults are replaced entirely by the setters, not added to.
	 */
	private String path = "Path:  ";
	private String size = "Size:  ";
	private String time = "Time:  ";
	private String buttonText = "Cancel";
	private DialogInterface.OnClickListener clickListener = null;
	
	public DcleanInfoDialog(Context context) {
		super(context);
	}
	
	public void setIcon(Drawable img) {
		icon = img;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public void setButton(String bName, DialogInterface.OnClickListener listener) {
		buttonText = bName;
		clickListener = listener;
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
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dclean_info_dialog);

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
		
		buttonView.setOnClickListener(buttonClickListener);
	}
	
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				// The listener receives null as the dialog and 1 as the button id, so it cannot
				// tell which dialog or button fired from these arguments.
				clickListener.onClick(null, 1);
			}
			DcleanInfoDialog.this.dismiss();
		}
	};
}
