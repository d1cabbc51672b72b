package com.miverio.plantcarereminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid of the stored plant photos on the plant picture screen. It keeps the caller's list of file
 * names (not a copy), so the caller can remove an entry and call notifyDataSetChanged.
 */
public class RVAdapterPhoto extends RecyclerView.Adapter<RVAdapterPhoto.MyViewHolder> {

    /**
     * Used both for inflating rows and for resolving photo paths; held for the adapter's lifetime.
     */
    Context context;
    /**
     * Bare file names; PhotoExist and PhotoFullPath turn them into files at bind time.
     */
    ArrayList<String> photoNames;

    public RVAdapterPhoto(Context context, ArrayList<String> photoNames) {
        this.context = context;
        this.photoNames = photoNames;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    private ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the stored context rather than the parent's, so the stored context's theme
        // applies.
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        String name = photoNames.get(position);
        // A missing file shows the default plant image, which also replaces the bitmap a recycled
        // holder showed before.
        if (CommonStaticVoids.PhotoExist(context, name)) {
            // Decoded down to the cell's height from item_photo (in px), rotated upright and
            // cropped to a centered square.
            int size = holder.iv_photo.getLayoutParams().height;
            // size is -1 or -2 if item_photo's height is match_parent or wrap_content, so that
            // height has to be a fixed dimension.
            holder.iv_photo.setImageBitmap(DefaultData.decodeSampledBitmapFromResource(
                    CommonStaticVoids.PhotoFullPath(context, name), size, size));
        } else {
            holder.iv_photo.setImageResource(R.drawable.plant_41);
        }
    }

    @Override
    public int getItemCount() {
        // Tracks the caller's list directly, so a removal shows after the caller's notify call.
        return photoNames.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_photo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iv_photo = itemView.findViewById(R.id.iv_item_photo);
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until a listener is set.
            if (clickListener != null) {
                int position = getAbsoluteAdapterPosition();
                // Skips clicks while the holder has no adapter position, such as right after the
                // caller removed an entry.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position, v);
                }
            }
        }
    }
}
