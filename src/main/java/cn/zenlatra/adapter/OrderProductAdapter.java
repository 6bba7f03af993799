/*
 * Lists the products held in the shared cart map from AppConfig, showing name, original price and
 * quantity per row. The row list is taken from the map's keys once, in the constructor; quantities
 * are looked up in the same map on every getView.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;

import java.util.ArrayList;
import java.util.Map;

public class OrderProductAdapter extends BaseListAdapter<StoreProduct> {
	/**
	 * The map AppConfig returns is kept by reference, so quantity edits made elsewhere show on the
	 * next redraw.
	 */
	private final Map<StoreProduct, Integer> cart = AppConfig
			.getSectionStoreProductMap();
	private Order order;

	/**
	 * 将商品集合变为列表装入listview
	 */
	public OrderProductAdapter(Context context) {
		super(context);
		// Keys are copied into a list only once. Products added to the cart later get no row, and
		// an empty cart leaves items null.
		if (!cart.isEmpty()) {
			items = new ArrayList<StoreProduct>(cart.keySet());
		} else {
			items = null;
		}
		notifyDataSetChanged();
	}

	/**
	 * 订单页面商品列表设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_order_product_list, parent,
					false);
		}
		StoreProduct storeProduct = items.get(position);
		// The Integer is unboxed to int, so every listed product must still be a key in the map
		// when its row is drawn.
		final int quantity = cart.get(storeProduct);

		TextView productname = ViewFinder.get(convertView, R.id.tv_order_productname);
		TextView productprice = ViewFinder.get(convertView, R.id.tv_order_productprice);
		TextView productnum = ViewFinder.get(convertView, R.id.tv_order_productnum);

		productname.setText(storeProduct.getProduct_name());

		productprice.setText(context.getString(R.string.store_product_price,
                storeProduct.getOriginal_price()));

		// A quantity of 3 shows as "X3".
		productnum.setText("X" + quantity);

		return convertView;
	}

}
