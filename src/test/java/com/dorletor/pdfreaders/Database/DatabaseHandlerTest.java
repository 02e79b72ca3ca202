/*
 * Checks DatabaseHandler's recent-file store through its singleton against a Robolectric
 * application. Real files live in a temporary folder because listing drops rows whose file no
 * longer exists. Each test builds RecentFile values with the file helper, using dates that are
 * either literal or made by stamp.
 */
package com.dorletor.pdfreaders.Database;

import android.app.Application;
import android.text.format.DateFormat;

import com.dorletor.pdfreaders.Utils.DateUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The recent-files store: upsert by path, newest first, missing files dropped, get and delete. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHandler store = DatabaseHandler.getInstance();

    @Test
    public void emptyStoreGivesNullAndUpsertKeepsOneRowPerPath() throws IOException {
        // The store reports no rows as null, not as an empty list.
        assertNull(store.ListAllDataRecentFile(app));
        String path = tmp.newFile("a.pdf").getPath();
        store.InsertDatabase(app, file(path, "2026/01/01 10:00:00", "one.png"));
        // The second insert for the same path replaces the date and thumbnail instead of adding a
        // row.
        store.InsertDatabase(app, file(path, "2026/01/02 10:00:00", "two.png"));

        List<RecentFile> files = store.ListAllDataRecentFile(app);
        assertEquals(1, files.size());
        assertEquals("2026/01/02 10:00:00", files.get(0).getDateTime());
        assertEquals("two.png", files.get(0).getImagePath());
    }

    @Test
    public void stampsListNewestFirstAcrossDaysAndAfterNoon() throws IOException {
        // Checks the shape of a live stamp: year/month/day, then hour:minute:second, every field
        // fixed width.
        assertTrue(DateUtility.getCurrantDate().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Inserted oldest first; the 11h and 13h files on one day check that afternoon hours order
        // after morning ones, and the month change checks ordering across days.
        store.InsertDatabase(app, file(tmp.newFile("nov30.pdf").getPath(), stamp(11, 30, 13), ""));
        store.InsertDatabase(app, file(tmp.newFile("dec02-11h.pdf").getPath(), stamp(12, 2, 11), ""));
        store.InsertDatabase(app, file(tmp.newFile("dec02-13h.pdf").getPath(), stamp(12, 2, 13), ""));

        List<RecentFile> files = store.ListAllDataRecentFile(app);
        assertEquals("dec02-13h.pdf", new File(files.get(0).getFilepath()).getName());
        assertEquals("dec02-11h.pdf", new File(files.get(1).getFilepath()).getName());
        assertEquals("nov30.pdf", new File(files.get(2).getFilepath()).getName());
    }

    @Test
    public void filesGoneFromDiskAreDroppedFromTheStore() throws IOException {
        File kept = tmp.newFile("kept.pdf");
        store.InsertDatabase(app, file(kept.getPath(), "2026/01/01 10:00:00", ""));
        // gone.pdf is never created, so its row exists only in the table.
        store.InsertDatabase(app, file(new File(tmp.getRoot(), "gone.pdf").getPath(), "2026/01/02 10:00:00", ""));

        assertEquals(1, store.ListAllDataRecentFile(app).size());
        // Read through RecentFileDatabase directly: one row left shows that listing removed the
        // missing file's row from storage rather than just skipping it.
        assertEquals(1, new RecentFileDatabase(app).getListFileDataAll().size());
        assertTrue(kept.delete());
        // Deleting the kept file empties the next listing as well.
        assertEquals(0, store.ListAllDataRecentFile(app).size());
    }

    @Test
    public void recordIsFoundAndDeletedById() throws IOException {
        String path = tmp.newFile("a.pdf").getPath();
        store.InsertDatabase(app, file(path, "2026/01/01 10:00:00", "a.png"));
        // The id comes back as a string; getUserData takes it parsed to an int, while
        // DeleteRecentFileData takes it unchanged.
        String id = store.ListAllDataRecentFile(app).get(0).getId();

        RecentFile found = store.getUserData(app, Integer.parseInt(id));
        assertEquals(path, found.getFilepath());
        assertEquals("a.png", found.getImagePath());
        store.DeleteRecentFileData(app, id);
        assertNull(store.ListAllDataRecentFile(app));
    }

    private static String stamp(int month, int day, int hour) {
        // GregorianCalendar months start at 0, hence month - 1; stamp(12, 2, 13) gives December
        // 2nd at 13:00 of the test year, formatted with DATEFORMAT.
        return DateFormat.format(DateUtility.DATEFORMAT, new GregorianCalendar(2026, month - 1, day, hour, 0)).toString();
    }

    private static RecentFile file(String path, String date, String image) {
        // No id is set; the store assigns one.
        RecentFile recentFile = new RecentFile();
        recentFile.setFilepath(path);
        recentFile.setDateTime(date);
        recentFile.setImagePath(image);
        return recentFile;
    }
}
