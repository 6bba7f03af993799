/*
 * Binds TimeLineModel entries to RecyclerView rows that show a timeline marker and a name-and-age
 * label. getItemViewType asks the timeline library for a type based on the position and the item
 * count. That type is passed to onCreateViewHolder and into the holder, which initialises the line
 * with it and, for type 2 only, replaces the marker drawable.
 */
package cn.zenlatra.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.TimeLineModel;

import com.vipul.hp_hp.timelineview.TimelineView;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter
{

	private List<TimeLineModel> timelines;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindTimelineHolder((TimelineViewHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createTimelineHolder(parent, viewType);
	}

	public TimelineAdapter(List<TimeLineModel> feedList)
	{
		timelines = feedList;
	}


	@Override
	public int getItemViewType(int position)
	{
		// The type depends on the item count as well as the index, so the same position can get a
		// different type when the list length changes.
		return TimelineView.getTimeLineViewType(position, getItemCount());
	}

	public TimelineViewHolder createTimelineHolder(ViewGroup parent, int viewType)
	{
		View view = View.inflate(parent.getContext(), R.layout.item_timeline, null);
		return new TimelineViewHolder(view, viewType);
	}

	public void bindTimelineHolder(TimelineViewHolder holder, int position)
	{
		TimeLineModel timeLineModel = timelines.get(position);
		// The label joins both fields into one string; the model values are concatenated as they
		// are, including a null name.
		holder.nameView.setText("name：" + timeLineModel.getName() + "    " + "age：" + timeLineModel.getAge());

	}



	@Override
	public int getItemCount()
	{
		// A null list is treated as empty, so no rows are requested.
		return (timelines != null ? timelines.size() : 0);
	}

	public static class TimelineViewHolder extends RecyclerView.ViewHolder
	{

		public TextView nameView;
		public TimelineView timelineView;

		public TimelineViewHolder(View itemView, int viewType)
		{
			super(itemView);
			nameView = (TextView)itemView.findViewById(R.id.tx_name);
			timelineView = (TimelineView)itemView.findViewById(R.id.time_marker);
			timelineView.initLine(viewType);
			// Types other than 2 keep the marker that the layout defines.
			if(viewType ==2){
				timelineView.setMarker(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_repair_unfinished));
			}
		}
	}
}
