// Stand-in for the umeng WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity): WeChat is
// not rebuilt, so there is no response to handle; the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
