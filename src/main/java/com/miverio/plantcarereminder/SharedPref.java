package com.miverio.plantcarereminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one private preferences file. Each setting has a load method returning
 * the stored value (or its default) and, where the app writes it, a set method; indexed settings
 * (per slot, per widget id, per plant/kind/index) keep one key per index. Writes use apply(),
 * which updates the in-memory copy at once, so the next load sees the new value.
 */
public class SharedPref {

    /**
     * Renaming this file or any key below strands the stored values, since loads then fall back to
     * their defaults. Each key must also keep one type, as reading it with another getter throws
     * ClassCastException.
     */
    private static final String PREFS_NAME = "plant_care_settings";

    // Plain settings.
    private static final String KEY_APP_CODE = "app_code_state";
    /**
     * No setter here writes this key; only values stored earlier are read.
     */
    private static final String KEY_CAL_ON_WIDGET = "cal_on_widget_state";
    private static final String KEY_CARE_DIALOG_COMPACT = "care_dialog_compact";
    private static final String KEY_CARE_DIALOG_DATE = "care_dialog_date";
    private static final String KEY_CREATION_DATE = "creation_date";
    private static final String KEY_CROP_PHOTO = "crop_photo";
    private static final String KEY_DARK_THEME = "dark_theme_state";
    private static final String KEY_DAYS_COUNT_FORMAT = "days_count_format_state";
    private static final String KEY_DISCLAIMER = "disclaimer";
    private static final String KEY_EVENT_SET_01 = "event_set_01_state";
    private static final String KEY_EVENT_SET_02 = "event_set_02_state";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LIST_LOCATION = "list_location_state";
    private static final String KEY_LIST_SORT = "list_sort_state";
    private static final String KEY_NIGHT_MODE = "night_mode_state";
    private static final String KEY_NOTIFICATION = "notification";
    /**
     * notification_all, notification_time, pm_dialog, show_list_management and tip_01_state have
     * setters but no loads in this class.
     */
    private static final String KEY_NOTIFICATION_ALL = "notification_all";
    private static final String KEY_NOTIFICATION_HOUR = "notification_hour";
    private static final String KEY_NOTIFICATION_MINUTE = "notification_minute";
    private static final String KEY_NOTIFICATION_TIME = "notification_time";
    private static final String KEY_OPEN_NOTIF_SETTING = "open_notif_setting";
    private static final String KEY_PLANT_LIST_VIEW = "plant_list_view";
    private static final String KEY_PM_DIALOG = "pm_dialog";
    private static final String KEY_PREMIUM_MODE = "premium_mode_state";
    private static final String KEY_PRO_MODE = "pro_mode_state";
    private static final String KEY_SHOW_LIST_MANAGEMENT = "show_list_management";
    private static final String KEY_SKIP_START = "skip_start";
    private static final String KEY_START_TIPS = "start_tips";
    private static final String KEY_STAT_SHOW = "stat_show";
    private static final String KEY_STAT_WIDE = "stat_wide";
    private static final String KEY_TEMP_PHOTO_ARRAY = "temp_photo_array";
    private static final String KEY_TEMP_STATE = "temp_state";
    private static final String KEY_TIP_01 = "tip_01_state";
    private static final String KEY_TODAY_DATE = "today_date";
    private static final String KEY_WINTER_FILL = "winter_fill_state";
    private static final String KEY_WINTER_MODE = "winter_mode_state";

    // Prefixes of indexed settings; the index (or indices) follow, joined by "_".
    private static final String KEY_CARE_ON_WIDGET = "care_on_widget_state_";
    private static final String KEY_DEFAULT_SETTINGS = "default_settings_";
    private static final String KEY_GAME_TEMP = "game_temp_";
    private static final String KEY_LOCATION = "location_";
    private static final String KEY_NOTIF_01 = "notif_01_";
    private static final String KEY_NOTIF_02 = "notif_02_";
    private static final String KEY_NOTIF_03 = "notif_03_";
    private static final String KEY_NOTIF_NAME = "notif_name_";
    private static final String KEY_NOTIF_TYPE = "notif_type_";
    private static final String KEY_ONE_OFF_EVENT = "one_off_event_";
    private static final String KEY_PHOTO_TEMP = "photo_temp_";
    private static final String KEY_STATISTICS = "statistics_";
    private static final String KEY_WIDGET_PLANT_ID = "widget_plant_id_";
    private static final String KEY_WIDGET_SHOW_CALENDAR = "widget_show_calendar_";
    private static final String KEY_WIDGET_SHOW_NAME = "widget_show_name_";

