package com.brivolix.wentu;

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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric, its host here (README: mvn test -Dtest=Start). It launches
 * LaunchActivity as the launcher does, lets the splash timer run, opens the activity the splash
 * asked for, waits for its analysis and writes the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Host.waitForSplashPost();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(launch).getNextStartedActivity();
        Class<? extends Activity> asked =
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(asked, next).setup().get();
        Host.settle();

        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyApplication ma = (MyApplication) main.getApplication();
        System.out.println("Started LaunchActivity; the splash finished=" + launch.isFinishing()
                + " and opened " + asked.getSimpleName() + ", which analysed a "
                + ma.getBitmapWidth() + "x" + ma.getBitmapHeight() + " picture. Screen: "
                + png.getAbsolutePath());
    }
}
