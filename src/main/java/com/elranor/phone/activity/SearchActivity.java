/*
 * Shows a movie search screen with a hot-keyword panel, a search-history panel and a result area
 * that appears as either a pull-to-refresh list or a grid. Each search goes through
 * processLogicSearch, which builds a paged keyword request, hands it to a new RequestDataByPull
 * and records the keyword in a "~"-joined history string in the shared settings. RequestDataByPull
 * calls disposeData with a PageVo, and the activity then renders through the grid or the list
 * path, merging pages into toAdapterPageItems. Paging is coordinated through the shared fields
 * pageNum, totalPage, isLast and isPull. processLogic must run before any search, since it sets
 * edit, deviceSign, systemId, groupCode and toAdapterPageItems, which the search path reads.
 */
package com.elranor.phone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.elranor.phone.adapter.SearchKeywordAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.parser.SearchMovieDisplay;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.TestBaseAdapter;

/**
 * Acts as the click target for every view in setListener, receives page results as the
 * RequestDataByPull callback, and also implements the sticky-header click hook.
 */
@SuppressWarnings("unchecked")
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, RequestDataByPull.RequestDataCallBack<MovieVo>,
		StickyListHeadersListView.OnHeaderClickListener {
	private PullToRefreshListView search_body_list;
	private PullToRefreshGridView search_body_grid;
	private ImageView search_headerPic_back;
	private EditText search_search_edit;
	private ImageView search_searchPic_search;
	private ImageView search_searchPic_delete;
	
	private Button clear_button;
	private SharedPreferences.Editor edit;

	private String groupCode;
	private String systemId;
	private Integer deviceSign;
	
	protected String orderBy;
	protected String order;
	protected boolean isLast;   // 判断当前列表是否已经是最后一页
	protected boolean isPull;  // 当时上拉下拉的情况，该值要变为true
	private AppGridAdapter gridAdapter;
	/**
	 * Sent to the server as-is; each new search or pull-down resets it to 0 before sending, and
	 * the grid path overwrites it with the server's total.
	 */
	private Integer totalPage=0;
	/**
	 * Index of the next page to ask for; processLogicSearch advances it after sending, so after a
	 * fresh search it holds 1.
	 */
	private Integer pageNum=0;
	private Integer pageSize;
	/**
	 * Page index sent with the latest request; the grid path overwrites it with the page number
	 * from the response, and the list path reads it as sent.
	 */
	private Integer pageNo;
	protected Integer totalResult;
	/**
	 * Sent as the searchType parameter and never changed here, so every request carries 0.
	 */
	private Integer searchType=0;
	private TestBaseAdapter mAdapter;
	private ListView search_history_listview;
	public boolean hasCursor;  //判断是否有光标
	/**
	 * Loader for the most recent request; its isCancel() state decides whether processLogicSearch
	 * re-sends the previous page.
	 */
	private RequestDataByPull<MovieVo> pull;
	private RelativeLayout search_searchPic;
	private LinearLayout search_history_listview_lin;
	private LinearLayout search_hot_listview_lin;
	private ListView search_hot_listview;
	private List<String> historyList;
	private BroadcastReceiver receiver;
	/**
	 * Filled only by showHotAndHistory; the activity's own onItemClick indexes it.
	 */
	private ArrayList<String> keywordList;
	private List<MovieVo> pageItems;
	//节目的原始数据
	protected List<MovieVo> toAdapterPageItems;
	//投递到adapter中的数据
	private AppListAdapter appListAdapter;
	/**
	 * Hot keywords in stored order, kept so a click on the hot list can look its keyword up by
	 * position.
	 */
	private String[] keywords;
	/**
	 * Also passed to the SearchMovieDisplay parser, so any -1 message that reaches it, from either
	 * source, closes the screen with the slide-out animation.
	 */
	private Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				SearchActivity.this.finish();
				overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				break;
			default:
				break;
			}
		};
	};
	/** 是否正在加载数据  */
	public boolean isLoadData;
	/**
	 * Number of hot keywords, passed to TestBaseAdapter as the point where the keyword part of
	 * keywordList ends and the history part begins.
	 */
	private int lengthKeyWord;
	/**
	 * One handler for every click registered in setListener, dispatched on the view id.
	 */
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.search_headerPic_back:
			// 点击返回
			if(this.getCurrentFocus()!=null){
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS);  	
			}
			// The 250 ms delay gives the keyboard time to hide before the -1 message finishes the
			// activity.
			mHandler.sendEmptyMessageDelayed(-1, 250);
			
			break;
		case R.id.search_searchPic:
			// The first tap swaps the hot-keyword panel for the history panel, and the history
			// panel appears only when historyList has entries; later taps only keep the cursor
			// visible.
			if(!hasCursor){
				search_hot_listview_lin.setVisibility(View.INVISIBLE);
				if(!historyList.isEmpty())
				search_history_listview_lin.setVisibility(View.VISIBLE);
				else search_history_listview_lin.setVisibility(View.INVISIBLE);
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);		
			break;
		case R.id.search_searchPic_search:
			//点击搜索
			if(!"".equals(search_search_edit.getText().toString().trim())){
				pageNum=0;
				totalPage = 0;
				isLast=false;
				MobclickAgent.onEvent(this, "App_searchContent_clickedCount");
				// Resetting pageNum, totalPage and isLast makes the request start at page 0, whose
				// results replace the shown ones.
				isPull = true;
				processLogicSearch();
			}else CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
			break;
		case R.id.search_searchPic_delete:
			//清空按钮
			search_search_edit.setText("");
			break;
		case R.id.search_search_edit:
			//光标的处理			
			if(!hasCursor){
				search_hot_listview_lin.setVisibility(View.INVISIBLE);
				if(!historyList.isEmpty())
				search_history_listview_lin.setVisibility(View.VISIBLE);
				else search_history_listview_lin.setVisibility(View.INVISIBLE);
			}
			hasCursor = true;
			search_search_edit.setCursorVisible(true);			
			break;
		case R.id.clear_button:
			// Clears both the in-memory list and the stored string, then binds a new adapter over
			// the now-empty list so the history view is emptied.
			if(historyList!= null&&!historyList.isEmpty()){
				historyList.clear();
				edit = settings.edit();
				edit.putString("search_history", "");
				edit.commit();
				SearchKeywordAdapter adapter = new SearchKeywordAdapter(context,historyList);
				search_history_listview.setAdapter(adapter);
				search_history_listview_lin.setVisibility(View.INVISIBLE);
				CommonUtil.log(SearchActivity.class,"historyList.clear()");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Registers all listeners; each path that starts a new search resets pageNum, totalPage and
	 * isLast so the request asks for page 0.
	 */
	@Override
	protected void setListener() {
		search_searchPic.setOnClickListener(this);
		search_headerPic_back.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		search_searchPic_search.setOnClickListener(this);
		search_searchPic_delete.setOnClickListener(this);
		search_search_edit.setOnClickListener(this);
		clear_button.setOnClickListener(this);
		search_hot_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Counts from the end of keywords: with keywords {a, b, c}, position 0 gives "c"
				// and position 2 gives "a". This path leaves isPull unchanged.
				search_search_edit.setText(keywords[keywords.length - 1 - position]);
				pageNum=0;
				totalPage =0;
				isLast=false;
				processLogicSearch();
			}
		});
		search_search_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon is shown only while the box holds non-blank text, so whitespace
				// alone hides it.
				if (search_search_edit.getText().toString() != null&&!"".equals(search_search_edit.getText().toString().trim())) {
					search_searchPic_delete.setVisibility(View.VISIBLE);
				} else {
					search_searchPic_delete.setVisibility(View.INVISIBLE);
				}
			}
		});
		search_history_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,	int position, long id) {
				// Reads historyList from the end, so position 0 takes the last stored entry, which
				// recordHistory keeps as the most recent search.
				search_search_edit.setText(historyList.get(historyList.size()-1 - position));
				pageNum=0;
				totalPage =0;
				isLast=false;
				processLogicSearch();
			}
		});
		search_body_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//存放数据的list						  //当前点击的在list中的位置
				OpenMovieDetailActivity.Open(SearchActivity.this, toAdapterPageItems, position-1);
			}
		});
	
		search_body_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A blank keyword shows a toast and ends the refresh animation at once, so the
				// spinner does not stay up without a request.
				if ("".equals(search_search_edit.getText().toString().trim())) {
					CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
					search_body_list.onRefreshComplete();
				} else {
					//下拉刷新
					isPull = true;
					pageNum = 0;
					totalPage = 0;
					isLast = false;
					processLogicSearch();

				}
			}
		});
		// 设置滚动到底部自动加载
		search_body_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
					// Scrolling to the bottom loads the next page only while isLast is false;
					// pageNum is not reset, so the result is appended.
					if (!isLast) {
						if ("".equals(search_search_edit.getText().toString().trim())) {
							CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
							search_body_list.onRefreshComplete();
						} else {
							processLogicSearch();
						}
					}
			}
		});
		
		//设置监听器
		search_body_grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if ("".equals(search_search_edit.getText().toString().trim())) {
					CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
					search_body_grid.onRefreshComplete();
				} else {
					//下拉刷新
					isPull = true;
					pageNum = 0;
					totalPage = 0;
					isLast = false;
					processLogicSearch();
					
				}
			}		
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// When the last page is already loaded, the pull-up ends at once with no
					// request.
					if (isLast) {
						search_body_grid.onRefreshComplete();
					} else {
						if ("".equals(search_search_edit.getText().toString().trim())) {
							CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
							search_body_grid.onRefreshComplete();
						} else {
							processLogicSearch();
						}

					}
			}
		});
		//搜索点击
		search_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME send action starts a search; returning true consumes every editor
				// action, including the ones ignored here.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (search_search_edit.getText().toString() != null&& !"".equals(search_search_edit.getText().toString().trim())) {
						pageNum = 0;
						totalPage = 0;
						isLast = false;
						MobclickAgent.onEvent(SearchActivity.this, "App_searchContent_clickedCount");
						processLogicSearch();
					} else {
						 CommonUtil.showToast(context, "请输入您要查询的内容", Toast.LENGTH_SHORT);
					}
				}
				return true;
			}

		});

	}

	@Override
	protected void findViewById() {
		search_headerPic_back = (ImageView) findViewById(R.id.search_headerPic_back);
		search_body_list = (PullToRefreshListView) findViewById(R.id.search_body_list);
		search_search_edit = (EditText) findViewById(R.id.search_search_edit);
		search_searchPic_search = (ImageView) findViewById(R.id.search_searchPic_search);
		search_searchPic_delete = (ImageView) findViewById(R.id.search_searchPic_delete);
		clear_button = (Button) findViewById(R.id.clear_button);
		search_body_grid = (PullToRefreshGridView) findViewById(R.id.search_body_grid);
		search_searchPic = (RelativeLayout) findViewById(R.id.search_searchPic);
		search_history_listview_lin = (LinearLayout) findViewById(R.id.search_history_listview_lin);
		search_hot_listview_lin = (LinearLayout) findViewById(R.id.search_hot_listview_lin);
		search_history_listview = (ListView) findViewById(R.id.search_history_listview);
		search_hot_listview = (ListView) findViewById(R.id.search_hot_listview);
	}
	/**
	 *  点击返回回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes on back before the key is also passed on to the superclass
		// handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_search);
		// FinishReceive is registered for the broadcast action named here and is unregistered in
		// onDestroy.
		receiver = new FinishReceive(this);
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		// Nulling the field after unregistering keeps a second pass from unregistering the same
		// receiver again.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	
	/**
	 * 	公共处理搜索的逻辑
	 */
	protected void processLogicSearch(){
		// Both keyword panels are hidden so the result views are visible while a search runs.
		search_hot_listview_lin.setVisibility(View.INVISIBLE);
		search_history_listview_lin.setVisibility(View.INVISIBLE);
		if(!hasCursor){
			search_search_edit.setCursorVisible(true);
		}
		hasCursor = true;
		//获取页数
	   if(pull!=null&&pull.isCancel()==true&&pageNum>0){
		   // Paging works in two ways. Normally pageNum is sent and then advances: a fresh search
		   // sends 0 and leaves pageNum at 1, and the next load sends 1. If the previous request
		   // was cancelled, pageNum stays where it is and pageNum-1 is sent again. So with pageNum
		   // at 1, page 0 is asked for once more. A new search has set pageNum to 0 and sends 0.
		   pageNo=pageNum-1;
	 	}else pageNo = pageNum++;	
	 	// Fixed at 10 rows per request; the renderers treat a first page with fewer than 5 items
	 	// as the last page.
	 	pageSize = 10; // 设置每页的数目
		//请求数据
		RequestVo reqVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId",systemId);
		map.put("pageNo",pageNo.toString());
		map.put("pageSize", pageSize.toString());
		map.put("totalPage", totalPage.toString());
		map.put("searchType", searchType.toString());
		map.put("groupCode", groupCode);
		map.put("keyWord", search_search_edit.getText().toString());
		reqVo.requestDataMap = map;
		reqVo.context = this;
		// Device signs 1 and 2 share one endpoint and 6 uses another; any other value sets no URL
		// here.
		switch (deviceSign) {
		case 1: reqVo.requestUrl = "/Movie/findByKeyWord";break;
		case 2: reqVo.requestUrl = "/Movie/findByKeyWord";break;
		case 6: reqVo.requestUrl = "/PartyMovie/findByKeyWord";break;
		}
		//数据处理类 
		reqVo.jsonParser = new SearchMovieDisplay(context, mHandler);
	    // Each search creates a new loader bound to both result views with this activity as
	    // callback, which later receives disposeData; the previous loader is replaced.
	    pull = new RequestDataByPull<MovieVo>(this, search_body_list, search_body_grid, this);
		pull.RequestData(reqVo);
		// History is recorded when the request is sent, not when results arrive, so a search that
		// finds nothing is still stored.
		recordHistory();
	}
	/**
	 * 记录历史
	 */
	private void recordHistory() {
		// Keeps history as one "~"-joined string with the newest keyword last. A repeated keyword
		// moves to the end: stored "a~b~c" plus "b" becomes "a~c~b". At ten or more entries the
		// oldest is dropped before appending. Otherwise the keyword is appended to the raw string.
		StringBuilder sb = new StringBuilder();
		ArrayList<String> array = new ArrayList<String>();
		String history = settings.getString("search_history", "");
		// Splitting an empty stored string yields one empty element, so array then has size 1; the
		// branch at 455 writes just the keyword in that case.
		for (String s : history.split("~")) {
			array.add(s);
		}
		// An empty search box writes nothing and only refreshes historyList from storage.
		if(!"".equals(search_search_edit.getText().toString())){
			if (array.size() != 0&&array.contains(search_search_edit.getText().toString())) {
				array.remove(search_search_edit.getText().toString());
				array.add(search_search_edit.getText().toString());
				for (int i = 0; i < array.size(); i++) {
					sb.append(array.get(i));
					if (i != array.size() - 1) {
						sb.append("~");
					}
				}
				edit.putString("search_history", sb.toString());
				edit.commit();
				return;
			} else {
				if (array.size() >= 10) {
					array.remove(0);
					array.add(search_search_edit.getText().toString());
					for (int i = 0; i < array.size(); i++) {
						sb.append(array.get(i));
						if (i != array.size() - 1) {
							sb.append("~");
						}
					}
					edit.putString("search_history", sb.toString());
					edit.commit();
				} else {
					if ("".equals(history)) {
						sb.append(search_search_edit.getText().toString());
					} else {
						sb.append(history).append("~")
						.append(search_search_edit.getText().toString());
					}
					edit.putString("search_history", sb.toString());
					edit.commit();
				}
			}
		}
		// Reached only when the keyword was new or the box was empty; in the under-ten case array
		// still holds the entries read before the append.
		historyList = array;
	}

	
	/**
	 * Loads settings into fields and fills both keyword panels. When stored hot keywords exist,
	 * the result views are hidden so the hot panel shows first.
	 */
	@Override
	protected void processLogic() {
		search_search_edit.setCursorVisible(false);//设置光标
		toAdapterPageItems = new ArrayList<MovieVo>();
		edit = settings.edit();
		groupCode = settings.getString("groupCode", "");
		deviceSign = ElranorApplication.getInstance().getDeviceSign();
		systemId = settings.getString("systemId", "");
		String storedKeywords = settings.getString("search_keyword", "");
		if ("".equals(storedKeywords)) {
			search_hot_listview_lin.setVisibility(View.INVISIBLE);
		} else {
			search_body_grid.setVisibility(View.INVISIBLE);
			search_body_list.setVisibility(View.INVISIBLE);
		}
		// An empty stored value splits into one empty string, so the hot list then has one blank
		// row.
		String[] keywords = storedKeywords.split("~");
		ArrayList<String> keywordItems = new ArrayList<String>();
		for (int i = 0; i < keywords.length; i++) {
			keywordItems.add(keywords[i]);
		}
		SearchKeywordAdapter adapter = new SearchKeywordAdapter(context,keywordItems);
		this.keywords = keywords;
		search_hot_listview.setAdapter(adapter);
		String[] histories = settings.getString("search_history", "").split("~");
		ArrayList<String> historyItems = new ArrayList<String>();
		for (int i = 0; i < histories.length; i++) {
			// Blank entries are skipped, so an empty stored history leaves historyList empty,
			// which the click handlers check before showing the history panel.
			if(!TextUtils.isEmpty(histories[i])){
				historyItems.add(histories[i]);
			}
			
		}
		this.historyList = historyItems;
		SearchKeywordAdapter historyAdapter = new SearchKeywordAdapter(context,historyItems);
		search_history_listview.setAdapter(historyAdapter);
		
		
		
	}
	// 清除历史记录
	public void cleanHistory() {
		edit.putString("search_history", "");
		edit.commit();
	}
	
	/**
	 *	在该函数中设置热点搜索和历史纪录 
	 */
	private void showHotAndHistory() {
		

		keywordList = new ArrayList<String>();

		toAdapterPageItems = new ArrayList<MovieVo>();
		groupCode = settings.getString("groupCode", "");
		systemId = settings.getString("systemId", "");
		String[] keywords = settings.getString("search_keyword", "").split("~");
		// 传一个参数标识热点搜索表中的关键词个数
		lengthKeyWord = keywords.length;
		for (int i = 0; i < lengthKeyWord; ++i) {
			keywordList.add(keywords[i]);
		}

		String[] history = settings.getString("search_history", "").split("~");
		for (int i = 0, length = history.length; i < length; i++) {
			keywordList.add(history[length - i - 1]); // reverse the order
		}

		mAdapter = new TestBaseAdapter(this, keywordList, lengthKeyWord);
	}
	
	/**
	 * 弹出软键盘
	 */
	private void showInputSoft(){
		Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            @Override  
            public void run() {  
                InputMethodManager inputManager =  
                        (InputMethodManager) search_search_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(search_search_edit, 0);  
            }  
        }, 500);  
	}
	
	
	/**
	 * The ShowGridOrList setting chooses the layout for each response: true renders into the grid,
	 * false into the list.
	 */
	@Override
	public void disposeData(PageVo<MovieVo> pageVo) {
		boolean showGridOrList = ShowGridOrList.showGridOrList(null, settings);
		if (showGridOrList) {
			disposeDataForGrid(pageVo);
		} else {
			disposeDataForList(pageVo);
		}
	}
	/**
	 * 		处理展示为Grid的搜索结果
	 */
	private void disposeDataForGrid(PageVo<MovieVo> pageVo) {
		
		search_body_grid.setVisibility(View.VISIBLE);
		search_body_list.setVisibility(View.GONE);
		
		// 请求未成功
		if (pageVo == null && !isFinishing()) {
			CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！", Toast.LENGTH_SHORT);
		//请求成功
		} else if (pageVo != null) {
			orderBy = pageVo.getOrderBy();
			order = pageVo.getOrder();
			totalPage = pageVo.getTotalPage();
			// The overwritten pageNo does not change the next request, since processLogicSearch
			// recomputes it from pageNum.
			pageNo = pageVo.getPageNo();
			List<MovieVo> pageItems = pageVo.getPageItems();
			int size = pageItems.size();
			//第一页搜索成功没有数据的情况 
			if(size==0&&pageNo==0){
				if(gridAdapter!=null){
					toAdapterPageItems.clear();
					gridAdapter.notifyDataSetChanged();
				}
				CommonUtil.showToast(getApplicationContext(), "抱歉，没有您搜索的节目！", Toast.LENGTH_SHORT);
				isLast = true;

			}else if(size==0&&pageNo!=0){
				CommonUtil.showToast(context, "已经是最后一页了", Toast.LENGTH_SHORT);
				isLast = true;

			}else{
				// Page 0 (a new search or a pull-down) replaces the old results. Later pages are
				// appended.
				if(pageNo==0){
					toAdapterPageItems.clear();
					isLast = false; // 对于上拉下拉置最后一页为false
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}else{
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
				}
				if(pageNo==0){
					// A first page with fewer than 5 items, such as 3, sets isLast, so a later
					// pull-up finishes without a request.
					if(toAdapterPageItems.size()<5){
						isLast = true; //少于5 表示第一页就是最后一页了
					}
					// Page 0 binds a new adapter; later pages reuse the existing one, which page 0
					// will have created.
					gridAdapter = new AppGridAdapter(this, toAdapterPageItems, search_body_grid);
					search_body_grid.setAdapter(gridAdapter);
				  }else{
					  gridAdapter.notifyDataSetChanged();
				 }
			}

		}
		
	}
	
	
	
	/**
	 * 		处理展示为List的搜索结果
	 */
	private void disposeDataForList(PageVo<MovieVo> pageVo) {
		
		search_body_grid.setVisibility(View.INVISIBLE);
		search_body_list.setVisibility(View.VISIBLE);
		
		// The whole block runs only for a non-null pageVo, so a failed request shows no message on
		// the list path.
		if ((pageVo != null || isFinishing())&& pageVo != null) {
			CommonUtil.log(SearchActivity.class,"搜索结果    "+pageVo);
			if(pageVo.getPageItems()!=null){
				orderBy = pageVo.getOrderBy();
				order = pageVo.getOrder();
				totalPage = pageVo.getTotalPage();
				totalResult= pageVo.getTotalResult();
				List<MovieVo> pageItems = pageVo.getPageItems();
				int size = pageItems.size();
				CommonUtil.log(SearchActivity.class,size+"getPageItems    "+pageItems);
				// Page 0 replaces the old results and later pages are appended. pageNo here is the
				// one this activity sent.
				if(size!=0){
					if(pageNo==0) toAdapterPageItems.clear();
					for (int i = 0; i < size; i++) {
						toAdapterPageItems.add(pageItems.get(i));
					}
					if(pageNo==0){
						if(toAdapterPageItems.size()<5){
							isLast = true; //少于5 表示第一页就是最后一页了
						}
						CommonUtil.log(SearchActivity.class,"pageNo    "+pageNo+"      toAdapterPageItems    "+toAdapterPageItems);
						appListAdapter = new AppListAdapter(context,toAdapterPageItems,true);
						search_body_list.setVisibility(View.VISIBLE);
						search_body_list.setAdapter(appListAdapter);
					  }
					// Runs for first and later pages alike, refreshing the adapter that holds the
					// appended items.
					appListAdapter.notifyDataSetChanged();
				}else{
					// An empty first page binds an empty adapter, moves the cursor to the end of
					// the keyword and opens the keyboard so the user can edit the query.
					if(size==0&&pageNo==0){
						toAdapterPageItems.clear();
						appListAdapter = new AppListAdapter(context,toAdapterPageItems,true);
						search_body_list.setAdapter(appListAdapter);
						CommonUtil.showToast(context, "抱歉，没有您搜索的节目", Toast.LENGTH_SHORT);
						search_search_edit.setSelection(search_search_edit.getText().toString().length());
						showInputSoft();
					}else{
						CommonUtil.showToast(context, "已经是最后一页了！", Toast.LENGTH_SHORT);
						isLast = true;
					}
				}
			}else{
				CommonUtil.showToast(context, "对不起，没有您搜索的记录", Toast.LENGTH_SHORT);
			}
		}
	
		
	}
	
	
	
	
	
	
	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	/**
	 * Results arrive through the PageVo overload; this list form does nothing.
	 */
	@Override
	public void disposeData(List<MovieVo> vos) {
		
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {
		
	}

	/**
	 * Resets paging like a new search, so the results for the chosen keyword replace the current
	 * ones starting at page 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes keywordList as built in showHotAndHistory.
		search_search_edit.setText(keywordList.get(position));
		isPull = true;
		pageNum = 0;
		totalPage = 0;
		isLast = false;
		processLogicSearch();
	}


	

	

}
