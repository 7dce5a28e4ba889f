/*
 * Casts music, video or pictures from MediaManager's lists to a DLNA media renderer on the local
 * network and drives playback from the phone. processLogic reads the start index and media kind
 * from the intent and calls initDlna, which starts a control-point search thread. Each renderer
 * found is posted to mHandler, which fills the device list and opens a chooser dialog when the
 * first one arrives. Choosing a device calls playMedia, whose worker thread sets the URL and
 * starts playback, then polls the position once a second for audio and video. Views change only
 * through mHandler message codes, while worker threads share the fields start, poller,
 * updateProgressBar, isPlaying, device and position.
 */
package com.elranor.phone.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.myingxt.mediaplayer.proxy.MediaManager;
import com.myingxt.mediaplayer.upnp.MediaItem;
import com.myingxt.mediaplayer.upnp.UpnpUtil;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.adapter.DeviceAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.dlna.ControlCenterWorkThread;
import com.elranor.phone.dlna.showpic.CommonUtilForDLNA;
import com.elranor.phone.dlna.showpic.DownLoadHelper;
import com.elranor.phone.dlna.showpic.PictureControlCenter;
import com.elranor.phone.dlna.showpic.PictureUtil;
import com.elranor.phone.domain.PositionInfo;
import com.elranor.phone.task.OperateDlnaPlayTask;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.ssdp.SSDPPacket;

/**
 * dlna播放
 */
