package cn.zenlatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.zenlatra.community.R;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Slider view for the infinite indicator that shows a single ImageView.
 */
public class DefaultSliderView extends cn.lightsky.infiniteindicator.slideview.BaseSliderView {

	/**
	 * Zero unless the two-argument constructor sets it. The value goes to the image display
	 * options as the corner radius.
	 */
	private int cornerRadius = 0;
	
    public DefaultSliderView(Context context) {
        super(context);
    }

    public DefaultSliderView(Context context, int cornerRadius) {
        super(context);
        this.cornerRadius = cornerRadius;
    }
    
    @Override
    public View getView() {
        View viewToRenderImage = LayoutInflater.from(getContext()).inflate(R.layout.render_type_default, null);
        ImageView targetImageView = (ImageView) viewToRenderImage.findViewById(R.id.slider_image);
        loadImage(viewToRenderImage, targetImageView);
        return viewToRenderImage;
    }

    /**
     * The click handler is attached before the load starts, so the slide responds to taps while
     * the image is loading and after a failed load.
     */
    private void loadImage(final View v, final ImageView targetView) {

        //Forward clicks to the slider's click listener
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(DefaultSliderView.this);
                }
            }
        });
        
    	ImageLoader.getInstance().displayImage(
    			getUrl(), targetView,
    			ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty, cornerRadius), 
    			new SimpleImageLoadingListener() 
    	{
    		@Override
			public void onLoadingStarted(String imageUri, View view) {
    			
				// Only notifies when mLoadListener is set.
				if (mLoadListener != null)
					mLoadListener.onStart(DefaultSliderView.this);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				onLoadingComplete(imageUri, view, null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The layout may not contain a loading bar, so it is looked up first. A failed load
				// also ends here, so the bar is hidden either way.
				if (v.findViewById(R.id.loading_bar) != null) {
					v.findViewById(R.id.loading_bar).setVisibility(View.INVISIBLE);
				}
				
				if (mLoadListener != null) {
					mLoadListener.onEnd(DefaultSliderView.this);
				}
			}
		});
    }
}
