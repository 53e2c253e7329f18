/*
 * Paging state for one request: a page number counted from 1, rows per page, a total row count and
 * an order clause.
 */
package com.jalnerix.context.pojo;

/**
 * 翻页信息
 */
public class PageCount {

	/** 当前页 */
	private int nowPage = 1;
	/** 每页行数 */
	private int rows4Page = 10;
	/** 总行数 */
	private int allRows = 0;
	/** 排序子句 */
	private String orderBy = "";

	public int getNowPage() {
		return nowPage;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public int getRows4Page() {
		return rows4Page;
	}

	public void setRows4Page(int rows4Page) {
		this.rows4Page = rows4Page;
	}

	public int getAllRows() {
		return allRows;
	}

	/**
	 * AbsPackageCreator writes this after its COUNT(*) query.
	 */
	public void setAllRows(int allRows) {
		this.allRows = allRows;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
