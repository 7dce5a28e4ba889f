/*
 * Shows the user's orders in a pull-to-refresh list, with a drag-sort list for edit mode and
 * header and bottom buttons. onCreateView finds the views and attaches listeners, and
 * onActivityCreated builds the OrderLogic that every listener calls. The bottom edit buttons are
 * looked up in the host activity's layout, not in this fragment's view. OrderLogic drives the
 * screen back through updateUI status codes, which switch visibility between the list, the edit
 * list and the empty-state image, and swap the bottom button drawables.
 */
package com.elranor.phone.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;
import com.elranor.phone.R;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.logic.OrderLogic;
import com.elranor.phone.util.Constant;

/**
 * Shows the user's orders. Data loading and actions go to OrderLogic, which reports back through
 * releaseList and the status codes in updateUI.
 */
public class OrderFragment extends Fragment implements View.OnClickListener,
		OrderLogic.UpdateUIByOrder {

	/**
	 * Captured in onCreateView; lookups of bottom-bar views and navigation both go through it.
	 */
	private FragmentActivity activity;
	private OrderLogic logic;
	private ImageView shop_head_text_img;
	private ImageView order_header_adjust;
	private ImageView order_header_complete;
	private ImageView order_null_image;
	private ImageView order_bottom_pasue;
	private ImageView order_bottom_help;
	private ImageView order_headerPic_back;

	private RelativeLayout order_head_text_rel;
	private RelativeLayout order_bottom_edit_background;
	private ImageView order_bottom_delete;
	private PullToRefreshListView order_list_show;
	private DragSortListView order_list_edit;
	private FrameLayout order_list_edit_up_all;
	private TextView order_header_text;
	private SharedPreferences settings;
	private FrameLayout order_bottom_edit;
	private LinearLayout fragment_bottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order, container,
				false);
		// Must be set before findViewById below, which reads the bottom views through the
		// activity.
		activity = this.getActivity();
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		settings = activity.getSharedPreferences("elranorAndroidUserPreferences",
				Context.MODE_PRIVATE);
		// Listeners were attached in onCreateView but call logic, which only exists from this
		// point on.
		processLogic(settings);
		super.onActivityCreated(savedInstanceState);
	}

	private void findViewById(View view) {

		// This view and the other bottom views found through activity must already be in the
		// activity's layout, because setListener calls setOnClickListener on them directly.
		order_bottom_edit_background = (RelativeLayout) activity
				.findViewById(R.id.order_bottom_edit_background);
		order_head_text_rel = (RelativeLayout) view
				.findViewById(R.id.order_head_text_rel);
		order_header_text = (TextView) view.findViewById(R.id.order_header_text);
		order_header_adjust = (ImageView) view
				.findViewById(R.id.order_header_adjust);
		order_header_complete = (ImageView) view
				.findViewById(R.id.order_header_complete);
		order_headerPic_back = (ImageView) view
				.findViewById(R.id.order_headerPic_back);

		order_list_show = (PullToRefreshListView) view
				.findViewById(R.id.order_list_show);
		order_list_edit = (DragSortListView) view
				.findViewById(R.id.order_list_edit);
		shop_head_text_img = (ImageView) view
				.findViewById(R.id.shop_head_text_img);
		order_bottom_delete = (ImageView) activity
				.findViewById(R.id.order_bottom_delete);
		order_bottom_pasue = (ImageView) activity
				.findViewById(R.id.order_bottom_pasue);
		order_bottom_help = (ImageView) activity
				.findViewById(R.id.order_bottom_help);
		fragment_bottom = (LinearLayout) activity
				.findViewById(R.id.fragment_bottom);
		order_bottom_edit = (FrameLayout) activity
				.findViewById(R.id.order_bottom_edit);

		order_list_edit_up_all = (FrameLayout) view
				.findViewById(R.id.order_list_edit_up_all);

		order_null_image = (ImageView) view.findViewById(R.id.order_null_image);

	}

	private void setListener() {

		order_head_text_rel.setOnClickListener(OrderFragment.this);
		order_headerPic_back.setOnClickListener(OrderFragment.this);
		order_header_complete.setOnClickListener(OrderFragment.this);
		order_header_adjust.setOnClickListener(OrderFragment.this);

		order_list_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's order_movie_name view must carry its UserOrderVo as a tag,
				// because the tag is cast to that type here.
				View movie_name_view = view
						.findViewById(R.id.order_movie_name);
				UserOrderVo userOrderVo = (UserOrderVo) movie_name_view
						.getTag();
				logic.onItemClickAction(userOrderVo);
			}
		});

		order_list_show.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down asks the logic to reload; releaseList later ends the refresh
				// animation.
				logic.requestByPullDown();
			}
		});

		order_list_show
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Scrolling to the last visible row asks the logic for the next page.
						logic.requestByPullup();
					}
				});

		order_bottom_delete.setOnClickListener(this);
		order_bottom_pasue.setOnClickListener(this);
		order_bottom_help.setOnClickListener(this);
		order_null_image.setOnClickListener(this);

	}

	private void processLogic(SharedPreferences sp) {

		// The fragment is passed twice, once as the fragment and once as the UpdateUIByOrder
		// callback that receives updateUI and releaseList calls.
		logic = new OrderLogic(activity, this, false, sp, order_list_show,
				order_list_edit, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_bottom_help:
			logic.onClickOperate(R.id.order_bottom_help);
			break;
		case R.id.order_bottom_delete:
			logic.onClickOperate(R.id.order_bottom_delete);
			break;
		case R.id.order_bottom_pasue:
			logic.onClickOperate(R.id.order_bottom_pasue);
			break;
		case R.id.order_headerPic_back:
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.order_header_complete:
			logic.onClickComplete();
			break;
		case R.id.order_head_text_rel:
			logic.onClickShowHeaderPopW(order_head_text_rel, order_header_text);
			break;
		case R.id.order_header_adjust:
			logic.onClickAdjust(order_bottom_help, order_header_complete,
					order_bottom_pasue, order_header_adjust,
					shop_head_text_img, order_bottom_edit, fragment_bottom);
			break;
		case R.id.order_null_image:
			// Set before ShopActivity starts; REORDER_TO_FRONT brings an existing ShopActivity
			// instance in the task forward instead of stacking a new one, and this activity then
			// finishes.
			Constant.defaultIndex = 2;
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(activity, ShopActivity.class);
			startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}

	}

	/**
	 * onRefreshComplete ends the pull-to-refresh loading state; without this call the list keeps
	 * showing its refresh header.
	 */
	public void releaseList() {
		this.order_list_show.onRefreshComplete();
	}

	public void updateUIByOperateTask() {

	}

	// Status codes are reported by OrderLogic
	@Override
	public void updateUI(int status) {
		switch (status) {
		case OrderLogic.disposeData_list_VISIBLE:
			order_list_show.setVisibility(View.VISIBLE);
			break;
		case OrderLogic.disposeData_ORDERSCREEN_0:
			order_list_edit_up_all.setVisibility(View.INVISIBLE);
			order_null_image.setVisibility(View.VISIBLE);
			break;
		case OrderLogic.disposeData_list_INVISIBLE:
			order_list_show.setVisibility(View.INVISIBLE);
			break;
		// This code and the next one have the same effect: they show the list container and hide
		// the empty-state image.
		case OrderLogic.disposeData_ORDERSCREEN_0_userOrderDtos_0:
			order_list_edit_up_all.setVisibility(View.VISIBLE);
			order_null_image.setVisibility(View.INVISIBLE);
			break;
		case OrderLogic.disposeData_ORDERSCREEN_0_userOrderDtos_1:
			order_list_edit_up_all.setVisibility(View.VISIBLE);
			order_null_image.setVisibility(View.INVISIBLE);
			break;

		// Leaves edit mode by restoring the adjust button and header image, swapping the edit list
		// for the normal list and the edit bar for the normal bottom bar.
		case OrderLogic.adjustOrder_else:
			order_header_adjust.setVisibility(View.VISIBLE);
			order_header_complete.setVisibility(View.INVISIBLE);
			shop_head_text_img.setVisibility(View.VISIBLE);
			order_list_edit.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			order_bottom_edit.setVisibility(View.INVISIBLE);
			fragment_bottom.setVisibility(View.VISIBLE);
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			break;
		// Leaves edit mode as above, then shows the empty state; the later INVISIBLE call on
		// order_list_show overrides the earlier VISIBLE one, so the list ends hidden.
		case OrderLogic.adjustOrder_ORDERSCREEN_0_count2_0:
			order_header_adjust.setVisibility(View.VISIBLE);
			order_header_complete.setVisibility(View.INVISIBLE);
			shop_head_text_img.setVisibility(View.VISIBLE);
			order_list_edit.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			order_bottom_edit.setVisibility(View.INVISIBLE);
			fragment_bottom.setVisibility(View.VISIBLE);
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			order_list_show.setVisibility(View.INVISIBLE);
			order_list_edit_up_all.setVisibility(View.INVISIBLE);
			order_null_image.setVisibility(View.VISIBLE);
			break;

		// Leaves edit mode and shows the list container instead of the empty-state image.
		case OrderLogic.adjustOrder_ORDERSCREEN_0_count2_1:
			order_header_adjust.setVisibility(View.VISIBLE);
			order_header_complete.setVisibility(View.INVISIBLE);
			shop_head_text_img.setVisibility(View.VISIBLE);
			order_list_edit.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			order_bottom_edit.setVisibility(View.INVISIBLE);
			fragment_bottom.setVisibility(View.VISIBLE);
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			order_list_edit_up_all.setVisibility(View.VISIBLE);
			order_null_image.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			break;
		// The two header-adapter codes differ only in whether the adjust button is shown; both
		// show the list and hide the empty-state image.
		case OrderLogic.OrderHeaderAdapter_position_0:
			order_null_image.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			order_header_adjust.setVisibility(View.VISIBLE);
			break;
		case OrderLogic.OrderHeaderAdapter_position_1:
			order_header_adjust.setVisibility(View.INVISIBLE);
			order_null_image.setVisibility(View.INVISIBLE);
			order_list_show.setVisibility(View.VISIBLE);
			break;
		// Three codes (this one, MyAdapter_noChecked_size_0 and OperateTask_onPostExecute) make
		// order_bottom_edit_background visible and give the three bottom buttons the maintain_*
		// drawables.
		case OrderLogic.MyAdapter_isChecked_size_0:
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			order_bottom_delete
					.setBackgroundResource(R.drawable.maintain_delete);
			order_bottom_pasue
					.setBackgroundResource(R.drawable.maintain_suspend);
			order_bottom_help
					.setBackgroundResource(R.drawable.maintain_restore);
			break;
		// This code and MyAdapter_noChecked_size_1 hide order_bottom_edit_background and give the
		// buttons their selector drawables.
		case OrderLogic.MyAdapter_isChecked_size_1:
			order_bottom_edit_background.setVisibility(View.INVISIBLE);
			order_bottom_delete
					.setBackgroundResource(R.drawable.order_bottom_delete_selecter);
			order_bottom_pasue
					.setBackgroundResource(R.drawable.order_bottom_pause_selecter);
			order_bottom_help
					.setBackgroundResource(R.drawable.order_bottom_help_selecter);
			break;
		case OrderLogic.MyAdapter_noChecked_size_0:
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			order_bottom_delete
					.setBackgroundResource(R.drawable.maintain_delete);
			order_bottom_pasue
					.setBackgroundResource(R.drawable.maintain_suspend);
			order_bottom_help
					.setBackgroundResource(R.drawable.maintain_restore);
			break;
		case OrderLogic.MyAdapter_noChecked_size_1:
			order_bottom_edit_background.setVisibility(View.INVISIBLE);
			order_bottom_delete
					.setBackgroundResource(R.drawable.order_bottom_delete_selecter);
			order_bottom_pasue
					.setBackgroundResource(R.drawable.order_bottom_pause_selecter);
			order_bottom_help
					.setBackgroundResource(R.drawable.order_bottom_help_selecter);
			break;
		case OrderLogic.OperateTask_onPostExecute:
			order_bottom_edit_background.setVisibility(View.VISIBLE);
			order_bottom_delete
					.setBackgroundResource(R.drawable.maintain_delete);
			order_bottom_pasue
					.setBackgroundResource(R.drawable.maintain_suspend);
			order_bottom_help
					.setBackgroundResource(R.drawable.maintain_restore);
			break;

		default:
			break;
		}

	}
}
