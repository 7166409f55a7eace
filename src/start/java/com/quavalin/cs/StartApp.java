/*
 * Starts SdkServer on the test port and builds the game's MainActivity. It then waits for the
 * first activity the game launches by intent and builds that activity from the same intent. The
 * decor view's texts are printed and the view is drawn into a bitmap saved as a PNG. The server is
 * stopped in finally, so a failed step still releases the port.
 */
package com.quavalin.cs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.server.SdkServer;

/**
 * The program's start (README): the server stand-in on loopback, then the app under Robolectric
 * as a game starts it. It prints the texts of the first screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(SdkTestBase.serverPort());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // MainActivity launches the SDK screen by intent. The test waits until an intent is
            // queued and then takes it to learn which class to build.
            SdkTestBase.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            SdkTestBase.await(() -> true);

            View root = screen.getWindow().getDecorView();
            System.out.println("First screen: " + type.getSimpleName());
            System.out.print(SdkTestBase.texts(root));

            // The bitmap takes the laid-out size of the decor view, set by the w400dp-h720dp-xhdpi
            // qualifiers: at xhdpi's factor of 2 that is 800 by 1440 pixels. NATIVE graphics mode
            // makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist for the stream to open.
            try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/first-screen.png");
        } finally {
            server.stop();
        }
    }
}
