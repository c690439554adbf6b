/*
 * Wraps another ExpandableListAdapter, forwarding every data, view and observer call to it
 * unchanged while keeping its own record of which group positions are expanded. That record is
 * written from two places. Each time a group header is drawn, getGroupView stores the isExpanded
 * flag the list passes in. The onGroupExpanded and onGroupCollapsed callbacks store true or false
 * before forwarding. isGroupExpanded reads the record back, and getGroupView also restores
 * visibility on recycled header views that carry a marker tag.
 */
package com.elmeza.cleaner.security.adapter;

import android.database.DataSetObserver;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import com.elmeza.cleaner.security.R;

public class ExpandableGroupStateAdapter extends BaseExpandableListAdapter {

	/**
	 * Every forwarded call goes here; all rows, ids and counts come from this adapter.
	 */
	private final ExpandableListAdapter delegate;
    /**
     * Keyed by group position rather than group id, so stored entries stay at their old positions
     * if groups are inserted or removed.
     */
    private final SparseBooleanArray expandedGroups = new SparseBooleanArray();

    public ExpandableGroupStateAdapter(ExpandableListAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * A position that was never drawn or toggled reads as false, because the sparse array returns
     * false for a missing key.
     */
    public boolean isGroupExpanded(int groupPosition) {
        Boolean expanded = expandedGroups.get(groupPosition);
        return expanded != null ? expanded.booleanValue() : false;
    }
	
	@Override
	public boolean areAllItemsEnabled() {
		return delegate.areAllItemsEnabled();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return delegate.getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return delegate.getChildId(groupPosition, childPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return delegate.getChildView(groupPosition, childPosition, isLastChild,
                convertView, parent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return delegate.getChildrenCount(groupPosition);
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return delegate.getCombinedChildId(groupId, childId);
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return delegate.getCombinedGroupId(groupId);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return delegate.getGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return delegate.getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return delegate.getGroupId(groupPosition);
	}

	@Override
	public View getGroupView(
            final int groupPosition,
            final boolean isExpanded,
            View convertView,
            final ViewGroup parent) {
        if (convertView != null) {
            // A recycled header that was hidden and marked with true under this tag is made
            // visible again before reuse. The tag is then cleared either way, so the next reuse
            // starts unmarked.
            Object changedVisibility = convertView.getTag(R.id.fgelv_tag_changed_visibility);
            if (changedVisibility instanceof Boolean && ((Boolean)changedVisibility).booleanValue()) {
                convertView.setVisibility(View.VISIBLE);
            }
            convertView.setTag(R.id.fgelv_tag_changed_visibility, null);
        }
        // Recorded on every draw so the record matches what the list shows, even for groups that
        // never went through the expand or collapse callbacks.
        expandedGroups.put(groupPosition, isExpanded);
        return delegate.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

	@Override
	public boolean hasStableIds() {
		return delegate.hasStableIds();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return delegate.isChildSelectable(groupPosition, childPosition);
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// Stored before forwarding, so anything the delegate's handler triggers that queries this
		// wrapper already sees the new state.
		expandedGroups.put(groupPosition, false);
        delegate.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		expandedGroups.put(groupPosition, true);
        delegate.onGroupExpanded(groupPosition);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		delegate.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		delegate.unregisterDataSetObserver(observer);
	}

}
