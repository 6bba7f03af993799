/*
 * Lists the Problems of one Order. Each row has a summary line plus one nested sub-row per
 * ProblemDetail, built anew on every getView. The Order passed to the constructor decides whether
 * detail prices appear. Separator lines and extra padding lay the sub-rows out as one block.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.Problem;
import cn.zenlatra.models.ProblemDetail;
import cn.zenlatra.utils.PriceUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseListAdapter<Problem> {

	/**
	 * When null, every price is hidden, whatever the problems contain.
	 */
	private Order order;

	public OrderDetailAdapter(Context context, List<Problem> list, Order order) {
		super(context, list);
		this.order = order;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_order_detaillist, null);
		}

		Problem problem = items.get(position);

		TextView content = ViewFinder.get(convertView, R.id.tv_orderdetial_content);

		LinearLayout itemView = ViewFinder.get(convertView, R.id.layout_orderdetial_item);

		// The ordering_detail resource is formatted with the problem type and then its
		// description, and the result is parsed as HTML.
		content.setText(Html.fromHtml(
                String.format(
                        context.getResources().getString(R.string.ordering_detail), problem.getProblem_type(),
                        problem.getProblem_desc())));

		// Recycled rows still hold the sub-rows of their previous problem. Clearing them first
		// stops details from piling up.
		itemView.removeAllViews();
		ArrayList<ProblemDetail> mProblemDetailList = problem.getProblem_detail();

		if (mProblemDetailList != null && mProblemDetailList.size() > 0) {
			itemView.setVisibility(View.VISIBLE);
			for (int i = 0; i < mProblemDetailList.size(); i++) {
				ProblemDetail problemDetail = mProblemDetailList.get(i);
				LinearLayout serviceDetailView = (LinearLayout) inflater.inflate(R.layout.item_orderdetail_servicedetail, null);
				TextView name = ViewFinder.get(serviceDetailView, R.id.tv_servicedetail_name);
				TextView price = ViewFinder.get(serviceDetailView, R.id.tv_servicedetail_price);
				name.setText(problemDetail.getDetailName());

				// Prices are shown once the order status is at least 26.
				if (order != null && order.getOrder_status() >= Constant.order_status_26) {
					price.setVisibility(View.VISIBLE);
					// A detail whose id is 0 is shown with a leading minus, for example "-￥5.00"
					// instead of "￥5.00".
					price.setText(((problemDetail.getId() == 0) ? "-￥" : "￥")
							+ PriceUtils.format(problemDetail.getDetailPrice(), 2));
				} else {
					price.setVisibility(View.GONE);
				}
				itemView.addView(serviceDetailView);
				// With three details, the first gets 20 bottom padding, the last gets 20 top
				// padding, and the middle one gets none. A single detail gets no padding at all.
				if (i == 0 && mProblemDetailList.size() > 1) {
					serviceDetailView.setPadding(0, 0, 0, 20);
				} else if (i == mProblemDetailList.size() - 1 && mProblemDetailList.size() > 1) {
					serviceDetailView.setPadding(0, 20, 0, 0);
				}
				// add horizontal line
				if (i < mProblemDetailList.size() - 1) {
					itemView.addView(inflater.inflate(R.layout.line_horizontal_layout, null));
				}
			}

		} else {
			itemView.setVisibility(View.GONE);
		}

		return convertView;
	}
}
