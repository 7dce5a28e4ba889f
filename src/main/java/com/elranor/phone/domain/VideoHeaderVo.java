/*
 * The server's record of a resumable upload, read to decide which chunks still need sending: with
 * chunkCount 5 and chunkIds holding three ids, two chunks remain. totalSize is a long so that
 * files larger than 2 GB fit.
 */
package com.elranor.phone.domain;

import java.util.List;

/**
 * 服务器上视频上传的头信息（断点续传）
 */
public class VideoHeaderVo {
	/** 上传用户，空表示服务器没有该文件 */
	private String userSystemId;
	/** 视频名称 */
	private String name;
	/** 整个文件的MD5 */
	private String md5;
	/** 文件格式（扩展名） */
	private String format;
	/** 文件大小 */
	private long totalSize;
	/** 分片总数 */
	private int chunkCount;
	/** 分片大小 */
	private int chunkSize;
	/** 服务器已有的分片 */
	private List<Integer> chunkIds;

	public String getUserSystemId() {
		return userSystemId;
	}

	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getChunkCount() {
		return chunkCount;
	}

	public void setChunkCount(int chunkCount) {
		this.chunkCount = chunkCount;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	/**
	 * Null until set; the ids are whatever the server reported and are not checked against
	 * chunkCount.
	 */
	public List<Integer> getChunkIds() {
		return chunkIds;
	}

	public void setChunkIds(List<Integer> chunkIds) {
		this.chunkIds = chunkIds;
	}
}
