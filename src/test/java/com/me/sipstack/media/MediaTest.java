/*
 * Checks media helpers on Robolectric with native graphics. The tests cover media type detection
 * from message text, zipping a file or a folder, avatar decoding with its cache and disk store,
 * and the device name and id. Each test sets up its own settings, temporary folders and build
 * values.
 */
package com.me.sipstack.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.model.ContactInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

/**
 * Native graphics mode makes Bitmap decoding, scaling and PNG compression produce real pixels,
 * which the avatar test depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    @Test
    public void mediaTypeFollowsTheFirstLineAndTheDirection() {
        int sent = AppConfig.DIRECTION_SENT;
        // Only the first line decides: "my photo.jpg" makes an image even though the second line
        // names an .mp4. The sent direction picks the _SENT variant for images and files.
        assertEquals(AppConfig.TYPE_LOCATION, FileUtils.getMediaType("latitude: 1\nlongitude: 2", sent));
        assertEquals(AppConfig.TYPE_IMAGE_SENT, FileUtils.getMediaType("my photo.jpg\ncaption.mp4", sent));
        assertEquals(AppConfig.TYPE_VIDEO, FileUtils.getMediaType("clip.mp4", 0));
        // An "_amr" ending is expected to count as audio even without a dot.
        assertEquals(AppConfig.TYPE_AUDIO, FileUtils.getMediaType("voice_amr", 0));
        assertEquals(AppConfig.TYPE_FILE_SENT, FileUtils.getMediaType("notes", sent));
    }

    @Test
    public void zipsAFileOrATreeUnderItsParent() throws Exception {
        // Each run uses a new temporary folder, so the archive and the tree start empty.
        File root = Files.createTempDirectory("zip").toFile();
        File logs = new File(root, "logs/day");
        logs.mkdirs();
        Files.write(new File(logs, "a.txt").toPath(), "a".getBytes());
        File zip = new File(root, "out.zip");
        // out.zip is written outside the zipped folder, so it cannot end up inside itself.
        assertTrue(FileUtils.zipFile(new File(root, "logs").getPath(), zip.getPath()));
        List<String> names = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                names.add(entry.getName());
            }
        }
        // The archive has one entry: folders add no entries of their own. The name keeps the
        // zipped folder's own name, "logs/day/a.txt".
        assertEquals(1, names.size());
        assertTrue(names.get(0).endsWith("logs/day/a.txt"));
        // Zipping a single file stores it under its bare name, and writing to the same path
        // replaces the earlier archive.
        assertTrue(FileUtils.zipFile(new File(logs, "a.txt").getPath(), zip.getPath()));
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            assertEquals("a.txt", in.getNextEntry().getName());
        }
    }

    @Test
    public void avatarIsDecodedStoredAndLoadedBack() throws Exception {
        AppConfig config = new AppConfig(RuntimeEnvironment.getApplication());
        // The app folder and the avatar size are set after AppConfig is built, so the loader must
        // read them when it runs.
        AppSettings.set(AppConfig.KEY_APP_DIR, Files.createTempDirectory("app").toString());
        AppSettings.set(AppConfig.KEY_AVATAR_SIZE, 50);
        // A solid 400 by 200 picture gives known dimensions to check the resize against.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);

        AvatarLoader loader = new AvatarLoader(config);
        // No bytes means no avatar and nothing cached.
        assertEquals(null, loader.decodeAvatar("none", null, true));
        Bitmap avatar = loader.decodeAvatar("k", png.toByteArray(), true);
        // With the size setting 50, the 400-wide picture comes back 100 wide, a quarter of its
        // width.
        assertEquals(100, avatar.getWidth());
        // The decoded bitmap is cached under the key passed in, as the same object.
        assertEquals(avatar, config.getBitmapCache().getBitmap("k"));

        // Saving returns the stored bytes, and a later load without new bytes must return the same
        // bytes from disk.
        byte[] stored = loader.loadAvatarBytes("bob@localhost", true, png.toByteArray());
        assertArrayEquals(stored, loader.loadAvatarBytes("bob@localhost", false, null));
        // Bytes that do not decode as a picture give null.
        assertEquals(null, loader.loadAvatarBytes("carol@localhost", true, "not a picture".getBytes()));
        // The file on disk is named by AvatarIds.getAvatarHash of the avatar id, not by the id
        // itself.
        assertTrue(new File(loader.getAvatarDirectory(), AvatarIds.getAvatarHash("bob@localhost")).exists());

        ContactInfo bob = new ContactInfo("sip:bob@localhost", false);
        bob.setAvatarHash("hash");
        bob.setAvatarId("bob@localhost");
        assertNotNull(loader.loadAvatar(bob));
        // loadAvatar caches under the contact's avatar hash, not its avatar id.
        assertNotNull(config.getBitmapCache().getBitmap("hash"));
    }

    @Test
    public void deviceModelNamesTheMakerOnce() {
        ShadowBuild.setManufacturer("foo");
        ShadowBuild.setModel("Bar 2");
        // The maker's first letter is capitalized and placed before the model, followed by the SDK
        // level.
        assertEquals("Foo Bar 2, SDK VERSION: " + Build.VERSION.SDK_INT, DeviceInfo.getDeviceSummary());
        ShadowBuild.setModel("foo x1");
        // When the model already starts with the maker, the maker is not repeated; only the first
        // letter is capitalized.
        assertEquals("Foo x1", DeviceInfo.getDeviceModel());
    }

    @Test
    public void deviceIdIsTheTelephonyIdWhenThereIsOne() {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The shadow supplies a telephony id, which getDeviceId is expected to return unchanged.
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication()));
    }
}
