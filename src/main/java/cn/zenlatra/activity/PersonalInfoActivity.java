/*
 * Shows and edits the signed-in user's profile. onCreate loads the stored user from
 * BaseApplication. Only when a user exists does it bind the views, fill them through
 * refreshUserInfo and register userReceiver, which onDestroy unregisters according to
 * receiverRegistered. Edits go through child screens and come back in onActivityResult. A nickname
 * returns under Activity_ResultCode_100 and is posted by updateNickname. Verification returns
 * under Activity_ResultCode_101 and only re-reads the stored user. An avatar goes through capture
 * or pick, then crop, upload and updateUserIcon. Each server call that returns status "0" updates
 * the view and saves the changed UserInfo. Logout clears session state and notifications, then
 * finishes.
 */
package cn.zenlatra.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseActivity;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.JsonUserInfo;
import cn.zenlatra.models.UserInfo;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.NetworkUtils;
import cn.zenlatra.utils.PhotoUtils;
import cn.zenlatra.utils.PreferencesUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The edit callbacks change this same object and save it. refreshUserInfo replaces it with
	 * whatever the store holds, which can be null.
	 */
	private UserInfo userInfo;
	/**
	 * Created on first use. handlePhotoResult clears it before each add, so an upload carries one
	 * cropped image.
	 */
	private ArrayList<File> selectedImages;
	private LinearLayout headIconLayout;
	private ImageView headIconView;
	private LinearLayout nicknameLayout;
	private TextView nicknameView;
	private TextView mobileView;
	private LinearLayout auditLayout;
	private Button auditButton;
	private TextView auditMessageView;
	private LinearLayout auditInfoLayout;	//认证信息
	private TextView realNameView;	//真实姓名
	private TextView contactPhoneView;	//联系电话
	private TextView addressView;	//联系地址
	private Button logoutButton;
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so
	 * onDestroy checks this flag, which is set only when a user was found.
	 */
	private boolean receiverRegistered;
	
	/**
	 * The string the upload returns is logged as a url and passed to uploadAvatar to become the
	 * user's icon.
	 */
	ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {

		@Override
		public void onUploadSuccess(String content) {
			LogUtils.d("url:" + content);
			uploadAvatar(content);
		}

		@Override
		public void onUploadFailed() {
			
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		
		findViewById(R.id.topbar_layout).setBackgroundColor(Color.parseColor(AppConfig.getTitlebarBgColor()));
		TextView title = (TextView) this.findViewById(R.id.topbar_title);
		TextView leftButton = (TextView) this.findViewById(R.id.leftButton);
		TextView rightButton = (TextView) this.findViewById(R.id.rightButton);
		rightButton.setBackgroundResource(R.drawable.ic_me_password);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		title.setText(R.string.personal_info);
		
		// Without a stored user, no views are bound and no receiver is registered; only the title
		// bar's back button reacts.
		userInfo = BaseApplication.getDbUserInfo();
		
		if (userInfo != null){
			initViews();
			refreshUserInfo();
			// The action string must match the one the sender broadcasts. Any matching broadcast
			// triggers fetchUserInfo.
			IntentFilter intentFilter = new IntentFilter("cn.zenlatra.community.USER_ACTION");
			registerReceiver(userReceiver, intentFilter);
			receiverRegistered = true;
		}
	}
	
	/**
	 * Must run before refreshUserInfo, which writes into these views. When onCreate finds no user
	 * they stay null.
	 */
	private void initViews(){
		headIconLayout = (LinearLayout) findViewById(R.id.layout_headicon);
		headIconView = (ImageView) findViewById(R.id.iv_headicon);
		nicknameLayout = (LinearLayout) findViewById(R.id.layout_nickname);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		mobileView = (TextView) findViewById(R.id.tv_bindmobile);
		auditLayout = (LinearLayout) findViewById(R.id.layout_audit);
		auditButton = (Button) findViewById(R.id.btn_audit);
		auditMessageView = (TextView) findViewById(R.id.tv_audit_message);
		
		auditInfoLayout = (LinearLayout) findViewById(R.id.layout_auditinfo);
		realNameView = (TextView) findViewById(R.id.tv_realname);	//真实姓名
		contactPhoneView = (TextView) findViewById(R.id.tv_contactphone);	//联系电话
		addressView = (TextView) findViewById(R.id.tv_address);	//联系地址
		logoutButton = (Button) findViewById(R.id.btn_logout);
		
		headIconLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}
	
	/**
	 * Re-reads the store instead of trusting the field, so data saved by fetchUserInfo or by the
	 * verification screen shows up. If the store returns null, the field becomes null and the
	 * views keep their previous content. An is_owner value outside 0–3 updates the avatar,
	 * nickname and phone but leaves the verification section as it was.
	 */
	private void refreshUserInfo(){
		userInfo = BaseApplication.getDbUserInfo();
		if (userInfo != null){ 
			ImageLoader.getInstance().displayImage(userInfo.getUser_icon(), headIconView, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
			nicknameView.setText(userInfo.getUser_nickname());
			mobileView.setText(userInfo.getUser_phone());
			
			if (userInfo.getIs_owner() == 0){	//未认证
				auditButton.setClickable(true);
				// setOnClickListener also makes a view clickable, so the 0 and 3 branches
				// reconnect the button, while the under-review branch only turns clicks off.
				auditButton.setOnClickListener(this);
				auditButton.setBackgroundResource(R.drawable.btn_me_approve);
				
				auditLayout.setVisibility(View.VISIBLE);
				auditInfoLayout.setVisibility(View.GONE);
				auditMessageView.setVisibility(View.GONE);
			}else if (userInfo.getIs_owner() == 2){	//审核中
				auditButton.setClickable(false);	
				auditButton.setTextColor(Color.WHITE);
				auditButton.setBackgroundResource(R.drawable.ic_me_cancel_disabled);
				
				auditLayout.setVisibility(View.VISIBLE);
				auditInfoLayout.setVisibility(View.GONE);
				auditMessageView.setVisibility(View.VISIBLE);
				auditMessageView.setText("已提交资料，正在审核中...");
			}else if (userInfo.getIs_owner() == 3){	//已认证,失败
				auditButton.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.dark_blue));
				auditButton.setClickable(true);
				auditButton.setOnClickListener(this);
				auditButton.setBackgroundResource(R.drawable.btn_me_approve);
				
				auditLayout.setVisibility(View.VISIBLE);
				auditInfoLayout.setVisibility(View.GONE);
				auditMessageView.setVisibility(View.VISIBLE);
				auditMessageView.setText("认证失败，请重新提交！");
			}else if (userInfo.getIs_owner() == 1){	//已认证，成功
				// The verified state hides the whole audit row and shows the stored real name,
				// address and owner phone instead.
				auditLayout.setVisibility(View.GONE);
				auditInfoLayout.setVisibility(View.VISIBLE);
				realNameView.setText(userInfo.getUser_name());
				addressView.setText(userInfo.getUser_address());
				contactPhoneView.setText(userInfo.getUser_owner_phone());
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Only RESULT_OK is handled, so cancelled edits, captures, picks or crops change nothing.
		if (resultCode == RESULT_OK){
			switch(requestCode) {
			case Constant.Activity_ResultCode_100:
				if (result != null){
					// Key_AuthValue is the same key onClick uses to send the current nickname to
					// the edit screen.
					String nickname = result.getStringExtra("Key_AuthValue");
					updateNickname(nickname);
				}
				break;
			case Constant.Activity_ResultCode_101:
				refreshUserInfo();
				break;
			case PhotoUtils.REQUEST_CAPTURE:
				// The capture is written to a cache that the crop reads from, so the result Intent
				// is not used. A pick passes its picked Uri to the crop.
				PhotoUtils.startCropFromCache(this);
				break;
			case PhotoUtils.REQUEST_PICK:
				PhotoUtils.startCrop(this, result.getData());
				break;
			case PhotoUtils.REQUEST_CROP:
				handlePhotoResult(resultCode, result);
				break;
			}
		}
	}

	private void handlePhotoResult(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			
			// The cropped image is located through PhotoUtils rather than through the result
			// Intent.
			Uri imageUri = PhotoUtils.getCropImageUri(this); // 获取裁剪后的图片
			LogUtils.d(imageUri.toString());
			
			try {
				// The Uri string is turned into a java.net.URI and then a File. If the string does
				// not parse, the exception is only printed and the upload below still runs with
				// whatever the list holds.
				File imageFile = new File(new URI(imageUri.toString()));
				if (selectedImages == null) {
					selectedImages = new ArrayList<File>();
				} else {
					selectedImages.clear();
				}
				selectedImages.add(imageFile);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			ApiClient.getInstance().uploadFiles(this, selectedImages, uploadCallback);
		} else if (resultCode == PhotoUtils.NOT_FOUND) {
			Toast.makeText(this, PhotoUtils.getImageLoadErrorMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void uploadAvatar(final String content){
		// The loading dialog opens in onStart and closes in both outcomes. On success, with a
		// non-empty body and status "0", the new icon is shown, set on userInfo and saved. Any
		// other status shows the server message. An empty body closes the dialog with no toast.
		ApiClient.getInstance().updateUserIcon(userInfo.getUser_no(), content, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(PersonalInfoActivity.this, R.string.message_submitting);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")){
						ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_success, Toast.LENGTH_SHORT);
						ImageLoader.getInstance().displayImage(content, headIconView, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
						userInfo.setUser_icon(content);
						BaseApplication.saveUserInfo(userInfo);
					}else{
						if (jsonStatus != null){
							ToastUtils.showToast(PersonalInfoActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						}else{
							ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}
				}
				
			}
		});
	}
	
	private void updateNickname(final String content){
		// Same flow as uploadAvatar. On success the label shows the submitted value, not a value
		// read back from the server.
		ApiClient.getInstance().updateUserNickname(userInfo.getUser_no(), content, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(PersonalInfoActivity.this, R.string.message_submitting);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")){
						ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_success, Toast.LENGTH_SHORT);
						nicknameView.setText(content);
						userInfo.setUser_nickname(content);
						BaseApplication.saveUserInfo(userInfo);
					}else{
						if (jsonStatus != null){
							ToastUtils.showToast(PersonalInfoActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						}else{
							ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}
				}
				
			}
		});
	}
	
	//退出登录
	private void logout(){
		// Obtained before the request so the success callback can clear notifications.
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		ApiClient.getInstance().logoutUser(userInfo.getUser_no(), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(PersonalInfoActivity.this, R.string.message_submitting);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus jsonStatus = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (jsonStatus != null && jsonStatus.getStatus().equals("0")){
						ToastUtils.showToast(PersonalInfoActivity.this, "退出登录成功！", Toast.LENGTH_SHORT);
						//清除userNo, 关闭数据库, 保存状态
						BaseApplication.setUserNo(-1);
						BaseApplication.closeDbManager();
						PreferencesUtils.putBoolean("Key_IsLogin", false);
						mNotificationManager.cancelAll();	//关闭所有通知

						finish();
					}else{
						if (jsonStatus != null){
							ToastUtils.showToast(PersonalInfoActivity.this, jsonStatus.getMessage(), Toast.LENGTH_SHORT);
						}else{
							ToastUtils.showToast(PersonalInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
						}
					}
				}
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through handleBack and is consumed by returning true. Other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	private void handleBack(){
		
		//未联网时回到主界面
		if (!NetworkUtils.isNetworkAvailable(this) || !NetworkUtils.isNetworkConnected(this)){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_headicon:
			// Item 0 captures to the cache and item 1 opens the gallery. Both come back through
			// onActivityResult into the crop step.
			DialogHelper.showItemListDialog(this, "提示", new String[]{"拍照", "从相册中选择"}, new DialogHelper.ItemClickListener() {
				
				@Override
				public void onItemClick(String result, int which) {
					switch (which) {
					case 0:	//拍照
						PhotoUtils.startCaptureToCache(PersonalInfoActivity.this);
						break;
					case 1:	//从相册选择
						PhotoUtils.startImagePick(PersonalInfoActivity.this);
						break;
					}
				}

				@Override
				public void onConfirm() {
					
				}
			});
			break;
		case R.id.leftButton:
			handleBack();
			break;
		case R.id.rightButton:
			// The right button is wired even when onCreate found no user, so this guard is what
			// stops userInfo from being dereferenced.
			if (userInfo == null) {
				break;
			}
			Intent intent =new Intent(PersonalInfoActivity.this, ResetPasswordActivity.class);
			intent.putExtra("Key_Status", 1);	//修改密码标志
			intent.putExtra("Key_Mobile", userInfo.getUser_phone());
			intent.putExtra("Key_UserNo", userInfo.getUser_no());
			startActivity(intent);
			break;
		case R.id.layout_nickname:	//修改昵称
			Intent intentNickname =new Intent(PersonalInfoActivity.this, UserInfoEditActivity.class);
			intentNickname.putExtra("Key_AuthTitle", getString(R.string.nick_name));
			// The current label text is what the edit screen starts with. The edited text returns
			// under the same key.
			intentNickname.putExtra("Key_AuthValue", nicknameView.getText().toString());
			startActivityForResult(intentNickname, Constant.Activity_ResultCode_100);
			break;
		case R.id.btn_audit:	//认证/重新认证
			Intent intentAuthen =new Intent(PersonalInfoActivity.this, UserAuthActivity.class);
			// Passing a UserInfo as an extra requires it to be Parcelable or Serializable.
			intentAuthen.putExtra("Key_UserInfo", userInfo);
			startActivityForResult(intentAuthen, Constant.Activity_ResultCode_101);
			break;
		case R.id.btn_logout:
			// Logout runs only after the user confirms. Cancelling does nothing.
			DialogHelper.showMessageDialog(this, "退出登录", new DialogHelper.DialogClickListener() {
				
				@Override
				public void onConfirm() {
					logout();
				}
				
				@Override
				public void onCancel() {
					
				}
			});
			break;
		}
	}
	
	/**
	 * Asks for the user by BaseApplication's stored user number, not by the userInfo field. On
	 * status "0" it saves the returned data and refreshUserInfo re-reads it from the store.
	 * Failures are only logged.
	 */
	private void fetchUserInfo(){
		ApiClient.getInstance().getUserDetail(BaseApplication.getUserNo(), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; Exceptionmsg : " + msg);
			}
			
			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonUserInfo jsonUser = JSON.parseObject(responseinfo.result, JsonUserInfo.class);
					if (jsonUser != null && jsonUser.getStatus().equals("0")){
						UserInfo mUserInfo = jsonUser.getData();
						
						//保存
						BaseApplication.saveUserInfo(mUserInfo);
						refreshUserInfo();
					}
				}
			}
		});
	}
	
	BroadcastReceiver userReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.i("户主认证通知来了");
			fetchUserInfo();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when onCreate registered, which matches the flag set at registration.
		if (receiverRegistered) {
			unregisterReceiver(userReceiver);
		}
	}
}
