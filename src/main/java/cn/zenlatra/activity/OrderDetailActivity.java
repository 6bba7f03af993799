/*
 * Shows one service order. It reads the order or its number from the launching intent, binds
 * whatever arrived at once, then fetches the latest copy from the server and rebinds when the
 * response returns. bindOrder sets the status-dependent buttons and fee text and calls
 * bindTechnicians and bindSchedule to fill the technician strip and the progress timeline. The
 * bottom buttons lead to cancelling (showCancelDialog then cancelOrder), paying or evaluating.
 * Screen results, pull-to-refresh, onNewIntent and the order-action broadcast all call loadOrder
 * again, and goBack either returns the order to the caller or opens the main screen.
 */
package cn.zenlatra.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.OrderDetailAdapter;
import cn.zenlatra.adapter.TechnicianAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.JsonOrder;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.LogList;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.Problem;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Technician;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.PriceUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.WrapContentLayoutManager;
import cn.zenlatra.widget.ListViewNoScroll;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The order field is overwritten by every successful reload and read by the click handlers, so the
 * screen always acts on the last bound copy.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until an order arrives, either as the Key_Order extra or from a successful loadOrder.
     */
    private Order order;
    /**
     * Taken from the cached config entry named cancelOrderReason. It stays null when that entry is
     * absent, which makes showCancelDialog fall back to a plain confirm dialog.
     */
    private List<Value> cancelReasons;
    /**
     * Key for every loadOrder request. It comes from Key_OrderNo, but a serialized order's own
     * number overrides it.
     */
    private int orderNo;

    private ListViewNoScroll orderDetailList;

    private PullToRefreshScrollView refreshScrollView;
    private TextView orderStatusText;
    private TextView operatingTimeText;
    private TextView orderNumberText;
    private TextView orderTimeText;
    private TextView nameText;
    private TextView bookingTimeText;
    private TextView addressText;
    private TextView contactText;
    private TextView serviceFeeText;
    private TextView feeText;
    private TextView submitButton;
    private TextView operateButton;

    private LinearLayout submitLayout;

    private LinearLayout technicianLayout;
    private RecyclerView technicianList;

    private LinearLayout scheduleLayout;

    /**
     * Created on the first bind that has technicians; later binds only swap its dataset.
     */
    private TechnicianAdapter<Technician> technicianAdapter;

    /**
     * fromNotification and finished are read only by goBack, to choose between returning a result
     * and opening MainActivity.
     */
    private boolean fromNotification;
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));

        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);
        rightButton.setBackgroundResource(R.drawable.ic_me_call);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        title.setText(R.string.order_detail);


        // Extras are optional. With no bundle, orderNo stays 0 and order stays null, so nothing is
        // shown until a load succeeds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (Order) bundle.getSerializable("Key_Order");
            orderNo = bundle.getInt("Key_OrderNo");
            fromNotification = bundle.getBoolean("Key_Notification", false);
            finished = bundle.getBoolean("Key_Finish", false);
        }

        // A passed Order takes priority over the separate Key_OrderNo extra.
        if (order != null) {
            orderNo = order.getOrder_no();
        }

        // loadOrder only starts an asynchronous request, so bindOrder right after it shows a
        // passed order immediately. The response rebinds later.
        initViews();
        loadOrder();
        bindOrder();

        Root root = AppConfig.getRoot();
        if (root != null && root.getData() != null) {

            // Stops at the first entry named cancelOrderReason. getName() is called on every entry
            // before the match, so each entry needs a non-null name.
            for (Data data : root.getData()) {
                if (data.getName().equals("cancelOrderReason")) {
                    cancelReasons = data.getValue();
                    break;
                }
            }
        }

        // Any broadcast with this action reloads the order. This registration is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter orderIntentFilter = new IntentFilter("cn.zenlatra.community.ORDER_ACTION");
        registerReceiver(orderReceiver, orderIntentFilter);
    }

    private void initViews() {

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        operatingTimeText = (TextView) findViewById(R.id.tv_operating_time);
        operateButton = (TextView) findViewById(R.id.tv_order_operate);
        submitLayout = (LinearLayout) findViewById(R.id.layout_submitorder);
        technicianLayout = (LinearLayout) findViewById(R.id.layout_orderdetail_technician);
        orderNumberText = (TextView) findViewById(R.id.tv_orderdetail_number);
        orderTimeText = (TextView) findViewById(R.id.tv_orderdetail_ordertime);
        serviceFeeText = (TextView) findViewById(R.id.tv_service_fee);
        orderDetailList = (ListViewNoScroll) findViewById(R.id.listview_orderdetail);
        bookingTimeText = (TextView) findViewById(R.id.tv_orderdetail_time);
        nameText = (TextView) findViewById(R.id.tv_orderdetail_name);
        contactText = (TextView) findViewById(R.id.tv_orderdetail_contact);
        addressText = (TextView) findViewById(R.id.tv_orderdetail_address);
        feeText = (TextView) findViewById(R.id.tv_orderdetail_fee);
        submitButton = (TextView) findViewById(R.id.tv_orderdetail_submit);
        technicianList = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        scheduleLayout = (LinearLayout) findViewById(R.id.ll_orderdetail_schedule);

        submitButton.setOnClickListener(this);
        operateButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The technician strip scrolls horizontally through WrapContentLayoutManager.
        technicianList.setLayoutManager(new WrapContentLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // A pull simply reloads. Both loadOrder callbacks call onRefreshComplete, so the indicator
        // stops whether the request succeeds or fails.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadOrder();
            }
        });
    }

    /**
     * Does nothing when order is null. Each call overwrites texts and visibilities, swaps the
     * technician data and rebuilds the schedule, so it can run again after every reload.
     */
    private void bindOrder() {
        if (order != null) {

            orderStatusText.setText(order.getOrder_status_name());
            operatingTimeText.setText(order.getCurrent_operating_time());
            orderNumberText.setText(order.getOrder_sn());

            // Each label resource is a format string. The order value is inserted first and the
            // result is then parsed as HTML, so markup in the resource is rendered.
            String ordertime = String.format(getResources().getString(R.string.label_ordering_time), DateUtils.formatTimestamp(order.getOrder_create_time(), "yyyy-MM-dd HH:mm"));
            orderTimeText.setText(Html.fromHtml(ordertime));

            String name = String.format(getResources().getString(R.string.label_name), order.getAddress_name());
            nameText.setText(Html.fromHtml(name));

            String booktime = String.format(getResources().getString(R.string.label_booking_time), order.getServe_time());
            bookingTimeText.setText(Html.fromHtml(booktime));

            String address = String.format(getResources().getString(R.string.label_address), order.getAddress_content());
            addressText.setText(Html.fromHtml(address));

            String contact = String.format(getResources().getString(R.string.label_contact), order.getAddress_mobile());
            contactText.setText(Html.fromHtml(contact));

            // A new OrderDetailAdapter is set only when the order has problems. With a null or
            // empty list, any adapter from an earlier bind stays in place.
            List<Problem> mProblemList = order.getServe_content();

            if (mProblemList != null && mProblemList.size() > 0) {
                OrderDetailAdapter mOrderDetailListAdapter = new OrderDetailAdapter(this, mProblemList, order);
                orderDetailList.setAdapter(mOrderDetailListAdapter);
            }

            // The default fee text is the formatted maintenance price after a yuan sign; the
            // status branches below may replace it or prefix it.
            String fee = String.format(getResources().getString(R.string.ordering_fee), "￥" + PriceUtils.format(order.getMaintenance_price()));

            // Buttons and fee text depend on the order status code
            if (order.getOrder_status() == Constant.order_status_5) {
                operateButton.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                fee = "未产生费用";
            } else if (order.getOrder_status() < Constant.order_status_26) {
                submitLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setText("取消订单");
                fee = "费用待确定";

            } else if (order.getOrder_status() == Constant.order_status_26) {
                submitLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);

            } else if (order.getOrder_status() == Constant.order_status_30) {
                // For order_status_30 the submit button becomes a pay action, and onClick opens
                // PayActivity for this status.
                submitButton.setText("支付");
                submitButton.requestFocus();
                submitLayout.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.GONE);

            } else if (order.getOrder_status() == Constant.order_status_31) {
                submitLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
            } else if (order.getOrder_status() == Constant.order_status_35) {
                // For order_status_35 the submit button leads to evaluation. The separate total is
                // hidden because the fee line already carries the paid amount.
                submitButton.setText("评价");
                submitLayout.setVisibility(View.VISIBLE);
                operateButton.setVisibility(View.GONE);
                feeText.setVisibility(View.INVISIBLE);
                fee = "实付  " + fee;
            } else if (order.getOrder_status() == Constant.order_status_40) {
                // The button is made unclickable as well as hidden, and no other branch sets it
                // clickable again.
                submitButton.setText("已评价");
                submitButton.setClickable(false);

                submitLayout.setVisibility(View.GONE);
                operateButton.setVisibility(View.GONE);
                feeText.setVisibility(View.INVISIBLE);
                fee = "实付  " + fee;
            }

            // A status that matches no branch keeps the button visibility from the layout or an
            // earlier bind and shows the default fee text.
            serviceFeeText.setText(Html.fromHtml(fee));
            feeText.setText("订单总额  : ￥" + PriceUtils.format(order.getMaintenance_price()));

            bindTechnicians();
            bindSchedule();

        }

    }

    /**
     * Shows the strip only when the order lists at least one technician, and hides it for a null
     * or empty list.
     */
    private void bindTechnicians() {
        if (order != null) {
            List<Technician> mTechnicianList = order.getTechnicianList();
            if (mTechnicianList != null && mTechnicianList.size() >= 1) {
                technicianLayout.setVisibility(View.VISIBLE);

                technicianList.setHasFixedSize(true);
                if (technicianAdapter == null) {
                    technicianAdapter = new TechnicianAdapter<>(this, mTechnicianList);
                    technicianList.setAdapter(technicianAdapter);
                } else {
                    technicianAdapter.setDataset(mTechnicianList);
                }
            } else {
                technicianLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one inflated item per log entry and adds it to scheduleLayout. It is reached only
     * from bindOrder after the null check on order, and a null log list leaves the previous
     * timeline on screen.
     */
    private void bindSchedule() {

        List<LogList> logList = order.getLogList();
        if (logList != null) {
            // Clearing first stops a rebind from appending a second copy of every step.
            scheduleLayout.removeAllViews();

            int width = ScreenUtils.getScreenWidth(this);
            int padding = getResources().getDimensionPixelSize(R.dimen.padding10);


            for (int i = 0; i < logList.size(); i++) {
                // Inflated without a parent because its layout params are supplied by addView
                // below.
                View child = LayoutInflater.from(this).inflate(R.layout.item_orderschedule_horizontal, null);
                TextView content = (TextView) child.findViewById(R.id.tv_schedule_content);
                // Each step gets a fifth of the screen width after padding10 on both sides. For
                // example, a 1080 px screen with 20 px padding gives (1080 - 40) / 5 = 208 px, so
                // five steps span that width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((width - padding * 2) / 5, LinearLayout.LayoutParams.MATCH_PARENT);

                ImageView circle = (ImageView) child.findViewById(R.id.circle);
                View line1 = child.findViewById(R.id.line1);
                View line2 = child.findViewById(R.id.line2);


                // The first step hides its leading connector and the last hides its trailing one.
                // A single entry hides both.
                if (i == 0) {
                    line1.setVisibility(View.INVISIBLE);
                }
                if (i == logList.size() - 1) {
                    line2.setVisibility(View.INVISIBLE);
                }

                LogList logItem = logList.get(i);
                // An isShow value of "1" marks a reached step: green connectors, the finished
                // icon, and the name with its time. Any other value draws the step grey with the
                // name only.
                if (logItem.getIsShow().equals("1")) {

                    circle.setImageResource(R.drawable.ic_repair_finish);
                    line1.setBackgroundColor(Color.GREEN);
                    line2.setBackgroundColor(Color.GREEN);
                    content.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.light_green));
                    content.setText(logItem.getLogName() + "\n" + logItem.getLogTime());
                } else {
                    line1.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.line));
                    circle.setImageResource(R.drawable.ic_repair_unfinished);
                    line2.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.line));
                    content.setTextColor(Color.DKGRAY);
                    content.setText(logItem.getLogName() + "\n");
                }
                scheduleLayout.addView(child, params);
            }
        }

    }

    /**
     * A response whose status is "0" replaces order and rebinds. Another status toasts the server
     * message, and an empty body only stops the refresh indicator.
     */
    private void loadOrder() {
        ApiClient.getInstance().getOrderById(orderNo, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                ToastUtils.showToast(OrderDetailActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                refreshScrollView.onRefreshComplete();

                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonOrder jsonOrder = JSON.parseObject(responseinfo.result, JsonOrder.class);
                    if (jsonOrder != null && jsonOrder.getStatus().equals("0")) {
                        order = jsonOrder.getData();
                        bindOrder();
                    } else if (jsonOrder != null) {
                        ToastUtils.showToast(OrderDetailActivity.this, jsonOrder.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(OrderDetailActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Sends the chosen reason, or an empty string, for the current order. A loading dialog is
     * shown from onStart until either callback dismisses it.
     */
    private void cancelOrder(String cancelOrderReason) {
        ApiClient.getInstance().cancelOrder(order.getOrder_no(), cancelOrderReason, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.showWithMessageId(OrderDetailActivity.this, R.string.message_submitting);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                LoadingDialog.dismissLoading();
                ToastUtils.showToast(OrderDetailActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                LoadingDialog.dismissLoading();

                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
                    // The buttons are adjusted at once, then loadOrder fetches the server state,
                    // whose bindOrder overwrites these changes.
                    if (jsonStatus != null && jsonStatus.getStatus().equals("0")) {
                        ToastUtils.showToast(OrderDetailActivity.this, "取消订单成功！", Toast.LENGTH_SHORT);
                        operateButton.setVisibility(View.GONE);
                        submitButton.setText("已取消");
                        loadOrder();
                    } else if (jsonStatus != null) {
                        ToastUtils.showToast(OrderDetailActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(OrderDetailActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Re-reads the same extras as onCreate but only reloads. The screen keeps its current contents
     * until the response arrives, and with no extras the previous order number is reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            order = (Order) bundle.getSerializable("Key_Order");
            orderNo = bundle.getInt("Key_OrderNo");
            fromNotification = bundle.getBoolean("Key_Notification", false);
            finished = bundle.getBoolean("Key_Finish", false);
        }
        if (order != null) {
            orderNo = order.getOrder_no();
        }
        loadOrder();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful evaluation is applied locally by setting order_status_40 and rebinding,
        // with no request. A successful payment reloads from the server instead.
        if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100) {
            order.setOrder_status(Constant.order_status_40);
            bindOrder();

        } else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_102) {
            loadOrder();
        }
    }

    // Returns the order to the caller, or opens the main screen when there is no caller to return to
    private void goBack() {

        // Returns a result unless the screen was opened with Key_Finish, or came from a
        // notification while the network is down. For example, finished false, fromNotification
        // true and no network starts MainActivity.
        if (!finished && (!fromNotification || NetworkUtils.isNetworkAvailable(this) && NetworkUtils.isNetworkConnected(this))) {
            Intent intent = new Intent();
            intent.putExtra("Key_Order", order);
            this.setResult(RESULT_OK, intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through goBack rather than the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_order_operate:
                showCancelDialog();
                break;
            case R.id.tv_orderdetail_submit:

                // Until the order has loaded there is nothing to act on.
                if (order == null) {
                    break;
                }
                // order_status_30 opens payment with Activity_ResultCode_102, and order_status_35
                // opens evaluation with Activity_ResultCode_100. Every other status falls through
                // to the cancel dialog.
                if (order.getOrder_status() == Constant.order_status_30 && order != null) {
                    Intent intent = new Intent(this, PayActivity.class);
                    intent.putExtra("Key_Order", order);
                    startActivityForResult(intent, Constant.Activity_ResultCode_102);

                } else if (order.getOrder_status() == Constant.order_status_35) {
                    Intent intent = new Intent(this, OrderEvaluateActivity.class);
                    intent.putExtra("Key_OrderNo", order.getOrder_no());
                    intent.putExtra("Key_OrderSn", order.getOrder_sn());
                    startActivityForResult(intent, Constant.Activity_ResultCode_100);
                } else {
                    showCancelDialog();
                }
                break;
            case R.id.leftButton:
                goBack();
                break;
            case R.id.rightButton:

                if (order == null) {
                    break;
                }
                // Confirming dials the provider phone directly with ACTION_CALL, which needs the
                // CALL_PHONE permission.
                DialogHelper.showMessageDialog(this, "拨打 " + order.getService_provider_phone(), new DialogHelper.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getService_provider_phone())));
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
        }
    }

    /**
     * With configured reasons, shows a single-choice list of their names; without them, shows a
     * plain confirm dialog that cancels with an empty reason.
     */
    private void showCancelDialog() {
        if (cancelReasons != null && cancelReasons.size() > 0) {

            ArrayList<String> reason = new ArrayList<>();
            for (int i = 0; i < cancelReasons.size(); i++) {
                reason.add(cancelReasons.get(i).getName());
            }
            DialogHelper.showMultiChoiceDialog(this, "要取消订单吗？", reason.toArray(new String[reason.size()]), DialogHelper.ListType.SINGLE, new DialogHelper.MultiItemClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onItemsSelected(Integer[] which, CharSequence[] text) {
                    // A null text array means no reason was picked, so the cancel request goes out
                    // with an empty reason. Otherwise the first selected text is sent.
                    if (text != null) {
                        LogUtils.i(text[0].toString());
                        cancelOrder(text[0].toString());
                    } else {
                        cancelOrder("");
                    }
                }
            });
        } else {
            DialogHelper.showMessageDialog(this, "要取消订单吗？", new DialogHelper.DialogClickListener() {
                @Override
                public void onConfirm() {
                    cancelOrder("");
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Initialized as a field, so it exists before onCreate registers it. Each matching broadcast
     * triggers a full reload.
     */
    BroadcastReceiver orderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.i("订单消息通知来了");
            loadOrder();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(orderReceiver);
    }
}
