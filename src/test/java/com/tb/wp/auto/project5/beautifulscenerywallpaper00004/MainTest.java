/*
 * Robolectric tests that drive the Main activity through its Next and Save buttons and its ad
 * banner, and check the shown image, the toasts, the saved files and the "flag" preference. The
 * next and save helpers click a button and then pump the main looper through waitFor until a side
 * effect appears: the counter moves, or one more toast shows. The shown and newestSaved helpers
 * return bitmaps, which the tests compare by pixels with sameAs.
 */
package com.tb.wp.auto.project5.beautifulscenerywallpaper00004;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * JUnit builds a new test instance for each test, so every test starts from a freshly created
     * and resumed activity.
     */
    private final Main main = Robolectric.buildActivity(Main.class).setup().get();
    /**
     * The save tests read the written PNGs back from this folder under external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.app_name));

    @Test
    public void launchShowsTheBundledPhotoButtonsBannerAndHint() throws Exception {
        assertTrue(shown().sameAs(BitmapFactory.decodeResource(main.getResources(), R.drawable.a)));
        assertEquals("Next", main.nextButton.getText().toString());
        assertEquals("Save", main.saveButton.getText().toString());
        assertSame(main.findViewById(R.id.adsLayout), main.adView.getParent());
        assertNotNull(main.adView.getBackground());
        assertEquals("Tap on the arrow to move to next photo.", ShadowToast.getTextOfLatestToast());
        // The listed store assets are expected in this order, which the next test relies on when
        // it indexes them.
        assertEquals(Arrays.asList("1.png", "2.png", "3.png"), main.bgList);
    }

    @Test
    public void nextShowsEachStorePhotoInTurnAndWrapsToTheFirst() throws Exception {
        // With three assets, the fourth press must wrap back to index 0.
        for (int index : new int[] {0, 1, 2, 0}) {
            next();
            Bitmap asset = BitmapFactory.decodeStream(main.getAssets().open("store/" + main.bgList.get(index)));
            assertTrue(asset.sameAs(shown()));
        }
    }

    @Test
    public void saveWritesTheShownPhotoAsANewPng() throws Exception {
        save();
        assertEquals("Photo saved to SDCARD.", ShadowToast.getTextOfLatestToast());
        assertTrue(newestSaved().sameAs(shown()));

        next();
        save();
        assertTrue(newestSaved().sameAs(shown()));
    }

    @Test
    public void saveReportsFailureWhenItsFolderCannotBeMade() throws Exception {
        // Putting a plain file at the folder's path stops a directory from being made there, which
        // forces the failure toast.
        assertTrue(folder.createNewFile());
        save();
        assertEquals("Fail to save photo..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingTheAdHidesTheBannerForFifteenMinutes() throws Exception {
        // Clearing the background shows whether a press reloaded the banner: the first press here
        // restores it and the second does not.
        main.adView.setBackground(null);
        next();
        assertNotNull(main.adView.getBackground());
        main.adView.setBackground(null);
        next();
        assertNull(main.adView.getBackground());

        main.adView.performClick();
        long opened = main.mPrefs.getLong("flag", 0);
        assertTrue(opened > 0);
        assertEquals(0, main.adsLayout.getChildCount());
        next();
        assertEquals(0, main.adsLayout.getChildCount());

        // Moving the stored open time back by 900001 ms puts it one millisecond past fifteen
        // minutes (900000 ms), so the next press must reattach the banner.
        main.mPrefs.edit().putLong("flag", opened - 900001).commit();
        next();
        assertSame(main.adsLayout, main.adView.getParent());
    }

    private Bitmap shown() {
        return ((BitmapDrawable) main.imageBg.getDrawable()).getBitmap();
    }

    private Bitmap newestSaved() {
        String[] names = folder.list();
        // Takes the last name in sorted order as the newest, so file names must sort in the order
        // they were saved.
        Arrays.sort(names);
        return BitmapFactory.decodeFile(new File(folder, names[names.length - 1]).getPath());
    }

    private void next() {
        // Reads the counter before the click, because the change arrives later on the main looper.
        int counter = main.counter;
        main.nextButton.performClick();
        waitFor(() -> main.counter != counter);
    }

    private void save() {
        int toasts = ShadowToast.shownToastCount();
        main.saveButton.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Runs the main looper until the worker thread's result has been handled there, for ten seconds at most. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("the worker thread did not report back", System.nanoTime() < deadline);
            // Runs the main-looper tasks posted so far, and yields so the worker thread can
            // progress between polls.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
