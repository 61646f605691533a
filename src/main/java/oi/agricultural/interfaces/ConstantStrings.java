/*
 * Holds the program's shared text as static String constants: keys for intent extras, stored
 * settings and request parameters, user-facing messages and error markup, SQLite statements and
 * names, date patterns, MIME types, and a phone-number pattern. Nothing is computed here. Every
 * value is a string literal or a concatenation of literals, and callers read the fields directly
 * by class name. The SQL pieces carry the spaces needed to be joined, so SELECT_FROM plus a table
 * name plus WHERE_USERID forms a complete query. Most fields are final compile-time constants, but
 * three are plain mutable statics that any code in the app can reassign at run time.
 */
package oi.agricultural.interfaces;

/**
 * The class declares no constructor, so Java supplies a public no-argument one, and an instance
 * holds no state beyond what the static fields already give. Each final field with a literal
 * initializer is a compile-time constant, which javac copies into every class that reads it.
 * Changing such a value here therefore takes effect only in classes that are recompiled against
 * the new value.
 */
public class ConstantStrings {

    /**
     * APP_NUMBER_SMALL and PARAMS_APP_NUMBER hold the same text, so either one yields the same
     * key. APP_NUMBER is a separate value and not a key.
     */
    public static final String APP_NUMBER_SMALL = "app_number";
    public static final String APP_VERSION = "app_version";
    public static final String CAMERA_FAILED_OPEN = "Oops..Failed to open camera, since no space in your device memmory.";
    /**
     * Every supplyJson column except id is TEXT, so prices, quantities and dates compare as
     * strings in SQL: ORDER BY min_price puts "100" before "20". id INTEGER PRIMARY KEY aliases
     * SQLite's rowid, so an insert without an id gets the next integer automatically. Unlike
     * QUERY_CREATE_LOCAL_BODY_TABLE, this statement has no IF NOT EXISTS, so it fails on a
     * database that already has the table.
     */
    public static final String CREATE_SUPPLYJSON_TABLE = "CREATE TABLE supplyJson(id INTEGER PRIMARY KEY, userId TEXT, check_value TEXT, imeiNumber TEXT, category TEXT, districtId TEXT, title TEXT, description TEXT, location TEXT, farmerName TEXT, farmerAddress TEXT, farmerMobile TEXT," +
            "farmerRegistrationNo TEXT, shg_details TEXT, min_price TEXT, max_price TEXT,  avail_from TEXT, avail_to TEXT, unit TEXT, quantity TEXT, cropTypeId TEXT, cropType TEXT, cropId TEXT, cropName TEXT, cropVarietyId TEXT," +
            " cropVariety TEXT, imagefilePath TEXT, localbodytype TEXT, localbody TEXT)";
    public static final String CROP_CATEGORY = "CROP_CATEGORY";
    /**
     * Several crop keys in this class share their text: CROP_TYPE_ID and CROPTYPEID,
     * CROP_VARIETY_ID and CROPVARIETYID, and CROPNAMEID and CROP_NAME_ID. Either member of a pair
     * names the same key. CROP_ID, cropTypeId and cropVarietyId also match supplyJson column names
     * exactly.
     */
    public static final String CROP_ID = "cropId";
    public static final String CROP_NAME = "cropName";
    public static final String CROP_TYPE_ID = "cropTypeId";
    public static final String CROP_VARIETY_ID = "cropVarietyId";
    /**
     * USERID and PARAMS_USER are "userid", while USERID_SMALL and PARAMS_USER_ID are "userId". Key
     * lookups with String.equals are case sensitive, so the two spellings are different keys and
     * cannot stand in for each other.
     */
    public static final String USERID = "userid";
    public static final String DEVICE_IMEI = "DEVICE_IMEI";
    public static final String EMARKET_WORD = "emarket";
    public static final String FAQ_CATEGORY = "FAQ_CATEGORY";
    /**
     * Most keys in this block use their own field name as the value. FAQ_CREATED_BY is the
     * exception: its value differs from the name in letter case. Lookups should therefore go
     * through the constant rather than a retyped name.
     */
    public static final String FAQ_CREATED_BY = "FAQ_CREATED_By";
    public static final String FAQ_DESCRIPTION = "FAQ_DESCRIPTION";
    public static final String FAQ_POSTED_DATE = "FAQ_POSTED_DATE";
    public static final String FAQ_SOLUTION = "FAQ_SOLUTION";
    public static final String FAQ_TITLE = "FAQ_TITLE";
    public static final String FAQ_UPDATED_BY = "FAQ_UPDATED_BY";
    public static final String FAQ_UPDATED_DATE = "FAQ_UPDATED_DATE";
    public static final String HELP_VIDEO_CATEGORY = "HELP_VIDEO_CATEGORY";
    public static final String HELP_VIDEO_DESCRIPTION = "HELP_VIDEO_DESCRIPTION";
    public static final String HELP_VIDEO_ID = "HELP_VIDEO_ID";
    public static final String HELP_VIDEO_LABEL = "HELP_VIDEO_LABEL";
    public static final String HELP_VIDEO_MENU_CATEGORY = "HELP_VIDEO_MENU_CATEGORY";
    public static final String HELP_VIDEO_PARENT_ID = "HELP_VIDEO_PARENT_ID";
    public static final String HELP_VIDEO_SUB_CATEGORY = "HELP_VIDEO_SUB_CATEGORY";
    /**
     * PARAMS_CHECK_VALUE and CHECK_VALUE_SMALL both hold "check_value", which is also a supplyJson
     * column name. CHECK_VALUE is upper case, so it is a distinct key.
     */
    public static final String PARAMS_CHECK_VALUE = "check_value";
    public static final String FROM_FIELD_VISIT = "FROM_FIELD_VISIT";
    public static final String QUERY_CATEGORY = "QUERY_CATEGORY";
    public static final String QUERY_DESCRIPTION = "QUERY_DESCRIPTION";
    public static final String QUERY_FROM = "QUERY_FROM";
    public static final String QUERY_POSTED_DATE = "QUERY_POSTED_DATE";
    public static final String QUERY_STATUS = "QUERY_STATUS";
    public static final String QUERY_TITLE = "QUERY_TITLE";
    public static final String QUERY_TYPE = "QUERY_TYPE";
    public static final String QUERY_USERNAME = "QUERY_USERNAME";
    public static final String SELECTED_CATEGORY_POSITION = "SELECTED_CATEGORY_POSITION";
    public static final String SUBMITTING_PLS_WAIT = "Submitting...Please wait";
    /**
     * TAB_POSITION stores "TAB_POS", which is shorter than its field name. TAB_POSITION_SELECTED
     * stores its full name, so the two keys cannot collide.
     */
    public static final String TAB_POSITION = "TAB_POS";
    public static final String TAB_POSITION_SELECTED = "TAB_POSITION_SELECTED";
    /**
     * TAG_DB_VERSION_DISTRICT and DISTRICT_DB_VERSION hold different text, so they address
     * separate stored values. DISTRICT_DB_VERSION's value is spelled differently from its field
     * name. Data already saved under it is found only while that exact text stays unchanged.
     */
    public static final String TAG_DB_VERSION_DISTRICT = "district_db_version";
    /**
     * The TAG_*_HASHSET keys equal their *_HASH_SET twins for video, audio and image. For
     * documents they do not match: TAG_DOC_HASHSET holds "DocumentHashSet" and DOC_HASH_SET holds
     * "DocHashSet".
     */
    public static final String TAG_VIDEO_HASHSET = "VideoHashSet";
    public static final String TEXT_LOADING = "Loading...";
    public static final String TEXT_SUBMITTED_BY = "Submitted by ";
    public static final String USERID_SMALL = "userId";
    /**
     * "UTF-8" is a standard charset name that every Java runtime must support. APIs that take a
     * charset by name accept it without throwing for an unknown encoding.
     */
    public static final String UTF = "UTF-8";
    /**
     * VID, AUD, DOC and IMG hold the same text as TAG_JSON_VIDEO, TAG_JSON_AUDIO, TAG_JSON_DOC and
     * TAG_JSON_IMAGE. Each pair names one key.
     */
    public static final String VID = "vid";
    public static final String APP_NAME = "KarshikaKeralam";
    public static final String CATEGORY_DB_VERSION = "CATEGORY_DB_VERSION";
    /**
     * CROP_DB_VERSION_CUR and CROP_DB_VERSION_PREV are two independent keys whose values equal
     * their field names. Nothing in this class links the values stored under them.
     */
    public static final String CROP_DB_VERSION_CUR = "CROP_DB_VERSION_CUR";
    public static final String CROP_DB_VERSION_PREV = "CROP_DB_VERSION_PREV";
    public static final String DISTRICT_DB_VERSION = "DISCTRICT_DB_VERSION";
    public static final String GCM_REGID = "GCM_REGID";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String IMAGE_URL_PARAMS = "image_url";
    public static final String LANGUAGE_TYPE = "LANGUAGE_TYPE";
    public static final String NOTI_REFERENCE_ID = "NOTI_REFERENCE_ID";
    public static final String NOTI_TYPE = "NOTI_TYPE";
    public static final String SHARE_URL_SMALL = "shareurl";
    /**
     * The TYPE_* codes are strings, so they are compared with equals, not ==. Values repeat across
     * groups: TYPE_QUERY and TYPE_LOCAL_BODY_BLOCK are both "4", and TYPE_SUPPLY and
     * LANGUAGE_MALAYALAM are both "1". A code means something only when compared against the
     * constant of the group it belongs to.
     */
    public static final String TYPE_CALAMITY = "9";
    public static final String TYPE_MANPOWER = "3";
    public static final String TYPE_NOTIFICATION = "6";
    public static final String TYPE_SUPPLY = "1";
    public static final String USER_TYPE1 = "USER_TYPE1";
    public static final String USER_TYPE2 = "USER_TYPE2";
    public static final String USER_TYPE3 = "USER_TYPE3";
    /**
     * The leading space and the ? placeholder let this text be appended directly to a table
     * clause, with the user id bound separately as an argument. SELECT_FROM + SUPPLY_JSON_TABLE +
     * WHERE_USERID gives "SELECT  * FROM supplyJson WHERE userId = ?".
     */
    public static final String WHERE_USERID = " WHERE userId = ?";
    /**
     * SQLite accepts ADD with or without the COLUMN keyword, so both ALTER statements have the
     * same form. CREATE_SUPPLYJSON_TABLE already lists localbody and localbodytype. These
     * statements therefore succeed only on a supplyJson table created without those columns; on a
     * table built from the current CREATE, SQLite rejects the duplicate column.
     */
    public static final String ALTER_SUPPLYJSON_TABLE_ADD_LOCAL_BODY = "ALTER TABLE supplyJson ADD localbody TEXT";
    public static final String ALTER_SUPPLYJSON_TABLE_ADD_LOCAL_BODY_TYPE = "ALTER TABLE supplyJson ADD COLUMN localbodytype TEXT";
    public static final String APP_NUMBER = "2";
    public static final String ARRAY_ATTACHMENT = "array_attachment";
    public static final String AREAMEASURE = "affectedArea";
    public static final String AREAUNIT = "unit";
    public static final String AUDIO = "audio";
    /**
     * This and the other size-limit texts are message wording only. No numeric size limit is
     * defined anywhere in this class.
     */
    public static final String AUDIO_ATTACHMENT_SIZE_LIMIT = "Total audio size cannot be more than 10MB.";
    public static final String AUDIO_HASH_SET = "AudioHashSet";
    public static final String AUD = "aud";
    public static final String AVAILABLE_FROM = "available_from";
    public static final String AVAILABLE_TO = "available_to";
    public static final String AVERAGE_RATING = "AVERAGE_RATING";
    public static final String BLANK_STRING = "";
    public static final String CAMERA_NOT_ERROR = "Sorry! Your device doesn't support camera.";
    public static final String CATEGORY = "CATEGORY";
    public static final String CATEGORY_MAL = "categoryMal";
    public static final String CATEGORY_SMALL = "category";
    public static final String CATEGORY_UNIT = "CATEGORY_UNIT";
    public static final String CATEGORY_ENG = "categoryEng";
    public static final String CHECK_VALUE_SMALL = "check_value";
    public static final String CHECK_VALUE = "CHECK_VALUE";
    public static final String CLICKED_ITEM_TERMS = "CLICKED_ITEM_TERMS";
    public static final String CLOSE = "CLOSE";
    public static final String CLOSE_SMALL = "Close";
    public static final String CONTACT_ADDRESS_TAG_MAL = "വിലാസം: ";
    public static final String CONTACT_ADDRESS_TAG = "Address: ";
    public static final String CONTACT_LANDLINE_TAG_MAL = "\u0d32\u0d3e\u0d7b\u0d21\u0d4d\u200c\u0d32\u0d48\u0d7b \u0d28\u0d02: ";
    public static final String CONTACT_LANDLINE_TAG = "Landline No: ";
    public static final String CONTACT_MOBILE_TAG = "Mobile No: ";
    public static final String CONTACT_NAME_TAG_MAL = "പേര്: ";
    public static final String CONTACT_NAME_TAG = "Name: ";
    public static final String CROPNAMEID = "cropNameId";
    public static final String CROPTYPEID = "cropTypeId";
    public static final String CROPVARIETYID = "cropVarietyId";
    public static final String CROP = "crop";
    public static final String CROP_NAME_ID = "cropNameId";
    public static final String CROP_NAME_PARAM = "Crop Name";
    public static final String CROP_TYPE_PARAM = "Crop Type";
    public static final String CROP_TYPE = "cropType";
    public static final String CROP_VARIETY = "cropVariety";
    public static final String CROP_VARIETY_NAME = "cropVarietyName";
    public static final String CROP_VARIETY_PARAM = "Crop Variety";
    public static final String TEXT_CALL_FAILED = "Call faild, please try again later.";
    public static final String CALL_FAILED_MESSAGE = "Call failed, please try again later.";
    public static final String CALAMITY_FARMER_ADDR = "CALAMITY_FARMER_ADDR";
    public static final String CALAMITY_FARMER_MOBILE = "CALAMITY_FARMER_MOBILE";
    public static final String CALAMITY_FARMER_NAME = "CALAMITY_FARMER_NAME";
    public static final String CALAMITY_REPORTED_BY = "CALAMITY_REPORTED_BY";
    public static final String COMMENT_COUNT = "COMMENT_COUNT";
    public static final String DATE = "DATE";
    public static final String DATE_OF_BIRTH_ERROR_MESSAGE = "Date of birth cannot be an upcoming date.";
    public static final String DATE_COMPARE_ERROR_MESSAGE = "End date cannot be earlier than start date.";
    /**
     * These are SimpleDateFormat patterns, where upper-case MM is month and lower-case mm is
     * minute, so swapping the case changes the meaning. DATE_FORMAT orders year-month-day, and
     * DATE_FORMAT_DAY reverses that order with dashes.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_DAY = "dd-MM-yyyy";
    /**
     * hh is the 12-hour clock value and the pattern has no a marker. As a result, 13:05:09 and
     * 01:05:09 both format as "01-05-09", and parsing back cannot tell morning from afternoon.
     */
    public static final String DATE_FORMAT_MONTH = "MM-dd-yy hh-mm-ss";
    public static final String DOCKET_NUMBER = "DOCKET_NUMBER";
    public static final String DOCKET_NUMBER_BLANK = "Docket No.: ----";
    public static final String DOCKET_NUMBER_TAG = "Docket No: ";
    public static final String DELETE_NOTIFICATION = "DELETE_NOTIFICATION";
    public static final String DESCRIPTION = "DESCRIPTION";
    /**
     * The <font color='red'> markup shows as colour only when the text passes through an HTML
     * parser such as Android's Html.fromHtml. Set as plain text, the tags appear literally. The
     * other *_ERROR strings with markup follow the same rule.
     */
    public static final String DESCRIPTION_ERROR = "<font color='red'>Please enter Description.</font>";
    public static final String DESCRIPTION_SMALL = "description";
    public static final String DISTRICT_SMALL = "district";
    public static final String DISTRICT_MANPOWER = "DISTRICT_MANPOWER";
    /**
     * DIRECTORY_NAME and DOWNLOAD_PATH differ in the case of their first letter. On case-sensitive
     * storage they name two different directories. The leading slash lets either be appended to a
     * base path that has no trailing separator.
     */
    public static final String DIRECTORY_NAME = "/karshikaKeralam";
    public static final String DISTRICID = "DISTRICTID";
    public static final String DISTRICT = "DISTRICT";
    public static final String DISTRICT_NAME = "districtName";
    public static final String DOB = "DOB";
    public static final String DOC = "doc";
    public static final String DOCUMENT_ATTACHMENT_SIZE_LIMIT = "Total document size cannot be more than 10MB.";
    public static final String DOCUMENT_TXT = "document";
    public static final String DO_WANT_SET_PICTURE = "How do you want to set your picture?";
    public static final String DOC_SIZE_LIMIT = "Doc size cannot be more than 10MB.";
    /**
     * DOC_HASH_SET and TAG_DOC_HASHSET hold different text, so code that writes with one and reads
     * with the other will not find the value.
     */
    public static final String DOC_HASH_SET = "DocHashSet";
    public static final String DOC_CHOOSE_TOAST = "Please choose a document";
    public static final String DOWNLOAD_PATH = "/KarshikaKeralam";
    public static final String EDIT_NATURAL_CALAMITY = "EDIT_NATURAL_CALAMITY";
    public static final String EMAIL = "EMAIL";
    public static final String EMAIL_VERIFIED = "EMAIL_VERIFIED";
    public static final String END_DATE_ENTER = "Please enter end date for product availability.";
    public static final String END_DATE_ERROR = "<font color='red'>Please enter end date for product.</font>";
    public static final String END_DATE_ERROR_MESSAGE = "End date cannot be earlier than today.";
    public static final String END_DATE_ERROR_TOAST = "Please enter end date for product.";
    public static final String EXPIRY_DATE = "EXPIRY_DATE";
    public static final String FARMER_NO = "FARMER_NO";
    public static final String FEEDBACK_COUNT_SMALL = "feedback_count";
    public static final String FEEDBACK_COUNT = "FEEDBACK_COUNT";
    public static final String FEEDBACK_RATE = "feedback_rate";
    public static final String FIELD_VISIT_STATUS = "FIELD_VISIT_STATUS";
    public static final String FILE_TOO_LARGE = "File size is too large.";
    public static final String FROM_SETTINGS = "FROM_SETTINGS";
    public static final String FROM_MY_QUERY = "FROM_MY_QUERY";
    public static final String GALLERY = "Gallery";
    public static final String GENDER = "GENDER";
    public static final String GEN_NOTI_DATE = "GEN_NOTI_DATE";
    public static final String GEN_NOTI_DESC = "GEN_NOTI_DESC";
    public static final String GEN_NOTI_ID = "GEN_NOTI_ID";
    public static final String GEN_NOTI_TITLE = "GEN_NOTI_TITLE";
    /**
     * The trailing space lets a PERMISSION_* name be appended directly. GRANT_PERMISSION_MESSAGE +
     * PERMISSION_CAMERA gives "You need to grant access to Camera".
     */
    public static final String GRANT_PERMISSION_MESSAGE = "You need to grant access to ";
    public static final String IMAGE = "image";
    public static final String IMAGE_1 = "image1";
    public static final String IMAGE_ACTION_MULTIPLE_PICK = "IMAGE_ACTION_MULTIPLE_PICK";
    public static final String IMAGE_ACTION_PICK = "IMAGE_ACTION_PICK";
    public static final String IMAGE_ATTACHMENT_SIZE_LIMIT = "Total image size cannot be more than 10MB.";
    public static final String IMAGE_CAPTURE_FAILED = "Sorry.Failed to capture image.";
    public static final String IMAGE_HASH_SET = "ImageHashSet";
    public static final String IMAGE_SIZE_LIMIT_TOAST = "Image size cannot be more than 10MB.";
    public static final String IMG = "img";
    public static final String INCORRECT_FILE_FORMAT = "Incorrect file format.";
    public static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String ITEM_NAME = "itemname";
    public static final String JPG_FORMAT = ".jpg";
    public static final String JSON_USER_ID = "JSON_USER_ID";
    public static final String KRISHIBHAVAN = "KRISHIBHAVAN";
    public static final String LABOUR_LOCATION = "LABOUR_LOCATION";
    public static final String LABOUR_MOBILE = "LABOUR_MOBILE";
    public static final String LABOUR_MOBILE_SMALL = "labourMobile";
    public static final String LAND_LINE_NO = "LAND_LINE_NO";
    /**
     * LATITUDE and LONGITUDE are lower-case keys, and no stored coordinate format is defined here.
     */
    public static final String LATITUDE = "latitude";
    public static final String LICENCE = "LICENCE";
    public static final String LOCAL_BODY_NAME = "localBodyName";
    public static final String LOCAL_BODY_TYPE_ID = "localbodyTypeId";
    public static final String LOCAL_BODY_TYPE = "LOCAL_BODY_TYPE";
    public static final String LOCAL_BODY_TYPE_SMALL = "localbodytype";
    public static final String LOCAL_BODY_SMALL = "localbody";
    public static final String LOCAL_BODY = "LOCAL_BODY";
    public static final String LOCATION_ERROR = "<font color='red'>Please enter Location.</font>";
    public static final String LOGIN_ALERT_FROM = "LOGIN_ALERT_FROM";
    public static final String LONGITUDE = "longitude";
    public static final String MOBILE = "MOBILE";
    public static final String NAME = "NAME";
    /**
     * NO_SIM_MESSAGE and TEXT_NO_SIM hold different wording, so the text a user sees depends on
     * which constant a caller picks.
     */
    public static final String NO_SIM_MESSAGE = "No Sim Card Installed !!!";
    public static final String PAGE = "page";
    public static final String PAGINATION_COUNT = "paginationcount";
    public static final String PARAMS_APP_NUMBER = "app_number";
    public static final String PARAMS_LANGUAGE = "languagetype";
    public static final String PARAMS_PAGE = "page";
    public static final String PARAMS_USER = "userid";
    public static final String PARAMS_USER_ID = "userId";
    /**
     * PARAM_ID and TAG_ID are both "id", while TAG_ID_NOTIFICATION is "Id". With case-sensitive
     * lookups such as JSON or Bundle keys, "Id" is a separate key.
     */
    public static final String PARAM_ID = "id";
    public static final String PERMISSION_CAMERA = "Camera";
    public static final String PERMISSION_DENIED_MESSAGE = "Some permission is denied";
    public static final String PERMISSION_EXTERNAL_STORAGE = "External storage";
    public static final String PERMISSION_LOCATION = "Location";
    public static final String PERMISSION_LOCATION_MESSAGE = "You should allow access to location services for location-wise search and categorisation.";
    public static final String PERMISSION_MICROPHONE = "Microphone";
    public static final String PERMISSION_PHONE_MESSAGE = "You should allow application to access device id(security reasons) and manage phone calls.";
    public static final String PERMISSION_STORAGE_MESSAGE = "You should allow access to storage for intended functioning of the application.";
    public static final String PHONE = "phone";
    public static final String PINCODE = "PINCODE";
    public static final String PLANT_COUNT = "plantCount";
    public static final String POSTED_DATE = "POSTED_DATE";
    public static final String POSTED_DATE_SMALL = "posted_date";
    public static final String POST_DELETED = "POST_DELETED";
    public static final String PRICE_RANGE_SMALL = "price_range";
    public static final String PRICE_RANGE = "PRICE_RANGE";
    /**
     * PRODUCT_AVAIL_TAG_MAL starts with a space, which suits appending it after a value.
     * PRODUCT_AVAIL_TAG ends with a space, which suits placing it before one. The two tags
     * therefore sit on opposite sides of the value they label.
     */
    public static final String PRODUCT_AVAIL_TAG_MAL = " ലഭ്യമാണ്";
    public static final String PRODUCT_AVAIL_TAG = "Available from ";
    public static final String PRODUCT_AVAILABLE_ERROR = "<font color='red'>Please enter start date for product availability.</font>";
    public static final String PRODUCT_AVAILABLE_FROM = "PRODUCT_AVAILABLE_FROM";
    public static final String PRODUCT_AVAILABLE_TO = "PRODUCT_AVAILABLE_TO";
    public static final String PRODUCT_CATEGORY = "PRODUCT_CATEGORY";
    public static final String PRODUCT_END_DATE_ERROR = "<font color='red'>Please enter end date for product availability.</font>";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PRODUCT_ID_SELETED = "PRODUCT_ID_SELETED";
    public static final String PRODUCT_ID_SMALL = "product_id";
    public static final String QUANTITY = "QUANTITY";
    public static final String QUANTITY_BLANK = "Quantity: ----";
    public static final String QUANTITY_ERROR = "<font color='red'>Please enter Quantity.</font>";
    public static final String QUANTITY_SMALL = "quantity";
    public static final String QUANTITY_UNIT = "quantityUnit";
    /**
     * DROP TABLE IF EXISTS completes without error when the table is absent. The matching CREATE
     * statements for the crop, manpower, query and supply-demand tables lack IF NOT EXISTS, so
     * each drop must run before its create when a table is rebuilt.
     */
    public static final String QUERY_DROP_CROP_TABLE = "DROP TABLE IF EXISTS cropCategories";
    public static final String QUERY_DROP_LOCAL_BODY_TABLE = "DROP TABLE IF EXISTS localBodies";
    public static final String QUERY_DROP_MANPOWER_TABLE = "DROP TABLE IF EXISTS manpowerCategories";
    public static final String QUERY_DROP_QUERY_TABLE = "DROP TABLE IF EXISTS queryCategories";
    public static final String QUERY_DROP_SUPPLY_DEMAND_TABLE = "DROP TABLE IF EXISTS supplyDemandCategories";
    public static final String RATED_POST = "RATED_POST";
    public static final String RATED_USER_COUNT_SMALL = "rated_user_count";
    public static final String RATED_USER_COUNT = "RATED_USER_COUNT";
    /**
     * IMG_TAG, a time stamp formatted with SIMPLE_DATE_FORMAT, and JPG_FORMAT (which includes its
     * dot) concatenate to "IMG_" followed by eight digits, an underscore, six digits and ".jpg".
     */
    public static final String IMG_TAG = "IMG_";
    public static final String RATE = "rate";
    public static final String REPLY_COUNT = "REPLY_COUNT";
    public static final String REPORT_TYPE = "REPORT_TYPE";
    public static final String RESEARCH_STATUS = "RESEARCH_STATUS";
    public static final String SEARCH_LOCATION = "SEARCH_LOCATION";
    public static final String SEARCH_STRING = "SEARCH_STRING";
    public static final String SEARCH_STRING_SMALL = "search_string";
    public static final String SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID";
    public static final String SELLER_ADDRESS = "SELLER_ADDRESS";
    public static final String SELLER_LANDLINE = "SELLER_LANDLINE";
    public static final String SELLER_MOBILE = "SELLER_MOBILE";
    public static final String SELLER_NAME = "SELLER_NAME";
    /**
     * The double space is harmless to SQLite. The trailing space is what keeps a concatenated
     * table name separate from FROM.
     */
    public static final String SELECT_FROM = "SELECT  * FROM ";
    public static final String SHARE_LOC_TITLE = "Share current location to proceed";
    public static final String SHARE_LOC_TITLE_DISEASE = "Share your current location";
    /**
     * HH is the 24-hour clock, so this pattern gives a sortable stamp of eight date digits, an
     * underscore and six time digits, for example hours 13 and 01 stay distinct.
     */
    public static final String SIMPLE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    public static final String SPACE_STRING = " ";
    /**
     * SQLITE_DB is only a file name. Where the database file lives is decided by whichever API
     * opens it.
     */
    public static final String SQLITE_DB = "androidsqlite.db";
    public static final String START_DATE_ENTER = "Please enter start date for product availability.";
    public static final String START_DATE_ERROR = "<font color='red'>Please enter start date for product.</font>";
    public static final String START_DATE_ERROR_TOAST = "Please enter start date for product.";
    public static final String STATUS_BLANK = "Status: ----";
    public static final String SUBMIT_AVERAGE_RATING = "SUBMIT_AVERAGE_RATING";
    public static final String SUBMIT_FEEDBACK_COUNT = "SUBMIT_FEEDBACK_COUNT";
    public static final String SUBMIT_RATED_USER_COUNT = "SUBMIT_RATED_USER_COUNT";
    public static final String SUBMIT_USER_RATING = "SUBMIT_USER_RATING";
    public static final String SUPPLY_JSON_TABLE = "supplyJson";
    /**
     * Passed to String.split, this text is read as a regular expression, but # has no special
     * meaning there, so it splits on three literal hashes. "a###b###" yields ["a", "b"] because
     * split drops trailing empty strings.
     */
    public static final String SPLIT_TAG = "###";
    public static final String ID = "ID";
    public static final String STATUS_TXT = "status";
    public static final String STATUS_CHANGE_AVAILABLE = "STATUS_CHANGE_AVAILABLE";
    public static final String START_DATE_ERROR_MESSAGE = "Start date cannot be earlier than today.";
    /**
     * TAG_APP_VERSION and APP_VERSION hold the same text and name one key.
     */
    public static final String TAG_APP_VERSION = "app_version";
    public static final String TAG_AUDIO_HASHSET = "AudioHashSet";
    /**
     * Fields without public, such as the two TAG_CATEGORY_* language tags here, are
     * package-private. Only classes in oi.agricultural.interfaces can read them.
     */
    static final String TAG_CATEGORY_MALAYALAM = "category_mal";
    static final String TAG_CATEGORY_ENGLISH = "category_eng";
    public static final String TAG_CAT_ID = "category_id";
    public static final String TAG_CAT_LABEL = "category_label";
    public static final String TAG_COUNT = "count";
    public static final String TYPE_LOCAL_BODY_BLOCK = "4";
    public static final String TYPE_NEWS_EVENTS = "5";
    /**
     * NUMBER_0 holds the same text as LANGUAGE_ENGLISH, so comparing against either gives the same
     * result.
     */
    public static final String NUMBER_0 = "0";
    /**
     * This is the four-letter text "null", not a null reference. String.valueOf on a null Object
     * returns this same text, but equals never matches it against an actual null.
     */
    public static final String VALUE_NULL = "null";
    public static final String USER_FEEDBACK = "USER_FEEDBACK";
    public static final String USER_SATISFIED = "Satisfied";
    public static final String USER_NOT_SATISFIED = "Not Satisfied";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_NAME_SMALL = "user_name";
    public static final String USER_ID = "USER_ID";
    public static final String USER_RATING = "USER_RATING";
    public static final String USER_CANCELLED_CAPTURE = "User cancelled image capture.";
    public static final String UNREAD_NOTI_COUNT = "UNREAD_NOTI_COUNT";
    public static final String UPLOADED_SUCCESSFULLY = "Uploaded successfully.";
    public static final String UPLOADED_FAILED = "Product upload failed.";
    public static final String UPLOAD_PICTURES_OPTION = "Upload Pictures Option";
    public static final String UPLOAD_VIDEO_LIMIT = "You can upload only 3 Videos";
    public static final String TAG_CATEGORY_PARENT_ID = "parentId";
    /**
     * TAG_CATEGORY equals CATEGORY_SMALL. TAG_CATEGORY_PARENT_ID ("parentId") matches the column
     * in the category tables, while TAG_PARENT_ID ("parent_id") is a different key.
     */
    public static final String TAG_CATEGORY = "category";
    public static final String TAG_CATEGORY_CROP = "cropcategory";
    public static final String TAG_CATEGORY_QUERY = "querycategory";
    public static final String TAG_CATEGORY_MANPOWER = "manpowercategory";
    public static final String TAG_CATEGORY_SUPPLY_DEMAND = "supplydemandcategory";
    public static final String TAG_CROP_NAME = "cropName";
    public static final String TAG_CROP_TYPE = "cropType";
    public static final String TAG_CROP_VARIETY = "cropVarietyName";
    public static final String TAG_DATE = "date";
    /**
     * TAG_DB_LANGUAGE_TYPE matches the languageType column of the category and localBodies tables.
     * PARAMS_LANGUAGE ("languagetype") differs in case. SQLite column names ignore case, but map
     * and JSON keys do not.
     */
    public static final String TAG_DB_LANGUAGE_TYPE = "languageType";
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_DISTRICT_NAME = "districtName";
    public static final String TAG_DOCUMENT = "document";
    public static final String TAG_IMAGE = "image";
    public static final String TYPE_DEMAND = "2";
    public static final String TYPE_QUERY = "4";
    /**
     * TAG_DOC_HASHSET holds "DocumentHashSet", unlike its twin DOC_HASH_SET, so the two are not
     * interchangeable.
     */
    public static final String TAG_DOC_HASHSET = "DocumentHashSet";
    public static final String TAG_FARMER_REGISTRATION = "farmer_reg_id";
    public static final String TAG_GENERAL_NOTIFICATION = "general_notification";
    public static final String TYPE_QUERY_COMMENT = "7";
    public static final String TAG_ID = "id";
    public static final String TAG_ID_NOTIFICATION = "Id";
    public static final String TAG_IMAGE_HASHSET = "ImageHashSet";
    public static final String TAG_JSON_VIDEO = "vid";
    public static final String TAG_NAME = "name";
    public static final String TAG_NATURAL_CALAMITY = "Natural calamity";
    public static final String TAG_SUCCESS = "Success";
    public static final String TAG_TEXT_DESCRIPTION = "text_description";
    public static final String TAG_TITLE = "title";
    public static final String TAG_TYPE_APPLICATION = "application/*";
    public static final String TAG_TYPE_AUDIO = "audio/*";
    public static final String TAG_TYPE_VIDEO = "video/*";
    public static final String TAG_VERSION_CROP = "version_crop";
    public static final String TAG_VERSION_DISTRICT = "version_district";
    public static final String TAG_VERSION_NUMBER = "version_number";
    public static final String TAG_VIDEO = "video";
    public static final String TAG_JSON_AUDIO = "aud";
    public static final String TAG_JSON_DOC = "doc";
    public static final String TAG_JSON_IMAGE = "img";
    /**
     * TAG_GRAND_PARENT_ID matches the grandParentId column of the category tables exactly.
     */
    public static final String TAG_GRAND_PARENT_ID = "grandParentId";
    public static final String TAG_PARENT_ID = "parent_id";
    static final String TAG_DISEASE_TYPE = "disease_type";
    public static final String TAG_AUDIO = "audio";
    public static final String TAG_CATEGORY_NAME = "categoryName";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_OFFICER_NAME = "officer_name";
    public static final String TAG_FARMER_NAME = "farmer_name";
    public static final String TAG_FARMER_ADDRESS = "address";
    public static final String TAG_DISTRICT_ID = "districtId";
    public static final String TAG_DISTRICTS = "districts";
    public static final String TAG_FARMER_PHONE = "farmer_phone";
    public static final String TAG_LOCAL_BODY = "localbody";
    public static final String TAG_LOCAL_BODY_NAME = "localBodyName";
    public static final String TAG_LOCAL_BODY_TYPE = "localbody_type";
    /**
     * TAG_LOCAL_BODY_TYPE_ID matches the localBodies column localBodyTypeId. LOCAL_BODY_TYPE_ID
     * ("localbodyTypeId") differs only in case: it names the same column in SQL but a different
     * key anywhere case matters.
     */
    public static final String TAG_LOCAL_BODY_TYPE_ID = "localBodyTypeId";
    public static final String TAG_LOCAL_BODY_TYPE_NAME = "localBodyTypeName";
    public static final String TEXT_LOADING_CATEGORIES = "Loading categories...";
    public static final String TEXT_STATUS = "status";
    public static final String TITLE = "TITLE";
    public static final String TITLE_ERROR = "<font color='red'>Please enter Title.</font>";
    public static final String TITLE_SMALL = "title";
    public static final String TYPE = "TYPE";
    public static final String TYPE_SMALL = "type";
    public static final String UNIT = "unit";
    public static final String VIDEO = "video";
    public static final String VIDEO_ATTACHMENT_SIZE_LIMIT = "Total video size cannot be more than 10MB.";
    public static final String VIDEO_HASH_SET = "VideoHashSet";
    public static final String VIDEO_PARENT_ID = "VIDEO_PARENT_ID";
    public static final String YES = "Yes";
    static final String POST_DELETE_FAILED = "Post couldn't be deleted";
    static final String POST_DELETE_SUCCESS = "Your post has been deleted successfully";
    /**
     * TAG_GET is the HTTP method name as spelled in requests, which is upper case and case
     * sensitive.
     */
    public static final String TAG_GET = "GET";
    /**
     * TEXT_SHA_1 is the standard algorithm name accepted by MessageDigest.getInstance.
     */
    static final String TEXT_SHA_1 = "SHA-1";
    static final String TEXT_DELETING = "Deleting...";
    /**
     * The language codes are text. When stored in the INTEGER languageType columns, SQLite's type
     * affinity converts "1" to the integer 1, so comparisons on the column still work numerically.
     */
    public static final String LANGUAGE_MALAYALAM = "1";
    public static final String LANGUAGE_ENGLISH = "0";
    /**
     * These are font file names whose case must match the file exactly, since Android asset lookup
     * is case sensitive. TAG_FONT_CHANDRIKA and TAG_FONT_ROBOTO hold the same text.
     */
    public static final String TEXT_CHANDRIKA = "Chandrika.TTF";
    public static final String TEXT_ROBOTO = "Roboto.ttf";
    public static final String TEXT_NUTRIENT = "Nutrient Disorder";
    public static final String TEXT_PEST = "Pest";
    public static final String TEXT_NO_SIM = "No sim card inserted !!!";
    public static final String TEXT_LAST_UPDATE = "Last updated on: ";
    public static final String TEXT_DISEASE = "Disease";
    public static final String TEXT_DATE_TAG = "Date: ";
    /**
     * Prefixing digits with "tel:" forms a telephone URI, for example "tel:" + "1234567890".
     */
    public static final String TAG_TELEPHONE = "tel:";
    static final String PARAMS_REFERENCE_ID = "referenceid";
    public static final String FROM_SPLASH = "FROM_SPLASH";
    public static final String FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public static final String FROM_NOTIFICATION_LIST = "FROM_NOTIFICATION_LIST";
    public static final String TAG_INTENT_TITLE = "Complete action using";
    /**
     * TAG_INTENT_FAILED and NO_APPS_AVAILABLE hold identical text, as do JSON_EXCEPTION_TOAST and
     * JSON_EXCEPTION_ERROR, and LOADING and TEXT_LOADING.
     */
    public static final String TAG_INTENT_FAILED = "No application available to view the attachment";
    public static final String NO_APPS_AVAILABLE = "No application available to view the attachment";
    public static final String LOADING = "Loading...";
    public static final String EXCEPTION_ERROR = "Something went wrong. Please try again";
    public static final String JSON_EXCEPTION_TOAST = "Unable to connect to server. Please try after sometime";
    public static final String JSON_EXCEPTION_ERROR = "Unable to connect to server. Please try after sometime";
    /**
     * MIN_PRICE_STRING and MAX_PRICE_STRING match supplyJson column names. MIN_PRICE and MAX_PRICE
     * use camelCase and are separate keys.
     */
    public static final String MIN_PRICE_STRING = "min_price";
    public static final String MAX_PRICE_STRING = "max_price";
    public static final String MIN_PRICE = "minPrice";
    public static final String MAX_PRICE = "maxPrice";
    /**
     * The *_ERROR pair asks for a missing price. The *_ERRORS pair says "too", so it reads as a
     * prompt to fill the other bound once one price is given.
     */
    public static final String MIN_PRICE_ERROR = "<font color='red'>Please enter minimum price for the product</font>";
    public static final String MAX_PRICE_ERROR = "<font color='red'>Please enter maximum price for the product</font>";
    public static final String MIN_PRICE_ERRORS = "<font color='red'>Please enter minimum price too.</font>";
    public static final String MAX_PRICE_ERRORS = "<font color='red'>Please enter maximum price too.</font>";
    /**
     * PARAMS_IMEI_NUMBER and IMEI_NUMBER are identical. The supplyJson column for the same kind of
     * value is spelled imeiNumber, so the parameter name and the column name do not match.
     */
    public static final String PARAMS_IMEI_NUMBER = "imei_number";
    public static final String IMEI_NUMBER = "imei_number";
    /**
     * The four category tables declare no primary key or unique constraint. Inserting the same
     * rows twice stores duplicates unless the table is dropped and recreated first.
     */
    public static final String QUERY_CREATE_QUERY_TABLE = "CREATE TABLE queryCategories(id INTEGER, categoryName TEXT, languageType INTEGER, " +
            "grandParentId INTEGER, parentId INTEGER)";
    public static final String QUERY_CREATE_CROP_TABLE = "CREATE TABLE cropCategories(id INTEGER, categoryName TEXT, languageType INTEGER, " +
            "grandParentId INTEGER, parentId INTEGER)";
    /**
     * IF NOT EXISTS makes this create a no-op when localBodies already exists, so running it again
     * keeps the existing table and its rows.
     */
    public static final String QUERY_CREATE_LOCAL_BODY_TABLE = "CREATE TABLE IF NOT EXISTS localBodies(id INTEGER, " +
            "localBodyTypeId INTEGER, localBodyName TEXT, districtId INTEGER, languageType INTEGER)";
    public static final String QUERY_CREATE_MANPOWER_TABLE = "CREATE TABLE manpowerCategories(id INTEGER, categoryName TEXT, languageType INTEGER, " +
            "grandParentId INTEGER, parentId INTEGER)";
    public static final String QUERY_CREATE_SUPPLY_DEMAND_TABLE = "CREATE TABLE supplyDemandCategories(id INTEGER, categoryName TEXT, languageType INTEGER, " +
            "grandParentId INTEGER, parentId INTEGER)";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_OFFICER = "officer";
    public static final String OFFICER = "officer";
    public static final String PARAMS_PAGINATION = "paginationcount";
    public static final String FEEDBACK_CREATED_AT = "feedback_createdat";
    public static final String FEEDBACK = "feedback";
    public static final String LANDLINE = "landline";
    public static final String APP_VERSION_CODE = "APP_VERSION_CODE";
    public static final String NO_CROPS_AVAILABLE = "No crops available for your selection. Tap + button for adding one";
    public static final String FIELD_VISIT_TITLE = "FIELD_VISIT_TITLE";
    public static final String IMAGE_SPLIT = "ImageSplit";
    public static final String DISEASE_LIST = "diseaseList";
    public static final String DISEASE_COUNT = "diseaseCount";
    public static final String AADDHAR = "AADDHAR";
    public static final String ADDRESS = "ADDRESS";
    public static final String ADDRESS_SMALL = "address";
    public static final String CATEGORY_GENERAL_NOTIFICATION_STATUS = "CATEGORY_GENERAL_NOTIFICATION_STATUS";
    public static final String DISEASEDATE = "date";
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String FARMERMOBILE = "farmerMobile";
    public static final String FARMERNAME = "farmerName";
    public static final String FARMERREGID = "farmerRegid";
    public static final String FARMER_REGISTRATION_ID = "FARMER_REGISTRATION_ID";
    /**
     * FROM_AVAIL and TO_AVAIL are not final, so they are not inlined at compile time. Every reader
     * sees whatever value was assigned last, anywhere in the app.
     */
    public static String FROM_AVAIL = "fromDateAdd";
    public static final String FROM_MY_PRODUCT = "FROM_MY_PRODUCT";
    public static final String LOCATION = "location";
    public static String TO_AVAIL = "toDateAdd";
    public static final String TAG_FONT_CHANDRIKA = "Chandrika.TTF";
    public static final String TAG_FONT_ROBOTO = "Roboto.ttf";
    /**
     * The pattern allows an optional plus sign followed by 10 to 13 digits. With String.matches
     * the whole input must fit: "+911234567890" (plus and 12 digits) matches, while "12345" and
     * "123-4567890" do not. Because the field is not final, code can replace the pattern at run
     * time.
     */
    public static String sPhoneNumberRegularExpression = "[+]?[0-9]{10,13}";
}
