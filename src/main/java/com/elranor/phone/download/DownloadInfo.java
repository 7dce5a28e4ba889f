/*
 * One download's record: the stored columns (address, name, paths, state, byte counts) plus the
 * live handler, which is never stored. DownloadManager updates progress, length and state from
 * download events and saves them after each one.
 */
package com.elranor.phone.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 功能：一条下载记录（保存在下载数据库中）
 */
public class DownloadInfo {

	/**
	 * Row id assigned by the insert; updates and deletes find the row by it.
	 */
	private long id;
	private String downloadUrl;
	private String fileName;//显示的文件名（节目名称），同名只下载一次
	private String fileSavePath;//本地保存路径
	private String iconName;//海报URL
	private boolean autoResume;//是否从已保存的字节处继续
	/**
	 * Stored by name; on reload, WAITING, STARTED and LOADING come back as STOPPED.
	 */
	private HttpHandler.State state;
	/**
	 * The notification percent is progress*100/fileLength, e.g. 512 of 2048 bytes is 25, and a
	 * length of 0 shows 0.
	 */
	private long progress;//已下载字节数
	private long fileLength;//文件总字节数，未知时为0
	/**
	 * Only downloads started in this process have a handler; records read from the database
	 * have none until they are resumed.
	 */
	private HttpHandler<File> handler;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
