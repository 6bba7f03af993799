// Stand-in for the design TabLayout (android.support.design.widget.TabLayout): a HorizontalScrollView with a row of
// tab TextViews; a tap selects a tab (shown bold) and tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    /** Tab listener. */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** A tab. */
    public final class Tab {
        private final TextView view = new TextView(getContext());
        private int position = -1;

        Tab() {
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, 0, pad, 0);
            view.setOnClickListener(v -> select(this));
        }

        /** Sets the text. */
        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        /** Position in the layout. */
        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout row;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** New tab, not yet added. */
    public Tab newTab() {
        return new Tab();
    }

    /** Adds the tab at the end, selecting it if asked. */
    public void addTab(Tab tab, boolean select) {
        tab.position = tabs.size();
        tabs.add(tab);
        row.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (select) {
            select(tab);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        listener = l;
    }

    private void select(Tab tab) {
        Tab old = selected;
        // The row never scrolls to bring the chosen tab into view, as the library's does.
        selected = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            // Marks the selected tab only by a bold typeface; the library instead draws an
            // indicator under it and switches text colours.
            t.view.setTypeface(null, t == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (listener == null) {
            return;
        }
        if (old == tab) {
            listener.onTabReselected(tab);
        } else {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            listener.onTabSelected(tab);
        }
    }
}
