/*
 * Holds shared compile-time String and int constants: string keys for named values, request and
 * result codes, relative folder paths, and server endpoint URLs built from one base address. The
 * two response parsers in this package take their JSON field names from here (success, message,
 * details, id, name, email), so changing one of those values changes what they look for. Several
 * names share a value, such as TYPE and TAG_TYPE, ID and TAG_ID, SUCCESS and TAG_SUCCESS, VALUE
 * and TAG_VALUE, so either name of a pair reads the same key.
 */
package com.evroro.kpp.Utility;

public class Constant {

    /**
     * Same value as TAG_TYPE, so the two names are interchangeable as keys.
     */
    public static final String TYPE = "type";
    @Deprecated
    public static final String FOLDER = "";

    /**
     * SESSION_VALUE is a string key, while SESSION_ACTIVE and SESSION_INACTIVE are int values (1
     * and 0) stored under it.
     */
    public static final String SESSION_VALUE = "session_value";
    public static final int SESSION_ACTIVE = 1;
    public static final int SESSION_INACTIVE = 0;

    /**
     * LOGIN_STATUS and LOGIN_INVALID are distinct keys, not values of one another.
     */
    public static final String LOGIN_STATUS = "login_status";
    public static final String LOGIN_INVALID = "login_invalid";

    public static final String LOGIN_DETAILS = "login_details";

    /**
     * String key; the int constant below it is a separate value and is not stored under this key.
     */
    public static final String DRAWER_STATE = "drawer_state";
    public static final int PHONE_CODE_INT = 100000;

    public static final String IMAGEPATH = "imagepath";

    public static final String STICKER = "sticker";

    /**
     * The three broadcast names are plain distinct strings, so a receiver matches them by exact
     * equality.
     */
    public static final String BROADCAST_FRIENDLIST_USER_IMAGE = "broadcast_friendlist_user_image";
    public static final String BROADCAST_IMAGE_UPLOAD = "broadcast_image_upload";
    public static final String BROADCAST_REFRESH = "broadcast_refresh";

    /**
     * Relative folder paths ending in a slash, so a file name is appended directly; the sticker
     * folder sits inside the images folder.
     */
    public static final String FOLDER_IMAGES = "images/";
    public static final String FOLDER_STICKER = "images/sticker/";

    public static final String TIMESTAMP = "timestamp";


    /**
     * VALUE here equals TAG_VALUE; CODES, PIC and TYPES are plural or short forms distinct from
     * CODE, PICITEM and TYPE.
     */
    public static final String DELIVERY_TIME = "delivery_time";
    public static final String VALUE = "value";
    public static final String CODES = "codes";
    public static final String PIC = "pic";
    public static final String TYPES = "types";

    /**
     * Separate keys for new and modified events, so the two states can be stored side by side.
     */
    public final static String NEW_EVENT_STATUS = "new_event_status";
    public final static String MODIFY_EVENT_STATUS = "modify_event_status";

    /**
     * Name keys and id keys below are separate pairs: CAT_NAME/CAT_ID and CAT_SUB_NAME/CAT_SUB_ID.
     */
    public final static String CAT_NAME = "cat_name";
    public final static String CAT_SUB_NAME = "cat_sub_name";
    public final static String CONTEST_DETAILS = "contest_details";


    public final static String CAT_ID = "cat_id";
    public final static String CAT_SUB_ID = "cat_sub_id";

    /**
     * Value "user_id" differs from TAG_ID/ID ("id"), so the two are not interchangeable as JSON
     * keys.
     */
    public static final String USER_ID = "user_id";

    /**
     * Request code 123 and result code 321 are distinct so the two cannot be confused in a result
     * handler.
     */
    public static final int FINISH_BACK_ACTIVITY_INT_REQUEST_CODE = 123;
    public static final int FINISH_BACK_ACTIVITY_INT_RESULT_CODE = 321;

    /**
     * INSTALLED and TEMPORARY are two distinct string values of the same kind.
     */
    public final static String INSTALLED = "installed";
    public final static String TEMPORARY = "temporary";

//     URL
    public static final String URL = "https://office.example/MobileApp/";

    /**
     * Every endpoint is the base URL plus a script name, joined at compile time; as compile-time
     * constants they are inlined into classes that use them, so a change to the base needs those
     * classes rebuilt.
     */
    public static final String URL_JOBS =URL+"getjobs.php";
    public static final String URL_JOBSUPDATE =URL+"updatejobs.php";
    public static final String URL_JOBSstatus =URL+"getjobstatus.php";
    public static final String URL_RESCAN =URL+"updatejobsrescan.php";
    public static final String URL_WORKDONE =URL+"updateworkdone.php";
    /**
     * Ends in an open query parameter, so the caller appends the jsondata value and it is sent
     * exactly as appended.
     */
    public static final String URL_BASE_LOGIN =URL+"userloginapp.php?jsondata=";
    public static final String URL_DISTRIBUTER =URL+"distributer2.php";
    /**
     * Ends in "tagnumber=", so the tag number is appended by the caller to form the full request
     * URL.
     */
    public static final String URL_CHK1 =URL+"checkproduction.php?tagnumber=";
    public static final String URL_TAGHISTORY =URL+"taghistory.php";

