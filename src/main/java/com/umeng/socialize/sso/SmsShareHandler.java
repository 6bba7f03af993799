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

import com.umeng.socialize.bean.j;
import com.umeng.socialize.bean.m;
import com.umeng.socialize.bean.n;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.h;

/**
 * Share handler for the "sms" platform. It needs no authorization, so the auth, result and post
 * overrides do nothing.
 */
public final class SmsShareHandler extends f {
	n entity;

	@Override
	protected com.umeng.socialize.bean.a_2 d() {
		G = new com.umeng.socialize.bean.a_2("sms", "", -1);
		G.b = "短信";
		// The click listener stores the application context and the entity before posting, because
		// prepareShare and sendSmsIntent read both fields.
		G.k = new SocializeListeners.OnSnsPlatformClickListener() {

			@Override
			public void a(Context context, n entity,
					SocializeListeners.SnsPostListener snsPostListener) {

				D = context
						.getApplicationContext();
				SmsShareHandler.this.entity = entity;
				postToSms(context, G, entity, snsPostListener);
			}

		};
		return G;
	}

	@Override
	protected void a(com.umeng.socialize.bean.a_2 customPlatform, n entity,
			SocializeListeners.SnsPostListener snsPostListener) {
	}

	@Override
	public void a(Activity activity, SocializeListeners.UMAuthListener authListener) {
	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
		
	}

	protected void postToSms(Context activity,
			com.umeng.socialize.bean.a_2 customPlatform, n entity,
			SocializeListeners.SnsPostListener snsPostListener) {
		C.b(snsPostListener);
		Object[] simInfo = h.b(D);
		boolean isCheckSIM = m.b().s();
		// When the SIM check is enabled and element 0 reports no SIM, only a toast is shown and no
		// intent is sent. Element 1, when present, replaces the default message.
		if (simInfo != null && !Boolean.parseBoolean(simInfo[0].toString())
				&& isCheckSIM) {
			String strInfo = "抱歉,您的手机没有SIM卡~";
			if (simInfo.length >= 2 && simInfo[1] != null) {
				strInfo = new String(simInfo[1].toString());
			}

			Toast.makeText(D, strInfo, Toast.LENGTH_SHORT).show();
		} else {
			prepareShare(activity, D, snsPostListener);

		}
	}

	private void prepareShare(Context activity, Context context,
			SocializeListeners.SnsPostListener snsPostListener) {
		h.a(context, h.b_3);
		UMediaObject mMediaObject = null;
		UMImage sharedImage = null;
		String tmpShareContent = "";
		// In SHAKE mode the text starts from entity.p().a. Otherwise entity.d() is used only when
		// the SMS media is not SmsShareContent.
		if (entity.j() == j.SHAKE) {
			tmpShareContent = entity.p().a;
			mMediaObject = entity.a(com.umeng.socialize.bean.h.SMS);
			if (mMediaObject instanceof SmsShareContent) {
				sharedImage = ((SmsShareContent) mMediaObject).l();
				tmpShareContent = ((SmsShareContent) mMediaObject).k();
			} else if (mMediaObject instanceof UMImage) {
				sharedImage = (UMImage) mMediaObject;
			}
		} else {
			mMediaObject = entity.a(com.umeng.socialize.bean.h.SMS);
			if (mMediaObject instanceof SmsShareContent) {
				tmpShareContent = ((SmsShareContent) mMediaObject).k();
				sharedImage = ((SmsShareContent) mMediaObject).l();
			} else {
				tmpShareContent = entity.d();
				if (mMediaObject instanceof UMImage) {
					sharedImage = (UMImage) mMediaObject;
				}
			}
		}

		// The message is sent at once, using the local path k(), when there is no image, b() is
		// false, or the URL a() is empty. Otherwise the URL is cached first.
		if (sharedImage == null || !sharedImage.b()
				|| TextUtils.isEmpty(sharedImage.a())) {
			String imagePath = "";
			if (sharedImage != null) {
				imagePath = sharedImage.k();
			}
			this.sendSmsIntent(context, imagePath, tmpShareContent,
					snsPostListener);
		} else {
			final String tmpContent = tmpShareContent;
			final String url = sharedImage.a();
			// Background task: it shows a progress dialog, caches the image, then sends using the
			// cached path from a_2.c(url).
			new com.umeng.socialize.common.e() {
				ProgressDialog progressDialog = com.umeng.socialize.utils.d.a(context,
						null, "加载图片中,请稍候...", true);

				@Override
				protected void a(Object result) {
					this.onImageLoaded((String) result);

				}

				@Override
				protected Object b() {
					return this.loadImage();
				}

				@Override
				protected void a() {
					super.a();
					h.b(progressDialog);
				}

				protected void onImageLoaded(String res) {
					super.a(res);
					h.a(progressDialog);
					sendSmsIntent(context, com.umeng.socialize.utils.a_2.c(url),
							tmpContent,
							snsPostListener);
				}

				protected String loadImage() {
					// 缓存图片到本地
					com.umeng.socialize.utils.a_2.b(url);
					try {
						Thread.sleep(3000);
					} catch (Exception e) {

					}
					return null;
				}
			}.c();
		}
	}

