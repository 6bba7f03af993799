package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of notices in data.
 */
public class JsonNotice extends JsonStatus {

	private List<Notice> data;

	private int currentPage;

	private int totalPage;

	public List<Notice> getData() {
		return data;
	}

	public void setData(List<Notice> data) {
		this.data = data;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
