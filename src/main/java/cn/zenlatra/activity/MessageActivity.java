/*
 * Lists the push messages stored in the local database and opens the matching screen for one that
 * is tapped. onResume reloads every stored message on each return, so changes made while another
 * screen was open show up. A tap marks all unread rows with that message's identityId as read,
 * cancels the system notification whose id is that identityId, and dispatches on the message's
 * module. A handler ends pull-to-refresh gestures, and its toast depends on pageIndex.
 */
package cn.zenlatra.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.MessageAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.PushMessage;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

public class MessageActivity extends BaseActivity implements OnClickListener {
	
	private PullToRefreshListView refreshListView;
	private MessageAdapter messageAdapter;
	private EmptyViewHelper emptyView;
	private NotificationManager notificationManager;
	private List<PushMessage> messages;

	private int pageIndex = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.message);
		
		// Kept so a tapped message can clear its own system notification.
		notificationManager  = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_messagelist);
		ListView mListView = refreshListView.getRefreshableView();
		emptyView = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");
		messageAdapter = new MessageAdapter(this, null);
		mListView.setAdapter(messageAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list counts its header row in position, so one is subtracted
				// to index the adapter.
				PushMessage mPushMessage = (PushMessage) messageAdapter.getItem(position - 1);
				try{
					// Every unread row sharing this identityId is marked, not just the tapped one.
					// A database error is printed, and the screen still opens.
					List<PushMessage> mDbPushMessage = BaseApplication.getDbManager().findAll(Selector.from(PushMessage.class).where("identityId", "=", mPushMessage.getIdentityId()).and("isRead", "=", false));
					if (mDbPushMessage != null) {
						for(int i = 0; i< mDbPushMessage.size(); i++) {
							mDbPushMessage.get(i).setIsRead(true);
						}
						BaseApplication.getDbManager().updateAll(mDbPushMessage, new String[0]);
					}
				} catch (com.lidroid.xutils.exception.DbException e) {
					e.printStackTrace();
				}
				// identityId is used as the notification id, so it must parse as an integer or
				// this throws NumberFormatException.
				MessageActivity.this.notificationManager.cancel(Integer.parseInt(mPushMessage.getIdentityId()));
				openMessage(mPushMessage);
			}
		});
	}
	
	@Override
    protected void onResume() {
        super.onResume();

        try {
			// All messages are read back ordered by sendTime, descending. If the query throws,
			// messages keeps its previous value, which is null on the first resume.
			messages = BaseApplication.getDbManager().findAll(Selector.from(PushMessage.class).orderBy("sendTime", true));
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		messageAdapter.setItems(messages);
		messageAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Only the modules listed here lead anywhere. Warning, complaint and order parse identityId as
	 * an integer, and notice appends it to the base URL.
	 */
	private void openMessage(PushMessage pushMessage){
		Intent intent = null;
		switch(pushMessage.getModule()){
		case "user":
			intent = new Intent(MessageActivity.this, PersonalInfoActivity.class);
			break;
			
		case "notice":
			intent = new Intent(MessageActivity.this, WebViewActivity.class);
			intent.putExtra("Key_Notification", true);
			intent.putExtra("Http_Url", Constant.Http_BaseUrl + pushMessage.getIdentityId());
			break;
			
		case "warning":
			intent = new Intent(MessageActivity.this, WarningInfoActivity.class);
			intent.putExtra("Key_Notification", true);
			intent.putExtra("Key_WarningId", Integer.parseInt(pushMessage.getIdentityId()));
			// The extra Warning_suggestion is the only difference from the complaint case, which
			// opens the same screen.
			intent.putExtra("Warning_suggestion", 1);
			break;
			
		case "complaint":
			intent = new Intent(MessageActivity.this, WarningInfoActivity.class);
			intent.putExtra("Key_Notification", true);
			intent.putExtra("Key_WarningId", Integer.parseInt(pushMessage.getIdentityId()));
			break;
			
		case "order":
			intent = new Intent(MessageActivity.this, OrderDetailActivity.class);
			intent.putExtra("Key_Notification", true);
			intent.putExtra("Key_OrderNo", Integer.parseInt(pushMessage.getIdentityId()));
			break;
			
		case "coupon" :
			intent = new Intent(MessageActivity.this, CouponActivity.class);
			break;
		}
		// unknown modules have no target screen
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageActivity.this.refreshListView.onRefreshComplete();
				break;
			case 1:
				// The "all loaded" toast is skipped on the first page.
				if (pageIndex > 1) {
					ToastUtils.showToast(MessageActivity.this,
							R.string.message_loading_complete,
							Toast.LENGTH_SHORT);
				}
				MessageActivity.this.refreshListView.onRefreshComplete();
				MessageActivity.this.refreshListView.setMode(Mode.PULL_FROM_START);
				break;
			}
		}

		;
	};

}
