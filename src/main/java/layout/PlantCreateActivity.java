/*
 * Creates, copies or edits one plant record. onCreate reads the mode from the plantID and
 * duplicate extras, and viewNewPlantOrEditing binds the views and either seeds new-plant defaults
 * or loads the plant's row from plantsDB into activity fields. SavePlantData writes those fields
 * back with an update or an insert, then finishes. In between, bottom sheets and dialogs (care,
 * notes, events, winter period, statistics, creation and archive dates) change the fields, and
 * each one calls the matching FillOut method to redraw the summary from the fields. Care day
 * counts are shown through the positions in perArray and perArrayDays, and photos returned by
 * other screens go through a temporary photo list in SharedPref that becomes the photo01 column.
 */
package layout;
import android.Manifest;
import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CareTipActivity;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.PlantSelectActivity;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SettingsActivity;
import com.miverio.plantcarereminder.SharedPref;
import com.miverio.plantcarereminder.WidgetCreateActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.TimeZone;

/**
 * One instance edits one plant. Most state is in package-private fields that lambdas and dialogs
 * read and write directly. A dialog's OK handler updates the fields and then calls a FillOut
 * method to redraw them. Nothing reaches the database until SavePlantData runs, so leaving any
 * other way discards every change.
 */
@SuppressWarnings("ConstantConditions")
public class PlantCreateActivity extends AppCompatActivity {

    /**
     * Request code shared by the icon picker and the photo picker. onActivityResult tells the two
     * apart by the resource_type extra in the returned Intent.
     */
    static final int REQUEST_TAKE_IMAGE = 1;
    /**
     * Request code for the care-tip screen. Its result can set the photo, both names, three care
     * schedules, the environment notes and the main note in one go.
     */
    static final int REQUEST_TAKE_TIPS = 4;

    /**
     * Request code for the storage permission prompt raised from the camera button.
     * onRequestPermissionsResult opens the photo picker when the first result is granted.
     */
    private static final int PERMISSION_CODE = 17;

    /**
     * The activity itself, kept as a field so lambdas, adapters and dialog code can pass it as a
     * Context without qualifying this.
     */
    Context context = this;
    /**
     * Read from SharedPref in onCreate. When false, ads are set up and the video-ads hint is
     * shown. When true, the disease and note fields get longer input filters (500 and 10000
     * characters) and matching counter suffixes.
     */
    Boolean pro_mode = false;
    /**
     * Widget panel views, looked up only when onCreate builds the panel for an edited plant that
     * has a widget. They stay null otherwise.
     */
    SwitchMaterial sw_show_calendar, sw_show_plant_name;
    TextView ws_text, tv_calendar_items;
    FlexboxLayout fbl_percare;
    /**
     * Index of the built-in plant icon, written to the icon column. It is shown when mainPhotoName
     * is empty.
     */
    Integer plantViewNum = 0;
    /**
     * Title above the creation and archive rows. Only an existing plant gets the combined
     * creation/archive title text.
     */
    TextView tv_create_archive;
    ImageView iv_archive_date;
    /**
     * Whether each care slot was on when the row was loaded. SavePlantData compares them with the
     * current flags to tell a care switched on during this edit from one that was already running.
     */
    Boolean watering_on_when_open = false, spraying_on_when_open = false, feeding_on_when_open = false, rotate_on_when_open = false, prun_on_when_open = false;
    /**
     * Hint about video ads, visible only outside premium mode.
     */
    TextView tv_video_ads;

    /**
     * Null until an ad loads. It is set back to null when the ad is dismissed, fails to show or
     * fails to load, and SavePlantData shows it only when it is not null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Preference store used for premium state, the temporary photo list, widget options, location
     * names, the temperature unit and the event name presets.
     */
    SharedPref sharedPref;

    /**
     * Today as a day count on the same scale as the stored last-care and event days. It is read
     * once in onCreate and used by every last-day computation in SavePlantData and
     * statisticDialog.
     */
    int today;

    //Var
    String[] percare_stat = {"", "", "", "", "", ""};
    /**
     * Per-slot arrays are indexed 1..5 for watering, spraying, feeding, rotating and pruning, and
     * index 0 is unused. percare_stat holds the '/'-separated history string for each slot, and
     * percare_last holds the stored last-care day, with 0 meaning none.
     */
    int[] percare_last = {0, 0, 0, 0, 0, 0};
    /**
     * Records whether the stored last day was 0 at load time. SavePlantData uses it to spot a last
     * day that statisticDialog first set during this edit.
     */
    boolean[] percare_last_zero = {false, false, false, false, false, false};
    /**
     * Days-ago value picked in the care dialog's last-date slider, with 0 meaning not set.
     * SavePlantData subtracts it from today: with today at 19000 and a value of 3, the stored last
     * day is 19000 - 3 = 18997.
     */
    int[] percare_last_edit = {0, 0, 0, 0, 0, 0};
    /**
     * Statistic buttons for slots 1..5; slot 0 stays null.
     */
    ImageView[] iv_stat_percare = new ImageView[6];
    /**
     * Whether the per-care statistic buttons are expanded. iv_statistic toggles it and
     * showStatisticBtn draws it.
     */
    boolean show_statistic_btn = false;
    /**
     * Whether the botanical name field is visible. showBotanName draws this state and the title
     * prefix that goes with it.
     */
    boolean show_botan_name = false;
    /**
     * Suffix shown after the note length, chosen by premium mode in viewNewPlantOrEditing.
     * counter_disease plays the same role for the disease field.
     */
    String counter = "";
    String counter_disease = "";
    /**
     * File name of the main photo. An empty name means the header shows the built-in icon
     * plantViewNum instead.
     */
    String mainPhotoName = "";
    /**
     * Location number 0..12, stored in the groups column; 0 means no location.
     */
    int plantLocation = 0;
    /**
     * Row id returned by the insert in SavePlantData, passed back to the caller as the newPlantID
     * extra.
     */
    int generatedPlantID = 0;

    /**
     * Care on/off flags for the five slots. A new plant starts with only watering on, at the
     * default frequency of 3 days below.
     */
    boolean watering_on = true;
    boolean spraying_on = false;
    boolean feeding_on = false;
    boolean rotate_on = false;
    boolean prun_on = false;

    /**
     * Frequencies and last values are whole days. Values above 40 are shown by mapping them to a
     * perArray position through convertDaysToMonths, so they are expected to be one of the larger
     * steps in perArrayDays (45, 50, 55, 60, 90 ... 365).
     */
    int watering_frequency = 3;
    int watering_winter_frequency = 0;
    /**
     * Intensity and soil levels are indexes into DefaultData.intensity_array and
     * DefaultData.soil_array. A level of 0 means not set, and the summary then hides that icon.
     */
    int water_intensity = 0;
    int water_intensity_winter = 0;
    int water_soil = 0;
    int water_soil_winter = 0;
    int spraying_frequency = 0;
    int spraying_winter_frequency = 0;
    int spraying_intensity = 0;
    int spraying_intensity_winter = 0;
    int feeding_frequency = 0;
    int feeding_winter_frequency = 0;
    int feeding_intensity = 0;
    int feeding_intensity_winter = 0;
    int rotate_frequency = 0;
    int rotate_winter_frequency = 0;
    int prun_frequency = 0;
    int prun_winter_frequency = 0;
    /**
     * Sun and hazard levels index sunIcons and hazardIcons. The _d copies hold the levels picked
     * inside an open notes dialog until its OK button copies them back.
     */
    int note_sun = 0;
    int note_hazard = 0;
    int note_sun_d = 0;
    int note_hazard_d = 0;
    int note_sun_winter = 0;
    int note_sun_winter_d = 0;
    /**
     * Winter period bounds as values from CommonStaticVoids.YDays(day, month). A start of 0 means
     * there is no winter period.
     */
    int winter_period_start = 0;
    int winter_period_end = 0;
    /**
     * 1 when the winter dialog's fill checkbox is ticked, 0 otherwise. New plants start with 1.
     */
    int winter_period_fill_in = 1;
    /**
     * Creation and archive days count days from the 1970 base that the date dialogs add them to; 0
     * means unset.
     */
    int creation_date = 0;
    int archive_date = 0;
    /**
     * Care type shown in each slot. It is passed to DefaultData.getPerCareData for the name, icon
     * and tint. Each slot starts as its own type (1..5), and the care dialog's icon menu can
     * change it.
     */
    int per_care_changed_1 = 1;
    int per_care_changed_2 = 2;
    int per_care_changed_3 = 3;
    int per_care_changed_4 = 4;
    int per_care_changed_5 = 5;
    /**
     * Temperature and acidity notes are stored as display text, not as list indexes. An empty
     * string means not set.
     */
    String note_temp = "";
    String note_temp_winter = "";
    String note_acidity = "";
    String note_acidity_winter = "";
    /**
     * Custom care names. An empty name means the care type's default name is shown instead.
     */
    String water_name = "";
    String spray_name = "";
    String feed_name = "";
    String rotate_name = "";
    String prun_name = "";

    /**
     * Up to three one-off events. A slot counts as free when its date is 0, whatever its name
     * holds.
     */
    String event_01 = "";
    String event_02 = "";
    String event_03 = "";
    int event_date_01 = 0;
    int event_date_02 = 0;
    int event_date_03 = 0;

    //var for switch
    boolean temp_c_f = true;

    //button to add
    TextView tv_add_button;

    //to check if it 'Add' or 'Edit'
    int plantID = 0;

    /**
     * Home-screen widget id attached to the plant. It is looked up only when editing, not copying,
     * and 0 means none; in that case the widget settings are neither shown nor saved.
     */
    int widgetID = 0;

    TextView tvActivityTitle;

    /**
     * Builder and dialog shared by the permission, creation-date and archive-date dialogs. Each
     * new dialog replaces the previous reference.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    //Duplicate
    boolean duplicate = false;

    //Widget Settings
    boolean show_widget_settings = false;
    /**
     * Care visibility for the widget calendar, slots 1..7, loaded from SharedPref in onCreate.
     * Slot 0 is unused in both arrays.
     */
    boolean[] widget_care_on = new boolean[8];
    ImageView[] iv_widget_care_on = new ImageView[8];
    /**
     * Holds the widget options. It stays hidden unless an edited plant has a widget and widgetSet
     * was passed.
     */
    LinearLayout ll_settings_for_widget;

    ConstraintLayout cl_winter_end, cl_winter_margin, cl_winter_middle, cl_winter_period, cl_winter_start;
    EditText et_botanical_name, et_disease, et_note, et_plant_name;
    LinearLayout freeSpace;
    ImageView ib_camera, ib_icon, ivIcon;
    ImageView iv_acidity, iv_add_event, iv_creation_date, iv_feed_icon, iv_feeding_intensity, iv_feeding_intensity_winter;
    ImageView iv_hazard, iv_location, iv_prun_icon, iv_rotate_icon, iv_spray_icon, iv_spraying_intensity, iv_spraying_intensity_winter;
    ImageView iv_statistic, iv_sun, iv_sun_winter, iv_temp, iv_water_icon, iv_water_intensity, iv_water_intensity_winter;
    ImageView iv_water_soil, iv_water_soil_winter;
    LinearLayout ll_archive_banner, ll_archive_date, ll_care_tip, ll_creation_date, ll_location, ll_param;
    LinearLayout ll_feeding, ll_feeding_frequency, ll_feeding_last, ll_feeding_winter_frequency;
    LinearLayout ll_spraying, ll_spraying_frequency, ll_spraying_last, ll_spraying_winter_frequency;
    LinearLayout ll_watering, ll_watering_frequency, ll_watering_last, ll_watering_winter_frequency;
    LinearLayout ll_winter_period_off, ll_winter_period_on, ll_winter_time_capsule;
    SwitchMaterial switch_disease, switch_feeding, switch_prun, switch_rotate, switch_spraying, switch_watering;
    TextView tv_acidity, tv_acidity_winter, tv_archive_date, tv_care_tip;
    ImageView tv_botanical_name_clear, tv_plant_name_clear;
    TextView tv_counter_botanical_name, tv_counter_disease, tv_counter_note, tv_counter_plant_name;
    TextView tv_creation_date, tv_event_off, tv_location, tv_quarantine;
    TextView tv_feed_name, tv_feeding_frequency, tv_feeding_last, tv_feeding_off, tv_feeding_winter_frequency;
    TextView tv_prun_off;
    TextView tv_rotate_frequency, tv_rotate_last, tv_rotate_name, tv_rotate_off, tv_rotate_winter_frequency;
    TextView tv_spray_name, tv_spraying_frequency, tv_spraying_last, tv_spraying_off, tv_spraying_winter_frequency;
    TextView tv_temp, tv_temp_winter, tv_title_botanical_name;
    TextView tv_water_name, tv_watering_frequency, tv_watering_last, tv_watering_off, tv_watering_winter_frequency;
    TextView tv_winter_period_end, tv_winter_period_start;

    LinearLayout ll_rotate, ll_rotate_last, ll_rotate_frequency, ll_rotate_winter_frequency;
    TextView tv_prun_last, tv_prun_frequency, tv_prun_winter_frequency, tv_prun_name;
    LinearLayout ll_prun, ll_prun_last, ll_prun_frequency, ll_prun_winter_frequency;

    LinearLayout ll_event_01, ll_event_02, ll_event_03;
    TextView tv_event_01, tv_event_02, tv_event_03;
    TextView tv_event_date_01, tv_event_date_02, tv_event_date_03;

    //Custom frequency

    final int perRange = 54;
    /**
     * Slider labels by position. Positions 0..40 are shown as their day count (0 as '-'), 41..43
     * are 45, 50 and 55 days, and 44..54 carry a superscript m for the month steps. perArrayDays
     * at the same position gives the stored day count; for example, position 45 is labelled 3 with
     * the marker and stores 90 days.
     */
    final String[] perArray =  {"-", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
            "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "45", "50", "55", "2\u1d50", "3\u1d50", "4\u1d50", "5\u1d50", "6\u1d50", "7\u1d50", "8\u1d50", "9\u1d50", "10\u1d50", "11\u1d50", "12\u1d50"};
    /**
     * Day count for each slider position. Both arrays have 55 entries, so valid positions are
     * 0..perRange (54).
     */
    final int[] perArrayDays = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 45, 50, 55, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 365};

    /**
     * Icon per sun level (0..4) and per hazard level (0..3), in the same order as sun_items and
     * hazard_items in noteDialog.
     */
    int[] sunIcons = {R.drawable.ic_sun_00, R.drawable.ic_sun_01, R.drawable.ic_sun_02, R.drawable.ic_sun_03, R.drawable.ic_sun_04};
    int[] hazardIcons = {R.drawable.ic_hazard_00, R.drawable.ic_hazard_01, R.drawable.ic_hazard_02, R.drawable.ic_hazard_03};

    /**
     * Whether the winter dialog's date pickers show the day column. It keeps its value between
     * dialog openings for the activity's lifetime.
     */
    boolean day_show = false;

