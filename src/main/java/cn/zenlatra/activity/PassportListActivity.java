/*
 * Lists the user's visitor passes from getDistrictPassList, 30 per page, in a pull-to-refresh
 * list. Pulling down resets to page 1 and replaces the items, and pulling up requests the next
 * page and appends it. pageIndex is shared by the refresh listeners, the request callback and
 * uiHandler. A successful reply overwrites it with the server's current page, and a failed request
 * for a later page rolls it back so the next pull-up retries the same page. Tapping a row opens
 * PassportInfoActivity, the right button opens PassportActivity, and a new-passport intent reloads
 * page one.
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

import cn.zenlatra.adapter.PassportAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonPassport;
import cn.zenlatra.models.Passport;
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

public class PassportListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * pageIndex is 1-based and stays at 1 or more.
	 */
	private int pageIndex = 1, pageSize = 30;
	private PullToRefreshListView listView;
	private PassportAdapter passportAdapter;
	private EmptyViewHelper loadingHelper;


	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passportlist);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		TextView rightButton = (TextView) this.findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		title.setText(R.string.passport);
		listView = (PullToRefreshListView) this.findViewById(R.id.listview_passport);
		ListView mListView = listView.getRefreshableView();
		// Shows text when the list has no rows. A request failure replaces this text with the
		// error message.
		loadingHelper = new EmptyViewHelper(mListView, "");
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");
				// Pull-up is enabled again here because reaching the last page switches the list
				// to pull-from-start only.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				pageIndex = 1;
				loadPage(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				// The page number is incremented before the request is sent. If the request fails,
				// finishRequest undoes the increment.
				pageIndex++;
				loadPage(pageIndex);
			}
		});
		passportAdapter = new PassportAdapter(this, null);
		mListView.setAdapter(passportAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PassportListActivity.this, PassportInfoActivity.class);
				// The position is offset by one for the header row that the pull-to-refresh list
				// places before the adapter's items, so adapter item 0 is at position 1.
				intent.putExtra("Passport", (Passport) passportAdapter.getItem(position - 1));
				startActivity(intent);
			}
		});
		// The dialog is dismissed in both onSuccess and onFailure of loadPage.
		LoadingDialog.showWithMessageId(this, R.string.message_loading);
		loadPage(pageIndex);
	}
	
	/**
	 * The parameter shadows the field. Inside the callback, plain pageIndex is the requested page,
	 * and PassportListActivity.this.pageIndex is the shared field.
	 */
	private void loadPage(final int pageIndex) {
		ApiClient.getInstance().getDistrictPassList(pageIndex,pageSize,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					// For a requested page above 1, the field is set to one less. For example, a
					// failed page 3 leaves the field at 2, so the next pull-up asks for page 3
					// again. Page 1 stays 1. Message 0 then stops the refresh indicator.
					public void finishRequest() {
						if (pageIndex > 1)
							PassportListActivity.this.pageIndex = pageIndex - 1;
						uiHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						LogUtils.i("ExceptionCode : "
								+ error.getExceptionCode()
								+ "; msg : " + msg);
						finishRequest();
						LoadingDialog.dismissLoading();
						loadingHelper.setEmptyText(msg);

					}

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null
								&& !TextUtils.isEmpty(responseinfo.result)) {
							JsonPassport jsonPassport = JSON.parseObject(
									responseinfo.result, JsonPassport.class);
							if (jsonPassport != null
									&& jsonPassport.getStatus()
											.equals("0")) {
								List<Passport> data = jsonPassport.getData();
								// The server's currentPage replaces the field and is compared with
								// totalPage. With page 3 of 3, message 1 turns off pull-up; with
								// page 2 of 3, message 0 only ends the refresh.
								PassportListActivity.this.pageIndex = jsonPassport.getCurrentPage();
								int totalPage = jsonPassport.getTotalPage();
								// The requested page, not the server's value, decides whether the
								// items are replaced (page 1) or appended.
								if (pageIndex == 1) {
									passportAdapter.setItems(data);
								} else {
									passportAdapter.addItems(data);
								}
								if (PassportListActivity.this.pageIndex >= totalPage) {
									uiHandler
											.sendEmptyMessage(1);
								} else {
									uiHandler
											.sendEmptyMessage(0);
								}
							} else if (jsonPassport != null) {
								// A reply whose status is not "0" counts as a failure for paging,
								// and the server's message is shown.
								finishRequest();
								ToastUtils.showToast(PassportListActivity.this,jsonPassport.getMessage(), Toast.LENGTH_SHORT);
							} else {
								finishRequest();
								ToastUtils.showToast(PassportListActivity.this, "", Toast.LENGTH_SHORT);
							}
						} else {
							finishRequest();
						}
					}
				});
	}
	
	/**
	 * The handler is created during construction on the main thread, so handleMessage can update
	 * the list directly.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;
			case 1:
				// The "loading complete" toast appears only past page 1, so a list that fits on
				// one page ends without a toast.
				if (pageIndex > 1)
					ToastUtils.showToast(
							PassportListActivity.this,
							R.string.message_loading_complete,
							Toast.LENGTH_SHORT);
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}

		}
	};
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reached from PassportInfoActivity.backToList after a pass is created. The list reloads
		// from page one and pull-up is enabled again.
		boolean isNew = intent.getBooleanExtra("Passport_New", false);
		if (isNew) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			pageIndex = 1;
			loadPage(pageIndex);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:
			// Opens the screen for creating a new pass.
			startActivityForResult(
					new Intent(PassportListActivity.this,
							PassportActivity.class), Constant.Activity_ResultCode_100);
			break;
		}
	}

}
