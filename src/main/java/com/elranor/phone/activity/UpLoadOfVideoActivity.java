/*
 * Lets the user pick a video, either recorded through RecorderActivity or chosen in
 * PlayListsActivity, give it a name, and hand the file to VideoUpService for upload. The activity
 * never uploads anything itself: it starts the service with the name, path and media id, then
 * polls progress and max on the shared ElranorApplication object once a second through a Handler.
 * Two broadcast receivers, registered in processLogic and unregistered in onDestroy, stop that
 * polling when the service reports an end or a failure. A path and name saved in settings offer to
 * resume an earlier upload, and starting a new one clears them. Whether an upload is running is
 * found by scanning running services for VideoUpService, and that check decides whether an upload
 * may start, what leaving the screen does and what the screen first shows.
 */
package com.elranor.phone.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.service.VideoUpService;
import com.elranor.phone.util.AnimationUtil;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.videoup.search.PlayListsActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UpLoadOfVideoActivity extends BaseActivity {
	private Button upload_button;
	private RelativeLayout upload_video_img_rel;
	private RelativeLayout more_selset_videoup_bg;
	private Button control_upload_video_record;
	private Button control_upload_video_search;
	private Button control_upload_video_cancel;
	private EditText upload_video_edit_name;
	private ImageView upload_video_img;
	private ImageView upload_video_commit;
	private ImageView about_headerPic_back;
	private RelativeLayout upload_last;
	private TextView last_upload_name;
	private Button last_upload_button_continue;
	private Button last_upload_button_cancel;
	private TextView upload_video_text;
	private RelativeLayout seekbar_videoup_bg;
	private LinearLayout upload_linearlayout_bg;

	private ProgressBar uploadbar;
	private TextView uploadbar_text;
	private TextView uploadbar_text_title;

	private PopupWindow mControlPopupWindow;
	private View mControlView;

	private CancelReceive cancelReceive;
	private FailReceive failReceive;
	
	/**
	 * Read by the close dialog's OK button: when false the upload service is stopped before the
	 * activity finishes. Starts true to match the pre-checked dialog item.
	 */
	private boolean backgroundUpload = true;

	/**
	 * Action of the broadcast that ends an upload; CancelReceive reads its "uploadsuccess" extra
	 * to choose between the success and the plain reset path.
	 */
	private static final String action = "com.elranor.videoupload";
	/**
	 * Action of the failure broadcast; FailReceive resets the progress panel and re-shows the
	 * resume prompt.
	 */
	private static final String actionFail = "com.elranor.videoupload.fail";

	private int screenWidth;
	private int screenHeight;
	/**
	 * One third of the screen height, set in getScreenSize and used as the popup height; for
	 * example, a 1920 px tall screen gives 640.
	 */
	private int controlViewHeight;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult: 100 for the
	 * recorder, 101 for the library picker.
	 */
	private static final int CODE_VIDEO = 100;
	private static final int CODE_LOCAL = 101;

	/**
	 * The file to upload. It stays null until a recording, a picked file or the resume button sets
	 * it, and inputTitleDialog refuses to start while it is null.
	 */
	private File videoFile;

	/**
	 * Media store id of the picked video, or -1 when the picker gave none; it stays 0 until a pick
	 * sets it and is passed to the service as "lastuploadid".
	 */
	private int mediaId;

	/**
	 * Application singleton whose upload name, progress and max this activity resets before an
	 * upload and then polls from the handler.
	 */
	private ElranorApplication instance;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Checks the preconditions and starts the upload service; no dialog is shown. Each failed
	 * check shows a toast and returns before any state changes.
	 */
	private void inputTitleDialog() {

		final String inputName = upload_video_edit_name.getText().toString()
				.trim();
		
		// Only one upload may run at a time, and this is checked before the file, so the
		// running-upload message takes priority.
		if (isUploadRunning()) {
			CommonUtil.showToast(getApplicationContext(),
					"目前已有视频正在上传，请等待！", Toast.LENGTH_LONG);
			return;
		}
		File fileDst=videoFile;
		if (fileDst == null) {
			CommonUtil.showToast(getApplicationContext(), "您还没选择要上传的视频",
					Toast.LENGTH_SHORT);
			return;
		}

		// File.length() is also 0 for a path that does not exist, so a resumed path whose file is
		// gone stops here.
		if (fileDst.length() == 0) {
			CommonUtil.showToast(getApplicationContext(), "您的视频不完整，请从新选择",
					Toast.LENGTH_SHORT);
			return;
		}

		if ("".equals(inputName)) {
			CommonUtil.showToast(getApplicationContext(), "请输入视频名称", Toast.LENGTH_SHORT);
			return;
		}

		
		
		// The service gets the name, the absolute path and mediaId as extras; everything after
		// this line only updates local state and the UI.
		Intent service = new Intent();
		service.setClass(getApplicationContext(), VideoUpService.class);
		service.putExtra("inputName", inputName);
		service.putExtra("filepath", fileDst.getAbsolutePath());
		service.putExtra("lastuploadid", mediaId);
		startService(service);
		uploadbar_text_title.setText("正在上传视频：" + inputName);
		upload_video_commit.setVisibility(View.INVISIBLE);

		// Resets the shared progress so the poll does not read the previous upload's final values;
		// a max of -1 means not yet known, and handleMessage leaves the bar alone while it is -1.
		instance.setUpLoadName(inputName);
		instance.setProgress(0);
		instance.setMax(-1);
		upload_last.setVisibility(View.GONE);

		// A new upload replaces any resumable one, so the saved record is cleared and its id set
		// to -1.
		SharedPreferences.Editor edit = settings.edit();
		edit.putInt("lastuploadid", -1);
		edit.putString("lastuploadpath", "");
		edit.putString("lastuploadname", "");
		edit.commit();

		// Hides the form and shows the progress panel; the same call with its arguments swapped
		// brings the form back when the upload ends.
		AnimationUtil.translateToBottom(upload_linearlayout_bg, seekbar_videoup_bg);
		uploadbar.setMax(instance.getMax());
		uploadbar_text.setText("当前进度:0%");
		uploadbar.setProgress(0);
		// Starts the once-a-second poll in handleMessage.
		handler.sendEmptyMessage(100);
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views. Message 100 polls
	 * progress; 101 brings the form back after a successful end.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int max = instance.getMax();
				int progress = instance.getProgress();
				// While max is -1 the bar is left unchanged. Percent example: progress 30 and max
				// 120 give 3000 / 120 = 25%.
				if (-1 != max) {
					uploadbar.setMax(max);
					uploadbar_text.setText("当前进度:" + (progress * 100 / max) + "%");
					uploadbar.setProgress(progress);
				}
				// The poll ends only when progress equals max; otherwise it reposts itself after
				// 1000 ms. removeMessages also drops any other queued 100, so a second poll loop
				// ends as well.
				if (max == progress) {
					upload_video_commit.setVisibility(View.VISIBLE);
					AnimationUtil.translateToBottom(seekbar_videoup_bg, upload_linearlayout_bg);
					handler.removeMessages(100);
				} else {
					handler.sendEmptyMessageDelayed(100, 1000);
				}
				break;
			// Posted by CancelReceive 800 ms after a successful end: it shows the form and the
			// commit button again and shows a toast.
			case 101:
				upload_video_commit.setVisibility(View.VISIBLE);
				AnimationUtil.translateToBottom(seekbar_videoup_bg, upload_linearlayout_bg);
				CommonUtil.showToast(getApplicationContext(), "您已经上传过该视频", Toast.LENGTH_LONG);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters the receivers from processLogic and drops queued polls so the handler stops
		// touching views after destroy.
		unregisterReceiver(cancelReceive);
		unregisterReceiver(failReceive);
		handler.removeMessages(100);
		super.onDestroy();
	}

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to closeUploadActivity; true is returned for every key, so this activity
		// consumes all key-down events.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			closeUploadActivity();
		}
		return true;
	}

	int mMaxLength = 50;

	/**
	 * While an upload runs, it asks whether to keep uploading in the background. Otherwise a first
	 * back press closes the open popup and only a later one finishes the activity.
	 */
	private void closeUploadActivity() {
		if (isUploadRunning()) {
			String[] choices = { "是否后台上传" };
			// The first item starts checked, which matches the initial backgroundUpload of true.
			boolean[] checkedItems = new boolean[] { true, false };
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.btn_star_big_on).setTitle("关闭上传");
			dialog.setMultiChoiceItems(choices, checkedItems,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked) {
							if (isChecked) {
								backgroundUpload = true;
							}else{
								backgroundUpload = false;
							}	
					}
					});
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Unchecking the item stops the service and so ends the upload;
							// leaving it checked lets the service keep going after finish().
							if(!backgroundUpload){
								Intent service = new Intent(
										getApplicationContext(), VideoUpService.class);
							stopService(service);
								}
							dialog.dismiss();
							finish();
							overridePendingTransition(R.anim.activity_right_in,
									R.anim.activity_right_out);
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
			
		} else {
			if (mControlPopupWindow != null
					&& mControlPopupWindow.isShowing()) {
				mControlPopupWindow.dismiss();
				more_selset_videoup_bg.setVisibility(View.GONE);
			} else {
				finish();
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
			}
		}
	}

	@Override
	protected void onClickEvent(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.about_headerPic_back:
			closeUploadActivity();
			break;
		case R.id.upload_video_commit:
			// Hides the soft keyboard first so the validation toasts below are not covered.
			View focused =getCurrentFocus();
			if( focused != null){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
				      InputMethodManager.HIDE_NOT_ALWAYS);
			}
			 final String name = upload_video_edit_name.getText().toString().trim();
				if ("".equals(name)) {
					CommonUtil.showToast(context, "请先输入视频名称", Toast.LENGTH_SHORT);
		        }else{
		        	// After the name passes stringFilter, the network type decides: Wi-Fi starts
		        	// at once, non-2G mobile asks for confirmation first, and 2G or no connection
		        	// refuses with a toast.
		        	Boolean nameValid=stringFilter(name);
					if(!nameValid){
						CommonUtil.showToast(context, "视频名称不能包含符号", Toast.LENGTH_SHORT);
						return;
					}
				  if (isWifi(getApplicationContext())) {
					  inputTitleDialog();
				  }else if(is3G(getApplicationContext())){
					  CommonUtil.showInfoDialog(this, "确定用3G网络上传视频吗?","上传提示", "确定", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								inputTitleDialog();
								dialog.dismiss();
							}
						});
				  }else if(is2G(getApplicationContext())){
					  CommonUtil.showToast(getApplicationContext(), "上传视频要求链接wifi或者3G网络,2G网络暂不支持！", Toast.LENGTH_LONG);
				  }else{
					  CommonUtil.showToast(getApplicationContext(), "上传视频要求链接wifi或者3G网络！", Toast.LENGTH_LONG);
				  }
		        }
		break;
		// Restores the saved path and name and tries to start. Whether or not inputTitleDialog
		// started the upload, the fall-through below clears the saved record and hides the prompt.
		case R.id.last_upload_button_continue:
			String lastPath = settings.getString("lastuploadpath", "");
			String lastName = settings.getString("lastuploadname", "");
			videoFile = new File(lastPath);
			upload_video_edit_name.setText(lastName);
			// Puts the cursor after the restored name.
			upload_video_edit_name.setSelection(lastName.length());
			
			inputTitleDialog();
			// falls through: the saved upload record is cleared as well
		case R.id.last_upload_button_cancel:
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("lastuploadpath", "");
			edit.putString("lastuploadname", "");
			edit.commit();
			upload_last.setVisibility(View.GONE);
			break;
		case R.id.upload_button:
			// The popup is built from a view with no size, so update() gives it full width and one
			// third of the height after it is shown at the bottom; the visible overlay then
			// catches taps that dismiss it.
			mControlPopupWindow.setAnimationStyle(R.style.PopdownAnimation);
			mControlPopupWindow.showAtLocation(more_selset_videoup_bg,
					Gravity.BOTTOM, 0, 0);
			mControlPopupWindow.update(0, 0, screenWidth, controlViewHeight);
			more_selset_videoup_bg.setVisibility(View.VISIBLE);

			break;
		case R.id.more_selset_videoup_bg:
			if (mControlPopupWindow.isShowing()) {
				mControlPopupWindow.dismiss();
				more_selset_videoup_bg.setVisibility(View.GONE);
			}
			break;
		// Each popup action closes the popup first; the picker and recorder report back in
		// onActivityResult under CODE_LOCAL and CODE_VIDEO.
		case R.id.control_upload_video_search:
			if (mControlPopupWindow.isShowing()) {
				mControlPopupWindow.dismiss();
				more_selset_videoup_bg.setVisibility(View.GONE);
			}
			intent.setClass(getApplicationContext(), PlayListsActivity.class);
			startActivityForResult(intent, CODE_LOCAL);
			break;
		case R.id.control_upload_video_record:
			if (mControlPopupWindow.isShowing()) {
				mControlPopupWindow.dismiss();
				more_selset_videoup_bg.setVisibility(View.GONE);
			}
			Intent intent2 = new Intent(getApplicationContext(),
					RecorderActivity.class);
			startActivityForResult(intent2, CODE_VIDEO);
			break;
		case R.id.control_upload_video_cancel:
			if (mControlPopupWindow.isShowing()) {
				mControlPopupWindow.dismiss();
				more_selset_videoup_bg.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void findViewById() {
		upload_button = (Button) findViewById(R.id.upload_button);
		more_selset_videoup_bg = (RelativeLayout) findViewById(R.id.more_selset_videoup_bg);
		upload_video_edit_name = (EditText) findViewById(R.id.upload_video_edit_name);

		about_headerPic_back = (ImageView) findViewById(R.id.about_headerPic_back);
		uploadbar = (ProgressBar) findViewById(R.id.uploadbar);

		upload_video_img = (ImageView) findViewById(R.id.upload_video_img);
		upload_video_img_rel = (RelativeLayout) findViewById(R.id.upload_video_img_rel);

		upload_last = (RelativeLayout) findViewById(R.id.upload_last);
		last_upload_name = (TextView) findViewById(R.id.last_upload_name);
		last_upload_button_continue = (Button) findViewById(R.id.last_upload_button_continue);
		last_upload_button_cancel = (Button) findViewById(R.id.last_upload_button_cancel);

		upload_video_text = (TextView) findViewById(R.id.upload_video_text);
		seekbar_videoup_bg = (RelativeLayout) findViewById(R.id.seekbar_videoup_bg);
		uploadbar_text = (TextView) findViewById(R.id.uploadbar_text);
		upload_linearlayout_bg=(LinearLayout)findViewById(R.id.upload_linearlayout_bg);
		uploadbar_text_title = (TextView) findViewById(R.id.uploadbar_text_title);
		mControlView = getLayoutInflater().inflate(
				R.layout.control_upload_video, null);
		control_upload_video_search = (Button) mControlView
				.findViewById(R.id.control_upload_video_search);
		control_upload_video_record = (Button) mControlView
				.findViewById(R.id.control_upload_video_record);
		control_upload_video_cancel = (Button) mControlView
				.findViewById(R.id.control_upload_video_cancel);

		upload_video_commit = (ImageView) findViewById(R.id.upload_video_commit);

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_uploadvideo);

	}

	@Override
	protected void processLogic() {

		instance = ElranorApplication.getInstance();

		cancelReceive = new CancelReceive();
		IntentFilter filter = new IntentFilter(action);

		registerReceiver(cancelReceive, filter);

		failReceive = new FailReceive();
		IntentFilter filterFail = new IntentFilter(actionFail);

		registerReceiver(failReceive, filterFail);

		// The screen size must be known before the upload button sizes the popup from it.
		getScreenSize();
		mControlPopupWindow = new PopupWindow(mControlView);

		goonUploadPrompt();

		// When reopened during an upload, the progress panel is shown directly without animation
		// and polling resumes.
		if (isUploadRunning()) {
			String upLoadName = instance.getUpLoadName();
			if (upLoadName != null) {
				uploadbar_text_title.setText("正在上传视频：" + upLoadName);
			}
			seekbar_videoup_bg.setVisibility(View.VISIBLE);
			upload_video_commit.setVisibility(View.INVISIBLE);
			upload_linearlayout_bg.setVisibility(View.GONE);
			handler.sendEmptyMessage(100);
		}
	}

	/**
	 * Shows the resume panel only when the saved path names an existing file; it never hides the
	 * panel, so callers do that.
	 */
	private void goonUploadPrompt() {
		String lastPath = settings.getString("lastuploadpath", "");
		String lastName = settings.getString("lastuploadname", "");
		File file = new File(lastPath);

		if (file.exists()) {
			upload_last.setVisibility(View.VISIBLE);
			last_upload_name.setText("视频名称：" + lastName);
		}

	}

	@Override
	protected void setListener() {
		upload_button.setOnClickListener(this);
		control_upload_video_record.setOnClickListener(this);
		control_upload_video_search.setOnClickListener(this);
		control_upload_video_cancel.setOnClickListener(this);
		more_selset_videoup_bg.setOnClickListener(this);
		last_upload_button_continue.setOnClickListener(this);
		last_upload_button_cancel.setOnClickListener(this);
		seekbar_videoup_bg.setOnClickListener(this);
		upload_video_commit.setOnClickListener(this);
		upload_video_edit_name.setOnClickListener(this);
		about_headerPic_back.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	private void getScreenSize() {
		// The deprecated Display getters return the size in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlViewHeight = screenHeight / 3;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Recorder output is looked up by file name in this folder on external storage, which is
		// created if it is missing.
		final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/elranor/imgUpLoad/";
		if (requestCode == CODE_VIDEO) {
			// Only result code 10 from the recorder counts, and the "recodername" extra must be a
			// file name relative to filePath.
			if (resultCode == 10) {
				CommonUtil.log(RecorderActivity.class,
						"recodername===" + data.getStringExtra("recodername"));
				if (data.getStringExtra("recodername") != null) {
					File f = new File(filePath);
					if (!f.exists()) {
						f.mkdirs();
					}
					File fileRecorder = null;
					String recordName = data.getStringExtra("recodername");
					fileRecorder = new File(filePath, recordName);
					if(!fileRecorder.exists()){
						CommonUtil.showToast(getApplicationContext(), "视频文件不存在", Toast.LENGTH_SHORT);
					}else{
						videoFile=fileRecorder;
						// filePath ends with '/', so concatenating it with the name gives the full
						// path. A null thumbnail falls back to the placeholder image and text.
						Bitmap icon = ThumbnailUtils
								.createVideoThumbnail(filePath
										+ data.getStringExtra("recodername"),
										MediaStore.Images.Thumbnails.MINI_KIND);
						if (icon != null) {
							upload_video_img_rel.setVisibility(View.VISIBLE);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									icon);
							upload_video_img_rel
									.setBackgroundDrawable(bitmapDrawable);
							upload_video_img.setVisibility(View.GONE);
							upload_video_text.setVisibility(View.GONE);
						} else {
							upload_video_img_rel.setVisibility(View.VISIBLE);
							upload_video_img.setVisibility(View.VISIBLE);
							upload_video_text.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} else if (requestCode == CODE_LOCAL) {
			// The picker returns a path and optionally a media id; a missing file leaves the
			// current selection unchanged.
			if (data != null) {
				String uploadfilepath = data.getStringExtra("uploadfilepath");
				File fileDst=new File(uploadfilepath);
				if(!fileDst.exists()){
					CommonUtil.showToast(getApplicationContext(), "视频文件不存在", Toast.LENGTH_SHORT);
				}else{
					upload_button.setText("更换视频");
					videoFile=fileDst;
					mediaId = data.getIntExtra("uploadimageid", -1);
					data.getStringExtra("uploadname");
					// A thumbnail can only be fetched by media id, so with no id the placeholder
					// is shown.
					if (mediaId != -1) {
						Bitmap bitmap = MediaStore.Video.Thumbnails
								.getThumbnail(getContentResolver(), mediaId,
										MediaStore.Images.Thumbnails.MICRO_KIND,
										null);
						if (bitmap != null) {
							upload_video_img_rel.setVisibility(View.VISIBLE);
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									bitmap);
							upload_video_img_rel
									.setBackgroundDrawable(bitmapDrawable);
							upload_video_img.setVisibility(View.GONE);
							upload_video_text.setVisibility(View.GONE);
						} else {
							upload_video_img_rel.setVisibility(View.VISIBLE);
							upload_video_img.setVisibility(View.VISIBLE);
							upload_video_text.setVisibility(View.VISIBLE);
						}
					} else {
						upload_video_img_rel.setVisibility(View.VISIBLE);
						upload_video_img.setVisibility(View.VISIBLE);
						upload_video_text.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * True for an active mobile connection that is not 2G (see is2G).
	 */
	public static boolean is3G(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		// Example: an active LTE mobile connection gives true, while a mobile connection with an
		// EDGE, GPRS or CDMA subtype is excluded by is2G.
		if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE && !is2G(context)) {
			return true;
		}
		return false;
	}
	/**
	 * True only when the active network is Wi-Fi; with no active network the info is null and the
	 * result is false.
	 */
	public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
        return false;  
    }  
	/**
	 * Tests only the subtype against EDGE, GPRS and CDMA, not the connection type; onClickEvent
	 * calls it only after isWifi and is3G have returned false.
	 */
	public static boolean is2G(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        if (activeNetInfo != null  
                && (activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE  
                        || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS  
                        || activeNetInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)) {  
            return true;  
        }  
        return false;  
    }  

	/**
	 * Asks for at most 70 running services and matches VideoUpService by the fully qualified class
	 * name written as a string, so renaming or moving the service would break this check.
	 */
	private boolean isUploadRunning() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(70);
		return isServiceRunning(serviceList,
				"com.elranor.phone.service.VideoUpService");

	}

	/**
	 * Linear scan by class name; an empty list gives false.
	 */
	private boolean isServiceRunning(
			List<ActivityManager.RunningServiceInfo> serviceList, String className) {
		for (int i = 0; i < serviceList.size(); i++) {
			if (className.equals(serviceList.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Accepts letters, digits, underscore and the CJK ideograph range, with at least one
	 * character; the lookaheads reject a leading or trailing underscore. For example, "my_clip1"
	 * passes, while "_clip", "clip_" and "a b" fail.
	 */
	public static Boolean stringFilter(String str) throws PatternSyntaxException {   
        String regEx = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\u4e00-\u9fa5]+$";
        Pattern p = Pattern.compile(regEx);      
        Matcher m = p.matcher(str);      
        return m.matches();      
    }  
	
	/**
	 * Maps the EXIF orientation to 90, 180 or 270; any other value, including the
	 * ORIENTATION_NORMAL default when the tag is absent, gives 0, and an IOException is printed
	 * and also gives 0.
	 */
	public static int readPictureDegree(String path) {  
        int degree  = 0;  
        try {  
        	ExifInterface exifInterface = new ExifInterface(path); 
					CommonUtil.log(UpLoadOfVideoActivity.class, "path " +path);  
        			CommonUtil.log(UpLoadOfVideoActivity.class, "exifInterface " + exifInterface);  
        	int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,  
        			 ExifInterface.ORIENTATION_NORMAL);
        	CommonUtil.log(UpLoadOfVideoActivity.class, "orientation " + orientation);  
        	
            switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            } 
        } catch (IOException e) {  
                e.printStackTrace();  
        }  
        return degree;  
    }


	/**
	 * On an end broadcast, success posts message 101 after 800 ms, while failure brings the form
	 * back at once. Both reset the bar and stop polling, and nothing happens while the activity is
	 * finishing.
	 */
	class CancelReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actions = intent.getAction();
			if (action.equals(actions)) {
				if (!UpLoadOfVideoActivity.this.isFinishing()) {
					boolean success = intent.getBooleanExtra("uploadsuccess",
							false);
					if (success) {
						handler.sendEmptyMessageDelayed(101, 800);
					} else {
						AnimationUtil.translateToBottom(seekbar_videoup_bg, upload_linearlayout_bg);
						upload_video_commit.setVisibility(View.VISIBLE);
					}
					uploadbar.setProgress(0);
					handler.removeMessages(100);
				}
			}
		}
	}

	/**
	 * Does the same reset as a failed end, then re-reads the saved record so the resume panel
	 * appears if a resumable file exists.
	 */
	class FailReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String actions = intent.getAction();
			if (actionFail.equals(actions)) {
				if (!UpLoadOfVideoActivity.this.isFinishing()) {
					uploadbar.setProgress(0);
					handler.removeMessages(100);
					upload_video_commit.setVisibility(View.VISIBLE);
					AnimationUtil.translateToBottom(seekbar_videoup_bg, upload_linearlayout_bg);
					
					goonUploadPrompt();
				}
			}
		}
	}
}
