/*
 * Holds the filters for a content search as strings: a category id, a start and an end production
 * date, an area id, a definition id and a group code. Nothing checks that the start date precedes
 * the end date.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

public class SearchCondVo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/**一级分类id */
	private String oneSortId;
	/**上映时间start */
	private String startDateProduce;
	/**上映时间end */
	private String endDateProduce;
	/**地区ID */
	private String areaId;
	/**清晰度ID */
	private String definitionId;
	/**分组编号*/
	private String groupCode;	
	
	public String getOneSortId() {
		return oneSortId;
	}
	public void setOneSortId(String oneSortId) {
		this.oneSortId = oneSortId;
	}
	public String getStartDateProduce() {
		return startDateProduce;
	}
	public void setStartDateProduce(String startDateProduce) {
		this.startDateProduce = startDateProduce;
	}
	public String getEndDateProduce() {
		return endDateProduce;
	}
	public void setEndDateProduce(String endDateProduce) {
		this.endDateProduce = endDateProduce;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getDefinitionId() {
		return definitionId;
	}
	public void setDefinitionId(String definitionId) {
		this.definitionId = definitionId;
	}
	/**
	 * Leaves all six filters null, including groupCode, which cannot be set after construction.
	 */
	public SearchCondVo() {
		super();
	}
	/**
	 * groupCode has no getter or setter. This constructor is the only way to set it, and toString
	 * is the only place that reads it.
	 */
	public SearchCondVo(String oneSortId, String startDateProduce,
			String endDateProduce, String areaId, String definitionId,
			String groupCode) {
		super();
		this.oneSortId = oneSortId;
		this.startDateProduce = startDateProduce;
		this.endDateProduce = endDateProduce;
		this.areaId = areaId;
		this.definitionId = definitionId;
		this.groupCode = groupCode;
	}
	@Override
	public String toString() {
		return "SearchCondVo [oneSortId=" + oneSortId + ", startDateProduce="
				+ startDateProduce + ", endDateProduce=" + endDateProduce
				+ ", areaId=" + areaId + ", definitionId=" + definitionId
				+ ", groupCode=" + groupCode + "]";
	}
	
	
}
