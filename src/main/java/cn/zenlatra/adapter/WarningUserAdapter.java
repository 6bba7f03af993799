/*
 * Lists warnings with the submitting user's name, complaint type, date and a description shortened
 * to fit. getView shortens the name, formats the creation time as yyyy/MM/dd, and passes the
 * description and date to truncateDesc. truncateDesc compares their widths, measured at the
 * 14-size text dimension, with the screen width to choose how many characters to keep.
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

public class WarningUserAdapter extends BaseListAdapter<Warning> {
	private int screenWidth;
	private int padding;

	public WarningUserAdapter(Context _context, List<Warning> _list) {
		super(_context, _list);
		// The screen width and padding are read once here and reused by truncateDesc for every
		// row.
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
		
		String mUserName = getItems().get(_position).getUser_name();
		// A name longer than five characters keeps five and gets "...". A null name clears the
		// name a recycled row still shows.
		if (mUserName != null) {
			if (mUserName.length() > 5) {
				mUserName = mUserName.substring(0, 5);
				mUserName += "...";
			}
		}
		tv_warning_name.setText(mUserName);
		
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

		// Zero width returns "" and so avoids dividing by the description length.
		if (textWidth == 0) {
			desc = "";
		} else {
			// Average pixels per character, truncated to int; it turns each pixel budget into a
			// character count.
			int charWidth = (int) (textWidth / descStr.length());
			// Descriptions wider than the screen get two lines of room less five paddings and the
			// date. For example, with a 1080 px screen, 30 px padding, a 200 px date and 25 px
			// characters, the budget is 1810 px, giving 72 characters and a cut at 67.
			if ((textWidth - padding * 2) > screenWidth) {
				int totalDescWidth = (int) ((2 * screenWidth - padding * 5) - timeTextWidth);
				int maxChar = totalDescWidth / charWidth;
				// Five characters fewer than maxChar are kept and "..." is appended, unless maxChar
				// exceeds the length, which keeps the whole text.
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
