/*
 * Shows the home screen: a pull-to-refresh list of subscription rows topped by a banner gallery,
 * plus a background load of search hot words. processLogic starts GetDataFromServer, whose
 * onPostExecute hands the parsed FirstPageVo to fillView, which stores it in firstPageVo and the
 * application instance and rebuilds the list adapter. The gallery header is added only on the
 * first successful load, tracked by hasHeader. A pull gesture reruns processLogic. A subscription
 * screen that returns result code 11 either redraws from the stored page or refetches it. onPause
 * and onResume use gallery, so findViewById must already have assigned it.
 */
package com.elranor.phone.activity.test;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elranor.phone.R;
import com.elranor.phone.activity.BaseActivity;
import com.elranor.phone.activity.SearchActivity;
import com.elranor.phone.activity.SubscriptionActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.define.MyGallery;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.domain.FirstPageVo;
import com.elranor.phone.domain.Keyword;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.parser.HomeParser;
import com.elranor.phone.parser.KeywordParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeActivity extends BaseActivity {
	private PullToRefreshListView pull_refresh_list;
	private View view;
	private MyGallery gallery;

	private GetDataFromServer getDataFromServer;
	/**
	 * Becomes true once the gallery header is attached; onPostExecute passes its negation as
	 * addHeader, so only the first successful load adds a header.
	 */
	private boolean hasHeader = false;
	/**
	 * Null until the first successful load; the subscription click checks it and onActivityResult
	 * reuses it to redraw.
	 */
	private FirstPageVo firstPageVo;
	
	private List<BannelVo> bannelVos;
	private ImageView home_bottom,shop_bottom,account_bottom,ranking_bottom,more_bottom;
	private ImageView subscription, search;
	private FinishReceive receiver;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dialog is shown, and the key event still goes on to super afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			CommonUtil.showInfoDialogApp(HomeActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void loadViewLayout() {
		// Set on each layout load; the search click passes the same value 1 as its "defaultIndex"
		// extra.
		Constant.defaultIndex = 1;
		setContentView(R.layout.activity_main_upadate);
		
		// 注册监听finish的广播
		receiver = new FinishReceive(HomeActivity.this);
		// Any broadcast with this action reaches the receiver until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
		
		// 加载搜索热词
		new  LoadKeywordTask(context).execute();
		
	}
	
	@Override
	protected void onPause() {
		gallery.stopAutoSlide();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		gallery.startAutoSlide();
		super.onResume();
	}
	
	/**
	 * 在用户的订阅信息有变化时重新获取数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 11 is handled, and super is called only in that case. data is read
		// without a null check, so a result of 11 must carry an Intent.
		if(resultCode==11){
			boolean isChange = data.getBooleanExtra("isChange", false);
			boolean isReorder =data.getBooleanExtra("isReorder", false);
			// A reorder takes priority: the stored page is redrawn in the new order without a
			// network call, and addHeader is false so no second banner is added. A change alone
			// refetches, and the toast appears right away, before that fetch finishes.
			if(isReorder){
				fillView(firstPageVo, false);
			}else if(!isReorder&&isChange){
				processLogic();
				CommonUtil.showToast(getApplicationContext(), "订阅成功", Toast.LENGTH_SHORT);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Rebuilds the list from pageVo and keeps it as the current page. Pass addHeader true only
	 * once, because each true call attaches the banner view again.
	 */
	public void fillView(FirstPageVo pageVo, boolean addHeader) {
		firstPageVo = pageVo;
		List<OneSortVo> oneSortVos = firstPageVo.getOneSortVos();
		//使用application设置oneSortVos
		ElranorApplication instance = ElranorApplication.getInstance();
		// The cast requires the page's list to be an ArrayList; any other List type throws here.
		instance.setOneSortVos((ArrayList<OneSortVo>) oneSortVos);
		
		if(addHeader){
			bannelVos = pageVo.getBannelVos();
			
			GalleryAdapter gAdapter= new GalleryAdapter(HomeActivity.this, bannelVos);
			gallery.setAdapter(gAdapter);
			pull_refresh_list.getRefreshableView().addHeaderView(view);
			
			hasHeader = true;
		}
		MainListAdapter mAdapter = new MainListAdapter(this, pageVo);
		HeaderViewListAdapter headerViewListAdapter = new HeaderViewListAdapter(null, null, mAdapter);
		pull_refresh_list.setAdapter(headerViewListAdapter);
	}

	@Override
	protected void onDestroy() {
		// Clearing the field after unregistering keeps a second call from unregistering the same
		// receiver twice.
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void onClickEvent(View v) {
		// Only the search and subscription ids act here; any other click routed to this method
		// does nothing in it.
		switch (v.getId()) {
		case R.id.search_home:
			Intent intentSearch = new Intent(context, SearchActivity.class);
			intentSearch.putExtra("defaultIndex", 1);
			startActivity(intentSearch);
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		case R.id.subscription_home:
			// Before any page has loaded there is no subscription data to pass on, so the user is
			// told to pull to refresh first.
			if (firstPageVo == null) {
				CommonUtil.showInfoDialog(HomeActivity.this, "请先拖动刷新数据！", "提示",
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			} else {
				Intent intentSubscription = new Intent(context, SubscriptionActivity.class);
				intentSubscription.putExtra("userSubVo", firstPageVo.getUserSubVo());
				intentSubscription.putExtra("maxUserSubCount", firstPageVo.getMaxUserSubCount());
				intentSubscription.putExtra("minUserSubCount", firstPageVo.getMinUserSubCount());
				intentSubscription.putExtra("oneSortVos", (Serializable)firstPageVo.getOneSortVos());
				// onActivityResult checks only the result code (11), not this request code.
				startActivityForResult(intentSubscription, 10);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			}
			break;
		}
	}

	@Override
	protected void findViewById() {
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		home_bottom=(ImageView) findViewById(R.id.imgHome);
		shop_bottom=(ImageView) findViewById(R.id.imgShop);
		account_bottom=(ImageView) findViewById(R.id.imgAccount);
		ranking_bottom=(ImageView) findViewById(R.id.imgRanking);
		more_bottom=(ImageView) findViewById(R.id.imgMore);
		
		subscription = (ImageView) findViewById(R.id.subscription_home);
		search = (ImageView) findViewById(R.id.search_home);
		
		// The banner header is inflated without a parent, and gallery is looked up inside it, not
		// in the activity layout.
		view = LayoutInflater.from(context).inflate(R.layout.item_home_gallery, null, false);
		gallery = (MyGallery) view.findViewById(R.id.home_gallery);
	}

	@Override
	protected void processLogic() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		reqVo.requestUrl = "FirstPage/findFirstPageVo";
		HashMap<String, String> map = new HashMap<String, String>();
		// Missing settings are sent as empty strings instead of being left out.
		map.put("userSystemId", settings.getString("systemId", ""));
		
		CommonUtil.log(HomeActivity.class, "systemId     " + settings.getString("systemId", ""));
		
		map.put("groupCode", settings.getString("groupCode", ""));
		reqVo.requestDataMap = map;
		reqVo.jsonParser = new HomeParser(HomeActivity.this, new Handler());
		// The field is replaced on every call, so the dismiss listener cancels whichever task the
		// field holds at that moment.
		getDataFromServer  = new GetDataFromServer();
		getDataFromServer.execute(reqVo);
	}

	@Override
	protected void setListener() {
		home_bottom.setOnClickListener(this);
		shop_bottom.setOnClickListener(this);
		account_bottom.setOnClickListener(this);
		ranking_bottom.setOnClickListener(this);
		more_bottom.setOnClickListener(this);
		subscription.setOnClickListener(this);
		search.setOnClickListener(this);
		
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				processLogic();
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The modulo wraps positions past the end of the list; with 5 banners, position 7
				// opens banner 7 % 5 = 2.
				int size = 1;
				if(bannelVos!=null) size = bannelVos.size();
				OpenMovieDetailActivity.OpenBannel(HomeActivity.this, bannelVos.get(position%size));
			}
		});
	}
	
	/**
	 * Maps the outcome of a request to a code for onPostExecute: 200 after a response, -1 without
	 * network, 404 after any exception.
	 */
	public class GetDataFromServer extends AsyncTask<RequestVo, Void, Integer> {
		private FirstPageVo pageVo;
		private CustomProgressDialog loadingDialog;
		
		@Override
		protected Integer doInBackground(RequestVo... params) {
			Integer code = 404;
			try {
				if (NetUtil.hasNetwork(HomeActivity.this)) {
					// A result that is not a FirstPageVo throws ClassCastException, which the
					// catch turns into 404.
					pageVo = (FirstPageVo) NetUtil.post(params[0], 15000);
					// 200 is returned even if post returned null; onPostExecute then skips
					// fillView.
					code = 200;
				} else {
					code = -1;
				}
			} catch (Exception e) {
				code = 404;
			}
			return code;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = CommonUtil.showProgressDialog(
					HomeActivity.this, "加载中...");
			// This listener runs on any dismissal, including the one in onPostExecute. Cancelling
			// an AsyncTask that has already finished has no effect.
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					getDataFromServer.cancel(true);
					pull_refresh_list.onRefreshComplete();
				}
			});
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissing fires the listener above, so onRefreshComplete runs both there and on the
			// next line.
			loadingDialog.dismiss();
			pull_refresh_list.onRefreshComplete();
			switch (result) {
			case -1: // no network
				CommonUtil.showInfoDialogNoNetwork(HomeActivity.this, null, null);
				break;
			case 200:
				// A null page with code 200 leaves the current list unchanged.
				if(hasHeader){
					if (pageVo != null) fillView(pageVo, false);
				}else{
					if (pageVo != null) fillView(pageVo, true);
				}
				break;
			case 404:
				CommonUtil.showToast(getApplicationContext(), "无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
				break;
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Shared by all LoadKeywordTask instances and never reset, so it caps retries over the
	 * activity's whole lifetime, not per load.
	 */
	private int keywordRetries;

	class LoadKeywordTask extends AsyncTask<Void, Void, List<Keyword>> {

		private Context context;

		public LoadKeywordTask(Context context) {
			this.context = context;
		}

		@Override
		protected List<Keyword> doInBackground(Void... params) {
			// Stays null when there is no network or any exception is thrown, and onPostExecute
			// treats both cases as a failure.
			List<Keyword> result = null;
			try {
				if (NetUtil.hasNetwork(context)) {
					RequestVo reqVo = new RequestVo();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("groupCode", settings.getString("groupCode", ""));
					reqVo.context = context;
					reqVo.requestUrl = "/HotSearch/findHotSearchs";
					reqVo.jsonParser = new KeywordParser();
					reqVo.requestDataMap = map;
					result = (List<Keyword>) NetUtil.post(reqVo, 15000);
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<Keyword> result) {
			if (result == null) {
				// Each failure with network present starts a new task, at most three times.
				if (NetUtil.hasNetwork(context) && keywordRetries++ < 3) {
					//再次加载
					new  LoadKeywordTask(context).execute();
				}
			} else {
				StringBuffer sb = new StringBuffer();
				int size = result.size();
				// Keeps at most the first ten keywords, each followed by "~". Fourteen results
				// store ten words ending in "~", and an empty list stores an empty string.
				if (size > 10) {
					for (int i = 0; i < 10; i++) {
						sb.append(result.get(i).getKeyword());
						sb.append("~");
					}
				} else {
					for (int i = 0; i < size; i++) {
						sb.append(result.get(i).getKeyword());
						sb.append("~");
					}
				}

				// 把获取到的热词保存到配置文件里
				SharedPreferences.Editor edit = settings.edit();
				edit.putString("search_keyword", sb.toString());
				// commit writes synchronously on the UI thread before returning.
				edit.commit();
			}

			super.onPostExecute(result);
		}
	}
	
}
