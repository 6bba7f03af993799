/*
 * Shows one technician's evaluations in a pull-to-refresh list, page by page, under a header that
 * holds a rating bar and the total count. Pull-down reloads page 1 and replaces the items; pull-up
 * loads the next page and appends it. loadEvaluations reports through messageHandler using the
 * codes that onMessage handles, ending the refresh and switching pull-up off after the last page.
 * A failed page rolls currentPage back so the same page is asked for again.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.EvaluateAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.Evaluate;
import cn.zenlatra.models.JsonEvaluateList;
import cn.zenlatra.models.Technician;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.widget.CircleImageView;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class EvaluationListActivity extends BaseActivity implements View.OnClickListener {
    public ActivityHandler messageHandler;
    private PullToRefreshListView refreshList;
    private EvaluateAdapter adapter;

    private View headerView;
    private CircleImageView avatar;
    private TextView nameView, infoView;
    private RatingBar ratingBar;
    private TextView countView;
    private Technician technician;

    /**
     * Sent as the technician id on every page request; taken from the Key_TechnicianNo extra, or 0
     * without it.
     */
    private int technicianId = 0;

    /**
     * Tracks the last page loaded; the pull listeners change it before each request, and
     * loadEvaluations overwrites it with the server's value or rolls it back.
     */
    protected int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        /*初始化标题栏信息*/
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        title.setText(R.string.evaluation_list);

        technicianId = getIntent().getIntExtra("Key_TechnicianNo", 0);
        // Must exist before loadEvaluations runs, because every callback path in it sends to this
        // handler.
        messageHandler = new ActivityHandler(this);
        // initHeader must run before initList, which reads refreshList and adds headerView.
        initHeader();
        initList();
        loadEvaluations(currentPage);
    }

    private void initHeader() {
        refreshList = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView_evaluation);
        // Inflated with no parent, so it joins the screen only when initList adds it as a list
        // header.
        headerView = getLayoutInflater().inflate(R.layout.item_evaluate_list_header, null);
        ratingBar = (RatingBar) headerView.findViewById(R.id.ratingbar);
        countView = (TextView) headerView.findViewById(R.id.tv_evaluate_count);

    }

    private void initList() {
        ListView mListView = refreshList.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require; it sits
        // above the evaluations and scrolls with them.
        mListView.addHeaderView(headerView);
        adapter = new EvaluateAdapter(this, null);
        mListView.setAdapter(adapter);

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
                loadEvaluations(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before the request; finishLoading rolls this back if the request fails.
                LogUtils.d("onPullUpToRefresh");
                /* 加载更多 */
                currentPage++;
                loadEvaluations(currentPage);
            }
        });
    }

    /**
     * Requests one page of pageSize evaluations for technicianId. On success the header count is
     * updated, the server's page number replaces currentPage, and page 1 replaces the items while
     * later pages are appended; every failure path ends in finishLoading.
     */
    private void loadEvaluations(final int pageIndex) {
        ApiClient.getInstance().getTechnicianEvaluateList(technicianId, pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

            // Rolls back the pull-up's increment, e.g. a failed page 4 leaves currentPage at 3,
            // then ends the refresh through message 0.
            public void finishLoading() {
                if (pageIndex > 1) {
                    currentPage = pageIndex - 1;
                }
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(HttpException exception, String strMsg) {
                LogUtils.i("ExceptionCode : " + exception.getExceptionCode() + "; msg : " + strMsg);

                ToastUtils.showToast(EvaluationListActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                finishLoading();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonEvaluateList jsonList = JSON.parseObject(responseinfo.result, JsonEvaluateList.class);
                    if (jsonList != null && jsonList.getStatus().equals("0")) {
                        List<Evaluate> data = jsonList.getData();

                        // The total is formatted into the evaluate_Count string and rendered as
                        // HTML, so the string resource may carry markup; it is refreshed on every
                        // successful page.
                        String countText = String.format(getResources().getString(R.string.evaluate_Count), jsonList.getTotalcount());
                        countView.setText(Html.fromHtml(countText));

                        currentPage = jsonList.getCurrentPage();
                        int totalPage = jsonList.getTotalPage();

                        if (pageIndex == 1) {
                            adapter.setItems(data);
                        } else {
                            adapter.addItems(data);
                        }

                        // Once the server's current page reaches its total, message 1 stops
                        // further pull-ups.
                        if (currentPage >= totalPage) {
                            /*已加载完全部数据*/
                            messageHandler.sendEmptyMessage(1);
                        } else {
                            messageHandler.sendEmptyMessage(0);
                        }
                    } else {
                        if (jsonList != null) {
                            finishLoading();
                            ToastUtils.showToast(EvaluationListActivity.this, jsonList.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            finishLoading();
                            ToastUtils.showToast(EvaluationListActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    finishLoading();
                }
            }
        });
    }

    @Override
    protected void onMessage(int what) {
        super.onMessage(what);
        LogUtils.i("handleMessage : " + what);
        switch (what) {
            case 0:
                refreshList.onRefreshComplete();
                break;
            case 1:
                if (currentPage > 1) {
                    ToastUtils.showToast(this, "已加载完全部数据", Toast.LENGTH_SHORT);
                }
                refreshList.onRefreshComplete();
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                break;
            default:
                break;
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
            default:
                break;
        }
    }
}
