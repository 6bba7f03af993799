/*
 * Lists Passport entries with a shortened visit title and visitor count, the range from visit time
 * to validity end, and a valid or invalid badge. Validity is judged against a single instant fixed
 * when the adapter is built.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Passport;
import cn.zenlatra.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PassportAdapter extends BaseListAdapter<Passport> {
	/**
	 * Taken once in the constructor, so a pass that expires while the list is open still shows as
	 * valid until a new adapter is built.
	 */
	private Date currentTime;

	public PassportAdapter(Context context, List<Passport> list) {
		super(context, list);
		currentTime = Calendar.getInstance().getTime();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_passport_item, parent, false);
		}

		TextView title = ViewFinder.get(convertView, R.id.tv_passport_title);
		TextView status = ViewFinder.get(convertView, R.id.tv_passport_status);
		TextView time = ViewFinder.get(convertView, R.id.tv_passport_time);

		long period = getItems().get(position).getValidity_period();

		String titleStr =getItems().get(position).getVisiting_nature();
		if(!TextUtils.isEmpty(titleStr)) {
			// Titles longer than 12 characters are cut to their first 12 plus "..."; a
			// 15-character title therefore shows 12 characters and the dots.
			if(titleStr.length()>12){
				titleStr=titleStr.substring(0, 12)+"...";
			}else{
				titleStr=titleStr.substring(0,titleStr.length());
			}
		}else{
			titleStr="";
		}


		String timeStr = DateUtils.formatTimestamp(getItems().get(position).getVisiting_time(), "yyyy/MM/dd HH:mm");

		title.setText(titleStr+"   ( "+getItems().get(position).getVisiting_numbers()+" 人)  ");
		time.setText(timeStr + "  -  " + DateUtils.formatTimestamp(period, "yyyy/MM/dd HH:mm"));

		// A pass is shown invalid when its status is anything other than "0", or when its period
		// has been reached. The comparison treats period as epoch milliseconds, and a null status
		// would throw here.
		if (!getItems().get(position).getPass_status().equals("0") || currentTime.getTime() >= period) {
			status.setText("失效");
			status.setBackgroundResource(R.drawable.image_pass_status_null);
		} else {
			status.setText("有效");
			status.setBackgroundResource(R.drawable.image_pass_status_active);

		}

		return convertView;
	}

}
