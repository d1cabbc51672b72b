package com.miverio.plantcarereminder;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.Objects;

import layout.NewAppWidget;

@SuppressWarnings("ALL")
public class WidgetCreateActivity extends AppCompatActivity {

    int restoredWidgetID = 0;
    int newWidgetID = 0;
    int plantID = 0;
    int quantityPlants = 0;

    Context context;

    DBPHelper helper;
    SharedPref sharedPref;

    // elements
    EditText et_search;
    ImageView iv_search;
    TextView ws_text, tv_calendar_items;
    SwitchMaterial sw_show_calendar, sw_show_plant_name;
    FlexboxLayout fbl_percare;
    LinearLayout ll_widget_tip, ll_settings_for_widget, ll_no_plants, ll_create_new_plant, ll_create_widget;

    RecyclerView rv_list;
    ArrayList<PlantsDataWidget> plants_list;
    RVAdapterWidget adapter_list;
    int[] plantsIDs;
    Boolean search_status = false;
    boolean widget_care_on[] = new boolean [8]; // which elements will be shown
    ImageView[] iv_widget_care_on = new ImageView[8];
    Boolean brokenWidget = false;
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceNoRotate) {
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        CommonStaticVoids.SetLanguage(this);

        super.onCreate(savedInstanceNoRotate);
        setContentView(R.layout.activity_widget_create);

        // first set RESULT_CANCELED for fail add new widget
        setResult(RESULT_CANCELED);

        context = this;

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // back button for Toolbar
        toolbar.setNavigationOnClickListener(view -> finish());

        // ========================================= GET INTENT, SET TITLE AND INIT ELEMENTS ======================================

        // create link for elements
        // ..... get intent and for widget ID broken / new
        Bundle extras = getIntent().getExtras();
        // A missing "brokenWidgetID" extra reads as 0, which means a new widget is being created
        // rather than an existing one restored.
        try {
            // get BROKEN widget id, if it 0 - that will be NEW widget
            restoredWidgetID = extras.getInt("brokenWidgetID");
            if (restoredWidgetID != 0) brokenWidget = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A restored widget keeps its existing id, so it needs no id from the host's configure
        // intent.
        if (brokenWidget) {
            // broken widget
            newWidgetID = restoredWidgetID;
        } else {
            // get new widget id
            newWidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // The host always supplies an id when it asks for a new widget; without one there is
            // nothing to configure, so the screen closes with the cancelled result set above.
            if (newWidgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Toast.makeText(context, "Error creating widget", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        // set new title depends where we came in this screen
        toolbar.setTitle(getResources().getString(brokenWidget ? R.string.a03_restore_widget : R.string.a03_settings_title_new_widget));

        // here EditText for search from list in activity_widget_create.xml
        iv_search = findViewById(R.id.iv_search);
        iv_search.setVisibility(View.GONE);
        et_search = findViewById(R.id.et_search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // create info for restore BROKEN widget only
        ll_widget_tip = findViewById(R.id.ll_widget_tip);
        ll_widget_tip.setVisibility(brokenWidget ? View.VISIBLE : View.GONE);

        // init main screen elements, create data for new widget, restore broken widget
        ll_settings_for_widget = findViewById(R.id.ll_settings_for_widget);

        // here LL for create new widget after press on new plant inside dialog
        ll_create_widget = findViewById(R.id.ll_create_widget);
        ll_create_widget.setVisibility(View.VISIBLE);

        // if user have no plants
        ll_create_new_plant = findViewById(R.id.ll_create_new_plant);
        ll_create_new_plant.setOnClickListener(v -> {
            startActivity(new Intent(context, ListActivity.class));
            finish();
        });

        ll_no_plants = findViewById(R.id.ll_no_plants);

        rv_list = findViewById(R.id.rv_list);

        // .............................................. read data from Database ...........................................
        helper = new DBPHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        // get plants quantity
        String countQuery = "select count(*) from plantsDB";
        Cursor q = database.rawQuery(countQuery, null);
        int allPlantsCount = 0;
        // The column is named after the expression text, so "count(*)" must match the query string
        // exactly.
        if (q.moveToNext()) allPlantsCount = q.getInt(q.getColumnIndex("count(*)"));
        q.close();

        // No rows at all and no active rows both lead to the same "no plants" layout.
        if (allPlantsCount > 0) {
            // open db and get data
            Cursor cursor = database.query("plantsDB", null, null, null, null, null, null);

            // check if plants not archived and get plants name, icon and quantity
            plants_list = new ArrayList<>();
            String plant_name_filtered, photomain;
            int plant_icon_title_filtered, widgetid;
            int plantsQuantityActive = 0;
            // Sized for every plant, but only the first plantsQuantityActive slots are filled,
            // since archived plants are skipped.
            plantsIDs = new int[allPlantsCount];
            if (cursor.moveToFirst()) {
                do {
                    // check if plants not archived
                    // Plant is active if ARCHIVEDATE = 0
                    // Plant archived if ARCHIVEDATE = real date
                    Boolean plantIsActive = cursor.getInt(cursor.getColumnIndex("archivedate")) == 0;
                    if (plantIsActive) {
                        plant_name_filtered = cursor.getString(cursor.getColumnIndex("name"));
                        plant_icon_title_filtered = DefaultData.setPlantIconTitle(cursor.getInt(cursor.getColumnIndex("icon")));;
                        photomain = cursor.getString(cursor.getColumnIndex("photomain"));
                        widgetid = cursor.getInt(cursor.getColumnIndex("widgetid"));

                        plantsIDs[plantsQuantityActive] = cursor.getInt(cursor.getColumnIndex("id"));
                        // if plant have widget but id of this widget is not saved in sharedpref
                        // save widgetid=0 for exclude this incorrect data
                        if (sharedPref.loadWidgetPlantID(widgetid) != plantsIDs[plantsQuantityActive]) widgetid = 0;

                        quantityPlants++;
                        // The list item carries the photo path as text; String.valueOf turns a
                        // null column value into the text "null" rather than passing null on.
                        plants_list.add(new PlantsDataWidget(2, plantsIDs[plantsQuantityActive], plant_name_filtered, plant_icon_title_filtered, String.valueOf(photomain), widgetid));
                        plantsQuantityActive++;
                    }
                } while(cursor.moveToNext());
            }
            cursor.close();
            helper.close();

            // ------------------------------------- IF USER HAVE ACTIVE PLANTS SHOW LIST OF THEM -------------------------------------
            if (plantsQuantityActive > 0) {
                // change info txts
                ll_settings_for_widget.setVisibility(View.VISIBLE);
                ll_no_plants.setVisibility(View.GONE);
                rv_list.setVisibility(View.VISIBLE);

                // init elements
                sw_show_calendar = findViewById(R.id.sw_show_calendar);
                tv_calendar_items = findViewById(R.id.tv_calendar_items);
                sw_show_plant_name = findViewById(R.id.sw_show_plant_name);
                fbl_percare = findViewById(R.id.fbl_percare);
                ws_text = findViewById(R.id.ws_text);

                // Slot 0 is a placeholder so that indexes 1..7 line up with the care numbers used
                // by DefaultData and SharedPref.
                int [] iv_ids = {0, R.id.iv_percare1, R.id.iv_percare2, R.id.iv_percare3, R.id.iv_percare4, R.id.iv_percare5, R.id.iv_percare6, R.id.iv_percare7};
                for (int i = 1; i < 8; i++) {
                    iv_widget_care_on[i] = findViewById(iv_ids[i]);
                    // Each icon is tinted with the colour that DefaultData gives for its care
                    // type.
                    iv_widget_care_on[i].setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, i)), PorterDuff.Mode.SRC_ATOP);

                    // get precare onoff from sharedpref
                    widget_care_on [i] = sharedPref.loadCareOnWidgetState(i);

                    // set Visibility for elements in widget
                    iv_widget_care_on[i].setVisibility(widget_care_on[i] ? View.VISIBLE : View.GONE);
                }

                // set events
                sw_show_calendar.setOnClickListener(view -> {
                    // The care icons and the "calendar items" link are shown or hidden together
                    // with the calendar switch.
                    fbl_percare.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                    tv_calendar_items.setVisibility(!sw_show_calendar.isChecked() ? View.GONE : View.VISIBLE);
                });

                tv_calendar_items.setOnClickListener(view -> dialogWidgetSetup(context, iv_widget_care_on));

                sw_show_plant_name.setOnClickListener(v -> {
                    ws_text.setVisibility(sw_show_plant_name.isChecked() ? View.VISIBLE : View.GONE);
                }); // listener for widget_name

                // IMPORTANT SETTINGS FOR WIDGET
                sw_show_calendar.setChecked(true);
                sw_show_plant_name.setChecked(true);
                ws_text.setVisibility(View.VISIBLE); // plant name for widget visibility
                fbl_percare.setVisibility(View.VISIBLE); // percare icons

                rv_list.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                rv_list.setLayoutManager(layoutManager);

                adapter_list = new RVAdapterWidget(plants_list, context);
                rv_list.setAdapter(adapter_list);
                // Both switches are read only when the user confirms in ShowCreateWidgetDialog, so
                // they can be changed freely until then.
                adapter_list.setOnItemClickListener(position -> {
                    // get plant ID = from array with IDs from DB
                    plantID = plantsIDs[position];
                    // get plant ID = just from array
                    plantID = plants_list.get(position).plantID;
                    // Save widget preferences and return Widget Id
                    ShowCreateWidgetDialog(plantID);
                });

                // allow search on list
                iv_search.setVisibility(View.VISIBLE);
                // Each tap flips search on or off; plantListSearch acts on the new state.
                iv_search.setOnClickListener(view -> {
                    search_status = !search_status;
                    plantListSearch();
                });
            } else {
                // ------------------------------------- IF USER DONT HAVE ACTIVE PLANTS SHOW MOTIVATING TEXT -------------------------------------
                ll_settings_for_widget.setVisibility(View.GONE);
                ll_no_plants.setVisibility(View.VISIBLE);
                rv_list.setVisibility(View.GONE);
            }
        } else {
            // ------------------------------------- IF USER DIDNT ADD PLANTS SHOW MOTIVATING TEXT -------------------------------------
            helper.close();

            ll_settings_for_widget.setVisibility(View.GONE);
            ll_no_plants.setVisibility(View.VISIBLE);
            rv_list.setVisibility(View.GONE);
        }
    }

    // save widget txt, id, img to shared preferences
    // call dialog to user and create widget after.
    public void ShowCreateWidgetDialog (int plantID) {
        // use for get plant data for title
        String plantName = DBManagement.getPlantName(context, plantID);
        // 0 means the plant has no widget yet; any other value selects the text shown when the
        // plant already has a widget.
        int widgetExist = DBManagement.getWidgetExist(context, plantID);

        dialogBuilder = new AlertDialog.Builder(context);
        View layoutView = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null); // dialog view
        TextView tv_title = layoutView.findViewById(R.id.tv_title);
        tv_title.setText(plantName);
        TextView tv_text = layoutView.findViewById(R.id.tv_text);
        if (widgetExist == 0) {
            tv_text.setText(getResources().getString(R.string.a03_settings_text14));
        } else {
            tv_text.setText(getResources().getString(R.string.a02_widget_02));
        }
        tv_text.setVisibility(View.VISIBLE);
        TextView bt_ok = layoutView.findViewById(R.id.tv_button_ok);
        bt_ok.setVisibility(View.VISIBLE);
        TextView bt_cancel = layoutView.findViewById(R.id.tv_button_cancel);
        bt_cancel.setVisibility(View.VISIBLE);
        dialogBuilder.setView(layoutView);
        alertDialog = dialogBuilder.create();
        // The window background is made transparent so only the dialog layout's own background
        // shows.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show(); // show dialog

        // events after click buttons
        bt_cancel.setOnClickListener(view -> alertDialog.dismiss()); // close dialog

        // Order matters: the plant row and the preferences are written before the widget is
        // redrawn, because the update reads its data from them.
        bt_ok.setOnClickListener(v -> { // close dialog and run code
            alertDialog.dismiss();

            // update widget data in Database
            helper = new DBPHelper(context);
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase database = helper.getWritableDatabase();
            // Store this widget's id on the chosen plant's row.
            contentValues.put("widgetid", newWidgetID); // insert widget id in the plant
            database.update("plantsDB", contentValues, "id = ?", new String[]{String.valueOf(plantID)});
            helper.close();

            // update widget data in Sharedpref
            sharedPref.setWidgetShowCalendar(newWidgetID, sw_show_calendar.isChecked());
            sharedPref.setWidgetShowName(newWidgetID, sw_show_plant_name.isChecked());
            // This mapping is what the list check in onCreate compares with the plant id, and what
            // deleteTitlePref reads later.
            sharedPref.setWidgetPlantID(newWidgetID, plantID);

            // try to update widget and exit from this activity
            // ==================================================================
            if (brokenWidget) {
                // ..... update widget
                // If user presses the back button to return from this activity,
                // then widget will remain broken
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Until this runs, the widget stays broken, for example if the user backs out of
                // this screen.
                NewAppWidget.updateAppWidget(context, appWidgetManager, newWidgetID);
            } else {
                // ..... create new widget
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newWidgetID);
                setResult(RESULT_OK, resultValue);
            }

            // All widgets are refreshed, not just this one, so every widget reflects the new data.
            CommonStaticVoids.updateAllWidgets(context);
            finish();
        });
    }

    // when we remove app widget
    // clear data from database and sharedpref
    public static void deleteTitlePref(Context context, int newWidgetID) {
        // get plantID by widget id
        SharedPref sharedPref = new SharedPref(context);
        // The plant row found through this id is the one whose widgetid is reset to 0 below.
        int plantID = sharedPref.loadWidgetPlantID(newWidgetID);

        // clear Sharedpref
        sharedPref.deleteWidgetShowCalendar(newWidgetID);
        sharedPref.deleteWidgetShowName(newWidgetID);
        sharedPref.deleteWidgetPlantID(newWidgetID);

        // clear widget id in Database
        DBPHelper helper = new DBPHelper(context);
        ContentValues contentValues = new ContentValues();
        SQLiteDatabase database = helper.getWritableDatabase();
        contentValues.put("widgetid", 0); // clear widget id in the plant
        database.update("plantsDB", contentValues, "id = ?", new String[]{String.valueOf(plantID)});
        helper.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Use for show care elements dialog from settings widget screen
    public static void dialogWidgetSetup(Context context, ImageView[] iv_widget_care_on) {
        // init sharedpref
        SharedPref sharedPref = new SharedPref(context);
        boolean[] widget_ce_on = new boolean [8];

        // first get widget_care_on
        // read preferences and set checkboxes
        for (int i = 1; i < 8; i++) {
            widget_ce_on [i] = sharedPref.loadCareOnWidgetState(i);
        }

        // dialog
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View setWidgetSetup = LayoutInflater.from(context).inflate(R.layout.dialog_set_widget_setup, null);
        TextView bt_cancel = setWidgetSetup.findViewById(R.id.tv_button_cancel);
        bt_cancel.setVisibility(View.VISIBLE);
        TextView bt_ok = setWidgetSetup.findViewById(R.id.tv_button_ok);
        bt_ok.setVisibility(View.VISIBLE);

        // create checkboxes
        CheckBox[] cb_widget_care_on = new CheckBox [8];
        // Indexes 1..7 match the care numbers, the same as in the icon array.
        cb_widget_care_on [0] = null; // only 1..7 items will inside
        cb_widget_care_on [1] = setWidgetSetup.findViewById(R.id.cb_button_1);
        cb_widget_care_on [2] = setWidgetSetup.findViewById(R.id.cb_button_2);
        cb_widget_care_on [3] = setWidgetSetup.findViewById(R.id.cb_button_3);
        cb_widget_care_on [4] = setWidgetSetup.findViewById(R.id.cb_button_4);
        cb_widget_care_on [5] = setWidgetSetup.findViewById(R.id.cb_button_5);
        cb_widget_care_on [6] = setWidgetSetup.findViewById(R.id.cb_button_6);
        cb_widget_care_on [7] = setWidgetSetup.findViewById(R.id.cb_button_7);
        for (int i = 1; i < 8; i++) {
            cb_widget_care_on[i].setText(context.getResources().getString(DefaultData.getPerCareData(1, i)));
            cb_widget_care_on[i].setChecked(widget_ce_on[i]);
            // A lambda can only capture an effectively final copy of the loop index.
            int finalI = i;
            cb_widget_care_on[i].setOnClickListener(v -> {
                // A tap toggles the local state and the checkbox together, so both show the same
                // value.
                widget_ce_on[finalI] = ! widget_ce_on[finalI];
                cb_widget_care_on[finalI].setChecked(widget_ce_on[finalI]);
            });
        }

        dialogBuilder.setView(setWidgetSetup);
        final AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // events
        bt_cancel.setOnClickListener(view -> alertDialog.dismiss());

        bt_ok.setOnClickListener(v -> {
            alertDialog.dismiss();
            // read checkboxes and set preferences
            for (int i = 1; i < cb_widget_care_on.length; i++) {
                sharedPref.setCareOnWidgetState(cb_widget_care_on[i].isChecked(), i);
                // The preview icons on the settings screen are updated to match the new choice.
                iv_widget_care_on[i].setVisibility(widget_ce_on[i] ? View.VISIBLE : View.GONE);
            }

            // The setting is shared by all widgets, so every widget is redrawn.
            CommonStaticVoids.updateAllWidgets(context);
        });
    }

    /**
     * Shows the search field with the keyboard when search_status is true; otherwise hides it,
     * clears the text and closes the keyboard.
     */
    private void plantListSearch() {
        InputMethodManager methodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (search_status) {
            // use search
            et_search.setVisibility(View.VISIBLE);
            et_search.requestFocus();
            // requestFocus comes first so the keyboard opens for this field.
            methodManager.showSoftInput(et_search, 0);

            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // The adapter's filter is run after every edit, using the whole current text.
                    adapter_list.getFilter().filter(s);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

        } else {
            // stop using search
            et_search.setVisibility(View.GONE);
            // Clearing the text also runs the filter once more with an empty string.
            et_search.setText("");
            methodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }
}
