/*
 * Runs the two-step phone verification used to recover a password or, when launched with a
 * non-zero Key_Status, to authenticate. The user first requests an SMS code, which starts the
 * shared CountDownHelper timer. This activity is that timer's listener, so onTick and onFinish
 * lock and then restore the code button. Pressing Next posts the number and code. A success
 * response that carries a data object opens ResetPasswordActivity with the number and user_no. The
 * status chosen in onCreate decides both the title and the purpose sent with the code request.
 */
package cn.zenlatra.activity;

import android.content.Intent;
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
import cn.zenlatra.utils.CountDownHelper;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener, CountDownHelper.CountDownListener {
	private EditText accountEdit, smsCodeEdit;
	private TextView smsButton; 
	/**
	 * Read from the Key_Status extra. It stays 0 when the activity is started without extras, so
	 * that case behaves as password recovery.
	 */
	private int status;//0 代表找回密码，其他代表身份认证

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView backButton = (TextView) findViewById(R.id.leftButton);
		TextView nextButton = (TextView) findViewById(R.id.rightButton);
		nextButton.setBackgroundResource(android.R.color.transparent);
		nextButton.setText(R.string.next);
		nextButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		Bundle launchBundle = getIntent().getExtras();
		if (launchBundle != null) {
			status  = launchBundle.getInt("Key_Status");
			if(status == 0){
				titleView.setText(getString(R.string.find_password));				
			}else{
				titleView.setText(getString(R.string.authentication));
			}
		}
		
		
		initViews();
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.et_findpassword_account);
		smsCodeEdit = (EditText) findViewById(R.id.et_findpassword_smscode);

		smsButton = (TextView) findViewById(R.id.btn_findpassword_smscode);
		smsButton.setOnClickListener(this);
		// CountDownHelper is a shared instance, so any countdown is stopped before this activity
		// registers as its listener; otherwise ticks from an earlier run would drive this screen's
		// button.
		CountDownHelper.getInstance().stop();
		CountDownHelper.getInstance().setListener(this);
	}

	private void requestSmsCode() {
		String account = accountEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			accountEdit.setError("手机号码不能为空");
			accountEdit.requestFocus();
		} else if (!RegexUtils.matches(account,
				"")) {
			accountEdit.setError("");
			accountEdit.requestFocus();
		} else {
			// The countdown starts before the request is sent, so the button locks at once. The
			// callbacks below end it again when sending fails.
			CountDownHelper.getInstance().start();
			// The second argument picks the code's purpose from status: "findPassword" when status
			// is 0 and "modifyPassword" for any other value.
			ApiClient.getInstance().getVerifyCode(account, (status == 0) ? "findPassword" : "modifyPassword", new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
									+ error.getExceptionCode() + "; msg : " + msg);
							ToastUtils.showToast(FindPasswordActivity.this,
									R.string.message_submitting_fail,
									Toast.LENGTH_SHORT);
							// A network failure ends the countdown that was started before the
							// request.
							CountDownHelper.getInstance().cancel();
							CountDownHelper.getInstance().finish();
						}

						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							com.lidroid.xutils.util.LogUtils.i(arg0.result);
							// 不为空， 才加载
							if (arg0 != null
									&& !TextUtils.isEmpty(arg0.result)) {
								// Status "0" means the code was sent. Any other status ends the
								// countdown and shows the server's message. Only a response that
								// parses to null reaches the generic failure toast, and that path
								// leaves the countdown running. An empty body does nothing at all.
								JsonStatus mJsonStatus = JSON.parseObject(
										arg0.result, JsonStatus.class);
								if (mJsonStatus != null
										&& mJsonStatus.getStatus().equals("0")) {
									ToastUtils.showToast(
											FindPasswordActivity.this, "验证码发送成功!",
											Toast.LENGTH_SHORT);
								} else if (mJsonStatus != null
										&& !mJsonStatus.getStatus().equals("0")) {
									CountDownHelper.getInstance().cancel();
									CountDownHelper.getInstance().finish();
									ToastUtils.showToast(
											FindPasswordActivity.this,
											mJsonStatus.getMessage(),
											Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showToast(
											FindPasswordActivity.this,
											R.string.message_submitting_fail,
											Toast.LENGTH_SHORT);
								}
							}
						}

					});
		}
	}

	/**
	 * Validates the number the same way requestSmsCode does, then also requires a non-empty code
	 * before posting both. The number is final because the success callback puts it into the next
	 * screen's intent.
	 */
	private void verifySmsCode() {
		final String account = accountEdit.getText().toString();
		String smscode = smsCodeEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			accountEdit.setError("手机号码不能为空");
			accountEdit.requestFocus();
		} else if (!RegexUtils
				.matches(account,
						"")) {
			accountEdit.setError("");
			accountEdit.requestFocus();
		} else if (TextUtils.isEmpty(smscode)) {
			smsCodeEdit.setError("验证码不能为空");
			smsCodeEdit.requestFocus();
		} else {
			// The loading dialog opened in onStart is dismissed in both onFailure and onSuccess.
			ApiClient.getInstance().findPassword(account, smscode, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialog.showWithMessageId(
									FindPasswordActivity.this, R.string.message_submitting);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
									+ error.getExceptionCode() + "; msg : " + msg);
							LoadingDialog.dismissLoading();
							ToastUtils.showToast(FindPasswordActivity.this,
									R.string.message_submitting_fail,
									Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							com.lidroid.xutils.util.LogUtils.i(arg0.result);
							LoadingDialog.dismissLoading();
							// 不为空， 才加载
							if (arg0 != null
									&& !TextUtils.isEmpty(arg0.result)) {
								JSONObject mJsonObject = JSON.parseObject(
										arg0.result);
								if (mJsonObject != null
										&& mJsonObject.getString("status").equals("0")) {
									// Only a "0" status with a data object moves on; fastjson's
									// getIntValue yields 0 when user_no is missing. This activity
									// stays on the back stack after ResetPasswordActivity starts.
									// Key_Status is sent as 0 whichever mode this screen was in.
									JSONObject dataObject = mJsonObject.getJSONObject("data");
									if(dataObject != null){
										int user_no = dataObject.getIntValue("user_no");
										Intent mIntent = new Intent(FindPasswordActivity.this,ResetPasswordActivity.class);
										mIntent.putExtra("Key_Status", 0);
										mIntent.putExtra("Key_Mobile", account);
										mIntent.putExtra("Key_UserNo", user_no);
										startActivity(mIntent);
									}
								} else if (mJsonObject != null) {
									ToastUtils.showToast(
											FindPasswordActivity.this,
											mJsonObject.getString("message"),
											Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showToast(
											FindPasswordActivity.this,
											R.string.message_submitting_fail,
											Toast.LENGTH_SHORT);
								}
							}
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		// The code button, the back button and the Next button all share this listener; back
		// simply finishes.
		switch(v.getId()){
		case R.id.btn_findpassword_smscode:
			requestSmsCode();
			break;
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			verifySmsCode();
			break;
		}		
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Called on each tick of the shared countdown. The remaining time is shown in whole
		// seconds through integer division, so 59999 ms becomes 59. The button can't be clicked
		// until onFinish restores it.
		if (smsButton != null) {
			smsButton.setClickable(false);
			smsButton.setText("" + millisUntilFinished / 1000 + "");
			smsButton.setTextColor(getResources().getColor(
					android.R.color.white));
			smsButton.setBackgroundResource(R.drawable.ic_me_cancel_disabled);
		}
	}

	@Override
	public void onFinish() {
		// Restores the button's label, click handling, colour and background once the countdown
		// ends.
		if (smsButton != null) {
			smsButton.setText(R.string.get_smscode);
			smsButton.setClickable(true);
			smsButton.setTextColor(android.support.v4.content.ContextCompat.getColor(FindPasswordActivity.this, R.color.dark_blue));
			smsButton.setBackgroundResource(R.drawable.btn_me_approve);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is a shared instance that outlives this activity, so it is stopped when
		// the screen is destroyed.
		CountDownHelper.getInstance().stop();
	}
}
