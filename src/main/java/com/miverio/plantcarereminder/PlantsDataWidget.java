/*
 * Has the same six fields, in the same constructor order, as PlantsDataPhotoLibrary, but as a
 * separate type for widget rows. The fields are package-private and unchecked.
 */
package com.miverio.plantcarereminder;

public class PlantsDataWidget {
    int rvadapterset;
    int plantID;
    String plantName;
    int plantView;
    String uriGallery;
    int widgetExist;

    public PlantsDataWidget(int rvadapterset, int plantID, String plantName, int plantView, String uriGallery, int widgetExist) {
        this.rvadapterset = rvadapterset;
        this.plantID = plantID;
        this.plantName = plantName;
        this.plantView = plantView;
        this.uriGallery = uriGallery;
        this.widgetExist = widgetExist;
    }
}