    /**
     * Sets up the toolbar and reads the mode from the extras. For an edit with widget settings
     * requested, it wires the widget options panel. It then hands every plant view to
     * viewNewPlantOrEditing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Premium state is read, and SetDayNightMode runs, before super.onCreate, so the mode is
        // known and the theme is set when the layout is inflated.
        sharedPref = new SharedPref(this);
        pro_mode = sharedPref.loadPremiumModeState();

        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plant_create);
        // Default result. Leaving through the toolbar or the back button returns RESULT_CANCELED;
        // only SavePlantData replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        // Ads are set up only for non-premium users. loadAd fills interstitialAd asynchronously,
        // so it may still be null at save time.
        if (!pro_mode){
            CommonStaticVoids.SetLanguage(this);
            MobileAds.initialize(this, initializationStatus -> {});
            loadAd();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Toolbar navigation closes without saving anything.
        myToolbar.setNavigationOnClickListener(view -> finish());

        //video dialog
        tv_video_ads = findViewById(R.id.tv_video_ads);
        if (!pro_mode){
            tv_video_ads.setVisibility(View.VISIBLE);
        } else {
            tv_video_ads.setVisibility(View.GONE);
        }

        //it is 'Add' or 'Edit'?
        Bundle extras = getIntent().getExtras();
        // A plantID of 0 means a new plant. A non-zero id edits that row, or copies it when
        // duplicate is true, and widgetSet asks for the widget panel.
        if (extras != null) {
            plantID = extras.getInt("plantID");

            //to turn on widget settings
            try {
                // Both flags default to false. An IllegalStateException is only printed, and the
                // plantID already read is kept.
                duplicate = extras.getBoolean("duplicate", false);
                show_widget_settings = extras.getBoolean("widgetSet", false);
            } catch (IllegalStateException e){
                e.printStackTrace();
            }

        }

        today = CommonStaticVoids.CDaysUntilToday();

        //Widget Settings
        ll_settings_for_widget = findViewById(R.id.ll_settings_for_widget);
        // Hidden by default. Only the edit-with-widget branch below makes the panel visible.
        ll_settings_for_widget.setVisibility(View.GONE);

        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        tv_add_button = findViewById(R.id.tv_add_button);
        tv_add_button.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            SavePlantData();
        });

        //Main Settings

        if (plantID == 0){
            // New plant: the title and the button use the add texts.
            tvActivityTitle.setText(getResources().getString(R.string.a03_settings_title_new_plant));
            tv_add_button.setText(getResources().getString(R.string.a03_settings_button2));
        } else {
            //Check if it's 'Edit' or 'Copy'
            if (duplicate){
                // Copy: the button uses the add text because saving inserts a new row rather than
                // updating the source row.
                tvActivityTitle.setText(getResources().getString(R.string.a02_list_bottom_sheet_copy));
                tv_add_button.setText(getResources().getString(R.string.a03_settings_button2));
            } else {
                // Edit: only here is the widget id looked up, so copies never carry or refresh a
                // widget.
                tvActivityTitle.setText(getResources().getString(R.string.a03_settings_title_edit));
                tv_add_button.setText(getResources().getString(R.string.a03_settings_button1));

                widgetID = getWidgetID(plantID);
            }

            // The panel is built only for an edited plant with a widget that was opened with
            // widgetSet. Its views stay null otherwise, so later code that touches them checks the
            // same two conditions.
            if (widgetID != 0 && show_widget_settings) {
                ll_settings_for_widget.setVisibility(View.VISIBLE);
                sw_show_calendar = findViewById(R.id.sw_show_calendar);
                tv_calendar_items = findViewById(R.id.tv_calendar_items);
                sw_show_plant_name = findViewById(R.id.sw_show_plant_name);
                fbl_percare = findViewById(R.id.fbl_percare);
                ws_text = findViewById(R.id.ws_text);

                // Entry 0 is a placeholder, so the view ids line up with care slots 1..7.
                int[] percare = { 0,
                        R.id.iv_percare1,
                        R.id.iv_percare2,
                        R.id.iv_percare3,
                        R.id.iv_percare4,
                        R.id.iv_percare5,
                        R.id.iv_percare6,
                        R.id.iv_percare7
                };

                for (int i = 1; i < 8; i++){
                    iv_widget_care_on[i] = findViewById(percare[i]);
                    // Each icon is tinted with its care colour and shown only if that care is
                    // enabled for the widget in SharedPref.
                    iv_widget_care_on[i].setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, i)), PorterDuff.Mode.SRC_ATOP);

                    widget_care_on[i] = sharedPref.loadCareOnWidgetState(i);
                    iv_widget_care_on[i].setVisibility(widget_care_on[i] ? View.VISIBLE : View.GONE);
                }

                // The calendar switch shows or hides the care icons and the link that opens their
                // setup.
                sw_show_calendar.setOnClickListener(view -> {
                    fbl_percare.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                    tv_calendar_items.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                });



                // The setup dialog receives the same icon array that this panel shows.
                tv_calendar_items.setOnClickListener(view -> WidgetCreateActivity.dialogWidgetSetup(context, iv_widget_care_on));


                // The name switch shows or hides the name preview text.
                sw_show_plant_name.setOnClickListener(view -> ws_text.setVisibility(sw_show_plant_name.isChecked() ? View.VISIBLE : View.GONE));
            }
        }

        // Runs after widgetID and the panel views are set, because it reads them when filling the
        // widget switches.
        viewNewPlantOrEditing();

        CommonStaticVoids.TipDialog(this, 2, 0);

    }

    // Looks up the widget id stored for the given plant; 0 if none is found
    private int getWidgetID(int plantID) {
        DBPHelper dbpHelper;
        int widgetID = 0;

        try {
            dbpHelper = new DBPHelper(this);
            // Reads every row of plantsDB and finds the matching id in Java rather than filtering
            // in the query.
            Cursor cursor = dbpHelper.getWritableDatabase().query("plantsDB", null, null, null, null, null, null);

            // The table is scanned row by row from the first row until the id matches. If no row
            // has this id, the scan ends past the last row and the widget id stays 0.
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && cursor.getInt(cursor.getColumnIndex("id")) != plantID) {
                cursor.moveToNext();
            }

            // The widget column is read only when the loop stopped on a matching row; otherwise
            // widgetID stays 0.
            if (!cursor.isAfterLast()) widgetID = cursor.getInt(cursor.getColumnIndex("widgetid"));

            cursor.close();
            dbpHelper.close();
        } catch (Exception e) {
            // Any failure while opening or reading the database gives 0, so no widget settings are
            // offered.
            widgetID = 0;
        }

        return widgetID;
    }

    /**
     * Binds every plant view and wires the listeners that open the dialogs. It then fills the
     * views either with new-plant defaults or from the plant's row. It must run after plantID,
     * duplicate, widgetID and show_widget_settings are set.
     */
    @SuppressLint("CutPasteId")
    private void viewNewPlantOrEditing() {

        et_plant_name = findViewById(R.id.et_plant_name);
        et_botanical_name = findViewById(R.id.et_botanical_name);
        tv_counter_plant_name = findViewById(R.id.tv_counter_plant_name);
        tv_counter_plant_name.setVisibility(View.GONE);
        tv_counter_botanical_name = findViewById(R.id.tv_counter_botanical_name);
        tv_counter_botanical_name.setVisibility(View.GONE);
        // Checked before any text is set, so this only sees text that the layout itself supplies.
        // The edit branch below sets show_botan_name again from the stored name.
        if (!et_botanical_name.getText().toString().trim().equals("")) {
            show_botan_name = true;
        }
        tv_title_botanical_name = findViewById(R.id.tv_title_botanical_name);
        // Tapping the title toggles the botanical field. With init false, showing the field also
        // focuses it and opens the keyboard.
        tv_title_botanical_name.setOnClickListener(view -> {
            show_botan_name = !show_botan_name;
            showBotanName(false);
        });
        tv_plant_name_clear = findViewById(R.id.tv_plant_name_clear);
        tv_plant_name_clear.setVisibility(View.GONE);
        tv_botanical_name_clear = findViewById(R.id.tv_botanical_name_clear);
        tv_botanical_name_clear.setVisibility(View.GONE);
        // On focus gain, the length counter appears and the clear button shows if there is text. A
        // text watcher added here keeps both in step while typing. On focus loss both hide and the
        // cursor returns to the start.
        et_plant_name.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_plant_name.setText(et_plant_name.length() + getString(R.string.a00_test_03));
                tv_counter_plant_name.setVisibility(View.VISIBLE);
                if (et_plant_name.length() != 0) {
                    tv_plant_name_clear.setVisibility(View.VISIBLE);
                }
                et_plant_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_plant_name.setText(et_plant_name.length() + getString(R.string.a00_test_03));
                        if (et_plant_name.length() == 0) {
                            tv_plant_name_clear.setVisibility(View.GONE);
                            tv_counter_plant_name.setVisibility(View.VISIBLE);
                        } else {
                            tv_plant_name_clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                tv_plant_name_clear.setVisibility(View.GONE);
                tv_counter_plant_name.setVisibility(View.GONE);
                et_plant_name.setSelection(0);
            }
        });
        // Clearing the text triggers the watcher, which hides the clear button at length 0.
        tv_plant_name_clear.setOnClickListener(view -> et_plant_name.getText().clear());
        // The keyboard's Done action hides the keyboard and drops focus. Other actions return
        // false and keep their default handling.
        et_plant_name.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(et_plant_name);
                return true;
            } else {
                return false;
            }
        });
        // The botanical field has the same focus, counter and clear-button behaviour as the plant
        // name field.
        et_botanical_name.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_botanical_name.setText(et_botanical_name.length() + getString(R.string.a00_test_03));
                tv_counter_botanical_name.setVisibility(View.VISIBLE);
                if (et_botanical_name.length() != 0) {
                    tv_botanical_name_clear.setVisibility(View.VISIBLE);
                }
                et_botanical_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_botanical_name.setText(et_botanical_name.length() + getString(R.string.a00_test_03));
                        if (et_botanical_name.length() == 0) {
                            tv_botanical_name_clear.setVisibility(View.GONE);
                            tv_counter_botanical_name.setVisibility(View.VISIBLE);
                        } else {
                            tv_botanical_name_clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                tv_botanical_name_clear.setVisibility(View.GONE);
                tv_counter_botanical_name.setVisibility(View.GONE);
                et_botanical_name.setSelection(0);
            }
        });
        tv_botanical_name_clear.setOnClickListener(view -> et_botanical_name.getText().clear());
        freeSpace = findViewById(R.id.freeSpace);
        // Tapping empty space hides the keyboard for whichever text field has focus.
        freeSpace.setOnClickListener(view -> clearFocusAndKeyboard());

        // Summary views of each care row, filled by PeriodicCareFillOut from the care fields.
        tv_watering_frequency = findViewById(R.id.tv_watering_frequency);
        tv_watering_winter_frequency = findViewById(R.id.tv_watering_winter_frequency);
        tv_watering_last = findViewById(R.id.tv_watering_last);
        tv_spraying_frequency = findViewById(R.id.tv_spraying_frequency);
        tv_spraying_winter_frequency = findViewById(R.id.tv_spraying_winter_frequency);
        tv_spraying_last = findViewById(R.id.tv_spraying_last);
        tv_feeding_frequency = findViewById(R.id.tv_feeding_frequency);
        tv_feeding_winter_frequency = findViewById(R.id.tv_feeding_winter_frequency);
        tv_feeding_last = findViewById(R.id.tv_feeding_last);
        tv_rotate_frequency = findViewById(R.id.tv_frequency_rotate);
        tv_rotate_winter_frequency = findViewById(R.id.tv_rotate_winter_frequency);
        tv_rotate_last = findViewById(R.id.tv_last_rotate);
        tv_prun_frequency = findViewById(R.id.tv_frequency_prun);
        tv_prun_winter_frequency = findViewById(R.id.tv_prun_winter_frequency);
        tv_prun_last = findViewById(R.id.tv_last_prun);

        iv_water_intensity = findViewById(R.id.iv_int_water);
        iv_water_intensity_winter = findViewById(R.id.iv_water_intensity_winter);
        iv_water_soil = findViewById(R.id.iv_water_soil);
        iv_water_soil_winter = findViewById(R.id.iv_water_soil_winter);
        iv_spraying_intensity = findViewById(R.id.iv_spraying_intensity);
        iv_spraying_intensity_winter = findViewById(R.id.iv_spraying_intensity_winter);
        iv_feeding_intensity = findViewById(R.id.iv_feeding_intensity);
        iv_feeding_intensity_winter = findViewById(R.id.iv_feeding_intensity_winter);

        tv_watering_off = findViewById(R.id.tv_watering_off);
        tv_spraying_off = findViewById(R.id.tv_spraying_off);
        tv_feeding_off = findViewById(R.id.tv_feeding_off);
        tv_rotate_off = findViewById(R.id.tv_rotate_off);
        tv_prun_off = findViewById(R.id.tv_prun_off);

        iv_water_icon = findViewById(R.id.iv_water_icon);
        iv_spray_icon = findViewById(R.id.iv_spray_icon);
        iv_feed_icon = findViewById(R.id.iv_feed_icon);
        iv_rotate_icon = findViewById(R.id.iv_rotate_icon);
        iv_prun_icon = findViewById(R.id.iv_prun_icon);

        tv_water_name = findViewById(R.id.tv_water_name);
        tv_spray_name = findViewById(R.id.tv_spray_name);
        tv_feed_name = findViewById(R.id.tv_feed_name);
        tv_rotate_name = findViewById(R.id.tv_rotate_name);
        tv_prun_name = findViewById(R.id.tv_prun_name);

        ll_watering_frequency = findViewById(R.id.ll_watering_frequency);
        ll_watering_winter_frequency = findViewById(R.id.ll_watering_winter_frequency);
        ll_watering_last = findViewById(R.id.ll_watering_last);
        ll_spraying_frequency = findViewById(R.id.ll_spraying_frequency);
        ll_spraying_winter_frequency = findViewById(R.id.ll_spraying_winter_frequency);
        ll_spraying_last = findViewById(R.id.ll_spraying_last);
        ll_feeding_frequency = findViewById(R.id.ll_feeding_frequency);
        ll_feeding_winter_frequency = findViewById(R.id.ll_feeding_winter_frequency);
        ll_feeding_last = findViewById(R.id.ll_feeding_last);
        ll_rotate_frequency = findViewById(R.id.ll_rotate_frequency);
        ll_rotate_winter_frequency = findViewById(R.id.ll_rotate_winter_frequency);
        ll_rotate_last = findViewById(R.id.ll_rotate_last);
        ll_prun_frequency = findViewById(R.id.ll_prun_frequency);
        ll_prun_winter_frequency = findViewById(R.id.ll_prun_winter_frequency);
        ll_prun_last = findViewById(R.id.ll_prun_last);

        // Segments of the winter timeline strip on the main screen, sized by setWinterTimeline.
        ll_winter_time_capsule = findViewById(R.id.ll_winter_time_capsule);
        cl_winter_margin = findViewById(R.id.cl_winter_margin);
        cl_winter_start = findViewById(R.id.cl_winter_start);
        cl_winter_middle = findViewById(R.id.cl_winter_middle);
        cl_winter_end = findViewById(R.id.cl_winter_end);

        ll_watering = findViewById(R.id.ll_watering);
        // Each care row opens careDialog with the slot's current values. Spraying and feeding pass
        // 0 for soil, and rotating and pruning pass 0 for intensity and soil, because the dialog
        // shows those controls only for the lower slot numbers.
        ll_watering.setOnClickListener(view -> careDialog(1,
                watering_frequency, watering_winter_frequency, percare_last_edit[1],
                water_intensity, water_intensity_winter, water_soil, water_soil_winter,
                per_care_changed_1, water_name));
        ll_spraying = findViewById(R.id.ll_spraying);
        ll_spraying.setOnClickListener(view -> careDialog(2,
                spraying_frequency, spraying_winter_frequency, percare_last_edit[2],
                spraying_intensity, spraying_intensity_winter, 0, 0,
                per_care_changed_2, spray_name));
        ll_feeding = findViewById(R.id.ll_feeding);
        ll_feeding.setOnClickListener(view -> careDialog(3,
                feeding_frequency, feeding_winter_frequency, percare_last_edit[3],
                feeding_intensity, feeding_intensity_winter, 0, 0,
                per_care_changed_3, feed_name));
        ll_rotate = findViewById(R.id.ll_rotate);
        ll_rotate.setOnClickListener(view -> careDialog(4,
                rotate_frequency, rotate_winter_frequency, percare_last_edit[4], 0, 0, 0, 0,
                per_care_changed_4, rotate_name));
        ll_prun = findViewById(R.id.ll_prun);
        ll_prun.setOnClickListener(view -> careDialog(5,
                prun_frequency, prun_winter_frequency, percare_last_edit[5], 0, 0, 0, 0,
                per_care_changed_5, prun_name));

        switch_watering = findViewById(R.id.switch_watering);
        // The switch has already flipped by the time this runs. Turning it on is undone at once
        // and the care dialog opens instead. The switch is checked again only when
        // PeriodicCareFillOut runs after OK with a non-zero frequency, so cancelling leaves the
        // care off.
        switch_watering.setOnClickListener(view -> {
            if (switch_watering.isChecked()) {
                switch_watering.setChecked(false);
                careDialog(1, watering_frequency,
                        watering_winter_frequency, percare_last_edit[1],
                        water_intensity, water_intensity_winter, water_soil,
                        water_soil_winter, per_care_changed_1, water_name);
            } else {
                // Turning the care off hides its summary rows and clears the edited days-ago
                // value. The frequencies stay in their fields, so reopening the dialog starts from
                // them.
                tv_watering_off.setVisibility(View.VISIBLE);
                ll_watering_frequency.setVisibility(View.GONE);
                ll_watering_winter_frequency.setVisibility(View.GONE);
                ll_watering_last.setVisibility(View.GONE);
                percare_last_edit[1] = 0;
                watering_on = false;
            }
        });
        // The spraying, feeding, rotating and pruning switches follow the same pattern as
        // watering.
        switch_spraying = findViewById(R.id.switch_spraying);
        switch_spraying.setOnClickListener(view -> {
            if (switch_spraying.isChecked()) {
                switch_spraying.setChecked(false);
                careDialog(2, spraying_frequency, spraying_winter_frequency,
                        percare_last_edit[2], spraying_intensity, spraying_intensity_winter, 0, 0,
                        per_care_changed_2, spray_name);
            } else {
                tv_spraying_off.setVisibility(View.VISIBLE);
                ll_spraying_frequency.setVisibility(View.GONE);
                ll_spraying_winter_frequency.setVisibility(View.GONE);
                ll_spraying_last.setVisibility(View.GONE);
                percare_last_edit[2] = 0;
                spraying_on = false;
            }
        });
        switch_feeding = findViewById(R.id.switch_feeding);
        switch_feeding.setOnClickListener(view -> {
            if (switch_feeding.isChecked()) {
                switch_feeding.setChecked(false);
                careDialog(3, feeding_frequency, feeding_winter_frequency,
                        percare_last_edit[3], feeding_intensity, feeding_intensity_winter, 0, 0,
                        per_care_changed_3, feed_name);
            } else {
                tv_feeding_off.setVisibility(View.VISIBLE);
                ll_feeding_frequency.setVisibility(View.GONE);
                ll_feeding_winter_frequency.setVisibility(View.GONE);
                ll_feeding_last.setVisibility(View.GONE);
                percare_last_edit[3] = 0;
                feeding_on = false;
            }
        });
        switch_rotate = findViewById(R.id.switch_rotate);
        switch_rotate.setOnClickListener(view -> {
            if (switch_rotate.isChecked()) {
                switch_rotate.setChecked(false);
                careDialog(4, rotate_frequency, rotate_winter_frequency,
                        percare_last_edit[4], 0, 0, 0, 0,
                        per_care_changed_4, rotate_name);
            } else {
                tv_rotate_off.setVisibility(View.VISIBLE);
                ll_rotate_frequency.setVisibility(View.GONE);
                ll_rotate_winter_frequency.setVisibility(View.GONE);
                ll_rotate_last.setVisibility(View.GONE);
                percare_last_edit[4] = 0;
                rotate_on = false;
            }
        });
        switch_prun = findViewById(R.id.switch_prun);
        switch_prun.setOnClickListener(view -> {
            if (switch_prun.isChecked()) {
                switch_prun.setChecked(false);
                careDialog(5, prun_frequency, prun_winter_frequency,
                        percare_last_edit[5], 0, 0, 0, 0,
                        per_care_changed_5, prun_name);
            } else {
                tv_prun_off.setVisibility(View.VISIBLE);
                ll_prun_frequency.setVisibility(View.GONE);
                ll_prun_winter_frequency.setVisibility(View.GONE);
                ll_prun_last.setVisibility(View.GONE);
                percare_last_edit[5] = 0;
                prun_on = false;
            }
        });
        ll_event_01 = findViewById(R.id.ll_event_01);
        ll_event_02 = findViewById(R.id.ll_event_02);
        ll_event_03 = findViewById(R.id.ll_event_03);
        iv_add_event = findViewById(R.id.iv_add_event);
        tv_event_off = findViewById(R.id.tv_event_off);
        tv_event_01 = findViewById(R.id.tv_event_01);
        tv_event_date_01 = findViewById(R.id.tv_event_date_01);
        tv_event_02 = findViewById(R.id.tv_event_02);
        tv_event_date_02 = findViewById(R.id.tv_event_date_02);
        tv_event_03 = findViewById(R.id.tv_event_03);
        tv_event_date_03 = findViewById(R.id.tv_event_date_03);
        // Each row edits its own slot. The values are read at click time, so they reflect earlier
        // edits in this session.
        ll_event_01.setOnClickListener(view -> eventDialog(1, event_01, event_date_01));
        ll_event_02.setOnClickListener(view -> eventDialog(2, event_02, event_date_02));
        ll_event_03.setOnClickListener(view -> eventDialog(3, event_03, event_date_03));
        // The add button opens the dialog for the first free slot, checking slots in the order 1,
        // 2, 3.
        iv_add_event.setOnClickListener(view -> {
            // first free event slot (1..3), 0 when all are taken
            int eventSlot = 0;
            String eventName = "";
            int eventDate = 0;
            // Slot 1 leaves eventDate at 0, which already equals its date since the slot is free.
            // eventDialog treats a date of 0 as a new event.
            if (event_date_01 == 0) {
                eventSlot = 1;
                eventName = event_01;
            }
            if (eventSlot == 0) {
                if (event_date_02 == 0) {
                    eventSlot = 2;
                    eventName = event_02;
                    eventDate = event_date_02;
                }
            }
            if (eventSlot == 0) {
                if (event_date_03 == 0) {
                    eventSlot = 3;
                    eventName = event_03;
                    eventDate = event_date_03;
                }
            }
            // With no free slot, the button hides itself instead of opening a dialog.
            if (eventSlot != 0) {
                eventDialog(eventSlot, eventName, eventDate);
            } else {
                iv_add_event.setVisibility(View.GONE);
            }
        });

        cl_winter_period = findViewById(R.id.cl_winter_period);
        ll_winter_period_on = findViewById(R.id.ll_winter_period_on);
        ll_winter_period_off = findViewById(R.id.ll_winter_period_off);
        tv_winter_period_start = findViewById(R.id.tv_winter_period_start);
        tv_winter_period_end = findViewById(R.id.tv_winter_period_end);
        // Opens the winter dialog, which writes winter_period_start, winter_period_end and
        // winter_period_fill_in.
        cl_winter_period.setOnClickListener(view -> winterPeriodDialog());

        ll_location = findViewById(R.id.ll_location);
        iv_location = findViewById(R.id.iv_location);
        tv_location = findViewById(R.id.tv_location);
        // A short tap picks a location from the popup; a long press opens the location name
        // editor.
        ll_location.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            showPopupMenuLocation(view);
        });
        //location settings
        ll_location.setOnLongClickListener(v -> {
            // The long press is consumed, so no click follows it.
            SettingsActivity.dialogEditLocations(context);
            return true;
        });
        tv_create_archive = findViewById(R.id.tv_create_archive);
        ll_creation_date = findViewById(R.id.ll_creation_date);
        iv_creation_date = findViewById(R.id.iv_creation_date);
        tv_creation_date = findViewById(R.id.tv_creation_date);
        // Both date dialogs open on the current value. A value of 0 leaves the picker on its own
        // default date.
        ll_creation_date.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogCreationDate(creation_date);
        });
        ll_archive_banner = findViewById(R.id.ll_archive_banner);
        ll_archive_date = findViewById(R.id.ll_archive_date);
        iv_archive_date = findViewById(R.id.iv_archive_date);
        tv_archive_date = findViewById(R.id.tv_archive_date);
        ll_archive_date.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogArchiveDate(archive_date);
        });
        // The archive banner opens the same archive dialog as the archive row.
        ll_archive_banner.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogArchiveDate(archive_date);
        });

        ivIcon = findViewById(R.id.ivIcon);
        ib_icon = findViewById(R.id.ib_icon);
        // Opens the icon picker with request_type 1. bug is true when the plant name equals the
        // plant_name_50 string; in that case the name is cleared and the flag is passed to the
        // picker.
        ib_icon.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            boolean bug = et_plant_name.getText().toString().equalsIgnoreCase(getResources().getString(R.string.plant_name_50));
            if (bug) {
                et_plant_name.getText().clear();
            }
            Intent intent = new Intent(PlantCreateActivity.this, PlantSelectActivity.class);
            intent.putExtra("bug", bug);
            intent.putExtra("request_type", 1);
            intent.putExtra("plantID", plantID);
            startActivityForResult(intent, REQUEST_TAKE_IMAGE);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });
        ib_camera = findViewById(R.id.ib_camera);
        ib_camera.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            // With the permission granted (hasPermissions with 1), the photo picker opens
            // directly. Otherwise an explanation dialog appears first, and its OK button raises
            // the system prompt that onRequestPermissionsResult answers.
            if (CommonStaticVoids.hasPermissions(context, 1)) {
                GetPhoto();
            } else {
                dialogBuilder = new AlertDialog.Builder(this);
                final View mView = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
                TextView d_tv_title = mView.findViewById(R.id.tv_title);
                d_tv_title.setText(getResources().getString(R.string.a05_plant_title_2));
                TextView d_tv_text = mView.findViewById(R.id.tv_text);
                d_tv_text.setText(getResources().getString(R.string.a11_dialog_text_01));
                d_tv_text.setVisibility(View.VISIBLE);
                TextView d_tv_button_ok = mView.findViewById(R.id.tv_button_ok);
                d_tv_button_ok.setVisibility(View.VISIBLE);
                TextView d_tv_button_cancel = mView.findViewById(R.id.tv_button_cancel);
                d_tv_button_cancel.setVisibility(View.VISIBLE);
                dialogBuilder.setView(mView);
                alertDialog = dialogBuilder.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                d_tv_button_cancel.setOnClickListener(view13 -> alertDialog.dismiss());
                d_tv_button_ok.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                    //noinspection deprecation
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_CODE);

                });
            }
        });

        ll_care_tip = findViewById(R.id.ll_care_tip);
        tv_care_tip = findViewById(R.id.tv_care_tip);
        // The tip screen's choices come back in onActivityResult under REQUEST_TAKE_TIPS.
        ll_care_tip.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            startActivityForResult(new Intent(PlantCreateActivity.this, CareTipActivity.class), REQUEST_TAKE_TIPS);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });
        iv_statistic = findViewById(R.id.iv_statistic);
        iv_stat_percare[1] = findViewById(R.id.iv_stat_percare_1);
        iv_stat_percare[2] = findViewById(R.id.iv_stat_percare_2);
        iv_stat_percare[3] = findViewById(R.id.iv_stat_percare_3);
        iv_stat_percare[4] = findViewById(R.id.iv_stat_percare_4);
        iv_stat_percare[5] = findViewById(R.id.iv_stat_percare_5);
        // A new plant or a copy has no history, so the statistic toggle is hidden.
        if (plantID == 0 || duplicate) {
            iv_statistic.setVisibility(View.GONE);
        }
        // Starts collapsed, since show_statistic_btn is false at this point.
        showStatisticBtn(show_statistic_btn);
        iv_statistic.setOnClickListener(v -> {
            show_statistic_btn = !show_statistic_btn;
            showStatisticBtn(show_statistic_btn);
        });
        // The last-care day is read when tapped, so a value that an earlier statistic dialog set
        // is used.
        iv_stat_percare[1].setOnClickListener(v -> statisticDialog(1, per_care_changed_1, percare_last[1]));
        iv_stat_percare[2].setOnClickListener(v -> statisticDialog(2, per_care_changed_2, percare_last[2]));
        iv_stat_percare[3].setOnClickListener(v -> statisticDialog(3, per_care_changed_3, percare_last[3]));
        iv_stat_percare[4].setOnClickListener(v -> statisticDialog(4, per_care_changed_4, percare_last[4]));
        iv_stat_percare[5].setOnClickListener(v -> statisticDialog(5, per_care_changed_5, percare_last[5]));

        ll_param = findViewById(R.id.ll_param);
        iv_temp = findViewById(R.id.iv_temp);
        tv_temp = findViewById(R.id.tv_temp);
        tv_temp_winter = findViewById(R.id.tv_temp_winter);
        iv_acidity = findViewById(R.id.iv_acidity);
        tv_acidity = findViewById(R.id.tv_acidity);
        tv_acidity_winter = findViewById(R.id.tv_acidity_winter);
        iv_sun = findViewById(R.id.iv_sun);
        iv_sun_winter = findViewById(R.id.iv_sun_winter);
        iv_hazard = findViewById(R.id.iv_hazard);
        ll_param.setVisibility(View.VISIBLE);
        // Opens the environment notes dialog for temperature, acidity, sun and hazard.
        ll_param.setOnClickListener(v -> noteDialog());

        tv_quarantine = findViewById(R.id.tv_quarantine);
        tv_quarantine.setVisibility(View.GONE);
        String quarantine = "[" + getResources().getString(R.string.a05_quarantine) + "]";
        tv_quarantine.setText(quarantine);
        et_disease = findViewById(R.id.et_disease);
        switch_disease = findViewById(R.id.switch_disease);
        // The quarantine label mirrors the disease switch.
        switch_disease.setOnClickListener(view ->
                tv_quarantine.setVisibility(switch_disease.isChecked() ? View.VISIBLE : View.GONE));
        tv_counter_disease = findViewById(R.id.tv_counter_disease);
        // Premium raises the disease limit to 500 characters, and the note limit below to 10000,
        // and picks the matching counter suffix.
        if (pro_mode) {
            et_disease.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            counter_disease = getString(R.string.a00_test_09);
        } else {
            counter_disease = getString(R.string.a00_test_03);
        }
        // The disease counter appears while the field is focused and follows the length through a
        // watcher added on focus.
        et_disease.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_disease.setText(et_disease.length() + counter_disease);
                tv_counter_disease.setVisibility(View.VISIBLE);
                et_disease.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_disease.setText(et_disease.length() + counter_disease);
                    }
                });
            } else {
                tv_counter_disease.setVisibility(View.GONE);
            }
        });
        et_note = findViewById(R.id.et_note);
        tv_counter_note = findViewById(R.id.tv_counter_note);
        tv_counter_note.setVisibility(View.GONE);
        if (pro_mode) {
            et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
            counter = getString(R.string.a00_test_07);
        } else {
            counter = getString(R.string.a00_test_04);
        }
        et_note.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_note.setText(et_note.length() + counter);
                tv_counter_note.setVisibility(View.VISIBLE);
                et_note.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_note.setText(et_note.length() + counter);
                    }
                });
            } else {
                tv_counter_note.setVisibility(View.GONE);
            }
        });
        // The widget switches are filled only when onCreate built the widget panel, that is, under
        // the same two conditions.
        if (widgetID != 0) {
            if (show_widget_settings) { // change widget
                sw_show_calendar.setChecked(sharedPref.loadWidgetShowCalendar(widgetID));
                fbl_percare.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                tv_calendar_items.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                sw_show_plant_name.setChecked(sharedPref.loadWidgetShowName(widgetID));
                ws_text.setVisibility(sw_show_plant_name.isChecked() ? View.VISIBLE : View.GONE);
            }
        }

        // The temporary photo list starts empty. The edit branch refills it from the row, and
        // SavePlantData writes whatever it holds into photo01.
        sharedPref.setTempPhotoArray("");
        // New-plant defaults: the default name, watering every 3 days, icon 0, created today and
        // no archive date.
        if (plantID == 0) { //new plant
            et_plant_name.setText(getString(R.string.a03_default_plant_name));
            tv_watering_frequency.setText(String.valueOf(watering_frequency));
            switch_watering.setChecked(true);
            ivIcon.setImageResource(DefaultData.setPlantIconTitle(0));
            showBotanName(true);
            creation_date = CommonStaticVoids.CDaysUntilToday();
            ll_archive_date.setVisibility(View.GONE);
        } else { //existed plant >>> get data from DB
            // Loads the whole table and walks the cursor to the row whose id equals plantID. Every
            // read below uses that row.
            DBPHelper dbHelper = new DBPHelper(this);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.query("plantsDB", null, null, null, null, null, null);
            cursor.moveToFirst();
            int rowID = cursor.getInt(cursor.getColumnIndex("id"));
            while (rowID != this.plantID) {
                cursor.moveToNext();
                rowID = cursor.getInt(cursor.getColumnIndex("id"));
            }
            // icon and photomain decide whether the header shows a built-in icon or a photo.
            plantViewNum = cursor.getInt(cursor.getColumnIndex("icon"));
            mainPhotoName = cursor.getString(cursor.getColumnIndex("photomain"));
            String storedPhotos = "";
            // If reading photo01 throws, storedPhotos stays "" and the whole photo check below is
            // skipped.
            try {
                storedPhotos = cursor.getString(cursor.getColumnIndex("photo01"));
            } catch (Exception ignored) {
            }
            //check all photo exist in target folder
            //compare database & target folder >>> return only available photo names
            if (!storedPhotos.equals("")) {
                // photo01 holds '/'-separated file names. Only names whose file still exists are
                // kept, in their original order; for example, 'a/b/c' with b missing becomes
                // 'a/c'.
                String[] photoArray = storedPhotos.split("/");
                ArrayList<String> photoArrayList = new ArrayList<>();
                if (photoArray.length > 0) {
                    String photoNames = "";
                    for (String s : photoArray) {
                        if (CommonStaticVoids.PhotoExist(this, s)) {
                            photoArrayList.add(s);
                            photoNames += (photoNames.equals("") ? "" : "/") + s;
                        }
                    }
                    storedPhotos = photoNames;
                } else {
                    storedPhotos = "";
                }
                //replace in sharedPref
                if (photoArrayList.isEmpty()) { //no photos in folder
                    if (!mainPhotoName.equals("") && CommonStaticVoids.PhotoExist(this, mainPhotoName)) { //mainPhoto restoring
                        photoArrayList.add(mainPhotoName);
                        storedPhotos = mainPhotoName;
                    }
                }
                sharedPref.setTempPhotoArray(storedPhotos);
            }
            if (mainPhotoName.equals("")) { //show Icon
                ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantViewNum));
                // setAppearanceIcons marks either the icon button or the camera button as the
                // active picture source.
                setAppearanceIcons(ib_icon, ib_camera, true);
            } else { //import main photo
                // A missing main photo file falls back to the plant_41 drawable, and mainPhotoName
                // keeps the stored name.
                File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, mainPhotoName));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ivIcon.setImageBitmap(myBitmap);
                } else {
                    ivIcon.setImageResource(R.drawable.plant_41);
                }
                setAppearanceIcons(ib_icon, ib_camera, false);
            }
            et_plant_name.setText(cursor.getString(cursor.getColumnIndex("name")));
            String botanString = cursor.getString(cursor.getColumnIndex("nickname"));
            et_botanical_name.setText(botanString);
            // The botanical field is shown only when the stored name is not blank.
            show_botan_name = !et_botanical_name.getText().toString().trim().equals("");
            showBotanName(true);
            // The care tip row is hidden for both an edit and a copy.
            tv_care_tip.setVisibility(View.GONE);
            // On/off flags are stored as integers, and 1 means on.
            watering_on = cursor.getInt(cursor.getColumnIndex("wateron")) == 1;
            spraying_on = cursor.getInt(cursor.getColumnIndex("sprayon")) == 1;
            feeding_on = cursor.getInt(cursor.getColumnIndex("feedon")) == 1;
            rotate_on = cursor.getInt(cursor.getColumnIndex("rotateon")) == 1;
            prun_on = cursor.getInt(cursor.getColumnIndex("prunon")) == 1;
            water_name = cursor.getString(cursor.getColumnIndex("watername"));
            spray_name = cursor.getString(cursor.getColumnIndex("sprayname"));
            feed_name = cursor.getString(cursor.getColumnIndex("feedname"));
            rotate_name = cursor.getString(cursor.getColumnIndex("rotatename"));
            prun_name = cursor.getString(cursor.getColumnIndex("prunname"));

            // History strings are kept only for a real edit. A copy starts with none, and
            // SavePlantData writes photo02..photo06 only for edits.
            if (!duplicate) {
                percare_stat[1] = cursor.getString(cursor.getColumnIndex("photo02"));
                percare_stat[2] = cursor.getString(cursor.getColumnIndex("photo03"));
                percare_stat[3] = cursor.getString(cursor.getColumnIndex("photo04"));
                percare_stat[4] = cursor.getString(cursor.getColumnIndex("photo05"));
                percare_stat[5] = cursor.getString(cursor.getColumnIndex("photo06"));
            }
            // Stored last-care days. percare_last_edit stays 0 here, so the summary shows no
            // days-ago value until the user sets one.
            percare_last[1] = cursor.getInt(cursor.getColumnIndex("waterlast"));
            percare_last[2] = cursor.getInt(cursor.getColumnIndex("spraylast"));
            percare_last[3] = cursor.getInt(cursor.getColumnIndex("feedlast"));
            percare_last[4] = cursor.getInt(cursor.getColumnIndex("rotatelast"));
            percare_last[5] = cursor.getInt(cursor.getColumnIndex("prunlast"));
            percare_last_zero[1] = percare_last[1] == 0;
            percare_last_zero[2] = percare_last[2] == 0;
            percare_last_zero[3] = percare_last[3] == 0;
            percare_last_zero[4] = percare_last[4] == 0;
            percare_last_zero[5] = percare_last[5] == 0;

            // Care type per slot. It can differ from the slot number if the user changed the type.
            per_care_changed_1 = cursor.getInt(cursor.getColumnIndex("watericon"));
            per_care_changed_2 = cursor.getInt(cursor.getColumnIndex("sprayicon"));
            per_care_changed_3 = cursor.getInt(cursor.getColumnIndex("feedicon"));
            per_care_changed_4 = cursor.getInt(cursor.getColumnIndex("rotateicon"));
            per_care_changed_5 = cursor.getInt(cursor.getColumnIndex("prunicon"));

            // Recorded before the frequency reads, so SavePlantData can compare it with the state
            // at save time.
            if (watering_on) watering_on_when_open = true;
            watering_frequency = cursor.getInt(cursor.getColumnIndex("waterfreq"));
            water_intensity = cursor.getInt(cursor.getColumnIndex("waterint"));
            water_soil = cursor.getInt(cursor.getColumnIndex("notesoil"));
            watering_winter_frequency = cursor.getInt(cursor.getColumnIndex("waterfreqw"));
            water_intensity_winter = cursor.getInt(cursor.getColumnIndex("waterintw"));
            water_soil_winter = cursor.getInt(cursor.getColumnIndex("notesoilw"));
            // Each slot is drawn only after all of its fields are read, because
            // PeriodicCareFillOut reads the fields directly.
            PeriodicCareFillOut(1, per_care_changed_1);

            if (spraying_on) spraying_on_when_open = true;
            spraying_frequency = cursor.getInt(cursor.getColumnIndex("sprayfreq"));
            spraying_intensity = cursor.getInt(cursor.getColumnIndex("sprayint"));
            spraying_winter_frequency = cursor.getInt(cursor.getColumnIndex("sprayfreqw"));
            spraying_intensity_winter = cursor.getInt(cursor.getColumnIndex("sprayintw"));
            PeriodicCareFillOut(2, per_care_changed_2);

            if (feeding_on) feeding_on_when_open = true;
            feeding_frequency = cursor.getInt(cursor.getColumnIndex("feedfreq"));
            feeding_intensity = cursor.getInt(cursor.getColumnIndex("feedint"));
            feeding_winter_frequency = cursor.getInt(cursor.getColumnIndex("feedfreqw"));
            feeding_intensity_winter = cursor.getInt(cursor.getColumnIndex("feedintw"));
            PeriodicCareFillOut(3, per_care_changed_3);

            if (rotate_on) rotate_on_when_open = true;
            rotate_frequency = cursor.getInt(cursor.getColumnIndex("rotatefreq"));
            rotate_winter_frequency = cursor.getInt(cursor.getColumnIndex("rotatefreqw"));
            PeriodicCareFillOut(4, per_care_changed_4);

            if (prun_on) prun_on_when_open = true;
            prun_frequency = cursor.getInt(cursor.getColumnIndex("prunfreq"));
            prun_winter_frequency = cursor.getInt(cursor.getColumnIndex("prunfreqw"));
            PeriodicCareFillOut(5, per_care_changed_5);

            // Disease text and switch. The quarantine label follows the stored switch state.
            et_disease.setText(cursor.getString(cursor.getColumnIndex("diseasenote")));
            boolean diseaseStatus = cursor.getInt(cursor.getColumnIndex("diseaseon")) == 1;
            tv_quarantine.setVisibility(diseaseStatus ? View.VISIBLE : View.GONE);
            switch_disease.setChecked(diseaseStatus);

            plantLocation = cursor.getInt(cursor.getColumnIndex("groups"));
            // Only locations 1..12 are drawn. A value of 0 leaves the layout's default location
            // view.
            if (plantLocation > 0 && plantLocation < 13) {
                LocationFillOut(plantLocation);
            }

            // winterfillin is read whether or not a period exists, so its value survives a save.
            winter_period_start = cursor.getInt(cursor.getColumnIndex("winterstart"));
            winter_period_end = cursor.getInt(cursor.getColumnIndex("winterend"));
            winter_period_fill_in = cursor.getInt(cursor.getColumnIndex("winterfillin"));
            // A start of 0 means no winter period, so the timeline strip is hidden.
            if (winter_period_start != 0) {
                ll_winter_time_capsule.setVisibility(View.VISIBLE);

                int day1 = CommonStaticVoids.dayFromYDay(winter_period_start);
                int month1 = CommonStaticVoids.monthFromYDay(winter_period_start);

                int day2 = CommonStaticVoids.dayFromYDay(winter_period_end);
                int month2 = CommonStaticVoids.monthFromYDay(winter_period_end);

                // The main-screen strip uses the same proportional weights as the dialog's
                // timeline.
                setWinterTimeline(cl_winter_margin, cl_winter_start, cl_winter_middle, cl_winter_end, day1, month1, day2, month2);
            } else {
                ll_winter_time_capsule.setVisibility(View.GONE);
            }
            et_note.setText(cursor.getString(cursor.getColumnIndex("notemain")));
            note_temp = cursor.getString(cursor.getColumnIndex("notetemp"));
            note_temp_winter = cursor.getString(cursor.getColumnIndex("notetempw"));
            note_acidity = cursor.getString(cursor.getColumnIndex("noteph"));
            note_acidity_winter = cursor.getString(cursor.getColumnIndex("notephw"));
            note_sun_winter = cursor.getInt(cursor.getColumnIndex("notesunw"));
            note_sun = cursor.getInt(cursor.getColumnIndex("notesun"));
            note_hazard = cursor.getInt(cursor.getColumnIndex("notehazard"));
            // Draws the temperature, acidity, sun and hazard summary from the note fields just
            // read.
            NotesFillOut();

            event_01 = cursor.getString(cursor.getColumnIndex("eventname01"));
            event_date_01 = cursor.getInt(cursor.getColumnIndex("eventdate01"));
            event_02 = cursor.getString(cursor.getColumnIndex("eventname02"));
            event_date_02 = cursor.getInt(cursor.getColumnIndex("eventdate02"));
            event_03 = cursor.getString(cursor.getColumnIndex("eventname03"));
            event_date_03 = cursor.getInt(cursor.getColumnIndex("eventdate03"));
            creation_date = cursor.getInt(cursor.getColumnIndex("creationdate"));
            archive_date = cursor.getInt(cursor.getColumnIndex("archivedate"));
            // An event row is shown only when its date is non-zero.
            if (event_date_01 != 0) {
                ll_event_01.setVisibility(View.VISIBLE);
                tv_event_01.setText(event_01);
                tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_01));
            } else {
                ll_event_01.setVisibility(View.GONE);
            }
            if (event_date_02 != 0) {
                ll_event_02.setVisibility(View.VISIBLE);
                tv_event_02.setText(event_02);
                tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_02));
            } else {
                ll_event_02.setVisibility(View.GONE);
            }
            if (event_date_03 != 0) {
                ll_event_03.setVisibility(View.VISIBLE);
                tv_event_03.setText(event_03);
                tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_03));
            } else {
                ll_event_03.setVisibility(View.GONE);
            }
            // Shows or hides the add button and the no-events label once all three slots are
            // known.
            eventAddButtonShow();

            // Shows either the start and end texts or the off label.
            setDataOfWinterPeriod(winter_period_start, winter_period_end);

            cursor.close();
            dbHelper.close();
            // Only an existing plant shows the combined creation/archive title; a new plant keeps
            // the layout's title.
            String tv_create_archive_text = getResources().getText(R.string.a03_creation_date) + " / " + getResources().getText(R.string.a03_archive_date);
            tv_create_archive.setText(tv_create_archive_text);
        }//creation/archive date
        // Both date rows are drawn in every mode. For a new plant, creation_date is today and
        // archive_date is 0.
        CreationDateFillOut();
        ArchiveDateFillOut();
    }

