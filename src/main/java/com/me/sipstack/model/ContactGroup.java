/*
 * Holds a named group's contacts and, in a separate list, its favorites, guarding both lists with
 * one static lock shared by every group. addToGroup is the deduplicating way in; it also fills
 * favorites and points the contact back at the group. The copyWith methods build filtered copies
 * for search that hold the same ContactInfo objects. Contacts are matched by id ignoring case
 * throughout.
 */
package com.me.sipstack.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ContactGroup implements Serializable {

    private static final Logger log = Logger.getLogger(ContactGroup.class);

    private int groupId;
    private String groupName;
    private boolean visible;
    private List<ContactInfo> contacts;
    private List<ContactInfo> favorites;
    /**
     * Static, so changes to any group's lists are serialized against all others. As a monitor it
     * can be re-entered, which lets addToGroup call hasContact while holding it.
     */
    private static final Object lock = new Object();

    private int revision = 0;

    public ContactGroup(int groupId, String groupName, boolean visible) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.visible = visible;
        this.contacts = new ArrayList<>();
        this.favorites = new ArrayList<>();
    }

    public final int getId() {
        return this.groupId;
    }

    public final String getName() {
        return this.groupName;
    }

    /**
     * Builds a new list under the lock; a null or blank filter keeps every contact, and
     * skipInactive drops those not online.
     */
    private List<ContactInfo> filterContacts(boolean skipInactive, String filter) {
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        synchronized (lock) {
            for (ContactInfo info : contacts) {
                if (skipInactive && !info.isOnline()) {
                    continue;
                }
                if (filter != null && filter.trim().length() > 0 && !info.matchesFilter(filter)) {
                    continue;
                }
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Same rules as filterContacts, applied to the favorites list.
     */
    private List<ContactInfo> filterFavorites(boolean skipInactive, String filter) {
        List<ContactInfo> result = new ArrayList<ContactInfo>();
        synchronized (lock) {
            for (ContactInfo info : favorites) {
                if (skipInactive && !info.isOnline()) {
                    continue;
                }
                if (filter != null && filter.trim().length() > 0 && !info.matchesFilter(filter)) {
                    continue;
                }
                result.add(info);
            }
        }
        return result;
    }

    /**
     * use in search, filter only contacts
     * 
     * @param skipOffline if true, only contacts online will be selected
     * @param filter text to filter by
     * @return a copy group
     */
    public final ContactGroup copyWithContacts(boolean skipOffline, String filter) {
        List<ContactInfo> list = null;
        list = filterContacts(skipOffline, filter);
        ContactGroup group = new ContactGroup(this.groupId, this.groupName, this.visible);
        synchronized (lock) {
            // The copy's other list stays empty, so a contacts copy reports zero favorites and the
            // reverse.
            group.contacts = list;
        }
        return group;
    }

    /**
     * use in search, filter only favorites
     *
     * @param skipOffline if true, only favorites online will be selected
     * @param filter text to filter by
     * @return a copy group
     */
    public final ContactGroup copyWithFavorites(boolean skipOffline, String filter) {
        List<ContactInfo> list = null;
        list = filterFavorites(skipOffline, filter);
        ContactGroup group = new ContactGroup(this.groupId, this.groupName, this.visible);
        synchronized (lock) {
            group.favorites = list;
        }
        return group;
    }

    /**
     * Unlike addToGroup, this adds without a duplicate check and leaves favorites and the
     * contact's group untouched.
     */
    public final void addContact(final ContactInfo contactInfo) {
        synchronized (lock) {
            contacts.add(contactInfo);
        }
    }

    public final void addToGroup(ContactInfo contactInfo) {
        String contactId = contactInfo.getId();
        synchronized (lock) {
            // Check and add happen in one lock hold, so two addToGroup calls can't both add the
            // same id.
            if (!hasContact(contactId)) {
                contacts.add(contactInfo);
            }
        }
        // Favorites are checked and added in separate lock holds from the contact list.
        if (contactInfo.isFavorite()) {
            if (!hasFavorite(contactId)) {
                synchronized (lock) {
                    favorites.add(contactInfo);
                }
            }
        }
        contactInfo.setGroup(this);

    }

    public final int getContactCount() {
        return this.contacts.size();
    }

    public final int getFavoriteCount() {
        return this.favorites.size();
    }

    /**
     * Removes only the first contact with a matching id and leaves favorites as they are.
     * Returning right after remove keeps the loop from touching the changed list.
     */
    public final void removeContact(String contactId) {
        synchronized (lock) {
            for (ContactInfo info : contacts) {
                if (info.getId().equalsIgnoreCase(contactId)) {
                    contacts.remove(info);
                    return;
                }
            }
        }
    }

    /**
     * Removes every matching contact through the iterator, then the first matching favorite; the
     * result is true only if a favorite was removed.
     */
    public final boolean removeFromGroup(String contactId) {
        synchronized (lock) {
            Iterator<ContactInfo> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getId().equalsIgnoreCase(contactId)) {
                    iterator.remove();
                }
            }
        }
        return removeFavorite(contactId);
    }

    private boolean removeFavorite(String contactId) {
        synchronized (lock) {
            for (ContactInfo info : favorites) {
                if (info.getId().equalsIgnoreCase(contactId)) {
                    this.favorites.remove(info);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Orders both lists by name ignoring case, so "bob" comes before "Carol"; an exception from
     * the comparator, such as on a null name, is logged and not rethrown.
     */
    public final void sortContacts() {
        try {
            Comparator cpt = new Comparator() {
                @Override
                public int compare(Object o, Object o1) {
                    ContactInfo c1 = (ContactInfo) o;
                    ContactInfo c2 = (ContactInfo) o1;
                    return c1.getName().toLowerCase().compareTo(c2.getName().toLowerCase());
                }
            };
            synchronized (lock) {
                Collections.sort(contacts, cpt);
                Collections.sort(favorites, cpt);
            }

        } catch (Exception e) {
            log.debug("Failed to sort contacts in group");
        }
    }

    private boolean hasContact(String contactId) {
        synchronized (lock) {
            for (ContactInfo info : contacts) {
                if (info.getId().equalsIgnoreCase(contactId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasFavorite(String contactId) {
        synchronized (lock) {
            for (ContactInfo info : favorites) {
                if (info.getId().equalsIgnoreCase(contactId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void clearContacts() {
        if (this.contacts != null) {
            synchronized (lock) {
                this.contacts.clear();
            }
        }
    }

    /**
     * Returns null when pos is at or past the end; a negative pos throws from get.
     */
    public final ContactInfo getContact(int pos) {
        if (contacts.size() > pos) {
            return contacts.get(pos);
        }
        return null;
    }

    public final ContactInfo getFavorite(int pos) {
        if (favorites.size() > pos) {
            return favorites.get(pos);
        }
        return null;
    }

    /**
     * Marks each contact in both lists with STATE_OFFLINE through setTimeout.
     */
    public final void setTimeoutAll() {
        for (ContactInfo contact : this.contacts) {
            contact.setTimeout(ContactInfo.STATE_OFFLINE);
        }
        for (ContactInfo favorite : this.favorites) {
            favorite.setTimeout(ContactInfo.STATE_OFFLINE);
        }
    }

    /**
     * Unlike setTimeoutAll, this only clears the online flag.
     */
    public final void resetAll() {
        for (ContactInfo contact : this.contacts) {
            contact.setOnline(false);
        }
        for (ContactInfo favorite : this.favorites) {
            favorite.setOnline(false);
        }
    }
}
