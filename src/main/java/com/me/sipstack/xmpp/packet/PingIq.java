/*
 * Builds a ping IQ's child element: the ping element for a GET, and nothing for other types, such
 * as the result answering a ping.
 */
package com.me.sipstack.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * An XMPP ping (XEP-0199) request or its answer.
 */
public class PingIq extends IQ {
    @Override
    public CharSequence getChildElementXML() {
        return getType() == IQ.Type.GET ? "<ping xmlns=\"urn:xmpp:ping\"/>" : null;
    }
}
