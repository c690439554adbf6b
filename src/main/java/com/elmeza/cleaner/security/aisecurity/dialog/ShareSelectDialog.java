/*
 * Shows a grid of share destinations and starts the one the user picks. loadShareTargets puts a
 * QR-code entry first, except for TYPE_ENABLE, and then adds the apps that handle plain-text
 * ACTION_SEND and whose package is in the share_white_package array. A tap first dismisses the
 * dialog, then opens QrcodeActivity for the QR entry or sends an explicit text intent to the
 * chosen app. With TYPE_ENABLE, picking an app also sets the IS_CALL_BLOCKING preference to true.
 */
package com.elmeza.cleaner.security.aisecurity.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.adapter.ShareGridAdapter;
import com.elmeza.cleaner.security.aisecurity.activity.QrcodeActivity;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.struct.ShareSelectType;
import com.elmeza.cleaner.security.aisecurity.struct.ShareTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSelectDialog extends Dialog {

	private List<ShareTarget> shareTargets;
	private Context context;
	private ShareGridAdapter adapter;
	/**
	 * Decides whether position 0 is the QR entry, and whether a share also records the preference.
	 */
	private ShareSelectType type = ShareSelectType.TYPE_FRIEND;
	
	/**
	 * Returns null for a missing package manager, info or activityInfo, and for any exception or
	 * OutOfMemoryError while loading; the caller then drops that entry. An empty label becomes "".
	 */
	private ShareTarget toShareTarget(ResolveInfo info) {
		try {
			PackageManager pm = context.getPackageManager();
			if (pm == null || info == null)
				return null;
			
			if (info.activityInfo == null)
				return null;
			
			ShareTarget target = new ShareTarget();
			
			target.packageName = info.activityInfo.packageName;
			target.className = info.activityInfo.name;
			
			CharSequence label = info.loadLabel(pm);
			target.label = (TextUtils.isEmpty(label) ? "" : label.toString());
			target.icon = info.loadIcon(pm);
	
			return target;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError er) {

		}
		return null;
	}
	
	private void shareTo(ShareTarget target) {
		if (target == null) {
			return;
		}
		try
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The explicit component sends straight to the chosen app with no chooser. NEW_TASK is
			// needed when the stored context is not an Activity.
			intent.setComponent(new ComponentName(target.packageName, target.className));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_view_content));
	
			context.startActivity(intent);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Order is the QR entry first (when present), then matches in the order PackageManager returns
	 * them. For example, TYPE_FRIEND with two whitelisted matches gives three items, and item 0 is
	 * the QR entry.
	 */
	private List<ShareTarget> loadShareTargets() {
		List<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
		if (type != ShareSelectType.TYPE_ENABLE) {
			String name = context.getResources().getString(R.string.qr_code_title);
			shareTargets.add(new ShareTarget(name,name,name,context.getResources().getDrawable(R.drawable.qr_code)));
		}
		List<ResolveInfo> shareActivities = queryShareActivities();
		final String[] WHITE_PACKAGE = context.getResources().getStringArray(R.array.share_white_package);
		if (shareActivities != null && shareActivities.size() > 0 && WHITE_PACKAGE != null && WHITE_PACKAGE.length > 0) {
			// Only the keys matter here; the map serves as a set for constant-time package checks.
			HashMap<String, Integer> whiteListPackages = new HashMap<String, Integer>();
			for (int i = 0; i < WHITE_PACKAGE.length; i++) {
				whiteListPackages.put(WHITE_PACKAGE[i], 0);
			}
			for (ResolveInfo info : shareActivities) {
				if (info == null || info.activityInfo == null) {
					continue;
				}
				String packageName = info.activityInfo.packageName;
				if (TextUtils.isEmpty(packageName)) {
					continue;
				}
				// The filter is by package, so every matching activity of a whitelisted app gets
				// its own entry.
				if (whiteListPackages.containsKey(packageName)) {
					ShareTarget target = toShareTarget(info);
					if (target != null) {
						shareTargets.add(target);
					}
				}
			}
		}
		return shareTargets;
	}
	
	private List<ResolveInfo> queryShareActivities() {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pm;
		try {
			pm = context.getPackageManager();
			if (pm != null) {
				return pm.queryIntentActivities(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned when there is no package manager or the query throws; loadShareTargets treats
		// it like an empty result.
		return null;
	}
	
	/**
	 * Rebuilds the whole list, loading icons included, separately from the one shown. Because the
	 * QR entry is added for every type except TYPE_ENABLE, this returns true only for TYPE_ENABLE
	 * with no whitelisted matches.
	 */
	public boolean isShareListEmpty(){
		List<ShareTarget> list = loadShareTargets();
		if(list == null || list.size()<=0){
			return true;
		}else{
			return false;
		}
	}
	
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try
			{
				// Exceptions from dismiss are caught, so the chosen action still runs.
				dismiss();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			} 
			
			// Position 0 means the QR entry only when it was prepended, which is the same
			// condition loadShareTargets uses.
			if(position == 0 && type != ShareSelectType.TYPE_ENABLE) {
				Intent i = new Intent(context, QrcodeActivity.class);
				context.startActivity(i);
			} else {
				ShareTarget target = (ShareTarget) adapter.getItem(position);
				if (target != null) {
					shareTo(target);
					if(type == ShareSelectType.TYPE_ENABLE){
						// Set after shareTo returns, even if the start failed, because shareTo
						// catches its own exceptions.
						PreferenceUtil.setPreferences(context, "IS_CALL_BLOCKING", true);
					}
				}
			}
		}
		
	}

	public ShareSelectDialog(Context context ,ShareSelectType type) {
		super(context);
		// Kept for PackageManager queries, resources and starting activities outside the dialog.
		this.context = context;
		this.type = type;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_select_dialog);
		GridView gl = (GridView) this.findViewById(R.id.share_select_dialog_gv);

		// Built here, so the grid shows the apps installed when the dialog is first created.
		shareTargets = loadShareTargets();
		adapter = new ShareGridAdapter(context, shareTargets);
		gl.setAdapter(adapter);
		gl.setOnItemClickListener(new ShareItemClickListener());
		TextView cancelBtn = (TextView) this.findViewById(R.id.share_select_dialog_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
