/*
 * Shows one store service product in two tabs: a product fragment and a store info fragment. It
 * starts from a product or product id passed in the intent, then requests the full detail by id.
 * On a successful reply the product goes to the product fragment and the store goes to the info
 * fragment and the title. Tab selection hides the current fragment and shows the chosen one,
 * tracked by index in fragments.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.fragment.StoreInfoFragment2;
import cn.zenlatra.fragment.StoreServiceFragment;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.JsonData;
import cn.zenlatra.models.JsonStoreServiceItem;
import cn.zenlatra.models.Store;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 便利服务详情页
 */
public class StoreServiceDetailsActivity extends BaseActivity implements OnClickListener{
	
	private FragmentManager fragmentManager;
	
	/**
	 * Comes from the product when one is passed; otherwise from the int extra; otherwise it stays
	 * 0.
	 */
	private int productId;
	private Store store;
	private StoreProduct product;
	
	/**
	 * Index into fragments: 0 is the product fragment, 1 is the store info fragment. It matches
	 * the tab added as selected.
	 */
	private int currentTab = 0;
	private StoreServiceFragment detailFragment;
	private StoreInfoFragment2 storeInfoFragment;
	private Fragment[] fragments;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storedeatails);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		titleView = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText("商品"), true);
		tabLayout.addTab(tabLayout.newTab().setText("详情"), false);
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				LogUtils.d("onTabSelected ： " + tab.getPosition());
				selectTab(tab.getPosition());
			}
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
			
		});
		
		// StoreServiceActivity passes the product under Key_StoreProduct. A product that is
		// present overrides any separate id extra.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			store = bundle.getParcelable("Key_Store");
			product = bundle.getParcelable("Key_StoreProduct");
			productId = bundle.getInt("Key_StoreProductId");
		}
		if(product != null) {
			productId = product.getProduct_id();
		}
		
		updateTitle();
		
		fragmentManager = getSupportFragmentManager();
		
		// The product fragment starts with the passed product, which may be null, and is updated
		// when the detail reply arrives.
		detailFragment = StoreServiceFragment.newInstance(product);
		storeInfoFragment = new StoreInfoFragment2();
		fragments = new Fragment[]{detailFragment, storeInfoFragment};
		// Both fragments are added at once and the info fragment is hidden, so the first screen
		// matches tab 0 and switching tabs only changes visibility.
		fragmentManager.beginTransaction().add(R.id.content, storeInfoFragment).add(R.id.content, detailFragment).hide(storeInfoFragment).show(detailFragment).commitAllowingStateLoss();
		
		loadProductDetail();
	}

	/**
	 * The title stays as the layout sets it until a store is known, either from the extras or from
	 * the detail reply.
	 */
	private void updateTitle() {
		if(store != null)
			titleView.setText(store.getStore_name());
	}

	/**
	 * Any position other than 0 or 1 falls back to index 0. Nothing changes when the chosen index
	 * is already shown.
	 */
	public void selectTab(int position) {
		int index = 0;
		switch (position) {
			case 0:
				index = 0;
				break;
			case 1:
				index = 1;
				break;
	
			default:
				break;
		}
		if(currentTab != index) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(fragments[currentTab]);
			if(!fragments[index].isAdded()){
				transaction.add(R.id.fragment_container, fragments[index]);
			} 
			transaction.show(fragments[index]).commit();
		}
		currentTab = index;
	}

	//请求某个商品的详情
	private void loadProductDetail() {
		// Uses productId as set in onCreate. A failure only closes the loading dialog, and an
		// empty reply changes nothing.
		ApiClient.getInstance().getServItemDetail(productId, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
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
				if (!TextUtils.isEmpty(responseinfo.result)) {
					JsonData<JsonStoreServiceItem> JsonRoot = JSON.parseObject(responseinfo.result, new TypeReference<JsonData<JsonStoreServiceItem>>() {});
					// A status of "0" means success. Otherwise the server's message is shown, or a
					// generic load-failure text when the reply could not be parsed.
					if (JsonRoot != null && JsonRoot.getStatus().equals("0")) {
						JsonStoreServiceItem jsonStoreServiceItem = JsonRoot.getData();
						if(jsonStoreServiceItem != null) {
							StoreProduct product = jsonStoreServiceItem.getServItemDetail();
							detailFragment.setStoreProduct(product);
							
							// The reply's store replaces any store passed in the extras and is
							// shared with both the title and the info fragment.
							store = jsonStoreServiceItem.getStore();
							updateTitle();
							storeInfoFragment.setStore(store);
						}
					} else {
						if(JsonRoot != null) {
							ToastUtils.showToast(StoreServiceDetailsActivity.this, JsonRoot.getMessage(), Toast.LENGTH_SHORT);
						} else {
							ToastUtils.showToast(StoreServiceDetailsActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
						}
					}

				}
			}

		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				finish();
				break;
		}
	}
	
}
