/*
 * An about screen with a website icon and a header back button, built through BaseActivity's setup
 * steps. loadViewLayout sets the layout, findViewById binds the two images, and setListener points
 * both at the base onClick. The base onClick passes these views on to onClickEvent because they
 * are not bottom-bar ids. onResume and onPause report the screen's session to the analytics agent.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;

public class AboutActivity extends BaseActivity {

	private ImageView about_to_web;
	private ImageView about_headerPic_back;

	public void onResume() {
		super.onResume();
		// 友盟onResume方法统计
		MobclickAgent.onResume(this);
	};

	public void onPause() {
		super.onPause();
		// 友盟onPause方法统计
		MobclickAgent.onPause(this);
	};

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing with the right-slide animation matches the header back button; the key
			// event still goes on to the base handler afterwards.
			this.finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// 官网图标的点击事件
		case R.id.about_to_web:
			intent.setClass(getApplicationContext(), WebActivity.class);
			// 友盟自定义Event统计
			MobclickAgent.onEvent(this, "More_about_siteWeb_clickedCount");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_left_out);
			break;
		// 头部条back按键
		case R.id.about_headerPic_back:
			this.finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		about_to_web = (ImageView) findViewById(R.id.about_to_web);
		about_headerPic_back = (ImageView) findViewById(R.id.about_headerPic_back);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		about_to_web.setOnClickListener(this);
		about_headerPic_back.setOnClickListener(this);
	}

}
