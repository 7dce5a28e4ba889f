/*
 * Lists order records like the plain order list but adds an edit mode in which tapping a row
 * toggles its order in a selection list. setSub switches the mode and rebinds every row. getView
 * draws a check icon from mySelect, and each row's click listener adds or removes its order. A
 * caller-supplied bottom view shows while the selection is empty and hides once a row is selected.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderListMoreAdapter extends BaseAdapter {
	public OrderListMoreAdapter(Context context,
			ArrayList<UserOrderVo> orders, boolean isSub,
			View order_bottom_edit_background) {
		super();
		this.context = context;//上下文
		this.order_bottom_edit_background=order_bottom_edit_background;
		this.isSub = isSub;//判断是否是在  编辑中
		this.orders = orders;//数据源
	}

	public boolean isSub() {
		return isSub;
	}

	/**
	 * Rebinding through notifyDataSetChanged is what shows or hides each row's edit icon. The
	 * selection is kept, so selected rows appear checked again when edit mode returns.
	 */
	public void setSub(boolean isSub) {
		this.isSub = isSub;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		 return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private List<UserOrderVo> mySelect = new  ArrayList<UserOrderVo>();//选择对象

	/**
	 * Returns the live selection list, so callers see later taps, and any change they make affects
	 * which rows draw as checked.
	 */
	public List<UserOrderVo> getMySelect() {
		return mySelect;
	}

	public void setMySelect(List<UserOrderVo> mySelect) {
		// Passing null clears the selection and shows the bottom background view again.
		if(mySelect==null){
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			this.mySelect.clear();
		}
	}
	private boolean isSub=false;//当前是否是在编辑中
	private Context context;
	private List<UserOrderVo> orders;
	private View order_bottom_edit_background;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder h;
		if (convertView != null) {
			h = (Holder) convertView.getTag();
		} else {
			h = new Holder();
			convertView = View.inflate(context, R.layout.item_order_list_more,
					null);
			// The row height is 24 dp in pixels, doubled. At density 1.5 that is 36 px, giving 72
			// px rows.
			int pxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pxH*2));
			h.order_movie_name = (TextView) convertView.findViewById(R.id.order_movie_name);
			h.order_movie_qualty = (ImageView) convertView.findViewById(R.id.order_movie_qualty);
			h.order_movie_edit = (ImageView) convertView.findViewById(R.id.order_movie_edit);
			convertView.setTag(h);
			CommonUtil.log(HomeGridViewAdapter.class, "convertView  .......   create  ..." + position);
		}
		if (orders != null) {
			UserOrderVo userOrderVo = orders.get(position);// 得到订单对象
			if (userOrderVo != null) {
				String name = userOrderVo.getName();
				h.order_movie_name.setText(name);
				h.order_movie_name.setTag(userOrderVo);
				// The colour is set in both branches because recycled rows keep their last text
				// colour.
				if ("2".equals(userOrderVo.getDownStatus())) {
					h.order_movie_name.setTextColor(Color.RED);
				} else {
					h.order_movie_name.setTextColor(Color.BLACK);
				}
				String contentId = userOrderVo.getContentId();
				
				// Index 15 picks the badge ("1" sd, "0" hd, otherwise common), and a PH prefix
				// then replaces it with the teaser badge.
				if ("1".equals(contentId.substring(15, 16))) {
					h.order_movie_qualty.setBackgroundResource(R.drawable.shop_main_sd);
				} else if ("0".equals(contentId.substring(15, 16))) {
					h.order_movie_qualty.setBackgroundResource(R.drawable.shop_main_hd);
				} else {
					h.order_movie_qualty.setBackgroundResource(R.drawable.shop_main_common);
				} 
				// 预告片
				if (contentId.startsWith("PH")) {
					h.order_movie_qualty.setBackgroundResource(R.drawable.shop_main_teaser);
				}

				// 设置 item 项的 背景选择器
				int size = orders.size();
				if (size == 1) {// 当数据集中 只有一条数据的 情况 ，这里的背景为 全圆角。
					convertView
							.setBackgroundResource(R.drawable.background_updown_more__selecter);
				} else if (size > 1) {// 设置上下圆角类基于 数据个数大于一的的判断
					// With three orders, positions 0, 1 and 2 get the top, middle and bottom
					// selectors.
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
				if(isSub){
					h.order_movie_edit.setVisibility(View.VISIBLE);
					//判断是否是选中过的
					if(mySelect.contains(userOrderVo )){
						h.order_movie_edit.setBackgroundResource(R.drawable.collect_selected_select);
					}else{
						h.order_movie_edit.setBackgroundResource(R.drawable.collect_selected);
					}
				}else{
					h.order_movie_edit.setVisibility(View.GONE);
				}
				//为item设置监听  编辑中
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new listener is set on each bind and captures this row's order and
						// holder, so a recycled row always toggles its current order. Taps outside
						// edit mode do nothing.
						if(isSub){
							if(mySelect.contains(userOrderVo)){///判断是否已经存储过了
								mySelect.remove(userOrderVo);
								h.order_movie_edit.setBackgroundResource(R.drawable.collect_selected);
								// Removing the last selected order brings the bottom view back,
								// matching the state that setMySelect(null) leaves.
								if(mySelect.isEmpty()){
									order_bottom_edit_background.setVisibility(View.VISIBLE);
								}
							}else{
								// Any addition hides the bottom view, so it stays visible exactly
								// while nothing is selected, as long as the selection changes only
								// through these taps and setMySelect.
								order_bottom_edit_background.setVisibility(View.INVISIBLE);
								h.order_movie_edit.setBackgroundResource(R.drawable.collect_selected_select);
								mySelect.add(userOrderVo);//存储到集合中
							}
						}
					}
				});
			}
		}
		return convertView;
	}

	class Holder {
		private TextView order_movie_name;
		private ImageView order_movie_qualty;
		private ImageView order_movie_edit;
	}
}
