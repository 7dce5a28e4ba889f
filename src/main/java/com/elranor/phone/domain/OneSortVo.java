/*
 * Describes one first-level category: an id and a name, a display position, a subscription status,
 * a group code and an integer type. The fields are stored as given, with no range checks.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 
 * 一级分类
 *
 */
public class OneSortVo implements Serializable{
    /**serial */
    private static final long serialVersionUID = 1L;
    /**分类id */
    private String sortId;
    /**分类名称 */
    private String sortName;
    /** 展示顺序 */
    private int showOrder;
    /** 订阅状态 0:未订阅,1:已订阅 */
    private int subStatus;
    /**分组编号*/
    private String groupCode;
    /**类型*/
    private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
    public String getSortId() {
        return sortId;
    }
    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
    public String getSortName() {
        return sortName;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
    /**
     * showOrder is only stored here; nothing in this class compares or sorts by it.
     */
    public int getShowOrder() {
        return showOrder;
    }
    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }
    
    /**
     * Per the field comment, 0 means not subscribed and 1 means subscribed, but any int is
     * accepted. The no-argument constructor leaves it at 0.
     */
    public int getSubStatus() {
		return subStatus;
	}
	public void setSubStatus(int subStatus) {
		this.subStatus = subStatus;
	}
	public OneSortVo() {
		super();
	}
	@Override
	public String toString() {
		return "OneSortVo [sortId=" + sortId + ", sortName=" + sortName
				+ ", showOrder=" + showOrder + ", subStatus=" + subStatus
				+ ", groupCode=" + groupCode + ", type=" + type + "]";
	}
	/**
	 * Takes the six fields in the order sortId, sortName, showOrder, subStatus, groupCode, type.
	 */
	public OneSortVo(String sortId, String sortName, int showOrder,
			int subStatus, String groupCode, int type) {
		super();
		this.sortId = sortId;
		this.sortName = sortName;
		this.showOrder = showOrder;
		this.subStatus = subStatus;
		this.groupCode = groupCode;
		this.type = type;
	}
	
}
