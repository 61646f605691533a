/*
 * Lists manpower posts fetched page by page from a web service, filtered by a spinner category, a
 * keyword and a location that may be filled from the device's position. Each new search goes
 * through saveSearchValues, which stores the filters in shared preferences and resets paging
 * state, then through getManPowerPosts(0). The Volley response then flows through processJsonData
 * and manpowerList into setCategoryList and the inner adapter. Scrolling to the bottom asks for
 * the next page while isPaginatedManPower and isStartWebservice allow it. Tapping a row copies
 * that post's fields into shared preferences before opening the detail screen.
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
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ManPowerParameters;
import oi.agricultural.utils.GPSTracker;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Showing list of manpowers with categories & location
 */
@SuppressLint("NewApi")
public class ManPowerActivity extends AppCompatActivity implements LocationListener {
    CustomSpinnerAdapter adapterSpinner;
    /**
     * Local database used to list the manpower category names shown in the spinner and to map a
     * chosen name back to its id.
     */
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Spinner rows: when the language is Malayalam or English, index 0 is a "select category"
     * placeholder added in onCreate, followed by the categories read from the database.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<>();
    EditText et_search_keyword, et_search_location;
    Spinner sp_man_category;
    ImageButton bt_search;
    JSONObject jsonObject;
    int selectedCategoryPosition;
    /**
     * manpowerItems gathers every post shown for the current search and is indexed by list
     * position in the row click handler; arrayListManpower is replaced by each call to
     * manpowerList.
     */
    ArrayList<ManPowerParameters> manpowerItems = new ArrayList<>(), arrayListManpower = new ArrayList<>();
    ManPowerItemAdapter adapter;
    ListView mlist;
    /**
     * type, category, search_string, userId, imeiNumber, check_value, location and appVersion are
     * posted by getManPowerPosts; most start as "" and keep that value when the matching
     * preference is absent.
     */
    String fontRoboto, fontChandrika, languageType, postId, type = "", category = "", search_string = "", userId = "", imeiNumber = "", check_value = "", categoryTitle, location = "", appVersion = "";
    FloatingActionButton fab_add;
    RelativeLayout rl_search;
    GPSTracker gps;
    Typeface tf_Roboto, tf_Chandrika;
    LinearLayout main;
    TextView tv_toast;
    /**
     * Running total of posts received in the current search, reset by onCreate and
     * saveSearchValues and increased by each non-empty page; static, so it outlives a single
     * instance of the activity.
     */
    private static int count = 0;
    /**
     * True when the last page held at least paginationCount posts, which lets the scroll listener
     * ask for another page; static like count and cleared by each new search.
     */
    private static boolean isPaginatedManPower = false;
    /**
     * True until the first non-empty page of a search is shown; while true, setCategoryList builds
     * a fresh adapter and an empty response shows the no-results text.
     */
    private boolean isFirst = true;
    /**
     * Page index last requested; checkInternetStatus reloads this page and the scroll listener
     * increments it before loading the next one.
     */
    private int page = 0;
    /**
     * lastItem value at which the scroll listener last fired, so staying at the bottom of the list
     * does not request the same page again.
     */
    int preLast = 0;
    /**
     * Blocks overlapping page loads: the scroll listener and saveSearchValues set it false, and
     * setCategoryList sets it true again once a page is on screen.
     */
    boolean isStartWebservice = true;
    private ProgressDialog progress;
    /**
     * Page size posted as "paginationcount"; chosen in onCreate from the screen size class and
     * compared with each page's length to judge whether more pages exist.
     */
    int paginationCount = 0;
    String postListUrl;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    /**
     * Builds the screen and restores the last search from shared preferences. It never calls
     * getManPowerPosts itself; the first load comes from the spinner selection listener attached
     * below, which Android also calls for the spinner's initial selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        tv_toast = (TextView) findViewById(R.id.textView_categories);
        bt_search = (ImageButton) findViewById(R.id.bt_product_search);
        sp_man_category = (Spinner) findViewById(R.id.sp_products_category);
        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        fab_add.setVisibility(View.VISIBLE);
        rl_search = (RelativeLayout) findViewById(R.id.layout_products_search);
        et_search_location = (EditText) findViewById(R.id.et_search_location);
        main = (LinearLayout) findViewById(R.id.layout_products_parent);


        et_search_location.setVisibility(View.VISIBLE);
        // Each optional preference is checked for null and "" before use, so the field keeps its
        // "" default when nothing was stored.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ManPowerActivity.this).equals(""))
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ManPowerActivity.this);
        // languageType selects the Malayalam or English strings throughout this screen, including
        // the spinner placeholder compared in the selection listener.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", ManPowerActivity.this);

        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("CHECK_VALUE", ManPowerActivity.this).equals(""))
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", ManPowerActivity.this);

        et_search_keyword = (EditText) findViewById(R.id.et_products_search);
        appVersion = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", ManPowerActivity.this);

        // tabTitle is filled only for Malayalam or English; onBackPressed reads its second entry.
        if (languageType.equals(getResources().getString(R.string.language_malayalam)))
            tabTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);
        else if (languageType.equals(getResources().getString(R.string.language_english)))
            tabTitle = getResources().getStringArray(R.array.tabContentArray);

        // Restores the keyword of the last search into both the field and the text box.
        if (SharedPreferenceMethods.getDefaults("SEARCH_STRING", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("SEARCH_STRING", ManPowerActivity.this).equals("")) {
            search_string = SharedPreferenceMethods.getDefaults("SEARCH_STRING", ManPowerActivity.this);
            et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", ManPowerActivity.this));
        }
        // A stored location takes priority; only when none is stored is the device location looked
        // up, directly if permission is granted and otherwise after asking for it.
        if (SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ManPowerActivity.this).equals("")) {
            location = SharedPreferenceMethods.getDefaults("SEARCH_LOCATION", ManPowerActivity.this);
            et_search_location.setText(location);
        } else {
            // A runtime failure during the permission check or lookup is logged and leaves the
            // location field empty.
            try {
                if (ContextCompat.checkSelfPermission(ManPowerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    // getLocation writes only into et_search_location; the location field picks it
                    // up when the spinner listener or search button next reads the text.
                    getLocation();
                } else if (ContextCompat.checkSelfPermission(ManPowerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // userId stays "" for guests, so their requests post an empty user id.
        if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ManPowerActivity.this))
            userId = SharedPreferenceMethods.getDefaults("USER_ID", ManPowerActivity.this);
        // Rebuilds the spinner list from scratch; its placeholder label is the one the selection
        // listener treats as no category.
        customSpinnerArrayList.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category_mal), "", ""));
        else if (languageType.equals(getResources().getString(R.string.language_english)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category), "", ""));
        // A database failure is logged and leaves only the placeholder in the spinner.
        try {
            customSpinnerArrayList.addAll(controller.getManpowerCategories(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterSpinner = new CustomSpinnerAdapter(ManPowerActivity.this, R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_man_category.setAdapter(adapterSpinner);

        // Reselects the previously chosen position before the listener is attached and restores
        // its category id, where "" means no category filter.
        if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", ManPowerActivity.this).equals("")) {
            sp_man_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", ManPowerActivity.this)));
            if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ManPowerActivity.this).equals(""))
                category = SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", ManPowerActivity.this);
            else
                category = "";
        }

        sp_man_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs for user choices and for the initial selection; every call starts a new search
            // from page 0 with the current keyword and location text.
            public void onItemSelected(AdapterView<?> adapter, final View v, int selectedPosition, long id) {
                // A position beyond the list size falls back to the placeholder at 0.
                if (selectedPosition > customSpinnerArrayList.size())
                    selectedPosition = 0;

                CategorySpinnerModel categorySpinnerModel;
                categorySpinnerModel = (CategorySpinnerModel) adapter.getItemAtPosition(selectedPosition);
                // The placeholder label of the active language means no category; any other name
                // is mapped to the "id" of the first matching database row. For example, picking
                // the row at position 3 stores 3 in selectedCategoryPosition and that row's id in
                // category.
                if (languageType.equals(getResources().getString(R.string.language_malayalam)) && !categorySpinnerModel.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal)) || languageType.equals(getResources().getString(R.string.language_english)) && !categorySpinnerModel.getCategoryName().equals(getResources().getString(R.string.spinner_select_category))) {
                    category = controller.getManpowerCategoryId(categorySpinnerModel.getCategoryName()).get(0).get("id");
                } else
                    category = "";
                selectedCategoryPosition = selectedPosition;
                search_string = et_search_keyword.getText().toString().trim();
                location = et_search_location.getText().toString().trim();
                // saveSearchValues has to run before getManPowerPosts(0) because it clears
                // manpowerItems and sets isFirst, so the first page replaces the old list instead
                // of being appended to it.
                saveSearchValues();
                // Offline, a snackbar with a retry action is shown instead of sending the request.
                if (NetworkUtil.isNetworkAvailable(ManPowerActivity.this))
                    getManPowerPosts(0);
                else
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
            }

        });

        // The search bar repeats the spinner's flow with the category already chosen: reread both
        // text fields, reset paging state and load page 0.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_string = et_search_keyword.getText().toString().trim();
                location = et_search_location.getText().toString().trim();
                saveSearchValues();
                if (NetworkUtil.isNetworkAvailable(ManPowerActivity.this))
                    getManPowerPosts(0);
                else
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
            }
        });

        // Adding a post needs a login. A logged-in user is sent to AddProducts with the current
        // category title stored under CATEGORY and this screen is finished. A guest gets the login
        // prompt.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ManPowerActivity.this)) {
                    SharedPreferenceMethods.setDefaults("CATEGORY", categoryTitle, ManPowerActivity.this);
                    Intent i = new Intent(ManPowerActivity.this, AddProducts.class);
                    startActivity(i);
                    finish();
                } else
                    alertLoginMust();
            }
        });

        // A stored TYPE of "0" leaves type as "", so "0" is never posted as the type.
        if (!SharedPreferenceMethods.getDefaults("TYPE", ManPowerActivity.this).equals("0"))
            type = SharedPreferenceMethods.getDefaults("TYPE", ManPowerActivity.this);

        // categoryTitle comes from preferences; it becomes the action bar title and is handed on
        // to AddProducts by the add button.
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", ManPowerActivity.this);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";

        // Fonts loaded from the app's assets; tf_Roboto is applied to the text of every list row
        // by the adapter.
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        getSupportActionBar().setTitle(categoryTitle);
        // Static paging state is reset here because static fields keep their values from an
        // earlier instance of this activity.
        isPaginatedManPower = false;

        count = 0;
        // Every page request is posted to this URL.
        postListUrl = WebServiceConstants.SUPPLYDEMAND_LIST_URL;
        mlist = (ListView) findViewById(R.id.lv_products_products);
        // Page size by screen size class: 15 for large, 20 for extra large and 10 for anything
        // else, so bigger screens fetch more rows per request.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paginationCount = 15;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }
    }

    /**
     * Reloads the current page when the network is up. Otherwise it shows a snackbar whose Retry
     * action calls this method again with the same title, so the user can retry until a connection
     * exists.
     */
    private void checkInternetStatus(final String title) {
        if (NetworkUtil.isNetworkAvailable(ManPowerActivity.this))
            try {
                getManPowerPosts(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        else {
            Snackbar.make(main, title, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternetStatus(title);
                        }
                    }).show();
        }
    }

