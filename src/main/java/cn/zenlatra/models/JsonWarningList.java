package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of complaints in data.
 */
public class JsonWarningList extends JsonStatus {

	private List<Warning> data;

	private int currentPage;

	private int totalPage;

	public List<Warning> getData() {
		return data;
	}

	public void setData(List<Warning> data) {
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
