/*
 * Binds recent PDF entries to a RecyclerView showing at most four rows. Positions 0 to 2 are file
 * cards with name, date and thumbnail, and position 3 becomes a "more" tile. Clicks are forwarded
 * to the ListClickEvent given at construction. The adapter keeps the caller's list reference and
 * refills it in place on update.
 */
package com.dorletor.pdfreaders.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorletor.pdfreaders.Database.RecentFile;
import com.dorletor.pdfreaders.FontStyleClass.FontFactory;
import com.dorletor.pdfreaders.R;
import com.dorletor.pdfreaders.Utils.FileUtils;

import java.io.File;
import java.util.List;

public class ViewListAdapter extends RecyclerView.Adapter<ViewListAdapter.MyViewHolder> {
    private String TAG = ViewListAdapter.class.getSimpleName();
    private final Context mContext;
    private List<RecentFile> recentFilesList;
    /**
     * Cap on rows shown; getItemCount returns the smaller of this and the list size.
     */
    private int ShowRecent = 4;
    private int selected_pos;
    private ListClickEvent listClickEvent;

    public ViewListAdapter(Context context, List<RecentFile> recentFilesList, ListClickEvent listClickEvent) {
        this.mContext = context;
        this.recentFilesList = recentFilesList;
        this.listClickEvent = listClickEvent;
    }

    /**
     * Caches the views of view_adapter, where the file card and the "more" panel share one layout
     * and are switched by visibility.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView MoreTV,RecentFileName, RecentDate;
        ImageView pdfThumbImage;
        CardView CardViewVisobility;
        RelativeLayout onClickSelected, MoreVisibility;


        MyViewHolder(View view) {
            super(view);
            try {
                RecentFileName = view.findViewById(R.id.RecentFileName);
                RecentDate = view.findViewById(R.id.RecentDate);
                pdfThumbImage = view.findViewById(R.id.pdfThumbImage);
                onClickSelected = view.findViewById(R.id.onClickSelected);
                MoreVisibility = view.findViewById(R.id.MoreVisibility);
                MoreTV = view.findViewById(R.id.MoreTV);
                CardViewVisobility = view.findViewById(R.id.CardViewVisobility);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            final RecentFile recentFile = recentFilesList.get(position);
            // the fourth item is shown as a "more" entry instead of a file card
            if (position == 3) {
                holder.CardViewVisobility.setVisibility(View.GONE);
                holder.MoreVisibility.setVisibility(View.VISIBLE);
                holder.MoreVisibility.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listClickEvent.onNext(v, recentFile);
                    }
                });
                holder.MoreTV.setTypeface(FontFactory.getFontBold(mContext));
            } else {
                // Both visibilities are set on every bind because a recycled holder may last have
                // been the "more" tile.
                holder.CardViewVisobility.setVisibility(View.VISIBLE);
                holder.MoreVisibility.setVisibility(View.GONE);
                if (recentFile != null) {
                    holder.RecentFileName.setText(FileUtils.getFileName(recentFile.getFilepath()));
                    holder.RecentFileName.setTypeface(FontFactory.getFontBold(mContext));
                    holder.RecentDate.setText(recentFile.getDateTime());
                    holder.RecentDate.setTypeface(FontFactory.getFontRegular(mContext));
                    // Glide is called only when the thumbnail file exists; otherwise the view is
                    // cleared, so a recycled holder does not keep the previous file's thumbnail.
                    if (recentFile.getImagePath() != null && new File(recentFile.getImagePath()).exists()) {
                        Glide.with(mContext).load(new File(recentFile.getImagePath())).into(holder.pdfThumbImage);
                    } else {
                        Glide.clear(holder.pdfThumbImage);
                        holder.pdfThumbImage.setImageDrawable(null);
                    }
                    // The listener is replaced on each bind so a recycled holder reports its
                    // current file, not an earlier one.
                    holder.onClickSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listClickEvent.onSelect(view, recentFile);
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 entries give 4 rows, and 2 entries give 2 rows.
        if (ShowRecent > recentFilesList.size()) {
            return recentFilesList.size();
        } else {
            return ShowRecent;
        }
    }

    /**
     * Clears and refills the same list object passed to the constructor instead of swapping the
     * reference. A null argument throws inside the try and is printed, leaving the list empty.
     */
    public void updateRecentFilesList(List<RecentFile> recentFiles) {
        try {
            recentFilesList.clear();
            this.recentFilesList.addAll(recentFiles);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
