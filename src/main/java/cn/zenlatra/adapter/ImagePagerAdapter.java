/*
 * Pager adapter that loads each Items image URL into a recycled page view through Universal Image
 * Loader. A progress bar is shown while the image loads and hidden when loading fails or
 * completes. With infinite looping on, the pager reports Integer.MAX_VALUE pages, and
 * toRealPosition folds each page index back onto the real list with a modulo. Views are reused
 * through an ImageHolder stored in the view's tag.
 */
package cn.zenlatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Items;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImagePagerAdapter extends cn.lightsky.infiniteindicator.recycle.RecyclingPagerAdapter {

	private Context context;
	private List<Items> items;
	private LayoutInflater inflater;
    
	/**
	 * realCount is captured once in the constructor and is not updated if the list changes later.
	 */
	private int realCount;
	private boolean infiniteLoop;

    public ImagePagerAdapter(Context context, List<Items> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.realCount = items == null ? 0 : items.size();
	    this.infiniteLoop = false;
    }

	@Override
	public int getCount() {
		// In loop mode the huge page count lets the user keep swiping; the real list size is used
		// otherwise.
		return infiniteLoop ? Integer.MAX_VALUE : items == null ? 0 : items.size();
	}

	private int toRealPosition(int position) {
		int realPosition = position;
		if (infiniteLoop) {
			// Example: with 3 images, page 7 maps to 7 % 3 = 1, so the second image is shown.
			realPosition = position % realCount;
		}
		return realPosition;
	}
    
	@Override
    public View getView(int position, View view, ViewGroup container) {
		System.out.println("instantiateItem = " + position);

		ImageHolder holder;
        if (view == null) {
        	holder = new ImageHolder();
            view = inflater.inflate(R.layout.activity_image_pager_item, null, false);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.loading);
            view.setTag(holder);
        } else {
        	holder = (ImageHolder) view.getTag();
        }
        
    	// A final copy is needed so the anonymous listener can reach this page's progress bar.
    	final ImageHolder holderRef = holder;
        ImageLoader.getInstance().displayImage(items.get(toRealPosition(position)).getImg(),
        		holder.imageView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holderRef.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    	holderRef.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    	holderRef.progressBar.setVisibility(View.GONE);
                    }
                });

        return view;
    }

	public boolean isInfiniteLoop() {
		return  infiniteLoop;
	}

    /**
     * Returns the adapter so the call can be chained right after construction.
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
    	this.infiniteLoop = isInfiniteLoop;
    	return this;
    }

    
    /**
     * Caches the two child views in the page's tag so recycled pages skip findViewById.
     */
    private static class ImageHolder {
        public ProgressBar progressBar;
        ImageView imageView;
    }
}
