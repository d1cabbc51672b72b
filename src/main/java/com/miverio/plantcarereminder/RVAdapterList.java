/*
 * Binds plant records to RecyclerView rows that show care schedules, upcoming events and status
 * icons, and filters them by name. The row layout and several binding choices come from the view
 * mode that SharedPref holds: 0 and 1 inflate the list layout, and any other value inflates the
 * grid layout. The sharedPref field is created in onCreateViewHolder and then read by
 * onBindViewHolder and WorldDateFormat, so binding depends on a holder having been created first,
 * which RecyclerView always does. Row clicks and context menu picks go through a static
 * ClickListener as adapter positions. The filter rebuilds the displayed list from a snapshot taken
 * at construction.
 */
package com.miverio.plantcarereminder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import static com.miverio.plantcarereminder.CommonStaticVoids.CDaysUntilToday;
import static com.miverio.plantcarereminder.CommonStaticVoids.EventDateFromCDay;
import static com.miverio.plantcarereminder.CommonStaticVoids.LastCareCount;
import static com.miverio.plantcarereminder.CommonStaticVoids.PhotoFullPath;
import static com.miverio.plantcarereminder.DefaultData.getPerCareData;
import static com.miverio.plantcarereminder.DefaultData.location_array;

public class RVAdapterList extends RecyclerView.Adapter<RVAdapterList.PlantViewHolder> implements Filterable {

    /**
     * Static, so one listener is shared by every instance of this adapter, and the last
     * setOnItemClickListener call wins for all of them.
     */
    private static ClickListener clickListener;
    private final Context context;
    /**
     * Stays null until the first onCreateViewHolder call, and each later call replaces it with a
     * new instance.
     */
    private SharedPref sharedPref;
    /**
     * Holds one row's views and reports taps and context menu picks to the static clickListener as
     * adapter positions.
     */
    public static class PlantViewHolder extends RecyclerView.ViewHolder implements
            OnClickListener, OnCreateContextMenuListener, OnMenuItemClickListener {

        TextView plant_name, tv_event_01, tv_event_02, tv_event_03;
        TextView plant_botanical_name;
        TextView tv_wateringFrequency;
        TextView tv_wateringLast;
        TextView tv_feedingFrequency;
        TextView tv_feedingLast;
        TextView tv_rotateFrequency;
        TextView tv_rotateLast;
        TextView tv_sprayFrequency;
        TextView tv_prunFrequency;
        TextView numberInOrder;
        TextView tv_sprayLast, tv_prunLast;
        TextView tv_item_list_title;
        ConstraintLayout cl_list, cl_event, cl_main;
        ConstraintLayout watering_cl;
        ConstraintLayout spraying_cl;
        ConstraintLayout feeding_cl;
        ConstraintLayout rotate_cl;
        ConstraintLayout prun_cl;
        ImageView plantView, iv_event;
        ImageView iv_photo;
        LinearLayout cl_status;
        ImageView iv_WinterExist;
        ImageView iv_commentExist;
        ImageView iv_widgetExist;
        ProgressBar progress_water;
        ProgressBar progress_spray;
        ProgressBar progress_feed;
        ProgressBar progress_rotate;
        ProgressBar progress_prun;
        ImageView ivLocation;
        ImageView ivDisease;
        ImageView iv_icon_water;
        ImageView iv_icon_spray;
        ImageView iv_icon_feed;
        ImageView iv_icon_rotate;
        ImageView iv_icon_prun;

        /**
         * Registers this holder for both taps and context menu creation, so onClick and
         * onCreateContextMenu both live here. Every view lookup is by id from the inflated item
         * layout, so both the list and the grid layouts need these ids.
         */
        PlantViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnCreateContextMenuListener(this);

            cl_list = itemView.findViewById(R.id.cl_list);
            watering_cl = itemView.findViewById(R.id.cl_water);
            feeding_cl = itemView.findViewById(R.id.cl_feed);
            rotate_cl = itemView.findViewById(R.id.ll_rotate);
            prun_cl = itemView.findViewById(R.id.ll_prun);
            spraying_cl = itemView.findViewById(R.id.cl_spray);
            plant_name = itemView.findViewById(R.id.plant_name);
            plant_botanical_name = itemView.findViewById(R.id.plant_botanical_name);
            numberInOrder = itemView.findViewById(R.id.tv_number_in_order);
            tv_wateringFrequency = itemView.findViewById(R.id.tv_frequency_water);
            tv_wateringLast = itemView.findViewById(R.id.tv_last_water);
            plantView = itemView.findViewById(R.id.plant_view);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_feedingFrequency = itemView.findViewById(R.id.tv_frequency_feed);
            tv_feedingLast = itemView.findViewById(R.id.tv_last_feed);
            tv_rotateFrequency = itemView.findViewById(R.id.tv_frequency_rotate);
            tv_rotateLast = itemView.findViewById(R.id.tv_last_rotate);
            tv_prunFrequency = itemView.findViewById(R.id.tv_frequency_prun);
            tv_prunLast = itemView.findViewById(R.id.tv_last_prun);
            iv_WinterExist = itemView.findViewById(R.id.ivWinterExist);
            iv_commentExist = itemView.findViewById(R.id.ivNoteExist);
            iv_widgetExist = itemView.findViewById(R.id.ivWidgetExist);
            progress_water = itemView.findViewById(R.id.progress_water);
            progress_feed = itemView.findViewById(R.id.progress_percare3);
            progress_rotate = itemView.findViewById(R.id.progress_percare4);
            progress_prun = itemView.findViewById(R.id.progress_prun);
            progress_spray = itemView.findViewById(R.id.progress_percare2);
            ivLocation = itemView.findViewById(R.id.ivLocation);
            ivDisease = itemView.findViewById(R.id.ivDisease);
            iv_icon_water = itemView.findViewById(R.id.iv_icon_water);
            iv_icon_spray = itemView.findViewById(R.id.iv_icon_spray);
            iv_icon_feed = itemView.findViewById(R.id.iv_icon_feed);
            iv_icon_rotate = itemView.findViewById(R.id.iv_icon_rotate);
            iv_icon_prun = itemView.findViewById(R.id.iv_icon_prun);
            tv_sprayFrequency = itemView.findViewById(R.id.tv_frequency_spray);
            tv_sprayLast = itemView.findViewById(R.id.tv_last_spray);
            tv_item_list_title = itemView.findViewById(R.id.tv_item_list_title);
            tv_event_01 = itemView.findViewById(R.id.tv_event_01);
            tv_event_02 = itemView.findViewById(R.id.tv_event_02);
            tv_event_03 = itemView.findViewById(R.id.tv_event_03);
            cl_event = itemView.findViewById(R.id.cl_event);
            iv_event = itemView.findViewById(R.id.iv_event);
            cl_main = itemView.findViewById(R.id.cl_main);
            cl_status = itemView.findViewById(R.id.cl_status);
        }

