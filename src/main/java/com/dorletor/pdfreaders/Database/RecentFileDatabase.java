/*
 * SQLiteOpenHelper for database "RecentFileDB", holding one table RecentListDB with Id, FilePath,
 * DateTime and ImagePath columns. Each method opens the database, runs one statement and closes it
 * again. Rows are identified by Id for lookup and delete, but by FilePath for update and existence
 * checks.
 */
package com.dorletor.pdfreaders.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorletor.pdfreaders.Utils.DateUtility;

import java.util.ArrayList;
import java.util.List;

public class RecentFileDatabase extends SQLiteOpenHelper {

    public RecentFileDatabase(Context context) {
        // onUpgrade does nothing, so raising this version number leaves the existing table
        // unchanged.
        super(context, "RecentFileDB", null, DateUtility.DataBase.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Id INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that omit Id get the next
            // id automatically. Newest-first order later compares the stored DateTime values,
            // which is chronological only if their format sorts that way, for example year first.
            String script = "CREATE TABLE RecentListDB(Id INTEGER PRIMARY KEY," +
                    "FilePath TEXT," +
                    "DateTime DATE," +
                    "ImagePath TEXT)";
            db.execSQL(script);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertdata(RecentFile recentFile) {
        // The inner try handles failures of the insert itself, and the outer one handles failures
        // to open the database. The row id or -1 returned by insert is ignored.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("FilePath", recentFile.getFilepath());
                values.put("DateTime", recentFile.getDateTime());
                values.put("ImagePath", recentFile.getImagePath());
                db.insert("RecentListDB", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns at most 200 rows, newest DateTime first. An empty table leaves the cursor after the
     * last row at once, giving an empty list. There is no catch, so query errors propagate after
     * the database is closed.
     */
    public List<RecentFile> getListFileDataAll() {
        SQLiteDatabase select = this.getReadableDatabase();
        List<RecentFile> recentFileList = new ArrayList<>();
        try {
            Cursor cursor = select.rawQuery("SELECT * FROM RecentListDB ORDER BY DateTime DESC LIMIT 200", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                RecentFile recentFile = new RecentFile();
                // Id is read as text, which is why RecentFile and the delete path carry it as a
                // String.
                recentFile.setId(cursor.getString(cursor.getColumnIndex("Id")));
                recentFile.setFilepath(cursor.getString(cursor.getColumnIndex("FilePath")));
                recentFile.setDateTime(cursor.getString(cursor.getColumnIndex("DateTime")));
                recentFile.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
                recentFileList.add(recentFile);
                cursor.moveToNext();
            }
            cursor.close();
        } finally {
            if (select != null) {
                select.close();
            }
        }
        return recentFileList;
    }

    public void updateRecentFileData(RecentFile recentFile) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("FilePath", recentFile.getFilepath());
                values.put("DateTime", recentFile.getDateTime());
                values.put("ImagePath", recentFile.getImagePath());
                // Every row with this FilePath is rewritten, while Id stays the same. Only
                // SQLException is caught here.
                database.update("RecentListDB", values, "FilePath =?",
                        new String[]{recentFile.getFilepath()});
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteRecentFileData(String Id) {
        try {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // This concatenated string is only logged; the statement that runs binds Id as a
            // parameter.
            String query = "delete from " + "RecentListDB" + " where Id=" + Id;
            try {
                Log.e("Delete Query:", query);
                sqLiteDatabase.execSQL("delete from RecentListDB where Id=?", new Object[]{Id});
            } catch (Exception e) {
                // Rethrowing lets finally close the database first. The outer catch handles only
                // SQLException, so other exceptions reach the caller.
                throw e;
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when no row has this FilePath and when the query fails.
     */
    public boolean ifExists(RecentFile recentFile) {
        boolean flag = false;
        Cursor cursor = null;
        SQLiteDatabase database = this.getReadableDatabase();
        try {
            cursor = database.rawQuery("Select * From RecentListDB where FilePath = ?", new String[]{recentFile.getFilepath()});
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On the normal path the cursor is already closed in the try; this handles the
            // exception path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return flag;
    }

    /**
     * With no matching row, moveToFirst returns false and the first getString throws. finally
     * still closes the cursor and database before the exception propagates.
     */
    public RecentFile getRecentFileData(int id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        RecentFile recentFile;
        try {
            db = this.getReadableDatabase();
            cursor = db.query("RecentListDB", new String[]{"Id", "FilePath", "DateTime", "ImagePath",}, "Id=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

            recentFile = new RecentFile();
            recentFile.setId(cursor.getString(cursor.getColumnIndex("Id")));
            recentFile.setFilepath(cursor.getString(cursor.getColumnIndex("FilePath")));
            recentFile.setDateTime(cursor.getString(cursor.getColumnIndex("DateTime")));
            recentFile.setImagePath(cursor.getString(cursor.getColumnIndex("ImagePath")));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return recentFile;

    }
}
