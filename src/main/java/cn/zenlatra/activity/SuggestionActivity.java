/*
 * Collects a complaint or suggestion: the user writes text, picks one type and may attach photos.
 * Types come from the "complaint" entry of the app configuration and are laid out as radio
 * buttons, four per row. Submitting first uploads the photos through PostPhotoActivity. The upload
 * result and the text captured at submit are then posted as a complaint, and on success the screen
 * opens the complaint list and closes.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.FlowRadioGroup;
import cn.zenlatra.widget.FlowRadioGroup.OnCheckedChangeListener;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 意见反馈
 * 
 */
public class SuggestionActivity extends PostPhotoActivity implements
		OnClickListener {

	private EditText contentEdit;
	private FlowRadioGroup typeGroup;

	/**
	 * Holds the values of the configuration entry named "complaint"; null when no such entry
	 * exists.
	 */
	private List<Value> complaintValues;

	/**
	 * Text of the checked type button. It is sent as the complaint type and set as soon as
	 * addTypeButtons checks the first button.
	 */
	private String selectedType;

	/**
	 * Captured from the edit box when submit is tapped, so addPhotoPath sends the text as it was
	 * at that moment.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		// The right button opens SuggestionListActivity without submitting.
		rightButton.setBackgroundResource(R.drawable.ic_list);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title.setText(R.string.suggestion);

		initViews();
		loadComplaintTypes();
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_suggestion_content);
		typeGroup = (FlowRadioGroup) findViewById(R.id.rg_suggestion);

		findViewById(R.id.btn_submit).setOnClickListener(this);

		AppConfig.addInputFilter(this, contentEdit,
				140, true);
	}

	private void loadComplaintTypes() {
		Root root = AppConfig.getRoot();
		if (root != null) {
			if (root.getData() != null) {
				List<Data> datas = root.getData();
				// Stops at the first entry named "complaint"; later entries with the same name are
				// ignored.
				for (Data data : datas) {
					if (data.getName().equals("complaint")) {
						complaintValues = data.getValue();
						break;
					}
				}
			}
		}
		// Without a complaint entry there are no types to offer.
		if (complaintValues != null) {
			addTypeButtons();
		}
		// The 4 is passed to the photo list set up in PostPhotoActivity, and this runs whether or
		// not any types were found.
		initPhotoList(4);
	}

	private OnCheckedChangeListener typeCheckListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
			// Finds the checked button by id and stores its label as the chosen type.
			for (int i = 0; i < group.getRadioButtonCount(); i++) {
				RadioButton rb = group.getRadioButton(i);
				if (checkedId == rb.getId()) {
					Log.i("RadioButton切换 : ", rb.getText().toString());
					selectedType = rb.getText().toString();
					break;
				}
			}
		}
	};

	/**
	 * Inflates ceil(size / 4) rows and labels buttons by one flat index running across rows, so
	 * the buttons in row i take slots 4i to 4i+3. Example: 6 types give 6 / 4 + 1 = 2 rows, with
	 * slots 0–5 labelled and made visible. Unused slots are left as the row layout has them.
	 */
	private void addTypeButtons() {
		typeGroup.setOnCheckedChangeListener(typeCheckListener);
		int columnSize = 4;
		int rowCount = complaintValues.size() % columnSize == 0 ? complaintValues
				.size() / columnSize : complaintValues.size() / columnSize + 1;
		for (int i = 0; i < rowCount; i++) {
			View rowView = LayoutInflater.from(this).inflate(
					R.layout.item_radiogroup, null);
			typeGroup.addView(rowView, typeGroup.getChildCount(),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = i * columnSize; j < complaintValues.size()
					&& j < (i + 1) * columnSize; j++) {
				typeGroup.getRadioButton(j).setText(
						complaintValues.get(j).getName());
				typeGroup.getRadioButton(j).setVisibility(View.VISIBLE);
			}
		}
		// Checking the first button after the listener is attached sets selectedType, so a type is
		// always sent even if the user never chooses one.
		typeGroup.getRadioButton(0).setChecked(true);
	}

	// 上传图片
	ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {
		@Override
		public void onUploadSuccess(String content) {
			LogUtils.d("url:" + content);
			addPhotoPath(content);
		}

		@Override
		public void onUploadFailed() {

		}
	};

	private void addPhotoPath(final String image_path) {
		// The 0 is passed through unchanged to addComplaint.
		ApiClient.getInstance().addComplaint(selectedType, content, image_path,
				0, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The submitting dialog is closed again in both onFailure and onSuccess.
						LoadingDialog.showWithMessageId(SuggestionActivity.this, R.string.message_submitting);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(SuggestionActivity.this, msg, Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						LoadingDialog.dismissLoading();
						JsonStatus JsonUser = JSON.parseObject(responseinfo.result,
								JsonStatus.class);
						// A status of "0" shows the server's message, opens the complaint list and
						// finishes this screen. Any other status only shows the message.
						if (JsonUser != null
								&& JsonUser.getStatus().equals(
										"0")) {
							ToastUtils.showToast(SuggestionActivity.this,
									JsonUser.getMessage(), Toast.LENGTH_SHORT);
							startActivity(new Intent(SuggestionActivity.this,
									SuggestionListActivity.class));
							finish();
						} else if (JsonUser != null) {
							ToastUtils.showToast(SuggestionActivity.this,
									JsonUser.getMessage(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			content = contentEdit.getText().toString();
			// Empty text stops submission before any upload starts. Any non-empty text goes on to
			// the upload and then the complaint request.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(SuggestionActivity.this, "建议描述不能为空！",
						Toast.LENGTH_SHORT);
			} else {

				uploadPhotos(uploadCallback);
			}
			break;
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			startActivity(new Intent(SuggestionActivity.this,
					SuggestionListActivity.class));
			break;
		default:
			break;
		}
	}

}
