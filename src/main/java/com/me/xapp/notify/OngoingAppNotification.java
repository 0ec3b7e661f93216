/*
 * Keeps one persistent notification whose icon and text follow a status code and message. A single
 * builder is set up once with the app's short name, the ongoing flag and a launcher-style intent
 * for SignInActivity. Every showNotification call then reuses that builder and reposts under the
 * fixed id 5459388, replacing the previous status.
 */
package com.me.xapp.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.me.xapp.gui.SignInActivity;
import com.me.xapp.util.IconResolver;
import com.me.xapp.product.ufchat.R;

public final class OngoingAppNotification {

    Context context;
    NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    public OngoingAppNotification(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context);

        String appShortName = context.getResources().getString(R.string.app_short_name);
        builder.setSmallIcon(R.drawable.app).setContentTitle(appShortName).setOngoing(true);

        // define the which intent to use when the notification is clicked
        Intent intent = new Intent(context, SignInActivity.class);
        // MAIN plus LAUNCHER matches the intent the home screen uses to start the app.
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        builder.setContentIntent(pendingIntent);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public final void showNotification(final String message, final int status) {
        try {
            // Any exception here, such as one from icon lookup, is printed and dropped, and the
            // previously posted status stays shown.
            int iconRes = IconResolver.getStatusIcon(context, status);

            builder.setSmallIcon(iconRes);
            builder.setContentText(message);
            Notification notification = builder.getNotification();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // id of the ongoing status notification
            notificationManager.notify(5459388, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void cancelAll() {
        // Cancels every notification this app has posted, including the message and call ones from
        // IncomingEventNotification.
        notificationManager.cancelAll();
    }
}
