/*
 * Runs PreloadedWallpapersActivity against a local SheetServer serving the stubs/sheets folder, or
 * against a port where nothing listens. pointAt writes the address into the iosdialer.sheets.url
 * property and, through reflection, empties RestAdapter's static client field. The client in use
 * is thus dropped whenever the address changes. tearDown stops the server and clears both again.
 * await polls a condition while sleeping and advancing the main looper's clock, so results from
 * other threads can arrive. The tests check the grid count, the full-size pager, the files written
 * on setting a wallpaper and the error shown on failure.
 */
package com.caldano.iosdialer.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldano.iosdialer.R;
import com.caldano.iosdialer.util.SharedPrefsManager;
import com.caldano.iosdialer.wallpaper.network.RestAdapter;
import com.google.spreadsheets.SheetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.BLURR_FILE_NAME;
import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.WALLPAPER_FILE_NAME;
import static com.caldano.iosdialer.wallpaper.constants.WallpaperConstants.WALLPAPER_FOLDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreloadedWallpapersActivityTest {
    private SheetServer server;

    /** Points RestAdapter at 127.0.0.1:port through its setting and drops the built client. */
    private static void pointAt(Integer port) throws Exception {
        if (port == null) System.clearProperty("iosdialer.sheets.url");
        else System.setProperty("iosdialer.sheets.url", "http://127.0.0.1:" + port + "/");
        // The field is static, so without nulling it a client from an earlier test could stay in
        // use.
        Field f = RestAdapter.class.getDeclaredField("restAdapter");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Each wait gets 30 seconds of wall time; once that passes with the condition still false,
        // the assert fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the clock too: Picasso's dispatcher batches its results with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real-time sleep gives other threads a chance to run between looper steps.
            Thread.sleep(20);
        }
    }

    private PreloadedWallpapersActivity startWithServer() throws Exception {
        server = new SheetServer(new File("stubs/sheets"));
        // Port 0 asks for a free port; the number start returns goes into the URL.
        pointAt(server.start(0));
        return Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop();
        pointAt(null);
    }

    @Test
    public void gridFilledFromServerAndTappedWallpaperSet() throws Exception {
        final PreloadedWallpapersActivity a = startWithServer();
        final GridView grid = a.findViewById(R.id.wallpapers_grid);
        // Three items for a user who is not premium; premiumUserGetsPremiumSheet expects two from
        // the same server.
        await(() -> grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.wallpapers_progress).getVisibility());
        await(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        // Position 1 with id 1: the full-size pager must open on that same page.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.wallpaper_big_container).getVisibility());
        ViewPager pager = a.findViewById(R.id.wallpapers_pager);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        // With three items and page 1 current, the pager holds pages 0, 1 and 2: the current page
        // and one on each side.
        assertEquals(3, pager.getChildCount());
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getChildCount()); // the first page, two away, is removed
        a.findViewById(R.id.wallpaper_set_button).performClick();
        // The files are checked only once the activity is finishing, after the set button's work
        // is done.
        await(a::isFinishing);

        File folder = new File(a.getFilesDir(), WALLPAPER_FOLDER);
        File blurr = new File(folder, BLURR_FILE_NAME);
        assertTrue(new File(folder, WALLPAPER_FILE_NAME).length() > 0);
        assertTrue(blurr.length() > 0);
        assertEquals(blurr.getAbsolutePath(), SharedPrefsManager.getBlurrWallpaper(a));
    }

    @Test
    public void premiumUserGetsPremiumSheet() throws Exception {
        SharedPrefsManager.setPremiumUser(RuntimeEnvironment.getApplication(), true);
        final GridView grid = startWithServer().findViewById(R.id.wallpapers_grid);
        await(() -> grid.getAdapter().getCount() == 2);
    }

    private static void assertFailureShown() throws Exception {
        PreloadedWallpapersActivity a = Robolectric.buildActivity(PreloadedWallpapersActivity.class).setup().get();
        final TextView error = a.findViewById(R.id.wallpapers_error);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.wallpapers_load_failed), error.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.wallpapers_progress).getVisibility());
        assertEquals(0, ((GridView) a.findViewById(R.id.wallpapers_grid)).getAdapter().getCount());
    }

    @Test
    public void serverDownShowsFailureMessage() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port number with nothing
        // listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        pointAt(port);
        assertFailureShown();
    }

    @Test
    public void missingSheetShowsFailureMessage() throws Exception {
        // The server's root is the images subfolder, where the test expects the sheet not to be
        // found.
        server = new SheetServer(new File("stubs/sheets/images"));
        pointAt(server.start(0));
        assertFailureShown();
    }
}
