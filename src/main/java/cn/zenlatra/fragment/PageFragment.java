/*
 * Builds a screen from a Page model: a background colour, an optional background image loaded
 * asynchronously, and then one view per item, made by ItemViewBuilder and stacked in the
 * fragment_layout container. An item of model 1 opens a scrolling section: its own view is added
 * first, then a ScrollView whose inner vertical layout becomes the parent for every later item.
 * The page travels as JSON in the arguments, so a fragment the system recreates can rebuild it in
 * onCreate. onResume and onPause forward to ItemViewBuilder's static hooks.
 */
package cn.zenlatra.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Items;
import cn.zenlatra.models.Page;
import cn.zenlatra.utils.AppConfig;
import cn.zenlatra.utils.ScreenUtils;
import cn.zenlatra.widget.ItemViewBuilder;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public final class PageFragment extends Fragment {

	private Page page;

	/**
	 * The page is kept in a field and, as JSON, in the arguments, from which a fragment recreated
	 * by the system reads it back.
	 */
	public static PageFragment newInstance(Page page) {
		PageFragment fragment = new PageFragment();
		fragment.page = page;
		Bundle args = new Bundle();
		args.putString("page", JSON.toJSONString(page));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lidroid.xutils.util.LogUtils.v("onCreate");
		// A fragment from newInstance already holds page; one the system recreates has only the
		// arguments and parses them here.
		if (page == null) {
			page = JSON.parseObject(getArguments().getString("page"), Page.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		com.lidroid.xutils.util.LogUtils.v("onSaveInstanceState");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		com.lidroid.xutils.util.LogUtils.v("onCreateView");
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		com.lidroid.xutils.util.LogUtils.v("onViewCreated");
		if (page != null) {
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
			if (!TextUtils.isEmpty(page.getPgbgclr()))
				view.setBackgroundColor(Color.parseColor(page.getPgbgclr()));

			if (!TextUtils.isEmpty(page.getPgbgimg())) {
				// The image arrives later and replaces the colour background on the root view;
				// view is final so the listener can reach it.
				ImageLoader.getInstance().loadImage(
						AppConfig.resolveImageUrl(getActivity(),
								page.getPgbgimg()),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View imageView, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, imageView,
										loadedImage);
								AppConfig.setBackgroundCompat(view,
										new BitmapDrawable(loadedImage));
							}
						});
			}
			
			//初始化Items
			LinearLayout fragmentLayout = (LinearLayout) view.findViewById(R.id.fragment_layout);
			List<Items> items = page.getItems();
			if(items != null){
			    // parent starts as the root layout and moves into each new scroll section.
			    LinearLayout parent = fragmentLayout;
				for(int i = 0;i < items.size();i++){
					Items item = items.get(i);
					int model = item.getModel();
					// Example: items of models 2, 1, 3, 4 put the model 2 and model 1 views in
					// fragment_layout, then a ScrollView holding the model 3 and 4 views. A second
					// model 1 item nests another ScrollView inside the current section.
					if(model == 1){
						View dynamicView = ItemViewBuilder.buildView(getActivity(), item, model);
						// An item for which the builder returns null adds nothing.
						if(dynamicView != null)
							parent.addView(dynamicView);
						
						ScrollView scrollView = new ScrollView(getActivity());
						scrollView.setFillViewport(true);
						LinearLayout linearLayout = new LinearLayout(getActivity());
						// Side padding is the page's margin width converted from dp; bottom
						// padding is the padding10 dimension and top padding is zero.
						int padding = ScreenUtils.dpToPx(getActivity(), page.getMarginWidth());
						linearLayout.setPadding(padding, 0, padding, getResources().getDimensionPixelSize(R.dimen.padding10));
						linearLayout.setOrientation(LinearLayout.VERTICAL);
						scrollView.addView(linearLayout);
						
						parent.addView(scrollView);
						// From here on items go into the scroll section.
						parent = linearLayout;
					}else{
						View dynamicView = ItemViewBuilder.buildView(getActivity(), item, model);
						if(dynamicView != null){
							int margin = item.getMargin();
							// A zero margin adds the view unchanged; otherwise applyMargins gets
							// the margin as its second value, the other three zero.
							if(margin != 0){
								parent.addView(ItemViewBuilder.applyMargins(dynamicView, 0, margin, 0, 0));
							}else{
								parent.addView(dynamicView);
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ItemViewBuilder.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing maps to ItemViewBuilder.onStop.
		ItemViewBuilder.onStop();
	}
}
