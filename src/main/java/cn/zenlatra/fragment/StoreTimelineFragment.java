/*
 * Shows a timeline in a RecyclerView wrapped in a pull-to-refresh view. initViews gives it a
 * vertical LinearLayoutManager when the view is created; loadTimeline, run from onActivityCreated
 * and from setStore, fills the list and attaches a new TimelineAdapter. The store from the
 * arguments or setStore is kept in a static field.
 */
package cn.zenlatra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenlatra.adapter.TimelineAdapter;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Store;
import cn.zenlatra.models.TimeLineModel;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StoreTimelineFragment extends Fragment {
	
	/**
	 * Static, so every instance sees the last store set by any instance, through arguments or
	 * setStore.
	 */
	private static Store store;
	private PullToRefreshRecyclerView pullToRefreshView;
	private RecyclerView recyclerView;
	private TimelineAdapter adapter;
	private List<TimeLineModel> timeline = new ArrayList<TimeLineModel>();
	
	public static StoreTimelineFragment newInstance(Store store) {
		StoreTimelineFragment fragment = new StoreTimelineFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("Key_Store", store);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * loadTimeline uses recyclerView, so this must come after onViewCreated.
	 */
	public void setStore(Store store){
		StoreTimelineFragment.store = store;
		loadTimeline();
	}
	
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
        	store = args.getParcelable("Key_Store");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.fragment_orderstatus, container, false);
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
    	loadTimeline();
    }
    
    private void loadTimeline(){
    	// Each call rebuilds timeline from scratch.
    	timeline.clear();
    	// Builds two entries, "Random0" with age 0 and "Random1" with age 1; the store is not
    	// read.
    	for (int i = 0; i < 2; i++) {
			TimeLineModel model = new TimeLineModel();
			model.setName("Random" + i);
			model.setAge(i);
			timeline.add(model);
    	}

    	// Each call makes and attaches a new adapter over the same timeline list.
    	adapter = new TimelineAdapter(timeline);
    	recyclerView.setAdapter(adapter);
    }
    
    private void initViews(View view) {
    	pullToRefreshView = (PullToRefreshRecyclerView)view.findViewById(R.id.recyclerView);
    	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    	// The RecyclerView is the one held inside the pull-to-refresh wrapper.
    	recyclerView = pullToRefreshView.getRefreshableView();
    	recyclerView.setLayoutManager(linearLayoutManager);
    }
}
