/*
 * Renders user order records as rows showing the order name, a quality or teaser badge worked out
 * from the content id, and a "more" icon for 16-character ids. Each row's background is chosen by
 * its position, so the first, middle and last rows join into one rounded block.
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

public class OrderListAdapter extends BaseAdapter {

	public OrderListAdapter(Context context,
			List<UserOrderVo> userOrderDtos, boolean isSub) {
		super();
		// The caller's list is held directly, and its size drives both getCount and the background
		// choice, so the adapter must be notified after the list changes.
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
				// The colour is set in both branches because a recycled row would otherwise keep
				// the red from an earlier order.
				if ("2".equals(userOrderVo.getDownStatus())) {
					h.order_movie_name.setTextColor(Color.RED);
				} else {
					h.order_movie_name.setTextColor(Color.BLACK);
				}
				String contentId = userOrderVo.getContentId();
				// Visibility is set both ways because rows are recycled. For example, a
				// 16-character id shows the icon and an id of any other length hides it.
				if (contentId.length() == 16) {
					h.order_movie_more.setVisibility(View.VISIBLE);
				} else {
					h.order_movie_more.setVisibility(View.GONE);
				}
				// The 16th character (index 15) picks the badge: "1" gives the sd drawable, "0"
				// the hd drawable, and anything else the common one.
				if ("1".equals(contentId.substring(15, 16))) {
					h.order_movie_qualty
							.setBackgroundResource(R.drawable.shop_main_sd);
				} else if ("0".equals(contentId.substring(15, 16))) {
					h.order_movie_qualty
							.setBackgroundResource(R.drawable.shop_main_hd);
				} else {
					h.order_movie_qualty
							.setBackgroundResource(R.drawable.shop_main_common);
				}
				// 预告片
				if (contentId.startsWith("PH")) {
					// A PH prefix replaces whichever quality badge was just chosen.
					h.order_movie_qualty
					.setBackgroundResource(R.drawable.shop_main_teaser);
				}

				// 设置 item 项的 背景选择器
				int size = pageItems.size();
				if (size == 1) {// 当数据集中 只有一条数据的 情况 ，这里的背景为 全圆角。
					convertView
							.setBackgroundResource(R.drawable.background_updown_more__selecter);
				} else if (size > 1) {// 设置上下圆角类基于 数据个数大于一的的判断
					// With five orders, position 0 gets the top-rounded selector, position 4 the
					// bottom-rounded one, and positions 1–3 the square middle one.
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
				// Nothing here sets the badge back to VISIBLE. That holds only because isSub is
				// set once in the constructor, so every row of one adapter is bound the same way.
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
