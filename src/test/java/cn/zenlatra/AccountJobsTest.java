/*
 * Robolectric tests that walk the account screens end to end: login, registering with an SMS code,
 * recovering and changing a password, editing the profile, owner certification, logging out, and
 * the login gates on the main tab. Each test drives real activities by typing into fields,
 * clicking views, and passing started intents and activity results from screen to screen by hand.
 * It then checks toasts, field errors, dialogs and the state BaseApplication reports. Verification
 * codes are read back from the base class's server field rather than a phone.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.android.camera.CropImageActivity;

import cn.zenlatra.activity.AddressManageActivity;
import cn.zenlatra.activity.FindPasswordActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.MyQRCodeActivity;
import cn.zenlatra.activity.PersonalInfoActivity;
import cn.zenlatra.activity.RegisterActivity;
import cn.zenlatra.activity.ResetPasswordActivity;
import cn.zenlatra.activity.SettingActivity;
import cn.zenlatra.activity.UserAuthActivity;
import cn.zenlatra.activity.UserInfoEditActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.widget.LoadingDialog;

/** Account jobs A1–A10 (gaps/jobs.md §2). */
public class AccountJobsTest extends AppTestBase {
	/**
	 * Seeded from the clock modulo 1,000,000 so runs start from different numbers. incrementAndGet
	 * then makes every mobile within a run unique.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

	// ---- jobs ----

	@Test
	public void logInOpensTheLaunchBundleScreen() {
		registerDevice();
		// launchBundle carries the screen class to open after login. The test expects login to
		// start that screen and finish itself.
		LoginActivity login = submitLogin(new Intent().putExtra("launchBundle", AddressManageActivity.class),
				"13900000000", "123456");
		assertTrue(BaseApplication.isLoggedIn());
		assertEquals(AddressManageActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerWithSmsCode() {
		registerDevice();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.rightButton);
		RegisterActivity reg = launch(RegisterActivity.class, started(login, RegisterActivity.class));
		String mobile = freshMobile();
		type(reg, R.id.et_register_account, mobile);
		click(reg, R.id.btn_send_message);
		// Right after the tap, the send button shows a countdown text matching this pattern,
		// before the server's toast arrives.
		assertTrue(text(reg, R.id.btn_send_message).matches("等待\\d+秒"));
		waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.et_register_password, "abc123");
		// The code is read back from the test server for this mobile instead of from an SMS.
		type(reg, R.id.et_enter_smscode, server.lastVerifyCode(mobile));
		click(reg, R.id.btn_submit_register);
		waitFor(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(BaseApplication.isLoggedIn());
		assertEquals(mobile, BaseApplication.getDbUserInfo().getUser_phone());
		Intent main = started(reg, MainActivity.class);
		// Registration ends by starting MainActivity with RESULT set to true.
		assertTrue(main.getBooleanExtra("RESULT", false));
	}

	@Test
	public void recoverForgottenPassword() {
		String mobile = newUser();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.btn_find_password);
		Intent toFind = started(login, FindPasswordActivity.class);
		// Key_Status 0 marks the recover flow. changePassword expects 1 for the modify flow, which
		// uses the same ResetPasswordActivity.
		assertEquals(0, toFind.getIntExtra("Key_Status", -1));
		FindPasswordActivity find = launch(FindPasswordActivity.class, toFind);
		type(find, R.id.et_findpassword_account, mobile);
		click(find, R.id.btn_findpassword_smscode);
		waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.et_findpassword_smscode, server.lastVerifyCode(mobile));
		click(find, R.id.rightButton);
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent toReset = started(find, ResetPasswordActivity.class);
		assertEquals(mobile, toReset.getStringExtra("Key_Mobile"));
		// The reset screen receives the mobile and the user number that BaseApplication holds
		// after the code check.
		assertEquals(BaseApplication.getUserNo(), toReset.getIntExtra("Key_UserNo", -1));
		ResetPasswordActivity reset = launch(ResetPasswordActivity.class, toReset);
		// The recover flow asks for no old password, so that field is hidden.
		assertEquals(View.GONE, reset.findViewById(R.id.et_password).getVisibility());
		type(reset, R.id.et_newpassword, "new456");
		type(reset, R.id.et_newpassword_confirm, "new456");
		click(reset, R.id.rightButton);
		waitFor(reset::isFinishing);
		started(reset, LoginActivity.class);
		// Logging in with the new password shows that the reset reached the server.
		submitLogin(new Intent(), mobile, "new456");
		assertTrue(BaseApplication.isLoggedIn());
	}

	@Test
	public void changePassword() {
		String mobile = newUser();
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.rightButton);
		Intent toModify = started(info, ResetPasswordActivity.class);
		assertEquals(1, toModify.getIntExtra("Key_Status", 0));
		ResetPasswordActivity modify = launch(ResetPasswordActivity.class, toModify);
		// abc123 is the password newUser registers with.
		type(modify, R.id.et_password, "abc123");
		type(modify, R.id.et_newpassword, "xyz789");
		type(modify, R.id.et_newpassword_confirm, "xyz789");
		click(modify, R.id.rightButton);
		waitFor(modify::isFinishing);
		started(modify, PersonalInfoActivity.class);
		submitLogin(new Intent(), mobile, "xyz789");
		assertTrue(BaseApplication.isLoggedIn());
	}

	@Test
	public void profileShowsOwnerStatus() {
		// These tests treat the first account as an owner and the second as a plain user. The
		// owner sees the certification details; the plain user sees the apply button.
		loginAs("13800000000", "123456");
		PersonalInfoActivity owner = launch(PersonalInfoActivity.class, new Intent());
		assertEquals(View.GONE, owner.findViewById(R.id.layout_audit).getVisibility());
		assertEquals(View.VISIBLE, owner.findViewById(R.id.layout_auditinfo).getVisibility());
		assertFalse(text(owner, R.id.tv_realname).isEmpty());
		assertEquals("13800000000", text(owner, R.id.tv_bindmobile));

		submitLogin(new Intent(), "13900000000", "123456");
		// A fresh profile screen is launched after switching accounts, so it reads the new
		// session.
		PersonalInfoActivity plain = launch(PersonalInfoActivity.class, new Intent());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.layout_audit).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.layout_auditinfo).getVisibility());
		assertTrue(plain.findViewById(R.id.btn_audit).isClickable());
	}

	@Test
	public void changeAvatarFromGallery() throws Exception {
		newUser();
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.layout_headicon);
		pickItem(1); // 从相册中选择
		Intent pick = nextStarted(info);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File(info.getCacheDir(), "picked.jpg");
		// A real 300x400 JPEG is written so the crop screen has an image to read from the returned
		// Uri.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent cropRequest = started(info, CropImageActivity.class);
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).create().get();
		// The crop screen is expected to set its result as soon as it is created, so only create()
		// is run.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(info).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored icon must point under the server's file path, which shows the cropped image
		// was uploaded.
		assertTrue(BaseApplication.getDbUserInfo().getUser_icon().startsWith(ApiClient.baseUrl + "file/"));
	}

	@Test
	public void changeNickname() {
		newUser();
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.layout_nickname);
		Intent toEdit = started(info, UserInfoEditActivity.class);
		// The editor is seeded with the nickname currently shown on the profile.
		assertEquals(text(info, R.id.tv_nickname), toEdit.getStringExtra("Key_AuthValue"));
		UserInfoEditActivity edit = launch(UserInfoEditActivity.class, toEdit);
		type(edit, R.id.et_authvalue, "小明");
		click(edit, R.id.rightButton);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Activity results are not passed between activities automatically under Robolectric, so
		// the editor's result is fed back by hand.
		shadowOf(info).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小明", text(info, R.id.tv_nickname));
		assertEquals("小明", BaseApplication.getDbUserInfo().getUser_nickname());
	}

	@Test
	public void applyForOwnerCertification() {
		String mobile = newUser();
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.btn_audit);
		Intent toAuth = started(info, UserAuthActivity.class);
		UserAuthActivity auth = launch(UserAuthActivity.class, toAuth);
		assertEquals(mobile, text(auth, R.id.tv_authmobile));
		// Each field is filled through the shared field editor, which the helper checks by its
		// title string.
		editField(auth, R.id.layout_authname, R.string.householder_name, "张三");
		editField(auth, R.id.layout_authaddress, R.string.address, "1栋101");
		click(auth, R.id.rightButton);
		waitFor(() -> dialogSays("提交成功，请等待审核！"));
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		// Owner type 2 is what the app reports while a certification awaits review.
		assertEquals(2, BaseApplication.getOwnerType());
		shadowOf(info).receiveResult(toAuth, Activity.RESULT_OK, null);
		assertEquals("已提交资料，正在审核中...", text(info, R.id.tv_audit_message));
		// After the result, the apply area shows the review message and can no longer be clicked.
		assertFalse(info.findViewById(R.id.btn_audit).isClickable());

		// owner gate while the certification is under review
		LoginActivity login = submitLogin(new Intent().putExtra("launchBundle", MyQRCodeActivity.class)
				.putExtra("Key_IsOwner", true), mobile, "abc123");
		// The notice replaces opening the owner-only target; after OK the user lands on
		// MainActivity with RESULT set.
		waitFor(() -> dialogSays("您的户主认证仍在审核中"));
		click(ShadowDialog.getLatestDialog(), R.id.ok);
		assertTrue(started(login, MainActivity.class).getBooleanExtra("RESULT", false));
	}

	@Test
	public void logOut() {
		newUser();
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.btn_logout);
		assertTrue(dialogSays("退出登录"));
		click(ShadowDialog.getLatestDialog(), R.id.confirm);
		waitFor(() -> "退出登录成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(BaseApplication.isLoggedIn());
		assertEquals(-1, BaseApplication.getUserNo());
		assertTrue(info.isFinishing());
	}

	@Test
	public void meTabEntriesAndLoginGates() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottom);
		// The bottom bar fills after setup; its fourth child is the tab these checks open.
		waitFor(() -> bar.getChildCount() >= 4);
		bar.getChildAt(3).findViewById(R.id.btn_menu).performClick();
		advance(10);
		// While logged out, the tab shows the login prompt in place of a user name.
		assertEquals("登录/注册", text(main, R.id.tv_user_name));
		click(main, R.id.tv_me_address);
		Intent gate = started(main, LoginActivity.class);
		// Entries that need a login go to LoginActivity and carry their target screen class in
		// launchBundle.
		assertEquals(AddressManageActivity.class, gate.getSerializableExtra("launchBundle"));
		click(main, R.id.tv_me_pass);
		// The pass entry also marks its target as owner-only.
		assertTrue(started(main, LoginActivity.class).getBooleanExtra("Key_IsOwner", false));
		click(main, R.id.tv_me_setting);
		// Settings opens directly, with no login gate.
		started(main, SettingActivity.class);

		// log in through the gate; MainActivity gets RESULT and the tab shows the user
		LoginActivity login = submitLogin(new Intent(), "13900000000", "123456");
		// newIntent hands the started intent to the already running activity instead of creating
		// another one.
		controller.newIntent(started(login, MainActivity.class));
		assertEquals(BaseApplication.getDbUserInfo().getUser_nickname(), text(main, R.id.tv_user_name));
		click(main, R.id.iv_userhead);
		started(main, PersonalInfoActivity.class);
		click(main, R.id.tv_me_pass);
		// A plain user tapping the owner-only entry is offered certification.
		assertTrue(dialogSays(main.getString(R.string.message_want_auth)));
	}

	// ---- checks and error paths ----

	@Test
	public void loginChecksAndOwnerGate() {
		registerDevice();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// Checks run in order: empty mobile, then empty password, then the server's reply to a
		// wrong password.
		click(login, R.id.btn_login);
		assertEquals("手机号码不能为空", error(login, R.id.et_login_account));
		type(login, R.id.et_login_account, "13900000000");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", error(login, R.id.et_login_password));
		type(login, R.id.et_login_password, "wrong1");
		click(login, R.id.btn_login);
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(BaseApplication.isLoggedIn());

		// owner-only target: a non-owner is offered certification, an owner goes on
		Intent ownerOnly = new Intent().putExtra("launchBundle", MyQRCodeActivity.class).putExtra("Key_IsOwner", true);
		// A non-owner aiming at an owner-only screen is asked to certify. Confirm opens the
		// profile, and cancel goes to MainActivity with RESULT. An owner reaches the target with
		// Key_IsOwner kept.
		login = submitLogin(ownerOnly, "13900000000", "123456");
		assertTrue(dialogSays(login.getString(R.string.message_want_auth)));
		click(ShadowDialog.getLatestDialog(), R.id.confirm);
		started(login, PersonalInfoActivity.class);
		login = submitLogin(ownerOnly, "13900000000", "123456");
		click(ShadowDialog.getLatestDialog(), R.id.cancel);
		assertTrue(started(login, MainActivity.class).getBooleanExtra("RESULT", false));
		login = submitLogin(ownerOnly, "13800000000", "123456");
		Intent target = started(login, MyQRCodeActivity.class);
		assertTrue(target.getBooleanExtra("Key_IsOwner", false));
	}

	@Test
	public void registerChecks() {
		registerDevice();
		RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		click(reg, R.id.btn_send_message);
		assertEquals("手机号码不能为空", error(reg, R.id.et_register_account));
		// An 11-digit number that the format check rejects.
		type(reg, R.id.et_register_account, "12345678901");
		click(reg, R.id.btn_send_message);
		assertEquals("请输入正确手机号码", error(reg, R.id.et_register_account));
		type(reg, R.id.et_register_account, "13800000000");
		click(reg, R.id.btn_send_message);
		// An already registered mobile gets a toast, and the button keeps its normal label, so no
		// countdown started.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(reg.getString(R.string.get_smscode), text(reg, R.id.btn_send_message));

		String mobile = freshMobile();
		type(reg, R.id.et_register_account, mobile);
		click(reg, R.id.btn_send_message);
		waitFor(() -> "验证码发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		// After 30 s the button still blocks resending; after 61 s in all its label is back. The
		// countdown therefore ends between those two times.
		advance(30000);
		assertFalse(reg.findViewById(R.id.btn_send_message).isClickable());
		advance(31000);
		assertEquals(reg.getString(R.string.get_smscode), text(reg, R.id.btn_send_message));
		click(reg, R.id.btn_submit_register);
		assertEquals("密码不能为空", error(reg, R.id.et_register_password));
		// Five characters falls short of the six the password rule needs.
		type(reg, R.id.et_register_password, "abc12");
		click(reg, R.id.btn_submit_register);
		assertEquals("密码为6-12位数字、字母组合！", error(reg, R.id.et_register_password));
		assertTrue(((android.widget.EditText) reg.findViewById(R.id.et_register_password)).getHint().toString().contains("6-12"));
		type(reg, R.id.et_register_password, "abc123");
		click(reg, R.id.btn_submit_register);
		assertEquals("验证码不能为空", error(reg, R.id.et_enter_smscode));
		type(reg, R.id.et_enter_smscode, "00000");
		// The agreement box starts checked. The first click unchecks it to trigger the agreement
		// toast, and the second checks it again.
		click(reg, R.id.cb_register_agreement);
		click(reg, R.id.btn_submit_register);
		assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.cb_register_agreement);
		click(reg, R.id.btn_submit_register);
		// With every local check passed, the server rejects the code 00000 and the user stays
		// logged out.
		waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(BaseApplication.isLoggedIn());
	}

	@Test
	public void passwordChecks() {
		String mobile = newUser();
		FindPasswordActivity find = launch(FindPasswordActivity.class, new Intent().putExtra("Key_Status", 0));
		// The find screen checks the mobile before the code, and shows each failure as an error on
		// its field.
		click(find, R.id.rightButton);
		assertEquals("手机号码不能为空", error(find, R.id.et_findpassword_account));
		type(find, R.id.et_findpassword_account, mobile);
		click(find, R.id.rightButton);
		assertEquals("验证码不能为空", error(find, R.id.et_findpassword_smscode));

		Intent modifyIntent = new Intent().putExtra("Key_Status", 1).putExtra("Key_UserNo", BaseApplication.getUserNo());
		ResetPasswordActivity modify = launch(ResetPasswordActivity.class, modifyIntent);
		// The modify screen checks the old password, the new password, its format, the
		// confirmation and the match, in that order. Only then is the server asked.
		click(modify, R.id.rightButton);
		assertEquals("请输入原密码！", error(modify, R.id.et_password));
		type(modify, R.id.et_password, "wrong1");
		click(modify, R.id.rightButton);
		assertEquals("请输入新密码！", error(modify, R.id.et_newpassword));
		// Six characters, but the underscore breaks the digits-and-letters rule.
		type(modify, R.id.et_newpassword, "ab_123");
		click(modify, R.id.rightButton);
		assertEquals("密码为6-12位数字、字母组合！", error(modify, R.id.et_newpassword));
		type(modify, R.id.et_newpassword, "abc456");
		click(modify, R.id.rightButton);
		assertEquals("请再输入一次新密码！", error(modify, R.id.et_newpassword_confirm));
		type(modify, R.id.et_newpassword_confirm, "abc457");
		click(modify, R.id.rightButton);
		assertEquals("两次输入密码不一致！", error(modify, R.id.et_newpassword_confirm));
		type(modify, R.id.et_newpassword_confirm, "abc456");
		click(modify, R.id.rightButton);
		// The server reports the wrong old password, and the screen stays open.
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());
	}

	@Test
	public void editorAndCertificationChecks() {
		newUser();
		UserInfoEditActivity nick = launch(UserInfoEditActivity.class,
				new Intent().putExtra("Key_AuthTitle", "昵称").putExtra("Key_AuthValue", ""));
		// An empty nickname is refused with a toast.
		click(nick, R.id.rightButton);
		assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
		EditText field = (EditText) nick.findViewById(R.id.et_authvalue);
		// 22 characters are set; the watcher cuts the text to 20 and warns.
		field.setText("一二三四五六七八九十一二三四五六七八九十一二");
		assertEquals("字数不能超过20", ShadowToast.getTextOfLatestToast());
		assertEquals(20, field.length());
		field.setText("ab");
		// Appending a surrogate-pair emoji is refused, and the character is removed, leaving the
		// earlier text.
		field.getText().append("\uD83D\uDE00");
		assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
		assertEquals("ab", field.getText().toString());

		UserAuthActivity auth = launch(UserAuthActivity.class,
				new Intent().putExtra("Key_UserInfo", BaseApplication.getDbUserInfo()));
		click(auth, R.id.rightButton);
		assertEquals("户主姓名不能为空！", ShadowToast.getTextOfLatestToast());
		// The form checks the name, then the phone, then the address, then the agreement box, each
		// with its own toast.
		type(auth, R.id.tv_authname, "张三");
		type(auth, R.id.tv_authmobile, "");
		click(auth, R.id.rightButton);
		assertEquals("联系电话不能为空！", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.tv_authmobile, "12-34");
		click(auth, R.id.rightButton);
		assertEquals("请输入正确号码!", ShadowToast.getTextOfLatestToast());
		// A landline with area code and extension passes the phone check, unlike 12-34.
		type(auth, R.id.tv_authmobile, "010-12345678-123");
		click(auth, R.id.rightButton);
		assertEquals("住址不能为空！", ShadowToast.getTextOfLatestToast());
		type(auth, R.id.tv_authaddress, "1栋101");
		click(auth, R.id.cb_authagreement);
		click(auth, R.id.rightButton);
		assertEquals("请同意物管协议", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutProfileAndOwnerChecks() {
		// With nobody logged in, the owner flags read false and 0, and the profile's right button
		// starts nothing.
		assertFalse(BaseApplication.isOwner());
		assertEquals(0, BaseApplication.getOwnerType());
		PersonalInfoActivity info = launch(PersonalInfoActivity.class, new Intent());
		click(info, R.id.rightButton);
		assertEquals(null, nextStarted(info));
	}

	@Test
	public void notificationWhileLoggedOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_bottom);
		waitFor(() -> bar.getChildCount() >= 4);
		bar.getChildAt(3).findViewById(R.id.btn_menu).performClick();
		advance(10);
		// A notification broadcast while logged out must leave the new-tips badge hidden.
		main.sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
		advance(0);
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_tips).getVisibility());
	}

	@Test
	public void emojiTypedMidTextKeepsTheRest() {
		UserInfoEditActivity nick = launch(UserInfoEditActivity.class,
				new Intent().putExtra("Key_AuthTitle", "昵称").putExtra("Key_AuthValue", "abcd"));
		EditText field = (EditText) nick.findViewById(R.id.et_authvalue);
		// An emoji inserted at index 2 is removed, and the text on both sides is kept.
		field.getText().insert(2, "\uD83D\uDE00");
		assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
		assertEquals("abcd", field.getText().toString());
	}

	@Test
	public void pasteFarOverMaxLengthIsCut() {
		EditText field = new EditText(RuntimeEnvironment.getApplication());
		// The watcher is tested on its own, on a plain EditText with a limit of 5.
		AppConfig.addMaxLengthWatcher(field.getContext(), field, 5);
		field.setText("abc");
		field.setSelection(3);
		ClipboardManager clipboard = (ClipboardManager) field.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", "一二三四五六七八九十".repeat(100)));
		field.onTextContextMenuItem(android.R.id.paste);
		assertEquals("字数不能超过5", ShadowToast.getTextOfLatestToast());
		// Pasting 1000 characters after abc keeps only the first two pasted ones: 3 + 2 = 5 fills
		// the limit.
		assertEquals("abc一二", field.getText().toString());
	}

	@Test
	public void storingNoSetSkipsIt() {
		// Storing a null set must not fail, and reading it back returns the given null default.
		PreferencesUtils.putStringSet("Key_Tags", null);
		assertEquals(null, PreferencesUtils.getStringSet("Key_Tags", null));
	}

	// ---- helpers ----

	/** Registers a fresh mobile through the register screen (password abc123); the user is then logged in. */
	private static String newUser() {
		// Follows the same register flow as registerWithSmsCode, but waits for the server to hold
		// a code rather than for toasts.
		registerDevice();
		String mobile = freshMobile();
		RegisterActivity reg = launch(RegisterActivity.class, new Intent());
		type(reg, R.id.et_register_account, mobile);
		click(reg, R.id.btn_send_message);
		waitFor(() -> server.lastVerifyCode(mobile) != null);
		type(reg, R.id.et_register_password, "abc123");
		type(reg, R.id.et_enter_smscode, server.lastVerifyCode(mobile));
		click(reg, R.id.btn_submit_register);
		waitFor(BaseApplication::isLoggedIn);
		// Takes the intent the register screen started, so the caller's own checks begin with the
		// screens it opens.
		nextStarted(reg);
		return mobile;
	}

