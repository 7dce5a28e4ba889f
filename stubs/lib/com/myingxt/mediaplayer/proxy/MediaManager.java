/*
 * Stand-in for com.myingxt.mediaplayer.proxy.MediaManager of the DLNA player library, which no
 * registry serves: the shared lists of the phone's music, videos and pictures.
 */
package com.myingxt.mediaplayer.proxy;

import com.myingxt.mediaplayer.upnp.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private static final MediaManager INSTANCE = new MediaManager();

    private final List<MediaItem> musicList = new ArrayList<MediaItem>();
    private final List<MediaItem> videoList = new ArrayList<MediaItem>();
    private final List<MediaItem> pictureList = new ArrayList<MediaItem>();

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public List<MediaItem> getMusicList() {
        return musicList;
    }

    public List<MediaItem> getVideoList() {
        return videoList;
    }

    public List<MediaItem> getPictureList() {
        return pictureList;
    }
}