    /**
     * getSharedPreferences returns one shared object per file name within a process, so every
     * SharedPref instance sees the same values.
     */
    private final SharedPreferences prefs;

    /**
     * Any Context of the app works, since the file belongs to the app, not to one screen.
     */
    public SharedPref(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Stored app code; 0 = fresh install (migrations skipped).
    public int loadAppCodeState() { return prefs.getInt(KEY_APP_CODE, 0); }
    /**
     * apply() returns before the write reaches disk; only the in-memory copy is updated at once.
     */
    public void setAppCodeState(int code) { prefs.edit().putInt(KEY_APP_CODE, code).apply(); }

    // Legacy widget care setting, read by the upgrade step only.
    // 1: hides only care kinds 3 and 4, the milder change when nothing was stored.
    public int loadCalOnWidgetState() { return prefs.getInt(KEY_CAL_ON_WIDGET, 1); }

    // Care dialog: only due rows.
    public boolean loadCareDialogCompact() { return prefs.getBoolean(KEY_CARE_DIALOG_COMPACT, false); }
    public void setCareDialogCompact(boolean value) { prefs.edit().putBoolean(KEY_CARE_DIALOG_COMPACT, value).apply(); }

    // Care dialog: dates instead of icons.
    public boolean loadCareDialogDate() { return prefs.getBoolean(KEY_CARE_DIALOG_DATE, false); }
    public void setCareDialogDate(boolean value) { prefs.edit().putBoolean(KEY_CARE_DIALOG_DATE, value).apply(); }

    // Care kind 1..7 drawn on widgets (value first in the setter).
    // true: every care kind is shown until the user or the upgrade step switches it off.
    public boolean loadCareOnWidgetState(int careType) { return prefs.getBoolean(KEY_CARE_ON_WIDGET + careType, true); }
    public void setCareOnWidgetState(boolean value, int careType) { prefs.edit().putBoolean(KEY_CARE_ON_WIDGET + careType, value).apply(); }

    // Day number of the first launch; 0 = not written yet.
    public int loadCreationDate() { return prefs.getInt(KEY_CREATION_DATE, 0); }
    /**
     * dayNumber is stored as given; a stored 0 reads the same as never written.
     */
    public void setCreationDate(int dayNumber) { prefs.edit().putInt(KEY_CREATION_DATE, dayNumber).apply(); }

    // Crop new photos to a square.
    // true: square photos fit the round and grid plant views without further setup.
    public boolean loadCropPhoto() { return prefs.getBoolean(KEY_CROP_PHOTO, true); }
    public void setCropPhoto(boolean value) { prefs.edit().putBoolean(KEY_CROP_PHOTO, value).apply(); }

    // 0 light, 1 dark, 2 follow system.
    public int loadDarkThemeState() { return prefs.getInt(KEY_DARK_THEME, 0); }
    /**
     * Values are stored unchecked; only 0..2 have a meaning.
     */
    public void setDarkThemeState(int state) { prefs.edit().putInt(KEY_DARK_THEME, state).apply(); }

    // Day-count display format 0..2.
    public int loadDaysCountFormatState() { return prefs.getInt(KEY_DAYS_COUNT_FORMAT, 0); }
    public void setDaysCountFormatState(int state) { prefs.edit().putInt(KEY_DAYS_COUNT_FORMAT, state).apply(); }

    // Misc flags by index; 1 = icon-preview tip dismissed (value first in the setter).
    public boolean loadDefaultSettings(int index) { return prefs.getBoolean(KEY_DEFAULT_SETTINGS + index, false); }
    /**
     * Value first, index second, the reverse of setGameTemp.
     */
    public void setDefaultSettings(boolean value, int index) { prefs.edit().putBoolean(KEY_DEFAULT_SETTINGS + index, value).apply(); }

    // Care-tip disclaimer acknowledged.
    public boolean loadDisclaimer() { return prefs.getBoolean(KEY_DISCLAIMER, false); }
    public void setDisclaimer(boolean value) { prefs.edit().putBoolean(KEY_DISCLAIMER, value).apply(); }

    // Write completed events into the plant note.
    // true: the same value the Settings reset button sets.
    public boolean loadEventSet01State() { return prefs.getBoolean(KEY_EVENT_SET_01, true); }
    public void setEventSet01State(boolean value) { prefs.edit().putBoolean(KEY_EVENT_SET_01, value).apply(); }

    // List shows days left instead of event dates.
    // false: the same value the Settings reset button sets.
    public boolean loadEventSet02State() { return prefs.getBoolean(KEY_EVENT_SET_02, false); }
    public void setEventSet02State(boolean value) { prefs.edit().putBoolean(KEY_EVENT_SET_02, value).apply(); }

    // Game options by index: 0 plant set, 1 sides, 2 sound, 3 CPU level.
    public int loadGameTemp(int index) { return prefs.getInt(KEY_GAME_TEMP + index, 0); }
    public void setGameTemp(int index, int value) { prefs.edit().putInt(KEY_GAME_TEMP + index, value).apply(); }

    // Language code; "" = system locale.
    public String loadLanguage() { return prefs.getString(KEY_LANGUAGE, ""); }
    public void setLanguage(String code) { prefs.edit().putString(KEY_LANGUAGE, code).apply(); }

    // List filter by location 0..12; 0 = no filter.
    public int loadListLocationState() { return prefs.getInt(KEY_LIST_LOCATION, 0); }
    public void setListLocationState(int state) { prefs.edit().putInt(KEY_LIST_LOCATION, state).apply(); }

    // List sort: 1 care priority, 2 location, other = plain.
    public int loadListSortState() { return prefs.getInt(KEY_LIST_SORT, 0); }
    public void setListSortState(int state) { prefs.edit().putInt(KEY_LIST_SORT, state).apply(); }

    // Name of location slot 1..12; "" = built-in name.
    public String loadLocation(int slot) { return prefs.getString(KEY_LOCATION + slot, ""); }
    /**
     * Writing "" returns the slot to its built-in name.
     */
    public void setLocation(int slot, String name) { prefs.edit().putString(KEY_LOCATION + slot, name).apply(); }

    // Legacy night flag, read by the upgrade step only.
    public boolean loadNightModeState() { return prefs.getBoolean(KEY_NIGHT_MODE, false); }

    // Alarm slots 1..3, fields: 1 on(1)/off(0), 2 hour, 3 minute.
    public int loadNotif01(int field) { return prefs.getInt(KEY_NOTIF_01 + field, notifDefault(field)); }
    public void setNotif01(int field, int value) { prefs.edit().putInt(KEY_NOTIF_01 + field, value).apply(); }
    public int loadNotif02(int field) { return prefs.getInt(KEY_NOTIF_02 + field, notifDefault(field)); }
    public void setNotif02(int field, int value) { prefs.edit().putInt(KEY_NOTIF_02 + field, value).apply(); }
    public int loadNotif03(int field) { return prefs.getInt(KEY_NOTIF_03 + field, notifDefault(field)); }
    public void setNotif03(int field, int value) { prefs.edit().putInt(KEY_NOTIF_03 + field, value).apply(); }

    // Off, at 9:00: a morning time is the natural first suggestion for a care reminder.
    private static int notifDefault(int field) { return field == 2 ? 9 : 0; }

    // Legacy single-alarm settings copied by the upgrade step.
    public boolean loadNotification() { return prefs.getBoolean(KEY_NOTIFICATION, false); }
    public void setNotification(boolean value) { prefs.edit().putBoolean(KEY_NOTIFICATION, value).apply(); }
    public void setNotificationAll(boolean value) { prefs.edit().putBoolean(KEY_NOTIFICATION_ALL, value).apply(); }
    public int loadNotificationHour() { return prefs.getInt(KEY_NOTIFICATION_HOUR, 0); }
    public void setNotificationHour(int hour) { prefs.edit().putInt(KEY_NOTIFICATION_HOUR, hour).apply(); }
    public int loadNotificationMinute() { return prefs.getInt(KEY_NOTIFICATION_MINUTE, 0); }
    public void setNotificationMinute(int minute) { prefs.edit().putInt(KEY_NOTIFICATION_MINUTE, minute).apply(); }
    /**
     * Stored as a long, so it has to be read with getLong; getInt on this key throws
     * ClassCastException.
     */
    public void setNotificationTime(long millis) { prefs.edit().putLong(KEY_NOTIFICATION_TIME, millis).apply(); }

    // Alarm label per slot 1..3; "" = built-in name.
    public String loadNotifName(int alarm) { return prefs.getString(KEY_NOTIF_NAME + alarm, ""); }
    /**
     * Writing "" returns the label to its built-in name.
     */
    public void setNotifName(int alarm, String name) { prefs.edit().putString(KEY_NOTIF_NAME + alarm, name).apply(); }

    // Alarm slot 1..3 reports care kind 1..8 (8 = events).
    // true: a slot reports every care kind until the user narrows it.
    public boolean loadNotifType(int alarm, int careType) { return prefs.getBoolean(KEY_NOTIF_TYPE + alarm + "_" + careType, true); }
    public void setNotifType(int alarm, int careType, boolean on) { prefs.edit().putBoolean(KEY_NOTIF_TYPE + alarm + "_" + careType, on).apply(); }

    // Preset event name slot 1..6.
    // " ": stands for the built-in event name; "" would hide the preset.
    public String loadOneOffEvent(int slot) { return prefs.getString(KEY_ONE_OFF_EVENT + slot, " "); }
    /**
     * Storing "" hides the preset; storing " " brings back the built-in name.
     */
    public void setOneOffEvent(int slot, String name) { prefs.edit().putString(KEY_ONE_OFF_EVENT + slot, name).apply(); }

    // Notification section expanded in Settings.
    public boolean loadOpenNotifSetting() { return prefs.getBoolean(KEY_OPEN_NOTIF_SETTING, false); }
    public void setOpenNotifSetting(boolean value) { prefs.edit().putBoolean(KEY_OPEN_NOTIF_SETTING, value).apply(); }

    // Legacy gallery slot 0..10 (value first in the setter).
    public String loadPhotoTemp(int slot) { return prefs.getString(KEY_PHOTO_TEMP + slot, ""); }
    /**
     * The argument order is the reverse of setLocation: name first, then slot.
     */
    public void setPhotoTemp(String name, int slot) { prefs.edit().putString(KEY_PHOTO_TEMP + slot, name).apply(); }

    // List view: 0 list with headers, 1 list, 2 grid.
    public int loadPlantListView() { return prefs.getInt(KEY_PLANT_LIST_VIEW, 0); }
    public void setPlantListView(int view) { prefs.edit().putInt(KEY_PLANT_LIST_VIEW, view).apply(); }

    // Rate-app dialog state copied by the upgrade step.
    public void setPMDialog(int state) { prefs.edit().putInt(KEY_PM_DIALOG, state).apply(); }

    // Premium flag.
    public boolean loadPremiumModeState() { return prefs.getBoolean(KEY_PREMIUM_MODE, false); }
    public void setPremiumModeState(boolean value) { prefs.edit().putBoolean(KEY_PREMIUM_MODE, value).apply(); }

    // Older pro flag.
    public boolean loadProModeState() { return prefs.getBoolean(KEY_PRO_MODE, false); }
    public void setProModeState(boolean value) { prefs.edit().putBoolean(KEY_PRO_MODE, value).apply(); }

    // List management flag copied by the upgrade step.
    public void setShowListManagement(boolean value) { prefs.edit().putBoolean(KEY_SHOW_LIST_MANAGEMENT, value).apply(); }

    // Skip the first-start screen.
    public boolean loadSkipStart() { return prefs.getBoolean(KEY_SKIP_START, false); }
    public void setSkipStart(boolean value) { prefs.edit().putBoolean(KEY_SKIP_START, value).apply(); }

    // Onboarding tip counter 1..5, 6 or more = done.
    // 1: nothing writes 1, and the first tip shows only at 1.
    public int loadStartTips() { return prefs.getInt(KEY_START_TIPS, 1); }
    public void setStartTips(int step) { prefs.edit().putInt(KEY_START_TIPS, step).apply(); }

    // Legacy care history per plant, kind 1..5 and index 0..19; 0 ends a list.
    public int loadStatistics(int plantId, int kind, int index) { return prefs.getInt(KEY_STATISTICS + plantId + "_" + kind + "_" + index, 0); }
    /**
     * Each point is its own key: a full history is 5 kinds x 20 indexes = 100 keys per plant, one
     * apply() each.
     */
    public void setStatistics(int plantId, int kind, int index, int dayNumber) { prefs.edit().putInt(KEY_STATISTICS + plantId + "_" + kind + "_" + index, dayNumber).apply(); }

    // History charts expanded.
    // true: the charts are visible until the user folds them.
    public boolean loadStatShow() { return prefs.getBoolean(KEY_STAT_SHOW, true); }
    public void setStatShow(boolean value) { prefs.edit().putBoolean(KEY_STAT_SHOW, value).apply(); }

    // Number of chart bars 5/10/15/20.
    // 10: the initial chart width in the care dialogs.
    public int loadStatWide() { return prefs.getInt(KEY_STAT_WIDE, 10); }
    public void setStatWide(int days) { prefs.edit().putInt(KEY_STAT_WIDE, days).apply(); }

    // "/"-joined photo file names of the plant being edited.
    public String loadTempPhotoArray() { return prefs.getString(KEY_TEMP_PHOTO_ARRAY, ""); }
    /**
     * Names must not contain "/", since it separates the entries.
     */
    public void setTempPhotoArray(String names) { prefs.edit().putString(KEY_TEMP_PHOTO_ARRAY, names).apply(); }

    // Temperature unit: 0 °C, 1 °F.
    public int loadTempState() { return prefs.getInt(KEY_TEMP_STATE, 0); }
    public void setTempState(int unit) { prefs.edit().putInt(KEY_TEMP_STATE, unit).apply(); }

    // Set when an alarm is removed.
    public void setTip01State(boolean value) { prefs.edit().putBoolean(KEY_TIP_01, value).apply(); }

    // Day stamp of the last purchase check.
    public int loadTodayDate() { return prefs.getInt(KEY_TODAY_DATE, 0); }
    /**
     * Reads 0 until the first check, like any unwritten int here.
     */
    public void setTodayDate(int dayNumber) { prefs.edit().putInt(KEY_TODAY_DATE, dayNumber).apply(); }

    // Widget id -> plant id; 0 = no plant (broken widget).
    public int loadWidgetPlantID(int widgetId) { return prefs.getInt(KEY_WIDGET_PLANT_ID + widgetId, 0); }
    public void setWidgetPlantID(int widgetId, int plantId) { prefs.edit().putInt(KEY_WIDGET_PLANT_ID + widgetId, plantId).apply(); }
    /**
     * Each widget has three keys (plant id, show calendar, show name); each delete method removes
     * one, and a removed key reads its default again.
     */
    public void deleteWidgetPlantID(int widgetId) { prefs.edit().remove(KEY_WIDGET_PLANT_ID + widgetId).apply(); }

    // Per widget: show the care slots.
    // true: matches the default of the older widget settings.
    public boolean loadWidgetShowCalendar(int widgetId) { return prefs.getBoolean(KEY_WIDGET_SHOW_CALENDAR + widgetId, true); }
    /**
     * After deleteWidgetShowCalendar, a load gives true again.
     */
    public void setWidgetShowCalendar(int widgetId, boolean value) { prefs.edit().putBoolean(KEY_WIDGET_SHOW_CALENDAR + widgetId, value).apply(); }
    public void deleteWidgetShowCalendar(int widgetId) { prefs.edit().remove(KEY_WIDGET_SHOW_CALENDAR + widgetId).apply(); }

    // Per widget: show the plant name.
    // false: matches the default of the older widget settings.
    public boolean loadWidgetShowName(int widgetId) { return prefs.getBoolean(KEY_WIDGET_SHOW_NAME + widgetId, false); }
    public void setWidgetShowName(int widgetId, boolean value) { prefs.edit().putBoolean(KEY_WIDGET_SHOW_NAME + widgetId, value).apply(); }
    public void deleteWidgetShowName(int widgetId) { prefs.edit().remove(KEY_WIDGET_SHOW_NAME + widgetId).apply(); }

    // Dormant mode: fill missing winter values from the normal ones.
    // true: plants without winter values keep their normal care instead of none.
    public boolean loadWinterFillState() { return prefs.getBoolean(KEY_WINTER_FILL, true); }
    public void setWinterFillState(boolean value) { prefs.edit().putBoolean(KEY_WINTER_FILL, value).apply(); }

    // Global dormant (winter) mode.
    // false: the user switches winter care on when wanted.
    public boolean loadWinterModeState() { return prefs.getBoolean(KEY_WINTER_MODE, false); }
    public void setWinterModeState(boolean value) { prefs.edit().putBoolean(KEY_WINTER_MODE, value).apply(); }
}
