/*
 * Lists push messages using a view holder stored in each row's tag. Unread messages show a dot,
 * the send time is formatted as yyyy/MM/dd, and the title and content are joined by a colon on one
 * line.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.PushMessage;
import cn.zenlatra.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseListAdapter<PushMessage> {
	public MessageAdapter(Context context, List<PushMessage> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MessageHolder();
			convertView = inflater.inflate(R.layout.adapter_messagelist_item,
					parent, false);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.tv_message_title);
			viewHolder.newDotView = (ImageView) convertView
					.findViewById(R.id.iv_newdot);
			viewHolder.timeView = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageHolder) convertView.getTag();
		}

		// The dot's visibility is set in both branches, because a recycled row may still show the
		// dot from an unread message.
		if (!items.get(position).isRead()) {
			viewHolder.newDotView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.newDotView.setVisibility(View.GONE);
		}

		viewHolder.timeView.setText(DateUtils.formatDate(items.get(position)
				.getSendTime(), "yyyy/MM/dd"));
		// Example: title "Notice" and content "Water off" display as "Notice:Water off".
		viewHolder.titleView.setText(items.get(position).getTitle() + ":"
				+ items.get(position).getContent());

		return convertView;
	}

	/**
	 * Caches the three child views of a row so a recycled row skips findViewById.
	 */
	class MessageHolder {
		public TextView titleView;
		public ImageView newDotView;
		public TextView timeView;
	}

}
