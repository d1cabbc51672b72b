package layout;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

public class PlantCreateActivity extends AppCompatActivity {
    SharedPref sharedPref;
    TextView tv_counter_plant_name;
    TextView tv_counter_botanical_name;
    TextView tv_event_off;

    ImageView tv_plant_name_clear;
    ImageView tv_botanical_name_clear;
    ImageView ivIcon;
    ImageView ib_icon, ib_camera;
    ImageView iv_add_event;

    EditText et_plant_name;
    EditText et_botanical_name;
    EditText et_note;

    // Data
    Context context;
    int today;                  // current date
    Integer plantViewNum;       // plant number from the photo bank
    boolean show_botan_name;    // show botanical name
    boolean watering_on;
    boolean spraying_on;
    boolean feeding_on;
    // Note: remember to save and read!!!
    int watering_frequency;
    int watering_winter_frequency;
    int water_intensity;
    int water_intensity_winter;
    int spraying_frequency;
    int spraying_winter_frequency;
    int spraying_intensity;
    int spraying_intensity_winter;
    int feeding_frequency;
    int feeding_winter_frequency;
    int feeding_intensity;
    int feeding_intensity_winter;
    int per_care_changed_1;
    int per_care_changed_2;
    int per_care_changed_3;
    int[] percare_last;
    int[] percare_last_edit;
    // [0] - reserved
    // [1] - date of the last watering, editable by the user
    // [2] - date of the last spraying, editable by the user
    // [3] - date of the last feeding, editable by the user
    int event_date_01, event_date_02, event_date_03;
    String mainPhotoName;
    String[] percare_stat;
    int note_sun, note_hazard, note_sun_winter;
    String note_temp, note_temp_winter;
    boolean temp_c_f;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int wParam, int resultCode, @Nullable Intent data) {
        super.onActivityResult(wParam, resultCode, data);
        String strVal;

        // With no result data the method returns before the focus and visibility cleanup at the
        // end, so that cleanup does not run.
        if (data == null) {
            return;
        }

        // A photo or icon is being created
        if (wParam == 1) {
            if (resultCode == RESULT_OK) {
                // A missing "resource_type" is treated as 1, so an absent extra selects the icon
                // branch.
                int actVal = data.getIntExtra("resource_type", 1);
                if (actVal == 1) { // Icon
                    int plantNum = data.getIntExtra("plant", 0);
                    ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantNum));
                    Toast.makeText(this, DefaultData.setPlantName(this, plantNum), Toast.LENGTH_SHORT).show();
                    if (data.getBooleanExtra("setname", false)) { // Set plant name
                        et_plant_name.setText(DefaultData.setPlantName(this, plantNum));
                    }
                    plantViewNum = plantNum;
                    // An empty photo name marks that the view shows a bank icon rather than a
                    // photo.
                    mainPhotoName = "";
                    setAppearanceIcons(ib_icon, ib_camera, true);
                } else {    // Photo
                    mainPhotoName = data.getStringExtra("selected_photo");
                    setPhoto();
                    setAppearanceIcons(ib_icon, ib_camera, false);
                }
            } else {
                // On cancel, if the current photo file no longer exists, the view falls back to
                // default icon 0. This keeps it from pointing at a missing file. An empty
                // mainPhotoName means an icon is in use, so nothing is checked.
                if (!mainPhotoName.equals("") &&
                        !CommonStaticVoids.PhotoExist(this, mainPhotoName)) {
                    plantViewNum = 0;
                    ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantViewNum));
                    setAppearanceIcons(ib_icon, ib_camera, true);
                }
            }
        }

        if (wParam == 4) {
            if (resultCode == RESULT_OK) {
                boolean bSel;
                // If the "OK" button is pressed on the "GET PLANT DATA FROM BANK" screen.
                // Photo
                bSel = data.getBooleanExtra("cb_photo", false);
                if (bSel) {
                    strVal = data.getStringExtra("photo");
                    File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, strVal));
                    if (imgFile.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        ivIcon.setImageBitmap(myBitmap);
                        mainPhotoName = strVal;            // photo background
                        // Prepends the chosen photo to the "/"-separated temporary photo list. The
                        // separator is added only when the list already has entries.
                        strVal = strVal + (sharedPref.loadTempPhotoArray().equals("") ? "" : "/") + sharedPref.loadTempPhotoArray();
                        sharedPref.setTempPhotoArray(strVal);
                    } else {
                        ivIcon.setImageResource(R.drawable.plant_41);
                    }
                    setAppearanceIcons(ib_icon, ib_camera, false);
                }
                // Plant name/botanical name
                bSel = data.getBooleanExtra("cb_name", false);
                if (bSel) {
                    et_plant_name.setText(data.getStringExtra("name"));
                    strVal = data.getStringExtra("botan");
                    // The botanical name is applied and shown only when the bank supplies a
                    // non-empty one. Otherwise the current one is kept.
                    if (!(strVal == null) && !strVal.equals("")) {
                        et_botanical_name.setText(strVal);
                        show_botan_name = true;
                        showBotanName(false);
                    }
                }
                // Watering (taking into account the winter schedule)
                bSel = data.getBooleanExtra("cb_water", false);
                // The winter flag is shared by watering, spraying, feeding and environment. When
                // it is off, every winter value is forced to 0 or "".
                boolean bSel_winter = data.getBooleanExtra("cb_winter", false);
                if (bSel) {
                    watering_on = true;
                    // The user-edited last-care date is reset because the schedule now comes from
                    // the bank. Slot 1 is watering, 2 is spraying and 3 is feeding.
                    percare_last_edit[1] = 0;
                    watering_frequency = data.getIntExtra("water", 0);
                    water_intensity = data.getIntExtra("water_int", 0);
                    watering_winter_frequency = bSel_winter ? data.getIntExtra("water_w", 0) : 0;
                    water_intensity_winter = bSel_winter ? data.getIntExtra("water_int_w", 0) : 0;
                    // Each change flag holds its own care index (1, 2 or 3) rather than a plain
                    // true.
                    per_care_changed_1 = 1;
                    PeriodicCareFillOut(1, 1);
                }
                // Spraying
                bSel = data.getBooleanExtra("cb_spray", false);
                if (bSel) {
                    spraying_on = true;
                    percare_last_edit[2] = 0;
                    spraying_frequency = data.getIntExtra("spray", 0);
                    spraying_intensity = data.getIntExtra("spray_int", 0);
                    spraying_winter_frequency = bSel_winter ? data.getIntExtra("spray_w", 0) : 0;
                    spraying_intensity_winter = bSel_winter ? data.getIntExtra("spray_int_w", 0) : 0;
                    per_care_changed_2 = 2;
                    PeriodicCareFillOut(2, 2);
                }
                // Feeding
                bSel = data.getBooleanExtra("cb_feed", false);
                if (bSel) {
                    feeding_on = true;
                    percare_last_edit[3] = 0;
                    feeding_frequency = data.getIntExtra("feed", 0);
                    feeding_intensity = data.getIntExtra("feed_int", 0);
                    feeding_winter_frequency = bSel_winter ? data.getIntExtra("feed_w", 0) : 0;
                    feeding_intensity_winter = bSel_winter ? data.getIntExtra("feed_int_w", 0) : 0;
                    per_care_changed_3 = 3;
                    PeriodicCareFillOut(3, 3);
                }
                // Plant environment
                bSel = data.getBooleanExtra("cb_environment", false);
                if (bSel) {
                    // Temperature captions in the current units, indexed by the values passed back
                    String[] get_temp = new String[5];
                    // The units are re-read from settings here, so the captions match what the
                    // user has selected now.
                    temp_c_f = sharedPref.loadTempState() == 0; //Temperature units of measurement: Celsius/Fahrenheit!!!
                    get_temp[0] = getResources().getString(R.string.a03_settings_text11);
                    get_temp[1] = getResources().getString(temp_c_f ? R.string.a03_temp_01 : R.string.a03_temp_01f);
                    get_temp[2] = getResources().getString(temp_c_f ? R.string.a03_temp_02 : R.string.a03_temp_02f);
                    get_temp[3] = getResources().getString(temp_c_f ? R.string.a03_temp_03 : R.string.a03_temp_03f);
                    get_temp[4] = getResources().getString(temp_c_f ? R.string.a03_temp_04 : R.string.a03_temp_04f);
                    // The "temp" and "temp_w" extras index get_temp, so they must be 0 to 4. Index
                    // 0 holds the settings caption, and 1 to 4 hold the captions in the current
                    // units.
                    note_temp = get_temp[data.getIntExtra("temp", 0)];
                    note_sun = data.getIntExtra("light", 0);
                    note_hazard = data.getIntExtra("hazard", 0);
                    note_temp_winter = bSel_winter ? get_temp[data.getIntExtra("temp_w", 0)] : "";
                    note_sun_winter = bSel_winter ? data.getIntExtra("light_w", 0) : 0;
                    NotesFillOut();
                }
                // Notes
                bSel = data.getBooleanExtra("cb_note", false);
                if (bSel) {
                    strVal = data.getStringExtra("note");
                    // When "cb_note" is set, the "note" extra must be present, since it is
                    // compared without a null check.
                    if (!strVal.equals("")) {
                        String old_data = et_note.getText().toString().trim();
                        // Bank notes are placed above any text the user has already written,
                        // separated by a newline.
                        et_note.setText(old_data.equals("") ? strVal : strVal + "\n" + old_data);
                    }
                }
            }
        }
        // clear focus and hide the "clear" buttons and counters after return
        et_plant_name.clearFocus();
        et_botanical_name.clearFocus();
        et_note.clearFocus();
        tv_plant_name_clear.setVisibility(View.GONE);
        tv_botanical_name_clear.setVisibility(View.GONE);

        tv_counter_plant_name.setVisibility(View.GONE);
        tv_counter_botanical_name.setVisibility(View.GONE);
    }

    private void setPhoto() {
        // An empty name leaves the view unchanged. A name whose file is missing shows the default
        // plant_41 image instead.
        if (!mainPhotoName.equals("")) {
            File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, mainPhotoName));
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                ivIcon.setImageBitmap(myBitmap);
            } else {
                ivIcon.setImageResource(R.drawable.plant_41);
            }
        }
    }

    private void eventAddButtonShow() {
        // The add button stays visible while any of the three event slots is free. A date of 0
        // marks a free slot.
        if ((event_date_01 != 0) && (event_date_02 != 0) && (event_date_03 != 0)) {
            iv_add_event.setVisibility(View.GONE);
        } else {
            iv_add_event.setVisibility(View.VISIBLE);
        }
        // The "off" caption is shown only when none of the three slots holds a date.
        if ((event_date_01 == 0) && (event_date_02 == 0) && (event_date_03 == 0)) {
            tv_event_off.setVisibility(View.VISIBLE);
        } else {
            tv_event_off.setVisibility(View.GONE);
        }
    }

    // *** Statistics ***
    @SuppressLint("SetTextI18n")
    void statisticDialog(final int i, final int indexCare, final int dayCare) {
        clearFocusAndKeyboard();
        BottomSheetDialog addBottomDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottomsheet_statistic, null);
        addBottomDialog.setContentView(view);
        LinearLayout ll_freeSpace = addBottomDialog.findViewById(R.id.ll_freeSpace);

        Button btn_ok = addBottomDialog.findViewById(R.id.button_ok);
        Button btn_cancel = addBottomDialog.findViewById(R.id.button_cancel);
        Button btn_clear = addBottomDialog.findViewById(R.id.button_clear);

        ImageView iv_icon = addBottomDialog.findViewById(R.id.iv_icon);
        // Row 3 of the per-care data gives the tint colour for this care type, and row 1 gives its
        // caption string.
        iv_icon.setColorFilter(ContextCompat.getColor(context,
                        DefaultData.getPerCareData(3, indexCare)),
                PorterDuff.Mode.SRC_IN);
        TextView tv_care_date = addBottomDialog.findViewById(R.id.tv_care_date);
        // A dayCare of 0 means no care has been recorded, so the "no events" text replaces the
        // date.
        tv_care_date.setText(dayCare != 0 ?
                getResources().getString(R.string.a10_care_stat_text2) + " (" +
                        getResources().getString(DefaultData.getPerCareData(1, indexCare)) +
                        ") - " + CommonStaticVoids.EventDateFromCDay(context, dayCare) :
                getResources().getString(R.string.a10_care_stat_text2) + " (" +
                        getResources().getString(DefaultData.getPerCareData(1, indexCare)) +
                        ") - " + getResources().getString(R.string.a03_settings_no_events));
        EditText[] et_array_stat = new EditText[20];
        et_array_stat[0] = addBottomDialog.findViewById(R.id.et_stat_01);
        et_array_stat[1] = addBottomDialog.findViewById(R.id.et_stat_02);
        et_array_stat[2] = addBottomDialog.findViewById(R.id.et_stat_03);
        et_array_stat[3] = addBottomDialog.findViewById(R.id.et_stat_04);
        et_array_stat[4] = addBottomDialog.findViewById(R.id.et_stat_05);
        et_array_stat[5] = addBottomDialog.findViewById(R.id.et_stat_06);
        et_array_stat[6] = addBottomDialog.findViewById(R.id.et_stat_07);
        et_array_stat[7] = addBottomDialog.findViewById(R.id.et_stat_08);
        et_array_stat[8] = addBottomDialog.findViewById(R.id.et_stat_09);
        et_array_stat[9] = addBottomDialog.findViewById(R.id.et_stat_10);
        et_array_stat[10] = addBottomDialog.findViewById(R.id.et_stat_11);
        et_array_stat[11] = addBottomDialog.findViewById(R.id.et_stat_12);
        et_array_stat[12] = addBottomDialog.findViewById(R.id.et_stat_13);
        et_array_stat[13] = addBottomDialog.findViewById(R.id.et_stat_14);
        et_array_stat[14] = addBottomDialog.findViewById(R.id.et_stat_15);
        et_array_stat[15] = addBottomDialog.findViewById(R.id.et_stat_16);
        et_array_stat[16] = addBottomDialog.findViewById(R.id.et_stat_17);
        et_array_stat[17] = addBottomDialog.findViewById(R.id.et_stat_18);
        et_array_stat[18] = addBottomDialog.findViewById(R.id.et_stat_19);
        et_array_stat[19] = addBottomDialog.findViewById(R.id.et_stat_20);
        TextView[] tv_array_stat = new TextView[20];
        tv_array_stat[0] = addBottomDialog.findViewById(R.id.tv_stat_01);
        tv_array_stat[1] = addBottomDialog.findViewById(R.id.tv_stat_02);
        tv_array_stat[2] = addBottomDialog.findViewById(R.id.tv_stat_03);
        tv_array_stat[3] = addBottomDialog.findViewById(R.id.tv_stat_04);
        tv_array_stat[4] = addBottomDialog.findViewById(R.id.tv_stat_05);
        tv_array_stat[5] = addBottomDialog.findViewById(R.id.tv_stat_06);
        tv_array_stat[6] = addBottomDialog.findViewById(R.id.tv_stat_07);
        tv_array_stat[7] = addBottomDialog.findViewById(R.id.tv_stat_08);
        tv_array_stat[8] = addBottomDialog.findViewById(R.id.tv_stat_09);
        tv_array_stat[9] = addBottomDialog.findViewById(R.id.tv_stat_10);
        tv_array_stat[10] = addBottomDialog.findViewById(R.id.tv_stat_11);
        tv_array_stat[11] = addBottomDialog.findViewById(R.id.tv_stat_12);
        tv_array_stat[12] = addBottomDialog.findViewById(R.id.tv_stat_13);
        tv_array_stat[13] = addBottomDialog.findViewById(R.id.tv_stat_14);
        tv_array_stat[14] = addBottomDialog.findViewById(R.id.tv_stat_15);
        tv_array_stat[15] = addBottomDialog.findViewById(R.id.tv_stat_16);
        tv_array_stat[16] = addBottomDialog.findViewById(R.id.tv_stat_17);
        tv_array_stat[17] = addBottomDialog.findViewById(R.id.tv_stat_18);
        tv_array_stat[18] = addBottomDialog.findViewById(R.id.tv_stat_19);
        tv_array_stat[19] = addBottomDialog.findViewById(R.id.tv_stat_20);

        // Rows are filled only when a last care day exists and the history is non-empty. Otherwise
        // all fields start blank.
        if ((dayCare != 0) && (!percare_stat[i].equals(""))) {
            // Stored history is a "/"-separated list of absolute care days, newest first. The
            // first field shows the gap from percare_last[i], and each later field shows the gap
            // from the previous stored day. For example, last = 100 and stat "95/88" give fields 5
            // and 7.
            String[] stat_str = percare_stat[i].split("/");
            int length_str = stat_str.length;
            if (length_str > 0) {
                int count = 0, j = 0;
                // At most 20 rows exist in the sheet, so any stored dates beyond the 20th are not
                // shown. Here j and count advance together.
                while (j < length_str && count <= 19) {
                    int daycare;
                    if (j == 0) { // first occurrence
                        daycare = Integer.parseInt(stat_str[count]);
                        et_array_stat[count].setText(String.valueOf(percare_last[i] - daycare));
                        // The newest date always goes into the first row, so index 0 is used
                        // directly here; later rows use count.
                        tv_array_stat[0].setText(CommonStaticVoids.EventDateFromCDay(context, daycare));
                        tv_array_stat[0].setVisibility(View.VISIBLE);
                    } else {
                        daycare = Integer.parseInt(stat_str[count]);
                        et_array_stat[count].setText(String.valueOf(Integer.parseInt(stat_str[count - 1]) - daycare));
                        tv_array_stat[count].setText(CommonStaticVoids.EventDateFromCDay(context, daycare));
                        tv_array_stat[count].setVisibility(View.VISIBLE);
                    }
                    j = j + 1;
                    count = count + 1;
                }
            }
        }
        // Tapping empty space hides the keyboard for whichever field holds focus.
        ll_freeSpace.setOnClickListener(v -> {
            for (int k = 0; k < 20; k++) {
                if (et_array_stat[k].hasFocus()) hideSoftKeyboard(et_array_stat[k]);
            }
        });
        btn_clear.setOnClickListener(v -> {
            for (int k = 0; k < 20; k++) {
                et_array_stat[k].getText().clear();
            }
        });
        btn_cancel.setOnClickListener(v -> addBottomDialog.dismiss());

        btn_ok.setOnClickListener(v -> {
            // A working copy of dayCare, because the captured parameter is final and the loop
            // below moves this value backwards.
            int lastDay = dayCare;
            CommonStaticVoids.vibrationResponse(v, 1);
            // The sheet is dismissed before its fields are read. The views are still referenced
            // here, so their text stays readable.
            addBottomDialog.dismiss();
            int length = 0;
            boolean data_ok = false;
            // This first pass only checks whether any of the 20 fields holds text. It decides
            // between rebuilding the history and clearing it.
            while (length < 20 && !data_ok) {
                String str = et_array_stat[length].getText().toString().trim();
                if (!str.equals("")) data_ok = true;
                length = length + 1;
            }
            if (data_ok) {
                // Without a recorded care day, today becomes the reference point and is also
                // stored as the last care day. The history is then counted back from it.
                if (lastDay == 0) {
                    lastDay = today;
                    percare_last[i] = lastDay;
                }
                length = 0;
                data_ok = false;
                String str_out = "";
                // Turns the entered gaps back into absolute days by subtracting each one from the
                // running lastDay. For example, lastDay 100 with entries 5 and 7 gives 95 and then
                // 88. Entries of zero or below are skipped, and text that is not an integer makes
                // parseInt throw.
                while (length < 20 && !data_ok) {
                    String str = et_array_stat[length].getText().toString().trim();
                    if (!str.equals("")) {
                        if (Integer.parseInt(str) > 0) {
                            lastDay = lastDay - Integer.parseInt(str);
                            str_out = str_out.equals("") ? "" : str_out + "/";
                            str_out = str_out + lastDay;
                        }
                    }
                    length = length + 1;
                }
                percare_stat[i] = str_out;
            } else {
                // When every field is empty, the history is cleared only if a last care day
                // exists. With no care day it is left untouched.
                if (lastDay != 0) percare_stat[i] = "";
            }
            setStatisticBtnColor(i);
        });
        addBottomDialog.show();
        // The sheet opens fully expanded so all 20 rows can be reached without first dragging it
        // up.
        BottomSheetBehavior.from((View) view.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
