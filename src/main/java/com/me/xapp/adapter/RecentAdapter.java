/*
 * Shows the stored recent chats as the children of one expandable group whose header is an empty
 * View. filter reads the recent items from the client's store again on every call and keeps those
 * whose peer passes the online and text tests. Each row's peer is resolved through the account, or
 * made from the remote uri when the account lacks it, both when filtering and when binding a row.
 * A tap starts the chat screen with that peer as the contact extra.
 */
package com.me.xapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.gui.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats, newest first, each with its last message; a row opens the chat.
 */
public class RecentAdapter extends BaseExpandableListAdapter {
    private final Activity activity;
    /**
     * Empty until filter first runs, because the constructor loads nothing.
     */
    private List<BaseContact> items = new ArrayList<BaseContact>();

    public RecentAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Reads the recent chats again, keeping those whose peer matches the text (and is online). */
    public void filter(boolean onlineOnly, String text) {
        List<BaseContact> result = new ArrayList<BaseContact>();
        // The order loadRecent returns is kept as is; nothing here sorts.
        for (BaseContact item : SipSessionManager.getInstance(activity).getSipClient().getStore().loadRecent()) {
            ContactInfo peer = peer(item);
            // A null text, or one that trims to nothing such as "  ", keeps every item; with
            // onlineOnly false the online test is skipped.
            if ((!onlineOnly || peer.isOnline()) && (text == null || text.trim().length() == 0 || peer.matchesFilter(text))) {
                result.add(item);
            }
        }
        items = result;
        notifyDataSetChanged();
    }

    public List<BaseContact> getItems() {
        return items;
    }

    /** The chat's peer: the account's contact, or one made for it without adding it. */
    private ContactInfo peer(BaseContact item) {
        ContactInfo contact = SipSessionManager.getInstance(activity).getSipAccount().findContact(item.getRemoteUri());
        // For an unknown peer a new ContactInfo is built on every call, so two binds of the same
        // row give different objects.
        return contact != null ? contact : new ContactInfo(item.getRemoteUri(), false);
    }

    @Override
    public int getGroupCount() {
        // One group holds every row, so getChildrenCount ignores groupPosition and counts all
        // items.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items;
    }

    @Override
    public BaseContact getChild(int groupPosition, int childPosition) {
        return items.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return new View(activity);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // The peer is resolved again on each bind, so a contact added to the account later shows
        // with its account entry.
        final ContactInfo peer = peer(getChild(groupPosition, childPosition));
        TextView row = new TextView(activity);
        row.setPadding(24, 16, 16, 16);
        // Two lines per row: the peer's display name, then the item's text.
        row.setText(peer.getDisplayName() + "\n" + getChild(groupPosition, childPosition).getText());
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ChatActivity.class).putExtra(EventExtras.EXTRA_CONTACT, peer));
            }
        });
        return row;
    }
}
