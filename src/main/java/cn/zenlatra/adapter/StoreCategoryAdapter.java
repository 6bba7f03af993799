/*
 * Adapter for a store's category sidebar. The row at selectedPosition gets the pressed background.
 * Rows whose category id is in redDotCategoryIds show a red dot. The selection is set by position
 * or by category id, and the dot set is rebuilt from a product-quantity map. Each of these setters
 * redraws the list.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StoreCategory;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.AppConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StoreCategoryAdapter extends BaseListAdapter<StoreCategory> {
    /**
     * Defaults to 0, so the first row is highlighted until another selection is made.
     */
    private int selectedPosition;
    /**
     * Used as a set of category ids that have at least one product in the given quantity map;
     * every stored value is true.
     */
    public Map<Integer, Boolean> redDotCategoryIds = new HashMap<>();

    public StoreCategoryAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int mSelectPosition) {
        selectedPosition = mSelectPosition;
        notifyDataSetChanged();
    }

    /**
     * Clears the set first, so categories no longer in the map lose their dot. Products from
     * categories 4 and 7 mark exactly those two ids. A null or empty map clears every dot.
     */
    public void updateRedDots(Map<StoreProduct, Integer> productQuantities) {
        redDotCategoryIds.clear();
        if (productQuantities != null && !productQuantities.isEmpty()) {
            Iterator<Map.Entry<StoreProduct, Integer>> iter = productQuantities.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<StoreProduct, Integer> entry = iter.next();
                StoreProduct key = entry.getKey();
                redDotCategoryIds.put(key.getCategory_id(), true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan where the first match wins. The int category id is widened to long for the
     * comparison. If no id matches, the previous selection stays.
     */
    public void selectCategoryById(long selectionId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCategory_id() == selectionId) {
                selectedPosition = i;
                break;
            }
        }
        com.lidroid.xutils.util.LogUtils.d("setSelectionId : " + selectedPosition);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_repaircategory_item, parent, false);
        }

        TextView item = ViewFinder.find(convertView, R.id.tv_category_item);
        ImageView icon = ViewFinder.find(convertView, R.id.iv_category_icon);
        ImageView dot = ViewFinder.find(convertView, R.id.iv_category_reddot);

        item.setText(items.get(position).getCategory_name());
        // The stored image path goes through AppConfig.resolveImageUrl before loading, with no
        // explicit display options.
        ImageLoader.getInstance().displayImage(AppConfig.resolveImageUrl(context, items.get(position).getImage()), icon);
        // Both branches set a background, because rows are recycled.
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.image_appliance_typepressbg);
        } else {
            convertView.setBackgroundResource(R.drawable.image_appliance_typenormalbg);
        }

        // Both branches set the dot's visibility, so a recycled row does not carry over the
        // previous row's dot.
        if (redDotCategoryIds.containsKey(items.get(position).getCategory_id())) {
            dot.setVisibility(View.VISIBLE);
        } else {
            dot.setVisibility(View.GONE);
        }
        return convertView;
    }
}
