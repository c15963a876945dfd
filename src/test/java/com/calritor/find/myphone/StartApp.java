/*
 * Launches the screen the manifest names, lets setup() lay it out, draws its decor view into a
 * bitmap of the same size and writes that bitmap as a PNG.
 */
package com.calritor.find.myphone;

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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: launches the launcher screen from the launcher
 * intent and saves what it shows as target/launcher.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() takes the screen through resume and makes it visible, so the decor view has a
        // size. A zero width or height would make createBitmap throw.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels instead of leaving the bitmap blank.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target/ does not exist there,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the launcher screen to target/launcher.png");
    }
}
