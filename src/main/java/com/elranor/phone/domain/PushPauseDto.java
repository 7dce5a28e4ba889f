/*
 * Bean for the push pause reply; status is 0 and hour null until they are set.
 */
package com.elranor.phone.domain;

/**
 * 推送暂停状态 {"status":0|1,"hour":"恢复时间"}
 */
public class PushPauseDto {
	/** 0 正在接收，1 暂停接收 */
	private int status;
	/** 暂停时的恢复时间 */
	private String hour;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}
}
