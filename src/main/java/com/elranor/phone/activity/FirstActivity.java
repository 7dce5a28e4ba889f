/*
 * Shows the first-launch guide page; tapping enter opens LoginActivity and then finishes, so back
 * does not return to the guide.
 */
package com.elranor.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.elranor.phone.R;

/**
 * 首次启动的引导页，"进入" 后去登录页（已登录过的账号带上用户名和密码）
 */
public class FirstActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		findViewById(R.id.first_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences settings = getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);
		Intent intent = new Intent(this, LoginActivity.class);
		// A stored systemId marks an earlier login, and only then are the saved userId and
		// password passed to prefill the login page.
		if (!"".equals(settings.getString("systemId", ""))) {
			intent.putExtra("userId", settings.getString("userId", ""));
			intent.putExtra("password", settings.getString("password", ""));
		}
		startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		finish();
	}
}
