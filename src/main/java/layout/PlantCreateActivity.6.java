package layout;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import com.miverio.plantcarereminder.CommonStaticVoids;
import com.miverio.plantcarereminder.R;
import com.miverio.plantcarereminder.SharedPref;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Objects;

public class PlantCreateActivity extends AppCompatActivity {

    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    SharedPref sharedPref;
    TextView tv_creation_date, tv_archive_date;
    ImageView iv_creation_date, iv_archive_date;
    LinearLayout ll_archive_banner;
    int creation_date = 0, archive_date = 0;
    String note_temp, note_temp_winter, note_acidity, note_acidity_winter;
    int note_sun, note_hazard, note_sun_d, note_hazard_d;
    int note_sun_winter, note_sun_winter_d;
    boolean temp_c_f;
    int sunIcons[];
    int hazardIcons[];
    Context context;

    //====================================================================
    //Creation date dialog
    void dialogCreationDate(int CreationDate){
        dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_creation_date, null);

        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);

        //Limit the minimum date (from 01 01 2000)
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.MONTH,Calendar.JANUARY);
        calendar.set(Calendar.YEAR,2000);
        datePicker.setMinDate(calendar.getTimeInMillis());

        ImageButton button_remove = (ImageButton) dialogView.findViewById(R.id.ib_button_remove);
        TextView tv_remove_confirm = (TextView) dialogView.findViewById(R.id.tv_remove_confirm);
        tv_remove_confirm.setVisibility(View.GONE);

        if (CreationDate == 0){
            button_remove.setVisibility(View.GONE);
        } else {
            button_remove.setVisibility(View.VISIBLE);

            //DatePicker from calendar
            Calendar dateNow = Calendar.getInstance();
            // Turns the day count back into a calendar date. For example, 1 gives 2 January 1970
            // and 11000 gives 13 February 2000.
            dateNow.set(1970,Calendar.JANUARY,1);
            dateNow.add(Calendar.DATE, CreationDate);

            datePicker.init(dateNow.get(Calendar.YEAR), dateNow.get(Calendar.MONTH), dateNow.get(Calendar.DAY_OF_MONTH), null);
        }

        TextView button_cancel = (TextView) dialogView.findViewById(R.id.tv_button_cancel);
        TextView button_ok = (TextView) dialogView.findViewById(R.id.tv_button_ok);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        button_cancel.setOnClickListener(v12 -> alertDialog.dismiss());

        // This one-element array lets the lambda flip the flag. The first tap shows the
        // confirmation text, and a second tap hides it again.
        final boolean[] button_remove_text = {false};
        button_remove.setOnClickListener(v1 -> {
            if (button_remove_text[0]) {
                button_remove_text[0] = false;
                tv_remove_confirm.setVisibility(View.GONE);
                button_remove.setImageResource(R.drawable.ic_delete_red);
            } else {
                button_remove_text[0] = true;
                tv_remove_confirm.setVisibility(View.VISIBLE);
                button_remove.setImageResource(R.drawable.ic_close_gray_24dp);
            }
        });

        // Only tapping the confirmation text clears the date, which makes removal a two-step
        // action.
        tv_remove_confirm.setOnClickListener(v13 -> {
            alertDialog.dismiss();

            creation_date = 0;

            CreationDateFillOut();
        });

        button_ok.setOnClickListener(v1 -> {
            alertDialog.dismiss();

            //Convert calendar date to cDay
            creation_date = CommonStaticVoids.CDaysUntilDate(datePicker.getDayOfMonth(), datePicker.getMonth(),datePicker.getYear()) ;

            CreationDateFillOut();
        });
    }
    //====================================================================


    //====================================================================
    //Archive date dialog
    void dialogArchiveDate(int CreationDate){
        dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_set_creation_date, null);

        DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
        TextView tv_archive_desc = (TextView) dialogView.findViewById(R.id.tv_description);
        tv_archive_desc.setText(getResources().getString(R.string.a03_archive_date) + " - " + getResources().getString(R.string.a03_archive_description));

        //Limit the minimum date (from 01 01 2000)
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.MONTH,Calendar.JANUARY);
        calendar.set(Calendar.YEAR,2000);
        datePicker.setMinDate(calendar.getTimeInMillis());

        ImageButton button_remove = (ImageButton) dialogView.findViewById(R.id.ib_button_remove);
        TextView tv_remove_confirm = (TextView) dialogView.findViewById(R.id.tv_remove_confirm);
        tv_remove_confirm.setVisibility(View.GONE);

        if (CreationDate == 0){
            button_remove.setVisibility(View.GONE);
        } else {
            button_remove.setVisibility(View.VISIBLE);

            //DatePicker from calendar
            Calendar dateNow = Calendar.getInstance();
            dateNow.set(1970,Calendar.JANUARY,1);
            dateNow.add(Calendar.DATE, CreationDate);

            datePicker.init(dateNow.get(Calendar.YEAR), dateNow.get(Calendar.MONTH), dateNow.get(Calendar.DAY_OF_MONTH), null);
        }

        TextView button_cancel = (TextView) dialogView.findViewById(R.id.tv_button_cancel);
        TextView button_ok = (TextView) dialogView.findViewById(R.id.tv_button_ok);

        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        button_cancel.setOnClickListener(v12 -> alertDialog.dismiss());

        final boolean[] button_remove_text = {false};
        button_remove.setOnClickListener(v1 -> {
            if (button_remove_text[0]) {
                button_remove_text[0] = false;
                tv_remove_confirm.setVisibility(View.GONE);
                button_remove.setImageResource(R.drawable.ic_delete_red);
            } else {
                button_remove_text[0] = true;
                tv_remove_confirm.setVisibility(View.VISIBLE);
                button_remove.setImageResource(R.drawable.ic_close_gray_24dp);
            }
        });

        tv_remove_confirm.setOnClickListener(v13 -> {
            alertDialog.dismiss();

            archive_date = 0;

            ArchiveDateFillOut();
        });

        button_ok.setOnClickListener(v1 -> {
            alertDialog.dismiss();

            //Convert calendar date to cDay
            archive_date = CommonStaticVoids.CDaysUntilDate(datePicker.getDayOfMonth(), datePicker.getMonth(),datePicker.getYear()) ;

            ArchiveDateFillOut();
        });
    }
    //====================================================================


    //====================================================================
    //Fill-out creation date
    void CreationDateFillOut(){
        if (creation_date != 0) {
            tv_creation_date.setText(CommonStaticVoids.CreationDate(context, creation_date));
        } else {
            tv_creation_date.setText(getResources().getString(R.string.a03_settings_text11));
        }

        tv_creation_date.setTextColor(ContextCompat.getColor(context, creation_date != 0 ? R.color.colorSecondaryText : R.color.colorTintText));

        iv_creation_date.setColorFilter(ContextCompat.getColor(context, creation_date != 0 ? R.color.colorPrimarySwitch : R.color.colorLightIcon), android.graphics.PorterDuff.Mode.SRC_IN);
    }
    //====================================================================


    //====================================================================
    //Fill out archive date
    void ArchiveDateFillOut() {
        if (archive_date != 0) {
            tv_archive_date.setText(CommonStaticVoids.EventDateFromCDay(context, archive_date));
        } else {
            tv_archive_date.setText(getResources().getString(R.string.a03_settings_text11));
        }

        tv_archive_date.setTextColor(ContextCompat.getColor(context, archive_date != 0 ? R.color.colorSecondaryText : R.color.colorTintText));

        iv_archive_date.setColorFilter(ContextCompat.getColor(context, archive_date != 0 ? R.color.colorPrimarySwitch : R.color.colorLightIcon), android.graphics.PorterDuff.Mode.SRC_IN);

        ll_archive_banner.setVisibility(archive_date != 0 ? View.VISIBLE : View.GONE);
    }
    //====================================================================


    //====================================================================
    //Notes menu
    private void noteDialog() {

        clearFocusAndKeyboard();

        final BottomSheetDialog notesDialog = new BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme);

        View sheetView = getLayoutInflater().inflate(R.layout.bottomsheet_notes, null);

        notesDialog.setContentView(sheetView);

        Button button_ok = (Button) notesDialog.findViewById(R.id.button_ok);
        Button button_cancel = (Button) notesDialog.findViewById(R.id.button_cancel);

        button_cancel.setOnClickListener(v -> notesDialog.dismiss());

        // The drafts start from the saved values every time the sheet opens, so leftovers from an
        // earlier cancelled session are discarded.
        note_sun_d = note_sun;
        note_sun_winter_d = note_sun_winter;
        note_hazard_d = note_hazard;

        TextView tv_temp_c = (TextView) notesDialog.findViewById(R.id.tv_c);
        TextView tv_temp_f = (TextView) notesDialog.findViewById(R.id.tv_f);

        // The same array is handed to the temperature popups and changed in place by the C/F
        // toggles, so a popup opened later lists the current unit's labels. Text the user already
        // picked is not converted.
        final String[] temp_items = new String[5];

        // A stored temperature state of 0 means Celsius and any other value means Fahrenheit; the
        // OK handler writes 0 or 1 back.
        temp_c_f = sharedPref.loadTempState() == 0;
        CommonStaticVoids.SendLog(context, "temp_c_f load: " + temp_c_f);

        if (temp_c_f) {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01);
            temp_items[2] = getResources().getString(R.string.a03_temp_02);
            temp_items[3] = getResources().getString(R.string.a03_temp_03);
            temp_items[4] = getResources().getString(R.string.a03_temp_04);
        } else {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01f);
            temp_items[2] = getResources().getString(R.string.a03_temp_02f);
            temp_items[3] = getResources().getString(R.string.a03_temp_03f);
            temp_items[4] = getResources().getString(R.string.a03_temp_04f);
        }

        final String[] acids_items = new String[7];

        acids_items[0] = getResources().getString(R.string.a03_settings_text11);
        acids_items[1] = getResources().getString(R.string.a03_acidity_01);
        acids_items[2] = getResources().getString(R.string.a03_acidity_02);
        acids_items[3] = getResources().getString(R.string.a03_acidity_03);
        acids_items[4] = getResources().getString(R.string.a03_acidity_04);
        acids_items[5] = getResources().getString(R.string.a03_acidity_05);
        acids_items[6] = getResources().getString(R.string.a03_acidity_06);

        final String[] sun_items = new String[5];

        sun_items[0] = getResources().getString(R.string.a03_settings_text11);
        sun_items[1] = getResources().getString(R.string.a03_sun_01);
        sun_items[2] = getResources().getString(R.string.a03_sun_02);
        sun_items[3] = getResources().getString(R.string.a03_sun_03);
        sun_items[4] = getResources().getString(R.string.a03_sun_04);

        final String[] hazard_items = new String[4];

        hazard_items[0] = getResources().getString(R.string.a03_settings_text11);
        hazard_items[1] = getResources().getString(R.string.a03_hazard_01);
        hazard_items[2] = getResources().getString(R.string.a03_hazard_02);
        hazard_items[3] = getResources().getString(R.string.a03_hazard_03);

        // A single player is reused for both unit toggles. start() may throw
        // IllegalStateException, which is caught and printed so the toggle itself still works.
        MediaPlayer mp_temp = MediaPlayer.create(this.getApplicationContext(), R.raw.pickup_pin);

        ConstraintLayout cl_temp = (ConstraintLayout) notesDialog.findViewById(R.id.cl_temp);
        final EditText et_temp = (EditText) notesDialog.findViewById(R.id.et_temp);

        ConstraintLayout cl_temp_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_temp_winter);
        final EditText et_temp_winter = (EditText) notesDialog.findViewById(R.id.et_temp_winter);

        ConstraintLayout cl_acidity = (ConstraintLayout) notesDialog.findViewById(R.id.cl_acidity);
        final EditText et_acidity = (EditText) notesDialog.findViewById(R.id.et_acidity);

        ConstraintLayout cl_acidity_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_acidity_winter);
        final EditText et_acidity_winter = (EditText) notesDialog.findViewById(R.id.et_acidity_winter);

        ConstraintLayout cl_sun = (ConstraintLayout) notesDialog.findViewById(R.id.cl_sun);
        final ImageView iv_sun = (ImageView) notesDialog.findViewById(R.id.iv_sun);
        final TextView tv_sun = (TextView) notesDialog.findViewById(R.id.tv_sun);

        ConstraintLayout cl_sun_winter = (ConstraintLayout) notesDialog.findViewById(R.id.cl_sun_winter);
        final ImageView iv_sun_winter = (ImageView) notesDialog.findViewById(R.id.iv_sun_winter);
        final TextView tv_sun_winter = (TextView) notesDialog.findViewById(R.id.tv_sun_winter);

        ConstraintLayout cl_hazard = (ConstraintLayout) notesDialog.findViewById(R.id.cl_hazard);
        ImageView iv_hazard = (ImageView) notesDialog.findViewById(R.id.iv_hazard);
        final TextView tv_hazard = (TextView) notesDialog.findViewById(R.id.tv_hazard);

        LinearLayout ll_freeSpace = (LinearLayout) notesDialog.findViewById(R.id.ll_freeSpace);
        // Tapping empty space hides the keyboard for whichever notes field has focus.
        ll_freeSpace.setOnClickListener(v28 -> {
            if (et_temp.hasFocus()){
                hideSoftKeyboard(et_temp);
            }
            if (et_temp_winter.hasFocus()){
                hideSoftKeyboard(et_temp_winter);
            }
            if (et_acidity.hasFocus()){
                hideSoftKeyboard(et_acidity);
            }
            if (et_acidity_winter.hasFocus()){
                hideSoftKeyboard(et_acidity_winter);
            }
        });

        //Before show dialog
        if (note_temp.equals("")) {
            cl_temp.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_temp.setEnabled(false);
        } else {
            et_temp.setText(note_temp);
            cl_temp.setBackgroundResource(R.drawable.bg_notes_choice);
            et_temp.setEnabled(true);
        }

        if (note_temp_winter.equals("")) {
            cl_temp_winter.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_temp_winter.setEnabled(false);
        } else {
            et_temp_winter.setText(note_temp_winter);
            cl_temp_winter.setBackgroundResource(R.drawable.bg_notes_choice_winter);
            et_temp_winter.setEnabled(true);
        }

        if (note_acidity.equals("")) {
            cl_acidity.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_acidity.setEnabled(false);
        } else {
            et_acidity.setText(note_acidity);
            cl_acidity.setBackgroundResource(R.drawable.bg_notes_choice);
            et_acidity.setEnabled(true);
        }

        if (note_acidity_winter.equals("")) {
            cl_acidity_winter.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            et_acidity_winter.setEnabled(false);
        } else {
            et_acidity_winter.setText(note_acidity_winter);
            cl_acidity_winter.setBackgroundResource(R.drawable.bg_notes_choice_winter);
            et_acidity_winter.setEnabled(true);
        }

        setDataToNotesMenu(3, note_sun, sun_items, cl_sun, iv_sun, tv_sun);
        setDataToNotesMenu(4, note_sun_winter, sun_items, cl_sun_winter, iv_sun_winter, tv_sun_winter);
        setDataToNotesMenu(5, note_hazard, hazard_items, cl_hazard, iv_hazard, tv_hazard);

        cl_temp.setOnClickListener(v -> showPopupMenuNotes(v, 1, temp_items, cl_temp, null, et_temp));
        cl_temp_winter.setOnClickListener(v -> showPopupMenuNotes(v, 2, temp_items, cl_temp_winter, null, et_temp_winter));
        cl_acidity.setOnClickListener(v -> showPopupMenuNotes(v, 6, acids_items, cl_acidity, null, et_acidity));
        cl_acidity_winter.setOnClickListener(v -> showPopupMenuNotes(v, 7, acids_items, cl_acidity_winter, null, et_acidity_winter));
        cl_sun.setOnClickListener(v -> showPopupMenuNotes(v, 3, sun_items, cl_sun, iv_sun, tv_sun));
        cl_sun_winter.setOnClickListener(v -> showPopupMenuNotes(v, 4, sun_items, cl_sun_winter, iv_sun_winter, tv_sun_winter));
        cl_hazard.setOnClickListener(v -> showPopupMenuNotes(v, 5, hazard_items, cl_hazard, iv_hazard, tv_hazard));

        tv_temp_c.setOnClickListener(v -> {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01);
            temp_items[2] = getResources().getString(R.string.a03_temp_02);
            temp_items[3] = getResources().getString(R.string.a03_temp_03);
            temp_items[4] = getResources().getString(R.string.a03_temp_04);
            temp_c_f = true;
            try {
                mp_temp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });

        tv_temp_f.setOnClickListener(v -> {
            tv_temp_c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
            tv_temp_f.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
            tv_temp_c.setBackgroundResource(R.drawable.bg_notes_choice_round_disabled);
            tv_temp_f.setBackgroundResource(R.drawable.bg_notes_choice_round);
            temp_items[0] = getResources().getString(R.string.a03_settings_text11);
            temp_items[1] = getResources().getString(R.string.a03_temp_01f);
            temp_items[2] = getResources().getString(R.string.a03_temp_02f);
            temp_items[3] = getResources().getString(R.string.a03_temp_03f);
            temp_items[4] = getResources().getString(R.string.a03_temp_04f);
            temp_c_f = false;
            try {
                mp_temp.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        });

        button_ok.setOnClickListener(v -> {
            CommonStaticVoids.vibrationResponse(v, 1);

            note_temp = et_temp.getText().toString().trim();
            // A disabled field stands for "not set", so its text is thrown away even if it shows a
            // label.
            if (!et_temp.isEnabled()) note_temp = "";

            note_temp_winter = et_temp_winter.getText().toString().trim();
            if (!et_temp_winter.isEnabled()) note_temp_winter = "";

            note_acidity = et_acidity.getText().toString().trim();
            if (!et_acidity.isEnabled()) note_acidity = "";

            note_acidity_winter = et_acidity_winter.getText().toString().trim();
            if (!et_acidity_winter.isEnabled()) note_acidity_winter = "";

            note_sun = note_sun_d;
            note_sun_winter = note_sun_winter_d;
            note_hazard = note_hazard_d;

            CommonStaticVoids.SendLog(context, "temp_c_f save: " + temp_c_f);

            // The unit preference is saved only when OK is pressed; toggling and then cancelling
            // leaves the stored unit unchanged.
            if (temp_c_f) {
                sharedPref.setTempState(0);
            } else {
                sharedPref.setTempState(1);
            }

            NotesFillOut();

            notesDialog.dismiss();
        });

        notesDialog.show();

        // The sheet's parent can only be looked up after show(). Expanding it opens the whole form
        // at once instead of the collapsed peek height.
        View bottomSheet = (View) sheetView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void showPopupMenuNotes(View view, int mNames, final String[] mListString, final ConstraintLayout cl_layout, final ImageView iv_drawable, final TextView tv_title) {
        PopupMenu popup = new PopupMenu(this, view);

        // Force the popup to show item icons via reflection
        if (mNames == 3 || mNames == 4 || mNames == 5) {
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    // The loop stops at the first field with this name. If no such field exists,
                    // nothing is changed and no exception is thrown.
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        popup.getMenuInflater().inflate(R.menu.menu_default, popup.getMenu());
        // The item id equals its index, so the click listener can use getItemId() directly as an
        // index into the same label array and into sunIcons or hazardIcons; those icon arrays must
        // have at least as many entries as the label list.
        for (int i = 0; i < mListString.length; i++) {

            if (mNames == 3 || mNames == 4){
                popup.getMenu().add(1, i, i, mListString[i]).setIcon(sunIcons[i]);
            } else if (mNames == 5) {
                popup.getMenu().add(1, i, i, mListString[i]).setIcon(hazardIcons[i]);
            } else {
                popup.getMenu().add(1, i, i, mListString[i]);
            }
        }
        popup.setOnMenuItemClickListener(item -> {

            // Picking from a text row only changes the EditText and its enabled state; the stored
            // note is read back from them when OK is pressed.
            if (mNames == 1) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 2) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 6) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 7) {
                setDataToNotesMenu(mNames, item.getItemId(), mListString, cl_layout, null, tv_title);
            }

            if (mNames == 3) {
                // Choices go into the *_d draft fields and are copied to the real fields only when
                // OK is pressed, so cancelling the sheet throws them away.
                note_sun_d = item.getItemId();
                setDataToNotesMenu(mNames, note_sun_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            if (mNames == 4) {
                note_sun_winter_d = item.getItemId();
                setDataToNotesMenu(mNames, note_sun_winter_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            if (mNames == 5) {
                note_hazard_d = item.getItemId();
                setDataToNotesMenu(mNames, note_hazard_d, mListString, cl_layout, iv_drawable, tv_title);
            }

            return true;
        });
        popup.show();
    }

    /**
     * mNames selects the row: 1 and 2 are temperature, 6 and 7 are acidity, 3 and 4 are sun, 5 is
     * hazard; 2, 4 and 7 are the winter rows. mID 0 means "not set", which shows the disabled
     * background. mID must be a valid index into mListString, and for 3 to 5 also into the icon
     * array, or an ArrayIndexOutOfBoundsException is thrown.
     */
    void setDataToNotesMenu(int mNames, int mID, String[] mListString, ConstraintLayout cl_layout, ImageView iv_drawable, TextView tv_title){

        int selected;
        if (mNames == 2 || mNames == 4 || mNames == 7){
            selected = R.drawable.bg_notes_choice_winter;
        } else {
            selected = R.drawable.bg_notes_choice;
        }

        if (mNames == 1 || mNames == 2 || mNames == 6 || mNames == 7){
            if (mID == 0) {
                cl_layout.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
                // For the text rows, the EditText's enabled state doubles as the "set" flag: the
                // OK handler in noteDialog saves an empty string for any disabled field.
                tv_title.setEnabled(false);
            } else {
                cl_layout.setBackgroundResource(selected);
                tv_title.setEnabled(true);
            }
            // This writes the chosen label into the EditText and replaces whatever the user typed
            // there.
            tv_title.setText(mListString[mID]);
        }

        if (mNames == 3 || mNames == 4 || mNames == 5) {
            if (mID == 0) {
                cl_layout.setBackgroundResource(R.drawable.bg_notes_choice_disabled);
            } else {
                cl_layout.setBackgroundResource(selected);
            }
            tv_title.setText(mListString[mID]);


            // iv_drawable is only used for 3 to 5; the text rows pass null here.
            if (mNames == 3 || mNames == 4){
                iv_drawable.setImageResource(sunIcons[mID]);
            }

            if (mNames == 5){
                iv_drawable.setImageResource(hazardIcons[mID]);
            }
        }
    }
    //====================================================================

}
