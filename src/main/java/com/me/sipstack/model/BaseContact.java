/*
 * Serializable list entry with contact fields, some of which chat items reuse: getRemoteUri reads
 * name, getText reads lookupKey, getType reads rank, getStatus reads source, and isIncoming reads
 * matched. A separate set of fields describes an uploaded file by its URL. The file's name is
 * derived from the URL, and its size from a HEAD request made the first time it is needed.
 */
package com.me.sipstack.model;

import java.io.Serializable;

/**
 * An entry of a list: a contact summary, or a chat item (local id and name, peer id and name, own
 * id and name, message id, text, time, type, status, incoming).
 */
public class BaseContact implements Serializable {
    /** Where the app keeps its files. */
    public static java.io.File filesDir;
    /** The kind of item an uploaded file becomes. */
    public static final int DEFAULT_ITEM = 0;

    String number;
    String displayName;
    String name;
    String email;
    String company;
    String title;
    String photoHash;
    String lookupKey;
    long updatedAt;
    int rank;
    int source;
    boolean matched;
    private String bucket;
    private String fileUrl;
    private long fileSize;

    public BaseContact() {
    }

    public BaseContact(String number, String displayName, String name, String email, String company, String title,
            String photoHash, String lookupKey, long updatedAt, int rank, int source, boolean matched) {
        this.number = number;
        this.displayName = displayName;
        this.name = name;
        this.email = email;
        this.company = company;
        this.title = title;
        this.photoHash = photoHash;
        this.lookupKey = lookupKey;
        this.updatedAt = updatedAt;
        this.rank = rank;
        this.source = source;
        this.matched = matched;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Chat items keep the remote uri in the name field, so this value and the contact name are one
     * and the same.
     */
    public String getRemoteUri() {
        return name;
    }

    public String getText() {
        return lookupKey;
    }

    public int getType() {
        return rank;
    }

    public int getStatus() {
        return source;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /** The uploaded file: its URL. */
    public void setFileKey(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    /** The uploaded file's name: the last part of its URL. */
    public String getFileName() {
        return fileUrl == null ? null : fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
    }

    /** The uploaded file's size, as its server tells (asked once, off the calling thread). */
    public long getFileSize() {
        // The size is asked for only while it is 0 and the URL starts with "http", which covers
        // https. The request runs on a new thread, but join makes the caller wait until it ends,
        // so this call blocks for the length of the request.
        if (fileSize == 0 && fileUrl != null && fileUrl.startsWith("http")) {
            Thread ask = new Thread(new Runnable() {
                public void run() {
                    try {
                        java.net.HttpURLConnection head = (java.net.HttpURLConnection) new java.net.URL(fileUrl)
                                .openConnection();
                        head.setRequestMethod("HEAD");
                        // getContentLengthLong gives -1 when the server sends no length; -1 is not
                        // 0, so no later call asks again.
                        fileSize = head.getContentLengthLong();
                        head.disconnect();
                    } catch (java.io.IOException e) {
                        // A failed request leaves 0, so the next call tries again.
                        fileSize = 0;
                    }
                }
            });
            ask.start();
            try {
                ask.join();
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and the size known so far, often 0, is
                // returned; the helper thread may still be running.
                Thread.currentThread().interrupt();
            }
        }
        return fileSize;
    }

    public boolean isIncoming() {
        return matched;
    }
}
