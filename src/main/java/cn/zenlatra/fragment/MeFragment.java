/*
 * Shows the profile tab: a header with avatar, nickname and address, and a list of entries that
 * open other screens. On every resume refreshUi reads the login state from BaseApplication, fills
 * the header from the locally held user info (or asks the server through fetchUserInfo), and sets
 * the new-message marker from the Constant row for the current user number. Most entries send a
 * logged-out user through BaseApplication.launchLogin with the target activity, and otherwise
 * start it directly. A receiver registered on the host activity re-reads the same marker whenever
 * the notification action is broadcast, and opening messages clears that flag and sends the action
 * itself.
 */
package cn.zenlatra.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.activity.AddressManageActivity;
import cn.zenlatra.activity.CollectActivity;
import cn.zenlatra.activity.CouponActivity;
import cn.zenlatra.activity.DynamicActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.MessageActivity;
import cn.zenlatra.activity.MyQRCodeActivity;
import cn.zenlatra.activity.OrderListActivity;
import cn.zenlatra.activity.PersonalInfoActivity;
import cn.zenlatra.activity.SettingActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One onClick serves every entry and tells them apart by view id.
 */
public class MeFragment extends Fragment implements OnClickListener {

    private ImageView headImage;
    private TextView  userNameText;
    private TextView  userAddressText;

    private TextView messageText;
    private TextView dynamicText;
    private TextView collectText;
    private TextView myListText;
    private TextView addressText;
    private TextView couponText;
    private TextView passText;
    private TextView settingText;

    private ImageView newTipsImage;

    /**
     * Login state as of the last refreshUi; the header branch of onClick reads this cached value,
     * so it is current only once a refresh has run.
     */
    private boolean isLoggedIn;

