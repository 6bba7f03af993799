/*
 * Drives the settings area end to end: the settings rows, the terms page, the invite screen and
 * its share board, feedback with a picture, and the manual and silent version checks with the
 * update download that follows. Every test starts from a launched activity, taps views, pops the
 * intent that the tap queued, and relaunches that intent as the next screen, so the screens are
 * chained just as a user would walk them. Tests that repoint ApiClient.baseUrl, a static field
 * every test shares, restore it in a finally block so later tests reach the usual server again.
 */
package cn.zenlatra;

import static cn.zenlatra.NoticeJobsTest.launchMain;
import static cn.zenlatra.NoticeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import com.lidroid.xutils.http.HttpHandler;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlatra.activity.AboutsActivity;
import cn.zenlatra.activity.FeedbackActivity;
import cn.zenlatra.activity.InviteFriendActivity;
import cn.zenlatra.activity.MessageNotificationActivity;
import cn.zenlatra.activity.SettingActivity;
import cn.zenlatra.activity.WebViewActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.download.DownloadManager;
import cn.zenlatra.download.DownloadService;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.PreferencesUtils;

/** Settings, terms, invite, feedback, about and update: jobs G1–G6 of jobs.md §12. */
public class SettingsJobsTest extends AppTestBase {

	/**
	 * Taps the view, checks that the intent it queued targets the expected class and launches that
	 * intent. The returned screen therefore got the extras the tap put on it, not an empty intent.
	 */
	private static <T extends Activity> T follow(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		Intent started = nextStarted(from);
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return launch(expected, started);
	}

	/**
	 * Reaches settings the way a user does: main screen, the tab labelled 我的, then its settings
	 * row. The short advance gives the tab time to lay out before the row is looked up.
	 */
	private static SettingActivity openSettings() {
		MainActivity main = launchMain();
		tap(main.getWindow().getDecorView(), "我的");
		advance(100);
		return follow(main, R.id.tv_me_setting, SettingActivity.class);
	}

