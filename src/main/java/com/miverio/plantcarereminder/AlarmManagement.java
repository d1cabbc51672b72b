/*
 * Schedules, reschedules and cancels daily repeating wake-up alarms that deliver a broadcast to
 * AlarmReceiver, and switches the DeviceBootReceiver component on or off. The request code is both
 * the PendingIntent request code, which tells alarms apart, and the "request_code" extra that
 * AlarmReceiver reads back. Cancelling finds an earlier alarm by the same request code and
 * receiver class.
 */
package com.miverio.plantcarereminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class AlarmManagement {

    private Context context;

    public AlarmManagement(Context context) {
        this.context = context;
    }

    /**
     * A time already past is moved forward one day, so the first trigger is in the future. For
     * example, an 08:00 calendar passed in at 09:30 first fires at 08:00 tomorrow and then about
     * every 24 hours. The add changes the caller's Calendar object.
     */
    public static void enableAlarm(Context context, Calendar calendar, int request_code) {
        Calendar calendarCurrent = Calendar.getInstance();
        if (calendar.before(calendarCurrent)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("request_code", request_code);
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, request_code, intentAlarm, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentAlarm);
        }
    }

    /**
     * Same steps as enableAlarm, but FLAG_UPDATE_CURRENT makes an existing PendingIntent with this
     * request code take the new extras. AlarmManager replaces any alarm already set for an equal
     * PendingIntent, so the new time takes over.
     */
    public static void updateAlarm(Context context, Calendar calendar, int request_code) {
        Calendar calendarCurrent = Calendar.getInstance();
        if (calendar.before(calendarCurrent)) {
            calendar.add(Calendar.DATE, 1);
        }
        Intent intentAlarm = new Intent(context, AlarmReceiver.class);
        intentAlarm.putExtra("request_code", request_code);
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, request_code, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentAlarm);
        }
    }

    public static void cancelAlarm(Context context, int request_code) {
        // The intent has no extra, but PendingIntent matching ignores extras. The request code and
        // the AlarmReceiver target are enough to match the alarm set earlier.
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, request_code, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(alarmManager != null){
            alarmManager.cancel(pendingIntentAlarm);
        }
    }

    /**
     * DONT_KILL_APP keeps the running app process alive while the component state changes.
     */
    public static void enableBootReceiver(Context context, boolean enable){
        int new_state = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        if(!enable) new_state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        ComponentName receiver = new ComponentName(context, DeviceBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, new_state, PackageManager.DONT_KILL_APP);
    }

}
