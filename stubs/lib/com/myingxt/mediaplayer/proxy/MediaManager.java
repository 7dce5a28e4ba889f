/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.myingxt.mediaplayer.proxy;

import com.myingxt.mediaplayer.upnp.MediaItem;
import java.util.ArrayList;
import java.util.List;

public class MediaManager {
    private static final MediaManager instance = new MediaManager();
    public static MediaManager getInstance() { return instance; }
    public List<MediaItem> getMusicList() { return new ArrayList<MediaItem>(); }
    public List<MediaItem> getVideoList() { return new ArrayList<MediaItem>(); }
    public List<MediaItem> getPictureList() { return new ArrayList<MediaItem>(); }
}
