/*
 * Shows the app's About screen: a fixed logo, the package name and version name read through
 * NetworkUtils, a back button that closes the screen, and a button that hands an update check to
 * the AppUpdater singleton. onCreate binds the views in initViews before loadAppInfo fills them,
 * and onClick routes both buttons by view id.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.update.AppUpdater;

/**
 * App关于页面
 *
 */
public class AboutsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iconView;
	private TextView packageNameView;
	private TextView versionView;
	private TextView updateButton;

	private String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_abouts);

		// The title bar colour comes from a configuration string; Color.parseColor throws
		// IllegalArgumentException if that string is not a colour such as "#RRGGBB".
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.about);

		// initViews must run first, because loadAppInfo writes into the view fields it assigns.
		initViews();
		loadAppInfo();
	}

	private void initViews() {
		iconView = (ImageView) findViewById(R.id.iv_about_icon);
		packageNameView = (TextView) findViewById(R.id.tv_about_packagename);
		versionView = (TextView) findViewById(R.id.tv_about_version);
		updateButton = (TextView) findViewById(R.id.btn_about_update);
		updateButton.setOnClickListener(this);
	}

	private void loadAppInfo() {
		iconView.setImageResource(R.drawable.ic_setting_logo);
		packageNameView.setText(NetworkUtils.getPackageName(this));
		versionName = NetworkUtils.getVersionName(this);
		versionView.setText(versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_about_update:
				// The check runs with this Activity as its context; what the true argument changes
				// is decided inside AppUpdater.
				AppUpdater.getInstance().checkUpdate(this, true);
				break;
			case R.id.leftButton:
				finish();
				break;
		}
	}
}
