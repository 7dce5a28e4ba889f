/*
 * Shows a paged list of notices loaded from the server, with pull-to-refresh, load-more at the end
 * of the list, and bottom tab navigation. processLogic builds each page request and
 * noticePageCallback handles the result, so the two share the paging state: pageNum is the next
 * page to ask for, pageNo is the page in flight, and isPull tells the callback to replace the list
 * rather than append to it. isLast gates the load-more listener. Views must be found before
 * setListener wires them.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.adapter.NoticeInfoAdapter;
import com.elranor.phone.domain.NoticeInfoVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.parser.NoticeInfoParser;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公告列表
 */
public class NoticeInfoActivity extends BaseActivity {
	/** 返回 */
	private ImageView noticeinfo_headerPic_back;
	/** 当没有数据时候显示 */
	private TextView noticeinfo_null_image;
	/** 上拉加载listview */
	private PullToRefreshListView noticeinfo_list;
	/** 首页按钮 */
	private ImageView imgHome;
	/** 商城按钮 */
	private ImageView imgShop;
	/** 排行按钮 */
	private ImageView imgRanking;
	/** 个人按钮 */
	private ImageView imgAccount;
	/** 是否为刷新（刷新时清空已有数据） */
	private boolean isPull;
	/** 总页数 */
	private Integer totalPage = 0;
	/** 下一次请求的页码 */
	private int pageNum;
	/** 当前请求的页码 */
	private Integer pageNo;
	/** 显示的记录数 */
	private Integer pageSize;
	/** 是否调用接口判断 */
	protected boolean isRequest = false;
	/** 适配器 */
	protected NoticeInfoAdapter noticeInfoAdapter;
	/** 是否已是最后一页 */
	protected boolean isLast;
	/** 放数据的容器 */
	protected List<NoticeInfoVo> toAdapterPageItems = new ArrayList<NoticeInfoVo>();

	@Override
	protected Boolean isLoadBottomTab() {

		// Returns false to the base hook, but this screen still finds and wires its own bottom tab
		// buttons.
		return false;
	}

