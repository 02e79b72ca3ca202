/*
 * Runs the home screen of a PDF reader. It loads recent-file records from the database into a
 * horizontal list, lets the user pick a PDF through the system content picker, and opens chosen
 * files in MuPDFActivity. A picked file goes from onActivityResult through getPDFPath to a
 * filesystem path, gets a thumbnail and is stored as a record with the current date; the list is
 * then refreshed from the database before the viewer starts. Tapping a recent entry stores it
 * again with a fresh date and opens it after a short delay.
 */
package com.dorletor.pdfreaders;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdflib.MuPDFActivity;
import com.dorletor.pdfreaders.Adapter.ListClickEvent;
import com.dorletor.pdfreaders.Adapter.ViewListAdapter;
import com.dorletor.pdfreaders.Database.DatabaseHandler;
import com.dorletor.pdfreaders.Database.RecentFile;
import com.dorletor.pdfreaders.FontStyleClass.CustomTypefaceSpan;
import com.dorletor.pdfreaders.FontStyleClass.FontFactory;
import com.dorletor.pdfreaders.Utils.BaseActivity;
import com.dorletor.pdfreaders.Utils.DateUtility;
import com.dorletor.pdfreaders.Utils.FabricDebugging;
import com.dorletor.pdfreaders.Utils.FileUtils;
import com.dorletor.pdfreaders.Utils.Storage;
import com.dorletor.pdfreaders.Utils.TastyToastShow;

import java.util.List;

public class Home_Activity extends BaseActivity implements View.OnClickListener {

