/*
 * Shows the account's contact groups as an expandable list, rebuilt from the session's account
 * whenever reload runs. filter stores the online-only flag and the search text, and reload applies
 * both through copyWithContacts, sorts each copy and swaps the new list in whole. Taps on a
 * contact row start the chat screen and long presses start the details screen, each with the
 * contact as an extra. When a handler is given, the adapter also acts as the scroll listener and
 * posts a subscribe request for each offline contact that scrolls into view.
 */
package com.me.xapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.me.sipstack.model.ContactGroup;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.gui.ChatActivity;
import com.me.xapp.gui.ContactDetailsActivity;
import com.me.xapp.util.IconResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's contact groups, filtered by presence and search text; a contact's row opens its
 * chat, a long press its details. Rows scrolled into view ask for the presence of offline contacts.
 */
public class ContactsAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {
    final Activity activity;
    /**
     * Receives the subscribe requests posted by onScroll; when null, no requests are sent.
     */
    private final Handler handler;
    /**
     * Holds whatever copyWithContacts returned for each account group; reload replaces the whole
     * list rather than editing it.
     */
    private List<ContactGroup> groups = new ArrayList<ContactGroup>();
    /**
     * Kept so that every later reload applies the same filter again.
     */
    private boolean onlineOnly;
    private String filterText;

    public ContactsAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // The constructor reads the account at once, so the session's account must exist before
        // the adapter is made; at that point the filter is off (false, null).
        reload();
    }

    /** The groups as the account holds them now. */
    List<ContactGroup> source() {
        // Read again on every reload, so changes in the account show only once reload is called.
        return SipSessionManager.getInstance(activity).getSipAccount().getGroups();
    }

    public void filter(boolean onlineOnly, String text) {
        this.onlineOnly = onlineOnly;
        this.filterText = text;
        reload();
    }

    public void reload() {
        List<ContactGroup> result = new ArrayList<ContactGroup>();
        for (ContactGroup group : source()) {
            // Each group is kept even when none of its contacts pass, so empty groups still show
            // their headers.
            ContactGroup copy = group.copyWithContacts(onlineOnly, filterText);
            copy.sortContacts();
            result.add(copy);
        }
        // The new list replaces the old one before notifyDataSetChanged, so the view never reads a
        // half-built list.
        groups = result;
        notifyDataSetChanged();
    }

    /** The contacts shown. */
    public int getResultCount() {
        // Counts only the filtered contacts: two groups holding 3 and 0 shown contacts give 3.
        int count = 0;
        for (ContactGroup group : groups) {
            count += group.getContactCount();
        }
        return count;
    }

    public void release() {
        // getGroupCount then reports 0 until the next reload.
        groups = new ArrayList<ContactGroup>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getContactCount();
    }

    @Override
    public ContactGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ContactInfo getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getContact(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group and repeat across groups, which is why
        // hasStableIds is false.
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
        TextView view = new TextView(activity);
        view.setPadding(60, 12, 12, 12);
        view.setText(getGroup(groupPosition).getName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        final ContactInfo contact = getChild(groupPosition, childPosition);
        TextView row = new TextView(activity);
        row.setPadding(24, 16, 16, 16);
        row.setText(contact.getDisplayName());
        // The status icon comes from IconResolver for the contact's state code and is drawn to the
        // left of the name.
        row.setCompoundDrawablesWithIntrinsicBounds(IconResolver.getStatusIcon(activity, contact.getStateCode()), 0, 0, 0);
        row.setCompoundDrawablePadding(16);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // putExtra accepts only a Parcelable or Serializable object here, so ContactInfo
                // must be one of these.
                activity.startActivity(new Intent(activity, ChatActivity.class).putExtra(EventExtras.EXTRA_CONTACT, contact));
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                activity.startActivity(new Intent(activity, ContactDetailsActivity.class).putExtra(EventExtras.EXTRA_CONTACT, contact));
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return row;
    }

    /**
     * Only the visible positions matter, so changes of scroll state are ignored.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Rows that come into view ask for the presence of their offline contacts. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (handler == null) {
            return;
        }
        // Flat positions mix group headers and contacts; for first 5 and count 3, positions 5, 6
        // and 7 are checked, and the instanceof test skips any header among them.
        for (int i = 0; i < visibleItemCount; i++) {
            Object item = view.getItemAtPosition(firstVisibleItem + i);
            if (item instanceof ContactInfo && !((ContactInfo) item).isOnline()) {
                Message msg = handler.obtainMessage(SipEventDispatcher.MSG_SUBSCRIBE_DEMAND);
                // The contact's id travels in the message's data Bundle under the chat uri key.
                msg.getData().putString(EventExtras.EXTRA_CHAT_URI, ((ContactInfo) item).getId());
                handler.sendMessage(msg);
            }
        }
    }
}
