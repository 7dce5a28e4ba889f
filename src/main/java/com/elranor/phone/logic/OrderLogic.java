/*
 * Drives an order screen with two lists: a pull-to-refresh list showing the orders of one of five
 * status tabs, and a drag-sort list where the first two tabs can be reordered, checked and
 * operated on. The constructor builds one request per tab in mapUrl and loads tab 0. Header
 * clicks, pull gestures and edit actions then run GetDataFromServer, FinishTask or OperateTask,
 * whose results flow through disposeData and showDataforScreen into oneList, the list behind the
 * visible adapter. createAdjustListView copies oneList into editList for editing, and adjustOrder
 * copies the edited order back and saves it in SharedPreferences so later loads replay it. Outside
 * onClickAdjust, view switching is left to the host, which is told through UpdateUIByOrder with
 * the int codes below.
 */
package com.elranor.phone.logic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;
import com.elranor.phone.R;
import com.elranor.phone.activity.OrderMoreActivity;
import com.elranor.phone.adapter.OrderListAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.fragment.OrderFragment;
import com.elranor.phone.operate.OperateOrderUrl;
import com.elranor.phone.parser.OrderAdjustParser;
import com.elranor.phone.parser.OrderLookParser;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves one order screen. Its AsyncTasks and listeners are inner classes that share
 * and change these fields, so a field such as reqVo or pageNum set on one path shapes the next
 * request made by any other.
 */
public class OrderLogic {

	private Activity activity;
	private OrderFragment fragment;
	private SharedPreferences settings;
	private boolean isPush;
	private Integer deviceSign;
	private UpdateUIByOrder updateUI;

	/**
	 * Cleared by onClickAdjust while the edit list shows and set again by adjustOrder, so the tab
	 * popup cannot open mid-edit.
	 */
	private boolean canShowHeader = true;
	/**
	 * Current tab, 0 to 4, matching the header rows and the mapUrl keys; only tabs 0 and 1 get an
	 * edit list and a saved ordering.
	 */
	private Integer ORDERSCREEN = 0;
	/**
	 * True only while a FinishTask runs; onClickAdjust and onClickComplete refuse to act while it
	 * is set.
	 */
	private boolean noBack = false;
	/**
	 * Set by a header click so the first response for the new tab replaces oneList instead of
	 * appending to it.
	 */
	protected boolean isChange;
	/**
	 * Once true, requestByPullup does nothing; a pull-down response or a tab switch resets it.
	 */
	protected boolean isLast;
	/**
	 * Per instance, so a pull an earlier screen left unfinished does not reach a new one.
	 */
	protected boolean isPull;
	private boolean hasLoading = false;

	private PullToRefreshListView order_list_show;
	private DragSortListView order_list_edit;
	/**
	 * Saved id orders for tabs 1 and 0, reloaded from SharedPreferences on every
	 * processLogicByPull call and replayed by showDataforScreen.
	 */
	private String[] pauseSplits;
	private String[] waitSplits;
	/**
	 * Backing list of adapter_body, so a change here shows only after notifyDataSetChanged.
	 */
	private List<UserOrderVo> oneList;
	private OrderListAdapter adapter_body;
	/**
	 * Rows checked in the edit list; delete, pause and restart act on these.
	 */
	private List<UserOrderVo> userOperateList;
	private GetDataFromServer getDataFromServer;

	/**
	 * pageNum is the next page to ask for; pageNo is the page last requested, then overwritten
	 * with the page number the server returns.
	 */
	private Integer totalPage = 0;
	private Integer pageSize = 20;
	private Integer pageNum = 0;
	private Integer pageNo;
	/**
	 * Shared between a GetDataFromServer task and its dialog's dismiss listener to tell a normal
	 * finish from a user dismissal.
	 */
	private boolean isDataLoaded = false;
	private RequestVo reqVo;
	/**
	 * One request per tab, keyed by the tab index as a string, "0" to "4".
	 */
	private HashMap<String, RequestVo> mapUrl;
	/**
	 * Codes passed to UpdateUIByOrder.updateUI; each name gives the method and branch that sends
	 * it, and the host decides what each code shows.
	 */
	public static final int disposeData_ORDERSCREEN_0 = 1;
	public static final int disposeData_list_VISIBLE = 0;
	public static final int disposeData_list_INVISIBLE = 2;
	public static final int disposeData_ORDERSCREEN_0_userOrderDtos_0 = 3;
	public static final int disposeData_ORDERSCREEN_0_userOrderDtos_1 = 4;
	public static final int adjustOrder_else = 5;
	public static final int adjustOrder_ORDERSCREEN_0_count2_0 = 6;
	public static final int adjustOrder_ORDERSCREEN_0_count2_1 = 7;
	public static final int OrderHeaderAdapter_position_0 = 8;
	public static final int OrderHeaderAdapter_position_1 = 9;
	public static final int MyAdapter_isChecked_size_0 = 10;
	public static final int MyAdapter_isChecked_size_1 = 11;
	public static final int MyAdapter_noChecked_size_0 = 12;
	public static final int MyAdapter_noChecked_size_1 = 13;
	public static final int createAdjustListView_order_list_edit = 14;
	public static final int OperateTask_onPostExecute = 15;

	/**
	 * Per instance, so a new screen starts on tab 0 as its ORDERSCREEN does.
	 */
	public int tag = 0; // 列表头部标记
	private OrderHeaderAdapter adapter_head;

