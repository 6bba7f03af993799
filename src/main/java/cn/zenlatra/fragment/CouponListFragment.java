/*
 * Shows a paged list of the user's coupons for the couponType given in the arguments, loaded
 * through ApiClient and drawn by a CouponAdapter over the coupons list. onViewCreated must run
 * before onActivityCreated, which wires the pull-to-refresh listener, starts the first load and
 * registers a receiver on the host activity that onDestroy unregisters. Pull-down and the
 * broadcast both go back to page 1 and re-enable both pull directions, while pull-up asks for
 * currentPage + 1. Each good response replaces or extends the list, reports two coupon counts to
 * an optional handler, and tells uiHandler whether the last page has been reached.
 */
package cn.zenlatra.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenlatra.adapter.CouponAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Coupon;
import cn.zenlatra.models.JsonCouponList;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class CouponListFragment extends Fragment {

	private PullToRefreshListView refreshableListView;
	private ListView listView;
	private CouponAdapter adapter;
	
	private Activity activity;
	private EmptyViewHelper emptyViewHelper;

	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	/**
	 * Optional; when set, each successful load sends it one message with arg1 as the response's
	 * usable-coupon count and arg2 as its history count.
	 */
	private Handler callbackHandler;
	private int couponType;
	
	/**
	 * One-based page index: set before a request, taken from the server's reply on success, and
	 * moved back when a later page fails.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	
	public void setCallbackHandler(Handler mCallbackHandler){
		callbackHandler = mCallbackHandler;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_coupon, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshableListView = (PullToRefreshListView) view.findViewById(R.id.listview_coupon);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must be non-null here; a missing "couponType" key reads as 0.
		couponType = getArguments().getInt("couponType");
		
		listView = refreshableListView.getRefreshableView();
		adapter = new CouponAdapter(activity, coupons);
		listView.setAdapter(adapter);
		emptyViewHelper = new EmptyViewHelper(listView, "暂无优惠券，下拉刷新看看");
		
		refreshableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
				// Pull-down puts the mode back to BOTH, because reaching the last page switches it
				// to PULL_FROM_START, which turns off pull-up.
				refreshableListView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadCoupons(currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
				// currentPage is advanced before the request; if the request fails,
				// onRequestFinished moves it back.
				currentPage = currentPage + 1;
				loadCoupons(currentPage);
			}
		});
		loadCoupons(currentPage);
		
		//优惠券消息通知
		IntentFilter couponIntentFilter = new IntentFilter("cn.zenlatra.community.COUPON_ACTION");
		// The receiver lives on the host activity, so it keeps reloading this list until onDestroy
		// unregisters it.
		getActivity().registerReceiver(couponReceiver, couponIntentFilter);
		
	}
	
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 only ends the refresh animation; message 1 means the last page has been
			// loaded.
			switch (msg.what) {
			case 0:
				refreshableListView.onRefreshComplete();
				break;
			case 1:
				// The "loading complete" toast only appears past the first page, so a one-page
				// list finishes without it; PULL_FROM_START then keeps pull-up off until a
				// pull-down or broadcast sets BOTH.
				if (currentPage > 1) {
					ToastUtils.showToast(activity,
							R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				refreshableListView.onRefreshComplete();
				refreshableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}
	};
	
	private void loadCoupons(final int pageIndex){
		ApiClient.getInstance().getUserCouponList(pageIndex, pageSize, couponType, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown for every request, pull-to-refresh included, and dismissed
				// first thing in both onSuccess and onFailure.
				LoadingDialog.showWithMessageId(activity, R.string.message_loading);
			};

			// Not a library override; every path that leaves the list unchanged calls it. If page
			// 3 fails, currentPage goes from 3 back to 2, so the next pull-up asks for page 3
			// again; page 1 is never moved back.
			public void onRequestFinished() {
				if (pageIndex > 1) {
					currentPage = pageIndex - 1;
				}
				uiHandler.sendEmptyMessage(0);
			};

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException ex, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + ex.getExceptionCode() + "; msg : " + msg);
				// The failure message is handed to emptyViewHelper as its empty text.
				emptyViewHelper.setEmptyText(msg);
				LoadingDialog.dismissLoading();
				onRequestFinished();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				// An empty body is handled like a failure: no items change and the page is moved
				// back.
				if(responseinfo != null && !TextUtils.isEmpty(responseinfo.result)){
					JsonCouponList jsonCoupon = JSON.parseObject(responseinfo.result, JsonCouponList.class);
					if(jsonCoupon != null && jsonCoupon.getStatus().equals("0")){
						ArrayList<Coupon> data = (ArrayList<Coupon>)jsonCoupon.getData();
						// The page number comes from the server, not from pageIndex, and this
						// success path skips onRequestFinished, so nothing is moved back.
						currentPage = jsonCoupon.getCurrentPage();
						int totalPage = jsonCoupon.getTotalPage();
						
						int canUseCouponNum = jsonCoupon.getCanUseCouponNum();
						int historyCouponNum = jsonCoupon.getHistoryCouponNum();
						if(callbackHandler != null){
							Message msg = callbackHandler.obtainMessage();
							msg.arg1 = canUseCouponNum;
							msg.arg2 = historyCouponNum;
							callbackHandler.sendMessage(msg);
						}
						
						// Page 1 replaces the adapter's items, so a refresh drops pages loaded
						// earlier; later pages are appended.
						if(pageIndex == 1){
							adapter.setItems(data);
						}else{
							adapter.addItems(data);
						}
						
						// For example, page 3 of 3 sends 1 and turns off pull-up, page 2 of 3
						// sends 0 and keeps it; an empty result with totalPage 0 on page 1 also
						// sends 1.
						if(currentPage >= totalPage){
							uiHandler.sendEmptyMessage(1);
						}else{
							uiHandler.sendEmptyMessage(0);
						}
					}else if(jsonCoupon != null){
						// A reply with a status other than "0" shows the server's message and
						// moves the page back.
						ToastUtils.showToast(activity, jsonCoupon.getMessage(), Toast.LENGTH_SHORT);
						onRequestFinished();
					}else{
						ToastUtils.showToast(activity, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						onRequestFinished();
					}
				}else{
					onRequestFinished();
				}
			}
		});
	}
	
	BroadcastReceiver couponReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			com.lidroid.xutils.util.LogUtils.i("优惠券消息通知来了");
			// A coupon broadcast reloads from page 1 exactly as a pull-down does.
			refreshableListView.setMode(PullToRefreshBase.Mode.BOTH);
			currentPage = 1;
			loadCoupons(currentPage);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(couponReceiver);
	}
}
