/*
 * Lists plants in a RecyclerView, each row showing a name, an image and a tint view that appears
 * when the entry's widgetExist is non-zero, and narrows the rows by plant name through a Filter.
 * The filter searches plantsDataFull, the copy taken at construction, and writes its matches into
 * plantsData, the caller's list, which getItemCount and onBindViewHolder read. Taps go to one
 * static listener set through setOnItemClickListener and carry the row's position in the filtered
 * list.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

public class RVAdapterWidget extends RecyclerView.Adapter<RVAdapterWidget.PlantViewHolder> implements Filterable {

    private Context context;

    private final ArrayList<PlantsDataWidget> plantsData;
    private final ArrayList<PlantsDataWidget> plantsDataFull;

    public RVAdapterWidget(ArrayList<PlantsDataWidget> plantsData, Context context) {
        this.plantsData = plantsData;
        this.context = context;
        // A new list, so entries added to the caller's list later are not searched by the filter.
        plantsDataFull = new ArrayList<>(plantsData);
    }

    public interface ClickListener {

        void onItemClick(int position);

    }

    /**
     * Static, so every instance of this adapter reports taps to the same listener, the most
     * recently set one.
     */
    private static ClickListener clickListener;

    public void setOnItemClickListener(ClickListener clickListener) {
        RVAdapterWidget.clickListener = clickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PlantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // infalte the item Layout
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_for_widget, viewGroup, false);
        return new PlantViewHolder(v); // pass the view to View Holder
    }

    //Set values of rv
    @Override
    public void onBindViewHolder(final PlantViewHolder holder, int position) {
        holder.plantName.setText(plantsData.get(position).plantName);
        // Both branches set visibility because holders are reused; 0 hides the tint and any other
        // value shows it.
        if (plantsData.get(position).widgetExist == 0) {
            holder.plant_tint.setVisibility(View.GONE);
        } else {
            holder.plant_tint.setVisibility(View.VISIBLE);
        }
        // An empty uriGallery means a bundled picture, with plantView holding a drawable resource
        // id.
        if (plantsData.get(position).uriGallery.equals("")) holder.plantView.setImageResource(plantsData.get(position).plantView);

        if (!plantsData.get(position).uriGallery.equals("")) {
            // The gallery value is turned into a full path; if that file is missing the plant_41
            // drawable is shown, so a recycled row never keeps its old image.
            File file = new File(CommonStaticVoids.PhotoFullPath(context, plantsData.get(position).uriGallery));
            if (file.exists()) {
                // decodeFile returns null when the file cannot be decoded, and the view is then
                // left without an image.
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                holder.plantView.setImageBitmap(myBitmap);
            } else {
                holder.plantView.setImageResource(R.drawable.plant_41);
            }
        }

    }

    @Override
    public int getItemCount() {
        return plantsData.size();
    }

    @Override
    public Filter getFilter() {
        return plantFilter;
    }

    // View Holder Object
    public static class PlantViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView plantName;
        TextView plant_tint;
        ImageView plantView;

        PlantViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            plantName = (TextView) itemView.findViewById(R.id.plant_name);
            plant_tint = (TextView) itemView.findViewById(R.id.plant_tint);
            plantView = (ImageView) itemView.findViewById(R.id.plant_view);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                int position = getAbsoluteAdapterPosition();
                // NO_POSITION means the row is no longer bound to the adapter, such as during
                // removal, so the tap is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position);
                }
            }

        }

    }

    private final Filter plantFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<PlantsDataWidget> plantFiltered = new ArrayList<>();
            // A null or empty query yields all of plantsDataFull.
            if (constraint == null || constraint.length() == 0) {
                plantFiltered.addAll(plantsDataFull);
            } else {
                // Lowercased and trimmed before a substring test on the lowercased plantName:
                // "FERN " becomes "fern" and matches "Boston Fern".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (PlantsDataWidget plants : plantsDataFull) {
                    if (plants.plantName.toLowerCase().contains(filterPattern)) {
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
            // Clearing and refilling keeps plantsData the caller's list object; the raw cast
            // relies on performFiltering always storing an ArrayList.
            plantsData.clear();
            plantsData.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };
}
