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

import java.util.List;

import layout.NewAppWidget;
import layout.PlantCreateActivity;

/** Adding, editing, copying and deleting a plant: PlantCreateActivity as the list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlantCreateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final int today = CommonStaticVoids.CDaysUntilToday();

    /** Robolectric's MediaPlayer knows no media until told; the sheets' click sound is served here. */
    @Before
    public void serveSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    // ---- helpers ----

    private PlantCreateActivity open(Intent intent) {
        PlantCreateActivity a = Robolectric.buildActivity(PlantCreateActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private PlantCreateActivity openEdit(int id) {
        return open(new Intent(context, PlantCreateActivity.class).putExtra("plantID", id));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void seek(Dialog d, int id, int progress) {
        ((SeekBar) d.findViewById(id)).setProgress(progress);
    }

    /** Saves and returns the id the screen reports (the edited id if none is reported). */
    private int save(PlantCreateActivity a, int editedId) {
        tap(a, R.id.tv_add_button);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        return data == null ? editedId : data.getIntExtra("newPlantID", -1);
    }

    private Cursor row(int id) {
        Cursor c = new DBPHelper(context).getReadableDatabase()
                .query(DBPHelper.TABLE_NAME, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    private static int i(Cursor c, String col) { return c.getInt(c.getColumnIndexOrThrow(col)); }

    private static String s(Cursor c, String col) { return c.getString(c.getColumnIndexOrThrow(col)); }

    /** Taps the item with this id in the popup menu shown last. */
    private static void choosePopupItem(int itemId) {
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
        RecyclerView rv = list.findViewById(R.id.rv_list);
        View rowView = rv.getLayoutManager().findViewByPosition(position);
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        rowView.createContextMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result of the plant screen back to the list and brings the list to the front. */
    private static void returnTo(ActivityController<ListActivity> lc, Intent sent, PlantCreateActivity a) {
        shadowOf(lc.get()).receiveResult(sent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        lc.resume();
        ShadowLooper.idleMainLooper();
    }

    private static String listName(ListActivity list, int k) {
        return list.plantsData.get(k).plantName;
    }

    // ---- jobs ----

    @Test
    public void job1_addFromListSavesNewRowShownInList() {
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        tap(lc.get(), R.id.tv_add);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        assertNull(sent.getExtras());
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a03_settings_title_new_plant), text(a.findViewById(R.id.tvActivityTitle)));
        ((EditText) a.findViewById(R.id.et_plant_name)).setText("  Fern ");
        tap(a, R.id.ll_watering);
        Dialog sheet = dialog();
        tap(sheet, R.id.care_plus_01);
        tap(sheet, R.id.care_plus_01);
        tap(sheet, R.id.button_ok);
        assertEquals("5", text(a.findViewById(R.id.tv_watering_frequency)));
        int id = save(a, 0);
        Cursor c = row(id);
        assertEquals("Fern", s(c, "name"));
        assertEquals(1, i(c, "wateron"));
        assertEquals(5, i(c, "waterfreq"));
        assertEquals(today, i(c, "waterlast"));
        assertEquals(today, i(c, "creationdate"));
        c.close();
        returnTo(lc, sent, a);
        assertEquals(1, lc.get().plantsData.size());
        assertEquals("Fern", listName(lc.get(), 0));
    }

    @Test
    public void job2_editFromListUpdatesRowAndList() {
        int id = TestPlants.insert(context, "Fern", 3, 2);
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        rowMenu(lc.get(), 0, 1);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(id, sent.getIntExtra("plantID", 0));
        assertFalse(sent.getBooleanExtra("duplicate", true));
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a03_settings_title_edit), text(a.findViewById(R.id.tvActivityTitle)));
        assertEquals("Fern", text(a.findViewById(R.id.et_plant_name)));
        ((EditText) a.findViewById(R.id.et_plant_name)).setText("Big fern");
        tap(a, R.id.ll_watering);
        tap(dialog(), R.id.care_plus_01);
        tap(dialog(), R.id.button_ok);
        assertEquals(id, save(a, id));
        assertNull(shadowOf(a).getResultIntent());
        Cursor c = row(id);
        assertEquals("Big fern", s(c, "name"));
        assertEquals(4, i(c, "waterfreq"));
        assertEquals(today - 2, i(c, "waterlast"));   // last-done not edited: kept
        c.close();
        assertEquals(1, TestPlants.count(context));
        returnTo(lc, sent, a);
        assertEquals("Big fern", listName(lc.get(), 0));
    }

    @Test
    public void job3_copyFromListAddsRowWithoutWidgetOrHistory() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        cv.put("wateron", 1);
        cv.put("waterfreq", 6);
        cv.put("waterint", 2);
        cv.put("waterlast", today - 2);
        cv.put("widgetid", 9);
        cv.put("photo02", (today - 8) + "/" + (today - 14));
        cv.put("notemain", "north window");
        int id = TestPlants.insert(context, cv);
        ActivityController<ListActivity> lc = Robolectric.buildActivity(ListActivity.class).setup();
        rowMenu(lc.get(), 0, 2);
        Intent sent = shadowOf(lc.get()).getNextStartedActivity();
        assertEquals(id, sent.getIntExtra("plantID", 0));
        assertTrue(sent.getBooleanExtra("duplicate", false));
        lc.pause();
        PlantCreateActivity a = open(sent);
        assertEquals(context.getString(R.string.a02_list_bottom_sheet_copy), text(a.findViewById(R.id.tvActivityTitle)));
        assertEquals(View.GONE, a.findViewById(R.id.iv_statistic).getVisibility());
        int copy = save(a, id);
        assertTrue(copy != id);
        Cursor c = row(copy);
        assertEquals("Fern", s(c, "name"));
        assertEquals(6, i(c, "waterfreq"));
        assertEquals(2, i(c, "waterint"));
        assertEquals("north window", s(c, "notemain"));
        assertEquals(0, i(c, "widgetid"));
        assertTrue(c.isNull(c.getColumnIndexOrThrow("photo02")) || s(c, "photo02").isEmpty());
        assertEquals(today, i(c, "waterlast"));   // copy: today - edited offset (none)
        c.close();
        c = row(id);
        assertEquals(9, i(c, "widgetid"));
        c.close();
        returnTo(lc, sent, a);
        assertEquals(2, lc.get().plantsData.size());
    }

    @Test
    public void job4_deleteFromListAfterConfirmAndUnsetsWidget() {
        int widget = shadowOf(AppWidgetManager.getInstance(context)).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        cv.put("widgetid", widget);
        int id = TestPlants.insert(context, cv);
        SharedPref sharedPref = new SharedPref(context);
        sharedPref.setWidgetPlantID(widget, id);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        rowMenu(list, 0, 3);
        Dialog confirm = dialog();
        assertTrue(confirm.isShowing());
        tap(confirm, R.id.tv_button_cancel);
        assertEquals(1, TestPlants.count(context));
        rowMenu(list, 0, 3);
        tap(dialog(), R.id.tv_button_ok);
        assertEquals(0, TestPlants.count(context));
        assertEquals(0, sharedPref.loadWidgetPlantID(widget));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_plants).getVisibility());
    }

    @Test
    public void job5_careSheetForEachKind() {
        PlantCreateActivity a = open(new Intent(context, PlantCreateActivity.class));
        int[] rows = {R.id.ll_watering, R.id.ll_spraying, R.id.ll_feeding, R.id.ll_rotate, R.id.ll_prun};
        String[] care = {"water", "spray", "feed", "rotate", "prun"};
        for (int k = 1; k <= 5; k++) {
            tap(a, rows[k - 1]);
            Dialog sheet = dialog();
            assertEquals(k <= 3 ? View.VISIBLE : View.GONE, sheet.findViewById(R.id.ll_intensity).getVisibility());
            assertEquals(k == 1 ? View.VISIBLE : View.GONE, sheet.findViewById(R.id.ll_soil).getVisibility());
            seek(sheet, R.id.sb_frequency, 44);                 // 60 days
            tap(sheet, R.id.tv_frequency_title);                // reveals the winter row
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.sb_frequency_winter).getVisibility());
            seek(sheet, R.id.sb_frequency_winter, 10);
            tap(sheet, R.id.tv_last_date_title);
            seek(sheet, R.id.sb_last, 2);
            if (k <= 3) seek(sheet, R.id.sb_intensity, 2);
            if (k == 1) seek(sheet, R.id.sb_soil, 5);
            ((EditText) sheet.findViewById(R.id.et_care_title)).setText("Mine " + k);
            if (k == 1) {
                tap(sheet, R.id.iv_care_icon);
                choosePopupItem(2);                             // care type 3
            }
            tap(sheet, R.id.button_ok);
            assertFalse(sheet.isShowing());
        }
        int id = save(a, 0);
        Cursor c = row(id);
        for (int k = 1; k <= 5; k++) {
            String p = care[k - 1];
            assertEquals(p, 1, i(c, p + "on"));
            assertEquals(p, 60, i(c, p + "freq"));
            assertEquals(p, 10, i(c, p + "freqw"));
            assertEquals(p, today - 2, i(c, p + "last"));
            assertEquals(p, "Mine " + k, s(c, p + "name"));
            assertEquals(p, k == 1 ? 3 : k, i(c, p + "icon"));
        }
        assertEquals(2, i(c, "waterint"));
        assertEquals(2, i(c, "sprayint"));
        assertEquals(2, i(c, "feedint"));
        assertEquals(5, i(c, "notesoil"));
        c.close();
    }

    @Test
    public void job6_eventsUpToThreeAndEmptyNameKeepsSheetOpen() {
        PlantCreateActivity a = open(new Intent(context, PlantCreateActivity.class));
        String[] names = {"Repot", "Split", "Prune"};
        for (int k = 0; k < 3; k++) {
            tap(a, R.id.iv_add_event);
            Dialog sheet = dialog();
            if (k == 0) {
                tap(sheet, R.id.button_ok);
                assertEquals(context.getString(R.string.a03_toast_add_event_name), ShadowToast.getTextOfLatestToast());
                assertTrue(sheet.isShowing());
            }
            ((EditText) sheet.findViewById(R.id.input_text)).setText(names[k]);
            tap(sheet, R.id.button_ok);
            assertFalse(sheet.isShowing());
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_event_03).getVisibility());
        assertEquals("Split", text(a.findViewById(R.id.tv_event_02)));
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_event).getVisibility());
        int id = save(a, 0);
        Cursor c = row(id);
        assertEquals("Repot", s(c, "eventname01"));
        assertEquals("Prune", s(c, "eventname03"));
        assertEquals(today + 1, i(c, "eventdate01"));
        c.close();
    }

    @Test
    public void job7_dormantLocationAndDates() {
        new SharedPref(context).setListLocationState(2);
        PlantCreateActivity a = open(new Intent(context, PlantCreateActivity.class));
        tap(a, R.id.cl_winter_period);
        Dialog sheet = dialog();
        tap(sheet, R.id.cb_winter_fill);
        tap(sheet, R.id.button_ok);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_winter_time_capsule).getVisibility());
        tap(a, R.id.ll_location);
        choosePopupItem(3);
        assertEquals(context.getString(R.string.a03_location) + " 3", text(a.findViewById(R.id.tv_location)));
        tap(a, R.id.ll_creation_date);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2020, 4, 10);
        tap(dialog(), R.id.tv_button_ok);
        int id = save(a, 0);
        Cursor c = row(id);
        assertEquals(CommonStaticVoids.YDays(1, 9), i(c, "winterstart"));      // Oct 1
        assertEquals(CommonStaticVoids.YDays(31, 2), i(c, "winterend"));       // Mar 31
        assertEquals(0, i(c, "winterfillin"));
        assertEquals(3, i(c, "groups"));
        assertEquals(CommonStaticVoids.CDaysUntilDate(10, 4, 2020), i(c, "creationdate"));
        c.close();
        assertEquals(0, new SharedPref(context).loadListLocationState());

        // Edit: archive date, then delete the dormant period with two taps.
        a = openEdit(id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_archive_date).getVisibility());
        tap(a, R.id.ll_archive_date);
        ((DatePicker) dialog().findViewById(R.id.datePicker)).updateDate(2024, 0, 15);
        tap(dialog(), R.id.tv_button_ok);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_archive_banner).getVisibility());
        tap(a, R.id.cl_winter_period);
        tap(dialog(), R.id.iv_delete);
        tap(dialog(), R.id.tv_delete_confirm);
        save(a, id);
        c = row(id);
        assertEquals(CommonStaticVoids.CDaysUntilDate(15, 0, 2024), i(c, "archivedate"));
        assertEquals(0, i(c, "winterstart"));
        assertEquals(0, i(c, "winterend"));
        c.close();
    }

    @Test
    public void job7_environmentNotesDiseaseAndNote() {
        PlantCreateActivity a = open(new Intent(context, PlantCreateActivity.class));
        tap(a, R.id.ll_param);
        Dialog sheet = dialog();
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
        tap(a, R.id.switch_disease);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_quarantine).getVisibility());
        ((EditText) a.findViewById(R.id.et_disease)).setText("aphids ");
        ((EditText) a.findViewById(R.id.et_note)).setText("north window");
        int id = save(a, 0);
        Cursor c = row(id);
        assertEquals(context.getString(R.string.a03_temp_02f), s(c, "notetemp"));
        assertEquals("", s(c, "notetempw"));
        assertEquals(context.getString(R.string.a03_acidity_04), s(c, "noteph"));
        assertEquals(3, i(c, "notesun"));
        assertEquals(1, i(c, "notehazard"));
        assertEquals(1, i(c, "diseaseon"));
        assertEquals("aphids", s(c, "diseasenote"));
        assertEquals("north window", s(c, "notemain"));
        c.close();
        assertEquals(1, new SharedPref(context).loadTempState());
    }

    @Test
    public void job7_careHistoryEditorRebuildsAndClearsHistory() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        cv.put("wateron", 1);
        cv.put("waterfreq", 5);
        cv.put("waterlast", today - 1);
        cv.put("photo02", (today - 6) + "/" + (today - 13));
        cv.put("photo03", (today - 30) + "");
        cv.put("spraylast", today - 20);
        int id = TestPlants.insert(context, cv);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.iv_statistic);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_stat_percare_1).getVisibility());
        tap(a, R.id.iv_stat_percare_1);
        Dialog sheet = dialog();
        assertEquals("5", text(sheet.findViewById(R.id.et_stat_01)));
        assertEquals("7", text(sheet.findViewById(R.id.et_stat_02)));
        ((EditText) sheet.findViewById(R.id.et_stat_01)).setText("3");
        ((EditText) sheet.findViewById(R.id.et_stat_03)).setText("4");
        tap(sheet, R.id.button_ok);
        tap(a, R.id.iv_stat_percare_2);
        tap(dialog(), R.id.button_clear);
        tap(dialog(), R.id.button_ok);
        save(a, id);
        Cursor c = row(id);
        assertEquals((today - 4) + "/" + (today - 11) + "/" + (today - 15), s(c, "photo02"));
        assertEquals("", s(c, "photo03"));
        c.close();
    }

    @Test
    public void job8_savingWithoutPremiumPassesTheAdStandInAndSaves() {
        PlantCreateActivity a = open(new Intent(context, PlantCreateActivity.class));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_video_ads).getVisibility());
        int id = save(a, 0);
        assertTrue(id > 0);
        Cursor c = row(id);
        assertEquals(context.getString(R.string.a03_default_plant_name), s(c, "name"));
        assertEquals(3, i(c, "waterfreq"));
        c.close();
    }

    // ---- rules the save rests on ----

    @Test
    public void editLastDoneOnlyChangesWhenEditedOrCareTurnedOn() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        cv.put("wateron", 1);
        cv.put("waterfreq", 3);
        cv.put("waterlast", today - 2);
        cv.put("feedon", 1);
        cv.put("feedfreq", 5);
        cv.put("feedlast", today - 4);
        int id = TestPlants.insert(context, cv);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.ll_watering);                 // edited offset: 1 day ago
        tap(dialog(), R.id.tv_last_date_title);
        seek(dialog(), R.id.sb_last, 1);
        tap(dialog(), R.id.button_ok);
        tap(a, R.id.switch_spraying);             // was off: switched on with a frequency
        seek(dialog(), R.id.sb_frequency, 7);
        tap(dialog(), R.id.button_ok);
        save(a, id);
        Cursor c = row(id);
        assertEquals(today - 1, i(c, "waterlast"));
        assertEquals(1, i(c, "sprayon"));
        assertEquals(7, i(c, "sprayfreq"));
        assertEquals(today, i(c, "spraylast"));
        assertEquals(today - 4, i(c, "feedlast"));   // untouched
        c.close();
    }

    @Test
    public void careSwitchOffAndSheetRulesForOnOffAndName() {
        int id = TestPlants.insert(context, "Fern", 3, 2);
        PlantCreateActivity a = openEdit(id);
        tap(a, R.id.switch_watering);             // checked → off
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_watering_off).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_watering_frequency).getVisibility());
        tap(a, R.id.switch_feeding);              // on → sheet; cancel keeps it off
        assertFalse(((android.widget.CompoundButton) a.findViewById(R.id.switch_feeding)).isChecked());
        tap(dialog(), R.id.button_cancel);
        assertFalse(((android.widget.CompoundButton) a.findViewById(R.id.switch_feeding)).isChecked());
        tap(a, R.id.ll_spraying);                 // default name counts as no name; frequency 0 = off
        ((EditText) dialog().findViewById(R.id.et_care_title)).setText(context.getString(R.string.a00_title_percare2));
        tap(dialog(), R.id.button_ok);
        save(a, id);
        Cursor c = row(id);
        assertEquals(0, i(c, "wateron"));
        assertEquals(today - 2, i(c, "waterlast"));
        assertEquals(0, i(c, "feedon"));
        assertEquals(0, i(c, "sprayon"));
        assertEquals("", s(c, "sprayname"));
        c.close();
    }

    @Test
    public void eventEditAndTwoTapDelete() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Fern");
        cv.put("eventname01", "Repot");
        cv.put("eventdate01", today + 5);
        int id = TestPlants.insert(context, cv);
        PlantCreateActivity a = openEdit(id);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_event_01).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_event_02).getVisibility());
        tap(a, R.id.ll_event_01);
        assertEquals("Repot", text(dialog().findViewById(R.id.input_text)));
        tap(dialog(), R.id.iv_delete);
        tap(dialog(), R.id.tv_delete_confirm);
        assertEquals(View.GONE, a.findViewById(R.id.ll_event_01).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_event_off).getVisibility());
        save(a, id);
        Cursor c = row(id);
        assertEquals("", s(c, "eventname01"));
        assertEquals(0, i(c, "eventdate01"));
        c.close();
    }
}
