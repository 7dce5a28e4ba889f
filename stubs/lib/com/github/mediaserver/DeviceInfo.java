/*
 * Stand-in for com.github.mediaserver.DeviceInfo of the media-server library, which no registry serves:
 * the description of this phone as a media server, with the fields the app writes.
 */
package com.github.mediaserver;

public class DeviceInfo {
    public String rootDir = "";
    public String dev_name = "";
    public String uuid = "";
    public boolean status = false;
}