    private String TAG = Home_Activity.class.getSimpleName();
    /**
     * Set at construction to the activity itself, so every helper below uses the activity as its
     * context.
     */
    private Context mContext = this;
    /**
     * If the database call returns null, this stays null and initRecycleview shows the empty-state
     * layout instead of the list.
     */
    private List<RecentFile> recentFiles;
    Storage storage;
    /**
     * Stays null until initRecycleview runs with a non-null list; onActivityResult checks it to
     * choose between building the list and refreshing it.
     */
    private ViewListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        try {

            storage = new Storage(mContext);
            FabricDebugging.getInstance().onStartFabricDebugging(Home_Activity.this);
            iniFontStyle();

            // The records must be read before initRecycleview, which decides from this value
            // whether to show the list or the empty state.
            recentFiles = DatabaseHandler.getInstance().ListAllDataRecentFile(mContext);
            initRecycleview();

            TextView NoRecentView = findViewById(R.id.NoRecentView);
            NoRecentView.setTypeface(FontFactory.getFontRegular(mContext));

            setInterstitialAd();
            HeaderTypeface();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void HeaderTypeface() {
        try {
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.app_name));
            final int start = 0;
            final int end = 1;

            // Only the first character, indexes 0 to 1, is drawn at 30 density-independent pixels,
            // while the bold typeface span covers the whole title; for a five-letter name only the
            // first letter grows.
            spannableString.setSpan(new AbsoluteSizeSpan(30, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new CustomTypefaceSpan("", FontFactory.getFontBold(mContext)), start, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(spannableString);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    private void applyFontToMenuItem(MenuItem mi) {
        try {
            SpannableString spannableString = new SpannableString(mi.getTitle());
            spannableString.setSpan(new CustomTypefaceSpan("", FontFactory.getFontRegular(mContext)), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void iniFontStyle() {
        try {
            TextView RecentTV = findViewById(R.id.RecentTV);
            RecentTV.setTypeface(FontFactory.getFontBold(mContext));

            Button ViewAllBT = findViewById(R.id.ViewAllBT);
            Button ImportFile = findViewById(R.id.ImportFile);

            setHeader(mContext, ImportFile);
            ImportFile.setTypeface(FontFactory.getFontBold(mContext));

            // Both buttons share this activity's onClick, which tells them apart by comparing the
            // clicked view with findViewById results.
            ImportFile.setOnClickListener(this);
            ViewAllBT.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the text with a three-colour linear gradient running between points (50,10) and
     * (10,50), repeated beyond that span, and sets the bold font. Every exception is caught and
     * printed inside, so callers never receive the declared Exception.
     */
    public static void setHeader(Context mContext, TextView editText) throws Exception {
        try {
            final int[] color = new int[]{mContext.getResources().getColor(R.color.actionbar_background), mContext.getResources().getColor(R.color.transparent_black_percent_80), Color.CYAN};
            final Shader textShader = new LinearGradient(50, 10, 10, 50, color, new float[]{0, 1, 2}, Shader.TileMode.REPEAT);
            editText.getPaint().setShader(textShader);
            editText.setTypeface(FontFactory.getFontBold(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initRecycleview() {
        try {
            // Only a null list shows the empty-state layout; an empty but non-null list hides it
            // and shows an empty RecyclerView.
            if (recentFiles == null) {
                findViewById(R.id.NoRecentViewLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.NoRecentViewLayout).setVisibility(View.GONE);

                RecyclerView recycleviewListFile = findViewById(R.id.recycleviewListFile);
                recycleviewListFile.setVisibility(View.VISIBLE);

                // Horizontal and not reversed, so records appear left to right in the order the
                // database returns them.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recycleviewListFile.setLayoutManager(layoutManager);
                recycleviewListFile.setItemAnimator(new DefaultItemAnimator());

                listAdapter = new ViewListAdapter(mContext, recentFiles, new ListClickEvent() {
                    @Override
                    public void onSelect(View view, RecentFile recentFile) {
                        try {
                            // The progress dialog opened here is closed by passData, which runs
                            // inside the delayed task.
                            showProgressDialog(mContext);
                            // The Handler is created on the main thread, so after 1500 ms the task
                            // runs there: it stamps the record with today's date, stores it,
                            // reloads the list from the database and opens the file.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "Selected File Uri :" + Uri.parse(recentFile.getFilepath()));

                                    recentFile.setDateTime(DateUtility.getCurrantDate());
                                    // The record is stored with the new date before the list is
                                    // reloaded, so the reload already carries that date.
                                    DatabaseHandler.getInstance().InsertDatabase(mContext, recentFile);

                                    listAdapter.updateRecentFilesList(DatabaseHandler.getInstance().ListAllDataRecentFile(mContext));
                                    passData(Uri.parse(recentFile.getFilepath()));
                                }
                            }, 1500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onNext(View view, RecentFile recentFile) {
                        // Opens the full recent-file screen, then calls showInterstitial.
                        Intent intent = new Intent(mContext, Recent_All_Activity.class);
                        startActivity(intent);
                        showInterstitial();
                    }
                });

                recycleviewListFile.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against findViewById results, so a click from any other
        // view does nothing.
        if (v == findViewById(R.id.ImportFile)) {
            // Write permission is asked first, and read permission only once write is granted;
            // both requests use code 101. The picker opens only when both are held, or on versions
            // below Jelly Bean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.permission_write_storage_rationale),
                        101);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage_rationale),
                        101);
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                // Each pick sets the stored language preference to "en" before the picker opens.
                String chosenLanguage = "en";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("prefKeyLanguage", chosenLanguage);
                editor.apply();

                // The request code must match the check in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("application/pdf");//pdf content type
                startActivityForResult(intent, DateUtility.PICKFILE_RESULT_CODE);
            }
        } else if (v == findViewById(R.id.ViewAllBT)) {
            startActivity(new Intent(Home_Activity.this, Recent_All_Activity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results for other request codes, or a cancelled picker, are ignored.
        if (requestCode == DateUtility.PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = resultData.getData();
            if (uri == null) {
                return;
            }

            // Content URIs are turned into a filesystem path. When no path is found, an error toast
            // is shown and nothing is recorded or opened.
            if (uri.toString().startsWith("content://")) {
                String pdfPath = getPDFPath(uri);
                uri = pdfPath != null ? Uri.parse(pdfPath) : null;
                if (uri == null) {
                    TastyToastShow.getInstance().showErrorToast(mContext, "Unable to open this file");
                }
            } else if (uri.getLastPathSegment().endsWith("pdf")) {
            } else {
                TastyToastShow.getInstance().showErrorToast(mContext, "Invalid file type");
                return;
            }

            if (uri != null) {
                // The thumbnail path returned for the PDF becomes the record's image path, which
                // the list rows load as their picture.
                String filepath = FileUtils.generateImageFromPdf(mContext, uri);
                final RecentFile recentFile = new RecentFile();
                recentFile.setFilepath(getRealPathFromURI(uri));
                recentFile.setDateTime(DateUtility.getCurrantDate());
                recentFile.setImagePath(filepath);
                DatabaseHandler.getInstance().InsertDatabase(mContext, recentFile);

                // If the list was never built because the earlier read returned null, it is built
                // now from a fresh read; otherwise the existing adapter is refilled.
                if (listAdapter == null) {
                    recentFiles = DatabaseHandler.getInstance().ListAllDataRecentFile(mContext);
                    initRecycleview();
                } else {
                    listAdapter.updateRecentFilesList(DatabaseHandler.getInstance().ListAllDataRecentFile(mContext));
                }

                // passData hides any progress dialog and starts the viewer with the URI, which may
                // have been rewritten from a content URI to a file path.
                passData(uri);

            }
        }
    }

    public String getPDFPath(Uri uri) {
        // Document URIs exist only from KitKat on; older versions go straight to the scheme checks
        // below.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;
        // Uri is different in versions after KITKAT (Android 4.4), we need to
        // deal with different Uris.
        if (needToCheckUri && DocumentsContract.isDocumentUri(mContext, uri)) {
            if (isExternalStorageDocument(uri)) {
                // An id like "primary:Download/a.pdf" gives "<external dir>/Download/a.pdf"; one on
                // another volume, like "1234-5678:a.pdf", gives "/storage/1234-5678/a.pdf". An id
                // with no colon throws here.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                if (!"primary".equalsIgnoreCase(split[0])) {
                    return "/storage/" + split[0] + "/" + split[1];
                }
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // An id like "raw:/storage/emulated/0/Download/a.pdf" holds the path itself. Any
                // other id that is not a number has no path here.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // A type other than image, video or audio leaves the document URI in place but
                // still sets the _id selection. A docId with no colon throws on split[1].
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        // Only the DATA column of the first matching row is read; no row, a failed query or any
        // exception from it gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the path, so it is returned without a query.
            return uri.getPath();
        }
        // Any other scheme, and any document URI from another provider that is not a content URI,
        // ends here with null.
        return null;
    }

    /**
     * Each of these three checks compares only the URI authority with the system provider for
     * external storage, downloads or media documents.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Hiding the progress dialog first lets this method close the dialog opened by a tap on a
     * recent entry.
     */
    private void passData(Uri u) {
        try {
            hideProgressDialog();
            Intent muPDFIntent = new Intent(mContext, MuPDFActivity.class);
            muPDFIntent.setAction(Intent.ACTION_VIEW);
            muPDFIntent.setData(u);
            // The viewer gets fixed extras: link highlighting on, idle mode off, horizontal
            // scrolling on, and fixed text for the password and document name.
            muPDFIntent.putExtra("password", "encrypted PDF password");
            muPDFIntent.putExtra("linkhighlight", true);
            muPDFIntent.putExtra("idleenabled", false);
            muPDFIntent.putExtra("horizontalscrolling", true);
            muPDFIntent.putExtra("docname", "PDF document name");
            startActivity(muPDFIntent);
            // The interstitial is shown after the viewer has been started.
            showInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        // The regular font is applied to each top-level item and to the items of its submenu, one
        // level deep; deeper submenus are not visited.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            applyFontToMenuItem(mi);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.RateClick:
                try {
                    Dialog AppRate = createAppRatingDialog(getString(R.string.rate_app_title), getString(R.string.rate_app_message));
                    AppRate.show();
                    showInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ExitClick:
                try {
                    finish();
                    // From Jelly Bean on, every activity in the task is finished and the process
                    // ends with System.exit(0); older versions only finish this activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                        System.exit(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ShareClick:
                showshareApp();
                showInterstitial();
                break;
            case R.id.MoreClick:
                showmoreApp();
                showInterstitial();
                break;
            case R.id.PrivacyPolicy:
                setLinkOpen(getResources().getString(R.string.privacypolicyUri));
                showInterstitial();
                break;
        }

        // Each handled case still reaches the superclass call after its break.
        return super.onOptionsItemSelected(item);
    }

    /**
     * True for two seconds after a first back press; a second press within that window exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // For example, a press at 0 ms shows the toast, a press at 1500 ms exits, and a press at
        // 2500 ms, after the reset, shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