    /**
     * The D_ endpoints sit directly under the same base path as the others, with no extra folder.
     */
    public static final String URL_GET_VTEMPLATE =URL+"D_gettemplate.php";
    public static final String URL_GET_TTEMPLATE =URL+"D_gettemplateT.php";
    public static final String URL_INSERTv2 =URL+"D_insertdriverdataV2.php";
    public static final String URL_INSERTT =URL+"D_insertdriverdataV2T.php";
    public static final String URL_INSERTv2P =URL+"D_insertdriverdataV2p.php";
    /**
     * Two image-upload scripts under D_, one for defect images and one general.
     */
    public static final String URL_GET_VEHICLES =URL+"D_getvehicles.php";
    public static final String URL_IMGD =URL+"D_uploadimagedefects.php";
    public static final String URL_UPLOADIMG =URL+"D_uploadimage.php";
    /**
     * Product list and the two V2 upload scripts share the same base as all other endpoints.
     */
    public static final String URL_listproducts =URL+"listproducts.php";
    public static final String URL_uploadpdfimage=URL+"uploadpdfV2.php";

    public static final String URL_uploadimage =URL+"uploadimageV2.php";

    /**
     * Plain string keys; GCM_ID, QB_ID and QB_SESSION hold no values themselves.
     */
    public final static String GCM_ID = "gcm_id";
    public final static String QB_ID = "qb_id";
    public final static String QB_SESSION = "qb_session";

    /**
     * Three separate keys, so registration data, its id and its status can be kept apart.
     */
    public final static String REGISTRATION = "registration";
    public final static String REGISTRATION_ID = "registration_id";
    public final static String REGISTRATION_STATUS = "registration_status";


    /**
     * Distinct keys for event lists and a countdown value.
     */
    public static final String NEARBY_CITY_EVENTS = "nearby_city_events";
    public static final String TOP_EVENTS = "top_events";
    public static final String COUNTDOWN_VALUE = "countdown_value";

    /**
     * Keys of the list and dialog state group below, each a lower-case snake_case string.
     */
    public final static String POSITION = "position";
    public final static String CATEGORY_DIALOG_ENABLE = "category_dialog_enable";
    public final static String CITY_EVENTS = "city_events";
    public final static String CITY_POSITION = "city_position";
    public final static String COUNTRY_ENABLE = "country_enable";
    public final static String COUNTRY_DIALOG_ENABLE = "country_dialog_enable";
    public final static String STATE_ENABLE = "state_enable";
    public final static String STATE_DIALOG_ENABLE = "state_dialog_enable";
    public final static String CITY_ENABLE = "city_enable";
    public final static String CITY_DIALOG_ENABLE = "city_dialog_enable";
    public static final String COUNTRY_LIST = "country_list";
    public static final String STATE_LIST = "state_list";
    public static final String CITY_LIST = "city_list";
    public final static String LOCATION_HEADER_ENABLE = "location_header_enable";
    public final static String CATEGORY_LIST = "category_list";
    public final static String S_VIEW_LOCATION_Y = "s_view_location_y";
    public final static String CATEGORY_ENABLE = "category_enable";
    public final static String CATEGORY_HEADER_ENABLE = "category_header_enable";
    public final static String S_VIEW_CATEGORY_Y = "s_view_category_y";
    public final static String DATE_HEADER_ENABLE = "date_header_enable";
    public final static String S_VIEW_DATE_Y = "s_view_date_y";
    public final static String PRICE_HEADER_ENABLE = "price_header_enable";
    public final static String S_VIEW_PRICE_Y = "s_view_price_y";
    /**
     * Unlike the neighbouring keys these values are camelCase ("sViewX", "sViewY"); keys match
     * case-sensitively, so the exact spelling must be used.
     */
    public final static String S_VIEW_X = "sViewX";
    public final static String S_VIEW_Y = "sViewY";
    public static  final String EVENT_CATEGORY = "event_category";


    /**
     * CAT_SUB and CATEGORY are separate keys from CAT_SUB_ID and CATEGORY_LIST.
     */
    public static final String CAT_SUB = "cat_sub";
    public static  final String ADMIN_ID = "admin_id";
    public static final String CATEGORY = "category";



