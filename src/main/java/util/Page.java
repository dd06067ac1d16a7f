/*
 * Holds one page of query results with the figures a pager needs; the only derived value is the
 * page count.
 */
package util;

import java.util.List;

/**
 * 分页数据：当前页的记录、总数、页码、每页数量、总页数，以及带有请求其余参数的页面地址（url后接 page=页码）
 */
public class Page {

	private List result;
	private int totalCount;
	private int pageNumber;
	private int pageSize;
	private String url;

	public Page(List result, int totalCount, int pageNumber, int pageSize, String url) {
		this.result = result;
		this.totalCount = totalCount;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.url = url;
	}

	public List getResult() {
		return result;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageCount() {
		// Rounds up: 5 records at 2 per page give (5 + 2 - 1) / 2 = 3 pages. pageSize must be
		// above zero.
		return (totalCount + pageSize - 1) / pageSize;
	}

	public String getUrl() {
		return url;
	}
}
