/*
 * Shows one visitor pass handed over in the intent and lets the user share it. The pass's validity
 * time, visit nature and visitor count go into an HTML info line, and the pass code is shown as
 * text and as a QR image built on a worker thread. Share content for QQ, WeChat and SMS points at
 * a URL that carries the pass code. onCreate calls initViews, then loadPassport, then initShare,
 * because loadPassport writes into the views and shareToPlatforms reads the passport and QR path
 * that loadPassport sets. Both the back key and the top-left button leave through backToList.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Passport;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.QrCodeUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.utils.UrlUtils;
import cn.zenlatra.widget.ShareBoard;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class PassportInfoActivity extends BaseActivity implements View.OnClickListener {

	private int screenWidth;
	private Passport passport;
	/**
	 * Read from the "Passport_New" extra. When true, leaving this screen starts
	 * PassportListActivity with the same flag, and its onNewIntent then reloads the list from page
	 * one.
	 */
	private boolean isNewPassport;
	private Bitmap qrBitmap;
	/**
	 * Set in createQrCode before the worker thread starts, so shareToPlatforms can attach this
	 * path even before the file has been written.
	 */
	private String qrFilePath;
	private TextView infoView, codeView;
	private ImageView qrView;
	private Button shareButton;
	private UMSocialService shareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passportinfo);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.passport);
		// Must run before loadPassport, which writes into these views and may hide shareButton.
		initViews();
		loadPassport();
		initShare();
	}

	/**
	 * 获取通行证信息
	 */
	private void loadPassport() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			passport = (Passport) bundle.getSerializable("Passport");
			isNewPassport = bundle.getBoolean("Passport_New", false);
		}
		// Without a passport, the info, code and QR views keep their layout content.
		if (passport != null) {
			screenWidth = ScreenUtils.getScreenWidth(this);
			String info = String.format(getResources().getString(R.string.passport_info),
					DateUtils.formatTimestamp(passport.getValidity_period(), "yyyy/MM/dd HH:mm"),
					passport.getVisiting_nature(), passport.getVisiting_numbers());
			codeView.setText(passport.getPass_code());
			createQrCode(passport.getPass_code());
			long period = passport.getValidity_period();
			Date currentDate = Calendar.getInstance().getTime();
			// The pass counts as effective only when its status is the string "0" and the current
			// epoch milliseconds are below validity_period, so both are compared in milliseconds.
			// For example, a period of 1700000000000 with now at 1699999000000 is effective, and
			// any status other than "0" is invalid whatever the time.
			if (passport.getPass_status() != null && passport.getPass_status().equals("0")
					&& currentDate.getTime() < period) {
				info += String.format(getResources().getString(R.string.passport_status_effective), "");
			} else {
				info += String.format(getResources().getString(R.string.passport_status_invalid), "");
				// Passes that are expired or not in status "0" cannot be shared.
				shareButton.setVisibility(View.GONE);
			}
			// The status strings are appended to the template text, so the whole line is rendered
			// as HTML.
			infoView.setText(Html.fromHtml(info));
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		infoView = (TextView) findViewById(R.id.tv_visiting_info);
		codeView = (TextView) findViewById(R.id.tv_visiting_code);
		qrView = (ImageView) findViewById(R.id.iv_visiting_code);
		shareButton = (Button) findViewById(R.id.btn_share_pass);
		shareButton.setOnClickListener(this);

	}

	/**
	 * 获取二维码
	 */
	private void createQrCode(final String passCode) {
		// The file name comes from the pass code, so the same code always maps to the same path
		// under the app files directory.
		qrFilePath = AppConfig.getFilesPath(this) + File.separator + "" + passCode + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The 600x600 image is written on this worker thread. It is decoded and shown only
				// on success, and through runOnUiThread because views may be touched only on the
				// main thread. If it fails, qrView keeps its layout image.
				boolean success = QrCodeUtils.saveQrCode(passCode.trim(), 600, 600, null, qrFilePath);
				if (success)
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							qrView.setImageBitmap(BitmapFactory.decodeFile(qrFilePath));
						}
					});
			}
		}).start();
	}

	/**
	 * 返回列表
	 */
	private void backToList() {
		// The list is reopened only for a newly created pass. Otherwise this screen just finishes
		// and returns to whatever started it.
		if (isNewPassport) {
			Intent intent = new Intent(this, PassportListActivity.class);
			intent.putExtra("Passport_New", isNewPassport);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backToList();
			isHandled = true;
			break;
		}
		// Only the back key is consumed; every other key goes to the default handling.
		return isHandled ? isHandled : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			backToList();
			break;
		case R.id.btn_share_pass:
			showShareBoard();
			break;
		}
	}

	/**
	 * 初始化分享框
	 */
	private void initShare() {
		// Sets up the share controller and registers the WeChat and QQ platforms, limits the board
		// to QQ, WeChat and SMS, and then fills in the content for each of them.
		shareService = com.social.share.ShareManager.getInstance().getController();
		// 配置需要分享的相关平台
		com.social.share.ShareManager.configPlatforms();
		// 微信 appid appsecret
		String appId = "";
		String appSecret = "";
		com.social.share.ShareManager.addWeixinPlatform(PassportInfoActivity.this, appId, appSecret);
		// qq qzone appid appkey
		String appId1 = "";
		String appKey = "";
		com.social.share.ShareManager.addQQPlatform(PassportInfoActivity.this, appId1, appKey);

		shareService.getConfig().setPlatforms(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SMS);
		shareToPlatforms();
	}

	/**
	 * 显示分享框
	 */
	private void showShareBoard() {
		ShareBoard shareBoard = new ShareBoard(this);
		shareBoard.show();
	}

	/**
	 * 分享到各个平台
	 */
	private void shareToPlatforms() {
		
		String shareTitle="";
		// The share text starts with the pass code, followed by the instruction shown to the gate
		// guard.
		String shareContent=""+passport.getPass_code()+" ，出示二维码或通行码给小区门卫可放行。";
		UMImage localImage = new UMImage(PassportInfoActivity.this, qrFilePath);
		// The JSON object holds "method" and "pass_code". It is serialized, URL-encoded and
		// appended to the share base URL, so the target page receives the pass code inside one
		// encoded parameter.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("method", "districtPass"); // String
		jsonObject.put("pass_code", passport.getPass_code()); // String
		String params = jsonObject.toJSONString();
		final String targetUrl = ApiClient.getShareUrl() + UrlUtils.encode(params);
		LogUtils.i("" + targetUrl);

		// 设置qq分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage((UMediaObject) localImage);
		qqShareContent.setTargetUrl(targetUrl);
		// Each content type is registered separately on the same controller, so QQ, WeChat and SMS
		// each get their own title, image and link.
		shareService.setShareMedia(qqShareContent);

		// 设置微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareImage((UMediaObject) localImage);
		shareService.setShareMedia(weixinContent);
		SmsShareContent sms = new SmsShareContent();
		// The SMS content sets no separate link or image, so the target URL is appended to the
		// message text.
		sms.setShareContent(shareContent + "" + targetUrl);
		shareService.setShareMedia(sms);

	}

}
