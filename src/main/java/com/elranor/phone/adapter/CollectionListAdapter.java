/*
 * Shows collected MovieVo entries as list rows with poster, name, leading role, play time and
 * episode count, and supports a delete mode. The isDelete flag decides on each bind whether a row
 * shows its delete icon and check mark or its detail icon. deletePageItems decides which check
 * drawable appears. SetDeletePageItems and addOrRemoveFeedbackVo both change the selection, but
 * only addOrRemoveFeedbackVo redraws.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elranor.phone.R;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionListAdapter extends BaseAdapter {

	private ArrayList<MovieVo> deletePageItems = new ArrayList<MovieVo>();
	private Context context;
	private List<MovieVo> pageItems;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private boolean isDelete;

	public CollectionListAdapter(Context context, List<MovieVo> pageItems, boolean isDetail) {
		this.context = context;
		this.pageItems = pageItems;
		// Shows a placeholder while loading and the error image for an empty URI or a failed load.
		// Images are cached in memory and on disc and decoded as RGB_565, two bytes per pixel
		// instead of the four of ARGB_8888.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.image_error)
				.showImageOnFail(R.drawable.image_error)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Null clears the selection; otherwise entries are merged without duplicates, matched by
	 * equals. The list is not redrawn here.
	 */
	public void SetDeletePageItems(List<MovieVo> deletePageItems) {
		if (deletePageItems == null) {
			this.deletePageItems.clear();
		} else {
			int size = deletePageItems.size();
			for (int i = 0; i < size; i++) {
				MovieVo movieVo = deletePageItems.get(i);
				if (!this.deletePageItems.contains(movieVo)) {
					this.deletePageItems.add(movieVo);
				}
			}
		}
	}
	/**
	 * Toggles one entry, adding it when absent and removing it when present, then redraws so the
	 * check marks follow.
	 */
	public void addOrRemoveFeedbackVo(MovieVo movieVo) {
		if(!deletePageItems.contains(movieVo)){
			deletePageItems.add(movieVo);
		}else{
			deletePageItems.remove(movieVo);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so a caller's changes alter the selection.
	 */
	public ArrayList<MovieVo> getDeletePageItems() {
		return deletePageItems;
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	/**
	 * Takes effect on the next getView pass, since the setter does not refresh.
	 */
	public void isDelete(boolean isDelete) {
		this.isDelete = isDelete;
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
		Holder viewHolder = null;
		// Only a newly inflated row looks up its views; a recycled row gets the holder from its
		// tag.
		if (convertView != null) {
			viewHolder = (Holder) convertView.getTag();
		} else {
			viewHolder = new Holder();
			convertView = View.inflate(context, R.layout.item_collection_list, null);
			viewHolder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
			viewHolder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
			viewHolder.movie_item_leadingRole = (TextView) convertView.findViewById(R.id.movie_item_leadingRole);
			viewHolder.movie_item_information = (TextView) convertView.findViewById(R.id.movie_item_information);
			viewHolder.item_shop_right_qualty_image = (ImageView) convertView.findViewById(R.id.item_shop_right_qualty_image);
			viewHolder.movie_item_allcoll = (TextView) convertView.findViewById(R.id.movie_item_allcoll);
			viewHolder.item_detail = (ImageView) convertView.findViewById(R.id.item_detail);
			viewHolder.item_delete = (ImageView) convertView.findViewById(R.id.item_delete);
			viewHolder.item_collection_check_image = (ImageView) convertView.findViewById(R.id.item_collection_check_image);
			convertView.setTag(viewHolder);
			CommonUtil.log(HomeGridViewAdapter.class, "convertView  .......   create  ..." + position);
		}

		if (pageItems != null) {
			MovieVo movieVo = pageItems.get(position);
			if (movieVo != null) {
				// Both branches set the visibility of all three views, so a recycled row never
				// keeps the mode of the row it showed before.
				if (isDelete) {
					viewHolder.item_delete.setVisibility(View.VISIBLE);
					viewHolder.item_detail.setVisibility(View.GONE);
					viewHolder.item_collection_check_image.setVisibility(View.VISIBLE);
					if (deletePageItems.contains(pageItems.get(position))) {
						viewHolder.item_collection_check_image.setBackgroundResource(R.drawable.collect_selected_select);
					}else{
						viewHolder.item_collection_check_image.setBackgroundResource(R.drawable.collect_selected);
					}
				}else{
					viewHolder.item_delete.setVisibility(View.GONE);
					viewHolder.item_detail.setVisibility(View.VISIBLE);
					viewHolder.item_collection_check_image.setVisibility(View.GONE);
				}
				String leadingRole = movieVo.getLeadingRole();
				// A null leading role or name leaves the view untouched, so a recycled row keeps
				// the earlier text.
				if (leadingRole != null) {
					viewHolder.movie_item_leadingRole.setText(leadingRole);
				}
				String name = movieVo.getName();
				if (name != null) {
					viewHolder.movie_item_name.setText(name);
				}
				String playTime = movieVo.getPlayTime();
				if (playTime != null) {
					viewHolder.movie_item_information.setText("时长：" + playTime);
				} else {
					viewHolder.movie_item_information.setText("时长：未知");
				}

				// 集数
				String allColl = movieVo.getAllColl();
				// Null or "1" clears the count; "12" shows as 集数：12.
				if (allColl != null && !allColl.equals("1")) {
					viewHolder.movie_item_allcoll.setText("集数：" + allColl);
				} else {
					viewHolder.movie_item_allcoll.setText("");
				}

				// The modulo returns position itself, as positions stay below the list size. A
				// null URL under key 155_210 shows the error image set in the options.
				String url = pageItems.get(position % pageItems.size()).getPosterMap().get("155_210");
				imageLoader.displayImage(url, viewHolder.item_shop_left_image, options, new SimpleImageLoadingListener() {
				});
			}
		}
		return convertView;
	}

	static class Holder {
		private ImageView item_shop_left_image;
		private ImageView item_delete;
		private ImageView item_detail;
		private ImageView item_collection_check_image;
		private ImageView item_shop_right_qualty_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private TextView movie_item_information;
		// 集数
		private TextView movie_item_allcoll;

	}

}
