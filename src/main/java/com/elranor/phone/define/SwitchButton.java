/*
 * A toggle with centred white text whose label and background always follow the checked state,
 * because every change passes through setChecked.
 */
package com.elranor.phone.define;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.elranor.phone.R;

/**
 * 开关按钮：点击切换选中状态，选中显示"开"，未选中显示"关"
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		showState();
	}

	@Override
	public void setChecked(boolean checked) {
		// Clicks also arrive here, through CompoundButton's toggle, so user taps update the label
		// just as calls from code do.
		super.setChecked(checked);
		showState();
	}

	private void showState() {
		setText(isChecked() ? "开" : "关");
		setBackgroundResource(isChecked() ? R.drawable.switch_on_select
				: R.drawable.switch_off_selecter);
	}
}
