/*
 * Shows the user's delivery addresses, optionally as a picker. It first lists what is in the local
 * xUtils store, default addresses first, then always asks the server and replaces the stored table
 * with its reply. In selection mode the adapter marks the address passed in by the caller, and
 * leaving the screen returns the adapter's selected row. The right button opens
 * AddressCreateActivity for a new address (request 100); results for requests 100 and 101 trigger
 * another server refresh.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenlatra.adapter.AddressAdapter2;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.JsonAddressList;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/**
 * 收货地址
 *
 */
public class AddressManageActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private EmptyViewHelper emptyView;
	private AddressAdapter2 adapter;
	/**
	 * The last list read by loadDefaultAddresses; refreshAddresses checks it only to decide
	 * whether to show the loading dialog.
	 */
	private List<Address> addressList;

	/**
	 * Read from "Key_Address_IsSelection"; false when no extras were passed.
	 */
	private boolean selectionMode;
	/**
	 * The address the caller had chosen, if any. refreshAddresses keeps the adapter's selection
	 * only while a stored row with the same number exists.
	 */
	private Address selectedAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressmanage);

		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		TextView rightButton = (TextView) findViewById(R.id.rightButton);

		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setText(R.string.address_create_btn);
		rightButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		title.setText(R.string.address_manage);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selectionMode = bundle.getBoolean(
					"Key_Address_IsSelection", false);
			selectedAddress = (Address) bundle
					.getSerializable("Key_Address");
		}

		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_address);
		listView = mPullToRefreshListView.getRefreshableView();
		// The empty view shows this hint when the list has no rows; a failed refresh replaces the
		// hint with the error message.
		emptyView = new EmptyViewHelper(listView, "暂无联系地址，请新建联系地址！");

		// 默认Address List Adapter
		adapter = new AddressAdapter2(this, loadDefaultAddresses());
		// The adapter starts with the cached rows so the list shows at once. Both selection
		// settings are applied before the adapter is attached to the list.
		adapter.setSelectionMode(selectionMode);
		adapter.setSelectedAddress(selectedAddress);
		listView.setAdapter(adapter);

		// The server is asked on every creation, even when cached rows exist.
		refreshAddresses();
	}

	private void refreshAddresses() {
		ApiClient.getInstance().getAddressList(BaseApplication.getUserNo(),
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog appears only when nothing cached is on screen, e.g. on first
						// use; otherwise the refresh runs behind the existing list.
						if (addressList == null || addressList.size() < 1) {
							LoadingDialog.showWithMessageId(AddressManageActivity.this,
									R.string.message_loading);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : "
								+ error.getExceptionCode() + "; msg : " + msg);
						LoadingDialog.dismissLoading();
						emptyView.setEmptyText(msg);
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null
								&& !TextUtils.isEmpty(responseinfo.result)) {
							JsonAddressList jsonAddressList = JSON.parseObject(
									responseinfo.result, JsonAddressList.class);
							// This local list shadows the field addressList, which the server
							// reply leaves unchanged.
							List<Address> addressList = jsonAddressList
									.getData();
							try {
								// The table is cleared before the reply is saved, so rows removed
								// on the server go away locally. An empty reply leaves the store
								// empty and hands the adapter the reply's list, which may be empty
								// or null.
								BaseApplication.getDbManager().deleteAll(Address.class);
								if (addressList != null
										&& addressList.size() > 0) {
									BaseApplication.getDbManager().saveAll(
											addressList);
									List<Address> mDBAddressList = loadDefaultAddresses();
									adapter.setItems(mDBAddressList);
									// 确定默认的地址
									Address mDBAddress = null;
									// If the caller's address still exists in the store, the
									// adapter's own selection is left alone. Otherwise, or with no
									// caller address, the first sorted row (a default address when
									// one exists) becomes selected, for example after the chosen
									// address was deleted.
									if (selectedAddress != null) {
										mDBAddress = BaseApplication
												.getDbManager().findFirst(
														Selector.from(Address.class).where(
																"address_no",
																"=",
																selectedAddress
																		.getAddress_no()));
									}
									if (mDBAddress == null && mDBAddressList != null && mDBAddressList.size() > 0) {
										adapter.setSelectedAddress(mDBAddressList
												.get(0));
										adapter.setSelectedPosition(0);
										adapter.notifyDataSetChanged();
									}
								} else {
									adapter.setItems(addressList);
								}
							} catch (com.lidroid.xutils.exception.DbException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Reads every stored address, sorted is_default descending, into the field and returns it. On
	 * a DbException the field keeps its earlier value, which is null on the first call.
	 */
	public List<Address> loadDefaultAddresses() {
		try {
			addressList = BaseApplication.getDbManager().findAll(
					Selector.from(Address.class)
							.orderBy("is_default", true));
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
		}
		return addressList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 means a new address was saved only on the server, so a full refresh is
		// needed.
		if (resultCode == RESULT_OK && requestCode == 100) {
			refreshAddresses();
		} else if (resultCode == RESULT_OK && requestCode == 101) {
			// For request 101 the selected row is remembered first. If that address survives the
			// refresh, the adapter keeps its selection instead of falling back to the first row.
			int position = adapter.getSelectedPosition();
			if (position != AdapterView.INVALID_POSITION) {
				if (position < adapter.getItems().size()) {
					selectedAddress = adapter.getItems().get(
							position);
				}
			}
			refreshAddresses();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is consumed so that the selection is returned through
				// finishWithResult.
				finishWithResult();
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	private void finishWithResult() {
		// Always sets RESULT_OK. The "Key_Address" extra is added only for a valid position inside
		// the current items, so a caller must check whether it is present.
		int position = adapter.getSelectedPosition();
		Intent intent = new Intent();
		if (position != AdapterView.INVALID_POSITION
				&& position < adapter.getItems().size()) {
			intent.putExtra("Key_Address",
					adapter.getItems().get(position));
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton :
				finishWithResult();
				break;
			case R.id.rightButton :
				Intent intent = new Intent(AddressManageActivity.this,
						AddressCreateActivity.class);
				startActivityForResult(intent, 100);
				break;
		}
	}
}
