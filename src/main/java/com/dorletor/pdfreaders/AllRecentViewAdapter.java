/*
 * Shows stored recent-file records in a RecyclerView, one row per record, and every row uses the
 * layout viewadapterlist. Each bind fills a row with the file name taken from the stored path, the
 * stored date text and a Glide thumbnail loaded from the stored image path. A tap on the row's
 * clickable layout goes to the ListClickEvent given at construction. The list passed in is kept by
 * reference, and updateRecentFilesList refills it in place and redraws every row.
 */
package com.dorletor.pdfreaders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorletor.pdfreaders.Adapter.ListClickEvent;
import com.dorletor.pdfreaders.Database.RecentFile;
import com.dorletor.pdfreaders.FontStyleClass.FontFactory;
import com.dorletor.pdfreaders.Utils.FileUtils;

import java.io.File;
import java.util.List;

public class AllRecentViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * This is the same list object the caller passed in, so when updateRecentFilesList clears and
     * refills it, the caller's list changes too.
     */
    private List<RecentFile> recentFiles;
    ListClickEvent listClickEvent;

    public AllRecentViewAdapter(Context mContext, List<RecentFile> recentFiles, ListClickEvent listClickEvent) {
        this.mContext = mContext;
        this.recentFiles = recentFiles;
        this.listClickEvent = listClickEvent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return getViewHolder(parent, inflater);
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {

        // attachToRoot is false because the RecyclerView adds the row itself, while passing parent
        // still lets the row's layout params be resolved.
        View fileViewList = inflater.inflate(R.layout.viewadapterlist, parent, false);
        return new RecentFileVH(fileViewList);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecentFile recentFile = recentFiles.get(position);
        try {
            RecentFileVH vh = (RecentFileVH) holder;
            // A null entry leaves the row showing whatever a recycled holder last held, including
            // its earlier click listener.
            if (recentFile != null) {

                vh.RecentFileName.setText(FileUtils.getFileName(recentFile.getFilepath()));
                vh.RecentFileName.setTypeface(FontFactory.getFontBold(mContext));

                vh.RecentDate.setText(recentFile.getDateTime());
                vh.RecentDate.setTypeface(FontFactory.getFontRegular(mContext));

                // When no thumbnail was made or its file is missing, the image view is cleared, so a
                // recycled row does not keep the previous file's thumbnail.
                if (recentFile.getImagePath() != null && new File(recentFile.getImagePath()).exists()) {
                    Glide.with(mContext).load(new File(recentFile.getImagePath())).into(vh.pdfThumbImage);
                } else {
                    Glide.clear(vh.pdfThumbImage);
                    vh.pdfThumbImage.setImageDrawable(null);
                }

                // A new listener is set on every bind so that a tap reports the record bound to
                // this row now, not one bound earlier to a recycled holder.
                vh.onClickSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onSelect is the only callback of the listener that this adapter calls.
                        listClickEvent.onSelect(v, recentFile);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected class RecentFileVH extends RecyclerView.ViewHolder {
        TextView RecentFileName, RecentDate;
        ImageView pdfThumbImage;
        RelativeLayout onClickSelected;

        public RecentFileVH(View view) {
            super(view);
            try {
                RecentFileName = view.findViewById(R.id.RecentFileName);
                RecentDate = view.findViewById(R.id.RecentDate);
                pdfThumbImage = view.findViewById(R.id.pdfThumbImage);
                onClickSelected = view.findViewById(R.id.onClickSelected);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return recentFiles.size();
    }

    /**
     * Nothing is diffed: the whole list is replaced and every visible row is rebound. If addAll
     * throws after clear, the list is left empty and no redraw is requested.
     */
    public void updateRecentFilesList(List<RecentFile> list) {
        try {
            recentFiles.clear();
            recentFiles.addAll(list);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
