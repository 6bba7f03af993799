// Stand-in for the support DrawerLayout (android.support.v4.widget.DrawerLayout): a FrameLayout whose first child is
// the content and whose child with layout_gravity start/left is a drawer, shown over the content when open.
// There is no edge swipe, so the drawer opens only by call; a tap outside an open drawer closes it.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeDrawers();
    }

    private View drawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int g = ((LayoutParams) child.getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    /** Locked closed closes the drawer (no swipe opens it here anyway). */
    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers();
        }
    }

    /** Closes the drawer. */
    public void closeDrawers() {
        // Closes only the left drawer and hides it at once; the library closes drawers on every
        // side with a slide.
        View d = drawer(Gravity.LEFT);
        if (d != null) {
            d.setVisibility(GONE);
        }
    }

    /** Opens the drawer at gravity. */
    public void openDrawer(int gravity) {
        View d = drawer(gravity);
        if (d != null) {
            // Shows the drawer at once, with no slide or dimmed scrim over the content.
            d.setVisibility(VISIBLE);
        }
    }

    /** Whether the drawer at gravity is open. */
    public boolean isDrawerOpen(int gravity) {
        View d = drawer(gravity);
        return d != null && d.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View d = drawer(Gravity.LEFT);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isDrawerOpen(Gravity.LEFT) && ev.getX() > d.getRight()) {
            closeDrawers();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
