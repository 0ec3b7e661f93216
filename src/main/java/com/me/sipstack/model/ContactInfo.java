/*
 * Mutable record of one contact. SipAccount finds it by its uri id, and uris are compared ignoring
 * case. Presence lives in one int state code that setOnline and setTimeout write and isOnline
 * reads, so any code other than STATE_ONLINE reads as offline. The name falls back to the uri's
 * user part, and filters match on that same name.
 */
package com.me.sipstack.model;

import java.io.Serializable;

/**
 * One contact of the account, keyed by its "sip:user@domain" uri. Its state code tells presence:
 * 3500 online, 18000 offline.
 */
public class ContactInfo implements Serializable {
    public static final int STATE_ONLINE = 3500;
    public static final int STATE_OFFLINE = 18000;

    private String id;
    /**
     * Final and set at construction; SipAccount makes a contact passed with true its self contact.
     */
    final boolean self;
    private String name;
    private String statusText;
    private String avatarId;
    private String avatarHash;
    private boolean avatarLoaded;
    private boolean inRoster;
    private boolean saved;
    private boolean favorite;
    /**
     * New contacts start offline until setOnline or setTimeout changes the code.
     */
    private int stateCode = STATE_OFFLINE;
    private ContactGroup group;
    private String avatarUrl;
    private String suffix;
    private String phoneNumber;
    private String email;
    /**
     * -1 marks a contact not linked to the address book until setAddressBookEntry runs.
     */
    private long contactId = -1;
    private boolean visible = true;

    public ContactInfo(String uri, boolean self) {
        this.id = uri;
        this.self = self;
    }

    public String getId() {
        return id;
    }

    public void setUri(String uri) {
        // The uri is the contact's key, so after this call SipAccount.findContact finds the
        // contact only under the new uri.
        this.id = uri;
    }

    /** Whether both name the same uri, ignoring case. */
    public boolean isSameContact(ContactInfo other) {
        // A null other gives false. Case is ignored, so "sip:Bob@host" matches "sip:bob@host".
        return other != null && id.equalsIgnoreCase(other.id);
    }

    /** Whether the contact is on this chat network, so it can chat and call. */
    public boolean isAppUser() {
        // The self contact always counts, whatever its roster flag.
        return inRoster || self;
    }

    /** The address-book id of the contact, or -1 when it has none. */
    public long getContactId() {
        return contactId;
    }

    /** Links the contact to its address-book entry and number. */
    public void setAddressBookEntry(long contactId, String phoneNumber) {
        this.contactId = contactId;
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    /** The phone number, or "(null)" when it has none. */
    public String getPhoneNumber() {
        // Returns the text "(null)" instead of null, so a null test never sees a missing number.
        return phoneNumber == null ? "(null)" : phoneNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * The name given, else the user part of the uri.
     */
    public String getName() {
        if (name != null) {
            return name;
        }
        String user = id.replace("sip:", "");
        // The same cut as SipUriResolver.resolve: "sip:bob@host" gives "bob".
        return user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return getName();
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(String avatarId) {
        this.avatarId = avatarId;
    }

    public String getAvatarHash() {
        return avatarHash;
    }

    public void setAvatarHash(String avatarHash) {
        this.avatarHash = avatarHash;
    }

    public void setAvatarLoaded(boolean avatarLoaded) {
        this.avatarLoaded = avatarLoaded;
    }

    public void setInRoster(boolean inRoster) {
        this.inRoster = inRoster;
    }

    public boolean isSaved() {
        return saved;
    }

    public void markSaved() {
        saved = true;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setTimeout(int stateCode) {
        // Stores the code as given. Only 3500 makes isOnline true, so a code such as 1 reads as
        // offline.
        this.stateCode = stateCode;
    }

    public boolean isOnline() {
        return stateCode == STATE_ONLINE;
    }

    public void setOnline(boolean online) {
        stateCode = online ? STATE_ONLINE : STATE_OFFLINE;
    }

    public void setGroup(ContactGroup group) {
        this.group = group;
    }

    /**
     * A null or empty filter matches everything; otherwise a case-sensitive substring of the name.
     */
    public boolean matchesFilter(String filter) {
        // contains is case-sensitive: the filter "bo" matches "bob" but not "Bob". When no name is
        // set, the fallback name is checked.
        return filter == null || filter.length() == 0 || getName().contains(filter);
    }
}
