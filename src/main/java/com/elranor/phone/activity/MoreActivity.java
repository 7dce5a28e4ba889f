/*
 * Runs the "More" tab screen. It opens feature screens, offers a customer-service call, checks for
 * a new client version and clears the cached files. It also keeps three on/off preferences in
 * `settings` in step with their switches. The `BaseActivity` hooks `loadViewLayout`,
 * `findViewById`, `setListener` and `processLogic` set up the layout, bind the views, attach
 * handlers and restore saved state. The two inner `AsyncTask`s do the network check and the file
 * deletion off the UI thread, then report back through dialogs and toasts.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.define.SwitchButton;
import com.elranor.phone.domain.ClientVersion;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.parser.ClientVersionParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.task.VersionUpdateTask;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.utils.HttpUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Also listens for the "yingxtfinish" broadcast through a `FinishReceive`, from `loadViewLayout`
 * until `onDestroy`.
 */
public class MoreActivity extends BaseActivity {
    private RelativeLayout more_letter,more_feedback,more_tell,more_check,
	more_help,more_about,more_selset_post,more_selset_dlna,more_selset_videoup,
	more_selset_scanner;
    /**
     * Mirrors the "loadbymobilenetwork" preference; it is read in `processLogic` and rewritten by
     * its switch listener.
     */
    private boolean  loadByMobileNetwork;
    /**
     * True when the "isPostMode" preference is on, which shows as an unchecked `more_mode_button`.
     */
    private boolean isPostMode;
    
    private ImageView more_header_setting,more_letter_leftpic,clear_image;
    /**
     * Holds the most recent version check so the progress dialog's dismiss listener can cancel it.
     */
    private VersionLoadTask versionLoadTask;
    /**
     * Keeps the builder returned by `VersionUpdateTask.showUpdateDialog` when a newer version is
     * found.
     */
    private AlertDialog.Builder updateDialog;
    protected boolean isDLNA_yxt;
    private TextView check_version_text;
    /**
     * Non-null only while registered; `onDestroy` unregisters it and clears it.
     */
    private FinishReceive receiver;
    protected boolean showNotification;
    private SwitchButton more_mode_button,more_downloadbymobile_button,more_shownotifation_button;
    

	@Override
	public void onResume() {
		super.onResume();
		// Paired with `MobclickAgent.onPause` below, so each visible period of this screen is
		// reported to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
  // 注册返回事件
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		switch (keyCode) {
  		case KeyEvent.KEYCODE_BACK:
  			// Shows the app info dialog and still passes the key on to `super`, so the default
  			// back handling runs as well.
  			CommonUtil.showInfoDialogApp(MoreActivity.this);

  			break;
  		}

  		return super.onKeyDown(keyCode, event);
  	}
 
