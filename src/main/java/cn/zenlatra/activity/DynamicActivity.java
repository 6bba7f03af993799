/*
 * Lists topics page by page in a pull-to-refresh list, ten per request. Pull-down reloads page 1
 * and replaces the items; pull-up asks for the next page and appends it. loadTopics posts its
 * outcome to messageHandler, which ends the refresh animation and, once the server reports the
 * last page, turns pull-up off. A topic changed in the detail screen comes back through
 * onActivityResult or onNewIntent and replaces the entry at the position first sent out, while a
 * new post from CommunityPostActivity triggers a full reload.
 */
package cn.zenlatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.TopicAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonTopicList;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 动态列表页面
 */
public class DynamicActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView refreshList;
    private EmptyViewHelper emptyHelper;
    /* 页码 */
    private int currentPage = 1;
    /* 每页数据条数*/
    private int pageSize = 10;

    private TopicAdapter adapter;
    /**
     * What 0 only ends the refresh; what 1 means every page is loaded, so the mode drops to
     * PULL_FROM_START to stop pull-up. The toast appears only past page 1, so a list that fits on
     * one page shows no message.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshList.onRefreshComplete();
                    break;
                case 1:
                    if (currentPage > 1) {
                        ToastUtils.showToast(DynamicActivity.this, "已加载完全部数据", Toast.LENGTH_SHORT);
                    }
                    refreshList.onRefreshComplete();
                    refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamiclist);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        /*初始化标题栏信息*/
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        title.setText(R.string.my_dynamic);
        refreshList = (PullToRefreshListView) this.findViewById(R.id.listview);
        
        ListView mListView = refreshList.getRefreshableView();
        emptyHelper = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");
        adapter = new TopicAdapter(this, null);
        adapter.setResultCode(Constant.Activity_ResultCode_101);
        mListView.setAdapter(adapter);
        // With these flags image loading pauses while the list is flung, but not during ordinary
        // scrolling.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* 主题详情 */
                Intent intent = new Intent(DynamicActivity.this, CommunityTopicInfoActivity.class);
                // The adapter index is the row position less one, e.g. tapping position 3 opens
                // item 2; the same index goes out as Position and comes back to pick the entry to
                // replace.
                intent.putExtra("Key_Topic", (Topic) adapter.getItem(position-1));
                intent.putExtra("Position", position-1);
                intent.putExtra("RESULT", Constant.Activity_ResultCode_101);
                // Request 101 marks a return from the topic detail screen, handled in
                // onActivityResult.
                startActivityForResult(intent, 101);
            }
        });

        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to page 1 and sets BOTH mode, which turns pull-up back on after a
                // last-page message switched it off.
                LogUtils.d("onPullDownToRefresh");
                /* 更新UI */
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                /* 获取顶部数据 */
                currentPage = 1;
                loadTopics(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the request; if this page fails, finishLoading rolls currentPage
                // back so the next pull-up asks for the same page again.
                LogUtils.d("onPullUpToRefresh");
                /* 加载更多 */
                currentPage = currentPage + 1;
                loadTopics(currentPage);
            }
        });

        // Shown only before the first load, but onSuccess and onFailure dismiss the dialog on
        // every response.
        LoadingDialog.showWithMessageId(this, R.string.message_loading);
        loadTopics(currentPage);
    }

    /**
     * Requests page pageIndex with pageSize items. On success the server's current page replaces
     * currentPage, page 1 replaces the adapter's items and other pages are appended. A failure, an
     * empty body, a null parse or a non-zero status each go through finishLoading.
     */
    private void loadTopics(final int pageIndex) {
        ApiClient.getInstance().getUserInfoList(pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            // Undoes a pull-up's increment: after a failed request for page 3, currentPage goes
            // back to 2; page 1 needs no rollback. The refresh is then ended through message 0.
            public void finishLoading() {
                if (pageIndex > 1) {
                    currentPage = pageIndex - 1;
                }
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("ExceptionCode : " + exception.getExceptionCode() + "; msg : " + strMsg);

                // The failure message becomes the empty-list text, so an empty list shows why
                // loading failed.
                emptyHelper.setEmptyText(strMsg);
                LoadingDialog.dismissLoading();
                finishLoading();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                LoadingDialog.dismissLoading();
                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonTopicList jsonTopicList = JSON.parseObject(responseinfo.result, JsonTopicList.class);
                    // Status "0" is the success code; any other status falls to the branch that
                    // shows the server's message.
                    if (jsonTopicList != null && jsonTopicList.getStatus().equals("0")) {
                        List<Topic> data = jsonTopicList.getData();
                        currentPage = jsonTopicList.getCurrentPage();
                        int totalPage = jsonTopicList.getTotalPage();

                        if (pageIndex == 1) {
                            adapter.setItems(data);
                        } else {
                            adapter.addItems(data);
                        }

                        // The server's page count decides when to stop; with totalPage 0 for no
                        // results, page 1 already meets it and message 1 is sent.
                        if (currentPage >= totalPage) {
                            /*已加载完全部数据*/
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            messageHandler.sendEmptyMessage(0);
                        }

                    } else {
                        if (jsonTopicList != null) {
                            finishLoading();
                            ToastUtils.showToast(DynamicActivity.this, jsonTopicList.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            finishLoading();
                            ToastUtils.showToast(DynamicActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    finishLoading();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the new-post screen; a successful post reloads from page 1 with pull-up
        // enabled again.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            currentPage = 1;
            loadTopics(currentPage);
            return;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data == null) {
                return;
            }
            Topic mTopic = (Topic) data.getSerializableExtra("Key_Topic");
            int position = data.getIntExtra("Position", -1);
            List<Topic> topics = adapter.getItems();
            // An absent Position (-1), no items, or an index past the end leaves the list
            // unchanged.
            if (position == -1 || topics == null || position >= topics.size()) {
                return;
            }
            // Replaces the entry in the list returned by getItems and redraws through the adapter;
            // no request is sent.
            topics.set(position, mTopic);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            Topic mTopic = (Topic) intent.getSerializableExtra("Key_Topic");
            int position = intent.getIntExtra("Position", -1);
            List<Topic> topics = adapter.getItems();
            if (position == -1 || topics == null || position >= topics.size()) {
                return;
            }
            topics.set(position, mTopic);
            adapter.notifyDataSetChanged();
        }
    }

    /*
     * 按钮按下响应事件
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.rightButton:
                /*
                 * 发布话题
                 */
                Intent intent = new Intent(this, CommunityPostActivity.class);
                // Request 100 makes a successful post reload the list in onActivityResult.
                startActivityForResult(intent, 100);
                break;
        }
    }
}
