/*
 * Plays a local file or a network video in a VideoView and can hand the current address to a DLNA
 * renderer. onCreate picks the first address from the intent extras and calls play. play keeps the
 * playback position when the address changes, so the definition toggle resumes where it was. The
 * DLNA button runs a discovery on a worker thread and then shows a chooser dialog on the UI
 * thread. Choosing a device stores it in ElranorApplication and starts DLNAOperateActivity with
 * the address, name and duration.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elranor.phone.R;
import com.elranor.phone.adapter.DeviceAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.util.CommonUtil;
import com.myingxt.mediaplayer.upnp.UpnpUtil;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

/**
 * 手机播放：详情页传入高清/标清地址（urlTall/urlStandand，playdefinition 为 true 时可切换清晰度），
 * 离线下载列表传入本地文件（nativePath）；name 为节目名称。
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener {
	private VideoView player_video;
	private TextView player_definition;
	private String urlTall;
	private String urlStandard;
	/** 当前播放的地址（本地文件路径或网络地址） */
	protected String playUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_player);
		player_video = (VideoView) findViewById(R.id.player_video);
		player_definition = (TextView) findViewById(R.id.player_definition);
		TextView player_name = (TextView) findViewById(R.id.player_name);
		findViewById(R.id.player_back).setOnClickListener(this);
		player_definition.setOnClickListener(this);
		findViewById(R.id.player_dlna).setOnClickListener(this);

		player_name.setText(getIntent().getStringExtra("name"));
		player_video.setMediaController(new MediaController(this));
		player_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonUtil.showToast(getApplicationContext(), "视频无法播放", Toast.LENGTH_SHORT);
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and only the toast appears.
				return true;
			}
		});
		String nativePath = getIntent().getStringExtra("nativePath");
		urlTall = getIntent().getStringExtra("urlTall");
		urlStandard = getIntent().getStringExtra("urlStandand");
		// A local path wins over the network addresses and never shows the definition toggle.
		if (nativePath != null) {
			play(nativePath);
		} else {
			// 两种清晰度都有时可切换，默认高清
			if (getIntent().getBooleanExtra("playdefinition", false) && urlTall != null && urlStandard != null) {
				player_definition.setVisibility(View.VISIBLE);
			}
			// The high-definition address is used when present, otherwise the standard one; if
			// both are null, play only shows a toast.
			play(urlTall != null ? urlTall : urlStandard);
		}
	}

	private void play(String url) {
		if (url == null) {
			CommonUtil.showToast(getApplicationContext(), "没有可播放的视频", Toast.LENGTH_SHORT);
			return;
		}
		// On the first call playUrl is null and playback starts at 0. Later calls carry over the
		// current position, so 42000 ms stays 42000 ms after switching definition.
		int position = playUrl == null ? 0 : player_video.getCurrentPosition();
		playUrl = url;
		// The label names the definition now playing, so any address other than urlTall reads as
		// standard.
		player_definition.setText(url.equals(urlTall) ? "高清" : "标清");
		player_video.setVideoPath(url);
		player_video.seekTo(position);
		player_video.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_back:
			finish();
			break;
		case R.id.player_definition:
			// Toggles between the two addresses; the button is only visible when both exist.
			play(playUrl.equals(urlTall) ? urlStandard : urlTall);
			break;
		case R.id.player_dlna:
			searchRenderers();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		player_video.pause();
	}

	/** 推送到电视：搜索DLNA播放设备，选中的设备由 DLNAOperateActivity 播放当前地址 */
	private void searchRenderers() {
		// A fresh control point is made for each search, and its listener adds only media renderer
		// devices to renderers.
		final ControlPoint controlPoint = new ControlPoint();
		final List<Device> renderers = new ArrayList<Device>();
		controlPoint.addDeviceChangeListener(new DeviceChangeListener() {
			public void deviceAdded(Device dev) {
				if (UpnpUtil.isMediaRenderDevice(dev)) {
					renderers.add(dev);
				}
			}

			public void deviceRemoved(Device dev) {
			}
		});
		new Thread(new Runnable() {
			public void run() {
				// start, search and stop run in sequence on the worker thread. The collected list
				// is then handed to the UI thread, because the dialog must be built there.
				controlPoint.start();
				controlPoint.search();
				controlPoint.stop();
				runOnUiThread(new Runnable() {
					public void run() {
						chooseRenderer(renderers);
					}
				});
			}
		}).start();
	}

	private void chooseRenderer(final List<Device> renderers) {
		// An empty result ends with a toast and no dialog.
		if (renderers.isEmpty()) {
			CommonUtil.showToast(getApplicationContext(), "没有发现可用的DLNA设备", Toast.LENGTH_SHORT);
			return;
		}
		new AlertDialog.Builder(this).setTitle("搜索到的DLNA播放设备")
				.setAdapter(new DeviceAdapter(this, renderers), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Device device = renderers.get(which);
						ElranorApplication.getInstance().setDevice(device);
						Intent intent = new Intent(getApplicationContext(), DLNAOperateActivity.class);
						intent.putExtra("movieUrlByDLNA", playUrl);
						intent.putExtra("deviceName", device.getFriendlyName());
						intent.putExtra("movieNmae", getIntent().getStringExtra("name"));
						// getDuration gives milliseconds; local playback is paused before the
						// other activity starts.
						intent.putExtra("movieMax", player_video.getDuration());
						player_video.pause();
						startActivity(intent);
					}
				}).show();
	}
}
