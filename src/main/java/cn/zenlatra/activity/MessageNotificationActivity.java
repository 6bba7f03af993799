/*
 * Sets up a notification-settings screen with four switch images, registering this activity as the
 * click listener for each of them and for the back button. In onClick, a tap on the back button
 * closes the screen.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;

public class MessageNotificationActivity extends BaseActivity implements OnClickListener {

	private ImageView systemPushSwitch;
	private ImageView propertyNoticeSwitch;
	private ImageView communityNoticeSwitch;
	private ImageView serviceNoticeSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagenotification);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.setting);
		
		initViews();
	}

	private void initViews() {
		// The four switches are looked up once here and share the single onClick handler below.
		systemPushSwitch = (ImageView) findViewById(R.id.iv_system_push);
		propertyNoticeSwitch = (ImageView) findViewById(R.id.iv_property_notice);
		communityNoticeSwitch = (ImageView) findViewById(R.id.iv_community_notice);
		serviceNoticeSwitch = (ImageView) findViewById(R.id.iv_service_notice);
		
		systemPushSwitch.setOnClickListener(this);
		propertyNoticeSwitch.setOnClickListener(this);
		communityNoticeSwitch.setOnClickListener(this);
		serviceNoticeSwitch.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

}
