/*
 * Offers one sign-in row whose provider is chosen once, in the constructor, from the session's
 * product flags. The row is inflated from the sign-in item layout and labelled with the provider.
 * A tap records the row position in CustomUI and starts authorization through the given
 * SocialAuthAdapter.
 */
package com.me.xapp.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.gui.CustomUI;
import com.me.xapp.product.ufchat.R;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * The social network to sign in with, one row; a tap signs in there.
 */
public class SignInListAdapter extends BaseAdapter {
    private final Activity activity;
    private final SocialAuthAdapter socialAuth;
    private final SocialAuthAdapter.Provider provider;

    public SignInListAdapter(Activity activity, SocialAuthAdapter socialAuth) {
        this.activity = activity;
        this.socialAuth = socialAuth;
        SipSessionManager session = SipSessionManager.getInstance(activity);
        // Instagram wins when both flags are set; Twitter is used when neither is set.
        provider = session.isInsChat() ? SocialAuthAdapter.Provider.INSTAGRAM
                : session.isLinChat() ? SocialAuthAdapter.Provider.LINKEDIN : SocialAuthAdapter.Provider.TWITTER;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public SocialAuthAdapter.Provider getItem(int position) {
        return provider;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = activity.getLayoutInflater().inflate(R.layout.list_signin_item, parent, false);
        ((TextView) row.findViewById(R.id.signstatus)).setText("Sign in with " + provider);
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position goes into the static CustomUI.listPosition before authorize starts;
                // with one row it is always 0.
                CustomUI.listPosition = position;
                socialAuth.authorize(activity, provider);
            }
        });
        return row;
    }
}
