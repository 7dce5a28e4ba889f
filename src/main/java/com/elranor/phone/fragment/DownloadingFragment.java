/*
 * Shows the downloads still in progress and lets the user stop, resume, retry or remove each one.
 * Each row has a view holder whose views and click handlers xUtils injects. getView hooks a
 * DownloadRequestCallBack onto the item's HTTP handler and gives the callback a weak reference to
 * the row's holder, so progress, stop and failure events redraw that row. When a download
 * succeeds, the callback reloads the list and calls the static UpdateLoadedInterface, which
 * DownloadedFragment sets, so that the finished list refreshes too.
 */
package com.elranor.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elranor.phone.R;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.download.DownloadManager;
import com.elranor.phone.service.DownloadService;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NotificationUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadingFragment extends Fragment implements View.OnClickListener {
	private Activity activity;
	private List<DownloadInfo> downloading;
	private DownloadManager downloadManager;
	private DownloadListAdapter loadingAdapter;
	private ListView download_list;
	/**
	 * Static, so one listener is shared by every instance. onSuccess calls it without checking for
	 * null, so it must be set, through DownloadedFragment.initData, before any download completes.
	 */
	private static UpdateLoadedInterface updateLoaded;

	public DownloadingFragment() {

	}
	
	public static void setUpdateLoaded(UpdateLoadedInterface updateLoaded) {
		DownloadingFragment.updateLoaded = updateLoaded;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_list, container, false);
		download_list = (ListView) view.findViewById(R.id.download_list);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept so that refresh can read the string resources for the button text.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume means the adapter starts from the manager's current list.
		initData();
		super.onResume();
	}

	public void initData() {
		downloadManager = DownloadService.getDownloadManager(activity);
		downloading = downloadManager.getDownloading();
		loadingAdapter = new DownloadListAdapter(activity);
		download_list.setAdapter(loadingAdapter);

	}

	private class DownloadListAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		private DownloadListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			imageLoader = ImageLoader.getInstance(); 
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.image_error).showImageOnFail(R.drawable.image_error)
					.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return downloading.isEmpty() ? 0 : downloading.size();
		}

		@Override
		public Object getItem(int position) {
			return downloading.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			DownloadItemViewHolder holder;
			// The row's item is fetched by index from the manager, while getCount uses the
			// downloading list. The two must therefore agree in order and size.
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(position);

			if (view == null) {
				// 取出布局文件
				view = mInflater.inflate(R.layout.download_item, null);
				// 创建Holder
				holder = new DownloadItemViewHolder(downloadInfo);
				// 使用xutils框架的ViewUtils注入方式
				ViewUtils.inject(holder, view);
				// 把ViewHolder 和convertView绑定到一起
				view.setTag(holder);

				// 刷新条目状态
				holder.refresh();

				CommonUtil.log(DownloadingFragment.class, "view   create    position =  "+ position);
			} else {
				holder = (DownloadItemViewHolder) view.getTag();
				// A recycled view's holder is rebound to the item now at this position, and its
				// state is redrawn.
				holder.update(downloadInfo);
				CommonUtil.log(DownloadingFragment.class, "view   create    position =  "+position );
			}

			holder.removeBtn.setText("移除");
			
			imageLoader.displayImage(downloadInfo.getIconName(), holder.item_download_left_image, options);

			HttpHandler<File> handler = downloadInfo.getHandler();
			CommonUtil.log(DownloadingFragment.class, "handler="+handler);
			// Only items with an active handler get a callback. Other rows show their state once
			// but get no live progress.
			if (handler != null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				CommonUtil.log(DownloadingFragment.class, "handler != null");
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					CommonUtil.log(DownloadingFragment.class, "callBack instanceof DownloadManager.ManagerCallBack");
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					// Swapping the base callback routes the manager's events to a callback that
					// refreshes this fragment's rows.
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack());
				}
				
				// The weak reference lets a holder whose view is gone be garbage-collected. The
				// callback then finds null and skips the refresh.
				callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
			}
			return view;
		}
	}

	/**
	 * Holds one row's injected views and its current DownloadInfo. The stop and remove methods act
	 * on whichever item the holder was last bound to.
	 */
	public class DownloadItemViewHolder {

		@ViewInject(R.id.download_label)
		TextView label;
		@ViewInject(R.id.download_state)
		TextView state;
		@ViewInject(R.id.download_pb)
		ProgressBar progressBar;
		@ViewInject(R.id.item_download_left_image)
		public ImageView item_download_left_image;

		@ViewInject(R.id.download_stop_btn)
		Button stopBtn;
		@ViewInject(R.id.download_remove_btn)
		public Button removeBtn;

		private DownloadInfo downloadInfo;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@OnClick(R.id.download_stop_btn)
		public void stop(View view) {
			HttpHandler.State state = downloadInfo.getState();
			// An active download (WAITING, STARTED or LOADING) is stopped and its notification
			// cleared. A STOPPED or FAILURE download is resumed with a new callback. Any other
			// state, such as SUCCESS, does nothing.
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING:
				try {
					downloadManager.stopDownload(downloadInfo);
					NotificationUtil.DeleteMyDownLoadNotification(getActivity());
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				break;
			case STOPPED:
			case FAILURE:
				try {
					downloadManager.resumeDownload(downloadInfo, new DownloadRequestCallBack());
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				loadingAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		@OnClick(R.id.download_remove_btn)
		public void remove(View view) {
			try {
				downloadManager.removeDownload(downloadInfo);
				// The list is reloaded before notifyDataSetChanged, so getCount already reflects
				// the removal. The partial file is deleted after the record.
				DownloadingFragment.this.downloading = downloadManager.getDownloading();
				String fileSavePath = downloadInfo.getFileSavePath();
				File temp = new File(fileSavePath);
				if (temp.exists()) {
					temp.delete();
				}
				NotificationUtil.DeleteMyDownLoadNotification(getActivity());
				loadingAdapter.notifyDataSetChanged();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();

		}

		/**
		 * Needs the fragment to be attached, because the button text comes from
		 * activity.getString.
		 */
		public void refresh() {
			label.setText(downloadInfo.getFileName());
			// Any state other than STOPPED, FAILURE or LOADING, including STARTED, shows the
			// waiting text.
			String stateName = downloadInfo.getState().toString();
			if ("STOPPED".equals(stateName)) {
				state.setText("下载停止");
				state.setTextColor(Color.BLACK);
			} else if ("FAILURE".equals(stateName)) {
				state.setText("下载失败");
				state.setTextColor(Color.RED);
			} else if ("LOADING".equals(stateName)) {
				state.setText("下载中...");
				state.setTextColor(Color.GREEN);
			} else {
				state.setText("下载等待");
				state.setTextColor(Color.BLACK);
			}

			if (downloadInfo.getFileLength() > 0) {
				// The value is a percentage: 25000000 of 100000000 bytes gives 2500000000 /
				// 100000000 = 25. Multiplying before dividing keeps whole-number precision. An
				// unknown length of zero or less shows 0 and avoids dividing by zero.
				progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength()));
			} else {
				progressBar.setProgress(0);
			}
			// Resetting to visible with the stop text first means a recycled row that was hidden
			// for SUCCESS shows its button again. States with no case in the switch keep this
			// text.
			stopBtn.setVisibility(View.VISIBLE);
			stopBtn.setText(activity.getString(R.string.stop));
			HttpHandler.State newState = downloadInfo.getState();
			switch (newState) {
			case WAITING:
				stopBtn.setText(activity.getString(R.string.stop));
				break;
			case STARTED:
				stopBtn.setText(activity.getString(R.string.stop));
				break;
			case LOADING:
				stopBtn.setText(activity.getString(R.string.stop));
				break;
			case STOPPED:
				stopBtn.setText(activity.getString(R.string.resume));
				break;
			case SUCCESS:
				// INVISIBLE hides the button but keeps its space, so the row layout does not
				// shift.
				stopBtn.setVisibility(View.INVISIBLE);
				break;
			case FAILURE:
				stopBtn.setText(activity.getString(R.string.retry));
				break;
			default:
				break;
			}
		}
	}

	private class DownloadRequestCallBack extends RequestCallBack<File> {

		private void refreshListItem() {
			// userTag is set in getView only for items that have a handler. Until then, events are
			// ignored.
			if (userTag == null) {
				return;
			}
			WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
			DownloadItemViewHolder holder = tag.get();
			if (holder != null) {
				holder.refresh();
			}
		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Reloads the downloading list so the finished item drops out, then has
			// DownloadedFragment reload its finished list.
			DownloadingFragment.this.downloading = downloadManager.getDownloading();
			loadingAdapter.notifyDataSetChanged();
			updateLoaded.update();
			refreshListItem();
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onStopped() {
			refreshListItem();
		}

	}

	/**
	 * Implemented by DownloadedFragment. update is called after a download finishes, so the
	 * finished list can be read again.
	 */
	public interface UpdateLoadedInterface {
		void update();
	}

}
