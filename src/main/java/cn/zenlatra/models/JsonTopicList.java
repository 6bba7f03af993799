package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with one page of community posts in data.
 */
public class JsonTopicList extends JsonStatus {

	private List<Topic> data;

	private int currentPage;

	private int totalPage;

	public List<Topic> getData() {
		return data;
	}

	public void setData(List<Topic> data) {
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
