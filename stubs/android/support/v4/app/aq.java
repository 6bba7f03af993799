// Stand-in for the support NotificationCompat (obfuscated android.support.v4.app.aq): its builder aq.d hands every
// setter to android.app.Notification.Builder, on a notification channel from API 26 on.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

public class aq {
    public static class d {
        private static final String CHANNEL = "default";
        private final Notification.Builder builder;

        public d(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** Title. */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public d e(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Tap intent. */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Auto-cancel. */
        public d e(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ongoing. */
        public d c(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Defaults (sound, vibration, lights bits; -1 = all). */
        public d c(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Small icon (drawable id). */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public d a(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Custom content view. */
        public d a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Timestamp. */
        public d a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** Builds a notification of its own: the platform builder hands back one object from every build. */
        public Notification c() {
            return builder.build().clone();
        }
    }
}
