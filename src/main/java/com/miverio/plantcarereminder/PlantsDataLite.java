/*
 * Holds one plant's record, with integer id and flags plus name and gallery URI strings, in
 * package-visible fields.
 */
package com.miverio.plantcarereminder;

public class PlantsDataLite {
    int rvadapterset, plantView, plantID, widgetExist;
    String uriGallery, plantName;

    /**
     * Argument order differs from the field order, with plantID second and plantView fourth, so
     * callers must follow this signature.
     */
    public PlantsDataLite(int rvadapterset, int plantID, String plantName, int plantView, String uriGallery, int widgetExist ) {

        this.rvadapterset = rvadapterset;
        this.plantID = plantID;
        this.plantName = plantName;
        this.plantView = plantView;
        this.uriGallery = uriGallery;
        this.widgetExist = widgetExist;

    }
}
