/*
 * Creates a new delivery address, or edits or deletes an existing one passed in under
 * "Key_Address". submitAddress validates the form and sends it to the server through ApiClient.
 * The local xUtils store is updated and RESULT_OK returned only when the server answers with
 * status "0". defaultState holds the 0/1 default flag that the toggle row flips and the save
 * request sends. The delete button is wired only in edit mode and goes through a confirmation
 * dialog before deleteAddress.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.JsonAddress;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.RegexUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class AddressCreateActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView defaultIcon;
	
	private Button saveButton;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText localEdit;

	/**
	 * The address being edited, or null when creating. It decides the title, whether delete is
	 * offered and which address number the save request sends.
	 */
	private Address address;
	private int defaultState = 0; // 0不默认，1默认

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresscreate);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);

		leftButton.setOnClickListener(this);
		title.setText(R.string.address_create);

		// Without extras, or without an Address in them, the screen stays in create mode and the
		// right button gets no click listener.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			address = (Address) bundle.getSerializable("Key_Address");
			if (address != null) {
				title.setText(R.string.address_edit);
				rightButton.setBackgroundResource(android.R.color.transparent);
				rightButton.setText(R.string.delete);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(this);
			}
		}

		initViews();
		// fillForm reads the fields that initViews assigns, so this order matters.
		fillForm();
	}
	
	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.tv_addresscreate_name);
		phoneEdit = (EditText) findViewById(R.id.tv_addresscreate_phone);
		localEdit = (EditText) findViewById(R.id.tv_addresscreate_local);

		defaultIcon = (ImageView) findViewById(R.id.iv_addresscreate_default);
		saveButton = (Button) findViewById(R.id.btn_save_addresscreate);

		findViewById(R.id.layout_addresscreate_default).setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// The name is limited to 20 and the detailed address to 50 through AppConfig's filter; the
		// phone field gets no filter here.
		AppConfig.addInputFilter(this, nameEdit, 20, true);
		AppConfig.addInputFilter(this, localEdit, 50, true);
	}
	
	private void fillForm() {
		if (address != null) {
			nameEdit.setText(address.getAddress_name());
			phoneEdit.setText(address.getAddress_mobile());
			localEdit.setText(address.getAddress_content());
			// An edited address brings its own flag, which replaces the initial 0.
			defaultState = address.getIs_default();
		}
		// An address that is already the default has its toggle row hidden, so it cannot be
		// switched off here. For a new address the row shows the off icon.
		if (defaultState == 1) {
			findViewById(R.id.layout_addresscreate_default).setVisibility(
					View.GONE);
			defaultIcon.setImageResource(R.drawable.ic_setting_on);
		} else {
			defaultIcon.setImageResource(R.drawable.ic_setting_off);
		}
	}

	private void submitAddress() {
		// The fields are checked in order: name, phone present, phone format, detail. Checking
		// stops at the first failure with an inline error and focus on that field, and the request
		// is sent only when all checks pass.
		String name = nameEdit.getText().toString();
		String mobile = phoneEdit.getText().toString();
		String content = localEdit.getText().toString();

		if (TextUtils.isEmpty(name)) {
			nameEdit.setError("联系人不能为空");
			nameEdit.requestFocus();
		} else if (TextUtils.isEmpty(mobile)) {
			phoneEdit.setError("手机号码不能为空");
			phoneEdit.requestFocus();
		} else if (!RegexUtils.matches(mobile,
				"((\\d{11,14})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			// The pattern above accepts 11 to 14 digits, a bare 7 or 8 digit number, or a 3 or 4
			// digit area code, a hyphen and 7 or 8 digits, optionally followed by a hyphen and a 1
			// to 4 digit extension. For example, "13812345678" and "010-12345678-12" pass, while
			// "12-3456789" fails.
			phoneEdit.setError("请输入正确号码");
			phoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(content)) {
			localEdit.setError("详细地址不能为空");
			localEdit.requestFocus();
		} else {
			// An existing address sends its own number; a new one sends -1.
			ApiClient.getInstance().saveAddress(
					address != null ? address.getAddress_no() : -1,
					name, mobile, content, defaultState,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							LoadingDialog.showWithMessageId(AddressCreateActivity.this,
									R.string.message_submitting);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
									+ error.getExceptionCode() + "; msg : " + msg);
							LoadingDialog.dismissLoading();
							ToastUtils.showToast(AddressCreateActivity.this, msg, Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
							com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
							LoadingDialog.dismissLoading();
							if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
								JsonAddress jsonAddress = JSON.parseObject(responseinfo.result, JsonAddress.class);
								// Status "0" is treated as success. Any other status shows the
								// server's message, and an unparseable body shows the generic
								// failure text.
								if (jsonAddress != null && jsonAddress.getStatus().equals("0")) {
									// 操作DB address
									try {
										// Only an edited address is written locally. A new one
										// stays out of the store; the list screens reload from the
										// server when they get RESULT_OK for request 100.
										if (address != null) {
											// 更新默认地址
											if (defaultState == 1) {
												// Making this address the default first clears
												// is_default on every stored row flagged 1, which
												// keeps at most one flagged row. Inside this loop
												// the name address means each stored row, not the
												// field.
												List<Address> mDBAddress = BaseApplication.getDbManager().findAll(
														Selector.from(Address.class).where("is_default", "=", 1));
												if (mDBAddress != null) {
													for (Address address : mDBAddress) {
														address.setIs_default(0);
														BaseApplication.getDbManager().saveOrUpdate(address);
													}
												}
											}
											// The edited row is saved only if a row with its
											// number still exists locally. Its fields are copied
											// from the form values captured when submit was
											// pressed.
											Address mDBAddress = BaseApplication.getDbManager().findFirst(
													Selector.from(Address.class).where("address_no", "=", address.getAddress_no()));
											if (mDBAddress != null && address != null) {
												address.setAddress_name(name);
												address.setAddress_mobile(mobile);
												address.setAddress_content(content);
												address.setIs_default(defaultState);
												BaseApplication.getDbManager().saveOrUpdate(address);
											}
										}
									} catch (com.lidroid.xutils.exception.DbException e) {
										e.printStackTrace();
									}
									// RESULT_OK is set after the local write attempt even if it
									// threw, since the server has already reported success.
									setResult(RESULT_OK);
									finish();
								} else if (jsonAddress != null) {
									ToastUtils.showToast(AddressCreateActivity.this, jsonAddress.getMessage(), Toast.LENGTH_SHORT);
								} else {
									ToastUtils.showToast(AddressCreateActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
								}

							}
						}
					});
		}
	}

	// 删除地址
	private void deleteAddress(final Address address) {
		// The server delete comes first; the local row is removed only on status "0". After an
		// HTTP failure or any other status, a toast is shown and the screen stays open.
		ApiClient.getInstance().deleteAddress(address.getAddress_no(), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(AddressCreateActivity.this, R.string.message_submitting);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(AddressCreateActivity.this, msg, Toast.LENGTH_SHORT);
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
						ToastUtils.showToast(AddressCreateActivity.this, "地址删除成功！", Toast.LENGTH_SHORT);
						// 操作DB address
						try {
							// Deletes the Address object received from the caller, matched by the
							// database layer.
							BaseApplication.getDbManager().delete(address);
						} catch (com.lidroid.xutils.exception.DbException e) {
							e.printStackTrace();
						}
						setResult(RESULT_OK);
						finish();
					} else if (jsonStatus != null) {
						ToastUtils.showToast(AddressCreateActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(AddressCreateActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_addresscreate_default :
				// The toggle only flips defaultState between 0 and 1 and swaps the icon; nothing
				// is sent until save.
				if (defaultState == 1) {
					defaultState = 0;
					defaultIcon.setImageResource(R.drawable.ic_setting_off);
				} else {
					defaultState = 1;
					defaultIcon.setImageResource(R.drawable.ic_setting_on);
				}
				break;
			case R.id.btn_save_addresscreate :
				ScreenUtils.hideSoftInput(this);
				submitAddress();
				break;
			case R.id.leftButton:
				finish();
				break;
			case R.id.rightButton:
				// This case is reachable only in edit mode, the one case where onCreate sets this
				// listener, so address is not null here.
				DialogHelper.showMessageDialog(this, "删除该地址",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onConfirm() {
								deleteAddress(address);
							}

							// Cancelling leaves the form untouched.
							@Override
							public void onCancel() {

							}
						});
				break;
		}
	}
}
