/*
 * Holds the name of the app's SQLite database and the names of its tables and columns as
 * compile-time string constants, so SQL text elsewhere is built from one shared set of identifiers
 * instead of literals. Every constant sits in the nested TableInfo class, which also inherits the
 * BaseColumns names. The tag history screen, for one, joins TABLE_NAMEG and the history_ columns
 * into its DELETE and INSERT statements and lists the same columns when it binds a cursor to row
 * views.
 */
package com.evroro.kpp;

import android.provider.BaseColumns;

public class TableData {
    /**
     * Nothing is stored per instance; every member here is static, so callers reach the names
     * through the class and never need this constructor.
     */
    public TableData(){
    }

    /**
     * Static, so it is reached as TableData.TableInfo without an outer instance, and abstract, so
     * it is never instantiated itself. Implementing BaseColumns brings in the inherited _ID and
     * _COUNT names; _ID holds "_id", the same value as KEY_ROWID.
     */
    public static abstract class TableInfo implements BaseColumns
    {
        /**
         * SQL built from these constants uses the string values, not the constant names. Renaming
         * a constant changes nothing in the schema, while editing a value changes which database,
         * table or column each statement addresses.
         */
        public static final String DATABASE_NAME = "KPPMAIN";
        /**
         * The letter suffixes set no order; each constant is looked up by name. TABLE_NAMEG is the
         * table the tag history screen empties and refills on every lookup.
         */
        public static final String TABLE_NAMEA = "jobassessments";
        public static final String TABLE_NAMEAA = "drivercheck_checklist";
        public static final String TABLE_NAMEB = "drivercheck_tempresults";
        public static final String TABLE_NAMEC = "drivercheck_results";
        public static final String TABLE_NAMED = "drivercheck_checklist_trailer";
        public static final String TABLE_NAMEE = "drivercheck_registrations";
        public static final String TABLE_NAMEF = "drivercheck_imagejobs";
        public static final String TABLE_NAMEG = "assessment_history";
        /**
         * SimpleCursorAdapter requires its cursor to have a column named exactly "_id", which is
         * the value given here.
         */
        public static final String KEY_ROWID = "_id";
        public static final String JOBID = "JOBID";
        public static final String USERID = "USERID";
        public static final String carimage = "carimage";
        public static final String leftside = "leftside";
        public static final String middlearea = "middlearea";
        public static final String rightside = "rightside";
        public static final String LVERSION = "lversion";
        public static final String jobnumber = "jobnumber";
        public static final String status = "status";
        public static final String customername = "customername";
        public static final String contact = "contact";
        public static final String phone = "phone";
        public static final String customeraddress = "customeraddress";
        public static final String postcode = "postcode";
        public static final String reg = "reg";
        public static final String milage = "milage";
        public static final String stage = "stage";
        public static final String vtype = "vtype";
        public static final String transportrequesta = "transportrequesta";
        public static final String datastage = "datastage";
        public static final String checkresult = "checkresult";
        /**
         * Twenty-two numbered columns share the temptest prefix. Each is a separate constant, and
         * nothing here groups or iterates them, so a new one needs its own line.
         */
        public static final String temptest1 = "temptest1";
        public static final String temptest2 = "temptest2";
        public static final String temptest3 = "temptest3";
        public static final String temptest4 = "temptest4";
        public static final String temptest5 = "temptest5";
        public static final String temptest6 = "temptest6";
        public static final String temptest7 = "temptest7";
        public static final String temptest8 = "temptest8";
        public static final String temptest9 = "temptest9";
        public static final String temptest10 = "temptest10";
        public static final String temptest11 = "temptest11";
        public static final String temptest12 = "temptest12";
        public static final String temptest13 = "temptest13";
        public static final String temptest14 = "temptest14";
        public static final String temptest15 = "temptest15";
        public static final String temptest16 = "temptest16";
        public static final String temptest17 = "temptest17";
        public static final String temptest18 = "temptest18";
        public static final String temptest19 = "temptest19";
        public static final String temptest20 = "temptest20";
        public static final String temptest21 = "temptest21";
        public static final String temptest22 = "temptest22";
        public static final String priority = "priority";
        public static final String dataresult = "dataresult";
        public static final String temptestinfo= "temptestinfo";
        public static final String temptestmilage = "temptestmilage";
        public static final String description= "description";
        public static final String imagename= "imagename";
        public static final String phototype= "phototype";
        public static final String imagenum= "imagenum";
        /**
         * Statements use the value "nofimages", which differs from the constant name.
         */
        public static final String NUIMAGES= "nofimages";
        public static final String LATITUDE= "latitude";
        public static final String LONGITUDE= "longitude";
        public static final String Updatestatus= "Updatestatus";
        public static final String TIRETYPE= "tiretype";
        public static final String DATERECORDED= "daterecorded";
        public static final String MILESDONE= "milesdone";
        public static final String num= "num";
        public static final String licensetoo= "licensetoo";
        public static final String settings_carreg= "carreg";
        /**
         * Holds the same value as milage above, so wherever either constant is used they name the
         * same column.
         */
        public static final String settings_milage= "milage";
        public static final String settings_distance= "miles";
        public static final String settings_phonenumber= "phonenumber";
        public static final String settings_language= "language";
        public static final String settings_notifications= "notifications";
        public static final String settings_alarms= "alarms";
        public static final String temptestdetail= "temptestdetail";
        /**
         * The eight history_ columns are what the tag history screen inserts, in the order jobnum,
         * accountname, cpmdate, makemodel, address, instruct, problem, fieldnotes, and later binds
         * to each list row.
         */
        public static final String history_jobnum= "history_jobnum";
        public static final String history_accountname= "history_accountname";
        public static final String history_cpmdate= "history_cpmdate";
        public static final String history_makemodel= "history_makemodel";
        public static final String history_address= "history_address";
        public static final String history_instruct= "history_instruct";
        public static final String history_problem= "history_problem";
        public static final String history_fieldnotes= "history_fieldnotes";
        public static final String transportrequestb= "transportrequestb";
        public static final String transportrequestc= "transportrequestc";
        public static final String datainfo= "datainfo";
        public static final String datainfotype= "datainfotype";
        public static final String contours= "contours";
        public static final String colorcontours= "colorcontours";
        /**
         * These values are mixed case; SQLite matches column names without regard to case, so they
         * still resolve when written in another case.
         */
        public static final String device_ModelName= "ModelName";
        public static final String device_PhoneVersion= "PhoneVersion";
        public static final String device_RegKeyName= "RegKeyName";
        /**
         * As with NUIMAGES, the stored column name is the value string, so code that does not use
         * these constants must repeat it exactly as written.
         */
        public static final String STARTTIME= "startime";
        public static final String FINISHTIME= "finishtime";
        public static final String FAILLEVEL= "faillevel";
        public static final String RESULT= "result";
        public static final String OVERALLRESULT= "overallresult";
        public static final String TCHECKS= "tchecks";
    }
}
