/*
 * Builds year-range filter chips from an array. The first entry is shown as is, and the later
 * entries are "start~end" ranges. The chip whose raw string equals curYear gets the selected
 * background, and setCurYear moves the highlight and rebinds.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;

public class PopYearAdapter extends BaseAdapter {

	private String[] years;
	private String curYear = "不限";
	private LayoutInflater inflater;

	public PopYearAdapter(Activity activity, String[] years) {
		this.inflater = LayoutInflater.from(activity);
		this.years = years;
	}

	@Override
	public int getCount() {
		return years.length;
	}

	public String getCurYear() {
		return curYear;
	}

	public void setCurYear(String curYear) {
		this.curYear = curYear;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return years[position];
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
		String year = years[position];
		// Entries after the first must contain "~". A range whose two ends match, such as "X~X",
		// shows just "X", while "X~Y" is shown whole.
		if (position != 0) {// 判断是 跳跃的时间 还是 单个的时间
			String[] splits = year.split("~");
			if (splits[0].equals(splits[1])) {//起止年份相同时只显示一个
				holder.item_secondsort_button.setText(splits[0]);
			} else {
				holder.item_secondsort_button.setText(year);
			}
		}else{
			holder.item_secondsort_button.setText(year);
		}
		// The comparison uses the raw array string, not the shortened label, so setCurYear needs
		// the full "X~X" form to highlight a collapsed chip.
		if (curYear.equals(year)) {
			holder.item_secondsort_button
					.setBackgroundResource(R.drawable.filter_button_background);

		} else {
			holder.item_secondsort_button.setBackgroundColor(00000000);
		}
		holder.item_secondsort_button.setPadding(23, 0, 23, 0);
		return holder.item_secondsort_button;
	}

	class Holder {
		TextView item_secondsort_button;
	}

}
