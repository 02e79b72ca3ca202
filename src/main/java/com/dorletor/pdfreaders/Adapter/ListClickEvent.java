/*
 * Callback for the recent-files list, with onNext for the "more" tile and onSelect for a file
 * card.
 */
package com.dorletor.pdfreaders.Adapter;

import android.view.View;

import com.dorletor.pdfreaders.Database.RecentFile;

public interface ListClickEvent {

    void onNext(View view, RecentFile recentFile);

    void onSelect(View view, RecentFile recentFile);
}
