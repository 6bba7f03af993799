/*
 * List adapter of Problem rows, each showing the problem type, a 1-based number and the
 * description, plus a remove button. selectedPosition picks the row drawn in dark blue. Tapping
 * remove resets the selection to row 0, removes the item through the base class's removeItem and
 * then tells the delete listener which index was removed. countFilledProblems counts the rows
 * whose description is not empty.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Problem;

import java.util.List;

public class ProblemAdapter extends BaseListAdapter<Problem> {
    /**
     * Defaults to 0, so the first row starts highlighted.
     */
    private int selectedPosition;

    public ProblemAdapter(Context context, List<Problem> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_repairproblem_layout, parent, false);
        }
        final View itemView = convertView;
        TextView textView = ViewFinder.find(convertView, R.id.tv_applicance_item);
        ImageView delete = ViewFinder.find(convertView, R.id.iv_applicance_select);
        Problem problem = items.get(position);
        // Example: type "T", row index 1 and description "leak" render as "T2 :    leak".
        textView.setText(problem.getProblem_type() + (position + 1) + " :    " + problem.getProblem_desc());
        if (selectedPosition == position) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_repair_color));
        }
        // The image used as a radio mark elsewhere becomes a minus button in this row.
        delete.setBackgroundResource(R.drawable.btn_common_less);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.lidroid.xutils.util.LogUtils.i("position : " + position);
                // The position captured at bind time is the index removed and reported.
                deleteItem(itemView, position);
            }
        });

        convertView.setBackgroundResource(R.drawable.bg_click_selector);
        return convertView;
    }

    public void setSelectedPosition(int selectPosition) {
        // Redraws only when the selection actually changes.
        if (selectedPosition != selectPosition) {
            this.selectedPosition = selectPosition;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int countFilledProblems() {
        int buyNum = 0;
        // A null or empty list counts as 0. Descriptions that are null or "" are not counted.
        if (items != null && items.size() > 0) {
            for (Problem problem : items) {
                if (!TextUtils.isEmpty(problem.getProblem_desc())) {
                    buyNum++;
                }
            }
        }
        return buyNum;
    }

    private void deleteItem(View v, int position) {
        // The selection goes back to row 0 before removal, so it does not keep an index that the
        // removal shifts or puts past the end.
        selectedPosition = 0;
        removeItem(position);
        // The listener runs after the item is already removed, so the index it receives no longer
        // refers to that item.
        if (deleteListener != null) {
            deleteListener.onItemDelete(v, position);
        }
    }

    private OnItemDeleteListener deleteListener;

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public static interface OnItemDeleteListener {
        public void onItemDelete(View v, int position);
    }


}
