/*
 * Serializable holder of a login name and password. The constructor sets the name once, the
 * password can be replaced, and SipAccount builds on this class.
 */
package com.me.sipstack.model;

import java.io.Serializable;

/**
 * A signed-in account: its login name and password.
 */
public class AccountRecord implements Serializable {
    String username;
    String password;

    public AccountRecord(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The account's address, "sip:user@domain". */
    public String getAddress() {
        // The stored name is only prefixed: "alice@host" gives "sip:alice@host", "alice" gives
        // "sip:alice", and a null name gives null.
        return username == null ? null : "sip:" + username;
    }
}
