/*
 * Exercises the plant care dialog through both entry points: WateringActivity opened with a
 * plantID extra, and WateringActivityWidget opened from a widget. plant() writes rows straight
 * into the plants table, the activity is built and driven by clicks, popup menu picks and text
 * input, and row() reads the stored result back. Results are also checked through the result
 * intent's care_* extras, the latest toast and the views. Date columns hold day numbers, so each
 * test expresses them as offsets from today, taken once from CommonStaticVoids.CDaysUntilToday.
 */
package layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.ListActivity;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** The care dialog: WateringActivity from the list and WateringActivityWidget from the widget. */
@RunWith(RobolectricTestRunner.class)
public class CareDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken once per test instance and used both to write rows and to check them.
     */
    private final int today = CommonStaticVoids.CDaysUntilToday();

    /** A plant watered every waterFreq days, last watered daysAgo days ago, plus the given columns. */
    private int plant(String name, int waterFreq, int daysAgo, Object... more) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("wateron", 1);
        cv.put("waterfreq", waterFreq);
        cv.put("waterlast", today - daysAgo);
        // more is read as column/value pairs; a value that is neither Integer nor String fails the
        // String cast, and an odd length runs past the array end.
        for (int i = 0; i < more.length; i += 2) {
            if (more[i + 1] instanceof Integer) cv.put((String) more[i], (Integer) more[i + 1]);
            else cv.put((String) more[i], (String) more[i + 1]);
        }
        DBPHelper helper = new DBPHelper(context);
        // insert returns the new row's id, cast to int.
        int id = (int) helper.getWritableDatabase().insert(DBPHelper.TABLE_NAME, null, cv);
        helper.close();
        return id;
    }

    private ContentValues row(int id) {
        DBPHelper helper = new DBPHelper(context);
        Cursor c = helper.getReadableDatabase().query(DBPHelper.TABLE_NAME, null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Assumes the row exists; with no match the copy below would read from an empty cursor.
        c.moveToFirst();
        ContentValues cv = new ContentValues();
        // Copies every column of the row into cv, keyed by column name.
        android.database.DatabaseUtils.cursorRowToContentValues(c, cv);
        c.close();
        helper.close();
        return cv;
    }

    private WateringActivity open(int id) {
        Intent intent = new Intent(context, WateringActivity.class).putExtra("plantID", id);
        return Robolectric.buildActivity(WateringActivity.class, intent).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Picks a postpone entry from the menu that the postpone button opens. */
    private static void postpone(Activity a, int itemId) {
        // The postpone icon opens a popup menu, which Robolectric records as the latest popup
        // window.
        tap(a, R.id.iv_tick_postpone);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The menu entries live in a ListView nested somewhere inside the popup's content.
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Clicking by adapter position triggers the same listener a real tap would, with
                // the matching item id.
                items.performItemClick(null, i, itemId);
                return;
            }
        }
        // Reached only when no entry has the requested id.
        throw new AssertionError("no menu item " + itemId);
    }

    private static ListView findList(View v) {
        // Depth-first search returning the first ListView found, or null when there is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int bg(View v) {
        // Assumes a plain ColorDrawable background; any other drawable type throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void openFromListShowsPlantCaresWinterNotesAndEnvironment() {
        // Watered every 7 days, 9 days ago; fed every 30 days, 3 days ago; winter start equal to
        // end with a 14-day winter watering.
        int id = plant("Fern", 7, 9, "nickname", "Fernie", "notemain", "north window", "notesun", 2,
                "feedon", 1, "feedfreq", 30, "feedlast", today - 3, "winterstart", 1, "winterend", 1,
                "waterfreqw", 14, "winterfillin", 1);
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // The row tap starts the care screen with the plant's id, and that intent is reused to
        // build it.
        rv.getLayoutManager().findViewByPosition(0).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(id, sent.getIntExtra("plantID", 0));
        WateringActivity a = Robolectric.buildActivity(WateringActivity.class, sent).setup().get();

        assertEquals("Fern", ((TextView) a.findViewById(R.id.tv_plant_name)).getText().toString());
        assertEquals("Fernie", ((TextView) a.findViewById(R.id.tv_plant_nickname)).getText().toString());
        assertEquals("north window", ((TextView) a.findViewById(R.id.tv_notes)).getText().toString());
        // Winter (start == end: all year): water every 14 days, 9 elapsed → not due; feed 3 of 30.
        assertEquals(100 - 100 * 9 / 14, ((ProgressBar) a.findViewById(R.id.progress_water)).getProgress());
        // Feeding: 100 - 100 * 3 / 30 = 90.
        assertEquals(90, ((ProgressBar) a.findViewById(R.id.progress_percare3)).getProgress());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_winter).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_sun).getVisibility());
        // Notes are present, so the top comments block shows; no rotation care, so its row stays
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_top_comments).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_rotate).getVisibility());
        // The OK button stays invisible until a care is selected.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_button_ok).getVisibility());
    }

    @Test
    public void markWateringDoneMovesLastDateIntoHistoryAndReturnsZero() {
        // photo02 holds the watering history as slash-separated day numbers, newest first.
        int id = plant("Fern", 7, 9, "photo02", String.valueOf(today - 16));
        ActivityController<ListActivity> listController = Robolectric.buildActivity(ListActivity.class).setup();
        ListActivity list = listController.get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // 9 days on a 7-day cycle is overdue, so the list row uses the need-care background.
        int due = ContextCompat.getColor(context, R.color.colorNeedCarePlantBG);
        assertEquals(due, bg(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.cl_main)));
        rv.getLayoutManager().findViewByPosition(0).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();

        WateringActivity a = Robolectric.buildActivity(WateringActivity.class, sent).setup().get();
        assertEquals(due, bg(a.findViewById(R.id.cl_water)));
        tap(a, R.id.cl_water);
        // Selecting a care is what reveals the OK button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_button_ok).getVisibility());
        tap(a, R.id.tv_button_ok);

        ContentValues cv = row(id);
        assertEquals(today, (int) cv.getAsInteger("waterlast"));
        // The previous last date, today - 9, is put in front of the existing history.
        assertEquals((today - 9) + "/" + (today - 16), cv.getAsString("photo02"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        // care_water 0 means done today; -1 marks a care that was not touched.
        assertEquals(0, data.getIntExtra("care_water", 9));
        assertEquals(-1, data.getIntExtra("care_feed", 9));
        assertEquals("Fern - " + context.getString(R.string.a00_care_done), ShadowToast.getTextOfLatestToast());

        // The list is paused and resumed around the result, as it would be while the care screen
        // is on top; the looper is then idled so the redraw runs.
        listController.pause();
        shadowOf(list).receiveResult(sent, Activity.RESULT_OK, data);
        listController.resume();
        ShadowLooper.idleMainLooper();
        // Once the result arrives, the row no longer uses the overdue background.
        assertTrue(due != bg(rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.cl_main)));
    }

    @Test
    public void postponeWateringThreeDaysShiftsLastDateAndKeepsHistory() {
        int id = plant("Fern", 7, 9, "photo02", String.valueOf(today - 16));
        WateringActivity a = open(id);
        tap(a, R.id.cl_water);
        postpone(a, R.id.postpone3);
        // The OK button's label switches to the chosen postpone entry.
        assertEquals(context.getString(R.string.a10_button_postpone_3),
                ((TextView) a.findViewById(R.id.tv_button_ok)).getText().toString());
        tap(a, R.id.tv_button_ok);

        ContentValues cv = row(id);
        // Due again in 3 days: last = today - (7 - 3).
        assertEquals(today - 4, (int) cv.getAsInteger("waterlast"));
        // Postponing does not add to the history.
        assertEquals(String.valueOf(today - 16), cv.getAsString("photo02"));
        // care_water carries the number of days postponed.
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("care_water", 9));
        assertEquals("Fern - " + context.getString(R.string.a10_button_postpone_title) + ": "
                + context.getString(R.string.a10_button_postpone_3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completeEventClearsItAndWritesItIntoTheNote() {
        // Event 01, named Repot, was due yesterday.
        int id = plant("Fern", 7, 2, "eventdate01", today - 1, "eventname01", "Repot", "notemain", "old note");
        WateringActivity a = open(id);
        tap(a, R.id.ll_event_01);
        tap(a, R.id.tv_button_ok);

        ContentValues cv = row(id);
        // Completing clears the event date and name.
        assertEquals(0, (int) cv.getAsInteger("eventdate01"));
        assertEquals("", cv.getAsString("eventname01"));
        // A line with today's formatted date and the event name is put in front of the old note,
        // separated by a newline.
        assertEquals(CommonStaticVoids.EventDateFromCDay(context, today) + " - Repot\nold note", cv.getAsString("notemain"));
        // Watering was not selected, so its date is unchanged.
        assertEquals(today - 2, (int) cv.getAsInteger("waterlast"));
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(0, data.getIntExtra("care_event_01", 9));
        assertEquals(-1, data.getIntExtra("care_water", 9));
    }

    @Test
    public void historyChartShowsIntervalsFrequencyLineAndAverage() {
        // Last watered 2 days ago; the history holds today - 9, today - 17 and today - 24.
        int id = plant("Fern", 7, 2, "photo02", (today - 9) + "/" + (today - 17) + "/" + (today - 24));
        WateringActivity a = open(id);
        BarChart chart = a.findViewById(R.id.bc_water);
        assertEquals(View.VISIBLE, chart.getVisibility());
        BarDataSet bars = chart.getData().getDataSets().get(0);
        // Ten bars by default; the gaps are 9 - 2 = 7, 17 - 9 = 8 and 24 - 17 = 7, and the rest
        // stay 0.
        assertEquals(10, bars.getEntries().size());
        assertEquals(7f, bars.getEntries().get(0).getY(), 0);
        assertEquals(8f, bars.getEntries().get(1).getY(), 0);
        assertEquals(7f, bars.getEntries().get(2).getY(), 0);
        assertEquals(0f, bars.getEntries().get(3).getY(), 0);
        // The label ends with the average of the three gaps: 22 / 3 = 7.3.
        assertTrue(bars.getLabel(), bars.getLabel().endsWith(": 7.3)"));
        // The limit line sits at the 7-day watering frequency.
        assertEquals(7f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        tap(a, R.id.tv_select_1);
        assertEquals(5, chart.getData().getDataSets().get(0).getEntries().size());
        // The chosen width is stored, so it persists for later openings.
        assertEquals(5, new SharedPref(context).loadStatWide());
        tap(a, R.id.tv_select_4);
        assertEquals(20, chart.getData().getDataSets().get(0).getEntries().size());

        // The header tap hides the chart and stores that choice.
        tap(a, R.id.ll_bar_chart_header);
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(false, new SharedPref(context).loadStatShow());
    }

    @Test
    public void photoSlideshowAndPremiumNoteEdit() throws Exception {
        // Parsed in the default locale to give a known timestamp for the file dates the captions
        // show.
        long march1 = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).parse("01.03.2024").getTime();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(CommonStaticVoids.PhotoFullPath(context, name));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // b.png is dated one day (86,400,000 ms) after a.png.
            file.setLastModified(name.equals("a.png") ? march1 : march1 + 86_400_000L);
        }
        // photo01 lists photo file names separated by slashes; missing.png has no file, so the
        // pager holds two slides.
        int id = plant("Fern", 7, 2, "photo01", "a.png/missing.png/b.png", "notemain", "old");
        // Premium mode enables note editing, which noteStaysReadOnlyWithoutPremium checks from the
        // other side.
        new SharedPref(context).setPremiumModeState(true);
        WateringActivity a = open(id);

        // The gallery tap opens the slideshow and hides the dialog body.
        tap(a, R.id.cl_gallery);
        ViewPager pager = a.findViewById(R.id.viewPager);
        TextView caption = a.findViewById(R.id.tv_gallery_slide);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.cl_plant_dialog).getVisibility());
        // The caption reads index/count and the file date, with an arrow on each side that has
        // another slide.
        assertEquals("1/2 - 01.03.2024   ᐅ", caption.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("ᐊ   2/2 - 02.03.2024", caption.getText().toString());
        // Tapping the gallery again closes the slideshow and brings back the dialog body.
        tap(a, R.id.cl_gallery);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_plant_dialog).getVisibility());

        tap(a, R.id.ll_notes_header);
        EditText editor = a.findViewById(R.id.et_notes);
        assertEquals("old", editor.getText().toString());
        editor.setText("  rain water only  ");
        // The text is trimmed before it is saved to notemain and shown.
        tap(a, R.id.tv_notes_ok);
        assertEquals("rain water only", row(id).getAsString("notemain"));
        assertEquals("rain water only", ((TextView) a.findViewById(R.id.tv_notes)).getText().toString());
    }

    @Test
    public void widgetVariantRebindsMarksDoneAndRedrawsWidget() {
        // widgetid 0: the row starts out unlinked.
        int id = plant("Fern", 7, 9, "widgetid", 0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(NewAppWidget.class, R.layout.new_app_widget);
        // The widget is bound in the preferences only.
        new SharedPref(context).setWidgetPlantID(widgetId, id);

        Intent intent = new Intent(context, WateringActivityWidget.class)
                .putExtra("widgetTag", true).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WateringActivityWidget a = Robolectric.buildActivity(WateringActivityWidget.class, intent).setup().get();
        assertEquals("Fern", ((TextView) a.findViewById(R.id.tv_plant_name)).getText().toString());
        // Opening the widget variant writes the widget id into the plant row.
        assertEquals(widgetId, (int) row(id).getAsInteger("widgetid"));

        // Because views are recreated on every update, a different view object afterwards shows
        // that the care redrew the widget.
        View before = widgets.getViewFor(widgetId);
        tap(a, R.id.cl_water);
        tap(a, R.id.tv_button_ok);
        assertEquals(today, (int) row(id).getAsInteger("waterlast"));
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("care_water", 9));
        assertNotSame(before, widgets.getViewFor(widgetId));
    }

    @Test
    public void historyStringStartsWithTodayKeepsTwentyOlderAndSkipsSameDay() {
        StringBuilder old = new StringBuilder();
        // Builds a history of today - 10 through today - 31 (22 days) with a non-numeric "x" after
        // today - 12.
        for (int d = 10; d < 32; d++) old.append(d == 10 ? "" : "/").append(today - d).append(d == 12 ? "/x" : "");
        // daysAgo equal to today stores waterlast 0, which marks a plant that has never been
        // watered.
        int never = plant("Never", 7, today);
        int long_history = plant("Long", 7, 3, "photo02", old.toString());
        // Already watered today, with one older entry.
        int again = plant("Again", 7, 0, "photo02", String.valueOf(today - 7));
        for (int id : new int[]{never, long_history, again}) {
            WateringActivity a = open(id);
            tap(a, R.id.cl_water);
            tap(a, R.id.tv_button_ok);
            assertEquals(today, (int) row(id).getAsInteger("waterlast"));
        }
        // With no previous date, the history becomes just today.
        assertEquals(String.valueOf(today), row(never).getAsString("photo02"));
        String[] kept = row(long_history).getAsString("photo02").split("/");
        // The previous last date plus 20 older ones; the "x" is dropped, so kept[4] is today - 13
        // and kept[20] is today - 29.
        assertEquals(21, kept.length);
        assertEquals(String.valueOf(today - 3), kept[0]);
        assertEquals(String.valueOf(today - 10), kept[1]);
        assertEquals(String.valueOf(today - 29), kept[20]);
        // Watering again on the same day leaves the history unchanged.
        assertEquals(String.valueOf(today - 7), row(again).getAsString("photo02"));
    }

    @Test
    public void postponeLongerThanFrequencyAndPostponedEvent() {
        // Watered every 2 days, 9 days ago, with event 01 due yesterday.
        int id = plant("Fern", 2, 9, "eventdate01", today - 1, "eventname01", "Repot");
        WateringActivity a = open(id);
        tap(a, R.id.cl_water);
        // Both watering and the event are selected, so the postpone choice applies to both.
        tap(a, R.id.ll_event_01);
        postpone(a, R.id.postpone2);
        // The entry with id 1 brings the OK button back to the plain done label.
        postpone(a, 1);
        assertEquals(context.getString(R.string.a00_care_done),
                ((TextView) a.findViewById(R.id.tv_button_ok)).getText().toString());
        // This entry postpones by 7 days, as the stored dates below show.
        postpone(a, R.id.postpone6);
        tap(a, R.id.tv_button_ok);

        ContentValues cv = row(id);
        // 7 days > frequency 2: last becomes today, the next care one period away.
        assertEquals(today, (int) cv.getAsInteger("waterlast"));
        // The event moves 7 days ahead and keeps its name.
        assertEquals(today + 7, (int) cv.getAsInteger("eventdate01"));
        assertEquals("Repot", cv.getAsString("eventname01"));
        Intent data = shadowOf(a).getResultIntent();
        // Both extras carry the 7 postponed days.
        assertEquals(7, data.getIntExtra("care_water", 9));
        assertEquals(7, data.getIntExtra("care_event_01", 9));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(context.getString(R.string.a10_button_postpone_6)));
    }

    @Test
    public void winterFrequencyReplacesNormalFallsBackWithFillInOrSwitchesOff() {
        // winterstart == winterend: the plant's dormant period covers the whole year.
        int winter = plant("W", 10, 2, "winterstart", 5, "winterend", 5, "waterfreqw", 3, "winterfillin", 0);
        // With no winter frequency and fill-in on, the normal 10-day cycle applies: 100 - 20 = 80.
        int fill = plant("F", 10, 2, "winterstart", 5, "winterend", 5, "waterfreqw", 0, "winterfillin", 1);
        // With no winter frequency and fill-in off, watering is hidden.
        int off = plant("O", 10, 2, "winterstart", 5, "winterend", 5, "waterfreqw", 0, "winterfillin", 0);
        assertEquals(100 - 100 * 2 / 3, ((ProgressBar) open(winter).findViewById(R.id.progress_water)).getProgress());
        assertEquals(80, ((ProgressBar) open(fill).findViewById(R.id.progress_water)).getProgress());
        assertEquals(View.GONE, open(off).findViewById(R.id.cl_water).getVisibility());
    }

    @Test
    public void archivedPlantShowsNoCaresOrEvents() {
        // Archived five days ago, with an event still pending.
        int id = plant("Old", 7, 30, "archivedate", today - 5, "eventdate01", today - 1, "eventname01", "Repot");
        WateringActivity a = open(id);
        assertEquals("Old", ((TextView) a.findViewById(R.id.tv_plant_name)).getText().toString());
        // Watering, the event and the compact icon are all hidden for an archived plant.
        assertEquals(View.GONE, a.findViewById(R.id.cl_water).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_event_01).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_cd_compact).getVisibility());
    }

    @Test
    public void noteStaysReadOnlyWithoutPremium() {
        WateringActivity a = open(plant("Fern", 7, 2, "notemain", "old"));
        // Without premium mode the edit icon is hidden and the header tap does not open the
        // editor.
        assertEquals(View.GONE, a.findViewById(R.id.iv_edit_notes).getVisibility());
        tap(a, R.id.ll_notes_header);
        assertEquals(View.GONE, a.findViewById(R.id.et_notes).getVisibility());
    }
}
