/*
 * Shows a paginated, filterable list of queries fetched from a web service, opens a chosen query
 * in QueryViewDetails, and lets logged-in users raise a new query. The category, status and
 * keyword filters feed getQueries, which POSTs them with a page number through Volley.
 * processJsonData and the String overload of setQueryList parse each reply, and the list overload
 * binds it to QueryItemAdapter, whose scroll listener asks for the next page when the end of the
 * list is reached. The paging fields page, preLast, isFirst, isStartWebservice and
 * isPaginatedQueries are shared by these steps, and saveSearchValues resets them before each new
 * search. Each parsed page is also written in reverse into a local queryStatus table on a
 * background task; item clicks read this table back, and it is dropped on each reset and on back.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.AddQueryStatus;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the list, both filter spinners and all paging state; the inner adapter reads
 * the typefaces and paging fields of this activity directly.
 */
@SuppressLint("NewApi")
public class QueryListViewPage extends AppCompatActivity {

    FloatingActionButton fab_add;
    RelativeLayout rl_search;
    ImageButton bt_search;
    EditText et_search_keyword;
    TextView tv_toast;
    Spinner sp_query_category, sp_query_status;

    String fontRoboto, fontChandrika;
    Typeface tf_Roboto, tf_Chandrika;
    String categoryTitle;
    /**
     * Menu titles for the current language, assigned only when LANGUAGE_TYPE equals the Malayalam
     * or English resource string; alertLoginMust reads index 3.
     */
    String tabTitle[];
    /**
     * Each getQueries call creates a new dialog, and every response path checks isShowing before
     * dismissing it.
     */
    private ProgressDialog progress;
    /**
     * True until the first page after a reset is bound; it decides whether setQueryList builds a
     * new adapter and whether an empty reply shows the empty-state text.
     */
    private boolean isFirst = true;
    /**
     * Page index last requested; the scroll listener increments it and getQueries overwrites it
     * with its argument.
     */
    private int page = 0;
    /**
     * Value of lastItem that last triggered a load, so repeated onScroll callbacks at the same end
     * position fire only once.
     */
    int preLast = 0;
    /**
     * Adapter for the query rows, holding the same list it was given and growing it through
     * setList; each bind also installs the end-of-list scroll listener that drives pagination.
     */
    public class QueryItemAdapter extends BaseAdapter {
        private Activity activity;
        public ListView mlist;
        public ArrayList<QueryViewParameters> post;
        private LayoutInflater inflater = null;

