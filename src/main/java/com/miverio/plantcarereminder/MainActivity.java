/*
 * Runs at every launch: it applies the theme and language, then brings stored data forward through
 * a chain of one-time migrations, then opens the plant list. When a nonzero app code state is
 * stored, each migration runs only if that code is below its threshold. The migrations cover the
 * old mytable rows, the newer plantsDB rows, preference values, picture and CSV files, and
 * notification alarms. Afterwards either a short second screen shows before ListActivity opens, or
 * a first-start screen with animations waits for the begin button. The stored code is then raised
 * to 105, so a later launch with 105 stored runs only UpdateDB.
 */
package com.miverio.plantcarereminder;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * These views and animations are looked up only in the first-start branch of onCreate, so they
     * stay null when the start screen is skipped.
     */
    ConstraintLayout clFirstStartScreen, clSecondStartScreen, clQuote;
    /**
     * Read once from SharedPref after the migrations. It decides which screen is shown and whether
     * widgets are refreshed at the end of onCreate; the begin button writes the preference but
     * does not change this field.
     */
    Boolean skipStart;
    TextView tv_button_begin;
    Animation animation1, animation2, animation3, animation_quote, animation_buttons;
    ImageView imageViewLogo1, imageViewLogo2, imageViewLogo3;
    /**
     * Assigned in onCreate before any migration runs, because PicturesToFolder,
     * BigUpdateToVersion10 and UpdateAlarms pass it on and would receive null if called earlier.
     */
    Context context;
    /**
     * Created first in onCreate because the launch checks, the migrations and the screen choice
     * all read or write values through it.
     */
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPref = new SharedPref(MainActivity.this);
        // Theme and language are applied before super.onCreate and setContentView, so the layout
        // is inflated with them already in effect.
        CommonStaticVoids.SetDayNightMode(MainActivity.this);
        CommonStaticVoids.SetLanguage(this);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // анимация появления!
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;

        myTests();

        // The creation day is written only while it is still 0, so it keeps the day number from
        // the first launch and later launches leave it alone.
        if (sharedPref.loadCreationDate() == 0) { sharedPref.setCreationDate(CommonStaticVoids.CDaysUntilToday()); } // инициализация даты первого запуска

        // Проверка состояния приложения, возможные требуемые изменения
        int appCodeState = sharedPref.loadAppCodeState();
        if (appCodeState != 0) {
            // The skip flag is copied from the default preferences here, and again inside
            // OldSharedPreferencesUpdate, so the copy happens even if that method throws part way.
            if (appCodeState < 66) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                sharedPref.setSkipStart(prefs.getBoolean("ma_skip", false)); }

            if (appCodeState < 33) { try { DataBaseCorrect(); } catch (Exception e) {e.printStackTrace(); } }
            if (appCodeState < 40) { try { PicturesToFolder(); } catch (Exception e) {e.printStackTrace(); } }
            if (appCodeState < 50) { try { EventCorrect(); } catch (Exception e) {e.printStackTrace(); } }

            if (appCodeState < 66) { try { OldSharedPreferencesUpdate(); } catch (Exception e) {e.printStackTrace(); } }
            if (appCodeState < 72) { try { MyGalleryUpdate(); } catch (Exception e) {e.printStackTrace(); } }
            if (appCodeState < 73) { try { DataBaseNullCorrect(); } catch (Exception e) {e.printStackTrace(); } }

            // Copies every mytable row into plantsDB. UpdateForVersion87, 96 and 99 then operate
            // on plantsDB, so they must stay after this call.
            if (appCodeState < 76) { BigUpdateToVersion10(); }
            if (appCodeState < 79) { UpdateForVersion79(); }
            if (appCodeState < 83) { UpdateForVersion83(); }

            if (appCodeState < 87) { UpdateForVersion87(context); }

            if (appCodeState < 96) { UpdateForVersion96(context, true); }

            if (appCodeState < 99) { UpdateForVersion99(context); }

            // Runs for every nonzero stored state, not only below a threshold, so a schema upgrade
            // of plantsDB can happen on any launch.
            UpdateDB(context);
            if (appCodeState < 105) { UpdateAlarms(); }
        }

        skipStart = sharedPref.loadSkipStart(); // true on start, skip first screen

        clFirstStartScreen = findViewById(R.id.clFirstStartScreen);
        clSecondStartScreen = findViewById(R.id.clSecondStartScreen);

        // Skipped start: the version screen shows briefly, then the list activity opens without
        // any input from the user.
        if (skipStart) {
            clFirstStartScreen.setVisibility(View.GONE);
            clSecondStartScreen.setVisibility(View.VISIBLE);
            String versionZero = getResources().getString(R.string.a08_common_version);
            // The visible version label joins the localized prefix with a fixed number written in
            // the code.
            String versionNumber = versionZero + " 12.7";
            TextView tvVersion = findViewById(R.id.tvVersion);
            tvVersion.setText(versionNumber);

            // The no-argument Handler posts to the looper of the thread running onCreate. finish()
            // removes this activity, so Back from the list does not return here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, ListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 400);
        } else {
            clFirstStartScreen.setVisibility(View.VISIBLE);
            clSecondStartScreen.setVisibility(View.GONE);

            tv_button_begin = findViewById(R.id.tv_button_begin);
            clQuote = findViewById(R.id.clQuote);
            // Tapping begin stores the skip flag, so every later launch takes the skipped branch,
            // then opens the list and closes this screen.
            tv_button_begin.setOnClickListener(view -> {
                CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
                sharedPref.setSkipStart(true);
                Intent intent = new Intent(MainActivity.this, ListActivity.class);
                startActivity(intent);
                finish();
            });

            imageViewLogo1 = findViewById(R.id.imageViewLogo1);
            imageViewLogo2 = findViewById(R.id.imageViewLogo2);
            imageViewLogo3 = findViewById(R.id.imageViewLogo3);

            animation1 = AnimationUtils.loadAnimation(this, R.anim.ma_anim_1);
            animation2 = AnimationUtils.loadAnimation(this, R.anim.ma_anim_2);
            animation3 = AnimationUtils.loadAnimation(this, R.anim.ma_anim_3);

            animation_quote = AnimationUtils.loadAnimation(this, R.anim.ma_anim_quote);
            animation_buttons = AnimationUtils.loadAnimation(this, R.anim.ma_anim_button);

            // The three logos, the quote and the button each get their own animation resource.
            // They start together, and any staggering comes from the resources themselves.
            imageViewLogo1.startAnimation(animation1);
            imageViewLogo2.startAnimation(animation2);
            imageViewLogo3.startAnimation(animation3);

            clQuote.startAnimation(animation_quote);

            tv_button_begin.startAnimation(animation_buttons);
        }

        // Если попали в этот блок, значит обновление программы прошло полностью и нужно сохранить текущий код приложения
        if (appCodeState < 105) { sharedPref.setAppCodeState(105); } // сохраняем текущий номер версии

        // отправляем запрос на обновление виджетов
        if (skipStart) { CommonStaticVoids.updateAllWidgets(context); }

    }

    /**
     * On an empty table moveToFirst() returns false and no row is read.
     */
    private void DataBaseCorrect() { // обнуление периода удобрения для растений без настроек удобрения

        // The same ContentValues is reused for every row, and it only ever holds perioddaysfert.
        // Each update therefore touches that one column.
        DBHelper dbHelper = new DBHelper(this);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbHelper.getWritableDatabase();
        Cursor cursor = db.query("mytable", null, null, null,null, null, null);

        // Walks every row and writes only the rows whose setfert is 0. Rows with any other setfert
        // value keep their fertilizer period.
        if (cursor.moveToFirst()) do {
            int currentID = cursor.getInt(cursor.getColumnIndex("id"));
            int currentSetFert = cursor.getInt(cursor.getColumnIndex("setfert"));

            if (currentSetFert == 0) { // удобрение не задано
                cv.put("perioddaysfert", 0);
                db.update("mytable", cv, "id = ?", new String[] {String.valueOf(currentID)}); }
        } while (cursor.moveToNext());
        cursor.close();
        dbHelper.close();
    }

    /**
     * For each row whose uri_gallery names an existing file, the image is decoded downsampled to
     * plants_image_size and saved as a JPEG at quality 70 in the app folder. The row is then
     * pointed at the new file. The original file is not deleted.
     */
    void PicturesToFolder() {
        DBHelper dbHelper = new DBHelper(this);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
        int numberOfPlants = 0;
        // A count(*) query returns a single row, so the loop reads it once. A count of 0 skips the
        // row pass entirely.
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();

        if (numberOfPlants != 0) {
            cursor = db.query("mytable", null, null, null,null, null, null);
            int counter = 1;

            if (cursor.moveToFirst()) { do {
                String currentUri = cursor.getString(cursor.getColumnIndex("uri_gallery"));
                if (!currentUri.equals("")) { // проверка на пустую ссылку
                    int currentID = cursor.getInt(cursor.getColumnIndex("id"));

                    File file = new File(currentUri);

                    if (file.exists()) {
                        int size = getResources().getDimensionPixelSize(R.dimen.plants_image_size);
                        Bitmap decoded = DefaultData.decodeSampledBitmapFromResource(file.getAbsolutePath(), size, size);

                        String pathFinal = CommonStaticVoids.AppFolderLink(context, true);
                        File fileFinal = new File(pathFinal);
                        fileFinal.mkdirs();

                        // The name is built from "PCR105", today's date as yyyyMMdd and a counter.
                        // Example: the third row with a non-empty link gets a name ending
                        // "_3.jpg". The counter also advances for links whose file is missing, so
                        // the numbers in the names can have gaps.
                        String imageFileName = "PCR105" + "_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "_" + counter + ".jpg";
                        File mFileFinal = new File(fileFinal, imageFileName);
                        // An older file with the same name is deleted first, so a second run on
                        // the same day overwrites it instead of failing.
                        if (mFileFinal.exists()) {
                            mFileFinal.delete();
                        }

                        try (FileOutputStream out = new FileOutputStream(mFileFinal)) {
                            decoded.compress(Bitmap.CompressFormat.JPEG, 70, out);
                            out.flush();

                            // The row is updated only after compress and flush succeed inside the
                            // try. If writing fails, the row keeps its old link.
                            cv.put("uri_gallery", pathFinal + File.separator + imageFileName);
                            db.update("mytable", cv, "id = ?", new String[] {String.valueOf(currentID)}); }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    counter++;
                }
            } while (cursor.moveToNext()); }
        }
        // When the count was 0 this variable still refers to the count cursor, which is already
        // closed. Otherwise it is the row cursor.
        cursor.close();
        dbHelper.close(); }

    /**
     * Sets the three event names and their dates to empty strings in every mytable row.
     */
    void EventCorrect() { // очистка всех трёх событий у всех растений
        DBHelper dbHelper = new DBHelper(this);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();

        if (numberOfPlants != 0) {
            cursor = db.query("mytable", null, null, null,null, null, null);

            if (cursor.moveToFirst()) { do {
                int currentID = cursor.getInt(cursor.getColumnIndex("id"));
                try {
                    cv.put("event01", ""); cv.put("eventdate01", "");
                    cv.put("event02", ""); cv.put("eventdate02", "");
                    cv.put("event03", ""); cv.put("eventdate03", "");
                    // Each row's update has its own try, so a failure on one row is printed and
                    // the loop carries on with the next row.
                    db.update("mytable", cv, "id = ?", new String[] {String.valueOf(currentID)});
                } catch (Exception e) { e.printStackTrace(); } } while (cursor.moveToNext()); }
        }

        cursor.close();
        dbHelper.close(); }

    void OldSharedPreferencesUpdate() {
        // выгрузка настроечных данных из старой SharedPreference
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Settings move from the default preferences into SharedPref. Each read has a default for
        // keys that were never stored, and the start tips value is fixed at 6.
        sharedPref.setStartTips(6);
        sharedPref.setSkipStart(prefs.getBoolean("ma_skip", false));
        // Dark theme state 1 is written only when the old night mode flag is set. Otherwise the
        // dark theme state is left as it was.
        if (sharedPref.loadNightModeState()) { sharedPref.setDarkThemeState(1); }
        sharedPref.setShowListManagement(prefs.getBoolean("la_list_management", false));
        sharedPref.setPMDialog( prefs.getInt("wa_rare_app_pref", 1));

        boolean notificationSwitch = prefs.getBoolean("sa_notif", false);
        sharedPref.setNotification(notificationSwitch);
        // The winter flag, the time in milliseconds and the hour and minute are copied only when
        // the old notification switch was on. When it was off, these SharedPref values are left
        // unchanged.
        if (notificationSwitch) {
            boolean notificationSwitchWinter = prefs.getBoolean("sa_notif_fert_need", false);
            sharedPref.setNotificationAll(notificationSwitchWinter);
            long currentNotificationTime = prefs.getLong("sa_time_in_millis", 0);
            sharedPref.setNotificationTime(currentNotificationTime);

            int currentNotificationHour = prefs.getInt("sa_notif_hour", 0);
            sharedPref.setNotificationHour( currentNotificationHour);
            int currentNotificationMinute = prefs.getInt("sa_notif_minute", 0);
            sharedPref.setNotificationMinute( currentNotificationMinute);
        }

        // Информация по виджетам и их настройкам
        DBHelper dbHelper = new DBHelper(this);
            SQLiteDatabase db =  dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
            int numberOfPlants = 0;
            while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();
        CommonStaticVoids.SendLog(this, "OldSharedPreferencesUpdate() - numberOfPlants: " + numberOfPlants);

        if (numberOfPlants != 0) {
            cursor = db.query("mytable", null, null, null, null, null, null);
            if (cursor.moveToFirst()) { do {
                int currentExtra02 = cursor.getInt(cursor.getColumnIndex("extra02"));
                // A nonzero extra02 is used as the key suffix for the widget entries. Example:
                // extra02 = 17 reads "need_17", "show_17" and "plantListID_17", defaulting to
                // true, false and 0.
                if (currentExtra02 != 0) {
                    try {
                    // One try covers all three reads, so an exception skips the rest of that row's
                    // widget settings while the next rows are still processed.
                    Boolean currentNeedFlag = getSharedPreferences("layout.NewAppWidget", Context.MODE_PRIVATE).getBoolean("need_" + currentExtra02, true);
                        sharedPref.setWidgetShowCalendar(currentExtra02, currentNeedFlag);

                    Boolean currentNameFlag = getSharedPreferences("layout.NewAppWidget", Context.MODE_PRIVATE).getBoolean("show_" + currentExtra02, false);
                        sharedPref.setWidgetShowName(currentExtra02, currentNameFlag);

                    int currentPlant = getSharedPreferences("layout.NewAppWidget", Context.MODE_PRIVATE).getInt("plantListID_" + currentExtra02, 0);
                        sharedPref.setWidgetPlantID(currentExtra02, currentPlant);
                    } catch (Exception e) { e.printStackTrace(); }
                }
            } while (cursor.moveToNext()); }
        }
        cursor.close();
        dbHelper.close(); }

    /**
     * Moves the single uri_gallery link into uri_gallery_01 and empties uri_gallery_02 to
     * uri_gallery_10 in every row.
     */
    void MyGalleryUpdate() { // "uri_gallery" to uri_gallery_01:10
        DBHelper dbHelper = new DBHelper(this);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();
        CommonStaticVoids.SendLog(this, "MyGalleryUpdate() - numberOfPlants: " + numberOfPlants);

        if (numberOfPlants != 0) {
            cursor = db.query("mytable", null, null, null,null, null, null);
            if (cursor.moveToFirst()) {
                do { int currentID = cursor.getInt(cursor.getColumnIndex("id"));
                    String currentURIMain = cursor.getString(cursor.getColumnIndex("uri_gallery"));
                    // TextUtils.isEmpty is true for both null and "", so a null link is stored as
                    // an empty string instead of null.
                    if (!TextUtils.isEmpty(currentURIMain)) { cv.put("uri_gallery_01", currentURIMain); } else { cv.put("uri_gallery_01", ""); }
                    cv.put("uri_gallery_02", "");
                    cv.put("uri_gallery_03", "");
                    cv.put("uri_gallery_04", "");
                    cv.put("uri_gallery_05", "");
                    cv.put("uri_gallery_06", "");
                    cv.put("uri_gallery_07", "");
                    cv.put("uri_gallery_08", "");
                    cv.put("uri_gallery_09", "");
                    cv.put("uri_gallery_10", "");
                    db.update("mytable", cv, "id = ?", new String[] {String.valueOf(currentID)}); } while (cursor.moveToNext()); }
        }
        cursor.close();
        dbHelper.close(); }

    void DataBaseNullCorrect() {

        // The premium flag is read once. It decides for every row whether the intensity and param
        // columns are also reset.
        boolean isPremium = sharedPref.loadPremiumModeState();

        DBHelper dbHelper = new DBHelper(this);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();
        CommonStaticVoids.SendLog(this, "DataBaseNullCorrect() - numberOfPlants: " + numberOfPlants);

        if (numberOfPlants != 0) {
            cursor = db.query("mytable", null, null, null,null, null, null);
            if (cursor.moveToFirst()) {
                // Each row gets the same fixed zeros and empty strings, which replaces whatever
                // values those columns held, nulls included.
                do { int currentID = cursor.getInt(cursor.getColumnIndex("id"));
                    cv.put("param01winter", 0);
                    cv.put("param02winter", 0);
                    cv.put("setfert", 0);
                    cv.put("extra01", "");
                    cv.put("extra04", "");
                    cv.put("extra05", "");
                    cv.put("extra06", 0);
                    cv.put("extra07", 0);
                    cv.put("extra08", 0);
                    if (!isPremium) {
                        cv.put("intenswater", 0);
                        cv.put("intensspray", 0);
                        cv.put("intensfeed", 0);
                        cv.put("intenswaterwinter", 0);
                        cv.put("intensspraywinter", 0);
                        cv.put("intensfeedwinter", 0);
                        cv.put("param01", 0);
                        cv.put("param02", 0);
                        cv.put("param03", 0); }
                    db.update("mytable", cv, "id = ?", new String[] {String.valueOf(currentID)});
                } while (cursor.moveToNext()); }
        }
        cursor.close();
        dbHelper.close();
    }

    void BigUpdateToVersion10() {
        CommonStaticVoids.SendLog(this, "BigUpdateToVersion10 - start");

        try {
            // Calendar widget state 0 turns off care states 2, 3 and 4, and state 1 turns off only
            // 3 and 4. Any other value leaves all of them as they are.
            if (sharedPref.loadCalOnWidgetState() == 0) {
                sharedPref.setCareOnWidgetState(false, 2);
                sharedPref.setCareOnWidgetState(false, 3);
                sharedPref.setCareOnWidgetState(false, 4); }
            if (sharedPref.loadCalOnWidgetState() == 1) {
                sharedPref.setCareOnWidgetState(false, 3);
                sharedPref.setCareOnWidgetState(false, 4); } }
        catch (Exception e) { e.printStackTrace(); }

        boolean isPremium = sharedPref.loadPremiumModeState();

        // The alarm is placed on today's date at the saved hour and minute. The seconds and
        // milliseconds are kept from the current time.
        if (sharedPref.loadNotification()) { try { // устанавливаем будильник на сохранённое время уведомления
            Calendar notificationTime = Calendar.getInstance();
            notificationTime.setTimeInMillis(System.currentTimeMillis());
            notificationTime.set(Calendar.HOUR_OF_DAY, sharedPref.loadNotificationHour());
            notificationTime.set(Calendar.MINUTE, sharedPref.loadNotificationMinute());
            AlarmManagement.enableAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_01);
        } catch (Exception e) { e.printStackTrace(); } }
        int currentDate = CommonStaticVoids.CDaysUntilToday(); // current number of days from start, to compare with

        DBHelper dbHelper = new DBHelper(this);
        SQLiteDatabase db =  dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from mytable", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();
        CommonStaticVoids.SendLog(this, "DataBaseNullCorrect() - numberOfPlants: " + numberOfPlants);

        if (numberOfPlants != 0) {
            // Index 0 is an empty string and indexes 1 to 4 hold localized labels. The "f"
            // variants are used when loadTempState is nonzero. Old param01 values pick their label
            // by index.
            String[] temp = new String[5];
            if (sharedPref.loadTempState() == 0) {
                temp[0] = ""; temp[1] = getResources().getString(R.string.a03_temp_01); temp[2] = getResources().getString(R.string.a03_temp_02); temp[3] = getResources().getString(R.string.a03_temp_03); temp[4] = getResources().getString(R.string.a03_temp_04);
            } else {
                temp[0] = ""; temp[1] = getResources().getString(R.string.a03_temp_01f); temp[2] = getResources().getString(R.string.a03_temp_02f); temp[3] = getResources().getString(R.string.a03_temp_03f); temp[4] = getResources().getString(R.string.a03_temp_04f);
            }

            cursor = db.query("mytable", null, null, null,null, null, null);
            if (cursor.moveToFirst()) { do {

                // Every column read has its own try and a default value. getColumnIndex gives -1
                // for a column the table lacks, the read then throws, and the default is kept
                // instead of the row being lost.
                int plantview = 0; try { plantview = cursor.getInt(cursor.getColumnIndex("plantview")); } catch (Exception e) { e.printStackTrace(); }

                String plantname = ""; try { plantname = cursor.getString(cursor.getColumnIndex("plantname")); } catch (Exception e) { e.printStackTrace(); }

                int extra02 = 0; try { extra02 = cursor.getInt(cursor.getColumnIndex("extra02")); } catch (Exception e) { e.printStackTrace(); }
                int extra03 = 0; try { extra03 = cursor.getInt(cursor.getColumnIndex("extra03")); } catch (Exception e) { e.printStackTrace(); }

                // Only the file name is kept, for example "a/b/c.jpg" becomes "c.jpg". A null link
                // makes getFileName throw, and the catch here leaves uri as "".
                String uri = ""; try { uri = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery"))); } catch (Exception e) { e.printStackTrace(); }
                String uri01 = "", uri02 = "", uri03 = "", uri04 = "", uri05 = "", uri06 = "", uri07 = "", uri08 = "", uri09 = "", uri10 = "";
                // One try covers all ten links. If one read throws, the links before it keep their
                // names and the ones after it stay "".
                try { uri01 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_01"))); uri02 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_02"))); uri03 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_03"))); uri04 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_04"))); uri05 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_05"))); uri06 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_06"))); uri07 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_07"))); uri08 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_08"))); uri09 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_09"))); uri10 = getFileName(cursor.getString(cursor.getColumnIndex("uri_gallery_10")));} catch (Exception e) { e.printStackTrace(); }

                int perioddays = 0, perioddayswinter = 0;
                try { perioddays = cursor.getInt(cursor.getColumnIndex("perioddays")); perioddayswinter = cursor.getInt(cursor.getColumnIndex("perioddayswinter")); } catch (Exception e) { e.printStackTrace(); }
                // CDaysfromOldBD turns the stored date text into a day number. If that fails, the
                // last watering date defaults to today's day number.
                int lastwaterdate = currentDate; try { lastwaterdate = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("lastwaterdate"))); } catch (Exception e) { e.printStackTrace(); }
                CommonStaticVoids.SendLog(this, "Последний полив (old): " + cursor.getString(cursor.getColumnIndex("lastwaterdate")));
                CommonStaticVoids.SendLog(this, "Последний полив (new): " + lastwaterdate);

                int perioddaysextracare = 0, perioddaysextracarewinter = 0;
                try { perioddaysextracare = cursor.getInt(cursor.getColumnIndex("perioddaysextracare")); perioddaysextracarewinter = cursor.getInt(cursor.getColumnIndex("perioddaysextracarewinter")); } catch (Exception e) { e.printStackTrace(); }
                int lastextracaredate = currentDate; try { lastextracaredate = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("lastextracaredate"))); } catch (Exception e) { e.printStackTrace(); }

                int perioddaysfert = 0, perioddaysfertwinter = 0;
                try { perioddaysfert = cursor.getInt(cursor.getColumnIndex("perioddaysfert")); perioddaysfertwinter = cursor.getInt(cursor.getColumnIndex("perioddaysfertwinter")); } catch (Exception e) { e.printStackTrace(); }
                int lastfertdate = currentDate; try { lastfertdate = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("lastfertdate"))); } catch (Exception e) { e.printStackTrace(); }

                // The date is read before the name, so a failed date conversion leaves both the
                // date at 0 and the name at "".
                int eventdate01 = 0; String event01 = ""; try { eventdate01 = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("eventdate01"))); event01 = cursor.getString(cursor.getColumnIndex("event01")); } catch (Exception e) { e.printStackTrace(); }
                int eventdate02 = 0; String event02 = ""; try { eventdate02 = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("eventdate02"))); event02 = cursor.getString(cursor.getColumnIndex("event02")); } catch (Exception e) { e.printStackTrace(); }
                int eventdate03 = 0; String event03 = ""; try { eventdate03 = CommonStaticVoids.CDaysfromOldBD(cursor.getString(cursor.getColumnIndex("eventdate03"))); event03 = cursor.getString(cursor.getColumnIndex("event03")); } catch (Exception e) { e.printStackTrace(); }

                String plantcomment = ""; try { plantcomment = cursor.getString(cursor.getColumnIndex("plantcomment")); } catch (Exception e) { e.printStackTrace(); }
                
                int intenswater = 0, intenswaterwinter = 0, intensspray = 0, intensspraywinter = 0, intensfeed = 0, intensfeedwinter = 0, param02 = 0, param02winter = 0, param03 = 0;
                String param01s = "", param01sw = "";
                // Only premium users carry intensities and notes into plantsDB. For everyone else
                // these columns are written as zeros and empty strings.
                if (isPremium) {
                    try { intenswater = cursor.getInt(cursor.getColumnIndex("intenswater")); intenswaterwinter = cursor.getInt(cursor.getColumnIndex("intenswaterwinter")); intensspray = cursor.getInt(cursor.getColumnIndex("intensspray")); intensspraywinter = cursor.getInt(cursor.getColumnIndex("intensspraywinter")); intensfeed = cursor.getInt(cursor.getColumnIndex("intensfeed")); intensfeedwinter = cursor.getInt(cursor.getColumnIndex("intensfeedwinter")); } catch (Exception e) { e.printStackTrace(); }
                    // param01 and param01winter are used as indexes into temp. Example: 2 gives
                    // temp[2]. A value outside 0 to 4 throws, and the params after it keep their
                    // defaults.
                    try { param01s = temp[cursor.getInt(cursor.getColumnIndex("param01"))]; param01sw = temp[cursor.getInt(cursor.getColumnIndex("param01winter"))]; param02 = cursor.getInt(cursor.getColumnIndex("param02")); param02winter = cursor.getInt(cursor.getColumnIndex("param02winter")); param03 = cursor.getInt(cursor.getColumnIndex("param03")); } catch (Exception e) { e.printStackTrace(); }
                }

                CommonStaticVoids.SendLog(this, "Для примера несколько данных и старой БД после получения");
                CommonStaticVoids.SendLog(this, "Название растения: " + plantname);
                CommonStaticVoids.SendLog(this, "Главное фото: " + uri);

                // The plantsDB helper is opened and closed again for each row, so every inserted
                // row is handled through a fresh connection.
                DBPHelper dbpHelper = new DBPHelper(this);
                ContentValues cvp = new ContentValues();
                SQLiteDatabase dbp =  dbpHelper.getReadableDatabase();

                CommonStaticVoids.SendLog(this, "Начинаем запись данных в новую БД");
                cvp.put("icon", plantview); cvp.put("name", plantname); cvp.put("widgetid", extra02); cvp.put("groups", extra03);
                cvp.put("winterstart", 0); cvp.put("winterend", 0); cvp.put("winterfillin", 0);
                cvp.put("photomain", uri); cvp.put("photo01", uri01); cvp.put("photo02", uri02); cvp.put("photo03", uri03); cvp.put("photo04", uri04); cvp.put("photo05", uri05); cvp.put("photo06", uri06); cvp.put("photo07", uri07); cvp.put("photo08", uri08); cvp.put("photo09", uri09); cvp.put("photo10", uri10);

                cvp.put("waterfreq", perioddays);
                // The on flags are derived from the periods. Example: perioddays 7 gives wateron 1
                // and perioddays 0 gives wateron 0. The same rule applies to spray and feed.
                if (perioddays != 0) { cvp.put("wateron", 1); } else { cvp.put("wateron", 0); }
                cvp.put("waterfreqw", perioddayswinter);
                cvp.put("waterlast", lastwaterdate);

                cvp.put("sprayfreq", perioddaysextracare);
                if (perioddaysextracare != 0) { cvp.put("sprayon", 1); } else { cvp.put("sprayon", 0); }
                cvp.put("sprayfreqw", perioddaysextracarewinter);
                cvp.put("spraylast", lastextracaredate);

                cvp.put("feedfreq", perioddaysfert);
                if (perioddaysfert != 0) { cvp.put("feedon", 1); } else { cvp.put("feedon", 0); }
                cvp.put("feedfreqw", perioddaysfertwinter);
                cvp.put("feedlast", lastfertdate);

                // Rotation did not exist in the old table, so all its fields start at 0. The
                // winter start, end and fill-in fields above are also set to 0.
                cvp.put("rotateon", 0); cvp.put("rotatefreq", 0); cvp.put("rotatefreqw", 0); cvp.put("rotatelast", 0);

                cvp.put("eventdate01", eventdate01); cvp.put("eventname01", event01);
                cvp.put("eventdate02", eventdate02); cvp.put("eventname02", event02);
                cvp.put("eventdate03", eventdate03); cvp.put("eventname03", event03);

                cvp.put("notemain", plantcomment);

                cvp.put("waterint", intenswater); cvp.put("waterintw", intenswaterwinter); cvp.put("sprayint", intensspray); cvp.put("sprayintw", intensspraywinter); cvp.put("feedint", intensfeed); cvp.put("feedintw", intensfeedwinter); cvp.put("notetemp", param01s); cvp.put("notetempw", param01sw); cvp.put("notesun", param02); cvp.put("notesunw", param02winter); cvp.put("notehazard", param03);

                // Each old row is inserted as a new plantsDB row. Running this method a second
                // time would insert the plants again.
                dbp.insert("plantsDB", null, cvp);
                dbpHelper.close();

                CommonStaticVoids.SendLog(this, "Окончание записи данных в новую БД");
            } while (cursor.moveToNext()); }

            CommonStaticVoids.SendLog(this, "Данные записаны"); }
        cursor.close();
        dbHelper.close();
    }

    /**
     * The single old notification time becomes alarm slot 01, with slot index 1 as the on flag, 2
     * as the hour and 3 as the minute.
     */
    void UpdateForVersion79() { // Будильники для уведомления
        if (sharedPref.loadNotification()) { // Включены ли уведомления
            sharedPref.setNotif01(1, 1);
            sharedPref.setNotif01(2, sharedPref.loadNotificationHour());
            sharedPref.setNotif01(3, sharedPref.loadNotificationMinute()); // 1 - включено, 2 - час, 3 - минута

            // The time is read back from slot 01 right after it was written, so the alarm uses the
            // slot values rather than the old fields.
            Calendar notificationTime = Calendar.getInstance();
            notificationTime.setTimeInMillis(System.currentTimeMillis());
            notificationTime.set(Calendar.HOUR_OF_DAY, sharedPref.loadNotif01(2));
            notificationTime.set(Calendar.MINUTE, sharedPref.loadNotif01(3));
            AlarmManagement.updateAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_01); } }

    /**
     * Copies .jpg files into the app's external pictures directory and .csv files into its
     * external files root, taken from the app folder on shared external storage. The sources are
     * left in place.
     */
    void UpdateForVersion83() { // Изменения в работе с памятью устройства
        String path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.a00_app_folder);
        File directory = new File(path);
        File[] files = directory.listFiles();
        // listFiles returns null when the folder is missing or cannot be listed. In that case
        // nothing is created or copied.
        if (files != null) {
            CommonStaticVoids.AppFolderCreator(context);

            // The try is inside the loop, so an IOException on one file is printed and the
            // remaining files are still copied.
            for (File file : files) { try {
                if (file.isFile()) {
                    if (file.getPath().endsWith(".jpg")) {
                        String currentFileJPG = file.getName();
                        File currentSourceJPG = new File(path, currentFileJPG);
                        File currentTargetJPG = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), currentFileJPG);
                        if (currentSourceJPG.exists()) {
                            // FileOutputStream truncates an existing target. transferFrom then
                            // copies src.size() bytes starting at position 0, so the target ends
                            // up the same length as the source.
                            try (FileChannel src = new FileInputStream(currentSourceJPG).getChannel();
                                 FileChannel dst = new FileOutputStream(currentTargetJPG).getChannel()) {
                                dst.transferFrom(src, 0, src.size()); } }
                    }
                    if (file.getPath().endsWith(".csv")) {
                        String currentFileCSV = file.getName();
                        File currentSourceCSV = new File(path, currentFileCSV);
                        File currentTargetCSV = new File(getExternalFilesDir(null), currentFileCSV);
                        if (currentSourceCSV.exists()) {
                            try (FileChannel src = new FileInputStream(currentSourceCSV).getChannel();
                                 FileChannel dst = new FileOutputStream(currentTargetCSV).getChannel()) {
                                dst.transferFrom(src, 0, src.size()); } }
                    }
                } } catch (IOException e) { e.printStackTrace(); } } } }

    static void UpdateForVersion87(Context context) { // сдвиг номеров групп на единицу вниз
        DBPHelper dbpHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbpHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from plantsDB", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();


        if (numberOfPlants != 0) {
            cursor = db.query("plantsDB", null, null, null,null, null, null);
            if (cursor.moveToFirst()) {
                do { int currentID = cursor.getInt(cursor.getColumnIndex("id"));
                    int currentGroup = cursor.getInt(cursor.getColumnIndex("groups"));
                    // Example: group 3 becomes 2 and group 1 becomes 0. Groups 0, negative values
                    // and values of 10 or more all become 0.
                    if (currentGroup > 0 && currentGroup < 10) {
                        cv.put("groups", (currentGroup - 1));
                    } else { cv.put("groups", 0); } // значения вне диапазона 1..9 обнуляем
                    db.update("plantsDB", cv, "id = ?", new String[] {String.valueOf(currentID)}); } while (cursor.moveToNext()); }
        }

        cursor.close();
        dbpHelper.close(); }

    /**
     * Merges photo01 to photo10 into a single slash-separated string stored in photo01. When
     * forOldStatistic is true it also turns the stored statistic intervals into absolute day
     * numbers.
     */
    static void UpdateForVersion96(Context context, boolean forOldStatistic) {
        SharedPref sharedPref = new SharedPref(context);
        DBPHelper dbpHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbpHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from plantsDB", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();

        if (numberOfPlants != 0) {
            int currentDate = CommonStaticVoids.CDaysUntilToday(); // для обновления статистики

            // The names run from photo10 down to photo01, so the merged string lists photos in
            // reverse slot order. Example: photo01 "a.jpg" and photo03 "c.jpg" give "c.jpg/a.jpg".
            String[] update96scorrect = { "photo10", "photo09", "photo08", "photo07", "photo06", "photo05", "photo04", "photo03", "photo02", "photo01" };
            cursor = db.query("plantsDB", null, null, null,null, null, null);
            if (cursor.moveToFirst()) {
                do { int currentID = cursor.getInt(cursor.getColumnIndex("id"));
                    String photoURIs = "";

                    for (int i = 0; i < 10; i++) { // проходимся по всем 10 возможным адресам фото
                        String current = update96scorrect[i];
                        String temp = ""; try { temp = cursor.getString(cursor.getColumnIndex(current)); } catch (Exception e) { e.printStackTrace(); }
                        if (!temp.equals("")) {
                            // A slash is added only when the string already has text, so there is
                            // no leading or trailing separator.
                            photoURIs = photoURIs.equals("") ? photoURIs : photoURIs + "/";
                            photoURIs = photoURIs + temp; }
                    }

                    // If all ten slots are empty, photomain is used instead. When photomain is
                    // also empty, nothing is written for the photos of this row.
                    if (photoURIs.equals("")) { photoURIs = cursor.getString(cursor.getColumnIndex("photomain")); }

                    if (!photoURIs.equals("")) { // замена всех фото на одно основное, длинное
                        // The update sets all ten keys every time, so values left in the reused
                        // ContentValues from an earlier row are always overwritten.
                        for (int k = 0; k < 10; k++) { cv.put(update96scorrect[k], ""); }
                        cv.put("photo01", photoURIs);
                        db.update("plantsDB", cv, "id = ?", new String[]{String.valueOf(currentID)}); }

                    // For each of the five care kinds, up to 20 stored intervals are added up from
                    // the most recent one. Each interval is replaced by today minus the running
                    // sum, and the pass stops at the first 0. Example: today 1000 with intervals
                    // 7, 5, 0 stores 993 and 988.
                    if (forOldStatistic) { // старые интервалы статистики переводим в абсолютные дни
                        for (int k = 1; k < 6; k++) { // проходимся по всем 5 полям
                            int differenceSumm = 0;

                            for (int i = 0; i < 20; i++) {
                                int currentStat = sharedPref.loadStatistics(currentID, k, i);
                                if (currentStat != 0) {
                                    differenceSumm = differenceSumm + currentStat;
                                    sharedPref.setStatistics(currentID, k, i, (currentDate - differenceSumm)); // сохраняем день, отсчитанный от текущей даты
                                } else { break; }
                            }
                        }
                    }
                } while (cursor.moveToNext()); }
        }

        cursor.close();
        dbpHelper.close(); }

    /**
     * For each of the five care kinds, the statistic days earlier than that care's last date are
     * saved as a slash-separated string in photo02 to photo06.
     */
    static void UpdateForVersion99(Context context) {
        SharedPref sharedPref = new SharedPref(context);
        DBPHelper dbpHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db =  dbpHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery("select count(*) from plantsDB", null);
        int numberOfPlants = 0;
        while (cursor.moveToNext()) { numberOfPlants = cursor.getInt(cursor.getColumnIndex("count(*)")); }
        cursor.close();

        if (numberOfPlants != 0) {
            // Index 0 is an unused placeholder, so that columns 1 to 5 line up with the statistic
            // index passed to loadStatistics.
            String[] statisticColumName = { "", "photo02", "photo03", "photo04", "photo05", "photo06" };
            String[] lastCareColumnName = { "", "waterlast", "spraylast", "feedlast", "rotatelast", "prunlast" };
            cursor = db.query("plantsDB", null, null, null,null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    int currentID = cursor.getInt(cursor.getColumnIndex("id"));

                    for (int column = 1; column < 6; column++) {
                        int currentLastCare = cursor.getInt(cursor.getColumnIndex(lastCareColumnName[column]));
                        String saveString = "";
                        // Example: waterlast 1000 with stored days 993, 988, 0 saves "993/988".
                        // Collection stops at the first 0 or at the first day not below the last
                        // care date. When the last care date is 0, an empty string is written and
                        // the column is cleared.
                        if (currentLastCare != 0) {
                            for (int days = 0; days < 20; days++) {
                                int currentDays = sharedPref.loadStatistics(currentID, column, days);
                                if (currentDays != 0) {
                                    if (currentDays < currentLastCare) {
                                        saveString = saveString.equals("") ? saveString : saveString + "/";
                                        saveString = saveString + currentDays; } else {
                                        break; } } else {
                                    break; } } }
                        cv.put(statisticColumName[column], saveString);
                        // The update runs once for each of the five columns, and each time cv
                        // holds just the one column set in this pass.
                        db.update("plantsDB", cv, "id = ?", new String[] {String.valueOf(currentID)}); }
                } while (cursor.moveToNext()); }
        }

        cursor.close();
        dbpHelper.close(); }

    /**
     * All currently shown notifications are cleared, then alarms are registered for each of the
     * three slots whose on flag is 1, at that slot's hour and minute today.
     */
    void UpdateAlarms() {
        NotificationManagerCompat.from(context).cancelAll();

        if (sharedPref.loadNotif01(1) == 1) {
            Calendar notificationTime = Calendar.getInstance();
            notificationTime.setTimeInMillis(System.currentTimeMillis());
            notificationTime.set(Calendar.HOUR_OF_DAY, sharedPref.loadNotif01(2));
            notificationTime.set(Calendar.MINUTE, sharedPref.loadNotif01(3));
            AlarmManagement.enableAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_01); }
        if (sharedPref.loadNotif02(1) == 1) {
            Calendar notificationTime = Calendar.getInstance();
            notificationTime.setTimeInMillis(System.currentTimeMillis());
            notificationTime.set(Calendar.HOUR_OF_DAY, sharedPref.loadNotif02(2));
            notificationTime.set(Calendar.MINUTE, sharedPref.loadNotif02(3));
            AlarmManagement.enableAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_02); }
        if (sharedPref.loadNotif03(1) == 1) {
            Calendar notificationTime = Calendar.getInstance();
            notificationTime.setTimeInMillis(System.currentTimeMillis());
            notificationTime.set(Calendar.HOUR_OF_DAY, sharedPref.loadNotif03(2));
            notificationTime.set(Calendar.MINUTE, sharedPref.loadNotif03(3));
            AlarmManagement.enableAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_03); } }

    /**
     * Returns the text after the last "/", or "" for an empty link. A link without "/" gives -1
     * from lastIndexOf and comes back whole. A null link throws at equals, before the try.
     */
    String getFileName(String linkFinal) {
        String rezult = "";
        if (!linkFinal.equals("")) { // проверка на пустую ссылку
            try {
                int cut = linkFinal.lastIndexOf("/"); // обрезаем ссылку до последнего "/", оставляя только название файла
                rezult = linkFinal.substring(cut + 1);
            } catch (Exception e) { e.printStackTrace(); }
        }
        return rezult;
    }

    /**
     * Opens plantsDB and runs the helper's onUpgrade when the stored schema version is below
     * DBPHelper.DATABASE_VERSION. The version is checked on the handle that was reopened by path.
     */
    public void UpdateDB(Context context) { // расширение полей в базе данных
        DBPHelper dbpHelper = new DBPHelper(context);
        SQLiteDatabase db =  dbpHelper.getReadableDatabase();
        // The handle from the helper is replaced by one opened again by its path. Both are closed
        // at the end.
        db = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY); // открываем базу повторно по её пути
        if (db.getVersion() < DBPHelper.DATABASE_VERSION) {
            dbpHelper.onUpgrade(db, db.getVersion(), DBPHelper.DATABASE_VERSION);
        }
        db.close();
        dbpHelper.close();
    }
    
    void myTests() {

    }

}
