package com.elmeza.cleaner.security.fullscan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.struct.AppInfo;
import com.elmeza.cleaner.security.fullscan.activity.FullScanProxy;
import com.elmeza.cleaner.security.fullscan.dialog.FsInfoDialog;
import com.elmeza.cleaner.security.fullscan.model.FullScanItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The full-scan result list: a threats group and a group of protections that are off (a group
 * with no items is not shown). Every item starts selected; a child's check mark toggles it, a
 * group's check mark selects or clears the whole group, and a tap on a child opens FsInfoDialog.
 */
public class FullScanAdapter extends BaseExpandableListAdapter implements FullScanAdapterProxy {

    private Context context;
    private LayoutInflater inflater;
    private List<FullScanItem> threats;
    private List<FullScanItem> others;
    private FullScanProxy proxy;
    private Set<FullScanItem> selected = new HashSet<FullScanItem>();
    /**
     * Items whose uninstall was started; the screen drops those still on disk once it returns.
     */
    public List<FullScanItem> pendingDeleteList = new ArrayList<FullScanItem>();

    public FullScanAdapter(Context context, List<FullScanItem> threats, List<FullScanItem> others, FullScanProxy proxy) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.threats = new ArrayList<FullScanItem>(threats);
        this.others = new ArrayList<FullScanItem>(others);
        this.proxy = proxy;
        selected.addAll(this.threats);
        selected.addAll(this.others);
    }

    private List<List<FullScanItem>> groups() {
        List<List<FullScanItem>> groups = new ArrayList<List<FullScanItem>>();
        if (!threats.isEmpty()) {
            groups.add(threats);
        }
        if (!others.isEmpty()) {
            groups.add(others);
        }
        return groups;
    }

    public int getItemCount() {
        return threats.size() + others.size();
    }

    public List<FullScanItem> getSelectedItems() {
        List<FullScanItem> items = new ArrayList<FullScanItem>();
        for (List<FullScanItem> group : groups()) {
            for (FullScanItem item : group) {
                if (selected.contains(item)) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Redraws the list and tells the screen how much is selected and whether a threat is left.
     */
    private void refresh() {
        notifyDataSetChanged();
        int count = getSelectedItems().size();
        proxy.checkButton(count == 0 ? 0 : (count == getItemCount() ? 2 : 1));
        proxy.checkContain(!threats.isEmpty());
        proxy.groupExpand();
    }

    private void remove(FullScanItem item) {
        threats.remove(item);
        others.remove(item);
        selected.remove(item);
    }

    @Override
    public void notifyDelete(FullScanItem item) {
        pendingDeleteList.add(item);
    }

    @Override
    public void notifyRecord(FullScanItem item) {
        if (item != null) {
            remove(item);
        }
        refresh();
    }

    public void removeDeletedItems() {
        for (FullScanItem item : pendingDeleteList) {
            remove(item);
        }
        pendingDeleteList.clear();
        refresh();
    }

    /**
     * Drops installed apps (type 1) that are no longer in the given black list.
     */
    public void updateBlackList(List<AppInfo> blackList) {
        Set<String> packages = new HashSet<String>();
        for (AppInfo info : blackList) {
            packages.add(info.packageName);
        }
        for (FullScanItem item : new ArrayList<FullScanItem>(threats)) {
            if (item.type == 1 && !packages.contains(item.packageName)) {
                remove(item);
            }
        }
        refresh();
    }

    @Override
    public int getGroupCount() {
        return groups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups().get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups().get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fs_list_group_item, parent, false);
        }
        final List<FullScanItem> group = groups().get(groupPosition);
        ((TextView) convertView.findViewById(R.id.fs_group_title)).setText(
                group == threats ? R.string.full_scan_group_threats : R.string.full_scan_group_others);
        ((TextView) convertView.findViewById(R.id.fs_group_count)).setText(String.valueOf(group.size()));
        final boolean allSelected = selected.containsAll(group);
        ImageView check = (ImageView) convertView.findViewById(R.id.fs_group_check);
        check.setImageResource(allSelected ? R.drawable.scan_check_on : R.drawable.scan_check_off);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    selected.removeAll(group);
                } else {
                    selected.addAll(group);
                }
                refresh();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fs_list_child_item, parent, false);
        }
        final FullScanItem item = groups().get(groupPosition).get(childPosition);
        ImageView icon = (ImageView) convertView.findViewById(R.id.fs_child_icon);
        if (item.icon != null) {
            icon.setImageDrawable(item.icon);
        } else {
            icon.setImageResource(R.drawable.ic_default);
        }
        ((TextView) convertView.findViewById(R.id.fs_child_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.fs_child_desc)).setText(item.virusName);
        ImageView check = (ImageView) convertView.findViewById(R.id.fs_child_check);
        check.setImageResource(selected.contains(item) ? R.drawable.scan_check_on : R.drawable.scan_check_off);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                refresh();
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FsInfoDialog(context, item, FullScanAdapter.this).show();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
