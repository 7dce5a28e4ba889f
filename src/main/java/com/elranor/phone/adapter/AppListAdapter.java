/*
 * Shows a list of MovieVo entries, one row each with name, leading role, play time, episode count
 * and poster. getView reuses rows through a holder in the view tag and fills the text from the
 * entry. It then hands the poster URL to the shared Universal Image Loader instance, which fills
 * the image view using the placeholder, empty-URI image and caching set up in the constructor.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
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

import java.util.List;

public class AppListAdapter extends BaseAdapter {
	 
	private LayoutInflater inflater;
	private List<MovieVo> pageItems;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public AppListAdapter(Context context, List<MovieVo> pageItems,
			boolean isDetail) {
		this.pageItems = pageItems;
		this.inflater = LayoutInflater.from(context);
		// Built once per adapter. The stub drawable shows while a poster loads, the error drawable
		// stands in for an empty URI, and loaded images are kept in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.image_error).cacheInMemory()
				.cacheOnDisc().build();
		// The shared singleton must have been configured by the app before the first displayImage
		// call.
		imageLoader = ImageLoader.getInstance();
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

		// Only a newly inflated row looks up its child views; a recycled row takes the holder
		// stored in its tag.
		Holder viewHolder = null;
		if (convertView != null) {
			viewHolder = (Holder) convertView.getTag();
		} else {
			viewHolder = new Holder();
			convertView = inflater.inflate(R.layout.item_shop_list, null, false);
			viewHolder.item_shop_left_image = (ImageView) convertView
					.findViewById(R.id.item_shop_left_image);
			viewHolder.movie_item_name = (TextView) convertView
					.findViewById(R.id.movie_item_name);
			viewHolder.movie_item_leadingRole = (TextView) convertView
					.findViewById(R.id.movie_item_leadingRole);
			viewHolder.movie_item_information = (TextView) convertView
					.findViewById(R.id.movie_item_information);
			viewHolder.item_shop_right_qualty_image = (ImageView) convertView
					.findViewById(R.id.item_shop_right_qualty_image);
			viewHolder.movie_item_allcoll = (TextView) convertView
					.findViewById(R.id.movie_item_allcoll);
			convertView.setTag(viewHolder);
			CommonUtil.log(HomeGridViewAdapter.class,
					"convertView  .......   create  ..." + position);
		}

		if (pageItems != null) {
			MovieVo movieVo = pageItems.get(position);
			if (movieVo != null) {
				String leadingRole = movieVo.getLeadingRole();
				// A null leading role or name leaves the text view as it was, so a recycled row
				// keeps the text of the entry it showed before.
				if (leadingRole != null) {
					viewHolder.movie_item_leadingRole.setText(leadingRole);
				}
				String name = movieVo.getName();
				if (name != null) {
					viewHolder.movie_item_name.setText(name);
				}
				String playTime = movieVo.getPlayTime();
				// A missing play time still writes the label with 未知, so no row keeps an old
				// duration.
				if (playTime != null) {
					viewHolder.movie_item_information.setText("时长："
							+ playTime);
				} else {
					viewHolder.movie_item_information.setText("时长：未知");
				}

				// 集数
				String allColl = movieVo.getAllColl();
				// A null count or the string "1" clears the text; "24" shows as 集数：24.
				if (allColl != null && !allColl.equals("1")) {
					viewHolder.movie_item_allcoll.setText("集数：" + allColl);
				} else {
					viewHolder.movie_item_allcoll.setText("");
				}

				// getView positions stay below getCount, so the modulo returns position itself,
				// e.g. 3 of 10 items gives 3. The URL is the poster stored under key 155_210 and
				// may be null, which the options show as the error image.
				String url = pageItems.get(position % pageItems.size())
						.getPosterMap().get("155_210");
				imageLoader.displayImage(url, viewHolder.item_shop_left_image, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							}
						});
			}
		}
		return convertView;
	}

	static class Holder {
		private ImageView item_shop_left_image;
		private ImageView item_shop_right_qualty_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private TextView movie_item_information;
		// 集数
		private TextView movie_item_allcoll;

	}

}
