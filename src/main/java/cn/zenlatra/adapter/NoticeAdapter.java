/*
 * Binds a list of Notice items to adapter_noticelist_item rows: the title is parsed as HTML, the
 * content is shown as plain text, and the release time is formatted through DateUtils.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Notice;
import cn.zenlatra.utils.DateUtils;

import java.util.List;

public class NoticeAdapter extends BaseListAdapter<Notice> {

	public NoticeAdapter(Context context, List<Notice> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated only when none is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_noticelist_item, parent, false);
		}

		TextView title = ViewFinder.get(convertView, R.id.tv_notice_title);
		TextView desc = ViewFinder.get(convertView, R.id.tv_notice_desc);
		TextView time = ViewFinder.get(convertView, R.id.tv_notice_time);

		title.setText(Html.fromHtml(getItems().get(position).getTitle()));

		String descStr = getItems().get(position).getContent();
		// The pattern shows month, day, hour and minute with no year.
		String timeStr = DateUtils.formatTimestamp(getItems().get(position).getRelease_time(), "MM月dd日  HH:mm");
		desc.setText(descStr);
		time.setText(timeStr);

		return convertView;
	}
}
