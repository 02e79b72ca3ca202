/*
 * Helpers for the PDF reader: choosing app folders on external storage with an internal fallback,
 * copying files, reading streams into strings, and taking a name from a path. The main path
 * renders the first page of a PDF with Pdfium into a bitmap. It saves that bitmap as a numbered
 * PNG in the cache folder, taking the number from Storage's counter, and returns the PNG's path.
 */
package com.dorletor.pdfreaders.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;

public final class FileUtils {
    private String TAG = FileUtils.class.getSimpleName();



    /**
     * Uses the external folder when storage is mounted and the folder can be made; otherwise it
     * falls back to context.getFilesDir().
     */
    public static File getFilesDirectory(Context context) {
        File appDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appDir = getExternalFilesDir(context);
        }
        if (appDir == null) {
            appDir = context.getFilesDir();
        }
        return appDir;
    }

    // Get an on-sdcard path to use for app files
    private static File getExternalFilesDir(Context context) {
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "MuPDF Sample"), "data"), context.getPackageName() + "/files");
        // Builds a package-specific path under the external storage root and, on first creation,
        // writes an empty .nomedia file so media scanners skip the folder. If either step fails it
        // returns null, so the caller falls back to internal storage.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }



    /**
     * Reads the whole stream as UTF-8, 1024 chars at a time, into one string; a null stream gives
     * an empty string.
     */
    static String StreamToString(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int n;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }

        return writer.toString();
    }

    // Get an on-sdcard path to use for temporary/cache files
    private static File getCacheDirectory(Context context) {
        File appDir = null;
        // Same mounted check and fallback as getFilesDirectory, but for the cache: internal
        // getCacheDir() is used when the external folder is unavailable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appDir = getExternalCacheDir(context);
        }
        if (appDir == null) {
            appDir = context.getCacheDir();
        }
        return appDir;
    }
    // Get an on-sdcard path to use for temporary/cache files
    private static File getExternalCacheDir(Context context) {
        // Creates the folder and its .nomedia file once; a failure in either step returns null, so
        // getCacheDirectory falls back.
        File file = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName() + "/cache");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return null;
            }
            try {
                new File(file, ".nomedia").createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }

    /**
     * Overwrites destination with the contents of filePath. I/O errors reach the caller after both
     * channels are closed in finally.
     */
    public static void copyFile(Context context, @NonNull File destination, @NonNull String filePath) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(new File(filePath)).getChannel();
            outChannel = new FileOutputStream(destination).getChannel();

            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();

        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Walks the entries of the files folder and deletes each one, printing the folder path for
     * every entry.
     */
    private static void deleteFile(Context context) {
        File file = FileUtils.getFilesDirectory(context);
        String[] children = file.list();
        for (String file_name : children) {
            System.out.println(" " + file.getAbsolutePath());
            File fil = new File(file.getAbsolutePath() + "/" + file_name);
            if (fil.isDirectory()) {
                deleteFile(context);
                fil.delete();
            } else {
                fil.delete();
            }
        }
    }

    /**
     * Renders only the first page (index 0) to a PNG and returns its path. Returns null when the
     * file is missing, the descriptor cannot be opened, or rendering or saving the image fails.
     */
    public static String generateImageFromPdf(Context context, Uri pdfUri) {
        int pageNumber = 0;
        String filePath = null;
        ParcelFileDescriptor fd = null;
        // A Uri parsed from a bare path such as "/docs/a.pdf" has a null scheme and takes this
        // branch. If the file is missing, the method returns null before anything is opened.
        if (!"file".equalsIgnoreCase(pdfUri.getScheme()) && !"content".equalsIgnoreCase(pdfUri.getScheme())) {
            // Treat the Uri path as a plain file path and open it via Uri.fromFile(); file and
            // content Uris are opened as they are
            File source = new File(pdfUri.getPath());
            if (!source.exists()) {
                return null;
            }

            try {
                fd = context.getContentResolver().openFileDescriptor(Uri.fromFile(source), "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                fd = context.getContentResolver().openFileDescriptor(pdfUri, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (fd == null) {
            return filePath;
        }
        PdfiumCore pdfiumCore = new PdfiumCore(context);
        PdfDocument pdf = null;
        try {
            pdf = pdfiumCore.newDocument(fd);
            pdfiumCore.openPage(pdf, pageNumber);
            // Page sizes are in PDF points and are used directly as pixels, so a 612 x 792 point
            // page gives a 612 x 792 bitmap.
            int width = pdfiumCore.getPageWidthPoint(pdf, pageNumber);
            int height = pdfiumCore.getPageHeightPoint(pdf, pageNumber);
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Renders the page at origin 0,0 with the bitmap's own width and height, so the page
            // fills it at 1:1 scale.
            pdfiumCore.renderPageBitmap(pdf, b, pageNumber, 0, 0, width, height);

            if (null != b)
                filePath = saveImage(context, b);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdf != null) {
                // Closing in finally frees the native document even when rendering or saving
                // throws.
                pdfiumCore.closeDocument(pdf); // important!
            }
        }
        return filePath;
    }


    /**
     * Writes the bitmap as a PNG into the cache folder with a name like "PDF5.png". The number
     * comes from Storage.getFileName(), which raises a saved counter on each call, so each image
     * gets a new name.
     */
    private static String saveImage(Context context, Bitmap bitmap) {
        File appDir = getCacheDirectory(context);
        FileOutputStream out = null;
        File file = null;
        try {
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            Storage storage = new Storage(context);
            file = new File(appDir, "PDF" + storage.getFileName() + ".png");
            out = new FileOutputStream(file);

            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {
            // a write failure gives no path
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return file.getPath();
    }

    /**
     * Returns the last real name in a path after resolving "." and ".." from the end. Null or
     * empty input returns "", and so does a path that climbs above its start.
     */
    public static String getFileName(String uriString) {

        if (uriString == null || uriString.length() == 0) {
            return "";
        }
        // Backslashes become slashes and runs of separators collapse to one, so a\b//c becomes
        // a/b/c.
        uriString = uriString.replaceAll("[/\\\\]+", "/");
        int topLength = uriString.length();
        int atTop = 0;
        while (topLength > 0) {
            // Drops a trailing slash; if that slash was the only character left, the loop ends and
            // "" is returned.
            if (uriString.charAt(topLength - 1) == '/') {
                if (--topLength == 0) {
                    break;
                }
            }
            int slash = uriString.lastIndexOf('/', topLength - 1);
            String name = uriString.substring(slash + 1, topLength);
            if (name.equals(".")) {
                // "." is one character, so one step back leaves its preceding slash for the next
                // pass to drop.
                --topLength;
            } else if (name.equals("..")) {
                // Skips ".." and records one level still to discard. Trace for "a/b/..": topLength
                // goes from 6 to 4 with atTop 1, the slash is dropped, "b" is discarded, and "a"
                // is returned.
                topLength -= 2;
                ++atTop;
            } else if (atTop == 0) {
                return name;
            } else {
                --atTop;
                topLength -= name.length();
            }
        }
        //Fell off the top of the uriString. Caller should realize something is wrong here
        return "";
    }

}