    /**
     * ITEM_ID and ADDRESS_MAIN are distinct from ID and ADDRESS further down.
     */
    public static final String ITEM_ID = "item_id";
    public static final String ADDRESS_MAIN = "address_main";
    public static  final String CONTENT = "content";
    public static  final String AVAILABLE = "available";
    public static final String USER_IMAGE = "user_image";

    public static  final String EVENT_LIST = "event_list";
    public static  final String UPCOMING = "upcoming";
    public static  final String UPCOMING_POSITION = "upcoming_position";
    public static  final String CURRENT_PAGE = "current_page";
    public static  final String TODAY = "today";
    public static  final String TOMORROW = "tomorrow";
    public static  final String WEEK = "week";
    public static  final String FREE = "free";
    public static  final String TODAY_POSITION = "today_position";
    public static  final String TOMORROW_POSITION = "tomorrow_position";


    /**
     * Latitude and longitude use separate keys, so each coordinate is stored on its own.
     */
    public static  final String LATITUDE = "latitude";
    public static  final String LONGITUDE = "longitude";



    /**
     * CONTEST_ID and FEATURE_ID are separate id keys, distinct from ID.
     */
    public static  final String CLICKED = "clicked";
    public static  final String CONTEST_ID = "contest_id";
    public static  final String FEATURE_ID = "feature_id";
    public static final String DESCRIPTION = "description";


    /**
     * Validation keys paired with the plain field keys (FNAME, LNAME, EMAIL, PHONE, PASSWORD).
     */
    public static final String VALID_FNAME = "valid_fname";
    public static final String VALID_LNAME = "valid_lname";
    public static final String VALID_EMAIL = "valid_email";
    public static final String VALID_PHONE = "valid_phone";
    public static final String VALID_PASSWORD = "valid_password";
    /**
     * PHONE_CODE is a string key, unrelated in type to the int PHONE_CODE_INT.
     */
    public static final String PHONE_CODE = "phone_code";
    public static final String CODE = "code";


    /**
     * Used by both parsers as the per-item id key; same value as ID.
     */
    public static final String TAG_ID = "id";
    public static final String TAG_SUCCESS = "success";
    /**
     * Value "tag_message" differs from MESSAGE ("message"), which is the key the parsers read.
     */
    public static final String TAG_MESSAGE = "tag_message";
    /**
     * A multi-character separator literal, so it matches only as the whole sequence, not as any
     * single character.
     */
    public static final String TAG_SPLIT_TEXT = "_x_z_x_";
    /**
     * Equals the package name of these classes, com.evroro.kpp.
     */
    public static final String TAG_APP_NAME = "com.evroro.kpp";
    /**
     * Both parsers read the item array from this key; a response without it yields an empty list.
     */
    public static final String TAG_DETAILS = "details";
    public static final String TAG_VALUE = "value";
    public static final String TAG_TYPE = "type";
    /**
     * DETAIL2 is declared before DETAIL1, so the numbers, not the order, tell them apart.
     */
    public static final String TAG_DETAIL2 = "detail2";
    public static final String TAG_DETAIL1 = "detail1";


    /**
     * NAME and EMAIL are read by AsyncResponse; AsyncRegReponse writes "name" and "lname"
     * literally instead.
     */
    public static final String NAME = "name";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String NUMBER = "number";


    /**
     * COUNT and TIP_ID are plain keys with no numeric value of their own.
     */
    public static final String COUNT = "count";
    public static final String TIP_ID = "tip_id";


    public static final String WORD = "word";
    public static final String INITIAL = "initial";


    /**
     * Id keys for groups, friends, friend requests and messages, each distinct from the bare ID
     * key.
     */
    public final static String GROUP_ID = "group_id";
    public final static String FRIEND_ID = "friend_id";
    public final static String FRIEND_REQUEST_ID = "friend_request_id";
    public final static String MESSAGE_ID = "message_id";
    public final static String ANSWER = "answer";
    public final static String DATETIME = "datetime";
    public final static String IMAGE = "image";
    public final static String LAST_SEEN = "last_seen";
    /**
     * The key both parsers read for the server's message text.
     */
    public final static String MESSAGE = "message";
    public final static String TIME = "time";
    public final static String FNAME = "fname";
    public final static String MNAME = "mname";
    /**
     * Same value as the literal "lname" read by AsyncRegReponse.
     */
    public final static String LNAME = "lname";
    public final static String ONLINE = "online";

    /**
     * GROUP and FRIEND are distinct from GROUP_ID and FRIEND_ID above.
     */
    public final static String GROUP = "group";
    public static final String COMPLETE = "complete";
    public static final String START = "start";
    public static final String FRIEND = "friend";

