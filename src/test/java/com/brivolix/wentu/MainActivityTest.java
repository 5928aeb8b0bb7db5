/*
 * Drives MainActivity under Robolectric. Every test starts from a set-up activity that Host.settle
 * has let finish its worker threads, so MyApplication already holds the analysis of the default
 * picture. The tests then check that analysis, the menu and popup routes with their request codes,
 * and pictures returned from the gallery (by file or content URI) or the camera. A final test
 * covers settings saved in SettingActivity, which lead to a fresh analysis. Results are read back
 * only through MyApplication's getters, since that object is the state shared between the
 * activities and the worker.
 */
package com.brivolix.wentu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;
    private ShadowActivity shadow;
    private MyApplication ma;

    @Before
    public void startMain() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(main);
        ma = (MyApplication) main.getApplication();
        // Without settling, the assertions would race the analysis thread.
        Host.settle();
    }

    @Test
    public void analysesTheDefaultPictureAtModeWidth() {
        // The picture is scaled to a width of 60 columns, and the arrays are indexed [x][y], so
        // [0][44] is the last row of the 45.
        assertEquals(60, ma.getBitmapWidth());
        assertEquals(45, ma.getBitmapHeight());
        assertEquals(0xFF1A3C8C, ma.getColors2()[30][22]);
        // getColors holds the channel sum R+G+B: 0x1A + 0x3C + 0x8C = 26 + 60 + 140 = 226, while
        // getColors2 keeps the full ARGB value.
        assertEquals(0x1A + 0x3C + 0x8C, ma.getColors()[30][22]);
        assertEquals(Color.WHITE, ma.getColors2()[0][44]);
        // White gives the largest sum, 255 × 3 = 765.
        assertEquals(765, ma.getColors()[0][44]);
        Point display = new Point();
        main.getWindowManager().getDefaultDisplay().getSize(display);
        assertEquals(display.x, ma.getDisplayWidth());
        assertEquals(display.y, ma.getDisplayHeight());
    }

    @Test
    public void menuOpensEachScreenAndMainClosesThePopup() {
        main.findViewById(R.id.select).performClick();
        assertTrue(main.popupWindow.isShowing());
        // Clicking the main view is what dismisses the open popup.
        main.findViewById(R.id.main).performClick();
        assertFalse(main.popupWindow.isShowing());

        main.findViewById(R.id.show).performClick();
        assertEquals(ShowWenTuActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting).performClick();
        // Only settings is started for a result, because its reply triggers a new analysis.
        IntentForResult setting = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(5, setting.requestCode);
        main.findViewById(R.id.aboutMe).performClick();
        Intent about = shadow.getNextStartedActivity();
        assertEquals(AboutMe.class.getName(), about.getComponent().getClassName());

        // Building AboutMe with the received intent checks that the intent is enough to open it.
        AboutMe aboutMe = Robolectric.buildActivity(AboutMe.class, about).setup().get();
        ViewGroup content = aboutMe.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof TextView);
    }

    /** The device's media provider, answering the DATA column for any picture's content: URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so a test can set the path before Robolectric instantiates the provider; it must
         * be set before each content-URI pick.
         */
        static String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {data});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a solid-colour PNG of the given size to a new temporary file; PNG is lossless, so
     * every pixel decodes back to the colour given.
     */
    private File picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the popup, taps one of its items and checks that the tap also closes it, then returns
     * the for-result request that the item started.
     */
    private IntentForResult pickFromPopup(int item) {
        main.findViewById(R.id.select).performClick();
        main.popupWindow.getContentView().findViewById(item).performClick();
        assertFalse(main.popupWindow.isShowing());
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void galleryPictureByFileOrContentUriIsAnalysed() throws Exception {
        IntentForResult pick = pickFromPopup(R.id.systemPicture);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(1, pick.requestCode);

        // A 120×60 picture is scaled to width 60, so its height becomes 60 × 60 / 120 = 30, and
        // [59][29] is its last pixel.
        File red = picture(120, 60, Color.RED);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        Host.settle();
        assertEquals(red.getPath(), ma.getPath());
        assertTrue(ma.isSetImg());
        assertEquals(30, ma.getBitmapHeight());
        assertEquals(Color.RED, ma.getColors2()[59][29]);

        File blue = picture(60, 90, Color.BLUE);
        // Registered under the MediaStore authority, this provider answers the content URI below
        // with the blue file's path.
        MediaProvider.data = blue.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Host.settle();
        assertEquals(blue.getPath(), ma.getPath());
        // This picture is already 60 wide, so its height stays 90; pure blue gives the channel sum
        // 0 + 0 + 255 = 255.
        assertEquals(90, ma.getBitmapHeight());
        assertEquals(255, ma.getColors()[0][0]);

        // An empty file does not decode as a picture, so the previous analysis, 90 high, is left
        // in place.
        File notAPicture = folder.newFile();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        Host.settle();
        assertEquals(90, ma.getBitmapHeight());
    }

    @Test
    public void cameraThumbnailIsAnalysed() throws Exception {
        IntentForResult capture = pickFromPopup(R.id.camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(55, capture.requestCode);

        Bitmap thumbnail = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.GREEN);
        // The thumbnail arrives as the "data" extra rather than as a file URI.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        // The toast is raised while the result is received, before any worker has run.
        assertEquals("已获取照片", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertEquals(60, ma.getBitmapWidth());
        // The 30×40 thumbnail is scaled up to width 60, giving a height of 40 × 60 / 30 = 80.
        assertEquals(80, ma.getBitmapHeight());
        assertEquals(Color.GREEN, ma.getColors2()[10][70]);
    }

    @Test
    public void savedSettingsAreAnalysedAgain() throws Exception {
        main.findViewById(R.id.setting).performClick();
        IntentForResult request = shadow.getNextStartedActivityForResult();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
        setting.findViewById(R.id.red).performClick();
        setting.findViewById(R.id.d).performClick();
        setting.findViewById(R.id.group3).performClick();
        setting.findViewById(R.id.saveSetting).performClick();
        // Saving writes to MyApplication at once and finishes with result code 999, before
        // MainActivity sees any result.
        assertEquals(999, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        assertEquals(Color.RED, ma.getColor());
        assertFalse(ma.isColors());
        assertEquals(50, ma.getMode());
        assertEquals(3, ma.getTextGroup());

        // The data intent is null here, so only the result code carries the reply.
        shadow.receiveResult(request.intent, 999, null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        Host.settle();
        // The new analysis uses the saved mode, 50, as the picture width.
        assertEquals(50, ma.getBitmapWidth());
    }
}
