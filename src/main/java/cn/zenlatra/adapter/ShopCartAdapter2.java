/*
 * List adapter for a cart of chosen problems. Each row shows a formatted type-and-description line
 * rendered as HTML, the problem's icon and a delete button. The adapter removes nothing itself: a
 * delete tap only passes the row view and position to the registered listener, which must change
 * the data.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Problem;
import cn.zenlatra.utils.AppConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopCartAdapter2 extends BaseListAdapter<Problem> {

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        public void onDelete(View v, int position);
    }

    private OnDeleteListener deleteListener;

    public ShopCartAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with no parent drops the layout parameters declared on the XML root.
            convertView = inflater.inflate(R.layout.adapter_repairshopcart_item, null);
        }
        TextView item = ViewFinder.find(convertView, R.id.tv_shopcart_item);
        ImageView icon = ViewFinder.find(convertView, R.id.iv_shopcart_icon);
        ImageView delete = ViewFinder.find(convertView, R.id.iv_shopcart_delete);
        // The string resource is a format template taking the type and then the description. The
        // result is parsed as HTML, so markup in the template affects the styling.
        String str = context.getResources().getString(R.string.ordering_shopcart_item);
        str = String.format(str, items.get(position).getProblem_type(),
                items.get(position).getProblem_desc());
        item.setText(Html.fromHtml(str));
        ImageLoader.getInstance().displayImage(AppConfig.resolveImageUrl(context, items.get(position).getProblem_icon()), icon);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the delete tap does nothing.
                if (deleteListener != null) {
                    deleteListener.onDelete(v, position);
                }
            }
        });

        return convertView;
    }
}
