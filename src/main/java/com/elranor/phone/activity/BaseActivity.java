/*
 * Base for screens that builds each one in a fixed order and runs server requests off the UI
 * thread. onCreate hides the title, keeps the application context and a private preferences file,
 * then initView calls loadViewLayout, the optional bottom tab bar, findViewById, setListener and
 * processLogic. Each getDataFromServer overload may show a progress dialog and queues a BaseTask
 * on the shared thread pool. That task posts a coded Message to a BaseHandler, which closes the
 * dialog and then calls the DataCallback or shows an error. Clicks enter onClick, where bottom-bar
 * ids switch screens by way of the static Constant.defaultIndex, and all other views go to
 * onClickEvent.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.util.ThreadPoolManager;

/**
 * 所有Activity要继承此基类
 */
public abstract class BaseActivity extends Activity implements
		android.view.View.OnClickListener {

	protected Context context;
	protected SharedPreferences settings;
	/**
	 * Created lazily by either showProgressDialog variant and reused for every later request, so
	 * each call re-applies its own message and cancel settings to the same instance.
	 */
	protected CustomProgressDialog progressDialog;
	/**
	 * A singleton, so tasks from every activity share one pool.
	 */
	private ThreadPoolManager threadPoolManager = ThreadPoolManager
			.getInstance();
	/**
	 * The five tab fields are set only by loadBottomTab; they stay null when isLoadBottomTab
	 * returns false, so selectedBottomTab must not be called in that case.
	 */
	private ImageView home_bottom;
	private ImageView shop_bottom;
	private ImageView ranking_bottom;
	private ImageView account_bottom;
	private ImageView more_bottom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this.getApplicationContext();
		settings = getBaseContext().getSharedPreferences(
				"elranorAndroidUserPreferences", Context.MODE_PRIVATE);
		MobclickAgent.onError(this);
		// 初始化控制活动
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Order matters: the layout must be set before any findViewById, and listeners need the bound
	 * fields. processLogic runs last so that it sees finished views.
	 */
	private void initView() {
		loadViewLayout();
		if (isLoadBottomTab()) {// 判断是否显示底部导航
			loadBottomTab();
			// Highlights the tab stored in the static Constant.defaultIndex, which
			// onClickBottomBarEvent updates on each tab switch.
			selectedBottomTab(Constant.defaultIndex);
		}
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 底部导航的显示
	 */
	private void loadBottomTab() {
		// 加载底部导航图标
		home_bottom = (ImageView) findViewById(R.id.imgHome);
		// Every subclass that returns true from isLoadBottomTab must have all five ids in its
		// layout, or the setOnClickListener calls below throw a NullPointerException.
		shop_bottom = (ImageView) findViewById(R.id.imgShop);
		account_bottom = (ImageView) findViewById(R.id.imgAccount);
		ranking_bottom = (ImageView) findViewById(R.id.imgRanking);
		more_bottom = (ImageView) findViewById(R.id.imgMore);

		// 给每个栏目设置点击事件
 		home_bottom.setOnClickListener(this);

		shop_bottom.setOnClickListener(this);

		account_bottom.setOnClickListener(this);

		ranking_bottom.setOnClickListener(this);

		more_bottom.setOnClickListener(this);

	}

	/**
	 * 处理底部的变换
	 * 
	 * index 点击底部不同标签，底部的变换
	 */
	protected void selectedBottomTab(int index) {

		// 默认状态
		home_bottom.setBackgroundResource(R.drawable.home_selecter);
		// All five tabs are first reset to their normal drawables so that only one stays
		// highlighted. For example, index 3 resets all five and then gives ranking
		// tab_ranking_select, while an index outside 1–5 leaves every tab normal.
		shop_bottom.setBackgroundResource(R.drawable.shop_selecter);
		ranking_bottom.setBackgroundResource(R.drawable.ranking_selecter);
		account_bottom.setBackgroundResource(R.drawable.account_select);
		more_bottom.setBackgroundResource(R.drawable.more_selecter);
		switch (index) {
		case 1:
			// home
			home_bottom.setBackgroundResource(R.drawable.tab_home_select);
			break;
		case 2:
			// shop
			shop_bottom.setBackgroundResource(R.drawable.tab_shop_select);
			break;
		case 3:
			// ranking
			ranking_bottom.setBackgroundResource(R.drawable.tab_ranking_select);
			break;
		case 4:
			// account
			account_bottom.setBackgroundResource(R.drawable.tab_account_select);
			break;
		case 5:
			// more
			more_bottom.setBackgroundResource(R.drawable.tab_more_select);
			break;
		default:
			break;
		}
	}

	/**
	 * 读取服务端数据（无参）
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            回调函数
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack) {
		// The dialog is shown before the task is queued, so it is already up when the handler
		// tries to close it.
		showProgressDialog();
		// A Handler made with no Looper argument binds to the calling thread's Looper, so when
		// this is called from the UI thread, handleMessage runs there.
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		// Without a timeout, time stays 0, and run takes the untimed post path.
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		this.threadPoolManager.addTask(taskThread);
	}

	/**
	 * 读取服务端数据（有参）
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            回调函数
	 * @param time
	 *            超时时间
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			int time) {
		showProgressDialog();
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		// A time of 0 behaves the same as the overload above; any other value selects the timed
		// post.
		BaseTask taskThread = new BaseTask(this, reqVo, handler, time);
		this.threadPoolManager.addTask(taskThread);
	}

	/**
	 * 读取服务端数据（有参）
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            回调函数
	 * @param time
	 *            超时时间
	 * @param show
	 *            是否显示加载框
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			int time, boolean show) {
		// With show false no dialog is opened, but the handler still calls closeProgressDialog,
		// which dismisses a dialog left open by an earlier request.
		if (show) {
			showProgressDialog();
		}
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(this, reqVo, handler, time);
		this.threadPoolManager.addTask(taskThread);
	}

	/**
	 * 读取服务端数据（无参），显示不可取消的加载框
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            回调函数
	 * @param show
	 *            传给showProgressDialog(boolean)
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			boolean show) {

		// The boolean is only passed to showProgressDialog(boolean), which ignores it, so even
		// false shows a non-cancelable dialog.
		showProgressDialog(show);
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(this, reqVo, handler);
		this.threadPoolManager.addTask(taskThread);
	}

	/**
	 * 读取服务端数据（有参），显示不可取消的加载框
	 * 
	 * @param reqVo
	 *            请求参数
	 * @param callBack
	 *            回调函数
	 * @param show
	 *            传给showProgressDialog(boolean)
	 * @param time
	 *            超时时间
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			boolean show, int time) {
		// Same as the overload above, except that the timeout is passed on to BaseTask.
		showProgressDialog(show);
		BaseHandler handler = new BaseHandler(this, callBack, reqVo);
		BaseTask taskThread = new BaseTask(this, reqVo, handler, time);
		this.threadPoolManager.addTask(taskThread);
	}

	/**
	 * Runs on a pool thread and turns the outcome into message codes: 1 for an untimed post or a
	 * non-null timed result, -1 for a timed post that returned null or threw, and 2 for no
	 * network.
	 */
	class BaseTask implements Runnable {

		private Context context;
		private RequestVo reqVo;
		private Handler handler;
		/**
		 * 0 means no timeout.
		 */
		private int time = 0;

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param reqVo
		 *            请求数据
		 * @param handler
		 *            消息线程
		 */
		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param reqVo
		 *            请求数据
		 * @param handler
		 *            消息线程
		 * @param time
		 *            超时时间
		 */
		public BaseTask(Context context, RequestVo reqVo, Handler handler,
				int time) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
			this.time = time;
		}

		public void run() {
			Object obj = null;
			Message msg = new Message();
			if (NetUtil.hasNetwork(context)) {
				if (time == 0) {// 无超时时间
					// An untimed post yields code 1 even when it returns null; the handler then
					// shows the server-error toast instead of calling back.
					obj = NetUtil.post(reqVo);
					msg.what = 1;
					msg.obj = obj;
				} else {
					try {
						obj = NetUtil.post(reqVo, time);
						// With time 5000 and a null result the code is -1, and the callback
						// receives null.
						if(obj==null){
							msg.what = -1;
							msg.obj = obj;
						}else{
							msg.what = 1;
							msg.obj = obj;
						}
					} catch (Exception e) {
						// obj is still null here, because it is assigned only when post returns.
						msg.what = -1;
						msg.obj = obj;
					}

				}
				handler.sendMessage(msg);
			} else {
				// With no network nothing is posted, and the message carries null.
				msg.what = 2;
				msg.obj = obj;
				handler.sendMessage(msg);
			}

		}

	}

	class BaseHandler extends Handler {

		private Context context;
		private DataCallback callBack;
		private RequestVo reqVo;

		/**
		 * 
		 * @param context
		 *            上下文
		 * @param callBack
		 *            回调函数
		 * @param reqVo
		 *            请求适配器
		 */
		public BaseHandler(Context context, DataCallback callBack,
				RequestVo reqVo) {
			this.context = context;
			this.callBack = callBack;
			this.reqVo = reqVo;
		}

		/**
		 * Every handled code closes the dialog first. Code 2 shows the net_error dialog without
		 * calling back, and code -1 always carries null. The second callback argument is true even
		 * on failure, so callbacks must check the result for null; any other code is ignored.
		 */
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj == null) { // 对返回值的处理
					closeProgressDialog();
					CommonUtil.showToast(context, "服务器异常，请联系运营商！",
							Toast.LENGTH_LONG);
				} else {
					closeProgressDialog();
					callBack.processData(msg.obj, true);
				}
			} else if (msg.what == 2) {
				closeProgressDialog();
				CommonUtil.showInfoDialog(context,
						getString(R.string.net_error));
			} else if (msg.what == -1) {
				closeProgressDialog();
				callBack.processData(msg.obj, true);
			}

		}

	}

	/**
	 * BaseHandler holds this as a raw type, so results reach processData unchecked; a result of
	 * the wrong type fails with a ClassCastException inside the implementation.
	 */
	public interface DataCallback<T> {

		/**
		 * 回调函数
		 * 
		 * @param result
		 *            返回值
		 */
		public void processData(T result, boolean t);
	}

	/**
	 * 显示进度框
	 * 
	 */
	protected void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createNewDialog(BaseActivity.this);
		progressDialog.setMessage("加载中...");
		// This resets the dialog to cancelable, but a key listener set by the other variant stays
		// on the shared instance, so from then on a back press here also finishes the activity.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// Not showing the dialog once the activity is finishing keeps it from being attached to a
		// window that is going away.
		if (!isFinishing() && progressDialog != null)
			progressDialog.show();
	}

	/**
	 * 显示不可取消的进度框，按返回键时关闭进度框并结束当前页面
	 * 
	 * @param show
	 *            未使用
	 */
	protected void showProgressDialog(boolean show) {

		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createNewDialog(BaseActivity.this);
		progressDialog.setMessage("加载中...");
		progressDialog.setCancelable(false);
		// The back key both dismisses the dialog and finishes the activity with the right-slide
		// animation. Returning false leaves the dialog's own key handling in place, and since the
		// dialog is not cancelable, that handling does not cancel it.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					finish();
					overridePendingTransition(R.anim.activity_right_in,
							R.anim.activity_right_out);
				}
				return false;
			}
		});
		if (!isFinishing())
			progressDialog.show();
	}

	/**
	 * 底部导航条点击操作
	 * 
	 * @param view
	 */

	@Override
	public void onClick(View view) {
		// 选择底部导航特殊处理
		if (!onClickBottomBarEvent(view)) {
			// 非底部导航处理
			onClickEvent(view);
		}
	}

	/**
	 * 底部处理事件监听
	 * 
	 * @param view
	 * @return 是否为底部导航的点击
	 */

	private boolean onClickBottomBarEvent(View view) {
		// Only the default branch clears this, so a tap on the tab already selected counts as a
		// bar click: it does nothing and never reaches onClickEvent.
		boolean isBar = true;
		switch (view.getId()) {
		case R.id.imgHome:
			// defaultIndex is static and shared across activities; the switch happens only when it
			// differs and is then recorded. For example, on Shop (2) a tap on Ranking starts
			// RankingActivity and sets it to 3.
			if (Constant.defaultIndex != 1) {
				Intent toHome = new Intent();
				toHome.setClass(this, HomeActivity.class);
				// REORDER_TO_FRONT brings an existing instance in the task forward instead of
				// creating a new one.
				toHome.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toHome);
				Constant.defaultIndex = 1;
			}
			break;
		case R.id.imgShop:
			if (Constant.defaultIndex != 2) {
				Intent toShop = new Intent();
				toShop.setClass(this, ShopActivity.class);
				toShop.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toShop);
				Constant.defaultIndex = 2;
			}
			break;
		case R.id.imgRanking:
			if (Constant.defaultIndex != 3) {
				Intent toRanking = new Intent();
				toRanking.setClass(this, RankingActivity.class);
				toRanking.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toRanking);
				Constant.defaultIndex = 3;
			}
			break;
		case R.id.imgAccount:
			if (Constant.defaultIndex != 4) {
				Intent toAccount = new Intent();
				toAccount.setClass(this, AccountActivity.class);
				toAccount.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toAccount);
				Constant.defaultIndex = 4;
			}
			break;
		case R.id.imgMore:
			if (Constant.defaultIndex != 5) {
				Intent toMore = new Intent();
				toMore.setClass(this, MoreActivity.class);
				toMore.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(toMore);
				Constant.defaultIndex = 5;
			}
			break;

		default:
			// Any other id is logged and returned as not a bar click, so onClick passes it to
			// onClickEvent.
			Log.e("TAB6", "DEFAULT");
			isBar = false;
			break;
		}
		return isBar;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 点击回退事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭进度框
	 */
	protected void closeProgressDialog() {
		// progressDialog is null if no dialog was ever shown, for example when every request so
		// far passed show as false.
		if (progressDialog != null && !isFinishing())
			progressDialog.dismiss();

	}

	/**
	 * Called after the layout and bottom bar are set up; it must bind every field that setListener
	 * uses.
	 */
	protected abstract void findViewById();

	/**
	 * The result is unboxed in initView, so returning null throws a NullPointerException.
	 */
	protected abstract Boolean isLoadBottomTab();

	/**
	 * Runs first and must call setContentView, because every later lookup depends on it.
	 */
	protected abstract void loadViewLayout();

	/**
	 * Runs last in initView, once views and listeners exist, which makes it the place to start
	 * getDataFromServer calls.
	 */
	protected abstract void processLogic();

	protected abstract void setListener();

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            被点击的对象
	 */
	protected abstract void onClickEvent(View view);

}
