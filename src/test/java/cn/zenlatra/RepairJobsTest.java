/*
 * Tests the repair flow from picking faults to booking, following, cancelling and rating orders,
 * plus the technician and evaluation lists. Static helpers act as the user does: fromHome taps a
 * home item and follow builds the screen it starts, while orderRows, orderPosition, orderRow and
 * openOrder find and tap rows in the pull-to-refresh order list. Some helpers are package visible,
 * and others come from AddressJobsTest, so tests share one way of moving between screens. A test
 * either logs in the seeded owner, makes a new user with freshUser, or gives canned JSON to every
 * request through answerAll to reach rendering edge cases.
 */
package cn.zenlatra;

import static cn.zenlatra.AddressJobsTest.addAddress;
import static cn.zenlatra.AddressJobsTest.follow;
import static cn.zenlatra.AddressJobsTest.fromMe;
import static cn.zenlatra.AddressJobsTest.giveBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.zenlatra.activity.AddressCreateActivity;
import cn.zenlatra.activity.EvaluationListActivity;
import cn.zenlatra.activity.OrderDetailActivity;
import cn.zenlatra.activity.OrderEvaluateActivity;
import cn.zenlatra.activity.OrderListActivity;
import cn.zenlatra.activity.RepairApplianceActivity;
import cn.zenlatra.activity.RepairHomeActivity;
import cn.zenlatra.activity.RepairInfoActivity;
import cn.zenlatra.activity.RepairOrderActivity;
import cn.zenlatra.activity.TechnicianPageActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.Problem;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;

/** Repair jobs R1–R8 (jobs.md §5). */
public class RepairJobsTest extends AppTestBase {

	/** Clicks the home item with the title (or its nearest clickable parent) and builds the screen it starts. */
	static Activity fromHome(String title) throws Exception {
		// Builds the home screen, waits for the titled item to load, taps it and returns the
		// activity it starts.
		MainActivity main = launch(MainActivity.class, new Intent());
		waitFor(() -> viewWithText(main.getWindow().getDecorView(), title) != null);
		clickText(main.getWindow().getDecorView(), title);
		return follow(main);
	}

