/*
 * List adapter that shows each Goods name next to a radio-style image and marks at most one row as
 * selected. The chosen index is kept in selectedPosition. setSelectedPosition stores it and
 * redraws every row, and getView compares each row's position with it to pick the selected or
 * unselected drawable. Tapping the image only reports the row to the registered listener and does
 * not move the mark itself, so the listener must call setSelectedPosition for the selection to
 * change.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Goods;

import java.util.List;

public class ApplianceAdapter2 extends BaseListAdapter<Goods> {
    /**
     * -1 matches no row position, so no row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public ApplianceAdapter2(Context context, List<Goods> items) {
        super(context, items);
    }

    private OnItemSelectListener selectListener;

    public interface OnItemSelectListener {

        public void onItemSelected(View goodsView, int position);
    }

    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectPosition) {
        // Any value is stored without a range check; one outside 0..getCount()-1 simply leaves
        // every row unselected.
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_repairproblem_layout, null);
        }
        TextView item = ViewFinder.find(convertView, R.id.tv_applicance_item);
        final ImageView select = ViewFinder.find(convertView, R.id.iv_applicance_select);
        item.setText(items.get(position).getName());
        if (selectedPosition == position) {
            select.setBackgroundResource(R.drawable.ic_appliance_radiobox_select);
        } else {
            select.setBackgroundResource(R.drawable.ic_appliance_radiobox_unselect);
        }

        // The listener is read when the row is bound, so one registered after rows are drawn only
        // applies to rows bound later.
        if (selectListener != null) {
            select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onItemSelected(v, position);
                }
            });
        } else {
            // With no listener registered, taps on the image produce no click.
            select.setClickable(false);
        }
        return convertView;
    }
}
