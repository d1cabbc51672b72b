package layout;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.DefaultData;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SettingsActivity;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

public class PlantCreateActivity extends AppCompatActivity {

    int plantLocation;
    int winter_period_start;
    int winter_period_end;
    int winter_period_fill_in;

    LinearLayout ll_winter_time_capsule;
    LinearLayout ll_winter_period_on;
    LinearLayout ll_winter_period_off;
    TextView tv_winter_period_start;
    TextView tv_winter_period_end;
    ConstraintLayout cl_winter_margin;
    ConstraintLayout cl_winter_start;
    ConstraintLayout cl_winter_middle;
    ConstraintLayout cl_winter_end;

    String event_01;
    String event_02;
    String event_03;
    int event_date_01;
    int event_date_02;
    int event_date_03;
    LinearLayout ll_event_01;
    LinearLayout ll_event_02;
    LinearLayout ll_event_03;
    TextView tv_event_01;
    TextView tv_event_02;
    TextView tv_event_03;
    TextView tv_event_date_01;
    TextView tv_event_date_02;
    TextView tv_event_date_03;

    SharedPref sharedPref;
    Context context;

    boolean day_show;
    void winterPeriodDialog() {

        // Dismiss the keyboard if one of the input fields is focused
        clearFocusAndKeyboard();

        // Show the dialog
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout_2.bottomsheet_dormant, null);
        dialog.setContentView(sheetView);

