/*
 * Exercises the store area: the store list reached from the home tile, the goods screen with its
 * categories, inventory limits and cart panel, product and service details, check-out behind
 * login, payment with its countdown, order details, and several fragments hosted on their own. The
 * cart is one shared map from AppConfig, keyed by product and holding quantities. Every screen
 * here reads and writes that same map, so counts added on one screen show on the next. The helpers
 * find views by their shown text after a short advance, and tap list rows through their
 * AdapterView, so tests walk the screens as a user would.
 */
package cn.zenlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlatra.activity.EvaluationListActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.MyOrderActivity;
import cn.zenlatra.activity.OrderDetailsActivity;
import cn.zenlatra.activity.OrderSubmitActivity;
import cn.zenlatra.activity.PayOrderActivity;
import cn.zenlatra.activity.StoreActivity;
import cn.zenlatra.activity.StoreDetailsActivity;
import cn.zenlatra.activity.StoreProductInfoActivity;
import cn.zenlatra.activity.StoreServiceActivity;
import cn.zenlatra.activity.StoreServiceDetailsActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.fragment.StoreInfoFragment;
import cn.zenlatra.fragment.StoreTimelineFragment;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.SalesOrder;
import cn.zenlatra.models.Store;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;

/**
 * Jobs T1–T9: the stores of the seeded catalogue (社区便利店 with 饮料/粮油 goods, 家政服务中心 with services), the
 * shared cart, and store orders of the seeded owner.
 * A tall screen keeps every row of the short seeded lists on it.
 */
@Config(qualifiers = "w480dp-h1600dp")
public class StoreJobsTest extends AppTestBase {
	/**
	 * Toast shown when a plus tap would pass the product's inventory, including a product whose
	 * inventory is 0.
	 */
	private static final String OVER_STOCK = "已超过库存，请选择其他商品！";
	/**
	 * Toast shown when check-out is tapped with nothing in the cart.
	 */
	private static final String EMPTY_CART = "请先选择商品再提交！！！";

	@Before
	public void emptyCart() {
		// Clearing the shared cart map before each test means every test starts with an empty
		// cart, whatever the one before it left behind.
		AppConfig.getSectionStoreProductMap().clear();
	}

	/** The shown text view with exactly this text, after the screen had time to lay out its changes. */
	private static View find(View root, String text) {
		advance(20);
		// Returns null when no such view is shown yet, which lets the callers poll it inside
		// waitFor.
		return viewWithText(root, text);
	}