	private static String freshMobile() {
		// 137 followed by the counter zero-padded to eight digits; for example, counter 123457
		// gives 13700123457, an 11-digit mobile.
		return String.format("137%08d", SEQ.incrementAndGet());
	}

	/** Opens the field editor from the certification form, types the value and hands the result back. */
	private static void editField(UserAuthActivity auth, int row, int title, String value) {
		click(auth, row);
		Intent toEdit = started(auth, UserInfoEditActivity.class);
		assertEquals(auth.getString(title), toEdit.getStringExtra("Key_AuthTitle"));
		UserInfoEditActivity edit = launch(UserInfoEditActivity.class, toEdit);
		type(edit, R.id.et_authvalue, value);
		click(edit, R.id.rightButton);
		// The editor's result code and intent are handed back to the form as its activity result.
		shadowOf(auth).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private static Intent started(Activity activity, Class<?> type) {
		Intent next = nextStarted(activity);
		// When no intent was started, null is compared with the expected name, so the check fails
		// with a readable message rather than a NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	private static void pickItem(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listView);
		// performItemClick gets no view and uses the position as the item id as well.
		list.performItemClick(null, position, position);
	}

	private static boolean dialogSays(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// LoadingDialog is skipped so that a progress dialog in front is never taken for the
		// message dialog.
		return dialog != null && !(dialog instanceof LoadingDialog) && dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), message);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		advance(0);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		// getError is null when the field shows no error; null is returned then instead of calling
		// toString on it.
		return error == null ? null : error.toString();
	}
}
