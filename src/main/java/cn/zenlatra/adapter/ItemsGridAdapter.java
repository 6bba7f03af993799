/*
 * Shows tool items in a grid whose cell count is padded up to a full row of numColumns. Real cells
 * get a title in the item's own colour, an icon loaded from a resolved URL, and either a custom
 * background image or the default click selector. Padding cells hide their content and turn white.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Items;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ItemsGridAdapter extends BaseListAdapter<Items> {

	private int numColumns;

	public ItemsGridAdapter(Context context, List<Items> items, int numColumns) {
		super(context, items);
		this.numColumns = numColumns;
	}

	@Override
	public int getCount() {
		// Example: 7 items with 4 columns give 7 % 4 = 3, so the count becomes 7 + 1 = 8; 8 items
		// stay at 8.
		int c = items != null ? items.size() % numColumns : 0; 
		if (c == 0) {
			return items != null ? items.size() : 0;
		} else {
			return items != null ? items.size() + (numColumns - c) : 0;
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.adapter_service_tools_gridview_item, parent, false);
		}
		final TextView tv_item = ViewFinder.find(view, R.id.tv_tools_item);
		final ImageView iv_icon = ViewFinder.find(view, R.id.iv_tools_icon);
		
		if (position < getItems().size()) {
			tv_item.setVisibility(View.VISIBLE);
			iv_icon.setVisibility(View.VISIBLE);
			tv_item.setText(getItems().get(position).getTitle());
			// The item's colour string must be in a form Color.parseColor accepts, such as
			// #RRGGBB, or parsing throws IllegalArgumentException.
			tv_item.setTextColor(Color.parseColor(getItems().get(position).getColor()));
	
			ImageLoader.getInstance().displayImage(
					AppConfig.resolveImageUrl(context, getItems().get(position).getIcon()), iv_icon, 
					ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			
			// 设置自适应的背景
			if (!TextUtils.isEmpty(getItems().get(position).getBgimg())) {
				AppConfig.setBackgroundIcons(context, view, getItems().get(position).getBgimg(), "");
			} else {
				view.setBackgroundResource(R.drawable.bg_click_selector);
			}
		} else {
			// INVISIBLE rather than GONE keeps padding cells the same size as real ones, so the
			// grid stays aligned.
			tv_item.setVisibility(View.INVISIBLE);
			iv_icon.setVisibility(View.INVISIBLE);
			view.setBackgroundResource(android.R.color.white);
		}

		return view;
	}

}
