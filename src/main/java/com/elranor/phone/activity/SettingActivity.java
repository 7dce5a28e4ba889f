/*
 * Shows three switches bound to shared preference keys and writes each change back at once.
 * processLogic reads the stored values into the switches first and only then registers this
 * activity as their listener. onCheckedChanged maps the changed switch to its key and commits.
 */
package com.elranor.phone.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

import com.elranor.phone.R;
import com.elranor.phone.define.SwitchButton;

/**
 * 设置：显示并修改应用保存的三个开关（与更多页的开关同一组首选项）
 */
public class SettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private SwitchButton setting_mode_button, setting_downloadbymobile_button,
			setting_shownotifation_button;

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void findViewById() {
		setting_mode_button = (SwitchButton) findViewById(R.id.setting_mode_button);
		setting_downloadbymobile_button = (SwitchButton) findViewById(R.id.setting_downloadbymobile_button);
		setting_shownotifation_button = (SwitchButton) findViewById(R.id.setting_shownotifation_button);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.setting_back).setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// 选中"列表模式"即关闭海报模式，与更多页一致
		setting_mode_button.setChecked(!settings.getBoolean("isPostMode", true));
		setting_downloadbymobile_button.setChecked(settings.getBoolean("loadbymobilenetwork", false));
		setting_shownotifation_button.setChecked(settings.getBoolean("shownotifation", true));
		// Listeners are attached after the initial setChecked calls, so loading the stored values
		// does not trigger writes.
		setting_mode_button.setOnCheckedChangeListener(this);
		setting_downloadbymobile_button.setOnCheckedChangeListener(this);
		setting_shownotifation_button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor edit = settings.edit();
		switch (buttonView.getId()) {
		case R.id.setting_mode_button:
			// Stored inverted to match the reading in processLogic: checked means isPostMode is
			// false.
			edit.putBoolean("isPostMode", !isChecked);
			break;
		case R.id.setting_downloadbymobile_button:
			edit.putBoolean("loadbymobilenetwork", isChecked);
			break;
		case R.id.setting_shownotifation_button:
			edit.putBoolean("shownotifation", isChecked);
			break;
		}
		// commit writes synchronously; a change from any other view id commits an empty edit.
		edit.commit();
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.setting_back) {
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
	}
}
