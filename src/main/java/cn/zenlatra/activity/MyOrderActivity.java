/*
 * Sets up the order screen's title bar, registering this activity as the back button's click
 * listener, and looks up the service-order and store-order text views.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;

public class MyOrderActivity extends BaseActivity implements OnClickListener {

	private TextView serviceOrderText;
	private TextView storeOrderText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.my_order);
		
		serviceOrderText = (TextView) findViewById(R.id.tv_service_order);
		storeOrderText = (TextView) findViewById(R.id.tv_store_order);
	}

	@Override
	public void onClick(View view) {
		
	}

}
