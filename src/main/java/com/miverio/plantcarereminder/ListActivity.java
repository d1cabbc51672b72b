package com.miverio.plantcarereminder;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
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

    /**
     * Only a care result with RESULT_OK triggers work here (a widget redraw). The plant editor's
     * result is ignored because onResume reloads the list.
     */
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
        // Theme mode and language are set before super.onCreate and setContentView, so the layout
        // below is already inflated with them.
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
        findViewById(R.id.tv_tool_account).setOnClickListener(v -> accountDialog());
        findViewById(R.id.tv_tool_backup).setOnClickListener(v -> backupDialog());

        // The adapter filters the list it was given in place; a new query always searches the
        // full snapshot the adapter took, so an empty query brings every plant back.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restored search text can arrive before the first onResume has made an adapter.
                // showList then applies the query to the adapter it creates.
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
        // Only view 2 is the three-column grid; views 0 and 1 both use the vertical list.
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
                // plantsData is the list the adapter filters in place, so a position in the shown
                // rows indexes it directly.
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
        // This is decided before the search below runs. The text therefore appears only when no
        // plant matches the location filter, not when the search finds nothing.
        tv_no_plants.setVisibility(plantsData.isEmpty() ? View.VISIBLE : View.GONE);
        String query = et_search.getText().toString();
        // A new adapter starts unfiltered, so the current search text is applied to it again.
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
        // Without a plantID the editor opens empty, and the duplicate flag is only sent together
        // with an id.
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
            DBPHelper dbPHelper = new DBPHelper(context);
            dbPHelper.getWritableDatabase().delete(DBPHelper.TABLE_NAME, "id = ?", new String[]{String.valueOf(plant.plantID)});
            dbPHelper.close();
            // One plant may stand on several widgets: each of them drops it and shows its error look.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, NewAppWidget.class))) {
                if (sharedPref.loadWidgetPlantID(appWidgetId) == plant.plantID) {
                    // The widget is set to plant 0 before it is redrawn, so it draws without the
                    // deleted plant.
                    sharedPref.setWidgetPlantID(appWidgetId, 0);
                    NewAppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
                }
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
            // The location is stored in the "groups" column. A filter of 0 keeps every plant.
            int group = c.getInt(c.getColumnIndex("groups"));
            if (location != 0 && group != location) continue;

            int w_start = c.getInt(c.getColumnIndex("winterstart"));
            int w_end = c.getInt(c.getColumnIndex("winterend"));
            boolean winter_on = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), w_start, w_end);
            boolean winter_fill = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), c.getInt(c.getColumnIndex("winterfillin")) == 1, w_start);
            boolean archive_on = c.getInt(c.getColumnIndex("archivedate")) != 0;

            // Column names are these prefixes plus "on", "freq", "freqw", "last" and "icon", for
            // example "prunfreq".
            String[] cares = {"water", "spray", "feed", "rotate", "prun"};
            int[] freq = new int[5];
            int[] elapsed = new int[5];
            int[] type = new int[5];
            int priority = 1000;
            for (int k = 0; k < 5; k++) {
                // The type is read even for a care that is off or archived, so every type slot is
                // filled.
                type[k] = c.getInt(c.getColumnIndex(cares[k] + "icon"));
                // For an archived plant or a care that is off, freq and elapsed stay 0, which
                // later code reads as "no such care".
                if (archive_on || c.getInt(c.getColumnIndex(cares[k] + "on")) != 1) continue;
                int per = c.getInt(c.getColumnIndex(cares[k] + "freq"));
                if (winter_on) {
                    int per_w = c.getInt(c.getColumnIndex(cares[k] + "freqw"));
                    // In winter the winter frequency replaces the normal one. A winter value of 0
                    // keeps the normal one only when fill is on. With freq 7 and freqw 0, fill on
                    // gives 7; fill off gives 0, and the care is skipped below. freqw 14 always
                    // gives 14.
                    per = per_w == 0 && winter_fill ? per : per_w;
                }
                if (per == 0) continue;
                freq[k] = per;
                // A last date after today is clamped to 0 elapsed days. Today 100 and last 93 give
                // 7.
                elapsed[k] = Math.max(today - c.getInt(c.getColumnIndex(cares[k] + "last")), 0);
                // The priority is the days until the care is due, minus one, as the lowest over
                // all cares. Per 7 with 3 days elapsed gives 3, with 7 elapsed gives -1, and with
                // 9 elapsed gives -3.
                priority = Math.min(priority, per - elapsed[k] - 1);
            }

            String[] event = new String[3];
            int[] event_date = new int[3];
            for (int e = 0; e < 3; e++) {
                event[e] = c.getString(c.getColumnIndex("eventname0" + (e + 1)));
                // Archived plants get event date 0, so their events neither show nor count for the
                // priority.
                event_date[e] = archive_on ? 0 : c.getInt(c.getColumnIndex("eventdate0" + (e + 1)));
                // An event on today + 1 gives 0, and an event today gives -1, the same scale as
                // the care priorities.
                if (event_date[e] != 0) priority = Math.min(priority, event_date[e] - today - 1);
            }

            int icon = c.getInt(c.getColumnIndex("icon"));
            // A plant without watering is drawn as 0 days into a 1-day period.
            int plantView = freq[0] != 0
                    ? DefaultData.setPlantIconCondition(icon, elapsed[0], freq[0])
                    : DefaultData.setPlantIconCondition(icon, 0, 1);
            String nickname = c.getString(c.getColumnIndex("nickname"));
            boolean history = false;
            // photo02 to photo06 are the care histories of cares 0 to 4, written by
            // applyCaresToday. These columns, nickname and notemain must not be NULL, since
            // isEmpty is called on them directly.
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
        // The list is sorted after the cursor and helper are closed, and the sort works on the
        // finished PlantsData only.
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
        // Priorities of -1 and below share the key -1. So -1, -2 and -9 form one group, while 0, 3
        // and 1000 each form their own group, with 1000 (no care) last.
        if (sortState == 1) group = Comparator.comparingInt(p -> Math.max(p.carePriority, -1));
        else if (sortState == 2) group = Comparator.comparingInt(p -> p.plantGroup > 0 && p.plantGroup < 13 ? p.plantGroup : 13);
        else return;
        // Sort 1 orders by the exact priority, not the clamped key, so the lowest priority leads
        // its group. Collections.sort is stable, so equal keys keep the database order.
        Collections.sort(list, sortState == 1 ? Comparator.comparingInt(p -> p.carePriority) : group);
        for (int i = 0; i < list.size(); i++)
            if (i == 0 || group.compare(list.get(i - 1), list.get(i)) != 0) list.get(i).item_title = 1;
    }

    // TOOLS ------------------------------------------------------------------------------------

    /** The open tool dialog; its buttons close it from the handlers below. */
    AlertDialog toolDialog;

    void showToolDialog(View popupView) {
        // Only the latest tool dialog is held here. The handlers dismiss whichever dialog was
        // opened last.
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
        // The columns of each row must follow the order of the six arrays filled below, and row i
        // must be option i in the layout.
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
            // The row index is the value stored when the row is tapped, so layout row i must stand
            // for state i.
            ll_option[i].setOnClickListener(alt
                    ? new ToolListSortAltClickListener(this, i, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok)
                    : new ToolListSortClickListener(this, i, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok));
        }
        // The OK button gets position -1. The handler checks for bt_ok before using the position,
        // so -1 is never stored.
        View.OnClickListener close = alt
                ? new ToolListSortAltClickListener(this, -1, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok)
                : new ToolListSortClickListener(this, -1, ll_option, iv_option, tv_title, tv_text, ll_check, tv_check, bt_ok);
        bt_ok.setOnClickListener(close);
        // A stored state outside 0 to 2 marks no row.
        markToolOption(alt ? sharedPref.loadPlantListView() : sharedPref.loadListSortState(), ll_option, iv_option, tv_title, ll_check, tv_check);
        showToolDialog(popupView);
    }

    /** A sort option row: ListSortState 0 plain, 1 by care priority, 2 by location. */
    void onToolListSortClick(int position, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, TextView[] tv_text, LinearLayout[] ll_check, TextView[] tv_check, Button bt_ok, View view) {
        onToolOptionClick(false, position, ll_option, iv_option, tv_title, ll_check, tv_check, bt_ok, view);
    }

    /** A view option row: PlantListView 0 list with headers, 1 compact list, 2 grid. */
    void onToolListSortAltClick(int position, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, TextView[] tv_text, LinearLayout[] ll_check, TextView[] tv_check, Button bt_ok, View view) {
        onToolOptionClick(true, position, ll_option, iv_option, tv_title, ll_check, tv_check, bt_ok, view);
    }

    /** The OK button closes the dialog; an option row stores the view (alt) or sort state and redraws. */
    private void onToolOptionClick(boolean alt, int position, LinearLayout[] ll_option, ImageView[] iv_option, TextView[] tv_title, LinearLayout[] ll_check, TextView[] tv_check, Button bt_ok, View view) {
        if (view == bt_ok) {
            toolDialog.dismiss();
            return;
        }
        // The state is stored before showList, which reads it. The dialog stays open, so the
        // result shows behind it.
        if (alt) sharedPref.setPlantListView(position);
        else sharedPref.setListSortState(position);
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
            // INVISIBLE keeps the check mark's space, so the rows do not shift when the choice
            // changes.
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
        // A null view changes no option and only fills the texts for the first showing.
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
        // The side option cycles 0, 1, 2, 0. Level and plant flip between 0 and 1 through 1 -
        // value.
        if (view == tv_game_side) sharedPref.setGameTemp(1, (sharedPref.loadGameTemp(1) + 1) % 3);
        if (view == tv_game_level) sharedPref.setGameTemp(3, 1 - sharedPref.loadGameTemp(3));
        if (view == tv_game_plant) sharedPref.setGameTemp(0, 1 - sharedPref.loadGameTemp(0));

        String player_1 = getString(R.string.game_00_player_1);
        String[] sides = {player_1 + " – " + getString(R.string.game_00_cpu),
                player_1 + " – " + getString(R.string.game_00_player_2),
                getString(R.string.game_00_cpu) + " – " + player_1};
        // The stored side must be 0 to 2, or indexing the sides array throws.
        tv_game_side.setText(sides[sharedPref.loadGameTemp(1)]);
        tv_game_level.setText(sharedPref.loadGameTemp(3) == 0 ? R.string.tool_game_level_0 : R.string.tool_game_level_1);
        tv_game_plant.setText(getString(R.string.tool_game_plant,
                getString(sharedPref.loadGameTemp(0) == 0 ? R.string.plant_name_35 : R.string.plant_name_36)));
    }

    /** The complex care tool: one toggle per care of a plant (water, spray, feed, rotate, prune). */
    void toolComplexCareDialog() {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_tool_complex_care, null);
        // All six listeners share this array. Index i is care type i + 1, and all cares start
        // unchosen.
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
        // The done button gets index -1, which is never used because its view is checked first.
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
            // The database is written before the widgets and the list read it.
            applyCaresToday(flags);
            CommonStaticVoids.updateAllWidgets(context);
            showList();
            return;
        }
        flags[index] = !flags[index];
        // Care type index + 1 picks the care colour (data 3) and the selected toggle background
        // (data 6).
        iv_percare[index].setColorFilter(ContextCompat.getColor(context, flags[index] ? DefaultData.getPerCareData(3, index + 1) : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
        iv_percare[index].setBackground(ContextCompat.getDrawable(context, flags[index] ? DefaultData.getPerCareData(6, index + 1) : R.drawable.button_get_plant_gray));
        // The warning and the done button are shown alternately, never both.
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
        // Archived plants are excluded here by the query, not in the loop.
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, "archivedate = 0", null, null, null, null);
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            for (int k = 0; k < 5; k++) {
                // Only the on flag is checked, so a care whose current frequency is 0 is still
                // marked done.
                if (!flags[k] || c.getInt(c.getColumnIndex(cares[k] + "on")) != 1) continue;
                int last = c.getInt(c.getColumnIndex(cares[k] + "last"));
                // The last date is set even when it already is today. Only the history below is
                // left unchanged in that case.
                cv.put(cares[k] + "last", today);
                if (last == today) continue;
                // With last 95, today 100 and history "90/85", the column becomes "95/90/85". With
                // last 0, it becomes "100" and the old history is not read.
                String stat = String.valueOf(last != 0 ? last : today);
                String old = c.getString(c.getColumnIndex("photo0" + (k + 2)));
                int count = 0;
                // At most 20 numeric entries of the old history are counted. Non-numeric parts are
                // skipped without being counted, so the result holds at most 21 dates.
                if (last != 0 && old != null)
                    for (String s : old.split("/"))
                        if (count < 20 && s.matches("[0-9]+")) {
                            count++;
                            // Entries of "0" count toward the 20 but are dropped.
                            if (Integer.parseInt(s) != 0) stat = stat + "/" + s;
                        }
                cv.put("photo0" + (k + 2), stat);
            }
            // Rows where no chosen care is on are not written.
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
        // While the result is shown, the button reads "again" and only brings the fields back.
        if (ll_light_result.getVisibility() == View.VISIBLE) {
            ll_light_result.setVisibility(View.GONE);
            ll_light_input.setVisibility(View.VISIBLE);
            bt_light.setText(R.string.tool_light_button);
            return;
        }
        double sum = 0;
        for (EditText et : new EditText[]{et_light_1, et_light_2, et_light_3, et_light_4}) {
            try {
                // Any text Double.parseDouble accepts counts, including negative values and
                // exponents such as 1e4. The first failing field gets the error and focus, and the
                // fields after it are not checked.
                sum += Double.parseDouble(et.getText().toString().trim());
            } catch (NumberFormatException e) {
                et.setError(getString(R.string.tool_light_empty));
                et.requestFocus();
                return;
            }
        }
        // Readings of 1000, 2000, 3000 and 6000 give 3000 lx, which is level 2. Exactly 2500 is
        // already level 2, and exactly 20000 is level 4.
        long lux = Math.round(sum / 4);
        // The level is 1-based and indexes icons and names with level - 1.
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

    // CLOUD ------------------------------------------------------------------------------------

    /** The database file that a cloud backup stores and a restore replaces. */
    static final String CLOUD_DB = "plantsDB.db";

    /** The account entry: the sign-out dialog for a signed-in user, else the sign-in dialog. */
    void accountDialog() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) signInDialog(0);
        else signOutDialog(user);
    }

    /** The sign-in dialog; message (a string id, 0 for none) says why it was opened. */
    void signInDialog(int message) {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_cloud_sign_in, null);
        Button bt_sign_in = popupView.findViewById(R.id.bt_sign_in);
        TextView tv_title = popupView.findViewById(R.id.tv_sign_in_title);
        EditText et_email = popupView.findViewById(R.id.et_email);
        EditText et_password = popupView.findViewById(R.id.et_password);
        EditText et_password_repeat = popupView.findViewById(R.id.et_password_repeat);
        TextView tv_message = popupView.findViewById(R.id.tv_sign_in_message);
        Button bt_switch = popupView.findViewById(R.id.bt_sign_in_switch);
        Button bt_close = popupView.findViewById(R.id.bt_sign_in_close);
        ConstraintLayout cl_form = popupView.findViewById(R.id.cl_sign_in_form);
        SignInButton sib_google = popupView.findViewById(R.id.sib_google);
        TextView tv_forgot = popupView.findViewById(R.id.tv_sign_in_forgot);
        TextView tv_email = popupView.findViewById(R.id.tv_sign_in_email);
        TextView tv_or = popupView.findViewById(R.id.tv_sign_in_or);
        SignInDialogClickListener listener = new SignInDialogClickListener(this, bt_sign_in, tv_title, et_email, et_password,
                et_password_repeat, tv_message, bt_switch, bt_close, cl_form, sib_google, tv_forgot, tv_email, tv_or);
        for (View v : new View[]{bt_sign_in, bt_switch, bt_close, sib_google, tv_forgot, tv_email})
            v.setOnClickListener(listener);
        if (message != 0) {
            tv_message.setText(message);
            tv_message.setVisibility(View.VISIBLE);
        }
        showToolDialog(popupView);
    }

    /**
     * The sign-in dialog's taps. The form's mode shows in its fields: the repeat field is shown
     * only to create an account, the password field is hidden only to reset the password.
     */
    void onSignInDialogClick(Button bt_sign_in, TextView tv_title, EditText et_email, EditText et_password, EditText et_password_repeat, TextView tv_message, Button bt_switch, Button bt_close, ConstraintLayout cl_form, SignInButton sib_google, TextView tv_forgot, TextView tv_email, TextView tv_or, View view) {
        // The mode is read from the fields' visibility, which setSignInMode keeps consistent.
        boolean create = et_password_repeat.getVisibility() == View.VISIBLE;
        boolean reset = et_password.getVisibility() != View.VISIBLE;
        if (view == bt_close) {
            toolDialog.dismiss();
        } else if (view == sib_google) {
            // Google sign-in needs Google's sign-in service, which is not rebuilt here.
            Toast.makeText(context, R.string.cloud_google_unavailable, Toast.LENGTH_SHORT).show();
        } else if (view == tv_email) {
            sib_google.setVisibility(View.GONE);
            tv_or.setVisibility(View.GONE);
            tv_email.setVisibility(View.GONE);
            cl_form.setVisibility(View.VISIBLE);
        } else if (view == tv_forgot || view == bt_switch) {
            // The switch leads from signing in to a new account, and back from the other modes.
            setSignInMode(view == tv_forgot ? 2 : create || reset ? 0 : 1, tv_title, bt_sign_in, bt_switch, et_password, et_password_repeat, tv_forgot);
        } else if (view == bt_sign_in) {
            String email = et_email.getText().toString().trim();
            String password = et_password.getText().toString();
            if (email.isEmpty()) {
                et_email.setError(getString(R.string.cloud_empty_field));
                return;
            }
            // Reset mode needs only the e-mail.
            if (!reset && password.isEmpty()) {
                et_password.setError(getString(R.string.cloud_empty_field));
                return;
            }
            if (create && !password.equals(et_password_repeat.getText().toString())) {
                et_password_repeat.setError(getString(R.string.cloud_password_mismatch));
                return;
            }
            ProgressBar pb_sign_in = cl_form.findViewById(R.id.pb_sign_in);
            pb_sign_in.setVisibility(View.VISIBLE);
            // Both buttons stay disabled until onSignInTaskComplete enables them again.
            bt_sign_in.setEnabled(false);
            bt_switch.setEnabled(false);
            tv_message.setVisibility(View.GONE);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // A reset yields a Task<Void> and the other two a Task<AuthResult>, hence the raw type
            // and the instanceof check in the completion handler.
            Task task = reset ? auth.sendPasswordResetEmail(email)
                    : create ? auth.createUserWithEmailAndPassword(email, password)
                    : auth.signInWithEmailAndPassword(email, password);
            // Both messages are templates: the success one takes the e-mail, the failure one the reason.
            String done = getString(reset ? R.string.cloud_reset_sent : R.string.cloud_signed_in_as);
            String failed = getString(reset ? R.string.cloud_reset_failed : create ? R.string.cloud_create_failed : R.string.cloud_sign_in_failed);
            task.addOnCompleteListener(new SignInDialogOnCompleteListener(this, pb_sign_in, email, done, failed, et_email,
                    bt_sign_in, bt_switch, tv_title, tv_message, tv_forgot, et_password, et_password_repeat));
            // For a reset both listeners run. The completion handler stops at the AuthResult check
            // on success, so the success listener shows the sent mail.
            if (reset)
                task.addOnSuccessListener(new SignInDialogSuccessListener(this, pb_sign_in, email, done, failed, et_email,
                        bt_sign_in, bt_switch, tv_title, tv_message, tv_forgot, et_password, et_password_repeat));
        }
    }

    /** Sign-in form mode 0 sign in, 1 create an account, 2 reset the password. */
    void setSignInMode(int mode, TextView tv_title, Button bt_sign_in, Button bt_switch, EditText et_password, EditText et_password_repeat, TextView tv_forgot) {
        int[] titles = {R.string.cloud_sign_in_title, R.string.cloud_create_title, R.string.cloud_reset_title};
        int[] buttons = {R.string.cloud_sign_in_button, R.string.cloud_create_button, R.string.cloud_reset_button};
        tv_title.setText(titles[mode]);
        bt_sign_in.setText(buttons[mode]);
        bt_switch.setText(mode == 0 ? R.string.cloud_to_create : R.string.cloud_to_sign_in);
        et_password.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        et_password_repeat.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        tv_forgot.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * End of a sign-in, account creation or reset request: a failure shows the service's reason
     * and empties the password fields; a signed-in account replaces the form by its e-mail. A sent
     * reset mail is shown by onSignInSuccess.
     */
    void onSignInTaskComplete(ProgressBar pb_sign_in, String email, String done, String failed, EditText et_email, Button bt_sign_in, Button bt_switch, TextView tv_title, TextView tv_message, TextView tv_forgot, EditText et_password, EditText et_password_repeat, Task task) {
        pb_sign_in.setVisibility(View.GONE);
        bt_sign_in.setEnabled(true);
        bt_switch.setEnabled(true);
        if (!task.isSuccessful()) {
            // The failure text is a template whose placeholder takes the service's reason.
            tv_message.setText(String.format(failed, Objects.requireNonNull(task.getException()).getMessage()));
            tv_message.setVisibility(View.VISIBLE);
            et_password.setText("");
            et_password_repeat.setText("");
            return;
        }
        // A successful reset has no AuthResult and ends here, leaving the form to onSignInSuccess.
        if (!(task.getResult() instanceof AuthResult)) return;
        tv_title.setText(R.string.cloud_signed_in_title);
        tv_message.setText(String.format(done, email));
        tv_message.setVisibility(View.VISIBLE);
        // Only the close button is left, so the dialog stays open until it is closed.
        for (View v : new View[]{et_email, et_password, et_password_repeat, tv_forgot, bt_sign_in, bt_switch})
            v.setVisibility(View.GONE);
    }

    /** A password-reset mail was sent: back to signing in, with the address named. */
    void onSignInSuccess(ProgressBar pb_sign_in, String email, String done, String failed, EditText et_email, Button bt_sign_in, Button bt_switch, TextView tv_title, TextView tv_message, TextView tv_forgot, EditText et_password, EditText et_password_repeat, Void result) {
        setSignInMode(0, tv_title, bt_sign_in, bt_switch, et_password, et_password_repeat, tv_forgot);
        tv_message.setText(String.format(done, email));
        tv_message.setVisibility(View.VISIBLE);
    }

    /** The signed-in account: its e-mail and the sign-out; a toast names the signed-out account. */
    void signOutDialog(FirebaseUser user) {
        View popupView = getLayoutInflater().inflate(R.layout.dialog_cloud_sign_out, null);
        EditText et_email = popupView.findViewById(R.id.et_sign_out_email);
        et_email.setText(user.getEmail());
        ConstraintLayout cl_confirm = popupView.findViewById(R.id.cl_sign_out_confirm);
        ImageView iv_sign_out = popupView.findViewById(R.id.iv_sign_out);
        // One-element arrays are shared by the listener and the dismiss lambda, so the listener's
        // writes are seen there.
        String[] signedOut = {null};
        SignOutDialogClickListener listener = new SignOutDialogClickListener(this, new boolean[]{false}, et_email, cl_confirm, iv_sign_out, signedOut, user);
        iv_sign_out.setOnClickListener(listener);
        cl_confirm.setOnClickListener(listener);
        popupView.findViewById(R.id.tv_sign_out_close).setOnClickListener(v -> toolDialog.dismiss());
        showToolDialog(popupView);
        // Every kind of dismissal runs this, but the toast shows only after a sign-out has filled
        // signedOut[0].
        toolDialog.setOnDismissListener(d -> {
            if (signedOut[0] != null)
                Toast.makeText(context, getString(R.string.cloud_signed_out, signedOut[0]), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Signing out takes two taps, as removing an alarm in the settings does: the icon shows the
     * confirm row (a second tap on the icon hides it again), the confirm row signs out and hands
     * the account's e-mail out in signedOut[0].
     */
    void onSignOutDialogClick(boolean[] flags, EditText et_email, ConstraintLayout cl_confirm, ImageView iv_sign_out, String[] signedOut, FirebaseUser user, View view) {
        if (view == iv_sign_out) {
            // flags[0] tells whether the confirm row is shown.
            flags[0] = !flags[0];
            cl_confirm.setVisibility(flags[0] ? View.VISIBLE : View.GONE);
            iv_sign_out.setImageResource(flags[0] ? R.drawable.ic_close_gray_24dp : R.drawable.ic_key_black_24dp);
            return;
        }
        // The confirm row signs out only while it is shown.
        if (!flags[0]) return;
        FirebaseAuth.getInstance().signOut();
        // The e-mail comes from the user object captured when the dialog opened.
        signedOut[0] = user.getEmail();
        toolDialog.dismiss();
    }

    /**
     * The cloud backup of the signed-in user (without one, the sign-in dialog asks to sign in):
     * files go to users/<uid>/ in the storage. The stored backup's date and size are asked for at
     * once; they enable the restore.
     */
    void backupDialog() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            signInDialog(R.string.cloud_sign_in_for_backup);
            return;
        }
        // Each account's files live under its own uid, so accounts never share a backup.
        StorageReference reference = FirebaseStorage.getInstance().getReference().child("users/" + user.getUid());
        File db = getDatabasePath(CLOUD_DB);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_cloud_backup, null);
        TextView tv_backup = popupView.findViewById(R.id.tv_backup);
        ImageView iv_backup_done = popupView.findViewById(R.id.iv_backup_done);
        TextView tv_backup_info = popupView.findViewById(R.id.tv_backup_info);
        ProgressBar pb_cloud = popupView.findViewById(R.id.pb_cloud);
        TextView tv_restore = popupView.findViewById(R.id.tv_restore);
        TextView tv_restore_info = popupView.findViewById(R.id.tv_restore_info);
        ImageView iv_restore_done = popupView.findViewById(R.id.iv_restore_done);
        BackupDialogClickListener listener = new BackupDialogClickListener(this, tv_backup, iv_backup_done, tv_backup_info, pb_cloud,
                tv_restore, tv_restore_info, reference, Uri.fromFile(db), iv_restore_done, db.length(), cloudPhotoNames(true).size());
        tv_backup.setOnClickListener(listener);
        // A null view only fills in the info text.
        listener.onClick(null);

        // Restoring photos starts on, and the option row flips it. The restore reads the flag only
        // when restore is tapped.
        boolean[] flags = {true};
        popupView.findViewById(R.id.ll_cloud_photos).setOnClickListener(new BackupDialogOptionClickListener(this, flags,
                popupView.findViewById(R.id.tv_cloud_photos), popupView.findViewById(R.id.iv_cloud_photos), popupView.findViewById(R.id.tv_cloud_photos_text)));
        popupView.findViewById(R.id.tv_cloud_close).setOnClickListener(v -> toolDialog.dismiss());

        pb_cloud.setVisibility(View.VISIBLE);
        // Only a found database enables the restore. Any failure shows "no backup".
        reference.child(CLOUD_DB).getMetadata()
                .addOnSuccessListener(new RestoreDialogSuccessListener(this, tv_restore_info, iv_restore_done, tv_restore, flags, pb_cloud, reference, iv_backup_done, tv_backup))
                .addOnFailureListener(e -> {
                    pb_cloud.setVisibility(View.GONE);
                    tv_restore_info.setText(R.string.cloud_restore_none);
                });
        showToolDialog(popupView);
    }

    /**
     * Back up: the database and every photo file of the plants are uploaded, each counted by
     * BackupDialogUploadSuccessListener. The restore waits for the dialog to be opened again, when
     * the new backup's date and size are shown. View null: only the local data's size is shown.
     */
    void onBackupDialogClick(TextView tv_backup, ImageView iv_backup_done, TextView tv_backup_info, ProgressBar pb_cloud, TextView tv_restore, TextView tv_restore_info, StorageReference reference, Uri dbUri, ImageView iv_restore_done, long dbSize, int photoCount, View view) {
        if (view == null) {
            tv_backup_info.setText(getString(R.string.cloud_backup_info, SettingsActivity.getReadableSize(dbSize), photoCount));
            return;
        }
        tv_backup.setEnabled(false);
        tv_restore.setEnabled(false);
        // Removing the listener makes a restore tap during the backup do nothing. Only a new
        // metadata success sets a listener again, and that happens when the dialog is opened
        // again.
        tv_restore.setOnClickListener(null);
        tv_restore_info.setText(R.string.cloud_restore_after_backup);
        iv_backup_done.setVisibility(View.GONE);
        iv_restore_done.setVisibility(View.GONE);
        pb_cloud.setVisibility(View.VISIBLE);
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Uri> uris = new ArrayList<>();
        // The database goes first, at index 0, and the photos follow under photos/ with their own
        // file names.
        paths.add(CLOUD_DB);
        uris.add(dbUri);
        for (String name : cloudPhotoNames(true)) {
            paths.add("photos/" + name);
            uris.add(Uri.fromFile(new File(CommonStaticVoids.PhotoFullPath(context, name))));
        }
        // One-element arrays let all upload listeners share the counts. The listeners run on the
        // main thread, so the counts are changed one at a time.
        int[] uploaded = {0};
        int[] bytes = {0};
        tv_backup_info.setText(getString(R.string.cloud_backup_progress, 0, paths.size()));
        // All uploads start at once and finish in any order, so the counter, not the index,
        // decides when all are done.
        for (int i = 0; i < paths.size(); i++)
            reference.child(paths.get(i)).putFile(uris.get(i))
                    .addOnSuccessListener(new BackupDialogUploadSuccessListener(this, uploaded, bytes, tv_backup_info, i, paths, paths.get(i), pb_cloud, iv_backup_done))
                    .addOnFailureListener(e -> {
                        pb_cloud.setVisibility(View.GONE);
                        tv_backup_info.setText(R.string.cloud_backup_failed);
                    });
    }

    /** One uploaded file: counts it and its bytes; after the last one the backup shows as done. */
    void onBackupUploadSuccess(int[] uploaded, int[] bytes, TextView tv_backup_info, int index, List paths, String path, ProgressBar pb_cloud, ImageView iv_backup_done, UploadTask.TaskSnapshot snapshot) {
        uploaded[0]++;
        bytes[0] += snapshot.getTotalByteCount();
        CommonStaticVoids.SendLog(context, "Cloud backup " + (index + 1) + "/" + paths.size() + ": " + path);
        // The backup is shown as done only when the count reaches the total. A failed upload never
        // counts, so after a failure it never shows as done.
        if (uploaded[0] < paths.size()) {
            tv_backup_info.setText(getString(R.string.cloud_backup_progress, uploaded[0], paths.size()));
            return;
        }
        pb_cloud.setVisibility(View.GONE);
        iv_backup_done.setVisibility(View.VISIBLE);
        tv_backup_info.setText(getString(R.string.cloud_backup_done, uploaded[0], SettingsActivity.getReadableSize(bytes[0])));
    }

    /** The photos option: a restore brings back the backed-up photos too (on) or the plants only. */
    void onBackupDialogOptionClick(boolean[] flags, TextView tv_cloud_photos, ImageView iv_cloud_photos, TextView tv_cloud_photos_text, View view) {
        flags[0] = !flags[0];
        iv_cloud_photos.setImageResource(flags[0] ? R.drawable.ic_done_green_24dp : R.drawable.ic_close_gray_24dp);
        tv_cloud_photos.setTextColor(ContextCompat.getColor(context, flags[0] ? R.color.colorPrimaryConstant : R.color.colorSecondaryText));
        tv_cloud_photos_text.setText(flags[0] ? R.string.cloud_restore_photos_on : R.string.cloud_restore_photos_off);
    }

    /**
     * The stored backup's database exists: its date and size are shown and the restore button
     * starts the restore (the backup waits until the dialog is opened again).
     */
    void onRestoreMetadataSuccess(TextView tv_restore_info, ImageView iv_restore_done, TextView tv_restore, boolean[] flags, ProgressBar pb_cloud, StorageReference reference, ImageView iv_backup_done, TextView tv_backup, StorageMetadata metadata) {
        pb_cloud.setVisibility(View.GONE);
        tv_restore_info.setText(getString(R.string.cloud_restore_info,
                SettingsActivity.getDate(context, metadata.getUpdatedTimeMillis()), SettingsActivity.getReadableSize(metadata.getSizeBytes())));
        tv_restore.setEnabled(true);
        tv_restore.setOnClickListener(v -> {
            tv_restore.setEnabled(false);
            tv_backup.setEnabled(false);
            // Both actions stay disabled while the restore runs.
            tv_backup.setOnClickListener(null);
            iv_backup_done.setVisibility(View.GONE);
            pb_cloud.setVisibility(View.VISIBLE);
            // flags[0] is read at the moment of the tap, so the photos option can change until
            // then.
            restoreBackup(reference, flags[0], pb_cloud, iv_restore_done, tv_restore_info);
        });
    }

    /**
     * Downloads the stored database over the app's one and brings it to the app's version, then
     * (with photos) the backed-up photos it names, before the widgets and the list are redrawn.
     */
    void restoreBackup(StorageReference reference, boolean photos, ProgressBar pb_cloud, ImageView iv_restore_done, TextView tv_restore_info) {
        // The download overwrites the database file itself. Every DBPHelper in this class is
        // closed after its use, so none of them holds the file while it is replaced.
        reference.child(CLOUD_DB).getFile(getDatabasePath(CLOUD_DB)).addOnSuccessListener(snapshot -> {
            // The database is brought to the app's version before cloudPhotoNames queries it.
            CommonStaticVoids.CheckAndUpdateDB(context);
            // Names come from the restored database, without checking for local files, since those
            // files are the ones being fetched.
            ArrayList<String> names = photos ? cloudPhotoNames(false) : new ArrayList<>();
            Runnable done = () -> {
                pb_cloud.setVisibility(View.GONE);
                iv_restore_done.setVisibility(View.VISIBLE);
                tv_restore_info.setText(R.string.cloud_restore_done);
                CommonStaticVoids.updateAllWidgets(context);
                showList();
            };
            // With no names the loop below does not run, so done runs here and only once.
            if (names.isEmpty()) done.run();
            // A photo missing from the backup is skipped.
            int[] left = {names.size()};
            for (String name : names)
                reference.child("photos/" + name).getFile(new File(CommonStaticVoids.PhotoFullPath(context, name)))
                        .addOnCompleteListener(t -> {
                            // Success and failure both count down. With 3 photos, done runs after
                            // the third completes, whichever that is.
                            if (--left[0] == 0) done.run();
                        });
        }).addOnFailureListener(e -> {
            pb_cloud.setVisibility(View.GONE);
            tv_restore_info.setText(R.string.cloud_restore_failed);
        });
    }

    /**
     * The plants' photo names (photomain and the "/" list photo01), once each; with existing, only
     * those whose file is in the photo folder.
     */
    ArrayList<String> cloudPhotoNames(boolean existing) {
        ArrayList<String> names = new ArrayList<>();
        DBPHelper dbPHelper = new DBPHelper(context);
        Cursor c = dbPHelper.getWritableDatabase().query(DBPHelper.TABLE_NAME, new String[]{"photomain", "photo01"}, null, null, null, null, null);
        while (c.moveToNext())
            for (String name : (c.getString(0) + "/" + c.getString(1)).split("/"))
                if (!name.isEmpty() && !names.contains(name) && (!existing || CommonStaticVoids.PhotoExist(context, name)))
                    names.add(name);
        c.close();
        dbPHelper.close();
        return names;
    }
}
