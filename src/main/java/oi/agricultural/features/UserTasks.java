/*
 * Lists queries fetched page by page from a web service, filtered by a category spinner, a search
 * keyword and a status spinner. onCreate restores filters saved in shared preferences and fills
 * both spinners; a category selection or a tap on the search area resets the paging fields through
 * saveSearchValues and requests page 0 through getQueries. Each POST reply is a JSON array that
 * processJsonData parses into QueryViewParameters and appends to queryItems and the adapter, while
 * insertStatusToDB copies each item's status and counts into a local queryStatus table. Scrolling
 * to the end asks for the next page while the last page was full, and tapping a row copies its
 * fields into shared preferences before QueryViewDetails opens.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.AddQueryStatus;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class UserTasks extends AppCompatActivity {
    /**
     * Endpoint for every list request; it is assigned in onCreate before either listener can call
     * getQueries.
     */
    String postListUrl;
    ListView mlist;
    JSONObject jsonObject;
    String postId;
    /**
     * Built on the first page after a reset; later pages are appended through setList rather than
     * by building a new adapter.
     */
    QueryItemAdapter adapter;
    /**
     * Every item shown since the last reset, in list order. Row clicks read it by list position,
     * so it must grow in step with the adapter's own list.
     */
    ArrayList<QueryViewParameters> queryItems = new ArrayList<QueryViewParameters>();
    /**
     * True when the last page held at least paginationCount items, which lets the scroll listener
     * ask for another page. It is static, so onCreate resets it for each new screen.
     */
    static private boolean isPaginatedQueries;
    /**
     * Replaced with a new list on every parse in setQueryList(String).
     */
    ArrayList<QueryViewParameters> queryList = new ArrayList<QueryViewParameters>();

    Spinner sp_query_category, sp_query_status;
    /**
     * Spinner position of the chosen category, saved so the selection can be restored on the next
     * visit.
     */
    int selectedCategoryPosition;
    TextView tv_toast;
    /**
     * Running total of items loaded since the last reset; static, so it is also reset in onCreate.
     */
    private static int count;
    /**
     * Category id sent as the "category" parameter; empty while the placeholder entry is selected.
     */
    String category = "";
    String userId = "";
    String check_value = "";
    String queryStatus = "";
    /**
     * Sent as the "queryStatus" parameter; empty for the placeholder entry or the "No Status
     * Change" label.
     */
    String queryStatusId = "";
    String imeiNumber = "";
    String search_string = "";
    String languageType, fontRoboto, fontChandrika;
    Typeface tf_Roboto, tf_Chandrika;
    boolean start = true;
    ImageButton bt_search;
    EditText et_search_keyword;
    RelativeLayout rl_search;
    LinearLayout main;
    /**
     * True until a page has been shown after a reset. It decides whether a page creates the
     * adapter or appends to it, and whether an empty reply shows the empty-list text.
     */
    private boolean isFirst = true;
    /**
     * Page number of the latest request; checkInternetStatus retries this page.
     */
    private int page = 0;
    /**
     * lastItem value that last triggered a page request, so repeated scroll callbacks at the same
     * list end fire only once.
     */
    int preLast = 0;
    /**
     * Cleared while a page request is pending and set again once a page is shown, so scrolling
     * cannot start a second request for the same page.
     */
    boolean isStartWebservice = true;
    /**
     * Page size sent to the server, chosen by screen size at the end of onCreate.
     */
    int paginationCount = 0;

    String categoryTitle;
    CustomSpinnerAdapter adapterSpinner;
    /**
     * Assigned on the background thread of insertStatusToDB each time it runs.
     */
    SQLiteDatabase database;
    OrisysDBController controller = new OrisysDBController(
            this);

    /**
     * Position 0 holds a language-specific placeholder, followed by the categories read from the
     * local database.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<CategorySpinnerModel>();
    /**
     * Reloaded from the queryStatus table on every row click.
     */
    public ArrayList<CategorySpinnerModel> queryStatusArrayList = new ArrayList<CategorySpinnerModel>();
    ArrayList<String> arrayQueryStatus = new ArrayList<>();

    ArrayList<HashMap<String, String>> queryStatusHashmap = new ArrayList<HashMap<String, String>>();
    /**
     * Placeholder followed by the statuses from AddQueryStatus; its index matches the status
     * spinner position, which the selection listener depends on.
     */
    ArrayList<QueryStatus> queryStatusMain = new ArrayList<>();
    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the keyboard hidden when the screen opens even though a search field is present.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);

        tv_toast = (TextView) this.findViewById(R.id.textView_categories);
        bt_search = this.findViewById(R.id.bt_product_search);
        sp_query_category = (Spinner) findViewById(R.id.sp_products_category);

        sp_query_status = (Spinner) findViewById(R.id.sp_products_status);
        sp_query_status.setVisibility(View.VISIBLE);
        rl_search = (RelativeLayout) this.findViewById(R.id.layout_products_search);
        main = (LinearLayout) findViewById(R.id.layout_products_parent);

        // Each preference replaces the empty default only when present, so the request parameters
        // never start as null.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this) != null) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this);
        }
        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", this) != null) {
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", this);
        }

        // userId stays empty unless the user is logged in; it is sent as both "userid" and
        // "offiserid".
        if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", this)) {
            userId = SharedPreferenceMethods.getDefaults("USER_ID", this);
        }
        // Later code calls equals on languageType, so this preference is expected to be set before
        // this screen opens.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);

        et_search_keyword = (EditText) this.findViewById(R.id.et_products_search);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", this);
        getSupportActionBar().setTitle(categoryTitle);
        // Static fields outlive the activity, so paging state is reset for each new screen.
        isPaginatedQueries = false;
        count = 0;
        postListUrl = WebServiceConstants.QUERY_LIST_VIEW_URL;
        mlist = (ListView) findViewById(R.id.lv_products_products);

        // Restores the keyword saved by a previous search or category change; onBackPressed
        // removes it, so it carries over only when the screen is left another way.
        if (SharedPreferenceMethods.getDefaults("SEARCH_STRING", UserTasks.this) != null && !SharedPreferenceMethods.getDefaults("SEARCH_STRING", UserTasks.this).equals("")) {
            search_string = SharedPreferenceMethods.getDefaults("SEARCH_STRING", UserTasks.this);
            et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", UserTasks.this));
        }

        // If the language matches neither value, no placeholder is added and position 0 is a real
        // category.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            customSpinnerArrayList.add(new CategorySpinnerModel(
                    "", getResources().getString(R.string.spinner_select_category_mal), "", ""));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            customSpinnerArrayList.add(new CategorySpinnerModel(
                    "", getResources().getString(R.string.spinner_select_category), "", ""));
        }


        // If reading categories fails, the spinner shows only the placeholder.
        try {
            customSpinnerArrayList.addAll(controller.getQueryCategories(languageType));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        adapterSpinner = new CustomSpinnerAdapter(UserTasks.this, R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_query_category.setAdapter(adapterSpinner);

        // Restores the saved position before the listener is attached. onCreate never calls
        // getQueries itself; the first request comes from the spinner's selection callback.
        if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", UserTasks.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", UserTasks.this).equals("")) {
            sp_query_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", UserTasks.this)));
            if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", UserTasks.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", UserTasks.this).equals("")) {
                category = SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", UserTasks.this);
            } else {
                category = "";
            }
        }

        sp_query_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // On selecting a spinner item
                CategorySpinnerModel categorySpinnerModel = (CategorySpinnerModel) parent.getItemAtPosition(pos);
                selectedCategoryPosition = pos;

                // The chosen row is a real category only if its name differs from the placeholder
                // text of the current language; with neither language set, category always becomes
                // empty.
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !categorySpinnerModel.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal))) || (languageType.equals(getResources().getString(R.string.language_english)) && !categorySpinnerModel.getCategoryName().equals(getResources().getString(R.string.spinner_select_category)))) {
                    // The id comes from the first database row whose category name matches the
                    // chosen name.
                    category = controller.getQueryCategoryId(categorySpinnerModel.getCategoryName()).get(0).get("id");

                } else {
                    category = "";
                }


                // Re-reads the keyword so a category change also applies whatever is typed in the
                // search field.
                search_string = et_search_keyword.getText().toString().trim();
                // Paging must be reset before requesting page 0, or the new results would be
                // appended to the old list.
                saveSearchValues();
                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, UserTasks.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), UserTasks.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, UserTasks.this);

                // When offline, checkInternetStatus shows a snackbar whose Retry button repeats
                // the request once the network is back.
                if (NetworkUtil.isNetworkAvailable(UserTasks.this)) {
                    getQueries(0);
                } else {
                    checkInternetStatus(getResources().getString(
                            R.string.alert_message_title));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select a category",
                        Toast.LENGTH_SHORT).show();

            }
        });


        addItemsOnQueryStatusSpinner();


        // A tap on the search area runs the same reset, save and page 0 request as a category
        // change, using the current category.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                search_string = et_search_keyword.getText().toString().trim();
                saveSearchValues();

                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, UserTasks.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), UserTasks.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, UserTasks.this);

                if (NetworkUtil.isNetworkAvailable(UserTasks.this)) {
                    getQueries(0);
                } else {
                    checkInternetStatus(getResources().getString(
                            R.string.alert_message_title));

                }

            }
        });

        // Masking screenLayout isolates the size class: large screens ask for 15 items per page,
        // extra-large for 20, all others for 10.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == (Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            paginationCount = 15;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == (Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }
    }


    /**
     * If the network is back, requests the page stored in page rather than page 0; otherwise shows
     * a long snackbar whose Retry calls this method again with the same message, until the network
     * returns.
     */
    private void checkInternetStatus(final String message) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            try {
                getQueries(page);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            final Snackbar snackbar = Snackbar
                    .make(main, message, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.retry, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkInternetStatus(message);
                }
            });
            snackbar.show();
        }
    }


    /**
     * Clearing the three lists first means a repeated call rebuilds the spinner instead of adding
     * duplicate entries.
     */
    public void addItemsOnQueryStatusSpinner() {

        arrayQueryStatus.clear();
        queryStatusHashmap.clear();
        queryStatusMain.clear();


        ArrayList<QueryStatus> queryStatusList = new ArrayList<>();
        queryStatusList.addAll(AddQueryStatus.getQueryStatusList());

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            queryStatusMain.add(new QueryStatus("",
                    getResources().getString(R.string.query_status_spinner_text_mal)));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {

            queryStatusMain.add(new QueryStatus("",
                    getResources().getString(R.string.query_status_spinner_text_eng)));
        }

        // Labels are taken from queryStatusMain in order, so spinner position i always refers to
        // queryStatusMain.get(i).
        queryStatusMain.addAll(queryStatusList);

        for (int i = 0; i < queryStatusMain.size(); i++) {
            arrayQueryStatus.add(queryStatusMain.get(i).getQueryStatusValue());
        }

        ArrayAdapter dataAdapter = new ArrayAdapter(getApplicationContext(),
                R.layout.spinner_item, arrayQueryStatus);
        sp_query_status.setAdapter(dataAdapter);

        // Choosing a status only updates queryStatusId; no request is made until the next category
        // change or search.
        sp_query_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                queryStatus = (String) parent.getItemAtPosition(pos);
                // Placeholder labels in either language and the "No Status Change" label all clear
                // the status filter.
                if (queryStatus.equals(getResources().getString(R.string.query_status_spinner_text_eng)) || queryStatus.equals(getResources().getString(R.string.query_status_spinner_text_mal)) || queryStatus.equals("No Status Change")) {
                    queryStatusId = "";
                } else {
                    // Any other position takes the id of the matching QueryStatus through
                    // getDocketNumber.
                    queryStatusId = queryStatusMain.get(pos).getDocketNumber();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * Returns every paging field to its start so the next getQueries(0) builds a fresh list.
     * isStartWebservice is cleared so scrolling cannot ask for a page before page 0 arrives.
     */
    public void saveSearchValues() {

        isPaginatedQueries = false;
        isFirst = true;
        preLast = 0;
        isStartWebservice = false;
        count = 0;
        page = 0;
        queryItems.clear();
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
        // Drops the cached statuses of the previous list; insertStatusToDB creates the table again
        // on the next parsed page.
        controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");

    }


    /**
     * Parses the reply into items in array order. A missing key or wrong type throws
     * JSONException, which is caught, so the items parsed before it are returned and the status
     * task is not started.
     */
    public ArrayList<QueryViewParameters> setQueryList(String queryResponse) {
        queryList = new ArrayList<QueryViewParameters>();
        try {
            JSONArray JA_query = new JSONArray(queryResponse);
            if (JA_query.length() > 0) {

                if (!queryList.isEmpty()) {
                    queryList.clear();
                }

                for (int i = 0; i < JA_query.length(); i++) {

                    QueryViewParameters queryParams = new QueryViewParameters();
                    // docket_no is read as an int and stored as a string, so a non-numeric docket
                    // number ends the parse here.
                    queryParams.setDocketNo(Integer.toString(JA_query.getJSONObject(i).getInt("docket_no")));
                    queryParams.setUserId(JA_query.getJSONObject(i).getString("userid"));
                    queryParams.setTitle(JA_query.getJSONObject(i).getString("title"));
                    queryParams.setDescription(JA_query.getJSONObject(i).getString("description"));
                    queryParams.setStatus(JA_query.getJSONObject(i).getString("status"));
                    queryParams.setQueryType(JA_query.getJSONObject(i).getString("query_type"));
                    queryParams.setCategory(JA_query.getJSONObject(i).getString("category"));
                    queryParams.setPostedDate(JA_query.getJSONObject(i).getString("posted_date"));
                    queryParams.setuserName(JA_query.getJSONObject(i).getString("username"));
                    queryParams.setMobile(JA_query.getJSONObject(i).getString("mobile"));
                    queryParams.setEmail(JA_query.getJSONObject(i).getString("email"));
                    // Media lists are kept as JSON arrays; the row click later extracts their
                    // "img", "vid" and "aud" values.
                    queryParams.setImageArray(JA_query.getJSONObject(i).getJSONArray("image"));
                    queryParams.setVideoArray(JA_query.getJSONObject(i).getJSONArray("video"));
                    queryParams.setAudioArray(JA_query.getJSONObject(i).getJSONArray("audio"));

                    queryParams.setCommentCount(JA_query.getJSONObject(i).getString("comment"));
                    queryParams.setReplyCount(JA_query.getJSONObject(i).getString("comment_reply"));
                    queryParams.setShareUrl(JA_query.getJSONObject(i).getString("shareurl"));
                    queryParams.setFieldVisitStatus(JA_query.getJSONObject(i).getString("field_visit_status"));
                    queryParams.setResearchStatus(JA_query.getJSONObject(i).getString("research_status"));
                    queryParams.setStatusChange(JA_query.getJSONObject(i).getString("Status_change"));
                    queryParams.setCropCategory(JA_query.getJSONObject(i).getString("crop_category"));

                    queryList.add(queryParams);
                }
                // The local status table is filled on a background thread, so it may still be
                // empty when a row is tapped right after loading.
                new insertStatusToDB(JA_query).execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return queryList;
    }


    /* show the queries in the list and open the details on item click */
    private void setQueryList(ArrayList<QueryViewParameters> queryArrays) {

        // On the first page the adapter keeps the passed list itself and setList later appends to
        // it, while queryItems gets its own copies of the items; both grow with each page.
        if (isFirst) {
            isFirst = false;
            adapter = new QueryItemAdapter(UserTasks.this, mlist, queryArrays);
            queryItems.addAll(queryArrays);
            mlist.setAdapter(adapter);
        } else {
            queryItems.addAll(queryArrays);
            adapter.setList(queryArrays);
        }

        // Reopens paging now that the page is shown; the scroll listener checks this before asking
        // for more.
        isStartWebservice = true;

        // The click listener is set again on every page; each new one replaces the previous with
        // the same behaviour.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                                    long id) {

                Intent intent = new Intent(getApplicationContext(), QueryViewDetails.class);

                // These flags tell the details screen that it was opened from this list.
                SharedPreferenceMethods.setDefaults("QUERY_FROM", "1", UserTasks.this);
                SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT", false, UserTasks.this);
                SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, UserTasks.this);
                SharedPreferenceMethods.setBoolean("FROM_MY_QUERY", false, UserTasks.this);

                SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", queryItems.get(position).getDocketNo(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_TITLE", queryItems.get(position).getTitle(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("JSON_USER_ID", queryItems.get(position).getUserId(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_DESCRIPTION", queryItems.get(position).getDescription(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_TYPE", queryItems.get(position).getQuerytype(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_CATEGORY", queryItems.get(position).getCategory(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_POSTED_DATE", queryItems.get(position).getPostedDate(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("QUERY_USERNAME", queryItems.get(position).getUserName(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("FIELD_VISIT_STATUS", queryItems.get(position).getFieldVisitStatus(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("RESEARCH_STATUS", queryItems.get(position).getResearchStatus(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("STATUS_CHANGE_AVAILABLE", queryItems.get(position).getStatusChange(), UserTasks.this);
                SharedPreferenceMethods.setDefaults("CROP_CATEGORY", queryItems.get(position).getCropCategory(), UserTasks.this);

                // Each media array is reduced to a set of its URL strings; putting them in a
                // HashSet drops duplicates and any order.
                JSONArray jsonArr = queryItems.get(position).getImageArray();
                ArrayList<String> images = new ArrayList<String>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    try {
                        images.add(jsonArr.getJSONObject(i).getString("img"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Set<String> set1 = new HashSet<String>();
                set1.addAll(images);
                SharedPreferenceMethods.setHashSet("ImageHashSet", set1, UserTasks.this);

                JSONArray jsonArr2 = queryItems.get(position).getVideoArray();
                ArrayList<String> videos = new ArrayList<String>();
                for (int i = 0; i < jsonArr2.length(); i++) {
                    try {
                        videos.add(jsonArr2.getJSONObject(i).getString("vid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Set<String> set2 = new HashSet<String>();
                set2.addAll(videos);
                SharedPreferenceMethods.setHashSet("VideoHashSet", set2, UserTasks.this);

                JSONArray jsonArr3 = queryItems.get(position).getAudioArray();
                ArrayList<String> audios = new ArrayList<String>();
                for (int i = 0; i < jsonArr3.length(); i++) {
                    try {
                        audios.add(jsonArr3.getJSONObject(i).getString("aud"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Set<String> set3 = new HashSet<String>();
                set3.addAll(audios);
                SharedPreferenceMethods.setHashSet("AudioHashSet", set3, UserTasks.this);
                SharedPreferenceMethods.setDefaults("SHARE_URL", queryItems.get(position).getShareUrl(), UserTasks.this);


                // When the status table has rows, status and counts are read from it, indexed from
                // the end: with 10 rows, position 0 reads index 9 and position 9 reads index 0.
                try {
                    queryStatusArrayList.clear();
                    queryStatusArrayList.addAll(controller.getQueryStatus());
                    if (queryStatusArrayList.size() != 0) {
                        SharedPreferenceMethods.setDefaults("QUERY_STATUS", queryStatusArrayList.get(queryStatusArrayList.size() - 1 - position).getCategoryName(), UserTasks.this);
                        SharedPreferenceMethods.setDefaults("COMMENT_COUNT", queryStatusArrayList.get(queryStatusArrayList.size() - 1 - position).getGrandParentId(), UserTasks.this);
                        SharedPreferenceMethods.setDefaults("REPLY_COUNT", queryStatusArrayList.get(queryStatusArrayList.size() - 1 - position).getParentId(), UserTasks.this);
                    } else {
                        // Without cached rows, the values parsed with the item are used instead.
                        SharedPreferenceMethods.setDefaults("QUERY_STATUS", queryItems.get(position).getStatus(), UserTasks.this);
                        SharedPreferenceMethods.setDefaults("COMMENT_COUNT", queryItems.get(position).getCommentCount(), UserTasks.this);
                        SharedPreferenceMethods.setDefaults("REPLY_COUNT", queryItems.get(position).getReplyCount(), UserTasks.this);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The intent carries no extras; the details screen gets everything through the
                // preferences written above.
                startActivity(intent);

            }
        });


    }


    /*
       Method to get QueryView fields from Webservice
   */
    public void getQueries(int pageNumber) {

        // Stored before sending so an offline retry through checkInternetStatus asks for the same
        // page.
        page = pageNumber;

        try {
            // The dialog can be dismissed with Back but not by touching outside it.
            progress = ProgressDialog.show(UserTasks.this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Volley runs both listeners on the main thread, so they may touch the list and views
        // directly.
        StringRequest myReq = new StringRequest(Request.Method.POST, postListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        try {

                            // The network is checked again because the reply may arrive after the
                            // connection was lost.
                            if (NetworkUtil.isNetworkAvailable(UserTasks.this)) {

                                try {
                                    JSONArray arrJson = new JSONArray(response);
                                    // An empty array means no results; the empty-list text
                                    // replaces the list only when no page is shown yet, so an
                                    // empty later page leaves the list in place.
                                    if (arrJson.length() != 0) {
                                        processJsonData(arrJson, response);

                                    } else {
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        if (isFirst) {
                                            mlist.setAdapter(null);
                                            mlist.setVisibility(View.GONE);
                                            tv_toast.setVisibility(View.VISIBLE);
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A reply that is not a JSON array is reported as a server
                                    // connection problem.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                checkInternetStatus(getResources().getString(
                                        R.string.alert_message_title));
                            }
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            // On a request error, an online device gets a toast; an offline one gets the retry
            // snackbar.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (NetworkUtil.isNetworkAvailable(UserTasks.this)) {
                    Toast.makeText(getApplicationContext(),
                            "Something went wrong. Please try again",
                            Toast.LENGTH_SHORT).show();
                } else {
                    checkInternetStatus("Something went wrong. Please try again");
                }

            }
        }) {
            // Volley sends these as form fields of the POST body.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", category);
                params.put("keyword", search_string);
                params.put("officer", "1");
                params.put("userid", userId);
                // Empty when the status spinner shows a placeholder or the "No Status Change"
                // label.
                params.put("queryStatus", queryStatusId);
                params.put("offiserid", userId);
                params.put("check_value", check_value);
                params.put("imei_number", imeiNumber);
                params.put("paginationcount", Integer.toString(paginationCount));
                // pageNumber is the argument of this call, so later changes to page cannot alter a
                // request already built.
                params.put("page", Integer.toString(pageNumber));
                params.put("app_number", "2");
                return params;
            }
        };

        // Each attempt may wait 360000 ms, six minutes, before Volley's default retry count and
        // backoff apply.
        myReq.setRetryPolicy(new DefaultRetryPolicy(360000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext())
                .addToRequestQueue(myReq);

    }

    /**
     * The first element's docket_no picks the case: empty means no results, equal to the first
     * shown item means a repeat of the list start and is ignored, anything else is parsed and
     * appended.
     */
    public void processJsonData(JSONArray JA, String response) {

        try {
            // getString also returns a numeric docket_no as text, so it can be compared with the
            // stored strings.
            jsonObject = JA.getJSONObject(0);
            postId = jsonObject.getString("docket_no");

            if (postId.equals("")) {

                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (isFirst) {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            } else if (!queryItems.isEmpty()) {
                // Only the first shown item is compared, so a new page whose first docket number
                // equals it is dropped.
                if (!postId.equals(queryItems.get(0).getDocketNo())) {
                    ArrayList<QueryViewParameters> queryArrays = new ArrayList<QueryViewParameters>();
                    queryArrays.addAll(setQueryList(response));
                    if (queryArrays.size() > 0) {
                        count += queryArrays.size();
                        setQueryList(queryArrays);
                    }
                    // A full page suggests more may follow: with paginationCount 10, a page of 10
                    // items keeps paging on, while 7 items stop it.
                    if (queryArrays.size() >= paginationCount) {
                        isPaginatedQueries = true;
                    } else {

                        isPaginatedQueries = false;
                    }

                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } else {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            } else {
                // With nothing shown yet, the reply is always parsed and shown.
                ArrayList<QueryViewParameters> queryArrays = new ArrayList<QueryViewParameters>();
                queryArrays.addAll(setQueryList(response));
                if (queryArrays.size() > 0) {
                    count += queryArrays.size();
                    setQueryList(queryArrays);
                }
                if (queryArrays.size() >= paginationCount) {
                    isPaginatedQueries = true;

                } else {
                    isPaginatedQueries = false;
                }
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }


    }


    /**
     * Row adapter over a list it shares with the activity's first page. It reads the activity's
     * typefaces and paging fields, and its scroll listener drives the page requests.
     */
    public class QueryItemAdapter extends BaseAdapter {
        public ListView mlist;
        private Activity activity;
        public ArrayList<QueryViewParameters> post;
        private LayoutInflater inflater = null;

        QueryItemAdapter(Context context, ListView mlist,
                         ArrayList<QueryViewParameters> post) {
            activity = (Activity) context;
            this.mlist = mlist;
            this.post = post;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return post.size();
        }

        public Object getItem(int position) {
            return post.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Appends rather than replaces, then redraws the list.
         */
        public void setList(ArrayList<QueryViewParameters> post) {
            this.post.addAll(post);
            notifyDataSetChanged();
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            // Rows are inflated only when no recycled view is given; the ViewHolder in the tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.product_list_items, null);

                holder = new ViewHolder();
                holder.title = (TextView) vi
                        .findViewById(R.id.tv_product_list_items_title); // title
                holder.posted_date = (TextView) vi
                        .findViewById(R.id.tv_product_list_items_uploadeddate); // posted_date
                holder.ll_layout_cat = (LinearLayout) vi.findViewById(R.id.llayout_cat);
                holder.description = (TextView) vi
                        .findViewById(R.id.tv_prduct_list_items_category); // description
                holder.thumb_image = (ImageView) vi
                        .findViewById(R.id.iv_product_list_items_image); // thumb
                // The thumbnail is hidden on every new row and nothing in this adapter shows it
                // again.
                holder.thumb_image.setVisibility(View.GONE);
                vi.setTag(holder);

            } else {
                holder = (ViewHolder) vi.getTag();
            }

            holder.title.setTypeface(tf_Roboto);
            holder.description.setTypeface(tf_Roboto);
            holder.posted_date.setTypeface(tf_Roboto);

            holder.title.setText(post.get(position).getTitle());
            holder.title.setTypeface(tf_Roboto);
            holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
            holder.posted_date.setText(post.get(position).getPostedDate());
            holder.ll_layout_cat.setVisibility(View.VISIBLE);
            // The description view shows the docket number, not the item's description.
            holder.description.setText("Docket No: " + post.get(position).getDocketNo());
            // The item's description is kept in a keyed view tag; the key is only used as a unique
            // id.
            vi.setTag(R.string.app_name, post.get(position).getDescription());
            // Installed on every getView call, each replacing the last, so one listener is active
            // at a time.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // lastItem counts the rows up to the bottom of the screen: firstVisibleItem 4
                    // with 6 visible rows gives 10, which equals a total of 10 and means the end
                    // is in view.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        // Scroll callbacks repeat while the end stays in view; comparing with
                        // preLast limits this to one request per list length.
                        if (preLast != lastItem) {
                            preLast = lastItem;

                            if (isPaginatedQueries) {

                                if (isStartWebservice) {

                                    // page is raised before the network check, so an offline retry
                                    // through checkInternetStatus asks for the new page.
                                    page = page + 1;
                                    if (NetworkUtil.isNetworkAvailable(UserTasks.this)) {
                                        // Cleared before sending so further scrolling waits until
                                        // setQueryList shows this page.
                                        isStartWebservice = false;
                                        getQueries(page);
                                    } else {
                                        checkInternetStatus(getResources().getString(
                                                R.string.alert_message_title));

                                    }
                                }
                            }
                        }
                    }

                }
            });

            return vi;
        }

        /**
         * Views of one row, found once and reused through the row's tag.
         */
        public class ViewHolder {

            public TextView description;
            public TextView title;
            public TextView posted_date;
            public ImageView thumb_image;
            LinearLayout ll_layout_cat;


        }
    }


    /**
     * Writes the status and counts of a parsed page into the local queryStatus table on a
     * background thread.
     */
    private class insertStatusToDB extends AsyncTask<Void, Integer, String> {


        JSONArray jsonArray;

        insertStatusToDB(JSONArray JA) {
            this.jsonArray = JA;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            database = controller.getWritableDatabase();

            // The table is dropped on every reset and on Back, so its existence is checked through
            // sqlite_master before each write.
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='queryStatus'", null);
            // Both branches insert the rows; the first must create the table before doing so.
            if (cursor.getCount() == 0) {
                database.execSQL("CREATE TABLE queryStatus(docketNumber INTEGER PRIMARY KEY, status TEXT, commentCount TEXT, replyCount TEXT)");
                insertQueryStatusTable(jsonArray);
            } else {
                insertQueryStatusTable(jsonArray);
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    /**
     * Collects docket number, status, comment count and reply count for each element, reverses
     * them, and inserts one row per entry. If parsing fails part way, the rows built so far are
     * inserted and the shorter list then throws, which the second catch absorbs.
     */
    public void insertQueryStatusTable(JSONArray JA) {
        ArrayList<QueryStatus> queryStatusList = new ArrayList<>();

        // One map is reused and overwritten on each pass, so each insert sees only the current
        // entry's values.
        HashMap<String, String> queryStatus = new HashMap<String, String>();

        try {
            for (int i = 0; i < JA.length(); i++) {
                queryStatusList.add(new QueryStatus(JA.getJSONObject(i).getString("docket_no"),
                        JA.getJSONObject(i).getString("status"),
                        JA.getJSONObject(i).getString("comment"),
                        JA.getJSONObject(i).getString("comment_reply")));
            }
            // Reversal means elements arriving first, second, third are inserted third, second,
            // first; the row click's end-based index depends on this order.
            Collections.reverse(queryStatusList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            for (int i = 0; i < JA.length(); i++) {
                queryStatus.put("status", queryStatusList.get(i).getQueryStatusValue());
                queryStatus.put("docketNumber", queryStatusList.get(i).getDocketNumber());
                queryStatus.put("commentCount", queryStatusList.get(i).getCommentCount());
                queryStatus.put("replyCount", queryStatusList.get(i).getReplyCount());
                controller.insertQueryStatus(queryStatus);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Clears the saved search, category position, id and title so the next visit starts without
     * filters, and drops the cached status table.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferenceMethods.removeDefaults("SEARCH_STRING", UserTasks.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", UserTasks.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", UserTasks.this);
        SharedPreferenceMethods.removeDefaults("CATEGORY", UserTasks.this);


        controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");
        finish();
    }

    /**
     * Analytics tracking starts here and stops in onStop, so the two calls stay paired.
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


}
