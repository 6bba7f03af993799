/*
 * Shows a paged, pull-to-refresh list of store service products that can be filtered by category
 * and opened for details. Each load goes through loadStoreServices, whose callback fills or
 * extends the product adapter, keeps the category list, and sends message 0 or 1 to the handler.
 * onMessage then ends the refresh animation and, on the last page, allows only pull-down.
 * currentPage is shared by the pull listeners and the callbacks, and a failed page request rolls
 * it back so the next pull-up asks for the same page again.
 */
package cn.zenlatra.activity;

import static android.view.View.MeasureSpec.UNSPECIFIED;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.CategoryPopupAdapter;
import cn.zenlatra.adapter.ProductAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.models.JsonData;
import cn.zenlatra.models.JsonStoreService;
import cn.zenlatra.models.StoreCategory;
import cn.zenlatra.models.StoreProduct;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.EmptyViewHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 便利服务
 */
public class StoreServiceActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * Only the page number, category, sort and request type are sent with a request; this offset
	 * is not.
	 */
	private int pageOffset = 0;
	//产品排序
	private int sortType = 0;        
	// 当前加载页码
	private int currentPage = 1;
	// 每页加载数量
	private int pageSize = 30;
	//请求的类型
	private int requestType = 3;
	//分类列表
	private List<StoreCategory> categories;
	//当前选中的分类
	private StoreCategory selectedCategory;  
	private TextView categoryLabel1;
	private TextView categoryLabel2;
	//点击了第几个分类标签
	private int selectedLabelIndex; 
	private ImageView arrowIcon1;
	private ImageView arrowIcon2;
	//便利服务列表
	private PullToRefreshListView listView;
	
	/**
	 * The what codes 0 and 1 sent through it match the cases in onMessage.
	 */
	private ActivityHandler handler;
	private ProductAdapter productAdapter;
	private CategoryPopupAdapter categoryAdapter;
	private EmptyViewHelper emptyHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storeservice);
		
		// The title bar colour comes from app configuration rather than the layout.
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) findViewById(R.id.leftButton);
		title.setText("服务");
		leftButton.setOnClickListener(this);
		
		initViews();
		initListView();
	}
	
	private void initViews(){
		LinearLayout mLabelLayout1 = (LinearLayout) findViewById(R.id.layout_label1);
		LinearLayout mLabelLayout2 = (LinearLayout) findViewById(R.id.layout_label2);
		categoryLabel1 = (TextView) findViewById(R.id.tv_label1);
		categoryLabel2 = (TextView) findViewById(R.id.tv_label2);
		arrowIcon1 = (ImageView) findViewById(R.id.iv_spinner1);
		arrowIcon2 = (ImageView) findViewById(R.id.iv_spinner2);
		mLabelLayout1.setOnClickListener(this);
		mLabelLayout2.setOnClickListener(this);
	}
	
	/**
	 * Wires the product list and its pull listeners and then requests page 1. The handler must
	 * exist before that first request, because the callback posts to it.
	 */
	private void initListView() {
		handler = new ActivityHandler(this);

		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		ListView mListView = listView.getRefreshableView();
		emptyHelper = new EmptyViewHelper(mListView, "暂无数据，下拉可刷新加载");

		// The category adapter starts empty; onClick gives it the loaded categories each time a
		// label is tapped.
		categoryAdapter = new CategoryPopupAdapter(this, null);
		productAdapter = new ProductAdapter(this, null);
		mListView.setAdapter(productAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StoreServiceActivity.this, StoreServiceDetailsActivity.class);
				// Subtracts one from the position because the pull-to-refresh list puts a header
				// row before the products. The product is passed on for
				// StoreServiceDetailsActivity to read under the same key.
				intent.putExtra("Key_StoreProduct", (StoreProduct) productAdapter.getItem(position - 1));
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullDownToRefresh");
				refreshFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtils.d("onPullUpToRefresh");
				// The page is advanced before the request. If the request fails, finishRequest
				// moves it back. Example: at page 2, pulling up asks for 3, and a failure returns
				// currentPage to 2.
				currentPage = currentPage + 1;
				loadStoreServices(currentPage);
			}
		});

		loadStoreServices(currentPage);
	}
	
	/**
	 * Restores pull-up (BOTH), because reaching the last page left only pull-down. It also
	 * restarts at page 1 so the adapter's items are replaced rather than appended.
	 */
	private void refreshFirstPage() {
		listView.setMode(Mode.BOTH);
		currentPage = 1;
		loadStoreServices(currentPage);
	}
	
	/**
	 * Builds a fresh popup on each call, listing categoryAdapter's items below the tapped label.
	 * Picking a row records the category, shows its name on the active label, reloads from page 1
	 * and closes the popup. Closing it any way resets both arrows.
	 */
	public void showPopupWindow(View anchor) {
		final PopupWindow popupWindow = new PopupWindow(this);

		View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popupwindow_storeservice, null);
		ListView listView = (ListView) contentView.findViewById(R.id.popupwindow_listview);
		listView.setAdapter(categoryAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedCategory = (StoreCategory) categoryAdapter.getItem(position);
				setLabelText(selectedLabelIndex, selectedCategory.getCategory_name());
				refreshFirstPage();
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				arrowIcon1.setImageResource(R.drawable.ic_spinner_down);
				arrowIcon2.setImageResource(R.drawable.ic_spinner_down);
			}
		});
		// A zero spec means UNSPECIFIED, and under it a ListView measures to about one row's
		// height, so the result is used as the row height.
		listView.measure(UNSPECIFIED, UNSPECIFIED);

		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		int itemHeight = listView.getMeasuredHeight();
		// Shows at most five rows and lets the rest scroll. Example: 8 categories with 48px rows
		// gives 5 × 48 = 240px. With no categories the height is 0.
		int rowCount = categoryAdapter.getCount() > 5 ? 5 : categoryAdapter.getCount();
		popupWindow.setHeight(itemHeight * rowCount);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that taps outside the popup reach it and dismiss it.
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.showAsDropDown(anchor);

	}
	
	private void setLabelText(int idx, String text) {
		switch (idx) {
		case 0:
			categoryLabel1.setText(text);
			break;
		case 1:
			categoryLabel2.setText(text);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Requests one page with the current request type, category, sort and page size (30). On
	 * success a pageIndex of 1 replaces the list and a later page appends. Whatever the outcome, a
	 * handler message is sent so the refresh indicator stops.
	 */
	private void loadStoreServices(final int pageIndex) {
		ApiClient.getInstance().getServItemList(requestType, selectedCategory != null ? selectedCategory.getCategory_id() : 0, sortType, pageIndex, pageSize, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			// Called on every path other than a parsed success. It undoes the page advance done by
			// onPullUpToRefresh and ends the refresh with message 0.
			public void finishRequest() {
				if(pageIndex > 1) {
					currentPage = pageIndex - 1;
				}
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				// The failure text becomes the empty-list message, so an empty list shows why it
				// is empty.
				emptyHelper.setEmptyText(msg);
				LoadingDialog.dismissLoading();
				finishRequest();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (!TextUtils.isEmpty(responseinfo.result)) {
					JsonData<JsonStoreService> JsonStoreService1 = JSON.parseObject(responseinfo.result, new TypeReference<JsonData<JsonStoreService>>() {});
					if (JsonStoreService1 != null && JsonStoreService1.getStatus().equals("0")) {
						JsonStoreService storeService = JsonStoreService1.getData();
						categories = storeService.getServItemCategory();
						List<StoreProduct> products = storeService.getServItemMap();
						// The server's page number replaces the local counter, so the next pull-up
						// continues from what the server reports.
						currentPage = JsonStoreService1.getCurrentPage();
						int totalPage = JsonStoreService1.getTotalPage();
						if (pageIndex == 1) {
							productAdapter.setItems(products);
						} else {
							productAdapter.addItems(products);
						}

						// Example: currentPage 3 with totalPage 3 sends message 1, which stops
						// further pull-up.
						if (currentPage >= totalPage) { // 最后一页
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						if(JsonStoreService1 != null) {
							finishRequest();
							ToastUtils.showToast(StoreServiceActivity.this, JsonStoreService1.getMessage(), Toast.LENGTH_SHORT);
						} else {
							finishRequest();
							ToastUtils.showToast(StoreServiceActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
						}
					}

				} else {
					finishRequest();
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
				listView.onRefreshComplete();
				break;
			case 1:
				// The toast is skipped on page 1, so a single-page result ends quietly.
				if(currentPage > 1)
					ToastUtils.showToast(StoreServiceActivity.this, "已加载完全部数据", Toast.LENGTH_SHORT);
				listView.onRefreshComplete();
				// Allows only pull-down until refreshFirstPage sets BOTH again.
				listView.setMode(Mode.PULL_FROM_START);
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;

		case R.id.layout_label1:
			selectedLabelIndex = 0;
			// The adapter is given the current selection and the latest categories before each
			// popup opens, so the popup reflects the last load.
			categoryAdapter.setSelectedCategory(selectedCategory);
			categoryAdapter.setItems(categories);
			arrowIcon1.setImageResource(R.drawable.ic_spinner_up);
			showPopupWindow(findViewById(R.id.layout_label1));
			break;

		case R.id.layout_label2:
			selectedLabelIndex = 1;
			categoryAdapter.setSelectedCategory(selectedCategory);
			categoryAdapter.setItems(categories);
			arrowIcon2.setImageResource(R.drawable.ic_spinner_up);
			showPopupWindow(findViewById(R.id.layout_label2));
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that none reach onMessage after the activity has been
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
