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
    /** Tab listener: a selected, b unselected, c reselected. */
    public interface a_2 {
        void a(c tab);

        void b(c tab);

        void c(c tab);
    }

    /** Plain name of the same listener. */
    public interface OnTabSelectedListener extends a_2 {
    }

    /** A tab. */
    public final class c {
        private final TextView view = new TextView(getContext());
        private int position = -1;

        c() {
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, 0, pad, 0);
            view.setOnClickListener(v -> select(this));
        }

        /** Sets the text. */
        public c a(CharSequence text) {
            view.setText(text);
            return this;
        }

        /** Position in the layout. */
        public int d() {
            return position;
        }
    }

    private final LinearLayout row;
    private final List<c> tabs = new ArrayList<>();
    private c selected;
    private a_2 listener;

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
    public c a() {
        return new c();
    }

    /** Adds the tab at the end, selecting it if asked. */
    public void a(c tab, boolean select) {
        tab.position = tabs.size();
        tabs.add(tab);
        row.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (select) {
            select(tab);
        }
    }

    public void setOnTabSelectedListener(a_2 l) {
        listener = l;
    }

    private void select(c tab) {
        c old = selected;
        selected = tab;
        for (c t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setTypeface(null, t == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
        if (listener == null) {
            return;
        }
        if (old == tab) {
            listener.c(tab);
        } else {
            if (old != null) {
                listener.b(old);
            }
            listener.a(tab);
        }
    }
}
