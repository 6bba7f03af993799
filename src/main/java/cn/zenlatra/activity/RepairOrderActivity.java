/*
 * Confirmation screen shown after an order is created: it reads the Order from the Key_Order extra
 * and fills in the order number, the creation time and the visit time. From here the user either
 * opens OrderDetailActivity for that order or returns to MainActivity, and this screen finishes
 * either way.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Order;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;

public class RepairOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNumberText;
    private TextView orderTimeText;
    private TextView bookingTimeText;

    private Button submitButton;

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairorder);

        findViewById(R.id.topbar_layout).setBackgroundColor(
                Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        TextView rightButton = (TextView) findViewById(R.id.rightButton);

        rightButton.setBackgroundColor(Color.TRANSPARENT);
        rightButton.setText(getString(R.string.finish));
        // The left button is hidden and the right one becomes a Finish button, so navigating away
        // goes through onKeyDown and onClick.
        leftButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        title.setText(R.string.booking_success);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (Order) bundle.getSerializable("Key_Order");
        }

        // Without an order the views are not looked up and the detail button gets no listener;
        // only the Finish button and the back key still work.
        if (order != null) {
            initViews();
            fillOrderInfo();
        }
    }

    private void initViews() {
        orderNumberText = (TextView) findViewById(R.id.tv_repairorder_number);
        orderTimeText = (TextView) findViewById(R.id.tv_repairorder_orderingtime);
        bookingTimeText = (TextView) findViewById(R.id.tv_repairorder_bookingtime);

        submitButton = (Button) findViewById(R.id.btn_repairorder_submit);
        submitButton.setOnClickListener(this);
    }

    private void fillOrderInfo() {
        orderNumberText
                .setText(getString(R.string.booking_number, order.getOrder_sn()));
        // The creation time is a timestamp formatted here, while the serve time arrives already
        // formatted by the booking screen.
        orderTimeText.setText(getString(R.string.ordering_time, DateUtils
                .formatTimestamp(order.getOrder_create_time(), "yyyy-MM-dd HH:mm")));
        bookingTimeText.setText(getString(R.string.booking_time, order.getServe_time()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity rather than to the previous screen, and this screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_repairorder_submit:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                // Key_Finish is passed as true together with the order; how it is used is decided
                // by OrderDetailActivity.
                intent.putExtra("Key_Finish", true);
                intent.putExtra("Key_Order", order);
                startActivity(intent);
                finish();
                break;
            case R.id.rightButton:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

}
