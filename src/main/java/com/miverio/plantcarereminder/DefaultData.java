package com.miverio.plantcarereminder;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Static data tables shared by the screens: per-care-type resources, the location, intensity and
 * soil icons, and the plant icon helpers. Care types are 1 water, 2 spray, 3 feed, 4 rotate,
 * 5 prune, 6 repot, 7 clean and 8 events.
 */
public class DefaultData {

    /**
     * Care names, entry k = care type k + 1 (types 1 to 7, then events). Row 1 of getPerCareData.
     */
    public static int[] perCareNames = {
            R.string.care_name_1, R.string.care_name_2, R.string.care_name_3, R.string.care_name_4,
            R.string.care_name_5, R.string.care_name_6, R.string.care_name_7, R.string.care_name_8
    };

    /**
     * Care icons, entry k = care type k + 1 (types 1 to 7, then events). Row 2 of getPerCareData.
     * The care type popup offers all entries but the last.
     */
    public static int[] perCareIcons = {
            R.drawable.ic_care_1, R.drawable.ic_care_2, R.drawable.ic_care_3, R.drawable.ic_care_4,
            R.drawable.ic_care_5, R.drawable.ic_care_6, R.drawable.ic_care_7, R.drawable.ic_care_8
    };

    /**
     * Rows are the data kinds 1 to 7 of getPerCareData, columns are care types 1 to 8.
     */
    private static final int[][] per_care_data = {
            // 1: care name
            perCareNames,
            // 2: care icon
            perCareIcons,
            // 3: care colour, used for texts and tints
            {R.color.care_colour_1, R.color.care_colour_2, R.color.care_colour_3, R.color.care_colour_4,
                    R.color.care_colour_5, R.color.care_colour_6, R.color.care_colour_7, R.color.care_colour_8},
            // 4: progress drawable of a list row
            {R.drawable.care_progress_list_1, R.drawable.care_progress_list_2, R.drawable.care_progress_list_3,
                    R.drawable.care_progress_list_4, R.drawable.care_progress_list_5, R.drawable.care_progress_list_6,
                    R.drawable.care_progress_list_7, R.drawable.care_progress_list_8},
            // 5: progress drawable of the care dialog
            {R.drawable.care_progress_dialog_1, R.drawable.care_progress_dialog_2, R.drawable.care_progress_dialog_3,
                    R.drawable.care_progress_dialog_4, R.drawable.care_progress_dialog_5, R.drawable.care_progress_dialog_6,
                    R.drawable.care_progress_dialog_7, R.drawable.care_progress_dialog_8},
            // 6: background of a selected care toggle
            {R.drawable.bg_care_selected_1, R.drawable.bg_care_selected_2, R.drawable.bg_care_selected_3,
                    R.drawable.bg_care_selected_4, R.drawable.bg_care_selected_5, R.drawable.bg_care_selected_6,
                    R.drawable.bg_care_selected_7, R.drawable.bg_care_selected_8},
            // 7: chart colour
            {R.color.care_chart_colour_1, R.color.care_chart_colour_2, R.color.care_chart_colour_3,
                    R.color.care_chart_colour_4, R.color.care_chart_colour_5, R.color.care_chart_colour_6,
                    R.color.care_chart_colour_7, R.color.care_chart_colour_8}
    };

    /**
     * Location icons: entry 0 is "no location", entries 1 to 12 are the user's locations.
     */
    public static int[] location_array = {
            R.drawable.ic_location_00, R.drawable.ic_location_01, R.drawable.ic_location_02,
            R.drawable.ic_location_03, R.drawable.ic_location_04, R.drawable.ic_location_05,
            R.drawable.ic_location_06, R.drawable.ic_location_07, R.drawable.ic_location_08,
            R.drawable.ic_location_09, R.drawable.ic_location_10, R.drawable.ic_location_11,
            R.drawable.ic_location_12
    };

    /**
     * Intensity icons for the intensity seek bar values 0 to 3. The code tints them with the care
     * colour.
     */
    public static int[] intensity_array = {
            R.drawable.ic_intensity_0, R.drawable.ic_intensity_1, R.drawable.ic_intensity_2,
            R.drawable.ic_intensity_3
    };

    /**
     * Soil icons for the soil seek bar values 0 to 10, parallel to the soil labels of the care
     * dialog.
     */
    public static int[] soil_array = {
            R.drawable.ic_soil_00, R.drawable.ic_soil_01, R.drawable.ic_soil_02, R.drawable.ic_soil_03,
            R.drawable.ic_soil_04, R.drawable.ic_soil_05, R.drawable.ic_soil_06, R.drawable.ic_soil_07,
            R.drawable.ic_soil_08, R.drawable.ic_soil_09, R.drawable.ic_soil_10
    };

    /**
     * Returns a resource id for a care type. what: 1 name string, 2 icon, 3 colour, 4 list
     * progress drawable, 5 care dialog progress drawable, 6 selected toggle background, 7 chart
     * colour. careType 1 to 8; any other value is treated as type 1 (water).
     */
    public static int getPerCareData(int what, int careType) {
        // Only careType is range-checked. A careType of 0, 9 or below 1 reads column 1 (water).
        // what must be 1 to 7, or the array access throws. The bound is the length of row 1, so
        // every row must keep eight entries, one per care type.
        if (careType < 1 || careType > per_care_data[0].length) {
            careType = 1;
        }
        // Both arguments are 1-based. getPerCareData(3, 2) reads per_care_data[2][1], which is
        // care_colour_2, and getPerCareData(2, 8) reads the events icon.
        return per_care_data[what - 1][careType - 1];
    }

    /**
     * Icon of a plant by how overdue its watering is; see PlantsNameAndAppearance.
     */
    public static Integer setPlantIconCondition(int numberPlantView, int plantDaysTo, int plantPeriodic) {
        // ListActivity passes the days elapsed since the last watering as plantDaysTo and the
        // watering frequency as plantPeriodic. For a plant without watering it passes 0 and 1, so
        // from there the period is never 0.
        return PlantsNameAndAppearance.setPlantIconCondition(numberPlantView, plantDaysTo, plantPeriodic);
    }

    /**
     * Base icon of a plant index; see PlantsNameAndAppearance.
     */
    public static Integer setPlantIconTitle(int numberPlantView) {
        return PlantsNameAndAppearance.setPlantIconTitle(numberPlantView);
    }

    /**
     * Name of a plant index; see PlantsNameAndAppearance.
     */
    public static String setPlantName(Context context, int numberPlantView) {
        return PlantsNameAndAppearance.setPlantName(context, numberPlantView);
    }

    /**
     * Decodes a photo file downsampled, upright and square-cropped; see PlantsNameAndAppearance.
     */
    public static Bitmap decodeSampledBitmapFromResource(String file_path, int resizedWidth, int resizedHeight) {
        // ImageSlideAdapter asks for plants_image_size in both dimensions and answers a null
        // result with the default plant image.
        return PlantsNameAndAppearance.decodeSampledBitmapFromResource(file_path, resizedWidth, resizedHeight);
    }
}
