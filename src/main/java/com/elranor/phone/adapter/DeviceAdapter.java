/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.adapter;

import android.content.Context;
import org.cybergarage.upnp.Device;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private final List<Device> list;
    public DeviceAdapter(Context context, List<Device> list) { this.list = list; }
    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int position) { return list.get(position); }
    @Override public long getItemId(int position) { return position; }
    @Override public View getView(int position, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
}
