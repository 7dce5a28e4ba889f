/*
 * Result of a server operation, a success flag plus a message; the empty constructor gives false
 * and null until they are set.
 */
package com.elranor.phone.domain;

/**
 * 操作结果 {"success":..,"msg":..}
 */
public class StatusCode {
	private boolean success;
	private String msg;

	public StatusCode() {
	}

	public StatusCode(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
