package com.miverio.plantcarereminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Alarms do not survive a restart: after BOOT_COMPLETED each reminder slot that is switched on gets
 * its daily alarm again (request codes 100, 101 and 102 for slots 1, 2 and 3).
 * AlarmManagement.enableBootReceiver turns this receiver on only while some slot is on.
 */
public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches the receiver is ignored, so alarms are set again only
        // after a boot.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        SharedPref sharedPref = new SharedPref(context);
        // Each row: on flag, hour, minute of one slot.
        int[][] slots = {
                {sharedPref.loadNotif01(1), sharedPref.loadNotif01(2), sharedPref.loadNotif01(3)},
                {sharedPref.loadNotif02(1), sharedPref.loadNotif02(2), sharedPref.loadNotif02(3)},
                {sharedPref.loadNotif03(1), sharedPref.loadNotif03(2), sharedPref.loadNotif03(3)}};
        for (int i = 0; i < slots.length; i++) {
            // A slot counts as on only when its stored flag is exactly 1.
            if (slots[i][0] != 1) continue;
            Calendar notificationTime = Calendar.getInstance();
            // Only hour and minute are set, so the date and the seconds stay those of the moment
            // the broadcast is handled.
            notificationTime.set(Calendar.HOUR_OF_DAY, slots[i][1]);
            notificationTime.set(Calendar.MINUTE, slots[i][2]);
            // Slot i + 1 uses REQUEST_CODE_ALARM_01 + i, so the three request codes must stay
            // consecutive.
            AlarmManagement.enableAlarm(context, notificationTime, AlarmReceiver.REQUEST_CODE_ALARM_01 + i);
        }
    }
}
