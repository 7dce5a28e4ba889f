/*
 * Plays a movie on a remote UPnP renderer and mirrors its progress on screen. processLogic takes
 * the device from the application and the titles from the intent, then a worker thread sets the
 * transport URL, starts playback and polls the position once a second. Worker threads reach the UI
 * only through mHandler: 100 carries a PositionInfo, 101 redraws the play/pause icon, 103/104 show
 * or hide the spinner, and -1 reports an error and closes the screen. Seek bar values are
 * milliseconds: getTime turns "hh:mm:ss" into a bar position, and showAllTime turns a bar position
 * back into the string that seek sends. onDestroy clears start to end the loop, stops playback and
 * clears the application's device.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.PositionInfo;
import com.elranor.phone.task.OperateDlnaPlayTask;
import com.elranor.phone.util.CommonUtil;

import org.cybergarage.upnp.Device;

public class DLNAOperateActivity extends BaseActivity {

	/**
	 * Handler codes for the spinner; the other codes (100, 101, -1) are written as literals in
	 * mHandler and at every place that sends them.
	 */
	private static final int SHOW_PROGRESSBAR = 103;
	private static final int DISS_PROGRESSBAR = 104;
	private TextView dlna_player_text;
	private Device device;
	private TextView dlna_player_movie_text;
	private TextView dlna_player_movie_playtime;
	private TextView dlna_player_movie_alltime;
	private SeekBar dlna_seekbar;
	private ImageView dlna_play_pause_image;
	/**
	 * Starts true because processLogic starts playback itself; the click thread flips it and
	 * message 101 reads it to pick the icon.
	 */
	private boolean isPlaying = true;
	private ProgressBar dlna_progressBar1;
	private ImageView dlna_top_image_back;
	/**
	 * While false the polling loop skips position requests. Dragging the seek bar clears it, and
	 * the seek's answer, taken or refused, sets it again.
	 */
	private Boolean updateProgressBar = true;
	/**
	 * Read on every pass of the polling loop and cleared by onDestroy on the main thread, so it is
	 * volatile; the loop ends after at most one more sleep and request.
	 */
	private volatile boolean start = true;
	/**
	 * Last RelTime forwarded to the UI; a poll that returns the same value shows the spinner
	 * instead of moving the bar.
	 */
	private String lastPosition = "";
	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen closes with the slide-out animation, and the key is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.activity_top_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.dlna_play_pause_image:
			// The flag and icon message change before the remote call, and the result of
			// pause/start is ignored, so the icon shows the requested state.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(isPlaying){
						isPlaying = false;
						mHandler.sendEmptyMessage(101);
						OperateDlnaPlayTask.pause(device);
					}else{
						isPlaying = true;
						mHandler.sendEmptyMessage(101);
						OperateDlnaPlayTask.start(device);
					}
				}
			}).start();
			break;
		case R.id.dlna_top_image_back:
			finish();
			overridePendingTransition(0, R.anim.activity_top_out);
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Any delivered position means the renderer answered, so the spinner is hidden
				// before the fields are filled.
				dlna_progressBar1.setVisibility(View.INVISIBLE);
				PositionInfo positionInfo = (PositionInfo) msg.obj;
				if(positionInfo.getTrackDuration() != null){
					dlna_player_movie_alltime.setText(positionInfo.getTrackDuration());
				}
				if(positionInfo.getRelTime() != null){
					dlna_player_movie_playtime.setText(positionInfo.getRelTime());
					// Converts RelTime to the bar's millisecond scale: "00:01:30" becomes 90000.
					int time = getTime(positionInfo.getRelTime());
					dlna_seekbar.setProgress(time);
				}
				break;
			case 101:
				if(isPlaying){
					dlna_play_pause_image.setBackgroundResource(R.drawable.aplay_stop_selecter);
				}else{
					dlna_play_pause_image.setBackgroundResource(R.drawable.aplay_play_selecter);
				}
				break;
			case SHOW_PROGRESSBAR:
				dlna_progressBar1.setVisibility(View.VISIBLE);
				break;
			case DISS_PROGRESSBAR:
				dlna_progressBar1.setVisibility(View.INVISIBLE);
				break;
			// Sent when setting the URL or starting playback fails, before any polling begins.
			case -1:
				CommonUtil.showToast(getApplicationContext(), "远程链接出错", Toast.LENGTH_SHORT);
				finish();
				overridePendingTransition(0, R.anim.activity_top_out);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void setListener() {
		dlna_top_image_back.setOnClickListener(this);
		dlna_play_pause_image.setOnClickListener(this);
		dlna_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Dropping queued 100 messages keeps a position posted before the drag from
				// jumping the thumb back after it.
				mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				mHandler.removeMessages(100);
				int progress = seekBar.getProgress();
				// Also writes the new time into the play-time field: progress 3725000 gives
				// "01:02:05".
				final String showAllTime = showAllTime(dlna_player_movie_playtime, progress);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The spinner is hidden only on a successful seek; after a refusal it
						// stays up until a later poll sends DISS_PROGRESSBAR.
						if(OperateDlnaPlayTask.seek(device, showAllTime)){
							mHandler.sendEmptyMessage(DISS_PROGRESSBAR);
						}
						updateProgressBar = true;
					}
				}).start();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Clears pending updates so the thumb is not moved under the user's finger.
				mHandler.removeMessages(100);
				updateProgressBar = false;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	@Override
	protected void findViewById() {
		dlna_top_image_back = (ImageView) findViewById(R.id.dlna_top_image_back);
		dlna_player_text = (TextView) findViewById(R.id.dlna_player_text);
		dlna_player_movie_text = (TextView) findViewById(R.id.dlna_player_movie_text);
		dlna_player_movie_playtime = (TextView) findViewById(R.id.dlna_player_movie_playtime);
		dlna_player_movie_alltime = (TextView) findViewById(R.id.dlna_player_movie_alltime);
		dlna_seekbar = (SeekBar) findViewById(R.id.dlna_seekbar);
		dlna_play_pause_image = (ImageView) findViewById(R.id.dlna_play_pause_image);
		dlna_progressBar1 = (ProgressBar) findViewById(R.id.dlna_progressBar1);
	}

	@Override
	protected void loadViewLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dlna_operate);
	}

	private String url;
	@Override
	protected void processLogic() {
		// The caller must have stored the device in the application first; onDestroy sets it back
		// to null.
		device = ElranorApplication.getInstance().getDevice();
		Intent intent = getIntent();
		url = intent.getStringExtra("movieUrlByDLNA");
		String deviceName = intent.getStringExtra("deviceName");
		String movieName = intent.getStringExtra("movieNmae");
		// -1 marks a missing extra, in which case the bar keeps its layout maximum.
		int movieMax = intent.getIntExtra("movieMax", -1);
		// The single & evaluates both sides, which still works for null because "".equals(null) is
		// false.
		if(deviceName != null & !"".equals(deviceName)){
			dlna_player_text.setText("当前DLNA播放器："+deviceName);
		}else{
			dlna_player_text.setVisibility(View.GONE);
		}
		if(movieName != null & !"".equals(movieName)){
			dlna_player_movie_text.setText(movieName);
		}else{
			dlna_player_movie_text.setVisibility(View.GONE);
		}
		if(movieMax != -1){
			dlna_seekbar.setMax(movieMax);
		}
		new Thread(new Runnable() {
			private PositionInfo positionInfo;
			@Override
			public void run() {
				// URL first, then start; the loop runs only if both return true, otherwise -1
				// closes the screen.
				Boolean urlSet = OperateDlnaPlayTask.setTranslateUrl(device,url);
				if(urlSet){
					if(OperateDlnaPlayTask.start(device)){
						while(start){
							try {
								// Sleeping before the request means the first poll comes one
								// second after start.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(updateProgressBar){
								positionInfo = OperateDlnaPlayTask.getPositionInfo(device);
								// A failed request gives no position; the next poll asks again.
								if(positionInfo == null){
									continue;
								}
								if(lastPosition.equals(positionInfo.getRelTime())){
									System.out.println(lastPosition+"----"+positionInfo.getRelTime());
									mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
								}else{
									lastPosition = positionInfo.getRelTime();
									Message message = new Message();
									message.obj = positionInfo;
									message.what = 100;
									// The position is delayed 500 ms while the spinner is hidden
									// at once; the delay leaves a window in which a drag can
									// remove the queued update.
									mHandler.sendMessageDelayed(message, 500);
									mHandler.sendEmptyMessage(DISS_PROGRESSBAR);
								}
							}
						}
					}else{
						mHandler.sendEmptyMessage(-1);
					}
				}else{
					mHandler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	
	private String showAllTime(TextView timeView, int progress) {
		// Integer division splits milliseconds: 3725000 gives time 3725, minute 62, hour 1, second
		// 5, then minute 2.
		int time = progress/1000;
		int minute = time/60;
		int hour = minute/60;
		int second = time%60;
		minute %= 60;
		if(timeView != null){
			timeView.setText(String.format("%02d:%02d:%02d", hour,minute,second));
		}
		return String.format("%02d:%02d:%02d", hour,minute,second);
	}
	
	/**
	 * 将“00:00:00”格式的时间转换成毫秒数
	 */
	public int getTime(String value){
		int times = 0;
		String[] parts = value.split(":");
		for (int i = 0, length = parts.length; i < length; i++) {
			// Only a three-part value is converted; any other count returns 0. A part such as
			// "02.500" makes parseInt throw NumberFormatException.
			if(length == 3){
				int hour = Integer.parseInt(parts[0]);
				hour = hour * 1000 * 60 * 60;
				int minute = Integer.parseInt(parts[1]);
				minute = minute * 60 * 1000;
				int second = Integer.parseInt(parts[2]);
				second = second * 1000;
				times = hour+minute+second;
			}
		}
		return times;
	}
	
	@Override
	protected void onDestroy() {
		// The loop flag is cleared before the stop request; stop runs on its own thread because it
		// calls the device.
		start = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				OperateDlnaPlayTask.stop(device);
			}
		}).start();
		ElranorApplication.getInstance().setDevice(null);
		super.onDestroy();
	}
}
