/*
 * Shows a paged list of reported natural calamities fetched from a web service and lets the user
 * open a report or file a new one. onCreate picks a page size from the screen size and requests
 * page 0. Each Volley response goes through processJsonData, which parses rows with the String
 * overload of setNotificationsList and appends them through the list overload to both
 * generalNotiItems and the adapter. Scrolling to the end of the list asks for the next page, but
 * only when the last page was full and no request is in flight. Tapping a row copies that row's
 * fields into shared preferences before the details screen is started.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging state lives in this activity's fields and is shared by the request callbacks, the scroll
 * listener and the retry paths, so all of them read and change the same page, preLast and
 * isStartWebservice values.
 */
public class NaturalCalamities extends AppCompatActivity {
    ListView mlist;

    NotificationsItemAdapter adapter;
    String languageType;
    LinearLayout main, ll_main_layout;
    String postListUrl;
    TextView tv_toast;
    private ProgressDialog progress;
    Typeface tf_Roboto, tf_Chandrika;
    String fontRoboto;
    String fontChandrika;
    /**
     * Every row loaded so far, in display order. Rows are appended here in the same order as the
     * adapter's own list, so a list position is also an index into this list. The click handler
     * depends on that match.
     */
    ArrayList<QueryViewParameters> generalNotiItems = new ArrayList<QueryViewParameters>();
    /**
     * Scratch list holding the result of the latest parse. It is replaced on every parse, so it
     * only holds one page.
     */
    ArrayList<QueryViewParameters> generalNotificationList = new ArrayList<QueryViewParameters>();
    String postId;
    JSONObject jsonObject;
    JSONArray json;
    String categoryTitle;
    public String[] tabTitle;
    boolean start = true;
    FloatingActionButton fab_add;
    /**
     * True until the first non-empty page has been shown. It decides whether a new adapter is
     * created and whether an empty reply shows the empty-state text.
     */
    private boolean isFirst = true;
    /**
     * Zero-based page index sent to the server. It is moved forward by the scroll listener and
     * reused as-is by the retry paths.
     */
    private int page = 0;
    /**
     * Running total of rows appended since onCreate reset it to 0. It is static, so it is shared
     * by every instance of this activity.
     */
    private static int count;
    /**
     * True when the last page came back full, meaning more rows may exist. The scroll listener
     * only asks for another page while this is set.
     */
    private static boolean isPaginatedQueries = false;
    /**
     * Last value of first-visible plus visible-count that already triggered an end-of-list check.
     * It stops repeated onScroll callbacks at the same bottom position from firing more than one
     * request.
     */
    int preLast = 0;
    /**
     * Cleared just before a scroll-triggered request and set again only after rows are appended.
     * This keeps a second page request from starting while one is pending.
     */
    boolean isStartWebservice = true;
    /**
     * Rows asked for per page. The response handling compares the returned row count with this
     * value to decide whether more pages exist.
     */
    int paginationCount = 0;
    public String[] categoryTitleArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        tv_toast = findViewById(R.id.textView_categories);
        ll_main_layout = findViewById(R.id.layout_products_main);
        main = findViewById(R.id.layout_products_parent);
        // The main products layout starts hidden on this screen; only the list and the floating
        // button are used.
        ll_main_layout.setVisibility(View.GONE);
        fab_add = findViewById(R.id.fab_add);
        fab_add.setVisibility(View.VISIBLE);
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", NaturalCalamities.this);
        getSupportActionBar().setTitle(categoryTitle);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(this.getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(this.getAssets(), fontChandrika);
        // The static paging flag and the row count are reset here because their values would
        // otherwise survive from an earlier instance of this activity.
        this.isPaginatedQueries = false;
        count = 0;
        postListUrl = WebServiceConstants.NATURAL_CALAMITY_LIST_URL;
        mlist = findViewById(R.id.lv_products_products);
        // Page size depends on the screen size class (large / xlarge / other)
        if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3) {
            // Configuration size 3 is SCREENLAYOUT_SIZE_LARGE and 4 is SCREENLAYOUT_SIZE_XLARGE.
            // So a large tablet gets 15 rows per page, an xlarge one gets 20, and phones get 10.
            paginationCount = 15;
        } else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }
        if (NetworkUtil.isNetworkAvailable(NaturalCalamities.this)) {
            // The request is asynchronous, so this returns at once. The language arrays and the
            // title below are set before any response can arrive on the main thread.
            getNaturalCalamities(0);
        } else {
            checkInternetStatus(this.getResources().getString(R.string.alert_message_title));
        }
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user may file a report. The edit flag is cleared first so the
                // reporting screen opens as a new report, and this list is finished so coming back
                // re-creates it and loads fresh data.
                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", NaturalCalamities.this)) {
                    SharedPreferenceMethods.setBoolean("EDIT_NATURAL_CALAMITY", false, NaturalCalamities.this);
                    Intent intent = new Intent(NaturalCalamities.this, NaturalCalamitiesReporting.class);
                    startActivity(intent);
                    finish();
                } else {
                    alertLoginMust();
                }
            }
        });

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            tabTitle = this.getResources().getStringArray(R.array.tabContentArrayMalayalam);
            categoryTitleArray = this.getResources().getStringArray(R.array.menuArrayMalayalam);

        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            tabTitle = this.getResources().getStringArray(R.array.tabContentArray);
            categoryTitleArray = this.getResources().getStringArray(R.array.menuArray);

        }
        // Index 6 of the menu array gives this screen's title in the chosen language.
        categoryTitle = categoryTitleArray[6];
        getSupportActionBar().setTitle(categoryTitle);
    }

    /**
     * Asks a logged-out user to log in. Yes opens the Login screen and records in LOGIN_ALERT_FROM
     * which screen sent the user there; cancel just closes the dialog.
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
                        Intent offlineActivityIntent = new Intent(getApplicationContext(), Login.class);
                        SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM", "Natural calamity", NaturalCalamities.this);
                        startActivity(offlineActivityIntent);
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
     * Used both as the offline fallback and as the retry action. When online it requests the
     * current page again. When offline it shows a Snackbar whose retry button calls this method
     * again, so the user can keep retrying until the network is back.
     */
    private void checkInternetStatus(final String message_title) {
        if (NetworkUtil.isNetworkAvailable(NaturalCalamities.this)) {
            try {
                getNaturalCalamities(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(main, message_title,
                    Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternetStatus(message_title);
                }
            }).show();
        }
    }

    /**
     * Turns the raw JSON array text into QueryViewParameters rows. Every key is read with
     * getString or getJSONArray, so one missing key throws JSONException. That ends the loop, and
     * only the rows parsed before the bad one are returned. Text that is not a JSON array, or an
     * empty array, yields an empty list.
     */
    public ArrayList<QueryViewParameters> setNotificationsList(String response) {
        generalNotificationList = new ArrayList<QueryViewParameters>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {
                if (!generalNotificationList.isEmpty())
                    generalNotificationList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    QueryViewParameters qp = new QueryViewParameters();
                    qp.setDocketNo((jsonArray.getJSONObject(i).getString("id")));
                    qp.setDescription((jsonArray.getJSONObject(i).getString("description")));
                    qp.setPostedDate((jsonArray.getJSONObject(i).getString("date")));
                    qp.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    qp.setImageArray(jsonArray.getJSONObject(i).getJSONArray("image"));
                    qp.setVideoArray(jsonArray.getJSONObject(i).getJSONArray("video"));
                    qp.setAudioArray(jsonArray.getJSONObject(i).getJSONArray("audio"));
                    qp.setDocumentArray(jsonArray.getJSONObject(i).getJSONArray("document"));
                    // The farmer_name, address, farmer_reg_id and farmer_phone values go into the
                    // user name, address, registration and mobile slots. officer_name is stored as
                    // createdBy.
                    qp.setuserName(jsonArray.getJSONObject(i).getString("farmer_name"));
                    qp.setAddress(jsonArray.getJSONObject(i).getString("address"));
                    qp.setRegistrationId(jsonArray.getJSONObject(i).getString("farmer_reg_id"));
                    qp.setMobile(jsonArray.getJSONObject(i).getString("farmer_phone"));
                    qp.setCreatedBy(jsonArray.getJSONObject(i).getString("officer_name"));
                    qp.setCropType(jsonArray.getJSONObject(i).getString("cropType"));
                    qp.setCropName(jsonArray.getJSONObject(i).getString("cropName"));
                    qp.setCropVarietyName(jsonArray.getJSONObject(i).getString("cropVarietyName"));
                    qp.setCropTypeId(jsonArray.getJSONObject(i).getString("cropTypeId"));
                    qp.setCropNameId(jsonArray.getJSONObject(i).getString("cropId"));
                    qp.setCropVarietyId(jsonArray.getJSONObject(i).getString("cropVarietyId"));
                    qp.setAffectedArea(jsonArray.getJSONObject(i).getString("affectedArea"));
                    qp.setAffectedUnit(jsonArray.getJSONObject(i).getString("unit"));
                    qp.setPlantCount(jsonArray.getJSONObject(i).getString("plantCount"));
                    generalNotificationList.add(qp);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();


        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return generalNotificationList;
    }

    /**
     * Appends one parsed page. The first page creates the adapter around genNotiItem2 itself.
     * Later pages are added through adapter.setList, which appends them to that first list, while
     * generalNotiItems gets the same rows. The two lists therefore grow in step. Setting
     * isStartWebservice back to true lets the scroll listener ask for the next page again.
     */
    private void setNotificationsList(ArrayList<QueryViewParameters> genNotiItem2) {
        if (isFirst) {
            this.isFirst = false;
            adapter = new NotificationsItemAdapter(NaturalCalamities.this, mlist, genNotiItem2);
            generalNotiItems.addAll(genNotiItem2);
            mlist.setAdapter(adapter);
        } else {
            generalNotiItems.addAll(genNotiItem2);
            adapter.setList(genNotiItem2);
        }
        isStartWebservice = true;


        // The click listener is set again after every page. It reads generalNotiItems, which holds
        // all pages, so it also works for rows added later.
        mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selected row is handed to the details screen through shared preferences, not
                // intent extras. Every value below is written before startActivity is called.
                Intent intent = new Intent(getApplicationContext(), NaturalCalamitiesDetails.class);
                // To pass General Noti id to next Activity
                SharedPreferenceMethods.setDefaults("GEN_NOTI_ID", generalNotiItems.get(position).getDocketNo(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("GEN_NOTI_DATE", generalNotiItems.get(position).getPostedDate(), NaturalCalamities.this);
                // Each media array is reduced to its "img", "vid", "aud" or "doc" strings. An
                // entry missing that key is skipped. Storing the strings in a HashSet merges
                // duplicate URLs and drops their order.
                JSONArray firstImagesArray = generalNotiItems.get(position).getImageArray();
                ArrayList<String> images = new ArrayList<String>();
                for (int i = 0; i < firstImagesArray.length(); i++) {
                    try {
                        images.add((firstImagesArray.getJSONObject(i).getString("img")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Set<String> set = new HashSet<String>();
                set.addAll(images);
                SharedPreferenceMethods.setHashSet("ImageHashSet", set, NaturalCalamities.this);
                JSONArray firstVideosArray = generalNotiItems.get(position).getVideoArray();
                ArrayList<String> videos = new ArrayList<String>();
                for (int i = 0; i < firstVideosArray.length(); i++) {
                    try {
                        videos.add((firstVideosArray.getJSONObject(i).getString("vid")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Set<String> set2 = new HashSet<String>();
                set2.addAll(videos);
                SharedPreferenceMethods.setHashSet("VideoHashSet", set2, NaturalCalamities.this);
                JSONArray firstAuaudiosArray = generalNotiItems.get(position).getAudioArray();
                ArrayList<String> audios = new ArrayList<String>();
                for (int i = 0; i < firstAuaudiosArray.length(); i++) {
                    try {
                        audios.add((firstAuaudiosArray.getJSONObject(i).getString("aud")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Set<String> set3 = new HashSet<String>();
                set3.addAll(audios);
                SharedPreferenceMethods.setHashSet("AudioHashSet", set3, NaturalCalamities.this);
                JSONArray firstDocsArray = generalNotiItems.get(position).getDocumentArray();
                ArrayList<String> docs = new ArrayList<String>();
                for (int i = 0; i < firstDocsArray.length(); i++) {
                    try {
                        docs.add((firstDocsArray.getJSONObject(i).getString("doc")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Set<String> set4 = new HashSet<String>();
                set4.addAll(docs);
                SharedPreferenceMethods.setHashSet("DocumentHashSet", set4, NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("GEN_NOTI_TITLE", generalNotiItems.get(position).getTitle(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("GEN_NOTI_DESC", generalNotiItems.get(position).getDescription(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("CALAMITY_REPORTED_BY", generalNotiItems.get(position).getUserName(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("CALAMITY_FARMER_ADDR", generalNotiItems.get(position).getAddress(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("CALAMITY_FARMER_MOBILE", generalNotiItems.get(position).getMobile(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("FARMER_NO", generalNotiItems.get(position).getRegistrationId(), NaturalCalamities.this);
                // The CALAMITY_FARMER_NAME key receives the createdBy value, which was parsed from
                // officer_name.
                SharedPreferenceMethods.setDefaults("CALAMITY_FARMER_NAME", generalNotiItems.get(position).getCreatedBy(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropType", generalNotiItems.get(position).getCropType(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropName", generalNotiItems.get(position).getCropName(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropVarietyName", generalNotiItems.get(position).getCropVarietyName(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropTypeId", generalNotiItems.get(position).getCropTypeId(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropNameId", generalNotiItems.get(position).getCropNameId(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("cropVarietyId", generalNotiItems.get(position).getCropVarietyId(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("affectedArea", generalNotiItems.get(position).getAffectedArea(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("unit", generalNotiItems.get(position).getAffectedUnit(), NaturalCalamities.this);
                SharedPreferenceMethods.setDefaults("plantCount", generalNotiItems.get(position).getPlantCount(), NaturalCalamities.this);
                startActivity(intent);
            }
        });


    }


    /**
     * Sends one page request and shows a progress dialog until the reply is handled. The page is
     * stored in the field first, so retries and the scroll listener continue from it. The progress
     * field is replaced on each call, so the callbacks dismiss the newest dialog.
     */
    public void getNaturalCalamities(final int page) {

        this.page = page;
        try {
            progress = ProgressDialog.show(NaturalCalamities.this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            // Any failure while building the dialog is only logged, and the request is still sent.
            progress.setIndeterminateDrawable(NaturalCalamities.this.getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException E) {
            E.printStackTrace();
        } catch (Exception E) {
            E.printStackTrace();
        }


        StringRequest postRequest = new StringRequest(Request.Method.POST,
                postListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Network state is checked again when the reply arrives. If the device is
                    // offline by then, the reply is dropped and checkInternetStatus takes over,
                    // re-requesting the same page once the network is back.
                    if (NetworkUtil.isNetworkAvailable(NaturalCalamities.this)) {
                        try {
                            json = new JSONArray(response);
                            if (json.length() != 0) {
                                processJsonData(json, response);
                            } else if (json.length() == 0) {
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
                        checkInternetStatus(NaturalCalamities.this.getResources().getString(R.string.alert_message_title));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley errors such as timeouts or HTTP failures show a Snackbar whose
                        // retry re-requests the current page through checkInternetStatus.
                        if (progress.isShowing()) {
                            progress.dismiss();

                        }


                        Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkInternetStatus("Something went wrong. Please try again");
                                    }
                                }).show();

                    }
                }
        ) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // the POST parameters:
                params.put("languagetype", languageType);
                params.put("paginationcount", Integer.toString(paginationCount));
                params.put("page", Integer.toString(page));
                params.put("app_number", "2");
                return params;
            }
        };

        // Allows 360000 ms (six minutes) per attempt and one retry with a backoff multiplier of
        // 1.0, so the retry keeps the same timeout.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(360000, 1, 1.0f));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
    }

    /**
     * Chooses what to do with a non-empty reply by looking at its first row's id. An empty id
     * means no data, and this is treated like an empty reply. An id equal to the first row already
     * shown means the same data came back again, so nothing is appended. Otherwise the page is
     * parsed and appended.
     */
    public void processJsonData(JSONArray json2, String response) {
        try {
            jsonObject = json2.getJSONObject(0);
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
            } else if (!generalNotiItems.isEmpty()) {
                // Same first item as already shown: nothing new to append
                if (postId.equals(generalNotiItems.get(0).getDocketNo())) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } else {
                    ArrayList<QueryViewParameters> qp2 = new ArrayList<QueryViewParameters>();
                    qp2.addAll(setNotificationsList(response));
                    if (qp2.size() > 0) {
                        count += qp2.size();
                        setNotificationsList(qp2);
                    }
                    // A full page suggests more rows exist. With a page size of 10, a page of 10
                    // rows keeps paging on, while a page of 7 turns it off and the scroll listener
                    // stops asking for more.
                    if (qp2.size() >= paginationCount) {
                        isPaginatedQueries = true;
                    } else {
                        isPaginatedQueries = false;
                    }
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            } else {
                ArrayList<QueryViewParameters> qp2 = new ArrayList<QueryViewParameters>();
                qp2.addAll(setNotificationsList(response));
                if (qp2.size() > 0) {
                    count += qp2.size();
                    setNotificationsList(qp2);
                }
                if (qp2.size() >= paginationCount) {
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
     * List adapter for the calamity rows. It keeps a reference to the ListView so that getView can
     * install the paging scroll listener.
     */
    public class NotificationsItemAdapter extends BaseAdapter {
        private Activity activity;
        public ListView mlist;
        /**
         * The list passed in is kept and appended to, not copied, so later pages are added to the
         * first page's list object.
         */
        public ArrayList<QueryViewParameters> post;
        private LayoutInflater inflater = null;

        NotificationsItemAdapter(Context context, ListView lv,
                                 ArrayList<QueryViewParameters> post) {
            this.activity = (Activity) context;
            this.mlist = lv;
            this.post = post;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Appends a page to the backing list and refreshes the ListView. Rows are added at the
         * end, so existing positions do not change.
         */
        public void setList(ArrayList<QueryViewParameters> post2) {
            post.addAll(post2);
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
            // The row position is used as its id, so ids are not stable across list changes.
            return position;

        }

        @SuppressLint({"InflateParams", "ResourceAsColor"})
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder viewHolder;
            View view = convertView;
            // ViewHolder pattern: a new row view is inflated and its child views are looked up
            // once. Recycled views reuse the holder stored in the view's tag.
            if (view == null) {
                view = inflater.inflate(R.layout.product_list_items, null);
                viewHolder = new ViewHolder();
                viewHolder.image = view
                        .findViewById(R.id.iv_product_list_items_image);
                // The image views in this row layout stay hidden for calamity rows. This is set
                // only when the row is inflated, which is enough because nothing here makes them
                // visible again.
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.title = view.findViewById(R.id.tv_product_list_items_title);
                viewHolder.date_image = view
                        .findViewById(R.id.uploadedatetimeimg);
                viewHolder.date_image.setVisibility(View.GONE);
                viewHolder.thumb_image = view.findViewById(R.id.categoryimg);
                viewHolder.thumb_image.setVisibility(View.GONE);
                viewHolder.ll_layout_cat = view.findViewById(R.id.llayout_cat);
                viewHolder.category_text = view
                        .findViewById(R.id.tv_prduct_list_items_category);
                viewHolder.posted_date = view
                        .findViewById(R.id.tv_product_list_items_uploadeddate);
                viewHolder.title.setTypeface(tf_Roboto);
                viewHolder.category_text.setTypeface(tf_Roboto);
                viewHolder.posted_date.setTypeface(tf_Roboto);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();

            }
            viewHolder.posted_date.setText((post.get(position).getPostedDate()));
            viewHolder.title.setText(post.get(position).getTitle());
            viewHolder.ll_layout_cat.setVisibility(View.VISIBLE);
            // The category line shows the report's description.
            viewHolder.category_text.setText(post.get(position).getDescription());
            // The row id is stored under a separate tag key so it does not replace the ViewHolder
            // tag.
            view.setTag(R.string.app_name, post.get(position).getDocketNo());
            // Pagination (lazy load): fetch the next page when the end of the list is reached
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // The list is at its end when the last visible index plus one equals the item
                    // count. For example, with first=4, visible=6 and total=10, lastItem is 10, so
                    // page 1 is requested. preLast is then 10, so later callbacks at the same spot
                    // do nothing until more rows arrive.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { // to avoid multiple calls
                            // for last item
                            preLast = lastItem;

                            if (isPaginatedQueries && isStartWebservice) {
                                // The page number is moved forward before the network check. When
                                // offline, checkInternetStatus later requests this already
                                // advanced page.
                                page = page + 1;
                                if (NetworkUtil.isNetworkAvailable(NaturalCalamities.this)) {
                                    isStartWebservice = false;
                                    getNaturalCalamities(page);
                                } else {
                                    checkInternetStatus(NaturalCalamities.this.getResources().getString(R.string.alert_message_title));
                                }

                            }

                        }
                    }

                }
            });

            return view;
        }

        /**
         * Holds the row's child views so they are looked up only when the row is inflated.
         */
        public class ViewHolder {
            public ImageView image;
            public TextView title;
            public TextView description;
            public TextView posted_date;
            TextView category_text;
            public ImageView thumb_image;
            ImageView date_image;
            LinearLayout ll_layout_cat;

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferenceMethods.removeDefaults("CATEGORY", this);
        SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", this);
        SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[1], this);
        SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 1, this);

        if (SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", this)) {
            SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, this);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        this.finish();

    }


    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics screen tracking for this activity. It is paired with the activityStop
        // call in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    /**
     * Stops screen flow tracking.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

}
