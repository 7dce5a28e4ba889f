/*
 * Runs one network request per call on an AsyncTask, shows a progress dialog while it runs, and
 * reports the outcome to a RequestDataCallBack. RequestData starts a fresh GetDataFromServer and
 * keeps it in getDataFromServer, so isCancel reports on the latest task. The ranking field chooses
 * how the response is read. At 3 the server result is treated as a movie list and passed to
 * disposeData(List); any other value treats it as a PageVo passed to disposeData(PageVo). Either
 * optional pull-to-refresh view is told to finish refreshing when the dialog closes and when the
 * task ends.
 */
package com.elranor.phone.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

import java.util.List;

/**
 * 说明：下拉刷新进行时与进行后加载数据的操作类
 */
public class RequestDataByPull<T> {

	private PullToRefreshBase listview;//list对象
	private PullToRefreshBase gridView;//grid对象
	private Activity activity;//上下文
	private RequestDataCallBack<T> requestDataCallBack;
	private RequestDataByPull<T>.GetDataFromServer getDataFromServer;
	/**
	 * Both doInBackground and onPostExecute read this, so set it before RequestData and leave it
	 * unchanged until the callback runs. It is -1 by default, and only 3 is treated specially.
	 */
	private int ranking = -1;
	/**
	 * 网络请求返回 的结果 回调
	 */
	public interface RequestDataCallBack<T> {
		public void disposeData(PageVo<T> pageVo); 
		public void disposeData(List<MovieVo> movies);
	}
	/**
	 * @param activity
	 * @param listview
	 * @param gridView
	 * @param requestDataCallBack
	 */
	public RequestDataByPull(Activity activity, PullToRefreshBase listview,
							 PullToRefreshBase gridView,
			RequestDataCallBack<T> requestDataCallBack) {
		super();
		this.activity = activity;
		this.listview = listview;
		this.gridView = gridView;
		this.requestDataCallBack = requestDataCallBack;
	}
	/**
	 * 請求數據
	 */
	public void RequestData(RequestVo requestVo) {
		// 提交服务器请求数据
		getDataFromServer = new GetDataFromServer();
		// Each call creates a new task because an AsyncTask instance can execute only once; the
		// previous task is not cancelled here.
		getDataFromServer.execute(requestVo);
	}
	/**
	 * 是否取消加载
	 * @return
	 */
	public boolean isCancel() {
		// Returns false before any request; after that it reflects only the most recent task.
		if (getDataFromServer != null) {
			return getDataFromServer.isCancelled();
		}
		return false;
	}
	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}


	/**
	 * 对列表数据
	 */
	public class GetDataFromServer extends AsyncTask<RequestVo, Void, Integer> {
		private PageVo<T>  pageVo;
		private List<MovieVo> movieList;
		private CustomProgressDialog showProgressDialog;
		private boolean isLoading; // 是否进行网络请求

		@Override
		protected Integer doInBackground(RequestVo... params) {
			// onPostExecute reads these result codes: 200 for success, -1 for no network, and 404
			// for any exception thrown by the network check or the post.
			Integer result ;
			try {
				// 有网络
				if (NetUtil.hasNetwork(activity)) {
					if(ranking == 3)
					{
						CommonUtil.log(RequestDataByPull.class ,"params[0]= "+params[0] );
						//获取在线电影数据。
						movieList= (List) NetUtil
								.post(params[0], 15000);
					}else
					{
						pageVo = (PageVo ) NetUtil
								.post(params[0], 15000);
					}
					result = 200;

				}
				// 无网络
				else {
					result = -1;
				}
			} catch (Exception e) {
				result = 404;
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// Set here and cleared in onPostExecute, both on the UI thread. This task's dismiss
			// listener reads it to decide whether to cancel the request.
			isLoading = true;
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					"加载中...");

			// If the dialog is dismissed while loading, the task is cancelled; AsyncTask then runs
			// onCancelled instead of onPostExecute, so no data callback is made.
			showProgressDialog
			.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					if (isLoading) {
						// Cancels the task this dialog belongs to, not a newer one.
						GetDataFromServer.this.cancel(true);

					}
					//listview停止更新
					if(listview != null)
						listview.onRefreshComplete();
					//gridView停止更新
					if(gridView != null)
						gridView.onRefreshComplete();

				}
			});
			
			showProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			isLoading = false;
			// isLoading is cleared first so that the dismiss listener this triggers treats the
			// task as finished and does not cancel it.
			showProgressDialog.dismiss();
			//listview停止更新
			if(listview != null)
				listview.onRefreshComplete();
			//gridView停止更新
			if(gridView != null)
				gridView.onRefreshComplete();
			// 确保请求成功
			switch (result) {
			case -1:
				// 已经断网，弹出提示设置网络的对话框
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
				break;
			case 200:
				if(ranking == 3)
				{
					requestDataCallBack.disposeData(movieList);
				}else
				{
					requestDataCallBack.disposeData(pageVo);
				}
				break;
			case 404:
				// 请求异常
				CommonUtil.showToast(activity,
						"无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
				break;
			}
			super.onPostExecute(result);
		
		}

	}

}
