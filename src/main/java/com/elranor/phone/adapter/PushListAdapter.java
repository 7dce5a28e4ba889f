/*
 * Binds order records to the same row layout as the plain order list. Each row shows the order
 * name, a "more" icon for 16-character content ids, and a teaser badge only for ids starting with
 * PH. Each row's background is chosen by its position, so the rows join into one rounded block.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

public class PushListAdapter extends BaseAdapter {

	public PushListAdapter(Context context,
			List<UserOrderVo> userOrderDtos, boolean isSub) {
		super();
		// The list is held by reference, and its size feeds both getCount and the background
		// choice, so notifyDataSetChanged must follow any change.
		this.pageItems = userOrderDtos;
		// When isSub is true, the quality badge is hidden on every bound row.
		this.isSub = isSub;
		inflater = LayoutInflater.from(context);
	}

	private boolean isSub=false;//为 true 时隐藏清晰度标识
	private List<UserOrderVo> pageItems;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView != null) {
			h = (Holder) convertView.getTag();
		} else {
			h = new Holder();
			// 加载xml文件
			convertView = inflater.inflate(R.layout.item_order_list, null, false);

			h.order_movie_name = (TextView) convertView
					.findViewById(R.id.order_movie_name);
			h.order_movie_qualty = (ImageView) convertView
					.findViewById(R.id.order_movie_qualty);
			h.order_movie_more = (ImageView) convertView
					.findViewById(R.id.order_movie_more);
			convertView.setTag(h);
			CommonUtil.log(HomeGridViewAdapter.class, "convertView  .......   create  ..."
					+ position);
		}
		if (pageItems != null) {
			UserOrderVo userOrderVo = pageItems.get(position);// 得到订单对象
			if (userOrderVo != null) {

				String name = userOrderVo.getName();
				h.order_movie_name.setText(name);
				h.order_movie_name.setTag(userOrderVo);
				// Both colours are set so that a recycled row does not keep the red from an
				// earlier order whose downStatus was "2".
				if ("2".equals(userOrderVo.getDownStatus())) {
					h.order_movie_name.setTextColor(Color.RED);
				} else {
					h.order_movie_name.setTextColor(Color.BLACK);
				}
				String contentId = userOrderVo.getContentId();
				// A 16-character id shows the more icon and any other length hides it. GONE leaves
				// no gap in the row.
				if (contentId.length() == 16) {
					h.order_movie_more.setVisibility(View.VISIBLE);
				} else {
					h.order_movie_more.setVisibility(View.GONE);
				}
				// 预告片
				if (contentId.startsWith("PH")) {
					h.order_movie_qualty
					.setBackgroundResource(R.drawable.shop_main_teaser);
				} else {
					// Resource 0 removes the background, which clears a teaser badge left on a
					// recycled row.
					h.order_movie_qualty.setBackgroundResource(0);
				}

				// 设置 item 项的 背景选择器
				int size = pageItems.size();
				if (size == 1) {// 当数据集中 只有一条数据的 情况 ，这里的背景为 全圆角。
					convertView
							.setBackgroundResource(R.drawable.background_updown_more__selecter);
				} else if (size > 1) {// 设置上下圆角类基于 数据个数大于一的的判断
					// With four orders, position 0 gets the top selector, position 3 the bottom
					// one, and positions 1–2 the middle one.
					if (position == 0) {
						convertView
								.setBackgroundResource(R.drawable.background_up__selecter);
					} else if (position == size - 1) {
						convertView
								.setBackgroundResource(R.drawable.background_down__selecter);
					} else {
						convertView
								.setBackgroundResource(R.drawable.background_updown__selecter);
					}
				}
				// Nothing here sets the badge back to VISIBLE. That holds only because isSub
				// cannot change after the constructor.
				if (isSub) {
					h.order_movie_qualty.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	class Holder {
		private TextView order_movie_name;
		private ImageView order_movie_qualty;
		private ImageView order_movie_more;
	}
}
