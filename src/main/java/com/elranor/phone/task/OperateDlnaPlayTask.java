/*
 * Static helpers that control a UPnP media renderer through its AVTransport:1 service with the
 * CyberGarage control API. Each method looks up the service on the given Device, fills in one
 * action's arguments, posts it and waits for the result, and logs the UPnP status code and
 * description when it fails. play and setTranslateUrl load a media URI with SetAVTransportURI.
 * play then sends Play only if the load succeeded. start, pause, seek and stop act on whatever is
 * loaded, and getPositionInfo reads the track length and elapsed time. Only setTranslateUrl and
 * stop check for a missing device, service or action; the other methods assume all three exist.
 */
package com.elranor.phone.task;

import com.elranor.phone.dlna.MediaItem;
import com.elranor.phone.domain.PositionInfo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Argument;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.UPnPStatus;

public class OperateDlnaPlayTask {

	/**
	 * Loads list.get(position).getRes() with empty metadata and plays it at speed 1. position must
	 * be a valid index into list. Failures are only logged, and the caller gets no result.
	 */
	public static void play(Device dev,List<MediaItem> list,int position) {
		Service avTransportService = dev.getService("urn:schemas-upnp-org:service:AVTransport:1");
		Action setAvTransportURI = avTransportService.getAction("SetAVTransportURI");
		setAvTransportURI.setArgumentValue("InstanceID", "0");
		setAvTransportURI.setArgumentValue(
				"CurrentURI", list.get(position).getRes());
		setAvTransportURI.setArgumentValue(
				"CurrentURIMetaData", "");
		// Play is sent only after the renderer accepts the URI, so a rejected URI never reaches
		// Play.
		if(setAvTransportURI.postControlAction()) {
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI    true");
			Action playAction = avTransportService.getAction("Play");
			playAction.setArgumentValue("InstanceID", "0");
			playAction.setArgumentValue("Speed", "1");
			if(playAction.postControlAction()) {
				CommonUtil.log(OperateDlnaPlayTask.class, "Play    true");
			} else {
				UPnPStatus playFail = playAction.getControlStatus();
				CommonUtil.log(OperateDlnaPlayTask.class, "Play=" + playFail.getCode());
				CommonUtil.log(OperateDlnaPlayTask.class, "Play=" + playFail.getDescription());
			}
		} else {
			UPnPStatus status = setAvTransportURI.getControlStatus();
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI=" + status.getCode());
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI=" + status.getDescription());
		}
	}
	
	/**
	 * Returns true only when the renderer accepts the URI. A null device, missing service or
	 * missing action returns false before any request is made. Unlike play, it sends no Play
	 * action, so playback needs a separate start call.
	 */
	public static Boolean setTranslateUrl(Device dev,String url) {
		Boolean accepted = false;
		if (dev == null) {
			return accepted;
		}
		Service avTransportService = dev
				.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (avTransportService == null) {
			return accepted;
		}
		Action setAvTransportURI = avTransportService
				.getAction("SetAVTransportURI");
		if (setAvTransportURI == null) {
			return accepted;
		}
		CommonUtil.log(OperateDlnaPlayTask.class, "url=" + url);
		setAvTransportURI.setArgumentValue("InstanceID", "0");
		setAvTransportURI.setArgumentValue("CurrentURI", url);
		setAvTransportURI.setArgumentValue("CurrentURIMetaData", "");
		
		if (setAvTransportURI.postControlAction()) {
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI    true");
			accepted =  true;
		} else {
			UPnPStatus status = setAvTransportURI.getControlStatus();
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI=" + status.getCode());
			CommonUtil.log(OperateDlnaPlayTask.class, "SetAVTransportURI=" + status.getDescription());
		}
		return accepted;
	}
	
	/**
	 * progress becomes the Target for unit REL_TIME, which AVTransport reads as a time position
	 * such as 00:01:30, not a percentage. Returns false and logs the status when the renderer
	 * rejects it.
	 */
	public static Boolean seek(Device dev,String progress) {
		Service avTransportService = dev.getService("urn:schemas-upnp-org:service:AVTransport:1");
		CommonUtil.log(OperateDlnaPlayTask.class, "seek     progress=" + progress);
	    Action seekAction = avTransportService.getAction("Seek");
	    seekAction.setArgumentValue("InstanceID",0);
	    seekAction.setArgumentValue("Unit", "REL_TIME");
	    seekAction.setArgumentValue("Target", progress);
	    if(seekAction.postControlAction()) {
	    	return true;
	    } else {
	    	UPnPStatus status = seekAction.getControlStatus();
	    	CommonUtil.log(OperateDlnaPlayTask.class, "seek=" + status.getCode());
	    	CommonUtil.log(OperateDlnaPlayTask.class, "seek=" + status.getDescription());
	    	return false;
	    }
	    
	}
	
