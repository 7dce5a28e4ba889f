/*
 * Runs the shop screen: it finds its views, hands them to a ShopLogic instance, and passes clicks,
 * pull-to-refresh gestures, the last-item-visible event and the back key to that logic, which
 * loads the data and switches the views. The second-level filter map is requested from the server
 * the first time the filter button is used. It is then cached in selectMap and handed to
 * ShowSecondPopw on each later use. A FinishReceive for the "yingxtfinish" action is registered
 * when the layout loads and unregistered in onDestroy. ShopLogic calls back through ClearPopState
 * to reset the popup.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.logic.ShopLogic;
import com.elranor.phone.operate.ShowSecondPopw;
import com.elranor.phone.parser.ShopSecondParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城首次进入
 */
public class ShopActivity extends BaseActivity implements ShopLogic.ClearPopState {
	/**lei的背景图片**/
	private RelativeLayout shop_body_front_list_background;
	/**首页头部(搜索)图片**/
	private ImageView shop_header_search;
	/**分类选项（头部）图片**/
	private RelativeLayout shop_select_searchPic;
	/**首页的返回主页图，和搜索返回**/
	private RelativeLayout shop_headerPic;
	/**
	 * Despite the name this is a list view; it shows the first-level categories: an item click
	 * goes to disposeOnesortClickListener and a pull-down reloads them through getOneSort.
	 */
	private PullToRefreshListView onesort_show_grid;
	/**发布图片**/
	private ImageView shop_button_release;
	/**显示图片**/
	private ImageView shop_button_show;
	/**筛选图片**/
	private ImageView shop_button_screen;
	/**商品标题**/
	private TextView shop_head_text;
	/**商品播列表**/
	private PullToRefreshListView shop_body_list;
	/**展示图**/
	private PullToRefreshGridView pull_refresh_grid;
	/**排行正时箭头**/
	private ImageView ranking_head_text_img;
	/**listandgrid共分组**/
	private RelativeLayout shop_body_listandgridview;
	/**标题点击区域**/
	private RelativeLayout shop_head_text_rel;
	/** 2级选择框 **/
	private ShowSecondPopw secondPop;
	/** 底部加载更多 **/
	private LinearLayout bottom_shop_load_more;
	/** 业务逻辑层 **/
	private ShopLogic logic;
	/** 广播接收者 **/
	private FinishReceive receiver;

	/** 标题的初始状态 **/
	protected int currentPosition = -1;
	/**
	 * Cache of the second-level filter data; it stays null until the first server response
	 * arrives, and after that onSelect reuses it without sending a request.
	 */
	private HashMap<String, Map> selectMap;

	/** 二级分类回调函数 **/
	private DataCallback<Map<String, Map>> secondSortCallback = new DataCallback<Map<String, Map>>() {
		@Override
		public void processData(Map<String, Map> sortMap,
				boolean paramBoolean) {
			// Only the first response is stored and shown; if several requests were sent before
			// one returned, the later results are dropped. This callback is how the popup opens on
			// the first use of the filter button.
			if (selectMap == null) {
				String oneSortIdStr = logic.getOneSortIdStr();
				selectMap = (HashMap<String, Map>) sortMap;
				secondPop.init(oneSortIdStr, selectMap);
			}
		}
	};

