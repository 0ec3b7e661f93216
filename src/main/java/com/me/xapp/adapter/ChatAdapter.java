/*
 * Holds the rows of one conversation in display order and draws each as a text row aligned by
 * direction. Callers fill it through addItem, putting older pages at index 0 and new messages at
 * the end, and empty it with clearItems. getItems and getSelectedItems hand out the live lists
 * rather than copies. addItem does not call notifyDataSetChanged, so the list view sees new items
 * only after that call.
 */
package com.me.xapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one chat as shown: the peer's on the left, the own on the right; a link opens.
 */
public class ChatAdapter extends BaseAdapter {
    private final Activity activity;
    private final ContactInfo peer;
    private final List<BaseContact> shown = new ArrayList<BaseContact>();
    private final List<BaseContact> selected = new ArrayList<BaseContact>();

    public ChatAdapter(Activity activity, List<BaseContact> items, ContactInfo peer) {
        this.activity = activity;
        this.peer = peer;
    }

    /** Adds an item at the end, or at the top (an earlier page). */
    public void addItem(BaseContact item, boolean atEnd) {
        if (atEnd) {
            shown.add(item);
        } else {
            // Each item is inserted at index 0, which reverses a batch: adding A and then B gives
            // [B, A, ...], so an earlier page must be added newest first to end up oldest on top.
            shown.add(0, item);
        }
    }

    public void clearItems() {
        shown.clear();
    }

    public void release() {
        selected.clear();
    }

    public List<BaseContact> getItems() {
        return shown;
    }

    public List<BaseContact> getSelectedItems() {
        return selected;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public BaseContact getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so every id shifts when an earlier page is put on top.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BaseContact item = getItem(position);
        // A new TextView is built on every call; convertView is not reused.
        TextView row = new TextView(activity);
        row.setPadding(16, 8, 16, 8);
        row.setGravity(item.isIncoming() ? Gravity.START : Gravity.END);
        // Incoming rows are prefixed with the peer's display name and a colon, giving "<name>:
        // hi"; own rows show the bare text.
        row.setText((item.isIncoming() ? peer.getDisplayName() + ": " : "") + item.getText());
        final String text = item.getText();
        // Only the start of the text is tested, and the whole text is then handed to Uri.parse.
        if (text != null && text.startsWith("http")) {
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
                }
            });
        }
        return row;
    }
}
