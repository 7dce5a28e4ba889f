/*
 * Supplies the home list's rows. An optional first row shows the user's liked movies, followed by
 * one row per subscribed sort, each with its own horizontal movie list. The constructor fixes the
 * row order: the id order saved in preferences under "usersubsortIds" (joined by "-") is used only
 * when it holds the same ids as the server's list, and names are looked up from the page's sort
 * list. Tapping a movie opens its detail screen. A row's button or "all" text opens
 * HomeMoreActivity for that row's sort id through ItemClick, which reads the id from the view tag.
 */
package com.elranor.phone.activity.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.activity.HomeMoreActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.HorizontalListView;
import com.elranor.phone.domain.FirstPageVo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.UserSubVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainListAdapter extends BaseAdapter {
	
	private LayoutInflater from;
	/**
	 * True when there are no liked movies; the extra first row is then left out and positions map
	 * straight to subscription ids.
	 */
	private boolean empty;
	private Activity activity;
	/**
	 * Number of subscription ids in the chosen order, not of names found.
	 */
	private int size;
	private List<MovieVo> usrLikeMovieVos;
	private List<OneSortVo> oneSortVos;
	private List<String> subVoId;
	private  List<String> subName;
	private Map<String, List<MovieVo>> usrSubMovieVoMap;

	public MainListAdapter(Activity activity, FirstPageVo firstPageVo) {
		this.activity = activity;
		this.from = LayoutInflater.from(activity);
		usrLikeMovieVos = firstPageVo.getUsrLikeMovieVos();
		// usrLikeMovieVos must not be null.
		empty = usrLikeMovieVos.isEmpty();
		oneSortVos = firstPageVo.getOneSortVos();
		usrSubMovieVoMap = firstPageVo.getUsrSubMovieVoMap();
		
		//本地保存的订阅顺序，与服务器不一致时以服务器为准
		SharedPreferences sp = activity.getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);
		String onesortStrings = sp.getString("usersubsortIds", "");
		// Splitting an empty string gives one empty element, so with nothing saved the list holds
		// [""] and goes on to the containsAll check below.
		String[] nativeOrder = onesortStrings.split("-");
		List<String> oneSortIdsTemp = new ArrayList<String>();
		List<String> oneSortIdsName = new ArrayList<String>();
		for (String userSub:nativeOrder) {
			oneSortIdsTemp.add(userSub);
		}
		UserSubVo userSubVo = firstPageVo.getUserSubVo();
		if(oneSortIdsTemp.isEmpty()){
			oneSortIdsTemp = userSubVo.getOneSortIds();
		}else{
			// For example, saved "3-1-2" with server ids [1, 2, 3] keeps the order 3, 1, 2, while
			// saved "1-2" falls back to the server order 1, 2, 3.
			List<String> oneSortIdsByServer = userSubVo.getOneSortIds();
			// The local order is kept only when it holds the same ids as the server list.
			if(!oneSortIdsByServer.containsAll(oneSortIdsTemp) || !oneSortIdsTemp.containsAll(oneSortIdsByServer)){
				oneSortIdsTemp = userSubVo.getOneSortIds();
			}
		}
		// Ids without a matching sort get no name, and getView reads names and ids by the same
		// index, so every id needs a match for the two to line up.
		int tempSize = oneSortIdsTemp.size();
		int sortCount = oneSortVos.size();
		for(int i=0;i<tempSize;i++){
			String sortId = oneSortIdsTemp.get(i);
			for(int j=0;j< sortCount;j++){
				OneSortVo oneSortVo = oneSortVos.get(j);
				if(sortId.equals(oneSortVo.getSortId())){
					oneSortIdsName.add(oneSortVo.getSortName());
					break;
				}
			}
		}
		subName = oneSortIdsName;
		size = oneSortIdsTemp.size();
		subVoId = oneSortIdsTemp;
		
	}

	@Override
	public int getCount() {

		// One extra row for "猜你喜欢" when liked movies exist.
		return !empty ? size + 1 : size + 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the row index itself rather than a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder viewHolder = null;
		// Both row kinds use the same layout and holder, so a recycled view can move between them.
		// Each branch therefore sets the visibility of every part it depends on.
		if (!empty && position == 0) {
			if (convertView != null) {
				viewHolder = (holder) convertView.getTag();
			} else {
				viewHolder = new holder();
				convertView = from.inflate(R.layout.item_home_listview, null, false);
				viewHolder.item_home_button = (ImageView) convertView.findViewById(R.id.item_home_button);
				viewHolder.item_home_text = (TextView) convertView.findViewById(R.id.item_home_text);
				viewHolder.item_home_all_text = (TextView) convertView.findViewById(R.id.item_home_all_text);
				viewHolder.item_home_listview = (HorizontalListView) convertView.findViewById(R.id.item_home_listview);
				viewHolder.item_home_text_empty = (TextView) convertView.findViewById(R.id.item_home_text_empty);
				convertView.setTag(viewHolder);
				
				CommonUtil.log(MainListAdapter.class, "convertView  .......   create  ..." + position);
			}

			// A new adapter is built on every bind, including for recycled views.
			HomeHlistviewAdapter adapter = new HomeHlistviewAdapter(activity, usrLikeMovieVos);
			viewHolder.item_home_text_empty.setVisibility(View.INVISIBLE);
			viewHolder.item_home_listview.setAdapter(adapter);
			viewHolder.item_home_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position is the index in the horizontal list, hiding the outer row
					// position.
					OpenMovieDetailActivity.Open(activity,usrLikeMovieVos, position);
				}
			});
			viewHolder.item_home_listview.setVisibility(View.VISIBLE);
			viewHolder.item_home_text.setText("猜你喜欢");
			viewHolder.item_home_button.setVisibility(View.INVISIBLE);
			viewHolder.item_home_all_text.setVisibility(View.INVISIBLE);
		} else {
			if (convertView != null) {
				viewHolder = (holder) convertView.getTag();
			} else {
				viewHolder = new holder();
				convertView = from.inflate(R.layout.item_home_listview, null, false);
				viewHolder.item_home_button = (ImageView) convertView.findViewById(R.id.item_home_button);
				viewHolder.item_home_text = (TextView) convertView.findViewById(R.id.item_home_text);
				viewHolder.item_home_all_text = (TextView) convertView.findViewById(R.id.item_home_all_text);
				viewHolder.item_home_listview = (HorizontalListView) convertView.findViewById(R.id.item_home_listview);
				viewHolder.item_home_text_empty = (TextView) convertView.findViewById(R.id.item_home_text_empty);
				convertView.setTag(viewHolder);
				
				CommonUtil.log(MainListAdapter.class, "convertView  .......   create  ..." + position);
			}

			// Skips the liked row: with it present, row 3 maps to index 2, the third subscription
			// id.
			int mPosition = !empty ? position - 1 : position;
			
			final String sortId = subVoId.get(mPosition);
			// The map must hold a list for every id in subVoId; a missing entry makes list null
			// and the next line throws.
			final List<MovieVo> list = usrSubMovieVoMap.get(sortId);
			if (list.isEmpty()) {
				viewHolder.item_home_text_empty.setVisibility(View.VISIBLE);
			}else{
				viewHolder.item_home_text_empty.setVisibility(View.INVISIBLE);
			}

			HomeHlistviewAdapter adapter = new HomeHlistviewAdapter(activity, list);
			viewHolder.item_home_listview.setAdapter(adapter);
			viewHolder.item_home_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					OpenMovieDetailActivity.Open(activity, list, position);
				}
			});
			viewHolder.item_home_text.setText(subName.get(mPosition));
			viewHolder.item_home_button.setVisibility(View.VISIBLE);
			viewHolder.item_home_all_text.setVisibility(View.VISIBLE);
			viewHolder.item_home_listview.setVisibility(View.VISIBLE);

			// The sort id goes into the tag so that the shared ItemClick can tell which row was
			// clicked.
			viewHolder.item_home_all_text.setTag(sortId);
			viewHolder.item_home_button.setTag(sortId);
			viewHolder.item_home_all_text.setOnClickListener(new ItemClick());
			viewHolder.item_home_button.setOnClickListener(new ItemClick());
		}
		return convertView;
	}
	
	/**
	 * Opens the "more" screen for the sort id stored in the clicked view's tag. The name is looked
	 * up in this adapter's sort list, while the full sort list comes from the application instance
	 * that HomeActivity.fillView sets.
	 */
	class ItemClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String oneSortId = (String) v.getTag();
			String name = null;
			Intent intent_more = new Intent(activity, HomeMoreActivity.class);
			int size = oneSortVos.size();
			for (int i = 0; i < size; i++) {
				// If no sort matches, name stays null and is sent as a null extra.
				if (oneSortId.equals(oneSortVos.get(i).getSortId())) {
					name = oneSortVos.get(i).getSortName();
					break;
				}
			}

			ElranorApplication instance = ElranorApplication.getInstance();
			intent_more.putExtra("oneSortVos", (Serializable)instance.getOneSortVos());
			intent_more.putExtra("oneSortId", oneSortId);
			intent_more.putExtra("oneSortName", name);
			// The screen is started with FLAG_ACTIVITY_NEW_TASK.
			intent_more.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent_more);
			activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		}
	}

	static class holder {
		private ImageView item_home_button,item_home_image;
		private TextView item_home_text,item_home_all_text,item_home_text_empty;
		private HorizontalListView item_home_listview;

	}
}
