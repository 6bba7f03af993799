/*
 * Posts a new complaint with a chosen type, a description and photos. onCreate binds the views,
 * and loadProblemTypes takes the type list from the cached configuration, builds rows of four
 * radio buttons for it and sets up the photo list. Pressing submit stores the description in a
 * field, shows a loading dialog and starts the photo upload. The upload callback then passes the
 * returned string as the image path to submitComplaint, which sends selectedType, the description
 * and that path through ApiClient. Status "0" opens the warning list and closes this form; any
 * other status keeps the form open and shows the server message.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class WarningActivity extends PostPhotoActivity implements View.OnClickListener {

    private EditText contentEdit;

    private FlowRadioGroup typeRadioGroup;
    private List<Value> problemTypes;

    private String content;
    /**
     * Set to the label of the checked radio button by checkedChangeListener; that label text, not
     * an id or index, is what addComplaint receives.
     */
    private String selectedType = "";

    private FlowRadioGroup.OnCheckedChangeListener checkedChangeListener = new FlowRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
            // Finds the checked button by comparing view ids across every row's buttons, then
            // stops at the first match.
            for (int i = 0; i < group.getRadioButtonCount(); ++i) {
                RadioButton rb = group.getRadioButton(i);
                if (checkedId == rb.getId()) {
                    Log.i("RadioButton切换 : ", rb.getText().toString());
                    selectedType = rb.getText().toString();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        // Here the right button is an icon that opens the list of posted warnings instead of
        // acting as a confirm button.
        rightButton.setBackgroundResource(R.drawable.ic_list);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        title.setText(R.string.publish_warning);
        initViews();
        loadProblemTypes();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_warning_content);
        typeRadioGroup = (FlowRadioGroup) findViewById(R.id.rg_warning);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Limits the description to 140 characters.
        AppConfig.addInputFilter(this, contentEdit, 140, true);
    }

    private void loadProblemTypes() {
        // Problem types come from the cached configuration entry named "repair"
        Root root = AppConfig.getRoot();
        if (root != null && root.getData() != null) {
            List<Data> datas = root.getData();
            for (Data data : datas) {
                if (data.getName().equals("repair")) {
                    problemTypes = data.getValue();
                    break;
                }
            }
        }

        // Without a repair entry there are no types to offer.
        if (problemTypes != null) {
            fillTypeRadioGroup();
        }
        // The photo list is set up whether or not any problem types were found.
        initPhotoList(4);
    }

    private void fillTypeRadioGroup() {
        typeRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        int columnSize = 4;
        int size = 0;
        // Ceiling division into rows of four: 10 types give 10 / 4 = 2 with remainder 2, so 3
        // rows; 8 types give exactly 2 rows.
        if (problemTypes.size() % columnSize == 0) {
            size = problemTypes.size() / columnSize;
        } else {
            size = problemTypes.size() / columnSize + 1;
        }
        for (int i = 0; i < size; i++) {
            // Each inflated row brings its own radio buttons. getRadioButton(j) counts across all
            // rows added so far, so a row must be added before its buttons can be labelled.
            View radioGroupItem = LayoutInflater.from(this).inflate(R.layout.item_radiogroup, null);
            typeRadioGroup.addView(radioGroupItem, typeRadioGroup.getChildCount(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Labels and shows only this row's slice of types: with 10 types, row 2 covers j = 8
            // and 9. The buttons after the last type are not made visible here.
            for (int j = i * columnSize; j < problemTypes.size() && j < (i + 1) * columnSize; j++) {
                typeRadioGroup.getRadioButton(j).setText(problemTypes.get(j).getName());
                typeRadioGroup.getRadioButton(j).setVisibility(View.VISIBLE);
            }
        }

        // Preselects the first type; the listener is attached at the top of this method, before
        // this call.
        typeRadioGroup.getRadioButton(0).setChecked(true);
    }

    private void submitComplaint(String imagePath) {
        // imagePath is the string that the photo upload returned, and content is the description
        // saved when submit was pressed.
        ApiClient.getInstance().addComplaint(selectedType, content, imagePath, 1,
            new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.showWithMessageId(WarningActivity.this, R.string.message_submitting);
                }

                @Override
                public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
                    com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(WarningActivity.this, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                    LoadingDialog.dismissLoading();
                    JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
                    // Status "0" counts as success: the message is shown, the warning list opens,
                    // and this form finishes. Any other status only shows the server message, and
                    // if the response cannot be parsed nothing is shown.
                    if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
                        ToastUtils.showToast(WarningActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                        startActivity(new Intent(WarningActivity.this, WarningListActivity.class));
                        finish();
                    } else if (jsonStatus != null) {
                        ToastUtils.showToast(WarningActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
            });
    }

    /**
     * Links the photo upload to the complaint request: a successful upload triggers
     * submitComplaint, and a failed one ends the flow with a toast.
     */
    ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {
        @Override
        public void onUploadSuccess(String content) {
            com.lidroid.xutils.util.LogUtils.d("url:" + content);
            // Closes the dialog shown in onClick, since submitComplaint's onStart opens its own
            // dialog for the request.
            LoadingDialog.dismissLoading();
            submitComplaint(content);
        }

        @Override
        public void onUploadFailed() {
            LoadingDialog.dismissLoading();
            ToastUtils.showToast(WarningActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
            finish();
            break;
        case R.id.rightButton:
            startActivity(new Intent(this, WarningListActivity.class));
            break;
        case R.id.btn_submit:
            // Kept in a field because submitComplaint reads it later, once the upload has finished.
            content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(WarningActivity.this, "问题描述不能为空！", Toast.LENGTH_SHORT);
                return;
            }

            // The dialog stays up during the upload and is closed in either uploadCallback method.
            LoadingDialog.showWithMessageId(WarningActivity.this, R.string.message_submitting);
            uploadPhotos(uploadCallback);
            break;
        }
    }

}
