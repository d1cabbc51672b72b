/*
 * Handles the daily alarm broadcasts. It maps the "request_code" extra to one of three alarm
 * slots, scans the plants table for plants whose care is due under that slot's settings, and posts
 * an inbox-style notification listing them. onReceive resets the plant_names field and calls
 * checkNeedCare, which fills that list while it decides whether to notify. Each slot gets its own
 * notification ID, so the three reminders don't overwrite one another. createNotificationChannel
 * registers the channel whose ID the builder uses; on Android 8 and later the channel must exist
 * before notifications can show.
 */
package com.miverio.plantcarereminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "my_channel_01";

    /**
     * These values identify the three alarm slots. Each one is used both as the alarm's
     * PendingIntent request code and as its "request_code" extra.
     */
    public static final int REQUEST_CODE_ALARM_01 = 100;
    public static final int REQUEST_CODE_ALARM_02 = 101;
    public static final int REQUEST_CODE_ALARM_03 = 102;

    /**
     * Lines for the notification body, rebuilt on each broadcast and filled by checkNeedCare. It
     * holds at most four entries: three plant lines and then "...".
     */
    ArrayList<String> plant_names;

    /**
     * Base notification ID; onReceive adds the request code to it for each slot.
     */
    int NOTIFICATION_ID = 72;

    /**
     * Stays false if checkNeedCare throws, so a failed scan posts nothing.
     */
    boolean show_alarm = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Missing extras leave request_code at 0, and any code other than 100 to 102 leaves
        // alarm_number at 0. checkNeedCare then reads check_on[0], which is always 0, so it
        // returns false and nothing is posted.
        int request_code = 0;
        int alarm_number = 0;

        if (bundle != null)
        {
            request_code = bundle.getInt("request_code");
        }

        if(request_code == REQUEST_CODE_ALARM_01) alarm_number = 1;
        if(request_code == REQUEST_CODE_ALARM_02) alarm_number = 2;
        if(request_code == REQUEST_CODE_ALARM_03) alarm_number = 3;

        plant_names = new ArrayList<>();

        //---- Checking if need Notification or not and create list of required plants for care ----
        //---- use corresponding notification name ----
        try {
            // Any exception during the database scan is printed, and show_alarm keeps its false
            // value.
            show_alarm = checkNeedCare(context, alarm_number);
        } catch (Exception e){
            e.printStackTrace();
        }

        if(show_alarm && (alarm_number == 1 || alarm_number == 2 || alarm_number == 3)) {
            SharedPref sharedPref = new SharedPref(context);
            String notif_name = sharedPref.loadNotifName(alarm_number);
            // A blank stored name falls back to the localized settings label plus the slot number.
            // For example, the second alarm gets the label followed by " 2".
            if(notif_name.trim().equals("")) notif_name = context.getResources().getString(R.string.a06_settings_text_notif) + " " + alarm_number;

            // Each queued plant line becomes one inbox row, and the summary text shows which
            // reminder fired.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (int i = 0; i < plant_names.size(); i++) {
                inboxStyle.addLine(plant_names.get(i));
            }
            inboxStyle.setBigContentTitle(context.getString(R.string.a10_notification_text_01));
            inboxStyle.setSummaryText(notif_name);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.drawable.ic_skylight_notification);
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            builder.setStyle(inboxStyle);
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setAutoCancel(true);

            // Tapping opens MainActivity with its declared parent stack behind it, so Back stays
            // inside the app. Request code 0 and an equal intent give all three slots the same
            // PendingIntent.
            Intent intentAction = new Intent(context, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(intentAction);
            PendingIntent pendingIntentAction = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntentAction);

            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Adding the request code gives IDs 172, 173 and 174, so each slot replaces only its
            // own earlier notification.
            notificationManager.notify(NOTIFICATION_ID + request_code, builder.build());
        }
    }

    /**
     * NotificationChannel exists only from API 26, so callers on older devices must not reach this
     * method. Creating a channel again with the same ID keeps the settings the user already
     * changed.
     */
    public static void createNotificationChannel(Context context){
        CharSequence name = "Care notifications";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    //---- Checking if need Notification or not and create list of required plants for care ----
    //---- use corresponding notification name ----
    boolean checkNeedCare(Context context, int alarm_number){
        // Returns true when at least one active plant was queued. It counts plants, not care
        // items, because show_notification is reset after each queued plant.
        boolean show_notification = false;
        boolean notif_on = false;
        int plants_need_care = 0;
        int plants_check_need = 0;

        SharedPref sharedPref = new SharedPref(context);
        // Index 0 is a fixed 0, so alarm_number 1 to 3 can index the array directly and 0 means
        // "off". A stored value of 1 means that slot is switched on.
        int[] check_on = {0, sharedPref.loadNotif01(1), sharedPref.loadNotif02(1), sharedPref.loadNotif03(1)};
        notif_on = check_on[alarm_number] == 1;

        if(notif_on == true) {
            // perCheckBool[i] tells whether care icon i counts for this slot. Index 0 stays false,
            // so a care item with icon 0 never matches. Index 8 also turns on the event checks
            // further down.
            boolean[] perCheckBool = new boolean[9];
            perCheckBool[0] = false;
            perCheckBool[1] = sharedPref.loadNotifType(alarm_number, 1);
            perCheckBool[2] = sharedPref.loadNotifType(alarm_number, 2);
            perCheckBool[3] = sharedPref.loadNotifType(alarm_number, 3);
            perCheckBool[4] = sharedPref.loadNotifType(alarm_number, 4);
            perCheckBool[5] = sharedPref.loadNotifType(alarm_number, 5);
            perCheckBool[6] = sharedPref.loadNotifType(alarm_number, 6);
            perCheckBool[7] = sharedPref.loadNotifType(alarm_number, 7);
            perCheckBool[8] = sharedPref.loadNotifType(alarm_number, 8);

            // Today's day number. The stored last-care and event day numbers are compared to it by
            // plain subtraction, so they must use the same scale.
            int days_from_start = CommonStaticVoids.CDaysUntilToday();

            DBPHelper dbpHelper = new DBPHelper(context);
            SQLiteDatabase db_care = dbpHelper.getWritableDatabase();
            Cursor cursor_db_care;
            cursor_db_care = db_care.query("plantsDB", null, null, null, null, null, null);
            if (cursor_db_care.moveToFirst()) {
                do {
                    // After four plants are queued, the remaining rows are still read but skipped.
                    if (plants_check_need < 4) {
                        int archive_date = cursor_db_care.getInt(cursor_db_care.getColumnIndex("archivedate"));
                        // Only rows with archive date 0 are checked; a non-zero date removes the
                        // plant from reminders.
                        if (archive_date == 0) {
                            int plant_winter_start = cursor_db_care.getInt(cursor_db_care.getColumnIndex("winterstart"));
                            int plant_winter_end = cursor_db_care.getInt(cursor_db_care.getColumnIndex("winterend"));
                            int plant_winter_fillin = cursor_db_care.getInt(cursor_db_care.getColumnIndex("winterfillin"));

                            boolean plant_winter_on = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), plant_winter_start, plant_winter_end);
                            boolean plant_winter_fillin_bool = plant_winter_fillin == 1;
                            boolean plant_winter_noactive = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), plant_winter_fillin_bool, plant_winter_start);

                            int daysto_identified;
                            if (cursor_db_care.getInt(cursor_db_care.getColumnIndex("wateron")) == 1) { // Watering
                                daysto_identified = cursor_db_care.getInt(cursor_db_care.getColumnIndex("waterfreq"));
                                if (plant_winter_on) {
                                    int winter_freq = cursor_db_care.getInt(cursor_db_care.getColumnIndex("waterfreqw"));
                                    // In winter the winter frequency replaces the normal one,
                                    // except when it is 0 and plant_winter_noactive is true; then
                                    // the normal frequency stays. For example, winter frequency 0
                                    // with plant_winter_noactive false sets the frequency to 0,
                                    // which turns off this check for the winter.
                                    if (winter_freq != 0 || !plant_winter_noactive) daysto_identified = winter_freq;
                                }
                                int icon_number = cursor_db_care.getInt(cursor_db_care.getColumnIndex("watericon"));
                                // Frequency 0 means no schedule. Otherwise the item is due once at
                                // least that many days have passed since the last care. For
                                // example, frequency 3, last day 100 and today 103 give 3 >= 3, so
                                // it is due. A last day later than today is clamped to a gap of 0.
                                if (daysto_identified != 0 && perCheckBool[icon_number]) {
                                    int last_daynumber = cursor_db_care.getInt(cursor_db_care.getColumnIndex("waterlast"));
                                    int days_to_update = days_from_start - last_daynumber;
                                    if (days_to_update < 0) days_to_update = 0;

                                    if (days_to_update >= daysto_identified) {
                                        show_notification = true;
                                        // The icon number is stored so it can later pick the label
                                        // for the plant's line.
                                        plants_need_care = icon_number;
                                    }
                                }
                            }
                            // Each later care type runs only while show_notification is still
                            // false. So a plant gives at most one line, naming the first due type
                            // in this order: water, spray, feed, rotate, prune, then events.
                            if (cursor_db_care.getInt(cursor_db_care.getColumnIndex("sprayon")) == 1 && show_notification == false) { // Spraying
                                daysto_identified = cursor_db_care.getInt(cursor_db_care.getColumnIndex("sprayfreq"));
                                if (plant_winter_on) {
                                    int winter_freq = cursor_db_care.getInt(cursor_db_care.getColumnIndex("sprayfreqw"));
                                    if (winter_freq != 0 || !plant_winter_noactive) daysto_identified = winter_freq;
                                }
                                int icon_number = cursor_db_care.getInt(cursor_db_care.getColumnIndex("sprayicon"));
                                if (daysto_identified != 0 && perCheckBool[icon_number]) {
                                    int last_daynumber = cursor_db_care.getInt(cursor_db_care.getColumnIndex("spraylast"));
                                    int days_to_update = days_from_start - last_daynumber;
                                    if (days_to_update < 0) days_to_update = 0;

                                    if (days_to_update >= daysto_identified) {
                                        show_notification = true;
                                        plants_need_care = icon_number;
                                    }
                                }
                            }

                            if (cursor_db_care.getInt(cursor_db_care.getColumnIndex("feedon")) == 1 && show_notification == false) { // Fertilize
                                daysto_identified = cursor_db_care.getInt(cursor_db_care.getColumnIndex("feedfreq"));
                                if (plant_winter_on) {
                                    int winter_freq = cursor_db_care.getInt(cursor_db_care.getColumnIndex("feedfreqw"));
                                    if (winter_freq != 0 || !plant_winter_noactive) daysto_identified = winter_freq;
                                }
                                int icon_number = cursor_db_care.getInt(cursor_db_care.getColumnIndex("feedicon"));
                                if (daysto_identified != 0 && perCheckBool[icon_number]) {
                                    int last_daynumber = cursor_db_care.getInt(cursor_db_care.getColumnIndex("feedlast"));
                                    int days_to_update = days_from_start - last_daynumber;
                                    if (days_to_update < 0) days_to_update = 0;

                                    if (days_to_update >= daysto_identified) {
                                        show_notification = true;
                                        plants_need_care = icon_number;
                                    }
                                }
                            }
                            if (cursor_db_care.getInt(cursor_db_care.getColumnIndex("rotateon")) == 1 && show_notification == false) { // Rotate ground
                                daysto_identified = cursor_db_care.getInt(cursor_db_care.getColumnIndex("rotatefreq"));
                                if (plant_winter_on) {
                                    int winter_freq = cursor_db_care.getInt(cursor_db_care.getColumnIndex("rotatefreqw"));
                                    if (winter_freq != 0 || !plant_winter_noactive) daysto_identified = winter_freq;
                                }
                                int icon_number = cursor_db_care.getInt(cursor_db_care.getColumnIndex("rotateicon"));
                                if (daysto_identified != 0 && perCheckBool[icon_number]) {
                                    int last_daynumber = cursor_db_care.getInt(cursor_db_care.getColumnIndex("rotatelast"));
                                    int days_to_update = days_from_start - last_daynumber;
                                    if (days_to_update < 0) days_to_update = 0;

                                    if (days_to_update >= daysto_identified) {
                                        show_notification = true;
                                        plants_need_care = icon_number;
                                    }
                                }
                            }
                            if (cursor_db_care.getInt(cursor_db_care.getColumnIndex("prunon")) == 1 && show_notification == false) { // Prune
                                daysto_identified = cursor_db_care.getInt(cursor_db_care.getColumnIndex("prunfreq"));
                                if (plant_winter_on) {
                                    int winter_freq = cursor_db_care.getInt(cursor_db_care.getColumnIndex("prunfreqw"));
                                    if (winter_freq != 0 || !plant_winter_noactive) daysto_identified = winter_freq;
                                }
                                int icon_number = cursor_db_care.getInt(cursor_db_care.getColumnIndex("prunicon"));
                                if (daysto_identified != 0 && perCheckBool[icon_number]) {
                                    int last_daynumber = cursor_db_care.getInt(cursor_db_care.getColumnIndex("prunlast"));
                                    int days_to_update = days_from_start - last_daynumber;
                                    if (days_to_update < 0) days_to_update = 0;

                                    if (days_to_update >= daysto_identified) {
                                        show_notification = true;
                                        plants_need_care = icon_number;
                                    }
                                }
                            }

                            // Events use fixed day numbers instead of frequencies. A date of 0
                            // means unset; otherwise the event is due once today reaches that
                            // date. All three checks run without stopping, so the last due event
                            // sets the code. For example, events 1 and 3 both due give code 10,
                            // and the line names event 3.
                            if (perCheckBool[8] && show_notification == false) {  // Events
                                int daysto_check = cursor_db_care.getInt(cursor_db_care.getColumnIndex("eventdate01"));
                                if (daysto_check != 0 && days_from_start >= daysto_check) {
                                    show_notification = true;
                                    plants_need_care = 8;
                                }

                                daysto_check = cursor_db_care.getInt(cursor_db_care.getColumnIndex("eventdate02"));
                                if (daysto_check != 0 && days_from_start >= daysto_check) {
                                    show_notification = true;
                                    plants_need_care = 9;
                                }

                                daysto_check = cursor_db_care.getInt(cursor_db_care.getColumnIndex("eventdate03"));
                                if (daysto_check != 0 && days_from_start >= daysto_check) {
                                    show_notification = true;
                                    plants_need_care = 10;
                                }
                            }

                            // Codes below 8 take a standard care label from DefaultData; codes 8
                            // to 10 use the stored event name. The first three plants get a full
                            // "<plant name> (<care name>)" line, and the fourth adds "..."
                            // instead.
                            if (show_notification == true) {
                                String per_name = "";
                                if(plants_check_need < 3) {
                                    if (plants_need_care < 8) {  // Care icons with basic names
                                        per_name = context.getString(DefaultData.getPerCareData(1, plants_need_care));
                                    } else {                     // Care icons as events
                                        if (plants_need_care == 8)
                                            per_name = cursor_db_care.getString(cursor_db_care.getColumnIndex("eventname01"));
                                        if (plants_need_care == 9)
                                            per_name = cursor_db_care.getString(cursor_db_care.getColumnIndex("eventname02"));
                                        if (plants_need_care == 10)
                                            per_name = cursor_db_care.getString(cursor_db_care.getColumnIndex("eventname03"));
                                    }
                                    String notif_line = cursor_db_care.getString(cursor_db_care.getColumnIndex("name")) + " (" + per_name + ")";
                                    plant_names.add(notif_line);
                                } else {
                                    plant_names.add("...");
                                }
                                // Resetting lets the next row start unchecked. Without it, every
                                // later plant would skip its care checks and still be listed.
                                show_notification = false;
                                // This counter both limits the list and becomes the result below.
                                plants_check_need++;
                            }

                        }
                    } // if plants_check_need < 4
                } while (cursor_db_care.moveToNext());
            }
            // The cursor and the helper are closed after the loop, once every row has been read.
            cursor_db_care.close();
            dbpHelper.close();
        }

        // The result depends on the number of queued plants, because show_notification is always
        // false after each row.
        if(plants_check_need == 0) return false;
        return true;
    }
}
