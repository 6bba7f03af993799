/*
 * Confirmation screen for a repair booking: it takes the chosen problems and repair type from the
 * launching intent, lists them, and collects a contact address, a visit time and agreement before
 * sending the order. The address comes from the local database row flagged is_default, else from
 * the server through loadDefaultAddress, and later from the address screens via onActivityResult;
 * each source ends in refreshAddressView. showTimePicker writes serveTime, and submitOrder reads
 * address, serveTime and agreed, so the first two must be set before a submit gets past its
 * checks. After a successful create, the returned order is handed to RepairOrderActivity and this
 * screen finishes.
 */
package cn.zenlatra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.OrderDetailAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Address;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.Data;
import cn.zenlatra.models.JsonAddress;
import cn.zenlatra.models.JsonOrder;
import cn.zenlatra.models.Order;
import cn.zenlatra.models.Problem;
import cn.zenlatra.models.Root;
import cn.zenlatra.models.Value;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.ListViewNoScroll;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.OptionsPickerPopup;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RepairInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Shows the problems passed in under Key_Problem, through OrderDetailAdapter.
     */
    private ListViewNoScroll orderDetailList;

    private RelativeLayout addressLayout;
    /**
     * Visible only while address is non-null; emptyAddressText takes its place otherwise.
     */
    private LinearLayout addressContent;
    private TextView emptyAddressText;
    private TextView addressNameText;
    private TextView addressPhoneText;
    private TextView addressDescText;

    private LinearLayout bookTimeLayout;
    private TextView repairTimeText;

    private TextView agreementText;

    private Button submitButton;


    /**
     * Problems from the Key_Problem extra, or null if the activity was started without extras; the
     * same list is displayed and sent with createOrder.
     */
    private ArrayList<Problem> problems;
    /**
     * Current contact address. Null means none has been chosen yet: a tap on the address row then
     * opens the create screen, and submitOrder stops.
     */
    private Address address;

    /**
     * Full yyyy-MM-dd dates behind the picker's first column, kept as a field so the selection
     * listener can map the chosen index back to a whole date.
     */
    private ArrayList<String> dateList;

    /**
     * Chosen visit time as yyyy-MM-dd HH:mm; stays empty until the picker reports a selection, and
     * submitOrder refuses to send while it is empty.
     */
    private String serveTime = "";

    /**
     * submitOrder stops with a toast when this is false.
     */
    private boolean agreed = true;

    private boolean submitting = false;

    /**
     * Sent as the repair type in createOrder; 1 unless the Key_RepairType extra gives another
     * value.
     */
    private int repairType = 1;

    /**
     * Kept so the back key and the top-bar back button can dismiss an open picker instead of
     * leaving the screen; a new popup replaces it on every open.
     */
    private OptionsPickerPopup pickerDialog;

    /**
     * Value list of the first config entry named agreement; stays null when the config or that
     * entry is missing.
     */
    private List<Value> agreementValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairinfo);

        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        findViewById(R.id.topbar_layout).setBackgroundColor(
                Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        title.setText(R.string.confirm_order);

        // Extras are read before initViews and initData because initData passes problems to the
        // adapter.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            problems = bundle.getParcelableArrayList("Key_Problem");
            repairType = bundle.getInt("Key_RepairType", 1);
        }

        initViews();
        initData();
    }

    private void initViews() {
        orderDetailList = (ListViewNoScroll) findViewById(R.id.listview_orderdetail);

        addressLayout = (RelativeLayout) findViewById(R.id.layout_repair_address);
        addressContent = (LinearLayout) findViewById(R.id.layout_address_content);
        emptyAddressText = (TextView) findViewById(R.id.tv_address_empty);
        addressNameText = (TextView) findViewById(R.id.tv_address_name);
        addressPhoneText = (TextView) findViewById(R.id.tv_address_phone);
        addressDescText = (TextView) findViewById(R.id.tv_address_desc);

        // The service-fee line in this layout is hidden on this screen.
        findViewById(R.id.tv_service_fee).setVisibility(View.GONE);

        bookTimeLayout = (LinearLayout) findViewById(R.id.layout_repair_booktime);
        repairTimeText = (TextView) findViewById(R.id.tv_repair_time);

        agreementText = (TextView) findViewById(R.id.tv_repair_agreement);

        submitButton = (Button) findViewById(R.id.btn_submit_order);
    }

    private void initData() {
        addressLayout.setOnClickListener(this);
        bookTimeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        SpannableStringBuilder builder = new SpannableStringBuilder(agreementText.getText().toString());  
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.dark_green));  
        // Colours characters 5 to 10 of the layout's agreement text, since end index 11 is
        // exclusive; setSpan throws if that text is shorter than 11 characters.
        builder.setSpan(greenSpan, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        agreementText.setText(builder);
        
        Root root = AppConfig.getRoot();
        if (root != null && root.getData() != null) {
            List<Data> datas = root.getData();
            for (Data data : datas) {
                // Only the first match is kept; the break stops the scan.
                if (data.getName().equals("agreement")) {
                    agreementValues = data.getValue();
                    break;
                }
            }
        }
        agreementText.setOnClickListener(this);

        OrderDetailAdapter mOrderDetailListAdapter = new OrderDetailAdapter(this, problems, null);
        orderDetailList.setAdapter(mOrderDetailListAdapter);

        try {
            // The local database is checked first; the server is asked only when no row has
            // is_default = 1.
            address = BaseApplication
                    .getDbManager()
                    .findFirst(
                            Selector.from(Address.class).where("is_default", "=",
                                    1));
            if (address == null) {
                // The request is asynchronous: the refresh below shows the empty-address state,
                // and the callback refreshes again once the server reply arrives.
                loadDefaultAddress();
            }
            refreshAddressView();
        } catch (DbException e) {
            e.printStackTrace();
        }


        // Placeholder prompt until a time is picked; serveTime itself stays empty.
        repairTimeText.setText("请设置预约上门时间");
    }

    private void refreshAddressView() {
        if (address != null) {
            emptyAddressText.setVisibility(View.GONE);
            addressContent.setVisibility(View.VISIBLE);

            String addressName = address.getAddress_name();
            // Names longer than 10 characters are cut to their first 10 plus an ellipsis; for
            // example, a 12-character name shows 10 characters followed by "...".
            addressNameText.setText(addressName
                    .length() > 10 ? addressName.substring(0, 10) + "..."
                    : addressName);
            addressPhoneText.setText(address.getAddress_mobile());
            addressDescText
                    .setText(address.getAddress_content());
        } else {
            emptyAddressText.setVisibility(View.VISIBLE);
            addressContent.setVisibility(View.GONE);
        }
    }

    private void submitOrder() {
        // Checks run in the order address, time, agreement, and only the first failing one is
        // reported.
        if (address == null) {
            ToastUtils.showToast(this, "请设置联系地址", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(serveTime)) {
            ToastUtils.showToast(this, "请设置预约上门时间", Toast.LENGTH_SHORT);
        } else if (!agreed) {
            ToastUtils.showToast(this, "请同意家电维修协议",
                    Toast.LENGTH_SHORT);
        } else {
            // Sends the user number, repair type, address number, problem list and serveTime; the
            // callbacks below run once the request finishes.
            ApiClient.getInstance().createOrder(BaseApplication.getUserNo(), repairType, address.getAddress_no(), problems, serveTime, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    super.onStart();
                    LoadingDialog.showWithMessageId(RepairInfoActivity.this, R.string.message_submitting);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // LoadingDialog shown in onStart() is dismissed on both reply paths.
                    LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                    LoadingDialog.dismissLoading();
                    ToastUtils.showToast(RepairInfoActivity.this, msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseinfo) {
                    LogUtils.i(responseinfo.result);
                    LoadingDialog.dismissLoading();
                    // An empty reply body only clears the loading dialog and shows no message.
                    if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                        JsonOrder jsonOrder = JSON.parseObject(responseinfo.result, JsonOrder.class);
                        // Status string 0 means the order was created; any other status shows the
                        // server's own message.
                        if (jsonOrder != null && jsonOrder.getStatus().equals("0")) {
                            ToastUtils.showToast(RepairInfoActivity.this, R.string.message_submitting_success, Toast.LENGTH_SHORT);

                            Order order = jsonOrder.getData();
                            // If the reply carries no order, the success toast is still shown but
                            // the screen stays open.
                            if (order != null) {
                                // serveTime is copied onto the returned order before it is handed
                                // on, so the next screen shows the picked time.
                                order.setServe_time(serveTime);

                                Intent intent = new Intent(RepairInfoActivity.this, RepairOrderActivity.class);
                                // RepairOrderActivity reads this back with getSerializable, so
                                // Order must travel as a Serializable extra.
                                intent.putExtra("Key_Order", order);
                                startActivity(intent);
                                // Closing the form here means it is not left underneath the result
                                // screen.
                                finish();
                            }
                        } else if (jsonOrder != null) {
                            ToastUtils.showToast(RepairInfoActivity.this, jsonOrder.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(RepairInfoActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
        }
    }

    private void loadDefaultAddress() {
        // Fetches the default address from the server, brings the local table's default flags in
        // line with it and updates the screen.
        ApiClient.getInstance().getDefaultAddress(new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                LoadingDialog.dismissLoading();
                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonAddress jsonAddress = JSON.parseObject(responseinfo.result,
                            JsonAddress.class);
                    // This local variable shadows the field of the same name; the field is only
                    // set further down.
                    Address address = jsonAddress.getData();

                    if (address != null) {
                        try {
                            // Clear the default flag on the stored addresses, then sync the fetched one
                            List<Address> mDBAddressList = BaseApplication
                                    .getDbManager()
                                    .findAll(
                                            Selector.from(Address.class)
                                                    .where("is_default", "=", 1));
                            // Every stored row currently flagged as default is reset to 0 before
                            // the fetched address is written.
                            if (mDBAddressList != null) {
                                for (Address mDBAddress : mDBAddressList) {
                                    mDBAddress.setIs_default(0);
                                    BaseApplication.getDbManager().saveOrUpdate(
                                            mDBAddress);
                                }
                            }

                            Address mDBAddress = BaseApplication
                                    .getDbManager()
                                    .findFirst(
                                            Selector.from(Address.class)
                                                    .where("address_no", "=",
                                                            Integer.valueOf(address.getAddress_no())));
                            // Only a stored row with the same address_no is updated. A fetched
                            // address with no stored row is not inserted, so the table can be left
                            // with no default row.
                            if (mDBAddress != null) {
                                mDBAddress.setAddress_name(address.getAddress_name());
                                mDBAddress.setAddress_mobile(address.getAddress_mobile());
                                mDBAddress.setAddress_content(address.getAddress_content());
                                mDBAddress.setIs_default(address.getIs_default());
                                BaseApplication.getDbManager().saveOrUpdate(mDBAddress);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // The field and the view are updated even when the database sync above
                        // failed.
                        RepairInfoActivity.this.address = address ;
                        refreshAddressView();
                    }
                }
            }

        });
    }

    private void showTimePicker(View v) {
        // A fresh popup is built on each open, so the lists below are always rebuilt from the
        // current time.
        pickerDialog = new OptionsPickerPopup(this);

        // The current time is read in GMT+8 regardless of the device's time zone.
        Calendar calendar = Calendar.getInstance(TimeZone
                .getTimeZone("GMT+8"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        LogUtils.i("minute : " + minute);
        // Index of the next ten-minute slot; 6 or more rolls over into the next hour
        long round = Math.round((double) (minute + 9) / 10);
        LogUtils.i("round : " + round);

        ArrayList<String> options1Items = new ArrayList<String>();

        // Worked values: minute 0 gives round(0.9) = 1, so the first slot offered is 10. Minute 23
        // gives round(3.2) = 3, so 30, 40 and 50 are offered. Minute 52 gives round(6.1) = 6, and
        // minute 57 gives round(6.6) = 7; both move on to the next hour.
        if (round >= 6) {
            hour++;
            // Past 23 the hour wraps to 0, and the date list is requested with last argument 1
            // instead of 0.
            if (hour >= 24) {
                hour = 0;
                dateList = DateUtils.getWeekDateStrings("yyyy-MM-dd", false,
                        1);

            } else {
                dateList = DateUtils.getWeekDateStrings("yyyy-MM-dd", false,
                        0);
            }
            // Round 6 maps to the 00 slot of the new hour and round 7 to its 10 slot.
            round = (round == 6 ? 0 : 1);
        } else {
            dateList = DateUtils
                    .getWeekDateStrings("yyyy-MM-dd", false, 0);
        }

        // The picker is shown only when the date list has at least one entry; otherwise the tap
        // does nothing.
        if (dateList != null && dateList.size() >= 1) {

            for (int i = 0; i < dateList.size(); i++) {
                // substring(5) drops the year and its dash, so a yyyy-MM-dd date shows as MM-dd.
                options1Items.add(dateList.get(i).substring(5));
            }

            ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
            ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
            // init data
            ArrayList<String> options2Items_01 = new ArrayList<String>();
            // The first day's hours start at the current, possibly advanced, hour; the six lists
            // added below hold all 24 hours.
            for (int j = hour; j < 24; j++) {
                options2Items_01.add(j + "");
            }
            options2Items.add(options2Items_01);

            for (int i = 1; i < 7; i++) {
                ArrayList<String> options2Items_02 = new ArrayList<String>();
                for (int j = 0; j < 24; j++) {
                    options2Items_02.add(j + "");
                }
                options2Items.add(options2Items_02);
            }

            ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
            ArrayList<String> options3Items_01_01 = new ArrayList<String>();

            // For the first day's first hour, minutes start at slot round; each string is the slot
            // digit followed by 0, so slot 3 gives 30.
            for (int j = (int) round; j < 6; j++) {
                options3Items_01_01.add(j + "0");
            }
            options3Items_01.add(options3Items_01_01);

            // The remaining 23 hour entries of the first day offer all six slots, 00 to 50.
            for (int i = 1; i < 24; i++) {
                ArrayList<String> options3Items_01_02 = new ArrayList<String>();
                for (int j = 0; j < 6; j++) {
                    options3Items_01_02.add(j + "0");
                }
                options3Items_01.add(options3Items_01_02);
            }

            // The lists are indexed by day, then by hour position within that day, in step with
            // options2Items; the listener depends on this.
            options3Items.add(options3Items_01);

            // For the later days, a single shared list object is filled with one six-slot entry
            // per hour and appended once per hour.
            ArrayList<ArrayList<String>> options3Items_02 = new ArrayList<ArrayList<String>>();
            for (int i = 0; i < 24; i++) {
                ArrayList<String> options3Items_02_01 = new ArrayList<String>();
                for (int j = 0; j < 6; j++) {
                    options3Items_02_01.add(j + "0");
                }
                options3Items_02.add(options3Items_02_01);
                options3Items.add(options3Items_02);
            }

            pickerDialog.setOptions(options1Items, options2Items, options3Items,
                    true);
            pickerDialog.setLabels("", "时", "分");
            // Opens on the first day, first listed hour and first listed minute, which is the
            // earliest slot offered.
            pickerDialog.setCurrentItem(0, 0, 0);

            pickerDialog
                    .setOnOptionsSelectListener(new OptionsPickerPopup.OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2,
                                                    int options3) {

                            // Indices map back through the same lists: options1 picks the full
                            // date from dateList, and the hour and minute strings come from that
                            // day's sublists.
                            String day = dateList.get(options1);

                            String hour = options2Items.get(options1)
                                    .get(option2);
                            String minute = options3Items.get(options1)
                                    .get(option2).get(options3);

                            // Single-digit hours get a leading zero, and minute strings are
                            // already two characters, so hour 9 with slot 30 gives the day
                            // followed by " 09:30".
                            serveTime = day
                                    + " "
                                    + (hour.length() == 1 ? "0" + hour
                                    : hour)
                                    + ":"
                                    + minute;
                            repairTimeText.setText(serveTime);
                        }
                    });
            pickerDialog.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used for AddressManageActivity, which returns the chosen address
        // in Key_Address.
        if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_100) {
            if (data != null) {
                address = (Address) data.getSerializableExtra("Key_Address");
                refreshAddressView();
            }
        } else if (resultCode == RESULT_OK && requestCode == Constant.Activity_ResultCode_101) {
            // 101 is the request code used for AddressCreateActivity; that screen returns no
            // address, so the default is fetched again from the server.
            loadDefaultAddress();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: an open picker is dismissed first, and otherwise the
        // screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_order:
                submitOrder();
                break;
            case R.id.layout_repair_address:
                // With no address yet, the user creates one; otherwise the manage screen opens in
                // selection mode with the current address.
                if (address == null) {
                    startActivityForResult(new Intent(this, AddressCreateActivity.class), Constant.Activity_ResultCode_101);
                } else {
                    Intent intent = new Intent(RepairInfoActivity.this,
                            AddressManageActivity.class);
                    intent.putExtra("Key_Address_IsSelection", true);
                    intent.putExtra("Key_Address", address);
                    startActivityForResult(intent, Constant.Activity_ResultCode_100);
                }
                break;
            case R.id.layout_repair_booktime:
                showTimePicker(v);
                break;
            case R.id.tv_repair_agreement:
                // Tapping the agreement text inflates item_applianceinfo_layout into a centred
                // dialog, and its close icon dismisses that dialog.
                View view = getLayoutInflater().inflate(R.layout.item_applianceinfo_layout, null);
                // Declared final so the close listener below can reference it.
                final Dialog dialog = DialogHelper.showViewDialog(this, view, Gravity.CENTER);

                ImageView mDialogClose = (ImageView) view.findViewById(R.id.iv_appliance_close);
                mDialogClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.leftButton:
                handleBack();
                break;
        }
    }

}
