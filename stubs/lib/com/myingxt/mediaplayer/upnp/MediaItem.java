/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.myingxt.mediaplayer.upnp;

public class MediaItem {
    public String getRes() { return null; }
    public String getTitle() { return null; }
    public long getSize() { return 0; }
}
