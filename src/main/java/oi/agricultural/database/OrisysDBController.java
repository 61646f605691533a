/*
 * Stores the app's reference lists and offline reports in one SQLite file. Insert methods copy
 * chosen keys of a HashMap<String, String> into ContentValues and replace any row that clashes on
 * the table's primary key. Lookups map a name back to its id, or an id back to a name, either
 * filtering on a languageType column or taking code "0" or "1" to choose the categoryEng or
 * categoryMal column. The compose methods serialize stored reports to a JSON array string with
 * Gson. Every method gets the database from getWritableDatabase; inserts and lookups close it on
 * their normal path, and the next call reopens it.
 */
package oi.agricultural.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import oi.agricultural.adapters.CategorySpinnerModel;

/**
 * Extends SQLiteOpenHelper, which holds the database object every method below obtains with
 * getWritableDatabase, and builds or migrates the schema on first open through onCreate and
 * onUpgrade.
 */
public class OrisysDBController extends SQLiteOpenHelper {

    /**
     * File name that SQLiteOpenHelper opens in the app's database directory; changing it starts a
     * new, empty database and leaves the old file in place.
     */
    private static final String DATABASE_NAME = "androidsqlite.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A fresh file runs
     * onCreate, a file stored at 1 runs onUpgrade(1, 2), and a file stored at 3 or higher runs
     * onDowngrade.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Opening is lazy: the file is created or migrated at the first getWritableDatabase call, not
     * here. The null factory gives the default cursor type.
     */
    public OrisysDBController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the file has no schema yet, inside a transaction the helper opens. Every
     * lookup table starts empty and is filled later through the insert methods.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        // Each table is dropped before it is created, so running onCreate over a file that already
        // holds these tables rebuilds them empty instead of failing with a "table already exists"
        // error.
        database.execSQL("DROP TABLE IF EXISTS district");
        // districtName is the primary key, not id, so CONFLICT_REPLACE in insertDistrict replaces
        // by name. A row with the same name in another languageType overwrites the earlier one,
        // and separate rows may share an id.
        database.execSQL("CREATE TABLE district(id INTEGER, districtName TEXT PRIMARY KEY, languageType INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS localBodyType");
        // As with district, the name column is the primary key, so a type name can hold only one
        // row across all languages.
        database.execSQL("CREATE TABLE localBodyType(id INTEGER, localBodyTypeName TEXT PRIMARY KEY, languageType INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS localBodies");
        // localBodies has no primary key or unique column, so the CONFLICT_REPLACE in
        // insertLocalBody never finds a clash and every call adds a row. Inserting the same list
        // twice doubles what getLocalBodies returns.
        database.execSQL("CREATE TABLE localBodies(id INTEGER, localBodyTypeId INTEGER, localBodyName TEXT, districtId INTEGER, languageType INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS queryCategories");
        // The four category tables share this layout. Their readers take id, name, grandParentId
        // and parentId from indexes 0, 1, 3 and 4, so the column order must stay as written.
        // categoryName is the key that replacement works on.
        database.execSQL("CREATE TABLE queryCategories(id INTEGER, categoryName TEXT PRIMARY KEY, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS supplyDemandCategories");
        database.execSQL("CREATE TABLE supplyDemandCategories(id INTEGER, categoryName TEXT PRIMARY KEY, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS manpowerCategories");
        database.execSQL("CREATE TABLE manpowerCategories(id INTEGER, categoryName TEXT PRIMARY KEY, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS cropCategories");
        database.execSQL("CREATE TABLE cropCategories(id INTEGER, categoryName TEXT PRIMARY KEY, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS cropType");
        // id is INTEGER PRIMARY KEY, an alias for the rowid, so inserting an existing id replaces
        // that row. The readers' position 1 and 2 depend on categoryEng and categoryMal being the
        // second and third columns.
        database.execSQL("CREATE TABLE cropType(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, grandParentId INTEGER,parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS cropName");
        database.execSQL("CREATE TABLE cropName(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, grandParentId INTEGER, parentId INTEGER)");

        database.execSQL("DROP TABLE IF EXISTS disease");
        // diseaseType sits at index 3 here, so grandParentId and parentId fall at 4 and 5, one
        // place further right than in cropType.
        database.execSQL("CREATE TABLE disease(id INTEGER PRIMARY KEY,categoryEng TEXT, categoryMal TEXT, diseaseType INTEGER,grandParentId INTEGER, parentId INTEGER)");
        database.execSQL("DROP TABLE IF EXISTS cropVariety");
        database.execSQL("CREATE TABLE cropVariety(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, grandParentId INTEGER, parentId INTEGER)");

        database.execSQL("DROP TABLE IF EXISTS diseaseJson");
        // Column order id, diseaseCount through imageArray is read by position 1 to 12 in
        // composeDiseaseJSON. insertDiseaseJson never sets id, so SQLite assigns the next rowid.
        database.execSQL("CREATE TABLE diseaseJson(id INTEGER PRIMARY KEY, diseaseCount INTEGER, diseaseList TEXT, latitude TEXT, longitude TEXT, location TEXT, date TEXT, farmerName TEXT, farmerMobile TEXT, farmerRegId TEXT, affectedArea TEXT, unit TEXT, imageArray TEXT)");

        database.execSQL("DROP TABLE IF EXISTS naturalCalamitiesJson");
        // Reports kept offline by NaturalCalamitiesReporting through insertNaturalCalamitiesJson.
        database.execSQL("CREATE TABLE naturalCalamitiesJson(id INTEGER PRIMARY KEY, user_id TEXT, check_value TEXT, imei_number TEXT, title TEXT, calamityType TEXT, description TEXT, farmer_name TEXT, address TEXT, farmer_reg_id TEXT, farmer_phone TEXT, officer TEXT, app_number TEXT, currentLati TEXT, currentLong TEXT, affectedArea TEXT, unit TEXT, plantCount TEXT, cropTypeId TEXT, cropType TEXT, cropId TEXT, crop TEXT, cropVarietyId TEXT, cropVariety TEXT, imageArray TEXT, audioArray TEXT, videoArray TEXT, docArray TEXT)");

