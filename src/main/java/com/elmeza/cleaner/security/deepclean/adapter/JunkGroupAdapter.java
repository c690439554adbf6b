package com.elmeza.cleaner.security.deepclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.util.FileCopyUtil;
import com.elmeza.cleaner.security.aisecurity.util.PreferenceUtil;
import com.elmeza.cleaner.security.aisecurity.util.SizeFormatter;
import com.elmeza.cleaner.security.deepclean.dialog.DcleanInfoDialog;
import com.elmeza.cleaner.security.deepclean.struct.CheckCounter;
import com.elmeza.cleaner.security.deepclean.struct.CleanItem;
import com.elmeza.cleaner.security.deepclean.struct.DcleanInfo;
import com.elmeza.cleaner.security.deepclean.util.DeepCleanUtil;
import com.elmeza.cleaner.security.deepclean.view.DeepCleanScanView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Four fixed groups: 0 log files, 1 folders, 2 APKs, 3 thumbnails and zips. This order must match
 * groups, groupChildren and the switch in getGroupView. Selection lives on the CleanItem in
 * cleanItems, and DcleanInfo.type is read as its index there.
 */
public class JunkGroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private DeepCleanScanView scanView;

    private String[] groupTitles;
    private CopyOnWriteArrayList<CleanItem> cleanItems = new CopyOnWriteArrayList<CleanItem>();
    /**
     * Byte totals per group; thumbSize covers all of group 3, zips included.
     */
    private long tmpSize = 0, folderSize = 0, apkSize = 0, thumbSize = 0;

    private float scrollOffsetX = 0, scrollOffsetY = 0;
    private ArrayList<DcleanInfo> tmpItems = new ArrayList<DcleanInfo>(),
            folderItems = new ArrayList<DcleanInfo>(),
            apkItems = new ArrayList<DcleanInfo>(),
            bigItems = new ArrayList<DcleanInfo>();

    private ArrayList<CheckCounter> groups = new ArrayList<CheckCounter>();

    private DeepCleanUtil cleanUtil;
    private ArrayList<ArrayList<DcleanInfo>> groupChildren = new ArrayList<ArrayList<DcleanInfo>>();

    public JunkGroupAdapter(
            CopyOnWriteArrayList<CleanItem> cleanItems,
            String[] groupTitles,
            Context context,
            DeepCleanScanView scanView) {

        super();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.cleanItems = cleanItems;
        this.groupTitles = groupTitles;
        this.scanView = scanView;

        cleanUtil = new DeepCleanUtil(context);

        // A null or empty list leaves all four groups empty with zero sizes; the counters below
        // are still built.
        if (this.cleanItems != null && this.cleanItems.size() > 0) {
            classifyItems();
        }

        // Each counter starts with the group's item count and the number of its entries already
        // selected.
        groups.add(0, new CheckCounter(sizeOf(tmpItems), countSelected(tmpItems)));
        groups.add(1, new CheckCounter(sizeOf(folderItems), countSelected(folderItems)));
        groups.add(2, new CheckCounter(sizeOf(apkItems), countSelected(apkItems)));
        groups.add(3, new CheckCounter(sizeOf(bigItems), countSelected(bigItems)));

        // The index in groupChildren equals the group position, which getChild and
        // getChildrenCount rely on.
        groupChildren.add(0, tmpItems);
        groupChildren.add(1, folderItems);
        groupChildren.add(2, apkItems);
        groupChildren.add(3, bigItems);

    }

    /**
     * These helpers tolerate a null list; itemAt still throws for an index outside the list.
     */
    private int sizeOf(ArrayList<DcleanInfo> list) {
        return (list != null ? list.size() : 0);
    }

    private Object itemAt(ArrayList<DcleanInfo> list, int location) {
        return (list != null ? list.get(location) : null);
    }

    /**
     * The totals are reset but the item lists are not, so this should run only once per adapter.
     */
    private void classifyItems() {
        tmpSize = 0;
        folderSize = 0;
        apkSize = 0;
        thumbSize = 0;

        // Null entries are skipped but keep their index, so i stays the position in cleanItems.
        for (int i = 0; i < cleanItems.size(); i++) {
            CleanItem cleanItem = cleanItems.get(i);
            if (cleanItem == null) {
                continue;
            }

            switch (cleanItem.type) {
                case FILE_SUFFIX_FOLDER:

                    // Folder, log and APK entries without a file are dropped.
                    if (cleanItem.file != null) {
                        folderItems.add(cleanUtil.getResidualInfo(context, (cleanItem.file), i));
                        // Folders are measured with FileCopyUtil.getFolderSize and plain files with
                        // length().
                        folderSize += FileCopyUtil.getFolderSize(cleanItem.file);
                    }
                    break;

                case FILE_SUFFIX_LOG:

                    if (cleanItem.file != null) {
                        tmpItems.add(cleanUtil.getFileInfo(context, cleanItem.file, i));
                        tmpSize += cleanItem.file.length();
                    }
                    break;

                case FILE_SUFFIX_APK:

                    if (cleanItem.file != null) {
                        apkItems.add(cleanUtil.getFileInfo(context, cleanItem.file, i));
                        apkSize += cleanItem.file.length();
                    }
                    break;

                case FILE_SUFFIX_THUM:

                    // A thumbnail entry adds the stored DCLEAN_THUM_SIZE preference, with 0L as
                    // default, instead of a file length.
                    bigItems.add(cleanUtil.getThumbnailInfo(context, i));
                    thumbSize += PreferenceUtil.gettPreferences(context, "DCLEAN_THUM_SIZE", 0L);
                    break;

                case FILE_SUFFIX_ZIP:

                    bigItems.add(cleanUtil.getFileInfo(context, (cleanItem.file), i));
                    thumbSize += cleanItem.file.length();
                    break;
            }
        }
    }

    /**
     * Opens a detail dialog for the entry behind item. Returns false and shows nothing when the
     * entry has no file.
     */
    final private boolean showItemInfo(DcleanInfo item) {
        CleanItem cleanItem = cleanItems.get(item.type);
        File file = cleanItem.file;
        boolean flag;

        if (file == null) {
            flag = false;
        } else {
            String path = file.getAbsolutePath();
            if (path == null) {
                path = "/";
            }

            // Day/month/year with 24-hour time. A missing file has a last-modified time of 0,
            // which formats as the epoch start.
            SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String time = sf.format(file.lastModified());
            if (time == null) {
                time = sf.format(new Date());
            }

            DcleanInfoDialog infodialog = new DcleanInfoDialog(context);
            infodialog.setName(item.name);
            infodialog.setPath(context.getString(R.string.dclean_info_path) + "  " + path);
            infodialog.setSize(context.getString(R.string.dclean_info_size) + "  "
                    + SizeFormatter.makeSizeToString(item.size));
            infodialog.setTime(context.getString(R.string.dclean_info_time) + "  " + time);
            infodialog.setButton(context.getString(R.string.dclean_info_cancel), null);
            infodialog.setIcon(item.icon);
            infodialog.show();

            flag = true;
        }

        return flag;
    }

    /**
     * Counts the items whose CleanItem is selected; an empty list gives 0.
     */
    private int countSelected(ArrayList<DcleanInfo> items) {
        int count = 0;

        for (DcleanInfo item : items) {
            CleanItem cleanItem = cleanItems.get(item.type);
            if (cleanItem.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Get the child item associated with the specified group ID and child ID.
     *
     * @param groupPosition the position of the group that contains the child.
     * @param childPosition the position of the child (for which to get the data) within the group.
     * @return the data associated with the child item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object item = null;

        // Positions outside 0..3 give null instead of an exception.
        if (0 <= groupPosition && groupPosition <= 3) {
            item = itemAt(groupChildren.get(groupPosition), childPosition);
        } else {
            item = null;
        }
        return item;
    }

    /**
     * Get the ID for the specified child item associated with the specified group ID and child ID.
     *
     * @param groupPosition the position of the group that contains the child.
     * @param childPosition the position of the child (for which to get the data) within the group.
     * @return the ID of the child item.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Get the child view for the specified child item.
     *
     * @param groupPosition the position of the group that contains the child.
     * @param childPosition the position of the child (for which to get the data) within the group.
     * @param isLastChild   flag indicating whether the child is the last child of the group.
     * @param convertView   the old view to reuse, if possible.
     * @param parent        the parent ViewGroup that the View will ultimately be attached to.
     * @return the child data view.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deepclean_list_child_item, parent, false);
        }

        // child.type indexes cleanItems, so the selection read and toggled here is the same one
        // the group click changes.
        final DcleanInfo child = (DcleanInfo) getChild(groupPosition, childPosition);

        if (child == null) {
            convertView = null;
        } else {
            final CleanItem fileEntry = cleanItems.get(child.type);

            LinearLayout llExpander = (LinearLayout) convertView.findViewById(R.id.dp_child_layout);
            ImageView childIcon = (ImageView) convertView.findViewById(R.id.dp_child_icon);
            childIcon.setBackground(child.icon);
            ((TextView) convertView.findViewById(R.id.dp_child_title)).setText(child.name);
            ((TextView) convertView.findViewById(R.id.dp_child_desc)).setText(child.path);
            ((TextView) convertView.findViewById(R.id.dp_child_size)).setText(SizeFormatter.makeSizeToString(child.size));

            final ImageView select = (ImageView) convertView.findViewById(R.id.dp_child_select);
            // Both branches set a background because the row view may be recycled.
            if (fileEntry.selected) {
                select.setBackgroundResource(R.drawable.item_selected);
            } else {
                select.setBackgroundResource(R.drawable.item_select);
            }

            ViewGroup selectParent = (ViewGroup) select.getParent();
            selectParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the entry and adjusts the group's counter, then redraws so the group
                    // icon follows, and notifies scanView.
                    fileEntry.selected = !fileEntry.selected;
                    if (fileEntry.selected) {
                        groups.get(groupPosition).increaseSelected();
                    } else {
                        groups.get(groupPosition).decreaseSelected();
                    }
                    notifyDataSetChanged();
                    scanView.getCleanInfo();
                }
            });

            // Tapping the row body opens the info dialog; the select icon's parent handles
            // selection on its own.
            llExpander.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemInfo(child);
                }
            });
        }

        return convertView;
    }

    /**
     * Get the number of children in the specified group.
     *
     * @param groupPosition the position of the group for which the children count should be returned.
     * @return the children count in the specified group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int groupSize = 0;

        if (0 <= groupPosition && groupPosition <= 3) {
            groupSize = sizeOf(groupChildren.get(groupPosition));
        }
        return groupSize;
    }

    /**
     * Get the group associated with the specified group ID.
     *
     * @param groupPosition the position of the group for which the associated object should be returned.
     * @return the data object associated with this group.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    /**
     * Get the number of groups.
     *
     * @return the number of groups.
     */
    @Override
    public int getGroupCount() {
        // groupTitles must hold exactly four titles; a position past 3 has no counter or children.
        return groupTitles.length;
    }

    /**
     * Get the ID for the group at the specified position.
     *
     * @param groupPosition the position of the group for which the ID should be returned.
     * @return the ID associated with the group.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Get a View that displays the given group. This View is only for the group--the Views
     * for the group's children will be fetched using getChildView().
     *
     * @param groupPosition the position of the group for which the View is returned.
     * @param isExpanded    whether the group is expanded or collapsed.
     * @param convertView   the old view to reuse, if possible.
     * @param parent        the parent ViewGroup that the View will ultimately be attached to.
     * @return the View corresponding to the group at the specified position.
     */
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.deepclean_list_group_item, parent, false);
        }

        TextView dp_group_size = (TextView) convertView.findViewById(R.id.dp_group_size);
        ImageView dp_group_icon = (ImageView) convertView.findViewById(R.id.dp_group_icon);
        ImageView dp_group_select = (ImageView) convertView.findViewById(R.id.dp_group_select);
        switch (groupPosition) {
            case 0:
                dp_group_icon.setImageResource(R.drawable.dclean_tmp);
                dp_group_size.setText(SizeFormatter.makeSizeToString(tmpSize));
                break;
            case 1:
                dp_group_icon.setImageResource(R.drawable.dclean_delfile);
                dp_group_size.setText(SizeFormatter.makeSizeToString(folderSize));
                break;
            case 2:
                dp_group_icon.setImageResource(R.drawable.dclean_apk);
                dp_group_size.setText(SizeFormatter.makeSizeToString(apkSize));
                break;
            case 3:
                dp_group_icon.setImageResource(R.drawable.dclean_bigfile);
                dp_group_size.setText(SizeFormatter.makeSizeToString(thumbSize));
                break;
        }

        TextView dp_group_title = (TextView) convertView.findViewById(R.id.dp_group_title);
        dp_group_title.setText(groupTitles[groupPosition]);

        // The group icon has three states: all selected, none selected, or some selected
        // (item_selected_one).
        if (groups.get(groupPosition).getCheckState() == CheckCounter.ALLCHECK) {
            dp_group_select.setImageResource(R.drawable.item_selected);
        } else if (groups.get(groupPosition).getCheckState() == CheckCounter.NOCHECK) {
            dp_group_select.setImageResource(R.drawable.item_select);
        } else {
            dp_group_select.setImageResource(R.drawable.item_selected_one);
        }

        dp_group_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fully selected group is cleared; a partly selected or unselected one becomes
                // fully selected. Every child's entry is updated, then the list and scanView are
                // refreshed.
                if (groups.get(groupPosition).getCheckState() == CheckCounter.ALLCHECK) {
                    groups.get(groupPosition).selectedCount = 0;
                    for (DcleanInfo item : groupChildren.get(groupPosition)) {
                        cleanItems.get(item.type).selected = false;
                    }
                } else {
                    groups.get(groupPosition).selectedCount = groups.get(groupPosition).itemCount;
                    for (DcleanInfo item : groupChildren.get(groupPosition)) {
                        cleanItems.get(item.type).selected = true;
                    }
                }
                notifyDataSetChanged();
                scanView.getCleanInfo();
            }
        });
        return convertView;
    }

    /**
     * Indicates whether the child and group IDs are stable across changes to the
     * underlying data.
     *
     * @return whether or not the same ID always refers to the same object.
     */
    @Override
    public boolean hasStableIds() {
        // IDs are positions, which shift when the content changes.
        return false;
    }

    /**
     * Whether the child at the specified position is selectable.
     *
     * @param groupPosition the position of the group that contains the child.
     * @param childPosition the position of the child within the group.
     * @return whether the child is selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; taps are handled by the listeners inside the child view.
        return false;
    }
}
