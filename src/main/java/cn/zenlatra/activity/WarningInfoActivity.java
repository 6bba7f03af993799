/*
 * Shows the details of one complaint and reloads them from the server. onCreate takes a Warning
 * object or just an id from the extras, sizes the picture grid, binds the views and draws any
 * warning it already has. It then calls loadDetail, whose successful response replaces warning and
 * draws the screen again through fillData. Pull-to-refresh and an OK result from the feedback
 * screen both call loadDetail. Pictures are placed by hand in a three-column grid of cached
 * ImageViews inside a FrameLayout. Both the back key and the left button go through exitPage.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.OrderScheduleAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonWarning;
import cn.zenlatra.models.Warning;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.AlwaysMarqueeTextView;
import cn.zenlatra.widget.SimpleListView;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class WarningInfoActivity extends BaseActivity implements View.OnClickListener {

    private boolean fromNotification;
    private Warning warning;
    /**
     * Comes from "Key_WarningId", but is replaced by the passed Warning's own id when a Warning
     * object was supplied.
     */
    private int complaintId;
    /**
     * Passed to getComplaintById unchanged; it defaults to 0 when the extra is missing.
     */
    private int suggestion = 0;

    private PullToRefreshScrollView scrollView;
    private AlwaysMarqueeTextView titleView;
    private TextView nameView;
    private TextView dateView;
    private TextView descView;
    private FrameLayout picturesLayout;
    private SimpleListView statusListView;
    private TextView serviceEvaluateDesc;
    private LinearLayout serviceEvaluateLayout;
    private TextView submitFeedbackButton;
    private RelativeLayout feedbackLayout;

    /**
     * Side length in pixels of each square picture, derived from the screen width in onCreate.
     */
    private int pictureSize;
    private int padding;
    private int columnCount = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warninginfo);

        findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
        TextView title = (TextView) findViewById(R.id.topbar_title);
        TextView leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        title.setText(R.string.details);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            warning = (Warning) bundle.getSerializable("Key_Warning");
            complaintId = bundle.getInt("Key_WarningId", 0);
            suggestion = bundle.getInt("Warning_suggestion", 0);
            fromNotification = bundle.getBoolean("Key_Notification", false);
        }

        if (warning != null) {
            complaintId = warning.getComplaint_id();
        }

        int screenWidth = ScreenUtils.getScreenWidth(WarningInfoActivity.this);
        int marginRight = getResources().getDimensionPixelSize(R.dimen.topic_picture_margin_right);
        padding = getResources().getDimensionPixelSize(R.dimen.padding10);
        pictureSize = getResources().getDimensionPixelSize(R.dimen.topic_picture_size);
        // Takes out one padding per gap, including both outer edges, and the right margin.
        // Example: a 1080 px screen with padding 30 and margin 20 gives 1080 - 120 - 20 = 940, so
        // each picture is 940 / 3 = 313 px.
        int layoutWidth = screenWidth - padding * (columnCount + 1) - marginRight;
        pictureSize = layoutWidth / columnCount;

        bindViews();
        fillData();
        // Also runs when a Warning arrived in the extras, so the screen is drawn twice. With only
        // an id, fillData draws nothing and the screen stays blank until this request succeeds.
        loadDetail();

    }

    private void bindViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        titleView = (AlwaysMarqueeTextView) findViewById(R.id.tv_warning_title);
        nameView = (TextView) findViewById(R.id.tv_warning_name);
        dateView = (TextView) findViewById(R.id.tv_warning_date);
        descView = (TextView) findViewById(R.id.tv_warning_desc);
        picturesLayout = (FrameLayout) findViewById(R.id.fl_pics);
        statusListView = (SimpleListView) findViewById(R.id.listview_orderschedule);
        serviceEvaluateDesc = (TextView) findViewById(R.id.tv_service_evaluate_desc);
        serviceEvaluateLayout = (LinearLayout) findViewById(R.id.layout_service_evaluate);
        submitFeedbackButton = (TextView) findViewById(R.id.tv_submit_feedback);
        feedbackLayout = (RelativeLayout) findViewById(R.id.layout_submit_feedback);

        submitFeedbackButton.setOnClickListener(this);
    }

    private void fillData() {
        if (warning != null) {
            titleView.setText(warning.getComplaint_type());
            nameView.setText(warning.getUser_name());
            // The leading tabs indent the first line of the description.
            descView.setText("\t\t\t\t" + warning.getComplaint_content());
            dateView.setText(DateUtils.formatTimestamp(warning.getCreate_time(), "yyyy/MM/dd"));

            if (!TextUtils.isEmpty(warning.getImage_path())) {
                picturesLayout.setVisibility(View.VISIBLE);
                // image_path holds a comma-separated list of image URLs.
                String[] images = warning.getImage_path().split(",");
                final ArrayList<String> list = new ArrayList<String>();
                list.addAll(Arrays.asList(images));
                showImages(list, picturesLayout);
            } else {
                picturesLayout.setVisibility(View.GONE);
            }

            // Registered only once a warning exists, so a screen opened with just an id gets its
            // refresh listener from the first successful load.
            scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    loadDetail();
                }
            });

            setupStatusList();

            // Status 20 shows the feedback button. Status 25 hides it and shows the evaluation
            // text, using an empty string when there is none. Any other status hides both. Status
            // 20 does not change the evaluation layout's visibility.
            if (warning.getStatus() == 20) {
                feedbackLayout.setVisibility(View.VISIBLE);
            } else if (warning.getStatus() == 25) {
                feedbackLayout.setVisibility(View.GONE);
                serviceEvaluateLayout.setVisibility(View.VISIBLE);
                String evaluate = warning.getEvaluate();
                serviceEvaluateDesc.setText((TextUtils.isEmpty(evaluate) ? "" : evaluate));
            } else {
                feedbackLayout.setVisibility(View.GONE);
                serviceEvaluateLayout.setVisibility(View.GONE);
            }

        }
    }

    private void setupStatusList() {
        statusListView.setAdapter(new OrderScheduleAdapter(this, warning.getStatusList()));
    }

    private void loadDetail() {
        ApiClient.getInstance().getComplaintById(complaintId, suggestion,
            new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
                    // Ends the pull indicator in both callbacks, so it stops whatever the outcome
                    // of the request.
                    scrollView.onRefreshComplete();
                }

                @Override
                public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
                    com.lidroid.xutils.util.LogUtils.i(responseinfo.result);
                    scrollView.onRefreshComplete();
                    // An empty response body ends the refresh without any toast.
                    if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                        JsonWarning jsonWarning = JSON.parseObject(responseinfo.result, JsonWarning.class);
                        if (jsonWarning != null && jsonWarning.getStatus().equals("0")) {
                            // The fresh server copy replaces warning, and fillData redraws
                            // everything from it, including the status list and the pictures.
                            warning = jsonWarning.getData();
                            fillData();
                        } else if (jsonWarning != null) {
                            ToastUtils.showToast(WarningInfoActivity.this, jsonWarning.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.showToast(WarningInfoActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });
    }

    private void showImages(final ArrayList<String> imageUrls, ViewGroup parent) {
        // An empty list hides the whole picture area.
        if (imageUrls == null || imageUrls.size() == 0) {
            parent.setVisibility(View.GONE);
            return;
        }

        parent.setVisibility(View.VISIBLE);
        int count = imageUrls.size();
        ImageView imageView = null;
        for (int i = 0; i < count; i++) {
            // ImageViews are reused by index across redraws, so reloading does not add duplicates.
            imageView = getImageView(parent, i);
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView,
                ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WarningInfoActivity.this, ImagePagerActivity.class);
                    // The pager gets the full URL list and the tapped index, so it opens on that
                    // picture.
                    intent.putStringArrayListExtra("Image_list", imageUrls);
                    intent.putExtra("Image_list_Position", position);
                    startActivity(intent);
                }
            });
        }

        // Hides views left over from a longer earlier list; for example, going from 5 pictures to
        // 2 hides children 2 to 4.
        if (count < parent.getChildCount()) {
            for (int i = count; i < parent.getChildCount(); i++) {
                parent.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    // Child image views are cached in the parent's tag and placed on a grid of columnCount columns
    @SuppressWarnings("unchecked")
    public <T extends View> T getImageView(ViewGroup parent, int position) {
        // The cache is a SparseArray stored in the parent's tag and keyed by grid position; it is
        // created on first use.
        SparseArray<View> viewHolder = (SparseArray<View>) parent.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            parent.setTag(viewHolder);
        }
        ImageView childView = (ImageView) viewHolder.get(position);
        if (childView == null) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(pictureSize, pictureSize);
            childView = new ImageView(parent.getContext());
            childView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Position p goes to column p % 3 and row p / 3. With a size of 313 and padding of 30,
            // position 4 is at column 1 and row 1, so both margins are 343 px.
            params.setMargins((pictureSize + padding) * (position % columnCount),
                (pictureSize + padding) * (position / columnCount), 0, 0);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
            // Anchoring to the top left makes the margins act as fixed offsets inside the
            // FrameLayout.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            childView.setLayoutParams(layoutParams);

            viewHolder.put(position, childView);
            parent.addView(childView);
        }
        return (T) childView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the details, whatever the request code.
        if (resultCode == RESULT_OK) {
            loadDetail();
        }
    }

    private void exitPage() {
        // When the screen was opened from a notification and the app or its main screen is not
        // running, MainActivity is started first, so leaving here lands on the main screen.
        if (fromNotification && (!NetworkUtils.isAppStarted(WarningInfoActivity.this)
            || !NetworkUtils.isMainActivityStarted(WarningInfoActivity.this))) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same exit rule as the left button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leftButton:
            exitPage();
            break;
        case R.id.tv_submit_feedback:
            Intent intent = new Intent(WarningInfoActivity.this, ServiceFeedbackActivity.class);
            intent.putExtra("Key_WarningId", complaintId);
            // The complaint id goes to the feedback screen; an OK result there brings a reload
            // through onActivityResult.
            startActivityForResult(intent, Constant.Activity_ResultCode_100);
            break;
        }
    }

}
