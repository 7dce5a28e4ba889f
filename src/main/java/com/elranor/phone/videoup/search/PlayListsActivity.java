/*
 * Lets the user pick one local video. It queries MediaStore once, lists display name and path
 * through a cursor adapter, and returns the chosen row's path, id and name as the result. The
 * cursor stays open for the activity's whole life, is read again on each tap, and is closed in
 * onDestroy.
 */
package com.elranor.phone.videoup.search;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.elranor.phone.R;

/**
 * 本地视频列表：列出手机里的视频（MediaStore），选中后返回 uploadfilepath、uploadimageid、uploadname；
 * 返回键或标题栏返回不带数据
 */
public class PlayListsActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Column order matters, because onItemClick reads indexes 0, 1 and 2 as id, path and name.
	 */
	private static final String[] PROJECTION = { MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME };

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playlists);
		findViewById(R.id.playlists_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.playlists_list);
		listView.setEmptyView(findViewById(R.id.playlists_empty));
		cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				PROJECTION, null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		// With a null cursor no adapter is set, so the empty view shows, and no item can be tapped
		// to reach onItemClick.
		if (cursor != null) {
			listView.setAdapter(new SimpleCursorAdapter(this, R.layout.item_playlists, cursor,
					new String[] { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA },
					new int[] { R.id.playlists_item_name, R.id.playlists_item_path }, 0));
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header rows, so a list position is the same as a cursor row. Tapping the
		// third row reads row 2.
		cursor.moveToPosition(position);
		Intent data = new Intent();
		data.putExtra("uploadfilepath", cursor.getString(1));
		data.putExtra("uploadimageid", cursor.getInt(0));
		data.putExtra("uploadname", cursor.getString(2));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Closing here rather than on pick means the adapter has its data for as long as the list
		// is on screen.
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}
}
