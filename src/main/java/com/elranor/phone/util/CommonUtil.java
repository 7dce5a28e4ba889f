/*
 * Static helpers for the app's user-facing messages: alert dialogs with fixed Chinese texts, a
 * no-network prompt that defaults to the wireless settings screen, an exit confirmation, progress
 * dialogs, toasts, a switchable debug log and a numeric version comparison. The dialog helpers
 * build an AlertDialog.Builder and show it at once, so they run on the UI thread with a Context
 * that can host a dialog. The exit confirmation is the one place that touches shared state: it
 * resets Constant.defaultIndex, sends a broadcast and stops DownloadService if it is running.
 */
package com.elranor.phone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.elranor.phone.R;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.service.DownloadService;

public class CommonUtil {

	private static final String SEARCHNETWORK = "设置网络";
	private static final String NONETWORK = "请检查您的网络";
	private static final String SURE = "确定";
	private static final String CANCEL = "取消";
	private static final String PROMPT = "提示";
	private static final String YXTAPP = "影信通";
	private static final String YXTAPP_MESSAGE = "确定要退出应用吗？";

	/**
	 * Stays false unless changed in code, so log() prints nothing by default.
	 */
	private static boolean debug = false;
	public Handler handler;

	public static void showInfoDialog(Context context, String message) {
		// Shorthand form: the title is PROMPT, the button reads SURE, and pressing it only closes
		// the dialog.
		showInfoDialog(context, message, PROMPT, SURE, null);
	}

	public static void showInfoDialog(Context context, String message,
			String title, String okText,
			DialogInterface.OnClickListener onClickListener) {

		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setTitle(title);
		// Not cancelable, so back and outside taps do not close it; the positive button is the
		// only way out.
		localBuilder.setMessage(message)
				.setCancelable(false);
		// A null listener is replaced with an empty one so the button still appears; AlertDialog
		// closes itself after any button click.
		localBuilder.setPositiveButton(okText,
				onClickListener != null ? onClickListener
						: new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}

						});

		localBuilder.show();
	}

	public static void showInfoDialog(Context context, String message,
			String title, String okText, String cancelString,
			DialogInterface.OnClickListener onClickListener) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setTitle(title);
		localBuilder.setMessage(message);
		// With a null listener neither button is added, leaving a message-only dialog that stays
		// cancelable and is closed with back.
		if (onClickListener != null) {
			localBuilder.setPositiveButton(okText, onClickListener);
			// A null negative listener just lets the dialog close.
			localBuilder.setNegativeButton(cancelString, null);
		}
		localBuilder.show();
	}

	public static void showInfoDialogNoNetwork(final Activity context,
			DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setTitle(R.string.app_name);
		localBuilder.setMessage(NONETWORK);

		// 默认跳转到无线网络设置界面
		if (onClickListener == null) {
			// The default positive action opens the system wireless settings screen from the given
			// Activity.
			onClickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				      Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		              context.startActivity(intent);
				}
			};

		}
		if (cancelListener == null) {
			cancelListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			};
		}

		localBuilder.setPositiveButton(SEARCHNETWORK, onClickListener)
				.setNegativeButton(CANCEL, cancelListener).show();
	}

	/***
	 * 显示无法连接服务器的提示框
	 */
	public static void showErrorDialog(final Activity activity) {
		// Its single button only dismisses the dialog; nothing else happens when it is pressed.
		new AlertDialog.Builder(activity)
				.setTitle(PROMPT)
				.setMessage("无法连接服务器，请联系运营商")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * @brief 显示影信通退出确认框
	 */
	public static void showInfoDialogApp(final Activity context) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
		localBuilder.setTitle(YXTAPP);
		localBuilder.setMessage(YXTAPP_MESSAGE)
				.setIcon(R.drawable.ic_stat_ontop);

		localBuilder.setPositiveButton(SURE, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				// Resets the shared Constant.defaultIndex to 1 before announcing the exit.
				Constant.defaultIndex = 1;
				Intent intent = new Intent();
				intent.setAction("yingxtfinish");
				// Receivers registered for this action react to the exit; this method does not
				// finish the Activity itself.
				context.sendBroadcast(intent);
				// 判断下载服务是否停止，如果没停止就停止下载
				if (DownloadService.isServiceRunning(context)) {
					Intent intents = new Intent(context, DownloadService.class);
					context.stopService(intents);
				}
			}
		}).setNegativeButton(CANCEL, null)
				.show();

	}

	public static CustomProgressDialog showProgressDialog(Activity context,
			String message) {
		// Built and configured but not shown here; the caller calls show() on the returned dialog.
		CustomProgressDialog m_Dialog = CustomProgressDialog
				.createNewDialog(context);
		m_Dialog.setMessage(message);
		// Back cancels the dialog, taps outside it do not.
		m_Dialog.setCancelable(true);
		m_Dialog.setCanceledOnTouchOutside(false);
		return m_Dialog;
	}

	public static CustomProgressDialog showProgressDialog(Activity context) {
		CustomProgressDialog m_Dialog = CustomProgressDialog
				.createDialog(context);
		m_Dialog.setCancelable(true);
		m_Dialog.setCanceledOnTouchOutside(false);
		return m_Dialog;
	}

	/**
	 * @brief 显示指定信息的Toast
	 */
	public static Toast showToast(Context context, String text, int duration) {
		// Returned so the caller can cancel the toast early.
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		return toast;
	}

	/**
	 * 打印日志，通过修改debug字段来控制日志输出的开启
	 * 
	 * @param clazz
	 * @param string
	 */
	public static void log(Class<?> clazz, String string) {
		if (debug) {
			Log.i(clazz.getName(), string);
		}
	}

	/**
	 * 比较版本号：按其中的数字段逐段比较数值，例如 "V3.10" 比 "V3.9" 新
	 * 
	 * @return 小于0表示a较旧，0表示相同，大于0表示a较新
	 */
	public static int compareVersion(String a, String b) {
		// Splitting on runs of non-digits keeps only the numbers; a leading prefix such as "V"
		// gives an empty first element, which counts as 0.
		String[] x = a.split("\\D+");
		String[] y = b.split("\\D+");
		// Missing parts count as 0, so "1.2" equals "1.2.0"; for "2.0" against "1.9.9" the first
		// parts 2 and 1 differ and 1 is returned at once.
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// A part too long for a long makes parseLong throw NumberFormatException; a null input
			// throws at split.
			long p = i < x.length && !"".equals(x[i]) ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !"".equals(y[i]) ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
}
