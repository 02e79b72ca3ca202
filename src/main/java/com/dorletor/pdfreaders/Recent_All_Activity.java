/*
 * Lists every stored recent file. On a tap it restamps that record with the current time, saves it
 * and refreshes the list so the record moves to the top, then opens it in MuPDFActivity. This work
 * waits 1.5 s behind a non-cancelable progress dialog. An interstitial is requested when the
 * screen starts, so it may be loaded by the time a file opens.
 */
package com.dorletor.pdfreaders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.artifex.mupdflib.MuPDFActivity;
import com.dorletor.pdfreaders.Adapter.ListClickEvent;
import com.dorletor.pdfreaders.Database.DatabaseHandler;
import com.dorletor.pdfreaders.Database.RecentFile;
import com.dorletor.pdfreaders.Utils.BaseActivity;
import com.dorletor.pdfreaders.Utils.DateUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Every recent file in a vertical list. Tapping a row reopens that file, as the home strip does.
 */
public class Recent_All_Activity extends BaseActivity {

    private Context mContext = this;
    private AllRecentViewAdapter allRecentViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_all_activity);
        try {
            setInterstitialAd();
            List<RecentFile> recentFiles = DatabaseHandler.getInstance().ListAllDataRecentFile(mContext);
            // The store returns null rather than an empty list when it holds no rows.
            if (recentFiles == null) {
                recentFiles = new ArrayList<>();
            }
            RecyclerView recycleviewListFile = findViewById(R.id.recycleviewListFile);
            recycleviewListFile.setLayoutManager(new LinearLayoutManager(this));
            allRecentViewAdapter = new AllRecentViewAdapter(mContext, recentFiles, new ListClickEvent() {
                @Override
                public void onSelect(View view, final RecentFile recentFile) {
                    showProgressDialog(mContext);
                    // Posted on the main looper, so the dialog shows first and the viewer only
                    // starts once 1500 ms have passed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // InsertDatabase upserts by filepath, so with the new stamp this
                            // record becomes the newest row instead of a duplicate.
                            recentFile.setDateTime(DateUtility.getCurrantDate());
                            DatabaseHandler.getInstance().InsertDatabase(mContext, recentFile);
                            allRecentViewAdapter.updateRecentFilesList(DatabaseHandler.getInstance().ListAllDataRecentFile(mContext));
                            hideProgressDialog();

                            Intent muPDFIntent = new Intent(mContext, MuPDFActivity.class);
                            muPDFIntent.setAction(Intent.ACTION_VIEW);
                            // The stored filepath is parsed as a URI; a plain path gives a URI
                            // whose path is that file, which is what the viewer tests read back.
                            muPDFIntent.setData(Uri.parse(recentFile.getFilepath()));
                            startActivity(muPDFIntent);
                            showInterstitial();
                        }
                    }, 1500);
                }

                // The second callback does nothing on this screen.
                @Override
                public void onNext(View view, RecentFile recentFile) {
                }
            });
            recycleviewListFile.setAdapter(allRecentViewAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
