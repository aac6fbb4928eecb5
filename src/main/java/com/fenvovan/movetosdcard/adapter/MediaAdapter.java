/*
 * Shows MediaModel files in a RecyclerView that can be filtered by name. Each row's icons are
 * chosen by mediaType, and the selection marker comes from the model's flag. Taps and long presses
 * go to MediaItemListener together with the row's ivSelected view. The adapter keeps the full list
 * and a filtered list, and every position it reports indexes into the filtered list.
 */
package com.fenvovan.movetosdcard.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.model.MediaModel;
import com.fenvovan.movetosdcard.fragments.internalstorage.MediaItemListener;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> implements Filterable {
    Context context;
    MediaItemListener listener;
    /**
     * Compared case-insensitively against "Image", "Audio", "Video", "Document" and "Apk".
     */
    String mediaType;
    private ArrayList<MediaModel> allItems;
    /**
     * Starts as the same list object as allItems until a non-empty filter builds a new one.
     */
    private ArrayList<MediaModel> filteredItems;

    public MediaAdapter(ArrayList<MediaModel> allItems, Context context, String mediaType, MediaItemListener listener) {
        this.allItems = allItems;
        this.filteredItems = allItems;
        this.context = context;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_media_view, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        // Only image rows load a thumbnail, through Glide from the file path. The other types use
        // fixed drawables, "Apk" sets no ivView icon, and any other type sets no icons.
        if (mediaType.equalsIgnoreCase("Image")) {
            Glide
                    .with(context)
                    .load(filteredItems.get(position).getFile().getAbsolutePath())
                    .into(holder.ivMediaImage);
            holder.ivView.setBackgroundResource(R.drawable.ic_view);
        } else if(mediaType.equalsIgnoreCase("Audio")){
            holder.ivView.setBackgroundResource(R.drawable.ic_play);
            holder.ivMediaImage.setBackgroundResource(R.drawable.ic_song);
        } else if(mediaType.equalsIgnoreCase("Video")){
            holder.ivView.setBackgroundResource(R.drawable.ic_play);
            holder.ivMediaImage.setBackgroundResource(R.drawable.ic_video);
        } else if(mediaType.equalsIgnoreCase("Document")){
            holder.ivView.setBackgroundResource(R.drawable.ic_view);
            holder.ivMediaImage.setBackgroundResource(R.drawable.ic_doc);
        } else if(mediaType.equalsIgnoreCase("Apk")){
            holder.ivMediaImage.setBackgroundResource(R.drawable.ic_apk);
        }
        // The marker is drawn from the model's flag on every bind, so a recycled row can't keep
        // another item's selection.
        if(filteredItems.get(position).isSelected()){
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
        holder.tvMediaName.setText(filteredItems.get(position).getFile().getName());
        holder.cvItemMainView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires when the finger lifts.
                listener.onItemLongClick(position,holder.ivSelected);
                return false;
            }
        });
        holder.cvItemMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the file's absolute path along with the position, so the receiver need not
                // look the item up.
                listener.onItemClick(position,holder.ivSelected,filteredItems.get(position).getFile().getAbsolutePath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Matching ignores case, for example the query "IMG" matches both "img_001.jpg"
                // and "Holiday_IMG.png". An empty query restores the full list object itself.
                String charString = query.toString().toLowerCase();
                ArrayList<MediaModel> results;
                if (charString.isEmpty()) {
                    results = allItems;
                } else {
                    ArrayList<MediaModel> filteredList = new ArrayList<>();
                    for (MediaModel item : allItems) {
                        if (item.getFile().getName().toLowerCase().contains(charString)) {
                            filteredList.add(item);
                        }
                    }
                    // Filter runs this off the main thread, so only publishResults, on the main
                    // thread, replaces filteredItems.
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                filteredItems = (ArrayList<MediaModel>) filterResults.values;
                // Every row is redrawn, since the filtered positions no longer match the old ones.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Resets both lists to the new data, so any active filter is dropped.
     */
    public void setItems(ArrayList<MediaModel> allItems) {
        this.allItems = allItems;
        this.filteredItems = allItems;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvMediaName)
        TextView tvMediaName;
        @BindView(R.id.ivMediaImage)
        ImageView ivMediaImage;
        @BindView(R.id.cvItemMainView)
        CardView cvItemMainView;
        @BindView(R.id.ivSelected)
        ImageView ivSelected;
        @BindView(R.id.ivView)
        ImageView ivView;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
