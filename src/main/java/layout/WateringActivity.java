/*
 * Runs the care dialog for one plant. It loads the plant's row from the plantsDB table, shows
 * which periodic cares and dated events are due, and records the ones the user ticks as done or
 * postponed. onCreate resolves the plant id, either from a widget mapping or from the "plantID"
 * extra, then calls getDataBaseData, which fills the shared fields that every view is built from.
 * Row taps flip click flags, and ButtonOkOn shows the confirm controls while any flag is set.
 * Confirming passes the flags to saveCurrentData, refreshes the widget and returns them as extras,
 * while stored care histories feed the bar charts.
 */
package layout;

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

public class WateringActivity extends AppCompatActivity {

    /**
     * Kept so that listeners and helpers built inside anonymous classes can reach the activity as
     * a Context.
     */
    Context context;
    SharedPref sharedPref;

    /**
     * Taken from the "widgetTag" extra. When true, the widget id comes from the intent and the
     * plant id from the widget mapping in SharedPref, and getDataBaseData may then write the
     * widget id into the plant row.
     */
    Boolean callFromWidget = false;
    /**
     * Zero means there is no widget to refresh after confirming. Outside the widget path it is
     * overwritten with the plant row's "widgetid" column, so a plant linked to a widget is
     * refreshed even when the dialog is opened from the app.
     */
    int widgetID = 0;
    int plantID = 0;

    /**
     * act is the scratch id used while scanning cursors for plantID. today is the current day
     * number from CDaysUntilToday, in the same unit as the stored last-care and event days, so
     * every interval here is a plain integer difference in days.
     */
    int act, today, creation_date, location_number = 0;

    /**
     * uriGallery holds the main photo name from "photomain"; an empty value makes the header show
     * the plant icon instead of a photo.
     */
    String plant_name, plant_nickname, uriGallery = "";

    boolean any_note_exist = false;

    ConstraintLayout cl_top_environment, cl_water, cl_feed, cl_spray, cl_rotate, cl_prun, cl_event_01, cl_event_02, cl_event_03, cl_action_buttons,
            layoutFreeSpace, cl_plant_gallery;
    ImageView iv_edit_plant, iv_edit_notes, iv_cancel, iv_disease, iv_disease_note, iv_temp_note, iv_acidity_note, iv_sun_note,
            iv_hazard_note, iv_winter_note, iv_plant_image, iv_location, iv_location_note, iv_notes,
            iv_water, iv_spray, iv_feed, iv_rotate, iv_prun, iv_tick_postpone, iv_cd_compact, iv_cd_date;
    ImageView iv_event_icon_01, iv_event_icon_02, iv_event_icon_03;

    CardView cv_dialog;

    ConstraintLayout cl_plant_dialog, cl_gallery;
    ImageView iv_gallery;
    ViewPager viewPager;
    TextView tv_plant_name, tv_plant_nickname, tv_notes, tv_creation_date, tv_button_ok, tv_gallery_slide,
            tv_disease_note, tv_location, tv_location_note, tv_temp, tv_temp_note, tv_acidity, tv_acidity_note,
            tv_sun_note, tv_hazard_note, tv_winter_note, tv_event_01, tv_event_02, tv_event_03, tv_water_name,
            tv_feed_name, tv_spray_name, tv_rotate_name, tv_prun_name, tv_notes_cancel, tv_notes_ok;

    /**
     * Environment notes and care names read from the row. During the winter period getDataBaseData
     * replaces note_temp, note_acidity and note_sun with their winter values, so later code only
     * ever reads the plain names.
     */
    String note_temp = "", note_temp_winter = "", note_acidity = "", note_acidity_winter = "", plantNote, water_name, feed_name, spray_name, rotate_name, prun_name,
            event_01 = "", event_02 = "", event_03 = "", disease_note;
    /**
     * The *_per values are care periods in days and the actual* values are the days since the last
     * care, clamped at zero. The *_w values are the winter columns that may replace the summer
     * ones. note_winter is a copy of w_start, so the winter note appears whenever a start day is
     * stored.
     */
    int event_date_01, event_date_02, event_date_03,
            water_per, feed_per, spray_per, rotate_per, prun_per,
            water_per_w, feed_per_w, spray_per_w, rotate_per_w, prun_per_w,
            water_intens, water_soil, spray_intens, feed_intens,
            water_intens_w, water_soil_w, spray_intens_w, feed_intens_w,
            note_sun, note_hazard, w_start, w_end,  note_sun_winter, note_winter,
            actualWater, actualSpray, actualRotate, actualFeed, actualPrun,
            plant_icon;

    /**
     * Each *_on flag is true only when the care is enabled in the row, the plant is not archived
     * and the chosen period is nonzero. Every per-care block in onCreate and every chart flag
     * checks it first.
     */
    boolean water_on, feed_on, spray_on, rotate_on, prun_on, disease_on,
            winter_on, winter_fill, archive_on;

    ImageView iv_sun, iv_hazard, iv_winter, iv_show_bar_chart;

    LinearLayout ll_creation_date, ll_notes_header, ll_notes_closed, ll_notes_opened, ll_bar_chart_header, ll_bar_chart_body;
    LinearLayout ll_data_water, ll_data_feed, ll_data_spray, ll_data_rotate, ll_data_prun,
            ll_data_event_01, ll_data_event_02, ll_data_event_03;

    View view_water, view_feed, view_spray, view_rotate, view_prun;

    ScrollView sv_dialog;

    CheckBox cb_watering, cb_feeding, cb_spraying, cb_rotate, cb_prun, cb_event_01, cb_event_02, cb_event_03;
    /**
     * The click flags, not the checkboxes, are what confirming saves and returns. Every handler
     * that changes a flag also sets the matching checkbox, so the two stay in step.
     */
    Boolean cb_watering_click = false, cb_feeding_click = false, cb_spraying_click = false, cb_rotate_click = false,
            cb_prun_click = false, cb_event_01_click = false, cb_event_02_click = false, cb_event_03_click = false;

    ProgressBar progress_water, progress_feed, progress_spray, progress_rotate, progress_prun;

    EditText et_notes;

    /**
     * postpone_days is 0 for a plain "done", and 1 to 5 or 7 after a choice in the postpone menu;
     * it indexes the label arrays in the confirm handler and showPopupMenu. winter_fillin is the
     * per-plant fill flag, where 1 means on.
     */
    int postpone_days = 0, winter_fillin = 0;

    /**
     * The per-care arrays use indices 1 to 5 for water, spray, feed, rotate and prun, and index 0
     * is unused. percare_stat keeps the raw history strings and percare_last the last care day of
     * each care.
     */
    String[] percare_stat = {"", "", "", "", "", ""};
    int[] percare_last ={0, 0, 0, 0, 0, 0};
    /**
     * Holds up to 20 earlier care days per care, newest first, parsed from the history strings.
     * Slots past the end of a history stay 0, and the first 0 ends the series for the charts.
     */
    int[][] percare_stat_array = new int[6][20];

    /**
     * Names of photos that exist on disk, in stored order. Its size decides whether the gallery
     * button shows at all and whether it uses the multi-photo icon.
     */
    ArrayList<String> photoPathsGallery = new ArrayList<String>();
    boolean openGallery = false;

    /**
     * comment_scrolled tracks whether the dialog has been scrolled away from the top.
     * cd_date_format chooses date details over icon details, and cd_compact_format hides rows that
     * are not due; both are loaded from and saved to SharedPref.
     */
    boolean comment_scrolled = false, cd_date_format = false, cd_compact_format = false;
    /**
     * Each *_care flag stays true when its row is due and is set false in onCreate when it is not.
     * The compact toggle only hides or shows rows whose flag is false, so due rows never
     * disappear.
     */
    boolean water_care = true, spray_care = true, feed_care = true, rotate_care = true, prun_care = true,
            event01_care = true, event02_care = true, event03_care = true;

    /**
     * Counts the visible care rows and events. When there are none, the compact and date-format
     * buttons are hidden because they would act on nothing.
     */
    int compact_count = 0;

    boolean chart_show = false;
    boolean chart_data_exist = false;
    boolean show_statistic_hint = false;
    /**
     * Number of bars per chart: 5, 10, 15 or 20. It must stay at or below 20, the width of
     * percare_stat_array, because setBarChart indexes that array by bar number.
     */
    int chart_wide = 10;
    /**
     * A chart flag is set only when the care is on and its history holds at least one day.
     */
    boolean chart_water = false;
    boolean chart_spray = false;
    boolean chart_feed = false;
    boolean chart_rotate = false;
    boolean chart_prun = false;

    BarChart bc_water, bc_feed, bc_spray, bc_rotate, bc_prun;
    TextView tv_bar_chart_tint, tv_select_1, tv_select_2, tv_select_3, tv_select_4, tv_select_5;

    /**
     * Per-care icon types from the row. They are passed to DefaultData.getPerCareData to pick each
     * care's icon, colors, progress drawable and default name.
     */
    int per_care_type1, per_care_type2, per_care_type3, per_care_type4, per_care_type5;

    boolean open_notes = false;
    /**
     * Passed as the "widgetSet" extra when the plant editor is opened.
     */
    boolean show_widget_settings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        CommonStaticVoids.SetLanguage(this);

