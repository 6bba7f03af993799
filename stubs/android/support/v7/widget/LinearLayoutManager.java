// Stand-in for the support LinearLayoutManager (android.support.v7.widget.LinearLayoutManager): picks the RecyclerView
// stand-in's direction (HORIZONTAL 0, else vertical) and measures it. Reverse layout is not supported (callers pass false).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0;

    int orientation;
    RecyclerView view;

    public LinearLayoutManager(Context context) {
        this(context, 1, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    /** Sets the orientation. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (view != null) view.orient();
    }

    /** Measures the RecyclerView with the given specs. */
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        view.defaultMeasure(widthSpec, heightSpec);
    }

    /** Top padding of the RecyclerView. */
    public int getPaddingTop() {
        return view == null ? 0 : view.getPaddingTop();
    }

    /** Bottom padding of the RecyclerView. */
    public int getPaddingBottom() {
        return view == null ? 0 : view.getPaddingBottom();
    }
}
