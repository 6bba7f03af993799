// Stand-in for the Alipay payment task (com.alipay.sdk.app.PayTask): payment is not rebuilt, so pay(...) answers
// unpaid (resultStatus 6001, cancelled) unless a test has called setResultStatusForTest(...). Creating a PayTask
// sets up the security SDK once (SdkContext.init, which seeds its default white list).
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.apmobilesecuritysdk.core.SdkContext;

public class PayTask {
	private static volatile String testResultStatus;

	public PayTask(Activity activity) {
		SdkContext.init(activity);
	}

	/** For tests only: the resultStatus the next payments answer (e.g. "9000" = paid); null restores unpaid. */
	public static void setResultStatusForTest(String resultStatus) {
		testResultStatus = resultStatus;
	}

	/** Blocking; answers "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		// The real PayTask runs the Alipay payment; this stub never pays and answers a fixed
		// result.
		String status = testResultStatus;
		if (status == null) return "resultStatus={6001};memo={用户取消};result={}";
		return "resultStatus={" + status + "};memo={};result={" + ("9000".equals(status) ? orderInfo + "&success=\"true\"" : "") + "}";
	}
}
