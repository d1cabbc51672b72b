package layout;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.miverio.plantcarereminder.CareTipActivity;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DBPHelper;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.PlantSelectActivity;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SettingsActivity;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Screen for creating a new plant or editing a stored one. It binds every view, wires the care,
 * event, photo and note controls, and fills them either with defaults or with the row whose id
 * equals plantID.
 */
@SuppressWarnings("ConstantConditions")
public class PlantCreateActivity extends AppCompatActivity {
    ConstraintLayout cl_winter_end;
    ConstraintLayout cl_winter_margin;
    ConstraintLayout cl_winter_middle;
    ConstraintLayout cl_winter_period;
    ConstraintLayout cl_winter_start;
    EditText et_botanical_name;
    EditText et_disease;
    EditText et_note;
    EditText et_plant_name;
    FlexboxLayout fbl_percare;
    LinearLayout freeSpace;
    ImageView ib_camera;
    ImageView ib_icon;
    ImageView ivIcon;
    ImageView iv_acidity;
    ImageView iv_add_event;
    ImageView iv_archive_date;
    ImageView iv_creation_date;
    ImageView iv_feed_icon;
    ImageView iv_feeding_intensity;
    ImageView iv_feeding_intensity_winter;
    ImageView iv_hazard;
    ImageView iv_location;
    ImageView iv_prun_icon;
    ImageView iv_rotate_icon;
    ImageView iv_spray_icon;
    ImageView iv_spraying_intensity;
    ImageView iv_spraying_intensity_winter;
    ImageView iv_statistic;
    ImageView iv_sun;
    ImageView iv_sun_winter;
    ImageView iv_temp;
    ImageView iv_water_icon;
    ImageView iv_water_intensity;
    ImageView iv_water_intensity_winter;
    ImageView iv_water_soil;
    ImageView iv_water_soil_winter;
    LinearLayout ll_archive_banner;
    LinearLayout ll_archive_date;
    LinearLayout ll_care_tip;
    LinearLayout ll_creation_date;
    LinearLayout ll_event_01;
    LinearLayout ll_event_02;
    LinearLayout ll_event_03;
    LinearLayout ll_feeding;
    LinearLayout ll_feeding_frequency;
    LinearLayout ll_feeding_last;
    LinearLayout ll_feeding_winter_frequency;
    LinearLayout ll_location;
    LinearLayout ll_param;
    LinearLayout ll_prun;
    LinearLayout ll_prun_frequency;
    LinearLayout ll_prun_last;
    LinearLayout ll_prun_winter_frequency;
    LinearLayout ll_rotate;
    LinearLayout ll_rotate_frequency;
    LinearLayout ll_rotate_last;
    LinearLayout ll_rotate_winter_frequency;
    LinearLayout ll_spraying;
    LinearLayout ll_spraying_frequency;
    LinearLayout ll_spraying_last;
    LinearLayout ll_spraying_winter_frequency;
    LinearLayout ll_watering;
    LinearLayout ll_watering_frequency;
    LinearLayout ll_watering_last;
    LinearLayout ll_watering_winter_frequency;
    LinearLayout ll_winter_period_off;
    LinearLayout ll_winter_period_on;
    LinearLayout ll_winter_time_capsule;
    SharedPref sharedPref;
    SwitchMaterial sw_show_calendar;
    SwitchMaterial sw_show_plant_name;
    SwitchMaterial switch_disease;
    SwitchMaterial switch_feeding;
    SwitchMaterial switch_prun;
    SwitchMaterial switch_rotate;
    SwitchMaterial switch_spraying;
    SwitchMaterial switch_watering;
    TextView tv_acidity;
    TextView tv_acidity_winter;
    TextView tv_archive_date;
    ImageView tv_botanical_name_clear;
    TextView tv_calendar_items;
    TextView tv_care_tip;
    TextView tv_counter_botanical_name;
    TextView tv_counter_disease;
    TextView tv_counter_note;
    TextView tv_counter_plant_name;
    TextView tv_create_archive;
    TextView tv_creation_date;
    TextView tv_event_01;
    TextView tv_event_02;
    TextView tv_event_03;
    TextView tv_event_date_01;
    TextView tv_event_date_02;
    TextView tv_event_date_03;
    TextView tv_event_off;
    TextView tv_feed_name;
    TextView tv_feeding_frequency;
    TextView tv_feeding_last;
    TextView tv_feeding_off;
    TextView tv_feeding_winter_frequency;
    TextView tv_location;
    ImageView tv_plant_name_clear;
    TextView tv_prun_frequency;
    TextView tv_prun_last;
    TextView tv_prun_name;
    TextView tv_prun_off;
    TextView tv_prun_winter_frequency;
    TextView tv_quarantine;
    TextView tv_rotate_frequency;
    TextView tv_rotate_last;
    TextView tv_rotate_name;
    TextView tv_rotate_off;
    TextView tv_rotate_winter_frequency;
    TextView tv_spray_name;
    TextView tv_spraying_frequency;
    TextView tv_spraying_last;
    TextView tv_spraying_off;
    TextView tv_spraying_winter_frequency;
    TextView tv_temp;
    TextView tv_temp_winter;
    TextView tv_title_botanical_name;
    TextView tv_water_name;
    TextView tv_watering_frequency;
    TextView tv_watering_last;
    TextView tv_watering_off;
    TextView tv_watering_winter_frequency;

