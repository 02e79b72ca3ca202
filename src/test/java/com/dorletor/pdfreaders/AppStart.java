/*
 * Runs the app end to end under Robolectric from a plain main method. JUnitCore executes the
 * nested Run test, which launches the splash and waits for it to hand over to Home. Then, for each
 * PDF path from the command line, it clicks Import, answers the picker with that file and shows
 * either the viewer or the rejection toast. It ends by printing every stored recent record with
 * its thumbnail size. Each screen prints as its title followed by every visible, non-empty
 * TextView.
 */
package com.dorletor.pdfreaders;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdflib.MuPDFActivity;
import com.dorletor.pdfreaders.Database.DatabaseHandler;
import com.dorletor.pdfreaders.Database.RecentFile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the launcher, then Home, then imports each PDF
 * given as an argument as a user would, printing what each screen shows. See the README.
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test, so the paths travel in a system property
        // joined with the platform path separator; no arguments give an empty string.
        System.setProperty("appstart.pdfs", String.join(File.pathSeparator, args));
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The exit status is 0 only when the test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() {
            Activity splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
            show(splash);
            // Advances the fake clock by three seconds, the splash delay before it starts Home.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            System.out.println("splash finishing: " + splash.isFinishing());
            // Home is built from the very intent that the splash started.
            Home_Activity home = Robolectric.buildActivity(Home_Activity.class, next).setup().get();
            show(home);

            String pdfs = System.getProperty("appstart.pdfs");
            Application app = RuntimeEnvironment.getApplication();
            // Splitting an empty string would give one empty path, so no arguments means no
            // imports.
            for (String pdf : pdfs.isEmpty() ? new String[0] : pdfs.split(File.pathSeparator)) {
                // Granted on each pass so that Import skips its permission requests and starts the
                // picker directly.
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                home.findViewById(R.id.ImportFile).performClick();
                Intent picker = shadowOf(home).getNextStartedActivity();
                System.out.println("\n== Import " + pdf + " (picker: " + picker.getAction() + " " + picker.getType() + ")");
                // Feeds the picker's result back to Home as an absolute file URI, so a relative
                // argument still resolves.
                shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(pdf).getAbsoluteFile())));
                // Runs the work Home posted while handling the result, before looking for a
                // started viewer.
                shadowOf(Looper.getMainLooper()).idle();
                show(home);
                Intent viewer = shadowOf(home).getNextStartedActivity();
                // No viewer means the import was rejected, and the toast says why.
                if (viewer != null) {
                    show(Robolectric.buildActivity(MuPDFActivity.class, viewer).setup().get());
                } else {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
            }
            // Null when nothing was stored.
            List<RecentFile> records = DatabaseHandler.getInstance().ListAllDataRecentFile(home);
            if (records != null) {
                System.out.println("\n== Records, newest first");
                for (RecentFile r : records) {
                    BitmapFactory.Options size = new BitmapFactory.Options();
                    // Reads only the image header, so the size is known without decoding any
                    // pixels.
                    size.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(r.getImagePath(), size);
                    System.out.println(r.getId() + " | " + r.getFilepath() + " | " + r.getDateTime()
                            + " | thumbnail " + r.getImagePath() + " (" + size.outWidth + "x" + size.outHeight + ")");
                }
            }
        }

        private static void show(Activity activity) {
            shadowOf(Looper.getMainLooper()).idle();
            // Home is read through its support action bar, where ScreensTest finds the styled
            // title.
            CharSequence title = activity instanceof Home_Activity
                    ? ((Home_Activity) activity).getSupportActionBar().getTitle() : activity.getTitle();
            System.out.println("\n[" + activity.getClass().getSimpleName() + "] title: " + title);
            texts(activity.getWindow().getDecorView(), "  ");
        }

        private static void texts(View view, String indent) {
            // Hidden or gone views are skipped along with all their children.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), indent);
                }
            }
        }
    }
}
