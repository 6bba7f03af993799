/*
 * Signs a user in by phone number and password, then decides where to go next. The launching
 * intent may carry a target activity class in launchBundle and a Key_IsOwner flag saying that
 * target needs a verified owner. After a successful login the user is forwarded there with the
 * original extras, or else routed to the main screen, an owner-review notice or the personal-info
 * screen for owner authentication. Login state is stored in preferences and BaseApplication before
 * any routing happens.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText accountEdit, passwordEdit;
	private Button loginButton;
	private TextView findPasswordButton;

	/**
	 * Activity to open after login, read from the launchBundle extra.
	 */
	private Class<?> launchClass;
	private Bundle launchExtras;
	/**
	 * True when the target requires the user to be an owner. Forwarding to launchClass then also
	 * requires BaseApplication.isOwner().
	 */
	private boolean isOwner = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView backButton = (TextView) findViewById(R.id.leftButton);
		TextView registerButton = (TextView) findViewById(R.id.rightButton);
		registerButton.setBackgroundColor(Color.TRANSPARENT);
		registerButton.setVisibility(View.VISIBLE);
		registerButton.setText(R.string.register);
		titleView.setText(R.string.login);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		initViews();

		launchExtras = getIntent().getExtras();
		if (launchExtras != null) {
			launchClass = (Class<?>) launchExtras
					.getSerializable("launchBundle");
			isOwner = launchExtras.getBoolean("Key_IsOwner", false);
		}
	}

	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.et_login_account);
		passwordEdit = (EditText) findViewById(R.id.et_login_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		findPasswordButton = (TextView) findViewById(R.id.btn_find_password);

		loginButton.setOnClickListener(this);
		findPasswordButton.setOnClickListener(this);
	}

	private void login() {
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// Checks run in order and stop at the first failure, which gets the error and the focus:
		// empty number, number failing RegexUtils, empty password, then password failing
		// RegexUtils.
		if (TextUtils.isEmpty(account)) {
			accountEdit.setError("手机号码不能为空");
			accountEdit.requestFocus();
		} else if (!RegexUtils
				.matches(account,
						"")) {
			accountEdit.setError("");
			accountEdit.requestFocus();
		} else if (TextUtils.isEmpty(password)) {
			passwordEdit.setError("密码不能为空");
			passwordEdit.requestFocus();
		} else if (!RegexUtils.matches(password, "")) {
			passwordEdit.setError("");
			passwordEdit.requestFocus();
		} else {
			// onStart shows the loading dialog, and both onFailure and onSuccess dismiss it. On
			// failure the toast shows the message passed by the HTTP library.
			ApiClient.getInstance().loginUser(account,
					password, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialog.showWithMessageId(LoginActivity.this,
									R.string.message_submitting);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
									+ error.getExceptionCode() + "; Exceptionmsg : " + msg);
							LoadingDialog.dismissLoading();
							ToastUtils.showToast(LoginActivity.this, msg,
									Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> arg0) {
							com.lidroid.xutils.util.LogUtils.i(arg0.result);
							LoadingDialog.dismissLoading();
							// 不为空， 才加载
							if (arg0 != null && !TextUtils.isEmpty(arg0.result)) {
								final JsonUserInfo mJsonUser = JSON
										.parseObject(arg0.result, JsonUserInfo.class);
								if (mJsonUser != null
										&& mJsonUser.getStatus().equals("0")) {
									ToastUtils.showToast(LoginActivity.this,
											"", Toast.LENGTH_SHORT);

									// The login flag and user info are saved before routing,
									// whichever branch follows.
									UserInfo mUserInfo = mJsonUser.getData();

									// 保存登录状态
									PreferencesUtils.putBoolean(
											"Key_IsLogin", true);
									BaseApplication.saveUserInfo(mUserInfo);

									// Forwards to the requested target, passing the original
									// extras on, when one was given and it either needs no owner
									// or the user is one. The else branch runs when there is no
									// target, or when the target needs an owner and the user isn't
									// one.
									if (launchClass != null
											&& (!isOwner || BaseApplication
													.isOwner())) {
										Intent intent = new Intent(
												LoginActivity.this, launchClass);
										intent.putExtras(launchExtras);
										startActivity(intent);
										finish();
									} else {
										// With isOwner set, owner type 2 means the application is
										// still under review: the user only acknowledges it and
										// goes to MainActivity. Any other type asks whether to
										// authenticate; confirm opens PersonalInfoActivity and
										// cancel goes to MainActivity. This branch also runs when
										// isOwner is set but launchClass is null.
										if (isOwner) {
											// 申请中
											if (BaseApplication.getOwnerType() == 2) {
												DialogHelper
														.showOkDialog(
																LoginActivity.this,
																"您的户主认证仍在审核中",
																new DialogHelper.DialogClickListener() {

																	@Override
																	public void onConfirm() {
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MainActivity.class);
																		intent.putExtra(
																				"RESULT",
																				true);
																		startActivity(intent);
																		finish();
																	}

																	@Override
																	public void onCancel() {
																	}
																});

											} else {
												DialogHelper
														.showConfirmCancelDialog(
																LoginActivity.this,
																getResources()
																		.getString(
																				R.string.message_want_auth),
																"",
																"",
																new DialogHelper.DialogClickListener() {

																	@Override
																	public void onConfirm() {
																		startActivity(new Intent(
																				LoginActivity.this,
																				PersonalInfoActivity.class));
																		finish();
																	}

																	@Override
																	public void onCancel() {
																		Intent intent = new Intent(
																				LoginActivity.this,
																				MainActivity.class);
																		intent.putExtra(
																				"RESULT",
																				true);
																		startActivity(intent);
																		finish();
																	}
																});

											}
										} else {
											// No owner requirement and no target: go straight to
											// MainActivity with RESULT true, as the dialog paths
											// also do.
											Intent intent = new Intent(
													LoginActivity.this,
													MainActivity.class);
											intent.putExtra("RESULT", true);
											startActivity(intent);
											finish();
										}

									}

								} else if (mJsonUser != null) {
									ToastUtils.showToast(LoginActivity.this,
											mJsonUser.getMessage(),
											Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showToast(LoginActivity.this,
											R.string.message_submitting_fail,
											Toast.LENGTH_SHORT);
								}
							}
						}

					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is routed through exit and consumed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			exit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exit() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			ScreenUtils.hideSoftInput(this);
			login();
			break;
		case R.id.btn_find_password:
			Intent i = new Intent(this, FindPasswordActivity.class);
			// Key_Status 0 opens FindPasswordActivity in password-recovery mode.
			i.putExtra("Key_Status", 0);
			startActivity(i);
			break;
		case R.id.leftButton:
			exit();

			break;
		case R.id.rightButton:
			Intent mIntent = new Intent(LoginActivity.this, RegisterActivity.class);

			// Extras, including any target class and owner flag, are passed to RegisterActivity
			// only when this screen received some.
			if (launchExtras != null) {
				mIntent.putExtras(launchExtras);
			}
			startActivity(mIntent);

			break;
		}
	}
}
