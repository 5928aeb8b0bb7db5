/*
 * Runs ShowWenTuActivity and WenTuView after MainActivity has analysed the default 60×45 picture
 * into MyApplication. WenTuView draws one glyph per analysed pixel on a canvas it gets from a
 * proxied SurfaceHolder, and draws from a thread that Host.settle waits for. It takes each glyph
 * from a brightness bucket of MyApplication's texts, and the colour from colors2 or from the
 * single colour setting. The other tests cover save and share, which write a JPEG from a worker
 * thread, and the ad that the activity is expected to drop after a failed load.
 */
package com.brivolix.wentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class ShowWenTuActivityTest {

    private MyApplication ma;

    @Before
    public void analyse() throws Exception {
        new File("/sdcard").mkdirs(); // a device always has it; save and share write under it
        // This fills MyApplication with the default analysis that every test draws from.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        ma = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A canvas over a bitmap that also notes each glyph drawn and its colour. */
    static class Recorder extends Canvas {
        /**
         * glyphs and colors run in parallel, so index i describes the i-th drawText call.
         */
        final Bitmap bitmap;
        final List<String> glyphs = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        Recorder(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            glyphs.add(text);
            colors.add(paint.getColor());
            // Still drawing the glyph lets the pixel counts check what actually reached the
            // bitmap.
            super.drawText(text, x, y, paint);
        }
    }

    /**
     * The device's part: Robolectric has no surface, so the view is handed one whose lock gives
     * this canvas, or null once the surface is gone.
     */
    private static void drawOn(WenTuView view, Canvas canvas) throws Exception {
        // Every proxied method except lockCanvas returns null, so unlocking and posting do
        // nothing.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
        // surfaceCreated starts the drawing thread, and settle both waits for it and fails if it
        // crashed.
        view.surfaceCreated(holder);
        Host.settle();
    }

    private Recorder draw(WenTuView view, int width, int height) throws Exception {
        // A new recorder per pass keeps the lists to a single frame.
        Recorder canvas = new Recorder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        drawOn(view, canvas);
        return canvas;
    }

    /** Counts the pixels that are white, and those of glyphs that lean blue or red. */
    private static int countPixels(Bitmap bitmap, IntPredicate test) {
        // Visits every pixel, with columns in the outer loop; the order does not matter for a
        // count.
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += test.test(bitmap.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    private static final IntPredicate WHITE = pixel -> pixel == Color.WHITE;
    /**
     * The default picture's 0xFF1A3C8C passes, since its blue 140 exceeds red 26 by more than 40.
     */
    private static final IntPredicate BLUISH = pixel -> Color.blue(pixel) > Color.red(pixel) + 40;
    private static final IntPredicate REDDISH = pixel -> Color.red(pixel) > Color.blue(pixel) + 40;

    @Test
    public void showsThePictureInGlyphsAndBackCloses() throws Exception {
        ShowWenTuActivity show = Robolectric.buildActivity(ShowWenTuActivity.class).setup().get();
        assertEquals("您未设置图片来源>_<", ShadowToast.getTextOfLatestToast());
        ViewGroup screen = show.findViewById(android.R.id.content);
        // WenTuView is the first child of the layout root inside the content frame.
        WenTuView view = (WenTuView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);

        Recorder canvas = draw(view, ma.getDisplayWidth(), ma.getDisplayHeight());
        // 60 × 45 = 2700 calls, one glyph per analysed pixel.
        assertEquals(60 * 45, canvas.glyphs.size());
        // Glyphs are drawn row by row, so pixel x 30, y 22 is call 22 × 60 + 30 = 1350.
        int disc = 22 * 60 + 30;
        assertEquals("唐", canvas.glyphs.get(disc));
        assertEquals(0xFF1A3C8C, (int) canvas.colors.get(disc));
        assertTrue(countPixels(canvas.bitmap, WHITE) > 0);
        assertTrue(countPixels(canvas.bitmap, BLUISH) > 0);
        assertEquals(0, countPixels(canvas.bitmap, REDDISH));

        // In single-colour mode every glyph takes the colour setting, so no bluish pixels remain.
        ma.setColors(false);
        ma.setColor(Color.RED);
        canvas = draw(view, ma.getDisplayWidth(), ma.getDisplayHeight());
        assertEquals(Color.RED, (int) canvas.colors.get(disc));
        assertEquals(0, countPixels(canvas.bitmap, BLUISH));
        assertTrue(countPixels(canvas.bitmap, REDDISH) > 0);

        // Settling after this would fail if the thread crashed on the null canvas.
        drawOn(view, null); // the surface went before the canvas was locked

        show.findViewById(R.id.back).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void brightnessBucketsPickTheGlyphInEitherColourMode() throws Exception {
        int[] sums = {0, 44, 45, 100, 134, 135, 674, 675, 765};
        // Each expected bucket is 15 minus sum / 45 in integer division, held at 0. For example,
        // 135 / 45 = 3 gives 12, and 765 / 45 = 17 gives 0.
        int[] bucket = {15, 15, 14, 13, 13, 12, 1, 0, 0};
        int[][] gray = new int[sums.length][1];
        int[][] argb = new int[sums.length][1];
        for (int i = 0; i < sums.length; i++) {
            gray[i][0] = sums[i];
            // Distinct opaque colours let each recorded colour be traced to its own pixel.
            argb[i][0] = 0xFF000000 | i;
        }
        ma.setColors(gray);
        ma.setColors2(argb);
        ma.setBitmapWidth(sums.length);
        ma.setBitmapHeight(1);
        // With nine pixels on a display 90 wide, the 90×10 canvas holds the one row.
        ma.setDisplayWidth(sums.length * 10);
        String[] texts = ma.getTexts();
        WenTuView view = new WenTuView(ma);

        Recorder canvas = draw(view, sums.length * 10, 10);
        for (int i = 0; i < sums.length; i++) {
            assertEquals(texts[bucket[i]], canvas.glyphs.get(i));
            assertEquals(argb[i][0], (int) canvas.colors.get(i));
        }

        ma.setColors(false);
        ma.setColor(Color.BLUE);
        // Group 2 switches to another glyph table, so the same sums now give different glyphs.
        ma.setTextGroup(2);
        canvas = draw(view, sums.length * 10, 10);
        assertEquals("蘸", canvas.glyphs.get(0));
        assertEquals(" ", canvas.glyphs.get(8));
        assertEquals(Color.BLUE, (int) canvas.colors.get(3));
    }

    @Test
    public void saveWritesAJpegAtTheDisplayWidth() throws Exception {
        ShowWenTuActivity show = Robolectric.buildActivity(ShowWenTuActivity.class).setup().get();
        File folder = new File("/sdcard/ZiTu");
        // Old output is cleared so that the folder name is free for the blocking file below.
        for (File old : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        folder.delete();
        assertTrue(folder.createNewFile()); // a file in the folder's place: the write fails
        show.findViewById(R.id.save).performClick();
        Host.settle();
        // A failed write still sets canRunThread back, so a second save can run.
        assertTrue(show.canRunThread);
        folder.delete();

        show.findViewById(R.id.save).performClick();
        Host.settle();
        assertEquals("已保存到/ZiTu目录下", ShadowToast.getTextOfLatestToast());
        assertEquals("/sdcard/ZiTu", show.img.getParent());
        assertTrue(show.img.getName().matches("\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(show.img.getPath());
        assertEquals(ma.getDisplayWidth(), jpeg.getWidth());
        // The height keeps the 60:45 aspect ratio, scaled from the width.
        assertEquals(ma.getDisplayWidth() * 45 / 60, jpeg.getHeight());
        assertTrue(show.canRunThread);
        // Saving also inserts the picture into the media store, named by the file's suffix.
        InsertStatement media = shadowOf(show.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getUri());
        assertTrue(show.img.getName().endsWith(media.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME)));
    }

    @Test
    public void shareSendsTheRenderedJpegOnce() throws Exception {
        ShowWenTuActivity show = Robolectric.buildActivity(ShowWenTuActivity.class).setup().get();
        show.findViewById(R.id.share).performClick();
        // The file is written on a worker thread, so nothing is sent until it finishes.
        assertNull(shadowOf(show).getNextStartedActivity());
        Host.settle();
        Intent send = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("file://" + show.img.getAbsolutePath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(show.img.isFile());
        // A single tap yields exactly one send intent.
        assertNull(shadowOf(show).getNextStartedActivity());
        assertTrue(show.canRunThread);
    }

    @Test
    public void adLoadsOnOpenAndTheFailedLoadDropsIt() {
        ShowWenTuActivity show = Robolectric.buildActivity(ShowWenTuActivity.class).setup().get();
        // The ad stub's loadAd reports a failure at once, and the test expects the activity to
        // have dropped the ad.
        assertNull(show.interstitialAd);
    }
}
