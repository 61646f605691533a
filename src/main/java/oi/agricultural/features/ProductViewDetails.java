/*
 * Shows the details of one post and lets its viewer call, rate, share, edit, delete and download
 * attachments, and lets the owner of a type "1" post record sales. onCreate fills the fields from
 * shared preferences written by the screen that opened it. When the screen is launched from a
 * notification, getNotificationDetails fetches the post instead, processNotificationData copies
 * the JSON into the same fields and updateViews renders them. Sales rows are checked against the
 * remaining quantity, kept in parallel lists and posted as one JSON string by updateSellDetails.
 * Ratings go through addRatingDialog, SubmitRating and processSubmitData, getFeedbacks pages
 * reviews into a dialog, and the shared flag field records which request checkInternetStatus
 * replays once the network returns.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.imagezoom.ImageAttacher;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.NonScrollListView;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.pojo.UserRatingParameters;
import oi.agricultural.utils.DatePickerDialogWithMaxMinRange;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in mutable fields shared by onCreate, the Volley callbacks and the download
 * tasks. Volley delivers its callbacks on the main thread, so these fields are written in whatever
 * order the responses arrive.
 */
public class ProductViewDetails extends AppCompatActivity {
    /**
     * Folder name appended to the external storage root. Both download tasks write into it, and
     * checkIfImageDownloaded and setImageButton look up a file there by name to choose between
     * offering a download and opening the saved copy.
     */
    private static final String DOWNLOAD_PATH_NAME = "/KarshikaKeralam";
    /**
     * Set by setArraylistData to true when a feedback page came back full, which the list's scroll
     * listener takes to mean another page may exist. Being static, the value is shared by every
     * instance of this activity in the process.
     */
    private static boolean isPaginatedFeedback;
    ArrayAdapter<String> adapter;
    private String address;
    String[] arrayUnit;
    String attachmentName;
    private String averageRating;
    ImageView bt_add_rating;
    FloatingActionButton btn_call;
    Button but_product_add_sales;
    Button but_product_add_submit;
    Calendar calender_instant;
    Calendar calender_sell;
    private String category;
    private String categoryTitle;
    String[] categoryTitleArray;
    String cropName;
    String cropNameId;
    String cropType;
    String cropTypeId;
    String cropVariety;
    String cropVarietyId;
    CardView cv_contact;
    CardView cv_image_attachment;
    DatePickerDialog.OnDateSetListener dateSell;
    private String description;
    Dialog dialog;
    String downloadPath;
    EditText et_prdt_sell_date;
    EditText et_product_add_quantity;
    EditText et_product_got_price;
    private String feedbackCount;
    String file;
    /**
     * Selects the action checkInternetStatus replays once the network is back: 1 fetches the
     * notification details, 2 submits the rating, 3 reloads the current feedback page and 4
     * resends the sales details. Each request method or its caller sets it before running.
     */
    int flag;
    HorizontalScrollView horz_crop_list;
    HorizontalScrollView hsv_images;
    Intent intent;
    ImageButton ib_video_download;
    public ImageLoaderClass imageLoader;
    /**
     * Index of the image shown in the enlarged-image dialog. startDialogImage seeds it, and the
     * previous and next listeners step it between 0 and size minus 1.
     */
    int imagePosition;
    ImageView iv_icon_attach;
    JSONArray json;
    StringRequest jsonNormalSellDetails;
    private String labourLocation;
    private String languageType;
    LinearLayout ll_add_details;
    LinearLayout ll_audio_attach;
    LinearLayout ll_audio_items;
    LinearLayout ll_crop_list;
    LinearLayout ll_doc_attach;
    LinearLayout ll_images;
    LinearLayout ll_labour_contact;
    LinearLayout ll_rating;
    LinearLayout ll_video_attach;
    ListView lv_ratings;
    NonScrollListView lv_sales_list;
    int imageIndex;
    int mDay;
    int mMonth;
    int mYear;
    CoordinatorLayout main;
    Menu menu;
    String myFormat;
    private String name;
    /**
     * Progress dialog of the image download. Each downloadImageFile task replaces it in
     * onPreExecute and dismisses it in onPostExecute.
     */
    private ProgressDialog pDialog;
    ProgressBar pb_download;
    String prdt_sell_date;
    String product_add_quantity;
    String product_got_price;
    /**
     * Progress dialog of the network calls. Each request method creates a new one, and its
     * callbacks dismiss whichever one is current.
     */
    private ProgressDialog progress;
    private String quantity;
    RequestQueue queue;
    private String ratedUserCount;
    RatingAdapter ratingsAdapter;
    JSONObject response;
    RelativeLayout rl_main;
    RatingBar rtb_user_rating;
    /**
     * JSON array text built by the submit listener and sent as "salesDetails". A snackbar retry
     * resends the value last built.
     */
    String salesDetailsArray;
    /**
     * Quantity still available for new sales rows, kept as a string. It starts equal to the listed
     * quantity, drops by each accepted row in the listed unit, and returns to the listed quantity
     * when the server answers status "2".
     */
    private String sellQuantity;
    private String shareUrl;
    SimpleDateFormat simpleDateFormat;
    Spinner sp_source;
    Spinner sp_unit;
    Calendar tdy1;
    private Typeface tf_Roboto;
    private String title;
    TextView tv_address;
    TextView tv_avg_rating;
    TextView tv_category;
    TextView tv_desc;
    TextView tv_feedback_count;
    TextView tv_image_title;
    TextView tv_labour_mobile;
    TextView tv_landline;
    TextView tv_location;
    TextView tv_mobile;
    TextView tv_name;
    TextView tv_no_content;
    TextView tv_prdt_avail_date;
    TextView tv_prdt_price_range;
    TextView tv_quantity;
    TextView tv_title;
    TextView tv_title_contact;
    TextView tv_uploaded_date;
    TextView tv_video_title;
    /**
     * Unit text of the listed quantity, for example "Kilogram". onCreate maps it to sellUnitId to
     * decide which units a sales row may use.
     */
    private String unit = "";
    URL url;
    private String userFeedback;
    private String userRating;
    /**
     * Percentage computed inside both download loops from the bytes copied against the reported
     * content length.
     */
    private int progressStatus = 0;
    /**
     * Image URLs of the post. onCreate fills the list from the preference set, and updateViews
     * appends to it from the notification JSON.
     */
    ArrayList<String> imageArray = new ArrayList<>();
    ArrayList<String> videoArray = new ArrayList<>();
    ArrayList<String> audioArray = new ArrayList<>();
    ArrayList<String> docArray = new ArrayList<>();
    /**
     * Local database used to turn crop type, crop name and crop variety ids into names when the
     * post carries an id but no name.
     */
    OrisysDBController controller = new OrisysDBController(this);
    private String status = "";
    /**
     * Star value chosen in the rating dialog, as the text of a float such as "4.0". "0" means
     * nothing was chosen, which keeps the submit button disabled.
     */
    private String ratingValue = "0";
    /**
     * Id of the logged-in user, or "" when nobody is logged in. It is compared with userId to
     * decide whether the viewer owns the post.
     */
    private String loggedUserid = "";
    /**
     * Device id sent with the notification, rating, feedback and delete calls. It stays "" until
     * onCreate or onRequestPermissionsResult resolves it.
     */
    String imeiNumber = "";
    String check_value = "";
    String userComment = "";
    /**
     * Attachment arrays from the notification response, filled only for type "1" posts. When they
     * stay empty, updateViews hides the attachment card.
     */
    JSONArray imageJSONArray = new JSONArray();
    JSONArray videoJSONArray = new JSONArray();
    JSONArray audioJSONArray = new JSONArray();
    JSONArray docJSONArray = new JSONArray();
    /**
     * Id of the shown post. Every request sends it as "id" or "referance_id", and a successful
     * rating stores it as RATED_POST.
     */
    private String referenceId = "";
    String type = "";
    /**
     * Id of the user who created the post. It is sent as "userid" with the sales details and
     * compared with loggedUserid for ownership.
     */
    String userId = "";
    String uploaded_date = "";
    String mobileNumber = "";
    String landLine = "";
    String labourMobile = "";
    String availFrom = "";
    String availTo = "";
    String district = "";
    String minPrice = "";
    String maxPrice = "";
    String shgDetails = "";

    /**
     * Every feedback row loaded so far, across pages. Tapping the rating area clears it, and
     * processJsonData compares a new page's first id with its first entry to drop a repeated page.
     */
    ArrayList<UserRatingParameters> ratingItem = new ArrayList<>();

    ArrayList<String> imagePathArray = new ArrayList<>();
    /**
     * URL sets passed in preferences for type "1" posts. Their contents are copied into the
     * attachment lists in the set's iteration order.
     */
    Set<String> imageSet = new HashSet<>();
    Set<String> videoSet = new HashSet<>();
    Set<String> audioSet = new HashSet<>();
    Set<String> documentSet = new HashSet<>();

    /**
     * Page number of the last feedback request. The scroll listener increments it before asking
     * for the next page.
     */
    private int page = 0;
    /**
     * Feedback page size, sent as "paginationcount". A page with at least this many rows counts as
     * full.
     */
    int paginationCount = 0;
    /**
     * List size that last triggered a page load. Reaching the end of the same list again starts no
     * second request.
     */
    int preLast = 0;
    /**
     * True until the first feedback page has been put into an adapter. setFeedbackList uses it to
     * choose between starting the list and appending to it.
     */
    private boolean isFirst = true;
    /**
     * False while a next-page request started by scrolling is in flight, so further scroll events
     * do not send another one. setFeedbackList sets it back to true.
     */
    boolean isStartWebservice = true;
    /**
     * Request codes that onRequestPermissionsResult uses to tell the permission requests apart.
     */
    final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    final int MY_PERMISSIONS_REQUEST_STORAGE = 3;

    /**
     * 0 until the add-sales button is first tapped; that tap only reveals the form and switches
     * the label. From then on, each tap validates and stores one sales row.
     */
    int addItem = 0;
    /**
     * Last sale date picked, as dd-MM-yyyy. The date dialog reopens on it instead of on today.
     */
    String sellDate = "";
    Date d1 = null;
    DatePickerDialogWithMaxMinRange startDateDialog = null;
    /**
     * Parallel lists in which index i of all six describes the same sales row. The submit listener
     * zips them back together, so rows must be added to and cleared from all six together.
     */
    ArrayList<String> detailsArray = new ArrayList<>();
    ArrayList<String> quantityArray = new ArrayList<>();
    ArrayList<String> unitArray = new ArrayList<>();
    ArrayList<String> priceArray = new ArrayList<>();
    ArrayList<String> sellDateArray = new ArrayList<>();
    ArrayList<String> sourceArray = new ArrayList<>();
    /**
     * Position picked in the source spinner. Position 0 is the placeholder and is rejected, and
     * the position itself is what gets sent as the row's "id".
     */
    int sourceSelectedItem = 0;
    String sellUnit = "";
    /**
     * Position of the listed unit in the unit spinner, from 1 for Kilogram to 6 for Count. It is 0
     * when the listed unit text matches none of them.
     */
    int sellUnitId = 0;
    /**
     * Position of the unit chosen for the current sales row, or 0 while the placeholder is
     * selected.
     */
    int sellUnitSelected = 0;

