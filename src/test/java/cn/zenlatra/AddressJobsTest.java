/*
 * Drives the address screens the way a user would under Robolectric, against the in-process
 * backend that AppTestBase starts. Most tests make a new account with freshUser and add addresses
 * straight through ApiClient. They then reach the manage, create/edit and contact screens by
 * clicks. fromMe and follow build each screen from the intent the previous one started. giveBack
 * hands a finished child's result to its parent so the parent's reload can be checked. stored
 * reads the app's local database with default rows first, so index 0 is always the address that
 * should carry the default mark.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import cn.zenlatra.activity.AddressContactActivity;
import cn.zenlatra.activity.AddressCreateActivity;
import cn.zenlatra.activity.AddressManageActivity;
import cn.zenlatra.activity.OrderSubmitActivity;
import cn.zenlatra.activity.RepairInfoActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.JsonAddress;
import cn.zenlatra.utils.ApiClient;

/** Address jobs D1–D5 (jobs.md §3). */
public class AddressJobsTest extends AppTestBase {

	/** Saves an address as a user would have before (straight through the API). */
	static void addAddress(String name, String mobile, String content) {
		// call blocks until the callback fires, so the address exists on the backend before the
		// test goes on. The reply only has to contain a quoted "0" somewhere in its body.
		assertTrue(call(cb -> ApiClient.getInstance().saveAddress(-1, name, mobile, content, 0, cb)).contains("\"0\""));
	}

	/** Opens the home tabs, picks the "me" tab and clicks the view; returns the screen it starts. */
	static Activity fromMe(int viewId) throws Exception {
		MainActivity main = launch(MainActivity.class, new Intent());
		ViewGroup bottom = main.findViewById(R.id.main_bottom);
		// The bottom bar gets its tabs after launch, so index 3 (the fourth tab) can be clicked
		// only once more than three children exist.
		waitFor(() -> bottom.getChildCount() > 3);
		bottom.getChildAt(3).findViewById(R.id.btn_menu).performClick();
		// The tab switch is posted to the main looper; 100 ms of idling lets it run so that viewId
		// is in the layout before it is clicked.
		advance(100);
		main.findViewById(viewId).performClick();
		return follow(main);
	}

