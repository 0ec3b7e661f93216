/*
 * Builds a plain-text share intent that carries the invitation banner text followed by the store
 * URL, both read from the session manager. It then lets the user choose the app that sends it.
 */
package com.me.xapp.invite;

import android.content.Context;
import android.content.Intent;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.product.ufchat.R;

/**
 * Invites friends to the app: the user picks how to share the invitation and the store link.
 */
public final class InviteHelper {
    public static void inviteFriends(Context context) {
        SipSessionManager session = SipSessionManager.getInstance(context);
        // The text is the banner string, a space and the store URL.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, session.getStringById(R.string.invite_banner_title) + " " + session.getStoreUrl());
        // NEW_TASK lets a non-activity context start the chooser; the null title leaves the
        // chooser's heading to the system.
        context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
