/*
 * Base class for the app's activities, with helpers that each screen calls directly. It loads an
 * interstitial when online and shows it later on demand, keeps one progress dialog at a time and
 * requests permissions with an optional rationale. It also starts store, share and link intents
 * and maps a picked URI to a file-system path. The ad and dialog fields belong to each activity
 * instance, so setInterstitialAd must run before showInterstitial can show anything.
 */
package com.dorletor.pdfreaders.Utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dorletor.pdfreaders.ConnectionCheck.DetectConnection;
import com.dorletor.pdfreaders.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shared screen helpers: interstitial ads, the progress dialog, permission requests, the rating,
 * share and store links, and turning a picked URI into a file path.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Only the most recent dialog is kept; showing a second one before hiding the first leaves the
     * first out of reach of hideProgressDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Null when the device was offline at setInterstitialAd time, or before that method runs.
     */
    protected InterstitialAd mInterstitialAd;

    /**
     * Loads an interstitial only while the device is online; showInterstitial shows it once loaded.
     */
    public void setInterstitialAd() {
        try {
            if (DetectConnection.checkInternetConnection(this)) {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInterstitial() {
        // An ad that is still loading, or was never requested, is skipped rather than waited for.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so only hideProgressDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the rationale first when the system says it should be shown, then asks for the
     * permission.
     */
    public void requestPermission(final String permission, String rationale, final int requestCode) {
        // True only after an earlier denial; on a first request the system prompt is shown
        // straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_title)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public Dialog createAppRatingDialog(String rateAppTitle, String rateAppMessage) {
        return new AlertDialog.Builder(this)
                .setTitle(rateAppTitle)
                .setMessage(rateAppMessage)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // store_uri is a prefix that the package name completes; ScreensTest
                        // expects the started intent's data to be exactly that string.
                        setLinkOpen(getString(R.string.store_uri) + getPackageName());
                    }
                })
                .setNegativeButton(R.string.later, null)
                .create();
    }

    public void showshareApp() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The share text is the app name, a newline, then the same store link that the rating
        // dialog opens.
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.store_uri) + getPackageName());
        startActivity(Intent.createChooser(share, getString(R.string.share_app)));
    }

    public void showmoreApp() {
        setLinkOpen(getString(R.string.more_apps_uri));
    }

    public void setLinkOpen(String url) {
        // Catches any failure to start, for example when no app handles the URL, so a link tap
        // does not end the screen.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The _data column for a content URI, else the URI's path; null when a content URI has none.
     */
    public String getRealPathFromURI(Uri uri) {
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Asks the provider only for the _data column; a provider without that column makes
        // getColumnIndexOrThrow throw.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null, which callers must treat as unresolvable.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
