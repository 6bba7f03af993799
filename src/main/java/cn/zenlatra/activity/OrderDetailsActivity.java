/*
 * Shows an order screen with a status tab and a details tab, each backed by a fragment that is
 * created once and then hidden or shown, plus a pay button and a countdown. onCreate reads the
 * order number, builds both fragments, adds them with only the status fragment visible, and
 * requests the order detail. switchTab keeps currentIndex in step with the selected tab, so each
 * switch hides the old fragment and shows the new one.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.zenlatra.community.R;
import cn.zenlatra.fragment.StoreInfoFragment;
import cn.zenlatra.fragment.StoreTimelineFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.LoadingDialog;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed by tab position: 0 is the status fragment and 1 is the detail fragment.
     */
    private Fragment[] fragments;
    private int currentIndex = 0;
    private StoreTimelineFragment statusFragment;
    private StoreInfoFragment detailFragment;

    private FragmentManager fragmentManager;
    private String orderNo;

    private CountdownView countdownView;
    private TextView payButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdeatails);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));

        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        title.setText("订单详情");


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // The first tab is added selected, matching the status fragment shown in onCreate and
        // currentIndex starting at 0.
        tabLayout.addTab(tabLayout.newTab().setText("状态"), true);
        tabLayout.addTab(tabLayout.newTab().setText("详情"), false);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.d("onTabSelected ： " + tab.getPosition());
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read as a String extra and passed unchanged to getSalesOrderDetail; it stays null
            // when no extras arrive.
            orderNo = bundle.getString("Key_OrderNo");
        }

        initViews();

        fragmentManager = getSupportFragmentManager();

        statusFragment = new StoreTimelineFragment();
        detailFragment = new StoreInfoFragment();

        fragments = new Fragment[]{statusFragment, detailFragment};
        // Both fragments are added in one transaction. commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved.
        fragmentManager.beginTransaction()
                .add(R.id.content, detailFragment)
                .add(R.id.content, statusFragment)
                .hide(detailFragment).show(statusFragment).commitAllowingStateLoss();

        loadOrderDetail();

    }

    private void initViews() {
        countdownView = (CountdownView) findViewById(R.id.countdownView);
        payButton = (TextView) findViewById(R.id.btn_payorder);

        countdownView.setTag("test1");
        // Starts a one-minute countdown: 1 * 60 * 1000 = 60000 ms.
        countdownView.start(1 * 60 * 1000);
        payButton.setOnClickListener(this);

    }

    /**
     * Positions other than 0 and 1 map to index 0. Selecting the current index does nothing, and
     * any other index hides the current fragment and shows the target in one transaction.
     */
    public void switchTab(int position) {
        int index = 0;
        switch (position) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
        }

        if (currentIndex != index) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(fragments[currentIndex]);


            // This add runs only for a fragment not yet added; both are added in onCreate.
            if (!fragments[index].isAdded()) {
                transaction.add(R.id.fragment_container, fragments[index]);
            }

            transaction.show(fragments[index]).commit();

        }
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_payorder:
                Intent intent = new Intent(OrderDetailsActivity.this, PayOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    /**
     * Both callbacks log and dismiss any loading dialog; the response body is not parsed here.
     */
    private void loadOrderDetail() {
        ApiClient.getInstance().getSalesOrderDetail(orderNo, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                LoadingDialog.dismissLoading();

            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                LoadingDialog.dismissLoading();
            }
        });
    }
}
