/*
 * Composes a new community post from text, photos and one tag chosen from a radio group. Tags come
 * from the AppConfig root entry named dissczTags and are laid out as rows of radio buttons;
 * tagCheckListener keeps selectedTag equal to the checked button's text. Publishing captures
 * content, uploads photos through PostPhotoActivity's uploadPhotos, and the URL from the upload
 * callback starts postTopic, which sends content, that URL and selectedTag. A successful post
 * returns RESULT_OK to the caller and closes the screen.
 */
package cn.zenlatra.activity;

import android.app.Activity;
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
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.FlowRadioGroup;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class CommunityPostActivity extends PostPhotoActivity implements OnClickListener {
	private FlowRadioGroup tagGroup;
	private EditText contentEdit;
	private List<Value> tagValues;
	private String content;
	private String selectedTag;
	/**
	 * Finds the checked button by id, copies its text into selectedTag (the value postTopic sends)
	 * and stops at the first match.
	 */
	private FlowRadioGroup.OnCheckedChangeListener tagCheckListener = new FlowRadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
			for (int i = 0; i < group.getRadioButtonCount(); i++) {
				RadioButton rb = group.getRadioButton(i);
				if (checkedId == rb.getId()) {
					Log.i("RadioButton切换 : ", rb.getText().toString());
					selectedTag = rb.getText().toString();
					break;
				}
			}		
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_communitypost);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.publish);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title.setText(R.string.publish_message);

		setupViews();
		loadTags();
	}
	
	private void setupViews() {
		contentEdit = (EditText) findViewById(R.id.et_topic_content);
		tagGroup = (FlowRadioGroup)findViewById(R.id.rg_topic);
		// The post body gets a limit of 700 through AppConfig.addInputFilter, against 140 for
		// comments.
		AppConfig.addInputFilter(this, contentEdit, 700, false);
	}

	/**
	 * Takes the value list of the first Data entry named dissczTags. If the root, its data or that
	 * entry is missing, no tag buttons are built and selectedTag stays null when posting.
	 */
	private void loadTags() {
		Root root = AppConfig.getRoot();
		if (root != null && root.getData() != null) {
			List<Data> datas = root.getData();
			for (Data data : datas) {
				if (data.getName().equals("dissczTags")) {
					tagValues = data.getValue();
					break;
				}
			}
		}
		if (tagValues != null && !tagValues.isEmpty()) {
			addTagButtons();
			// Checking the first button fires tagCheckListener, so selectedTag starts as the first
			// tag.
			tagGroup.getRadioButton(0).setChecked(true);
		}
        initDefaultPhotoList();
	}
	
	/**
	 * Lays tags out four per row, rounding the row count up. Example: 6 tags give 6 / 4 = 1 with
	 * remainder 2, so 2 rows; row 0 labels buttons 0 to 3 and row 1 labels buttons 4 and 5.
	 */
	private void addTagButtons() {
		// Registered before any button is checked, so the initial check at the end already sets
		// selectedTag.
		tagGroup.setOnCheckedChangeListener(tagCheckListener);
		int columnSize = 4;
		int size = 0;
		if (tagValues.size() % columnSize == 0) {
			size = (tagValues.size() / columnSize);
		} else {
			size = (tagValues.size() / columnSize) + 1;
		}
		for (int i = 0; i < size; i++) {
			// Each row is a fresh item_radiogroup layout appended after the group's existing
			// children.
			View radioGroupItem = LayoutInflater.from(this).inflate(R.layout.item_radiogroup, null);
			tagGroup.addView(radioGroupItem, tagGroup.getChildCount(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			for (int j = i * columnSize; j < tagValues.size() && j < (i+1) * columnSize; j++) {
				// getRadioButton(j) counts across all rows added so far, so tag j labels the j-th
				// button in the group and makes it visible. Buttons past the last tag in the final
				// row are not touched here.
				tagGroup.getRadioButton(j).setText(tagValues.get(j).getName());
				tagGroup.getRadioButton(j).setVisibility(View.VISIBLE);
			}
		}
		tagGroup.getRadioButton(0).setChecked(true);
	}
	
	private void postTopic(String image_path){
 		ApiClient.getInstance().addInfo(content, image_path, selectedTag, new com.lidroid.xutils.http.callback.RequestCallBack<String>(){

					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showWithMessageId(CommunityPostActivity.this, R.string.message_submitting);
					}
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("ExceptionCode : "+exception.getExceptionCode()+"; msg : "+msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(CommunityPostActivity.this, msg, Toast.LENGTH_SHORT);
					}
					
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						if (responseInfo!=null&&!TextUtils.isEmpty(responseInfo.result)) {
							JsonStatus jsonStatus = JSON.parseObject(responseInfo.result,JsonStatus.class);
							// Status "0" reports RESULT_OK to the caller. Status "70008" shows the
							// server message in a dialog that closes the screen on confirm. Any
							// other parsed status shows the message and keeps the form open.
							if (jsonStatus!=null&&jsonStatus.getStatus().equals("0")) {
							    ToastUtils.showToast(CommunityPostActivity.this, R.string.message_submitting_success, Toast.LENGTH_SHORT);
								setResult(Activity.RESULT_OK);
								finish();
							}else if (jsonStatus != null && jsonStatus.getStatus().equals("70008")) {
							    DialogHelper.showOkDialog(CommunityPostActivity.this, jsonStatus.getMessage(), new DialogHelper.DialogClickListener() {
									
									@Override
									public void onConfirm() {
										finish();
									}
									
									@Override
									public void onCancel() {
									}
								});
							}else {
								if (jsonStatus!=null) {
									ToastUtils.showToast(CommunityPostActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
								}
							}
						}
					}
		});
	}

    /**
     * Carries the flow from uploadPhotos to postTopic; when the upload fails it only dismisses the
     * loading dialog, leaving the form open.
     */
    ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {

        @Override
        public void onUploadSuccess(String url) {
            LogUtils.d("url:"+url);
            postTopic(url);
        }

        @Override
        public void onUploadFailed() {
            LoadingDialog.dismissLoading();
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// Captured before the upload because postTopic sends it later, from the upload
			// callback.
			content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "内容不能为空！", Toast.LENGTH_SHORT);
			}else {
				uploadPhotos(uploadCallback);
			}
			break;

		default:
			break;
		}
		
	}
}
