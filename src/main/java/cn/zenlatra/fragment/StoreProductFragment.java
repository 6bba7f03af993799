/*
 * Product browsing screen for one store: a category list on the left, a product list with sticky
 * category headers, and a collapsible cart panel, all reading and writing the shared
 * product-to-quantity map from AppConfig. Views are looked up in onViewCreated, but adapters and
 * listeners are only created in onActivityCreated, so methods that use adapters (onResume,
 * setCategories) depend on that order. Every quantity change, whether from the product list, the
 * cart panel or the clear action, ends in updateTotal, and most of them also refresh the product
 * list and category red dots so all three views stay in step.
 */
package cn.zenlatra.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.ShopCartAdapter;
import cn.zenlatra.adapter.StoreCategoryAdapter;
import cn.zenlatra.adapter.StoreProductAdapter;
import cn.zenlatra.activity.OrderSubmitActivity;
import cn.zenlatra.activity.StoreProductInfoActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Store;
import cn.zenlatra.models.StoreCategory;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.BadgeView;
import cn.zenlatra.widget.ToastUtils;

import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Acts as the click listener for the checkout view, the item listener for the product list, and
 * the header-change listener for the sticky product list.
 */
public class StoreProductFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener {
	/**
	 * 左侧类别list
	 */
	private ListView categoryList;

	/**
	 * 商品展示
	 */
	private StickyListHeadersListView productList;

	/**
	 * The cart panel; its visibility decides which cart icon and badge are shown and whether the
	 * back key is consumed.
	 */
	private RelativeLayout shopCartContentLayout;

	/**
	 * toggleShopCart sets its gravity to left while the panel is open and to centered horizontally
	 * while it is closed.
	 */
	private RelativeLayout productManifestLayout;

	/**
	 * 切换购物车图标
	 */
	private View toggleView;

	/**
	 * 购物车相关东西
	 */
	private ListView shopCartList;
	/**
	 * 清空
	 */
	private TextView clearAllView;
	/**
	 * 结算
	 */
	private TextView checkoutView;
	/**
	 * 总价格
	 */
	private TextView totalPriceView;

	/**
	 * Set only once in this class, to a zero amount, in setupListeners.
	 */
	private TextView distributionCashView;

	/**
	 * 购物车图标
	 */
	private ImageView shopCartIcon;

	/**
	 * 购物车图标
	 */
	private ImageView shopCartContentIcon;

	/**
	 * 购物车徽章
	 */
	private BadgeView shopCartBadge;

	private BadgeView shopCartContentBadge;

	/**
	 * Read back from the fragment arguments in onCreate.
	 */
	private Store store;


	private StoreCategoryAdapter categoryAdapter;

	private StoreProductAdapter productAdapter;

	private ShopCartAdapter shopCartAdapter;


	/**
	 * Total item quantity across the cart, recomputed from scratch by updateTotal; toggleShopCart
	 * reads it to decide whether a badge is shown, so it must be current before the panel is
	 * toggled.
	 */
	private int totalCount = 0;

