/*
 * Forwards connectivity changes from the SIP stack to the app's Handler. Each change is logged,
 * then posted as a MSG_CONNECTIVITY_CHANGED message that carries the event object in its data
 * Bundle; boot completion is only logged.
 */
package com.me.xapp.events;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.me.sipstack.ConnectivityCallback;
import com.me.sipstack.model.ConnectivityEvent;

import org.apache.log4j.Logger;

public final class ConnectivityListener implements ConnectivityCallback {
    
    private static final Logger log = Logger.getLogger(ConnectivityListener.class);

    Handler handler;

    /**
     * @param handler
     *            messages will be sent to this handler
     */
    public ConnectivityListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onConnectivityChanged(ConnectivityEvent eventObject) {
        log.info("connectivityChanged, eventObject: " + eventObject);

        // getData() on a fresh Message creates and returns its Bundle, so the value put into it is
        // delivered with the message on the handler's thread.
        Message msg = new Message();
        msg.what = SipEventDispatcher.MSG_CONNECTIVITY_CHANGED;
        Bundle data = msg.getData();
        data.putSerializable(EventExtras.EXTRA_CONNECTIVITY, eventObject);
        handler.sendMessage(msg);
    }

    @Override
    public final void onSystemBootCompleted() {
        log.info("systemBootCompleted");
    }
}
