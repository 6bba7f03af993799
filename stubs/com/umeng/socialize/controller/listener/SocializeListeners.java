// Stand-in for the umeng social listener holder (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;

public class SocializeListeners {

	/** Result of a post: code 200 = sent, other codes = failure (10086 no SMS app). */
	public interface SnsPostListener {
		void a(h platform, int code, n entity);
	}

	public interface UMAuthListener {
		/** Authorized. */
		void a(Bundle values, h platform);

		/** Failed. */
		void a(com.umeng.socialize.a.a_2 error, h platform);

		/** Cancelled. */
		void a(h platform);
	}

	public interface OnSnsPlatformClickListener {
		void a(Context context, n entity, SnsPostListener listener);
	}
}