	@SuppressLint("NewApi")
	private void sendSmsIntent(Context context, String imagePath,
			String tmpShareContent, SocializeListeners.SnsPostListener snsPostListener) {
		// Resets the entity mode to NORMAL before every send, whichever branch chose the content.
		entity.a(j.NORMAL);
		Intent smsIntent;
		// There are three routes. The stock MMS app is used when installed. On KitKat and later,
		// ACTION_SEND goes to the default SMS package when one exists. Older devices use an smsto:
		// intent.
		boolean hasMMS = com.umeng.socialize.utils.b.a("com.android.mms", context);
		Uri mIamgeUri = h.a(context, imagePath);
		if (hasMMS) {
			if (mIamgeUri != null) {
				smsIntent = new Intent(Intent.ACTION_SEND);
				// 图文分享
				if (hasMMS) {
					try {
						// The explicit component is set only if Class.forName finds the class;
						// otherwise the intent stays implicit.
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
				// Attached image URIs are added to h.b_3, the list passed to h.a at the start of
				// prepareShare.
				h.b_3.add(mIamgeUri);
			} else { // 纯文本
				smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setType("vnd.android-dir/mms-sms");
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
				smsIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:"));
				if (mIamgeUri != null) {
					smsIntent.putExtra("android.intent.extra.STREAM",
							mIamgeUri);
					smsIntent.setType("image/*");
					h.b_3.add(mIamgeUri);
				}

			}
		}
		// "sms_body" carries the text on every route, alongside EXTRA_TEXT on the KitKat route.
		smsIntent.putExtra("sms_body", tmpShareContent);
		// NEW_TASK is needed because context here is the application context, not an Activity.
		smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {

			context.startActivity(smsIntent);
		} catch (ActivityNotFoundException e) {
			// With no SMS app, the listener gets code 10086. The toast appears only when there is
			// no listener and C.r() is true.
			if (snsPostListener != null) {
				snsPostListener.a(com.umeng.socialize.bean.h.SMS, 10086, entity);
			} else if (C.r()) {
				Toast.makeText(context, "抱歉,您的设备中没有短信程序...",
						Toast.LENGTH_SHORT).show();
			}
			e.printStackTrace();
		} finally {
			// Runs whether or not the activity started.
			C.b(SocializeListeners.SnsPostListener.class);// 处理之后都去掉保存的监听器的引用
			C.a(SocializeListeners.SnsPostListener.class, com.umeng.socialize.bean.h.SMS, 200, entity);
		}

		h.a(context, entity.c, tmpShareContent,
				entity.a(), "sms");
	}

	@Override
	protected void b(boolean result) {
		
	}

	@Override
	public boolean e() {
		return true;
	}

	@Override
	public boolean e_() {
		return false;
	}

	@Override
	public int f_() {
		return com.umeng.socialize.bean.h.SMS.c();
	}
}
