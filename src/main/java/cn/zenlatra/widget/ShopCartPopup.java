/*
 * Popup listing Problem items through ShopCartAdapter2 in a ListView over a translucent backdrop.
 * It can be toggled below an anchor view or placed at the bottom-left, and updateProblems swaps
 * the list contents.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zenlatra.adapter.ShopCartAdapter2;
import cn.zenlatra.community.R;
import cn.zenlatra.models.Problem;

import java.util.ArrayList;

public class ShopCartPopup extends PopupWindow 
{
	private ListView listView;
	
	private ShopCartAdapter2 adapter;
	
	public ShopCartPopup(Context context) 
	{
		super(context);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        
        View rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_shopcartlayout, null);
        // The 200 px bottom padding sits inside the content view, so it adds to the popup's
        // wrapped height.
        rootView.setPadding(0, 0, 0, 200);
        
        listView = (ListView) rootView.findViewById(R.id.list_shopcart);
        initAdapter(context);
        setContentView(rootView);
	}
	
	private void initAdapter(Context context) 
	{
		adapter = new ShopCartAdapter2(context);
		listView.setAdapter(adapter);
	}
	
	public void togglePopup(View parent) 
	{
		if (!isShowing()) 
		{
			// The x offset is the anchor's layout width value, which is negative for MATCH_PARENT
			// or WRAP_CONTENT rather than a pixel size; the popup sits 28 px below the anchor.
			showAsDropDown(parent,parent.getLayoutParams().width,28);
		}
		else 
		{
			dismiss();
		}
	}
	
	public void showAtBottomLeft(View parent) 
	{
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, location[0], getHeight());
	}
	
	public void updateProblems(ArrayList<Problem> problems) 
	{
		// The adapter is told to redraw after its items are replaced.
		adapter.setItems(problems);
		adapter.notifyDataSetChanged();
	}
}
