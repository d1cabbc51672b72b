package com.miverio.plantcarereminder;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import layout.NewAppWidget;
import layout.PlantCreateActivity;
import layout.WateringActivity;

/**
 * The app's main screen: the plants of plantsDB shown through RVAdapterList as a list or a grid
 * (loadPlantListView), sorted and grouped by loadListSortState, filtered by the location of
 * loadListLocationState, with a name search.
 */
public class ListActivity extends AppCompatActivity {

    static final int REQUEST_CARE = 1;
    static final int REQUEST_PLANT = 2;

    Context context;
    SharedPref sharedPref;
    RecyclerView rv_list;
    EditText et_search;
    TextView tv_no_plants;
    RVAdapterList adapter;
    ArrayList<PlantsData> plantsData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        CommonStaticVoids.SetLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        context = ListActivity.this;

        rv_list = findViewById(R.id.rv_list);
        et_search = findViewById(R.id.et_search);
        tv_no_plants = findViewById(R.id.tv_no_plants);

        findViewById(R.id.tv_add).setOnClickListener(v -> openPlant(0, false));
        findViewById(R.id.tv_settings).setOnClickListener(v -> startActivity(new Intent(context, SettingsActivity.class)));

        // The adapter filters the list it was given in place; a new query always searches the
        // full snapshot the adapter took, so an empty query brings every plant back.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Start tips 1, 3 and 5 belong to this screen; tip 3 waits until the app is a day old.
        CommonStaticVoids.TipDialog(this, 1, CommonStaticVoids.CDaysUntilToday() - sharedPref.loadCreationDate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings, the care dialog and an edit started from it change data silently.
        showList();
    }