	/**
	 * Copy of oneList behind MyAdapter; drags, removals and successful operations change it before
	 * adjustOrder copies it back.
	 */
	private List<UserOrderVo> editList;
	private MyAdapter adapter;
	/**
	 * Items removed by successful operations during the current edit session; made fresh by
	 * onClickAdjust and appended to newIds by onClickComplete.
	 */
	private ArrayList<UserOrderVo> operateList;

	/**
	 * Implemented by the host to switch views; each call passes one of the int codes declared
	 * above.
	 */
	public interface UpdateUIByOrder {
		public void updateUI(int whichUi);
	}

	public OrderLogic(Activity activity, OrderFragment fragment,
			boolean isPush, SharedPreferences setting,
			PullToRefreshListView pandorayList,
			DragSortListView pandorayListEdit, UpdateUIByOrder up) {

		updateUI = up;
		this.activity = activity;
		settings = setting;
		this.fragment = fragment;
		order_list_show = pandorayList;
		order_list_edit = pandorayListEdit;
		this.isPush = isPush;
		deviceSign = ElranorApplication.getInstance().getDeviceSign();
		// isPull and isLoadMore are still false here, so this call only loads the saved orderings
		// into waitSplits and pauseSplits and leaves reqVo, not yet built, alone.
		processLogicByPull();
		oneList = new ArrayList<UserOrderVo>();

		adapter_body = new OrderListAdapter(activity, oneList, false);
		pandorayList.setAdapter(adapter_body);

		ArrayList<String> headList = new ArrayList<String>();
		headList.add("等待接收");
		headList.add("暂停接收");
		headList.add("完成接收");
		headList.add("取消接收");
		headList.add("接收出错");
		userOperateList = new ArrayList<>();
		// Gives pageNo 0 and leaves pageNum at 1, the page a later pull-up asks for.
		pageNo = pageNum++;
		totalPage = 0;
		pageSize = 20;

		// 初始化 mapUrl
		mapUrl = new HashMap<String, RequestVo>();
		// Tabs 2 to 4 share this one map, so a pageNo written through any of their requests is
		// seen by the other two.
		HashMap<String, String> map = new HashMap<>();

		map.put("pageNo", "" + this.pageNo);
		map.put("totalPage", "" + totalPage);
		map.put("userSystemId", settings.getString("systemId", ""));
		map.put("pageSize", "" + this.pageSize);

		OrderLookParser orderLookParser = new OrderLookParser(
				activity, new Handler(), deviceSign);

		reqVo = new RequestVo();
		reqVo.requestDataMap = map;
		reqVo.context = activity;
		reqVo.requestUrl = OperateOrderUrl.getRequestUrl(isPush,
				ORDERSCREEN_2, reqVo);
		reqVo.jsonParser = orderLookParser;
		mapUrl.put("2", reqVo);

		reqVo = new RequestVo();
		reqVo.requestDataMap = map;
		reqVo.context = activity;
		reqVo.requestUrl = OperateOrderUrl.getRequestUrl(isPush,
				ORDERSCREEN_3, reqVo);
		reqVo.jsonParser = orderLookParser;
		mapUrl.put("3", reqVo);

		reqVo = new RequestVo();
		reqVo.requestDataMap = map;
		reqVo.context = activity;
		reqVo.requestUrl = OperateOrderUrl.getRequestUrl(isPush,
				ORDERSCREEN_4, reqVo);
		reqVo.jsonParser = orderLookParser;
		mapUrl.put("4", reqVo);

		// 一次性取200条数据
		HashMap<String, String> mapAllPages = new HashMap<>();
		mapAllPages.put("pageNo", "" + this.pageNo);
		mapAllPages.put("totalPage", "" + totalPage);
		mapAllPages.put("userSystemId", settings.getString("systemId", ""));
		mapAllPages.put("pageSize", "200");
		reqVo = new RequestVo();
		// 修改 请求分页数据
		mapAllPages.put("pageSize", "200");
		reqVo.requestDataMap = mapAllPages;
		reqVo.context = activity;
		reqVo.requestUrl = OperateOrderUrl.getRequestUrl(isPush,
				ORDERSCREEN_1, reqVo);
		reqVo.jsonParser = orderLookParser;
		mapUrl.put("1", reqVo);

		reqVo = new RequestVo();
		reqVo.requestDataMap = mapAllPages;
		reqVo.context = activity;
		reqVo.requestUrl = OperateOrderUrl.getRequestUrl(isPush,
				ORDERSCREEN_0, reqVo);
		reqVo.jsonParser = orderLookParser;
		mapUrl.put("0", reqVo);

		// reqVo ends as the tab 0 request, so the first load shows tab 0, matching ORDERSCREEN and
		// tag.
		getDataFromServer = new GetDataFromServer();
		getDataFromServer.execute(reqVo);

	}

	/**
	 * Restarts the current tab from page 0: pageNum is reset first so processLogicByPull requests
	 * page 0, and disposeData, seeing isPull, clears oneList before adding the result.
	 */
	public void requestByPullDown() {
		isPull = true;
		pageNum = 0;
		processLogicByPull();
	}

	/**
	 * Loads a next page only for tabs 2 to 4 and only while isLast is false.
	 */
	public void requestByPullup() {
		if (!isLast && ORDERSCREEN > 1) {
			isLoadMore = true;
			isPull = false;
			processLogicByPull();
		}
	}

