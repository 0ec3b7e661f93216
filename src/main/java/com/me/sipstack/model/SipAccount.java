package com.me.sipstack.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account with its own contact, its contacts and their groups.
 */
public class SipAccount extends AccountRecord {
    private final Object lock = new Object();
    private final List<ContactInfo> contacts = new ArrayList<ContactInfo>();
    private final List<ContactGroup> groups = new ArrayList<ContactGroup>();
    private ContactInfo self;

    public SipAccount(String username, String password) {
        super(username, password);
    }

    public Object getLock() {
        return lock;
    }

    public ContactInfo getSelf() {
        return self;
    }

    /**
     * A contact made as the account's own becomes its self contact.
     */
    public void addContact(ContactInfo contact) {
        synchronized (lock) {
            if (contact.self) {
                self = contact;
            }
            contacts.add(contact);
        }
    }

    public ContactInfo findContact(String uri) {
        synchronized (lock) {
            for (ContactInfo contact : contacts) {
                if (contact.getId().equalsIgnoreCase(uri)) {
                    return contact;
                }
            }
        }
        return null;
    }

    public ContactInfo createContact(String uri) {
        synchronized (lock) {
            ContactInfo contact = findContact(uri);
            if (contact == null) {
                contact = new ContactInfo(uri, false);
                contacts.add(contact);
            }
            return contact;
        }
    }

    public int getContactCount() {
        return contacts.size();
    }

    public ContactInfo getContact(int index) {
        return contacts.get(index);
    }

    public void updateContact(ContactInfo contact) {
        if (findContact(contact.getId()) == null) {
            addContact(contact);
        }
    }

    public void addGroup(ContactGroup group) {
        synchronized (lock) {
            groups.add(group);
        }
    }

    public ContactGroup getGroup(int groupId) {
        synchronized (lock) {
            for (ContactGroup group : groups) {
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }
}
