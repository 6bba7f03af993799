/*
 * Shows the stored user's avatar, nickname and address, plus a QR code that encodes the user
 * number. The user is read from the local database once in onCreate, and the views must be looked
 * up before fillUserInfo runs. With no stored user, every view stays blank.
 */
package cn.zenlatra.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.QrCodeUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyQRCodeActivity extends BaseActivity implements OnClickListener {

	private UserInfo user;
	
	private CircleImageView avatarView;
	private TextView nameView;
	private TextView addressView;
	private ImageView qrCodeView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.my_qrcode);

		// This may be null when no user is stored; fillUserInfo checks for that.
		user = BaseApplication.getDbUserInfo();
		
		initViews();
		
		fillUserInfo();
	}
	
	private void initViews(){
		avatarView = (CircleImageView) findViewById(R.id.iv_my_icon);
		nameView = (TextView) findViewById(R.id.tv_my_name);
		addressView = (TextView) findViewById(R.id.tv_my_address);
		qrCodeView = (ImageView) findViewById(R.id.iv_my_code);
	}
	
	private void fillUserInfo(){
		if(user != null){
			// The default head drawable is passed in the display options for when the avatar image
			// is missing or fails to load.
			ImageLoader.getInstance().displayImage(user.getUser_icon(),
					avatarView, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
			
			nameView.setText(user.getUser_nickname());
			addressView.setText(user.getUser_address());
			
			// Only the user number goes into the code, converted to a string.
			showQrCode(String.valueOf(user.getUser_no()));
		}
	}
	
	private void showQrCode(String content){
		try {
			Bitmap qrBitmap = QrCodeUtils.encodeQrCode(content,
					ScreenUtils.getScreenWidth(this) / 2);
			qrCodeView.setImageBitmap(qrBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