	/**
	 * Puts the store under "Key_Store", the key that onCreate reads, so the value survives when
	 * the system recreates the fragment.
	 */
	public static StoreProductFragment newInstance(Store store) {
		StoreProductFragment fragment = new StoreProductFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Key_Store", store);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Gives both adapters the same category list, so the left list and the product section headers
	 * use one set of category ids; before onActivityCreated both adapters are null and the call
	 * does nothing.
	 */
	public void setCategories(List<StoreCategory> datas){
		if(categoryAdapter!=null){
			categoryAdapter.setItems(datas);
		}
		if(productAdapter!=null){
			productAdapter.setCategories(datas);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			store = args.getParcelable("Key_Store");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_storeproduct, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.d("onActivityCreated");
		// Adapters and listeners are created here rather than in onViewCreated, and onResume
		// relies on this having run first.
		setupListeners();
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtils.d("onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d("onResume");
		// Reloads the cart from the shared map, which may have changed while this fragment was not
		// resumed, then brings the product rows, red dots, totals and cart list height back in
		// line with it.
		shopCartAdapter.reloadCart();
        productAdapter.notifyDataSetChanged();
		updateCategoryRedDots(null);
        updateTotal();
		setListViewHeight(shopCartList,5);

	}


	@Override public void onStop(){
		super.onStop();
		LogUtils.d("onStop");
	}

	@Override public void onPause(){
		super.onPause();
		LogUtils.d("onPause");
	}


	@Override public void onDestroy(){
		super.onDestroy();
		LogUtils.d("onDestroy");
	}

	/**
	 * Only looks up views and builds the two badges; no adapters or listeners are attached here.
	 */
	private void initViews(View view){
		categoryList = (ListView)view.findViewById(R.id.left_pane);

		productList = (StickyListHeadersListView) view.findViewById(R.id.content_pane);


		toggleView = view.findViewById(R.id.view_toggle);
		shopCartList = (ListView) view.findViewById(R.id.list_shopcart);
		shopCartIcon = (ImageView) view.findViewById(R.id.iv_appliance_shopCart);
		shopCartContentIcon = (ImageView) view.findViewById(R.id.iv_shopcart_content);
		shopCartContentLayout = (RelativeLayout) view.findViewById(R.id.layout_shopcart_content);

		clearAllView = (TextView)view.findViewById(R.id.tv_shopcart_content_alldelete);
		checkoutView = (TextView) view.findViewById(R.id.tv_selected);

        totalPriceView = (TextView)view.findViewById(R.id.tv_total_price);
		distributionCashView = (TextView)view.findViewById(R.id.tv_distribution_cash);

		productManifestLayout = (RelativeLayout) view.findViewById(R.id.layout_product_manifest);
        //商品购物车小红点
        shopCartBadge = new BadgeView(getActivity(), shopCartIcon);
        shopCartBadge.setBackgroundResource(R.drawable.image_appliance_amount);
        shopCartBadge.setBadgePosition(2);
        shopCartBadge.setGravity(Gravity.CENTER);
        shopCartBadge.setTextColor(Color.WHITE);
        shopCartBadge.setTextSize(14f);
        //商品展开购物车小红点
        shopCartContentBadge = new BadgeView(getActivity(), shopCartContentIcon);
        shopCartContentBadge.setBackgroundResource(R.drawable.image_appliance_amount);
        shopCartContentBadge.setBadgePosition(2);
        shopCartContentBadge.setGravity(Gravity.CENTER);
        shopCartContentBadge.setTextColor(Color.WHITE);
        shopCartContentBadge.setTextSize(14f);
	}
    private void setupListeners() {
		checkoutView.setOnClickListener(this);

		// Shows zero totals until updateTotal first runs in onResume.
		totalPriceView.setText(Html.fromHtml(getString(R.string.store_product_totalprice, 0)));
		distributionCashView.setText(Html.fromHtml(getString(R.string.store_distribution_cash, 0)));

		categoryAdapter = new StoreCategoryAdapter(getActivity());
		categoryList.setAdapter(categoryAdapter);

		productAdapter = new StoreProductAdapter(getActivity());
		productList.setAdapter(productAdapter);

		shopCartAdapter = new ShopCartAdapter(getActivity());
		shopCartList.setAdapter(shopCartAdapter);

		productList.setOnItemClickListener(this);
		productList.setOnStickyHeaderChangedListener(this);

        // Selecting a category scrolls the product list to the header position that the product
        // adapter reports for that category's id.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {//选中分类
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                categoryAdapter.setSelectedPosition(i);
				StoreCategory storeCategory = (StoreCategory)categoryAdapter.getItem(i);
				int mHeaderPosition = productAdapter.getPositionForHeaderId(storeCategory.getCategory_id());
				productList.setSelection(mHeaderPosition);
				LogUtils.d("position ： " + i +"; HeaderPostion : " + mHeaderPosition);
            }
        });
        // A quantity change on a product row updates the totals and passes the changed product, so
        // the red dots are refreshed only when updateCategoryRedDots finds it necessary.
        productAdapter.setIncreaseListener(new StoreProductAdapter.ProductQuantityListener() {
            @Override
            public void onQuantityChanged(View view, int position) {
                updateTotal();
				updateCategoryRedDots((StoreProduct) productAdapter.getItem(position));
            }
        });

		productAdapter.setDecreaseListener(new StoreProductAdapter.ProductQuantityListener() {
            @Override
            public void onQuantityChanged(View view, int position) {
                updateTotal();
				updateCategoryRedDots((StoreProduct)productAdapter.getItem(position));
            }
        });
		// Unlike the decrease listener, this one leaves the red dots and the cart list height
		// unchanged.
		shopCartAdapter.setIncreaseListener(new ShopCartAdapter.ShopCartListener() {
            @Override
            public void onCartItemChanged(View view, Object data, int position) {

                productAdapter.notifyDataSetChanged();
                updateTotal();

            }
        });

		// A decrease can remove a row from the cart, so the red dots are refreshed for the
		// affected product and the list height is recomputed.
		shopCartAdapter.setDecreaseListener(new ShopCartAdapter.ShopCartListener() {
            @Override
            public void onCartItemChanged(View view, Object data, int position) {

                productAdapter.notifyDataSetChanged();
				updateTotal();
				updateCategoryRedDots((StoreProduct)data);
				setListViewHeight(shopCartList,5);
            }
        });
		shopCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("mShopCartIv");
                // Reloads from the shared map before opening, so the panel shows the current cart.
                shopCartAdapter.reloadCart();
                toggleShopCart();
            }
        });
		shopCartContentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.d("mShopCartContentIv");
                toggleShopCart();
            }
        });

		clearAllView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared map in place, so every holder of that map then sees an empty
				// cart; the refresh steps that follow are the same as in onResume.
				Map<StoreProduct,Integer> storeProductMap = AppConfig.getSectionStoreProductMap();
				if (!storeProductMap.isEmpty()) {
					storeProductMap.clear();
					shopCartAdapter.reloadCart();
					productAdapter.notifyDataSetChanged();
					updateCategoryRedDots(null);
					updateTotal();
					setListViewHeight(shopCartList, 5);
				}
			}
		});

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleShopCart();
            }
        });
    }


	/**
	 * Sizes a list to show at most maxSize rows by measuring each of those rows and adding the
	 * dividers between them. For example, 7 rows with maxSize 5 and a 2px divider give the five
	 * row heights plus 4 × 2 = 8px; with 0 rows, Math.max keeps the divider count at 0 and the
	 * height becomes 0. Rows beyond maxSize have to be scrolled into view.
	 */
	public void setListViewHeight(ListView listView,int maxSize){
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter==null){
			return;
		}
		int totalHeight = 0;
		int size = 0;
		if(listAdapter.getCount() > maxSize ){
			size = maxSize;
		}else{
			size = listAdapter.getCount();
		}
		for(int i=0;i<size;i++){
			View listItem = listAdapter.getView(i,null,listView);
			// Measure specs of 0 mean UNSPECIFIED in both dimensions, so each row reports its
			// natural height.
			listItem.measure(0,0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()*Math.max(size-1,0);
		listView.setLayoutParams(params);
	}
	/**
	 * Recomputes count and price from the whole shared map instead of adjusting running totals, so
	 * the result is correct after any kind of change. Example: two of a 2.50 product and one of a
	 * 4.00 product give totalCount 3 and a total price of 9.00.
	 */
	private void updateTotal(){
		totalCount = 0;
		double totalprice = 0d;
		Map<StoreProduct,Integer> StoreProductMap = AppConfig.getSectionStoreProductMap();
		if(!StoreProductMap.isEmpty()) {
			Iterator<Map.Entry<StoreProduct, Integer>> iter = StoreProductMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<StoreProduct, Integer> entry = iter.next();
				StoreProduct key = entry.getKey();
				Integer value = entry.getValue();
				totalCount += value;
				// Each line is original price times quantity, computed through PriceUtils and
				// added to a double.
				totalprice += PriceUtils.multiply(key.getOriginal_price(), new BigDecimal(value));
			}
		}
		totalPriceView.setText(Html.fromHtml(getString(R.string.store_product_totalprice,PriceUtils.format(totalprice))));
        shopCartBadge.setText(String.valueOf(totalCount));
        shopCartContentBadge.setText(String.valueOf(totalCount));
		// Shows only the badge on the icon that is currently in use: the floating cart icon while
		// the panel is closed, the panel's own icon while it is open.
		if(totalCount != 0){
            if(shopCartContentLayout.getVisibility() != View.VISIBLE){
				shopCartBadge.show();
            }else {
                shopCartContentBadge.show();
            }
		}else{
			shopCartBadge.hide();
			shopCartContentBadge.hide();
		}
    }
	/**
	 * Opening the panel resizes the cart list, hides the floating icon and moves the badge to the
	 * panel icon. Closing it brings back the floating icon and its badge. In both cases a badge is
	 * shown only when totalCount is non-zero.
	 */
	private void toggleShopCart(){
        if (shopCartContentLayout.getVisibility() != View.VISIBLE) {//控制购物车项目显示隐藏
			shopCartContentLayout.setVisibility(View.VISIBLE);
			setListViewHeight(shopCartList, 5);
			shopCartIcon.setVisibility(View.GONE);
			shopCartBadge.hide();
			if(totalCount != 0) {
                shopCartContentBadge.show();
            }else{
				shopCartContentBadge.hide();
            }
			productManifestLayout.setGravity(Gravity.LEFT);
        } else {
            shopCartContentLayout.setVisibility(View.GONE);
            shopCartIcon.setVisibility(View.VISIBLE);
			if(totalCount != 0) {
                shopCartBadge.show();
            }else{
				shopCartBadge.hide();
            }
			productManifestLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        }
    }
	/*
	 * 同步购物车与分类数据
	 */
	public void updateCategoryRedDots(StoreProduct storeProduct){
		// Refreshes the red dots from the whole map unless the given product is still in the cart
		// with a quantity above 1. A null product, or one no longer in the map after a decrease,
		// always causes a refresh. Example: a change from 0 to 1 or from 1 to 0 refreshes, while 2
		// to 3 does not.
		Map<StoreProduct, Integer> sectionStoreProductMap = AppConfig.getSectionStoreProductMap();
        //判断是否有数据改变
		if(storeProduct!=null&&sectionStoreProductMap.containsKey(storeProduct)){
			Integer quantity = sectionStoreProductMap.get(storeProduct);
			if(quantity<=1){
				categoryAdapter.updateRedDots(sectionStoreProductMap);
			}
		}else{
			categoryAdapter.updateRedDots(sectionStoreProductMap);
		}
	}
	/**
	 * Lets the host activity pass the back key here: while the cart panel is open, back closes it
	 * and true is returned; otherwise false is returned and the host handles back itself.
	 */
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK&&shopCartContentLayout.getVisibility() == View.VISIBLE) {
			toggleShopCart();
			ret = true;
		}
		return ret;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_selected:
				// Checkout requires a non-empty cart; a user who is not logged in goes to login
				// with OrderSubmitActivity passed as the target, and a logged-in user goes
				// straight to order submission.
				Map<StoreProduct,Integer> StoreProductMap = AppConfig.getSectionStoreProductMap();
				if(StoreProductMap!=null&&!StoreProductMap.isEmpty()){
					if (!BaseApplication.isLoggedIn()) {
						BaseApplication.launchLogin(getActivity(), OrderSubmitActivity.class);
					} else {
						Intent it = new Intent(getActivity(), OrderSubmitActivity.class);
						startActivity(it);
					}
				}else{
					ToastUtils.showToast(getActivity(), "请先选择商品再提交！！！",Toast.LENGTH_SHORT);
				}

				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the product detail screen, passing the product under "Key_StoreProduct".
		StoreProduct storeProduct = (StoreProduct) productAdapter.getItem(position);
		LogUtils.d("position : "+position+"storeProduct : " + storeProduct.getProduct_name());
		Intent intent = new Intent(getActivity(), StoreProductInfoActivity.class);
		intent.putExtra("Key_StoreProduct", storeProduct);
		startActivity(intent);
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView productList, View headerView, int itemPosition, long headerId) {//双向滑动控制分类
		LogUtils.d("itemPosition : " + itemPosition + "; headerId : " + headerId);
		// Keeps the left list in step while the user scrolls products: the category whose header
		// is stuck at the top becomes the selected one.
		categoryAdapter.selectCategoryById(headerId);
	}
}
