/*
 * Renders the home-screen widget for one plant and pushes it to the launcher. onUpdate and
 * onAppWidgetOptionsChanged both go through updateAppWidget, which picks a small or large layout
 * from the widget's size and reads the plant id and display flags saved in SharedPref. It then
 * reads that plant's row from the plantsDB table, works out the days since each care task, and
 * fills the name, the picture and the per-care progress bars. When no plant id is stored,
 * setWidgetCrushed draws an error state, and the widget's click target becomes
 * WidgetCreateActivity. onDeleted drops each removed widget's stored settings through
 * WidgetCreateActivity.deleteTitlePref.
 */
package layout;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.MainActivity;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.miverio.plantcarereminder.WidgetCreateActivity;

import java.io.File;
import java.util.Optional;

public class NewAppWidget extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Redraws on resize, because the choice between the small and large layout depends on the
        // new size options.
        updateAppWidget(context, appWidgetManager, appWidgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds a fresh RemoteViews for one widget id and replaces the whole widget with it, so every
     * view state must be set here on each call. The flow is layout choice, then the database read,
     * then view filling, then the click intent.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        int layoutId = R.layout.new_app_widget;
        // 0 means the small layout and 1 the large one; later this decides whether the progress
        // row gets centred when no photo is shown.
        int layoutType = 0;

        Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        // Each dimension maps to 1 or 2 cells, for example minWidth 180 gives 2 and minHeight 100
        // gives 1. Only when both are 2 is the large layout used.
        int columns = getCellsForSize(minWidth);
        int rows = getCellsForSize(minHeight);

        if (rows > 1 && columns > 1) {
            layoutId = R.layout.new_app_widget_large;
            layoutType = 1;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        remoteViews.setViewVisibility(R.id.progress_loading, View.GONE);

        SharedPref sharedPref = new SharedPref(context);
        int plantId = sharedPref.loadWidgetPlantID(appWidgetId);

        // A stored id of zero or below sends the widget to the error state instead of reading the
        // database.
        if (plantId > 0) {

            // Maps each care task (1 water, 2 spray, 3 feed, 4 rotate, 5 prune) to the widget slot
            // that shows it. Each task starts on its own slot, and the plant's icon column
            // replaces this value when the task is active.
            int[] careIcons = {0, 1, 2, 3, 4, 5};
            String name = "";
            int iconCondition = 0;
            int plantIcon = 0;
            boolean showName = sharedPref.loadWidgetShowName(appWidgetId);
            boolean showCalendar = sharedPref.loadWidgetShowCalendar(appWidgetId);
            String photoMain = null;

            boolean needWater = false;
            boolean needFeed = false;
            boolean needSpray = false;
            boolean needRotate = false;
            boolean needPrune = false;
            int wateringDays = 0;
            int feedingDays = 0;
            int sprayingDays = 0;
            int rotatingDays = 0;
            int pruningDays = 0;
            int wateringFreq = 0;
            int feedingFreq = 0;
            int sprayingFreq = 0;
            int rotatingFreq = 0;
            int pruningFreq = 0;

            // Scratch values shared by the five care blocks below; each block overwrites them
            // before use.
            int lastDate;
            int freqOriginal;
            int daysGone;

            DBPHelper dbp = new DBPHelper(context);
            SQLiteDatabase db = dbp.getWritableDatabase();
            Cursor c;
            // The whole table is read, and the loop below steps row by row until the id matches
            // the widget's plant, so the cursor then sits on that plant's row.
            c = db.query("plantsDB", null, null, null, null, null, null);
            c.moveToFirst();
            // Move the cursor to the row of the widget's plant
            int codeID = c.getInt(c.getColumnIndex("id"));
            while (codeID != plantId) {
                c.moveToNext();
                codeID = c.getInt(c.getColumnIndex("id"));
            }
            if (showName) {
                name = Optional.ofNullable(c.getString(c.getColumnIndex("name"))).orElse("");
            }
            plantIcon = Optional.ofNullable(c.getInt(c.getColumnIndex("icon"))).orElse(0);
            photoMain = Optional.ofNullable(c.getString(c.getColumnIndex("photomain"))).orElse("");

            // Care fields are read only when the calendar is shown. Otherwise every need flag
            // stays false, and the picture falls back to the default icon state.
            if (showCalendar) {

                int archDate = Optional.ofNullable(c.getInt(c.getColumnIndex("archivedate"))).orElse(0);
                // A non-zero archive date counts as archived. Archived plants keep all need flags
                // false, so the loop further down hides their care slots.
                boolean plantArchived = archDate != 0;
                int winterModeStart = Optional.ofNullable(c.getInt(c.getColumnIndex("winterstart"))).orElse(0);
                int winterModeEnd = Optional.ofNullable(c.getInt(c.getColumnIndex("winterend"))).orElse(0);
                int winterFillByDefault = Optional.ofNullable(c.getInt(c.getColumnIndex("winterfillin"))).orElse(0);
                // winterMode switches each task to its winter frequency. winterFill decides
                // whether a zero winter frequency falls back to the regular one.
                boolean winterMode = CommonStaticVoids.WinterPeriod(sharedPref.loadWinterModeState(), winterModeStart, winterModeEnd);
                boolean winterFill = CommonStaticVoids.WinterPeriodFill(sharedPref.loadWinterFillState(), winterFillByDefault == 1, winterModeStart);
                int dateNow = CommonStaticVoids.CDaysUntilToday();

                if (!plantArchived) {
                    boolean wateringIsOn = Optional.ofNullable(c.getInt(c.getColumnIndex("wateron"))).orElse(0) == 1;
                    if (wateringIsOn) {
                        wateringFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("waterfreq"))).orElse(0);
                        // Example: waterfreq 7 and waterfreqw 0 give 7 when winterFill is true.
                        // When winterFill is false they give 0, and watering is then skipped.
                        if (winterMode) {
                            freqOriginal = wateringFreq;
                            wateringFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("waterfreqw"))).orElse(0);
                            if (wateringFreq == 0 && winterFill) {
                                wateringFreq = freqOriginal;
                            }
                        }
                        // A zero frequency means the task is not scheduled. This check also keeps
                        // the later division by params[i] away from zero.
                        if (wateringFreq != 0) {
                            lastDate = Optional.ofNullable(c.getInt(c.getColumnIndex("waterlast"))).orElse(0);
                            // Days are counted as plain integers, for example dateNow 500 minus
                            // waterlast 495 gives 5. A last date in the future is clamped to 0.
                            daysGone = dateNow - lastDate;
                            if (daysGone < 0) {
                                daysGone = 0;
                            }
                            wateringDays = daysGone;
                            // The icon value picks the widget slot for watering and falls back to
                            // slot 1.
                            careIcons[1] = Optional.ofNullable(c.getInt(c.getColumnIndex("watericon"))).orElse(1);
                            needWater = true;
                        }
                    }
                    // Spraying, feeding, rotating and pruning repeat the watering pattern, each
                    // with its own columns and default slot (2, 3, 4, 5).
                    boolean sprayingIsOn = Optional.ofNullable(c.getInt(c.getColumnIndex("sprayon"))).orElse(0) == 1;
                    if (sprayingIsOn) {
                        sprayingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("sprayfreq"))).orElse(0);
                        if (winterMode) {
                            freqOriginal = sprayingFreq;
                            sprayingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("sprayfreqw"))).orElse(0);
                            if (sprayingFreq == 0 && winterFill) {
                                sprayingFreq = freqOriginal;
                            }
                        }
                        if (sprayingFreq != 0) {
                            lastDate = Optional.ofNullable(c.getInt(c.getColumnIndex("spraylast"))).orElse(0);
                            daysGone = dateNow - lastDate;
                            if (daysGone < 0) {
                                daysGone = 0;
                            }
                            sprayingDays = daysGone;
                            careIcons[2] = Optional.ofNullable(c.getInt(c.getColumnIndex("sprayicon"))).orElse(2);
                            needSpray = true;
                        }
                    }
                    boolean feedingIsOn = Optional.ofNullable(c.getInt(c.getColumnIndex("feedon"))).orElse(0) == 1;
                    if (feedingIsOn) {
                        feedingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("feedfreq"))).orElse(0);
                        if (winterMode) {
                            freqOriginal = feedingFreq;
                            feedingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("feedfreqw"))).orElse(0);
                            if (feedingFreq == 0 && winterFill) {
                                feedingFreq = freqOriginal;
                            }
                        }
                        if (feedingFreq != 0) {
                            lastDate = Optional.ofNullable(c.getInt(c.getColumnIndex("feedlast"))).orElse(0);
                            daysGone = dateNow - lastDate;
                            if (daysGone < 0) {
                                daysGone = 0;
                            }
                            feedingDays = daysGone;
                            careIcons[3] = Optional.ofNullable(c.getInt(c.getColumnIndex("feedicon"))).orElse(3);
                            needFeed = true;
                        }
                    }
                    boolean rotatingIsOn = Optional.ofNullable(c.getInt(c.getColumnIndex("rotateon"))).orElse(0) == 1;
                    if (rotatingIsOn) {
                        rotatingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("rotatefreq"))).orElse(0);
                        if (winterMode) {
                            freqOriginal = rotatingFreq;
                            rotatingFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("rotatefreqw"))).orElse(0);
                            if (rotatingFreq == 0 && winterFill) {
                                rotatingFreq = freqOriginal;
                            }
                        }
                        if (rotatingFreq != 0) {
                            lastDate = Optional.ofNullable(c.getInt(c.getColumnIndex("rotatelast"))).orElse(0);
                            daysGone = dateNow - lastDate;
                            if (daysGone < 0) {
                                daysGone = 0;
                            }
                            rotatingDays = daysGone;
                            careIcons[4] = Optional.ofNullable(c.getInt(c.getColumnIndex("rotateicon"))).orElse(4);
                            needRotate = true;
                        }
                    }
                    boolean pruningIsOn = Optional.ofNullable(c.getInt(c.getColumnIndex("prunon"))).orElse(0) == 1;
                    if (pruningIsOn) {
                        pruningFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("prunfreq"))).orElse(0);
                        if (winterMode) {
                            freqOriginal = pruningFreq;
                            pruningFreq = Optional.ofNullable(c.getInt(c.getColumnIndex("prunfreqw"))).orElse(0);
                            if (pruningFreq == 0 && winterFill) {
                                pruningFreq = freqOriginal;
                            }
                        }
                        if (pruningFreq != 0) {
                            lastDate = Optional.ofNullable(c.getInt(c.getColumnIndex("prunlast"))).orElse(0);
                            daysGone = dateNow - lastDate;
                            if (daysGone < 0) {
                                daysGone = 0;
                            }
                            pruningDays = daysGone;
                            careIcons[5] = Optional.ofNullable(c.getInt(c.getColumnIndex("prunicon"))).orElse(5);
                            needPrune = true;
                        }
                    }
                }
            }
            // Cursor and helper are closed before any view work, because all needed values are
            // already copied into locals.
            c.close();
            dbp.close();

            remoteViews.setTextViewText(R.id.tv_plant_name, name);
            // The name is empty when showName is off or the column is null, and in both cases the
            // text view is hidden.
            remoteViews.setViewVisibility(R.id.tv_plant_name, name.equals("") ? View.GONE : View.VISIBLE);
            // Without a photo, the stock plant icon is drawn in a condition taken from watering
            // progress. When watering is not tracked, it gets 0 days against a frequency of 1.
            if (photoMain.equals("")) {

                if (needWater) {
                    iconCondition = DefaultData.setPlantIconCondition(plantIcon, wateringDays, wateringFreq);
                    remoteViews.setImageViewResource(R.id.iv_plant_icon, iconCondition);
                } else {
                    iconCondition = DefaultData.setPlantIconCondition(plantIcon, 0, 1);
                    remoteViews.setImageViewResource(R.id.iv_plant_icon, iconCondition);
                }
                // Only the large layout centres the progress row, and only when the stock icon is
                // shown.
                if (layoutType != 0) {
                    remoteViews.setInt(R.id.ll_progress_items, "setGravity", Gravity.CENTER);
                }
            } else {
                // A photo name that resolves to a missing file falls back to the plant_41 drawable
                // rather than an empty image.
                final String pathWithName = CommonStaticVoids.PhotoFullPath(context, photoMain);
                File imageFile = new File(pathWithName);
                if (imageFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    remoteViews.setImageViewBitmap(R.id.iv_plant_icon, myBitmap);
                } else {
                    remoteViews.setImageViewResource(R.id.iv_plant_icon, R.drawable.plant_41);
                }
            }

            if (showCalendar) {
                // These three arrays are indexed by widget slot 1 to 7; index 0 is a placeholder,
                // so careIcons values index them directly.
                int[] viewsProgress = {0, R.id.progress_water, R.id.progress_percare2, R.id.progress_percare3, R.id.progress_percare4, R.id.progress_percare5, R.id.progress_percare6, R.id.progress_percare7};
                int[] viewsLayout = {0, R.id.rl_percare1, R.id.rl_percare2, R.id.rl_percare3, R.id.rl_percare4, R.id.rl_percare5, R.id.rl_percare6, R.id.rl_percare7};
                int[] viewsDays = {0, R.id.tv_days_percare1, R.id.tv_days_percare2, R.id.tv_days_percare3, R.id.tv_days_percare4, R.id.tv_days_percare5, R.id.tv_days_percare6, R.id.tv_days_percare7};
                // Marks slots already filled, so that when two tasks map to the same slot the
                // first one in task order keeps it and a later one can neither overwrite nor hide
                // it.
                boolean[] wasDone = {false, false, false, false, false, false, false, false, false};
                // params, daysDone and needDo are indexed by task 1 to 5 in the order water,
                // spray, feed, rotate, prune.
                int[] params = {0, wateringFreq, sprayingFreq, feedingFreq, rotatingFreq, pruningFreq};
                int[] daysDone = {0, wateringDays, sprayingDays, feedingDays, rotatingDays, pruningDays};
                boolean[] needDo = {false, needWater, needSpray, needFeed, needRotate, needPrune};

                for (int i = 1; i < 6; i++) {
                    // A slot is shown only when its task is due, the user enabled that slot for
                    // widgets, and no earlier task has claimed it.
                    if (needDo[i] && sharedPref.loadCareOnWidgetState(careIcons[i]) && !wasDone[careIcons[i]]) {
                        remoteViews.setViewVisibility(viewsLayout[careIcons[i]], View.VISIBLE);
                        // Integer arithmetic: a frequency of 7 with 2 days gone gives 100 - 200/7
                        // = 72. With 7 days it gives 0, and with 10 days it gives -42; both reach
                        // the need-care branch with an empty bar.
                        int progress = 100 - daysDone[i] * 100 / params[i];
                        if (progress > 0) {
                            remoteViews.setProgressBar(viewsProgress[careIcons[i]], 100, progress, false);
                            remoteViews.setInt(viewsLayout[careIcons[i]], "setBackgroundResource", R.drawable.bg_calendar_progress);
                        } else {
                            remoteViews.setProgressBar(viewsProgress[careIcons[i]], 100, 0, false);
                            remoteViews.setInt(viewsLayout[careIcons[i]], "setBackgroundResource", R.drawable.bg_widget_need_care);
                        }
                        // The day text is built from the frequency and elapsed days, both passed
                        // as strings.
                        String daysString = CommonStaticVoids.DateCountFormat(Integer.toString(params[i]), String.valueOf(daysDone[i]), context);
                        remoteViews.setTextViewText(viewsDays[careIcons[i]], daysString);
                        wasDone[careIcons[i]] = true;
                    } else if (!wasDone[careIcons[i]]) {
                        remoteViews.setViewVisibility(viewsLayout[careIcons[i]], View.GONE);
                    }
                }
            } else {
                // With the calendar off, all seven care slots are hidden.
                remoteViews.setViewVisibility(R.id.rl_percare1, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare2, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare3, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare4, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare5, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare6, View.GONE);
                remoteViews.setViewVisibility(R.id.rl_percare7, View.GONE);
            }
            // Clears the error text, since a reused layout can still carry the error state.
            remoteViews.setViewVisibility(R.id.tv_error, View.GONE);
        } else {
            // No plant is linked, so the error view is drawn.
            setWidgetCrushed(context, remoteViews);
        }

        Intent intent;
        // A linked plant opens the watering screen marked as coming from a widget. A broken widget
        // opens widget setup and passes its own id so it can be repaired.
        if (plantId > 0) {
            intent = new Intent(context, WateringActivityWidget.class);
            intent.putExtra("widgetTag", true);
        } else {
            intent = new Intent(context, WidgetCreateActivity.class);
            intent.putExtra("brokenWidgetID", appWidgetId);
        }

        // When the stored app code state is below 105, the click opens MainActivity instead,
        // whichever branch was taken above.
        if (sharedPref.loadAppCodeState() < 105) {
            intent = new Intent(context, MainActivity.class);
        }
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Using the widget id as the request code gives each widget its own PendingIntent, so the
        // extras of one widget do not replace those of another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                appWidgetId, intent, 0);

        remoteViews.setOnClickPendingIntent(R.id.rl_widget_click, pendingIntent);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

    }

    /**
     * Puts a widget into its error look: error text shown, name hidden, a fixed plant drawable,
     * and all seven care slots hidden.
     */
    static void setWidgetCrushed(Context context, RemoteViews remoteViews) {
        remoteViews.setViewVisibility(R.id.tv_error, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.tv_plant_name, View.GONE);
        remoteViews.setImageViewResource(R.id.iv_plant_icon, R.drawable.plant_45_4);
        remoteViews.setViewVisibility(R.id.rl_percare1, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare2, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare3, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare4, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare5, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare6, View.GONE);
        remoteViews.setViewVisibility(R.id.rl_percare7, View.GONE);
    }

    /**
     * Removes the stored settings of each deleted widget, so a later widget that gets the same id
     * starts empty.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetCreateActivity.deleteTitlePref(context, appWidgetId);
        }
    }

    /**
     * Rough cell count for a size in dp: anything above 115 counts as 2 cells, and 115 or less
     * counts as 1, so 116 gives 2 and 115 gives 1.
     */
    private static int getCellsForSize(int size) {
        int cellHeightEstimate;
        cellHeightEstimate = 115;
        if (size > cellHeightEstimate) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
