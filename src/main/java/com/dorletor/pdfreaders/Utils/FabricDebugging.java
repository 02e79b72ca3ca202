/*
 * Singleton wrapper that starts Fabric with the Crashlytics kit in debuggable mode. The instance
 * is created eagerly when the class loads.
 */
package com.dorletor.pdfreaders.Utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class FabricDebugging {
    private static FabricDebugging ourInstance = new FabricDebugging();

    public static FabricDebugging getInstance() {
        if (null == ourInstance) {
            ourInstance = new FabricDebugging();
        }
        return ourInstance;
    }

    private FabricDebugging() {
    }
    public void onStartFabricDebugging(Context context) {
        try {
            // Any exception from start-up is printed and swallowed, so callers keep running
            // without crash reporting.
            Fabric.with(new Fabric.Builder(context).kits(new Crashlytics()).debuggable(true).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
