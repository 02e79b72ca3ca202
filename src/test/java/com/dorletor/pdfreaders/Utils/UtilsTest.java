/*
 * Robolectric tests for the app's helpers: file name parsing, file copying, choosing the files
 * directory, the Storage counter, the connectivity check, ad loading in Home_Activity, font
 * loading and the pagination scroll listener. Every test uses the shared app as its Context, and
 * the file tests write into a TemporaryFolder. Several tests change shadow state partway through,
 * such as the external storage state or the active network, so the order of assertions inside each
 * test matters. The pagination test goes through loadsMore, which fakes a layout manager and a
 * listener and then fires a single scroll.
 */
package com.dorletor.pdfreaders.Utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;

import com.dorletor.pdfreaders.ConnectionCheck.DetectConnection;
import com.dorletor.pdfreaders.FontStyleClass.FontFactory;
import com.dorletor.pdfreaders.Home_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public utilities and the ad hooks that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so copies made by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void getFileNameResolvesDotsSlashesAndTrailingSeparators() {
        // These cases expect the last path component: backslashes count as separators, "."
        // segments are dropped, a trailing separator is ignored, and ".." removes the segment
        // before it.
        assertEquals("c.pdf", FileUtils.getFileName("/a/b/c.pdf"));
        assertEquals("x.pdf", FileUtils.getFileName("C:\\dir\\\\x.pdf"));
        assertEquals("b.pdf", FileUtils.getFileName("a/./b.pdf"));
        // Here ".." cancels "b", which leaves "a" as the last component.
        assertEquals("a", FileUtils.getFileName("a/b/.."));
        assertEquals("c", FileUtils.getFileName("a/c/"));
        // Nothing is left after "../" is resolved, so the result is the empty string, and null
        // gives the same empty string instead of throwing.
        assertEquals("", FileUtils.getFileName("../"));
        assertEquals("", FileUtils.getFileName(null));
    }

    @Test
    public void copyFileOverwritesTheDestination() throws IOException {
        File source = tmp.newFile("source.pdf");
        File destination = tmp.newFile("copy.pdf");
        Files.write(source.toPath(), "%PDF-1.4".getBytes());
        // The destination starts out longer than the source, so a copy that did not truncate would
        // leave old bytes behind, and the exact comparison below would fail.
        Files.write(destination.toPath(), "an older and longer file".getBytes());
        // The destination File comes first and the source path second.
        FileUtils.copyFile(app, destination, source.getPath());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(destination.toPath())));
    }

    @Test
    public void filesDirectoryFallsBackToInternalStorageWhenExternalIsUnmounted() {
        // Storage is mounted by default here, so the result must be a directory that already
        // exists.
        assertTrue(FileUtils.getFilesDirectory(app).isDirectory());
        // Once external storage is unmounted, the method must return the app's internal files
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(app.getFilesDir(), FileUtils.getFilesDirectory(app));
    }

    @Test
    public void storageCounterGivesANewNumberOnEveryCall() {
        // Two separate instances give "1" and then "2", so the counter cannot be per-instance
        // state, and the test expects the first call in it to return "1".
        assertEquals("1", new Storage(app).getFileName());
        assertEquals("2", new Storage(app).getFileName());
    }

    @Test
    public void connectionNeedsAConnectedActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The check passes with Robolectric's default active network.
        assertTrue(DetectConnection.checkInternetConnection(app));
        // A network that exists but is DISCONNECTED must fail the check.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DetectConnection.checkInternetConnection(app));
        // Having no active network at all must also return false, not throw.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(DetectConnection.checkInternetConnection(app));
    }

    @Test
    public void interstitialIsRequestedOnlyWhenOnline() {
        // While online, setting up the activity creates the interstitial.
        assertNotNull(Robolectric.buildActivity(Home_Activity.class).setup().get().mInterstitialAd);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // A new activity built after the network is removed must leave mInterstitialAd null.
        Home_Activity offline = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertNull(offline.mInterstitialAd);
        // This line asserts nothing; the test passes only if showInterstitial copes with the null
        // ad without throwing.
        offline.showInterstitial();
    }

    @Test
    public void fontsLoadFromTheirAssets() {
        assertNotNull(FontFactory.getFontRegular(app));
        assertNotNull(FontFactory.getFontBold(app));
        assertNotNull(FontFactory.getFontNormal(app));
    }

    @Test
    public void paginationLoadsMoreOnlyWhenTheLastItemOfAFullPageIsVisibleAndIdle() {
        // The arguments are total, visible, firstVisible, pageCount, loading and lastPage; 3
        // visible plus first position 7 gives 10, which reaches the 10 items, so more is loaded.
        assertTrue(loadsMore(10, 3, 7, 10, false, false));
        assertTrue(loadsMore(10, 8, 2, 10, false, false));
        // Here 3 + 6 = 9 stays below the 10 items, so nothing loads.
        assertFalse(loadsMore(10, 3, 6, 10, false, false));
        // A first visible position of -1 means no item is laid out, so nothing loads.
        assertFalse(loadsMore(10, 0, -1, 10, false, false));
        // Only 10 items against a page count of 11 means the list is not a full page, so nothing
        // loads.
        assertFalse(loadsMore(10, 3, 7, 11, false, false));
        assertFalse(loadsMore(10, 3, 7, 10, true, false));
        assertFalse(loadsMore(10, 3, 7, 10, false, true));
    }

    /**
     * Fixes the counts on a LinearLayoutManager, wraps it in a PaginationScrollListener whose
     * state methods return the given flags, scrolls once and reports whether loadMoreItems ran.
     */
    private boolean loadsMore(final int total, final int visible, final int firstVisible, final int pageCount,
                              final boolean loading, final boolean lastPage) {
        // A one-element array lets the anonymous class record the call, because captured locals
        // must be effectively final.
        final boolean[] loaded = {false};
        LinearLayoutManager layoutManager = new LinearLayoutManager(app) {
            @Override
            public int getItemCount() {
                return total;
            }

            @Override
            public int getChildCount() {
                return visible;
            }

            @Override
            public int findFirstVisibleItemPosition() {
                return firstVisible;
            }
        };
        new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loaded[0] = true;
            }

            @Override
            public int getTotalPageCount() {
                return pageCount;
            }

            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }
        }.onScrolled(null, 0, 10);
        return loaded[0];
    }
}
