/*
 * Drives a shop screen with two states: a channel list of first-level sorts, and a program list
 * shown either as a grid or as a list. Channels arrive through disposeOnesortDataCallback, which
 * also creates the RequestDataByPull helper that every later load calls. Choosing a channel, from
 * the list or from the header popup, sets the URL and oneSortId and starts a page-0 request. Going
 * back posts a delayed reset of filters and items. All loads share one requestMap held by reqVo,
 * so filter, ordering and paging keys persist until they are removed or overwritten. Each response
 * comes back through disposeData, which fills the shared toAdapterPageItems list and either
 * rebuilds the adapter for page 0 or appends and notifies it.
 */
package com.elranor.phone.logic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.adapter.AppGridAdapter;
import com.elranor.phone.adapter.AppListAdapter;
import com.elranor.phone.adapter.RankingHeadAdapter;
import com.elranor.phone.adapter.ShopOneSortAdapter;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.RequestOnesort;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.parser.ShopMovieDisplay;
import com.elranor.phone.util.AnimationUtil;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RequestOnesort reports the channel list through disposeOnesortDataCallback, and
 * RequestDataByPull reports each page of programs through disposeData.
 */
public class ShopLogic implements RequestOnesort.RequestDataByOnesort,
RequestDataByPull.RequestDataCallBack<MovieVo> {
	/**
	 * Handler message that finishes the move from the channel list to the program list.
	 */
	public static final int CHANNEL_TO_PROGRAM = 300;
	/**
	 * Handler message that finishes the move from the program list back to the channel list.
	 */
	public static final int PROGRAM_TO_CHANNEL = 400;
	private String[] paramArr = { "", "", "", "", "" };// 二级分类,起始日期,终止日期,地区,清晰度
	/**
	 * Sent as orderBy. onRelease and onShow switch it between startTime and dateProduce, and each
	 * response overwrites it with the server's value.
	 */
	private String orderBy = "startTime";
	/**
	 * Put into requestMap only in the constructor. Later values from responses are stored here but
	 * are not re-sent.
	 */
	private String order = "desc";
	/**
	 * True while the grid is the active view. onStart compares it with the current channel's mode
	 * to decide whether to rebuild adapters, and disposeData refreshes it on every response.
	 */
	private boolean isPostMode;
	private ImageView shop_button_show;
	private ArrayList<OneSortVo> vo;
	private ShopOneSortAdapter adapter_onesort;
	private OneSortVo oneSortVo;
	private SharedPreferences settings;
	private PullToRefreshListView onesort_show_grid;
	private RelativeLayout shop_headerPic;
	private PullToRefreshListView shop_body_list;
	private TextView shop_head_text;
	private RelativeLayout shop_select_searchPic;
	private PullToRefreshGridView pull_refresh_grid;
	private ImageView shop_button_release;
	/**
	 * The one parameter map used by every request; reqVo.requestDataMap points at it.
	 */
	private HashMap<String, String> requestMap;
	private RequestVo reqVo;
	/**
	 * Sent as pageSize on every request. It plays no part in detecting the last page.
	 */
	private int pageSize = 21;
	private RelativeLayout shop_body_front_list_background;
	private LinearLayout bottom_shop_load_more;
	/**
	 * Once set, pull-up sends no request. Pull-down, channel changes and filter changes clear it.
	 */
	private boolean isLast = false;
	/**
	 * Page sent with the request, then overwritten by the page number the server reports.
	 */
	private Integer pageNo = 0;
	private int totalPage;
	private Activity activity;
	/**
	 * Backing list shared by whichever adapter is active. It is cleared and refilled in place, so
	 * adapters built on it show the changes after notifyDataSetChanged.
	 */
	protected List<MovieVo> toAdapterPageItems = new ArrayList<MovieVo>();
	protected AppGridAdapter shopGridAdapter;
	private AppListAdapter appListAdapter;
	private String groupCode;
	/**
	 * Stays -1 until a channel is chosen.
	 */
	private String oneSortIdStr = "-1";
	/**
	 * True when ordering by startTime, false when ordering by dateProduce.
	 */
	private boolean isRelease = true;
	protected String orderByTemp = "startTime";
	private RequestOnesort ro;
	private HashMap<String, TextView> mapSave;
	private HashMap<String, TextView> map;
	/**
	 * Index into vo of the chosen channel, or -1 when none. It is passed to the header popup
	 * adapter.
	 */
	protected int currentPosition = -1;
	/**
	 * True while the channel list is showing. onBack and showOneSortpopw branch on it.
	 */
	private boolean onPinDao = true;
	/**
	 * Counter of the last page requested by pull-up. Unlike pageNo, responses never change it.
	 */
	private int pageNum = 0;
	protected boolean isOnclick = false;
	// 将所有的下拉列表点击过的按钮添加到Map中
	// 将所有的下拉列表重置状态

	ClearPopState clear;

	/**
	 * Created without a Looper, so messages run on the thread that built this object. Each case
	 * runs 250 or 300 ms after its trigger.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANNEL_TO_PROGRAM:
				// oneSortVo was set by disposeOnesortClickListener before this message was sent.
				String sortId = oneSortVo.getSortId();
				oneSortIdStr = sortId;
				CommonUtil.log(ShopActivity.class, "sortId =      " + sortId);
				// The header popup compares against this tag to skip re-requesting the same
				// channel.
				shop_head_text.setTag(sortId);
				requestMap.put("oneSortId", sortId);
				// A fresh helper replaces pull. The request uses the pageNo already in requestMap,
				// which the constructor or onBack has left at 0.
				pull = new RequestDataByPull(activity, shop_body_list,
						pull_refresh_grid, ShopLogic.this);
				pull.RequestData(reqVo);
				break;
			case PROGRAM_TO_CHANNEL:
				// Only the filter keys are dropped here. oneSortId and orderBy stay in requestMap;
				// onBack has already reset its paging keys.
				requestMap.remove("secondSortId");
				requestMap.remove("startDateProduce");
				requestMap.remove("endDateProduce");
				requestMap.remove("areaId");
				requestMap.remove("definitionId");
				// Resets the filter controls through the host and forgets the recorded filter
				// buttons, matching the keys removed above.
				clear.clearPopState();
				map.clear();
				toAdapterPageItems.clear();
				shop_select_searchPic.setVisibility(View.VISIBLE);

				// isLast is cleared and currentPosition is set to -1, so no channel counts as
				// chosen and the next channel can page again.
				isLast = false;
				currentPosition = -1;
				// Either adapter may not exist yet, so each is notified only if it has been built.
				if (appListAdapter != null) {
					appListAdapter.notifyDataSetChanged();
				}
				if (shopGridAdapter != null) {
					shopGridAdapter.notifyDataSetChanged();

				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Starts the channel request; the result returns through disposeOnesortDataCallback.
	 */
	public void getOneSort(SharedPreferences sp) {
		ro.getOnesort(sp);

	}

	/**
	 * Same as above, with the flag passed through to RequestOnesort.
	 */
	public void getOneSort(SharedPreferences sp, boolean b) {
		ro.getOnesort(sp, b);

	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOrderByTemp() {
		return orderByTemp;
	}

	public void setOrderByTemp(String orderByTemp) {
		this.orderByTemp = orderByTemp;
	}

	public HashMap<String, TextView> getMapSave() {
		return mapSave;
	}

	public void setMapSave(HashMap<String, TextView> mapSave) {
		this.mapSave = mapSave;
	}

	public HashMap<String, TextView> getMap() {
		return map;
	}

	public void setMap(HashMap<String, TextView> map) {
		this.map = map;
	}

	public boolean isRelease() {
		return isRelease;
	}

	public void setRelease(boolean isRelease) {
		this.isRelease = isRelease;
	}

	public String[] getParamArr() {
		return paramArr;
	}

	/**
	 * Setting the filters reloads at once from page 0 through selectToLoad. So pull must already
	 * exist, and the array needs five non-null entries.
	 */
	public void setParamArr(String[] paramArr) {
		this.paramArr = paramArr;
		selectToLoad();
	}

	public boolean isOnclick() {
		return isOnclick;
	}

	public void setOnclick(boolean isOnclick) {
		this.isOnclick = isOnclick;
	}

	public void setOnesort_show_grid(PullToRefreshListView onesort_show_grid) {
		this.onesort_show_grid = onesort_show_grid;
	}

	public void setShop_headerPic(RelativeLayout shop_headerPic) {
		this.shop_headerPic = shop_headerPic;
	}

	public RelativeLayout getShop_body_front_list_background() {
		return shop_body_front_list_background;
	}

	public void setShop_body_front_list_background(
			RelativeLayout shop_body_front_list_background) {
		this.shop_body_front_list_background = shop_body_front_list_background;
	}

	public ImageView getShop_button_release() {
		return shop_button_release;
	}

	public void setShop_button_release(ImageView shop_button_release) {
		this.shop_button_release = shop_button_release;
	}

	public ImageView getShop_button_show() {
		return shop_button_show;
	}

	public void setShop_button_show(ImageView shop_button_show) {
		this.shop_button_show = shop_button_show;
	}

	public void setBottom_shop_load_more(LinearLayout bottom_shop_load_more) {
		this.bottom_shop_load_more = bottom_shop_load_more;
	}

	public void setShop_head_text(TextView shop_head_text) {
		this.shop_head_text = shop_head_text;
	}

	public void setShop_select_searchPic(RelativeLayout shop_select_searchPic) {
		this.shop_select_searchPic = shop_select_searchPic;
	}

	public void setPull_refresh_grid(PullToRefreshGridView pull_refresh_grid) {
		this.pull_refresh_grid = pull_refresh_grid;
	}

	public void setShop_body_list(PullToRefreshListView shop_body_list) {
		this.shop_body_list = shop_body_list;
	}

	public PullToRefreshListView getOnesort_show_grid() {
		return onesort_show_grid;
	}

	public String getOneSortIdStr() {
		return oneSortIdStr;
	}

	/**
	 * Paging starts at page 0 of a total of 0. groupCode comes from the saved settings, or is
	 * empty if absent. The parser gets its own Handler bound to the calling thread.
	 */
	public ShopLogic(Activity activity, SharedPreferences settings,
			ClearPopState clear) {
		this.activity = activity;
		this.settings = settings;
		this.clear = clear;
		groupCode = settings.getString("groupCode", "");
		pageNo = 0;
		totalPage = 0;
		requestMap = new HashMap<String, String>();
		requestMap.put("pageNo", pageNo + "");
		requestMap.put("pageSize", pageSize + "");
		requestMap.put("totalPage", totalPage + "");
		requestMap.put("groupCode", groupCode);
		requestMap.put("orderBy", orderBy);
		requestMap.put("order", order);

		reqVo = new RequestVo();
		reqVo.context = activity;
		reqVo.requestDataMap = requestMap;
		reqVo.jsonParser = new ShopMovieDisplay(activity, new Handler());
		mapSave = new HashMap<String, TextView>();

		map = new HashMap<String, TextView>();
		map.put("secondSortId", null);
		map.put("areaId", null);
		// RequestOnesort calls back into disposeOnesortDataCallback.
		ro = new RequestOnesort(activity, null, this);

	}

	// 定义一个监听方法，外部类使用
	public void disposeOnesortClickListener(int position,
			RelativeLayout shop_select_searchPic,
			PullToRefreshListView shop_body_list,
			PullToRefreshGridView pull_refresh_grid,
			RelativeLayout shop_body_listandgridview,
			ImageView ranking_head_text_img) {
		// Click positions run one ahead of vo indices, so position 1 selects vo[0]. The same index
		// is kept as currentPosition.
		oneSortVo = vo.get(position - 1);
		currentPosition = position - 1;// 当点击之后记住这个位置
		adapter_onesort.setSelected(currentPosition);// 设置该位置，改变为白色背景
		// Type 21 channels use the PartyMovie endpoint and hide the filter button. Other channels
		// use the Movie endpoint and show it. In both cases ShowGridOrList picks grid or list from
		// the channel and settings.
		if (oneSortVo.getType() == 21) {
			shop_select_searchPic.setVisibility(View.GONE);
			reqVo.requestUrl = "/PartyMovie/findBySearchCond";
			boolean isPost = ShowGridOrList.showGridOrList(oneSortVo, settings);
			if (isPost) {
				shop_body_list.setVisibility(View.GONE);
				pull_refresh_grid.setVisibility(View.VISIBLE);
			} else {
				pull_refresh_grid.setVisibility(View.GONE);
				shop_body_list.setVisibility(View.VISIBLE);
			}
		} else {
			shop_select_searchPic.setVisibility(View.VISIBLE);
			reqVo.requestUrl = "Movie/findBySearchCond";
			boolean isPost = ShowGridOrList.showGridOrList(oneSortVo, settings);
			if (isPost) {
				shop_body_list.setVisibility(View.GONE);
				pull_refresh_grid.setVisibility(View.VISIBLE);
			} else {
				pull_refresh_grid.setVisibility(View.GONE);
				shop_body_list.setVisibility(View.VISIBLE);
			}
		}
		AnimationUtil
				.translateToLeft(onesort_show_grid, shop_body_listandgridview);
		// Marks program view, so that onBack and the header popup change their behaviour.
		onPinDao = false;
		ranking_head_text_img.setVisibility(View.VISIBLE);// 箭头设为可显示
		shop_head_text.setText(oneSortVo.getSortName());
		// The request itself waits for the handler; the CHANNEL_TO_PROGRAM case sends it.
		handler.sendEmptyMessageDelayed(CHANNEL_TO_PROGRAM, 250);
	}

	public void onStart() {
		/**
		 * 在开始的时候判断之前的oneSortVo是属于什么类型，然后切换列表或网格的显示
		 */
		boolean isPost = ShowGridOrList.showGridOrList(oneSortVo, settings);
		CommonUtil.log(ShopActivity.class, "onStart    isPost" + isPost);
		if (isPost) {
			shop_body_list.setVisibility(View.GONE);
			pull_refresh_grid.setVisibility(View.VISIBLE);
		} else {
			pull_refresh_grid.setVisibility(View.GONE);
			shop_body_list.setVisibility(View.VISIBLE);
		}
		// Adapters are rebuilt only when the mode has changed. Each is built on the shared item
		// list, and the hidden view's adapter is detached.
		if (isPost != isPostMode) {
			isPostMode = isPost;
			if (isPostMode) {
				shopGridAdapter = new AppGridAdapter(activity,
						toAdapterPageItems, pull_refresh_grid);
				pull_refresh_grid.setAdapter(shopGridAdapter);
				shop_body_list.setAdapter(null);
			} else {
				appListAdapter = new AppListAdapter(activity,
						toAdapterPageItems, true);
				shop_body_list.setAdapter(appListAdapter);
				pull_refresh_grid.setAdapter(null);
			}
		}
	}

	/**
	 * Returns true when it handled the key. In program view it always goes back to channels,
	 * whatever keyCode is. In channel view only the back key is handled, by showing the app
	 * dialog.
	 */
	public boolean onBack(int keyCode, RelativeLayout shop_body_listandgridview,
			ImageView ranking_head_text_img) {
		if (!onPinDao) {
			// Filter removal and list clearing happen 300 ms later in the handler. Paging is reset
			// right away so the next channel starts at page 0.
			handler.sendEmptyMessageDelayed(PROGRAM_TO_CHANNEL, 300);
			AnimationUtil.translateToRight(shop_body_listandgridview,
					onesort_show_grid);
			onPinDao = true;
			ranking_head_text_img.setVisibility(View.INVISIBLE);
			shop_head_text.setText(R.string.shop_header_text);
			totalPage = 0;
			isLast = false;
			pageNo = 0;
			pageNum = 0;
			requestMap.put("pageNo", pageNo + "");
			requestMap.put("totalPage", totalPage + "");
			return true;
		} else {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				CommonUtil.showInfoDialogApp(activity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts only if the order is not already startTime, then reloads from page 0. onShow is the
	 * mirror case for dateProduce.
	 */
	public void onRelease() {
		if (!isRelease) {
			MobclickAgent.onEvent(activity, "Shop_newPublish_clickedCount");
			isRelease = true;
			orderByTemp = "startTime";
			orderBy = "startTime";
			shop_button_show
					.setBackgroundResource(R.drawable.shop_button_show_selecter);
			shop_button_release
					.setBackgroundResource(R.drawable.shop_button_release_select);
			selectToLoad();
		}

	}

	/**
	 * Mirror of onRelease. Here the reload starts before the buttons are restyled.
	 */
	public void onShow() {
		if (isRelease) {
			MobclickAgent.onEvent(activity, "Shop_newView_clickedCount");
			isRelease = false;
			orderByTemp = "dateProduce";
			orderBy = "dateProduce";
			selectToLoad();
			shop_button_release
					.setBackgroundResource(R.drawable.shop_button_release_selecter);
			shop_button_show
					.setBackgroundResource(R.drawable.shop_button_show_select);
		}
	}

	/**
	 * Uses the same one-ahead position offset as the channel list.
	 */
	public void StartActivityForDetailOnList(int position) {
		OpenMovieDetailActivity.Open(activity, toAdapterPageItems,
				position - 1);
	}

	/********************************* 上次的请求 *******************************************************/
	/**
	 * 正在加载时忽略新的上拉请求，除非上个请求已被取消
	 */
	private boolean isLoading;
	/**
	 * True for pull-down, which replaces the items; false for pull-up, which appends. The response
	 * handlers read it.
	 */
	private boolean isPull;
	/**
	 * Created in disposeOnesortDataCallback and replaced each time a channel is entered. Every
	 * load method calls it directly.
	 */
	private RequestDataByPull pull;

	/**
	 * Pull-down ignores isLoading and restarts at page 0.
	 */
	public void requestDataByPullDown() {
		// 刷新事件，类似于按钮的操作
		isPull = true;
		isLast = false;
		requestDataByPull();
	}

	public void requestDataByPullUp() {
		// Proceeds if no load is pending, if there is no helper yet, or if the last request was
		// cancelled. disposeData clears isLoading.
		if (!isLoading || pull == null || pull.isCancel()) {
			if (isLast) {// 如果是最后一页，那么父容器的状态改变不能拉动，减少服务器压力
				if (pull_refresh_grid != null) {
					pull_refresh_grid.onRefreshComplete();
				}
				if (shop_body_list != null) {
					shop_body_list.onRefreshComplete();
				}
				// 是最后一页那么就不发送请求
			} else {
				isLoading = true;
				isPull = false;
				requestDataByPull();
			}
		}
	}

	/**
	 * Example: after pages 0 and 1, pageNum is 1. A normal pull-up sends pageNo 2. If that request
	 * is cancelled, the next pull-up sends 2 again, because pageNum has already advanced to 2.
	 */
	private void requestDataByPull() {
		if (isPull) {
			// 下拉刷新，相当于一个新请求
			pageNo = 0;
			pageNum = 0;
		} else {
			// 上拉刷新
			if (pull.isCancel()) {
				// 如果上个请求被取消了
				pageNo = pageNum;
			} else {
				pageNo = ++pageNum;
			}

		}
		// totalPage is the value from the last response, or 0 after a reset.
		requestMap.put("pageNo", pageNo + "");
		requestMap.put("totalPage", totalPage + "");
		reqVo.requestDataMap = requestMap;
		pull.RequestData(reqVo);
	}

	// 显示一级分类的下拉列表

	public void showOneSortpopw() {
		// The popup is offered only in program view, and only once channels have loaded.
		if (!onPinDao) {
			if (vo != null && !vo.isEmpty()) {
				showHeaderPopw(vo);
			}
		}

	}

	private void showHeaderPopw(final List<OneSortVo> vo) {// 展示弹出窗口
		final int size = vo.size();
		float popHeight;
		// Rows of four cells at 70 dp each, rounded up. For example, 9 channels give 3 rows, so
		// 210 dp; 8 channels give 2 rows, so 140 dp.
		if (size % 4 == 0) {
			popHeight = (size / 4) * 70;
		} else {
			popHeight = (size / 4 + 1) * 70;
		}
		// Converts the dp height to pixels for the current screen density.
		int pxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				popHeight, activity.getResources().getDisplayMetrics());
		GridView gridView = new GridView(activity);
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNumColumns(4);
		// Focusable popup as wide as the header.
		final PopupWindow pop = new PopupWindow(gridView,
				shop_headerPic.getWidth(), pxH, true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		pop.setBackgroundDrawable(new ColorDrawable(0xEF454545));
		pop.showAsDropDown(shop_headerPic, 0, -1);// 每次当前显示到哪里，就显示到哪里。
		final RankingHeadAdapter adapter_head = new RankingHeadAdapter(
				activity, vo, currentPosition);
		gridView.setAdapter(adapter_head);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 首先获取点击之前的id
				String tag = (String) shop_head_text.getTag();
				oneSortVo = vo.get(position);
				oneSortIdStr = oneSortVo.getSortId();
				// 如果点击的id正好是以前的id，那么就不去请求了。
				if (oneSortIdStr.equals(tag)) {
					pop.dismiss();
				} else {
					shop_head_text.setText(oneSortVo.getSortName().toString());
					shop_head_text.setTag(oneSortIdStr);
					currentPosition = position;// 当点击之后记住这个位置
					if (oneSortVo.getType() == 21) {
						shop_select_searchPic.setVisibility(View.GONE);
						reqVo.requestUrl = "/PartyMovie/findBySearchCond";
					} else {
						shop_select_searchPic.setVisibility(View.VISIBLE);
						reqVo.requestUrl = "Movie/findBySearchCond";
					}

					/***
					 * 统计一级分类使用次数
					 */
					MobclickAgent.onEvent(activity, "App_oneSort_clickedCount",
							oneSortVo.getSortName().toString() + "("
									+ oneSortIdStr + ")");

					boolean isPost = ShowGridOrList.showGridOrList(oneSortVo,
							settings);
					if (isPost) {
						shop_body_list.setVisibility(View.GONE);
						pull_refresh_grid.setVisibility(View.VISIBLE);
					} else {
						pull_refresh_grid.setVisibility(View.GONE);
						shop_body_list.setVisibility(View.VISIBLE);
					}
					// Clears filters and paging, then requests page 0 of the new channel through
					// the existing pull helper.
					onesortToLoad();
					// Filter buttons recorded for the old channel no longer apply.
					map.clear();
					pop.dismiss();
				}
			}
		});

	}

	/**
	 * Resets paging and all five filters, both in paramArr and in requestMap. It then clears the
	 * items and requests page 0 for oneSortIdStr.
	 */
	private void onesortToLoad() {
		isLast = false;
		pageNum = 0;
		pageNo = 0;
		totalPage = 0;
		paramArr = new String[] { "", "", "", "", "" };// 二级分类,起始日期,终止日期,地区,清晰度
		requestMap.remove("secondSortId");
		requestMap.remove("startDateProduce");
		requestMap.remove("endDateProduce");
		requestMap.remove("areaId");
		requestMap.remove("definitionId");
		requestMap.put("oneSortId", oneSortIdStr);
		requestMap.put("pageNo", pageNo + "");
		requestMap.put("totalPage", totalPage + "");
		reqVo.requestDataMap = requestMap;

		// Adapters are notified before the request, so the old channel's items disappear at once.
		toAdapterPageItems.clear();
		if (appListAdapter != null) {
			appListAdapter.notifyDataSetChanged();
		}
		if (shopGridAdapter != null) {
			shopGridAdapter.notifyDataSetChanged();
		}
		pull.RequestData(reqVo);// 请求内容

	}

	/**************************************** 数据回调 *******************************************/
	private void disposeDataForGrid(PageVo<MovieVo> pageVo) {
		// 接收回调的数据，进行处理
		if (pageVo == null) {
			// A null page means the request failed. The toast is skipped once the activity is
			// finishing, and isLast keeps its value.
			if (!activity.isFinishing()) {
				CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_SHORT);
			}
		} else {
			// Server values replace the local ordering and paging. totalPage is sent back with the
			// next request.
			orderBy = pageVo.getOrderBy();
			order = pageVo.getOrder();
			totalPage = pageVo.getTotalPage();
			pageNo = pageVo.getPageNo();
			List<MovieVo> pageItems = pageVo.getPageItems();
			int mSize = pageItems.size();
			// An empty first page means no results. An empty later page means the previous page
			// was the last. In both cases isLast stops further pull-up, and the adapter is left
			// unchanged.
			if (mSize == 0 && pageNo == 0) {
				CommonUtil.showToast(activity, "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				isLast = true;
				return;
			} else if (mSize == 0 && pageNo != 0) {// 适配器不需要换值，只会改当前UI的isLast
				CommonUtil.showToast(activity, "已经是最后一页了", Toast.LENGTH_SHORT);
				isLast = true;
				return;// 防止刷新适配器
			} else {
				// Pull-down replaces the items; pull-up appends to them.
				if (isPull) {
					toAdapterPageItems.clear();
					isLast = false;
					for (int i = 0; i < mSize; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				} else {
					for (int i = 0; i < mSize; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}
				
				// Page 0 gets a fresh adapter; later pages only notify the existing one. A first
				// page with fewer than 10 items, for example 7, marks the end, so pull-up sends
				// nothing more.
				if (pageNo == 0) {
					if (toAdapterPageItems.size() < 10) {
						// 第一页数据不足，视为最后一页
						isLast = true;
					}
					shopGridAdapter = new AppGridAdapter(activity,
							toAdapterPageItems, pull_refresh_grid);
					pull_refresh_grid.setAdapter(shopGridAdapter);
				} else {
					shopGridAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Follows the grid handler's flow with two differences. An empty first page still notifies the
	 * list adapter so that cleared items disappear. The short-first-page threshold is 5 instead of
	 * 10.
	 */
	private void disposeDataForList(PageVo<MovieVo> pageVo) {
		// 接收回调的数据，进行处理
		if (pageVo == null) {
			if (!activity.isFinishing()) {
				CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_SHORT);
			}
		} else {
			orderBy = pageVo.getOrderBy();
			order = pageVo.getOrder();
			totalPage = pageVo.getTotalPage();
			pageNo = pageVo.getPageNo();
			List<MovieVo> pageItems = pageVo.getPageItems();
			if (pageItems.size() == 0 && pageNo == 0) {
				if (appListAdapter != null) {
					appListAdapter.notifyDataSetChanged();
				}
				CommonUtil.showToast(activity, "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				isLast = true;
			} else if (pageItems.size() == 0 && pageNo != 0) {
				CommonUtil.showToast(activity, "已经是最后一页了", Toast.LENGTH_SHORT);
				isLast = true;
			} else {
				if (isPull) {
					toAdapterPageItems.clear();
					isLast = false;
					int mSize = pageItems.size();
					for (int i = 0; i < mSize; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				} else {
					int mSize = pageItems.size();
					for (int i = 0; i < mSize; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}

				if (pageNo == 0) {
					// 第一页数据条数小于5，视为最后一页
					if (toAdapterPageItems.size() < 5) {
						isLast = true;
					}
					appListAdapter = new AppListAdapter(activity,
							toAdapterPageItems, true);
					shop_body_list.setAdapter(appListAdapter);
				} else {
					appListAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	@Override
	public void disposeData(PageVo<MovieVo> vos) {
		// Clearing isLoading lets pull-up run again. The mode is derived again from the current
		// channel before dispatching, so the response goes to the view that is showing.
		isLoading = false;
		isPostMode = ShowGridOrList.showGridOrList(oneSortVo, settings);
		bottom_shop_load_more.setVisibility(View.INVISIBLE);
		CommonUtil.log(ShopActivity.class, "disposeData   isPostMode =" + oneSortVo);
		if (isPostMode) {
			disposeDataForGrid(vos);
		} else {
			disposeDataForList(vos);
		}
	}

	@Override
	public void disposeData(List<MovieVo> vos) {
	}

	@Override
	public void disposeOnesortDataCallback(ArrayList<OneSortVo> oneSorts) {
		// Stores the channels and builds their adapter, then creates the RequestDataByPull helper.
		// Every load path calls pull, so this callback has to have run first.
		onesort_show_grid.onRefreshComplete();
		vo = oneSorts;
		CommonUtil.log(ShopLogic.class, "vo   =  " + vo);
		adapter_onesort = new ShopOneSortAdapter(activity, oneSorts);
		onesort_show_grid.setAdapter(adapter_onesort);
		pull = new RequestDataByPull(activity, shop_body_list, pull_refresh_grid,
				this);
	}

	/**
	 * Maps paramArr into requestMap: an empty entry removes its key, otherwise the value is sent.
	 * Index 1 alone decides the date range, so index 2 is sent only with a non-empty start. A
	 * second map, purchase, holds readable labels for analytics: 不限 marks unset filters, and the
	 * header's channel name is appended to sort and area.
	 */
	public void selectToLoad() {
		isLast = false;
		pageNum = 0;
		pageNo = 0;
		HashMap<String, String> purchase = new HashMap<String, String>();
		if (paramArr[0].equals("")) {
			requestMap.remove("secondSortId");
			purchase.put("secondSortId", "不限" + "(" + shop_head_text.getText().toString() + ")");
		} else {
			requestMap.put("secondSortId", paramArr[0]);
			purchase.put("secondSortId", paramArr[0] + "(" + shop_head_text.getText().toString() + ")");
		}
		if (paramArr[1].equals("")) {
			requestMap.remove("endDateProduce");
			requestMap.remove("startDateProduce");
			purchase.put("dateProduce", "不限");
		} else {
			requestMap.put("startDateProduce", paramArr[1]);
			requestMap.put("endDateProduce", paramArr[2]);
			purchase.put("dateProduce", paramArr[1] + "~" + paramArr[2]);
		}

		if (paramArr[3].equals("")) {// 地区
			requestMap.remove("areaId");
			purchase.put("areaId", "不限" + "(" + shop_head_text.getText().toString() + ")");
		} else {
			requestMap.put("areaId", paramArr[3]);
			purchase.put("areaId", paramArr[3] + "(" + shop_head_text.getText().toString() + ")");
		}
		if (paramArr[4].equals("")) {// 清晰度
			requestMap.remove("definitionId");
			purchase.put("definitionId", "不限");
		} else {
			// Definition codes 0, 1 and 2 are sent as they are, but logged under their display
			// names. Any other code is logged as its raw value.
			requestMap.put("definitionId", paramArr[4]);
			purchase.put("definitionId", paramArr[4]);
			if ("0".equals(paramArr[4])) {
				purchase.put("definitionId", "高清");
			} else if ("1".equals(paramArr[4])) {
				purchase.put("definitionId", "标清");
			} else if ("2".equals(paramArr[4])) {
				purchase.put("definitionId", "普清");
			}
		}

		// orderBy is sent again because onRelease and onShow change it, and paging restarts at
		// page 0.
		requestMap.put("orderBy", orderBy);
		requestMap.put("pageNo", pageNo + "");
		requestMap.put("totalPage", totalPage + "");
		reqVo.requestDataMap = requestMap;
		toAdapterPageItems.clear();
		if (appListAdapter != null) {
			appListAdapter.notifyDataSetChanged();
		}
		if (shopGridAdapter != null) {
			shopGridAdapter.notifyDataSetChanged();
		}
		/****
		 * 统计改变筛选请求的次数
		 */
		MobclickAgent.onEvent(activity, "Shop_siftRequest_clickedCount", purchase);
		pull.RequestData(reqVo);
	}

	public interface ShowSelectPopW {

		void showSelectPopW(boolean b);

	}

	/**
	 * Implemented by the host and called on the way back to the channel list to reset the filter
	 * controls.
	 */
	public interface ClearPopState {

		void clearPopState();

	}

}
