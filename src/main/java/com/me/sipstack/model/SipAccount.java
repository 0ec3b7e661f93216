/*
 * Extends AccountRecord with the account's contact list and groups, both guarded by one lock
 * object. Contacts are found by uri, ignoring case. createContact finds or adds, addContact always
 * adds, and updateContact adds only when no contact has that uri. getLock lets callers hold the
 * same lock across several calls.
 */
package com.me.sipstack.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account with its own contact, its contacts and their groups.
 */
public class SipAccount extends AccountRecord {
    /**
     * Guards contacts, groups and self. getContactCount and getContact don't take it, so a loop
     * over indexes should hold getLock() to see a stable list.
     */
    private final Object lock = new Object();
    private final List<ContactInfo> contacts = new ArrayList<ContactInfo>();
    private final List<ContactGroup> groups = new ArrayList<ContactGroup>();
    private ContactInfo self;
    /**
     * Never placed in the contacts list, so lookups and markOffline never reach it; its uri starts
     * empty.
     */
    private final ContactInfo currentContact = new ContactInfo("", false);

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
            // A later contact made with self set replaces the earlier self contact.
            if (contact.self) {
                self = contact;
            }
            // No duplicate check: adding a uri already present gives two entries, and findContact
            // returns the first.
            contacts.add(contact);
        }
    }

    /** The holder of the chat a notification is about. */
    public ContactInfo getCurrentContact() {
        return currentContact;
    }

    /** Every contact goes offline, as when the network is lost. */
    public void markOffline() {
        synchronized (lock) {
            for (ContactInfo contact : contacts) {
                contact.setOnline(false);
            }
        }
    }

    /** Finds the contact, or makes it with the display name given. */
    public ContactInfo createContact(String uri, String displayName) {
        ContactInfo contact = createContact(uri);
        if (displayName != null && displayName.length() > 0) {
            // A null or empty name leaves any existing name alone; a non-empty one overwrites it,
            // even on a contact that was found.
            contact.setName(displayName);
        }
        return contact;
    }

    public void removeContact(ContactInfo contact) {
        synchronized (lock) {
            // ContactInfo does not override equals, so only that same object is removed. Its uri
            // is then passed to every group's removeFromGroup.
            contacts.remove(contact);
            for (ContactGroup group : groups) {
                group.removeFromGroup(contact.getId());
            }
        }
    }

    public ContactInfo findContact(String uri) {
        synchronized (lock) {
            for (ContactInfo contact : contacts) {
                // equalsIgnoreCase gives false for a null uri, so a null uri finds nothing.
                if (contact.getId().equalsIgnoreCase(uri)) {
                    return contact;
                }
            }
        }
        return null;
    }

    public ContactInfo createContact(String uri) {
        synchronized (lock) {
            // findContact takes the same lock again, which Java's reentrant monitors allow, so the
            // find and the add happen as one step.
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

    /** A copy of the groups, in the order they came. */
    public List<ContactGroup> getGroups() {
        synchronized (lock) {
            return new ArrayList<ContactGroup>(groups);
        }
    }

    public ContactGroup getGroup(int groupId) {
        synchronized (lock) {
            for (ContactGroup group : groups) {
                // The first group with that id wins; the method returns null when no group has it.
                if (group.getId() == groupId) {
                    return group;
                }
            }
        }
        return null;
    }
}
