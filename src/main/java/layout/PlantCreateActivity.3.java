package layout;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.PlantSelectActivity;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class PlantCreateActivity extends AppCompatActivity {

    Integer plantViewNum;
    EditText et_plant_name;
    EditText et_botanical_name;
    TextView tv_title_botanical_name;
    TextView tv_counter_botanical_name;
    ImageView tv_botanical_name_clear;
    EditText et_disease;
    EditText et_note;

    ImageView[] iv_stat_percare;

    String mainPhotoName;

    boolean watering_on;
    boolean spraying_on;
    boolean feeding_on;
    boolean rotate_on;
    boolean prun_on;

    int plantLocation;
    int watering_frequency, watering_winter_frequency, water_intensity, water_intensity_winter, water_soil, water_soil_winter;
    int spraying_frequency, spraying_winter_frequency, spraying_intensity, spraying_intensity_winter;
    int feeding_frequency, feeding_winter_frequency, feeding_intensity, feeding_intensity_winter;
    int rotate_frequency, rotate_winter_frequency;
    int prun_frequency, prun_winter_frequency;
    int creation_date, archive_date;
    int per_care_changed_1, per_care_changed_2, per_care_changed_3, per_care_changed_4, per_care_changed_5;
    int note_sun, note_hazard;
    int note_sun_winter, winter_period_start, winter_period_end, winter_period_fill_in;
    int plantID, generatedPlantID, today;


    String note_temp, note_temp_winter, note_acidity, note_acidity_winter;
    String water_name, spray_name, feed_name, rotate_name, prun_name;

    Boolean watering_on_when_open, spraying_on_when_open, feeding_on_when_open, rotate_on_when_open, prun_on_when_open;

    String event_01, event_02, event_03;
    int event_date_01, event_date_02, event_date_03;


    SwitchMaterial sw_show_calendar, sw_show_plant_name, switch_disease;
    int widgetID;
    boolean show_widget_settings;
    boolean show_botan_name, duplicate;

    SharedPref sharedPref;

    ImageView iv_statistic;

    Context context;

    String[] percare_stat;


    int[] percare_last, percare_last_edit;
    boolean[] percare_last_zero;

    private InterstitialAd interstitialAd;
    Boolean pro_mode;

/////////////////////////////////////////////////////////////////////////

    void showBotanName(boolean init) {
        // When the botanical name is hidden, the title gets a "+  " prefix to show that tapping
        // adds the field.
        String tv_plant_name_hint = (show_botan_name ? "" : "+  ") + getResources().getString(R.string.a03_settings_text1b);
        tv_title_botanical_name.setText(tv_plant_name_hint);
        if (!show_botan_name){
            tv_counter_botanical_name.setVisibility(View.GONE);
            tv_botanical_name_clear.setVisibility(View.GONE);
        }
        else
        if (!init) {
            et_botanical_name.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //noinspection ConstantConditions
            imm.showSoftInput(et_botanical_name, InputMethodManager.SHOW_IMPLICIT);
        }
        et_botanical_name.setVisibility(show_botan_name ? View.VISIBLE : View.GONE);
    }

    ////////////////////////////////////////
    void showStatisticBtn(boolean enabled) {
        iv_statistic.setColorFilter(ContextCompat.getColor(context, enabled ? R.color.colorMainBG : R.color.colorLightIcon), PorterDuff.Mode.SRC_IN);
        iv_stat_percare[1].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[2].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[3].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[4].setVisibility(enabled ? View.VISIBLE : View.GONE);
        iv_stat_percare[5].setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            setStatisticBtnColor(1);
            setStatisticBtnColor(2);
            setStatisticBtnColor(3);
            setStatisticBtnColor(4);
            setStatisticBtnColor(5);
        }
    }

    void setStatisticBtnColor(int img_num){
        // A missing array, a null entry or an index past the array end is swallowed here, so the
        // icon simply keeps its previous tint.
        try {
            boolean stat_exist = false;
            // Index 0 is never read here: the per-care arrays are addressed 1 to 5 (watering,
            // spraying, feeding, rotating, pruning). A button counts as having statistics only
            // when a last-done value exists and the stored string is non-empty.
            if (percare_last[img_num] != 0 && !percare_stat[img_num].equals("") && percare_stat[img_num].split("/").length > 0){//есть последние изменения это важно!
                stat_exist = true;
            }
            iv_stat_percare[img_num].setColorFilter(ContextCompat.getColor(context, stat_exist ? R.color.colorLightIcon : R.color.colorMainBG), PorterDuff.Mode.SRC_IN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 17 is the permission request that precedes picking a photo. Denial or an empty
        // result only shows a toast.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetPhoto();
            } else {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.a11_dialog_text_02), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Request type 2 and request code 1 are what this screen's result handling expects back from
     * PlantSelectActivity.
     */
    private void GetPhoto(){
        Intent intent = new Intent(this, PlantSelectActivity.class);
        intent.putExtra("bug", false);
        intent.putExtra("request_type", 2);
        intent.putExtra("plantID", plantID);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Only the field that has focus gets its keyboard hidden. Leaving the botanical name field
     * also hides its character counter.
     */
    private void clearFocusAndKeyboard() {
        if (et_plant_name.hasFocus()) {
            hideSoftKeyboard(et_plant_name);
        }
        if (et_botanical_name.hasFocus()) {
            hideSoftKeyboard(et_botanical_name);
            tv_counter_botanical_name.setVisibility(View.GONE);
        }
        if (et_disease.hasFocus()) {
            hideSoftKeyboard(et_disease);
        }
        if (et_note.hasFocus()) {
            hideSoftKeyboard(et_note);
        }
    }
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    void SavePlantData() {

        DBPHelper dbpHelper = new DBPHelper(context);
        ContentValues cv = new ContentValues();
        SQLiteDatabase db;
        db = dbpHelper.getWritableDatabase();
        cv.put("name", et_plant_name.getText().toString().trim());
        cv.put("nickname", et_botanical_name.getText().toString().trim());
        cv.put("wateron", watering_on);
        cv.put("waterfreq", watering_frequency);
        cv.put("waterfreqw", watering_winter_frequency);
        cv.put("watername", water_name);
        cv.put("sprayname", spray_name);
        cv.put("feedname", feed_name);
        cv.put("rotatename", rotate_name);
        cv.put("prunname", prun_name);

        //сохранение сведений о последнем исходе, перед редактированием
        if ((plantID == 0) || duplicate) {//new plant or duplicate
            cv.put("waterlast", today - percare_last_edit[1]);
        } else {
            // For an existing plant, later puts replace earlier ones under the same key. The order
            // of these three checks decides which value wins, and if none matches, the column
            // keeps its old database value.
            if (percare_last_edit[1] != 0)
                cv.put("waterlast", today - percare_last_edit[1]);
            // A care type that was off when the screen opened and now has a frequency is stamped
            // from the edited offset, overriding the first check.
            if (!watering_on_when_open && watering_frequency != 0)
                cv.put("waterlast", today - percare_last_edit[1]);
            else
            if (!watering_on && (percare_last[1] != 0) && percare_last_zero[1])//если не в покое и раньше был исход но с нулё
                cv.put("waterlast", today);
        }
        cv.put("icon", plantViewNum);
        cv.put("photomain", mainPhotoName);
        cv.put("photo01", sharedPref.loadTempPhotoArray());
        cv.put("sprayon", spraying_on);
        cv.put("sprayfreq", spraying_frequency);
        cv.put("sprayfreqw", spraying_winter_frequency);
        // Same rules as watering, applied to spraying (index 2).
        if ((plantID == 0) || duplicate) {
            cv.put("spraylast", today - percare_last_edit[2]);
        } else {
            if (percare_last_edit[2] != 0)
                cv.put("spraylast", today - percare_last_edit[2]);
            if (!spraying_on_when_open && spraying_frequency != 0)
                cv.put("spraylast", today - percare_last_edit[2]);
            else
            if (!spraying_on && (percare_last[2] != 0) && percare_last_zero[2])
                cv.put("spraylast", today);
        }
        cv.put("feedon", feeding_on);
        cv.put("feedfreq", feeding_frequency);
        cv.put("feedfreqw", feeding_winter_frequency);
        // Same rules as watering, applied to feeding (index 3).
        if ((plantID == 0) || duplicate) {
            cv.put("feedlast", today - percare_last_edit[3]);
        } else {
            if (percare_last_edit[3] != 0)
                cv.put("feedlast", today - percare_last_edit[3]);
            if (!feeding_on_when_open && feeding_frequency != 0)
                cv.put("feedlast", today - percare_last_edit[3]);
            else
            if (!feeding_on && (percare_last[3] != 0) && percare_last_zero[3])
                cv.put("feedlast", today);
        }
        cv.put("rotateon", rotate_on);
        cv.put("rotatefreq", rotate_frequency);
        cv.put("rotatefreqw", rotate_winter_frequency);
        // Same rules as watering, applied to rotating (index 4). Each branch also logs which rule
        // fired.
        if ((plantID == 0) || duplicate) {
            cv.put("rotatelast", today - percare_last_edit[4]);
        } else {
            if (percare_last_edit[4] != 0) {
                cv.put("rotatelast", today - percare_last_edit[4]);
                CommonStaticVoids.SendLog(context, "Test: PC4 - 1");
            }
            if (!rotate_on_when_open && rotate_frequency != 0) {
                cv.put("rotatelast", today - percare_last_edit[4]);
                CommonStaticVoids.SendLog(context, "Test: PC4 - 2");
            }
            else
            if (!rotate_on && (percare_last[4] != 0) && percare_last_zero[4]) {
                cv.put("rotatelast", today);
                CommonStaticVoids.SendLog(context, "Test: PC4 - 3");
            }
        }
        cv.put("prunon", prun_on);
        cv.put("prunfreq", prun_frequency);
        cv.put("prunfreqw", prun_winter_frequency);
        // Same rules as watering, applied to pruning (index 5). Each branch also logs which rule
        // fired.
        if ((plantID == 0) || duplicate) {
            cv.put("prunlast", today - percare_last_edit[5]);
        } else {
            if (percare_last_edit[5] != 0) {
                cv.put("prunlast", today - percare_last_edit[5]);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 1");
            }
            if (!prun_on_when_open && prun_frequency != 0) {
                cv.put("prunlast", today - percare_last_edit[5]);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 2");
            }
            else
            if (!prun_on && (percare_last[5] != 0) && percare_last_zero[5]) {
                cv.put("prunlast", today);
                CommonStaticVoids.SendLog(context, "Test: PC5 - 3");
            }
        }
        cv.put("diseasenote", et_disease.getText().toString().trim());
        cv.put("diseaseon", switch_disease.isChecked() ? 1 : 0);
        cv.put("waterint", water_intensity);
        cv.put("waterintw", water_intensity_winter);
        cv.put("notesoil", water_soil);
        cv.put("notesoilw", water_soil_winter);
        cv.put("sprayint", spraying_intensity);
        cv.put("sprayintw", spraying_intensity_winter);
        cv.put("feedint", feeding_intensity);
        cv.put("feedintw", feeding_intensity_winter);
        cv.put("eventname01", event_01);
        cv.put("eventdate01", event_date_01);
        cv.put("eventname02", event_02);
        cv.put("eventdate02", event_date_02);
        cv.put("eventname03", event_03);
        cv.put("eventdate03", event_date_03);
        cv.put("winterstart", winter_period_start);
        cv.put("winterend", winter_period_end);
        cv.put("winterfillin", winter_period_fill_in);
        cv.put("notemain", et_note.getText().toString().trim());
        cv.put("notetemp", note_temp);
        cv.put("notetempw", note_temp_winter);
        cv.put("noteph", note_acidity);
        cv.put("notephw", note_acidity_winter);
        cv.put("notesun", note_sun);
        cv.put("notesunw", note_sun_winter);
        cv.put("notehazard", note_hazard);

        // A new or duplicated plant starts unbound from any widget, so the copy does not take over
        // the source plant's widget.
        if ((plantID == 0) || duplicate) {//new plant or duplicate
            cv.put("widgetid", 0);
        }
        cv.put("groups", plantLocation);
        // If the plant moves out of the location the list is filtered on, the filter goes back to
        // 0 so the saved plant stays visible.
        if (plantLocation != sharedPref.loadListLocationState())
            sharedPref.setListLocationState(0);

        cv.put("creationdate", creation_date);
        cv.put("archivedate", archive_date);

        cv.put("watericon", per_care_changed_1);
        cv.put("sprayicon", per_care_changed_2);
        cv.put("feedicon", per_care_changed_3);
        cv.put("rotateicon", per_care_changed_4);
        cv.put("prunicon", per_care_changed_5);

        // Per-care statistics are written only when updating an existing row. A new or duplicated
        // plant starts with none.
        if ((plantID != 0) && !duplicate) {
            cv.put("photo02", percare_stat[1]);//watering statistic
            cv.put("photo03", percare_stat[2]);//spraying statistic
            cv.put("photo04", percare_stat[3]);//feeding statistic
            cv.put("photo05", percare_stat[4]);//rotating statistic
            cv.put("photo06", percare_stat[5]);//prun statistic
        }

        if ((plantID != 0) && !duplicate) {
            db.update("plantsDB", cv, "id = ?", new String[]{String.valueOf(plantID)});
            setResult(RESULT_OK);
        } else {
            // insert returns -1 on failure, and that value is passed back to the caller as
            // newPlantID.
            generatedPlantID = (int) db.insert("plantsDB", null, cv);
            Intent intent = new Intent();
            intent.putExtra("newPlantID", generatedPlantID);
            setResult(RESULT_OK, intent);
        }
        dbpHelper.close();
        // widgetID 0 means no widget is tied to this plant, so widget settings and refresh are
        // skipped.
        int appWidgetId = widgetID;
        if (appWidgetId !=0){
            if (show_widget_settings){
                sharedPref.setWidgetShowCalendar(widgetID, sw_show_calendar.isChecked());
                sharedPref.setWidgetShowName(widgetID, sw_show_plant_name.isChecked());
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            NewAppWidget.updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        // The activity finishes before the ad is shown, so the ad appears over the screen being
        // returned to. Without pro mode, the ad shows only if one has already loaded.
        finish();
        if (!pro_mode) {
            CommonStaticVoids.SendLog(this, "InterstitialAd - показывать рекламу");
            if (interstitialAd != null) {
                // Volume is lowered before the interstitial plays.
                CommonStaticVoids.turnDownVolume(context);
                interstitialAd.show(this);
            }
        }
    }

    protected void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //noinspection ConstantConditions
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // Clearing focus after hiding the keyboard keeps the hasFocus checks in
        // clearFocusAndKeyboard accurate on the next call.
        editText.clearFocus();
    }

    public void loadAd() {
        String adUnitId = getString(R.string.a00_interstitial_ad_unit_id);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, adUnitId, adRequest,new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    // The loaded ad is kept until it is dismissed or fails to show. It is then set
                    // to null so it is never shown twice, and a new load is needed to show
                    // another.
                    interstitialAd = ad;
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            interstitialAd = null;
                        }
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            interstitialAd = null;
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failed load leaves the ad null, so saving just finishes without an ad.
                    interstitialAd = null;
                    CommonStaticVoids.SendLog(context, "Test: onAdFailedToLoad");
                }
            });
    }

    /**
     * Exactly one of the pair looks raised: plus when enabled, minus otherwise.
     */
    void setAppearanceIcons(ImageView icon_plus, ImageView icon_minus, boolean enabled){
        if (enabled){
            icon_plus.setBackgroundResource(R.drawable.bg_notes_choice_round_no_stroke);
            icon_plus.setElevation(1);
            icon_minus.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            icon_minus.setElevation(0);
        } else {
            icon_plus.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            icon_plus.setElevation(0);
            icon_minus.setBackgroundResource(R.drawable.bg_notes_choice_round_no_stroke);
            icon_minus.setElevation(1);
        }
    }

}
