/*
 * Creates, upgrades and queries the app's local SQLite database, KPPMAIN, which holds job
 * assessments, lookup lists, tyre results and driver vehicle checks. Job rows are read as cursors
 * and updated by _id with compiled statements. A driver check starts from a seeded checklist
 * (LoadTables or LoadTablesTrailer), which LoadTempResults or LoadTempResultsTrailer copies into
 * the scratch table drivercheck_tempresults, so the checklist load must run first. The per-item
 * answers are then changed by datainfo, and a finished check is stored in drivercheck_results with
 * Updatestatus 'no'. Those unsent rows are counted by dbSyncCount, serialized by
 * composeJSONfromSQLiteD and re-flagged by updateSyncStatusD. Methods that return a Cursor leave
 * it open on its first row for the caller to close, and many run on the DatabaseOperations
 * instance passed in rather than on this one.
 */
package com.evroro.kpp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate the first time the KPPMAIN file is
 * opened and onUpgrade when the file's stored schema version is below database_version. The
 * drivercheck CREATE statements are instance fields because both of those callbacks execute them.
 */
public class DatabaseOperations extends SQLiteOpenHelper {

    // region Static string declarations

    public static final int database_version = 13;//change for upgrade

    /**
     * DATABASE_CREATE_assessment_history already declares both of these columns, so on a table
     * built from it these ALTERs fail with a duplicate-column error, which onUpgrade catches and
     * drops. The declared type "string" matches none of SQLite's affinity keywords, so a column
     * added this way gets NUMERIC affinity, unlike the VARCHAR columns of a freshly created table.
     */
    private static final String DATABASE_ALTER_HISTORY1 = "ALTER TABLE assessment_history ADD COLUMN history_problem string;";
    private static final String DATABASE_ALTER_HISTORY2 = "ALTER TABLE assessment_history ADD COLUMN history_fieldnotes string;";

    /**
     * Each ALTER appends one drivercheck_results column that CREATE_QUERYC already declares,
     * latitude through nofimages, so against a table created from CREATE_QUERYC they fail and the
     * error is dropped. A column added with type "string" has NUMERIC affinity: numeric-looking
     * text is stored as a number, so "12.0" can come back from getString as "12".
     */
    private static final String DATABASE_ALTER_DRIVER_RESULTSA = "ALTER TABLE drivercheck_results ADD COLUMN latitude string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSB = "ALTER TABLE drivercheck_results ADD COLUMN longitude string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSC = "ALTER TABLE drivercheck_results ADD COLUMN startime string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSD = "ALTER TABLE drivercheck_results ADD COLUMN finishtime string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSE= "ALTER TABLE drivercheck_results ADD COLUMN milesdone string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSF= "ALTER TABLE drivercheck_results ADD COLUMN tchecks string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSG= "ALTER TABLE drivercheck_results ADD COLUMN lversion string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSH= "ALTER TABLE drivercheck_results ADD COLUMN faillevel string;";
    private static final String DATABASE_ALTER_DRIVER_RESULTSI= "ALTER TABLE drivercheck_results ADD COLUMN nofimages string;";


    /**
     * The lookup tables county, locations, categories, customers, products and agents share one
     * shape, with num at position 0, a single text value at position 1 and created_on at 2. That
     * layout is why getAllAgents and getAllProducts read column 1 of SELECT *.
     */
    private static final String DATABASE_CREATE_county = "CREATE TABLE IF NOT EXISTS county ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, county VARCHAR(255), created_on timestamp)";

    private static final String DATABASE_CREATE_locations = "CREATE TABLE IF NOT EXISTS locations ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, location VARCHAR(255), created_on timestamp)";

    private static final String DATABASE_CREATE_lcategories = "CREATE TABLE IF NOT EXISTS categories ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, categories VARCHAR(255), created_on timestamp)";
    private static final String DATABASE_CREATE_customers = "CREATE TABLE IF NOT EXISTS customers ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, businessname VARCHAR(255), created_on timestamp)";
    private static final String DATABASE_CREATE_products = "CREATE TABLE IF NOT EXISTS products ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, modeltype VARCHAR(255), created_on timestamp)";
    private static final String DATABASE_CREATE_agents = "CREATE TABLE IF NOT EXISTS agents ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, businessname VARCHAR(255), created_on timestamp)";

    /**
     * code sits at position 1 and description at position 2. getAllLabels reads position 2, so the
     * list it returns holds descriptions, not codes.
     */
    private static final String DATABASE_CREATE_servicecodes = "CREATE TABLE IF NOT EXISTS servicecodes ( " +
            "num INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR(255), description VARCHAR(255), created_on timestamp)";

    private static final String DATABASE_CREATE_assessment_image_location = "CREATE TABLE IF NOT EXISTS assessment_image_location ( " +
            "assessment_imagenum INTEGER PRIMARY KEY AUTOINCREMENT, assessment_id int, imageholding VARCHAR(50), imagepath VARCHAR(255), lat VARCHAR(50), lon VARCHAR(50), created_on timestamp, job_number VARCHAR(50), created_by VARCHAR(12))";
    private static final String DATABASE_CREATE_signature_data = "CREATE TABLE IF NOT EXISTS signature_data ( " +
            "assessment_imagenum INTEGER PRIMARY KEY AUTOINCREMENT, assessment_id int, signature text, signator VARCHAR(255), created_on timestamp, created_by VARCHAR(12))";

    /**
     * GetAllCompletedWorkdone picks rows whose server_synched is exactly the uppercase text 'NO'.
     * SQLite compares text case-sensitively by default, so a row holding 'no' or NULL is not
     * selected.
     */
    private static final String DATABASE_CREATE_workdone = "CREATE TABLE IF NOT EXISTS workdone ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, jobnumber VARCHAR(12), tagumber VARCHAR(255), product VARCHAR(255), fieldnotes VARCHAR(255), code1 VARCHAR(50), code2 VARCHAR(50), code3 VARCHAR(50), " +
            "gwi VARCHAR(50), gwo VARCHAR(50), gtype VARCHAR(50), ftemp VARCHAR(50), mileage VARCHAR(50), server_synched VARCHAR(5), ltime VARCHAR(50), ttime VARCHAR(50))";

    /**
     * GetAllHistory returns every column of this table. history_problem and history_fieldnotes are
     * the two columns that DATABASE_ALTER_HISTORY1 and DATABASE_ALTER_HISTORY2 add on upgrade.
     */
    private static final String DATABASE_CREATE_assessment_history = "CREATE TABLE IF NOT EXISTS assessment_history ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, history_jobnum VARCHAR(50), history_accountname  VARCHAR(255), history_cpmdate VARCHAR(50), " +
            "history_makemodel VARCHAR(50), history_address VARCHAR(255), history_instruct VARCHAR(50), history_problem VARCHAR(255), history_fieldnotes VARCHAR(255))";
    /**
     * SetPdfNameNO fills job_number, imagepath, imgtype and result, and keeps one row per job.
     * GetAllPDFS reads only the row with the lowest job_number.
     */
    private static final String DATABASE_CREATE_imageuploads = "CREATE TABLE IF NOT EXISTS imageuploads ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, job_number INTEGER, imagepath VARCHAR(255), imgtype VARCHAR(50), result VARCHAR(50), lon VARCHAR(50), uploaded VARCHAR(5), created_on timestamp)";

    /**
     * This is the main job table. updateSyncStatus sets status and percentage, GetAllCompletedJobs
     * and GetAllfinishedJobs filter on status 'Completed', and the single-row lookups go by _id.
     * Every column except _id has text affinity, so percentage is stored as text such as "100".
     */
    private static final String DATABASE_CREATE_jobassessments = "CREATE TABLE IF NOT EXISTS jobassessments ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, jobnumber VARCHAR(12), system_id  VARCHAR(12), customeraddress VARCHAR(255), customername VARCHAR(255), contact VARCHAR(255), status VARCHAR(50), " +
            "percentage VARCHAR(50), agent VARCHAR(50), transportrequesta VARCHAR(5), transportrequestb VARCHAR(5), transportrequestc VARCHAR(5), typedelivery VARCHAR(30), typecollected VARCHAR(30), " +
            "transportdetail VARCHAR(50), maintainancetype VARCHAR(50), rfidtag VARCHAR(50), equipmenttype VARCHAR(50), fieldnotesa VARCHAR(255), fieldnotesb VARCHAR(255), start_at VARCHAR(50), " +
            "end_at VARCHAR(50), lat VARCHAR(50), lon VARCHAR(50), priority VARCHAR(50), signature text, signator VARCHAR(255), imageholding VARCHAR(50), imagepath VARCHAR(255), systemnotes VARCHAR(255), " +
            "tagnumber VARCHAR(50), servicecode1 VARCHAR(50), servicecode2 VARCHAR(50), servicecode3 VARCHAR(50), gwi VARCHAR(50), gwo VARCHAR(50), gtype VARCHAR(50), ftemp VARCHAR(50), fcond VARCHAR(50), mileage VARCHAR(50), ttime VARCHAR(50), ltime VARCHAR(50), server_synched VARCHAR(5), created_by VARCHAR(12), distributer VARCHAR(50),phone VARCHAR(50),postcode VARCHAR(50),imageuploaded VARCHAR(50),pdfuploaded VARCHAR(50))";

