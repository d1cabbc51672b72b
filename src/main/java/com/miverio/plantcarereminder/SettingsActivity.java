/*
 * Runs the settings screen. onCreate reads each setting from SharedPref, fills its row and wires
 * the row to a dialog or another activity. Each dialog writes the choice back to SharedPref and
 * refreshes the row that opened it. Reminder slots 1 to 3 go through timePickerDialog, which
 * stores the time, name and care types and has AlarmManagement schedule, update or cancel that
 * slot's alarm. Choices that affect home screen widgets end with updateAllWidgets, and results
 * from the premium, language and data screens arrive in onActivityResult. The static helpers take
 * their own Context and touch no instance field.
 */
package com.miverio.plantcarereminder;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import layout.NewAppWidget;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Built at the very start of onCreate, before the theme and language calls read from it. Every
     * dialog in this activity reads and writes through this one instance.
     */
    SharedPref sharedPref;
    /**
     * Assigned to this activity in onCreate after setContentView and null before that, so every
     * method that uses it must run after onCreate.
     */
    Context context;

    LinearLayout ll_notif_setting, ll_notif_setup, ll_notif_tip, ll_notif_tip_text;
    LinearLayout ll_check_notif, ll_app_info, ll_app_theme, ll_language;
    LinearLayout ll_alarm_1, ll_alarm_2, ll_alarm_3;

    ImageView iv_arrow_notif, iv_icon_notif, iv_app_theme;
    TextView tv_notif_status, tv_premium_mode;
    TextView tv_alarm_name_1, tv_alarm_1, tv_alarm_name_2, tv_alarm_2, tv_alarm_name_3, tv_alarm_3;
    /**
     * Tracks whether the tip text is open, so the tip row can toggle it. Collapsing the whole
     * notification section also resets it to false.
     */
    boolean notif_tip = false;

    LinearLayout ll_dormant;
    ImageView iv_dormant;
    TextView tv_dormant;

    LinearLayout ll_manual, ll_days_count_format;
    ImageView iv_arrow_manual, iv_manual, iv_premium_mode;
    TextView tv_manual_title, tv_manual_text, tv_app_theme, tv_days_count_format;

    FirebaseFirestore fStore;

    /**
     * Shared by the theme, day count, dormant and reminder dialogs. Each one overwrites both
     * fields before it shows, and its button listeners dismiss whatever dialog the field holds
     * when they are clicked.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;

    /**
     * Created only inside checkPurchase. getProductDetails and the purchase listener both use it,
     * so they depend on that call having built and connected it.
     */
    BillingClient billingClient;

    TextView tv_language;
    LinearLayout ll_locations, ll_events;

    LinearLayout ll_premium_mode, ll_data_storage;
    /**
     * Request codes that onActivityResult matches against to tell which started activity is
     * returning.
     */
    private static final int REQUEST_CODE_PRO_MODE = 1;
    private static final int REQUEST_CODE_LANGUAGE = 2;
    private static final int REQUEST_CODE_SAVE_DATA = 3;

    LinearLayout ll_rate_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SharedPref is created first because the two CommonStaticVoids calls that follow run
        // before super.onCreate and setContentView. They take this activity as their only
        // argument.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        CommonStaticVoids.SetLanguage(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // From here on, context is usable by the listeners and helper methods below.
        context = SettingsActivity.this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon simply finishes the activity, the same as the home item in
        // onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(v -> finish());

        ll_notif_setting = findViewById(R.id.ll_notif_setting);
        iv_arrow_notif = findViewById(R.id.iv_arrow_notif);
        iv_icon_notif = findViewById(R.id.iv_icon_notif);
        tv_notif_status = findViewById(R.id.tv_notif_status);
        ll_notif_setup = findViewById(R.id.ll_notif_setup);
        ll_notif_tip = findViewById(R.id.ll_notif_tip);
        ll_notif_tip_text = findViewById(R.id.ll_notif_tip_text);

        ll_alarm_1 = findViewById(R.id.ll_alarm_1);
        tv_alarm_name_1 = findViewById(R.id.tv_alarm_name_1);
        tv_alarm_1 = findViewById(R.id.tv_alarm_1);
        ll_alarm_2 = findViewById(R.id.ll_alarm_2);
        tv_alarm_name_2 = findViewById(R.id.tv_alarm_name_2);
        tv_alarm_2 = findViewById(R.id.tv_alarm_2);
        ll_alarm_3 = findViewById(R.id.ll_alarm_3);
        tv_alarm_name_3 = findViewById(R.id.tv_alarm_name_3);
        tv_alarm_3 = findViewById(R.id.tv_alarm_3);

        // Restores whether the notification section was left expanded. The arrow is rotated 180
        // degrees to point up while the section is open and 0 degrees while it is closed.
        if (sharedPref.loadOpenNotifSetting()) {
            ll_notif_setup.setVisibility(View.VISIBLE);
            iv_arrow_notif.setRotation(180f);
        } else {
            ll_notif_setup.setVisibility(View.GONE);
            iv_arrow_notif.setRotation(0);
        }

        // Toggles the section and persists the new open state, so the next visit opens the screen
        // in the same state.
        ll_notif_setting.setOnClickListener(v -> {

            if (sharedPref.loadOpenNotifSetting()) {
                ll_notif_setup.setVisibility(View.GONE);
                iv_arrow_notif.setRotation(0);
                sharedPref.setOpenNotifSetting(false);

                // Closing the section also closes the tip and clears notif_tip, so reopening the
                // section starts with the tip hidden.
                if (notif_tip) {
                    ll_notif_tip_text.setVisibility(View.GONE);
                    notif_tip = false;
                }
            } else {
                ll_notif_setup.setVisibility(View.VISIBLE);
                iv_arrow_notif.setRotation(180f);
                sharedPref.setOpenNotifSetting(true);
            }
        });

        // Index 1 of each slot's stored values is its enabled flag, with 1 meaning on. The header
        // shows "on" if any of the three reminders is enabled and "off" only when all three are
        // off.
        if (sharedPref.loadNotif01(1) == 1 ||
                sharedPref.loadNotif02(1) == 1 ||
                sharedPref.loadNotif03(1) == 1
        ) {
            iv_icon_notif.setImageResource(R.drawable.ic_notifications_green);
            tv_notif_status.setText(R.string.a03_settings_text23);

        } else {
            iv_icon_notif.setImageResource(R.drawable.ic_notifications_off_black_24dp);
            tv_notif_status.setText(R.string.a03_settings_text11);
        }


        String Name1 = sharedPref.loadNotifName(1);
        String Name2 = sharedPref.loadNotifName(2);
        String Name3 = sharedPref.loadNotifName(3);

        // An empty stored name falls back to the generic reminder label plus the slot number. Slot
        // 2, for example, shows that label followed by " 2".
        if (!Name1.equals("")) {
            tv_alarm_name_1.setText(Name1);
        } else {
            String Alarm = getResources().getString(R.string.a06_settings_text_notif) + " 1";
            tv_alarm_name_1.setText(Alarm);
        }

        if (!Name2.equals("")) {
            tv_alarm_name_2.setText(Name2);
        } else {
            String Alarm = getResources().getString(R.string.a06_settings_text_notif) + " 2";
            tv_alarm_name_2.setText(Alarm);
        }

        if (!Name3.equals("")) {
            tv_alarm_name_3.setText(Name3);
        } else {
            String Alarm = getResources().getString(R.string.a06_settings_text_notif) + " 3";
            tv_alarm_name_3.setText(Alarm);
        }

        // For slot 1, index 2 holds the hour (0 to 23) and index 3 the minute. Enabled slots get
        // the title color and their time; disabled ones get the tint color and the "off" text.
        if (sharedPref.loadNotif01(1) == 1) {
            tv_alarm_1.setTextColor(ContextCompat.getColor(context, R.color.colorTitleText));
            int hour01 = sharedPref.loadNotif01(2);
            int min01 = sharedPref.loadNotif01(3);

            // Follows the device's 12/24-hour setting. In 12-hour mode, hour 13 and minute 5
            // become "01:05 pm", hour 0 becomes "12:05 am", 12 stays "12:05 pm" and 9 becomes
            // "09:05 am".
            if (!DateFormat.is24HourFormat(this)) {
                // Hours 12 to 23 are pm. Only 12 keeps its value, and 13 to 23 have 12 subtracted.
                if (hour01 >= 12) {
                    if (hour01 == 12) {
                        String Alarm = String.format("%02d:%02d pm", hour01, min01);
                        tv_alarm_1.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d pm", hour01 - 12, min01);
                        tv_alarm_1.setText(Alarm);
                    }

                } else {
                    // Midnight (hour 0) is shown as 12 am, and hours 1 to 11 are shown unchanged
                    // with "am".
                    if (hour01 == 0) {
                        String Alarm = String.format("%02d:%02d am", hour01 + 12, min01);
                        tv_alarm_1.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d am", hour01, min01);
                        tv_alarm_1.setText(Alarm);
                    }

                }

            } else {
                // In 24-hour mode, both fields are zero-padded to two digits, so 7:03 shows as
                // "07:03".
                String Alarm = String.format("%02d:%02d", hour01, min01);
                tv_alarm_1.setText(Alarm);

            }

        } else {
            tv_alarm_1.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));
            tv_alarm_1.setText(getResources().getString(R.string.a03_settings_text11));
        }

        // Slot 2 uses the same enabled, hour and minute layout and the same 12/24-hour rules as
        // slot 1.
        if (sharedPref.loadNotif02(1) == 1) {
            tv_alarm_2.setTextColor(ContextCompat.getColor(context, R.color.colorTitleText));
            int hour02 = sharedPref.loadNotif02(2);
            int min02 = sharedPref.loadNotif02(3);

            if (!DateFormat.is24HourFormat(this)) {
                if (hour02 >= 12) {
                    if (hour02 == 12) {
                        String Alarm = String.format("%02d:%02d pm", hour02, min02);
                        tv_alarm_2.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d pm", hour02 - 12, min02);
                        tv_alarm_2.setText(Alarm);
                    }

                } else {
                    if (hour02 == 0) {
                        String Alarm = String.format("%02d:%02d am", hour02 + 12, min02);
                        tv_alarm_2.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d am", hour02, min02);
                        tv_alarm_2.setText(Alarm);
                    }

                }

            } else {
                String Alarm = String.format("%02d:%02d", hour02, min02);
                tv_alarm_2.setText(Alarm);
            }
        } else {
            tv_alarm_2.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));
            tv_alarm_2.setText(getResources().getString(R.string.a03_settings_text11));

        }

        // Slot 3 repeats the slot 1 formatting with loadNotif03.
        if (sharedPref.loadNotif03(1) == 1) {
            tv_alarm_3.setTextColor(ContextCompat.getColor(context, R.color.colorTitleText));
            int hour03 = sharedPref.loadNotif03(2);
            int min03 = sharedPref.loadNotif03(3);
            if (!DateFormat.is24HourFormat(this)) {
                if (hour03 >= 12) {
                    if (hour03 == 12) {
                        String Alarm = String.format("%02d:%02d pm", hour03, min03);
                        tv_alarm_3.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d pm", hour03 - 12, min03);
                        tv_alarm_3.setText(Alarm);
                    }

                } else {
                    if (hour03 == 0) {
                        String Alarm = String.format("%02d:%02d am", hour03 + 12, min03);
                        tv_alarm_3.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d am", hour03, min03);
                        tv_alarm_3.setText(Alarm);
                    }

                }

            } else {
                String Alarm = String.format("%02d:%02d", hour03, min03);
                tv_alarm_3.setText(Alarm);
            }
        } else {
            tv_alarm_3.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));
            tv_alarm_3.setText(getResources().getString(R.string.a03_settings_text11));
        }

        ll_check_notif = findViewById(R.id.ll_check_notif);
        // Opens the system's per-app notification settings page for this package, passing the
        // package name through EXTRA_APP_PACKAGE.
        ll_check_notif.setOnClickListener(v -> {
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        });

        // The tip text starts hidden on every creation, which matches notif_tip's initial false.
        ll_notif_tip_text.setVisibility(View.GONE);

        ll_notif_tip.setOnClickListener(v -> {
            if (notif_tip) {
                ll_notif_tip_text.setVisibility(View.GONE);
                notif_tip = false;
            } else {
                ll_notif_tip_text.setVisibility(View.VISIBLE);
                notif_tip = true;
            }
        });

        // Each row passes its slot number and its own name and time TextViews, so the dialog can
        // update that row directly after a save or removal.
        ll_alarm_1.setOnClickListener(v -> timePickerDialog(1, tv_alarm_name_1, tv_alarm_1));
        ll_alarm_2.setOnClickListener(v -> timePickerDialog(2, tv_alarm_name_2, tv_alarm_2));
        ll_alarm_3.setOnClickListener(v -> timePickerDialog(3, tv_alarm_name_3, tv_alarm_3));

        ll_dormant = findViewById(R.id.ll_dormant);
        iv_dormant = findViewById(R.id.iv_dormant);
        tv_dormant = findViewById(R.id.tv_dormant);

        // The dormant row shows its on/off icon and text from the stored winter mode flag. The OK
        // button below rewrites the same pair whenever the setting changes.
        if (sharedPref.loadWinterModeState()) {
            iv_dormant.setImageResource(R.drawable.ic_winter_24dp);
            tv_dormant.setText(R.string.a03_settings_text23);
        } else {
            iv_dormant.setImageResource(R.drawable.ic_snowflake_black_24dp);
            tv_dormant.setText(R.string.a03_settings_text11);
        }

        ll_dormant.setOnClickListener(v -> {
            dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
            final View contactPopupView = getLayoutInflater().inflate(R.layout.dialog_set_dormant_period, null);

            SwitchMaterial switchWinterMode = contactPopupView.findViewById(R.id.switchWinterMode);
            CheckBox cb_winter_fill = contactPopupView.findViewById(R.id.cb_winter_fill);
            TextView tv_button_cancel = contactPopupView.findViewById(R.id.tv_button_cancel);
            TextView tv_button_ok = contactPopupView.findViewById(R.id.tv_button_ok);

            // The dialog starts from the stored values. The fill checkbox can only be changed
            // while winter mode is on, but it always shows its saved checked state.
            switchWinterMode.setChecked(sharedPref.loadWinterModeState());
            cb_winter_fill.setEnabled(sharedPref.loadWinterModeState());
            cb_winter_fill.setChecked(sharedPref.loadWinterFillState());
            dialogBuilder.setView(contactPopupView);
            alertDialog = dialogBuilder.create();
            // The window's default background is replaced with a transparent drawable, so only the
            // inflated view's own background is drawn.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());

            // Flipping the switch enables or disables the checkbox immediately but leaves its
            // checked state alone. Nothing is saved until OK.
            switchWinterMode.setOnClickListener(view -> {
                cb_winter_fill.setEnabled(switchWinterMode.isChecked());
            });

            tv_button_ok.setOnClickListener(view -> {

                // OK dismisses first, then persists both values and refreshes the row. Cancel
                // discards any switch or checkbox changes.
                alertDialog.dismiss();

                if (switchWinterMode.isChecked()) {
                    sharedPref.setWinterModeState(true);
                    iv_dormant.setImageResource(R.drawable.ic_winter_24dp);
                    tv_dormant.setText(R.string.a03_settings_text23);
                } else {
                    sharedPref.setWinterModeState(false);
                    iv_dormant.setImageResource(R.drawable.ic_snowflake_black_24dp);
                    tv_dormant.setText(R.string.a03_settings_text11);
                }

                // The fill flag is saved even when winter mode is turned off, so a disabled but
                // checked box still stores true.
                sharedPref.setWinterFillState(cb_winter_fill.isChecked());

                // Widgets are redrawn because they are separate views that do not observe this
                // screen's preferences.
                updateAllWidgets();
            });
        });

        ll_manual = findViewById(R.id.ll_manual);

        fStore = FirebaseFirestore.getInstance();
        // The manual row is filled asynchronously from the "manual" document in the "app_settings"
        // collection. If the task fails or the document is missing, the row keeps its layout
        // defaults and gets no click listener.
        fStore.collection("app_settings").document("manual").get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document.exists()) {

                    int iconShow;
                    // A non-numeric or missing "icon" value falls back to 0.
                    try {
                        iconShow = Integer.parseInt(Objects.requireNonNull(document.getString("icon")));
                    } catch (NumberFormatException | NullPointerException ex) {
                        iconShow = 0;
                    }

                    String linkShow = document.getString("link");
                    String titleShow = document.getString("title");
                    String textShow = document.getString("text");

                    // The row becomes clickable, and shows its arrow, title and text, only when
                    // the document has a non-empty link. The link is opened with ACTION_VIEW.
                    if (linkShow != null && !linkShow.equals("")) {
                        ll_manual.setOnClickListener(v -> {
                            CommonStaticVoids.vibrationResponse(v, HapticFeedbackConstants.VIRTUAL_KEY);

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(linkShow));
                            startActivity(i);
                        });

                        iv_arrow_manual = findViewById(R.id.iv_arrow_manual);
                        iv_arrow_manual.setVisibility(View.VISIBLE);
                        tv_manual_title = findViewById(R.id.tv_manual_title);
                        tv_manual_title.setText(titleShow);
                        tv_manual_text = findViewById(R.id.tv_manual_text);
                        tv_manual_text.setText(textShow);
                        iv_manual = findViewById(R.id.iv_manual);

                        // Icon codes 0 to 3 each select a drawable. Any other number leaves the
                        // image from the layout unchanged.
                        if (iconShow == 0) {
                            iv_manual.setImageResource(R.drawable.ic_info_green);
                        }

                        if (iconShow == 1) {
                            iv_manual.setImageResource(R.drawable.icon_youtube);
                        }

                        if (iconShow == 2) {
                            iv_manual.setImageResource(R.drawable.icon_instagram);
                        }

                        if (iconShow == 3) {
                            iv_manual.setImageResource(R.drawable.ic_info_red);
                        }
                    }
                }
            }
        });

        // The stored day count format is used as an index into this array, so it must be 0, 1 or
        // 2.
        String[] DAY_COUNT_NAME = {
                getResources().getString(R.string.a11_day_count_01),
                getResources().getString(R.string.a11_day_count_02),
                getResources().getString(R.string.a11_day_count_03)
        };

        ll_days_count_format = findViewById(R.id.ll_days_count_format);
        tv_days_count_format = findViewById(R.id.tv_days_count_format);
        tv_days_count_format.setText(DAY_COUNT_NAME[sharedPref.loadDaysCountFormatState()]);

        ll_days_count_format.setOnClickListener(v -> {
            dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
            final View radioButtonsPopupView = getLayoutInflater().inflate(R.layout.dialog_set_radio_buttons, null);

            TextView tv_tittle = radioButtonsPopupView.findViewById(R.id.tv_title);
            tv_tittle.setText(getResources().getString(R.string.a11_day_count_tittle));

            TextView tv_button_cancel = radioButtonsPopupView.findViewById(R.id.tv_button_cancel);
            tv_button_cancel.setVisibility(View.VISIBLE);

            RadioButton rb_on01 = radioButtonsPopupView.findViewById(R.id.radio_button_1);
            rb_on01.setText(DAY_COUNT_NAME[0]);
            RadioButton rb_on02 = radioButtonsPopupView.findViewById(R.id.radio_button_2);
            rb_on02.setText(DAY_COUNT_NAME[1]);
            RadioButton rb_on03 = radioButtonsPopupView.findViewById(R.id.radio_button_3);
            rb_on03.setText(DAY_COUNT_NAME[2]);

            // The stored state is read once when the dialog opens. The radio listeners compare
            // against this snapshot to skip a write when the user taps the option already
            // selected.
            int daysCountState = sharedPref.loadDaysCountFormatState();

            if (daysCountState == 0) {
                rb_on01.setChecked(true);
            }

            if (daysCountState == 1) {
                rb_on02.setChecked(true);
            }

            if (daysCountState == 2) {
                rb_on03.setChecked(true);
            }

            dialogBuilder.setView(radioButtonsPopupView);
            alertDialog = dialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());
            rb_on01.setOnClickListener(view -> {
                alertDialog.dismiss();
                // Tapping a different option persists the new index, updates the row label and
                // redraws widgets. Tapping the current one only closes the dialog.
                if (daysCountState != 0) {
                    sharedPref.setDaysCountFormatState(0);
                    tv_days_count_format.setText(DAY_COUNT_NAME[0]);
                    updateAllWidgets();
                }
            });

            rb_on02.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (daysCountState != 1) {
                    sharedPref.setDaysCountFormatState(1);
                    tv_days_count_format.setText(DAY_COUNT_NAME[1]);
                    updateAllWidgets();
                }
            });

            rb_on03.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (daysCountState != 2) {
                    sharedPref.setDaysCountFormatState(2);
                    tv_days_count_format.setText(DAY_COUNT_NAME[2]);
                    updateAllWidgets();
                }
            });
        });

        ll_locations = findViewById(R.id.ll_locations);
        ll_locations.setOnClickListener(v -> dialogEditLocations(context));

        ll_events = findViewById(R.id.ll_events);
        ll_events.setOnClickListener(v -> dialogOneOffEvent(context));

        ll_app_theme = findViewById(R.id.ll_app_theme);
        iv_app_theme = findViewById(R.id.iv_app_theme);
        tv_app_theme = findViewById(R.id.tv_app_theme);

        // An argument of 0 only refreshes the row's icon and label. The listeners below pass 1,
        // which also reapplies the day/night mode and language.
        setAppThemeIcon(0);

        ll_app_theme.setOnClickListener(v -> {
            dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
            final View radioButtonsPopupView = getLayoutInflater().inflate(R.layout.dialog_set_radio_buttons, null);

            String[] theme_name = {
                    getResources().getString(R.string.a06_theme_text_01),
                    getResources().getString(R.string.a06_theme_text_02),
                    getResources().getString(R.string.a06_theme_text_03)
            };

            TextView tv_tittle = radioButtonsPopupView.findViewById(R.id.tv_title);
            tv_tittle.setText(getResources().getString(R.string.a06_theme_title));

            TextView tv_button_cancel = radioButtonsPopupView.findViewById(R.id.tv_button_cancel);
            tv_button_cancel.setVisibility(View.VISIBLE);

            RadioButton rb_on01 = radioButtonsPopupView.findViewById(R.id.radio_button_1);
            rb_on01.setText(theme_name[0]);
            RadioButton rb_on02 = radioButtonsPopupView.findViewById(R.id.radio_button_2);
            rb_on02.setText(theme_name[1]);
            RadioButton rb_on03 = radioButtonsPopupView.findViewById(R.id.radio_button_3);
            rb_on03.setText(theme_name[2]);

            // Theme states 0, 1 and 2 line up with the three radio buttons and with the icon and
            // name arrays in setAppThemeIcon.
            int appThemeState = sharedPref.loadDarkThemeState();

            if (appThemeState == 0) {
                rb_on01.setChecked(true);
            }

            if (appThemeState == 1) {
                rb_on02.setChecked(true);
            }

            if (appThemeState == 2) {
                rb_on03.setChecked(true);
            }

            // The third theme option is hidden below Android 10 (API level Q). On those versions,
            // only states 0 and 1 can be chosen here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                rb_on03.setVisibility(View.GONE);
            }

            dialogBuilder.setView(radioButtonsPopupView);
            alertDialog = dialogBuilder.create();
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());

            rb_on01.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (appThemeState != 0) {
                    sharedPref.setDarkThemeState(0);
                    // Each theme choice is saved before setAppThemeIcon(1) runs, because that
                    // method reads the stored state to apply the mode and pick the icon.
                    setAppThemeIcon(1);
                }
            });

            rb_on02.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (appThemeState != 1) {
                    sharedPref.setDarkThemeState(1);
                    setAppThemeIcon(1);
                }
            });

            rb_on03.setOnClickListener(view -> {
                alertDialog.dismiss();
                if (appThemeState != 2) {
                    sharedPref.setDarkThemeState(2);
                    setAppThemeIcon(1);
                }
            });
        });

        tv_premium_mode = findViewById(R.id.tv_premium_mode);
        iv_premium_mode = findViewById(R.id.iv_premium_mode);

        // Premium status is shown from the stored flag. onActivityResult may change it after
        // PurchaseActivity returns.
        setPremiumModeViews();

        ll_premium_mode = findViewById(R.id.ll_premium_mode);
        ll_premium_mode.setOnClickListener(v -> {

            Intent i = new Intent(context, PurchaseActivity.class);
            // Started for a result so onActivityResult can refresh the premium row. The custom
            // fade animations replace the default transition.
            startActivityForResult(i, REQUEST_CODE_PRO_MODE);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        });

        tv_language = findViewById(R.id.tv_language);
        // The label comes from currentLanguage, which falls back to the system language when
        // nothing is stored.
        tv_language.setText(currentLanguage());

        ll_language = findViewById(R.id.ll_language);
        ll_language.setOnClickListener(v -> {

            Intent i = new Intent(context, LanguageActivity.class);
            // A RESULT_OK from the language screen makes onActivityResult recreate this activity,
            // so the new language applies to the whole layout.
            startActivityForResult(i, REQUEST_CODE_LANGUAGE);
        });

        ll_data_storage = findViewById(R.id.ll_data_storage);
        ll_data_storage.setOnClickListener(v -> {
            Intent i = new Intent(context, SaveDataActivity.class);
            // As with the language screen, a RESULT_OK from the data screen recreates this
            // activity so every row reloads from SharedPref.
            startActivityForResult(i, REQUEST_CODE_SAVE_DATA);
        });

        ll_app_info = findViewById(R.id.ll_app_info);
        ll_app_info.setOnClickListener(view -> {
            Intent i = new Intent(context, InfoActivity.class);
            startActivity(i);
        });

        ll_rate_app = findViewById(R.id.ll_rate_app);
        ll_rate_app.setOnClickListener(v -> {
            // First tries the URI built from a00_market_uri_02 plus the package name. If no
            // installed activity can handle it, it retries with the a00_market_uri_01 prefix.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.a00_market_uri_02) + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.a00_market_uri_01) + getPackageName())));
            }
        });

        // Requests boot-completed and fine-location permissions, with request code 0, only when
        // CommonStaticVoids.hasPermissions(context, 3) reports they are not granted.
        if (!CommonStaticVoids.hasPermissions(context, 3)) {
            requestPermissions(new String[]{
                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 0);
        }

    }

    /**
     * Both the text and the icon follow the stored premium flag: "on" text with a done icon, or
     * "off" text with a key icon.
     */
    void setPremiumModeViews() {
        tv_premium_mode.setText(sharedPref.loadPremiumModeState() ? R.string.a03_settings_text23 : R.string.a03_settings_text11);
        iv_premium_mode.setImageResource(sharedPref.loadPremiumModeState() ? R.drawable.ic_done_green_24dp : R.drawable.ic_key_black_24dp);
    }

    /**
     * Does nothing unless the premium flag is already set. Otherwise it records today's day
     * number, builds a billing client whose listener acknowledges completed purchases, connects
     * it, and on success continues in getProductDetails, which launches the purchase flow.
     */
    public void checkPurchase() {

        if (sharedPref.loadPremiumModeState()) {

            // The stored day number is overwritten with today's before any billing work starts.
            // The previous value is read into loadDate first.
            int todayDate = CommonStaticVoids.CDaysUntilToday();
            int loadDate = sharedPref.loadTodayDate();
            sharedPref.setTodayDate(todayDate);

            CommonStaticVoids.SendLog(context, "Test: checkPurchase() - 1");

            // enablePendingPurchases lets the client accept purchases that complete later. The
            // listener set here receives the purchases that come back from launchBillingFlow.
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {
                        CommonStaticVoids.SendLog(context, "Test: setListener() - 5");
                        // the purchase list is null when the flow is cancelled or fails
                        if (list == null) {
                            return;
                        }
                        // Only PURCHASED entries are handled, so pending or unspecified purchases
                        // fall through untouched.
                        for (Purchase purchase : list) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                CommonStaticVoids.SendLog(context, "Test: setListener() - PURCHASED");
                                // A purchase that has not been acknowledged is acknowledged with
                                // its token. The result goes to ackPurchase.
                                if (!purchase.isAcknowledged()) {
                                    CommonStaticVoids.SendLog(context, "Test: setListener() - isAcknowledged - false");
                                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                    .setPurchaseToken(purchase.getPurchaseToken())
                                                    .build();
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                                } else {
                                    // For a purchase that is already acknowledged, a log line is
                                    // sent only when the stored premium flag is off at that
                                    // moment.
                                    if (!sharedPref.loadPremiumModeState()) {
                                        CommonStaticVoids.SendLog(context, "Test: setListener() - isAcknowledged - true");
                                    }
                                }
                            }
                        }
                    }).build();

            // The connection is asynchronous. Product details are queried only after setup reports
            // OK, since querySkuDetailsAsync needs a connected client.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        CommonStaticVoids.SendLog(context, "Test: startConnection() - ok - 2");

                        // A failed setup result or a later disconnect ends the chain here without
                        // retrying.
                        getProductDetails();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

        }
    }

    /**
     * Callback for acknowledgePurchase. It only sends a log line on an OK response and changes no
     * state.
     */
    AcknowledgePurchaseResponseListener ackPurchase = billingResult -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            CommonStaticVoids.SendLog(context, "Test: AcknowledgePurchaseResponseListener() - ok");
            // purchase acknowledged
        }
    };

    /**
     * Queries the single in-app product "sku_premium_mode". It must run only after billingClient
     * has connected in checkPurchase.
     */
    private void getProductDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("sku_premium_mode");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // Nothing happens unless the query returns OK with a non-null list.
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (skuDetailsList != null) {
                    CommonStaticVoids.SendLog(context, "Test: querySkuDetailsAsync() - ok - 3");

                    // Exactly one SKU was requested, so the first entry is taken as the premium
                    // product.
                    SkuDetails skuDetails = skuDetailsList.get(0);

                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    // Inside a lambda, this refers to the activity, which launchBillingFlow needs
                    // in order to show the purchase UI.
                    billingClient.launchBillingFlow(this, flowParams);

                    CommonStaticVoids.SendLog(context, "Test: querySkuDetailsAsync() - ok - end - 4");
                }
            }
        });
    }

    /**
     * Static so it can be opened with any Context. It builds its own SharedPref and dialog and
     * stores location names 1 to 12, one per EditText.
     */
    public static void dialogEditLocations(Context context) {

        SharedPref sharedPref = new SharedPref(context);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contactPopupView = inflater.inflate(R.layout.dialog_set_location, null);

        TextView tv_button_ok = contactPopupView.findViewById(R.id.tv_button_ok);
        tv_button_ok.setVisibility(View.VISIBLE);
        TextView tv_button_cancel = contactPopupView.findViewById(R.id.tv_button_cancel);
        tv_button_cancel.setVisibility(View.VISIBLE);

        // The twelve fields map to stored location slots 1 to 12 (index i goes to slot i + 1).
        int NUMBER_ET = 12;
        EditText[] editText = new EditText[NUMBER_ET];
        editText[0] = contactPopupView.findViewById(R.id.et_01);
        editText[1] = contactPopupView.findViewById(R.id.et_02);
        editText[2] = contactPopupView.findViewById(R.id.et_03);
        editText[3] = contactPopupView.findViewById(R.id.et_04);
        editText[4] = contactPopupView.findViewById(R.id.et_05);
        editText[5] = contactPopupView.findViewById(R.id.et_06);
        editText[6] = contactPopupView.findViewById(R.id.et_07);
        editText[7] = contactPopupView.findViewById(R.id.et_08);
        editText[8] = contactPopupView.findViewById(R.id.et_09);
        editText[9] = contactPopupView.findViewById(R.id.et_10);
        editText[10] = contactPopupView.findViewById(R.id.et_11);
        editText[11] = contactPopupView.findViewById(R.id.et_12);

        // Every field gets the hint "location label N". A saved name replaces the empty text,
        // while an empty saved value leaves only the hint.
        for (int i = 0; i < NUMBER_ET; i++) {
            String LocationHint = context.getResources().getString(R.string.a03_location) + " " + (i + 1);
            editText[i].setHint(LocationHint);

            String savedLocation = sharedPref.loadLocation(i + 1);

            if (!savedLocation.equals("")) {
                editText[i].setText(savedLocation);
            }
        }

        dialogBuilder.setView(contactPopupView);
        AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());

        // OK writes all twelve slots, trimmed, including empty ones. Clearing a field therefore
        // stores an empty string for that slot, and Cancel writes nothing.
        tv_button_ok.setOnClickListener(view -> {
            alertDialog.dismiss();

            for (int i = 0; i < editText.length; i++) {
                sharedPref.setLocation(i + 1, editText[i].getText().toString().trim());
            }
        });
    }

    /**
     * Static dialog for the six one-off event names and two event set checkboxes. Nothing is
     * stored until OK, and Cancel discards every edit, including a reset.
     */
    public static void dialogOneOffEvent(Context context) {

        SharedPref sharedPref = new SharedPref(context);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View contactPopupView = inflater.inflate(R.layout.dialog_set_oneoff_events, null);

        TextView tv_button_ok = contactPopupView.findViewById(R.id.tv_button_ok);
        tv_button_ok.setVisibility(View.VISIBLE);
        TextView tv_button_cancel = contactPopupView.findViewById(R.id.tv_button_cancel);
        tv_button_cancel.setVisibility(View.VISIBLE);
        TextView tv_button_neutral = contactPopupView.findViewById(R.id.tv_button_neutral);
        tv_button_neutral.setVisibility(View.VISIBLE);

        CheckBox cb_button_1 = contactPopupView.findViewById(R.id.cb_button_1);
        cb_button_1.setChecked(sharedPref.loadEventSet01State());

        CheckBox cb_button_2 = contactPopupView.findViewById(R.id.cb_button_2);
        cb_button_2.setChecked(sharedPref.loadEventSet02State());

        // These one-element arrays let the click lambdas change a value that has to be effectively
        // final.
        boolean[] Set01State = {sharedPref.loadEventSet01State()};
        boolean[] Set02State = {sharedPref.loadEventSet02State()};

        int EventSet = 6;
        EditText[] et_01 = new EditText[EventSet];
        et_01[0] = contactPopupView.findViewById(R.id.et_01);
        et_01[1] = contactPopupView.findViewById(R.id.et_02);
        et_01[2] = contactPopupView.findViewById(R.id.et_03);
        et_01[3] = contactPopupView.findViewById(R.id.et_04);
        et_01[4] = contactPopupView.findViewById(R.id.et_05);
        et_01[5] = contactPopupView.findViewById(R.id.et_06);

        String[] EventName = {
                context.getResources().getString(R.string.a12_event_01),
                context.getResources().getString(R.string.a12_event_02),
                context.getResources().getString(R.string.a12_event_03),
                context.getResources().getString(R.string.a12_event_04),
                context.getResources().getString(R.string.a12_event_05),
                context.getResources().getString(R.string.a12_event_06)
        };

        // Field i maps to stored event slot i + 1 and shows the hint "event label i+1".
        for (int i = 0; i < EventSet; i++) {
            String EventHint = context.getString(R.string.a03_settings_text17) + " " + (i + 1);
            et_01[i].setHint(EventHint);

            String eventName = sharedPref.loadOneOffEvent(i + 1);

            // A stored single space means "use the default name", so the field shows EventName[i].
            // An empty string leaves the field blank with its hint, and any other value is shown
            // as is.
            if (eventName.equals(" ")) {
                et_01[i].setText(EventName[i]);

            } else if (!eventName.equals("")) {
                et_01[i].setText(eventName);

            }
        }

        dialogBuilder.setView(contactPopupView);
        AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The neutral button restores all six default names, checks set 1 and unchecks set 2 in
        // the dialog only. Both mirror arrays are updated so later checkbox taps stay in step.
        tv_button_neutral.setOnClickListener(view -> {
            for (int i = 0; i < et_01.length; i++) {
                et_01[i].setText(EventName[i]);

            }

            cb_button_1.setChecked(true);
            Set01State[0] = true;

            cb_button_2.setChecked(false);
            Set02State[0] = false;
        });

        tv_button_cancel.setOnClickListener(view -> alertDialog.dismiss());

        // A CheckBox has already toggled itself when its OnClickListener runs. The mirror flips to
        // the same new value, so setChecked here repeats that state rather than reversing it.
        cb_button_1.setOnClickListener(view -> {
            if (Set01State[0]) {
                cb_button_1.setChecked(false);
                Set01State[0] = false;
            } else {
                cb_button_1.setChecked(true);
                Set01State[0] = true;
            }
        });

        cb_button_2.setOnClickListener(view -> {
            if (Set02State[0]) {
                cb_button_2.setChecked(false);
                Set02State[0] = false;
            } else {
                cb_button_2.setChecked(true);
                Set02State[0] = true;
            }
        });

        // The sets are saved from the checkboxes themselves, not from the mirror arrays.
        tv_button_ok.setOnClickListener(view -> {
            alertDialog.dismiss();

            sharedPref.setEventSet01State(cb_button_1.isChecked());
            sharedPref.setEventSet02State(cb_button_2.isChecked());

            // Texts are trimmed before saving, so a slot that was loaded as the single-space
            // marker is saved as the default name text it displayed. A field holding only spaces
            // is saved as empty.
            for (int i = 0; i < et_01.length; i++) {
                sharedPref.setOneOffEvent(i + 1, et_01[i].getText().toString().trim());
            }
        });
    }

    /**
     * Looks up every placed instance of the NewAppWidget provider and redraws each one with the
     * current preferences. With no widgets placed, the loop does nothing.
     */
    public void updateAllWidgets() {
        ComponentName componentName1 = new ComponentName(context, NewAppWidget.class);
        int[] ids1 = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName1);
        for (int id : ids1) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            NewAppWidget.updateAppWidget(context, appWidgetManager, id);
        }
    }

    /**
     * The action bar's home/up item finishes the activity, like the toolbar navigation listener.
     * Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a fresh copy of this screen and finishes the current one, so onCreate runs again with
     * the newly saved language or data. The fade animations replace the default transition.
     */
    public void restartActivity() {
        startActivity(new Intent(context, SettingsActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PRO_MODE) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK with the "update" extra set to true switches the premium row to
                // "on". A missing extra counts as false and leaves the row unchanged.
                boolean result = data.getBooleanExtra("update", false);
                if (result) {
                    tv_premium_mode.setText(R.string.a03_settings_text23);
                    iv_premium_mode.setImageResource(R.drawable.ic_done_green_24dp);
                }
            }

            // On cancel, the row is re-synced only when the stored flag is on. Neither branch
            // switches the row back to "off".
            if (resultCode == RESULT_CANCELED) {
                if (sharedPref.loadPremiumModeState()) {
                    tv_premium_mode.setText(R.string.a03_settings_text23);
                    iv_premium_mode.setImageResource(R.drawable.ic_done_green_24dp);
                }
            }
        }

        if (requestCode == REQUEST_CODE_LANGUAGE) {
            if (resultCode == RESULT_OK) {
                restartActivity();
            }
        }

        if (requestCode == REQUEST_CODE_SAVE_DATA) {
            if (resultCode == RESULT_OK) {
                restartActivity();
            }
        }
    }

    /**
     * Returns the display name for the current language: the stored code, or the system language
     * when none is stored, looked up in the app's language arrays.
     */
    String currentLanguage() {

        String curLang = sharedPref.loadLanguage();

        // An empty stored value means the user never picked a language, so the device locale's
        // language code is used instead.
        if (curLang.equals("")) {
            curLang = Locale.getDefault().getLanguage();
        }

        // The three arrays are read as parallel lists: name, optional comment and code share the
        // same index.
        String[] appLanguage = getResources().getStringArray(R.array.app_language);
        String[] appLanguageComment = getResources().getStringArray(R.array.app_language_comment);
        String[] appLanguageCode = getResources().getStringArray(R.array.app_language_code);

        String result = "";

        for (int i = 0; i < appLanguageCode.length; i++) {

            // Codes match without regard to case. The loop does not stop at a match, so if a code
            // appears twice, the later entry wins.
            if (curLang.equalsIgnoreCase(appLanguageCode[i])) {

                String comment = "";

                // A comment that is blank after trimming is omitted. Otherwise a name "X" with
                // comment "Y" becomes "X (Y)".
                if (!appLanguageComment[i].trim().equals("")) {
                    comment = " (" + appLanguageComment[i] + ")";
                }

                result = appLanguage[i] + comment;
            }
        }

        // If no code matches, the first language entry is shown.
        if (result.equals("")) {
            result = appLanguage[0];
        }

        return result;
    }

    /**
     * An argument of 1 reapplies the day/night mode and language before the row is refreshed. Any
     * other value only refreshes the icon and label.
     */
    void setAppThemeIcon(int theme) {

        if (theme == 1) {
            CommonStaticVoids.SetDayNightMode(context);
            CommonStaticVoids.SetLanguage(SettingsActivity.this);
        }

        final int[] App_Theme_Icon = {
                R.drawable.ic_brightness_high_black_24dp,
                R.drawable.ic_brightness_4_black_24dp,
                R.drawable.ic_brightness_auto_black_24dp
        };

        String[] theme_name = {
                getResources().getString(R.string.a06_theme_text_01),
                getResources().getString(R.string.a06_theme_text_02),
                getResources().getString(R.string.a06_theme_text_03)
        };

        // The stored theme state indexes both arrays, so it must be 0, 1 or 2.
        int appThemeState = sharedPref.loadDarkThemeState();

        iv_app_theme.setImageResource(App_Theme_Icon[appThemeState]);
        tv_app_theme.setText(theme_name[appThemeState]);
    }

    /**
     * Opens the editor for reminder slot ID (1 to 3). OK stores the time, name and care types,
     * then has AlarmManagement enable or update that slot's alarm. The remove path clears the
     * enabled flag and cancels the alarm. tv_name and tv_time are updated in place.
     */
    void timePickerDialog(int ID, TextView tv_name, TextView tv_time) {

        dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
        final View contactPopupView = getLayoutInflater().inflate(R.layout.dialog_set_notification, null);

        TimePicker simpleTimePicker = contactPopupView.findViewById(R.id.timePicker);
        simpleTimePicker.setIs24HourView(DateFormat.is24HourFormat(context));

        // Index 0 is never loaded or saved. Indices 1 to 7 are the per-care types, and 8 is the
        // event type, matching iv_percare below.
        boolean[] PerCareState = {false, true, true, true, true, true, true, true, true};

        ImageView[] iv_percare = new ImageView[9];

        LinearLayout ll_notif_warning = contactPopupView.findViewById(R.id.ll_notif_warning);

        iv_percare[1] = contactPopupView.findViewById(R.id.iv_percare1);
        iv_percare[2] = contactPopupView.findViewById(R.id.iv_percare2);
        iv_percare[3] = contactPopupView.findViewById(R.id.iv_percare3);
        iv_percare[4] = contactPopupView.findViewById(R.id.iv_percare4);
        iv_percare[5] = contactPopupView.findViewById(R.id.iv_percare5);
        iv_percare[6] = contactPopupView.findViewById(R.id.iv_percare6);
        iv_percare[7] = contactPopupView.findViewById(R.id.iv_percare7);
        iv_percare[8] = contactPopupView.findViewById(R.id.iv_event);

        TextView tv_button_cancel = contactPopupView.findViewById(R.id.tv_button_cancel);
        TextView tv_button_ok = contactPopupView.findViewById(R.id.tv_button_ok);

        // Each type's on/off state is loaded for this slot. An enabled type gets its color and
        // background from DefaultData.getPerCareData codes 3 and 6, and a disabled one is drawn
        // gray.
        for (int i = 1; i < iv_percare.length; i++) {
            PerCareState[i] = sharedPref.loadNotifType(ID, i);

            iv_percare[i].setColorFilter(ContextCompat.getColor(context, PerCareState[i] ? DefaultData.getPerCareData(3, i) : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
            iv_percare[i].setBackground(ContextCompat.getDrawable(context, PerCareState[i] ? DefaultData.getPerCareData(6, i) : R.drawable.button_get_plant_gray));

            int finalI = i;
            iv_percare[i].setOnClickListener(v -> {
                // A tap flips the type and redraws it. When CommonStaticVoids.checkBooleanArray
                // returns false for the states, the warning appears and the OK button is hidden,
                // so the slot cannot be saved in that state.
                PerCareState[finalI] = !PerCareState[finalI];
                iv_percare[finalI].setColorFilter(ContextCompat.getColor(context, PerCareState[finalI] ? DefaultData.getPerCareData(3, finalI) : R.color.colorLightIcon), PorterDuff.Mode.SRC_ATOP);
                iv_percare[finalI].setBackground(ContextCompat.getDrawable(context, PerCareState[finalI] ? DefaultData.getPerCareData(6, finalI) : R.drawable.button_get_plant_gray));

                ll_notif_warning.setVisibility(CommonStaticVoids.checkBooleanArray(PerCareState) ? View.GONE : View.VISIBLE);
                tv_button_ok.setVisibility(CommonStaticVoids.checkBooleanArray(PerCareState) ? View.VISIBLE : View.GONE);
            });

            // A long press shows the type's name and is consumed, so no click follows it.
            iv_percare[i].setOnLongClickListener(v -> {
                Toast.makeText(context, getResources().getString(DefaultData.getPerCareData(1, finalI)), Toast.LENGTH_SHORT).show();
                return true;
            });
        }

        // The notification channel is created before any alarm can be set from this dialog.
        AlarmReceiver.createNotificationChannel(context);

        int OldNotifState;
        int DefaultHour;
        int DefaultMinute;
        String Name;
        int timerID;

        // Slots 1 and 2 are matched explicitly, and any other ID loads slot 3. The save and remove
        // branches below match 1, 2 and 3 exactly.
        if (ID == 1) {
            OldNotifState = sharedPref.loadNotif01(1);
            DefaultHour = sharedPref.loadNotif01(2);
            DefaultMinute = sharedPref.loadNotif01(3);
            timerID = AlarmReceiver.REQUEST_CODE_ALARM_01;
            Name = sharedPref.loadNotifName(1);
        } else if (ID == 2) {
            OldNotifState = sharedPref.loadNotif02(1);
            DefaultHour = sharedPref.loadNotif02(2);
            DefaultMinute = sharedPref.loadNotif02(3);
            timerID = AlarmReceiver.REQUEST_CODE_ALARM_02;
            Name = sharedPref.loadNotifName(2);
        } else {
            OldNotifState = sharedPref.loadNotif03(1);
            DefaultHour = sharedPref.loadNotif03(2);
            DefaultMinute = sharedPref.loadNotif03(3);
            Name = sharedPref.loadNotifName(3);
            timerID = AlarmReceiver.REQUEST_CODE_ALARM_03;
        }

        // The picker starts at the stored time even when the slot is disabled.
        simpleTimePicker.setHour(DefaultHour);
        simpleTimePicker.setMinute(DefaultMinute);

        ImageButton ib_button_remove = contactPopupView.findViewById(R.id.ib_button_remove);
        TextView tv_remove_confirm = contactPopupView.findViewById(R.id.tv_remove_confirm);
        tv_remove_confirm.setVisibility(View.GONE);

        // The remove button is offered only for a slot that was enabled when the dialog opened.
        ib_button_remove.setVisibility(OldNotifState == 0 ? View.GONE : View.VISIBLE);

        EditText et_notif_name = contactPopupView.findViewById(R.id.et_notif_name);

        // An empty stored name is filled in with the default label, so saving without edits stores
        // that label as the name.
        if (!Name.equals("")) {
            et_notif_name.setText(Name);
        } else {
            String Alarm = getResources().getString(R.string.a06_settings_text_notif) + " " + ID;
            et_notif_name.setText(Alarm);
        }

        dialogBuilder.setView(contactPopupView);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        tv_button_cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

        // The first tap on remove shows the confirm text and a close icon. A second tap hides it
        // again, and only the confirm text actually removes the reminder.
        boolean[] removeConfirmShown = {false};
        ib_button_remove.setOnClickListener(v -> {

            removeConfirmShown[0] = !removeConfirmShown[0];
            tv_remove_confirm.setVisibility(removeConfirmShown[0] ? View.VISIBLE : View.GONE);
            ib_button_remove.setImageResource(removeConfirmShown[0] ? R.drawable.ic_close_gray_24dp : R.drawable.ic_notifications_off_red);
        });

        tv_remove_confirm.setOnClickListener(view -> {
            alertDialog.dismiss();

            // Removing sets the tip 1 flag and marks the row as "off" before the stored enabled
            // flag is cleared.
            sharedPref.setTip01State(true);
            tv_time.setText(getResources().getString(R.string.a03_settings_text11));
            tv_time.setTextColor(ContextCompat.getColor(context, R.color.colorTintText));

            // Only the enabled flag is cleared. The hour, minute, name and types stay stored, and
            // the next edit starts from them.
            if (ID == 1) {
                sharedPref.setNotif01(1, 0);
            }

            if (ID == 2) {
                sharedPref.setNotif02(1, 0);
            }

            if (ID == 3) {
                sharedPref.setNotif03(1, 0);
            }

            // The alarm is cancelled with this slot's request code, so the other slots' alarms are
            // left alone.
            AlarmManagement.cancelAlarm(context, timerID);

            // Once all three slots are off, the header switches to "off" and the boot receiver is
            // disabled.
            if (sharedPref.loadNotif01(1) == 0 &&
                    sharedPref.loadNotif02(1) == 0 &&
                    sharedPref.loadNotif03(1) == 0) {

                iv_icon_notif.setImageResource(R.drawable.ic_notifications_off_black_24dp);
                tv_notif_status.setText(R.string.a03_settings_text11);

                AlarmManagement.enableBootReceiver(context, false);
            }

            Toast.makeText(this, getResources().getString(R.string.a06_settings_toast_alarm_off), Toast.LENGTH_SHORT).show();
        });

        tv_button_ok.setOnClickListener(view -> {
            int hour;
            int minute;

            alertDialog.dismiss();


            // The hour comes back as 0 to 23 whatever the picker's display mode, which is what the
            // stored format and the formatting below expect.
            hour = simpleTimePicker.getHour();
            minute = simpleTimePicker.getMinute();

            // Saving always marks the slot enabled and stores the picked hour and minute in
            // indices 2 and 3.
            if (ID == 1) {
                sharedPref.setNotif01(1, 1);
                sharedPref.setNotif01(2, hour);
                sharedPref.setNotif01(3, minute);
            }

            if (ID == 2) {
                sharedPref.setNotif02(1, 1);
                sharedPref.setNotif02(2, hour);
                sharedPref.setNotif02(3, minute);
            }

            if (ID == 3) {
                sharedPref.setNotif03(1, 1);
                sharedPref.setNotif03(2, hour);
                sharedPref.setNotif03(3, minute);
            }

            // Types 1 to 8 are saved for this slot, and index 0 is skipped.
            for (int i = 1; i < PerCareState.length; i++) {
                sharedPref.setNotifType(ID, i, PerCareState[i]);
            }

            // The trimmed name is stored as typed, even when empty. An empty name shows the
            // default label on the row, as it does in onCreate.
            String Name01 = et_notif_name.getText().toString().trim();
            sharedPref.setNotifName(ID, Name01);

            if (!Name01.equals("")) {
                tv_name.setText(Name01);
            } else {
                String Alarm = getResources().getString(R.string.a06_settings_text_notif) + " " + ID;
                tv_name.setText(Alarm);
            }

            tv_time.setTextColor(ContextCompat.getColor(context, R.color.colorTitleText));

            // Uses the same 12/24-hour formatting as onCreate. In 12-hour mode, 0:30 becomes
            // "12:30 am" and 18:45 becomes "06:45 pm".
            if (!DateFormat.is24HourFormat(this)) {
                if (hour >= 12) {
                    if (hour == 12) {
                        String Alarm = String.format("%02d:%02d pm", hour, minute);
                        tv_time.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d pm", hour - 12, minute);
                        tv_time.setText(Alarm);
                    }
                } else {
                    if (hour == 0) {
                        String Alarm = String.format("%02d:%02d am", hour + 12, minute);
                        tv_time.setText(Alarm);
                    } else {
                        String Alarm = String.format("%02d:%02d am", hour, minute);
                        tv_time.setText(Alarm);
                    }
                }

            } else {
                String Alarm = String.format("%02d:%02d", hour, minute);
                tv_time.setText(Alarm);
            }

            // Today's date with the picked hour and minute. Seconds and milliseconds keep their
            // current values. The Calendar is passed to AlarmManagement unchanged, even if that
            // time has already passed today.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            // Decided from the state captured when the dialog opened: a previously disabled slot
            // is enabled fresh, and an enabled one is updated in place.
            if (OldNotifState == 0) {
                AlarmManagement.enableAlarm(context, calendar, timerID);

                Toast.makeText(context, getResources().getString(R.string.a06_settings_toast_alarm_on), Toast.LENGTH_SHORT).show();
            } else {
                AlarmManagement.updateAlarm(context, calendar, timerID);
                Toast.makeText(context, getResources().getString(R.string.a06_settings_toast_alarm_updated), Toast.LENGTH_SHORT).show();
            }

            // Any saved reminder turns the boot receiver on and the header to "on", the reverse of
            // the all-off case in the remove path.
            AlarmManagement.enableBootReceiver(context, true);

            iv_icon_notif.setImageResource(R.drawable.ic_notifications_green);
            tv_notif_status.setText(R.string.a03_settings_text23);
        });
    }

    /**
     * Returns the locale's short date for the timestamp followed by the time in 24-hour form,
     * whatever the device's 12/24-hour setting.
     */
    public static String getDate(Context context, long milliSeconds) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        Date date = calendar.getTime();

        // Only the date part comes from the context's locale format. The time is appended by hand
        // below.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

        String H = "", M = "";
        int HH = calendar.get(Calendar.HOUR_OF_DAY);
        int MM = calendar.get(Calendar.MINUTE);

        // Hours and minutes under 10 get a leading zero, so 9:05 becomes "09:05".
        if (HH < 10) {
            H = "0" + Integer.toString(HH);
        } else {
            H = Integer.toString(HH);
        }

        if (MM < 10) {
            M = "0" + Integer.toString(MM);
        } else {
            M = Integer.toString(MM);
        }

        return dateFormat.format(date) + " " + H + ":" + M;
    }

    /**
     * Formats a byte count with binary units. Values of zero or less return the bare string "0"
     * with no unit.
     */
    public static String getReadableSize(long size) {

        if (size <= 0) return "0";

        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};

        // Computes the whole number of times 1024 fits as a power of the size. For 1536,
        // log10(1536)/log10(1024) is about 1.06, truncated to 1 (KB). The units array covers up to
        // TB, so sizes must stay below 1024^5.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));

        // The size is divided by 1024 raised to that power and shown with at most one decimal and
        // grouping. 1536 gives "1.5 KB", 1,500,000 gives "1.4 MB" and 500 gives "500 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

    }
}
