package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with a page of T in data, parsed with a TypeReference.
 */
public class JsonDataList<T> extends JsonStatus {

	private List<T> data;

	private int currentPage;

	private int totalPage;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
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
