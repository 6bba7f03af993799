// Stand-in for the support ViewPager (android.support.v4.view.ViewPager): a ViewGroup holding only its adapter's
// current page at full size; setCurrentItem or a horizontal swipe switches pages and tells the listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    /** Page listener. */
    public interface OnPageChangeListener {
        /** Scrolled. */
        void onPageScrolled(int position, float offset, int offsetPixels);

        /** Page selected. */
        void onPageSelected(int position);

        /** Scroll state: 0 idle, 1 dragging. */
        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> added = new ArrayList<>();
    private final int touchSlop;
    private OnPageChangeListener listener;
    private PagerAdapter adapter;
    private int current;
    private Object page;
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            if (page != null) {
                this.adapter.destroyItem(this, current, page);
            }
            this.adapter.pager = null;
        }
        page = null;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
            dataChanged();
        }
    }

    /** Adds a page listener. */
    public void addOnPageChangeListener(OnPageChangeListener l) {
        added.add(l);
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            current = Math.max(0, item);
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current && page != null) {
            return;
        }
        if (page != null) {
            adapter.destroyItem(this, current, page);
        }
        current = item;
        // Only the current page exists at any time; the library also keeps one page on each side
        // by default.
        page = adapter.instantiateItem(this, item);
        for (OnPageChangeListener l : listeners()) {
            l.onPageSelected(item);
            // Reports the page as settled at offset zero at once; the library scrolls to it and
            // sends a run of offsets.
            l.onPageScrolled(item, 0f, 0);
        }
    }

    /** Keeps the current page while it is still in range, else shows the last one. */
    void dataChanged() {
        int count = adapter.getCount();
        if (page != null && current >= count) {
            adapter.destroyItem(this, current, page);
            page = null;
        }
        current = Math.max(0, Math.min(current, count - 1));
        if (page == null && count > 0) {
            page = adapter.instantiateItem(this, current);
        }
    }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(added);
        if (listener != null) {
            all.add(0, listener);
        }
        return all;
    }

    private boolean track(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 5f) {
                        // The page changes only on release after a drag of more than a fifth of
                        // the width (for a 1080 px pager, over 216 px); the library moves the page
                        // with the finger and also settles on fling speed.
                        setCurrentItem(current + (dx < 0 ? 1 : -1));
                    }
                    // Goes straight back to idle; the library's settling state 2 is never
                    // reported.
                    for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(0);
                    return true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
