/*
 * Sends a content URI's bytes in one HTTP PUT to the storage server's URL, under a bucket path and
 * a newly generated key, on the calling thread. It records the key in every case, but records the
 * URL only after a 2xx reply. Callers read the outcome through the two getters after uploadFile
 * returns, because errors are only logged.
 */
package com.me.xapp.upload;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.media.IdGenerator;
import com.me.xapp.app.SipSessionManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a file to be shared to the storage server that the settings name
 * (AppConfig.KEY_STORAGE_URL), in the app's bucket, under a new key.
 */
public class S3Uploader {
    private String fileKey;
    private String fileUrl;

    /** Uploads the file and waits for it; the kind of item is not needed by the storage. */
    public void uploadFile(Context context, Uri uri, int itemKind) {
        String server = AppSettings.getSetting(AppConfig.KEY_STORAGE_URL, null);
        // The bucket is the alternate group name when one is set, and the main group name
        // otherwise.
        String bucket = SipSessionManager.XAPP_GROUP_ALT != null ? SipSessionManager.XAPP_GROUP_ALT
                : SipSessionManager.XAPP_GROUP;
        // The key is set before the server check, so getFileKey returns a key even when nothing
        // was uploaded. For example, id "abc" with a URI ending in "photo.jpg" gives
        // "abc_photo.jpg".
        fileKey = IdGenerator.generateId() + "_" + uri.getLastPathSegment();
        if (server == null) {
            Log.w("S3Uploader", "no storage server is set, not uploaded: " + uri);
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The object URL is server/bucket/key. Since this is network I/O, Android rejects the
            // call on the main thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + bucket + "/" + fileKey)
                    .openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // n bytes just read.
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            }
            // Integer division keeps only the hundreds digit: 200 and 201 give 2 and count as
            // success, while 404 gives 4 and leaves the URL unset.
            if (connection.getResponseCode() / 100 == 2) {
                fileUrl = server + "/" + bucket + "/" + fileKey;
            }
            connection.disconnect();
        } catch (Exception e) {
            // Open, connect, write and response failures all end here, leaving fileUrl unset by
            // this call.
            Log.w("S3Uploader", "upload failed: " + uri, e);
        }
    }

    public String getFileKey() {
        return fileKey;
    }

    /** The uploaded file's URL, or null when it was not uploaded. */
    public String getFileUrl() {
        return fileUrl;
    }
}
