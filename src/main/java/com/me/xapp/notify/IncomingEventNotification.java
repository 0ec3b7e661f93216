/*
 * Posts and cancels tray notifications for incoming chat messages and call events. Three fixed ids
 * keep them apart: 1543568 for the latest message, 543468 for the current call and
 * CALL_NOTIFICATION_ID (53289) for a missed call, so each new post of a kind replaces the one
 * before it. The sender URI of the last message notification is kept in private SharedPreferences,
 * which lets cancelChatNotification remove that notification only when the given chat matches.
 * Every post first holds a screen-waking wake lock for five seconds, and a tap opens the chat or
 * call screen through a PendingIntent.
 */
package com.me.xapp.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.gui.ChatActivity;
import com.me.xapp.gui.VoiceCallActivity;
import com.me.xapp.product.ufchat.R;

import org.apache.log4j.Logger;

public class IncomingEventNotification {

    private static final Logger log = Logger.getLogger(IncomingEventNotification.class);


    /**
     * Starts at 53289 and is read once, so CALL_NOTIFICATION_ID is 53289 and the counter is left
     * at 53290.
     */
    private static int notificationIdCounter = 53289;
    public static final int CALL_NOTIFICATION_ID = notificationIdCounter++;
    private static String lastChatUri = null;


    ContactInfo contact = null;
    private Context context;
    NotificationManager notificationManager = null;

    /**
     * Name of the private preference file, and the key in it that holds the URI of the sender
     * whose message notification was posted last.
     */
    String prefsName = "PREF_NOTIFY_MESSAGE";
    String notifyMessageKey = "KEY_NOTIFY_MESSAGE";
    private SharedPreferences prefs;


