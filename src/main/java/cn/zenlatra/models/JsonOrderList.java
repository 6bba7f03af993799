package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of repair orders in data.
 */
public class JsonOrderList extends JsonStatus {

	private List<Order> data;

	private int currentPage;

	private int totalPage;

	public List<Order> getData() {
		return data;
	}

	public void setData(List<Order> data) {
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
