/*
 * Drives the home-screen widget end to end under Robolectric. Plants are written straight into the
 * database through TestPlants and widgets are created in the shadow AppWidgetManager. The
 * configure screen, the list's delete dialog or a provider broadcast is then driven by simulated
 * clicks and intents. Each test reads the outcome back from three places: the widget's drawn view
 * from the shadow manager, the per-widget settings in SharedPref, and the plant row's widget link
 * through DBManagement. The helpers open, configure, choose and bind wrap these steps, so each
 * test reads as user actions followed by assertions.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import layout.NewAppWidget;

/** The home-screen widget: NewAppWidget, its configure/repair screen WidgetCreateActivity and RVAdapterWidget. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    /**
     * The shadow side of the same manager creates widgets and returns their drawn views; manager
     * itself is used only to store resize options.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    /**
     * The same preferences the app code reads, so values written here steer what the widget draws
     * and which screen a tap opens.
     */
    private final SharedPref sharedPref = new SharedPref(context);

    @Before
    public void setUp() {
        sharedPref.setAppCodeState(105); // data update done, so a tap opens the care screen
        // Makes every update inflate a fresh view tree, so getViewFor always returns what the most
        // recent update drew.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** A widget as the launcher adds it: bound to NewAppWidget, no plant yet. */
    private int addWidget() {
        // The returned id is the key for every per-widget SharedPref setting and for the plant
        // row's widget link.
        return widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
    }

    private WidgetCreateActivity open(Intent intent) {
        intent.setClass(context, WidgetCreateActivity.class);
        // setup() runs the activity through create, start and resume, so the list, switches and
        // buttons exist before the test touches them.
        return Robolectric.buildActivity(WidgetCreateActivity.class, intent).setup().get();
    }

    private WidgetCreateActivity configure(int widgetId) {
        // Mirrors the launcher's configure request; the widget id extra is what the activity binds
        // to and returns in its result.
        return open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    private RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    /** Taps the plant row, then OK in the confirm dialog. */
    private void choose(WidgetCreateActivity activity, int position) {
        // findViewByPosition returns null for rows that are not laid out, so position must be a
        // row on screen; the click only opens a confirm dialog.
        list(activity).getLayoutManager().findViewByPosition(position).performClick();
        // The binding is written only when OK is tapped in the dialog the row click just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_ok).performClick();
    }

    private View widget(int widgetId) {
        // The view built from the last update sent for this id.
        return widgets.getViewFor(widgetId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widget(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widget(widgetId).findViewById(viewId).getVisibility();
    }

    /** Binds the widget to the plant as the configure screen leaves it, and redraws all widgets. */
    private void bind(int widgetId, int plantId) {
        // Writes the settings directly instead of going through the configure screen, so the
        // redraw below is what makes them visible.
        sharedPref.setWidgetPlantID(widgetId, plantId);
        sharedPref.setWidgetShowName(widgetId, true);
        sharedPref.setWidgetShowCalendar(widgetId, true);
        CommonStaticVoids.updateAllWidgets(context);
    }

    // ---------------------------------------------------------------- user actions

    @Test
    public void configureNewWidgetForActivePlant() {
        // Fern is watered every 7 days and was last watered 3 days ago, so it is not yet due.
        int fern = TestPlants.insert(context, "Fern", 7, 3);
        ContentValues archived = new ContentValues();
        archived.put("name", "Old cactus");
        // An archivedate on a row with no watering set up; the list count below shows archived
        // plants are not offered.
        archived.put("archivedate", 100);
        TestPlants.insert(context, archived);
        int id = addWidget();

        WidgetCreateActivity activity = configure(id);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // The switch is toggled before choosing because the confirm dialog's OK stores the
        // switches' state at that moment.
        activity.findViewById(R.id.sw_show_plant_name).performClick(); // name off
        choose(activity, 0);

        // getWidgetExist returns the widget id linked to a plant, so the confirm writes the link
        // into the plant row as well as into the preferences.
        assertEquals(id, DBManagement.getWidgetExist(context, fern));
        assertEquals(fern, sharedPref.loadWidgetPlantID(id));
        assertTrue(sharedPref.loadWidgetShowCalendar(id));
        assertFalse(sharedPref.loadWidgetShowName(id));
        ShadowActivity shadow = shadowOf(activity);
        // A configure activity must return RESULT_OK carrying the widget id; otherwise the
        // launcher discards the new widget.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // No error text, name hidden per the switch, and the watering slot shown because the plant
        // has watering on.
        assertEquals(View.GONE, visibility(id, R.id.tv_error));
        assertEquals(View.GONE, visibility(id, R.id.tv_plant_name));
        assertEquals(View.VISIBLE, visibility(id, R.id.rl_percare1));
    }

    @Test
    public void widgetDrawsNameAndCareSlotsInEachDayFormat() {
        ContentValues cv = new ContentValues();
        int today = CommonStaticVoids.CDaysUntilToday();
        cv.put("name", "Ivy");
        cv.put("wateron", 1);
        cv.put("waterfreq", 4);
        // 5 days gone on a 4-day cycle: one day late.
        cv.put("waterlast", today - 5);   // overdue
        cv.put("sprayon", 1);
        cv.put("sprayfreq", 10);
        // Spraying every 10 days, 2 days ago: 8 days left.
        cv.put("spraylast", today - 2);
        int ivy = TestPlants.insert(context, cv);
        int id = addWidget();
        bind(id, ivy);

        assertEquals("Ivy", text(id, R.id.tv_plant_name));
        assertEquals(View.VISIBLE, visibility(id, R.id.rl_percare1));
        assertEquals(View.VISIBLE, visibility(id, R.id.rl_percare2));
        // Only enabled cares get a slot: watering fills slot 1, spraying slot 2, and the other
        // slots stay hidden.
        assertEquals(View.GONE, visibility(id, R.id.rl_percare3));
        assertEquals(View.GONE, visibility(id, R.id.rl_percare6));
        assertEquals(View.GONE, visibility(id, R.id.rl_percare7));
        // The overdue bar reads 0 rather than 100 - 100 * 5 / 4 = -25.
        assertEquals(0, ((ProgressBar) widget(id).findViewById(R.id.progress_water)).getProgress());
        // 100 - 100 * 2 / 10 = 80.
        assertEquals(80, ((ProgressBar) widget(id).findViewById(R.id.progress_percare2)).getProgress());
        assertEquals(0xFFFFCDD2, background(id, R.id.rl_percare1));   // bg_widget_need_care
        assertEquals(0xFFEEEEEE, background(id, R.id.rl_percare2));   // bg_calendar_progress

        // Format 0 shows days gone (5 and 2); format 1 shows days left, 4 - 5 = -1 and 10 - 2 = 8;
        // format 2 shows a dash for the late watering and 8 for spraying.
        String[][] expected = {{"5", "2"}, {"-1", "8"}, {"–", "8"}};   // days gone / left / left or dash
        for (int format = 0; format < 3; format++) {
            sharedPref.setDaysCountFormatState(format);
            // The day texts are computed when the widget is drawn, so each format change needs a
            // redraw before reading them.
            CommonStaticVoids.updateAllWidgets(context);
            assertEquals(expected[format][0], text(id, R.id.tv_days_percare1));
            assertEquals(expected[format][1], text(id, R.id.tv_days_percare2));
        }
    }

    private int background(int widgetId, int viewId) {
        // Assumes the slot background is a GradientDrawable; any other drawable type throws
        // ClassCastException here.
        return ((GradientDrawable) widget(widgetId).findViewById(viewId).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void deletedPlantBreaksWidgetAndRepairRebindsIt() {
        // Rose is watered every 5 days and was watered today.
        int rose = TestPlants.insert(context, "Rose", 5, 0);
        ContentValues mintRow = new ContentValues();
        mintRow.put("name", "Mint");
        mintRow.put("groups", 1);
        // Mint belongs to group 1 and has a long temperature note; group 1's location name is set
        // next and is checked in the care screen header at the end.
        mintRow.put("notetemp", "Warm, 18 to 24 degrees, no drafts");
        int mint = TestPlants.insert(context, mintRow);
        sharedPref.setLocation(1, "Living room shelf");
        int id = addWidget();
        WidgetCreateActivity first = configure(id);
        // Position 0 is Rose, as the bound plant id checked below confirms.
        choose(first, 0);
        int second = addWidget();
        // The same plant on two widgets, so deleting it must break both.
        choose(configure(second), 0);   // the same plant on a second widget
        assertEquals(rose, sharedPref.loadWidgetPlantID(id));

        ListActivity listActivity = Robolectric.buildActivity(ListActivity.class).setup().get();
        // Opens the delete confirmation for Rose, the first list entry, and the dialog's OK
        // performs the delete.
        listActivity.deleteDialog(listActivity.plantsData.get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_button_ok).performClick();
        // Both widgets switch to the error text and drop their care slots.
        assertEquals(View.VISIBLE, visibility(id, R.id.tv_error));
        assertEquals(View.VISIBLE, visibility(second, R.id.tv_error));
        assertEquals(View.GONE, visibility(id, R.id.rl_percare1));

        // A broken widget's tap starts WidgetCreateActivity with a brokenWidgetID extra instead of
        // the care screen.
        widget(id).performClick();
        Intent repair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetCreateActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals(id, repair.getIntExtra("brokenWidgetID", 0));

        // Opened from the repair intent, the screen shows the widget tip and rebinds the same
        // widget id rather than a new one.
        WidgetCreateActivity fix = open(repair);
        assertEquals(View.VISIBLE, fix.findViewById(R.id.ll_widget_tip).getVisibility());
        // With Rose gone, Mint is the only plant and sits at position 0.
        choose(fix, 0);
        assertEquals(mint, sharedPref.loadWidgetPlantID(id));
        assertEquals(id, DBManagement.getWidgetExist(context, mint));
        assertEquals(View.GONE, visibility(id, R.id.tv_error));
        assertEquals("Mint", text(id, R.id.tv_plant_name));

        // Once repaired, the same tap opens the widget's care screen, flagged by widgetTag and
        // carrying the widget id.
        widget(id).performClick();
        Intent care = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(layout.WateringActivityWidget.class.getName(), care.getComponent().getClassName());
        assertTrue(care.getBooleanExtra("widgetTag", false));
        assertEquals(id, care.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The temperature text fills the header line: nothing of the location name is left.
        TextView location = Robolectric.buildActivity(layout.WateringActivityWidget.class, care).setup().get().findViewById(R.id.tv_location);
        assertEquals(" \u2026", location.getText().toString());
    }

    @Test
    public void searchAndCalendarItemsDialog() {
        int fern = TestPlants.insert(context, "Fern", 7, 3);
        TestPlants.insert(context, "Basil", 2, 0);
        int id = addWidget();
        // Bound first so the widget has a visible watering slot, which the calendar items change
        // below must hide.
        bind(id, fern);
        WidgetCreateActivity activity = configure(id);
        EditText search = activity.findViewById(R.id.et_search);

        activity.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, search.getVisibility());
        // The match ignores case: "BAS" finds "Basil" only.
        search.setText("BAS");
        // Runs the main-looper work queued by the text change before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // A second tap on the icon hides the field and brings back the full list of two plants.
        activity.findViewById(R.id.iv_search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(2, list(activity).getAdapter().getItemCount());

        assertEquals(View.VISIBLE, visibility(id, R.id.rl_percare1));
        activity.findViewById(R.id.tv_calendar_items).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Item 1 starts checked; this click unchecks it.
        dialog.findViewById(R.id.cb_button_1).performClick();
        dialog.findViewById(R.id.tv_button_ok).performClick();
        // Only item 1 changed; item 2 keeps its stored state.
        assertFalse(sharedPref.loadCareOnWidgetState(1));
        assertTrue(sharedPref.loadCareOnWidgetState(2));
        // OK updates both the preview icon on this screen and the live widget's slot.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_percare1).getVisibility());
        assertEquals(View.GONE, visibility(id, R.id.rl_percare1));
    }

    @Test
    public void removingWidgetClearsSettingsAndPlant() {
        int fern = TestPlants.insert(context, "Fern", 7, 3);
        int id = addWidget();
        choose(configure(id), 0);
        assertEquals(id, DBManagement.getWidgetExist(context, fern));

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Delivers the deletion broadcast straight to the provider, as the launcher would when the
        // widget is removed.
        widgets.getAppWidgetProviderFor(id).onReceive(context, deleted);

        // The widget's settings go back to their defaults and the plant row no longer points at
        // the widget.
        assertEquals(0, sharedPref.loadWidgetPlantID(id));
        assertFalse(sharedPref.loadWidgetShowName(id));   // back to the default
        assertEquals(0, DBManagement.getWidgetExist(context, fern));
        // getWidgetExist also returns 0 for an id with no plant row.
        assertEquals(0, DBManagement.getWidgetExist(context, fern + 1));   // no such plant
    }

    @Test
    public void noPlantsLinkOpensListAndBadIdCancels() {
        // No plants inserted, so the screen shows the no-plants panel instead of the settings.
        WidgetCreateActivity empty = configure(addWidget());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_plants).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_settings_for_widget).getVisibility());
        assertEquals("", DBManagement.getPlantName(context, 1));   // empty table
        // The create-plant link starts ListActivity and finishes the configure screen.
        empty.findViewById(R.id.ll_create_new_plant).performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
        assertTrue(empty.isFinishing());

        // An intent without EXTRA_APPWIDGET_ID: the screen shows a toast, returns RESULT_CANCELED
        // and finishes.
        WidgetCreateActivity bad = open(new Intent().putExtra("other", 1));
        assertEquals("Error creating widget", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
        assertTrue(bad.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void dayCountFormats() {
        // The month suffix appended once counts switch to months.
        String m = context.getString(R.string.a03_letter_m);
        sharedPref.setDaysCountFormatState(0);   // days gone; months from 90
        assertEquals("89", CommonStaticVoids.DateCountFormat("7", "89", context));
        // 89 days is still shown as days; 95 days turns into a month count of 3.
        assertEquals("3" + m, CommonStaticVoids.DateCountFormat("7", "95", context));
        sharedPref.setDaysCountFormatState(1);   // days left, negative when late
        // Days left = 7 - 10 = -3.
        assertEquals("-3", CommonStaticVoids.DateCountFormat("7", "10", context));
        // 100 days left turns into 3 months.
        assertEquals("3" + m, CommonStaticVoids.DateCountFormat("100", "0", context));
        sharedPref.setDaysCountFormatState(2);   // days left, a dash once due
        // 7 - 6 = 1 day left; with 7 - 7 = 0 the dash appears, and 120 days left shows as 4
        // months.
        assertEquals("1", CommonStaticVoids.DateCountFormat("7", "6", context));
        assertEquals("–", CommonStaticVoids.DateCountFormat("7", "7", context));
        assertEquals("4" + m, CommonStaticVoids.DateCountFormat("120", "0", context));
    }

    @Test
    public void largeLayoutOnlyWhenBothSidesExceedOneCell() {
        int id = addWidget();
        // A bound plant makes the widget draw the plant icon whose size is checked.
        bind(id, TestPlants.insert(context, "Palm", 5, 1));
        // With no size options yet, the widget uses the small layout.
        assertEquals(smallIcon(), iconSide(id));
        // 110 high is not above the threshold even at 250 wide; 116 high switches to the large
        // layout.
        resize(id, 250, 110);
        assertEquals(smallIcon(), iconSide(id));
        resize(id, 250, 116);
        assertTrue(iconSide(id) > smallIcon());
    }

    private void resize(int widgetId, int minWidth, int minHeight) {
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        // Stores the options for getAppWidgetOptions, then hands the change broadcast to the
        // provider directly, the way the system would deliver it.
        manager.updateAppWidgetOptions(widgetId, options);
        Intent changed = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        widgets.getAppWidgetProviderFor(widgetId).onReceive(context, changed);
    }

    private int iconSide(int widgetId) {
        // The icon's parent width, in pixels, marks which layout was drawn.
        return ((View) widget(widgetId).findViewById(R.id.iv_plant_icon).getParent()).getLayoutParams().width;
    }

    private int smallIcon() {
        // 56 dp converted to pixels with the test display's density and rounded.
        return Math.round(56 * context.getResources().getDisplayMetrics().density);
    }

    @Test
    public void calendarItemsDialogShowsStoredStateAndCancelKeepsIt() {
        // Stored before the screen opens, so both the preview icon and the dialog must start from
        // this state.
        sharedPref.setCareOnWidgetState(false, 3);
        TestPlants.insert(context, "Fern", 7, 3);
        WidgetCreateActivity activity = configure(addWidget());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_percare3).getVisibility());

        activity.findViewById(R.id.tv_calendar_items).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox third = dialog.findViewById(R.id.cb_button_3);
        assertFalse(third.isChecked());
        // The checkbox label is the string resource DefaultData.getPerCareData returns for these
        // arguments.
        assertEquals(context.getString(DefaultData.getPerCareData(1, 3)), third.getText().toString());
        third.performClick();
        assertTrue(third.isChecked());
        // Cancel discards the toggled check; the stored state stays off.
        dialog.findViewById(R.id.tv_button_cancel).performClick();
        assertFalse(sharedPref.loadCareOnWidgetState(3));

        activity.findViewById(R.id.tv_calendar_items).performClick();
        // Reopened, the box starts from the stored off state again, so one click checks it and OK
        // saves it.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cb_button_3).performClick();
        dialog.findViewById(R.id.tv_button_ok).performClick();
        assertTrue(sharedPref.loadCareOnWidgetState(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_percare3).getVisibility());
    }

    @Test
    public void plantOnAnotherWidgetIsMarkedAndConfirmSaysSo() {
        TestPlants.insert(context, "Fern", 7, 3);
        ContentValues stale = new ContentValues();
        stale.put("name", "Basil");
        // A non-zero widgetid alone does not mark a plant as in use.
        stale.put("widgetid", 77);   // id no widget settings point back to
        TestPlants.insert(context, stale);
        // Fern, at position 0, goes on the first widget.
        choose(configure(addWidget()), 0);

        WidgetCreateActivity second = configure(addWidget());
        RecyclerView rv = list(second);
        // The tint marks the plant already on the first widget; stale Basil stays unmarked.
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.plant_tint).getVisibility());
        assertEquals(View.GONE, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.plant_tint).getVisibility());
        // Tapping a marked plant shows a confirmation warning that it is already on a widget.
        rv.getLayoutManager().findViewByPosition(0).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_text);
        assertEquals(context.getString(R.string.a02_widget_02), message.getText().toString());
    }

    @Test
    public void archivedPlantKeepsNameWithoutSlotsAndTapBeforeUpdateOpensMain() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Resting");
        cv.put("wateron", 1);
        cv.put("waterfreq", 3);
        // Watering is on, but the archivedate hides the care slots while the name stays.
        cv.put("archivedate", 100);
        int id = addWidget();
        bind(id, TestPlants.insert(context, cv));
        assertEquals("Resting", text(id, R.id.tv_plant_name));
        assertEquals(View.GONE, visibility(id, R.id.rl_percare1));

        // A state below the one set in setUp, so a tap goes to MainActivity instead of the care
        // screen.
        sharedPref.setAppCodeState(104);
        // The tap target is set when the widget is drawn, so a redraw is needed before tapping.
        CommonStaticVoids.updateAllWidgets(context);
        widget(id).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(id, start.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
