/*
 * Shows a pull-to-refresh list of warnings loaded page by page through ApiClient, where
 * requestMode picks either the full list or the user's own list. onActivityCreated sets up the
 * adapter, item clicks and refresh listeners, then loads page 1. The callback in loadPage fills or
 * extends the adapter and posts message 0 or 1 to handler, which ends the refresh and, after the
 * last page, allows only pull-down. currentPage is shared state: pull-up raises it before the
 * request, a failure lowers it back, and a success takes the server's value.
 */
package cn.zenlatra.fragment;

import android.app.Activity;
import android.content.Intent;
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

import cn.zenlatra.adapter.WarningUserAdapter;
import cn.zenlatra.activity.WarningInfoActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonWarningList;
import cn.zenlatra.models.Warning;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 功能：报障列表页面
 * 
 * @see {@link #requestMode} 0:获取报障列表 1:获取用户的报障列表
 */
public class WarningListFragment extends Fragment {
	/**
	 * Assigned in onViewCreated; the support library calls onActivityCreated after that, so the
	 * listeners and the loadPage call set up there can use it.
	 */
	private PullToRefreshListView listView;
	private EmptyViewHelper emptyHint;
	private WarningUserAdapter adapter;

	/**
	 * Read from the arguments in onActivityCreated; loadPage sends 0 to the full list and any
	 * other value to the user's list.
	 */
	private int requestMode = 0;// 0:获取报障列表 1:获取用户的报障列表
	/**
	 * One-based number of the last page shown; the refresh listeners, the request callback and the
	 * handler all read or write it.
	 */
	private int currentPage = 1;
	private int pageSize = 30;

	/**
	 * 实例化Fragment对象
	 * 
	 * @param requestMode
	 * @return Fragment
	 */
	public static WarningListFragment newInstance(int requestMode) {
		WarningListFragment fragment = new WarningListFragment();
		// requestMode goes in the arguments, which the system keeps when it recreates the
		// fragment. A fragment built any other way keeps the default 0.
		Bundle args = new Bundle();
		// The key must match the one read back in onActivityCreated.
		args.putInt("requestMode", requestMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_warninglist, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.listview_warninglist);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		com.lidroid.xutils.util.LogUtils.d("onActivityCreated");
		if (getArguments() != null) {
			// getInt yields 0 when the key is absent, so a missing value selects the full list.
			requestMode = getArguments().getInt("requestMode");
		}

		// 获取列表视图并设置适配器
		ListView mListView = listView.getRefreshableView();
		// The adapter starts with no items; the loadPage call at the end of this method fills it.
		adapter = new WarningUserAdapter(getActivity(), null);
		mListView.setAdapter(adapter);

		// 列表视图空信息提示帮助类
		emptyHint = new EmptyViewHelper(mListView, "暂无报障，下拉可刷新加载");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到报障详情页面
				Intent intent = new Intent(WarningListFragment.this
						.getActivity(), WarningInfoActivity.class);
				// The click position counts the header row that the pull-to-refresh list adds
				// above the items, so subtracting one gives the adapter index: tapping the first
				// warning gives position 1 and item 0.
				Warning warning = (Warning) adapter.getItem(position - 1);
				intent.putExtra("Key_Warning", warning);
				intent.putExtra("Warning_suggestion", Constant.Type_Warning);
				startActivity(intent);
			}
		});

		// 实现了下拉刷新配置
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
				// Reaching the last page sets PULL_FROM_START in the handler; a pull-down restores
				// BOTH so that loading more works again.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadPage(currentPage);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
				// The counter moves forward before the request, and finishRequest puts it back on
				// failure: from page 2, a pull-up asks for page 3, and a failure returns the
				// counter to 2.
				currentPage++;
				loadPage(currentPage);
			}
		});

		// 初始加载第一页数据
		loadPage(currentPage);
	}

	/**
	 * 加载报障列表，分页加载方式
	 * 
	 * @param page 当前页码
	 */
	private void loadPage(final int page) {
		// The callback tests the captured page argument, not currentPage, so it knows which
		// request it answers even after the counter has changed.
		com.lidroid.xutils.http.callback.RequestCallBack<String> requestCallBack = new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			// 请求未成功时回退页码并结束刷新
			public void finishRequest() {
				// Page 1 is never rolled back, since there is no page 0 to return to.
				if (page > 1) {
					currentPage = page - 1;
				}

				// Message 0 only stops the refresh animation and leaves the pull mode as it is.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);

				// The failure text replaces the empty-list hint, so an empty list shows why
				// loading failed.
				emptyHint.setEmptyText(msg);
				finishRequest();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(responseinfo.result);

				// An empty body counts as a failure and goes through finishRequest without a
				// toast.
				if (responseinfo != null
						&& !TextUtils.isEmpty(responseinfo.result)) {
					JsonWarningList jsonWarning = JSON.parseObject(
							responseinfo.result, JsonWarningList.class);

					// Only a status of "0" is treated as success; any other status shows the
					// server's message.
					if (jsonWarning != null
							&& jsonWarning.getStatus().equals("0")) {
						List<Warning> data = jsonWarning.getData();
						// The server's page number replaces the local counter, and the handler's
						// toast test reads it.
						currentPage = jsonWarning.getCurrentPage();
						int totalPage = jsonWarning.getTotalPage();

						if (page == 1) {
							// 刷新
							adapter.setItems(data);
						} else {
							// 加载更多
							adapter.addItems(data);
						}

						// At or past the last page, message 1 ends pull-up loading: with
						// currentPage 3 and totalPage 3 the list switches to pull-down only, and
						// with a totalPage of 0 the same happens on page 1.
						if (currentPage >= totalPage) {
							// 加载完成
							handler.sendEmptyMessage(1);
						} else {
							// 完成重加载
							handler.sendEmptyMessage(0);
						}
					} else if (jsonWarning != null) {
						finishRequest();
						ToastUtils.showToast(getActivity(),
								jsonWarning.getMessage(), Toast.LENGTH_SHORT);
					} else {
						finishRequest();
						ToastUtils.showToast(getActivity(), "请求失败，请重试...", Toast.LENGTH_SHORT);
					}
				} else {
					finishRequest();
				}
			}
		};

		if (requestMode == 0) {
			ApiClient.getInstance().getComplaintList(page, pageSize,
					requestCallBack);
		} else {
			ApiClient.getInstance().getUserComplaintList(page, pageSize,
					requestCallBack);
		}
	}

	/**
	 * 消息处理函数
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages come from the request callback in loadPage: 0 ends a refresh, while 1 also
			// marks that no page is left.
			switch (msg.what) {
			case 0:// 完成重加载
				listView.onRefreshComplete();
				break;
			case 1:// 加载完成
				// Shows the all-loaded toast only after a load-more; a first page that already
				// holds everything ends quietly.
				if (currentPage > 1) {// 如果是上拉加载
					ToastUtils.showToast(getActivity(),
							R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				listView.onRefreshComplete();
				// PULL_FROM_START turns off pull-up until a pull-down or onActivityResult sets
				// BOTH again.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back with RESULT_OK for this request code reloads from page 1, with the same
		// steps as a pull-down.
		if (resultCode == Activity.RESULT_OK && requestCode == Constant.Activity_ResultCode_100) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			currentPage = 1;
			loadPage(currentPage);
		}
	}
}
