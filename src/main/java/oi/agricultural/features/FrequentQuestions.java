/*
 * Lists FAQ entries fetched from a server by POST, filtered by a category spinner and a keyword,
 * and loads further pages as the user scrolls. A spinner selection or a tap on the search area
 * calls saveSearchValues to reset paging, then getQueries sends a Volley request. Its reply goes
 * through processJsonData, which parses with setQueryList(String) and shows the items with
 * setQueryList(list), building or extending QueryItemAdapter. The adapter's scroll listener asks
 * for the next page, gated by isPaginatedQueries and isStartWebservice. Search text and category
 * are kept in shared preferences so onCreate can restore them; onBackPressed clears them, and
 * tapping a row copies its fields there before opening FrequentQuestionsDetails.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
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
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This class contains listing for FAQ details and purpose of this class is to list all the user queries
public class FrequentQuestions extends AppCompatActivity
{
    /**
     * Created from the first non-empty reply after a reset, then only extended through setList for
     * later pages.
     */
    QueryItemAdapter adapter;
    //Initializing all the global variables which is required
    ArrayList<QueryViewParameters> queryItems = new ArrayList<QueryViewParameters>();
    /**
     * Set in onCreate to the FAQ endpoint; every page request posts to this URL.
     */
    String postListUrl;
    JSONObject jsonObject;
    JSONArray json;
    CustomSpinnerAdapter adapterSpinner;
    EditText et_search_keyword;
    LinearLayout main;
    ImageButton bt_search;
    ListView mlist;
    /**
     * True when the last reply held at least paginationCount items, so another page may exist. It
     * is static, so it outlives the activity instance, which is why onCreate resets it.
     */
    private static boolean isPaginatedQueries;
    /**
     * Running total of items added since the last reset; static like isPaginatedQueries and reset
     * in both onCreate and saveSearchValues.
     */
    private static int count;
    /**
     * preLast holds the lastItem value at which the scroll listener last acted, so repeated
     * onScroll callbacks at the same bottom position do not start several page loads.
     */
    int selectedCategoryPosition, preLast;
    String fontRoboto, fontChandrika;
    Typeface tf_Roboto, tf_Chandrika;
    RelativeLayout rl_search;
    String postId;
    /**
     * Replaced with a fresh list on every parse, so each reply yields its own list.
     */
    ArrayList<QueryViewParameters> queryList = new ArrayList<QueryViewParameters>();
    String languageType,categoryTitle;
    OrisysDBController controller = new OrisysDBController(this);
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<>();
    Spinner sp_query_category;
    /**
     * category and search_string are sent as the "category" and "keyword" POST parameters; an
     * empty category means the placeholder entry is selected.
     */
    String type = "", category = "", search_string = "";
    boolean start = true;
    /**
     * When true, the next non-empty reply builds a new adapter instead of appending, and an empty
     * reply shows the empty-state text.
     */
    private boolean isFirst = true;
    TextView tv_toast;
    private ProgressDialog progress;
    /**
     * Kept so a new search or onDestroy can cancel the request still in flight.
     */
    private StringRequest currentRequest;
    /**
     * Zero-based page index; getQueries stores its argument here, and the scroll listener
     * increments it.
     */
    private int page = 0;
    /**
     * True only while no page request is pending: cleared before a paging request and by
     * saveSearchValues, and set again when setQueryList(list) shows results.
     */
    boolean isStartWebservice = true;
    /**
     * Page size sent to the server, chosen at the end of onCreate from the screen size.
     */
    int paginationCount=0;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard closed when the screen opens, even though the search field is on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setElevation(0);

        //Identifying layout elements
        tv_toast = (TextView) findViewById(R.id.textView_categories);
        bt_search = (ImageButton) findViewById(R.id.bt_product_search);
        sp_query_category = (Spinner) findViewById(R.id.sp_products_category);
        rl_search = (RelativeLayout) findViewById(R.id.layout_products_search);
        // The language value picks the placeholder label, the categories read from the database,
        // and the "languagetype" parameter of each request.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", FrequentQuestions.this);
        et_search_keyword = (EditText) findViewById(R.id.et_products_search);
        main = (LinearLayout) findViewById(R.id.layout_products_parent);


        //Loading typefaces from assets
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        // Both typefaces are loaded once here and reused by the adapter for every row.
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", FrequentQuestions.this);
        getSupportActionBar().setTitle(categoryTitle);
        // These statics survive activity recreation, so they are reset here before any request is
        // made.
        isPaginatedQueries = false;
        count = 0;
        postListUrl = WebServiceConstants.FAQ_URL;
        mlist = (ListView) findViewById(R.id.lv_products_products);     //Initializing list view

        //Getting last saved search query while changing device orientation
        if (SharedPreferenceMethods.getDefaults("SEARCH_STRING", FrequentQuestions.this) != null && !SharedPreferenceMethods.getDefaults("SEARCH_STRING", FrequentQuestions.this).equals("")) {
            // The restored keyword is also put back into the field, because later requests re-read
            // it from the field.
            search_string = SharedPreferenceMethods.getDefaults("SEARCH_STRING", FrequentQuestions.this);
            et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", FrequentQuestions.this));
        }

        //Setting category spinner with categories from local database
        if (languageType.equals(getResources().getString(R.string.language_malayalam)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category_mal), "", ""));

        else if (languageType.equals(getResources().getString(R.string.language_english)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category), "", ""));

        // Categories from the local database follow the placeholder at index 0; if the query
        // throws, the spinner keeps only the placeholder. No placeholder is added when the
        // language matches neither resource string.
        try {
            customSpinnerArrayList.addAll(controller.getQueryCategories(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // No request is sent directly from onCreate; the first load comes from the spinner's
        // selection callback set below.
        adapterSpinner = new CustomSpinnerAdapter(FrequentQuestions.this, R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_query_category.setAdapter(adapterSpinner);       //Applying adapter to category spinner

        //Getting search query values while changing orientation of device
        if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", FrequentQuestions.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", FrequentQuestions.this).equals("")) {
            // Restores the spinner position saved before a rotation; the saved value is parsed as
            // an int, so it must be a plain integer string.
            sp_query_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", FrequentQuestions.this)));

            //Setting category id saved in the local storage after changing device orientation
            if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", FrequentQuestions.this) != null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", FrequentQuestions.this).equals("")) {
                // The saved category id is reused here instead of looking it up again from the
                // spinner item name.
                category = SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", FrequentQuestions.this);
            } else {
                category = "";
            }
        }

        //Setting item selected action for category spinner
        sp_query_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Any item other than the placeholder for the current language is resolved to an
                // id by its name, using the "id" of the first database match; the placeholder
                // gives an empty category.
                CategorySpinnerModel myObject = (CategorySpinnerModel) parent.getItemAtPosition(position);
                // Stored so it can be saved and restored after rotation.
                selectedCategoryPosition = position; //Setting selected category position

                //Finding id of the category whose name is equal to category selected
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !myObject.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal))) || (languageType.equals(getResources().getString(R.string.language_english)) && !myObject.getCategoryName().equals(getResources().getString(R.string.spinner_select_category))))
                    category = controller.getQueryCategoryId(myObject.getCategoryName()).get(0).get("id");

                else
                    category = "";

                // The typed keyword is read here too, so changing the category keeps the current
                // search text.
                search_string = et_search_keyword.getText().toString().trim();
                // Must run before getQueries(0) so the old request is cancelled and the list and
                // paging state are cleared first; without it, the new results would be appended to
                // the old ones.
                saveSearchValues();

                //Storing last selection details in local storage
                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, FrequentQuestions.this);
                // Saved on each selection so onCreate can restore the same search after a
                // configuration change.
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), FrequentQuestions.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, FrequentQuestions.this);

                // When offline, checkInternetStatus shows a retry bar; page is already 0 from
                // saveSearchValues, so a retry still loads the first page.
                if (NetworkUtil.isNetworkAvailable(FrequentQuestions.this))
                    getQueries(0); //Calling function to list all queries from server
                else
                    checkInternetStatus(getResources().getString(R.string.alert_message_title)); //Calling function to check internet connectivity

            }

            // Only shows a hint; the current filter and list are left unchanged.
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();
            }
        });

        // The click listener is on the enclosing search layout, not on bt_search, so a tap
        // anywhere in that area runs a new search.
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset, save and fetch sequence as the spinner callback, using the current
                // spinner position and category.
                search_string = et_search_keyword.getText().toString().trim();
                saveSearchValues();
                //Storing search query details in local storage
                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, FrequentQuestions.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), FrequentQuestions.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, FrequentQuestions.this);

                if (NetworkUtil.isNetworkAvailable(FrequentQuestions.this))
                    getQueries(0); //Calling function to make webservice request to server to get query values
                else
                    checkInternetStatus(getResources().getString(R.string.alert_message_title)); //Calling function to check internet connectivity

            }

        });


        //Setting pagination count base on different screen resolution devices
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // Page size by screen class: large gets 15, xlarge 20, anything else 10. For example,
            // on a large screen a reply of 15 items allows another page, while 12 ends paging.
            paginationCount=15;
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            paginationCount=20;
        }
        else {
            paginationCount=10;
        }
    }

    /**
     * Sends the request for the current page when online. Otherwise it shows an indefinite
     * Snackbar whose Retry action calls this method again, so the user can keep retrying until a
     * connection is found.
     */
    private void checkInternetStatus(final String title)
    {
        //Function to check internet availability while server communication is required
        if (NetworkUtil.isNetworkAvailable(this)) {

            try {
                // Uses the page field, so a paging request that failed for lack of network retries
                // the same page instead of restarting from 0.
                getQueries(page);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // title is only the Snackbar message; the same text is passed on each retry.
            Snackbar snackbar = Snackbar.make(main, title, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkInternetStatus(title);
                        }
                    });

            snackbar.show();
        }
    }

    /**
     * Resets all paging state before a new search. isFirst makes the next reply build a fresh
     * adapter, queryItems is emptied, and isStartWebservice stays false until that reply arrives.
     * page is reset to 0 and any request still in flight is cancelled.
     */
    public void saveSearchValues()
    {
        // Cancelling stops a late reply from the previous search from being appended to the new,
        // cleared list.
        if (currentRequest != null)
            currentRequest.cancel();
        if (progress != null && progress.isShowing())
            progress.dismiss();
        page = 0;
        isPaginatedQueries = false;
        isFirst = true;
        // Resetting preLast lets the scroll listener act again when the new list reaches its
        // bottom.
        preLast=0;
        isStartWebservice = false;
        count = 0;
        // Cleared because row clicks index into queryItems, which must match the new adapter's
        // order.
        queryItems.clear();
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }

    /**
     * Parses a JSON array of FAQ objects. Every key is read strictly, so a missing key throws a
     * JSONException, which is caught; items parsed before that point are still returned. A reply
     * that is not a JSON array returns an empty list.
     */
    public ArrayList<QueryViewParameters> setQueryList(String response)
    {
        queryList = new ArrayList<QueryViewParameters>();

        try {
            JSONArray jsonarray = new JSONArray(response);

            if (jsonarray.length() > 0) {
                if (!queryList.isEmpty())
                    queryList.clear();

                for (int i = 0; i < jsonarray.length(); i++) {
                    QueryViewParameters item = new QueryViewParameters();

                    //Setting each values to respective fields in model class
                    item.setDocketNo(jsonarray.getJSONObject(i).getString("id"));
                    item.setTitle(jsonarray.getJSONObject(i).getString("title"));
                    item.setDescription(jsonarray.getJSONObject(i).getString("description"));
                    item.setPostedDate(jsonarray.getJSONObject(i).getString("createdAt"));
                    item.setCreatedBy(jsonarray.getJSONObject(i).getString("createdBy"));
                    item.setUpdatedDate(jsonarray.getJSONObject(i).getString("updatedAt"));
                    item.setUpdatedBy(jsonarray.getJSONObject(i).getString("updatedBy"));
                    item.setSolution(jsonarray.getJSONObject(i).getString("solution"));
                    item.setCategory(jsonarray.getJSONObject(i).getString("category"));
                    // Attachment arrays stay as JSONArray here and are unpacked only when a row is
                    // tapped.
                    item.setImageArray(jsonarray.getJSONObject(i).getJSONArray("image"));
                    item.setVideoArray(jsonarray.getJSONObject(i).getJSONArray("video"));
                    item.setAudioArray(jsonarray.getJSONObject(i).getJSONArray("audio"));
                    item.setDocumentArray(jsonarray.getJSONObject(i).getJSONArray("document"));
                    queryList.add(item); //Adding model object value to array list

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        
        return queryList;
    }

    /**
     * On the first call, the adapter wraps the passed list itself and queryItems gets a copy.
     * Later calls append to both the adapter's list and queryItems, so a row position maps to the
     * same entry in both.
     */
    private void setQueryList(ArrayList<QueryViewParameters> list)
    {
        //Function to set query values from list to adapter
        if(isFirst) {
            isFirst = false;
            adapter = new QueryItemAdapter(FrequentQuestions.this, mlist, list);
            queryItems.addAll(list);
            mlist.setAdapter(adapter);
        }
        else
        {
            queryItems.addAll(list);
            adapter.setList(list);
        }
        // Allows the scroll listener to request the next page now that this page is displayed.
        isStartWebservice=true;

        //Initiating onclick listener for list items
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> myAdapter, View myView,
                                    int myItemInt, long mylng) {

               //Setting details of selected item to local storage
                
                try
                {
                    // The details are passed through shared preferences, not as intent extras; the
                    // intent only names the target screen.
                    Intent intent = new Intent(getApplicationContext(), FrequentQuestionsDetails.class);
                    // myItemInt is the row position, which indexes queryItems because queryItems
                    // mirrors the adapter's order.
                    SharedPreferenceMethods.setDefaults("FAQ_TITLE", queryItems.get(myItemInt).getTitle(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_DESCRIPTION", queryItems.get(myItemInt).getDescription(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_CREATED_By", queryItems.get(myItemInt).getCreatedBy(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_UPDATED_BY", queryItems.get(myItemInt).getUpdatedBy(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_UPDATED_DATE", queryItems.get(myItemInt).getUpdatedDate(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_POSTED_DATE", queryItems.get(myItemInt).getPostedDate(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_SOLUTION", queryItems.get(myItemInt).getSolution(), FrequentQuestions.this);
                    SharedPreferenceMethods.setDefaults("FAQ_CATEGORY", queryItems.get(myItemInt).getCategory(), FrequentQuestions.this);
                    JSONArray img_array = queryItems.get(myItemInt).getImageArray();
                    ArrayList<String> imagesList = new ArrayList<>();

                    // Each image entry is an object with an "img" key; an entry without that key
                    // is skipped and its exception printed.
                    for (int i = 0; i < img_array.length(); i++) {
                        try {
                            imagesList.add(img_array.getJSONObject(i).getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Storing as a HashSet drops duplicate URLs and does not keep the server's
                    // order; the same holds for the video, audio and document sets below.
                    Set<String> hs = new HashSet<>();
                    hs.addAll(imagesList);
                    SharedPreferenceMethods.setHashSet("ImageHashSet",hs, FrequentQuestions.this);

                    JSONArray vid_array = queryItems.get(myItemInt).getVideoArray();
                    ArrayList<String> videosList = new ArrayList<>();

                    for (int i = 0; i < vid_array.length(); i++) {
                        try {
                            videosList.add(vid_array.getJSONObject(i).getString("vid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Set<String> hs1 = new HashSet<>();
                    hs1.addAll(videosList);
                    SharedPreferenceMethods.setHashSet("VideoHashSet",hs1, FrequentQuestions.this);

                    JSONArray aud_array = queryItems.get(myItemInt).getAudioArray();
                    ArrayList<String> audioList = new ArrayList<>();

                    for (int i = 0; i < aud_array.length(); i++) {
                        try {
                            audioList.add(aud_array.getJSONObject(i).getString("aud"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Set<String> hs2 = new HashSet<>();
                    hs2.addAll(audioList);
                    SharedPreferenceMethods.setHashSet("AudioHashSet",hs2, FrequentQuestions.this);

                    JSONArray doc_array = queryItems.get(myItemInt).getDocumentArray();
                    ArrayList<String> documentList = new ArrayList<>();

                    for (int i = 0; i < doc_array.length(); i++) {

                        try {
                            documentList.add(doc_array.getJSONObject(i).getString("doc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Set<String> hs3 = new HashSet<>();
                    hs3.addAll(documentList);
                    SharedPreferenceMethods.setHashSet("DocumentHashSet",hs3, FrequentQuestions.this);

                    //Opening new activity
                    startActivity(intent);
                }
                catch (IndexOutOfBoundsException e)
                {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * Stores the page index, replaces any showing progress dialog, and enqueues a POST whose reply
     * goes to processJsonData. Failures show a retry Snackbar.
     */
    public void getQueries(final int page)
    {
        this.page = page;

        try{
            if (progress != null && progress.isShowing())
                progress.dismiss();
            // Back can dismiss the dialog but a touch outside cannot; dismissing it does not
            // cancel the request.
            progress = ProgressDialog.show(FrequentQuestions.this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        StringRequest sjr = new StringRequest(Request.Method.POST, postListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                try
                {
                    // Network is checked again when the reply arrives; if the device is offline by
                    // then, the reply is dropped and the retry flow in checkInternetStatus takes
                    // over.
                    if (NetworkUtil.isNetworkAvailable(FrequentQuestions.this)) {
                        try
                        {
                            json = new JSONArray(response);
                            // An empty array shows the empty-state text only on the first page. On
                            // a later page, nothing is added and isStartWebservice stays false, so
                            // scrolling asks for no more pages until a new search.
                            if (json.length() != 0) {
                                processJsonData(json, response);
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
                            // Any reply that is not a JSON array ends up here and shows a generic
                            // toast.
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }

                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                }catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A Volley failure, such as a timeout or HTTP error, lands here instead of in
                // onResponse.
                if (progress.isShowing())
                {
                    progress.dismiss();
                }
                // A Volley failure offers a retry that the user must tap, with its own message.
                Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkInternetStatus("Something went wrong. Please try again");
                            }
                        }).show();
            }
        }

        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                // All values are sent as form strings; "officer", "array_attachment" and
                // "app_number" are fixed for every call.
                Map<String, String> params = new HashMap<>();
                params.put("category", category);
                params.put("keyword", search_string);
                params.put("officer", "1");
                params.put("paginationcount", Integer.toString(paginationCount));
                // This is the final parameter captured by getParams, so the page sent matches the
                // call even if the field changes later.
                params.put("page", Integer.toString(page));
                params.put("languagetype", languageType);
                params.put("array_attachment", "1");
                params.put("app_number", "2");
                return params;

            }

        };

        // 360000 ms is a six-minute timeout per attempt, with Volley's default retry count and
        // backoff.
        sjr.setRetryPolicy(new DefaultRetryPolicy(360000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Recorded so saveSearchValues and onDestroy can cancel it.
        currentRequest = sjr;
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(sjr);
    }

    public void processJsonData(final JSONArray json, String response)
    {
        try
        {
            // Only the first object's id is checked: an empty id is treated as a no-results reply,
            // the same as an empty array.
            jsonObject = json.getJSONObject(0);
            postId = jsonObject.getString("id");
            if (postId.equals(""))
            {
                if (progress.isShowing())
                {
                    progress.dismiss();
                }
                if (isFirst)
                {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (!queryItems.isEmpty())
                {
                    // If the reply's first id equals the very first item already listed, the reply
                    // is treated as a repeat and dropped. For example, if page 0 started with id
                    // 101 and a later reply also starts with 101, nothing is appended, and
                    // isStartWebservice stays false.
                    if (postId.equals(queryItems.get(0).getDocketNo())) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        ArrayList<QueryViewParameters> list = new ArrayList<>();
                        list.addAll(setQueryList(response));

                        if (list.size() > 0)
                        {
                            count += list.size();
                            setQueryList(list);
                        }
                        // With a page size of 10, a reply of 10 items keeps paging on, while 7
                        // items turns it off.
                        isPaginatedQueries = list.size() >= paginationCount;

                        if (progress.isShowing())
                            progress.dismiss();
                    }
                }
                else {
                    // First page after a reset: same handling as above, with no duplicate check
                    // because the list is empty.
                    ArrayList<QueryViewParameters> list = new ArrayList<>();
                    list.addAll(setQueryList(response));

                    if (list.size() > 0)
                    {
                        count += list.size();
                        setQueryList(list);
                    }
                    isPaginatedQueries = list.size() >= paginationCount;

                    if (progress.isShowing())
                        progress.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Walks back from the end past whitespace and returns the prefix up to the last non-whitespace
     * character. For example, "abc \n" has length 5: i checks 4 ('\n') and 3 (' '), stops at 2
     * ('c'), and returns subSequence(0,3), which is "abc". All-whitespace input returns an empty
     * sequence, and null returns "".
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {

        if(source == null)
            return "";

        int i = source.length();
        while (--i >= 0 && Character.isWhitespace(source.charAt(i)))
        {
        }

        return source.subSequence(0, i+1);
    }

    /**
     * Clears the saved search and category title so the next visit starts unfiltered; rotation
     * keeps them because only this path removes them.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SharedPreferenceMethods.removeDefaults("SEARCH_STRING", FrequentQuestions.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", FrequentQuestions.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", FrequentQuestions.this);
        SharedPreferenceMethods.removeDefaults("CATEGORY", FrequentQuestions.this);
        FrequentQuestions.this.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking is started here and stopped in onStop, so every start has a matching
        // stop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request keeps its callbacks from running and touching the dialog
        // or views after the activity is gone.
        if (currentRequest != null)
            currentRequest.cancel();
        if (progress != null && progress.isShowing())
            progress.dismiss();
        super.onDestroy();
    }

    /**
     * Row adapter over a list it shares with the caller: setList appends to that same list and
     * refreshes the view.
     */
    public class QueryItemAdapter extends BaseAdapter
    {
        private Activity activity;
        public ArrayList<QueryViewParameters> post;
        private LayoutInflater inflater = null;
        public ListView mlist;

        /**
         * The context must be an Activity, since it is cast to one here to get the layout
         * inflater.
         */
        QueryItemAdapter(Context c, ListView v, ArrayList<QueryViewParameters> d)
        {
            activity = (Activity) c;
            mlist = v;
            this.post = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        public class ViewHolder {
            public TextView title;
            public TextView description;
            public ImageView thumb_image;
            public TextView posted_date;
            LinearLayout ll_layout_cat;
            TextView category_text;
            ImageView date_image;
        }
                
        /**
         * Appends rather than replaces, so each later page grows the list in place.
         */
        public void setList(ArrayList<QueryViewParameters> list)
        {
            post.addAll(list);
            notifyDataSetChanged();

        }
        public int getCount() {
            return post.size();
        }

        public Object getItem(int position) {
            return post.get(position);
        }

        /**
         * The position doubles as the id; rows have no stable server id here.
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Inflates a row only when there is no recycled view and caches its child views in a
         * ViewHolder through the tag. Each call also reinstalls the list's scroll listener that
         * drives paging.
         */
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder = null;
                if (vi == null) {
                    vi = inflater.inflate(R.layout.product_list_items, null);
                    holder = new ViewHolder();
                    holder.title = (TextView) vi.findViewById(R.id.tv_product_list_items_title); // title
                    holder.posted_date = (TextView) vi.findViewById(R.id.tv_product_list_items_uploadeddate); //posted date
                    // Despite its id, this view shows the FAQ solution text set below.
                    holder.description = (TextView) vi.findViewById(R.id.tv_prduct_list_items_category);
                    holder.thumb_image = (ImageView) vi.findViewById(R.id.iv_product_list_items_image); // thumb image
                    holder.thumb_image.setVisibility(View.GONE);
                    holder.ll_layout_cat = (LinearLayout) vi.findViewById(R.id.llayout_cat);
                    holder.date_image = (ImageView) vi.findViewById(R.id.uploadedatetimeimg);
                    // category_text and posted_date are found by the same view id, so the VISIBLE
                    // set on the next line is what takes effect.
                    holder.category_text = (TextView) vi.findViewById(R.id.tv_product_list_items_uploadeddate);
                    holder.category_text.setVisibility(View.GONE);
                    holder.posted_date.setVisibility(View.VISIBLE);
                    vi.setTag(holder);

                } else {

                    holder = (ViewHolder) vi.getTag();
                }

                holder.title.setTypeface(tf_Roboto);
                holder.description.setTypeface(tf_Roboto);
            holder.title.setText(post.get(position).getTitle());
                holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
                holder.ll_layout_cat.setVisibility(View.VISIBLE);
                // The solution is rendered as HTML; Html.fromHtml output can end in newlines from
                // block tags, so trailing whitespace is trimmed to keep rows compact.
                holder.description.setText(trimTrailingWhitespace(Html.fromHtml(post.get(position).getSolution())));
                holder.posted_date.setText(String.format("Created on: %s", post.get(position).getPostedDate()));
           // The docket number is stored under a keyed tag, so it does not replace the ViewHolder
           // tag.
           vi.setTag(R.string.app_name,post.get(position).getDocketNo());

            // Replaced on every getView call with an identical listener, so only the most recent
            // one is active.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int first_visible_item, int visible_item_cout, int total_item_count) {

                    // With first_visible_item 5 and 6 visible rows, lastItem is 11; if the list
                    // holds 11 rows, the bottom has been reached.
                    int lastItem = first_visible_item + visible_item_cout;
                    if(lastItem == total_item_count)  //to know if list is scrolled to last item
                    {
                        // The same bottom position seen again, as happens on every scroll callback
                        // there, is ignored.
                        if(preLast==lastItem) //to avoid multiple calls for last item
                        {

                        }
                        else {
                            preLast = lastItem;

                            if (isPaginatedQueries && isStartWebservice) {
                                // page advances before the network check, so when offline,
                                // checkInternetStatus retries with this new page number.
                                page++;

                                if (NetworkUtil.isNetworkAvailable(FrequentQuestions.this)) {
                                    isStartWebservice = false;
                                    getQueries(page);
                                } else
                                    checkInternetStatus(getResources().getString(R.string.alert_message_title)); //Calling function to check internet connectivity
                            }

                        }
                    }
                }
            });
            return vi;
        }
    }
}
