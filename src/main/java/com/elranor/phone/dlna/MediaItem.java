/*
 * Phone-side subtype of the player library's media item; it adds nothing and only forwards title,
 * address and length to the parent.
 */
package com.elranor.phone.dlna;

/**
 * A media item of the phone; the same thing as the player library's MediaItem, whose lists the DLNA
 * screens play.
 */
public class MediaItem extends com.myingxt.mediaplayer.upnp.MediaItem {

	/**
	 * @param res  address the renderer is sent
	 * @param size seek-bar length in ms, -1 when unknown
	 */
	public MediaItem(String title, String res, long size) {
		super(title, res, size);
	}
}
