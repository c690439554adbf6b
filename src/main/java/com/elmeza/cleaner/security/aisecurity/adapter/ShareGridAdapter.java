/*
 * Binds a list of ShareTarget items to inflated item_share_select rows. Each row's icon and label
 * views are reused through a holder stored in the view's tag, and positions double as item ids.
 */
package com.elmeza.cleaner.security.aisecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.elmeza.cleaner.security.aisecurity.struct.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per ShareTarget, showing its icon and label.
 */
public class ShareGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;

	private Context mContext = null;
	private List<ShareTarget> shareItems = new ArrayList<ShareTarget>();

	public ShareGridAdapter(Context context, List<ShareTarget> shareItems) {
		mContext = context;
		// The list is kept as passed rather than copied, so later changes to it show up after
		// notifyDataSetChanged.
		this.shareItems = shareItems;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shareItems.size();
	}

	@Override
	public Object getItem(int position) {
		return shareItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareHolder holder = null;
		if (convertView == null) {
			// Inflated against the parent so its layout parameters apply, but not attached,
			// because the list adds the row itself.
			convertView = mInflater.inflate(R.layout.item_share_select, parent,
					false);
			holder = new ShareHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.item_share_select_image);
			holder.label = (TextView) convertView
					.findViewById(R.id.item_share_select_text);
			convertView.setTag(holder);
		} else {
			holder = (ShareHolder) convertView.getTag();
		}

		ShareTarget shareItem = shareItems.get(position);
		// A null entry leaves the recycled row showing whatever icon and label it last had.
		if (shareItem != null) {
			// The target's icon is set as the image view's background, not as its image content.
			holder.icon.setBackground(shareItem.icon);
			holder.label.setText(shareItem.label);
		}
		return convertView;
	}

	class ShareHolder {
		public ImageView icon;
		public TextView label;
	}

}
