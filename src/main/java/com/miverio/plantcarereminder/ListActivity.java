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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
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
        findViewById(R.id.tv_tool_sort).setOnClickListener(v -> toolListDialog(false));
        findViewById(R.id.tv_tool_view).setOnClickListener(v -> toolListDialog(true));
        findViewById(R.id.tv_tool_game).setOnClickListener(v -> toolGameDialog());
        findViewById(R.id.tv_tool_care).setOnClickListener(v -> toolComplexCareDialog());
        findViewById(R.id.tv_tool_light).setOnClickListener(v -> toolLightDialog());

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

    // TOOLS ------------------------------------------------------------------------------------

    /** The open tool dialog; its buttons close it from the handlers below. */
    AlertDialog toolDialog;

    void showToolDialog(View popupView) {
        toolDialog = new AlertDialog.Builder(context).setView(popupView).create();
        Objects.requireNonNull(toolDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        toolDialog.show();
    }

    /**
     * The sort tool (ListSortState) or, with alt, the view tool (PlantListView): three option rows
     * whose views are shared by the rows' listeners, and a close button.
     */
    void toolListDialog(boolean alt) {
        View popupView = getLayoutInflater().inflate(alt ? R.layout.dialog_tool_view : R.layout.dialog_tool_sort, null);
        int[][] ids = {
                {R.id.ll_option_1, R.id.iv_option_1, R.id.tv_option_title_1, R.id.tv_option_text_1, R.id.ll_option_check_1, R.id.tv_option_check_1},
                {R.id.ll_option_2, R.id.iv_option_2, R.id.tv_option_title_2, R.id.tv_option_text_2, R.id.ll_option_check_2, R.id.tv_option_check_2},
                {R.id.ll_option_3, R.id.iv_option_3, R.id.tv_option_title_3, R.id.tv_option_text_3, R.id.ll_option_check_3, R.id.tv_option_check_3}};
        LinearLayout[] ll_option = new LinearLayout[3];
        ImageView[] iv_option = new ImageView[3];
        TextView[] tv_title = new TextView[3];
        TextView[] tv_text = new TextView[3];
        LinearLayout[] ll_check = new LinearLayout[3];
        TextView[] tv_check = new TextView[3];
        for (int i = 0; i < 3; i++) {
            ll_option[i] = popupView.findViewById(ids[i][0]);
            iv_option[i] = popupView.findViewById(ids[i][1]);
            tv_title[i] = popupView.findViewById(ids[i][2]);
            tv_text[i] = popupView.findViewById(ids[i][3]);
            ll_check[i] = popupView.findViewById(ids[i][4]);
            tv_check[i] = popupView.findViewById(ids[i][5]);
        }
        Button bt_ok = popupView.findViewById(R.id.bt_option_ok);
        for (int i = 0; i < 3; i++) {
            ll_option[i].setOnClickListener(alt
                    ? new ToolListSortAltClickListener(this, i, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok)
                    : new ToolListSortClickListener(this, i, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok));
        }
        View.OnClickListener close = alt
                ? new ToolListSortAltClickListener(this, -1, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok)
                : new ToolListSortClickListener(this, -1, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok);
        bt_ok.setOnClickListener(close);
        markToolOption(alt ? sharedPref.loadPlantListView() : sharedPref.loadListSortState(), ll_option, iv_option, tv_title, ll_check, tv_check);
        showToolDialog(popupView);
    }

    /** A sort option row: ListSortState 0 plain, 1 by care priority, 2 by location. */
    void onToolListSortClick(int position, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, TextView[] tv_text, LinearLayout[] ll_check, TextView[] tv_check, Button bt_ok, View view) {
        if (view == bt_ok) {
            toolDialog.dismiss();
            return;
        }
        sharedPref.setListSortState(position);
        markToolOption(position, ll_option, iv_option, tv_title, ll_check, tv_check);
        showList();
    }

    /** A view option row: PlantListView 0 list with headers, 1 compact list, 2 grid. */
    void onToolListSortAltClick(int position, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, TextView[] tv_text, LinearLayout[] ll_check, TextView[] tv_check, Button bt_ok, View view) {
        if (view == bt_ok) {
            toolDialog.dismiss();
            return;
        }
        sharedPref.setPlantListView(position);
        markToolOption(position, ll_option, iv_option, tv_title, ll_check, tv_check);
        showList();
    }

    /** Highlights the chosen row of an option group and greys the others. */
    void markToolOption(int selected, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, LinearLayout[] ll_check, TextView[] tv_check) {
        for (int i = 0; i < ll_option.length; i++) {
            boolean on = i == selected;
            int colour = ContextCompat.getColor(context, on ? R.color.colorPrimaryConstant : R.color.colorLightIcon);
            ll_option[i].setBackground(ContextCompat.getDrawable(context, on ? R.drawable.bg_notes_choice : R.drawable.bg_notes_choice_disabled));
            iv_option[i].setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
            tv_title[i].setTextColor(on ? colour : ContextCompat.getColor(context, R.color.colorSecondaryText));
            ll_check[i].setVisibility(on ? View.VISIBLE : View.INVISIBLE);
            tv_check[i].setTextColor(colour);
        }
    }

    /** The games tool: the options the games read (loadGameTemp 0, 1, 3) and the two games. */
    void toolGameDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_tool_game, null);
        LinearLayout ll_game_01 = popupView.findViewById(R.id.ll_game_01);
        LinearLayout ll_game_02 = popupView.findViewById(R.id.ll_game_02);
        TextView tv_game_side = popupView.findViewById(R.id.tv_game_side);
        TextView tv_game_level = popupView.findViewById(R.id.tv_game_level);
        TextView tv_game_plant = popupView.findViewById(R.id.tv_game_plant);
        ToolGameClickListener listener = new ToolGameClickListener(this, ll_game_01, ll_game_02, tv_game_side, tv_game_level, tv_game_plant);
        for (View v : new View[]{ll_game_01, ll_game_02, tv_game_side, tv_game_level, tv_game_plant})
            v.setOnClickListener(listener);
        onToolGameClick(ll_game_01, ll_game_02, tv_game_side, tv_game_level, tv_game_plant, null);
        showToolDialog(popupView);
    }

    /**
     * A tap on an option text steps that option (sides 0 player-CPU, 1 player-player, 2 CPU-player;
     * computer level 0 random, 1 best; plant set 0/1); a tap on a game starts it. The option texts
     * are redrawn after every tap (view null: only redrawn).
     */
    void onToolGameClick(LinearLayout ll_game_01, LinearLayout ll_game_02, TextView tv_game_side, TextView tv_game_level, TextView tv_game_plant, View view) {
        if (view == ll_game_01 || view == ll_game_02) {
            toolDialog.dismiss();
            startActivity(new Intent(context, view == ll_game_01 ? Game01Activity.class : Game02Activity.class));
            return;
        }
        if (view == tv_game_side) sharedPref.setGameTemp(1, (sharedPref.loadGameTemp(1) + 1) % 3);
        if (view == tv_game_level) sharedPref.setGameTemp(3, 1 - sharedPref.loadGameTemp(3));
        if (view == tv_game_plant) sharedPref.setGameTemp(0, 1 - sharedPref.loadGameTemp(0));

        String player_1 = getString(R.string.game_00_player_1);
        String[] sides = {player_1 + " – " + getString(R.string.game_00_cpu),
                player_1 + " – " + getString(R.string.game_00_player_2),
                getString(R.string.game_00_cpu) + " – " + player_1};
        tv_game_side.setText(sides[sharedPref.loadGameTemp(1)]);
        tv_game_level.setText(sharedPref.loadGameTemp(3) == 0 ? R.string.tool_game_level_0 : R.string.tool_game_level_1);
        tv_game_plant.setText(getString(R.string.tool_game_plant,
                getString(sharedPref.loadGameTemp(0) == 0 ? R.string.plant_name_35 : R.string.plant_name_36)));
    }

    /** The complex care tool: one toggle per care of a plant (water, spray, feed, rotate, prune). */
    void toolComplexCareDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_tool_complex_care, null);
        boolean[] flags = new boolean[5];
        int[] ids = {R.id.iv_percare1, R.id.iv_percare2, R.id.iv_percare3, R.id.iv_percare4, R.id.iv_percare5};
        ImageView[] iv_percare = new ImageView[5];
        for (int i = 0; i < 5; i++) iv_percare[i] = popupView.findViewById(ids[i]);
        LinearLayout ll_care_warning = popupView.findViewById(R.id.ll_care_warning);
        Button bt_care_done = popupView.findViewById(R.id.bt_care_done);
        for (int i = 0; i < 5; i++) {
            iv_percare[i].setColorFilter(ContextCompat.getColor(context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
            iv_percare[i].setOnClickListener(new SetToolComplexCareClickListener(this, flags, i, iv_percare, ll_care_warning, bt_care_done));
        }
        bt_care_done.setOnClickListener(new SetToolComplexCareClickListener(this, flags, -1, iv_percare, ll_care_warning, bt_care_done));
        showToolDialog(popupView);
    }

    /**
     * A care toggle is flipped and drawn as SettingsActivity draws its per-care toggles; the button
     * marks the chosen cares done today for every plant.
     */
    void onToolComplexCareClick(boolean[] flags, int index, ImageView[] iv_percare, LinearLayout ll_care_warning, Button bt_care_done, View view) {
        if (view == bt_care_done) {
            toolDialog.dismiss();
            applyCaresToday(flags);
            CommonStaticVoids.updateAllWidgets(context);
            showList();
            return;
        }
        flags[index] = !flags[index];
        iv_percare[index].setColorFilter(ContextCompat.getColor(context, flags[index] ? DefaultData.getPerCareData(3, index + 1) : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
        iv_percare[index].setBackground(ContextCompat.getDrawable(context, flags[index] ? DefaultData.getPerCareData(6, index + 1) : R.drawable.button_get_plant_gray));
        ll_care_warning.setVisibility(CommonStaticVoids.checkBooleanArray(flags) ? View.GONE : View.VISIBLE);
        bt_care_done.setVisibility(CommonStaticVoids.checkBooleanArray(flags) ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the chosen cares (0 water .. 4 prune) as done today for every plant that has the care
     * on and is not archived, as the care dialog stores a done care: the last date becomes today,
     * and unless it already was today the history column photo0(k+2) gets the previous last date
     * prepended (at most 20 earlier dates kept; no previous date: today alone).
     */
    void applyCaresToday(boolean[] flags) {
        String[] cares = {"water", "spray", "feed", "rotate", "prun"};
        int today = CommonStaticVoids.CDaysUntilToday();
        DBPHelper dbPHelper = new DBPHelper(context);
        SQLiteDatabase db = dbPHelper.getWritableDatabase();
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, "archivedate = 0", null, null, null, null);
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            for (int k = 0; k < 5; k++) {
                if (!flags[k] || c.getInt(c.getColumnIndex(cares[k] + "on")) != 1) continue;
                int last = c.getInt(c.getColumnIndex(cares[k] + "last"));
                cv.put(cares[k] + "last", today);
                if (last == today) continue;
                String stat = String.valueOf(last != 0 ? last : today);
                String old = c.getString(c.getColumnIndex("photo0" + (k + 2)));
                int count = 0;
                if (last != 0 && old != null)
                    for (String s : old.split("/"))
                        if (count < 20 && s.matches("[0-9]+")) {
                            count++;
                            if (Integer.parseInt(s) != 0) stat = stat + "/" + s;
                        }
                cv.put("photo0" + (k + 2), stat);
            }
            if (cv.size() > 0)
                db.update(DBPHelper.TABLE_NAME, cv, "id = ?", new String[]{String.valueOf(c.getInt(c.getColumnIndex("id")))});
        }
        c.close();
        dbPHelper.close();
    }

    /** The light tool: four readings in lux; nothing is stored. */
    void toolLightDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_tool_light, null);
        EditText et_light_1 = popupView.findViewById(R.id.et_light_1);
        EditText et_light_2 = popupView.findViewById(R.id.et_light_2);
        EditText et_light_3 = popupView.findViewById(R.id.et_light_3);
        EditText et_light_4 = popupView.findViewById(R.id.et_light_4);
        LinearLayout ll_light_input = popupView.findViewById(R.id.ll_light_input);
        TextView tv_light_lux = popupView.findViewById(R.id.tv_light_lux);
        TextView tv_light_level = popupView.findViewById(R.id.tv_light_level);
        LinearLayout ll_light_result = popupView.findViewById(R.id.ll_light_result);
        ImageView iv_light_sun = popupView.findViewById(R.id.iv_light_sun);
        Button bt_light = popupView.findViewById(R.id.bt_light);
        bt_light.setOnClickListener(new SetToolLightSensorClickListener(this, et_light_1, et_light_2, et_light_3, et_light_4,
                ll_light_input, tv_light_lux, tv_light_level, ll_light_result, iv_light_sun, bt_light));
        showToolDialog(popupView);
    }

    /**
     * Calculate: the mean of the four readings and the light level it falls in (shade below
     * 2500 lx, partial shade below 10000, bright indirect light below 20000, else full sun), shown
     * instead of the fields; a field that is empty or no number is marked and nothing is shown.
     * Again: the fields come back.
     */
    void onToolLightSensorClick(EditText et_light_1, EditText et_light_2, EditText et_light_3, EditText et_light_4, LinearLayout ll_light_input, TextView tv_light_lux, TextView tv_light_level, LinearLayout ll_light_result, ImageView iv_light_sun, Button bt_light, View view) {
        if (ll_light_result.getVisibility() == View.VISIBLE) {
            ll_light_result.setVisibility(View.GONE);
            ll_light_input.setVisibility(View.VISIBLE);
            bt_light.setText(R.string.tool_light_button);
            return;
        }
        double sum = 0;
        for (EditText et : new EditText[]{et_light_1, et_light_2, et_light_3, et_light_4}) {
            try {
                sum += Double.parseDouble(et.getText().toString().trim());
            } catch (NumberFormatException e) {
                et.setError(getString(R.string.tool_light_empty));
                et.requestFocus();
                return;
            }
        }
        long lux = Math.round(sum / 4);
        int level = lux < 2500 ? 1 : lux < 10000 ? 2 : lux < 20000 ? 3 : 4;
        int[] icons = {R.drawable.ic_sun_01, R.drawable.ic_sun_02, R.drawable.ic_sun_03, R.drawable.ic_sun_04};
        int[] names = {R.string.a03_sun_01, R.string.a03_sun_02, R.string.a03_sun_03, R.string.a03_sun_04};
        tv_light_lux.setText(getString(R.string.tool_light_lux, lux));
        tv_light_level.setText(names[level - 1]);
        iv_light_sun.setImageResource(icons[level - 1]);
        ll_light_input.setVisibility(View.GONE);
        ll_light_result.setVisibility(View.VISIBLE);
        bt_light.setText(R.string.tool_light_again);
    }
}
