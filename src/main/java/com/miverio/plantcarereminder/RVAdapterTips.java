/*
 * Shows plant tips in a RecyclerView, binding each DataTips entry's name, botanical name and photo
 * to a row, and narrows the rows by a typed name through a Filter. The filter searches listFull
 * and writes its matches back into list, which getItemCount and onBindViewHolder read, so each
 * result rebuilds every row. Row taps go to one listener kept in a static field, which must be set
 * through setOnItemClickListener before taps are reported.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Adapter for the tips list that can be filtered by plant name. It works on the list passed in, so
 * filtering changes that caller's list in place, while listFull keeps the starting entries and
 * those the caller adds to it as its data arrives.
 */
public class RVAdapterTips extends RecyclerView.Adapter<RVAdapterTips.MyViewHolder> implements Filterable {
    Context context;
    ArrayList<DataTips> list;
    ArrayList<DataTips> listFull;

    @Override
    public Filter getFilter() {
        return plantFilter;
    }

    public RVAdapterTips(Context context, ArrayList<DataTips> list) {
        this.context = context;
        this.list = list;
        // A separate copy, so the clear and addAll on list in publishResults leave the entries the
        // filter searches untouched.
        listFull = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_tips, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        DataTips model = list.get(position);
        // Starts empty, so an entry with neither a name nor a usable id hides the name view.
        String name = "";
        if (model.getName() != null) {
            name = model.getName();
        }
        // A valid id takes the name from the plant list resource instead
        if (model.getId() != null) {
            int id = model.getId();
            String[] plantNamesArray = context.getResources().getStringArray(R.array.plant_list);
            // The bounds check keeps a bad id from throwing: with 10 names, id 3 shows the fourth
            // name, while id 10 or -1 keeps the entry's own name.
            if (id > -1 && id < plantNamesArray.length) {
                name = plantNamesArray[id];
            }
        }
        // Holders are recycled, so visibility is set in both branches; otherwise a reused row
        // could keep the previous entry's state.
        if (!name.equals("")) {
            holder.tv_plant_name.setVisibility(View.VISIBLE);
            holder.tv_plant_name.setText(name);
        } else {
            holder.tv_plant_name.setVisibility(View.GONE);
        }
        if (model.getBotan() != null) {
            holder.tv_botan_name.setVisibility(View.VISIBLE);
            holder.tv_botan_name.setText(model.getBotan());
        } else {
            holder.tv_botan_name.setVisibility(View.GONE);
        }
        if (model.getPhoto() != null) {
            Glide.with(context).load(model.getPhoto()).into(holder.iv_photo);
        } else {
            // A load still pending for a recycled holder is cleared first, so it cannot replace the
            // fallback image later.
            Glide.with(context).clear(holder.iv_photo);
            holder.iv_photo.setImageResource(R.drawable.plant_41);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_plant_name, tv_botan_name;
        ImageView iv_photo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tv_plant_name = itemView.findViewById(R.id.tv_plant_name);
            tv_botan_name = itemView.findViewById(R.id.tv_botan_name);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is in the current, possibly filtered, list, so the listener must
                // index list and not listFull.
                clickListener.onItemClick(this.getAbsoluteAdapterPosition(), v);
            }
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Static, so all instances of this adapter share one listener and the most recent
     * setOnItemClickListener call wins.
     */
    private static ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        RVAdapterTips.clickListener = clickListener;
    }

    private final Filter plantFilter  = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<DataTips> plantFiltered = new ArrayList<>();
            // A null or empty query restores every entry.
            if (constraint == null || constraint.length() == 0) {
                plantFiltered.addAll(listFull);
            } else {
                // Case-insensitive substring match after trimming: " Rose " becomes "rose" and
                // matches "Desert Rose".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (DataTips plants : listFull) {
                    if (plants.name.toLowerCase().contains(filterPattern)) {
                        plantFiltered.add(plants);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = plantFiltered;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread and refills list in place, so it stays the caller's object,
            // then rebinds all rows.
            list.clear();
            list.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };
}
