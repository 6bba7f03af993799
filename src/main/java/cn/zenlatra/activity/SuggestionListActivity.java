/*
 * Shows the current user's complaints and suggestions as a pull-to-refresh list, fetched 30 per
 * page through ApiClient. loadSuggestions requests one page. Its callback replaces the adapter's
 * items for page 1 or appends them for later pages, then posts a message to handler. handler ends
 * the refresh animation and, after the last page, limits the list to pull-down. currentPage is
 * shared by the refresh listener, the callback and handler: pull-up increments it before the
 * request, and a failed request moves it back.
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

import cn.zenlatra.adapter.WarningStatusAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonWarningList;
import cn.zenlatra.models.Warning;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 我的投诉建议
 * 
 */
public class SuggestionListActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshListView refreshListView;
	private WarningStatusAdapter adapter;
	/**
	 * Page of the last request. It starts at 1, is overwritten by the page the server reports on
	 * success, and is moved back by one after a failed page beyond the first.
	 */
	private int currentPage = 1;
	private int pageSize = 30;

	private EmptyViewHelper emptyHint;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestionlist);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView)findViewById(R.id.topbar_title);
		TextView leftButton = (TextView)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.suggestion);

		refreshListView = (PullToRefreshListView)findViewById(R.id.listview_suggestionlist);
		ListView mListView = refreshListView.getRefreshableView();
		adapter = new WarningStatusAdapter(this, null);
		mListView.setAdapter(adapter);
		
		// This text is shown in place of an empty list; a failed request replaces it with the
		// error message.
		emptyHint = new EmptyViewHelper(mListView, "暂无投诉建议，下拉可刷新加载");
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SuggestionListActivity.this, WarningInfoActivity.class);
				// The tapped position is reduced by one before the adapter lookup, so list row 1
				// maps to adapter item 0.
				intent.putExtra("Key_Warning", (Warning)adapter.getItem(position-1));
				intent.putExtra("Warning_suggestion", Constant.Type_suggestion);
				startActivity(intent);
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
				// Pull-down restores both pull directions, because reaching the last page switches
				// the list to pull-down only.
				refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadSuggestions(currentPage);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
				// The page is advanced before the request. If the request fails, onLoadFailed sets
				// currentPage to pageIndex - 1; for example, a failed page 3 leaves it at 2, so
				// the next pull-up asks for page 3 again.
				currentPage++;
				loadSuggestions(currentPage);
			}
		});
		
		loadSuggestions(currentPage);
	}
	
	// 加载我的投诉建议
	private void loadSuggestions(final int pageIndex) {
		ApiClient.getInstance().getMyComplaintList(pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				emptyHint.setEmptyText(msg);
				onLoadFailed();
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
				if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
					JsonWarningList jsonWarning = JSON.parseObject(responseInfo.result, JsonWarningList.class);
					if (jsonWarning != null && jsonWarning.getStatus().equals("0")){
						List<Warning> data = jsonWarning.getData();
						// The server's page number replaces the local one. Comparing it with
						// totalPage picks the message: 1 when no pages remain, 0 otherwise.
						currentPage = jsonWarning.getCurrentPage();
						int totalPage = jsonWarning.getTotalPage();
						
						// Page 1 replaces the rows, so a refresh drops old items; later pages
						// append to them.
						if(pageIndex == 1)
						{
							adapter.setItems(data);
						}
						else
						{
							adapter.addItems(data);
						}
						
						if(currentPage >= totalPage )
						{
							handler.sendEmptyMessage(1);
						}
						else
						{
							handler.sendEmptyMessage(0);
						}
					} else if(jsonWarning != null){
						onLoadFailed();
						ToastUtils.showToast(SuggestionListActivity.this, jsonWarning.getMessage(), Toast.LENGTH_SHORT);
					}else {
						onLoadFailed();
						ToastUtils.showToast(SuggestionListActivity.this, "请求失败，请重试...", Toast.LENGTH_SHORT);
					}
				}
			}
			// 加载失败：回退页码并结束刷新
			public void onLoadFailed(){
				if(pageIndex>1)
					currentPage=pageIndex-1;
				handler.sendEmptyMessage(0);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK for the request code used to open SuggestionActivity reloads from page 1
		// with both pull directions enabled.
		if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100) {
			refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			currentPage = 1;
			loadSuggestions(currentPage);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			intent = new Intent(this, SuggestionActivity.class);
			startActivityForResult(intent, Constant.Activity_ResultCode_100);
			break;
		default:
			break;
		}
	}
	
	public Handler handler = new Handler() {
		// Message 0 only stops the refresh animation. Message 1 also shows a loading-complete
		// toast when past page 1, then disables pull-up until the next pull-down.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshListView.onRefreshComplete();
				break;
			case 1:
				if(currentPage > 1)
					ToastUtils.showToast(SuggestionListActivity.this, R.string.message_loading_complete, Toast.LENGTH_SHORT);
				refreshListView.onRefreshComplete();
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		}
	};

}
