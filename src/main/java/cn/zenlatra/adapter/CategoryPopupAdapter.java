/*
 * Adapter for a popup list of store categories. It highlights the row whose category id equals
 * that of selectedCategory. All other rows get the normal text color, so recycled rows never keep
 * the highlight by mistake.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StoreCategory;

import java.util.List;

public class CategoryPopupAdapter extends BaseListAdapter<StoreCategory> {
    /**
     * Remains null until setSelectedCategory is called. While it is null, no row is highlighted.
     */
    private StoreCategory selectedCategory;

    public CategoryPopupAdapter(Context context, List<StoreCategory> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_popupwindow_item, parent, false);
        }
        StoreCategory category = items.get(position);
        TextView name = ViewFinder.find(convertView, R.id.tv_popupwindow_name);
        name.setText(category.getCategory_name());
        // Rows are matched by category id, not by object identity, so a different instance with
        // the same id is still highlighted.
        if (selectedCategory != null && category.getCategory_id() == selectedCategory.getCategory_id()) {
            name.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.dark_orange));
        } else {
            name.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.text_repair_color));
        }
        return convertView;
    }

    /**
     * Does not redraw the list; the new highlight appears only after notifyDataSetChanged or the
     * next bind.
     */
    public void setSelectedCategory(StoreCategory serviceCategory) {
        this.selectedCategory = serviceCategory;
    }
}