	@Override
	protected Boolean isLoadBottomTab() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The null check plus clearing the field keeps unregisterReceiver from being called twice,
		// since Android throws IllegalArgumentException for a receiver that is not registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics session time is closed when
		// the screen leaves the foreground.
		MobclickAgent.onPause(this);
	}

	/** 监听系统按钮 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断监听的系统按钮
		boolean isBack = logic.onBack(keyCode, shop_body_listandgridview,
				ranking_head_text_img);
		// A true from logic.onBack consumes the key, so the back press only changes the views it
		// passed in; otherwise default handling runs, which can finish the activity.
		if (isBack) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	};

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		// 一级分类选项
		case R.id.shop_head_text_rel:
			logic.showOneSortpopw();
			break;
		case R.id.shop_header_search:
			Intent searchIntent = new Intent(context, SearchActivity.class);
			// The value 2 matches what loadViewLayout assigns to Constant.defaultIndex.
			searchIntent.putExtra("defaultIndex", 2);
			startActivity(searchIntent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.shop_button_release:
			logic.onRelease();
			break;
		case R.id.shop_button_show:
			logic.onShow();
			break;
		case R.id.shop_button_screen:
			onSelect();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		shop_body_front_list_background = (RelativeLayout) findViewById(R.id.shop_body_front_list_background);
		shop_header_search = (ImageView) findViewById(R.id.shop_header_search);
		shop_select_searchPic = (RelativeLayout) findViewById(R.id.shop_select_searchPic);
		shop_headerPic = (RelativeLayout) findViewById(R.id.shop_headerPic);
		onesort_show_grid = (PullToRefreshListView) findViewById(R.id.onesort_show_grid);
		shop_button_release = (ImageView) findViewById(R.id.shop_button_release);
		shop_button_show = (ImageView) findViewById(R.id.shop_button_show);
		shop_button_screen = (ImageView) findViewById(R.id.shop_button_screen);
		shop_head_text = (TextView) findViewById(R.id.shop_head_text);
		shop_body_list = (PullToRefreshListView) findViewById(R.id.shop_body_list);
		pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		ranking_head_text_img = (ImageView) findViewById(R.id.ranking_head_text_img);
		shop_head_text_rel = (RelativeLayout) findViewById(R.id.shop_head_text_rel);
		shop_body_listandgridview = (RelativeLayout) findViewById(R.id.shop_body_listandgridview);
		bottom_shop_load_more = (LinearLayout) findViewById(R.id.bottom_shop_load_more);
	}

	@Override
	protected void loadViewLayout() {
		// Constant.defaultIndex is static shared state, so this overwrites any value another
		// screen set.
		Constant.defaultIndex = 2;
		setContentView(R.layout.activity_shop);
		// Registered here and released only in onDestroy, so the receiver lives for the activity's
		// whole lifetime.
		receiver = new FinishReceive(this);
		IntentFilter intentFilter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onStart() {
		// logic is only created in processLogic; while it is still null the start notification is
		// skipped.
		if (logic != null) {
			logic.onStart();
		}
		super.onStart();
	}

	@Override
	protected void processLogic() {
		// Each view reference handed over here comes from the fields filled in findViewById; any
		// that are null at this point reach ShopLogic as null.
		logic = new ShopLogic(this, settings, this);
		logic.setPull_refresh_grid(pull_refresh_grid);
		logic.setShop_body_front_list_background(shop_body_front_list_background);
		logic.setShop_button_release(shop_button_release);
		logic.setShop_select_searchPic(shop_select_searchPic);
		logic.setShop_headerPic(shop_headerPic);
		logic.setShop_head_text(shop_head_text);
		logic.setShop_button_show(shop_button_show);
		logic.setShop_button_release(shop_button_release);
		logic.setShop_body_list(shop_body_list);
		logic.setBottom_shop_load_more(bottom_shop_load_more);
		logic.setOnesort_show_grid(onesort_show_grid);
		logic.getOneSort(settings);
		// secondPop must exist before onSelect or secondSortCallback runs, since both call init on
		// it without a null check.
		secondPop = new ShowSecondPopw(this, shop_headerPic, logic,shop_body_front_list_background);
	}

	@Override
	protected void setListener() {
		shop_head_text_rel.setOnClickListener(this);
		shop_header_search.setOnClickListener(this);
		shop_button_release.setOnClickListener(this);
		shop_button_show.setOnClickListener(this);
		shop_button_screen.setOnClickListener(this);
		// Only pull-from-start is enabled, so onPullUpToRefresh below is never triggered and is
		// left empty.
		onesort_show_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 排取大类的点击事件
		onesort_show_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				logic.disposeOnesortClickListener(position,
						shop_select_searchPic, shop_body_list,
						pull_refresh_grid, shop_body_listandgridview,
						ranking_head_text_img);

			}
		});

		// 一级分类刷新
		onesort_show_grid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 当是下拉的时候
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reloads the first-level categories, using the two-argument
						// overload of getOneSort.
						logic.getOneSort(settings, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

				});
		// 商品列表的点击事件
		shop_body_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				logic.StartActivityForDetailOnList(position);
			}
		});
		// 商品列表刷新
		shop_body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Builds the "last updated" text from the current time with date, time and
				// abbreviated names, then starts the pull-down request.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				logic.requestDataByPullDown();
			}
		});
		// The list loads more when its last item scrolls into view, not by a pull-up gesture, yet
		// it calls the same requestDataByPullUp used by the grid.
		shop_body_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						logic.requestDataByPullUp();
					}
				});

		// 展示图刷新
		pull_refresh_grid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						logic.requestDataByPullDown();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						logic.requestDataByPullUp();
					}
				});
	}

	/**
	 * 加载筛选框
	 */
	public void onSelect() {
		// With cached data the popup opens at once for the current first-level id; with no cache a
		// request is sent and the popup opens in secondSortCallback.
		if (selectMap != null) {
			String oneSortIdStr = logic.getOneSortIdStr();
			secondPop.init(oneSortIdStr, selectMap);
		} else {
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			// groupCode comes from settings and falls back to an empty string if it was never
			// saved.
			requestDataMap.put("groupCode", settings.getString("groupCode", ""));
			RequestVo requestVo = new RequestVo();
			requestVo.jsonParser = new ShopSecondParser(context,
					new Handler());
			requestVo.context = context;
			requestVo.requestUrl = "Category/findCategory";
			requestVo.requestDataMap = requestDataMap;
			// The parsed result arrives in secondSortCallback, which fills selectMap.
			super.getDataFromServer(requestVo, secondSortCallback);
		}
	}

	@Override
	public void clearPopState() {
		// secondPop is null until processLogic runs, so a call that comes before then does
		// nothing.
		if (secondPop != null) {
			secondPop.clearCurState();
		}
	}

}
