/*
 * Scans QR codes from the live camera preview and submits the first one found as a sign-in.
 * onResume opens and starts the camera, onPause releases it, and surfaceCreated attaches the
 * preview surface. Each preview frame goes to onPreviewFrame. When a frame decodes, it posts the
 * text with the stored systemId through getDataFromServer, and signCallback shows the server's
 * reply under the result.
 */
package com.elranor.phone.activity;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.elranor.phone.R;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.parser.UpLoadStatusParser;
import com.elranor.phone.util.Constant;

import java.io.IOException;
import java.util.HashMap;

/**
 * 二维码扫描（竖屏）：从摄像头预览帧中识别二维码，把识别出的内容连同用户 systemId 提交签到，并显示服务器的答复
 */
public class CaptureActivityPortrait extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceView capture_preview;
	private TextView capture_result;
	/** 已识别出一个二维码，之后的帧不再识别 */
	private boolean decoded;

	/**
	 * Appends the server's message below the "扫描结果" line set in onPreviewFrame; a null parse
	 * result leaves the text unchanged.
	 */
	private BaseActivity.DataCallback<StatusCode> signCallback = new BaseActivity.DataCallback<StatusCode>() {
		@Override
		public void processData(StatusCode statusCode, boolean paramBoolean) {
			if (statusCode != null) {
				capture_result.append("\n" + statusCode.getMsg());
			}
		}
	};

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_capture);
	}

	@Override
	protected void findViewById() {
		capture_preview = (SurfaceView) findViewById(R.id.capture_preview);
		capture_result = (TextView) findViewById(R.id.capture_result);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.capture_back).setOnClickListener(this);
		capture_preview.getHolder().addCallback(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Rotates the preview 90 degrees so it appears upright on a portrait screen; the
			// frames delivered to onPreviewFrame stay in sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			// Camera.open throws when the camera is missing or held elsewhere; camera is set back
			// to null so onPause and surfaceCreated skip it.
			camera = null;
			capture_result.setText("无法打开摄像头");
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame reaches onPreviewFrame for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When the camera could not be opened there is nothing to attach the surface to.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				capture_result.setText("无法打开摄像头");
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * 预览帧为 NV21 格式，取其亮度平面识别二维码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// decoded is never cleared in this class, so each activity instance submits at most one
		// code.
		if (decoded) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The source spans the whole frame with no crop or mirroring; in NV21 the first
		// width*height bytes are the luminance plane, which is all the reader needs.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// ReaderException means no readable code in this frame; the method returns and the
			// next frame is tried.
			return;
		}
		// Set before the request is sent so frames arriving while it runs are skipped.
		decoded = true;
		capture_result.setText("扫描结果：" + text);
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", settings.getString("systemId", ""));
		map.put("sign", text);
		reqVo.requestDataMap = map;
		reqVo.requestUrl = Constant.CAPTURE_COMMYSIGN;
		reqVo.jsonParser = new UpLoadStatusParser();
		getDataFromServer(reqVo, signCallback);
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.capture_back) {
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
	}
}