    /**
     * Binds the views and works out the device id and login state. It then fills the screen from
     * either the notification request or preferences and wires the rating, sales and date-picker
     * listeners. languageType and the crop fields must be read before saveCropValuesToArrayList,
     * and arrayUnit must be set before the unit spinner adapter is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_view_detailed);
        getSupportActionBar().setElevation(0);

        tv_prdt_price_range = (TextView) findViewById(R.id.tv_prdt_price_range);
        tv_title_contact = (TextView) findViewById(R.id.tv_product_view_detailed_contact);
        cv_contact = (CardView) findViewById(R.id.layout_product_details_contacts);
        tv_title = (TextView) findViewById(R.id.tv_product_view_detailed_title);
        tv_uploaded_date = (TextView) findViewById(R.id.tv_product_view_detailed_uploadeddate);
        tv_category = (TextView) findViewById(R.id.tv_product_view_detailed_category);
        tv_quantity = (TextView) findViewById(R.id.tv_product_view_detailed_quantity);
        tv_desc = (TextView) findViewById(R.id.tv_product_view_detailed_desc);
        tv_location = (TextView) findViewById(R.id.tv_product_view_detailed_location);
        tv_image_title = (TextView) findViewById(R.id.tv_product_view_detailed_imageattach);
        hsv_images = (HorizontalScrollView) findViewById(R.id.horz_attachment_list);
        ll_images = (LinearLayout) findViewById(R.id.linearLayoutImages);
        ll_video_attach = (LinearLayout) findViewById(R.id.ll_video_attach);
        ll_audio_attach = (LinearLayout) findViewById(R.id.ll_audio_attach);
        ll_doc_attach = (LinearLayout) findViewById(R.id.ll_doc_attach);
        tv_no_content = (TextView) findViewById(R.id.textView_product_details_empty);
        tv_prdt_avail_date = (TextView) findViewById(R.id.tv_product_avail_date);
        tv_feedback_count = (TextView) findViewById(R.id.textview_rating_count);
        tv_avg_rating = (TextView) findViewById(R.id.textview_rating);
        bt_add_rating = (ImageView) findViewById(R.id.button_add_rating);
        rtb_user_rating = (RatingBar) findViewById(R.id.ratingBar_product);
        tv_labour_mobile = (TextView) findViewById(R.id.tv_prdt_detailed_labour_mobile);

        tv_name = (TextView) findViewById(R.id.tv_product_view_detailed_name);
        tv_address = (TextView) findViewById(R.id.tv_product_view_detailed_address);
        tv_mobile = (TextView) findViewById(R.id.tv_product_view_detailed_mobile);
        tv_landline = (TextView) findViewById(R.id.tv_product_view_detailed_landline);
        btn_call = (FloatingActionButton) findViewById(R.id.fab);

        cv_image_attachment = (CardView) findViewById(R.id.layout_product_details_image_attachment);
        ll_rating = (LinearLayout) findViewById(R.id.layout_rating_main);
        ll_labour_contact = (LinearLayout) findViewById(R.id.layout_product_details_phone);
        rl_main = (RelativeLayout) findViewById(R.id.product_details_main);
        pb_download = (ProgressBar) findViewById(R.id.progressBar1);
        horz_crop_list = (HorizontalScrollView) findViewById(R.id.horz_crop_list);
        ll_crop_list = (LinearLayout) findViewById(R.id.ll_crop_list);

        but_product_add_sales = (Button) findViewById(R.id.but_product_add_sales);
        but_product_add_submit = (Button) findViewById(R.id.but_product_add_submit);
        lv_sales_list = (NonScrollListView) findViewById(R.id.lv_sales_list);
        ll_add_details = (LinearLayout) findViewById(R.id.ll_add_details);

        et_product_add_quantity = (EditText) findViewById(R.id.et_product_add_quantity);
        et_product_got_price = (EditText) findViewById(R.id.et_product_got_price);
        et_prdt_sell_date = (EditText) findViewById(R.id.et_prdt_sell_date);
        sp_source = (Spinner) findViewById(R.id.sp_source);
        sp_unit = (Spinner) findViewById(R.id.sp_product_add_unit);
        main = findViewById(R.id.main);

        // Queue owned by this activity and used by updateSellDetails. The other requests go
        // through the RequestQueueClass instance, and onDestroy stops this one.
        queue = Volley.newRequestQueue(this);

        // Font applied to the text of each feedback row in RatingAdapter.
        tf_Roboto = Typeface.createFromAsset(this.getAssets(), "Roboto.ttf");

        imageLoader = new ImageLoaderClass(getApplicationContext());
        // External storage root. Joined with DOWNLOAD_PATH_NAME, it gives the folder where
        // attachments are saved and looked up.
        downloadPath = Environment.getExternalStorageDirectory().getPath();

        // A cached DEVICE_IMEI preference is used first. Without one, and without
        // READ_PHONE_STATE, the permission is requested and onRequestPermissionsResult later
        // stores the value. Otherwise the value from Utils.getImei is taken now and cached.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductViewDetails.this) != null && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductViewDetails.this).equals("")) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ProductViewDetails.this);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            checkPermission(0);
        } else {
            imeiNumber = Utils.getImei(this);
            SharedPreferenceMethods.setDefaults("DEVICE_IMEI", imeiNumber, ProductViewDetails.this);
        }

        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", ProductViewDetails.this) != null) {
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", ProductViewDetails.this);
        }

        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", ProductViewDetails.this);

        //Check whether user logged or not
        if (SharedPreferenceMethods.getDefaults("USER_ID", ProductViewDetails.this) != null) {
            loggedUserid = SharedPreferenceMethods.getDefaults("USER_ID", ProductViewDetails.this);
        }

        Intent intent = getIntent();

        // From a notification, only the type and id arrive in the intent and the rest is fetched.
        // Otherwise the opening screen has already stored every field in preferences.
        if (Boolean.valueOf(intent.getBooleanExtra("FROM_NOTIFICATION", false))) {
            //If it is from notification
            if (intent.getStringExtra("NOTI_TYPE") != null && !intent.getStringExtra("NOTI_TYPE").equals("0")) {
                type = intent.getStringExtra("NOTI_TYPE");
            }
            if (intent.getStringExtra("NOTI_REFERENCE_ID") != null && !intent.getStringExtra("NOTI_REFERENCE_ID").equals("0")) {
                referenceId = intent.getStringExtra("NOTI_REFERENCE_ID");
            }

            // Logged-out users see a login message instead of the post. With no network, flag 1
            // lets the snackbar retry fetch the details.
            if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductViewDetails.this)) {
                if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                    getNotificationDetails();
                } else {
                    flag = 1;
                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                }
            } else {
                rl_main.setVisibility(View.GONE);
                tv_no_content.setVisibility(View.VISIBLE);
                btn_call.setVisibility(View.GONE);
                tv_no_content.setText(getResources().getString(R.string.text_login_alert_notification));
            }

            // Marks that the screen was reached straight from a notification, so onBackPressed
            // opens HomeActivity. Opening from the notification list skips this.
            if (!intent.getBooleanExtra("FROM_NOTIFICATION_LIST", false)) {
                SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, ProductViewDetails.this);
            }
        } else {
            // The checks below call equals on these strings directly, so this path relies on
            // getDefaults returning a non-null string for each key the opening screen stored.
            referenceId = SharedPreferenceMethods.getDefaults("PRODUCT_ID", ProductViewDetails.this);
            type = SharedPreferenceMethods.getDefaults("TYPE", ProductViewDetails.this);
            userId = SharedPreferenceMethods.getDefaults("JSON_USER_ID", ProductViewDetails.this);
            title = SharedPreferenceMethods.getDefaults("TITLE", ProductViewDetails.this);
            uploaded_date = SharedPreferenceMethods.getDefaults("POSTED_DATE", ProductViewDetails.this);
            category = SharedPreferenceMethods.getDefaults("PRODUCT_CATEGORY", ProductViewDetails.this);
            quantity = SharedPreferenceMethods.getDefaults("QUANTITY", ProductViewDetails.this);
            // The remaining quantity starts as the full listed quantity.
            sellQuantity=quantity;
            unit = SharedPreferenceMethods.getDefaults("CATEGORY_UNIT", ProductViewDetails.this);
            description = SharedPreferenceMethods.getDefaults("DESCRIPTION", ProductViewDetails.this);
            name = SharedPreferenceMethods.getDefaults("SELLER_NAME", ProductViewDetails.this);
            address = SharedPreferenceMethods.getDefaults("SELLER_ADDRESS", ProductViewDetails.this);
            mobileNumber = SharedPreferenceMethods.getDefaults("SELLER_MOBILE", ProductViewDetails.this);
            landLine = SharedPreferenceMethods.getDefaults("SELLER_LANDLINE", ProductViewDetails.this);
            labourLocation = SharedPreferenceMethods.getDefaults("LABOUR_LOCATION", ProductViewDetails.this);
            labourMobile = SharedPreferenceMethods.getDefaults("LABOUR_MOBILE", ProductViewDetails.this);
            feedbackCount = SharedPreferenceMethods.getDefaults("FEEDBACK_COUNT", ProductViewDetails.this);
            averageRating = SharedPreferenceMethods.getDefaults("AVERAGE_RATING", ProductViewDetails.this);
            userFeedback = SharedPreferenceMethods.getDefaults("USER_FEEDBACK", ProductViewDetails.this);
            userRating = SharedPreferenceMethods.getDefaults("USER_RATING", ProductViewDetails.this);
            ratedUserCount = SharedPreferenceMethods.getDefaults("RATED_USER_COUNT", ProductViewDetails.this);
            shareUrl = SharedPreferenceMethods.getDefaults("SHARE_URL", ProductViewDetails.this);
            availFrom = SharedPreferenceMethods.getDefaults("PRODUCT_AVAILABLE_FROM", ProductViewDetails.this);
            availTo = SharedPreferenceMethods.getDefaults("PRODUCT_AVAILABLE_TO", ProductViewDetails.this);
            district = SharedPreferenceMethods.getDefaults("DISTRICT_MANPOWER", ProductViewDetails.this);

            cropTypeId = SharedPreferenceMethods.getDefaults("cropTypeId", ProductViewDetails.this);
            cropType = SharedPreferenceMethods.getDefaults("cropType", ProductViewDetails.this);
            cropNameId = SharedPreferenceMethods.getDefaults("cropNameId", ProductViewDetails.this);
            cropName = SharedPreferenceMethods.getDefaults("cropName", ProductViewDetails.this);
            cropVarietyId = SharedPreferenceMethods.getDefaults("cropVarietyId", ProductViewDetails.this);
            cropVariety = SharedPreferenceMethods.getDefaults("cropVariety", ProductViewDetails.this);
            minPrice = SharedPreferenceMethods.getDefaults("minPrice", ProductViewDetails.this);
            maxPrice = SharedPreferenceMethods.getDefaults("maxPrice", ProductViewDetails.this);
            shgDetails = SharedPreferenceMethods.getDefaults("shgDetails", ProductViewDetails.this);

            // Only type "1" posts carry attachments. The sets are copied into the lists that
            // createView and setAttachments read.
            if (type.equals("1")) {
                imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet", ProductViewDetails.this);
                videoSet = SharedPreferenceMethods.getHashSet("VideoHashSet", ProductViewDetails.this);
                audioSet = SharedPreferenceMethods.getHashSet("AudioHashSet", ProductViewDetails.this);
                documentSet = SharedPreferenceMethods.getHashSet("DocHashSet", ProductViewDetails.this);

                imageArray.addAll(imageSet);
                videoArray.addAll(videoSet);
                audioArray.addAll(audioSet);
                docArray.addAll(documentSet);
            }

            saveCropValuesToArrayList();

            // Hides the add-rating button when this user already left feedback or a rating other
            // than "0" or "".
            if (!userFeedback.equals("") || (!userRating.equals("0") && !userRating.equals(""))) {
                //User already rated
                bt_add_rating.setVisibility(View.GONE); //Hide add rating button
            }

            if (!ratedUserCount.equals("") && !ratedUserCount.equals("0")) {
                tv_feedback_count.setText(ratedUserCount);
            }

            // "0.0" counts as no rating. Otherwise the text is parsed, so "3.5" sets the bar to
            // 3.5.
            if (!averageRating.equals("") && !averageRating.equals("0.0")) {
                tv_avg_rating.setText(averageRating);

                rtb_user_rating.setRating(Float.parseFloat(averageRating));
            }

            labourLocation = SharedPreferenceMethods.getDefaults("LABOUR_LOCATION", ProductViewDetails.this);

            if (type.equals("1")) {
                // Sales can be added only by the logged-in owner of a type "1" post, identified by
                // userId matching the stored USER_ID.
                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductViewDetails.this) && userId.equals(loggedUserid))
                    but_product_add_sales.setVisibility(View.VISIBLE);

                // With no attachments at all, the whole card is hidden. Images go to the thumbnail
                // strip, and the strip alone is hidden when only other kinds exist.
                if (imageArray.size() == 0 && videoArray.size() == 0 && audioArray.size() == 0 && docArray.size() == 0) {
                    cv_image_attachment.setVisibility(View.GONE);
                } else {
                    if (imageArray.size() != 0) {
                        createView(imageArray);
                    } else if (imageArray.size() == 0) {
                        hsv_images.setVisibility(View.GONE);
                        ll_images.setVisibility(View.GONE);
                    }

                    // Attachment rows are built once write-storage permission is held: here, or after
                    // the grant in onRequestPermissionsResult. Each row checks the download folder to
                    // choose between the download and open icons.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        setAttachments();
                    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
                    }

                }
            } else {
                cv_image_attachment.setVisibility(View.GONE);
            }

            // For types other than "3", the call button dials the seller's mobile; type "3" keeps
            // the LABOUR_MOBILE value.
            if (!type.equals("3")) {
                labourMobile = mobileNumber;
            }

            tv_desc.setText(description);
            tv_title.setText(title);

            tv_uploaded_date.setText(uploaded_date);

            // The category text is the category, else cropType, else a database lookup of
            // cropTypeId. The literal string "null" counts as missing, and the line is hidden when
            // all are missing.
            if (!category.equals("null") && !category.equals("")) {
                tv_category.setText(category);
            } else if ((cropType.equals("") || cropType.equals("null")) && (cropTypeId.equals("") || cropTypeId.equals("null"))) {
                tv_category.setVisibility(View.GONE);
            } else {
                if (!cropType.equals("") && !cropType.equals("null") && (cropTypeId.equals("") || cropTypeId.equals("null"))) {
                    tv_category.setText(cropType);
                } else if (!cropType.equals("") && !cropType.equals("null") && !cropTypeId.equals("") && !cropTypeId.equals("null")) {
                    tv_category.setText(cropType);
                } else if ((cropType.equals("") || cropType.equals("null")) && !cropTypeId.equals("") && !cropTypeId.equals("null")) {
                    tv_category.setText(controller.getCropTypeById(cropTypeId, languageType));
                }
            }

            // Type "3" posts show a "post added by" heading and no quantity or price. Other types
            // label the contact card in the current language.
            if (!type.equals("3")) {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_title_contact.setText(R.string.contact_details_mal);
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_title_contact.setText(R.string.contact_details);
                }

                // For example, quantity "25" with unit "Kilogram" shows as "25 Kilogram". An empty
                // quantity or "0" shows a placeholder.
                if (!quantity.equals("") && !quantity.equals("0")) {
                    tv_quantity.setText(String.format("%s %s", quantity, unit));
                } else {
                    tv_quantity.setText("Quantity: ----");
                }

                // Shown as "min - max", for example "20 - 30", only when both ends are present.
                if (!minPrice.equals("") && !maxPrice.equals("")) {
                    tv_prdt_price_range.setVisibility(View.VISIBLE);
                    tv_prdt_price_range.setText(String.format("%s - %s", minPrice, maxPrice));
                } else {
                    tv_prdt_price_range.setVisibility(View.GONE);
                }
            } else {
                tv_prdt_price_range.setVisibility(View.GONE);
                tv_title_contact.setText(R.string.text_post_added_by);
                tv_quantity.setVisibility(View.GONE);
            }

            // All four values empty hides the contact card. If only some are empty, only those
            // rows are hidden, and a landline of "0" also counts as empty. Labels are set only
            // when languageType matches Malayalam or English.
            if (name.equals("") && address.equals("") && mobileNumber.equals("") && landLine.equals("")) {
                cv_contact.setVisibility(View.GONE);
            } else if (name.equals("") || address.equals("") || mobileNumber.equals("") || landLine.equals("")) {
                if (name.equals("")) {
                    tv_name.setVisibility(View.GONE);
                } else {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        tv_name.setText(String.format("%s%s", "പേര്: ", name));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        tv_name.setText(String.format("%s%s", "Name: ", name));
                    }
                }

                if (address.equals("")) {
                    tv_address.setVisibility(View.GONE);
                } else {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        tv_address.setText(String.format("%s%s", "വിലാസം: ", address));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        tv_address.setText(String.format("%s%s", "Address: ", address));
                    }
                }

                if (mobileNumber.equals("")) {
                    tv_mobile.setVisibility(View.GONE);
                } else {
                    tv_mobile.setText(String.format("%s%s", "Mobile No: ", mobileNumber));
                }

                if (landLine.equals("") || landLine.equals("0")) {
                    tv_landline.setVisibility(View.GONE);
                } else {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        tv_landline.setText(String.format("%s%s", "\u0d32\u0d3e\u0d7b\u0d21\u0d4d\u200c\u0d32\u0d48\u0d7b \u0d28\u0d02: ", landLine));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        tv_landline.setText(String.format("%s%s", "Landline No: ", landLine));
                    }
                }
            } else {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_name.setText(String.format("%s%s", "പേര്: ", name));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_name.setText(String.format("%s%s", "Name: ", name));
                }

                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_address.setText(String.format("%s%s", "വിലാസം: ", address));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_address.setText(String.format("%s%s", "Address: ", address));
                }

                tv_mobile.setText(String.format("%s%s", "Mobile No: ", mobileNumber));

                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_landline.setText(String.format("%s%s", "\u0d32\u0d3e\u0d7b\u0d21\u0d4d\u200c\u0d32\u0d48\u0d7b \u0d28\u0d02: ", landLine));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_landline.setText(String.format("%s%s", "Landline No: ", landLine));
                }
            }

            // The availability line is shown only when both dates are present, worded for the
            // current language.
            if (availFrom.equals("") || availTo.equals("")) {
                tv_prdt_avail_date.setVisibility(View.GONE);
            } else {
                tv_prdt_avail_date.setSelected(true);
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_prdt_avail_date.setText(String.format("%s \u0d2e\u0d41\u0d24\u0d7d %s%s", availFrom, availTo, " \u0d32\u0d2d\u0d4d\u0d2f\u0d2e\u0d3e\u0d23\u0d4d"));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_prdt_avail_date.setText(String.format("%s%s to %s", "Available from ", availFrom, availTo));
                }
            }

            // Shows "location, district" or the location alone. When the location is empty but the
            // district is not, no branch applies and the view keeps its layout state.
            if (!labourLocation.equals("") && !district.equals("")) {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(String.format("%s, %s", labourLocation, district));
            } else if (!labourLocation.equals("") && district.equals("")) {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(labourLocation);
            } else if (labourLocation.equals("") && district.equals("")) {
                tv_location.setVisibility(View.GONE);
            }

            // With no phone number there is no call button. Otherwise a tap dials at once when
            // CALL_PHONE is held, or asks for it through checkPermission(1), and
            // onRequestPermissionsResult places the call after a grant.
            if (labourMobile.equals("") || labourMobile.equals(getResources().getString(R.string.json_value_zero))) {
                btn_call.setVisibility(View.GONE);
                ll_labour_contact.setVisibility(View.GONE);
            } else {
                ll_labour_contact.setVisibility(View.VISIBLE);
                tv_labour_mobile.setText(labourMobile);
                btn_call.setVisibility(View.VISIBLE);
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ContextCompat.checkSelfPermission(ProductViewDetails.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            makeCall();
                        } else
                            checkPermission(1);
                    }
                });
            }
        }

        // The language decides the button label, the category titles used for the action bar, the
        // source spinner entries and the unit entries. Source position 0 is the "--Select--"
        // placeholder.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            but_product_add_sales.setText(getResources().getString(R.string.add_sales_details_mal));
            categoryTitleArray = getResources().getStringArray(R.array.menuArrayMalayalam);
            String[] lang_array = new String[]{"--Select--", "\u0d2e\u0d3e\u0d7c\u0d15\u0d4d\u0d15\u0d31\u0d4d\u0d31\u0d3f\u0d02\u0d17\u0d4d", "\u0d15\u0d7c\u0d37\u0d15\u0d7b", "\u0d07\u0d1f\u0d28\u0d3f\u0d32\u0d15\u0d4d\u0d15\u0d3e\u0d7c"
            };
            adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, lang_array);
            sp_source.setAdapter(adapter);
            arrayUnit = getResources().getStringArray(R.array.unitArrayMalayalam);
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            but_product_add_sales.setText(getResources().getString(R.string.add_sales_details));
            categoryTitleArray = getResources().getStringArray(R.array.menuArray);
            String[] lang_array = new String[]{"--Select--", "Marketing", "farmer", "intermediaries"
            };
            adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, lang_array);
            sp_source.setAdapter(adapter);
            arrayUnit = getResources().getStringArray(R.array.unitArray);
        }

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, arrayUnit);
        sp_unit.setAdapter(dataAdapter2);

        // Maps the listed unit, in either language, to its unit spinner position: Kilogram 1, Gram
        // 2, Quintal 3, Litre 4, Millilitre 5, Count 6. The sales check compares these numbers
        // with spinner positions, so it assumes both unit arrays list the units in this order
        // after a placeholder at 0.
        if (unit.equalsIgnoreCase("Kilogram")) {
            sellUnitId = 1;
        } else if (unit.equalsIgnoreCase("കിലോഗ്രാം")) {
            sellUnitId = 1;
        } else if (unit.equalsIgnoreCase("Gram")) {
            sellUnitId = 2;
        } else if (unit.equalsIgnoreCase("ഗ്രാം")) {
            sellUnitId = 2;
        } else if (unit.equalsIgnoreCase("Quintal")) {
            sellUnitId = 3;
        } else if (unit.equalsIgnoreCase("\u0d15\u0d4d\u0d35\u0d3f\u0d28\u0d4d\u200d\u0d31\u0d32\u0d4d\u200d")) {
            sellUnitId = 3;
        } else if (unit.equalsIgnoreCase("Litre")) {
            sellUnitId = 4;
        } else if (unit.equalsIgnoreCase("\u0d32\u0d3f\u0d31\u0d4d\u0d31\u0d30\u0d4d\u200d")) {
            sellUnitId = 4;
        } else if (unit.equalsIgnoreCase("Millilitre")) {
            sellUnitId = 5;
        } else if (unit.equalsIgnoreCase("\u0d2e\u0d3f\u0d32\u0d4d\u0d32\u0d3f\u0d32\u0d3f\u0d31\u0d4d\u0d31\u0d30\u0d4d\u200d")) {
            sellUnitId = 5;
        } else if (unit.equalsIgnoreCase("Count")) {
            sellUnitId = 6;
        } else if (unit.equalsIgnoreCase("എണ്ണം")) {
            sellUnitId = 6;
        }

        // Picking the placeholder clears sellUnit and sets position 0, which the sales check
        // reports as no unit chosen.
        sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (languageType.equals(getResources().getString(R.string.language_malayalam)) && !parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text))) {
                    sellUnit = parent.getItemAtPosition(position).toString();
                    sellUnitSelected = position;
                } else if (languageType.equals(getResources().getString(R.string.language_english)) && !parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text_eng))) {
                    sellUnit = parent.getItemAtPosition(position).toString();
                    sellUnitSelected = position;
                } else {
                    sellUnit = "";
                    sellUnitSelected = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The action bar title comes from fixed indices of categoryTitleArray. Types "1" and "2"
        // use 7 or 8, swapped between them by FROM_MY_PRODUCT, type "3" uses 9, and any other type
        // leaves the title unset.
        switch (type) {
            case "1":
                if (SharedPreferenceMethods.getBoolean("FROM_MY_PRODUCT", ProductViewDetails.this))
                    categoryTitle = categoryTitleArray[7];
                else
                    categoryTitle = categoryTitleArray[8];
                break;
            case "2":
                if (SharedPreferenceMethods.getBoolean("FROM_MY_PRODUCT", ProductViewDetails.this))
                    categoryTitle = categoryTitleArray[8];
                else
                    categoryTitle = categoryTitleArray[7];
                break;
            case "3":
                categoryTitle = categoryTitleArray[9];
                break;
            default:

                break;
        }
        getSupportActionBar().setTitle(categoryTitle);

        tv_quantity.setSelected(true);
        tv_category.setSelected(true);

        // Feedback page size by screen class: 12 for large, 16 for extra large, 7 otherwise.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paginationCount = 12;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paginationCount = 16;
        } else {
            paginationCount = 7;
        }

        if (!SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductViewDetails.this)) {
            bt_add_rating.setVisibility(View.GONE);//Hide add rating button
        }

        bt_add_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addRatingDialog();
            }
        });

        // Loads the first feedback page after resetting the accumulated list, the first-page flag
        // and preLast, so the dialog starts fresh. Nothing happens when feedbackCount is "" or
        // "0".
        ll_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!feedbackCount.equals("") && !feedbackCount.equals("0")) {
                    if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        ratingItem.clear();
                        isFirst = true;
                        preLast = 0;
                        getFeedbacks(0);
                    } else {
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                }
            }
        });

        // Today's year, month and day are both the default and the latest date the sale-date
        // dialogs allow.
        calender_sell = Calendar.getInstance();
        calender_instant = Calendar.getInstance();
        mYear = calender_instant.get(Calendar.YEAR);
        mMonth = calender_instant.get(Calendar.MONTH);
        mDay = calender_instant.get(Calendar.DAY_OF_MONTH);

        // Stores the picked day in calender_sell and shows it as dd-MM-yyyy. The picker month is
        // zero-based, so day 5 with month 2 becomes "05-03-" followed by the year. sellDate keeps
        // the text for the next time the dialog opens.
        dateSell = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                calender_sell.set(Calendar.YEAR, year);
                calender_sell.set(Calendar.MONTH, monthOfYear);
                calender_sell.set(Calendar.DATE, dayOfMonth);

                myFormat = "dd-MM-yyyy";

                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);

                sellDate = ((simpleDateFormat.format(calender_sell.getTime())).trim());

                et_prdt_sell_date.setText(sellDate);

            }

        };

        sp_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sourceSelectedItem = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The first tap reveals the form. Later taps check quantity, unit, unit compatibility and
        // remaining quantity, then date, source and price. The first failure focuses its view and
        // stops, and a pass appends one row to all six lists.
        but_product_add_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (addItem == 0) {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        but_product_add_sales.setText(getResources().getString(R.string.submit_mal));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        but_product_add_sales.setText(getResources().getString(R.string.submit));
                    }
                    ll_add_details.setVisibility(View.VISIBLE);
                    et_product_add_quantity.requestFocus();
                    addItem = 1;
                } else {
                    // Reset errors.
                    et_product_add_quantity.setError(null);
                    et_product_got_price.setError(null);
                    et_prdt_sell_date.setError(null);

                    product_add_quantity = et_product_add_quantity.getText().toString();
                    product_got_price = et_product_got_price.getText().toString();
                    prdt_sell_date = et_prdt_sell_date.getText().toString();

                    boolean cancel = false;
                    View focusView = null;

                    // Check the quantity and the selected unit.
                    if (TextUtils.isEmpty(product_add_quantity)) {
                        et_product_add_quantity.setError(getString(R.string.error_field_required));
                        focusView = et_product_add_quantity;
                        cancel = true;
                    } else if (!sellUnit.equalsIgnoreCase("")) {
                        if (sellUnitId == 1) {
                            if (sellUnitSelected == 3 || sellUnitSelected == 4 || sellUnitSelected == 5 || sellUnitSelected == 6) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 1) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        } else if (sellUnitId == 2) {
                            if (sellUnitSelected == 1 || sellUnitSelected == 3 || sellUnitSelected == 4 || sellUnitSelected == 5 || sellUnitSelected == 6) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 2) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        } else if (sellUnitId == 3) {
                            if (sellUnitSelected == 4 || sellUnitSelected == 5 || sellUnitSelected == 6) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 3) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        } else if (sellUnitId == 4) {
                            if (sellUnitSelected == 1 || sellUnitSelected == 2 || sellUnitSelected == 3 || sellUnitSelected == 6) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 4) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        } else if (sellUnitId == 5) {
                            if (sellUnitSelected == 1 || sellUnitSelected == 2 || sellUnitSelected == 3 || sellUnitSelected == 4 || sellUnitSelected == 6) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 5) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        } else if (sellUnitId == 6) {
                            if (sellUnitSelected == 1 || sellUnitSelected == 2 || sellUnitSelected == 3 || sellUnitSelected == 4 || sellUnitSelected == 5) {
                                Toast.makeText(getApplicationContext(), getString(R.string.unit_correct_spinner_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            } else if ((sellUnitSelected == 6) && Double.parseDouble(sellQuantity) < Double.parseDouble(product_add_quantity)) {
                                Toast.makeText(getApplicationContext(), getString(R.string.quantity_correct_toast_eng), Toast.LENGTH_LONG).show();
                                focusView = sp_unit;
                                cancel = true;
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_LONG).show();
                        focusView = sp_unit;
                        cancel = true;
                    }
                    // Date, source and price are checked only when quantity and unit passed, so
                    // one tap reports a single problem.
                    if (!cancel) {
                        if (TextUtils.isEmpty(prdt_sell_date)) {
                            et_prdt_sell_date.setError(getString(R.string.error_field_required));
                            focusView = et_prdt_sell_date;
                            cancel = true;
                        } else if (sourceSelectedItem == 0) {
                            Toast.makeText(ProductViewDetails.this, "Please select source", Toast.LENGTH_LONG).show();
                            focusView = sp_source;
                            cancel = true;
                        } else if (TextUtils.isEmpty(product_got_price)) {
                            et_product_got_price.setError(getString(R.string.error_field_required));
                            focusView = et_product_got_price;
                            cancel = true;
                        }
                    }
                    // Every branch that sets cancel also sets focusView, so it is non-null here.
                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        // The row label is quantity, unit and date, for example "4 Kilogram - "
                        // followed by the date.
                        detailsArray.add(product_add_quantity + " " + sellUnit + " - " + prdt_sell_date);
                        quantityArray.add(product_add_quantity);
                        // Lowers the remaining quantity so the next row is checked against what is
                        // left. For example "10" minus "4" becomes "6.0", a double's string that
                        // parseDouble reads back. The subtraction happens only when the row's unit
                        // equals the listed unit and a listed quantity exists.
                        if (sellUnitSelected == sellUnitId && !TextUtils.isEmpty(sellQuantity)) {
                            sellQuantity = ((Double.parseDouble(sellQuantity) - Double.parseDouble(product_add_quantity))) + "";
                        }
                        unitArray.add(sellUnit);
                        priceArray.add(product_got_price);
                        sellDateArray.add(prdt_sell_date);
                        // The source is stored as its spinner position, for example "1" for the
                        // first real entry.
                        sourceArray.add(sourceSelectedItem + "");

                        // A new adapter over detailsArray is set after each row, so the list shows
                        // every row added so far.
                        ArrayAdapter<String> simpleArray = new ArrayAdapter<>(ProductViewDetails.this, android.R.layout.simple_list_item_1, detailsArray);
                        lv_sales_list.setAdapter(simpleArray);

                        // Clears the form for the next row. Setting the unit spinner back to
                        // position 0 also makes its listener reset sellUnitSelected.
                        et_product_add_quantity.setText("");
                        et_product_got_price.setText("");
                        et_prdt_sell_date.setText("");
                        sp_source.setSelection(0);
                        sp_unit.setSelection(0);
                        sellUnit = "";

                        // The submit button and the row list appear once at least one row exists.
                        if (!quantityArray.isEmpty()) {
                            but_product_add_submit.setVisibility(View.VISIBLE);
                            lv_sales_list.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // The available-from date is split on "-" into day, month and year. Without three parts,
        // the dialog only caps the date at today. Otherwise the range runs from that date, with
        // its month made zero-based ("15-06-..." gives day 15, month index 5), up to today.
        et_prdt_sell_date.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                String[] fromDate = availFrom.split("-");
                if (fromDate.length < 3) {
                    // Without an available-from date only the upper limit of today applies.
                    DatePickerDialog openDialog = new DatePickerDialog(ProductViewDetails.this, dateSell, mYear, mMonth, mDay);
                    openDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                    et_prdt_sell_date.setError(null);
                    openDialog.show();
                    return;
                }
                if (sellDate.equals("")) {
                    startDateDialog = new DatePickerDialogWithMaxMinRange(ProductViewDetails.this, dateSell,
                            mYear, mMonth, mDay,
                            Integer.parseInt(fromDate[2]), Integer.parseInt(fromDate[1]) - 1, Integer.parseInt(fromDate[0]),
                            mYear, mMonth, mDay);
                    et_prdt_sell_date.setError(null);

                    startDateDialog.show();
                } else {
                    // Reopens on the previously chosen date by parsing it back with the same
                    // pattern the date listener wrote.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                    et_prdt_sell_date.setError(null);

                    try {
                        d1 = sdf.parse(sellDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);

                    startDateDialog = new DatePickerDialogWithMaxMinRange(ProductViewDetails.this, dateSell,
                            tdy1.get(Calendar.YEAR), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH),
                            Integer.parseInt(fromDate[2]), Integer.parseInt(fromDate[1]) - 1, Integer.parseInt(fromDate[0]),
                            mYear, mMonth, mDay);

                    startDateDialog.show();
                }
            }
        });

        // Zips the six lists into one map per row, with keys quantity, unit, price, date and id.
        // Gson turns the list into a JSON array string such as
        // [{"quantity":"4","unit":"Kilogram",...}], with key order following the HashMap. Offline,
        // flag 4 lets the snackbar retry the post.
        but_product_add_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<Map<String, String>> sellingDetails = new ArrayList<>();

                    for (int i = 0; i < quantityArray.size(); i++) {
                        Map<String, String> productDetails = new HashMap<>();
                        productDetails.put("quantity", quantityArray.get(i));
                        productDetails.put("unit", unitArray.get(i));
                        productDetails.put("price", priceArray.get(i));
                        productDetails.put("date", sellDateArray.get(i));
                        productDetails.put("id", sourceArray.get(i));
                        sellingDetails.add(productDetails);
                    }

                    Gson gson = new GsonBuilder().create();
                    salesDetailsArray = gson.toJson(sellingDetails);

                    if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                        updateSellDetails();
                    } else {
                        flag = 4;
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the sales JSON with the owner's userid and the post id, showing a progress dialog
     * until the answer. Status "0" closes this screen and opens MyProduct with CLEAR_TOP, and "1"
     * reports failure. Status "2" means the rows exceed the available quantity, so every row is
     * dropped and the remaining quantity returns to the listed amount. Any other status only
     * dismisses the dialog.
     */
    public void updateSellDetails() {
        progress = ProgressDialog.show(this, "", "Loading...");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        progress.setIndeterminate(true);
        progress.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.custom_progress_background));

        jsonNormalSellDetails = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_SALES_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response2) {
                        try {
                            response = new JSONObject(response2);
                            // The network is checked again after the answer arrives. If it is now
                            // offline, the dialog is dismissed and the snackbar retry path runs
                            // instead of the status being read.
                            if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                                if (response != null) {
                                    if (response.has("status")) {
                                        try {
                                            status = response.getString("status");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The dialog is dismissed before the switch, so every
                                        // status value, including ones with no case, removes it.
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }

                                        switch (status) {
                                            case "0":
                                                Toast.makeText(getApplicationContext(), "Updated Successfully", Toast.LENGTH_LONG).show();
                                                finish();
                                                Intent intent = new Intent(getApplicationContext(), MyProduct.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                break;
                                            case "1":
                                                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                                                break;
                                            case "2":
                                                Toast.makeText(getApplicationContext(), "Exceed Available Quantity", Toast.LENGTH_LONG).show();
                                                // Clearing all six lists together keeps them the
                                                // same length, which the submit listener's index
                                                // loop needs.
                                                detailsArray.clear();
                                                quantityArray.clear();
                                                sellQuantity=quantity;
                                                unitArray.clear();
                                                priceArray.clear();
                                                sellDateArray.clear();
                                                sourceArray.clear();

                                                ArrayAdapter<String> simpleArray = new ArrayAdapter<>(ProductViewDetails.this, android.R.layout.simple_list_item_1, detailsArray);
                                                lv_sales_list.setAdapter(simpleArray);

                                                et_product_add_quantity.setText("");
                                                et_product_got_price.setText("");
                                                et_prdt_sell_date.setText("");
                                                sp_source.setSelection(0);
                                                sp_unit.setSelection(0);
                                                sellUnit = "";
                                                // The lists were just cleared, so the submit button
                                                // and the row list stay hidden until a new row is
                                                // added.
                                                if (quantityArray.isEmpty()) {
                                                    but_product_add_submit.setVisibility(View.GONE);
                                                    lv_sales_list.setVisibility(View.GONE);
                                                }
                                                break;
                                        }
                                    }
                                } else {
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
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> jsonNormal = new HashMap<>();
                jsonNormal.put("userid", userId);
                jsonNormal.put("id", referenceId);
                jsonNormal.put("app_number", "2");
                jsonNormal.put("salesDetails", salesDetailsArray);

                return jsonNormal;
            }
        };
        // Initial timeout of 360000 ms, six minutes, with Volley's default retry count and
        // backoff.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(360000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonNormalSellDetails.setRetryPolicy(defaultRetryPolicy);
        // Goes through this activity's own queue, which onDestroy stops.
        queue.add(jsonNormalSellDetails);
    }

    /**
     * With the network back, replays the action chosen by flag: 1 notification details, or the
     * login message when logged out, 2 rating, 3 current feedback page and 4 sales details. Any
     * other flag does nothing. While still offline, it shows the title in a snackbar whose retry
     * calls this method again.
     */
    private void checkInternetStatus(String title) {
        if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
            if (flag == 1) {

                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductViewDetails.this)) {
                    getNotificationDetails();
                } else {
                    btn_call.setVisibility(View.GONE);
                    rl_main.setVisibility(View.GONE);
                    tv_no_content.setVisibility(View.VISIBLE);
                    tv_no_content.setText(getResources().getString(R.string.text_login_alert_notification));
                }
            } else if (flag == 2) {
                SubmitRating();
            } else if (flag == 3) {
                getFeedbacks(page);
            } else if (flag == 4) {
                updateSellDetails();
            }
        } else {
            Snackbar.make(main, title, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternetStatus(title);
                        }
                    })
                    .show();
        }
    }

    /**
     * Shows one image enlarged, with previous, next and download controls. The imagePosition field
     * tracks the current index so the listeners can move it, and each move reloads the image and
     * re-checks whether that file is already saved.
     */
    @SuppressLint("InflateParams")
    private void startDialogImage(final ArrayList<String> imagePathArray, int imagePosition) {

        this.imagePosition = imagePosition;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.image_enlarge_view_layout, null);
        final ImageView iv_main, iv_previous, iv_next, iv_download;

        iv_main = (ImageView) view.findViewById(R.id.iv_enlarged);
        iv_previous = (ImageView) view.findViewById(R.id.iv_previous);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);
        iv_download = (ImageView) view.findViewById(R.id.iv_download);

        // A single image shows index 0, and the else branch below dims and disables both arrows.
        if (imagePathArray.size() == 1) {
            imageLoader.DisplayImage(imagePathArray.get(0), this, iv_main);
        } else {
            imageLoader.DisplayImage(imagePathArray.get(imagePosition), this, iv_main);
        }

        builder.setView(view);
        builder.setCancelable(true);

        checkIfImageDownloaded(iv_download, imagePathArray, this.imagePosition);

        if (imagePathArray.size() > 1) {

            iv_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Moves back while the index is above 0, and at 0 dims and disables the
                        // previous arrow. In both cases the next arrow becomes usable again.
                        if (ProductViewDetails.this.imagePosition <= imagePathArray.size() && ProductViewDetails.this.imagePosition > 0) {
                            ProductViewDetails.this.imagePosition = ProductViewDetails.this.imagePosition - 1;
                            imageLoader.DisplayImage(imagePathArray.get(ProductViewDetails.this.imagePosition), ProductViewDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, ProductViewDetails.this.imagePosition);
                            iv_next.setAlpha(1.0f);
                            iv_next.setClickable(true);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, ProductViewDetails.this.imagePosition);
                            iv_previous.setClickable(false);
                            iv_previous.setAlpha(0.3f);
                            iv_next.setAlpha(1.0f);
                            iv_next.setClickable(true);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Moves forward while the index is below size minus 1, and at the end dims
                        // and disables the next arrow. For 3 images at index 2, a tap lands in the
                        // else branch.
                        if (ProductViewDetails.this.imagePosition < (imagePathArray.size() - 1) && ProductViewDetails.this.imagePosition >= 0) {
                            ProductViewDetails.this.imagePosition = ProductViewDetails.this.imagePosition + 1;
                            imageLoader.DisplayImage(imagePathArray.get(ProductViewDetails.this.imagePosition), ProductViewDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, ProductViewDetails.this.imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1.0f);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, ProductViewDetails.this.imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1.0f);
                            iv_next.setAlpha(0.3f);
                            iv_next.setClickable(false);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            iv_previous.setAlpha(0.3f);
            iv_next.setAlpha(0.3f);
            iv_previous.setClickable(false);
            iv_next.setClickable(false);
        }

        // Attaches pinch zoom to the enlarged image.
        usingSimpleImage(iv_main);

        try {
            // BadTokenException is caught for the case where the activity window is no longer
            // valid when the dialog shows.
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to create the view which is used to holds the image which passed as arraylist
     */
    @SuppressLint({"InflateParams", "NewApi"})
    private void createView(final ArrayList<String> images) {
        // Adds one thumbnail per URL to the strip, tagging each with its index so a tap opens the
        // enlarged view at that image.
        ImageView[] iv = new ImageView[images.size()];

        for (int i = 0; i < images.size(); i++) {
            iv[i] = new ImageView(this);
            iv[i].setTag(i);

            cv_image_attachment.setVisibility(View.VISIBLE);
            ll_images.setVisibility(View.VISIBLE);

            try {
                imageLoader.DisplayImage(images.get(i), this, iv[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ll_images.addView(iv[i]);

            // Layout params exist only after addView, which is why sizing follows adding the view.
            // The square side comes from getImageSize.
            ViewGroup.LayoutParams vp = iv[i].getLayoutParams();
            vp.height = getImageSize();
            vp.width = getImageSize();
            iv[i].setLayoutParams(vp);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iv[i].getLayoutParams());
            // Leaves a 10 px gap to the right of each thumbnail.
            lp.rightMargin = 10;
            iv[i].setLayoutParams(lp);

            iv[i].setAdjustViewBounds(true);
            iv[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv[i].setClickable(true);

            iv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loop opens the dialog once, at the tapped index, and leaves imageIndex
                    // equal to the list size.
                    int position = (int) view.getTag();
                    for (imageIndex = 0; imageIndex < images.size(); imageIndex++) {
                        if (imageIndex == position) {
                            startDialogImage(images, imageIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * The saved file name is the last segment of the URL path, so "/files/a/pic.jpg" gives
     * "pic.jpg". If that file is already in the download folder, the icon is dimmed and disabled;
     * otherwise it is enabled and a tap starts downloadImageFile. URLs ending in the same segment
     * map to the same saved file.
     */
    public void checkIfImageDownloaded(final ImageView imageView, final ArrayList<String> imageArray, final int position) {

        try {
            url = new URL(imageArray.get(position));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);

        File file = new File(downloadPath + DOWNLOAD_PATH_NAME, attachmentName);
        if (file.exists()) {
            imageView.setAlpha(0.3f);
            imageView.setClickable(false);
        } else {
            imageView.setAlpha(1f);
            imageView.setClickable(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        url = new URL(imageArray.get(position));
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }

                    String path = url.getFile();
                    // The name and URL are recomputed at tap time because url and attachmentName
                    // are fields that later calls overwrite.
                    attachmentName = path.substring(path.lastIndexOf('/') + 1);
                    new downloadImageFile(attachmentName, url, imageView).execute();
                }
            });
        }
    }

    /**
     * Downloads one image into the download folder. onPreExecute shows a progress dialog at the
     * bottom of the screen, and doInBackground copies the stream, returning null on success or the
     * error text. onPostExecute dismisses the dialog and, on success, disables the download icon.
     */
    private class downloadImageFile extends AsyncTask<Void, Integer, String> {
        URL url;
        ImageView iv_download;
        int increment;
        String filename;

        downloadImageFile(String attachmentName, URL url, ImageView iv_download) {
            this.url = url;
            filename = attachmentName;
            this.iv_download = iv_download;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(ProductViewDetails.this);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage(getResources().getString(R.string.progress_msg_img_dwnld));
                pDialog.setCancelable(true);
                pDialog.setIndeterminate(true);
                pDialog.getWindow().setGravity(Gravity.BOTTOM);

                pDialog.setIndeterminateDrawable(getResources().getDrawable(
                        R.drawable.custom_progress_background));
                pDialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... arg0) {
            File outputFile = null;
            InputStream is = null;
            OutputStream output = null;
            try {
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length feeds the percentage; for example, 512 of 2048 bytes gives
                // 25.
                increment = connection.getContentLength();

                //file length

                String path = Environment.getExternalStorageDirectory().getPath();
                File file = new File(path, DOWNLOAD_PATH_NAME);

                // The folder is created on first use, together with any missing parent folders.
                if (!file.exists()) {
                    file.mkdirs();
                }

                outputFile = new File(file, filename);

                is = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // track the progress
                    progressStatus = (int) (total * 100 / increment);
                    // writing data to file

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                is.close();

            } catch (Exception e) {
                e.printStackTrace();
                // Returns the error text after closing the output and deleting the partial file,
                // so a failed download leaves no file that checkIfImageDownloaded would treat as
                // saved.
                return discardDownload(output, outputFile, e);
            } finally {
                Utils.closeQuietly(output);
                Utils.closeQuietly(is);
            }
            // Null tells onPostExecute that the download succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (result != null) {
                Toast.makeText(ProductViewDetails.this, getResources().getString(R.string.text_download_error) + result, Toast.LENGTH_LONG).show();
            } else {
                iv_download.setClickable(false);
                iv_download.setAlpha(0.3f);
                Toast.makeText(ProductViewDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Thumbnail side in pixels: 220 on extra large screens, 160 otherwise.
     */
    private int getImageSize() {
        int size = 160;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            size = 160;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            size = 220;
        }
        return size;

    }

    /**
     * Uses ACTION_DIAL, so the dialer opens with the number filled in and the user still confirms
     * the call. This happens only when the SIM is ready. An absent SIM gives a toast, and other
     * SIM states do nothing.
     */
    protected void makeCall() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {

            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + labourMobile));
            try {
                startActivity(callIntent);
            } catch (ActivityNotFoundException activityException) {
                Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            Toast.makeText(getApplicationContext(), "No Sim Card Installed !!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the crop preferences this screen read and resets POST_DELETED. When the screen was
     * opened straight from a notification, it clears that marker and returns to HomeActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SharedPreferenceMethods.setBoolean("POST_DELETED", false, ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropTypeId", ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropType", ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropNameId", ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropName", ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropVarietyId", ProductViewDetails.this);
        SharedPreferenceMethods.removeDefaults("cropVariety", ProductViewDetails.this);
        if (SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", ProductViewDetails.this)) {
            SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, ProductViewDetails.this);
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    //--------------------------- Code for tracking google analytics-------------------------//

    @Override
    public void onStart() {
        // Analytics tracking starts here and stops in onStop, keeping the pair tied to the visible
        // lifetime.
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate; requests sent through RequestQueueClass are not
        // part of it.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Fetches the post for a notification, setting flag 1 first so any retry repeats this request.
     * The response is a JSON array whose first object goes to processNotificationData. An empty
     * array leaves the screen as it is.
     */
    public void getNotificationDetails() {
        flag = 1;
        try {
            progress = ProgressDialog.show(this, "", "Loading contents...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.NOTIFICATION_DETAILS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                                // The dialog is dismissed before parsing, so a parse failure
                                // leaves no dialog behind and only shows a toast.
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                try {
                                    JSONArray result = new JSONArray(response);
                                    if (result.length() != 0) {
                                        JSONObject jsonObject = result.getJSONObject(0);
                                        processNotificationData(jsonObject);
                                    }
                                } catch (JSONException e) {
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
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // The retry goes through checkInternetStatus, which replays whatever request flag
                // names at that moment.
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
                Map<String, String> result = new HashMap<>();
                result.put("type", type);
                result.put("id", referenceId);
                result.put("userid", loggedUserid);
                result.put("check_value", check_value);
                result.put("imei_number", imeiNumber);
                result.put("languagetype", languageType);
                // Sent as "1"; processNotificationData reads the attachments with getJSONArray.
                result.put("array_attachment", "1");
                result.put("app_number", "2");
                return result;
            }
        };
        // Six-minute timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Copies the response into the same fields onCreate reads from preferences, then renders. A
     * missing key throws JSONException, which skips the remaining assignments while updateViews
     * still runs with whatever was set before.
     */
    public void processNotificationData(JSONObject response) {

        try {
            status = response.getString("status");
            type = response.getString("type");
            title = response.getString("title");
            uploaded_date = response.getString("posted_date");
            category = response.getString("category");
            quantity = response.getString("quantity");
            // The remaining quantity starts at the fetched quantity, as on the preferences path.
            sellQuantity=response.getString("quantity");
            unit = response.getString("quantityUnit");
            description = response.getString("description");
            name = response.getString("user_name");
            address = response.getString("address");
            mobileNumber = response.getString("phone");
            landLine = response.getString("landline");
            labourLocation = response.getString("location");
            labourMobile = response.getString("labourMobile");
            shareUrl = response.getString("shareurl");
            averageRating = response.getString("rate");
            feedbackCount = response.getString("feedback_count");
            ratedUserCount = response.getString("rated_user_count");
            userFeedback = response.getString("feedback");
            userRating = response.getString("feedback_rate");
            userId = response.getString("userId");
            availFrom = response.getString("available_from");
            availTo = response.getString("available_to");
            minPrice = response.getString("min_price");
            maxPrice = response.getString("max_price");
            shgDetails = response.getString("shg_details");

            if (!type.equals("3"))
                labourMobile = mobileNumber;

            // Attachments are read only for type "1"; otherwise the arrays stay empty.
            if (type.equals("1")) {
                imageJSONArray = response.getJSONArray("image");
                videoJSONArray = response.getJSONArray("video");
                audioJSONArray = response.getJSONArray("audio");
                docJSONArray = response.getJSONArray("document");
            } else {
                cv_image_attachment.setVisibility(View.GONE);
            }

            district = response.getString("district");
            cropTypeId = response.getString("cropTypeId");
            cropType = response.getString("cropType");
            cropNameId = response.getString("cropId");
            cropName = response.getString("cropName");
            cropVarietyId = response.getString("cropVarietyId");
            cropVariety = response.getString("cropVarietyName");
            // Needs languageType and all six crop fields already set, which the assignments above
            // provide.
            saveCropValuesToArrayList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updateViews();
        invalidateOptionsMenu(); // the menu depends on the owner and share URL read here
    }

    /**
     * Status "1" replaces the whole post with the returned title as a message. Otherwise this
     * repeats onCreate's rendering for fetched data, first turning the attachment JSON into URL
     * lists with the keys img, vid, aud and doc.
     */
    public void updateViews() {
        if (!status.equals("") && status.equals("1")) {
            rl_main.setVisibility(View.GONE);
            btn_call.setVisibility(View.GONE);
            tv_no_content.setVisibility(View.VISIBLE);
            tv_no_content.setText(title);
        } else {
            if (imageJSONArray.length() == 0 && videoJSONArray.length() == 0 && audioJSONArray.length() == 0 && docJSONArray.length() == 0) {
                cv_image_attachment.setVisibility(View.GONE);
            } else {
                cv_image_attachment.setVisibility(View.VISIBLE);
                if (imageJSONArray.length() != 0) {
                    for (int i = 0; i < imageJSONArray.length(); i++) {
                        try {
                            imageArray.add(imageJSONArray.getJSONObject(i).getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Images go to the thumbnail strip; without images, only the strip is hidden.
                if (imageArray.size() != 0) {
                    createView(imageArray);
                } else if (imageArray.size() == 0) {
                    hsv_images.setVisibility(View.GONE);
                }

                if (videoJSONArray.length() != 0) {
                    for (int i = 0; i < videoJSONArray.length(); i++) {
                        try {
                            videoArray.add(videoJSONArray.getJSONObject(i).getString("vid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (audioJSONArray.length() != 0) {
                    for (int i = 0; i < audioJSONArray.length(); i++) {
                        try {
                            audioArray.add(audioJSONArray.getJSONObject(i).getString("aud"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (docJSONArray.length() != 0) {
                    for (int i = 0; i < docJSONArray.length(); i++) {
                        try {
                            docArray.add(docJSONArray.getJSONObject(i).getString("doc"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Builds rows for the video, audio and document lists just filled.
                setAttachments();
            }

            tv_desc.setText(description);
            tv_title.setText(title);
            tv_uploaded_date.setText(uploaded_date);

            if (!category.equals("null") && !category.equals("")) {
                tv_category.setText(category);
            } else if ((cropType.equals("") || cropType.equals("null")) && (cropTypeId.equals("") || cropTypeId.equals("null"))) {
                tv_category.setVisibility(View.GONE);
            } else {
                if (!cropType.equals("") && !cropType.equals("null") && (cropTypeId.equals("") || cropTypeId.equals("null"))) {
                    tv_category.setText(cropType);
                } else if (!cropType.equals("") && !cropType.equals("null") && !cropTypeId.equals("") && !cropTypeId.equals("null")) {
                    tv_category.setText(cropType);
                } else if ((cropType.equals("") || cropType.equals("null")) && !cropTypeId.equals("") && !cropTypeId.equals("null")) {
                    tv_category.setText(controller.getCropTypeById(cropTypeId, languageType));
                }
            }

            if (!type.equals("3")) {
                if (!quantity.equals("") && !quantity.equals("0")) {
                    tv_quantity.setText(String.format("%s %s", quantity, unit));
                } else {
                    tv_quantity.setText("Quantity: ----");
                }

                if (!minPrice.equals("") && !maxPrice.equals("")) {
                    tv_prdt_price_range.setVisibility(View.VISIBLE);
                    tv_prdt_price_range.setText(String.format("%s - %s", minPrice, maxPrice));
                } else {
                    tv_prdt_price_range.setVisibility(View.GONE);
                }
            } else {
                tv_prdt_price_range.setVisibility(View.GONE);
                tv_title_contact.setText(R.string.text_post_added_by);
                tv_quantity.setVisibility(View.GONE);
            }

            if (!userFeedback.equals("") || (!userRating.equals("0") && !userRating.equals(""))) {
                bt_add_rating.setVisibility(View.GONE);//Hide add rating button
            }

            if (!ratedUserCount.equals("") && !ratedUserCount.equals("0")) {
                tv_feedback_count.setText(ratedUserCount);
            }

            if (!averageRating.equals("") && !averageRating.equals("0.0")) {
                tv_avg_rating.setText(averageRating);

                rtb_user_rating.setRating(Float.parseFloat(averageRating));
            }

            if (name.equals("") && address.equals("") && mobileNumber.equals("") && landLine.equals("")) {
                cv_contact.setVisibility(View.GONE);
            } else if (name.equals("") || address.equals("") || mobileNumber.equals("") || landLine.equals("")) {
                if (name.equals("")) {
                    tv_name.setVisibility(View.GONE);
                } else {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        tv_name.setText(String.format("%s%s", "പേര്: ", name));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        tv_name.setText(String.format("%s%s", "Name: ", name));
                    }
                }

                if (address.equals("")) {
                    tv_address.setVisibility(View.GONE);
                } else {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        tv_address.setText(String.format("%s%s", "വിലാസം: ", address));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        tv_address.setText(String.format("%s%s", "Address: ", address));
                    }
                }

                if (mobileNumber.equals("")) {
                    tv_mobile.setVisibility(View.GONE);
                } else {
                    tv_mobile.setText(String.format("%s%s", "Mobile No: ", mobileNumber));
                }

                if (landLine.equals("") || landLine.equals("0")) {
                    tv_landline.setVisibility(View.GONE);
                } else {
                    tv_landline.setText(String.format("%s%s", "Landline No: ", landLine));
                }
            } else {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_name.setText(String.format("%s%s", "പേര്: ", name));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_name.setText(String.format("%s%s", "Name: ", name));
                }

                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_address.setText(String.format("%s%s", "വിലാസം: ", address));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_address.setText(String.format("%s%s", "Address: ", address));
                }

                tv_mobile.setText(String.format("%s%s", "Mobile No: ", mobileNumber));

                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    tv_landline.setText(String.format("%s%s", "\u0d32\u0d3e\u0d7b\u0d21\u0d4d\u200c\u0d32\u0d48\u0d7b \u0d28\u0d02: ", landLine));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    tv_landline.setText(String.format("%s%s", "Landline No: ", landLine));
                }
            }

            if (availFrom.equals("") || availTo.equals("")) {
                tv_prdt_avail_date.setVisibility(View.GONE);
            } else {
                // The availability text here uses the English wording whatever languageType is.
                tv_prdt_avail_date.setText(String.format("%s%s to %s", "Available from ", availFrom, availTo));
            }

            if (!labourLocation.equals("") && !district.equals("")) {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(String.format("%s, %s", labourLocation, district));
            } else if (!labourLocation.equals("") && district.equals("")) {
                tv_location.setVisibility(View.VISIBLE);
                tv_location.setText(labourLocation);
            } else if (labourLocation.equals("") && district.equals("")) {
                tv_location.setVisibility(View.GONE);
            }

            if (labourMobile.equals("") || labourMobile.equals(getResources().getString(R.string.json_value_zero))) {
                btn_call.setVisibility(View.GONE);
                ll_labour_contact.setVisibility(View.GONE);
            } else {
                ll_labour_contact.setVisibility(View.VISIBLE);
                tv_labour_mobile.setText(labourMobile);
                btn_call.setVisibility(View.VISIBLE);
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ContextCompat.checkSelfPermission(ProductViewDetails.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            makeCall();
                        } else
                            checkPermission(1);
                    }
                });
            }
        }
    }

    /**
     * Builds one row per video, audio and document URL, in that order. Each row builder reads the
     * URL from the file field, so the field is set right before each call.
     */
    public void setAttachments() {
        if (videoArray.size() != 0) {
            ll_video_attach.setVisibility(View.VISIBLE);
            for (int i = 0; i < videoArray.size(); i++) {
                file = videoArray.get(i);
                cv_image_attachment.setVisibility(View.VISIBLE);
                setVideoAttachmentView(ll_video_attach, pb_download);
            }
        } else if (videoArray.size() == 0) {
            ll_video_attach.setVisibility(View.GONE);
        }

        if (audioArray.size() != 0) {
            ll_audio_attach.setVisibility(View.VISIBLE);
            for (int i = 0; i < audioArray.size(); i++) {
                file = audioArray.get(i);
                cv_image_attachment.setVisibility(View.VISIBLE);
                setAudioAttachmentView(pb_download);
            }
        } else if (audioArray.size() == 0) {
            ll_audio_attach.setVisibility(View.GONE);
        }

        if (docArray.size() != 0) {
            ll_doc_attach.setVisibility(View.VISIBLE);
            for (int i = 0; i < docArray.size(); i++) {
                file = docArray.get(i);
                cv_image_attachment.setVisibility(View.VISIBLE);
                setDocumentAttachmentView(pb_download);
            }
        } else if (docArray.size() == 0) {
            ll_doc_attach.setVisibility(View.GONE);
        }
    }

    public void setDocumentAttachmentView(final ProgressBar pb_download) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.audio_attach_item, null);
        tv_video_title = (TextView) view.findViewById(R.id.audio_title);
        ib_video_download = (ImageButton) view.findViewById(R.id.audio_download);
        iv_icon_attach = (ImageView) view.findViewById(R.id.iv_icon_attach);

        iv_icon_attach.setImageResource(R.drawable.document);

        ll_doc_attach.setVisibility(View.VISIBLE);

        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);

        tv_video_title.setText(attachmentName);
        setImageButton(attachmentName, ib_video_download, url, "application/*", pb_download);
        ll_doc_attach.addView(view);
    }

    @SuppressLint("InflateParams")
    public void setVideoAttachmentView(LinearLayout ll, final ProgressBar pb_download) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) view.findViewById(R.id.ll_audio_items);
        ib_video_download = (ImageButton) view.findViewById(R.id.audio_download);
        tv_video_title = (TextView) view.findViewById(R.id.audio_title);
        iv_icon_attach = (ImageView) view.findViewById(R.id.iv_icon_attach);

        iv_icon_attach.setImageResource(R.drawable.video_file);

        ll.setVisibility(View.VISIBLE);

        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);

        tv_video_title.setText(attachmentName);
        try {
            setImageButton(attachmentName, ib_video_download, url, "video/*", pb_download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll.addView(view);
    }

    @SuppressLint("InflateParams")
    public void setAudioAttachmentView(final ProgressBar pb_download) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) view.findViewById(R.id.ll_audio_items);
        tv_video_title = (TextView) view.findViewById(R.id.audio_title);
        ib_video_download = (ImageButton) view.findViewById(R.id.audio_download);
        iv_icon_attach = (ImageView) view.findViewById(R.id.iv_icon_attach);

        iv_icon_attach.setImageResource(R.drawable.audio);

        ll_audio_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);

        tv_video_title.setText(attachmentName);
        setImageButton(attachmentName, ib_video_download, url, "audio/*", pb_download);
        ll_audio_attach.addView(view);
    }

    /**
     * Shows the open icon when the file is already saved and the download icon otherwise. The tap
     * checks again, so once a download finishes, the same button opens the file.
     */
    public void setImageButton(final String attchmentName, final ImageButton imgButton, final URL URl, final String attachmentType, final ProgressBar progressBar) {

        File file = new File(downloadPath + DOWNLOAD_PATH_NAME, attchmentName);
        if (file.exists()) {
            imgButton.setImageResource(R.drawable.ic_open_with);
        } else {
            imgButton.setImageResource(R.drawable.download);
        }

        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    callApplicationIntent(file, attachmentType);
                } else {
                    new downloadFile(progressBar, attchmentName, URl, imgButton).execute();
                }
            }
        });
    }

    /**
     * Downloads one attachment over HTTP GET into the download folder while the shared progress
     * bar is visible. It returns null on success or the error text, and onPostExecute swaps the
     * button to the open icon on success.
     */
    private class downloadFile extends AsyncTask<Void, Integer, String> {
        URL url;
        ImageButton img_button;
        String fileName;
        ProgressBar progressBar;

        downloadFile(ProgressBar pb_download, String fname, URL url, ImageButton img_button) {
            this.url = url;
            this.img_button = img_button;
            fileName = fname;
            progressBar = pb_download;
        }

        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpURLConnection c = null;
            File outputFile = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                URL getUrl = url;

                c = (HttpURLConnection) getUrl.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();

                String PATH = Environment.getExternalStorageDirectory().getPath();
                File file = new File(PATH, DOWNLOAD_PATH_NAME);

                if (!file.exists()) {
                    file.mkdirs();
                }
                outputFile = new File(file, fileName);

                fos = new FileOutputStream(outputFile);
                is = c.getInputStream();

                // Copies 702 bytes at a time; for example, 351 of 1404 bytes sets the progress to
                // 25.
                byte[] buffer = new byte[702];
                int len1;
                long total = 0;
                int fileLength = c.getContentLength();

                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    progressStatus = (int) (total * 100 / fileLength);
                    progressBar.setProgress(progressStatus);
                }
                fos.close();
                is.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
                // Both catch blocks close the output, delete the partial file and return the error
                // text.
                return discardDownload(fos, outputFile, e);
            } catch (Exception e) {
                e.printStackTrace();
                return discardDownload(fos, outputFile, e);
            } finally {
                Utils.closeQuietly(fos);
                Utils.closeQuietly(is);
                // The finally block releases the streams and the connection on success and on
                // failure.
                if (c != null) {
                    c.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progressBar.setVisibility(View.GONE);
                if (result != null) {
                    Toast.makeText(ProductViewDetails.this, getResources().getString(R.string.text_download_error) + result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ProductViewDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
                    img_button.setImageResource(R.drawable.ic_open_with);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Closes the stream before deleting the partial file, then returns the exception text. Callers
     * pass it on as a non-null failure result, which onPostExecute appends to the error toast.
     */
    private static String discardDownload(Closeable stream, File partialFile, Exception e) {
        Utils.closeQuietly(stream);
        if (partialFile != null) {
            partialFile.delete();
        }
        return e.toString();
    }

    /**
     * Opens a saved file in another app through a chooser. It passes a content URI from
     * Utils.contentUri with a read grant so the receiving app can read the file, and shows a toast
     * when no app handles the type.
     */
    public void callApplicationIntent(File file, String attachmentType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utils.contentUri(this, file), attachmentType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_complete_action)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getResources().getString(R.string.text_no_application), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the chosen stars and comment for this post, setting flag 2 first so a retry resends
     * it. A response holding "status" goes to processSubmitData; anything else shows a toast.
     */
    public void SubmitRating() {
        flag = 2;
        progress = ProgressDialog.show(this, "", "Submitting your rating...Please wait");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        progress.setIndeterminate(true);
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_RATING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            response = new JSONObject(body);

                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                                if (response != null) {
                                    if (response.has("status")) {
                                        processSubmitData(response);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> result = new HashMap<>();
                result.put("referance_id", referenceId);
                result.put("type", type);
                result.put("userid", loggedUserid);
                result.put("check_value", check_value);
                result.put("imei_number", imeiNumber);
                result.put("comment", userComment);
                result.put("rate", ratingValue);
                result.put("app_number", "2");
                return result;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Status "0" hides the add button and stores the rating and the post id. When present, the new
     * average and counts are stored too, under both plain and SUBMIT_-prefixed keys, and a
     * non-zero rate_count also updates feedbackCount so tapping the rating area loads the list.
     * Status "1" reports failure; any other status does nothing.
     */
    public void processSubmitData(JSONObject response2) {

        try {
            String statusValue = response2.getString("status");
            if (statusValue.equals("0")) {
                Toast.makeText(getApplicationContext(), "Rating submitted successfully.", Toast.LENGTH_SHORT).show();
                bt_add_rating.setVisibility(View.GONE);
                SharedPreferenceMethods.setDefaults("USER_RATING", ratingValue, ProductViewDetails.this);
                SharedPreferenceMethods.setDefaults("SUBMIT_USER_RATING", ratingValue, ProductViewDetails.this);
                SharedPreferenceMethods.setDefaults("RATED_POST", referenceId, ProductViewDetails.this);
                // A returned average of "" or "0.0" leaves the shown average unchanged.
                if (!response2.getString("rate").equals("") && !response2.getString("rate").equals("0.0")) {
                    tv_avg_rating.setText(response2.getString("rate"));

                    rtb_user_rating.setRating(Float.parseFloat(response2.getString("rate")));
                    SharedPreferenceMethods.setDefaults("AVERAGE_RATING", response2.getString("rate"), ProductViewDetails.this);
                    SharedPreferenceMethods.setDefaults("SUBMIT_AVERAGE_RATING", response2.getString("rate"), ProductViewDetails.this);
                }
                if (!response2.getString("rate_count").equals("") && !response2.getString("rate_count").equals("0")) {
                    feedbackCount = response2.getString("rate_count");
                    ratedUserCount = response2.getString("rated_user_count");
                    tv_feedback_count.setText(ratedUserCount);
                    SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", feedbackCount, ProductViewDetails.this);
                    SharedPreferenceMethods.setDefaults("SUBMIT_FEEDBACK_COUNT", feedbackCount, ProductViewDetails.this);
                    SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", ratedUserCount, ProductViewDetails.this);
                    SharedPreferenceMethods.setDefaults("SUBMIT_RATED_USER_COUNT", ratedUserCount, ProductViewDetails.this);
                }
            } else if (statusValue.equals("1")) {
                Toast.makeText(getApplicationContext(), "Rating submission failed.", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submit stays disabled until the comment is non-blank and a rating is chosen. The rating bar
     * reports a float, so 3 stars gives "3.0" and no stars "0.0", which the checks treat like "0".
     * Cancel resets both values.
     */
    public void addRatingDialog() {
        final View view = setLayoutParams();

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, true)
                .positiveText(R.string.submit)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                            SubmitRating();
                        } else {
                            checkInternetStatus(getResources().getString(R.string.alert_message_title));
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        ratingValue = "0";
                        userComment = "";
                        dialog.dismiss();
                    }
                }).build();

        final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        final RatingBar rate = (RatingBar) dialog.getCustomView().findViewById(R.id.ratingBar_add_rating);

        EditText et_add_rating = (EditText) dialog.getCustomView().findViewById(R.id.et_add_rating);

        et_add_rating.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userComment = s.toString().trim();
                if (s.toString().trim().length() > 0 && !ratingValue.equals("0") && !ratingValue.equals("") && !ratingValue.equals("0.0")) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingValue = Float.toString(rating);
                if (userComment.length() > 0 && !ratingValue.equals("0") && !ratingValue.equals("") && !ratingValue.equals("0.0")) {
                    positiveAction.setEnabled(true);
                } else {
                    positiveAction.setEnabled(false);
                }
            }
        });
        dialog.show();
        // Disabled after show, so the dialog opens with submit off until the two listeners enable
        // it.
        positiveAction.setEnabled(false);
    }

    /**
     * Inflates the rating form with a minimum width of 90% of the visible window frame, for
     * example 972 px for a frame 1080 px wide.
     */
    public View setLayoutParams() {
        Rect displayRectangle = new Rect();
        Window window = ProductViewDetails.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.add_rating_pop_up, null);
        view.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        view.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        return view;
    }

    /**
     * Requests one feedback page, recording the page number and setting flag 3 so a retry reloads
     * it. A non-empty JSON array goes to processJsonData. An empty one is ignored, and
     * isStartWebservice then stays false, so scrolling requests no more pages.
     */
    public void getFeedbacks(int page) {
        this.page = page;
        try {
            flag = 3;
            progress = ProgressDialog.show(this, "", "Loading feedbacks...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.RATING_LIST_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                                try {
                                    JSONArray responseJson = new JSONArray(body);
                                    if (responseJson.length() != 0) {
                                        processJsonData(responseJson);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }
                        } catch (NullPointerException e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            checkInternetStatus("Something went wrong. Please try again");
                        } catch (Exception e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            checkInternetStatus("Something went wrong. Please try again");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> result = new HashMap<>();
                result.put("type", type);
                result.put("id", referenceId);
                result.put("userId", loggedUserid);
                result.put("check_value", check_value);
                result.put("imei_number", imeiNumber);
                result.put("page", Integer.toString(page));
                result.put("paginationcount", Integer.toString(paginationCount));
                result.put("app_number", "2");
                return result;
            }
        };
        // This request uses a 30000 ms initial timeout, shorter than the other requests.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Ignores a page whose first id is empty or equals the first id already held, so the same
     * first page is not added twice.
     */
    public void processJsonData(JSONArray responseJson) {
        try {
            JSONObject responseId = responseJson.getJSONObject(0);
            if (!responseId.getString("id").equals("")) {
                if (!ratingItem.isEmpty()) {
                    if (!responseId.getString("id").equals(ratingItem.get(0).getId())) {
                        setArraylistData(responseJson);
                    }
                } else {
                    setArraylistData(responseJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each row into UserRatingParameters. A page with at least paginationCount rows, such as
     * 7 rows with a count of 7, marks that more may follow; 5 rows mark the end.
     */
    public void setArraylistData(JSONArray responseJson) {
        try {
            ArrayList<UserRatingParameters> post = new ArrayList<>();
            for (int i = 0; i < responseJson.length(); i++) {
                UserRatingParameters ratingParams = new UserRatingParameters();
                ratingParams.setType(responseJson.getJSONObject(i).getString("type"));
                ratingParams.setId(responseJson.getJSONObject(i).getString("id"));
                ratingParams.setUserId(responseJson.getJSONObject(i).getString("userId"));
                ratingParams.setUserName(responseJson.getJSONObject(i).getString("user_name"));
                ratingParams.setComment(responseJson.getJSONObject(i).getString("feedback"));
                ratingParams.setRating(responseJson.getJSONObject(i).getString("feedback_rate"));
                ratingParams.setRatingDate(responseJson.getJSONObject(i).getString("feedback_createdat"));
                post.add(ratingParams);
            }

            if (post.size() >= paginationCount) {
                isPaginatedFeedback = true;
            } else {
                isPaginatedFeedback = false;
            }
            onShowPopupFeedbacks(post);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onShowPopupFeedbacks(ArrayList<UserRatingParameters> post) {

        // Each loaded page replaces the dialog with one that lists every page loaded so far.
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new Dialog(ProductViewDetails.this, R.style.DialogTheme);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.query_reply_popup);

        // Each dialog brings a new list view, so the adapter and its scroll listener attach to the
        // list that is shown.
        lv_ratings = (ListView) dialog.findViewById(R.id.replyListView);

        setFeedbackList(lv_ratings, post);

        dialog.setCancelable(true);

        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the first page, the adapter shows the page itself and its rows are copied into
     * ratingItem. For later pages, the adapter wraps ratingItem and setList appends the page, so
     * the new dialog lists every page. Scroll loading is then allowed again.
     */
    private void setFeedbackList(ListView mlist, ArrayList<UserRatingParameters> post) {
        ratingsAdapter = new RatingAdapter(ProductViewDetails.this, mlist, ratingItem);

        mlist.setAdapter(ratingsAdapter);
        if (isFirst) {
            isFirst = false;
            ratingsAdapter = new RatingAdapter(ProductViewDetails.this, mlist, post);
            ratingItem.addAll(post);
            mlist.setAdapter(ratingsAdapter);
        } else {
            ratingsAdapter.setList(post); // the adapter's list is ratingItem
        }
        isStartWebservice = true;
    }

    /**
     * Adapter for the feedback rows. Each getView inflates a new row, hides the reply parts and
     * also installs the list's scroll listener that loads the next page.
     */
    public class RatingAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater = null;
        public ListView mlist;
        public ArrayList<UserRatingParameters> post;

        RatingAdapter(Context a, ListView mlist, ArrayList<UserRatingParameters> post) {
            activity = (Activity) a;
            this.mlist = mlist;
            this.post = post;

            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * Appends to the wrapped list, which is ratingItem for later pages, and refreshes the
         * view.
         */
        public void setList(ArrayList<UserRatingParameters> post1) {
            post.addAll(post1);
            notifyDataSetChanged();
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

        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call, so no visibility changes carry over from
            // another row.
            View vi = inflater.inflate(R.layout.query_reply_items, null);

            final ViewHolder holder = new ViewHolder();
            holder.tv_feedback_user = (TextView) vi.findViewById(R.id.textview_feedback_user);
            holder.tv_user_comment = (TextView) vi.findViewById(R.id.textview_feedback_comment);
            holder.tv_rating_date = (TextView) vi.findViewById(R.id.textview_feedback_rating);
            holder.rtb_rating = (RatingBar) vi.findViewById(R.id.ratingBar_feedback);
            holder.tv_query_reply = (TextView) vi.findViewById(R.id.tv_reply);
            holder.tv_reply_author = (TextView) vi.findViewById(R.id.tv_reply_author);
            holder.ll_buttons = (LinearLayout) vi.findViewById(R.id.layout_date_reply);
            holder.ll_rating = (LinearLayout) vi.findViewById(R.id.layout_feedback_view);

            holder.ll_buttons.setVisibility(View.GONE);
            holder.tv_query_reply.setVisibility(View.GONE);
            holder.tv_reply_author.setVisibility(View.GONE);
            holder.ll_rating.setVisibility(View.VISIBLE);

            vi.setTag(holder);

            holder.tv_feedback_user.setTypeface(tf_Roboto);
            holder.tv_user_comment.setTypeface(tf_Roboto);
            holder.tv_rating_date.setTypeface(tf_Roboto);

            if (post.get(position).getUserName() != null && !post.get(position).getUserName().equals("")) {
                holder.tv_feedback_user.setText(post.get(position).getUserName());
            } else {
                holder.tv_feedback_user.setVisibility(View.GONE);
            }

            if (post.get(position).getComment() != null && !post.get(position).getComment().equals("")) {
                holder.tv_user_comment.setText(post.get(position).getComment());
            } else {
                holder.tv_user_comment.setVisibility(View.GONE);
            }

            holder.tv_rating_date.setText(post.get(position).getRatingDate());

            // A rating of "" or "0" leaves the stars at the layout default; any other rating is
            // shown read-only.
            if (!post.get(position).getRating().equals("") && !post.get(position).getRating().equals("0")) {
                holder.rtb_rating.setRating(Float.parseFloat(post.get(position).getRating()));
                holder.rtb_rating.setIsIndicator(true);
            }

            // A page is requested when the last visible position reaches the item count, once per
            // count. With 7 rows all visible, first 0 plus 7 visible equals the total of 7, so
            // preLast moves from 0 to 7. Page 1 is then requested if the last page was full and no
            // request is running.
            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    int lastItem = firstVisibleItem + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        if (preLast != lastItem) { //to avoid multiple calls for last item
                            preLast = lastItem;
                            if (isPaginatedFeedback && isStartWebservice) {
                                page = page + 1;
                                if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                                    isStartWebservice = false;
                                    getFeedbacks(page);
                                } else {
                                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                                }
                            }
                        }
                    }
                }
            });
            return vi;
        }

        public class ViewHolder {
            TextView tv_feedback_user, tv_user_comment, tv_rating_date, tv_query_reply, tv_reply_author;
            RatingBar rtb_rating;
            LinearLayout ll_buttons, ll_rating;
        }
    }

    /**
     * Shares the post link as plain text, with "Check out" and the title as the subject.
     */
    private void sharePost() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        startActivity(Intent.createChooser(sharingIntent, "Share post via.."));
    }

    /**
     * Inflates the menu when the owner views a post not marked deleted, or when a share URL exists
     * (&& binds before ||). Delete and edit are set visible only for a logged-in owner with
     * POST_DELETED false, and share shows whenever shareUrl is non-empty. processNotificationData
     * calls invalidateOptionsMenu, so this reruns once fetched data arrives.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (userId.equals(loggedUserid) && !SharedPreferenceMethods.getBoolean("POST_DELETED", ProductViewDetails.this) || (shareUrl != null && !shareUrl.equals(""))) {
                this.menu = menu;
                getMenuInflater().inflate(R.menu.menu_delete, menu);
                MenuItem delete = menu.findItem(R.id.action_delete);
                MenuItem share = menu.findItem(R.id.action_share);
                MenuItem edit = menu.findItem(R.id.action_edit);

                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", ProductViewDetails.this)) {

                    if (userId.equals(loggedUserid)) {
                        if (!SharedPreferenceMethods.getBoolean("POST_DELETED", ProductViewDetails.this)) {
                            delete.setVisible(true);
                            edit.setVisible(true);
                        }
                    } else {
                        delete.setVisible(false);
                        edit.setVisible(false);
                    }
                } else {
                    delete.setVisible(false);
                    edit.setVisible(false);
                }

                if (shareUrl != null && !shareUrl.equals("")) {
                    share.setVisible(true);
                } else {
                    share.setVisible(false);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns false even after handling an item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                showDeleteDialog();
                break;
            case R.id.action_share:
                sharePost();
                break;
            case R.id.action_edit:
                editPost();
                break;
        }
        return false;
    }

    /**
     * Opens the edit screen without extras.
     */
    public void editPost() {
        Intent intent = new Intent(getApplicationContext(), EditProductDetails.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation. On yes, with a network, it marks DELETE_NOTIFICATION and calls
     * Utils.deletePost with this post's ids and device values.
     */
    public void showDeleteDialog() {

        MaterialDialog dialog = new MaterialDialog.Builder(ProductViewDetails.this)
                .content(R.string.text_product_delete)
                .contentColor(getResources().getColor(R.color.text_color_extra_faded))
                .positiveText(R.string.text_yes)
                .negativeText(R.string.text_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        if (NetworkUtil.isNetworkAvailable(ProductViewDetails.this)) {
                            SharedPreferenceMethods.setBoolean("DELETE_NOTIFICATION", true, ProductViewDetails.this);
                            Utils.deletePost(referenceId, userId, type, "1", imeiNumber, check_value, ProductViewDetails.this);
                        } else {
                            // The retry asks for the confirmation again.
                            Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
                                    .setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDeleteDialog();
                                        }
                                    }).show();
                        }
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
     * 0 asks for READ_PHONE_STATE and any other value for CALL_PHONE. When the system says a
     * rationale should be shown, the explanation dialog comes first. When the permission is
     * already held, nothing happens.
     */
    public void checkPermission(int permission_flag) {

        if (permission_flag == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.", permission_flag);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.", permission_flag);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            }
        }
    }

    /**
     * OK requests CALL_PHONE for flag 1 and READ_PHONE_STATE otherwise; Cancel only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, final int flag) {

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.logout_pop_up_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        if (flag == 1) {
                            ActivityCompat.requestPermissions(ProductViewDetails.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        } else {
                            ActivityCompat.requestPermissions(ProductViewDetails.this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                        }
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
     * A phone-state grant reads and caches the device id, a call grant places the call, and a
     * storage grant builds the attachment rows. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imeiNumber = Utils.getImei(this);
                    SharedPreferenceMethods.setDefaults("DEVICE_IMEI", imeiNumber, ProductViewDetails.this);
                }
                break;
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
                break;
            case MY_PERMISSIONS_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAttachments();
                }
                break;
        }
    }

    /**
     * Adds pinch zoom between half and double size. MAX_ZOOM and MIN_ZOOM are static, so the
     * limits apply to every ImageAttacher.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        ImageAttacher.MAX_ZOOM = 2.0f; // Double the current Size
        ImageAttacher.MIN_ZOOM = 0.5f; // Half the current Size
        MatrixChangeListener mML = new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mML);
        PhotoTapListener mPTL = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPTL);
    }

    /**
     * Empty listeners passed to the attacher's setters.
     */
    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    }

    /**
     * For crop type, crop name and crop variety in turn, adds a labelled entry using the name when
     * present, or else the database name for a non-zero id ("0" counts as no id). Labels follow
     * languageType. The strip is made visible only when at least one entry exists.
     */
    public void saveCropValuesToArrayList() {
        ArrayList<QueryStatus> cropList = new ArrayList<>();

        //Condition to check cropType name or id is available or not
        if ((!cropType.equals("") && cropType != null) || (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0"))) {
            if (!cropType.equals("") && cropType != null && (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0"))) {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    cropList.add(new QueryStatus("വിള വിഭാഗം", cropType));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    cropList.add(new QueryStatus("Crop Type", cropType));
                }
            } else {
                if (!cropType.equals("") && cropType != null) {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        cropList.add(new QueryStatus("വിള വിഭാഗം", cropType));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        cropList.add(new QueryStatus("Crop Type", cropType));
                    }
                } else {
                    if (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0")) {
                        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            cropList.add(new QueryStatus("വിള വിഭാഗം", controller.getCropTypeById(cropTypeId, languageType)));
                        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                            cropList.add(new QueryStatus("Crop Type", controller.getCropTypeById(cropTypeId, languageType)));
                        }
                    }
                }
            }
        }

        //Condition to check cropName name or id is available or not
        if ((!cropName.equals("") && cropName != null) || (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0"))) {
            if (!cropName.equals("") && cropName != null && (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0"))) {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    cropList.add(new QueryStatus("വിള", cropName));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    cropList.add(new QueryStatus("Crop Name", cropName));
                }
            } else {
                if (!cropName.equals("") && cropName != null) {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        cropList.add(new QueryStatus("വിള", cropName));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        cropList.add(new QueryStatus("Crop Name", cropName));
                    }
                } else {
                    if (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0")) {
                        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            cropList.add(new QueryStatus("വിള", controller.getCropNameById(cropNameId, languageType)));
                        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                            cropList.add(new QueryStatus("Crop Name", controller.getCropNameById(cropNameId, languageType)));
                        }
                    }
                }
            }
        }

        //Condition to check cropVariety name or id is available or not
        if ((!cropVariety.equals("") && cropVariety != null) || (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0"))) {
            if (!cropVariety.equals("") && cropVariety != null && (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0"))) {
                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                    cropList.add(new QueryStatus("വിള വൈവിധ്യം", cropVariety));
                } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                    cropList.add(new QueryStatus("Crop Variety", cropVariety));
                }
            } else {
                if (!cropVariety.equals("") && cropVariety != null) {
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        cropList.add(new QueryStatus("വിള വൈവിധ്യം", cropVariety));
                    } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                        cropList.add(new QueryStatus("Crop Variety", cropVariety));
                    }
                } else {
                    if (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0")) {
                        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            cropList.add(new QueryStatus("വിള വൈവിധ്യം", controller.getCropVarietyNameById(cropVarietyId, languageType)));
                        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                            cropList.add(new QueryStatus("Crop Variety", controller.getCropVarietyNameById(cropVarietyId, languageType)));
                        }
                    }
                }
            }
        }

        //Set scroll view visiblity
        if (cropList.size() != 0) {
            horz_crop_list.setVisibility(View.VISIBLE);
            setCropItems(cropList);
        }
    }

    /**
     * Adds one title and value row per entry to the crop strip, with the title text from
     * getDocketNumber, the value text from getQueryStatusValue and a 15 px right margin.
     */
    public void setCropItems(ArrayList<QueryStatus> cropList) {

        for (int i = 0; i < cropList.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.calamity_crop_item, null);
            TextView tv_calamity_title = (TextView) v.findViewById(R.id.tv_calamity_title);
            TextView tv_calamity_value = (TextView) v.findViewById(R.id.tv_calamity_value);

            tv_calamity_title.setText(cropList.get(i).getDocketNumber());
            tv_calamity_value.setText(cropList.get(i).getQueryStatusValue());

            LinearLayout.LayoutParams layoutButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutButtonParams.setMargins(0, 0, 15, 0);

            ll_crop_list.addView(v, layoutButtonParams);
        }
    }
}
