package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Stand-in for the obfuscated notification helper the sources call; its builder d hands on to the
 * platform's Notification.Builder (a: icon, title, content intent, ongoing; b: text, build).
 */
public class j {
    public static class d {
        private final Notification.Builder builder;

        public d(Context context) {
            builder = new Notification.Builder(context);
        }

        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public d a() {
            builder.setOngoing(true);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
