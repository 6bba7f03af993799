/*
 * Lets the user either set a new password (status 0, reset mode) or change a known one (any other
 * status, which also needs the old password). onCreate reads the mode and account number from the
 * intent extras and shows or hides the old-password field to match. The submit button runs submit,
 * which validates the fields and then calls resetPassword or changePassword. Each sends its
 * request through ApiClient and, when the server returns status "0", opens the login or
 * personal-info screen and closes this one. loginAfterReset is a separate login path that stores
 * the session and opens the main screen.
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
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 重置密码/修改密码Activity类
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Old password input; it is only shown and only checked when status is not 0.
	 */
	private EditText passwordField;
	private EditText newPasswordField;
	private EditText confirmPasswordField;
	
	// 0：重置密码，其他：修改密码
	private int status;
	/**
	 * Account number taken from the extras; both the reset and the modify request send it.
	 */
	private int userNo;
	private String mobile;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		
		View topbarLayout = findViewById(R.id.topbar_layout);
		// Color.parseColor throws IllegalArgumentException if AppConfig's title bar colour string
		// cannot be parsed.
		topbarLayout.setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView btn_left = (TextView) findViewById(R.id.leftButton);
		TextView btn_right = (TextView) findViewById(R.id.rightButton);
		
		// The right top-bar button becomes a visible, transparent "submit" text button wired to
		// submit via onClick.
		btn_right.setBackgroundResource(android.R.color.transparent);
		btn_right.setText(R.string.submit);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		
		// With no extras, status keeps its default 0, so the screen runs in reset mode and the
		// title keeps its layout text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mobile = bundle.getString("Key_Mobile");
			userNo = bundle.getInt("Key_UserNo");
			status = bundle.getInt("Key_Status");
			if (status == 0) {
				titleView.setText(getString(R.string.reset_password));
			} else {
				titleView.setText(getString(R.string.modify_password));
			}
		}
		
		passwordField = (EditText) findViewById(R.id.et_password);
		newPasswordField = (EditText) findViewById(R.id.et_newpassword);
		confirmPasswordField = (EditText) findViewById(R.id.et_newpassword_confirm);
		
		// Reset mode hides the old-password field, which is why submit skips the old-password
		// check when status is 0.
		if (status == 0) {
			passwordField.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Checks run in a fixed order, and the first failing one sets an error on its field and
	 * focuses it. No request is sent until every check passes. For example, "abc12" fails the
	 * length rule, and "abc123" with confirmation "abc124" fails the match rule.
	 */
	private void submit() {
		// validate
		String passwordString = passwordField.getText().toString();
		String newPasswordString = newPasswordField.getText().toString();
		String confirmPwdString = confirmPasswordField.getText().toString();
		
		if (status != 0 && TextUtils.isEmpty(passwordString)) {
			passwordField.setError("请输入原密码！");
			passwordField.requestFocus();
		}
		else if (TextUtils.isEmpty(newPasswordString)) {
			newPasswordField.setError("请输入新密码！");
			newPasswordField.requestFocus();
		}
		else if (!RegexUtils.matches(newPasswordString, "^[A-Za-z0-9]{6,12}$")) {
			newPasswordField.setError("密码为6-12位数字、字母组合！");
			newPasswordField.requestFocus();
		}
		else if (TextUtils.isEmpty(confirmPwdString)) {
			confirmPasswordField.setError("请再输入一次新密码！");
			confirmPasswordField.requestFocus();
		}
		else if (!confirmPwdString.equals(newPasswordString)) {
			confirmPasswordField.setError("两次输入密码不一致！");
			confirmPasswordField.requestFocus();
		}
		else {
			// The mode picks the endpoint: reset sends no old password, and modify sends all three
			// values.
			if (status == 0) {
				resetPassword(newPasswordString, confirmPwdString);
			} else {
				changePassword(passwordString, newPasswordString, confirmPwdString);
			}
		}
	}
	
	/**
	 * Sends userNo with the new password and its confirmation. The response handling is identical
	 * to changePassword.
	 */
	private void resetPassword(String newPasswordString, String confirmPwdString) {
		
		ApiClient.getInstance().resetPassword(userNo, newPasswordString, confirmPwdString, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opened here is dismissed in both onFailure and onSuccess, so
				// every outcome closes it.
				LoadingDialog.showWithMessageId(ResetPasswordActivity.this, R.string.message_submitting);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				// The dialog is dismissed before parsing, so an empty body closes it but shows no
				// message.
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
						// On success the destination follows the mode: reset goes to login, and
						// modify goes to PersonalInfoActivity. finish removes this screen from the
						// back stack.
						if (status == 0) {
							// 账户密码重置成功，调转到登陆界面
							startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
							finish();
						} else {
							startActivity(new Intent(ResetPasswordActivity.this, PersonalInfoActivity.class));
							finish();
						}
					} else {
						// The server's own message is shown when the body parsed; the generic
						// failure text is used when parsing gave null.
						if (jsonStatus != null) {
							ToastUtils.showToast(ResetPasswordActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Same flow as resetPassword, but it calls modifyPassword and includes the old password.
	 */
	private void changePassword(String passwordString, String newPasswordString, String confirmPwdString) {
		
		ApiClient.getInstance().modifyPassword(userNo, passwordString, newPasswordString, confirmPwdString, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(ResetPasswordActivity.this, R.string.message_submitting);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
						if (status == 0) {
							// 账户密码重置成功，调转到登陆界面
							startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
							finish();
						} else {
							startActivity(new Intent(ResetPasswordActivity.this, PersonalInfoActivity.class));
							finish();
						}
					} else {
						if (jsonStatus != null) {
							ToastUtils.showToast(ResetPasswordActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Logs in with the given name and password. On a network failure it opens LoginActivity
	 * without finishing this screen.
	 */
	private void loginAfterReset(String loginNameString, String passwordString) {
		
		ApiClient.getInstance().loginUser(loginNameString, passwordString, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; Exceptionmsg : " + msg);
				ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
				startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonUserInfo jsonUserInfo = JSON.parseObject(responseinfo.result, JsonUserInfo.class);
					if (jsonUserInfo != null && jsonUserInfo.getStatus().equals("0")) {
						ToastUtils.showToast(ResetPasswordActivity.this, "成功登录！", Toast.LENGTH_SHORT);
						UserInfo mUserInfo = jsonUserInfo.getData();
						// The login flag and user info are stored before MainActivity starts, so
						// they are in place when that screen opens.
						PreferencesUtils.putBoolean("Key_IsLogin", true);
						BaseApplication.saveUserInfo(mUserInfo);
						Intent mainIntent = new Intent(ResetPasswordActivity.this, MainActivity.class);
						mainIntent.putExtra("RESULT", true);
						startActivity(mainIntent);
						finish();
					} else {
						if (jsonUserInfo != null) {
							ToastUtils.showToast(ResetPasswordActivity.this, jsonUserInfo.getMessage(), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showToast(ResetPasswordActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The left button only closes the screen; the right button runs validation and submission.
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
		case R.id.rightButton:
			submit();
			break;
		default:
			break;
		}
	}

}
