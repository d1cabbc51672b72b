/*
 * Shows a care dialog for one plant and records the care the user confirms in it. getDataBaseData
 * first loads the plant's row from plantsDB into the activity's fields, applying winter values
 * when the winter period is active. onCreate then builds the views from those fields: environment
 * notes, one row per enabled care type (water, spray, feed, rotate, prune), up to three dated
 * events, bar charts of past care intervals, notes and a photo gallery. Tapping rows sets the
 * cb_*_click flags, and ButtonOkOn shows the confirm button only while at least one is set; the
 * popup menu can set postpone_days. Confirming runs saveCurrentData, refreshes a linked
 * home-screen widget, returns a result intent with one extra per row, and finishes.
 */
package layout;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.viewpager.widget.ViewPager;

import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.ImageSlideAdapter;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

public class WateringActivityWidget extends AppCompatActivity {

    /**
     * Preference store used for layout choices (date format, compact mode, chart width and
     * visibility), location names, widget-to-plant links and feature switches.
     */
    SharedPref sharedPref;
    Context context;
    ViewPager viewPager;
    String plantNote;
    CardView cv_dialog;
    TextView tv_plant_name, tv_plant_nickname, tv_creation_date, tv_location, tv_temp, tv_acidity, tv_notes, tv_button_ok;
    TextView tv_location_note, tv_disease_note, tv_temp_note, tv_acidity_note, tv_sun_note, tv_hazard_note, tv_winter_note;
    ImageView iv_plant_image, iv_cancel, iv_edit_plant, iv_gallery, iv_hazard, iv_sun, iv_winter, iv_disease, iv_location, iv_temp_note, iv_acidity_note,
            iv_sun_note, iv_hazard_note, iv_winter_note, iv_location_note, iv_disease_note, iv_tick_postpone;
    ConstraintLayout cl_top_environment, cl_event_01, cl_event_02, cl_event_03, cl_water, cl_feed, cl_spray, cl_rotate, cl_prun, cl_action_buttons, cl_plant_gallery, cl_plant_dialog, cl_gallery;
    LinearLayout ll_creation_date, ll_data_prun, ll_data_rotate, ll_data_water, ll_data_feed, ll_data_spray, ll_notes_opened, ll_notes_closed;
    LinearLayout ll_data_event_01, ll_data_event_02, ll_data_event_03;
    CheckBox cb_watering, cb_feeding, cb_spraying, cb_rotate, cb_prun, cb_event_01, cb_event_02, cb_event_03;
    /**
     * Selection state of each row, kept apart from the CheckBox widgets. Row clicks flip these
     * flags, and the confirm handler reads them, not the boxes, so each flag and its box must be
     * changed together.
     */
    Boolean cb_watering_click = false, cb_feeding_click = false, cb_spraying_click = false, cb_rotate_click = false, cb_prun_click = false,
            cb_event_01_click = false, cb_event_02_click = false, cb_event_03_click = false;
    TextView tv_event_01, tv_event_02, tv_event_03, tv_gallery_slide;
    View view_water, view_feed, view_spray, view_rotate, view_prun;
    /**
     * today and every stored date here count days on the same scale as
     * CommonStaticVoids.CDaysUntilToday. An event date of 0 means no event. postpone_days is 0 for
     * care done now, otherwise 1 to 5 or 7, as set by the popup menu.
     */
    int today, plant_icon, creation_date, event_date_01, event_date_02, event_date_03, postpone_days;
    String event_01 = "", event_02 = "", event_03 = "", plant_name, plant_nickname, note_temp = "", note_acidity = "", note_temp_winter = "", note_acidity_winter = "",
            disease_note;
    String water_name, feed_name, spray_name, rotate_name, prun_name, uriGallery = "";
    /**
     * The *_care flags start true and are cleared for any care or event that is not due yet. The
     * compact toggle only shows or hides rows whose flag is false. Rows that are due stay visible.
     */
    boolean water_on, feed_on, spray_on, rotate_on, prun_on, disease_on, archive_on, winter_on, winter_fill, any_note_exist,
            cd_date_format, cd_compact_format, water_care = true, feed_care = true, spray_care = true, rotate_care = true, prun_care = true,
            event01_care = true, event02_care = true, event03_care = true, open_notes, show_statistic_hint;
    ScrollView sv_dialog;
    /**
     * The *_per fields are care intervals in days and the actual* fields are days since the last
     * care, never below 0. compact_count counts the care and event rows that are shown. chart_wide
     * is the number of bars per chart.
     */
    int water_per, feed_per, spray_per, rotate_per, prun_per, per_care_type1, per_care_type2, per_care_type3,
            per_care_type4, per_care_type5, w_start, w_end, actualWater, actualSpray, actualFeed, actualRotate, actualPrun,
            water_per_w, feed_per_w, spray_per_w, rotate_per_w, prun_per_w, water_intens, water_soil,
            spray_intens, feed_intens, water_intens_w, water_soil_w, spray_intens_w, feed_intens_w, note_sun, note_hazard,
            note_sun_winter, note_winter, location_number, compact_count, chart_wide = 10;
    /**
     * Last care day per type, indexed 1 water, 2 spray, 3 feed, 4 rotate, 5 prune. Index 0 is
     * never filled. A value of 0 means no recorded care.
     */
    int[] percare_last = { 0, 0, 0, 0, 0, 0 };
    /**
     * Earlier care days per type with the same indexes as percare_last, parsed from the stored
     * history strings. Slot 0 of each row holds the care day before the current last one. The
     * first 0 in a row ends the data.
     */
    int[][] percare_stat_array = new int[6][20];
    String[] percare_stat = { "", "", "", "", "", ""}; //1 - water, 2 - spray, 3 - feed, 4 - rotate, 5 - prun
    /**
     * File names of gallery photos that exist on disk, in stored order. The first one opens first
     * in the gallery.
     */
    ArrayList<String> photoPathsGallery = new ArrayList<>();
    LinearLayout ll_notes_header, ll_bar_chart_header, ll_bar_chart_body;
    ImageView iv_edit_notes, iv_notes, iv_prun, iv_rotate, iv_water, iv_feed, iv_spray, iv_show_bar_chart,
            iv_event_icon_01, iv_event_icon_02, iv_event_icon_03;
    ProgressBar progress_prun, progress_rotate, progress_water, progress_feed, progress_spray;
    /**
     * openGallery and comment_scrolled hold toggle states for the gallery button and the notes
     * button. The chart_* flags say which care types have history to draw.
     */
    boolean openGallery = false, comment_scrolled = false, chart_show = false, chart_data_exist, chart_water, chart_spray, chart_feed, chart_rotate, chart_prun;
    EditText et_notes;
    TextView tv_notes_cancel, tv_notes_ok;
    Boolean callFromWidget = false;
    /**
     * A widgetID of 0 means no widget is linked, so confirming skips the widget refresh.
     */
    int widgetID = 0, plantID = 0;
    BarChart bc_water, bc_spray, bc_feed, bc_rotate, bc_prun;
    ConstraintLayout layoutFreeSpace;
    TextView tv_water_name, tv_feed_name, tv_rotate_name, tv_spray_name, tv_prun_name, tv_select_1, tv_select_2, tv_select_3, tv_select_4, tv_select_5, tv_bar_chart_tint;
    ImageView iv_cd_date, iv_cd_compact;
    /**
     * Set to true in onCreate and handed to the plant edit screen as its "widgetSet" extra.
     */
    boolean show_widget_settings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);
        // Called before setContentView, so the layout is inflated only after the language call has
        // run.
        CommonStaticVoids.SetLanguage(this);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        context = this;
        show_widget_settings = true;
        setContentView(R.layout.dialog_care);

        //Widget
        Bundle extras = getIntent().getExtras();
        // A widget launch carries "widgetTag" and the widget id, and the plant id comes from the
        // widget-to-plant link in preferences. Any other launch passes "plantID" directly and has
        // no widget id of its own. getDataBaseData may still pick up a widget id from the plant
        // row.
        if (extras != null) {
            callFromWidget = extras.getBoolean("widgetTag");
            if (callFromWidget) {
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                // exit if widget id wasn't found
                if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish();
                }
                // Looks up which plant this widget instance was set up to show.
                plantID = sharedPref.loadWidgetPlantID(widgetID);
            } else {
                widgetID = 0;
                plantID = extras.getInt("plantID");
            }
        } else {
            finish();
        }
        //e-Widget

        today = CommonStaticVoids.CDaysUntilToday();

        layoutFreeSpace = findViewById(R.id.layoutFreeSpace);
        iv_edit_plant = findViewById(R.id.iv_edit_plant);
        iv_cd_date = findViewById(R.id.iv_cd_date);

        iv_notes = findViewById(R.id.iv_notes);
        cl_gallery = findViewById(R.id.cl_gallery);
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_cancel = findViewById(R.id.iv_cancel);

        // The stored choice picks the detail layout for every care row: dates (last, next,
        // difference) or icons (last care, frequency, intensity, soil). The button background
        // shows which layout is active.
        cd_date_format = sharedPref.loadCareDialogDate();
        if (cd_date_format) {
            iv_cd_date.setBackgroundResource(R.drawable.button_dialog_care_selected);
        } else {
            iv_cd_date.setBackgroundResource(R.drawable.button_dialog_care);
        }

        // The gallery pager and its caption stay hidden until the gallery button is tapped. The
        // main dialog body is shown instead.
        cl_plant_gallery = findViewById(R.id.cl_plant_gallery);
        cl_plant_gallery.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager);
        tv_gallery_slide = findViewById(R.id.tv_gallery_slide);
        tv_gallery_slide.setVisibility(View.GONE);

        cl_plant_dialog = findViewById(R.id.cl_plant_dialog);
        cl_plant_dialog.setVisibility(View.VISIBLE);
        iv_plant_image = findViewById(R.id.iv_plant_image);
        sv_dialog = findViewById(R.id.scrollViewDialog);
        tv_plant_name = findViewById(R.id.tv_plant_name);
        tv_plant_name = findViewById(R.id.tv_plant_name);
        tv_notes = findViewById(R.id.tv_notes);

        ll_notes_header = findViewById(R.id.ll_notes_header);
        iv_edit_notes = findViewById(R.id.iv_edit_notes);
        iv_edit_notes.setVisibility(View.GONE);
        ll_creation_date = findViewById(R.id.ll_creation_date);
        tv_creation_date = findViewById(R.id.tv_creation_date);
        tv_plant_nickname = findViewById(R.id.tv_plant_nickname);

        cl_top_environment = findViewById(R.id.cl_top_comments);
        ll_notes_closed = findViewById(R.id.ll_notes_compact);
        ll_notes_opened = findViewById(R.id.ll_notes_full);

        tv_location = findViewById(R.id.tv_location);
        iv_location = findViewById(R.id.iv_location);
        iv_disease = findViewById(R.id.iv_disease);

        cl_water = findViewById(R.id.cl_water);
        cl_feed = findViewById(R.id.cl_feed);
        cl_spray = findViewById(R.id.cl_spray);
        cl_rotate = findViewById(R.id.ll_rotate);
        cl_prun = findViewById(R.id.ll_prun);
        cl_event_01 = findViewById(R.id.ll_event_01);
        cl_event_02 = findViewById(R.id.ll_event_02);
        cl_event_03 = findViewById(R.id.ll_event_03);
        tv_event_01 = findViewById(R.id.tv_event_01);
        tv_event_02 = findViewById(R.id.tv_event_02);
        tv_event_03 = findViewById(R.id.tv_event_03);
        ll_data_event_01 = findViewById(R.id.ll_data_event_01);
        ll_data_event_02 = findViewById(R.id.ll_data_event_02);
        ll_data_event_03 = findViewById(R.id.ll_data_event_03);

        cl_action_buttons = findViewById(R.id.cl_action_buttons);
        cl_action_buttons.setVisibility(View.VISIBLE);
        tv_button_ok = findViewById(R.id.tv_button_ok);
        iv_tick_postpone = findViewById(R.id.iv_tick_postpone);

        iv_cd_compact = findViewById(R.id.iv_cd_compact);
        // In compact mode, rows that are not due are hidden as they are built below. The arrow
        // icon shows whether tapping will expand or collapse.
        cd_compact_format = sharedPref.loadCareDialogCompact();
        if (cd_compact_format) {
            iv_cd_compact.setImageResource(R.drawable.ic_arrow_expand_more_gray);
        } else {
            iv_cd_compact.setImageResource(R.drawable.ic_arrow_expand_less_gray);
        }

        // Fills every plant field used from here on (names, notes, intervals, last-care days,
        // history, photos, events), so it must run before any of the view setup below.
        getDataBaseData();

        tv_plant_name.setText(plant_name);

        if (!plant_nickname.equals("")) {
            tv_plant_nickname.setVisibility(View.VISIBLE);
            tv_plant_nickname.setText(plant_nickname);
        } else {
            tv_plant_nickname.setVisibility(View.GONE);
        }

        // A creation date of 0 means none was stored, so its line is hidden.
        if (creation_date != 0) {
            ll_creation_date.setVisibility(View.VISIBLE);
            tv_creation_date.setText(CommonStaticVoids.CreationDate(context, creation_date));
        } else {
            ll_creation_date.setVisibility(View.GONE);
        }

        String locationText = "";
        // Only location numbers 1 to 12 are shown, and the number is also the index into
        // DefaultData.location_array. A location whose stored name is blank is shown as the
        // generic location label followed by its number, e.g. "Location 4".
        if (location_number > 0 && location_number < 13) {
            iv_location_note = findViewById(R.id.iv_location_note);
            iv_location_note.setVisibility(View.VISIBLE);
            tv_location_note = findViewById(R.id.tv_location_note);
            tv_location_note.setVisibility(View.VISIBLE);
            locationText = sharedPref.loadLocation(location_number);
            iv_location.setImageResource(DefaultData.location_array[location_number]);
            iv_location_note.setImageResource(DefaultData.location_array[location_number]);
            if (locationText.trim().isEmpty()) {
                locationText = getResources().getString(R.string.a03_location) + " " + location_number;
                tv_location_note.setText(locationText);
            } else {
                tv_location_note.setText(locationText);
                // Shortens a custom location name so that location, temperature and acidity fit
                // one header line of about 25 chars.
                if ((note_temp.length() + note_acidity.length() + locationText.length()) > 25) {
                    // Example: a temperature note of 7 characters, an acidity note of 4 and a
                    // 24-character location add up to 35, which is over 25. The location keeps 25
                    // - 11 = 14 characters plus " …". The condition ensures the cut index is never
                    // past the end of the string. Math.max keeps it at 0 when the two notes alone
                    // exceed 25, which leaves only the ellipsis.
                    locationText = locationText.substring(0, Math.max(0, 25 - note_temp.length() - note_acidity.length())) + " \u2026";
                }
            }
            // The header line gets the possibly shortened text, while the expanded note list above
            // keeps the full location name.
            tv_location.setText(locationText);
        } else {
            tv_location.setVisibility(View.GONE);
            iv_location.setVisibility(View.GONE);
        }

        if (disease_on) {
            iv_disease.setVisibility(View.VISIBLE);
            iv_disease_note = findViewById(R.id.iv_disease_note);
            iv_disease_note.setVisibility(View.VISIBLE);

            tv_disease_note = findViewById(R.id.tv_disease_note);
            tv_disease_note.setVisibility(View.VISIBLE);
            // A disease entry without its own text falls back to the quarantine label.
            if (!disease_note.equals("")) {
                tv_disease_note.setText(disease_note);
            } else {
                tv_disease_note.setText(getResources().getString(R.string.a05_quarantine));
            }
        } else {
            iv_disease.setVisibility(View.GONE);
        }

        // With no location, disease, temperature, acidity, sun, hazard or winter note, the whole
        // header block is hidden and gets no click handler. locationText is still empty here when
        // the location number was out of range.
        if (!disease_on && locationText.equals("") && note_temp.equals("") && note_acidity.equals("") && (note_sun == 0) && (note_hazard == 0) && (note_winter == 0)) {
            cl_top_environment.setVisibility(View.GONE);
        } else {
            cl_top_environment.setVisibility(View.VISIBLE);
            cl_top_environment.setOnClickListener(view -> {
                // Each tap swaps between the compact header and the full note list. open_notes
                // records which of the two is showing.
                ll_notes_opened.setVisibility(open_notes ? View.GONE : View.VISIBLE);
                ll_notes_closed.setVisibility(open_notes ? View.VISIBLE : View.GONE);
                open_notes = !open_notes;
            });

            tv_temp = findViewById(R.id.tv_temp);
            if (!note_temp.equals("")) {
                iv_temp_note = findViewById(R.id.iv_temp_note);
                iv_temp_note.setVisibility(View.VISIBLE);
                tv_temp_note = findViewById(R.id.tv_temp_note);
                tv_temp_note.setVisibility(View.VISIBLE);
                tv_temp_note.setText(note_temp);

                // A "|  " separator is prefixed only when something is shown before this note in
                // the header. note_temp itself is changed, but it stays non-empty exactly when it
                // was before, so the acidity check below is unaffected.
                if (!locationText.equals(""))
                    note_temp = "|  " + note_temp;
                tv_temp.setText(note_temp);
            } else {
                tv_temp.setVisibility(View.GONE);
            }

            tv_acidity = findViewById(R.id.tv_acidity);
            if (!note_acidity.equals("")) {
                iv_acidity_note = findViewById(R.id.iv_acidity_note);
                iv_acidity_note.setVisibility(View.VISIBLE);
                tv_acidity_note = findViewById(R.id.tv_acidity_note);
                tv_acidity_note.setVisibility(View.VISIBLE);
                tv_acidity_note.setText(note_acidity);

                if (!locationText.equals("") || !note_temp.equals(""))
                    note_acidity = "|  " + note_acidity;
                tv_acidity.setText(note_acidity);
            } else {
                tv_acidity.setVisibility(View.GONE);
            }

            iv_sun = findViewById(R.id.iv_sun);
            // Sun levels 1 to 4 each set their own icon and text. Any other non-zero value shows
            // the note views with their layout defaults.
            if (note_sun != 0) {
                iv_sun_note = findViewById(R.id.iv_sun_note);
                iv_sun_note.setVisibility(View.VISIBLE);
                tv_sun_note = findViewById(R.id.tv_sun_note);
                tv_sun_note.setVisibility(View.VISIBLE);

                if (note_sun == 1) {
                    iv_sun.setImageResource(R.drawable.ic_sun_01);
                    iv_sun_note.setImageResource(R.drawable.ic_sun_01);
                    tv_sun_note.setText(getResources().getString(R.string.a03_sun_01));
                }
                if (note_sun == 2) {
                    iv_sun.setImageResource(R.drawable.ic_sun_02);
                    iv_sun_note.setImageResource(R.drawable.ic_sun_02);
                    tv_sun_note.setText(getResources().getString(R.string.a03_sun_02));
                }
                if (note_sun == 3) {
                    iv_sun.setImageResource(R.drawable.ic_sun_03);
                    iv_sun_note.setImageResource(R.drawable.ic_sun_03);
                    tv_sun_note.setText(getResources().getString(R.string.a03_sun_03));
                }
                if (note_sun == 4) {
                    iv_sun.setImageResource(R.drawable.ic_sun_04);
                    iv_sun_note.setImageResource(R.drawable.ic_sun_04);
                    tv_sun_note.setText(getResources().getString(R.string.a03_sun_04));
                }
            } else {
                iv_sun.setVisibility(View.GONE);
            }

            iv_hazard = findViewById(R.id.iv_hazard);
            // Hazard levels 1 to 3 each set their own icon and text. Other non-zero values keep
            // the layout defaults.
            if (note_hazard != 0) {
                iv_hazard_note = findViewById(R.id.iv_hazard_note);
                iv_hazard_note.setVisibility(View.VISIBLE);
                tv_hazard_note = findViewById(R.id.tv_hazard_note);
                tv_hazard_note.setVisibility(View.VISIBLE);

                if (note_hazard == 1) {
                    iv_hazard.setImageResource(R.drawable.ic_hazard_01);
                    iv_hazard_note.setImageResource(R.drawable.ic_hazard_01);
                    tv_hazard_note.setText(getResources().getString(R.string.a03_hazard_01));
                }
                if (note_hazard == 2) {
                    iv_hazard.setImageResource(R.drawable.ic_hazard_02);
                    iv_hazard_note.setImageResource(R.drawable.ic_hazard_02);
                    tv_hazard_note.setText(getResources().getString(R.string.a03_hazard_02));
                }
                if (note_hazard == 3) {
                    iv_hazard.setImageResource(R.drawable.ic_hazard_03);
                    iv_hazard_note.setImageResource(R.drawable.ic_hazard_03);
                    tv_hazard_note.setText(getResources().getString(R.string.a03_hazard_03));
                }
            } else {
                iv_hazard.setVisibility(View.GONE);
            }

            iv_winter = findViewById(R.id.iv_winter);
            // note_winter holds the stored winter start day, so any non-zero value means a winter
            // period is defined. The icon is in colour only while today falls inside that period,
            // which is what winter_on records.
            if (note_winter != 0) {
                iv_winter_note = findViewById(R.id.iv_winter_note);
                iv_winter_note.setVisibility(View.VISIBLE);
                tv_winter_note = findViewById(R.id.tv_winter_note);
                tv_winter_note.setVisibility(View.VISIBLE);

                // The period is shown as start and end, each converted from its stored day value.
                String winterPeriod = CommonStaticVoids.WinterPeriodDateFromYDay(w_start) + " - " + CommonStaticVoids.WinterPeriodDateFromYDay(w_end);
                iv_winter.setImageResource(winter_on ? R.drawable.ic_winter_24dp : R.drawable.ic_winter_gray_24dp);
                iv_winter_note.setImageResource(winter_on ? R.drawable.ic_winter_24dp : R.drawable.ic_winter_gray_24dp);
                tv_winter_note.setText(winterPeriod);
            } else {
                iv_winter.setVisibility(View.GONE);
            }
        }

        // Without a main photo, the plant icon is chosen from the watering state. With watering
        // off, the call receives 0 days against an interval of 1 in place of real values.
        if (uriGallery.equals("")) {
            if (water_on) {
                iv_plant_image.setImageResource(DefaultData.setPlantIconCondition(plant_icon, actualWater, water_per));
            } else {
                iv_plant_image.setImageResource(DefaultData.setPlantIconCondition(plant_icon, 0, 1));
            }
        } else {
            // A stored photo whose file is missing falls back to the plant_41 drawable. An
            // existing file is decoded at full size and fills its parent.
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, uriGallery));
            if (imgFile.exists()) {
                iv_plant_image.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                iv_plant_image.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                iv_plant_image.setImageBitmap(myBitmap);
            } else {
                iv_plant_image.setImageResource(R.drawable.plant_41);
            }
        }

        // The gallery button switches to the multi-photo icon only when there is more than one
        // photo.
        if (photoPathsGallery.size() > 1)
            iv_gallery.setImageResource(R.drawable.ic_photo_library_white);

        cb_watering = findViewById(R.id.cb_watering);
        cb_feeding = findViewById(R.id.cb_feed);
        cb_spraying = findViewById(R.id.cb_spray);
        cb_rotate = findViewById(R.id.cb_rotate);
        cb_prun = findViewById(R.id.cb_prun);

        // Water row: it is counted for compact mode, and its icon, progress drawable and checkbox
        // tint come from the chosen care type.
        if (water_on) {
            cl_water.setVisibility(View.VISIBLE);
            compact_count++;
            ll_data_water = findViewById(R.id.ll_data_water);
            progress_water = findViewById(R.id.progress_water);
            iv_water = findViewById(R.id.iv_per_care1);
            iv_water.setImageResource(DefaultData.getPerCareData(2, per_care_type1));
            progress_water.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type1)));
            // ColorStateList uses the first matching state set. Checked boxes therefore get the
            // care colour, and the empty set, which matches any state, gives every other box the
            // light icon colour. Reversing the order would always pick the light colour.
            int[][] states = { { android.R.attr.state_checked }, { } };
            int[] colors = { ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type1)), ContextCompat.getColor(context, R.color.colorLightIcon) };
            CompoundButtonCompat.setButtonTintList(cb_watering, new ColorStateList(states, colors));

            // Not yet due: the bar shows the remaining share of the interval with integer
            // division. Example: interval 7, 3 days since watering gives 100 - 300/7 = 100 - 42 =
            // 58. Once the days since watering reach the interval, the bar is empty and the row
            // gets the "needs care" background.
            if (water_per > actualWater) {
                int newProgress = (100 - (actualWater * 100 / water_per));
                progress_water.setProgress(newProgress);
                if (cd_compact_format)
                    cl_water.setVisibility(View.GONE);
                water_care = false;
            } else {
                progress_water.setProgress(0);
                cl_water.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }

            if (!water_name.equals("")) {
                tv_water_name = findViewById(R.id.tv_water_name);
                tv_water_name.setVisibility(View.VISIBLE);
                tv_water_name.setText(water_name);
            }

            // Adds the detail view for the first time. reInflate is false because there is no
            // earlier view to remove.
            setDataView(1, false);
        } else {
            cl_water.setVisibility(View.GONE);
        }

        // Spray row, built the same way as the water row from the spray interval, days since
        // spraying and per_care_type2.
        if (spray_on) {
            cl_spray.setVisibility(View.VISIBLE);
            compact_count++;
            ll_data_spray = findViewById(R.id.ll_data_spray);
            progress_spray = findViewById(R.id.progress_percare2);
            iv_spray = findViewById(R.id.iv_per_care2);
            iv_spray.setImageResource(DefaultData.getPerCareData(2, per_care_type2));
            progress_spray.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type2)));
            int[][] states = { { android.R.attr.state_checked }, { } };
            int[] colors = { ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type2)), ContextCompat.getColor(context, R.color.colorLightIcon) };
            CompoundButtonCompat.setButtonTintList(cb_spraying, new ColorStateList(states, colors));

            if (spray_per > actualSpray) {
                int newProgress = (100 - (actualSpray * 100 / spray_per));
                progress_spray.setProgress(newProgress);
                if (cd_compact_format)
                    cl_spray.setVisibility(View.GONE);
                spray_care = false;
            } else {
                progress_spray.setProgress(0);
                cl_spray.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }

            if (!spray_name.equals("")) {
                tv_spray_name = findViewById(R.id.tv_spray_name);
                tv_spray_name.setVisibility(View.VISIBLE);
                tv_spray_name.setText(spray_name);
            }

            setDataView(2, false);
        } else {
            cl_spray.setVisibility(View.GONE);
        }

        // Feed row, built the same way as the water row from the feed values and per_care_type3.
        if (feed_on) {
            cl_feed.setVisibility(View.VISIBLE);
            compact_count++;
            ll_data_feed = findViewById(R.id.ll_data_feed);
            progress_feed = findViewById(R.id.progress_percare3);
            iv_feed = findViewById(R.id.iv_per_care3);
            iv_feed.setImageResource(DefaultData.getPerCareData(2, per_care_type3));
            progress_feed.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type3)));
            int[][] states = { { android.R.attr.state_checked }, { } };
            int[] colors = { ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type3)), ContextCompat.getColor(context, R.color.colorLightIcon) };
            CompoundButtonCompat.setButtonTintList(cb_feeding, new ColorStateList(states, colors));

            if (feed_per > actualFeed) {
                int newProgress = (100 - (actualFeed * 100 / feed_per));
                progress_feed.setProgress(newProgress);
                if (cd_compact_format)
                    cl_feed.setVisibility(View.GONE);
                feed_care = false;
            } else {
                progress_feed.setProgress(0);
                cl_feed.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }

            if (!feed_name.equals("")) {
                tv_feed_name = findViewById(R.id.tv_feed_name);
                tv_feed_name.setVisibility(View.VISIBLE);
                tv_feed_name.setText(feed_name);
            }

            setDataView(3, false);
        } else {
            cl_feed.setVisibility(View.GONE);
        }

        // Rotate row, built the same way as the water row. Its detail view shows no intensity or
        // soil icon.
        if (rotate_on) {
            cl_rotate.setVisibility(View.VISIBLE);
            compact_count++;
            ll_data_rotate = findViewById(R.id.ll_data_rotate);
            progress_rotate = findViewById(R.id.progress_percare4);
            iv_rotate = findViewById(R.id.iv_per_care4);
            iv_rotate.setImageResource(DefaultData.getPerCareData(2, per_care_type4));
            progress_rotate.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type4)));
            int[][] states = { { android.R.attr.state_checked }, { } };
            int[] colors = { ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type4)), ContextCompat.getColor(context, R.color.colorLightIcon) };
            CompoundButtonCompat.setButtonTintList(cb_rotate, new ColorStateList(states, colors));

            if (rotate_per > actualRotate) {
                int newProgress = (100 - (actualRotate * 100 / rotate_per));
                progress_rotate.setProgress(newProgress);
                if (cd_compact_format)
                    cl_rotate.setVisibility(View.GONE);
                rotate_care = false;
            } else {
                progress_rotate.setProgress(0);
                cl_rotate.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }

            if (!rotate_name.equals("")) {
                tv_rotate_name = findViewById(R.id.tv_rotate_name);
                tv_rotate_name.setVisibility(View.VISIBLE);
                tv_rotate_name.setText(rotate_name);
            }

            setDataView(4, false);
        } else {
            cl_rotate.setVisibility(View.GONE);
        }

        // Prune row, built the same way as the water row. Its detail view shows no intensity or
        // soil icon.
        if (prun_on) {
            cl_prun.setVisibility(View.VISIBLE);
            compact_count++;
            ll_data_prun = findViewById(R.id.ll_data_prun);
            progress_prun = findViewById(R.id.progress_prun);
            iv_prun = findViewById(R.id.iv_per_care5);
            iv_prun.setImageResource(DefaultData.getPerCareData(2, per_care_type5));
            progress_prun.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type5)));
            int[][] states = { { android.R.attr.state_checked }, { } };
            int[] colors = { ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type5)), ContextCompat.getColor(context, R.color.colorLightIcon) };
            CompoundButtonCompat.setButtonTintList(cb_prun, new ColorStateList(states, colors));

            if (prun_per > actualPrun) {
                int newProgress = (100 - (actualPrun * 100 / prun_per));
                progress_prun.setProgress(newProgress);
                if (cd_compact_format)
                    cl_prun.setVisibility(View.GONE);
                prun_care = false;
            } else {
                progress_prun.setProgress(0);
                cl_prun.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }

            if (!prun_name.equals("")) {
                tv_prun_name = findViewById(R.id.tv_prun_name);
                tv_prun_name.setVisibility(View.VISIBLE);
                tv_prun_name.setText(prun_name);
            }

            setDataView(5, false);
        } else {
            cl_prun.setVisibility(View.GONE);
        }

        // Nothing is ticked yet, so the confirm button and the postpone arrow stay hidden.
        // INVISIBLE keeps their space in the layout.
        tv_button_ok.setVisibility(View.INVISIBLE);
        iv_tick_postpone.setVisibility(View.INVISIBLE);

        cb_event_01 = findViewById(R.id.cb_event_01);
        cb_event_02 = findViewById(R.id.cb_event_02);
        cb_event_03 = findViewById(R.id.cb_event_03);

        // Tapping anywhere on a row flips its selection flag and box together, then ButtonOkOn
        // updates the confirm button.
        cl_water.setOnClickListener(view -> {
            cb_watering_click = !cb_watering_click;
            cb_watering.setChecked(cb_watering_click);
            ButtonOkOn();
        });
        cl_feed.setOnClickListener(view -> {
            cb_feeding_click = !cb_feeding_click;
            cb_feeding.setChecked(cb_feeding_click);
            ButtonOkOn();
        });
        cl_spray.setOnClickListener(view -> {
            cb_spraying_click = !cb_spraying_click;
            cb_spraying.setChecked(cb_spraying_click);
            ButtonOkOn();
        });
        cl_rotate.setOnClickListener(view -> {
            cb_rotate_click = !cb_rotate_click;
            cb_rotate.setChecked(cb_rotate_click);
            ButtonOkOn();
        });
        cl_prun.setOnClickListener(view -> {
            cb_prun_click = !cb_prun_click;
            cb_prun.setChecked(cb_prun_click);
            ButtonOkOn();
        });

        // Flips and stores the detail layout, then rebuilds each enabled row. Passing true makes
        // setDataView remove the old detail view first, so rows do not end up with two.
        iv_cd_date.setOnClickListener(view -> {
            if (cd_date_format) {
                iv_cd_date.setBackgroundResource(R.drawable.button_dialog_care);
            } else {
                iv_cd_date.setBackgroundResource(R.drawable.button_dialog_care_selected);
            }
            cd_date_format = !cd_date_format;
            sharedPref.setCareDialogDate(cd_date_format);

            if (water_on)
                setDataView(1, true);
            if (spray_on)
                setDataView(2, true);
            if (feed_on)
                setDataView(3, true);
            if (rotate_on)
                setDataView(4, true);
            if (prun_on)
                setDataView(5, true);
        });

        // The visibility is read from cd_compact_format before it is flipped: leaving compact mode
        // shows hidden rows, entering it hides them. Only rows whose *_care flag is false, meaning
        // not due, are affected.
        iv_cd_compact.setOnClickListener(view -> {
            if (water_on && !water_care)
                cl_water.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (spray_on && !spray_care)
                cl_spray.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (feed_on && !feed_care)
                cl_feed.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (rotate_on && !rotate_care)
                cl_rotate.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (prun_on && !prun_care)
                cl_prun.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;

            if (event_date_01 != 0 && !event01_care)
                cl_event_01.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (event_date_02 != 0 && !event02_care)
                cl_event_02.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;
            if (event_date_03 != 0 && !event03_care)
                cl_event_03.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE) ;

            if (cd_compact_format) {
                iv_cd_compact.setImageResource(R.drawable.ic_arrow_expand_less_gray);
            } else {
                iv_cd_compact.setImageResource(R.drawable.ic_arrow_expand_more_gray);
            }
            cd_compact_format = !cd_compact_format;
            sharedPref.setCareDialogCompact(cd_compact_format);

            // All ticks are cleared after the layout change, so no row hidden by compact mode can
            // stay selected and be saved unseen.
            defaultTicks();
        });

        // The scrollbar stays off until the scroll listener below turns it on for a plant that has
        // a note.
        sv_dialog.setVerticalScrollBarEnabled(false);

        // An empty note shows a placeholder string in the tint colour. A real note uses the
        // secondary text colour.
        tv_notes.setText(plantNote.equals("") ? getResources().getString(R.string.a03_settings_text13) : plantNote);
        tv_notes.setTextColor(plantNote.equals("") ? ContextCompat.getColor(context, R.color.colorTintText) : ContextCompat.getColor(context, R.color.colorSecondaryText));

        // Note editing is offered only in premium mode, through the notes header.
        if (sharedPref.loadPremiumModeState()) {
            iv_edit_notes.setVisibility(View.VISIBLE);
            ll_notes_header.setOnClickListener(v -> editNotes());
        }

        // A chart is drawn for a care type only if that care is enabled and its history has at
        // least one earlier day.
        chart_water = water_on && percare_stat_array[1][0] != 0;
        chart_spray = spray_on && percare_stat_array[2][0] != 0;
        chart_feed = feed_on && percare_stat_array[3][0] != 0;
        chart_rotate = rotate_on && percare_stat_array[4][0] != 0;
        chart_prun = prun_on && percare_stat_array[5][0] != 0;

        if (chart_water || chart_spray || chart_feed || chart_rotate || chart_prun)
            chart_data_exist = true;

        // Any nickname, creation date, chart data or note makes the notes button visible and
        // attaches the scroll listener further down.
        if (!plant_nickname.equals("") || creation_date != 0 || chart_data_exist || !plantNote.equals(""))
            any_note_exist = true;

        if (any_note_exist) {
            iv_notes.setVisibility(View.VISIBLE);
        } else {
            iv_notes.setVisibility(View.GONE);
        }

        ll_bar_chart_header = findViewById(R.id.ll_bar_chart_header);
        iv_show_bar_chart = findViewById(R.id.iv_show_bar_chart);
        ll_bar_chart_body = findViewById(R.id.ll_bar_chart_body);
        bc_water = findViewById(R.id.bc_water);
        bc_spray = findViewById(R.id.bc_spray);
        bc_feed = findViewById(R.id.bc_feed);
        bc_rotate = findViewById(R.id.bc_rotate);
        bc_prun = findViewById(R.id.bc_prun);
        if (chart_data_exist) {
            ll_bar_chart_header.setVisibility(View.VISIBLE);
            ll_bar_chart_body.setVisibility(View.VISIBLE);

            tv_bar_chart_tint = findViewById(R.id.tv_bar_chart_tint);
            tv_bar_chart_tint.setVisibility(View.GONE);

            // The charts open in the shown or hidden state that was stored last time.
            chart_show = sharedPref.loadStatShow();
            showBarChart(chart_show);
            ll_bar_chart_header.setOnClickListener(view -> {
                if (chart_show) {
                    chart_show = false;
                    sharedPref.setStatShow(false);
                } else {
                    chart_show = true;
                    sharedPref.setStatShow(true);

                    Handler newHandler = new Handler();
                    // The scroll runs 250 ms after the click, by which time showBarChart below has
                    // made the chart body visible.
                    newHandler.postDelayed(() -> sv_dialog.smoothScrollTo(0, tv_plant_name.getTop()), 250);
                }
                showBarChart(chart_show);
            });

            // Width is the stored bar count, which the select labels set to 5, 10, 15 or 20. Each
            // chart is built once here and rebuilt whenever the width is changed.
            chart_wide = sharedPref.loadStatWide();
            setBarChart(1, per_care_type1, water_name, water_per, chart_wide, bc_water, chart_water);
            setBarChart(2, per_care_type2, spray_name, spray_per, chart_wide, bc_spray, chart_spray);
            setBarChart(3, per_care_type3, feed_name, feed_per, chart_wide, bc_feed, chart_feed);
            setBarChart(4, per_care_type4, rotate_name, rotate_per, chart_wide, bc_rotate, chart_rotate);
            setBarChart(5, per_care_type5, prun_name, prun_per, chart_wide, bc_prun, chart_prun);

            tv_select_1 = findViewById(R.id.tv_select_1);
            tv_select_2 = findViewById(R.id.tv_select_2);
            tv_select_3 = findViewById(R.id.tv_select_3);
            tv_select_4 = findViewById(R.id.tv_select_4);
            tv_select_5 = findViewById(R.id.tv_select_5);
            // store is false because the charts were just built with this width, so only the label
            // colours change.
            setChartWide(chart_wide, false);
            tv_select_1.setOnClickListener(view -> setChartWide(5, true));
            tv_select_2.setOnClickListener(view -> setChartWide(10, true));
            tv_select_3.setOnClickListener(view -> setChartWide(15, true));
            tv_select_4.setOnClickListener(view -> setChartWide(20, true));
            // The fifth label does not change the width. It shows or hides the statistics hint
            // text.
            tv_select_5.setOnClickListener(view -> {
                if (show_statistic_hint) {
                    tv_bar_chart_tint.setVisibility(View.GONE);
                    show_statistic_hint = false;
                } else {
                    tv_bar_chart_tint.setVisibility(View.VISIBLE);
                    show_statistic_hint = true;
                }
            });
        } else {
            ll_bar_chart_header.setVisibility(View.GONE);
            ll_bar_chart_body.setVisibility(View.GONE);
        }

        // Event 1 is shown only when its date is non-zero. It is due on or after its date: the row
        // is highlighted and gets the flag icon. Otherwise it counts as not due for compact mode.
        if (event_date_01 != 0) {
            cl_event_01.setVisibility(View.VISIBLE);
            compact_count++;
            tv_event_01.setText(event_01);

            setEventDates(ll_data_event_01, event_date_01);

            if ((event_date_01 - today) <= 0) {
                cl_event_01.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_01 = findViewById(R.id.iv_event_icon_01);
                iv_event_icon_01.setImageResource(R.drawable.ic_flag_care_24dp);
            } else  {
                if (cd_compact_format)
                    cl_event_01.setVisibility(View.GONE);
                event01_care = false;
            }

            // Same toggle as the care rows: flag and checkbox flip together, then the confirm
            // button updates.
            cl_event_01.setOnClickListener(view -> {
                if (cb_event_01_click) {
                    cb_event_01_click = false;
                    cb_event_01.setChecked(false);
                } else {
                    cb_event_01_click = true;
                    cb_event_01.setChecked(true);
                }
                ButtonOkOn();
            });
        } else {
            cl_event_01.setVisibility(View.GONE);
        }

        // Event 2, handled the same way as event 1.
        if (event_date_02 != 0) {
            cl_event_02.setVisibility(View.VISIBLE);
            compact_count++;
            tv_event_02.setText(event_02);

            setEventDates(ll_data_event_02, event_date_02);

            if ((event_date_02 - today) <= 0) {
                cl_event_02.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_02 = findViewById(R.id.iv_event_icon_02);
                iv_event_icon_02.setImageResource(R.drawable.ic_flag_care_24dp);
            } else {
                if (cd_compact_format)
                    cl_event_02.setVisibility(View.GONE);
                event02_care = false;
            }

            cl_event_02.setOnClickListener(view -> {
                if (cb_event_02_click) {
                    cb_event_02_click = false;
                    cb_event_02.setChecked(false);
                } else {
                    cb_event_02_click = true;
                    cb_event_02.setChecked(true);
                }
                ButtonOkOn();
            });
        } else {
            cl_event_02.setVisibility(View.GONE);
        }

        // Event 3, handled the same way as event 1.
        if (event_date_03 != 0) {
            cl_event_03.setVisibility(View.VISIBLE);
            compact_count++;
            tv_event_03.setText(event_03);

            setEventDates(ll_data_event_03, event_date_03);

            if ((event_date_03 - today) <= 0) {
                cl_event_03.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_03 = findViewById(R.id.iv_event_icon_03);
                iv_event_icon_03.setImageResource(R.drawable.ic_flag_care_24dp);
            } else {
                if (cd_compact_format)
                    cl_event_03.setVisibility(View.GONE);
                event03_care = false;
            }

            cl_event_03.setOnClickListener(view -> {
                if (cb_event_03_click) {
                    cb_event_03_click = false;
                    cb_event_03.setChecked(false);
                } else {
                    cb_event_03_click = true;
                    cb_event_03.setChecked(true);
                }
                ButtonOkOn();
            });
        } else {
            cl_event_03.setVisibility(View.GONE);
        }

        // With no care or event rows, the compact and date-format buttons have nothing to act on,
        // so they are hidden.
        if (compact_count == 0) {
            iv_cd_compact.setVisibility(View.GONE);
            iv_cd_date.setVisibility(View.GONE);
        }

        //iv_notes
        if (any_note_exist) {
            // At the top of the scroll, the notes button is unselected and the name is limited to
            // one line. After scrolling away, the button is selected and the name may wrap to five
            // lines. comment_scrolled makes the second branch run once per scroll-away rather than
            // on every scroll event.
            sv_dialog.getViewTreeObserver().addOnScrollChangedListener(() -> {
                if (sv_dialog.getScrollY() == 0) {
                    iv_notes.setBackgroundResource(R.drawable.button_dialog_care);
                    tv_plant_name.setMaxLines(1);
                    comment_scrolled = false;
                } else {
                    if (!comment_scrolled) {
                        iv_notes.setBackgroundResource(R.drawable.button_dialog_care_selected);
                        if (!plantNote.equals(""))
                            sv_dialog.setVerticalScrollBarEnabled(true);
                        tv_plant_name.setMaxLines(5);
                        comment_scrolled = true;
                    }
                }
            });
        }
        // Jumps back to the top when scrolled, otherwise to the plant name. The scroll is posted
        // so it runs on the view's message queue.
        iv_notes.setOnClickListener(view -> {
            if (comment_scrolled)
                sv_dialog.post(() -> sv_dialog.smoothScrollTo(0, 0));
            else
                sv_dialog.post(() -> sv_dialog.smoothScrollTo(0, tv_plant_name.getTop()));
        });

        // Opens the edit screen for this plant as a non-duplicate and reports RESULT_OK to the
        // caller before this dialog closes.
        iv_edit_plant.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            Intent i = new Intent(context, PlantCreateActivity.class);
            i.putExtra("plantID", plantID);
            i.putExtra("duplicate", false);
            i.putExtra("widgetSet", show_widget_settings);
            setResult(RESULT_OK);
            startActivity(i);
            finish();
        });

        // Tapping outside the card, or on the cancel icon, closes the dialog without saving and
        // reports RESULT_CANCELED.
        layoutFreeSpace.setOnClickListener(view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        iv_cancel.setOnClickListener(view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        if (photoPathsGallery.size() != 0) {
            cl_gallery.setVisibility(View.VISIBLE);

            Resources r = context.getResources();
            // The 24 dp and 48 dp side margins are converted to pixels once. The card gets the
            // narrower margin while the gallery is open.
            int px24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, r.getDisplayMetrics());
            int px48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, r.getDisplayMetrics());
            cv_dialog = findViewById(R.id.cv_dialog);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) cv_dialog.getLayoutParams();

            cl_gallery.setOnClickListener(view -> {
                // Closing the gallery restores the dialog, the action buttons and the notes and
                // date buttons, each under the same condition used when it was first shown.
                if (openGallery) {
                    openGallery = false;

                    cl_plant_gallery.setVisibility(View.GONE);
                    if (any_note_exist)
                        iv_notes.setVisibility(View.VISIBLE);
                    if (compact_count != 0)
                        iv_cd_date.setVisibility(View.VISIBLE);

                    cl_gallery.setBackgroundResource(R.drawable.button_dialog_care);
                    cl_plant_dialog.setVisibility(View.VISIBLE);
                    cl_action_buttons.setVisibility(View.VISIBLE);
                    tv_gallery_slide.setVisibility(View.GONE);

                    layoutParams.leftMargin = px48;
                    layoutParams.rightMargin = px48;
                } else {
                    openGallery = true;

                    if (any_note_exist)
                        iv_notes.setVisibility(View.GONE);
                    iv_cd_date.setVisibility(View.GONE);

                    cl_gallery.setBackgroundResource(R.drawable.button_dialog_care_selected);
                    cl_plant_dialog.setVisibility(View.GONE);
                    cl_action_buttons.setVisibility(View.GONE);

                    // Ticks are cleared when the gallery opens, because the action buttons are
                    // hidden and a selection could no longer be confirmed.
                    defaultTicks();

                    String slide = "";
                    String galleryText = "";
                    String galleryLength = "";
                    // The caption for the first photo is "1/N - date" plus a trailing marker, or
                    // just the date when there is only one photo. The date is the file's
                    // last-modified time in dd.MM.yyyy format.
                    if (photoPathsGallery.size() > 1){
                        slide = "1/" + String.valueOf(photoPathsGallery.size()) + " - ";
                        galleryLength = "   \u1405";
                    }
                    File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, photoPathsGallery.get(0)));
                    String imgDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(imgFile.lastModified()));
                    galleryText = slide + imgDate + galleryLength;

                    tv_gallery_slide.setVisibility(View.VISIBLE);
                    tv_gallery_slide.setText(galleryText);

                    ImageSlideAdapter imageSlideAdapter = new ImageSlideAdapter(context, photoPathsGallery);
                    viewPager.setAdapter(imageSlideAdapter);
                    // The listener of an earlier opening is dropped, so only one sets the text.
                    viewPager.clearOnPageChangeListeners();
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int i) {
                            // Builds the caption for the selected page. Example with 3 photos:
                            // page index 1 gets the leading marker, "2/3 - date" and the trailing
                            // marker. Page index 2 is last, so it has no trailing marker.
                            File newImgFile = new File(CommonStaticVoids.PhotoFullPath(context, photoPathsGallery.get(i)));
                            String newimgDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date(newImgFile.lastModified()));
                            String newslide1, newslide2 = "";
                            newslide1 = (i > 0) ? "\u140A   " : "" ;
                            if (photoPathsGallery.size() != i + 1)
                                newslide2 = "   \u1405";
                            String newgalleryText = newslide1 + (i + 1) + "/" + String.valueOf(photoPathsGallery.size()) + " - " + newimgDate + newslide2 ;
                            tv_gallery_slide.setText(newgalleryText);
                        }

                        @Override
                        public void onPageScrolled(int i, float v, int i1) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });

                    cl_plant_gallery.setVisibility(View.VISIBLE);

                    layoutParams.leftMargin = px24;
                    layoutParams.rightMargin = px24;
                }
            });
        } else {
            cl_gallery.setVisibility(View.GONE);
        }

        tv_button_ok.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);

            // Icons 18 to 20 play a sound on confirm, released when it ends. An
            // IllegalStateException from the player is logged, and the save still goes ahead.
            if (plant_icon == 18 || plant_icon == 19 || plant_icon == 20) {
                try {
                    MediaPlayer mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.bells);
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                        mediaPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            //Save data
            saveCurrentData(cb_watering_click, cb_feeding_click, cb_spraying_click, cb_rotate_click, cb_prun_click,
                    cb_event_01_click, cb_event_02_click, cb_event_03_click,
                    postpone_days, water_per, spray_per, feed_per, rotate_per, prun_per);

            //widget
            if (widgetID != 0) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                NewAppWidget.updateAppWidget(context, appWidgetManager, widgetID);
            }
            //e-widget

            Intent resultIntent = new Intent();
            // Every row starts at -1 (not ticked). Ticked rows get 0 when the care was done now,
            // or the postpone day count otherwise. Example: water ticked with a 3-day postpone
            // gives care_water = 3 and -1 for the others.
            if (postpone_days == 0) {
                resultIntent.putExtra("care_water", -1);
                resultIntent.putExtra("care_spray", -1);
                resultIntent.putExtra("care_feed", -1);
                resultIntent.putExtra("care_rotate", -1);
                resultIntent.putExtra("care_prun", -1);
                resultIntent.putExtra("care_event_01", -1);
                resultIntent.putExtra("care_event_02", -1);
                resultIntent.putExtra("care_event_03", -1);
                if (cb_watering_click)
                    resultIntent.putExtra("care_water", 0);
                if (cb_spraying_click)
                    resultIntent.putExtra("care_spray", 0);
                if (cb_feeding_click)
                    resultIntent.putExtra("care_feed", 0);
                if (cb_rotate_click)
                    resultIntent.putExtra("care_rotate", 0);
                if (cb_prun_click)
                    resultIntent.putExtra("care_prun", 0);
                if (cb_event_01_click)
                    resultIntent.putExtra("care_event_01", 0);
                if (cb_event_02_click)
                    resultIntent.putExtra("care_event_02", 0);
                if (cb_event_03_click)
                    resultIntent.putExtra("care_event_03", 0);
            } else {
                resultIntent.putExtra("care_water", -1);
                resultIntent.putExtra("care_spray", -1);
                resultIntent.putExtra("care_feed", -1);
                resultIntent.putExtra("care_rotate", -1);
                resultIntent.putExtra("care_prun", -1);
                resultIntent.putExtra("care_event_01", -1);
                resultIntent.putExtra("care_event_02", -1);
                resultIntent.putExtra("care_event_03", -1);
                if (cb_watering_click)
                    resultIntent.putExtra("care_water", postpone_days);
                if (cb_spraying_click)
                    resultIntent.putExtra("care_spray", postpone_days);
                if (cb_feeding_click)
                    resultIntent.putExtra("care_feed", postpone_days);
                if (cb_rotate_click)
                    resultIntent.putExtra("care_rotate", postpone_days);
                if (cb_prun_click)
                    resultIntent.putExtra("care_prun", postpone_days);
                if (cb_event_01_click)
                    resultIntent.putExtra("care_event_01", postpone_days);
                if (cb_event_02_click)
                    resultIntent.putExtra("care_event_02", postpone_days);
                if (cb_event_03_click)
                    resultIntent.putExtra("care_event_03", postpone_days);
            }
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
            // Indexed directly by postpone_days. Slot 6 is an empty placeholder, because the
            // longest postpone is 7 days and uses slot 7.
            String[] toastT = {
                    getResources().getString(R.string.a00_care_done),
                    getResources().getString(R.string.a10_button_postpone),
                    getResources().getString(R.string.a10_button_postpone_2),
                    getResources().getString(R.string.a10_button_postpone_3),
                    getResources().getString(R.string.a10_button_postpone_4),
                    getResources().getString(R.string.a10_button_postpone_5),
                    "",
                    getResources().getString(R.string.a10_button_postpone_6)};

            // Example: for plant "Fern" with postpone_days 7, the toast reads "Fern - " + postpone
            // title + ": " + the 7-day text. With no postpone, it reads "Fern - " + the done text.
            String toastS = plant_name.equals("") ? "" : " - ";
            String toastP = postpone_days > 0 ? getResources().getString(R.string.a10_button_postpone_title) + ": ": "";
            Toast.makeText(context,plant_name + toastS + toastP + toastT[postpone_days], Toast.LENGTH_SHORT).show();
        });
        iv_tick_postpone.setOnClickListener(view -> showPopupMenu(view, tv_button_ok));

        CommonStaticVoids.TipDialog(this, 3, 0);
    }

    /**
     * Returns the dialog to its unticked state: the confirm controls are hidden, the button text
     * and postpone are reset, and every set flag is cleared together with its checkbox.
     */
    private void defaultTicks() {
        tv_button_ok.setVisibility(View.INVISIBLE);
        iv_tick_postpone.setVisibility(View.INVISIBLE);
        tv_button_ok.setText(getResources().getString(R.string.a00_care_done));
        postpone_days = 0;
        if (cb_watering_click) {
            cb_watering_click = false;
            cb_watering.setChecked(false);
        }
        if (cb_spraying_click) {
            cb_spraying_click = false;
            cb_spraying.setChecked(false);
        }
        if (cb_feeding_click) {
            cb_feeding_click = false;
            cb_feeding.setChecked(false);
        }
        if (cb_rotate_click) {
            cb_rotate_click = false;
            cb_rotate.setChecked(false);
        }
        if (cb_prun_click) {
            cb_prun_click = false;
            cb_prun.setChecked(false);
        }
        if (cb_event_01_click) {
            cb_event_01_click = false;
            cb_event_01.setChecked(false);
        }
        if (cb_event_02_click) {
            cb_event_02_click = false;
            cb_event_02.setChecked(false);
        }
        if (cb_event_03_click) {
            cb_event_03_click = false;
            cb_event_03.setChecked(false);
        }
    }

    /**
     * The postpone choices come from the menu resource. A "done" item with id 1 is added only when
     * a postpone is already chosen, so the user can return to plain confirmation.
     */
    private void showPopupMenu(View view, TextView tv_button_ok) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.menu_care_dialog);
        if (postpone_days != 0){
            popup.getMenu().add(Menu.FIRST, 1, Menu.NONE, getResources().getString(R.string.a00_care_done));
        }
        // Unlike the toast list on confirm, this array has no placeholder, so the 7-day item uses
        // index 6 while setting postpone_days to 7.
        String[] toast = {
                getResources().getString(R.string.a00_care_done),
                getResources().getString(R.string.a10_button_postpone),
                getResources().getString(R.string.a10_button_postpone_2),
                getResources().getString(R.string.a10_button_postpone_3),
                getResources().getString(R.string.a10_button_postpone_4),
                getResources().getString(R.string.a10_button_postpone_5),
                getResources().getString(R.string.a10_button_postpone_6)};
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    tv_button_ok.setText(toast[0]);
                    postpone_days = 0;
                    return true;
                case R.id.postpone1:
                    tv_button_ok.setText(toast[1]);
                    postpone_days = 1;
                    return true;
                case R.id.postpone2:
                    tv_button_ok.setText(toast[2]);
                    postpone_days = 2;
                    return true;
                case R.id.postpone3:
                    tv_button_ok.setText(toast[3]);
                    postpone_days = 3;
                    return true;
                case R.id.postpone4:
                    tv_button_ok.setText(toast[4]);
                    postpone_days = 4;
                    return true;
                case R.id.postpone5:
                    tv_button_ok.setText(toast[5]);
                    postpone_days = 5;
                    return true;
                case R.id.postpone6:
                    tv_button_ok.setText(toast[6]);
                    postpone_days = 7;
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Keeps the confirm button in step with the selection flags. When the last tick is removed,
     * any chosen postpone and its button text are reset too, so the next selection starts as
     * "done".
     */
    private void ButtonOkOn() {
        if (!cb_watering_click && !cb_feeding_click && !cb_spraying_click && !cb_rotate_click && !cb_prun_click &&
        !cb_event_01_click && !cb_event_02_click && !cb_event_03_click) {
            tv_button_ok.setVisibility(View.INVISIBLE);
            iv_tick_postpone.setVisibility(View.INVISIBLE);
            tv_button_ok.setText(getResources().getString(R.string.a00_care_done));
            postpone_days = 0;
        } else {
            tv_button_ok.setVisibility(View.VISIBLE);
            iv_tick_postpone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause closes the dialog, including the one caused by starting the edit screen, so it
        // is never resumed with stale values.
        finish();
    }

    /**
     * Applies the confirmed care to this plant's row in a single update keyed by plantID. The
     * cursor walk only finds the row. Nothing is read from it.
     */
    public void saveCurrentData(boolean water, boolean feed, boolean spray, boolean rotate, boolean prun, boolean event01,
                                boolean event02, boolean event03, int postpone, int cWater, int cSpray, int cFeed, int cRotate, int cPrun) {
        DBPHelper dbHelper = new DBPHelper(context);
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("plantsDB", null, null, null, null, null, null);
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        while (id != plantID) {
            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }

        if (water) {
            int cWaterPostpone = 0;
            if (postpone > 0)
                cWaterPostpone = cWater >= postpone ? cWater - postpone : postpone - postpone;
            contentValues.put("waterlast", today - cWaterPostpone);
            // History grows only when care is actually done, not postponed, and only once per day:
            // a second confirmation on a day already recorded as the last care adds nothing.
            if (postpone_days == 0 && percare_last[1] != today)
                contentValues.put("photo02", StatList(1));
        }
        if (spray) {
            int cSprayPostpone = 0;
            if (postpone > 0)
                cSprayPostpone = cSpray >= postpone ? cSpray - postpone : postpone - postpone;
            contentValues.put("spraylast", today - cSprayPostpone);
            if (postpone_days == 0 && percare_last[2] != today)
                contentValues.put("photo03", StatList(2));
        }
        if (feed) {
            int cFeedPostpone = 0;
            if (postpone > 0)
                cFeedPostpone = cFeed >= postpone ? cFeed - postpone : postpone - postpone;
            contentValues.put("feedlast", today - cFeedPostpone);
            if (postpone_days == 0 && percare_last[3] != today)
                contentValues.put("photo04", StatList(3));
        }
        if (rotate) {
            int cRotatePostpone = 0;
            if (postpone > 0)
                cRotatePostpone = cRotate >= postpone ? cRotate - postpone : postpone - postpone;
            contentValues.put("rotatelast", today - cRotatePostpone);
            if (postpone_days == 0 && percare_last[4] != today)
                contentValues.put("photo05", StatList(4));
        }
        if (prun) {
            int cPrunPostpone = 0;
            if (postpone > 0)
                cPrunPostpone = cPrun >= postpone ? cPrun - postpone : postpone - postpone;
            contentValues.put("prunlast", today - cPrunPostpone);
            if (postpone_days == 0 && percare_last[5] != today)
                contentValues.put("photo06", StatList(5));
        }

        // Done events are cleared. When the event setting is on, each one also becomes a "date -
        // name" line placed before the existing note, so with events 1 and 2 ticked the note
        // begins with event 2, then event 1, then the old text.
        if (postpone == 0) {
            String note = plantNote;
            if (event01) {
                note = !note.equals("") ? CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_01 + "\n" + note
                        : CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_01;
                contentValues.put("eventdate01", 0);
                contentValues.put("eventname01", "");
            }
            if (event02) {
                note = !note.equals("") ? CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_02 + "\n" + note
                        : CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_02;
                contentValues.put("eventdate02", 0);
                contentValues.put("eventname02", "");
            }
            if (event03) {
                note = !note.equals("") ? CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_03 + "\n" + note
                        : CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_03;
                contentValues.put("eventdate03", 0);
                contentValues.put("eventname03", "");
            }
            if ((event01 || event02 || event03) && sharedPref.loadEventSet01State()) {
                contentValues.put("notemain", note);
            }
        } else {
            // Postponed events keep their name and move to today plus the postpone days.
            if (event01) {
                contentValues.put("eventdate01", today + postpone);
            }
            if (event02) {
                contentValues.put("eventdate02", today + postpone);
            }
            if (event03) {
                contentValues.put("eventdate03", today + postpone);
            }
        }
        database.update("plantsDB", contentValues, "id = ?", new String[] { String.valueOf(plantID) });
        cursor.close();
        dbHelper.close();
    }

    /**
     * Builds the stored history for a care type: the previous last-care day first, then the
     * earlier days. Example: last 19500 with history 19493 and 19486 gives "19500/19493/19486".
     * With no last care on record, today alone is stored. The saved last day and the first history
     * entry then fall on the same day, so that care's chart is not shown.
     */
    String StatList (int i) {
        String s;
        if (percare_last[i] != 0) {
            s = String.valueOf(percare_last[i]);
        } else {
            return String.valueOf(today);
        }
        if (percare_stat_array[i][0] == 0) {
            return s;
        }
        // Zero entries are skipped rather than ending the loop. Up to 21 values can be written,
        // and setPerCareStatArray reads back only the first 20 numeric ones.
        for (int j = 0; j < 20; j++) {
            if (percare_stat_array[i][j] != 0) {
                s += "/" + percare_stat_array[i][j];
            }
        }
        return s;
    }

    /**
     * Every close path, including cancel, confirm, edit and pause, goes through here and gets the
     * fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    //Chart
    void setBarChart(int type, int care_type, String care_name, int interval, int wide, BarChart barChart, boolean show) {
        if (show) {
            // The local care_name falls back to the care type's default label. The field passed in
            // keeps its value.
            if (care_name.equals(""))
                care_name = getResources().getString(DefaultData.getPerCareData(1,care_type));

            ArrayList<BarEntry> entries = new ArrayList<>();
            ArrayList<Integer> dataInt = new ArrayList<>();
            boolean showStatistic = true;
            // Bar 0 is last care minus the newest history day. Each later bar is the gap between
            // consecutive history days until the first 0, and every bar after that stays 0.
            // Example: last 100, history 93, 85, 0 with width 5 gives bars 7, 8, 0, 0, 0.
            for (int i = 0; i < wide ; i++) {
                int newDiff = 0;
                if (i == 0) {
                    newDiff = percare_last[type] - percare_stat_array[type][0];
                } else if (showStatistic) {
                    if (percare_stat_array[type][i] == 0) {
                        showStatistic = false;
                    } else {
                        newDiff = percare_stat_array[type][i - 1] - percare_stat_array[type][i];
                    }
                }
                entries.add(new BarEntry(i, newDiff));
                dataInt.add(newDiff);
            }

            // A first bar of 0 means the last two recorded days are the same, so there is no
            // interval to show and the chart is hidden.
            if (dataInt.get(0) == 0) {
                barChart.setVisibility(View.GONE);
            } else {
                // The legend shows the average of the non-zero bars. In the example above that is
                // (7 + 8) / 2 = 7.5.
                care_name += " (" + getResources().getString(R.string.a10_care_average) + ": " + calculateAverage(dataInt) + ")";

                BarDataSet set = new BarDataSet(entries, care_name);
                set.setColor(ContextCompat.getColor(context, DefaultData.getPerCareData(7, care_type)));
                // With more than 10 bars, the value labels are drawn smaller so they fit.
                set.setValueTextSize(wide > 10 ? 8 : 10);
                set.setValueTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                set.setValueFormatter(new StackedValueFormatter(true, "", 0));

                BarData barData = new BarData(set);
                barData.setBarWidth(0.8f);

                barChart.setData(barData);
                LimitLine recommendCheckLine = new LimitLine(interval);
                recommendCheckLine.setLineColor(ContextCompat.getColor(context, DefaultData.getPerCareData(7, care_type)));
                barChart.getAxisLeft().addLimitLine(recommendCheckLine);
                barChart.animateY(500);
                barChart.getLegend().setEnabled(true);
                barChart.getAxisLeft().setDrawLabels(false);
                barChart.getAxisRight().setDrawLabels(false);
                barChart.getXAxis().setDrawLabels(false);
                barChart.getLegend().setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                barChart.getAxisLeft().setDrawGridLines(false);
                barChart.getAxisRight().setDrawGridLines(false);
                barChart.getXAxis().setDrawGridLines(false);
                barChart.getDescription().setEnabled(false);
                barChart.setTouchEnabled(false);
                barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            }
        } else {
            barChart.setVisibility(View.GONE);
        }
    }

    private String calculateAverage(ArrayList<Integer> dataInt) {
        // Zero bars are padding, so they are removed before averaging. This empties the list
        // passed in, which setBarChart no longer needs at this point.
        dataInt.removeAll(Collections.singletonList(0));

        if (dataInt.isEmpty())
            return "0";

        // get the sum of the integers in the ArrayList
        int sum = 0;
        for (int score : dataInt) {
            sum += score;
        }
        double doubleAverage = sum / (double)dataInt.size();

        // Rounded to one decimal place with the default locale, so the decimal separator follows
        // the device language.
        return String.format("%.1f", doubleAverage);
    }

    void showBarChart(boolean show) {
        // Showing the charts makes visible only those with data. Hiding them hides all five, turns
        // the arrow back and also closes the statistics hint.
        if (show) {
            if (chart_water)
                bc_water.setVisibility(View.VISIBLE);
            if (chart_spray)
                bc_spray.setVisibility(View.VISIBLE);
            if (chart_feed)
                bc_feed.setVisibility(View.VISIBLE);
            if (chart_rotate)
                bc_rotate.setVisibility(View.VISIBLE);
            if (chart_prun)
                bc_prun.setVisibility(View.VISIBLE);

            iv_show_bar_chart.setRotation(180);
            ll_bar_chart_body.setVisibility(View.VISIBLE);
        } else {
            ll_bar_chart_body.setVisibility(View.GONE);

            bc_water.setVisibility(View.GONE);
            bc_spray.setVisibility(View.GONE);
            bc_feed.setVisibility(View.GONE);
            bc_rotate.setVisibility(View.GONE);
            bc_prun.setVisibility(View.GONE);
            iv_show_bar_chart.setRotation(0);
            tv_bar_chart_tint.setVisibility(View.GONE);
            show_statistic_hint = false;
        }
    }

    /**
     * Highlights the label for 5, 10, 15 or 20 bars. Any other width leaves the colours unchanged.
     * With store true, the width is saved and all five charts are rebuilt at it.
     */
    void setChartWide(int wide, boolean store) {
        if (wide == 5) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }if (wide == 10) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }
        if (wide == 15) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }
        if (wide == 20) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }
        if (store) {
            sharedPref.setStatWide(wide);
            setBarChart(1, per_care_type1, water_name, water_per, wide, bc_water, chart_water);
            setBarChart(2, per_care_type2, spray_name, spray_per, wide, bc_spray, chart_spray);
            setBarChart(3, per_care_type3, feed_name, feed_per, wide, bc_feed, chart_feed);
            setBarChart(4, per_care_type4, rotate_name, rotate_per, wide, bc_rotate, chart_rotate);
            setBarChart(5, per_care_type5, prun_name, prun_per, wide, bc_prun, chart_prun);
        }
    }

    //keyboard
    protected void hideSoftKeyboard(EditText input) {
        // Closes the keyboard for the note field and removes its focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    /**
     * Builds the detail view for care type 1 to 5 into that row's container and keeps it in a
     * field so a later call with reInflate true can remove it. Spray and feed pass no soil value,
     * and rotate and prune pass neither intensity nor soil, which hides those icons.
     */
    void setDataView(int type, boolean reInflate) {
        //work
        if (type == 1) {
            if (reInflate)
                ll_data_water.removeView(view_water);
            if (cd_date_format) {
                view_water = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_water, false);
                setDates(ll_data_water, view_water, percare_last[1], water_per);
            } else {
                view_water = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_water, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type1), ll_data_water, view_water, CommonStaticVoids.LastCareCount(context, water_per, actualWater), CommonStaticVoids.daysToMonths(water_per),
                        water_intens, water_soil);
            }
        }
        if (type == 2) {
            if (reInflate)
                ll_data_spray.removeView(view_spray);
            if (cd_date_format) {
                view_spray = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_spray, false);
                setDates(ll_data_spray, view_spray, percare_last[2], spray_per);
            } else {
                view_spray = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_spray, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type2), ll_data_spray, view_spray, CommonStaticVoids.LastCareCount(context, spray_per, actualSpray), CommonStaticVoids.daysToMonths(spray_per),
                        spray_intens, 0);
            }
        }
        if (type == 3) {
            if (reInflate)
                ll_data_feed.removeView(view_feed);
            if (cd_date_format) {
                view_feed = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_feed, false);
                setDates(ll_data_feed, view_feed, percare_last[3], feed_per);
            } else {
                view_feed = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_feed, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type3), ll_data_feed, view_feed, CommonStaticVoids.LastCareCount(context, feed_per, actualFeed), CommonStaticVoids.daysToMonths(feed_per),
                        feed_intens, 0);
            }
        }

        //other
        if (type == 4) {
            if (reInflate)
                ll_data_rotate.removeView(view_rotate);
            if (cd_date_format) {
                view_rotate = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_rotate, false);
                setDates(ll_data_rotate, view_rotate, percare_last[4], rotate_per);
            } else {
                view_rotate = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_rotate, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type4), ll_data_rotate, view_rotate, CommonStaticVoids.LastCareCount(context, rotate_per, actualRotate), CommonStaticVoids.daysToMonths(rotate_per),
                        0, 0);
            }
        }
        if (type == 5) {
            if (reInflate)
                ll_data_prun.removeView(view_prun);
            if (cd_date_format) {
                view_prun = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_prun, false);
                setDates(ll_data_prun, view_prun, percare_last[5], prun_per);
            } else {
                view_prun = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_prun, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type5), ll_data_prun, view_prun, CommonStaticVoids.LastCareCount(context, prun_per, actualPrun), CommonStaticVoids.daysToMonths(prun_per),
                        0, 0);
            }
        }
    }

    private void setDates(LinearLayout ll_data_hole, View item_view, int percare_last, int per_care) {
        TextView tv_date_last = item_view.findViewById(R.id.tv_date_last);
        TextView tv_date_difference = item_view.findViewById(R.id.tv_date_difference);
        TextView tv_date_next = item_view.findViewById(R.id.tv_date_next);
        TextView tv_date_extra = item_view.findViewById(R.id.tv_date_extra);

        tv_date_last.setText(CommonStaticVoids.EventShortDateFromCDay(context, percare_last));
        // The next date is last care plus interval. Example: last 100, interval 7. Today 104 shows
        // "4/7", today 107 shows the "today" label, and today 110 shows "+3" days overdue.
        tv_date_next.setText(CommonStaticVoids.EventShortDateFromCDay(context, percare_last + per_care));
        if (today < (percare_last + per_care)) {
            tv_date_difference.setText((today - percare_last) + "/" + per_care);
            tv_date_extra.setVisibility(View.GONE);
        } else if (today == (percare_last + per_care)) {
            tv_date_difference.setVisibility(View.GONE);
            tv_date_extra.setText(getResources().getString(R.string.a10_button_today));
        } else {
            tv_date_difference.setVisibility(View.GONE);
            tv_date_extra.setText("+" + (today - percare_last - per_care));
        }

        ll_data_hole.addView(item_view);
    }

    /**
     * Event form of the dates view. There is no last-care part, and the number shows days
     * remaining. Example: event on day 110 with today 104 shows "6". After the date it shows "+"
     * and the days since.
     */
    private void setEventDates(LinearLayout ll_data_hole, int eventDate) {
        View item_view = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_hole, false);
        LinearLayout ll_date_last = item_view.findViewById(R.id.ll_date_last);
        ll_date_last.setVisibility(View.GONE);
        TextView tv_date_difference = item_view.findViewById(R.id.tv_date_difference);
        TextView tv_date_next = item_view.findViewById(R.id.tv_date_next);
        TextView tv_date_extra = item_view.findViewById(R.id.tv_date_extra);

        tv_date_next.setText(CommonStaticVoids.EventDateFromCDay(context, eventDate));
        if (today < eventDate) {
            tv_date_difference.setText(Integer.toString((eventDate - today)));
            tv_date_extra.setVisibility(View.GONE);
        } else if (today == eventDate) {
            tv_date_difference.setVisibility(View.GONE);
            tv_date_extra.setText(getResources().getString(R.string.a10_button_today));
        } else {
            tv_date_difference.setVisibility(View.GONE);
            tv_date_extra.setText( "+" + (today - eventDate));
        }

        ll_data_hole.addView(item_view);
    }

    /**
     * Fills the icons view with the last-care and frequency texts in the care colour. Intensity
     * and soil values index DefaultData.intensity_array and soil_array, and a value of 0 hides the
     * icon.
     */
    private void setIcons(int care_main_color, LinearLayout ll_data_hole, View item_view, String ui_last, String ui_freq, int intSet, int soilSet) {
        TextView tv_last = item_view.findViewById(R.id.tv_last);
        tv_last.setText(ui_last);
        tv_last.setTextColor(ContextCompat.getColor(context, care_main_color));
        TextView tv_frequency = item_view.findViewById(R.id.tv_frequency);
        tv_frequency.setText(ui_freq);
        ImageView iv_intensity = item_view.findViewById(R.id.iv_intensity);
        if (intSet != 0) {
            iv_intensity.setVisibility(View.VISIBLE);
            iv_intensity.setImageResource(DefaultData.intensity_array[intSet]);
            iv_intensity.setColorFilter(ContextCompat.getColor(context, care_main_color), PorterDuff.Mode.SRC_IN);
        } else {
            iv_intensity.setVisibility(View.GONE);
        }
        ImageView iv_soil = item_view.findViewById(R.id.iv_soil);
        if (soilSet != 0) {
            iv_soil.setVisibility(View.VISIBLE);
            iv_soil.setImageResource(DefaultData.soil_array[soilSet]);
        } else {
            iv_soil.setVisibility(View.GONE);
        }

        ll_data_hole.addView(item_view);
    }

    /**
     * Reads the whole table and steps to the row whose id equals plantID, then copies its columns
     * into fields. When archivedate is set, no care or event is enabled.
     */
    private void getDataBaseData() {
        DBPHelper dbHelper = new DBPHelper(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("plantsDB", null, null, null, null, null, null);
        cursor.moveToFirst();
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        while (id != plantID) {
            cursor.moveToNext();
            id = cursor.getInt(cursor.getColumnIndex("id"));
        }

        plant_name = cursor.getString(cursor.getColumnIndex("name"));
        plant_nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        location_number = cursor.getInt(cursor.getColumnIndex("groups"));
        note_temp = cursor.getString(cursor.getColumnIndex("notetemp"));
        note_acidity = cursor.getString(cursor.getColumnIndex("noteph"));
        note_sun = cursor.getInt(cursor.getColumnIndex("notesun"));
        note_hazard = cursor.getInt(cursor.getColumnIndex("notehazard"));
        note_winter = cursor.getInt(cursor.getColumnIndex("winterstart"));
        w_start = note_winter;
        w_end = cursor.getInt(cursor.getColumnIndex("winterend"));
        winter_fill = cursor.getInt(cursor.getColumnIndex("winterfillin")) == 1;
        // While the winter period is active, winter temperature, acidity and sun replace the
        // normal values. With fill-in on, an empty or 0 winter value falls back to the normal one.
        winter_on = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), w_start, w_end);
        winter_fill = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), winter_fill, w_start);
        if (winter_on) {
            note_temp_winter = cursor.getString(cursor.getColumnIndex("notetempw"));
            note_acidity_winter = cursor.getString(cursor.getColumnIndex("notephw"));
            note_sun_winter = cursor.getInt(cursor.getColumnIndex("notesunw"));

            if (winter_fill) {
                if (note_temp_winter.equals(""))
                    note_temp_winter = note_temp;
                if (note_acidity_winter.equals(""))
                    note_acidity_winter = note_acidity;
                if (note_sun_winter == 0)
                    note_sun_winter = note_sun;
            }

            note_temp = note_temp_winter;
            note_acidity = note_acidity_winter;
            note_sun = note_sun_winter;
        }
        archive_on = cursor.getInt(cursor.getColumnIndex("archivedate")) != 0;

        // Read even for disabled or archived cares, because the history parse and the charts need
        // them.
        percare_last[1] = cursor.getInt(cursor.getColumnIndex("waterlast"));
        percare_last[2] = cursor.getInt(cursor.getColumnIndex("spraylast"));
        percare_last[3] = cursor.getInt(cursor.getColumnIndex("feedlast"));
        percare_last[4] = cursor.getInt(cursor.getColumnIndex("rotatelast"));
        percare_last[5] = cursor.getInt(cursor.getColumnIndex("prunlast"));
        
        //Watering
        if (!archive_on) {
            if (cursor.getInt(cursor.getColumnIndex("wateron")) == 1) {
                water_per = cursor.getInt(cursor.getColumnIndex("waterfreq"));
                if (winter_on) {
                    water_per_w = cursor.getInt(cursor.getColumnIndex("waterfreqw"));
                    // In winter, the winter interval is used. A 0 winter interval falls back to
                    // the normal one only with fill-in. Otherwise it stays 0 and turns the care
                    // off. Example: interval 7, winter 0, fill-in off gives an interval of 0, so
                    // no water row is shown.
                    water_per = water_per_w == 0 && winter_fill ? water_per : water_per_w;
                }
                if (water_per != 0) {
                    water_on = true;
                    // A last-care day in the future, set by a postpone, counts as 0 days since
                    // care.
                    actualWater = today - percare_last[1];
                    if (actualWater < 0)
                        actualWater = 0;
                    water_name = cursor.getString(cursor.getColumnIndex("watername"));
                    water_intens = cursor.getInt(cursor.getColumnIndex("waterint"));
                    water_soil = cursor.getInt(cursor.getColumnIndex("notesoil"));
                    if (winter_on) {
                        water_intens_w = cursor.getInt(cursor.getColumnIndex("waterintw"));
                        water_soil_w = cursor.getInt(cursor.getColumnIndex("notesoilw"));
                        water_intens = water_intens_w == 0 && winter_fill ? water_intens : water_intens_w;
                        water_soil = water_soil_w == 0 && winter_fill ? water_soil : water_soil_w;
                    }
                }
            }
        }

        //Spraying
        if (!archive_on) {
            // Spraying uses the same interval and intensity rules as watering. It has no soil
            // value.
            if (cursor.getInt(cursor.getColumnIndex("sprayon")) == 1) {
                spray_per = cursor.getInt(cursor.getColumnIndex("sprayfreq"));
                if (winter_on) {
                    spray_per_w = cursor.getInt(cursor.getColumnIndex("sprayfreqw"));
                    spray_per = spray_per_w == 0 && winter_fill ? spray_per : spray_per_w;
                }
                if (spray_per != 0) {
                    spray_on = true;
                    actualSpray = today - percare_last[2];
                    if (actualSpray < 0)
                        actualSpray = 0;
                    spray_name = cursor.getString(cursor.getColumnIndex("sprayname"));
                    spray_intens = cursor.getInt(cursor.getColumnIndex("sprayint"));
                    if (winter_on) {
                        spray_intens_w = cursor.getInt(cursor.getColumnIndex("sprayintw"));
                        spray_intens = spray_intens_w == 0 && winter_fill ? spray_intens : spray_intens_w;
                    }
                }
            }
        }

        //Feeding
        if (!archive_on) {
            // Feeding uses the same interval and intensity rules as spraying.
            if (cursor.getInt(cursor.getColumnIndex("feedon")) == 1) {
                feed_per = cursor.getInt(cursor.getColumnIndex("feedfreq"));
                if (winter_on) {
                    feed_per_w = cursor.getInt(cursor.getColumnIndex("feedfreqw"));
                    feed_per = feed_per_w == 0 && winter_fill ? feed_per : feed_per_w;
                }
                if (feed_per != 0) {
                    feed_on = true;
                    actualFeed = today - percare_last[3];
                    if (actualFeed < 0)
                        actualFeed = 0;
                    feed_name = cursor.getString(cursor.getColumnIndex("feedname"));
                    feed_intens = cursor.getInt(cursor.getColumnIndex("feedint"));
                    if (winter_on) {
                        feed_intens_w = cursor.getInt(cursor.getColumnIndex("feedintw"));
                        feed_intens = feed_intens_w == 0 && winter_fill ? feed_intens : feed_intens_w;
                    }
                }
            }
        }

        //Rotating
        if (!archive_on) {
            // Rotating uses only the interval rule. It has no intensity or soil.
            if (cursor.getInt(cursor.getColumnIndex("rotateon")) == 1) {
                rotate_per = cursor.getInt(cursor.getColumnIndex("rotatefreq"));
                if (winter_on) {
                    rotate_per_w = cursor.getInt(cursor.getColumnIndex("rotatefreqw"));
                    rotate_per = rotate_per_w == 0 && winter_fill ? rotate_per : rotate_per_w;
                }
                if (rotate_per != 0) {
                    rotate_on = true;
                    actualRotate = today - percare_last[4];
                    if (actualRotate < 0)
                        actualRotate = 0;
                    rotate_name = cursor.getString(cursor.getColumnIndex("rotatename"));
                }
            }
        }

        //Pruning
        if (!archive_on) {
            // Pruning uses only the interval rule, like rotating.
            if (cursor.getInt(cursor.getColumnIndex("prunon")) == 1) {
                prun_per = cursor.getInt(cursor.getColumnIndex("prunfreq"));
                if (winter_on) {
                    prun_per_w = cursor.getInt(cursor.getColumnIndex("prunfreqw"));
                    prun_per = prun_per_w == 0 && winter_fill ? prun_per : prun_per_w;
                }
                if (prun_per != 0) {
                    prun_on = true;
                    actualPrun = today - percare_last[5];
                    if (actualPrun < 0)
                        actualPrun = 0;
                    prun_name = cursor.getString(cursor.getColumnIndex("prunname"));
                }
            }
        }

        plantNote = cursor.getString(cursor.getColumnIndex("notemain"));
        plant_icon = cursor.getInt(cursor.getColumnIndex("icon"));
        creation_date = cursor.getInt(cursor.getColumnIndex("creationdate"));
        uriGallery = cursor.getString(cursor.getColumnIndex("photomain"));
        String photoPaths = "";
        try {
            photoPaths = cursor.getString(cursor.getColumnIndex("photo01"));
        } catch (Exception e) {
            // empty
        }
        // photo01 holds '/'-separated file names, and only names whose photos exist are kept. If
        // none remain and the main photo exists, the gallery shows that photo alone.
        if (!photoPaths.equals("")) {
            String[] separated = photoPaths.split("/");
            if (separated.length > 0) {
                for (String filename : separated) {
                    if (CommonStaticVoids.PhotoExist(this, filename))
                        photoPathsGallery.add(filename);
                }
            }
            if (photoPathsGallery.isEmpty() && !uriGallery.equals("") && CommonStaticVoids.PhotoExist(this, uriGallery))
                photoPathsGallery.add(uriGallery);
        }

        event_01 = cursor.getString(cursor.getColumnIndex("eventname01"));
        // Archived plants get no event dates, so their event rows stay hidden.
        event_date_01 = !archive_on ? cursor.getInt(cursor.getColumnIndex("eventdate01")) : 0;
        event_02 = cursor.getString(cursor.getColumnIndex("eventname02"));
        event_date_02 = !archive_on ? cursor.getInt(cursor.getColumnIndex("eventdate02")) : 0;
        event_03 = cursor.getString(cursor.getColumnIndex("eventname03"));
        event_date_03 = !archive_on ? cursor.getInt(cursor.getColumnIndex("eventdate03")) : 0;

        disease_on = cursor.getInt(cursor.getColumnIndex("diseaseon")) == 1;
        if (disease_on)
            disease_note = cursor.getString(cursor.getColumnIndex("diseasenote"));

        per_care_type1 = cursor.getInt(cursor.getColumnIndex("watericon"));
        per_care_type2 = cursor.getInt(cursor.getColumnIndex("sprayicon"));
        per_care_type3 = cursor.getInt(cursor.getColumnIndex("feedicon"));
        per_care_type4 = cursor.getInt(cursor.getColumnIndex("rotateicon"));
        per_care_type5 = cursor.getInt(cursor.getColumnIndex("prunicon"));

        // A NULL history column becomes an empty string, so the parse below sees no history
        // instead of failing on equals.
        percare_stat[1] = Optional.ofNullable(cursor.getString(cursor.getColumnIndex("photo02"))).orElse("");
        percare_stat[2] = Optional.ofNullable(cursor.getString(cursor.getColumnIndex("photo03"))).orElse("");
        percare_stat[3] = Optional.ofNullable(cursor.getString(cursor.getColumnIndex("photo04"))).orElse("");
        percare_stat[4] = Optional.ofNullable(cursor.getString(cursor.getColumnIndex("photo05"))).orElse("");
        percare_stat[5] = Optional.ofNullable(cursor.getString(cursor.getColumnIndex("photo06"))).orElse("");
        setPerCareStatArray(1, percare_last[1], percare_stat[1]);
        setPerCareStatArray(2, percare_last[2], percare_stat[2]);
        setPerCareStatArray(3, percare_last[3], percare_stat[3]);
        setPerCareStatArray(4, percare_last[4], percare_stat[4]);
        setPerCareStatArray(5, percare_last[5], percare_stat[5]);

        //Widget
        if (!callFromWidget) {
            widgetID = cursor.getInt(cursor.getColumnIndex("widgetid"));
        }
        int widgetIDdb = cursor.getInt(cursor.getColumnIndex("widgetid"));
        cursor.close();
        dbHelper.close();
        // This branch can only be reached from a widget launch: the row is updated so that its
        // widgetid matches the widget that opened it.
        if (widgetIDdb != widgetID) {
            if (callFromWidget) {
                DBPHelper dbHelper2 = new DBPHelper(this);
                ContentValues contentValues = new ContentValues();
                SQLiteDatabase database2 = dbHelper2.getWritableDatabase();
                Cursor cursor2 = database2.query("plantsDB", null, null, null, null, null, null);
                cursor2.moveToFirst();
                int id2 = cursor2.getInt(cursor2.getColumnIndex("id"));
                while (id2 != plantID) {
                    cursor2.moveToNext();
                    id2 = cursor2.getInt(cursor2.getColumnIndex("id"));
                }

                contentValues.put("widgetid", widgetID);

                database2.update("plantsDB", contentValues, "id = ?", new String[] { String.valueOf(plantID) });
                cursor2.close();
                dbHelper2.close();
            }
        }
        //e-Widget
    }

    /**
     * Clears the type's 20 history slots, then fills them in order from the '/'-separated string.
     * Tokens that are not all digits are skipped without using a slot. Example: "abc/12/x/9" gives
     * 12, 9, then zeros. With no last care, the history is left empty.
     */
    void setPerCareStatArray (int careIndex, int lastCare, String statPerCare) {
        for (int i = 0; i < 20; i++)
            percare_stat_array[careIndex][i] = 0;
        if (lastCare != 0 && !statPerCare.equals("")) {
            String[] separated = statPerCare.split("/");
            if (separated.length > 0) {
                int counter = 0;
                for (String s : separated) {
                    if (counter > 19)
                        break;
                    if (s.matches("[0-9]+")) {
                        percare_stat_array[careIndex][counter] = Integer.parseInt(s);
                        counter++;
                    }
                }
            }
        }

    }

    /**
     * Opens inline note editing. Ticks are cleared first, so no care selection is pending while
     * the note is edited. The handlers are set again on each call and replace the previous ones.
     */
    void editNotes () {
        defaultTicks();

        et_notes = findViewById(R.id.et_notes);
        if (sharedPref.loadPremiumModeState())
            et_notes.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10000)});
        et_notes.setText(plantNote);
        et_notes.setVisibility(View.VISIBLE);

        tv_notes_cancel = findViewById(R.id.tv_notes_cancel);
        tv_notes_cancel.setVisibility(View.VISIBLE);
        tv_notes_ok = findViewById(R.id.tv_notes_ok);
        tv_notes_ok.setVisibility(View.VISIBLE);

        // Cancel only hides the editor. The shown note and the stored note stay as they were.
        tv_notes_cancel.setOnClickListener(view -> {
            if (et_notes.isFocused())
                hideSoftKeyboard(et_notes);

            et_notes.setVisibility(View.GONE);
            tv_notes_cancel.setVisibility(View.GONE);
            tv_notes_ok.setVisibility(View.GONE);
        });
        tv_notes_ok.setOnClickListener(view -> {
            if (et_notes.isFocused())
                hideSoftKeyboard(et_notes);

            // The note is trimmed and saved to the row at once, separately from the confirm
            // button. An empty result brings back the placeholder text.
            plantNote = et_notes.getText().toString().trim();
            String notesText = plantNote.equals("") ? getResources().getString(R.string.a03_settings_text13) : plantNote;

            tv_notes.setText(notesText);
            tv_notes.setTextColor(plantNote.equals("") ? ContextCompat.getColor(context, R.color.colorTintText) : ContextCompat.getColor(context, R.color.colorSecondaryText));

            Handler newHandler = new Handler();
            // The scroll to the note's bottom runs 250 ms later, after the editor views below are
            // hidden.
            newHandler.postDelayed(() -> sv_dialog.smoothScrollTo(0, tv_notes.getBottom()), 250);

            et_notes.setVisibility(View.GONE);
            tv_notes_cancel.setVisibility(View.GONE);
            tv_notes_ok.setVisibility(View.GONE);

            DBPHelper dbPhelper = new DBPHelper(context);
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase database = dbPhelper.getWritableDatabase();

            contentValues.put("notemain", plantNote);

            database.update("plantsDB", contentValues, "id = ?", new String[] { String.valueOf(plantID) });
            dbPhelper.close();
        });
    }
}
