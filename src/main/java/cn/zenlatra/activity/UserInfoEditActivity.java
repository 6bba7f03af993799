/*
 * Edits one text value and hands it back to the screen that opened it. onCreate reads a title and
 * the current value from the intent extras, shows them, and then compares the title with four
 * resource strings to pick a length filter, an input type and a hint for the field. The confirm
 * button hides the keyboard and calls submitAuthValue. That method either toasts the stored hint
 * message for an empty entry or returns the text under "Key_AuthValue" with RESULT_OK. The back
 * button finishes without setting a result.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.ToastUtils;

public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText authValueView;
    /**
     * Filled only when the title matches one of the four branches in onCreate; with any other
     * title it stays empty, and the empty-input toast then shows empty text.
     */
    private String hintMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfoedit);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        // The right button shows the confirm text, so its background is cleared rather than given
        // an icon.
        rightButton.setBackgroundResource(android.R.color.transparent);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.confirm);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        authValueView = (EditText) findViewById(R.id.et_authvalue);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String authTitle = bundle.getString("Key_AuthTitle");
            String authValue = bundle.getString("Key_AuthValue");
            if (!TextUtils.isEmpty(authTitle)) {
                title.setText(authTitle);
            }
            if (!TextUtils.isEmpty(authValue)) {
                authValueView.setText(authValue);
            }
            // The title must equal the localized resource text exactly for these settings to
            // apply: names get a 20-character filter, the address gets 50, and the phone number
            // gets a phone keypad and no length filter.
            if (authTitle.equals(getResources().getString(R.string.nick_name))) {
                AppConfig.addInputFilter(this, authValueView, 20, true);
                hintMessage = "请输入昵称!";
                authValueView.setHint("请输入昵称");
            } else if (authTitle.equals(getResources().getString(R.string.householder_name))) {
                AppConfig.addInputFilter(this, authValueView, 20, true);
                authValueView.setHint("请输入户主姓名");
                hintMessage = "请输入户主姓名!";
            } else if (authTitle.equals(getResources().getString(R.string.address))) {
                AppConfig.addInputFilter(this, authValueView, 50, true);
                authValueView.setHint("请输入住址");
                hintMessage = "请输入住址!";
            } else if (authTitle.equals(getResources().getString(R.string.contact_phone))) {
                authValueView.setInputType(InputType.TYPE_CLASS_PHONE);
                authValueView.setHint("请输入户主预留的联系号码");
                hintMessage = "请输入户主预留的联系号码!";
            }
        }
    }

    private void submitAuthValue() {
        String authValue = authValueView.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so text made only of spaces passes
        // and is returned.
        if (TextUtils.isEmpty(authValue)) {
            ToastUtils.showToast(this, hintMessage, Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        // The result uses the same key the caller used to pass the value in, so the caller reads
        // the edited value back the way it sent it.
        intent.putExtra("Key_AuthValue", authValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
            finish();
            break;
        case R.id.rightButton:
            // Runs before submitAuthValue, so the keyboard is closed whether the screen finishes
            // or stays to show the toast.
            ScreenUtils.hideSoftInput(UserInfoEditActivity.this);
            submitAuthValue();
            break;
        }
    }

}
