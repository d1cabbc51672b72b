package layout;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.material.switchmaterial.SwitchMaterial;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PlantCreateActivity extends AppCompatActivity {

    int[] percare_last_edit;

    boolean
            watering_on, spraying_on, feeding_on, rotate_on, prun_on;
    int
            watering_frequency, watering_winter_frequency,
            water_intensity, water_intensity_winter,
            water_soil, water_soil_winter,
            spraying_frequency, spraying_winter_frequency, spraying_intensity, spraying_intensity_winter,
            feeding_frequency, feeding_winter_frequency, feeding_intensity, feeding_intensity_winter,
            rotate_frequency, rotate_winter_frequency,
            prun_frequency, prun_winter_frequency;

    String
            water_name, spray_name, feed_name, rotate_name, prun_name;

    ImageView
            iv_location, iv_water_icon, iv_water_intensity, iv_water_intensity_winter, iv_water_soil, iv_water_soil_winter,
            iv_spray_icon, iv_spraying_intensity, iv_spraying_intensity_winter,
            iv_feed_icon, iv_feeding_intensity, iv_feeding_intensity_winter,
            iv_rotate_icon, iv_prun_icon;
    TextView
            tv_location, tv_water_name, tv_watering_frequency, tv_watering_winter_frequency, tv_watering_last, tv_watering_off,
            tv_spray_name, tv_spraying_frequency, tv_spraying_winter_frequency, tv_spraying_last, tv_spraying_off,
            tv_feed_name, tv_feeding_frequency, tv_feeding_winter_frequency, tv_feeding_last, tv_feeding_off,
            tv_rotate_name, tv_rotate_frequency, tv_rotate_winter_frequency, tv_rotate_last, tv_rotate_off,
            tv_prun_name, tv_prun_frequency, tv_prun_winter_frequency, tv_prun_last, tv_prun_off;
    LinearLayout
            ll_watering_frequency, ll_watering_winter_frequency, ll_watering_last,
            ll_spraying_frequency, ll_spraying_winter_frequency, ll_spraying_last,
            ll_feeding_frequency, ll_feeding_winter_frequency, ll_feeding_last,
            ll_rotate_frequency, ll_rotate_winter_frequency, ll_rotate_last,
            ll_prun_frequency, ll_prun_winter_frequency, ll_prun_last;
    SwitchMaterial
            switch_watering, switch_spraying, switch_feeding, switch_rotate, switch_prun;

    final String perArray[];

    SharedPref sharedPref;
    Context context;

    /**
     * Shows a menu of periodic care types for one custom care row. Choosing an item stores the
     * 1-based care type in pop_var[0], then sets the row's icon, the name hint and the tint of
     * both seek bars and both intensity icons to match. pop_var is a one-element array so the
     * listener can write a result the caller can read.
     */
    public void showCareIconPopup(final int[] pop_var, final ImageView in, final EditText ed,
                                  final AppCompatSeekBar it, final AppCompatSeekBar sp,
                                  final ImageView itw, final ImageView spw,
                                  View v) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(PlantCreateActivity.this, v);
        // force the popup to show item icons
        try {
            // Asks the popup for its internal helper by reflection, because PopupMenu does not
            // show item icons by default. If no "mPopup" field exists, the loop ends without a
            // change and the menu still works, only without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // The method is looked up on the helper's runtime class, so this works
                    // whatever concrete helper type the popup holds.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            // Any reflection failure is only printed, so the menu still opens, just without icons.
            e.printStackTrace();
        }
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.menu_default, popup.getMenu());
        //adding care type items
        for (int i = 0; i < DefaultData.perCareIcons.length - 1; i++) {
            // Group 1 with order equal to the id keeps the care items in array order after the
            // items inflated from the menu resource.
            popup.getMenu()
                    .add(1, i, i, getResources().getString(DefaultData.perCareNames[i]))
                    .setIcon(DefaultData.perCareIcons[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
            // Menu ids are 0-based but care types are 1-based, so id 0 is stored as type 1.
            // getPerCareData below is called with this 1-based value, while perCareIcons is
            // indexed with the raw 0-based id.
            pop_var[0] = item.getItemId()+1;
            in.setImageResource(DefaultData.perCareIcons[item.getItemId()]);
            ed.setHint(getResources().getString(
                    DefaultData.getPerCareData(1, pop_var[0]))
            );
            // SRC_ATOP tints the seek bar progress drawable in the care type's colour and keeps
            // the drawable's own alpha.
            it.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_ATOP
            );
            sp.getProgressDrawable().setColorFilter(
                    ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_ATOP
            );
            // SRC_IN tints the intensity icons, so only their opaque pixels take the care type's
            // colour.
            itw.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_IN);
            spw.setColorFilter(ContextCompat.getColor(context, DefaultData.getPerCareData(3, pop_var[0])), PorterDuff.Mode.SRC_IN);
            return true;
        });

        popup.show(); //showing popup menu
    }

    /**
     * Shows location slot num in the location row. Slots 1 to 12 are user locations; any other
     * num, including 0 and negatives, falls back to slot 0 with the tint text colour.
     */
    void LocationFillOut(int num) {
        String location_array[];
        int
                loc1 = R.string.a03_location, loc2 = R.string.a03_location, loc3 = R.string.a03_location, loc4 = R.string.a03_location,
                loc5 = R.string.a03_location, loc6 = R.string.a03_location, loc7 = R.string.a03_location, loc8 = R.string.a03_location,
                loc9 = R.string.a03_location, loc10 = R.string.a03_location, loc11 = R.string.a03_location, loc12 = R.string.a03_location;
        // Index 0 holds the fallback label and indexes 1 to 12 hold the locations, so 13 entries
        // are needed.
        location_array = new String[13];
        location_array[0] = getResources().getString(R.string.a03_settings_text11);
        location_array[1] = sharedPref.loadLocation(1);
        // A slot with an empty stored name gets the default location label followed by its number,
        // so slot 3 shows the label with " 3" appended.
        if (location_array[1].equals("")) {location_array[1] = getResources().getString(loc1)+" 1";}
        location_array[2] = sharedPref.loadLocation(2);
        if (location_array[2].equals("")) {location_array[2] = getResources().getString(loc2)+" 2";}
        location_array[3] = sharedPref.loadLocation(3);
        if (location_array[3].equals("")) {location_array[3] = getResources().getString(loc3)+" 3";}
        location_array[4] = sharedPref.loadLocation(4);
        if (location_array[4].equals("")) {location_array[4] = getResources().getString(loc4)+" 4";}
        location_array[5] = sharedPref.loadLocation(5);
        if (location_array[5].equals("")) {location_array[5] = getResources().getString(loc5)+" 5";}
        location_array[6] = sharedPref.loadLocation(6);
        if (location_array[6].equals("")) {location_array[6] = getResources().getString(loc6)+" 6";}
        location_array[7] = sharedPref.loadLocation(7);
        if (location_array[7].equals("")) {location_array[7] = getResources().getString(loc7)+" 7";}
        location_array[8] = sharedPref.loadLocation(8);
        if (location_array[8].equals("")) {location_array[8] = getResources().getString(loc8)+" 8";}
        location_array[9] = sharedPref.loadLocation(9);
        if (location_array[9].equals("")) {location_array[9] = getResources().getString(loc9)+" 9";}
        location_array[10] = sharedPref.loadLocation(10);
        if (location_array[10].equals("")) {location_array[10] = getResources().getString(loc10)+" 10";}
        location_array[11] = sharedPref.loadLocation(11);
        if (location_array[11].equals("")) {location_array[11] = getResources().getString(loc11)+" 11";}
        location_array[12] = sharedPref.loadLocation(12);
        if (location_array[12].equals("")) {location_array[12] = getResources().getString(loc12)+" 12";}

        // The bound matches location_array, so DefaultData.location_array must also have at least
        // 13 entries.
        if (num > 0 && num < 13) {
            iv_location.setImageResource(DefaultData.location_array[num]);
            tv_location.setText(location_array[num]);
            tv_location.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            iv_location.setImageResource(DefaultData.location_array[0]);
            tv_location.setText(location_array[0]);
            tv_location.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));
        }
    }

    /**
     * Fills the display for one periodic care section. arg picks the section: 1 watering, 2
     * spraying, 3 feeding, 4 rotating and 5 pruning. Other values change nothing. caretype selects
     * the name, icon and tint through getPerCareData kinds 1, 2 and 3.
     */
    void PeriodicCareFillOut(int arg, int caretype) {
        int
                cName = DefaultData.getPerCareData(1, caretype),
                cIcon = DefaultData.getPerCareData(2, caretype),
                cTint = DefaultData.getPerCareData(3, caretype);
        if (arg == 1) {
            iv_water_icon.setImageResource(cIcon);
            // An empty custom name falls back to the care type's default name. A custom name is
            // shown after the tick string and a space.
            if (water_name.equals("")) {
                tv_water_name.setText(cName);
            } else {
                tv_water_name.setText(getResources().getString(R.string.a00_tick)+" "+water_name);
            }

            // When the care is off, only the "off" text is shown and every detail row is hidden.
            // When it is on, the switch is checked and the rows below are shown or hidden one by
            // one.
            if (watering_on) {
                switch_watering.setChecked(true);
                tv_watering_off.setVisibility(View.GONE);
                // percare_last_edit is indexed by arg, from 1 to 5, so it needs at least 6
                // entries, and index 0 is never read here. A value of 0 or less hides the
                // last-care row.
                if (percare_last_edit[1] > 0) {
                    ll_watering_last.setVisibility(View.VISIBLE);
                    // A day count above 40 is shown as a perArray entry through
                    // convertDaysToMonths. A count of 40 or less is shown as a plain number. The
                    // same rule applies to every frequency and last-care value below.
                    if (percare_last_edit[1] > 40) {
                        tv_watering_last.setText(perArray[convertDaysToMonths(percare_last_edit[1])]);
                    } else {
                        tv_watering_last.setText(String.valueOf(percare_last_edit[1]));
                    }
                } else {
                    ll_watering_last.setVisibility(View.GONE);
                }
                ll_watering_frequency.setVisibility(View.VISIBLE);
                if (watering_frequency > 40) {
                    tv_watering_frequency.setText(perArray[convertDaysToMonths(watering_frequency)]);
                } else {
                    tv_watering_frequency.setText(String.valueOf(watering_frequency));
                }
                // Intensity 0 means none and hides the icon. Any other value is used as an index
                // into intensity_array and must be within its bounds.
                if (water_intensity == 0) {
                    iv_water_intensity.setVisibility(View.GONE);
                } else {
                    iv_water_intensity.setVisibility(View.VISIBLE);
                    iv_water_intensity.setImageResource(DefaultData.intensity_array[water_intensity]);
                    iv_water_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }
                // Soil 0 hides the soil icon. Any other value is used as an index into soil_array.
                if (water_soil == 0) {
                    iv_water_soil.setVisibility(View.GONE);
                } else {
                    iv_water_soil.setVisibility(View.VISIBLE);
                    iv_water_soil.setImageResource(DefaultData.soil_array[water_soil]);
                }

                // A winter frequency of 0 or less means there is no separate winter schedule, so
                // the whole winter row is hidden, including its intensity and soil icons.
                if (watering_winter_frequency > 0) {
                    ll_watering_winter_frequency.setVisibility(View.VISIBLE);
                    if (watering_winter_frequency > 40) {
                        tv_watering_winter_frequency.setText(perArray[convertDaysToMonths(watering_winter_frequency)]);
                    } else {
                        tv_watering_winter_frequency.setText(String.valueOf(watering_winter_frequency));
                    }
                    if (water_intensity_winter == 0) {
                        iv_water_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_water_intensity_winter.setVisibility(View.VISIBLE);
                        iv_water_intensity_winter.setImageResource(DefaultData.intensity_array[water_intensity_winter]);
                        iv_water_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                    if (water_soil_winter == 0) {
                        iv_water_soil_winter.setVisibility(View.GONE);
                    } else {
                        iv_water_soil_winter.setVisibility(View.VISIBLE);
                        iv_water_soil_winter.setImageResource(DefaultData.soil_array[water_soil_winter]);
                    }
                } else {
                    ll_watering_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_watering_off.setVisibility(View.VISIBLE);
                ll_watering_last.setVisibility(View.GONE);
                ll_watering_frequency.setVisibility(View.GONE);
                ll_watering_winter_frequency.setVisibility(View.GONE);
                switch_watering.setChecked(false);
            }
        }

        // Spraying follows the watering layout, without soil icons.
        if (arg == 2) {
            iv_spray_icon.setImageResource(cIcon);
            if (spray_name.equals("")) {
                tv_spray_name.setText(cName);
            } else {
                tv_spray_name.setText(getResources().getString(R.string.a00_tick)+" "+spray_name);
            }

            if (spraying_on) {
                switch_spraying.setChecked(true);
                tv_spraying_off.setVisibility(View.GONE);
                if (percare_last_edit[2] > 0) {
                    ll_spraying_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[2] > 40) {
                        tv_spraying_last.setText(perArray[convertDaysToMonths(percare_last_edit[2])]);
                    } else {
                        tv_spraying_last.setText(String.valueOf(percare_last_edit[2]));
                    }
                } else {
                    ll_spraying_last.setVisibility(View.GONE);
                }
                ll_spraying_frequency.setVisibility(View.VISIBLE);
                if (spraying_frequency > 40) {
                    tv_spraying_frequency.setText(perArray[convertDaysToMonths(spraying_frequency)]);
                } else {
                    tv_spraying_frequency.setText(String.valueOf(spraying_frequency));
                }
                if (spraying_intensity == 0) {
                    iv_spraying_intensity.setVisibility(View.GONE);
                } else {
                    iv_spraying_intensity.setVisibility(View.VISIBLE);
                    iv_spraying_intensity.setImageResource(DefaultData.intensity_array[spraying_intensity]);
                    iv_spraying_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }

                if (spraying_winter_frequency > 0) {
                    ll_spraying_winter_frequency.setVisibility(View.VISIBLE);
                    if (spraying_winter_frequency > 40) {
                        tv_spraying_winter_frequency.setText(perArray[convertDaysToMonths(spraying_winter_frequency)]);
                    } else {
                        tv_spraying_winter_frequency.setText(String.valueOf(spraying_winter_frequency));
                    }
                    if (spraying_intensity_winter == 0) {
                        iv_spraying_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_spraying_intensity_winter.setVisibility(View.VISIBLE);
                        iv_spraying_intensity_winter.setImageResource(DefaultData.intensity_array[spraying_intensity_winter]);
                        iv_spraying_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ll_spraying_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_spraying_off.setVisibility(View.VISIBLE);
                ll_spraying_last.setVisibility(View.GONE);
                ll_spraying_frequency.setVisibility(View.GONE);
                ll_spraying_winter_frequency.setVisibility(View.GONE);
                switch_spraying.setChecked(false);
            }
        }

        // Feeding follows the spraying layout: frequency, intensity and an optional winter row.
        if (arg == 3) {
            iv_feed_icon.setImageResource(cIcon);
            if (feed_name.equals("")) {
                tv_feed_name.setText(cName);
            } else {
                tv_feed_name.setText(getResources().getString(R.string.a00_tick)+" "+feed_name);
            }

            if (feeding_on) {
                switch_feeding.setChecked(true);
                tv_feeding_off.setVisibility(View.GONE);
                if (percare_last_edit[3] > 0) {
                    ll_feeding_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[3] > 40) {
                        tv_feeding_last.setText(perArray[convertDaysToMonths(percare_last_edit[3])]);
                    } else {
                        tv_feeding_last.setText(String.valueOf(percare_last_edit[3]));
                    }
                } else {
                    ll_feeding_last.setVisibility(View.GONE);
                }
                ll_feeding_frequency.setVisibility(View.VISIBLE);
                if (feeding_frequency > 40) {
                    tv_feeding_frequency.setText(perArray[convertDaysToMonths(feeding_frequency)]);
                } else {
                    tv_feeding_frequency.setText(String.valueOf(feeding_frequency));
                }
                if (feeding_intensity == 0) {
                    iv_feeding_intensity.setVisibility(View.GONE);
                } else {
                    iv_feeding_intensity.setVisibility(View.VISIBLE);
                    iv_feeding_intensity.setImageResource(DefaultData.intensity_array[feeding_intensity]);
                    iv_feeding_intensity.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                }

                if (feeding_winter_frequency > 0) {
                    ll_feeding_winter_frequency.setVisibility(View.VISIBLE);
                    if (feeding_winter_frequency > 40) {
                        tv_feeding_winter_frequency.setText(perArray[convertDaysToMonths(feeding_winter_frequency)]);
                    } else {
                        tv_feeding_winter_frequency.setText(String.valueOf(feeding_winter_frequency));
                    }
                    if (feeding_intensity_winter == 0) {
                        iv_feeding_intensity_winter.setVisibility(View.GONE);
                    } else {
                        iv_feeding_intensity_winter.setVisibility(View.VISIBLE);
                        iv_feeding_intensity_winter.setImageResource(DefaultData.intensity_array[feeding_intensity_winter]);
                        iv_feeding_intensity_winter.setColorFilter(ContextCompat.getColor(context, cTint), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ll_feeding_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_feeding_off.setVisibility(View.VISIBLE);
                ll_feeding_last.setVisibility(View.GONE);
                ll_feeding_frequency.setVisibility(View.GONE);
                ll_feeding_winter_frequency.setVisibility(View.GONE);
                switch_feeding.setChecked(false);
            }
        }

        // Rotating and pruning have no intensity or soil, so only the frequency, last-care and
        // winter rows are handled.
        if (arg == 4) {
            iv_rotate_icon.setImageResource(cIcon);
            if (rotate_name.equals("")) {
                tv_rotate_name.setText(cName);
            } else {
                tv_rotate_name.setText(getResources().getString(R.string.a00_tick)+" "+rotate_name);
            }

            if (rotate_on) {
                switch_rotate.setChecked(true);
                tv_rotate_off.setVisibility(View.GONE);
                if (percare_last_edit[4] > 0) {
                    ll_rotate_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[4] > 40) {
                        tv_rotate_last.setText(perArray[convertDaysToMonths(percare_last_edit[4])]);
                    } else {
                        tv_rotate_last.setText(String.valueOf(percare_last_edit[4]));
                    }
                } else {
                    ll_rotate_last.setVisibility(View.GONE);
                }
                ll_rotate_frequency.setVisibility(View.VISIBLE);
                if (rotate_frequency > 40) {
                    tv_rotate_frequency.setText(perArray[convertDaysToMonths(rotate_frequency)]);
                } else {
                    tv_rotate_frequency.setText(String.valueOf(rotate_frequency));
                }

                if (rotate_winter_frequency > 0) {
                    ll_rotate_winter_frequency.setVisibility(View.VISIBLE);
                    if (rotate_winter_frequency > 40) {
                        tv_rotate_winter_frequency.setText(perArray[convertDaysToMonths(rotate_winter_frequency)]);
                    } else {
                        tv_rotate_winter_frequency.setText(String.valueOf(rotate_winter_frequency));
                    }
                } else {
                    ll_rotate_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_rotate_off.setVisibility(View.VISIBLE);
                ll_rotate_last.setVisibility(View.GONE);
                ll_rotate_frequency.setVisibility(View.GONE);
                ll_rotate_winter_frequency.setVisibility(View.GONE);
                switch_rotate.setChecked(false);
            }
        }

        if (arg == 5) {
            iv_prun_icon.setImageResource(cIcon);
            if (prun_name.equals("")) {
                tv_prun_name.setText(cName);
            } else {
                tv_prun_name.setText(getResources().getString(R.string.a00_tick)+" "+prun_name);
            }

            if (prun_on) {
                switch_prun.setChecked(true);
                tv_prun_off.setVisibility(View.GONE);
                if (percare_last_edit[5] > 0) {
                    ll_prun_last.setVisibility(View.VISIBLE);
                    if (percare_last_edit[5] > 40) {
                        tv_prun_last.setText(perArray[convertDaysToMonths(percare_last_edit[5])]);
                    } else {
                        tv_prun_last.setText(String.valueOf(percare_last_edit[5]));
                    }
                } else {
                    ll_prun_last.setVisibility(View.GONE);
                }
                ll_prun_frequency.setVisibility(View.VISIBLE);
                if (prun_frequency > 40) {
                    tv_prun_frequency.setText(perArray[convertDaysToMonths(prun_frequency)]);
                } else {
                    tv_prun_frequency.setText(String.valueOf(prun_frequency));
                }

                if (prun_winter_frequency > 0) {
                    ll_prun_winter_frequency.setVisibility(View.VISIBLE);
                    if (prun_winter_frequency > 40) {
                        tv_prun_winter_frequency.setText(perArray[convertDaysToMonths(prun_winter_frequency)]);
                    } else {
                        tv_prun_winter_frequency.setText(String.valueOf(prun_winter_frequency));
                    }
                } else {
                    ll_prun_winter_frequency.setVisibility(View.GONE);
                }
            } else {
                tv_prun_off.setVisibility(View.VISIBLE);
                ll_prun_last.setVisibility(View.GONE);
                ll_prun_frequency.setVisibility(View.GONE);
                ll_prun_winter_frequency.setVisibility(View.GONE);
                switch_prun.setChecked(false);
            }
        }


    }

}
