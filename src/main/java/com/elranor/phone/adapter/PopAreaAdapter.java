/*
 * Keeps the area list and the selected id. setCurAreaId stores a new id and redraws the rows.
 * getView paints the matching row with the filter background and all others transparent, and
 * always restores the same padding.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.ItemAreaVo;

import java.util.ArrayList;

/**
 * Filter chips for areas. The chip whose areaId equals the current id gets the selected
 * background.
 */
public class PopAreaAdapter extends BaseAdapter {

	private ArrayList<ItemAreaVo> dataList;
	private LayoutInflater inflater;
	private String curAreaId = "";

	public PopAreaAdapter(Activity activity, ArrayList<ItemAreaVo> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public String getCurAreaId() {
		return curAreaId;
	}

	/**
	 * Callers change the highlight only through this method, which also refreshes the list.
	 */
	public void setCurAreaId(String curId) {
		curAreaId = curId;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// The inflated TextView is the row view itself and carries its own holder as its tag.
			holder.item_secondsort_button = (TextView) inflater.inflate(
					R.layout.item_secondsort_button, null, false);
			holder.item_secondsort_button.setTag(holder);
		} else {
			// This works because the returned row is the TextView carrying the holder, so
			// convertView's tag is that holder.
			holder = (Holder) convertView.getTag();
		}
		ItemAreaVo area = dataList.get(position);
		String areaName = area.getName();
		// A null name leaves whatever text the recycled row showed before.
		if (areaName != null) {
			holder.item_secondsort_button.setText(areaName);
		}
		// A null current id highlights nothing. 00000000 is an octal literal equal to 0, a fully
		// transparent color.
		if (curAreaId == null || !curAreaId.equals(area.getAreaId())) {
			holder.item_secondsort_button.setBackgroundColor(00000000);
		} else {
			holder.item_secondsort_button
					.setBackgroundResource(R.drawable.filter_button_background);
		}
		// Padding is in pixels, not dp. It is reapplied because setting a background can replace
		// the view's padding.
		holder.item_secondsort_button.setPadding(23, 0, 23, 0);
		return holder.item_secondsort_button;
	}

	class Holder {
		TextView item_secondsort_button;
	}

}
