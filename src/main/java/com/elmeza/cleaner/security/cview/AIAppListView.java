/*
 * Compound view that lists installed apps through AppLockAdapter, backed by an AppLockListStore.
 * Tapping a row toggles that AppEntry's selection and swaps its status icon in place.
 * launchCreatePassword then gathers the names of all selected entries and starts
 * CreatePasswordActivity with them as the "lockedAppName" string array.
 */
package com.elmeza.cleaner.security.cview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.activity.applock.CreatePasswordActivity;
import com.elmeza.cleaner.security.adapter.AppLockAdapter;
import com.elmeza.cleaner.security.struct.AppLockListStore;
import com.pelterel.library.applock.model.AppEntry;

import java.util.ArrayList;

public class AIAppListView extends RelativeLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView appList;
	private AppLockAdapter adapter;
	/**
	 * Scratch list reused by launchCreatePassword and cleared on each call.
	 */
	private ArrayList<String> selectedNames;

	public AIAppListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AIAppListView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initView();
	}

	/**
	 * Called by both constructors after the context is stored, so the list and adapter exist from
	 * construction on.
	 */
	private void initView() {
		selectedNames = new ArrayList<String>();
		LinearLayout layout = (LinearLayout) (LayoutInflater.from(context).inflate(R.layout.applock_layout_app_list, null));
		this.addView(layout);
		appList = (ListView) layout.findViewById(R.id.app_list);
		appList.setOnItemClickListener(this);
		AppLockListStore lockListStore = new AppLockListStore(context);
		adapter = new AppLockAdapter(context, lockListStore);
		appList.setAdapter(adapter);
	}

	public void launchCreatePassword() {
		ArrayList<AppEntry> list = adapter.getAppList();
		selectedNames.clear();
		// Names keep the adapter's list order; with nothing selected, an empty array is still sent
		// and the activity still starts.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected()) {
				selectedNames.add(list.get(i).getAppName());
			}
		}
		String[] lockedNames = selectedNames.toArray(new String[0]);
		Intent creatLockPassword = new Intent();
		creatLockPassword.setClass(context, CreatePasswordActivity.class);
		creatLockPassword.putExtra("lockedAppName", lockedNames);
		context.startActivity(creatLockPassword);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		// The status icon is changed directly on the tapped row view, without asking the adapter
		// to redraw.
		ImageView appLockStatus = (ImageView) view.findViewById(R.id.app_lock_status);
		AppEntry appEntry = (AppEntry) ((AppLockAdapter) appList.getAdapter()).getItem(position);
		// item_select marks an unselected entry and item_selected a selected one, matching the
		// toggle just applied.
		if (appEntry.isSelected()) {
			appEntry.deselect();
			appLockStatus.setImageDrawable(getResources().getDrawable(R.drawable.item_select));
		} else {
			appEntry.select();
			appLockStatus.setImageDrawable(getResources().getDrawable(R.drawable.item_selected));
		}
	}
}
