/*
 * Drives the app's screens under Robolectric as a user would and checks what each one shows and
 * starts. It covers the splash and its reminder alarm, Home's empty state and recent strip, and
 * importing through the permission requests and picker. It also covers resolving picked URIs to
 * paths, reopening from the strip and from View All, the options menu and the back button. Files
 * are real one-page PDFs written with PDFBox into a temporary folder. Records go into the shared
 * DatabaseHandler store, and idle advances the paused main looper to run delayed work.
 */
package com.dorletor.pdfreaders;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.dorletor.pdfreaders.Database.DatabaseHandler;
import com.dorletor.pdfreaders.Database.RecentFile;
import com.dorletor.pdfreaders.FontStyleClass.CustomTypefaceSpan;
import com.dorletor.pdfreaders.Remander.App_Remander;
import com.dorletor.pdfreaders.Utils.FileUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' jobs, driven as a user would: launch, Home, import, reopen, View All, menu, back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchGoesFullScreenSchedulesTheDailyReminderAndOpensHomeAfterThreeSeconds() {
        // Taken before setup so the trigger time can be checked against one day from now, within a
        // minute.
        long now = System.currentTimeMillis();
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(splash.getSupportActionBar().isShowing());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first reminder fires a day after launch; the 60 000 ms tolerance absorbs the time
        // setup takes.
        assertEquals(now + AlarmManager.INTERVAL_DAY, alarm.getTriggerAtMs(), 60_000);
        assertEquals(App_Remander.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // At 2900 ms nothing has started; the next 100 ms crosses the three-second delay and Home
        // starts.
        idle(2900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idle(100);
        assertEquals(Home_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeWithoutRecentFilesShowsTheEmptyStateUnderABoldTitleWithItsFirstLetterEnlarged() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.NoRecentViewLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recycleviewListFile).getVisibility());
        // A non-null shader shows that the Import label is painted with a shader rather than a
        // flat colour.
        assertNotNull(((TextView) home.findViewById(R.id.ImportFile)).getPaint().getShader());

        Spanned title = (Spanned) home.getSupportActionBar().getTitle();
        assertEquals(app.getString(R.string.app_name), title.toString());
        // The size span covers only the first character, while the typeface span runs from there
        // to the end of the title.
        AbsoluteSizeSpan size = title.getSpans(0, 1, AbsoluteSizeSpan.class)[0];
        assertEquals(1, title.getSpanEnd(size));
        CustomTypefaceSpan font = title.getSpans(0, 1, CustomTypefaceSpan.class)[0];
        assertEquals(title.length(), title.getSpanEnd(font));
    }

    /**
     * The w800dp qualifier gives enough width for the horizontal strip to lay out all four cards
     * as child views; a narrower screen would create fewer children.
     */
    @Test
    @Config(qualifiers = "w800dp")
    public void homeStripShowsThreeNewestFilesThenAMoreCardThatOpensViewAll() throws IOException {
        for (int i = 1; i <= 5; i++) {
            // Day i gives f5 the newest stamp, so it leads the strip.
            record(pdf("f" + i + ".pdf"), "2026/12/0" + i + " 10:00:00");
        }
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Runs posted layout and adapter work before the strip is inspected.
        idle(0);
        RecyclerView strip = home.findViewById(R.id.recycleviewListFile);
        assertEquals(View.GONE, home.findViewById(R.id.NoRecentViewLayout).getVisibility());
        // Shows the three newest files plus one More card, though five are stored.
        assertEquals(4, strip.getChildCount());
        assertEquals("f5.pdf", text(strip.getChildAt(0), R.id.RecentFileName));
        assertEquals("2026/12/05 10:00:00", text(strip.getChildAt(0), R.id.RecentDate));
        assertEquals("f3.pdf", text(strip.getChildAt(2), R.id.RecentFileName));
        // The fourth child reuses the row layout with its file card hidden; clicking its
        // MoreVisibility view opens View All.
        View more = strip.getChildAt(3);
        assertEquals(View.GONE, more.findViewById(R.id.CardViewVisobility).getVisibility());
        more.findViewById(R.id.MoreVisibility).performClick();
        assertStarted(home, Recent_All_Activity.class);

        // The ViewAll button opens the same screen.
        home.findViewById(R.id.ViewAllBT).performClick();
        assertStarted(home, Recent_All_Activity.class);
    }

    @Test
    public void importAsksForWriteThenReadPermissionThenOpensThePdfPicker() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        View importButton = home.findViewById(R.id.ImportFile);
        // Without either permission the first click requests only write; each grant moves the next
        // click one step on.
        importButton.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        importButton.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        importButton.performClick();
        // Only after both grants does a click start an activity for a result.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        assertEquals(1, picker.requestCode);
    }

    @Test
    public void importingAPdfFileStoresItWithAThumbnailBuildsTheStripAndOpensTheViewer() throws IOException {
        File pdf = pdf("doc.pdf");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        pick(home, Uri.fromFile(pdf));

        List<RecentFile> files = DatabaseHandler.getInstance().ListAllDataRecentFile(app);
        assertEquals(1, files.size());
        assertEquals(pdf.getPath(), files.get(0).getFilepath());
        // A real image was written for the thumbnail, not just a path stored.
        assertTrue(new File(files.get(0).getImagePath()).length() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.recycleviewListFile).getVisibility());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.recycleviewListFile)).getChildCount());
        Intent viewer = assertStarted(home, MuPDFActivity.class);
        assertEquals(Uri.fromFile(pdf), viewer.getData());
    }

    @Test
    public void importingAContentUriResolvesItsDataPath() throws IOException {
        String shared = pdf("shared.pdf").getPath();
        PathProvider.path = tmp.getRoot().getPath();
        Robolectric.setupContentProvider(PathProvider.class, "com.example.files");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        pick(home, Uri.parse("content://com.example.files/shared.pdf"));

        // Both the stored record and the viewer's data carry the resolved file path, not the
        // content URI.
        assertEquals(shared, DatabaseHandler.getInstance().ListAllDataRecentFile(app).get(0).getFilepath());
        assertEquals(shared, assertStarted(home, MuPDFActivity.class).getData().getPath());
        // The thumbnail builder also reads content URIs, here through PathProvider.openFile.
        String thumbnail = FileUtils.generateImageFromPdf(app, Uri.parse("content://com.example.files/shared.pdf"));
        assertTrue(new File(thumbnail).length() > 0);
    }

    @Test
    public void documentUrisOfStorageDownloadsAndMediaResolveToPaths() {
        String storage = "com.android.externalstorage.documents";
        String downloads = "com.android.providers.downloads.documents";
        String media = "com.android.providers.media.documents";
        // DocumentsContract.isDocumentUri checks an authority against providers that resolve
        // PROVIDER_INTERFACE, so each authority is registered here.
        for (String authority : new String[]{storage, downloads, media}) {
            ResolveInfo provider = new ResolveInfo();
            provider.providerInfo = new ProviderInfo();
            provider.providerInfo.authority = authority;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        }
        // With an empty prefix, PathProvider echoes the queried URI's path and its first selection
        // argument after #, which shows what getPDFPath asked for.
        PathProvider.path = "";
        Robolectric.setupContentProvider(PathProvider.class, "downloads");
        Robolectric.setupContentProvider(PathProvider.class, "media");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();

        // A primary volume id maps to external storage; any other volume id maps under
        // /storage/<id>.
        assertEquals(Environment.getExternalStorageDirectory() + "/Download/a.pdf",
                home.getPDFPath(DocumentsContract.buildDocumentUri(storage, "primary:Download/a.pdf")));
        assertEquals("/storage/1234-5678/Download/a.pdf",
                home.getPDFPath(DocumentsContract.buildDocumentUri(storage, "1234-5678:Download/a.pdf")));
        // The echo shows that a numeric download id is queried on the downloads authority at
        // /public_downloads/7 with no selection arguments; a raw: id is already a path, and an
        // msf: id gives null.
        assertEquals("/public_downloads/7", home.getPDFPath(DocumentsContract.buildDocumentUri(downloads, "7")));
        assertEquals("/sdcard/Download/a.pdf", home.getPDFPath(DocumentsContract.buildDocumentUri(downloads, "raw:/sdcard/Download/a.pdf")));
        assertNull(home.getPDFPath(DocumentsContract.buildDocumentUri(downloads, "msf:7")));
        // Media ids query the images or video table by their type, passing the number as the
        // selection argument, which the echo shows after #.
        assertEquals("/external/images/media#12", home.getPDFPath(DocumentsContract.buildDocumentUri(media, "image:12")));
        assertEquals("/external/video/media#13", home.getPDFPath(DocumentsContract.buildDocumentUri(media, "video:13")));
    }

    @Test
    public void importingAFileThatIsNotAPdfOrHasNoPathIsRejected() throws IOException {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        pick(home, Uri.fromFile(tmp.newFile("notes.txt")));
        assertEquals("Invalid file type", ShadowToast.getTextOfLatestToast());
        // No provider is registered for this authority, so no path resolves and the open-failure
        // toast shows.
        pick(home, Uri.parse("content://com.example.none/a.pdf"));
        assertEquals("Unable to open this file", ShadowToast.getTextOfLatestToast());
        // Neither rejection stores a record or starts the viewer.
        assertNull(DatabaseHandler.getInstance().ListAllDataRecentFile(app));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void reopeningFromTheStripShowsProgressThenRestampsAndOpensTheViewer() throws IOException {
        File pdf = pdf("old.pdf");
        record(pdf, "2020/01/01 10:00:00");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        idle(0);
        ((RecyclerView) home.findViewById(R.id.recycleviewListFile)).getChildAt(0).findViewById(R.id.onClickSelected).performClick();
        // Right after the tap only the progress dialog is up; the viewer waits for the delayed
        // work.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertNull(shadowOf(home).peekNextStartedActivity());

        // 1500 ms is the tap delay; after it the dialog is hidden, the record restamped and the
        // viewer started.
        idle(1500);
        assertFalse(progress.isShowing());
        assertRestampedAndOpened(home, pdf);
    }

    @Test
    public void aStripRowWithoutAThumbnailShowsNoneAndOpensItsOwnFile() throws IOException {
        record(pdf("old.pdf"), "2020/01/01 10:00:00");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        idle(0);
        RecyclerView strip = home.findViewById(R.id.recycleviewListFile);
        ((ImageView) strip.getChildAt(0).findViewById(R.id.pdfThumbImage)).setImageResource(R.drawable.iconpdf);
        // An empty file named .pdf yields no thumbnail but is still stored and opened.
        File damaged = tmp.newFile("damaged.pdf");
        pick(home, Uri.fromFile(damaged));
        // Consumes the viewer started by the import, so the next started activity is the one from
        // the tap.
        shadowOf(home).getNextStartedActivity();

        // The drawable set by hand on the first row is gone after the strip rebinds, so a row
        // without a thumbnail clears any image left on a reused view.
        View row = strip.getChildAt(0);
        assertEquals("damaged.pdf", text(row, R.id.RecentFileName));
        assertNull(((ImageView) row.findViewById(R.id.pdfThumbImage)).getDrawable());
        row.findViewById(R.id.onClickSelected).performClick();
        idle(1500);
        assertEquals(damaged.getPath(), assertStarted(home, MuPDFActivity.class).getData().getPath());
    }

    @Test
    public void viewAllListsEveryRecentFileAndReopensTheOneTapped() throws IOException {
        File first = pdf("first.pdf");
        record(first, "2020/01/01 10:00:00");
        record(pdf("second.pdf"), "2020/01/02 10:00:00");
        Recent_All_Activity all = Robolectric.buildActivity(Recent_All_Activity.class).setup().get();
        idle(0);
        RecyclerView list = all.findViewById(R.id.recycleviewListFile);
        assertEquals(2, list.getChildCount());
        // Rows are newest first, so the older first.pdf is the second row.
        assertEquals("first.pdf", text(list.getChildAt(1), R.id.RecentFileName));
        ((ImageView) list.getChildAt(0).findViewById(R.id.pdfThumbImage)).setImageResource(R.drawable.iconpdf);

        // On View All the row itself takes the tap, unlike the strip's inner onClickSelected view.
        list.getChildAt(1).performClick();
        idle(1500);
        assertRestampedAndOpened(all, first);
        // After the tap first.pdf is restamped and moves to the top, and the drawable set by hand
        // on the reused top row is cleared.
        assertEquals("first.pdf", text(list.getChildAt(0), R.id.RecentFileName));
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.pdfThumbImage)).getDrawable());
    }

    @Test
    public void menuItemsRateShareOpenLinksAndExit() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // A MenuBuilder lets the test fill the options menu and select items without a toolbar.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(5, menu.size());
        // The Exit title carries the custom typeface from its first character.
        assertEquals(1, ((Spanned) menu.findItem(R.id.ExitClick).getTitle()).getSpans(0, 1, CustomTypefaceSpan.class).length);

        home.onOptionsItemSelected(menu.findItem(R.id.RateClick));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The link is started from the dialog's button handling, so the looper runs before the
        // intent is read.
        idle(0);
        assertEquals(app.getString(R.string.store_uri) + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        home.onOptionsItemSelected(menu.findItem(R.id.ShareClick));
        // The share intent is wrapped in a chooser and read back from its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));

        home.onOptionsItemSelected(menu.findItem(R.id.MoreClick));
        assertEquals(app.getString(R.string.more_apps_uri), shadowOf(home).getNextStartedActivity().getDataString());
        home.onOptionsItemSelected(menu.findItem(R.id.PrivacyPolicy));
        assertEquals(app.getString(R.string.privacypolicyUri), shadowOf(home).getNextStartedActivity().getDataString());

        int[] exitStatus = {-1};
        // Exit ends in System.exit, so this security manager records the status and throws to keep
        // the JVM running; checkPermission is left empty so nothing else is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            home.onOptionsItemSelected(menu.findItem(R.id.ExitClick));
        } finally {
            // Always removed, so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        // finish has already run when the exit call throws, and the status passed to exit is 0.
        assertTrue(home.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void backExitsOnlyOnASecondPressWithinTwoSeconds() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // The first press only shows a toast; after 2000 ms a press counts as a first press again,
        // and only a press right after that one finishes.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        idle(2000);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Answers any query with one row: _data is path, the URI's path and any selection argument. */
    public static class PathProvider extends ContentProvider {
        /**
         * Prefix for every path this provider reports or opens; each test sets it before
         * registering the provider, and all instances share it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path + uri.getPath() + (args == null ? "" : "#" + args[0])});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the real file under the prefix read-only, for the thumbnail builder to read.
            return ParcelFileDescriptor.open(new File(path + uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
     * Reads the newest record and checks that it is the given file with a stamp newer than the
     * 2020 seed, then that the viewer was started for that file.
     */
    private void assertRestampedAndOpened(Activity activity, File pdf) {
        RecentFile newest = DatabaseHandler.getInstance().ListAllDataRecentFile(app).get(0);
        assertEquals(pdf.getPath(), newest.getFilepath());
        assertFalse(newest.getDateTime().startsWith("2020"));
        assertEquals(pdf.getPath(), assertStarted(activity, MuPDFActivity.class).getData().getPath());
    }

    private void pick(Home_Activity home, Uri uri) {
        // Both permissions are granted first so the Import click goes straight to the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.ImportFile).performClick();
        // Answers the started picker with RESULT_OK and the given URI, then idles so Home's posted
        // work runs.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        idle(0);
    }

    private static Intent assertStarted(Activity from, Class<?> activity) {
        // Pops the started intent, so a second call sees the next one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return started;
    }

    private void record(File file, String date) {
        RecentFile recentFile = new RecentFile();
        recentFile.setFilepath(file.getPath());
        recentFile.setDateTime(date);
        // An empty image path means the record has no thumbnail.
        recentFile.setImagePath("");
        DatabaseHandler.getInstance().InsertDatabase(app, recentFile);
    }

    private File pdf(String name) throws IOException {
        File file = new File(tmp.getRoot(), name);
        // A one-page PDF written by PDFBox, valid enough for the thumbnail builder and the viewer.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(file);
        }
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs everything due by then; 0 just runs
        // what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
