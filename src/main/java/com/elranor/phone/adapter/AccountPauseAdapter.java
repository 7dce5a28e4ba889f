/*
 * Supplies list rows from a plain string array, one text view per row, and picks each row's
 * background from its place in the list, so a lone row and the first, middle and last rows each
 * get their own selector drawable. Rows are recycled through a holder kept in the view tag.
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

public class AccountPauseAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public AccountPauseAdapter(Context context, String[] items,
			ImageView search_type_select, PopupWindow popupWindow) {
		this.context = context;
		this.items = items;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder in its tag; only a new row is inflated and has
		// its text view looked up.
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_account_pause_list, parent, false);
			holder.item_movie_comment_information = (TextView) convertView
					.findViewById(R.id.item_movie_comment_information);
			convertView.setTag(holder);
		}

		int length = items.length;
		holder.item_movie_comment_information.setText(items[position]);
		// With three items, position 0 gets the up selector, 1 the updown selector and 2 the down
		// selector; a single item gets the updown_more selector.
		if (length == 1) {
			convertView
					.setBackgroundResource(R.drawable.background_updown_more__selecter);
		} else if (length > 1) {
			if (position == 0) {
				convertView
						.setBackgroundResource(R.drawable.background_up__selecter);
			} else if (position == length - 1) {
				convertView
						.setBackgroundResource(R.drawable.background_down__selecter);
			} else {
				convertView
						.setBackgroundResource(R.drawable.background_updown__selecter);
			}
		}

		return convertView;
	}

	class Holder {
		private TextView item_movie_comment_information;
	}

}
