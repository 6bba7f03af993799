/*
 * Pays for an Order handed over as "Key_Order". The screen shows the maintenance price, a list of
 * payment methods, either the available coupon count or the chosen coupon, and the resulting
 * amount to pay. loadCoupons asks the server whether a coupon applies: if one comes back it is
 * applied, otherwise only the count is shown. Tapping the discount row opens CouponSelectActivity,
 * and its result returns through onActivityResult to refreshPrice. Submitting sends the order
 * number, the selected method code and the coupon instance number (0 when none) to
 * getOrderPayInfo. Alipay replies run PayTask on a worker thread and post the outcome to
 * payHandler; cashPay replies confirm in a dialog and return RESULT_OK.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.PayTypeAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.models.JsonCoupon;
import cn.zenlatra.models.JsonPayInfo;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.PayResult;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.ListViewNoScroll;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.exception.HttpException;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These are the message codes for payHandler. MSG_PAY_RESULT carries the raw Alipay result
	 * string, and MSG_CHECK_RESULT shows msg.obj in a toast.
	 */
	private static final int MSG_PAY_RESULT = 1;
	private static final int MSG_CHECK_RESULT = 2;

	private PayTypeAdapter payMethodAdapter;
	/**
	 * Recomputed from the maintenance price on every refreshPrice call, so choosing another coupon
	 * replaces the earlier discount rather than stacking on it. The same value is passed to
	 * PayCompleteActivity.
	 */
	private float payPrice;
	private TextView amountView, discountView, feeView;
	private Button submitButton;
	private LinearLayout discountLayout;
	private ListViewNoScroll orderDetailList;
	private Order order;
	/**
	 * A null coupon means no coupon, and submitPayment then sends instance number 0.
	 */
	private Coupon coupon;
	/**
	 * 可用优惠券数量
	 */
	protected int couponCount = 0;
	// 订单支付方式
	private String payMethod = "alipay";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.pay_order);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order = (Order) bundle.getSerializable("Key_Order");
		}
		// Without an order, no views, listeners or requests are set up.
		if (order != null) {
			initViews();
			initPayMethods();
			// This runs before the coupon reply arrives, so the first display always shows the
			// undiscounted price.
			refreshPrice();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_service_name)).setText("");
		amountView = (TextView) findViewById(R.id.tv_pay_amount);
		discountView = (TextView) findViewById(R.id.tv_pay_discount);
		submitButton = (Button) findViewById(R.id.btn_pay_submit);
		feeView = (TextView) findViewById(R.id.tv_service_fee);
		orderDetailList = (ListViewNoScroll) findViewById(R.id.listview_orderdetail);
		discountLayout = (LinearLayout) findViewById(R.id.layout_pay_discount);
		submitButton.setOnClickListener(this);
	}

	/**
	 * 初始化付款方式
	 */
	private void initPayMethods() {
		// The amount line always shows the undiscounted maintenance price; only feeView reflects
		// the coupon.
		amountView.setText("" + PriceUtils.format(order.getMaintenance_price()));
		payMethodAdapter = new PayTypeAdapter(this);
		orderDetailList.setAdapter(payMethodAdapter);
		orderDetailList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's selected index later indexes paymentCodes in submitPayment
						// and paymentNames in payHandler, so both arrays must follow the order of
						// the rows.
						payMethodAdapter.setSelectedIndex(position);
						payMethodAdapter.notifyDataSetChanged();
					}
				});
		discountLayout.setOnClickListener(this);

		loadCoupons();
	}

	/**
	 * 刷新价格显示
	 */
	private void refreshPrice() {
		// Without a coupon, the discount text shows the available count in the hint colour, blank
		// when the count is zero. With a coupon, it shows the rebate in red, and payPrice comes
		// from PriceUtils.applyRebate on the base price.
		payPrice = order.getMaintenance_price();
		if (coupon == null) {
			discountView.setText(couponCount==0?"":couponCount+"");
			discountView.setTextColor(ContextCompat.getColor(this,R.color.dark_hint));
			feeView.setText(Html.fromHtml(String.format(getResources()
					.getString(R.string.pay_price),
					"" + PriceUtils.format(payPrice))));
		} else {
			discountView.setText("" + coupon.getRebeat_money());
			discountView.setTextColor(ContextCompat.getColor(this,R.color.dark_red));
			payPrice = PriceUtils.applyRebate(payPrice,
					coupon.getRebeat_money());
		}
		// The pay_price template is rendered as HTML, with the formatted payPrice filled in.
		feeView.setText(Html.fromHtml(String
				.format(getResources().getString(R.string.pay_price), ""
						+ PriceUtils.format(payPrice))));
	}

	/**
	 * 获取Alipay支付宝接口返回数据
	 */
	private Handler payHandler = new Handler() {
		// Runs on the main thread, where the handler was created, so startAlipay's worker thread
		// can hand the result over safely for UI work.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayActivity.this,
							"",
							Toast.LENGTH_SHORT).show();
					// The selected name is trimmed by its last two characters before it is sent as
					// Key_PayType. For example, a six-character name is sent as four characters.
					String payName = payMethodAdapter.paymentNames[payMethodAdapter
							.getSelectedIndex()];
					Intent intent = new Intent(PayActivity.this,
							PayCompleteActivity.class);
					intent.putExtra("Key_OrderNo", order.getOrder_no());
					intent.putExtra("Key_OrderSn", order.getOrder_sn());
					intent.putExtra("Key_TotalPrice", payPrice);
					intent.putExtra("Key_PayType",
							payName.substring(0, payName.length() - 2));
					startActivity(intent);
					// The screen finishes after starting the completion screen, so going back does
					// not return to the paid order.
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this,
								"支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayActivity.this,
								"",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MSG_CHECK_RESULT:
				Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 查询优惠券数量
	 */
	private void loadCoupons() {
		// A reply with data preselects that coupon and refreshes the price. A reply without data
		// only updates the count. A failure is only logged, and the discount row keeps the text
		// that refreshPrice set.
		ApiClient.getInstance().getPayCouponCount(order.getOrder_no(),
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
								+ error.getExceptionCode()
								+ "; msg : " + msg);

					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null
								&& !TextUtils.isEmpty(responseinfo.result)) {
							JsonCoupon jsonCoupon = JSON.parseObject(
									responseinfo.result, JsonCoupon.class);
							if (jsonCoupon != null
									&& jsonCoupon.getStatus().equals("0")) {
								if (jsonCoupon.getData() != null) {
									coupon = jsonCoupon.getData();
									refreshPrice();
								} else {
									couponCount = jsonCoupon.getCanUseCouponNum();
									discountView.setText(couponCount==0?"":couponCount + "");
								}
							}
						}
					}
				});
	}

	/**
	 * 提交付款请求
	 */
	private void submitPayment() {
		// The method code is stored in the field, so the callback below branches on the same code
		// that was sent.
		payMethod = payMethodAdapter.paymentCodes[payMethodAdapter.getSelectedIndex()];
		ApiClient.getInstance().getOrderPayInfo(order.getOrder_no(), payMethod,
				coupon != null ? coupon.getInstance_no() : 0,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						// Shown when the request starts and dismissed in both the failure and
						// success handlers.
						LoadingDialog.showWithMessageId(PayActivity.this,
								R.string.message_submitting);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
								+ error.getExceptionCode()
								+ "; msg : " + msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(PayActivity.this,
								R.string.message_submitting_fail,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null
								&& !TextUtils.isEmpty(responseinfo.result)) {
							JsonPayInfo jsonPayInfo = JSON.parseObject(
									responseinfo.result, JsonPayInfo.class);
							if (jsonPayInfo != null
									&& jsonPayInfo.getStatus()
											.equals("0")) {
								if(payMethod.equals("alipay")){
									String payInfo = jsonPayInfo.getPayInfo();
									startAlipay(payInfo);
								} else if(payMethod.equals("cashPay")){
									// For cash payment, confirming returns RESULT_OK with the
									// order number to the caller. Cancelling leaves this screen
									// open.
									DialogHelper.showOkDialog(PayActivity.this, 
											"", new DialogHelper.DialogClickListener(){
										@Override
										public void onConfirm() {
											Intent intent = new Intent();
											intent.putExtra("Key_OrderNo",order.getOrder_no());
											PayActivity.this.setResult(RESULT_OK,intent);
											PayActivity.this.finish();
										}
										@Override
										public void onCancel() {
										}
									});
								} else {
									// Methods other than alipay and cashPay get only a success
									// toast, and the screen stays open.
									ToastUtils.showToast(PayActivity.this,
											R.string.message_submitting_success,
											Toast.LENGTH_SHORT);
								}
							} else if (jsonPayInfo != null) {
								// A reply whose status is not "0" shows the server's message.
								// Confirming it also returns RESULT_OK with the order number, just
								// like the cash path.
								DialogHelper.showOkDialog(PayActivity.this,
										jsonPayInfo.getMessage(), new DialogHelper.DialogClickListener(){
											@Override
											public void onConfirm() {
												Intent intent = new Intent();
												intent.putExtra("Key_OrderNo",order.getOrder_no());
												PayActivity.this.setResult(RESULT_OK,intent);
												PayActivity.this.finish();
											}
											@Override
											public void onCancel() {
											}
										});
							}
						} else {
							ToastUtils.showToast(PayActivity.this,
									R.string.message_submitting_fail,
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/**
	 * PayTask.pay blocks until the payment finishes, so it runs on its own thread. The result
	 * string reaches the main thread as an MSG_PAY_RESULT message.
	 */
	public void startAlipay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = MSG_PAY_RESULT;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only an OK result for request code 100 is handled. The coupon is replaced by the
		// returned extra, and if that extra is absent, refreshPrice shows the no-coupon state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constant.Activity_ResultCode_100:
				if (result != null) {
					coupon = (Coupon) result.getSerializableExtra("Key_Coupon");
					refreshPrice();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_pay_discount:
			intent = new Intent(this, CouponSelectActivity.class);
			// The current coupon is passed along so the selection screen knows which coupon is
			// chosen now.
			intent.putExtra("Key_Coupon", coupon);
			intent.putExtra("Key_OrderNo", order.getOrder_no());
			startActivityForResult(intent, Constant.Activity_ResultCode_100);
			break;
		case R.id.btn_pay_submit:
			submitPayment();
			break;
		case R.id.leftButton:
			finish();
			break;
		}
	}
}
