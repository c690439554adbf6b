/*
 * Shows one row per IP_MAC device with its IP, its MAC in parentheses and its manufacturer text.
 * The row icon is chosen from the position and the manufacturer string. Rows reuse their views
 * through a WifiHolder kept in the view tag.
 */
package com.elmeza.cleaner.security.wifiscan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeza.cleaner.security.R;
import com.lanneto.IP_MAC;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private Context context;
	
	private List<IP_MAC> devices;
	public DeviceListAdapter(Context context, List<IP_MAC> devices) {
		this.context = context;
		this.devices = devices;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WifiHolder holder = null;
		if(convertView==null) {
			holder = new WifiHolder();
			// Inflated with no parent, so layout parameters declared on the row's root element are
			// not applied.
			convertView = inflater.inflate(R.layout.item_wifi, null);
			
			holder.ip = (TextView) convertView.findViewById(R.id.item_wifi_ip);
			holder.mac = (TextView) convertView.findViewById(R.id.item_wifi_mac);
			holder.name = (TextView) convertView.findViewById(R.id.item_wifi_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_wifi_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (WifiHolder) convertView.getTag();
		}
		holder.ip.setText(devices.get(position).mIp);
		holder.mac.setText("(" + devices.get(position).mMac + ")");
		holder.name.setText(devices.get(position).mManufacture);
		// Position 0 always gets the self icon, whatever its manufacturer text says.
		if(position == 0){
			holder.icon.setImageResource(R.drawable.icon_self);
		} 
		else if (devices.get(position).mManufacture.matches("(?i)apple")) {
			holder.icon.setImageResource(R.drawable.icon_apple);
		}
		else if (devices.get(position).mManufacture.matches("(?i)cisco|h3c")) {
			holder.icon.setImageResource(R.drawable.icon_router);
		}
		else if (devices.get(position).mManufacture.matches("(?i)nokia")) {
			holder.icon.setImageResource(R.drawable.icon_windows);
		}
		else if (devices.get(position).mManufacture.contains("Mobile")) {
			holder.icon.setImageResource(R.drawable.icon_phone);
		}
		else {
			holder.icon.setImageResource(R.drawable.icon_devices);
		}
		return convertView;
	}

	static class WifiHolder {
		public ImageView icon;
		public TextView ip;
		public TextView mac;
		public TextView name;
	}
}