    /**
     * Turns the response text into one ManPowerParameters per array element, reading every key
     * with getString, which throws for a missing key. Each item is added once complete, so a
     * JSONException part-way keeps the items parsed so far: if element 4 lacks "district",
     * elements 0 to 3 are returned. An empty array or unparsable text yields an empty list.
     */
    public ArrayList<ManPowerParameters> manpowerList(String response) {
        arrayListManpower = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                if (!arrayListManpower.isEmpty())
                    arrayListManpower.clear();
                // The post's "id" is stored through setCategoryId, and getCategoryId is what
                // processJsonData and the click handler use as the post id.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ManPowerParameters manpowerItem = new ManPowerParameters();
                    manpowerItem.setType(jsonArray.getJSONObject(i).getString("type"));
                    manpowerItem.setCategoryId(jsonArray.getJSONObject(i).getString("id"));
                    manpowerItem.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                    manpowerItem.setuserName(jsonArray.getJSONObject(i).getString("user_name"));
                    manpowerItem.setAddress(jsonArray.getJSONObject(i).getString("address"));
                    manpowerItem.setMobile(jsonArray.getJSONObject(i).getString("phone"));
                    manpowerItem.setLandline(jsonArray.getJSONObject(i).getString("landline"));
                    manpowerItem.setProductCategory(jsonArray.getJSONObject(i).getString("category"));
                    manpowerItem.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    manpowerItem.setDescription(jsonArray.getJSONObject(i).getString("description"));
                    manpowerItem.setPosted_date(jsonArray.getJSONObject(i).getString("posted_date"));
                    manpowerItem.setLocation(jsonArray.getJSONObject(i).getString("location"));
                    manpowerItem.setLabourMobile(jsonArray.getJSONObject(i).getString("labourMobile"));
                    manpowerItem.setAverageRating(jsonArray.getJSONObject(i).getString("rate"));
                    manpowerItem.setFeedbackCount(jsonArray.getJSONObject(i).getString("feedback_count"));
                    manpowerItem.setUserFeedback(jsonArray.getJSONObject(i).getString("feedback"));
                    manpowerItem.setUserRating(jsonArray.getJSONObject(i).getString("feedback_rate"));
                    manpowerItem.setRatingDate(jsonArray.getJSONObject(i).getString("feedback_createdat"));
                    manpowerItem.setRatedUserCount(jsonArray.getJSONObject(i).getString("rated_user_count"));
                    manpowerItem.setShareUrl(jsonArray.getJSONObject(i).getString("shareurl"));
                    manpowerItem.setAvailableFrom(jsonArray.getJSONObject(i).getString("available_from"));
                    manpowerItem.setAvailableTo(jsonArray.getJSONObject(i).getString("available_to"));
                    manpowerItem.setDistrict(jsonArray.getJSONObject(i).getString("district"));
                    arrayListManpower.add(manpowerItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The returned list is also the one now held in the arrayListManpower field.
        return arrayListManpower;
    }

    /**
     * Shows one parsed page. The first page of a search creates a new adapter that keeps the given
     * list as its backing list, and later pages are appended through setList. The same posts are
     * appended to manpowerItems in both cases, so it grows in step with the adapter's list and the
     * click handler's positions match the rows.
     */
    private void setCategoryList(ArrayList<ManPowerParameters> arrayListManpower) {
        if (isFirst) {
            isFirst = false;
            adapter = new ManPowerItemAdapter(ManPowerActivity.this, mlist, arrayListManpower);
            manpowerItems.addAll(arrayListManpower);
            mlist.setAdapter(adapter);
        } else {
            manpowerItems.addAll(arrayListManpower);
            adapter.setList(arrayListManpower);
        }
        // PRODUCT_ID is cleared whenever a page is shown; the click handler sets it again for the
        // tapped row.
        SharedPreferenceMethods.removeDefaults("PRODUCT_ID", ManPowerActivity.this);
        // Reopens scroll paging now that the page is on screen.
        isStartWebservice = true;
        // The listener reads manpowerItems at click time, so it sees every page loaded so far.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Passes the tapped post to ProductViewDetails through shared preferences rather than
            // intent extras. Fields this list has no value for, such as quantity, image URL and
            // unit, are written as "" so those keys hold no earlier values.
            public void onItemClick(final AdapterView<?> parent, View view,
                                    int position, final long id) {
                Intent i = new Intent(getApplicationContext(),
                        ProductViewDetails.class);
                try {
                    SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, ManPowerActivity.this);
                    SharedPreferenceMethods.setBoolean("FROM_MY_PRODUCT", false, ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("JSON_USER_ID", manpowerItems.get(position).getUserId(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("TITLE", manpowerItems.get(position).getTitle(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_ID", manpowerItems.get(position).getCategoryId(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_CATEGORY", manpowerItems.get(position).getProductCategory(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("DESCRIPTION", manpowerItems.get(position).getDescription(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("POSTED_DATE", manpowerItems.get(position).getPosted_date(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_NAME", manpowerItems.get(position).getUserName(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_ADDRESS", manpowerItems.get(position).getAddress(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_MOBILE", manpowerItems.get(position).getMobile(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("SELLER_LANDLINE", manpowerItems.get(position).getLandline(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("LABOUR_LOCATION", manpowerItems.get(position).getLocation(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("LABOUR_MOBILE", manpowerItems.get(position).getLabourMobile(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("QUANTITY", "", ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("IMAGE_URL", "", ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("CATEGORY_UNIT", "", ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("USER_FEEDBACK", manpowerItems.get(position).getUserFeedback(), ManPowerActivity.this);

                    // When RATED_POST names this post, the rating and feedback values come from
                    // the SUBMIT_ preferences instead of the values parsed from the list.
                    if (SharedPreferenceMethods.getDefaults("RATED_POST", ManPowerActivity.this) != null && !SharedPreferenceMethods.getDefaults("RATED_POST", ManPowerActivity.this).equals("") &&
                            manpowerItems.get(position).getCategoryId().equals(SharedPreferenceMethods.getDefaults("RATED_POST", ManPowerActivity.this))) {
                        SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_FEEDBACK_COUNT", ManPowerActivity.this), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("USER_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_USER_RATING", ManPowerActivity.this), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("AVERAGE_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_AVERAGE_RATING", ManPowerActivity.this), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_RATED_USER_COUNT", ManPowerActivity.this), ManPowerActivity.this);
                    } else {
                        SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", manpowerItems.get(position).getFeedbackCount(), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("USER_RATING", manpowerItems.get(position).getUserRating(), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("AVERAGE_RATING", manpowerItems.get(position).getAverageRating(), ManPowerActivity.this);
                        SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", manpowerItems.get(position).getRatedUserCount(), ManPowerActivity.this);
                    }

                    SharedPreferenceMethods.setDefaults("SHARE_URL", manpowerItems.get(position).getShareUrl(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_FROM", manpowerItems.get(position).getAvailableFrom(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_TO", manpowerItems.get(position).getAvailableTo(), ManPowerActivity.this);
                    SharedPreferenceMethods.setDefaults("DISTRICT_MANPOWER", manpowerItems.get(position).getDistrict(), ManPowerActivity.this);

                    i.putExtra("Intent_Category", "Category");
                    startActivity(i);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * method to fetch a page of the Manpower's posted information
     */
    public void getManPowerPosts(final int page) {
        // Records the requested page for checkInternetStatus and the scroll listener. The other
        // POST values are read from the fields in getParams when Volley builds the request, so
        // they reflect the fields at that moment.
        this.page = page;
        try {
            // A cancelable progress dialog stays up until the response or error handler dismisses
            // it; a failure to show it is only logged.
            progress = ProgressDialog.show(ManPowerActivity.this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                postListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (progress.isShowing()) progress.dismiss();
                    // The network is checked again on response; if it is gone, checkInternetStatus
                    // shows the retry snackbar.
                    if (NetworkUtil.isNetworkAvailable(ManPowerActivity.this)) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // An empty array adds nothing; on the first page of a search it also
                            // hides the list and shows the no-results text.
                            if (jsonArray.length() != 0) {
                                processJsonData(jsonArray, response);
                            } else {
                                if (isFirst) {
                                    mlist.setAdapter(null);
                                    mlist.setVisibility(View.GONE);
                                    tv_toast.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            // Any parse or display failure is reported with the same toast.
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                } catch (NullPointerException e) {
                    if (progress.isShowing()) progress.dismiss();
                    e.printStackTrace();
                } catch (Exception e) {
                    if (progress.isShowing()) progress.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, including a timeout after the retries run out, show a snackbar
                // whose Retry reloads the current page through checkInternetStatus.
                if (progress.isShowing()) progress.dismiss();
                Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkInternetStatus("Something went wrong. Please try again");
                            }
                        }).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                // Posting parameters to the url
                Map<String, String> manpowerPost = new HashMap<>();
                // "officer" and "app_number" are fixed values and every other entry comes from the
                // activity's fields. The page argument and paginationCount are sent as decimal
                // strings, so page 2 on a phone posts page=2 and paginationcount=10.
                manpowerPost.put("type", type);
                manpowerPost.put("category", category);
                manpowerPost.put("search_string", search_string);
                manpowerPost.put("paginationcount", Integer.toString(paginationCount));
                manpowerPost.put("page", Integer.toString(page));
                manpowerPost.put("userid", userId);
                manpowerPost.put("officer", "1");
                manpowerPost.put("check_value", check_value);
                manpowerPost.put("imei_number", imeiNumber);
                manpowerPost.put("location", location);
                manpowerPost.put("app_version", appVersion);
                manpowerPost.put("app_number", "2");
                return manpowerPost;
            }
        };

        // The socket timeout is 360000 ms; DefaultRetryPolicy grows it by the default backoff
        // multiplier on each of the default number of retries.
        int socketTimeout = 360000;// 6 minutes

        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq.setRetryPolicy(policy);
        // Adding request to request queue
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Decides what to do with a non-empty page from the first element's "id". An empty id means no
     * results. If that id equals the first post already listed, the response is taken as a repeat
     * and nothing is added. Otherwise the whole response is parsed and appended.
     */
    public void processJsonData(JSONArray responseArray, String response) {
        try {
            // Parsing json
            jsonObject = responseArray.getJSONObject(0);

            postId = jsonObject.getString("id");
            if (postId.equals("")) {
                if (progress.isShowing())
                    progress.dismiss();
                if (isFirst) {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }

            } else {
                // manpowerItems is empty at the start of a search, so a first page takes the
                // branch below.
                if (!manpowerItems.isEmpty()) {
                    if (postId.equals(manpowerItems.get(0).getCategoryId())) {
                        if (progress.isShowing())
                            progress.dismiss();
                    } else {
                        ArrayList<ManPowerParameters> arrayListManpower = new ArrayList<>();
                        arrayListManpower.addAll(manpowerList(response));

                        if (arrayListManpower.size() > 0) {
                            count += arrayListManpower.size();
                            setCategoryList(arrayListManpower);
                        }
                        // Records whether the page was full: with paginationCount 10, a page of 10
                        // allows another request and a page of 7 stops paging.
                        isPaginatedManPower = arrayListManpower.size() >= paginationCount;

                        if (progress.isShowing())
                            progress.dismiss();
                    }

                } else {
                    ArrayList<ManPowerParameters> arrayListManPower = new ArrayList<>();
                    arrayListManPower.addAll(manpowerList(response));
                    if (arrayListManPower.size() > 0) {
                        count += arrayListManPower.size();
                        setCategoryList(arrayListManPower);
                    }
                    isPaginatedManPower = arrayListManPower.size() >= paginationCount;
                    if (progress.isShowing())
                        progress.dismiss();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter class for the manpower list
     */
    public class ManPowerItemAdapter extends BaseAdapter {

        /**
         * Backing list given to the constructor; setList appends to it, and getCount and getView
         * read it directly.
         */
        public ArrayList<ManPowerParameters> post;
        public ListView mlist;
        private LayoutInflater inflater = null;
        private Activity activity;

        /**
         * The context must be an Activity, since it is cast to one to get the layout inflater.
         */
        ManPowerItemAdapter(Context a, ListView mlist, ArrayList<ManPowerParameters> post) {
            activity = (Activity) a;
            this.mlist = mlist;
            this.post = post;
            inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Appends rather than replaces, then notifies the ListView so the new rows are drawn below
         * the existing ones.
         */
        public void setList(ArrayList<ManPowerParameters> post) {
            this.post.addAll(post);
            notifyDataSetChanged();
        }

        public int getCount() {
            return post.size();
        }

        public Object getItem(int position) {
            return post.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a row with the ViewHolder pattern: a new row is inflated and its views looked up
         * once, and recycled rows reuse the holder stored as their tag.
         */
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                vi = inflater.inflate(R.layout.product_list_items, null);
                holder = new ViewHolder();
                holder.title = (TextView) vi.findViewById(R.id.tv_product_list_items_title);
                holder.posted_date = (TextView) vi.findViewById(R.id.tv_product_list_items_uploadeddate);
                holder.category = (TextView) vi.findViewById(R.id.tv_prduct_list_items_category);
                holder.ll_layout_cat = (LinearLayout) vi.findViewById(R.id.llayout_cat);
                holder.location = (TextView) vi.findViewById(R.id.tv_list_location);
                holder.ll_location = (LinearLayout) vi.findViewById(R.id.layout_location);
                holder.thumb_image = (ImageView) vi.findViewById(R.id.iv_product_list_items_image);
                // Manpower posts have no image, so the thumbnail is hidden on every newly inflated
                // row.
                holder.thumb_image.setVisibility(View.GONE);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();

            holder.title.setTypeface(tf_Roboto);
            holder.category.setTypeface(tf_Roboto);
            holder.posted_date.setTypeface(tf_Roboto);
            holder.location.setTypeface(tf_Roboto);
            holder.title.setText(post.get(position).getTitle());
            holder.title.setTypeface(tf_Roboto);
            holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
            holder.posted_date.setText(post.get(position).getPosted_date());
            holder.ll_layout_cat.setVisibility(View.VISIBLE);
            holder.category.setText(post.get(position).getProductCategory());
            // The location row is shown only for a non-empty location; setting it GONE otherwise
            // also hides what a recycled row showed before.
            if (!post.get(position).getLocation().equals("")) {
                holder.ll_location.setVisibility(View.VISIBLE);
                holder.location.setText(post.get(position).getLocation());
            } else
                holder.ll_location.setVisibility(View.GONE);

            // Stores the post id on the row under a second tag key, apart from the holder tag.
            vi.setTag(R.string.app_name, post.get(position).getCategoryId());
            // The scroll listener is installed again for each row drawn, replacing the previous
            // one; every copy uses the activity's shared preLast, page and flags.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                // lastItem equals totalItemCount when the last row is visible. For example, first
                // 5, visible 5 and total 10 give 10, so the next page is requested if the last
                // page was full and no load is running. preLast then blocks repeats until the
                // total grows, so after 10 more posts the next trigger is at 20.
                public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            preLast = lastItem;
                            if (isPaginatedManPower && isStartWebservice) {
                                // page is incremented before the network check, so when offline
                                // checkInternetStatus retries the new page.
                                page++;
                                if (NetworkUtil.isNetworkAvailable(ManPowerActivity.this)) {
                                    isStartWebservice = false;
                                    getManPowerPosts(page);
                                } else
                                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }

                        }
                    }
                }
            });
            return vi;
        }

        /**
         * Holds a row's views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            LinearLayout ll_layout_cat, ll_location;
            public TextView title, category, posted_date, location;
            public ImageView thumb_image;
        }

    }

    //Tab titles used when going back to the home screen
    public String[] tabTitle;

    /**
     * Clears the saved search filters and rated post so the next visit starts fresh. It then
     * returns to HomeActivity on tab 1 with CLEAR_TOP and CATEGORY set to tabTitle[1], which
     * relies on onCreate having filled tabTitle.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferenceMethods.removeDefaults("RATED_POST", ManPowerActivity.this);
        SharedPreferenceMethods.removeDefaults("CATEGORY", ManPowerActivity.this);
        SharedPreferenceMethods.removeDefaults("SEARCH_STRING", ManPowerActivity.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", ManPowerActivity.this);
        SharedPreferenceMethods.removeDefaults("SEARCH_LOCATION", ManPowerActivity.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", ManPowerActivity.this);
        SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[1], ManPowerActivity.this);
        SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 1, ManPowerActivity.this);
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        i.putExtra("TAB_POSITION_SELECTED", 1);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Reports activity start and stop to Google Analytics through EasyTracker; the calls are
     * paired across onStart and onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Prompts a guest to log in. Yes opens Login after storing "Manpower" under LOGIN_ALERT_FROM,
     * and Cancel closes the dialog; this screen stays open either way.
     */
    void alertLoginMust() {
        new MaterialDialog.Builder(ManPowerActivity.this)
                .iconRes(R.drawable.alert)
                .limitIconToDefaultSize()
                .title(R.string.text_login_title_product_list)
                .content(R.string.text_login_message)
                .positiveText(R.string.text_yes)
                .negativeText(R.string.logout_pop_up_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM", "Manpower", ManPowerActivity.this);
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
     * Reverse-geocodes to at most one address and writes its second address line into the location
     * field, with the sub-locality text and commas removed and the result trimmed. No result, a
     * missing line or sub-locality, or a geocoder failure throws inside the try, is logged and
     * leaves the field unchanged.
     */
    private void getAddress(double lat, final double lng) throws IOException {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());

            addresses = geocoder.getFromLocation(lat, lng, 1);

            String address = addresses.get(0).getAddressLine(1).replace(addresses.get(0).getSubLocality(), "").trim();
            address = address.replace(",", "").trim();

            et_search_location.setText(address);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reading of exactly 0.0 for either coordinate is treated as no fix and skipped; if the
     * tracker cannot provide a location, a settings prompt is shown instead.
     */
    public void getLocation() {
        gps = new GPSTracker(ManPowerActivity.this);

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            if (latitude != 0.0 && longitude != 0.0) {
                try {
                    getAddress(latitude, longitude);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert("Share current location to proceed");
        }

    }

    /**
     * Starts a new search. It stores the filters so onCreate can restore them and resets paging
     * state so the next response is handled as a first page. isStartWebservice stays false until
     * setCategoryList shows a page, which blocks scroll loads in between. The list is made visible
     * again in case an earlier search showed no results.
     */
    public void saveSearchValues() {
        SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, ManPowerActivity.this);
        SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), ManPowerActivity.this);
        SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, ManPowerActivity.this);
        SharedPreferenceMethods.setDefaults("SEARCH_LOCATION", location, ManPowerActivity.this);
        isPaginatedManPower = false;
        isFirst = true;
        count = 0;
        preLast = 0;
        isStartWebservice = false;
        manpowerItems.clear();
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }

    /**
     * Asks for fine location access, first showing the explanation dialog when Android says a
     * rationale is due; that dialog's OK button then makes the request.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(ManPowerActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(ManPowerActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user; the permission is requested
                // again once the user accepts the dialog.
                showMessageOKCancel("You should allow access to location services for location-wise search and categorisation.");


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(ManPowerActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Rationale dialog: OK dismisses it and requests ACCESS_FINE_LOCATION, and Cancel only
     * dismisses it. A BadTokenException while showing it is logged.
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
                        ActivityCompat.requestPermissions(ManPowerActivity.this,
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
     * Only a granted location request triggers getLocation; a denial or a cancelled request with
     * empty results leaves the location field as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, fill in the current location
                    getLocation();

                }
                return;
            }
        }
    }

    /**
     * The LocationListener callbacks are empty; the location comes from GPSTracker in getLocation
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
