/*
 * Offers an app update described by a ClientVersion and downloads it. showUpdateDialog fills a
 * dialog with the current version, the target version, the file size and the release notes. Its
 * positive button starts UpdateTask, but only while external storage is mounted. UpdateTask shows
 * a progress dialog that cannot be cancelled, downloads the package over HTTP on a worker thread
 * into a folder on external storage, and then hands the file to the package installer. The
 * negative button is only offered when the update isn't forced; it continues the welcome flow,
 * using shared preferences to choose between the first-start screen and the next screen.
 */
package com.elranor.phone.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elranor.phone.R;
import com.elranor.phone.activity.FirstActivity;
import com.elranor.phone.activity.WelcomeActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.ClientVersion;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionUpdateTask {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * A single builder reused by every showUpdateDialog call, so each call reconfigures the same
	 * title, view, buttons and listeners.
	 */
	private AlertDialog.Builder builder;
	private Handler handler;
	/**
	 * Private preference file holding the isFirst flag and last recorded version, read by
	 * isFirstStart and written by setFirstStart.
	 */
	private SharedPreferences settings;

	public VersionUpdateTask(Activity activity) {
		super();
		this.activity = activity;
		this.builder=new AlertDialog.Builder(this.activity);
		this.inflater=this.activity.getLayoutInflater();
		this.settings=activity.getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null when androidVersion is null; otherwise returns the configured builder, which
	 * has been shown only if the activity is not finishing.
	 */
	public AlertDialog.Builder showUpdateDialog(final ClientVersion androidVersion){
		if(androidVersion!=null){
			View updateView=this.inflater.inflate(R.layout.dialog_version_update, null);
			TextView updateCurText=(TextView)updateView.findViewById(R.id.version_update_cur_text);
			TextView updateNextText=(TextView)updateView.findViewById(R.id.version_update_next_text);
			TextView fileSizeText=(TextView)updateView.findViewById(R.id.version_update_filesize_text);
			TextView messageText=(TextView)updateView.findViewById(R.id.version_update_message_text);
			updateCurText.setText("\u5f53\u524d\u7248\u672c\uff1a"+ElranorApplication.getInstance().getVersion());
			updateNextText.setText("\u5347\u7ea7\u7248\u672c\uff1a"+androidVersion.getVersion());
			fileSizeText.setText("\u6587\u4ef6\u5927\u5c0f\uff1a"+androidVersion.getFileSize());
			// A '#' in the server message marks a line break, and all spaces are then removed, so
			// "Fix A#Fix B" displays as "FixA" and "FixB" on two lines.
			String message=androidVersion.getMessage().replaceAll("#", "\n");
			message=message.replace(" ", "");
			messageText.setText(message);
			this.builder.setTitle("\u5347\u7ea7\u63d0\u793a");
			this.builder.setView(updateView);
			this.builder.setPositiveButton("\u5347\u7ea7", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download target lies under getExternalStorageDirectory, so without
					// mounted storage only a toast is shown; the dialog is dismissed either way.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						new UpdateTask(activity,androidVersion).execute();
					}else{
						CommonUtil.showToast(activity, "\u8bf7\u68c0\u67e5\u60a8\u7684sd\u5361\uff01", Toast.LENGTH_SHORT);
					}
					dialog.dismiss();
				}
			});
			
			this.builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(KeyEvent.KEYCODE_BACK==keyCode){
						dialog.dismiss();
						activity.finish();
					}				
					return false;
				}
			});
			
			// The cancel button is added only when forceUpdate is not exactly "1"; a null value
			// also counts as not forced, because "1".equals(null) is false.
			if(!("1").equals(androidVersion.getForceUpdate())){
			this.builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
						// Cancelling only advances the flow when hosted by WelcomeActivity; from
						// any other activity it just dismisses the dialog.
						if(activity instanceof WelcomeActivity){
							// On a first start, the start is recorded before FirstActivity opens
							// and the welcome screen is finished, so the next launch takes the
							// else branch.
							if(isFirstStart(activity)){
								setFirstStart(activity);
								Intent intent=new Intent(activity, FirstActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}else{
								((WelcomeActivity)activity).toNextScreen();
							}
							
						}
					
					dialog.dismiss();
							}
			});
			}
			this.builder.setCancelable(true);
			// Replaces the listener above: back only dismisses the dialog and the key is consumed
			this.builder.setOnKeyListener(new DialogInterface.OnKeyListener() { 
	              
	            @Override 
	            public boolean onKey(DialogInterface dialog, int keyCode, 
	                    KeyEvent event) {  
	            if (keyCode == KeyEvent.KEYCODE_BACK) { 
	                   dialog.dismiss(); 
	               } 
	                  return true;
	            } 
	        });

			// Skips showing the dialog on an activity that is already finishing, whose window is
			// going away.
			if(!activity.isFinishing()){
				this.builder.show();
			}
			return builder;
		}
		return null;
	}
	
	/**
	 * Clears the first-start flag and stores the running version; commit writes synchronously
	 * before returning.
	 */
	public void setFirstStart(Context context){
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean("isFirst", false);
		editor.putString("version", ElranorApplication.getInstance().getVersion());
		editor.commit();
	}
	public boolean isFirstStart(Context context){
		// Defaults to true when the key is absent, so a fresh install counts as a first start.
		boolean isFirst=settings.getBoolean("isFirst", true);
		if(!isFirst){
			// Versions up to V3.0Build130701 are still treated as a first start
			if(CommonUtil.compareVersion(ElranorApplication.getInstance().getVersion(), "V3.0Build130701")>0){
				return false;
			}else{
				return true;
			}
		}
		return isFirst;
	}
	
	/**
	 * Runs with no parameters, which are ignored. onPreExecute, onProgressUpdate and onPostExecute
	 * run on the UI thread, while doInBackground runs on a worker thread.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, Boolean>{

		private Activity activity;
		private ProgressBar pbar;
		private TextView ptext;
		private AlertDialog dialog;
		private ClientVersion androidVersion;
		private String filePath ;
		private String fileName;
		/**
		 * Byte count from the response's Content-Length, used as the divisor for the percentage.
		 */
		private long mTotalSize;
		private int mProgress;
		/**
		 * Cumulative bytes written so far; mProgress holds the derived percentage.
		 */
		private int mDownloadedSize;
		 
		public UpdateTask(Activity activity,ClientVersion androidVersion) {
			super();
			this.activity=activity;
			this.androidVersion=androidVersion;
			// The target is the external storage root plus Constant.VERSIONDIR, and the file is
			// named after the version, so version "V3.1" becomes "V3.1.apk".
			this.filePath = Environment
					.getExternalStorageDirectory().getAbsolutePath()+Constant.VERSIONDIR;
			this.fileName = androidVersion.getVersion()+".apk";
			
			File file = new File(this.filePath);
			File apkFile = new File(this.filePath, this.fileName);

			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				if (apkFile.exists())
					apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}		
		}
		
		@Override
		protected void onPreExecute() {
			this.activity.getLayoutInflater();
			View pview=LayoutInflater.from(activity).inflate(R.layout.dialog_version_update_progress, null);
			this.pbar=(ProgressBar)pview.findViewById(R.id.dialog_version_update_progress_pbar);
			this.ptext=(TextView)pview.findViewById(R.id.dialog_version_update_progress_ptext);
			this.pbar.setProgress(this.mProgress);
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			this.dialog=builder.create();
			this.dialog.setTitle("\u6b63\u5728\u4e0b\u8f7d\u6700\u65b0\u7248\u672c...");
			this.dialog.setView(pview);
			// The dialog cannot be cancelled, so the user cannot dismiss it mid-download; only
			// onPostExecute dismisses it.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the 0–100 percentage published from doInBackground.
			this.pbar.setProgress(values[0]);
			this.ptext.setText(values[0]+"%");
			super.onProgressUpdate(values);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			InputStream inStream = null;
			FileOutputStream foStream = null;
			String url = androidVersion.getUrl();
			HttpClient client = new DefaultHttpClient();
			HttpGet get;
			// Ten-second connection and socket timeouts make a stalled server throw an exception,
			// which the catch turns into false.
			client.getParams().setIntParameter("http.connection.timeout", 10000);
			client.getParams().setIntParameter("http.socket.timeout", 10000);
			try {
				get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// A missing body or any status other than 200 counts as a failed download.
				if (entity == null
						|| response.getStatusLine().getStatusCode() != 200) {
					return false;
				}
				this.mTotalSize = entity.getContentLength();
				inStream = entity.getContent();
				int bytesRead = 0;
				byte[] buffer = new byte[1024];
				File file = new File(this.filePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				File apkFile = new File(this.filePath, this.fileName);
				if (!apkFile.exists())
					apkFile.createNewFile();
				
				CommonUtil.log(VersionUpdateTask.class, "mTotalSize ="+this.mTotalSize);
				// The stream is opened without append, so any earlier file with the same name is
				// overwritten.
				foStream = new FileOutputStream(apkFile);
				while ((bytesRead = inStream.read(buffer)) != -1) {
					foStream.write(buffer, 0, bytesRead);
					foStream.flush();
					this.mDownloadedSize += bytesRead;
					// Multiplying by 100L makes the arithmetic long, so large downloads do not
					// overflow int; for example, 512000 of 1024000 bytes gives 51200000 / 1024000
					// = 50.
					this.mProgress = (int) ((this.mDownloadedSize * 100L) / this.mTotalSize);
					publishProgress(this.mProgress);
				}
				
				return true;
			} catch (Exception e) {
				return false;
			} 
			finally{
				if(inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(foStream != null) {
					try {
						foStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Shuts down the client's connection manager on every path, releasing its
				// connections after both success and failure.
				client.getConnectionManager().shutdown();
			}
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				this.dialog.dismiss();
				// Views the downloaded file with the package-archive MIME type so the system
				// installer handles it, started in a new task.
				Uri uri = Uri.fromFile(new File(this.filePath + this.fileName));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				this.activity.startActivity(intent);
			} else {
				// On failure, a long toast is shown and the progress dialog is dismissed, leaving
				// the current screen in place.
				Toast.makeText(this.activity, "\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...", Toast.LENGTH_LONG).show();
				this.dialog.dismiss();
			}
		}
	}
	
	
}