/////////////////////////////////////////////////////////////////////////

    void showBotanName(boolean init) {
        // While the field is hidden, the title gets a '+  ' prefix. With init false, showing the
        // field also focuses it and opens the keyboard; init true is used while loading so the
        // keyboard stays closed.
        String tv_plant_name_hint = (show_botan_name ? "" : "+  ") + getResources().getString(R.string.a03_settings_text1b);
        tv_title_botanical_name.setText(tv_plant_name_hint);
        if (!show_botan_name){
            tv_counter_botanical_name.setVisibility(View.GONE);
            tv_botanical_name_clear.setVisibility(View.GONE);
        }
        else
        if (!init) {
            et_botanical_name.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection ConstantConditions
            imm.showSoftInput(et_botanical_name, InputMethodManager.SHOW_IMPLICIT);
        }
        et_botanical_name.setVisibility(show_botan_name ? View.VISIBLE : View.GONE);
    }

    ////////////////////////////////////////
    void showStatisticBtn(boolean enabled) {
        // Enabled tints the toggle with the main colour and shows the five per-care buttons, each
        // recoloured by whether it has history.
        iv_statistic.setColorFilter(ContextCompat.getColor(context, enabled ? R.color.colorMainBG : R.color.colorLightIcon), PorterDuff.Mode.SRC_IN);
        iv_stat_percare[1].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[2].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[3].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[4].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[5].setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            setStatisticBtnColor(1);
            setStatisticBtnColor(2);
            setStatisticBtnColor(3);
            setStatisticBtnColor(4);
            setStatisticBtnColor(5);
        }
    }

    /**
     * Uses colorLightIcon when the slot has a stored last day and a non-empty history string, and
     * colorMainBG otherwise. Any exception is only printed.
     */
    void setStatisticBtnColor(int img_num){
        try {
            boolean stat_exist = false;
            if (percare_last[img_num] != 0 && !percare_stat[img_num].equals("") && percare_stat[img_num].split("/").length > 0){//есть последние изменения это важно!
                stat_exist = true;
            }
            iv_stat_percare[img_num].setColorFilter(ContextCompat.getColor(context, stat_exist ? R.color.colorLightIcon : R.color.colorMainBG), PorterDuff.Mode.SRC_IN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles only the storage request raised from the camera button. A grant of the first
     * permission opens the photo picker; anything else shows a short toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetPhoto();
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.a11_dialog_text_02), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Opens the picker in photo mode (request_type 2). The chosen file name comes back as the
     * selected_photo extra.
     */
    private void GetPhoto(){
        Intent intent = new Intent(this, PlantSelectActivity.class);
        intent.putExtra("bug", false);
        intent.putExtra("request_type", 2);
        intent.putExtra("plantID", plantID);
        startActivityForResult(intent, REQUEST_TAKE_IMAGE);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Hides the keyboard for whichever of the four main text fields has focus. hideSoftKeyboard
     * also clears that focus, which fires the focus listeners that hide the counters and clear
     * buttons.
     */
    private void clearFocusAndKeyboard() {
        if (et_plant_name.hasFocus()) {
            hideSoftKeyboard(et_plant_name);
        }
        if (et_botanical_name.hasFocus()) {
            hideSoftKeyboard(et_botanical_name);
            // The botanical counter is hidden here as well as by its own focus listener.
            tv_counter_botanical_name.setVisibility(View.GONE);
        }
        if (et_disease.hasFocus()) {
            hideSoftKeyboard(et_disease);
        }
        if (et_note.hasFocus()) {
            hideSoftKeyboard(et_note);
        }
    }
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void SavePlantData() {

        // Collects every field into one ContentValues row. An edit updates the row by id and
        // returns RESULT_OK; a new plant or a copy is inserted and returns RESULT_OK with the new
        // id. Then the widget is refreshed if there is one, the activity finishes and, for
        // non-premium users, a loaded interstitial ad is shown.
        DBPHelper dbpHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db;
        db = dbpHelper.getWritableDatabase();
        // Names are trimmed, and an empty name is stored as it is.
        cv.put("name", et_plant_name.getText().toString().trim());
        cv.put("nickname", et_botanical_name.getText().toString().trim());
        // Booleans are put in directly, and the loader reads these columns back with getInt(...)
        // == 1.
        cv.put("wateron", watering_on);
        cv.put("waterfreq", watering_frequency);
        cv.put("waterfreqw", watering_winter_frequency);
        cv.put("watername", water_name);
        cv.put("sprayname", spray_name);
        cv.put("feedname", feed_name);
        cv.put("rotatename", rotate_name);
        cv.put("prunname", prun_name);

        //сохранение сведений о последнем исходе, перед редактированием
        if ((plantID == 0) || duplicate) {//new plant or duplicate
            // New plant or copy: the last day is today minus the days-ago value, so with no value
            // set this stores today.
            cv.put("waterlast", today - percare_last_edit[1]);
        } else {
            // Edit: first, a days-ago value chosen in this session replaces the stored day. If
            // watering was off at load and now has a non-zero frequency, today minus that value is
            // written, which is today when none was chosen. Otherwise, if watering is off and
            // statisticDialog set a last day where none was stored at load, today is written,
            // replacing any earlier put. In every other case waterlast is left out and the stored
            // day stays.
            if (percare_last_edit[1] != 0)
                cv.put("waterlast", today - percare_last_edit[1]);
            if (!watering_on_when_open && watering_frequency != 0)
                cv.put("waterlast", today - percare_last_edit[1]);
            else
            if (!watering_on && (percare_last[1] != 0) && percare_last_zero[1])//если не в покое и раньше был исход но с нулё
                cv.put("waterlast", today);
        }
        cv.put("icon", plantViewNum);
        cv.put("photomain", mainPhotoName);
        // The temporary photo list from SharedPref becomes photo01. It was built while loading and
        // may have been extended by the tip screen.
        cv.put("photo01", sharedPref.loadTempPhotoArray());
        cv.put("sprayon", spraying_on);
        cv.put("sprayfreq", spraying_frequency);
        cv.put("sprayfreqw", spraying_winter_frequency);
        // Spraying, feeding, rotating and pruning use the same last-day rules as watering.
        if ((plantID == 0) || duplicate) {
            cv.put("spraylast", today - percare_last_edit[2]);
        } else {
            if (percare_last_edit[2] != 0)
                cv.put("spraylast", today - percare_last_edit[2]);
            if (!spraying_on_when_open && spraying_frequency != 0)
                cv.put("spraylast", today - percare_last_edit[2]);
            else
            if (!spraying_on && (percare_last[2] != 0) && percare_last_zero[2])
                cv.put("spraylast", today);
        }
        cv.put("feedon", feeding_on);
        cv.put("feedfreq", feeding_frequency);
        cv.put("feedfreqw", feeding_winter_frequency);
        if ((plantID == 0) || duplicate) {
            cv.put("feedlast", today - percare_last_edit[3]);
        } else {
            if (percare_last_edit[3] != 0)
                cv.put("feedlast", today - percare_last_edit[3]);
            if (!feeding_on_when_open && feeding_frequency != 0)
                cv.put("feedlast", today - percare_last_edit[3]);
            else
            if (!feeding_on && (percare_last[3] != 0) && percare_last_zero[3])
                cv.put("feedlast", today);
        }
        cv.put("rotateon", rotate_on);
        cv.put("rotatefreq", rotate_frequency);
        cv.put("rotatefreqw", rotate_winter_frequency);
        if ((plantID == 0) || duplicate) {
            cv.put("rotatelast", today - percare_last_edit[4]);
        } else {
            if (percare_last_edit[4] != 0) {
                cv.put("rotatelast", today - percare_last_edit[4]);
                // Each branch also sends a log line naming the branch that was taken.
                CommonStaticVoids.SendLog(context, "Test: PC4 - 1");
            }
            if (!rotate_on_when_open && rotate_frequency != 0) {
                cv.put("rotatelast", today - percare_last_edit[4]);
                CommonStaticVoids.SendLog(context, "Test: PC4 - 2");
            }
            else
            if (!rotate_on && (percare_last[4] != 0) && percare_last_zero[4]) {
                cv.put("rotatelast", today);
                CommonStaticVoids.SendLog(context, "Test: PC4 - 3");
            }
        }
        cv.put("prunon", prun_on);
        cv.put("prunfreq", prun_frequency);
        cv.put("prunfreqw", prun_winter_frequency);
        if ((plantID == 0) || duplicate) {
            cv.put("prunlast", today - percare_last_edit[5]);
        } else {
            if (percare_last_edit[5] != 0) {
                cv.put("prunlast", today - percare_last_edit[5]);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 1");
            }
            if (!prun_on_when_open && prun_frequency != 0) {
                cv.put("prunlast", today - percare_last_edit[5]);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 2");
            }
            else
            if (!prun_on && (percare_last[5] != 0) && percare_last_zero[5]) {
                cv.put("prunlast", today);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 3");
            }
        }
        cv.put("diseasenote", et_disease.getText().toString().trim());
        // diseaseon is stored as 1 or 0 from the switch state.
        cv.put("diseaseon", switch_disease.isChecked() ? 1 : 0);
        cv.put("waterint", water_intensity);
        cv.put("waterintw", water_intensity_winter);
        cv.put("notesoil", water_soil);
        cv.put("notesoilw", water_soil_winter);
        cv.put("sprayint", spraying_intensity);
        cv.put("sprayintw", spraying_intensity_winter);
        cv.put("feedint", feeding_intensity);
        cv.put("feedintw", feeding_intensity_winter);
        cv.put("eventname01", event_01);
        cv.put("eventdate01", event_date_01);
        cv.put("eventname02", event_02);
        cv.put("eventdate02", event_date_02);
        cv.put("eventname03", event_03);
        cv.put("eventdate03", event_date_03);
        cv.put("winterstart", winter_period_start);
        cv.put("winterend", winter_period_end);
        cv.put("winterfillin", winter_period_fill_in);
        cv.put("notemain", et_note.getText().toString().trim());
        cv.put("notetemp", note_temp);
        cv.put("notetempw", note_temp_winter);
        cv.put("noteph", note_acidity);
        cv.put("notephw", note_acidity_winter);
        cv.put("notesun", note_sun);
        cv.put("notesunw", note_sun_winter);
        cv.put("notehazard", note_hazard);

        // A new or copied row starts with no widget. An edit leaves the widgetid column untouched.
        if ((plantID == 0) || duplicate) {//new plant or duplicate
            cv.put("widgetid", 0);
        }
        cv.put("groups", plantLocation);
        // If the saved location differs from the value that loadListLocationState returns, that
        // stored state is reset to 0.
        if (plantLocation != sharedPref.loadListLocationState())
            sharedPref.setListLocationState(0);

        cv.put("creationdate", creation_date);
        cv.put("archivedate", archive_date);

        // Care types per slot are saved, so changed types reload into the same slots.
        cv.put("watericon", per_care_changed_1);
        cv.put("sprayicon", per_care_changed_2);
        cv.put("feedicon", per_care_changed_3);
        cv.put("rotateicon", per_care_changed_4);
        cv.put("prunicon", per_care_changed_5);

        // History columns are written only for edits, matching the load, which skips them for
        // copies.
        if ((plantID != 0) && !duplicate) {
            cv.put("photo02", percare_stat[1]);//watering statistic
            cv.put("photo03", percare_stat[2]);//spraying statistic
            cv.put("photo04", percare_stat[3]);//feeding statistic
            cv.put("photo05", percare_stat[4]);//rotating statistic
            cv.put("photo06", percare_stat[5]);//prun statistic
        }

        if ((plantID != 0) && !duplicate) {
            // The update targets the row by its id. RESULT_OK without data tells the caller that
            // the existing plant changed.
            db.update("plantsDB", cv, "id = ?", new String[]{String.valueOf(plantID)});
            setResult(RESULT_OK);
        } else {
            // SQLiteDatabase.insert returns the new row id, or -1 on error. The value is cast to
            // int and passed back as newPlantID.
            generatedPlantID = (int) db.insert("plantsDB", null, cv);
            Intent intent = new Intent();
            intent.putExtra("newPlantID", generatedPlantID);
            setResult(RESULT_OK, intent);
        }
        dbpHelper.close();
        int appWidgetId = widgetID;
        // Widget options are saved only if the panel was built; then the widget is redrawn from
        // the new row.
        if (appWidgetId !=0){
            if (show_widget_settings){
                sharedPref.setWidgetShowCalendar(widgetID, sw_show_calendar.isChecked());
                sharedPref.setWidgetShowName(widgetID, sw_show_plant_name.isChecked());
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            NewAppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // finish() runs before the ad is shown with this activity as host, and the volume is
        // turned down first.
        finish();
        if (!pro_mode) {
            CommonStaticVoids.SendLog(this, "InterstitialAd - показывать рекламу");
            if (interstitialAd != null) {
                CommonStaticVoids.turnDownVolume(context);
                interstitialAd.show(this);
            }
        }
    }

    /**
     * Hides the keyboard for the field's window and then clears its focus, which runs the field's
     * focus listener.
     */
    protected void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //noinspection ConstantConditions
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    /**
     * Requests an interstitial ad for the unit id from resources. On load it is kept with a
     * callback that clears the field after dismissal or a show failure; a load failure also clears
     * it and logs.
     */
    public void loadAd() {
        String adUnitId = getString(R.string.a00_interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, adUnitId, adRequest,new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                    CommonStaticVoids.SendLog(context, "Test: onAdFailedToLoad");
                }
            });
    }

    /**
     * Highlights one of the two picture buttons. true makes icon_plus the raised, active one and
     * icon_minus the flat, disabled one; false swaps them.
     */
    void setAppearanceIcons(ImageView icon_plus, ImageView icon_minus, boolean enabled){
        if (enabled){
            icon_plus.setBackgroundResource(R.drawable.bg_notes_choice_round_no_stroke);
            icon_plus.setElevation(1);
            icon_minus.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            icon_minus.setElevation(0);
        } else {
            icon_plus.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            icon_plus.setElevation(0);
            icon_minus.setBackgroundResource(R.drawable.bg_notes_choice_round_no_stroke);
            icon_minus.setElevation(1);
        }
    }

    /**
     * Handles results from the icon/photo picker and from the care-tip screen. Every result that
     * carries data also resets text focus, clear buttons and counters at the end.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String strVal;

        // A result without an Intent changes nothing and also skips the focus reset below.
        if (data == null) {
            return;
        }

        // A photo or icon is being created
        if (requestCode == REQUEST_TAKE_IMAGE) {
            if (resultCode == RESULT_OK) {
                // resource_type 1, the default, is an icon: its number sets the image and clears
                // mainPhotoName, and setname also copies the plant's default name. Any other type
                // carries a photo file name that becomes the main photo.
                int actVal = data.getIntExtra("resource_type", 1);
                if (actVal == 1) { // Icon
                    int plantNum = data.getIntExtra("plant", 0);
                    ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantNum));
                    Toast.makeText(this, DefaultData.setPlantName(this, plantNum), Toast.LENGTH_SHORT).show();
                    if (data.getBooleanExtra("setname", false)) { // Set plant name
                        et_plant_name.setText(DefaultData.setPlantName(this, plantNum));
                    }
                    plantViewNum = plantNum;
                    mainPhotoName = "";
                    setAppearanceIcons(ib_icon, ib_camera, true);
                } else {    // Photo
                    mainPhotoName = data.getStringExtra("selected_photo");
                    setPhoto();
                    setAppearanceIcons(ib_icon, ib_camera, false);
                }
            } else {
                // Result not OK: if the current main photo file no longer exists, the header falls
                // back to icon 0.
                if (!mainPhotoName.equals("") &&
                        !CommonStaticVoids.PhotoExist(this, mainPhotoName)) {
                    plantViewNum = 0;
                    ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantViewNum));
                    setAppearanceIcons(ib_icon, ib_camera, true);
                }
            }
        }

        if (requestCode == REQUEST_TAKE_TIPS) {
            if (resultCode == RESULT_OK) {
                boolean bSel;
                // If the "OK" button is pressed on the "GET PLANT DATA FROM BANK" screen.
                // Photo
                bSel = data.getBooleanExtra("cb_photo", false);
                if (bSel) {
                    strVal = data.getStringExtra("photo");
                    File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, strVal));
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ivIcon.setImageBitmap(myBitmap);
                        mainPhotoName = strVal;            // photo background
                        // The tip photo becomes the main photo and is put first in the temporary
                        // photo list; for example, the list 'a/b' with photo 'c' becomes 'c/a/b',
                        // and an empty list becomes just 'c'.
                        strVal = strVal + (sharedPref.loadTempPhotoArray().equals("") ? "" : "/") + sharedPref.loadTempPhotoArray();
                        sharedPref.setTempPhotoArray(strVal);
                    } else {
                        // If the file is missing, only the placeholder image is shown;
                        // mainPhotoName and the photo list stay as they were.
                        ivIcon.setImageResource(R.drawable.plant_41);
                    }
                    setAppearanceIcons(ib_icon, ib_camera, false);
                }
                // Plant name/botanical name
                bSel = data.getBooleanExtra("cb_name", false);
                if (bSel) {
                    et_plant_name.setText(data.getStringExtra("name"));
                    strVal = data.getStringExtra("botan");
                    // A non-empty botanical name also reveals the botanical field.
                    if (!(strVal == null) && !strVal.equals("")) {
                        et_botanical_name.setText(strVal);
                        show_botan_name = true;
                        showBotanName(false);
                    }
                }
                // Watering (taking into account the winter schedule)
                bSel = data.getBooleanExtra("cb_water", false);
                // cb_winter governs the winter values for all three care types and for the
                // environment notes.
                boolean bSel_winter = data.getBooleanExtra("cb_winter", false);
                if (bSel) {
                    watering_on = true;
                    // Tips reset the slot's care type to its own default type and clear any
                    // days-ago value.
                    percare_last_edit[1] = 0;
                    watering_frequency = data.getIntExtra("water", 0);
                    water_intensity = data.getIntExtra("water_int", 0);
                    // Winter values come from the tip only when cb_winter is ticked; otherwise
                    // they are set to 0, which turns winter care off for that slot.
                    watering_winter_frequency = bSel_winter ? data.getIntExtra("water_w", 0) : 0;
                    water_intensity_winter = bSel_winter ? data.getIntExtra("water_int_w", 0) : 0;
                    per_care_changed_1 = 1;
                    PeriodicCareFillOut(1, 1);
                }
                // Spraying
                bSel = data.getBooleanExtra("cb_spray", false);
                if (bSel) {
                    spraying_on = true;
                    percare_last_edit[2] = 0;
                    spraying_frequency = data.getIntExtra("spray", 0);
                    spraying_intensity = data.getIntExtra("spray_int", 0);
                    spraying_winter_frequency = bSel_winter ? data.getIntExtra("spray_w", 0) : 0;
                    spraying_intensity_winter = bSel_winter ? data.getIntExtra("spray_int_w", 0) : 0;
                    per_care_changed_2 = 2;
                    PeriodicCareFillOut(2, 2);
                }
                // Feeding
                bSel = data.getBooleanExtra("cb_feed", false);
                if (bSel) {
                    feeding_on = true;
                    percare_last_edit[3] = 0;
                    feeding_frequency = data.getIntExtra("feed", 0);
                    feeding_intensity = data.getIntExtra("feed_int", 0);
                    feeding_winter_frequency = bSel_winter ? data.getIntExtra("feed_w", 0) : 0;
                    feeding_intensity_winter = bSel_winter ? data.getIntExtra("feed_int_w", 0) : 0;
                    per_care_changed_3 = 3;
                    PeriodicCareFillOut(3, 3);
                }
                // Plant environment
                bSel = data.getBooleanExtra("cb_environment", false);
                if (bSel) {
                    // Temperature captions in the current units, indexed by the values passed back
                    String[] get_temp = new String[5];
                    // Reads the current unit so the stored temperature text matches the unit
                    // chosen in the notes dialog. The temp and temp_w extras are indexes 0..4 into
                    // get_temp.
                    temp_c_f = sharedPref.loadTempState() == 0; //Temperature units of measurement: Celsius/Fahrenheit!!!
                    get_temp[0] = getResources().getString(R.string.a03_settings_text11);
                    get_temp[1] = getResources().getString(temp_c_f ? R.string.a03_temp_01 : R.string.a03_temp_01f);
                    get_temp[2] = getResources().getString(temp_c_f ? R.string.a03_temp_02 : R.string.a03_temp_02f);
                    get_temp[3] = getResources().getString(temp_c_f ? R.string.a03_temp_03 : R.string.a03_temp_03f);
                    get_temp[4] = getResources().getString(temp_c_f ? R.string.a03_temp_04 : R.string.a03_temp_04f);
                    // note_temp stores the display text for the chosen index, not the index
                    // itself.
                    note_temp = get_temp[data.getIntExtra("temp", 0)];
                    note_sun = data.getIntExtra("light", 0);
                    note_hazard = data.getIntExtra("hazard", 0);
                    note_temp_winter = bSel_winter ? get_temp[data.getIntExtra("temp_w", 0)] : "";
                    note_sun_winter = bSel_winter ? data.getIntExtra("light_w", 0) : 0;
                    NotesFillOut();
                }
                // Notes
                bSel = data.getBooleanExtra("cb_note", false);
                if (bSel) {
                    strVal = data.getStringExtra("note");
                    // A non-empty tip note goes above the existing note, on its own line.
                    if (!strVal.equals("")) {
                        String old_data = et_note.getText().toString().trim();
                        et_note.setText(old_data.equals("") ? strVal : strVal + "\n" + old_data);
                    }
                }
            }
        }
        // clear focus and hide the "clear" buttons and counters after return
        et_plant_name.clearFocus();
        et_botanical_name.clearFocus();
        et_note.clearFocus();
        tv_plant_name_clear.setVisibility(View.GONE);
        tv_botanical_name_clear.setVisibility(View.GONE);

        tv_counter_plant_name.setVisibility(View.GONE);
        tv_counter_botanical_name.setVisibility(View.GONE);
    }

    /**
     * Shows the main photo file, or the plant_41 placeholder if the file is missing. An empty name
     * leaves the image as it is.
     */
    private void setPhoto() {
        if (!mainPhotoName.equals("")) {
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, mainPhotoName));
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ivIcon.setImageBitmap(myBitmap);
            } else {
                ivIcon.setImageResource(R.drawable.plant_41);
            }
        }
    }

    /**
     * The add button hides when all three slots are used, and the no-events label shows when none
     * are.
     */
    private void eventAddButtonShow() {
        if ((event_date_01 != 0) && (event_date_02 != 0) && (event_date_03 != 0)) {
            iv_add_event.setVisibility(View.GONE);
        } else {
            iv_add_event.setVisibility(View.VISIBLE);
        }
        if ((event_date_01 == 0) && (event_date_02 == 0) && (event_date_03 == 0)) {
            tv_event_off.setVisibility(View.VISIBLE);
        } else {
            tv_event_off.setVisibility(View.GONE);
        }
    }

    // *** Statistics ***
    @SuppressLint("SetTextI18n")
    void statisticDialog(final int i, final int indexCare, final int dayCare) {
        // Edits the history of slot i as a list of intervals. indexCare picks the colour and name,
        // and dayCare is the slot's stored last day (0 when none). The history string holds
        // earlier care days, newest first, separated by '/'. Each field shows the gap in days to
        // the next newer day, with the first gap measured from dayCare.
        clearFocusAndKeyboard();
        BottomSheetDialog addBottomDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottomsheet_statistic, null);
        addBottomDialog.setContentView(view);
        LinearLayout ll_freeSpace = addBottomDialog.findViewById(R.id.ll_freeSpace);

        Button btn_ok = addBottomDialog.findViewById(R.id.button_ok);
        Button btn_cancel = addBottomDialog.findViewById(R.id.button_cancel);
        Button btn_clear = addBottomDialog.findViewById(R.id.button_clear);

        ImageView iv_icon = addBottomDialog.findViewById(R.id.iv_icon);
        iv_icon.setColorFilter(ContextCompat.getColor(context,
                        DefaultData.getPerCareData(3, indexCare)),
                PorterDuff.Mode.SRC_IN);
        TextView tv_care_date = addBottomDialog.findViewById(R.id.tv_care_date);
        // The header shows the last care date, or the no-events text when dayCare is 0.
        tv_care_date.setText(dayCare != 0 ?
                getResources().getString(R.string.a10_care_stat_text2) + " (" +
                        getResources().getString(DefaultData.getPerCareData(1, indexCare)) +
                        ") - " + CommonStaticVoids.EventDateFromCDay(context, dayCare) :
                getResources().getString(R.string.a10_care_stat_text2) + " (" +
                        getResources().getString(DefaultData.getPerCareData(1, indexCare)) +
                        ") - " + getResources().getString(R.string.a03_settings_no_events));
        // Twenty interval fields with matching date labels, kept in arrays so the loops can fill
        // and read them by position.
        EditText[] et_array_stat = new EditText[20];
        et_array_stat[0] = addBottomDialog.findViewById(R.id.et_stat_01);
        et_array_stat[1] = addBottomDialog.findViewById(R.id.et_stat_02);
        et_array_stat[2] = addBottomDialog.findViewById(R.id.et_stat_03);
        et_array_stat[3] = addBottomDialog.findViewById(R.id.et_stat_04);
        et_array_stat[4] = addBottomDialog.findViewById(R.id.et_stat_05);
        et_array_stat[5] = addBottomDialog.findViewById(R.id.et_stat_06);
        et_array_stat[6] = addBottomDialog.findViewById(R.id.et_stat_07);
        et_array_stat[7] = addBottomDialog.findViewById(R.id.et_stat_08);
        et_array_stat[8] = addBottomDialog.findViewById(R.id.et_stat_09);
        et_array_stat[9] = addBottomDialog.findViewById(R.id.et_stat_10);
        et_array_stat[10] = addBottomDialog.findViewById(R.id.et_stat_11);
        et_array_stat[11] = addBottomDialog.findViewById(R.id.et_stat_12);
        et_array_stat[12] = addBottomDialog.findViewById(R.id.et_stat_13);
        et_array_stat[13] = addBottomDialog.findViewById(R.id.et_stat_14);
        et_array_stat[14] = addBottomDialog.findViewById(R.id.et_stat_15);
        et_array_stat[15] = addBottomDialog.findViewById(R.id.et_stat_16);
        et_array_stat[16] = addBottomDialog.findViewById(R.id.et_stat_17);
        et_array_stat[17] = addBottomDialog.findViewById(R.id.et_stat_18);
        et_array_stat[18] = addBottomDialog.findViewById(R.id.et_stat_19);
        et_array_stat[19] = addBottomDialog.findViewById(R.id.et_stat_20);
        TextView[] tv_array_stat = new TextView[20];
        tv_array_stat[0] = addBottomDialog.findViewById(R.id.tv_stat_01);
        tv_array_stat[1] = addBottomDialog.findViewById(R.id.tv_stat_02);
        tv_array_stat[2] = addBottomDialog.findViewById(R.id.tv_stat_03);
        tv_array_stat[3] = addBottomDialog.findViewById(R.id.tv_stat_04);
        tv_array_stat[4] = addBottomDialog.findViewById(R.id.tv_stat_05);
        tv_array_stat[5] = addBottomDialog.findViewById(R.id.tv_stat_06);
        tv_array_stat[6] = addBottomDialog.findViewById(R.id.tv_stat_07);
        tv_array_stat[7] = addBottomDialog.findViewById(R.id.tv_stat_08);
        tv_array_stat[8] = addBottomDialog.findViewById(R.id.tv_stat_09);
        tv_array_stat[9] = addBottomDialog.findViewById(R.id.tv_stat_10);
        tv_array_stat[10] = addBottomDialog.findViewById(R.id.tv_stat_11);
        tv_array_stat[11] = addBottomDialog.findViewById(R.id.tv_stat_12);
        tv_array_stat[12] = addBottomDialog.findViewById(R.id.tv_stat_13);
        tv_array_stat[13] = addBottomDialog.findViewById(R.id.tv_stat_14);
        tv_array_stat[14] = addBottomDialog.findViewById(R.id.tv_stat_15);
        tv_array_stat[15] = addBottomDialog.findViewById(R.id.tv_stat_16);
        tv_array_stat[16] = addBottomDialog.findViewById(R.id.tv_stat_17);
        tv_array_stat[17] = addBottomDialog.findViewById(R.id.tv_stat_18);
        tv_array_stat[18] = addBottomDialog.findViewById(R.id.tv_stat_19);
        tv_array_stat[19] = addBottomDialog.findViewById(R.id.tv_stat_20);

        // Prefill: with dayCare 100 and history '95/88/80', the fields show 5, 7 and 8, labelled
        // with the dates of days 95, 88 and 80. At most 20 entries are shown, and history is not
        // shown when there is no last day.
        if ((dayCare != 0) && (!percare_stat[i].equals(""))) {
            String[] stat_str = percare_stat[i].split("/");
            int length_str = stat_str.length;
            if (length_str > 0) {
                int count = 0, j = 0;
                while (j < length_str && count <= 19) {
                    int daycare;
                    if (j == 0) { // first occurrence
                        // j and count advance together. The first entry is measured from
                        // percare_last[i], and each later one from the previous history day.
                        daycare = Integer.parseInt(stat_str[count]);
                        et_array_stat[count].setText(String.valueOf(percare_last[i] - daycare));
                        tv_array_stat[0].setText(CommonStaticVoids.EventDateFromCDay(context, daycare));
                        tv_array_stat[0].setVisibility(View.VISIBLE);
                    } else {
                        daycare = Integer.parseInt(stat_str[count]);
                        et_array_stat[count].setText(String.valueOf(Integer.parseInt(stat_str[count - 1]) - daycare));
                        tv_array_stat[count].setText(CommonStaticVoids.EventDateFromCDay(context, daycare));
                        tv_array_stat[count].setVisibility(View.VISIBLE);
                    }
                    j = j + 1;
                    count = count + 1;
                }
            }
        }
        ll_freeSpace.setOnClickListener(v -> {
            for (int k = 0; k < 20; k++) {
                if (et_array_stat[k].hasFocus()) hideSoftKeyboard(et_array_stat[k]);
            }
        });
        // Clear empties the fields only; nothing is stored until OK.
        btn_clear.setOnClickListener(v -> {
            for (int k = 0; k < 20; k++) {
                et_array_stat[k].getText().clear();
            }
        });
        btn_cancel.setOnClickListener(v -> addBottomDialog.dismiss());

        // OK rebuilds the history from the fields. The first loop only checks whether any field
        // has text.
        btn_ok.setOnClickListener(v -> {
            int lastDay = dayCare;
            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);
            addBottomDialog.dismiss();
            int length = 0;
            boolean data_ok = false;
            // Stops at the first non-empty field.
            while (length < 20 && !data_ok) {
                String str = et_array_stat[length].getText().toString().trim();
                if (!str.equals("")) data_ok = true;
                length = length + 1;
            }
            if (data_ok) {
                // With no stored last day, today becomes the base for the intervals, and
                // percare_last[i] is set to today as well, which SavePlantData later checks.
                if (lastDay == 0) {
                    lastDay = today;
                    percare_last[i] = lastDay;
                }
                length = 0;
                data_ok = false;
                String str_out = "";
                // Reads all 20 fields, because data_ok stays false in this loop, and subtracts
                // each positive interval from the running day: base 100 and fields 5, 7 and 8 give
                // '95/88/80'. Empty fields and values of 0 or less are skipped, so gaps between
                // filled fields do not shift the result.
                while (length < 20 && !data_ok) {
                    String str = et_array_stat[length].getText().toString().trim();
                    if (!str.equals("")) {
                        if (Integer.parseInt(str) > 0) {
                            lastDay = lastDay - Integer.parseInt(str);
                            str_out = str_out.equals("") ? "" : str_out + "/";
                            str_out = str_out + lastDay;
                        }
                    }
                    length = length + 1;
                }
                percare_stat[i] = str_out;
            } else {
                // All fields empty: the history is cleared, but only when a last day exists.
                if (lastDay != 0) percare_stat[i] = "";
            }
            // Recolours this slot's button to match the new history.
            setStatisticBtnColor(i);
        });
        addBottomDialog.show();
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Bottom sheet that sets, changes or removes the winter period. Both pickers are limited to
     * the current year and the year column is hidden, because only the day and month are stored.
     * The day column shows only while day_show is set, which iv_date_format toggles.
     */
    void winterPeriodDialog() {

        // Dismiss the keyboard if one of the input fields is focused
        clearFocusAndKeyboard();

        // Show the dialog
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_dormant, null);
        dialog.setContentView(sheetView);

        Button button_ok = dialog.findViewById(R.id.button_ok);
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        TextView tv_care_title = dialog.findViewById(R.id.tv_care_title);
        ConstraintLayout cl_margin = dialog.findViewById(R.id.cl_margin);
        ConstraintLayout cl_start = dialog.findViewById(R.id.cl_start);
        ConstraintLayout cl_middle = dialog.findViewById(R.id.cl_middle);
        ConstraintLayout cl_end = dialog.findViewById(R.id.cl_end);
        ImageView iv_date_format = dialog.findViewById(R.id.iv_date_format);
        ImageView iv_delete = dialog.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.GONE);
        TextView tv_deleteConfirm = dialog.findViewById(R.id.tv_delete_confirm);
        tv_deleteConfirm.setVisibility(View.GONE);

        DatePicker dp_winter_start = (DatePicker) dialog.findViewById(R.id.dp_winter_start);
        DatePicker dp_winter_end = (DatePicker) dialog.findViewById(R.id.dp_winter_end);
        // The year and day spinners inside DatePicker are found by their ids in the android
        // package at runtime.
        int year_id = getResources().getIdentifier("year", "id", "android");
        dp_winter_start.findViewById(year_id).setVisibility(View.GONE);
        dp_winter_end.findViewById(year_id).setVisibility(View.GONE);
        if (!day_show){
            dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        }

        CheckBox cb_winter_fill = dialog.findViewById(R.id.cb_winter_fill);
        cb_winter_fill.setChecked(winter_period_fill_in == 1);

        // Limit both pickers to the current year
        Calendar calendar = Calendar.getInstance();    // Create "Calendar"-instance
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));    // Current Year
        calendar.set(Calendar.MONTH, Calendar.JANUARY);    // First month
        calendar.set(Calendar.DAY_OF_MONTH, 1);    // First day
        dp_winter_start.setMinDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DATE, 31);
        dp_winter_start.setMaxDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        dp_winter_end.setMinDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DATE, 31);
        dp_winter_end.setMaxDate(calendar.getTimeInMillis());

        // Set Values for the dynamic timeline and the start date
        Calendar calendar_now = Calendar.getInstance();
        int start_month;
        int end_month;
        int start_day;
        int end_day;
        int year = calendar_now.get(Calendar.YEAR);
        // Opens on the stored period, or on the built-in default of day 1 of October to day 31 of
        // March.
        if (winter_period_start != 0) {
            start_day = CommonStaticVoids.dayFromYDay(winter_period_start);
            start_month = CommonStaticVoids.monthFromYDay(winter_period_start);
            end_day = CommonStaticVoids.dayFromYDay(winter_period_end);
            end_month = CommonStaticVoids.monthFromYDay(winter_period_end);
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            start_day = 1;
            start_month = Calendar.OCTOBER;
            end_day = 31;
            end_month = Calendar.MARCH;
        }

        iv_date_format.setOnClickListener(view -> {
            if (day_show){
                dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                day_show = false;
            } else {
                dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.VISIBLE);
                dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.VISIBLE);
                day_show = true;
            }
        });

        // The title shows the period length from DaysBetweenDates. It is recomputed, along with
        // the timeline, whenever either picker changes.
        tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                + " (" + CommonStaticVoids.DaysBetweenDates(start_day, start_month, end_day, end_month) + ")");
        setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, start_day, start_month, end_day, end_month);

        dp_winter_start.init(year, start_month, start_day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                        + " (" + CommonStaticVoids.DaysBetweenDates(dayOfMonth, monthOfYear, dp_winter_end.getDayOfMonth(), dp_winter_end.getMonth()) + ")");
                setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, dayOfMonth, monthOfYear, dp_winter_end.getDayOfMonth(), dp_winter_end.getMonth());
            }
        });

        dp_winter_end.init(year, end_month, end_day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                        + " (" + CommonStaticVoids.DaysBetweenDates(dp_winter_start.getDayOfMonth(), dp_winter_start.getMonth(), dayOfMonth, monthOfYear) + ")");
                setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, dp_winter_start.getDayOfMonth(), dp_winter_start.getMonth(), dayOfMonth, monthOfYear);
            }
        });

        // Delete is offered only when a period exists. The first tap shows the confirm text and
        // hides OK and Cancel, a second tap reverts, and tapping the confirm text removes the
        // period.
        if (winter_period_start != 0) iv_delete.setVisibility(View.VISIBLE);
        final boolean[] see_delete = {false};
        iv_delete.setOnClickListener(view -> {
            if (see_delete[0]) {
                see_delete[0] = false;
                tv_deleteConfirm.setVisibility(View.GONE);
                iv_delete.setImageResource(R.drawable.ic_winter_off);
                button_cancel.setVisibility(View.VISIBLE);
                button_ok.setVisibility(View.VISIBLE);
            } else {
                see_delete[0] = true;
                tv_deleteConfirm.setVisibility(View.VISIBLE);
                iv_delete.setImageResource(R.drawable.ic_close_gray_24dp);
                button_cancel.setVisibility(View.GONE);
                button_ok.setVisibility(View.GONE);
            }
        });
        tv_deleteConfirm.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);
            dialog.dismiss();
            winter_period_start = 0;
            winter_period_end = 0;
            // Removing sets both bounds to 0 and hides the strip. winter_period_fill_in keeps its
            // value.
            setDataOfWinterPeriod(0,0);
            ll_winter_time_capsule.setVisibility(View.GONE);
        });

        // Default for OK-Button
        button_ok.setOnClickListener(view -> {

            CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
            dialog.dismiss();

            // Set the information from the input fields into the string for the create action
            int start_d = dp_winter_start.getDayOfMonth();
            int start_m = dp_winter_start.getMonth();
            int end_d = dp_winter_end.getDayOfMonth();
            int end_m = dp_winter_end.getMonth();
            // With days hidden, the period covers whole months: the start day is 1 and the end day
            // is the last day of the end month in the current year; for example, February gives
            // 28, or 29 in a leap year.
            if (!day_show){
                start_d = 1;
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.set(Calendar.getInstance().get(Calendar.YEAR), end_m, 1);
                end_d = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // Stored as YDays values. The main-screen timeline is then drawn from the raw picker
            // values.
            winter_period_start = CommonStaticVoids.YDays(start_d, start_m);
            winter_period_end = CommonStaticVoids.YDays(end_d, end_m);
            winter_period_fill_in = cb_winter_fill.isChecked() ? 1 : 0;

            // Show the new selections
            setDataOfWinterPeriod(winter_period_start, winter_period_end);
            ll_winter_time_capsule.setVisibility(View.VISIBLE);
            setWinterTimeline(cl_winter_margin, cl_winter_start, cl_winter_middle, cl_winter_end, start_d, start_m, end_d, end_m);

        });

        // Default for Cancel-Button
        button_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
        BottomSheetBehavior.from((View) sheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Sets four layout weights that sum to 100, drawing a year strip as margin, start, middle and
     * end. Positions are days of the current year. Example with days 152 to 243 of 365: margin
     * 152/3.65 = 41.6, start 91/3.65 = 24.9, end 0 and middle 33.4. Wrapping from day 274 to day
     * 90: margin 0, start 90/3.65 = 24.7, end (365-274)/3.65 = 24.9 and middle 50.4. Equal days
     * give start 100.
     */
    void setWinterTimeline(ConstraintLayout cl_margin, ConstraintLayout cl_start, ConstraintLayout cl_middle, ConstraintLayout cl_end, int start_d, int start_m, int end_d, int end_m){

        float d1;
        float d1_comp;
        float d2;
        float d2_comp;
        float d3;
        LinearLayout.LayoutParams param1;
        LinearLayout.LayoutParams param2;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.getInstance().get(Calendar.YEAR),start_m,start_d);
        int poi1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.getInstance().get(Calendar.YEAR),end_m,end_d);
        int poi2 = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.getInstance().get(Calendar.YEAR),Calendar.DECEMBER,31);
        int maxDays = cal.get(Calendar.DAY_OF_YEAR);

        if (poi1 < poi2){
            d1_comp = maxDays / 100f;
            d1 = poi1 / d1_comp;
            d2 = (poi2 - poi1) / d1_comp;
            d2_comp = 0;
        } else {
            d1 = 0;
            d2 = 0;
            d2_comp = 0;
        }
        if (poi1 > poi2){
            d1_comp = maxDays / 100f;
            d2 = poi2 / d1_comp;
            d2_comp = (maxDays - poi1) / d1_comp;
            d1 = 0;
        } else {
            d2_comp = 0;
        }
        if (poi1 == poi2){
            d2 = 100;
        }
        d3 = 100 - d1 - d2 - d2_comp;

        // A width of 0 with a weight lets the parent LinearLayout divide its width by the weights.
        param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d1);
        param1.width = 0;
        cl_margin.setLayoutParams(param1);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d2);
        param2.width = 0;
        cl_start.setLayoutParams(param2);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d3);
        param2.width = 0;
        cl_middle.setLayoutParams(param2);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d2_comp);
        param2.width = 0;
        cl_end.setLayoutParams(param2);

    }
    /**
     * A start of 0 shows the off label. Any other value shows both bounds as text, and value2 is
     * read only in that case.
     */
    void setDataOfWinterPeriod(int value1, int value2){
        if (value1 == 0) {ll_winter_period_on.setVisibility(View.GONE); ll_winter_period_off.setVisibility(View.VISIBLE);}
        else {
            ll_winter_period_off.setVisibility(View.GONE); ll_winter_period_on.setVisibility(View.VISIBLE);
            tv_winter_period_start.setText(CommonStaticVoids.WinterPeriodDateFromYDay(value1));
            tv_winter_period_end.setText(CommonStaticVoids.WinterPeriodDateFromYDay(value2));
        }
    }

    /** Event */
    private void eventDialog(int event_number, String ev, int event_date) {

        // Dismiss the keyboard if one of the input fields is focused
        clearFocusAndKeyboard();

        // edit is true for a new event (date 0): the name starts empty and no delete button is
        // offered. event_number decides which slot's fields OK or delete writes.
        boolean edit = false;

        // New Event: event_date = 0
        if (event_date == 0) {
            edit = true;
        }

        // Show the dialog
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_event, null);
        dialog.setContentView(sheetView);
        // One picker sound serves the whole sheet; the dismiss listener below releases it.
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.pickup_pin);
        ImageView iv_event = dialog.findViewById(R.id.iv_default);
        Button button_ok = dialog.findViewById(R.id.button_ok);
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        ImageView iv_delete = dialog.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.GONE);
        TextView tv_deleteConfirm = dialog.findViewById(R.id.tv_delete_confirm);
        tv_deleteConfirm.setVisibility(View.GONE);
        DatePicker dp_date = (DatePicker) dialog.findViewById(R.id.dp_date);
        NumberPicker np_days = dialog.findViewById(R.id.np_days);
        int todayInDays = CommonStaticVoids.CDaysUntilToday();

        EditText event_name = dialog.findViewById(R.id.input_text);
        LinearLayout ll_free_space = dialog.findViewById(R.id.ll_freeSpace);
        ll_free_space.setOnClickListener(view -> {
            hideSoftKeyboard(event_name);
        });

        if (event_date == 0) {
            // A new event starts on tomorrow.
            event_date = todayInDays + 1;
        }

        /** Number Picker */
        np_days.setWrapSelectorWheel(false);
        // The number picker runs 0..2920 with 1460 standing for today, so it covers 1460 days
        // before and after today. The formatter shows the offset; for example, the value 1467 is
        // shown as 7, a week ahead.
        np_days.setMinValue(0);
        np_days.setMaxValue(2920);
        int value = 1460;
        // Initial position is the event's offset from today plus 1460; for example, an event 3
        // days ago gives 1457.
        np_days.setValue(event_date-todayInDays+value);
        np_days.setFormatter(value1 -> Integer.toString(value1 -value));

        // Moving the number sets the date picker to today plus the offset.
        np_days.setOnValueChangedListener((numberPicker, i, i1) -> {
            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH,i1-value);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
                dp_date.updateDate(year,month,day_of_month);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        // The default icon resets both pickers to tomorrow.
        iv_event.setOnClickListener(view -> {
            np_days.setValue(value+1);
            np_days.setFormatter(value1 -> Integer.toString(value1 -value));
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            cal.add(Calendar.DAY_OF_MONTH,1);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
            dp_date.updateDate(year,month,day_of_month);
        });

        /** Default DatePicker */
        // Apply Min- and Max-Values for the date selection
        Calendar calendar = Calendar.getInstance();    // Create "Calendar"-instance
        // The date picker's limits match the number picker: from 1460 days before today to 1460
        // days after.
        calendar.add(Calendar.DAY_OF_MONTH, -(value)); // Add the number of days
        dp_date.setMinDate(calendar.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 2*(value)); // Add the number of days
        dp_date.setMaxDate(calendar.getTimeInMillis());

        if (edit) event_name.setText("");
        else event_name.setText(ev);

        // Set the initial date
        int day = CommonStaticVoids.dayFromCDay(event_date);
        int month = CommonStaticVoids.monthFromCDay(event_date);
        int year = CommonStaticVoids.yearFromCDay(event_date);
        // Changing the date moves the number picker to the matching offset, keeping both pickers
        // in step.
        dp_date.init(year, month, day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                np_days.setValue(CommonStaticVoids.CDaysUntilDate(day,month,year)-todayInDays+value);
                np_days.setFormatter(value1 -> Integer.toString(value1 -value));
            }
        });

        // Default for Event Icon
        ImageView iv_one_off = dialog.findViewById(R.id.iv_event);
        // A tap fills the name from the preset list; a long press opens the preset editor.
        iv_one_off.setOnClickListener(view -> showPopupMenu(view, event_name));
        iv_one_off.setOnLongClickListener(view -> {
            // Show default Event edit dialog
            SettingsActivity.dialogOneOffEvent(context);
            return true;
        });

        // Default for OK-Button
        int number = event_number;
        // A name made only of spaces shows a toast and keeps the sheet open. Otherwise the picked
        // date becomes a day count and is written, with the name, to the slot, and its row is
        // shown.
        button_ok.setOnClickListener(view -> {
            // Set the information from the input fields into the string for the create action
            String s = String.valueOf(event_name.getText());

            // If input field is empty
            if (TextUtils.isEmpty(s.replace(" ", ""))) {
                Toast.makeText(context, getResources().getString(R.string.a03_toast_add_event_name), Toast.LENGTH_SHORT).show();
                // If input field has text
            } else {
                CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
                dialog.dismiss();
                // Stored as a day count from CDaysUntilDate, on the same scale that the row reload
                // and the add-button check use.
                int date = CommonStaticVoids.CDaysUntilDate(dp_date.getDayOfMonth(), dp_date.getMonth(),dp_date.getYear());
                if (number == 1){
                    event_01 = s;
                    tv_event_01.setText(s);
                    event_date_01 = date;
                    tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_01.setVisibility(View.VISIBLE);
                }
                if (number == 2){
                    event_02 = s;
                    tv_event_02.setText(s);
                    event_date_02 = date;
                    tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_02.setVisibility(View.VISIBLE);
                }
                if (number == 3){
                    event_03 = s;
                    tv_event_03.setText(s);
                    event_date_03 = date;
                    tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_03.setVisibility(View.VISIBLE);
                }
            }
        });

        // Default for Delete-Button (Only visible on "Edit" dialog)
        if (!edit) {
            iv_delete.setVisibility(View.VISIBLE);
            final boolean[] see_delete = {false};
            iv_delete.setOnClickListener(view -> {
                if (see_delete[0]) {
                    see_delete[0] = false;
                    tv_deleteConfirm.setVisibility(View.GONE);
                    iv_delete.setImageResource(R.drawable.ic_delete_red);
                } else {
                    see_delete[0] = true;
                    tv_deleteConfirm.setVisibility(View.VISIBLE);
                    iv_delete.setImageResource(R.drawable.ic_close_gray_24dp);
                }
            });
            // Confirming frees the slot by setting its date to 0, hides its row, and updates the
            // add button and the no-events label.
            tv_deleteConfirm.setOnClickListener(view -> {
                CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
                dialog.dismiss();
                if (number == 1){
                    event_01 = "";
                    event_date_01 = 0;
                    tv_event_01.setText("");
                    tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_01));
                    ll_event_01.setVisibility(View.GONE);
                }
                if (number == 2){
                    event_02 = "";
                    event_date_02 = 0;
                    tv_event_02.setText("");
                    tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_02));
                    ll_event_02.setVisibility(View.GONE);
                }
                if (number == 3){
                    event_03 = "";
                    event_date_03 = 0;
                    tv_event_03.setText("");
                    tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_03));
                    ll_event_03.setVisibility(View.GONE);
                }
                eventAddButtonShow();
            });
        }

        // Default for Cancel-Button
        button_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        // The picker sound is released however the sheet closes.
        dialog.setOnDismissListener(d -> mp.release());
        dialog.show();
        BottomSheetBehavior.from((View) sheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

    }
    /**
     * Offers up to six preset event names from SharedPref slots 1..6. An empty slot is skipped, a
     * single space means the built-in name for that slot, and anything else is used as stored.
     * Menu ids are positions in the compacted list; with slot 2 empty, slot 3's name gets id 1. No
     * menu appears when every slot is empty.
     */
    private void showPopupMenu(View view, EditText event_name) {

        // Default event names
        String[] defaultArray = new String[6];
        defaultArray[0] = context.getResources().getString(R.string.a12_event_01);
        defaultArray[1] = context.getResources().getString(R.string.a12_event_02);
        defaultArray[2] = context.getResources().getString(R.string.a12_event_03);
        defaultArray[3] = context.getResources().getString(R.string.a12_event_04);
        defaultArray[4] = context.getResources().getString(R.string.a12_event_05);
        defaultArray[5] = context.getResources().getString(R.string.a12_event_06);

        // Load event data
        String[] eventArray = new String[6];
        int counter_event = 0;
        for (int i = 0; i < 6; i++) {
            String s = sharedPref.loadOneOffEvent(i + 1);
            if (!s.equals("")) {
                if (s.equals(" ")) {
                    eventArray[counter_event] = defaultArray[i];
                } else {
                    eventArray[counter_event] = s;
                }
                counter_event++;
            }
        }

        // Show PopupMenu
        if (counter_event > 0){
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_default, popupMenu.getMenu());
            for (int x = 0; x < counter_event; x++) {
                popupMenu.getMenu().add(1, x, x, eventArray[x]);
            }
            int finalCounter = counter_event;
            popupMenu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                if (id >= 0 && id < finalCounter) {
                    event_name.setText(eventArray[id]);
                    event_name.setSelection(event_name.getText().length());
                    return true;
                }
                return false;
            });
            popupMenu.show();
        }
    }

    /** Location */
    private void showPopupMenuLocation(View view) {
        // Lists the not-set entry (id 0), locations 1..12 with their icons and names, and an edit
        // entry with id 14. Picking a location sets plantLocation and redraws the row.
        PopupMenu popupMenu = new PopupMenu(context, view);

        // Force the popup menu to show icons
        try {
            // PopupMenu does not show item icons by default. The internal mPopup helper is found
            // by reflection and its setForceShowIcon is called; any failure is printed and the
            // menu opens without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.menu_default, popupMenu.getMenu());

        String[] location_comp_names = new String[13];
        location_comp_names[0] = getResources().getString(R.string.a03_settings_text11);
        for (int x = 1; x < 13; x++){
            location_comp_names[x] = sharedPref.loadLocation(x);
            if (location_comp_names[x].equals("")) {
                // An unnamed location gets the location word followed by its number.
                location_comp_names[x] = getResources().getString(R.string.a03_location) + " " + x;
            }
        }
        popupMenu.getMenu()
                .add(Menu.FIRST, 14, 0, R.string.a02_list_bottom_sheet_edit)
                .setIcon(R.drawable.ic_edit_light_grey_24dp);
        for (int x = 0; x < 13; x++){
            popupMenu.getMenu()
                    .add(Menu.FIRST, x, x, location_comp_names[x])
                    .setIcon(DefaultData.location_array[x]);
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            if (id == 14) {
                // Show default Location edit dialog
                SettingsActivity.dialogEditLocations(context);
                return true;
            }
            if (id >= 0 && id < 14){
                plantLocation = id;
                LocationFillOut(id);
                return true;
            } else {
                return false;
            }
        });
        popupMenu.show();
    }

    //====================================================================
    //Creation date dialog
    void dialogCreationDate(int CreationDate){
        // Date dialog for the creation day. The picker starts from the stored day, converted by
        // adding it to a Calendar set to 1970, January 1, and cannot go earlier than the year
        // 2000. Remove is offered only when a day is set and takes a second tap on the confirm
        // text. OK stores the picked date as a day count.
        dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_creation_date, null);

        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);

        //Limit the minimum date (from 01 01 2000)
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.MONTH,Calendar.JANUARY);
        calendar.set(Calendar.YEAR,2000);
        datePicker.setMinDate(calendar.getTimeInMillis());

        ImageButton button_remove = (ImageButton) dialogView.findViewById(R.id.ib_button_remove);
        TextView tv_remove_confirm = (TextView) dialogView.findViewById(R.id.tv_remove_confirm);
        tv_remove_confirm.setVisibility(View.GONE);

        if (CreationDate == 0){
            button_remove.setVisibility(View.GONE);
        } else {
            button_remove.setVisibility(View.VISIBLE);

            //DatePicker from calendar
            Calendar dateNow = Calendar.getInstance();
            dateNow.set(1970,Calendar.JANUARY,1);
            dateNow.add(Calendar.DATE, CreationDate);

            datePicker.init(dateNow.get(Calendar.YEAR), dateNow.get(Calendar.MONTH), dateNow.get(Calendar.DAY_OF_MONTH), null);
        }

        TextView button_cancel = (TextView) dialogView.findViewById(R.id.tv_button_cancel);
        TextView button_ok = (TextView) dialogView.findViewById(R.id.tv_button_ok);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        button_cancel.setOnClickListener(v12 -> alertDialog.dismiss());

        final boolean[] button_remove_text = {false};
        button_remove.setOnClickListener(v1 -> {
            if (button_remove_text[0]) {
                button_remove_text[0] = false;
                tv_remove_confirm.setVisibility(View.GONE);
                button_remove.setImageResource(R.drawable.ic_delete_red);
            } else {
                button_remove_text[0] = true;
                tv_remove_confirm.setVisibility(View.VISIBLE);
                button_remove.setImageResource(R.drawable.ic_close_gray_24dp);
            }
        });

        // Removing sets the day to 0, which CreationDateFillOut shows as not set.
        tv_remove_confirm.setOnClickListener(v13 -> {
            alertDialog.dismiss();

            creation_date = 0;

            CreationDateFillOut();
        });

        button_ok.setOnClickListener(v1 -> {
            alertDialog.dismiss();

            //Convert calendar date to cDay
            creation_date = CommonStaticVoids.CDaysUntilDate(datePicker.getDayOfMonth(), datePicker.getMonth(),datePicker.getYear()) ;

            CreationDateFillOut();
        });
    }
    //====================================================================


    //====================================================================
    //Archive date dialog
    void dialogArchiveDate(int ArchiveDate){
        // Same flow as dialogCreationDate, with the archive description added and archive_date as
        // the target.
        dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_creation_date, null);

        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        TextView tv_archive_desc = (TextView) dialogView.findViewById(R.id.tv_description);
        tv_archive_desc.setText(getResources().getString(R.string.a03_archive_date) + " - " + getResources().getString(R.string.a03_archive_description));

        //Limit the minimum date (from 01 01 2000)
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.MONTH,Calendar.JANUARY);
        calendar.set(Calendar.YEAR,2000);
        datePicker.setMinDate(calendar.getTimeInMillis());

        ImageButton button_remove = (ImageButton) dialogView.findViewById(R.id.ib_button_remove);
        TextView tv_remove_confirm = (TextView) dialogView.findViewById(R.id.tv_remove_confirm);
        tv_remove_confirm.setVisibility(View.GONE);

        if (ArchiveDate == 0){
            button_remove.setVisibility(View.GONE);
        } else {
            button_remove.setVisibility(View.VISIBLE);

            //DatePicker from calendar
            Calendar dateNow = Calendar.getInstance();
            dateNow.set(1970,Calendar.JANUARY,1);
            dateNow.add(Calendar.DATE, ArchiveDate);

            datePicker.init(dateNow.get(Calendar.YEAR), dateNow.get(Calendar.MONTH), dateNow.get(Calendar.DAY_OF_MONTH), null);
        }

        TextView button_cancel = (TextView) dialogView.findViewById(R.id.tv_button_cancel);
        TextView button_ok = (TextView) dialogView.findViewById(R.id.tv_button_ok);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        button_cancel.setOnClickListener(v12 -> alertDialog.dismiss());

        final boolean[] button_remove_text = {false};
        button_remove.setOnClickListener(v1 -> {
            if (button_remove_text[0]) {
                button_remove_text[0] = false;
                tv_remove_confirm.setVisibility(View.GONE);
                button_remove.setImageResource(R.drawable.ic_delete_red);
            } else {
                button_remove_text[0] = true;
                tv_remove_confirm.setVisibility(View.VISIBLE);
                button_remove.setImageResource(R.drawable.ic_close_gray_24dp);
            }
        });

        tv_remove_confirm.setOnClickListener(v13 -> {
            alertDialog.dismiss();

            archive_date = 0;

            ArchiveDateFillOut();
        });

        // A set archive day also makes the archive banner visible through ArchiveDateFillOut.
        button_ok.setOnClickListener(v1 -> {
            alertDialog.dismiss();

            //Convert calendar date to cDay
            archive_date = CommonStaticVoids.CDaysUntilDate(datePicker.getDayOfMonth(), datePicker.getMonth(),datePicker.getYear()) ;

            ArchiveDateFillOut();
        });
    }
    //====================================================================


    //====================================================================
    //Fill-out creation date
    void CreationDateFillOut(){
        // A day of 0 shows the a03_settings_text11 placeholder in the tint colour, with a light
        // icon. A set day shows its date in the secondary colour, with the switch colour on the
        // icon.
        if (creation_date != 0) {
            tv_creation_date.setText(CommonStaticVoids.CreationDate(context, creation_date));
        } else {
            tv_creation_date.setText(getResources().getString(R.string.a03_settings_text11));
        }

        tv_creation_date.setTextColor(ContextCompat.getColor(context, creation_date != 0 ? R.color.colorSecondaryText : R.color.colorTintText));

        iv_creation_date.setColorFilter(ContextCompat.getColor(context, creation_date != 0 ? R.color.colorPrimarySwitch : R.color.colorLightIcon), android.graphics.PorterDuff.Mode.SRC_IN);
    }
    //====================================================================


    //====================================================================
    //Fill out archive date
    void ArchiveDateFillOut() {
        // Same as CreationDateFillOut, plus the archive banner is shown only while an archive day
        // is set.
        if (archive_date != 0) {
            tv_archive_date.setText(CommonStaticVoids.EventDateFromCDay(context, archive_date));
        } else {
            tv_archive_date.setText(getResources().getString(R.string.a03_settings_text11));
        }

        tv_archive_date.setTextColor(ContextCompat.getColor(context, archive_date != 0 ? R.color.colorSecondaryText : R.color.colorTintText));

        iv_archive_date.setColorFilter(ContextCompat.getColor(context, archive_date != 0 ? R.color.colorPrimarySwitch : R.color.colorLightIcon), android.graphics.PorterDuff.Mode.SRC_IN);

        ll_archive_banner.setVisibility(archive_date != 0 ? View.VISIBLE : View.GONE);
    }
    //====================================================================


    //====================================================================
    //Notes menu
    private void noteDialog() {

        // Bottom sheet for temperature, acidity, sun and hazard, with winter values where offered.
        // Picks go into the dialog's own views and the _d fields, and only OK copies them to the
        // note fields, so Cancel discards them.
        clearFocusAndKeyboard();

        final BottomSheetDialog notesDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);

        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_notes, null);

        notesDialog.setContentView(sheetView);

        Button button_ok = (Button) notesDialog.findViewById(R.id.button_ok);
        Button button_cancel = (Button) notesDialog.findViewById(R.id.button_cancel);

        button_cancel.setOnClickListener(v -> notesDialog.dismiss());

        // The staged values start from the saved ones.
        note_sun_d = note_sun;
        note_sun_winter_d = note_sun_winter;
        note_hazard_d = note_hazard;

        TextView tv_temp_c = (TextView) notesDialog.findViewById(R.id.tv_c);
        TextView tv_temp_f = (TextView) notesDialog.findViewById(R.id.tv_f);

        final String[] temp_items = new String[5];

        // The unit comes from SharedPref, where 0 means Celsius, and is saved back only on OK.
        temp_c_f = sharedPref.loadTempState() == 0;
        CommonStaticVoids.SendLog(context, "temp_c_f load: " + temp_c_f);

        if (temp_c_f) {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01);
            temp_items[2] = getResources().getString(R.string.a03_temp_02);
            temp_items[3] = getResources().getString(R.string.a03_temp_03);
            temp_items[4] = getResources().getString(R.string.a03_temp_04);
        } else {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01f);
            temp_items[2] = getResources().getString(R.string.a03_temp_02f);
            temp_items[3] = getResources().getString(R.string.a03_temp_03f);
            temp_items[4] = getResources().getString(R.string.a03_temp_04f);
        }

        final String[] acids_items = new String[7];

        acids_items[0] = getResources().getString(R.string.a03_settings_text11);
        acids_items[1] = getResources().getString(R.string.a03_acidity_01);
        acids_items[2] = getResources().getString(R.string.a03_acidity_02);
        acids_items[3] = getResources().getString(R.string.a03_acidity_03);
        acids_items[4] = getResources().getString(R.string.a03_acidity_04);
        acids_items[5] = getResources().getString(R.string.a03_acidity_05);
        acids_items[6] = getResources().getString(R.string.a03_acidity_06);

        final String[] sun_items = new String[5];

        sun_items[0] = getResources().getString(R.string.a03_settings_text11);
        sun_items[1] = getResources().getString(R.string.a03_sun_01);
        sun_items[2] = getResources().getString(R.string.a03_sun_02);
        sun_items[3] = getResources().getString(R.string.a03_sun_03);
        sun_items[4] = getResources().getString(R.string.a03_sun_04);

        final String[] hazard_items = new String[4];

        hazard_items[0] = getResources().getString(R.string.a03_settings_text11);
        hazard_items[1] = getResources().getString(R.string.a03_hazard_01);
        hazard_items[2] = getResources().getString(R.string.a03_hazard_02);
        hazard_items[3] = getResources().getString(R.string.a03_hazard_03);

        MediaPlayer mp_temp = MediaPlayer.create(this.getApplicationContext(), R.raw.pickup_pin);

        ConstraintLayout cl_temp = (ConstraintLayout) notesDialog.findViewById(R.id.cl_temp);
        final EditText et_temp = (EditText) notesDialog.findViewById(R.id.et_temp);

        ConstraintLayout cl_temp_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_temp_winter);
        final EditText et_temp_winter = (EditText) notesDialog.findViewById(R.id.et_temp_winter);

        ConstraintLayout cl_acidity = (ConstraintLayout) notesDialog.findViewById(R.id.cl_acidity);
        final EditText et_acidity = (EditText) notesDialog.findViewById(R.id.et_acidity);

        ConstraintLayout cl_acidity_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_acidity_winter);
        final EditText et_acidity_winter = (EditText) notesDialog.findViewById(R.id.et_acidity_winter);

        ConstraintLayout cl_sun = (ConstraintLayout) notesDialog.findViewById(R.id.cl_sun);
        final ImageView iv_sun = (ImageView) notesDialog.findViewById(R.id.iv_sun);
        final TextView tv_sun = (TextView) notesDialog.findViewById(R.id.tv_sun);

        ConstraintLayout cl_sun_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_sun_winter);
        final ImageView iv_sun_winter = (ImageView) notesDialog.findViewById(R.id.iv_sun_winter);
        final TextView tv_sun_winter = (TextView) notesDialog.findViewById(R.id.tv_sun_winter);

        ConstraintLayout cl_hazard = (ConstraintLayout) notesDialog.findViewById(R.id.cl_hazard);
        ImageView iv_hazard = (ImageView) notesDialog.findViewById(R.id.iv_hazard);
        final TextView tv_hazard = (TextView) notesDialog.findViewById(R.id.tv_hazard);

        LinearLayout ll_freeSpace = (LinearLayout) notesDialog.findViewById(R.id.ll_freeSpace);
        ll_freeSpace.setOnClickListener(v28 -> {
            if (et_temp.hasFocus()){
                hideSoftKeyboard(et_temp);
            }
            if (et_temp_winter.hasFocus()){
                hideSoftKeyboard(et_temp_winter);
            }
            if (et_acidity.hasFocus()){
                hideSoftKeyboard(et_acidity);
            }
            if (et_acidity_winter.hasFocus()){
                hideSoftKeyboard(et_acidity_winter);
            }
        });

        //Before show dialog
        if (note_temp.equals("")) {
            // A text field is enabled only when it holds a saved value. On OK, a disabled field
            // becomes an empty note.
            cl_temp.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_temp.setEnabled(false);
        } else {
            et_temp.setText(note_temp);
            cl_temp.setBackgroundResource(R.drawable.bg_notes_choice);
            et_temp.setEnabled(true);
        }

        if (note_temp_winter.equals("")) {
            cl_temp_winter.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_temp_winter.setEnabled(false);
        } else {
            et_temp_winter.setText(note_temp_winter);
            cl_temp_winter.setBackgroundResource(R.drawable.bg_notes_choice_winter);
            et_temp_winter.setEnabled(true);
        }

        if (note_acidity.equals("")) {
            cl_acidity.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_acidity.setEnabled(false);
        } else {
            et_acidity.setText(note_acidity);
            cl_acidity.setBackgroundResource(R.drawable.bg_notes_choice);
            et_acidity.setEnabled(true);
        }

        if (note_acidity_winter.equals("")) {
            cl_acidity_winter.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_acidity_winter.setEnabled(false);
        } else {
            et_acidity_winter.setText(note_acidity_winter);
            cl_acidity_winter.setBackgroundResource(R.drawable.bg_notes_choice_winter);
            et_acidity_winter.setEnabled(true);
        }

        // Codes used by the popup and draw helpers: 1 temperature, 2 winter temperature, 3 sun, 4
        // winter sun, 5 hazard, 6 acidity, 7 winter acidity.
        setDataToNotesMenu(3, note_sun, sun_items, cl_sun, iv_sun, tv_sun);
        setDataToNotesMenu(4, note_sun_winter, sun_items, cl_sun_winter, iv_sun_winter, tv_sun_winter);
        setDataToNotesMenu(5, note_hazard, hazard_items, cl_hazard, iv_hazard, tv_hazard);

        cl_temp.setOnClickListener(v -> showPopupMenuNotes(v, 1, temp_items, cl_temp, null, et_temp));
        cl_temp_winter.setOnClickListener(v -> showPopupMenuNotes(v, 2, temp_items, cl_temp_winter, null, et_temp_winter));
        cl_acidity.setOnClickListener(v -> showPopupMenuNotes(v, 6, acids_items, cl_acidity, null, et_acidity));
        cl_acidity_winter.setOnClickListener(v -> showPopupMenuNotes(v, 7, acids_items, cl_acidity_winter, null, et_acidity_winter));
        cl_sun.setOnClickListener(v -> showPopupMenuNotes(v, 3, sun_items, cl_sun, iv_sun, tv_sun));
        cl_sun_winter.setOnClickListener(v -> showPopupMenuNotes(v, 4, sun_items, cl_sun_winter, iv_sun_winter, tv_sun_winter));
        cl_hazard.setOnClickListener(v -> showPopupMenuNotes(v, 5, hazard_items, cl_hazard, iv_hazard, tv_hazard));

        // Switching units changes only the list that the next temperature popup offers; text
        // already in the fields stays as it is.
        tv_temp_c.setOnClickListener(v -> {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01);
            temp_items[2] = getResources().getString(R.string.a03_temp_02);
            temp_items[3] = getResources().getString(R.string.a03_temp_03);
            temp_items[4] = getResources().getString(R.string.a03_temp_04);
            temp_c_f = true;
            try {
                mp_temp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });

        tv_temp_f.setOnClickListener(v -> {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01f);
            temp_items[2] = getResources().getString(R.string.a03_temp_02f);
            temp_items[3] = getResources().getString(R.string.a03_temp_03f);
            temp_items[4] = getResources().getString(R.string.a03_temp_04f);
            temp_c_f = false;
            try {
                mp_temp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });

        // Reads the trimmed text from the enabled fields, copies the staged sun and hazard levels,
        // stores the unit, and redraws the summary.
        button_ok.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);

            note_temp = et_temp.getText().toString().trim();
            if (!et_temp.isEnabled()) note_temp = "";

            note_temp_winter = et_temp_winter.getText().toString().trim();
            if (!et_temp_winter.isEnabled()) note_temp_winter = "";

            note_acidity = et_acidity.getText().toString().trim();
            if (!et_acidity.isEnabled()) note_acidity = "";

            note_acidity_winter = et_acidity_winter.getText().toString().trim();
            if (!et_acidity_winter.isEnabled()) note_acidity_winter = "";

            note_sun = note_sun_d;
            note_sun_winter = note_sun_winter_d;
            note_hazard = note_hazard_d;

            CommonStaticVoids.SendLog(context, "temp_c_f save: " + temp_c_f);

            if (temp_c_f) {
                sharedPref.setTempState(0);
            } else {
                sharedPref.setTempState(1);
            }

            NotesFillOut();

            notesDialog.dismiss();
        });

        // The toggle sound is released however the sheet closes.
        notesDialog.setOnDismissListener(d -> mp_temp.release());
        notesDialog.show();

        View bottomSheet = (View) sheetView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Lists mListString with ids equal to their positions, adding sun icons for codes 3 and 4 and
     * hazard icons for 5. The picked id goes to setDataToNotesMenu; for codes 3..5 it is also
     * staged in the matching _d field for OK.
     */
    private void showPopupMenuNotes(View view, int mNames, final String[] mListString, final ConstraintLayout cl_layout, final ImageView iv_drawable, final TextView tv_title) {
        PopupMenu popup = new PopupMenu(this, view);

        // Force the popup to show item icons via reflection
        if (mNames == 3 || mNames == 4 || mNames == 5) {
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        popup.getMenuInflater().inflate(R.menu.menu_default, popup.getMenu());
        for (int i = 0; i < mListString.length; i++) {

            if (mNames == 3 || mNames == 4){
                popup.getMenu().add(1, i, i, mListString[i]).setIcon(sunIcons[i]);
            } else if (mNames == 5) {
                popup.getMenu().add(1, i, i, mListString[i]).setIcon(hazardIcons[i]);
            } else {
                popup.getMenu().add(1, i, i, mListString[i]);
            }
        }
        popup.setOnMenuItemClickListener(item -> {

            if (mNames == 1) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 2) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 6) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 7) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 3) {
                note_sun_d = item.getItemId();
                setDataToNotesMenu(mNames, note_sun_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            if (mNames == 4) {
                note_sun_winter_d = item.getItemId();
                setDataToNotesMenu(mNames, note_sun_winter_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            if (mNames == 5) {
                note_hazard_d = item.getItemId();
                setDataToNotesMenu(mNames, note_hazard_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            return true;
        });
        popup.show();
    }

    /**
     * Draws one notes row for code mNames and list position mID. Winter codes 2, 4 and 7 get the
     * winter background. For text codes 1, 2, 6 and 7, position 0 disables the EditText passed as
     * tv_title, and any other position enables it and writes the list text, which the user can
     * then edit. For codes 3..5 it sets the icon and text.
     */
    void setDataToNotesMenu(int mNames, int mID, String[] mListString, ConstraintLayout cl_layout, ImageView iv_drawable, TextView tv_title){

        int selected;
        if (mNames == 2 || mNames == 4 || mNames == 7){
            selected = R.drawable.bg_notes_choice_winter;
        } else {
            selected = R.drawable.bg_notes_choice;
        }

        if (mNames == 1 || mNames == 2 || mNames == 6 || mNames == 7){
            if (mID == 0) {
                cl_layout.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
                tv_title.setEnabled(false);
            } else {
                cl_layout.setBackgroundResource(selected);
                tv_title.setEnabled(true);
            }
            tv_title.setText(mListString[mID]);
        }

        if (mNames == 3 || mNames == 4 || mNames == 5) {
            if (mID == 0) {
                cl_layout.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            } else {
                cl_layout.setBackgroundResource(selected);
            }
            tv_title.setText(mListString[mID]);


            if (mNames == 3 || mNames == 4){
                iv_drawable.setImageResource(sunIcons[mID]);
            }

            if (mNames == 5){
                iv_drawable.setImageResource(hazardIcons[mID]);
            }
        }
    }
    //====================================================================

    private void careDialog(final int careType, int frequency, int frequency_winter, int last_time, int intensity, int intensity_winter, int soil, int soil_winter, int per_care_changed, String perCare_name) {
        // Bottom sheet for one care slot. careType is the slot (1 watering .. 5 pruning) and
        // decides which controls appear and which fields OK writes. per_care_changed sets the
        // colour, icon and default name. Sliders hold perArray positions, and OK converts them to
        // days through perArrayDays.
        clearFocusAndKeyboard();

        // start Dialog Code
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_care, null);
        dialog.setContentView(bottomSheetView);

        final EditText et_care_title = (EditText) dialog.findViewById(R.id.et_care_title);
        et_care_title.clearFocus();
        et_care_title.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(et_care_title);
                return true;
            }
            return false;
        });

        // Held in an array so the icon menu's listener can change the type that the OK button
        // reads.
        final int[] care_type_changed = {per_care_changed};
        final int care_title = DefaultData.getPerCareData(1, per_care_changed);
        final int care_icon = DefaultData.getPerCareData(2, per_care_changed);
        final int[] care_colour = {DefaultData.getPerCareData(3, per_care_changed)};

        et_care_title.setText(perCare_name);
        et_care_title.setHint(getResources().getString(care_title));

        final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.pickup_pin);

        final AppCompatSeekBar sb_frequency = (AppCompatSeekBar) dialog.findViewById(R.id.sb_frequency);
        Drawable draw = sb_frequency.getProgressDrawable();
        // Frequency sliders take the care colour; the other sliders use the light icon colour.
        draw.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_frequency_winter = (AppCompatSeekBar) dialog.findViewById(R.id.sb_frequency_winter);
        draw = sb_frequency_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_last = (AppCompatSeekBar) dialog.findViewById(R.id.sb_last);
        draw = sb_last.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final TextView tv_frequency = (TextView) dialog.findViewById(R.id.tv_frequency);
        final TextView tv_winter_frequency = (TextView) dialog.findViewById(R.id.tv_winter_frequency);
        final TextView tv_last = (TextView) dialog.findViewById(R.id.tv_last);

        ImageView minus01 = (ImageView) dialog.findViewById(R.id.care_minus_01);
        ImageView plus01 = (ImageView) dialog.findViewById(R.id.care_plus_01);
        ImageView minus02 = (ImageView) dialog.findViewById(R.id.care_minus_02);
        ImageView plus02 = (ImageView) dialog.findViewById(R.id.care_plus_02);
        ImageView minus03 = (ImageView) dialog.findViewById(R.id.care_minus_03);
        ImageView plus03 = (ImageView) dialog.findViewById(R.id.care_plus_03);

        final ConstraintLayout icon_winter = (ConstraintLayout) dialog.findViewById(R.id.cl_icon_winter);
        final ImageView iv_last = (ImageView) dialog.findViewById(R.id.iv_icon_last);

        final ImageView icon_intensity = (ImageView) dialog.findViewById(R.id.icon_intensity);
        final ImageView icon_intensity_winter = (ImageView) dialog.findViewById(R.id.icon_intensity_winter);

        final AppCompatSeekBar sb_intensity = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_intensity));
        draw = sb_intensity.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_intensity_winter = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_intensity_winter));
        draw = sb_intensity_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        LinearLayout intensity_layout = (LinearLayout) dialog.findViewById(R.id.ll_intensity);
        LinearLayout soil_layout = (LinearLayout) dialog.findViewById(R.id.ll_soil);
        LinearLayout intensity_winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_intensity_winter);
        LinearLayout soil_winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_soil_winter);

        final ImageView icon_soil = (ImageView) dialog.findViewById(R.id.icon_soil);
        final ImageView icon_soil_winter = (ImageView) dialog.findViewById(R.id.icon_soil_winter);

        final AppCompatSeekBar sb_soil = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_soil));
        draw = sb_soil.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_soil_winter = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_soil_winter));
        draw = sb_soil_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final TextView tv_soil = (TextView) dialog.findViewById(R.id.tv_soil);
        final TextView tv_soil_winter = (TextView) dialog.findViewById(R.id.tv_soil_winter);
        final LinearLayout winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_winter);
        final TextView frequency_title = (TextView) dialog.findViewById(R.id.tv_frequency_title);
        final TextView last_date_title = (TextView) dialog.findViewById(R.id.tv_last_date_title);

        final LinearLayout bg_freespace = (LinearLayout) dialog.findViewById(R.id.ll_freeSpace);
        bg_freespace.setOnClickListener(v -> {
            if (et_care_title.hasFocus()) {
                hideSoftKeyboard(et_care_title);
            }
        });

        final ImageView iv_care_icon = (ImageView) dialog.findViewById(R.id.iv_care_icon);
        iv_care_icon.setImageResource(care_icon);
        // Tapping the icon opens a menu of the care types; the chosen type is stored in
        // care_type_changed[0]
        iv_care_icon.setOnClickListener(new PlantCreateActivityCareDialogClickListener(this, care_type_changed, iv_care_icon, et_care_title, sb_frequency, sb_frequency_winter, icon_intensity, icon_intensity_winter));

        // Night theme is detected by the primary colour
        Drawable dormantDay = ContextCompat.getDrawable(this.context, R.drawable.ic_bg_dormant);
        final Drawable dormantBG = ContextCompat.getColor(this.context, R.color.colorPrimary) == Color.parseColor("#191919")
                ? ContextCompat.getDrawable(this.context, R.drawable.ic_bg_dormant_night)
                : dormantDay;

        // Intensity controls exist only for slots 1..3, and soil controls only for slot 1.
        if (careType > 3) {
            intensity_layout.setVisibility(View.GONE);
        }
        if (careType > 1) {
            soil_layout.setVisibility(View.GONE);
        }

        // With no winter frequency, the winter controls are folded behind a '+  ' title, and one
        // tap unfolds them and makes the title inert. OK still reads the winter slider, which
        // stays at 0 if never touched.
        if (frequency_winter == 0) {
            String frequency_title_txt = "+  " + getResources().getString(R.string.a03_settings_text5);
            frequency_title.setText(frequency_title_txt);
            icon_winter.setVisibility(View.GONE);
            tv_winter_frequency.setVisibility(View.GONE);
            minus02.setVisibility(View.GONE);
            plus02.setVisibility(View.GONE);
            sb_frequency_winter.setVisibility(View.GONE);
            intensity_winter_layout.setVisibility(View.GONE);
            soil_winter_layout.setVisibility(View.GONE);
            frequency_title.setOnClickListener(view -> {
                frequency_title.setClickable(false);
                frequency_title.setText(getResources().getString(R.string.a03_settings_text5));
                icon_winter.setVisibility(View.VISIBLE);
                tv_winter_frequency.setVisibility(View.VISIBLE);
                minus02.setVisibility(View.VISIBLE);
                plus02.setVisibility(View.VISIBLE);
                sb_frequency_winter.setVisibility(View.VISIBLE);
                if (careType < 4) {
                    intensity_winter_layout.setVisibility(View.VISIBLE);
                } else {
                    intensity_winter_layout.setVisibility(View.GONE);
                }
                if (careType == 1) {
                    soil_winter_layout.setVisibility(View.VISIBLE);
                } else {
                    soil_winter_layout.setVisibility(View.GONE);
                }

                // Unfolding also gives the winter area the dormant background, just as when it
                // opens already unfolded.
                winter_layout.setBackground(dormantBG);
            });
        } else {
            winter_layout.setBackground(dormantBG);
            frequency_title.setClickable(false);
            icon_winter.setVisibility(View.VISIBLE);
            tv_winter_frequency.setVisibility(View.VISIBLE);
            minus02.setVisibility(View.VISIBLE);
            plus02.setVisibility(View.VISIBLE);
            sb_frequency_winter.setVisibility(View.VISIBLE);
            if (careType < 4) {
                intensity_winter_layout.setVisibility(View.VISIBLE);
            } else {
                intensity_winter_layout.setVisibility(View.GONE);
            }
            if (careType == 1) {
                soil_winter_layout.setVisibility(View.VISIBLE);
            } else {
                soil_winter_layout.setVisibility(View.GONE);
            }
        }

        // The last-date controls fold the same way when no days-ago value is set.
        if (last_time == 0) {
            String last_date_title_txt = "+  " + getResources().getString(R.string.a03_settings_text4);
            last_date_title.setText(last_date_title_txt);
            iv_last.setVisibility(View.GONE);
            tv_last.setVisibility(View.GONE);
            minus03.setVisibility(View.GONE);
            plus03.setVisibility(View.GONE);
            sb_last.setVisibility(View.GONE);
            last_date_title.setOnClickListener(v -> {
                last_date_title.setClickable(false);
                last_date_title.setText(getResources().getString(R.string.a03_settings_text4));
                iv_last.setVisibility(View.VISIBLE);
                tv_last.setVisibility(View.VISIBLE);
                minus03.setVisibility(View.VISIBLE);
                plus03.setVisibility(View.VISIBLE);
                sb_last.setVisibility(View.VISIBLE);
            });
        } else {
            last_date_title.setClickable(false);
            iv_last.setVisibility(View.VISIBLE);
            tv_last.setVisibility(View.VISIBLE);
            minus03.setVisibility(View.VISIBLE);
            plus03.setVisibility(View.VISIBLE);
            sb_last.setVisibility(View.VISIBLE);
        }

        final Button btn_ok = (Button) dialog.findViewById(R.id.button_ok);
        final Button btn_cancel = (Button) dialog.findViewById(R.id.button_cancel);

        // Slider positions run 0..54. A stored value above 40 is mapped to its position, so 90
        // days gives 45; values 0..40 are used as positions directly, because those positions
        // equal their day counts. A value of 0 shows the a00_test_05 text.
        sb_frequency.setMax(perRange);
        int months = 0;
        if (frequency > 40) {
            months = convertDaysToMonths(frequency);
            tv_frequency.setText(perArray[months] + "  |");
            sb_frequency.setProgress(months);
        } else {
            String frequency_text;
            if (frequency == 0) {
                frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                frequency_text = frequency + "  |";
            }
            tv_frequency.setText(frequency_text);
            sb_frequency.setProgress(frequency);
        }

        // Soil label for each slider position 0..10: position 0 gets soil_00, 1..3 soil_01, 4..7
        // soil_02 and 8..10 soil_03.
        final String[] soil_array_name = new String[]{getResources().getString(R.string.a03_soil_00), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_03), getResources().getString(R.string.a03_soil_03), getResources().getString(R.string.a03_soil_03)};

        // Intensity and soil sliders and icons are set from the passed values only for the slots
        // that show them.
        if (careType < 4) {
            sb_intensity.setProgress(intensity);
            sb_intensity_winter.setProgress(intensity_winter);
            icon_intensity.setImageResource(DefaultData.intensity_array[intensity]);
            icon_intensity.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_IN);
            icon_intensity_winter.setImageResource(DefaultData.intensity_array[intensity_winter]);
            icon_intensity_winter.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_IN);
            if (careType == 1) {
                sb_soil.setProgress(soil);
                sb_soil_winter.setProgress(soil_winter);
                icon_soil.setImageResource(DefaultData.soil_array[soil]);
                icon_soil_winter.setImageResource(DefaultData.soil_array[soil_winter]);
            }
        }

        sb_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move relabels the slider from perArray and plays the click sound; positions
                // past 40 show the larger steps.
                tv_frequency.setText(perArray[progress] + "  |");
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_intensity.setImageResource(DefaultData.intensity_array[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_soil.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_soil.setImageResource(DefaultData.soil_array[progress]);
                tv_soil.setText(soil_array_name[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The soil label shows while dragging and reverts to the first label when the
                // finger lifts; the icon keeps the chosen level.
                tv_soil.setText(soil_array_name[0]);
            }
        });

        sb_soil_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_soil_winter.setImageResource(DefaultData.soil_array[progress]);
                tv_soil_winter.setText(soil_array_name[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_soil_winter.setText(soil_array_name[0]);
            }
        });

        sb_frequency_winter.setMax(perRange);
        int winter_months = 0;
        // The winter slider uses the same position mapping as the main frequency.
        if (frequency_winter > 40) {
            winter_months = convertDaysToMonths(frequency_winter);
            tv_winter_frequency.setText(perArray[winter_months] + "  |");
            sb_frequency_winter.setProgress(winter_months);
        } else {
            String winter_frequency_text;
            if (frequency_winter == 0) {
                winter_frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                winter_frequency_text = frequency_winter + "  |";
            }
            tv_winter_frequency.setText(winter_frequency_text);
            sb_frequency_winter.setProgress(frequency_winter);
        }

        sb_frequency_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_winter_frequency.setText(perArray[progress] + "  |");
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_intensity_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_intensity_winter.setImageResource(DefaultData.intensity_array[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sb_last.setMax(perRange);
        int last_months = 0;
        if (last_time > 40) {
            last_months = convertDaysToMonths(last_time);
            tv_last.setText(perArray[last_months] + "  |");
            sb_last.setProgress(last_months);
        } else {
            String frequency_text;
            if (last_time == 0) {
                frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                frequency_text = last_time + "  |";
            }
            tv_last.setText(frequency_text);
            sb_last.setProgress(last_time);
        }

        // For a set days-ago value, the title shows the resulting date and weekday, that is, today
        // minus the value.
        int tday = CommonStaticVoids.CDaysUntilToday();
        if (last_time != 0) {
            String dateFormat = CommonStaticVoids.EventDateFromCDay(this.context, (tday - last_time)) + ", " + CommonStaticVoids.DayOfWeekFromCDay(tday - last_time);
            last_date_title.setText(getResources().getString(R.string.a03_settings_text4a) + " (" + dateFormat + ")");
        }

        final TextView tv_last_date_title = last_date_title;
        sb_last.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_last.setText(perArray[progress] + "  |");
                if (progress == 0) {
                    tv_last_date_title.setText(getResources().getString(R.string.a03_settings_text4));
                } else {
                    // The preview subtracts the day count, not the position: position 45 shows the
                    // date 90 days back.
                    String dateFormat = CommonStaticVoids.EventDateFromCDay(PlantCreateActivity.this.context, (tday - perArrayDays[progress])) + ", " + CommonStaticVoids.DayOfWeekFromCDay(tday - perArrayDays[progress]);
                    tv_last_date_title.setText(getResources().getString(R.string.a03_settings_text4a) + " (" + dateFormat + ")");
                }
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The plus and minus buttons step a slider by one position. SeekBar keeps the progress
        // between 0 and its max.
        minus01.setOnClickListener(v -> sb_frequency.setProgress(sb_frequency.getProgress() - 1));
        plus01.setOnClickListener(v -> sb_frequency.setProgress(sb_frequency.getProgress() + 1));
        minus02.setOnClickListener(v -> sb_frequency_winter.setProgress(sb_frequency_winter.getProgress() - 1));
        plus02.setOnClickListener(v -> sb_frequency_winter.setProgress(sb_frequency_winter.getProgress() + 1));
        minus03.setOnClickListener(v -> sb_last.setProgress(sb_last.getProgress() - 1));
        plus03.setOnClickListener(v -> sb_last.setProgress(sb_last.getProgress() + 1));

        btn_ok.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);
            // Positions become days; for example, position 44 gives 60.
            int frequency_save = perArrayDays[sb_frequency.getProgress()];
            int winter_frequency_save = perArrayDays[sb_frequency_winter.getProgress()];
            int last_save = perArrayDays[sb_last.getProgress()];

            if (careType == 1) {
                water_name = et_care_title.getText().toString().trim();
                // A name equal to the slot's default title is stored as empty, so the summary
                // shows the care type's own name instead.
                if (water_name.equals(getResources().getString(R.string.a00_title_percare1))) {
                    water_name = "";
                }
                watering_frequency = frequency_save;
                // A frequency of 0 turns the care off. The winter intensity and soil are zeroed
                // when there is no winter frequency.
                watering_on = frequency_save != 0;
                percare_last_edit[1] = last_save;
                water_intensity = sb_intensity.getProgress();
                water_soil = sb_soil.getProgress();
                watering_winter_frequency = winter_frequency_save;
                if (winter_frequency_save != 0) {
                    water_intensity_winter = sb_intensity_winter.getProgress();
                    water_soil_winter = sb_soil_winter.getProgress();
                } else {
                    water_intensity_winter = 0;
                    water_soil_winter = 0;
                }
                per_care_changed_1 = care_type_changed[0];
            }
            if (careType == 2) {
                spray_name = et_care_title.getText().toString().trim();
                if (spray_name.equals(getResources().getString(R.string.a00_title_percare2))) {
                    spray_name = "";
                }
                spraying_frequency = frequency_save;
                spraying_on = frequency_save != 0;
                percare_last_edit[2] = last_save;
                spraying_intensity = sb_intensity.getProgress();
                spraying_winter_frequency = winter_frequency_save;
                if (winter_frequency_save != 0) {
                    spraying_intensity_winter = sb_intensity_winter.getProgress();
                } else {
                    spraying_intensity_winter = 0;
                }
                per_care_changed_2 = care_type_changed[0];
            }
            if (careType == 3) {
                feed_name = et_care_title.getText().toString().trim();
                if (feed_name.equals(getResources().getString(R.string.a00_title_percare3))) {
                    feed_name = "";
                }
                feeding_frequency = frequency_save;
                feeding_on = frequency_save != 0;
                percare_last_edit[3] = last_save;
                feeding_intensity = sb_intensity.getProgress();
                feeding_winter_frequency = winter_frequency_save;
                if (winter_frequency_save != 0) {
                    feeding_intensity_winter = sb_intensity_winter.getProgress();
                } else {
                    feeding_intensity_winter = 0;
                }
                per_care_changed_3 = care_type_changed[0];
            }
            if (careType == 4) {
                rotate_name = et_care_title.getText().toString().trim();
                if (rotate_name.equals(getResources().getString(R.string.a00_title_percare4))) {
                    rotate_name = "";
                }
                rotate_frequency = frequency_save;
                rotate_on = frequency_save != 0;
                percare_last_edit[4] = last_save;
                rotate_winter_frequency = winter_frequency_save;
                per_care_changed_4 = care_type_changed[0];
            }
            if (careType == 5) {
                prun_name = et_care_title.getText().toString().trim();
                if (prun_name.equals(getResources().getString(R.string.a00_title_percare5))) {
                    prun_name = "";
                }
                prun_frequency = frequency_save;
                prun_on = frequency_save != 0;
                percare_last_edit[5] = last_save;
                prun_winter_frequency = winter_frequency_save;
                per_care_changed_5 = care_type_changed[0];
            }

            // Redraws the slot with the care type as it now stands, which also sets the slot's
            // switch.
            PeriodicCareFillOut(careType, care_type_changed[0]);
            dialog.dismiss();
        });

        // Cancel leaves every field unchanged, and the switch stays as PeriodicCareFillOut last
        // set it.
        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        // The slider sound is released however the sheet closes.
        dialog.setOnDismissListener(d -> mp.release());
        dialog.show();

        BottomSheetBehavior.from((View) bottomSheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Icon menu for the care dialog. It lists care types from DefaultData.perCareNames and
     * perCareIcons, leaving out the last icon entry. Menu id i means care type i + 1, which is
     * stored in pop_var[0]; then the icon, name hint, slider colours and intensity tints switch to
     * that type.
     */
    public void careDialogClick(final int[] pop_var, final ImageView iv_care_icon, final EditText et_care_title,
                                final AppCompatSeekBar sb_frequency, final AppCompatSeekBar sb_frequency_winter,
                                final ImageView icon_intensity, final ImageView icon_intensity_winter,
                                View v) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(PlantCreateActivity.this, v);
        // force the popup to show item icons
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_default, popup.getMenu());
        //adding care type items
        for (int i = 0; i < DefaultData.perCareIcons.length - 1; i++) {
            popup.getMenu()
                    .add(1, i, i, getResources().getString(DefaultData.perCareNames[i]))
                    .setIcon(DefaultData.perCareIcons[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
            pop_var[0] = item.getItemId()+1;
            iv_care_icon.setImageResource(DefaultData.perCareIcons[item.getItemId()]);
            et_care_title.setHint(getResources().getString(
                    DefaultData.getPerCareData(1, pop_var[0]))
            );
            sb_frequency.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_ATOP
            );
            sb_frequency_winter.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_ATOP
            );
            icon_intensity.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_IN);
            icon_intensity_winter.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_IN);
            return true;
        });

        popup.show(); //showing popup menu
    }

    /**
     * Draws the location row for num. Locations 1..12 use the stored name, or the location word
     * with the number, in the secondary text colour. Any other value shows the placeholder text
     * and icon 0 in the tint colour.
     */
    void LocationFillOut(int num) {
        String location_array[];
        int
                loc1 = R.string.a03_location, loc2 = R.string.a03_location, loc3 = R.string.a03_location, loc4 = R.string.a03_location,
                loc5 = R.string.a03_location, loc6 = R.string.a03_location, loc7 = R.string.a03_location, loc8 = R.string.a03_location,
                loc9 = R.string.a03_location, loc10 = R.string.a03_location, loc11 = R.string.a03_location, loc12 = R.string.a03_location;
        location_array = new String[13];
        location_array[0] = getResources().getString(R.string.a03_settings_text11);
        location_array[1] = sharedPref.loadLocation(1);
        if (location_array[1].equals("")) {location_array[1] = getResources().getString(loc1)+" 1";}
        location_array[2] = sharedPref.loadLocation(2);
        if (location_array[2].equals("")) {location_array[2] = getResources().getString(loc2)+" 2";}
        location_array[3] = sharedPref.loadLocation(3);
        if (location_array[3].equals("")) {location_array[3] = getResources().getString(loc3)+" 3";}
        location_array[4] = sharedPref.loadLocation(4);
        if (location_array[4].equals("")) {location_array[4] = getResources().getString(loc4)+" 4";}
        location_array[5] = sharedPref.loadLocation(5);
        if (location_array[5].equals("")) {location_array[5] = getResources().getString(loc5)+" 5";}
        location_array[6] = sharedPref.loadLocation(6);
        if (location_array[6].equals("")) {location_array[6] = getResources().getString(loc6)+" 6";}
        location_array[7] = sharedPref.loadLocation(7);
        if (location_array[7].equals("")) {location_array[7] = getResources().getString(loc7)+" 7";}
        location_array[8] = sharedPref.loadLocation(8);
        if (location_array[8].equals("")) {location_array[8] = getResources().getString(loc8)+" 8";}
        location_array[9] = sharedPref.loadLocation(9);
        if (location_array[9].equals("")) {location_array[9] = getResources().getString(loc9)+" 9";}
        location_array[10] = sharedPref.loadLocation(10);
        if (location_array[10].equals("")) {location_array[10] = getResources().getString(loc10)+" 10";}
        location_array[11] = sharedPref.loadLocation(11);
        if (location_array[11].equals("")) {location_array[11] = getResources().getString(loc11)+" 11";}
        location_array[12] = sharedPref.loadLocation(12);
        if (location_array[12].equals("")) {location_array[12] = getResources().getString(loc12)+" 12";}

        if (num > 0 && num < 13) {
            iv_location.setImageResource(DefaultData.location_array[num]);
            tv_location.setText(location_array[num]);
            tv_location.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            iv_location.setImageResource(DefaultData.location_array[0]);
            tv_location.setText(location_array[0]);
            tv_location.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));
        }
    }

    /**
     * Redraws the summary for slot arg (1..5) from that slot's fields, with caretype choosing the
     * name, icon and tint. A custom name is shown after the a00_tick string. When the care is on,
     * the switch is checked, and the frequency shows along with the winter frequency, intensity,
     * soil and days-ago rows, each only when above 0. When off, only the off text shows and the
     * switch is unchecked.
     */
    void PeriodicCareFillOut(int arg, int caretype) {
        int
                cName = DefaultData.getPerCareData(1, caretype),
                cIcon = DefaultData.getPerCareData(2, caretype),
                cTint = DefaultData.getPerCareData(3, caretype);
        if (arg == 1) {
            iv_water_icon.setImageResource(cIcon);
            if (water_name.equals("")) {
                tv_water_name.setText(cName);
            } else {
                tv_water_name.setText(getResources().getString(R.string.a00_tick)+" "+water_name);
            }

            if (watering_on) {
                switch_watering.setChecked(true);
                tv_watering_off.setVisibility(View.GONE);
                if (percare_last_edit[1] > 0) {
                    ll_watering_last.setVisibility(View.VISIBLE);
                    // Values above 40 are shown as their perArray label; for example, 90 shows
                    // perArray[45]. A value above 40 that convertDaysToMonths does not list shows
                    // as '30'.
                    if (percare_last_edit[1] > 40) {
                        tv_watering_last.setText(perArray[convertDaysToMonths(percare_last_edit[1])]);
                    } else {
                        tv_watering_last.setText(String.valueOf(percare_last_edit[1]));
                    }
                } else {
                    ll_watering_last.setVisibility(View.GONE);
                }
                ll_watering_frequency.setVisibility(View.VISIBLE);
                if (watering_frequency > 40) {
                    tv_watering_frequency.setText(perArray[convertDaysToMonths(watering_frequency)]);
                } else {
                    tv_watering_frequency.setText(String.valueOf(watering_frequency));
                }
                if (water_intensity == 0) {
                    iv_water_intensity.setVisibility(View.GONE);
                } else {
                    iv_water_intensity.setVisibility(View.VISIBLE);
                    iv_water_intensity.setImageResource(DefaultData.intensity_array[water_intensity]);
                    iv_water_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                if (water_soil == 0) {
                    iv_water_soil.setVisibility(View.GONE);
                } else {
                    iv_water_soil.setVisibility(View.VISIBLE);
                    iv_water_soil.setImageResource(DefaultData.soil_array[water_soil]);
                }

                if (watering_winter_frequency > 0) {
                    ll_watering_winter_frequency.setVisibility(View.VISIBLE);
                    if (watering_winter_frequency > 40) {
                        tv_watering_winter_frequency.setText(perArray[convertDaysToMonths(watering_winter_frequency)]);
                    } else {
                        tv_watering_winter_frequency.setText(String.valueOf(watering_winter_frequency));
                    }
                    if (water_intensity_winter == 0) {
                        iv_water_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_water_intensity_winter.setVisibility(View.VISIBLE);
                        iv_water_intensity_winter.setImageResource(DefaultData.intensity_array[water_intensity_winter]);
                        iv_water_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                    if (water_soil_winter == 0) {
                        iv_water_soil_winter.setVisibility(View.GONE);
                    } else {
                        iv_water_soil_winter.setVisibility(View.VISIBLE);
                        iv_water_soil_winter.setImageResource(DefaultData.soil_array[water_soil_winter]);
                    }
                } else {
                    ll_watering_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_watering_off.setVisibility(View.VISIBLE);
                ll_watering_last.setVisibility(View.GONE);
                ll_watering_frequency.setVisibility(View.GONE);
                ll_watering_winter_frequency.setVisibility(View.GONE);
                switch_watering.setChecked(false);
            }
        }

        if (arg == 2) {
            iv_spray_icon.setImageResource(cIcon);
            if (spray_name.equals("")) {
                tv_spray_name.setText(cName);
            } else {
                tv_spray_name.setText(getResources().getString(R.string.a00_tick)+" "+spray_name);
            }

            if (spraying_on) {
                switch_spraying.setChecked(true);
                tv_spraying_off.setVisibility(View.GONE);
                if (percare_last_edit[2] > 0) {
                    ll_spraying_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[2] > 40) {
                        tv_spraying_last.setText(perArray[convertDaysToMonths(percare_last_edit[2])]);
                    } else {
                        tv_spraying_last.setText(String.valueOf(percare_last_edit[2]));
                    }
                } else {
                    ll_spraying_last.setVisibility(View.GONE);
                }
                ll_spraying_frequency.setVisibility(View.VISIBLE);
                if (spraying_frequency > 40) {
                    tv_spraying_frequency.setText(perArray[convertDaysToMonths(spraying_frequency)]);
                } else {
                    tv_spraying_frequency.setText(String.valueOf(spraying_frequency));
                }
                if (spraying_intensity == 0) {
                    iv_spraying_intensity.setVisibility(View.GONE);
                } else {
                    iv_spraying_intensity.setVisibility(View.VISIBLE);
                    iv_spraying_intensity.setImageResource(DefaultData.intensity_array[spraying_intensity]);
                    iv_spraying_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }

                if (spraying_winter_frequency > 0) {
                    ll_spraying_winter_frequency.setVisibility(View.VISIBLE);
                    if (spraying_winter_frequency > 40) {
                        tv_spraying_winter_frequency.setText(perArray[convertDaysToMonths(spraying_winter_frequency)]);
                    } else {
                        tv_spraying_winter_frequency.setText(String.valueOf(spraying_winter_frequency));
                    }
                    if (spraying_intensity_winter == 0) {
                        iv_spraying_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_spraying_intensity_winter.setVisibility(View.VISIBLE);
                        iv_spraying_intensity_winter.setImageResource(DefaultData.intensity_array[spraying_intensity_winter]);
                        iv_spraying_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ll_spraying_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_spraying_off.setVisibility(View.VISIBLE);
                ll_spraying_last.setVisibility(View.GONE);
                ll_spraying_frequency.setVisibility(View.GONE);
                ll_spraying_winter_frequency.setVisibility(View.GONE);
                switch_spraying.setChecked(false);
            }
        }

        if (arg == 3) {
            iv_feed_icon.setImageResource(cIcon);
            if (feed_name.equals("")) {
                tv_feed_name.setText(cName);
            } else {
                tv_feed_name.setText(getResources().getString(R.string.a00_tick)+" "+feed_name);
            }

            if (feeding_on) {
                switch_feeding.setChecked(true);
                tv_feeding_off.setVisibility(View.GONE);
                if (percare_last_edit[3] > 0) {
                    ll_feeding_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[3] > 40) {
                        tv_feeding_last.setText(perArray[convertDaysToMonths(percare_last_edit[3])]);
                    } else {
                        tv_feeding_last.setText(String.valueOf(percare_last_edit[3]));
                    }
                } else {
                    ll_feeding_last.setVisibility(View.GONE);
                }
                ll_feeding_frequency.setVisibility(View.VISIBLE);
                if (feeding_frequency > 40) {
                    tv_feeding_frequency.setText(perArray[convertDaysToMonths(feeding_frequency)]);
                } else {
                    tv_feeding_frequency.setText(String.valueOf(feeding_frequency));
                }
                if (feeding_intensity == 0) {
                    iv_feeding_intensity.setVisibility(View.GONE);
                } else {
                    iv_feeding_intensity.setVisibility(View.VISIBLE);
                    iv_feeding_intensity.setImageResource(DefaultData.intensity_array[feeding_intensity]);
                    iv_feeding_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }

                if (feeding_winter_frequency > 0) {
                    ll_feeding_winter_frequency.setVisibility(View.VISIBLE);
                    if (feeding_winter_frequency > 40) {
                        tv_feeding_winter_frequency.setText(perArray[convertDaysToMonths(feeding_winter_frequency)]);
                    } else {
                        tv_feeding_winter_frequency.setText(String.valueOf(feeding_winter_frequency));
                    }
                    if (feeding_intensity_winter == 0) {
                        iv_feeding_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_feeding_intensity_winter.setVisibility(View.VISIBLE);
                        iv_feeding_intensity_winter.setImageResource(DefaultData.intensity_array[feeding_intensity_winter]);
                        iv_feeding_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ll_feeding_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_feeding_off.setVisibility(View.VISIBLE);
                ll_feeding_last.setVisibility(View.GONE);
                ll_feeding_frequency.setVisibility(View.GONE);
                ll_feeding_winter_frequency.setVisibility(View.GONE);
                switch_feeding.setChecked(false);
            }
        }

        if (arg == 4) {
            iv_rotate_icon.setImageResource(cIcon);
            if (rotate_name.equals("")) {
                tv_rotate_name.setText(cName);
            } else {
                tv_rotate_name.setText(getResources().getString(R.string.a00_tick)+" "+rotate_name);
            }

            if (rotate_on) {
                switch_rotate.setChecked(true);
                tv_rotate_off.setVisibility(View.GONE);
                if (percare_last_edit[4] > 0) {
                    ll_rotate_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[4] > 40) {
                        tv_rotate_last.setText(perArray[convertDaysToMonths(percare_last_edit[4])]);
                    } else {
                        tv_rotate_last.setText(String.valueOf(percare_last_edit[4]));
                    }
                } else {
                    ll_rotate_last.setVisibility(View.GONE);
                }
                ll_rotate_frequency.setVisibility(View.VISIBLE);
                if (rotate_frequency > 40) {
                    tv_rotate_frequency.setText(perArray[convertDaysToMonths(rotate_frequency)]);
                } else {
                    tv_rotate_frequency.setText(String.valueOf(rotate_frequency));
                }

                if (rotate_winter_frequency > 0) {
                    ll_rotate_winter_frequency.setVisibility(View.VISIBLE);
                    if (rotate_winter_frequency > 40) {
                        tv_rotate_winter_frequency.setText(perArray[convertDaysToMonths(rotate_winter_frequency)]);
                    } else {
                        tv_rotate_winter_frequency.setText(String.valueOf(rotate_winter_frequency));
                    }
                } else {
                    ll_rotate_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_rotate_off.setVisibility(View.VISIBLE);
                ll_rotate_last.setVisibility(View.GONE);
                ll_rotate_frequency.setVisibility(View.GONE);
                ll_rotate_winter_frequency.setVisibility(View.GONE);
                switch_rotate.setChecked(false);
            }
        }

        if (arg == 5) {
            iv_prun_icon.setImageResource(cIcon);
            if (prun_name.equals("")) {
                tv_prun_name.setText(cName);
            } else {
                tv_prun_name.setText(getResources().getString(R.string.a00_tick)+" "+prun_name);
            }

            if (prun_on) {
                switch_prun.setChecked(true);
                tv_prun_off.setVisibility(View.GONE);
                if (percare_last_edit[5] > 0) {
                    ll_prun_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[5] > 40) {
                        tv_prun_last.setText(perArray[convertDaysToMonths(percare_last_edit[5])]);
                    } else {
                        tv_prun_last.setText(String.valueOf(percare_last_edit[5]));
                    }
                } else {
                    ll_prun_last.setVisibility(View.GONE);
                }
                ll_prun_frequency.setVisibility(View.VISIBLE);
                if (prun_frequency > 40) {
                    tv_prun_frequency.setText(perArray[convertDaysToMonths(prun_frequency)]);
                } else {
                    tv_prun_frequency.setText(String.valueOf(prun_frequency));
                }

                if (prun_winter_frequency > 0) {
                    ll_prun_winter_frequency.setVisibility(View.VISIBLE);
                    if (prun_winter_frequency > 40) {
                        tv_prun_winter_frequency.setText(perArray[convertDaysToMonths(prun_winter_frequency)]);
                    } else {
                        tv_prun_winter_frequency.setText(String.valueOf(prun_winter_frequency));
                    }
                } else {
                    ll_prun_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_prun_off.setVisibility(View.VISIBLE);
                ll_prun_last.setVisibility(View.GONE);
                ll_prun_frequency.setVisibility(View.GONE);
                ll_prun_winter_frequency.setVisibility(View.GONE);
                switch_prun.setChecked(false);
            }
        }


    }

    /**
     * Each temperature or acidity text shows only when set, and the generic icon shows instead
     * when both the summer and winter values are empty. Sun icons show for non-zero levels, and
     * the level 0 icon appears when both levels are 0.
     */
    void NotesFillOut() {

        if (!note_temp.equals("")){
            tv_temp.setVisibility(View.VISIBLE);
            tv_temp.setText(note_temp);
        }
        else
            tv_temp.setVisibility(View.GONE);

        if (!note_temp_winter.equals("")) {
            tv_temp_winter.setVisibility(View.VISIBLE);
            tv_temp_winter.setText(note_temp_winter);
        }
        else
            tv_temp_winter.setVisibility(View.GONE);

        if (note_temp.equals("") && note_temp_winter.equals(""))
            iv_temp.setVisibility(View.VISIBLE);
        else
            iv_temp.setVisibility(View.GONE);


        if (!note_acidity.equals("")){
            tv_acidity.setVisibility(View.VISIBLE);
            tv_acidity.setText(note_acidity);
        }
        else
            tv_acidity.setVisibility(View.GONE);

        if (!note_acidity_winter.equals("")) {
            tv_acidity_winter.setVisibility(View.VISIBLE);
            tv_acidity_winter.setText(note_acidity_winter);
        }
        else
            tv_acidity_winter.setVisibility(View.GONE);

        if (note_acidity.equals("") && note_acidity_winter.equals(""))
            iv_acidity.setVisibility(View.VISIBLE);
        else
            iv_acidity.setVisibility(View.GONE);



        if (note_sun != 0){
            iv_sun.setImageResource(sunIcons[note_sun]);
            iv_sun.setVisibility(View.VISIBLE);
        }
        else
            iv_sun.setVisibility(View.GONE);

        if (note_sun_winter != 0) {
            iv_sun_winter.setImageResource(sunIcons[note_sun_winter]);
            iv_sun_winter.setVisibility(View.VISIBLE);
        }
        else
            iv_sun_winter.setVisibility(View.GONE);
        

        if (note_sun == 0 && note_sun_winter == 0) {
            iv_sun.setImageResource(sunIcons[note_sun]);
            iv_sun.setVisibility(View.VISIBLE);
        }

        // The hazard icon is set on every call, including level 0.
        iv_hazard.setImageResource(hazardIcons[note_hazard]);

    }



    /**
     * Only the main photo name is saved here; other edits live in activity fields that this method
     * does not save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("mainPhotoName", mainPhotoName);
    }

    /**
     * Runs after onCreate. If the saved photo name differs from the one onCreate set, the saved
     * one is used and drawn.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String mainPhotoSaved = savedInstanceState.getString("mainPhotoName");
        if (!mainPhotoName.equals(mainPhotoSaved)) {
            mainPhotoName = mainPhotoSaved;
            setPhoto();
        }


    }


    /**
     * Maps a day count above 40 to its position in perArray and perArrayDays. 45, 50 and 55 map to
     * 41..43, and 60, 90 ... 330 and 365 map to 44..54; for example, 180 gives 48. Any other value
     * gives 30, the position for 30 days.
     */
    private int convertDaysToMonths (int days){
        int monthId;
        switch (days) {
            case 45:
                monthId = 41;
                break;
            case 50:
                monthId = 42;
                break;
            case 55:
                monthId = 43;
                break;
            case 60:
                monthId = 44;
                break;
            case 90:
                monthId = 45;
                break;
            case 120:
                monthId = 46;
                break;
            case 150:
                monthId = 47;
                break;
            case 180:
                monthId = 48;
                break;
            case 210:
                monthId = 49;
                break;
            case 240:
                monthId = 50;
                break;
            case 270:
                monthId = 51;
                break;
            case 300:
                monthId = 52;
                break;
            case 330:
                monthId = 53;
                break;
            case 365:
                monthId = 54;
                break;
            default:
                monthId = 30;
        }
        return monthId;
    }

}
