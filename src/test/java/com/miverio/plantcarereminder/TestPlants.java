package com.miverio.plantcarereminder;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Test helper: writes plantsDB rows the way the app stores them. */
final class TestPlants {

    private TestPlants() { }

    /** A plant watered every waterFreq days, last watered daysAgo days ago; returns its id. */
    static int insert(Context context, String name, int waterFreq, int daysAgo) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        // A frequency of 0 leaves watering switched off, as the app stores a plant without that
        // care.
        cv.put("wateron", waterFreq != 0 ? 1 : 0);
        cv.put("waterfreq", waterFreq);
        // waterlast is a day number on the CDaysUntilToday scale: daysAgo 3 gives today - 3, and
        // daysAgo 0 means watered today.
        cv.put("waterlast", CommonStaticVoids.CDaysUntilToday() - daysAgo);
        return insert(context, cv);
    }

    static int insert(Context context, ContentValues cv) {
        DBPHelper helper = new DBPHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // The new row id is returned as the plant id; SQLiteDatabase.insert gives -1 when the row
        // could not be written.
        int id = (int) db.insert(DBPHelper.TABLE_NAME, null, cv);
        helper.close();
        return id;
    }

    static int count(Context context) {
        DBPHelper helper = new DBPHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        int n = (int) android.database.DatabaseUtils.queryNumEntries(db, DBPHelper.TABLE_NAME);
        helper.close();
        return n;
    }
}