	/** Clicks the view showing the text: its list/grid cell, or its nearest clickable parent. */
	static void clickText(View root, String text) {
		View v = viewWithText(root, text);
		// Climbs from the text's view until it reaches either a cell whose parent is an
		// AdapterView or a clickable view.
		while (!(v.getParent() instanceof AdapterView) && !v.isClickable()) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> cells = (AdapterView<?>) v.getParent();
			int position = cells.getPositionForView(v);
			// A cell is clicked through performItemClick with its position and item id, so the
			// list's item listener runs instead of the cell's own click.
			cells.performItemClick(v, position, cells.getItemIdAtPosition(position));
		} else {
			v.performClick();
		}
	}

	static ListView pane(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Picks goods of the current category in the repair home (as a tap on the goods row). */
	static void pickGoods(Activity home, int position) {
		ListView goods = pane(home, R.id.content_pane);
		// The clicked view is a new row built by getView with no view to recycle, and its position
		// doubles as the id.
		goods.performItemClick(goods.getAdapter().getView(position, null, goods), position, position);
	}

	/** R1 up to the confirm screen: one fault of the first category picked. */
	static RepairInfoActivity bookingForm() throws Exception {
		Activity home = fromHome("家电维修");
		// Waits until the two categories of the first repair type are loaded before picking goods.
		waitFor(() -> pane(home, R.id.left_pane).getAdapter().getCount() == 2);
		pickGoods(home, 0);
		// The confirm button with one fault picked starts RepairInfoActivity, which follow builds.
		home.findViewById(R.id.tv_selected).performClick();
		return (RepairInfoActivity) follow(home);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static ListView orderRows(Activity list) {
		// The order list is a PullToRefreshListView; its inner ListView holds the header row and
		// the order rows.
		return ((PullToRefreshListView) list.findViewById(R.id.listview_myorder)).getRefreshableView();
	}

	/** The list position of the order with the number (row 0 is the pull header). */
	static int orderPosition(Activity list, String sn) {
		ListView rows = orderRows(list);
		// Starts at 1 to skip the pull header; the first row that shows the text is returned.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			if (showsText(rows.getAdapter().getView(i, null, rows), sn)) {
				return i;
			}
		}
		// Fails the test with the order's number rather than returning a position that does not
		// exist.
		throw new AssertionError("no order " + sn);
	}

	static View orderRow(Activity list, String sn) {
		// Returns a new row built by the adapter for that position, not the view that is on
		// screen.
		return orderRows(list).getAdapter().getView(orderPosition(list, sn), null, orderRows(list));
	}

	/** Taps the order's row as the user does and builds the detail screen it starts. */
	static OrderDetailActivity openOrder(Activity list, String sn) throws Exception {
		int position = orderPosition(list, sn);
		orderRows(list).performItemClick(orderRow(list, sn), position, position);
		return (OrderDetailActivity) follow(list);
	}

	static Activity openOrderList() throws Exception {
		// Opens the order list from the "me" screen and waits until it has more than its header
		// row.
		Activity list = fromMe(R.id.tv_me_mylist);
		waitFor(() -> orderRows(list).getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void pickFaultsIntoRepairCart() throws Exception {
		loginAs("13800000000", "123456");
		Activity home = fromHome("家电维修");
		waitFor(() -> pane(home, R.id.left_pane).getAdapter().getCount() == 2);
		// Confirming with an empty cart only shows a toast and starts nothing.
		home.findViewById(R.id.tv_selected).performClick();
		assertEquals("请先选择故障问题！", toast());
		pickGoods(home, 0);
		// The add button with no goods picked shows the current category's prompt as a toast.
		home.findViewById(R.id.tv_applicance_add).performClick();
		home.findViewById(R.id.tv_applicance_add).performClick();
		assertEquals("请选择空调故障", toast());
		pickGoods(home, 1);
		// After the first and second goods are picked, the count and the cart badge both read 2.
		assertTrue(showsText(home.findViewById(R.id.tv_service_num), "2"));
		// the badge's frame took the cart icon's id; the icon is its first child
		ViewGroup cart = home.findViewById(R.id.iv_appliance_shopCart);
		assertTrue(showsText(cart, "2"));
		cart.getChildAt(0).performClick();
		assertEquals(2, pane(home, R.id.list_shopcart).getAdapter().getCount());
		home.findViewById(R.id.tv_selected).performClick();
		Intent next = nextStarted(home);
		assertEquals(RepairInfoActivity.class.getName(), next.getComponent().getClassName());
		// The faults reach RepairInfoActivity in the order they were picked, with repair type 1.
		ArrayList<Problem> problems = next.getParcelableArrayListExtra("Key_Problem");
		assertEquals("不制冷", problems.get(0).getProblem_desc());
		assertEquals("漏水", problems.get(1).getProblem_desc());
		assertEquals(1, next.getIntExtra("Key_RepairType", 0));
	}

	@Test
	public void bookVisitAndSeeConfirmation() throws Exception {
		freshUser("123456");
		RepairInfoActivity info = bookingForm();
		assertTrue(showsText(info.getWindow().getDecorView(), "不制冷"));
		// Submitting without an address gives a toast; submitting without a time gives another
		// toast further down.
		info.findViewById(R.id.btn_submit_order).performClick();
		assertEquals("请设置联系地址", toast());
		info.findViewById(R.id.layout_repair_address).performClick();
		// Peeked, not taken, so the same intent can be handed back with giveBack once follow has
		// built the address screen.
		Intent create = shadowOf(info).peekNextStartedActivityForResult().intent;
		Activity newAddress = AddressJobsTest.fill((AddressCreateActivity) follow(info), "李四", "13811112222", "3栋101");
		waitFor(newAddress::isFinishing);
		giveBack(info, newAddress, create);
		waitFor(() -> showsText(info.getWindow().getDecorView(), "3栋101"));
		info.findViewById(R.id.btn_submit_order).performClick();
		assertEquals("请设置预约上门时间", toast());
		info.findViewById(R.id.layout_repair_booktime).performClick();
		// Accepts the time picker popup's default choice.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
		String time = ((TextView) info.findViewById(R.id.tv_repair_time)).getText().toString();
		// The time is a date plus hours and minutes, the minutes a multiple of ten.
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d0"));
		info.findViewById(R.id.tv_repair_agreement).performClick();
		assertTrue(hasFace(ShadowDialog.getLatestDialog().findViewById(R.id.iv_appliance_close)));
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_appliance_close).performClick();
		info.findViewById(R.id.btn_submit_order).performClick();
		waitFor(info::isFinishing);
		// The confirm screen carries the created order, whose serve time equals the picked time.
		RepairOrderActivity done = (RepairOrderActivity) follow(info);
		Order order = (Order) done.getIntent().getSerializableExtra("Key_Order");
		assertEquals(time, order.getServe_time());
		assertTrue(showsText(done.findViewById(R.id.tv_repairorder_number), order.getOrder_sn()));
		assertTrue(showsText(done.findViewById(R.id.tv_repairorder_bookingtime), time));
		done.findViewById(R.id.btn_repairorder_submit).performClick();
		Intent detail = nextStarted(done);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail opened from the confirm screen has Key_Finish set, and its back button starts
		// MainActivity.
		assertTrue(detail.getBooleanExtra("Key_Finish", false));
		OrderDetailActivity finished = launch(OrderDetailActivity.class, detail);
		finished.findViewById(R.id.leftButton).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(finished).getComponent().getClassName());
	}

	@Test
	public void listOrdersWithButtonByStatus() throws Exception {
		loginAs("13800000000", "123456");
		Activity list = openOrderList();
		View paying = orderRow(list, "R000001");
		// The order waiting for payment shows a pay button and its 120.00 amount in the list.
		assertEquals("支付", ((TextView) paying.findViewById(R.id.btn_order_submit)).getText().toString());
		assertTrue(showsText(paying, "￥120.00"));
		paying.findViewById(R.id.btn_order_submit).performClick();
		// The pay button starts its screen for a result, and that intent carries order 1.
		Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(1, ((Order) pay.getSerializableExtra("Key_Order")).getOrder_no());
		// Tapping the same order's row opens the detail screen for order 1.
		assertEquals(1, ((Order) openOrder(list, "R000001").getIntent().getSerializableExtra("Key_Order")).getOrder_no());
	}

	@Test
	public void followOrderWithFeesTechniciansStepsAndCall() throws Exception {
		loginAs("13800000000", "123456");
		Activity list = openOrderList();
		OrderDetailActivity detail = openOrder(list, "R000001");
		View screen = detail.getWindow().getDecorView();
		// A step's text showing means the detail reply has been rendered.
		waitFor(() -> showsText(screen, "完成检修"));
		assertTrue(showsText(screen, "不制冷"));
		assertTrue(showsText(detail.findViewById(R.id.tv_orderdetail_fee), "120.00"));
		assertEquals("支付", ((TextView) detail.findViewById(R.id.tv_orderdetail_submit)).getText().toString());
		assertTrue(detail.findViewById(R.id.tv_orderdetail_submit).isShown());
		ViewGroup steps = detail.findViewById(R.id.ll_orderdetail_schedule);
		// The step list has at least seven rows, and the first one is the submitted step.
		assertTrue(steps.getChildCount() >= 7);
		assertTrue(showsText(steps.getChildAt(0), "已提交订单\n"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_orderdetail_technician).getVisibility());
		// The right button asks in a dialog before calling; confirm starts ACTION_CALL with a tel:
		// URI.
		detail.findViewById(R.id.rightButton).performClick();
		assertTrue(showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨打 0571-88880000"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent call = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88880000", call.getDataString());
		detail.findViewById(R.id.leftButton).performClick();
		// The top bar's back button returns the order as the result.
		assertEquals(1, ((Order) shadowOf(detail).getResultIntent().getSerializableExtra("Key_Order")).getOrder_no());

		// The paid order R000002 shows its paid label and an amount of 80.00.
		OrderDetailActivity paid = openOrder(list, "R000002");
		waitFor(() -> showsText(paid.findViewById(R.id.tv_service_fee), "实付"));
		assertTrue(showsText(paid.findViewById(R.id.tv_service_fee), "80.00"));
	}

	@Test
	public void cancelOrderWithReason() throws Exception {
		freshUser("123456");
		// The address is added before booking so the form fills it in without a trip to the
		// address screen.
		addAddress("李四", "13811112222", "3栋101");
		RepairInfoActivity info = bookingForm();
		waitFor(() -> showsText(info.getWindow().getDecorView(), "3栋101"));
		info.findViewById(R.id.layout_repair_booktime).performClick();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnSubmit).performClick();
		info.findViewById(R.id.btn_submit_order).performClick();
		waitFor(info::isFinishing);
		Activity list = openOrderList();
		// Row 1, just below the header, is the fresh user's only order, with its fee shown as
		// pending.
		View row = orderRows(list).getAdapter().getView(1, null, orderRows(list));
		assertTrue(showsText(row, "待定"));
		// "R" matches the first row showing it, which for this user is the new order.
		OrderDetailActivity detail = openOrder(list, "R");
		waitFor(() -> showsText(detail.getWindow().getDecorView(), "费用待确定"));
		assertTrue(showsText(detail.getWindow().getDecorView(), "不制冷"));
		// A new order has no pay button and no technicians yet.
		assertFalse(detail.findViewById(R.id.tv_orderdetail_submit).isShown());
		assertFalse(detail.findViewById(R.id.recyclerview_horizontal).isShown());
		detail.findViewById(R.id.tv_order_operate).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(showsText(dialog.getWindow().getDecorView(), "要取消订单吗？"));
		ListView reasons = dialog.findViewById(R.id.dialog_listView);
		// The second reason is checked before confirming the cancel.
		reasons.setItemChecked(1, true);
		dialog.findViewById(R.id.confirm).performClick();
		waitFor(() -> "取消订单成功！".equals(toast()));
		waitFor(() -> showsText(detail.findViewById(R.id.tv_order_status), "已取消"));
		// After the cancel the status reads cancelled, the cancel button is gone and the fee says
		// none arose.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_order_operate).getVisibility());
		assertFalse(detail.findViewById(R.id.tv_orderdetail_submit).isShown());
		assertTrue(showsText(detail.findViewById(R.id.tv_service_fee), "未产生费用"));
	}

	@Test
	public void rateOrderAndListShowsItRated() throws Exception {
		loginAs("13800000000", "123456");
		Activity list = openOrderList();
		View row = orderRow(list, "R000002");
		assertEquals("评价", ((TextView) row.findViewById(R.id.btn_order_submit)).getText().toString());
		row.findViewById(R.id.btn_order_submit).performClick();
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		OrderEvaluateActivity rate = (OrderEvaluateActivity) follow(list);
		// Submitting with no rating gives a toast and keeps the screen open.
		rate.findViewById(R.id.rightButton).performClick();
		assertEquals("请填入信息后提交", toast());
		((RatingBar) rate.findViewById(R.id.ratingbar_orderevaluate)).setRating(3);
		// With a rating of 3 the submit finishes the screen, returning Key_OrderNo 2.
		rate.findViewById(R.id.rightButton).performClick();
		waitFor(rate::isFinishing);
		assertEquals(2, shadowOf(rate).getResultIntent().getIntExtra("Key_OrderNo", 0));
		// Handing the result back to the list makes that row's button read as rated.
		giveBack(list, rate, started);
		assertEquals("已评价", ((TextView) orderRow(list, "R000002").findViewById(R.id.btn_order_submit)).getText().toString());
		// Asks the server directly for page 1, ten per page, of technician 2's evaluations.
		assertTrue(call(cb -> ApiClient.getInstance().getTechnicianEvaluateList(2, 1, 10, cb)).contains("还可以"));
	}

	@Test
	public void technicianPageWithReviews() throws Exception {
		loginAs("13800000000", "123456");
		Activity list = openOrderList();
		OrderDetailActivity detail = openOrder(list, "R000001");
		waitFor(() -> viewWithText(detail.findViewById(R.id.recyclerview_horizontal), "王师傅") != null);
		clickText(detail.findViewById(R.id.recyclerview_horizontal), "王师傅");
		// Tapping the technician in the detail's horizontal list opens that technician's page.
		TechnicianPageActivity page = (TechnicianPageActivity) follow(detail);
		ListView reviews = ((PullToRefreshListView) page.findViewById(R.id.listview_technician)).getRefreshableView();
		waitFor(() -> reviews.getAdapter().getCount() >= 2 + 2);
		View screen = page.getWindow().getDecorView();
		assertTrue(showsText(screen, "王师傅"));
		assertTrue(showsText(screen, "工号：T001"));
		assertTrue(showsText(screen, "条评价"));
		// The last row of the review list shows the expected review text.
		assertTrue(showsText(reviews.getAdapter().getView(reviews.getAdapter().getCount() - 1, null, reviews), "非常满意"));
	}

	@Test
	public void applianceFaultPickerStartedWithRepairType() {
		loginAs("13800000000", "123456");
		// Repair type 2 sets the picker's title and category tabs.
		RepairApplianceActivity pick = launch(RepairApplianceActivity.class, new Intent().putExtra("Key_RepairType", 2));
		assertEquals("房屋维修", ((TextView) pick.findViewById(R.id.topbar_title)).getText().toString());
		assertTrue(showsText(pick.findViewById(R.id.rg_repairappliance), "门窗"));
		pick.findViewById(R.id.rightButton).performClick();
		assertEquals("请先选择故障问题！", toast());
		android.widget.GridView grid = pick.findViewById(R.id.gv_repairappliance);
		// Tapping the first grid cell adds its fault to the selection strip; the next screen gets
		// that fault's type and repair type 2.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertTrue(showsText(pick.findViewById(R.id.ll_repairappliance), "水管漏水"));
		pick.findViewById(R.id.rightButton).performClick();
		Intent next = nextStarted(pick);
		ArrayList<Problem> problems = next.getParcelableArrayListExtra("Key_Problem");
		assertEquals("水电", problems.get(0).getProblem_type());
		assertEquals(2, next.getIntExtra("Key_RepairType", 0));
	}

	/** The evaluation rows of the list (below its headers) that show the text. */
	static int reviewsShowing(EvaluationListActivity list, String text) {
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView_evaluation)).getRefreshableView();
		int found = 0;
		// Starts after the header rows and counts each row showing the text once.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
			found += showsText(rows.getAdapter().getView(i, null, rows), text) ? 1 : 0;
		}
		return found;
	}

	@Test
	public void evaluationListShowsFirstPageOnOpen() {
		EvaluationListActivity list = launch(EvaluationListActivity.class, new Intent());
		// Without a technician extra, the list opens on the first page of all evaluations.
		waitFor(() -> reviewsShowing(list, "非常满意") == 1);
		assertTrue(showsText(list.getWindow().getDecorView(), "条评价"));
	}

	@Test
	public void evaluationListOfOneTechnician() {
		// With Key_TechnicianNo 2 the list holds only that technician's reviews, so the other two
		// texts show in no row.
		EvaluationListActivity list = launch(EvaluationListActivity.class, new Intent().putExtra("Key_TechnicianNo", 2));
		waitFor(() -> reviewsShowing(list, "满意") > 0);
		assertEquals(0, reviewsShowing(list, "非常满意") + reviewsShowing(list, "修得很快"));
	}

	@Test
	public void orderDetailButtonsBeforeOrderArrives() throws Exception {
		// Every reply is empty, so no order arrives; the call and pay buttons then open no dialog
		// and start nothing.
		answerAll("");
		OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("Key_OrderNo", 1));
		awaitReplies();
		click(detail, R.id.rightButton);
		click(detail, R.id.tv_orderdetail_submit);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextStarted(detail));
	}

	@Test
	public void orderDetailWithOneStepHasNoTrailingLine() throws Exception {
		// A reply with one step: that row hides both of its connector lines.
		answerAll("{\"status\":\"0\",\"message\":\"ok\",\"data\":{\"order_no\":9,\"order_sn\":\"R000009\",\"order_status\":1,"
				+ "\"order_status_name\":\"已提交订单\",\"logList\":[{\"isShow\":\"1\",\"logName\":\"已提交订单\",\"logTime\":\"2025-05-01 10:00\"}]}}");
		OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("Key_OrderNo", 9));
		ViewGroup steps = detail.findViewById(R.id.ll_orderdetail_schedule);
		waitFor(() -> steps.getChildCount() == 1);
		assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.line1).getVisibility());
		assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.line2).getVisibility());
	}

	@Test
	public void applianceFaultPickerBeforeConfigLoaded() {
		// the app was restarted on this screen, before the device registration brought the config back
		AppConfig.setRoot(null);
		RepairApplianceActivity pick = launch(RepairApplianceActivity.class, new Intent().putExtra("Key_RepairType", 2));
		pick.findViewById(R.id.rightButton).performClick();
		assertEquals("请先选择故障问题！", toast());
	}

	/** The repair home of the type, its categories loaded, one goods picked and the cart opened. */
	static RepairHomeActivity cartWithOneFault() {
		// Opens repair type 1, picks the first goods and opens the cart by clicking the icon, the
		// first child of the badge's frame.
		RepairHomeActivity home = launch(RepairHomeActivity.class, new Intent().putExtra("Key_RepairType", 1));
		waitFor(() -> pane(home, R.id.left_pane).getAdapter().getCount() > 0);
		pickGoods(home, 0);
		((ViewGroup) home.findViewById(R.id.iv_appliance_shopCart)).getChildAt(0).performClick();
		assertEquals(1, pane(home, R.id.list_shopcart).getAdapter().getCount());
		return home;
	}

	@Test
	public void clearedRepairCartListHasNoHeight() {
		registerDevice();
		RepairHomeActivity home = cartWithOneFault();
		// With one fault in the cart its list has a real height, and clearing the cart sets the
		// height to 0.
		assertTrue(pane(home, R.id.list_shopcart).getLayoutParams().height > 0);
		home.findViewById(R.id.tv_shopcart_content_delete).performClick();
		assertEquals(0, pane(home, R.id.list_shopcart).getLayoutParams().height);
	}

	@Test
	public void deleteFaultOfUnnamedCategoryFromCart() throws Exception {
		// One category whose only fields are a prompt, an empty icon and goods with a name.
		answerAll("{\"status\":\"0\",\"message\":\"ok\",\"data\":[{\"prompt\":\"请选择故障\",\"icon\":\"\",\"goods\":[{\"name\":\"不制冷\"}]}]}");
		RepairHomeActivity home = cartWithOneFault();
		ListView cart = pane(home, R.id.list_shopcart);
		cart.getAdapter().getView(0, null, cart).findViewById(R.id.iv_shopcart_delete).performClick();
		assertEquals(0, cart.getAdapter().getCount());
		// Deleting the only fault empties the cart and sets the count to 0.
		assertTrue(showsText(home.findViewById(R.id.tv_service_num), "0"));
	}

	@Test
	public void recycledOrderRowShowsNoEarlierComment() throws Exception {
		// Two orders: the first has an orderComment and the second has none.
		answerAll("{\"status\":\"0\",\"message\":\"ok\",\"currentPage\":1,\"totalPage\":1,\"data\":["
				+ "{\"order_no\":1,\"order_sn\":\"R000001\",\"order_status\":1,\"orderComment\":\"家电维修\",\"serve_time\":\"2025-05-01 10:00\"},"
				+ "{\"order_no\":3,\"order_sn\":\"R000003\",\"order_status\":1,\"serve_time\":\"2025-05-02 10:00\"}]}");
		OrderListActivity list = launch(OrderListActivity.class, new Intent());
		waitFor(() -> orderRows(list).getAdapter().getCount() > 2);
		View row = orderRow(list, "R000001");
		assertEquals("家电维修", ((TextView) row.findViewById(R.id.tv_order_type)).getText().toString());
		// Passing the first row as the view to recycle checks that the second order clears the
		// comment text instead of keeping it.
		View reused = orderRows(list).getAdapter().getView(orderPosition(list, "R000003"), row, orderRows(list));
		assertEquals("", ((TextView) reused.findViewById(R.id.tv_order_type)).getText().toString());
	}
}
