/*
 * Adapter for a product list with sticky headers, one section per store category. rebuildProducts
 * flattens the categories into one products list and records, for each category id, its name and
 * the index of its first product. getHeaderId and getHeaderView group and label rows by that id,
 * and getPositionForHeaderId jumps to the first row of a section. Quantities live in the map
 * returned by AppConfig.getSectionStoreProductMap(), the same source ShopCartAdapter reads. The
 * plus and minus buttons edit that map directly and then call the optional listeners.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StoreCategory;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.widget.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StoreProductAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private Context context;

    private ProductQuantityListener increaseListener;
    private ProductQuantityListener decreaseListener;
    /**
     * The flat list of all products, in category order. It stays null until categories are
     * supplied, and it is replaced on each rebuild.
     */
    public List<StoreProduct> products;
    public List<StoreCategory> categories;
    /**
     * Maps a category id to its name, for the header text.
     */
    public Map<Integer, String> categoryNames = new HashMap<>();
    /**
     * Maps a category id to the index in products of that category's first product.
     */
    public Map<Integer, Integer> categoryHeaderPositions = new HashMap<>();

    /**
     * With this constructor products stays null, so getCount returns 0 until setCategories is
     * called.
     */
    public StoreProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public StoreProductAdapter(Context context, List<StoreCategory> categories) {
        this(context);
        this.categories = categories;
        // No notify is needed here, because the adapter is not yet attached to a list.
        rebuildProducts(categories);
    }

    /**
     * Rebuilds all three structures, then redraws the list.
     */
    public void setCategories(List<StoreCategory> categories) {
        this.categories = categories;
        rebuildProducts(categories);
        notifyDataSetChanged();
    }

    /**
     * Example: categories with id 3 (2 products), id 5 (null list) and id 8 (3 products) give 5
     * products and names for 3, 5 and 8, with header positions 3→0 and 8→2. Null categories are
     * skipped. A repeated id overwrites the earlier name and position. An empty product list
     * records the index where the next category's products start.
     */
    private void rebuildProducts(List<StoreCategory> categories) {
        products = new ArrayList<>();
        categoryNames.clear();
        categoryHeaderPositions.clear();
        if (categories != null) {
            int len = categories.size();
            for (int i = 0; i < len; i++) {
                StoreCategory mStoreCategory = categories.get(i);
                if (mStoreCategory != null) {
                    categoryNames.put(mStoreCategory.getCategory_id(), mStoreCategory.getCategory_name());
                    List<StoreProduct> mStoreProductList = mStoreCategory.getProducts();
                    if (mStoreProductList != null) {
                        categoryHeaderPositions.put(mStoreCategory.getCategory_id(), products.size());
                        products.addAll(mStoreProductList);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return  products != null? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check, so products must be set and position must be in range.
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable across rebuilds.
        return position;
    }

    public interface ProductQuantityListener {
        void onQuantityChanged(View itemView, int position);
    }

    public void setIncreaseListener(ProductQuantityListener listener) {
        this.increaseListener = listener;
    }

    public void setDecreaseListener(ProductQuantityListener listener) {
        this.decreaseListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The child views are looked up once per inflated row and cached in its tag, so recycled
        // rows reuse them.
        ProductViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_storeproduct, parent, false);
            viewHolder = new ProductViewHolder();
            viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_product_pic);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_product_price);
            viewHolder.inventoryView = (TextView) convertView.findViewById(R.id.tv_product_inventory);
            viewHolder.quantityView = (TextView) convertView.findViewById(R.id.tv_product_quantity);
            viewHolder.addButton = (ImageView) convertView.findViewById(R.id.iv_product_add);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_product_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        final StoreProduct storeProduct = products.get(position);

        // Both branches set visibility because rows are recycled. A product in the map shows its
        // count and the minus button; a product absent from it hides both.
        if (AppConfig.getSectionStoreProductMap().containsKey(storeProduct)) {
            int quantity = AppConfig.getSectionStoreProductMap().get(storeProduct);
            viewHolder.quantityView.setText(String.valueOf(quantity));
            viewHolder.quantityView.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.quantityView.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(storeProduct.getImage(), viewHolder.picView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
        viewHolder.nameView.setText(storeProduct.getProduct_name());
        viewHolder.priceView.setText(context.getString(R.string.store_product_price, PriceUtils.format(storeProduct.getOriginal_price())));
        // The inventory number is formatted into the store_inventory string.
        viewHolder.inventoryView.setText(context.getString(R.string.store_inventory, storeProduct.getInventory()));

        // Final copies let the click listeners update this row's views.
        final View finalConvertView = convertView;
        final ProductViewHolder finalViewHolder = viewHolder;
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same inventory cap as the cart: with an inventory of 5 and a quantity of 5
                // only a toast is shown. The first add makes the count and the minus button
                // visible.
                int quantity = 0;
                if (AppConfig.getSectionStoreProductMap().containsKey(storeProduct)) {
                    quantity = AppConfig.getSectionStoreProductMap().get(storeProduct);
                }
                if (quantity >= storeProduct.getInventory()) {
                    ToastUtils.showToast(context, "已超过库存，请选择其他商品！", Toast.LENGTH_SHORT);
                } else {
                    finalViewHolder.quantityView.setVisibility(View.VISIBLE);
                    finalViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    finalViewHolder.quantityView.setText(String.valueOf(quantity + 1));
                    AppConfig.getSectionStoreProductMap().put(storeProduct, quantity + 1);
                    if (increaseListener != null) {
                        increaseListener.onQuantityChanged(finalConvertView, position);
                    }
                }
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = 0;
                if (AppConfig.getSectionStoreProductMap().containsKey(storeProduct)) {
                    quantity = AppConfig.getSectionStoreProductMap().get(storeProduct);
                }
                // At quantity 1 the product leaves the map and its count and minus button are
                // hidden. Otherwise the count drops by one. The listener runs in both cases.
                if (quantity - 1 == 0) {
                    finalViewHolder.deleteButton.setVisibility(View.GONE);
                    finalViewHolder.quantityView.setVisibility(View.GONE);
                    AppConfig.getSectionStoreProductMap().remove(storeProduct);
                } else {
                    finalViewHolder.quantityView.setText(String.valueOf(quantity - 1));
                    AppConfig.getSectionStoreProductMap().put(storeProduct, quantity - 1);
                }
                if (decreaseListener != null) {
                    decreaseListener.onQuantityChanged(finalConvertView, position);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.adapter_storeproduct_header, parent, false);
            holder.headerView = (TextView) convertView.findViewById(R.id.tv_product_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header text is the name of the category of the product at this position. An
        // out-of-range position leaves the recycled header's text unchanged.
        if (products != null && position < products.size()) {
            String headerText = categoryNames.get(products.get(position).getCategory_id());
            holder.headerView.setText(headerText);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The category id, widened to long, identifies the section. An out-of-range position falls
        // back to the last product's category, which needs a non-empty list. In the rebuild
        // example, position 2 gives 8.
        return products != null && position < products.size() ? products.get(position).getCategory_id() : products.get(products.size() - 1).getCategory_id();
    }

    /**
     * Caches the header's text view in the header row's tag.
     */
    class HeaderViewHolder {
        TextView headerView;
    }

    /**
     * Caches a product row's child views, set once when the row is inflated.
     */
    class ProductViewHolder {
        public ImageView picView;
        public TextView nameView;
        public TextView priceView;
        public TextView quantityView;
        public TextView inventoryView;
        public ImageView addButton;
        public ImageView deleteButton;
    }

    public int getPositionForHeaderId(int headerId) {
        // Only categories that had a non-null product list are present. An absent id yields null,
        // and unboxing it throws NullPointerException.
        return categoryHeaderPositions.get(headerId);
    }
}
