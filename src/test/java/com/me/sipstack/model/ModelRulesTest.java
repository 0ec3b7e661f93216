/*
 * Checks model rules without a server. These cover how a contact group removes duplicates,
 * filters, sorts, times out and removes contacts, and which updates a contact summary merges and
 * how it filters. They also cover how a registration event counts attempts, names its codes and
 * summarises its timings. Contacts are built by a helper with sip: ids on localhost.
 */
package com.me.sipstack.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    private static ContactInfo contact(String user, String name, boolean online) {
        ContactInfo contact = new ContactInfo("sip:" + user + "@localhost", false);
        contact.setName(name);
        contact.setOnline(online);
        return contact;
    }

    @Test
    public void contactGroupDedupesFiltersSortsAndRemoves() {
        ContactGroup group = new ContactGroup(1, "Friends", true);
        group.addToGroup(contact("bob", "bob", true));
        group.addToGroup(contact("BOB", "Bobby", false));
        group.addToGroup(contact("carol", "Carol", false));
        group.addToGroup(contact("alice", "alice", true));
        // Four adds give three contacts: ids are compared ignoring case, and "BOB" is dropped in
        // favour of the first "bob".
        assertEquals(3, group.getContactCount());

        ContactGroup online = group.copyWithContacts(true, null);
        // Two online contacts remain, alice and the first bob, which shows the offline "BOB" was
        // not the one kept.
        assertEquals(2, online.getContactCount());
        // Name filters are case-sensitive ("car" finds nothing), and a blank filter shows all
        // three.
        assertEquals(1, group.copyWithContacts(false, "Car").getContactCount());
        assertEquals(3, group.copyWithContacts(false, "  ").getContactCount());
        assertEquals(0, group.copyWithContacts(false, "car").getContactCount());

        // Sorting ignores case: alice, bob, Carol. A case-sensitive order would put Carol first.
        group.sortContacts();
        assertEquals("alice", group.getContact(0).getName());
        assertEquals("Carol", group.getContact(2).getName());
        // An index past the end gives null rather than throwing.
        assertNull(group.getContact(3));

        // Timing out marks every contact offline.
        group.setTimeoutAll();
        assertFalse(group.getContact(0).isOnline());
        assertFalse(group.removeFromGroup("SIP:Bob@localhost"));
        // The mixed-case id "SIP:Bob@localhost" still takes bob out: the count goes from 3 to 2.
        assertEquals(2, group.getContactCount());
    }

    @Test
    public void contactSummaryMergesOnlyTheSameContact() {
        ContactSummary summary = new ContactSummary("1", "One", "Ann", "a@x", "Acme", "Boss", "h", "k", 5, 1, 2, 0);
        BaseContact other = new BaseContact("1", "Uno", "ANN", "b@y", "Corp", "Chief", "h2", "k2", 9, 3, 4, true);
        // The update has the same id "1", so its fields replace the summary's, and the merge count
        // rises to 1.
        summary.mergeFrom(other);
        assertEquals("Uno", summary.getDisplayName());
        assertEquals("Chief", summary.getTitle());
        assertEquals(1, summary.getMergeCount());
        // An update with id "2" changes nothing: neither the name nor the count.
        summary.mergeFrom(new BaseContact("2", "Two", "Ann", "", "", "", "", "", 0, 0, 0, true));
        assertEquals("Uno", summary.getDisplayName());
        assertEquals(1, summary.getMergeCount());

        // An empty filter matches. "Cor" matches only through "Corp", which came from the merge,
        // and "cor" does not, so matching is case-sensitive.
        assertTrue(summary.matchesFilter(""));
        assertTrue(summary.matchesFilter("Cor"));
        assertFalse(summary.matchesFilter("cor"));
    }

    @Test
    public void registrationEventCountsAttemptsPerProtocolAndNamesItself() {
        RegistrationEvent event = new RegistrationEvent("alice@localhost");
        event.setProtocol(RegistrationEvent.PROTOCOL_XMPP);
        // Each increment returns the new count for the current protocol.
        assertEquals(1, event.incrementAttempts());
        assertEquals(2, event.incrementAttempts());
        event.setProtocol(RegistrationEvent.PROTOCOL_SIP);
        // Switching to SIP shows that protocol's own count, still 0.
        assertEquals(0, event.getAttempts());
        event.setProtocol(RegistrationEvent.PROTOCOL_XMPP);
        event.setState(RegistrationEvent.REG_OK);
        // After switching back and reaching REG_OK, the XMPP count reads 0.
        assertEquals(0, event.getAttempts());

        event.setEventCode(RegistrationEvent.REG_RETRY_COMMON);
        // Names carry an EID_ prefix; the retry code is named REQUEST_RETRY_COMMON.
        assertEquals("EID_REG_REQUEST_RETRY_COMMON", event.getEventName());
        event.setEventCode(RegistrationEvent.REG_FAILED_NO_RESPONSE);
        assertEquals("EID_REG_FAILED_NO_RESPONSE", event.getEventName());

        event.setStartTime(1000);
        event.setOkTime(1250);
        event.setCompletedTime(1400);
        event.setFailTime(1000);
        // Times are spans from the start: 1250-1000=250 and 1400-1000=400. A fail time equal to
        // the start adds no fail part.
        assertEquals("ok=250, completed=400", event.getSummary());
    }
}
