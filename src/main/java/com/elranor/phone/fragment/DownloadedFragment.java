/*
 * Shows the finished downloads held by the shared DownloadManager in a list and lets the user play
 * or delete them. Each onResume reloads the list, registers this fragment as the static listener
 * that DownloadingFragment calls when a download succeeds, reports the list to the host through
 * updateUI, and installs a fresh adapter. The host switches delete mode with updateByDelete. In
 * that mode a row click ticks or unticks the row in deletePageItems instead of opening the player.
 * deleteDownloadTask then removes each ticked file and its record, reloads the list and tells the
 * host to leave delete mode.
 */
package com.elranor.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elranor.phone.R;
import com.elranor.phone.activity.DownloadActivity;
import com.elranor.phone.activity.VideoPlayerActivity;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.download.DownloadManager;
import com.elranor.phone.service.DownloadService;
import com.elranor.phone.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment implements View.OnClickListener,DownloadingFragment.UpdateLoadedInterface{
	/**
	 * Replaced rather than changed by initData and update. The adapter and the click listener read
	 * the field each time they use it, so they always see the latest list. It is null until the
	 * first onResume.
	 */
	private List<DownloadInfo> downloadFinish;
	private DownloadManager downloadManager;
	private ListView download_list;
	private DownloadActivity activity;
	private DownloadListAdapter downloadListAdapter;
	/**
	 * Shared with the inner adapter, which toggles entries on row clicks and draws a checkmark for
	 * each one it holds. The list is emptied when delete mode ends and after a delete.
	 */
	private ArrayList<DownloadInfo> deletePageItems = new ArrayList<DownloadInfo>();

	public DownloadedFragment() {

	}

	@Override
	public void onClick(View v) {
	}

	public List<DownloadInfo> getDownloadFinish(){
		return downloadFinish;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtil.log(DownloadedFragment.class, "DownloadedFragment    onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		CommonUtil.log(DownloadedFragment.class, "DownloadedFragment    onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CommonUtil.log(DownloadedFragment.class, "DownloadedFragment    onCreateView");
		View view = inflater.inflate(R.layout.download_list, container, false);
		download_list = (ListView) view.findViewById(R.id.download_list);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		CommonUtil.log(DownloadedFragment.class, "DownloadedFragment    onAttach");
		// The host must be a DownloadActivity, because initData and deleteDownloadTask call its
		// updateUI and hideDeleteView.
		this.activity = (DownloadActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		CommonUtil.log(DownloadedFragment.class, "DownloadedFragment    onResume");
		// Running initData on every resume picks up downloads that finished while the fragment was
		// not shown.
		initData();
		super.onResume();
	}

	/**
	 * Needs onAttach and onCreateView to have run first, because it uses activity and
	 * download_list. It replaces the adapter each time, so any selection kept only in the old
	 * adapter's isDelete flag is lost.
	 */
	public void initData() {
		DownloadingFragment.setUpdateLoaded(this);
		downloadManager = DownloadService.getDownloadManager(activity);
		downloadFinish = downloadManager.getDownloadFinish();
		activity.updateUI(downloadFinish);

		downloadListAdapter = new DownloadListAdapter(activity);
		download_list.setAdapter(downloadListAdapter);
		download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list as it is when the click happens, which can be
				// newer than the list read during initData.
				DownloadInfo item = downloadFinish.get(position);
				if (downloadListAdapter.isDelete) {
					downloadListAdapter.addOrRemoveFeedbackVo(item);
				} else {
					Intent it = new Intent();
					it.setClass(activity, VideoPlayerActivity.class);
					it.putExtra("nativePath", item.getFileSavePath());
					it.putExtra("name", item.getFileName());
					activity.startActivity(it);
				}
			}

		});
	}

	@Override
	public void update() {
		// Needs an earlier initData, which sets downloadManager and downloadListAdapter.
		// DownloadingFragment calls this through the static listener when a download finishes.
		downloadFinish = downloadManager.getDownloadFinish();
		downloadListAdapter.notifyDataSetChanged();
	}

	public void updateByDelete(Boolean isDelete) {
		// Leaving delete mode drops the current selection, so reopening it starts with nothing
		// ticked.
		if (!isDelete) {
			deletePageItems.clear();
		}
		// Before the first onResume there is no adapter, and the mode flag is not kept anywhere.
		if (downloadListAdapter != null) {
			downloadListAdapter.isDelete(isDelete);
			downloadListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除选中的已下载文件及其下载记录
	 */
	public void deleteDownloadTask() {
		DownloadInfo item = null;
		int size = deletePageItems.size();
		// A file that is already gone is skipped, but its record is still removed. A DbException
		// on one item is printed and the loop moves on to the next item.
		for (int i = 0; i < size; i++) {
			item = deletePageItems.get(i); 
			String fileSavePath = item.getFileSavePath();
			File file = new File(fileSavePath);
			if (file.exists()) {
				file.delete();
			}
			try {
				downloadManager.removeDownload(item);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// The order matters: update reloads downloadFinish before updateUI is given the list, so
		// the host sees the list after the delete.
		deletePageItems.clear();
		update();
		activity.hideDeleteView();
		activity.updateUI(downloadFinish);
		
	}

	private class DownloadListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private boolean isDelete;

		private DownloadListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			imageLoader = ImageLoader.getInstance(); 
			// Shows a placeholder while an icon loads and an error image when the URI is empty or
			// loading fails. It caches in memory and on disk, and RGB_565 halves the memory per
			// pixel compared with ARGB_8888.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.image_error).showImageOnFail(R.drawable.image_error)
					.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		/**
		 * A null argument clears the selection. Otherwise the items are merged in, and items
		 * already present (by equals) are skipped.
		 */
		public void SetDeletePageItems(List<DownloadInfo> items) {
			if (null == items) {
				deletePageItems.clear();
			} else {
				int listsize = items.size();
				for (int i = 0; i < listsize; i++) {
					DownloadInfo vo = items.get(i);
					if (!deletePageItems.contains(vo)) {
						deletePageItems.add(vo);
					}
				}
			}
		}

		/**
		 * Toggles membership using DownloadInfo.equals, then redraws the rows so the checkmark
		 * follows.
		 */
		public void addOrRemoveFeedbackVo(DownloadInfo vo) {
			if (!deletePageItems.contains(vo)) {
				deletePageItems.add(vo);
			} else {
				deletePageItems.remove(vo);
			}
			notifyDataSetChanged();
		}

		public void isDelete(boolean isdelete) {
			this.isDelete = isdelete;
		}

		@Override
		public int getCount() {
			// Returns the list size, which is zero for an empty list. It needs downloadFinish to
			// be non-null.
			return downloadFinish.isEmpty() ? 0 : downloadFinish.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadFinish.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in the view tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.item_download_finish, null);
				holder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
				holder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
				holder.movie_item_leadingRole = (TextView) convertView.findViewById(R.id.movie_item_leadingRole);
				holder.item_shop_right_qualty_image = (ImageView) convertView.findViewById(R.id.item_shop_right_qualty_image);
				holder.item_download_check_image = (ImageView) convertView.findViewById(R.id.item_download_check_image);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			DownloadInfo info = downloadFinish.get(position);
			imageLoader.displayImage(info.getIconName(), holder.item_shop_left_image, options);

			String name = info.getFileName();
			// The name is set only when it is present.
			if (null != name) {
				holder.movie_item_name.setText(name);
			}
			// The checkmark shows only in delete mode. Its background marks whether this entry is
			// in deletePageItems.
			if (isDelete) {
				holder.item_download_check_image.setVisibility(View.VISIBLE);
				if (deletePageItems.contains(info)) {
					holder.item_download_check_image.setBackgroundResource(R.drawable.collect_selected_select);
				} else {
					holder.item_download_check_image.setBackgroundResource(R.drawable.collect_selected);
				}
			} else {
				holder.item_download_check_image.setVisibility(View.GONE);
			}
			double length = info.getFileLength();
			// Decimal megabytes: 123456789 bytes becomes 123.456789, which is shown as "123.46
			// MB".
			double size = length / 1000 / 1000;
			holder.movie_item_leadingRole.setText(new StringBuilder(String.format("%.2f", size)).append(" MB").toString());
			return convertView;
		}

	}

	static class Holder {
		private ImageView item_shop_left_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private ImageView item_download_check_image;
		private ImageView item_shop_right_qualty_image;
	}

}
