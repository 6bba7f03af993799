/*
 * Shows stores in a paged pull-to-refresh list. loadStores(page) fetches pageSize items; page 1
 * replaces the adapter contents, and later pages are appended. Pulling down resets to page 1 and
 * re-enables both pull directions, while pulling up asks for the next page. The network callbacks
 * do not end the refresh themselves: they send message 0 (refresh done) or 1 (last page reached)
 * through handler, and onMessage handles those codes.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.StoreAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.JsonDataList;
import cn.zenlatra.models.Store;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 服务商家列表Activity类
 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 1-based page counter. It is advanced before a pull-up request, replaced by the server's page
	 * on success and rolled back on failure.
	 */
	private int currentPage = 1;
	private int pageSize = 30;
	
	private PullToRefreshListView listView;
	private EmptyViewHelper emptyHelper;
	private StoreAdapter adapter;
	
	private ActivityHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		
		View topbarLayout = findViewById(R.id.topbar_layout);
		topbarLayout.setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView btn_left = (TextView) findViewById(R.id.leftButton);
		
		titleView.setText("商家列表");
		btn_left.setOnClickListener(this);
		
		handler = new ActivityHandler(this);
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		ListView mListView = listView.getRefreshableView();
		emptyHelper = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");
		// The adapter starts with no items, and the first loadStores call fills it.
		adapter = new StoreAdapter(this, null);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent;
				// The click position is offset by one against adapter items, so position 1 is item
				// 0. That first store opens its details, and every other store opens its service
				// screen.
				if(position - 1 == 0){
					intent = new Intent(StoreActivity.this,StoreDetailsActivity.class);
				}else{
					intent = new Intent(StoreActivity.this,StoreServiceActivity.class);
				}
				Store store = (Store) adapter.getItem(position - 1);
				intent.putExtra("Key_Store", store);
				startActivity(intent);

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");
				// Mode BOTH restores pull-up after an earlier "all loaded" state limited the list
				// to PULL_FROM_START.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadStores(currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				// The counter is incremented before the request; onLoadFailed undoes this if the
				// request fails.
				currentPage += 1;
				loadStores(currentPage);
			}
		});
		
		loadStores(currentPage);
	}
	
	private void loadStores(final int pageIndex){
		
		ApiClient.getInstance().getAllStoreList(0, 1 , pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			// 加载失败时恢复页码并结束刷新
			public void onLoadFailed(){
				if(pageIndex > 1){
					currentPage = pageIndex - 1;
				}
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				// The network error text becomes the empty-list message.
				emptyHelper.setEmptyText(msg);
				LoadingDialog.dismissLoading();
				onLoadFailed();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (!TextUtils.isEmpty(responseinfo.result)) {
					JsonDataList<Store> jsonStores = JSON.parseObject(responseinfo.result, new TypeReference<JsonDataList<Store>>() {});
					if (jsonStores != null && jsonStores.getStatus().equals("0")) {
						List<Store> datas = jsonStores.getData();
						// The server's page replaces the local counter. For example, page 3 of 3
						// sends message 1, which stops further pull-ups, while page 2 of 3 sends
						// message 0.
						currentPage = jsonStores.getCurrentPage();
						int totalPage = jsonStores.getTotalPage();
						if (pageIndex == 1) {
							adapter.setItems(datas);
						} else {
							adapter.addItems(datas);
						}
						if (currentPage >= totalPage) {
							/** 所有数据已加载完成 */
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						if (jsonStores != null) {
							onLoadFailed();
							ToastUtils.showToast(StoreActivity.this, jsonStores.getMessage(), Toast.LENGTH_SHORT);
						} else {
							onLoadFailed();
							ToastUtils.showToast(StoreActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
						}
					}
				} else {
					// An empty body is treated as a failure but shows no toast.
					onLoadFailed();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so none reach onMessage after the views are gone.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onMessage(int what) {
		super.onMessage(what);
		LogUtils.i("handleMessage : " + what);
		switch (what) {
			case 0:
				listView.onRefreshComplete();
				break;
			case 1:
				// The toast only appears once more than one page is loaded, so a single-page first
				// load stays silent.
				if (currentPage > 1) {
					ToastUtils.showToast(StoreActivity.this, "已加载完全部数据", Toast.LENGTH_SHORT);
				}
				listView.onRefreshComplete();
				// Only pull-down remains enabled; onPullDownToRefresh switches the mode back to
				// BOTH.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
		}
	}
}
