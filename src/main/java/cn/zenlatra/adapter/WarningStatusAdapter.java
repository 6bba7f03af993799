/*
 * Lists warnings with a status label, complaint type, date and a description shortened to fit.
 * getView maps the status code to a label, formats the creation time as yyyy/MM/dd, and passes the
 * description and date to truncateDesc. truncateDesc measures both at the 14-size text dimension
 * and compares them with the screen width to decide how many characters to keep.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Warning;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ScreenUtils;

import java.util.List;

public class WarningStatusAdapter extends BaseListAdapter<Warning> {
	private int screenWidth;
	private int padding;

	public WarningStatusAdapter(Context _context, List<Warning> _list) {
		super(_context, _list);
		screenWidth = ScreenUtils.getScreenWidth(_context);
		padding = context.getResources().getDimensionPixelSize(R.dimen.padding10);
	}

	@Override
	public View getView(int _position, View _convertView, ViewGroup _parent) {
		if (_convertView == null) {
			_convertView = inflater.inflate(R.layout.adapter_warninglist_item, _parent, false);
		}

		TextView tv_warning_title = ViewFinder.find(_convertView, R.id.tv_warning_title);
		TextView tv_warning_name = ViewFinder.find(_convertView, R.id.tv_warning_name);
		TextView tv_warning_desc = ViewFinder.find(_convertView, R.id.tv_warning_desc);
		TextView tv_warning_time = ViewFinder.find(_convertView, R.id.tv_warning_time);

		int status = getItems().get(_position).getStatus();
		// Codes 0, 1 and 2 map to submitted, accepted and resolved; any other value sets no text.
		if (status == 0) {
			tv_warning_name.setText("已提交");
		} else if (status == 1) {
			tv_warning_name.setText("已受理");
		} else if (status == 2) {
			tv_warning_name.setText("已解决");
		}
		tv_warning_title.setText(getItems().get(_position).getComplaint_type());

		String descStr = getItems().get(_position).getComplaint_content();
		String timeStr = DateUtils.formatTimestamp(getItems().get(_position).getCreate_time(), "yyyy/MM/dd");

		tv_warning_desc.setText(truncateDesc(descStr, timeStr));
		tv_warning_time.setText(timeStr);
		return _convertView;
	}

	// Shortens the description so that it fits beside the date, ending it with "..."
	private String truncateDesc(String descStr, String timeStr) {
		String desc;
		float textWidth = ScreenUtils.getTextWidth(descStr, context.getResources().getDimensionPixelSize(R.dimen.default_textsize14));
		float timeTextWidth = ScreenUtils.getTextWidth(timeStr, context.getResources().getDimensionPixelSize(R.dimen.default_textsize14));

		// A zero measured width returns "" before any division by the description length.
		if (textWidth == 0) {
			desc = "";
		} else {
			// charWidth is the average pixel width of one character, truncated to int; each pixel
			// budget below is divided by it to get a character count.
			int charWidth = (int) (textWidth / descStr.length());
			// Text wider than the screen gets a two-line budget: twice the screen width, less five
			// paddings and the date width. With a 1080 px screen, 30 px padding, a 200 px date and
			// 120 characters measuring 3000 px (25 px each), the budget is 1810 px, maxChar is 72,
			// and 67 characters plus "..." remain.
			if ((textWidth - padding * 2) > screenWidth) {
				int totalDescWidth = (int) ((2 * screenWidth - padding * 5) - timeTextWidth);
				int maxChar = totalDescWidth / charWidth;
				// If maxChar exceeds the length, the whole text is kept. Otherwise five fewer
				// characters are kept and "..." is appended.
				desc = (maxChar > descStr.length()) ? descStr : descStr.substring(0, maxChar - 5) + "...";
			} else if ((textWidth + padding * 3 + timeTextWidth) > screenWidth) {
				int totalDescWidth = (int) (textWidth - (padding * 2) - timeTextWidth);
				int maxChar = totalDescWidth / charWidth;
				desc = descStr.substring(0, (maxChar > descStr.length()) ? descStr.length() : (maxChar - 5)) + "...";
			} else {
				desc = descStr;
			}
		}
		return desc;
	}
}
