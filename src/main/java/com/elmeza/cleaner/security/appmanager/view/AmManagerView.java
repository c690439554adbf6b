/*
 * Shows the APK files found by a background scan as two groups in a floating-group expandable
 * list, and lets the user install or delete the checked ones. Construction inflates the layout,
 * starts a rotating spinner and calls loadData, which runs DataLoadTask on a new thread. That task
 * fills the fields systemApps and userApps, then messages UpdateHandler. The handler hands both
 * lists to ManagerAdapter on the handler's thread and swaps the spinner for the content. The
 * install and delete listeners act on whatever ManagerAdapter reports as selected.
 */
package com.elmeza.cleaner.security.appmanager.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.appmanager.adapter.ManagerAdapter;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;
import com.elmeza.cleaner.security.appmanager.util.AppManagerUtil;
import com.elmeza.cleaner.security.deepclean.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AmManagerView extends FrameLayout {
	private Context context;
	private ViewGroup container;
	private View inflatedView;
	private FloatingGroupExpandableListView expandableListView;
	private LinearLayout contentLayout;
	private ImageView loadingImage;
	private ManagerAdapter adapter;
	private RotateAnimation loadingAnimation;
	private UpdateHandler updateHandler;
	private AppManagerUtil appManagerUtil;
	/**
	 * installedApps keeps the whole scan result and is trimmed by the delete listener; systemApps
	 * and userApps are the two groups rebuilt by getData on the worker thread and read later by
	 * UpdateHandler.
	 */
	private List<AppInfo> installedApps, systemApps, userApps;

	public AmManagerView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AmManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public AmManagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	/**
	 * Runs on the worker thread started by loadData. It builds a new AppManagerUtil and rescans
	 * each time, so a reload always replaces the earlier lists.
	 */
	private void getData() {
		appManagerUtil = new AppManagerUtil(context);
		installedApps = appManagerUtil.scanExternalApks();

		List<AppInfo> systemList = new ArrayList<AppInfo>();
		List<AppInfo> userList = new ArrayList<AppInfo>();
        // A null or empty scan result leaves both groups as empty lists, not null, so the handler
        // can pass them to the adapter directly.
        if(installedApps != null && installedApps.size() > 0) {
            for(int i = 0; i < installedApps.size(); i++) {
                AppInfo app = installedApps.get(i);
                // Null entries in the scan result are skipped, not counted.
                if(app != null)
                {
                    // Entries whose isInstalled() is true go to systemList, which the handler
                    // gives to setInstalledApps; all other entries go to userList.
                    if(app.isInstalled())
                    {
                        systemList.add(app);
                    }
                    else
                    {
                        userList.add(app);
                    }
                }
            }
        }
		// The fields are assigned only once both lists are complete, so the handler never sees a
		// list that is half built.
		systemApps = systemList;
		userApps = userList;
	}

	public void initView() {
		container = this;
		// Inflating with this view as parent attaches the layout's children here, so the
		// findViewById calls below search them.
		inflatedView = View.inflate(context, R.layout.am_manager_in, container);
		loadingImage = (ImageView) findViewById(R.id.am_manager_in_loading);
		contentLayout = (LinearLayout) findViewById(R.id.am_manager_in_ll);
		expandableListView = (FloatingGroupExpandableListView) findViewById(R.id.am_manager_in_glv);
		expandableListView.setGroupIndicator(null);
		// Each cycle turns the image a full 360 degrees about its own centre in 500 ms and repeats
		// without end, until the handler calls clearAnimation.
		loadingAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(500);
		loadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
		loadingImage.setAnimation(loadingAnimation);
		// A Handler made with no Looper argument binds to the Looper of the thread running the
		// constructor, so handleMessage runs there and not on the loading thread.
		updateHandler = new UpdateHandler();
		adapter = new ManagerAdapter(context);
		loadData();
		TextView installButton = (TextView) findViewById(R.id.am_manager_in_install);
		TextView deleteButton = (TextView) findViewById(R.id.am_manager_in_delete);
		installButton.setOnClickListener(installClickListener);
		deleteButton.setOnClickListener(deleteClickListener);
	}

	/**
	 * Shows the spinner and hides the list before the scan starts. It can be called again to
	 * rescan, and each call starts a separate thread.
	 */
	public void loadData() {
		loadingImage.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		loadingImage.startAnimation(loadingAnimation);
		new Thread(new DataLoadTask()).start();
	}

    private View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
				// The local list shadows the field of the same name; it holds only the entries
				// checked in the adapter.
				List<AppInfo> installedApps = adapter.getSelectedApps();
                List<String> apkPathList = new ArrayList<String>();
                if(installedApps != null && installedApps.size() > 0) {
                    for(AppInfo app : installedApps) {
                        apkPathList.add(app.getFilePath());
                    }
                    AppManagerUtil.InstallApp(context, apkPathList, 98);
					// The selection is cleared only after InstallApp returns; if anything throws,
					// the catch logs it and the checks stay.
					adapter.clearSelection();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.am_select_install), Toast.LENGTH_SHORT).show();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
				// As in the install listener, this local holds the checked entries, while
				// AmManagerView.this.installedApps below is the full scan result.
				List<AppInfo> installedApps = adapter.getSelectedApps();
                if(installedApps != null && installedApps.size() > 0) {
                    for(AppInfo app : installedApps) {
                        // Each file is deleted first and then dropped from the cached scan list,
                        // so a later rescan and the cache agree.
                        AppManagerUtil.DeleteFile(context, app.getFilePath());
                        if (AmManagerView.this.installedApps.contains(app)) {
                            AmManagerView.this.installedApps.remove(app);
                        }
                    }
                    // The adapter drops its own selected rows only after every file has been
                    // handled; an exception midway skips this step.
                    adapter.removeSelectedApps();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.am_select_delete), Toast.LENGTH_SHORT).show();
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

	/**
	 * Scans on a background thread and reports completion with a message whose what is 1.
	 */
	private class DataLoadTask implements Runnable {
		@Override
		public void run() {
			getData();
			Message message = Message.obtain();
			message.what = 1;
			updateHandler.sendMessage(message);
		}
	}

	private class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1 is the only code handled; any other message is ignored.
			case 1:
				// Selection is cleared before the new lists arrive, so checks made on the old
				// lists do not carry over.
				adapter.clearSelection();
                adapter.setInstalledApps(systemApps);
                adapter.setNotInstalledApps(userApps);
				// A new wrapper is built on every load, so the list view always shows the latest
				// adapter contents.
				WrapperExpandableListAdapter expandableAdapter = new WrapperExpandableListAdapter(adapter);
				expandableListView.setAdapter(expandableAdapter);
				loadingImage.clearAnimation();
				loadingImage.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
