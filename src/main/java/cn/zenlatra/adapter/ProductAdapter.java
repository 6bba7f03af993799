/*
 * Adapter for a list of store products. Each row shows the product name, its description and an
 * image loaded asynchronously by the shared ImageLoader. It inflates adapter_store_item and uses
 * the same view ids as StoreAdapter.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家模块--商品列表适配器
 */
public class ProductAdapter extends BaseListAdapter<StoreProduct> {

    public ProductAdapter(Context context, List<StoreProduct> storeList) {
        super(context, storeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are rebound in full, because every view is set on every call.
            convertView = inflater.inflate(R.layout.adapter_store_item, parent, false);
        }

        ImageView pic = ViewFinder.find(convertView, R.id.iv_seller_pic);
        TextView title = ViewFinder.find(convertView, R.id.tv_seller_title);
        TextView desc = ViewFinder.find(convertView, R.id.tv_seller_desc);

        title.setText(getItems().get(position).getProduct_name());
        desc.setText(getItems().get(position).getDescption());
        // The display options are built from the ic_empty drawable, and the image URL comes
        // straight from the product without any resolution step.
        ImageLoader.getInstance().displayImage(getItems().get(position).getImage(), pic, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));

        return convertView;
    }
}
