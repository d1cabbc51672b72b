/*
 * Robolectric tests that drive the settings screen through row taps and dialogs, then check what
 * reaches SharedPref, the AlarmManager shadow, the boot receiver's enabled state and the
 * notifications AlarmReceiver posts. Helpers open SettingsActivity, tap a row and return the
 * newest dialog, fill reminder slot 1, and call the receiver directly with a request code so the
 * posted notification can be read back. The main looper is idled after taps so posted work, such
 * as showing a dialog, runs before the assertions. The purchase tests hand PurchaseActivity's
 * result back to the settings screen by hand, and the last part checks Security.verifyPurchase
 * with a key pair made in the test.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** SettingsActivity, its reminders (AlarmManagement, AlarmReceiver), PurchaseActivity and Security. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application context; the SharedPref built on it is how assertions read the
     * values the activities stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPref pref = new SharedPref(context);

    private SettingsActivity openSettings() {
        // setup() runs the activity through create, start and resume, so its rows and texts are
        // filled before the test taps anything.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class)).setup().get();
        // Runs any work the activity posted during setup, so row texts reflect stored settings
        // before assertions read them.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps the row and returns the dialog it opens. */
    private Dialog tap(Activity activity, int rowId) {
        // The click is followed by an idle so the dialog it opens is shown; getLatestDialog then
        // returns the newest dialog, which would be one from an earlier tap if this row opened
        // none.
        activity.findViewById(rowId).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Sets reminder slot 1 through its dialog at 08:30 named "Morning". */
    private Dialog setSlot1(SettingsActivity settings) {
        Dialog dialog = tap(settings, R.id.ll_alarm_1);
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        // Hour 8 and minute 30 give the "08:30" the first test expects at the start of the row's
        // time text.
        picker.setHour(8);
        picker.setMinute(30);
        ((EditText) dialog.findViewById(R.id.et_notif_name)).setText(" Morning ");
        // The dialog is returned without pressing OK, so callers can untick care types or change
        // more fields first.
        return dialog;
    }

    private ShadowAlarmManager alarms() {
        // The shadow records every set and cancel call instead of scheduling, so tests can count
        // and inspect the pending alarms.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private int bootReceiverState() {
        // Reads the state last set for DeviceBootReceiver; tests compare it with ENABLED after a
        // reminder is set and DISABLED after the last one is removed.
        return context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, DeviceBootReceiver.class));
    }

    private Notification fire(int requestCode) {
        // The request code travels as the "request_code" extra, the same one the scheduled alarm's
        // saved intent carries.
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("request_code", requestCode);
        // onReceive is called synchronously, so the notification, if any, is already posted when
        // the next line looks for it.
        new AlarmReceiver().onReceive(context, intent);
        // The notification id is 72 plus the request code, so slot 1's code 100 is read back as id
        // 172; a null result means nothing was posted for that slot.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(72 + requestCode);
    }

    private static String[] lines(Notification n) {
        // These are the inbox-style lines of the notification; callers only pass notifications
        // that carry them.
        CharSequence[] cs = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        String[] out = new String[cs.length];
        for (int i = 0; i < cs.length; i++) out[i] = cs[i].toString();
        return out;
    }

    @Test
    public void setReminderSchedulesDailyAlarmAndEnablesBootReceiver() {
        SettingsActivity settings = openSettings();
        // Slot 1 is filled; the tap on the second care icon below unticks care type 2 for this
        // slot.
        Dialog dialog = setSlot1(settings);
        dialog.findViewById(R.id.iv_percare2).performClick();
        dialog.findViewById(R.id.tv_button_ok).performClick();

        // The single alarm must repeat daily as RTC_WAKEUP, start in the future and carry request
        // code 100, the code slot 1 uses throughout these tests.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(100, shadowOf(alarm.operation).getSavedIntent().getIntExtra("request_code", 0));
        // Setting a reminder also enables the boot receiver and creates the notification channel
        // the receiver posts to.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(AlarmReceiver.CHANNEL_ID));
        assertEquals("Morning", pref.loadNotifName(1));
        assertFalse(pref.loadNotifType(1, 2));
        assertEquals("Morning", ((TextView) settings.findViewById(R.id.tv_alarm_name_1)).getText().toString());
        // startsWith is used because the row may show more than the bare time after it.
        assertTrue(((TextView) settings.findViewById(R.id.tv_alarm_1)).getText().toString().startsWith("08:30"));
        assertEquals(context.getString(R.string.a06_settings_toast_alarm_on), ShadowToast.getTextOfLatestToast());

        // With every type unticked the OK button is hidden and the warning shown.
        Dialog again = tap(settings, R.id.ll_alarm_1);
        int[] types = {R.id.iv_percare1, R.id.iv_percare3, R.id.iv_percare4, R.id.iv_percare5,
                R.id.iv_percare6, R.id.iv_percare7, R.id.iv_event};
        for (int id : types) again.findViewById(id).performClick();
        // Switched off, the care types keep apart by their own icons.
        assertEquals(R.drawable.ic_care_1, shadowOf(((ImageView) again.findViewById(R.id.iv_percare1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_care_2, shadowOf(((ImageView) again.findViewById(R.id.iv_percare2)).getDrawable()).getCreatedFromResId());
        // With no type selected the slot cannot be confirmed: OK is hidden and the warning row is
        // shown.
        assertEquals(View.GONE, again.findViewById(R.id.tv_button_ok).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_notif_warning).getVisibility());
    }

    // The scheduled alarm's own intent reaches the receiver.
    @Test
    public void firedAlarmListsDuePlants() {
        // TestPlants.insert takes a name, a watering frequency and how many days ago the plant was
        // last watered: Fern, every 3 days and watered 5 days ago, is 2 days overdue, while
        // Cactus, every 30 days and watered 1 day ago, is not due.
        TestPlants.insert(context, "Fern", 3, 5);
        TestPlants.insert(context, "Cactus", 30, 1);
        SettingsActivity settings = openSettings();
        setSlot1(settings).findViewById(R.id.tv_button_ok).performClick();

        // Instead of a hand-built intent, the PendingIntent's own saved intent is delivered,
        // proving the alarm carries request code 100 and so produces notification 172.
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        new AlarmReceiver().onReceive(context, fired);
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(172);
        assertEquals(AlarmReceiver.CHANNEL_ID, n.getChannelId());
        assertEquals("Fern (" + context.getString(R.string.care_name_1) + ")", lines(n)[0]);
        // Only Fern is listed, with care type 1 in brackets; the slot's name becomes the summary
        // and a fixed string the big title.
        assertEquals(1, lines(n).length);
        assertEquals("Morning", n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(context.getString(R.string.a10_notification_text_01),
                n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
    }

    @Test
    public void removeReminderCancelsAlarmAndDisablesBootReceiver() {
        SettingsActivity settings = openSettings();
        // One confirmed slot gives exactly one scheduled alarm before the removal.
        setSlot1(settings).findViewById(R.id.tv_button_ok).performClick();
        assertEquals(1, alarms().getScheduledAlarms().size());

        Dialog dialog = tap(settings, R.id.ll_alarm_1);
        // Removal takes two taps, the remove button and then its confirmation.
        dialog.findViewById(R.id.ib_button_remove).performClick();
        dialog.findViewById(R.id.tv_remove_confirm).performClick();

        assertEquals(0, alarms().getScheduledAlarms().size());
        // Field 1 of slot 1's stored values is its on/off flag, the same flag the receiver tests
        // set with setNotif01(1, 1) and setNotif01(1, 0); 0 means off.
        assertEquals(0, pref.loadNotif01(1));
        // With the only reminder gone the boot receiver is disabled again, and the row falls back
        // to the text shown for an unset slot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
        assertEquals(context.getString(R.string.a03_settings_text11),
                ((TextView) settings.findViewById(R.id.tv_alarm_1)).getText().toString());
        assertEquals(context.getString(R.string.a06_settings_toast_alarm_off), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsDialogsStoreAndShowTheirValues() {
        SettingsActivity settings = openSettings();

        Dialog dormant = tap(settings, R.id.ll_dormant);
        // Turning winter mode on is what enables the fill checkbox; the one click on the checkbox
        // then leaves fill stored as false.
        dormant.findViewById(R.id.switchWinterMode).performClick();
        assertTrue(dormant.findViewById(R.id.cb_winter_fill).isEnabled());
        dormant.findViewById(R.id.cb_winter_fill).performClick();
        dormant.findViewById(R.id.tv_button_ok).performClick();
        assertTrue(pref.loadWinterModeState());
        assertFalse(pref.loadWinterFillState());
        assertEquals(context.getString(R.string.a03_settings_text23), text(settings, R.id.tv_dormant));

        // The radio dialog applies a choice on the click alone, without OK; the third button
        // stores the zero-based index 2 and sets the row's text.
        tap(settings, R.id.ll_days_count_format).findViewById(R.id.radio_button_3).performClick();
        assertEquals(2, pref.loadDaysCountFormatState());
        assertEquals(context.getString(R.string.a11_day_count_03), text(settings, R.id.tv_days_count_format));

        Dialog locations = tap(settings, R.id.ll_locations);
        ((EditText) locations.findViewById(R.id.et_01)).setText(" Kitchen ");
        ((EditText) locations.findViewById(R.id.et_12)).setText("Hall");
        locations.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("Kitchen", pref.loadLocation(1));
        assertEquals("Hall", pref.loadLocation(12));

        Dialog events = tap(settings, R.id.ll_events);
        ((EditText) events.findViewById(R.id.et_01)).setText("Repot");
        // One click on each checkbox leaves event set 1 off and event set 2 on.
        events.findViewById(R.id.cb_button_1).performClick();
        events.findViewById(R.id.cb_button_2).performClick();
        events.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("Repot", pref.loadOneOffEvent(1));
        assertEquals(context.getString(R.string.a12_event_02), pref.loadOneOffEvent(2));
        assertFalse(pref.loadEventSet01State());
        assertTrue(pref.loadEventSet02State());

        // The second theme button stores 1, again applied without OK.
        tap(settings, R.id.ll_app_theme).findViewById(R.id.radio_button_2).performClick();
        assertEquals(1, pref.loadDarkThemeState());
        assertEquals(context.getString(R.string.a06_theme_text_02), text(settings, R.id.tv_app_theme));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the premium row and opens the PurchaseActivity it asks for (request 1). */
    private PurchaseActivity openPurchase(SettingsActivity settings) {
        // The premium row starts PurchaseActivity for result with request code 1; Robolectric only
        // records the start, so the activity is built here from the recorded intent.
        settings.findViewById(R.id.ll_premium_mode).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return purchase;
    }

    private static void returnResult(SettingsActivity settings, PurchaseActivity purchase) {
        // The result code and data PurchaseActivity set are delivered to the settings screen,
        // matched to its pending request by this intent, since the test harness does not return
        // results by itself.
        shadowOf(settings).receiveResult(new Intent(settings, PurchaseActivity.class),
                shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
    }

    // Without a purchase
    @Test
    public void premiumFlowWithoutPurchaseEndsUnpaid() {
        SettingsActivity settings = openSettings();
        PurchaseActivity purchase = openPurchase(settings);
        assertEquals(context.getString(R.string.a13_purchase_product), text(purchase, R.id.tv_purchase_product));
        // With no purchase placed, buying ends with the cancelled status, and the activity stays
        // open until its close button is tapped.
        purchase.findViewById(R.id.bt_purchase_buy).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.a13_purchase_status_cancelled), text(purchase, R.id.tv_purchase_status));
        assertFalse(purchase.isFinishing());
        purchase.findViewById(R.id.ib_purchase_close).performClick();
        // The close button's result is passed back; premium stays off and the row keeps its unset
        // text.
        returnResult(settings, purchase);
        assertFalse(pref.loadPremiumModeState());
        assertEquals(context.getString(R.string.a03_settings_text11), text(settings, R.id.tv_premium_mode));
    }

    // With a purchase placed by the test
    @Test
    public void placedPurchaseStoresPremiumAndSettingsShowsIt() {
        SettingsActivity settings = openSettings();
        PurchaseActivity purchase = openPurchase(settings);
        // A purchase for the premium product is placed before the buy tap; the idle that follows
        // lets the purchase flow finish.
        BillingClient.placeTestPurchase("sku_premium_mode");
        purchase.findViewById(R.id.bt_purchase_buy).performClick();
        ShadowLooper.idleMainLooper();
        // A completed purchase stores premium at once and finishes the activity with RESULT_OK;
        // after the result comes back the row shows the "on" text.
        assertTrue(pref.loadPremiumModeState());
        assertTrue(purchase.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(purchase).getResultCode());
        returnResult(settings, purchase);
        assertEquals(context.getString(R.string.a03_settings_text23), text(settings, R.id.tv_premium_mode));
    }

    @Test
    public void manualRowShowsFirestoreDocumentAndOpensLink() throws Exception {
        // The system property points the stub backend at this temporary directory, from which the
        // screen reads its stored documents.
        File dir = Files.createTempDirectory("firestore-test").toFile();
        System.setProperty("firebase.stub.dir", dir.getPath());
        try {
            SettingsActivity without = openSettings();
            // With no document present the manual row gets no click listener at all.
            assertFalse(without.findViewById(R.id.ll_manual).hasOnClickListeners());

            // The document path below the directory is a collection and document name; its JSON
            // fields supply the row's icon, link, title and text.
            File doc = new File(dir, "firestore/app_settings/manual.json");
            assertTrue(doc.getParentFile().mkdirs());
            Files.write(doc.toPath(), ("{\"icon\":\"1\",\"link\":\"https://example.org/manual\","
                    + "\"title\":\"How to\",\"text\":\"Read first\"}").getBytes(StandardCharsets.UTF_8));
            // A new activity is opened because the document is read when the screen is set up; the
            // first one would not see the new file.
            SettingsActivity settings = openSettings();
            assertEquals("How to", text(settings, R.id.tv_manual_title));
            assertEquals("Read first", text(settings, R.id.tv_manual_text));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_arrow_manual).getVisibility());
            settings.findViewById(R.id.ll_manual).performClick();
            // Tapping the row starts an ACTION_VIEW intent whose data is the document's link.
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://example.org/manual", view.getDataString());
        } finally {
            // The property is cleared in finally so later tests run without the stub directory
            // even if an assertion fails.
            System.clearProperty("firebase.stub.dir");
        }
    }

    // Security.verifyPurchase
    @Test
    public void verifyPurchaseAcceptsOnlyMatchingSignature() throws Exception {
        // A fresh 2048-bit RSA pair stands in for the store's key: the data is signed with
        // SHA1withRSA and both the signature and the encoded public key are Base64 text, the form
        // verifyPurchase takes.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String data = "{\"productId\":\"sku_premium_mode\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Altered data, an empty signature and an empty key must each be rejected.
        assertFalse(Security.verifyPurchase(key, data.replace("premium", "pro"), signature));
        assertFalse(Security.verifyPurchase(key, data, ""));
        assertFalse(Security.verifyPurchase("", data, signature));
    }

    // Reminder rules: archived plants, a slot that is off, and a missing extra give nothing.
    @Test
    public void archivedPlantOffSlotAndMissingExtraGiveNoNotification() {
        ContentValues archived = new ContentValues();
        archived.put("name", "Old");
        archived.put("wateron", 1);
        archived.put("waterfreq", 1);
        // The plant is watered daily and was last watered 10 days ago, so it would be due, but its
        // archive date removes it from reminders.
        archived.put("waterlast", CommonStaticVoids.CDaysUntilToday() - 10);
        archived.put("archivedate", CommonStaticVoids.CDaysUntilToday());
        TestPlants.insert(context, archived);
        pref.setNotif01(1, 1);
        assertNull(fire(100));

        TestPlants.insert(context, "Fern", 2, 4);
        // Slot 1 switched off gives no notification even though Fern, every 2 days and watered 4
        // days ago, is due.
        pref.setNotif01(1, 0);
        assertNull(fire(100));
        pref.setNotif01(1, 1);
        // An intent without the request_code extra posts nothing at all, not even under some other
        // id.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        // With the slot on and a real code, Fern's reminder is posted, so the empty results above
        // came from the rules, not from missing data.
        assertNotNull(fire(100));
    }

    // Reminder rules: a type off in the slot skips that care; the next due item or event names the line.
    @Test
    public void slotTypeFilterPicksFirstEnabledDueItem() {
        // Ivy's watering (every 2 days, last 5 days ago) is overdue and its spraying (daily, last
        // 1 day ago) is due today.
        int today = CommonStaticVoids.CDaysUntilToday();
        ContentValues both = new ContentValues();
        both.put("name", "Ivy");
        both.put("wateron", 1);
        both.put("waterfreq", 2);
        both.put("waterlast", today - 5);
        both.put("sprayon", 1);
        both.put("sprayfreq", 1);
        both.put("spraylast", today - 1);
        TestPlants.insert(context, both);
        ContentValues event = new ContentValues();
        event.put("name", "Palm");
        // Palm has no care, only its second event dated today and named "Repot".
        event.put("eventdate02", today);
        event.put("eventname02", "Repot");
        TestPlants.insert(context, event);
        TestPlants.insert(context, "Moss", 2, 5);
        // Slot 2 (request code 101) is switched on with care type 1 off, which drops Ivy's
        // watering and all of Moss, a watering-only plant.
        pref.setNotif02(1, 1);
        pref.setNotifType(2, 1, false);

        Notification n = fire(101);
        // Ivy is listed by its spraying, type 2, and Palm by its event name; slot 2 has no name,
        // so the summary is the default slot text plus " 2".
        assertEquals(2, lines(n).length);
        assertEquals("Ivy (" + context.getString(R.string.care_name_2) + ")", lines(n)[0]);
        assertEquals("Palm (Repot)", lines(n)[1]);
        assertEquals(context.getString(R.string.a06_settings_text_notif) + " 2",
                n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());

        // With types 8 and 2 also off, neither Palm's event nor Ivy's spraying is left; cancelAll
        // first makes the null below mean nothing new was posted.
        pref.setNotifType(2, 8, false);
        pref.setNotifType(2, 2, false);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        assertNull(fire(101));
    }

    // Reminder rules: at most three named lines, a fourth due plant adds "...", further ones nothing.
    @Test
    public void moreThanThreeDuePlantsEndWithDots() {
        // Six plants watered daily and last watered 2 days ago are all due; "Not due" (every 5
        // days, watered 1 day ago) is not.
        for (int i = 1; i <= 6; i++) TestPlants.insert(context, "Plant " + i, 1, 2);
        TestPlants.insert(context, "Not due", 5, 1);
        pref.setNotif03(1, 1);
        // Slot 3 uses request code 102; the list keeps the first three due plants in insertion
        // order, then one "..." line for the rest.
        String[] lines = lines(fire(102));
        assertEquals(4, lines.length);
        assertEquals("Plant 3 (" + context.getString(R.string.care_name_1) + ")", lines[2]);
        assertEquals("...", lines[3]);
    }
}