        database.execSQL("DROP TABLE IF EXISTS supplyJson");
        // Indexes 0 (id) to 26 (imagefilePath) are read by position in composeFormJSON and
        // composeSupplyJson. localbodytype and localbody come last, at 27 and 28, the same place
        // onUpgrade's ALTER TABLE appends them, so both paths give one layout.
        database.execSQL("CREATE TABLE supplyJson(id INTEGER PRIMARY KEY, userId TEXT, check_value TEXT, imeiNumber TEXT, category TEXT, districtId TEXT, title TEXT, description TEXT, location TEXT, farmerName TEXT, farmerAddress TEXT, farmerMobile TEXT,farmerRegistrationNo TEXT, shg_details TEXT, min_price TEXT, max_price TEXT,  avail_from TEXT, avail_to TEXT, unit TEXT, quantity TEXT, cropTypeId TEXT, cropType TEXT, cropId TEXT, cropName TEXT, cropVarietyId TEXT, cropVariety TEXT, imagefilePath TEXT, localbodytype TEXT, localbody TEXT)");

    }

    /**
     * i is the version stored in the file and i1 the version requested. The body runs only for a
     * move to a higher version, for example 1 to 2.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        if (i1 > i) {
            try {
                // A database built at version 1 lacks the two supplyJson columns that
                // insertSupplyJson and editSupplyJson write. ALTER TABLE appends them after
                // imagefilePath, matching the order onCreate uses.
                String query = "ALTER TABLE supplyJson ADD COLUMN localbodytype TEXT";
                // SQLite accepts ADD without the COLUMN keyword, so this statement adds localbody
                // just as the first adds localbodytype.
                String query2 = "ALTER TABLE supplyJson ADD localbody TEXT";
                // Both statements run in order inside one try. If the first throws, for example
                // because the column already exists, the second is skipped.
                database.execSQL(query);
                database.execSQL(query2);

            }catch (Exception e){
                // The failure is only printed. The exception does not reach SQLiteOpenHelper, so
                // opening the database goes on.
                e.printStackTrace();
            }

        }

    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws, so overriding it with an empty body lets a
     * file written at a higher version open without error, with its tables as that version left
     * them.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades are ignored and the existing schema is kept.
    }

    /**
     * Expects the keys districtName, id and languageType; a missing key puts null in that column.
     * The values are strings, and SQLite's INTEGER affinity stores numeric text such as "7" as the
     * integer 7.
     */
    public void insertDistrict(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("districtName", queryValues.get("districtName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));


        // Replaces on the districtName primary key. Inserting name N with id 3 over an existing N
        // with id 2 leaves one row, with id 3.
        database.insertWithOnConflict("district", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }


    /**
     * Replacement is keyed on localBodyTypeName, so a repeated name overwrites the stored id and
     * languageType.
     */
    public void insertLocalBodyType(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("localBodyTypeName", queryValues.get("localBodyTypeName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));


        database.insertWithOnConflict("localBodyType", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Expects the keys localBodyName, localBodyTypeId, districtId, id and languageType. The table
     * has no key, so each call appends a row.
     */
    public void insertLocalBody(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("localBodyName", queryValues.get("localBodyName"));
        values.put("localBodyTypeId", queryValues.get("localBodyTypeId"));
        values.put("districtId", queryValues.get("districtId"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));

        database.insertWithOnConflict("localBodies", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Replacement is keyed on categoryName, so a second category with the same name, even under
     * another parent or language, overwrites the first.
     */
    public void insertQueryCategories(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("categoryName", queryValues.get("categoryName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));
        values.put("grandParentId", queryValues.get("grandParentId"));
        values.put("parentId", queryValues.get("parentId"));

        database.insertWithOnConflict("queryCategories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Same map keys and replace-by-categoryName rule as insertQueryCategories, applied to
     * cropCategories.
     */
    public void insertCropCategories(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("categoryName", queryValues.get("categoryName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));
        values.put("grandParentId", queryValues.get("grandParentId"));
        values.put("parentId", queryValues.get("parentId"));

        database.insertWithOnConflict("cropCategories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Same map keys and replace-by-categoryName rule as insertQueryCategories, applied to
     * supplyDemandCategories.
     */
    public void insertSupplyDemandCategories(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("categoryName", queryValues.get("categoryName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));
        values.put("grandParentId", queryValues.get("grandParentId"));
        values.put("parentId", queryValues.get("parentId"));

        database.insertWithOnConflict("supplyDemandCategories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Same map keys and replace-by-categoryName rule as insertQueryCategories, applied to
     * manpowerCategories.
     */
    public void insertManpowerCategories(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("categoryName", queryValues.get("categoryName"));
        values.put("id", queryValues.get("id"));
        values.put("languageType", queryValues.get("languageType"));
        values.put("grandParentId", queryValues.get("grandParentId"));
        values.put("parentId", queryValues.get("parentId"));

        database.insertWithOnConflict("manpowerCategories", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }



    /**
     * Reads category_eng and category_mal from the map but writes them to categoryEng and
     * categoryMal, so callers must use the underscore keys. id is the primary key, so a repeated
     * id replaces the row.
     */
    public void insertCropTypeCategories(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", queryValues.get("id"));
        values.put("categoryEng", queryValues.get("category_eng"));
        values.put("categoryMal", queryValues.get("category_mal"));
        values.put("parentId", queryValues.get("parentId"));
        values.put("grandParentId", queryValues.get("grandParentId"));

        database.insertWithOnConflict("cropType", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Same key mapping and replace-by-id rule as insertCropTypeCategories, for the cropName table.
     */
    public void insertCropNames(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", queryValues.get("id"));
        values.put("categoryEng", queryValues.get("category_eng"));
        values.put("categoryMal", queryValues.get("category_mal"));
        values.put("parentId", queryValues.get("parentId"));
        values.put("grandParentId", queryValues.get("grandParentId"));

        database.insertWithOnConflict("cropName", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Same key mapping and replace-by-id rule as insertCropTypeCategories, for the cropVariety
     * table.
     */
    public void insertCropVariety(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", queryValues.get("id"));
        values.put("categoryEng", queryValues.get("category_eng"));
        values.put("categoryMal", queryValues.get("category_mal"));
        values.put("parentId", queryValues.get("parentId"));
        values.put("grandParentId", queryValues.get("grandParentId"));

        database.insertWithOnConflict("cropVariety", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Adds disease_type, stored in diseaseType, which getDiseaseName later filters on. Otherwise
     * uses the same key mapping and replace-by-id rule as the crop tables.
     */
    public void insertDiseasesNames(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", queryValues.get("id"));
        values.put("categoryEng", queryValues.get("category_eng"));
        values.put("categoryMal", queryValues.get("category_mal"));
        values.put("diseaseType", queryValues.get("disease_type"));
        values.put("parentId", queryValues.get("parentId"));
        values.put("grandParentId", queryValues.get("grandParentId"));

        database.insertWithOnConflict("disease", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Stores one disease report. No id is put, so each call adds a row with a new rowid, and
     * CONFLICT_REPLACE has no key to clash on.
     */
    public void insertDiseaseJson(HashMap<String, String> queryValues) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("diseaseCount", queryValues.get("diseaseCount"));
            values.put("diseaseList", queryValues.get("diseaseList"));

            values.put("latitude", queryValues.get("latitude"));
            values.put("longitude", queryValues.get("longitude"));
            values.put("location", queryValues.get("location"));
            values.put("date", queryValues.get("date"));

            values.put("farmerName", queryValues.get("farmerName"));
            values.put("farmerMobile", queryValues.get("farmerMobile"));
            // The map key is farmerRegid, with a lower-case d, while the column is farmerRegId.
            // composeDiseaseJSON writes the value back out under farmerRegid.
            values.put("farmerRegId", queryValues.get("farmerRegid"));
            values.put("affectedArea", queryValues.get("affectedArea"));
            values.put("unit", queryValues.get("unit"));
            values.put("imageArray", queryValues.get("imageArray"));

            // The database is closed only on this path; the catch branches leave it open.
            database.insertWithOnConflict("diseaseJson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }catch (IllegalStateException e){
            // Adds the image column to tables created without it
            String query = "ALTER TABLE diseaseJson ADD COLUMN imageArray TEXT";
            // On this path the column is added and the method returns. The report passed in is not
            // inserted by this call, and the database opened here is left open.
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            writableDatabase.execSQL(query);
        }
        catch (Exception e){
            // Any other failure is printed and swallowed, so callers get no signal that the report
            // was not stored.
            e.printStackTrace();
        }
    }

    /**
     * Stores one supply entry whose map keys match the supplyJson column names. id is not put, so
     * every call appends a row, and editSupplyJson later selects that row by its rowid.
     */
    public void insertSupplyJson(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("cropName", queryValues.get("cropName"));
        values.put("cropVarietyId", queryValues.get("cropVarietyId"));
        values.put("cropVariety", queryValues.get("cropVariety"));
        values.put("imagefilePath", queryValues.get("imagefilePath"));

        values.put("farmerRegistrationNo", queryValues.get("farmerRegistrationNo"));
        values.put("shg_details", queryValues.get("shg_details"));
        values.put("min_price", queryValues.get("min_price"));
        values.put("max_price", queryValues.get("max_price"));
        values.put("avail_from", queryValues.get("avail_from"));
        values.put("avail_to", queryValues.get("avail_to"));
        values.put("unit", queryValues.get("unit"));
        values.put("quantity", queryValues.get("quantity"));
        values.put("cropTypeId", queryValues.get("cropTypeId"));
        values.put("cropType", queryValues.get("cropType"));
        values.put("cropId", queryValues.get("cropId"));

        values.put("userId", queryValues.get("userId"));
        values.put("check_value", queryValues.get("check_value"));
        values.put("imeiNumber", queryValues.get("imeiNumber"));
        values.put("category", queryValues.get("category"));
        values.put("districtId", queryValues.get("districtId"));
        values.put("title", queryValues.get("title"));
        values.put("description", queryValues.get("description"));
        values.put("location", queryValues.get("location"));
        values.put("farmerName", queryValues.get("farmerName"));
        values.put("farmerAddress", queryValues.get("farmerAddress"));
        values.put("farmerMobile", queryValues.get("farmerMobile"));

        // These two columns exist in tables built by onCreate at version 2 or extended by
        // onUpgrade.
        values.put("localbodytype", queryValues.get("localbodytype"));
        values.put("localbody", queryValues.get("localbody"));

        // No id is given, so CONFLICT_REPLACE has no key to match and the row is added as new.
        database.insertWithOnConflict("supplyJson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }

    /**
     * Rewrites every listed column of the supplyJson row whose id equals the map's "id". Any key
     * missing from the map sets its column to NULL, so a partial map clears the fields it leaves
     * out.
     */
    public void editSupplyJson(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("cropName", queryValues.get("cropName"));
        values.put("cropVarietyId", queryValues.get("cropVarietyId"));
        values.put("cropVariety", queryValues.get("cropVariety"));
        values.put("imagefilePath", queryValues.get("imagefilePath"));

        values.put("farmerRegistrationNo", queryValues.get("farmerRegistrationNo"));
        values.put("shg_details", queryValues.get("shg_details"));
        values.put("min_price", queryValues.get("min_price"));
        values.put("max_price", queryValues.get("max_price"));
        values.put("avail_from", queryValues.get("avail_from"));
        values.put("avail_to", queryValues.get("avail_to"));
        values.put("unit", queryValues.get("unit"));
        values.put("quantity", queryValues.get("quantity"));
        values.put("cropTypeId", queryValues.get("cropTypeId"));
        values.put("cropType", queryValues.get("cropType"));
        values.put("cropId", queryValues.get("cropId"));

        values.put("userId", queryValues.get("userId"));
        values.put("check_value", queryValues.get("check_value"));
        values.put("imeiNumber", queryValues.get("imeiNumber"));
        values.put("category", queryValues.get("category"));
        values.put("districtId", queryValues.get("districtId"));
        values.put("title", queryValues.get("title"));
        values.put("description", queryValues.get("description"));
        values.put("location", queryValues.get("location"));
        values.put("farmerName", queryValues.get("farmerName"));
        values.put("farmerAddress", queryValues.get("farmerAddress"));
        values.put("farmerMobile", queryValues.get("farmerMobile"));

        values.put("localbodytype", queryValues.get("localbodytype"));
        values.put("localbody", queryValues.get("localbody"));

        try {
            // update returns the number of rows changed, and that count is dropped. An id that
            // matches no row changes nothing and raises no error.
            database.update("supplyJson", values, "id = ? ", new String[]{queryValues.get("id")});
        }catch (Exception e){
            e.printStackTrace();
        }
        database.close();
    }


    /**
     * Runs the same query as getDistrictId: it finds the district whose name equals districtName
     * and returns its id under "id". Because districtName is the primary key, the list holds at
     * most one entry, and it is empty when the name is unknown.
     */
    public ArrayList<HashMap<String, String>> getdistrictId(String districtName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM district where districtName=?";
        SQLiteDatabase database = this.getWritableDatabase();
        // String.valueOf on a null String gives the text "null", so a null name searches for that
        // literal instead of failing. The same holds for every String.valueOf argument below.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(districtName)});

        // On an empty result, moveToFirst leaves the cursor after the last row, so isAfterLast is
        // true at once, the loop adds nothing, and an empty list is returned. Every reader below
        // uses this loop.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Index 0 is id in the onCreate column order of district.
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }

    /**
     * Copies each calamity field from the map key of the same name as its column. id is not put,
     * so each report becomes a new row.
     */
    public void insertNaturalCalamitiesJson(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_id", queryValues.get("user_id"));
        values.put("check_value", queryValues.get("check_value"));
        values.put("imei_number", queryValues.get("imei_number"));

        values.put("title", queryValues.get("title"));
        values.put("calamityType", queryValues.get("calamityType"));
        values.put("description", queryValues.get("description"));
        values.put("farmer_name", queryValues.get("farmer_name"));
        values.put("address", queryValues.get("address"));
        values.put("farmer_reg_id", queryValues.get("farmer_reg_id"));
        values.put("farmer_phone", queryValues.get("farmer_phone"));
        values.put("officer", queryValues.get("officer"));
        values.put("app_number", queryValues.get("app_number"));

        values.put("currentLati", queryValues.get("currentLati"));
        values.put("currentLong", queryValues.get("currentLong"));
        values.put("affectedArea", queryValues.get("affectedArea"));
        values.put("unit", queryValues.get("unit"));
        values.put("plantCount", queryValues.get("plantCount"));
        values.put("cropTypeId", queryValues.get("cropTypeId"));
        values.put("cropType", queryValues.get("cropType"));
        values.put("cropId", queryValues.get("cropId"));
        values.put("crop", queryValues.get("crop"));
        values.put("cropVarietyId", queryValues.get("cropVarietyId"));
        values.put("cropVariety", queryValues.get("cropVariety"));

        values.put("currentLati", queryValues.get("currentLati"));
        values.put("currentLong", queryValues.get("currentLong"));
        values.put("imageArray", queryValues.get("imageArray"));
        values.put("audioArray", queryValues.get("audioArray"));
        values.put("videoArray", queryValues.get("videoArray"));
        values.put("docArray", queryValues.get("docArray"));

        // id is left for SQLite to assign, so CONFLICT_REPLACE has no existing row to replace.
        database.insertWithOnConflict("naturalCalamitiesJson", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }


    /**
     * Lists local body type names for one languageType from column 1. There is no ORDER BY, so
     * rows come in no defined order. It runs the same query as getLocalBodyTypeName(String).
     */
    public ArrayList<HashMap<String, String>> getlocalBodyTypeName(String language_type) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM localBodyType where languageType=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(language_type)});


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("localBodyTypeName", cursor.getString(1));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }
    /**
     * Lists all crop type names in the chosen language, sorted without regard to case. Each map's
     * key is the column name itself, categoryEng or categoryMal, so callers read it back with the
     * key that matches the code they passed.
     */
    public ArrayList<HashMap<String, String>> getCropTypeName(String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();

        String categoryLanguage = "categoryEng";
        int position = 1;
        // "0" picks categoryEng at cursor index 1 and "1" picks categoryMal at index 2. Any other
        // code keeps the English defaults, and a null code throws NullPointerException on equals.
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        // Only one of two fixed column names is joined into the SQL. COLLATE NOCASE folds ASCII
        // letters only, so "apple" sorts before "Banana", while letters outside ASCII keep their
        // binary order.
        String selectQuery = "SELECT  * FROM cropType ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // position and categoryLanguage were chosen together, so the key always names the
            // column whose value is stored under it.
            map.put(categoryLanguage, cursor.getString(position));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;

    }

    /**
     * Turns every supplyJson row of one user into a JSON array of objects with string fields, one
     * object per row. It reads the same columns as composeSupplyJson.
     */
    public String composeFormJSON(String userId) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM supplyJson WHERE userId = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{userId});

        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<String, String>();

                // Positions follow the onCreate order: 0 id, 1 userId, and so on up to 26
                // imagefilePath. Indexes 27 and 28, localbodytype and localbody, are not read, so
                // those fields are absent from the JSON.
                map.put("id", cursor.getString(0));
                map.put("userId", cursor.getString(1));
                map.put("check_value", cursor.getString(2));
                map.put("imeiNumber", cursor.getString(3));
                map.put("category", cursor.getString(4));
                map.put("districtId", cursor.getString(5));
                map.put("title", cursor.getString(6));
                map.put("description", cursor.getString(7));
                map.put("location", cursor.getString(8));
                map.put("farmerName", cursor.getString(9));
                map.put("farmerAddress", cursor.getString(10));
                map.put("farmerMobile", cursor.getString(11));
                map.put("farmerRegistrationNo", cursor.getString(12));
                map.put("shg_details", cursor.getString(13));
                map.put("min_price", cursor.getString(14));
                map.put("max_price", cursor.getString(15));
                map.put("avail_from", cursor.getString(16));
                map.put("avail_to", cursor.getString(17));
                map.put("unit", cursor.getString(18));
                map.put("quantity", cursor.getString(19));
                map.put("cropTypeId", cursor.getString(20));
                map.put("cropType", cursor.getString(21));
                map.put("cropId", cursor.getString(22));
                map.put("cropName", cursor.getString(23));
                map.put("cropVarietyId", cursor.getString(24));
                map.put("cropVariety", cursor.getString(25));
                map.put("imagefilePath", cursor.getString(26));

                wordList.add(map);
                cursor.moveToNext();
            }
        }
        cursor.close();
        // Gson writes each map as a JSON object. With default settings, a null column value is
        // left out of its object rather than written as null.
        Gson gson = new GsonBuilder().create();
        String json = "";
        // An empty list leaves json as "", so a user with no rows gets an empty string, not "[]".
        if (wordList.size() != 0) {
            json = gson.toJson(wordList);
        }

        return json;
    }

    /**
     * Returns the name of crop type id in the chosen language, or "" when no row has that id. id
     * is the primary key, so at most one row matches and the ORDER BY has nothing to reorder.
     */
    public String getCropTypeById(String id, String language) {

        String categoryLanguage = "categoryEng";
        int position = 1;
        String value = "";
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        // The id is bound as text. SQLite applies the column's INTEGER affinity to it in the
        // comparison, so "12" matches the stored integer 12.
        String selectQuery = "SELECT  * FROM cropType where id=? ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The loop keeps the last value read. A NULL name in that column makes getString
            // return null, so the method can return null as well as "".
            value = cursor.getString(position);

            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return value;

    }
    /**
     * Lists crop names whose parentId equals the given id, sorted in the chosen language. As in
     * getCropTypeName, each map is keyed by categoryEng or categoryMal. A parentId with no
     * children gives an empty list.
     */
    public ArrayList<HashMap<String, String>> getCropName(String parentId, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();

        String categoryLanguage = "categoryEng";
        int position = 1;
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        // Only parentId is filtered; grandParentId is stored but not used here.
        String selectQuery = "SELECT  * FROM cropName where parentId = ? ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parentId)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(categoryLanguage, cursor.getString(position));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;

    }

    /**
     * Works like getCropTypeById against cropName: returns the name for one id in the chosen
     * language, or "" when there is none.
     */
    public String getCropNameById(String id, String language) {

        String categoryLanguage = "categoryEng";
        int position = 1;
        String value = "";
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        String selectQuery = "SELECT  * FROM cropName where id = ? ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {


            value = cursor.getString(position);

            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return value;

    }
    /**
     * Reverse of getCropTypeName: finds crop types whose name in the chosen language equals value
     * and returns their ids under "cropTypeId". Names are not unique, so several maps can come
     * back. The comparison is case-sensitive because no NOCASE is given.
     */
    public ArrayList<HashMap<String, String>> getCropTypeId(String value, String language){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String categoryLanguage = "categoryEng";
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";

        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";

        }


        // value is bound, so only the chosen column name, one of two fixed literals, enters the
        // SQL text.
        String selectQuery = "SELECT  * FROM cropType where "
                + categoryLanguage + " = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Index 0 is the id column of cropType.
            map.put("cropTypeId", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }

    /**
     * Same lookup as getCropTypeId but against cropName. Each id is returned under the key
     * "cropNameId", not "cropId".
     */
    public ArrayList<HashMap<String, String>> getCropId(String value, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String categoryLanguage = "categoryEng";
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";

        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";

        }


        String selectQuery = "SELECT  * FROM cropName where "
                + categoryLanguage + " = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cropNameId", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }



    /**
     * Lists diseases of one diseaseType under a given grandparent and parent, sorted by name in
     * the chosen language. Each map carries the name, keyed by the chosen column name, and the row
     * id under "diseaseId".
     */
    public ArrayList<HashMap<String, String>> getDiseaseName(String grandParentId, String parentId, String diseaseType, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();

        String categoryLanguage = "categoryEng";
        int position = 1;
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        String selectQuery = "SELECT  * FROM disease where parentId = ? AND grandParentId = ? "
                + " AND diseaseType = ? ORDER BY "
                + categoryLanguage + "  COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        // Arguments are bound in SQL order: parentId, then grandParentId, then diseaseType. This
        // differs from the method's parameter order, and swapping them would match the wrong rows.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parentId),
                String.valueOf(grandParentId), String.valueOf(diseaseType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(categoryLanguage, cursor.getString(position));
            // Index 0 is id. Names sit at 1 and 2, as in cropType, so the same position value
            // works for this table.
            map.put("diseaseId", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;

    }
    /**
     * Lists variety names under one grandparent and parent, sorted in the chosen language.
     */
    public ArrayList<HashMap<String, String>> getCropVarietyName(String grandParentId, String parentId, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();

        String categoryLanguage = "categoryEng";
        int position = 1;
        // Only "1" switches to categoryMal; every other code, including "0", keeps categoryEng at
        // index 1.
        if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        String selectQuery = "SELECT  * FROM cropVariety where parentId = ? AND grandParentId = ? ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        // Binding follows the SQL order, parentId then grandParentId, not the method's parameter
        // order.
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(parentId),
                String.valueOf(grandParentId)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(categoryLanguage, cursor.getString(position));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;

    }
    /**
     * Returns the variety name for one id, or "" when none matches; the loop keeps the last value
     * read. As in getCropVarietyName, only "1" selects categoryMal.
     */
    public String getCropVarietyNameById(String id, String language) {
        String value = "";
        String categoryLanguage = "categoryEng";
        int position = 1;
        if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        String selectQuery = "SELECT  * FROM cropVariety where id =? ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            value = cursor.getString(position);


            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return value;

    }
    /**
     * Finds varieties whose name in the chosen language equals value exactly, across all parents,
     * and returns each id under "cropVarietyId".
     */
    public ArrayList<HashMap<String, String>> getCropVarietyId(String value, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String categoryLanguage = "categoryEng";

        if (language.equals("0")) {
            categoryLanguage = "categoryEng";

        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";

        }


        String selectQuery = "SELECT  * FROM cropVariety where "
                + categoryLanguage + " = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cropVarietyId", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }
    /**
     * Finds diseases by exact name in the chosen language, across every type and parent, and
     * returns each id under "diseaseNameId". The same name stored under two parents yields two
     * entries.
     */
    public ArrayList<HashMap<String, String>> getDiseaseId(String value, String language) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String categoryLanguage = "categoryEng";
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";

        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";

        }


        String selectQuery = "SELECT  * FROM disease where "
                + categoryLanguage + " = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(value)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("diseaseNameId", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }
    /**
     * Lists district names for one languageType from column 1, sorted without regard to ASCII
     * case, each under "districtName".
     */
    public ArrayList<HashMap<String, String>> getDistrict(String languageType) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();


        String selectQuery = "SELECT  * FROM district where languageType=? ORDER BY districtName COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(languageType)});


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("districtName", cursor.getString(1));
            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;

    }
    /**
     * The argument is compared with districtName, so it takes a name and returns that district's
     * id under "id". There is at most one entry, since districtName is the primary key.
     */
    public ArrayList<HashMap<String, String>> getDistrictId(String id) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM district where districtName=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();

        return wordList;
    }
    /**
     * Name to id for a local body type. localBodyTypeName is the primary key, so at most one entry
     * returns, whatever its language.
     */
    public ArrayList<HashMap<String, String>> getLocalBodyTypeId(String localBodyTypeName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM localBodyType where localBodyTypeName=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(localBodyTypeName)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }
    /**
     * Lists type names for one language with no defined order, the same result as
     * getlocalBodyTypeName.
     */
    public ArrayList<HashMap<String, String>> getLocalBodyTypeName(String languageType) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();


        String selectQuery = "SELECT * FROM localBodyType where languageType=?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(languageType)});


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("localBodyTypeName", cursor.getString(1));
            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }

    /**
     * Lists local body names in one district, of one type and one language, sorted without regard
     * to ASCII case. localBodies keeps duplicates, so a body inserted twice appears twice.
     */
    public ArrayList<HashMap<String, String>> getLocalBodies(String districtId, String localBodyTypeId, String languageType) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();


        String selectQuery = "SELECT * FROM localBodies where districtId=? AND localBodyTypeId=? "
        +"AND languageType=? ORDER BY localBodyName COLLATE NOCASE ASC";


        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(districtId),
                String.valueOf(localBodyTypeId), String.valueOf(languageType)});


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            // Index 2 is localBodyName in the onCreate order: id, localBodyTypeId, localBodyName,
            // districtId, languageType.
            map.put("localBodyName", cursor.getString(2));
            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }
    /**
     * Maps a name and type to ids without filtering on languageType. The same name stored in
     * several languages, or inserted twice, returns one map per row.
     */
    public ArrayList<HashMap<String, String>> getLocalBodyId(String localBodyName, String localBodyTypeId) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM localBodies where localBodyName=? AND localBodyTypeId=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(localBodyName),
                String.valueOf(localBodyTypeId)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    //get by id:

    public ArrayList<HashMap<String, String>> getDistrictName(String id,String languageType) {
        // Maps an id and language back to a name. id is not unique in district, so languageType
        // picks the name stored for that language.
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM district where id=? AND languageType=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("districtName", cursor.getString(1));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }
    /**
     * This two-argument overload selects one type by id and languageType instead of listing every
     * type of a language.
     */
    public ArrayList<HashMap<String, String>> getLocalBodyTypeName(String id,String languageType) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM localBodyType where id=? AND languageType=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("localBodyTypeName", cursor.getString(1));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }
    /**
     * Maps an id and language to local body names from column 2. localBodies has no key, so a
     * repeated insert can return more than one map.
     */
    public ArrayList<HashMap<String, String>> getLocalBodyName(String id,String languageType) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT * FROM localBodies where id=? AND languageType=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("localBodyName", cursor.getString(2));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Builds one CategorySpinnerModel per query category of the language from columns 0, 1, 3 and
     * 4; column 2, languageType, is skipped. There is no ORDER BY, so the list has no defined
     * order.
     */
    public ArrayList<CategorySpinnerModel> getQueryCategories(String languageType) {
        ArrayList<CategorySpinnerModel> wordList;
        wordList = new ArrayList<CategorySpinnerModel>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM queryCategories where languageType=?", new String[]{String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String category = cursor.getString(1);
            // Index 3 is grandParentId and index 4 is parentId in the onCreate layout shared by
            // the category tables.
            String grandParentId = cursor.getString(3);
            String parentId = cursor.getString(4);
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(id, category, grandParentId, parentId);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * categoryName is the primary key, so at most one id comes back, whatever the language.
     */
    public ArrayList<HashMap<String, String>> getQueryCategoryId(String categoryName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM queryCategories where categoryName =?", new String[]{String.valueOf(categoryName)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Same construction as getQueryCategories, reading supplyDemandCategories.
     */
    public ArrayList<CategorySpinnerModel> getSupplyCategories(String languageType) {
        ArrayList<CategorySpinnerModel> wordList;
        wordList = new ArrayList<CategorySpinnerModel>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM supplyDemandCategories where languageType=?", new String[]{String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String category = cursor.getString(1);
            String grandParentId = cursor.getString(3);
            String parentId = cursor.getString(4);
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(id, category, grandParentId, parentId);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }
    /**
     * Returns the same rows in the same order as getCropTypeName, but as CategorySpinnerModel
     * objects that carry the id, the name in the chosen language, grandParentId and parentId.
     */
    public ArrayList<CategorySpinnerModel> getCropTypesToSpinner(String language) {
        ArrayList<CategorySpinnerModel> wordList;

        wordList = new ArrayList<CategorySpinnerModel>();

        String categoryLanguage = "categoryEng";
        int position = 1;
        if (language.equals("0")) {
            categoryLanguage = "categoryEng";
            position = 1;
        } else if (language.equals("1")) {
            categoryLanguage = "categoryMal";
            position = 2;
        }


        String selectQuery = "SELECT  * FROM cropType ORDER BY "
                + categoryLanguage + " COLLATE NOCASE ASC";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            // position is 1 or 2 depending on the language code, while indexes 3 and 4 are fixed
            // because cropType keeps grandParentId and parentId there.
            String category = cursor.getString(position);
            String grandParentId = cursor.getString(3);
            String parentId = cursor.getString(4);
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(id, category, grandParentId, parentId);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }
    /**
     * Name to id in supplyDemandCategories; at most one entry, since categoryName is the primary
     * key.
     */
    public ArrayList<HashMap<String, String>> getSupplyCategoryId(String categoryName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM supplyDemandCategories where categoryName =?", new String[]{String.valueOf(categoryName)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Same construction as getQueryCategories, reading manpowerCategories.
     */
    public ArrayList<CategorySpinnerModel> getManpowerCategories(String languageType) {
        ArrayList<CategorySpinnerModel> wordList;
        wordList = new ArrayList<CategorySpinnerModel>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM manpowerCategories where languageType=?", new String[]{String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String category = cursor.getString(1);
            String grandParentId = cursor.getString(3);
            String parentId = cursor.getString(4);
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(id, category, grandParentId, parentId);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }
    /**
     * Name to id in manpowerCategories; at most one entry, since categoryName is the primary key.
     */
    public ArrayList<HashMap<String, String>> getManpowerCategoryId(String categoryName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM manpowerCategories where categoryName =?", new String[]{String.valueOf(categoryName)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Writes the status, docketNumber, commentCount and replyCount of one docket into queryStatus
     * with CONFLICT_REPLACE.
     */
    public void insertQueryStatus(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", queryValues.get("status"));
        values.put("docketNumber", queryValues.get("docketNumber"));
        values.put("commentCount", queryValues.get("commentCount"));
        values.put("replyCount", queryValues.get("replyCount"));

        database.insertWithOnConflict("queryStatus", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        database.close();
    }
    /**
     * Changes the status and counts of rows with the given docketNumber and leaves docketNumber
     * itself unchanged. A docket with no row is not inserted.
     */
    public void updateQueryStatus(HashMap<String, String> queryValues) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", queryValues.get("status"));
        values.put("commentCount", queryValues.get("commentCount"));
        values.put("replyCount", queryValues.get("replyCount"));
        // A missing docketNumber key becomes the text "null" through String.valueOf, so only a row
        // stored with that literal would match.
        database.update("queryStatus", values, "docketNumber = ?", new String[]{String.valueOf(queryValues.get("docketNumber"))});
        database.close();
    }

    /**
     * Reads columns 0 to 3 by position, so it depends on queryStatus holding status, docketNumber,
     * commentCount and replyCount in that order.
     */
    public ArrayList<CategorySpinnerModel> getQueryStatus() {
        ArrayList<CategorySpinnerModel> wordList;
        wordList = new ArrayList<CategorySpinnerModel>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM queryStatus", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String status = cursor.getString(0);
            String docketNumber = cursor.getString(1);
            String commentCount = cursor.getString(2);
            String replyCount = cursor.getString(3);
            // The four values fill the CategorySpinnerModel constructor's four string slots in
            // that order, the same slots the category readers fill with id, name, grandParentId
            // and parentId.
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(status, docketNumber, commentCount, replyCount);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Same construction as getQueryCategories, reading cropCategories.
     */
    public ArrayList<CategorySpinnerModel> getCropCategories(String languageType) {
        ArrayList<CategorySpinnerModel> wordList;
        wordList = new ArrayList<CategorySpinnerModel>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM cropCategories where languageType=?", new String[]{String.valueOf(languageType)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String id = cursor.getString(0);
            String category = cursor.getString(1);
            String grandParentId = cursor.getString(3);
            String parentId = cursor.getString(4);
            CategorySpinnerModel spinnerModel = new CategorySpinnerModel(id, category, grandParentId, parentId);
            wordList.add(spinnerModel);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;

    }
    /**
     * Name to id in cropCategories; at most one entry, since categoryName is the primary key.
     */
    public ArrayList<HashMap<String, String>> getCropCategoryId(String categoryName) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM cropCategories where categoryName =?", new String[]{String.valueOf(categoryName)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(0));


            wordList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
        return wordList;
    }

    /**
     * Serializes every diseaseJson row, with no user filter, into a JSON array. The id at index 0
     * is not included, and the result is "" when the table is empty.
     */
    public String composeDiseaseJSON(){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM diseaseJson";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery,null);

        if (cursor.getCount()!= 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                HashMap<String, String> map=new HashMap<String, String>();

                // Indexes 1 to 12 follow the onCreate column order of diseaseJson, from
                // diseaseCount to imageArray.
                map.put("diseaseCount",cursor.getString(1));
                map.put("diseaseList",cursor.getString(2));
                map.put("latitude",cursor.getString(3));
                map.put("longitude",cursor.getString(4));
                map.put("location",cursor.getString(5));
                map.put("date",cursor.getString(6));

                map.put("farmerName",cursor.getString(7));
                map.put("farmerMobile",cursor.getString(8));
                // The column is farmerRegId, but the JSON key is farmerRegid, the same spelling
                // insertDiseaseJson reads.
                map.put("farmerRegid",cursor.getString(9));
                map.put("affectedArea",cursor.getString(10));

                map.put("unit",cursor.getString(11));
                map.put("imageArray",cursor.getString(12));

                wordList.add(map);
                cursor.moveToNext();
            }}
        cursor.close();
        Gson gson = new GsonBuilder().create();
        String json = "";
        // Returns an empty string rather than "[]" when there are no reports; with Gson's
        // defaults, NULL columns are omitted from each object.
        if (wordList.size() != 0) {
            json = gson.toJson(wordList);
        }

        return json;
    }

    /**
     * Gives the same output as composeFormJSON for one user's supply entries. The id is included,
     * and localbodytype and localbody at 27 and 28 are not read.
     */
    public String composeSupplyJson(String userId){
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM supplyJson WHERE userId = ?";

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(userId)});

        if (cursor.getCount()!= 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                HashMap<String, String> map=new HashMap<String, String>();

                map.put("id",cursor.getString(0));
                map.put("userId", cursor.getString(1));
                map.put("check_value", cursor.getString(2));
                map.put("imeiNumber", cursor.getString(3));
                map.put("category", cursor.getString(4));
                map.put("districtId", cursor.getString(5));
                map.put("title", cursor.getString(6));
                map.put("description", cursor.getString(7));
                map.put("location", cursor.getString(8));
                map.put("farmerName", cursor.getString(9));
                map.put("farmerAddress", cursor.getString(10));
                map.put("farmerMobile", cursor.getString(11));
                map.put("farmerRegistrationNo", cursor.getString(12));
                map.put("shg_details", cursor.getString(13));
                map.put("min_price", cursor.getString(14));
                map.put("max_price", cursor.getString(15));
                map.put("avail_from", cursor.getString(16));
                map.put("avail_to", cursor.getString(17));
                map.put("unit", cursor.getString(18));
                map.put("quantity", cursor.getString(19));
                map.put("cropTypeId", cursor.getString(20));
                map.put("cropType", cursor.getString(21));
                map.put("cropId", cursor.getString(22));
                map.put("cropName", cursor.getString(23));
                map.put("cropVarietyId", cursor.getString(24));
                map.put("cropVariety", cursor.getString(25));
                // Index 26 is the last column read; any column added after it is left out of the
                // JSON.
                map.put("imagefilePath", cursor.getString(26));

                wordList.add(map);
                cursor.moveToNext();
            }}
        cursor.close();
        Gson gson = new GsonBuilder().create();
        String json = "";
        if (wordList.size() != 0) {
            json = gson.toJson(wordList);
        }

        return json;
    }

    /**
     * Checks sqlite_master, SQLite's schema table, for rows whose tbl_name equals the given name.
     * A view of that name also counts, and DISTINCT collapses the table's index and trigger rows
     * into one result.
     */
    public boolean isTableExists(String tableName) {
        // The name is bound, and sqlite_master stores it as written, so the match is
        // case-sensitive.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(tableName)});
        boolean isTableExists = false;
        // Only the row count matters. The cursor is closed here, while the database is left open.
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                isTableExists = true;
            }
            cursor.close();
        }
        return isTableExists;
    }
    /**
     * Selects every row of the named table only to count them. tableName goes into the SQL as
     * written, so it must name an existing table or the query throws SQLiteException.
     */
    public boolean isTableHasContents(String tableName)     {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(tableName, null,
                null, null, null, null, null);

        // getCount runs the query through to the end, so on a large table this reads every row
        // before answering.
        boolean hasContents = cursor.getCount() > 0;
        cursor.close();
        return hasContents;
    }
    /**
     * Removes all diseaseJson rows but keeps the table and its columns, so insertDiseaseJson can
     * go on adding reports. The table has no AUTOINCREMENT, so after the delete new rowids start
     * again from 1.
     */
    public void deleteTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM diseaseJson");
    }
}
