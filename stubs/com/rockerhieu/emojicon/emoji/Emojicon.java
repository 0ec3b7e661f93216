package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * Replacement for the emojicon library's emoji: one emoji's text.
 */
public class Emojicon implements Serializable {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
