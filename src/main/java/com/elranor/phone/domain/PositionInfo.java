/*
 * Holds a total play duration and a current play position as text. Both start as empty strings, so
 * the no-argument constructor yields "" rather than null. The two-argument constructor and the
 * setters can still store null.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

public class PositionInfo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/**开片播放总时长 */
	private String TrackDuration = "";
	/**开片播放时间位置 */
	private String RelTime = "";
	
	
	public PositionInfo() {
		super();
	}
	public PositionInfo(String trackDuration, String relTime) {
		super();
		TrackDuration = trackDuration;
		RelTime = relTime;
	}
	public String getTrackDuration() {
		return TrackDuration;
	}
	public void setTrackDuration(String trackDuration) {
		TrackDuration = trackDuration;
	}
	public String getRelTime() {
		return RelTime;
	}
	public void setRelTime(String relTime) {
		RelTime = relTime;
	}
	@Override
	public String toString() {
		return "PositionInfo [TrackDuration=" + TrackDuration + ", RelTime="
				+ RelTime + "]";
	}
	
}
