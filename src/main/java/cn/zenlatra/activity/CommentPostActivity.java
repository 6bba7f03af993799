/*
 * Collects a text comment and photos for one topic, then uploads the photos and posts the comment.
 * The topic, its list position and a result code arrive as extras, and after a successful post
 * they are passed on to CommunityTopicInfoActivity. Publishing stores the text in content and
 * hands uploadCallback to PostPhotoActivity's uploadPhotos; the URL that the callback receives
 * triggers postComment, which reads content and topic.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

public class CommentPostActivity extends PostPhotoActivity implements OnClickListener {
	private Topic topic;
	private EditText contentEdit;
	private int position;
	private String content;
    /**
     * Default result code, replaced by the RESULT extra when present and forwarded unchanged to
     * the detail screen after posting.
     */
    private int resultCode = Constant.Activity_ResultCode_100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_commentpost);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.publish);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title.setText(R.string.publish_comment);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			topic = (Topic) bundle.getSerializable("Key_Topic");
			// Without a Position extra the index is -1; with no extras at all, topic stays null
			// and position keeps the int default 0.
			position = bundle.getInt("Position", -1);
            resultCode = bundle.getInt("RESULT", Constant.Activity_ResultCode_100);
		}
		setupEditor();
        initDefaultPhotoList();
	}
	
	private void  setupEditor() {
		contentEdit = (EditText)findViewById(R.id.et_topic_content);
		// Passes 140 as the comment field's limit to AppConfig.addInputFilter.
		AppConfig.addInputFilter(this, contentEdit, 140, false);
	}
	
	/**
	 * image_path is the URL returned by the upload; the comment text comes from the content field
	 * captured in onClick.
	 */
	private void postComment(String image_path){
 		ApiClient.getInstance().addInfoComment(topic.getInformation_id(),image_path,content, new com.lidroid.xutils.http.callback.RequestCallBack<String>(){

					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showWithMessageId(CommentPostActivity.this, R.string.message_submitting);
					}
					
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("ExceptionCode : "+exception.getExceptionCode()+"; msg : "+msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(CommentPostActivity.this, msg, Toast.LENGTH_SHORT);
					}
					
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						if (responseInfo!=null&&!TextUtils.isEmpty(responseInfo.result)) {
							JsonStatus jsonStatus = JSON.parseObject(responseInfo.result,JsonStatus.class);
							// On status "0" the server message is shown, the detail screen is
							// opened with the same topic, position and result code, and this
							// screen closes. Any other parsed status only shows the message and
							// keeps the form open for another try.
							if (jsonStatus!=null&&jsonStatus.getStatus().equals("0")) {
							    ToastUtils.showToast(CommentPostActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
							    Intent intent = new Intent(CommentPostActivity	.this, CommunityTopicInfoActivity.class);
							    intent.putExtra("Key_Topic", topic);
							    intent.putExtra("Position", position);
                                intent.putExtra("RESULT",resultCode);
							    startActivity(intent);
								finish();
							}else if (jsonStatus != null) {
							    ToastUtils.showToast(CommentPostActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
							}
						}
					}
		});
	}
    
    /**
     * Links uploadPhotos to postComment: the comment is sent only after the upload reports a URL.
     */
    ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {
		
		@Override
		public void onUploadSuccess(String url) {
			LogUtils.d("url:"+url);
			postComment(url);
		}
		
		@Override
		public void onUploadFailed() {
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
		    ScreenUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.rightButton:
			// Kept in a field because postComment reads it later, from the upload callback.
			content = contentEdit.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "内容不能为空！", Toast.LENGTH_SHORT);
			}else {
			    ScreenUtils.hideSoftInput(this);
			    uploadPhotos(uploadCallback);
			}
			break;

		default:
			break;
		}
		
	}
}
