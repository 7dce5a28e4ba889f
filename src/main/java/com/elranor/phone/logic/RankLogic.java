/*
 * Drives a ranking screen that fetches a category list through RequestOnesort, picks a default
 * category and loads its ranked movies through RequestDataByPull into a pull-to-refresh list and a
 * pull-to-refresh grid. Categories arrive in disposeOnesortDataCallback, which creates the pull
 * requester and sends the first request. The download and watch toggles, the category popup and
 * the pull refreshes then reuse the shared requestMap, reqVo, tag and loadUrl. Results return
 * through disposeData, which fills both views and shows one of them as ShowGridOrList decides. The
 * view and settings setters must run before categories arrive, since that callback writes to
 * ranking_text and both views.
 */
package com.elranor.phone.logic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.RankingActivity;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.adapter.AppGridAdapter;
import com.elranor.phone.adapter.AppListAdapter;
import com.elranor.phone.adapter.RankingHeadAdapter;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.RequestOnesort;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.parser.RankingParser;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the callback target for both the category request and the movie request, so the fields
 * below change both from those callbacks and from the UI-facing methods.
 */
public class RankLogic implements RequestOnesort.RequestDataByOnesort, RequestDataByPull.RequestDataCallBack<MovieVo> {
	/**
	 * Latest category list delivered to the callback. Each request method treats null or empty as
	 * "not loaded yet" and asks for categories instead of movies.
	 */
	private ArrayList<OneSortVo> vo;
	private RequestOnesort ro;
	private Activity activity;
	private PullToRefreshListView list_ranking;
	private PullToRefreshGridView pull_refresh_grid;
	private boolean isPostMode;
	private OneSortVo oneSortVo;
	/**
	 * Index of the category last picked in the popup, handed to RankingHeadAdapter whenever the
	 * popup is rebuilt.
	 */
	protected int currentPosition = 0;
	/**
	 * Single parameter map shared by every request. It is cleared before a request when it holds
	 * oneSortId, which drops any other keys as well.
	 */
	private HashMap<String, String> requestMap = new HashMap<String, String>();
	private RequestDataByPull pull;
	/**
	 * Endpoint of the ranking currently shown. It is set by the toggles and the category callback,
	 * and reused by pull refreshes.
	 */
	private String loadUrl;
	/**
	 * Sort id of the current category. The popup compares it with the label's tag so that picking
	 * the same category sends no request; it stays null until categories load.
	 */
	private String tag;
	private RequestVo reqVo;
	private TextView ranking_text;
	private boolean isShow = false;
	private SharedPreferences settings;
	
	private RelativeLayout ranking_head;

	public void setRanking_head(RelativeLayout ranking_head) {
		this.ranking_head = ranking_head;
	}

	public void setSettings(SharedPreferences settings) {
		this.settings = settings;
	}
	
	public void setList_ranking(PullToRefreshListView list_ranking) {
		this.list_ranking = list_ranking;
	}

	public void setPull_refresh_grid(PullToRefreshGridView pull_refresh_grid) {
		this.pull_refresh_grid = pull_refresh_grid;
	}

	public void setRanking_text(TextView ranking_text) {
		this.ranking_text = ranking_text;
	}
	
	public void getOneSort(SharedPreferences sp){
		ro.getOnesort(sp);
	}

	/**
	 * Switches to the most-downloaded ranking for the current category. With no categories loaded
	 * it only requests them, leaving the buttons untouched, and the callback later loads the
	 * default download ranking. The chosen button is made unclickable so a repeated tap does
	 * nothing.
	 */
	public void onLoadMost(ImageView ranking_load,ImageView ranking_look){
		loadUrl = "/RankDownload/findRankDownMovies";
		if(requestMap.get("oneSortId")!= null){
			requestMap.clear();
		}
		if(vo != null && !vo.isEmpty()){
			requestMap.put("oneSortId", tag);
		}else{
			ro.getOnesort(settings);
			return;
		}
		reqVo.requestDataMap = requestMap;
		reqVo.requestUrl = loadUrl;
		MobclickAgent.onEvent(activity, "Sort_mostDownload_clickedCount");
		pull.RequestData(reqVo);
		ranking_load.setBackgroundResource(R.drawable.chart_button_download_select);
		ranking_look.setBackgroundResource(R.drawable.ranking_look_selecter);
		ranking_load.setClickable(false);
		ranking_look.setClickable(true);
	}

