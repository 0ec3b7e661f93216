package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Replacement for the emojicon library's panel: a row of emoji and a backspace key, which tell the
 * activity (as its listeners); input and backspace edit the text field at its cursor. newInstance() makes one.
 */
public class EmojiconsFragment extends Fragment {
    static final String[] EMOJI = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D",
            "\u2764\uFE0F" };

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    public static EmojiconsFragment newInstance() {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        LinearLayout panel = new LinearLayout(getActivity());
        for (final String emoji : EMOJI) {
            TextView key = new TextView(getActivity());
            key.setText(emoji);
            key.setTextSize(24);
            key.setPadding(8, 8, 8, 8);
            // The activity is cast only when a key is pressed, so an activity without the listener
            // throws ClassCastException then, not on attach as in the library.
            key.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((EmojiconGridFragment.OnEmojiconClickedListener) getActivity()).onEmojiconClicked(new Emojicon(emoji));
                }
            });
            panel.addView(key);
        }
        Button backspace = new Button(getActivity());
        backspace.setText("\u232B");
        backspace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        panel.addView(backspace);
        return panel;
    }

    /** Puts the emoji in place of the selection, or at the cursor. */
    public static void input(android.widget.EditText editText, Emojicon emojicon) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the selection, or the character (an emoji counts as one) before the cursor. */
    public static void backspace(android.widget.EditText editText) {
        // Edits the text directly, where the library sends a delete key event to the field.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        if (start != end) {
            editText.getText().delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editText.getText().delete(Character.offsetByCodePoints(editText.getText(), start, -1), start);
        }
    }
}
