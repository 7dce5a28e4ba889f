/*
 * processLogic queries the video, audio and image tables once, clearing and refilling the three
 * lists held by MediaManager.getInstance(), then shows the video tab. showList points the single
 * adapter at one of those shared lists and records its kind in media. onItemClick sends that kind
 * with the tapped position, so the receiving activity must read the same MediaManager list for the
 * index to match. The header back button and the back key both finish with the right-slide
 * animation.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.myingxt.mediaplayer.proxy.MediaManager;
import com.myingxt.mediaplayer.upnp.MediaItem;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * DLNA入口: the phone's videos, music and pictures (MediaStore) under three tabs. Loading fills the
 * player library's shared lists; a tapped item is played on a renderer by DLNANativeOperateActivity
 * with its index in the shown list and the list's kind.
 */
public class ContentActivity extends BaseActivity implements OnItemClickListener {

	private ImageView content_headerPic_back;
	private TextView content_tab_video, content_tab_music, content_tab_picture;
	private ListView content_list;
	private TextView content_empty;
	private ContentAdapter adapter;
	/** MEDIA extra of the shown list: "video", "music" or "picture" */
	private String media = "video";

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
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.content_headerPic_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.content_tab_video:
			showList("video");
			break;
		case R.id.content_tab_music:
			showList("music");
			break;
		case R.id.content_tab_picture:
			showList("picture");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		content_headerPic_back = (ImageView) findViewById(R.id.content_headerPic_back);
		content_tab_video = (TextView) findViewById(R.id.content_tab_video);
		content_tab_music = (TextView) findViewById(R.id.content_tab_music);
		content_tab_picture = (TextView) findViewById(R.id.content_tab_picture);
		content_list = (ListView) findViewById(R.id.content_list);
		content_empty = (TextView) findViewById(R.id.content_empty);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_dlna_content);
	}

	@Override
	protected void setListener() {
		content_headerPic_back.setOnClickListener(this);
		content_tab_video.setOnClickListener(this);
		content_tab_music.setOnClickListener(this);
		content_tab_picture.setOnClickListener(this);
		content_list.setOnItemClickListener(this);
	}

	@Override
	protected void processLogic() {
		// All three lists are loaded up front, so switching tabs only swaps the adapter's list and
		// never queries again.
		MediaManager manager = MediaManager.getInstance();
		load(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DURATION, manager.getVideoList());
		load(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DURATION, manager.getMusicList());
		// Images pass a null duration column, so every picture gets a length of -1 and shows no
		// time.
		load(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, manager.getPictureList());
		// The adapter must exist before showList, which assigns its items.
		adapter = new ContentAdapter();
		content_list.setAdapter(adapter);
		showList(media);
	}

	/** Fills list with the rows of uri; the length (ms) is -1 without a duration column. */
	private void load(Uri uri, String durationColumn, List<MediaItem> list) {
		// Clearing first keeps a repeat call from appending duplicates to the shared list.
		list.clear();
		// The column order fixes the indices read below: 0 is the title, 1 the file path, and 2
		// the duration when present.
		String[] projection = durationColumn == null
				? new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA }
				: new String[] { MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, durationColumn };
		// Rows come sorted by title; a null cursor leaves the list empty.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.TITLE);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			// Rows without a file path are skipped, since no file URI can be built for them.
			if (path == null) {
				continue;
			}
			String title = cursor.getString(0);
			// A missing or non-positive duration becomes -1, the value the adapter treats as
			// unknown; for example, a stored 0 shows an empty time.
			long duration = durationColumn == null || cursor.getLong(2) <= 0 ? -1 : cursor.getLong(2);
			list.add(new com.elranor.phone.dlna.MediaItem(title == null ? "" : title,
					Uri.fromFile(new File(path)).toString(), duration));
		}
		cursor.close();
	}

	private void showList(String media) {
		this.media = media;
		// The selected tab uses the theme blue and the others opaque dark gray 0xFF333333.
		content_tab_video.setTextColor("video".equals(media) ? getResources().getColor(R.color.textcolor_blue) : 0xFF333333);
		content_tab_music.setTextColor("music".equals(media) ? getResources().getColor(R.color.textcolor_blue) : 0xFF333333);
		content_tab_picture.setTextColor("picture".equals(media) ? getResources().getColor(R.color.textcolor_blue) : 0xFF333333);
		MediaManager manager = MediaManager.getInstance();
		if ("music".equals(media)) {
			adapter.items = manager.getMusicList();
		} else if ("picture".equals(media)) {
			adapter.items = manager.getPictureList();
		} else {
			adapter.items = manager.getVideoList();
		}
		adapter.notifyDataSetChanged();
		// The empty hint shows only when the chosen list has no rows.
		content_empty.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), DLNANativeOperateActivity.class);
		// The index only has meaning against the list for media, so both extras are needed.
		intent.putExtra(DLNANativeOperateActivity.PLAY_INDEX, position);
		intent.putExtra(DLNANativeOperateActivity.MEDIA, media);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	private class ContentAdapter extends BaseAdapter {
		/**
		 * Starts empty so getCount works before showList assigns a shared list; after that the
		 * adapter holds that list by reference.
		 */
		List<MediaItem> items = new ArrayList<MediaItem>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ContentActivity.this).inflate(R.layout.item_dlna_content, parent, false);
			}
			MediaItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.content_item_title)).setText(item.getTitle());
			// getSize is read as milliseconds and split into hours, minutes and seconds; 3725000
			// gives 3725 s, shown as 01:02:05. Hours are not capped, and negative values show no
			// time.
			long seconds = item.getSize() / 1000;
			((TextView) convertView.findViewById(R.id.content_item_time)).setText(item.getSize() < 0 ? ""
					: String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
			return convertView;
		}
	}
}
