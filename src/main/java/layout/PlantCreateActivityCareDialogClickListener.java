/*
 * Click listener for the plant-creation care dialog: it holds the dialog's views and, on click,
 * hands them together with the clicked view to PlantCreateActivity.careDialogClick, which does all
 * the work.
 */
package layout;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class PlantCreateActivityCareDialogClickListener implements View.OnClickListener {
    public final PlantCreateActivity activity;
    /**
     * Holds the array reference rather than a copy of it, so changes made to its elements are seen
     * by later clicks.
     */
    public final int[] careType;
    public final ImageView careIcon;
    public final EditText careTitle;
    public final AppCompatSeekBar frequencySeekBar;
    public final AppCompatSeekBar winterFrequencySeekBar;
    public final ImageView intensityIcon;
    public final ImageView winterIntensityIcon;

    public PlantCreateActivityCareDialogClickListener(PlantCreateActivity activity, int[] careType, ImageView careIcon, EditText careTitle, AppCompatSeekBar frequencySeekBar, AppCompatSeekBar winterFrequencySeekBar, ImageView intensityIcon, ImageView winterIntensityIcon) {
        this.activity = activity;
        this.careType = careType;
        this.careIcon = careIcon;
        this.careTitle = careTitle;
        this.frequencySeekBar = frequencySeekBar;
        this.winterFrequencySeekBar = winterFrequencySeekBar;
        this.intensityIcon = intensityIcon;
        this.winterIntensityIcon = winterIntensityIcon;
    }

    @Override
    public final void onClick(View view) {
        // Passes the stored views through in constructor order, with the clicked view added last.
        this.activity.careDialogClick(this.careType, this.careIcon, this.careTitle, this.frequencySeekBar, this.winterFrequencySeekBar, this.intensityIcon, this.winterIntensityIcon, view);
    }
}
