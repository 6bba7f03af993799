/*
 * Drives the community-service screens end to end, the way a signed-in user would, and checks what
 * each screen shows and starts: visitor passes and their QR codes, fault reports, suggestions, fee
 * bills, and the dialog that blocks tenants from owner-only tiles. Each test signs in as one of
 * two accounts, opens screens through the home tiles or by launching them directly, and follows
 * the intents each screen starts. Screens launched one after another are separate instances, so
 * results are handed back by hand with receiveResult. The private helpers at the end find views by
 * text or click listener, drain and match started intents, and decode QR codes from the pixels a
 * view draws.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.mediachooser.MediaChooserActivity;

import cn.zenlatra.activity.ImagePagerActivity;
import cn.zenlatra.activity.ManagementFeeActivity;
import cn.zenlatra.activity.MyQRCodeActivity;
import cn.zenlatra.activity.OptionsListActivity;
import cn.zenlatra.activity.PassportActivity;
import cn.zenlatra.activity.PassportInfoActivity;
import cn.zenlatra.activity.PassportListActivity;
import cn.zenlatra.activity.PersonalInfoActivity;
import cn.zenlatra.activity.PostPhotoActivity;
import cn.zenlatra.activity.ServiceFeedbackActivity;
import cn.zenlatra.activity.SuggestionActivity;
import cn.zenlatra.activity.SuggestionListActivity;
import cn.zenlatra.activity.WarningActivity;
import cn.zenlatra.activity.WarningInfoActivity;
import cn.zenlatra.activity.WarningListActivity;
import cn.zenlatra.adapter.BaseListAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Passport;
import cn.zenlatra.models.Warning;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.FlowRadioGroup;

/** Passes V1–V5, fault reports and suggestions W1–W6, fees F1, and the owner gate in front of passes and fees. */
public class CommunityServicesJobsTest extends AppTestBase {
	/**
	 * OWNER passes the owner gate and TENANT does not (see ownerGateSendsTenantToCertification),
	 * so tests pick the account by which screens they must reach.
	 */
	private static final String OWNER = "13800000000", TENANT = "13900000000";

