/*
 * Drives the app's language, about and local-data screens under Robolectric and checks what they
 * leave behind: stored preferences, the resulting locale, started intents, toasts, the plantsDB
 * file and its copies in the app's external files folder, and the text drawn on placed home-screen
 * widgets. Each test seeds rows with TestPlants or raw SQL, opens a screen through its intent,
 * clicks views or the latest dialog's buttons, and then reads the database, SharedPref or
 * Robolectric shadows. The widget tests first place a widget bound to a plant, so that a later
 * restore or wipe can be seen in the widget's redrawn view.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import layout.NewAppWidget;

/** Language choice, the about screen, and the local backup, restore and wipe of plantsDB. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Application context shared by every helper; the backup tests also use it to find the live
     * plantsDB file through getDatabasePath.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * App-specific external files folder. The backup test expects the named copy here, and the
     * restore test drops its prepared backup file here before opening the list.
     */
    private final File folder = context.getExternalFilesDir(null);

    @Before
    public void grantStorage() {
        // Grants both storage permissions on the application before each test, so every test
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private SaveDataActivity openSaveData() {
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // laid out and its click listeners are attached.
        return Robolectric.buildActivity(SaveDataActivity.class, new Intent(context, SaveDataActivity.class)).setup().get();
    }

    private static void tap(Dialog dialog, int id) {
        // Clicks a dialog's view at once; unlike the PlantCreateTest helper, it neither checks
        // visibility nor idles the main looper.
        dialog.findViewById(id).performClick();
    }

    private String text(int id) {
        return context.getString(id);
    }

    /** A placed widget drawn for the given plant. */
    private int placeWidget(int plantId) {
        // createWidget gives the shadow manager a new widget id for the NewAppWidget provider. The
        // two preferences bind that id to the plant and turn its name label on, and
        // updateAppWidget then draws it so that widgetView can read tv_plant_name.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(manager).createWidget(NewAppWidget.class, R.layout.new_app_widget);
        new SharedPref(context).setWidgetPlantID(widgetId, plantId);
        new SharedPref(context).setWidgetShowName(widgetId, true);
        NewAppWidget.updateAppWidget(context, manager, widgetId);
        return widgetId;
    }

    private View widgetView(int widgetId) {
        // Returns the view Robolectric inflated for this widget, which later updateAppWidget calls
        // redraw; the restore test reads it again to see the change.
        ShadowAppWidgetManager shadow = shadowOf(AppWidgetManager.getInstance(context));
        return shadow.getViewFor(widgetId);
    }

    @Test
    public void choosingLanguageStoresAppliesAndReturnsOk() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                new Intent(context, LanguageActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The RecyclerView creates no view holders until it is measured and laid out. The 1000 by
        // 2000 box gives it room for at least the first row, so position 0 has a holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 must store "en", apply it to the activity's configuration, report RESULT_OK and
        // finish. A fresh SettingsActivity then reads the stored choice and shows its display
        // name.
        assertEquals("en", new SharedPref(context).loadLanguage());
        assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("English", ((TextView) settings.findViewById(R.id.tv_language)).getText().toString());
    }

    @Test
    public void aboutShowsVersionTranslatorsLicencesAndBugMail() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class)).setup().get();
        assertEquals("12.7 (105)", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
        assertEquals("\nEnglish - original text", ((TextView) activity.findViewById(R.id.tv_editors)).getText().toString());

        // The licences row must launch OssLicensesMenuActivity; building that screen from the
        // captured intent checks the title it is given.
        activity.findViewById(R.id.cl_licenses).performClick();
        Intent licences = shadowOf(activity).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(OssLicensesMenuActivity.class, licences).setup().get();
        assertEquals(text(R.string.a08_info_button5), screen.getTitle().toString());

        activity.findViewById(R.id.iv_send_mail).performClick();
        // The started intent carries the mail intent in its EXTRA_INTENT extra, as a chooser does,
        // so the SENDTO intent is unwrapped before its address and subject are checked.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(text(R.string.a08_developer_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("/105)"));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no known activity resolves. The second tap therefore takes the screen's failure path and
        // must show message7 as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.iv_send_mail).performClick();
        assertEquals(text(R.string.a08_info_message7), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupCopiesDatabaseAndSendsItThroughFileProvider() throws Exception {
        // One plant, so the backup is not refused as empty; the blank-name test covers that
        // refusal.
        TestPlants.insert(context, "Fern", 3, 0);
        SaveDataActivity activity = openSaveData();
        activity.findViewById(R.id.ll_button_backup).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        // The expected default name is the fixed prefix followed by today's date as eight yyyyMMdd
        // digits, and it must be prefilled in the input.
        String name = "PCR_DB105_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        assertEquals(name, ((EditText) nameDialog.findViewById(R.id.et_input)).getText().toString());
        tap(nameDialog, R.id.tv_button_ok);

        File backup = new File(folder, name + ".db");
        // The copy must be byte-for-byte equal to the live database file.
        assertArrayEquals(Files.readAllBytes(context.getDatabasePath("plantsDB.db").toPath()), Files.readAllBytes(backup.toPath()));
        Dialog done = ShadowDialog.getLatestDialog();
        // The completion dialog shows the full path of the new file; its neutral button then
        // shares it.
        assertEquals(backup.getPath(), ((TextView) done.findViewById(R.id.tv_text)).getText().toString());
        tap(done, R.id.tv_button_neutral);
        // The share intent is again taken from the wrapping intent. Its stream Uri must carry the
        // app's FileProvider authority and end with the backup's file name.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.miverio.plantcarereminder.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/" + name + ".db"));
    }

    @Test
    public void backupWithBlankNameDoesNothingAndWithNoPlantsShowsToast() {
        SaveDataActivity activity = openSaveData();
        activity.findViewById(R.id.ll_button_backup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_input);
        // Whitespace alone counts as blank: OK leaves the dialog showing and raises no toast, so
        // the latest toast stays null.
        input.setText("   ");
        tap(dialog, R.id.tv_button_ok);
        assertTrue(dialog.isShowing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A real name with an empty table is refused with a11_save_no_plants, and no empty.db is
        // written.
        input.setText("empty");
        tap(dialog, R.id.tv_button_ok);
        assertEquals(text(R.string.a11_save_no_plants), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "empty.db").exists());
    }

    @Test
    public void restoreFromBackupListBringsPlantsBackAndRedrawsWidgets() throws Exception {
        int id = TestPlants.insert(context, "Fern", 3, 0);
        // Takes a byte copy of the database while it holds only Fern, under a backup-style name.
        // Every change made after this line must be undone by the restore.
        File backup = new File(folder, "PCR_DB105_20240101.db");
        Files.copy(context.getDatabasePath("plantsDB.db").toPath(), backup.toPath());
        SQLiteDatabase live = new DBPHelper(context).getWritableDatabase();
        // Renames every row and adds a second plant after the copy, so the live data differs from
        // the backup in both content and row count.
        live.execSQL("update plantsDB set name = ?", new Object[]{"Renamed"});
        TestPlants.insert(context, "Cactus", 7, 0);
        // Closes this extra connection before the widget and screens are opened.
        live.close();
        int widgetId = placeWidget(id);
        TextView name = widgetView(widgetId).findViewById(R.id.tv_plant_name);
        // The widget shows the live name before the restore, so the later "Fern" proves it was
        // redrawn.
        assertEquals("Renamed", name.getText().toString());

        SaveDataActivity activity = openSaveData();
        activity.findViewById(R.id.ll_button_restore).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        // Clicks entry 0 of the backup list dialog; the confirm dialog's title then shows that
        // this entry is the prepared file.
        list.performItemClick(null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(backup.getName(), ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        tap(confirm, R.id.tv_button_ok);

        assertEquals(text(R.string.a00_care_done), ShadowToast.getTextOfLatestToast());
        // After the restore only the backed-up Fern remains: a count of 1, against the 2 rows
        // before it.
        assertEquals(1, TestPlants.count(context));
        name = widgetView(widgetId).findViewById(R.id.tv_plant_name);
        // Reads the widget view again; the restore must have redrawn the widget with the restored
        // name.
        assertEquals("Fern", name.getText().toString());
    }

    @Test
    public void restoreOfOlderFileFromPickerUpgradesIt() {
        File old = new File(context.getCacheDir(), "old.db");
        // Builds the current schema in a separate file, then drops the 13 listed columns so the
        // file matches a version 4 layout without them.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
        new DBPHelper(context).onCreate(db);
        for (String column : new String[]{"watericon", "sprayicon", "feedicon", "rotateicon", "diseaseon",
                "diseasenote", "prunon", "prunfreq", "prunfreqw", "prunlast", "prunname", "prunicon", "archivedate"})
            db.execSQL("ALTER TABLE plantsDB DROP COLUMN " + column);
        ContentValues cv = new ContentValues();
        cv.put("name", "Old fern");
        cv.put("photo01", "a.jpg");
        cv.put("photo02", "b.jpg");
        db.insert("plantsDB", null, cv);
        // The test sets user version 4; the assertions below expect version 5 after the restore.
        db.setVersion(4);
        db.close();

        SaveDataActivity activity = openSaveData();
        activity.findViewById(R.id.ll_button_restore).performClick();
        // The list dialog's neutral button opens the file picker with ACTION_GET_CONTENT. The test
        // answers it with a file Uri for the prepared database and confirms the restore.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_button_neutral);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(old)));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_button_ok);

        SQLiteDatabase restored = new DBPHelper(context).getReadableDatabase();
        // The restored database must come back at version 5 with the dropped columns present
        // again; for the one row, prunicon reads 5.
        assertEquals(5, restored.getVersion());
        Cursor c = restored.rawQuery("select name, prunicon, photo01, photo02 from plantsDB", null);
        assertTrue(c.moveToFirst());
        assertEquals("Old fern", c.getString(0));
        assertEquals(5, c.getInt(1));
        // The old gallery columns are joined into photo01; photo02 becomes care history.
        assertEquals("b.jpg/a.jpg", c.getString(2));
        assertEquals("", c.getString(3));
        c.close();
        restored.close();
    }

    @Test
    public void deleteAllPlantsEmptiesDatabaseAndBreaksWidgets() {
        int id = TestPlants.insert(context, "Fern", 3, 0);
        int widgetId = placeWidget(id);
        // Before the wipe the widget shows its plant, so tv_error is hidden.
        assertEquals(View.GONE, widgetView(widgetId).findViewById(R.id.tv_error).getVisibility());

        SaveDataActivity activity = openSaveData();
        activity.findViewById(R.id.ll_button_remove).performClick();
        // Confirming the wipe must empty the table, reset the widget's stored plant id to 0,
        // redraw the widget with its error text and show the care_done toast.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_button_ok);

        assertEquals(0, TestPlants.count(context));
        assertEquals(0, new SharedPref(context).loadWidgetPlantID(widgetId));
        assertEquals(View.VISIBLE, widgetView(widgetId).findViewById(R.id.tv_error).getVisibility());
        assertEquals(text(R.string.a00_care_done), ShadowToast.getTextOfLatestToast());
    }
}
