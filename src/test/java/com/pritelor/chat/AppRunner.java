/*
 * Renders the launcher screen to a PNG without a device. It seeds the session preferences the way
 * sign-in would, then builds and resumes MainActivity under Robolectric with native graphics. It
 * lays the window out at 480 by 800 and draws it into a bitmap that is saved at target/app.png.
 */
package com.pritelor.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pritelor.chat.activities.MainActivity;
import com.pritelor.chat.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric (left out of the test suite): writes the session that
 * sign-in would leave (-Duid, -Dphone), opens the launcher screen and draws it to target/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // commit writes synchronously, so the session exists before the activity reads it; the uid
        // and phone system properties override the defaults.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserSession.PREFS, 0).edit()
                .putString(UserSession.UID, System.getProperty("uid", "me"))
                .putString(UserSession.PHONE, System.getProperty("phone", "+15550100")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted while starting, so the drawing shows the loaded state.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The window has no size until it is measured and laid out here at exactly the bitmap's
        // size.
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/app.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The chat list screen is drawn in " + file.getAbsolutePath());
    }
}
