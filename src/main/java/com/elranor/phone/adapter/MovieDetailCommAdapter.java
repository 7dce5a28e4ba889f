/*
 * Lists text entries, each with a leading icon taken from the same index of imageResIds. Each
 * row's background drawable depends on its position: one drawable for a lone row, and others for
 * the first, last and middle rows of a longer list.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elranor.phone.R;

public class MovieDetailCommAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;
	private int[] imageResIds;
	
	/**
	 * Only items and imageResIds are kept. imageResIds needs at least items.length entries, because
	 * both are indexed by the same position.
	 */
	public MovieDetailCommAdapter(Context context, String[] items, ImageView shop_image, TextView detail_comment_text, int[] imageResIds,PopupWindow popupWindow) {
		this.items = items;
		this.imageResIds = imageResIds;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null != convertView) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			// Inflating against the parent with attachToRoot false lets the row keep the layout
			// parameters from its XML.
			convertView = inflater.inflate(R.layout.item_comment_price_list, parent, false);
			holder.item_movie_comment_information = (TextView) convertView.findViewById(R.id.item_movie_comment_information);
			holder.item_comment_left_image = (ImageView) convertView.findViewById(R.id.item_comment_left_image);
			convertView.setTag(holder);
		}
		
		int itemslength = items.length;
		holder.item_movie_comment_information.setText(items[position]);
		holder.item_comment_left_image.setImageResource(imageResIds[position]);
		// Example with 3 items: position 0 gets the "up" selector, position 1 the "updown"
		// selector and position 2 the "down" selector. A single item gets the "updown_more"
		// selector. With 0 items no rows are built.
		if(itemslength==1){
			convertView.setBackgroundResource(R.drawable.background_updown_more__selecter);
		}else if(itemslength>1){
			if(position==0){
				convertView.setBackgroundResource(R.drawable.background_up__selecter);
			}else if(position==itemslength-1){
				convertView.setBackgroundResource(R.drawable.background_down__selecter);
			}else {
				convertView.setBackgroundResource(R.drawable.background_updown__selecter);
			}
		}
		return convertView;
	}

	class Holder {
		private ImageView item_comment_left_image;
		private TextView item_movie_comment_information;
	}

}
