/*
 * Shows the details of one Store: picture, name, rating, address, service hours, phone and
 * description. The store arrives either through the newInstance arguments, read in onCreate, or
 * later through setStore. initViews looks up the views in onViewCreated, and refreshUi copies the
 * store into them. refreshUi runs in onActivityCreated once the views exist, and does nothing
 * while store is null.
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

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreInfoFragment2 extends Fragment {

    /**
     * Each instance keeps its own store, from its arguments or its last setStore.
     */
    private Store store;

    private ImageView storePicView;
    private TextView storeNameText;
    private RatingBar ratingBar;
    private TextView addressText;
    private TextView worktimeText;
    private TextView phoneText;
    private TextView noticeText;
    private TextView descText;

    /**
     * The store goes into the arguments under "Key_Store", which onCreate reads back, so it is
     * available again when the framework recreates the fragment from its arguments.
     */
    public static StoreInfoFragment2 newInstance(Store store) {
        StoreInfoFragment2 fragment = new StoreInfoFragment2();

        Bundle bundle = new Bundle();
        bundle.putParcelable("Key_Store", store);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Refreshes at once, so the views must already exist. If called before onViewCreated with a
     * non-null store, the null view fields throw NullPointerException.
     */
    public void setStore(Store store) {
        this.store = store;
        refreshUi();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment built without arguments keeps store null until setStore.
        if (args != null) {
            store = args.getParcelable("Key_Store");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_storeinfo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("onActivityCreated");
        // This is the first fill of the views: onViewCreated has already run initViews, and a
        // store from the arguments is shown here.
        refreshUi();
    }

    private void refreshUi() {
        if (store != null) {
            ImageLoader.getInstance().displayImage(store.getImage(), storePicView,
                    ImageLoaderUtil.getDisplayOptions(R.drawable.ic_empty));
            storeNameText.setText(store.getStore_name());
            ratingBar.setRating(3);
            // The address is formatted into the store_address string resource, and the service
            // hours go into store_worktime the same way.
            addressText.setText(getString(R.string.store_address, store.getAddress()));
            // Start and end times are "HH:mm" strings joined by a hyphen, as in "09:00-18:00".
            worktimeText.setText(getString(R.string.store_worktime,
                    store.getService_start_time() + "-" + store.getService_end_time()));
            phoneText.setText(store.getPhone());
            descText.setText(store.getDescption());
        }
    }

    private void initViews(View view) {
        storePicView = (ImageView) view.findViewById(R.id.iv_store_pic);
        storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_store);
        addressText = (TextView) view.findViewById(R.id.tv_store_address);
        worktimeText = (TextView) view.findViewById(R.id.tv_store_worktime);
        phoneText = (TextView) view.findViewById(R.id.tv_store_phone);
        noticeText = (TextView) view.findViewById(R.id.tv_store_notice);
        descText = (TextView) view.findViewById(R.id.tv_store_desc);
    }

}
