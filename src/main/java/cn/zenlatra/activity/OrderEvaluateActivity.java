/*
 * Shows a rating form for one order named by the launching intent and posts the rating and comment
 * to the server. onCreate reads Key_OrderNo and Key_OrderSn from the extras and binds the form
 * views only when the order number is nonzero. The right title-bar button then calls
 * submitEvaluation, which builds a response callback and hands it, with the rating and comment, to
 * ApiClient.evaluateOrder. When the server answers with status "0", the screen returns RESULT_OK
 * with the order number so the caller can update its copy, then closes.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

public class OrderEvaluateActivity extends BaseActivity implements OnClickListener {

	/**
	 * Zero means no order was supplied; the form views are then left unbound, so onClick checks
	 * this before submitting.
	 */
	private int orderNo = 0;
	private String orderSn;
	private TextView orderSnText;
	private RatingBar ratingBar;
	private EditText commentInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderevaluate);

		View titleBar = findViewById(R.id.topbar_layout);
		titleBar.setBackgroundColor(Color.parseColor(AppConfig
				.getTitlebarBgColor()));

		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(android.R.color.transparent);
		rightButton.setText("发表");
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleView.setText(R.string.title_service_evaluate);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key yields 0, which keeps initViews from running.
			orderNo = bundle.getInt("Key_OrderNo", 0);
			orderSn = bundle.getString("Key_OrderSn");
		}

		if (orderNo != 0) {
			initViews();
		}
	}

	private void initViews() {
		orderSnText = (TextView) findViewById(R.id.tv_orderevaluate_sn);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_orderevaluate);
		commentInput = (EditText) findViewById(R.id.et_orderevaluate);

		orderSnText.setText(String.format(
				getResources().getString(R.string.ordering_sn), orderSn));

		AppConfig.addInputFilter(this, commentInput, 200, true);
	}

	private void submitEvaluation() {
		// The cast drops fractional stars, so 3.5 becomes 3; 0 means no star was chosen.
		int level = (int) ratingBar.getRating();
		String comment = commentInput.getText().toString();

		// Submission is refused only when both the rating and the text are missing; a rating
		// without text, or text with a rating of 0, is still sent.
		if (level == 0 && TextUtils.isEmpty(comment)) {
			ToastUtils.showToast(this, "请填入信息后提交", Toast.LENGTH_SHORT);
			return;
		}

		// Use a default comment for higher ratings when none was entered
		if (TextUtils.isEmpty(comment)) {
			// Only levels 3 to 5 get a default, so a rating of 4 with no text sends "满意", while a
			// rating of 1 or 2 with no text sends an empty comment.
			switch (level) {
			case 3:
				comment = "还可以";
				break;
			case 4:
				comment = "满意";
				break;
			case 5:
				comment = "非常满意";
				break;
			}
		}

		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(OrderEvaluateActivity.this,
						R.string.message_loading);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(OrderEvaluateActivity.this,
						R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);

				LoadingDialog.dismissLoading();

				// The dialog is dismissed before this check, so an empty body closes it without
				// showing any message.
				if (responseinfo == null || TextUtils.isEmpty(responseinfo.result))
					return;

				JsonStatus jsonStatus = JSON.parseObject(responseinfo.result,
						JsonStatus.class);
				// Only status "0" counts as success; any other parsed status shows the server's
				// message and keeps the form open for another try.
				if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
					ToastUtils.showToast(OrderEvaluateActivity.this,
							R.string.message_submitting_success,
							Toast.LENGTH_SHORT);
					Intent data = new Intent();
					// The order number lets the calling screen find which row was rated.
					data.putExtra("Key_OrderNo", orderNo);
					setResult(RESULT_OK, data);
					finish();
				} else if (jsonStatus != null) {
					ToastUtils.showToast(OrderEvaluateActivity.this,
							jsonStatus.getMessage(), Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(OrderEvaluateActivity.this,
							R.string.message_submitting_fail, Toast.LENGTH_SHORT);
				}
			}
		};

		ApiClient.getInstance().evaluateOrder(orderNo, level, comment,
				callBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// Without an order number the views were not bound and there is nothing to rate.
			if (orderNo != 0) {
				submitEvaluation();
			}
			break;
		}
	}

}
