/*
 * Holds one photo library row: plant id, name, view, gallery string, rvadapterset and widgetExist,
 * all set by the constructor without checks.
 */
package com.miverio.plantcarereminder;

public class PlantsDataPhotoLibrary {
    int rvadapterset;
    int plantID;
    String plantName;
    int plantView;
    String uriGallery;
    /**
     * widgetExist is an int here, unlike the Boolean widget_exist in PlantsData.
     */
    int widgetExist;

    public PlantsDataPhotoLibrary(int rvadapterset, int plantID, String plantName, int plantView, String uriGallery, int widgetExist) {
        this.rvadapterset = rvadapterset;
        this.plantID = plantID;
        this.plantName = plantName;
        this.plantView = plantView;
        this.uriGallery = uriGallery;
        this.widgetExist = widgetExist;
    }
}
