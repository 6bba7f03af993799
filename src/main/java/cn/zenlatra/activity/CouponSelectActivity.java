/*
 * Hosts a CouponSelectFragment and returns the coupon picked in it to the caller. The launching
 * intent's extras become the fragment's arguments; the fragment reports each pick through
 * onCouponSelected, and leaving by the back key or the title-bar button ends the activity with
 * RESULT_OK and the last pick under Key_Coupon.
 */
package cn.zenlatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.CouponSelectFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.utils.AppConfig;

/**
 * 优惠券选择Activity
 */
public class CouponSelectActivity extends BaseActivity implements View.OnClickListener, CouponSelectFragment.OnCouponSelectedListener {
    /**
     * Holds the most recent pick; it stays null until onCouponSelected is called, so leaving
     * without picking returns a null coupon.
     */
    private Coupon selectedCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        /*初始化标题栏信息*/
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        title.setText("优惠券");
        leftButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CouponSelectFragment mCouponSelectFragment = new CouponSelectFragment();
        ft.add(R.id.coupon_content, mCouponSelectFragment);
        // Set before commit so the fragment has the extras when it is added; getExtras gives null
        // if the intent carried none.
        mCouponSelectFragment.setArguments(bundle);
        ft.commit();
    }

    private void returnSelectedCoupon() {
        Intent intent = new Intent();
        intent.putExtra("Key_Coupon", selectedCoupon);
        // The result is RESULT_OK even when nothing was picked, so callers have to check the extra
        // for null.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the caller always gets this result rather than the default cancelled
        // one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelectedCoupon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 按钮按下响应事件
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                returnSelectedCoupon();
                break;
        }
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        selectedCoupon = coupon;
    }
}
