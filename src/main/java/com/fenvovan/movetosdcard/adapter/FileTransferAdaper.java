/*
 * Shows a list of File names as folder rows in a RecyclerView. Each row shows the folder icon, and
 * a tap on the name reports its position to OnItemClickListener. setFiles swaps in a new list and
 * redraws every row.
 */
package com.fenvovan.movetosdcard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvovan.movetosdcard.R;

import java.io.File;
import java.util.ArrayList;

public class FileTransferAdaper extends RecyclerView.Adapter<FileTransferAdaper.ViewHolder> {
    Context context;
    /**
     * Held by reference, not copied; changes made by the caller show up on the next rebind.
     */
    ArrayList<File> files;
    OnItemClickListener listener;
    public FileTransferAdaper(Context context, ArrayList<File> files,OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder,position);
    }

    /**
     * Inflated without attaching, because RecyclerView adds the row itself.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_picker, parent, false);
        return new ViewHolder(view);
    }
    /**
     * The position is captured when the row is bound. Rows are rebound after setFiles, so the
     * captured position stays in line with the current list.
     */
    public void bindHolder(final ViewHolder holder, final int position) {
        holder.tvFolderName.setText(files.get(position).getName());
        holder.tvFolderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so it must be supplied.
                listener.onItemClick(position);
            }
        });

        // The folder icon is set for every entry, whatever kind of file it is.
        holder.ivFolderImage.setBackgroundResource(R.drawable.ic_folder);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Replaces the reference and redraws every row, since no finer change notification is sent.
     */
    public void setFiles(ArrayList<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvFolderName)
        TextView tvFolderName;
        @BindView(R.id.ivFolderImage)
        ImageView ivFolderImage;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the position of the tapped row in the current files list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
