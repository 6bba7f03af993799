// Stand-in for the umeng social listener holder (com.umeng.socialize.controller.listener.SocializeListeners).
package com.umeng.socialize.controller.listener;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** Result of a post: code 200 = sent, other codes = failure (10086 no SMS app). */
	public interface SnsPostListener {
		/**
		 * The stub lacks onStart(), which umeng's SnsPostListener also declares and calls before a
		 * post begins.
		 */
		void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity);
	}

	public interface UMAuthListener {
		/** Authorized. */
		void onComplete(Bundle values, SHARE_MEDIA platform);

		/** Failed. */
		void onError(com.umeng.socialize.exception.SocializeException error, SHARE_MEDIA platform);

		/** Cancelled. */
		void onCancel(SHARE_MEDIA platform);
	}

	public interface OnSnsPlatformClickListener {
		void onClick(Context context, SocializeEntity entity, SnsPostListener listener);
	}
}
