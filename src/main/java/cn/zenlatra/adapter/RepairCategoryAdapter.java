/*
 * List adapter for repair categories. Each row shows a category name and a remote icon loaded
 * through ImageLoader, and the selected row gets the pressed background. problemMap, supplied by
 * the caller, maps a row position to that category's problems. getView shows a red dot only when
 * that list has at least one problem with a non-empty description. setProblemMap does not redraw,
 * so dots update on the next redraw, for example after setSelectedPosition.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Category;
import cn.zenlatra.models.Problem;
import cn.zenlatra.utils.AppConfig;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepairCategoryAdapter extends BaseListAdapter<Category> {

    /**
     * Defaults to 0, so the first category starts selected.
     */
    private int selectedPosition;

    public RepairCategoryAdapter(Context context, List<Category> items) {
        super(context, items);
    }

    public void setSelectedPosition(int selectPosition) {
        this.selectedPosition = selectPosition;
        notifyDataSetChanged();

    }

    /**
     * getView looks this map up by row position, so its keys must follow the order of items.
     */
    private HashMap<Integer, ArrayList<Problem>> problemMap;

    public void setProblemMap(HashMap<Integer, ArrayList<Problem>> problemMap) {
        this.problemMap = problemMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_repaircategory_item, parent, false);
        }
        TextView item = ViewFinder.find(convertView, R.id.tv_category_item);
        ImageView icon = ViewFinder.find(convertView, R.id.iv_category_icon);

        ImageView dot = ViewFinder.find(convertView, R.id.iv_category_reddot);
        item.setText(items.get(position).getCategory());
        // The stored icon value is turned into a full URL by AppConfig before loading.
        ImageLoader.getInstance().displayImage(AppConfig.resolveImageUrl(context, items.get(position).getIcon()), icon);
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.image_appliance_typepressbg);
        } else {
            convertView.setBackgroundResource(R.drawable.image_appliance_typenormalbg);
        }
        // red dot marks a category with at least one described problem
        if (problemMap == null || !problemMap.containsKey(position) || problemMap.get(position) == null || problemMap.get(position).size() <= 0) {
            dot.setVisibility(View.GONE);
        } else {
            ArrayList<Problem> mProblemList = problemMap.get(position);
            boolean isHasEntry = false;
            // Stops at the first problem with a description. A list whose entries all lack one
            // hides the dot.
            for (Problem problem : mProblemList) {
                if (!TextUtils.isEmpty(problem.getProblem_desc())) {
                    isHasEntry = true;
                    break;
                }
            }
            if (isHasEntry) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        }


        return convertView;
    }
}
