/*
 * Opens and versions a second SQLite file, "plantsDB.db", whose single table "plantsDB" has rows
 * keyed by an autoincrement id. onCreate builds the whole table with a declared default for every
 * column but id. onUpgrade appends columns missing from older files, each with the same default,
 * so rows already present read the values a fresh insert would get. DBManagement opens this helper
 * and scans the table through the literal column names "id", "name" and "widgetid", which match
 * KEY_ID, KEY_NAME and KEY_WIDGET_ID. New columns have to go into onCreate and into a new upgrade
 * block together.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBPHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "plantsDB";
    /**
     * Separate from DBHelper's "myDB", so this schema is versioned on its own.
     */
    private static final String DATABASE_NAME = "plantsDB.db";
    /**
     * Package-private so other classes in this package can read it. It must equal the highest
     * bound tested in onUpgrade, 5 here.
     */
    static final int DATABASE_VERSION = 5;

    //    1-st Layer
    public static final String  KEY_ID = "id";
    public static final String  KEY_ICON = "icon";
    /**
     * DBManagement.getPlantName reads this column through the literal "name", so changing this
     * string alone breaks that lookup.
     */
    public static final String  KEY_NAME = "name";
    /**
     * DBManagement.getWidgetExist reads this column through the literal "widgetid" and returns 0
     * when no row has the requested id. 0 is also the column default, so that result covers both a
     * missing row and a row whose value was never set.
     */
    public static final String  KEY_WIDGET_ID = "widgetid";
    public static final String  KEY_GROUPS = "groups";
    /**
     * Like every first-layer column except name, the three winter columns are integers defaulting
     * to 0.
     */
    public static final String  KEY_WINTER_START = "winterstart";
    public static final String  KEY_WINTER_END = "winterend";
    public static final String  KEY_WINTER_FILL_IN = "winterfillin";

    //    2-nd Layer
    public static final String  KEY_PHOTO_MAIN = "photomain";
    /**
     * KEY_PHOTO_01 to KEY_PHOTO_06 are not used in onCreate. Their columns are created through
     * KEY_PHOTO_LIST and KEY_STAT_PERCARE_1 to _5 below, which hold the same strings.
     */
    public static final String  KEY_PHOTO_01 = "photo01";
    public static final String  KEY_PHOTO_02 = "photo02";
    public static final String  KEY_PHOTO_03 = "photo03";
    public static final String  KEY_PHOTO_04 = "photo04";
    public static final String  KEY_PHOTO_05 = "photo05";
    public static final String  KEY_PHOTO_06 = "photo06";
    /**
     * KEY_PHOTO_LIST equals KEY_PHOTO_01, and KEY_STAT_PERCARE_1 to _5 equal KEY_PHOTO_02 to _06,
     * so each pair names one and the same column. Changing one of these strings changes the column
     * onCreate builds but not the name in existing files.
     */
    public static final String  KEY_PHOTO_LIST = "photo01";
    public static final String  KEY_STAT_PERCARE_1 = "photo02";
    public static final String  KEY_STAT_PERCARE_2 = "photo03";
    public static final String  KEY_STAT_PERCARE_3 = "photo04";
    public static final String  KEY_STAT_PERCARE_4 = "photo05";
    public static final String  KEY_STAT_PERCARE_5 = "photo06";
    public static final String  KEY_PHOTO_07 = "photo07";
    public static final String  KEY_PHOTO_08 = "photo08";
    public static final String  KEY_PHOTO_09 = "photo09";
    public static final String  KEY_PHOTO_10 = "photo10";

    //    3-rd Layer
    public static final String  KEY_WATER_ON = "wateron";
    /**
     * The water, spray and feed groups share one layout of integer columns defaulting to 0: on,
     * freq, freq_w, last, int and int_w. The rotate group has only the first four.
     */
    public static final String  KEY_WATER_FREQ = "waterfreq";
    public static final String  KEY_WATER_FREQ_W = "waterfreqw";
    public static final String  KEY_WATER_LAST = "waterlast";
    public static final String  KEY_WATER_INT = "waterint";
    public static final String  KEY_WATER_INT_W = "waterintw";
    public static final String  KEY_SPRAY_ON = "sprayon";
    public static final String  KEY_SPRAY_FREQ = "sprayfreq";
    public static final String  KEY_SPRAY_FREQ_W = "sprayfreqw";
    public static final String  KEY_SPRAY_LAST = "spraylast";
    public static final String  KEY_SPRAY_INT = "sprayint";
    public static final String  KEY_SPRAY_INT_W = "sprayintw";
    public static final String  KEY_FEED_ON = "feedon";
    public static final String  KEY_FEED_FREQ = "feedfreq";
    public static final String  KEY_FEED_FREQ_W = "feedfreqw";
    public static final String  KEY_FEED_LAST = "feedlast";
    public static final String  KEY_FEED_INT = "feedint";
    public static final String  KEY_FEED_INT_W = "feedintw";
    public static final String  KEY_ROTATE_ON = "rotateon";
    public static final String  KEY_ROTATE_FREQ = "rotatefreq";
    public static final String  KEY_ROTATE_FREQ_W = "rotatefreqw";
    public static final String  KEY_ROTATE_LAST = "rotatelast";

    //    4-th Layer
    public static final String  KEY_EVENT_DATE_01 = "eventdate01";
    /**
     * Event dates are integers defaulting to 0 and event names are text; DBHelper declares its
     * eventdate columns as text.
     */
    public static final String  KEY_EVENT_NAME_01 = "eventname01";
    public static final String  KEY_EVENT_DATE_02 = "eventdate02";
    public static final String  KEY_EVENT_NAME_02 = "eventname02";
    public static final String  KEY_EVENT_DATE_03 = "eventdate03";
    public static final String  KEY_EVENT_NAME_03 = "eventname03";

    //    5-th Layer
    public static final String  KEY_NOTE_MAIN = "notemain";
    /**
     * In onCreate, notetemp, notetempw, noteph and notephw are text, while notesun, notesunw,
     * notehazard, notesoil and notesoilw are integers.
     */
    public static final String  KEY_NOTE_TEMP = "notetemp";
    public static final String  KEY_NOTE_TEMP_W = "notetempw";
    public static final String  KEY_NOTE_SUN = "notesun";
    public static final String  KEY_NOTE_SUN_W = "notesunw";
    public static final String  KEY_NOTE_HAZARD = "notehazard";
    public static final String  KEY_NOTE_SOIL = "notesoil";
    public static final String  KEY_NOTE_SOIL_W = "notesoilw";
    public static final String  KEY_NOTE_PH = "noteph";
    public static final String  KEY_NOTE_PH_W = "notephw";
    public static final String  KEY_WATER_NAME = "watername";
    public static final String  KEY_SPRAY_NAME = "sprayname";
    public static final String  KEY_FEED_NAME = "feedname";
    public static final String  KEY_ROTATE_NAME = "rotatename";
    public static final String  KEY_CREATION_DATE = "creationdate";
    public static final String  KEY_NICKNAME = "nickname";
    /**
     * Unlike the other integer columns, these icon columns default to 1, 2, 3 and 4, and prunicon
     * to 5. onCreate and the version-5 upgrade declare the same values, so fresh and upgraded rows
     * agree.
     */
    public static final String  KEY_WATER_ICON = "watericon";
    public static final String  KEY_SPRAY_ICON = "sprayicon";
    public static final String  KEY_FEED_ICON = "feedicon";
    public static final String  KEY_ROTATE_ICON = "rotateicon";
    public static final String  KEY_DISEASE_ON = "diseaseon";
    public static final String  KEY_DISEASE_NOTE = "diseasenote";
    /**
     * The prun group repeats the rotate layout (on, freq, freq_w, last) and adds its own name and
     * icon columns.
     */
    public static final String  KEY_PRUN_ON = "prunon";
    public static final String  KEY_PRUN_FREQ = "prunfreq";
    public static final String  KEY_PRUN_FREQ_W = "prunfreqw";
    public static final String  KEY_PRUN_LAST = "prunlast";
    public static final String  KEY_PRUN_NAME = "prunname";
    public static final String  KEY_PRUN_ICON = "prunicon";
    public static final String  KEY_ARCHIVE_DATE = "archivedate";

    /**
     * A null factory selects the default cursors; DATABASE_VERSION decides whether onCreate,
     * onUpgrade or neither runs on first open.
     */
    public DBPHelper(Context context) {
        // конструктор суперкласса
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    /**
     * Runs only when plantsDB.db does not exist. id has no default because SQLite assigns it;
     * every other column declares one, so an insert that supplies only a few values still gets the
     * declared default everywhere else. Columns added by onUpgrade, notesoil through archivedate,
     * sit at the end in the same order the blocks append them, so fresh and upgraded tables share
     * one layout.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // создаем таблицу с полями

        db.execSQL("create table "+ TABLE_NAME +" ("
                + KEY_ID + " integer primary key autoincrement,"
                + KEY_ICON + " integer DEFAULT 0,"
                + KEY_NAME + " text DEFAULT \"\","
                + KEY_WIDGET_ID + " integer DEFAULT 0,"
                + KEY_GROUPS + " integer DEFAULT 0,"
                + KEY_WINTER_START+ " integer DEFAULT 0,"
                + KEY_WINTER_END + " integer DEFAULT 0,"
                + KEY_WINTER_FILL_IN + " integer DEFAULT 0,"
                + KEY_PHOTO_MAIN + " text DEFAULT \"\","
                + KEY_PHOTO_LIST + " text DEFAULT \"\","
                + KEY_STAT_PERCARE_1 + " text DEFAULT \"\","
                + KEY_STAT_PERCARE_2 + " text DEFAULT \"\","
                + KEY_STAT_PERCARE_3 + " text DEFAULT \"\","
                + KEY_STAT_PERCARE_4 + " text DEFAULT \"\","
                + KEY_STAT_PERCARE_5 + " text DEFAULT \"\","
                + KEY_PHOTO_07 + " text DEFAULT \"\","
                + KEY_PHOTO_08 + " text DEFAULT \"\","
                + KEY_PHOTO_09 + " text DEFAULT \"\","
                + KEY_PHOTO_10 + " text DEFAULT \"\","
                + KEY_WATER_ON + " integer DEFAULT 0,"
                + KEY_WATER_FREQ + " integer DEFAULT 0,"
                + KEY_WATER_FREQ_W + " integer DEFAULT 0,"
                + KEY_WATER_LAST + " integer DEFAULT 0,"
                + KEY_WATER_INT + " integer DEFAULT 0,"
                + KEY_WATER_INT_W + " integer DEFAULT 0,"
                + KEY_SPRAY_ON + " integer DEFAULT 0,"
                + KEY_SPRAY_FREQ + " integer DEFAULT 0,"
                + KEY_SPRAY_FREQ_W + " integer DEFAULT 0,"
                + KEY_SPRAY_LAST + " integer DEFAULT 0,"
                + KEY_SPRAY_INT + " integer DEFAULT 0,"
                + KEY_SPRAY_INT_W + " integer DEFAULT 0,"
                + KEY_FEED_ON + " integer DEFAULT 0,"
                + KEY_FEED_FREQ + " integer DEFAULT 0,"
                + KEY_FEED_FREQ_W + " integer DEFAULT 0,"
                + KEY_FEED_LAST + " integer DEFAULT 0,"
                + KEY_FEED_INT + " integer DEFAULT 0,"
                + KEY_FEED_INT_W + " integer DEFAULT 0,"
                + KEY_ROTATE_ON + " integer DEFAULT 0,"
                + KEY_ROTATE_FREQ + " integer DEFAULT 0,"
                + KEY_ROTATE_FREQ_W + " integer DEFAULT 0,"
                + KEY_ROTATE_LAST + " integer DEFAULT 0,"
                + KEY_EVENT_DATE_01 + " integer DEFAULT 0,"
                + KEY_EVENT_NAME_01 + " text DEFAULT \"\","
                + KEY_EVENT_DATE_02 + " integer DEFAULT 0,"
                + KEY_EVENT_NAME_02 + " text DEFAULT \"\","
                + KEY_EVENT_DATE_03 + " integer DEFAULT 0,"
                + KEY_EVENT_NAME_03 + " text DEFAULT \"\","
                + KEY_NOTE_MAIN + " text DEFAULT \"\","
                + KEY_NOTE_TEMP + " text DEFAULT \"\","
                + KEY_NOTE_TEMP_W + " text DEFAULT \"\","
                + KEY_NOTE_SUN + " integer DEFAULT 0,"
                + KEY_NOTE_SUN_W + " integer DEFAULT 0,"
                + KEY_NOTE_HAZARD + " integer DEFAULT 0,"
                + KEY_NOTE_SOIL + " integer DEFAULT 0,"
                + KEY_NOTE_SOIL_W + " integer DEFAULT 0,"
                + KEY_NOTE_PH + " text DEFAULT \"\","
                + KEY_NOTE_PH_W + " text DEFAULT \"\","
                + KEY_WATER_NAME + " text DEFAULT \"\","
                + KEY_SPRAY_NAME + " text DEFAULT \"\","
                + KEY_FEED_NAME + " text DEFAULT \"\","
                + KEY_ROTATE_NAME + " text DEFAULT \"\","
                + KEY_CREATION_DATE + " integer DEFAULT 0,"
                + KEY_NICKNAME + " text DEFAULT \"\","
                + KEY_WATER_ICON + " integer DEFAULT 1,"
                + KEY_SPRAY_ICON + " integer DEFAULT 2,"
                + KEY_FEED_ICON + " integer DEFAULT 3,"
                + KEY_ROTATE_ICON + " integer DEFAULT 4,"
                + KEY_DISEASE_ON + " integer DEFAULT 0,"
                + KEY_DISEASE_NOTE + " text DEFAULT \"\","
                + KEY_PRUN_ON + " integer DEFAULT 0,"
                + KEY_PRUN_FREQ + " integer DEFAULT 0,"
                + KEY_PRUN_FREQ_W + " integer DEFAULT 0,"
                + KEY_PRUN_LAST + " integer DEFAULT 0,"
                + KEY_PRUN_NAME + " text DEFAULT \"\","
                + KEY_PRUN_ICON + " integer DEFAULT 5,"
                + KEY_ARCHIVE_DATE + " integer DEFAULT 0"
                + ");"
        );
    }

    /**
     * The framework runs this in one transaction when the file's version is below 5. The if blocks
     * are not chained with else, so every block whose bound exceeds oldVersion runs, in ascending
     * order. From version 1 all four run and add 23 columns; from version 3 only the last two run
     * and add 15. newVersion is not read. Because each ALTER carries a DEFAULT, SQLite makes
     * existing rows read that default in the new column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A version-1 file is expected to hold id through notehazard already, since no block adds
        // those.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NOTE_SOIL + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NOTE_SOIL_W + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NOTE_PH + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NOTE_PH_W + " text DEFAULT \"\"");
        }

        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_WATER_NAME + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_SPRAY_NAME + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_FEED_NAME + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_ROTATE_NAME + " text DEFAULT \"\"");
        }

        if (oldVersion < 4) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_CREATION_DATE + " integer DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_NICKNAME + " text DEFAULT \"\"");
        }

        // Adds 13 columns, watericon through archivedate, repeating the icon defaults 1 to 5 from
        // onCreate. A version 6 would need its own block after this one.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_WATER_ICON + " integer DEFAULT 1");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_SPRAY_ICON + " integer DEFAULT 2");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_FEED_ICON + " integer DEFAULT 3");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_ROTATE_ICON + " integer DEFAULT 4");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_DISEASE_ON + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_DISEASE_NOTE + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_ON + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_FREQ + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_FREQ_W + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_LAST + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_NAME + " text DEFAULT \"\"");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_PRUN_ICON + " integer DEFAULT 5");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + KEY_ARCHIVE_DATE + " integer DEFAULT 0");
        }
    }
}
