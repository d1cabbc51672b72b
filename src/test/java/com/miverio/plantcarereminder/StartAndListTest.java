/*
 * Robolectric tests for the app's start screens, the move of legacy data into the plants database,
 * the plant list's display, search, filter and sort, and the boot receiver setting reminders
 * again. Plants are inserted through TestPlants and SharedPref values are set before an activity
 * opens, because the activities read them during setup. ListActivity's public plantsData list is
 * inspected directly next to its RecyclerView, so the tests check both what is loaded and what is
 * shown.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/** The app's start (MainActivity and its upgrades), the plant list, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // The package's launcher intent starts MainActivity the way the home screen would.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private ListActivity openList() {
        return Robolectric.buildActivity(ListActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsIntroAndBeginOpensList() {
        // On a first start the intro screen is shown and the current app code, 105, is already
        // stored.
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.clFirstStartScreen).getVisibility());
        assertEquals(105, new SharedPref(context).loadAppCodeState());
        // The begin button stores the skip-start flag, opens the list and finishes the start
        // screen.
        main.findViewById(R.id.tv_button_begin).performClick();
        assertTrue(new SharedPref(context).loadSkipStart());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void returningStartShowsVersionThenList() {
        // With skip-start set, the second screen shows the version line instead of the intro.
        new SharedPref(context).setSkipStart(true);
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.clSecondStartScreen).getVisibility());
        String version = context.getString(R.string.a08_common_version) + " 12.7";
        assertEquals(version, ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        // No activity is started at once; the list only opens after the main looper is advanced
        // 400 ms, so the version screen stays up for a delay no longer than that.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeMovesLegacyPlantIntoPlantsDB() {
        // A row is written to the legacy "mytable" through DBHelper, using its old column names
        // and a dd.MM.yyyy date string.
        SQLiteDatabase old = new DBHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("plantname", "Old fern");
        cv.put("perioddays", 4);
        cv.put("lastwaterdate", "01.03.2024");
        cv.put("plantview", 2);
        cv.put("plantcomment", "north window");
        cv.put("uri_gallery", "");
        old.insert("mytable", null, cv);
        old.close();
        SharedPref sharedPref = new SharedPref(context);
        // An app code of 70 makes the launch run the upgrade; skip-start avoids the intro so the
        // launch goes straight to it.
        sharedPref.setAppCodeState(70);
        sharedPref.setSkipStart(true);

        launch();

        SQLiteDatabase db = new DBPHelper(context).getReadableDatabase();
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The old columns map to name, waterfreq, icon and notemain; wateron is set to 1, and the
        // date string becomes a day count equal to CDaysUntilDate(1, 2, 2024).
        assertEquals("Old fern", c.getString(c.getColumnIndex("name")));
        assertEquals(4, c.getInt(c.getColumnIndex("waterfreq")));
        assertEquals(1, c.getInt(c.getColumnIndex("wateron")));
        assertEquals(2, c.getInt(c.getColumnIndex("icon")));
        assertEquals(CommonStaticVoids.CDaysUntilDate(1, 2, 2024), c.getInt(c.getColumnIndex("waterlast")));
        assertEquals("north window", c.getString(c.getColumnIndex("notemain")));
        c.close();
        db.close();
        // After the upgrade the stored code is raised to 105, so the migration does not repeat on
        // the next launch.
        assertEquals(105, sharedPref.loadAppCodeState());
    }

    @Test
    public void listShowsPlantsAndMarksOverdueWatering() {
        // Thirsty (every 3 days, watered 5 days ago) is overdue and gets the need-care background;
        // Fine (every 10 days, watered 1 day ago) does not.
        TestPlants.insert(context, "Thirsty", 3, 5);
        TestPlants.insert(context, "Fine", 10, 1);
        ListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        assertEquals(2, rv.getAdapter().getItemCount());
        int due = ContextCompat.getColor(context, R.color.colorNeedCarePlantBG);
        View first = rv.getLayoutManager().findViewByPosition(0);
        View second = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("Thirsty", ((TextView) first.findViewById(R.id.plant_name)).getText().toString());
        assertEquals(due, ((ColorDrawable) first.findViewById(R.id.cl_main).getBackground()).getColor());
        assertTrue(due != ((ColorDrawable) second.findViewById(R.id.cl_main).getBackground()).getColor());
    }

    @Test
    public void searchKeepsMatchingNamesAndClearingRestoresAll() {
        TestPlants.insert(context, "Monstera", 7, 0);
        TestPlants.insert(context, "Cactus", 20, 0);
        TestPlants.insert(context, "Mint", 2, 0);
        ListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        EditText search = list.findViewById(R.id.et_search);
        // The search matches "mon" in "Monstera" but not "Mint", so matching ignores case and
        // looks for the text inside the name; the idle lets any posted list refresh run.
        search.setText("mon");
        ShadowLooper.idleMainLooper();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Monstera", list.plantsData.get(0).plantName);
        // Clearing the field brings back all three plants.
        search.setText("");
        ShadowLooper.idleMainLooper();
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void listViewModeAndLocationFilter() {
        ContentValues cv = new ContentValues();
        cv.put("name", "Kitchen basil");
        // Only this plant is in group 2; the other is inserted by the helper without a group.
        cv.put("groups", 2);
        TestPlants.insert(context, cv);
        TestPlants.insert(context, "Hall palm", 7, 0);
        SharedPref sharedPref = new SharedPref(context);
        // List view 2 switches the list to a grid, and location state 2 keeps only plants in group
        // 2.
        sharedPref.setPlantListView(2);
        sharedPref.setListLocationState(2);
        ListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Kitchen basil", list.plantsData.get(0).plantName);
    }

    @Test
    public void carePrioritySortGroupsOverduePlantsFirst() {
        TestPlants.insert(context, "Later", 10, 1);       // due in 9 days
        TestPlants.insert(context, "Overdue", 2, 6);      // 4 days late
        TestPlants.insert(context, "Late too", 3, 3);     // due today
        ContentValues none = new ContentValues();
        none.put("name", "No care");
        TestPlants.insert(context, none);
        // Sort state 1 orders by care priority: most overdue first, then due today, then later
        // care, and a plant with no care last with priority 1000.
        new SharedPref(context).setListSortState(1);
        ArrayList<PlantsData> data = openList().plantsData;
        assertEquals("Overdue", data.get(0).plantName);
        assertEquals("Late too", data.get(1).plantName);
        assertEquals("Later", data.get(2).plantName);
        assertEquals("No care", data.get(3).plantName);
        // One header for all overdue plants, one per later group.
        assertEquals(1, data.get(0).item_title);
        assertEquals(0, data.get(1).item_title);
        assertEquals(1, data.get(2).item_title);
        assertEquals(1000, data.get(3).carePriority);
    }

    @Test
    public void dormantPeriodAndArchiveChangeTheEffectiveCare() {
        // TodayYDays gives today's day of the year, so a dormant period starting and ending today
        // makes today a winter day.
        int today = CommonStaticVoids.TodayYDays();
        ContentValues winter = new ContentValues();
        winter.put("name", "Sleeping");
        winter.put("wateron", 1);
        winter.put("waterfreq", 3);
        winter.put("waterfreqw", 12);
        winter.put("winterstart", today);
        winter.put("winterend", today);
        TestPlants.insert(context, winter);
        ContentValues archived = new ContentValues();
        archived.put("name", "Gone");
        archived.put("wateron", 1);
        archived.put("waterfreq", 3);
        archived.put("eventdate01", CommonStaticVoids.CDaysUntilToday());
        archived.put("archivedate", CommonStaticVoids.CDaysUntilToday());
        TestPlants.insert(context, archived);
        ArrayList<PlantsData> data = openList().plantsData;
        // In winter the list uses the winter frequency, 12 instead of 3; the archived plant reads
        // 0 for both its watering frequency and its event date.
        assertEquals(12, data.get(0).wateringFrequency);
        assertTrue(data.get(0).winter_on);
        assertEquals(0, data.get(1).wateringFrequency);
        assertEquals(0, data.get(1).event_date_01);
    }

    @Test
    public void bootReceiverSetsEnabledRemindersAgain() {
        SharedPref sharedPref = new SharedPref(context);
        // Slot 1's fields 1 to 3 are set to 1, 8 and 30; field 1 is the on/off flag, and slot 3 is
        // switched on the same way, while slot 2 stays off.
        sharedPref.setNotif01(1, 1);
        sharedPref.setNotif01(2, 8);
        sharedPref.setNotif01(3, 30);
        sharedPref.setNotif03(1, 1);
        // The boot broadcast sets an alarm again for each switched-on slot: two alarms, each
        // repeating daily, with request codes 100 and 102 and none for slot 2's 101.
        new DeviceBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        java.util.Set<Integer> codes = new java.util.HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(100, 102)), codes);
    }
}
