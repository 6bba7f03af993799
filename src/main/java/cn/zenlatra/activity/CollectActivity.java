/*
 * Shows the user's saved topics in a pull-to-refresh list, loaded page by page from
 * ApiClient.getFavoriteInfoList. Pulling down reloads page 1 and replaces the adapter's items, and
 * pulling up requests the next page and appends it. The response callbacks update currentPage and
 * then post to handler, which ends the refresh animation and, once the last page has arrived,
 * limits pulling to the start. A long press confirms and then removes a saved topic through
 * favoriteInfo, a tap opens its detail screen, and onNewIntent applies a topic handed in with its
 * list position.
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.TopicAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.JsonTopicList;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class CollectActivity extends BaseActivity implements
		OnClickListener {
	private PullToRefreshListView refreshListView;
	private TopicAdapter adapter;
	private int currentPage = 1;
	private int pageSize = 10;
	private EmptyViewHelper emptyHelper;
	
	/**
	 * Message 0 only ends the refresh. Message 1 also means there are no more pages, so pull-up is
	 * turned off by leaving only PULL_FROM_START; the loading-complete toast appears only when
	 * currentPage is above 1.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				refreshListView.onRefreshComplete();
				break;
			case 1:
				if (currentPage > 1) {
					ToastUtils.showToast(CollectActivity.this,
							R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				refreshListView.onRefreshComplete();
				refreshListView.setMode(Mode.PULL_FROM_START);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dynamiclist);

		findViewById(R.id.topbar_layout).setBackgroundColor(
				Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.my_collect);
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		ListView mListView = refreshListView.getRefreshableView();
		// Shown while the adapter holds no rows; onFailure replaces this text with the failure
		// message.
		emptyHelper = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");
		adapter = new TopicAdapter(this, null);
        // Gives the adapter result code 102, the same value the item click sends as the RESULT
        // extra.
        adapter.setResultCode(Constant.Activity_ResultCode_102);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CollectActivity.this,
						CommunityTopicInfoActivity.class);
				// ListView positions here run one ahead of adapter indices, so position - 1
				// selects the tapped topic. The same adapter index is sent as Position, the key
				// that onNewIntent reads.
				intent.putExtra(
						"Key_Topic",
						(Topic) adapter.getItem(position - 1));
				intent.putExtra(
						"Position",
						position - 1);
                intent.putExtra("RESULT", Constant.Activity_ResultCode_102);
                startActivityForResult(intent, 101);
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				DialogHelper.showMessageDialog(CollectActivity.this, "确定删除此条收藏？",
						new DialogHelper.DialogClickListener() {
							@Override
							public void onConfirm() {
								// isFavor 0 asks the server to drop the favourite; the row is
								// removed only after the server answers with status "0".
								updateFavorite(position - 1,0);
							}

							@Override
							public void onCancel() {
							}
						});
				return true;
			}
		});

		refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");
				// A fresh load turns pull-up back on, in case an earlier last page had limited the
				// list to PULL_FROM_START.
				refreshListView.setMode(Mode.BOTH);
				currentPage = 1;
				loadTopics(currentPage);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				// The page is advanced before the request is sent; onLoadError moves it back if
				// the request fails.
				currentPage++;
				loadTopics(currentPage);
			}
		});

		// The first load's onSuccess or onFailure dismisses this dialog.
		LoadingDialog.showWithMessageId(CollectActivity.this,
				R.string.message_loading);
		loadTopics(currentPage);

	}

	/**
	 * Requests one page of pageSize topics. pageIndex is captured so the callbacks know whether to
	 * replace the items (page 1) or append them (later pages), and which page to roll back from.
	 */
	private void loadTopics(final int pageIndex) {
		ApiClient.getInstance().getFavoriteInfoList(pageIndex, pageSize,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					// Rolls the page index back after a failed load and ends the refresh
					public void onLoadError() {
						// Example: pulling up from page 3 requests page 4; if that fails,
						// currentPage returns to 3, so the next pull asks for 4 again. A failed
						// page 1 leaves currentPage unchanged.
						if (pageIndex > 1) {
							currentPage = pageIndex - 1;
						}
						handler.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("ExceptionCode : " + exception.getExceptionCode()
								+ "; msg : " + msg);
						// The failure text becomes the empty-list message, which is visible only
						// while the list has no rows.
						emptyHelper.setEmptyText(msg);
						LoadingDialog.dismissLoading();
						onLoadError();
					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						if (responseInfo != null
								&& !TextUtils.isEmpty(responseInfo.result)) {
							JsonTopicList jsonTopicList = JSON.parseObject(
									responseInfo.result, JsonTopicList.class);
							if (jsonTopicList != null
									&& jsonTopicList.getStatus().equals("0")) {
								List<Topic> data = jsonTopicList.getData();
								// currentPage is taken from the server's answer rather than from
								// pageIndex, so the next pull-up counts on from the page the
								// server reports.
								currentPage = jsonTopicList.getCurrentPage();
								int totalPage = jsonTopicList.getTotalPage();
								if (pageIndex == 1) {
									adapter.setItems(data);
								} else {
									adapter.addItems(data);
								}
								// Example: currentPage 3 with totalPage 3 sends message 1 and
								// stops further pull-up; currentPage 2 of 3 sends message 0 and
								// keeps pull-up available.
								if (currentPage >= totalPage) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(0);
								}
							} else {
								if (jsonTopicList != null) {
									onLoadError();
									ToastUtils.showToast(CollectActivity.this,
											jsonTopicList.getMessage(),
											Toast.LENGTH_SHORT);
								} else {
									onLoadError();
									ToastUtils.showToast(CollectActivity.this,
											R.string.message_loading_fail,
											Toast.LENGTH_SHORT);
								}
							}
						} else {
							// An empty body also rolls back the page and ends the refresh, but
							// shows no toast.
							onLoadError();
						}
					}
				});

	}

	private void updateFavorite(final int position, final int isFavor) {
		// The topic is read before the request so its id can be sent; the same position is used to
		// remove that row on success.
		Topic mTopic = (Topic) adapter.getItem(position);
		ApiClient.getInstance().favoriteInfo(mTopic.getInformation_id(),isFavor,
				new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						LoadingDialog.showWithMessageId(CollectActivity.this,
								R.string.message_submitting);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtils.i("ExceptionCode : " + exception.getExceptionCode()
								+ "; msg : " + msg);
						LoadingDialog.dismissLoading();
						ToastUtils.showToast(CollectActivity.this,
								R.string.message_submitting_fail,
								Toast.LENGTH_SHORT);

					}

					@Override
					public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						LoadingDialog.dismissLoading();
						if (responseInfo != null
								&& !TextUtils.isEmpty(responseInfo.result)) {
							JsonStatus jsonStatus = JSON.parseObject(
									responseInfo.result, JsonStatus.class);
							if (jsonStatus != null
									&& jsonStatus.getStatus().equals("0")) {
								adapter.removeItem(position);
							} else {
								if (jsonStatus!=null) {
									ToastUtils.showToast(CollectActivity.this,
											jsonStatus.getMessage(),
											Toast.LENGTH_SHORT);
								}else {
									ToastUtils.showToast(CollectActivity.this,
											R.string.message_submitting_fail,
											Toast.LENGTH_SHORT);
								}
							}
						}
					}
				});
	}

	/**
	 * Receives a topic and its adapter index. An is_favor of 1 removes that row; any other value
	 * replaces the row with the received topic. A missing Position (-1), a null item list or an
	 * index past the end leaves the list unchanged.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent!=null) {
			Topic topic = (Topic) intent.getSerializableExtra("Key_Topic");
			int position = intent.getIntExtra("Position",-1);
			List<Topic> topics = adapter.getItems();
			if (position != -1 && topics != null && position<topics.size()) {
				if (topic.getIs_favor()==1) {
			        topics.remove(position);
				}else {
					topics.set(position, topic);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		default:
			break;
		}
	}
}