        @Override
        public void onClick(View view) {

            // A tap is silently ignored when no listener has been set.
            if (clickListener != null) {
                int position = getAbsoluteAdapterPosition();
                // NO_POSITION is returned while the holder has no valid adapter position, for
                // example during a removal animation, so no stale index reaches the listener.
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(position);
                }
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The item ids 1, 2 and 3 given here are the same ids that onMenuItemClick switches
            // on, so the two methods must be changed together.
            MenuItem Edit = menu.add(Menu.NONE, 1, 1, R.string.a02_list_bottom_sheet_edit);
            MenuItem Copy = menu.add(Menu.NONE, 2, 2, R.string.a02_list_bottom_sheet_copy);
            MenuItem Delete = menu.add(Menu.NONE, 3, 3, R.string.a02_list_bottom_sheet_del);
            // Recolors the Delete title with the given ARGB color through a span. Any exception is
            // swallowed, and the item then keeps its plain title.
            try {
                SpannableString spanString_ = new SpannableString(Delete.toString());
                spanString_.setSpan(new ForegroundColorSpan(Color.parseColor("#CCE76735")), 0, spanString_.length(), 0);
                Delete.setTitle(spanString_);
            } catch (Exception ignored) {
            }

            // Each item routes back to this holder's onMenuItemClick instead of to the activity's
            // context menu handling.
            Edit.setOnMenuItemClickListener(this);
            Copy.setOnMenuItemClickListener(this);
            Delete.setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (clickListener != null) {
                int position = getAbsoluteAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Maps item id 1 to edit, 2 to copy and 3 to delete. Returning true marks the
                    // click as consumed.
                    switch (item.getItemId()) {
                        case 1: {
                            clickListener.onEditClick(position);
                            return true;
                        }
                        case 2: {
                            clickListener.onCopyClick(position);
                            return true;
                        }
                        case 3: {
                            clickListener.onDeleteClick(position);
                            return true;
                        }
                    }
                }
            }
            // Reached when there is no listener, no valid position or an unknown id, so the click
            // is left for other handlers.
            return false;
        }
    }

    /**
     * The list currently shown. It is the same object the caller passed in, so publishResults
     * clearing and refilling it also changes the caller's list.
     */
    private final ArrayList<PlantsData> plantsData;
    /**
     * A copy taken once at construction. Filtering always starts from it, so items added to the
     * caller's list later are not found by the filter.
     */
    private final ArrayList<PlantsData> plantsDataFull;

    RVAdapterList(ArrayList<PlantsData> plantsData, Context context) {

        this.plantsData = plantsData;
        this.context = context;
        plantsDataFull = new ArrayList<>(plantsData);
    }

    void setOnItemClickListener(ClickListener clickListener) {

        // Writes the static field, which replaces the listener for every instance of this adapter.
        RVAdapterList.clickListener = clickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull @Override
    public PlantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int layoutInflation_;
        // Creates the SharedPref that onBindViewHolder and WorldDateFormat read, so neither of
        // them may run before this method has.
        sharedPref = new SharedPref(context);
        // View modes 0 and 1 inflate item_list, and any other value inflates item_list_grid. In
        // onBindViewHolder only the value 2 switches photo placement to grid behaviour.
        if (sharedPref.loadPlantListView() == 0 || sharedPref.loadPlantListView() == 1)
            layoutInflation_ = R.layout.item_list;
        else
            layoutInflation_ = R.layout.item_list_grid;

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutInflation_, parent, false);
        return new PlantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlantViewHolder holder, final int position) {

        String plant = plantsData.get(position).plantName;

        // An empty name hides its TextView instead of leaving an empty line. Both branches set
        // visibility because holders are recycled.
        if (plant.equals(""))
            holder.plant_name.setVisibility(View.GONE);
        else {

            holder.plant_name.setVisibility(View.VISIBLE);
            holder.plant_name.setText(plant);
        }

        String plant_botanical_name_ = plantsData.get(position).plantBotanicalName;
        if (plant_botanical_name_.equals(""))
            holder.plant_botanical_name.setVisibility(View.GONE);
        else {

            holder.plant_botanical_name.setVisibility(View.VISIBLE);
            holder.plant_botanical_name.setText(plant_botanical_name_);
        }

        // Shows a one-based row number. Positions above 998 show "-", so the highest number
        // displayed is 999.
        String numberInOrder = Integer.toString(position + 1);
        if (position > 998) numberInOrder = "-";
        holder.numberInOrder.setText(numberInOrder);

        // True for every view mode except 2. It decides where a gallery photo goes and which
        // status background is used.
        boolean plantListView_ = true;
        if(sharedPref.loadPlantListView()==2) plantListView_ = false;

        // With no gallery photo, the plantView field of the record is used directly as a drawable
        // resource id.
        if (plantsData.get(position).uriGallery.equals("")) {

            holder.plantView.setImageResource(plantsData.get(position).plantView);
            holder.plantView.setVisibility(View.VISIBLE);
            holder.iv_photo.setVisibility(View.GONE);
        } else {

            String path = plantsData.get(position).uriGallery;
            // Turns the stored value into a file path through PhotoFullPath. A missing file falls
            // back to the plant_41 drawable further down.
            path = PhotoFullPath(context, path);
            File photo = new File(path);
            if (photo.exists()) {

                Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
                // In list mode the photo replaces the small plant image. In grid mode (view mode
                // 2) it goes into iv_photo and the small image is hidden.
                if (plantListView_) {
                    holder.plantView.setImageBitmap(bitmap);
                    holder.plantView.setVisibility(View.VISIBLE);
                    holder.iv_photo.setVisibility(View.GONE);
                } else {
                    holder.iv_photo.setImageBitmap(bitmap);
                    holder.iv_photo.setVisibility(View.VISIBLE);
                    holder.plantView.setVisibility(View.GONE);
                }
            } else {

                holder.plantView.setImageResource(R.drawable.plant_41);
                holder.plantView.setVisibility(View.VISIBLE);
                holder.iv_photo.setVisibility(View.GONE);
            }
        }

        // Each of the five care blocks below follows the same pattern. A frequency of 0 hides the
        // block and leaves its Set value at 0. Otherwise the block shows the frequency, the
        // LastCareCount text, a color and icon chosen by the care type, an overdue level and a
        // progress value.
        int wateringSet;
        if (plantsData.get(position).wateringFrequency != 0) {
            holder.watering_cl.setVisibility(View.VISIBLE);
            // Frequencies of 90 days or more are shown in months, as described at daysToMonths.
            String wateringFrequency_ = daysToMonths(plantsData.get(position).wateringFrequency);
            holder.tv_wateringFrequency.setText(wateringFrequency_);
            holder.tv_wateringLast.setText(LastCareCount(context, plantsData.get(position).wateringFrequency, plantsData.get(position).wateringLast));
            // getPerCareData with key 3 gives a color resource for the care type. Further down,
            // key 2 gives the icon and key 4 gives the progress drawable.
            int c_ = getPerCareData(3, plantsData.get(position).waterCareType);
            holder.tv_wateringLast.setTextColor(ContextCompat.getColor(context, c_));

            // Overdue level from 0 to 3, computed by setCondition. Any value above 0 later swaps
            // the progress bar for the need-care background.
            wateringSet = setCondition(plantsData.get(position).wateringLast, plantsData.get(position).wateringFrequency);

            // Remaining share of the interval, using integer division. For example, last 3 and
            // frequency 7 gives 300 / 7 = 42, so the progress is 58. Last 7 or more gives 0 or a
            // negative value, which the next line clamps to 0.
            int y = 100 - (plantsData.get(position).wateringLast * 100 / plantsData.get(position).wateringFrequency);
            if (y > 0) holder.progress_water.setProgress(y);
            else holder.progress_water.setProgress(0);
            holder.iv_icon_water.setImageResource(getPerCareData(2, plantsData.get(position).waterCareType));
        } else {
            holder.watering_cl.setVisibility(View.GONE);
            wateringSet = 0;
        }

        int spraySet;
        // Same steps as watering, applied to the spraying fields and views.
        if (plantsData.get(position).sprayingFrequency != 0) {
            holder.spraying_cl.setVisibility(View.VISIBLE);
            String sprayingFrequency_ = daysToMonths(plantsData.get(position).sprayingFrequency);
            holder.tv_sprayFrequency.setText(sprayingFrequency_);
            holder.tv_sprayLast.setText(LastCareCount(context, plantsData.get(position).sprayingFrequency, plantsData.get(position).sprayingLast));
            int c_ = getPerCareData(3, plantsData.get(position).sprayCareType);
            holder.tv_sprayLast.setTextColor(ContextCompat.getColor(context, c_));

            spraySet = setCondition(plantsData.get(position).sprayingLast, plantsData.get(position).sprayingFrequency);

            int y = 100 - (plantsData.get(position).sprayingLast * 100 / plantsData.get(position).sprayingFrequency);
            if (y > 0) holder.progress_spray.setProgress(y);
            else holder.progress_spray.setProgress(0);
            holder.iv_icon_spray.setImageResource(getPerCareData(2, plantsData.get(position).sprayCareType));
        } else {
            holder.spraying_cl.setVisibility(View.GONE);
            spraySet = 0;
        }
        int feedSet;
        // Same steps as watering, applied to the feeding fields and views.
        if (plantsData.get(position).feedingFrequency != 0) {
            holder.feeding_cl.setVisibility(View.VISIBLE);
            String feedingFrequency_ = daysToMonths(plantsData.get(position).feedingFrequency);
            holder.tv_feedingFrequency.setText(feedingFrequency_);
            holder.tv_feedingLast.setText(LastCareCount(context, plantsData.get(position).feedingFrequency, plantsData.get(position).feedingLast));
            int c_ = getPerCareData(3, plantsData.get(position).feedCareType);
            holder.tv_feedingLast.setTextColor(ContextCompat.getColor(context, c_));

            feedSet = setCondition(plantsData.get(position).feedingLast, plantsData.get(position).feedingFrequency);

            int y = 100 - (plantsData.get(position).feedingLast * 100 / plantsData.get(position).feedingFrequency);
            if (y > 0) holder.progress_feed.setProgress(y);
            else holder.progress_feed.setProgress(0);
            holder.iv_icon_feed.setImageResource(getPerCareData(2, plantsData.get(position).feedCareType));
        } else {
            holder.feeding_cl.setVisibility(View.GONE);
            feedSet = 0;
        }

        int rotateSet;
        // Same steps as watering, applied to the rotate fields and views.
        if (plantsData.get(position).rotateFrequency != 0) {
            holder.rotate_cl.setVisibility(View.VISIBLE);
            String rotateFrequency_ = daysToMonths(plantsData.get(position).rotateFrequency);
            holder.tv_rotateFrequency.setText(rotateFrequency_);
            holder.tv_rotateLast.setText(LastCareCount(context, plantsData.get(position).rotateFrequency, plantsData.get(position).rotateLast));
            int c_ = getPerCareData(3, plantsData.get(position).rotateCareType);
            holder.tv_rotateLast.setTextColor(ContextCompat.getColor(context, c_));

            rotateSet = setCondition(plantsData.get(position).rotateLast, plantsData.get(position).rotateFrequency);

            int y = 100 - (plantsData.get(position).rotateLast * 100 / plantsData.get(position).rotateFrequency);
            if (y > 0) holder.progress_rotate.setProgress(y);
            else holder.progress_rotate.setProgress(0);
            holder.iv_icon_rotate.setImageResource(getPerCareData(2, plantsData.get(position).rotateCareType));
        } else {
            holder.rotate_cl.setVisibility(View.GONE);
            rotateSet = 0;
        }

        int prunSet;
        // Same steps as watering, applied to the prun fields and views.
        if (plantsData.get(position).prunFrequency != 0) {
            holder.prun_cl.setVisibility(View.VISIBLE);
            String prunFrequency_ = daysToMonths(plantsData.get(position).prunFrequency);
            holder.tv_prunFrequency.setText(prunFrequency_);
            holder.tv_prunLast.setText(LastCareCount(context, plantsData.get(position).prunFrequency, plantsData.get(position).prunLast));
            int c_ = getPerCareData(3, plantsData.get(position).prunCareType);
            holder.tv_prunLast.setTextColor(ContextCompat.getColor(context, c_));

            prunSet = setCondition(plantsData.get(position).prunLast, plantsData.get(position).prunFrequency);

            int y = 100 - (plantsData.get(position).prunLast * 100 / plantsData.get(position).prunFrequency);
            if (y > 0) holder.progress_prun.setProgress(y);
            else holder.progress_prun.setProgress(0);
            holder.iv_icon_prun.setImageResource(getPerCareData(2, plantsData.get(position).prunCareType));
        } else {
            holder.prun_cl.setVisibility(View.GONE);
            prunSet = 0;
        }

        // Cleared first so a recycled holder never keeps the previous row's status background.
        holder.cl_status.setBackgroundResource(0);
        // Winter mode takes priority. Otherwise only a grid row with a gallery photo gets the
        // status icon background, which sits behind the icons over the photo.
        if (plantsData.get(position).winter_on) {
            if (plantListView_)
                holder.cl_status.setBackgroundResource(R.color.colorWinterLight);
            else
                holder.cl_status.setBackgroundResource(R.drawable.bg_dialog_status_icons_winter);
        } else if (!plantsData.get(position).uriGallery.equals("") && !plantListView_)
            holder.cl_status.setBackgroundResource(R.drawable.bg_dialog_status_icons);
        else
            holder.cl_status.setBackgroundResource(0);

        // The winter icon appears only when a winter period exists. Whether winter_on is set picks
        // the colored or the gray icon.
        if (plantsData.get(position).winter_period_exist) {
            holder.iv_WinterExist.setVisibility(View.VISIBLE);
            if (plantsData.get(position).winter_on)
                holder.iv_WinterExist.setImageResource(R.drawable.ic_winter_24dp);
            else
                holder.iv_WinterExist.setImageResource(R.drawable.ic_winter_gray_24dp);
        } else
            holder.iv_WinterExist.setVisibility(View.GONE);

        if (plantsData.get(position).note_exist) {
            holder.iv_commentExist.setVisibility(View.VISIBLE);
        } else {
            holder.iv_commentExist.setVisibility(View.GONE);
        }

        if (plantsData.get(position).widget_exist) {
            holder.iv_widgetExist.setVisibility(View.VISIBLE);
        } else {
            holder.iv_widgetExist.setVisibility(View.GONE);
        }

        // Only groups 1 to 12 have a location icon, read from location_array by the group number.
        // Any exception there is swallowed after the icon has already been made visible.
        int group = plantsData.get(position).plantGroup;
        if(group>0 && group<13) {
            try {
                holder.ivLocation.setVisibility(View.VISIBLE);
                holder.ivLocation.setImageResource(location_array[group]);
            } catch (Exception ignored) {}
        } else {
            holder.ivLocation.setVisibility(View.GONE);
        }

        if(plantsData.get(position).diseaseOn)
            holder.ivDisease.setVisibility(View.VISIBLE);
        else
            holder.ivDisease.setVisibility(View.GONE);
        // Section titles appear only in view modes 0 and 1, and they are actually shown only in
        // mode 0 for rows whose item_title marks the start of a section. Sort state 1 groups rows
        // by care priority, and sort state 2 groups them by location.
        if (sharedPref.loadListSortState()==1 && (sharedPref.loadPlantListView()==0 || sharedPref.loadPlantListView()==1)) {
            if (plantsData.get(position).item_title==1 && sharedPref.loadPlantListView()==0) {
                holder.tv_item_list_title.setVisibility(View.VISIBLE);
                // carePriority picks the heading. 1000 and negative values each have their own
                // string, 0 uses the postpone label, and a positive c shows c + 1, so c = 2 shows
                // "3   |   " followed by the a12_text_02 string.
                int c = plantsData.get(position).carePriority;
                String item_title;
                if (c==1000) item_title = context.getResources().getString(R.string.a12_text_03);
                else if (c<0) item_title = context.getResources().getString(R.string.a12_text_01);
                else if (c==0) item_title = context.getResources().getString(R.string.a10_button_postpone) + "   |   " + context.getResources().getString(R.string.a12_text_02);
                else item_title = (c + 1) + "   |   " + context.getResources().getString(R.string.a12_text_02);
                holder.tv_item_list_title.setText(item_title);
            } else if (plantsData.get(position).item_title==2 && sharedPref.loadPlantListView()==0) {
                holder.tv_item_list_title.setVisibility(View.VISIBLE);
                // item_title 2 marks a section that gets only a check mark as its heading.
                String item_title = "    ✓    ";
                holder.tv_item_list_title.setText(item_title);
            } else {
                // Both the text and the visibility are cleared because recycled holders may still
                // carry a heading from another row.
                holder.tv_item_list_title.setVisibility(View.GONE);
                holder.tv_item_list_title.setText("");
            }
        } else if (sharedPref.loadListSortState()==2 && (sharedPref.loadPlantListView()==0 || sharedPref.loadPlantListView()==1)) {
            if (plantsData.get(position).item_title==1 && sharedPref.loadPlantListView()==0) {
                holder.tv_item_list_title.setVisibility(View.VISIBLE);
                // Groups 1 to 12 use the saved location name, or the a03_location text with the
                // number when that name is blank. Any other group gets the a03_settings_text21
                // heading.
                int cLocation = plantsData.get(position).plantGroup;
                String item_title;
                if (cLocation > 0 && cLocation < 13) {
                    item_title = sharedPref.loadLocation(cLocation);
                    if (item_title.trim().isEmpty())
                        item_title = context.getResources().getString(R.string.a03_location) + " " + cLocation;
                } else item_title = context.getResources().getString(R.string.a03_settings_text21);
                holder.tv_item_list_title.setText(item_title);
            } else {
                holder.tv_item_list_title.setVisibility(View.GONE);
                holder.tv_item_list_title.setText("");
            }
        } else {
            holder.tv_item_list_title.setVisibility(View.GONE);
            holder.tv_item_list_title.setText("");
        }

        //EVENTS
        int cDay = CDaysUntilToday();

        // Event dates are day counts on the same scale as CDaysUntilToday, and 0 means the event
        // slot is empty. The event area is hidden only when all three slots are empty.
        int event_date_01 = plantsData.get(position).event_date_01;
        int event_date_02 = plantsData.get(position).event_date_02;
        int event_date_03 = plantsData.get(position).event_date_03;

        if (event_date_01==0 && event_date_02==0 && event_date_03==0)
            holder.cl_event.setVisibility(View.GONE);
        else
            holder.cl_event.setVisibility(View.VISIBLE);

        // Future events reuse the row number's current text color, so they match the rest of the
        // row. Due or past events use the fixed lighter color.
        int darkColor = holder.numberInOrder.getCurrentTextColor();
        int lightColor = Color.parseColor("#99A4643A");

        // Starts at 1 so that an empty slot counts as a future event and cannot trigger the due
        // flag or the need-care background.
        int diff_1 = 1;
        if(event_date_01!=0) {

            // Days until the event. For example, event day 105 with today at 100 gives 5, and zero
            // or less means the event is today or already past.
            diff_1 = event_date_01 - cDay;

            holder.tv_event_01.setVisibility(View.VISIBLE);
            String event = WorldDateFormat(event_date_01) + plantsData.get(position).event_01;
            holder.tv_event_01.setText(event);
            if(diff_1<=0) {
                holder.tv_event_01.setTextColor(lightColor);
            } else {
                holder.tv_event_01.setTextColor(darkColor);
            }
        } else holder.tv_event_01.setVisibility(View.GONE);

        // Same handling as the first event slot.
        int diff_2 = 1;
        if(event_date_02!=0) {

            diff_2 = event_date_02 - cDay;

            holder.tv_event_02.setVisibility(View.VISIBLE);
            String event = WorldDateFormat(event_date_02) + plantsData.get(position).event_02;
            holder.tv_event_02.setText(event);

            if(diff_2<=0) {
                holder.tv_event_02.setTextColor(lightColor);
            } else  {
                holder.tv_event_02.setTextColor(darkColor);
            }
        } else holder.tv_event_02.setVisibility(View.GONE);

        // Same handling as the first event slot.
        int diff_3 = 1;
        if(event_date_03!=0) {

            diff_3 = event_date_03 - cDay;

            holder.tv_event_03.setVisibility(View.VISIBLE);
            String event = WorldDateFormat(event_date_03) + plantsData.get(position).event_03;
            holder.tv_event_03.setText(event);

            if(diff_3<=0) {
                holder.tv_event_03.setTextColor(lightColor);
            } else {
                holder.tv_event_03.setTextColor(darkColor);
            }
        } else holder.tv_event_03.setVisibility(View.GONE);

        // The care flag icon appears when at least one event is today or past. Otherwise the gray
        // flag is shown, even when the event area is hidden.
        if (diff_1>0 && diff_2>0 && diff_3>0)
            holder.iv_event.setImageResource(R.drawable.ic_flag_light_gray_24dp);
        else
            holder.iv_event.setImageResource(R.drawable.ic_flag_care_24dp);

        // An overdue care type gets the need-care background in place of its progress bar.
        // Otherwise the bar gets the drawable for its care type. This also runs for hidden blocks,
        // whose Set value is 0.
        if(wateringSet>0) {
            holder.watering_cl.setBackgroundResource(R.drawable.bg_calendar_need_care);
            holder.progress_water.setVisibility(View.GONE);
        }
        else {
            holder.watering_cl.setBackgroundResource(0);
            holder.progress_water.setVisibility(View.VISIBLE);
            holder.progress_water.setProgressDrawable(context.getDrawable(getPerCareData(4, plantsData.get(position).waterCareType)));
        }
        if(spraySet>0) {
            holder.spraying_cl.setBackgroundResource(R.drawable.bg_calendar_need_care);
            holder.progress_spray.setVisibility(View.GONE);
        }
        else {
            holder.spraying_cl.setBackgroundResource(0);
            holder.progress_spray.setVisibility(View.VISIBLE);
            holder.progress_spray.setProgressDrawable(context.getDrawable(getPerCareData(4, plantsData.get(position).sprayCareType)));
        }
        if(feedSet>0) {
            holder.feeding_cl.setBackgroundResource(R.drawable.bg_calendar_need_care);
            holder.progress_feed.setVisibility(View.GONE);
        }
        else {
            holder.feeding_cl.setBackgroundResource(0);
            holder.progress_feed.setVisibility(View.VISIBLE);
            holder.progress_feed.setProgressDrawable(context.getDrawable(getPerCareData(4, plantsData.get(position).feedCareType)));
        }
        if(rotateSet>0) {
            holder.rotate_cl.setBackgroundResource(R.drawable.bg_calendar_need_care);
            holder.progress_rotate.setVisibility(View.GONE);
        }
        else {
            holder.rotate_cl.setBackgroundResource(0);
            holder.progress_rotate.setVisibility(View.VISIBLE);
            holder.progress_rotate.setProgressDrawable(context.getDrawable(getPerCareData(4, plantsData.get(position).rotateCareType)));
        }
        if(prunSet>0) {
            holder.prun_cl.setBackgroundResource(R.drawable.bg_calendar_need_care);
            holder.progress_prun.setVisibility(View.GONE);
        }
        else {
            holder.prun_cl.setBackgroundResource(0);
            holder.progress_prun.setVisibility(View.VISIBLE);
            holder.progress_prun.setProgressDrawable(context.getDrawable(getPerCareData(4, plantsData.get(position).prunCareType)));
        }
        // The whole card is marked when any care type is overdue or any event is due. View mode 2
        // uses rounded drawables, and all other modes use plain colors.
        if (wateringSet>0 || spraySet>0 || feedSet>0 || rotateSet>0 || prunSet>0 || (diff_1<=0) || (diff_2<=0) || (diff_3<=0)) {
            if (sharedPref.loadPlantListView() != 2)
                holder.cl_main.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            else
                holder.cl_main.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_rounded_corners_need_care));
        } else {
            if (sharedPref.loadPlantListView() != 2)
                holder.cl_main.setBackgroundColor(ContextCompat.getColor(context,R.color.colorCardViewBG));
            else
                holder.cl_main.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_rounded_corners));
        }
    }

    @Override
    public int getItemCount() {
        return plantsData.size();
    }

    /**
     * Returns the day count as text, except that 90 days or more become whole months plus the
     * suffix character in the escape. For example, 100 gives floor(100 / 30.0) = 3 plus that
     * suffix, and 89 stays "89".
     */
    private static String daysToMonths(int pos) {

        String frequency = String.valueOf(pos);
        if (pos >= 90) {
            frequency = (int) Math.floor( pos / 30.0 ) + "\u1d50"; }
        return frequency;
    }

    /**
     * Takes the days since the last care (pos1) and the interval (pos2). It returns 0 when pos1 <
     * pos2, 1 when pos2 <= pos1 < 2·pos2, 2 when 2·pos2 <= pos1 < 3·pos2 + 3, and 3 otherwise.
     * With an interval of 7, the values 6, 10, 14 and 24 give 0, 1, 2 and 3.
     */
    private static Integer setCondition(int pos1, int pos2) {

        int wateringSet_;
        if (pos1 >= pos2) {
            if (pos1 >= pos2 * 2) {
                if (pos1 >= pos2 * 3 + 3) {
                    wateringSet_ = 3; } else { wateringSet_ = 2; }
            } else { wateringSet_ = 1; } } else { wateringSet_ = 0; }
        return wateringSet_;
    }

    /**
     * Builds the prefix for an event line from a day count. It reads sharedPref, so it must not be
     * called before onCreateViewHolder has run.
     */
    public String WorldDateFormat(int jDay) {

        String dateFormat;
        int currentDate = CDaysUntilToday();
        boolean daysLeftView = sharedPref.loadEventSet02State();
        // When the days-left setting is on, the prefix is the signed number of days to the event,
        // for example "5  |  ". Days count format 2 replaces any zero or negative count with a
        // dash. When the setting is off, EventDateFromCDay formats the event date instead.
        if(daysLeftView) {
            int day = jDay - currentDate;
            if(day <= 0) {
                dateFormat = day + "  |  ";
                if(sharedPref.loadDaysCountFormatState() == 2) dateFormat = "–  |  ";
            } else dateFormat = day + "  |  ";
        } else
            dateFormat = EventDateFromCDay(context, jDay) + "  |  ";

        return dateFormat;
    }

    /**
     * Callbacks receive adapter positions. onItemClick comes from a tap, and the other three come
     * from context menu items 1, 2 and 3.
     */
    public interface ClickListener {

        void onItemClick(int position);
        void onEditClick(int position);
        void onCopyClick(int position);
        void onDeleteClick(int position);
    }

    /**
     * A single filter instance is kept for the adapter and returned by getFilter.
     */
    private final Filter plantFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            ArrayList<PlantsData> filteredList = new ArrayList<>();

            // A null or empty query restores every item from the construction-time snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(plantsDataFull);
            } else {
                // Matching lowercases and trims the query and checks whether it appears anywhere
                // in the lowercased plantName. Botanical names are not searched.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (PlantsData item: plantsDataFull) {
                    if (item.plantName.toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the contents of the shared list in place instead of assigning a new list,
            // then redraws every row because individual changes are not tracked.
            plantsData.clear();
            plantsData.addAll((ArrayList) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return plantFilter;
    }
}
