/*
 * Shows second-level sort categories as filter chips labelled by sort name and highlights the chip
 * whose sort id equals the current id. Selection is matched by id, not by name. setCurSecondSortId
 * rebinds every chip so the highlight moves at once.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.SecondSortVo;

import java.util.ArrayList;

public class PopSecondSortAdapter extends BaseAdapter {

	private ArrayList<SecondSortVo> dataList;
	private LayoutInflater inflater;
	private String curSecondSortId = "";

	public PopSecondSortAdapter(Activity activity,
			ArrayList<SecondSortVo> dataList) {
		this.dataList = dataList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public String getCurSecondSortId() {
		return curSecondSortId;
	}

	/**
	 * Null is accepted; it clears every highlight through the check in getView.
	 */
	public void setCurSecondSortId(String curId) {
		curSecondSortId = curId;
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
			holder.item_secondsort_button = (TextView) inflater.inflate(
					R.layout.item_secondsort_button, null, false);
			holder.item_secondsort_button.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SecondSortVo secondSort = dataList.get(position);
		String secondSortName = secondSort.getSortName();
		if (secondSortName != null) {
			holder.item_secondsort_button.setText(secondSortName);
		}
		// A null current id, or any id that differs, leaves the chip transparent. Because equals
		// is called on curSecondSortId, a null sort id in the data never matches.
		if (curSecondSortId == null
				|| !curSecondSortId.equals(secondSort.getSortId())) {
			holder.item_secondsort_button.setBackgroundColor(00000000);
		} else {
			holder.item_secondsort_button
					.setBackgroundResource(R.drawable.filter_button_background);
		}
		// Padding is set again after each background change, since the selected drawable can reset
		// it. The values are raw pixels.
		holder.item_secondsort_button.setPadding(23, 0, 23, 0);
		return holder.item_secondsort_button;
	}

	class Holder {
		TextView item_secondsort_button;
	}

}