public class DLNANativeOperateActivity extends BaseActivity implements DeviceChangeListener,
        ControlCenterWorkThread.ISearchDeviceListener, DownLoadHelper.IDownLoadCallback, PictureUtil.IScaleCallback {
    /**
     * Message codes for mHandler; the handler also uses the bare codes 100 (position update), 101
     * (refresh play/pause icon), 151 (renderer found) and -1 (close the page), and deviceRemoved
     * posts 152, which lands in the default branch.
     */
    private static final int DISS_PROGRESSDIALOG = 110;
    /**
     * Action of the broadcast sent by sendSearchDeviceFailBroadcast when the control-point search
     * reports failure.
     */
    public static final String SEARCH_DEVICES_FAIL = "com.geniusgithub.allshare.search_devices_fail";
    // 显示progressbar
    private static final int SHOW_PROGRESSBAR = 103;
    //隐藏progressbar
    private static final int DISS_PROGRESSBAR = 104;
    private static final int SHOW_OPERATE = 106;
    private static final int DISS_OPERATE = 107;
    private static final int SHOW_DEVICE = 108;
    private static final int SHOW_PROGRESSDIALOG = 109;
    /**
     * Builds a fresh PictureControlCenter for the current picture; posted only when a device is
     * chosen while showing pictures.
     */
    private static final int LOAD_PICTURE = 111;
    /**
     * One slideshow step; the handler reposts it every 4000 ms until the last picture is reached
     * or it is removed.
     */
    private static final int AUTO_SHOWPIC = 112;
    /**
     * Intent extra keys read in processLogic: PLAY_INDEX is the start index in the chosen list
     * (default -1), and MEDIA is "music", "picture" or anything else for video.
     */
    public static final String PLAY_INDEX = "currentPlayPosition";
    public static final String MEDIA = "MEDIA";

    /** 返回图片 */
    private ImageView dlna_main_headerPic_back;
    /** 关于名称提示 */
    private TextView dlna_player_text;
    /** 电影名称 */
    private TextView dlna_player_movie_text;
    /** 电影播放时间 */
    private TextView dlna_player_movie_playtime;
    /** 电影播放全部时间 */
    private TextView dlna_player_movie_alltime;
    /** 拖到播放图片 */
    private SeekBar dlna_seekbar;
    /** 是否开始播放图片 */
    private ImageView dlna_play_pause_image;
    /** 播放等待 */
    private ProgressBar dlna_progressBar1;
    /** 更改播放设备 */
    private RelativeLayout dlna_main_search_rel;
    /** 下一条 上一条 */
    private ImageView dlna_play_control_next, dlna_play_control_previous;
    /**操作控制*/
    private RelativeLayout dlna_operate_rel;
    /**启动等待*/
    private ProgressBar dlna_main_progress;
    /**中间显示的图片*/
    private ImageView dlna_center_pic;
    
    /**
     * Stays null until a device is chosen for pictures and is replaced on every LOAD_PICTURE,
     * which is why the next and previous paths check it for null.
     */
    private PictureControlCenter mControlCenter;

    /** 是否在播放 */
    private boolean isPlaying = true;
    /** 判断dlna播放是否可用 */
    private boolean start = false;
    /** 是否更新进程条 */
    private Boolean updateProgressBar = true;
    /** 记录播放点 */
    private String lastPosition = "";
    /** 轮询播放点的线程，换曲时由新线程接替 */
    private volatile Thread poller;
    /**
     * Runs the renderer search on mControlPoint; it is detached and told to exit in onDestroy.
     */
    private ControlCenterWorkThread mCenterWorkThread;
    /**
     * Control point that reports renderers to this activity through deviceAdded and deviceRemoved.
     */
    private ControlPoint mControlPoint;
    
    /**
     * Receiver for connectivity changes, registered in loadViewLayout and unregistered in
     * onDestroy.
     */
    private class NetworkStatusChangeBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only CONNECTIVITY_ACTION is handled, compared without regard to case.
                if (action != null && action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {

                    sendNetworkChangeMessage();

                }
            }
        }

    }

    private NetworkStatusChangeBR mNetworkStatusChangeBR;
    
    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * every message below runs on the UI thread; worker threads post here instead of touching
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESSBAR:
                    // 显示进度条
                    dlna_progressBar1.setVisibility(View.VISIBLE);
                    break;
                case DISS_PROGRESSBAR:
                    // 隐藏进度条
                    dlna_progressBar1.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_OPERATE:
                    // 显示操作控制
                    dlna_operate_rel.setVisibility(View.VISIBLE);
                    break;
                // Position update from the polling thread. "HH:MM:SS" strings are turned into
                // milliseconds by getTime, so the seek bar's max and progress are both in ms; for
                // example, "01:02:03" gives 3723000.
                case 100:
                    dlna_progressBar1.setVisibility(View.INVISIBLE);
                    PositionInfo positionInfo = (PositionInfo) msg.obj;
                    if (positionInfo.getTrackDuration() != null) {
                        // 电影长度
                        dlna_seekbar.setMax(getTime(positionInfo.getTrackDuration()));
                        dlna_player_movie_alltime.setText(positionInfo.getTrackDuration());
                    }
                    if (positionInfo.getRelTime() != null) {
                        // 播放点
                        dlna_player_movie_playtime.setText(positionInfo.getRelTime());
                        int time = getTime(positionInfo.getRelTime());
                        dlna_seekbar.setProgress(time);
                    }
                    break;
                // The icon shows the action now available: the stop selector while isPlaying is
                // true, the play selector otherwise.
                case 101:
                    // 显示正在播放图片
                    if (isPlaying) {
                        dlna_play_pause_image.setBackgroundResource(R.drawable.aplay_stop_reverse_selecter);
                    } else {
                        dlna_play_pause_image.setBackgroundResource(R.drawable.aplay_play_reverse_selecter);
                    }
                    break;
                case SHOW_DEVICE:
                    if (!DLNANativeOperateActivity.this.isFinishing()) {
                        showDevice();
                    }
                    break;
                // The isShowing and isFinishing checks keep the dialog from being shown twice or
                // on an activity whose window is going away.
                case SHOW_PROGRESSDIALOG:
                    if (showProgressDialog != null && !showProgressDialog.isShowing() && !isFinishing()) {
                        showProgressDialog.show();
                    }
                    break;
                case DISS_PROGRESSDIALOG:
                    if (showProgressDialog != null && showProgressDialog.isShowing()) {
                        showProgressDialog.dismiss();
                    }
                    break;
                // Resets the icon to paused and clears isPlaying, so the slideshow does not run
                // until the user presses play. It then sets up the control center with the picture
                // list and current position, and registers this activity as the download callback
                // so each finished picture appears in the centre view.
                case LOAD_PICTURE:
                    dlna_play_pause_image.setBackgroundResource(R.drawable.aplay_play_reverse_selecter);
                    isPlaying = false;
                    mControlCenter = new PictureControlCenter(DLNANativeOperateActivity.this);
                    mControlCenter.init();
                    mControlCenter.setDownLoadCallback(DLNANativeOperateActivity.this);
                    mControlCenter.updateMediaInfo(position, MediaManager.getInstance().getPictureList());
                    mControlCenter.play(position);
                    break;
                // Moves forward, plays the item, keeps the control center in step and reposts
                // itself. At the end the step is undone and no repost is made, which stops the
                // slideshow: with 3 pictures at position 2, position becomes 3, fails the check
                // and returns to 2.
                case AUTO_SHOWPIC:
                    //自动叠换图片
                    position ++; 
                    if (position < mediaList.size()) {
                        playMedia();
                        if (mControlCenter != null && type == 1) {
                            mControlCenter.next();
                        }
                        mHandler.sendEmptyMessageDelayed(AUTO_SHOWPIC, 4000);
                    }else{
                        //已经是最后一个了
                        position --; 
                        CommonUtil.showToast(getApplicationContext(),"已经是最后一页了",Toast.LENGTH_SHORT);
                    }
                    break;
                // Only the first renderer found hides the search spinner and opens the chooser on
                // its own; later ones are just added to the adapter's list.
                case 151:
                    // 发现新设备
                    dlna_main_progress.setVisibility(View.INVISIBLE);
                    if (deviceList.isEmpty()) {
                        deviceList.add((Device) msg.obj);
                        mDeviceAdapter.notifyDataSetChanged();
                        if (!DLNANativeOperateActivity.this.isFinishing()) {
                            showDevice();
                        }
                    } else {
                        deviceList.add((Device) msg.obj);
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
                // Posted by the worker threads when setting the URL, starting playback or reading
                // the position fails.
                case -1:
                    // dlna播放不可用，关闭页面
                    finish();
                    break;
                default:
                    break;
            }
        };
    };
    
    /**
     * Back closes the page with the slide-out animation and still passes the key on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_top_out);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 宽度
     */
    private int mScreenWidth;
    /**
     * 高度
     */
    private int mScreenHeight;

    /**
     * Resumes and pauses the analytics session along with the activity's lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.dlna_main_headerPic_back:
                finish();
                overridePendingTransition(0, R.anim.activity_top_out);
                break;
            case R.id.dlna_play_pause_image:
                // Toggling runs on its own thread so the pause or start request to the renderer
                // stays off the UI thread. For pictures, pausing only removes the pending
                // slideshow step, and resuming posts one at once, so the next picture shows right
                // away.
                new Thread(new Runnable() {
                    public void run() {
                        if (isPlaying) {
                            isPlaying = false;
                            mHandler.sendEmptyMessage(101);
                            if (type == 1) {
                                mHandler.removeMessages(AUTO_SHOWPIC);
                            }else{
                                OperateDlnaPlayTask.pause(device);
                            }
                        } else {
                            isPlaying = true;
                            mHandler.sendEmptyMessage(101);
                            if (type == 1) {
                                mHandler.sendEmptyMessage(AUTO_SHOWPIC);
                            }else{
                                OperateDlnaPlayTask.start(device);
                            }
                        }
                    }
                }).start();
                break;
            case R.id.dlna_main_search_rel:
                showDevice();
                break;
            // position is moved first and put back if it leaves the list: at 0 it becomes -1,
            // fails the check, returns to 0 and a toast appears. The control center moves only for
            // pictures and only once it exists.
            case R.id.dlna_play_control_previous:
                position--;
                if (position >= 0) {
                    playMedia();
                    if (mControlCenter != null && type == 1) {
                        mControlCenter.prev();
                    }
                } else {
                    position ++;
                    CommonUtil.showToast(getApplicationContext(),"已经是第一页了",Toast.LENGTH_SHORT);
                }
                break;
            // Mirrors the previous case, undoing the step when position would reach
            // mediaList.size().
            case R.id.dlna_play_control_next:
                position++;
                if (position < mediaList.size()) {
                    playMedia();
                    if (mControlCenter != null && type == 1) {
                        mControlCenter.next();
                    }
                } else {
                    position--;
                    CommonUtil.showToast(getApplicationContext(),"已经是最后一页了",Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Wraps deviceList, so showDevice's isEmpty check reflects the renderers found so far.
     */
    private DeviceAdapter mDeviceAdapter;
    /**
     * Renderer the user chose; every OperateDlnaPlayTask call targets it.
     */
    private Device device;
    /**
     * Set in processLogic: 0 for music, 1 for pictures, 2 for video.
     */
    private int type;//type = 1 代表是图片
    /**
     * Index into mediaList, changed by the buttons and the slideshow and read by playMedia's
     * worker thread.
     */
    private int position;
    /**
     * Changed only on the UI thread by message 151, so it only grows.
     */
    List<Device> deviceList = new ArrayList<Device>();

    /**
     * With no renderer found, only a toast appears. Otherwise a non-cancelable chooser opens.
     * Picking an entry stores the device, hides the timeline for pictures, shows the device name,
     * posts LOAD_PICTURE for pictures and then starts playback. Back inside the dialog closes the
     * page.
     */
    private void showDevice() {
        if (mDeviceAdapter.isEmpty()) {
            CommonUtil.showToast(getApplicationContext(),"没有发现可用的DLNA设备\t", Toast.LENGTH_SHORT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("搜索到的DLNA播放设备");
            builder.setAdapter(mDeviceAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    dialog.dismiss();
                    device = deviceList.get(index);
                    coverSeekBar();
                    // 更换设备
                    String deviceName = device.getFriendlyName();
                    // A null or empty friendly name hides the label instead of showing an empty
                    // device name.
                    boolean notBlank = deviceName != null & !"".equals(deviceName);
                    if (notBlank) {
                        dlna_player_text.setText("当前DLNA播放设备：" + deviceName);
                    } else {
                        dlna_player_text.setVisibility(View.GONE);
                    }
                    if (type == 1) {
                        mHandler.sendEmptyMessage(LOAD_PICTURE);
                    }
                    playMedia();
                }
            });
            builder.setCancelable(false);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        overridePendingTransition(0, R.anim.activity_top_out);
                    }
                    // Returning false leaves the key to the dialog's own handling after finish has
                    // been called.
                    return false;
                }
            });
            builder.show();
        }
    }
    
    /**
     * Pictures have no timeline, so the seek bar and both time labels are hidden for them.
     */
    private void coverSeekBar(){
        if (type == 1) {
            dlna_seekbar.setVisibility(View.INVISIBLE);
            dlna_player_movie_playtime.setVisibility(View.INVISIBLE);
            dlna_player_movie_alltime.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected Boolean isLoadBottomTab() {
        return false;
    }

    @Override
    protected void setListener() {
        dlna_main_headerPic_back.setOnClickListener(this);
        dlna_play_pause_image.setOnClickListener(this);
        dlna_main_search_rel.setOnClickListener(this);
        dlna_play_control_next.setOnClickListener(this);
        dlna_play_control_previous.setOnClickListener(this);
        // 拖动进度条监听
        dlna_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖动进度条
                changeSeekBar(seekBar);
            }

            // Dragging removes pending position updates and pauses polling, so the renderer's
            // position cannot pull the thumb back while it moves; changeSeekBar sets the flag back
            // afterward.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 开始拖动进度条
                mHandler.removeMessages(100);
                updateProgressBar = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

        });
    }

    /**
     * 播放video
     */
    private  void playMedia() {
        // The dialog is hidden only once playback starts; on failure the page is closed instead.
        mHandler.sendEmptyMessage(SHOW_PROGRESSDIALOG);
        // 播放视频设置名称和长度
        final MediaItem mediaItem = mediaList.get(position);
        // The item's size is used as a provisional seek-bar max and is replaced by the track
        // duration once message 100 arrives.
        long duration = mediaItem.getSize();
        
        // A blank title shows "未知".
        if (mediaItem != null & !"".equals(mediaItem.getTitle())) {
            dlna_player_movie_text.setText(mediaItem.getTitle());
        } else {
            dlna_player_movie_text.setText("未知");
        }
        if (duration != -1) {
            dlna_seekbar.setMax((int) duration);
        }
        // 执行dlna播放
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                // The URL must be set before start is sent, and a failure at either step posts -1
                // to close the page.
                boolean urlSet = OperateDlnaPlayTask.setTranslateUrl(device,mediaList.get(position).getRes());
                if (urlSet) {
                    start = OperateDlnaPlayTask.start(device);
                    // The control panel is revealed whether or not start succeeded.
                    mHandler.sendEmptyMessage(SHOW_OPERATE);
                    if (!start) {
                        mHandler.sendEmptyMessage(-1);
                    } else {
                        mHandler.sendEmptyMessage(DISS_PROGRESSDIALOG);
                        // Only audio and video are polled for position; pictures just hide the
                        // spinner.
                        if (type != 1) {
                            showProgressByMedia();
                        }else{
                            mHandler.sendEmptyMessage(DISS_PROGRESSBAR);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(-1);
                }
            }
        });
        // Because poller now names this thread, any earlier polling loop fails its check and ends,
        // so only the newest item is polled.
        poller.start();
    }

    /**
     * 电影播放时显示进度条
     */
    private void showProgressByMedia() {
        // Runs on the worker thread started by playMedia and polls the renderer once a second. The
        // loop ends when start is cleared or this thread is no longer the poller, as onDestroy and
        // the next playMedia make it, or when no position can be read, in which case message -1
        // closes the page.
        while (start && poller == Thread.currentThread()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Nothing is asked while the seek bar is dragged; a replaced poller ends at the loop
            // check.
            if (!updateProgressBar || poller != Thread.currentThread()) {
                continue;
            }
            PositionInfo positionInfo = OperateDlnaPlayTask.getPositionInfo(device);
            if (positionInfo != null) {
                // The same relative time on two polls, such as "00:01:05" twice, means playback
                // has not moved, so the spinner is shown and no update is posted.
                if (lastPosition.equals(positionInfo.getRelTime())) {
                    mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
                    continue;
                }
                lastPosition = positionInfo.getRelTime();
                Message message = new Message();
                message.obj = positionInfo;
                message.what = 100;
                // The update is posted with a 200 ms delay; onStartTrackingTouch and changeSeekBar
                // remove pending code 100 messages, so a stale position cannot jump the thumb
                // after a drag.
                mHandler.sendMessageDelayed(message, 200);
                mHandler.sendEmptyMessage(DISS_PROGRESSBAR);
            } else {
                mHandler.sendEmptyMessage(-1);
                break;
            }
        }
    }

    /**
     * 停止拖动进度条时调整播放点
     * 
     * @param seekBar
     */
    private void changeSeekBar(SeekBar seekBar) {
        // The spinner is shown and queued position updates are dropped before the seek is sent.
        mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
        mHandler.removeMessages(100);
        int index = seekBar.getProgress();
        // showAllTime also writes the target time into the play-time label at once, before the
        // renderer confirms the seek.
        final String showAllTime = showAllTime(dlna_player_movie_playtime, index);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The seek target is the "HH:MM:SS" text built from the bar's millisecond
                // progress. The spinner is only hidden when the seek succeeds; polling resumes
                // either way.
                boolean seeked = OperateDlnaPlayTask.seek(device, showAllTime);
                CommonUtil.log(DLNANativeOperateActivity.class, "changeSeekBar      seeked=" + seeked);
                if (seeked) {
                    mHandler.sendEmptyMessage(DISS_PROGRESSBAR);
                }
                updateProgressBar = true;
            }
        }).start();
    }

    @Override
    protected void findViewById() {
        dlna_main_headerPic_back = (ImageView) findViewById(R.id.dlna_main_headerPic_back);
        dlna_player_text = (TextView) findViewById(R.id.dlna_player_text);
        dlna_player_movie_text = (TextView) findViewById(R.id.dlna_player_movie_text);
        dlna_player_movie_playtime = (TextView) findViewById(R.id.dlna_player_movie_playtime);
        dlna_player_movie_alltime = (TextView) findViewById(R.id.dlna_player_movie_alltime);
        dlna_seekbar = (SeekBar) findViewById(R.id.dlna_seekbar);
        dlna_play_pause_image = (ImageView) findViewById(R.id.dlna_play_pause_image);
        dlna_progressBar1 = (ProgressBar) findViewById(R.id.dlna_progressBar1);
        dlna_main_search_rel = (RelativeLayout) findViewById(R.id.dlna_main_search_rel);
        dlna_play_control_next = (ImageView) findViewById(R.id.dlna_play_control_next);
        dlna_play_control_previous = (ImageView) findViewById(R.id.dlna_play_control_previous);
        dlna_operate_rel = (RelativeLayout) findViewById(R.id.dlna_operate_rel);
        dlna_main_progress = (ProgressBar) findViewById(R.id.dlna_main_progress);
        dlna_center_pic = (ImageView) findViewById(R.id.dlna_center_pic);
    }

    /**
     * requestWindowFeature must come before setContentView, as Android requires for window
     * features.
     */
    @Override
    protected void loadViewLayout() {
        registerNetworkStatusBR();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dlna_main);
    }
    
    /**
     * Non-renderer devices are ignored; renderers are handed to mHandler so the list and dialog
     * change on the UI thread.
     */
    @Override
    public void deviceAdded(Device dev) {
        if (!UpnpUtil.isMediaRenderDevice(dev)) {
            return;
        }
        Message msg = new Message();
        msg.what = 151;
        msg.obj = dev;
        mHandler.sendMessage(msg);
    }

    /**
     * Removals are posted as 152, which the handler's default branch ignores.
     */
    @Override
    public void deviceRemoved(Device dev) {
        if (!UpnpUtil.isMediaRenderDevice(dev)) {
            return;
        }
        Message msg = new Message();
        msg.what = 152;
        msg.obj = dev;
        mHandler.sendMessage(msg);
    }

    /**
     * Only a failed search sends the broadcast; success does nothing here.
     */
    @Override
    public void onSearchComplete(boolean isSuccess) {
        if (!isSuccess) {
            sendSearchDeviceFailBroadcast(this);
        }
    }

    /**
     * showProgressDialog is created here before any playMedia call can post SHOW_PROGRESSDIALOG.
     */
    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        position = intent.getIntExtra(PLAY_INDEX, -1);
        showProgressDialog = CommonUtil.showProgressDialog(this, "远程控制中...");
        String media = intent.getStringExtra(MEDIA);
        if ("music".equals(media)) {
            mediaList = MediaManager.getInstance().getMusicList();
            type = 0;
        } else if ("picture".equals(media)) {
            mediaList = MediaManager.getInstance().getPictureList();
            type = 1;
        } else {
            mediaList = MediaManager.getInstance().getVideoList();
            type = 2;
        }
        initDlna();
    }    

    private CustomProgressDialog showProgressDialog;
    private List<MediaItem> mediaList;
    
    /**
     * Screen size is kept so downloaded pictures can be decoded to fit. The control point reports
     * devices to this activity, and the work thread that runs the search is started last, after
     * the adapter and listeners are ready.
     */
    private void initDlna() {
            mScreenWidth = CommonUtilForDLNA.getScreenWidth(this);
            mScreenHeight = CommonUtilForDLNA.getScreenHeight(this);
            
            mControlPoint = new ControlPoint();
            mControlPoint.addDeviceChangeListener(this);
            mControlPoint.addSearchResponseListener(new SearchResponseListener() {

                @Override
                public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {

                }
            });
            mDeviceAdapter = new DeviceAdapter(this, deviceList);
            mCenterWorkThread = new ControlCenterWorkThread(this, mControlPoint);
            mCenterWorkThread.setSearchListener(this);
            mCenterWorkThread.start();
    }
    
    /**
     * 格式化时间
     */
    private String showAllTime(TextView view,int duration) {
        // Turns milliseconds into "HH:MM:SS" with hours uncapped: 3723000 gives 3723 s, minute 62,
        // hour 1, second 3, then minute 2, so "01:02:03".
        duration /= 1000;
        int minute = duration / 60;
        int hour = minute / 60;
        int second = duration % 60;
        minute %= 60;
        if(view != null){
            view.setText(String.format("%02d:%02d:%02d", hour, minute, second));
            
        }
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
    
    /** 将时间串转换成int */
    public int getTime(String relTime) {
        // Only strings with exactly three parts are converted, and any other shape returns 0. The
        // loop repeats the same sum: "00:01:05" gives 65000. A part that is not a plain integer,
        // such as seconds with a fraction, makes parseInt throw.
        String[] split = relTime.split(":");
        int movieTime = 0;
        for (int i = 0; i < split.length; i++) {
            if (split.length == 3) {
                movieTime = Integer.parseInt(split[0]) * 60 * 60 * 1000 + Integer.parseInt(split[1]) * 60 * 1000 + Integer.parseInt(split[2]) * 1000;
            }
        }
        return movieTime;
    }
    
    @Override
    protected void onDestroy() {
        // The slideshow step is removed first; then clearing start and poller ends the polling
        // loop at its next check. The stop request runs on its own thread, the app-wide device and
        // control point are cleared, and the search thread is detached and stopped before
        // super.onDestroy.
        mHandler.removeMessages(AUTO_SHOWPIC);
        unRegisterNetworkStatusBR();
        start = false;
        poller = null;
        new Thread(new Runnable() {
            public void run() {
                OperateDlnaPlayTask.stop(device);
            }
        }).start();
        ElranorApplication.getInstance().setDevice(null);
        ElranorApplication.getInstance().setControlPoint(null);
        mCenterWorkThread.setSearchListener(null);
        mCenterWorkThread.exit();
        
        super.onDestroy();
    }
    
    /**
     * Static so it can be sent from any Context; used by onSearchComplete on failure.
     */
    public static void sendSearchDeviceFailBroadcast(Context context) {
        Intent intent = new Intent(SEARCH_DEVICES_FAIL);
        context.sendBroadcast(intent);
    }

    /**
     * Cleared by the first connectivity broadcast, which Android delivers right after registration
     * because CONNECTIVITY_ACTION is sticky.
     */
    private boolean firstReceiveNetworkChangeBR = true;

    private void sendNetworkChangeMessage() {
        if (firstReceiveNetworkChangeBR) {
            firstReceiveNetworkChangeBR = false;
            return;
        }
    }
    
    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void registerNetworkStatusBR() {
        if (mNetworkStatusChangeBR == null) {
            mNetworkStatusChangeBR = new NetworkStatusChangeBR();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkStatusChangeBR, filter);
        }
    }

    /**
     * Unregisters only a receiver that registerNetworkStatusBR created.
     */
    private void unRegisterNetworkStatusBR() {
        if (mNetworkStatusChangeBR != null) {
            unregisterReceiver(mNetworkStatusChangeBR);
        }
    }
    
    @Override
    public void isScaledBitmap(boolean scaled) {
        
    }

    @Override
    public void startDownLoad() {
        
    }

    /**
     * Download results from PictureControlCenter are passed on for decoding and display.
     */
    @Override
    public void downLoadComplete(boolean isSuccess, String savePath) {
        onTransDelLoadResult(isSuccess, savePath);
    }
    
    private void onTransDelLoadResult(final boolean isSuccess, String savePath) {

        // The file is decoded on the calling thread, scaled to the stored screen size. The bitmap
        // is set on the UI thread only when the download succeeded and decoding returned a bitmap.
        final Bitmap bitmap = PictureUtil.decodeOptionsFile(savePath, mScreenWidth, mScreenHeight, this);
        
            runOnUiThread(new Runnable() {
                public void run() {
                    if (isSuccess == true && bitmap != null) {

                        dlna_center_pic.setImageBitmap(bitmap);

                    }

                }
            });
    }
}