	/**
	 * 公告列表数据回调
	 */
	private DataCallback<PageVo<NoticeInfoVo>> noticePageCallback = new DataCallback<PageVo<NoticeInfoVo>>() {

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void processData(PageVo<NoticeInfoVo> pageVo, boolean paramBoolean) {
			// Ends the pull indicator first, so it stops on failure as well as on success.
			noticeinfo_list.onRefreshComplete();
			// A null page is a failed request. If the activity is already finishing, the failure
			// is ignored and no branch runs.
			if (pageVo == null && !NoticeInfoActivity.this.isFinishing()) {
				// The failed page is asked for again by the next load.
				pageNum = pageNo;
				CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！", Toast.LENGTH_SHORT);

			} else if (pageVo != null) {
				// isRequest is cleared only here, after a page actually arrives.
				NoticeInfoActivity.this.isRequest = false;
				// 显示的记录数
				pageSize = pageVo.getPageSize();
				// 总页数
				totalPage = pageVo.getTotalPage();
				// 数据
				List<NoticeInfoVo> pageItems = pageVo.getPageItems();
				int size = pageItems.size();
				// An empty first page swaps the list for the empty-state text and stops further
				// loads; an empty later page only stops them.
				if (pageItems.size() == 0 && pageNo == 0) {
					noticeinfo_null_image.setVisibility(View.VISIBLE);
					noticeinfo_list.setVisibility(View.INVISIBLE);
					isLast = true;
				} else if (size == 0 && pageNo != 0) {
					CommonUtil.showToast(context, "已经是最后一页了！", Toast.LENGTH_SHORT);
					isLast = true;
				} else {
					// 加置顶功能
					for (int i = 0; i < size; i++) {
						if ("1".equals(pageItems.get(i).getIsTop())) {
							NoticeInfoVo topNotice = pageItems.get(i);
							pageItems.remove(topNotice);
							pageItems.add(0, topNotice);
						}
					}
					// A refresh replaces the shown items and reopens paging, which onRefresh had
					// closed; a load-more only appends.
					if (isPull) {
						isLast = false;
						toAdapterPageItems.clear();
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					} else {
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					}
					// The first page builds a new adapter. Later pages reuse it, so
					// noticeInfoAdapter must already exist by then. Fewer than 5 items on the
					// first page marks it as the last.
					if (pageNo == 0) {
						if (toAdapterPageItems.size() < 5) {
							isLast = true;
						}
						// A refresh also requests page 0, so every refresh builds a new adapter
						// here.
						noticeInfoAdapter = new NoticeInfoAdapter(context, toAdapterPageItems);
						noticeinfo_list.setAdapter(noticeInfoAdapter);
					} else {
						noticeInfoAdapter.notifyDataSetChanged();
					}
				}
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the Umeng analytics agent, paired with the pause report in
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 组件点击监听
	 * 
	 * @param v
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onClickEvent(View v) {
		Intent intent = new Intent();
		// Each tab button starts its screen with the brought-to-front flag and finishes this one.
		switch (v.getId()) {
		case R.id.imgHome:
			intent.setClass(context, HomeActivity.class);
			intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.imgShop:
			intent.setClass(context, com.elranor.phone.activity.ShopActivity.class);
			intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.imgRanking:
			intent.setClass(context, com.elranor.phone.activity.RankingActivity.class);
			intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.imgAccount:
			intent.setClass(context, com.elranor.phone.activity.AccountActivity.class);
			intent.setFlags(intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			this.startActivity(intent);
			this.finish();
			break;
		// The header back image closes the screen with the same right-slide animation as the back
		// key.
		case R.id.noticeinfo_headerPic_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
	}

	/**
	 * 事件API
	 */

	@Override
	protected void setListener() {
		noticeinfo_headerPic_back.setOnClickListener(this);
		// 刷新
		noticeinfo_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting isLast makes load-more ignored until the response arrives. isPull makes
				// processLogic restart from page 0 and makes the callback replace the list.
				isPull = true;
				isLast = true;
				isRequest = true;
				processLogic();
			}
		});
		// 滑到底部时加载下一页
		noticeinfo_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Ignored once the last page is known, and also while a refresh is in flight.
				if (!isLast) {
					isPull = false;
					isRequest = true;
					processLogic();
				}
			}
		});
		// 点击监听
		noticeinfo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is one ahead of the data index because the pull-to-refresh list puts
				// its header at position 0.
				NoticeInfoVo noticeInfoVo = toAdapterPageItems.get(position - 1);
				if (noticeInfoVo != null) {
					String noticeType = noticeInfoVo.getNoticeType();
					String website = noticeInfoVo.getWebsite();
					String websiteName = noticeInfoVo.getWebsiteName();
					// Only notice type "2" opens the web page, passing the notice's website and
					// name; clicks on other types do nothing.
					if ("2".equals(noticeType)) {
						Intent intent = new Intent();
						intent.putExtra("website", website);
						intent.putExtra("websiteName", websiteName);
						// 访问web页面
						intent.setClass(getApplicationContext(), com.elranor.phone.activity.WebActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
					}
				}
			}
		});
		// 初始化底部tab
		imgAccount.setOnClickListener(this);
		// The tab buttons share this activity as their click listener, like the back image.
		imgRanking.setOnClickListener(this);
		imgShop.setOnClickListener(this);
		imgHome.setOnClickListener(this);
	}

	/**
	 * 获取组件信息
	 */

	@Override
	protected void findViewById() {
		// Must run before setListener, which calls methods on each of these views.
		noticeinfo_headerPic_back = (ImageView) findViewById(R.id.noticeinfo_headerPic_back);
		noticeinfo_null_image = (TextView) findViewById(R.id.noticeinfo_null_image);
		noticeinfo_list = (PullToRefreshListView) findViewById(R.id.noticeinfo_list);
		// 初始化底部tab
		imgShop = (ImageView) findViewById(R.id.imgShop);
		imgRanking = (ImageView) findViewById(R.id.imgRanking);
		imgAccount = (ImageView) findViewById(R.id.imgAccount);
		imgHome = (ImageView) findViewById(R.id.imgHome);
	}

	/**
	 * 
	 * 本页对应的XML
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_noticeinfo);

	}

	/**
	 * 请求公告列表数据
	 */

	@Override
	protected void processLogic() {
		// 计算页码
		if (isPull) {
			// A refresh restarts paging at page 0 with no known total.
			totalPage = 0;
			pageNum = 0;
		}
		// Post-increment: pageNo is the page requested now and pageNum is the next one. Example:
		// pageNum 0 gives pageNo 0 and leaves pageNum at 1; if the request fails, the callback
		// sets pageNum back to pageNo.
		pageNo = pageNum++;
		// The size sent is always 10, even though the callback stores the server's page size in
		// this same field.
		pageSize = 10;
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo.toString());
		map.put("pageSize", pageSize.toString());
		map.put("totalPage", totalPage.toString());
		// The group code comes from saved settings, or is an empty string if none is stored.
		map.put("groupCode", settings.getString("groupCode", ""));
		requestVo.requestDataMap = map;
		requestVo.context = this;
		requestVo.requestUrl = "NoticeInfo/findNoticeInfos";
		requestVo.jsonParser = new NoticeInfoParser();
		// Hands the request to the base class; noticePageCallback handles the result.
		super.getDataFromServer(requestVo, noticePageCallback, 8000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen with the right-slide animation, and the event is
			// still passed on to the base handler.
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}

		return super.onKeyDown(keyCode, event);
	}
}