	protected Integer totalResult;
	private static final int ORDERSCREEN_0 = 0;
	private static final int ORDERSCREEN_1 = 1;
	private static final int ORDERSCREEN_2 = 2;
	private static final int ORDERSCREEN_3 = 3;
	private static final int ORDERSCREEN_4 = 4;

	/**
	 * 点击完成，保存上一次的排序列表
	 * 
	 */

	private void storeUserAdjust(StringBuffer bf, int orderScreen) {
		// Saves the dash-joined id order of tab 0 or tab 1 under its own key and ignores other
		// tabs; commit writes synchronously, so the next processLogicByPull reads the new order.
		if (orderScreen == ORDERSCREEN_0) {

			SharedPreferences.Editor editor = settings.edit();
			editor.putString("order-main-wate", bf.toString());
			editor.commit();
		} else if (orderScreen == ORDERSCREEN_1) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("order-main-pause", bf.toString());
			editor.commit();
		}
	}

	protected boolean isLoadMore;

	/**
	 * 读取本地排序，下拉刷新或上拉加载时请求数据
	 */
	private void processLogicByPull() {

		// Both saved orders are reloaded on each call, so an order stored by adjustOrder applies
		// to the next load.
		String waitOrder = settings.getString("order-main-wate", "");
		String pauseOrder = settings.getString("order-main-pause", "");

		pauseSplits = pauseOrder.split("-");
		waitSplits = waitOrder.split("-");

		if (isPull) {
			pageNo = pageNum++;
			// 修改分页数据
			reqVo.requestDataMap.put("pageNo", "" + pageNo);
			getDataFromServer = new GetDataFromServer();
			getDataFromServer.execute(reqVo);

		} else if (isLoadMore) {
			// If the previous load was cancelled by dismissing its dialog, its page is asked for
			// again instead of skipped. Example: after page 1 was requested pageNum is 2; with
			// that task cancelled, pageNum - 1 requests page 1 again without advancing pageNum.
			if (getDataFromServer != null && getDataFromServer.isCancelled()) {
				pageNo = pageNum - 1;

			} else {
				pageNo = pageNum++;

			}
			// 修改分页数据
			reqVo.requestDataMap.put("pageNo", "" + pageNo);
			getDataFromServer = new GetDataFromServer();
			getDataFromServer.execute(reqVo);
			isLoadMore = false;
		}
	}

	/**
	 * 数据的封装
	 */
	private void disposeData(PageVo<UserOrderVo> pageData) {

		// Shows the list before any branch, even when pageData is null.
		updateUI.updateUI(disposeData_list_VISIBLE);
		// A null pageData leaves the list unchanged; the timeout toast is skipped only when the
		// activity is finishing.
		if (pageData == null && !activity.isFinishing()) {
			CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_SHORT);
		} else {
			if (pageData == null) {
				return;
			}
			// A pull-down replaces rather than appends: the list is cleared and isLast reset
			// before the new rows are added.
			if (isPull) {
				oneList.clear();
				isLast = false;
				isPull = false;
			}
			totalPage = pageData.getTotalPage();
			totalResult = pageData.getTotalResult();
			// pageNo now takes the server's page number, which decides the empty-first-page test
			// below.
			pageNo = pageData.getPageNo();
			List<UserOrderVo> userOrderDtos = pageData.getPageItems();
			int size = userOrderDtos.size();
			// Empty first page: tab 0 is left to the host (code 1), while other tabs toast, clear
			// the list and hide it (code 2); in both cases paging stops.
			if (size == 0 && this.pageNo == 0) {

				if (ORDERSCREEN == ORDERSCREEN_0) {
					updateUI.updateUI(disposeData_ORDERSCREEN_0);

				} else {
					switch (ORDERSCREEN) {
					case ORDERSCREEN_1:
						CommonUtil.showToast(activity, "暂无暂停记录！",
								Toast.LENGTH_SHORT);
						break;
					case ORDERSCREEN_2:
						CommonUtil.showToast(activity, "暂无完成记录！",
								Toast.LENGTH_SHORT);
						break;
					case ORDERSCREEN_3:
						CommonUtil.showToast(activity, "暂无取消记录！",
								Toast.LENGTH_SHORT);
						break;
					case ORDERSCREEN_4:
						CommonUtil.showToast(activity, "暂无错误记录！",
								Toast.LENGTH_SHORT);
						break;
					}
					oneList.clear();
					adapter_body.notifyDataSetChanged();
					updateUI.updateUI(disposeData_list_INVISIBLE);
				}
				isLast = true;
			} else if (userOrderDtos.size() == 0 && this.pageNo != 0) {

				// 提示数据到底了
				CommonUtil.showToast(activity, "已经是最后一页了！",
						Toast.LENGTH_SHORT);
				isLast = true;
			} else {

				// Rows are never empty in this branch, so tab 0 always sends code 3 and every
				// other tab code 4.
				if (ORDERSCREEN == ORDERSCREEN_0 && !(userOrderDtos.size() == 0)) {
					updateUI.updateUI(disposeData_ORDERSCREEN_0_userOrderDtos_0);
				} else {
					updateUI.updateUI(disposeData_ORDERSCREEN_0_userOrderDtos_1);
				}

				// After a tab switch the old tab's rows are dropped before the new tab's first
				// page is added.
				if (isChange) {
					oneList.clear();
					showDataforScreen(userOrderDtos);
					isChange = false;
				} else {
					showDataforScreen(userOrderDtos);
				}

				// Rebuilds the edit list from the updated oneList so both lists hold the same
				// rows.
				createAdjustListView();
			}
		}
	}

	/**
	 * Commits the edit list: its order replaces oneList, is saved as dash-joined ids (ids a, b, c
	 * become "a-b-c") for tab 0 or 1, and the edit list is rebuilt from the result. It needs
	 * adapter, which createAdjustListView creates.
	 */
	public void adjustOrder() {
		canShowHeader = true;
		isPull = false;
		oneList.clear();
		StringBuffer bf = new StringBuffer();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			oneList.add(adapter.getItem(i));
			if (i == 0) {
				bf.append(adapter.getItem(i).getId());
			} else {
				bf.append("-" + adapter.getItem(i).getId());
			}
		}
		storeUserAdjust(bf, ORDERSCREEN);
		adapter_body.notifyDataSetChanged();

		int listCount = adapter_body.getCount();
		// Tab 0 tells the host whether the committed list is empty (code 6) or not (code 7); an
		// empty tab 1 only toasts, and every other case sends code 5.
		if (ORDERSCREEN == ORDERSCREEN_0 && listCount == 0) {

			updateUI.updateUI(adjustOrder_ORDERSCREEN_0_count2_0);
		} else if (ORDERSCREEN == ORDERSCREEN_0 && listCount != 0) {

			updateUI.updateUI(adjustOrder_ORDERSCREEN_0_count2_1);
		} else if (ORDERSCREEN == ORDERSCREEN_1 && listCount == 0) {

			CommonUtil.showToast(activity, "暂无暂停节目", Toast.LENGTH_SHORT);
		} else {
			updateUI.updateUI(adjustOrder_else);
		}

		userOperateList.clear();
		createAdjustListView();
	}

	/**
	 * 显示不同标签的列表
	 * 
	 * @param userOrderDtos
	 */
	private void showDataforScreen(List<UserOrderVo> userOrderDtos) {
		// Tabs 0 and 1 place rows by the saved ids first, then the rest in server order, then move
		// the first row whose downStatus is "2" to the top. Example: saved "b-a" and page [a, b,
		// c] give [b, a], then [b, a, c]; if c has status "2" the result is [c, b, a].
		if (ORDERSCREEN == ORDERSCREEN_0) {

			// 第一步，已经排序的列表处理
			int length = waitSplits.length;
			for (int in = 0; in < length; in++) {
				for (int j = 0; j < userOrderDtos.size(); j++) {
					// Each saved id takes the first matching row and removes it from the page, so
					// the second step sees only rows not yet placed.
					if (waitSplits[in].equals(userOrderDtos.get(j).getId())) {
						oneList.add(userOrderDtos.get(j));
						userOrderDtos.remove(j);
						break;
					}
				}
			}

			// 第二部，未排序的列表处理
			int size = userOrderDtos.size();
			for (int i = 0; i < size; i++) {
				oneList.add(userOrderDtos.get(i));
			}

			int size2 = oneList.size();
			// Only the first "2" row is moved; the loop breaks at once, so indices shifted by the
			// remove are never used.
			for (int i = 0; i < size2; i++) {
				if ("2".equals(oneList.get(i).getDownStatus())) {
					UserOrderVo userOrderVo = oneList.get(i);
					hasLoading = true;
					oneList.remove(i);
					oneList.add(0, userOrderVo);
					break;
				}
			}
		} else if (ORDERSCREEN == ORDERSCREEN_1) {
			// 第一步，已经排序的列表处理
			int length = pauseSplits.length;
			for (int i = 0; i < length; i++) {
				int size = userOrderDtos.size();
				for (int j = 0; j < size; j++) {
					if (pauseSplits[i].equals(userOrderDtos.get(j).getId())) {
						oneList.add(userOrderDtos.get(j));
						userOrderDtos.remove(j);
						break;
					}
				}
			}
			// 第二部，未排序的列表处理
			int size = userOrderDtos.size();
			for (int i = 0; i < size; i++) {
				oneList.add(userOrderDtos.get(i));
			}

			int size2 = oneList.size();
			for (int i = 0; i < size2; i++) {
				if ("2".equals(oneList.get(i).getDownStatus())) {
					UserOrderVo userOrderVo = oneList.get(i);
					hasLoading = true;
					oneList.remove(i);
					oneList.add(0, userOrderVo);
					break;
				}
			}
		} else {
			// Other tabs keep server order except that each "2" row goes to index 0, so several
			// end up reversed: [x(2), y, z(2)] becomes [z, x, y].
			int size = userOrderDtos.size();
			for (int i = 0; i < size; i++) {
				if ("2".equals(userOrderDtos.get(i).getDownStatus())) {
					hasLoading = true;
					oneList.add(0, userOrderDtos.get(i));
				} else {
					oneList.add(userOrderDtos.get(i));
				}

			}
		}

		adapter_body.notifyDataSetChanged();
		// 如果加载完一页小于设置的 分页pageSize， 则为最后一页了
		if (oneList.size() < 20) {
			isLast = true;
		}
	}

	/**
	 * Loads one page: doInBackground only stores pageData and returns a status, and onPostExecute
	 * passes a 200 result to disposeData on the main thread.
	 */
	class GetDataFromServer extends AsyncTask<RequestVo, Void, Integer> {

		private CustomProgressDialog showProgressDialog;
		private PageVo<UserOrderVo> pageData;

		/**
		 * Returns -1 without network, 404 if the network check or the post throws, and 200
		 * otherwise, even when the post gave null, which disposeData then handles.
		 */
		@Override
		protected Integer doInBackground(RequestVo... reqVo) {

			try {

				if (NetUtil.hasNetwork(activity)) {

					try {
						pageData = (PageVo<UserOrderVo>) NetUtil.post(reqVo[0],
								6000);

					} catch (Exception e) {
						return 404;
					}

					return 200;
				} else {
					return -1;
				}
			} catch (Exception e) {
				return 404;
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog appears before the request starts, and its dismissal is the only place
			// this class cancels a load.
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					"加载中...");

			showProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {

							// isDataLoaded is false here only if the dialog closed before
							// onPostExecute. The task is then cancelled, AsyncTask skips
							// onPostExecute, and no data is shown.
							if (!isDataLoaded) {
								// Cancels whatever getDataFromServer points to, which is this task
								// unless a newer one has started since.
								getDataFromServer.cancel(true);
							}
							fragment.releaseList();
							// Reset so the next task starts from false and an early dismissal of
							// its dialog is again seen as a cancel.
							isDataLoaded = false;
						}
					});
			showProgressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// This must be set before dismiss(). The dismiss listener cancels the task whenever
			// isDataLoaded is still false, which should only happen when the dialog closes during
			// loading.
			isDataLoaded = true;
			showProgressDialog.dismiss();
			fragment.releaseList();
			// -1 shows the no-network dialog, 200 shows the page and 404 a toast; doInBackground
			// returns no other value.
			switch (result) {
			case -1:

				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
				break;
			case 200:
				// 当数据请求成功是，显示界面数据
				disposeData(pageData);

				break;
			case 404:
				CommonUtil.showToast(activity, "无法连接服务器，请稍后再试",
						Toast.LENGTH_LONG);
				break;
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Rows of the tab popup. Clicking another tab resets paging, clears the visible list, points
	 * reqVo at that tab's request and starts a fresh load; clicking the current tab only closes
	 * the popup.
	 */
	class OrderHeaderAdapter extends BaseAdapter {

		private Activity activity;
		private List<String> vo;
		private TextView textV;
		private PopupWindow p;

		public OrderHeaderAdapter(Activity activity, List<String> vo,
				TextView textV, PopupWindow p) {
			this.activity = activity;
			this.vo = vo;
			this.textV = textV;
			this.p = p;
		}

		@Override
		public int getCount() {
			return vo.size();
		}

		@Override
		public Object getItem(int position) {
			return vo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, so no background or selection carries over from
			// a recycled view.
			TextView view = (TextView) LayoutInflater.from(activity).inflate(
					R.layout.item_order_headers, parent, false);
			view.setText(vo.get(position));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tag == position) {
						p.dismiss();
					} else {
						p.dismiss();
						tag = position;
						// Tabs 0 and 1 are the reorderable ones, so the host gets code 8 for them
						// and code 9 for the rest.
						if (position <= 1) {
							updateUI.updateUI(OrderHeaderAdapter_position_0);
						} else {
							updateUI.updateUI(OrderHeaderAdapter_position_1);
						}
						textV.setText(vo.get(position));
						// Together with pageNo = pageNum++ below, this requests page 0 and leaves
						// pageNum at 1, as in the constructor.
						pageNum = 0;
						isLast = false;
						oneList.clear();
						adapter_body.notifyDataSetChanged();
						ORDERSCREEN = position;
						isChange = true;
						// mapUrl keys are the tab index as a string, so position 3 selects the
						// request stored under "3".
						reqVo = mapUrl.get(position + "");

						pageNo = pageNum++;
						reqVo.requestDataMap.put("pageNo", pageNo + "");

						// Because tabs share request maps, these puts also change the stored
						// pageNo and totalPage of sibling requests.
						reqVo.requestDataMap.put("totalPage", "0");

						if (position <= 1) {
							getDataFromServer = new GetDataFromServer();

							getDataFromServer.execute(reqVo);
						} else {
							getDataFromServer = new GetDataFromServer();
							getDataFromServer.execute(reqVo);
						}
					}
				}
			});

			// 动态设置背景
			int pxH = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 45, activity.getResources()
							.getDisplayMetrics());
			// Both sizes are dp converted to pixels by screen density; only the first row gets the
			// 45 dp height, and every row gets 8 dp of bottom padding.
			int paddingPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources()
							.getDisplayMetrics());
			view.setPadding(0, 0, 0, paddingPx);
			// Top, bottom and middle rows get matching drawables, in the selected style when the
			// row is the current tab; an unselected middle row keeps the layout's own background.
			if (position == 0) {
				if (tag == position) {
					view.setBackgroundResource(R.drawable.shop_nav_drop_top_select);
				} else {
					view.setBackgroundResource(R.drawable.onesort_head_background_selecter);
				}
				view.setLayoutParams(new AbsListView.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, pxH));
			} else if (position == vo.size() - 1) {
				if (tag == position) {
					view.setBackgroundResource(R.drawable.shop_nav_drop_select);
				} else {
					view.setBackgroundResource(R.drawable.onesort_bottom_background_selecter);
				}
			} else {
				if (tag == position) {
					view.setBackgroundResource(R.drawable.shop_nav_drop_middle_select);
				}
			}
			view.getBackground().setAlpha(210);
			return view;
		}
	}

	/**
	 * 根据当前列表数据，展示列表编辑
	 */
	public void createAdjustListView() {
		if (ORDERSCREEN <= 1) {
			// The edit list works on a copy (editList), so dragging and removing rows leaves oneList
			// untouched until adjustOrder copies the result back.
			int size = oneList.size();
			ArrayList<UserOrderVo> copy = new ArrayList<>();
			for (int i = 0; i < size; i++) {
				copy.add(oneList.get(i));
			}
			this.editList = copy;
			// MyAdapter's constructor reads the editList field, so editList must be assigned
			// before this line.
			adapter = new MyAdapter();

			// The host gets code 14 before the new adapter and listeners are attached.
			updateUI.updateUI(createAdjustListView_order_list_edit);

			order_list_edit.setAdapter(adapter);
			// onDrop and onRemove read adapter when they run, so they act on the adapter just
			// created.
			order_list_edit.setDropListener(onDrop);
			order_list_edit.setRemoveListener(onRemove);
		} else {
			// Screens above 1 have no edit list. This clears the list built by an earlier screen 0
			// or 1 load, if one was built.
			if (adapter != null) {
				editList.clear();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Opens the tab list under the header, as wide as the header row, unless edit mode has cleared
	 * canShowHeader. A fresh OrderHeaderAdapter is made each time, and the highlighted row comes
	 * from the shared tag field.
	 */
	public void onClickShowHeaderPopW(RelativeLayout order_head_text_rel,
			TextView order_header_text) {
		if (canShowHeader) {
			ArrayList<String> headList = new ArrayList<String>();
			headList.add("等待接收");
			headList.add("暂停接收");
			headList.add("完成接收");
			headList.add("取消接收");
			headList.add("接收出错");
			ListView listView = new ListView(activity);
			listView.setDividerHeight(0);
			listView.setCacheColorHint(0);
			PopupWindow p = new PopupWindow(listView,
					order_head_text_rel.getWidth(),
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
			p.setAnimationStyle(R.style.PopupAnimation_shop);
			p.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
			p.showAsDropDown(order_head_text_rel, 0, -5);
			adapter_head = new OrderHeaderAdapter(activity, headList,
					order_header_text, p);
			listView.setAdapter(adapter_head);
		}

	}

	/**
	 * Enters edit mode once no FinishTask is running and oneList has rows, swapping the show and
	 * edit lists and the two bottom bars directly rather than through UpdateUIByOrder.
	 */
	public void onClickAdjust(ImageView order_bottom_help,
			ImageView order_header_complete, ImageView order_bottom_pasue,
			ImageView order_header_adjust, ImageView shop_head_text_img,
			FrameLayout order_bottom_edit, View fragment_bottom) {

		if (noBack) {
			CommonUtil.showToast(activity, "正在返回数据，请等待！", Toast.LENGTH_SHORT);
		} else if (oneList == null) {
			CommonUtil.showToast(activity, "暂无数据，请刷新！", Toast.LENGTH_SHORT);
		} else if (oneList != null && oneList.size() == 0) {
			CommonUtil.showToast(activity, "没有内容，还不能编辑！",
					Toast.LENGTH_LONG);
		} else {
			// A fresh operateList starts each edit session, so items removed in an earlier session
			// are not sent again by onClickComplete.
			operateList = new ArrayList<UserOrderVo>();
			canShowHeader = false;
			// Tab 1 offers restart (order_bottom_help) instead of pause; tab 0 the reverse.
			if (ORDERSCREEN == ORDERSCREEN_1) {
				order_bottom_help.setVisibility(View.VISIBLE);
				order_bottom_pasue.setVisibility(View.GONE);
			} else if (ORDERSCREEN == ORDERSCREEN_0) {
				order_bottom_help.setVisibility(View.GONE);
				order_bottom_pasue.setVisibility(View.VISIBLE);
			}

			order_header_adjust.setVisibility(View.INVISIBLE);
			order_header_complete.setVisibility(View.VISIBLE);

			shop_head_text_img.setVisibility(View.INVISIBLE);

			order_list_edit.setVisibility(View.VISIBLE);
			order_list_show.setVisibility(View.INVISIBLE);

			order_bottom_edit.setVisibility(View.VISIBLE);
			fragment_bottom.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Finishes edit mode. If the edit list is empty or its rows match oneList's by contentId
	 * position by position, the change stays local through adjustOrder; otherwise the old and new
	 * id orders go to the server and adjustOrder runs only after FinishTask reports success. Needs
	 * adapter from createAdjustListView and operateList from onClickAdjust.
	 */
	public void onClickComplete() {
		if (noBack) {
			CommonUtil.showToast(activity, "正在返回数据，请等待！", Toast.LENGTH_SHORT);
		} else {

			int count = adapter.getCount();
			if (count != 0) {
				boolean isReturn = true;
				for (int i = 0; i < count; i++) {

					if (!adapter.getItem(i).getContentId()
							.equals(oneList.get(i).getContentId())) {
						isReturn = false;
						break;
					}
				}
				if (isReturn) {
					adjustOrder();
					return;
				}
			} else {
				adjustOrder();
				return;
			}

			// 排序发送数据给后台
			RequestVo reqVoOperate = new RequestVo();
			reqVoOperate.context = activity;
			reqVoOperate.jsonParser = new OrderAdjustParser(activity,
					new Handler(), deviceSign);

			StringBuffer bfaAdju = new StringBuffer();
			HashMap<String, String> map_adjust = new HashMap<>();
			map_adjust
					.put("userSystemId", settings.getString("systemId", ""));
			int size = oneList.size();
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					bfaAdju.append(oneList.get(i).getId());
				} else {
					bfaAdju.append("-").append(oneList.get(i).getId());
				}
			}
			// oldIds is oneList's order before the edit, joined with dashes.
			map_adjust.put("oldIds", bfaAdju.toString());

			bfaAdju = new StringBuffer();
			if (count == 0) {
				bfaAdju.append("");

			} else {
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						bfaAdju.append(adapter.getItem(i).getId());
					} else {
						bfaAdju.append("-").append(adapter.getItem(i).getId());
					}
				}
			}
			// Items removed by operations this session follow the edited order. Example: oneList
			// [1, 2], edit list [2, 1] and operateList [3] give oldIds "1-2" and newIds "2-1-3".
			int size2 = operateList.size();
			for (int i = 0; i < size2; i++) {

				if ("".equals(bfaAdju.toString().trim()) && i == 0) {
					bfaAdju.append(operateList.get(i).getId());
				} else {
					bfaAdju.append("-").append(operateList.get(i).getId());
				}
			}

			CommonUtil.log(OrderFragment.class, "&newIds=" + bfaAdju);
			map_adjust.put("newIds", bfaAdju.toString());

			reqVoOperate.requestUrl = OperateOrderUrl
					.getUrlByOrderComplete(isPush);

			reqVoOperate.requestDataMap = map_adjust;

			new FinishTask().execute(reqVoOperate);
		}

	}

	/**
	 * Sends the reorder request. noBack stays true from onPreExecute to onPostExecute, blocking
	 * onClickAdjust and onClickComplete; a null result, from no network or an exception, shows a
	 * timeout toast and leaves edit mode open.
	 */
	public class FinishTask extends AsyncTask<RequestVo, Void, StatusCode> {

		private StatusCode object = null;
		private CustomProgressDialog showProgressDialog;

		@Override
		protected StatusCode doInBackground(RequestVo... reqVo) {
			if (NetUtil.hasNetwork(activity)) {

				try {
					// Passes 8000 as the timeout, against 6000 for page loads and operations.
					object = (StatusCode) NetUtil.post(reqVo[0], 8000);
				} catch (Exception e) {
					return null;
				}
			}
			return object;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					"加载中...");

			showProgressDialog.show();
			noBack = true;
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(StatusCode result) {
			showProgressDialog.dismiss();
			noBack = false;
			if (result == null) {
				CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_LONG);
			} else {
				// Only a successful reply commits the order locally; a refusal shows the server's
				// message and keeps the edit list as it is.
				if (result.isSuccess()) {
					adjustOrder();
				} else {
					CommonUtil.showToast(activity, result.getMsg(),
							Toast.LENGTH_SHORT);
				}

				super.onPostExecute(result);
			}
		}
	}

	// 点击节目进入详情页
	public void onItemClickAction(UserOrderVo item) {
		// Only items whose contentId is exactly 16 characters open the detail screen, so
		// substring(0, 16) passes the whole id. The ORDERSCREEN extra is added only for tabs 0 and
		// 1; other tabs start the activity without it.
		if (item.getContentId().length() == 16) {
			Intent intent = new Intent();
			intent.setClass(activity, OrderMoreActivity.class);
			intent.putExtra("movieName", item.getName());
			intent.putExtra("subContentId",
					item.getContentId().substring(0, 16));
			intent.putExtra("orderStatus", item.getOrderStatus());
			intent.putExtra("downStatus", item.getDownStatus());
			if (ORDERSCREEN == ORDERSCREEN_1) {
				intent.putExtra("ORDERSCREEN", ORDERSCREEN_1);
			} else if (ORDERSCREEN == ORDERSCREEN_0) {
				intent.putExtra("ORDERSCREEN", ORDERSCREEN_0);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
		}
	}

	/**
	 * Backs the drag-sort list with editList; since ArrayAdapter keeps the list it is given,
	 * remove and insert here change editList itself.
	 */
	public class MyAdapter extends ArrayAdapter<UserOrderVo> {
		private LayoutInflater inflater = activity.getLayoutInflater();

		MyAdapter() {
			super(activity, R.layout.list_item_checkable, editList);
		}

		public ArrayList<UserOrderVo> getList() {
			return (ArrayList<UserOrderVo>) editList;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = null;
			// row is always null here, so every call inflates a new row and the red text or hidden
			// handle set below never reaches another position.
			if (row == null) {
				row = inflater.inflate(R.layout.list_item_checkable, parent,
						false);
			}

			final CheckedTextView label = (CheckedTextView) row
					.findViewById(R.id.text);
			ImageView drag_handle = (ImageView) row
					.findViewById(R.id.drag_handle);

			// A downloading row ("2") at the top gets no drag handle and red text, and onDrop
			// refuses drops onto position 0 while it is there.
			if (position == 0
					&& "2".equals(editList.get(position).getDownStatus())) {
				drag_handle.setVisibility(View.GONE);
				label.setTextColor(Color.RED);
			}
			label.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Toggles the row in userOperateList and tells the host whether checked rows
					// remain: code 10 or 11 after unchecking, 12 or 13 after checking. Right after
					// an add the list cannot be empty, so checking always sends 13.
					if (label.isChecked()) {

						userOperateList.remove(editList.get(position));

						label.setChecked(false);
						if (userOperateList.size() == 0) {
							updateUI.updateUI(MyAdapter_isChecked_size_0);
						} else {
							updateUI.updateUI(MyAdapter_isChecked_size_1);
						}
					} else {
						label.setChecked(true);
						userOperateList.add(editList.get(position));

						if (userOperateList.size() == 0) {

							updateUI.updateUI(MyAdapter_noChecked_size_0);
						} else {

							updateUI.updateUI(MyAdapter_noChecked_size_1);
						}
					}
				}
			});
			int size = editList.size();
			// Each pass sets the same state from userOperateList, so a rebuilt row shows its
			// earlier check.
			for (int i = 0; i < size; i++) {
				if (userOperateList.contains(editList.get(position))) {

					label.setChecked(true);

				} else {

					label.setChecked(false);
				}

			}

			label.setText(editList.get(position).getName());

			return (row);
		}
	}

	// 移动某一个节目
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		// Moves a row by removing it and inserting it at the target index, each step refreshing
		// the list. Example: [a, b, c] with from 0 and to 2 becomes [b, c], then [b, c, a]. A drop
		// onto position 0 is refused while the top row is downloading, so that row stays first.
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				UserOrderVo item = adapter.getItem(from);
				if (to == 0
						&& "2".equals(adapter.getItem(0).getDownStatus())) {

					CommonUtil.showToast(activity, "正在下载的节目不支持调整顺序！",
							Toast.LENGTH_SHORT);
				} else {
					adapter.remove(item);
					adapter.insert(item, to);
				}

			}
		}
	};
	// 移除某一个节目
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		// Drops the row from editList only; nothing goes to the server and the row is not added to
		// operateList, so it is simply absent from any newIds onClickComplete builds afterwards.
		@Override
		public void remove(int which) {

			UserOrderVo item = adapter.getItem(which);
			adapter.remove(item);

		}
	};

	/**
	 * 操作节目：删除、暂停或重新接收节目
	 * 
	 * @param viewId
	 */
	public void onClickOperate(int viewId) {
		// Picks the delete, pause or restart URL from the tapped button; all three act on the
		// checked rows, and any other id does nothing.
		String url = null;
		switch (viewId) {
		case R.id.order_bottom_delete:
			url = OperateOrderUrl.getUrlByOrderDelete(isPush);
			operateOrderAction(userOperateList, url);

			break;
		case R.id.order_bottom_pasue:
			url = OperateOrderUrl.getUrlByOrderPause(isPush);
			operateOrderAction(userOperateList, url);

			break;
		case R.id.order_bottom_help:
			url = OperateOrderUrl.getUrlByOrderRestart(isPush);
			operateOrderAction(userOperateList, url);
			break;
		}
	}

	/**
	 * 执行操作节目
	 * 
	 * @param selectedList
	 * @param url
	 */
	private void operateOrderAction(List<UserOrderVo> selectedList,
			String url) {
		// Nothing happens when no row is checked. Ids become repeated query parameters, so base
		// URL U with ids 5 and 7 becomes "U?ids=5&ids=7", which assumes the base URL has no query
		// string of its own.
		int count = selectedList.size();
		if (count != 0) {

			RequestVo reqVoOperate = new RequestVo();
			reqVoOperate.context = activity;
			reqVoOperate.jsonParser = new OrderAdjustParser(activity,
					new Handler(), deviceSign);

			for (int i = 0; i < count; i++) {

				if ("2".equals(selectedList.get(i).getDownStatus())) {
					hasLoading = true;
				}
				if (i == 0) {
					url = url.concat("?ids=" + selectedList.get(i).getId());
				} else {
					url = url.concat("&ids=" + selectedList.get(i).getId());
				}

			}
			reqVoOperate.requestUrl = url;
			new OperateTask().execute(reqVoOperate);

		}
	}

	/**
	 * Runs one delete, pause or restart as a GET with a 6000 timeout. On success the checked rows
	 * move into operateList and leave both oneList and editList, so they vanish from the edit list
	 * at once and are appended to newIds later by onClickComplete.
	 */
	public class OperateTask extends AsyncTask<RequestVo, Void, StatusCode> {

		private CustomProgressDialog showProgressDialog;

		@Override
		protected StatusCode doInBackground(RequestVo... reqVo) {
			if (NetUtil.hasNetwork(activity)) {
				return (StatusCode) NetUtil.get(reqVo[0], 6000);
			} else {
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					"加载中...");
			showProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(StatusCode result) {
			showProgressDialog.dismiss();
			// A null result shows a retry toast and leaves the checked rows as they were.
			if (result == null) {
				CommonUtil.showToast(activity, "数据处理异常，请重试！",
						Toast.LENGTH_SHORT);
			} else {
				// 如果操作成功，开始更新数据列表
				if (result.isSuccess()) {
					if(hasLoading){
						hasLoading = false;
					}
					int size = userOperateList.size();
					for (int i = 0; i < size; i++) {
						operateList.add(userOperateList.get(i));
					}
					oneList.removeAll(userOperateList);
					editList.removeAll(userOperateList);
					userOperateList.clear();
					// Only the edit adapter is refreshed here; adapter_body shows the shorter
					// oneList once adjustOrder refills it and calls notifyDataSetChanged.
					adapter.notifyDataSetChanged();
					updateUI.updateUI(OperateTask_onPostExecute);
				}
				super.onPostExecute(result);
			}
		}
	}

}
