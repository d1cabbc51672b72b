/*
 * Shows a scrollable list of plant rows and returns the one the user picks to the calling
 * activity. Tapping a row looks up its position in a fixed id table, which gives a 1-based
 * plantNumber. That number selects the preview image and title from two parallel tables and opens
 * the confirm panel. OK returns the zero-based index and a "setname" flag through setResult.
 * Cancel hides the panel again, and tapping the free space closes the screen without a result. The
 * pro-mode switch reads and writes a flag in SharedPref, and an optional seasonal row and bug row
 * are shown depending on the date and an intent extra.
 */
package com.miverio.plantcarereminder;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

public class DropDownListActivity extends AppCompatActivity {

    /**
     * One field per selectable row; each one is found by id in onCreate and given the shared plant
     * listener.
     */
    RelativeLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9, ll10, ll11, ll12, ll13, ll14, ll15, ll20, ll21, ll22, ll35, ll40,
            ll36, ll45, ll50, ll51, ll60, ll61, ll62, ll63, ll64, ll65, ll66, ll67, ll68, ll69, ll70, ll71, ll72, ll73, ll74, ll75,
            ll76, ll77, ll78, ll79, ll80, ll81, ll82, ll83, ll84, ll85, ll86, ll87, ll88, ll89;

    LinearLayout llChristmasTrees, layoutWithBug;

    /**
     * Confirm panel; it starts GONE and is shown by the plant listener, then hidden by Cancel.
     */
    ConstraintLayout unlockLayout;

    ImageView iv_plant;

    TextView tv_button_ok, tv_button_cancel;

    /**
     * cl_add_to_name holds addNameSwitch and is shown only for plants that may carry a name;
     * layoutFreeSpace is the empty area whose tap closes the screen.
     */
    ConstraintLayout cl_add_to_name, layoutFreeSpace;
    CheckBox addNameSwitch;

    SwitchMaterial switchAdd;

    TextView titleText;

    /**
     * 1-based position of the last tapped row in the layouts table; it stays 0 until a row is
     * tapped.
     */
    int plantNumber;

    Animation animation_in, animation_out, animation_layout_in;

    private static final String TAG = "myLogs";

    /**
     * Persists the pro-mode flag that switchAdd mirrors.
     */
    SharedPref sharedPref;

    @Override
    public void finish() {
        // Overriding finish means every close of this screen, including OK and the free-space tap,
        // uses the fade transition instead of the default one.
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate because the day/night call on the next line is given this
        // activity.
        sharedPref = new SharedPref(DropDownListActivity.this);

        // Runs before setContentView, so whatever mode it sets is in place when the layout is
        // inflated.
        CommonStaticVoids.SetDayNightMode(DropDownListActivity.this);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drop_down_list);

        titleText = findViewById(R.id.titleText);
        titleText.setText(getResources().getString(R.string.a05_title_text_01));

        animation_layout_in = AnimationUtils.loadAnimation(this, R.anim.anim_ddl_layout_in);

        animation_in = AnimationUtils.loadAnimation(this, R.anim.anim_ad_layout_in);
        animation_out = AnimationUtils.loadAnimation(this, R.anim.anim_ad_layout_out);

        switchAdd = findViewById(R.id.switchAdd);
        // The saved state is applied before the listener below is attached, so restoring it does
        // not write the same value back.
        switchAdd.setChecked(sharedPref.loadProModeState());

