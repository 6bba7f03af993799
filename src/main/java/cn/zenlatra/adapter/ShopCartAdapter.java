/*
 * Shopping-cart list adapter. Its rows are the products that are keys of the quantity map returned
 * by AppConfig.getSectionStoreProductMap(). reloadCart must run before the list is drawn, because
 * it sets both cartQuantities and items. The plus and minus buttons edit the quantity in the map
 * kept in cartQuantities, update the row's count text, and then notify the optional increase or
 * decrease listener. Removing the last unit drops the product from the map and rebuilds the list.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.widget.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

public class ShopCartAdapter extends BaseListAdapter<StoreProduct> {
    /**
     * Optional callbacks run after a successful quantity change; either may be null.
     */
    private ShopCartListener increaseListener;
    private ShopCartListener decreaseListener;
    /**
     * Product to quantity map taken from AppConfig in reloadCart and edited in place by the row
     * buttons.
     */
    private Map<StoreProduct, Integer> cartQuantities;

    public ShopCartAdapter(Context context) {
        // Leaves cartQuantities unset. getView reads it, so reloadCart has to be called first.
        super(context);
    }

    public interface ShopCartListener {
        /**
         * dataItem is the row's StoreProduct, and itemPosition is the index the row had when it
         * was bound.
         */
        void onCartItemChanged(View itemView, Object dataItem, int itemPosition);
    }


    public void setIncreaseListener(ShopCartListener listener) {
        this.increaseListener = listener;
    }

    public void setDecreaseListener(ShopCartListener listener) {
        this.decreaseListener = listener;
    }

    /**
     * Rebuilds the row list from the map's keys, so row order follows the map's iteration order. A
     * null or empty map sets items to null.
     */
    public void reloadCart() {
        cartQuantities = AppConfig.getSectionStoreProductMap();
        if (cartQuantities != null && !cartQuantities.isEmpty()) {
            items = new ArrayList<>(cartQuantities.keySet());
        } else {
            items = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_storeshopcart, parent, false);
        }
        TextView name = ViewFinder.find(convertView, R.id.tv_shopcart_product_name);
        TextView price = ViewFinder.find(convertView, R.id.tv_shopcart_product_price);
        final TextView quantityTv = ViewFinder.find(convertView, R.id.tv_shopcart_product_quantity);
        final StoreProduct storeProduct = items.get(position);
        ImageView add = ViewFinder.find(convertView, R.id.iv_shopcart_product_add);
        ImageView delete = ViewFinder.find(convertView, R.id.iv_shopcart_product_delete);
        name.setText(storeProduct.getProduct_name());
        price.setText(context.getResources().getString(R.string.store_product_price, PriceUtils.format(storeProduct.getOriginal_price())));
        quantityTv.setText(String.valueOf(cartQuantities.get(storeProduct)));
        // Final copies are made so the click listeners below can capture this row's view.
        final View finalConvertView = convertView;
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A product missing from the map counts as 0. Adding stops at the inventory: with
                // an inventory of 3, a quantity of 2 becomes 3, but a quantity of 3 only shows a
                // toast and leaves the map unchanged.
                int quantity = 0;
                if (cartQuantities.containsKey(storeProduct)) {
                    quantity = cartQuantities.get(storeProduct);
                }
                if (quantity >= storeProduct.getInventory()) {
                    ToastUtils.showToast(context, "已超过库存，请选择其他商品！", Toast.LENGTH_SHORT);
                } else {
                    quantityTv.setText(String.valueOf(quantity + 1));
                    cartQuantities.put(storeProduct, quantity + 1);
                    if (increaseListener != null) {
                        increaseListener.onCartItemChanged(finalConvertView, storeProduct, position);
                    }
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = 0;
                if (cartQuantities.containsKey(storeProduct)) {
                    quantity = cartQuantities.get(storeProduct);
                }
                // At quantity 1 the product is removed and the list is rebuilt, so its row
                // disappears. Otherwise the count drops by one, for example 4 becomes 3.
                if (quantity - 1 == 0) {
                    cartQuantities.remove(storeProduct);
                    reloadCart();
                } else {
                    quantityTv.setText(String.valueOf(quantity - 1));
                    cartQuantities.put(storeProduct, quantity - 1);
                }
                // The listener runs in both branches, with the position from the original bind
                // even when the list has just been rebuilt.
                if (decreaseListener != null) {
                    decreaseListener.onCartItemChanged(finalConvertView, storeProduct, position);
                }
            }
        });
        return convertView;
    }
}
