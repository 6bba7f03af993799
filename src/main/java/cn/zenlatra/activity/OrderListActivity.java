/*
 * Lists the current user's orders page by page in a pull-to-refresh list and keeps rows current
 * when child screens return. Pulling down resets to page 1 and replaces the adapter items, while
 * pulling up requests the next page and appends it. Each load callback overwrites the shared
 * pageIndex with the server's current page and signals the handler, which ends the refresh and,
 * once the last page is reached, allows pull-down only. onActivityResult patches single rows in
 * the adapter's list, either by swapping in a returned order, by marking a status locally, or by
 * re-fetching the order through refreshOrder.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.OrderListAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonOrder;
import cn.zenlatra.models.JsonOrderList;
import cn.zenlatra.models.Order;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class OrderListActivity extends BaseActivity implements OnClickListener {

	private EmptyViewHelper emptyViewHelper;
	private PullToRefreshListView listView;
	private OrderListAdapter adapter;

	/**
	 * Last requested or loaded page, shared by the refresh listeners, the load callbacks and the
	 * handler; pages count from 1.
	 */
	private int pageIndex = 1;
	/**
	 * Sent unchanged with every page request.
	 */
	private int pageSize = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);

		View titleBar = findViewById(R.id.topbar_layout);
		titleBar.setBackgroundColor(Color.parseColor(AppConfig
				.getTitlebarBgColor()));

		TextView titleView = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		titleView.setText(R.string.my_order);

		listView = (PullToRefreshListView) findViewById(R.id.listview_myorder);
		ListView mListView = listView.getRefreshableView();
		emptyViewHelper = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");
		// The adapter starts with no items, and the result handlers below check getItems for null
		// before touching rows.
		adapter = new OrderListAdapter(this, null);
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderListActivity.this,
						OrderDetailActivity.class);
				// The click position is one ahead of the adapter index, so position 1 opens the
				// first order.
				intent.putExtra("Key_Order",
						(Order) adapter.getItem(position - 1));
				// Started with request code 101, whose result replaces the matching row with the
				// order sent back.
				startActivityForResult(intent, Constant.Activity_ResultCode_101);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");

				// Pulling down turns pull-up back on, since the handler switches it off after the
				// last page.
				listView.setMode(Mode.BOTH);
				pageIndex = 1;
				loadOrders(pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				// Incremented before the request; if the load fails, onFinish steps it back so the
				// same page is asked for again.
				pageIndex++;
				loadOrders(pageIndex);
			}
		});

		LoadingDialog.showWithMessageId(this, R.string.message_loading);
		loadOrders(pageIndex);
	}

	/**
	 * The parameter shadows the field: inside the callback the bare name is the page that was
	 * requested, and the qualified name is the shared field.
	 */
	private void loadOrders(final int pageIndex) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				// The failure text replaces the empty-view hint, so an empty list shows the error.
				emptyViewHelper.setEmptyText(msg);
				LoadingDialog.dismissLoading();
				this.onFinish();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);

				LoadingDialog.dismissLoading();

				if (responseinfo == null || TextUtils.isEmpty(responseinfo.result)) {
					this.onFinish();
					return;
				}

				JsonOrderList jsonOrderList = JSON.parseObject(responseinfo.result,
						JsonOrderList.class);
				if (jsonOrderList != null
						&& jsonOrderList.getStatus().equals("0")) {
					List<Order> orderList = jsonOrderList.getData();
					// The server's current page overwrites the field, so the next pull-up
					// continues from that page.
					OrderListActivity.this.pageIndex = jsonOrderList
							.getCurrentPage();
					int totalPage = jsonOrderList.getTotalPage();
					// The requested page, not the server's, decides between replacing and
					// appending; only page 1 replaces.
					if (pageIndex == 1)
						adapter.setItems(orderList);
					else
						adapter.addItems(orderList);

					// For example, current page 3 of 3 sends message 1 and stops pull-up, while
					// page 2 of 3 sends message 0 and leaves it on.
					if (OrderListActivity.this.pageIndex >= totalPage)
						handler.sendEmptyMessage(1);
					else
						handler.sendEmptyMessage(0);
				} else if (jsonOrderList != null) {
					this.onFinish();
					ToastUtils.showToast(OrderListActivity.this,
							jsonOrderList.getMessage(), Toast.LENGTH_SHORT);
				} else {
					this.onFinish();
					ToastUtils.showToast(OrderListActivity.this,
							R.string.message_loading_fail, Toast.LENGTH_SHORT);
				}
			}

			// Steps the page index back after a failed load and ends the refresh
			public void onFinish() {
				// For example, a failed request for page 4 sets the field back to 3, so the next
				// pull-up asks for page 4 again; page 1 is never stepped below 1.
				if (pageIndex > 1)
					OrderListActivity.this.pageIndex = pageIndex - 1;

				// Message 0 only ends the refresh animation and leaves the pull mode as it is.
				handler.sendEmptyMessage(0);
			}
		};

		ApiClient.getInstance().getOrderList(BaseApplication.getUserNo(),
				pageIndex, pageSize, callBack);
	}

	/**
	 * Fetches one order by number and swaps it into the adapter's list in place, matching on
	 * order_no; an order not in the list changes nothing.
	 */
	private void refreshOrder(int orderNo) {
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				ToastUtils.showToast(OrderListActivity.this,
						R.string.message_refreshing, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);

				if (responseinfo == null || TextUtils.isEmpty(responseinfo.result))
					return;

				JsonOrder jsonOrder = JSON.parseObject(responseinfo.result,
						JsonOrder.class);
				if (jsonOrder != null && jsonOrder.getStatus().equals("0")) {
					Order order = jsonOrder.getData();
					if (order != null) {
						List<Order> orders = adapter.getItems();
						if (orders == null)
							return;

						// Only the first row with the same order number is replaced.
						for (int i = 0; i < orders.size(); i++) {
							if (orders.get(i).getOrder_no() == order
									.getOrder_no()) {
								orders.set(i, order);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				} else if (jsonOrder != null) {
					ToastUtils.showToast(OrderListActivity.this,
							jsonOrder.getMessage(), Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(OrderListActivity.this,
							R.string.message_refreshing_fail, Toast.LENGTH_SHORT);
				}
			}
		};

		ApiClient.getInstance().getOrderById(orderNo, callBack);
	}

	/**
	 * Ends refreshes for the load callbacks: message 1 means the last page was reached, and
	 * message 0 means more pages remain or the load ended without new data.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The "loading complete" toast is skipped when everything fit on page 1.
				if (pageIndex > 1) {
					ToastUtils.showToast(OrderListActivity.this,
							R.string.message_loading_complete,
							Toast.LENGTH_SHORT);
				}
				listView.onRefreshComplete();
				listView.setMode(Mode.PULL_FROM_START);
				break;
			case 0:
				listView.onRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 100 carries only an order number, and the matching row is marked order_status_40
		// locally without asking the server.
		if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100) {
			if (data == null)
				return;

			int orderNo = data.getIntExtra("Key_OrderNo", 0);
			if (orderNo == 0)
				return;

			List<Order> orders = adapter.getItems();
			if (orders == null)
				return;

			for (Order order : orders) {
				if (order.getOrder_no() == orderNo) {
					order.setOrder_status(Constant.order_status_40);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_101) {
			if (data == null)
				return;

			// Result 101 returns a whole Order, which replaces the row that has the same order
			// number.
			Order orderData = (Order) data.getSerializableExtra("Key_Order");
			if (orderData == null)
				return;
			
			List<Order> orders = adapter.getItems();
			if (orders == null)
				return;
			
			for(int i = 0; i < orders.size(); i++)
			{
	        	if(orders.get(i).getOrder_no()==orderData.getOrder_no()){
				    orders.set(i, orderData);
					adapter.notifyDataSetChanged();
					break;
	        	}
			}
			
		} else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_102) {
			if (data == null)
				return;

			int orderNo = data.getIntExtra("Key_OrderNo", 0);
			if (orderNo == 0)
				return;

			// Result 102 carries only an order number, and the order is re-fetched from the server
			// instead of being patched locally.
			refreshOrder(orderNo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			this.finish();
			break;
		}
	}
}
