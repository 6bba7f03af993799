/*
 * Builds configurable screen blocks from Items objects and turns taps on them into navigation.
 * buildView chooses a layout by its mode number, fills it from the item's title, colors, icons and
 * child items, and wires every clickable part through bindClick or a list listener into
 * handleItemClick. handleItemClick then acts on the tapped item's own model code: it opens a web
 * page or an app screen, checks login or owner status first for some codes, or offers a phone
 * call. The static indicatorLayout keeps the carousel built most recently, so onResume and onStop
 * can start and stop its auto-scroll. applyMargins is a separate helper for setting the margins of
 * a built view.
 */
package cn.zenlatra.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenlatra.adapter.ItemsGridAdapter;
import cn.zenlatra.adapter.ModelAdapter;
import cn.zenlatra.adapter.ViewFinder;
import cn.zenlatra.activity.LoginActivity;
import cn.zenlatra.activity.ManagementFeeActivity;
import cn.zenlatra.activity.NoticeListActivity;
import cn.zenlatra.activity.PassportListActivity;
import cn.zenlatra.activity.RepairHomeActivity;
import cn.zenlatra.activity.SuggestionActivity;
import cn.zenlatra.activity.WarningActivity;
import cn.zenlatra.activity.WebViewActivity;
import cn.zenlatra.community.R;
import cn.zenlatra.main.BaseApplication;
import cn.zenlatra.models.Items;
import cn.zenlatra.models.Phone;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ImageLoaderUtil;
import cn.zenlatra.utils.ScreenUtils;
import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ItemViewBuilder {

	/**
	 * These are public, non-final ints, so any code can reassign them. buildView's switch matches
	 * literal mode numbers, not these fields.
	 */
	public static int ITEM_TYPE_1 = 1;
	public static int ITEM_TYPE_2 = 2;
	public static int ITEM_TYPE_3 = 3;
	public static int ITEM_TYPE_4 = 4;

	/**
	 * Shared by every caller and overwritten each time a mode 7 view is built. Only the last
	 * carousel built is reached by onResume and onStop, and that carousel stays referenced after
	 * it leaves the screen.
	 */
	private static InfiniteIndicatorLayout indicatorLayout;

	/**
	 * Each value is converted with ScreenUtils.dpToPx before use, so the arguments are read as dp
	 * values.
	 */
	public static View applyMargins(final View view, final int leftPix,
			final int topPix, final int rightPix, final int bottomPix) {
		// When all four values are zero, the view is returned untouched and keeps whatever layout
		// params it already had.
		if (!(leftPix == 0 && topPix == 0 && rightPix == 0 && bottomPix == 0)) {
			Context mContext = view.getContext();
			// This replaces any existing layout params outright, so an earlier weight, gravity or
			// height is lost. The width becomes MATCH_PARENT and the height WRAP_CONTENT.
			android.widget.LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(ScreenUtils.dpToPx(mContext, leftPix),
					ScreenUtils.dpToPx(mContext, topPix),
					ScreenUtils.dpToPx(mContext, rightPix),
					ScreenUtils.dpToPx(mContext, bottomPix));
			view.setLayoutParams(mLayoutParams);
		}
		return view;
	}

	/**
	 * Returns null for any mode without a case here, such as 5, 12 or 13. Views are inflated with
	 * a null parent, so the root layout_ attributes in each XML file are dropped. The caller
	 * supplies layout params when adding the view, for example through applyMargins.
	 */
	public static View buildView(final Context context, final Items item,
			final int mode) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = null;
		switch (mode) {
		// The status bar color is read back from AppConfig after being stored there. The context
		// must be an Activity, or the cast throws ClassCastException.
		case 1:/** 顶部标题栏布局 */
			/**改变statusBar背景色*/
			AppConfig.setTitlebarBgColor(item.getBgclr());
			ScreenUtils.setStatusBarColor((Activity) context, AppConfig.getTitlebarBgColor());

			view = mInflater.inflate(R.layout.top_bar, null);
			// bgclr must be a color string that Color.parseColor accepts, or this call throws.
			// Unlike the later modes, it is not checked for emptiness here.
			view.setBackgroundColor(Color.parseColor(item.getBgclr()));
			TextView tvTopBarTitle = (TextView) view
					.findViewById(R.id.topbar_title);
			TextView tvLeftButton = (TextView) view.findViewById(R.id.leftButton);
			// INVISIBLE rather than GONE keeps the button's space, so the title stays in the same
			// position whether or not an icon is set.
			if (item.getLeft() == null || TextUtils.isEmpty(item.getLeft().getIcon())) {
				tvLeftButton.setVisibility(View.INVISIBLE);
			} else {
				AppConfig.setBackgroundIcons(context, tvLeftButton, item.getLeft().getIcon(), "");
				bindClick(context, tvLeftButton, item.getLeft());
			}
			tvTopBarTitle.setText(item.getTitle());
			break;
		case 2:/** 标题栏布局 */
			view = mInflater.inflate(R.layout.item_titlebar_layout, null);
			view.setBackgroundColor(Color.parseColor(item.getBgclr()));
			ImageView ivIcon = ViewFinder.find(view, R.id.iv_titlebar_icon);
			TextView tvTitle = ViewFinder.find(view, R.id.tv_titlebar_title);
			tvTitle.setText(item.getTitle());
			tvTitle.setTextColor(Color.parseColor(item.getColor()));
			// With no icon, the ImageView keeps the visibility its layout file gives it. With an
			// icon, it is forced visible and shows ic_empty until the resolved image loads.
			if (!TextUtils.isEmpty(item.getIcon())) {
				ivIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						AppConfig.resolveImageUrl(context, item.getIcon()),
						ivIcon, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			}
			break;
		case 3:/** 分隔条布局 */
			view = mInflater.inflate(R.layout.line_horizontal_layout, null);
			// An empty color leaves the separator with the background from its layout file.
			if (!TextUtils.isEmpty(item.getColor()))
				view.setBackgroundColor(Color.parseColor(item.getColor()));
			break;
		case 4:/** 横向图标布局 */
			// A LinearLayout built in code is horizontal by default, so the children sit side by
			// side.
			LinearLayout layout4 = new LinearLayout(context);
			view = layout4;
			if (!TextUtils.isEmpty(item.getBgclr()))
				layout4.setBackgroundColor(Color.parseColor(item.getBgclr()));
			// getItems must be non-null here. An empty list gives an empty strip that shows only
			// its background.
			int size = item.getItems().size();
			int marginWidth = ScreenUtils.dpToPx(context, item.getMarginWidth());
			for (int i = 0; i < size; i++) {
				final Items it = item.getItems().get(i);
				View itemView = mInflater.inflate(R.layout.item_model_4, null);
				TextView tvTitle4 = (TextView) itemView.findViewById(R.id.tv_model4_title);
				ImageView ivIcon4 = (ImageView) itemView.findViewById(R.id.iv_model4_icon);
				if(!TextUtils.isEmpty(it.getTitle()))
					tvTitle4.setText(it.getTitle());
				if(!TextUtils.isEmpty(it.getColor()))
					tvTitle4.setTextColor(Color.parseColor(it.getColor()));
				if(!TextUtils.isEmpty(it.getBgclr()))
					tvTitle4.setBackgroundColor(Color.parseColor(it.getBgclr()));

				// Each child has weight 1, so children share the width equally before their
				// margins are taken off.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				// The first child's margin is on the right, the last child's is on the left, and
				// middle children split it. With marginWidth 10 px and three children, the gaps
				// are 10+5 and 5+10, so 15 px each. With two children the single gap is 20 px, and
				// 11 px splits as 5 and 5 by integer division. A single child takes the first
				// branch and gets only a right margin.
				if (i == 0) {
					params.setMargins(0, 0, marginWidth, 0);
				} else if (i == size - 1) {
					params.setMargins(marginWidth, 0, 0, 0);
				} else {
					params.setMargins(marginWidth/2, 0, marginWidth/2, 0);
				}
				ImageLoader.getInstance().displayImage(
						AppConfig.resolveImageUrl(context, it.getIcon()),
						ivIcon4, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
				// Runs after the icon load is started. It sets the background of the whole cell,
				// not just the title text.
				AppConfig.setBackgroundIcons(context, itemView, it.getBgimg(), "");
				bindClick(context, itemView, it);
				layout4.addView(itemView, params);
			}
			break;
		case 6:/** 每行均分 */
			view = mInflater.inflate(R.layout.widget_cardview_gridview_layout, null);
			GridViewNoScroll gridView = (GridViewNoScroll) view.findViewById(R.id.gridview);

			// A column value of 0 means unset and falls back to 3 columns. The same count is
			// handed to ItemsGridAdapter, so the grid and the adapter agree.
			int count = 3;
			if (item.getColumn() != 0)
				count = item.getColumn();

			int bMarginWidth = ScreenUtils.dpToPx(context, item.getMarginWidth());
			// Padding is applied to the inflated root only when the margin is nonzero, so a zero
			// margin keeps whatever padding the layout file sets.
			if (bMarginWidth != 0)
				view.setPadding(bMarginWidth, 0, bMarginWidth, 0);
			gridView.setNumColumns(count);
			gridView.setHorizontalSpacing(ScreenUtils.dpToPx(context, item.getSeparation()));
			gridView.setVerticalSpacing(ScreenUtils.dpToPx(context, item.getSeparation()));
			gridView.setAdapter(new ItemsGridAdapter(context, item.getItems(), count));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position < item.getItems().size())
						handleItemClick(context, view, item.getItems().get(position));
				}
			});
			break;
		case 7:/** 轮播图 */
			view = mInflater.inflate(R.layout.fragment_auto_scroll_view_pager, null);
			// Replaces the shared reference. Any carousel built earlier can no longer be started
			// or stopped through onResume and onStop.
			indicatorLayout = (InfiniteIndicatorLayout) view.findViewById(R.id.indicator_default_circle);
			List<Items> list7 = item.getItems();
			// The corner radius is converted to pixels once and shared by every slide.
			int radius = ScreenUtils.dpToPx(context, item.getRadius());
			for (int i = 0; i < list7.size(); i++) {
				final Items it = list7.get(i);
				DefaultSliderView textSliderView = new DefaultSliderView(context, radius);
				textSliderView.image(it.getImg()).setOnSliderClickListener(new cn.lightsky.infiniteindicator.slideview.BaseSliderView.OnSliderClickListener() {
					@Override
					public void onSliderClick(cn.lightsky.infiniteindicator.slideview.BaseSliderView slider) {
						// No view exists for a slide tap, so null is passed. handleItemClick works
						// only from the item, so null is accepted.
						handleItemClick(context, null, it);
					}
				});
				indicatorLayout.addSlider(textSliderView);
			}
			indicatorLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
			// This method never starts auto-scroll itself. onResume has to be called after the
			// view is built.
			indicatorLayout.setInterval(5000);
			break;
		case 8:/** 只有标题的情况 */
			view = mInflater.inflate(R.layout.item_model_8, null);
			TextView tvTitle8 = (TextView) view.findViewById(R.id.tv_model8_title);
			// Empty fields keep the text, color and background defined in item_model_8.
			if(!TextUtils.isEmpty(item.getTitle()))
				tvTitle8.setText(item.getTitle());
			if(!TextUtils.isEmpty(item.getColor()))
				tvTitle8.setTextColor(Color.parseColor(item.getColor()));
			if(!TextUtils.isEmpty(item.getBgclr()))
				tvTitle8.setBackgroundColor(Color.parseColor(item.getBgclr()));
			break;
		case 9:/** 跑马灯公告 */
			AlwaysMarqueeTextView textView = new AlwaysMarqueeTextView(context);
			// The text is kept on one line and given focus, which a marquee needs to scroll. The
			// background starts white, and setBackgroundIcons may then replace it.
			textView.setSingleLine();
			textView.requestFocus();
			textView.setBackgroundColor(Color.WHITE);
			textView.setText(item.getTitle());
			// setTextSize(float) reads its value in sp, so this is 14 sp.
			textView.setTextSize(14);
			if(!TextUtils.isEmpty(item.getColor()))
				textView.setTextColor(Color.parseColor(item.getColor()));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			int bigPadding = context.getResources().getDimensionPixelSize(R.dimen.padding16);
			AppConfig.setBackgroundIcons(context, textView, item.getBgimg(), "");
			// Padding is set after setBackgroundIcons, so if that call changes the padding, these
			// values still take effect.
			textView.setPadding(bigPadding, bigPadding,
					bigPadding, bigPadding);
			bindClick(context, textView, item);
			view = textView;
			break;
		case 10:/** 列表布局 */
			view = mInflater.inflate(R.layout.item_model_10, null);
			TextView tvItemTitle = (TextView) view.findViewById(R.id.tv_item_title);
			tvItemTitle.setText(item.getTitle());
			if(!TextUtils.isEmpty(item.getColor()))
				tvItemTitle.setTextColor(Color.parseColor(item.getColor()));
			RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
			// The list is laid out by WrapContentLayoutManager (orientation 1, vertical), so the
			// fixed-size hint only affects how it handles adapter changes.
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			// The ModelAdapter receives the same list that the click guard below checks, so
			// positions line up with getItems().
			recyclerView.setLayoutManager(new WrapContentLayoutManager(context, 1, false));
			ModelAdapter adapter = new ModelAdapter(item.getItems());
			adapter.setOnItemClickListener(new ModelAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Positions at or past the end of the list are ignored, so handleItemClick is
					// only called for existing entries.
					if (position < item.getItems().size())
						handleItemClick(context, view, item.getItems().get(position));
				}
			});
			recyclerView.setAdapter(adapter);
			break;
		case 11:/** 双层布局 */
			view = mInflater.inflate(R.layout.item_model_11, null);
			// Content is filled only when there are exactly two child items. Any other count
			// returns the bare item_model_11 layout with no text, images or clicks.
			if (item.getItems().size() == 2) {
				View layout1 = ViewFinder.find(view, R.id.rl_item_double1);
				ImageView imageView1 = ViewFinder.find(view, R.id.iv_item_icon1);
				TextView typeView1 = ViewFinder.find(view, R.id.tv_item_title1);
				TextView contentView1 = ViewFinder.find(view, R.id.tv_item_desc1);

				View layout2 = ViewFinder.find(view, R.id.rl_item_double2);
				ImageView imageView2 = ViewFinder.find(view, R.id.iv_item_icon2);
				TextView typeView2 = ViewFinder.find(view, R.id.tv_item_title2);
				TextView contentView2 = ViewFinder.find(view, R.id.tv_item_desc2);

				final Items item1 = item.getItems().get(0);
				final Items item2 = item.getItems().get(1);

				typeView1.setText(item1.getTitle());
				// Here color and desclr are parsed without an emptiness check, so both must hold
				// valid color strings for each of the two items.
				typeView1.setTextColor(Color.parseColor(item1.getColor()));
				contentView1.setText(item1.getDesc());
				contentView1.setTextColor(Color.parseColor(item1.getDesclr()));
				ImageLoader.getInstance().displayImage(
						AppConfig.resolveImageUrl(context, item1.getIcon()),
						imageView1, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
				// Without a background image, the cell gets AppConfig's default background instead
				// of keeping the one from the XML.
				if (!TextUtils.isEmpty(item1.getBgimg())) {
					AppConfig.setBackgroundIcons(context, layout1, item1.getBgimg(), "");
				} else {
					AppConfig.applyDefaultBackground(layout1);
				}
				bindClick(context, layout1, item1);

				if (!TextUtils.isEmpty(item2.getBgimg())) {
					AppConfig.setBackgroundIcons(context, layout2, item2.getBgimg(), "");
				} else {
					AppConfig.applyDefaultBackground(layout2);
				}
				bindClick(context, layout2, item2);

				typeView2.setText(item2.getTitle());
				typeView2.setTextColor(Color.parseColor(item2.getColor()));
				contentView2.setText(item2.getDesc());
				contentView2.setTextColor(Color.parseColor(item2.getDesclr()));
				ImageLoader.getInstance().displayImage(
						AppConfig.resolveImageUrl(context, item2.getIcon()),
						imageView2, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			}
			break;
		case 14:/** 方形区域 */
			view = mInflater.inflate(R.layout.item_model_14, null);
			// Mode 14 reads child items 0, 1 and 2 directly, so getItems must hold at least three
			// entries.
			int rMarginWidth14 = ScreenUtils.dpToPx(context, item.getMarginWidth());
			if (rMarginWidth14 != 0)
				view.setPadding(rMarginWidth14, 0, rMarginWidth14, 0);
			int separation = ScreenUtils.dpToPx(context, item.getSeparation());
			TextView type141 = ViewFinder.find(view, R.id.tv_model14_item1);
			TextView desc141 = ViewFinder.find(view, R.id.tv_model14_desc1);
			TextView type142 = ViewFinder.find(view, R.id.tv_model14_item2);
			TextView type143 = ViewFinder.find(view, R.id.tv_model14_item3);
			ImageView img141 = ViewFinder.find(view, R.id.iv_model14_icon1);
			ImageView img142 = ViewFinder.find(view, R.id.iv_model14_icon2);
			ImageView img143 = ViewFinder.find(view, R.id.iv_model14_icon3);
			View layout14_1 = ViewFinder.find(view, R.id.layout_item1);
			View layout14_2 = ViewFinder.find(view, R.id.layout_item2);
			View layout14_3 = ViewFinder.find(view, R.id.layout_item3);
			// Unlike the inflated root, views inside the layout keep their XML layout params. The
			// casts assume their parent in item_model_14 is a LinearLayout.
			LinearLayout.LayoutParams params_14_1 = (LinearLayout.LayoutParams) layout14_1.getLayoutParams();
			LinearLayout.LayoutParams params_14_2 = (LinearLayout.LayoutParams) layout14_2.getLayoutParams();
			LinearLayout.LayoutParams params_14_3 = (LinearLayout.LayoutParams) layout14_3.getLayoutParams();

			// Margins are half the separation on the sides that face the other cells. With
			// separation 12 px, layout_item1 gets a right margin of 6. layout_item2 gets left 6
			// and bottom 6, and layout_item3 gets left 6 and top 6.
			params_14_1.setMargins(0, 0, separation/2, 0);
			layout14_1.setLayoutParams(params_14_1);
			params_14_2.setMargins(separation/2, 0, 0, separation/2);
			layout14_2.setLayoutParams(params_14_2);
			params_14_3.setMargins(separation/2, separation/2, 0, 0);
			layout14_3.setLayoutParams(params_14_3);

			// Only the first cell has a description line. Its desclr must therefore parse as a
			// color, while the other two cells use only title, color and icon.
			if (!TextUtils.isEmpty(item.getItems().get(0).getBgimg()))
				AppConfig.setBackgroundIcons(context, layout14_1, item.getItems().get(0).getBgimg(), "");
			type141.setText(item.getItems().get(0).getTitle());
			type141.setTextColor(Color.parseColor(item.getItems().get(0).getColor()));
			desc141.setText(item.getItems().get(0).getDesc());
			desc141.setTextColor(Color.parseColor(item.getItems().get(0).getDesclr()));
			ImageLoader.getInstance().displayImage(
					AppConfig.resolveImageUrl(context, item.getItems().get(0).getIcon()),
					img141, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));

			if (!TextUtils.isEmpty(item.getItems().get(1).getBgimg()))
				AppConfig.setBackgroundIcons(context, layout14_2, item.getItems().get(1).getBgimg(), "");
			type142.setText(item.getItems().get(1).getTitle());
			type142.setTextColor(Color.parseColor(item.getItems().get(1).getColor()));
			ImageLoader.getInstance().displayImage(
					AppConfig.resolveImageUrl(context, item.getItems().get(1).getIcon()),
					img142, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));

			if (!TextUtils.isEmpty(item.getItems().get(2).getBgimg()))
				AppConfig.setBackgroundIcons(context, layout14_3, item.getItems().get(2).getBgimg(), "");
			type143.setText(item.getItems().get(2).getTitle());
			type143.setTextColor(Color.parseColor(item.getItems().get(2).getColor()));
			ImageLoader.getInstance().displayImage(
					AppConfig.resolveImageUrl(context, item.getItems().get(2).getIcon()),
					img143, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
			// Clicks are bound after all content is set, and each cell forwards its own child
			// item.
			bindClick(context, layout14_1, item.getItems().get(0));
			bindClick(context, layout14_2, item.getItems().get(1));
			bindClick(context, layout14_3, item.getItems().get(2));
			break;
		}
		return view;
	}

	/**
	 * The listener forwards the bound view rather than the click's v, which here is the same
	 * object.
	 */
	private static void bindClick(final Context context, View view, final Items item) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleItemClick(context, view, item);
			}
		});
	}

	private static void handleItemClick(final Context context, final View view, final Items item) {
		// This code comes from the tapped item's model, not from buildView's mode. A block and its
		// children can have different codes, and unmatched codes do nothing.
		int mode = item.getModel();
		Intent intent = null;
		switch (mode) {
		case 9:
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("Http_Url", item.getUrl());
			context.startActivity(intent);
			break;
		// Same as code 9, but it also passes the title and the Jstr string to the web view.
		case 90:
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("Http_Url", item.getUrl());
			intent.putExtra("Http_Title", item.getTitle());
			intent.putExtra("Http_Jstr", item.getJstr());
			context.startActivity(intent);
			break;
		case 102:
			intent = new Intent(context, NoticeListActivity.class);
			intent.putExtra("Key_NoticeType", item.getType());
			context.startActivity(intent);
			break;
		case 103:
			// Codes 103 and 104 behave the same. When logged out, the login screen receives the
			// same title and type extras as RepairHomeActivity, plus that class under
			// launchBundle.
			if (!BaseApplication.isLoggedIn()) {
				intent = new Intent(context, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Key_RepairTitle", item.getTitle());
				bundle.putInt("Key_RepairType", item.getType());
				bundle.putSerializable("launchBundle", RepairHomeActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				intent = new Intent(context, RepairHomeActivity.class);
				intent.putExtra("Key_RepairTitle", item.getTitle());
				intent.putExtra("Key_RepairType", item.getType());
				context.startActivity(intent);
			}
			break;
		case 104:
			if (!BaseApplication.isLoggedIn()) {
				intent = new Intent(context, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("Key_RepairTitle", item.getTitle());
				bundle.putInt("Key_RepairType", item.getType());
				bundle.putSerializable("launchBundle", RepairHomeActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} else {
				intent = new Intent(context, RepairHomeActivity.class);
				intent.putExtra("Key_RepairTitle", item.getTitle());
				intent.putExtra("Key_RepairType", item.getType());
				context.startActivity(intent);
			}
			break;
		case 106:
			// Code 106 requires login first and then owner status. A logged-in non-owner gets the
			// auth dialog and nothing is opened.
			if (!BaseApplication.isLoggedIn()) {
				BaseApplication.launchLogin(context, ManagementFeeActivity.class, true);
				break;
			} else if (!BaseApplication.isOwner()) {
				BaseApplication.showAuthDialog(context, false);
				break;
			}
			context.startActivity(new Intent(context, ManagementFeeActivity.class));

			break;
		case 107:
			// Code 107 only requires login. There is no owner check, unlike 106 and 109.
			if (!BaseApplication.isLoggedIn()) {
				BaseApplication.launchLogin(context, WarningActivity.class);
				break;
			}
			context.startActivity(new Intent(context, WarningActivity.class));

			break;
		case 108:
			if (!BaseApplication.isLoggedIn()) {
				BaseApplication.launchLogin(context, SuggestionActivity.class);
				break;
			}
			context.startActivity(new Intent(context, SuggestionActivity.class));
			break;
		case 109:
			com.lidroid.xutils.util.LogUtils.i("通行证");
			if (!BaseApplication.isLoggedIn()) {
				BaseApplication.launchLogin(context, PassportListActivity.class, true);
				break;
			} else if (!BaseApplication.isOwner()) {
				BaseApplication.showAuthDialog(context, false);
				break;
			}
			context.startActivity(new Intent(context, PassportListActivity.class));

			break;
		case 111:
			// The store opens with no login or owner check.
			context.startActivity(new Intent(context, cn.zenlatra.activity.StoreActivity.class));
			break;
		case 110:
			com.lidroid.xutils.util.LogUtils.i("电话");
			// The item's mobile number is the default, used when no timed entry matches the
			// current time.
			String phone = item.getMobile();
			// The current time is formatted to HH:mm and parsed back, so it is compared on the
			// same basis as the range bounds, which are also parsed from HH:mm alone.
			String sTime = DateUtils.formatHourMinute(System.currentTimeMillis());
			Date cTime = DateUtils.parseDate(sTime, "HH:mm");
			com.lidroid.xutils.util.LogUtils.i("时间 : " + sTime);
			List<Phone> mPhoneList = item.getPhones();
			if (mPhoneList != null) {
				// 使用当前时间所在时段对应的号码
				for (int i = 0; i < mPhoneList.size(); i++) {
					String number = mPhoneList.get(i).getPhone();
					String startTime = mPhoneList.get(i).getStime();
					String eTime = mPhoneList.get(i).getEtime();
					com.lidroid.xutils.util.LogUtils.i("phone : " + number + ";stime : "
							+ startTime + ";etime : " + eTime);
					Date start = DateUtils.parseDate(startTime, "HH:mm");
					Date end = DateUtils.parseDate(eTime, "HH:mm");
					// Both ends are inclusive, and the first matching entry wins. At 08:30 with an
					// entry from 08:00 to 12:00, that entry's number is used. A range whose end is
					// earlier than its start, such as 22:00 to 06:00, matches no time.
					if (cTime.compareTo(start) >= 0
							&& cTime.compareTo(end) <= 0) {
						phone = number;
						break;
					}
				}
			}
			// An empty result shows no dialog, so the tap does nothing.
			if (!TextUtils.isEmpty(phone)) {
				final String finalPhone = phone;
				DialogHelper.showMessageDialog(context, "拨打 " + phone, new DialogHelper.DialogClickListener() {
					@Override
					public void onConfirm() {
						// The call starts directly only when CALL_PHONE is already granted.
						// Otherwise the permission is requested with request code 0, which needs
						// the context to be an Activity.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
								== PackageManager.PERMISSION_GRANTED) {
							context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone)));
						} else {
							ActivityCompat.requestPermissions((Activity)context,
									new String[]{Manifest.permission.CALL_PHONE}, 0);
						}
					}
					@Override
					public void onCancel() {
					}
				});
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Starts auto-scroll on the carousel built most recently. It does nothing if no mode 7 view
	 * has been built yet.
	 */
	public static void onResume() {
		com.lidroid.xutils.util.LogUtils.v("setOnResume");
		if (indicatorLayout != null) {
			indicatorLayout.startAutoScroll();
		}
	}

	/**
	 * Stops auto-scroll on the carousel built most recently. Calling it with no carousel built is
	 * a no-op.
	 */
	public static void onStop() {
		com.lidroid.xutils.util.LogUtils.v("setOnStop");
		if (indicatorLayout != null) {
			indicatorLayout.stopAutoScroll();
		}
	}
}