        context = this;
        setContentView(R.layout.dialog_care);
        // Without extras there is no plant to show, so the activity finishes. On the widget path
        // an invalid widget id also finishes it; otherwise the plant id is looked up by widget id
        // in SharedPref.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            callFromWidget = extras.getBoolean("widgetTag");
            if(callFromWidget) {
                widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                    finish();
                }
                plantID = sharedPref.loadWidgetPlantID(widgetID);
            } else {
                widgetID = 0;
                plantID = extras.getInt("plantID");
            }
        } else {
            finish();
        }

        // today must be set before getDataBaseData runs, because that method computes elapsed days
        // from it.
        today = CommonStaticVoids.CDaysUntilToday();

        layoutFreeSpace = findViewById(R.id.layoutFreeSpace);
        iv_edit_plant = findViewById(R.id.iv_edit_plant);

        iv_cd_date = findViewById(R.id.iv_cd_date);
        iv_notes = findViewById(R.id.iv_notes);

        cl_gallery = findViewById(R.id.cl_gallery);
        iv_gallery = findViewById(R.id.iv_gallery);

        iv_cancel = findViewById(R.id.iv_cancel);

        // Both display preferences are read before the rows are built, since the row setup and
        // setDataView branch on them.
        cd_date_format = sharedPref.loadCareDialogDate();
        iv_cd_date.setBackgroundResource(cd_date_format ? R.drawable.button_dialog_care_selected : R.drawable.button_dialog_care);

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
        cd_compact_format = sharedPref.loadCareDialogCompact();
        iv_cd_compact.setImageResource(cd_compact_format ? R.drawable.ic_arrow_expand_more_gray : R.drawable.ic_arrow_expand_less_gray);

        // Fills every data field used below. It needs plantID and today to be set already, and
        // none of the views configured after this call can be set up before it returns.
        getDataBaseData();

        tv_plant_name.setText(plant_name);
        if(!plant_nickname.equals("")) {
            tv_plant_nickname.setVisibility(View.VISIBLE);
            tv_plant_nickname.setText(plant_nickname);
        } else {
            tv_plant_nickname.setVisibility(View.GONE);
        }

        // A creation day of 0 means none is stored, so the line is hidden.
        if(creation_date != 0) {
            ll_creation_date.setVisibility(View.VISIBLE);
            tv_creation_date.setText(CommonStaticVoids.CreationDate(context, creation_date));
        } else {
            ll_creation_date.setVisibility(View.GONE);
        }

        // location stays empty unless the group number is 1 to 12. That empty value later helps
        // decide whether the environment header is hidden and whether the temperature text gets a
        // separator.
        String location = "";
        if(location_number > 0 && location_number < 13) {
            iv_location_note = findViewById(R.id.iv_location_note);
            iv_location_note.setVisibility(View.VISIBLE);
            tv_location_note = findViewById(R.id.tv_location_note);
            tv_location_note.setVisibility(View.VISIBLE);

            location = sharedPref.loadLocation(location_number);

            // The group number is used directly as the index into DefaultData.location_array for
            // both location icons.
            iv_location.setImageResource(DefaultData.location_array[location_number]);
            iv_location_note.setImageResource(DefaultData.location_array[location_number]);

            // A blank custom name falls back to the a03_location string followed by the number. A
            // custom name keeps its full text in the notes list, but the compact row cuts it to
            // share about 25 characters with temperature and acidity. For example, a 7-character
            // temperature, no acidity and a 30-character name total 37, so 18 characters remain
            // and " …" is appended.
            if(location.trim().isEmpty()) {
                location = getResources().getString(R.string.a03_location) + " " + location_number;
                tv_location_note.setText(location);
            } else {
                tv_location_note.setText(location);
                if ((note_temp.length() + note_acidity.length() + location.length()) > 25) {
                    location = location.substring(0, Math.max(0, 25 - (note_temp.length() + note_acidity.length()))) + " …";
                }
            }
            tv_location.setText(location);
        } else {
            tv_location.setVisibility(View.GONE);
            iv_location.setVisibility(View.GONE);
        }

        // A quarantine mark shows the disease icon and a note line; an empty note falls back to
        // the a05_quarantine string.
        if(disease_on) {
            iv_disease.setVisibility(View.VISIBLE);
            iv_disease_note = findViewById(R.id.iv_disease_note);
            iv_disease_note.setVisibility(View.VISIBLE);
            tv_disease_note = findViewById(R.id.tv_disease_note);
            tv_disease_note.setVisibility(View.VISIBLE);
            if(!disease_note.equals("")) {
                tv_disease_note.setText(disease_note);
            } else {
                tv_disease_note.setText(getResources().getString(R.string.a05_quarantine));
            }
        } else {
            iv_disease.setVisibility(View.GONE);
        }

        // The environment section is hidden only when it would list nothing: no disease, no
        // location, no temperature or acidity note, no sun or hazard value and no winter start
        // day.
        if(!disease_on && location.equals("") && note_temp.equals("") && note_acidity.equals("") && note_sun == 0 && note_hazard == 0 && note_winter == 0) {
            cl_top_environment.setVisibility(View.GONE);
        } else {
            cl_top_environment.setVisibility(View.VISIBLE);

            // Tapping the section swaps between the compact one-line row and the full list of
            // notes; open_notes remembers which one is showing.
            cl_top_environment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ll_notes_opened.setVisibility(open_notes ? View.GONE : View.VISIBLE);
                    ll_notes_closed.setVisibility(open_notes ? View.VISIBLE : View.GONE);
                    open_notes = !open_notes;
                }
            });
            tv_temp = findViewById(R.id.tv_temp);
            // The full note text is set before the separator is added, so only the compact row
            // shows the "|  " prefix. Because note_temp itself is changed, the acidity check below
            // sees it as non-empty.
            if(!note_temp.equals("")) {
                iv_temp_note = findViewById(R.id.iv_temp_note);
                iv_temp_note.setVisibility(View.VISIBLE);
                tv_temp_note = findViewById(R.id.tv_temp_note);
                tv_temp_note.setVisibility(View.VISIBLE);

                tv_temp_note.setText(note_temp);
                if(!location.equals("")) {
                    note_temp = "|  " + note_temp;
                }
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
                // Acidity gets a separator when anything sits to its left in the compact row,
                // either the location or the temperature.
                if(!location.equals("") || !note_temp.equals("")) {
                    note_acidity = "|  " + note_acidity;
                }
                tv_acidity.setText(note_acidity);
            } else {
                tv_acidity.setVisibility(View.GONE);
            }

            iv_sun = findViewById(R.id.iv_sun);
            // Sun levels 1 to 4 each pick their own icon and text for both the compact icon and
            // the full note. Any other nonzero value leaves the views visible without setting an
            // image or text.
            if(note_sun != 0) {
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
            // Hazard levels 1 to 3 work the same way as the sun levels above.
            if(note_hazard != 0) {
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
            // The winter line shows the start and end days converted to dates. The icon is colored
            // while the winter period is active and gray otherwise.
            if(note_winter != 0) {
                iv_winter_note = findViewById(R.id.iv_winter_note);
                iv_winter_note.setVisibility(View.VISIBLE);
                tv_winter_note = findViewById(R.id.tv_winter_note);
                tv_winter_note.setVisibility(View.VISIBLE);
                String winterPeriod = CommonStaticVoids.WinterPeriodDateFromYDay(w_start) + " - " + CommonStaticVoids.WinterPeriodDateFromYDay(w_end);
                iv_winter.setImageResource(winter_on ? R.drawable.ic_winter_24dp : R.drawable.ic_winter_gray_24dp);
                iv_winter_note.setImageResource(winter_on ? R.drawable.ic_winter_24dp : R.drawable.ic_winter_gray_24dp);
                tv_winter_note.setText(winterPeriod);
            } else {
                iv_winter.setVisibility(View.GONE);
            }
        }

        // Without a main photo, the header shows the plant icon chosen from the watering state;
        // when watering is off, the fixed values 0 and 1 are passed in place of elapsed days and
        // period. A stored photo that still exists is decoded and stretched to fill the header,
        // and a missing file falls back to a default drawable.
        if(uriGallery.equals("")) {
            if(water_on) {
                iv_plant_image.setImageResource(DefaultData.setPlantIconCondition(plant_icon, actualWater, water_per));
            } else {
                iv_plant_image.setImageResource(DefaultData.setPlantIconCondition(plant_icon, 0, 1));
            }
        } else {
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, uriGallery));
            if (imgFile.exists()) {
                iv_plant_image.getLayoutParams().width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                iv_plant_image.getLayoutParams().height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                iv_plant_image.setImageBitmap(bitmap);
            } else {
                iv_plant_image.setImageResource(R.drawable.plant_41);
            }
        }

        // A second photo switches the gallery button to the multi-photo icon.
        if(photoPathsGallery.size() > 1){
            iv_gallery.setImageResource(R.drawable.ic_photo_library_white);
        }

        cb_watering = findViewById(R.id.cb_watering);
        cb_feeding = findViewById(R.id.cb_feed);
        cb_spraying = findViewById(R.id.cb_spray);
        cb_rotate = findViewById(R.id.cb_rotate);
        cb_prun = findViewById(R.id.cb_prun);

        // Each enabled care builds its row in the same order. It counts itself for the compact
        // button, sets its icon and progress drawable from the care type, and tints the checkbox.
        // It then computes progress and due state, shows any custom name and adds the details
        // view. The next four blocks repeat this for spray, feed, rotate and prun with their own
        // fields.
        if(water_on) {
            cl_water.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            ll_data_water = findViewById(R.id.ll_data_water);
            progress_water = findViewById(R.id.progress_water);
            iv_water = findViewById(R.id.iv_per_care1);
            iv_water.setImageResource(DefaultData.getPerCareData(2, per_care_type1));
            progress_water.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type1)));
                // The checked entry must come first. A ColorStateList returns the color of the
                // first state set that matches, and the empty set matches every state, so listing
                // it first would hide the checked color.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{
                        ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type1)),
                        ContextCompat.getColor(context,R.color.colorLightIcon)
                };
                CompoundButtonCompat.setButtonTintList(cb_watering, new ColorStateList(states, colors));
            // A row is due once the elapsed days reach the period. With water_per 7 and
            // actualWater 7 the test fails, so the bar drops to 0 and the row is highlighted. A
            // row that is not due is hidden in compact mode and marked with water_care false.
            if(water_per > actualWater) {
                // Remaining share of the period as a percentage. With water_per 10 and actualWater
                // 3, the elapsed share is 30 and the bar shows 70. Integer division rounds it down.
                progress_water.setProgress(100 - 100 * actualWater / water_per);
                if(cd_compact_format) cl_water.setVisibility(View.GONE);
                water_care = false;
            } else {
                progress_water.setProgress(0);
                cl_water.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }
            if(!water_name.equals("")) {
                tv_water_name = findViewById(R.id.tv_water_name);
                tv_water_name.setVisibility(View.VISIBLE);
                tv_water_name.setText(water_name);
            }
            // changeSet is false on the first build because there is no earlier details view to
            // remove.
            setDataView(1, false);
        } else {
            cl_water.setVisibility(View.GONE);
        }

        // Spraying follows the watering steps; its details show intensity but no soil icon.
        if(spray_on) {
            cl_spray.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            ll_data_spray = findViewById(R.id.ll_data_spray);
            progress_spray = findViewById(R.id.progress_percare2);
            iv_spray = findViewById(R.id.iv_per_care2);
            iv_spray.setImageResource(DefaultData.getPerCareData(2, per_care_type2));
            progress_spray.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type2)));
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{
                        ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type2)),
                        ContextCompat.getColor(context,R.color.colorLightIcon)
                };
                CompoundButtonCompat.setButtonTintList(cb_spraying, new ColorStateList(states, colors));
            if(spray_per > actualSpray) {
                progress_spray.setProgress(100 - 100 * actualSpray / spray_per);
                if(cd_compact_format) cl_spray.setVisibility(View.GONE);
                spray_care = false;
            } else {
                progress_spray.setProgress(0);
                cl_spray.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }
            if(!spray_name.equals("")) {
                tv_spray_name = findViewById(R.id.tv_spray_name);
                tv_spray_name.setVisibility(View.VISIBLE);
                tv_spray_name.setText(spray_name);
            }
            setDataView(2, false);
        } else {
            cl_spray.setVisibility(View.GONE);
        }

        // Feeding follows the same steps, with details that show intensity but no soil icon.
        if(feed_on) {
            cl_feed.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            ll_data_feed = findViewById(R.id.ll_data_feed);
            progress_feed = findViewById(R.id.progress_percare3);
            iv_feed = findViewById(R.id.iv_per_care3);
            iv_feed.setImageResource(DefaultData.getPerCareData(2, per_care_type3));
            progress_feed.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type3)));
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{
                        ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type3)),
                        ContextCompat.getColor(context,R.color.colorLightIcon)
                };
                CompoundButtonCompat.setButtonTintList(cb_feeding, new ColorStateList(states, colors));
            if(feed_per > actualFeed) {
                progress_feed.setProgress(100 - 100 * actualFeed / feed_per);
                if(cd_compact_format) cl_feed.setVisibility(View.GONE);
                feed_care = false;
            } else {
                progress_feed.setProgress(0);
                cl_feed.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }
            if(!feed_name.equals("")) {
                tv_feed_name = findViewById(R.id.tv_feed_name);
                tv_feed_name.setVisibility(View.VISIBLE);
                tv_feed_name.setText(feed_name);
            }
            setDataView(3, false);
        } else {
            cl_feed.setVisibility(View.GONE);
        }

        // Rotation follows the same steps; its details show neither intensity nor soil.
        if(rotate_on) {
            cl_rotate.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            ll_data_rotate = findViewById(R.id.ll_data_rotate);
            progress_rotate = findViewById(R.id.progress_percare4);
            iv_rotate = findViewById(R.id.iv_per_care4);
            iv_rotate.setImageResource(DefaultData.getPerCareData(2, per_care_type4));
            progress_rotate.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type4)));
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{
                        ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type4)),
                        ContextCompat.getColor(context,R.color.colorLightIcon)
                };
                CompoundButtonCompat.setButtonTintList(cb_rotate, new ColorStateList(states, colors));
            if(rotate_per > actualRotate) {
                progress_rotate.setProgress(100 - 100 * actualRotate / rotate_per);
                if(cd_compact_format) cl_rotate.setVisibility(View.GONE);
                rotate_care = false;
            } else {
                progress_rotate.setProgress(0);
                cl_rotate.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }
            if(!rotate_name.equals("")) {
                tv_rotate_name = findViewById(R.id.tv_rotate_name);
                tv_rotate_name.setVisibility(View.VISIBLE);
                tv_rotate_name.setText(rotate_name);
            }
            setDataView(4, false);
        } else {
            cl_rotate.setVisibility(View.GONE);
        }

        // Pruning follows the same steps as rotation.
        if(prun_on) {
            cl_prun.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            ll_data_prun = findViewById(R.id.ll_data_prun);
            progress_prun = findViewById(R.id.progress_prun);
            iv_prun = findViewById(R.id.iv_per_care5);
            iv_prun.setImageResource(DefaultData.getPerCareData(2, per_care_type5));
            progress_prun.setProgressDrawable(ContextCompat.getDrawable(context, DefaultData.getPerCareData(5, per_care_type5)));
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                };
                int[] colors = new int[]{
                        ContextCompat.getColor(context, DefaultData.getPerCareData(3, per_care_type5)),
                        ContextCompat.getColor(context,R.color.colorLightIcon)
                };
                CompoundButtonCompat.setButtonTintList(cb_prun, new ColorStateList(states, colors));
            if(prun_per > actualPrun) {
                progress_prun.setProgress(100 - 100 * actualPrun / prun_per);
                if(cd_compact_format) cl_prun.setVisibility(View.GONE);
                prun_care = false;
            } else {
                progress_prun.setProgress(0);
                cl_prun.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
            }
            if(!prun_name.equals("")) {
                tv_prun_name = findViewById(R.id.tv_prun_name);
                tv_prun_name.setVisibility(View.VISIBLE);
                tv_prun_name.setText(prun_name);
            }
            setDataView(5, false);
        } else {
            cl_prun.setVisibility(View.GONE);
        }

        // Confirm and postpone stay hidden until ButtonOkOn sees at least one ticked row.
        tv_button_ok.setVisibility(View.INVISIBLE);
        iv_tick_postpone.setVisibility(View.INVISIBLE);

        cb_event_01 = findViewById(R.id.cb_event_01);
        cb_event_02 = findViewById(R.id.cb_event_02);
        cb_event_03 = findViewById(R.id.cb_event_03);

        // Tapping anywhere on a row flips its flag and mirrors it in the checkbox, then ButtonOkOn
        // updates the confirm controls. The feed, spray, rotate and prun rows below do the same
        // with their own flags.
        cl_water.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cb_watering_click = !cb_watering_click;
                cb_watering.setChecked(cb_watering_click);
                ButtonOkOn();
            }
        });

        cl_feed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cb_feeding_click = !cb_feeding_click;
                cb_feeding.setChecked(cb_feeding_click);
                ButtonOkOn();
            }
        });

        cl_spray.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cb_spraying_click = !cb_spraying_click;
                cb_spraying.setChecked(cb_spraying_click);
                ButtonOkOn();
            }
        });

        cl_rotate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cb_rotate_click = !cb_rotate_click;
                cb_rotate.setChecked(cb_rotate_click);
                ButtonOkOn();
            }
        });

        cl_prun.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cb_prun_click = !cb_prun_click;
                cb_prun.setChecked(cb_prun_click);
                ButtonOkOn();
            }
        });

        // Switching between dates and icons saves the choice and rebuilds the details of each
        // enabled care with changeSet true, so the old view is removed before the new one is
        // added. Event rows are not rebuilt because they always use the dates layout.
        iv_cd_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                iv_cd_date.setBackgroundResource(cd_date_format ? R.drawable.button_dialog_care : R.drawable.button_dialog_care_selected);
                cd_date_format = !cd_date_format;
                sharedPref.setCareDialogDate(cd_date_format);
                if(water_on) setDataView(1, true);
                if(spray_on) setDataView(2, true);
                if(feed_on) setDataView(3, true);
                if(rotate_on) setDataView(4, true);
                if(prun_on) setDataView(5, true);
            }
        });

        // The handler reads cd_compact_format before flipping it. When compact mode is on, the
        // rows that are not due come back; when it is off, they are hidden, and due rows are never
        // touched. defaultTicks then clears every tick, so a row that is about to be hidden cannot
        // stay ticked and be confirmed unseen.
        iv_cd_compact.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(water_on && !water_care) cl_water.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(spray_on && !spray_care) cl_spray.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(feed_on && !feed_care) cl_feed.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(rotate_on && !rotate_care) cl_rotate.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(prun_on && !prun_care) cl_prun.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(event_date_01 != 0 && !event01_care) cl_event_01.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(event_date_02 != 0 && !event02_care) cl_event_02.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                if(event_date_03 != 0 && !event03_care) cl_event_03.setVisibility(cd_compact_format ? View.VISIBLE : View.GONE);
                iv_cd_compact.setImageResource(cd_compact_format ? R.drawable.ic_arrow_expand_less_gray : R.drawable.ic_arrow_expand_more_gray);
                cd_compact_format = !cd_compact_format;
                sharedPref.setCareDialogCompact(cd_compact_format);
                defaultTicks();
            }
        });

        // The scroll bar stays off until the scroll listener below sees the dialog scrolled while
        // a note is present.
        sv_dialog.setVerticalScrollBarEnabled(false);

        // An empty note shows the a03_settings_text13 placeholder in the tint color instead.
        tv_notes.setText(plantNote.equals("") ? getResources().getString(R.string.a03_settings_text13) : plantNote);
        tv_notes.setTextColor(ContextCompat.getColor(context, plantNote.equals("") ? R.color.colorTintText : R.color.colorSecondaryText));

        // Only premium mode shows the edit icon and makes the notes header open the editor.
        if(sharedPref.loadPremiumModeState()) {
            iv_edit_notes.setVisibility(View.VISIBLE);
            ll_notes_header.setOnClickListener(v -> editNotes());
        }

        // Index 0 of a history row is its newest earlier day. A 0 there means there is no history,
        // so that care gets no chart.
        chart_water = (water_on && percare_stat_array[1][0] != 0);
        chart_spray = (spray_on && percare_stat_array[2][0] != 0);
        chart_feed = (feed_on && percare_stat_array[3][0] != 0);
        chart_rotate = (rotate_on && percare_stat_array[4][0] != 0);
        chart_prun = (prun_on && percare_stat_array[5][0] != 0);

        if(chart_water || chart_spray || chart_feed || chart_rotate || chart_prun) {
            chart_data_exist = true;
        }

        // any_note_exist is true when there is something below the header worth scrolling to. It
        // controls the notes button and whether the scroll listener is added.
        if(!plant_nickname.equals("") || creation_date != 0 || chart_data_exist || !plantNote.equals("")) {
            any_note_exist = true;
        }

        if(any_note_exist) {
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

        // The chart section exists only when at least one care has history. Its open state
        // persists through loadStatShow and setStatShow.
        if(chart_data_exist) {
            ll_bar_chart_header.setVisibility(View.VISIBLE);
            ll_bar_chart_body.setVisibility(View.VISIBLE);

            tv_bar_chart_tint = findViewById(R.id.tv_bar_chart_tint);
            tv_bar_chart_tint.setVisibility(View.GONE);

            chart_show = sharedPref.loadStatShow();
            showBarChart(chart_show);

            // Opening the charts waits 250 ms before scrolling to the plant name, so the newly
            // visible charts are laid out before the scroll target is measured.
            ll_bar_chart_header.setOnClickListener(v -> {
                if(chart_show) {
                    chart_show = false;
                    sharedPref.setStatShow(false);
                } else {
                    chart_show = true;
                    sharedPref.setStatShow(true);
                    new Handler().postDelayed(() ->
                                    sv_dialog.smoothScrollTo(0, tv_plant_name.getTop()), 250);
                }
                showBarChart(chart_show);
            });

            // The charts are built with the stored bar count. setChartWide is then called with
            // changeSet false, which only highlights the matching selector, since the charts were
            // just built.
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

            setChartWide(chart_wide, false);

            // The first four selectors set 5, 10, 15 or 20 bars, save the choice and rebuild the
            // charts; the fifth toggles the hint text instead.
            tv_select_1.setOnClickListener(v -> {
                setChartWide(5, true);
            });
            tv_select_2.setOnClickListener(v -> {
                setChartWide(10, true);
            });
            tv_select_3.setOnClickListener(v -> {
                setChartWide(15, true);
            });
            tv_select_4.setOnClickListener(v -> {
                setChartWide(20, true);
            });
            tv_select_5.setOnClickListener(v -> {
                if(show_statistic_hint) {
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

        // An event date of 0 means there is no event. An event counts as due when its date is
        // today or earlier. Future events are hidden in compact mode and flagged not due, while
        // due events are highlighted and get the flag icon. Events two and three below follow the
        // same steps.
        if(event_date_01 != 0) {
            cl_event_01.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            tv_event_01.setText(event_01);
            setEventDates(ll_data_event_01, event_date_01);
            if((event_date_01 - today) > 0) {
                if(cd_compact_format) cl_event_01.setVisibility(View.GONE);
                event01_care = false;
            } else {
                cl_event_01.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_01 = findViewById(R.id.iv_event_icon_01);
                iv_event_icon_01.setImageResource(R.drawable.ic_flag_care_24dp);
            }
            // The event row toggles its flag and checkbox the same way as the care rows.
            cl_event_01.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(cb_event_01_click) {
                        cb_event_01_click = false;
                        cb_event_01.setChecked(false);
                    } else {
                        cb_event_01_click = true;
                        cb_event_01.setChecked(true);
                    }
                    ButtonOkOn();
                }
            });
        } else {
            cl_event_01.setVisibility(View.GONE);
        }

        if(event_date_02 != 0) {
            cl_event_02.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            tv_event_02.setText(event_02);
            setEventDates(ll_data_event_02, event_date_02);
            if((event_date_02 - today) > 0) {
                if(cd_compact_format) cl_event_02.setVisibility(View.GONE);
                event02_care = false;
            } else {
                cl_event_02.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_02 = findViewById(R.id.iv_event_icon_02);
                iv_event_icon_02.setImageResource(R.drawable.ic_flag_care_24dp);
            }
            cl_event_02.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(cb_event_02_click) {
                        cb_event_02_click = false;
                        cb_event_02.setChecked(false);
                    } else {
                        cb_event_02_click = true;
                        cb_event_02.setChecked(true);
                    }
                    ButtonOkOn();
                }
            });
        } else {
            cl_event_02.setVisibility(View.GONE);
        }

        if(event_date_03 != 0) {
            cl_event_03.setVisibility(View.VISIBLE);
            compact_count = compact_count + 1;
            tv_event_03.setText(event_03);
            setEventDates(ll_data_event_03, event_date_03);
            if((event_date_03 - today) > 0) {
                if(cd_compact_format) cl_event_03.setVisibility(View.GONE);
                event03_care = false;
            } else {
                cl_event_03.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNeedCarePlantBG));
                iv_event_icon_03 = findViewById(R.id.iv_event_icon_03);
                iv_event_icon_03.setImageResource(R.drawable.ic_flag_care_24dp);
            }
            cl_event_03.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(cb_event_03_click) {
                        cb_event_03_click = false;
                        cb_event_03.setChecked(false);
                    } else {
                        cb_event_03_click = true;
                        cb_event_03.setChecked(true);
                    }
                    ButtonOkOn();
                }
            });
        } else {
            cl_event_03.setVisibility(View.GONE);
        }

        // With no rows at all, the compact and date-format buttons are hidden.
        if(compact_count == 0) {
            iv_cd_compact.setVisibility(View.GONE);
            iv_cd_date.setVisibility(View.GONE);
        }

        // When scrolled to the top, the notes button returns to normal and the plant name to one
        // line. The first scroll away from the top selects the button, lets the name wrap to five
        // lines and shows the scroll bar if a note exists. comment_scrolled keeps this from
        // repeating on every scroll event.
        if(any_note_exist) {
            sv_dialog.getViewTreeObserver().addOnScrollChangedListener(() -> {
                        if (sv_dialog.getScrollY() == 0) {
                            iv_notes.setBackgroundResource(R.drawable.button_dialog_care);
                            tv_plant_name.setMaxLines(1);
                            comment_scrolled = false;
                        } else if (!comment_scrolled) {
                            iv_notes.setBackgroundResource(R.drawable.button_dialog_care_selected);
                            if(!plantNote.equals("")) {
                                sv_dialog.setVerticalScrollBarEnabled(true);
                            }
                            tv_plant_name.setMaxLines(5);
                            comment_scrolled = true;
                        }
                    }
            );
        }

        // The notes button jumps back to the top or down to the plant name. Posting the scroll
        // runs it after any pending layout pass.
        iv_notes.setOnClickListener(v -> {
            if(comment_scrolled) {
                sv_dialog.post(
                        () -> sv_dialog.smoothScrollTo(0, 0)
                );
            } else {
                sv_dialog.post(
                        () -> sv_dialog.smoothScrollTo(0, tv_plant_name.getTop())
                );
            }
        });

        // Opening the editor sets RESULT_OK and finishes this dialog, so the caller sees a result
        // while the editor starts as a new activity.
        iv_edit_plant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);
                Intent intent = new Intent(context, PlantCreateActivity.class);
                intent.putExtra("plantID", plantID);
                intent.putExtra("duplicate", false);
                intent.putExtra("widgetSet", show_widget_settings);
                setResult(RESULT_OK);
                startActivity(intent);
                finish();
            }
        });

        // Tapping the free space around the card, or the cancel icon, closes the dialog without
        // saving.
        layoutFreeSpace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The gallery button appears when at least one photo exists. The card margins are 48 dp
        // while the dialog shows and 24 dp while the gallery shows; both are converted to pixels
        // once here and applied on each toggle.
        if(photoPathsGallery.size() != 0) {
            cl_gallery.setVisibility(View.VISIBLE);
            Resources resources = context.getResources();
            int px24 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,resources.getDisplayMetrics());
            int px48 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,48,resources.getDisplayMetrics());
            cv_dialog = findViewById(R.id.cv_dialog);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) cv_dialog.getLayoutParams();
            cl_gallery.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing restores the buttons and dialog body that opening hid. The date
                    // button only returns when there are rows for it to act on.
                    if(openGallery) {
                        openGallery = false;
                        cl_plant_gallery.setVisibility(View.GONE);
                        if(any_note_exist) iv_notes.setVisibility(View.VISIBLE);
                        if(compact_count != 0) iv_cd_date.setVisibility(View.VISIBLE);
                        cl_gallery.setBackgroundResource(R.drawable.button_dialog_care);
                        cl_plant_dialog.setVisibility(View.VISIBLE);
                        cl_action_buttons.setVisibility(View.VISIBLE);
                        tv_gallery_slide.setVisibility(View.GONE);
                        mlp.leftMargin = px48;
                        mlp.rightMargin = px48;
                    } else {
                        // Opening hides the dialog body and action buttons and clears all ticks,
                        // so nothing can be confirmed while the photos cover the rows. With three
                        // photos, the first caption reads "1/3 - " plus the file date and a right
                        // arrow; with one photo it is just the date.
                        openGallery = true;
                        if(any_note_exist) iv_notes.setVisibility(View.GONE);
                        iv_cd_date.setVisibility(View.GONE);
                        cl_gallery.setBackgroundResource(R.drawable.button_dialog_care_selected);
                        cl_plant_dialog.setVisibility(View.GONE);
                        cl_action_buttons.setVisibility(View.GONE);
                        defaultTicks();
                        String slide_text = photoPathsGallery.size() > 1 ? ("1/" + photoPathsGallery.size() + " - ") : "";
                        File photo_file = new File(CommonStaticVoids.PhotoFullPath(context, photoPathsGallery.get(0)));
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        slide_text = slide_text + simpleDateFormat.format(new Date(photo_file.lastModified())) + (photoPathsGallery.size() > 1 ? "   ᐅ" : "");
                        tv_gallery_slide.setVisibility(View.VISIBLE);
                        tv_gallery_slide.setText(slide_text);
                        ImageSlideAdapter adapter = new ImageSlideAdapter(context, photoPathsGallery);
                        viewPager.setAdapter(adapter);

                        // The listener of an earlier opening is dropped, so only one sets the text.
                        viewPager.clearOnPageChangeListeners();
                        // Each selected page rebuilds the caption from its position. The second of
                        // three photos gives a left arrow, "2/3 - ", the date and a right arrow,
                        // while the last page drops the right arrow. The date is the file's
                        // last-modified time in dd.MM.yyyy.
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(final int position) {
                                File photo_file = new File(CommonStaticVoids.PhotoFullPath(context, photoPathsGallery.get(position)));
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                                String slide_text = simpleDateFormat.format(new Date(photo_file.lastModified()));
                                String slide_text_2 = position > 0 ? "ᐊ   " : "";
                                String slide_text_3 = photoPathsGallery.size() == (position + 1) ? "" : "   ᐅ";
                                slide_text = slide_text_2 + (position + 1) + "/" + photoPathsGallery.size() + " - " + slide_text + slide_text_3;
                                tv_gallery_slide.setText(slide_text);
                            }

                            @Override
                            public void onPageScrolled(final int position, final float positionOffset,
                                                       final int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(final int state) {
                            }
                        });
                        cl_plant_gallery.setVisibility(View.VISIBLE);
                        mlp.leftMargin = px24;
                        mlp.rightMargin = px24;
                    }
                }
            });
        } else {
            cl_gallery.setVisibility(View.GONE);
        }

        // Confirm plays the optional sound, saves the ticked rows, refreshes a linked widget and
        // returns the choices before closing.
        tv_button_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);
                // Icons 18 to 20 play a sound on confirm, released when it ends. An
                // IllegalStateException from the player is only logged.
                if (plant_icon == 18 || plant_icon == 19 || plant_icon == 20) {
                    try {
                        MediaPlayer mp  = MediaPlayer.create(getBaseContext(), R.raw.bells);
                        if (mp != null) {
                            mp.setOnCompletionListener(MediaPlayer::release);
                            mp.start();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // The click flags and current periods go to saveCurrentData, which writes them to
                // the plant row in a single update.
                saveCurrentData(cb_watering_click, cb_feeding_click, cb_spraying_click, cb_rotate_click, cb_prun_click,
                        cb_event_01_click, cb_event_02_click, cb_event_03_click, postpone_days,
                        water_per, spray_per, feed_per, rotate_per, prun_per);
                // Only a nonzero widget id triggers a refresh; for launches from the app, that id
                // came from the plant row.
                if(widgetID != 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    NewAppWidget.updateAppWidget(context, appWidgetManager, widgetID);
                }
                // Every result extra starts at -1 for an untouched row. A ticked row gets 0 when
                // marked done, or the number of postponed days otherwise. Both branches set the
                // same eight keys.
                Intent intent = new Intent();
                if(postpone_days == 0) {
                    intent.putExtra("care_water", -1);
                    intent.putExtra("care_spray", -1);
                    intent.putExtra("care_feed", -1);
                    intent.putExtra("care_rotate", -1);
                    intent.putExtra("care_prun", -1);
                    intent.putExtra("care_event_01", -1);
                    intent.putExtra("care_event_02", -1);
                    intent.putExtra("care_event_03", -1);
                    if(cb_watering_click) intent.putExtra("care_water", 0);
                    if(cb_spraying_click) intent.putExtra("care_spray", 0);
                    if(cb_feeding_click) intent.putExtra("care_feed", 0);
                    if(cb_rotate_click) intent.putExtra("care_rotate", 0);
                    if(cb_prun_click) intent.putExtra("care_prun", 0);
                    if(cb_event_01_click) intent.putExtra("care_event_01", 0);
                    if(cb_event_02_click) intent.putExtra("care_event_02", 0);
                    if(cb_event_03_click) intent.putExtra("care_event_03", 0);
                } else {
                    intent.putExtra("care_water", -1);
                    intent.putExtra("care_spray", -1);
                    intent.putExtra("care_feed", -1);
                    intent.putExtra("care_rotate", -1);
                    intent.putExtra("care_prun", -1);
                    intent.putExtra("care_event_01", -1);
                    intent.putExtra("care_event_02", -1);
                    intent.putExtra("care_event_03", -1);
                    if(cb_watering_click) intent.putExtra("care_water", postpone_days);
                    if(cb_spraying_click) intent.putExtra("care_spray", postpone_days);
                    if(cb_feeding_click) intent.putExtra("care_feed", postpone_days);
                    if(cb_rotate_click) intent.putExtra("care_rotate", postpone_days);
                    if(cb_prun_click) intent.putExtra("care_prun", postpone_days);
                    if(cb_event_01_click) intent.putExtra("care_event_01", postpone_days);
                    if(cb_event_02_click) intent.putExtra("care_event_02", postpone_days);
                    if(cb_event_03_click) intent.putExtra("care_event_03", postpone_days);
                }
                setResult(RESULT_OK, intent);
                finish();
                // The toast runs after finish, which only schedules closing. Its label array is
                // indexed by postpone_days, so it needs eight entries: the empty string at 6 fills
                // the slot no menu item produces, and 7 days uses index 7. An empty plant name
                // drops the " - " separator.
                String[] postpone_days_array ={getResources().getString(R.string.a00_care_done),
                        getResources().getString(R.string.a10_button_postpone),
                        getResources().getString(R.string.a10_button_postpone_2),
                        getResources().getString(R.string.a10_button_postpone_3),
                        getResources().getString(R.string.a10_button_postpone_4),
                        getResources().getString(R.string.a10_button_postpone_5),
                        "",
                        getResources().getString(R.string.a10_button_postpone_6)};
                String textLine = plant_name.equals("") ? "" : " - ";
                String postponeText = postpone_days > 0 ? (getResources().getString(R.string.a10_button_postpone_title) + ": ") : "";
                Toast.makeText(context, plant_name + textLine + postponeText + postpone_days_array[postpone_days], Toast.LENGTH_SHORT).show();
            }
        });

        // The postpone icon opens the menu that changes the confirm button's label and
        // postpone_days.
        iv_tick_postpone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPopupMenu(v, tv_button_ok);
            }
        });

        CommonStaticVoids.TipDialog(this, 3, 0);
    }

    /**
     * Clears every tick and resets the confirm button to a hidden plain "done". It runs wherever
     * rows may be hidden or covered (the compact toggle, the gallery and the notes editor), so no
     * unseen row can be confirmed.
     */
    private void defaultTicks() {
        tv_button_ok.setVisibility(View.INVISIBLE);
        iv_tick_postpone.setVisibility(View.INVISIBLE);
        tv_button_ok.setText(getResources().getString(R.string.a00_care_done));
        postpone_days = 0;
        if(cb_watering_click) {
            cb_watering_click = false;
            cb_watering.setChecked(false);
        }
        if(cb_spraying_click) {
            cb_spraying_click = false;
            cb_spraying.setChecked(false);
        }
        if(cb_feeding_click) {
            cb_feeding_click = false;
            cb_feeding.setChecked(false);
        }
        if(cb_rotate_click) {
            cb_rotate_click = false;
            cb_rotate.setChecked(false);
        }
        if(cb_prun_click) {
            cb_prun_click = false;
            cb_prun.setChecked(false);
        }
        if(cb_event_01_click) {
            cb_event_01_click = false;
            cb_event_01.setChecked(false);
        }
        if(cb_event_02_click) {
            cb_event_02_click = false;
            cb_event_02.setChecked(false);
        }
        if(cb_event_03_click) {
            cb_event_03_click = false;
            cb_event_03.setChecked(false);
        }
    }

    /**
     * Builds the postpone menu from menu_care_dialog. Once a postponement is chosen, it also adds
     * an item with id 1 to go back to plain done. The chosen item sets both the button text and
     * postpone_days.
     */
    private void showPopupMenu(View view, TextView tv_button) {

        PopupMenu popup = new PopupMenu(this, view);
        popup.inflate(R.menu.menu_care_dialog);

        if(postpone_days != 0) {
            popup.getMenu().add(Menu.FIRST, 1, Menu.NONE, getResources().getString(R.string.a00_care_done));
        }
        // This array has seven labels, so the last postpone item shows index 6 while storing 7
        // days. The confirm handler's toast array uses a different layout for the same values.
        String[] postpone_days_array ={getResources().getString(R.string.a00_care_done),
                getResources().getString(R.string.a10_button_postpone),
                getResources().getString(R.string.a10_button_postpone_2),
                getResources().getString(R.string.a10_button_postpone_3),
                getResources().getString(R.string.a10_button_postpone_4),
                getResources().getString(R.string.a10_button_postpone_5),
                getResources().getString(R.string.a10_button_postpone_6)};
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.postpone1:
                    tv_button.setText(postpone_days_array[1]);
                    postpone_days =1;
                    return true;
                case R.id.postpone2:
                    tv_button.setText(postpone_days_array[2]);
                    postpone_days =2;
                    return true;
                case R.id.postpone3:
                    tv_button.setText(postpone_days_array[3]);
                    postpone_days =3;
                    return true;
                case R.id.postpone4:
                    tv_button.setText(postpone_days_array[4]);
                    postpone_days =4;
                    return true;
                case R.id.postpone5:
                    tv_button.setText(postpone_days_array[5]);
                    postpone_days =5;
                    return true;
                case R.id.postpone6:
                    tv_button.setText(postpone_days_array[6]);
                    postpone_days =7;
                    return true;
                // Id 1 is the item added above for returning to a plain done.
                case 1:
                    tv_button.setText(postpone_days_array[0]);
                    postpone_days =0;
                    return true;
                // Returning false leaves an unknown item unhandled by this listener.
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * With no ticks left, the controls hide and any chosen postponement is dropped, so the next
     * tick starts as a plain done.
     */
    private void ButtonOkOn() {
        if(!cb_watering_click && !cb_feeding_click && !cb_spraying_click && !cb_rotate_click && !cb_prun_click &&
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

    /**
     * The dialog finishes whenever it is paused, for example when the app moves to the background,
     * so it is never resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * The parameters share names with the fields. Inside the method, postpone_days and the *_per
     * names refer to the arguments, while this.postpone_days refers to the field. Only columns put
     * into cv change, all in one update by plant id.
     */
    public void saveCurrentData(boolean wateringClick, boolean feedClick, boolean sprayClick, boolean rotateClick,
                                boolean prunClick, boolean event01Click, boolean event02Click, boolean event03Click,
                                int postpone_days,
                                int water_per, int spray_per, int feed_per, int rotate_per, int prun_per) {

        DBPHelper dbHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tmp;

        // The scan stops on the row whose id equals plantID; that row must exist, because the loop
        // ends only on a match.
        Cursor c = db.query("plantsDB", null, null, null, null, null, null);
        c.moveToFirst();

        do{
            act = c.getInt(c.getColumnIndex("id"));
            if(act == plantID) {break;}
            c.moveToNext();
        }while (act != plantID);

        // when postponing, the last care date is shifted back so the next one falls due after postpone_days
        if (wateringClick) {
            // Worked example: water_per 10 with 3 postponed days gives t = 7, so waterlast becomes
            // today - 7 and the care is due again in 3 days. A period of 2 with 5 postponed days
            // gives t = 0, which stores today.
            int t = 0;
            if(postpone_days > 0) {
                t = water_per < postpone_days ? postpone_days : water_per;
                t = t - postpone_days;
            }
            cv.put("waterlast", today - t);
            // History grows only on a plain done, and not when the last care is already today, so
            // confirming twice in one day adds no duplicate day. StatList puts the previous last
            // day in front of the stored list.
            if(this.postpone_days == 0) {
                if(percare_last[1] != today) {
                    cv.put("photo02", StatList(1));
                }
            }
        }
        // Spray, feed, rotate and prun repeat the watering steps with their own period, last-day
        // column and history column.
        if (sprayClick) {
            int t = 0;
            if(postpone_days > 0) {
                t = spray_per < postpone_days ? postpone_days : spray_per;
                t = t - postpone_days;
            }
            cv.put("spraylast", today -t);
            if(this.postpone_days == 0) {
                if(percare_last[2] != today) {
                    cv.put("photo03", StatList(2));
                }
            }
        }
        if (feedClick) {
            int t = 0;
            if(postpone_days > 0) {
                t = feed_per < postpone_days ? postpone_days : feed_per;
                t = t - postpone_days;
            }
            cv.put("feedlast", today - t);
            if(this.postpone_days == 0) {
                if(percare_last[3] != today) {
                    cv.put("photo04", StatList(3));
                }
            }
        }
        if (rotateClick) {
            int t = 0;
            if(postpone_days > 0) {
                t = rotate_per < postpone_days ? postpone_days : rotate_per;
                t = t - postpone_days;
            }
            cv.put("rotatelast", today - t);
            if(this.postpone_days == 0) {
                if(percare_last[4] != today) {
                    cv.put("photo05", StatList(4));
                }
            }
        }
        if (prunClick) {
            int t = 0;
            if(postpone_days > 0) {
                t = prun_per < postpone_days ? postpone_days : prun_per;
                t = t - postpone_days;
            }
            cv.put("prunlast", today - t);
            if(this.postpone_days == 0) {
                if(percare_last[5] != today) {
                    cv.put("photo06", StatList(5));
                }
            }
        }
        // On a plain done, each ticked event is removed from the row and written as a "date -
        // name" line at the top of the note. Event 1 goes in first, so with all three ticked,
        // event 3 ends up on top. The note is saved only when an event was ticked and
        // loadEventSet01State is on.
        if (postpone_days == 0) {
            tmp = plantNote;
            if (event01Click) {
                if(!tmp.equals("")) {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_01 + "\n" + tmp;
                } else {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_01;
                }
                cv.put("eventdate01", 0);
                cv.put("eventname01", "");
            }
            if (event02Click) {
                if(!tmp.equals("")) {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_02 + "\n" + tmp;
                } else {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_02;
                }
                cv.put("eventdate02", 0);
                cv.put("eventname02", "");
            }
            if (event03Click) {
                if(!tmp.equals("")) {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_03 + "\n" + tmp;
                } else {
                    tmp = CommonStaticVoids.EventDateFromCDay(context, today) + " - " + event_03;
                }
                cv.put("eventdate03", 0);
                cv.put("eventname03", "");
            }
            if((event01Click || event02Click || event03Click) && sharedPref.loadEventSet01State()) {
                cv.put("notemain", tmp);
            }
        } else {
            // On a postponement, ticked events move to today plus the chosen days and keep their
            // names; the note is left unchanged.
            if (event01Click) {
                cv.put("eventdate01", today + postpone_days);
            }
            if (event02Click) {
                cv.put("eventdate02", today + postpone_days);
            }
            if (event03Click) {
                cv.put("eventdate03", today + postpone_days);
            }
        }

        String where = "id = ?";
        db.update("plantsDB", cv, where, new String[]{String.valueOf(plantID)});
        c.close();
        dbHelper.close();
    }

    /**
     * Builds the history string saved on a plain done: the previous last day followed by every
     * nonzero stored day, newest first. With last day 200 and history 193, 186, it returns
     * "200/193/186". If no care was recorded yet, it returns today alone. All 20 stored days may
     * follow, giving 21 entries, and setPerCareStatArray keeps the first 20 when reading back.
     */
    String StatList(int n) {
        String stat;
        if(percare_last[n] != 0) {
            stat = String.valueOf(percare_last[n]);
            if(percare_stat_array[n][0] != 0) {
                for (int m = 0; m < 20; m++) {
                    if(percare_stat_array[n][m] != 0) {
                        stat = stat + "/" + percare_stat_array[n][m];
                    }
                }
            }
        } else {
            stat = String.valueOf(today);
        }
        return stat;
    }

    /**
     * Every close, whatever path triggers it, uses the fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Draws one care's recent intervals as bars. Bar 0 is the last day minus the newest history
     * day, and each later bar is the gap between two neighbouring history days. From the first
     * empty slot on, every remaining bar is 0. Last day 200 with history 193, 186 and five bars
     * gives 7, 7, 0, 0, 0.
     */
    void setBarChart(int care_num, int care_type, String care_name_s, int care_per, int days_display_number, BarChart barChart, boolean show_chart) {

        if(show_chart) {

            // An empty custom name falls back to the care type's default name.
            String care_name = care_name_s.equals("") ? getResources().getString(DefaultData.getPerCareData(1, care_type)) : care_name_s;

            int count = 0;
            int y = 0;
            boolean showStatistic = true;

            ArrayList<BarEntry> CareData = new ArrayList<BarEntry>();
            ArrayList<Integer> CareDataList = new ArrayList<Integer>();

            while (count < days_display_number) {
                if(count == 0) {
                    y = percare_last[care_num] - percare_stat_array[care_num][count];
                } else {
                    if(showStatistic) {
                        if (percare_stat_array[care_num][count] == 0) {
                            showStatistic = false;
                            y = 0;
                        } else {
                            y = percare_stat_array[care_num][count - 1] - percare_stat_array[care_num][count];
                        }
                    }
                }
                CareData.add(new BarEntry(count, y));
                CareDataList.add(y);
                count++;
            }

            // A first bar of 0 means the newest history day equals the last day, and the chart is
            // hidden.
            if(CareDataList.get(0) == 0) {
                barChart.setVisibility(View.GONE);
            } else {
                // The legend shows the care name together with the average of the nonzero bars.
                String series_name = care_name + " (" + getResources().getString(R.string.a10_care_average) + ": " + calculateAverage(CareDataList) + ")";

                BarDataSet barDataSet = new BarDataSet(CareData, series_name);
                barDataSet.setColor(ContextCompat.getColor(context, DefaultData.getPerCareData(7, care_type)));

                // Charts with more than 10 bars use smaller value labels so the labels fit.
                float dataValuesTextSize = days_display_number > 10 ? 8f : 10f;
                barDataSet.setValueTextSize(dataValuesTextSize);
                barDataSet.setValueTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                barDataSet.setValueFormatter(new StackedValueFormatter(true, "", 0));

                BarData barData = new BarData(barDataSet);
                barData.setBarWidth(0.8f); // set custom bar width
                barChart.setData(barData);

                // A limit line at the care period marks the expected interval; bars above it were
                // gaps longer than the period.
                LimitLine careNorm = new LimitLine(care_per);
                careNorm.setLineColor(ContextCompat.getColor(context, DefaultData.getPerCareData(7, care_type)));
                barChart.getAxisLeft().addLimitLine(careNorm);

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

                // Touch is disabled, so the chart only displays and never pans, zooms or
                // highlights.
                barChart.setTouchEnabled(false);
                barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            }

        } else {
            barChart.setVisibility(View.GONE);
        }
    }

    /**
     * Removes every 0 from the list in place, then averages the rest: 7, 7, 0, 0, 0 becomes 7, 7
     * and gives "7.0". The format uses the default locale, so the decimal mark may be a comma. A
     * list of only zeros returns "0".
     */
    private String calculateAverage(ArrayList<Integer> marks) {
        marks.removeAll(Collections.singletonList(0));
        if (!marks.isEmpty()) {
            Integer sum = 0;
            for (Integer mark : marks) {
                sum += mark;
            }
            double average = (double) sum / marks.size();
            return String.format("%.1f", average);
        }
        return "0";
    }

    /**
     * Opening shows only the charts whose care has history and turns the arrow. Closing hides
     * every chart and the hint, and resets the hint flag.
     */
    void showBarChart(boolean chart_show) {
        if(chart_show) {
            if (chart_water) bc_water.setVisibility(View.VISIBLE);
            if (chart_spray) bc_spray.setVisibility(View.VISIBLE);
            if (chart_feed) bc_feed.setVisibility(View.VISIBLE);
            if (chart_rotate) bc_rotate.setVisibility(View.VISIBLE);
            if (chart_prun) bc_prun.setVisibility(View.VISIBLE);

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
     * Highlights the selector for 5, 10, 15 or 20 and dims the rest; any other value leaves the
     * colors unchanged. With changeSet it also saves the count and rebuilds all five charts, and
     * each chart hides itself when its flag is off.
     */
    void setChartWide(int days, boolean changeSet) {

        if(days ==5) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }
        if(days ==10) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }
        if(days ==15) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
        }
        if(days ==20) {
            tv_select_1.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_2.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_3.setTextColor(ContextCompat.getColor(context, R.color.colorLightIcon));
            tv_select_4.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }
        if(changeSet) {
            sharedPref.setStatWide(days);
            setBarChart(1, per_care_type1, water_name, water_per, days, bc_water, chart_water);
            setBarChart(2, per_care_type2, spray_name, spray_per, days, bc_spray, chart_spray);
            setBarChart(3, per_care_type3, feed_name, feed_per, days, bc_feed, chart_feed);
            setBarChart(4, per_care_type4, rotate_name, rotate_per, days, bc_rotate, chart_rotate);
            setBarChart(5, per_care_type5, prun_name, prun_per, days, bc_prun, chart_prun);
        }
    }

    /**
     * Hides the keyboard for the field's window and then drops the field's focus.
     */
    protected void hideSoftKeyboard(EditText input) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    /**
     * Adds the details view for care n, where 1 to 5 means water, spray, feed, rotate, prun. With
     * changeSet, the earlier view is removed first, so a rebuild replaces it instead of stacking.
     * The view is inflated without attaching and then added by setDates or setIcons. Spray and
     * feed pass no soil, and rotate and prun also pass no intensity, since 0 hides those icons.
     */
    void setDataView(int n, boolean changeSet) {

        if(n == 1) {
            if(changeSet) ll_data_water.removeView(view_water);
            if(cd_date_format) {
                view_water = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_water, false);
                setDates(ll_data_water, view_water, percare_last[1], water_per);
            } else {
                view_water = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_water, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type1), ll_data_water, view_water, CommonStaticVoids.LastCareCount(context, water_per, actualWater), CommonStaticVoids.daysToMonths(water_per), water_intens, water_soil);
            }
        }
        if(n == 2) {
            if(changeSet) ll_data_spray.removeView(view_spray);
            if(cd_date_format) {
                view_spray = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_spray, false);
                setDates(ll_data_spray, view_spray, percare_last[2], spray_per);
            } else {
                view_spray = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_spray, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type2), ll_data_spray, view_spray, CommonStaticVoids.LastCareCount(context, spray_per, actualSpray), CommonStaticVoids.daysToMonths(spray_per), spray_intens, 0);
            }
        }
        if(n == 3) {
            if(changeSet) ll_data_feed.removeView(view_feed);
            if(cd_date_format) {
                view_feed = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_feed, false);
                setDates(ll_data_feed, view_feed, percare_last[3], feed_per);
            } else {
                view_feed = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_feed, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type3), ll_data_feed, view_feed, CommonStaticVoids.LastCareCount(context, feed_per, actualFeed), CommonStaticVoids.daysToMonths(feed_per), feed_intens, 0);
            }
        }
        if(n == 4) {
            if(changeSet) ll_data_rotate.removeView(view_rotate);
            if(cd_date_format) {
                view_rotate = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_rotate, false);
                setDates(ll_data_rotate, view_rotate, percare_last[4], rotate_per);
            } else {
                view_rotate = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_rotate, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type4), ll_data_rotate, view_rotate, CommonStaticVoids.LastCareCount(context, rotate_per, actualRotate), CommonStaticVoids.daysToMonths(rotate_per), 0, 0);
            }
        }
        if(n == 5) {
            if(changeSet) ll_data_prun.removeView(view_prun);
            if(cd_date_format) {
                view_prun = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_prun, false);
                setDates(ll_data_prun, view_prun, percare_last[5], prun_per);
            } else {
                view_prun = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_icons, ll_data_prun, false);
                setIcons(DefaultData.getPerCareData(3, per_care_type5), ll_data_prun, view_prun, CommonStaticVoids.LastCareCount(context, prun_per, actualPrun), CommonStaticVoids.daysToMonths(prun_per), 0, 0);
            }
        }
    }

    /**
     * Shows the last care day, the next due day and the progress. With last day 100 and period 7,
     * today 104 shows "4/7", today 107 shows the today label, and today 110 shows "+3" days
     * overdue.
     */
    private void setDates(LinearLayout ll_data, View view_data, int percare_last, int care_per) {
        TextView tv_last = view_data.findViewById(R.id.tv_date_last);
        TextView tv_difference = view_data.findViewById(R.id.tv_date_difference);
        TextView tv_next = view_data.findViewById(R.id.tv_date_next);
        TextView tv_extra = view_data.findViewById(R.id.tv_date_extra);
        tv_last.setText(CommonStaticVoids.EventShortDateFromCDay(context, percare_last));
        tv_next.setText(CommonStaticVoids.EventShortDateFromCDay(context, percare_last + care_per));
        if(today < (percare_last + care_per)) {
            tv_difference.setText((today - percare_last) + "/" + care_per);
            tv_extra.setVisibility(View.GONE);
        } else if(today == (percare_last + care_per)) {
            tv_difference.setVisibility(View.GONE);
            tv_extra.setText(getResources().getString(R.string.a10_button_today));
        } else {
            tv_difference.setVisibility(View.GONE);
            tv_extra.setText("+" + (today - percare_last - care_per));
        }
        ll_data.addView(view_data);
    }

    /**
     * Shows an event's date without the last-day part. With the event on day 120, today 117 shows
     * "3" days left, today 120 shows the today label, and today 123 shows "+3".
     */
    private void setEventDates(LinearLayout ll_data_event, int date_event) {
        View view_data_event = LayoutInflater.from(context).inflate(R.layout.item_care_dialog_dates, ll_data_event, false);
        LinearLayout ll_date_last = view_data_event.findViewById(R.id.ll_date_last);
        ll_date_last.setVisibility(View.GONE);
        TextView tv_difference = view_data_event.findViewById(R.id.tv_date_difference);
        TextView tv_next = view_data_event.findViewById(R.id.tv_date_next);
        TextView tv_extra = view_data_event.findViewById(R.id.tv_date_extra);
        tv_next.setText(CommonStaticVoids.EventDateFromCDay(context, date_event));
        if(today < date_event) {
            tv_difference.setText(Integer.toString(date_event - today));
            tv_extra.setVisibility(View.GONE);
        } else if(today == date_event) {
            tv_difference.setVisibility(View.GONE);
            tv_extra.setText(getResources().getString(R.string.a10_button_today));
        } else {
            tv_difference.setVisibility(View.GONE);
            tv_extra.setText("+" + (today - date_event));
        }
        ll_data_event.addView(view_data_event);
    }

    /**
     * icon_type is a color resource used for the last-care text and the intensity tint. An
     * intensity or soil value of 0 hides its icon; any other value indexes
     * DefaultData.intensity_array or soil_array.
     */
    private void setIcons(int icon_type, LinearLayout ll_data, View view_data, String data_last, String data_freq, int data_intensity, int data_soil) {
        TextView tv_data_last = view_data.findViewById(R.id.tv_last);
        tv_data_last.setText(data_last);
        tv_data_last.setTextColor(ContextCompat.getColor(context, icon_type));
        TextView tv_data_freq = view_data.findViewById(R.id.tv_frequency);
        tv_data_freq.setText(data_freq);
        ImageView iv_intensity = view_data.findViewById(R.id.iv_intensity);
        if(data_intensity != 0) {
            iv_intensity.setVisibility(View.VISIBLE);
            iv_intensity.setImageResource(DefaultData.intensity_array[data_intensity]);
            iv_intensity.setColorFilter(ContextCompat.getColor(context, icon_type), PorterDuff.Mode.SRC_IN);
        } else {
            iv_intensity.setVisibility(View.GONE);
        }
        ImageView iv_soil = view_data.findViewById(R.id.iv_soil);
        if(data_soil != 0) {
            iv_soil.setVisibility(View.VISIBLE);
            iv_soil.setImageResource(DefaultData.soil_array[data_soil]);
        } else {
            iv_soil.setVisibility(View.GONE);
        }
        ll_data.addView(view_data);
    }

    /**
     * Loads the plant row into the fields that onCreate uses. The whole table is scanned for
     * plantID, so that row must exist. Winter values replace summer ones when the winter period
     * applies, archived plants get no cares or events, and the photo list and care histories are
     * parsed here.
     */
    private void getDataBaseData() {

        DBPHelper dbHelper = new DBPHelper(this);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tmp;
        Cursor c = db.query("plantsDB", null, null, null, null, null, null);
        c.moveToFirst();

        do{
            act = c.getInt(c.getColumnIndex("id"));
            if(act == plantID) {break;}
            c.moveToNext();
        }while (act != plantID);

        plant_name = c.getString(c.getColumnIndex("name"));
        plant_nickname = c.getString(c.getColumnIndex("nickname"));

        location_number = c.getInt(c.getColumnIndex("groups"));
        note_temp = c.getString(c.getColumnIndex("notetemp"));
        note_acidity = c.getString(c.getColumnIndex("noteph"));
        note_sun = c.getInt(c.getColumnIndex("notesun"));
        note_hazard = c.getInt(c.getColumnIndex("notehazard"));
        w_start = c.getInt(c.getColumnIndex("winterstart"));
        w_end = c.getInt(c.getColumnIndex("winterend"));
        note_winter = w_start;
        winter_fillin = c.getInt(c.getColumnIndex("winterfillin"));
        // winter_on says whether the winter settings apply now, based on the app's winter mode
        // setting and the stored period. winter_fill decides whether empty winter values fall back
        // to the summer ones, based on the app setting and this plant's own fill flag.
        winter_on = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), w_start, w_end);
        winter_fill = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), winter_fillin == 1, w_start);
        if(winter_on) {
            note_temp_winter = c.getString(c.getColumnIndex("notetempw"));
            note_acidity_winter = c.getString(c.getColumnIndex("notephw"));
            note_sun_winter = c.getInt(c.getColumnIndex("notesunw"));
            // With fill on, an empty winter note or a winter sun level of 0 takes the summer
            // value. Without fill, an empty winter value is shown as empty.
            if(winter_fill) {
                if(note_temp_winter.equals("")) note_temp_winter = note_temp;
                if(note_acidity_winter.equals("")) note_acidity_winter = note_acidity;
                if(note_sun_winter == 0) note_sun_winter = note_sun;
            }
            note_temp = note_temp_winter;
            note_acidity = note_acidity_winter;
            note_sun = note_sun_winter;
        }
        // Any nonzero archive date marks the plant as archived, which keeps every care off and
        // every event date at 0.
        int archivedate = c.getInt(c.getColumnIndex("archivedate"));
        archive_on = (archivedate != 0);

        percare_last[1] = c.getInt(c.getColumnIndex("waterlast"));
        percare_last[2] = c.getInt(c.getColumnIndex("spraylast"));
        percare_last[3] = c.getInt(c.getColumnIndex("feedlast"));
        percare_last[4] = c.getInt(c.getColumnIndex("rotatelast"));
        percare_last[5] = c.getInt(c.getColumnIndex("prunlast"));

        // In winter, the winter period replaces the summer one. It falls back to the summer period
        // only when it is 0 and fill is on; without fill, a winter period of 0 keeps watering off
        // for the winter. The other cares below follow the same rule.
        if(!archive_on && c.getInt(c.getColumnIndex("wateron")) == 1) {
            water_per = c.getInt(c.getColumnIndex("waterfreq"));
            if(winter_on) {
                water_per_w = c.getInt(c.getColumnIndex("waterfreqw"));
                water_per = water_per_w == 0 && winter_fill ? water_per : water_per_w;
            }
            if (water_per != 0) {
                water_on = true;
                // Elapsed days are clamped at 0, so a last day after today counts as just cared
                // for.
                actualWater = today - percare_last[1];
                if (actualWater < 0) actualWater = 0;
                water_name = c.getString(c.getColumnIndex("watername"));
                water_intens = c.getInt(c.getColumnIndex("waterint"));
                water_soil = c.getInt(c.getColumnIndex("notesoil"));
                if(winter_on) {
                    water_intens_w = c.getInt(c.getColumnIndex("waterintw"));
                    water_soil_w = c.getInt(c.getColumnIndex("notesoilw"));
                    water_intens = water_intens_w == 0 && winter_fill ? water_intens : water_intens_w;
                    water_soil = water_soil_w == 0 && winter_fill ? water_soil : water_soil_w;
                }
            }
        }
        if(!archive_on && c.getInt(c.getColumnIndex("sprayon")) == 1) {
            spray_per = c.getInt(c.getColumnIndex("sprayfreq"));
            if(winter_on) {
                spray_per_w = c.getInt(c.getColumnIndex("sprayfreqw"));
                spray_per = spray_per_w == 0 && winter_fill ? spray_per : spray_per_w;
            }
            if (spray_per != 0) {
                spray_on = true;
                actualSpray = today - percare_last[2];
                if (actualSpray < 0) actualSpray = 0;
                spray_name = c.getString(c.getColumnIndex("sprayname"));
                spray_intens = c.getInt(c.getColumnIndex("sprayint"));
                if(winter_on) {
                    spray_intens_w = c.getInt(c.getColumnIndex("sprayintw"));
                    spray_intens = spray_intens_w == 0 && winter_fill ? spray_intens : spray_intens_w;
                }
            }
        }

        if(!archive_on && c.getInt(c.getColumnIndex("feedon")) == 1) {
            feed_per = c.getInt(c.getColumnIndex("feedfreq"));
            if(winter_on) {
                feed_per_w = c.getInt(c.getColumnIndex("feedfreqw"));
                feed_per = feed_per_w == 0 && winter_fill ? feed_per : feed_per_w;
            }
            if (feed_per != 0) {
                feed_on = true;
                actualFeed = today - percare_last[3];
                if (actualFeed < 0) actualFeed = 0;
                feed_name = c.getString(c.getColumnIndex("feedname"));
                feed_intens = c.getInt(c.getColumnIndex("feedint"));
                if(winter_on) {
                    feed_intens_w = c.getInt(c.getColumnIndex("feedintw"));
                    feed_intens = feed_intens_w == 0 && winter_fill ? feed_intens : feed_intens_w;
                }
            }
        }

        if(!archive_on && c.getInt(c.getColumnIndex("rotateon")) == 1) {
            rotate_per = c.getInt(c.getColumnIndex("rotatefreq"));
            if(winter_on) {
                rotate_per_w = c.getInt(c.getColumnIndex("rotatefreqw"));
                rotate_per = rotate_per_w == 0 && winter_fill ? rotate_per : rotate_per_w;
            }
            if (rotate_per != 0) {
                rotate_on = true;
                actualRotate = today - percare_last[4];
                if (actualRotate < 0) actualRotate = 0;
                rotate_name = c.getString(c.getColumnIndex("rotatename"));
            }
        }

        if(!archive_on && c.getInt(c.getColumnIndex("prunon")) == 1) {
            prun_per = c.getInt(c.getColumnIndex("prunfreq"));
            if(winter_on) {
                prun_per_w = c.getInt(c.getColumnIndex("prunfreqw"));
                prun_per = prun_per_w == 0 && winter_fill ? prun_per : prun_per_w;
            }
            if (prun_per != 0) {
                prun_on = true;
                actualPrun = today - percare_last[5];
                if (actualPrun < 0) actualPrun = 0;
                prun_name = c.getString(c.getColumnIndex("prunname"));
            }
        }

        plantNote = c.getString(c.getColumnIndex("notemain"));
        plant_icon = c.getInt(c.getColumnIndex("icon"));
        creation_date = c.getInt(c.getColumnIndex("creationdate"));
        uriGallery = c.getString(c.getColumnIndex("photomain"));

        // photo01 holds photo names separated by "/", and only names whose files still exist are
        // kept. A read error leaves the list empty. If no listed photo exists, the main photo is
        // used when its file exists, but only when the list column was not empty.
        tmp = "";
        try {
            tmp = c.getString(c.getColumnIndex("photo01"));
        } catch (Exception e) {}
        if(!tmp.equals("")) {
            String[] photo_name_array = tmp.split("/");
            if(photo_name_array.length > 0) {
                for (String s : photo_name_array) {
                    if (CommonStaticVoids.PhotoExist(this, s)) {
                        photoPathsGallery.add(s);
                    }
                }
            }
            if(photoPathsGallery.isEmpty() && !uriGallery.equals("") && CommonStaticVoids.PhotoExist(this, uriGallery)) {
                photoPathsGallery.add(uriGallery);
            }
        }

        // Event names are always read, but the dates of an archived plant are forced to 0 so no
        // event row shows.
        event_01 = c.getString(c.getColumnIndex("eventname01"));
        event_date_01 = archive_on ? 0 : c.getInt(c.getColumnIndex("eventdate01"));
        event_02 = c.getString(c.getColumnIndex("eventname02"));
        event_date_02 = archive_on ? 0 : c.getInt(c.getColumnIndex("eventdate02"));
        event_03 = c.getString(c.getColumnIndex("eventname03"));
        event_date_03 = archive_on ? 0 : c.getInt(c.getColumnIndex("eventdate03"));

        disease_on = (c.getInt(c.getColumnIndex("diseaseon")) == 1);
        if(disease_on) {
            disease_note = c.getString(c.getColumnIndex("diseasenote"));
        }

        per_care_type1 = c.getInt(c.getColumnIndex("watericon"));
        per_care_type2 = c.getInt(c.getColumnIndex("sprayicon"));
        per_care_type3 = c.getInt(c.getColumnIndex("feedicon"));
        per_care_type4 = c.getInt(c.getColumnIndex("rotateicon"));
        per_care_type5 = c.getInt(c.getColumnIndex("prunicon"));

        // A null history column becomes an empty string before parsing.
        percare_stat[1] = Optional.ofNullable(c.getString(c.getColumnIndex("photo02"))).orElse("");
        percare_stat[2] = Optional.ofNullable(c.getString(c.getColumnIndex("photo03"))).orElse("");
        percare_stat[3] = Optional.ofNullable(c.getString(c.getColumnIndex("photo04"))).orElse("");
        percare_stat[4] = Optional.ofNullable(c.getString(c.getColumnIndex("photo05"))).orElse("");
        percare_stat[5] = Optional.ofNullable(c.getString(c.getColumnIndex("photo06"))).orElse("");
        setPerCareStatArray(1, percare_last[1], percare_stat[1]);
        setPerCareStatArray(2, percare_last[2], percare_stat[2]);
        setPerCareStatArray(3, percare_last[3], percare_stat[3]);
        setPerCareStatArray(4, percare_last[4], percare_stat[4]);
        setPerCareStatArray(5, percare_last[5], percare_stat[5]);

        // Outside the widget path, the widget id comes from the row. On the widget path, if the
        // row holds a different id, the row is updated so it points to the widget now showing this
        // plant.
        if(!callFromWidget) widgetID = c.getInt(c.getColumnIndex("widgetid"));
        int prev_widget_id = c.getInt(c.getColumnIndex("widgetid"));

        c.close();
        dbHelper.close();

        if(prev_widget_id != widgetID && callFromWidget) {
            DBPHelper dbPHelper = new DBPHelper(this);
            ContentValues cv = new ContentValues();
            SQLiteDatabase dp = dbPHelper.getWritableDatabase();
            Cursor cr = dp.query("plantsDB", null, null, null, null, null, null);
            cr.moveToFirst();
            do {
                act = cr.getInt(cr.getColumnIndex("id"));
                if(act == plantID) {break;}
                cr.moveToNext();
            } while (act != plantID);
            cv.put("widgetid", widgetID);
            dp.update("plantsDB", cv, "id = ?", new String[]{String.valueOf(plantID)});
            cr.close();
            dbPHelper.close();
        }
    }

    /**
     * Parses a history string such as "193/186/x/179" into 193, 186, 179 followed by zeros. Every
     * slot is cleared first, parts that are not all digits are skipped, and parsing stops after 20
     * values. Without a last day, the history is ignored. A digit run too large for int makes
     * parseInt throw NumberFormatException.
     */
    void setPerCareStatArray(int num, int last_data, String stat_data) {
        for(int m = 0; m < 20; m ++) {
            percare_stat_array[num][m] = 0;
        }
        if(last_data !=0 && !stat_data.equals("")) {
            String[] array = stat_data.split("/");
            if(array.length > 0) {
                int count = 0;
                for (String s : array) {
                    if (count > 19) break;
                    if(s.matches("[0-9]+")) {
                        percare_stat_array[num][count] = Integer.parseInt(s);
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Opens the inline note editor, prefilled with the current note, after clearing ticks so
     * nothing is confirmed while editing. Premium mode raises the length limit to 10000
     * characters.
     */
    void editNotes() {
        defaultTicks();
        et_notes = findViewById(R.id.et_notes);
        if(sharedPref.loadPremiumModeState()) {
            int maxLength = 10000;
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            et_notes.setFilters(FilterArray);
        }
        et_notes.setText(plantNote);
        et_notes.setVisibility(View.VISIBLE);
        tv_notes_cancel = findViewById(R.id.tv_notes_cancel);
        tv_notes_cancel.setVisibility(View.VISIBLE);
        tv_notes_ok = findViewById(R.id.tv_notes_ok);
        tv_notes_ok.setVisibility(View.VISIBLE);

        // Cancel hides the editor and discards the typed text.
        tv_notes_cancel.setOnClickListener(v -> {
            if(et_notes.isFocused()) {
                hideSoftKeyboard(et_notes);
            }
            et_notes.setVisibility(View.GONE);
            tv_notes_cancel.setVisibility(View.GONE);
            tv_notes_ok.setVisibility(View.GONE);
        });

        // OK trims the text, updates the note view and writes "notemain" straight to the row. The
        // scroll to the end of the note waits 250 ms so the new text has been laid out first.
        tv_notes_ok.setOnClickListener(v -> {
            if(et_notes.isFocused()) {
                hideSoftKeyboard(et_notes);
            }
            plantNote = et_notes.getText().toString().trim();
            tv_notes.setText(plantNote.equals("") ? getResources().getString(R.string.a03_settings_text13) : plantNote);
            tv_notes.setTextColor(ContextCompat.getColor(context, plantNote.equals("") ? R.color.colorTintText : R.color.colorSecondaryText));

            new Handler().postDelayed(() ->
                    sv_dialog.smoothScrollTo(0, tv_notes.getBottom()), 250);
            et_notes.setVisibility(View.GONE);
            tv_notes_cancel.setVisibility(View.GONE);
            tv_notes_ok.setVisibility(View.GONE);
            DBPHelper dbHelper = new DBPHelper(context);
            ContentValues cv = new ContentValues();

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            cv.put("notemain", plantNote);
            db.update("plantsDB", cv, "id = ?", new String[]{String.valueOf(plantID)});
            dbHelper.close();
        });
    }

}