	/**
	 * Issues a pass through the form, then checks the QR code both on screen and in the saved
	 * file, the SMS share text, and that the list reloads with the new pass.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void issueShowAndShareVisitorPass() throws Exception {
		loginAs(OWNER, "123456");
		MainActivity main = home();
		tap(main, "访客通行");
		// Built through a controller and not with launch, so that newIntent can later deliver the
		// back intent to this same list instance.
		ActivityController<PassportListActivity> listed = Robolectric.buildActivity(PassportListActivity.class, started(main, PassportListActivity.class)).setup();
		PassportListActivity list = listed.get();
		assertTrue(hasFace(list.findViewById(R.id.rightButton)));
		click(list, R.id.rightButton);
		ShadowActivity.IntentForResult issue = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(100, issue.requestCode);
		PassportActivity form = launch(PassportActivity.class, issue.intent);
		FlowRadioGroup natures = form.findViewById(R.id.rg_visiting);
		assertEquals("亲友来访", natures.getRadioButton(0).getText().toString());
		// Picks the second visiting nature; the pass built on submit must carry that nature, which
		// ties radio index 1 to the value asserted below.
		natures.getRadioButton(1).performClick();
		// The chosen option's position equals the count shown: option 3 gives three visitors and
		// option 2 gives two days; each row uses its own request code.
		pickOption(form, R.id.ll_visiting_number, 100, "来访人数", 3);
		pickOption(form, R.id.ll_effective_date, 101, "有效期", 2);
		assertEquals("3人", text(form, R.id.tv_visiting_number));
		assertEquals("2天", text(form, R.id.tv_effective_date));
		click(form, R.id.rightButton);
		Intent shown = started(form, PassportInfoActivity.class);
		// The form closes itself and flags the pass as new, which the info screen passes on when
		// going back to the list.
		assertTrue(form.isFinishing() && shown.getBooleanExtra("Passport_New", false));
		Passport pass = (Passport) shown.getSerializableExtra("Passport");
		assertEquals("快递外卖", pass.getVisiting_nature());
		assertEquals(3, pass.getVisiting_numbers());

		PassportInfoActivity info = launch(PassportInfoActivity.class, shown);
		ImageView qr = info.findViewById(R.id.iv_visiting_code);
		// The QR image is set after the screen opens, so the check polls until a drawable appears.
		waitFor(() -> qr.getDrawable() != null);
		assertEquals(pass.getPass_code(), decodeShownQr(qr));
		// The info screen also saves the code as a 600 by 600 image named after the pass code in
		// the app's files directory.
		File saved = new File(info.getFilesDir(), pass.getPass_code() + ".jpg");
		BufferedImage image = ImageIO.read(saved);
		assertEquals(600, image.getWidth());
		// Reads the whole image row by row with a stride of 600, the layout decodeQr expects.
		int[] pixels = image.getRGB(0, 0, 600, 600, null, 0, 600);
		assertEquals(pass.getPass_code(), decodeQr(600, 600, pixels));
		assertEquals(pass.getPass_code(), text(info, R.id.tv_visiting_code));
		assertTrue(text(info, R.id.tv_visiting_info).contains("快递外卖") && text(info, R.id.tv_visiting_info).contains("有效"));

		// share by SMS: text with the code and the link reach the SMS app
		click(info, R.id.btn_share_pass);
		// The third share choice leads to an intent carrying sms_body, which is the SMS route.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent sms = nextStarted(info);
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains(pass.getPass_code() + " ，出示二维码或通行码给小区门卫可放行。")
				&& body.contains("cli/Share?params="));
		// The same body is also put in EXTRA_TEXT, so apps that read only that extra get the full
		// text.
		assertEquals(body, sms.getStringExtra(Intent.EXTRA_TEXT));

		// back to the list: the list (not a second copy) takes the new intent and reloads with the new pass
		click(info, R.id.leftButton);
		Intent back = started(info, PassportListActivity.class);
		assertTrue(back.getBooleanExtra("Passport_New", false));
		ActivityInfo listInfo = list.getPackageManager().getActivityInfo(back.getComponent(), 0);
		// The list is declared singleTask, so going back reuses the open list, and the test
		// mirrors that with newIntent.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, listInfo.launchMode);
		listed.newIntent(back);
		ListView rows = list(list, R.id.listview_passport);
		// Position 0 is the pull-to-refresh header, so the newest pass is expected at position 1
		// once the reload finishes.
		waitFor(() -> rowText(rows, 1).contains("快递外卖   ( 3 人)"));
		assertTrue(rowText(rows, 1).contains("有效"));
		rows.performItemClick(null, 1, 0);
		assertEquals(pass.getPass_code(), ((Passport) started(list, PassportInfoActivity.class).getSerializableExtra("Passport")).getPass_code());
	}

	/**
	 * The resident code on the me page holds only the value "1", and the page shows the name and
	 * address of the signed-in owner.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void showMyResidentQrCode() throws Exception {
		loginAs(OWNER, "123456");
		MainActivity main = meTab(home());
		main.findViewById(R.id.tv_me_pass).performClick();
		MyQRCodeActivity mine = follow(main, MyQRCodeActivity.class);
		assertEquals("张三", text(mine, R.id.tv_my_name));
		assertEquals("1栋2单元301", text(mine, R.id.tv_my_address));
		ImageView qr = mine.findViewById(R.id.iv_my_code);
		assertEquals("1", decodeShownQr(qr));
	}

	/**
	 * For both gated tiles a tenant starts no screen and gets the certification prompt; the prompt
	 * is dismissed each time so the next loop reads a fresh dialog.
	 */
	@Test
	public void ownerGateSendsTenantToCertification() throws Exception {
		loginAs(TENANT, "123456");
		MainActivity main = home();
		for (String tile : new String[] { "物业缴费", "访客通行" }) {
			tap(main, tile);
			assertNull(tile, nextStarted(main));
			assertEquals(main.getString(R.string.message_want_auth), dialogMessage());
			ShadowDialog.getLatestDialog().dismiss();
		}
		meTab(main).findViewById(R.id.tv_me_pass).performClick();
		assertNull(nextStarted(main));
		// Confirming the prompt from the me page opens personal info, where certification is done.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		started(main, PersonalInfoActivity.class);
	}

