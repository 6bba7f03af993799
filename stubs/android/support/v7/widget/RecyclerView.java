// Stand-in for the support RecyclerView (android.support.v7.widget.RecyclerView): a ViewGroup holding a ScrollView
// (vertical) or HorizontalScrollView (horizontal, per its LinearLayoutManager) around a LinearLayout with one view per
// adapter item. Holders are created and bound for every item and follow notifyDataSetChanged and the range calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            if (view != null) view.changed(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            if (view != null) view.moved(fromPosition, toPosition);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            if (view != null) view.inserted(positionStart, itemCount);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            if (view != null) view.removed(positionStart, itemCount);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (view != null) view.refresh();
        }

        /** Item inserted. */
        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        /** Item removed. */
        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** Adapter position, or -1 when not shown. */
        public final int getAdapterPosition() {
            return itemView.getParent() instanceof ViewGroup ? ((ViewGroup) itemView.getParent()).indexOfChild(itemView) : -1;
        }
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hands item views to the layout manager; every item keeps its view, so there is nothing to give back. */
    public final class Recycler {
        public View getViewForPosition(int position) {
            return position >= 0 && position < holders.size() ? holders.get(position).itemView : null;
        }

        public void recycleView(View view) {
        }
    }

    /** Layout state, passed through to the layout manager. */
    public static class State {
    }

    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT, WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private FrameLayout scroller;
    private Adapter<?> adapter;
    private LinearLayoutManager layout;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        holders.clear();
        list.removeAllViews();
        refresh();
    }

    /** Only a size hint; every item is laid out anyway. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Changes show at once, without animation. */
    public void setItemAnimator(DefaultItemAnimator animator) {
    }

    public void setLayoutManager(LinearLayoutManager layout) {
        this.layout = layout;
        layout.view = this;
        orient();
    }

    /** Scrolls to the item at position. */
    public void scrollToPosition(final int position) {
        post(() -> {
            if (scroller != null && position >= 0 && position < list.getChildCount()) {
                View child = list.getChildAt(position);
                scroller.scrollTo(child.getLeft(), child.getTop());
            }
        });
    }

    /** (Re)builds the scroller for the layout manager's orientation. */
    void orient() {
        boolean horizontal = layout.orientation == LinearLayoutManager.HORIZONTAL;
        removeAllViews();
        if (list.getParent() != null) ((ViewGroup) list.getParent()).removeView(list);
        list.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
        scroller.addView(list, new FrameLayout.LayoutParams(horizontal ? WRAP : MATCH, horizontal ? MATCH : WRAP));
        addView(scroller, new ViewGroup.LayoutParams(MATCH, MATCH));
        refresh();
    }

    private boolean ready() {
        return adapter != null && layout != null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bind(int position) {
        ((Adapter) adapter).onBindViewHolder(holders.get(position), position);
    }

    private void insert(int position) {
        int type = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.viewType = type;
        ViewGroup.LayoutParams p = holder.itemView.getLayoutParams();
        if (!(p instanceof LayoutParams)) {
            holder.itemView.setLayoutParams(p == null ? new LayoutParams(WRAP, WRAP) : new LayoutParams(p));
        }
        holders.add(position, holder);
        bind(position);
        list.addView(holder.itemView, position);
    }

    private void drop(int position) {
        holders.remove(position);
        list.removeViewAt(position);
    }

    /** Binds position again, with a new holder if its view type changed. */
    private void rebind(int position) {
        if (position < holders.size() && holders.get(position).viewType == adapter.getItemViewType(position)) {
            bind(position);
        } else {
            if (position < holders.size()) drop(position);
            insert(position);
        }
    }

    void refresh() {
        if (!ready()) return;
        int count = adapter.getItemCount();
        while (holders.size() > count) drop(holders.size() - 1);
        for (int i = 0; i < count; i++) rebind(i);
    }

    // The range calls are applied when they agree with the adapter's new count; otherwise everything is bound again.
    void changed(int start, int count) {
        if (!ready() || holders.size() != adapter.getItemCount()) {
            refresh();
            return;
        }
        for (int i = Math.max(0, start); i < Math.min(start + count, holders.size()); i++) rebind(i);
    }

    void moved(int from, int to) {
        if (!ready() || holders.size() != adapter.getItemCount() || from < 0 || to < 0 || from >= holders.size() || to >= holders.size()) {
            refresh();
            return;
        }
        ViewHolder holder = holders.get(from);
        drop(from);
        holders.add(to, holder);
        list.addView(holder.itemView, to);
    }

    void inserted(int start, int count) {
        if (!ready() || start < 0 || start > holders.size() || holders.size() + count != adapter.getItemCount()) {
            refresh();
            return;
        }
        for (int i = start; i < start + count; i++) insert(i);
    }

    void removed(int start, int count) {
        if (!ready() || start < 0 || start + count > holders.size() || holders.size() - count != adapter.getItemCount()) {
            refresh();
            return;
        }
        for (int i = 0; i < count; i++) drop(start);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout != null) {
            layout.onMeasure(recycler, state, widthSpec, heightSpec);
        } else {
            defaultMeasure(widthSpec, heightSpec);
        }
    }

    /** Sizes to the scroller's content within the specs, then makes the scroller fill. */
    void defaultMeasure(int widthSpec, int heightSpec) {
        int pw = getPaddingLeft() + getPaddingRight(), ph = getPaddingTop() + getPaddingBottom();
        if (scroller == null) {
            setMeasuredDimension(resolveSize(pw, widthSpec), resolveSize(ph, heightSpec));
            return;
        }
        scroller.measure(getChildMeasureSpec(widthSpec, pw, MATCH), getChildMeasureSpec(heightSpec, ph, MATCH));
        setMeasuredDimension(resolveSize(scroller.getMeasuredWidth() + pw, widthSpec),
                resolveSize(scroller.getMeasuredHeight() + ph, heightSpec));
        scroller.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - pw, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - ph, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (scroller != null) {
            scroller.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + scroller.getMeasuredWidth(), getPaddingTop() + scroller.getMeasuredHeight());
        }
    }
}
