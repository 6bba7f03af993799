/*
 * Shows an order confirmation screen for the items in AppConfig's section store product map and
 * sends the order to the server. onCreate builds the views. initData then sums the cart into
 * productList, totalPrice and storeId, loads a default address from the local database or else
 * from the server, and wires the click handlers. The address and pay-type rows update fields that
 * submitOrder reads, and the address screens report back through onActivityResult. The
 * booking-time row fills bookTime through a three-column picker. A successful submit opens
 * PayOrderActivity with the payment methods and sales order the server returns.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.OrderProductAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.models.JsonAddress;
import cn.zenlatra.models.JsonPayment;
import cn.zenlatra.models.PaymentMethods;
import cn.zenlatra.models.SalesOrder;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.ListViewNoScroll;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.OptionsPickerPopup;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.db.sqlite.Selector;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class OrderSubmitActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout addressLayout;
	private LinearLayout addressContentLayout;
	private TextView addressNameView;
	private TextView addressPhoneView;
	private TextView addressDescView;
	private TextView addressEmptyView;
	
	private TextView bookTimeView;
	private LinearLayout bookTimeLayout;
	private LinearLayout couponLayout;
	private TextView couponView;
	private LinearLayout payTypeLayout;
	private TextView payTypeView;
	private TextView serviceNameView;
	private ListViewNoScroll orderDetailListView;
	private TextView couponDescView;
	private TextView distributionView;
	private TextView totalPriceView;
	private TextView submitButton;
	
	private OptionsPickerPopup bookTimePicker;
	
	/**
	 * Delivery address whose address_no goes with the order; null shows the empty placeholder and
	 * makes submitOrder stop at a toast.
	 */
	private Address address;
	/**
	 * Chosen slot as the full date string, a space and HH:mm, written by the picker listener;
	 * empty until a slot is picked.
	 */
	private String bookTime = "";
	/**
	 * Sum of original_price times quantity over the cart, built with += in loadOrderProducts, so a
	 * second call would add the cart to it again.
	 */
	private double totalPrice = 0;
	/**
	 * Taken from each cart entry in turn, so the store of the last entry iterated is the one sent
	 * with the order.
	 */
	private int storeId;
	private ArrayList<StoreProduct> productList;
	/**
	 * Position tapped in the pay-type dialog, 0 for online payment and 1 for cash; it stays 0 if
	 * the dialog is never used.
	 */
	private int payTypeIndex = 0;
	private Coupon coupon;
	/**
	 * Full yyyy-MM-dd strings behind the picker's first column; the select listener reads them
	 * back by the chosen index.
	 */
	private ArrayList<String> dateList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersubmit);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		
		title.setText(R.string.submit_order);
		
		// initViews must run first because initData writes into the views it looks up.
		initViews();
		initData();
	}
	
	private void initViews()
	{
		addressLayout = (RelativeLayout) findViewById(R.id.layout_address);
		addressContentLayout = (LinearLayout) findViewById(R.id.layout_address_content);
		addressNameView = (TextView) findViewById(R.id.tv_address_name);
		addressPhoneView = (TextView) findViewById(R.id.tv_address_phone);
		addressDescView = (TextView) findViewById(R.id.tv_address_desc);
		addressEmptyView = (TextView) findViewById(R.id.tv_address_empty);
		bookTimeView = (TextView) findViewById(R.id.tv_booktime);
		bookTimeLayout = (LinearLayout) findViewById(R.id.layout_booktime);
		couponLayout = (LinearLayout) findViewById(R.id.layout_coupon);
		couponView = (TextView) findViewById(R.id.tv_coupon);
		payTypeLayout = (LinearLayout) findViewById(R.id.layout_paytype);
		payTypeView = (TextView) findViewById(R.id.tv_paytype);
		serviceNameView = (TextView) findViewById(R.id.tv_service_name);
		findViewById(R.id.tv_service_fee).setVisibility(View.GONE);
		orderDetailListView = (ListViewNoScroll) findViewById(R.id.listview_orderdetail);
		couponDescView = (TextView) findViewById(R.id.tv_order_coupondesc);
		distributionView = (TextView) findViewById(R.id.tv_order_distribution);
		totalPriceView = (TextView) findViewById(R.id.tv_total_price);
		submitButton = (TextView) findViewById(R.id.btn_submit_order);
	}

	private void initData()
	{
		serviceNameView.setText("清单");
		// Runs before the adapter is set, so productList, totalPrice and storeId are already
		// filled from the cart.
		loadOrderProducts();
		OrderProductAdapter mOrderDetailListAdapter = new OrderProductAdapter(this);
		orderDetailListView.setAdapter(mOrderDetailListAdapter);
		
		try
		{
			// The locally stored default address is shown at once; only when there is none is the
			// server asked, and its reply arrives later and calls refreshAddress again.
			address = (Address) BaseApplication.getDbManager().findFirst(Selector.from(Address.class).where("is_default", "=", 1));
			if(address == null)
				requestDefaultAddress();
			// Called even when address is still null, so the empty placeholder shows until the
			// server reply replaces it.
			refreshAddress();
		} catch (com.lidroid.xutils.exception.DbException e)
		{
			e.printStackTrace();
		}
		
		bookTimeView.setText("请设置预约上门时间");
		
		addressLayout.setOnClickListener(this);
		bookTimeLayout.setOnClickListener(this);
		payTypeLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	private void refreshAddress()
	{
		if(address != null)
		{
			addressEmptyView.setVisibility(View.GONE);
			addressContentLayout.setVisibility(View.VISIBLE);
			
			String addressName = address.getAddress_name();
			// Names over 10 characters are cut to their first 10 plus "...", e.g. a 14-character
			// name shows 10 characters and the ellipsis; shorter names show whole.
			addressNameView.setText(addressName.length() > 10 ? addressName.substring(0, 10) + "..." : addressName);
			addressPhoneView.setText(address.getAddress_mobile());
			addressDescView.setText(address.getAddress_content());
		}
		else
		{
			addressEmptyView.setVisibility(View.VISIBLE);
			addressContentLayout.setVisibility(View.GONE);
		}
	}
	
	private void loadOrderProducts()
	{
		productList = new ArrayList<StoreProduct>();
		Map<StoreProduct, Integer> storeProductMap = AppConfig.getSectionStoreProductMap();
		// An empty map leaves productList empty and totalPrice at 0.
		if(!storeProductMap.isEmpty())
		{
			Iterator<Map.Entry<StoreProduct, Integer>> iter = storeProductMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry<StoreProduct, Integer> entry = iter.next();
				StoreProduct key = entry.getKey();
				Integer value = entry.getValue();
				// Line total is original_price times the quantity held as the map value, e.g.
				// 12.50 with quantity 3 adds 37.50.
				totalPrice += PriceUtils.multiply(key.getOriginal_price(), new BigDecimal(value));
				storeId = key.getStore_id();
				// The quantity is copied onto the product itself so it travels with productList
				// into payOrder.
				key.setQuantity(value);
				productList.add(key);
			}
		}
		
		// The formatted total is put into an HTML string resource and rendered through
		// Html.fromHtml.
		totalPriceView.setText(Html.fromHtml(getString(R.string.store_product_totalprice, PriceUtils.format(totalPrice))));
	}
	
	private void requestDefaultAddress()
	{
		// Asynchronous: onSuccess runs after initData or onActivityResult has already returned.
		ApiClient.getInstance().getDefaultAddress(new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg)
			{
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo)
			{
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result))
				{
					JsonAddress jsonAddress = JSON.parseObject(responseinfo.result, JsonAddress.class);
					// This local variable shadows the field, which is why the field is set through
					// OrderSubmitActivity.this further down.
					Address address = jsonAddress.getData();
					if(address != null)
					{
						try
						{
							// Every locally flagged default is cleared first, so the server's
							// choice is the only default left stored locally.
							List<Address> mDBAddressList = BaseApplication.getDbManager().findAll(Selector.from(Address.class).where("is_default", "=", 1));
							if(mDBAddressList != null)
							{
								for (Address mDBAddress : mDBAddressList)
								{
									mDBAddress.setIs_default(0);
									BaseApplication.getDbManager().saveOrUpdate(mDBAddress);
								}
							}
							
							// The local row with the same address_no takes the server's name,
							// mobile, content and default flag; with no such row nothing new is
							// saved and the address is only displayed.
							Address mDBAddress = (Address) BaseApplication.getDbManager().findFirst(Selector.from(Address.class).where("address_no", "=", address.getAddress_no()));
							if(mDBAddress != null)
							{
								mDBAddress.setAddress_name(address.getAddress_name());
								mDBAddress.setAddress_mobile(address.getAddress_mobile());
								mDBAddress.setAddress_content(address.getAddress_content());
								mDBAddress.setIs_default(address.getIs_default());
								BaseApplication.getDbManager().saveOrUpdate(mDBAddress);
							}
						} catch (com.lidroid.xutils.exception.DbException e)
						{
							e.printStackTrace();
						}
						
						// Reached even when the database steps threw, because that exception is
						// caught above.
						OrderSubmitActivity.this.address = address;
						refreshAddress();
					}
				}
			}

		});
	}
	
	/**
	 * Builds a picker of day, hour and minute in 10-minute steps from the current time in GMT+8
	 * and shows it at the bottom of the given view; bookTimePicker is kept so back can dismiss it.
	 */
	private void showBookTimePicker(View view)
	{
		bookTimePicker = new OptionsPickerPopup(this);
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		com.lidroid.xutils.util.LogUtils.i("minute : " + minute);
		// index of the next 10-minute slot in the hour
		double cell = (minute + 9) / 10.0;
		// Math.round adds a half, so the first slot is the largest multiple of 10 not above minute
		// + 14, always 5 to 14 minutes ahead: minute 7 gives 2 (:20), 45 gives 5 (:50), 46 gives
		// 6.
		int round = (int) Math.round(cell);
		com.lidroid.xutils.util.LogUtils.i("round : " + round);
		int flag = 0;
		ArrayList<String> dateItems = new ArrayList<String>();
		// 6 or 7 means the slot falls in the next hour: 6 becomes index 0 (:00) and 7 becomes 1
		// (:10), e.g. 13:56 gives 14:10.
		if(round >= 6)
		{
			hour++;
			// Passing midnight sets hour to 0 and passes flag 1 instead of 0 to
			// DateUtils.getWeekDateStrings.
			if(hour >= 24)
			{
				hour = 0;
				flag = 1;
				dateList = DateUtils.getWeekDateStrings("yyyy-MM-dd", false, flag);
			}
			else
			{
				dateList = DateUtils.getWeekDateStrings("yyyy-MM-dd", false, flag);
			}
			
			if(round == 6)
			{
				round = 0;
			}
			else
			{
				round = 1;
			}
		}
		else
		{
			dateList = DateUtils.getWeekDateStrings("yyyy-MM-dd", false, flag);
		}
		
		// Without any dates the method returns and no picker is shown.
		if(dateList == null || dateList.size() < 1)
			return;
		else
		{
			for(int i = 0; i < dateList.size(); i ++)
				dateItems.add(dateList.get(i).substring(5));
		}
		
		ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
		
        ArrayList<String> options2Items_01 = new ArrayList<String>();
        ArrayList<String> options2Items_02;
        // The first day offers hours from the (possibly advanced) current hour to 23, and the six
        // following days offer 0 to 23, giving seven hour lists.
        for (int i = hour; i < 24; i++)
        {
            options2Items_01.add(i + "");
        }
        options2Items.add(options2Items_01);
        for (int i = 1; i < 7; i++)
        {
        	options2Items_02 = new ArrayList<String>();
            for (int j = 0; j < 24; j++)
            {
                options2Items_02.add(j + "");
            }
            options2Items.add(options2Items_02);
        }
        
        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
        ArrayList<String> options3Items_01_01 = new ArrayList<String>();
        // Only the first hour of the first day starts at the computed slot; labels are the index
        // with "0" appended, so 0 shows "00" and 5 shows "50".
        for (int a = round; a < 6; a++)
        {
        	options3Items_01_01.add(a + "0");
        }
        options3Items_01.add(options3Items_01_01);
        for (int i = 1; i < 24; i++)
        {
            ArrayList<String> options3Items_01_02 = new ArrayList<String>();
            for (int j = 0; j < 6; j++)
            {
            	options3Items_01_02.add(j + "0");
            }
            options3Items_01.add(options3Items_01_02);
        }
        options3Items.add(options3Items_01);
        
        // Every day after the first gets this same list of 24 per-hour minute lists, so
        // options3Items.get(options1) for those days offers 00 to 50 in every hour.
        ArrayList<ArrayList<String>> options3Items_02 = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < 24; i++)
        {
        	ArrayList<String> options3Items_02_01 = new ArrayList<String>();
            for (int j = 0; j < 6; j++)
            {
            	options3Items_02_01.add(j + "0");
            }
            options3Items_02.add(options3Items_02_01);
            options3Items.add(options3Items_02);
        }
		
		bookTimePicker.setOptions(dateItems, options2Items, options3Items, true);
		bookTimePicker.setLabels("", "时", "分");
		// Starts on the first offered slot, the earliest one allowed.
		bookTimePicker.setCurrentItem(0, 0, 0);
		bookTimePicker.setOnOptionsSelectListener(new OptionsPickerPopup.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int option2, int options3)
			{
				String day = dateList.get(options1);
				String hour = options2Items.get(options1).get(option2);
				String minute = options3Items.get(options1).get(option2).get(options3);
				// Single-digit hours get a leading zero and minutes are already two characters,
				// e.g. hour "9" and minute "30" give the date followed by "09:30".
				bookTime = day + " " + (hour.length() == 1 ? ("0" + hour) : hour) + ":" + minute;

                bookTimeView.setText(bookTime);
			}
		});
		bookTimePicker.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 100 comes back from AddressManageActivity in selection mode with the chosen address
		// under Key_Address; 101 comes back from AddressCreateActivity and fetches the default
		// address from the server again instead.
		if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100)
		{
			if(data != null)
			{
				address = (Address) data.getSerializableExtra("Key_Address");
				refreshAddress();
			}
		}
		else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_101)
		{
			requestDefaultAddress();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed here, so an open picker closes before the activity does.
		boolean isConsumed = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismissOrFinish();
			isConsumed = true;
		}
		else
			isConsumed = super.onKeyDown(keyCode, event);
		
		return isConsumed;
	}
	
	private void dismissOrFinish()
	{
		if(bookTimePicker != null && bookTimePicker.isShowing())
			bookTimePicker.dismiss();
		else
			finish();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.layout_address :
				// With no address the create screen opens; otherwise the manage screen opens in
				// selection mode with the current address passed in.
				if(address == null)
				{
					startActivityForResult(new Intent(OrderSubmitActivity.this, AddressCreateActivity.class), Constant.Activity_ResultCode_101);
				}
				else
				{
					Intent intent = new Intent(OrderSubmitActivity.this, AddressManageActivity.class);
					intent.putExtra("Key_Address_IsSelection", true);
					intent.putExtra("Key_Address", address);
					startActivityForResult(intent, Constant.Activity_ResultCode_100);
				}
				break;
				
			case R.id.layout_booktime :
				showBookTimePicker(v);
				break;
				
			case R.id.layout_paytype :
				String[] title = {"线上支付", "现金付款"};
				DialogHelper.showItemListDialog(OrderSubmitActivity.this, "选择支付方式", title, new DialogHelper.ItemClickListener()
				{
					
					@Override
					public void onItemClick(String item, int position)
					{
						payTypeView.setText(item);
						payTypeIndex = position;
					}

					@Override
					public void onConfirm()
					{}

				});
				break;
				
			case R.id.leftButton :
				dismissOrFinish();
				break;
				
			case R.id.btn_submit_order :
				submitOrder();
				break;

			default:
				break;
		}
	}

	private void submitOrder()
	{
		// An address is required because its address_no goes into the request; without one only a
		// toast is shown.
		if(address == null)
		{
			ToastUtils.showToast(this, "请设置联系地址", Toast.LENGTH_SHORT);
			return;
		}
		// The total goes to the server as a BigDecimal built from the sum. The three following
		// amounts are always 0.
		ApiClient.getInstance().payOrder(storeId, address.getAddress_no(), BaseApplication.getUserNo(), BigDecimal.valueOf(totalPrice),
				new BigDecimal(0), new BigDecimal(0), new BigDecimal(0),
				payTypeIndex, productList, new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
						LoadingDialog.dismissLoading();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo)
					{
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result))
						{
							JsonPayment jsonPayment = JSON.parseObject(responseinfo.result, JsonPayment.class);
							// Status "0" means the order was created; another status shows the
							// server's message, and a null parse result shows the generic failure
							// string.
							if(jsonPayment != null && jsonPayment.getStatus().equals("0"))
							{
								ArrayList<PaymentMethods> paymentMethods = jsonPayment.getPayment_methods();
								SalesOrder salesOrder = jsonPayment.getSales_order();
								Intent intent = new Intent(OrderSubmitActivity.this, PayOrderActivity.class);
								intent.putParcelableArrayListExtra("Key_PaymentMethods", paymentMethods);
								intent.putExtra("Key_SalesOrder", salesOrder);
								// This screen is not finished, so it stays beneath
								// PayOrderActivity.
								startActivity(intent);
							}
							else if(jsonPayment != null)
								ToastUtils.showToast(OrderSubmitActivity.this, jsonPayment.getMessage(), Toast.LENGTH_SHORT);
							else
								ToastUtils.showToast(OrderSubmitActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}

				});
	}

}
