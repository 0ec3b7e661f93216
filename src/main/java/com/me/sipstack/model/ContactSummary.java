/*
 * A contact record that counts how many matched records were merged into it and can be tested
 * against a search filter.
 */
package com.me.sipstack.model;

import java.util.ArrayList;
import java.util.List;

public final class ContactSummary extends BaseContact {

    private int mergeCount = 0;

    public ContactSummary() {

    }

    /**
     * Copies every field of parent; mergeCount starts at 1 when parent is matched, else 0.
     */
    public ContactSummary(final BaseContact parent) {
        super(parent.number, parent.getDisplayName(), parent.name, parent.email, parent.company,
                parent.getTitle(), parent.photoHash, parent.lookupKey, parent.updatedAt, parent.rank, parent.source, parent.matched);
        mergeCount = parent.matched ? 1 : 0;
    }

    public ContactSummary(String number, String label, String name, String email, String company,
            String title, String photoHash, String lookupKey, long updatedAt, int rank, int source,
            int matched) {
        // Here matched is an int count stored as mergeCount, while the base record's matched flag
        // is always false.
        super(number, label, name, email, company, title, photoHash, lookupKey, updatedAt, rank, source, false);
        mergeCount = matched;
    }

    public final void mergeFrom(final BaseContact contact) {
        // Merges only when number and name both equal this record's ignoring case. Email is left
        // as it was, and each merge of a matched contact adds one to mergeCount.
        if (this.number.equalsIgnoreCase(contact.number) && this.name.equalsIgnoreCase(contact.name)) {
            this.number = contact.number;
            this.displayName = contact.getDisplayName();
            this.name = contact.name;
            this.company = contact.company;
            this.title = contact.getTitle();
            this.photoHash = contact.photoHash;
            this.lookupKey = contact.lookupKey;
            this.rank = contact.rank;
            this.source = contact.source;
            this.updatedAt = contact.updatedAt;

            if (contact.matched) {
                mergeCount++;
            }

        }
    }

    public final int getMergeCount() {
        return this.mergeCount;
    }

    public final void resetMergeCount() {
        this.mergeCount = 0;
    }

    /**
     * Case-sensitive substring test over name, company, title and lookup key; a null or empty
     * filter matches everything.
     */
    public final boolean matchesFilter(String filter) {
        if (filter == null || filter.length() <= 0) {
            return true;
        }
        List<String> list = new ArrayList<>();
        list.add(this.name);
        list.add(this.company);
        list.add(this.getTitle());
        list.add(this.lookupKey);
        for (String item : list) {
            if (item.contains(filter)) {
                return true;
            }
        }
        return false;
    }

}
