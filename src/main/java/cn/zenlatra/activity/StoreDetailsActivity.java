/*
 * Shows one store's page as two tabs over two fragments stacked in the same container: a
 * StoreProductFragment, shown first, and a StoreInfoFragment2, hidden. The Store and its id come
 * from the intent extras. A request keyed by storeId then loads the product categories and a fresh
 * Store, which sets the title and is passed to both fragments. Selecting a tab swaps which entry
 * of the fragments array is visible, and currentTabIndex records it. While the product fragment is
 * current, the back key is offered to it first.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.StoreInfoFragment2;
import cn.zenlatra.fragment.StoreProductFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.JsonData;
import cn.zenlatra.models.JsonStoreCategory;
import cn.zenlatra.models.Store;
import cn.zenlatra.models.StoreCategory;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private Store store;
    private StoreProductFragment categoryFragment;
    private StoreInfoFragment2 productFragment;
    /**
     * Indexes match tab positions: 0 is the StoreProductFragment (first tab) and 1 is the
     * StoreInfoFragment2 (second tab).
     */
    private Fragment[] fragments;
    private FragmentManager fragmentManager;
    /**
     * Must always name the visible fragment; it starts at 0 because onCreate shows the
     * StoreProductFragment.
     */
    private int currentTabIndex = 0;
    /**
     * Taken from the "Key_StoreId" extra, but overwritten by updateStoreInfo whenever a Store is
     * present; it is 0 if there are no extras at all.
     */
    private int storeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storedeatails);
        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        titleView = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);

        // 商品  详情
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Both tabs are added before the listener is set, so this initial selection never calls
        // switchTab.
        tabLayout.addTab(tabLayout.newTab().setText("商品"), true);
        tabLayout.addTab(tabLayout.newTab().setText("详情"), false);
        // 点击事件监听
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
            store = bundle.getParcelable("Key_Store");
            storeId = bundle.getInt("Key_StoreId");
        }
        // Runs after titleView is bound; if both extras are given, the parcelable Store's id
        // replaces the "Key_StoreId" value here.
        updateStoreInfo();

        fragmentManager=getSupportFragmentManager();
        this.categoryFragment = new StoreProductFragment();
        // The Store may still be null at this point; the request callback later supplies one
        // through setStore.
        this.productFragment = StoreInfoFragment2.newInstance(store);
        fragments = new Fragment[]{categoryFragment, productFragment};
        // Both fragments are attached up front, hidden and shown so that the visible one agrees
        // with currentTabIndex = 0.
        fragmentManager.beginTransaction().add(R.id.content, productFragment)
                .add(R.id.content, categoryFragment).hide(productFragment)
                .show(categoryFragment).commitAllowingStateLoss();


        // Called last because its callback writes into categoryFragment and productFragment, which
        // must already exist.
        loadStoreCategories();
    }

    /**
     * Does nothing while store is null; otherwise it refreshes both storeId and the title from the
     * Store.
     */
    public void updateStoreInfo() {
        if (store != null) {
            storeId = store.getStore_id();
            titleView.setText(store.getStore_name());
        }
    }

    public void switchTab(int index) {
        // Positions 0 and 1 map to themselves, and any other index falls back to 0.
        int tabIndex = 0;
        switch (index) {
            case 0:
                tabIndex = 0;
                break;
            case 1:
                tabIndex = 1;
                break;
        }
        // Reselecting the current index skips the transaction; for example, going from 0 to 1
        // hides fragments[0] and shows fragments[1].
        if (currentTabIndex != tabIndex) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[tabIndex].isAdded()) {
                trx.add(R.id.fragment_container, fragments[tabIndex]);
            }
            trx.show(fragments[tabIndex]).commit();
        }
        currentTabIndex = tabIndex;
    }

    private void loadStoreCategories() {
        ApiClient.getInstance().getAllProductByStore(storeId, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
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
                // The loading dialog is dismissed on both the failure and the success path.
                LoadingDialog.dismissLoading();
                // An empty body is ignored silently, with no toast and no change to the fragments.
                if (!TextUtils.isEmpty(responseinfo.result)) {
                    JsonData<JsonStoreCategory> jsonData =
                            JSON.parseObject(responseinfo.result, new TypeReference<JsonData<JsonStoreCategory>>() {
                            });
                    // Only status "0" counts as success; any other parsed response shows its own
                    // message, and an unparsed one shows the generic load-failure string.
                    if (jsonData != null && jsonData.getStatus().equals("0")) {
                        JsonStoreCategory jsonStoreCategory = jsonData.getData();
                        if (null != jsonStoreCategory) {
                            List<StoreCategory> datas = jsonStoreCategory.getProductCategories();
                            categoryFragment.setCategories(datas);
                            // The Store from the response replaces the one from the intent, so the
                            // title, storeId and info fragment follow the server data.
                            store = jsonStoreCategory.getStore();
                            updateStoreInfo();
                            productFragment.setStore(store);
                        }
                    } else {
                        if (jsonData != null) {
                            ToastUtils.showToast(StoreDetailsActivity.this, jsonData.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(StoreDetailsActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the product fragment only while it is the current tab; the info tab
        // always uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragments[currentTabIndex] != null && fragments[currentTabIndex] instanceof StoreProductFragment) {
            // A true result means the fragment consumed the key, so the activity stays open.
            boolean isFinished = ((StoreProductFragment) fragments[currentTabIndex]).handleBackKey(keyCode, event);
            if (isFinished) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
        }
    }
}
