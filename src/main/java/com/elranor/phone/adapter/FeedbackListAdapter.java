/*
 * Renders feedback entries with their time, description and resolution state, and keeps its own
 * list of entries selected for deletion. Callers switch delete mode with setDelete. They change
 * the selection with addOrRemoveFeedbackVo, which refreshes the list, or with SetDeletePageItems,
 * which does not, and they read it back through getDeletePageItems. In delete mode each row shows
 * a check icon that reflects whether its entry is selected. A resolved entry of type 2 shows a
 * result icon that opens the movie detail screen for the entry's content id.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.domain.FeedbackVo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	private Activity context;
	/**
	 * Membership is tested with contains and remove, so selection follows FeedbackVo.equals, and
	 * the code never adds the same entry twice.
	 */
	private ArrayList<FeedbackVo> deletePageItems = new ArrayList<FeedbackVo>();
	private boolean delete = false;
	private List<FeedbackVo> pageItems;
	
	public FeedbackListAdapter(Activity context,List<FeedbackVo> pageItems) {
		super();
		this.context = context;
		this.pageItems = pageItems;
	}
	/**
	 * A null argument clears the whole selection. Otherwise the given entries are merged in and
	 * any already selected are skipped. No refresh is triggered here, so the caller must call
	 * notifyDataSetChanged to update the check icons.
	 */
	public void SetDeletePageItems(List<FeedbackVo> feedbackVos) {
		if(feedbackVos==null){
			deletePageItems.clear();
		}else {
			int size = feedbackVos.size();
			for(int i = 0;i<size;i++){
				FeedbackVo feedbackVo = feedbackVos.get(i);
				if(!deletePageItems.contains(feedbackVo)){
					deletePageItems.add(feedbackVo);
				}
			}
		}
		
	}
	/**
	 * Toggles one entry: an entry not yet selected is added, a selected one is removed. The
	 * refresh then redraws the check icons.
	 */
	public void addOrRemoveFeedbackVo(FeedbackVo feedbackVo) {
		if (!deletePageItems.contains(feedbackVo)) {
			deletePageItems.add(feedbackVo);
		} else {
			deletePageItems.remove(feedbackVo);
		}
		FeedbackListAdapter.this.notifyDataSetChanged();
	}
	/**
	 * Returns the adapter's own list rather than a copy, so a caller that edits it changes the
	 * selection directly.
	 */
	public ArrayList<FeedbackVo> getDeletePageItems() {
		return deletePageItems;
	}
	/**
	 * No refresh happens here, so rows keep their old check visibility until the next
	 * notifyDataSetChanged.
	 */
	public void setDelete(Boolean delete){
		this.delete = delete;
	}
	public boolean isDelete(){
		return delete;
	}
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
		Holder holder;
		// A recycled row already carries its Holder as its tag, which saves the findViewById
		// lookups.
		if (null != convertView) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_feedback_list, null);
			holder.item_feedback_content_text = (TextView) convertView
					.findViewById(R.id.item_feedback_content_text);
			holder.item_feedback_delete_pic = (ImageView) convertView
					.findViewById(R.id.item_feedback_delete_pic);
			holder.item_feedback_result_pic = (ImageView) convertView.findViewById(R.id.item_feedback_result_pic);
			holder.item_feedback_result_text = (TextView) convertView.findViewById(R.id.item_feedback_result_text);
			holder.item_feedback_time_txt = (TextView) convertView.findViewById(R.id.item_feedback_time_txt);
			holder.item_feedback_check = (ImageView) convertView.findViewById(R.id.item_feedback_check);
			convertView.setTag(holder);
		}
		
		if(pageItems != null) {
			final FeedbackVo feedbackVo = pageItems.get(position);
			if(feedbackVo != null) {
				// In delete mode the check shows the selected drawable when the entry is in
				// deletePageItems and the plain one when it is not. Outside delete mode, INVISIBLE
				// keeps the icon's space so the row layout does not shift.
				if(delete) {
					holder.item_feedback_check.setVisibility(View.VISIBLE);
					if(deletePageItems.contains(pageItems.get(position))) {
						holder.item_feedback_check.setBackgroundResource(R.drawable.collect_selected_select);
					} else {
						holder.item_feedback_check.setBackgroundResource(R.drawable.collect_selected);
					}
				} else {
					holder.item_feedback_check.setVisibility(View.INVISIBLE);
				}
				holder.item_feedback_delete_pic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				if(feedbackVo.getFeedbackTime() != null) {
					holder.item_feedback_time_txt.setText(feedbackVo.getFeedbackTime());
				}
				if(feedbackVo.getFeedbackDescription() != null) {
					holder.item_feedback_content_text.setText(feedbackVo.getFeedbackDescription());
				}
				int resState = feedbackVo.getResolutionState();
				//0是未处理 1是已解决 2是正在处理
				if(resState == 0) {
					holder.item_feedback_result_text.setText("未处理");
					// Only state 1 can show the result icon. States 0 and 2 hide it again, because
					// a recycled row may still have it visible.
					holder.item_feedback_result_pic.setVisibility(View.INVISIBLE);
				} else if(resState == 1) {
					holder.item_feedback_result_text.setText("已解决");
					// Within resolved entries, only feedback type 2 gets the clickable icon. The
					// content id is stored as the icon's tag, and the listener reads it back from
					// the clicked view.
					if(feedbackVo.getFeedbackType() == 2) {
						holder.item_feedback_result_pic.setVisibility(View.VISIBLE);
						String movieId = feedbackVo.getContentId();
						holder.item_feedback_result_pic.setTag(movieId);
						holder.item_feedback_result_pic.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intentDetail = new Intent();
								intentDetail.setClass(context,MovieDetailActivity.class);
								String movieId = (String)v.getTag();
								if(movieId != null) {
									intentDetail.putExtra("movieVo", movieId);
									// The activity is started with FLAG_ACTIVITY_NEW_TASK, and
									// only when the tag holds a non-null id.
									intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intentDetail);
								}
							}
						});
					} else {
						holder.item_feedback_result_pic.setVisibility(View.INVISIBLE);
					}
				} else if(resState == 2) {
					holder.item_feedback_result_text.setText("正在处理");
					holder.item_feedback_result_pic.setVisibility(View.INVISIBLE);
				}
				// The row height is fixed at 140dp, converted to pixels for the current screen.
				// For example, at density 2.0 this gives 280 px. It is reapplied on every bind.
				int height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
						 context.getResources().getDisplayMetrics());
						 
						 convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						 height));
			}
		}
		return convertView;
	};
	class Holder {
		private TextView item_feedback_content_text;
		private ImageView item_feedback_delete_pic;
		private ImageView item_feedback_result_pic;
		private TextView item_feedback_result_text;
		private TextView item_feedback_time_txt;
		public ImageView item_feedback_check;
	}

}
