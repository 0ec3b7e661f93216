package com.me.sipstack.model;

import java.io.Serializable;

/**
 * An entry of a list: a contact summary, or a chat item (local id and name, peer id and name, own
 * id and name, message id, text, time, type, status, incoming).
 */
public class BaseContact implements Serializable {
    String number;
    String displayName;
    String name;
    String email;
    String company;
    String title;
    String photoHash;
    String lookupKey;
    long updatedAt;
    int rank;
    int source;
    boolean matched;

    public BaseContact() {
    }

    public BaseContact(String number, String displayName, String name, String email, String company, String title,
            String photoHash, String lookupKey, long updatedAt, int rank, int source, boolean matched) {
        this.number = number;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.company = company;
        this.title = title;
        this.photoHash = photoHash;
        this.lookupKey = lookupKey;
        this.updatedAt = updatedAt;
        this.rank = rank;
        this.source = source;
        this.matched = matched;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    public String getRemoteUri() {
        return name;
    }

    public String getText() {
        return lookupKey;
    }

    public boolean isIncoming() {
        return matched;
    }
}
