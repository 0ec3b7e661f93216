/*
 * Turns three local broadcast actions into empty messages on the handler given to the constructor,
 * so the screens' reactions run on that handler's thread. Any other action is ignored.
 */
package com.me.xapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.me.xapp.constants.MessageCodes;

/**
 * Hands the screens' local broadcasts on to a handler as messages.
 */
public class BroadcastReceiverImpl extends BroadcastReceiver {
    /**
     * Every message goes here; it is fixed for the receiver's lifetime.
     */
    private final Handler handler;

    public BroadcastReceiverImpl(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the literal keeps a null action from throwing: it simply matches
        // nothing.
        if ("ACTION_SIGNING_ACTIVITY_CREATED".equals(action)) {
            handler.sendEmptyMessage(MessageCodes.MSG_SIGNING_ACTIVITY_CREATED);
        } else if ("ACTION_CANCEL_STARTED".equals(action)) {
            handler.sendEmptyMessage(MessageCodes.MSG_CANCEL_STARTED);
        } else if ("ACTION_SIGNOUT_STARTED".equals(action)) {
            // The sign-out action maps to SIGNOUT_STARTED, a code named without the MSG_ prefix
            // the other two use.
            handler.sendEmptyMessage(MessageCodes.SIGNOUT_STARTED);
        }
    }
}
