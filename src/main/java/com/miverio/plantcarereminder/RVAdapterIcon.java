package com.miverio.plantcarereminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid of the built-in plant icons on the plant picture screen. icons and names are
 * index-aligned, so a cell shows icons.get(position) with names.get(position) under it.
 */
public class RVAdapterIcon extends RecyclerView.Adapter<RVAdapterIcon.MyViewHolder> {

    /**
     * icons holds drawable resource ids. names needs at least icons.size() entries, or binding a
     * row throws IndexOutOfBoundsException.
     */
    ArrayList<Integer> icons;
    ArrayList<String> names;

    /**
     * Both lists are kept by reference, so later changes the caller makes show after a notify
     * call.
     */
    public RVAdapterIcon(ArrayList<Integer> icons, ArrayList<String> names) {
        this.icons = icons;
        this.names = names;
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
        // No Context is passed in, so the parent's is used for inflating.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.iv_icon.setImageResource(icons.get(position));
        holder.tv_name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from icons alone; extra names are never shown.
        return icons.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iv_icon;
        TextView tv_name;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder is its own listener, so each cell keeps one listener for every row it is
            // bound to.
            itemView.setOnClickListener(this);
            iv_icon = itemView.findViewById(R.id.iv_item_icon);
            tv_name = itemView.findViewById(R.id.tv_item_icon_name);
        }

        @Override
        public void onClick(View v) {
            // Until a listener is set, taps do nothing.
            if (clickListener != null) {
                int position = getAbsoluteAdapterPosition();
                // Skips clicks while the holder has no adapter position, such as during a layout
                // change.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position, v);
                }
            }
        }
    }
}