	@Test
	public void seeFeeBillsOrEmptyText() throws Exception {
		loginAs(OWNER, "123456");
		MainActivity main = home();
		tap(main, "物业缴费");
		ManagementFeeActivity fees = follow(main, ManagementFeeActivity.class);
		ListView rows = list(fees, R.id.listview_managementfee);
		// A count of 4 includes the header row, so the owner has three bills, at positions 1 to 3.
		waitFor(() -> rows.getAdapter().getCount() == 4);
		assertTrue(rowText(rows, 1).contains("未缴费") && rowText(rows, 1).contains("235"));
		assertTrue(rowText(rows, 3).contains("已缴费") && rowText(rows, 3).contains("230"));

		// no bills: a user without certified ownership gets none from the server and sees the empty text
		loginAs(TENANT, "123456");
		// Cleared so the wait below cannot be met by a toast left over from earlier screens.
		ShadowToast.reset();
		// Launched directly, because the home tile would stop a tenant at the owner gate.
		ManagementFeeActivity none = launch(ManagementFeeActivity.class, new Intent());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("认证业主才能查看物业费", ShadowToast.getTextOfLatestToast());
		assertEquals("暂无管理费数据", ((TextView) list(none, R.id.listview_managementfee).getEmptyView()).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reportFaultWithTypeTextAndPicture() throws Exception {
		loginAs(TENANT, "123456");
		MainActivity main = home();
		tap(main, "故障报修");
		WarningActivity report = follow(main, WarningActivity.class);
		// Submitting with an empty description must be refused with a toast before anything is
		// sent.
		click(report, R.id.btn_submit);
		assertEquals("问题描述不能为空！", ShadowToast.getTextOfLatestToast());
		((FlowRadioGroup) report.findViewById(R.id.rg_warning)).getRadioButton(2).performClick();
		// The nanoTime suffix, at most five digits, keeps the text unique per run, so the wait
		// below finds this report and not one left by an earlier run.
		String content = "地库积水" + System.nanoTime() % 100000;
		((EditText) report.findViewById(R.id.et_warning_content)).setText(content);
		pickPictures(report, 2);
		click(report, R.id.btn_submit);
		Intent listed = started(report, WarningListActivity.class);
		assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());

		WarningListActivity list = launch(WarningListActivity.class, listed);
		// The right tab bar button switches to tab 1, the user's own reports.
		list.findViewById(R.id.tabbar_right).performClick();
		ListView mine = tabList(list, 1);
		// More than one row is needed because position 0 is the header.
		waitFor(() -> mine.getAdapter().getCount() > 1 && rowText(mine, 1).contains(content));
		mine.performItemClick(null, 1, 0);
		WarningInfoActivity info = follow(list, WarningInfoActivity.class);
		ViewGroup pictures = info.findViewById(R.id.fl_pics);
		// Both attached pictures must be loaded into bitmaps, not merely have image views created.
		waitFor(() -> pictures.getChildCount() == 2 && ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) pictures.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
		assertEquals("管道漏水", text(info, R.id.tv_warning_title));
		assertTrue(text(info, R.id.tv_warning_desc).contains(content));
		((ViewGroup) info.findViewById(R.id.fl_pics)).getChildAt(0).performClick();
		// The pager gets the pictures' server paths, not the local files that were picked.
		assertTrue(started(info, ImagePagerActivity.class).getStringArrayListExtra("Image_list").get(0).contains("file/"));
	}

	@Test
	public void browseAllAndMyReports() throws Exception {
		loginAs(TENANT, "123456");
		MainActivity main = home();
		tap(main, "故障报修");
		Activity report = follow(main, WarningActivity.class);
		click(report, R.id.rightButton);
		WarningListActivity list = follow(report, WarningListActivity.class);
		ListView all = tabList(list, 0);
		// The tenant sees another account's report in the all tab; the owner finds the same report
		// under mine in the next test.
		waitFor(() -> indexOf(all, "3栋门口路灯不亮") >= 0);
		list.findViewById(R.id.tabbar_right).performClick();
		ListView mine = tabList(list, 1);
		// Waits for the mine tab's data to arrive, since the absence of a row cannot be waited
		// for; items stay null until then.
		waitFor(() -> ((BaseListAdapter<?>) ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter()).getItems() != null);
		assertFalse(indexOf(mine, "3栋门口路灯不亮") >= 0);
		list.findViewById(R.id.tabbar_left).performClick();
		all.performItemClick(null, indexOf(all, "3栋门口路灯不亮"), 0);
		Intent open = started(list, WarningInfoActivity.class);
		// Reports open the info screen with flag 1, suggestions with 0 (see
		// submitSuggestionAndFollowIt), so one screen serves both.
		assertEquals(1, open.getIntExtra("Warning_suggestion", -1));
		assertEquals(1, ((Warning) open.getSerializableExtra("Key_Warning")).getComplaint_id());
	}

	@Test
	public void followHandledReportAndGiveFeedback() throws Exception {
		loginAs(OWNER, "123456");
		WarningListActivity list = launch(WarningListActivity.class, new Intent());
		list.findViewById(R.id.tabbar_right).performClick();
		ListView mine = tabList(list, 1);
		waitFor(() -> indexOf(mine, "3栋门口路灯不亮") >= 0);
		mine.performItemClick(null, indexOf(mine, "3栋门口路灯不亮"), 0);
		WarningInfoActivity info = follow(list, WarningInfoActivity.class);
		ListView history = info.findViewById(R.id.listview_orderschedule);
		// The feedback entry appears only after a handled report's details load, and the history
		// then lists the resolved state.
		waitFor(() -> info.findViewById(R.id.layout_submit_feedback).getVisibility() == View.VISIBLE);
		assertTrue(indexOf(history, "已解决") >= 0);

		click(info, R.id.tv_submit_feedback);
		ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
		Intent ask = started.intent;
		assertEquals(100, started.requestCode);
		assertEquals(1, ask.getIntExtra("Key_WarningId", 0));
		ServiceFeedbackActivity feedback = launch(ServiceFeedbackActivity.class, ask);
		click(feedback, R.id.rightButton);
		// An empty feedback stays on screen with a toast and sends nothing.
		assertFalse(feedback.isFinishing());
		assertEquals("请输入要反馈的意见！", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("修得很快，谢谢");
		click(feedback, R.id.rightButton);
		// Sending goes through the server, so closing happens later and is polled.
		waitFor(feedback::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
		// The feedback screen was launched separately, so its OK result is delivered to the info
		// screen by hand; the info screen then shows the feedback and hides the entry.
		shadowOf(info).receiveResult(ask, Activity.RESULT_OK, null);
		waitFor(() -> info.findViewById(R.id.layout_service_evaluate).getVisibility() == View.VISIBLE);
		assertEquals("修得很快，谢谢", text(info, R.id.tv_service_evaluate_desc));
		assertEquals(View.GONE, info.findViewById(R.id.layout_submit_feedback).getVisibility());
	}

	@Test
	public void submitSuggestionAndFollowIt() throws Exception {
		loginAs(TENANT, "123456");
		MainActivity main = home();
		tap(main, "投诉建议");
		SuggestionActivity suggest = follow(main, SuggestionActivity.class);
		click(suggest, R.id.btn_submit);
		// As with reports, an empty description is rejected by a toast first.
		assertEquals("建议描述不能为空！", ShadowToast.getTextOfLatestToast());
		((FlowRadioGroup) suggest.findViewById(R.id.rg_suggestion)).getRadioButton(1).performClick();
		String content = "楼道灯常亮" + System.nanoTime() % 100000;
		((EditText) suggest.findViewById(R.id.et_suggestion_content)).setText(content);
		click(suggest, R.id.btn_submit);
		SuggestionListActivity list = launch(SuggestionListActivity.class, started(suggest, SuggestionListActivity.class));
		ListView rows = list(list, R.id.listview_suggestionlist);
		waitFor(() -> indexOf(rows, content) >= 0);
		int row = indexOf(rows, content);
		assertTrue(rowText(rows, row).contains("噪音扰民") && rowText(rows, row).contains("已提交"));
		rows.performItemClick(null, row, 0);
		Intent open = started(list, WarningInfoActivity.class);
		// Flag 0 marks the item as a suggestion for the shared info screen.
		assertEquals(0, open.getIntExtra("Warning_suggestion", -1));
		WarningInfoActivity info = launch(WarningInfoActivity.class, open);
		ListView history = info.findViewById(R.id.listview_orderschedule);
		// Four history rows, the header counted, must load before the title is checked.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
		assertEquals("噪音扰民", text(info, R.id.tv_warning_title));
	}

	@Test
	public void optionsOpenedWithoutChoicesCloseWithAResult() throws Exception {
		// Without the choice-type extra, closing still finishes with RESULT_OK.
		OptionsListActivity options = launch(OptionsListActivity.class, new Intent());
		click(options, R.id.leftButton);
		assertTrue(options.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
		// With extra 2 and nothing picked, the back key returns 2 under RESULT, so the caller
		// keeps its old choice.
		OptionsListActivity again = launch(OptionsListActivity.class, new Intent().putExtra("Passport_Visiting_NumberOrDate", 2));
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(again.isFinishing());
		assertEquals(2, shadowOf(again).getResultIntent().getIntExtra("RESULT", 0));
	}

	@Test
	public void formsOpenWithoutTypesInTheConfig() throws Exception {
		loginAs(OWNER, "123456");
		// With the config root cleared, the forms must still open with empty type groups and a
		// default visitor count of one.
		AppConfig.setRoot(null);
		PassportActivity pass = launch(PassportActivity.class, new Intent());
		assertEquals("1人", text(pass, R.id.tv_visiting_number));
		assertEquals(0, ((FlowRadioGroup) pass.findViewById(R.id.rg_visiting)).getRadioButtonCount());
		SuggestionActivity suggest = launch(SuggestionActivity.class, new Intent());
		assertEquals(0, ((FlowRadioGroup) suggest.findViewById(R.id.rg_suggestion)).getRadioButtonCount());
		WarningActivity report = launch(WarningActivity.class, new Intent());
		assertEquals(0, ((FlowRadioGroup) report.findViewById(R.id.rg_warning)).getRadioButtonCount());
		registerDevice();
	}

	@Test
	public void reportTabsStayWhatTheyWereAfterRotation() throws Exception {
		loginAs(TENANT, "123456");
		ActivityController<WarningListActivity> controller = Robolectric.buildActivity(WarningListActivity.class, new Intent()).setup();
		controller.get().findViewById(R.id.tabbar_right).performClick();
		tabList(controller.get(), 1);
		// Replies settle before recreating, so the rebuilt screen starts from loaded tabs.
		awaitReplies();
		controller.recreate();
		WarningListActivity list = controller.get();
		awaitReplies();
		// After recreation the content holds exactly two tab fragments, not a second pair added
		// beside the restored ones.
		assertEquals(2, ((ViewGroup) list.findViewById(R.id.content)).getChildCount());
		ListView mine = tabList(list, 1);
		waitFor(() -> ((BaseListAdapter<?>) ((HeaderViewListAdapter) mine.getAdapter()).getWrappedAdapter()).getItems() != null);
		// The restored mine tab still holds only the tenant's own reports.
		assertFalse(indexOf(mine, "3栋门口路灯不亮") >= 0);
	}

	@Test
	public void reportWithoutNameShowsNoNameInARecycledRow() throws Exception {
		// Every request gets this reply: two reports, the second without a user_name field.
		answerAll("{\"status\":\"0\",\"message\":\"ok\",\"currentPage\":1,\"totalPage\":1,\"data\":["
				+ "{\"complaint_id\":7,\"complaint_type\":\"路灯损坏\",\"user_name\":\"王五\",\"complaint_content\":\"路灯不亮\",\"create_time\":1700000000000},"
				+ "{\"complaint_id\":8,\"complaint_type\":\"管道漏水\",\"complaint_content\":\"水管漏水\",\"create_time\":1700000000000}]}");
		WarningListActivity list = launch(WarningListActivity.class, new Intent());
		ListView all = tabList(list, 0);
		// Three rows are the header plus the two reports.
		waitFor(() -> all.getAdapter().getCount() == 3);
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("王五", ((TextView) row.findViewById(R.id.tv_warning_name)).getText().toString());
		// Passing the first row back in makes the adapter reuse it; the name field must be cleared
		// to empty rather than keep the first report's name.
		View recycled = all.getAdapter().getView(2, row, all);
		assertEquals("管道漏水", ((TextView) recycled.findViewById(R.id.tv_warning_title)).getText().toString());
		assertEquals("", ((TextView) recycled.findViewById(R.id.tv_warning_name)).getText().toString());
	}

	// ---- helpers ----

	private static MainActivity home() {
		// The screen is ready once the bottom bar has more than three children, which meTab relies
		// on when it takes child 3.
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.main_bottom)).getChildCount() > 3);
		advance(100);
		// Drains every start queued so far, so later started and nextStarted calls see only what
		// the test itself causes.
		while (nextStarted(main) != null) {
			// the starts of the login before
		}
		return main;
	}

	/** Taps the home tile showing the title: a tile's own click, or the item click of the grid cell. */
	private static void tap(Activity main, String title) {
		// Exact, shown text is matched, so a hidden view with the same title is skipped; the title
		// must be on screen.
		View v = first(main.getWindow().getDecorView(),
				x -> x instanceof TextView && x.isShown() && ((TextView) x).getText().toString().equals(title));
		// Climbs from the label until it reaches a view with its own click listener or a cell
		// whose parent is an AdapterView.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> grid = (AdapterView<?>) v.getParent();
			// Grid cells take item clicks instead of view clicks, so the cell's position is looked
			// up from the view.
			grid.performItemClick(v, grid.getPositionForView(v), 0);
		}
	}

