/*
 * Shows one technician's profile in a list header, above a pull-to-refresh list of their
 * evaluations fetched 10 per page. The technician number comes from the launching intent. A passed
 * Technician object supplies it when present; otherwise an int extra is used, defaulting to 0.
 * onCreate fills the header from the passed object, then requests fresh details and page 1 of
 * evaluations. Each evaluation page replaces or extends the adapter's items and posts to handler,
 * which ends the refresh and blocks pull-up after the last page.
 */
package cn.zenlatra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.zenlatra.models.JsonTechnician;
import cn.zenlatra.models.Technician;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.widget.CircleImageView;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 技术员主页
 * 
 */
public class TechnicianPageActivity extends BaseActivity implements View.OnClickListener
{
	private PullToRefreshListView listView;
	private EvaluateAdapter adapter;

	private View headerView;

	private CircleImageView technicianIcon;
	private TextView technicianNameView, technicianNumberView;
	private RatingBar ratingBar;
	private TextView evaluateCountView;

	private Technician technician;
	/**
	 * Key for both the detail request and the evaluation request; it stays 0 when the intent
	 * carries neither extra.
	 */
	private int technicianNo = 0;

	/**
	 * Page of the last evaluation request. It is set from the server's reply on success and moved
	 * back by one after a failed page beyond the first.
	 */
	protected int currentPage = 1;
	private int pageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technicianpage);
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView)findViewById(R.id.topbar_title);
		TextView leftButton = (TextView)findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		title.setText(R.string.title_technician_page);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			technician = (Technician)bundle.getSerializable("Key_Technician");
			technicianNo = bundle.getInt("Key_TechnicianNo", 0);
			// A passed Technician object takes precedence over the Key_TechnicianNo extra.
			if (technician != null) {
				technicianNo = technician.getTechnician_no();
			}
		}

		initViews();
		initListView();
		// The header is filled from the intent's object at once, so it is not blank while
		// loadTechnician runs. Without an object, the header stays empty until that reply arrives.
		fillTechnicianInfo();
		loadTechnician();
		loadEvaluates(currentPage);
	}

	private void initViews() {
		listView = (PullToRefreshListView)findViewById(R.id.listview_technician);

		headerView = getLayoutInflater().inflate(R.layout.item_evaluate_header, null);
		technicianIcon = (CircleImageView)headerView.findViewById(R.id.iv_technician_icon);
		technicianNameView = (TextView)headerView.findViewById(R.id.tv_technician_name);
		technicianNumberView = (TextView)headerView.findViewById(R.id.tv_technician_number);
		ratingBar = (RatingBar)headerView.findViewById(R.id.ratingbar_technician);
		evaluateCountView = (TextView)headerView.findViewById(R.id.tv_evaluate_count);
	}

	private void initListView() {
		ListView mListView = listView.getRefreshableView();
		// The header is added before setAdapter, which older Android ListView versions require.
		mListView.addHeaderView(headerView);
		adapter = new EvaluateAdapter(this, null);
		mListView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullDownToRefresh");
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				currentPage = 1;
				loadEvaluates(currentPage);
				// Pull-down reloads the header details as well as page 1, while pull-up only
				// fetches the next evaluation page.
				loadTechnician();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				com.lidroid.xutils.util.LogUtils.d("onPullUpToRefresh");
				currentPage++;
				loadEvaluates(currentPage);
			}
		});
	}

	/**
	 * Does nothing while technician is null. The work number is inserted into the
	 * technician_work_no format string, and the level is used directly as the star rating.
	 */
	private void fillTechnicianInfo() {
		if (technician != null) {
			ImageLoader.getInstance().displayImage(technician.getTechnician_image(), technicianIcon, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
			technicianNameView.setText(technician.getTechnician_name());
			technicianNumberView.setText(String.format(this.getResources().getString(R.string.technician_work_no), technician.getTechnician_work_no()));
			ratingBar.setRating(technician.getTechnician_level());
		}
	}

	// 获取该技术员的详细信息
	private void loadTechnician() {
		ApiClient.getInstance().getTechnicianDetail(technicianNo, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				ToastUtils.showToast(TechnicianPageActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
				if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
					JsonTechnician jsonTechnician = JSON.parseObject(responseInfo.result, JsonTechnician.class);
					if (jsonTechnician != null && jsonTechnician.getStatus().equals("0")) {// 操作成功
						// The parsed details replace the intent's object before the header is
						// refilled.
						technician = jsonTechnician.getData();
						fillTechnicianInfo();
					} else if (jsonTechnician != null) {
						ToastUtils.showToast(TechnicianPageActivity.this, jsonTechnician.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(TechnicianPageActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}
				}
			}

		});
	}

	// 获取评价列表
	private void loadEvaluates(final int pageIndex) {
		ApiClient.getInstance().getTechnicianEvaluateList(technicianNo, pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				ToastUtils.showToast(TechnicianPageActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
				onLoadFailed();
			}
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {
				com.lidroid.xutils.util.LogUtils.i(responseInfo.result);
				if (responseInfo != null && !TextUtils.isEmpty(responseInfo.result)) {
					JsonEvaluateList jsonEvaluateList = JSON.parseObject(responseInfo.result, JsonEvaluateList.class);
					if (jsonEvaluateList != null && jsonEvaluateList.getStatus().equals("0")){
						List<Evaluate> data = jsonEvaluateList.getData();
						// The total count from every page reply is formatted into evaluate_Count
						// and rendered as HTML, so the header count refreshes with each page, not
						// only page 1.
						String comments = String.format(TechnicianPageActivity.this.getResources().getString(R.string.evaluate_Count), jsonEvaluateList.getTotalcount());
						evaluateCountView.setText(Html.fromHtml(comments));
						// For example, page 2 of 2 gives 2 >= 2, so message 1 is sent; page 1 of 3
						// sends message 0.
						currentPage = jsonEvaluateList.getCurrentPage();
						int totalPage = jsonEvaluateList.getTotalPage();

						if(pageIndex == 1)
						{
							adapter.setItems(data);
						}
						else
						{
							adapter.addItems(data);
						}

						if(currentPage >= totalPage )
						{
							handler.sendEmptyMessage(1);
						}
						else
						{
							handler.sendEmptyMessage(0);
						}
					} else if(jsonEvaluateList != null){
						onLoadFailed();
						ToastUtils.showToast(TechnicianPageActivity.this, jsonEvaluateList.getMessage(), Toast.LENGTH_SHORT);
					}else {
						onLoadFailed();
						ToastUtils.showToast(TechnicianPageActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}
				}
			}
			// 加载失败：回退页码并结束刷新
			public void onLoadFailed(){
				// Rolls back the page that pull-up advanced; for example, a failed page 4 leaves
				// currentPage at 3. The refresh animation still ends in every failure case.
				if(pageIndex>1)
					currentPage=pageIndex-1;
				handler.sendEmptyMessage(0);
			}
		});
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

	public Handler handler = new Handler() {
		// Message 0 only ends refreshing. Message 1 also shows a loading-complete toast when past
		// page 1, then switches the list to pull-from-start, which pull-down reverts to BOTH.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				listView.onRefreshComplete();
				break;
			case 1:
				if(currentPage > 1)
					ToastUtils.showToast(TechnicianPageActivity.this, R.string.message_loading_complete, Toast.LENGTH_SHORT);
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			default:
				break;
			}
		}
	};

}
