/*
 * Handles phone-number registration. Phone, password, SMS code and agreement are checked locally
 * before anything is sent. Requesting a code starts the shared CountDownHelper singleton, and this
 * activity, as its listener, disables the send button in onTick and re-enables it in onFinish. A
 * successful registration whose user and login status are both 1 saves the login and opens
 * launchClass, or MainActivity if there is none. The agreement link's URL comes from the
 * "agreement" item of the app config root data.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.CountDownHelper;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, CountDownHelper.CountDownListener {
    // 手机号
    private EditText accountInput;
    // 密码
    private EditText passwordInput;
    // 验证码
    private EditText smsCodeInput;
    // 发送验证码按钮
    private TextView sendCodeButton;
    // 提交注册按钮
    private Button submitButton;
    // 注册协议
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    /**
     * Values of the config item named "agreement"; the name of the first value is used as the link
     * URL. It stays null when the config has no such item.
     */
    private List<Value> agreementValues;
    /**
     * Starts true and changes only when the checkbox listener fires; submitRegister refuses to
     * send while it is false.
     */
    private boolean agreed = true;
    /**
     * Screen to open after registration logs the user in. It is read from the "launchBundle"
     * extra, and when null MainActivity is used.
     */
    private Class<?> launchClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView titleText = (TextView) findViewById(R.id.topbar_title);
        TextView backText = (TextView) findViewById(R.id.leftButton);
        titleText.setText(R.string.register);
        backText.setOnClickListener(this);

        Bundle launchBundle = getIntent().getExtras();
        if (launchBundle != null) {
            // The extra holds a Class object stored as a Serializable.
            launchClass = (Class<?>) (launchBundle.getSerializable("launchBundle"));
        }

        bindViews();
        // Must come after bindViews because it reads and changes agreementText.
        setupAgreement();
    }

    private void bindViews() {
        accountInput = (EditText) findViewById(R.id.et_register_account);
        passwordInput = (EditText) findViewById(R.id.et_register_password);
        smsCodeInput = (EditText) findViewById(R.id.et_enter_smscode);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_message);
        submitButton = (Button) findViewById(R.id.btn_submit_register);
        agreementCheckBox =  (CheckBox) findViewById(R.id.cb_register_agreement);
        agreementText = (TextView) findViewById(R.id.tv_register_agreement);

        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                LogUtils.i("isChecked : " + isChecked);
                agreed = isChecked;
            }
        });
    }

    private void setupAgreement() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(agreementText.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_blue));
        // Colors characters 6 to 11 of the label (the end index 12 is excluded), so the layout
        // text must be at least 12 characters long.
        spannableString.setSpan(foregroundColorSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);

        CountDownHelper.getInstance().stop();
        // Resets the shared countdown singleton before making this activity its listener, so ticks
        // update this screen's button.
        CountDownHelper.getInstance().setListener(this);

        Root root = AppConfig.getRoot();
        if (root != null && root.getData() != null) {
            List<Data> valueList = root.getData();
            Data agreementData = null;
            for (Data data : valueList) {
                // Looks items up by name, and the first match wins.
                if (data.getName().equals("agreement")) {
                    agreementData = data;
                    break;
                }
            }
            if (agreementData != null) {
                agreementValues = agreementData.getValue();
            }
        }

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreementValues != null && agreementValues.size() > 0) {
                    Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                    // Passes the URL to WebViewActivity under the key "Http_Url"; with no values,
                    // tapping the text does nothing.
                    intent.putExtra("Http_Url", agreementValues.get(0).getName());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    private void requestSmsCode() {
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountInput.setError("手机号码不能为空");
            accountInput.requestFocus();
        } else if (!RegexUtils.matches(account, "^[1][3578][0-9]{9}$")) {
            accountInput.setError("请输入正确手机号码");
            accountInput.requestFocus();
        } else {
            // The countdown starts before the request, so the button is locked right away; paths
            // that end in an error cancel it so the user can try again.
            CountDownHelper.getInstance().start();
            ApiClient.getInstance().getVerifyCode(account, "register", new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                    ToastUtils.showToast(RegisterActivity.this, R.string.message_submitting_fail, 0);
                    CountDownHelper.getInstance().cancel();
                    CountDownHelper.getInstance().finish();
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                    LogUtils.i(responseinfo.result);
                    if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                        JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
                        // Status "0" means the code was sent. Only status "60006" also stops the
                        // countdown; any other error status shows its message and leaves the
                        // countdown running.
                        if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
                            ToastUtils.showToast(RegisterActivity.this, "验证码发送成功!", Toast.LENGTH_SHORT);
                        } else {
                            if (jsonStatus != null) {
                                if (jsonStatus.getStatus().equals("60006")) {
                                    ToastUtils.showToast(RegisterActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                                    CountDownHelper.getInstance().cancel();
                                    CountDownHelper.getInstance().finish();
                                } else {
                                    ToastUtils.showToast(RegisterActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                                }
                            } else {
                                ToastUtils.showToast(RegisterActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        String verify_code = smsCodeInput.getText().toString();
        // Checks fields in order, and only the first one that fails gets an error and focus;
        // nothing is sent until all checks pass.
        if (TextUtils.isEmpty(account)) {
            accountInput.setError("手机号码不能为空");
            accountInput.requestFocus();
        } else if (!RegexUtils.matches(account, "^[1][3578][0-9]{9}$")) {
            accountInput.setError("请输入正确手机号码");
            accountInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            passwordInput.setError("密码不能为空");
            passwordInput.requestFocus();
        } else if (!RegexUtils.matches(password, "^[A-Za-z0-9]{6,12}$")) {
            passwordInput.setError("密码为6-12位数字、字母组合！");
            passwordInput.requestFocus();
        } else if (TextUtils.isEmpty(verify_code)) {
            smsCodeInput.setError("验证码不能为空");
            smsCodeInput.requestFocus();
        } else if (!agreed) {
            ToastUtils.showToast(this, "请同意注册协议", Toast.LENGTH_SHORT);
        } else {
            ApiClient.getInstance().registerUser(account, password, verify_code, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.showWithMessageId(RegisterActivity.this, R.string.message_submitting);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(RegisterActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                    LogUtils.i(responseinfo.result);
                    // The dialog is dismissed before the body is checked, so every outcome below
                    // leaves it closed.
                    LoadingDialog.dismissLoading();
                    if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                        JsonUserInfo jsonUserInfo = JSON.parseObject(responseinfo.result, JsonUserInfo.class);
                        if (jsonUserInfo != null && jsonUserInfo.getStatus().equals("0")) {
                            ToastUtils.showToast(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT);
                            UserInfo mUserInfo = jsonUserInfo.getData();
                            // Logs in automatically only when both status fields are 1; otherwise
                            // the screen just closes after showing success.
                            if (mUserInfo.getUser_status() == 1 && mUserInfo.getUser_login_status() == 1) {
                                PreferencesUtils.putBoolean("Key_IsLogin", true);
                                BaseApplication.saveUserInfo(mUserInfo);
                                // The target gets "RESULT" set to true.
                                Intent loginIntent = new Intent(RegisterActivity.this, RegisterActivity.this.launchClass == null ? MainActivity.class : launchClass);
                                loginIntent.putExtra("RESULT", true);
                                startActivity(loginIntent);
                            }
                            RegisterActivity.this.finish();
                        } else {
                            if (jsonUserInfo != null) {
                                ToastUtils.showToast(RegisterActivity.this, jsonUserInfo.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.showToast(RegisterActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the send, submit and back buttons, which are all wired to this
        // listener.
        switch (v.getId()) {
            case R.id.btn_send_message:
                requestSmsCode();
                break;
            case R.id.btn_submit_register:
                submitRegister();
                break;
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (sendCodeButton != null) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText("等待" + millisUntilFinished / 1000 + "秒");
            sendCodeButton.setTextColor(getResources().getColor(android.R.color.white));
            sendCodeButton.setBackgroundResource(R.drawable.ic_me_cancel_disabled);
        }
    }

    @Override
    public void onFinish() {
        if (sendCodeButton != null) {
            sendCodeButton.setText(R.string.get_smscode);
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
            sendCodeButton.setBackgroundResource(R.drawable.btn_me_approve);
        }
    }
}
