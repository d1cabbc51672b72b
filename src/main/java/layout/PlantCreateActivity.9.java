package layout;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

public class PlantCreateActivity extends AppCompatActivity {

    ImageView iv_temp, iv_acidity;
    ImageView iv_sun, iv_sun_winter;
    ImageView iv_hazard;


    TextView tv_temp, tv_temp_winter;
    TextView tv_acidity, tv_acidity_winter;

    String note_temp, note_temp_winter, note_acidity, note_acidity_winter;

    int note_sun, note_sun_winter, note_hazard;


    int[] sunIcons;

    int[] hazardIcons;


    String mainPhotoName;

    /**
     * All note strings must be non-null: equals("") is called on each, and an empty string hides
     * its TextView.
     */
    void NotesFillOut() {

        if (!note_temp.equals("")){
            tv_temp.setVisibility(View.VISIBLE);
            tv_temp.setText(note_temp);
        }
        else
            tv_temp.setVisibility(View.GONE);

        if (!note_temp_winter.equals("")) {
            tv_temp_winter.setVisibility(View.VISIBLE);
            tv_temp_winter.setText(note_temp_winter);
        }
        else
            tv_temp_winter.setVisibility(View.GONE);

        // The temperature icon shows only when both season notes are empty, so it stands in for
        // the text when there is nothing to say.
        if (note_temp.equals("") && note_temp_winter.equals(""))
            iv_temp.setVisibility(View.VISIBLE);
        else
            iv_temp.setVisibility(View.GONE);


        if (!note_acidity.equals("")){
            tv_acidity.setVisibility(View.VISIBLE);
            tv_acidity.setText(note_acidity);
        }
        else
            tv_acidity.setVisibility(View.GONE);

        if (!note_acidity_winter.equals("")) {
            tv_acidity_winter.setVisibility(View.VISIBLE);
            tv_acidity_winter.setText(note_acidity_winter);
        }
        else
            tv_acidity_winter.setVisibility(View.GONE);

        if (note_acidity.equals("") && note_acidity_winter.equals(""))
            iv_acidity.setVisibility(View.VISIBLE);
        else
            iv_acidity.setVisibility(View.GONE);



        // Nonzero values index sunIcons directly, so each must be below sunIcons.length.
        if (note_sun != 0){
            iv_sun.setImageResource(sunIcons[note_sun]);
            iv_sun.setVisibility(View.VISIBLE);
        }
        else
            iv_sun.setVisibility(View.GONE);

        if (note_sun_winter != 0) {
            iv_sun_winter.setImageResource(sunIcons[note_sun_winter]);
            iv_sun_winter.setVisibility(View.VISIBLE);
        }
        else
            iv_sun_winter.setVisibility(View.GONE);
        

        // With both sun notes 0, iv_sun is shown again with sunIcons[0], so index 0 acts as the
        // icon for "no note" instead of hiding the row.
        if (note_sun == 0 && note_sun_winter == 0) {
            iv_sun.setImageResource(sunIcons[note_sun]);
            iv_sun.setVisibility(View.VISIBLE);
        }

        // Unlike sun, hazard is never hidden; note_hazard must be a valid index into hazardIcons,
        // including 0.
        iv_hazard.setImageResource(hazardIcons[note_hazard]);

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("mainPhotoName", mainPhotoName);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String mainPhotoSaved = savedInstanceState.getString("mainPhotoName");
        // mainPhotoName must be non-null here or this throws; setPhoto() runs only when the saved
        // name differs, so restoring an unchanged name does not reload the photo.
        if (!mainPhotoName.equals(mainPhotoSaved)) {
            mainPhotoName = mainPhotoSaved;
            setPhoto();
        }


    }


    /**
     * Maps only the listed day counts to fixed ids 41..54 in ascending order (45 -> 41, 365 ->
     * 54); any other count, such as 100, falls to 30.
     */
    private int convertDaysToMonths (int days){
        int monthId;
        switch (days) {
            case 45:
                monthId = 41;
                break;
            case 50:
                monthId = 42;
                break;
            case 55:
                monthId = 43;
                break;
            case 60:
                monthId = 44;
                break;
            case 90:
                monthId = 45;
                break;
            case 120:
                monthId = 46;
                break;
            case 150:
                monthId = 47;
                break;
            case 180:
                monthId = 48;
                break;
            case 210:
                monthId = 49;
                break;
            case 240:
                monthId = 50;
                break;
            case 270:
                monthId = 51;
                break;
            case 300:
                monthId = 52;
                break;
            case 330:
                monthId = 53;
                break;
            case 365:
                monthId = 54;
                break;
            default:
                monthId = 30;
        }
        return monthId;
    }

}
