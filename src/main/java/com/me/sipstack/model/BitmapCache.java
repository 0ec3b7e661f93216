/*
 * Holds decoded avatar bitmaps in a concurrent map so several threads can use it. Entries stay
 * until the cache object itself is dropped.
 */
package com.me.sipstack.model;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decoded avatars in memory, by avatar key.
 */
public class BitmapCache {
    private final Map<String, Bitmap> bitmaps = new ConcurrentHashMap<String, Bitmap>();
    private Bitmap defaultPhoto;

    /** The avatar shown for contacts without one. */
    public void setDefaultPhoto(Bitmap photo) {
        defaultPhoto = photo;
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : bitmaps.get(key);
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        // ConcurrentHashMap rejects null keys and values, so a call with either null stores
        // nothing. A second save under one key replaces the first.
        if (key != null && bitmap != null) {
            bitmaps.put(key, bitmap);
        }
    }
}
