/*
 * Drives a two-group expandable list of APK entries: group type 0 shows installed apps and group
 * type 1 shows apps that are not installed, each read from a list the caller hands in. Group
 * position is mapped to a type through groupTypes, and every lookup switches on that type to pick
 * the backing list. One shared selectedApps list holds picks from both groups. Row and header
 * click listeners add or remove entries in it and call notifyDataSetChanged, so the next draw
 * recomputes every checkbox from that list. removeSelectedApps deletes the selected entries from
 * the caller's lists themselves.
 */
package com.elmeza.cleaner.security.appmanager.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.appmanager.dialog.ManagerInfoDialog;
import com.elmeza.cleaner.security.appmanager.struct.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ManagerAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Maps group position to group type; the switches key on the stored type value, so reordering
     * these adds would swap which list appears first.
     */
    private List<Integer> groupTypes = new ArrayList<>();

    private List<AppInfo> installedApps;
    private List<AppInfo> notInstalledApps;

    /**
     * Holds selected entries from either group; membership tests use contains/remove, so AppInfo
     * equality decides whether two entries count as the same app.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();

    public ManagerAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // group type 0: installed apks, group type 1: apks not installed
        groupTypes.add(0);
        groupTypes.add(1);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so removeSelectedApps later shrinks that
     * same list; it must be set before the list is drawn because getChild and getGroupSize read it
     * without a null check.
     */
    public void setInstalledApps(List<AppInfo> installedApps) {

        this.installedApps = installedApps;
    }

    public void setNotInstalledApps(List<AppInfo> notInstalledApps) {

        this.notInstalledApps = notInstalledApps;
    }

    /**
     * Example: with A selected from installedApps and B from notInstalledApps, A leaves
     * installedApps, B leaves notInstalledApps, the selection ends empty and the list is redrawn
     * once.
     */
    public void removeSelectedApps() {

        if (null != selectedApps && selectedApps.size() > 0) {

            // Iterates over a copy because the loop also removes from selectedApps, and removing
            // from a list while a for-each walks it throws ConcurrentModificationException.
            List<AppInfo> removeList = new ArrayList<>();
            removeList.addAll(selectedApps);

            for (AppInfo appInfo : removeList) {

                if (installedApps.contains(appInfo)) {
                    installedApps.remove(appInfo);
                }

                if (notInstalledApps.contains(appInfo)) {
                    notInstalledApps.remove(appInfo);
                }

                if (selectedApps.contains(appInfo)) {
                    selectedApps.remove(appInfo);
                }
            }

            removeList.clear();
            selectedApps.clear();

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live selection list, so changes a caller makes to it appear in the checkboxes on
     * the next redraw.
     */
    public List<AppInfo> getSelectedApps() {

        return selectedApps;
    }

    /**
     * Only triggers a redraw when something was actually selected.
     */
    public void clearSelection() {

        if (null != selectedApps && selectedApps.size() > 0) {

            selectedApps.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Casts the context to Activity and shows the dialog only while that Activity is not
     * finishing, since a dialog needs a live window to attach to.
     */
    private void showInfoDialog(AppInfo appInfo) {

        ManagerInfoDialog managerInfoDialog = new ManagerInfoDialog(context, appInfo);
        if (!((Activity) context).isFinishing()) {

            managerInfoDialog.show();
        }
    }

    /**
     * Returns the backing list for the group's type, which is null if its setter was never called.
     */
    private List<AppInfo> getGroupApps(int groupPosition) {

        List<AppInfo> groupApps = null;

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {

            case 0:

                groupApps = installedApps;
                break;
            case 1:

                groupApps = notInstalledApps;
                break;
        }

        return groupApps;
    }

    /**
     * Builds the header text as the string resource followed by the child count in parentheses,
     * e.g. a group of 3 apps gets "<label> (3)".
     */
    private String getGroupTitle(int groupPosition) {

        String groupTitle = "";

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {

            case 0:

                groupTitle = context.getResources().getString(R.string.am_apk_installed) + " (" + getChildrenCount(groupPosition) + ")";
                break;
            case 1:

                groupTitle = context.getResources().getString(R.string.am_apk_not_installed) + " (" + getChildrenCount(groupPosition) + ")";
                break;
        }

        return groupTitle;
    }

    /**
     * Adds up getSize over the group's non-null entries and formats the total, e.g. sizes 1000 and
     * 2500 give 3500 passed to SizeFormatter; "0MB" stays only for a type matching neither case.
     */
    private String getGroupSize(int groupPosition) {

        String groupSize = "0MB";

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {

            case 0:

                long groupSization = 0;

                for (AppInfo appInfo : installedApps) {

                    if (null != appInfo) {

                        groupSization += appInfo.getSize();
                    }
                }

                groupSize = SizeFormatter.makeSizeToString(groupSization);

                break;
            case 1:

                long groupPhysicalSize = 0;

                for (AppInfo appInfo : notInstalledApps) {

                    if (null != appInfo) {

                        groupPhysicalSize += appInfo.getSize();
                    }
                }

                groupSize = SizeFormatter.makeSizeToString(groupPhysicalSize);

                break;
        }

        return groupSize;
    }

    @Override
    public int getGroupCount() {

        return groupTypes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Reports zero for a list that has not been set yet, so the header can still be drawn.
        int childCount = 0;

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {

            case 0:

                if (null != installedApps) {

                    childCount = installedApps.size();
                }
                break;
            case 1:

                if (null != notInstalledApps) {

                    childCount = notInstalledApps.size();
                }
                break;
        }

        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // childPosition must be below getChildrenCount for this group, or List.get throws.
        AppInfo appInfo = null;

        int groupType = groupTypes.get(groupPosition);

        switch (groupType) {

            case 0:

                appInfo = installedApps.get(childPosition);
                break;
            case 1:

                appInfo = notInstalledApps.get(childPosition);
                break;
        }

        return appInfo;
    }

    /**
     * All ids are 0 and hasStableIds is false, so the list view does not rely on ids to track
     * rows.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflates a fresh header on every call instead of reusing convertView, so no listener or
        // icon from an earlier group carries over.
        convertView = inflater.inflate(R.layout.am_manager_in_group, parent, false);

        ImageView groupIcon = (ImageView) convertView.findViewById(R.id.am_manager_in_group_icon);
        groupIcon.setImageResource(isExpanded ? R.drawable.full_scan_up : R.drawable.full_scan_down);

        TextView groupTitle = (TextView) convertView.findViewById(R.id.am_manager_in_group_title);
        TextView groupSize = (TextView) convertView.findViewById(R.id.am_manager_in_group_size);
        ImageView groupSelect = (ImageView) convertView.findViewById(R.id.am_manager_in_group_select);

        int groupCount = getChildrenCount(groupPosition);

        if (groupCount >= 0) {

            groupTitle.setText(getGroupTitle(groupPosition));
            groupSize.setText(getGroupSize(groupPosition));

            final List<AppInfo> apps = getGroupApps(groupPosition);

            if (null != apps && apps.size() > 0) {

                // Counts how many of this group's apps are selected to choose a three-state
                // checkbox: all selected, none selected, or some (item_selected_one); e.g. 2 of 5
                // selected shows the partial icon.
                int selectNum = 0;

                for (AppInfo appInfo : apps) {

                    if (selectedApps.contains(appInfo)) {

                        selectNum++;
                    }
                }

                int resId = selectNum == apps.size() ? R.drawable.item_selected : (selectNum == 0 ? R.drawable.item_select : R.drawable.item_selected_one);

                groupSelect.setBackgroundResource(resId);

                groupSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicking the header checkbox clears the whole group if every member is
                        // already selected; otherwise it adds only the missing members, e.g. with
                        // 2 of 5 selected it adds the other 3 without duplicating the first 2.
                        if (selectedApps.containsAll(apps)) {

                            selectedApps.removeAll(apps);
                        } else {

                            for (AppInfo appInfo : apps) {

                                if (!selectedApps.contains(appInfo)) {

                                    selectedApps.add(appInfo);
                                }
                            }
                        }

                        notifyDataSetChanged();
                    }
                });
            } else {

                // An empty or unset group gets no checkbox image and no click listener.
                groupSelect.setImageDrawable(null);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Each row is inflated fresh and binds its listeners to this AppInfo, so clicks act on the
        // entry shown at draw time.
        final AppInfo appInfo = (AppInfo) getChild(groupPosition, childPosition);

        convertView = inflater.inflate(R.layout.am_manager_in_child, parent, false);

        View infoLayout = convertView.findViewById(R.id.am_manager_in_child_info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInfoDialog(appInfo);
            }
        });

        ImageView appIcon = (ImageView) convertView.findViewById(R.id.am_manager_in_child_icon);
        TextView appName = (TextView) convertView.findViewById(R.id.am_manager_in_child_title);
        TextView appVersion = (TextView) convertView.findViewById(R.id.am_manager_in_child_version);
        TextView appSize = (TextView) convertView.findViewById(R.id.am_manager_in_child_size);
        ImageView appSelect = (ImageView) convertView.findViewById(R.id.am_manager_in_child_selected);

        // Falls back to the default icon when the entry carries no drawable.
        if (null == appInfo.getIconDrawable()) {

            appIcon.setImageResource(R.drawable.ic_default);
        } else {

            appIcon.setBackground(appInfo.getIconDrawable());
        }

        appName.setText(appInfo.getAppName());

        // Fills the version format string from resources with the app's version name.
        String version = String.format(context.getResources().getString(R.string.am_dialog_version), appInfo.getVersionName());
        appVersion.setText(version);

        appSize.setText(SizeFormatter.makeSizeToString(appInfo.getSize()));

        // The toggle listener sits on the checkbox's parent view, so taps anywhere in that
        // container flip this app's membership in selectedApps and redraw.
        appSelect.setBackgroundResource(selectedApps.contains(appInfo) ? R.drawable.item_selected : R.drawable.item_select);
        ((ViewGroup) appSelect.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedApps.contains(appInfo)) {

                    selectedApps.remove(appInfo);
                } else {

                    selectedApps.add(appInfo);
                }

                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returns false so rows are not selectable as list children; the click listeners inside
        // each row handle all interaction.
        return false;
    }
}
