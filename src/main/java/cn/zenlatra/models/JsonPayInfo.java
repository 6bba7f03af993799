/*
 * Reply carrying the payment request as a single string under payInfo, not under data.
 */
package cn.zenlatra.models;

/**
 * JsonStatus envelope with the Alipay order string under key payInfo.
 */
public class JsonPayInfo extends JsonStatus {

	private String payInfo;

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}
