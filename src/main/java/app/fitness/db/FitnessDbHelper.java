/*
 * Builds and hands out one shared SQLite database for the app's health and fitness records:
 * profiles, food, activity, weight, sleep, water, pills, reminders, steps, heart rate and notes.
 * Callers get the connection through the static getDatabase, which keeps it in a static field so
 * every caller shares the same object until closeDatabase releases it. Opening a writable database
 * for the first time makes SQLiteOpenHelper call onCreate, which creates every table and then the
 * date-time indexes. Both static methods are synchronized on the class, so opening, reopening and
 * closing cannot interleave across threads.
 */
package app.fitness.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Schema owner and holder of the process-wide connection; instances exist only briefly inside
 * getDatabase to open the file.
 */
public class FitnessDbHelper extends SQLiteOpenHelper {

    /**
     * The single shared connection. It is null before the first getDatabase call and after a
     * successful closeDatabase, and it may be non-null but closed if something else closed it.
     */
    private static SQLiteDatabase database;

    /**
     * Opens the file HealthAndFitness.db at schema version 1 with the default cursor factory
     * (null). Changing the version number is what routes an existing install to onUpgrade instead
     * of onCreate.
     */
    public FitnessDbHelper(Context context) {
        super(context, "HealthAndFitness.db", null, 1);
    }

