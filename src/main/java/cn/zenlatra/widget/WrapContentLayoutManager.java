/*
 * LinearLayoutManager that, when the RecyclerView's height is not fixed, measures the first
 * adapter item and pins the height to it. If there is no item to measure, the original height spec
 * is kept.
 */
package cn.zenlatra.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentLayoutManager extends LinearLayoutManager 
{
	public WrapContentLayoutManager(Context context) 
	{
		super(context);
	}

	public WrapContentLayoutManager(Context context, int orientation, boolean reverseLayout) 
	{
		super(context, orientation, reverseLayout);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) 
	{
		// Use the first child's height when the height is not fixed
		if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY)
		{
			int height = measureChildHeight(recycler);
			if (height != 0)
			{
				// Example: a first row 48 px tall with 8 px top and bottom margins gives an
				// EXACTLY spec of 64.
				heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
			}
		}
		
		super.onMeasure(recycler, state, widthSpec, heightSpec);
	}

	protected int measureChildHeight(RecyclerView.Recycler recycler) 
	{
		View view = null;
		try 
		{
			// Throws IndexOutOfBoundsException when the adapter is empty; the view then stays null
			// and 0 is returned.
			view = recycler.getViewForPosition(0);
		} 
		catch (IndexOutOfBoundsException e) 
		{
			// No items: there is no first child to measure.
		}
		
		if (view != null) 
		{
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			
			// Derives the row's height spec from its own layout height against an unbounded
			// parent, minus the RecyclerView's vertical padding.
			int childHeightSpec = ViewGroup.getChildMeasureSpec(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					getPaddingTop() + getPaddingBottom(), 
					p.height);
			
			view.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					childHeightSpec);

			// Returns the view to the recycler after measuring; its measured height is still read
			// below.
			recycler.recycleView(view);
			
			return view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
		}
		
		return 0;
	}
}
