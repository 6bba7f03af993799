/*
 * Shows the confirmation screen after an order is paid. onCreate reads the order number, order
 * serial, total price and payment type from the launching Intent's extras, and initViews formats
 * three of them into resource strings rendered as HTML. The close button only finishes. The two
 * action buttons open the order detail or evaluation screen and then finish this one, so going
 * back from there skips this screen.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;

/**
 * 支付完成
 */
public class PayCompleteActivity extends BaseActivity implements View.OnClickListener {
	
	private float totalPrice;
	private int orderNo;
	private String orderSn;
	private String payType;
	
	private TextView orderNoView;
	private TextView payAmountView;
	private TextView payTypeView;
	private Button seeButton;
	private Button evaluateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_complete);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		leftButton.setBackgroundColor(Color.TRANSPARENT);
		leftButton.setText(getString(R.string.close));
		leftButton.setOnClickListener(this);
		
		title.setText(R.string.complete_order);
		
		//接收Intent传递过来的值
		Bundle bundle = getIntent().getExtras();
		// Without extras the fields keep Java defaults (0, 0.0f and null), and initViews still
		// runs and formats those values.
		if (bundle != null){
			orderNo = bundle.getInt("Key_OrderNo");
			orderSn = bundle.getString("Key_OrderSn");
			totalPrice = bundle.getFloat("Key_TotalPrice");
			payType = bundle.getString("Key_PayType");
		}
		
		initViews();
	}
	
	private void initViews(){
		orderNoView = (TextView) findViewById(R.id.tv_order_no);
		payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
		payTypeView = (TextView) findViewById(R.id.tv_pay_type);
		seeButton = (Button) findViewById(R.id.btn_pay_see);
		evaluateButton = (Button) findViewById(R.id.btn_pay_evaluate);
		
		// The price is joined to the currency sign using Float's default text form, with no
		// rounding: 12.5f gives "￥12.5" and 10f gives "￥10.0".
		String totalPriceContent = String.format(getResources().getString(R.string.pay_price), "￥"+totalPrice);
		String orderNoContent = String.format(getResources().getString(R.string.pay_ordering_sn), orderSn);
		String payTypeContent = String.format(getResources().getString(R.string.pay_type), payType);
		
		// Each label is parsed as HTML, so tags in the resource strings style the text, and the
		// substituted values are parsed too.
		payAmountView.setText(Html.fromHtml(totalPriceContent));
		orderNoView.setText(Html.fromHtml(orderNoContent));
		payTypeView.setText(Html.fromHtml(payTypeContent));
		seeButton.setOnClickListener(this);
		evaluateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.btn_pay_see:
			// The detail screen gets only the order number and a finish flag, while the evaluation
			// screen below also gets the serial.
			Intent intentOrderDetail = new Intent(this, OrderDetailActivity.class);
			intentOrderDetail.putExtra("Key_Finish", true);
			intentOrderDetail.putExtra("Key_OrderNo", orderNo);
			startActivity(intentOrderDetail);
			finish();
			break;
		case R.id.btn_pay_evaluate:
			Intent intentOrderEvaluate = new Intent(this, OrderEvaluateActivity.class);
			intentOrderEvaluate.putExtra("Key_OrderNo", orderNo);
			intentOrderEvaluate.putExtra("Key_OrderSn", orderSn);
			startActivity(intentOrderEvaluate);
			finish();
			break;
		default:
			break;
		}
	}

}
