/*
 * Lets the user pick a delivery address from a list and return it to the caller. The list is
 * filled from the local xUtils database, and loadAddresses replaces the whole Address table with
 * the server's list when the store is empty or unreadable, or after a new address is created.
 * Tapping a row opens AddressCreateActivity for editing (request 101), and the right button opens
 * it for creation (request 100). Back, by key or button, goes through finishWithSelection, which
 * returns the adapter's selected row.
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

import cn.zenlatra.adapter.AddressAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.JsonAddressList;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.List;

/**
 * 选择Item
 *
 *
 */
public class AddressContactActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Holds the list rows and the selected position that finishWithSelection returns.
	 */
	private AddressAdapter addressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addresscontact);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);

		TextView rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		title.setText(R.string.address_contact);

		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.listview_address);
		listView = mPullToRefreshListView.getRefreshableView();
		//默认Address List Adapter
		// 先加载数据库数据，没有再重新请求服务器
		try {
			// The first screen is filled from the local store with the is_default filter. The
			// server is asked only when the store has no rows or cannot be read.
			List<Address> mDBAddressList = BaseApplication.getDbManager().findAll(
					Selector.from(Address.class).orderBy("is_default", true));
			// The query above sorts is_default descending, so rows flagged 1 come before rows
			// flagged 0. The adapter is built even for an empty or null result, so the list has an
			// adapter before any server reply arrives.
			addressAdapter = new AddressAdapter(this, mDBAddressList);
			// When the store is empty the caller's address cannot be matched, and loadAddresses
			// does not preselect a row.
			if (mDBAddressList == null || mDBAddressList.isEmpty())
				loadAddresses();
			else {
				//设置列表中的选择项
				Bundle bundle = getIntent().getExtras();
				// If the caller passed its current address under "Key_Address", the row with the
				// same address number is marked selected; if none matches, no row is selected.
				if (bundle != null) {
					Address mAddress = (Address) bundle.getSerializable("Key_Address");
					if (mAddress != null) {
						for (int i=0; i<mDBAddressList.size(); i++) {
							Address address = mDBAddressList.get(i);
							if (address.getAddress_no() == mAddress.getAddress_no()) {
								addressAdapter.setSelectedPosition(i);
								break;
							}
						}
					}
				}
			}
		} catch (com.lidroid.xutils.exception.DbException e) {
			e.printStackTrace();
			// After a read failure the adapter starts with a null item list and keeps it until the
			// server reply sets items.
			addressAdapter = new AddressAdapter(this, null);
			loadAddresses();
		}
		listView.setAdapter(addressAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(AddressContactActivity.this, AddressCreateActivity.class);
				// One is subtracted from the click position because the pull-to-refresh list
				// places a header row before the first adapter item; for example, a tap on the
				// first address arrives as position 1 and reads item 0.
				intent.putExtra("Key_Address", (Address) addressAdapter.getItem(position - 1));
				// Request 101 marks an edit. onActivityResult then rereads the local store, which
				// AddressCreateActivity has already updated or pruned.
				startActivityForResult(intent, 101);
			}
		});
	}

	private void loadAddresses() {
		// A failed request only closes the loading dialog and leaves the current rows in place. A
		// reply with an empty body changes nothing.
		ApiClient.getInstance().getAddressList(BaseApplication.getUserNo(), new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(AddressContactActivity.this, R.string.message_loading);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonAddressList jsonAddressList = JSON.parseObject(responseinfo.result, JsonAddressList.class);
					List<Address> addressList = jsonAddressList.getData();
					try {
						// deleteAll runs before saveAll, so addresses removed on the server also
						// disappear locally. The rows are then reread so the adapter gets them in
						// default-first order. A DbException is only logged, and the adapter keeps
						// its previous rows.
						BaseApplication.getDbManager().deleteAll(Address.class);
						BaseApplication.getDbManager().saveAll(addressList);
						List<Address> mDBAddressList = BaseApplication.getDbManager().findAll(
								Selector.from(Address.class).orderBy("is_default", true));
						addressAdapter.setItems(mDBAddressList);
					} catch (com.lidroid.xutils.exception.DbException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 (create) goes back to the server, because AddressCreateActivity writes a new
		// address only there. Request 101 (edit or delete) only rereads the local store.
		if (resultCode == RESULT_OK && requestCode == 100) {
			loadAddresses();
		} else if (resultCode == RESULT_OK && requestCode == 101) {
			try {
				List<Address> mDBAddressList = BaseApplication.getDbManager().findAll(
						Selector.from(Address.class).orderBy("is_default", true));
				addressAdapter.setItems(mDBAddressList);
			} catch (com.lidroid.xutils.exception.DbException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is consumed here, so the selected address is handed back instead of
				// the default back handling.
				finishWithSelection();
				ret = true;
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	private void finishWithSelection() {
		// RESULT_OK with the selected Address is set only when the position is valid and inside
		// the current items, for example position 2 of 3 rows. Otherwise the activity finishes
		// without setting a result, and the caller receives RESULT_CANCELED.
		int position = addressAdapter.getSelectedPosition();
		if (position != AdapterView.INVALID_POSITION) {
			if (position < addressAdapter.getItems().size()) {
				Intent intent = new Intent();
				intent.putExtra("Key_Address", addressAdapter.getItems().get(position));
				setResult(RESULT_OK, intent);
			}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				finishWithSelection();
				break;
			case R.id.rightButton:
				Intent intent = new Intent(AddressContactActivity.this, AddressCreateActivity.class);
				startActivityForResult(intent, 100);
				break;
		}
	}
}
