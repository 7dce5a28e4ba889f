/*
 * Collects a user id and password, posts them to the server on a background task, and on success
 * stores the returned account fields in preferences and opens the home screen. loginApp checks the
 * fields, requestLogin builds a RequestVo with a LoginParser, and LoginTask hides the button,
 * posts, and turns the outcome into a status code that onPostExecute maps to a toast, a no-network
 * dialog or navigation. The task writes userDto and prompt on its worker thread, and onPostExecute
 * reads them on the main thread. A receiver for the "yingxtfinish" action lives from
 * loadViewLayout to onDestroy, and the back key sends that same action.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.LaunchPosterVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.UserVo;
import com.elranor.phone.parser.LoginParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;


public class LoginActivity extends BaseActivity {

	private EditText activity_login_name;

	private EditText activity_login_password;

	/**
	 * Set by LoginTask's worker thread; null after a completed post means no user came back.
	 */
	private UserVo userDto;

	private TextView activity_login_textview;

	/**
	 * Reset to 0 before each request and incremented on the worker after a post returns.
	 */
	public int prompt = 0;

	private FinishReceive receiver;

	private ProgressBar progressBar;

	private ImageView login_bottom_image;

	private ImageLoader loader = new ImageLoader();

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

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {

		case R.id.activity_login_textview:
			loginApp();
			break;
		}
	}

	private void loginApp() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard before validating so a toast or the progress bar is not covered.
		imm.hideSoftInputFromWindow(activity_login_password.getWindowToken(), 0);
		String userId = activity_login_name.getText().toString();
		String password = activity_login_password.getText().toString();

		// Both fields must be non-blank after trimming, but the untrimmed text is sent, e.g. " bob
		// " goes out with its spaces.
		if (userId != null && !"".equals(userId.trim()) && password != null && !"".equals(password.trim())) {
			prompt = 0;
			requestLogin(userId, password);
		} else {
			// On blank input the user gets a toast, and the keyboard is reopened after a delay.
			Toast.makeText(context, R.string.login_blank_note, Toast.LENGTH_SHORT).show();
			showInputKey();
			if (userId != null && !"".equals(userId.trim())) {
				if (password == null || "".equals(password.trim())) {
					activity_login_name.requestFocus();
					activity_login_name.setCursorVisible(true);
				}
			} else {
				activity_login_name.requestFocus();
				activity_login_name.setCursorVisible(true);
			}
		}
	}

	private void requestLogin(String userId, String password) {
		RequestVo req = new RequestVo();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("password", password);

		// Three fixed fields are sent unchanged with every login.
		map.put("operSource", "3");
		map.put("clientFrameType", "1");
		map.put("mobileSystem", "0");
		req.context = this;
		req.requestDataMap = map;
		req.requestUrl = "/User/login";
		// new Handler() binds to the calling thread's Looper, which is the main thread because
		// requestLogin runs from click and editor callbacks.
		req.jsonParser = new LoginParser(getApplicationContext(), new Handler());

		new LoginTask().execute(req);
	}

	@Override
	protected void findViewById() {
		this.activity_login_textview = (TextView) findViewById(R.id.activity_login_textview);
		this.activity_login_name = (EditText) findViewById(R.id.activity_login_name);
		this.activity_login_password = (EditText) findViewById(R.id.activity_login_password);
		this.progressBar = (ProgressBar) findViewById(R.id.progressbar_login);
		this.login_bottom_image = (ImageView) findViewById(R.id.login_bottom_image);
	}

	@Override
	protected void loadViewLayout() {
		this.setContentView(R.layout.activity_login);
		receiver = new FinishReceive(this);
		IntentFilter intentFilter = new IntentFilter("yingxtfinish");
		// Registered here and unregistered in onDestroy; nulling the field there means unregister
		// runs only once.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		String userId = intent.getStringExtra("userId");
		String password = intent.getStringExtra("password");
		// Both extras are needed to prefill the fields; prefilling does not start a login.
		if (userId != null && password != null) {
			activity_login_name.setText(userId);
			activity_login_password.setText(password);
		} else {
			showInputKey();
		}

	}

	private void showInputKey() {

		Timer timer = new Timer();
		// The Timer waits 300 ms before asking the input method for the keyboard; run executes on
		// the Timer's thread, not the main thread.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) activity_login_name.getContext().getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(activity_login_name, 0);
			}
		}, 300);

	}

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void setListener() {
		this.activity_login_textview.setOnClickListener(this);

		activity_login_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				loginApp();
				// Any editor action on the password field starts a login; returning false leaves
				// the default handling in place.
				return false;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Sets Constant.defaultIndex to 1 before broadcasting the finish action; the key still
			// goes on to super.
			Constant.defaultIndex = 1;
			Intent intent = new Intent();
			intent.setAction("yingxtfinish");
			context.sendBroadcast(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	class LoadPosterTask extends AsyncTask<RequestVo, Void, LaunchPosterVo> {

		@Override
		protected LaunchPosterVo doInBackground(RequestVo... requestVo) {
			LaunchPosterVo launchPoster = null;
			if (NetUtil.hasNetwork(getApplicationContext())) {
				launchPoster = (LaunchPosterVo) NetUtil.post(requestVo[0]);
			}
			// Returns null when there is no network, which onPostExecute skips.
			return launchPoster;
		}

		protected void onPostExecute(LaunchPosterVo launchPoster) {
			if (launchPoster != null) {
				String imgUrl = launchPoster.getPosterUrl();
				if (imgUrl != null) {
					loadImageToSD(launchPoster);
				}
			}
			super.onPostExecute(launchPoster);
		}

	}

	public void loadImageToSD(LaunchPosterVo launchPoster) {

		ImageView imageView = login_bottom_image;
		String imgUrl = launchPoster.getPosterUrl();
		String dataBaseImgPath = HttpUtils.getCacheImgPath();
		String targetFilePath = HttpUtils.md5(imgUrl);
		String status = Environment.getExternalStorageState();
	}

	class LoginTask extends AsyncTask<RequestVo, Void, Integer> {

		/**
		 * Status codes: 1 means the post completed (userDto may still be null), 2 means no
		 * network, 404 means any exception was thrown.
		 */
		protected Integer doInBackground(RequestVo... requestVo) {
			int responseStatus;
			try {
				if (NetUtil.hasNetwork(context)) {
					userDto = (UserVo) NetUtil.post(requestVo[0], 15000);
					prompt = prompt + 1;
					responseStatus = 1;
				} else {
					responseStatus = 2;
				}

			} catch (Exception e) {
				responseStatus = 404;
			}
			return responseStatus;
		}

		@Override
		protected void onPreExecute() {
			// The login button stays hidden until onPostExecute brings it back on every code it
			// handles.
			progressBar.setVisibility(View.VISIBLE);
			activity_login_textview.setVisibility(View.GONE);
			super.onPreExecute();
		}

		protected void onPostExecute(Integer responseStatus) {
			switch (responseStatus) {
			case 404:
				CommonUtil.showToast(getApplicationContext(), "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG);
				progressBar.setVisibility(View.GONE);
				activity_login_textview.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (userDto == null) {
					// A null user only restores the button, with no message.
					progressBar.setVisibility(View.GONE);
					activity_login_textview.setVisibility(View.VISIBLE);
				} else {
					Integer deviceSign = userDto.getDeviceSign();
					ElranorApplication.getInstance().setDeviceSign(deviceSign);
					// settings comes from the base class; commit writes the id, password, system
					// id, group code and charge type synchronously before the home screen opens.
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", userDto.getUserId());
					editor.putString("password", userDto.getPassword());
					editor.putString("systemId", userDto.getUserSystemId());
					editor.putString("groupCode", userDto.getGroupCode());
					editor.putInt("chargeType", userDto.getChargeType());
					editor.commit();

					Intent intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
					// Finishing after the left slide keeps the login screen off the back stack.
					finish();

				}
				break;
			case 2:
				CommonUtil.showInfoDialogNoNetwork(LoginActivity.this, null, null);
				progressBar.setVisibility(View.GONE);
				activity_login_textview.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.onPostExecute(responseStatus);
		}
	}

	public Drawable zoomDrawable(Drawable drawable, float w, float h) {
		// w and h are scale factors, not sizes, e.g. a 100x50 drawable with w=2 and h=0.5 becomes
		// 200x25.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		matrix.postScale(w, h);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(newbmp);
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// ARGB_8888 keeps alpha for non-opaque drawables, and RGB_565 saves memory otherwise; the
		// intrinsic size must be positive, since createBitmap rejects the -1 that drawables
		// without a size report.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Without bounds the drawable would not draw over the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

}
