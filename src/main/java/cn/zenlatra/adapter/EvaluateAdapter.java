/*
 * Binds each evaluation to a row showing its rating, the user name followed by " : ", the text,
 * and the creation time formatted as yyyy/MM/dd HH:mm.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Evaluate;
import cn.zenlatra.utils.DateUtils;

import java.util.List;

public class EvaluateAdapter extends BaseListAdapter<Evaluate> {
	
	public EvaluateAdapter(Context context, List<Evaluate> items) {
		super(context, items);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = inflater.inflate(R.layout.adapter_evaluate_item, parent, false);
		}
		
		final RatingBar ratingbar = ViewFinder.find(view, R.id.ratingbar_evaluate);
		final TextView time = ViewFinder.find(view, R.id.tv_evaluate_time);
		final TextView name = ViewFinder.find(view, R.id.tv_evaluate_name);
		final TextView desc = ViewFinder.find(view, R.id.tv_evaluate_desc);
		
		// evaluate_level is passed straight to the RatingBar, so the stars shown depend on the
		// bar's configured maximum and step.
		ratingbar.setRating(getItems().get(position).getEvaluate_level());
		// The " : " suffix joins the name to the description, which sits in the next text view.
		name.setText(getItems().get(position).getEvaluate_user_name() + " : ");
		desc.setText(getItems().get(position).getEvaluate_desc());
		time.setText(DateUtils.formatTimestamp(getItems().get(position).getEvaluate_create_time(), "yyyy/MM/dd HH:mm"));
		
		return view;
	}

}