    /**
     * Reads the plants again and sets a new adapter and layout manager: the adapter's search
     * snapshot and its row layout are both fixed when it is made.
     */
    void showList() {
        plantsData = loadPlants();
        adapter = new RVAdapterList(plantsData, context);
        if (sharedPref.loadPlantListView() == 2)
            rv_list.setLayoutManager(new GridLayoutManager(context, 3));
        else
            rv_list.setLayoutManager(new LinearLayoutManager(context));
        rv_list.setAdapter(adapter);
        // The adapter keeps one listener for all its instances, so each new adapter sets it again.
        // Positions index the shown (possibly filtered) list.
        adapter.setOnItemClickListener(new RVAdapterList.ClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(context, WateringActivity.class);
                intent.putExtra("plantID", plantsData.get(position).plantID);
                startActivityForResult(intent, REQUEST_CARE);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }

            @Override
            public void onEditClick(int position) { openPlant(plantsData.get(position).plantID, false); }

            @Override
            public void onCopyClick(int position) { openPlant(plantsData.get(position).plantID, true); }

            @Override
            public void onDeleteClick(int position) { deleteDialog(plantsData.get(position)); }
        });
        tv_no_plants.setVisibility(plantsData.isEmpty() ? View.VISIBLE : View.GONE);
        String query = et_search.getText().toString();
        if (!query.isEmpty()) adapter.getFilter().filter(query);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The care dialog opened from the list does not redraw widgets itself; the list reloads in
        // onResume.
        if (requestCode == REQUEST_CARE && resultCode == RESULT_OK) CommonStaticVoids.updateAllWidgets(context);
    }

    /** Add (plantID 0), edit or copy a plant. */
    void openPlant(int plantID, boolean duplicate) {
        Intent intent = new Intent(context, PlantCreateActivity.class);
        if (plantID != 0) {
            intent.putExtra("plantID", plantID);
            intent.putExtra("duplicate", duplicate);
        }
        startActivityForResult(intent, REQUEST_PLANT);
    }

    /**
     * Confirms, then removes the plant's row; a widget that showed it is set to no plant and
     * redrawn, so it shows its broken state.
     */
    void deleteDialog(PlantsData plant) {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_common_text_and_edit, null);
        TextView tv_title = popupView.findViewById(R.id.tv_title);
        tv_title.setText(plant.plantName);
        TextView tv_text = popupView.findViewById(R.id.tv_text);
        tv_text.setText(R.string.a02_list_bottom_sheet_del);
        tv_text.setVisibility(View.VISIBLE);
        TextView tv_button_ok = popupView.findViewById(R.id.tv_button_ok);
        tv_button_ok.setVisibility(View.VISIBLE);
        TextView tv_button_cancel = popupView.findViewById(R.id.tv_button_cancel);
        tv_button_cancel.setVisibility(View.VISIBLE);
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(popupView).create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        tv_button_cancel.setOnClickListener(v -> alertDialog.dismiss());
        tv_button_ok.setOnClickListener(v -> {
            alertDialog.dismiss();
            int widgetID = DBManagement.getWidgetExist(context, plant.plantID);
            DBPHelper dbPHelper = new DBPHelper(context);
            dbPHelper.getWritableDatabase().delete(DBPHelper.TABLE_NAME, "id = ?", new String[]{String.valueOf(plant.plantID)});
            dbPHelper.close();
            if (widgetID != 0) {
                sharedPref.setWidgetPlantID(widgetID, 0);
                NewAppWidget.updateAppWidget(context, AppWidgetManager.getInstance(context), widgetID);
            }
            showList();
        });
    }

    /**
     * One PlantsData per plantsDB row, in the order and sections of the chosen sort. Cares use the
     * effective frequency (winter frequency during a dormant period, nothing for archived plants)
     * and the days elapsed since they were last done, as the care dialog computes them.
     */
    ArrayList<PlantsData> loadPlants() {
        ArrayList<PlantsData> list = new ArrayList<>();
        int today = CommonStaticVoids.CDaysUntilToday();
        int location = sharedPref.loadListLocationState();
        DBPHelper dbPHelper = new DBPHelper(context);
        SQLiteDatabase db = dbPHelper.getWritableDatabase();
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, null, null, null, null, null);
        while (c.moveToNext()) {
            int group = c.getInt(c.getColumnIndex("groups"));
            if (location != 0 && group != location) continue;

            int w_start = c.getInt(c.getColumnIndex("winterstart"));
            int w_end = c.getInt(c.getColumnIndex("winterend"));
            boolean winter_on = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), w_start, w_end);
            boolean winter_fill = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), c.getInt(c.getColumnIndex("winterfillin")) == 1, w_start);
            boolean archive_on = c.getInt(c.getColumnIndex("archivedate")) != 0;

            String[] cares = {"water", "spray", "feed", "rotate", "prun"};
            int[] freq = new int[5];
            int[] elapsed = new int[5];
            int[] type = new int[5];
            int priority = 1000;
            for (int k = 0; k < 5; k++) {
                type[k] = c.getInt(c.getColumnIndex(cares[k] + "icon"));
                if (archive_on || c.getInt(c.getColumnIndex(cares[k] + "on")) != 1) continue;
                int per = c.getInt(c.getColumnIndex(cares[k] + "freq"));
                if (winter_on) {
                    int per_w = c.getInt(c.getColumnIndex(cares[k] + "freqw"));
                    per = per_w == 0 && winter_fill ? per : per_w;
                }
                if (per == 0) continue;
                freq[k] = per;
                elapsed[k] = Math.max(today - c.getInt(c.getColumnIndex(cares[k] + "last")), 0);
                priority = Math.min(priority, per - elapsed[k] - 1);
            }

            String[] event = new String[3];
            int[] event_date = new int[3];
            for (int e = 0; e < 3; e++) {
                event[e] = c.getString(c.getColumnIndex("eventname0" + (e + 1)));
                event_date[e] = archive_on ? 0 : c.getInt(c.getColumnIndex("eventdate0" + (e + 1)));
                if (event_date[e] != 0) priority = Math.min(priority, event_date[e] - today - 1);
            }

            int icon = c.getInt(c.getColumnIndex("icon"));
            int plantView = freq[0] != 0
                    ? DefaultData.setPlantIconCondition(icon, elapsed[0], freq[0])
                    : DefaultData.setPlantIconCondition(icon, 0, 1);
            String nickname = c.getString(c.getColumnIndex("nickname"));
            boolean history = false;
            for (int k = 2; k <= 6; k++)
                if (!c.getString(c.getColumnIndex("photo0" + k)).isEmpty()) history = true;
            boolean note_exist = !nickname.isEmpty() || c.getInt(c.getColumnIndex("creationdate")) != 0
                    || history || !c.getString(c.getColumnIndex("notemain")).isEmpty();

            list.add(new PlantsData(0, c.getInt(c.getColumnIndex("id")), c.getInt(c.getColumnIndex("creationdate")),
                    icon, plantView, c.getString(c.getColumnIndex("photomain")), 0, priority, group,
                    c.getString(c.getColumnIndex("name")), nickname,
                    freq[0], elapsed[0], c.getInt(c.getColumnIndex("waterint")),
                    freq[1], elapsed[1], c.getInt(c.getColumnIndex("sprayint")),
                    freq[2], elapsed[2], c.getInt(c.getColumnIndex("feedint")),
                    freq[3], elapsed[3], freq[4], elapsed[4],
                    event[0], event_date[0], event[1], event_date[1], event[2], event_date[2],
                    winter_on, w_start != 0, c.getInt(c.getColumnIndex("widgetid")) != 0, note_exist,
                    type[0], type[1], type[2], type[3], type[4],
                    c.getInt(c.getColumnIndex("diseaseon")) == 1));
        }
        c.close();
        dbPHelper.close();
        sortAndGroup(list, sharedPref.loadListSortState());
        return list;
    }

    /**
     * Sort 1 orders by care priority (days until the next care, minus one; 1000 = no care), sort 2
     * by location (plants without one last); the first row of each group gets item_title 1, which
     * RVAdapterList shows as a header. Other values keep the database order.
     */
    static void sortAndGroup(ArrayList<PlantsData> list, int sortState) {
        // All overdue plants share one header, so they form one group.
        Comparator<PlantsData> group;
        if (sortState == 1) group = Comparator.comparingInt(p -> Math.max(p.carePriority, -1));
        else if (sortState == 2) group = Comparator.comparingInt(p -> p.plantGroup > 0 && p.plantGroup < 13 ? p.plantGroup : 13);
        else return;
        Collections.sort(list, sortState == 1 ? Comparator.comparingInt(p -> p.carePriority) : group);
        for (int i = 0; i < list.size(); i++)
            if (i == 0 || group.compare(list.get(i - 1), list.get(i)) != 0) list.get(i).item_title = 1;
    }
}