	/**
	 * Mirrors onLoadMost for the most-watched ranking. Its fallback fetch uses the settings
	 * argument instead of the field.
	 */
	public void onWatchMost(ImageView ranking_load, ImageView ranking_look,
			SharedPreferences settings) {
		loadUrl = "RankWatch/findRankWatchMovies";
		if(requestMap.get("oneSortId")!= null){
			requestMap.clear();
		}
		if(vo != null && !vo.isEmpty()){
			requestMap.put("oneSortId", tag);
			reqVo.requestDataMap = requestMap;
			reqVo.requestUrl = loadUrl;
			MobclickAgent.onEvent(activity, "Sort_mostWatching_clickedCount");
			pull.RequestData(reqVo);
			ranking_look.setBackgroundResource(R.drawable.chart_button_look_select);
			ranking_load.setBackgroundResource(R.drawable.ranking_load_selecter);
			ranking_look.setClickable(false);
			ranking_load.setClickable(true);
		}else{
			ro.getOnesort(settings);
		}
	}

	@Override
	public void disposeData(PageVo<MovieVo> vo) {}

	/**
	 * new Handler() binds to the calling thread's Looper, so construction needs a thread that has
	 * one. The pull requester is not created here but in the category callback.
	 */
	public RankLogic(Activity activity){
		this.activity = activity;
		reqVo = new RequestVo();
		reqVo.context = activity;
		reqVo.jsonParser = new RankingParser(activity,new Handler());
		ro = new RequestOnesort(activity, null, this);
	}
	
