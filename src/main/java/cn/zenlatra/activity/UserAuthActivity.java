/*
 * Collects a householder name, contact phone and address for owner certification, and submits them
 * through ApiClient with the user number from the intent's UserInfo. Each field row opens
 * UserInfoEditActivity with a title and the current value. onActivityResult writes the returned
 * value back to the row chosen by request code. submit checks the fields and the agreement
 * checkbox in order and sends the request only when all pass. After a success, the user confirms a
 * dialog, the stored user record is updated and the activity finishes with RESULT_OK.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 用户认证
 * 
 */
public class UserAuthActivity extends BaseActivity implements View.OnClickListener
{

	private LinearLayout householderNameLayout, mobileLayout, addressLayout;
	private TextView householderNameView, mobileView, addressView, descView, agreementView;
	private CheckBox agreementCheckBox;

	private UserInfo userInfo;

	/**
	 * Starts true, so submission is allowed unless the user unchecks the box; the checkbox
	 * listener keeps this flag in step with it.
	 */
	private boolean agreed = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userauth);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView)findViewById(R.id.topbar_title);
		TextView leftButton = (TextView)findViewById(R.id.leftButton);
		TextView rightButton = (TextView)findViewById(R.id.rightButton);
		// The right button becomes a transparent Submit action whose click runs submit.
		rightButton.setBackgroundResource(android.R.color.transparent);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.submit);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title.setText(R.string.userauth);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userInfo = (UserInfo)bundle.getSerializable("Key_UserInfo");
		}

		initViews();
	}

	private void initViews() {
		householderNameLayout = (LinearLayout)findViewById(R.id.layout_authname);
		householderNameView = (TextView)findViewById(R.id.tv_authname);

		mobileLayout = (LinearLayout)findViewById(R.id.layout_authmobile);
		mobileView = (TextView)findViewById(R.id.tv_authmobile);

		addressLayout = (LinearLayout)findViewById(R.id.layout_authaddress);
		addressView = (TextView)findViewById(R.id.tv_authaddress);

		descView = (TextView)findViewById(R.id.tv_authdesc);

		agreementCheckBox = (CheckBox)findViewById(R.id.cb_authagreement);
		agreementView = (TextView)findViewById(R.id.tv_authagreement);

		householderNameLayout.setOnClickListener(this);
		mobileLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

		agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				LogUtils.i("isChecked : " + isChecked);
				agreed = isChecked;
			}
		});

		// The phone row is prefilled from the passed user info when it has a phone; the name and
		// address rows start with the layout's text.
		if (userInfo != null && userInfo.getUser_phone() != null) {
			mobileView.setText(userInfo.getUser_phone());
		}

		String agreement = agreementView.getText().toString();
		SpannableStringBuilder ss = new SpannableStringBuilder(agreement);
		ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_green));// 字体颜色
		// Colours the agreement text from index 6 to the end, leaving the first six characters in
		// the default colour.
		ss.setSpan(fcs, 6, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementView.setText(ss);
		
		// The community name string fills the placeholder in userauth_desc.
		descView.setText(String.format(getResources().getString(R.string.userauth_desc),getResources().getString(R.string.community_name)));
	}

	private void submit() {
		String name = householderNameView.getText().toString();
		String mobile = mobileView.getText().toString();
		String address = addressView.getText().toString();
		// Checks run in this order and only the first failing one is reported, so later fields are
		// not checked until earlier ones pass.
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast(this, "户主姓名不能为空！", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(mobile)) {
			ToastUtils.showToast(this, "联系电话不能为空！", Toast.LENGTH_SHORT);
		} else if (!RegexUtils.matches(mobile, "((\\d{11,14})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)"))// 验证电话号码
			ToastUtils.showToast(this, "请输入正确号码!", Toast.LENGTH_SHORT);
		else if (TextUtils.isEmpty(address)) {
			ToastUtils.showToast(this, "住址不能为空！", Toast.LENGTH_SHORT);
		} else if (!agreed) {
			ToastUtils.showToast(this, "请同意物管协议", Toast.LENGTH_SHORT);
		}
		else {
			// onStart shows the loading dialog, and both onFailure and onSuccess dismiss it first,
			// so it closes whatever the request's outcome.
			ApiClient.getInstance().submitOwnerCertificate(userInfo.getUser_no(), name, mobile, address, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					LoadingDialog.showWithMessageId(UserAuthActivity.this, R.string.message_submitting);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; Exceptionmsg : " + msg);
					LoadingDialog.dismissLoading();
					ToastUtils.showToast(UserAuthActivity.this, msg, Toast.LENGTH_SHORT);
				}
				@Override
				public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
					com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
					LoadingDialog.dismissLoading();
					if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
						JsonStatus jsonStatus = JSON.parseObject(responseInfo.result, JsonStatus.class);
						if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {// 操作成功
							DialogHelper.showOkDialog(UserAuthActivity.this, "提交成功，请等待审核！", new DialogHelper.DialogClickListener() {
								@Override
								public void onConfirm() {
									// Confirming sets is_owner to 2 on the user record read from
									// BaseApplication and saves it before returning RESULT_OK.
									// Cancelling leaves the screen open and the record unchanged.
									UserInfo mUserInfo = BaseApplication.getDbUserInfo();
									mUserInfo.setIs_owner(2);
									BaseApplication.saveUserInfo(mUserInfo);
									setResult(RESULT_OK);
									finish();
								}
								@Override
								public void onCancel() {
								}
							});
						} else if (jsonStatus != null) {
							ToastUtils.showToast(UserAuthActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showToast(UserAuthActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
						}
					}
				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data or without Key_AuthValue are ignored. The request code selects the
		// row: 100 for name, 101 for phone and 102 for address, matching the codes used in
		// onClick.
		if (resultCode == RESULT_OK && data != null) {
			String authValue = data.getStringExtra("Key_AuthValue");
			if (authValue != null) {
				switch (requestCode) {
				case Constant.Activity_ResultCode_100:
					householderNameView.setText(authValue);
					break;
				case Constant.Activity_ResultCode_101:
					mobileView.setText(authValue);
					break;
				case Constant.Activity_ResultCode_102:
					addressView.setText(authValue);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			submit();
			break;
		case R.id.layout_authname:
			// Each row passes its current text as Key_AuthValue, so the editor opens with the
			// existing value.
			intent = new Intent(this, UserInfoEditActivity.class);
			intent.putExtra("Key_AuthTitle", getString(R.string.householder_name));
			intent.putExtra("Key_AuthValue", householderNameView.getText().toString());
			startActivityForResult(intent, Constant.Activity_ResultCode_100);
			break;
		case R.id.layout_authmobile:
			intent = new Intent(this, UserInfoEditActivity.class);
			intent.putExtra("Key_AuthTitle", getString(R.string.contact_phone));
			intent.putExtra("Key_AuthValue", mobileView.getText().toString());
			startActivityForResult(intent, Constant.Activity_ResultCode_101);
			break;
		case R.id.layout_authaddress:
			intent = new Intent(this, UserInfoEditActivity.class);
			intent.putExtra("Key_AuthTitle", getString(R.string.address));
			intent.putExtra("Key_AuthValue", addressView.getText().toString());
			startActivityForResult(intent, Constant.Activity_ResultCode_102);
			break;
		default:
			break;
		}
	}

}
