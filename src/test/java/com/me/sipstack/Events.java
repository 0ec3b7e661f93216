/*
 * Records every SipEventListener callback as one text line in a queue, using a dynamic proxy, and
 * lets a test block until a line with a given prefix arrives. Each line is the method name, plus a
 * short form of the first argument when it is a registration event, a contact or a base contact.
 * Lines are consumed as they are read.
 */
package com.me.sipstack;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;

import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A SipEventListener that writes each callback down as a line, and waits for lines. */
public class Events {
	/**
	 * Callbacks may come from the stack's threads while a test waits in await, hence a blocking,
	 * thread-safe queue.
	 */
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	public final SipEventListener listener = (SipEventListener) Proxy.newProxyInstance(
			SipEventListener.class.getClassLoader(), new Class<?>[] { SipEventListener.class }, (proxy, method, args) -> {
				// equals and hashCode answer by identity, so the proxy can be added to and removed
				// from listener collections.
				if (method.getDeclaringClass() == Object.class) {
					return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
				}
				String line = method.getName();
				// Only the first argument is looked at; a method with no arguments records its
				// bare name.
				Object arg = args == null ? null : args[0];
				// ContactInfo is tested before BaseContact, so an argument matching both is
				// written as id and online flag, e.g. "onPresenceUpdate:sip:bob@localhost:true".
				if (arg instanceof RegistrationEvent) {
					line += ":" + ((RegistrationEvent) arg).getEventCode();
				} else if (arg instanceof ContactInfo) {
					line += ":" + ((ContactInfo) arg).getId() + ":" + ((ContactInfo) arg).isOnline();
				} else if (arg instanceof BaseContact) {
					line += ":" + ((BaseContact) arg).getText();
				}
				lines.add(line);
				return null;
			});

	/** The next line that starts with prefix, skipping the others; fails after 20 s. */
	public String await(String prefix) throws InterruptedException {
		// The 20-second limit covers the whole search, not each line.
		long end = System.currentTimeMillis() + 20000;
		// Skipped lines are removed for good, so a test must await events in the order they
		// arrive. After the deadline, poll still returns lines already queued, but never waits for
		// new ones.
		for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (line.startsWith(prefix)) {
				return line;
			}
		}
		throw new AssertionError("no " + prefix);
	}
}
