/*
 * Robolectric tests that drive the app's start, home screen and web page screen through real
 * activities. Each test launches an activity, advances the looper and asserts on views, started
 * intents, stored preferences and dialogs. openMain is the shared entry: it can point ApiClient at
 * a local port where requests fail, launches MainActivity and waits until the bottom bar holds
 * four tabs. tab, dot, find and clickTile then read and click parts of the built page. Several
 * tests edit the bundled configuration and save it as the cached copy before launching, so the
 * page is built from that edited JSON. The static ApiClient.baseUrl and the login state set in one
 * step carry into later steps of the same test.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.ManagementFeeActivity;
import cn.zenlatra.activity.NoticeListActivity;
import cn.zenlatra.activity.PassportListActivity;
import cn.zenlatra.activity.RepairHomeActivity;
import cn.zenlatra.activity.StoreActivity;
import cn.zenlatra.activity.SuggestionActivity;
import cn.zenlatra.activity.WarningActivity;
import cn.zenlatra.activity.WebViewActivity;
import cn.zenlatra.activity.WelcomeActivity;
import cn.zenlatra.activity.WelcomeGuideActivity;
import cn.zenlatra.adapter.ImagePagerAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.fragment.PageFragment;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Items;
import cn.zenlatra.service.PushService;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.utils.concurrent.ExecutorManager;
import cn.zenlatra.widget.AlwaysMarqueeTextView;
import cn.zenlatra.widget.GridViewNoScroll;

/** Jobs S1–S6: start, home tabs built from the configuration, tiles and the web page screen. */
public class HomeJobsTest extends AppTestBase {

	/** Starts MainActivity as the launcher does and waits until its tabs are built. */
	private static MainActivity openMain(boolean offline) {
		// Port 1 on the loopback address makes backend calls fail, so the home screen is built
		// from the bundled or cached configuration. The field is static, so later launches in the
		// same test stay offline too.
		if (offline) {
			ApiClient.baseUrl = "http://127.0.0.1:1/";
		}
		MainActivity main = launch(MainActivity.class, new Intent());
		// Offline, the failing request needs looper time on every poll before the tabs appear;
		// online, the poll only checks the count.
		waitFor(() -> {
			if (offline) {
				advance(300);
			}
			// Four children under main_bottom means the tab bar from the configuration is built;
			// the fifth-menu test waits for five instead.
			return ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildCount() == 4;
		});
		// Extra looper time lets work queued after the tabs settle before callers assert on the
		// page.
		advance(1500);
		return main;
	}

	private static View tab(Activity main, int i) {
		// Each child of main_bottom is one tab item, and btn_menu is its label, which tests read
		// as a TextView and click.
		return ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(i).findViewById(R.id.btn_menu);
	}

	private static View dot(Activity main, int i) {
		// iv_menu_tips in the same tab item is the new-message dot whose visibility the flag test
		// checks.
		return ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(i).findViewById(R.id.iv_menu_tips);
	}

