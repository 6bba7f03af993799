/*
 * Robolectric tests for notices, the push message flow and notification settings, run against the
 * backend ApiClient reaches. launchMain waits until the home page shows the notice tile text. tap
 * walks up from the visible view showing a text to its AdapterView row or its nearest clickable
 * ancestor, so tests click as a user would. userWithMessage registers a fresh account and files a
 * complaint. PushService is then started by hand and the looper advanced so it polls, after which
 * notifications, the per-user message database and the flag row are checked.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenlatra.activity.MessageActivity;
import cn.zenlatra.activity.MessageNotificationActivity;
import cn.zenlatra.activity.NoticeInfoActivity;
import cn.zenlatra.activity.NoticeListActivity;
import cn.zenlatra.activity.SettingActivity;
import cn.zenlatra.activity.WarningInfoActivity;
import cn.zenlatra.activity.WebViewActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Notice;
import cn.zenlatra.models.PushMessage;
import cn.zenlatra.receiver.NotificationReceiver;
import cn.zenlatra.service.PushService;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;

/** Notices, messages and push: jobs N1–N5 of jobs.md §8. */
public class NoticeJobsTest extends AppTestBase {

	/** MainActivity after the home tabs are built from the backend's configuration. */
	static MainActivity launchMain() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// Waiting for the notice tile text, not a tab count, means the page is built and shown.
		waitFor(() -> showsText(main.getWindow().getDecorView(), "社区公告"));
		return main;
	}

	/** Taps the view showing the text as a user does: its clickable ancestor or its list row. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view shows " + text, v);
		// Parents are checked in turn. A view whose parent is an AdapterView is a row and is
		// clicked through performItemClick with its position and id. Otherwise the first ancestor
		// with a click listener is clicked.
		for (; v != null; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
		}
	}

	private static View find(View root, String text) {
		// Only shown TextViews whose text contains the string match, and the first match
		// depth-first wins, so text on hidden tabs is never found.
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Registers a fresh account, logs in and files a fault report, which queues one push message. */
	private static int userWithMessage() {
		freshUser("abc123");
		// The trailing 1 is the kind that later shows as Warning_suggestion 1 on the report that
		// the message opens.
		call(cb -> ApiClient.getInstance().addComplaint("电梯故障", "三号楼电梯停了", "", 1, cb));
		return BaseApplication.getUserNo();
	}

	@Test
	public void n1_noticeListOpensNoticePage() {
		MainActivity main = launchMain();
		tap(main.getWindow().getDecorView(), "社区公告");
		Intent started = nextStarted(main);
		assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());
		NoticeListActivity list = launch(NoticeListActivity.class, started);
		waitFor(() -> showsText(list.getWindow().getDecorView(), "停水通知"));
		assertTrue(showsText(list.getWindow().getDecorView(), "本周六上午9:00-11:00小区停水检修"));
		tap(list.getWindow().getDecorView(), "停水通知");
		Intent page = nextStarted(list);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The list row opens the web screen at the notice servlet for notice 1.
		assertTrue(page.getStringExtra("Http_Url").endsWith("cli/NoticeServlet?notice_id=1"));
		WebViewActivity web = launch(WebViewActivity.class, page);
		assertEquals(page.getStringExtra("Http_Url"),
				shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void n2_pushServicePollsNotifiesStoresAndTapOpensTarget() throws Exception {
		int userNo = userWithMessage();
		// A second complaint, of kind 0, makes two messages of different kinds.
		call(cb -> ApiClient.getInstance().addComplaint("路灯不亮", "五号楼路灯坏了", "", 0, cb));
		MainActivity main = launchMain();
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// Services are not run from started intents in Robolectric, so the service is created and
		// started by hand.
		Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// After 14 s of looper time and all replies there is still no notification, and one more
		// second brings both, so the poll fires between 14 and 15 s after start.
		advance(14000);
		awaitReplies();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		advance(1000);
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		// Messages go to a database named after the user number, unread.
		List<PushMessage> stored = BaseApplication.getDbManager(userNo + ".db").findAll(Selector.from(PushMessage.class));
		assertEquals(2, stored.size());
		assertFalse(stored.get(0).isRead() || stored.get(1).isRead());
		Constant flags = BaseApplication.getDbManager().findFirst(Selector.from(Constant.class).where("user_no", "=", userNo));
		assertTrue(flags.isNewTips() && flags.isMenuNewTips());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.zenlatra.community.ACTION_NOTIFICATION".equals(i.getAction())));

		// each notification has its own title and text; its tap reaches NotificationReceiver and opens its own report
		String[][] shown = { { "报障已提交", "电梯故障", "1" }, { "建议已提交", "路灯不亮", "0" } };
		for (String[] expected : shown) {
			PushMessage message = stored.stream().filter(m -> m.getTitle().equals(expected[0])).findFirst().get();
			// Each notification's id is its message's identity id.
			Notification n = shadowOf(nm).getNotification(Integer.parseInt(message.getIdentityId()));
			assertEquals(expected[0], n.extras.getString(Notification.EXTRA_TITLE));
			assertEquals(expected[1], n.extras.getString(Notification.EXTRA_TEXT));
			assertEquals("来自示例社区的新消息", n.tickerText.toString());
			Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(NotificationReceiver.class.getName(), tapped.getComponent().getClassName());
			// The receiver gets the notification's saved intent, as a tap would deliver it.
			new NotificationReceiver().onReceive(app, tapped);
			Intent target = shadowOf(app).getNextStartedActivity();
			assertEquals(WarningInfoActivity.class.getName(), target.getComponent().getClassName());
			assertEquals(Integer.parseInt(message.getIdentityId()), target.getIntExtra("Key_WarningId", 0));
			assertEquals(Integer.parseInt(expected[2]), target.getIntExtra("Warning_suggestion", 0));
			// NEW_TASK is required because the activity is started from the application context,
			// not an activity.
			assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// After both taps every message is read and the user's isNewTips flag is cleared.
		assertTrue(BaseApplication.getDbManager().<PushMessage>findAll(Selector.from(PushMessage.class)).stream().allMatch(PushMessage::isRead));
		assertFalse(BaseApplication.getDbManager().<Constant>findFirst(Selector.from(Constant.class).where("user_no", "=", userNo)).isNewTips());
	}

	@Test
	public void n3_messagesListTapOpensTargetAndMarksRead() throws Exception {
		int userNo = userWithMessage();
		Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		advance(15000);
		// The wait ends when the poll has stored exactly one message. A DbException, for example
		// before the table exists, counts as not yet.
		waitFor(() -> {
			try {
				return BaseApplication.getDbManager(userNo + ".db").findAll(Selector.from(PushMessage.class)).size() == 1;
			} catch (com.lidroid.xutils.exception.DbException e) {
				return false;
			}
		});
		MainActivity main = launchMain();
		tap(main.getWindow().getDecorView(), "我的");
		advance(100);
		main.findViewById(R.id.tv_me_message).performClick();
		Intent started = nextStarted(main);
		assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class, started).setup();
		ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.listview_messagelist)).getRefreshableView();
		// Header rows of the pull-to-refresh list are excluded from the count.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount());
		View row = find(list, "报障已提交:电梯故障");
		// Climbs to the list's direct child, the row, where the unread dot lives.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		assertTrue(hasFace(row.findViewById(R.id.iv_newdot)));
		// Pausing and resuming must not add the same message again.
		c.pause().resume();
		assertEquals("no duplicates after resume", 1, list.getCount() - list.getHeaderViewsCount());
		tap(list, "报障已提交");
		Intent target = nextStarted(c.get());
		assertEquals(WarningInfoActivity.class.getName(), target.getComponent().getClassName());
		assertEquals(1, target.getIntExtra("Warning_suggestion", 0));
		// Opening the message from the list marks it read.
		assertTrue(BaseApplication.getDbManager().<PushMessage>findAll(Selector.from(PushMessage.class)).get(0).isRead());
	}

	@Test
	public void n4_notificationSettingsShowsSwitches() {
		SettingActivity settings = launch(SettingActivity.class, new Intent());
		settings.findViewById(R.id.tv_setting_notification).performClick();
		Intent started = nextStarted(settings);
		MessageNotificationActivity screen = launch(MessageNotificationActivity.class, started);
		for (int id : new int[] { R.id.iv_system_push, R.id.iv_property_notice, R.id.iv_community_notice,
				R.id.iv_service_notice }) {
			// Each of the four switches must be shown and have an image.
			assertTrue(screen.findViewById(id).isShown() && hasFace(screen.findViewById(id)));
		}
		for (String word : new String[] { "系统推送", "物业通知", "社区通知", "服务通知" }) {
			assertTrue(showsText(screen.getWindow().getDecorView(), word));
		}
	}

	@Test
	public void n5_bootStartsPushServiceAndReconnectFetchesToken() {
		Application app = RuntimeEnvironment.getApplication();
		// A USER_PRESENT broadcast starts the push service.
		app.sendBroadcast(new Intent("android.intent.action.USER_PRESENT"));
		advance(10);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());

		loginAs("13900000000", "123456");
		// With the token cleared, a connectivity broadcast makes the app fetch one again, which
		// must match the stored root's token.
		ApiClient.getInstance().setToken("");
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		waitFor(() -> !ApiClient.getInstance().getToken().isEmpty());
		assertEquals(AppConfig.getRoot().getToken(), ApiClient.getInstance().getToken());
	}

	@Test
	public void noticeInfoShowsTheNoticeItIsGiven() {
		Notice notice = new Notice();
		// HTML tags in the title and content are rendered, so only their text is shown.
		notice.setTitle("<b>停电通知</b>");
		notice.setContent("<p>明天<i>9点</i>停电</p>");
		notice.setRelease_time(java.sql.Timestamp.valueOf("2024-05-06 10:00:00").getTime());
		NoticeInfoActivity info = launch(NoticeInfoActivity.class,
				new Intent().putExtra("Notice", notice));
		assertEquals("停电通知", ((TextView) info.findViewById(R.id.tv_notice_title)).getText().toString());
		assertEquals("明天9点停电", ((TextView) info.findViewById(R.id.tv_notice_content)).getText().toString().trim());
		// The release time in milliseconds is shown as a date with slashes.
		assertEquals("2024/05/06", ((TextView) info.findViewById(R.id.tv_notice_date)).getText().toString());
	}

	@Test
	public void messageDayLabelsCountWholeDays() {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.YEAR, -1);
		long yearAgo = day.getTimeInMillis();
		// A year-old time gets the short date-time form. formatRelativeDay takes seconds, hence
		// the division by 1000, while the other formatters take milliseconds.
		assertEquals(DateUtils.formatShortDateTime(yearAgo), DateUtils.formatRelativeDay(yearAgo / 1000));
		day.add(Calendar.YEAR, 1);
		day.add(Calendar.DAY_OF_MONTH, -1);
		long yesterday = day.getTimeInMillis();
		// One day back gives '昨天' followed by the hour and minute.
		assertEquals("昨天 " + DateUtils.formatHourMinute(yesterday), DateUtils.formatRelativeDay(yesterday / 1000));
	}
}