	public void onShowOneSortPopw(View ranking_head) {
		ColorDrawable dw;
		PopupWindow pop;
		int pxH;
		// isShow stays true only while categories are being fetched for the popup, so the callback
		// reopens the popup; it loads the default sort first only if none has been loaded yet.
		isShow = true;
		if (vo == null || vo.isEmpty()) {
			getOneSort(settings);
			return;
		}
		isShow = false;
		int size = vo.size();
		// four sorts per row, 70dp per row
		float popHeight;
		// Rows are rounded up. For example, 10 sorts give 10/4 = 2 plus a partial row, so 3 rows
		// and 210dp; 8 sorts give 2 rows and 140dp.
		if(size%4 == 0){
			popHeight = size/4 * 70;
		}else{
			popHeight = (size/4 + 1) * 70;
		}
		// Converts the dp height to pixels with the screen density; for example, 210dp at density
		// 2 becomes 420px.
		pxH = (int) TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP,
		popHeight, activity.getResources()
		.getDisplayMetrics());
		GridView gridView = new GridView(activity);
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNumColumns(4);
		// The popup matches the header's width and is focusable. It is anchored below the header
		// and moved up one pixel.
		pop = new PopupWindow(gridView, ranking_head.getWidth(), pxH, true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		dw = new ColorDrawable(0xee343434);
		pop.setBackgroundDrawable(dw);
		pop.showAsDropDown(ranking_head, 0, -1);
		
		RankingHeadAdapter adapter_head = new RankingHeadAdapter(activity, vo, currentPosition);
		gridView.setAdapter(adapter_head);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentPosition = position;
				oneSortVo = vo.get(position);
				ranking_text.setText(oneSortVo.getSortName());
				ranking_text.setTag(oneSortVo.getSortId());
				// tag must already be set by the category callback at this point. Only a different
				// category triggers a request; picking the same one just closes the popup.
				if (!tag.equals(ranking_text.getTag())) {
					tag = (String) ranking_text.getTag();
					isPostMode = ShowGridOrList.showGridOrList(oneSortVo, settings);
					CommonUtil.log(RankingActivity.class, "oneSortVo+isPostMode = "+ isPostMode);
					if (isPostMode) {
						list_ranking.setVisibility(View.GONE);
						pull_refresh_grid.setVisibility(View.VISIBLE);
						pull_refresh_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						pull_refresh_grid.setVisibility(View.GONE);
						list_ranking.setVisibility(View.VISIBLE);
					}
					// Neither the map nor requestUrl is reset here, so the new category is fetched
					// from whichever ranking endpoint was last used.
					requestMap.put("oneSortId", tag);
					reqVo.requestDataMap = requestMap;
					MobclickAgent.onEvent(activity, "Sort_mostDownload_clickedCount");
					pull.RequestData(reqVo);
				}
				MobclickAgent.onEvent(activity, "App_oneSort_clickedCount", vo.get(position).getSortName().toString()+"("+vo.get(position).getSortId()+")");
				pop.dismiss();
			}
		});
	}

	@Override
	public void disposeOnesortDataCallback(ArrayList<OneSortVo> vo) {
		this.vo = vo;
		CommonUtil.log(RankingActivity.class, "vo    =   "+this.vo);
		// An empty list loads nothing and opens no popup; the next tap asks again.
		if(vo == null || vo.isEmpty()){
			isShow = false;
			return ;
		}else{
			// Picks and loads a default category when the fetch did not come from the popup, or
			// when it did but no requester exists yet. A popup-driven refetch with a requester
			// already in place keeps the current selection.
			if (!isShow || pull == null) {
				boolean has = false;
				for(int i = 0,size = vo.size(); i < size; i++){
					oneSortVo = vo.get(i);
					CommonUtil.log(RankingActivity.class, "oneSortVo.getShowOrder()    =   "+oneSortVo.getShowOrder());
					// Prefers the first sort whose show order is 1, falling back to the first
					// entry. Orders [3, 1, 1] select index 1, and [2, 3] select index 0.
					if(1 == oneSortVo.getShowOrder()){
						String sortId = oneSortVo.getSortId();
						ranking_text.setText(oneSortVo.getSortName());
						ranking_text.setTag(sortId);
						tag = oneSortVo.getSortId();
						loadUrl = "/RankDownload/findRankDownMovies";
						if(requestMap.get("oneSortId")!= null){
							requestMap.clear();
						}
						has = true;
						requestMap.put("oneSortId",sortId);
						reqVo.requestDataMap = requestMap;
						reqVo.requestUrl = loadUrl;
						// pull is created only here, so the request methods depend on this
						// callback having run.
						pull = new RequestDataByPull<MovieVo>(activity, list_ranking, pull_refresh_grid, this);
						pull.setRanking(3);
						CommonUtil.log(RankingActivity.class, "Ranking    =   "+pull.getRanking());
						pull.RequestData(reqVo);
						break;
					}
				}
				if(!has){
					oneSortVo = vo.get(0);
					String sortId = oneSortVo.getSortId();
					ranking_text.setText(oneSortVo.getSortName());
					ranking_text.setTag(sortId);
					tag = oneSortVo.getSortId();
					loadUrl = "/RankDownload/findRankDownMovies";
					if(requestMap.get("oneSortId")!= null){
						requestMap.clear();
					}
					requestMap.put("oneSortId",sortId);
					reqVo.requestUrl = loadUrl;
					reqVo.requestDataMap = requestMap;
					pull = new RequestDataByPull<MovieVo>(activity, list_ranking, pull_refresh_grid, this);
					pull.setRanking(3);
					CommonUtil.log(RankingActivity.class, "Ranking    =   "+pull.getRanking());
					pull.RequestData(reqVo);
				}
			}
			// After any default load, reopens the popup for a popup-triggered fetch. Since vo is
			// now non-empty, onShowOneSortPopw resets isShow.
			if (isShow) {
				onShowOneSortPopw(ranking_head);
			}
		}
	}
	
	@Override
	public void disposeData(List<MovieVo> list) {
		// oneSortVo is whichever category was last set by the callback loop or the popup.
		isPostMode = ShowGridOrList.showGridOrList(oneSortVo, settings);
		CommonUtil.log(ShopActivity.class, "disposeData   isPostMode ="+ oneSortVo);
		// Both adapters get the same list, so whichever view is visible shows the latest result.
		disposeDataForList(list);
		disposeDataForGrid(list);
		if (isPostMode == true) {
			list_ranking.setVisibility(View.GONE);
			pull_refresh_grid.setVisibility(View.VISIBLE);
			pull_refresh_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pull_refresh_grid.setVisibility(View.GONE);
			list_ranking.setVisibility(View.VISIBLE);
		}
	}
	
	private void disposeDataForList(final List<MovieVo> list) {
		
		
		// The refresh indicator is stopped before the null check, so it stops even when no list
		// came back.
		list_ranking.onRefreshComplete();
		// Only a non-null list replaces the adapter; a null result leaves the previous contents
		// shown.
		if(list != null || activity.isFinishing()){
			if(list != null){
				
				if(list.size() == 0)
				{
					// An empty result still gets an adapter, so old rows are cleared, and a toast
					// tells the user nothing was found.
					CommonUtil.showToast(activity, "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				}
				
				AppListAdapter adapter = new AppListAdapter(activity, list, true);
				list_ranking.setAdapter(adapter);
				
				list_ranking.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions reported by the wrapped ListView include header rows, so one
						// is subtracted to index into list.
						OpenMovieDetailActivity.Open(activity,list,position-1);
					}
				});
				
			}
		}
	}

	private void disposeDataForGrid(List<MovieVo> list) {
		pull_refresh_grid.onRefreshComplete();
		if (list != null || activity.isFinishing()) {
			if (list != null) {
				AppGridAdapter adapter = new AppGridAdapter(activity, list,pull_refresh_grid);
				pull_refresh_grid.setAdapter(adapter);
			}
		}
	}

	/**
	 * Sets which view is visible from the stored settings before any data arrives; oneSortVo may
	 * still be null here.
	 */
	public void start() {
		isPostMode = ShowGridOrList.showGridOrList(oneSortVo, settings);
		if (isPostMode == true) {
			list_ranking.setVisibility(View.GONE);
			pull_refresh_grid.setVisibility(View.VISIBLE);
			pull_refresh_grid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pull_refresh_grid.setVisibility(View.GONE);
			list_ranking.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads the current category from the current endpoint, reading the sort id from the label's
	 * tag so the request matches what is displayed.
	 */
	public void pullByListView() {
		if (requestMap.get("oneSortId") != null) {
			requestMap.clear();
		}
		if (vo == null || vo.isEmpty()) {
			ro.getOnesort(settings);
			return;
		}
		tag = (String) ranking_text.getTag();
		requestMap.put("oneSortId", tag);
		reqVo.requestDataMap = requestMap;
		reqVo.requestUrl = loadUrl;
		pull.RequestData(reqVo);
	}
	
	/**
	 * Same reload as pullByListView, triggered from the grid.
	 */
	public void pullByGridView() {
		if (requestMap.get("oneSortId") != null) {
			requestMap.clear();
		}
		if (vo == null || vo.isEmpty()) {
			ro.getOnesort(settings);
			return;
		}
		tag = (String) ranking_text.getTag();
		requestMap.put("oneSortId", tag);
		reqVo.requestDataMap = requestMap;
		reqVo.requestUrl = loadUrl;
		pull.RequestData(reqVo);
	}
}
