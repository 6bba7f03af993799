package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of management fees in data.
 */
public class JsonFeeList extends JsonStatus {

	private List<Fee> data;

	private int currentPage;

	private int totalPage;

	public List<Fee> getData() {
		return data;
	}

	public void setData(List<Fee> data) {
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
