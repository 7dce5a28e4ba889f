/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna.showpic;

import android.content.Context;
import com.myingxt.mediaplayer.upnp.MediaItem;
import java.util.List;

public class PictureControlCenter {
    public PictureControlCenter(Context context) { }
    public void init() { }
    public void setDownLoadCallback(DownLoadHelper.IDownLoadCallback callback) { }
    public void updateMediaInfo(int index, List<MediaItem> list) { }
    public void play(int index) { }
    public void next() { }
    public void prev() { }
}