    /**
     * Releases the shared connection so the next getDatabase opens a fresh one. If no connection
     * was ever opened, database is null and the close call throws a NullPointerException, which
     * the catch prints, leaving the field null.
     */
    public static synchronized void closeDatabase() {
        try {
            database.close();
            // Cleared only after close succeeds. If close throws, the field keeps the old
            // reference, and getDatabase will reopen it anyway because its isOpen check fails.
            database = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one index per time-stamped table on its date-time column so lookups by date or time
     * range need not scan the whole table. Each index is named the same as the column it covers.
     * This must run after those six tables exist, which is why onCreate calls it last.
     */
    private void createIndexes(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX KEY_FOOD_DATE_TIME ON FOOD_DIARY (KEY_FOOD_DATE_TIME);");
        db.execSQL("CREATE INDEX KEY_WEIGHT_DATE_TIME ON WEIGHT_TRACKER (KEY_WEIGHT_DATE_TIME);");
        db.execSQL("CREATE INDEX KEY_ACTIVITY_DATE_TIME ON ACTIVITY (KEY_ACTIVITY_DATE_TIME);");
        db.execSQL("CREATE INDEX KEY_WATER_DATE_TIME ON WATER_INTAKE (KEY_WATER_DATE_TIME);");
        db.execSQL("CREATE INDEX KEY_PULSE_DATE_TIME ON HEART_RATE (KEY_PULSE_DATE_TIME);");
        db.execSQL("CREATE INDEX KEY_STEP_DATE_TIME ON STEP_COUNTER (KEY_STEP_DATE_TIME);");
    }

    /**
     * Returns the shared writable connection and opens it lazily. For example, a first call finds
     * null and opens the file. A call after another class closed the connection finds isOpen false
     * and opens a new one. Any other call returns the cached object unchanged.
     */
    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null) {
            FitnessDbHelper fitnessDbHelper = new FitnessDbHelper(context);
            // getWritableDatabase is where SQLiteOpenHelper creates the file and runs onCreate or
            // onUpgrade when needed, so the first call can do the whole schema setup.
            database = fitnessDbHelper.getWritableDatabase();
        }
        // Separate from the null check because the cached object can be closed without the field
        // being cleared. Returning it then would make every later query fail.
        if (!database.isOpen()) {
            FitnessDbHelper fitnessDbHelper = new FitnessDbHelper(context);
            database = fitnessDbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * SQLiteOpenHelper calls this once, when the file has no schema version yet. It runs inside
     * the helper's transaction, so an execSQL failure rolls back all the tables created before it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every table uses INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a
        // deleted row. Where KEY_LAST_MODIFIED_TIME appears it is NOT NULL, so every insert into
        // those tables must supply it.
        db.execSQL("CREATE TABLE PROFILE_DETAILS (PROFILE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_DISPLAY_NAME TEXT NOT NULL, " +
                "KEY_EMAIL_ID TEXT, " +
                "KEY_PROFILE_PICTURE TEXT, " +
                "KEY_PASSWORD TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // KEY_WEIGHT_ID is a plain INTEGER with no FOREIGN KEY clause, so SQLite does not check it
        // against WEIGHT_TRACKER. Code that writes it must keep the two tables consistent.
        db.execSQL("CREATE TABLE USER_DETAILS (USER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_NAME TEXT NOT NULL, " +
                "KEY_GENDER INTEGER NOT NULL, " +
                "KEY_DATE_OF_BIRTH INTEGER NOT NULL, " +
                "KEY_HEIGHT REAL NOT NULL, " +
                "KEY_HEIGHT_UNIT INTEGER NOT NULL, " +
                "KEY_WEIGHT_ID INTEGER NOT NULL, " +
                "KEY_WEIGHT REAL NOT NULL, " +
                "KEY_WEIGHT_UNIT INTEGER NOT NULL, " +
                "KEY_WAIST INTEGER, " +
                "KEY_WAIST_UNIT INTEGER, " +
                "KEY_HIP INTEGER, " +
                "KEY_HIP_UNIT INTEGER, " +
                "KEY_ACTIVITY_LEVEL INTEGER, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // A day is stored as three separate integers (KEY_DAY, KEY_MONTH, KEY_YEAR), not one
        // timestamp. KEY_EVENT_TYPE together with KEY_EVENT_TYPE_ID points at a row in another
        // table with no enforced constraint.
        db.execSQL("CREATE TABLE CALENDAR_EVENT (ACTIVITY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_EVENT_TYPE INTEGER NOT NULL, " +
                "KEY_EVENT_TYPE_ID INTEGER NOT NULL, " +
                "KEY_DAY INTEGER NOT NULL, " +
                "KEY_MONTH INTEGER NOT NULL, " +
                "KEY_YEAR INTEGER NOT NULL);");

        // KEY_WEIGHT_DATE_TIME is indexed by createIndexes. Each row stores its own height and
        // units next to the weight, so these figures do not depend on later edits to USER_DETAILS.
        db.execSQL("CREATE TABLE WEIGHT_TRACKER (WEIGHT_TRACKER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_WEIGHT REAL NOT NULL, " +
                "KEY_WEIGHT_UNIT INTEGER NOT NULL, " +
                "KEY_HEIGHT REAL NOT NULL, " +
                "KEY_HEIGHT_UNIT INTEGER NOT NULL, " +
                "KEY_PREVIOUS_WEIGHT REAL NOT NULL, " +
                "KEY_VARIATION_FROM_GOAL REAL, " +
                "KEY_BMI REAL NOT NULL, " +
                "KEY_GOAL_ITEM TEXT, " +
                "KEY_FAT_MASS REAL NOT NULL, " +
                "KEY_TAGS TEXT, " +
                "KEY_WEIGHT_DATE_TIME INTEGER NOT NULL, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_PHOTO TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // Only the name, date-time, calories, food type, servings and the user-created flag are
        // required. The nutrient, photo, tag and comment columns accept NULL.
        db.execSQL("CREATE TABLE FOOD_DIARY (DIARY_FOOD_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_FOOD_NAME TEXT NOT NULL, " +
                "KEY_BRAND_NAME TEXT, " +
                "KEY_FOOD_RANK INTEGER, " +
                "KEY_FOOD_DATE_TIME INTEGER NOT NULL, " +
                "KEY_CALORIES REAL NOT NULL, " +
                "KEY_FAT REAL, " +
                "KEY_CARB REAL, " +
                "KEY_PROTEIN REAL, " +
                "KEY_FOOD_TYPE INTEGER NOT NULL, " +
                "KEY_SERVINGS REAL NOT NULL, " +
                "KEY_SERVINGS_SIZE TEXT, " +
                "KEY_MICRO_NUTRIENTS TEXT, " +
                "KEY_FOOD_PHOTO TEXT, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_FAVORITE INTEGER, " +
                "KEY_TAGS TEXT, " +
                "KEY_IS_USER_CREATED_FOOD INTEGER NOT NULL, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // Holds foods the user defines. Unlike FOOD_DIARY it requires KEY_SERVINGS_SIZE and has no
        // date-time or rank column.
        db.execSQL("CREATE TABLE CREATED_FOOD (CREATED_FOOD_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_FOOD_NAME TEXT NOT NULL, " +
                "KEY_BRAND_NAME TEXT, " +
                "KEY_CALORIES REAL NOT NULL, " +
                "KEY_FAT REAL, " +
                "KEY_CARB REAL, " +
                "KEY_PROTEIN REAL, " +
                "KEY_SERVINGS REAL NOT NULL, " +
                "KEY_SERVINGS_SIZE TEXT NOT NULL, " +
                "KEY_MICRO_NUTRIENTS TEXT, " +
                "KEY_FOOD_PHOTO TEXT, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_FAVORITE INTEGER, " +
                "KEY_TAGS TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // KEY_ACTIVITY_DATE_TIME is indexed. KEY_ADDNL_FIELDS is free TEXT, so its structure is
        // decided entirely by the code that reads and writes it.
        db.execSQL("CREATE TABLE ACTIVITY (ACTIVITY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_ACTIVITY_NAME TEXT NOT NULL, " +
                "KEY_ACTIVITY_TYPE INTEGER NOT NULL, " +
                "KEY_MINUTES_PERFORMED INTEGER NOT NULL, " +
                "KEY_CALORIES_BURNED INTEGER NOT NULL, " +
                "KEY_ACTIVITY_DATE_TIME INTEGER NOT NULL, " +
                "KEY_HEART_RATE INTEGER, " +
                "KEY_CAL_BURNED_PER_100_MIN REAL, " +
                "KEY_IS_USER_CREATED_ACTIVITY INTEGER NOT NULL, " +
                "KEY_ADDNL_FIELDS TEXT, " +
                "KEY_INTENSITY INTEGER, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_PHOTO TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // The path is kept as TEXT in KEY_LAT_LNG_LIST, and the row requires pace, distance and a
        // distance unit. This table gets no index from createIndexes.
        db.execSQL("CREATE TABLE ROUTE_ACTIVITY (ROUTE_ACTIVITY_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_ACTIVITY_TYPE INTEGER NOT NULL, " +
                "KEY_MINUTES_PERFORMED INTEGER NOT NULL, " +
                "KEY_CALORIES_BURNED INTEGER NOT NULL, " +
                "KEY_DATE_TIME INTEGER NOT NULL, " +
                "KEY_PACE REAL NOT NULL, " +
                "KEY_DISTANCE REAL NOT NULL, " +
                "KEY_DISTANCE_UNIT INTEGER NOT NULL, " +
                "KEY_LAPS INTEGER, " +
                "KEY_HEART_RATE INTEGER, " +
                "KEY_TAGS TEXT, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_LAT_LNG_LIST TEXT, " +
                "KEY_PHOTO TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // Start time, end time, time slept, goal and debt are all required INTEGER values. The
        // database stores them as given and does not derive one from another.
        db.execSQL("CREATE TABLE SLEEP (SLEEP_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_START_TIME INTEGER NOT NULL, " +
                "KEY_END_TIME INTEGER NOT NULL, " +
                "KEY_TIME_SLEPT INTEGER NOT NULL, " +
                "KEY_GOAL_SLEEP_TIME INTEGER NOT NULL, " +
                "KEY_SLEEP_DEBT INTEGER NOT NULL, " +
                "KEY_SLEEP_PATTERN TEXT, " +
                "KEY_MOOD INTEGER, " +
                "KEY_TAGS TEXT, " +
                "KEY_DREAM_NOTE TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // KEY_WATER_DATE_TIME is indexed. KEY_WATER_INTAKE_ITEMS is TEXT, so how individual drinks
        // are encoded is up to the calling code.
        db.execSQL("CREATE TABLE WATER_INTAKE (WATER_INTAKE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_WATER_DATE_TIME INTEGER NOT NULL, " +
                "KEY_WATER_INTAKE REAL NOT NULL, " +
                "KEY_WATER_UNIT INTEGER NOT NULL, " +
                "KEY_IDEAL_WATER_INTAKE REAL NOT NULL, " +
                "KEY_DEHYDRATION_FACTOR REAL, " +
                "KEY_WATER_INTAKE_ITEMS TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // One of the few tables with no KEY_LAST_MODIFIED_TIME column, so inserts here need only a
        // value and a unit.
        db.execSQL("CREATE TABLE WATER_CONTAINER (CONTAINER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_TITLE TEXT, " +
                "KEY_VALUE REAL NOT NULL, " +
                "KEY_UNIT INTEGER NOT NULL, " +
                "KEY_SHAPE TEXT);");

        // KEY_REPEATING_DAYS is required TEXT, and KEY_COURSE_LIST is optional TEXT for course
        // data.
        db.execSQL("CREATE TABLE PILL_TRACKER (PILL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_PILL_NAME TEXT NOT NULL, " +
                "KEY_PILL_DESIGN TEXT, " +
                "KEY_START_DATE INTEGER NOT NULL, " +
                "KEY_INSTRUCTIONS INTEGER NOT NULL, " +
                "KEY_DOSE_UNIT INTEGER NOT NULL, " +
                "KEY_NO_OF_DAYS INTEGER, " +
                "KEY_REPEATING_DAYS TEXT NOT NULL, " +
                "KEY_COURSE_LIST TEXT, " +
                "KEY_COURSE_COMPLETED INTEGER, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_TAGS TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // KEY_STEP_DATE_TIME is indexed. KEY_HOUR_ITEMS can be NULL, for example on a row that has
        // only a daily total.
        db.execSQL("CREATE TABLE STEP_COUNTER (STEP_COUNTER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_STEPS INTEGER NOT NULL, " +
                "KEY_GOAL_STEPS INTEGER NOT NULL, " +
                "KEY_STEP_DATE_TIME INTEGER NOT NULL, " +
                "KEY_HOUR_ITEMS TEXT);");

        // KEY_COURSE_ID, KEY_PILL_ID and KEY_REMINDER_ID are required integers without FOREIGN KEY
        // clauses. Deleting a PILL_TRACKER or REMINDER row therefore leaves these rows in place
        // unless other code removes them.
        db.execSQL("CREATE TABLE PILL_COURSE_REMINDER (COURSE_REMINDER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_COURSE_ID INTEGER NOT NULL, " +
                "KEY_PILL_ID INTEGER NOT NULL, " +
                "KEY_REMINDER_ID INTEGER NOT NULL, " +
                "KEY_PILL_NAME TEXT NOT NULL, " +
                "KEY_DATE_TIME INTEGER NOT NULL, " +
                "KEY_INSTRUCTIONS INTEGER NOT NULL, " +
                "KEY_ACTION_TAKEN INTEGER NOT NULL, " +
                "KEY_DOSE_UNIT INTEGER NOT NULL, " +
                "KEY_HOUR INTEGER NOT NULL, " +
                "KEY_MINUTE INTEGER NOT NULL, " +
                "KEY_DOSAGE REAL NOT NULL);");

        // The time is stored as KEY_HOUR and KEY_MINUTE rather than a timestamp. KEY_END_DATE can
        // be NULL, and KEY_REMINDER_TYPE_ITEM_ID is optional.
        db.execSQL("CREATE TABLE REMINDER (REMINDER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_REMINDER_TYPE INTEGER NOT NULL, " +
                "KEY_REMINDER_TYPE_ID INTEGER NOT NULL, " +
                "KEY_REMINDER_TYPE_ITEM_ID INTEGER, " +
                "KEY_HOUR INTEGER NOT NULL, " +
                "KEY_MINUTE INTEGER NOT NULL, " +
                "KEY_REPEATING_DAYS TEXT NOT NULL, " +
                "KEY_END_DATE INTEGER, " +
                "KEY_REMINDER_ACTION INTEGER NOT NULL);");

        // Foods in a meal are held as TEXT in KEY_FOOD_LIST rather than as rows in a join table,
        // while KEY_CALORIES is a required stored total.
        db.execSQL("CREATE TABLE MEALS (MEAL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_MEAL_NAME TEXT NOT NULL, " +
                "KEY_FOOD_LIST TEXT, " +
                "KEY_TAGS TEXT, " +
                "KEY_MEAL_PHOTO TEXT, " +
                "KEY_CALORIES REAL NOT NULL);");

        // KEY_GOAL_ITEM is required TEXT here but optional in WEIGHT_TRACKER.
        db.execSQL("CREATE TABLE GOALS (GOAL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_GOAL_TYPE INTEGER NOT NULL, " +
                "KEY_GOAL_ACHIEVED INTEGER NOT NULL, " +
                "KEY_GOAL_ITEM TEXT NOT NULL, " +
                "KEY_GOAL_DATE_TIME INTEGER NOT NULL);");

        // KEY_PULSE_DATE_TIME is indexed. KEY_PULSE_GRAPH and KEY_SOURCE are optional TEXT.
        db.execSQL("CREATE TABLE HEART_RATE (HEART_RATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_HEART_RATE INTEGER NOT NULL, " +
                "KEY_MEASURING_TYPE INTEGER NOT NULL, " +
                "KEY_ACTIVITY_NAME TEXT, " +
                "KEY_PULSE_DATE_TIME INTEGER NOT NULL, " +
                "KEY_TAGS TEXT, " +
                "KEY_PULSE_GRAPH TEXT, " +
                "KEY_SOURCE TEXT, " +
                "KEY_COMMENTS TEXT, " +
                "KEY_LAST_MODIFIED_TIME INTEGER NOT NULL);");

        // Requires a title and date-time. The category is an optional integer.
        db.execSQL("CREATE TABLE NOTES (NOTE_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_TITLE TEXT NOT NULL, " +
                "KEY_CATEGORY INTEGER, " +
                "KEY_PHOTO TEXT, " +
                "KEY_DATE_TIME INTEGER NOT NULL);");

        // Only a required title and an optional icon, with no time columns.
        db.execSQL("CREATE TABLE CUSTOM_TAGS (TAG_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_TITLE TEXT NOT NULL, " +
                "KEY_ICON TEXT);");

        // Only temperature and date-time are required. Humidity can be NULL.
        db.execSQL("CREATE TABLE WEATHER (WEATHER_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "KEY_TEMPERATURE REAL NOT NULL, " +
                "KEY_HUMIDITY REAL, " +
                "KEY_DATE_TIME INTEGER NOT NULL);");

        // Runs last because CREATE INDEX fails if its table does not exist yet.
        createIndexes(db);
    }

    /**
     * SQLiteOpenHelper calls this when the stored schema version is lower than the version passed
     * to the constructor, which is currently 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegates to onCreate, so the upgrade path runs the same CREATE TABLE and CREATE INDEX
        // statements as a fresh install, against the existing database.
        onCreate(db);
    }
}