	/**
	 * Pauses instance 0. A failure is logged, and nothing is returned to the caller.
	 */
	public static void pause(Device dev) {
		Service avTransportService = dev.getService("urn:schemas-upnp-org:service:AVTransport:1");
		Action pauseAction = avTransportService.getAction("Pause");
		pauseAction.setArgumentValue("InstanceID", 0);
		if(pauseAction.postControlAction()) {
			CommonUtil.log(OperateDlnaPlayTask.class, "Pause    true");
		} else {
			UPnPStatus pauseFail = pauseAction.getControlStatus();
			CommonUtil.log(OperateDlnaPlayTask.class, "Pause=" + pauseFail.getCode());
			CommonUtil.log(OperateDlnaPlayTask.class, "Pause=" + pauseFail.getDescription());
		}
	}
	
	/**
	 * Sends Play at speed 1 for the URI already loaded and returns whether the renderer accepted
	 * it; unlike play, it sets no URI first.
	 */
	public static boolean start(Device dev) {
		Service avTransportService = dev
				.getService("urn:schemas-upnp-org:service:AVTransport:1");
		Action playAction = avTransportService.getAction("Play");
		playAction.setArgumentValue("InstanceID", "0");
		playAction.setArgumentValue("Speed", "1");
		if (playAction.postControlAction()) {
			CommonUtil.log(OperateDlnaPlayTask.class, "Play    true");
			return true;
		} else {
			UPnPStatus playFail = playAction.getControlStatus();
			CommonUtil.log(OperateDlnaPlayTask.class, "Play=" + playFail.getCode());
			CommonUtil.log(OperateDlnaPlayTask.class, "Play=" + playFail.getDescription());
		}
		return false;
	}
	
	/**
	 * Returns without a request when the device, the AVTransport service or the Stop action is
	 * missing. Otherwise it stops instance 0 and logs the outcome.
	 */
	public static void stop(Device dev) {
		if (dev == null) {
			return;
		}
		Service avTransportService = dev
				.getService("urn:schemas-upnp-org:service:AVTransport:1");
		if (avTransportService == null) {
			return;
		}
		Action stopAction = avTransportService.getAction("Stop");
		if (stopAction == null) {
			return;
		}
		stopAction.setArgumentValue("InstanceID", 0);
		if (stopAction.postControlAction()) {
			CommonUtil.log(OperateDlnaPlayTask.class, "Stop    true");
		} else {
			UPnPStatus stopFail = stopAction.getControlStatus();
			CommonUtil.log(OperateDlnaPlayTask.class, "Stop=" + stopFail.getCode());
			CommonUtil.log(OperateDlnaPlayTask.class, "Stop=" + stopFail.getDescription());
		}
	}
	
	/**
	 * Returns null when the request fails. Otherwise it returns a PositionInfo whose duration and
	 * elapsed time are set only when the renderer sent non-null values, so either one may be left
	 * unset.
	 */
	public static PositionInfo getPositionInfo(Device dev) {
		Service avTransportService = dev.getService("urn:schemas-upnp-org:service:AVTransport:1"); 
		Action action = avTransportService.getAction("GetPositionInfo");
		action.setArgumentValue("InstanceID", 0);
		PositionInfo info = null;
		// The output arguments TrackDuration and RelTime are read from the same action object
		// after the post fills them in.
		if (action.postControlAction()) {
			Argument trackDuration = action.getArgument("TrackDuration");
			Argument relTime = action.getArgument("RelTime");
			
			CommonUtil.log(OperateDlnaPlayTask.class, "getPosition       TrackDuration=" + trackDuration+ "   RelTime" + relTime);
			info = new PositionInfo();
			if (trackDuration != null && trackDuration.getValue() !=null) {
				info.setTrackDuration(trackDuration.getValue());
			}

			if (relTime != null && relTime.getValue() != null) {
				info.setRelTime(relTime.getValue());
			}
		}
		return info;
	}
}