    /**
     * Has the same columns as jobassessments. Within this class it is only created (in onCreate
     * and in the oldVersion < 2 upgrade) and read by GetAllCompletedJobsRescan and
     * GetAllfinisedRescan, so none of the update methods here write to it.
     */
    private static final String DATABASE_CREATE_jobassessmentsrescan = "CREATE TABLE IF NOT EXISTS jobassessmentsrescan ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, jobnumber VARCHAR(12), system_id  VARCHAR(12), customeraddress VARCHAR(255), customername VARCHAR(255), contact VARCHAR(255), status VARCHAR(50), " +
            "percentage VARCHAR(50), agent VARCHAR(50), transportrequesta VARCHAR(5), transportrequestb VARCHAR(5), transportrequestc VARCHAR(5), typedelivery VARCHAR(30), typecollected VARCHAR(30), " +
            "transportdetail VARCHAR(50), maintainancetype VARCHAR(50), rfidtag VARCHAR(50), equipmenttype VARCHAR(50), fieldnotesa VARCHAR(255), fieldnotesb VARCHAR(255), start_at VARCHAR(50), " +
            "end_at VARCHAR(50), lat VARCHAR(50), lon VARCHAR(50), priority VARCHAR(50), signature text, signator VARCHAR(255), imageholding VARCHAR(50), imagepath VARCHAR(255), systemnotes VARCHAR(255), " +
            "tagnumber VARCHAR(50), servicecode1 VARCHAR(50), servicecode2 VARCHAR(50), servicecode3 VARCHAR(50), gwi VARCHAR(50), gwo VARCHAR(50), gtype VARCHAR(50), ftemp VARCHAR(50), fcond VARCHAR(50), mileage VARCHAR(50), ttime VARCHAR(50), ltime VARCHAR(50), server_synched VARCHAR(5), created_by VARCHAR(12), distributer VARCHAR(50),phone VARCHAR(50),postcode VARCHAR(50),imageuploaded VARCHAR(50),pdfuploaded VARCHAR(50))";

    /**
     * Creates jobstatusassessments, which has the same columns as jobassessments and is read by
     * GetAllStatusTests.
     */
    private static final String DATABASE_CREATE_statsassessments = "CREATE TABLE IF NOT EXISTS jobstatusassessments ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, jobnumber VARCHAR(12), system_id  VARCHAR(12), customeraddress VARCHAR(255), customername VARCHAR(255), contact VARCHAR(255), status VARCHAR(50), " +
            "percentage VARCHAR(50), agent VARCHAR(50), transportrequesta VARCHAR(5), transportrequestb VARCHAR(5), transportrequestc VARCHAR(5), typedelivery VARCHAR(30), typecollected VARCHAR(30), " +
            "transportdetail VARCHAR(50), maintainancetype VARCHAR(50), rfidtag VARCHAR(50), equipmenttype VARCHAR(50), fieldnotesa VARCHAR(255), fieldnotesb VARCHAR(255), start_at VARCHAR(50), " +
            "end_at VARCHAR(50), lat VARCHAR(50), lon VARCHAR(50), priority VARCHAR(50), signature text, signator VARCHAR(255), imageholding VARCHAR(50), imagepath VARCHAR(255), systemnotes VARCHAR(255), " +
            "tagnumber VARCHAR(50), servicecode1 VARCHAR(50), servicecode2 VARCHAR(50), servicecode3 VARCHAR(50), gwi VARCHAR(50), gwo VARCHAR(50), gtype VARCHAR(50), ftemp VARCHAR(50), fcond VARCHAR(50), mileage VARCHAR(50), ttime VARCHAR(50), ltime VARCHAR(50), server_synched VARCHAR(5), created_by VARCHAR(12), distributer VARCHAR(50),phone VARCHAR(50),postcode VARCHAR(50),imageuploaded VARCHAR(50),pdfuploaded VARCHAR(50))";

    /**
     * Holds what putInformation stores and getTireResultslast4 and getresulttest read (ALL_KEYS).
     */
    private static final String DATABASE_CREATE_tireresults = "CREATE TABLE IF NOT EXISTS tireresults ( " +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, result VARCHAR(50), tiretype VARCHAR(50), contours INTEGER, colorcontours INTEGER, leftside INTEGER, " +
            "middlearea INTEGER, rightside INTEGER, imagenum INTEGER, carimage INTEGER, imagename VARCHAR(255), milage INTEGER, daterecorded VARCHAR(50))";

    /**
     * This order differs from the tireresults column order: colorcontours comes at position 9,
     * after imagename. contours is left out, so getTireResultslast4's cursor carries no contours
     * value even though putInformation writes one.
     */
    public static final String[] ALL_KEYS = new String[]{"_id", "result", "tiretype", "leftside", "middlearea", "rightside", "imagenum", "carimage", "imagename", "colorcontours", "milage", "daterecorded"};
    /**
     * In each projection array, a name's position is its column index in the returned cursor.
     * CHECKLIST_KEYS fits drivercheck_checklist and drivercheck_checklist_trailer, and
     * TEMPRESULT_KEYS fits drivercheck_tempresults.
     */
    public static final String[] CHECKLIST_KEYS = new String[]{"_id", "num", "description", "stage", "phototype", "checkresult"};
    public static final String[] TEMPRESULT_KEYS = new String[]{"_id", "datainfo", "datainfotype", "dataresult", "datastage"};

    /**
     * The column order of CREATE_QUERYC is what getAllResults, composeJSONfromSQLiteD and
     * composeJSONfromSQLiteold read by position. Inserting or moving a column here shifts every
     * index after it.
     */
    public String CREATE_QUERYA = "CREATE TABLE IF NOT EXISTS drivercheck_checklist(_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,description TEXT,stage TEXT,phototype INTEGER,checkresult TEXT);";
    /**
     * This scratch table holds the check in progress. After LoadTempResults it has four header
     * rows keyed by datainfo 'Live', 'Plate', 'Milage' and 'Details', then one row per checklist
     * item whose datainfo is that item's num as text. The updatetempresult methods and
     * updateresultlive change only dataresult.
     */
    public String CREATE_QUERYB = "CREATE TABLE IF NOT EXISTS drivercheck_tempresults(_id INTEGER PRIMARY KEY AUTOINCREMENT,datainfo TEXT,datainfotype TEXT,dataresult TEXT,datastage TEXT);";
    /**
     * Holds one row per finished check. Updatestatus is the sync flag: insertresult and
     * TestDatainsertresult write 'no', dbSyncCount and composeJSONfromSQLiteD select that value,
     * and updateSyncStatusD overwrites it by JOBID.
     */
    public String CREATE_QUERYC = "CREATE TABLE IF NOT EXISTS drivercheck_results(_id INTEGER PRIMARY KEY AUTOINCREMENT,USERID TEXT,JOBID TEXT,temptestinfo TEXT,temptestmilage TEXT,temptestdetail TEXT," +
            "temptest1 INTEGER,temptest2 INTEGER,temptest3 INTEGER,temptest4 INTEGER,temptest5 INTEGER,temptest6 INTEGER,temptest7 INTEGER,temptest8 INTEGER,temptest9 INTEGER," +
            "temptest10 INTEGER,temptest11 INTEGER,temptest12 INTEGER,temptest13 INTEGER,temptest14 INTEGER,temptest15 INTEGER,temptest16 INTEGER,temptest17 INTEGER,temptest18 INTEGER,temptest19 INTEGER," +
            "temptest20 INTEGER,temptest21 INTEGER,temptest22 INTEGER,Updatestatus TEXT,licensetoo TEXT,daterecorded TEXT,overallresult TEXT,latitude TEXT,longitude TEXT,startime TEXT,finishtime TEXT," +
            "milesdone TEXT,tchecks TEXT,lversion TEXT,faillevel TEXT,nofimages TEXT);";
    /**
     * Has the same layout as drivercheck_checklist, so CHECKLIST_KEYS and the same cursor
     * positions serve both tables.
     */
    public String CREATE_QUERYD = "CREATE TABLE IF NOT EXISTS drivercheck_checklist_trailer(_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,description TEXT,stage TEXT,phototype INTEGER,checkresult TEXT);";
    /**
     * GetRegHaulage and GetRegTrailer split these rows by vtype 'Vehicle' or 'Trailer', and
     * GetRegCount counts all of them whatever their vtype.
     */
    public String CREATE_QUERYE = "CREATE TABLE IF NOT EXISTS drivercheck_registrations(_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,reg TEXT,vtype TEXT);";
    /**
     * LoadImages keeps this table at a single row whose Updatestatus starts as "0".
     * updateSyncStatusImage sets it to "1", matching on imagename.
     */
    public String CREATE_QUERYF = "CREATE TABLE IF NOT EXISTS drivercheck_imagejobs(_id INTEGER PRIMARY KEY AUTOINCREMENT,num INTEGER,imagename TEXT,Updatestatus TEXT);";

    // endregion

    public DatabaseOperations(Context context) {
        // Uses the file name KPPMAIN and the default cursor factory. On the first
        // getReadableDatabase or getWritableDatabase call, SQLiteOpenHelper compares the file's
        // stored version with database_version. It calls onCreate for a new file and onUpgrade
        // when the stored version is lower, and by default throws when the stored version is
        // higher.
        super(context, "KPPMAIN", null, database_version);
    }

    // region Init methods
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        // SQLiteOpenHelper runs onCreate inside one transaction, so if any statement here throws,
        // no table is kept and the version is not recorded. Only empty tables are made; the
        // checklists have no rows until LoadTables or LoadTablesTrailer fills them.
        sdb.execSQL(DATABASE_CREATE_jobassessments);
        AppLog.Log("Database operations", "Table Created 1");

        sdb.execSQL(DATABASE_CREATE_jobassessmentsrescan);

        sdb.execSQL(DATABASE_CREATE_statsassessments);

        AppLog.Log("Database operations", "Table Created 2");

        sdb.execSQL(DATABASE_CREATE_assessment_history);
        AppLog.Log("Database operations", "Table Created 3");

