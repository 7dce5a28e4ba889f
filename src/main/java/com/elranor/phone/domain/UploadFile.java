/*
 * Groups an uploaded file with its content type, its file name and an extra text value. The File
 * is held by reference only and no I/O happens here, so the file may not exist when it is read.
 */
package com.elranor.phone.domain;

import java.io.File;
import java.io.Serializable;

public class UploadFile implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private    File  upload;  //upload+"文件域的名称"   
    private    String uploadContentType;  //uploadContentType+"文件域名称"   
    private    String uploadFileName;  //uploadFileName+"文件域名称"   
    private String uploadContent;
	public File getUpload() {
		return upload;
	}
	public void setUpload(File upload) {
		this.upload = upload;
	}
	public String getUploadContentType() {
		return uploadContentType;
	}
	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}
	public String getUploadFileName() {
		return uploadFileName;
	}
	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}
	public String getUploadContent() {
		return uploadContent;
	}
	public void setUploadContent(String uploadContent) {
		this.uploadContent = uploadContent;
	}
	/**
	 * Parameter order is file, content type, file name, then content. The three strings share a
	 * type, so a swap still compiles.
	 */
	public UploadFile(File upload, String uploadContentType, String uploadFileName,
			String uploadContent) {
		super();
		this.upload = upload;
		this.uploadContentType = uploadContentType;
		this.uploadFileName = uploadFileName;
		this.uploadContent = uploadContent;
	}
	public UploadFile() {
		super();
	}
	/**
	 * Prints the File through its toString, which gives its path, not the file contents.
	 */
	@Override
	public String toString() {
		return "UploadFile [upload=" + upload + ", uploadContentType="
				+ uploadContentType + ", uploadFileName=" + uploadFileName
				+ ", uploadContent=" + uploadContent + "]";
	}
	
	
}
