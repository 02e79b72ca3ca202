/*
 * Eager singleton that passes a message to TastyToast with long duration. Each method picks one
 * type: success, warning, error, info, default or confusing.
 */
package com.dorletor.pdfreaders.Utils;

import android.content.Context;

import com.sdsmdg.tastytoast.TastyToast;

public class TastyToastShow {
    /**
     * Created when the class loads, so getInstance returns the same object on every call.
     */
    private static TastyToastShow ourInstance = new TastyToastShow();

    public static TastyToastShow getInstance() {
        if(ourInstance == null)
            ourInstance = new TastyToastShow();
        return ourInstance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TastyToastShow() {
    }

    /**
     * The Toast that TastyToast.makeText returns is not kept.
     */
    public void showSuccessToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
    }

    public void showWarningToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.WARNING);
    }

    public void showErrorToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }

    public void showInfoToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.INFO);
    }

    public void showDefaultToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
    }

    public void showConfusingToast(Context context,String message){
        TastyToast.makeText(context,message,TastyToast.LENGTH_LONG, TastyToast.CONFUSING);
    }
}
