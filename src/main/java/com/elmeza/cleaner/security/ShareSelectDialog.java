/*
 * Dialog that lists share targets in a grid. The first entry is always a fixed QR-code item,
 * followed by installed activities that accept plain-text ACTION_SEND and whose package appears in
 * the share_white_package array. onCreate builds this list with loadShareTargets, which queries
 * activities with queryShareActivities and turns each one into an item with buildShareTarget, then
 * binds the list to ShareSelectAdapter. A tap dismisses the dialog; position 0 then opens
 * QrcodeActivity, and any other position sends the app name and share text to the chosen activity
 * through shareTo.
 */
package com.elmeza.cleaner.security;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elmeza.cleaner.security.activity.QrcodeActivity;
import com.elmeza.cleaner.security.adapter.ShareSelectAdapter;
import com.elmeza.cleaner.security.struct.SummaryItem;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectDialog extends Dialog {
	private Context context;
	private List<SummaryItem> shareTargets;
	private ShareSelectAdapter adapter;

	public ShareSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Returns null for a null input, or when loading the label or icon throws, including
	 * OutOfMemoryError; the caller skips null results.
	 */
	private SummaryItem buildShareTarget(ResolveInfo resolveInfo) {
		SummaryItem shareTarget = null;
		if (resolveInfo != null) {
			try {
				PackageManager pm = context.getPackageManager();
				shareTarget = new SummaryItem(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name, resolveInfo.loadLabel(pm).toString(), resolveInfo.loadIcon(pm));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

			}
		}
		return shareTarget;
	}

	/**
	 * Returns null if the package manager query throws, and loadShareTargets treats that the same
	 * as finding no activities.
	 */
	private List<ResolveInfo> queryShareActivities() {
		List<ResolveInfo> activities = null;
		List<SummaryItem> shareTargets = new ArrayList<SummaryItem>();
		Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
		sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendIntent.setType("text/plain");
		try {
			PackageManager pm = context.getPackageManager();
			activities = pm.queryIntentActivities(sendIntent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return activities;
	}

	private List<SummaryItem> loadShareTargets() {
		List<SummaryItem> shareTargets = new ArrayList<SummaryItem>();
		String qrCodeTitle = context.getResources().getString(R.string.qr_code_title);
		// The QR item uses the title string for its package, activity name and label. It sits at
		// index 0, where ItemClickListener handles it separately, so it never reaches shareTo.
		shareTargets.add(new SummaryItem(qrCodeTitle, qrCodeTitle, qrCodeTitle, context.getResources().getDrawable(
				R.drawable.qr_code)));
		List<ResolveInfo> activities = queryShareActivities();
		if (activities != null) {
			String[] allowedPackages = context.getResources().getStringArray(R.array.share_white_package);
			for (ResolveInfo ri : activities) {
				if (ri != null) {
					boolean isAllowed = false;
					String packageName = ri.activityInfo.packageName;
					// An activity with a null or empty package name is never allowed.
					if (packageName != null && packageName.length() > 0) {
						// A linear search of the whitelist. The list keeps the order in which the
						// query returns activities, not the whitelist's order.
						for (String allowedPackage : allowedPackages) {
							if (packageName.equals(allowedPackage)) {
								isAllowed = true;
								break;
							}
						}
					}
					if (isAllowed) {
						SummaryItem shareTarget = buildShareTarget(ri);
						if (shareTarget != null) {
							shareTargets.add(shareTarget);
						}
					}
				}
			}
		}
		return shareTargets;
	}

	public void shareTo(SummaryItem shareTarget) {
		if (shareTarget != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				ComponentName cn = new ComponentName(shareTarget.packageName, shareTarget.activityName);
				intent.setComponent(cn);
				// NEW_TASK lets the launch work even when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_view_content));
				context.startActivity(intent);
			} catch (Exception e) {
				// If the target activity cannot be started, the error is only printed and the tap
				// has no visible effect.
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_select_dialog);
		GridView gv = (GridView) findViewById(R.id.share_select_dialog_gv);
		shareTargets = loadShareTargets();
		adapter = new ShareSelectAdapter(context, shareTargets);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new ItemClickListener());
		TextView button = (TextView) findViewById(R.id.share_select_dialog_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSelectDialog.this.dismiss();
			}
		});
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
			try {
				// A failed dismiss is caught, so the chosen target still opens.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Position 0 is the QR item that loadShareTargets always places first.
			if (postion == 0) {
				Intent intent = new Intent(context, QrcodeActivity.class);
				context.startActivity(intent);
			} else {
				SummaryItem shareTarget = (SummaryItem) adapter.getItem(postion);
				if (shareTarget != null) {
					shareTo(shareTarget);
				}
			}
		}
	}

}
