/*
 * Plain data holder for one plant's care tips: text fields (names, photo, note) and boxed Integer
 * care values with paired "_w" and interval variants, read back through getters. The fields are
 * public and there are no setters or constructor logic, so whatever fills an instance writes the
 * fields directly and the getters return them exactly as stored. Any field left unset stays null,
 * so a caller unboxing a getter result into an int gets a NullPointerException.
 */
package com.miverio.plantcarereminder;

public class DataTips {
    public Integer id;
    public String name;
    public String botan;
    public String photo;
    public String note;
    /**
     * Care values are Integer rather than int so that a missing value can be held as null instead
     * of defaulting to 0.
     */
    public Integer water;
    public Integer water_w;
    public Integer water_int;
    public Integer water_int_w;
    public Integer spray;
    public Integer spray_w;
    public Integer spray_int;
    public Integer spray_int_w;
    public Integer feed;
    public Integer feed_w;
    public Integer feed_int;
    public Integer feed_int_w;
    public Integer temp;
    public Integer temp_w;
    public Integer light;
    public Integer light_w;
    public Integer hazard;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getBotan() {
        return botan;
    }

    public Integer getWater() {
        return water;
    }

    public Integer getWater_w() {
        return water_w;
    }

    public Integer getWater_int() {
        return water_int;
    }

    public Integer getWater_int_w() {
        return water_int_w;
    }

    public Integer getSpray() {
        return spray;
    }

    public Integer getSpray_w() {
        return spray_w;
    }

    public Integer getSpray_int() {
        return spray_int;
    }

    public Integer getSpray_int_w() {
        return spray_int_w;
    }

    public Integer getFeed() {
        return feed;
    }

    public Integer getFeed_w() {
        return feed_w;
    }

    public Integer getFeed_int() {
        return feed_int;
    }

    public Integer getFeed_int_w() {
        return feed_int_w;
    }

    public Integer getTemp() {
        return temp;
    }

    public Integer getTemp_w() {
        return temp_w;
    }

    public Integer getLight() {
        return light;
    }

    public Integer getLight_w() {
        return light_w;
    }

    public Integer getHazard() {
        return hazard;
    }

    public String getNote() {
        return note;
    }

    public Integer getId() {
        return id;
    }
}
