/*
 * Shows a user's coupons in two tabs, available and history, each backed by its own lazily created
 * CouponListFragment in the same container. A tab click restyles both tab headers and calls
 * showTab, which hides whichever fragments exist and then adds or shows the chosen one in a single
 * transaction. Both fragments share countHandler, which writes the two totals into the tab
 * headers. Leaving by the back key or the title-bar button goes through exitToMain, which may open
 * MainActivity before finishing.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.CouponListFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.NetworkUtils;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the couponType argument so each CouponListFragment knows which list it holds: 1
     * for the available tab, 2 for the history tab.
     */
    public static int typeAvailable = 1;
    public static int typeHistory = 2;
    private LinearLayout availableLayout;
    private TextView availableLabel;
    private TextView availableCount;
    private View availableIndicator;

    private LinearLayout historyLayout;
    private TextView historyLabel;
    private TextView historyCount;
    private View historyIndicator;

    private FragmentManager fragmentManager;
    private CouponListFragment availableFragment;
    private CouponListFragment historyFragment;

    /**
     * Reads arg1 as the available total and arg2 as the history total and shows each in
     * parentheses; arg1 3 and arg2 0 give "(3)" and "(0)". Both fragments are given this one
     * handler.
     */
    private Handler countHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            availableCount.setText("(" + msg.arg1 + ")");
            historyCount.setText("(" + msg.arg2 + ")");
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        /*初始化标题栏信息*/
        TextView tvTitle = (TextView) findViewById(R.id.topbar_title);
        TextView btnLeft = (TextView) findViewById(R.id.leftButton);
        tvTitle.setText("优惠券");
        btnLeft.setOnClickListener(this);

        // Must be set before selectDefaultTab, because that ends in showTab, which begins its
        // transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        initViews();
        selectDefaultTab();
    }

    private void initViews() {
        availableLayout = (LinearLayout) findViewById(R.id.llyt_available);
        availableLabel = (TextView) findViewById(R.id.tv_label_available);
        availableCount = (TextView) findViewById(R.id.tv_available_num);
        availableIndicator = findViewById(R.id.line_left_indicator);

        historyLayout = (LinearLayout) findViewById(R.id.llyt_history);
        historyLabel = (TextView) findViewById(R.id.tv_label_history);
        historyCount = (TextView) findViewById(R.id.tv_history_num);
        historyIndicator = findViewById(R.id.line_right_indicator);

        availableLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
    }

    private void selectDefaultTab() {
        // Goes through onClick rather than calling showTab directly, so the default tab also gets
        // its selected styling and visible indicator.
        availableLayout.performClick();
    }

    /**
     * Position 0 is the available tab and 1 the history tab; any other value commits a transaction
     * that only hides.
     */
    private void showTab(int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(ft);

        switch (position) {
            case 0:
                // A fragment is built only on its first showing and then kept in its field, so
                // returning to a tab shows the same instance instead of creating a new one.
                if (availableFragment == null) {
                    availableFragment = new CouponListFragment();
                    availableFragment.setCallbackHandler(countHandler);
                    ft.add(R.id.flyt_content, availableFragment);

                    // The arguments are attached before commit, so couponType is in place before
                    // the fragment is added.
                    Bundle bundle = new Bundle();
                    bundle.putInt("couponType", typeAvailable);
                    availableFragment.setArguments(bundle);
                } else {
                    ft.show(availableFragment);
                }
                break;
            case 1:
                if (historyFragment == null) {
                    historyFragment = new CouponListFragment();
                    historyFragment.setCallbackHandler(countHandler);
                    ft.add(R.id.flyt_content, historyFragment);

                    Bundle bundle = new Bundle();
                    bundle.putInt("couponType", typeHistory);
                    historyFragment.setArguments(bundle);
                } else {
                    ft.show(historyFragment);
                }
                break;
        }
        ft.commit();
    }

    private void hideFragments(FragmentTransaction ft) {
        if (availableFragment != null) {
            ft.hide(availableFragment);
        }
        if (historyFragment != null) {
            ft.hide(historyFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_available:
                // setSelected marks the active tab's label and count; only the active tab's
                // indicator line is visible, and INVISIBLE keeps the other line's space in the
                // layout.
                availableLabel.setSelected(true);
                availableCount.setSelected(true);
                historyLabel.setSelected(false);
                historyCount.setSelected(false);
                availableIndicator.setVisibility(View.VISIBLE);
                historyIndicator.setVisibility(View.INVISIBLE);
                showTab(0);
                break;
            case R.id.llyt_history:
                availableLabel.setSelected(false);
                availableCount.setSelected(false);
                historyLabel.setSelected(true);
                historyCount.setSelected(true);
                availableIndicator.setVisibility(View.INVISIBLE);
                historyIndicator.setVisibility(View.VISIBLE);
                showTab(1);
                break;
            case R.id.leftButton:
                exitToMain();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default back handling does not run; exitToMain decides what
        // happens instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitToMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitToMain() {
        // MainActivity is started only when the network is unavailable or location is off; in
        // every case this activity then finishes, so otherwise the user lands on whatever screen
        // lies below it.
        if (!NetworkUtils.isNetworkAvailable(this) || !NetworkUtils.isLocationEnabled(this)) {
            Intent intent = new Intent(CouponActivity.this, MainActivity.class);
            startActivity(intent);
        }

        finish();
    }
}
