/*
 * Shows one page of the introduction guide: the index from the arguments picks one of three
 * drawables as the page image. Only the last index shows the done button, which opens MainActivity
 * and finishes the host activity, so back does not return to the guide.
 */
package cn.zenlatra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenlatra.community.R;
import cn.zenlatra.main.MainActivity;

public class GuideFragment extends Fragment {

	private static final String ARG_INDEX = "RES_INDEX";
	
	private int[] guideImages = new int[]{
		R.drawable.guide1,
		R.drawable.guide2,
		R.drawable.guide3
	};
	
	private int index;
	
	/**
	 * index must be 0, 1 or 2; any other value makes onCreateView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static GuideFragment newInstance(int index){
		GuideFragment fragment = new GuideFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments index stays 0 and the first image is shown.
        if (bundle != null) {
            index = bundle.getInt(ARG_INDEX);
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_guide_intro, container, false);
		ImageView image = (ImageView) v.findViewById(R.id.image_guide);
		TextView doneButton = (TextView) v.findViewById(R.id.done);
		image.setBackgroundResource(guideImages[index]);
		// With three images, only index 2 counts as the last page.
		if (index == guideImages.length - 1) {
			doneButton.setVisibility(View.VISIBLE);
			doneButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), MainActivity.class));
					getActivity().finish();
				}
			});
		}else {
			doneButton.setVisibility(View.GONE);
		}
		return v;
	}

}
