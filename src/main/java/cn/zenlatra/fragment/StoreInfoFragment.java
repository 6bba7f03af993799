/*
 * Shows the details of one store. The store comes from the "Key_Store" Parcelable in the arguments
 * or from setStore; initViews looks up the views once the layout exists, and bindData copies the
 * store's image, name, address, opening hours, phone and description into them. onActivityCreated
 * does the first bind, after onViewCreated has found the views.
 */
package cn.zenlatra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.models.Store;
import cn.zenlatra.utils.DateUtils;
import cn.zenlatra.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreInfoFragment extends Fragment {
	
	/**
	 * Each instance keeps its own store, from its arguments or its last setStore.
	 */
	private Store store;
	private ImageView imageView;
	private TextView nameView;
	private RatingBar ratingBar;
	private TextView addressView;
	private TextView worktimeView;
	private TextView phoneView;
	private TextView noticeView;
	private TextView descView;
	
	public static StoreInfoFragment newInstance(Store store) {
		StoreInfoFragment fragment = new StoreInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Key_Store", store);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Rebinds at once, so with a non-null store it must come after onViewCreated; before that the
	 * view fields are null.
	 */
	public void setStore(Store store){
		this.store = store;
		bindData();
	}
	
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments store stays null until setStore, and bindData leaves the views as
        // inflated.
        if (args != null) {
        	store = args.getParcelable("Key_Store");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_orderdetails, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	initViews(view);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		com.lidroid.xutils.util.LogUtils.d("onActivityCreated");
		bindData();
    }
    
    private void bindData(){
    	if(store != null){
    		// The image is loaded asynchronously by the shared ImageLoader into imageView.
    		ImageLoader.getInstance().displayImage(store.getImage(), imageView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
    		nameView.setText(store.getStore_name());
    		// The rating is always 3, whatever store is bound.
    		ratingBar.setRating(3f);
    		addressView.setText(getString(R.string.store_address, store.getAddress()));
    		// Opening hours are joined as start + "-" + end, e.g. "09:00" and "21:00" give
    		// "09:00-21:00", then placed into the store_worktime format string.
    		worktimeView.setText(getString(R.string.store_worktime,
    				store.getService_start_time() + "-" + store.getService_end_time()));
    		phoneView.setText(store.getPhone());
    		descView.setText(store.getDescption());
    	}
    }
    
    /**
     * Each lookup needs the ids to exist in fragment_orderdetails; a missing id leaves its field
     * null.
     */
    private void initViews(View view) {
    	imageView = (ImageView)view.findViewById(R.id.iv_store_pic);
    	nameView = (TextView)view.findViewById(R.id.tv_store_name);
    	ratingBar = (RatingBar)view.findViewById(R.id.ratingbar_store);
    	addressView = (TextView)view.findViewById(R.id.tv_store_address);
    	worktimeView = (TextView)view.findViewById(R.id.tv_store_worktime);
    	phoneView = (TextView)view.findViewById(R.id.tv_store_phone);
    	noticeView = (TextView)view.findViewById(R.id.tv_store_notice);
    	descView = (TextView)view.findViewById(R.id.tv_store_desc);
    }
}
