/*
 * SQLite helper at version 1 with four tables: contacts, chat items, saved logins, and name/value
 * settings. Each method opens the database through the helper, runs one query or write, and closes
 * any cursor it opens. Chat item writes and reads share ITEM_COLUMNS, which keeps addItem's
 * columns and readItems' indexes aligned. readItems reverses the cursor's order, so each query
 * sorts opposite to the order its caller gets.
 */
package com.me.sipstack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.me.sipstack.model.AccountRecord;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The account's saved contacts and chat items, in SQLite.
 */
public class ContactStore extends SQLiteOpenHelper {
	/**
	 * The order matters: addItem fills the first eight columns by position, and readItems reads
	 * all twelve by index 0 to 11.
	 */
	private static final String[] ITEM_COLUMNS = { "local_id", "local_name", "peer_id", "peer_name", "own_id",
			"own_name", "msg_id", "text", "time", "type", "status", "incoming" };

	public ContactStore(Context context, String path) {
		// At version 1, onCreate runs for a new file, and onUpgrade would run only if this number
		// were raised.
		super(context, path, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (uri TEXT PRIMARY KEY, name TEXT)");
		// read defaults to 0, so every new item starts unread; incoming is stored as 0 or 1.
		db.execSQL("CREATE TABLE chat_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, local_id TEXT, local_name TEXT,"
				+ " peer_id TEXT, peer_name TEXT, own_id TEXT, own_name TEXT, msg_id TEXT, text TEXT, time INTEGER,"
				+ " type INTEGER, status INTEGER, incoming INTEGER, read INTEGER DEFAULT 0)");
		// used holds the time of the last save and is the sort key of loadAccounts.
		db.execSQL("CREATE TABLE accounts (username TEXT PRIMARY KEY, password TEXT, used INTEGER)");
		db.execSQL("CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(ContactInfo contact) {
		ContentValues values = new ContentValues();
		values.put("uri", contact.getId());
		values.put("name", contact.getName());
		// CONFLICT_REPLACE means saving an existing uri overwrites its name instead of failing.
		getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteContact(String uri) {
		getWritableDatabase().delete("contacts", "uri = ?", new String[] { uri });
	}

	/** Keeps the account's login, as the last one used. */
	public void saveAccount(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("used", System.currentTimeMillis());
		// Replacing the row keyed by username refreshes used, so saving an account again moves it
		// to the end of loadAccounts.
		getWritableDatabase().insertWithOnConflict("accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The logins kept, the last used last. */
	public List<AccountRecord> loadAccounts() {
		List<AccountRecord> accounts = new ArrayList<AccountRecord>();
		// Sorted by used, ascending: the oldest use comes first and the last one used comes last.
		Cursor cursor = getReadableDatabase().query("accounts", new String[] { "username", "password" }, null, null,
				null, null, "used");
		try {
			while (cursor.moveToNext()) {
				accounts.add(new AccountRecord(cursor.getString(0), cursor.getString(1)));
			}
		} finally {
			cursor.close();
		}
		return accounts;
	}

	public void saveSetting(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public String loadSetting(String name) {
		Cursor cursor = getReadableDatabase().query("settings", new String[] { "value" }, "name = ?",
				new String[] { name }, null, null, null);
		try {
			// null when that name was never saved.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public void markRead(String peerId) {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Every row of the peer is set to read, outgoing ones included.
		getWritableDatabase().update("chat_items", values, "peer_id = ?", new String[] { peerId });
	}

	/** The incoming items not read yet. */
	public int getUnreadCount() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM chat_items WHERE incoming = 1 AND read = 0",
				null);
		try {
			// COUNT(*) always yields exactly one row, so the first row is always there to read.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/** Deletes the peer's chat, or every chat for null. */
	public void deleteItems(String peerId) {
		// A null where clause deletes every row, and the arguments must then be null as well.
		getWritableDatabase().delete("chat_items", peerId == null ? null : "peer_id = ?",
				peerId == null ? null : new String[] { peerId });
	}

	public List<ContactInfo> loadContacts() {
		List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		Cursor cursor = getReadableDatabase().query("contacts", new String[] { "uri", "name" }, null, null, null,
				null, null);
		try {
			while (cursor.moveToNext()) {
				ContactInfo contact = new ContactInfo(cursor.getString(0), false);
				contact.setName(cursor.getString(1));
				contact.markSaved();
				contacts.add(contact);
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	public void addItem(String localId, String localName, String peerId, String peerName, String ownId,
			String ownName, String msgId, String text, long time, int type, int status, boolean incoming) {
		ContentValues values = new ContentValues();
		// The values are in ITEM_COLUMNS order, so index i pairs with its column; the String cast
		// holds because all eight values are strings.
		Object[] row = { localId, localName, peerId, peerName, ownId, ownName, msgId, text };
		for (int i = 0; i < row.length; i++) {
			values.put(ITEM_COLUMNS[i], (String) row[i]);
		}
		values.put("time", time);
		values.put("type", type);
		values.put("status", status);
		values.put("incoming", incoming ? 1 : 0);
		// Plain insert never replaces: the AUTOINCREMENT _id gives each call a row of its own, so
		// a repeated msg_id is stored again.
		getWritableDatabase().insert("chat_items", null, values);
	}

	/**
	 * The newest count items of the peer's chat, oldest first.
	 */
	public List<BaseContact> loadItems(String peerId, int count) {
		// Rows are fetched newest first by _id, up to count, then readItems reverses them. With
		// ids 1 to 5 and a count of 3, the query fetches 5, 4, 3 and the result is 3, 4, 5; a
		// count of 0 gives none.
		return readItems(getReadableDatabase().query("chat_items", ITEM_COLUMNS, "peer_id = ?",
				new String[] { peerId }, null, null, "_id DESC", String.valueOf(count)));
	}

	/**
	 * The newest item of each chat, newest chat first.
	 */
	public List<BaseContact> loadRecent() {
		// The subquery picks the highest _id of each peer. Ascending order, reversed by readItems,
		// puts the newest chat first.
		List<BaseContact> items = readItems(getReadableDatabase().query("chat_items", ITEM_COLUMNS,
				"_id IN (SELECT MAX(_id) FROM chat_items GROUP BY peer_id)", null, null, null, "_id"));
		return items;
	}

	private static List<BaseContact> readItems(Cursor cursor) {
		List<BaseContact> items = new ArrayList<BaseContact>();
		try {
			while (cursor.moveToNext()) {
				// Indexes follow ITEM_COLUMNS, and incoming is true for any non-zero value.
				items.add(new BaseContact(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
						cursor.getString(7), cursor.getLong(8), cursor.getInt(9), cursor.getInt(10),
						cursor.getInt(11) != 0));
			}
		} finally {
			cursor.close();
		}
		// Every caller gets the cursor's order reversed, so each query must sort in the opposite
		// direction to the order it wants.
		Collections.reverse(items);
		return items;
	}
}
