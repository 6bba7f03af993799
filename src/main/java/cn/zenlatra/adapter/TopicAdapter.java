/*
 * Renders topic rows with author, label, text, time, comment and like counts and an image grid,
 * and sends like, unlike and delete requests through ApiClient. getView wires the like button to
 * togglePoint, or to the login screen when nobody is logged in. When resultCode equals
 * Activity_ResultCode_101, it also wires the delete icon to a confirmation dialog that leads to
 * deleteTopic. The image grid works as in the comment list: showPictures hides cached pictures and
 * chooses two or three columns, and getPictureView reuses ImageViews kept in a SparseArray tagged
 * on the frame. Both request callbacks show a loading dialog on start and dismiss it when they
 * finish. They change the Topic and the row only when the JSON status is "0".
 */
package cn.zenlatra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenlatra.activity.CommentPostActivity;
import cn.zenlatra.activity.ImagePagerActivity;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Constant;
import cn.zenlatra.models.JsonStatus;
import cn.zenlatra.models.Topic;
import cn.zenlatra.utils.ApiClient;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.DialogHelper;
import cn.zenlatra.widget.LoadingDialog;
import cn.zenlatra.widget.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopicAdapter extends BaseListAdapter<Topic> {

	private int columnCount = 3;// 图片列数
	private int itemPadding;
	private int pictureSize;
	/**
	 * When true, getView skips the two-line description limit and the clickable background, and
	 * showPictures attaches click handlers to images.
	 */
	private boolean topicInfoMode = false;
	/**
	 * getView compares this with Activity_ResultCode_101 to decide whether rows get a delete icon,
	 * and startCommentPost passes it on.
	 */
	private int resultCode = Constant.Activity_ResultCode_100;

	public TopicAdapter(Context _context, List<Topic> _list) {
		super(_context, _list);
		int mScrenWidth = ScreenUtils.getScreenWidth(_context);
		int marginRight = _context.getResources().getDimensionPixelSize(R.dimen.topic_picture_margin_right);
		itemPadding = _context.getResources().getDimensionPixelSize(R.dimen.padding10);
		pictureSize = _context.getResources().getDimensionPixelSize(R.dimen.topic_picture_size);
		int layoutWith = mScrenWidth - itemPadding * (columnCount + 1) - marginRight;
		// Sized for three columns: (screen − 4 × padding − right margin) / 3, e.g. (1080 − 120 −
		// 60) / 3 = 300 px.
		pictureSize = layoutWith / columnCount;
	}

	
	public void setTopicInfoMode(boolean topicInfoMode) {
		this.topicInfoMode = topicInfoMode;
	}
	
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	@Override
	public View getView(final int _position, View _convertView, ViewGroup _parent) {
		if (_convertView == null) {
			_convertView = inflater.inflate(R.layout.adapter_topic_item, _parent, false);
		}

		ImageView iv_user_icon = ViewFinder.find(_convertView, R.id.iv_user_icon);
		ImageView iv_topic_delete = ViewFinder.find(_convertView, R.id.iv_topic_delete);
		TextView tv_user_name = ViewFinder.find(_convertView, R.id.tv_user_name);
		TextView tv_topic_tag = ViewFinder.find(_convertView, R.id.tv_topic_tag);
		TextView tv_topic_desc = ViewFinder.find(_convertView, R.id.tv_topic_desc);
		TextView tv_topic_time = ViewFinder.find(_convertView, R.id.tv_topic_time);
		TextView tv_topic_commentnum = ViewFinder.find(_convertView, R.id.tv_topic_commentnum);
		TextView tv_topic_pointnum = ViewFinder.find(_convertView, R.id.tv_topic_pointnum);
		FrameLayout fl_topic_pic = ViewFinder.find(_convertView, R.id.fl_topic_pic);

		// Both branches set visibility explicitly because convert views are reused across rows.
		if (resultCode == Constant.Activity_ResultCode_101) {
			iv_topic_delete.setVisibility(View.VISIBLE);
			iv_topic_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogHelper.showConfirmCancelDialog(context, "删除该动态？", "删除", "取消", new DialogHelper.DialogClickListener() {
						@Override
						public void onConfirm() {
							// _position was captured when the row was bound, so the topic removed
							// is whichever item sits at that index when Confirm is pressed.
							deleteTopic(getItems().get(_position));
						}
						@Override
						public void onCancel() {
						}
					});
					
				}
			});
		} else {
			iv_topic_delete.setVisibility(View.GONE);
		}
		
		ImageLoader.getInstance().displayImage(getItems().get(_position).getUser_icon(), iv_user_icon, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
		tv_user_name.setText(getItems().get(_position).getUser_name());
		tv_topic_tag.setText(getItems().get(_position).getLabel());
		// In list mode the description is capped at two lines and the row gets a pressable
		// background.
		if (!topicInfoMode) {
			tv_topic_desc.setMaxLines(2);
			_convertView.setBackgroundResource(R.drawable.bg_click_selector);
		}
		tv_topic_desc.setText(getItems().get(_position).getContent());
		tv_topic_time.setText(DateUtils.getTimeAgoOrDate(getItems().get(_position).getCreate_time()));
		tv_topic_commentnum.setText(formatCount(getItems().get(_position).getComment_num()));

		// An is_point of 0 shows the plain like icon; any other value shows the pressed one.
		if (getItems().get(_position).getIs_point() == 0) {
			tv_topic_pointnum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_nice, 0, 0, 0);
		} else {
			tv_topic_pointnum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_community_nice_pressed, 0, 0, 0);
		}
		tv_topic_pointnum.setText(formatCount(getItems().get(_position).getPoint_num()));
		tv_topic_pointnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while logged out only opens the login screen, and no request is sent.
				if (!BaseApplication.isLoggedIn()) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					// The current is_point is sent unchanged; togglePoint flips it locally only
					// after the server reports success.
					togglePoint(tv_topic_pointnum, getItems().get(_position), getItems().get(_position).getIs_point());
				}
			}
		});

		final String pathStr = getItems().get(_position).getImage_path();
		// Empty or null paths hide the frame; otherwise the trailing empty parts that split drops
		// add no pictures.
		if (!TextUtils.isEmpty(pathStr)) {
			String[] pathArray = pathStr.split(",");
			final ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.addAll(Arrays.asList(pathArray));
			showPictures(imageUrls, fl_topic_pic);
		} else {
			fl_topic_pic.setVisibility(View.GONE);
		}
		return _convertView;
	}

	private void showPictures(ArrayList<String> urls, ViewGroup _container) {
		if (urls != null && urls.size() != 0) {
			_container.setVisibility(View.VISIBLE);
		} else {
			_container.setVisibility(View.GONE);
			return;
		}

		// Hidden first so a recycled row shows only as many pictures as this topic has.
		for (int i = 0; i < _container.getChildCount(); i++) {
			_container.getChildAt(i).setVisibility(View.GONE);
		}
		int childCount = urls.size();

		// Exactly four images form a 2x2 grid; any other count uses rows of three.
		if (childCount == 4) {
			columnCount = 2;
		} else {
			columnCount = 3;
		}

		for (int i = 0; i < childCount; i++) {
			final ImageView v = getPictureView(_container, i, columnCount);
			ImageLoader.getInstance().displayImage(urls.get(i), v, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			v.setVisibility(View.VISIBLE);
			final int position = i;
			final ArrayList<String> imageUrls = urls;
			// In list mode no image click handler is set here.
			if (topicInfoMode) {

				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						intent.putStringArrayListExtra("Image_list", imageUrls);
						intent.putExtra("Image_list_Position", position);
						context.startActivity(intent);
					}
				});
			}

		}
	}

	/**
	 * Cached per cell under the key from the comment below. A new view gets pictureSize square
	 * bounds with left and top margins of (pictureSize + itemPadding) times its column and row.
	 * For example, position 3 in two columns is placed one step right and one step down.
	 */
	public <T extends View> T getPictureView(ViewGroup _parent, int _position, int _column) {
		SparseArray<View> viewHolder = (SparseArray<View>) _parent.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			_parent.setTag(viewHolder);
		}
		// Views are cached per grid cell (row * 3 + column), so two- and three-column layouts share them
		View childView = viewHolder.get(_position + ((_column == 3) ? 0 : (_position / _column)));

		if (childView == null) {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(pictureSize, pictureSize);
			childView = new ImageView(_parent.getContext());
			((ImageView) childView).setScaleType(ImageView.ScaleType.CENTER_CROP);
			lp.setMargins((pictureSize + itemPadding) * (_position % _column), (pictureSize + itemPadding) * (_position / _column), 0, 0);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(lp);
			flp.gravity = Gravity.TOP | Gravity.LEFT;
			childView.setLayoutParams(flp);
			viewHolder.put(_position + ((_column == 3) ? 0 : (_position / _column)), childView);
			_parent.addView(childView);
		}
		return (T) childView;
	}

	/**
	 * Sends a like or unlike for the topic. On status "0" it flips is_point and moves point_num by
	 * one: with _isPoint 0 and 41 likes, the topic becomes liked with 42 and the pressed icon;
	 * with _isPoint 1 it drops to 40 with the plain icon. The label is set with String.valueOf,
	 * not formatCount. Any other status shows the server message, or a generic retry toast when
	 * the body does not parse.
	 */
	private void togglePoint(final TextView _textView, final Topic _topic, final int _isPoint) {
		ApiClient.getInstance().pointInfo(_topic.getInformation_id(), _isPoint, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(context, R.string.message_submitting);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException _error, String _msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + _error.getExceptionCode() + "; msg : " + _msg);
				LoadingDialog.dismissLoading();
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> _responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(_responseinfo.result);
				LoadingDialog.dismissLoading();
				// An empty body ends the callback with no toast and no state change.
				if (_responseinfo == null || (TextUtils.isEmpty(_responseinfo.result))) {
					return;
				}

				JsonStatus mStatus = JSON.parseObject(_responseinfo.result, JsonStatus.class);
				if (mStatus != null && mStatus.getStatus().equals("0")) {
					int preCount = _topic.getPoint_num();
					_topic.setIs_point(_isPoint == 0 ? 1 : 0);
					_topic.setPoint_num((_isPoint == 0 ? (preCount + 1) : (preCount - 1)));
					_textView.setText(String.valueOf((_isPoint == 0 ? (preCount + 1) : (preCount - 1))));
					_textView.setCompoundDrawablesWithIntrinsicBounds((_isPoint == 0 ? R.drawable.ic_community_nice_pressed : R.drawable.ic_community_nice), 0, 0, 0);
				} else {
					if (mStatus != null) {
						ToastUtils.showToast(context, mStatus.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(context, "操作失败，请重试...", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Asks the server to delete the topic. On status "0" the topic is taken out of the adapter's
	 * list and the list is redrawn; otherwise the server message or a load-failure text is shown.
	 */
	private void deleteTopic(final Topic _topic) {
		ApiClient.getInstance().deleteInfoById(_topic.getInformation_id(), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				LoadingDialog.showWithMessageId(context, R.string.message_submitting);
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException _error, String _msg) {
				com.lidroid.xutils.util.LogUtils.i("ExceptionCode : " + _error.getExceptionCode() + "; msg : " + _msg);
				LoadingDialog.dismissLoading();
				ToastUtils.showToast(context, R.string.message_loading_fail, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> _responseinfo) {
				com.lidroid.xutils.util.LogUtils.i(_responseinfo.result);
				LoadingDialog.dismissLoading();
				if (_responseinfo == null || (TextUtils.isEmpty(_responseinfo.result))) {
					return;
				}

				JsonStatus mStatus = JSON.parseObject(_responseinfo.result, JsonStatus.class);
				if (mStatus != null && mStatus.getStatus().equals("0")) {
					// remove(Object) drops the first element equal to _topic, so removal does not
					// depend on the row position.
					getItems().remove(_topic);
					notifyDataSetChanged();
				} else {
					if (mStatus != null) {
						ToastUtils.showToast(context, mStatus.getMessage(), Toast.LENGTH_SHORT);
					} else {
						ToastUtils.showToast(context, R.string.message_loading_fail, Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Counts below 10000 are shown as plain integers; larger ones become tens of thousands,
	 * rounded half-up to one decimal, with the "万" suffix. For 12345, 1.2345 rounds to 1.2 and
	 * gives "1.2万". For 99990, 9.999 rounds to 10.0 and NumberFormat prints "10万".
	 */
	private String formatCount(int _orgNum) {
		String str = "";

		if (_orgNum < 10000) {
			str = _orgNum + "";
		} else {
			double num = (_orgNum / 10000.0d);
			// Building the BigDecimal from Double.toString rounds the printed decimal value rather
			// than the exact binary value of the double.
			num = new BigDecimal(Double.toString(num)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

			// NumberFormat uses the default locale, so the decimal separator follows the device
			// settings.
			NumberFormat nf = NumberFormat.getInstance();
			str = nf.format(num) + "万";
		}
		return str;
	}
	
	/**
	 * Opens the comment screen with the topic, its index and resultCode. The context must be an
	 * Activity for the cast, and the result returns with request code Activity_ResultCode_101.
	 */
	private void startCommentPost(int _position) {
		Intent postIntent = new Intent(context, CommentPostActivity.class);
		postIntent.putExtra("Key_Topic", getItems().get(_position));
		postIntent.putExtra("Position", _position);
		postIntent.putExtra("RESULT", resultCode);
		((Activity) context).startActivityForResult(postIntent, Constant.Activity_ResultCode_101);
	}
}
