/*
 * Shows an unpaid order for payment. onCreate takes a SalesOrder and a list of payment methods
 * from the Intent extras, binds the views, lists the methods and starts a countdown from the
 * order's effective time. Tapping a method stores its id in selectedPaymentId and marks that row
 * in the adapter. The submit button opens the order details screen with the order number. When the
 * countdown ends, onEnd shows a dialog. The inner CountdownTimerTask counts seconds down by one on
 * each run and posts a message to the activity's handler.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.zenlatra.adapter.PaymentMethodAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.PaymentMethods;
import cn.zenlatra.models.SalesOrder;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.concurrent.BackgroundTask;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.ListViewNoScroll;

import java.util.ArrayList;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener, CountdownView.OnCountdownEndListener{
	
	private ActivityHandler handler;
	private ListViewNoScroll listView;
	private PaymentMethodAdapter adapter;
	private Button submitButton;
	private TextView orderNumberView;
	private TextView payPriceView;
	
	private CountdownView countdownView;	//倒计时
	private SalesOrder salesOrder;
	private ArrayList<PaymentMethods> paymentMethods;
	
	private int selectedPaymentId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payorder);
		
		//标题栏颜色
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.pay_order);
		
		//接收Intent传递过来的值
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			salesOrder = bundle.getParcelable("Key_SalesOrder");
			paymentMethods = bundle.getParcelableArrayList("Key_PaymentMethods");
		}
		
		// The handler is created before the views are set up because CountdownTimerTask posts
		// through this field.
		handler = new ActivityHandler(this);
		// initViews must run before setupViews, which uses the list, button, text and countdown
		// fields that initViews assigns.
		initViews();
		setupViews();
		initData();
	}
	
	private void initViews(){

		countdownView = (CountdownView) findViewById(R.id.countdownView);	//倒计时
		listView = (ListViewNoScroll) findViewById(R.id.listview_orderdetail);
		orderNumberView = (TextView) findViewById(R.id.tv_order_number);
		payPriceView = (TextView) findViewById(R.id.tv_pay_price);
		submitButton = (Button) findViewById(R.id.btn_pay_submit);
		
		TextView serviceNameTv = (TextView) findViewById(R.id.tv_service_name);
		findViewById(R.id.tv_service_fee).setVisibility(View.GONE);
		
		//重新设置服务类别名称和服务价格
		serviceNameTv.setText("选择支付途径");
	}
	
	private void setupViews(){
		
		//支付途径
		adapter = new PaymentMethodAdapter(this, paymentMethods);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter's data, so the cast assumes every item is a
				// PaymentMethods. Storing the id and redrawing keeps the saved choice and the
				// highlighted row in step.
				PaymentMethods paymentMethod = (PaymentMethods) adapter.getItem(position);
				selectedPaymentId = paymentMethod.getPayment_method_id();
				adapter.setSelectedIndex(position);
				adapter.notifyDataSetChanged();
			}
			
		});
		submitButton.setOnClickListener(this);
		
		// Without a SalesOrder the countdown never starts and the order number and price labels
		// keep their layout text.
		if (salesOrder != null){
			
			//orderNo倒计时结束事件需要
			countdownView.setTag(salesOrder.getOrder_no());
			long time1 = salesOrder.getEffective_time();
			// The effective time is passed to the view's start unchanged, with no conversion here.
			countdownView.start(time1);	//设置倒计时时间
			countdownView.setOnCountdownEndListener(this);
			
			// getString substitutes the order number into the resource format, and the result is
			// then rendered as HTML.
			String orderNumber = getString(R.string.order_number, salesOrder.getOrder_no());
			orderNumberView.setText(Html.fromHtml(orderNumber));
			
			String payPrice = getString(R.string.actually_paid, salesOrder.getTotal_amount());
			payPriceView.setText(Html.fromHtml(payPrice));
		}
		
	}
	
	private void initData(){
		
	}

	@Override
	protected void onMessage(int msg) {
		super.onMessage(msg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_submit:
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("Key_OrderNo", salesOrder.getOrder_no());
			startActivity(intent);
			break;
		case R.id.leftButton:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onEnd(CountdownView cv) {	//倒计时已经结束
		// The tag is only logged. The dialog below shows whether or not a tag was set, and it has
		// no listener, so the screen stays open after it is dismissed.
		Object tag = cv.getTag();
		if (tag != null) {
			Log.i("wg", "tag = " + tag.toString());
		}
		
		DialogHelper.showOkDialog(this, "未在限定时间内支付，订单已取消", null);
		
	}

	/**
	 * 倒计时
	 */
	public class CountdownTimerTask extends BackgroundTask {

		/**
		 * Seconds left. Each execute lowers it by one before formatting it.
		 */
		private long remainingSeconds;

		public CountdownTimerTask(long remainingSeconds) {
			this.remainingSeconds = remainingSeconds;
		}

		@Override
		public void execute() {
			// The value is lowered before it is formatted, so a task built with 3661 first prints
			// 1:1:0. 3660 seconds is 1 hour, (3660 − 3600) / 60 = 1 minute and 0 seconds.
			remainingSeconds = remainingSeconds - 1;

			// The message gets no what value or payload here, so the handler is only told that a
			// tick happened.
			Message msg = handler.obtainMessage();
			long hourInt, minuteInt, secondInt;
			hourInt = remainingSeconds / 3600;
			minuteInt = (remainingSeconds - hourInt * 3600) / 60;
			secondInt = remainingSeconds - hourInt * 3600 - minuteInt * 60;
			
			handler.sendMessage(msg);
			System.out.println(" 倒计时 = " + hourInt + ":" + minuteInt + ":" + secondInt);

			// The zero check comes after the message is sent and the time is printed, so the 0:0:0
			// reading is still posted once before cancelFuture.
			if (remainingSeconds == 0) {
				this.cancelFuture();
			}
		}
	}
}
