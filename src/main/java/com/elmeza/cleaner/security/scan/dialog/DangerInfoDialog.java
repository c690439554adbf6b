/*
 * Shows a title-less dialog describing one detected threat: an icon, name, virus name, path, size
 * and time, plus one button that dismisses it. Callers must use the setters before the dialog is
 * first shown, because onCreate copies the values into the views only once; later setter calls do
 * not reach the screen. The button runs the optional listener and then always dismisses.
 */
package com.elmeza.cleaner.security.scan.dialog;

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

public class DangerInfoDialog extends Dialog {
    private ImageView iconView = null;
    private TextView nameView = null;
    private TextView virusNameView = null;
    private TextView pathView = null;
    private TextView sizeView = null;
    private TextView timeView = null;
    private TextView buttonView = null;

    private Drawable icon = null;
    private String name = "";
    /**
     * These defaults are only label prefixes; each setter replaces the whole string, so a caller
     * who wants the label shown must include it in the value.
     */
    private String virusName = "Virus name:  ";
    private String path = "Path:  ";
    private String size = "Size:  ";
    private String time = "Time:  ";
    private String buttonText = "Cancel";

    private DialogInterface.OnClickListener buttonListener = null;

    public DangerInfoDialog(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon){
        this.icon = icon;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setButtonListener(String text, DialogInterface.OnClickListener listener){
        this.buttonListener = listener;
    }

    public void setVirusName(String virusName){
        this.virusName = virusName;
    }

    public void setPath(String path){
        this.path = path;
    }

    public void setSize(String size){
        this.size = size;
    }

    public void setTime(String time){
        this.time = time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.danger_info_dialog);

        iconView = (ImageView)findViewById(R.id.danger_dialog_icon);
        nameView = (TextView)findViewById(R.id.danger_dialog_name);
        virusNameView = (TextView)findViewById(R.id.danger_dialog_vname);
        pathView = (TextView)findViewById(R.id.danger_dialog_path);
        sizeView = (TextView)findViewById(R.id.danger_dialog_size);
        timeView = (TextView)findViewById(R.id.danger_dialog_time);
        buttonView = (TextView)findViewById(R.id.danger_dialog_button);

        // A null icon leaves the icon view with no background.
        iconView.setBackground(icon);
        nameView.setText(name);
        virusNameView.setText(virusName);
        pathView.setText(path);
        sizeView.setText(size);
        timeView.setText(time);
        buttonView.setText(buttonText);
        buttonView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(buttonListener != null){
                // The listener gets null as the dialog and 1 as the which value, so it should not
                // rely on either argument.
                buttonListener.onClick(null, 1);
            }

            dismiss();
        }
    };
}
