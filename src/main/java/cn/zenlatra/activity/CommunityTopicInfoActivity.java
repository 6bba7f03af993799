/*
 * Shows one community post and its comments in a pull-to-refresh list, and lets the user comment
 * with optional photos, favorite the post and share it. onCreate reads the Topic, its list
 * position and the source screen from the intent extras. It then shows the topic as a list header
 * and starts two requests: one for the full topic and one for the first page of comments. The
 * pageIndex field is shared by pull-up paging, failure rollback and the server's reported page,
 * and refreshHandler ends each refresh. A comment goes through sendComment, uploadPhotos,
 * uploadCallback, postComment and reloadAll. goBack hands the possibly updated topic and its
 * position to the screen named by sourceType.
 */
package cn.zenlatra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.adapter.CommentAdapter;
import cn.zenlatra.adapter.TopicAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.main.MainActivity;
import cn.zenlatra.models.Comment;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonComment;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.JsonTopic;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.utils.UrlUtils;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ShareBoard;
import cn.zenlatra.widget.TitleBar;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.social.share.ShareManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

/**
 * 社区帖子详情界面
 */
public class CommunityTopicInfoActivity extends PostPhotoActivity implements OnClickListener {

	/**标题栏收藏按钮*/
	private ImageView favorButton;
	/**帖子信息*/
	private Topic topic;
	/**分享*/
	private UMSocialService shareService;
	/**评论列表页码*/
	private int pageIndex = 1;
	/**评论列表每页大小*/
	private int pageSize = 10;
	/**图片预览布局*/
	private LinearLayout imagePreviewLayout;
	/**图片勾选数量*/
	private TextView imageSizeText;
	/**键盘上方功能 添加图片*/
	private ImageView addImageButton;
	/**评论输入框*/
	private EditText commentEdit;
	/**发送按钮*/
	private TextView sendButton;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;
	//输入的评论内容
	private String commentContent;
	private ListView listView;
	/**
	 * Wraps listView. Its mode switches between BOTH (pull-up loads more) and PULL_FROM_START
	 * (last page reached).
	 */
	protected PullToRefreshBase<ListView> pullToRefresh;
	/**
	 * The topic row used as the list header. It is kept so refreshTopicHeader can remove it before
	 * adding a new one.
	 */
	private View headerView;
	private TopicAdapter topicAdapter;
	private CommentAdapter commentAdapter;
	/**帖子在列表中的位置*/
	private int position = -1;
	/**从哪里进入帖子详情界面*/
	private int sourceType = Constant.Activity_ResultCode_100;
	
	/**刷新或者加载更多适配器handler*/
	public Handler refreshHandler = new Handler() {
		// What 0 only ends the refresh animation. What 1 means the last page was loaded: it ends
		// the refresh and turns off pull-up until reloadAll sets Mode.BOTH again. The toast
		// appears only past page 1, so a post whose comments fit on one page loads silently.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pullToRefresh.onRefreshComplete();
				break;
			case 1:
				if (pageIndex > 1) {
					ToastUtils.showToast(CommunityTopicInfoActivity.this, R.string.message_loading_complete, Toast.LENGTH_SHORT);
				}
				pullToRefresh.onRefreshComplete();
				pullToRefresh.setMode(Mode.PULL_FROM_START);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityinfo);
		