        QueryItemAdapter(Context list_items_context, ListView mlist,
                         ArrayList<QueryViewParameters> post) {

            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here.
            activity = (Activity) list_items_context;
            this.mlist = mlist;


            // Keeps the caller's list reference, so setList appends to that same instance.
            this.post = post;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Appends a page instead of replacing rows; notifyDataSetChanged makes the ListView
         * re-read getCount, and the caller adds the same page to queryItems so click positions
         * stay aligned.
         */
        public void setList(ArrayList<QueryViewParameters> post) {
            this.post.addAll(post);
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return post.size();
        }

        @Override
        public Object getItem(int position) {
            return post.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when the ListView offers no recycled view; the holder cached
            // in the tag spares later findViewById calls, and the thumbnail is hidden once here
            // because these rows never show an image.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_list_items, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_product_list_items_title);
                holder.posted_date = (TextView) convertView.findViewById(R.id.tv_product_list_items_uploadeddate);
                holder.description = (TextView) convertView.findViewById(R.id.tv_prduct_list_items_category);
                holder.thumb_image = (ImageView) convertView.findViewById(R.id.iv_product_list_items_image);
                holder.iv_label_open = (ImageView) convertView.findViewById(R.id.iv_label_open);
                holder.ll_layout_cat = (LinearLayout) convertView.findViewById(R.id.llayout_cat);
                holder.thumb_image.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            // Typefaces are reapplied on every bind because recycled views come back from other
            // positions.
            holder.title.setTypeface(tf_Roboto);
            holder.description.setTypeface(tf_Roboto);
            holder.posted_date.setTypeface(tf_Roboto);

            holder.title.setText(post.get(position).getTitle());
            holder.title.setTypeface(tf_Roboto);
            // This two-argument call replaces the plain typeface set just above, so titles always
            // render bold.
            holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
            holder.posted_date.setText(post.get(position).getPostedDate());
            holder.ll_layout_cat.setVisibility(View.VISIBLE);

            holder.description.setText(String.format("Docket No: %s", post.get(position).getDocketNo()));
            // Both branches are needed: a recycled row keeps the label visibility from its
            // previous item unless it is reset here.
            if (post.get(position).getStatus().equalsIgnoreCase("Open")) {
                holder.iv_label_open.setVisibility(View.VISIBLE);
            } else {
                holder.iv_label_open.setVisibility(View.GONE);
            }
            // The description is stored under a resource-id key, which View.setTag(int, Object)
            // requires, leaving the plain tag free for the ViewHolder.
            convertView.setTag(R.string.app_name, post.get(position).getDescription());

            // setOnScrollListener replaces any earlier listener, so rebinding rows leaves a single
            // listener that reads the activity's current paging fields.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


                    // Example: with 10 rows all on screen, firstVisibleItem 0 plus
                    // visibleItemCount 10 gives 10, equal to totalItemCount, so the end is
                    // reached.
                    final int lastItem = firstVisibleItem + visibleItemCount;

                    // load the next page once the end of the list is reached
                    if (lastItem == totalItemCount && preLast != lastItem) {
                        // Recording lastItem before the flag check means a given end position is
                        // examined only once, even when no request is sent.
                        preLast = lastItem;
                        // A request is sent only when the last page was full (more may follow) and
                        // no earlier request is still waiting to be bound.
                        if (isPaginatedQueries && isStartWebservice) {

                            // The page is incremented before the network check, so the retry path
                            // in checkInternetStatus asks for this new page.
                            page = page + 1;

                            if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
                                // Cleared before the request so further scrolling cannot queue
                                // duplicates; setQueryList(ArrayList) sets it again once the page
                                // is bound.
                                isStartWebservice = false;
                                getQueries(page);
                            } else {
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }
                        }

                    }

                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView looks them up only once per inflated row.
         */
        public class ViewHolder {
            public TextView title;
            public TextView posted_date;
            public TextView description;
            public ImageView thumb_image;
            private ImageView iv_label_open;
            LinearLayout ll_layout_cat;
        }

    }

    /**
     * Replaced with a fresh adapter on the first bind after each reset, and set to null when the
     * first page comes back empty.
     */
    QueryItemAdapter adapter;
    LinearLayout main;
    ListView mlist;
    /**
     * Every item shown since the last reset, in display order; item clicks index into it by list
     * position.
     */
    ArrayList<QueryViewParameters> queryItems = new ArrayList<QueryViewParameters>();
    /**
     * Holds only the most recently parsed page, because setQueryList(String) replaces it on every
     * call.
     */
    ArrayList<QueryViewParameters> queryList = new ArrayList<QueryViewParameters>();
    /**
     * Built at field initialisation with this activity as its context; used for category lookups
     * and for the queryStatus table.
     */
    OrisysDBController controller = new OrisysDBController(this);
    SQLiteDatabase database;
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<CategorySpinnerModel>();
    /**
     * Rows read back from the queryStatus table on each item click, cleared before every read.
     */
    public ArrayList<CategorySpinnerModel> queryStatusArrayList = new ArrayList<CategorySpinnerModel>();

    /**
     * Labels shown by the status spinner, built in the same order as queryStatusMain so a spinner
     * position maps back to its QueryStatus.
     */
    ArrayList<String> arrayQueryStatus = new ArrayList<String>();
    ArrayList<HashMap<String, String>> queryStatusHashmap = new ArrayList<HashMap<String, String>>();
    ArrayList<QueryStatus> queryStatusMain = new ArrayList<QueryStatus>();



    CustomSpinnerAdapter adapterSpinner;
    /**
     * Values posted by getQueries; officerUserId is read only when the user is logged in, and
     * empty strings are sent as they are when nothing was set.
     */
    String officerUserId = "", category = "", userId="";
    /**
     * check_value and imeiNumber come from preferences in onCreate; queryStatusId is set by the
     * status spinner and empty for its prompt entries.
     */
    String postListUrl, check_value = "", imeiNumber = "", queryStatus = "",queryStatusId="";
    String search_string = "", postId, languageType;
    /**
     * Saved as a string preference on each search and restored into the category spinner by
     * onCreate.
     */
    int selectedCategoryPosition;
    boolean start = true;
    JSONObject jsonObject;




