// Stand-in for the support ContextCompat (android.support.v4.content.ContextCompat), plain name of d.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return d.c(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return d.a(context, id);
    }
}
