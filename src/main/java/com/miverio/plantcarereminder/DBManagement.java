package com.miverio.plantcarereminder;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static lookups on the plants table of DBPHelper. Each call opens the helper, scans the whole
 * table, and closes the helper again.
 */
public class DBManagement {

    //--------------------- Get Plant name from DB ------
    public static String getPlantName (Context context, int id) {
        // The database is only read here, but it is opened writable. Opening it this way can also
        // run onCreate or onUpgrade if the stored version is behind.
        DBPHelper dbPHelper = new DBPHelper(context);
        SQLiteDatabase db = dbPHelper.getWritableDatabase();
        String name;
        // делаем запрос всех данных из таблицы plantsDB, получаем Cursor
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, null, null, null, null, null);
        // ставим позицию курсора на первую строку выборки
        c.moveToFirst();
        // The column names are the literal values of DBPHelper.KEY_ID and DBPHelper.KEY_NAME, so
        // the two must stay in sync.
        int idColIndex = c.getColumnIndex("id");
        int nameColIndex = c.getColumnIndex("name");

        // This is a linear scan in table order until the row whose id matches. Without such a row
        // (or with an empty table) the scan ends past the last row and the name is "".
        while (!c.isAfterLast() && c.getInt(idColIndex) != id) { //нужно найти то растение, чей ID совпадает с переданным ID
            c.moveToNext();
        }
        name = c.isAfterLast() ? "" : c.getString(nameColIndex);
        c.close();
        dbPHelper.close();

        return name;
    }
    //--------------------- END Get Plant name from DB ------

    public static int getWidgetExist (Context context, int id) { //есть ли виджет у растения с переданным ID

        // Returns the widgetid value of the matching plant. The table default for that column is
        // 0, so 0 is what comes back for a plant row where no widget id was ever set.
        int widId;
        DBPHelper dbPHelper = new DBPHelper(context);
        SQLiteDatabase db = dbPHelper.getWritableDatabase();
        // делаем запрос всех данных из таблицы plantsDB, получаем Cursor
        Cursor c = db.query(DBPHelper.TABLE_NAME, null, null, null, null, null, null);
        // ставим позицию курсора на первую строку выборки
        c.moveToFirst();
        // Same scan as in getPlantName; without a matching row the result is 0. "widgetid" must
        // match DBPHelper.KEY_WIDGET_ID.
        int idColIndex = c.getColumnIndex("id");
        int widIdColIndex = c.getColumnIndex("widgetid");

        while (!c.isAfterLast() && c.getInt(idColIndex) != id) { //нужно найти то растение, чей ID совпадает с переданным ID
            c.moveToNext();
        }
        widId = c.isAfterLast() ? 0 : c.getInt(widIdColIndex);
        c.close();
        dbPHelper.close();

        return widId;
    }
}
