/*
 * Runs one video upload as a started service and reports on it through notifications and
 * broadcasts. onStart reads the file path, name and media id from the intent, builds an
 * UploadTask, sends its header request on a worker thread, posts an ongoing progress notification
 * and schedules the first poll. The handler polls the task's chunk counters on the main thread,
 * redraws the shared RemoteViews and re-queues itself until every chunk is counted. onDestroy
 * stops polling, reads the task's success code to pick a result notification and broadcast, and
 * saves or clears the last-upload record. onDestroy relies on fields that only onStart sets.
 */
package com.elranor.phone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.elranor.phone.R;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.videoup.task.UploadTask;

public class VideoUpService extends Service
{
	private UploadTask uploadTask;
	private static final String CANCELNOMNOT="com.elranor.notification.finish";
	/**
	 * Broadcast on success codes 1 and 3; for code 3 it carries the uploadsuccess extra.
	 */
	private static final String action="com.elranor.videoupload";
	private String inputName;
	private String filepath;
	private int mediaid;
	private SharedPreferences sharedPreferences;
	protected SharedPreferences settings;
	
	/**
	 * Broadcast only when the task reports -1.
	 */
	private static final String actionFail="com.elranor.videoupload.fail";
	private Notification noti;
	private NotificationManager mnotiManager;
	private RemoteViews remoteView;
	/**
	 * Message code for progress polls.
	 */
	private final static int PROGRESS_POLL = 100;	
	/**
	 * Last chunk count drawn on the progress bar; it starts at 0, so a poll that still reads 0
	 * redraws nothing.
	 */
	private int currentProgress;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		inputName = intent.getStringExtra("inputName");
		filepath = intent.getStringExtra("filepath");
		// Falls back to -1 when the extra is absent, the same value onDestroy writes when it
		// clears the record.
		mediaid  = intent.getIntExtra("lastuploadid",-1);
		// Same private preferences file that onDestroy edits, and onDestroy reads it through this
		// field.
		sharedPreferences=getApplication().getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);
		
		final String systemId=sharedPreferences.getString("systemId", "");
		
		// UploadTask is built here, before the handler or onDestroy can read the field; only its
		// MD5 and first request run off the main thread.
		uploadTask = new UploadTask(getApplicationContext(), filepath, inputName,systemId);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				uploadTask.updateVoHeader(inputName);
			}
		}).start();
		
		showNotification();
		// First poll comes after 5 s; the handler queues every later poll 3 s apart.
		handler.sendEmptyMessageDelayed(PROGRESS_POLL, 5 * 1000);
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Dropping the queued poll keeps the handler from touching the task or the notification
		// after the service ends.
		handler.removeMessages(PROGRESS_POLL);
		// Codes 1 and -1 each get a notification and a broadcast, 3 only broadcasts with
		// uploadsuccess=true, and any other code sends nothing.
		int success = uploadTask.getSuccess();
		if(success==1){
			showDefaultNotification("影信通上传提示","恭喜您,您的视频已上传成功！");
			Intent videoIntent=new Intent(action);
			sendBroadcast(videoIntent);
		}else if(success==-1){
			showDefaultNotification("影信通上传提示","您的视频上传失败！");
			Intent videoIntentFail=new Intent(actionFail);
			sendBroadcast(videoIntentFail);
		}else if(success==3){
			Intent videoIntent=new Intent(action);
			videoIntent.putExtra("uploadsuccess",true);
			sendBroadcast(videoIntent);
		}
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Either success code clears the record (id -1, empty path and name). Any other code saves
		// this upload's id, path and name under the same keys, including lastuploadid, which
		// onStart also reads from the intent.
		if(success ==1 || success==3){
			edit.putInt("lastuploadid",-1);
			edit.putString("lastuploadpath","");
			edit.putString("lastuploadname","");
			edit.commit();
		}else{
			edit.putInt("lastuploadid",mediaid);
			edit.putString("lastuploadpath",filepath);
			edit.putString("lastuploadname",inputName);
			edit.commit();
		}
		// Removes only the id-0 progress notification; the result notification posted above uses
		// id 100 and stays.
		mnotiManager.cancel(0);
		uploadTask.updateStop(false);
		super.onDestroy();
	}
	
	
	
	/**
	 * 显示默认的Notification提示
	 * @param title 标题
	 * @param infoContent 内容
	 */  
	private void showDefaultNotification(String title,String infoContent) {
		CharSequence tickerText = "i am new";
		int defaults = 4;
		Notification mNotification = new Notification(R.drawable.ic_stat_ontop, tickerText, System.currentTimeMillis()+10*1000);
		mNotification.flags = defaults;
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_stat_ontop;// 通知将要在状态栏显示的图标
		mNotification.tickerText = "上传提示";// 通知头部显示的内容
		mNotification.when = System.currentTimeMillis();// 通知顺序
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		
		// Tapping the result notification broadcasts this action with notificationId 100, the same
		// id passed to notify below.
		Intent cancelNotiIntent=new Intent(CANCELNOMNOT).putExtra("notificationId", 100);
		PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, cancelNotiIntent, 0);
		
		
		mNotification.setLatestEventInfo(getApplicationContext(), title, infoContent, contentIntent);
		// 发起Notification
		NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify( 100, mNotification);
	}
	
	private void showNotification() {
		int icon = R.drawable.ic_stat_ontop;
		CharSequence tickerText = "视频上传中...";
		long when = System.currentTimeMillis();
		noti = new Notification(icon, tickerText, when);
		// Ongoing, so it stays in place until onDestroy cancels id 0.
		noti.flags = Notification.FLAG_ONGOING_EVENT;
		// RemoteViews and noti are kept in fields so the handler can change the progress bar and
		// repost the same notification under id 0.
		remoteView = new RemoteViews(getPackageName(), R.layout.notification);
		remoteView.setImageViewResource(R.id.image, R.drawable.ic_stat_ontop);
		remoteView.setTextViewText(R.id.text, "正在上传...");
		noti.contentView = remoteView;
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		noti.contentIntent = contentIntent;
		mnotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mnotiManager.notify(0, noti);
	}

	/**
	 * Redraws the progress bar out of chunkCount. Polling stops once current equals chunkCount, e.g.
	 * 10 of 10.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_POLL:
				// 百分比
				int chunkCount =uploadTask.getChunkCount(); //缓存总进度
				int current = uploadTask.getCurrent();//缓存进度
				// Example: chunkCount 10 and current 4 queue another poll in 3 s, and if 4 differs
				// from the last drawn value, the bar shows 4 of 10.
				if(chunkCount!=current){
					CommonUtil.log(VideoUpService.class , "查看Progress："+chunkCount+"current:"+current);
					VideoUpService.this.handler.sendEmptyMessageDelayed(PROGRESS_POLL, 3 * 1000);
				}
				// Reposting only on change means a stalled upload does not renotify every 3 s.
				if(currentProgress!=current){
					CommonUtil.log(VideoUpService.class , currentProgress+"不等于"+current);
					currentProgress=current;
					remoteView.setProgressBar(R.id.progress_horizontal, chunkCount, current, false);
					mnotiManager.notify(0, noti);
				}
				break;
			}
		}
	} ;
}
