/*
 * RecyclerView adapter that shows technicians as a round avatar and a name. Tapping a row opens
 * TechnicianPageActivity with that technician in the intent. The class is generic in T, but
 * bindHolder casts every element to Technician, so the dataset must hold only Technician objects
 * or binding throws ClassCastException. setDataset swaps the list and redraws every row.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.activity.TechnicianPageActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Technician;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.widget.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TechnicianAdapter<T> extends RecyclerView.Adapter<TechnicianAdapter.TechnicianViewHolder> {
    private List<T> dataset;
    private Context context;

    public TechnicianAdapter(Context context, List<T> dataset) {
        this.context = context;
        // The list is stored as given, so later changes to it show only after a notify call such
        // as setDataset.
        this.dataset = dataset;
    }

    public void setDataset(List<T> dataset) {
        this.dataset = dataset;
        notifyDataSetChanged();
    }

    public TechnicianViewHolder inflateHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent, so layout parameters from the XML root are not applied to the
        // row.
        View view = View.inflate(viewGroup.getContext(), R.layout.adapter_image_item, null);
        return new TechnicianViewHolder(view);
    }

    public void bindHolder(TechnicianViewHolder viewHolder, int position) {
        // The cast fails at bind time if the element is not a Technician.
        final Technician mTechnician = (Technician) dataset.get(position);
        viewHolder.nameText.setText(mTechnician.getTechnician_name());
        // Display options are built around the default head drawable from ImageLoaderUtil.
        ImageLoader.getInstance().displayImage(mTechnician.getTechnician_image(), viewHolder.avatar, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context comes from the constructor. Starting an activity from a non-Activity
                // context without FLAG_ACTIVITY_NEW_TASK fails, so an Activity should be passed.
                Intent intent = new Intent(context, TechnicianPageActivity.class);
                // This compiles only because Technician is Serializable or Parcelable, which
                // putExtra needs for an object value.
                intent.putExtra("Key_Technician", mTechnician);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null dataset gives zero rows.
        return dataset != null ? dataset.size() : 0;
    }

    @Override
    public TechnicianViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(TechnicianViewHolder technicianViewHolder, int i) {
        bindHolder(technicianViewHolder, i);
    }

    public static class TechnicianViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;

        public TextView nameText;

        public TechnicianViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

}
