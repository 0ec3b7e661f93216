/*
 * Mutable state of one call. Its identity is fixed: key, remote uri, caller flag and video. Its
 * call id, state code, end reason and last status change as the call moves on. setEventCode is the
 * single path that advances the state, and it also runs the clock that gives getDuration its
 * seconds. Retries reuse the same object: the id is swapped through setCallId, a count is kept,
 * and a Timer made on first use fires each retry task.
 */
package com.me.sipstack.model;

import com.me.sipstack.gen.PjsuaApiConstants;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The state of one call, kept in the registry under its key.
 */
public class CallEvent extends EventBase implements Serializable {
    private static int stateCounter = 0;
    /**
     * Static fields initialise in textual order, so these codes get 0 to 7 in sequence.
     * stateCounter must stay above them, and inserting or moving a line renumbers every code after
     * it.
     */
    public static final int EVENT_OUTGOING = stateCounter++;
    public static final int EVENT_INCOMING = stateCounter++;
    public static final int EVENT_CONNECTING = stateCounter++;
    public static final int EVENT_RINGING = stateCounter++;
    public static final int EVENT_CONNECTED = stateCounter++;
    public static final int EVENT_DISCONNECTED = stateCounter++;
    public static final int EVENT_RETRY_ON_NOT_FOUND = stateCounter++;
    public static final int CALL_CUSTOM_TEXT = stateCounter++;

    /**
     * The end reasons take their values from PjsuaApiConstants, so they share those constants'
     * numbers.
     */
    public static final int DISCONNECTED_STATE_END = PjsuaApiConstants.pjsuaApiCallDisconnectedStateEnd;
    public static final int DISCONNECTED_STATE_FAILED = PjsuaApiConstants.pjsuaApiCallDisconnectedStateFailed;
    public static final int CALL_MISSED = PjsuaApiConstants.pjsuaApiCallDisconnectedStateMissed;
    public static final int CALL_DECLINED = PjsuaApiConstants.pjsuaApiCallDisconnectedStateDeclined;

    final String key;
    int callId;
    final String remoteUri;
    final boolean caller;
    final boolean video;
    String displayName;
    int eventCode;
    /**
     * Stays -1 until setEventCode gives a reason; getDisconnectedState returns it as is.
     */
    int reasonCode = -1;
    int lastStatus;
    String customText;
    long startTime;
    long duration;
    private int retryCount;
    /**
     * transient, so a deserialized event has no timer and scheduleRetry makes a new one.
     */
    private transient Timer retryTimer;

    public CallEvent(String key, int callId, String remoteUri, String displayName, boolean caller, boolean video) {
        this.key = key;
        this.callId = callId;
        this.remoteUri = remoteUri;
        this.displayName = displayName;
        this.caller = caller;
        this.video = video;
    }

    @Override
    public String getEventKey() {
        return key;
    }

    public int getCallId() {
        return callId;
    }

    /** A retried call goes on in this event under its new id. */
    public void setCallId(int callId) {
        this.callId = callId;
    }

    public int getEventCode() {
        return eventCode;
    }

    /** Moves the call to its next state; connecting starts its clock, disconnecting stops it. */
    public void setEventCode(int eventCode, int reasonCode, int lastStatus) {
        if (eventCode == EVENT_CONNECTED) {
            // Each connected state restarts the clock, so a call that connects again counts from
            // its last connect.
            startTime = System.currentTimeMillis();
        } else if (eventCode == EVENT_DISCONNECTED && startTime > 0 && duration == 0) {
            // Seconds are counted only for a call that connected and has no duration yet, with a
            // minimum of 1: 2500 ms gives 2, and 300 ms gives 1. A second disconnect, or a
            // duration set earlier through setDuration, keeps the value already there.
            duration = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
        }
        this.eventCode = eventCode;
        this.reasonCode = reasonCode;
        this.lastStatus = lastStatus;
    }

    /** Why the call ended (DISCONNECTED_STATE_* / CALL_*), or -1. */
    public int getDisconnectedState() {
        return reasonCode;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    /** The number or address shown before the call connects. */
    public String getRemoteNumber() {
        String user = remoteUri.replace("sip:", "");
        // The same cut as SipUriResolver.resolve: "sip:555@host" gives "555".
        return user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCustomText() {
        return customText;
    }

    public String getCallInfo() {
        // A fresh event reads "status_code: 0, disconnected state: -1", since lastStatus starts at
        // 0 and reasonCode at -1.
        return "call to " + remoteUri + ", status_code: " + lastStatus + ", disconnected state: " + reasonCode;
    }

    public boolean isCaller() {
        return caller;
    }

    public boolean hasVideo() {
        return video;
    }

    /** Seconds the call was connected; 0 while it never was. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int incrementRetryCount() {
        // Pre-increment, so the first call returns 1.
        return ++retryCount;
    }

    /** Runs the retry after a second. */
    public void scheduleRetry(TimerTask task) {
        if (retryTimer == null) {
            // The Timer, made on first use, keeps one thread that runs this event's retry tasks
            // one after another.
            retryTimer = new Timer();
        }
        // Each task runs once, 1000 ms later. A TimerTask that was already scheduled can't be
        // scheduled again, so each retry needs a new one.
        retryTimer.schedule(task, 1000);
    }
}
