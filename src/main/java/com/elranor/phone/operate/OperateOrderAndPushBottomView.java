package com.elranor.phone.operate;

import android.view.View;

import com.elranor.phone.R;

/**
 * <p>
 * Title: OperateOrderAndPushBottomView.java
 * </p>
 * 
 * <p>
 * Description: 本类描述 进入推送的回看面板显示
 * </p>
 */
public class OperateOrderAndPushBottomView {
	/**
	 * deviceSign 1 or 2 hides the push tab and 6 hides the order tab. Any other sign returns
	 * without touching visibility or backgrounds.
	 */
	public static void showBottom(int deviceSign, View img_order, View img_push, View img_collection, View img_feed, int position){
		switch (deviceSign) {
		case 1:
		case 2:
			img_push.setVisibility(View.GONE);
			// The hidden tab still gets a background set, so all four views must be non-null.
			setBackGround(position,img_order, img_push,img_collection, img_feed);
			break;
		case 6:
			img_order.setVisibility(View.GONE);
			setBackGround(position,img_order, img_push,img_collection, img_feed);
			break;
		default:
	}
	}
	
	/**
	 * position 0 to 3 highlights order, push, collection or feedback. Every case also resets the
	 * other three to their selector drawables, so exactly one tab looks selected.
	 */
	private static void setBackGround(int position,View img_order,View img_push,View img_collection,View img_feedback){
		switch (position) {
		case 0:
			img_order.setBackgroundResource(R.drawable.tab_button_order_select);//点播
			img_push.setBackgroundResource(R.drawable.bottom_push_selecter);//推送
			img_collection.setBackgroundResource(R.drawable.bottom_collection_selecter);//收藏
			img_feedback.setBackgroundResource(R.drawable.bottom_feed_selecter);//反馈
			break;
		case 1:
			img_order.setBackgroundResource(R.drawable.bottom_order_selecter);//点播
			img_push.setBackgroundResource(R.drawable.tab_button_order2_select);//推送
			img_collection.setBackgroundResource(R.drawable.bottom_collection_selecter);//收藏
			img_feedback.setBackgroundResource(R.drawable.bottom_feed_selecter);//反馈
			break;
		case 2:
			img_order.setBackgroundResource(R.drawable.bottom_order_selecter);//点播
			img_push.setBackgroundResource(R.drawable.bottom_push_selecter);//推送
			img_collection.setBackgroundResource(R.drawable.tab_button_collect_select);//收藏
			img_feedback.setBackgroundResource(R.drawable.bottom_feed_selecter);//反馈
			break;
		case 3:
			img_order.setBackgroundResource(R.drawable.bottom_order_selecter);//点播
			img_push.setBackgroundResource(R.drawable.bottom_push_selecter);//推送
			img_collection.setBackgroundResource(R.drawable.bottom_collection_selecter);//收藏
			img_feedback.setBackgroundResource(R.drawable.tab_button_feedback_select);//反馈
			break;
		// Positions outside 0 to 3 leave all backgrounds as they were.
		default:
			break;
		}
	}
}
