/*
 * Shows a paged, filterable movie list for one top-level category, opened with the category list
 * and the chosen category id in its intent. The first processLogic call builds the request
 * parameters (firstMap) and one reusable RequestVo. Later calls, from pull-down refresh or
 * reaching the end of the list, only change the page number and send the request again through
 * RequestDataByPull, which calls back disposeData. disposeData fills the shared toAdapterPageItems
 * list for either the grid or the list view. The category popup, the two sort buttons and the
 * filter popup (showPop) rewrite firstMap and restart from page 0 through onesortToLoad or
 * selectToLoad, while the bottom icons switch to another screen and finish this one.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.adapter.AppGridAdapter;
import com.elranor.phone.adapter.AppListAdapter;
import com.elranor.phone.adapter.RankingHeadAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.ItemAreaVo;
import com.elranor.phone.domain.MovieDetailList;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.SecondSortVo;
import com.elranor.phone.operate.OperateShopPopw;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.parser.ShopMovieDisplay;
import com.elranor.phone.parser.ShopOneSort;
import com.elranor.phone.parser.ShopSecondParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 首页更多
 * @ClassName: HomeMoreActivity 
 */
public class HomeMoreActivity extends BaseActivity implements RequestDataByPull.RequestDataCallBack<MovieVo>{
	private ImageView imgShop, imgRanking, imgAccount, imgMore;   // 底部的四个元素
	
	/** 列表的选择 */
	private ImageView shop_button_screen, shop_header_search, shop_button_show, shop_button_release;
	private TextView shop_head_text;   // 头部提示的标志
	private RelativeLayout popRel;   // 筛选弹窗布局
	/** 头部的切换界面 */
	private RelativeLayout shop_headerPic, shop_select_searchPic;
	/** 结束页面的广播接收器 */
	private FinishReceive receiver;

	/** 电影列表 */
	private PullToRefreshListView shop_body_list;
	
	/**电影列表（PullToRefreshGridView）*/
	private PullToRefreshGridView shop_body_grid;
	
	private RelativeLayout shop_head_text_rel;
	private ImageView home_more_headerPic_back;
	
	/**
	 * The single request object used for every page load. Its requestDataMap is always firstMap,
	 * and its requestUrl switches between the two search endpoints depending on whether the
	 * category type is 21.
	 */
	private RequestVo reqVo;
    /**
     * true for a pull-down refresh, which restarts at page 0 and replaces the items. false for
     * loading the next page, which appends. processLogic and both disposeDataFor methods read it.
     */
    private boolean isPull;// 页面是刷新还是加载更多
	/**
	 * Index of the selected category in vo, passed to RankingHeadAdapter for the header popup. It
	 * stays -1 if processLogic finds no category whose id matches the intent's id.
	 */
	protected int currentPosition = -1;
	private String orderBy = "startTime"; // 排序字段
	private String order = "desc"; //升序和降序
	/**
	 * Sent once as the pageSize parameter when firstMap is built, and never changed afterwards.
	 */
	private int pageSize = 21;//设置的默认查询数据的个数
	private int totalPage = 0;//设置默认查询的总页数
	@SuppressWarnings("unused")
	private int totalResult = 0;//设置查询的结果总数
	/**
	 * One backing list shared by both the list and grid adapters. Reloads clear it in place, so
	 * adapters created earlier keep pointing at the same list.
	 */
	protected List<MovieVo> toAdapterPageItems = new ArrayList<MovieVo>();// 存放所有的记录和信息
	/**
	 * Stops the load-more listeners. It becomes true when a page comes back empty, or when the
	 * first page holds fewer than 5 items, and is cleared by a pull-down refresh or a reload from
	 * page 0.
	 */
	private boolean isLast = false;
	/**
	 * The page number actually sent. After each response it is overwritten with the server's
	 * pageNo.
	 */
	private int pageNo = 0;// 默认为第一页
	/**一级栏目排序*/
	private List<OneSortVo> vo;
	/**
	 * Sub-category options for the current category, taken from selectMap under the key
	 * oneSortIdStr + "secondSort" and then the inner key oneSortIdStr.
	 */
	private List<SecondSortVo> secondSortMap;
	private RankingHeadAdapter adapter_head;
	protected String oneSortIdStr;
	/**
	 * Makes processLogic run its full setup only on the first call.
	 */
	private boolean isFirst = true;
	private String groupCode;
	/**
	 * Request parameters, changed in place by processLogic, onesortToLoad and selectToLoad.
	 * groupCode, pageSize and order are set only once, when the map is built.
	 */
	private HashMap<String,String> firstMap;
	private AppListAdapter appListAdapter;
	private AppGridAdapter shopGridAdapter;
	/**
	 * Counts pages requested by load-more. processLogic increments it unless the previous request
	 * was cancelled, and a refresh or reload resets it to 0.
	 */
	private int pageNum = 0;
	private OneSortVo oneSortVo;
	/**
	 * Cached Category/findCategory response. After the first fetch, later filter-button clicks
	 * read option lists from it without calling the server again.
	 */
	private HashMap<String,Map> selectMap;
	/**
	 * Area options for the current category, taken from selectMap under the key oneSortIdStr +
	 * "itemArea".
	 */
	private List<ItemAreaVo> itemAreaMap;
	/**
	 * true sorts by startTime and false by dateProduce. It also decides which of the two sort
	 * button images shows as selected.
	 */
	private boolean isRelease = true;
	public boolean isLoadData = false;
	private boolean isPostMode;// 判断是用列表展示还是Grid展示
	private RequestDataByPull<MovieVo> pull;
	
