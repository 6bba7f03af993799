/*
 * Draws a vertical progress timeline from StatusList entries. Each row has a connector line above
 * and below a circle, then a title with timestamp and a content line. Entries with status 1 are
 * drawn as finished in green; all others are drawn grey as unfinished.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.StatusList;

import java.util.List;

public class OrderScheduleAdapter extends BaseListAdapter<StatusList> {

	public OrderScheduleAdapter(Context context, List<StatusList> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_orderschedule_item, parent, false);
		}

		View line1 = ViewFinder.get(convertView, R.id.line1);
		View line2 = ViewFinder.get(convertView, R.id.line2);
		ImageView circle = ViewFinder.get(convertView, R.id.circle);
		TextView title = ViewFinder.get(convertView, R.id.tv_schedule_title);
		TextView content = ViewFinder.get(convertView, R.id.tv_schedule_content);

		// INVISIBLE rather than GONE keeps the space, so circles stay aligned. With three entries,
		// row 0 hides its upper line, row 2 hides its lower line and row 1 shows both; a single
		// entry hides both.
		if (position == 0) {
			line1.setVisibility(View.INVISIBLE);
		} else {
			line1.setVisibility(View.VISIBLE);
		}
		if (position == getCount() - 1) {
			line2.setVisibility(View.INVISIBLE);
		} else {
			line2.setVisibility(View.VISIBLE);
		}

		// Only status 1 counts as finished. Each branch sets the circle, both lines and the title
		// colour, so recycled rows carry nothing over.
		if (items.get(position).getStatus() == 1) {
			circle.setImageResource(R.drawable.ic_repair_finish);
            line1.setBackgroundColor(ContextCompat.getColor(context,R.color.light_green));
            line2.setBackgroundColor(ContextCompat.getColor(context,R.color.light_green));
            title.setTextColor(ContextCompat.getColor(context,R.color.light_green));
		} else {
            line1.setBackgroundColor(ContextCompat.getColor(context,R.color.line));
            line2.setBackgroundColor(ContextCompat.getColor(context,R.color.line));
			circle.setImageResource(R.drawable.ic_repair_unfinished);
			title.setTextColor(Color.DKGRAY);
		}
		// The title and timestamp are joined by two tab characters on one line.
		title.setText(items.get(position).getTitle() + "\t\t" + items.get(position).getTimeStamp());
		content.setText(items.get(position).getContent());

		return convertView;
	}

}
