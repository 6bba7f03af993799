/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the Image_list extra, opening
 * at Image_list_Position. onCreate builds the display options, installs the pager adapter and
 * keeps the title in step with the selected page as current of total. The inner adapter inflates
 * each page on demand and loads its URL into a zoomable PhotoView through the global ImageLoader.
 * A spinner shows until that load completes or fails.
 */
package cn.zenlatra.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.widget.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerActivity extends Activity {
	private DisplayImageOptions displayOptions;
	private HackyViewPager pager;
	private TextView titleView, backButton;
	/**
	 * Number of images, kept so the page listener can rebuild the title. It stays 0 when no list
	 * is given.
	 */
	private int totalCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager_layout);

		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle launchBundle = getIntent().getExtras();
		if (launchBundle != null) {
			// The list is read untyped and handed to the adapter, which treats its entries as URL
			// strings.
			ArrayList imagelist = launchBundle
					.getParcelableArrayList("Image_list");
			int currentPosition = launchBundle.getInt(
					"Image_list_Position", 0);

			// With no extras or an empty list nothing else is set up, so the pager gets no adapter
			// and the title is left as laid out.
			if (imagelist != null && imagelist.size() > 0) {
				totalCount = imagelist.size();
				// Positions are zero-based but the title is one-based. Opening at position 2 of 5
				// images passes 3 and 5 to the title format.
				updateTitle(currentPosition + 1, totalCount);

				// The options must exist before the adapter is set, because instantiateItem passes
				// displayOptions to every load. RGB_565 uses two bytes per pixel instead of the
				// four of ARGB_8888, which halves bitmap memory but drops alpha.
				displayOptions = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.ic_empty)
						.showImageOnFail(R.drawable.ic_empty)
						.resetViewBeforeLoading(true)
						.cacheOnDisk(true)
						// 设置下载的图片是否缓存在SD卡中
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						// 设置图片的解码类型
						.considerExifParams(true)
						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
						.displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
						.build();

				pager = (HackyViewPager) findViewById(R.id.pager);

				pager.setAdapter(new ImagePagerAdapter(imagelist));
				pager.setCurrentItem(currentPosition);
				// 给viewerPage设置监听
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						updateTitle(arg0 + 1, totalCount);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		}
	}

	/**
	 * Fills the title_picture format string with the one-based index and the total.
	 */
	public void updateTitle(int currentItem, int totalCount) {
		String titleStr = String.format(getResources()
				.getString(R.string.title_picture), currentItem, totalCount);
		titleView.setText(titleStr);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes the activity and consumes the event. Every other key returns false without
		// reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Pages are created per position. The inflated layout itself is the key object returned from
	 * instantiateItem, which is why isViewFromObject compares by identity and destroyItem can
	 * remove it directly.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private ArrayList<String> imageUrls;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<String> images) {
			this.imageUrls = images;
			inflater = getLayoutInflater();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(
					R.layout.activity_image_pager_item, view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// The spinner is shown when loading starts and hidden on both failure and completion,
			// so a failed page shows only the ic_empty fallback.
			ImageLoader.getInstance().displayImage(imageUrls.get(position),
					imageView, displayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;

		}
	}
}
