/*
 * Wraps a title-less dialog holding a spinner and a message line. The no-title feature is
 * requested before setContentView, as Dialog requires, and both factories return a new instance.
 * setMessage returns this so calls can be chained before show.
 */
package com.elranor.phone.define;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elranor.phone.R;

/**
 * 加载中对话框：一个转圈的进度条和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	private TextView messageText;

	public CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_progress);
		messageText = (TextView) findViewById(R.id.custom_progress_message);
	}

	public static CustomProgressDialog createNewDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		messageText.setText(message);
		return this;
	}
}
