/*
 * Renders each comment row with its avatar, name, text, relative time and a grid of images, and
 * opens the image pager when a picture is tapped. getView splits the comma-separated image path
 * into URLs and passes them to showPictures. showPictures hides every picture in the row's frame,
 * chooses the column count, and asks getPictureView for one ImageView per URL. getPictureView
 * keeps created ImageViews in a SparseArray set as the frame's tag, so they stay with the recycled
 * row view and are reused rather than added again.
 */
package cn.zenlatra.adapter;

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

import cn.zenlatra.activity.ImagePagerActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Comment;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.ScreenUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment> {

	/**
	 * showPictures rewrites this for each row that has images; the constructor reads it while it
	 * is still 3, so pictureSize is always sized for three columns.
	 */
	private int columnCount = 3;// 图片列数
	private int itemPadding;
	private int pictureSize;

	public CommentAdapter(Context _context, List<Comment> _list) {
		super(_context, _list);
		int mScrenWidth = ScreenUtils.getScreenWidth(_context);
		int marginRight = _context.getResources().getDimensionPixelSize(R.dimen.topic_picture_margin_right);
		itemPadding = _context.getResources().getDimensionPixelSize(R.dimen.padding10);
		// The dimension read here is replaced just below by the size derived from the screen
		// width.
		pictureSize = _context.getResources().getDimensionPixelSize(R.dimen.topic_picture_size);
		// Width left for three pictures is the screen minus four paddings and the right margin.
		// For example, a 1080 px screen with 30 px padding and a 60 px margin leaves 900 px, so
		// each picture is 300 px square.
		int layoutWith = mScrenWidth - itemPadding * (columnCount + 1) - marginRight;
		pictureSize = layoutWith / columnCount;
	}

	@Override
	public View getView(int _position, View _convertView, ViewGroup _parent) {
		if (_convertView == null) {
			_convertView = inflater.inflate(R.layout.adapter_topicinfo_item, _parent, false);
		}

		ImageView iv_community_triangle = ViewFinder.find(_convertView, R.id.iv_community_triangle);
		ImageView iv_user_icon = ViewFinder.find(_convertView, R.id.iv_user_icon);
		TextView tv_user_name = ViewFinder.find(_convertView, R.id.tv_user_name);
		TextView tv_topic_desc = ViewFinder.find(_convertView, R.id.tv_topic_desc);
		TextView tv_topic_time = ViewFinder.find(_convertView, R.id.tv_topic_time);
		FrameLayout fl_topic_pic = ViewFinder.find(_convertView, R.id.fl_topic_pic);
		
		// The else branch is needed because convert views move between positions, and a row reused
		// away from position 0 would otherwise keep the triangle.
		if (_position == 0) {
			iv_community_triangle.setVisibility(View.VISIBLE);
		} else {
			iv_community_triangle.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().displayImage(getItems().get(_position).getUser_icon(), iv_user_icon, ImageLoaderUtil.getDisplayOptions(R.drawable.image_common_head_bg));
		tv_user_name.setText(getItems().get(_position).getUser_name());
		tv_topic_desc.setText(getItems().get(_position).getComment_content());
		tv_topic_time.setText(DateUtils.getTimeAgoOrDate(getItems().get(_position).getCreate_time()));

		final String pathStr = getItems().get(_position).getImage_path();
		// String.split drops trailing empty strings, so "a,b," yields two URLs.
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

		// A recycled row that once showed more images would keep the extra pictures visible
		// without this pass.
		for (int i = 0; i < _container.getChildCount(); i++) {
			_container.getChildAt(i).setVisibility(View.GONE);
		}
		int childCount = urls.size();

		// Four images form a 2x2 grid; every other count fills rows of three, with no upper limit
		// on rows.
		if (childCount == 4) {
			columnCount = 2;
		} else {
			columnCount = 3;
		}

		for (int i = 0; i < childCount; i++) {
			final ImageView v = getPictureView(_container, i, columnCount);
			v.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(i), v, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			final int position = i;
			final ArrayList<String> imageUrls = urls;

			// The pager receives the whole URL list and starts at the tapped index.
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

	/**
	 * Returns the cached ImageView for a cell, creating it on first use as a pictureSize square.
	 * Its left margin is (pictureSize + itemPadding) × (position % column) and its top margin is
	 * that step × (position / column). Margins are set only at creation, and the shared key keeps
	 * them right in both layouts: in two columns, position 2 is row 1, column 0, key 3, which is
	 * the same cell as position 3 in three columns.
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
}
