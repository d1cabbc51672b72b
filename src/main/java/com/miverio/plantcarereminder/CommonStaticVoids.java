/*
 * Static helpers shared across the app: logging, permission checks, widget refresh, volume and
 * haptics, a bug-report email intent, and theme and language setup read from SharedPref. Most of
 * the code is day arithmetic on two number forms: a "CDay", the count of days since 1 January 1970
 * that CDaysUntilDate produces and the *FromCDay methods turn back into calendar fields or text,
 * and a day-of-year number in the current year used for the winter period. The count formatters
 * read the day-count display state from SharedPref on every call. The rest builds app photo paths,
 * keeps a slash-separated list of photo numbers in plantsDB up to date, and brings a restored
 * database file up to the current schema version.
 */
package com.miverio.plantcarereminder;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import layout.NewAppWidget;

/**
 * Holds no instance state; each method builds what it needs (SharedPref, Calendar, database
 * helpers) on the spot, so calls are independent of one another.
 */
public class CommonStaticVoids {

    /**
     * Tag used by SendLogRelease for every Log.i line it writes.
     */
    private static final String TAG = "myLogs";

    /**
     * Prefixes the message with the simple class name of the passed context, so calling it with an
     * Activity tags the line with that activity's class name.
     */
    public static void SendLogRelease(Context context, String log) {
        String className = context.getClass().getSimpleName();
        Log.i(TAG, className + " | " + log);
    }