	/**
	 * The filter popup. It is rebuilt on every showPop call and set to null when the category
	 * changes.
	 */
	private PopupWindow pop_select;
	/**
	 * The filter choice currently in effect, keyed by request parameter name. Each TextView's tag
	 * is the id to send and its text is the label for analytics. A tag of "QB" makes selectToLoad
	 * drop that parameter.
	 */
	private HashMap<String,TextView> map ;
	/**
	 * Copy of map taken when the filter popup opens. The confirm button compares against it, and a
	 * dismiss without confirm restores map from it.
	 */
	private Map<String, TextView> mapSave;
	/**
	 * Background layer shown while the filter popup is open and hidden again when the popup is
	 * dismissed.
	 */
	private RelativeLayout shop_body_front_list_background;
	@Override
	protected Boolean isLoadBottomTab(){
		return true;
	}
	/**
	 * Unregisters the receiver registered in loadViewLayout and sets the field to null, so the
	 * unregister call runs at most once.
	 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	/**
	 * Pairs with onPause so the analytics session for this screen covers only the time it is in
	 * the foreground.
	 */
	@Override
	public void onResume(){
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
	    MobclickAgent.onPause(this);
	}
	//监听手机回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View view) {
		// Each bottom icon starts its screen with FLAG_ACTIVITY_BROUGHT_TO_FRONT and then finishes
		// this one, so this screen does not stay underneath.
		switch (view.getId()){
		/***
		 * 底部加载
		 */
		case R.id.imgShop:
			Intent intentShop=new Intent();
			intentShop.setClass(context,ShopActivity.class);
			intentShop.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intentShop);
			finish();
			break;
		case R.id.imgRanking:
			Intent intentRanking=new Intent();
			intentRanking.setClass(context,RankingActivity.class);
			intentRanking.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intentRanking);
			finish();
		  	break;
		case R.id.imgAccount:
			Intent intentAccount=new Intent();
			intentAccount.setClass(context,AccountActivity.class);
			intentAccount.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intentAccount);
			finish();
			break;
		case R.id.imgMore:
			Intent intentMore=new Intent();
			intentMore.setClass(context,MoreActivity.class);
			intentMore.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intentMore);
			finish();
			break;
		
		case R.id.home_more_headerPic_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		// Uses the category list from the intent when it has entries. Otherwise it fetches
		// OneSort/findOneSorts for this groupCode, and oneSortCallback builds the popup. The local
		// reqVo here shadows the field, so the page request object is left as it is.
		case R.id.shop_head_text_rel:
			if (vo != null && ! vo.isEmpty()) {
				showHeaderPopw(vo);
			} else {
				HashMap<String,String> mapOneSort = new HashMap<String,String>();
				mapOneSort.put("groupCode", groupCode);
				RequestVo reqVo = new RequestVo();
				reqVo.context = this;
				reqVo.jsonParser = new ShopOneSort();
				reqVo.requestUrl="OneSort/findOneSorts";
				reqVo.requestDataMap = mapOneSort;
				super.getDataFromServer(reqVo, oneSortCallback);
			}
			break;
		case R.id.shop_header_search:
			Intent intent_search = new Intent(context, SearchActivity.class);
			intent_search.putExtra("defaultIndex", 2);
			startActivity(intent_search);
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		// Acts only when the sort actually changes. It switches to startTime ordering, reloads
		// from page 0 with the current filters, and swaps the two button images.
		case R.id.shop_button_release:
			if (! isRelease) {
				isRelease = true;
				orderByTemp = "startTime";
				orderBy = "startTime";
				selectToLoad();
				shop_button_show.setBackgroundResource(R.drawable.shop_button_show_selecter);
				shop_button_release.setBackgroundResource(R.drawable.shop_button_release_select);
			}
			break;
		// The mirror of the release button: switches to dateProduce ordering and reloads from page
		// 0.
		case R.id.shop_button_show:
			if (isRelease) {
				isRelease = false;
				orderByTemp="dateProduce";
				orderBy = "dateProduce";
				selectToLoad();
				shop_button_release.setBackgroundResource(R.drawable.shop_button_release_selecter);
				shop_button_show.setBackgroundResource(R.drawable.shop_button_show_select);
			}
			break;
		case R.id.shop_button_screen:
			// Once selectMap is cached, only the option lists for the current category are read
			// from it, so a category change needs no new fetch.
			if(selectMap != null) {
				secondSortMap =(List<SecondSortVo>) selectMap.get(oneSortIdStr+"secondSort").get(oneSortIdStr);
				itemAreaMap=(List<ItemAreaVo>) selectMap.get(oneSortIdStr+"itemArea").get(oneSortIdStr);
				showPop(true);
			}else {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("groupCode", groupCode);// 设置groupCode
				RequestVo reqVo = new RequestVo();
				reqVo.jsonParser = new ShopSecondParser(context, new Handler());
				reqVo.context = context;
				reqVo.requestUrl = "Category/findCategory";
				reqVo.requestDataMap = map;
				super.getDataFromServer(reqVo, secondSortCallback);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Caches only the first response, and a response arriving after selectMap is set is ignored.
	 * The nested casts assume each value is a map from category id to a List of options.
	 */
	private BaseActivity.DataCallback<Map<String,Map>> secondSortCallback = new BaseActivity.DataCallback<Map<String,Map>>() {
		@Override
		public void processData(Map<String,Map>  sortMap, boolean paramBoolean) {
			if(selectMap == null) {
			selectMap=(HashMap<String, Map>) sortMap;
			CommonUtil.log(ShopActivity.class, "oneSortIdStr    "+oneSortIdStr);
			CommonUtil.log(ShopActivity.class, "sortMap       "+sortMap);
			secondSortMap =(List<SecondSortVo>) sortMap.get(oneSortIdStr+"secondSort").get(oneSortIdStr);
			itemAreaMap=(List<ItemAreaVo>) sortMap.get(oneSortIdStr+"itemArea").get(oneSortIdStr);
			showPop(true);
		} 
		}
	};

	@Override
	protected void onStart() {
		boolean isPost;
		isPost = ShowGridOrList.showGridOrList(oneSortVo,settings);
		CommonUtil.log(ShopActivity.class, "onStart    isPost"+isPost);
		if (isPost) {
			shop_body_list.setVisibility(View.GONE);
			shop_body_grid.setVisibility(View.VISIBLE);
		} else {
			shop_body_grid.setVisibility(View.GONE);
			shop_body_list.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}


	/**
	 * The popup height fits a 4-column grid with 70 dip per row. For example, 9 categories give 9
	 * / 4 = 2 with a remainder, so 3 rows, which is 210 dip, converted to pixels by
	 * applyDimension.
	 */
	private void showHeaderPopw(final List<OneSortVo> vo) {

		int size = vo.size();
		int hSize = 0;
		if (size % 4 == 0) {
			hSize = size / 4 * 70;
		} else {
			hSize = (size / 4 + 1) * 70;
		}
		int heightSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hSize, context.getResources().getDisplayMetrics());
		GridView gridView = new GridView(getApplicationContext());
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNumColumns(4);

		// The popup is as wide as the header bar and focusable, and it drops down directly below
		// the header, offset by -1 pixel vertically.
		final PopupWindow pop = new PopupWindow(gridView, shop_headerPic.getWidth(), heightSize, true);
		pop.setAnimationStyle(R.style.PopupAnimation);// 动画效果
		// pop的背景
		pop.setBackgroundDrawable(new ColorDrawable(0xef454545));
		pop.showAsDropDown(shop_headerPic, 0, -1);
		RankingHeadAdapter adapter_head = new RankingHeadAdapter(context, vo,currentPosition);
		gridView.setAdapter(adapter_head);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				oneSortVo =vo.get(position);
				currentPosition = position;
				oneSortIdStr=oneSortVo.getSortId();
				String tag = (String) shop_head_text.getTag();
				// The header's tag holds the id currently loaded, so picking the same category
				// only closes the popup and does not reload.
				if (oneSortIdStr.equals(tag)) {
					pop.dismiss();
				} else {
					shop_head_text.setTag(oneSortIdStr);
					shop_head_text.setText(oneSortVo.getSortName().toString());
					
					// Category type 21 hides the search and filter area and switches the request
					// to the PartyMovie endpoint. Any other type restores the area and the Movie
					// endpoint.
					if (oneSortVo.getType() == 21) {
						// 隐藏搜索和筛选区域
						shop_select_searchPic.setVisibility(View.GONE);
						reqVo.requestUrl="/PartyMovie/findBySearchCond";
					} else {
						shop_select_searchPic.setVisibility(View.VISIBLE);
						reqVo.requestUrl="Movie/findBySearchCond";
					}
					// UM标签统计
					MobclickAgent.onEvent(HomeMoreActivity.this, "App_oneSort_clickedCount", oneSortVo.getSortName().toString()  + "(" + oneSortIdStr + ")");
					boolean isPost ;
					isPost = ShowGridOrList.showGridOrList(oneSortVo,settings);
					if (isPost) {
						shop_body_list.setVisibility(View.GONE);
						shop_body_grid.setVisibility(View.VISIBLE);
					} else {
						shop_body_grid.setVisibility(View.GONE);
						shop_body_list.setVisibility(View.VISIBLE);
					}
					// After the reload, the filter popup and its selections are discarded, so the
					// next filter click builds a fresh popup for the new category.
					onesortToLoad();
					popRel=null;
					pop_select=null;
					map.clear();
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * Restarts paging for a new category. It sets oneSortId and removes every filter parameter,
	 * but keeps orderBy, order, groupCode and pageSize. It clears the items and notifies both
	 * adapters before the request, so the old category's items are not shown while the new page
	 * loads.
	 */
	private void onesortToLoad() {
		isLast = false;
		pageNum = 0;
		pageNo = 0;
		totalPage = 0;
		firstMap.put("oneSortId", oneSortIdStr);
		firstMap.remove("secondSortId");
		firstMap.remove("startDateProduce");
		firstMap.remove("endDateProduce");
		// 地区
		firstMap.remove("areaId");
		// 录像类型
		firstMap.remove("definitionId");

		firstMap.put("pageNo", pageNo+"");
		firstMap.put("totalPage", totalPage+"");
		reqVo.requestDataMap=firstMap;
		toAdapterPageItems.clear();
		if (appListAdapter != null) {
			appListAdapter.notifyDataSetChanged();
		}
		if (shopGridAdapter != null) {
			shopGridAdapter.notifyDataSetChanged();
		}
		pull.RequestData(reqVo);
	}
	// 一级栏目数据的回调
	private BaseActivity.DataCallback<List<OneSortVo>> oneSortCallback = new BaseActivity.DataCallback<List<OneSortVo>>() {
		@Override
		public void processData(List<OneSortVo> oneSorts,
				boolean paramBoolean) {
			if(vo==null) {
			ElranorApplication.getInstance().setOneSortVos((ArrayList<OneSortVo>) oneSorts);
			vo = new ArrayList<OneSortVo>();
			for(int i =0;i<oneSorts.size();i++){
				vo.add(oneSorts.get(i));
			}
				
			int size = vo.size();
			int hSize = 0;
			if (size % 4 == 0) {
				hSize = size / 4 * 70;
			} else {
				hSize = (size / 4 + 1) * 70;
			}
			int heightSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, hSize, context.getResources().getDisplayMetrics());
			GridView gridView = new GridView(getApplicationContext());
			gridView.setCacheColorHint(0);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setNumColumns(4);

			final PopupWindow pop = new PopupWindow(gridView, shop_headerPic.getWidth(), heightSize, true);
			pop.setAnimationStyle(R.style.PopupAnimation);// 动画效果
			// pop的背景
			pop.setBackgroundDrawable(new ColorDrawable(0xef454545));
			pop.showAsDropDown(shop_headerPic, 0, -1);
			final List<OneSortVo> sorts=vo;
			// The selected index passed to the adapter is the header tag parsed as an int, so the
			// tag must hold a numeric id here.
			adapter_head = new RankingHeadAdapter(context, sorts,Integer.parseInt((String) shop_head_text.getTag()));
			gridView.setAdapter(adapter_head);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Unlike showHeaderPopw, this listener updates only the header text and
					// oneSortIdStr before reloading. The endpoint, currentPosition and oneSortVo
					// keep their earlier values.
					shop_head_text.setText(sorts.get(position).getSortName().toString());
					oneSortIdStr=sorts.get(position).getSortId();
					String tag = (String) shop_head_text.getTag();
					if (oneSortIdStr.equals(tag)) {
						// 和原值相等，不从服务器加载数据
						pop.dismiss();
					} else {
						onesortToLoad();
						popRel=null;
						pop_select=null;
						map.clear();
						pop.dismiss();
					}

				}
			});
		}
			
		}
	};
	/**
	 * Turns the popup's selection in map into request parameters and reloads from page 0. For each
	 * filter key, a missing key or a null value removes the parameter, a tag of "QB" removes it,
	 * and any other tag is sent as is. A TextView with a null tag matches neither branch, so the
	 * previous value in firstMap stays.
	 */
	private void selectToLoad() {
		isLast = false;
		pageNum = 0;
		pageNo = 0;
		HashMap<String, String> eventLabels = new HashMap<String, String>();
		firstMap.put("oneSortId", oneSortIdStr);
		if (map.get("secondSortId") != null && map.get("secondSortId").getTag() != null) {
			String secondSortId = map.get("secondSortId").getTag().toString();
			if ("QB".equals(secondSortId)) {
				firstMap.remove("secondSortId");
			} else {
				firstMap.put("secondSortId", map.get("secondSortId").getTag().toString());
			}
			// eventLabels collects readable labels for the analytics event. It is never sent as a
			// request parameter.
			eventLabels.put("secondSortId", map.get("secondSortId").getText().toString() + "(" + shop_head_text.getText().toString() + ")");
		} else if (map.get("secondSortId") == null) {
			firstMap.remove("secondSortId");
			eventLabels.put("secondSortId", "不限" + "(" + shop_head_text.getText().toString() + ")");
		}

		// Year tags become an inclusive start and end year. For example, "2011~2000" sends
		// startDateProduce 2000 and endDateProduce 2011, and "QB" sends 1900 to 2030. A tag not in
		// this chain leaves the previous range in place but still records its label.
		if (map.get("startDateProduce") != null && map.get("startDateProduce").getTag() != null){
			String sortIdYear = map.get("startDateProduce").getTag().toString();
			if(sortIdYear!=null ){
				if(sortIdYear.equals("2013")){
					firstMap.put("startDateProduce", "2013");
					firstMap.put("endDateProduce", "2013");
				}
				else if(sortIdYear.equals("2012")){
					firstMap.put("startDateProduce", "2012");
					firstMap.put("endDateProduce", "2012");
				}
				else if(sortIdYear.equals("2011~2000")){
					firstMap.put("startDateProduce", "2000");
					firstMap.put("endDateProduce", "2011");
				}
				else if(sortIdYear.equals("1999~1990")){
					firstMap.put("startDateProduce", "1990");
					firstMap.put("endDateProduce", "1999");
				}
				else if(sortIdYear.equals("1989~1980")){
					firstMap.put("startDateProduce", "1980");
					firstMap.put("endDateProduce", "1989");
				}
				else if(sortIdYear.equals("QB")){
					firstMap.put("startDateProduce", "1900");
					firstMap.put("endDateProduce", "2030");
				}
				else if(sortIdYear.equals("1979~1970")){
					firstMap.put("startDateProduce", "1970");
					firstMap.put("endDateProduce", "1979");
				}
				else if(sortIdYear.equals("1969~1900")){
					firstMap.put("startDateProduce", "1900");
					firstMap.put("endDateProduce", "1969");
				}
				eventLabels.put("dateProduce", map.get("startDateProduce").getText().toString());
			}
		} else if (map.get("startDateProduce") == null) {
			firstMap.remove("endDateProduce");
			firstMap.remove("startDateProduce");
			eventLabels.put("dateProduce", "不限");
		}
		if (map.get("areaId") != null && map.get("areaId").getTag() != null) {
			String areaId = map.get("areaId").getTag().toString();
			if ("QB".equals(areaId)) {
				firstMap.remove("areaId");
			} else {
				firstMap.put("areaId", map.get("areaId").getTag().toString());
			}
			// The area label is recorded for analytics only when the header text is not "全部".
			if (! "全部".equals(shop_head_text.getText().toString())) {
				eventLabels.put("areaId", map.get("areaId").getText().toString() + "(" + shop_head_text.getText().toString() + ")");
			}
		} else if (map.get("areaId") == null) {
			firstMap.remove("areaId");
			eventLabels.put("areaId", "不限" + "(" + shop_head_text.getText().toString() + ")");
		}

		// The definition id is put first and then removed for "QB". The values "0", "1" and "2"
		// only choose the analytics label.
		if (map.get("definitionId") != null && map.get("definitionId").getTag() != null) {
			String definitionValue = map.get("definitionId").getTag().toString();
			firstMap.put("definitionId", definitionValue);
			if("QB".equals(definitionValue)){
				firstMap.remove("definitionId");
			} else if ( "0".equals(definitionValue)) {
				eventLabels.put("definitionId", "高清");
			} else if ("1".equals(definitionValue)) {
				eventLabels.put("definitionId", "标清");
			} else if("2".equals(definitionValue)) {
				eventLabels.put("definitionId", "普清");
			}
		} else if (map.get("definitionId") == null) {
			firstMap.remove("definitionId");
			eventLabels.put("definitionId", "不限");
		}
		// totalPage is not reset here, so it carries the value from the last response, while
		// pageNo is always 0.
		firstMap.put("orderBy", orderBy);
		firstMap.put("pageNo", pageNo+"");
		firstMap.put("totalPage", totalPage+"");
		reqVo.requestDataMap=firstMap;
		toAdapterPageItems.clear();
		if (appListAdapter != null) {
			appListAdapter.notifyDataSetChanged();
		}
		if (shopGridAdapter != null) {
			shopGridAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onEvent(this, "Shop_siftRequest_clickedCount", eventLabels);
		pull.RequestData(reqVo);
	}
	protected String orderByTemp = "startTime";
	@Override
	protected void findViewById() {
		shop_body_front_list_background = (RelativeLayout) this.findViewById(R.id.shop_body_front_list_background);
		shop_header_search = (ImageView) this.findViewById(R.id.shop_header_search);
		shop_select_searchPic = (RelativeLayout) this.findViewById(R.id.shop_select_searchPic);
		shop_headerPic = (RelativeLayout) this.findViewById(R.id.shop_headerPic);
		shop_button_release = (ImageView) this.findViewById(R.id.shop_button_release);
		home_more_headerPic_back=(ImageView)this.findViewById(R.id.home_more_headerPic_back);
		shop_button_show = (ImageView) this.findViewById(R.id.shop_button_show);
		shop_button_screen=(ImageView)this.findViewById(R.id.shop_button_screen);
		shop_head_text = (TextView) this.findViewById(R.id.shop_head_text);
		shop_body_list=(PullToRefreshListView)this.findViewById(R.id.shop_body_list);
		shop_head_text_rel = (RelativeLayout) this.findViewById(R.id.shop_head_text_rel);
		imgShop=(ImageView) this.findViewById(R.id.imgShop);
		imgRanking=(ImageView) this.findViewById(R.id.imgRanking);
		imgAccount=(ImageView) this.findViewById(R.id.imgAccount);
		imgMore=(ImageView) this.findViewById(R.id.imgMore);
		shop_body_grid=(PullToRefreshGridView)this.findViewById(R.id.shop_body_grid);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_home_more);
		receiver = new FinishReceive(this);
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
	}
	@Override
	protected void processLogic() {
		// The intent must carry oneSortVos and an oneSortId that appears in that list, because
		// oneSortVo is read below without a null check.
		if (isFirst) {
			Intent intent = getIntent();
			vo = (List<OneSortVo>) intent.getSerializableExtra("oneSortVos");
			oneSortIdStr = intent.getStringExtra("oneSortId");
			String oneSortName = intent.getStringExtra("oneSortName");
			CommonUtil.log(HomeMoreActivity.class, "oneSortId  =  " + oneSortIdStr);
			int size = vo.size();
			for (int i = 0; i < size; i++) {
				if (oneSortIdStr.equals(vo.get(i).getSortId())) {
					oneSortVo = vo.get(i);
					currentPosition = i;
					break;
				}
			}
			isFirst = false;
			groupCode = settings.getString("groupCode", "");
			
			pageNo = 0;
			totalPage = 0;
			firstMap = new HashMap<String, String>();
			firstMap.put("oneSortId", oneSortIdStr);
			firstMap.put("pageNo", pageNo + "");
			firstMap.put("pageSize", pageSize + "");
			firstMap.put("totalPage", totalPage + "");
			firstMap.put("groupCode", groupCode);
			firstMap.put("orderBy", orderBy);
			firstMap.put("order", order);

			reqVo = new RequestVo();
			reqVo.context = this;
			reqVo.requestDataMap = firstMap;
			reqVo.jsonParser = new ShopMovieDisplay(context, new Handler());
			mapSave = new HashMap<String, TextView>();
			// secondSortId and areaId start with null values, so selectToLoad removes those
			// parameters until the filter popup supplies TextViews for them.
			map = new HashMap<String, TextView>();
			map.put("secondSortId", null);
			map.put("areaId", null);
			if (oneSortVo.getType() == 21) {
				shop_select_searchPic.setVisibility(View.GONE);
				reqVo.requestUrl="/PartyMovie/findBySearchCond";
				boolean isPost;
				isPost = ShowGridOrList.showGridOrList(oneSortVo,settings);
				if (isPost) {
					shop_body_list.setVisibility(View.GONE);
					shop_body_grid.setVisibility(View.VISIBLE);
				} else {
					shop_body_grid.setVisibility(View.GONE);
					shop_body_list.setVisibility(View.VISIBLE);
				}
			} else {
				shop_select_searchPic.setVisibility(View.VISIBLE);
				reqVo.requestUrl="Movie/findBySearchCond";
				boolean isPost;
				isPost = ShowGridOrList.showGridOrList(oneSortVo,settings);
				if (isPost) {
					shop_body_list.setVisibility(View.GONE);
					shop_body_grid.setVisibility(View.VISIBLE);
				} else {
					shop_body_grid.setVisibility(View.GONE);
					shop_body_list.setVisibility(View.VISIBLE);
				}
			}
			CommonUtil.log(HomeMoreActivity.class, "oneSortId  =  " + oneSortIdStr);
			shop_head_text.setText(oneSortName);
			shop_head_text.setTag(oneSortIdStr);
			// RequestDataByPull gets both pull views and this activity as the callback. Each
			// RequestData call ends in disposeData.
			pull = new RequestDataByPull<MovieVo>(this,shop_body_list,shop_body_grid,this);
			pull.RequestData(reqVo);
		} else {
			// Later calls choose the page to send. A refresh sends 0. Load-more sends ++pageNum,
			// or resends pageNum when the previous request was cancelled. For example, after pages
			// 0 and 1, load-more sends 2, and if that request was cancelled the next call sends 2
			// again.
			if (isPull) {
				pageNo = 0;
				pageNum = 0;
			} else {
				if (pull.isCancel()) {
					pageNo = pageNum;
				}  else {
					pageNo = ++pageNum;
				}
			}
			
			firstMap.put("pageNo", pageNo + "");
			firstMap.put("totalPage", totalPage + "");
			reqVo.requestDataMap = firstMap;		
			pull.RequestData(reqVo);
		}
		
	}
	@Override
	protected void setListener() {
		home_more_headerPic_back.setOnClickListener(this);
		imgAccount.setOnClickListener(this);
		imgRanking.setOnClickListener(this);
		imgShop.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		shop_head_text_rel.setOnClickListener(this);
		shop_header_search.setOnClickListener(this);
		shop_button_release.setOnClickListener(this);
		shop_button_show.setOnClickListener(this);
		shop_button_screen.setOnClickListener(this);
		// The adapter position is one past the item index, hence position - 1. The whole loaded
		// list goes into MovieDetailList together with the clicked item's contentId.
		shop_body_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<MovieVo> items = toAdapterPageItems;
				MovieDetailList movieDetailList = new MovieDetailList(items.get(position - 1).getContentId(), items);
				Intent intent_detail = new Intent();
		        intent_detail.setClass(context,MovieDetailActivity.class);
		        intent_detail.putExtra("movieDetailList", movieDetailList);
		        intent_detail.putExtra("movieVo",items.get(position-1).getContentId());
		        startActivity(intent_detail);
		        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
		});
		shop_body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isPull = true;
				processLogic();
			}

		});

		// Reaching the last row loads the next page unless isLast is already set.
		shop_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if (! isLast) {
					isPull = false;
					processLogic();
				}

			}
		});

		// Pull-down clears isLast so load-more works again after a refresh. Pull-up with isLast
		// set only calls onRefreshComplete, which ends the refresh indicator without a request.
		shop_body_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				isPull = true;
				isLast = false;
				processLogic();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				if (isLast) {
					shop_body_grid.onRefreshComplete();
				} else {
					isPull = false;
					processLogic();
				}
			}
		});
	
	}

	/**
	 * Set by the confirm button, so the dismiss listener keeps the new selection in map instead of
	 * restoring the snapshot.
	 */
	protected boolean isOnclick = false;
	
	/**
	 * Inflates a new filter popup on every call. OperateShopPopw.createSelectPic fills its four
	 * sections from secondSortMap and itemAreaMap and receives map, where the popup's choices are
	 * recorded.
	 */
	public void showPop(boolean flag) {
		shop_body_front_list_background.setVisibility(View.VISIBLE);
		popRel = (RelativeLayout)getLayoutInflater().inflate(R.layout.pop_shop_update, null, false);
		LinearLayout shop_classcify=(LinearLayout)popRel.findViewById(R.id.shop_classcify);
		LinearLayout shop_year=(LinearLayout)popRel.findViewById(R.id.shop_year);
		LinearLayout shop_location=(LinearLayout)popRel.findViewById(R.id.shop_location);
		LinearLayout shop_quality=(LinearLayout)popRel.findViewById(R.id.shop_quality);

		ImageView shop_body_front_list_classcify_line = (ImageView) popRel.findViewById(R.id.shop_body_front_list_classcify_line);
		ImageView shop_body_front_list_location_line = (ImageView) popRel.findViewById(R.id.shop_body_front_list_location_line);
		LinearLayout shop_body_front_list_location = (LinearLayout) popRel.findViewById(R.id.shop_body_front_list_location);
		LinearLayout shop_body_front_list_classcify = (LinearLayout) popRel.findViewById(R.id.shop_body_front_list_classcify);
		ImageView shop_button_complete=(ImageView) popRel.findViewById(R.id.shop_button_complete);
		// "排序"字段选择
		changeRelease();
		OperateShopPopw.createSelectPic(HomeMoreActivity.this, shop_classcify, shop_year, shop_location, shop_quality,
				shop_body_front_list_location, shop_body_front_list_classcify, flag, 
				shop_body_front_list_classcify_line, shop_body_front_list_location_line, map, 
				secondSortMap, itemAreaMap, map);
		popRel.getBackground().setAlpha(200);
		pop_select=new PopupWindow(popRel, shop_headerPic.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		

		// 确定按钮的点击事件
		shop_button_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm handler expects both map and mapSave to hold TextViews with tags for
				// startDateProduce and definitionId. secondSortId and areaId are compared only
				// when the snapshot has them. If nothing changed, it dismisses without a request.
				isOnclick = true;
				String stringDateSave = mapSave.get("startDateProduce").getTag().toString();
				String stringDate = map.get("startDateProduce").getTag().toString();
				String stringdefinSave = mapSave.get("definitionId").getTag().toString();
				String stringdefin = map.get("definitionId").getTag().toString();
					TextView textViewSecond = mapSave.get("secondSortId");
					TextView textViewArea = mapSave.get("areaId");
					String stringAreaSave;
					String stringArea;
					String stringSecondSave;
					String stringSecond;
				if (textViewSecond == null && textViewArea == null) {
					if (stringDateSave.equals(stringDate) && stringdefinSave.equals(stringdefin)) {
						// 选择未变化，二级栏目和地区都没有的情况
						pop_select.dismiss();
						return;
					}
				} else if (textViewSecond == null) {
					stringAreaSave = mapSave.get("areaId").getTag().toString();
					stringArea = map.get("areaId").getTag().toString();
					if (stringDateSave.equals(stringDate) && stringAreaSave.equals(stringArea) && stringdefinSave.equals(stringdefin)) {
						// 点击确定的时候，两次比较的结果是重复的
						pop_select.dismiss();
						return;
					}
				} else if (textViewArea == null) {
					stringSecondSave = mapSave.get("secondSortId").getTag().toString();
					stringSecond = map.get("secondSortId").getTag().toString();
					if (stringSecondSave.equals(stringSecond) && stringDateSave.equals(stringDate) && stringdefinSave.equals(stringdefin)) {
						// 点击确定的时候，两次比较的结果是重复的
						pop_select.dismiss();
						return;
					}
				} else {
					stringAreaSave = mapSave.get("areaId").getTag().toString();
					stringArea = map.get("areaId").getTag().toString();
					stringSecondSave = mapSave.get("secondSortId").getTag().toString();
					stringSecond = map.get("secondSortId").getTag().toString();
					if (stringSecondSave.equals(stringSecond) && stringDateSave.equals(stringDate) && stringAreaSave.equals(stringArea) && stringdefinSave.equals(stringdefin)) {
						// 点击确定的时候，两次比较的结果是重复的
						pop_select.dismiss();
						return;
					}
				}
				// Before reloading, orderBy and the main sort buttons are synced with isRelease,
				// which the popup's own sort buttons may have changed.
				if (isRelease) {
					orderBy = 	"startTime";
					orderByTemp = "startTime";
					shop_button_show.setBackgroundResource(R.drawable.shop_button_show);
					shop_button_release.setBackgroundResource(R.drawable.shop_button_release_select);
				} else {
					orderBy = "dateProduce";
					orderByTemp = "dateProduce";
					shop_button_release.setBackgroundResource(R.drawable.shop_button_release);
					shop_button_show.setBackgroundResource(R.drawable.shop_button_show_select);
				}
				selectToLoad();
				pop_select.dismiss();
			}
		});

		pop_select.setAnimationStyle(R.style.PopupAnimation_shop_alpha);// 动画效果
		pop_select.setBackgroundDrawable(new ColorDrawable(0));
		// Not shown when the activity is finishing. The listeners and the snapshot below are still
		// set up.
		if (!HomeMoreActivity.this.isFinishing()) {
			pop_select.showAsDropDown(shop_headerPic, 0, 0);
		}

		pop_select.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Without a confirm, map is restored from the snapshot, so cancelled popup choices
				// do not affect the next selectToLoad. The main sort buttons are then synced with
				// isRelease and isOnclick is reset for the next popup.
				if (! isOnclick) {
					map.clear();
					map.putAll(mapSave);
				}
				shop_body_front_list_background.setVisibility(View.INVISIBLE);
				if (isRelease) {
					orderBy = 	"startTime";
					orderByTemp = "startTime";
					shop_button_show.setBackgroundResource(R.drawable.shop_button_show);
					shop_button_release.setBackgroundResource(R.drawable.shop_button_release_select);
				} else {
					orderBy = "dateProduce";
					orderByTemp = "dateProduce";
					shop_button_release.setBackgroundResource(R.drawable.shop_button_release);
					shop_button_show.setBackgroundResource(R.drawable.shop_button_show_select);
				}
				isOnclick = false;
			}
		});
		// The snapshot is taken after createSelectPic has filled map for this popup. Confirm
		// compares against it, and a dismiss without confirm restores from it.
		mapSave.clear();
		mapSave.putAll(map); //存储原始数据
	}
	/**
	 * Wires the sort buttons inside the filter popup. Pressing one reloads at once through
	 * selectToLoad with the current map, without waiting for confirm. The block at the end sets
	 * their starting images and orderBy to match isRelease.
	 */
	private void changeRelease() {
		final ImageView releaseImg =(ImageView) popRel.findViewById(R.id.shop_button_release);
		final ImageView showImg =(ImageView) popRel.findViewById(R.id.shop_button_show);

		// 上市时间点击事件
		releaseImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! isRelease) {
					isRelease = true;
					orderBy = "startTime";
					selectToLoad();
					showImg.setBackgroundResource(R.drawable.shop_button_show);
					releaseImg.setBackgroundResource(R.drawable.shop_button_release_select);
				}
			}
		});
		// 播出时间点击事件
		showImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRelease) {
					isRelease = false;
					orderBy = "dateProduce";
					selectToLoad();
					releaseImg.setBackgroundResource(R.drawable.shop_button_release);
					showImg.setBackgroundResource(R.drawable.shop_button_show_select);
				}
			}
		});

		if (isRelease) {
			orderBy = 	"startTime";
			showImg.setBackgroundResource(R.drawable.shop_button_show);
			releaseImg.setBackgroundResource(R.drawable.shop_button_release_select);
		} else {
			orderBy = "dateProduce";
			releaseImg.setBackgroundResource(R.drawable.shop_button_release);
			showImg.setBackgroundResource(R.drawable.shop_button_show_select);
		}
	}
	@Override
	public void disposeData(PageVo<MovieVo> pageVo) {
		isPostMode = ShowGridOrList.showGridOrList(oneSortVo,settings);
		CommonUtil.log(HomeMoreActivity.class, "disposeData   isPostMode =" + oneSortVo);
		if (isPostMode) {
			disposeDataForGrid(pageVo);
		} else {
			disposeDataForList(pageVo);
		}
	}
	@Override
	public void disposeData(List<MovieVo> movieVo) {
	}

	/**
	 * A null page means the request failed, and only a toast is shown. Otherwise the server's
	 * orderBy, order, totalPage and pageNo are adopted, so later requests continue from what the
	 * server reported.
	 */
	private void disposeDataForList(PageVo<MovieVo> pageVo) {
		if (pageVo == null) {
			if (!HomeMoreActivity.this.isFinishing()) {
				CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！", Toast.LENGTH_SHORT);
			}
		} else {
			orderBy = pageVo.getOrderBy();
			order = pageVo.getOrder();
			totalPage = pageVo.getTotalPage();
			pageNo = pageVo.getPageNo();
			List<MovieVo> pageItems = pageVo.getPageItems();
			// An empty page 0 means no results, and an empty later page means the end. Both set
			// isLast so load-more stops.
			if (pageItems.size() == 0 && pageNo == 0) { // 第一次访问
				if (appListAdapter != null) {
					appListAdapter.notifyDataSetChanged();
				}
				CommonUtil.showToast(getApplicationContext(), "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				isLast = true;
			} else if (pageItems.size() == 0 && pageNo != 0) {
				CommonUtil.showToast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
				isLast = true;
			} else {
				if (isPull) {
					toAdapterPageItems.clear();
					isLast = false;
					int size = pageItems.size();
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				} else {
					int size = pageItems.size();
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}
				// Page 0 gets a new adapter, which resets the list. A first page with fewer than 5
				// items is treated as the end. For example, 3 results set isLast, so the last-row
				// listener does not request page 1.
				if (pageNo == 0) {
					if (toAdapterPageItems.size() < 5) {
						isLast = true;
					}
					appListAdapter = new AppListAdapter(context, toAdapterPageItems, true);
					shop_body_list.setAdapter(appListAdapter);
				} else {
					appListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Same flow as disposeDataForList but for the grid. An empty first page only shows the toast
	 * and does not notify the grid adapter.
	 */
	private void disposeDataForGrid(PageVo<MovieVo> pageVo) {
		if (pageVo == null) {
			if (!HomeMoreActivity.this.isFinishing()) {
				CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！", Toast.LENGTH_SHORT);
			}
		} else {
			orderBy = pageVo.getOrderBy();
			order = pageVo.getOrder();
			totalPage = pageVo.getTotalPage();
			pageNo = pageVo.getPageNo();
			List<MovieVo> pageItems = pageVo.getPageItems();
			int size = pageItems.size();
			if (size == 0 && pageNo == 0) { // 第一次访问
				CommonUtil.showToast(getApplicationContext(), "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				isLast = true;
			} else if (size == 0 && pageNo != 0) {
				CommonUtil.showToast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
				isLast = true;
			} else {
				if (isPull) {
					toAdapterPageItems.clear();// 清空上一组的所有内容
					isLast = false;
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				} else {
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}
				if (pageNo == 0) {
					if (toAdapterPageItems.size() < 5) {
						isLast = true;
					}
					shopGridAdapter = new AppGridAdapter(this, toAdapterPageItems, shop_body_grid);
					shop_body_grid.setAdapter(shopGridAdapter);
				} else {
					shopGridAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
}