	private static View find(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of an adapter view holding the view, tapped as a user taps it. */
	private static View row(View inRow) {
		// The view must sit inside an AdapterView. Otherwise the walk climbs to the window root,
		// whose parent is not a View, and the cast fails.
		View v = inRow;
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static void tapRow(View inRow) {
		View r = row(inRow);
		AdapterView<?> list = (AdapterView<?>) r.getParent();
		// The position counts any header rows the list has. Passing it with the row's item id
		// gives the item listener the same arguments as a real tap.
		int position = list.getPositionForView(r);
		list.performItemClick(r, position, list.getItemIdAtPosition(position));
	}

	/** BadgeView wraps its target in a frame that keeps the target's id: target first, badge second. */
	private static TextView badge(View root, int id) {
		// Child 0 is the target itself; tests tap it to open the cart panel.
		return (TextView) ((ViewGroup) root.findViewById(id)).getChildAt(1);
	}

	private static String toastAfter(View clicked) {
		// Resetting first means a null result shows that this click raised no toast, rather than
		// returning an older one.
		ShadowToast.reset();
		clicked.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs the owner in and drops the screens the login started. */
	private static void loginOwner() {
		ShadowToast.reset();
		LoginActivity login = loginAs("13800000000", "123456");
		// Pops every intent the login queued and discards it, so later nextStarted calls see only
		// intents from the test's own screens.
		while (nextStarted(login) != null) {
		}
	}

	private static StoreActivity openStores(Intent intent) {
		StoreActivity stores = launch(StoreActivity.class, intent);
		// The second store's row is waited for, so both rows are there once the list has loaded.
		waitFor(() -> find(stores, "家政服务中心") != null);
		return stores;
	}

	/** T1 row 0, then the goods tab once the store's categories arrived. */
	private static StoreDetailsActivity openShop() {
		StoreActivity stores = openStores(new Intent());
		tapRow(find(stores, "社区便利店"));
		StoreDetailsActivity shop = launch(StoreDetailsActivity.class, nextStarted(stores));
		// Waiting for a grain product shows that the categories beyond the first have arrived as
		// well.
		waitFor(() -> find(shop, "大米 5kg") != null);
		return shop;
	}

	private static View plus(Activity a, String product) {
		// The plus button of the row showing that product; the product must be on screen.
		return row(find(a, product)).findViewById(R.id.iv_product_add);
	}

	private static View minus(Activity a, String product) {
		return row(find(a, product)).findViewById(R.id.iv_product_delete);
	}

	private static boolean redDot(Activity a, String category) {
		// Red dot of a category row, shown while any product of that category is in the cart.
		return row(find(a, category)).findViewById(R.id.iv_category_reddot).getVisibility() == View.VISIBLE;
	}

	@Test
	public void browseMerchantsFromTheHomeTile() {
		MainActivity main = launch(MainActivity.class, new Intent());
		// Advancing inside the poll gives the home screen time to load its configuration before
		// the tile is looked for.
		waitFor(() -> {
			advance(1000);
			return find(main, "社区商城") != null;
		});
		tapRow(find(main, "社区商城"));
		Intent started = nextStarted(main);
		assertEquals(StoreActivity.class.getName(), started.getComponent().getClassName());

		StoreActivity stores = openStores(started);
		tapRow(find(stores, "社区便利店"));
		Intent shop = nextStarted(stores);
		assertEquals(StoreDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The tapped row passes its Store under Key_Store: the shop row has id 1, the services row
		// has id 3 and opens a different screen.
		assertEquals(1, ((Store) shop.getParcelableExtra("Key_Store")).getStore_id());
		tapRow(find(stores, "家政服务中心"));
		Intent services = nextStarted(stores);
		assertEquals(StoreServiceActivity.class.getName(), services.getComponent().getClassName());
		assertEquals(3, ((Store) services.getParcelableExtra("Key_Store")).getStore_id());
	}

	@Test
	public void shopGoodsByCategoryWithinTheInventory() {
		StoreDetailsActivity shop = openShop();
		View root = shop.getWindow().getDecorView();
		assertEquals("社区便利店", text(root, R.id.topbar_title));
		assertFalse(redDot(shop, "饮料"));

		plus(shop, "牛奶 1L").performClick();
		assertTrue(hasFace(plus(shop, "牛奶 1L")) && hasFace(minus(shop, "牛奶 1L")));
		assertEquals("1", text(row(find(shop, "牛奶 1L")), R.id.tv_product_quantity));
		assertTrue(badge(root, R.id.iv_appliance_shopCart).isShown());
		assertEquals("1", badge(root, R.id.iv_appliance_shopCart).getText().toString());
		// One milk at 12.50 gives the total 12.50.
		assertEquals("合计：￥12.50", text(root, R.id.tv_total_price));
		assertTrue(redDot(shop, "饮料"));
		assertFalse(redDot(shop, "粮油"));

		// the rice up to its inventory; one more is refused with the toast
		StoreProduct rice = (StoreProduct) ((AdapterView<?>) row(find(shop, "大米 5kg")).getParent())
				.getItemAtPosition(2);
		// Rice is item 2 of the goods list; its inventory sets how many plus taps are allowed.
		for (int i = 0; i < rice.getInventory(); i++) {
			plus(shop, "大米 5kg").performClick();
		}
		assertEquals(OVER_STOCK, toastAfter(plus(shop, "大米 5kg")));
		// The refused tap left the cart count at exactly the inventory.
		assertEquals(rice.getInventory(), (int) AppConfig.getSectionStoreProductMap().get(rice));
		assertTrue(redDot(shop, "粮油"));
		for (int i = 0; i < rice.getInventory(); i++) {
			minus(shop, "大米 5kg").performClick();
		}
		assertFalse(redDot(shop, "粮油"));
		// At zero the quantity label hides and the category dot goes out.
		assertFalse(row(find(shop, "大米 5kg")).findViewById(R.id.tv_product_quantity).isShown());

		// a category tap scrolls the goods to its header; a product tap opens its details
		tapRow(find(shop, "粮油"));
		// The goods list selects position 2, the row where the rice sits, so the category tap
		// scrolled the list there.
		assertEquals(2, ((ListView) row(find(shop, "大米 5kg")).getParent()).getSelectedItemPosition());
		tapRow(find(shop, "牛奶 1L"));
		Intent info = nextStarted(shop);
		assertEquals(StoreProductInfoActivity.class.getName(), info.getComponent().getClassName());
		// The details intent carries the tapped product under Key_StoreProduct.
		assertEquals("牛奶 1L", ((StoreProduct) info.getParcelableExtra("Key_StoreProduct")).getProduct_name());
	}

	@Test
	public void productDetailsAddToTheCart() {
		StoreDetailsActivity shop = openShop();
		tapRow(find(shop, "牛奶 1L"));
		StoreProductInfoActivity info = launch(StoreProductInfoActivity.class, nextStarted(shop));
		View root = info.getWindow().getDecorView();
		assertEquals("牛奶 1L", text(root, R.id.tv_productinfo_name));
		assertEquals("￥12.50", text(root, R.id.tv_productinfo_price));
		assertEquals("新鲜", text(root, R.id.tv_productinfo_desc));

		StoreProduct milk = info.getIntent().getParcelableExtra("Key_StoreProduct");
		// The details screen enforces the same inventory limit as the goods list.
		for (int i = 0; i < milk.getInventory(); i++) {
			info.findViewById(R.id.iv_product_add).performClick();
		}
		assertEquals(OVER_STOCK, toastAfter(info.findViewById(R.id.iv_product_add)));
		assertEquals(String.valueOf(milk.getInventory()), text(root, R.id.tv_product_quantity));
		assertEquals(String.valueOf(milk.getInventory()), badge(root, R.id.iv_product_info_shopCart).getText().toString());
		info.findViewById(R.id.iv_product_delete).performClick();
		// One delete lowers the shared cart count by one, which shows the details screen writes
		// the same map as the list.
		assertEquals(milk.getInventory() - 1, (int) AppConfig.getSectionStoreProductMap().get(milk));
	}

	@Test
	public void cartPanelReviewChangeClearAndCheckOutBehindLogin() {
		StoreDetailsActivity shop = openShop();
		View root = shop.getWindow().getDecorView();
		// Check-out with an empty cart is refused before anything is added.
		assertEquals(EMPTY_CART, toastAfter(shop.findViewById(R.id.tv_selected)));
		plus(shop, "牛奶 1L").performClick();
		plus(shop, "牛奶 1L").performClick();
		plus(shop, "矿泉水 550ml").performClick();

		((ViewGroup) root.findViewById(R.id.iv_appliance_shopCart)).getChildAt(0).performClick();
		// Child 0 of the cart icon's frame is the icon itself, and tapping it opens the cart
		// panel.
		assertTrue(shop.findViewById(R.id.layout_shopcart_content).isShown());
		ListView cart = shop.findViewById(R.id.list_shopcart);
		// Two different products give two cart rows, while the badge counts all three pieces.
		assertEquals(2, cart.getAdapter().getCount());
		assertEquals("3", badge(root, R.id.iv_shopcart_content).getText().toString());
		assertTrue(hasFace(row(find(cart, "牛奶 1L")).findViewById(R.id.iv_shopcart_product_add))
				&& hasFace(row(find(cart, "牛奶 1L")).findViewById(R.id.iv_shopcart_product_delete)));
		row(find(cart, "牛奶 1L")).findViewById(R.id.iv_shopcart_product_add).performClick();
		assertEquals("3", text(row(find(cart, "牛奶 1L")), R.id.tv_shopcart_product_quantity));
		// Three milk at 12.50 plus one water at 28.00 gives 37.50 + 28.00 = 65.50.
		assertEquals("合计：￥65.50", text(root, R.id.tv_total_price));
		row(find(cart, "矿泉水 550ml")).findViewById(R.id.iv_shopcart_product_delete).performClick();
		assertEquals(1, cart.getAdapter().getCount());
		// Deleting the only water removes its row and leaves 3 × 12.50 = 37.50.
		assertEquals("合计：￥37.50", text(root, R.id.tv_total_price));

		shop.findViewById(R.id.tv_shopcart_content_alldelete).performClick();
		assertTrue(AppConfig.getSectionStoreProductMap().isEmpty());
		assertEquals("合计：￥0.00", text(root, R.id.tv_total_price));
		// Clearing the cart empties the map, zeroes the total and hides the badge.
		assertFalse(badge(root, R.id.iv_shopcart_content).isShown());
		assertEquals(EMPTY_CART, toastAfter(shop.findViewById(R.id.tv_selected)));

		// check-out: logged out it goes to login with the order screen next, logged in straight on
		plus(shop, "牛奶 1L").performClick();
		shop.findViewById(R.id.tv_selected).performClick();
		Intent gate = nextStarted(shop);
		// Logged out, check-out goes to login instead of the order screen.
		assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
		// The login intent names the screen to open after login under launchBundle.
		assertEquals(OrderSubmitActivity.class, gate.getSerializableExtra("launchBundle"));
		loginOwner();
		shop.findViewById(R.id.tv_selected).performClick();
		// After login the same tap opens the order screen straight away.
		assertEquals(OrderSubmitActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
	}

	private static StoreServiceActivity openServices() {
		StoreActivity stores = openStores(new Intent());
		tapRow(find(stores, "家政服务中心"));
		StoreServiceActivity services = launch(StoreServiceActivity.class, nextStarted(stores));
		// An air-conditioner cleaning row shows that the service list has loaded.
		waitFor(() -> find(services, "空调清洗") != null);
		return services;
	}

	@Test
	public void convenienceServicesFilteredByTheCategoryPopup() {
		StoreServiceActivity services = openServices();
		assertNotNull(find(services, "日常保洁 2小时"));
		services.findViewById(R.id.layout_label1).performClick();
		// The popup is read from the application's shadow, since it belongs to no activity's view
		// tree.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertNotNull(find(popup.getContentView(), "保洁"));
		// Choosing a category closes the popup, renames the label and reloads the list without the
		// other category's services.
		tapRow(find(popup.getContentView(), "清洗"));
		assertFalse(popup.isShowing());
		assertEquals("清洗", text(services.getWindow().getDecorView(), R.id.tv_label1));
		waitFor(() -> find(services, "日常保洁 2小时") == null);
		assertNotNull(find(services, "空调清洗"));

		tapRow(find(services, "空调清洗"));
		Intent details = nextStarted(services);
		assertEquals(StoreServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The details intent carries the tapped service, product id 5, under Key_StoreProduct.
		assertEquals(5, ((StoreProduct) details.getParcelableExtra("Key_StoreProduct")).getProduct_id());
	}

	private static StoreServiceDetailsActivity openService(String name) {
		StoreServiceActivity services = openServices();
		tapRow(find(services, name));
		StoreServiceDetailsActivity details = launch(StoreServiceDetailsActivity.class, nextStarted(services));
		// The details are complete once the owning store's name is shown.
		waitFor(() -> find(details, "家政服务中心") != null);
		return details;
	}

	/** A pull down on the list, as a finger drags it. */
	private static void pullDown(View list) {
		// All events share one timestamp at the list's horizontal centre. The finger goes down at
		// y 5, moves to 150 and 400 and lifts at 400, a drag of 395 pixels.
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 150},
				{MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], x, step[1], 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void serviceDetailsQuantityAndReviews() {
		StoreDetailsActivity shop = openShop();
		// Milk in the cart first, to check that opening a service drops it.
		plus(shop, "牛奶 1L").performClick();
		StoreServiceDetailsActivity details = openService("日常保洁 2小时");
		View root = details.getWindow().getDecorView();
		assertEquals("日常保洁 2小时", text(root, R.id.tv_productinfo_name));
		assertEquals("全屋除尘、拖地", text(root, R.id.tv_service_desc));
		// The service shows a review count of 3.
		assertEquals("3", text(root, R.id.tv_product_evaluate_quantity));
		// binding keeps only this service in the cart
		assertTrue(AppConfig.getSectionStoreProductMap().isEmpty());
		assertEquals(EMPTY_CART, toastAfter(details.findViewById(R.id.tv_selected)));
		details.findViewById(R.id.iv_product_add).performClick();
		details.findViewById(R.id.iv_product_add).performClick();
		assertEquals("2", text(root, R.id.tv_product_quantity));
		assertTrue(hasFace(details.findViewById(R.id.iv_product_add)) && hasFace(details.findViewById(R.id.iv_product_delete)));
		// Two services at 80.00 each give 160.00; one delete brings it back to 80.00.
		assertEquals("合计：￥160.00", text(root, R.id.tv_total_price));
		details.findViewById(R.id.iv_product_delete).performClick();
		assertEquals("合计：￥80.00", text(root, R.id.tv_total_price));

		details.findViewById(R.id.layout_evaluation).performClick();
		Intent reviews = nextStarted(details);
		assertEquals(EvaluationListActivity.class.getName(), reviews.getComponent().getClassName());
		EvaluationListActivity list = launch(EvaluationListActivity.class, reviews);
		// The reviews load on a pull, and the total line counts all three reviews.
		pullDown(list.findViewById(R.id.pullToRefreshListView_evaluation));
		waitFor(() -> find(list, "非常满意") != null);
		assertTrue(showsText(list.getWindow().getDecorView(), "共3条评价"));
	}

	/** Logged-in owner, the milk in the cart, through the shop's check-out to the order screen. */
	private static OrderSubmitActivity openOrderSubmit() {
		loginOwner();
		StoreDetailsActivity shop = openShop();
		plus(shop, "牛奶 1L").performClick();
		shop.findViewById(R.id.tv_selected).performClick();
		OrderSubmitActivity submit = launch(OrderSubmitActivity.class, nextStarted(shop));
		// The address block shows only after the owner's address has arrived, so the checks below
		// can read it.
		waitFor(() -> submit.findViewById(R.id.layout_address_content).isShown());
		return submit;
	}

	private static Intent submit(OrderSubmitActivity submit) {
		submit.findViewById(R.id.btn_submit_order).performClick();
		// Submitting waits for the server, so the test polls until a start is queued and then pops
		// it.
		waitFor(() -> Shadows.shadowOf(submit).peekNextStartedActivity() != null);
		return nextStarted(submit);
	}

	@Test
	public void submitStoreOrderWithAddressVisitTimeAndPayType() {
		OrderSubmitActivity submit = openOrderSubmit();
		View root = submit.getWindow().getDecorView();
		assertEquals("张三", text(root, R.id.tv_address_name));
		assertEquals("1栋2单元301", text(root, R.id.tv_address_desc));
		assertEquals("合计：￥12.50", text(root, R.id.tv_total_price));
		assertNotNull(find(submit, "牛奶 1L"));

		submit.findViewById(R.id.layout_booktime).performClick();
		PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.btnSubmit).performClick();
		// The default pick is a full date and time whose minutes end in 0.
		assertTrue(text(root, R.id.tv_booktime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d0"));

		submit.findViewById(R.id.layout_paytype).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		assertTrue(showsText(types.getWindow().getDecorView(), "选择支付方式"));
		tapRow(find(types.getWindow().getDecorView(), "现金付款"));
		assertEquals("现金付款", text(root, R.id.tv_paytype));

		Intent pay = submit(submit);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		SalesOrder order = pay.getParcelableExtra("Key_SalesOrder");
		assertTrue(order.getOrder_no().startsWith("S"));
		// compareTo ignores scale, while BigDecimal.equals would tell 12.5 from 12.50.
		assertEquals(0, new java.math.BigDecimal("12.5").compareTo(order.getTotal_amount()));
		// The payment screen gets the two payment methods under Key_PaymentMethods.
		assertEquals(2, pay.getParcelableArrayListExtra("Key_PaymentMethods").size());
	}

	@Test
	public void choosePaymentChannelBeforeTheCountdownEnds() {
		Intent toPay = submit(openOrderSubmit());
		SalesOrder order = toPay.getParcelableExtra("Key_SalesOrder");
		PayOrderActivity pay = launch(PayOrderActivity.class, toPay);
		View root = pay.getWindow().getDecorView();
		assertEquals("订单号：" + order.getOrder_no(), text(root, R.id.tv_order_number));
		assertEquals("实付金额：￥12.5", text(root, R.id.tv_pay_price));
		// The countdown starts at 14 or 15 minutes, depending on how much time the steps before
		// took.
		assertTrue(text(root, R.id.countdownView).matches("1[45]:\\d\\d"));
		ListView channels = pay.findViewById(R.id.listview_orderdetail);
		assertEquals(2, channels.getAdapter().getCount());
		tapRow(find(channels, "现金付款"));

		pay.findViewById(R.id.btn_pay_submit).performClick();
		// Paying opens the order details for this order number under Key_OrderNo.
		Intent details = nextStarted(pay);
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(order.getOrder_no(), details.getStringExtra("Key_OrderNo"));

		// Advancing the clock by the order's effective time plus 1000 lets the countdown end, and
		// that raises the cancellation dialog.
		advance(order.getEffective_time() + 1000);
		Dialog end = ShadowDialog.getLatestDialog();
		assertTrue(end.isShowing());
		assertTrue(showsText(end.getWindow().getDecorView(), "未在限定时间内支付，订单已取消"));
	}

	@Test
	public void storeOrderStatusAndDetails() {
		Intent toPay = submit(openOrderSubmit());
		SalesOrder order = toPay.getParcelableExtra("Key_SalesOrder");
		PayOrderActivity pay = launch(PayOrderActivity.class, toPay);
		pay.findViewById(R.id.btn_pay_submit).performClick();
		ShadowLog.clear();
		com.lidroid.xutils.util.LogUtils.allowI = true; // the screen only logs the detail reply (info level, off in release)
		OrderDetailsActivity details = launch(OrderDetailsActivity.class, nextStarted(pay));
		View root = details.getWindow().getDecorView();
		assertEquals("订单详情", text(root, R.id.topbar_title));
		assertTrue(showsText(root, "状态") && showsText(root, "详情"));
		// The details screen's own countdown shows 01:00 right after opening.
		assertEquals("01:00", text(root, R.id.countdownView));
		// the number reaches the server: its detail reply (only logged by the screen) is this order's
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("\"order_no\":\"" + order.getOrder_no() + "\"")));

		details.findViewById(R.id.btn_payorder).performClick();
		// The pay button on the details screen goes back to payment.
		assertEquals(PayOrderActivity.class.getName(), nextStarted(details).getComponent().getClassName());
	}

	@Test
	public void emptiedCartListTakesNoHeight() {
		StoreDetailsActivity shop = openShop();
		plus(shop, "牛奶 1L").performClick();
		((ViewGroup) shop.findViewById(R.id.iv_appliance_shopCart)).getChildAt(0).performClick();
		shop.findViewById(R.id.tv_shopcart_content_alldelete).performClick();
		// An emptied cart list is set to height 0 on the goods screen and, below, on the product
		// details screen alike.
		assertEquals(0, shop.findViewById(R.id.list_shopcart).getLayoutParams().height);

		plus(shop, "牛奶 1L").performClick();
		tapRow(find(shop, "牛奶 1L"));
		StoreProductInfoActivity info = launch(StoreProductInfoActivity.class, nextStarted(shop));
		((ViewGroup) info.findViewById(R.id.iv_product_info_shopCart)).getChildAt(0).performClick();
		info.findViewById(R.id.tv_shopcart_content_alldelete).performClick();
		assertEquals(0, info.findViewById(R.id.list_shopcart).getLayoutParams().height);
	}

	@Test
	public void soldOutProductShowsNoQuantityControls() throws Exception {
		// Every reply becomes one store with a single drink whose inventory is 0.
		answerAll("{\"status\":\"0\",\"message\":\"ok\",\"data\":{\"store\":{\"store_id\":1,\"store_name\":\"社区便利店\"},"
				+ "\"productCategories\":[{\"category_id\":1,\"category_name\":\"饮料\",\"products\":[{\"product_id\":1,"
				+ "\"store_id\":1,\"category_id\":1,\"product_name\":\"矿泉水 550ml\",\"original_price\":28,\"inventory\":0}]}]}}");
		// Launched without extras, the screen still loads the store from the reply.
		StoreDetailsActivity shop = launch(StoreDetailsActivity.class, new Intent());
		waitFor(() -> find(shop, "矿泉水 550ml") != null);
		assertEquals(OVER_STOCK, toastAfter(plus(shop, "矿泉水 550ml")));
		assertFalse(minus(shop, "矿泉水 550ml").isShown());
		// The refused tap leaves no sold-out product in the cart and no minus button shown.
		assertTrue(AppConfig.getSectionStoreProductMap().isEmpty());

		tapRow(find(shop, "矿泉水 550ml"));
		StoreProductInfoActivity info = launch(StoreProductInfoActivity.class, nextStarted(shop));
		assertEquals(OVER_STOCK, toastAfter(info.findViewById(R.id.iv_product_add)));
		assertFalse(info.findViewById(R.id.iv_product_delete).isShown());
	}

	@Test
	public void submitWithoutAnAddressAsksForOne() {
		// A newly made user with no saved address.
		freshUser("123456");
		StoreDetailsActivity shop = openShop();
		plus(shop, "牛奶 1L").performClick();
		shop.findViewById(R.id.tv_selected).performClick();
		OrderSubmitActivity submit = launch(OrderSubmitActivity.class, nextStarted(shop));
		awaitReplies();
		// Without an address the empty hint shows and submitting asks for one.
		assertTrue(submit.findViewById(R.id.tv_address_empty).isShown());
		assertEquals("请设置联系地址", toastAfter(submit.findViewById(R.id.btn_submit_order)));
	}

	@Test
	public void emptyReplyEndsTheServicesRefresh() throws Exception {
		StoreServiceActivity services = openServices();
		// Every later reply is an empty body. The refresh must still end, and the loading text
		// must go once the replies are handled.
		answerAll("");
		pullDown(services.findViewById(R.id.pullToRefreshListView));
		assertTrue(showsText(services.getWindow().getDecorView(), "正在加载..."));
		awaitReplies();
		assertFalse(showsText(services.getWindow().getDecorView(), "正在加载..."));
	}

	@Test
	public void serviceDetailsDoNotShowTheShopSeenBefore() throws Exception {
		// The shop is opened first so its name has been shown earlier in the run.
		openShop();
		StoreServiceActivity services = openServices();
		tapRow(find(services, "空调清洗"));
		Intent toDetails = nextStarted(services);
		// An error reply for the service leaves the details without a store; the shop seen before
		// must not fill that gap.
		answerAll("{\"status\":\"40004\",\"message\":\"服务不存在\"}");
		StoreServiceDetailsActivity details = launch(StoreServiceDetailsActivity.class, toDetails);
		awaitReplies();
		assertFalse(showsText(details.getWindow().getDecorView(), "社区便利店"));
	}

	private static Store store(int id, String name) {
		// A Store with only an id and a name, enough for the fragments below.
		Store store = new Store();
		store.setStore_id(id);
		store.setStore_name(name);
		return store;
	}

	@Test
	public void storeInfoPagesKeepTheirOwnStore() {
		OrderDetailsActivity host = launch(OrderDetailsActivity.class, new Intent());
		StoreInfoFragment shop = StoreInfoFragment.newInstance(store(1, "社区便利店"));
		StoreInfoFragment services = StoreInfoFragment.newInstance(store(3, "家政服务中心"));
		android.app.FragmentManager pages = host.getFragmentManager();
		// commitNow runs each transaction at once, so every check sees the result.
		pages.beginTransaction().add(R.id.content, shop).add(R.id.content, services).commitNow();
		// a pager drops the view of a page out of sight and builds it again when it comes back
		pages.beginTransaction().detach(shop).commitNow();
		pages.beginTransaction().attach(shop).commitNow();
		// After its view is rebuilt, each page still shows its own store, not the one added last.
		assertEquals("社区便利店", text(shop.getView(), R.id.tv_store_name));
		assertEquals("家政服务中心", text(services.getView(), R.id.tv_store_name));
	}

	private static int rowsWith(View root, String text) {
		// Counts text views, anywhere under the root, whose text starts with the prefix; a group
		// adds up its children.
		int n = root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) ? 1 : 0;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			n += rowsWith(((ViewGroup) root).getChildAt(i), text);
		}
		return n;
	}

	@Test
	public void orderTimelineNotDoubledWhenTheStoreIsSet() {
		OrderDetailsActivity host = launch(OrderDetailsActivity.class, new Intent());
		// The details screen hosts the timeline fragment itself; the first one found is used.
		StoreTimelineFragment status = (StoreTimelineFragment) host.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof StoreTimelineFragment).findFirst().get();
		status.setStore(store(1, "社区便利店"));
		// Setting the store once must leave the timeline's rows appearing once, not twice.
		assertEquals(1, rowsWith(status.getView(), "name：Random0"));
	}

	@Test
	public void myOrderScreenOpensWhenStarted() {
		MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
		// Opened with an empty intent, the screen still sets its title and has the store order
		// tab.
		assertEquals("我的订单", text(orders.getWindow().getDecorView(), R.id.topbar_title));
		assertNotNull(orders.findViewById(R.id.tv_store_order));
	}
}
