/*
 * Bottom popup that hosts a wheel picker of up to three columns and reports the chosen indices
 * through OnOptionsSelectListener. The constructor inflates the layout, tags the submit and cancel
 * buttons so one onClick can tell them apart, binds a WheelOptions to the picker view and adds a
 * touch listener that dismisses on release above the picker area. Callers fill the columns with
 * setOptions; the one- and two-column overloads of setOptions, setCurrentItem and setLabels pass
 * null or 0 for the unused columns.
 */
package cn.zenlatra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.zenlatra.community.R;

import java.util.ArrayList;

public class OptionsPickerPopup extends PopupWindow implements View.OnClickListener 
{
	private static final String SUBMIT_TAG = "submit";
	
	private static final String CANCEL_TAG = "cancel";
    
	private OnOptionsSelectListener optionsSelectListener;

	private View contentView;
	
    private View submitButton;

    private View cancelButton;

    /**
     * Package-private, so other classes in this package can reach the wheel directly.
     */
    com.pickerview.lib.WheelOptions optionsPicker;
	
	public OptionsPickerPopup(Context context) 
	{
		super(context);
		
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        
        // ARGB color: translucent black behind the picker.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.TimePopwindowAnimation);
        
        contentView = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
    
        submitButton = contentView.findViewById(R.id.btnSubmit);
        submitButton.setTag(SUBMIT_TAG);
        
        cancelButton = contentView.findViewById(R.id.btnCancel);
        cancelButton.setTag(CANCEL_TAG);
        
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        View optionspicker = contentView.findViewById(R.id.optionspicker);
        
        // Casts the Context, so the popup must be built with an Activity or this throws
        // ClassCastException.
        com.pickerview.lib.ScreenInfo screenInfo = new com.pickerview.lib.ScreenInfo((Activity) context);
        optionsPicker = new com.pickerview.lib.WheelOptions(optionspicker);
        optionsPicker.screenheight = screenInfo.getHeight();
        
        // Dismiss when the touch is released above the picker layout
        contentView.setOnTouchListener(new View.OnTouchListener() 
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Example: if pop_layout's top is 600 and the finger lifts at y 400, the popup
				// closes; a lift at y 700 keeps it open.
				int height = contentView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					if (y < height) 
					{
						dismiss();
					}
				}
				
				// Consumes every touch on the content view, including ones below the threshold.
				return true;
			}
		});
        
        setContentView(contentView);
	}
	
	/**
	 * One column; no second or third lists and no linkage.
	 */
	public void setOptions(ArrayList<String> optionsItems) 
	{
		optionsPicker.setPicker(optionsItems, null, null, false);
	}

	public void setOptions(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) 
	{
		optionsPicker.setPicker(options1Items, options2Items, null, linkage);
	}

	public void setOptions(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage)
	{
		optionsPicker.setPicker(options1Items, options2Items, options3Items, linkage);
	}

	public void setCurrentItem(int option1) 
	{
		optionsPicker.setCurrentItems(option1, 0 ,0);
	}

	public void setCurrentItem(int option1, int option2) 
	{
		optionsPicker.setCurrentItems(option1, option2, 0);
	}

	public void setCurrentItem(int option1, int option2, int option3) 
	{
		optionsPicker.setCurrentItems(option1, option2, option3);
	}
	
	public void setLabels(String label1) 
	{
		optionsPicker.setLabels(label1, null, null);
	}

	public void setLabels(String label1, String label2) 
	{
		optionsPicker.setLabels(label1, label2, null);
	}

	public void setLabels(String label1, String label2, String label3) 
	{
		optionsPicker.setLabels(label1, label2, label3);
	}

	public void setCyclic(boolean cyclic) 
	{
		optionsPicker.setCyclic(cyclic);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Both buttons are tagged in the constructor; any tag other than the cancel tag takes the
		// submit path.
		String tag = (String) v.getTag();
		
		if (tag.equals(CANCEL_TAG)) 
		{
			dismiss();
		}
		else 
		{
			if (optionsSelectListener != null) 
			{
				// Read before dismiss so the listener gets the indices the wheels showed when
				// submit was tapped.
				int[] optionsCurrentItems = optionsPicker.getCurrentItems();
				optionsSelectListener.onOptionsSelect(optionsCurrentItems[0],  optionsCurrentItems[1], optionsCurrentItems[2]);
			}
			
			dismiss();
		}
	}
	
	public void setOnOptionsSelectListener(OnOptionsSelectListener optionsSelectListener) 
	{
		this.optionsSelectListener = optionsSelectListener;
	}
	
	public interface OnOptionsSelectListener 
	{
		void onOptionsSelect(int option1, int option2, int option3);
	}
}