	/**
	 * Reads the message view of a dialog built from the app's own layout; the cast fails if the
	 * dialog has no such view.
	 */
	private static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void g1_g2_settingsRowsOpenTheirScreensAndTerms() throws Exception {
		// Each follow below starts from the same settings screen, so every row is checked on its
		// own, without going back between them.
		SettingActivity settings = openSettings();
		follow(settings, R.id.tv_setting_notification, MessageNotificationActivity.class);
		follow(settings, R.id.tv_setting_invite, InviteFriendActivity.class);
		follow(settings, R.id.tv_setting_feedback, FeedbackActivity.class);
		follow(settings, R.id.tv_setting_about, AboutsActivity.class);
		WebViewActivity terms = follow(settings, R.id.tv_setting_agreements, WebViewActivity.class);
		WebView web = terms.findViewById(R.id.wv_content);
		String page = shadowOf(web).getLastLoadedUrl();
		// The terms are a fixed notice, id 56, loaded from whatever ApiClient.baseUrl holds while
		// the test runs.
		assertEquals(ApiClient.baseUrl + "cli/NoticeServlet?notice_id=56", page);
		// a finished page keeps the title bar with its close button
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		// isShown needs the view and all its parents to be visible, so this also proves that no
		// parent hid the close button.
		assertTrue(web.isShown() && terms.findViewById(R.id.btn_webview_close).isShown());
		// Fetches the same URL over real HTTP, which proves the page exists on the server and
		// carries the terms heading, not only that the URL was built correctly.
		try (java.io.InputStream in = new java.net.URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("用户协议"));
		}
	}

	@Test
	public void g3_inviteShowsTheConfiguredTextAndSharesItsLink() {
		InviteFriendActivity invite = follow(openSettings(), R.id.tv_setting_invite, InviteFriendActivity.class);
		String text = "我在用智慧社区App，报修、缴费、访客通行都能在手机上办，快来一起用吧！";
		// The invite text is the configured string shown on screen in full.
		assertTrue(showsText(invite.getWindow().getDecorView(), text));
		// A fake installed package lets the board's second target pass its installed check. The
		// first target stays uninstalled for the failure case at the end.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(invite.getPackageManager()).installPackage(wechat);

		invite.findViewById(R.id.rightButton).performClick();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// The board offers three targets; item 1 is the one whose package was just installed.
		assertEquals(3, board.getListView().getCount());
		assertEquals("微信", board.getListView().getItemAtPosition(1));
		shadowOf(board).clickOnItem(1);
		Intent share = nextStarted(invite);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		// The shared text ends with the invite share link built on the server address.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("cli/Share?params=invite"));

		invite.findViewById(R.id.rightButton).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);   // QQ is not installed
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void g4_feedbackWithPictureIsSent() throws Exception {
		// Feedback is sent for a logged-in user, so the login comes before the screen opens.
		loginAs("13900000000", "123456");
		FeedbackActivity feedback = follow(launch(SettingActivity.class, new Intent()), R.id.tv_setting_feedback,
				FeedbackActivity.class);
		feedback.findViewById(R.id.rightButton).performClick();
		// Sending with empty content is refused with a toast, and the screen stays open.
		assertEquals("请输入要反馈的意见！", ShadowToast.getTextOfLatestToast());

		ArrayList<String> picked = new ArrayList<>();
		picked.add(picture("shot.png"));
		// Picked pictures reach the screen as a broadcast carrying a list of file paths under
		// "list". The short advance lets the receiver run before the text is typed.
		feedback.sendBroadcast(new Intent("kmsg_imageSelectedAction").putStringArrayListExtra("list", picked));
		advance(10);
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加快递代收");
		feedback.findViewById(R.id.rightButton).performClick();
		// The screen closes itself only after the server accepts the feedback. Waiting for
		// isFinishing therefore waits for the reply, and the thanks toast is read after it.
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void g5_aboutShowsTheAppAndChecksByHand() {
		AboutsActivity about = launch(AboutsActivity.class, new Intent());
		// Package name and version name come from the app's own package info as installed under
		// the test.
		assertEquals("cn.zenlatra.community", ((TextView) about.findViewById(R.id.tv_about_packagename)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
		about.findViewById(R.id.btn_about_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		// The manual check shows the server's release notes in the app's own dialog.
		assertEquals("修复了一些问题", dialogText(ShadowDialog.getLatestDialog()));

		String base = ApiClient.baseUrl;
		// With nothing listening at the address the request fails, and the manual check reports
		// that with a toast instead of a dialog.
		ApiClient.baseUrl = "http://127.0.0.1:9/";   // nothing listens there
		try {
			about.findViewById(R.id.btn_about_update).performClick();
			waitFor(() -> "检查版本失败...".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			ApiClient.baseUrl = base;
		}
	}

	@Test
	public void g6_laterIsRememberedAndUpdateNowDownloads() {
		// The existing comment names the version the server offers here; the prompt's cancel
		// button is what marks it as postponed.
		launchMain();   // its silent check after the home configuration prompts for v1.0.6
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("立即升级", ((TextView) prompt.findViewById(R.id.confirm)).getText().toString());
		prompt.findViewById(R.id.cancel).performClick();   // 以后再说
		// Postponing stores the offered version under Version_Ignore.
		assertEquals("v1.0.6", PreferencesUtils.getString("Version_Ignore", ""));

		launchMain();
		awaitReplies();
		// No newer dialog than the first prompt exists after the second launch's replies, so its
		// silent check skipped the version stored under Version_Ignore.
		assertSame("a silent check skips the postponed version", prompt, ShadowDialog.getLatestDialog());

		AboutsActivity about = launch(AboutsActivity.class, new Intent());
		// A manual check from About still offers the postponed version, which shows the skip
		// applies only to silent checks.
		about.findViewById(R.id.btn_about_update).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // 立即升级

		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Download progress and result go to notification id 100; the test waits until its text
		// reports failure.
		waitFor(() -> {
			Notification n = shadowOf(nm).getNotification(100);
			return n != null && "下载失败，请稍后再试".equals(n.extras.getString(Notification.EXTRA_TEXT));
		});
		DownloadManager downloads = DownloadService.getDownloadManager(app);
		// The latest entry in the download manager finished with SUCCESS, so the failure notice
		// comes from the check of the file, not from the transfer.
		assertEquals("the download itself succeeded", HttpHandler.State.SUCCESS, downloads.getDownloadInfo(downloads.getCount() - 1).getState());
		assertFalse("the file that is no APK of this app is deleted", new File(app.getExternalCacheDir(), "community.apk").exists());
		// Tapping the failure notice opens the main screen.
		assertEquals(MainActivity.class.getName(),
				shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void g6_anUnsatisfiableRangeOverAFileThatIsNoApkFails() throws Exception {
		// a server that offers v1.0.6 and answers its download with 416, over the file an earlier download left
		com.sun.net.httpserver.HttpServer site = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
		byte[] check = ("{\"status\":\"0\",\"message\":\"发现新版本\",\"data\":{\"version\":\"v1.0.6\",\"app_update_url\":\""
				+ base + "file/community.apk\",\"app_content\":\"修复了一些问题\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
		// Only paths ending in checkVersion get the JSON offer. Every other request, the APK
		// download included, gets 416 with no body, since -1 tells sendResponseHeaders that no
		// body follows.
		site.createContext("/", exchange -> {
			boolean isCheck = exchange.getRequestURI().getPath().endsWith("checkVersion");
			exchange.sendResponseHeaders(isCheck ? 200 : 416, isCheck ? check.length : -1);
			if (isCheck) {
				exchange.getResponseBody().write(check);
			}
			exchange.close();
		});
		site.start();
		Application app = RuntimeEnvironment.getApplication();
		// A leftover file that is not an APK sits at the download target before the test starts.
		File left = new File(app.getExternalCacheDir(), "community.apk");
		java.nio.file.Files.write(left.toPath(), "no APK".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		String was = ApiClient.baseUrl;
		// Points the app at the local server. The finally block below restores the old address and
		// stops the server, even when an assertion fails.
		ApiClient.baseUrl = base;
		try {
			AboutsActivity about = launch(AboutsActivity.class, new Intent());
			about.findViewById(R.id.btn_about_update).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // 立即升级

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// A 416 answer over the leftover file ends in the same failure notice on id 100 as a
			// finished download of a wrong file.
			waitFor(() -> {
				Notification n = shadowOf(nm).getNotification(100);
				return n != null && "下载失败，请稍后再试".equals(n.extras.getString(Notification.EXTRA_TEXT));
			});
			assertFalse("the file that is no APK of this app is deleted", left.exists());
		} finally {
			ApiClient.baseUrl = was;
			site.stop(0);
		}
	}
}
