/*
 * Adapter for a list of stores. Each row shows the store name, its description and an image loaded
 * by the shared ImageLoader with display options built from ic_empty. It uses the same row layout
 * and view ids as ProductAdapter.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Store;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家模块--商家列表适配器
 */
public class StoreAdapter extends BaseListAdapter<Store> {

    public StoreAdapter(Context context, List<Store> storeList) {
        super(context, storeList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_store_item, parent, false);
        }

        // A null entry skips all binding, so a recycled row keeps whatever it showed before.
        Store mStore = getItems().get(position);

        ImageView pic = ViewFinder.find(convertView, R.id.iv_seller_pic);
        TextView title = ViewFinder.find(convertView, R.id.tv_seller_title);
        TextView desc = ViewFinder.find(convertView, R.id.tv_seller_desc);

        if (mStore != null) {
            title.setText(mStore.getStore_name());
            desc.setText(mStore.getDescption());
            ImageLoader.getInstance().displayImage(mStore.getImage(), pic, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
        }
        return convertView;
    }
}
