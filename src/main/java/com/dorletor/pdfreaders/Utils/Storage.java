/*
 * Wraps a private preferences file that holds one counter. Each getFileName call raises it by one
 * and returns the new value as text.
 */
package com.dorletor.pdfreaders.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {
    private static final String PREF_NAME = "PathPref";
    private static final String PREF_LAUNCH_COUNT = "pref_launch_count";

    private SharedPreferences pref;

    public Storage(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getFileName() {
        setFileNameFinal();
        // apply() updates the in-memory preferences at once, so this read sees the new value: a
        // stored 4 gives "5", and the first call ever gives "1".
        int count = pref.getInt(PREF_LAUNCH_COUNT, 0);
        return String.valueOf(count);
    }

    private void setFileNameFinal() {
        int count = pref.getInt(PREF_LAUNCH_COUNT, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_LAUNCH_COUNT, count + 1);
        editor.apply();
    }
}
