/*
 * Singleton front end to the recent-files SQLite store. Each method builds a fresh
 * RecentFileDatabase from the given Context and runs one operation on it. Inserts act as an upsert
 * keyed on file path. Listing drops entries whose files no longer exist on disk and deletes their
 * rows as a side effect.
 */
package com.dorletor.pdfreaders.Database;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler {
    /**
     * Created when the class loads, so getInstance normally returns this object directly.
     */
    private static DatabaseHandler ourInstance = new DatabaseHandler();

    public static DatabaseHandler getInstance() {
        if (ourInstance == null) {
            ourInstance = new DatabaseHandler();
        }
        return ourInstance;
    }

    private DatabaseHandler() {
    }

    /**
     * The existence check and the update both match on FilePath. Reopening a known file therefore
     * refreshes its date and thumbnail instead of adding a second row.
     */
    public void InsertDatabase(Context context, RecentFile recentFile) {
        RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
        if (ifExistsData(context, recentFile)) {
            UpdateRecentFileData(context, recentFile);
        } else {
            databaseHandler.insertdata(recentFile);
        }
    }

    /**
     * Returns null, not an empty list, when the table has no rows. A non-empty table can still
     * yield an empty list if every file has been removed from disk.
     */
    public List<RecentFile> ListAllDataRecentFile(Context context) {
        RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
        List<RecentFile> recentFileList = databaseHandler.getListFileDataAll();
        if (recentFileList.size() > 0) {
            return getUserRecentFile(context, recentFileList);
        } else {
            return null;
        }
    }

    // keeps entries whose file still exists and removes the others from the database
    private List<RecentFile> getUserRecentFile(Context context, List<RecentFile> recentFileList) {
        List<RecentFile> recentFiles = new ArrayList<>();
        for (RecentFile recentFile : recentFileList) {
            if (new File(recentFile.getFilepath()).exists()) {

                recentFiles.add(recentFile);
            } else {

                // Rows are deleted while iterating a list that is already fully loaded, so the
                // loop is unaffected.
                DeleteRecentFileData(context, recentFile.getId());
            }
        }
        return recentFiles;
    }

    /**
     * Failures are printed and swallowed, so callers cannot tell whether the row changed.
     */
    public void UpdateRecentFileData(Context context, RecentFile recentFile) {
        try {
            RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
            databaseHandler.updateRecentFileData(recentFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DeleteRecentFileData(Context context, String id) {
        try {
            RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
            databaseHandler.deleteRecentFileData(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean ifExistsData(Context context, RecentFile recentFile) {
        RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
        return databaseHandler.ifExists(recentFile);
    }

    /**
     * Looks up by numeric id. If no row matches, getRecentFileData throws.
     */
    public RecentFile getUserData(Context context, int id) {
        RecentFileDatabase databaseHandler = new RecentFileDatabase(context);
        return databaseHandler.getRecentFileData(id);
    }
}
