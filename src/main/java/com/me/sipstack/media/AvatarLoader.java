/*
 * Turns raw avatar bytes into bitmaps and keeps them in two places: a PNG file per avatar in the
 * app directory's avatar folder, and the BitmapCache from AppConfig. loadAvatar is the read path.
 * It checks the cache, reads the file through loadAvatarBytes without creating anything, decodes
 * the bytes with decodeAvatar and caches the result. loadAvatarBytes with canDownload set is the
 * write path. Every call reads settings and the cache from the AppConfig given to the constructor.
 */
package com.me.sipstack.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.model.BitmapCache;
import com.me.sipstack.model.ContactInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class AvatarLoader {
    private static final Logger log = Logger.getLogger(AvatarLoader.class);

    private AppConfig config = null;

    public AvatarLoader(AppConfig cfg) {
        this.config = cfg;
    }

    /**
     * Returns a 100x100 bitmap, or null when avatarBytes is null or decoding fails; with store set
     * the result is also saved in the cache under key. A size setting that fails to parse ends in
     * the catch block and gives null. So do bytes that don't decode in the sized path, where
     * getWidth is called on a null bitmap.
     */
    public final Bitmap decodeAvatar(String key, byte[] avatarBytes, boolean store) {
        log.info("processAvatarData, hash: " + key + ", data len: " + (avatarBytes == null ? 0 : avatarBytes.length));
        Bitmap avatarbm = null;
        if (avatarBytes != null) {
            try {
                AppSettings appSettings = config.getSettings();
                // A positive size turns on down-sampled decoding; zero or less decodes at full
                // size.
                int avatarSize = Integer.parseInt(appSettings.getSetting(AppConfig.KEY_AVATAR_SIZE, 0));
                log.info("expected avatarSize: " + avatarSize);
                if (avatarSize > 0) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // The first pass reads only the bounds, so no pixel memory is allocated and
                    // decodeByteArray returns null here; outWidth and outHeight carry the size.
                    opts.inJustDecodeBounds = true;
                    avatarbm = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, opts);
                    int width = opts.outWidth;
                    int heigh = opts.outHeight;
                    log.info("avatar: " + avatarbm + ", width: " + width + ", heigh: " + heigh);
                    // The sample factor comes from the bounds and a square target of avatarSize
                    // per side. For example, a factor of 4 makes a 1600x1200 image decode at
                    // 400x300.
                    int sampleSize = BitmapSizing.calculateInSampleSize(opts, avatarSize, avatarSize);
                    log.info("reduceRate: " + sampleSize);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = sampleSize;
                    avatarbm = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length, opts);
                    width = avatarbm.getWidth();
                    heigh = avatarbm.getHeight();
                    log.info("new size, with: " + width + ", heigh: " + heigh);
                } else {
                    avatarbm = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
                }
                BitmapCache cache = config.getBitmapCache();
                // Whatever the decode size, the bitmap is center-cropped and scaled to exactly
                // 100x100 before it is cached or returned.
                avatarbm = ThumbnailUtils.extractThumbnail(avatarbm, 100, 100);
                if (store) {
                    cache.saveBitmap(key, avatarbm);
                }
            } catch (Exception e) {
                log.info("Failed to decode byte to bitmap", e);
            }
        }
        return avatarbm;
    }

    /**
     * Builds the folder path only; it neither checks nor creates the folder.
     */
    public final String getAvatarDirectory() {
        AppSettings appSettings = config.getSettings();
        String appDir = appSettings.getSetting(AppConfig.KEY_APP_DIR, null);
        if (appDir == null) {
            log.warn("Could not process to save avatar because Application dir is not configred");
            return null;
        } else {
            return appDir + File.separator + "avatar";
        }
    }

    /**
     * With server avatars on, the file name is the avatar id derived from id, and a null avatar id
     * ends the call. An existing non-empty file is read back as is. Otherwise, with canDownload,
     * bytes is decoded, re-encoded as PNG, written to the file and returned; bytes that don't
     * decode give null. Without canDownload a missing directory or file gives null and nothing is
     * created.
     */
    public final byte[] loadAvatarBytes(String id, boolean canDownload, byte[] bytes) {
        byte[] avatar = null;
        // With server avatars the id is mapped to an avatar hash, which becomes the file name;
        // otherwise id is used directly as the file name.
        if (config.isServerAvatarEnabled()) {
            String avatarId = AvatarIds.getAvatarHash(id);
            if (avatarId == null) {
                log.debug("Not able to get avatar id of " + id);
                return avatar;
            }
            id = avatarId;
        }
        // Checked here because getAvatarDirectory returns null without this setting, and new
        // File(null) would throw.
        AppSettings appSettings = config.getSettings();
        String appDir = appSettings.getSetting(AppConfig.KEY_APP_DIR, null);
        if (appDir == null) {
            log.warn("Could not process to save avatar because Application dir is not configred");
            return avatar;
        }

        String dir = getAvatarDirectory();
        File dirFile = new File(dir);
        // A read-only call never creates the folder, since a missing folder means no stored file
        // can exist.
        if (!dirFile.exists()) {
            if (!canDownload) {
                return avatar;
            }
            dirFile.mkdirs();
            log.info("avatar dir is not existed, created new " + dir);
        }
        String fullPath = dir + File.separator + id;
        log.info("check avatarFilePath: " + fullPath);
        if (id == null) {
            log.info("check avatarFilePath1111: " + fullPath);
        }
        File avatarFile = new File(fullPath);
        // An empty file counts as missing, so a file opened but not written when the save below
        // fails is replaced on the next write call.
        if (avatarFile.exists() && avatarFile.length() > 0) {
            // load existing avatar
            log.info("avatar is existed, load it without downloading");

            BufferedInputStream reader = null;
            try {
                reader = new BufferedInputStream(new FileInputStream(fullPath));
                avatar = new byte[(int) avatarFile.length()];
                reader.read(avatar);
            } catch (Exception e) {
                log.info("read avatar got exception ", e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ioe) {
                    log.info("close file got exception ", ioe);
                }
            }
        } else if (canDownload) {
            // re-encode the given avatar data and store it
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Decoded with no cache key and no storing, so this path only re-encodes; the bitmap
            // is already the 100x100 thumbnail.
            Bitmap avatarbm = decodeAvatar(null, bytes, false);
            if (avatarbm == null) {
                return null;
            }
            // PNG is lossless, so the quality of 100 has no effect; the same bytes are written to
            // disk and returned.
            avatarbm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            avatar = bos.toByteArray();

            log.info("avatar is NOT existed, download it");
            log.info("Write avatar to " + fullPath);
            BufferedOutputStream bos1 = null;
            try {
                // Opening the stream creates or truncates the file; write errors are logged and
                // the bytes are still returned.
                bos1 = new BufferedOutputStream(new FileOutputStream(fullPath));
                bos1.write(avatar);
            } catch (Exception e) {
                log.info("save avatar got exception ", e);
            } finally {
                try {
                    if (bos1 != null) {
                        bos1.close();
                    }
                } catch (IOException ioe) {
                    log.info("close file output got exception ", ioe);
                }
            }
        }
        log.info("avatarBytes: " + avatar);
        return avatar;
    }

    /**
     * Never downloads. It returns null when there is no cache, no file, or bytes that don't
     * decode.
     */
    public final Bitmap loadAvatar(ContactInfo contact) {
        BitmapCache cache = config.getBitmapCache();
        if (cache == null) {
            return null;
        }
        String cacheKey;
        // A missing hash, including the literal string "(null)", is replaced by the avatar id when
        // fallback is enabled; this changes the contact itself.
        if (contact.getAvatarHash() == null || contact.getAvatarHash().equals("(null)")) {
            if (config.isAvatarFallbackEnabled()) {
                contact.setAvatarHash(contact.getAvatarId());
            } else {
                config.isServerAvatarEnabled();
            }
        }
        cacheKey = contact.getAvatarHash();
        Bitmap img = cache.getBitmap(cacheKey);
        if (img == null) {
            byte[] array;
            String hashStr = contact.getAvatarId();
            // Server mode passes the avatar id, which loadAvatarBytes maps to the hash-named file;
            // otherwise the hash is itself the file name, and it is also the cache key either way.
            if (config.isServerAvatarEnabled()) {
                array = loadAvatarBytes(hashStr, false, null);
            } else {
                array = loadAvatarBytes(contact.getAvatarHash(), false, null);
            }
            if (array != null) {
                img = decodeAvatar(contact.getAvatarHash(), array, false);
                if (img != null) {
                    cache.saveBitmap(contact.getAvatarHash(), img);
                    return img;
                }
            }
        }
        return img;
    }
}
