package com.brarolia.hyxc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brarolia.hyxc.net.ApiClient;
import com.brarolia.hyxc.ui.activity.MainActivity;
import com.brarolia.hyxc.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The app's start (see README): the stand-in server on its sample seed, then the app from
 * MainActivity under Robolectric as a new user meets it. Prints the text the screen shows and
 * writes a picture of it to target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        StubServer server = new StubServer(new File("stubs/stubserver/seed/seed.json"), 0);
        SpUtils.put(ApiClient.KEY_BASE_URL, "http://127.0.0.1:" + server.getPort() + "/");
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.settle();
        Activity opened = TestApp.next(screen);
        if (opened != null) {
            screen = opened;
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + TestApp.text(root));
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
