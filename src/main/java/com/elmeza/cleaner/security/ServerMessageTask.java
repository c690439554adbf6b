/*
 * Shows a message sent by the server in a dialog once an HTTP request finishes, and opens the
 * server's link in a browser if the user taps Yes. onPostExecute passes the response text to
 * handleResponse, which parses the JSON fields code, url and msg and stores url and msg in fields.
 * The Yes listener later reads url and context from those fields, so handleResponse must run
 * before the button can be pressed.
 */
package com.elmeza.cleaner.security;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class ServerMessageTask extends HttpRequestTask
{

	private Context context = null;//  上下文
    private String url = null;//跳转的URL
    private String message = null;//提示信息
    
    public ServerMessageTask(Context context)
    {
    	super();
    	this.context = context;    	
    }
    
    protected void handleResponse(String responseBody)
    {
    	
    	AppLog.d("antivirus","report:" + responseBody);
        if (responseBody != null)
        {
            try 
            {
            	JSONObject jObj = new JSONObject(responseBody);
            	
            	// getString throws when a key is missing, so a response without code, url or msg
            	// ends in the catch block and shows no dialog.
            	String code = jObj.getString("code");
                this.url = jObj.getString("url");
            	this.message = jObj.getString("msg");
            	
            	
            	// The dialog appears only when code is "1" and both url and msg are non-empty; for
            	// example, {"code":"1","url":"","msg":"x"} shows nothing.
            	if (code.equals("1") && url != null && message != null && !url.equals("") && !message.equals("") )
            	{
            		CustomDialog updateDialog = new CustomDialog(this.context);
                	updateDialog.setTitleText("Security Antivirus");
                	updateDialog.setMessageText(message);
                	updateDialog.setPositiveButton("Yes", this.clickListener);
                	updateDialog.setNegativeButton("No", null);                	
                	updateDialog.show();
            	}  
            	
            } 
            catch (Exception e) 
            {
            	AppLog.e("antivirus", "", e);            
            }
        }
    }    
    
    @Override
    protected void onPostExecute(Object result)
    {    	
        // The result is cast to String, and a null result skips parsing in handleResponse.
        handleResponse((String) result);
    }
    
    /**
     * 对话框确定按钮响应事件
     */
    private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
                        
            // Opens whatever url the last handleResponse call stored.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
            context.startActivity(browserIntent);  
            
        }
    };
    
}