		TitleBar titleBar = getTitleBar();
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		//收藏按钮
		favorButton = (ImageView) titleBar.addActionItem(new TitleBar.ActionItem(R.drawable.ic_community_collect_cancel) {
			@Override
			public void onActionClick(View view) {
				requestFavor();
			}
		});
		//分享按钮
		titleBar.addActionItem(new TitleBar.ActionItem(R.drawable.ic_community_share) {
			@Override
			public void onActionClick(View view) {
				showShareBoard();
			}
		});
		// listView is the inner ListView that actually receives the header, the adapter and the
		// touch listener.
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.listview_communityinfo);
		listView = pullToRefresh.getRefreshableView();
		
		// Runs before the extras are read, so the input bar is wired even when no topic was
		// passed.
		initCommentInput();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			topic = (Topic) bundle.getSerializable("Key_Topic");
			position = bundle.getInt("Position", -1);
			sourceType = bundle.getInt("RESULT", Constant.Activity_ResultCode_100);
		}
		
		// Without a Topic extra there is no adapter, no refresh listener and no request, so only
		// the title bar and the input bar work.
		if (topic != null) {
			refreshTopicHeader();
			// Starts empty; loadComments fills it once the first page arrives.
			commentAdapter = new CommentAdapter(this, null);
			listView.setAdapter(commentAdapter);
			//滚动时暂停图片加载
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
			//触摸列表时隐藏图片预览和软键盘
			listView.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideView(imagePreviewLayout);
					ScreenUtils.hideSoftInput(CommunityTopicInfoActivity.this);
					// Returning false leaves scrolling and item clicks to the list itself.
					return false;
				}
			});
			pullToRefresh.setOnRefreshListener(new OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					LogUtils.d("onPullDownToRefresh");
					// Pull-down restarts at page 1 and also refetches the topic header.
					reloadAll();
				}
	
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					LogUtils.d("onPullUpToRefresh");
					// The field is advanced before the request. handleLoadFailure steps it back if
					// the request fails.
					pageIndex++;
					loadComments(pageIndex);
				}
			});
			loadTopicInfo();
			loadComments(pageIndex);
			setupShare();
		}
	}
	
	private void initCommentInput(){
		addImageButton = (ImageView)findViewById(R.id.iv_add_image);
		commentEdit = (EditText)findViewById(R.id.et_comment);
		imagePreviewLayout = (LinearLayout) findViewById(R.id.image_preview_layout);
		imageSizeText = (TextView) findViewById(R.id.tv_select_image_size);
		sendButton = (TextView) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		
		// The photo-picker grid setup comes from PostPhotoActivity. The following
		// onPhotoListChanged writes into imageSizeText, so it must run after that view is found.
		setupRecyclerView(6, 4);
		onPhotoListChanged();
		addImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing focus makes the focus listener below hide the keyboard. The click then
				// toggles the photo preview panel.
				commentEdit.clearFocus();
				ScreenUtils.hideSoftInput(CommunityTopicInfoActivity.this);
				if (imagePreviewLayout.getVisibility() == View.VISIBLE) {
					hideView(imagePreviewLayout);
				} else {
					showView(imagePreviewLayout);
				}
			}
		});
		commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the photo panel when the edit gains focus, so the keyboard and the panel
				// are never shown together.
				if (hasFocus) {
					if (imagePreviewLayout.getVisibility() == View.VISIBLE) {
						hideView(imagePreviewLayout);
					}
				} else {
					ScreenUtils.hideSoftInput(CommunityTopicInfoActivity.this);
				}
			}
		});
		// Enforces the comment limit. onTextChanged takes a snapshot of the text and sets flags,
		// and afterTextChanged writes a corrected text back when a flag is set.
		commentEdit.addTextChangedListener(new TextWatcher() {
			/**文本最大长度 0表示不限制*/
			int maxLength = 140;
			/**是否开启特殊字符过滤*/
			boolean specialFilterOn = false;
			/**该变量保存完整的文本框内容*/
			String currentText = "";
			/**改变后的字符是否含有不允许的字符*/
			boolean inputRejected;
			/**改变后的字符是否超过允许的最大长度*/
			boolean lengthExceeded;
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtils.i("beforeTextChanged : " + s.toString());
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtils.i("onTextChanged : " + s.toString());
				// Both flags are reset on every change, so a rejection applies only to the edit
				// that caused it.
				inputRejected = false;
				lengthExceeded = false;
				currentText = s.toString();
				// specialFilterOn is false, so this branch is skipped. When on, it checks only
				// insertions of two or more characters at once, and on a hit it keeps only the
				// text before the insertion point.
				if (specialFilterOn && count >= 2) {//过滤特殊字符
					CharSequence input = s.subSequence(start, start + count);
					if (AppConfig.containsInvalidChar(input.toString())) {
						ToastUtils.showToast(CommunityTopicInfoActivity.this, "", Toast.LENGTH_SHORT);
						currentText = currentText.substring(0, start);
						inputRejected = true;
					} else {
						inputRejected = false;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtils.i("afterTextChanged : " + s.toString());
				// The send button looks active only while the field has text.
				if (s.length() > 0) {
					sendButton.setTextColor(Color.WHITE);
					sendButton.setBackgroundResource(R.drawable.btn_community_submit_active);
				} else {
					sendButton.setTextColor(ContextCompat.getColor(CommunityTopicInfoActivity.this, R.color.send_textColor_unactived));
					sendButton.setBackgroundResource(R.drawable.btn_community_inputsubmit);
				}
				if (maxLength != 0) {
					// Example: pasting until the field holds 150 characters gives
					// currentText.length() 150 > 140. The text is cut to the first 140 characters
					// and written back with the cursor placed at the end.
					if (currentText.length() > maxLength) {// 不允许超过maxLength个字
						ToastUtils.showToast(CommunityTopicInfoActivity.this, "字数不能超过" + maxLength, Toast.LENGTH_SHORT);
						currentText = currentText.substring(0, maxLength);
						lengthExceeded = true;
					}
				}
				if (inputRejected || lengthExceeded) {
					// setText fires this watcher again. On that second pass the text is within 140
					// characters and the flags were reset, so there is no further rewrite.
					commentEdit.setText(currentText);
					commentEdit.setSelection(currentText.length());
				}
			}
		});
	}
	
	private void showView(View view) {

		view.setVisibility(View.VISIBLE);
	}

	private void hideView(View view) {
		view.setVisibility(View.GONE);
	}
	
	// 展示图片选择数目
	@Override
	protected void onPhotoListChanged() {
		super.onPhotoListChanged();
		// The format string takes the number of selected photo paths and is rendered as HTML into
		// the counter label.
		String imageSizeString = getResources().getString(R.string.select_image_size, photoAdapter.getPhotoPaths().size());
		imageSizeText.setText(Html.fromHtml(imageSizeString));
	}
	
	/**
	 * 帖子详情头部
	 */
	private void refreshTopicHeader() {
		// is_favor 0 shows the plain collect icon; any other value shows collect_cancel.
		favorButton.setImageResource(topic.getIs_favor() == 0 ? R.drawable.ic_community_collect : R.drawable.ic_community_collect_cancel);
		// A new single-item adapter is built each time in topic-info mode. Its row view becomes
		// the header instead of a list row.
		topicAdapter = new TopicAdapter(this, null);
		topicAdapter.addItem(topic);
		topicAdapter.setTopicInfoMode(true);
		// Removing the old header first keeps exactly one header after each reload.
		if (headerView != null && listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}
		headerView = topicAdapter.getView(0, null, null);
		listView.addHeaderView(headerView);
	}
	
	/**
	 * 获取帖子详情
	 */
	private void loadTopicInfo() {
		// On success the server copy replaces topic and the header is rebuilt. On failure the
		// error is only logged, and the topic from the intent stays on screen.
		ApiClient.getInstance().getInfoById(topic.getInformation_id(), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonTopic result = JSON.parseObject(responseinfo.result, JsonTopic.class);
					// In every request here, status "0" means success.
					if (result != null && result.getStatus().equals("0")) {
						topic = result.getInfor_data();
						topicAdapter.clearItems();
						refreshTopicHeader();
					}
				}
			}
		});
	}
	
	/**
	 * 获取评论列表
	 * @param pageIndex
	 */
	private void loadComments(final int pageIndex) {
		// The final parameter pageIndex shadows the field. The field is reached through
		// CommunityTopicInfoActivity.this.
		ApiClient.getInstance().getInfoCommentList(pageIndex, pageSize, topic.getInformation_id(),  new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			// Rolls the field back for later pages. Example: a pull-up moves the field from 2 to
			// 3; if that request fails the field returns to 2, so the next pull-up asks for 3
			// again.
			public void handleLoadFailure() {
				LoadingDialog.dismissLoading();
				if (pageIndex > 1) {
					CommunityTopicInfoActivity.this.pageIndex = pageIndex - 1;
				}
				refreshHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				handleLoadFailure();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonComment result = JSON.parseObject(responseinfo.result, JsonComment.class);
					if (result != null && result.getStatus().equals("0")) {
						List<Comment> comments = result.getData();
						// The server's current page overwrites the field, keeping paging in step
						// with what was actually returned.
						CommunityTopicInfoActivity.this.pageIndex = result.getCurrentPage();
						int totalPage = result.getTotalPage();
						// Whether to replace or append is decided by the requested page, not the
						// server's value. Page 1 replaces the whole list.
						if (pageIndex == 1) {
							commentAdapter.setItems(comments);
						} else {
							commentAdapter.addItems(comments);
						}
						// Example: with totalPage 3, loading page 3 sends message 1 and pull-up
						// stops. A first page with totalPage 0 or 1 also stops it.
						if (CommunityTopicInfoActivity.this.pageIndex >= totalPage) {
							refreshHandler.sendEmptyMessage(1);
						} else {
							refreshHandler.sendEmptyMessage(0);
						}
					} else if (null != result) {
						handleLoadFailure();
						ToastUtils.showToast(CommunityTopicInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
					} else {
						handleLoadFailure();
						ToastUtils.showToast(CommunityTopicInfoActivity.this, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}
				} else {
					handleLoadFailure();
				}
			}
		});
	}
	
	/**
	 * 请求收藏帖子
	 * @param isFavor
	 */
	private void toggleFavor(final int isFavor) {
		// Sends the current favor state. A success flips it: is_favor 1 becomes 0 with the plain
		// collect icon, and 0 becomes 1 with collect_cancel.
		ApiClient.getInstance().favoriteInfo(topic.getInformation_id(), isFavor, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(CommunityTopicInfoActivity.this, R.string.message_submitting);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(CommunityTopicInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus result = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (result != null && result.getStatus().equals("0")) {
						topic.setIs_favor(isFavor == 0 ? 1 : 0);
						favorButton.setImageResource(isFavor == 1 ? R.drawable.ic_community_collect : R.drawable.ic_community_collect_cancel);
					} else if (result != null) {
						ToastUtils.showToast(CommunityTopicInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(CommunityTopicInfoActivity.this, R.string.message_submitting_fail, Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * 返回功能
	 */
	private void goBack() {
		Intent intent = null;
		// sourceType picks which screen receives the updated topic and its position.
		if (sourceType == Constant.Activity_ResultCode_100) {
			intent = new Intent(this, MainActivity.class);
		} else if(sourceType == Constant.Activity_ResultCode_101) {// 从动态中心进入
			intent = new Intent(this, DynamicActivity.class);
		} else if (sourceType == Constant.Activity_ResultCode_102) {
			intent = new Intent(this, CollectActivity.class);
		}
		intent.putExtra("Key_Topic", topic);// 当前帖子
		intent.putExtra("Position", position);
		// The same intent is set as the result and is also started as a new activity before this
		// screen finishes.
		setResult(RESULT_OK, intent);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is always consumed. It first closes the photo panel, and a second press
		// leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imagePreviewLayout.getVisibility() == View.VISIBLE) {
				hideView(imagePreviewLayout);
			} else {
				goBack();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			// Extras in the new intent are not read. The current topic is simply reloaded from
			// page 1.
			reloadAll();
		}
	}
	
	/**
	 * 重新加载评论列表和帖子详情
	 */
	private void reloadAll() {
		// Mode.BOTH re-enables pull-up in case an earlier last-page message had turned it off.
		pullToRefresh.setMode(Mode.BOTH);
		pageIndex = 1;
		loadComments(pageIndex);
		loadTopicInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				sendComment();
				break;
			case R.id.leftButton:
				goBack();
				break;
			case R.id.favorButton:
				requestFavor();
				break;
			case R.id.rightButton:
				showShareBoard();
				break;
		}
	}
	
	/**
	 * 发送评论
	 */
	private void sendComment() {
		if (!BaseApplication.isLoggedIn()) {//未登陆
			// A logged-out user is sent to login with this class as the return target. The typed
			// text stays in the field.
			BaseApplication.launchLogin(this, CommunityTopicInfoActivity.class);
		} else {
			commentContent = commentEdit.getText().toString();
			if (TextUtils.isEmpty(commentContent)) {//检测评论内容是否为空
				ToastUtils.showToast(this, "内容不能为空！", Toast.LENGTH_SHORT);
			} else {
				if (imagePreviewLayout.getVisibility() == View.VISIBLE) {//隐藏图片列表
					hideView(imagePreviewLayout);
				}
				ScreenUtils.hideSoftInput(this);// 隐藏软键盘
				// Photos are uploaded first. uploadCallback then posts the comment with the
				// returned URL.
				uploadPhotos(uploadCallback);// 上传图片后再提交评论
			}
		}
	}
	/**上传文件回调处理*/
	ApiClient.UploadListener uploadCallback = new ApiClient.UploadListener() {
		
		@Override
		public void onUploadSuccess(String url) {
			LogUtils.d("url:" + url);
			// The uploaded URL becomes the comment's image path.
			postComment(url);
		}
		
		@Override
		public void onUploadFailed() {
		}
	};
	
	/**
	 * 添加评论
	 * @param image_path
	 */
	private void postComment(String image_path) {
		// Sends commentContent as captured in sendComment, not the field's current text.
		ApiClient.getInstance().addInfoComment(topic.getInformation_id(), image_path, commentContent, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(CommunityTopicInfoActivity.this, R.string.message_submitting);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				LogUtils.i("ExceptionCode : " + error.getExceptionCode() + "; msg : " + msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(CommunityTopicInfoActivity.this, msg, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseinfo) {
				LogUtils.i(responseinfo.result);
				LoadingDialog.dismissLoading();
				if (responseinfo != null && !TextUtils.isEmpty(responseinfo.result)) {
					JsonStatus result = JSON.parseObject(responseinfo.result, JsonStatus.class);
					if (result != null && result.getStatus().equals("0")) {
						ToastUtils.showToast(CommunityTopicInfoActivity.this, R.string.message_submitting_success, Toast.LENGTH_SHORT);
						// 清空输入
						commentEdit.setText("");
						onPhotoListChanged();
						reloadAll();
					} else if (result != null) {
						ToastUtils.showToast(CommunityTopicInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}
	
	/**
	 * 收藏和取消收藏的功能
	 */
	private void requestFavor() {
		if (!BaseApplication.isLoggedIn()) {//未登陆
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("launchBundle", CommunityTopicInfoActivity.class);
			startActivity(intent);
		} else {
			// Passes the current state; toggleFavor flips it on success.
			toggleFavor(topic.getIs_favor());
		}
	}
	
	/**
	 * 构建分享内容
	 */
	private void setupShare() {
		// Runs once from onCreate, so the share content is built from the topic held at that
		// moment.
		shareService = ShareManager.getInstance().getController();
		ShareManager.addQQPlatform(this, "", "");
		ShareManager.addWeixinPlatform(this, "", "");
		//添加多个分享平台
		shareService.getConfig().setPlatforms(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		buildShareContent();
	}
	
	/**
	 * 准备分享内容
	 */
	private void buildShareContent() {
		if (topic != null) {
			String desContent = "";
			if (!TextUtils.isEmpty(topic.getContent())) {
				desContent = topic.getContent();
			}
			String shareContent = "" + topic.getLabel() + "" + desContent;
			String shareTitle = getResources().getString(R.string.community_name) + "";
			UMImage shareImage = null;
			String imagePath = topic.getImage_path();
			if (!TextUtils.isEmpty(imagePath)) {
				// image_path is split on commas and only the first image is shared. When the path
				// is empty, the app icon is used.
				String[] images = imagePath.split(",");
				if (images != null && images.length > 0) {
					shareImage = new UMImage(this, images[0]);
				}
			} else {
				shareImage = new UMImage(this, R.drawable.ic_launcher);
			}
			//拼接分享链接
			JSONObject params = new JSONObject();
			params.put("method", "inforDetail");
			params.put("information_id", topic.getInformation_id());
			String encodeParams = params.toJSONString();
			String targetUrl = ApiClient.getShareUrl() + UrlUtils.encode(encodeParams);
			LogUtils.i("" + targetUrl);
			
			//QQ分享
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent(shareContent);
			qqShareContent.setTitle(shareTitle);
			qqShareContent.setShareImage((UMediaObject) shareImage);
			qqShareContent.setTargetUrl(targetUrl);
			shareService.setShareMedia(qqShareContent);
			
			//微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			weixinContent.setTitle(shareTitle);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage((UMediaObject) shareImage);
			shareService.setShareMedia(weixinContent);
			
			//微信朋友圈分享
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareContent);
			StringBuilder titleBuilder = new StringBuilder();
			titleBuilder.append(shareTitle).append("").append("").append(topic.getLabel()).append("");
			// Only the circle title is shortened, since shareContent was already built. Example: a
			// 30-character content becomes its first 20 characters plus "..." in the title.
			if (desContent.length() > 20) {//朋友圈分享的标题不要超过20个字
				desContent = desContent.substring(0, 20) + "...";
			}
			titleBuilder.append(desContent);
			circleMedia.setTitle(titleBuilder.toString());
			circleMedia.setShareImage((UMediaObject) shareImage);
			circleMedia.setTargetUrl(targetUrl);
			shareService.setShareMedia(circleMedia);
		}
	}
	
	/**
	 * 弹出分享面板
	 */
	private void showShareBoard() {
		ShareBoard shareBoard = new ShareBoard(this);
		shareBoard.show();
	}
	
}