	@Override
	protected Boolean isLoadBottomTab() {
		return true;
	}
	// 响应事件
	@Override
	protected void onClickEvent(View v) {
		// Shared by the branches that only need a target class; the scanner branch builds its own
		// intent instead.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.more_header_setting:
			intent.setClass(context, SettingActivity.class);
			startActivity(intent);
			
			// Called right after `startActivity` so the slide animation applies to this
			// transition.
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_letter:
		 //友盟统计
			MobclickAgent.onEvent(MoreActivity.this, "More_noticeInfos_clickedCount");

			intent.setClass(context, NoticeInfoActivity.class);
		    startActivity(intent);
			
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_feedback:
			intent.setClass(context, IFragmentActivity.class);
			// `IFragmentActivity` reads these three extras to choose and set up its content.
			intent.putExtra("position", 3);
			intent.putExtra("isEdit", true);
			intent.putExtra("isFinish", true);
			startActivity(intent);
			
			
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_tell:
			new AlertDialog.Builder(this).setTitle("客服电话").setMessage("是否拨打客服电话?")
			.setNegativeButton("取消", new	  DialogInterface.OnClickListener() {
    		
			@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
		})
			.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 友盟统计
					MobclickAgent.onEvent(MoreActivity.this, "More_phone_clickedCount");
					// `ACTION_CALL` places the call directly, without the dialer's confirm step,
					// so the app needs the `CALL_PHONE` permission.
					Intent intent = new Intent(
							Intent.ACTION_CALL, Uri
									.parse("tel:010-55501234"));
					startActivity(intent);
					dialog.dismiss();
				}
			}).show();
			
			break;
		case R.id.more_check:
			// A new task is made on each tap because an `AsyncTask` can execute only once.
			// Overwriting the field makes the dismiss listener target the latest run.
			versionLoadTask = new VersionLoadTask(MoreActivity.this);
			versionLoadTask.execute();
			break;
		case R.id.more_help:
			intent.setClass(getApplicationContext(), HelpActivity.class);
			startActivity(intent);
			 //友盟统计
			MobclickAgent.onEvent(MoreActivity.this, "More_help_clickedCount");
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_about:
			intent.setClass(getApplicationContext(), AboutActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;

		case R.id.more_selset_dlna:
			intent.setClass(getApplicationContext(),ContentActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_selset_videoup:
			intent.setClass(getApplicationContext(),UpLoadOfVideoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.more_selset_scanner:
			//二维码扫描
			Intent scanIntent = new Intent(getApplicationContext(), CaptureActivityPortrait.class);
			startActivity(scanIntent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		case R.id.clear_image:
			// With no cached images the user gets a toast and no dialog appears.
			boolean isHasCache = isHasCache();
			if (!isHasCache) {
				CommonUtil.showToast(context, "暂无缓存", Toast.LENGTH_SHORT);
				return;			
			}
			new AlertDialog.Builder(MoreActivity.this).setTitle("缓存清理")
			.setMessage("图片缓存清空后，下次浏览会花费额外的流量请求图片").setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Deletion runs on a background thread. The task shows its own progress dialog
					// and completion toast.
					new SettingClearTask().execute();
				}
			}).show();
			
			break;

		}
	}

	

	@Override
	protected void setListener() {
		clear_image.setOnClickListener(this);
		more_selset_post.setOnClickListener(this);
		more_letter.setOnClickListener(this);
		more_feedback.setOnClickListener(this);
		more_tell.setOnClickListener(this);
		more_check.setOnClickListener(this);
		more_help.setOnClickListener(this);
		more_about.setOnClickListener(this);
		more_letter_leftpic.setOnClickListener(this);
		more_header_setting.setOnClickListener(this);
		more_selset_videoup.setOnClickListener(this);
		more_selset_dlna.setOnClickListener(this);
		more_selset_scanner.setOnClickListener(this);
		// The switch is inverted against the stored flag: checked saves `isPostMode` = false,
		// unchecked saves true.
		more_mode_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// `commit()` writes synchronously, so the preference is on disk before the
				// listener returns.
				SharedPreferences.Editor edit = settings.edit();
				if(isChecked){
					edit.putBoolean("isPostMode", false);
					isPostMode=false;
				}else{
					isPostMode=true;
					edit.putBoolean("isPostMode", true);
				}
				edit.commit();
			}
		}); 
		// Checked means loading over the mobile network is allowed; the field and the
		// "loadbymobilenetwork" key always get the same value.
		more_downloadbymobile_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CommonUtil.log(MoreActivity.class, "downloadbymobile isChecked=" + isChecked);
				SharedPreferences.Editor edit = settings.edit();
				if(isChecked){
					edit.putBoolean("loadbymobilenetwork", true);
					loadByMobileNetwork= true;
				}else{
					loadByMobileNetwork= false;
					edit.putBoolean("loadbymobilenetwork", false);
				}
				edit.commit();
			}
		}); 
		// Stores the notification choice under the key "shownotifation". That spelling must match
		// the read in `processLogic`.
		more_shownotifation_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CommonUtil.log(MoreActivity.class, "downloadbymobile isChecked=" + isChecked);
				SharedPreferences.Editor edit = settings.edit();
				if(isChecked){
					edit.putBoolean("shownotifation", true);
					showNotification= true;
				}else{
					showNotification= false;
					edit.putBoolean("shownotifation", false);
				}
				edit.commit();
			}
		}); 
		
		
		
	}

	@Override
	protected void findViewById() {
		more_letter = (RelativeLayout) findViewById(R.id.more_letter);
		more_feedback = (RelativeLayout) findViewById(R.id.more_feedback);
		more_tell = (RelativeLayout) findViewById(R.id.more_tell);
		more_check = (RelativeLayout) findViewById(R.id.more_check);
		more_help = (RelativeLayout) findViewById(R.id.more_help);
		more_about = (RelativeLayout) findViewById(R.id.more_about);
		more_selset_post = (RelativeLayout) findViewById(R.id.more_selset_post);
		more_selset_videoup=(RelativeLayout) findViewById(R.id.more_selset_videoup);
		more_selset_dlna=(RelativeLayout) findViewById(R.id.more_selset_dlna);
		more_selset_scanner=(RelativeLayout) findViewById(R.id.more_selset_scanner);
		more_header_setting = (ImageView) findViewById(R.id.more_header_setting);
		more_letter_leftpic = (ImageView) findViewById(R.id.more_letter_leftpic);
		more_mode_button = (SwitchButton) findViewById(R.id.more_mode_button);
		check_version_text = (TextView) findViewById(R.id.check_version_text);
		clear_image = (ImageView) findViewById(R.id.clear_image);
		more_downloadbymobile_button = (SwitchButton) findViewById(R.id.more_downloadbymobile_button);
		more_shownotifation_button = (SwitchButton) findViewById(R.id.more_shownotifation_button);
	}

	@Override
	protected void loadViewLayout() {
		// `Constant.defaultIndex` is set before the layout is inflated. The receiver registered
		// here must be unregistered in `onDestroy` to avoid leaking it.
		Constant.defaultIndex = 5;
		setContentView(R.layout.activity_more);
		receiver = new FinishReceive(this);
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void processLogic() {
		ElranorApplication application = ElranorApplication.getInstance();
		// The `Integer` is unboxed by the switch; only the value 6 changes the layout, by hiding
		// `more_selset_post`.
		Integer deviceSignType = application.getDeviceSign();
		switch (deviceSignType) {
		case 6:
			more_selset_post.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		String version = application.getVersion();
		check_version_text.setText(version);
		// Defaults apply when nothing is stored yet. Post mode is on (switch unchecked),
		// mobile-network loading is off and notifications are on.
		isPostMode = settings.getBoolean("isPostMode", true);
		if(isPostMode){
			more_mode_button.setChecked(false);
		}else{
			more_mode_button.setChecked(true);
		}
		
		loadByMobileNetwork = settings.getBoolean("loadbymobilenetwork", false);
		if(loadByMobileNetwork){
			more_downloadbymobile_button.setChecked(true);
		}else{
			more_downloadbymobile_button.setChecked(false);
		}
		showNotification = settings.getBoolean("shownotifation", true);
		if(showNotification){
			more_shownotifation_button.setChecked(true);
		}else{
			more_shownotifation_button.setChecked(false);
		}
		
	}

	@Override
	protected void onDestroy() {
		// The null check and reset mean a second `onDestroy` path never unregisters the same
		// receiver twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}
	
	/** 递归删除文件夹中所有文件
	 * @param dir  cache文件路径
	 */
	private void clearCacheFolder(File dir) { 
		// A null or non-directory argument ends the recursion without doing anything.
		if (dir == null || !dir.isDirectory())
			return;

		// Files are deleted and subfolders are recursed into but not removed, so the folder tree
		// stays with empty directories. If `listFiles()` returns null, the resulting exception is
		// caught and printed.
		try{
			for (File child : dir.listFiles()) {  
				if (child.isDirectory()) {  
					clearCacheFolder(child);  
				} else {  
					child.delete();  
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	/**
	 * 判断缓存是否已存在
	 * @return
	 */
	public boolean isHasCache() {
		// Looks only at the image cache path. The clear task deletes under
		// `HttpUtils.getCachePath()` instead.
		String cacheImgPath = HttpUtils.getCacheImgPath();
		
		File file = new File(cacheImgPath);
		
		// Returns false only for an existing, empty directory. A missing path or a plain file
		// counts as having cache.
		if (file != null && file.isDirectory()) {
			File[] listFiles = file.listFiles();
			int length = listFiles.length;
			if (length == 0) {
				return false;
			}
		}
		return true;
		
	}
	/**
	 * 清理缓存
	 */
	class SettingClearTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Created in `onPreExecute` and dismissed in `onPostExecute`, both on the UI thread.
		 */
		private CustomProgressDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			loadingDialog = CommonUtil.showProgressDialog(MoreActivity.this, "请等待，正在清理...");
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			loadingDialog.dismiss();
			CommonUtil.showToast(MoreActivity.this.context, "清理完成", Toast.LENGTH_SHORT);
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Clears the tree under `HttpUtils.getCachePath()`, while `isHasCache` looks at
			// `getCacheImgPath()`.
			String cachePath = HttpUtils.getCachePath();

			File file = new File(cachePath);
			
			clearCacheFolder(file);  
			return null;
		}
		
		
	}
	
	
	/**
	 * 版本检测更新
	 */
	private class VersionLoadTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Result codes passed from `doInBackground` to `onPostExecute`, which picks the dialog or
		 * toast for each one.
		 */
		private static final int VERSION_NOT_UPDATE = 2;
		private static final int SERVER_ERROR = 3;
		private static final int NET_ERROR = 4;
		private static final int VERSION_NEW = 1;
		private static final int REQUEST_OUT=5;
		private ClientVersion clientVersion;

		private CustomProgressDialog pDialog;
		/**
		 * Used as the context of the "already latest" dialog. The other outcomes use
		 * `MoreActivity.this`.
		 */
		private Activity activity;


		public VersionLoadTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			pDialog = CustomProgressDialog.createNewDialog(MoreActivity.this);
			// Because the dialog is cancelable, the back key dismisses it. The listener then
			// cancels the task, and `AsyncTask` calls `onCancelled` instead of `onPostExecute`, so
			// no result is shown.
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMessage("检查更新..");
			pDialog.show();
			pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Also fires when `onPostExecute` dismisses the dialog, but cancelling a task
					// that has finished has no effect.
					if (versionLoadTask != null) {
						versionLoadTask.cancel(true);
					}
				}
			});
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				// 获取当前版本
				ElranorApplication application = ElranorApplication.getInstance();
				String curVersion = application.getVersion();
				// The request posts `clientType` to the version endpoint, and
				// `ClientVersionParser` turns the response into a `ClientVersion`.
				RequestVo requestVo = new RequestVo();
				requestVo.context = getApplicationContext();
				HashMap<String, String> requestDataMap = new HashMap<String, String>();
				requestDataMap.put("clientType", "3");
				requestVo.requestUrl = "/ClientVersion/findByClientType";
				requestVo.jsonParser = new ClientVersionParser();
				requestVo.requestDataMap = requestDataMap;

				if (NetUtil.hasNetwork(MoreActivity.this.context)) {
					// Network availability is checked first, so a device with no connection gets
					// `NET_ERROR` without a request being sent.
					clientVersion = (ClientVersion) NetUtil.post(requestVo,7000);
					if (clientVersion != null && clientVersion.getVersion() != null) {
						// Versions are compared by their numbers, part by part, so "1.10" is newer
						// than "1.9". Only a strictly smaller current version triggers an update;
						// an equal or larger one reports no update.
						int compareTo = CommonUtil.compareVersion(curVersion, clientVersion.getVersion());
						if (compareTo < 0) {
							return VERSION_NEW;
						} else {
							return VERSION_NOT_UPDATE;
						}
					}else if(clientVersion==null){
						return REQUEST_OUT;
					}
					return VERSION_NOT_UPDATE;
				} else {
					return NET_ERROR;
				}
			} catch (Exception e) {
				// Any exception maps to SERVER_ERROR, which onPostExecute
				// handles with the generic error dialog.
				return SERVER_ERROR;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Dismissing first means no progress dialog stays on screen behind the result dialog
			// or toast.
			pDialog.dismiss();

			switch (result) {
			case VERSION_NEW: // 需要更新
				// Only this branch uses `clientVersion`, which `doInBackground` left non-null with
				// a non-null version.
				updateDialog = new VersionUpdateTask(
						MoreActivity.this).showUpdateDialog(clientVersion);
				break;
			case VERSION_NOT_UPDATE: // 不需要更新
				new AlertDialog.Builder(this.activity)
				.setTitle("升级提示")
				.setMessage("您已安装最新版本，不需要更新")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				break;
			case SERVER_ERROR:
				CommonUtil.showErrorDialog(MoreActivity.this);
				break;
			case NET_ERROR: // 无网络
				CommonUtil.showInfoDialogNoNetwork(MoreActivity.this, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				break;
			case REQUEST_OUT:
				// `REQUEST_OUT` reaches the user as a long toast asking them to retry, not as a
				// dialog.
				CommonUtil.showToast(MoreActivity.this.context, "请求超时，请重试！", Toast.LENGTH_LONG);
				break;
				
			}
		}
	}
}
