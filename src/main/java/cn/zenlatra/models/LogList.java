/*
 * Serializable, so an order's progress steps can be put into an Intent or Bundle together with it.
 */
package cn.zenlatra.models;

import java.io.Serializable;

/**
 * One progress step of an Order; isShow "1" means the step is reached.
 */
public class LogList implements Serializable {

	/**
	 * Compared as a string. Any value other than "1", including null, leaves the step not reached.
	 */
	private String isShow;

	private String logName;

	private String logTime;

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getLogName() {
		return logName;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
}
