/*
 * Feeds a RecyclerView with Items, one row of adapter_item_model10 each, styled by the item
 * itself. onCreateViewHolder inflates a row and ViewHolder finds its icon, title and description
 * once. onBindViewHolder then sets text, icon image, colours and background for the item at that
 * position. Clicks reach the OnItemClickListener given to setOnItemClickListener, but only on rows
 * bound after it was set.
 */
package cn.zenlatra.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ViewHolder> {

    /**
     * Read both when a row is bound and again inside each click, so clearing it later quietly
     * stops rows that already have a click handler.
     */
    private OnItemClickListener listener;

    private List<Items> items;

    public ModelAdapter(List<Items> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public ModelAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_item_model10, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ModelAdapter.ViewHolder viewHolder, int position) {

        Items item = items.get(position);

        // Holders are recycled, so every attribute set here also has an else branch that resets
        // it. Otherwise a row would keep the colour or visibility of the item it showed before.
        if(!TextUtils.isEmpty(item.getBgclr())) {
            // The string must be one that Color.parseColor accepts, such as "#RRGGBB"; anything
            // else makes it throw during binding.
            viewHolder.itemView.setBackgroundColor(Color.parseColor(item.getBgclr()));
        } else {
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_click_selector);
        }

        viewHolder.title.setText(item.getTitle());
        // AppConfig resolves the item's icon value into a full URL, and ImageLoader loads it
        // asynchronously into the icon view with ic_empty as the display-option drawable.
        ImageLoader.getInstance().displayImage(AppConfig.resolveImageUrl(viewHolder.icon.getContext(), item.getIcon()),
                viewHolder.icon, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));

        // Without a description the view is GONE, so the title keeps the row's space to itself.
        if(!TextUtils.isEmpty(item.getDesc())){
            viewHolder.desc.setVisibility(View.VISIBLE);
            viewHolder.desc.setText(item.getDesc());
        } else {
            viewHolder.desc.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(item.getColor())) {
            viewHolder.title.setTextColor(Color.parseColor(item.getColor()));
        } else {
            viewHolder.title.setTextColor(ContextCompat.getColor(viewHolder.title.getContext(), R.color.text_primary));
        }

        if(!TextUtils.isEmpty(item.getDesclr())) {
            viewHolder.desc.setTextColor(Color.parseColor(item.getDesclr()));
        } else {
            viewHolder.desc.setTextColor(ContextCompat.getColor(viewHolder.desc.getContext(), R.color.text_secondary));
        }
        AppConfig.setBackgroundIcons(viewHolder.itemView.getContext(), viewHolder.itemView, item.getBgimg(), "");

        // A handler is attached only if a listener exists at bind time. Rows bound before
        // setOnItemClickListener get none until they are bound again.
        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows later insertions and
                        // removals. It can be RecyclerView.NO_POSITION while the row is being
                        // removed.
                        listener.onItemClick(viewHolder.itemView, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;

        private TextView title;

        private TextView desc;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    public interface OnItemClickListener{

        void onItemClick(View view, int postion);

    }

    public void setOnItemClickListener(ModelAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
