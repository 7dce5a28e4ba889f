/*
 * Builds grid cells of poster image and name for a list of MovieVo. Each getView reuses a holder
 * stored as the view's tag and picks the poster size by the item's sort type. The poster loads
 * through the shared ImageLoader with placeholder and error images, and the click is rebound so it
 * opens the detail page for this cell's position.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elranor.phone.R;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;

import java.util.List;

/**
 * 节目海报网格（AppListAdapter 的网格形式）。保留调用者的列表引用，调用者追加分页后
 * notifyDataSetChanged 即可显示；点击海报打开节目详情。
 */
public class AppGridAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<MovieVo> pageItems;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public AppGridAdapter(Activity activity, List<MovieVo> pageItems,
			PullToRefreshGridView gridView) {
		this.activity = activity;
		this.pageItems = pageItems;
		this.inflater = LayoutInflater.from(activity);
		// Loading shows pic_default, and a missing or failed URL shows image_error; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.image_error)
				.showImageOnFail(R.drawable.image_error)
				.cacheInMemory(true).cacheOnDisk(true).build();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_app_grid, parent, false);
			holder = new Holder();
			holder.app_grid_image = (ImageView) convertView.findViewById(R.id.app_grid_image);
			holder.app_grid_name = (TextView) convertView.findViewById(R.id.app_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MovieVo movieVo = pageItems.get(position);
		holder.app_grid_name.setText(movieVo.getName());
		// 21 类节目用 "thumbnail1" 海报，其余用 "155_210"
		String url = movieVo.getPosterMap().get(
				movieVo.getOneSortType() == OpenMovieDetailActivity.DJ_COMMON_TYPE ? "thumbnail1" : "155_210");
		imageLoader.displayImage(url, holder.app_grid_image, options);
		// The listener is set on every call because a recycled view may now show a different
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail page receives the whole list along with the tapped index.
				OpenMovieDetailActivity.Open(activity, pageItems, position);
			}
		});
		return convertView;
	}

	static class Holder {
		private ImageView app_grid_image;
		private TextView app_grid_name;
	}
}
