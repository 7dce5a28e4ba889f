/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.dlna;

public class MediaItem extends com.myingxt.mediaplayer.upnp.MediaItem {
}