    /**
     * Set either from BaseApplication in refreshUi or from the parsed server reply in
     * fetchUserInfo.
     */
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The colour comes from AppConfig as a string; Color.parseColor throws
        // IllegalArgumentException if it is not in a form such as "#RRGGBB".
        view.findViewById(R.id.layout_userhead).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));

        headImage = (ImageView) view.findViewById(R.id.iv_userhead);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        userAddressText = (TextView) view.findViewById(R.id.tv_user_address);

        messageText = (TextView) view.findViewById(R.id.tv_me_message);

        newTipsImage = (ImageView) view.findViewById(R.id.iv_new_tips);
        dynamicText = (TextView) view.findViewById(R.id.tv_me_dynamic);
        collectText = (TextView) view.findViewById(R.id.tv_me_collect);
        myListText = (TextView) view.findViewById(R.id.tv_me_mylist);
        addressText = (TextView) view.findViewById(R.id.tv_me_address);
        couponText = (TextView) view.findViewById(R.id.tv_coupons);
        passText = (TextView) view.findViewById(R.id.tv_me_pass);
        settingText = (TextView) view.findViewById(R.id.tv_me_setting);

        // Avatar and name share one case in onClick, so both lead to the same screen.
        headImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        messageText.setOnClickListener(this);
        dynamicText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        myListText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        passText.setOnClickListener(this);
        settingText.setOnClickListener(this);

        // onClick sends this same action after clearing the message flag, so the receiver also
        // runs then.
        IntentFilter notificationIntentFilter = new IntentFilter("cn.zenlatra.community.ACTION_NOTIFICATION");
        // Registered on the activity, not the fragment, so it has to be unregistered on the
        // activity as well, which onDestroy does.
        getActivity().registerReceiver(notificationReceiver, notificationIntentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i("onActivityCreated");
        // A user number of -1 means no user is stored, and then no request is made at creation.
        if (BaseApplication.getUserNo() != -1) {
            fetchUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // Because this runs on each return to the fragment, changes made on the login, profile or
        // message screens show up when the user comes back.
        refreshUi();
    }

    private void refreshUi() {
        isLoggedIn = BaseApplication.isLoggedIn();
        if (!isLoggedIn) {
            // Logged out: the name becomes a clickable login/register button, the address is
            // hidden, the default avatar is shown and the marker is hidden.
            userNameText.setText("登录/注册");
            userNameText.setBackgroundResource(R.drawable.btn_me_login);
            userNameText.setClickable(true);
            userAddressText.setVisibility(View.INVISIBLE);
            headImage.setImageResource(R.drawable.image_common_head_bg);
            newTipsImage.setVisibility(View.GONE);
        } else {
            // Null means no user info is held locally yet, which leads to the server request in
            // the else branch.
            userInfo = BaseApplication.getDbUserInfo();
            if (userInfo != null) {
                // The default head drawable is passed to ImageLoaderUtil for the display options,
                // and the image itself loads asynchronously.
                ImageLoader.getInstance().displayImage(userInfo.getUser_icon(), headImage,
                        ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
                // Once logged in, the name is no longer a login button. Its listener stays set,
                // but a non-clickable view gets no clicks, and a transparent background
                // colour replaces the button drawable.
                userNameText.setClickable(false);
                userNameText.setBackgroundColor(Color.TRANSPARENT);
                userNameText.setText(userInfo.getUser_nickname());

                userAddressText.setText(userInfo.getUser_address());
                userAddressText.setVisibility(View.VISIBLE);
            } else {
                // The request only saves the result, so the header keeps its previous content
                // until a later refreshUi.
                fetchUserInfo();
            }

            // show the new-message marker stored for the current user
            try {
                // With no database manager the marker keeps whatever visibility it had before.
                DbUtils mDataBaseUtils = BaseApplication.getDbManager();
                if (mDataBaseUtils != null) {
                    // The Constant row keyed by user_no holds the per-user flags; findFirst gives
                    // the first match or null.
                    Constant mDBConstant = (Constant) mDataBaseUtils.findFirst(Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                    if (mDBConstant != null && mDBConstant.isNewTips()) {
                        newTipsImage.setVisibility(View.VISIBLE);
                    } else {
                        newTipsImage.setVisibility(View.GONE);
                    }
                }
            } catch (DbException e) {
                // A database error is only printed, and the marker keeps its previous visibility.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for the current user number's details asynchronously, and the callback runs later on
     * the library's terms.
     */
    private void fetchUserInfo() {
        ApiClient.getInstance().getUserDetail(BaseApplication.getUserNo(), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; Exceptionmsg : " + msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseinfo) {
                LogUtils.i(responseinfo.result);
                // An empty body is dropped without any message to the user.
                if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
                    JsonUserInfo jsonUser = JSON.parseObject(responseinfo.result, JsonUserInfo.class);
                    // Status "0" counts as success, and the data is handed to
                    // BaseApplication.saveUserInfo.
                    if (jsonUser != null && jsonUser.getStatus().equals("0")) {
                        userInfo = jsonUser.getData();
                        BaseApplication.saveUserInfo(userInfo);
                    } else if (jsonUser != null) {
                        // Any other status shows the server's own message.
                        ToastUtils.showToast(getActivity(), jsonUser.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        // If the body cannot be parsed into an object, a generic failure string is
                        // shown instead.
                        ToastUtils.showToast(getActivity(), R.string.message_submitting_fail, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Refreshes only when the boolean extra "RESULT" is true. A null intent or a missing extra
     * counts as false.
     */
    public void handleLoginResult(Intent intent) {
        if (intent != null && intent.getBooleanExtra("RESULT", false)) {
            refreshUi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_name:
            case R.id.iv_userhead:
                // Uses the cached flag from the last refreshUi, not a fresh BaseApplication check.
                if (isLoggedIn) {
                    getActivity().startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_me_message:
                // Logged out: launchLogin gets the target class. Logged in: the marker is cleared
                // first, then the message screen opens.
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), MessageActivity.class);
                } else {
                    DbUtils mDataBaseUtils = BaseApplication.getDbManager();
                    if (mDataBaseUtils != null) {
                        try {
                            Constant mDBConstant = (Constant) mDataBaseUtils.findFirst(Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                            // Both flags are cleared and saved before the broadcast, so any
                            // receiver that re-reads the row sees false.
                            if (mDBConstant != null && mDBConstant.isNewTips()) {
                                mDBConstant.setIsNewTips(false);
                                mDBConstant.setIsMenuNewTips(false);
                                mDataBaseUtils.saveOrUpdate(mDBConstant);
                                newTipsImage.setVisibility(View.GONE);
                                // This fragment's own receiver also gets this broadcast and hides
                                // the marker again from the saved row.
                                getActivity().sendBroadcast(new Intent("cn.zenlatra.community.ACTION_NOTIFICATION"));
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The message screen opens whether or not the flag update succeeded.
                    getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                }
                break;
            case R.id.tv_me_dynamic:
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), DynamicActivity.class);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), DynamicActivity.class));
                }
                break;
            case R.id.tv_me_collect:
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), CollectActivity.class);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), CollectActivity.class));
                }
                break;
            case R.id.tv_me_mylist:
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), OrderListActivity.class);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), OrderListActivity.class));
                }
                break;
            case R.id.tv_me_address:
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), AddressManageActivity.class);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), AddressManageActivity.class));
                }
                break;
            case R.id.tv_coupons:
                if (!BaseApplication.isLoggedIn()) {
                    BaseApplication.launchLogin(getActivity(), CouponActivity.class);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), CouponActivity.class));
                }
                break;
            case R.id.tv_me_pass:
                if (!BaseApplication.isLoggedIn()) {
                    // This is the only entry that passes true as an extra argument to launchLogin.
                    BaseApplication.launchLogin(getActivity(), MyQRCodeActivity.class, true);
                } else {
                    // Logged-in users who are not owners get the auth dialog instead of the QR
                    // code screen.
                    if (!BaseApplication.isOwner()) {
                        BaseApplication.showAuthDialog(getActivity(), false);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), MyQRCodeActivity.class));
                    }
                }
                break;
            case R.id.tv_me_setting:
                // Settings open without any login check.
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same per-user Constant query as refreshUi and sets the marker to match the saved
     * flag.
     */
    BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.i("NotificationActionReceiver 消息通知来了");
                DbUtils mDataBaseUtils = BaseApplication.getDbManager();
                // Without a database manager the marker is left unchanged.
                if (mDataBaseUtils == null) {
                    return;
                }
                Constant mDBConstant = (Constant) mDataBaseUtils.findFirst(
                        Selector.from(Constant.class).where("user_no", "=", BaseApplication.getUserNo()));
                if (mDBConstant != null && mDBConstant.isNewTips()) {
                    newTipsImage.setVisibility(View.VISIBLE);
                } else {
                    newTipsImage.setVisibility(View.GONE);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        };
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that onViewCreated registered with.
        getActivity().unregisterReceiver(notificationReceiver);
    }
}
