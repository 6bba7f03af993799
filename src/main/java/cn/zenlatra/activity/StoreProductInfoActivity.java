/*
 * Shows one product's details with a quantity stepper, together with a collapsible cart panel. The
 * cart is the StoreProduct-to-quantity map from AppConfig.getSectionStoreProductMap(). Every
 * control here changes that map and then calls refreshTotal, which recomputes the count, price and
 * badges, and refreshItemQuantity, which syncs the stepper for this product. The panel toggles
 * between a collapsed icon with a badge and an expanded list with its own badge. The submit button
 * opens the order screen, going through the login launcher first when no user is logged in.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.ShopCartAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.widget.BadgeView;
import cn.zenlatra.widget.ToastUtils;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

public class StoreProductInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView productImage;
    private TextView productName;
    private TextView productPrice;
    private TextView descriptionView;
    private StoreProduct product;
    private TextView quantityView;
    private ImageView addButton;
    private ImageView deleteButton;

    private View toggleView;
    private ListView shopCartList;
    private ListView productListView;
    private ImageView shopCartIcon;
    private ImageView shopCartContentIcon;
    private RelativeLayout shopCartContentLayout;
    private TextView clearAllView;

    private BadgeView cartBadge;
    private BadgeView shopCartContentBadge;
    private ShopCartAdapter shopCartAdapter;

    private RelativeLayout manifestLayout;

    private TextView totalPriceView;
    private TextView distributionCashView;
    private LinearLayout shopCartBar;
    private TextView selectedView;
    /**
     * Sum of all cart quantities as last computed by refreshTotal; toggleShopCart reads it to
     * decide which badge to show.
     */
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storeproductinfo);
        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        title.setText(R.string.details);
        leftButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = bundle.getParcelable("Key_StoreProduct");
        }

        // The order matters: bindViews must fill the view fields before setupListeners writes to
        // them.
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        productImage = (ImageView) findViewById(R.id.iv_productinfo_pic);
        productName = (TextView) findViewById(R.id.tv_productinfo_name);
        productPrice = (TextView) findViewById(R.id.tv_productinfo_price);
        descriptionView = (TextView) findViewById(R.id.tv_productinfo_desc);
        quantityView = (TextView) findViewById(R.id.tv_product_quantity);
        addButton = (ImageView) findViewById(R.id.iv_product_add);
        deleteButton = (ImageView) findViewById(R.id.iv_product_delete);

        toggleView = findViewById(R.id.view_toggle);
        shopCartList = (ListView) findViewById(R.id.list_shopcart);
        shopCartIcon = (ImageView) findViewById(R.id.iv_product_info_shopCart);
        shopCartContentIcon = (ImageView) findViewById(R.id.iv_shopcart_content);
        shopCartContentLayout = (RelativeLayout) findViewById(R.id.layout_shopcart_content);
        clearAllView = (TextView) findViewById(R.id.tv_shopcart_content_alldelete);
        manifestLayout = (RelativeLayout) findViewById(R.id.layout_product_manifest);

        shopCartBar = (LinearLayout) findViewById(R.id.shopcartbar);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        distributionCashView = (TextView) findViewById(R.id.tv_distribution_cash);
        selectedView = (TextView) findViewById(R.id.tv_selected);

        // Two badges carry the same count: one on the collapsed cart icon and one on the expanded
        // panel icon. refreshTotal and toggleShopCart decide which is visible.
        cartBadge = new BadgeView(this, shopCartIcon);
        cartBadge.setBackgroundResource(R.drawable.image_appliance_amount);
        cartBadge.setBadgePosition(2);
        cartBadge.setGravity(Gravity.CENTER);
        cartBadge.setTextColor(Color.WHITE);
        cartBadge.setTextSize(14);
        shopCartContentBadge = new BadgeView(this, shopCartContentIcon);
        shopCartContentBadge.setBackgroundResource(R.drawable.image_appliance_amount);
        shopCartContentBadge.setBadgePosition(2);
        shopCartContentBadge.setGravity(Gravity.CENTER);
        shopCartContentBadge.setTextColor(Color.WHITE);
        shopCartContentBadge.setTextSize(14);

    }

    private void setupListeners() {
        selectedView.setOnClickListener(this);
        // Without a product the header fields are left as they are in the layout.
        if (product != null) {
            ImageLoader.getInstance().displayImage(product.getImage(), productImage, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
            productName.setText(product.getProduct_name());
            productPrice.setText(getString(R.string.store_product_price, PriceUtils.format(product.getOriginal_price())));
            descriptionView.setText(product.getDescption());
        }
        shopCartAdapter = new ShopCartAdapter(this);
        shopCartList.setAdapter(shopCartAdapter);
        // 购物车中的商品及数量
        final Map<StoreProduct, Integer> mSectionStoreProductMap = AppConfig.getSectionStoreProductMap();

        // Fills in the stepper and totals from an existing cart before the user does anything.
        refreshItemQuantity();
        refreshTotal();

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = 0;
                if (mSectionStoreProductMap != null && mSectionStoreProductMap.containsKey(product)) {
                    quantity = mSectionStoreProductMap.get(product);
                }
                // Enforces the stock limit: with an inventory of 3, a quantity of 3 shows the
                // toast and nothing changes, while a quantity of 2 becomes 3.
                if (quantity >= product.getInventory()) {
                    ToastUtils.showToast(StoreProductInfoActivity.this, "已超过库存，请选择其他商品！", Toast.LENGTH_SHORT);
                } else {
                    quantityView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    quantityView.setText(String.valueOf(quantity + 1));
                    mSectionStoreProductMap.put(product, quantity + 1);
                    refreshTotal();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = 0;
                if (mSectionStoreProductMap != null && mSectionStoreProductMap.containsKey(product)) {
                    quantity = mSectionStoreProductMap.get(product);
                }
                // A quantity of 1 (or an absent entry) removes the product and hides the stepper,
                // so the map never holds zero; for example, 2 becomes 1 and the entry stays.
                if (quantity - 1 <= 0) {
                    deleteButton.setVisibility(View.GONE);
                    quantityView.setVisibility(View.GONE);
                    mSectionStoreProductMap.remove(product);
                } else {
                    quantityView.setText(String.valueOf(quantity - 1));
                    mSectionStoreProductMap.put(product, quantity - 1);
                }
                refreshTotal();
            }
        });

        shopCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("mShopCartIv");
                // Reloads the adapter from the map before expanding, so quantity changes made with
                // the stepper appear in the list.
                shopCartAdapter.reloadCart();

                toggleShopCart();

            }
        });
        shopCartContentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShopCart();
            }
        });
        // 清除选择的商品列表
        clearAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<StoreProduct, Integer> storeProductMap = AppConfig.getSectionStoreProductMap();
                // With an empty cart nothing happens; otherwise the list collapses to height 0 and
                // the stepper for this product is hidden.
                if (!storeProductMap.isEmpty()) {
                    storeProductMap.clear();
                    shopCartAdapter.reloadCart();
                    refreshTotal();
                    setListViewHeight(shopCartList, 0);
                    refreshItemQuantity();
                }
            }
        });
        /**
         * 增加数量监听
         */
        shopCartAdapter.setIncreaseListener(new ShopCartAdapter.ShopCartListener() {
            @Override
            public void onCartItemChanged(View v, Object object, int quantity) {
                refreshTotal();
                refreshItemQuantity();
            }
        });
        /**
         * 减少数量监听
         */
        shopCartAdapter.setDecreaseListener(new ShopCartAdapter.ShopCartListener() {
            @Override
            public void onCartItemChanged(View v, Object object, int quantity) {
                refreshTotal();
                // A decrease can remove a row, so the list height is recomputed with the same
                // 5-row cap; the increase listener leaves the height alone because the row count
                // does not change.
                setListViewHeight(shopCartList, 5);
                refreshItemQuantity();
            }
        });

        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShopCart();
            }
        });

    }

    /**
     * Shows the stepper with the stored quantity when this product is in the cart, and hides both
     * the count and the minus button otherwise.
     */
    private void refreshItemQuantity() {
        if (product != null && AppConfig.getSectionStoreProductMap().containsKey(product)) {
            int quantity = AppConfig.getSectionStoreProductMap().get(product);
            quantityView.setText(String.valueOf(quantity));
            quantityView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            quantityView.setVisibility(View.GONE);
        }
    }

    /**
     * totalCount adds up the quantities (entries of 2 and 1 give 3), and the price adds
     * PriceUtils.multiply of each entry's original price and its quantity.
     */
    private void refreshTotal() {
        totalCount = 0;
        double totalprice = 0d;
        Map<StoreProduct, Integer> storeProductMap = AppConfig.getSectionStoreProductMap();
        if (!storeProductMap.isEmpty()) {
            Iterator<Map.Entry<StoreProduct, Integer>> iter = storeProductMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<StoreProduct, Integer> entry = iter.next();
                StoreProduct key = entry.getKey();
                Integer value = entry.getValue();
                totalCount += value.intValue();
                totalprice += PriceUtils.multiply(key.getOriginal_price(), new BigDecimal(value.intValue()));
            }
        }
        // The formatted string is parsed with Html.fromHtml before it is displayed.
        totalPriceView.setText(Html.fromHtml(getString(R.string.store_product_totalprice,
                PriceUtils.format(totalprice))));
        cartBadge.setText(String.valueOf(totalCount));
        shopCartContentBadge.setText(String.valueOf(totalCount));
        // Only the badge that belongs to the current panel state is shown; a zero count hides
        // both.
        if (totalCount > 0) {
            if (shopCartContentLayout.getVisibility() != View.VISIBLE) {
                cartBadge.show();
            } else {
                shopCartContentBadge.show();
            }
        } else {
            cartBadge.hide();
            shopCartContentBadge.hide();
        }
    }

    /**
     * 点击切换
     */
    private void toggleShopCart() {
        // Expanding caps the list at 5 rows, swaps the icon badge for the panel badge and moves
        // the manifest to the left; collapsing reverses each step.
        if (shopCartContentLayout.getVisibility() != View.VISIBLE) {
            shopCartContentLayout.setVisibility(View.VISIBLE);
            setListViewHeight(shopCartList, 5);
            shopCartIcon.setVisibility(View.GONE);
            cartBadge.hide();
            if (totalCount != 0) {
                shopCartContentBadge.show();
            } else {
                shopCartContentBadge.hide();
            }
            manifestLayout.setGravity(Gravity.LEFT);
        } else {
            shopCartContentLayout.setVisibility(View.GONE);
            shopCartIcon.setVisibility(View.VISIBLE);
            if (totalCount != 0) {
                cartBadge.show();
            } else {
                cartBadge.hide();
            }
            manifestLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Sets the list height to fit at most maxSize rows plus the dividers between them. For
     * example, 8 items with maxSize 5 and 60px rows with 1px dividers give 5×60 + 4×1 = 304px.
     */
    public void setListViewHeight(ListView listView, int maxSize) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int newSize = 0;
            if (adapter.getCount() > maxSize) {
                newSize = maxSize;
            } else {
                newSize = adapter.getCount();
            }
            for (int i = 0; i < newSize; i++) {
                // A null convertView makes the adapter build a fresh row, and measure(0, 0) gives
                // that row its unconstrained natural height.
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Math.max keeps the divider count at zero for an empty list, so 0 rows give a height
            // of 0.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(newSize - 1, 0));
            listView.setLayoutParams(params);
        }
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected:
                Map<StoreProduct, Integer> storeProductMap = AppConfig.getSectionStoreProductMap();
                // An empty or missing cart stops the order with a toast.
                if (storeProductMap == null || storeProductMap.isEmpty()) {
                    ToastUtils.showToast(this, "请先选择商品再提交！！！", Toast.LENGTH_SHORT);
                    return;
                }
                if (!BaseApplication.isLoggedIn()) {
                    // Hands the order screen class to the login launcher instead of opening the
                    // order screen directly.
                    BaseApplication.launchLogin(this, OrderSubmitActivity.class);
                    return;
                } else {
                    startActivity(new Intent(this, OrderSubmitActivity.class));
                }
                break;
            case R.id.leftButton:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