    @SuppressLint("CutPasteId")
    private void viewNewPlantOrEditing() {

        et_plant_name = findViewById(R.id.et_plant_name);
        et_botanical_name = findViewById(R.id.et_botanical_name);
        tv_counter_plant_name = findViewById(R.id.tv_counter_plant_name);
        tv_counter_plant_name.setVisibility(View.GONE);
        tv_counter_botanical_name = findViewById(R.id.tv_counter_botanical_name);
        tv_counter_botanical_name.setVisibility(View.GONE);
        // When the method starts, the botanical name is shown only if the field already holds
        // non-blank text.
        if (!et_botanical_name.getText().toString().trim().equals("")) {
            show_botan_name = true;
        }
        tv_title_botanical_name = findViewById(R.id.tv_title_botanical_name);
        tv_title_botanical_name.setOnClickListener(view -> {
            // Tapping the title toggles whether the botanical name is shown.
            show_botan_name = !show_botan_name;
            showBotanName(false);
        });
        tv_plant_name_clear = findViewById(R.id.tv_plant_name_clear);
        tv_plant_name_clear.setVisibility(View.GONE);
        tv_botanical_name_clear = findViewById(R.id.tv_botanical_name_clear);
        tv_botanical_name_clear.setVisibility(View.GONE);
        et_plant_name.setOnFocusChangeListener((view, b) -> {
            if (b) {
                // The counter shows the current length followed by a suffix string. It appears
                // only while the field has focus.
                tv_counter_plant_name.setText(et_plant_name.length() + getString(R.string.a00_test_03));
                tv_counter_plant_name.setVisibility(View.VISIBLE);
                if (et_plant_name.length() != 0) {
                    tv_plant_name_clear.setVisibility(View.VISIBLE);
                }
                et_plant_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_plant_name.setText(et_plant_name.length() + getString(R.string.a00_test_03));
                        // With the field empty there is nothing to clear, so the clear button is
                        // hidden while the counter stays visible.
                        if (et_plant_name.length() == 0) {
                            tv_plant_name_clear.setVisibility(View.GONE);
                            tv_counter_plant_name.setVisibility(View.VISIBLE);
                        } else {
                            tv_plant_name_clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                tv_plant_name_clear.setVisibility(View.GONE);
                tv_counter_plant_name.setVisibility(View.GONE);
                // On losing focus the cursor moves back to position 0, so a long name is shown
                // from its start.
                et_plant_name.setSelection(0);
            }
        });
        tv_plant_name_clear.setOnClickListener(view -> et_plant_name.getText().clear());
        et_plant_name.setOnEditorActionListener((textView, actionId, event) -> {
            // The Done action hides the keyboard and consumes the event. Any other action is left
            // to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(et_plant_name);
                return true;
            } else {
                return false;
            }
        });
        et_botanical_name.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_botanical_name.setText(et_botanical_name.length() + getString(R.string.a00_test_03));
                tv_counter_botanical_name.setVisibility(View.VISIBLE);
                if (et_botanical_name.length() != 0) {
                    tv_botanical_name_clear.setVisibility(View.VISIBLE);
                }
                et_botanical_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_botanical_name.setText(et_botanical_name.length() + getString(R.string.a00_test_03));
                        if (et_botanical_name.length() == 0) {
                            tv_botanical_name_clear.setVisibility(View.GONE);
                            tv_counter_botanical_name.setVisibility(View.VISIBLE);
                        } else {
                            tv_botanical_name_clear.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                tv_botanical_name_clear.setVisibility(View.GONE);
                tv_counter_botanical_name.setVisibility(View.GONE);
                et_botanical_name.setSelection(0);
            }
        });
        tv_botanical_name_clear.setOnClickListener(view -> et_botanical_name.getText().clear());
        freeSpace = findViewById(R.id.freeSpace);
        freeSpace.setOnClickListener(view -> clearFocusAndKeyboard());

        tv_watering_frequency = findViewById(R.id.tv_watering_frequency);
        tv_watering_winter_frequency = findViewById(R.id.tv_watering_winter_frequency);
        tv_watering_last = findViewById(R.id.tv_watering_last);
        tv_spraying_frequency = findViewById(R.id.tv_spraying_frequency);
        tv_spraying_winter_frequency = findViewById(R.id.tv_spraying_winter_frequency);
        tv_spraying_last = findViewById(R.id.tv_spraying_last);
        tv_feeding_frequency = findViewById(R.id.tv_feeding_frequency);
        tv_feeding_winter_frequency = findViewById(R.id.tv_feeding_winter_frequency);
        tv_feeding_last = findViewById(R.id.tv_feeding_last);
        tv_rotate_frequency = findViewById(R.id.tv_frequency_rotate);
        tv_rotate_winter_frequency = findViewById(R.id.tv_rotate_winter_frequency);
        tv_rotate_last = findViewById(R.id.tv_last_rotate);
        tv_prun_frequency = findViewById(R.id.tv_frequency_prun);
        tv_prun_winter_frequency = findViewById(R.id.tv_prun_winter_frequency);
        tv_prun_last = findViewById(R.id.tv_last_prun);

        iv_water_intensity = findViewById(R.id.iv_int_water);
        iv_water_intensity_winter = findViewById(R.id.iv_water_intensity_winter);
        iv_water_soil = findViewById(R.id.iv_water_soil);
        iv_water_soil_winter = findViewById(R.id.iv_water_soil_winter);
        iv_spraying_intensity = findViewById(R.id.iv_spraying_intensity);
        iv_spraying_intensity_winter = findViewById(R.id.iv_spraying_intensity_winter);
        iv_feeding_intensity = findViewById(R.id.iv_feeding_intensity);
        iv_feeding_intensity_winter = findViewById(R.id.iv_feeding_intensity_winter);

        tv_watering_off = findViewById(R.id.tv_watering_off);
        tv_spraying_off = findViewById(R.id.tv_spraying_off);
        tv_feeding_off = findViewById(R.id.tv_feeding_off);
        tv_rotate_off = findViewById(R.id.tv_rotate_off);
        tv_prun_off = findViewById(R.id.tv_prun_off);

        iv_water_icon = findViewById(R.id.iv_water_icon);
        iv_spray_icon = findViewById(R.id.iv_spray_icon);
        iv_feed_icon = findViewById(R.id.iv_feed_icon);
        iv_rotate_icon = findViewById(R.id.iv_rotate_icon);
        iv_prun_icon = findViewById(R.id.iv_prun_icon);

        tv_water_name = findViewById(R.id.tv_water_name);
        tv_spray_name = findViewById(R.id.tv_spray_name);
        tv_feed_name = findViewById(R.id.tv_feed_name);
        tv_rotate_name = findViewById(R.id.tv_rotate_name);
        tv_prun_name = findViewById(R.id.tv_prun_name);

        ll_watering_frequency = findViewById(R.id.ll_watering_frequency);
        ll_watering_winter_frequency = findViewById(R.id.ll_watering_winter_frequency);
        ll_watering_last = findViewById(R.id.ll_watering_last);
        ll_spraying_frequency = findViewById(R.id.ll_spraying_frequency);
        ll_spraying_winter_frequency = findViewById(R.id.ll_spraying_winter_frequency);
        ll_spraying_last = findViewById(R.id.ll_spraying_last);
        ll_feeding_frequency = findViewById(R.id.ll_feeding_frequency);
        ll_feeding_winter_frequency = findViewById(R.id.ll_feeding_winter_frequency);
        ll_feeding_last = findViewById(R.id.ll_feeding_last);
        ll_rotate_frequency = findViewById(R.id.ll_rotate_frequency);
        ll_rotate_winter_frequency = findViewById(R.id.ll_rotate_winter_frequency);
        ll_rotate_last = findViewById(R.id.ll_rotate_last);
        ll_prun_frequency = findViewById(R.id.ll_prun_frequency);
        ll_prun_winter_frequency = findViewById(R.id.ll_prun_winter_frequency);
        ll_prun_last = findViewById(R.id.ll_prun_last);

        ll_winter_time_capsule = findViewById(R.id.ll_winter_time_capsule);
        cl_winter_margin = findViewById(R.id.cl_winter_margin);
        cl_winter_start = findViewById(R.id.cl_winter_start);
        cl_winter_middle = findViewById(R.id.cl_winter_middle);
        cl_winter_end = findViewById(R.id.cl_winter_end);

        ll_watering = findViewById(R.id.ll_watering);
        // The dialogs for watering, spraying and feeding receive their intensity values, and
        // watering also receives its soil values. Spraying and feeding pass 0 for soil, and
        // rotating and pruning pass 0 for all four.
        ll_watering.setOnClickListener(view -> careDialog(1,
                watering_frequency, watering_winter_frequency, percare_last_edit[1],
                water_intensity, water_intensity_winter, water_soil, water_soil_winter,
                per_care_changed_1, water_name));
        ll_spraying = findViewById(R.id.ll_spraying);
        ll_spraying.setOnClickListener(view -> careDialog(2,
                spraying_frequency, spraying_winter_frequency, percare_last_edit[2],
                spraying_intensity, spraying_intensity_winter, 0, 0,
                per_care_changed_2, spray_name));
        ll_feeding = findViewById(R.id.ll_feeding);
        ll_feeding.setOnClickListener(view -> careDialog(3,
                feeding_frequency, feeding_winter_frequency, percare_last_edit[3],
                feeding_intensity, feeding_intensity_winter, 0, 0,
                per_care_changed_3, feed_name));
        ll_rotate = findViewById(R.id.ll_rotate);
        ll_rotate.setOnClickListener(view -> careDialog(4,
                rotate_frequency, rotate_winter_frequency, percare_last_edit[4], 0, 0, 0, 0,
                per_care_changed_4, rotate_name));
        ll_prun = findViewById(R.id.ll_prun);
        ll_prun.setOnClickListener(view -> careDialog(5,
                prun_frequency, prun_winter_frequency, percare_last_edit[5], 0, 0, 0, 0,
                per_care_changed_5, prun_name));

        switch_watering = findViewById(R.id.switch_watering);
        switch_watering.setOnClickListener(view -> {
            if (switch_watering.isChecked()) {
                // The switch is unchecked again before the dialog opens. It stays off unless
                // careDialog turns it on, so cancelling the dialog leaves the care kind disabled.
                switch_watering.setChecked(false);
                careDialog(1, watering_frequency,
                        watering_winter_frequency, percare_last_edit[1],
                        water_intensity, water_intensity_winter, water_soil,
                        water_soil_winter, per_care_changed_1, water_name);
            } else {
                // Switching a care kind off hides its frequency and last-date rows, clears its
                // edited last date to 0 and marks it off.
                tv_watering_off.setVisibility(View.VISIBLE);
                ll_watering_frequency.setVisibility(View.GONE);
                ll_watering_winter_frequency.setVisibility(View.GONE);
                ll_watering_last.setVisibility(View.GONE);
                percare_last_edit[1] = 0;
                watering_on = false;
            }
        });
        switch_spraying = findViewById(R.id.switch_spraying);
        switch_spraying.setOnClickListener(view -> {
            if (switch_spraying.isChecked()) {
                switch_spraying.setChecked(false);
                careDialog(2, spraying_frequency, spraying_winter_frequency,
                        percare_last_edit[2], spraying_intensity, spraying_intensity_winter, 0, 0,
                        per_care_changed_2, spray_name);
            } else {
                tv_spraying_off.setVisibility(View.VISIBLE);
                ll_spraying_frequency.setVisibility(View.GONE);
                ll_spraying_winter_frequency.setVisibility(View.GONE);
                ll_spraying_last.setVisibility(View.GONE);
                percare_last_edit[2] = 0;
                spraying_on = false;
            }
        });
        switch_feeding = findViewById(R.id.switch_feeding);
        switch_feeding.setOnClickListener(view -> {
            if (switch_feeding.isChecked()) {
                switch_feeding.setChecked(false);
                careDialog(3, feeding_frequency, feeding_winter_frequency,
                        percare_last_edit[3], feeding_intensity, feeding_intensity_winter, 0, 0,
                        per_care_changed_3, feed_name);
            } else {
                tv_feeding_off.setVisibility(View.VISIBLE);
                ll_feeding_frequency.setVisibility(View.GONE);
                ll_feeding_winter_frequency.setVisibility(View.GONE);
                ll_feeding_last.setVisibility(View.GONE);
                percare_last_edit[3] = 0;
                feeding_on = false;
            }
        });
        switch_rotate = findViewById(R.id.switch_rotate);
        switch_rotate.setOnClickListener(view -> {
            if (switch_rotate.isChecked()) {
                switch_rotate.setChecked(false);
                careDialog(4, rotate_frequency, rotate_winter_frequency,
                        percare_last_edit[4], 0, 0, 0, 0,
                        per_care_changed_4, rotate_name);
            } else {
                tv_rotate_off.setVisibility(View.VISIBLE);
                ll_rotate_frequency.setVisibility(View.GONE);
                ll_rotate_winter_frequency.setVisibility(View.GONE);
                ll_rotate_last.setVisibility(View.GONE);
                percare_last_edit[4] = 0;
                rotate_on = false;
            }
        });
        switch_prun = findViewById(R.id.switch_prun);
        switch_prun.setOnClickListener(view -> {
            if (switch_prun.isChecked()) {
                switch_prun.setChecked(false);
                careDialog(5, prun_frequency, prun_winter_frequency,
                        percare_last_edit[5], 0, 0, 0, 0,
                        per_care_changed_5, prun_name);
            } else {
                tv_prun_off.setVisibility(View.VISIBLE);
                ll_prun_frequency.setVisibility(View.GONE);
                ll_prun_winter_frequency.setVisibility(View.GONE);
                ll_prun_last.setVisibility(View.GONE);
                percare_last_edit[5] = 0;
                prun_on = false;
            }
        });
        ll_event_01 = findViewById(R.id.ll_event_01);
        ll_event_02 = findViewById(R.id.ll_event_02);
        ll_event_03 = findViewById(R.id.ll_event_03);
        iv_add_event = findViewById(R.id.iv_add_event);
        tv_event_off = findViewById(R.id.tv_event_off);
        tv_event_01 = findViewById(R.id.tv_event_01);
        tv_event_date_01 = findViewById(R.id.tv_event_date_01);
        tv_event_02 = findViewById(R.id.tv_event_02);
        tv_event_date_02 = findViewById(R.id.tv_event_date_02);
        tv_event_03 = findViewById(R.id.tv_event_03);
        tv_event_date_03 = findViewById(R.id.tv_event_date_03);
        ll_event_01.setOnClickListener(view -> eventDialog(1, event_01, event_date_01));
        ll_event_02.setOnClickListener(view -> eventDialog(2, event_02, event_date_02));
        ll_event_03.setOnClickListener(view -> eventDialog(3, event_03, event_date_03));
        // Opens the dialog for the first free slot. A slot counts as free when its date is 0, so
        // eventDate stays 0 on every path.
        iv_add_event.setOnClickListener(view -> {
            // first free event slot (1..3), 0 when all are taken
            int eventSlot = 0;
            String eventName = "";
            int eventDate = 0;
            if (event_date_01 == 0) {
                eventSlot = 1;
                eventName = event_01;
            }
            if (eventSlot == 0) {
                if (event_date_02 == 0) {
                    eventSlot = 2;
                    eventName = event_02;
                    eventDate = event_date_02;
                }
            }
            if (eventSlot == 0) {
                if (event_date_03 == 0) {
                    eventSlot = 3;
                    eventName = event_03;
                    eventDate = event_date_03;
                }
            }
            // When all three slots hold a date, the add button is hidden instead of opening a
            // dialog.
            if (eventSlot != 0) {
                eventDialog(eventSlot, eventName, eventDate);
            } else {
                iv_add_event.setVisibility(View.GONE);
            }
        });

        cl_winter_period = findViewById(R.id.cl_winter_period);
        ll_winter_period_on = findViewById(R.id.ll_winter_period_on);
        ll_winter_period_off = findViewById(R.id.ll_winter_period_off);
        tv_winter_period_start = findViewById(R.id.tv_winter_period_start);
        tv_winter_period_end = findViewById(R.id.tv_winter_period_end);
        cl_winter_period.setOnClickListener(view -> winterPeriodDialog());

        ll_location = findViewById(R.id.ll_location);
        iv_location = findViewById(R.id.iv_location);
        tv_location = findViewById(R.id.tv_location);
        ll_location.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            showPopupMenuLocation(view);
        });
        //location settings
        ll_location.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed, so a normal click may still follow
            // it.
            SettingsActivity.dialogEditLocations(context);
            return false;
        });
        tv_create_archive = findViewById(R.id.tv_create_archive);
        ll_creation_date = findViewById(R.id.ll_creation_date);
        iv_creation_date = findViewById(R.id.iv_creation_date);
        tv_creation_date = findViewById(R.id.tv_creation_date);
        ll_creation_date.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogCreationDate(creation_date);
        });
        ll_archive_banner = findViewById(R.id.ll_archive_banner);
        ll_archive_date = findViewById(R.id.ll_archive_date);
        iv_archive_date = findViewById(R.id.iv_archive_date);
        tv_archive_date = findViewById(R.id.tv_archive_date);
        ll_archive_date.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogArchiveDate(archive_date);
        });
        ll_archive_banner.setOnClickListener(v -> {
            clearFocusAndKeyboard();
            dialogArchiveDate(archive_date);
        });

        ivIcon = findViewById(R.id.ivIcon);
        ib_icon = findViewById(R.id.ib_icon);
        ib_icon.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            // If the current name equals the plant_name_50 string, the field is cleared. The match
            // is tested before clearing and is passed on as the "bug" extra.
            boolean bug = et_plant_name.getText().toString().equalsIgnoreCase(getResources().getString(R.string.plant_name_50));
            if (bug) {
                et_plant_name.getText().clear();
            }
            Intent intent = new Intent(PlantCreateActivity.this, PlantSelectActivity.class);
            intent.putExtra("bug", bug);
            // Request code 1 is used here, and request code 4 for the care tip screen. Whatever
            // handles the results tells them apart by these codes.
            intent.putExtra("request_type", 1);
            intent.putExtra("plantID", plantID);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });
        ib_camera = findViewById(R.id.ib_camera);
        ib_camera.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            // Without the permission check passing, a dialog explains the request first. Only its
            // OK button asks for the storage permissions, with request code 17.
            if (CommonStaticVoids.hasPermissions(context, 1)) {
                GetPhoto();
            } else {
                dialogBuilder = new AlertDialog.Builder(this);
                final View mView = getLayoutInflater().inflate(R.layout_2.dialog_common_text_and_edit, null);
                TextView d_tv_title = mView.findViewById(R.id.tv_title);
                d_tv_title.setText(getResources().getString(R.string.a05_plant_title_2));
                TextView d_tv_text = mView.findViewById(R.id.tv_text);
                d_tv_text.setText(getResources().getString(R.string.a11_dialog_text_01));
                d_tv_text.setVisibility(View.VISIBLE);
                TextView d_tv_button_ok = mView.findViewById(R.id.tv_button_ok);
                d_tv_button_ok.setVisibility(View.VISIBLE);
                TextView d_tv_button_cancel = mView.findViewById(R.id.tv_button_cancel);
                d_tv_button_cancel.setVisibility(View.VISIBLE);
                dialogBuilder.setView(mView);
                alertDialog = dialogBuilder.create();
                // The window background is made transparent so that only the inflated layout's own
                // background shows.
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.show();
                d_tv_button_cancel.setOnClickListener(view13 -> alertDialog.dismiss());
                d_tv_button_ok.setOnClickListener(view1 -> {
                    alertDialog.dismiss();
                    //noinspection deprecation
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);

                });
            }
        });

        ll_care_tip = findViewById(R.id.ll_care_tip);
        tv_care_tip = findViewById(R.id.tv_care_tip);
        ll_care_tip.setOnClickListener(view -> {
            clearFocusAndKeyboard();
            startActivityForResult(new Intent(PlantCreateActivity.this, CareTipActivity.class), 4);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });
        iv_statistic = findViewById(R.id.iv_statistic);
        iv_stat_percare[1] = findViewById(R.id.iv_stat_percare_1);
        iv_stat_percare[2] = findViewById(R.id.iv_stat_percare_2);
        iv_stat_percare[3] = findViewById(R.id.iv_stat_percare_3);
        iv_stat_percare[4] = findViewById(R.id.iv_stat_percare_4);
        iv_stat_percare[5] = findViewById(R.id.iv_stat_percare_5);
        // There are no statistics to show for a new plant or for a duplicate, which does not copy
        // them.
        if (plantID == 0 || duplicate) {
            iv_statistic.setVisibility(View.GONE);
        }
        showStatisticBtn(show_statistic_btn);
        iv_statistic.setOnClickListener(v -> {
            show_statistic_btn = !show_statistic_btn;
            showStatisticBtn(show_statistic_btn);
        });
        iv_stat_percare[1].setOnClickListener(v -> statisticDialog(1, per_care_changed_1, percare_last[1]));
        iv_stat_percare[2].setOnClickListener(v -> statisticDialog(2, per_care_changed_2, percare_last[2]));
        iv_stat_percare[3].setOnClickListener(v -> statisticDialog(3, per_care_changed_3, percare_last[3]));
        iv_stat_percare[4].setOnClickListener(v -> statisticDialog(4, per_care_changed_4, percare_last[4]));
        iv_stat_percare[5].setOnClickListener(v -> statisticDialog(5, per_care_changed_5, percare_last[5]));

        ll_param = findViewById(R.id.ll_param);
        iv_temp = findViewById(R.id.iv_temp);
        tv_temp = findViewById(R.id.tv_temp);
        tv_temp_winter = findViewById(R.id.tv_temp_winter);
        iv_acidity = findViewById(R.id.iv_acidity);
        tv_acidity = findViewById(R.id.tv_acidity);
        tv_acidity_winter = findViewById(R.id.tv_acidity_winter);
        iv_sun = findViewById(R.id.iv_sun);
        iv_sun_winter = findViewById(R.id.iv_sun_winter);
        iv_hazard = findViewById(R.id.iv_hazard);
        ll_param.setVisibility(View.VISIBLE);
        ll_param.setOnClickListener(v -> noteDialog());

        tv_quarantine = findViewById(R.id.tv_quarantine);
        tv_quarantine.setVisibility(View.GONE);
        String quarantine = "[" + getResources().getString(R.string.a05_quarantine) + "]";
        tv_quarantine.setText(quarantine);
        et_disease = findViewById(R.id.et_disease);
        switch_disease = findViewById(R.id.switch_disease);
        switch_disease.setOnClickListener(view ->
                tv_quarantine.setVisibility(switch_disease.isChecked() ? View.VISIBLE : View.GONE));
        tv_counter_disease = findViewById(R.id.tv_counter_disease);
        // In pro mode the disease note is capped at 500 characters and the general note at 10000.
        // The counter suffix is chosen to match the mode.
        if (pro_mode) {
            et_disease.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            counter_disease = getString(R.string.a00_test_09);
        } else {
            counter_disease = getString(R.string.a00_test_03);
        }
        et_disease.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_disease.setText(et_disease.length() + counter_disease);
                tv_counter_disease.setVisibility(View.VISIBLE);
                et_disease.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_disease.setText(et_disease.length() + counter_disease);
                    }
                });
            } else {
                tv_counter_disease.setVisibility(View.GONE);
            }
        });
        et_note = findViewById(R.id.et_note);
        tv_counter_note = findViewById(R.id.tv_counter_note);
        tv_counter_note.setVisibility(View.GONE);
        if (pro_mode) {
            et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
            counter = getString(R.string.a00_test_07);
        } else {
            counter = getString(R.string.a00_test_04);
        }
        et_note.setOnFocusChangeListener((view, b) -> {
            if (b) {
                tv_counter_note.setText(et_note.length() + counter);
                tv_counter_note.setVisibility(View.VISIBLE);
                et_note.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        tv_counter_note.setText(et_note.length() + counter);
                    }
                });
            } else {
                tv_counter_note.setVisibility(View.GONE);
            }
        });
        // The widget options are filled only when a widget id is set and its settings are to be
        // shown. The calendar items and name text follow the loaded switch states.
        if (widgetID != 0) {
            if (show_widget_settings) { // change widget
                sw_show_calendar.setChecked(sharedPref.loadWidgetShowCalendar(widgetID));
                fbl_percare.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                tv_calendar_items.setVisibility(sw_show_calendar.isChecked() ? View.VISIBLE : View.GONE);
                sw_show_plant_name.setChecked(sharedPref.loadWidgetShowName(widgetID));
                ws_text.setVisibility(sw_show_plant_name.isChecked() ? View.VISIBLE : View.GONE);
            }
        }

        // Emptied first so that photo names from a previously opened plant never carry over. It is
        // set again only when this plant has a non-empty photo01.
        sharedPref.setTempPhotoArray("");
        // New plant: the default name and icon are used, watering is switched on with its current
        // frequency, and there is no archive date row.
        if (plantID == 0) { //new plant
            et_plant_name.setText(getString(R.string.a03_default_plant_name));
            tv_watering_frequency.setText(String.valueOf(watering_frequency));
            switch_watering.setChecked(true);
            ivIcon.setImageResource(DefaultData.setPlantIconTitle(0));
            showBotanName(true);
            // The creation date is taken from CommonStaticVoids.CDaysUntilToday.
            creation_date = CommonStaticVoids.CDaysUntilToday();
            ll_archive_date.setVisibility(View.GONE);
        } else { //existed plant >>> get data from DB
            DBPHelper dbHelper = new DBPHelper(this);
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.query("plantsDB", null, null, null, null, null, null);
            cursor.moveToFirst();
            // The first row is read before the loop so that a match on the first record needs no
            // moveToNext.
            int columnIndex = cursor.getInt(cursor.getColumnIndex("id"));
            // Walks the cursor one row at a time until the id matches. A row with this plantID
            // must exist, or the cursor runs past the last row and the next read fails.
            while (columnIndex != this.plantID) {
                cursor.moveToNext();
                columnIndex = cursor.getInt(cursor.getColumnIndex("id"));
            }
            plantViewNum = cursor.getInt(cursor.getColumnIndex("icon"));
            mainPhotoName = cursor.getString(cursor.getColumnIndex("photomain"));
            String photoError = "";
            // If reading photo01 throws, photoError stays "" and the whole photo check below is
            // skipped.
            try {
                photoError = cursor.getString(cursor.getColumnIndex("photo01"));
            } catch (Exception ignored) {
            }
            //check all photo exist in target folder
            //compare database & target folder >>> return only available photo names
            if (!photoError.equals("")) {
                // Keeps only the names whose files still exist, joined again with "/". For
                // example, "a.jpg/b.jpg/c.jpg" with b.jpg gone becomes "a.jpg/c.jpg", and the
                // first kept name gets no leading slash.
                String[] photoArray = photoError.split("/");
                ArrayList<String> photoArrayList = new ArrayList<>();
                if (photoArray.length > 0) {
                    String photoNames = "";
                    for (String s : photoArray) {
                        if (CommonStaticVoids.PhotoExist(this, s)) {
                            photoArrayList.add(s);
                            photoNames += (photoNames.equals("") ? "" : "/") + s;
                        }
                    }
                    photoError = photoNames;
                } else {
                    photoError = "";
                }
                //replace in sharedPref
                if (photoArrayList.isEmpty()) { //no photos in folder
                    if (!mainPhotoName.equals("") && CommonStaticVoids.PhotoExist(this, mainPhotoName)) { //mainPhoto restoring
                        photoArrayList.add(mainPhotoName);
                        photoError = mainPhotoName;
                    }
                }
                // The filtered list replaces the stored photo list in SharedPref. The stored value
                // was emptied at the start of this method, so it holds only this plant's photos.
                sharedPref.setTempPhotoArray(photoError);
            }
            if (mainPhotoName.equals("")) { //show Icon
                ivIcon.setImageResource(DefaultData.setPlantIconTitle(plantViewNum));
                setAppearanceIcons(ib_icon, ib_camera, true);
            } else { //import main photo
                File imgFile = new File(CommonStaticVoids.PhotoFullPath(context, mainPhotoName));
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ivIcon.setImageBitmap(myBitmap);
                } else {
                    // The main photo is named but its file is gone, so a built-in drawable is
                    // shown instead of a blank view.
                    ivIcon.setImageResource(R.drawable.plant_41);
                }
                setAppearanceIcons(ib_icon, ib_camera, false);
            }
            et_plant_name.setText(cursor.getString(cursor.getColumnIndex("name")));
            String botanString = cursor.getString(cursor.getColumnIndex("nickname"));
            et_botanical_name.setText(botanString);
            // Worked out again from the loaded text. The check near the top of the method ran
            // before any name was set into the field.
            show_botan_name = !et_botanical_name.getText().toString().trim().equals("");
            showBotanName(true);
            tv_care_tip.setVisibility(View.GONE);
            watering_on = cursor.getInt(cursor.getColumnIndex("wateron")) == 1;
            spraying_on = cursor.getInt(cursor.getColumnIndex("sprayon")) == 1;
            feeding_on = cursor.getInt(cursor.getColumnIndex("feedon")) == 1;
            rotate_on = cursor.getInt(cursor.getColumnIndex("rotateon")) == 1;
            prun_on = cursor.getInt(cursor.getColumnIndex("prunon")) == 1;
            water_name = cursor.getString(cursor.getColumnIndex("watername"));
            spray_name = cursor.getString(cursor.getColumnIndex("sprayname"));
            feed_name = cursor.getString(cursor.getColumnIndex("feedname"));
            rotate_name = cursor.getString(cursor.getColumnIndex("rotatename"));
            prun_name = cursor.getString(cursor.getColumnIndex("prunname"));

            // A duplicate starts without the care statistics of its source plant. All other
            // values, including the last care dates, are still copied.
            if (!duplicate) {
                percare_stat[1] = cursor.getString(cursor.getColumnIndex("photo02"));
                percare_stat[2] = cursor.getString(cursor.getColumnIndex("photo03"));
                percare_stat[3] = cursor.getString(cursor.getColumnIndex("photo04"));
                percare_stat[4] = cursor.getString(cursor.getColumnIndex("photo05"));
                percare_stat[5] = cursor.getString(cursor.getColumnIndex("photo06"));
            }
            percare_last[1] = cursor.getInt(cursor.getColumnIndex("waterlast"));
            percare_last[2] = cursor.getInt(cursor.getColumnIndex("spraylast"));
            percare_last[3] = cursor.getInt(cursor.getColumnIndex("feedlast"));
            percare_last[4] = cursor.getInt(cursor.getColumnIndex("rotatelast"));
            percare_last[5] = cursor.getInt(cursor.getColumnIndex("prunlast"));
            // Records which care kinds had no last date (0) when the row was loaded.
            percare_last_zero[1] = percare_last[1] == 0;
            percare_last_zero[2] = percare_last[2] == 0;
            percare_last_zero[3] = percare_last[3] == 0;
            percare_last_zero[4] = percare_last[4] == 0;
            percare_last_zero[5] = percare_last[5] == 0;

            per_care_changed_1 = cursor.getInt(cursor.getColumnIndex("watericon"));
            per_care_changed_2 = cursor.getInt(cursor.getColumnIndex("sprayicon"));
            per_care_changed_3 = cursor.getInt(cursor.getColumnIndex("feedicon"));
            per_care_changed_4 = cursor.getInt(cursor.getColumnIndex("rotateicon"));
            per_care_changed_5 = cursor.getInt(cursor.getColumnIndex("prunicon"));

            // Remembers which care kinds were switched on when the screen opened, so this can be
            // compared with the state at save time.
            if (watering_on) watering_on_when_open = true;
            // The frequency, intensity and soil fields are loaded before PeriodicCareFillOut is
            // called, so they hold this plant's values when it runs. The same order is used for
            // each care kind below.
            watering_frequency = cursor.getInt(cursor.getColumnIndex("waterfreq"));
            water_intensity = cursor.getInt(cursor.getColumnIndex("waterint"));
            water_soil = cursor.getInt(cursor.getColumnIndex("notesoil"));
            watering_winter_frequency = cursor.getInt(cursor.getColumnIndex("waterfreqw"));
            water_intensity_winter = cursor.getInt(cursor.getColumnIndex("waterintw"));
            water_soil_winter = cursor.getInt(cursor.getColumnIndex("notesoilw"));
            // Care kinds are numbered 1 to 5: watering, spraying, feeding, rotating, pruning. The
            // same numbers index percare_last, percare_last_edit, percare_stat and
            // iv_stat_percare, so index 0 is never used.
            PeriodicCareFillOut(1, per_care_changed_1);

            if (spraying_on) spraying_on_when_open = true;
            spraying_frequency = cursor.getInt(cursor.getColumnIndex("sprayfreq"));
            spraying_intensity = cursor.getInt(cursor.getColumnIndex("sprayint"));
            spraying_winter_frequency = cursor.getInt(cursor.getColumnIndex("sprayfreqw"));
            spraying_intensity_winter = cursor.getInt(cursor.getColumnIndex("sprayintw"));
            PeriodicCareFillOut(2, per_care_changed_2);

            if (feeding_on) feeding_on_when_open = true;
            feeding_frequency = cursor.getInt(cursor.getColumnIndex("feedfreq"));
            feeding_intensity = cursor.getInt(cursor.getColumnIndex("feedint"));
            feeding_winter_frequency = cursor.getInt(cursor.getColumnIndex("feedfreqw"));
            feeding_intensity_winter = cursor.getInt(cursor.getColumnIndex("feedintw"));
            PeriodicCareFillOut(3, per_care_changed_3);

            if (rotate_on) rotate_on_when_open = true;
            rotate_frequency = cursor.getInt(cursor.getColumnIndex("rotatefreq"));
            rotate_winter_frequency = cursor.getInt(cursor.getColumnIndex("rotatefreqw"));
            PeriodicCareFillOut(4, per_care_changed_4);

            if (prun_on) prun_on_when_open = true;
            prun_frequency = cursor.getInt(cursor.getColumnIndex("prunfreq"));
            prun_winter_frequency = cursor.getInt(cursor.getColumnIndex("prunfreqw"));
            PeriodicCareFillOut(5, per_care_changed_5);

            et_disease.setText(cursor.getString(cursor.getColumnIndex("diseasenote")));
            boolean diseaseStatus = cursor.getInt(cursor.getColumnIndex("diseaseon")) == 1;
            tv_quarantine.setVisibility(diseaseStatus ? View.VISIBLE : View.GONE);
            switch_disease.setChecked(diseaseStatus);

            plantLocation = cursor.getInt(cursor.getColumnIndex("groups"));
            // Only locations 1 to 12 are shown. A value of 0, or anything outside that range,
            // leaves the location row as it is.
            if (plantLocation > 0 && plantLocation < 13) {
                LocationFillOut(plantLocation);
            }

            winter_period_start = cursor.getInt(cursor.getColumnIndex("winterstart"));
            winter_period_end = cursor.getInt(cursor.getColumnIndex("winterend"));
            winter_period_fill_in = cursor.getInt(cursor.getColumnIndex("winterfillin"));
            // A winter start of 0 means no winter period, so the timeline is hidden. Otherwise
            // both ends are day-of-year values, split into day and month for the timeline.
            if (winter_period_start != 0) {
                ll_winter_time_capsule.setVisibility(View.VISIBLE);

                int day1 = CommonStaticVoids.dayFromYDay(winter_period_start);
                int month1 = CommonStaticVoids.monthFromYDay(winter_period_start);

                int day2 = CommonStaticVoids.dayFromYDay(winter_period_end);
                int month2 = CommonStaticVoids.monthFromYDay(winter_period_end);

                setWinterTimeline(cl_winter_margin, cl_winter_start, cl_winter_middle, cl_winter_end, day1, month1, day2, month2);
            } else {
                ll_winter_time_capsule.setVisibility(View.GONE);
            }
            et_note.setText(cursor.getString(cursor.getColumnIndex("notemain")));
            note_temp = cursor.getString(cursor.getColumnIndex("notetemp"));
            note_temp_winter = cursor.getString(cursor.getColumnIndex("notetempw"));
            note_acidity = cursor.getString(cursor.getColumnIndex("noteph"));
            note_acidity_winter = cursor.getString(cursor.getColumnIndex("notephw"));
            note_sun_winter = cursor.getInt(cursor.getColumnIndex("notesunw"));
            note_sun = cursor.getInt(cursor.getColumnIndex("notesun"));
            note_hazard = cursor.getInt(cursor.getColumnIndex("notehazard"));
            NotesFillOut();

            event_01 = cursor.getString(cursor.getColumnIndex("eventname01"));
            event_date_01 = cursor.getInt(cursor.getColumnIndex("eventdate01"));
            event_02 = cursor.getString(cursor.getColumnIndex("eventname02"));
            event_date_02 = cursor.getInt(cursor.getColumnIndex("eventdate02"));
            event_03 = cursor.getString(cursor.getColumnIndex("eventname03"));
            event_date_03 = cursor.getInt(cursor.getColumnIndex("eventdate03"));
            creation_date = cursor.getInt(cursor.getColumnIndex("creationdate"));
            archive_date = cursor.getInt(cursor.getColumnIndex("archivedate"));
            // An event date of 0 marks an empty slot. Its row is hidden, and the add button finds
            // free slots by the same rule.
            if (event_date_01 != 0) {
                ll_event_01.setVisibility(View.VISIBLE);
                tv_event_01.setText(event_01);
                tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_01));
            } else {
                ll_event_01.setVisibility(View.GONE);
            }
            if (event_date_02 != 0) {
                ll_event_02.setVisibility(View.VISIBLE);
                tv_event_02.setText(event_02);
                tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_02));
            } else {
                ll_event_02.setVisibility(View.GONE);
            }
            if (event_date_03 != 0) {
                ll_event_03.setVisibility(View.VISIBLE);
                tv_event_03.setText(event_03);
                tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(this, event_date_03));
            } else {
                ll_event_03.setVisibility(View.GONE);
            }
            eventAddButtonShow();

            setDataOfWinterPeriod(winter_period_start, winter_period_end);

            // The cursor and helper are closed only after the last column has been read.
            cursor.close();
            dbHelper.close();
            String tv_create_archive_text = getResources().getText(R.string.a03_creation_date) + " / " + getResources().getText(R.string.a03_archive_date);
            tv_create_archive.setText(tv_create_archive_text);
        }//creation/archive date
        // Runs for new and existing plants alike. For a new plant, creation_date was just set to
        // today.
        CreationDateFillOut();
        ArchiveDateFillOut();
    }

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

}
