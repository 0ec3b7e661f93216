package com.me.sipstack.model;

import java.io.Serializable;

/**
 * A signed-in account: its login name and password.
 */
public class AccountRecord implements Serializable {
    String username;
    String password;
}
