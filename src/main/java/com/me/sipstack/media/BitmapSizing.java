/*
 * One static helper that computes BitmapFactory's inSampleSize from image bounds already read into
 * the options.
 */
package com.me.sipstack.media;

import android.graphics.BitmapFactory;

/**
 * Sample sizes for decoding bitmaps at a smaller size.
 */
public final class BitmapSizing {
    /**
     * The largest power of two that keeps both sides of the decoded image at or above the size asked.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // Doubling stops once either halved side would fall below the request: 4000x3000 asked at
        // 1000x1000 gives 2, since 3000/4 is 750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
