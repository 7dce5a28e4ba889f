/*
 * Backs a popup list of price strings and swaps the tapped string into a TextView held outside the
 * list. Tapping a row shows its text there, moves the text it replaced to the head of the list,
 * stores the list as that TextView's tag and dismisses the popup.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elranor.phone.R;

import java.util.List;

public class DetailPriceAdapter extends BaseAdapter {

	private List<String> items;
	private LayoutInflater inflater;
	private TextView textView;
	private PopupWindow popupWindow;

	public DetailPriceAdapter(Context context, List<String> items,TextView textView,PopupWindow popupWindow) {
		this.items = items;
		this.textView = textView;
		this.popupWindow = popupWindow;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused, and the row width
		// is fixed at 200 pixels.
		TextView textView = (TextView) inflater.inflate(R.layout.item_shop_headers, null);
		textView.setText(items.get(position));
		textView.setTextColor(Color.parseColor(textView.getContext().getString(R.string.shop_text_color)));
		textView.setWidth(200);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: the TextView shows "A" and items are ["B","C"]. Tapping position 0
				// shows "B", the remove leaves ["C"], and the insert gives ["A","C"]. The list
				// stays the same length.
				String shownText = DetailPriceAdapter.this.textView.getText().toString();
				
				DetailPriceAdapter.this.textView.setText(items.get(position));
				items.remove(position);
				items.add(0, shownText);//将原先显示的添加到第一位
				DetailPriceAdapter.this.textView.setTag(items);
 				popupWindow.dismiss();
			}
		});

		return textView;
	}

}
