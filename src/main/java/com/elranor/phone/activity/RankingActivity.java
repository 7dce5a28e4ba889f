/*
 * Hosts the ranking screen and forwards its list and grid refreshes, the sort popup and the two
 * ranking toggles to a RankLogic instance. processLogic creates that instance and gives it the
 * views and settings before asking for the first sort. A FinishReceive listening for
 * "yingxtfinish" is registered in loadViewLayout and unregistered in onDestroy, and the time
 * between onResume and onPause is reported as an analytics event.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.logic.RankLogic;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;

/**
 * @ClassName: RankingActivity
 */
public class RankingActivity extends BaseActivity {
	private TextView ranking_text;
	private ImageView ranking_header_search, ranking_load, ranking_look;
	private RankLogic logic;
	private RelativeLayout rank_head_text_rel;
	private PullToRefreshListView list_ranking;
	/**
	 * Registered in loadViewLayout; set back to null once unregistered so onDestroy unregisters it
	 * at most once.
	 */
	private FinishReceive receiver;
	private PullToRefreshGridView pull_refresh_grid;
	private RelativeLayout ranking_head;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows an app dialog from CommonUtil instead of closing; the event is still passed
		// to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			CommonUtil.showInfoDialogApp(RankingActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Boolean isLoadBottomTab() {
		return true;
	}

	public void onResume() {
		super.onResume();
		// The begin and end calls on the same event name measure the time the screen is in the
		// foreground.
		MobclickAgent.onEventBegin(this, "Shop_onlineTime_Count");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onEventEnd(this, "Shop_onlineTime_Count");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ranking_header_search:
			Intent intentSearch = new Intent(context, SearchActivity.class);
			// Opens search with tab index 3, the same index this screen stores in
			// Constant.defaultIndex.
			intentSearch.putExtra("defaultIndex", 3);
			startActivity(intentSearch);
			overridePendingTransition(R.anim.new_dync_in_from_right,
					R.anim.new_dync_out_to_left);
			break;
		case R.id.rank_head_text_rel:
			// 显示弹出列表
			logic.onShowOneSortPopw(ranking_head);
			break;
		// 热播热搜
		case R.id.ranking_load:
			// Both toggle views are passed so RankLogic can update the pair together; the watch
			// toggle also receives settings.
			logic.onLoadMost(ranking_load, ranking_look);
			break;
		case R.id.ranking_look:
			logic.onWatchMost(ranking_load, ranking_look, settings);
			break;
		}
	}

	@Override
	protected void findViewById() {
		ranking_text = (TextView) findViewById(R.id.ranking_text);
		ranking_header_search = (ImageView) findViewById(R.id.ranking_header_search);
		ranking_load = (ImageView) findViewById(R.id.ranking_load);
		ranking_look = (ImageView) findViewById(R.id.ranking_look);
		list_ranking = (PullToRefreshListView) findViewById(R.id.list_ranking);
		rank_head_text_rel = (RelativeLayout) findViewById(R.id.rank_head_text_rel);// 设置监听弹出对话框
		pull_refresh_grid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		ranking_head = (RelativeLayout) findViewById(R.id.ranking_head);
	}

	@Override
	protected void setListener() {
		rank_head_text_rel.setOnClickListener(this);
		ranking_header_search.setOnClickListener(this);
		ranking_load.setOnClickListener(this);
		ranking_look.setOnClickListener(this);
		list_ranking
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						logic.pullByListView();
					}
				});
		pull_refresh_grid
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						logic.pullByGridView();
					}

					// Pulling up on the grid does nothing.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
					}
				});
	}

	@Override
	protected void loadViewLayout() {
		// Shared static index, set before the layout is inflated.
		Constant.defaultIndex = 3;
		setContentView(R.layout.activity_ranking);
		receiver = new FinishReceive(this);// 记得在finish的时候 销毁
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void processLogic() {
		// The views and settings are handed over before getOneSort, so the logic has them when the
		// first load starts.
		logic = new RankLogic(this);
		logic.setList_ranking(list_ranking);
		logic.setPull_refresh_grid(pull_refresh_grid);
		logic.setRanking_head(ranking_head);
		logic.setRanking_text(ranking_text);
		logic.setSettings(settings);
		logic.getOneSort(settings);
	}

	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
		
	}

	/**
	 * start() is skipped while logic is still null.
	 */
	protected void onStart() {
		if (logic != null) {
			logic.start();
		}
		super.onStart();
	}
}
