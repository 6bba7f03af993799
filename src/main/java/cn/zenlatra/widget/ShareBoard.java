/*
 * Builds a dialog whose items are the platforms configured on the ShareManager controller. When
 * the user picks one, it posts that controller's current content to that platform. Only a result
 * other than CODE_SENT is reported, with a toast; a success shows nothing.
 */
package cn.zenlatra.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.zenlatra.community.R;

import com.social.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

/**
 * Share board: lists the platforms set on the share controller and posts the content the activity
 * set there to the platform the user picks.
 */
public class ShareBoard {
	private final Activity activity;
	/**
	 * The controller comes from the ShareManager singleton, so whatever content was set on it
	 * before show is what gets posted.
	 */
	private final UMSocialService controller = ShareManager.getInstance().getController();

	public ShareBoard(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		// The click handler keeps this list because the item position which indexes it directly,
		// so labels must stay in the same order.
		final List<SHARE_MEDIA> platforms = controller.getConfig().getPlatforms();
		String[] labels = new String[platforms.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = label(platforms.get(i));
		new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				controller.postShare(activity, platforms.get(which), new SocializeListeners.SnsPostListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int code, SocializeEntity entity) {
						if (code != UMSocialService.CODE_SENT)
							ToastUtils.showToast(activity, "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}).setNegativeButton(R.string.dialog_cancel, null).show();
	}

	private static String label(SHARE_MEDIA platform) {
		switch (platform) {
		case QQ:
			return "QQ";
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "朋友圈";
		case SMS:
			return "短信";
		default:
			// A platform with no label here is shown by its enum constant name.
			return platform.name();
		}
	}
}
