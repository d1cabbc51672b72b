/*
 * Holds one plant's gallery entry: its id, name, photo string and creation value, set once by the
 * constructor into package-private fields.
 */
package com.miverio.plantcarereminder;

public class PlantsDataGallery {
    int plantID;
    String plantName;
    String photoGallery;
    int creationDate;

    public PlantsDataGallery(int plantID, String plantName, String photoGallery, int creationDate) {
        this.plantID = plantID;
        this.plantName = plantName;
        this.photoGallery = photoGallery;
        this.creationDate = creationDate;
    }
}
