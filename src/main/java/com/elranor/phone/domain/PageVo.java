/*
 * One page of a server listing: this page's items plus the paging totals and sort fields. Nothing
 * here keeps totalPage, totalResult and the item count consistent; each is stored as given.
 */
package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 分页，pageNo 从 0 开始
 */
public class PageVo<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero-based, so the second page has pageNo 1.
	 */
	private int pageNo;
	private int pageSize;
	private int totalPage;
	private int totalResult;
	private String orderBy;
	private String order;
	private List<T> pageItems;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Returns the held list itself, which is null until setPageItems is called.
	 */
	public List<T> getPageItems() {
		return pageItems;
	}

	public void setPageItems(List<T> pageItems) {
		this.pageItems = pageItems;
	}
}
