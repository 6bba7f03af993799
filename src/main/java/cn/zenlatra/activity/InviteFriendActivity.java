/*
 * Shows an invitation text taken from the app's configuration and lets the user share it to QQ,
 * WeChat and WeChat Moments. onCreate picks the text and the target URL out of AppConfig's root
 * data. setupShare then registers the platforms, and configureShareContent builds one content
 * object per platform, each pointing at that URL. Tapping the right button opens a ShareBoard.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.ShareBoard;

import com.social.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView shareContentView;
	private List<Value> shareList;
	private UMSocialService shareController;
	/**
	 * Keeps its initial value unless a share entry is found. It must be set before setupShare
	 * runs, because each content object copies it.
	 */
	private String shareUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriend);
		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView backButton = (TextView) findViewById(R.id.leftButton);
		TextView shareButton = (TextView) findViewById(R.id.rightButton);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setBackgroundResource(android.R.color.transparent);
		shareButton.setText(R.string.share);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		titleView.setText(getString(R.string.invite_friends));

		shareContentView = (TextView) findViewById(R.id.tv_share_content);
		Root mRoot = AppConfig.getRoot();
		if (mRoot != null && mRoot.getData() != null) {
			List<Data> mList = mRoot.getData();
			// Takes the value list of the first Data entry whose name matches the comparison and
			// stops scanning, so later entries are ignored.
			for (Data mData : mList) {
				if (mData.getName().equals("")) {
					shareList = mData.getValue();
					break;
				}
			}
		}

		// Only the first value is used: its name becomes the displayed text and its URL the share
		// target.
		if (shareList != null && shareList.size() > 0) {
			final String content = shareList.get(0).getName();
			shareUrl = shareList.get(0).getUrl();
			shareContentView.setText(content);
		}

		setupShare();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			showShareBoard();
			break;
		}
	}

	/**
	 * 
	 * @功能描述 设置分享
	 */
	private void setupShare() {
		// Platforms are added before the controller's platform list is set. Content is configured
		// last, once the controller and platforms exist.
		shareController = ShareManager.getInstance().getController();

		ShareManager.addQQPlatform(InviteFriendActivity.this, "",
				"");
		ShareManager.addWeixinPlatform(InviteFriendActivity.this,
				"", "");
		shareController
				.getConfig()
				.setPlatforms(SHARE_MEDIA.QQ,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);

		configureShareContent();
	}

	/**
	 * 
	 * @功能描述 配置分享内容
	 */
	private void configureShareContent() {
		String shareContent = "";
		String shareTitle = "";

		// All three contents share the launcher icon as image and the same title, text and
		// shareUrl. Each setShareMedia call registers a separate content object for its platform
		// type.
		UMImage urlImage = new UMImage(this, R.drawable.ic_launcher);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage((UMediaObject) urlImage);
		qqShareContent.setTargetUrl(shareUrl);
		shareController.setShareMedia(qqShareContent);

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage((UMediaObject) urlImage);
		shareController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareImage((UMediaObject) urlImage);
		circleMedia.setTargetUrl(shareUrl);
		shareController.setShareMedia(circleMedia);
	}

	/**
	 * 
	 * @功能描述 显示分享框
	 */
	private void showShareBoard() {
		// A new board is built on each tap.
		ShareBoard shareBoard = new ShareBoard(this);
		shareBoard.show();
	}
}
