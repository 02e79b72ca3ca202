/*
 * Holds shared constants: the timestamp format, a file name, a file-picker request code, and the
 * recent-files database's table and column names. It also has a helper that returns the current
 * time as text.
 */
package com.dorletor.pdfreaders.Utils;

import android.text.format.DateFormat;

import java.util.Calendar;

public class DateUtility {
    /**
     * Year first and the 24-hour clock, so these strings sort as text in time order.
     */
    public static final String DATEFORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String TEST_FILE_NAME = "Inputfile.pdf";
    public static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Formats the device's current local time with DATEFORMAT, which always gives a 19-character
     * string.
     */
    public static String getCurrantDate(){
        return String.valueOf(DateFormat.format(DATEFORMAT, Calendar.getInstance().getTime()));
    }
    public static final class DataBase{
        public static final String TABLE_NAME = "RecentListDB";
        public static final String DATABASE_NAME = "RecentFileDB";
        public static final int DATABASE_VERSION = 1;
        public static final String KEY_ID = "Id";
        public static final String KEY_FILEPATH = "FilePath";
        public static final String KEY_IMAGEPATH = "ImagePath";
        public static final String KEY_DATETIME = "DateTime";
    }
}
