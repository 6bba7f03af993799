// Stand-in for the support NotificationCompat (android.support.v4.app.NotificationCompat): its Builder hands every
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

public class NotificationCompat {
    public static class Builder {
        private static final String CHANNEL = "default";
        private final Notification.Builder builder;

        public Builder(Context context) {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creates and uses a channel named default, labelled with the app name, at default
                // importance; the library's Builder(Context) creates no channel at all.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** Title. */
        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ticker. */
        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** Tap intent. */
        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Auto-cancel. */
        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Ongoing. */
        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Defaults (sound, vibration, lights bits; -1 = all). */
        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** Small icon (drawable id). */
        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** Custom content view. */
        public Builder setContent(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** Timestamp. */
        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        /** Builds a notification of its own: the platform builder hands back one object from every build. */
        public Notification build() {
            return builder.build().clone();
        }
    }
}
