/*
 * Builds device descriptions from Build fields and picks a device identifier, falling back from
 * the telephony id to the Android id and then to a random id.
 */
package com.me.sipstack.media;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    
    /**
     * Gives the model text, a comma and the SDK level, such as "<model>, SDK VERSION: 29".
     */
    public static String getDeviceSummary() {
        String str = getDeviceModel();
        String build = "SDK VERSION: " + Build.VERSION.SDK_INT;
        str = str + ", ";
        str = str + build;
        return str;
    }

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test: manufacturer "abc" with model "abc 5" gives "Abc 5", while
        // model "X5" gives "Abc X5".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    
    public static String getDeviceId(Context context) {
        String string = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            string = manager.getDeviceId();
            // Zero or negative numeric ids are replaced by the Android id. A non-numeric id makes
            // parseLong throw, so it is kept as read and returned.
            if (string != null && Long.parseLong(string) <= 0) {
                string = null;
            }
            if (string == null) {
                string = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            // fall back to a generated id below
        }
        // Reached with null when the telephony lookup throws or both sources give nothing.
        if (string == null) {
            // fail to get device id, generate an ID instead
            string = IdGenerator.randomId(12);
        }
        return string;
    }
}
