package layout;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class PlantCreateActivity extends AppCompatActivity {
    boolean watering_on, spraying_on, feeding_on, rotate_on, prun_on;

    int[] percare_last_edit;
    int watering_frequency, watering_winter_frequency;
    int water_intensity, water_intensity_winter, water_soil, water_soil_winter;
    int spraying_frequency, spraying_winter_frequency, spraying_intensity, spraying_intensity_winter;
    int feeding_frequency, feeding_winter_frequency, feeding_intensity, feeding_intensity_winter;
    int rotate_frequency, rotate_winter_frequency;
    int prun_frequency, prun_winter_frequency;
    int per_care_changed_1, per_care_changed_2, per_care_changed_3, per_care_changed_4, per_care_changed_5;

    String water_name, spray_name, feed_name, rotate_name, prun_name;

    final String[] perArray;
    final int[] perArrayDays;
    Context context;

    /**
     * Opens the bottom sheet for editing one periodic care entry of type 1 to 5 and writes the
     * chosen values back into this activity's fields when OK is pressed. The frequency, winter
     * frequency and last-time arguments are in days. A value of 0 means "not set", and the
     * matching section starts hidden behind a "+" title.
     */
    private void careDialog(final int careType, int frequency, int frequency_winter, int last_time, int intensity, int intensity_winter, int soil, int soil_winter, int per_care_changed, String perCare_name) {
        // Focus and keyboard are cleared first so the sheet does not open behind a soft keyboard
        // left up by the activity.
        clearFocusAndKeyboard();

        // start Dialog Code
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheet_care, null);
        dialog.setContentView(bottomSheetView);

        final EditText et_care_title = (EditText) dialog.findViewById(R.id.et_care_title);
        et_care_title.clearFocus();
        et_care_title.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyboard(et_care_title);
                return true;
            }
            return false;
        });

        // These are one-element arrays so the listeners below can change them while they stay
        // effectively final. care_type_changed may differ from careType once the icon is tapped.
        final int[] care_type_changed = {per_care_changed};
        final int care_title = DefaultData.getPerCareData(1, per_care_changed);
        final int care_icon = DefaultData.getPerCareData(2, per_care_changed);
        final int[] care_colour = {DefaultData.getPerCareData(3, per_care_changed)};

        et_care_title.setText(perCare_name);
        et_care_title.setHint(getResources().getString(care_title));

        final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.pickup_pin);

        final AppCompatSeekBar sb_frequency = (AppCompatSeekBar) dialog.findViewById(R.id.sb_frequency);
        Drawable draw = sb_frequency.getProgressDrawable();
        // Tinting the progress drawable also affects the drawable instance the seek bar shares.
        // The frequency bars take the care colour, while the other bars use the neutral icon
        // colour.
        draw.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_frequency_winter = (AppCompatSeekBar) dialog.findViewById(R.id.sb_frequency_winter);
        draw = sb_frequency_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_last = (AppCompatSeekBar) dialog.findViewById(R.id.sb_last);
        draw = sb_last.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final TextView tv_frequency = (TextView) dialog.findViewById(R.id.tv_frequency);
        final TextView tv_winter_frequency = (TextView) dialog.findViewById(R.id.tv_winter_frequency);
        final TextView tv_last = (TextView) dialog.findViewById(R.id.tv_last);

        ImageView minus01 = (ImageView) dialog.findViewById(R.id.care_minus_01);
        ImageView plus01 = (ImageView) dialog.findViewById(R.id.care_plus_01);
        ImageView minus02 = (ImageView) dialog.findViewById(R.id.care_minus_02);
        ImageView plus02 = (ImageView) dialog.findViewById(R.id.care_plus_02);
        ImageView minus03 = (ImageView) dialog.findViewById(R.id.care_minus_03);
        ImageView plus03 = (ImageView) dialog.findViewById(R.id.care_plus_03);

        final ConstraintLayout icon_winter = (ConstraintLayout) dialog.findViewById(R.id.cl_icon_winter);
        final ImageView iv_last = (ImageView) dialog.findViewById(R.id.iv_icon_last);

        final ImageView icon_intensity = (ImageView) dialog.findViewById(R.id.icon_intensity);
        final ImageView icon_intensity_winter = (ImageView) dialog.findViewById(R.id.icon_intensity_winter);

        final AppCompatSeekBar sb_intensity = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_intensity));
        draw = sb_intensity.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_intensity_winter = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_intensity_winter));
        draw = sb_intensity_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        LinearLayout intensity_layout = (LinearLayout) dialog.findViewById(R.id.ll_intensity);
        LinearLayout soil_layout = (LinearLayout) dialog.findViewById(R.id.ll_soil);
        LinearLayout intensity_winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_intensity_winter);
        LinearLayout soil_winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_soil_winter);

        final ImageView icon_soil = (ImageView) dialog.findViewById(R.id.icon_soil);
        final ImageView icon_soil_winter = (ImageView) dialog.findViewById(R.id.icon_soil_winter);

        final AppCompatSeekBar sb_soil = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_soil));
        draw = sb_soil.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final AppCompatSeekBar sb_soil_winter = ((AppCompatSeekBar) dialog.findViewById(R.id.sb_soil_winter));
        draw = sb_soil_winter.getProgressDrawable();
        draw.setColorFilter(ContextCompat.getColor(this.context, R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);

        final TextView tv_soil = (TextView) dialog.findViewById(R.id.tv_soil);
        final TextView tv_soil_winter = (TextView) dialog.findViewById(R.id.tv_soil_winter);
        final LinearLayout winter_layout = (LinearLayout) dialog.findViewById(R.id.ll_winter);
        final TextView frequency_title = (TextView) dialog.findViewById(R.id.tv_frequency_title);
        final TextView last_date_title = (TextView) dialog.findViewById(R.id.tv_last_date_title);

        final LinearLayout bg_freespace = (LinearLayout) dialog.findViewById(R.id.ll_freeSpace);
        bg_freespace.setOnClickListener(v -> {
            if (et_care_title.hasFocus()) {
                hideSoftKeyboard(et_care_title);
            }
        });

        final ImageView iv_care_icon = (ImageView) dialog.findViewById(R.id.iv_care_icon);
        iv_care_icon.setImageResource(care_icon);
        // Tapping the icon switches to the next care type
        iv_care_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This cycles the care type through 1..5 and wraps from 5 back to 1, so
                // getPerCareData is only ever asked for those five keys.
                care_type_changed[0]++;
                if (care_type_changed[0] > 5) {
                    care_type_changed[0] = 1;
                }
                CommonStaticVoids.vibrationResponse(v, 1);
                et_care_title.setHint(getResources().getString(DefaultData.getPerCareData(1, care_type_changed[0])));
                iv_care_icon.setImageResource(DefaultData.getPerCareData(2, care_type_changed[0]));

                // Only the frequency bars and intensity icons are recoloured. The soil and
                // last-time bars keep the neutral colour.
                int colour = ContextCompat.getColor(PlantCreateActivity.this.context, DefaultData.getPerCareData(3, care_type_changed[0]));
                sb_frequency.getProgressDrawable().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                sb_frequency_winter.getProgressDrawable().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                icon_intensity.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
                icon_intensity_winter.setColorFilter(colour, PorterDuff.Mode.SRC_IN);
            }
        });

        // Night theme is detected by the primary colour
        Drawable dormantDay = ContextCompat.getDrawable(this.context, R.drawable.ic_bg_dormant);
        // Night mode is inferred by comparing the primary colour with a fixed dark value. If that
        // colour resource changes, the day background is always used.
        final Drawable dormantBG = ContextCompat.getColor(this.context, com.firebase.ui.auth.R.color.colorPrimary) == Color.parseColor("#191919")
                ? ContextCompat.getDrawable(this.context, R.drawable.ic_bg_dormant_night)
                : dormantDay;

        // The intensity controls exist only for care types 1 to 3, and the soil controls only for
        // type 1. The winter branches below apply the same rule.
        if (careType > 3) {
            intensity_layout.setVisibility(View.GONE);
        }
        if (careType > 1) {
            soil_layout.setVisibility(View.GONE);
        }

        // With no winter frequency, the winter controls stay hidden and the title gets a "+"
        // prefix. Tapping the title reveals them once and then makes it unclickable, so the reveal
        // cannot repeat.
        if (frequency_winter == 0) {
            String frequency_title_txt = "+  " + getResources().getString(R.string.a03_settings_text5);
            frequency_title.setText(frequency_title_txt);
            icon_winter.setVisibility(View.GONE);
            tv_winter_frequency.setVisibility(View.GONE);
            minus02.setVisibility(View.GONE);
            plus02.setVisibility(View.GONE);
            sb_frequency_winter.setVisibility(View.GONE);
            intensity_winter_layout.setVisibility(View.GONE);
            soil_winter_layout.setVisibility(View.GONE);
            frequency_title.setOnClickListener(view -> {
                // The title is made unclickable so this reveal runs only once.
                frequency_title.setClickable(false);
                frequency_title.setText(getResources().getString(R.string.a03_settings_text5));
                icon_winter.setVisibility(View.VISIBLE);
                tv_winter_frequency.setVisibility(View.VISIBLE);
                minus02.setVisibility(View.VISIBLE);
                plus02.setVisibility(View.VISIBLE);
                sb_frequency_winter.setVisibility(View.VISIBLE);
                if (careType < 4) {
                    intensity_winter_layout.setVisibility(View.VISIBLE);
                } else {
                    intensity_winter_layout.setVisibility(View.GONE);
                }
                if (careType == 1) {
                    soil_winter_layout.setVisibility(View.VISIBLE);
                } else {
                    soil_winter_layout.setVisibility(View.GONE);
                }

                // The dormant background is applied only when the winter section becomes visible.
                winter_layout.setBackground(dormantBG);
            });
        } else {
            winter_layout.setBackground(dormantBG);
            frequency_title.setClickable(false);
            icon_winter.setVisibility(View.VISIBLE);
            tv_winter_frequency.setVisibility(View.VISIBLE);
            minus02.setVisibility(View.VISIBLE);
            plus02.setVisibility(View.VISIBLE);
            sb_frequency_winter.setVisibility(View.VISIBLE);
            if (careType < 4) {
                intensity_winter_layout.setVisibility(View.VISIBLE);
            } else {
                intensity_winter_layout.setVisibility(View.GONE);
            }
            if (careType == 1) {
                soil_winter_layout.setVisibility(View.VISIBLE);
            } else {
                soil_winter_layout.setVisibility(View.GONE);
            }
        }

        // The last-time row follows the same pattern. A value of 0 hides it behind a "+" title
        // until it is tapped.
        if (last_time == 0) {
            String last_date_title_txt = "+  " + getResources().getString(R.string.a03_settings_text4);
            last_date_title.setText(last_date_title_txt);
            iv_last.setVisibility(View.GONE);
            tv_last.setVisibility(View.GONE);
            minus03.setVisibility(View.GONE);
            plus03.setVisibility(View.GONE);
            sb_last.setVisibility(View.GONE);
            last_date_title.setOnClickListener(v -> {
                last_date_title.setClickable(false);
                last_date_title.setText(getResources().getString(R.string.a03_settings_text4));
                iv_last.setVisibility(View.VISIBLE);
                tv_last.setVisibility(View.VISIBLE);
                minus03.setVisibility(View.VISIBLE);
                plus03.setVisibility(View.VISIBLE);
                sb_last.setVisibility(View.VISIBLE);
            });
        } else {
            last_date_title.setClickable(false);
            iv_last.setVisibility(View.VISIBLE);
            tv_last.setVisibility(View.VISIBLE);
            minus03.setVisibility(View.VISIBLE);
            plus03.setVisibility(View.VISIBLE);
            sb_last.setVisibility(View.VISIBLE);
        }

        final Button btn_ok = (Button) dialog.findViewById(R.id.button_ok);
        final Button btn_cancel = (Button) dialog.findViewById(R.id.button_cancel);

        // The progress indexes perArray and perArrayDays directly, so both arrays must hold at
        // least 55 entries (positions 0 to 54).
        sb_frequency.setMax(54);
        int months = 0;
        // Counts above 40 days are mapped to a seek position through convertDaysToMonths. Smaller
        // counts are used as the position itself, and 0 shows the "not set" label instead of a
        // number.
        if (frequency > 40) {
            months = convertDaysToMonths(frequency);
            tv_frequency.setText(perArray[months] + "  |");
            sb_frequency.setProgress(months);
        } else {
            String frequency_text;
            if (frequency == 0) {
                frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                frequency_text = frequency + "  |";
            }
            tv_frequency.setText(frequency_text);
            sb_frequency.setProgress(frequency);
        }

        // There are eleven soil labels, one per soil seek position 0 to 10, with several positions
        // sharing the same label. The soil progress must never exceed 10, or the lookup goes out
        // of bounds.
        final String[] soil_array_name = new String[]{getResources().getString(R.string.a03_soil_00), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_01), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_02), getResources().getString(R.string.a03_soil_03), getResources().getString(R.string.a03_soil_03), getResources().getString(R.string.a03_soil_03)};

        if (careType < 4) {
            // The stored intensity and soil values are used as indexes into
            // DefaultData.intensity_array and soil_array, so they must lie within those arrays.
            sb_intensity.setProgress(intensity);
            sb_intensity_winter.setProgress(intensity_winter);
            icon_intensity.setImageResource(DefaultData.intensity_array[intensity]);
            icon_intensity.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_IN);
            icon_intensity_winter.setImageResource(DefaultData.intensity_array[intensity_winter]);
            icon_intensity_winter.setColorFilter(ContextCompat.getColor(this.context, care_colour[0]), PorterDuff.Mode.SRC_IN);
            // Soil values are loaded only for watering, matching the only case where the soil rows
            // are shown.
            if (careType == 1) {
                sb_soil.setProgress(soil);
                sb_soil_winter.setProgress(soil_winter);
                icon_soil.setImageResource(DefaultData.soil_array[soil]);
                icon_soil_winter.setImageResource(DefaultData.soil_array[soil_winter]);
            }
        }

        // This final copy is what the anonymous listener captures.
        final TextView tv_frequency1 = tv_frequency;
        sb_frequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label comes from perArray, while OK saves perArrayDays at the same index.
                // The two arrays must stay aligned position by position.
                tv_frequency1.setText(perArray[progress] + "  |");
                // The sound is best effort. MediaPlayer throws IllegalStateException in a bad
                // state, and catching it keeps the slider update working.
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final ImageView icon_intensity1 = icon_intensity;
        sb_intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_intensity1.setImageResource(DefaultData.intensity_array[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final ImageView icon_soil1 = icon_soil;
        sb_soil.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_soil1.setImageResource(DefaultData.soil_array[progress]);
                tv_soil.setText(soil_array_name[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // When the drag ends, the label goes back to entry 0, so the named soil level shows
            // only while dragging.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_soil.setText(soil_array_name[0]);
            }
        });

        final ImageView icon_soil_winter1 = icon_soil_winter;
        sb_soil_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_soil_winter1.setImageResource(DefaultData.soil_array[progress]);
                tv_soil_winter.setText(soil_array_name[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_soil_winter.setText(soil_array_name[0]);
            }
        });

        // The winter frequency uses the same 0 to 54 scale and the same above-40 conversion as the
        // main frequency.
        sb_frequency_winter.setMax(54);
        int winter_months = 0;
        if (frequency_winter > 40) {
            winter_months = convertDaysToMonths(frequency_winter);
            tv_winter_frequency.setText(perArray[winter_months] + "  |");
            sb_frequency_winter.setProgress(winter_months);
        } else {
            String winter_frequency_text;
            if (frequency_winter == 0) {
                winter_frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                winter_frequency_text = frequency_winter + "  |";
            }
            tv_winter_frequency.setText(winter_frequency_text);
            sb_frequency_winter.setProgress(frequency_winter);
        }

        final TextView tv_winter_frequency1 = tv_winter_frequency;
        sb_frequency_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_winter_frequency1.setText(perArray[progress] + "  |");
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        final ImageView icon_intensity_winter1 = icon_intensity_winter;
        sb_intensity_winter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                icon_intensity_winter1.setImageResource(DefaultData.intensity_array[progress]);
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The last-time bar uses the same scale. Its value means how many days ago the care was
        // last done.
        sb_last.setMax(54);
        int last_months = 0;
        if (last_time > 40) {
            last_months = convertDaysToMonths(last_time);
            tv_last.setText(perArray[last_months] + "  |");
            sb_last.setProgress(last_months);
        } else {
            String frequency_text;
            if (last_time == 0) {
                frequency_text = getResources().getString(R.string.a00_test_05) + "  |";
            } else {
                frequency_text = last_time + "  |";
            }
            tv_last.setText(frequency_text);
            sb_last.setProgress(last_time);
        }

        // The last date is today's day number minus the days ago. For example, a last_time of 3
        // gives the date three days before today.
        int tday = CommonStaticVoids.CDaysUntilToday();
        if (last_time != 0) {
            String dateFormat = CommonStaticVoids.EventDateFromCDay(this.context, (tday - last_time)) + ", " + CommonStaticVoids.DayOfWeekFromCDay(tday - last_time);
            last_date_title.setText(getResources().getString(R.string.a03_settings_text4a) + " (" + dateFormat + ")");
        }

        final TextView tv_last1 = tv_last;
        final TextView tv_last_date_title = last_date_title;
        sb_last.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_last1.setText(perArray[progress] + "  |");
                // Position 0 means "never done", so the plain title is shown without a date.
                if (progress == 0) {
                    tv_last_date_title.setText(getResources().getString(R.string.a03_settings_text4));
                } else {
                    // The date is computed from perArrayDays rather than the raw position, so
                    // month positions give the real day offset.
                    String dateFormat = CommonStaticVoids.EventDateFromCDay(PlantCreateActivity.this.context, (tday - perArrayDays[progress])) + ", " + CommonStaticVoids.DayOfWeekFromCDay(tday - perArrayDays[progress]);
                    tv_last_date_title.setText(getResources().getString(R.string.a03_settings_text4a) + " (" + dateFormat + ")");
                }
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar clamps setProgress to 0..max, so these buttons cannot step outside the bar
        // range. A step still triggers the change listener, which updates the labels and plays the
        // sound.
        minus01.setOnClickListener(v -> sb_frequency.setProgress(sb_frequency.getProgress() - 1));
        plus01.setOnClickListener(v -> sb_frequency.setProgress(sb_frequency.getProgress() + 1));
        minus02.setOnClickListener(v -> sb_frequency_winter.setProgress(sb_frequency_winter.getProgress() - 1));
        plus02.setOnClickListener(v -> sb_frequency_winter.setProgress(sb_frequency_winter.getProgress() + 1));
        minus03.setOnClickListener(v -> sb_last.setProgress(sb_last.getProgress() - 1));
        plus03.setOnClickListener(v -> sb_last.setProgress(sb_last.getProgress() + 1));

        btn_ok.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v, 1);
            // Seek positions are converted back to day counts here, so the fields always store
            // days, never positions.
            int frequency_save = perArrayDays[sb_frequency.getProgress()];
            int winter_frequency_save = perArrayDays[sb_frequency_winter.getProgress()];
            int last_save = perArrayDays[sb_last.getProgress()];

            if (careType == 1) {
                water_name = et_care_title.getText().toString().trim();
                // A title equal to the default name for that care type is stored as empty. This
                // keeps the stored name blank unless the user entered a custom one.
                if (water_name.equals(getResources().getString(R.string.a00_title_percare1))) {
                    water_name = "";
                }
                watering_frequency = frequency_save;
                // The care is switched on exactly when its frequency is non-zero.
                watering_on = frequency_save != 0;
                percare_last_edit[1] = last_save;
                water_intensity = sb_intensity.getProgress();
                water_soil = sb_soil.getProgress();
                watering_winter_frequency = winter_frequency_save;
                // With no winter frequency, the winter intensity and soil are reset to 0 rather
                // than keeping values from hidden controls.
                if (winter_frequency_save != 0) {
                    water_intensity_winter = sb_intensity_winter.getProgress();
                    water_soil_winter = sb_soil_winter.getProgress();
                } else {
                    water_intensity_winter = 0;
                    water_soil_winter = 0;
                }
                // The selected care type, which may have been changed by tapping the icon, is
                // stored separately from the slot number careType.
                per_care_changed_1 = care_type_changed[0];
            }
            if (careType == 2) {
                spray_name = et_care_title.getText().toString().trim();
                if (spray_name.equals(getResources().getString(R.string.a00_title_percare2))) {
                    spray_name = "";
                }
                spraying_frequency = frequency_save;
                spraying_on = frequency_save != 0;
                percare_last_edit[2] = last_save;
                spraying_intensity = sb_intensity.getProgress();
                spraying_winter_frequency = winter_frequency_save;
                if (winter_frequency_save != 0) {
                    spraying_intensity_winter = sb_intensity_winter.getProgress();
                } else {
                    spraying_intensity_winter = 0;
                }
                per_care_changed_2 = care_type_changed[0];
            }
            if (careType == 3) {
                feed_name = et_care_title.getText().toString().trim();
                if (feed_name.equals(getResources().getString(R.string.a00_title_percare3))) {
                    feed_name = "";
                }
                feeding_frequency = frequency_save;
                feeding_on = frequency_save != 0;
                percare_last_edit[3] = last_save;
                feeding_intensity = sb_intensity.getProgress();
                feeding_winter_frequency = winter_frequency_save;
                if (winter_frequency_save != 0) {
                    feeding_intensity_winter = sb_intensity_winter.getProgress();
                } else {
                    feeding_intensity_winter = 0;
                }
                per_care_changed_3 = care_type_changed[0];
            }
            // Rotating and pruning have no intensity or soil, so only the frequencies, last time
            // and name are saved.
            if (careType == 4) {
                rotate_name = et_care_title.getText().toString().trim();
                if (rotate_name.equals(getResources().getString(R.string.a00_title_percare4))) {
                    rotate_name = "";
                }
                rotate_frequency = frequency_save;
                rotate_on = frequency_save != 0;
                percare_last_edit[4] = last_save;
                rotate_winter_frequency = winter_frequency_save;
                per_care_changed_4 = care_type_changed[0];
            }
            if (careType == 5) {
                prun_name = et_care_title.getText().toString().trim();
                if (prun_name.equals(getResources().getString(R.string.a00_title_percare5))) {
                    prun_name = "";
                }
                prun_frequency = frequency_save;
                prun_on = frequency_save != 0;
                percare_last_edit[5] = last_save;
                prun_winter_frequency = winter_frequency_save;
                per_care_changed_5 = care_type_changed[0];
            }

            // This call runs only after all the fields for this slot are written, so the fill-out
            // sees the new values.
            PeriodicCareFillOut(careType, care_type_changed[0]);
            dialog.dismiss();
        });

        btn_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        // The sheet is forced to the fully expanded state after show, so every row is visible
        // without dragging it up first.
        BottomSheetBehavior.from((View) bottomSheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
