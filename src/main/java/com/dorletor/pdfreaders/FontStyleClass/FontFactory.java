/*
 * Loads the app's typefaces from the asset files whose paths are stored in string resources. Each
 * call creates a new Typeface and nothing is cached, and a missing asset makes createFromAsset
 * throw.
 */
package com.dorletor.pdfreaders.FontStyleClass;

import android.content.Context;
import android.graphics.Typeface;

import com.dorletor.pdfreaders.R;

public class FontFactory {
    /**
     * Private, so the class is used only through its static methods.
     */
    private FontFactory() {
    }

    public static Typeface getFontRegular(Context context) {
        return Typeface.createFromAsset(context.getResources().getAssets(),
                context.getResources().getString(R.string.appFontRegular));
    }
    public static Typeface getFontBold(Context context) {
        return Typeface.createFromAsset(context.getResources().getAssets(),
                context.getResources().getString(R.string.appFontBold));
    }

    public static Typeface getFontNormal(Context context) {
        return Typeface.createFromAsset(context.getResources().getAssets(),
                context.getResources().getString(R.string.appFontNormal));
    }

}