    public IncomingEventNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SipSessionManager sessionManager = SipSessionManager.getInstance(context);
        contact = sessionManager.getSipAccount().getCurrentContact();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        log.info("IncomingEventNotification is created for context " + context);
    }

    public final void cancelChatNotification(final String chatUri) {
        // Compares case-insensitively with the stored sender URI, so only the notification for
        // that chat is cleared; a null chatUri never matches.
        String key = prefs.getString(notifyMessageKey, "");
        if (key.equalsIgnoreCase(chatUri)) {
            // id of the chat message notification
            notificationManager.cancel(1543568);
        }
    }

    public final void showMessageNotification(final BaseContact chatMessage) {
        System.out.print("");
        ContactInfo contact = SipSessionManager.getInstance(context).getSipAccount().getCurrentContact();
        // The contact returned as current is given the sender's URI in place; its id is then used
        // only in the log line below.
        contact.setUri(chatMessage.getRemoteUri());
        
        // A sender that is not in the contact list yet is added to the account.
        ContactInfo contactNew = SipSessionManager.getInstance(context).getSipAccount().createContact(chatMessage.getRemoteUri());

        final String chatUri =  contact.getId();
        final String contactUri = contactNew.getId();
        log.info("Creating new notification, chatUri: " + chatUri + ", senderUri: " + contactUri + ", state code: " + contactNew.getStateCode());

        Editor editor = prefs.edit();
        // Records the sender so that a later cancelChatNotification for the same chat can clear
        // this notification; commit writes it before the post.
        editor.putString(notifyMessageKey, contactUri);
        editor.commit();

        String message = chatMessage.getText();
        String contactDisplayName = contactNew.getDisplayName();
        
        String message2display = contactDisplayName + ": " + message;
        long currentTimeMillis = System.currentTimeMillis();

        acquireWakeLock();

        Notification notification = new Notification(R.drawable.message_bluer_48_48, message2display, currentTimeMillis);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Removes the earlier message notification only; the call and status ones stay.
        notificationManager.cancel(1543568);
        
        Intent intent = new Intent(context, ChatActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes a running ChatActivity on top of the task receive this
        // intent, instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EventExtras.EXTRA_CONTACT, contactNew);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a tap
        // opens the chat with the latest sender and not an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // This built notification is the one posted below: the sender's display name is the title,
        // the message is the text, and auto-cancel removes it when tapped.
        notification = new Notification.Builder(context).setSmallIcon(R.drawable.message_bluer_48_48)
                .setTicker(message2display).setWhen(currentTimeMillis).setContentTitle(contactDisplayName)
                .setContentText(message).setContentIntent(pendingIntent).setAutoCancel(true).build();
        notificationManager.notify(1543568, notification);

        log.info("Notification posted for new message");
    }

    public final void showCallNotification(final CallEvent callEvent) {
        final String chatUri = callEvent.getRemoteUri();
        final int eventCode = callEvent.getEventCode();
        final int callId = callEvent.getCallId();

        log.info("Creating new call notification for " + chatUri + ", callId: " + callId);

        final int x = callEvent.getEventCode();

        // Status text for the event: each known code maps to a string resource, a disconnect is
        // refined by its reason, and a custom-text event shows its own text; any other code leaves
        // the text empty.
        String tmpToastMessage = "";

        if (x == CallEvent.EVENT_OUTGOING)
            tmpToastMessage = context.getString(R.string.call_status_calling);
        else if (x == CallEvent.EVENT_INCOMING)
            tmpToastMessage = context.getString(R.string.call_status_incoming);
        else if (x == CallEvent.EVENT_CONNECTED)
            tmpToastMessage = context.getString(R.string.call_status_connected);
        else if (x == CallEvent.EVENT_DISCONNECTED) {
            // The generic disconnected text stays only if the reason is none of the four checked
            // below.
            tmpToastMessage = context.getString(R.string.call_status_disconnected);
            int resonCode3 = callEvent.getDisconnectedState();

            if (resonCode3 == CallEvent.CALL_MISSED) {
                tmpToastMessage = context.getString(R.string.call_status_missed);
            } else if (resonCode3 == CallEvent.DISCONNECTED_STATE_END) {
                tmpToastMessage = context.getString(R.string.call_status_ended);
            } else if (resonCode3 == CallEvent.CALL_DECLINED) {
                tmpToastMessage = context.getString(R.string.call_status_declined);
            } else if (resonCode3 == CallEvent.DISCONNECTED_STATE_FAILED) {
                tmpToastMessage = context.getString(R.string.call_status_make_call_failed);
            }

        } else if (x == CallEvent.EVENT_CONNECTING)
            tmpToastMessage = context.getString(R.string.call_status_connecting);
        else if (x == CallEvent.CALL_CUSTOM_TEXT)
            tmpToastMessage = callEvent.getCustomText();
        
        final String message2display = tmpToastMessage;

        int reasonCode = callEvent.getDisconnectedState();
        // A missed call gets its own auto-cancel notification under CALL_NOTIFICATION_ID; every
        // other event, other disconnects included, updates the ongoing call notification. Example:
        // EVENT_DISCONNECTED with CALL_DECLINED sets the declined text, goes to the else branch,
        // and its notification is removed right after posting.
        if (eventCode == CallEvent.EVENT_DISCONNECTED && reasonCode == CallEvent.CALL_MISSED) {

            String callerJid = callEvent.getRemoteUri();
            SipSessionManager sessionManager = SipSessionManager.getInstance(context);
            ContactInfo contact = sessionManager.getSipAccount().createContact(callerJid);
            
            // The title shows the contact URI. A caller not in the contact list is added to the
            // account.
            String displayName = contact.getId();

            log.info("Creating new call notification for " + displayName);
            acquireWakeLock();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            notificationBuilder.setContentTitle(displayName).setContentText(message2display)
                    .setSmallIcon(R.drawable.call_bluer_48_48);

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("PUT_EXTRA_OPEN_FROM_NOTIFICATION", true);
            // Clears the ongoing call notification, so once a call is missed only the missed-call
            // entry remains.
            cancelCallNotification();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EventExtras.EXTRA_CONTACT, contact);
            // Its own request code keeps it apart from the message notification's chat intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, CALL_NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.getNotification();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(CALL_NOTIFICATION_ID, notification);

            log.info("Notification posted for missed call");

        } else {
            acquireWakeLock();

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            // The title is the raw remote URI, not a contact name.
            notificationBuilder.setContentTitle(chatUri).setContentText(message2display)
                    .setSmallIcon(R.drawable.call_bluer_48_48);

            Intent intent = new Intent(context, VoiceCallActivity.class);
            intent.putExtra("PUT_EXTRA_CALL_ACTIVITY_OPEN_FROM_NOTIFICATION", true);
            // Carries the call's event key under the same extra name SipEventDispatcher uses for
            // call events.
            intent.putExtra(EventExtras.EXTRA_CALL_KEY, callEvent.getEventKey());

            // Request code 0 is the same as the message notification's, but the target activity
            // differs, so the two PendingIntents stay separate.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);

            Notification notification = notificationBuilder.getNotification();

            // NO_CLEAR stops the user from swiping this away; it goes through
            // cancelCallNotification or a cancel-all.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            // id of the ongoing call notification
            notificationManager.notify(543468, notification);

            // A disconnect that is not a missed call is posted and then cancelled at once, so the
            // ongoing call entry disappears.
            if (eventCode == CallEvent.EVENT_DISCONNECTED) {
                cancelCallNotification();
            }

            log.info("Notification posted for new call");
        }
    }

    public final void cancelCallNotification() {
        notificationManager.cancel(543468);
    }

    /**
     * Creates a new wake lock on each call and acquires it with a 5000 ms timeout, so it releases
     * itself after five seconds with no explicit release; the flags turn the screen on at full
     * brightness.
     */
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "TAG");
        wl.acquire(5000);
    }
}