	/** Builds the screen the activity started last. */
	static Activity follow(Activity from) throws Exception {
		Intent next = nextStarted(from);
		// nextStarted consumes the started intent, so each start can be followed once. If nothing
		// was started, next is null and this throws; asSubclass throws if the class is not an
		// Activity.
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/** Hands the finished child's result back to the activity that started it. */
	static void giveBack(Activity parent, Activity child, Intent started) {
		// Only a finished child has a final result code and intent to hand back, so an unfinished
		// one fails here.
		assertTrue(child.isFinishing());
		// The intent passed is the one the parent started, so Robolectric can match it to the
		// request code of the original startActivityForResult.
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static ListView list(Activity a) {
		// The id names the pull-to-refresh wrapper; the inner ListView is the one with the
		// adapter. Its count includes one header row, so it is one more than the addresses.
		return ((PullToRefreshListView) a.findViewById(R.id.listview_address)).getRefreshableView();
	}

	static List<Address> stored() throws Exception {
		// xUtils' orderBy takes a descending flag; with true, rows whose is_default is 1 come
		// before those with 0.
		return BaseApplication.getDbManager().findAll(Selector.from(Address.class).orderBy("is_default", true));
	}

	static AddressCreateActivity fill(AddressCreateActivity create, String name, String phone, String detail) {
		((EditText) create.findViewById(R.id.tv_addresscreate_name)).setText(name);
		((EditText) create.findViewById(R.id.tv_addresscreate_phone)).setText(phone);
		((EditText) create.findViewById(R.id.tv_addresscreate_local)).setText(detail);
		// The save click runs the screen's input checks at once. The same screen is returned so a
		// test can refill and resubmit it.
		create.findViewById(R.id.btn_save_addresscreate).performClick();
		return create;
	}

	@Test
	public void manageListShowsDefaultFirstOrEmptyText() throws Exception {
		freshUser("123456");
		Activity empty = fromMe(R.id.tv_me_address);
		// The list loads from the backend on a worker thread, so the empty message only shows once
		// that reply has been handled.
		waitFor(() -> showsText(empty.getWindow().getDecorView(), "暂无联系地址，请新建联系地址！"));

		addAddress("李四", "13811112222", "3栋101");
		addAddress("王五", "13811113333", "4栋202");
		Activity manage = fromMe(R.id.tv_me_address);
		// Two addresses plus the list's header row give a count of 3.
		waitFor(() -> list(manage).getAdapter().getCount() == 2 + 1);
		// The first address added is the one shown with the default marker, which is also what
		// stored() returns first below.
		waitFor(() -> showsText(manage.getWindow().getDecorView(), "[默认]3栋101"));
		assertEquals("李四", stored().get(0).getAddress_name());
		assertEquals(2, stored().size());
	}

	@Test
	public void addAddressReturnsAndListReloads() throws Exception {
		freshUser("123456");
		Activity manage = fromMe(R.id.tv_me_address);
		// The title bar's right button on the manage screen starts the create screen for a result.
		manage.findViewById(R.id.rightButton).performClick();
		// The intent is peeked before follow consumes it, because giveBack needs the same intent
		// to route the result.
		Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		AddressCreateActivity create = (AddressCreateActivity) follow(manage);
		// The phone is a landline with a dash and passes the checks, unlike "12345" in the
		// input-check test.
		fill(create, "赵六", "0571-88889999", "5栋303");
		waitFor(create::isFinishing);
		giveBack(manage, create, started);
		waitFor(() -> showsText(manage.getWindow().getDecorView(), "赵六"));
		// The new address is the only one, so it is stored first.
		assertEquals("5栋303", stored().get(0).getAddress_content());
	}

	@Test
	public void addressInputChecksShowTheirMessages() {
		// No account is set up, because each case below stops at an input error before anything is
		// sent.
		AddressCreateActivity create = launch(AddressCreateActivity.class, new Intent());
		EditText name = create.findViewById(R.id.tv_addresscreate_name);
		EditText phone = create.findViewById(R.id.tv_addresscreate_phone);
		EditText detail = create.findViewById(R.id.tv_addresscreate_local);
		// Each fill leaves exactly one field empty or wrong, and the error is read from that
		// field's own EditText.
		fill(create, "", "13811112222", "1栋");
		assertEquals("联系人不能为空", String.valueOf(name.getError()));
		fill(create, "张三", "", "1栋");
		assertEquals("手机号码不能为空", String.valueOf(phone.getError()));
		fill(create, "张三", "12345", "1栋");
		assertEquals("请输入正确号码", String.valueOf(phone.getError()));
		fill(create, "张三", "13811112222", "");
		assertEquals("详细地址不能为空", String.valueOf(detail.getError()));
		// Every submission failed its checks, so the screen never finished.
		assertFalse(create.isFinishing());
	}

	@Test
	public void editAddressAndMakeItTheOnlyDefault() throws Exception {
		freshUser("123456");
		addAddress("李四", "13811112222", "3栋101");
		addAddress("王五", "13811113333", "4栋202");
		Activity manage = fromMe(R.id.tv_me_address);
		waitFor(() -> list(manage).getAdapter().getCount() == 3);
		ListView rows = list(manage);
		// Position 0 is the header and 1 is the default address, so 2 is the second address, 王五.
		View second = rows.getAdapter().getView(2, null, rows);
		assertTrue(hasFace(second.findViewById(R.id.iv_manage_edit)));
		// The select mark stays hidden because the screen was not opened in selection mode.
		assertEquals(View.GONE, second.findViewById(R.id.iv_manage_select).getVisibility());
		second.findViewById(R.id.iv_manage_edit).performClick();
		Intent started = shadowOf(manage).peekNextStartedActivityForResult().intent;
		AddressCreateActivity edit = (AddressCreateActivity) follow(manage);
		assertEquals("王五", ((EditText) edit.findViewById(R.id.tv_addresscreate_name)).getText().toString());
		// The set-as-default row is toggled before saving, so the edit also moves the default
		// flag.
		edit.findViewById(R.id.layout_addresscreate_default).performClick();
		fill(edit, "王五五", "13811113333", "4栋202");
		waitFor(edit::isFinishing);
		// After the edit, the edited row must be the only default. It sorts first with is_default
		// 1, and the former default drops to 0.
		List<Address> db = stored();
		assertEquals("王五五", db.get(0).getAddress_name());
		assertEquals(1, db.get(0).getIs_default());
		assertEquals(0, db.get(1).getIs_default());
		giveBack(manage, edit, started);
		waitFor(() -> showsText(manage.getWindow().getDecorView(), "[默认]4栋202"));

		// Reopening with the now-default address shows that the default toggle row is hidden for
		// an address that already is default.
		Intent again = new Intent().putExtra("Key_Address", db.get(0));
		AddressCreateActivity reopened = launch(AddressCreateActivity.class, again);
		assertEquals(View.GONE, reopened.findViewById(R.id.layout_addresscreate_default).getVisibility());
	}

	@Test
	public void deleteAddressAfterConfirm() throws Exception {
		freshUser("123456");
		addAddress("李四", "13811112222", "3栋101");
		Activity manage = fromMe(R.id.tv_me_address);
		waitFor(() -> list(manage).getAdapter().getCount() == 2);
		ListView rows = list(manage);
		// Position 1 is the only address, the one after the header.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_manage_edit).performClick();
		AddressCreateActivity edit = (AddressCreateActivity) follow(manage);
		// In edit mode the title bar's right button asks to delete, through a confirmation dialog.
		edit.findViewById(R.id.rightButton).performClick();
		assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该地址"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(edit::isFinishing);
		assertEquals("地址删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(stored().isEmpty());
		// Deleting finishes the edit screen with RESULT_OK, so the manage screen can reload.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void pickAddressInSelectionModeForAnOrder() throws Exception {
		freshUser("123456");
		addAddress("李四", "13811112222", "3栋101");
		addAddress("王五", "13811113333", "4栋202");
		// Both order screens share the same pick flow, and differ only in the id of their address
		// row.
		pickSecond(launch(RepairInfoActivity.class, new Intent()), R.id.layout_repair_address);
		pickSecond(launch(OrderSubmitActivity.class, new Intent()), R.id.layout_address);
	}

	/** Opens the order screen's address row (selection mode, default marked) and picks the second address. */
	private static void pickSecond(Activity order, int addressRow) throws Exception {
		// Before anything is picked, the order screen shows the default address, which loads
		// asynchronously.
		waitFor(() -> showsText(order.getWindow().getDecorView(), "3栋101"));
		order.findViewById(addressRow).performClick();
		Intent started = shadowOf(order).peekNextStartedActivityForResult().intent;
		// The manage screen is opened in selection mode through this boolean extra.
		assertTrue(started.getBooleanExtra("Key_Address_IsSelection", false));
		Activity manage = follow(order);
		waitFor(() -> list(manage).getAdapter().getCount() == 3);
		ListView rows = list(manage);
		// In selection mode the default row (position 1) shows the select mark.
		assertTrue(hasFace(rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_manage_select)));
		// Tapping a row in selection mode picks it and finishes the manage screen, so giveBack can
		// pass its result on.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.layout_manage).performClick();
		giveBack(order, manage, started);
		assertTrue(showsText(order.getWindow().getDecorView(), "4栋202"));
		// The picked address replaces the default one rather than being shown beside it.
		assertFalse(showsText(order.getWindow().getDecorView(), "3栋101"));
	}

	@Test
	public void contactPickerStartedWithItsAddress() throws Exception {
		freshUser("123456");
		addAddress("李四", "13811112222", "3栋101");
		// The second address is saved through call directly, so its Address can be parsed from the
		// JsonAddress reply and passed as an extra.
		Address second = JSON.parseObject(call(cb -> ApiClient.getInstance().saveAddress(-1, "王五", "13811113333", "4栋202", 0, cb)),
				JsonAddress.class).getData();
		AddressContactActivity contact = launch(AddressContactActivity.class, new Intent().putExtra("Key_Address", second));
		waitFor(() -> list(contact).getAdapter().getCount() == 3);
		ListView rows = list(contact);
		// Position 2 is the second address (after the header and the first address). Its select
		// mark is tapped.
		rows.getAdapter().getView(2, null, rows).findViewById(R.id.iv_address_select).performClick();
		// The left (back) button finishes the screen with the chosen address as the result.
		contact.findViewById(R.id.leftButton).performClick();
		assertEquals("王五", ((Address) shadowOf(contact).getResultIntent().getSerializableExtra("Key_Address")).getAddress_name());

		// Opened again with nothing tapped, the screen returns the address it was started with;
		// address_no identifies it.
		AddressContactActivity again = launch(AddressContactActivity.class, new Intent().putExtra("Key_Address", second));
		again.findViewById(R.id.leftButton).performClick();
		assertEquals(second.getAddress_no(), ((Address) shadowOf(again).getResultIntent().getSerializableExtra("Key_Address")).getAddress_no());
	}
}
