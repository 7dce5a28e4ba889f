/*
 * Shows the paged sub-orders for one item named in the launching Intent, with pull-to-refresh and
 * an edit mode in which selected rows can be cancelled, paused or continued. processLogic chooses
 * one of three paths: the first call builds reqVo from Intent extras and creates the adapter over
 * oneList, a pull refresh restarts at page 0, and load-more asks for the next page. The refresh
 * and load-more paths reuse reqVo and oneList, so they depend on the first call having run.
 * LoadData posts the request and hands each non-empty page to showDataforScreen, which orders the
 * rows and appends them to oneList. OperateTask sends the selected ids and, on success, removes
 * those rows from the same list.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.adapter.OrderListMoreAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.parser.OrderAdjustParser;
import com.elranor.phone.parser.OrderLookParser;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: OrderMoreActivity
 */
public class OrderMoreActivity extends BaseActivity {
	private ImageView order_headerPic_back, order_header_adjust,
			order_header_complete, order_bottom_delete, order_bottom_pasue,
			order_bottom_help;
	// 记录界面详细的
	private TextView order_header_text;
	/**
	 * Bottom bar holding the delete, pause and continue buttons; it is visible only while edit
	 * mode is on.
	 */
	private FrameLayout order_bottom_edit;
	private PullToRefreshListView order_list_more;
	/**
	 * Set when a page comes back empty or when the list holds fewer than pageSize rows; a
	 * successful pull refresh clears it.
	 */
	public boolean isLast;
	/**
	 * Read from the application in processLogic and passed to every parser built here.
	 */
	private Integer deviceSign;
	// 用来调出适配器里的全选
	private RelativeLayout order_bottom_edit_background;
	private OrderListMoreAdapter adapter;
	/**
	 * Backing list shared with the adapter: showDataforScreen appends to it, a successful pull
	 * refresh clears it and OperateTask removes rows from it; the adapter shows changes only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<UserOrderVo> oneList;
	/**
	 * totalPage is copied from each response and sent back on load-more requests.
	 */
	public Integer totalPage = 0, totalResult;
	/**
	 * Page index sent in the request; onPostExecute overwrites it with the page number the server
	 * returns.
	 */
	public Integer pageNo = 0;
	/**
	 * Built once on the first processLogic call and then reused, with only its paging entries
	 * changed, by refresh and load-more.
	 */
	private RequestVo reqVo;
	private String movieName;
	private String subContentId;
	private String downStatus;
	private String orderStatus;
	protected boolean isLoadMore;
	/**
	 * Intent extra, -1 when absent: 1 shows the continue button in edit mode, 0 shows the pause
	 * button, and the value also picks the ordering rule in showDataforScreen.
	 */
	private int ORDERSCREEN;
	/**
	 * Set when a row with downStatus "2" is placed at the head of the list.
	 */
	public boolean hasLoading = false;
	/**
	 * While true, leaving edit mode is refused with a toast.
	 */
	private boolean noBack;
	/**
	 * isPull is set by the refresh listener and cleared only when a refresh returns a non-null
	 * result, so after a failed refresh the next processLogic call takes the refresh path again.
	 */
	public boolean isPull, isFirst = true;
	// 分别表示一页多少条开始结束
	private Integer pageSize = 20, pageNum = 0;
	/**
	 * Dash-separated row ids giving the preferred order of rows in showDataforScreen.
	 */
	public String adjustString = "";
	private String[] splits;

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.order_headerPic_back:
			finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.order_header_adjust:
			// oneList is null until the first processLogic call creates it, so edit mode is
			// refused until then.
			if (null == oneList) {
				CommonUtil.showToast(context, "暂无数据，请刷新！", Toast.LENGTH_SHORT);
			} else if (null != oneList && oneList.size() == 0) {
				CommonUtil.showToast(context, "没有内容，还不能编辑！", Toast.LENGTH_LONG);
			} else {
				// Only one of pause and continue is offered, depending on the screen type; with -1
				// the edit button is hidden, so edit mode cannot be entered.
				if (ORDERSCREEN == 1) {
					order_bottom_help.setVisibility(View.VISIBLE);
					order_bottom_pasue.setVisibility(View.GONE);
				} else if (ORDERSCREEN == 0) {
					order_bottom_help.setVisibility(View.GONE);
					order_bottom_pasue.setVisibility(View.VISIBLE);
				}
				order_header_adjust.setVisibility(View.INVISIBLE);
				order_header_complete.setVisibility(View.VISIBLE);
				order_bottom_edit.setVisibility(View.VISIBLE);
				// The adapter switches to selection mode, and pulling is disabled so a refresh
				// cannot clear the list while rows are selected.
				adapter.setSub(true);
				order_list_more.setMode(Mode.DISABLED);
			}
			break;
		case R.id.order_header_complete:
			if (noBack) {
				CommonUtil.showToast(getApplicationContext(), "正在返回数据，请等待！", Toast.LENGTH_SHORT);
			} else {
				// Restores pulling in both directions, which was disabled on entering edit mode.
				order_list_more.setMode(Mode.BOTH);
				order_header_adjust.setVisibility(View.VISIBLE);
				order_header_complete.setVisibility(View.INVISIBLE);
				order_bottom_edit.setVisibility(View.GONE);
				adapter.setSub(false);
			}
			break;
		case R.id.order_bottom_delete:
			// Cancel request for the rows selected in the adapter.
			List<UserOrderVo> mySelect = adapter.getMySelect();
			if (null == mySelect || mySelect.isEmpty()) {
				CommonUtil.showToast(context, "至少要选择一个条目", Toast.LENGTH_SHORT);
				break;
			}
			int selDelete = mySelect.size();
			if (0 != selDelete) {
				RequestVo reqVoDelete = new RequestVo();
				reqVoDelete.context = getApplicationContext();
				// The Handler is created here on the UI thread and handed to the parser.
				reqVoDelete.jsonParser = new OrderAdjustParser(context,
						new Handler(), deviceSign);
				String deleteUrl = "/UserOrder/cancleSubAccepts";
				// Each selected id becomes a repeated query parameter; ids 5 and 9 give
				// "/UserOrder/cancleSubAccepts?ids=5&ids=9".
				for (int i = 0; i < selDelete; i++) {
					if (i == 0) {
						deleteUrl =deleteUrl.concat("?ids=" + mySelect.get(i).getId());
					} else {
						deleteUrl = deleteUrl.concat("&ids=" + mySelect.get(i).getId());
					}
				}
				reqVoDelete.requestUrl=deleteUrl;//删除
				OperateTask loadDelete = new OperateTask();
				loadDelete.execute(reqVoDelete);
			}
			break;
		// Pause request, built the same way as the cancel request.
		case R.id.order_bottom_pasue:
			List<UserOrderVo> selPause = adapter.getMySelect();
			if (null == selPause || selPause.isEmpty()) {
				CommonUtil.showToast(context, "至少要选择一个条目", Toast.LENGTH_SHORT);
				break;
			}
			int selPauseCount = selPause.size();
			if (0 != selPauseCount) {
				RequestVo reqVoUpPause = new RequestVo();
				reqVoUpPause.context = getApplicationContext();
				reqVoUpPause.jsonParser = new OrderAdjustParser(context,
						new Handler(), deviceSign);
				String pauseUrl ="/UserOrder/pauseSubAccepts";
				for (int i = 0; i < selPauseCount; i++) {
					if (i == 0) {
						pauseUrl =pauseUrl.concat("?ids=" + selPause.get(i).getId());
					} else {
						pauseUrl = pauseUrl.concat("&ids=" + selPause.get(i).getId());
					}
				}
				reqVoUpPause.requestUrl=pauseUrl;// 调整下载状态
				OperateTask loadPause = new OperateTask();
				loadPause.execute(reqVoUpPause);
			}
			break;
		// Continue request, built the same way; the button is shown only when ORDERSCREEN is 1.
		case R.id.order_bottom_help:
			List<UserOrderVo> selhelp = adapter.getMySelect();
			if (null == selhelp || selhelp.isEmpty()) {
				CommonUtil.showToast(context, "至少要选择一个条目", Toast.LENGTH_SHORT);
				break;
			}
			int selhelpCount = selhelp.size();
			if (0 != selhelpCount) {
				RequestVo reqVoUphelp = new RequestVo();
				reqVoUphelp.context = getApplicationContext();
				reqVoUphelp.jsonParser = new OrderAdjustParser(context,
						new Handler(), deviceSign);
				String continueUrl = "/UserOrder/continueSubAccepts";
				for (int i = 0; i < selhelpCount; i++) {
					if (i == 0) {
						continueUrl = continueUrl.concat("?ids=" + selhelp.get(i).getId());
					} else {
						continueUrl =continueUrl.concat("&ids=" + selhelp.get(i).getId());
					}
				}
				reqVoUphelp.requestUrl = continueUrl;// 调整下载状态
				OperateTask loadhelp = new OperateTask();
				loadhelp.execute(reqVoUphelp);
			}
			break;
		}

	}

	/**
	 * Back closes the screen with the same slide animation as the header back button, and the
	 * event is still passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			this.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void findViewById() {
		order_headerPic_back = (ImageView) findViewById(R.id.order_headerPic_back);
		order_list_more = (PullToRefreshListView) findViewById(R.id.order_list_more);
		order_header_text = (TextView) findViewById(R.id.order_header_text);
		order_bottom_edit_background = (RelativeLayout) findViewById(R.id.order_bottom_edit_background);
		order_header_adjust = (ImageView) findViewById(R.id.order_header_adjust);
		order_header_complete = (ImageView) findViewById(R.id.order_header_complete);
		order_bottom_delete = (ImageView) findViewById(R.id.order_bottom_delete);
		order_bottom_pasue = (ImageView) findViewById(R.id.order_bottom_pasue);
		order_bottom_help = (ImageView) findViewById(R.id.order_bottom_help);
		order_bottom_edit = (FrameLayout) findViewById(R.id.order_bottom_edit);
	}

	/**
	 * This screen has no bottom tab bar.
	 */
	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_my_order_more);
	}

	@Override
	protected void processLogic() {
		deviceSign = ElranorApplication.getInstance().getDeviceSign();
		//分割
		splits = adjustString.split("-");
		// Pull refresh: pageNo becomes 0, pageNum becomes 1 and totalPage is sent as "0", so
		// paging starts over.
		if (isPull) {
			pageNum = 0;
			pageNo = pageNum;
			pageNum = pageNum + 1;
			reqVo.requestDataMap.put("totalPage", "0");
			reqVo.requestDataMap.put("pageNo", "" + pageNo);
			LoadData loadIndex = new LoadData();// LoadData
			loadIndex.execute(reqVo);
		} else if (isLoadMore) {
			pageNo = pageNum;
			pageNum = pageNum + 1;
			reqVo.requestDataMap.put("totalPage", "" + totalPage);
			reqVo.requestDataMap.put("pageNo", "" + pageNo);
			LoadData loadIndex = new LoadData();// LoadData
			loadIndex.execute(reqVo);
		} else {
			// First call: read the item and filter values from the Intent and build the request
			// from scratch.
			Intent intent = getIntent();
			movieName = intent.getStringExtra("movieName");
			order_header_text.setText(movieName);
			subContentId = intent.getStringExtra("subContentId");
			downStatus = intent.getStringExtra("downStatus");
			orderStatus = intent.getStringExtra("orderStatus");
			ORDERSCREEN = intent.getIntExtra("ORDERSCREEN", -1);
			reqVo = new RequestVo();
			reqVo.context = getApplicationContext();
			reqVo.jsonParser = new OrderLookParser(context, new Handler(),
					deviceSign);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			pageNo = pageNum;
			pageNum = pageNum + 1;
			hashMap.put("subContentId", subContentId);
			hashMap.put("orderStatus", orderStatus);
			hashMap.put("downStatus", downStatus);
			hashMap.put("pageNo", "" + pageNo);
			// Both branches use a page size of 400; a missing ORDERSCREEN also hides the edit
			// button.
			if (ORDERSCREEN == -1) {
				order_header_adjust.setVisibility(View.INVISIBLE);
				pageSize = 400;
				hashMap.put("pageSize", "" + pageSize);
			} else {
				pageSize = 400;
				hashMap.put("pageSize", "" + pageSize);
			}
			hashMap.put("totalPage", "" + totalPage);
			// The user's systemId from settings, or an empty string if none is stored.
			hashMap.put("userSystemId", settings.getString("systemId", ""));
			reqVo.requestDataMap = hashMap;
			reqVo.requestUrl = "/UserOrder/findSubUserOrders";
			LoadData loadIndex = new LoadData();// LoadData
			loadIndex.execute(reqVo);
			// The list and adapter are created after execute; this is still in time because
			// onPostExecute runs on the UI thread only after this method returns.
			oneList = new ArrayList<UserOrderVo>();// 空的list
			adapter = new OrderListMoreAdapter(context, oneList, false,
					order_bottom_edit_background);
			order_list_more.setAdapter(adapter);
		}
	}

	/**
	 * Appends one page to oneList. The page list passed in is modified here, because matched rows
	 * are removed from it.
	 */
	private void showDataforScreen(List<UserOrderVo> userOrderDtos) {
		ArrayList<UserOrderVo> oneAll = oneList;
		// For screen types up to 1 (including -1), rows named in splits come first, in splits
		// order, and the rest follow in server order. With splits ["7","3"] and rows [3,5,7], row
		// 7 and then row 3 are taken out, 5 is left and appended, giving 7,3,5.
		if (ORDERSCREEN <= 1) {
			int adjustLength = splits.length;
			for (int i = 0; i < adjustLength; i++) {
				// 调整后的id
				int userListLength = userOrderDtos.size();
				for (int j = 0; j < userListLength; j++) {
					// oneList添加的
					if (splits[i].equals(userOrderDtos.get(j).getId())) {
						oneAll.add(userOrderDtos.get(j));
						// Removing inside the loop is harmless because the loop breaks straight
						// away.
						userOrderDtos.remove(j);
						break;
					}
				}
			}
			int userListLength = userOrderDtos.size();
			for (int j = 0; j < userListLength; j++) {
				oneAll.add(userOrderDtos.get(j));
			}
			// At most one row with downStatus "2" moves to the front.
			for (int i = 0; i < oneAll.size(); i++) {
				if ("2".equals(oneAll.get(i).getDownStatus())) {
					UserOrderVo userOrderVo = oneAll.get(i);
					hasLoading = true;
					oneAll.remove(i);
					oneAll.add(0, userOrderVo);
					break;
				}
			}
		} else {
			// Otherwise each row with downStatus "2" is inserted at index 0, so several such rows
			// end up in reverse order: rows A(2),B,C(2) give C,A,B.
			for (int i = 0, j = userOrderDtos.size(); i < j; i++) {
				if ("2".equals(userOrderDtos.get(i).getDownStatus())) {
					hasLoading = true;
					oneAll.add(0,userOrderDtos.get(i));
				} else {
					oneAll.add(userOrderDtos.get(i));
				}
			}
		}
		adapter.notifyDataSetChanged();
		// Compares the whole accumulated list, not this page: with pageSize 400 and 120 rows, no
		// further page is expected.
		if (oneAll.size() < pageSize) {
			this.isLast = true;
		}
	}

	@Override
	protected void setListener() {
		order_bottom_help.setOnClickListener(this);
		order_headerPic_back.setOnClickListener(this);
		order_header_adjust.setOnClickListener(this);
		order_header_complete.setOnClickListener(this);
		order_bottom_delete.setOnClickListener(this);
		order_bottom_pasue.setOnClickListener(this);
		// Any pull that fires this listener stamps the current date and time as the last-updated
		// label, then runs processLogic with isPull set, which takes the refresh path.
		order_list_more.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示拉动刷新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isPull = true; // 表示下拉刷新
				processLogic();
			}
		});
	}

	/**
	 * Posts reqVo in the background and returns the parsed page, or null when there is no network
	 * or the request throws.
	 */
	class LoadData extends AsyncTask<RequestVo, Void, PageVo<UserOrderVo>> {
		private CustomProgressDialog showProgressDialog;
		PageVo<UserOrderVo> response;

		protected PageVo<UserOrderVo> doInBackground(RequestVo... params) {
			PageVo<UserOrderVo> resultData = null;
			try {
				if (NetUtil.hasNetwork(getApplicationContext())) {
					// response is a per-task field that starts as null, so the no-network case
					// also yields null.
					response = (PageVo<UserOrderVo>) NetUtil.post(params[0],
							6000);
				}
			} catch (Exception e) {
				return resultData;
			}
			resultData = response;
			return resultData;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(
					OrderMoreActivity.this, "加载中...");
			showProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(PageVo<UserOrderVo> result) {
			// The refresh indicator and the dialog are closed on every outcome, including failure.
			order_list_more.onRefreshComplete();
			showProgressDialog.dismiss();
			if (result != null) {
				// A successful refresh drops the old rows before the new page is added; a failed
				// one keeps them.
				if (isPull) {
					oneList.clear();
					adapter.notifyDataSetChanged();
					isLast = false;
					isPull = false;
				}
				totalPage = result.getTotalPage();
				totalResult = result.getTotalResult();
				pageNo = result.getPageNo();
				List<UserOrderVo> userOrderDtos = result.getPageItems();
				int size = userOrderDtos.size();
				// An empty first page shows nothing and no toast; an empty later page tells the
				// user it is the last one.
				if (size == 0 && pageNo == 0) {
					isLast = true;
					return;
				}
				if (size == 0 && pageNo != 0) {
					CommonUtil.showToast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
					isLast = true;
					return;
				}
				showDataforScreen(userOrderDtos);
			} else {
				if (!isFinishing()) {
					CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！",
							Toast.LENGTH_SHORT);
				}
			}
			if (isFirst) {
				isFirst = true;
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends one cancel, pause or continue request as a GET and returns its status, or null without
	 * a network.
	 */
	class OperateTask extends AsyncTask<RequestVo, Void, StatusCode> {
		private CustomProgressDialog showProgressDialog;

		@Override
		protected StatusCode doInBackground(RequestVo... params) {
			return NetUtil.hasNetwork(getApplicationContext()) == true ? (StatusCode) NetUtil
					.get(params[0], 6000) : null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(
					OrderMoreActivity.this, "加载中...");
			showProgressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(StatusCode result) {
			showProgressDialog.dismiss();
			// On success the selected rows are taken out of oneList, the selection is cleared and
			// the bottom buttons get their normal images back; edit mode stays on.
			if (result != null && result.isSuccess()) {
				List<UserOrderVo> mySelect = adapter.getMySelect();
				oneList.removeAll(mySelect);
				adapter.setMySelect(null);
				adapter.notifyDataSetChanged();
				order_bottom_edit_background.setVisibility(View.VISIBLE);
				order_bottom_delete.setBackgroundResource(R.drawable.maintain_delete);
				order_bottom_pasue.setBackgroundResource(R.drawable.maintain_suspend);
				order_bottom_help.setBackgroundResource(R.drawable.maintain_restore);
			}
			super.onPostExecute(result);
		}
	}
}