	/** The views of the given type below root. */
	private static <T extends View> List<T> find(View root, Class<T> type) {
		// The search is depth-first with root before children, so get(0) is the first match in
		// layout order. A root that is not a group yields at most itself, and no match gives an
		// empty list, on which get(0) throws.
		List<T> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(find(((ViewGroup) root).getChildAt(i), type));
		}
		return out;
	}

	/** The bundled configuration. */
	private static String asset() throws IOException {
		// Read as UTF-8 text so tests can parse it with fastjson, edit it and store it through
		// writeCache.
		return IOUtils.toString(RuntimeEnvironment.getApplication().getAssets().open("sj_menu_default.json"), "UTF-8");
	}

	/** Leaves the configuration as the app's cached copy, which the home screen reads first. */
	private static void writeCache(JSONObject root) throws IOException {
		// This is the same sj_menu.json that an online start writes, so an existing file is
		// overwritten and the next launch builds from this content.
		FileUtils.writeStringToFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sj_menu.json"),
				root.toJSONString(), "UTF-8");
	}

	private static String dialogMessage() {
		// Reads the latest dialog shown, so it must be called right after the click that opens it.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void launcherShowsGuideOnFirstStartThenMain() {
		// On a first start the welcome screen hands off to the guide and finishes itself.
		Activity welcome = launch(WelcomeActivity.class, new Intent());
		Intent next = nextStarted(welcome);
		assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		Activity guide = launch(WelcomeGuideActivity.class, next);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.view_pager)).setCurrentItem(2);
		advance(100);
		guide.findViewById(R.id.done).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

		// A second start goes straight to MainActivity, so finishing the guide must be remembered
		// across launches.
		Activity again = launch(WelcomeActivity.class, new Intent());
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mainRegistersDeviceStoresConfigAndBuildsTabs() throws Exception {
		// Online start: a token goes into both preferences and the ApiClient singleton, and the
		// server's configuration version, cover image URL and cache file are saved.
		MainActivity main = openMain(false);
		String token = PreferencesUtils.getString("token", "");
		assertFalse(token.isEmpty());
		assertEquals(token, ApiClient.getInstance().token);
		assertEquals("2", PreferencesUtils.getString("sver", ""));
		// The cover URL is the stored path joined to baseUrl, so it changes with the backend
		// address.
		assertEquals(ApiClient.baseUrl + "file/img_3578F2.png", PreferencesUtils.getString("coverImg", ""));
		String cache = FileUtils.readFileToString(new File(main.getFilesDir(), "sj_menu.json"), "UTF-8");
		assertTrue(cache.contains("\"menu\""));
		String[] names = {"首页", "服务", "社区", "我的"};
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], ((TextView) tab(main, i)).getText().toString());
		}
		// Tab 0 starts selected, and its page shows the title-bar text of the first page.
		assertTrue(tab(main, 0).isSelected());
		assertNotNull(viewWithText(main.findViewById(R.id.fragment_container), "智慧社区"));
		assertEquals(View.GONE, main.findViewById(R.id.welcome).getVisibility());
		ImageView slide = (ImageView) main.findViewById(R.id.slider_image);
		// The slide must decode to a bitmap whose top-left pixel is the colour in the image's file
		// name, with full alpha, which shows the image was fetched and drawn. NATIVE graphics mode
		// supplies real pixels for this.
		waitFor(() -> slide.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF3578F2);

		// A second launch keeps the same token.
		MainActivity again = openMain(false);
		assertNotNull(viewWithText(again.findViewById(R.id.fragment_container), "智慧社区"));
		assertEquals(token, ApiClient.getInstance().token);

		// peekNextStartedService reads without consuming, and the application shadow has recorded
		// the service start and receivers since the first launch.
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		assertEquals(PushService.class.getName(), app.peekNextStartedService().getComponent().getClassName());
		boolean registered = false;
		for (ShadowApplication.Wrapper receiver : app.getRegisteredReceivers()) {
			// With |=, one receiver holding the action is enough.
			registered |= receiver.getIntentFilter().hasAction("cn.zenlatra.community.ACTION_NOTIFICATION");
		}
		assertTrue(registered);
	}

	@Test
	public void withoutBackendBuildsFromAssetThenFromCache() throws Exception {
		// The first offline start builds from the bundled asset, whose sver is 1, and writes no
		// cache file.
		MainActivity main = openMain(true);
		View page = main.findViewById(R.id.fragment_container);
		assertNotNull(viewWithText(page, "社区资讯"));
		assertEquals("1", PreferencesUtils.getString("sver", ""));
		assertFalse(new File(main.getFilesDir(), "sj_menu.json").exists());

		File cache = new File(main.getFilesDir(), "sj_menu.json");
		String json = asset();
		// The edited title and sver 7 prove the second launch prefers the cache to the asset. The
		// sver replace only matches if the asset spells it with exactly one space after the colon;
		// otherwise sver stays 1 and the assertion fails.
		FileUtils.writeStringToFile(cache, json.replace("社区资讯", "缓存资讯").replace("\"sver\": \"1\"", "\"sver\": \"7\""), "UTF-8");
		MainActivity cached = openMain(true);
		assertNotNull(viewWithText(cached.findViewById(R.id.fragment_container), "缓存资讯"));
		assertEquals("7", PreferencesUtils.getString("sver", ""));
	}

	@Test
	public void pageDrawsEveryBlockModeOfTheConfiguration() {
		MainActivity main = openMain(true);
		View page = main.findViewById(R.id.fragment_container);
		// Each check targets one block mode drawn on the first page: title bar, slider, marquee
		// notice, tile grid, title rows, the mode 14 and mode 8 blocks, and a recycler list.
		assertEquals("智慧社区", ((TextView) page.findViewById(R.id.topbar_title)).getText().toString());
		// The title-bar colour is stored in preferences as its hex text.
		assertEquals("#3578F2", PreferencesUtils.getString(Constant.Key_TitlebarBackgroundcolor, ""));
		assertEquals(1, find(page, InfiniteIndicatorLayout.class).size());
		assertTrue(find(page, AlwaysMarqueeTextView.class).get(0).getText().toString().startsWith("【公告】"));
		GridViewNoScroll grid = find(page, GridViewNoScroll.class).get(0);
		assertNotNull(viewWithText(grid, "家电维修"));
		assertNotNull(viewWithText(grid, "社区商城"));
		assertEquals("便民服务", ((TextView) page.findViewById(R.id.tv_titlebar_title)).getText().toString());
		assertEquals("物业电话", ((TextView) page.findViewById(R.id.tv_item_title2)).getText().toString());
		assertEquals("投诉建议", ((TextView) page.findViewById(R.id.tv_model14_item3)).getText().toString());
		assertEquals("社区资讯", ((TextView) page.findViewById(R.id.tv_model8_title)).getText().toString());
		assertEquals("最新活动", ((TextView) page.findViewById(R.id.tv_item_title)).getText().toString());
		assertNotNull(viewWithText(page.findViewById(R.id.recyclerView), "垃圾分类"));
		// At least one view must be an instance of View itself, not a subclass.
		assertTrue(find(page, View.class).stream().anyMatch(view -> view.getClass() == View.class));

		tab(main, 1).performClick();
		advance(100);
		// The second page is child 1 of fragment_container, so pages sit there in tab order.
		ViewGroup second = (ViewGroup) ((ViewGroup) page).getChildAt(1);
		assertTrue(second.isShown());
		assertNotNull(viewWithText(second, "维修服务"));
		assertEquals("家电维修", ((TextView) second.findViewById(R.id.tv_model4_title)).getText().toString());
	}

	@Test
	public void tabsSwitchFragmentsAndMessageDotFollowsFlag() throws Exception {
		loginAs("13800000000", "123456");
		// Saving the user's flag row with isMenuNewTips before launch makes the dot on the 'me'
		// tab (index 3) start visible.
		Constant flag = new Constant();
		flag.setUser_no(BaseApplication.getUserNo());
		flag.setIsMenuNewTips(true);
		BaseApplication.getDbManager().saveOrUpdate(flag);
		MainActivity main = openMain(false);
		View container = main.findViewById(R.id.fragment_container);
		assertEquals(View.VISIBLE, dot(main, 3).getVisibility());

		// Opening the 'me' tab replaces the home page, hides the dot and clears the stored flag
		// for this user.
		tab(main, 3).performClick();
		advance(100);
		assertTrue(main.findViewById(R.id.tv_me_setting).isShown());
		assertNull(viewWithText(container, "智慧社区"));
		assertEquals(View.GONE, dot(main, 3).getVisibility());
		assertFalse(((Constant) BaseApplication.getDbManager().findFirst(com.lidroid.xutils.db.sqlite.Selector.from(Constant.class)
				.where("user_no", "=", BaseApplication.getUserNo()))).isMenuNewTips());

		// With the tab open, each notification broadcast makes the dot follow the stored flag: set
		// shows it, cleared hides it.
		flag.setIsMenuNewTips(true);
		BaseApplication.getDbManager().saveOrUpdate(flag);
		main.sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
		advance(100);
		assertEquals(View.VISIBLE, dot(main, 3).getVisibility());
		flag.setIsMenuNewTips(false);
		BaseApplication.getDbManager().saveOrUpdate(flag);
		main.sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
		advance(100);
		assertEquals(View.GONE, dot(main, 3).getVisibility());

		tab(main, 2).performClick();
		advance(100);
		assertFalse(main.findViewById(R.id.tv_me_setting).isShown());
		View drawer = main.findViewById(R.id.tv_drawer_back);
		// On tab 2 the '筛选' text opens a drawer. The first back press only closes the drawer, and
		// the second finishes the activity.
		viewWithText(container, "筛选").performClick();
		assertTrue(drawer.isShown());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isShown());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/** Clicks the grid cell with the title on the first home page and returns what it started. */
	private static Intent clickTile(MainActivity main, String title) {
		// Always the first grid on the current home page, so tiles on later pages are out of
		// reach.
		GridViewNoScroll grid = find(main.findViewById(R.id.fragment_container), GridViewNoScroll.class).get(0);
		// Draining earlier intents means the return value comes from this click alone. A null
		// result means the click started nothing, for example because it showed a dialog.
		while (nextStarted(main) != null) {
			// drops what was started before the click
		}
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (viewWithText(grid.getChildAt(i), title) != null) {
				// Position and id are both the child index. This matches the adapter only while
				// the grid's first visible position is 0.
				grid.performItemClick(grid.getChildAt(i), i, i);
				return nextStarted(main);
			}
		}
		throw new AssertionError("no tile " + title);
	}

	private static void assertStarts(Intent intent, Class<?> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void tilesDispatchByCodeWithLoginAndOwnerGates() {
		// Logged out, the marquee and the slide open the web screen with a notice URL, and plain
		// tiles start their screen directly. Tiles that need a user go to LoginActivity with the
		// target class in launchBundle plus the extras that target needs.
		MainActivity main = openMain(false);
		View page = main.findViewById(R.id.fragment_container);
		find(page, AlwaysMarqueeTextView.class).get(0).performClick();
		Intent web = nextStarted(main);
		assertStarts(web, WebViewActivity.class);
		assertEquals(ApiClient.baseUrl + "cli/NoticeServlet?notice_id=1", web.getStringExtra("Http_Url"));
		ViewGroup slides = (ViewGroup) find(page, InfiniteIndicatorLayout.class).get(0).getChildAt(0);
		slides.getChildAt(1).performClick();
		web = nextStarted(main);
		assertEquals("社区活动", web.getStringExtra("Http_Title"));
		assertEquals(ApiClient.baseUrl + "cli/NoticeServlet?notice_id=2", web.getStringExtra("Http_Url"));

		Intent notices = clickTile(main, "社区公告");
		assertStarts(notices, NoticeListActivity.class);
		assertEquals(0, notices.getIntExtra("Key_NoticeType", -1));
		assertStarts(clickTile(main, "社区商城"), StoreActivity.class);
		Intent login = clickTile(main, "家电维修");
		assertStarts(login, LoginActivity.class);
		assertEquals(RepairHomeActivity.class, login.getSerializableExtra("launchBundle"));
		assertEquals("家电维修", login.getStringExtra("Key_RepairTitle"));
		assertEquals(1, login.getIntExtra("Key_RepairType", 0));
		login = clickTile(main, "物业缴费");
		assertEquals(ManagementFeeActivity.class, login.getSerializableExtra("launchBundle"));
		assertTrue(login.getBooleanExtra("Key_IsOwner", false));
		login = clickTile(main, "访客通行");
		assertEquals(PassportListActivity.class, login.getSerializableExtra("launchBundle"));
		assertTrue(login.getBooleanExtra("Key_IsOwner", false));
		assertEquals(WarningActivity.class, clickTile(main, "故障报修").getSerializableExtra("launchBundle"));
		assertEquals(SuggestionActivity.class, clickTile(main, "投诉建议").getSerializableExtra("launchBundle"));

		// A logged-in non-owner reaches repair, warning and suggestion directly. The fee and
		// visitor tiles start nothing and show the want_auth dialog instead.
		loginAs("13900000000", "123456");
		Intent repair = clickTile(main, "房屋维修");
		assertStarts(repair, RepairHomeActivity.class);
		assertEquals(2, repair.getIntExtra("Key_RepairType", 0));
		assertStarts(clickTile(main, "故障报修"), WarningActivity.class);
		assertStarts(clickTile(main, "投诉建议"), SuggestionActivity.class);
		assertNull(clickTile(main, "物业缴费"));
		assertEquals(main.getString(R.string.message_want_auth), dialogMessage());
		ShadowDialog.getLatestDialog().dismiss();
		assertNull(clickTile(main, "访客通行"));
		assertEquals(main.getString(R.string.message_want_auth), dialogMessage());

		loginAs("13800000000", "123456");
		// The owner status arrives asynchronously, so the test waits for isOwner before the gated
		// tiles open their screens.
		waitFor(BaseApplication::isOwner);
		assertStarts(clickTile(main, "物业缴费"), ManagementFeeActivity.class);
		assertStarts(clickTile(main, "访客通行"), PassportListActivity.class);
	}

	private static JSONObject phone(String number, String start, String end) {
		// One entry of a phones array: a number with start and end times in HH:mm.
		JSONObject phone = new JSONObject();
		phone.put("phone", number);
		phone.put("stime", start);
		phone.put("etime", end);
		return phone;
	}

	@Test
	public void phoneTilesCallTheNumberOfTheTimeWindow() throws Exception {
		// A one-minute window that does not hold the present time, and a window of the whole day.
		String other = new SimpleDateFormat("HH:mm").format(new Date()).compareTo("12:00") < 0 ? "23:00" : "00:00";
		// other is 23:00 before noon and 00:00 from noon on. At 09:30, for example, the one-minute
		// window 23:00–23:00 cannot hold the present minute, so only the all-day window matches.
		JSONObject root = JSON.parseObject(asset());
		JSONArray items = root.getJSONArray("page").getJSONObject(0).getJSONArray("items");
		items.getJSONObject(0).getJSONObject("left").put("phones",
				new JSONArray(Arrays.asList(phone("0571-11111111", other, other), phone("0571-22222222", "00:00", "23:59"))));
		// The eighth cell of item 3's grid gets only the non-matching window, yet the test expects
		// its dialog to offer another number, so a tile whose windows all miss the present time
		// still dials.
		items.getJSONObject(3).getJSONArray("items").getJSONObject(7).put("phones",
				new JSONArray(Arrays.asList(phone("0571-11111111", other, other))));
		writeCache(root);
		MainActivity main = openMain(true);

		// Without CALL_PHONE, confirming requests the permission instead of starting a call
		// intent.
		main.findViewById(R.id.fragment_container).findViewById(R.id.leftButton).performClick();
		assertEquals("拨打 0571-22222222", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertNotEquals(Intent.ACTION_CALL, nextStarted(main).getAction());
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

		// Once the permission is granted, confirming starts ACTION_CALL with a tel: URI of the
		// shown number.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		assertNull(clickTile(main, "物业电话"));
		assertEquals("拨打 0571-88880000", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent call = nextStarted(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88880000", call.getDataString());
	}

	@Test
	public void webPageLoadsUrlConfirmsTelLinksAndCloses() {
		// The web screen gets the intent the marquee click started and loads its Http_Url.
		MainActivity main = openMain(false);
		find(main.findViewById(R.id.fragment_container), AlwaysMarqueeTextView.class).get(0).performClick();
		WebViewActivity web = launch(WebViewActivity.class, nextStarted(main));
		WebView view = (WebView) web.findViewById(R.id.wv_content);
		assertEquals(ApiClient.baseUrl + "cli/NoticeServlet?notice_id=1", shadowOf(view).getLastLoadedUrl());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		// Returning true means the tel: link is intercepted; a dialog confirms the number before
		// the call intent starts.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0571-88880000"));
		assertEquals("拨打 0571-88880000", dialogMessage());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals("tel:0571-88880000", nextStarted(web).getDataString());

		// Close finishes the screen, and a launch without extras finishes at once.
		web.findViewById(R.id.btn_webview_close).performClick();
		assertTrue(web.isFinishing());
		assertTrue(launch(WebViewActivity.class, new Intent()).isFinishing());
	}

	@Test
	public void fifthMenuTabShowsThePageAfterTheSecond() throws Exception {
		JSONObject root = JSON.parseObject(asset());
		// Round-tripping through JSON text makes a separate copy, so renaming it leaves menu entry
		// 1 unchanged.
		JSONObject menu = JSON.parseObject(root.getJSONArray("menu").getJSONObject(1).toJSONString());
		menu.put("name", "活动");
		root.getJSONArray("menu").add(menu);
		// The added page has id 3, and the new fifth tab must show it.
		root.getJSONArray("page").add(JSON.parseObject("{\"id\": 3, \"items\": [{\"model\": 8, \"title\": \"邻里活动\"}]}"));
		writeCache(root);
		ApiClient.baseUrl = "http://127.0.0.1:1/";
		// Launching offline makes the app build from the cached file with five menu entries.
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor(() -> {
			advance(300);
			return ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildCount() == 5;
		});
		assertEquals("活动", ((TextView) tab(main, 4)).getText().toString());
		tab(main, 4).performClick();
		advance(100);
		assertTrue(tab(main, 4).isSelected());
		assertNotNull(viewWithText(main.findViewById(R.id.fragment_container), "邻里活动"));
	}

	@Test
	public void iconsNamedByTheConfigThatTheAppLacksShowTheEmptyIcon() throws Exception {
		JSONObject root = JSON.parseObject(asset());
		root.getJSONArray("page").getJSONObject(0).getJSONArray("items").getJSONObject(2).put("bgimg", "local://ic_home_bg_new");
		writeCache(root);
		MainActivity main = openMain(true);
		assertNotNull(find(main.findViewById(R.id.fragment_container), AlwaysMarqueeTextView.class).get(0).getBackground());

		View button = new View(main);
		// A local normal icon and a server image must end up as a StateListDrawable once the
		// remote image has loaded, hence the wait.
		AppConfig.setBackgroundIcons(main, button, "local://tab_home",
				"http://127.0.0.1:" + server.getPort() + "/file/img_3578F2.png");
		waitFor(() -> button.getBackground() instanceof StateListDrawable);
	}

	@Test
	public void pageShowsItsBlocksAgainAfterTheScreenIsRecreated() {
		ApiClient.baseUrl = "http://127.0.0.1:1/";
		// setup runs the activity to the resumed state. After recreate, the restored fragment in
		// fragment_container must still be a PageFragment that rebuilds its blocks.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		waitFor(() -> {
			advance(300);
			return ((ViewGroup) controller.get().findViewById(R.id.main_bottom)).getChildCount() == 4;
		});
		controller.recreate();
		Fragment restored = controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(restored instanceof PageFragment);
		assertNotNull(viewWithText(restored.getView(), "智慧社区"));
	}

	@Test
	public void loopingSlidesWrapPastTheLastSlide() {
		// With looping on, position 4 of three slides, past the last one, must still yield a view
		// holding R.id.image.
		List<Items> slides = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Items slide = new Items();
			slide.setImg(ApiClient.baseUrl + "file/img_3578F2.png");
			slides.add(slide);
		}
		ImagePagerAdapter adapter = new ImagePagerAdapter(RuntimeEnvironment.getApplication(), slides).setInfiniteLoop(true);
		assertNotNull(adapter.getView(4, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.image));
	}

	@Test
	public void singleThreadExecutorRunsTasksOneAfterAnother() throws Exception {
		// The general scheduled executor is fetched first, before the single one is used.
		ExecutorManager.getInstance().getScheduledExecutor();
		ExecutorService single = ExecutorManager.getInstance().getSingleScheduledExecutor();
		// If the tasks ran in parallel, the second would count down within the one-second wait and
		// first would return true. false after the timeout shows the second task waited until the
		// first ended.
		CountDownLatch second = new CountDownLatch(1);
		Future<Boolean> first = single.submit(() -> second.await(1, TimeUnit.SECONDS));
		single.submit(second::countDown);
		assertFalse(first.get());
	}
}