    /**
     * Codes map as 1 to READ_EXTERNAL_STORAGE, 2 to WRITE_EXTERNAL_STORAGE and 3 to
     * RECEIVE_BOOT_COMPLETED; any other code returns false without querying anything.
     */
    public static boolean hasPermissions(Context context, int PermisionCode) {
        // Проверка разных доступов в телефоне
        boolean answer = false;
        // ПРоверка разрешения на чтение с диска в телефоне
        if (PermisionCode == 1) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                answer = true;
            }
        }
        // Проверка разрешения на запись на диск в телефоне
        if (PermisionCode == 2) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                answer = true;
            }
        }
        // ПРоверка разрешения на отслеживание запуска телефона
        if (PermisionCode == 3) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.RECEIVE_BOOT_COMPLETED) ==
                    PackageManager.PERMISSION_GRANTED) {
                answer = true;
            }
        }
        return answer;
    }

    /**
     * Returns true at the first true element; an empty array gives false, and a null array throws
     * NullPointerException from the enhanced for loop.
     */
    public static boolean checkBooleanArray(boolean[] values) {
        for (boolean value : values) {
            if (value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up every placed instance of NewAppWidget and redraws each one through
     * NewAppWidget.updateAppWidget.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, NewAppWidget.class));
        if (appWidgetIds.length != 0) {
            for (int i : appWidgetIds) {
                // The try sits inside the loop so an exception from one widget is printed and the
                // remaining widgets are still updated.
                try {
                    NewAppWidget.updateAppWidget(context, appWidgetManager, i);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads a "dd.MM.yyyy" string and rewrites it in the phone's own short date format; if parsing
     * fails, the input string is returned unchanged.
     */
    public static String WorldDateFormat(Context context, String date) {

        // переводим date из String в SimpleDateFormat
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String result = date;
        try {
            Date date2 = simpleDateFormat.parse(date);
            // переводим date2 из SimpleDateFormat в String по формату от данных телефона
            result = DateFormat.getDateFormat(context).format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only ever lowers the music stream: the volume is capped at 20 % of the maximum, rounded up,
     * and a volume already at or below that is left alone.
     */
    public static void turnDownVolume(Context context) {
        // уменьшаем громкость до 20% от максимальной
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int realVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int result20;
        if (maxVolume > 0) {
            // Worked numbers: a maximum of 15 gives 15 / 10.0 * 2 = 3.0, so the cap is 3; a
            // maximum of 7 gives 1.4, rounded up to 2.
            result20 = (int) Math.ceil(maxVolume / 10.0 * 2);
        } else {
            result20 = 0;
        }
        // сравниваем значение и если бОльше - переустанавливаем
        if (realVolume > result20) {
            // Flag 0 sets the volume without showing the system volume panel or playing a sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, result20, 0);
        }
    }

    /**
     * Plays the standard virtual-key haptic feedback on the given view.
     */
    public static void vibrationResponse(View view, int keyCode) {
        // ВИБРОФИДБЕК
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    public static void SendLog(Context context, String log) {
    }

    public static void SendLog (Context context, int variable)  {
    }

    /**
     * Opens an email chooser with device and app details filled in. The type argument becomes the
     * chooser title, and an empty type falls back to a default string resource.
     */
    public static void reportBug(Context context, View view, String type) {
        vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);
        // so  nothing to write in detail type of bug
        if (type.equals("")) {
            // добавьте информацию о проблеме, ошибке, запросе ниже
            type = context.getString(R.string.a08_info_button3);
        }
        // получаем информацию о телефоне
        String deviceFirm = android.os.Build.MANUFACTURER;
        String deviceModel = android.os.Build.MODEL;
        // Manufacturer and model are joined with a space into the single device line of the
        // message body.
        String deviceDevice = deviceFirm + " " + deviceModel;
        int systemVersion = android.os.Build.VERSION.SDK_INT;
        // получаем информацию о версии приложения
        String app_version = "12.7 (105)";
        // получаем информацию о языке
        String countrySelected = Locale.getDefault().getCountry();
        String systemLanguage = Locale.getDefault().getLanguage();
        // составляем сообщение
        String message = context.getString(R.string.a08_info_message3) + ": " + deviceDevice + "\n";
        message = message + context.getString(R.string.a08_info_message4_1) + ": " + systemVersion + "\n";
        message = message + context.getString(R.string.a08_info_message5) + ": " + app_version + "\n";
        message = message + context.getString(R.string.a08_info_message6) + ": \n";
        // составляем адрес для отправки
        String target = context.getString(R.string.a08_developer_email);
        // составляем тему сообщения
        String subjectTitle = (context.getString(R.string.app_name) + " (" + countrySelected + "/" + systemLanguage + "/" + systemVersion + "/" + 105 + ")");
        // task of bug report sending
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare "mailto:" URI with ACTION_SENDTO restricts the chooser to email apps; the
        // recipient goes in EXTRA_EMAIL instead of the URI.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ target });
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectTitle);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            // When no app can handle the intent, ActivityNotFoundException is caught and a short
            // toast is shown in place of the chooser.
            context.startActivity(Intent.createChooser(intent, type));
        } catch (ActivityNotFoundException excAppsNotFind) {
            Toast.makeText(context, context.getString(R.string.a08_info_message7), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stored state 0 forces light mode, 1 forces dark mode and 2 follows the system; any other
     * value leaves the current default night mode in place. setDefaultNightMode applies to the
     * whole process, not only to the passed context.
     */
    public static void SetDayNightMode(Context context) {
        // включаем правильный режим дня/ночи
        int darkThemeStyle = new SharedPref(context).loadDarkThemeState();
        if (darkThemeStyle == 0) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        if (darkThemeStyle == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        if (darkThemeStyle == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * An empty stored language keeps the system locale. Otherwise the lowercased code becomes the
     * locale of the context's Resources configuration. Any exception is swallowed, which leaves
     * the locale as it was.
     */
    public static void SetLanguage(Context context) {
        // устанавливаем язык, выбранный в настройках
        String language = new SharedPref(context).loadLanguage();
        if (!language.equals("")) {
            try {
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(new Locale(language.toLowerCase()));
                resources.updateConfiguration(configuration, displayMetrics);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Formats a count for display depending on the day-count setting. State 0 shows
     * daysDone as is, or months once it reaches 90. State 1 shows carePeriod minus daysDone,
     * signed, in months once it is 90 or more away from zero. State 2 shows the positive
     * remainder, or "–" when it is below 1. Non-numeric input falls back to 0 for both values.
     */
    public static String DateCountFormat(String carePeriod, String daysDone, Context context) {
        SharedPref sharedPref = new SharedPref(context);
        String dateCountFormat;
        int start_Y = 0;
        int next_Y = 0;
        // Parsing stops at the first failure. A non-numeric carePeriod leaves both values at 0,
        // but if only daysDone fails, start_Y keeps its parsed value and next_Y stays 0.
        try {
            start_Y = Integer.parseInt(carePeriod);
            next_Y = Integer.parseInt(daysDone);
        } catch (NumberFormatException e) {
        }
        // форматируем: если больше 90 дней - показываем месяцы
        dateCountFormat = daysDone;
        if (sharedPref.loadDaysCountFormatState() == 0 && next_Y >= 90) {
            // Integer division already truncates: 95 days gives 95 / 30 = 3, shown as 3 followed
            // by the month letter resource.
            int monthInt = (int) Math.floor(next_Y / 30);
            dateCountFormat = monthInt + context.getResources().getString(R.string.a03_letter_m);
        }
        // форматируем число в зависимости от настроечного стейта
        // если сегодня, то 0 если прошли дни, то - увеличиваются, если не прошли дни - то отрицательное число
        if (sharedPref.loadDaysCountFormatState() == 1) {
            // A signed difference: carePeriod 7 and daysDone 10 give -3. A value of -193 lies
            // outside ±90 and becomes -193 / 30 = -6, because integer division truncates toward
            // zero.
            int intC = (start_Y - next_Y);
            if (intC < 90 && intC > -90) {
                dateCountFormat = Integer.toString(intC);
            } else {
                dateCountFormat = Integer.toString((int) Math.floor(intC / 30)) + context.getResources().getString(R.string.a03_letter_m);
            }
        }
        // форматируем число в зависимости от настроечного стейта. оставшиеся число дней
        if (sharedPref.loadDaysCountFormatState() == 2) {
            // Days remaining: 7 - 3 = 4 shows "4", 120 shows 4 months, and the check below
            // replaces 0 or any negative result with a dash.
            int intC = start_Y - next_Y;
            if (intC >= 90)
            {
                dateCountFormat = Integer.toString((int) Math.floor(intC / 30)) + context.getResources().getString(R.string.a03_letter_m);
            } else
            {
                dateCountFormat = Integer.toString(intC);
            }
            // Runs after the month and day branch, so it overrides both whenever the remainder is
            // below 1.
            if (intC < 1)
            {
                dateCountFormat = "–";
            }
        }
        return dateCountFormat;
    }

    /**
     * Same three display modes as DateCountFormat, applied to carePeriod minus next_Y.
     */
    public static String LastCareCount(Context context, int carePeriod, int next_Y) {
        // Unlike DateCountFormat, it takes ints. The default text is next_Y itself, so state 0
        // under 90 and unknown states show the raw day count.
        SharedPref sharedPref = new SharedPref(context);
        // форматируем число в зависимости от настроечного стейта – сколько дней назад (число)
        String dateCountFormat = String.valueOf(next_Y);
        if (sharedPref.loadDaysCountFormatState() == 0 && next_Y >= 90)
        {
            int monthInt = (int) Math.floor(next_Y / 30);
            dateCountFormat = monthInt + context.getResources().getString(R.string.a03_letter_m);
        }
        // форматируем число в зависимости от настроечного стейта
        // если сегодня, то 0 если прошли дни, то - увеличиваются, если не прошли дни - то отрицательное число
        if (sharedPref.loadDaysCountFormatState() == 1) {
            // Example: carePeriod 14 and next_Y 20 give -6; carePeriod 14 and next_Y 200 give
            // -186, shown as -186 / 30 = -6 with the month letter.
            int intC = (carePeriod - next_Y);
            if (intC < 90 && intC > -90) {
                dateCountFormat = Integer.toString(intC);
            } else {
                dateCountFormat = Integer.toString((int) Math.floor(intC / 30)) + context.getResources().getString(R.string.a03_letter_m);
            }
        }
        // форматируем число в зависимости от настроечного стейта. оставшиеся число дней
        if (sharedPref.loadDaysCountFormatState() == 2) {
            // State 2 counts days left: 14 - 4 = 10 shows "10", and 0 or less shows a dash because
            // of the check after the month branch.
            int intC = carePeriod - next_Y;
            if (intC >= 90)
            {
                dateCountFormat = (int) Math.floor(intC / 30) + context.getResources().getString(R.string.a03_letter_m);
            } else
            {
                dateCountFormat = Integer.toString(intC);
            }
            if (intC < 1)
            {
                dateCountFormat = "–";
            }
        }
        return dateCountFormat;
    }

    /**
     * Same 90-day threshold as the formatters but with no settings lookup and a fixed suffix
     * character: 89 stays "89", while 120 becomes 4 followed by the suffix.
     */
    public static String daysToMonths(int dayCount) {
        // форматируем, если больше 90 дней высчитывем количество месяцев
        String dateCountFormat = Integer.toString(dayCount);
        if (dayCount >= 90)
        {
            int monthInt = (int) Math.floor(dayCount / 30);
            dateCountFormat = monthInt + "\u1d50";
        }
        return dateCountFormat;
    }

    /**
     * Today's local date as a CDay; Calendar.MONTH is 0-based, which matches the month argument
     * CDaysUntilDate expects.
     */
    public static int CDaysUntilToday() {
        Calendar currentDate = Calendar.getInstance(TimeZone.getDefault());
        int dayInt = currentDate.get(Calendar.DAY_OF_MONTH);
        int monthInt = currentDate.get(Calendar.MONTH);
        int yearInt = currentDate.get(Calendar.YEAR);
        return CDaysUntilDate(dayInt, monthInt, yearInt);
    }

    /**
     * monthTo is 0-based like Calendar.MONTH, so January is 0; (0, 0, 1970) gives 0 and day 2 of
     * the same month gives 1. On API 26 and above, LocalDate counts calendar days exactly; an
     * impossible day such as 31 for a 30-day month throws DateTimeException there, while the
     * Calendar path below rolls it into the next month.
     */
    public static int CDaysUntilDate(int dayTo, int monthTo, int yearTo) {
        int DReturn;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDate initialDate = LocalDate.of(1970, 1, 1);
            LocalDate finalDate = LocalDate.of(yearTo, monthTo + 1, dayTo);
            long daysBetween = ChronoUnit.DAYS.between(initialDate, finalDate);
            // toIntExact throws ArithmeticException if the day count does not fit in an int.
            DReturn = Math.toIntExact(daysBetween);
        } else {
            Calendar BD = Calendar.getInstance();
            Calendar TD = Calendar.getInstance();
            // clear() zeroes the time fields so both calendars sit at midnight; without it the
            // current time of day would remain in the millisecond values.
            BD.clear();
            BD.set(1970, Calendar.JANUARY, 1);
            TD.clear();
            TD.set(yearTo, monthTo, dayTo);
            // The millisecond gap divided by one day is truncated by the int cast, so a gap of
            // exactly 3 days gives 3.
            DReturn = (int) ((TD.getTimeInMillis() - BD.getTimeInMillis()) / (24 * 60 * 60 * 1000f));
        }
        return DReturn;
    }

    /**
     * Turns a "dd.MM.yyyy" string into a CDay through CDaysUntilDate. An empty or unparsable
     * string returns 0, the same value as the start day itself.
     */
    public static int CDaysfromOldBD(String old_BDC) {
        int result = 0;
        if (!old_BDC.equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
            try {
                final Date dateBDC = simpleDateFormat.parse(old_BDC);
                Calendar myCal = Calendar.getInstance();
                myCal.setTime(dateBDC);
                int dayInt = myCal.get(Calendar.DAY_OF_MONTH);
                int monthInt = myCal.get(Calendar.MONTH);
                int yearInt = myCal.get(Calendar.YEAR);
                result = CDaysUntilDate(dayInt, monthInt, yearInt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the formatted creation date with the age in days appended, for example "<date>
     * (10d)" when today's CDay is 19000 and creationDay is 18990. The suffix is dropped on the
     * creation day itself, and a future creationDay gives a negative count.
     */
    public static String CreationDate(Context context, int creationDay) {
        // начали с 1 января 1970
        // получаем актуальный день
        int CurrentE_DC = CDaysUntilToday();
        // получаем разницу между сегодняшней датой и найденой
        int CurrentE_DC_resultInt = CurrentE_DC - creationDay;
        String CurrentE_DC_Format = " (" + CurrentE_DC_resultInt + "d)";
        if (CurrentE_DC_resultInt == 0) {
            CurrentE_DC_Format = "";
        }
        // переводим дату в привычную
        return EventDateFromCDay(context, creationDay) + CurrentE_DC_Format;
    }

    public static String EventDateFromCDay(Context context, int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        // getInstance keeps the current time of day and only the date is reset; the time does not
        // appear in the date-only output.
        dateSelected.set(1970, Calendar.JANUARY, 1);
        // Adding eventCDay days to the start day inverts CDaysUntilDate, so 0 gives the start day
        // and 31 gives the first day of the following month.
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        Date dateSelected2 = dateSelected.getTime();
        // переводим дату в привычную
        return DateFormat.getDateFormat(context).format(dateSelected2);
    }

    public static String EventShortDateFromCDay(Context context, int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(1970, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        Date dateSelected2 = dateSelected.getTime();
        // переводим дату в привычную
        SimpleDateFormat df = (SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, context.getResources().getConfiguration().locale);
        String pattern = df.toPattern();
        // этой регуляркой мы убираем год из паттерна
        String newPattern = pattern.replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", "");
        df.applyPattern(newPattern);
        return df.format(dateSelected2);
    }

    /**
     * Abbreviated weekday name of the CDay, formatted in the default locale.
     */
    public static String DayOfWeekFromCDay(int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(1970, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        Date dateSelected2 = dateSelected.getTime();
        return new SimpleDateFormat("EE").format(dateSelected2);
    }

    /**
     * Calendar year of a CDay.
     */
    public static int yearFromCDay(int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(1970, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        return dateSelected.get(Calendar.YEAR);
    }

    /**
     * 0-based month of a CDay, in the same form as the month argument of CDaysUntilDate.
     */
    public static int monthFromCDay(int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(1970, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        return dateSelected.get(Calendar.MONTH);
    }

    /**
     * Day of month of a CDay.
     */
    public static int dayFromCDay(int eventCDay) {
        // начали с 1 января 1970
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.set(1970, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, eventCDay);
        return dateSelected.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Converts a day-of-year number in the current year to "d MMMM" text in the default locale;
     * day 1 is the first of January, so day 32 gives the first of February.
     */
    public static String WinterPeriodDateFromYDay(int dayWinterPeriodStart) {
        // отнимаем от даты 1, так как день первый уже по умолчанию
        Calendar dateSelected = Calendar.getInstance();
        // The second calendar is only read for the current year; the first is then reset to the
        // first day of that year.
        Calendar dateSelected2 = Calendar.getInstance();
        int dateSelectedYear = dateSelected2.get(Calendar.YEAR);
        dateSelected.set(dateSelectedYear, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, dayWinterPeriodStart - 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMMM");
        // переводим дату в привычную
        return simpleDateFormat.format(dateSelected.getTime());
    }

    /**
     * Day and 0-based month in the current year converted to a day-of-year number. Day 366 is
     * clamped to 365, so in a leap year the last two days both map to 365.
     */
    public static int YDays(int dayWinterPeriodStartInt, int monthWinterPeriodStart)
    {
        // берем дату
        Calendar dateSelected = Calendar.getInstance();
        int dateRealYear = dateSelected.get(Calendar.YEAR);
        dateSelected.set(dateRealYear, monthWinterPeriodStart, dayWinterPeriodStartInt);
        // последний день високосного года считаем 365-м
        int d = dateSelected.get(Calendar.DAY_OF_YEAR);
        if (d == 366) {
            d = 365;
        }
        return d;
    }

    /**
     * Today's day-of-year number with the same 366 to 365 clamp as YDays, so both sides of a
     * winter-period comparison use one scale.
     */
    public static int TodayYDays()
    {
        Calendar dateSelected = Calendar.getInstance();
        int d = dateSelected.get(Calendar.DAY_OF_YEAR);
        if (d == 366) {
            d = 365;
        }
        return d;
    }

    /**
     * Returns stateReturn when a winter day is set (nonzero); with 0 the incoming stateReal passes
     * through unchanged.
     */
    public static boolean WinterPeriodFill(boolean stateReal, boolean stateReturn, int dayWinterPeriod)
    {
        if (dayWinterPeriod != 0) {
            stateReal = stateReturn;
        }
        return stateReal;
    }

    /**
     * Day-of-year number in the current year converted to a 0-based month; day 60 gives month 1
     * (day 29) in a leap year and month 2 (day 1) otherwise.
     */
    public static int monthFromYDay(int day) {
        // отнимаем от даты 1, так как день первый уже по умолчанию
        Calendar dateSelected = Calendar.getInstance();
        Calendar dateSelected2 = Calendar.getInstance();
        int dateSelectedYear = dateSelected2.get(Calendar.YEAR);
        dateSelected.set(dateSelectedYear, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, day - 1);
        return dateSelected.get(Calendar.MONTH);
    }

    /**
     * Day-of-month counterpart of monthFromYDay, counting from the first of January of the current
     * year in the same way.
     */
    public static int dayFromYDay(int day) {
        // отнимаем от даты 1, так как день первый уже по умолчанию
        Calendar dateSelected = Calendar.getInstance();
        Calendar dateSelected2 = Calendar.getInstance();
        int dateSelectedYear = dateSelected2.get(Calendar.YEAR);
        dateSelected.set(dateSelectedYear, Calendar.JANUARY, 1);
        dateSelected.add(Calendar.DAY_OF_MONTH, day - 1);
        return dateSelected.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Length of a period given as two day/month pairs (0-based months), measured in the current
     * year. Going forward gives end minus start. When the end falls earlier in the year, the
     * period wraps past year end: a start at day 305 and an end at day 60 in a 365-day year give
     * (365 - 305) + 60 = 120. Equal dates count as a full year, that is 365 or 366.
     */
    public static int DaysBetweenDates(int dayWinterPeriodStartInt, int monthWinterPeriodStart, int dayWinterPeriodEndInt, int monthWinterPeriodEnd)
    {
        // преобразуем даты в номера дней текущего года

        // берем дату
        Calendar dateSelected = Calendar.getInstance();
        int dateRealYear = dateSelected.get(Calendar.YEAR);
        dateSelected.set(dateRealYear, monthWinterPeriodStart, dayWinterPeriodStartInt);
        int p = dateSelected.get(Calendar.DAY_OF_YEAR);

        dateSelected.set(dateRealYear, monthWinterPeriodEnd, dayWinterPeriodEndInt);
        int n = dateSelected.get(Calendar.DAY_OF_YEAR);

        // Day-of-year of the last day of December gives the length of the current year for the
        // wrap-around case.
        dateSelected.set(dateRealYear, Calendar.DECEMBER, 31);
        int n31 = dateSelected.get(Calendar.DAY_OF_YEAR);

        if (p != n) {
            if (p > n) {
                n = (n31 - p) + n;
            }
            else if (p < n) {
                n = n - p;
            }
        } else {
            n = n31;
        }
        return n;
    }

    /**
     * Shows the onboarding tips one at a time. The stored counter names the next tip (1 to 5), and
     * each tip appears only on its own screen code. Tip 3 also needs a nonzero daysElapsedICount.
     * A counter of 6 or above, or any value outside 1 to 5, shows nothing.
     */
    public static void TipDialog (Activity activity, int whereToUse, int daysElapsedICount)
    {
        // проверка для первых актиности
        SharedPref sharedPref = new SharedPref(activity);
        int currentTips = sharedPref.loadStartTips();
        boolean show = false;

        // Screen codes needed per tip: tip 1 on screen 1, tip 2 on screen 2, tip 3 on screen 1
        // with elapsed days, tip 4 on screen 3, and tip 5 on screen 1.
        if (currentTips < 6) {
            if (currentTips == 1 && whereToUse == 1) {
                show = true;
            }
            if (currentTips == 2 && whereToUse == 2) {
                show = true;
            }
            if (currentTips == 3 && whereToUse == 1 && daysElapsedICount != 0) {
                show = true;
            }
            if (currentTips == 4 && whereToUse == 3) {
                show = true;
            }
            if (currentTips == 5 && whereToUse == 1) {
                show = true;
            }
        } else {
            show = false;
        }

        if (show) {
            //Create a BottomSheetDialog
            final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity, R.style.TipBottomSheetDialogTheme);
            // Inflated without a parent because the bottom sheet supplies its own container
            // through setContentView.
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottomsheet_tip, null);
            mBottomSheetDialog.setContentView(sheetView);

            //Initial ui
            TextView tip_title = mBottomSheetDialog.findViewById(R.id.tv_title);
            TextView tip_text_1 = mBottomSheetDialog.findViewById(R.id.tv_text_01);
            TextView tip_text_2 = mBottomSheetDialog.findViewById(R.id.tv_text_02);
            TextView tip_text_3 = mBottomSheetDialog.findViewById(R.id.tv_text_03);
            TextView tip_num = mBottomSheetDialog.findViewById(R.id.tv_number);
            Button button_ok = mBottomSheetDialog.findViewById(R.id.bt_ok);


            if (currentTips == 1) {
                tip_title.setText(activity.getResources().getString(R.string.a02_rate_title_1));
                tip_text_1.setText(activity.getResources().getString(R.string.tip_01_text_1));
                tip_text_2.setText(activity.getResources().getString(R.string.a02_list_no_plants_2));
                // The counter text always reads "n/5", because five tips exist in this sequence.
                tip_num.setText(currentTips + "/" + 5);
                // increase plus one
                sharedPref.setStartTips(2);
            }
            if (currentTips == 2) {
                tip_title.setText(activity.getResources().getString(R.string.a03_settings_title_new_plant));
                tip_text_1.setText(activity.getResources().getString(R.string.tip_02_text_1));
                tip_text_2.setText(activity.getResources().getString(R.string.tip_02_text_2));
                // Only tips 2, 3 and 5 set the third line visible and fill it; for tips 1 and 4 it
                // keeps the layout's own visibility.
                tip_text_3.setVisibility(View.VISIBLE);
                tip_text_3.setText(activity.getResources().getString(R.string.tip_02_text_3));
                tip_num.setText(currentTips + "/" + 5);
                // increase plus one
                sharedPref.setStartTips(3);
            }
            if (currentTips == 3) {
                tip_title.setText(activity.getResources().getString(R.string.tip_03_title));
                tip_text_1.setText(activity.getResources().getString(R.string.tip_03_text_1));
                tip_text_2.setText(activity.getResources().getString(R.string.tip_03_text_2));
                tip_text_3.setVisibility(View.VISIBLE);
                tip_text_3.setText(activity.getResources().getString(R.string.tip_03_text_3));
                tip_num.setText(currentTips + "/" + 5);
                // increase plus one
                sharedPref.setStartTips(4);
            }
            if (currentTips == 4) {
                tip_title.setText(activity.getResources().getString(R.string.tip_04_title));
                tip_text_1.setText(activity.getResources().getString(R.string.tip_04_text_1));
                tip_text_2.setText(activity.getResources().getString(R.string.tip_04_text_2));
                tip_num.setText(currentTips + "/" + 5);
                // increase plus one
                sharedPref.setStartTips(5);
            }
            if (currentTips == 5) {
                tip_title.setText(activity.getResources().getString(R.string.tip_05_title));
                tip_text_1.setText(activity.getResources().getString(R.string.tip_05_text_1));
                tip_text_2.setText(activity.getResources().getString(R.string.tip_05_text_2));
                tip_text_3.setVisibility(View.VISIBLE);
                tip_text_3.setText(activity.getResources().getString(R.string.tip_05_text_3));
                // Each branch advances the stored counter as soon as the dialog is built, before
                // the delayed show, so a tip counts as seen even if the screen is left within the
                // 800 ms delay.
                tip_num.setText(currentTips + "/" + 5);
                // increase plus one
                sharedPref.setStartTips(6);
            }
            //Show the dialog box after a 0.8-second delay
            new Handler().postDelayed(() -> mBottomSheetDialog.show(), 800);

            //Close the button
            button_ok.setOnClickListener(v -> mBottomSheetDialog.dismiss());
        }
    }

    /**
     * With a nonzero start, the result is computed from today's day-of-year alone, and the
     * incoming stateReal matters only when the start is 0. Start below end means inside the
     * inclusive range. Start above end wraps over the new year: with start 305 and end 60, today
     * 10 is inside and today 200 is not. Equal start and end always count as inside.
     */
    public static boolean WinterPeriod(boolean stateReal, int dayWinterPeriodStart, int dayWinterPeriodEnd) {
        if (dayWinterPeriodStart != 0) {
            int todayYDay = TodayYDays();
            stateReal = dayWinterPeriodStart < dayWinterPeriodEnd
                    && todayYDay >= dayWinterPeriodStart && todayYDay <= dayWinterPeriodEnd;
            // период переходит через новый год
            if (dayWinterPeriodStart > dayWinterPeriodEnd
                    && (todayYDay <= dayWinterPeriodEnd || todayYDay >= dayWinterPeriodStart)) {
                stateReal = true;
            }
            if (dayWinterPeriodStart == dayWinterPeriodEnd) {
                stateReal = true;
            }
        }
        return stateReal;
    }

    /**
     * Makes sure the pictures folder under the app's external files directory exists. It returns
     * the mkdirs result when the folder had to be created and true when it was already there.
     */
    static boolean AppFolderCreator (Context context) {
        File dir = new File(AppFolderLink(context, true));
        boolean answer = true;
        // если нет папки
        if (!dir.exists()) {
            // Создание папки
            answer = dir.mkdirs();
            SendLog(context, "Папка приложения создана в директории: " + dir + " - " + context);
        } else {
            SendLog(context, "Папка приложения существует. Директория: " + dir + " - " + context);
        }
        return answer;
    }

    /**
     * Returns the Pictures subfolder, or the root when isPhotoFolder is false, of the app-specific
     * external files directory as a path string.
     */
    static String AppFolderLink (Context context, boolean isPhotoFolder) {
        String answer;

        if (isPhotoFolder) {
            answer = String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        } else {
            answer = String.valueOf(context.getExternalFilesDir(null));
        }

        return answer;
    }

    /**
     * Joins a photo file name stored relative to the pictures folder onto that folder's full path;
     * an empty name yields an empty string, not the folder path.
     */
    public static String PhotoFullPath (Context context, String Path_to_Photo) {
        String answer = "";
        // если пустая строка то пустая строка
        if (!Path_to_Photo.equals("")) {
            answer = AppFolderLink(context, true) + File.separator + Path_to_Photo;
        }
        return answer;
    }

    /**
     * Resolves the stored photo name through PhotoFullPath and checks that the file is present on
     * disk.
     */
    public static boolean PhotoExist(Context context, String PhotoNameInTheFolder) {
        String PicturePathFull = PhotoFullPath(context, PhotoNameInTheFolder);
        File dir_path = new File(PicturePathFull);
        return dir_path.exists();
    }

    /**
     * Puts choosed_num at the front of a slash-separated number list kept in one photo column of
     * the plantsDB row whose id is choosed_n_plant. The column comes from TYPEPHOTO, so
     * selected_type is expected in 1 to 5. For example, stored "4/7" with choosed_num 9 becomes
     * "9/4/7". Nothing is written when the list already starts with choosed_num.
     */
    public static void updateStatistics(Context context, int selected_type, int choosed_num, int choosed_n_plant) {
        // SQL HELPER
        String[] TYPEPHOTO = {"", "photo02", "photo03", "photo04", "photo05", "photo06"};
        int  MAXPHOTO = 22;
        ContentValues contentValuesDB;
        DBHelper dbHelper = new DBHelper(context);
        contentValuesDB = new ContentValues();
        // Precondition: a row with id choosed_n_plant exists, because the walk below moves forward
        // until it finds that id.
        SQLiteDatabase data_db = dbHelper.getReadableDatabase();
        Cursor cursor = data_db.query("plantsDB", null, null, null, null, null, null);
        cursor.moveToFirst();
        int id_row = cursor.getInt(cursor.getColumnIndex("id"));
         // поиск строки с номером ряда равным choosed_n_plant
        while (id_row != choosed_n_plant) {
            cursor.moveToNext();
            id_row = cursor.getInt(cursor.getColumnIndex("id"));
        }
        // получаем строку с номерами, разделенными "/"
        String photo_data_position = cursor.getString(cursor.getColumnIndex(TYPEPHOTO[selected_type]));

        // Slot 0 is kept free for the new front entry, and stored numbers fill slots 1 to 21, so
        // at most 21 old entries survive a rewrite.
        int[] getArrayPhoto = new int[MAXPHOTO];
        for (int i = 0; i < getArrayPhoto.length; i++) {
            getArrayPhoto[i] = 0;
        }

        // получаем длину
        if (!photo_data_position.equals("")) {
            // берем  String
            String getPhotoOnces;
            // делим по артикулам
            getPhotoOnces = photo_data_position;
            String[] words = getPhotoOnces.split("/");
            // проверяем, что в массиве что-то есть
            // заполняем массив
            int photoCount = 1;
            if (words.length > 0) {
                for (String word : words) {
                    // Non-numeric pieces are skipped, and photoCount stops filling once it reaches
                    // MAXPHOTO.
                    if (word.matches("[0-9]+") && photoCount < MAXPHOTO) {
                        getArrayPhoto[photoCount] = Integer.parseInt(word);
                        photoCount = photoCount + 1;
                        // прерываем цикл, когда первая запись совпадает с выбранной
                        if (getArrayPhoto[1] == choosed_num) {
                            // это выйти из for
                            break;
                        } else {
                            if (getArrayPhoto[1] == 0) {
                                // это выйти из for (если первая = 0 то все сброшено и нет фоток)
                                break;
                            }
                        }
                    }
                }
            }
        }

        // если первая фотка не равна выбранной
        if (getArrayPhoto[1] != choosed_num) {
            String photo_data_position_new = "";
            // With no stored entry, the column becomes the chosen number alone.
            if (getArrayPhoto[1] == 0) {
                // если первая фотка = 0 (записи нет)
                photo_data_position_new = String.valueOf(choosed_num);
            } else {
                // добавляем на первые место
                getArrayPhoto[0] = choosed_num;
                // переносим все ненулевые элементы массива в строку
                for (int it = 0; it < getArrayPhoto.length; it++) {
                    // Zero slots are skipped and the rest are joined with "/" in slot order. A
                    // later copy of choosed_num is kept, so "4/7" with 7 chosen becomes "7/4/7".
                    if (getArrayPhoto[it] != 0) {
                        if (photo_data_position_new.equals("")) {
                            // если строка пустая то ничего не добавляем
                            photo_data_position_new = "";
                        } else {
                            // если стрка не пустая то добавляем / в конце
                            photo_data_position_new = photo_data_position_new + "/";
                        }
                        photo_data_position_new = photo_data_position_new + getArrayPhoto[it];
                    }
                }
            }
            contentValuesDB.put(TYPEPHOTO[selected_type], photo_data_position_new);
            // The update is limited to the same row by id, and the whole column value is replaced.
            data_db.update("plantsDB", contentValuesDB, "id = ?", new String[]{String.valueOf(choosed_n_plant)});
        }
        cursor.close();
        dbHelper.close();
    }

    public static void CheckAndUpdateDB (Context context) {
        // берем версию действительную версию
        DBPHelper dbHelper = new DBPHelper(context);
        // The version is read from a handle opened by the file's path before the helper opens the
        // file (the helper would upgrade it first), so it reports the version stored in that file.
        // The handle is writable, since the upgrade runs on it.
        SQLiteDatabase data_db = SQLiteDatabase.openDatabase(context.getDatabasePath("plantsDB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Target version defined by DBPHelper, compared with the version stamped in the file.
        int actualDB = DBPHelper.DATABASE_VERSION;
        // Precondition: plantsDB.db already exists at the app's database path, because
        // openDatabase is called without a create flag.
        int fromBackup = data_db.getVersion();

        SendLog(context, "Test - actual_version: " + actualDB + " / restored_version: " + fromBackup);

        if (fromBackup < actualDB) {
            // обновление версии БД (если resoredVersion < actualDB)
            dbHelper.onUpgrade(data_db, data_db.getVersion(), actualDB);
            // The version is stamped only after onUpgrade returns, so an upgrade that throws
            // leaves the old number in the file.
            data_db.setVersion(actualDB);
        }
        data_db.close();
        dbHelper.close();

        // The photo update for the new version runs only when an upgrade happened, and only after
        // both database handles are closed.
        if (fromBackup < actualDB) {
            // запускаем обновление фоток
            MainActivity.UpdateForVersion96(context, false);
        }
    }

}
