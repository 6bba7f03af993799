/*
 * Shares an entity's text and optional image through the device's messaging app, with no account
 * login, so the authorization methods do nothing. The platform built by createNewPlatform has a
 * click listener that stores the application context and the entity, then calls postToSms.
 * postToSms either shows a no-SIM toast or calls prepareShare, which picks the text and image and,
 * for a URL image, caches it in a background task before calling sendSmsIntent. sendSmsIntent
 * picks an intent form, starts it, clears the stored post listeners and sends a share report. The
 * entity field is set only by the click listener, so that path must run before prepareShare or
 * sendSmsIntent.
 */
package com.umeng.socialize.sso;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.SocializeUtils;

public final class SmsShareHandler extends UMSsoHandler {
	/**
	 * Assigned in the click listener and read by prepareShare and sendSmsIntent; while it is still
	 * null those methods throw NullPointerException.
	 */
	SocializeEntity entity;

	@Override
	protected com.umeng.socialize.bean.CustomPlatform createNewPlatform() {
		mCustomPlatform = new com.umeng.socialize.bean.CustomPlatform("sms", "", -1);
		mCustomPlatform.showWord = "短信";
		// Clicks go straight to postToSms through this listener, so the empty handleOnClick below
		// takes no part in sharing.
		mCustomPlatform.clickListener = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void onClick(Context context, SocializeEntity entity,
					SocializeListeners.SnsPostListener snsPostListener) {

				// Every later step receives this application context, not the activity passed to
				// onClick.
				mContext = context
						.getApplicationContext();
				SmsShareHandler.this.entity = entity;
				postToSms(context, mCustomPlatform, entity, snsPostListener);
			}

		};
		return mCustomPlatform;
	}

	@Override
	protected void handleOnClick(com.umeng.socialize.bean.CustomPlatform customPlatform, SocializeEntity entity,
			SocializeListeners.SnsPostListener snsPostListener) {
	}

	@Override
	public void authorize(Activity activity, SocializeListeners.UMAuthListener authListener) {
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		
	}

	protected void postToSms(Context activity,
			com.umeng.socialize.bean.CustomPlatform customPlatform, SocializeEntity entity,
			SocializeListeners.SnsPostListener snsPostListener) {
		// Registered so that the completion call fired in sendSmsIntent's finally block reaches
		// this listener.
		mSocializeConfig.registerListener(snsPostListener);
		Object[] simInfo = SocializeUtils.getSimInfo(mContext);
		boolean isCheckSIM = SocializeConfig.getSocializeConfig().isCheckSimCard();
		// simInfo[0] is parsed as a boolean and simInfo[1] holds an optional message. With the
		// check enabled, {"false", null} shows the default toast and {"true"} goes on to
		// prepareShare. A null simInfo always goes to prepareShare.
		if (simInfo != null && !Boolean.parseBoolean(simInfo[0].toString())
				&& isCheckSIM) {
			String strInfo = "抱歉,您的手机没有SIM卡~";
			if (simInfo.length >= 2 && simInfo[1] != null) {
				strInfo = new String(simInfo[1].toString());
			}

			Toast.makeText(mContext, strInfo, Toast.LENGTH_SHORT).show();
		} else {
			prepareShare(activity, mContext, snsPostListener);

		}
	}

	private void prepareShare(Context activity, Context context,
			SocializeListeners.SnsPostListener snsPostListener) {
		// Clears the URIs attached by the previous share before sendSmsIntent adds new ones.
		SocializeUtils.clearAttachedImages(context, SocializeUtils.attachedImageUris);
		UMediaObject mMediaObject = null;
		UMImage sharedImage = null;
		String tmpShareContent = "";
		// In SHAKE mode the text starts from entity.getShakeMsg().text. Otherwise entity.getShareContent() is used only when
		// the SMS media is not SmsShareContent.
		if (entity.getShareType() == ShareType.SHAKE) {
			tmpShareContent = entity.getShakeMsg().text;
			// In shake mode an SmsShareContent replaces both the shake text and the image, while a
			// plain UMImage only adds an image to the shake text.
			mMediaObject = entity.getMedia(com.umeng.socialize.bean.SHARE_MEDIA.SMS);
			if (mMediaObject instanceof SmsShareContent) {
				sharedImage = ((SmsShareContent) mMediaObject).getShareImage();
				tmpShareContent = ((SmsShareContent) mMediaObject).getShareContent();
			} else if (mMediaObject instanceof UMImage) {
				sharedImage = (UMImage) mMediaObject;
			}
		} else {
			mMediaObject = entity.getMedia(com.umeng.socialize.bean.SHARE_MEDIA.SMS);
			if (mMediaObject instanceof SmsShareContent) {
				tmpShareContent = ((SmsShareContent) mMediaObject).getShareContent();
				sharedImage = ((SmsShareContent) mMediaObject).getShareImage();
			} else {
				tmpShareContent = entity.getShareContent();
				if (mMediaObject instanceof UMImage) {
					sharedImage = (UMImage) mMediaObject;
				}
			}
		}

		// The message is sent at once, using the local path getImageCachePath(), when there is no image, isUrlMedia() is
		// false, or the URL toUrl() is empty. Otherwise the URL is cached first.
		if (sharedImage == null || !sharedImage.isUrlMedia()
				|| TextUtils.isEmpty(sharedImage.toUrl())) {
			// With no image an empty path is passed, and sendSmsIntent branches on the URI that
			// getUriFromPath derives from it.
			String imagePath = "";
			if (sharedImage != null) {
				imagePath = sharedImage.getImageCachePath();
			}
			this.sendSmsIntent(context, imagePath, tmpShareContent,
					snsPostListener);
		} else {
			// Copied into finals so the anonymous task below can capture them.
			final String tmpContent = tmpShareContent;
			final String url = sharedImage.toUrl();
			// Background task: it shows a progress dialog, caches the image, then sends using the
			// cached path from BitmapUtils.getFileName(url).
			new com.umeng.socialize.common.UMAsyncTask() {
				// Built along with the task, shown in onPreExecute and closed in onImageLoaded.
				ProgressDialog progressDialog = com.umeng.socialize.utils.DialogUtils.createProgressDialog(context,
						null, "加载图片中,请稍候...", true);

				@Override
				protected void onPostExecute(Object result) {
					// Delegates to onImageLoaded, which calls super.onPostExecute itself.
					this.onImageLoaded((String) result);

				}

				@Override
				protected Object doInBackground() {
					return this.loadImage();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					SocializeUtils.safeShowDialog(progressDialog);
				}

				protected void onImageLoaded(String res) {
					super.onPostExecute(res);
					SocializeUtils.safeCloseDialog(progressDialog);
					// The path sent is computed again from the URL with BitmapUtils.getFileName,
					// not taken from the task's result.
					sendSmsIntent(context, com.umeng.socialize.utils.BitmapUtils.getFileName(url),
							tmpContent,
							snsPostListener);
				}

				// Runs on the background thread through doInBackground, so the image download
				// stays off the UI thread.
				protected String loadImage() {
					// 缓存图片到本地
					com.umeng.socialize.utils.BitmapUtils.loadImage(url);
					try {
						Thread.sleep(3000);
					} catch (Exception e) {

					}
					return null;
				}
			}.execute();
		}
	}

	@SuppressLint("NewApi")
	private void sendSmsIntent(Context context, String imagePath,
			String tmpShareContent, SocializeListeners.SnsPostListener snsPostListener) {
		// Resetting to NORMAL means a later prepareShare on the same entity takes the non-shake
		// branch.
		entity.setShareType(ShareType.NORMAL);
		Intent smsIntent;
		// If com.android.mms is installed, an image goes out as ACTION_SEND aimed at its compose
		// screen and plain text as ACTION_VIEW. Otherwise KitKat and later use ACTION_SEND and
		// earlier versions use ACTION_SENDTO with an smsto: URI.
		boolean hasMMS = com.umeng.socialize.utils.DeviceConfig.isAppInstalled("com.android.mms", context);
		Uri mIamgeUri = SocializeUtils.getUriFromPath(context, imagePath);
		if (hasMMS) {
			if (mIamgeUri != null) {
				smsIntent = new Intent(Intent.ACTION_SEND);
				// 图文分享
				if (hasMMS) {
					try {
						// If the class lookup throws, no component is set and the intent stays
						// implicit for the system to resolve.
						Class<?> mmsClass = Class
								.forName("com.android.mms.ui.ComposeMessageActivity");
						if (mmsClass != null) {
							smsIntent.setClassName("com.android.mms",
									"com.android.mms.ui.ComposeMessageActivity");
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				smsIntent.putExtra("android.intent.extra.STREAM", mIamgeUri);
				smsIntent.setType("image/*");
				// Attached image URIs are added to SocializeUtils.attachedImageUris, the list cleared by clearAttachedImages at the start of
				// prepareShare.
				SocializeUtils.attachedImageUris.add(mIamgeUri);
			} else { // 纯文本
				smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// getDefaultSmsPackage can return null; the check below then leaves the intent
				// unaddressed.
				String defaultSmsPackageName = Telephony.Sms
						.getDefaultSmsPackage(context);
				smsIntent = new Intent(Intent.ACTION_SEND);
				if (mIamgeUri == null) {
					smsIntent.setType("text/plain");
					smsIntent.putExtra(Intent.EXTRA_TEXT, tmpShareContent);

				} else {
					smsIntent.setType("image/*");
					smsIntent.putExtra("android.intent.extra.STREAM",
							mIamgeUri);
					smsIntent.putExtra(Intent.EXTRA_TEXT, tmpShareContent);
				}
				if (defaultSmsPackageName != null) {
					smsIntent.setPackage(defaultSmsPackageName);
				}
			} else {
				// On this path text travels only in the sms_body extra added below, because
				// EXTRA_TEXT is not set.
				smsIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:"));
				if (mIamgeUri != null) {
					smsIntent.putExtra("android.intent.extra.STREAM",
							mIamgeUri);
					smsIntent.setType("image/*");
					SocializeUtils.attachedImageUris.add(mIamgeUri);
				}

			}
		}
		// Added on every branch; on the KitKat path the text also goes in EXTRA_TEXT.
		smsIntent.putExtra("sms_body", tmpShareContent);
		// The context here is the application context, and starting an activity from a
		// non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {

			context.startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			// With no SMS app, the listener gets code 10086. The toast appears only when there is
			// no listener and mSocializeConfig.isShowToast() is true.
			if (snsPostListener != null) {
				snsPostListener.onComplete(com.umeng.socialize.bean.SHARE_MEDIA.SMS, 10086, entity);
			} else if (mSocializeConfig.isShowToast()) {
				Toast.makeText(context, "抱歉,您的设备中没有短信程序...",
						Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		} finally {
			// Runs whether startActivity succeeded or threw ActivityNotFoundException, clearing
			// the stored post listeners and firing completion with code 200 for SMS.
			mSocializeConfig.unregisterListener(SocializeListeners.SnsPostListener.class);// 处理之后都去掉保存的监听器的引用
			mSocializeConfig.fireAllListenersOnComplete(SocializeListeners.SnsPostListener.class, com.umeng.socialize.bean.SHARE_MEDIA.SMS, 200, entity);
		}

		// Also reached after ActivityNotFoundException, because that exception is caught above;
		// any other exception skips the report.
		SocializeUtils.sendShareReport(context, entity.descriptor, tmpShareContent,
				entity.getMedia(), "sms");
	}

	@Override
	protected void b(boolean result) {
		
	}

	@Override
	public boolean isClientInstalled() {
		// Always true; a missing messaging app shows up instead as ActivityNotFoundException in
		// sendSmsIntent.
		return true;
	}

	@Override
	public boolean e_() {
		return false;
	}

	@Override
	public int getRequestCode() {
		// The request code comes from SHARE_MEDIA.SMS rather than from a literal.
		return com.umeng.socialize.bean.SHARE_MEDIA.SMS.getReqCode();
	}
}
