/*
 * Covers the plant editor as the list screen opens it: adding with an empty intent, editing with a
 * plantID extra, copying with plantID plus duplicate, and deleting from the list's context menu.
 * Tests seed rows with TestPlants or the column/value plant helper and drive the screen through
 * visible taps, bottom-sheet dialogs, seek bars, date pickers and popup menus. They save with the
 * add button, then compare stored columns as text against values worked out from today's day
 * count. List-driven tests hand the editor's result back to the same ListActivity controller and
 * check its refreshed plantsData, while the later tests pin down the save rules for last-done
 * days, care switches and event removal.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import layout.NewAppWidget;
import layout.PlantCreateActivity;

/** Adding, editing, copying and deleting a plant: PlantCreateActivity as the list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlantCreateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today as the app's day count, taken once when JUnit creates the test instance. Expected
     * last-done, creation and event columns are written as offsets from it, such as today - 2 for
     * two days ago.
     */
    private final int today = CommonStaticVoids.CDaysUntilToday();

    /** Robolectric's MediaPlayer knows no media until told; the sheets' click sound is served here. */
    @Before
    public void serveSounds() {
        // MediaInfo(100, 0) gives every data source a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---- helpers ----

    /** Starts the screen with this intent's extras (an empty intent adds a plant). */
    private PlantCreateActivity open(Intent intent) {
        // setClass keeps the caller's extras while pointing the intent at the editor. Idling the
        // main looper afterwards runs the work the screen posted during setup before the test
        // reads its views.
        intent.setClass(context, PlantCreateActivity.class);
        PlantCreateActivity a = Robolectric.buildActivity(PlantCreateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private PlantCreateActivity openEdit(int id) {
        return open(new Intent().putExtra("plantID", id));
    }

    private static void tap(Activity a, int id) { tap(a.findViewById(id)); }

    private static void tap(Dialog d, int id) { tap(d.findViewById(id)); }

    /** Taps a view the user can see (it and all its parents visible). */
    private static void tap(View v) {
        // isShown is true only when the view and every parent up to the window are visible. A tap
        // on a hidden view therefore fails with its resource name instead of clicking something
        // the user could not see.
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " shown", v.isShown());
        v.performClick();
        // Idles the looper after each click, so dialogs and posted updates are in place before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    private static Dialog dialog() {
        // The latest dialog is whichever sheet or confirm box was shown last, so tests call this
        // right after the tap that opens it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    private static String title(Activity a) { return text(a.findViewById(R.id.tvActivityTitle)); }

    private static void type(View v, String text) { ((EditText) v).setText(text); }

    private static void seek(Dialog d, int id, int progress) { ((SeekBar) d.findViewById(id)).setProgress(progress); }

    /** Saves and returns the id the screen reports (the edited id if none is reported). */
    private int save(PlantCreateActivity a, int editedId) {
        // Saving must finish the screen with RESULT_OK. A new plant reports its id in newPlantID,
        // but an edit sets no result intent, so the id passed in is returned; -1 would mean an
        // intent without the extra.
        tap(a, R.id.tv_add_button);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        return data == null ? editedId : data.getIntExtra("newPlantID", -1);
    }

    private Cursor row(int id) {
        // Fails unless a row with this id exists; the caller closes the returned cursor.
        Cursor c = new DBPHelper(context).getReadableDatabase()
                .query(DBPHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    /** Inserts a plant from column/value pairs; returns its id. */
    private int plant(Object... kv) {
        ContentValues cv = new ContentValues();
        // Pairs are read as column then value, and every value is put as its String form, so 3
        // goes in as "3"; an odd-length list throws on the missing value.
        for (int k = 0; k < kv.length; k += 2) cv.put((String) kv[k], String.valueOf(kv[k + 1]));
        return TestPlants.insert(context, cv);
    }

    /** Checks the row's columns against column/value pairs, compared as text. */
    private void assertRow(int id, Object... kv) {
        // Compares expected and stored values by their String forms, so a null column reads as
        // "null"; the column name is the failure message.
        Cursor c = row(id);
        for (int k = 0; k < kv.length; k += 2) {
            String col = (String) kv[k];
            assertEquals(col, String.valueOf(kv[k + 1]), String.valueOf(c.getString(c.getColumnIndexOrThrow(col))));
        }
        c.close();
    }

    /** Taps the item with this id in the popup menu shown last. */
    private static void choosePopupItem(int itemId) {
        // Searches the window roots from the last added backwards, since the popup that just
        // opened sits on top. It clicks the first list entry whose menu item id matches, and fails
        // if no shown list holds that id.
        ShadowLooper.idleMainLooper();
        List<View> roots = WindowInspector.getGlobalWindowViews();
        for (int r = roots.size() - 1; r >= 0; r--) {
            ListView lv = findList(roots.get(r));
            if (lv == null) continue;
            ListAdapter adapter = lv.getAdapter();
            for (int p = 0; p < adapter.getCount(); p++) {
                if (((MenuItem) adapter.getItem(p)).getItemId() == itemId) {
                    lv.performItemClick(null, p, adapter.getItemId(p));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        fail("no popup item " + itemId);
    }

    private static ListView findList(View v) {
        // Searches depth-first over the children in order and returns the first ListView found, or
        // null when the tree holds none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ListView found = findList(((ViewGroup) v).getChildAt(k));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks Edit (1), Copy (2) or Delete (3) from the context menu of the list's row. */
    private static void rowMenu(ListActivity list, int position, int itemId) {
        // Builds the context menu the row view would show on a long press and runs the item by its
        // id. The row at this position must already be laid out, or findViewByPosition gives null.
        RecyclerView rv = list.findViewById(R.id.rv_list);
        View rowView = rv.getLayoutManager().findViewByPosition(position);
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        rowView.createContextMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of the plant screen back to the list and brings the list to the front. */
    private static void returnTo(ActivityController<ListActivity> lc, Intent sent, PlantCreateActivity a) {
        // Gives the list the editor's own result code and data for the intent it started, then
        // resumes it and idles so the list can reload before plantsData is checked.
        shadowOf(lc.get()).receiveResult(sent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        lc.resume();
        ShadowLooper.idleMainLooper();
    }

    // ---- user actions ----

    @Test
    public void addFromListSavesNewRowShownInList() {
        // The list stays a live controller across the test, so the editor's result can be fed back
        // to the same instance.
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        tap(lc.get(), R.id.tv_add);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        // Adding sends the editor an intent with no extras at all.
        assertNull(sent.getExtras());
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a03_settings_title_new_plant), title(a));
        // Builds a second editor from the same intent and recreates it; the steps below still use
        // the first instance, a.
        Robolectric.buildActivity(PlantCreateActivity.class, sent).setup().recreate();   // turning the screen
        type(a.findViewById(R.id.et_plant_name), "  Fern ");
        tap(a, R.id.ll_watering);
        Dialog sheet = dialog();
        // From the default frequency of 3, seen in the no-premium test, two plus taps give 5, and
        // OK writes it to the screen.
        tap(sheet, R.id.care_plus_01);
        tap(sheet, R.id.care_plus_01);
        tap(sheet, R.id.button_ok);
        assertEquals("5", text(a.findViewById(R.id.tv_watering_frequency)));
        int id = save(a, 0);
        // The typed name is stored trimmed ("  Fern " becomes "Fern"), and a new plant takes today
        // as both its last watering and its creation day.
        assertRow(id, "name", "Fern", "wateron", 1, "waterfreq", 5, "waterlast", today,
                "creationdate", today);
        returnTo(lc, sent, a);
        assertEquals(1, lc.get().plantsData.size());
        assertEquals("Fern", lc.get().plantsData.get(0).plantName);
    }

    @Test
    public void editFromListUpdatesRowAndList() {
        // One plus tap on this row's frequency of 3 gives the 4 checked below, while the untouched
        // last-done day stays at today - 2.
        int id = TestPlants.insert(context, "Fern", 3, 2);
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        // Context menu item 1 is Edit; it must send the row's id with duplicate false.
        rowMenu(lc.get(), 0, 1);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(id, sent.getIntExtra("plantID", 0));
        assertFalse(sent.getBooleanExtra("duplicate", true));
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a03_settings_title_edit), title(a));
        assertEquals("Fern", text(a.findViewById(R.id.et_plant_name)));
        type(a.findViewById(R.id.et_plant_name), "Big fern");
        tap(a, R.id.ll_watering);
        tap(dialog(), R.id.care_plus_01);
        tap(dialog(), R.id.button_ok);
        assertEquals(id, save(a, id));
        // An edit reports no result intent, so save fell back to the given id; the table still
        // holds one row.
        assertNull(shadowOf(a).getResultIntent());
        assertRow(id, "name", "Big fern", "waterfreq", 4, "waterlast", today - 2);
        assertEquals(1, TestPlants.count(context));
        returnTo(lc, sent, a);
        assertEquals("Big fern", lc.get().plantsData.get(0).plantName);
    }

    @Test
    public void copyFromListAddsRowWithoutWidgetOrHistory() {
        // The source plant has a widget id, a care history in photo02 and a note, so the copy can
        // be checked for what it keeps and what it drops.
        int id = plant("name", "Fern", "wateron", 1, "waterfreq", 6, "waterint", 2, "waterlast", today - 2,
                "widgetid", 9, "photo02", (today - 8) + "/" + (today - 14), "notemain", "north window");
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        rowMenu(lc.get(), 0, 2);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(id, sent.getIntExtra("plantID", 0));
        // Item 2 is Copy: the same plantID as an edit plus duplicate true, which titles the screen
        // as a copy and hides the statistics button.
        assertTrue(sent.getBooleanExtra("duplicate", false));
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a02_list_bottom_sheet_copy), title(a));
        assertEquals(View.GONE, a.findViewById(R.id.iv_statistic).getVisibility());
        int copy = save(a, id);
        assertTrue(copy != id);
        // The copy keeps the care settings and the note but gets a new id, widget id 0, an empty
        // history and today as its last watering. The source keeps widget id 9.
        assertRow(copy, "name", "Fern", "waterfreq", 6, "waterint", 2, "notemain", "north window",
                "widgetid", 0, "photo02", "", "waterlast", today);
        assertRow(id, "widgetid", 9);
        returnTo(lc, sent, a);
        assertEquals(2, lc.get().plantsData.size());
    }

    @Test
    public void deleteFromListAfterConfirmAndUnsetsWidget() {
        // Places a real widget and binds it both in the row and in SharedPref, so the delete can
        // be seen to clear the preference.
        int widget = shadowOf(AppWidgetManager.getInstance(context)).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        int id = plant("name", "Fern", "widgetid", widget);
        SharedPref sharedPref = new SharedPref(context);
        sharedPref.setWidgetPlantID(widget, id);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        rowMenu(list, 0, 3);
        Dialog confirm = dialog();
        assertTrue(confirm.isShowing());
        // Item 3 asks for confirmation first, and cancel leaves the row. Only a second request
        // confirmed with OK deletes it, resets the widget's plant id to 0 and shows the empty-list
        // text.
        tap(confirm, R.id.tv_button_cancel);
        assertEquals(1, TestPlants.count(context));
        rowMenu(list, 0, 3);
        tap(dialog(), R.id.tv_button_ok);
        assertEquals(0, TestPlants.count(context));
        assertEquals(0, sharedPref.loadWidgetPlantID(widget));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_plants).getVisibility());
    }

    @Test
    public void careSheetForEachKind() {
        PlantCreateActivity a = open(new Intent());
        // Parallel arrays give care kind k, from 1 to 5, its row and its column prefix. Only kinds
        // 1 to 3 show an intensity bar, and only kind 1 shows a soil bar.
        int[] rows = {R.id.ll_watering, R.id.ll_spraying, R.id.ll_feeding, R.id.ll_rotate, R.id.ll_prun};
        String[] care = {"water", "spray", "feed", "rotate", "prun"};
        for (int k = 1; k <= 5; k++) {
            tap(a, rows[k - 1]);
            Dialog sheet = dialog();
            assertEquals(k <= 3 ? View.VISIBLE : View.GONE, sheet.findViewById(R.id.ll_intensity).getVisibility());
            assertEquals(k == 1 ? View.VISIBLE : View.GONE, sheet.findViewById(R.id.ll_soil).getVisibility());
            seek(sheet, R.id.sb_frequency, 44);                 // 60 days
            tap(sheet, R.id.tv_frequency_title);                // reveals the winter row
            // Like the last-done bar below, the winter bar is shown only after its title is
            // tapped. Seek positions 10 and 2 are stored as 10 and as today - 2.
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.sb_frequency_winter).getVisibility());
            seek(sheet, R.id.sb_frequency_winter, 10);
            tap(sheet, R.id.tv_last_date_title);
            seek(sheet, R.id.sb_last, 2);
            if (k <= 3) seek(sheet, R.id.sb_intensity, 2);
            if (k == 1) seek(sheet, R.id.sb_soil, 5);
            type(sheet.findViewById(R.id.et_care_title), "Mine " + k);
            if (k == 1) {
                tap(sheet, R.id.iv_care_icon);
                choosePopupItem(2);                             // care type 3
            }
            // Each kind is confirmed the same way, and its sheet must close before the next row is
            // tapped.
            tap(sheet, R.id.button_ok);
            assertFalse(sheet.isShowing());
        }
        int id = save(a, 0);
        for (int k = 1; k <= 5; k++) {
            String p = care[k - 1];
            // Each kind gets frequency 60, winter 10, last done two days ago and its own typed
            // name. The icon equals k, except for watering, which the popup changed to 3.
            assertRow(id, p + "on", 1, p + "freq", 60, p + "freqw", 10, p + "last", today - 2,
                    p + "name", "Mine " + k, p + "icon", k == 1 ? 3 : k);
        }
        // Intensity 2 is stored for the first three kinds, and soil 5 goes into notesoil.
        assertRow(id, "waterint", 2, "sprayint", 2, "feedint", 2, "notesoil", 5);
    }

    @Test
    public void eventsUpToThreeAndEmptyNameKeepsSheetOpen() {
        PlantCreateActivity a = open(new Intent());
        String[] names = {"Repot", "Split", context.getString(R.string.a12_event_01)};
        for (int k = 0; k < 3; k++) {
            // The first pass tries OK with no name: a toast asks for one, and the sheet stays
            // open.
            tap(a, R.id.iv_add_event);
            Dialog sheet = dialog();
            if (k == 0) {
                tap(sheet, R.id.button_ok);
                assertEquals(context.getString(R.string.a03_toast_add_event_name), ShadowToast.getTextOfLatestToast());
                assertTrue(sheet.isShowing());
            }
            // Events 1 and 2 get typed names; event 3 takes the first preset from the icon popup,
            // expected as a12_event_01.
            if (k < 2) type(sheet.findViewById(R.id.input_text), names[k]);
            else { tap(sheet, R.id.iv_event); choosePopupItem(0); }    // the first preset name
            if (k == 1) {                                       // a date picked 10 days ahead
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, 10);
                ((DatePicker) sheet.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR),
                        day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            }
            // With no date picked, the first event is stored for tomorrow, today + 1; the second
            // holds the date 10 days ahead.
            tap(sheet, R.id.button_ok);
            assertFalse(sheet.isShowing());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_event_03).getVisibility());
        assertEquals("Split", text(a.findViewById(R.id.tv_event_02)));
        // Three events fill every slot: the third row is shown and the add button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_event).getVisibility());
        int id = save(a, 0);
        assertRow(id, "eventname01", "Repot", "eventname03", names[2], "eventdate01", today + 1,
                "eventdate02", today + 10);
    }

    @Test
    public void dormantLocationAndDates() {
        // A stored list location of 2 is set first; after saving, the test expects it back at 0.
        new SharedPref(context).setListLocationState(2);
        PlantCreateActivity a = open(new Intent());
        tap(a, R.id.cl_winter_period);
        Dialog sheet = dialog();
        // Ticking cb_winter_fill and confirming shows the dormant period summary. The saved period
        // is the sheet's default start and end, YDays(1, 9) and YDays(31, 2), with winterfillin 0.
        tap(sheet, R.id.cb_winter_fill);
        tap(sheet, R.id.button_ok);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_winter_time_capsule).getVisibility());
        tap(a, R.id.ll_location);
        // Popup item 3 picks location 3, shown as the location label followed by 3 and stored in
        // groups.
        choosePopupItem(3);
        assertEquals(context.getString(R.string.a03_location) + " 3", text(a.findViewById(R.id.tv_location)));
        tap(a, R.id.ll_creation_date);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2020, 4, 10);
        // DatePicker months count from 0. The picker's (2020, 4, 10) is checked as
        // CDaysUntilDate(10, 4, 2020), which takes day, month and year with the same month value.
        tap(dialog(), R.id.tv_button_ok);
        int id = save(a, 0);
        assertRow(id, "winterstart", CommonStaticVoids.YDays(1, 9),
                "winterend", CommonStaticVoids.YDays(31, 2), "winterfillin", 0, "groups", 3,
                "creationdate", CommonStaticVoids.CDaysUntilDate(10, 4, 2020));
        assertEquals(0, new SharedPref(context).loadListLocationState());

        // Edit: archive date, then delete the dormant period with two taps.
        a = openEdit(id);
        // Reopens the saved plant for editing; setting an archive date through the picker shows
        // the archive banner.
        tap(a, R.id.ll_archive_date);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2024, 0, 15);
        tap(dialog(), R.id.tv_button_ok);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_archive_banner).getVisibility());
        tap(a, R.id.cl_winter_period);
        // Deleting the dormant period needs the delete icon and then its confirm, after which both
        // days are stored as 0.
        tap(dialog(), R.id.iv_delete);
        tap(dialog(), R.id.tv_delete_confirm);
        save(a, id);
        assertRow(id, "archivedate", CommonStaticVoids.CDaysUntilDate(15, 0, 2024), "winterstart", 0,
                "winterend", 0);
    }

    @Test
    public void environmentNotesDiseaseAndNote() {
        PlantCreateActivity a = open(new Intent());
        tap(a, R.id.ll_param);
        Dialog sheet = dialog();
        // tv_f switches the sheet to Fahrenheit before the temperature is picked. Popup item 2
        // then stores the a03_temp_02f text, and the app's temperature state reads 1 afterwards.
        tap(sheet, R.id.tv_f);
        tap(sheet, R.id.cl_temp);
        choosePopupItem(2);
        tap(sheet, R.id.cl_acidity);
        choosePopupItem(4);
        tap(sheet, R.id.cl_sun);
        choosePopupItem(3);
        tap(sheet, R.id.cl_hazard);
        choosePopupItem(1);
        tap(sheet, R.id.button_ok);
        // Turning disease on shows the quarantine label. The disease note is stored trimmed, and
        // the other environment picks are stored as their popup text or index.
        tap(a, R.id.switch_disease);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_quarantine).getVisibility());
        type(a.findViewById(R.id.et_disease), "aphids ");
        type(a.findViewById(R.id.et_note), "north window");
        int id = save(a, 0);
        assertRow(id, "notetemp", context.getString(R.string.a03_temp_02f), "notetempw", "",
                "noteph", context.getString(R.string.a03_acidity_04), "notesun", 3, "notehazard", 1,
                "diseaseon", 1, "diseasenote", "aphids", "notemain", "north window");
        assertEquals(1, new SharedPref(context).loadTempState());
    }

    @Test
    public void careHistoryEditorRebuildsAndClearsHistory() {
        // Watered one day ago, with earlier waterings at today - 6 and today - 13 in photo02;
        // photo03 and spraylast give spraying a history too.
        int id = plant("name", "Fern", "wateron", 1, "waterfreq", 5, "waterlast", today - 1,
                "photo02", (today - 6) + "/" + (today - 13), "photo03", today - 30, "spraylast", today - 20);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.iv_statistic);
        tap(a, R.id.iv_stat_percare_1);
        Dialog sheet = dialog();
        // The watering editor lists the gaps in days: 5 from today - 1 back to today - 6, and 7
        // from there back to today - 13.
        assertEquals("5", text(sheet.findViewById(R.id.et_stat_01)));
        assertEquals("7", text(sheet.findViewById(R.id.et_stat_02)));
        // Changing the gaps to 3, 7 and 4 rebuilds the days backwards from the last watering:
        // today - 1 minus 3 is today - 4, minus 7 is today - 11, and minus 4 is today - 15.
        type(sheet.findViewById(R.id.et_stat_01), "3");
        type(sheet.findViewById(R.id.et_stat_03), "4");
        tap(sheet, R.id.button_ok);
        tap(a, R.id.iv_stat_percare_2);
        // The spraying editor's clear button empties its history, so photo03 is stored as an empty
        // string.
        tap(dialog(), R.id.button_clear);
        tap(dialog(), R.id.button_ok);
        save(a, id);
        assertRow(id, "photo02", (today - 4) + "/" + (today - 11) + "/" + (today - 15), "photo03", "");
    }

    @Test
    public void savingWithoutPremiumPassesTheAdStandInAndSaves() {
        PlantCreateActivity a = open(new Intent());
        // Without premium the video ad notice shows, yet save still finishes and stores a plant
        // with the default name and frequency 3.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_video_ads).getVisibility());
        int id = save(a, 0);
        assertTrue(id > 0);
        assertRow(id, "name", context.getString(R.string.a03_default_plant_name), "waterfreq", 3);
    }

    // ---- rules the save rests on ----

    @Test
    public void editLastDoneOnlyChangesWhenEditedOrCareTurnedOn() {
        // Watering was last done two days ago and feeding four days ago; spraying starts off.
        int id = plant("name", "Fern", "wateron", 1, "waterfreq", 3, "waterlast", today - 2,
                "feedon", 1, "feedfreq", 5, "feedlast", today - 4);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.ll_watering);                 // edited offset: 1 day ago
        tap(dialog(), R.id.tv_last_date_title);
        // Moving the last-done bar to 1 must store today - 1.
        seek(dialog(), R.id.sb_last, 1);
        tap(dialog(), R.id.button_ok);
        tap(a, R.id.switch_spraying);             // was off: switched on with a frequency
        seek(dialog(), R.id.sb_frequency, 7);
        tap(dialog(), R.id.button_ok);
        // Spraying, once turned on, takes today as its last-done day, while feeding, never opened,
        // keeps today - 4.
        save(a, id);
        assertRow(id, "waterlast", today - 1, "sprayon", 1, "sprayfreq", 7, "spraylast", today,
                "feedlast", today - 4);
    }

    @Test
    public void careSwitchOffAndSheetRulesForOnOffAndName() {
        // Switching watering off hides its frequency and shows the off label, while its last-done
        // day of today - 2 is kept.
        int id = TestPlants.insert(context, "Fern", 3, 2);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.switch_watering);             // checked → off
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_watering_off).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_watering_frequency).getVisibility());
        tap(a, R.id.switch_feeding);              // on → sheet; cancel keeps it off
        assertFalse(((CompoundButton) a.findViewById(R.id.switch_feeding)).isChecked());
        tap(dialog(), R.id.button_cancel);
        assertFalse(((CompoundButton) a.findViewById(R.id.switch_feeding)).isChecked());
        tap(a, R.id.ll_spraying);                 // default name counts as no name; frequency 0 = off
        type(dialog().findViewById(R.id.et_care_title), context.getString(R.string.a00_title_percare2));
        tap(dialog(), R.id.button_ok);
        save(a, id);
        assertRow(id, "wateron", 0, "waterlast", today - 2, "feedon", 0, "sprayon", 0, "sprayname", "");
    }

    @Test
    public void eventEditAndTwoTapDelete() {
        // One event on day today + 5, so only the first event slot is shown.
        int id = plant("name", "Fern", "eventname01", "Repot", "eventdate01", today + 5);
        PlantCreateActivity a = openEdit(id);
        assertEquals(View.GONE, a.findViewById(R.id.ll_event_02).getVisibility());
        tap(a, R.id.ll_event_01);
        assertEquals("Repot", text(dialog().findViewById(R.id.input_text)));
        // Delete needs the icon and then its confirm. The slot hides, the no-events label shows,
        // and saving stores an empty name and day 0.
        tap(dialog(), R.id.iv_delete);
        tap(dialog(), R.id.tv_delete_confirm);
        assertEquals(View.GONE, a.findViewById(R.id.ll_event_01).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_event_off).getVisibility());
        save(a, id);
        assertRow(id, "eventname01", "", "eventdate01", 0);
    }
}
