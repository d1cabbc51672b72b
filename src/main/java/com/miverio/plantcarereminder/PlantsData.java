/*
 * Carries one plant's record as package-private fields, filled once by a single positional
 * constructor with no methods or validation. It holds names and a gallery string, frequency, last
 * and care-type values for watering, spraying, feeding, rotating and pruning, three event slots
 * and several flags.
 */
package com.miverio.plantcarereminder;

public class PlantsData {
    int rvadapterset;
    int plantID;
    int creationDate;
    int defaultPlantView;
    int plantView;
    String uriGallery;
    int item_title;
    int carePriority;
    int plantGroup;
    String plantName;
    String plantBotanicalName;
    int wateringFrequency;
    int wateringLast;
    /**
     * Only watering, spraying and feeding have an intensity field; rotate and prun have just
     * frequency, last and care type.
     */
    int intensity_water;
    int sprayingFrequency;
    int sprayingLast;
    int intensity_spray;
    int feedingFrequency;
    int feedingLast;
    int intensity_feed;
    int rotateFrequency;
    int rotateLast;
    int prunFrequency;
    int prunLast;
    /**
     * Events are three fixed name/date pairs rather than a list, so a fourth event needs new
     * fields and a new constructor parameter.
     */
    String event_01;
    int event_date_01;
    String event_02;
    int event_date_02;
    String event_03;
    int event_date_03;
    /**
     * These flags and diseaseOn are Boolean wrappers, while the constructor takes primitive
     * booleans. Autoboxing means they are non-null right after construction, though code in the
     * package can later assign null.
     */
    Boolean winter_on;
    Boolean winter_period_exist;
    Boolean widget_exist;
    Boolean note_exist;
    int waterCareType;
    int sprayCareType;
    int feedCareType;
    int rotateCareType;
    int prunCareType;
    Boolean diseaseOn;

    /**
     * The forty arguments are positional, with long runs of ints such as wateringFrequency,
     * wateringLast and intensity_water. A caller that swaps two of them still compiles, so any
     * change to this order must be made at every call site too.
     */
    public PlantsData(int rvadapterset, int plantID, int creationDate, int defaultPlantView, int plantView, String uriGallery, int item_title, int carePriority, int plantGroup, String plantName, String plantBotanicalName, int wateringFrequency, int wateringLast, int intensity_water, int sprayingFrequency, int sprayingLast, int intensity_spray, int feedingFrequency, int feedingLast, int intensity_feed, int rotateFrequency, int rotateLast, int prunFrequency, int prunLast, String event_01, int event_date_01, String event_02, int event_date_02, String event_03, int event_date_03, boolean winter_on, boolean winter_period_exist, boolean widget_exist, boolean note_exist, int waterCareType, int sprayCareType, int feedCareType, int rotateCareType, int prunCareType, boolean diseaseOn) {
        this.rvadapterset = rvadapterset;
        this.plantID = plantID;
        this.creationDate = creationDate;
        this.defaultPlantView = defaultPlantView;
        this.plantView = plantView;
        this.uriGallery = uriGallery;
        this.item_title = item_title;
        this.carePriority = carePriority;
        this.plantGroup = plantGroup;
        this.plantName = plantName;
        this.plantBotanicalName = plantBotanicalName;
        this.wateringFrequency = wateringFrequency;
        this.wateringLast = wateringLast;
        this.intensity_water = intensity_water;
        this.sprayingFrequency = sprayingFrequency;
        this.sprayingLast = sprayingLast;
        this.intensity_spray = intensity_spray;
        this.feedingFrequency = feedingFrequency;
        this.feedingLast = feedingLast;
        this.intensity_feed = intensity_feed;
        this.rotateFrequency = rotateFrequency;
        this.rotateLast = rotateLast;
        this.prunFrequency = prunFrequency;
        this.prunLast = prunLast;
        this.event_01 = event_01;
        this.event_date_01 = event_date_01;
        this.event_02 = event_02;
        this.event_date_02 = event_date_02;
        this.event_03 = event_03;
        this.event_date_03 = event_date_03;
        this.winter_on = winter_on;
        this.winter_period_exist = winter_period_exist;
        this.widget_exist = widget_exist;
        this.note_exist = note_exist;
        this.waterCareType = waterCareType;
        this.sprayCareType = sprayCareType;
        this.feedCareType = feedCareType;
        this.rotateCareType = rotateCareType;
        this.prunCareType = prunCareType;
        this.diseaseOn = diseaseOn;
    }
}
