/*
 * Builds one text row per UPnP device and holds the caller's list rather than a copy. Each row
 * shows the device's friendly name, or an empty string when that is null, and the item id is just
 * the position.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;

import java.util.List;

import org.cybergarage.upnp.Device;

/**
 * Rows of the DLNA device chooser: each renderer's friendly name. The list is the caller's and is
 * read live, so notifyDataSetChanged shows devices added to it.
 */
public class DeviceAdapter extends BaseAdapter {

	private List<Device> devices;
	private LayoutInflater inflater;

	public DeviceAdapter(Context context, List<Device> devices) {
		this.inflater = LayoutInflater.from(context);
		this.devices = devices;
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
		if (convertView == null) {
			// A recycled row is reused when given; only the name text is rebound.
			convertView = inflater.inflate(R.layout.item_dlna_device, parent, false);
		}
		String name = devices.get(position).getFriendlyName();
		((TextView) convertView.findViewById(R.id.item_device_name)).setText(name != null ? name : "");
		return convertView;
	}
}
