/*
 * Shows a paged list of management-fee records fetched from the API. Pulling down reloads from
 * page 1, and pulling up appends the next page. The pageIndex field is shared state: the refresh
 * listener resets or advances it, the loadFees callbacks overwrite it with the server's current
 * page or step it back after a failure, and the handler reads it to decide whether to toast.
 * Handler message 0 only ends the refresh gesture, while message 1 also limits pulling to the
 * start once the last page is in. A payment button opens a multi-choice dialog.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.FeeAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Fee;
import cn.zenlatra.models.JsonFeeList;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.DialogHelper.ListType;
import cn.zenlatra.widget.DialogHelper.MultiItemClickListener;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ManagementFeeActivity extends BaseActivity implements
		OnClickListener {

	private PullToRefreshListView refreshListView;
	private FeeAdapter feeAdapter;
	private EmptyViewHelper emptyView;

	/**
	 * pageIndex holds the page last requested or confirmed by the server, starting at 1; pageSize
	 * is the row count asked for per request.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managementfee);

		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.management_fee);

		initViews();
		initRefreshListener();
		
		// The dialog shown here is dismissed by whichever loadFees callback runs first.
		LoadingDialog.showWithMessageId(this, R.string.message_loading);
		loadFees(pageIndex);
	}

	private void initViews() {
		Button btnPayment = (Button) findViewById(R.id.btn_payment);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_managementfee);
		ListView mListView = refreshListView.getRefreshableView();
		// The adapter starts with no items; the first successful response fills it.
		feeAdapter = new FeeAdapter(this, null);
		mListView.setAdapter(feeAdapter);
		emptyView = new EmptyViewHelper(mListView, "暂无管理费数据");
		
		btnPayment.setOnClickListener(this);
	}

	private void initRefreshListener() {
		refreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.d("onPullDownToRefresh");
						// Switching back to BOTH turns pull-up on again, since message 1 may have
						// limited the list to pull-down after the last page.
						refreshListView.setMode(Mode.BOTH);
						pageIndex = 1;
						loadFees(pageIndex);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LogUtils.d("onPullUpToRefresh");
						// The page is advanced before the request. If the request fails,
						// finishLoading steps it back, so the next pull-up retries the same page
						// (2 becomes 3, then back to 2 on failure).
						pageIndex++;
						loadFees(pageIndex);
					}
				});
	}

	
	/**
	 * This handler is created with the activity on the main thread, so its messages run where the
	 * list view may be touched.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				refreshListView.onRefreshComplete();
				break;
			case 1:
				// The "all loaded" toast appears only beyond page 1, so a list that fits on one
				// page ends silently.
				if (pageIndex > 1) {
					ToastUtils.showToast(ManagementFeeActivity.this,
							R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				refreshListView.onRefreshComplete();
				refreshListView.setMode(Mode.PULL_FROM_START);
				break;
			}
		};
	};

	/**
	 * The parameter shadows the field. Inside the callbacks, pageIndex is the page requested, and
	 * ManagementFeeActivity.this.pageIndex is the shared field.
	 */
	private void loadFees(final int pageIndex) {

		ApiClient.getInstance().getCostList(pageIndex, this.pageSize,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					// Shared by the failure paths. It rolls the field back to one less than the
					// requested page, but only for pages above 1, so a failed first load keeps the
					// field at 1. It then sends message 0 to end the refresh gesture.
					public void finishLoading() {
						LoadingDialog.dismissLoading();
						if (pageIndex > 1) {
							ManagementFeeActivity.this.pageIndex = pageIndex - 1;
						}
						handler.sendEmptyMessage(0);
					};

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("ExceptionCode : "
								+ error.getExceptionCode()
								+ "; msg : "
								+ msg);
						LoadingDialog.dismissLoading();
						finishLoading();

						// The failure message becomes the empty-list text, so an empty list shows
						// why nothing loaded.
						emptyView.setEmptyText(msg);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						LogUtils.i(responseinfo.result);

						LoadingDialog.dismissLoading();
						// 请求失败
						if (responseinfo == null || TextUtils.isEmpty(responseinfo.result)) {
							return;
						}
						JsonFeeList jsonFeeList = JSON.parseObject(responseinfo.result, JsonFeeList.class);
						// 返回状态为成功
						if (jsonFeeList != null && jsonFeeList.getStatus().equals("0")) {

							List<Fee> data = jsonFeeList.getData();

							// The field is synced to the server's page number, so the next pull-up
							// continues from it.
							ManagementFeeActivity.this.pageIndex = jsonFeeList.getCurrentPage();
							int totalPage = jsonFeeList.getTotalPage();

							// 是否第1页加载
							if (pageIndex == 1) {
								feeAdapter.setItems(data);
							} else {
								feeAdapter.addItems(data);
							}

							// 判断是否全部加载
							if (ManagementFeeActivity.this.pageIndex >= totalPage) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
							
						} 
						// 返回状态为失败
						else if (jsonFeeList != null) {
							// The server answered with a failure status: roll back the page and
							// show the server's own message.
							finishLoading();
							ToastUtils.showToast(ManagementFeeActivity.this, jsonFeeList.getMessage(), Toast.LENGTH_SHORT);
						} 
						// 请求失败
						else {
							finishLoading();
							ToastUtils.showToast(ManagementFeeActivity.this,
									R.string.message_loading_fail,
									Toast.LENGTH_SHORT);
						}
						
					}
				});
	}

	private void showPaymentDialog() {
		DialogHelper.showMultiChoiceDialog(this, "",
				new String[] { "haha", "kkkk" }, ListType.MULTI,
				new MultiItemClickListener() {

					@Override
					public void onItemsSelected(Integer[] which, CharSequence[] text) {
						StringBuilder str = new StringBuilder();
						// Builds one line per selected entry as "index: label", joined by
						// newlines, with no newline before the first.
						for (int i = 0; i < which.length; i++) {
							if (i > 0) {
								str.append('\n');
							}
							str.append(which[i]);
							str.append(": ");
							str.append(text[i]);
						}
						Toast.makeText(getApplicationContext(), str.toString(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onCancel() {
						
					}

				});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The same listener serves both the payment button and the back button, told apart by view
		// id.
		case R.id.btn_payment:
			showPaymentDialog();
			break;
		case R.id.leftButton:
			finish();
			break;
		}
	}

}
