/*
 * Shows community topics in a pull-to-refresh list, filtered by a label picked from a side drawer.
 * The drawer entries are two built-in tabs plus the dissczTags values from the app config.
 * loadTopics fetches one page; its callback replaces the list on page 1 or appends to it
 * otherwise, updates currentPage and tells handler how to end the refresh. Message 1 means the
 * last page was reached and turns pull-up off, while pull-down, a new filter or a successful post
 * restarts from page 1 with both directions on. Edited topics come back through onActivityResult
 * and replace their row in place, and the host activity calls handleBackKey so that Back closes an
 * open drawer first.
 */
package cn.zenlatra.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.activity.CommunityPostActivity;
import cn.zenlatra.activity.CommunityTopicInfoActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.adapter.OptionsAdapter;
import cn.zenlatra.adapter.TopicAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.JsonLabelList;
import cn.zenlatra.models.JsonTopicList;
import cn.zenlatra.models.Label;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Topic;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommunityLifeFragment extends Fragment implements View.OnClickListener {

	/**
	 * The 1-based page last requested or loaded. It is raised before a pull-up request, replaced
	 * by the server's page on success and stepped back by rollbackPage on failure.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	private Activity activity;
	private ListView listView;
	private TopicAdapter topicAdapter;
	private ListView drawerList;
	private DrawerLayout drawerLayout;
	private TextView drawerBackView;
	private PullToRefreshListView pullRefreshList;
	private EmptyViewHelper emptyHelper;
	/**
	 * Sent unchanged with every topic request; it changes only when a drawer item is picked.
	 */
	private String selectedLabel = "";
	private List<String> labels = new ArrayList<String>();
	private OptionsAdapter drawerAdapter;
	/**
	 * Holds the values of the config entry named dissczTags, and stays null when that entry is
	 * missing.
	 */
	private List<Value> tagValues;
	private String[] defaultTabs = new String[] {"全部","推荐" };;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_communitylife, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The configured colour must be a string that Color.parseColor accepts, such as #RRGGBB,
		// or the call throws IllegalArgumentException.
		view.findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView leftTv = (TextView) view.findViewById(R.id.leftButton);
		TextView rightTv = (TextView) view.findViewById(R.id.rightButton);
		TextView titleTv = (TextView) view.findViewById(R.id.topbar_title);

		leftTv.setBackgroundColor(Color.TRANSPARENT);
		rightTv.setBackgroundColor(Color.TRANSPARENT);
		leftTv.setText("筛选");
		rightTv.setText("发帖");
		titleTv.setText(R.string.tab_communitylife);
		rightTv.setVisibility(View.VISIBLE);
		leftTv.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		
		pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.listview_communitylife);
		listView = pullRefreshList.getRefreshableView();
		
		emptyHelper = new EmptyViewHelper(listView, "暂无数据，下拉可刷新加载");

		drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer);
		drawerList = (ListView) view.findViewById(R.id.listview_drawer);
		drawerBackView = (TextView)view.findViewById(R.id.tv_drawer_back);

		drawerBackView.setOnClickListener(this);

		// Locked closed so that edge swipes do not open the drawer. The filter button opens it in
		// code, which the lock does not block.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before the
		// config tags are appended.
		labels = Arrays.asList(defaultTabs);
		labels = new ArrayList<String>(labels);
		Root root = AppConfig.getRoot();
		if(root != null && root.getData() != null){
			List<Data> datas = root.getData();
			for(Data data : datas){
				// Only the first entry with this name is used.
				if(data.getName().equals("dissczTags")){
					tagValues = data.getValue();
					break;
				}
			}
		}
		
		if(tagValues != null){
			for(int i = 0; i < tagValues.size(); i++){
				labels.add(tagValues.get(i).getName());
			}
		}
		
		drawerAdapter = new OptionsAdapter(activity, labels);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a label restarts from page 1 and turns pull-up back on, since an earlier
				// last-page result may have switched it off.
				selectedLabel = (String) drawerAdapter.getItem(position);
				drawerAdapter.setSelectedPosition(position);
				
				drawerLayout.closeDrawers();
				pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadTopics(currentPage, selectedLabel);
			}
		});
		
		topicAdapter = new TopicAdapter(activity,null);
		listView.setAdapter(topicAdapter);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity,CommunityTopicInfoActivity.class);
				// Subtracts one to map the clicked row to the adapter index, treating row 0 as the
				// list header. The same index is sent as Position so the returned topic can
				// replace that row.
				intent.putExtra("Key_Topic", (Topic)topicAdapter.getItem(position - 1));
				intent.putExtra("Position", position - 1);
				startActivityForResult(intent, Constant.Activity_ResultCode_101);
			}
		});
		
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
                pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                currentPage = 1;
    			loadTopics(currentPage, selectedLabel);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
                // Advanced before the request is made; rollbackPage undoes it if the load fails.
                currentPage += 1;
                loadTopics(currentPage, selectedLabel);
            }
        });
		
        loadTopics(currentPage, selectedLabel);//加载帖子内容
        if(labels == null){
        	loadLabels();
        }
        
	}

	/**
	 * Shows a loading dialog while the request is in flight. On success it replaces all drawer
	 * entries, the built-in tabs included, with the server's label list; on failure it keeps the
	 * current entries.
	 */
	private void loadLabels() {
		ApiClient.getInstance().getAllLabels(new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(activity, R.string.message_loading);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
				LoadingDialog.dismissLoading();
				if(responseInfo != null && !TextUtils.isEmpty(responseInfo.result)){
					JsonLabelList jsonLabels = JSON.parseObject(responseInfo.result, JsonLabelList.class);
					List<Label> remoteLabels = jsonLabels.getLabelList();
					if(remoteLabels != null){
						labels.clear();
						for(int i = 0; i < remoteLabels.size(); i++){
							labels.add(remoteLabels.get(i).getLabel());
						}
						drawerAdapter.setItems(labels);
					}
				}
			}
		});
	}
	
	
	/**
	 * pageIndex is final so the callback knows which page it asked for, even if currentPage
	 * changed in the meantime.
	 */
	private void loadTopics(final int pageIndex, String label) {
		ApiClient.getInstance().getInfoListByLabel(pageIndex,pageSize,label,new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// Steps the page index back after a failed load and ends the refresh.
			public void rollbackPage(){
				// Example: a failed pull-up for page 3 sets currentPage back to 2, while a failed
				// page 1 stays at 1. Message 0 then ends the refresh animation without changing
				// the mode.
				if (pageIndex > 1) {
					currentPage = pageIndex - 1;
				}
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				// The failure message becomes the empty-view text, which is visible only when the
				// list has no rows.
				emptyHelper.setEmptyText(msg);
				rollbackPage();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
				if(responseInfo != null && !TextUtils.isEmpty(responseInfo.result)){
					JsonTopicList topicList = JSON.parseObject(responseInfo.result, JsonTopicList.class);
					// Only status "0" counts as success; any other status shows the server's
					// message and rolls the page back.
					if(topicList != null && topicList.getStatus().equals("0")){
						List<Topic> topics = topicList.getData();
						// The server's page number replaces the local one.
						currentPage = topicList.getCurrentPage();
						int totalPage = topicList.getTotalPage();
						if (pageIndex == 1) {
							topicAdapter.setItems(topics);
						} else {
							topicAdapter.addItems(topics);
						}
						// Example: page 3 of 3, or page 1 with totalPage 0, sends message 1 and
						// ends paging. Page 2 of 3 sends 0 and keeps pull-up available.
						if (currentPage >= totalPage) {		
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else if(topicList != null){
						rollbackPage();
						ToastUtils.showToast(activity, topicList.getMessage(), Toast.LENGTH_SHORT);
					}else{
						rollbackPage();
						ToastUtils.showToast(activity, "请求失败，请重试...", Toast.LENGTH_SHORT);
					}
				} else {
					rollbackPage();
				}

			}

		});
	}

	/**
	 * Does the same replacement as the code 101 result in onActivityResult, for callers that hold
	 * the Intent themselves. The -1 default and the size check skip a missing extra or a position
	 * outside the current list, which may have been reloaded.
	 */
	public void updateTopic(Intent data){
		if(data != null){
			Topic newTopic = (Topic) data.getSerializableExtra("Key_Topic");
			int position = data.getIntExtra("Position", -1);
			List<Topic> topics = topicAdapter.getItems();
			if(position != -1 && topics != null && position < topics.size()){
				topics.set(position, newTopic);
				topicAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the post screen: after a successful post the list reloads from page 1.
		if(resultCode == Activity.RESULT_OK && requestCode == Constant.Activity_ResultCode_100){//发帖成功
			pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
			currentPage = 1;
			loadTopics(currentPage, selectedLabel);
		} else if(resultCode == Activity.RESULT_OK && requestCode == Constant.Activity_ResultCode_101 && data != null){
			Topic newTopic = (Topic) data.getSerializableExtra("Key_Topic");
			int position = data.getIntExtra("Position", -1);
			List<Topic> topics = topicAdapter.getItems();
			if(position != -1 && topics != null && position < topics.size()){
				topics.set(position, newTopic);
				topicAdapter.notifyDataSetChanged();
			}
		} 
		
	}
	
	/**
	 * Ends the pull-to-refresh for loadTopics: what 1 is sent for the last page, and what 0 for
	 * every other outcome, failures included.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The completion toast is skipped when the whole list fits on the first page.
				if(currentPage > 1){
					ToastUtils.showToast(activity, R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				pullRefreshList.onRefreshComplete();
				// PULL_FROM_START turns pull-up off until something sets the mode back to BOTH.
				pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case 0:
				pullRefreshList.onRefreshComplete();
				break;
			}
		}
	};
	
	
	public boolean isDrawerOpen(){
		return drawerLayout.isDrawerOpen(Gravity.LEFT);
	}

	/**
	 * Returns true when Back was used to close the drawer, which tells the caller to skip its own
	 * Back handling; otherwise it returns false.
	 */
	public boolean handleBackKey(int code, KeyEvent keyEvent) {
		if(code == KeyEvent.KEYCODE_BACK && isDrawerOpen()){
			drawerLayout.closeDrawers();
			return true;
		}else {
			return false;  
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_drawer_back:
			drawerLayout.closeDrawers();
			break;
		case R.id.leftButton:
			drawerLayout.openDrawer(Gravity.LEFT);
			break;
		case R.id.rightButton:
			// A logged-out user goes to the login screen, with the post screen's class passed as
			// launchBundle. The break skips opening the post screen directly.
			if(!BaseApplication.isLoggedIn()){
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("launchBundle", CommunityPostActivity.class);
				startActivity(intent);
				break;
			}
			Intent intent = new Intent(activity,CommunityPostActivity.class);
			// Started for a result, so a successful post triggers the reload in onActivityResult.
			startActivityForResult(intent, Constant.Activity_ResultCode_100);
			break;
		default:
			break;
		}
	}
	
	
}
