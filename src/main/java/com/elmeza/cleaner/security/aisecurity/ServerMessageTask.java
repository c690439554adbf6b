/*
 * Shows a server-supplied message in a dialog once the inherited request finishes. onPostExecute
 * passes its String result to showServerMessage, which parses the JSON fields code, url and msg.
 * The url and message are kept in fields so the Yes listener can open that url with ACTION_VIEW
 * when tapped.
 */
package com.elmeza.cleaner.security.aisecurity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elmeza.cleaner.security.aisecurity.util.Logger;
import com.elmeza.cleaner.security.aisecurity.dialog.CustomDialog;

import org.json.JSONObject;

public class ServerMessageTask extends ServerRequest {
	private Context context = null;
	private String url = null;
	private String message = null;
	
	public ServerMessageTask(Context activity){
		this.context = activity;
	}
	
	protected void showServerMessage(String jsonstr){
		Logger.d("antivirus", "report:" + jsonstr);
		if(jsonstr == null)
			return;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			String code = jsonObject.getString("code");
			url = jsonObject.getString("url");
			message = jsonObject.getString("msg");
			
			// The dialog appears only when code is "1" and both url and msg are non-empty. For
			// example, code "1" with msg "Update available" shows it, while code "0" shows
			// nothing. A missing key makes getString throw, and the catch logs it.
			if(!code.equals("1") || url == null || message == null || url.equals("") || message.equals(""))
				return;

			CustomDialog diaDialog = new CustomDialog(context);
                        diaDialog.setTitleText("Security Antivirus");
			diaDialog.setMessageText(message);
			diaDialog.setPositiveButton("Yes", clickListener);
			diaDialog.setNegativeButton("No", null);
			
			// context is cast to Activity, so a non-Activity context throws and is only logged. A
			// finishing activity gets no dialog.
			if(!((Activity)context).isFinishing()){
				diaDialog.show();
			}
		} catch (Exception e) {
            Logger.e("antivirus", "", e);
		}
	}
	
	@Override  
    protected void onPostExecute(Object result) {  
		showServerMessage((String)result);
    }  
	
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
        }
	};
}
