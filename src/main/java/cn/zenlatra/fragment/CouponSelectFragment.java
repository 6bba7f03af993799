/*
 * Lets the user pick at most one coupon for the order number given in the arguments, from a paged
 * list loaded through ApiClient's pay-coupon call. The host activity must implement
 * OnCouponSelectedListener; it hears the preselected coupon once at start-up and then every
 * change, with null when the choice is cleared. Paging works as in the coupon list: pull-down
 * reloads page 1 and re-enables pull-up, pull-up requests the next page, a failed later page moves
 * currentPage back, and reaching the last page turns off pull-up through uiHandler. The loading
 * dialog appears only for requests made while currentPage is 1.
 */
package cn.zenlatra.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class CouponSelectFragment extends Fragment {

	private Activity activity;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private CouponAdapter adapter;
	private EmptyViewHelper emptyViewHelper;

	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();

	/**
	 * The host activity cast in onAttach; every selection change is reported to it.
	 */
	private OnCouponSelectedListener listener;
	private int orderNo;
	/**
	 * The coupon passed under "Key_Coupon"; null when the key is absent.
	 */
	private Coupon selectedCoupon;

	private int currentPage = 1;
	private int pageSize = 10;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// An activity that does not implement OnCouponSelectedListener fails at attach time with a
		// ClassCastException, not later at the first selection.
		try{
			listener = (OnCouponSelectedListener)activity;
		}catch(ClassCastException ex){
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_coupon, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.listview_coupon);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must be non-null; the order number goes with every page request.
		orderNo = getArguments().getInt("Key_OrderNo");
		selectedCoupon = (Coupon)getArguments().get("Key_Coupon");
		listView = pullToRefreshList.getRefreshableView();

		adapter = new CouponAdapter(activity, coupons);
		// The adapter is given coupon type 0 and the preselected coupon before any items are
		// loaded.
		adapter.setCouponType(0);
		adapter.setSelectedCoupon(selectedCoupon);
		listView.setAdapter(adapter);
		emptyViewHelper = new EmptyViewHelper(listView, "暂无数据，下拉可刷新加载");
		
		// Reports the initial choice, possibly null, before any item is loaded, so the host starts
		// in step with the adapter.
		listener.onCouponSelected(selectedCoupon);
		
		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
				pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadCoupons(currentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
				currentPage = currentPage + 1;
				loadCoupons(currentPage);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The click position is taken as one past the adapter index, as the
				// pull-to-refresh list puts its own header row first; position 1 maps to item 0.
				Coupon itemCoupon = (Coupon)adapter.getItem(position - 1);
				// Tapping the coupon already selected, matched by instance number, clears the
				// choice: the listener gets null and the selected position becomes -1. Any other
				// tap selects the tapped coupon in place of the earlier one.
				if(adapter.getSelectedCoupon() != null && itemCoupon.getInstance_no() == adapter.getSelectedCoupon().getInstance_no()){
					listener.onCouponSelected(null);
					adapter.setSelectedCoupon(null);
					adapter.setSelectedPosition(-1);
				}else{
					adapter.setSelectedCoupon(itemCoupon);
					listener.onCouponSelected((Coupon)adapter.getItem(position - 1));
					adapter.setSelectedPosition(position - 1);
				}
				// Redraws the rows so the selection marker moves.
				adapter.notifyDataSetChanged();
			}
		});
		loadCoupons(currentPage);
	}

	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pullToRefreshList.onRefreshComplete();
				break;
			// Past page 1 a toast says loading is complete; in every case pull-up is then off
			// until a pull-down sets BOTH again.
			case 1:
				if (currentPage > 1) {
					ToastUtils.showToast(activity,
							R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				pullToRefreshList.onRefreshComplete();
				pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			}
		}
	};

	private void loadCoupons(final int pageIndex) {
		ApiClient.getInstance().getPayCouponList(pageIndex, pageSize, orderNo,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// Pull-up raises currentPage before calling loadCoupons, so this check
						// skips the dialog for later pages and shows it for the first load and for
						// pull-downs.
						if (currentPage == 1) {
							LoadingDialog.showWithMessageId(activity,
									R.string.message_loading);
						}
					}

					// Every path that leaves the list unchanged calls this; a failed page 2 leaves
					// currentPage at 1, so the next pull-up asks for page 2 again.
					public void onRequestFinished() {
						if (pageIndex > 1) {
							currentPage = pageIndex - 1;
						}
						uiHandler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException ex, String msg) {
						com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + ex.getExceptionCode() + "; msg : "
								+ msg);
						emptyViewHelper.setEmptyText(msg);
						LoadingDialog.dismissLoading();
						onRequestFinished();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
						com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
						LoadingDialog.dismissLoading();
						if (responseinfo != null
								&& !TextUtils.isEmpty(responseinfo.result)) {
							JsonCouponList jsonCoupon = JSON.parseObject(
									responseinfo.result, JsonCouponList.class);
							if (jsonCoupon != null
									&& jsonCoupon.getStatus().equals("0")) {
								ArrayList<Coupon> data = (ArrayList<Coupon>) jsonCoupon.getData();
								// The server's page number is used as is; this success path sends
								// its own uiHandler message and skips the move back.
								currentPage = jsonCoupon.getCurrentPage();
								int totalPage = jsonCoupon.getTotalPage();

								// Page 1 replaces the items and later pages are appended.
								if (pageIndex == 1) {
									adapter.setItems(data);
								} else {
									adapter.addItems(data);
								}

								// For example, page 2 of 2 sends 1 and stops further pull-up,
								// while page 1 of 2 sends 0.
								if (currentPage >= totalPage) {
									uiHandler.sendEmptyMessage(1);
								} else {
									uiHandler.sendEmptyMessage(0);
								}
							} else if (jsonCoupon != null) {
								ToastUtils.showToast(activity,
										jsonCoupon.getMessage(), Toast.LENGTH_SHORT);
								onRequestFinished();
							} else {
								ToastUtils.showToast(activity,
										R.string.message_submitting_fail, Toast.LENGTH_SHORT);
								onRequestFinished();
							}
						} else {
							onRequestFinished();
						}
					}
				});
	}

	/**
	 * The host activity implements this; coupon is null when the user clears the selection.
	 */
	public interface OnCouponSelectedListener{
		void onCouponSelected(Coupon coupon);
	}
}
