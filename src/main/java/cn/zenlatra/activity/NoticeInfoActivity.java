/*
 * Shows one notice passed in through the launching intent's extras under the key "Notice". The
 * title and content are rendered as HTML, and the release time is formatted as year/month/day. If
 * the extra is missing, the three views stay empty.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Notice;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;

public class NoticeInfoActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleView;
	private TextView contentView;
	private TextView dateView;
	
	private Notice notice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticeinfo);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.details);
		
		// The extras may be absent, so notice can stay null; fillNotice guards against that.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			notice = (Notice)bundle.getSerializable("Notice");
		}
		
		initViews();
		fillNotice();
	}

	private void initViews() {
		//通知详情
		titleView = (TextView)findViewById(R.id.tv_notice_title);
		contentView = (TextView)findViewById(R.id.tv_notice_content);
		dateView = (TextView)findViewById(R.id.tv_notice_date);
	}
	
	private void fillNotice(){
		if(notice != null){
			// Html.fromHtml turns markup in the title and content into styled text instead of
			// showing raw tags.
			titleView.setText(Html.fromHtml(notice.getTitle()));
			contentView.setText(Html.fromHtml(notice.getContent()));
			
			// The release time is formatted with the pattern "yyyy/MM/dd", for example 2019/03/07.
			String timeStr = DateUtils.formatTimestamp(notice.getRelease_time(), "yyyy/MM/dd");
			dateView.setText(timeStr);
		}
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

}
