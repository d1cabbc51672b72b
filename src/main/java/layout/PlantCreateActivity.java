package layout;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.miverio.plantcarereminder.WidgetCreateActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class PlantCreateActivity extends AppCompatActivity {

    static final int REQUEST_TAKE_IMAGE = 1;
    static final int REQUEST_TAKE_TIPS = 4;

    private static final int PERMISSION_CODE = 17;

    Context context = this;
    Boolean pro_mode = false;
    SwitchMaterial sw_show_calendar, sw_show_plant_name;
    TextView ws_text, tv_calendar_items;
    FlexboxLayout fbl_percare;
    Integer plantViewNum = 0;
    TextView tv_create_archive;
    ImageView iv_archive_date;
    Boolean watering_on_when_open = false, spraying_on_when_open = false, feeding_on_when_open = false, rotate_on_when_open = false, prun_on_when_open = false;
    TextView tv_video_ads;

    private InterstitialAd interstitialAd;

    SharedPref sharedPref;

    int today;

    //Var
    String[] percare_stat = {"", "", "", "", "", ""};
    int[] percare_last = {0, 0, 0, 0, 0, 0};
    boolean[] percare_last_zero = {false, false, false, false, false, false};
    int[] percare_last_edit = {0, 0, 0, 0, 0, 0};
    ImageView[] iv_stat_percare = new ImageView[6];
    boolean show_statistic_btn = false;
    boolean show_botan_name = false;
    String counter = "";
    String counter_disease = "";
    String mainPhotoName = "";
    int plantLocation = 0;
    int generatedPlantID = 0;

    boolean watering_on = true;
    boolean spraying_on = false;
    boolean feeding_on = false;
    boolean rotate_on = false;
    boolean prun_on = false;

    int watering_frequency = 3;
    int watering_winter_frequency = 0;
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
    int note_sun = 0;
    int note_hazard = 0;
    int note_sun_d = 0;
    int note_hazard_d = 0;
    int note_sun_winter = 0;
    int note_sun_winter_d = 0;
    int winter_period_start = 0;
    int winter_period_end = 0;
    int winter_period_fill_in = 1;
    int creation_date = 0;
    int archive_date = 0;
    int per_care_changed_1 = 1;
    int per_care_changed_2 = 2;
    int per_care_changed_3 = 3;
    int per_care_changed_4 = 4;
    int per_care_changed_5 = 5;
    String note_temp = "";
    String note_temp_winter = "";
    String note_acidity = "";
    String note_acidity_winter = "";
    String water_name = "";
    String spray_name = "";
    String feed_name = "";
    String rotate_name = "";
    String prun_name = "";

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

    int widgetID = 0;

    TextView tvActivityTitle;

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    //Duplicate
    boolean duplicate = false;

    //Widget Settings
    boolean show_widget_settings = false;
    boolean[] widget_care_on = new boolean[8];
    ImageView[] iv_widget_care_on = new ImageView[8];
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
     * Display labels for the frequency picker; each entry maps by index to perArrayDays, so the
     * two arrays must stay the same length and order. For example, index 44 shows the month-marked
     * "2" label and means 60 days.
     */
    final String[] perArray =  {"-", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
            "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "45", "50", "55", "2\u1d50", "3\u1d50", "4\u1d50", "5\u1d50", "6\u1d50", "7\u1d50", "8\u1d50", "9\u1d50", "10\u1d50", "11\u1d50", "12\u1d50"};
    /**
     * Day counts that match perArray by index. Steps are daily up to 40, then 45, 50 and 55, then
     * 30-day steps from 60 to 330, and the last entry is 365. Index 0 is 0 days, paired with "-".
     */
    final int[] perArrayDays = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 45, 50, 55, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330, 365};

    int[] sunIcons = {R.drawable.ic_sun_00, R.drawable.ic_sun_01, R.drawable.ic_sun_02, R.drawable.ic_sun_03, R.drawable.ic_sun_04};
    int[] hazardIcons = {R.drawable.ic_hazard_00, R.drawable.ic_hazard_01, R.drawable.ic_hazard_02, R.drawable.ic_hazard_03};

    boolean day_show = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Premium state is loaded before super.onCreate, because the day/night mode and the ad
        // setup below both depend on it.
        sharedPref = new SharedPref(this);
        pro_mode = sharedPref.loadPremiumModeState();

        // The night mode is set before super.onCreate so that the theme is in place when the
        // activity first inflates its views.
        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout_2.activity_plant_create);
        // The default result is cancelled, so leaving through the toolbar or the back button
        // reports nothing saved to the caller.
        setResult(RESULT_CANCELED);

        if (!pro_mode){
            CommonStaticVoids.SetLanguage(this);
            MobileAds.initialize(this, initializationStatus -> {});
            loadAd();
        }

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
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
        // With no extras, plantID stays 0 and the screen opens in "add new plant" mode.
        if (extras != null) {
            plantID = extras.getInt("plantID");

            //to turn on widget settings
            try {
                duplicate = extras.getBoolean("duplicate", false);
                show_widget_settings = extras.getBoolean("widgetSet", false);
            } catch (IllegalStateException e){
                e.printStackTrace();
            }

        }

        today = CommonStaticVoids.CDaysUntilToday();

        //Widget Settings
        ll_settings_for_widget = findViewById(R.id.ll_settings_for_widget);
        ll_settings_for_widget.setVisibility(View.GONE);

        tvActivityTitle = findViewById(R.id.tvActivityTitle);
        tv_add_button = findViewById(R.id.tv_add_button);
        tv_add_button.setOnClickListener(view -> {
            CommonStaticVoids.vibrationResponse(view, 1);
            SavePlantData();
        });

        //Main Settings

        if (plantID == 0){
            tvActivityTitle.setText(getResources().getString(R.string.a03_settings_title_new_plant));
            tv_add_button.setText(getResources().getString(R.string.a03_settings_button2));
        } else {
            //Check if it's 'Edit' or 'Copy'
            if (duplicate){
                tvActivityTitle.setText(getResources().getString(R.string.a02_list_bottom_sheet_copy));
                tv_add_button.setText(getResources().getString(R.string.a03_settings_button2));
            } else {
                tvActivityTitle.setText(getResources().getString(R.string.a03_settings_title_edit));
                tv_add_button.setText(getResources().getString(R.string.a03_settings_button1));

                // The widget is looked up only when editing. For a copy, widgetID stays 0, so the
                // widget settings block below is never shown.
                widgetID = getWidgetID(plantID);
            }

            // The widget settings panel appears only for an edited plant that has a widget, and
            // only when the caller asked for it through "widgetSet".
            if (widgetID != 0 && show_widget_settings) {
                ll_settings_for_widget.setVisibility(View.VISIBLE);
                sw_show_calendar = findViewById(R.id.sw_show_calendar);
                tv_calendar_items = findViewById(R.id.tv_calendar_items);
                sw_show_plant_name = findViewById(R.id.sw_show_plant_name);
                fbl_percare = findViewById(R.id.fbl_percare);
                ws_text = findViewById(R.id.ws_text);

                // Index 0 is a placeholder so that care types can be addressed from 1 to 7
                // directly, matching the loop below and the 8-slot widget arrays.
                int[] percare = { 0,
                        R.id.iv_percare1,
                        R.id.iv_percare2,
                        R.id.iv_percare3,
                        R.id.iv_percare4,
                        R.id.iv_percare5,
                        R.id.iv_percare6,
                        R.id.iv_percare7
                };

                // Starts at 1 because slot 0 of widget_care_on and iv_widget_care_on is never
                // used.
                for (int i = 1; i < 8; i++){
                    iv_widget_care_on[i] = findViewById(percare[i]);
                    iv_widget_care_on[i].setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, i)), PorterDuff.Mode.SRC_ATOP);

                    widget_care_on[i] = sharedPref.loadCareOnWidgetState(i);
                    iv_widget_care_on[i].setVisibility(widget_care_on[i] ? View.VISIBLE : View.GONE);
                }

                // The calendar switch shows or hides the care icons and the items label together.
                sw_show_calendar.setOnClickListener(view -> {
                    fbl_percare.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                    tv_calendar_items.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                });



                tv_calendar_items.setOnClickListener(view -> WidgetCreateActivity.dialogWidgetSetup(context, iv_widget_care_on));


                sw_show_plant_name.setOnClickListener(view -> ws_text.setVisibility(sw_show_plant_name.isChecked() ? View.VISIBLE : View.GONE));
            }
        }

        // This runs after plantID, duplicate and widgetID are settled, since what it shows depends
        // on the add, edit or copy mode.
        viewNewPlantOrEditing();

        CommonStaticVoids.TipDialog(this, 2, 0);

    }

    // Looks up the widget id stored for the given plant; 0 if none is found
    private int getWidgetID(int plantID) {
        DBPHelper dbpHelper;
        int widgetID = 0;

        try {
            dbpHelper = new DBPHelper(this);
            Cursor cursor = dbpHelper.getWritableDatabase().query("plantsDB", null, null, null, null, null, null);

            // The table is scanned row by row from the first row until the id matches.
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            // If no row has this id, the cursor moves past the last row and getInt throws. The
            // catch block then turns that into 0, but the cursor and helper are left open.
            while (id != plantID) {
                cursor.moveToNext();
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }

            widgetID = cursor.getInt(cursor.getColumnIndex("widgetid"));

            cursor.close();
            dbpHelper.close();
        } catch (Exception e) {
            widgetID = 0;
        }

        return widgetID;
    }

}