	/** The first view below the root (itself included) that passes the test, or null. */
	private static View first(View root, Predicate<View> test) {
		// Depth-first and pre-order: the root is tested before its children, and children left to
		// right.
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = first(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static MainActivity meTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.main_bottom)).getChildAt(3).findViewById(R.id.btn_menu).performClick();
		advance(100);
		return main;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Waits for the start of the given screen, then opens it with that same intent so its
		// extras arrive.
		return launch(type, started(from, type));
	}

	/** Waits (for the reply) until the screen has started the given one; earlier starts are passed over. */
	private static Intent started(Activity activity, Class<?> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Drains queued starts one by one and stops at the first whose component names the
			// wanted class; starts without a component are skipped.
			while ((next[0] = nextStarted(activity)) != null) {
				if (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName())) {
					return true;
				}
			}
			return false;
		});
		return next[0];
	}

	/** Opens the options screen from the row, picks the 1-based option and goes back with it. */
	private static void pickOption(PassportActivity form, int row, int request, String title, int option) {
		click(form, row);
		// The form must have asked for a result with the row's request code, 100 for the count and
		// 101 for the date.
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(request, started.requestCode);
		Intent ask = started.intent;
		Activity options = launch(OptionsListActivity.class, ask);
		assertEquals(title, text(options, R.id.topbar_title));
		// The picked position is 1-based because position 0 is the header row.
		list(options, R.id.listview_options).performItemClick(null, option, 0);
		click(options, R.id.leftButton);
		// The options screen's code and data are fed back to the form, as the platform would do on
		// return.
		shadowOf(form).receiveResult(ask, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
	}

	/** Attaches pictures through the screen's add button and the gallery; waits until they are compressed. */
	private static void pickPictures(PostPhotoActivity screen, int count) throws Exception {
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// One picture file per requested count, named leak0.png, leak1.png and so on.
			paths.add(picture("leak" + i + ".png"));
		}
		// The first clickable view in the picture strip is the add button.
		first(screen.findViewById(R.id.recyclerView), View::hasOnClickListeners).performClick();
		Dialog source = ShadowDialog.getLatestDialog();
		ListView items = source.findViewById(R.id.dialog_listView);
		// Item 1 of the source dialog opens the gallery chooser.
		items.performItemClick(null, 1, 0);
		// The paths go onto the chooser's intent so the chooser lists these files.
		Intent gallery = started(screen, MediaChooserActivity.class).putStringArrayListExtra(MediaChooserActivity.EXTRA_PATHS, paths);
		MediaChooserActivity chooser = launch(MediaChooserActivity.class, gallery);
		ListView pictures = (ListView) first(chooser.getWindow().getDecorView(), x -> x instanceof ListView);
		for (int i = 0; i < count; i++) {
			// Checks the first count rows, which are the pictures just added.
			pictures.setItemChecked(i, true);
		}
		first(chooser.getWindow().getDecorView(), View::hasOnClickListeners).performClick();
		// Submission relies on compressedPaths, so the wait ends only when all pictures are
		// compressed.
		waitFor(() -> screen.compressedPaths.size() == count);
	}

	/** Reads the QR code from what the view draws on the screen. */
	private static String decodeShownQr(View view) throws Exception {
		// Draws the view at its laid-out size; real pixels need native graphics mode, which is why
		// the tests using this declare it and a fixed screen size.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(shown));
		return decodeQr(shown);
	}

	private static String decodeQr(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Copies the pixels row by row, with the bitmap width as the stride.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return decodeQr(bitmap.getWidth(), bitmap.getHeight(), pixels);
	}

	private static String decodeQr(int width, int height, int[] pixels) throws Exception {
		// The hybrid binarizer turns luminance into black and white; decode throws if no QR code
		// is found, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)))).getText();
	}

	private static ListView list(Activity screen, int id) {
		// Pull-to-refresh ids name the wrapper view, so the inner ListView is returned.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The list of the tab's fragment (0 all, 1 mine) once it is there. */
	private static ListView tabList(WarningListActivity list, int tab) {
		ViewGroup content = list.findViewById(R.id.content);
		// Fragments are added after the screen opens; waiting for child index tab to exist avoids
		// reading an empty container.
		waitFor(() -> content.getChildCount() > tab);
		return ((PullToRefreshListView) content.getChildAt(tab).findViewById(R.id.listview_warninglist)).getRefreshableView();
	}

	/** The texts the adapter shows for the row (list position, header included). */
	private static String rowText(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Builds a fresh row view each time; positions past the end give an empty string, so
		// polling checks can run before data arrives without throwing.
		return position < adapter.getCount() ? texts(adapter.getView(position, null, list)) : "";
	}

	/** The first list position whose row shows the text, or -1. */
	private static int indexOf(ListView list, String text) {
		// The adapter null check lets this be polled before the list has an adapter.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			// Any TextView, buttons included, contributes its text plus a space: a row with two
			// labels gives both texts, each followed by a space.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	private static String dialogMessage() {
		// Reads the message view of the latest dialog, such as the certification prompt.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

}
