/*
 * Shows a searchable, paged list of supply posts fetched from a web service, and on start uploads
 * any supply posts saved in the local SQLite table supplyJson. A search starts from the category
 * spinner or the search bar. saveSearchValues stores the terms in shared preferences and resets
 * the paging state, then getDemandPosts posts the filters and a page number with Volley.
 * processJsonData and productItemList turn the JSON reply into ProductParameters, and
 * setCategoryList appends them to the inner adapter. Scrolling to the bottom asks for the next
 * page while the last page came back full, and tapping a row copies that post's fields into shared
 * preferences before opening ProductViewDetails.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ProductParameters;
import oi.agricultural.utils.GPSTracker;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NewApi suppression silences lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class ProductListActivity extends AppCompatActivity implements
        LocationListener {

    /**
     * Database helper used for the spinner's crop types, for crop-type lookups by name and by id,
     * and for the checks on the supplyJson table before its rows are uploaded.
     */
    OrisysDBController controller = new OrisysDBController(this);
    Typeface tf_Roboto, tf_Chandrika;
    String fontRoboto, fontChandrika;
    /**
     * True when the latest page had at least paginationCount posts, so the scroll listener may ask
     * for the next page. Being static, it is shared by every instance of this activity, which is
     * why onCreate and saveSearchValues reset it.
     */
    private static boolean isPaginatedProducts = false;
    /**
     * Running total of posts added since the last reset; it is only added to and reset, never read
     * to decide anything.
     */
    private static int count = 0;
    /**
     * Created on the first non-empty page of each search, then appended to through setList for
     * later pages.
     */
    ProductCategoryItemAdapter adapter;
    /**
     * Volley queue for list requests; each request is tagged with this activity so cancelAll(this)
     * drops pending ones on a new search or on back.
     */
    RequestQueue rqLan;
    TextView tv_toast;
    /**
     * postId holds the id of the first post in the latest reply, which processJsonData uses to
     * spot an empty result or a repeated reply. search_string is the keyword sent to the server
     * and saved between visits.
     */
    String postId, search_string = "";
    ImageButton bt_search;
    EditText et_search_keyword, et_search_location;
    String quantitys, quantitys1;
    FloatingActionButton fab_add;
    /**
     * Built fresh by each productItemList call and returned to processJsonData, which copies it
     * into its own list.
     */
    ArrayList<ProductParameters> productList;
    /**
     * Spinner rows: a prompt row first, then the crop types from the database, then an "others"
     * row with id 1993.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<CategorySpinnerModel>();
    /**
     * Every post shown so far for the current search, in the same order as the adapter's rows, so
     * a clicked position indexes the matching post. saveSearchValues empties it.
     */
    ArrayList<ProductParameters> productItems = new ArrayList<ProductParameters>();
    /**
     * Spinner position chosen last; saved so the same row is selected again when the screen
     * reopens.
     */
    int selectedCategoryPosition;
    /**
     * Shown by each getDemandPosts call and dismissed on both the success and the error path of
     * the reply.
     */
    private ProgressDialog progress;
    LinearLayout main;
    RelativeLayout rl_search;
    Spinner sp_category;
    CustomSpinnerAdapter adapterSpinner;
    /**
     * Scratch copies of one supplyJson row, together with quantitys and quantitys1 above.
     * callSupplyAdd fills the unsuffixed fields for each row, and SupplyAdd.doInBackground fills
     * the fields ending in 1 from its parameters.
     */
    String supply_id, units, units1, avail_froms, avail_froms1,
            supply_id1, avail_tos, avail_tos1,
            districtIds, min_prices, max_prices, userIds, userIds1,
            categorys, check_values, imeiNumbers, districtIds1, titles, locations, farmerNames,
            farmerAddress, farmerMobiles, cropTypeIds, cropTypes,
            cropIds, cropName, cropVarietyId, cropVariety,
            imagefilePath, descriptions, categorys1, check_values1,
            imeiNumbers1, titles1, descriptions1, locations1, farmerNames1,
            farmerAddress1, farmerMobiles1, farmerRegistrationNos1,
            shg_details1, min_prices1, max_prices1, cropTypeIds1, cropTypes1,
            cropIds1, cropName1, cropVarietyId1, cropVariety1,
            imagefilePath1, farmerRegistrationNos, shg_details;
    /**
     * type comes from the TYPE preference unless that preference is "0"; it is sent to the server
     * and, when "1", makes rows show a thumbnail. category is never reassigned in this class, so
     * it is always sent empty.
     */
    String type = "", category="";
    /**
     * jsonResponse holds the status of the latest upload reply, responseString the raw body of the
     * latest upload, and postListUrl the endpoint for list requests.
     */
    String jsonResponse, responseString, postListUrl;
    JSONObject jsonObject;
    /**
     * Crop-type filter sent with each list request: a database id, the word "others", or empty for
     * no filter.
     */
    String cropTypeId = "";
    /**
     * userId stays empty unless the user is logged in. imeiNumber and check_value stay empty when
     * their preferences are missing or empty, and location holds the place typed or resolved for
     * the search.
     */
    String userId = "", app_version = "", imeiNumber = "", languageType, check_value = "", location = "";
    /**
     * Coordinates split out of a stored location string by SupplyAdd, set to empty when the string
     * carries none.
     */
    String currentLati, currentLong;
    File imageFile;
    /**
     * Tab captions for the chosen language; onBackPressed stores the entry at index 1 as the
     * CATEGORY preference.
     */
    public String[] tabTitle;
    String categoryTitle;
    String appVersion = "";
    /**
     * Sum of first-visible position and visible count at which the scroll listener last acted, so
     * reaching the same bottom again does not ask twice.
     */
    int preLast = 0;
    GPSTracker gps;
    /**
     * Gate for loading the next page: cleared when a search resets or a page request starts, and
     * set again once setCategoryList has added a page. Scrolling can therefore start only one page
     * request at a time.
     */
    boolean isStartWebservice = true;
    /**
     * True until the first non-empty page of a search is shown. It makes setCategoryList create a
     * new adapter, and while it is true an empty reply shows tv_toast in place of the list.
     */
    private boolean isFirst = true;
    /**
     * Page last requested, counting from zero; the scroll listener adds one before asking for the
     * next page.
     */
    private int page = 0;
    /**
     * Posts per page, set in onCreate from the screen size; a reply with at least this many posts
     * means another page may exist.
     */
    int paginationCount = 0;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    /**
     * Wires the views, restores the last search from shared preferences, fills the category
     * spinner and sets the listeners. No list request is sent directly here: the spinner reports
     * its first selection after layout, and that callback runs the first search. The last step
     * starts uploading locally stored supply posts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.products);

        // Keeps the soft keyboard hidden when the screen opens, even though the search fields can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);

        tv_toast = findViewById(R.id.textView_categories);
        bt_search = findViewById(R.id.bt_product_search);
        sp_category = findViewById(R.id.sp_products_category);
        rl_search = findViewById(R.id.layout_products_search);
        fab_add = findViewById(R.id.fab_add);
        fab_add.setVisibility(View.VISIBLE);
        et_search_location = findViewById(R.id.et_search_location);

        main = findViewById(R.id.layout_products_parent);

        et_search_location.setVisibility(View.VISIBLE);

        // appVersion goes with list requests and app_version with uploads; both read the same
        // preference.
        appVersion = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", ProductListActivity.this);

        // Each optional preference is kept only when present and non-empty, so a missing value
        // leaves the field at its empty default.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductListActivity.this) != null &&
                !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductListActivity.this).equals("")) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductListActivity.this);

        }

        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", ProductListActivity.this);

        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", ProductListActivity.this) != null &&
                !SharedPreferenceMethods.getDefaults("CHECK_VALUE", ProductListActivity.this).equals("")) {
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", ProductListActivity.this);
        }

        et_search_keyword = findViewById(R.id.et_products_search);

        if (SharedPreferenceMethods.getDefaults("SEARCH_STRING", ProductListActivity.this) != null &&
                !SharedPreferenceMethods.getDefaults("SEARCH_STRING", ProductListActivity.this).equals("")) {
            search_string = SharedPreferenceMethods.getDefaults("SEARCH_STRING", ProductListActivity.this);
            et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", ProductListActivity.this));
        }

        // tabTitle is set only for the two known language values; any other value leaves it null.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            tabTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            tabTitle = getResources().getStringArray(R.array.tabContentArray);
        }

        // A saved search location wins. Otherwise the device position is resolved into the
        // location field, and the permission is requested first when it is not yet granted.
        if (SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ProductListActivity.this) != null &&
                !SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ProductListActivity.this).equals("")) {
            location = SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ProductListActivity.this);
            et_search_location.setText(location);
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        }

        if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductListActivity.this)) {
            userId = SharedPreferenceMethods.getDefaults("USER_ID", ProductListActivity.this);
        }

        app_version = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", ProductListActivity.this);

        // The list is cleared first, then rebuilt as the prompt row, the database crop types and
        // the "others" row last.
        customSpinnerArrayList.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category_mal), "", ""));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category), "", ""));
        }

        // If loading crop types fails, the spinner still holds the prompt and "others" rows.
        try {
            customSpinnerArrayList.addAll(controller.getCropTypesToSpinner(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "others" label has a trailing space, and onItemSelected compares against that exact
        // label, space included.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("1993", "മറ്റുള്ളവ ", "", ""));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("1993", "Others ", "", ""));
        }

        adapterSpinner = new CustomSpinnerAdapter(ProductListActivity.this, R.layout.custom_spinner_item, customSpinnerArrayList);
        adapterSpinner.notifyDataSetChanged();

        sp_category.setAdapter(adapterSpinner);

        // Restores the saved position before the listener is attached; the stored text must parse
        // as an int.
        if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", ProductListActivity.this) != null
                && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION",
                ProductListActivity.this).equals("")) {
            sp_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION",
                    ProductListActivity.this)));

            if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ProductListActivity.this) != null &&
                    !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ProductListActivity.this).equals("")) {
                cropTypeId = SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ProductListActivity.this);
            } else {
                cropTypeId = "";
            }
        }

        // Turns the chosen row into cropTypeId, saves the current search and loads page 0.
        // Example: a database crop type has its id looked up by name and sent; the "others" row
        // sends "others"; the prompt row at position 0 sends an empty filter.
        sp_category.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A position larger than the list size falls back to 0, the prompt row.
                int actPos = pos;
                if (actPos > customSpinnerArrayList.size()) {
                    actPos = 0;
                }
                CategorySpinnerModel itemPart3 = (CategorySpinnerModel) parent.getItemAtPosition(actPos);

                if ((languageType.equals(getResources().getString(R.string.language_malayalam))
                        && !itemPart3.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal))
                        && !itemPart3.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal))
                        && !itemPart3.getCategoryName().equals("മറ്റുള്ളവ "))
                        || ((languageType.equals(getResources().getString(R.string.language_english))
                        && !itemPart3.getCategoryName().equals(getResources().getString(R.string.spinner_select_category))
                        && !itemPart3.getCategoryName().equals("Others ")))) {
                    // The id comes from the first row the database returns for this label in the
                    // current language.
                    ArrayList<HashMap<String, String>> cropTypeList = controller.getCropTypeId(itemPart3.getCategoryName(), languageType);
                    cropTypeId = cropTypeList.get(0).get("cropTypeId");
                } else if ((languageType.equals(getResources().getString(R.string.language_malayalam))
                        && itemPart3.getCategoryName().equals("മറ്റുള്ളവ "))
                        || ((languageType.equals(getResources().getString(R.string.language_english))
                        && itemPart3.getCategoryName().equals("Others ")))) {
                    cropTypeId = "others";
                } else {
                    cropTypeId = "";
                }

                selectedCategoryPosition = actPos;

                // Choosing a category also picks up whatever is typed in both search fields, so
                // all three filters are sent together.
                search_string = et_search_keyword.getText().toString().trim();
                location = et_search_location.getText().toString().trim();

                // saveSearchValues has to run before the request: it empties the old list, cancels
                // any pending list request and resets paging, so page 0 starts a fresh list.
                saveSearchValues();
                // Without a network no request is sent and checkInternetStatus shows a retry
                // Snackbar; the old list has already been cleared.
                if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {
                    getDemandPosts(0);
                } else {
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping the search bar layout runs the same search as choosing a category, keeping the
        // current cropTypeId.
        rl_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                search_string = et_search_keyword.getText().toString().trim();
                location = et_search_location.getText().toString().trim();

                saveSearchValues();
                if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {
                    getDemandPosts(0);
                } else {
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                }
            }
        });

        // Adding a post needs a logged-in user. This screen finishes when the add screen opens,
        // while a guest gets the login prompt and stays here.
        fab_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductListActivity.this)) {
                    Intent intent = new Intent(ProductListActivity.this, AddProducts.class);
                    startActivity(intent);
                    finish();
                } else {
                    alertLoginMust();
                }
            }
        });

        // A TYPE of "0" leaves type empty, so the server then receives an empty type.
        if (!SharedPreferenceMethods.getDefaults("TYPE", this).equals("0"))
            type = SharedPreferenceMethods.getDefaults("TYPE", this);

        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", ProductListActivity.this);

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        getSupportActionBar().setTitle(categoryTitle);


        // These statics survive from an earlier instance of the activity, so they are reset before
        // any request can read them.
        isPaginatedProducts = false;
        count = 0;
        rqLan = Volley.newRequestQueue(this);

        postListUrl = WebServiceConstants.SUPPLYDEMAND_LIST_URL;
        mlist = (ListView) findViewById(R.id.lv_products_products);

        // Large screens get 15 posts per page, extra-large 20, all others 10; the size bits are
        // masked out of screenLayout before comparing.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paginationCount = 15;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }

        // Starts the uploads of stored posts before the first list request, which the spinner
        // callback sends after layout.
        callSupplyAdd();
    }

    /**
     * With a network it uploads stored posts and reloads the current page. Without one it shows a
     * Snackbar whose retry action calls this method again, so every retry made while still offline
     * shows a new Snackbar.
     */
    private void checkInternetStatus(String messageTitle) {
        if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {
            try {
                callSupplyAdd();// uploads supply posts that were stored locally
                getDemandPosts(page);//gets reflected on the screen
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Snackbar.make(main, messageTitle, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            checkInternetStatus(messageTitle);
                        }
                    }).show();
        }
    }

    /**
     * Starts one SupplyAdd upload per row of supplyJson. A row is removed only when the server's
     * reply confirms it, so a failed or skipped upload leaves its row for the next call.
     */
    private void callSupplyAdd() {
        // uploads every supply post waiting in the local supplyJson table
        String databasePath = "androidsqlite.db";

        // Both checks must pass before the database is opened here, so a missing or empty table
        // costs no query.
        boolean checkTable = controller.isTableExists(
                "supplyJson");
        if (checkTable) {
            boolean checkTableRows = controller
                    .isTableHasContents("supplyJson");
            if (checkTableRows) {
                // Opens the database file by name; it is closed after the loop, and each task
                // opens its own connection when it deletes a row.
                SQLiteDatabase myDataBase = openOrCreateDatabase(databasePath,
                        SQLiteDatabase.OPEN_READWRITE, null);
                Cursor cursor;
                cursor = myDataBase.rawQuery("SELECT  * FROM supplyJson", null);
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {

                            // Columns are read by position, so the column order of supplyJson must
                            // hold: id first, then user id, check value, IMEI, category and so on
                            // up to the image path at index 26.
                            supply_id = cursor.getInt(0) + "";
                            userIds = cursor.getString(1);
                            check_values = cursor.getString(2);
                            imeiNumbers = cursor.getString(3);
                            categorys = cursor.getString(4);
                            districtIds = cursor.getString(5);
                            titles = cursor.getString(6);
                            descriptions = cursor.getString(7);
                            locations = cursor.getString(8);
                            farmerNames = cursor.getString(9);
                            farmerAddress = cursor.getString(10);
                            farmerMobiles = cursor.getString(11);
                            farmerRegistrationNos = cursor.getString(12);
                            shg_details = cursor.getString(13);
                            min_prices = cursor.getString(14);
                            max_prices = cursor.getString(15);
                            avail_froms = cursor.getString(16);
                            avail_tos = cursor.getString(17);
                            units = cursor.getString(18);
                            quantitys = cursor.getString(19);
                            cropTypeIds = cursor.getString(20);
                            cropTypes = cursor.getString(21);
                            cropIds = cursor.getString(22);
                            cropName = cursor.getString(23);
                            cropVarietyId = cursor.getString(24);
                            cropVariety = cursor.getString(25);
                            imagefilePath = cursor.getString(26);

                            // Each row's values are passed into the new task's own parameter
                            // array, so overwriting these fields for the next row does not change
                            // tasks already started.
                            supplyAdd(supply_id, userIds, check_values, imeiNumbers, categorys
                                    , districtIds, titles, descriptions, locations, farmerNames
                                    , farmerAddress, farmerMobiles, farmerRegistrationNos, shg_details
                                    , min_prices, max_prices, avail_froms, avail_tos, units
                                    , quantitys, cropTypeIds, cropTypes, cropIds, cropName
                                    , cropVarietyId, cropVariety, imagefilePath);

                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                    // stop uploading on the first failure
                }
                cursor.close();
                myDataBase.close();
            }
        }
    }

    /**
     * Starts an upload only when a network is available; otherwise the row stays in the table for
     * a later callSupplyAdd. The argument order must match the indices SupplyAdd.doInBackground
     * reads.
     */
    void supplyAdd(String supply_id1, String userIds1, String check_values1, String imeiNumbers1, String categorys1
            , String districtIds1, String titles1, String descriptions1, String locations1, String farmerNames1
            , String farmerAddress1, String farmerMobiles1, String farmerRegistrationNos1, String shg_details1
            , String min_prices1, String max_prices1, String avail_froms1, String avail_tos1, String units1
            , String quantitys1, String cropTypeIds1, String cropTypes1, String cropIds1, String cropName1
            , String cropVarietyId1, String cropVariety1, String imagefilePath1) {

        if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {
            SupplyAdd sdo = new SupplyAdd();
            sdo.execute(supply_id1, userIds1, check_values1
                    , imeiNumbers1, categorys1, districtIds1
                    , titles1, descriptions1, locations1, farmerNames1
                    , farmerAddress1, farmerMobiles1, farmerRegistrationNos1
                    , shg_details1, min_prices1, max_prices1
                    , avail_froms1, avail_tos1, units1, quantitys1
                    , cropTypeIds1, cropTypes1, cropIds1
                    , cropName1, cropVarietyId1, cropVariety1
                    , imagefilePath1);
        }
    }


    /**
     * Parses a JSON array of posts into ProductParameters. Every key is read with getString or
     * getJSONArray, so a post missing any key throws, and the returned list then holds only the
     * posts before it. An empty array gives an empty list.
     */
    public ArrayList<ProductParameters> productItemList(String json) {

        productList = new ArrayList<ProductParameters>();
        try {
            JSONArray ja = new JSONArray(json);
            if (ja.length() > 0) {

                if (!productList.isEmpty())
                    productList.clear();

                for (int i = 0; i < ja.length(); i++) {

                    ProductParameters post = new ProductParameters();

                    // The post's own id is stored through setCategoryId and read back with
                    // getCategoryId everywhere else in this class.
                    post.setType(ja.getJSONObject(i).getString("type"));
                    post.setCategoryId(ja.getJSONObject(i).getString("id"));
                    post.setUserId(ja.getJSONObject(i).getString("userId"));
                    post.setuserName(ja.getJSONObject(i).getString("user_name"));
                    post.setAddress(ja.getJSONObject(i).getString("address"));
                    post.setFarmer_regid(ja.getJSONObject(i).getString("farmer_regid"));
                    post.setMobile(ja.getJSONObject(i).getString("phone"));
                    post.setLandline(ja.getJSONObject(i).getString("landline"));
                    post.setProductCategory(ja.getJSONObject(i).getString("category"));
                    post.setTitle(ja.getJSONObject(i).getString("title"));
                    post.setDescription(ja.getJSONObject(i).getString("description"));
                    post.setQuantity(ja.getJSONObject(i).getString("quantity"));
                    post.setUnit(ja.getJSONObject(i).getString("quantityUnit"));
                    post.setPosted_date(ja.getJSONObject(i)
                            .getString("posted_date"));
                    post.setImage_url(ja.getJSONObject(i).getString("image_url"));
                    post.setLocation(ja.getJSONObject(i).getString("location"));
                    post.setSellerMobile(ja.getJSONObject(i)
                            .getString("labourMobile"));
                    post.setAverageRating(ja.getJSONObject(i).getString("rate"));
                    post.setFeedbackCount(ja.getJSONObject(i)
                            .getString("feedback_count"));
                    post.setUserFeedback(ja.getJSONObject(i).getString("feedback"));
                    post.setUserRating(ja.getJSONObject(i)
                            .getString("feedback_rate"));
                    post.setRatingDate(ja.getJSONObject(i).getString(
                            "feedback_createdat"));
                    post.setRatedUserCount(ja.getJSONObject(i).getString(
                            "rated_user_count"));
                    post.setShareUrl(ja.getJSONObject(i).getString("shareurl"));
                    post.setAvailableFrom(ja.getJSONObject(i).getString("available_from"));
                    post.setAvailableTo(ja.getJSONObject(i).getString("available_to"));
                    post.setDistrict(ja.getJSONObject(i).getString("district"));
                    post.setDistrictid(ja.getJSONObject(i).getString("districtid"));
                    // Media keys must be JSON arrays; the click handler reads each element as an
                    // object holding a name under img, vid, aud or doc.
                    post.setImageArray(ja.getJSONObject(i).getJSONArray("image"));
                    post.setVideoArray(ja.getJSONObject(i).getJSONArray("video"));
                    post.setAudioArray(ja.getJSONObject(i).getJSONArray("audio"));
                    post.setDocumentArray(ja.getJSONObject(i).getJSONArray("document"));
                    post.setCropTypeId(ja.getJSONObject(i).getString("cropTypeId"));
                    post.setCropType(ja.getJSONObject(i).getString("cropType"));
                    post.setCropNameId(ja.getJSONObject(i).getString("cropId"));
                    post.setCropName(ja.getJSONObject(i).getString("cropName"));
                    post.setCropVarietyId(ja.getJSONObject(i).getString("cropVarietyId"));
                    post.setCropVariety(ja.getJSONObject(i).getString("cropVarietyName"));
                    post.setMinPrice(ja.getJSONObject(i).getString("min_price"));
                    post.setMaxPrice(ja.getJSONObject(i).getString("max_price"));
                    post.setShgDetails(ja.getJSONObject(i).getString("shg_details"));
                    productList.add(post);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * List view for the posts; the adapter keeps its own reference to it for attaching the scroll
     * listener.
     */
    ListView mlist;

    /**
     * Adds one page of posts to the screen. On the first page of a search it builds a new adapter
     * around aList itself, so that list object becomes the adapter's backing list and later pages
     * are appended to it through setList. productItems receives the same posts in the same order.
     * Setting isStartWebservice here is what allows the next page load on scroll.
     */
    private void setCategoryList(ArrayList<ProductParameters> aList) {

        if (isFirst) {
            isFirst = false;
            adapter = new ProductCategoryItemAdapter(
                    ProductListActivity.this, mlist, aList);
            productItems.addAll(aList);
            mlist.setAdapter(adapter);
        } else {
            productItems.addAll(aList);
            adapter.setList(aList);
        }

        // Clears PRODUCT_ID each time a page is shown; the click handler writes it again for the
        // chosen post.
        SharedPreferenceMethods.removeDefaults("PRODUCT_ID",
                ProductListActivity.this);

        isStartWebservice = true;

        // The listener is replaced on every page. It reads productItems by position, so it relies
        // on productItems and the adapter rows staying aligned.
        mlist.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A position outside productItems is caught below, and the tap then does nothing.
                try {
                    Intent intent = new Intent(getApplicationContext(),
                            ProductViewDetails.class);

                    // Marks the detail screen as opened from this list, not from a notification or
                    // from the user's own posts.
                    SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false,
                            ProductListActivity.this);
                    SharedPreferenceMethods.setBoolean("FROM_MY_PRODUCT", false,
                            getApplicationContext());
                    SharedPreferenceMethods.setDefaults("JSON_USER_ID",
                            productItems.get(position).getUserId(), ProductListActivity.this);

                    SharedPreferenceMethods.setDefaults("TITLE",
                            productItems.get(position).getTitle(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_CATEGORY",
                            productItems.get(position).getProductCategory(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("DESCRIPTION",
                            productItems.get(position).getDescription(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("QUANTITY",
                            productItems.get(position).getQuantity(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("IMAGE_URL",
                            productItems.get(position).getImage_url(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("LABOUR_LOCATION",
                            productItems.get(position).getLocation(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("LABOUR_MOBILE",
                            productItems.get(position).getMobile(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("POSTED_DATE",
                            productItems.get(position).getPosted_date(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("CATEGORY_UNIT",
                            productItems.get(position).getUnit(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_NAME",
                            productItems.get(position).getUserName(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_ADDRESS",
                            productItems.get(position).getAddress(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("FARMER_REGISTRATION_ID",
                            productItems.get(position).getFarmer_regid(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_MOBILE",
                            productItems.get(position).getMobile(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_LANDLINE",
                            productItems.get(position).getLandline(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("USER_FEEDBACK",
                            productItems.get(position).getUserFeedback(), ProductListActivity.this);

                    // Each media array is reduced to its names and stored as a string set. A set
                    // drops duplicates and keeps no order, and an element that fails to parse is
                    // skipped.
                    JSONArray imageArray = productItems.get(position).getImageArray();
                    List<String> imageArrList = new ArrayList<String>();
                    for (int j = 0; j < imageArray.length(); j++) {
                        try {
                            imageArrList.add(imageArray.getJSONObject(j).getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringSet = new HashSet<String>();
                    stringSet.addAll(imageArrList);
                    SharedPreferenceMethods.setHashSet("ImageHashSet", stringSet, ProductListActivity.this);

                    JSONArray videoArray = productItems.get(position).getVideoArray();
                    List<String> videoArrList = new ArrayList<String>();
                    for (int j = 0; j < videoArray.length(); j++) {
                        try {
                            videoArrList.add(videoArray.getJSONObject(j).getString("vid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringSet1 = new HashSet<String>();
                    stringSet1.addAll(videoArrList);
                    SharedPreferenceMethods.setHashSet("VideoHashSet", stringSet1, ProductListActivity.this);

                    JSONArray audioArray = productItems.get(position).getAudioArray();
                    List<String> audioArrList = new ArrayList<String>();
                    for (int j = 0; j < audioArray.length(); j++) {
                        try {
                            audioArrList.add(audioArray.getJSONObject(j).getString("aud"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringSet2 = new HashSet<String>();
                    stringSet2.addAll(audioArrList);
                    SharedPreferenceMethods.setHashSet("AudioHashSet", stringSet2, ProductListActivity.this);

                    JSONArray docArray = productItems.get(position).getDocumentArray();
                    List<String> docArrList = new ArrayList<String>();
                    for (int j = 0; j < docArray.length(); j++) {
                        try {
                            docArrList.add(docArray.getJSONObject(j).getString("doc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringSet3 = new HashSet<String>();
                    stringSet3.addAll(docArrList);
                    SharedPreferenceMethods.setHashSet("DocHashSet", stringSet3, ProductListActivity.this);

                    // If this post's id is the one stored under RATED_POST, the rating figures
                    // saved under the SUBMIT_ keys are used in place of the figures from the list
                    // reply. Example: with RATED_POST "42", a tap on post 42 copies
                    // SUBMIT_FEEDBACK_COUNT into FEEDBACK_COUNT, while a tap on any other post
                    // copies that post's own feedback count.
                    if (SharedPreferenceMethods.getDefaults("RATED_POST", ProductListActivity.this) != null &&
                            !SharedPreferenceMethods.getDefaults("RATED_POST", ProductListActivity.this).equals("") &&
                            productItems.get(position).getCategoryId().equals(SharedPreferenceMethods.getDefaults("RATED_POST", ProductListActivity.this))) {

                        SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_FEEDBACK_COUNT", ProductListActivity.this), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("USER_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_USER_RATING", ProductListActivity.this), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("AVERAGE_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_AVERAGE_RATING", ProductListActivity.this), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_RATED_USER_COUNT", ProductListActivity.this), ProductListActivity.this);
                    } else {
                        SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", productItems.get(position).getFeedbackCount(), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("USER_RATING", productItems.get(position).getUserRating(), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("AVERAGE_RATING", productItems.get(position).getAverageRating(), ProductListActivity.this);
                        SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", productItems.get(position).getRatedUserCount(), ProductListActivity.this);
                    }
                    SharedPreferenceMethods.setDefaults("PRODUCT_ID",
                            productItems.get(position).getCategoryId(), ProductListActivity.this);

                    SharedPreferenceMethods.setDefaults("SHARE_URL",
                            productItems.get(position).getShareUrl(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_FROM",
                            productItems.get(position).getAvailableFrom(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_TO",
                            productItems.get(position).getAvailableTo(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("DISTRICT_MANPOWER",
                            productItems.get(position).getDistrict(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("DISTRICTID",
                            productItems.get(position).getDistrictid(), ProductListActivity.this);

                    SharedPreferenceMethods.setDefaults("cropTypeId",
                            productItems.get(position).getCropTypeId(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("cropType",
                            productItems.get(position).getCropType(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("cropNameId",
                            productItems.get(position).getCropNameId(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("cropName",
                            productItems.get(position).getCropName(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("cropVarietyId",
                            productItems.get(position).getCropVarietyId(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("cropVariety",
                            productItems.get(position).getCropVariety(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("minPrice",
                            productItems.get(position).getMinPrice(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("maxPrice",
                            productItems.get(position).getMaxPrice(), ProductListActivity.this);
                    SharedPreferenceMethods.setDefaults("shgDetails",
                            productItems.get(position).getShgDetails(), ProductListActivity.this);
                    // Starts the detail screen only after every preference above is written; this
                    // list stays in the back stack.
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Sends one POST for a page of posts with the current filters and hands a non-empty JSON array
     * to processJsonData. pageNo is stored in page and is also captured by getParams, so the body
     * carries the page this call was made for.
     */
    public void getDemandPosts(int pageNo) {
        page = pageNo;
        try {
            // Errors while showing the dialog are only logged, so the request is still sent.
            progress = ProgressDialog.show(this, "","Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Method.POST, postListUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            if (progress.isShowing()) {
                                progress.dismiss();
                            }

                            // The network is checked again when the reply arrives; without one the
                            // reply is not used and checkInternetStatus offers a retry.
                            if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {


                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An empty array shows tv_toast in place of the list only
                                    // while isFirst is set; an empty later page leaves the list as
                                    // it is.
                                    if (jsonArray.length() != 0) {
                                        processJsonData(jsonArray, response);

                                    } else if (isFirst) {
                                        mlist.setAdapter(null);
                                        mlist.setVisibility(View.GONE);
                                        tv_toast.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    // Any failure to parse or display the reply ends in the same
                                    // toast.
                                    Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();

                                }
                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }

                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }

                        } catch (NullPointerException e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }

                }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // An IllegalArgumentException from dismissing a dialog whose window is gone is
                // caught so the Snackbar below is still shown.
                try {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // The retry action calls checkInternetStatus, which re-sends stored posts and
                // reloads the current page when a network is available.
                Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkInternetStatus("Something went wrong. Please try again");
                            }
                        }).show();
            }
        }) {
            // Builds the form body when Volley sends the request, so type, search_string, userId,
            // location and cropTypeId are read as they are at that moment, while the page comes
            // from pageNo. officer, array_attachment and app_number are always sent as fixed
            // values.
            @Override
            public Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();



                params.put("type", type);
                params.put("category", category);
                params.put("search_string", search_string);
                params.put("paginationcount",
                        Integer.toString(paginationCount));
                params.put("page", Integer.toString(pageNo));
                params.put("userid", userId);
                params.put("officer", "1");
                params.put("check_value", check_value);
                params.put("imei_number", imeiNumber);
                params.put("location", location);
                params.put("array_attachment", "1");
                params.put("app_version", appVersion);
                params.put("app_number", "2");
                params.put("cropTypeId", cropTypeId);

                return params;
            }

        };
        // Sets a 360000 ms (six-minute) timeout with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(360000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets saveSearchValues and onBackPressed drop this request through
        // rqLan.cancelAll(this).
        request.setTag(this);
        rqLan.add(request);
    }

    /**
     * Decides what a non-empty reply means from its first object. An empty id there means no
     * posts, shown as tv_toast when nothing is listed yet. An id equal to the first listed post
     * means the reply is ignored. Anything else is parsed and appended, and whether the page was
     * full sets isPaginatedProducts. Example: with paginationCount 10, a reply of 10 posts allows
     * another page and a reply of 7 ends paging.
     */
    public void processJsonData(JSONArray juri, String response1) {

        try {
            // A first element that is not an object or has no id throws JSONException, which is
            // only logged and leaves the list unchanged.
            jsonObject = juri.getJSONObject(0);
            postId = jsonObject.getString("id");
            if (postId.equals("")) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (isFirst) {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            } else {
                if (!productItems.isEmpty()) {
                    // A reply whose first post equals the first listed post is dropped without
                    // touching isStartWebservice or isPaginatedProducts.
                    if (postId.equals(productItems.get(0).getCategoryId())) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        ArrayList<ProductParameters> product = new ArrayList<ProductParameters>();
                        product.addAll(productItemList(response1));
                        // A reply from which no post could be parsed adds nothing to the list.
                        if (product.size() > 0) {
                            count += product.size();
                            setCategoryList(product);
                        }

                        if (product.size() >= paginationCount) {
                            isPaginatedProducts = true;
                        } else {
                            isPaginatedProducts = false;
                        }
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } else {
                    // With nothing listed yet there is no first post to compare against, so the
                    // reply is parsed directly.
                    ArrayList<ProductParameters> product = new ArrayList<ProductParameters>();
                    product.addAll(productItemList(response1));
                    if (product.size() > 0) {
                        count += product.size();
                        setCategoryList(product);
                    }

                    if (product.size() >= paginationCount) {
                        isPaginatedProducts = true;
                    } else {
                        isPaginatedProducts = false;
                    }
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backs the list rows, with a ViewHolder cached in each recycled row. Its post list is the
     * list passed in on construction, which setList appends to, so it grows page by page in step
     * with productItems. Each getView call also sets the list's scroll listener, which drives
     * paging.
     */
    public class ProductCategoryItemAdapter extends BaseAdapter {

        private Activity activity;
        public ArrayList<ProductParameters> post;
        public ImageLoaderClass imageLoader;
        private LayoutInflater inflater = null;
        public ListView mlist;

        ProductCategoryItemAdapter(Context a, ListView mlist,
                                   ArrayList<ProductParameters> post) {
            activity = (Activity) a;
            this.mlist = mlist;
            this.post = post;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoaderClass(activity.getApplicationContext());

        }

        /**
         * Appends rather than replaces, so passing the same posts twice shows them twice.
         */
        public void setList(ArrayList<ProductParameters> post1) {
            post.addAll(post1);
            notifyDataSetChanged();
        }

        public int getCount() {
            return post.size();
        }

        public Object getItem(int position) {
            return post.get(position);
        }

        /**
         * Row ids are plain positions; the post's own id is kept in a keyed view tag instead.
         */
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final ViewHolder holder;

            // Views are inflated and looked up only for new rows; recycled rows reuse the holder
            // stored in their plain tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_list_items,
                        null);
                holder = new ViewHolder();

                holder.title = (TextView) convertView
                        .findViewById(R.id.tv_product_list_items_title);
                holder.posted_date = (TextView) convertView
                        .findViewById(R.id.tv_product_list_items_uploadeddate);
                holder.category = (TextView) convertView
                        .findViewById(R.id.tv_prduct_list_items_category);
                holder.location = (TextView) convertView
                        .findViewById(R.id.tv_list_location);
                holder.ll_location = (LinearLayout) convertView
                        .findViewById(R.id.layout_location);
                holder.llayout_cat = (LinearLayout) convertView.findViewById(R.id.llayout_cat);
                holder.thumb_image = (ImageView) convertView
                        .findViewById(R.id.iv_product_list_items_image);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // Fonts are set on every bind, whether the row is new or recycled.
            holder.title.setTypeface(tf_Roboto);
            holder.category.setTypeface(tf_Roboto);
            holder.posted_date.setTypeface(tf_Roboto);
            holder.location.setTypeface(tf_Roboto);

            // Thumbnails appear only when type is "1", using the first image's img value; a post
            // without images passes an empty path to the image loader. For any other type the
            // image view is hidden.
            if (type.equals("1")) {
                try {

                    if (post.get(position).getImageArray().length() != 0) {

                        holder.thumb_image.setTag(post.get(position)
                                .getImageArray().getJSONObject(0).getString("img"));

                        imageLoader.DisplayImage(post.get(position)
                                .getImageArray().getJSONObject(0).getString("img"), activity,
                                holder.thumb_image);
                    } else {


                        imageLoader.DisplayImage("", activity,
                                holder.thumb_image);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                holder.thumb_image.setVisibility(View.GONE);

            }

            holder.title.setText(post.get(position).getTitle());

            holder.title.setTypeface(tf_Roboto);
            holder.title.setTypeface(tf_Roboto, Typeface.BOLD);

            holder.posted_date.setText(post.get(position).getPosted_date());

            // Label order: the post's category text, then its crop type name, then a name looked
            // up in the database from cropTypeId. The strings "" and "null" count as absent, and
            // so does a cropTypeId of "0". Example: category "null", cropType "" and cropTypeId
            // "5" show the database name for 5. Each path sets the label's visibility, since a
            // recycled row may carry an earlier state.
            if (!post.get(position).getProductCategory().equals("") &&
                    !post.get(position).getProductCategory().equals("null")) {
                holder.llayout_cat.setVisibility(View.VISIBLE);
                holder.category.setText(post.get(position).getProductCategory());
            } else if ((!post.get(position).getCropType().equals("") &&
                    !post.get(position).getCropType().equals("null")) ||
                    (!post.get(position).getCropTypeId().equals("") &&
                            !post.get(position).getCropTypeId().equals("null") &&
                            !post.get(position).getCropTypeId().equals("0"))) {
                if (!post.get(position).getCropType().equals("") &&
                        !post.get(position).getCropType().equals("null") &&
                        !post.get(position).getCropTypeId().equals("") &&
                        !post.get(position).getCropTypeId().equals("null")) {
                    holder.llayout_cat.setVisibility(View.VISIBLE);
                    holder.category.setText(post.get(position).getCropType());
                } else if (!post.get(position).getCropType().equals("") &&
                        !post.get(position).getCropType().equals("null")) {
                    holder.llayout_cat.setVisibility(View.VISIBLE);
                    holder.category.setText(post.get(position).getCropType());
                } else if (!post.get(position).getCropTypeId().equals("") &&
                        !post.get(position).getCropTypeId().equals("null") &&
                        !post.get(position).getCropTypeId().equals("0")) {
                    holder.llayout_cat.setVisibility(View.VISIBLE);
                    holder.category.setText(controller.getCropTypeById(post.get(position).getCropTypeId(), languageType));
                }
            } else {
                holder.llayout_cat.setVisibility(View.GONE);
            }
            // An empty location hides the location row for this post.
            if (!post.get(position).getLocation().equals("")) {
                holder.ll_location.setVisibility(View.VISIBLE);
                holder.location.setText(post.get(position).getLocation());
            } else {
                holder.ll_location.setVisibility(View.GONE);
            }

            // Stores the post's id under the app_name resource key, a keyed tag kept apart from
            // the holder in the plain tag.
            convertView.setTag(R.string.app_name,
                    post.get(position).getCategoryId());

            // A new listener replaces the previous one on each getView; all of them behave the
            // same.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) { }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The bottom is reached when the last visible position equals the item count.
                    // Example: first visible 12, 8 visible and 20 items gives 20, so a page load
                    // is considered once, and preLast keeps the same 20 from triggering it again.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            preLast = lastItem;

                            // Runs only when the last page was full and no page request is
                            // running. page is raised before the network check, so a retry through
                            // checkInternetStatus also asks for the new page.
                            if (isPaginatedProducts && isStartWebservice) {
                                page = page + 1;
                                if (NetworkUtil.isNetworkAvailable(ProductListActivity.this)) {
                                    isStartWebservice = false;
                                    getDemandPosts(page);
                                } else {
                                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row, stored in the row's plain tag.
         */
        public class ViewHolder {
            public TextView title;
            public TextView category;
            public TextView posted_date;
            public TextView location;
            public ImageView thumb_image;
            LinearLayout ll_location, llayout_cat;
        }

    }

    /**
     * Leaving the list forgets the saved search and any pending rated-post override, cancels
     * pending list requests, and returns to HomeActivity at tab position 1.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a HomeActivity already in the task and clears what lies above
     * it.
     */
    @Override
    public void onBackPressed() {
        // The cleanup below still runs after this call, since finishing an activity does not stop
        // the current method.
        super.onBackPressed();

        SharedPreferenceMethods.removeDefaults("RATED_POST", ProductListActivity.this);
        SharedPreferenceMethods.removeDefaults("SEARCH_STRING", ProductListActivity.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", ProductListActivity.this);
        SharedPreferenceMethods.removeDefaults("SEARCH_LOCATION", ProductListActivity.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", ProductListActivity.this);

        rqLan.cancelAll(this);
        // Needs tabTitle, which onCreate sets only for the two known language values.
        SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[1], ProductListActivity.this);
        SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 1, ProductListActivity.this);
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Uploads one stored supply post as a multipart POST off the main thread and, when the reply
     * confirms it, deletes its row from supplyJson. The 27 parameters arrive in the order
     * supplyAdd passes them, and the row to delete is taken from the supply_id echoed in the
     * reply.
     */
    public class SupplyAdd extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // Values go into the activity's fields ending in 1. Tasks started with execute run one
            // after another on AsyncTask's serial executor, so their use of these fields does not
            // overlap.
            supply_id1 = params[0];
            userIds1 = params[1];
            check_values1 = params[2];
            imeiNumbers1 = params[3];
            categorys1 = params[4];
            districtIds1 = params[5];
            titles1 = params[6];
            descriptions1 = params[7];
            locations1 = params[8];
            farmerNames1 = params[9];
            farmerAddress1 = params[10];
            farmerMobiles1 = params[11];
            farmerRegistrationNos1 = params[12];
            shg_details1 = params[13];
            min_prices1 = params[14];
            max_prices1 = params[15];
            avail_froms1 = params[16];
            avail_tos1 = params[17];
            units1 = params[18];
            quantitys1 = params[19];
            cropTypeIds1 = params[20];
            cropTypes1 = params[21];
            cropIds1 = params[22];
            cropName1 = params[23];
            cropVarietyId1 = params[24];
            cropVariety1 = params[25];
            imagefilePath1 = params[26];

            try {

                HttpClient client = new DefaultHttpClient();
                // The user agent string is taken from the head string resource.
                client.getParams().setParameter("http.useragent", getResources().getString(R.string.head));
                HttpPost post = new HttpPost(WebServiceConstants.ADD_SUPPLY_CATEGORY);
                MultipartEntity builder = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // A null column value makes a StringBody constructor throw; the catch below then
                // returns null and the row stays for another try.
                builder.addPart("userid", new StringBody(userIds1));
                builder.addPart("supply_id", new StringBody(supply_id1));
                builder.addPart("check_value", new StringBody(check_values1));
                builder.addPart("imei_number", new StringBody(imeiNumbers1));
                builder.addPart("category", new StringBody(categorys1));
                builder.addPart("district", new StringBody(districtIds1));
                builder.addPart("itemname", new StringBody(titles1));
                builder.addPart("description", new StringBody(descriptions1));

                // the stored location may carry latitude and longitude separated by ###
                String[] locArray = locations1.split("###");
                // Three parts are place, latitude and longitude; with four, the first part is
                // dropped. Example: "Town###9.9###76.2" sends location "Town". With any other
                // count, the location goes out whole with empty coordinates.
                if (locArray.length == 3) {
                    locations1 = locArray[0];
                    currentLati = locArray[1];
                    currentLong = locArray[2];
                } else if (locArray.length == 4) {
                    locations1 = locArray[1];
                    currentLati = locArray[2];
                    currentLong = locArray[3];
                } else {
                    currentLati = "";
                    currentLong = "";
                }

                builder.addPart("location", new StringBody(locations1));
                builder.addPart("officer", new StringBody("1"));
                builder.addPart("currentLati", new StringBody(currentLati));
                builder.addPart("currentLong", new StringBody(currentLong));
                builder.addPart("app_number", new StringBody("2"));
                // app_version is the activity field read in onCreate, not a value from the row.
                builder.addPart("app_version", new StringBody(app_version));
                builder.addPart("farmer_name", new StringBody(farmerNames1));
                builder.addPart("farmer_address", new StringBody(farmerAddress1));
                builder.addPart("farmer_mob", new StringBody(farmerMobiles1));
                builder.addPart("farmer_reg_no", new StringBody(farmerRegistrationNos1));
                builder.addPart("shg_details", new StringBody(shg_details1));
                builder.addPart("min_price", new StringBody(min_prices1));
                builder.addPart("max_price", new StringBody(max_prices1));
                builder.addPart("available_from", new StringBody(avail_froms1));
                builder.addPart("available_to", new StringBody(avail_tos1));
                builder.addPart("unit", new StringBody(units1));
                builder.addPart("quantity", new StringBody(quantitys1));
                builder.addPart("cropTypeId", new StringBody(cropTypeIds1));
                builder.addPart("cropType", new StringBody(cropTypes1));
                builder.addPart("cropId", new StringBody(cropIds1));
                builder.addPart("crop", new StringBody(cropName1));
                builder.addPart("cropVarietyId", new StringBody(cropVarietyId1));
                builder.addPart("cropVariety", new StringBody(cropVariety1));
                // An empty path sends image1 as an empty text part; otherwise the file at that
                // path is attached, and a file that cannot be read makes the upload fail with its
                // row kept.
                if (imagefilePath1.equals("")) {
                    builder.addPart("image1", new StringBody(""));
                } else {
                    imageFile = new File(imagefilePath1);
                    builder.addPart("image1", new FileBody(imageFile));
                }

                post.setEntity(builder);

                // Runs on the task's background thread; network or HTTP errors land in the catch
                // blocks below, and the task returns null.
                HttpResponse response = client.execute(post);
                HttpEntity httpEntity = response.getEntity();
                responseString = EntityUtils.toString(httpEntity, "UTF-8").trim();
                // The reply goes to this task's own onPostExecute, not through a shared field.
                return responseString;
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread. A null result or a body without status changes nothing, so the
         * row is tried again on the next callSupplyAdd. Only the two statuses below delete the
         * row; any other status keeps it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A body that is not a JSON object throws here and is only logged.
                JSONObject jsonObject = result == null ? null : new JSONObject(result);
                if (jsonObject != null && jsonObject.has("status")) {
                    jsonResponse = jsonObject.getString("status");

                    if (jsonResponse.equals(getResources().getString(R.string.json_value_zero))) {
                        // uploaded, remove it from the local table
                        SQLiteDatabase myDataBase = openOrCreateDatabase("androidsqlite.db",
                                SQLiteDatabase.OPEN_READWRITE, null);
                        // The row is chosen by the supply_id in the server's reply, passed as a
                        // bound argument.
                        myDataBase.execSQL("DELETE FROM supplyJson WHERE id = ?",
                                new Object[]{jsonObject.getString("supply_id")});
                        myDataBase.close();


                    } else if (jsonResponse.equals(getResources().getString(R.string.json_value_four))) {
                        // already on the server, remove it from the local table
                        SQLiteDatabase myDataBase = openOrCreateDatabase("androidsqlite.db",
                                SQLiteDatabase.OPEN_READWRITE, null);
                        myDataBase.execSQL("DELETE FROM supplyJson WHERE id = ?",
                                new Object[]{jsonObject.getString("supply_id")});
                        myDataBase.close();

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Reports the screen's start to Google Analytics through EasyTracker, paired with the stop
     * call in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Reports the screen's stop to Google Analytics, ending the period opened in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Asks a guest to log in before adding a post. The positive button records Supply-Demand under
     * LOGIN_ALERT_FROM and opens Login, leaving this screen in the back stack; the negative button
     * only closes the dialog.
     */
    void alertLoginMust() {

        new MaterialDialog.Builder(ProductListActivity.this)
                .iconRes(R.drawable.alert)
                .limitIconToDefaultSize()
                .title(R.string.text_login_title_product_list)
                .content(R.string.text_login_message)
                .positiveText(R.string.text_yes)
                .negativeText(R.string.logout_pop_up_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent(getApplicationContext(),
                                Login.class);
                        SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM",
                                "Supply-Demand", ProductListActivity.this);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.cancel();
                    }
                })
                .build()
                .show();
    }

    /**
     * Reverse-geocodes one coordinate pair and puts a short place name into the location field. It
     * takes the second address line and removes the sub-locality text and the commas. Example:
     * "Sub, Town" with sub-locality "Sub" becomes ", Town", then "Town". No result, no second line
     * or no sub-locality throws, and every exception is only logged, leaving the field as it was.
     */
    private void getAddress(double latitude, double longitude) throws IOException {
        try {

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(1).replace(addresses.get(0).getSubLocality(), "").trim().replace(",", "").trim();
            et_search_location.setText(address);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the location field from the current position when GPSTracker can give one, and shows
     * the tracker's settings alert when it cannot. A latitude or longitude of exactly 0 is taken
     * as no position and skipped.
     */
    public void getLocation() {

        gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            if (latitude != 0 && longitude != 0) {
                try {
                    getAddress(latitude, longitude);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            gps.showSettingsAlert("Share current location to proceed");
        }
    }

    /**
     * Saves the current filters so they come back the next time the screen opens, then resets all
     * paging state for a new search. The list is emptied, paging is stopped until a page arrives,
     * isFirst makes the next page build a new adapter, and pending list requests are cancelled.
     * The position is saved as text for onCreate's parseInt.
     */
    public void saveSearchValues() {
        SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, ProductListActivity.this);
        SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), ProductListActivity.this);
        SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, ProductListActivity.this);
        SharedPreferenceMethods.setDefaults("SEARCH_LOCATION", location, ProductListActivity.this);

        isPaginatedProducts = false;
        isFirst = true;
        count = 0;
        preLast = 0;
        // Cleared so scrolling cannot start a page request before the new search's first page is
        // shown.
        isStartWebservice = false;
        rqLan.cancelAll(this); // a pending reply of the previous search is not added to the new list
        productItems.clear();
        // Shows the list again in case an earlier empty result had hidden it behind tv_toast.
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }

    /**
     * Requests fine location only when it is not yet granted, first showing an explanation when
     * Android says a rationale is due, as after an earlier refusal. The answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkPermission() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                showMessageOKCancel("You should allow access to location services for location-wise search and categorisation.");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Explains the need for location and requests the permission only if the user agrees. A
     * BadTokenException, raised when the activity's window is no longer valid, is caught so no
     * dialog appears then.
     */
    private void showMessageOKCancel(String message) {

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.logout_pop_up_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(ProductListActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();

        try {
            dialog.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a grant for this request code resolves the location; a refusal leaves the location
     * field as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    /**
     * The LocationListener callbacks do nothing; getLocation reads the position once through
     * GPSTracker instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