    /**
     * PATH and EXT are separate keys, so a file's path and extension are stored apart.
     */
    public static final String PATH = "path";
    public static final String EXT = "ext";
    public static final String PICITEM = "picitem";
    public static final String PICUSER = "picuser";


    /**
     * Spaced oddly but an ordinary string key.
     */
    public static final String  REGID= "regid";

    /**
     * Count and version keys come in pairs, the second of each for the trailer variant.
     */
    public static final String  TCHECK= "totalcheckcount";
    public static final String  TCHECK_TRAILER= "totalcheckcounttrailer";
    public static final String VTEMPLATE= "versiontemplate" ;
    public static final String VTEMPLATE_TRAILER= "versiontemplatetrailer" ;

    /**
     * Upper-case value; keys compare case-sensitively, so "accept" would not match.
     */
    public static final String ACCEPT = "ACCEPT";
    public static final String ACTIVE = "active";
    public static final String ACT_ID = "act_id";
    public static final String ADDED_DATE = "added_date";
    public static final String ADDRESS = "address";
    public static final String BACK = "back";
    public static final String CALL = "call";
    public static final String CHECKED_ID = "checked_id";
    public static final String CHECK_STATE = "check_state";
    public static final String CITY = "city";
    public static final String CONTACT = "contact";
    public static final String CONTEST_TYPE = "contest_type";
    public static final String COUNTRY = "country";
    public static final String CREATED_AT = "created_at";
    public static final String DATA = "data";
    public static final String DAYS = "days";
    public static final String DESC = "desc";
    /**
     * Also an upper-case value, unlike most keys in this group.
     */
    public static final String DISCLAIMER = "DISCLAIMER";
    public static final String DISPLAY_MORE = "display_more";
    public static final String DISTANCE = "distance";
    public static final String END_DATE = "end_date";
    public static final String END_DATE_ENABLE = "end_date_enable";
    public static final String END_PRICE = "end_price";
    public static final String END_PRICE_ENABLE = "end_price_enable";
    public static final String EVENT_DATE = "event_date";
    public static final String EVENT_DETAILS = "event_details";
    public static final String EVENT_TYPE = "event_type";
    public static final String FREQUENCY = "frequency";
    public static final String FROM_DATE = "from_date";
    public static final String FROM_TIME = "from_time";
    /**
     * Same value as TAG_ID, so either name reads the same field.
     */
    public static final String ID = "id";
    public static final String LIKE_STATUS = "like_status";
    public static final String LOGIN = "login";
    public static final String PASSWORD = "password";
    public static final String PASSWORD_CONFIRM = "password_confirm";
    public static final String PASSWORD_NEW = "password_new";
    public static final String PASSWORD_OLD = "password_old";
    public static final String PAST = "past";
    public static final String PIC1 = "pic1";
    public static final String PIC2 = "pic2";
    public static final String PIC3 = "pic3";
    public static final String PIC4 = "pic4";
    public static final String PIC5 = "pic5";
    public static final String PID = "pid";
    public static final String PREVIOUS = "previous";
    public static final String PREVIOUS_POSITION = "previous_position";
    public static final String PRICE = "price";
    public static final String PROMO_CODE = "promo_code";
    public static final String RANGE = "range";
    public static final String RATING = "rating";
    public static final String RECENT = "recent";
    public static final String RESPONSE = "response";
    public static final String SAVE_STATUS = "save_status";
    public static final String SELECT_VALUE = "select_value";
    public static final String SETTINGS = "settings";
    public static final String SMS = "sms";
    public static final String START_DATE = "start_date";
    public static final String START_DATE_ENABLE = "start_date_enable";
    public static final String START_PRICE = "start_price";
    public static final String START_PRICE_ENABLE = "start_price_enable";
    public static final String STATE = "state";
    public static final String STATUS = "status";
    /**
     * String forms of 0 and 1, distinct in type from the int SESSION_INACTIVE and SESSION_ACTIVE.
     */
    public static final String STR_0 = "0";
    public static final String STR_1 = "1";
    /**
     * Same value as TAG_SUCCESS, the key ifSuccess reads.
     */
    public static final String SUCCESS = "success";
    public static final String TASK_COMPLETED = "task_completed";
    public static final String TICKET = "ticket";
    public static final String TO_DATE = "to_date";
    public static final String TO_TIME = "to_time";
    public static final String UPDATE = "update";
    public static final String VIDEO = "video";
    public static final String WHO = "who";
    public static final String WINNER_EMAIL = "winner_email";
    /**
     * WINNER_NAME and WINNER_EMAIL are separate keys from NAME and EMAIL.
     */
    public static final String WINNER_NAME = "winner_name";

}
