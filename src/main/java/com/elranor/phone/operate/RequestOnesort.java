/*
 * Fetches the first-level category list (OneSortVo) for the group code stored in SharedPreferences
 * and passes it to a RequestDataByOnesort callback. getOnesort(setting) answers from the list
 * cached on ElranorApplication when that list has entries; otherwise it posts a request through
 * GetOneSortTask. getOnesort(setting, b) always posts. A successful response is stored back in the
 * application cache before the callback runs, so later cached calls reuse it. A progress dialog is
 * shown while the task runs, and the optional grid is told to finish refreshing when the dialog
 * closes.
 */
package com.elranor.phone.operate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.parser.ShopOneSort;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明：请求OneSort操作类
 */
public class RequestOnesort {
	// 获取服务器返回的一级分类数据的异步线程
	private GetOneSortTask getOneSortTask;
	private RequestDataByOnesort requestData;
	private Activity activity;
	private PullToRefreshAdapterViewBase gridView;//GRID对象

	/**
	 * 请求oneSort接口，对Grid数据
	 */
	public interface RequestDataByOnesort {
		public void disposeOnesortDataCallback(ArrayList<OneSortVo> oneSorts);
	}

	/**
	 * 对Grid数据
	 *
	 * @param activity
	 * @param gridView
	 * @param requestData
	 */
	public RequestOnesort(Activity activity,
						  PullToRefreshAdapterViewBase gridView, RequestDataByOnesort requestData) {
		this.activity = activity;
		this.gridView = gridView;
		this.requestData = requestData;
	}

	public RequestDataByOnesort getRequestData() {
		return requestData;
	}

	public void setRequestData(RequestDataByOnesort requestData) {
		this.requestData = requestData;
	}
	/**
	 * 获取oneSort数据，已缓存时直接使用缓存
	 */
	public void getOnesort(SharedPreferences setting) {
		ElranorApplication application = ElranorApplication.getInstance();
		ArrayList<OneSortVo> oneSortVos = application.getOneSortVos();
		// An empty cached list counts as not cached, so an empty server response leads to a new
		// request on every call.
		if (oneSortVos == null || oneSortVos.isEmpty()) {
			requestOneSort(setting);
		} else {
			requestData.disposeOnesortDataCallback(oneSortVos);
		}
	}
	/***
	 * 从服务器重新获取oneSort数据
	 */
	public void getOnesort(SharedPreferences setting, boolean b) {
		// b is not read, and every call goes to the server, ignoring the cache.
		requestOneSort(setting);
	}

	private void requestOneSort(SharedPreferences setting) {
		// 获取oneSort数据
		HashMap<String, String> mapOneSort = new HashMap<String, String>();
		// A missing groupCode preference is sent as an empty string.
		mapOneSort.put("groupCode", setting.getString("groupCode", ""));// 集团ID
		RequestVo reqVo = new RequestVo();
		reqVo.context = activity;
		reqVo.jsonParser = new ShopOneSort();
		reqVo.requestUrl = "OneSort/findOneSorts";
		reqVo.requestDataMap = mapOneSort;
		getOneSortTask = new GetOneSortTask();
		getOneSortTask.execute(reqVo);
	}

	/**
	 * 获取服务器返回的一级分类数据的异步线程
	 */
	class GetOneSortTask extends AsyncTask<RequestVo, Void, Integer> {

		private ArrayList<OneSortVo> oneSorts;
		private CustomProgressDialog showProgressDialog;

		@Override
		protected Integer doInBackground(RequestVo... params) {
			Integer result;
			try {
				// 有网络
				if (NetUtil.hasNetwork(activity)) {
					// A result that is not an ArrayList throws a ClassCastException here, which is
					// reported as 404.
					oneSorts = (ArrayList<OneSortVo>) NetUtil.post(
							params[0], 15000);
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
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					"加载中...");

			showProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// This cancels whatever task getOneSortTask currently holds, which is
							// the most recently started one. When the dismissal comes from
							// onPostExecute, that task's background work has already finished.
							getOneSortTask.cancel(true);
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
			showProgressDialog.dismiss();
			// 确保请求成功
			switch (result) {
			case -1:
				// 已经断网，弹出提示设置网络的对话框
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
				break;
			case 200:
				// A 200 with a null list is shown to the user as a timeout, and nothing is cached
				// or delivered.
				if (oneSorts != null) {
					// The list is cached before the callback, so a callback that calls
					// getOnesort(setting) again gets the cached list instead of starting a new
					// request.
					storeOneSort(oneSorts);
					requestData.disposeOnesortDataCallback(oneSorts);
				} else {
					CommonUtil.showToast(activity, "请求超时，请重试！",
							Toast.LENGTH_SHORT);
				}
				break;
			case 404:
				// 请求异常
				CommonUtil.showToast(activity, "无法连接服务器，请稍后再试",
						Toast.LENGTH_SHORT);
				break;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 存储从服务器获取的一级分类数据
	 * 
	 * @param oneSorts
	 */
	private void storeOneSort(ArrayList<OneSortVo> oneSorts) {
		ElranorApplication application = ElranorApplication.getInstance();
		application.setOneSortVos(oneSorts);
	}


}
