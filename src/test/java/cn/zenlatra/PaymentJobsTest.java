/*
 * Tests paying the seeded owner's order through Robolectric by clicking views and launching the
 * intents that activities start. Before each test a new BackendServer is started on a free port
 * and ApiClient.baseUrl is pointed at it. openPayScreen is the shared way in: it logs in, taps the
 * pay button in the order list and returns a PayActivity whose discount has loaded. The other
 * helpers submit, choose a pay type, pick a coupon or drag a list. After each test the PayTask
 * result status is cleared and the server stopped, so a status or payment from one test never
 * reaches the next.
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
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import backend.BackendServer;
import cn.zenlatra.activity.CouponActivity;
import cn.zenlatra.activity.CouponSelectActivity;
import cn.zenlatra.activity.OrderDetailActivity;
import cn.zenlatra.activity.OrderEvaluateActivity;
import cn.zenlatra.activity.OrderListActivity;
import cn.zenlatra.activity.PayActivity;
import cn.zenlatra.activity.PayCompleteActivity;
import cn.zenlatra.activity.PayOrderActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.utils.ApiClient;

/**
 * Jobs P1–P4: paying the seeded owner's repaired order R000001 (status 30, ￥120; usable coupons 20 and 10, one
 * expired). Each test runs against its own freshly seeded backend, since payments change the order and coupons.
 */
public class PaymentJobsTest extends AppTestBase {
	/**
	 * Backend for the current test only: assigned in freshBackend, stopped in stopBackend.
	 */
	private BackendServer fresh;

	@Before
	public void freshBackend() {
		// Port 0 lets the server take any free port; getPort reads back the real one so the base
		// URL matches.
		fresh = BackendServer.start(0);
		ApiClient.baseUrl = "http://127.0.0.1:" + fresh.getPort() + "/";
	}

	@After
	public void stopBackend() {
		// Clears any result status a test set with setResultStatusForTest, such as the paid status
		// used for Alipay.
		PayTask.setResultStatusForTest(null);
		fresh.stop();
	}

	/** Logs in the owner, opens the order list and taps the pay button of the order at status 30. */
	private static PayActivity openPayScreen() {
		loginAs("13800000000", "123456");
		OrderListActivity list = launch(OrderListActivity.class, new Intent());
		// Drops intents started while the list was built, so nextStarted below returns the intent
		// from the pay tap.
		shadowOf(list).clearNextStartedActivities();
		// The list loads asynchronously, so the pay button appears only once the order rows are
		// rendered.
		waitFor(() -> viewWithText(list.getWindow().getDecorView(), "支付") != null);
		viewWithText(list.getWindow().getDecorView(), "支付").performClick();
		Intent started = nextStarted(list);
		assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
		PayActivity pay = launch(PayActivity.class, started);
		// A non-empty discount means the coupons have loaded and one is applied; the tests read
		// amounts only after this point.
		waitFor(() -> text(pay, R.id.tv_pay_discount).length() > 0);
		return pay;
	}

	/**
	 * Finds the pay type's name in the detail list, goes up to its row and clicks that row's
	 * select icon; the name must appear only once on screen.
	 */
	private static void choosePayType(PayActivity pay, String name) {
		((View) viewWithText(pay.findViewById(R.id.listview_orderdetail), name).getParent()).findViewById(R.id.iv_paytype_select).performClick();
	}

	/** Opens the coupon choice as PayActivity started it and taps the row of the named coupon. */
	private static CouponSelectActivity tapCoupon(Intent started, String name) {
		// Launching with the intent PayActivity started keeps its Key_OrderNo extra for the coupon
		// query.
		CouponSelectActivity select = launch(CouponSelectActivity.class, started);
		waitFor(() -> viewWithText(select.getWindow().getDecorView(), name) != null);
		View row = (View) viewWithText(select.getWindow().getDecorView(), name).getParent();
		ListView list = (ListView) row.getParent();
		// The click goes through the ListView's item click, as a real tap does, so the picker's
		// item listener runs; this assumes the text sits directly in the row and the row directly
		// in the list.
		list.performItemClick(row, list.getPositionForView(row), 0);
		return select;
	}

	private static Dialog submitAndWaitForDialog(PayActivity pay) {
		// Remembers the dialog showing before the submit, so the wait can tell the new dialog from
		// an older one.
		Dialog before = ShadowDialog.getLatestDialog();
		pay.findViewById(R.id.btn_pay_submit).performClick();
		// Waits past the progress dialog (the one showing "正在提交") until the dialog that reports
		// the result is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& !showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "正在提交"));
		return ShadowDialog.getLatestDialog();
	}