    /**
     * Static, so the value is shared by every instance of this activity; onCreate resets it and
     * processJsonData sets it from each page's size.
     */
    private static boolean isPaginatedQueries;
    private static int count;
    /**
     * True when no page request is pending; cleared when a request starts or a reset happens, and
     * set again when a page is bound.
     */
    boolean isStartWebservice = true;
    /**
     * Page size sent to the server; a page with fewer items than this marks the end of the
     * results.
     */
    int paginationCount = 0;

    /**
     * Wires the views, reads persisted device, login and search values, builds both spinners and
     * the click handlers, and picks the page size from the screen size; it makes no direct fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setElevation(0);

        tv_toast = findViewById(R.id.textView_categories);
        bt_search = findViewById(R.id.bt_product_search);
        sp_query_category = findViewById(R.id.sp_products_category);
        sp_query_status = findViewById(R.id.sp_products_status);
        fab_add = findViewById(R.id.fab_add);
        main = findViewById(R.id.layout_products_parent);
        fab_add.setVisibility(View.VISIBLE);
        sp_query_status.setVisibility(View.VISIBLE);
        rl_search = findViewById(R.id.layout_products_search);
         /* getting device specific details */

        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", QueryListViewPage.this) != null) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", QueryListViewPage.this);
        }
        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", QueryListViewPage.this) != null) {
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", QueryListViewPage.this);
        }

        // The officer id is read only for logged-in users, so anonymous requests post an empty
        // offiserid.
        if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryListViewPage.this)) {
            officerUserId = SharedPreferenceMethods.getDefaults("USER_ID", QueryListViewPage.this);
        }
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", QueryListViewPage.this);
        et_search_keyword = findViewById(R.id.et_products_search);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", QueryListViewPage.this);
        // action bar title
        getSupportActionBar().setTitle(categoryTitle);
        if (languageType.equals(getResources().getString(R.string.language_malayalam))){
            tabTitle = getResources().getStringArray(R.array.menuArrayMalayalam);
        }
        else if (languageType.equals(getResources().getString(R.string.language_english))) {
            tabTitle = getResources().getStringArray(R.array.menuArray);
        }

        // The statics are reset because they keep the values left by any earlier instance of this
        // activity.
        isPaginatedQueries = false;
        count = 0;
        postListUrl = WebServiceConstants.QUERY_LIST_VIEW_URL;
        mlist = findViewById(R.id.lv_products_products);

         /*getting search string from shared preference*/
        if (SharedPreferenceMethods.getDefaults("SEARCH_STRING", QueryListViewPage.this) != null) {
            if (!SharedPreferenceMethods.getDefaults("SEARCH_STRING", QueryListViewPage.this).equals("")) {
                search_string = SharedPreferenceMethods.getDefaults("SEARCH_STRING", QueryListViewPage.this);
                et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", QueryListViewPage.this));
            }
        }
        // The prompt entry sits at position 0 and is recognised later by its text, not its
        // position.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))){
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category_mal), "", ""));
        }
        else if(languageType.equals(getResources().getString(R.string.language_english))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category), "", ""));
        }
        // If the database read fails, the spinner shows only the prompt entry.
        try {

            customSpinnerArrayList.addAll(controller.getQueryCategories(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapterSpinner = new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_query_category.setAdapter(adapterSpinner);

        if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", QueryListViewPage.this) != null &&
                !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", QueryListViewPage.this).equals("")) {
            // The position was written with Integer.toString, so it parses back; for example the
            // saved string "3" reselects the fourth entry, and the listener then reloads page 0
            // with the restored category id.
            sp_query_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", QueryListViewPage.this)));
            if (SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", QueryListViewPage.this) != null &&
                    !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", QueryListViewPage.this).equals("")) {
                category = SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", QueryListViewPage.this);
            } else {
                category = "";
            }
        }

        // Spinner reports its initial selection once it is laid out, and onCreate makes no other
        // getQueries call, so this listener also performs the first load.
        sp_query_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> list, View view, int position, long id) {
                CategorySpinnerModel model = (CategorySpinnerModel) list.getItemAtPosition(position);

                selectedCategoryPosition = position;
                // Since && binds tighter than ||, this reads: (Malayalam and not the Malayalam
                // prompt) or (English and not the English prompt); any other case clears the
                // category filter.
                if (languageType.equals(getResources().getString(R.string.language_malayalam))
                        && !model.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal))
                        || languageType.equals(getResources().getString(R.string.language_english))
                        && !model.getCategoryName().equals(getResources().getString(R.string.spinner_select_category))) {
                    // The id is looked up by category name and taken from the first matching row.
                    category = (String) ((HashMap) controller.getQueryCategoryId(model.getCategoryName()).get(0)).get("id");
                } else {
                    category = "";
                }
                search_string = et_search_keyword.getText().toString().trim();
                // saveSearchValues must run before getQueries(0) so that page 0 is bound to a
                // fresh adapter and the old status table is gone.
                saveSearchValues();
                // Persisting the filters lets onCreate restore them when the screen is opened
                // again.
                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, QueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), QueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, QueryListViewPage.this);

                if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
                    getQueries(0);
                } else {
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Toast.makeText(getApplicationContext(), "Please select a category", Toast.LENGTH_SHORT).show();

            }
        });
        // The status spinner only records a filter id; it is posted with the next fetch triggered
        // by the category spinner, the search button or a restart.
        addItemsOnQueryStatusSpinner();


        // Same reset-save-fetch sequence as the category listener, but the category id is kept as
        // it is.
        rl_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                search_string = et_search_keyword.getText().toString().trim();
                saveSearchValues();
                SharedPreferenceMethods.setDefaults("SEARCH_STRING", search_string, QueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), QueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, QueryListViewPage.this);
                if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
                    getQueries(0);

                } else {

                    checkInternetStatus(getResources().getString(R.string.alert_message_title));

                }

            }
        });
        // Masking screenLayout isolates the size class; for example a large screen requests 15
        // items per page, an extra-large one 20, and any other size 10.
        int size = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {

            paginationCount = 15;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            paginationCount = 20;
        } else {

            paginationCount = 10;
        }
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising a query requires a logged-in user; others get the login prompt instead.
                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryListViewPage.this)) {
                    Intent i = new Intent(QueryListViewPage.this, QueryRaisingActivity.class);
                    SharedPreferenceMethods.setBoolean("Query_from", true, QueryListViewPage.this);

                    startActivity(i);
                    // Finishing means this list is not kept on the back stack behind the new
                    // screen.
                    finish();
                } else {
                    alertLoginMust();
                }

            }
        });
    }

    /**
     * Retries the last fetch when the network is back, otherwise shows a Snackbar whose Retry
     * action calls this method again, repeating until the network returns or the user stops.
     */
    private void checkInternetStatus(final String message) {
        if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
            try {
                // Re-fetches the currently stored page, which is page 0 after a reset or the page
                // the scroll listener just moved to.
                getQueries(page);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(main, message,

                    Snackbar.LENGTH_LONG)

                    .setAction(R.string.retry, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            checkInternetStatus(message);

                        }
                    }).show();

        }
    }

    /**
     * Resets all paging state and the shown items before a new search; callers then request page
     * 0.
     */
    public void saveSearchValues() {

        isPaginatedQueries = false;
        isFirst = true;
        preLast = 0;
        page = 0;
        // Blocks scroll-triggered loading during the reset until setQueryList(ArrayList) binds the
        // new first page.
        isStartWebservice = false;
        count = 0;
        // Only queryItems is cleared here; the old adapter keeps its rows until isFirst makes the
        // next bind replace it.
        queryItems.clear();
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);

        // Dropping the status table keeps its rows matched to the new result set; insertStatusToDB
        // recreates it on the next parsed page.
        controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");

    }

    /**
     * Rebuilds the status spinner: a language-specific prompt at index 0 followed by the entries
     * of AddQueryStatus, with labels and objects kept in the same order.
     */
    public void addItemsOnQueryStatusSpinner(){
        arrayQueryStatus.clear();
        queryStatusHashmap.clear();
        queryStatusMain.clear();
        ArrayList<QueryStatus> qs = new ArrayList<>();
        // The entries are copied into a local list before being appended after the prompt.
        qs.addAll(AddQueryStatus.getQueryStatusList());

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            queryStatusMain.add(new QueryStatus("", getResources().getString(R.string.query_status_spinner_text_mal)));
        }else if(languageType.equals(getResources().getString(R.string.language_english))) {
            queryStatusMain.add(new QueryStatus("", getResources().getString(R.string.query_status_spinner_text_eng)));
        }

        queryStatusMain.addAll(qs);
        for (int i = 0; i < queryStatusMain.size(); i++){

            arrayQueryStatus.add(queryStatusMain.get(i).getQueryStatusValue());

        }
        final ArrayAdapter<String> queryStatusAdapter = new ArrayAdapter<>(getApplicationContext(),R.layout.spinner_item, arrayQueryStatus);
        sp_query_status.setAdapter(queryStatusAdapter);
        // Selecting a status only stores its id; it does not start a fetch.
        sp_query_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> list, View view, final int position, long id) {

                queryStatus = (String)list.getItemAtPosition(position);
                // The prompt in either language and the "No Status Change" entry all map to an
                // empty status id.
                if (queryStatus.equals(getResources().getString(R.string.query_status_spinner_text_eng)) ||
                        queryStatus.equals(getResources().getString(R.string.query_status_spinner_text_mal))||
                        queryStatus.equals("No Status Change")){
                    queryStatusId = "";
                }else {
                    // The position indexes queryStatusMain directly because arrayQueryStatus was
                    // built from it in the same order.
                    queryStatusId = queryStatusMain.get(position).getDocketNumber();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }
    /**
     * Asks the user to log in; accepting opens Login and records that the prompt came from the
     * query screen.
     */
    void alertLoginMust() {
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.alert)
                .limitIconToDefaultSize()
                .title(R.string.text_login_title_product_list)
                .content(R.string.text_login_message)
                .positiveText(R.string.text_yes)
                .negativeText(R.string.logout_pop_up_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        Intent in = new Intent(getApplicationContext(), Login.class);
                        SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM", "Query", QueryListViewPage.this);
                        // Stores the fourth menu title under CATEGORY, the same preference
                        // onCreate reads for the action bar title.
                        SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[3], QueryListViewPage.this);


                        startActivity(in);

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
     * Parses one server page into QueryViewParameters and, when every item parses, starts the
     * background copy of their statuses.
     */
    public ArrayList<QueryViewParameters> setQueryList(String result) {

        queryList = new ArrayList<QueryViewParameters>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            if (jsonArray.length() > 0) {
                if (!queryList.isEmpty()) {
                    queryList.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {

                    QueryViewParameters queryPost = new QueryViewParameters();
                    // docket_no is read as an integer and turned into a string; a non-integer
                    // value throws JSONException and ends parsing.
                    queryPost.setDocketNo(Integer.toString(jsonArray.getJSONObject(i).getInt("docket_no")));
                    queryPost.setUserId(jsonArray.getJSONObject(i).getString("userid"));
                    queryPost.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    queryPost.setDescription(jsonArray.getJSONObject(i).getString("description"));
                    queryPost.setStatus(jsonArray.getJSONObject(i).getString("status"));
                    queryPost.setQueryType(jsonArray.getJSONObject(i).getString("query_type"));
                    queryPost.setCategory(jsonArray.getJSONObject(i).getString("category"));
                    queryPost.setPostedDate(jsonArray.getJSONObject(i).getString("posted_date"));
                    queryPost.setuserName(jsonArray.getJSONObject(i).getString("username"));
                    queryPost.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                    queryPost.setEmail(jsonArray.getJSONObject(i).getString("email"));
                    // The media arrays are kept as JSONArray objects; the item click later pulls
                    // the img, vid and aud strings out of them.
                    queryPost.setImageArray(jsonArray.getJSONObject(i).getJSONArray("image"));
                    queryPost.setVideoArray(jsonArray.getJSONObject(i).getJSONArray("video"));
                    queryPost.setAudioArray(jsonArray.getJSONObject(i).getJSONArray("audio"));
                    queryPost.setCommentCount(jsonArray.getJSONObject(i).getString("comment"));
                    queryPost.setReplyCount(jsonArray.getJSONObject(i).getString("comment_reply"));
                    queryPost.setShareUrl(jsonArray.getJSONObject(i).getString("shareurl"));
                    queryPost.setFieldVisitStatus(jsonArray.getJSONObject(i).getString("field_visit_status"));
                    queryPost.setResearchStatus(jsonArray.getJSONObject(i).getString("research_status"));
                    queryPost.setStatusChange(jsonArray.getJSONObject(i).getString("Status_change"));
                    queryPost.setCropCategory(jsonArray.getJSONObject(i).getString("crop_category"));
                    queryList.add(queryPost);
                }

                // Reached only when every item parsed, so a page that fails halfway is shown in
                // part but never copied into the status table.
                new insertStatusToDB(jsonArray).execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return queryList;

    }

    /**
     * Copies a page's statuses into the queryStatus table off the UI thread, creating the table
     * first when it is absent.
     */
    private class insertStatusToDB extends AsyncTask<Void , Integer ,String> {
        JSONArray jsonArray;
        insertStatusToDB(JSONArray jsonArray){
            this.jsonArray = jsonArray;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            database = controller.getWritableDatabase();
            // The table is created here rather than by the controller and is dropped on every
            // reset, so its existence is checked through sqlite_master first.
            Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='queryStatus'",null);
            if (cursor.getCount() == 0){

                // docketNumber is the primary key, so each docket can occupy only one row.
                database.execSQL("CREATE TABLE queryStatus(docketNumber INTEGER PRIMARY KEY, status TEXT, commentCount TEXT, replyCount TEXT)");
                insertQueryStatusTable(jsonArray);
            }else {

                insertQueryStatusTable(jsonArray);

            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Binds a parsed page: the first page after a reset gets a new adapter, later pages are
     * appended; queryItems receives the same items so click positions match the rows.
     */
    private void setQueryList(ArrayList<QueryViewParameters> queryList) {

        if (isFirst) {
            isFirst = false;
            // The adapter keeps this list instance, and later setList calls append to it.
            adapter = new QueryItemAdapter(this, mlist, queryList);
            queryItems.addAll(queryList);
            mlist.setAdapter(adapter);
        } else {
            queryItems.addAll(queryList);
            adapter.setList(queryList);
        }

        // Re-enables the scroll listener now that the page is bound.
        isStartWebservice = true;
        // Reassigned on each bind; every click copies the item's fields into preferences for
        // QueryViewDetails to read.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getApplicationContext(), QueryViewDetails.class);
                    SharedPreferenceMethods.setDefaults("QUERY_FROM", "2", QueryListViewPage.this);
                    SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT", false, QueryListViewPage.this);
                    SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, QueryListViewPage.this);
                    SharedPreferenceMethods.setBoolean("FROM_MY_QUERY", false, QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", queryItems.get(position).getDocketNo(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("QUERY_TITLE", queryItems.get(position).getTitle(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("JSON_USER_ID", queryItems.get(position).getUserId(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("QUERY_DESCRIPTION", queryItems.get(position).getDescription(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("QUERY_TYPE", queryItems.get(position).getQuerytype(), QueryListViewPage.this);

                    SharedPreferenceMethods.setDefaults("QUERY_CATEGORY", queryItems.get(position).getCategory(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("QUERY_POSTED_DATE", queryItems.get(position).getPostedDate(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("QUERY_USERNAME", queryItems.get(position).getUserName(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("FIELD_VISIT_STATUS", queryItems.get(position).getFieldVisitStatus(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("RESEARCH_STATUS", queryItems.get(position).getResearchStatus(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("STATUS_CHANGE_AVAILABLE", queryItems.get(position).getStatusChange(), QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("CROP_CATEGORY", queryItems.get(position).getCropCategory(), QueryListViewPage.this);

                    // Collecting each media URL into a HashSet drops duplicates and ordering; an
                    // entry without the expected key is skipped after its exception is logged.
                    JSONArray imageArray = queryItems.get(position).getImageArray();
                    ArrayList<String> listDdata = new ArrayList<>();
                    for (int k = 0; k < imageArray.length(); k++){
                        try {
                            listDdata.add(imageArray.getJSONObject(k).getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> ImageSet = new HashSet<>();
                    ImageSet.addAll(listDdata);
                    SharedPreferenceMethods.setHashSet("ImageHashSet",ImageSet,QueryListViewPage.this);

                    JSONArray videoArray = queryItems.get(position).getVideoArray();
                    ArrayList<String> listDdataVideo = new ArrayList<>();
                    for (int k = 0; k < videoArray.length(); k++){

                        try {
                            listDdataVideo.add(videoArray.getJSONObject(k).getString("vid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringVideoSet = new HashSet<>();
                    stringVideoSet.addAll(listDdataVideo);
                    SharedPreferenceMethods.setHashSet("VideoHashSet", stringVideoSet, QueryListViewPage.this);

                    JSONArray audioArray = queryItems.get(position).getAudioArray();
                    ArrayList<String> listDdataAudio = new ArrayList<>();
                    for (int k = 0; k < audioArray.length(); k++){

                        try {
                            listDdataAudio.add(audioArray.getJSONObject(k).getString("aud"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Set<String> stringAudioSet = new HashSet<>();
                    stringAudioSet.addAll(listDdataAudio);
                    SharedPreferenceMethods.setHashSet("AudioHashSet", stringAudioSet, QueryListViewPage.this);
                    SharedPreferenceMethods.setDefaults("SHARE_URL", queryItems.get(position).getShareUrl(), QueryListViewPage.this);


                    try {
                        // the status table is stored in reverse order
                        queryStatusArrayList.clear();
                        queryStatusArrayList.addAll(controller.getQueryStatus());
                        // The status table is read in preference to the parsed values; for example
                        // with 10 rows, position 0 reads row 9 and position 9 reads row 0.
                        if (queryStatusArrayList.size() != 0) {
                            SharedPreferenceMethods.setDefaults("QUERY_STATUS",
                                    queryStatusArrayList.get(queryStatusArrayList.size()-1 - position).getCategoryName(), QueryListViewPage.this);
                            SharedPreferenceMethods.setDefaults("COMMENT_COUNT",
                                    queryStatusArrayList.get(queryStatusArrayList.size() -1 - position).getGrandParentId(), QueryListViewPage.this);
                            SharedPreferenceMethods.setDefaults("REPLY_COUNT",
                                    queryStatusArrayList.get(queryStatusArrayList.size()-1 - position).getParentId(), QueryListViewPage.this);
                        }else{
                            SharedPreferenceMethods.setDefaults("QUERY_STATUS",
                                    queryItems.get(position).getStatus(), QueryListViewPage.this);
                            SharedPreferenceMethods.setDefaults("COMMENT_COUNT",
                                    queryItems.get(position).getCommentCount(), QueryListViewPage.this);
                            SharedPreferenceMethods.setDefaults("REPLY_COUNT",
                                    queryItems.get(position).getReplyCount(), QueryListViewPage.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



                    // Cleared so that onRestart does not reload the list when the user comes back
                    // from the details screen.
                    SharedPreferenceMethods.setBoolean("isRestarted", false, QueryListViewPage.this);
                    startActivity(intent);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows a progress dialog, then queues a POST of the current filters and the given page; the
     * reply goes to processJsonData when it is a non-empty array.
     */
    public void getQueries(final int page) {
        // Storing the page lets checkInternetStatus retry this same page.
        this.page = page;

        try {
            progress = ProgressDialog.show(this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest groupPostRequest = new StringRequest(Request.Method.POST,
                postListUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                try {

                    // The network is checked again on reply, and the dialog is closed on every
                    // branch.
                    if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {

                        try {
                            final JSONArray jsonArray = new JSONArray(arg0);
                            if (jsonArray.length() != 0) {
                                processJsonData(jsonArray, arg0);

                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }

                                // The empty-state text is shown only for the first page; an empty
                                // later page leaves the list as it is and isStartWebservice false,
                                // so no further pages are requested.
                                if (isFirst) {

                                    mlist.setAdapter(null);
                                    mlist.setVisibility(View.GONE);
                                    tv_toast.setVisibility(View.VISIBLE);

                                }

                            }


                        } catch (JSONException e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }

                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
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
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network the error path starts the Snackbar retry loop; with one it
                // shows a single toast.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
                    Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    checkInternetStatus("Something went wrong. Please try again");
                }
            }
        }) {

            // Volley calls this when building the request body, so category, search_string and
            // queryStatusId are read at that moment, while page is the value passed to getQueries.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Posting Parameters
                Map<String, String> params = new HashMap<String, String>();


                params.put("category", category);
                params.put("keyword", search_string);
                params.put("userid", userId);
                params.put("queryStatus", queryStatusId);
                params.put("offiserid", officerUserId);
                params.put("officer", "");
                params.put("check_value", check_value);


                /* Device Specific Details */

                params.put("imei_number", imeiNumber);
                // Sending the page size lets the server return that many items; processJsonData
                // compares the count received against the same value.
                params.put("paginationcount", Integer.toString(paginationCount));
                params.put("page", Integer.toString(page));
                params.put("app_number", "2");

                return params;
            }
        };
        // The initial timeout is 360000 ms, which is six minutes, combined with Volley's default
        // retry count and backoff.
        groupPostRequest.setRetryPolicy(new DefaultRetryPolicy(360000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueueClass.getInstance(getApplicationContext())
                .addToRequestQueue(groupPostRequest);

    }

    /**
     * Decides from the first object of a reply whether it is empty, a repeat of the list's first
     * page, or a new page to bind.
     */
    public void processJsonData(final JSONArray jsonArray, String arg0) {
        try {
            jsonObject = jsonArray.getJSONObject(0);
            postId = jsonObject.getString("docket_no");

            // An empty docket number in the first object means no results, and it is handled like
            // an empty array.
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

                if (!queryItems.isEmpty()) {
                    // If the reply starts with the docket already first in the list, it is a
                    // repeat of page one and nothing is appended; for example a list beginning
                    // with docket "105" ignores a reply whose first docket is also "105".
                    if (postId.equals(queryItems.get(0).getDocketNo())) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        ArrayList<QueryViewParameters> allList = new ArrayList<QueryViewParameters>();
                        allList.addAll(setQueryList(arg0));

                        if (allList.size() > 0) {
                            // count keeps a running total of items bound since the last reset.
                            count = count + allList.size();
                            setQueryList(allList);

                        }

                        // Example: with a page size of 10, a reply of 10 items keeps pagination
                        // on, while 7 items marks the last page.
                        if (allList.size() >= paginationCount) {
                            isPaginatedQueries = true;
                        } else {
                            isPaginatedQueries = false;
                        }

                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } else {

                    // With nothing shown yet, the reply is bound without the repeat check.
                    final ArrayList<QueryViewParameters> allList = new ArrayList<QueryViewParameters>();
                    allList.addAll(setQueryList(arg0));
                    if (allList.size() > 0) {
                        count = count + allList.size();
                        setQueryList(allList);


                    }
                    if (allList.size() >= paginationCount) {
                        isPaginatedQueries = true;
                    } else {
                        isPaginatedQueries = false;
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
     * Inserts one row per reply item, in reverse reply order, through the controller.
     */
    public void insertQueryStatusTable (JSONArray arr){

        ArrayList<QueryStatus> queryStatusArrayList = new ArrayList<>();
        HashMap<String, String> sql_Hashmap = new HashMap<>();
        try {
            for (int i = 0 ;i < arr.length(); i ++){
                queryStatusArrayList.add(new QueryStatus(arr.getJSONObject(i).getString("docket_no"),
                        arr.getJSONObject(i).getString("status"), arr.getJSONObject(i).getString("comment"),
                        arr.getJSONObject(i).getString("comment_reply")));

            }
            // Reversing before insertion is what makes the click handler read rows from the end of
            // the table.
            Collections.reverse(queryStatusArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // One map is reused; each iteration overwrites all four keys before the insert.
            for (int i = 0; i < arr.length(); i++){

                sql_Hashmap.put("status", queryStatusArrayList.get(i).getQueryStatusValue());
                sql_Hashmap.put("docketNumber", queryStatusArrayList.get(i).getDocketNumber());
                sql_Hashmap.put("commentCount", queryStatusArrayList.get(i).getCommentCount());
                sql_Hashmap.put("replyCount", queryStatusArrayList.get(i).getReplyCount());
                controller.insertQueryStatus(sql_Hashmap);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Leaving the screen clears the saved search, category and title and drops the status table,
     * so the next visit starts unfiltered.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        SharedPreferenceMethods.removeDefaults("SEARCH_STRING", QueryListViewPage.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", QueryListViewPage.this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", QueryListViewPage.this);
        SharedPreferenceMethods.removeDefaults("CATEGORY",QueryListViewPage.this);
        SharedPreferenceMethods.setBoolean("isRestarted", false, QueryListViewPage.this);
        controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");

        finish();
    }

    /**
     * Starts Google Analytics activity tracking; onStop stops it.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Get an instance of the Google Analytics tracker.
        EasyTracker.getInstance(this).activityStart(this);


    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the Google Analytics tracker.
        EasyTracker.getInstance(this).activityStop(this);



    }

    /**
     * Reloads from page 0 only when the isRestarted preference is true; this activity itself only
     * ever writes false to it.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (SharedPreferenceMethods.getBoolean("isRestarted", QueryListViewPage.this)) {
            saveSearchValues();
            if (NetworkUtil.isNetworkAvailable(QueryListViewPage.this)) {
                getQueries(0);

            } else {
                checkInternetStatus(getResources().getString(R.string.alert_message_title));

            }
        }


    }

}
