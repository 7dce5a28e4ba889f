/*
 * Builds one TextView chip per string in the array. A Holder in each chip's tag lets recycled
 * chips be rebound without inflating again. setCurQuality stores the new label and rebinds all
 * chips, so the highlight moves at once.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.util.CommonUtil;

/**
 * Filter chips for quality labels. The label equal to curQuality, initially 不限, gets the selected
 * background.
 */
public class PopQualityAdapter extends BaseAdapter {

	private String[] qualities;
	private String curQuality = "不限";
	private LayoutInflater inflater;

	public PopQualityAdapter(Activity activity, String[] qualities) {
		this.inflater = LayoutInflater.from(activity);
		this.qualities = qualities;
	}

	@Override
	public int getCount() {
		return qualities.length;
	}

	public String getCurQuality() {
		return curQuality;
	}

	public void setCurQuality(String curQuality) {
		// curQuality must not be null, because getView calls equals on it.
		this.curQuality = curQuality;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return qualities[position];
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
			// The inflated TextView is the whole row and is returned as is; its tag carries the
			// Holder for reuse.
			holder.item_secondsort_button = (TextView) inflater.inflate(
					R.layout.item_secondsort_button, null, false);
			holder.item_secondsort_button.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			CommonUtil.log(PopQualityAdapter.class, "重用=" + position);
		}
		String quality = qualities[position];
		holder.item_secondsort_button.setText(quality);
		// Matching is on the exact string, so setCurQuality must be given one of the array's
		// labels for any chip to light up.
		if (curQuality.equals(quality)) {
			holder.item_secondsort_button
					.setBackgroundResource(R.drawable.filter_button_background);

		} else {
			// The literal is zero, a fully transparent colour, which clears an earlier highlight
			// on a recycled chip.
			holder.item_secondsort_button.setBackgroundColor(00000000);
		}
		// Padding is applied after the background because setting a background drawable can
		// replace the view's padding with the drawable's own. The values are raw pixels.
		holder.item_secondsort_button.setPadding(23, 0, 23, 0);
		return holder.item_secondsort_button;
	}

	class Holder {
		TextView item_secondsort_button;
	}

}
