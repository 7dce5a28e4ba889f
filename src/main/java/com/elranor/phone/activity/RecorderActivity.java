/*
 * Records one camera video with sound to a timestamped MP4 file. A single button toggles: the
 * first tap calls startRecord, and the second stops the recorder, releases everything and returns
 * the file name to the caller. release undoes whatever startRecord managed to set up and also runs
 * on pause.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.elranor.phone.R;
import com.elranor.phone.util.CommonUtil;

import java.io.File;

/**
 * 拍摄视频：录制到 elranor/imgUpLoad/ 目录，停止后以结果码 10 返回文件名 recodername；
 * 未录完就离开不返回结果
 */
public class RecorderActivity extends Activity implements View.OnClickListener {
	/** 上传页在此目录下按文件名查找录好的视频 */
	private static final String RECORD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/elranor/imgUpLoad/";

	private SurfaceView recorder_surface;
	private Button recorder_button;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private String recorderName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorder);
		recorder_surface = (SurfaceView) findViewById(R.id.recorder_surface);
		recorder_button = (Button) findViewById(R.id.recorder_button);
		recorder_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// mediaRecorder is non-null only while recording, so it tells which tap this is.
		if (mediaRecorder == null) {
			startRecord();
		} else {
			mediaRecorder.stop();
			release();
			Intent data = new Intent();
			// Only the bare file name is returned; the caller joins it with RECORD_PATH.
			data.putExtra("recodername", recorderName);
			setResult(10, data);
			finish();
		}
	}

	private void startRecord() {
		File dir = new File(RECORD_PATH);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
		}
		// The current time in milliseconds keeps names distinct between recordings.
		recorderName = System.currentTimeMillis() + ".mp4";
		try {
			camera = Camera.open();
			// The camera is unlocked so MediaRecorder can take it over; release locks it again
			// before releasing it.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder requires this order: sources, then output format, then encoders and
			// output file, then prepare before start. Calling them out of order throws.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setOutputFile(new File(dir, recorderName).getAbsolutePath());
			mediaRecorder.setPreviewDisplay(recorder_surface.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recorder_button.setText(R.string.upload_record_stop);
		} catch (Exception e) {
			// Any failure, from opening the camera to preparing or starting, frees the partly
			// built objects and resets the button label.
			release();
			CommonUtil.showToast(getApplicationContext(), "无法打开摄像头", Toast.LENGTH_SHORT);
		}
	}

	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
		recorder_button.setText(R.string.upload_record_start);
	}

	@Override
	protected void onPause() {
		// 录制中离开页面时停止录制并释放摄像头
		release();
		super.onPause();
	}
}