	/** A pull down on the coupon list, as a finger drags it. */
	private static void pullDown(Activity activity) {
		// Sends down at y=5, moves to 150 and 400, then up at 400: a drag of 395 pixels down the
		// middle of the coupon list.
		View list = activity.findViewById(R.id.listview_coupon);
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 150},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			// Every event uses t as both its down time and its event time; x is half the list's
			// width, and meta state is 0.
			MotionEvent e = MotionEvent.obtain(t, t, step[0], list.getWidth() / 2f, step[1], 0);
			list.dispatchTouchEvent(e);
			// Each event is recycled after dispatch, so the next step obtains a new one.
			e.recycle();
		}
	}

	@Test
	public void payServiceOrderWithAlipayEndsInTheNotPaidBranch() {
		// The order costs 120.00 and the 20 coupon beats the 10 one, so the amount to pay is 120 -
		// 20 = 100.00.
		PayActivity pay = openPayScreen();
		// the best usable coupon is applied at once: 120 - 20
		assertEquals("120.00", text(pay, R.id.tv_pay_amount));
		assertEquals("20.0", text(pay, R.id.tv_pay_discount));
		assertEquals("支付金额：100.00", text(pay, R.id.tv_service_fee));

		// Reset so that the wait below only sees a toast raised by this submit.
		ShadowToast.reset();
		pay.findViewById(R.id.btn_pay_submit).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// the stand-in answers unpaid: the code's failure toast (its text is empty), the screen stays
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// No screen is started and the pay screen stays open, so the user can try again.
		assertNull(nextStarted(pay));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void payInCashThenTheServerRefusesTheSameOrder() {
		PayActivity pay = openPayScreen();
		choosePayType(pay, "现金支付");
		// Cash skips the Alipay call; the OK on the result dialog finishes the screen with
		// RESULT_OK and Key_OrderNo 1.
		Dialog ok = submitAndWaitForDialog(pay);
		ok.findViewById(R.id.ok).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("Key_OrderNo", 0));

		// the same order again (status no longer 30): the server's message in an OK dialog, then back
		PayActivity again = launch(PayActivity.class, pay.getIntent());
		waitFor(() -> !text(again, R.id.tv_pay_discount).equals(""));
		Dialog refused = submitAndWaitForDialog(again);
		// The refusal comes back as the server's message in a dialog; OK still finishes with
		// RESULT_OK.
		assertTrue(showsText(refused.getWindow().getDecorView(), "订单当前不能支付"));
		refused.findViewById(R.id.ok).performClick();
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
	}

	@Test
	public void chooseAnotherCouponThenClearIt() {
		PayActivity pay = openPayScreen();
		pay.findViewById(R.id.layout_pay_discount).performClick();
		// The discount row starts the coupon picker for order 1.
		Intent toSelect = nextStarted(pay);
		assertEquals(1, toSelect.getIntExtra("Key_OrderNo", 0));
		CouponSelectActivity select = tapCoupon(toSelect, "10元券");
		// The top bar's back button hands the chosen coupon back as the result.
		select.findViewById(R.id.leftButton).performClick();
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(10f, ((Coupon) result.getSerializableExtra("Key_Coupon")).getRebeat_money(), 0f);
		// receiveResult feeds the picker's result to the pay screen as a returning activity would:
		// 120 - 10 = 110.00.
		shadowOf(pay).receiveResult(toSelect, Activity.RESULT_OK, result);
		assertEquals("10.0", text(pay, R.id.tv_pay_discount));
		assertEquals("支付金额：110.00", text(pay, R.id.tv_service_fee));

		// tapping the chosen coupon again clears it; Back returns no coupon and the full price
		pay.findViewById(R.id.layout_pay_discount).performClick();
		toSelect = nextStarted(pay);
		CouponSelectActivity again = tapCoupon(toSelect, "10元券");
		// The Back key path, not the top bar, is the one tested here for returning the cleared
		// choice.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result = shadowOf(again).getResultIntent();
		// With no coupon in the result the pay screen falls back to the full 120.00.
		assertNull(result.getSerializableExtra("Key_Coupon"));
		shadowOf(pay).receiveResult(toSelect, Activity.RESULT_OK, result);
		assertEquals("支付金额：120.00", text(pay, R.id.tv_service_fee));
	}

	@Test
	public void paidAlipayShowsTheResultScreenAndGoesOnToTheOrderOrItsRating() {
		PayActivity pay = openPayScreen();
		// With this status the Alipay call counts as paid, so the screen finishes and starts the
		// result screen.
		PayTask.setResultStatusForTest("9000");
		pay.findViewById(R.id.btn_pay_submit).performClick();
		waitFor(pay::isFinishing);
		Intent done = nextStarted(pay);
		assertEquals(PayCompleteActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("支付宝", done.getStringExtra("Key_PayType"));

		PayCompleteActivity complete = launch(PayCompleteActivity.class, done);
		// The paid amount is 100.0, the 120 price less the 20 coupon applied on opening.
		assertEquals("支付金额：￥100.0", text(complete, R.id.tv_pay_amount));
		assertEquals("订单号：R000001", text(complete, R.id.tv_order_no));
		assertEquals("支付方式：支付宝", text(complete, R.id.tv_pay_type));
		complete.findViewById(R.id.btn_pay_see).performClick();
		Intent see = nextStarted(complete);
		assertEquals(OrderDetailActivity.class.getName(), see.getComponent().getClassName());
		assertTrue(see.getBooleanExtra("Key_Finish", false));
		assertEquals(1, see.getIntExtra("Key_OrderNo", 0));

		// A second result screen from the same intent lets the rating button be tested apart from
		// the order button.
		complete = launch(PayCompleteActivity.class, done);
		complete.findViewById(R.id.btn_pay_evaluate).performClick();
		Intent rate = nextStarted(complete);
		assertEquals(OrderEvaluateActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals("R000001", rate.getStringExtra("Key_OrderSn"));
	}

	@Test
	public void myCouponsInBothTabsReloadOnCouponAction() {
		loginAs("13800000000", "123456");
		CouponActivity coupons = launch(CouponActivity.class, new Intent());
		// Two coupons are usable and one is in history (the expired one).
		waitFor(() -> text(coupons, R.id.tv_available_num).equals("(2)"));
		assertEquals("(1)", text(coupons, R.id.tv_history_num));
		View root = coupons.getWindow().getDecorView();
		assertTrue(showsText(root, "满100减20") && showsText(root, "10元券"));
		coupons.findViewById(R.id.llyt_history).performClick();
		waitFor(() -> showsText(root, "已过期"));
		assertTrue(showsText(root, "5元券"));

		// a coupon is used for a cash payment; the coupon push broadcast reloads the counts
		PayActivity pay = openPayScreen();
		choosePayType(pay, "现金支付");
		submitAndWaitForDialog(pay).findViewById(R.id.ok).performClick();
		// The reload is driven by this broadcast, which the coupon screen listens for.
		coupons.sendBroadcast(new Intent("cn.zenlatra.community.COUPON_ACTION"));
		waitFor(() -> text(coupons, R.id.tv_available_num).equals("(1)"));
		assertEquals("(2)", text(coupons, R.id.tv_history_num));

		// Back with location off goes to the home screen
		shadowOf(coupons.getSystemService(LocationManager.class)).setLocationEnabled(false);
		shadowOf(coupons).clearNextStartedActivities();
		coupons.findViewById(R.id.leftButton).performClick();
		assertTrue(coupons.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted(coupons).getComponent().getClassName());
	}

	@Test
	public void payOrderTopBarBackClosesTheScreen() {
		PayOrderActivity pay = launch(PayOrderActivity.class, new Intent());
		pay.findViewById(R.id.leftButton).performClick();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void aRefusedCouponReloadEndsThePull() throws Exception {
		loginAs("13800000000", "123456");
		CouponActivity coupons = launch(CouponActivity.class, new Intent());
		waitFor(() -> text(coupons, R.id.tv_available_num).equals("(2)"));
		// The picker is opened directly for order 1, not from the pay screen.
		CouponSelectActivity select = launch(CouponSelectActivity.class, new Intent().putExtra("Key_OrderNo", 1));
		waitFor(() -> viewWithText(select.getWindow().getDecorView(), "10元券") != null);

		// the server refuses the reload: its message, and the list stops showing that it loads
		answerAll("{\"status\":\"1\",\"message\":\"系统繁忙\"}");
		for (Activity screen : new Activity[] { coupons, select }) {
			ShadowToast.reset();
			pullDown(screen);
			// The loading header shows right after the drag, before the refused reply arrives.
			assertTrue(showsText(screen.getWindow().getDecorView(), "正在加载..."));
			waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
			// Lets every pending reply be handled before checking that the loading header is gone.
			awaitReplies();
			assertFalse(showsText(screen.getWindow().getDecorView(), "正在加载..."));
		}
	}
}