        sdb.execSQL(DATABASE_CREATE_assessment_image_location);
        sdb.execSQL(DATABASE_CREATE_signature_data);
        sdb.execSQL(DATABASE_CREATE_county);
        sdb.execSQL(DATABASE_CREATE_locations);
        sdb.execSQL(DATABASE_CREATE_lcategories);
        sdb.execSQL(DATABASE_CREATE_customers);
        sdb.execSQL(DATABASE_CREATE_products);
        sdb.execSQL(DATABASE_CREATE_agents);
        sdb.execSQL(DATABASE_CREATE_servicecodes);
        sdb.execSQL(DATABASE_CREATE_workdone);
        sdb.execSQL(DATABASE_CREATE_tireresults);
        sdb.execSQL(CREATE_QUERYA);
        AppLog.Log("Database operations", "Table Created 1");
        sdb.execSQL(CREATE_QUERYB);
        AppLog.Log("Database operations", "Table Created 2");
        sdb.execSQL(CREATE_QUERYC);
        AppLog.Log("Database operations", "Table Created 3");
        sdb.execSQL(CREATE_QUERYD);
        AppLog.Log("Database operations", "Table Created 4");
        sdb.execSQL(CREATE_QUERYE);
        AppLog.Log("Database operations", "Table Created 5");
        sdb.execSQL(CREATE_QUERYF);
        AppLog.Log("Database operations", "Table Created 6");
    }

    /**
     * Returns a one-row cursor whose column 0 is the number of drivercheck_checklist rows, read
     * with getInt(0); 0 means the checklist is empty. The count runs on fdop's database, and the
     * caller must close the cursor.
     */
    public Cursor checkforInitialdata(DatabaseOperations fdop) {

        String selectQuery = "SELECT  count(*) FROM drivercheck_checklist";
        SQLiteDatabase db = fdop.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Trailer counterpart of checkforInitialdata. Column 0 of its single row is the number of
     * drivercheck_checklist_trailer rows.
     */
    public Cursor checkforInitialdataTrailer(DatabaseOperations fdop) {

        String selectQuery = "SELECT  count(*) FROM drivercheck_checklist_trailer";
        SQLiteDatabase db = fdop.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Walks every servicecodes row in query order and collects the description at position 2. An
     * empty table gives an empty list, never null. The cursor is closed first, then this helper's
     * database.
     */
    public List<String> getAllLabels() {
        List<String> labels = new ArrayList<String>();

        AppLog.Log("Database operations", "loading dropdown servicecodes ");

        String selectQuery = "SELECT  * FROM servicecodes ";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(2));

                AppLog.Log("Database operations", "servicecodes " + cursor.getString(2));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        return labels;
    }

    /**
     * Collects businessname (position 1) from every agents row, or returns an empty list, then
     * closes the cursor and this helper's database as getAllLabels does.
     */
    public List<String> getAllAgents() {
        List<String> labels = new ArrayList<String>();

        AppLog.Log("Database operations", "loading dropdown servicecodes ");

        String selectQuery = "SELECT  * FROM agents ";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(1));

                AppLog.Log("Database operations", "AGENTS " + cursor.getString(1));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        return labels;
    }

    /**
     * Collects modeltype (position 1) from every products row, or returns an empty list.
     */
    public List<String> getAllProducts() {
        List<String> labels = new ArrayList<String>();

        String selectQuery = "SELECT  * FROM products ";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(1));

                AppLog.Log("Database operations", "products " + cursor.getString(1));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        return labels;
    }

    /**
     * Selects jobs that are finished (status 'Completed', which updateSyncStatus sets only at
     * percentage 100) and not yet sent (server_synched exactly 'NO'). When no row matches,
     * moveToFirst leaves the cursor past the end, so a caller that loops with do/while must check
     * getCount first.
     */
    public Cursor GetAllCompletedJobs(DatabaseOperations operations) {

        String selectQuery = "SELECT  * FROM jobassessments where status ='Completed' and server_synched ='NO'";

        SQLiteDatabase db = operations.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Applies the same filter as GetAllCompletedJobs to jobassessmentsrescan.
     */
    public Cursor GetAllCompletedJobsRescan(DatabaseOperations operations) {

        String selectQuery = "SELECT  * FROM jobassessmentsrescan where status ='Completed' and server_synched ='NO'";

        SQLiteDatabase db = operations.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Unlike the job queries, there is no status filter: every workdone row whose server_synched
     * is exactly 'NO' is returned.
     */
    public Cursor GetAllCompletedWorkdone(DatabaseOperations operations) {

        String selectQuery = "SELECT  * FROM workdone where   server_synched ='NO'";

        SQLiteDatabase db = operations.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns every completed job regardless of server_synched, so rows already sent are included,
     * unlike GetAllCompletedJobs.
     */
    public Cursor GetAllfinishedJobs(DatabaseOperations operations) {

        String selectQuery = "SELECT  * FROM jobassessments where status ='Completed'  ";

        SQLiteDatabase db = operations.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns every completed row of jobassessmentsrescan regardless of server_synched.
     */
    public Cursor GetAllfinisedRescan(DatabaseOperations operations) {

        String selectQuery = "SELECT  * FROM jobassessmentsrescan where status ='Completed'  ";

        SQLiteDatabase db = operations.getReadableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * After either LoadTempResults method, column 0 of the single row is 0 or 1. Each of those
     * methods deletes the table and inserts one Live row as "No", and updatetempresultlive turns
     * it to "Yes".
     */
    public Cursor checkforlivedata(DatabaseOperations fdop) {


        String selectQuery = "SELECT  count(*) FROM drivercheck_tempresults where datainfo ='Live' and dataresult ='Yes'";
        SQLiteDatabase db = fdop.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Rebuilds drivercheck_checklist from scratch, and the delete stops repeat calls from doubling
     * the rows. One ContentValues is reused safely because each block puts all five keys,
     * overwriting the previous item. Stages are In-Cab Checks for items 1 to 6, External Vehicle
     * Checks for 7 to 18, Prior to Leaving Depot for 19 and 20, and On-the-Road for 21 and 22.
     * fdop is closed at the end.
     */
    public void LoadTables(DatabaseOperations fdop) {
        SQLiteDatabase db;
        db = fdop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        AppLog.Log("Database operations", "Check for entry in table drivercheck_checklist");
        // AUTOINCREMENT never reuses deleted values, so after this delete the new rows get _id
        // values above any used before. Only the first load into a new table yields _id 1 to 22,
        // so getrowIdDataD must be given _id values read from the current rows.
        db.delete("drivercheck_checklist", null, null);
        AppLog.Log("Database operations", "Check for entry in table drivercheck_checklist");

        // num must stay 1 to 22 with no gaps. LoadTempResults copies it into tempresults.datainfo,
        // getrowIdResultD looks up item rowId+1, and drivercheck_results has exactly temptest1 to
        // temptest22 for the answers.
        cv.put("num", 1);
        cv.put("description", "Good visibility for driver through cab windows and mirrors. All required mirrors fitted and adjusted correctly");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 2);
        cv.put("description", "Driving controls, seat and driver safety belt adjusted correctly.");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 3);
        cv.put("description", "Windscreen washer, wipers, demister and horn operating correctly");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 4);
        cv.put("description", "Tachograph calibrated with correct hours. Speed limiter plaque displayed.");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 5);
        cv.put("description", "All instruments, gauges and other warning devices operating correctly (including ABS/EBS in-cab warning lights). ");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 6);
        cv.put("description", "No air leaks or pressure drop.");
        cv.put("stage", "In-Cab Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 7);
        cv.put("description", "Vehicle sitting square and not leaning to one side.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 8);
        cv.put("description", "Tax, insurance and transport discs (if applicable) present and valid. Number plates clearly visible.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 9);
        cv.put("description", "Wheels in good condition and secure. Tyres undamaged with correct inflation and tread depth");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 10);
        cv.put("description", "All lights, reflectors and markings fitted, clean and in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 11);
        cv.put("description", "Exhaust secure with no excess noise or smoke");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 12);
        cv.put("description", "Air & electrical suzies and connectors fitted correctly (inc. ABS / EBS cable)");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 13);
        cv.put("description", "Vehicle access, steps, catwalk or drawbar coupling in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 14);
        cv.put("description", "Vehicle body / wings / guards, side and rear / curtains and straps / doors / tail lift in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 15);
        cv.put("description", "Fifth wheel located and locked correctly, landing legs and handle in correct position");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 16);
        cv.put("description", "Trailer park brake operating correctly");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 17);
        cv.put("description", "Air suspension correctly set");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 18);
        cv.put("description", "Engine oil, water, windscreen washer reservoir and fuel levels checked and no leaks");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);


        cv.put("num", 19);
        cv.put("description", "Steering and brakes operating correctly.");
        cv.put("stage", "Prior to Leaving Depot");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 20);
        cv.put("description", "Loads secured and weight distributed correctly.");
        cv.put("stage", "Prior to Leaving Depot");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 21);
        cv.put("description", "Tachograph, speedometer and speed limiter operating correctly");
        cv.put("stage", "On-the-Road");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);

        cv.put("num", 22);
        cv.put("description", "ABS/EBS warning lights off");
        cv.put("stage", "On-the-Road");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist", null, cv);
        fdop.close();
    }

    /**
     * Rebuilds drivercheck_tempresults for a lorry check. The delete clears the previous check,
     * four header rows go in first, then one row per drivercheck_checklist row with datainfo set
     * to the item's num, dataresult "2" and datastage set to its stage. It must run after
     * LoadTables, because an empty checklist leaves only the header rows. Example: item num 9
     * becomes datainfo "9" with datastage External Vehicle Checks, and getrowIdResultD(dop, 8)
     * later reads that row.
     */
    public void LoadTempResults(DatabaseOperations fdop) {

        SQLiteDatabase db;
        SQLiteDatabase dbselect;
        db = fdop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        AppLog.Log("Database operations", "LoadTempResults Check for entry in table drivercheck_tempresults");
        db.delete("drivercheck_tempresults", null, null);

        // Live starts as "No" and updatetempresultlive turns it to "Yes". Plate, Milage and
        // Details start as empty strings until the matching updatetempresult method fills them.
        cv.put("datainfo", "Live");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "No");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Plate");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Milage");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Details");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);


        // The checklist is read through this instance, while the inserts go through fdop. When
        // fdop is this same object, both calls return the helper's single cached database.
        dbselect = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM drivercheck_checklist";

        Cursor cursor = dbselect.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                AppLog.Log("Database operations", "LoadTempResults updating tempresults " + cursor.getString(1) + " title " + cursor.getString(3) + " desc " + cursor.getString(2));
                // In SELECT * on drivercheck_checklist, column 1 is num and column 3 is stage. All
                // four keys are put again on each pass, so nothing carries over from the header
                // rows or from the previous item.
                cv.put("datainfo", cursor.getString(1));
                cv.put("datainfotype", "Lorry");
                cv.put("dataresult", "2");
                cv.put("datastage", cursor.getString(3));
                db.insert("drivercheck_tempresults", null, cv);

            } while (cursor.moveToNext());
        }
        dbselect.close();
        fdop.close();
    }

    /**
     * Holds the same 22 descriptions as LoadTables, all in stage "External Vehicle Checks".
     * LoadTempResultsTrailer builds tempresults from this table, and the delete keeps repeat calls
     * from duplicating rows.
     */
    public void LoadTablesTrailer(DatabaseOperations fdop) {
        SQLiteDatabase db;
        db = fdop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // As with drivercheck_checklist, AUTOINCREMENT keeps raising _id across reloads, so
        // getrowIdDataTrailer needs an _id taken from GetCheckResultsTrailer, not a number from 1
        // to 22.
        db.delete("drivercheck_checklist_trailer", null, null);
        AppLog.Log("Database operations", "Check for entry in table drivercheck_checklist_trailer");

        cv.put("num", 1);
        cv.put("description", "Good visibility for driver through cab windows and mirrors. All required mirrors fitted and adjusted correctly");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 2);
        cv.put("description", "Driving controls, seat and driver safety belt adjusted correctly.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 3);
        cv.put("description", "Windscreen washer, wipers, demister and horn operating correctly");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 4);
        cv.put("description", "Tachograph calibrated with correct hours. Speed limiter plaque displayed.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 5);
        cv.put("description", "All instruments, gauges and other warning devices operating correctly (including ABS/EBS in-cab warning lights). ");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 6);
        cv.put("description", "No air leaks or pressure drop.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 7);
        cv.put("description", "Vehicle sitting square and not leaning to one side.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 8);
        cv.put("description", "Tax, insurance and transport discs (if applicable) present and valid. Number plates clearly visible.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 9);
        cv.put("description", "Wheels in good condition and secure. Tyres undamaged with correct inflation and tread depth");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 10);
        cv.put("description", "All lights, reflectors and markings fitted, clean and in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 11);
        cv.put("description", "Exhaust secure with no excess noise or smoke");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 12);
        cv.put("description", "Air & electrical suzies and connectors fitted correctly (inc. ABS / EBS cable)");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 13);
        cv.put("description", "Vehicle access, steps, catwalk or drawbar coupling in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 14);
        cv.put("description", "Vehicle body / wings / guards, side and rear / curtains and straps / doors / tail lift in good condition");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 15);
        cv.put("description", "Fifth wheel located and locked correctly, landing legs and handle in correct position");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 16);
        cv.put("description", "Trailer park brake operating correctly");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 17);
        cv.put("description", "Air suspension correctly set");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 18);
        cv.put("description", "Engine oil, water, windscreen washer reservoir and fuel levels checked and no leaks");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);


        cv.put("num", 19);
        cv.put("description", "Steering and brakes operating correctly.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 20);
        cv.put("description", "Loads secured and weight distributed correctly.");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 21);
        cv.put("description", "Tachograph, speedometer and speed limiter operating correctly");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);

        cv.put("num", 22);
        cv.put("description", "ABS/EBS warning lights off");
        cv.put("stage", "External Vehicle Checks");
        cv.put("phototype", 0);
        cv.put("checkresult", "2");
        db.insert("drivercheck_checklist_trailer", null, cv);
        fdop.close();
    }

    /**
     * Same as LoadTempResults, except the per-item rows come from drivercheck_checklist_trailer.
     * datainfotype is still "Lorry" on every row.
     */
    public void LoadTempResultsTrailer(DatabaseOperations fdop) {

        SQLiteDatabase db;
        SQLiteDatabase dbselect;
        db = fdop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        AppLog.Log("Database operations", "LoadTempResultsTrailer Check for entry in table drivercheck_tempresults");
        db.delete("drivercheck_tempresults", null, null);

        cv.put("datainfo", "Live");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "No");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Plate");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Milage");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);

        cv.put("datainfo", "Details");
        cv.put("datainfotype", "Lorry");
        cv.put("dataresult", "");
        cv.put("datastage", "");
        db.insert("drivercheck_tempresults", null, cv);


        // If LoadTablesTrailer has not filled the trailer checklist, this cursor is empty and only
        // the four header rows end up in tempresults.
        dbselect = this.getWritableDatabase();

        String selectQuery = "SELECT  * FROM drivercheck_checklist_trailer";

        Cursor cursor = dbselect.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                AppLog.Log("Database operations", "LoadTempResultsTrailer updating tempresults " + cursor.getString(1) + " title " + cursor.getString(3) + " desc " + cursor.getString(2));
                cv.put("datainfo", cursor.getString(1));
                cv.put("datainfotype", "Lorry");
                cv.put("dataresult", "2");
                cv.put("datastage", cursor.getString(3));
                db.insert("drivercheck_tempresults", null, cv);

            } while (cursor.moveToNext());
        }
        dbselect.close();
        fdop.close();
    }
    // endregion

    // region Work order
    public String getSyncStatus() {
        // Chooses between two fixed messages using dbSyncCount: a count of 0 gives the in-sync
        // message and any positive count gives the other. Each call opens and then closes the
        // database through dbSyncCount.
        String msg = null;
        if (this.dbSyncCount() == 0) {
            msg = "SQLite and Remote MySQL DBs are in Sync!";
        } else {
            msg = "DB Sync neededn";
        }
        return msg;
    }

    /**
     * Counts drivercheck_results rows whose Updatestatus is exactly 'no', the same rows
     * composeJSONfromSQLiteD serializes. The match is case-sensitive, so a row set to 'No' or
     * 'yes' by updateSyncStatusD drops out. It loads every matching row just to take getCount,
     * then closes the database.
     */
    public int dbSyncCount() {
        int count = 0;
        String selectQuery = "SELECT  * FROM drivercheck_results where Updatestatus = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    /**
     * Counts jobassessments rows with the given jobnumber, which is bound as a parameter. 0 means
     * no such job is stored, and more than 1 is possible because jobnumber has no unique
     * constraint. A null jobnumber becomes the text "null" through String.valueOf and matches only
     * that literal.
     */
    public int dbJobCount(DatabaseOperations fdop, String jobnumber) {
        int count = 0;

        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB jobnumber " + jobnumber);
        String selectQuery = "SELECT  * FROM jobassessments where jobnumber =?";
        SQLiteDatabase database = fdop.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(jobnumber)});
        count = cursor.getCount();
        cursor.close();

        return count;
    }

    /*
     * Get all driver check results
     */
    public ArrayList<HashMap<String, String>> getAllResults() {
        // Returns every drivercheck_results row, sent or not, as one map per row, with keys partly
        // in upper case and values read by position. Updatestatus at position 28, and milesdone
        // through nofimages at positions 36 to 40, are not copied. A NULL column becomes a null
        // map value.
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM drivercheck_results";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("USERID", cursor.getString(1));
                map.put("JOBID", cursor.getString(2));
                map.put("temptestinfo", cursor.getString(3));
                map.put("temptestmilage", cursor.getString(4));
                map.put("temptestdetail", cursor.getString(5));
                map.put("temptest1", cursor.getString(6));
                map.put("temptest2", cursor.getString(7));
                map.put("temptest3", cursor.getString(8));
                map.put("temptest4", cursor.getString(9));
                map.put("temptest5", cursor.getString(10));
                map.put("temptest6", cursor.getString(11));
                map.put("temptest7", cursor.getString(12));
                map.put("temptest8", cursor.getString(13));
                map.put("temptest9", cursor.getString(14));
                map.put("temptest10", cursor.getString(15));
                map.put("temptest11", cursor.getString(16));
                map.put("temptest12", cursor.getString(17));
                map.put("temptest13", cursor.getString(18));
                map.put("temptest14", cursor.getString(19));
                map.put("temptest15", cursor.getString(20));
                map.put("temptest16", cursor.getString(21));
                map.put("temptest17", cursor.getString(22));
                map.put("temptest18", cursor.getString(23));
                map.put("temptest19", cursor.getString(24));
                map.put("temptest20", cursor.getString(25));
                map.put("temptest21", cursor.getString(26));
                map.put("temptest22", cursor.getString(27));
                // Position 28 (Updatestatus) is not read, so the indices jump from 27 to 29 here.
                map.put("licensetoo", cursor.getString(29));
                map.put("DATERECORDED", cursor.getString(30));
                map.put("OVERALLRESULT", cursor.getString(31));
                map.put("LATITUDE", cursor.getString(32));
                map.put("LONGITUDE", cursor.getString(33));
                map.put("STARTTIME", cursor.getString(34));
                map.put("FINISHTIME", cursor.getString(35));


                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /*
     * Compose JSON out of SQLite records
     */
    public String composeJSONfromSQLiteD(String depotid) {
        // Serializes only unsent rows (Updatestatus 'no') into a JSON array with one flat object
        // per row. Besides the columns it adds three values not read from the row: SW and
        // DRIVERTYPE are fixed strings, and depotid is the caller's argument repeated in every
        // object. With no unsent rows it returns "[]". It leaves Updatestatus unchanged;
        // updateSyncStatusD changes it.
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM drivercheck_results where Updatestatus = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("USERID", cursor.getString(1));
                map.put("JOBID", cursor.getString(2));
                map.put("temptestinfo", cursor.getString(3));
                map.put("temptestmilage", cursor.getString(4));
                map.put("temptestdetail", cursor.getString(5));
                map.put("temptest1", cursor.getString(6));
                map.put("temptest2", cursor.getString(7));
                map.put("temptest3", cursor.getString(8));
                map.put("temptest4", cursor.getString(9));
                map.put("temptest5", cursor.getString(10));
                map.put("temptest6", cursor.getString(11));
                map.put("temptest7", cursor.getString(12));
                map.put("temptest8", cursor.getString(13));
                map.put("temptest9", cursor.getString(14));
                map.put("temptest10", cursor.getString(15));
                map.put("temptest11", cursor.getString(16));
                map.put("temptest12", cursor.getString(17));
                map.put("temptest13", cursor.getString(18));
                map.put("temptest14", cursor.getString(19));
                map.put("temptest15", cursor.getString(20));
                map.put("temptest16", cursor.getString(21));
                map.put("temptest17", cursor.getString(22));
                map.put("temptest18", cursor.getString(23));
                map.put("temptest19", cursor.getString(24));
                map.put("temptest20", cursor.getString(25));
                map.put("temptest21", cursor.getString(26));
                map.put("temptest22", cursor.getString(27));
                map.put("licensetoo", cursor.getString(29));
                map.put("DATERECORDED", cursor.getString(30));
                map.put("OVERALLRESULT", cursor.getString(31));
                map.put("LATITUDE", cursor.getString(32));
                map.put("LONGITUDE", cursor.getString(33));
                map.put("STARTTIME", cursor.getString(34));
                map.put("FINISHTIME", cursor.getString(35));
                // Positions 37 to 40 are tchecks, lversion, faillevel and nofimages; position 36,
                // milesdone, is not sent. Rows written by TestDatainsertresult leave these four
                // NULL.
                map.put("TCHECKS", cursor.getString(37));
                map.put("LVERSION", cursor.getString(38));
                map.put("FAILLEVEL", cursor.getString(39));
                map.put("NUIMAGES", cursor.getString(40));
                map.put("SW", "2.3");
                map.put("DRIVERTYPE", "Haulage");
                map.put("depotid", depotid);


                AppLog.Log("Database Composing to send", "JOBID  " + cursor.getString(32) + cursor.getString(33) + cursor.getString(34) + cursor.getString(35));

                AppLog.Log("Database depotid ", depotid);

                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        // A Gson built without serializeNulls drops map entries whose value is null. A NULL column
        // therefore shows up as a missing key in that row's object, not as a JSON null.
        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        return gson.toJson(wordList);
    }

    /**
     * Selects the same unsent rows and uses the same keys as composeJSONfromSQLiteD up to
     * FINISHTIME. It omits TCHECKS, LVERSION, FAILLEVEL, NUIMAGES, SW, DRIVERTYPE and depotid.
     */
    public String composeJSONfromSQLiteold(String depotid) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM drivercheck_results where Updatestatus = 'no'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("USERID", cursor.getString(1));
                map.put("JOBID", cursor.getString(2));
                map.put("temptestinfo", cursor.getString(3));
                map.put("temptestmilage", cursor.getString(4));
                map.put("temptestdetail", cursor.getString(5));
                map.put("temptest1", cursor.getString(6));
                map.put("temptest2", cursor.getString(7));
                map.put("temptest3", cursor.getString(8));
                map.put("temptest4", cursor.getString(9));
                map.put("temptest5", cursor.getString(10));
                map.put("temptest6", cursor.getString(11));
                map.put("temptest7", cursor.getString(12));
                map.put("temptest8", cursor.getString(13));
                map.put("temptest9", cursor.getString(14));
                map.put("temptest10", cursor.getString(15));
                map.put("temptest11", cursor.getString(16));
                map.put("temptest12", cursor.getString(17));
                map.put("temptest13", cursor.getString(18));
                map.put("temptest14", cursor.getString(19));
                map.put("temptest15", cursor.getString(20));
                map.put("temptest16", cursor.getString(21));
                map.put("temptest17", cursor.getString(22));
                map.put("temptest18", cursor.getString(23));
                map.put("temptest19", cursor.getString(24));
                map.put("temptest20", cursor.getString(25));
                map.put("temptest21", cursor.getString(26));
                map.put("temptest22", cursor.getString(27));
                map.put("licensetoo", cursor.getString(29));
                map.put("DATERECORDED", cursor.getString(30));
                map.put("OVERALLRESULT", cursor.getString(31));
                map.put("LATITUDE", cursor.getString(32));
                map.put("LONGITUDE", cursor.getString(33));
                map.put("STARTTIME", cursor.getString(34));
                map.put("FINISHTIME", cursor.getString(35));


                AppLog.Log("Database Composing to send", "JOBID  " + cursor.getString(32) + cursor.getString(33) + cursor.getString(34) + cursor.getString(35));
                wordList.add(map);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        Gson gson = new GsonBuilder().create();
        //Use GSON to serialize Array List to JSON
        return gson.toJson(wordList);
    }

    /*
     * Update status, location, notes and service codes of a job record
     */
    public void updateSyncStatus(Long _id, String tagnumber, String fieldnotes, String lat, String lon, String servicecode1, String servicecode2, String servicecode3, int percentage) {
        // Writes a job's progress by _id in one UPDATE: a status derived from percentage, the
        // percentage as text, location, notes (into systemnotes), tag and three service codes.
        // Every String argument must be non-null, because SQLiteStatement.bindString throws
        // IllegalArgumentException on null. bindLong unboxes _id, so a null _id throws
        // NullPointerException. An _id with no row changes nothing, and the affected-row count is
        // only logged.
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set status=?,percentage=?,lat=?,lon=?,systemnotes=?,tagnumber=?,servicecode1=?,servicecode2=?,servicecode3=? where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        String stats = "In Progress";
        // Only exactly 100 gives "Completed", which makes the row eligible for GetAllCompletedJobs
        // and GetAllfinishedJobs; 99 or 101 leave it "In Progress".
        if (percentage == 100) {
            stats = "Completed";
        }

        AppLog.Log("Database Update", "ID  " + _id + " tagnumber " + tagnumber);
        AppLog.Log("Database Update", "ID  " + _id + " percentage " + percentage);
        AppLog.Log("Database Update", "ID  " + _id + " status " + stats);
        AppLog.Log("Database Update", "ID  " + _id + " lat " + lat);
        AppLog.Log("Database Update", "ID  " + _id + " lon " + lon);
        AppLog.Log("Database Update", "ID  " + _id + " notes " + fieldnotes);

        // Bind positions follow the placeholders in updateQuery, 1 for status through 9 for
        // servicecode3, with the WHERE _id last at 10. Adding a column to the SET list means
        // renumbering every bind after it.
        statement.bindString(1, stats);
        statement.bindString(2, String.valueOf(percentage));
        statement.bindString(3, lat);
        statement.bindString(4, lon);
        statement.bindString(5, fieldnotes);
        statement.bindString(6, tagnumber);
        statement.bindString(7, servicecode1);
        statement.bindString(8, servicecode2);
        statement.bindString(9, servicecode3);
        statement.bindLong(10, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();

        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);
    }

    /**
     * Overwrites only systemnotes, the same column updateSyncStatus writes its fieldnotes argument
     * to, so whichever runs last wins. fieldnotes must be non-null for bindString.
     */
    public void UpdateNotes(Long _id, String fieldnotes) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  systemnotes=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        AppLog.Log("Database Update", "ID  " + _id + " notes " + fieldnotes);
        statement.bindString(1, fieldnotes);
        statement.bindLong(2, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();

        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);
    }

    /**
     * Stores a job's seven measurement fields by _id, with bind order matching the SET list. All
     * seven strings must be non-null. These are jobassessments columns, separate from the workdone
     * columns of the same names.
     */
    public void updateJobServices(Long _id, String gwi, String gwo, String gtype, String ftemp, String mileage, String ttime, String ltime) {

        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  gwi=?,gwo=?,gtype=?, ftemp=?,mileage=?,ttime=?,ltime=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);

        statement.bindString(1, gwi);
        statement.bindString(2, gwo);
        statement.bindString(3, gtype);
        statement.bindString(4, ftemp);
        statement.bindString(5, mileage);
        statement.bindString(6, ttime);
        statement.bindString(7, ltime);
        statement.bindLong(8, _id);

        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();

        AppLog.Log("Database Update", "ID  " + _id + " gwia " + gwi + " ftemp " + ftemp);
        AppLog.Log("Database Update", "ID  " + _id + " Result  numberOfRowsAffected " + numberOfRowsAffected);
    }

    /**
     * Writes the given name into imagepath on the job row, replacing any earlier value.
     */
    public void SetImageName(Long _id, String imagename) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  imagepath=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        statement.bindString(1, imagename);
        statement.bindLong(2, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();
        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);
    }

    /**
     * Writes the signature text and the signator name onto the job row by _id. Both must be
     * non-null for bindString.
     */
    public void SetPdfName(Long _id, String Signature, String Signator) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  signature=?, signator=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        statement.bindString(1, Signature);
        statement.bindString(2, Signator);
        statement.bindLong(3, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();
        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);

    }

    /**
     * Replaces the job's imageuploads entry: the delete removes every row for this job_number
     * before one new row goes in, so repeated calls leave one row per job. uploaded, lon and
     * created_on are not set and stay NULL.
     */
    public void SetPdfNameNO(Long _id, String imagepath, String imgtype, String result) {
        SQLiteDatabase database = this.getWritableDatabase();

        // _id is quoted as text here, but job_number has INTEGER affinity, so SQLite converts the
        // text before comparing and a stored 42 matches '42'.
        database.execSQL("delete from imageuploads where job_number  ='" + _id + "' ");

        // The four values are bound through execSQL's argument array in the order of the column
        // list. job_number receives _id as text and its INTEGER affinity stores it as a number, so
        // GetAllPDFS sorts job 9 before job 10 rather than in text order.
        database.execSQL("INSERT INTO imageuploads(job_number,imagepath,imgtype,result)" +
                " VALUES " + "   " +
                "(?,?,?,?)", new Object[]{String.valueOf(_id), imagepath, imgtype, result});
    }

    /**
     * Sets imageuploaded to "Yes" on the job row; UpdatePdfUpload does the same for pdfuploaded.
     */
    public void UpdateImageUpload(Long _id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  imageuploaded=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        statement.bindString(1, "Yes");
        statement.bindLong(2, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();
        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);

    }

    public void UpdatePdfUpload(Long _id) {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE jobassessments set  pdfuploaded=?  where _id=?  ";
        SQLiteStatement statement = database.compileStatement(updateQuery);
        statement.bindString(1, "Yes");
        statement.bindLong(2, _id);
        int numberOfRowsAffected = statement.executeUpdateDelete();
        statement.close();
        AppLog.Log("Database Update", "ID  " + _id + "Result  numberOfRowsAffected " + numberOfRowsAffected);

    }

    /*
     * get Work Order data
     */
    public Cursor GetAllTests(DatabaseOperations dops) {

        // Returns at most 25 job rows, those with the smallest _id values, so rows stored after
        // the first 25 are not listed while the earlier ones remain.
        String selectQuery = "SELECT  * FROM  jobassessments" +
                " order  by _id limit 25 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetAllPDFS(DatabaseOperations dops) {

        // Returns at most one imageuploads row, the one with the lowest job_number. With no rows
        // the cursor is empty and positioned past the end.
        String selectQuery = "SELECT  * FROM  imageuploads" +
                " order  by job_number limit 1 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetAllHistory(DatabaseOperations dops) {

        // Returns all assessment_history rows in table order, with no filter or limit.
        String selectQuery = "SELECT  * FROM  assessment_history";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetAllStatusTests(DatabaseOperations dops) {

        // Returns the 25 rows of jobstatusassessments with the lowest _id.
        String selectQuery = "SELECT  * FROM  jobstatusassessments" +
                " order  by _id limit 25 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetTestRunning(DatabaseOperations dops) {

        // Matches rows whose dataresult is the empty string, not NULL. After LoadTempResults these
        // are Plate, Milage and Details; after cleartempDataTable every row matches.
        String selectQuery = "SELECT  * FROM  drivercheck_tempresults" + " where dataresult ='' ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetFaileTests(DatabaseOperations dops) {

        // Returns only DATERECORDED of rows whose overallresult is the text '0', newest first, up
        // to 90 rows. SQLite column names are case-insensitive, so DATERECORDED and daterecorded
        // are one column. The yyyy-MM-dd HH:mm:ss text from getDateTime sorts in time order as
        // plain text.
        String selectQuery = "SELECT  DATERECORDED FROM  drivercheck_results" + " where OVERALLRESULT ='0' order by daterecorded desc limit 90 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetPassTests(DatabaseOperations dops) {

        // Same query as GetFaileTests, for overallresult '1'.
        String selectQuery = "SELECT  DATERECORDED FROM  drivercheck_results" + " where OVERALLRESULT ='1' order by daterecorded desc limit 90 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetMoreTests(DatabaseOperations dops, int num) {

        // Returns the num newest result rows by daterecorded. num is written into the SQL as a
        // quoted string, which SQLite converts to an integer for LIMIT. A num of 0 gives no rows
        // and a negative num gives every row.
        String selectQuery = "SELECT  * FROM  drivercheck_results" + " order by daterecorded desc limit '" + num + "' ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetLastTests(DatabaseOperations dops) {

        // Returns the newest row's temptestinfo at column 0 and temptestmilage at column 1, or an
        // empty cursor when no check is stored. If several rows share the newest daterecorded,
        // SQLite decides which of them comes back.
        String selectQuery = "SELECT  temptestinfo,temptestmilage FROM  drivercheck_results" + " order by daterecorded desc limit 1 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetLastTestsD(DatabaseOperations dops) {

        // Runs the same query as GetLastTests.
        String selectQuery = "SELECT  temptestinfo,temptestmilage FROM  drivercheck_results" + " order by daterecorded desc limit 1 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor GetAllTestsD(DatabaseOperations dops) {

        // Returns the 100 newest result rows with all columns, at their CREATE_QUERYC positions.
        String selectQuery = "SELECT  * FROM  drivercheck_results" + " order by daterecorded desc limit 100 ";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getresulttest(DatabaseOperations doa) {

        // Returns one row per distinct tireresults.result value, with the row count at column 0
        // and the value at column 1. Rows with a NULL result form their own group. An empty table
        // gives an empty cursor rather than a zero count.
        String selectQuery = "SELECT  count(*),result FROM tireresults group by result";
        SQLiteDatabase db = doa.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor getyearlydata(DatabaseOperations doa, String yearr) {

        // Averages milesdone per calendar month. strftime turns each DATERECORDED into month-year
        // text, and rows sharing that text form one group, with the average at column 0 (named
        // Contourcount) and the label at column 1. AVG skips NULL and reads non-numeric text as 0.
        // A DATERECORDED value that strftime cannot parse gives a NULL label, and all such rows
        // form one group. There is no ORDER BY.
        String selectQuery = "SELECT  AVG(milesdone) as Contourcount ,strftime(\"%m-%Y\", DATERECORDED ) as 'month-year'  FROM drivercheck_results  group by strftime(\"%m-%Y\", DATERECORDED)";
        SQLiteDatabase db = doa.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;

    }


    //CRUD operations

    public void putInformation(DatabaseOperations dop, String result, String tiretype, int contours, long colorcontours, int left, int middle, int right, int imgnumber, int carimage, String imagename, int milage) {

        // Inserts one tireresults row through dop's database, stamped with the current local time,
        // so daterecorded follows insertion order just as _id does. colorcontours is a long and
        // goes into an INTEGER column.
        SQLiteDatabase SQ = dop.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("result", result);
        cv.put("tiretype", tiretype);
        cv.put("contours", contours);
        cv.put("colorcontours", colorcontours);
        cv.put("leftside", left);
        cv.put("middlearea", middle);
        cv.put("rightside", right);
        cv.put("imagenum", imgnumber);
        cv.put("carimage", carimage);
        cv.put("imagename", imagename);
        cv.put("milage", milage);

        // The timestamp is set here because the tireresults table declares no default for
        // daterecorded.
        cv.put("daterecorded", getDateTime());

        SQ.insert("tireresults", null, cv);

    }

    public Cursor getTireResultslast4(DatabaseOperations dop) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // The orderBy string also carries the LIMIT, because query appends it after ORDER BY. The
        // result is at most the four newest rows by _id, newest first, with columns in ALL_KEYS
        // order.
        Cursor cursor = SQ.query(
                "tireresults",
                ALL_KEYS,
                null, null, null, null,
                "_id DESC limit 4");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getrowIdData(DatabaseOperations dop, long rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Returns the job row with that _id, all columns in table order. _id is the primary key,
        // so the cursor holds one row or none.
        Cursor mCursor = SQ.query(true, "jobassessments", null, "_id = " + rowId,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getrowIdResult(DatabaseOperations dop, Long rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Returns the same row as getrowIdData. The _id is quoted as text, but _id is INTEGER
        // PRIMARY KEY, so SQLite converts '42' before comparing and it still matches. A null rowId
        // becomes the text 'null' and matches nothing.
        Cursor cursor = SQ.rawQuery("SELECT  * FROM jobassessments WHERE  _id = '" + rowId + "'  ", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getPdfrowIdResult(DatabaseOperations dop, Long rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Performs the same lookup as getrowIdResult.
        String query = "SELECT  * FROM jobassessments where _id = '" + rowId + "'";

        Cursor cursor = SQ.rawQuery(query, null);


        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public int deleterowIdData(DatabaseOperations dop, long rowId) {
        SQLiteDatabase SQ = dop.getWritableDatabase();
        // Returns how many job rows were deleted: 1 when the _id exists, 0 otherwise. Rows in
        // imageuploads for that job are left in place.
        return SQ.delete("jobassessments",
                "_id = " + rowId,
                null);
    }

    private String getDateTime() {
        // Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss.
        // Locale.US keeps the digits ASCII, and the fixed-width layout with the largest unit first
        // makes text order match time order, which the ORDER BY daterecorded queries and strftime
        // depend on.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        return dateFormat.format(date);
    }

    //endregion

    // region Drivercheck
    public Cursor getrowIdResultD(DatabaseOperations dop, int rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // rowId is a 0-based position while item num is 1-based, hence the +1: rowId 0 reads item
        // "1" and rowId 21 reads item "22". Header rows never match because their datainfo is a
        // word. A rowId of 22 or more, or an empty tempresults table, gives an empty cursor;
        // otherwise column 0 is dataresult.
        String k = String.valueOf(rowId + 1);
        Cursor cursor = SQ.rawQuery("SELECT  dataresult FROM drivercheck_tempresults WHERE  datainfo = '" + k + "'  ", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getPdfrowIdResultD(DatabaseOperations dop, int i, Long idnum) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Fetches the whole drivercheck_results row by idnum; i appears only in the log text and
        // does not change the query.
        String query = "SELECT  * FROM drivercheck_results where _id = '" + idnum + "'";
        AppLog.Log("pdf operations", "rowID " + (i + 1) + " idnum" + idnum);

        Cursor cursor = SQ.rawQuery(query, null);


        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public void updatetempresultPlate(DatabaseOperations dop, String ps) {
        // This updates the single Plate header row created by LoadTempResults or
        // LoadTempResultsTrailer. If that table has not been built, no row matches and nothing
        // changes; the Milage and Details updates below behave the same way.
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dataresult", ps);

        SQ.update("drivercheck_tempresults", cv, "datainfo= 'Plate'", null);
    }

    public void updatetempresultMilage(DatabaseOperations dop, String ps) {
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dataresult", ps);

        SQ.update("drivercheck_tempresults", cv, "datainfo= 'Milage'", null);
    }

    public void updatetempresultDetails(DatabaseOperations dop, String ps) {
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dataresult", ps);

        SQ.update("drivercheck_tempresults", cv, "datainfo= 'Details'", null);
    }

    public Cursor GetRegCount(DatabaseOperations dops) {
        // Column 0 of the single row is the total number of registrations across every vtype.
        String selectQuery = "SELECT  count(*)  FROM  drivercheck_registrations";
        SQLiteDatabase db = dops.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public List<String> GetRegHaulage() {
        List<String> labels = new ArrayList<String>();

        AppLog.Log("Database operations", "loading dropdown servicecodes ");

        // Lists only rows whose vtype is exactly 'Vehicle'. reg is the only selected column, so it
        // is read at position 0.
        String selectQuery = "SELECT  reg FROM  drivercheck_registrations" + " where vtype ='Vehicle'";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));

                AppLog.Log("Database operations", "AGENTS " + cursor.getString(0));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        return labels;
    }

    public List<String> GetRegTrailer() {
        List<String> labels = new ArrayList<String>();

        AppLog.Log("Database operations", "loading dropdown servicecodes ");

        // Same as GetRegHaulage for vtype exactly 'Trailer'. A row with any other vtype appears in
        // neither list but is still counted by GetRegCount.
        String selectQuery = "SELECT  reg FROM  drivercheck_registrations" + " where vtype ='Trailer'";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                labels.add(cursor.getString(0));

                AppLog.Log("Database operations", "Trailer " + cursor.getString(0));
            } while (cursor.moveToNext());
        }

        // closing connection
        cursor.close();
        db.close();

        return labels;
    }

    public void LoadImages(DatabaseOperations fdop, String ts) {
        SQLiteDatabase db;
        db = fdop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Empties drivercheck_imagejobs and stores ts as its only row with Updatestatus "0", so
        // one image job is pending at a time. num is not set and stays NULL. updateSyncStatusImage
        // later sets the row to "1" by imagename. fdop is closed at the end.
        db.delete("drivercheck_imagejobs", null, null);
        AppLog.Log("Database operations", "Check for entry in table drivercheck_imagejobs");

        cv.put("imagename", ts);
        cv.put("Updatestatus", "0");
        db.insert("drivercheck_imagejobs", null, cv);
        fdop.close();
    }

    public void TestDatainsertresult(DatabaseOperations dop, int id, String temptestinfo, String temptestmilage, String temptestdetail, String JOBID, String OVERALLRESULT, String USERID, String licensetoo, String latitude, String longitude, Long starttime, Long finishtime, int milesdone, String multiflag) {
        AppLog.Log("Database Result", "Insert Data 1 " + JOBID);
        // Inserts a synthetic drivercheck_results row in which every temptest is 1. Updatestatus
        // is 'no', so the row counts as unsent, and daterecorded comes from a fixed set chosen by
        // multiflag and id rather than from the clock. tchecks, lversion, faillevel and nofimages
        // are not set and stay NULL.
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("USERID", USERID);
        cv.put("JOBID", JOBID);
        cv.put("temptestinfo", temptestinfo);
        cv.put("temptestmilage", temptestmilage);
        cv.put("temptestdetail", temptestdetail);
        cv.put("temptest1", 1);
        cv.put("temptest2", 1);
        cv.put("temptest3", 1);
        cv.put("temptest4", 1);
        cv.put("temptest5", 1);
        cv.put("temptest6", 1);
        cv.put("temptest7", 1);
        cv.put("temptest8", 1);
        cv.put("temptest9", 1);
        cv.put("temptest10", 1);
        cv.put("temptest11", 1);
        cv.put("temptest12", 1);
        cv.put("temptest13", 1);
        cv.put("temptest14", 1);
        cv.put("temptest15", 1);
        cv.put("temptest16", 1);
        cv.put("temptest17", 1);
        cv.put("temptest18", 1);
        cv.put("temptest19", 1);
        cv.put("temptest20", 1);
        cv.put("temptest21", 1);
        cv.put("temptest22", 1);
        cv.put("Updatestatus", "no");


        cv.put("licensetoo", licensetoo);
        // This is the default timestamp. multiflag "A" replaces it for ids 2 to 28 and "B" for ids
        // 1 to 28, one value per id. Any other flag, a null flag, or an id outside those ranges
        // keeps the default, and "A".equals(multiflag) returns false for null rather than
        // throwing.
        String sdate = "2016-04-01 10:00:00";
        if ("A".equals(multiflag)) {

            if (id == 2) {
                sdate = "2016-04-02 10:00:00";
            }
            if (id == 3) {
                sdate = "2016-04-03 10:00:00";
            }
            if (id == 4) {
                sdate = "2016-04-04 10:00:00";
            }
            if (id == 5) {
                sdate = "2016-04-05 10:00:00";
            }
            if (id == 6) {
                sdate = "2016-04-06 10:00:00";
            }
            if (id == 7) {
                sdate = "2016-04-07 10:00:00";
            }
            if (id == 8) {
                sdate = "2016-04-08 10:00:00";
            }
            if (id == 9) {
                sdate = "2016-04-09 10:00:00";
            }
            if (id == 10) {
                sdate = "2016-04-10 10:00:00";
            }
            if (id == 11) {
                sdate = "2016-04-11 10:00:00";
            }
            if (id == 12) {
                sdate = "2016-04-12 10:00:00";
            }
            if (id == 13) {
                sdate = "2016-04-13 10:00:00";
            }
            if (id == 14) {
                sdate = "2016-04-14 10:00:00";
            }
            if (id == 15) {
                sdate = "2016-04-15 10:00:00";
            }
            if (id == 16) {
                sdate = "2016-04-16 10:00:00";
            }
            if (id == 17) {
                sdate = "2016-04-17 10:00:00";
            }
            if (id == 18) {
                sdate = "2016-04-18 10:00:00";
            }
            if (id == 19) {
                sdate = "2016-04-19 10:00:00";
            }
            if (id == 20) {
                sdate = "2016-04-20 10:00:00";
            }
            if (id == 21) {
                sdate = "2016-04-21 10:00:00";
            }
            if (id == 22) {
                sdate = "2016-04-22 10:00:00";
            }
            if (id == 23) {
                sdate = "2016-04-23 10:00:00";
            }
            if (id == 24) {
                sdate = "2016-04-24 10:00:00";
            }
            if (id == 25) {
                sdate = "2016-04-25 10:00:00";
            }
            if (id == 26) {
                sdate = "2016-04-26 10:00:00";
            }
            if (id == 27) {
                sdate = "2016-04-27 10:00:00";
            }
            if (id == 28) {
                sdate = "2016-04-28 10:00:00";
            }


        }
        // A flag can equal only one of "A" and "B", so at most one of the two blocks changes
        // sdate.
        if ("B".equals(multiflag)) {
            if (id == 1) {
                sdate = "2016-03-01 10:00:00";
            }
            if (id == 2) {
                sdate = "2016-03-02 10:00:00";
            }
            if (id == 3) {
                sdate = "2016-03-03 10:00:00";
            }
            if (id == 4) {
                sdate = "2016-03-04 10:00:00";
            }
            if (id == 5) {
                sdate = "2016-03-05 10:00:00";
            }
            if (id == 6) {
                sdate = "2016-03-06 10:00:00";
            }
            if (id == 7) {
                sdate = "2016-03-07 10:00:00";
            }
            if (id == 8) {
                sdate = "2016-03-08 10:00:00";
            }
            if (id == 9) {
                sdate = "2016-03-09 10:00:00";
            }
            if (id == 10) {
                sdate = "2016-03-10 10:00:00";
            }
            if (id == 11) {
                sdate = "2016-03-11 10:00:00";
            }
            if (id == 12) {
                sdate = "2016-03-12 10:00:00";
            }
            if (id == 13) {
                sdate = "2016-03-13 10:00:00";
            }
            if (id == 14) {
                sdate = "2016-03-14 10:00:00";
            }
            if (id == 15) {
                sdate = "2016-03-15 10:00:00";
            }
            if (id == 16) {
                sdate = "2016-03-16 10:00:00";
            }
            if (id == 17) {
                sdate = "2016-03-17 10:00:00";
            }
            if (id == 18) {
                sdate = "2016-03-18 10:00:00";
            }
            if (id == 19) {
                sdate = "2016-03-19 10:00:00";
            }
            if (id == 20) {
                sdate = "2016-03-20 10:00:00";
            }
            if (id == 21) {
                sdate = "2016-03-21 10:00:00";
            }
            if (id == 22) {
                sdate = "2016-03-22 10:00:00";
            }
            if (id == 23) {
                sdate = "2016-03-23 10:00:00";
            }
            if (id == 24) {
                sdate = "2016-03-24 10:00:00";
            }
            if (id == 25) {
                sdate = "2016-03-25 10:00:00";
            }
            if (id == 26) {
                sdate = "2016-03-26 10:00:00";
            }
            if (id == 27) {
                sdate = "2016-03-27 10:00:00";
            }
            if (id == 28) {
                sdate = "2016-03-28 10:00:00";
            }

        }


        cv.put("daterecorded", sdate);
        cv.put("overallresult", OVERALLRESULT);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        long startt = System.currentTimeMillis();
        // startime is taken from the starttime argument, while finishtime is filled with the
        // current clock from endt rather than from the finishtime argument.
        long endt = System.currentTimeMillis();
        cv.put("startime", starttime);
        cv.put("finishtime", endt);
        cv.put("milesdone", milesdone);

        AppLog.Log("Database Result", "TEST RESULT" + id);
        SQ.insert("drivercheck_results", null, cv);
    }

    public void insertresult(DatabaseOperations dop, HashMap<String, String> temptestarray, String temptestinfo, String temptestmilage, String temptestdetail, String JOBID, String OVERALLRESULT, String USERID, String licensetoo, String latitude, String longitude, Long starttime, Long finishtime, int milesdonee, String tchecks, String lversion, String faillevelc, int noimages) {
        AppLog.Log("Database Result", "Insert Data 1 " + JOBID);
        // Stores one finished check. The 22 answers come from temptestarray under keys "1" to
        // "22", and a missing key puts NULL in that column. The INTEGER affinity of the temptest
        // columns stores text answers such as "1" as integers. Updatestatus 'no' queues the row
        // for dbSyncCount and composeJSONfromSQLiteD.
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("USERID", USERID);
        cv.put("JOBID", JOBID);
        cv.put("temptestinfo", temptestinfo);
        cv.put("temptestmilage", temptestmilage);
        cv.put("temptestdetail", temptestdetail);
        cv.put("temptest1", temptestarray.get("1"));
        cv.put("temptest2", temptestarray.get("2"));
        cv.put("temptest3", temptestarray.get("3"));
        cv.put("temptest4", temptestarray.get("4"));
        cv.put("temptest5", temptestarray.get("5"));
        cv.put("temptest6", temptestarray.get("6"));
        cv.put("temptest7", temptestarray.get("7"));
        cv.put("temptest8", temptestarray.get("8"));
        cv.put("temptest9", temptestarray.get("9"));
        cv.put("temptest10", temptestarray.get("10"));
        cv.put("temptest11", temptestarray.get("11"));
        cv.put("temptest12", temptestarray.get("12"));
        cv.put("temptest13", temptestarray.get("13"));
        cv.put("temptest14", temptestarray.get("14"));
        cv.put("temptest15", temptestarray.get("15"));
        cv.put("temptest16", temptestarray.get("16"));
        cv.put("temptest17", temptestarray.get("17"));
        cv.put("temptest18", temptestarray.get("18"));
        cv.put("temptest19", temptestarray.get("19"));
        cv.put("temptest20", temptestarray.get("20"));
        cv.put("temptest21", temptestarray.get("21"));
        cv.put("temptest22", temptestarray.get("22"));
        cv.put("Updatestatus", "no");


        cv.put("licensetoo", licensetoo);

        // The stored daterecorded is the insert time, not starttime or finishtime, and the
        // newest-first queries order on it.
        String k1 = getDateTime();


        cv.put("daterecorded", k1);
        cv.put("overallresult", OVERALLRESULT);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);

        cv.put("startime", starttime);
        cv.put("finishtime", finishtime);
        cv.put("milesdone", milesdonee);
        cv.put("tchecks", tchecks);
        cv.put("lversion", lversion);
        cv.put("faillevel", faillevelc);
        cv.put("nofimages", noimages);


        AppLog.Log("Database Result", "Insert Data 2 ");
        // insert returns the new row id, or -1 if the row could not be inserted; here the value is
        // only logged.
        long k = SQ.insert("drivercheck_results", null, cv);
        AppLog.Log("Database Result", "Insert Data 3 " + k);

    }

    /**
     * Blanks dataresult on every tempresults row, Live included. Afterwards checkforlivedata
     * returns 0 and GetTestRunning returns every row. The rows themselves stay; LoadTempResults or
     * LoadTempResultsTrailer rebuild them.
     */
    public void cleartempDataTable() {
        AppLog.Log("Database syncSQLiteMySQLDB", "syncSQLiteMySQLDB clear table ");
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("update  drivercheck_tempresults set dataresult =''");

        database.close();
    }

    public int dbTestCount() {
        int count = 0;
        // Counts drivercheck_checklist rows by loading them all and taking getCount; after
        // LoadTables the count is 22. The database is closed before returning.
        String selectQuery = "SELECT  * FROM drivercheck_checklist";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    public int dbTestCountTrailer() {
        int count = 0;
        // Trailer counterpart of dbTestCount; the count is 22 after LoadTablesTrailer.
        String selectQuery = "SELECT  * FROM drivercheck_checklist_trailer";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        count = cursor.getCount();
        cursor.close();
        database.close();
        return count;
    }

    /*
     * Update Sync status of the driver check results with the given JOBID
     */
    public void updateSyncStatusD(String id, String status) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Sets Updatestatus on every drivercheck_results row with this JOBID, so rows sharing a
        // JOBID change together. Only the exact value 'no' keeps a row in dbSyncCount and
        // composeJSONfromSQLiteD; passing "yes", for example, takes it out of both. A null
        // argument becomes the text "null" through String.valueOf.
        String updateQuery = "Update drivercheck_results set Updatestatus = ? where JOBID=?";
        AppLog.Log("Database Update", "ID  " + id + " Status " + status);
        database.execSQL(updateQuery, new Object[]{String.valueOf(status), String.valueOf(id)});

        database.close();
    }

    public void updateSyncStatusImage(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Sets Updatestatus to "1" on imagejobs rows whose imagename equals id. The 1 is joined
        // into the SQL text, while imagename is bound as a parameter. An unknown name changes
        // nothing.
        String updateQuery = "Update drivercheck_imagejobs set Updatestatus = '" + 1 + "' where imagename=?";
        database.execSQL(updateQuery, new Object[]{String.valueOf(id)});

        database.close();
    }

    /**
     * Cursor columns follow TEMPRESULT_KEYS: 0 _id, 1 datainfo, 2 datainfotype, 3 dataresult, 4
     * datastage.
     */
    public Cursor GetTempResults(DatabaseOperations dop) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        Cursor cursor = SQ.query(
                "drivercheck_tempresults",
                TEMPRESULT_KEYS,
                null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public void updatetempresultlive(DatabaseOperations dop) {
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Sets the Live header row to "Yes", after which checkforlivedata returns 1. Until a
        // LoadTempResults method has created that row, nothing matches and nothing changes.
        cv.put("dataresult", "Yes");

        SQ.update("drivercheck_tempresults", cv, "datainfo= 'Live'", null);
    }

    public void updateresultlive(DatabaseOperations dop, String sval, String result) {
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("dataresult", result);

        // Writes one tempresults value by datainfo, where sval is an item num as text for a
        // checklist answer or a header name such as "Plate". Example: updateresultlive(dop, "9",
        // r) sets item 9, which getrowIdResultD(dop, 8) then returns. A sval that matches no row
        // changes nothing.
        SQ.update("drivercheck_tempresults", cv, "datainfo= ?", new String[]{String.valueOf(sval)});
        AppLog.Log("Database operations", "Updating table drivercheck_tempresults   Level:" + sval + " Result :" + result);
    }

    public Cursor GetCheckResults(DatabaseOperations dop) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Lists the checklist ordered by _id, which is insertion order, so items come back as num
        // 1 to 22 in the order LoadTables inserted them. Columns follow CHECKLIST_KEYS.
        Cursor cursor = SQ.query(
                "drivercheck_checklist",
                CHECKLIST_KEYS,
                null, null, null, null, "_id ");
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public Cursor GetCheckResultsTrailer(DatabaseOperations dop) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Lists the trailer checklist in _id order; every row's stage is External Vehicle Checks.
        Cursor cursor = SQ.query(
                "drivercheck_checklist_trailer",
                CHECKLIST_KEYS,
                null, null, null, null, "_id ");
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public Cursor getrowIdDataD(DatabaseOperations dop, long rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Looks up one checklist item by _id, not by num. _id is unique, so at most one row comes
        // back.
        Cursor mCursor = SQ.query(true, "drivercheck_checklist", CHECKLIST_KEYS, "_id = " + rowId,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getrowIdDataTrailer(DatabaseOperations dop, long rowId) {
        SQLiteDatabase SQ = dop.getReadableDatabase();
        // Trailer counterpart of getrowIdDataD, also keyed by _id.
        Cursor mCursor = SQ.query(true, "drivercheck_checklist_trailer", CHECKLIST_KEYS, "_id = " + rowId,
                null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    // endregion

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        AppLog.Log("Upgrade operations", "oldVersion  " + oldVersion + " newVersion " + newVersion);
        // database_version is 13, so oldVersion here is always below 13. This block therefore runs
        // on every upgrade.
        if (oldVersion < 13) {
            // Each statement has its own try, so one failure, such as an ALTER adding a column
            // that already exists, does not stop the later steps; the caught exception is dropped.
            // CREATE TABLE IF NOT EXISTS does nothing when the table is already present.
            try {
                db.execSQL(DATABASE_CREATE_tireresults);
            } catch (Exception e) {
            }
            try {
                db.execSQL(DATABASE_ALTER_HISTORY1);
            } catch (Exception e) {
            }
            try {
                db.execSQL(DATABASE_ALTER_HISTORY2);
            } catch (Exception e) {
            }
        }
        // Runs for every stored version below 12, after the block above. For example, oldVersion 4
        // runs the blocks for 13, 12 and 5, but not the block for 2. The CREATE statements come
        // before the ALTERs, so a drivercheck_results table created here already has every column,
        // and the ALTERs that follow fail and are dropped.
        if (oldVersion < 12) {
            try {
                db.execSQL(CREATE_QUERYA);
            } catch (Exception e) {
            }

            try {
                db.execSQL(CREATE_QUERYB);
            } catch (Exception e) {
            }

            try {
                db.execSQL(CREATE_QUERYC);
            } catch (Exception e) {
            }
            try {
                db.execSQL(CREATE_QUERYD);
            } catch (Exception e) {
            }

            try {
                db.execSQL(CREATE_QUERYE);
            } catch (Exception e) {
            }

            try {
                db.execSQL(CREATE_QUERYF);
            } catch (Exception e) {
            }



            AppLog.Log("Upgrade operations", "Database version 9 upgrade ");
            // These ALTERs append columns in the same order as the tail of CREATE_QUERYC, latitude
            // through nofimages. An upgraded table whose earlier columns match therefore keeps the
            // positions that getAllResults and composeJSONfromSQLiteD read by index. Reordering the
            // ALTERs would shift those positions.
            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSA);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSB);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSC);
            } catch (Exception e) {
            }
            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSD);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSE);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSF);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSG);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSH);
            } catch (Exception e) {
            }

            try {
                db.execSQL(DATABASE_ALTER_DRIVER_RESULTSI);
            } catch (Exception e) {
            }

        }

        // Creates workdone for stored versions below 5; where the table already exists, IF NOT
        // EXISTS makes this a no-op.
        if (oldVersion < 5) {
            try {
                db.execSQL(DATABASE_CREATE_workdone);
            } catch (Exception e) {
            }
            AppLog.Log("Upgrade operations", "Database version 3 upgrade ");
        }

        // Only a stored version of 1 or lower reaches this block, which creates
        // jobassessmentsrescan.
        if (oldVersion < 2) {
            AppLog.Log("Upgrade operations", "Database version 2 upgrade ");
            try {
                db.execSQL(DATABASE_CREATE_jobassessmentsrescan);
            } catch (Exception e) {
            }
        }

    }

    public void updateJobTable(Long _id, String tagnumber, String fieldnotes, String lat, String lon, String servicecode1, String servicecode2, String servicecode3, int percentage) throws SQLException {
    }

}
