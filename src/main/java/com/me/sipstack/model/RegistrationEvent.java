/*
 * Tracks one account's registration for SIP or XMPP: event code and state, per-protocol attempt
 * counts, responses and errors, and timestamps for start, success, completion and failure. Methods
 * on the per-protocol maps key them by the protocol field. So setProtocol must come first, and
 * switching protocol switches which counters and messages are read. getEventName and getSummary
 * turn the recorded values into log text.
 */
package com.me.sipstack.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class RegistrationEvent extends EventBase implements Serializable {

    /**
     * Codes are numbered in declaration order as the class initializes, so REG_STARTED is 0 and
     * REG_UNUSED_CODE is 11; reordering these lines changes every value.
     */
    private static int eventCodeCounter = 0;
    public static final int REG_STARTED = eventCodeCounter++;
    public static final int REG_OK = eventCodeCounter++;
    public static final int REG_COMPLETED = eventCodeCounter++;
    public static final int REG_FAILED_AUTHEN = eventCodeCounter++;
    public static final int REG_FAILED_NETWORK = eventCodeCounter++;
    public static final int REG_FAILED_UNKNOWN_CLIENT = eventCodeCounter++;
    public static final int REG_RETRY_RESOLVED_IP = eventCodeCounter++;
    public static final int REG_RESOLVED_IP_OK = eventCodeCounter++;
    public static final int REG_FAILED_RESOLVE_IP = eventCodeCounter++;
    public static final int REG_RETRY_COMMON = eventCodeCounter++;
    public static final int REG_FAILED_NO_RESPONSE = eventCodeCounter++;
    public static final int REG_UNUSED_CODE = eventCodeCounter++;

    /**
     * Same scheme for protocols: SIP is 0, XMPP 1, RESERVED 2.
     */
    private static int protocolCounter = 0;
    public static final int PROTOCOL_SIP = protocolCounter++;
    public static final int PROTOCOL_XMPP = protocolCounter++;
    public static final int PROTOCOL_RESERVED = protocolCounter++;

    /**
     * Starts at -1, which matches no code or protocol until set.
     */
    int eventCode = -1;
    int protocol = -1;
    String accountId;
    String key;
    int state;
    Map<Integer, Integer> attemptCounts;
    Map<Integer, String> responses;
    Map<Integer, String> errors;
    long startTime;
    long okTime;
    long completedTime;
    long failTime;

    String payload;
    boolean resolved;
    int retryCount;

    public RegistrationEvent(String accountKey) {
        this.key = accountKey;
        attemptCounts = new HashMap<>();
        responses = new HashMap<>();
        errors = new HashMap<>();
        // Only SIP and XMPP are seeded. getAttempts or incrementAttempts on any other key unboxes
        // a missing value and throws, unless resetAttempts has stored that key.
        attemptCounts.put(PROTOCOL_SIP, 0);
        attemptCounts.put(PROTOCOL_XMPP, 0);
        state = -1;
        // All four timestamps start equal, so every duration is 0 and getSummary returns an empty
        // string until a setter moves one.
        startTime = okTime = completedTime = failTime = System.currentTimeMillis();
        retryCount = 0;
        resolved = false;
    }

    /**
     * Entering REG_OK clears the attempt count of the current protocol only.
     */
    public final void setState(int state) {
        this.state = state;
        if (this.state == REG_OK) {
            this.resetAttempts();
        }
    }

    public final String getAccountId() {
        return this.accountId;
    }

    public final void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public final int getEventCode() {
        return this.eventCode;
    }

    public final void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public final int getProtocol() {
        return this.protocol;
    }

    public final void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public final String getKeyValue() {
        return this.key;
    }

    @Override
    public final String getEventKey() {
        return this.key;
    }

    public final int getAttempts() {
        return attemptCounts.get(this.protocol);
    }

    public final int incrementAttempts() {
        // With protocol SIP at 2 attempts, this stores and returns 3.
        int count = attemptCounts.get(this.protocol) + 1;
        attemptCounts.put(this.protocol, count);
        return count;
    }

    public final void resetAttempts() {
        attemptCounts.put(this.protocol, 0);
    }

    /**
     * Any protocol other than XMPP, including the unset -1, is named SIP.
     */
    public final String getProtocolName() {
        return this.protocol == PROTOCOL_XMPP ? "XMPP" : "SIP";
    }

    public final String getEventName() {
        // Maps the code to a fixed name through a chain of equality tests; a code with no branch,
        // such as REG_UNUSED_CODE, gives "UNKNOWN_EVENT_STRING_EVENT_ID:11".
        return this.eventCode == REG_STARTED ? "EID_REG_STARTED" : (this.eventCode == REG_OK ? "EID_REG_OK" : (this.eventCode == REG_COMPLETED ? "EID_REG_COMPLETED" : (this.eventCode == REG_FAILED_AUTHEN ? "EID_REG_FAILED_AUTHEN_ISSUE" : (this.eventCode == REG_FAILED_NETWORK ? "EID_REG_FAILED_NETWORK_ISSUE" : (this.eventCode == REG_FAILED_UNKNOWN_CLIENT ? "EID_REG_FAILED_UNKNOWN_CLIENT_INTERNAL_ISSUE" : (this.eventCode == REG_RETRY_RESOLVED_IP ? "EID_REG_REQUEST_RETRY_WITH_RESOLVED_IP" : (this.eventCode == REG_RESOLVED_IP_OK ? "EID_REG_REQUEST_RESOLVED_IP_SUCCESSFULLY" : (this.eventCode == REG_FAILED_RESOLVE_IP ? "EID_REG_FAILED_TO_REQUEST_RESOLVED_IP" : (this.eventCode == REG_RESOLVED_IP_OK ? "EID_REG_REQUEST_RETRY_COMMON" : (this.eventCode == REG_RESOLVED_IP_OK ? "EID_REG_FAILED_NO_RESPONSE" : (this.eventCode == REG_RETRY_COMMON ? "EID_REG_REQUEST_RETRY_COMMON" : (this.eventCode == REG_FAILED_NO_RESPONSE ? "EID_REG_FAILED_NO_RESPONSE" : "UNKNOWN_EVENT_STRING_EVENT_ID:" + this.eventCode))))))))))));
    }

    public final void setResponse(String response) {
        responses.put(this.protocol, response);
    }

    public final String getResponse() {
        return responses.get(this.protocol);
    }

    public final void setError(String error) {
        errors.put(this.protocol, error);
    }

    public final String getError() {
        return errors.get(this.protocol);
    }

    public final long getOkDuration() {
        return this.okTime - this.startTime;
    }

    public final long getCompletedDuration() {
        return this.completedTime - this.startTime;
    }

    /**
     * Durations are measured from startTime and only positive ones are listed; ok 40 ms and
     * completed 120 ms give "ok=40, completed=120".
     */
    public final String getSummary() {
        long ok = this.okTime - this.startTime;
        long completed = this.completedTime - this.startTime;
        long failed = this.failTime - this.startTime;
        String str = "";
        if (ok > 0) {
            str += "ok=" + ok;
        }
        if (completed > 0) {
            str = (str + ", ") + ("completed=" + completed);
        }
        if (failed > 0) {
            str = (str + ", ") + ("failed=" + failed);
        }
        return str;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final void setOkTime(long okTime) {
        this.okTime = okTime;
    }

    public final void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public final void setFailTime(long failTime) {
        this.failTime = failTime;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final void setRetryCount(int count) {
        this.retryCount = count;
    }

    public final boolean isResolved() {
        return this.resolved;
    }

    public final void markResolved() {
        this.resolved = true;
    }

    public final boolean isResolveKey() {
        // True only for the exact key string "KEY_IS_RESOLVE_KEY"; a null key gives false.
        return this.key == null ? false : this.key.equals("KEY_IS_RESOLVE_KEY");
    }

    public final String getPayload() {
        return this.payload;
    }

    public final void setPayload(String payload) {
        this.payload = payload;
    }
}
