/*
 * The list arrives under labelList instead of data, so this class extends JsonStatus directly
 * instead of a data-typed envelope.
 */
package cn.zenlatra.models;

import java.util.List;

/**
 * JsonStatus envelope with the post labels under key labelList.
 */
public class JsonLabelList extends JsonStatus {

	private List<Label> labelList;

	public List<Label> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<Label> labelList) {
		this.labelList = labelList;
	}
}
