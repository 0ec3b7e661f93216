/*
 * Starts the app the way the launcher would: it looks up the package's MAIN/LAUNCHER activity in
 * the manifest and builds it through Robolectric, after session setup for the local server. The
 * test checks the sign-in screen's fields and texts, then draws the window into a PNG file.
 */
package com.me.xapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.me.xapp.product.ufchat.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: the launcher activity that the manifest names, pointed at the
 * local prosody; its window is saved as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /** The launcher activity of the manifest, started and shown. */
    public static Activity launch() throws Exception {
        // Session setup comes before the activity is built, so its first lifecycle calls see that
        // state.
        Session.fresh();
        Session.useLocalServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the intent to the app's package means the manifest alone decides which activity
        // starts.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup runs create, start and resume, and visible attaches the window so its views can be
        // measured and drawn.
        Activity activity = Robolectric.buildActivity(type, main).setup().visible().get();
        Session.await(() -> true);
        return activity;
    }

    @Test
    public void opensTheSignInScreen() throws Exception {
        Activity activity = launch();
        assertEquals("com.me.xapp.gui.SignInActivity", activity.getClass().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_screen_edittext_username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_screen_edittext_password).getVisibility());
        // The version and feedback texts are compared with fixed English strings.
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Send feedback", ((TextView) activity.findViewById(R.id.tv_feedback)).getText().toString());

        View window = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out window still gets a
        // 1 by 1 picture.
        Bitmap picture = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the test's working folder; a non-empty file shows that drawing
        // and compression ran.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
