// Stand-in for the Android support library's NotificationCompat (not served by any registry here).
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * Builds notifications the same way on every platform version.
 */
public class NotificationCompat {

    /**
     * Channel that notifications built here are posted to on API 26 and up, where a notification
     * without a channel is dropped by the system.
     */
    static final String DEFAULT_CHANNEL_ID = "default";

    private NotificationCompat() {
    }

    /**
     * Collects the fields of a notification; {@link #build()} turns them into a platform
     * {@link Notification}. Every setter returns this builder so calls can be chained.
     */
    public static class Builder {

        private final Context mContext;
        private PendingIntent mContentIntent;
        private int mSmallIcon;
        private Bitmap mLargeIcon;
        private long mWhen = System.currentTimeMillis();
        private CharSequence mTicker;
        private boolean mAutoCancel;
        private CharSequence mContentTitle;
        private CharSequence mContentText;
        private int mDefaults;

        public Builder(Context context) {
            mContext = context;
        }

        /** Intent sent when the notification is clicked. */
        public Builder setContentIntent(PendingIntent intent) {
            mContentIntent = intent;
            return this;
        }

        /** Drawable resource shown in the status bar. */
        public Builder setSmallIcon(int icon) {
            mSmallIcon = icon;
            return this;
        }

        /** Picture shown in the notification itself. */
        public Builder setLargeIcon(Bitmap icon) {
            mLargeIcon = icon;
            return this;
        }

        /** Time shown for the notification, in milliseconds since the epoch. */
        public Builder setWhen(long when) {
            mWhen = when;
            return this;
        }

        /** Text announced (status bar ticker, accessibility) when the notification arrives. */
        public Builder setTicker(CharSequence tickerText) {
            mTicker = tickerText;
            return this;
        }

        /** Whether a click on the notification removes it. */
        public Builder setAutoCancel(boolean autoCancel) {
            mAutoCancel = autoCancel;
            return this;
        }

        /** First line of the notification. */
        public Builder setContentTitle(CharSequence title) {
            mContentTitle = title;
            return this;
        }

        /** Second line of the notification. */
        public Builder setContentText(CharSequence text) {
            mContentText = text;
            return this;
        }

        /** Notification.DEFAULT_* flags (sound, vibration, lights). */
        public Builder setDefaults(int defaults) {
            mDefaults = defaults;
            return this;
        }

        /**
         * Builds the platform notification. On API 26 and up it is put on the app's default
         * channel, which is created here the first time.
         */
        @SuppressWarnings("deprecation")
        public Notification build() {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The support library's builder never creates a channel, and a notification it
                // builds with no channel id is dropped on API 26 and up. This stub instead creates
                // a "default" channel on the first build, copying vibration and lights from the
                // defaults flags.
                ensureDefaultChannel();
                builder = new Notification.Builder(mContext, DEFAULT_CHANNEL_ID);
            } else {
                builder = new Notification.Builder(mContext);
            }
            builder.setWhen(mWhen)
                    .setShowWhen(true)
                    .setAutoCancel(mAutoCancel)
                    .setDefaults(mDefaults);
            if (mSmallIcon != 0) {
                builder.setSmallIcon(mSmallIcon);
            }
            if (mLargeIcon != null) {
                builder.setLargeIcon(mLargeIcon);
            }
            if (mContentIntent != null) {
                builder.setContentIntent(mContentIntent);
            }
            if (mTicker != null) {
                builder.setTicker(mTicker);
            }
            if (mContentTitle != null) {
                builder.setContentTitle(mContentTitle);
            }
            if (mContentText != null) {
                builder.setContentText(mContentText);
            }
            return builder.build();
        }

        private void ensureDefaultChannel() {
            NotificationManager manager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null || manager.getNotificationChannel(DEFAULT_CHANNEL_ID) != null) {
                return;
            }
            CharSequence name = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
            NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name,
                    NotificationManager.IMPORTANCE_DEFAULT);
            // The channel carries the sound/vibration/lights choice from API 26 on.
            if ((mDefaults & Notification.DEFAULT_VIBRATE) != 0) {
                channel.enableVibration(true);
            }
            if ((mDefaults & Notification.DEFAULT_LIGHTS) != 0) {
                channel.enableLights(true);
            }
            manager.createNotificationChannel(channel);
        }
    }
}