        // Each toggle stores the new state at once; there is no separate save step.
        switchAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sharedPref.setProModeState(true);
                } else {
                    sharedPref.setProModeState(false);
                }
            }
        });

        // unlockLayout, iv_plant and cl_add_to_name are assigned later in onCreate; this listener
        // only reads them when a row is clicked, by which point they are set.
        View.OnClickListener plant_listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockLayout.setVisibility(View.VISIBLE);
                unlockLayout.startAnimation(animation_in);

                iv_plant.setVisibility(View.VISIBLE);

                // The order here is not numeric (ll35, ll40 and ll45 follow ll12, and ll36 sits
                // after ll83), and plant_view and plant_name are indexed by the same position. To
                // add or move a row, change all three tables at the same index. Example: ll35 is
                // at index 12, so plantNumber becomes 13 and both plant_35_1 and plant_name_35 are
                // read from index 12.
                int[] layouts = new int[]{R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4, R.id.ll5, R.id.ll6, R.id.ll7, R.id.ll8, R.id.ll9, R.id.ll10, R.id.ll11, R.id.ll12, R.id.ll35, R.id.ll40, R.id.ll45, R.id.ll13, R.id.ll14, R.id.ll15,
                        R.id.ll20, R.id.ll21, R.id.ll22, R.id.ll50, R.id.ll51, R.id.ll60, R.id.ll61, R.id.ll62, R.id.ll63, R.id.ll64, R.id.ll65, R.id.ll66, R.id.ll67, R.id.ll68, R.id.ll69, R.id.ll70, R.id.ll71, R.id.ll72, R.id.ll73, R.id.ll74, R.id.ll75, R.id.ll76, R.id.ll77, R.id.ll78, R.id.ll79, R.id.ll80, R.id.ll81, R.id.ll82, R.id.ll83, R.id.ll36, R.id.ll84, R.id.ll85, R.id.ll86, R.id.ll87, R.id.ll88, R.id.ll89};
                // Linear search over the table; plantNumber = index + 1. The clicked view must be
                // one of these ids, or plantNumber keeps whatever value it had before.
                for (int i = 0; i < layouts.length; i++) {
                    if (view.getId() == layouts[i]) {
                        plantNumber = i + 1;
                        break;
                    }
                }

                // Preview image per row, in the same order as layouts.
                int[] plant_view = new int[]{R.drawable.plant_01_1,R.drawable.plant_02_1,R.drawable.plant_03_1,R.drawable.plant_04_1,R.drawable.plant_05_1,R.drawable.plant_06_1,R.drawable.plant_07_1,R.drawable.plant_08_1,R.drawable.plant_09_1,R.drawable.plant_10_1,
                        R.drawable.plant_11_1,R.drawable.plant_12_1,R.drawable.plant_35_1,R.drawable.plant_40_1,R.drawable.plant_45_1,R.drawable.plant_13_1,R.drawable.plant_14_1,R.drawable.plant_15_1,
                        R.drawable.plant_20_1,R.drawable.plant_21_1,R.drawable.plant_22_1,R.drawable.plant_50_1,R.drawable.plant_51_1,R.drawable.plant_60,R.drawable.plant_61,R.drawable.plant_62,
                        R.drawable.plant_63,R.drawable.plant_64,R.drawable.plant_65,R.drawable.plant_66,R.drawable.plant_67,R.drawable.plant_68,R.drawable.plant_69,R.drawable.plant_70,
                        R.drawable.plant_71,R.drawable.plant_72,R.drawable.plant_73,R.drawable.plant_74,R.drawable.plant_75,R.drawable.plant_76,R.drawable.plant_77,R.drawable.plant_78,
                        R.drawable.plant_79,R.drawable.plant_80,R.drawable.plant_81,R.drawable.plant_82,R.drawable.plant_83,R.drawable.plant_36_1,R.drawable.plant_84,R.drawable.plant_85,
                        R.drawable.plant_86,R.drawable.plant_87,R.drawable.plant_88,R.drawable.plant_89};

                // Title per row, in the same order as layouts. Several rows share one string: ll20
                // to ll22 use plant_name_20, ll50 and ll51 use plant_name_50, and most rows from
                // ll60 on use plant_name_60.
                int[] plant_name = new int[]{R.string.plant_name_01,R.string.plant_name_02,R.string.plant_name_03,R.string.plant_name_04,R.string.plant_name_05,R.string.plant_name_06,R.string.plant_name_07,R.string.plant_name_08,R.string.plant_name_09,R.string.plant_name_10,
                        R.string.plant_name_11,R.string.plant_name_12,R.string.plant_name_35,R.string.plant_name_40,R.string.plant_name_45,R.string.plant_name_13,R.string.plant_name_14,R.string.plant_name_15,
                        R.string.plant_name_20,R.string.plant_name_20,R.string.plant_name_20,R.string.plant_name_50,R.string.plant_name_50,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,
                        R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,
                        R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,
                        R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_36,R.string.plant_name_60,R.string.plant_name_60,
                        R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60,R.string.plant_name_60};

                // The 1-based number is converted back to a zero-based index. For ll36 (index 47,
                // plantNumber 48) this reads plant_36_1.
                iv_plant.setImageResource(plant_view[plantNumber - 1]);

                titleText.setText(plant_name[plantNumber - 1]);

                // The three table lengths are logged side by side. The lookup index is bounded by
                // the layouts length of 54, so the other two tables need at least that many
                // entries.
                Log.d(TAG, "layouts.length: " + layouts.length);
                Log.d(TAG, "plant_view.length: " + plant_view.length);
                Log.d(TAG, "plant_name.length: " + plant_name.length);

                // Positions 1 to 18 (ll1 to ll12, ll35, ll40, ll45, ll13 to ll15) and position 48
                // (ll36) offer the add-name option. The same test is repeated in the OK handler,
                // so change both together.
                if (plantNumber < 19 || plantNumber == 48) {
                    cl_add_to_name.setVisibility(View.VISIBLE);
                }
            }
        };

        // Every layout listed in the layouts array needs this listener, or tapping it does
        // nothing.
        ll1 = findViewById(R.id.ll1);
        ll1.setOnClickListener(plant_listener);
        ll2 = findViewById(R.id.ll2);
        ll2.setOnClickListener(plant_listener);
        ll3 = findViewById(R.id.ll3);
        ll3.setOnClickListener(plant_listener);
        ll4 = findViewById(R.id.ll4);
        ll4.setOnClickListener(plant_listener);
        ll5 = findViewById(R.id.ll5);
        ll5.setOnClickListener(plant_listener);
        ll6 = findViewById(R.id.ll6);
        ll6.setOnClickListener(plant_listener);
        ll7 = findViewById(R.id.ll7);
        ll7.setOnClickListener(plant_listener);
        ll8 = findViewById(R.id.ll8);
        ll8.setOnClickListener(plant_listener);
        ll9 = findViewById(R.id.ll9);
        ll9.setOnClickListener(plant_listener);
        ll10 = findViewById(R.id.ll10);
        ll10.setOnClickListener(plant_listener);
        ll11 = findViewById(R.id.ll11);
        ll11.setOnClickListener(plant_listener);
        ll12 = findViewById(R.id.ll12);
        ll12.setOnClickListener(plant_listener);
        ll13 = findViewById(R.id.ll13);
        ll13.setOnClickListener(plant_listener);
        ll14 = findViewById(R.id.ll14);
        ll14.setOnClickListener(plant_listener);
        ll15 = findViewById(R.id.ll15);
        ll15.setOnClickListener(plant_listener);
        ll20 = findViewById(R.id.ll20);
        ll20.setOnClickListener(plant_listener);
        ll21 = findViewById(R.id.ll21);
        ll21.setOnClickListener(plant_listener);
        ll22 = findViewById(R.id.ll22);
        ll22.setOnClickListener(plant_listener);
        ll35 = findViewById(R.id.ll35);
        ll35.setOnClickListener(plant_listener);
        ll40 = findViewById(R.id.ll40);
        ll40.setOnClickListener(plant_listener);
        ll45 = findViewById(R.id.ll45);
        ll45.setOnClickListener(plant_listener);
        ll50 = findViewById(R.id.ll50);
        ll50.setOnClickListener(plant_listener);
        ll51 = findViewById(R.id.ll51);
        ll51.setOnClickListener(plant_listener);
        ll60 = findViewById(R.id.ll60);
        ll60.setOnClickListener(plant_listener);
        ll61 = findViewById(R.id.ll61);
        ll61.setOnClickListener(plant_listener);
        ll62 = findViewById(R.id.ll62);
        ll62.setOnClickListener(plant_listener);
        ll63 = findViewById(R.id.ll63);
        ll63.setOnClickListener(plant_listener);
        ll64 = findViewById(R.id.ll64);
        ll64.setOnClickListener(plant_listener);
        ll65 = findViewById(R.id.ll65);
        ll65.setOnClickListener(plant_listener);
        ll66 = findViewById(R.id.ll66);
        ll66.setOnClickListener(plant_listener);
        ll67 = findViewById(R.id.ll67);
        ll67.setOnClickListener(plant_listener);
        ll68 = findViewById(R.id.ll68);
        ll68.setOnClickListener(plant_listener);
        ll69 = findViewById(R.id.ll69);
        ll69.setOnClickListener(plant_listener);
        ll70 = findViewById(R.id.ll70);
        ll70.setOnClickListener(plant_listener);
        ll71 = findViewById(R.id.ll71);
        ll71.setOnClickListener(plant_listener);
        ll72 = findViewById(R.id.ll72);
        ll72.setOnClickListener(plant_listener);
        ll73 = findViewById(R.id.ll73);
        ll73.setOnClickListener(plant_listener);
        ll74 = findViewById(R.id.ll74);
        ll74.setOnClickListener(plant_listener);
        ll75 = findViewById(R.id.ll75);
        ll75.setOnClickListener(plant_listener);
        ll76 = findViewById(R.id.ll76);
        ll76.setOnClickListener(plant_listener);
        ll77 = findViewById(R.id.ll77);
        ll77.setOnClickListener(plant_listener);
        ll78 = findViewById(R.id.ll78);
        ll78.setOnClickListener(plant_listener);
        ll79 = findViewById(R.id.ll79);
        ll79.setOnClickListener(plant_listener);
        ll80 = findViewById(R.id.ll80);
        ll80.setOnClickListener(plant_listener);
        ll81 = findViewById(R.id.ll81);
        ll81.setOnClickListener(plant_listener);
        ll82 = findViewById(R.id.ll82);
        ll82.setOnClickListener(plant_listener);
        ll83 = findViewById(R.id.ll83);
        ll83.setOnClickListener(plant_listener);
        ll36 = findViewById(R.id.ll36);
        ll36.setOnClickListener(plant_listener);
        ll84 = findViewById(R.id.ll84);
        ll84.setOnClickListener(plant_listener);
        ll85 = findViewById(R.id.ll85);
        ll85.setOnClickListener(plant_listener);
        ll86 = findViewById(R.id.ll86);
        ll86.setOnClickListener(plant_listener);
        ll87 = findViewById(R.id.ll87);
        ll87.setOnClickListener(plant_listener);
        ll88 = findViewById(R.id.ll88);
        ll88.setOnClickListener(plant_listener);
        ll89 = findViewById(R.id.ll89);
        ll89.setOnClickListener(plant_listener);

        llChristmasTrees = findViewById(R.id.llChristmasTrees);
        layoutWithBug = findViewById(R.id.layoutWithBug);

        // The range check below keeps the seasonal row hidden for values 8 through 335 inclusive.
        // A value of 7 or less, or 336 or more, shows it.
        int todayYDays = CommonStaticVoids.TodayYDays();

        // Christmas trees are shown only around the turn of the year
        if (todayYDays >= 8 && todayYDays <= 335) {
            llChristmasTrees.setVisibility(View.GONE);
        } else {
            llChristmasTrees.setVisibility(View.VISIBLE);
        }

        // Hidden by default; only the extra below can show it.
        layoutWithBug.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so the row appears only when the
            // caller passes exactly 1.
            if (extras.getInt("bug") == 1) {
                layoutWithBug.setVisibility(View.VISIBLE);
            }
        }

        // The panel starts hidden; the plant listener is what makes it visible.
        unlockLayout = findViewById(R.id.unlockLayout);
        unlockLayout.setVisibility(View.GONE);

        iv_plant = findViewById(R.id.iv_plant);

        cl_add_to_name = findViewById(R.id.cl_add_to_name);
        // Hidden until a plant that allows a name is tapped.
        cl_add_to_name.setVisibility(View.GONE);

        addNameSwitch = findViewById(R.id.addNameSwitch);
        // The name option starts checked each time this screen is created; its state is not
        // stored.
        addNameSwitch.setChecked(true);

        // Tapping anywhere on the row flips the checkbox, giving a larger touch target than the
        // box itself.
        cl_add_to_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addNameSwitch.isChecked()) {
                    addNameSwitch.setChecked(false);
                } else {
                    addNameSwitch.setChecked(true);
                }
            }
        });

        tv_button_cancel = findViewById(R.id.tv_button_cancel);
        tv_button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iv_plant.setVisibility(View.VISIBLE);

                cl_add_to_name.setVisibility(View.GONE);

                // The exit animation is started and the view is set GONE straight away.
                // plantNumber is left as it was, and the next row tap overwrites it.
                unlockLayout.startAnimation(animation_out);
                unlockLayout.setVisibility(View.GONE);

                // Restores the list title that the plant listener replaced with the plant name.
                titleText.setText(getResources().getString(R.string.a05_title_text_01));
            }
        });

        tv_button_ok = findViewById(R.id.tv_button_ok);
        tv_button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonStaticVoids.vibrationResponse(view, HapticFeedbackConstants.VIRTUAL_KEY);

                Intent intent = new Intent();

                // "setname" is true only when the box is checked and the plant is in the name-able
                // set from the listener (positions below 19 or exactly 48). This way a box left
                // checked from an earlier plant cannot leak through.
                if (addNameSwitch.isChecked() && (plantNumber < 19 || plantNumber == 48)) {
                    intent.putExtra("setname", true);
                } else {
                    intent.putExtra("setname", false);
                }

                // The caller receives the zero-based table index, for example 47 for ll36, not the
                // 1-based plantNumber.
                intent.putExtra("plant", plantNumber - 1);

                // The result must be set before finish so that it is delivered to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        layoutFreeSpace = findViewById(R.id.layoutFreeSpace);

        // The entry animation plays once, when the screen is created.
        layoutFreeSpace.startAnimation(animation_layout_in);

        layoutFreeSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call happens on this path, so the caller gets Activity's default
                // RESULT_CANCELED with no data.
                finish();
            }
        });
    }
}
