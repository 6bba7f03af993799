/*
 * Shows a paged list of notices for one notice type, fetched thirty at a time through ApiClient,
 * and opens a tapped notice in WebViewActivity. Pulling down resets to page 1 and replaces the
 * adapter contents, while pulling up requests the next page and appends it. The request callback
 * updates currentPage and posts a message to handler: 0 only ends the refresh, while 1 marks the
 * last page, ends the refresh and turns off pull-up until the next pull-down restores both
 * directions. A failed or rejected load rolls currentPage back, so the next pull-up asks for the
 * same page again.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.NoticeAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonNotice;
import cn.zenlatra.models.Notice;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView pullListView;
	private NoticeAdapter noticeAdapter;
	private EmptyViewHelper emptyView;

	/**
	 * 1-based page counter shared by the pull listeners and the request callback; a successful
	 * load overwrites it with the page number the server reports.
	 */
	private int currentPage = 1;
	private int pageSize = 30;
	/**
	 * Filter sent with every request; read from the "Key_NoticeType" extra and 0 when that extra
	 * is absent.
	 */
	private int noticeType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig
				.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.notice);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			noticeType = bundle.getInt("Key_NoticeType", 0);
		}
		
		pullListView = (PullToRefreshListView) findViewById(R.id.listview_notice);
		ListView mListView = pullListView.getRefreshableView();
		
		// Shown in place of the list when it has no rows; a network failure replaces this text
		// with the failure message.
		emptyView = new EmptyViewHelper(mListView,"暂无数据,下拉可刷新加载");
		
		// Starts empty; the first successful page-1 load fills it.
		noticeAdapter = new NoticeAdapter(this, null);
		mListView.setAdapter(noticeAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header view takes position 0
				Notice mNotice = (Notice)noticeAdapter.getItem(position - 1);
				
			    Intent intent = new Intent(NoticeListActivity.this, WebViewActivity.class);
			    // The page URL is the base URL with the notice id appended.
			    intent.putExtra("Http_Url", Constant.Http_BaseUrl+mNotice.getNotice_id());
			    startActivity(intent);
			}
		});
		
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");
				// Turns pull-up back on, since handler case 1 switches it off once the last page
				// has loaded.
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadNotices(currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				
				// Advanced before the request so that a failure can step it back; at page 2 this
				// requests page 3, and a failure restores 2.
				currentPage = currentPage + 1;
				loadNotices(currentPage);
			}
		});

		// Shown only for the first load; both callbacks dismiss it whether or not the load worked.
		LoadingDialog.showWithMessageId(this, R.string.message_loading);
		loadNotices(currentPage);
	}
	
	private void loadNotices(final int pageIndex){
		ApiClient.getInstance().getNoticeList(pageIndex, pageSize, noticeType, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			// rolls the page counter back after a failed load and ends the refresh
			public void restorePage() {
				// Page 1 is never rolled back, so the counter stays at 1 or more.
				if(pageIndex > 1){
					currentPage = pageIndex -1;
				}
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : "	+ error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				
				restorePage();
				emptyView.setEmptyText(msg);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonNotice jsonNotice = JSON.parseObject(responseinfo.result, JsonNotice.class);
					// A status of "0" counts as success; any other status shows the server's
					// message instead.
					if (jsonNotice != null && jsonNotice.getStatus().equals("0")) {
						List<Notice> data = jsonNotice.getData();
						currentPage = jsonNotice.getCurrentPage();
						int totalPage = jsonNotice.getTotalPage();
						
						// Page 1 replaces the rows so that a pull-down drops the old ones; later
						// pages are appended.
						if(pageIndex == 1){
							noticeAdapter.setItems(data);
						}else{
							noticeAdapter.addItems(data);
						}

						// With currentPage 3 and totalPage 3 this sends 1 and stops pull-up; with
						// 2 of 3 it sends 0.
						if (currentPage >= totalPage) {
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(0);
						}
					}else if(jsonNotice != null){
						restorePage();
						ToastUtils.showToast(NoticeListActivity.this, jsonNotice.getMessage(), Toast.LENGTH_SHORT);
					}else{
						restorePage();
						ToastUtils.showToast(NoticeListActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}
				}else{
					restorePage();
				}
			}
			
		});
	}
	
	/**
	 * Bound to the looper of the thread that constructs the activity, so the list is updated on
	 * that thread.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pullListView.onRefreshComplete();
				break;
			case 1:
				// The completion toast is skipped when every notice fit on the first page.
				if(currentPage > 1){
					ToastUtils.showToast(NoticeListActivity.this, R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				
				pullListView.onRefreshComplete();
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		default:
			break;
		}
	}
}
