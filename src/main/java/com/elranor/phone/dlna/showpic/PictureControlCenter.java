/*
 * Holds the list and the current index. play(i) moves the index to i and downloads item i into the
 * cache folder that init() creates, so init() must run first.
 */
package com.elranor.phone.dlna.showpic;

import android.content.Context;

import com.myingxt.mediaplayer.upnp.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture show on the phone: play, next and prev fetch the picture at that index to a local file
 * and report it through the download callback. The caller keeps the index within the list.
 */
public class PictureControlCenter {
	private final Context mContext;
	private File mSaveDir;
	private DownLoadHelper.IDownLoadCallback mDownLoadCallback;
	private List<MediaItem> mMediaList = new ArrayList<MediaItem>();
	private int mCurIndex;

	public PictureControlCenter(Context context) {
		mContext = context;
	}

	public void init() {
		mSaveDir = new File(mContext.getCacheDir(), "dlna_picture");
		mSaveDir.mkdirs();
	}

	public void setDownLoadCallback(DownLoadHelper.IDownLoadCallback callback) {
		mDownLoadCallback = callback;
	}

	public void updateMediaInfo(int index, List<MediaItem> list) {
		mCurIndex = index;
		mMediaList = list;
	}

	public void play(int index) {
		// An out-of-range index returns without moving mCurIndex, so next at the last item or prev
		// at the first does nothing.
		if (index < 0 || index >= mMediaList.size()) {
			return;
		}
		mCurIndex = index;
		// The file is named by index, e.g. item 3 saves to dlna_picture/3.img, so replaying that
		// index or a new list overwrites the same file.
		String savePath = new File(mSaveDir, index + ".img").getPath();
		DownLoadHelper.downLoadFile(mMediaList.get(index).getRes(), savePath, mDownLoadCallback);
	}

	public void next() {
		play(mCurIndex + 1);
	}

	public void prev() {
		play(mCurIndex - 1);
	}
}