        Button button_ok = dialog.findViewById(R.id.button_ok);
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        TextView tv_care_title = dialog.findViewById(R.id.tv_care_title);
        ConstraintLayout cl_margin = dialog.findViewById(R.id.cl_margin);
        ConstraintLayout cl_start = dialog.findViewById(R.id.cl_start);
        ConstraintLayout cl_middle = dialog.findViewById(R.id.cl_middle);
        ConstraintLayout cl_end = dialog.findViewById(R.id.cl_end);
        ImageView iv_date_format = dialog.findViewById(R.id.iv_date_format);
        ImageView iv_delete = dialog.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.GONE);
        TextView tv_deleteConfirm = dialog.findViewById(R.id.tv_delete_confirm);
        tv_deleteConfirm.setVisibility(View.GONE);

        DatePicker dp_winter_start = (DatePicker) dialog.findViewById(R.id.dp_winter_start);
        DatePicker dp_winter_end = (DatePicker) dialog.findViewById(R.id.dp_winter_end);
        // Looks up the platform's own "year" spinner id so that both pickers show only month and
        // day. The lookup result is not checked, so findViewById fails if the platform layout has
        // no view with this id.
        int n0 = getResources().getIdentifier("year", "id", "android");
        dp_winter_start.findViewById(n0).setVisibility(View.GONE);
        dp_winter_end.findViewById(n0).setVisibility(View.GONE);
        // With day_show off, the pickers show months only, and OK later widens the range to whole
        // months.
        if (!day_show){
            dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        }

        CheckBox cb_winter_fill = dialog.findViewById(R.id.cb_winter_fill);
        cb_winter_fill.setChecked(winter_period_fill_in == 1);

        // Limit both pickers to the current year
        Calendar calendar = Calendar.getInstance();    // Create "Calendar"-instance
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));    // Current Year
        calendar.set(Calendar.MONTH, Calendar.JANUARY);    // First month
        calendar.set(Calendar.DAY_OF_MONTH, 1);    // First day
        dp_winter_start.setMinDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DATE, 31);
        dp_winter_start.setMaxDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        dp_winter_end.setMinDate(calendar.getTimeInMillis());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DATE, 31);
        dp_winter_end.setMaxDate(calendar.getTimeInMillis());

        // Set Values for the dynamic timeline and the start date
        Calendar calendar_now = Calendar.getInstance();
        int start_month;
        int end_month;
        int start_day;
        int end_day;
        int year = calendar_now.get(Calendar.YEAR);
        // A value of 0 means no winter period is set. The fallback is Oct 1 to Mar 31, because
        // months are 0-based here (9 is October, 2 is March).
        if (winter_period_start != 0) {
            start_day = CommonStaticVoids.dayFromYDay(winter_period_start);
            start_month = CommonStaticVoids.monthFromYDay(winter_period_start);
            end_day = CommonStaticVoids.dayFromYDay(winter_period_end);
            end_month = CommonStaticVoids.monthFromYDay(winter_period_end);
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            start_day = 1;
            start_month = 9;
            end_day = 31;
            end_month = 2;
        }

        iv_date_format.setOnClickListener(view -> {
            if (day_show){
                dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                day_show = false;
            } else {
                dp_winter_start.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.VISIBLE);
                dp_winter_end.findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.VISIBLE);
                day_show = true;
            }
        });

        tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                + " (" + CommonStaticVoids.DaysBetweenDates(start_day, start_month, end_day, end_month) + ")");
        setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, start_day, start_month, end_day, end_month);

        // Each listener combines its own new value with the other picker's current value, so the
        // title's day count and the timeline always show the current pair.
        dp_winter_start.init(year, start_month, start_day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                        + " (" + CommonStaticVoids.DaysBetweenDates(dayOfMonth, monthOfYear, dp_winter_end.getDayOfMonth(), dp_winter_end.getMonth()) + ")");
                setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, dayOfMonth, monthOfYear, dp_winter_end.getDayOfMonth(), dp_winter_end.getMonth());
            }
        });

        dp_winter_end.init(year, end_month, end_day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                tv_care_title.setText(getResources().getString(R.string.a06_winter_care_title)
                        + " (" + CommonStaticVoids.DaysBetweenDates(dp_winter_start.getDayOfMonth(), dp_winter_start.getMonth(), dayOfMonth, monthOfYear) + ")");
                setWinterTimeline(cl_margin, cl_start, cl_middle, cl_end, dp_winter_start.getDayOfMonth(), dp_winter_start.getMonth(), dayOfMonth, monthOfYear);
            }
        });

        if (winter_period_start != 0) iv_delete.setVisibility(View.VISIBLE);
        // A one-element array holds the flag so the lambda can change it. The first tap shows the
        // confirm text and hides OK and Cancel, and the second tap undoes that.
        final boolean[] see_delete = {false};
        iv_delete.setOnClickListener(view -> {
            if (see_delete[0]) {
                see_delete[0] = false;
                tv_deleteConfirm.setVisibility(View.GONE);
                iv_delete.setImageResource(R.drawable.ic_winter_off);
                button_cancel.setVisibility(View.VISIBLE);
                button_ok.setVisibility(View.VISIBLE);
            } else {
                see_delete[0] = true;
                tv_deleteConfirm.setVisibility(View.VISIBLE);
                iv_delete.setImageResource(R.drawable.ic_close_gray_24dp);
                button_cancel.setVisibility(View.GONE);
                button_ok.setVisibility(View.GONE);
            }
        });
        // Deleting resets both bounds to 0, which is the "not set" value that
        // setDataOfWinterPeriod and the dialog check for.
        tv_deleteConfirm.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v,1);
            dialog.dismiss();
            winter_period_start = 0;
            winter_period_end = 0;
            setDataOfWinterPeriod(0,0);
            ll_winter_time_capsule.setVisibility(View.GONE);
        });

        // Default for OK-Button
        button_ok.setOnClickListener(view -> {

            CommonStaticVoids.vibrationResponse(view,1);
            dialog.dismiss();

            // Set the information from the input fields into the string for the create action
            int start_d = dp_winter_start.getDayOfMonth();
            int start_m = dp_winter_start.getMonth();
            int end_d = dp_winter_end.getDayOfMonth();
            int end_m = dp_winter_end.getMonth();
            // In month-only mode the start snaps to day 1 and the end to the last day of the end
            // month in this year. For example, a February end gives 29 in a leap year and 28
            // otherwise.
            if (!day_show){
                start_d = 1;
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                cal.set(Calendar.getInstance().get(Calendar.YEAR), end_m, 1);
                end_d = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            winter_period_start = CommonStaticVoids.YDays(start_d, start_m);
            winter_period_end = CommonStaticVoids.YDays(end_d, end_m);
            winter_period_fill_in = cb_winter_fill.isChecked() ? 1 : 0;

            // Show the new selections
            setDataOfWinterPeriod(winter_period_start, winter_period_end);
            ll_winter_time_capsule.setVisibility(View.VISIBLE);
            setWinterTimeline(cl_winter_margin, cl_winter_start, cl_winter_middle, cl_winter_end, start_d, start_m, end_d, end_m);

        });

        // Default for Cancel-Button
        button_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
        BottomSheetBehavior.from((View) sheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Sizes the four timeline segments (margin, start, middle, end) by weight. Months are 0-based
     * as in Calendar.
     */
    void setWinterTimeline(ConstraintLayout cl_margin, ConstraintLayout cl_start, ConstraintLayout cl_middle, ConstraintLayout cl_end, int start_d, int start_m, int end_d, int end_m){

        float d1;
        float d1_comp;
        float d2;
        float d2_comp;
        float d3;
        LinearLayout.LayoutParams param1;
        LinearLayout.LayoutParams param2;

        // Day-of-year numbers are taken in the current year, so in a leap year every date after
        // February moves one day later and maxDays becomes 366.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.getInstance().get(Calendar.YEAR),start_m,start_d);
        int poi1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.getInstance().get(Calendar.YEAR),end_m,end_d);
        int poi2 = cal.get(Calendar.DAY_OF_YEAR);
        cal.set(Calendar.getInstance().get(Calendar.YEAR),Calendar.DECEMBER,31);
        int maxDays = cal.get(Calendar.DAY_OF_YEAR);

        // Weights are percentages of the year. Example in a 365-day year: start Mar 1 (day 60),
        // end May 31 (day 151) gives d1_comp 3.65, d1 about 16.4, d2 about 24.9, and d3 the
        // remaining 58.7.
        if (poi1 < poi2){
            d1_comp = maxDays / 100f;
            d1 = poi1 / d1_comp;
            d2 = (poi2 - poi1) / d1_comp;
            d2_comp = 0;
        } else {
            d1 = 0;
            d2 = 0;
            d2_comp = 0;
        }
        // Only one of these two branches sets d2_comp; when poi1 < poi2 the else here resets it to
        // 0, so the earlier branch's d1/d2 stay in force and only the wrapping case overwrites
        // them.
        if (poi1 > poi2){
            // The range wraps past New Year, so it is drawn as two pieces: d2 from Jan 1 to the
            // end day and d2_comp from the start day to Dec 31, with d1 set to 0. Example: start
            // Oct 1 (day 274), end Feb 28 (day 59) in 365 days gives d2 about 16.2 and d2_comp
            // about 24.9.
            d1_comp = maxDays / 100f;
            d2 = poi2 / d1_comp;
            d2_comp = (maxDays - poi1) / d1_comp;
            d1 = 0;
        } else {
            d2_comp = 0;
        }
        // An equal start and end day fills the whole bar with d2, so d3 becomes 100 - d1 - 100 and
        // can be negative when d1 is not 0.
        if (poi1 == poi2){
            d2 = 100;
        }
        d3 = 100 - d1 - d2 - d2_comp;

        // Width is set to 0 so the LinearLayout splits the space only by the weights; the four
        // weights d1, d2, d3 and d2_comp add up to 100.
        param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d1);
        param1.width = 0;
        cl_margin.setLayoutParams(param1);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d2);
        param2.width = 0;
        cl_start.setLayoutParams(param2);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d3);
        param2.width = 0;
        cl_middle.setLayoutParams(param2);

        param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, d2_comp);
        param2.width = 0;
        cl_end.setLayoutParams(param2);

    }
    /**
     * value1 == 0 means no period. value2 is only read when value1 is set.
     */
    void setDataOfWinterPeriod(int value1, int value2){
        if (value1 == 0) {ll_winter_period_on.setVisibility(View.GONE); ll_winter_period_off.setVisibility(View.VISIBLE);}
        else {
            ll_winter_period_off.setVisibility(View.GONE); ll_winter_period_on.setVisibility(View.VISIBLE);
            tv_winter_period_start.setText(CommonStaticVoids.WinterPeriodDateFromYDay(value1));
            tv_winter_period_end.setText(CommonStaticVoids.WinterPeriodDateFromYDay(value2));
        }
    }

    /** Event */
    private void eventDialog(int event_number, String ev, int event_date) {

        // Dismiss the keyboard if one of the input fields is focused
        clearFocusAndKeyboard();

        boolean edit = false;

        // New Event: event_date = 0
        if (event_date == 0) {
            edit = true;
        }

        // Show the dialog
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout_2.bottomsheet_event, null);
        dialog.setContentView(sheetView);
        // One sound is played for each step of a picker. start() can throw IllegalStateException,
        // which is caught so a sound failure never blocks the date sync.
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.pickup_pin);
        ImageView iv_event = dialog.findViewById(R.id.iv_default);
        Button button_ok = dialog.findViewById(R.id.button_ok);
        Button button_cancel = dialog.findViewById(R.id.button_cancel);
        ImageView iv_delete = dialog.findViewById(R.id.iv_delete);
        iv_delete.setVisibility(View.GONE);
        TextView tv_deleteConfirm = dialog.findViewById(R.id.tv_delete_confirm);
        tv_deleteConfirm.setVisibility(View.GONE);
        DatePicker dp_date = (DatePicker) dialog.findViewById(R.id.dp_date);
        NumberPicker np_days = dialog.findViewById(R.id.np_days);
        int todayInDays = CommonStaticVoids.CDaysUntilToday();

        EditText event_name = dialog.findViewById(R.id.input_text);
        LinearLayout ll_free_space = dialog.findViewById(R.id.ll_freeSpace);
        ll_free_space.setOnClickListener(view -> {
            hideSoftKeyboard(event_name);
        });

        // A new event defaults to tomorrow.
        if (event_date == 0) {
            event_date = todayInDays + 1;
        }

        /** Number Picker */
        np_days.setWrapSelectorWheel(false);
        np_days.setMinValue(0);
        np_days.setMaxValue(2920);
        int value = 1460;
        // setValue clamps into 0..2920, so a stored date more than 1460 days from today shows as
        // the edge of the range.
        np_days.setValue(event_date-todayInDays+value);
        np_days.setFormatter(value1 -> Integer.toString(value1 -value));

        np_days.setOnValueChangedListener((numberPicker, i, i1) -> {
            try {
                mp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } try {
                Calendar cal = Calendar.getInstance();
                // Moves the DatePicker to today plus the chosen offset, matching the min and max
                // dates set below.
                cal.add(Calendar.DAY_OF_MONTH,i1-value);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
                dp_date.updateDate(year,month,day_of_month);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });
        // The icon resets to tomorrow, which is an offset of +1.
        iv_event.setOnClickListener(view -> {
            np_days.setValue(value+1);
            np_days.setFormatter(value1 -> Integer.toString(value1 -value));
            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            cal.add(Calendar.DAY_OF_MONTH,1);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day_of_month = cal.get(Calendar.DAY_OF_MONTH);
            dp_date.updateDate(year,month,day_of_month);
        });

        /** Default DatePicker */
        // Apply Min- and Max-Values for the date selection
        Calendar calendar = Calendar.getInstance();    // Create "Calendar"-instance
        // The min and max dates are today minus and plus the same 1460 days as the number picker,
        // so the two controls cover the same range.
        calendar.add(Calendar.DAY_OF_MONTH, -(value)); // Add the number of days
        dp_date.setMinDate(calendar.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 2*(value)); // Add the number of days
        dp_date.setMaxDate(calendar.getTimeInMillis());

        if (edit) event_name.setText("");
        else event_name.setText(ev);

        // Set the initial date
        int day = CommonStaticVoids.dayFromCDay(event_date);
        int month = CommonStaticVoids.monthFromCDay(event_date);
        int year = CommonStaticVoids.yearFromCDay(event_date);
        dp_date.init(year, month, day, new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                // Keeps the number picker in step with a date that was picked directly.
                np_days.setValue(CommonStaticVoids.CDaysUntilDate(day,month,year)-todayInDays+value);
                np_days.setFormatter(value1 -> Integer.toString(value1 -value));
            }
        });

        // Default for Event Icon
        ImageView iv_one_off = dialog.findViewById(R.id.iv_event);
        iv_one_off.setOnClickListener(view -> showPopupMenu(view, event_name));
        iv_one_off.setOnLongClickListener(view -> {
            // Show default Event edit dialog
            SettingsActivity.dialogOneOffEvent(context);
            return false;
        });

        // Default for OK-Button
        int number = event_number;
        button_ok.setOnClickListener(view -> {
            // Set the information from the input fields into the string for the create action
            String s = String.valueOf(event_name.getText());

            // If input field is empty
            if (TextUtils.isEmpty(s.replace(" ", ""))) {
                Toast.makeText(context, getResources().getString(R.string.a03_toast_add_event_name), Toast.LENGTH_SHORT).show();
                // If input field has text
            } else {
                CommonStaticVoids.vibrationResponse(view,1);
                dialog.dismiss();
                int date = CommonStaticVoids.CDaysUntilDate(dp_date.getDayOfMonth(), dp_date.getMonth(),dp_date.getYear());
                if (number == 1){
                    event_01 = s;
                    tv_event_01.setText(s);
                    event_date_01 = date;
                    tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_01.setVisibility(View.VISIBLE);
                }
                if (number == 2){
                    event_02 = s;
                    tv_event_02.setText(s);
                    event_date_02 = date;
                    tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_02.setVisibility(View.VISIBLE);
                }
                if (number == 3){
                    event_03 = s;
                    tv_event_03.setText(s);
                    event_date_03 = date;
                    tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(context, date));
                    eventAddButtonShow();
                    ll_event_03.setVisibility(View.VISIBLE);
                }
            }
        });

        // Default for Delete-Button (Only visible on "Edit" dialog)
        if (!edit) {
            iv_delete.setVisibility(View.VISIBLE);
            final boolean[] see_delete = {false};
            iv_delete.setOnClickListener(view -> {
                if (see_delete[0]) {
                    see_delete[0] = false;
                    tv_deleteConfirm.setVisibility(View.GONE);
                    iv_delete.setImageResource(R.drawable.ic_delete_red);
                } else {
                    see_delete[0] = true;
                    tv_deleteConfirm.setVisibility(View.VISIBLE);
                    iv_delete.setImageResource(R.drawable.ic_close_gray_24dp);
                }
            });
            // Clears the slot back to an empty name and date 0, the same values that mean "no
            // event".
            tv_deleteConfirm.setOnClickListener(view -> {
                CommonStaticVoids.vibrationResponse(view,1);
                dialog.dismiss();
                if (number == 1){
                    event_01 = "";
                    event_date_01 = 0;
                    tv_event_01.setText("");
                    tv_event_date_01.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_01));
                    ll_event_01.setVisibility(View.GONE);
                }
                if (number == 2){
                    event_02 = "";
                    event_date_02 = 0;
                    tv_event_02.setText("");
                    tv_event_date_02.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_02));
                    ll_event_02.setVisibility(View.GONE);
                }
                if (number == 3){
                    event_03 = "";
                    event_date_03 = 0;
                    tv_event_03.setText("");
                    tv_event_date_03.setText(CommonStaticVoids.EventDateFromCDay(context, event_date_03));
                    ll_event_03.setVisibility(View.GONE);
                }
                eventAddButtonShow();
            });
        }

        // Default for Cancel-Button
        button_cancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
        BottomSheetBehavior.from((View) sheetView.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);

    }
    private void showPopupMenu(View view, EditText event_name) {

        // Default event names
        String[] defaultArray = new String[6];
        defaultArray[0] = context.getResources().getString(R.string.a12_event_01);
        defaultArray[1] = context.getResources().getString(R.string.a12_event_02);
        defaultArray[2] = context.getResources().getString(R.string.a12_event_03);
        defaultArray[3] = context.getResources().getString(R.string.a12_event_04);
        defaultArray[4] = context.getResources().getString(R.string.a12_event_05);
        defaultArray[5] = context.getResources().getString(R.string.a12_event_06);

        // Load event data
        String[] eventArray = new String[6];
        // Stored entries are packed to the front. "" means a disabled slot and " " means the
        // built-in name for that position. Menu item ids are indexes into this packed array.
        int counter_event = 0;
        for (int i = 0; i < 6; i++) {
            String s = sharedPref.loadOneOffEvent(i + 1);
            if (!s.equals("")) {
                if (s.equals(" ")) {
                    eventArray[counter_event] = defaultArray[i];
                } else {
                    eventArray[counter_event] = s;
                }
                counter_event++;
            }
        }

        // Show PopupMenu
        if (counter_event > 0){
            PopupMenu popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_default, popupMenu.getMenu());
            for (int x = 0; x < counter_event; x++) {
                popupMenu.getMenu().add(1, x, x, eventArray[x]);
            }
            int finalCounter = counter_event;
            popupMenu.setOnMenuItemClickListener(item -> {
                int id = item.getItemId();
                // Ignores item ids outside the packed range, such as items that come from the
                // inflated menu resource.
                if (id >= 0 && id < finalCounter) {
                    event_name.setText(eventArray[id]);
                    event_name.setSelection(event_name.getText().length());
                    return true;
                }
                return false;
            });
            popupMenu.show();
        }
    }

    /** Location */
    private void showPopupMenuLocation(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);

        // Force the popup menu to show icons
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.getMenuInflater().inflate(R.menu.menu_default, popupMenu.getMenu());

        // Index 0 is the built-in first location from resources, and slots 1 to 12 come from
        // preferences. An empty name falls back to a label with a number, such as "… 5".
        String[] location_comp_names = new String[13];
        location_comp_names[0] = getResources().getString(R.string.a03_settings_text11);
        for (int x = 1; x < 13; x++){
            location_comp_names[x] = sharedPref.loadLocation(x);
            if (location_comp_names[x].equals("")) {
                location_comp_names[x] = getResources().getString(R.string.a03_location) + " " + x;
            }
        }
        // Id 14 is kept for the edit entry, so it cannot clash with location ids 0 to 12.
        popupMenu.getMenu()
                .add(Menu.FIRST, 14, 0, R.string.a02_list_bottom_sheet_edit)
                .setIcon(R.drawable.ic_edit_light_grey_24dp);
        for (int x = 0; x < 13; x++){
            popupMenu.getMenu()
                    .add(Menu.FIRST, x, x, location_comp_names[x])
                    .setIcon(DefaultData.location_array[x]);
        }

        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();

            if (id == 14) {
                // Show default Location edit dialog
                SettingsActivity.dialogEditLocations(context);
                return true;
            }
            // This also accepts id 13, which no location item has here.
            if (id >= 0 && id < 14){
                plantLocation = id;
                LocationFillOut(id);
                return true;
            } else {
                return false;
            }
        });
        popupMenu.show();
    }

}
