/*
 * Plain holder for one client release as the server describes it, filled through setters. Every
 * field, version and file size included, is a String, so any numeric comparison of versions or
 * sizes has to parse them first; nothing here checks or converts the values.
 */
package com.elranor.phone.domain;

/**
 * 客户端版本
 */
public class ClientVersion {
	/** 客户端类型 */
	private String clientType;
	/** 版本号 */
	private String version;
	/** 文件大小 */
	private String fileSize;
	/** 升级说明，# 换行 */
	private String message;
	/** 是否强制升级 1:强制 */
	private String forceUpdate;
	/** 下载地址 */
	private String url;

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
