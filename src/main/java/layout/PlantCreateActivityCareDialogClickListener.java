package layout;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Passes a click on to PlantCreateActivity.careDialogClick together with the views and value array
 * it was built with. The clicked view is passed last.
 */
public final class PlantCreateActivityCareDialogClickListener implements View.OnClickListener {
    public final PlantCreateActivity activity;
    /**
     * Stored by reference. The activity sees, and may change, the same array the caller holds.
     */
    public final int[] values;
    public final ImageView firstImageView;
    public final EditText editText;
    public final AppCompatSeekBar firstSeekBar;
    public final AppCompatSeekBar secondSeekBar;
    public final ImageView secondImageView;
    public final ImageView thirdImageView;

    public PlantCreateActivityCareDialogClickListener(PlantCreateActivity activity, int[] values, ImageView firstImageView, EditText editText, AppCompatSeekBar firstSeekBar, AppCompatSeekBar secondSeekBar, ImageView secondImageView, ImageView thirdImageView) {
        this.activity = activity;
        this.values = values;
        this.firstImageView = firstImageView;
        this.editText = editText;
        this.firstSeekBar = firstSeekBar;
        this.secondSeekBar = secondSeekBar;
        this.secondImageView = secondImageView;
        this.thirdImageView = thirdImageView;
    }

    @Override
    public final void onClick(View view) {
        // Fields are final, so every click sends the same captured views and array to the
        // activity.
        this.activity.careDialogClick(this.values, this.firstImageView, this.editText, this.firstSeekBar, this.secondSeekBar, this.secondImageView, this.thirdImageView, view);
    }
}
