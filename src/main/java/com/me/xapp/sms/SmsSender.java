/*
 * Hands a number and a message body to whichever app handles smsto: links; nothing is sent until
 * the user confirms there.
 */
package com.me.xapp.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the messaging app with a text to a number.
 */
public final class SmsSender {
    public static void send(Context context, String to, String body) {
        // The number becomes the smsto: URI and the body goes in the sms_body extra; NEW_TASK lets
        // any context start it.
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to)).putExtra("sms_body", body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
