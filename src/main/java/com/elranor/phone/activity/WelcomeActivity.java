/*
 * Runs the splash screen that checks for a newer client version and then either logs in with
 * stored credentials or opens the login screen. Each onResume with network starts VersionLoadTask;
 * if it finds no update, or fails, it calls toNextScreen. toNextScreen reads systemId from the
 * preferences and, after one second, posts a message to the handler. Message 3 starts LoginTask
 * with the stored userId and password; messages 1 and 2, and failed logins, open LoginActivity
 * with those credentials. A successful login stores the device sign and opens HomeActivity;
 * onDestroy cancels both tasks and any pending handler messages.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.ClientVersion;
import com.elranor.phone.domain.LaunchPosterVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.UserVo;
import com.elranor.phone.parser.ClientVersionParser;
import com.elranor.phone.parser.LaunchPosterParser;
import com.elranor.phone.parser.LoginParser;
import com.elranor.phone.task.VersionUpdateTask;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.utils.HttpUtils;

import java.util.HashMap;

public class WelcomeActivity extends Activity  {
	
	/**
	 * Opened in onCreate; toNextScreen reads it and setFirstStart writes to it.
	 */
	private SharedPreferences settings; 
	private VersionLoadTask  versionLoadTask;
	private String curVersion;
	/**
	 * Holds the builder returned by the update dialog; while it is non-null a later resume that
	 * finds a new version again will not build a second dialog.
	 */
	private AlertDialog.Builder dialog;
	/**
	 * Starts empty, so a missing "systemId" preference sends the user down the first-login path.
	 */
	private  String systemId ="";
	private LoginTask  loginTask;
	/**
	 * userId and password are loaded from preferences only when a systemId is stored; otherwise
	 * they stay null when passed to LoginActivity.
	 */
	private String userId;
	private String password;
	
	
	 /**
	  * Created while the activity is constructed on the main thread, so messages are handled on
	  * the UI thread. Case 1 shares case 2's branch: both open LoginActivity and finish this
	  * screen, and case 3 starts the stored-credential login.
	  */
	 Handler handler = new Handler(){
		@Override
		 public  void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			case 2: //第一次登陆系统的
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("password", password);
				startActivity(intent);
				WelcomeActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);  
				WelcomeActivity.this.finish();
				break;
			case 3:
				  loadMessage();
				break;
			}
			super.handleMessage(msg);
		}
		 
	 };

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_home_scroll);
		
		//计算出的长宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		         
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		float density = dm.density;
		             
		int screenWidth = (int)(widthPixels * density);
		int screenHeight = (int)(heightPixels * density);
		CommonUtil.log(WelcomeActivity.class,"widthPixels  =  "+widthPixels);
		CommonUtil.log(WelcomeActivity.class,"heightPixels  =  "+heightPixels);
		CommonUtil.log(WelcomeActivity.class,"density  =  "+density);
		CommonUtil.log(WelcomeActivity.class,"screenWidth  =  "+screenWidth );
		CommonUtil.log(WelcomeActivity.class,"screenHeight  =  "+screenHeight);
        //获得SharedPreferences对象
		settings = getBaseContext().getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);  
		MobclickAgent.onError(this); 
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The check runs on every resume, not only at creation; without network only the
		// no-network dialog appears and nothing moves on to the next screen.
		if(NetUtil.hasNetwork(getApplicationContext())){
			versionLoadTask = new VersionLoadTask(this);
			versionLoadTask.execute();
		}else{
			CommonUtil.showInfoDialogNoNetwork(this,null,null);
		}
		// Paired with onPause below so the analytics SDK can track the session.
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Picks the next step from stored preferences and delays it through the handler rather than
	 * navigating directly.
	 */
	public void toNextScreen() {
		Message msg = new Message();
		
		if(settings != null){
			systemId = settings.getString("systemId", "");
		}
		
		// For example, a stored systemId of "abc" gives message 3 and loads the credentials; an
		// empty or missing one gives message 2.
		if(!"".equals(systemId)){
			msg.what = 3;
			userId = settings.getString("userId", "");
			password = settings.getString("password", "");
		}else{
			msg.what = 2;
		}
		// The one-second delay keeps the splash visible; onDestroy removes this message if the
		// activity goes away first.
		handler.sendMessageDelayed(msg, 1000);
 	}
	
	/**
	 * Requests launch-poster data in the background; LoadPosterTask hands a result with a poster
	 * URL to loadImageToSD.
	 */
	private void loadLoginPost(){
    	RequestVo vo = new RequestVo();
    	vo.context = getApplicationContext();
    	vo.requestUrl = "LaunchPoster/findLaunchPoster";
    	vo.jsonParser = new LaunchPosterParser();
    	new LoadPosterTask().execute(vo);
    }
	
	/**
	 * commit writes synchronously. It records that first start has passed and stores the current
	 * version for later comparison.
	 */
	public void setFirstStart(Context context){
    	SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirst", false);
		editor.putString("version", ElranorApplication.getInstance().getVersion());//同知道版本  是不是 新版本
		editor.commit();
    	return ;
    }
	
	/**
	 * Checks the network again on the worker thread and returns null when offline or when the post
	 * yields nothing.
	 */
	class LoadPosterTask extends AsyncTask<RequestVo, Void, LaunchPosterVo>{
		
		@Override
		protected LaunchPosterVo doInBackground(RequestVo... params) {
			LaunchPosterVo post = null;
			if(NetUtil.hasNetwork(getApplicationContext())){
				post = (LaunchPosterVo)NetUtil.post(params[0]);
			}
			return post;
		}
		@Override
		protected void onPostExecute(final LaunchPosterVo result) {
			if(result != null){
				if(result.getPosterUrl()!= null){
					loadImageToSD(result);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
    protected void onDestroy() {
		// Cancelled tasks get onCancelled instead of onPostExecute, so no activity is started
		// after this one is destroyed.
		if(loginTask != null){
			loginTask.cancel(true);
		}
		if(versionLoadTask != null){
			versionLoadTask.cancel(true);
		}
		
		// Drops any delayed navigation or login message that is still pending.
		if(handler != null){
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler.removeMessages(3);
		}
		super.onDestroy();
	}
	
	public void loadImageToSD(LaunchPosterVo poster){
		String imageUrl = poster.getPosterUrl();
		String imagePath = HttpUtils.getCacheImgPath();
		String fileName = HttpUtils.md5(imageUrl);
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals("mounted")) {
		}
	}
	
	
	/**
	 * Builds the login request from the stored credentials plus fixed client fields. The handler
	 * is given to LoginParser, and the task is kept in loginTask so onDestroy can cancel it.
	 */
	private  void  loadMessage(){
		
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("password", password);
		map.put("operSource", "3");
		map.put("clientFrameType", "1");
		map.put("mobileSystem", "0");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/User/login";
		vo.jsonParser = new LoginParser(getApplicationContext(),handler);	
		loginTask = new LoginTask();
		loginTask.execute(vo);
	}
	
	/**
	 * Maps the outcome to a status: 1 means the post returned (userDto may still be null), 2 means
	 * no network, and 404 means any exception.
	 */
	class LoginTask extends AsyncTask<RequestVo, Void, Integer>{
		private UserVo userDto;
		@Override
		protected Integer doInBackground(RequestVo... params) {
			Integer status = 1;
			try {
				if(NetUtil.hasNetwork(getApplicationContext())){
					userDto = (UserVo)NetUtil.post(params[0],6000);
					  status = 1;
				}else{
					 status = 2;
				}
			} catch (Exception e) {
				// Any exception lands here, including a failed cast of the response to UserVo.
				status = 404;
			}
			return status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(Integer result) {
			
			switch (result) {
			case 1://连接上网络  登陆完成
				// A null user after a completed request falls back to the login screen, with the
				// credentials prefilled.
				if(userDto == null){
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("password", password);
					startActivity(intent);
					WelcomeActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);  
					WelcomeActivity.this.finish();
					return ;
				}
				Integer deviceSign = userDto.getDeviceSign();
				// The device sign is stored on the application singleton before HomeActivity
				// starts.
				ElranorApplication.getInstance().setDeviceSign(deviceSign);
				Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
				startActivity(intent);
				WelcomeActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);  
				WelcomeActivity.this.finish();
				break;	
			case 2: //无网络
				// Uses handler message 1, which takes the same path to LoginActivity as a
				// first-time login.
				handler.sendEmptyMessage(1);
				break;
			case 404:
			    CommonUtil.showToast(getApplicationContext(), "无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
			    handler.sendEmptyMessage(1);
			    break;
			}
			super.onPostExecute(result);	
		}
	}
	
	/**
	 * 检查软件版本是否需要更新
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
	 		/**
	 		 * Set on the worker thread and read in onPostExecute to build the update dialog.
	 		 */
	 		private ClientVersion clientVersion;
			private Activity activity;
			/**
			 * These result codes are produced by doInBackground and routed in onPostExecute.
			 */
			private static final int VERSION_NEW = 1;  //服务器有新版本
			private static final int VERSION_NOT_UPDATE = 2;//不更新
			private static final int SERVER_ERROR = 3;//服务器错误
			private static final int NET_ERROR = 4;//无网络	
			
			public VersionLoadTask(Activity activity){
				super();
				this.activity=activity;
			}

			@Override
			protected void onPreExecute() {
				
			}
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					// Written into the outer activity field from the background thread.
					curVersion=ElranorApplication.getInstance().getVersion();
					RequestVo reqVo = new RequestVo();
					reqVo.context =getApplicationContext();
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("clientType", "3");
					reqVo.requestUrl = "/ClientVersion/findByClientType";
					reqVo.jsonParser = new ClientVersionParser();
					reqVo.requestDataMap=map;
					if(NetUtil.hasNetwork(getApplicationContext())){
						clientVersion = (ClientVersion)NetUtil.post(reqVo, 2000);
						if(clientVersion != null){
							if(clientVersion.getVersion() != null ){
								   // A negative compareVersion(current, server) is treated as a
								   // newer server version. Zero or positive, a null response or a
								   // null version string all count as no update.
								   if(CommonUtil.compareVersion(curVersion, clientVersion.getVersion())<0){
									return VERSION_NEW;
								}else{
									return VERSION_NOT_UPDATE;
								}
							}
						}
						return VERSION_NOT_UPDATE;
					}
				} catch (Exception e) {	
					// Any failure while building the request or posting it is reported as a server
					// error.
					return SERVER_ERROR;
				}
				// Reached only when there is no network, because the network branch always returns
				// earlier.
				return NET_ERROR;
			}
			@Override
			protected void onPostExecute(Integer result) {
				 switch (result) {
				// VERSION_NEW does not call toNextScreen, so moving on from the splash is left to
				// the update dialog.
				case VERSION_NEW:
					if (dialog == null){
						dialog = new VersionUpdateTask(WelcomeActivity.this).showUpdateDialog(clientVersion);
					}
					break;
				case SERVER_ERROR:
					CommonUtil.showToast(getApplicationContext(), "无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
					WelcomeActivity.this.toNextScreen();
					break;
				// Covers VERSION_NOT_UPDATE and NET_ERROR.
				default:
					WelcomeActivity.this.toNextScreen();
					break;
				}
			}
	 }
	
	
}
