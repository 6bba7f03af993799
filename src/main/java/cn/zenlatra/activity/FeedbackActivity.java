/*
 * Collects feedback text and photos and submits them. Pressing submit saves the text, refuses an
 * empty entry, and asks the inherited uploadPhotos to send the chosen photos with uploadCallback.
 * On upload success the returned image URL and the saved text go to addFeedback through
 * postFeedback. A success status closes the screen; other outcomes leave it open with a toast.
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
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends PostPhotoActivity implements View.OnClickListener {
    private EditText contentInput;
    /**
     * Captured when submit is pressed and read later by postFeedback, so the posted text is what
     * the box held at that moment.
     */
    private String feedbackContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        /*初始化标题栏信息*/
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(android.R.color.transparent);
        rightButton.setText(R.string.submit);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        title.setText(R.string.feedback);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);
        AppConfig.addInputFilter(this, contentInput, 200, true);
        initPhotoList(3);
    }

    /**
     * image_path is the URL string handed to onUploadSuccess, passed on unchanged.
     */
    private void postFeedback(String image_path) {
        ApiClient.getInstance().addFeedback(feedbackContent, image_path, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException exception, String strMsg) {
                LogUtils.d("ExceptionCode : " + exception.getExceptionCode() + "; msg : "
                        + strMsg);

                ToastUtils.showToast(FeedbackActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
                // Status "0" means accepted: the server's message is shown and the activity
                // finishes. Any other status shows the server's message, and a body that parses to
                // null shows the generic failure text; the screen stays open so the user can
                // submit again.
                if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
                    ToastUtils.showToast(FeedbackActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    if (jsonStatus != null) {
                        ToastUtils.showToast(FeedbackActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(FeedbackActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /*
     * 按钮按下响应事件
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                feedbackContent = contentInput.getText().toString();
                // TextUtils.isEmpty rejects only an empty string; text made only of spaces passes
                // and is submitted.
                if (TextUtils.isEmpty(feedbackContent)) {
                    ToastUtils.showToast(this, "请输入要反馈的意见！", Toast.LENGTH_SHORT);
                    return;
                }
                // The upload comes first because the feedback request needs the image URL that the
                // upload returns.
                uploadPhotos(uploadCallback);
                break;
        }
    }

    /**
     * onUploadSuccess chains straight into postFeedback, so the feedback request is sent only
     * after the upload succeeds.
     */
    ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {

        @Override
        public void onUploadSuccess(String imgUrl) {
            LogUtils.d("url:" + imgUrl);
            postFeedback(imgUrl);
        }

        @Override
        public void onUploadFailed() {

        }
    };
}
