package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of visitor passes in data.
 */
public class JsonPassport extends JsonStatus {

	private List<Passport> data;

	private int currentPage;

	private int totalPage;

	public List<Passport> getData() {
		return data;
	}

	public void setData(List<Passport> data) {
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
