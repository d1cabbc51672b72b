/*
 * Opens and versions the SQLite file "myDB", which holds one table, "mytable". When the file does
 * not exist, the Android framework calls onCreate, which builds the table with every current
 * column in one statement. When an older file is opened, onUpgrade appends the missing columns
 * with ALTER TABLE, block by block. Both paths must end with the same columns in the same order,
 * so a new column has to go into onCreate and into a new upgrade block together. Other code reads
 * and writes rows through the public KEY_ column names.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Nothing is opened until getReadableDatabase or getWritableDatabase is called on an instance, and
 * that first call is what triggers onCreate or onUpgrade.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * A null CursorFactory makes the framework use its default cursors. DATABASE_VERSION is
     * compared with the version stored in the file to decide whether onCreate, onUpgrade or
     * neither runs.
     */
    public DBHelper(Context context) {
        // конструктор суперкласса
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not yet exist, so edits here never reach installed
     * copies, which gain columns only through onUpgrade. Columns are listed in the order the
     * upgrade blocks append them, so fresh and upgraded tables match column for column. No column
     * declares a default, so a row inserted without a value for a column holds NULL there. As an
     * autoincrement key, id is assigned by SQLite and not reused for later rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(LOG_TAG, "--- onCreate database ---");
        // создаем таблицу с полями
        db.execSQL("create table " + TABLE_NAME + " ("
                + KEY_ID + " integer primary key autoincrement,"
                + KEY_PLANTNAME + " text,"
                + KEY_PERIODDAYS + " integer,"
                + KEY_LASTWATERDATE + " text,"
                + KEY_PLANTVIEW + " integer,"
                + KEY_SETFERT + " integer,"
                + KEY_PERIODDAYSFERT + " integer,"
                + KEY_LASTFERTDATE + " text,"
                + KEY_PLANTCOMMENT + " text,"
                + KEY_URI_GALLERY + " text,"
                + KEY_EXTRA_01 + " text,"
                + KEY_EXTRA_02 + " integer,"
                + KEY_EXTRA_03 + " integer,"
                + KEY_EXTRA_04 + " text,"
                + KEY_EXTRA_05 + " text,"
                + KEY_EXTRA_06 + " integer,"
                + KEY_EXTRA_07 + " integer,"
                + KEY_EXTRA_08 + " integer,"
                + KEY_EVENT_DATE_01 + " text,"
                + KEY_EVENT_01 + " text,"
                + KEY_EVENT_DATE_02 + " text,"
                + KEY_EVENT_02 + " text,"
                + KEY_EVENT_DATE_03 + " text,"
                + KEY_EVENT_03 + " text,"
                + KEY_PERIODDAYS_WINTER + " integer,"
                + KEY_PERIODDAYSFERT_WINTER + " integer,"
                + KEY_PERIODDAYSEXTRACARE + " integer,"
                + KEY_PERIODDAYSEXTRACARE_WINTER + " integer,"
                + KEY_LASTEXTRACAREDATE + " text,"
                + KEY_INTENS_WATER + " integer,"
                + KEY_INTENS_SPRAY + " integer,"
                + KEY_INTENS_FEED + " integer,"
                + KEY_INTENS_WATER_WINTER + " integer,"
                + KEY_INTENS_SPRAY_WINTER + " integer,"
                + KEY_INTENS_FEED_WINTER + "  integer,"
                + KEY_PARAM_01 + " integer,"
                + KEY_PARAM_01_WINTER + " integer,"
                + KEY_PARAM_02 + " integer,"
                + KEY_PARAM_02_WINTER + " integer,"
                + KEY_PARAM_03 + " integer,"
                + KEY_URI_GALLERY_01 + " text,"
                + KEY_URI_GALLERY_02 + " text,"
                + KEY_URI_GALLERY_03 + " text,"
                + KEY_URI_GALLERY_04 + " text,"
                + KEY_URI_GALLERY_05 + " text,"
                + KEY_URI_GALLERY_06 + " text,"
                + KEY_URI_GALLERY_07 + " text,"
                + KEY_URI_GALLERY_08 + " text,"
                + KEY_URI_GALLERY_09 + " text,"
                + KEY_URI_GALLERY_10 + " text"
                + ");");
    }

    /**
     * The framework calls this inside one transaction when the stored version is below
     * DATABASE_VERSION, so a failing ALTER rolls back the whole upgrade and leaves the version
     * unchanged. The blocks are separate ifs, not an else chain, so an old file passes through
     * every later block in turn. From version 1 all three run and add 36 columns; from version 3
     * only the last runs and adds 10. newVersion is only logged, never tested.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "--- onUpgrade database, oldVersion: "+ oldVersion + " / newVersion: " + newVersion);

        // Adds 15 columns, extra05 through lastextracaredate. A version-1 file is expected to hold
        // id through extra04 already, since no block adds those. ADD COLUMN without a default
        // leaves every existing row NULL in each new column.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EXTRA_05 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EXTRA_06 + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EXTRA_07 + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EXTRA_08 + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_DATE_01 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_01 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_DATE_02 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_02 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_DATE_03 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_EVENT_03 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PERIODDAYS_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PERIODDAYSFERT_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PERIODDAYSEXTRACARE + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PERIODDAYSEXTRACARE_WINTER  + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_LASTEXTRACAREDATE+ " text");
            Log.d(LOG_TAG, "--- onUpgrade database - добавлены новые столбцы в базе данных," + " oldVersion: "+ oldVersion + " / newVersion: " + newVersion);
        }

        // Adds 11 columns, intenswater through param03; reached from versions 1 and 2.
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_WATER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_SPRAY + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_FEED + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_WATER_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_SPRAY_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_INTENS_FEED_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PARAM_01 + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PARAM_01_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PARAM_02 + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PARAM_02_WINTER + " integer");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PARAM_03 + " integer");
            Log.d(LOG_TAG, "--- onUpgrade database - добавлены новые столбцы в базе данных," + " oldVersion: "+ oldVersion + " / newVersion: " + newVersion);
        }

        // Adds uri_gallery_01 through uri_gallery_10, the last step up to version 4. A higher
        // DATABASE_VERSION needs its own block after this one, or files at version 4 gain no
        // columns.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_01 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_02 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_03 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_04 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_05 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_06 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_07 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_08 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_09 + " text");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_URI_GALLERY_10 + " text");
            Log.d(LOG_TAG, "--- onUpgrade database - добавлены новые столбцы в базе данных," + " oldVersion: "+ oldVersion + " / newVersion: " + newVersion);
        }
    }

    /**
     * Tag for every Log.d call in this class.
     */
    private static final String LOG_TAG = "myLogs";
    /**
     * File name in the app's database directory. DBPHelper uses a different file, so the two
     * schemas and their version numbers are independent.
     */
    private static final String DATABASE_NAME = "myDB";
    /**
     * Must equal the highest bound tested in onUpgrade, 4 here. Raising it without a matching
     * block stamps old files with the new number while leaving their columns unchanged.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Public so callers can pass it to query, insert and update; onCreate and every ALTER
     * statement build their SQL from it.
     */
    public static final String TABLE_NAME = "mytable";

    public static final String KEY_ID = "id";
    public static final String KEY_PLANTNAME = "plantname";
    public static final String KEY_PERIODDAYS = "perioddays";
    public static final String KEY_LASTWATERDATE = "lastwaterdate";
    public static final String KEY_PLANTVIEW = "plantview";
    public static final String KEY_SETFERT = "setfert";
    public static final String KEY_PERIODDAYSFERT = "perioddaysfert";
    public static final String KEY_LASTFERTDATE = "lastfertdate";
    public static final String KEY_PLANTCOMMENT = "plantcomment";
    public static final String KEY_URI_GALLERY = "uri_gallery";

    /**
     * The extra columns have mixed types in onCreate: 01, 04 and 05 are text, while 02, 03 and 06
     * to 08 are integer.
     */
    public static final String KEY_EXTRA_01 = "extra01";
    public static final String KEY_EXTRA_02 = "extra02";
    public static final String KEY_EXTRA_03 = "extra03";
    public static final String KEY_EXTRA_04 = "extra04";
    public static final String KEY_EXTRA_05 = "extra05";
    public static final String KEY_EXTRA_06 = "extra06";
    public static final String KEY_EXTRA_07 = "extra07";
    public static final String KEY_EXTRA_08 = "extra08";

    /**
     * Each event has a date column and a second column, both declared text here, unlike the
     * integer eventdate columns in DBPHelper's table.
     */
    public static final String KEY_EVENT_DATE_01 = "eventdate01";
    public static final String KEY_EVENT_01 = "event01";
    public static final String KEY_EVENT_DATE_02 = "eventdate02";
    public static final String KEY_EVENT_02 = "event02";
    public static final String KEY_EVENT_DATE_03 = "eventdate03";
    public static final String KEY_EVENT_03 = "event03";

    public static final String KEY_PERIODDAYS_WINTER = "perioddayswinter";
    public static final String KEY_PERIODDAYSFERT_WINTER = "perioddaysfertwinter";
    public static final String KEY_PERIODDAYSEXTRACARE = "perioddaysextracare";
    public static final String KEY_PERIODDAYSEXTRACARE_WINTER = "perioddaysextracarewinter";
    public static final String KEY_LASTEXTRACAREDATE = "lastextracaredate";

    public static final String KEY_INTENS_WATER = "intenswater";
    public static final String KEY_INTENS_SPRAY = "intensspray";
    public static final String KEY_INTENS_FEED = "intensfeed";

    public static final String KEY_INTENS_WATER_WINTER = "intenswaterwinter";
    public static final String KEY_INTENS_SPRAY_WINTER = "intensspraywinter";
    public static final String KEY_INTENS_FEED_WINTER = "intensfeedwinter";

    public static final String KEY_PARAM_01 = "param01";
    public static final String KEY_PARAM_01_WINTER = "param01winter";
    public static final String KEY_PARAM_02 = "param02";
    public static final String KEY_PARAM_02_WINTER = "param02winter";
    public static final String KEY_PARAM_03 = "param03";

    /**
     * These ten columns are separate from KEY_URI_GALLERY, which belongs to the columns no upgrade
     * block adds. These come only from onCreate or the version-4 block.
     */
    public static final String KEY_URI_GALLERY_01 = "uri_gallery_01";
    public static final String KEY_URI_GALLERY_02 = "uri_gallery_02";
    public static final String KEY_URI_GALLERY_03 = "uri_gallery_03";
    public static final String KEY_URI_GALLERY_04 = "uri_gallery_04";
    public static final String KEY_URI_GALLERY_05 = "uri_gallery_05";
    public static final String KEY_URI_GALLERY_06 = "uri_gallery_06";
    public static final String KEY_URI_GALLERY_07 = "uri_gallery_07";
    public static final String KEY_URI_GALLERY_08 = "uri_gallery_08";
    public static final String KEY_URI_GALLERY_09 = "uri_gallery_09";
    public static final String KEY_URI_GALLERY_10 = "uri_gallery_10";
}
