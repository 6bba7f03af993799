/*
 * Binds address rows: it shortens long recipient names and prefixes the default address with a
 * coloured tag. In selection mode, the row whose address_no matches selectedAddress gets a visible
 * marker, and its position is written back into selectedPosition. Tapping a row in that mode
 * returns the row's Address to the host Activity with RESULT_OK and finishes it. The edit icon
 * opens AddressCreateActivity for a result. Two private methods ask ApiClient to set a default
 * address or delete one; on a "0" status they update the local xUtils database and the adapter's
 * list.
 */
package cn.zenlatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.activity.AddressCreateActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class AddressAdapter2 extends BaseListAdapter<Address> {

	/**
	 * -1 means no row is known to be selected. setItems resets it, and getView sets it when it
	 * draws the row matching selectedAddress, so its value depends on which rows have been bound
	 * so far.
	 */
	private int selectedPosition = -1;
	
	// 是否选择模式
	private boolean selectionMode = false;
	
	// 要选择的项目数据
	private Address selectedAddress = null;
	
	public AddressAdapter2(Context context, List<Address> items) {
		super(context, items);
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectionPosition) {
		this.selectedPosition = selectionPosition;
	}
	
	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(boolean isSelection) {
		this.selectionMode = isSelection;
	}

	public Address getSelectedAddress() {
		return selectedAddress;
	}

	public void setSelectedAddress(Address selectionData) {
		this.selectedAddress = selectionData;
	}

	@Override
	public void setItems(List<Address> items) {
		// The reset comes before super.setItems because the redraw that super triggers may set it
		// again for a matching row in the new list; an index from the old list must not survive.
		setSelectedPosition(-1);
		super.setItems(items);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		if(view == null){
			view = inflater.inflate(R.layout.adapter_addressmanage_item, parent, false);
		}
		
		final LinearLayout itemLayout = ViewFinder.find(view, R.id.layout_manage);
		final ImageView select = ViewFinder.find(view, R.id.iv_manage_select);
		final ImageView edit = ViewFinder.find(view, R.id.iv_manage_edit);
		final TextView name = ViewFinder.find(view, R.id.tv_manage_name);
		final TextView phone = ViewFinder.find(view, R.id.tv_manage_phone);
		final TextView desc = ViewFinder.find(view, R.id.tv_manage_local);
		
		final Address address = getItems().get(position);
		String address_name = address.getAddress_name();
		// Names longer than five characters keep their first five plus "...". For example, a
		// 12-character name becomes 8 characters; a name of exactly 5 is shown unchanged.
		if (address_name.length()>5) {
			address_name = address_name.substring(0, 5) + "...";
		}
		name.setText(address_name);
		phone.setText(address.getAddress_mobile());
		String address_content = address.getAddress_content();
		
		if (address.getIs_default() == 1) {
			// The tag "[默认]" is exactly four characters, which is why the colour span below runs
			// from 0 to 4 and covers only the tag.
			SpannableStringBuilder style = new SpannableStringBuilder("[默认]" + address_content);
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,
					R.color.dark_orange)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			desc.setText(style);
		} else {
			// Setting plain text here also replaces any coloured span left on a recycled row view.
			desc.setText(address_content);
		}
		
		// The listener is set again on every bind, so a recycled view always edits the address of
		// the row it now shows.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddressCreateActivity.class);
				// The host context is cast to Activity, so this adapter works only inside an
				// Activity. The receiving onActivityResult must check for request code
				// Constant.Activity_ResultCode_101.
				intent.putExtra("Key_Address", address);
				((Activity)context).startActivityForResult(intent, Constant.Activity_ResultCode_101);
			}
		});
		
		if (isSelectionMode()) {
			// Rows are matched to the selected address by address_no rather than by the Address
			// object itself.
			if (selectedAddress != null && address.getAddress_no() == selectedAddress.getAddress_no()) {
				selectedPosition = position;
				select.setVisibility(View.VISIBLE);
			} else {
				select.setVisibility(View.GONE);
			}
			// The selector background gives press feedback in selection mode; outside that mode
			// the row is plain white.
			itemLayout.setBackgroundResource(R.drawable.bg_click_selector);
			itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The item is read from the current list when the click happens, using the
					// position captured at bind time.
					intent.putExtra("Key_Address", getItems().get(position));
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
				}
			});
		} else {
			itemLayout.setBackgroundColor(Color.WHITE);
		}
		
		return view;
	}
	
	/**
	 * Flow: the server call runs first, with a loading dialog. If the reply status is "0", the
	 * local table's default flags are rewritten and the list is reloaded from the database.
	 */
	private void setDefaultAddress(final Address address) {
		ApiClient.getInstance().setDefaultAddress(address.getAddress_no(), 
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is dismissed in both onFailure and onSuccess, so
						// it closes whichever way the request ends.
						LoadingDialog.showWithMessageId(context, R.string.message_submitting);
					}
			
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + e.getExceptionCode() + "; msg : " + msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
					}
			
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						// An empty response body only dismisses the dialog; no toast is shown and
						// nothing changes.
						if(responseInfo != null && !TextUtils.isEmpty(responseInfo.result)){
							JsonStatus jsonStatus = JSON.parseObject(responseInfo.result, JsonStatus.class);
							if(jsonStatus != null && jsonStatus.getStatus().equals("0")){
								ToastUtils.showToast(context, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
								
								// 更新缓存中的默认地址
								try {
									// The flag is first cleared on every cached row currently
									// marked default, then set on this address. This way the cache
									// does not keep the old default next to the new one.
									List<Address> mDBAddressList =
											BaseApplication.getDbManager().findAll(com.lidroid.xutils.db.sqlite.Selector.from(Address.class)
									                .where("is_default", "=",1));
									for (Address address: mDBAddressList) {
										address.setIs_default(0);
									}
									BaseApplication.getDbManager().saveOrUpdateAll(mDBAddressList);
									
									// This refers to the method parameter, because the loop
									// variable above is out of scope here.
									address.setIs_default(1);
									BaseApplication.getDbManager().saveOrUpdate(address);
									
									// The rows are reloaded ordered by is_default descending, so
									// the default address comes first.
									mDBAddressList = BaseApplication.getDbManager().findAll(com.lidroid.xutils.db.sqlite.Selector.from(Address.class)
							                .orderBy("is_default", true));
									// setItems resets selectedPosition and notifies the view,
									// redrawing from the database copy.
									setItems(mDBAddressList);
									
								} catch (com.lidroid.xutils.exception.DbException e) {
									// A database error is only printed; the server change stands,
									// but the list is not reloaded.
									e.printStackTrace();
								}
								
							}else{
								if (jsonStatus!=null) {
									ToastUtils.showToast(context, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
								}else{
									ToastUtils.showToast(context, R.string.message_loading_fail, Toast.LENGTH_SHORT);
								}
							}
						}
					}
				});
	}

	/**
	 * Deletes on the server first. Only after a "0" status does it delete the row from the local
	 * database and remove it from the list.
	 */
	private void deleteAddress(final Address address) {
		ApiClient.getInstance().deleteAddress(address.getAddress_no(), 
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showWithMessageId(context, R.string.message_submitting);
					}
			
					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + e.getExceptionCode() + "; msg : " + msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
					}
			
					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						if(responseInfo != null && !TextUtils.isEmpty(responseInfo.result)){
							JsonStatus jsonStatus = JSON.parseObject(responseInfo.result, JsonStatus.class);
							if(jsonStatus != null && jsonStatus.getStatus().equals("0")){
								ToastUtils.showToast(context, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
								
								// 从缓存中删除该项
								try {
									BaseApplication.getDbManager().delete(address);
								} catch (com.lidroid.xutils.exception.DbException e) {
									e.printStackTrace();
								}
								
								// The given object is removed from the in-memory list even if the
								// database delete above failed, since that catch only prints.
								getItems().remove(address);
								notifyDataSetChanged();
							}else{
								if (jsonStatus!=null) {
									ToastUtils.showToast(context, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
								}else{
									ToastUtils.showToast(context, R.string.message_loading_fail, Toast.LENGTH_SHORT);
								}
							}
						}
					}
				});
	}
	
}
