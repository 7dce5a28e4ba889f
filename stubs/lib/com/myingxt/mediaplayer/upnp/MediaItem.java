/*
 * Stand-in for com.myingxt.mediaplayer.upnp.MediaItem of the DLNA player library, which no registry
 * serves: one media item of the phone, as the DLNA screens play it.
 */
package com.myingxt.mediaplayer.upnp;

public class MediaItem {
    private final String title;
    private final String res;
    private final long size;

    /**
     * @param res  address the renderer is sent
     * @param size seek-bar length in ms, -1 when unknown
     */
    public MediaItem(String title, String res, long size) {
        this.title = title;
        this.res = res;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getRes() {
        return res;
    }

    public long getSize() {
        return size;
    }
}
