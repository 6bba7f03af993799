/*
 * Collects free-text feedback for the warning id passed in the extras and posts it through
 * ApiClient.evaluateComplaint. Tapping submit copies the text into feedbackText and then calls
 * submitFeedback. On server status "0" the activity returns RESULT_OK to its caller and finishes;
 * otherwise it stays open so the user can retry.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 意见反馈Activity类
 */
public class ServiceFeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText feedbackInput;
	/**
	 * Set in onClick just before submitFeedback reads it, so the request carries the text as it
	 * was at tap time.
	 */
	private String feedbackText;
	/**
	 * Stays 0 when there are no extras or the "Key_WarningId" extra is absent.
	 */
	private int warningId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicefeedback);
		
		View topbarLayout = findViewById(R.id.topbar_layout);
		topbarLayout.setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView btn_left = (TextView) findViewById(R.id.leftButton);
		TextView btn_right = (TextView) findViewById(R.id.rightButton);
		
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(android.R.color.transparent);
		btn_right.setText(R.string.submit);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		titleView.setText(R.string.service_feedback);
		
		feedbackInput = (EditText) findViewById(R.id.et_feedback_content);
		// Applies AppConfig's input filter to the feedback box with a limit of 200.
		AppConfig.addInputFilter(this, feedbackInput, 200, true);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			warningId = bundle.getInt("Key_WarningId", 0);
		}
	}
	
	private void submitFeedback(){
		
		ApiClient.getInstance().evaluateComplaint(warningId, feedbackText, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(ServiceFeedbackActivity.this, R.string.message_submitting);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
				LoadingDialog.dismissLoading();
				com.lidroid.xutils.util.LogUtils.d("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				ToastUtils.showToast(ServiceFeedbackActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				
				LoadingDialog.dismissLoading();
				JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
				// On success the server message is still toasted, and RESULT_OK lets the launching
				// screen react in onActivityResult.
				if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
					ToastUtils.showToast(ServiceFeedbackActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					finish();
				}else {
					if (jsonStatus != null) {
						ToastUtils.showToast(ServiceFeedbackActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(ServiceFeedbackActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
		case R.id.rightButton:
			feedbackText = feedbackInput.getText().toString();
			// TextUtils.isEmpty only checks length, so whitespace-only feedback passes and is
			// sent.
			if (TextUtils.isEmpty(feedbackText)) {
				ToastUtils.showToast(this, "请输入要反馈的意见！", Toast.LENGTH_SHORT);
				return;
			}
			submitFeedback();
			break;
		default:
			break;
		}
	}
}
