/*
 * Lets the user edit a product entry that was saved on the device but not yet synced, then writes
 * the changes back through the local database controller and returns to the unsynced list.
 * onCreate lays out the form for the stored TYPE value and language and fills the district, unit
 * and crop type spinners. It then calls setDetails, which overwrites the fields with the entry's
 * UNSYNCED_* shared-preference values and attaches the crop cascade listeners. The many String
 * fields are shared state: they start as saved values and are replaced by spinner listeners, text
 * watchers and the submit handler. Crop type, crop and variety cascade through OrisysDBController
 * lookups, as do district, local body type and local body. On submit a chain of checks runs, and
 * an AsyncTask calls insertSupplyJson, which hands the collected map to editSupplyJson.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.analytics.tracking.android.EasyTracker;
import com.imagezoom.ImageAttacher;

import java.io.File;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.DatePickerDialogWithMaxMinRange;
import oi.agricultural.utils.GPSTracker;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONObject;

/**
 * Each form value lives in an instance field that listeners overwrite and the submit handler reads
 * again, so a field's value depends on the order in which setDetails, spinner callbacks and text
 * watchers have run. Spinner prompts are real list items at position 0. Every selection listener
 * compares the chosen text with the prompt string for the current language to tell "nothing
 * chosen" apart from a real choice.
 */
public class EditUnSyncedProducts extends AppCompatActivity {
    EditText et_min_price,et_max_price,et_title, et_description, et_location, et_quantity, et_avail_from, et_avail_to,et_farmer_name, et_farmer_address,
            et_farmer_no, et_farmer_reg_no, et_shg_details, et_labour_mobile;
    Spinner sp_category, sp_crop_type, sp_crop, sp_crop_variety, sp_unit, sp_district, sp_local_body_type, sp_local_body;
    TextView tv_attach, tv_contact_details, tv_contact_details_exp, tv_file_name;
    Button btn_submit;
    LinearLayout ll_product_attachments, ll_product_avail_date, layout_farmer_details, ll_image_preview,ll_price_detials;

    ImageButton ib_add_crop_type, ib_add_crop, ib_add_crop_variety, ib_close_crop_variety, ib_close_crop, ib_close_crop_type;
    LinearLayout ll_crop_type_input, ll_crop_input, ll_crop_variety_input, ll_crop_type, ll_crop, ll_crop_variety;
    EditText et_crop_type, et_crop, et_crop_variety;
    /**
     * isCropTypeSelected is set by the crop type listener when a known type is picked and cleared
     * when the prompt is picked. The crop listeners read it, together with the size of the crop
     * list, to decide whether to show the toast that says no crops exist for the chosen type.
     */
    Boolean isCropTypeSelected = false, isCropSelected = false;
    /**
     * Each crop level is held as an ID and a name. A spinner pick stores the ID and clears the
     * name, while typing in the matching input box stores the name and clears the ID. Submit
     * accepts a crop type or crop if either half is non-empty, and insertSupplyJson sends both
     * halves so the receiver can tell a picked value from a typed one.
     */
    String cropTypeId, cropId, cropType, cropName, diseaseId, cropVariety = "", cropVarietyId = "";
    ImageView iv_attach_icon;
    /**
     * Request code for the location permission request in onCreate. It is set to 5 so that it
     * matches case 5 in onRequestPermissionsResult.
     */
    int permissionType = 0;
    CustomSpinnerAdapter adapter;
    /**
     * avail_from and avail_to hold dates as dd-MM-yyyy text, whether they come from the stored
     * entry or from the pickers; an empty string means no date. district, localBodyType and
     * localBody hold the spinners' current display text, not IDs, and the submit checks compare
     * them with the prompt strings.
     */
    String languageType, avail_from = "", avail_to = "", myFormat, category = "",
            selectedCategory, categoryTitle, shg_details, fontRoboto, fontChandrika, districtId = "", userDistrictName = "",
            userLocalBodyType = "", localBodyType = "", locBodTypeId = "", localBody = "", userLocBody = "";
    Typeface tf_Roboto, tf_Chandrika;
    /**
     * calender_instant is read once when the activity is created and serves as "today" both for
     * the date picker lower bound and for the submit date checks. The two avail calendars keep the
     * last date picked in each picker.
     */
    Calendar tdy1, calender_avail_strt, calender_instant, calender_avail_end;
    String[] arrayUnit;
    SimpleDateFormat simpleDateFormat;
    /**
     * min_price and max_price stay as trimmed text throughout. They are parsed as doubles only in
     * the final price comparison on submit.
     */
    String app_version = "",min_price="", max_price="", type = "", title = "", description = "", location = "", quantity = "", link,
            unit = "", check_value = "", userId = "", farmerName = "", farmerAddress = "", district = "", farmerMobile = "",
            farmerRegistrationNo = "", localBodyId = "", jsonResponse, productId = "", labourMobile = "";
    ProgressDialog progress;
    private ProgressDialog progressBar;
    JSONObject response, jsonObject;
    GPSTracker gps;
    String imeiNumber = "";
    int mYear, mMonth, mDay;
    File imageFile;
    /**
     * getOutputMediaFile builds a file only for this type and returns null for any other type.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Uri fileUri;
    private ImageView iv_preview_delete;
    /**
     * These two request codes let onActivityResult tell a camera result apart from a gallery pick.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int RESULT_LOAD_IMG = 200;
    String IMAGE_DIRECTORY_NAME = "/KarshikaKeralam";
    DatePickerDialog.OnDateSetListener dateStart, dateEnd;
    /**
     * Whole-string pattern for person names: one or more Unicode letters, spaces, dots,
     * apostrophes or hyphens. For example "Abc D." matches, while "Abc2" and an empty string do
     * not.
     */
    public static String sRegularExpressionName = "^[\\p{L} .'-]+$";
    private String imagefilePath = "";
    double latitude, longitude;
    /**
     * Manpower category choices. Position 0 is a prompt entry with empty fields, followed by the
     * categories for the current language.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<>();

    /**
     * Database helper used for every lookup of names and IDs and for the final edit. It is created
     * with this activity as its context when the instance is built.
     */
    OrisysDBController controller = new OrisysDBController(this);
    String productAddUrl;
    /**
     * Coordinates sent along with the location. setDetails loads them from the stored entry, and
     * submit replaces them with latitude and longitude as text, which gives "0.0" for each when
     * getLocation never obtained a fix.
     */
    String currentLati = "", currentLong = "";
    /**
     * Each spinner pairs a list of display strings with the database rows it was built from. The
     * display list is what the adapter shows and what getIndex searches.
     */
    ArrayList<String> arrayDistrict = new ArrayList<>();
    ArrayList<HashMap<String, String>> districtHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> districtIdHashmap = new ArrayList<>();
    ArrayList<String> arrayLocalBodyType = new ArrayList<>();
    ArrayList<HashMap<String, String>> localBodyTypeHashmap = new ArrayList<>();
    ArrayList<String> arrayLocalBody = new ArrayList<>();
    ArrayList<HashMap<String, String>> localBodyHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> cropTypeHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> cropsHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> cropVarietyHashMap = new ArrayList<>();
    ArrayList<String> arrayCropType = new ArrayList<>();
    ArrayList<String> arrayCrops = new ArrayList<>();
    ArrayList<String> arrayCropVarieties = new ArrayList<>();

    /**
     * Both dialogs are created again on every tap of a date field, so each tap opens a picker
     * based on the date currently held in avail_from or avail_to.
     */
    DatePickerDialogWithMaxMinRange startDateDialog = null;
    DatePickerDialogWithMaxMinRange endDateDialog = null;
    /**
     * Request code shared by the camera and storage permission requests.
     * onRequestPermissionsResult handles it by opening the image source dialog only if both
     * permissions end up granted.
     */
    final int MY_REQUEST_PERMISSIONS = 1;
    /**
     * Scratch date reused by both date fields when a picker is reopened at the stored date.
     */
    Date d1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_add);
        // Keeps the soft keyboard hidden when the form opens, so it does not cover the prefilled
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        et_shg_details = (EditText) findViewById(R.id.et_product_shg_details);
        et_min_price = (EditText) findViewById(R.id.et_prdt_min_price);
        et_max_price = (EditText) findViewById(R.id.et_prdt_max_price);
        ll_price_detials=(LinearLayout)findViewById(R.id.ll_prdt_price_range);

        et_labour_mobile = (EditText) findViewById(R.id.et_product_add_mobile_number);
        et_avail_from = (EditText) findViewById(R.id.et_prdt_start_date);
        et_avail_to = (EditText) findViewById(R.id.et_prdt_end_date);
        et_title = (EditText) findViewById(R.id.et_product_add_title);
        et_description = (EditText) findViewById(R.id.et_product_add_description);
        et_quantity = (EditText) findViewById(R.id.et_product_add_quantity);
        et_location = (EditText) findViewById(R.id.et_product_add_location);
        et_farmer_name = (EditText) findViewById(R.id.et_farmer_name);
        et_farmer_address = (EditText) findViewById(R.id.et_farmer_address);
        et_farmer_no = (EditText) findViewById(R.id.et_farmer_mobile);
        et_farmer_reg_no = (EditText) findViewById(R.id.et_farmer_reg_no);
        sp_category = (Spinner) findViewById(R.id.sp_product_add_category);
        sp_crop_type = (Spinner) findViewById(R.id.sp_crop_type);
        sp_crop = (Spinner) findViewById(R.id.sp_crop);
        sp_crop_variety = (Spinner) findViewById(R.id.sp_crop_variety);
        sp_unit = (Spinner) findViewById(R.id.sp_product_add_unit);
        sp_district = (Spinner) findViewById(R.id.sp_product_add_district);
        sp_local_body_type = (Spinner) findViewById(R.id.sp_product_add_localbody_type);
        sp_local_body = (Spinner) findViewById(R.id.sp_product_add_localBody);
        btn_submit = (Button) findViewById(R.id.but_product_add_submit);
        tv_attach = (TextView) findViewById(R.id.tv_product_add_attach);
        ll_image_preview = (LinearLayout) findViewById(R.id.layout_image_preview);
        ll_product_attachments = (LinearLayout) findViewById(R.id.linearLayout_product_attachments);
        ll_product_avail_date = (LinearLayout) findViewById(R.id.ll_prdt_avail_date);
        layout_farmer_details = (LinearLayout) findViewById(R.id.layout_farmer_details);
        iv_preview_delete = (ImageView) findViewById(R.id.image_close);
        ib_add_crop_type = (ImageButton) findViewById(R.id.ib_add_crop_type);
        ib_add_crop = (ImageButton) findViewById(R.id.ib_add_crop);
        ib_add_crop_variety = (ImageButton) findViewById(R.id.ib_add_crop_variety);
        ll_crop_type_input = (LinearLayout) findViewById(R.id.ll_crop_type_input);
        ll_crop_input = (LinearLayout) findViewById(R.id.ll_crop_input);
        ll_crop_variety_input = (LinearLayout) findViewById(R.id.ll_crop_variety_input);
        iv_attach_icon = (ImageView) findViewById(R.id.iv_icon);
        ll_crop_type = (LinearLayout) findViewById(R.id.ll_crop_type);
        ll_crop = (LinearLayout) findViewById(R.id.ll_crop);
        ll_crop_variety = (LinearLayout) findViewById(R.id.ll_crop_variety);
        ib_close_crop_variety = (ImageButton) findViewById(R.id.ib_close_crop_variety);
        ib_close_crop = (ImageButton) findViewById(R.id.ib_close_crop);
        ib_close_crop_type = (ImageButton) findViewById(R.id.ib_close_crop_type);
        et_crop_type = (EditText) findViewById(R.id.et_crop_type_name);
        et_crop = (EditText) findViewById(R.id.et_crop_name);
        et_crop_variety = (EditText) findViewById(R.id.et_crop_variety);
        tv_contact_details = (TextView) findViewById(R.id.contact_details);
        iv_attach_icon.setImageResource(R.drawable.image);
        tv_file_name = (TextView) findViewById(R.id.image_title);
        tv_contact_details_exp = (TextView) findViewById(R.id.contact_details_exp);

        // This part is to get the imei number from share preference

        if (null != SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this) && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this).equals("")) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this);
        }

// This is to get the current date
        calender_avail_end = Calendar.getInstance();
        calender_avail_strt = Calendar.getInstance();
        calender_instant = Calendar.getInstance();
        // Today's year, zero-based month (as Calendar reports it) and day. The date pickers use
        // these as their lower limit and as the starting point when no date is stored.
        mYear = calender_instant.get(Calendar.YEAR);
        mMonth = calender_instant.get(Calendar.MONTH);
        mDay = calender_instant.get(Calendar.DAY_OF_MONTH);

        // A stored district of "null" or "0" is treated as none, which leaves districtId empty so
        // the district spinner starts on its prompt.
        if (!SharedPreferenceMethods.getDefaults("DISTRICT", this).equals("null") && !SharedPreferenceMethods.getDefaults("DISTRICT", this).equals("0")) {
            districtId = SharedPreferenceMethods.getDefaults("DISTRICT", this);
        }


        // languageType must be read before the district spinner is filled just below, since that
        // method chooses the prompt and passes the language to the district lookups.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", this);
        // This fills the district spinner

        addItemsOnDistrictSpinner();

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        // The action bar shows the CATEGORY preference text as the screen title.
        getSupportActionBar().setTitle(categoryTitle);
        link = WebServiceConstants.ADD_DEMAND_CATEGORY;
        // These general preference values are provisional. setDetails later replaces userId,
        // check_value, imeiNumber and districtId with the entry's own UNSYNCED_* values, so the
        // saved record keeps its original owner and device.
        userId = SharedPreferenceMethods.getDefaults("USER_ID", this);
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", this);
        type = SharedPreferenceMethods.getDefaults("TYPE", this);
        app_version = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", this);

        // For type "3" the crop rows and the price range are hidden. The type branch further down
        // hides more of the form for the manpower entry.
        if (type.equals("3")) {
            ll_crop_type.setVisibility(View.GONE);
            ll_crop.setVisibility(View.GONE);
            ll_crop_variety.setVisibility(View.GONE);
            ll_price_detials.setVisibility(View.GONE);
        }

        // Hints, the unit list and the submit label come from either the Malayalam or the English
        // resources. arrayUnit is assigned only in these two branches, and the unit adapter built
        // later depends on it.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            et_title.setHint(getResources().getString(R.string.text_title_mal));
            et_description.setHint(getResources().getString(R.string.text_description_mal));
            et_location.setHint(getResources().getString(R.string.location_title_mal));
            et_shg_details.setHint(getResources().getString(R.string.self_help_group_mal));
            et_quantity.setHint(getResources().getString(R.string.text_quantity_mal));
            et_avail_from.setHint(getResources().getString(R.string.Prdct_avail_from_mal));
            et_avail_to.setHint(getResources().getString(R.string.Prdct_avail_to_mal));

            et_min_price.setHint(getResources().getString(R.string.Prdct_min_price_mal));
            et_max_price.setHint(getResources().getString(R.string.Prdct_max_price_mal));

            et_farmer_name.setHint(getResources().getString(R.string.farmer_name_mal));
            et_farmer_address.setHint(getResources().getString(R.string.farmer_address_mal));
            et_farmer_no.setHint(getResources().getString(R.string.farmer_mobile_mal));
            et_farmer_reg_no.setHint(getResources().getString(R.string.farmer_reg_no_mal));
            arrayUnit = getResources().getStringArray(R.array.unitArrayMalayalam);
            et_crop_type.setHint(getResources().getString(R.string.crop_type_mal));
            et_crop.setHint(getResources().getString(R.string.crop_name_mal));
            et_crop_variety.setHint(getResources().getString(R.string.crop_variety_mal));
            btn_submit.setText(getResources().getString(R.string.submit_mal));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            et_title.setHint(getResources().getString(R.string.text_title));
            et_description.setHint(getResources().getString(R.string.text_description));
            et_location.setHint(getResources().getString(R.string.location_title));
            et_shg_details.setHint(getResources().getString(R.string.self_help_group));
            et_quantity.setHint(getResources().getString(R.string.text_quantity));
            et_avail_from.setHint(getResources().getString(R.string.Prdct_avail_from));
            et_avail_to.setHint(getResources().getString(R.string.Prdct_avail_to));

            et_min_price.setHint(getResources().getString(R.string.Prdct_min_price));
            et_max_price.setHint(getResources().getString(R.string.Prdct_max_price));
            et_farmer_name.setHint(getResources().getString(R.string.farmer_name));
            et_farmer_address.setHint(getResources().getString(R.string.farmer_address));
            et_farmer_no.setHint(getResources().getString(R.string.farmer_mobile));
            et_farmer_reg_no.setHint(getResources().getString(R.string.farmer_reg_no));
            arrayUnit = getResources().getStringArray(R.array.unitArray);
            et_crop_type.setHint(getResources().getString(R.string.crop_type));
            et_crop.setHint(getResources().getString(R.string.crop_name));
            et_crop_variety.setHint(getResources().getString(R.string.crop_variety));
            btn_submit.setText(getResources().getString(R.string.submit));
        }

        // For type "1" the contact section is relabelled for a dealer. The dealer hints and
        // buy-side date hints are set from the same resources whatever the language, and they
        // replace the hints chosen above because they run afterwards.
        if (type.equals("1")) {
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                tv_contact_details.setText(getResources().getString(R.string.dealer_details));
                tv_contact_details_exp.setText(getResources().getString(R.string.dealer_exp));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                tv_contact_details.setText(getResources().getString(R.string.dealer_details_eng));
                tv_contact_details_exp.setText(getResources().getString(R.string.dealer_exp_eng));
            }
            et_farmer_name.setHint(getResources().getString(R.string.dealer_name_eng));
            et_farmer_address.setHint(getResources().getString(R.string.dealer_address_eng));
            et_farmer_reg_no.setHint(getResources().getString(R.string.dealer_reg_eng));
            et_farmer_no.setHint(getResources().getString(R.string.dealer_mob_eng));
            et_avail_from.setHint(getResources().getString(R.string.buy_Prdct_avail_from));
            et_avail_to.setHint(getResources().getString(R.string.buy_Prdct_avail_to));
        }

        // Switching to a typed crop type resets and disables all three crop spinners, since a
        // typed type has no ID that the crop and variety lists could be looked up by.
        ib_add_crop_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_crop_type_input.setVisibility(View.VISIBLE);
                disableSpinners();
            }
        });

        // Only the variety spinner is reset and disabled here; the crop type and crop picks stay
        // as they are.
        ib_add_crop_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setSelection(0);
                sp_crop_variety.setEnabled(false);
            }
        });

        // Resets the crop spinner to its prompt and locks it while a crop name is typed. The
        // variety spinner is left untouched.
        ib_add_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setSelection(0);
                sp_crop.setEnabled(false);
            }
        });

        // Clearing the text lets the watcher set cropType to "", and then all three spinners are
        // re-enabled and put back on their prompts so the cascade starts over. The crop and
        // variety input rows are not hidden by this handler.
        ib_close_crop_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_crop_type.setText("");
                ll_crop_type_input.setVisibility(View.GONE);
                sp_crop_type.setEnabled(true);

                sp_crop_type.setSelection(0);
                sp_crop.setEnabled(true);

                sp_crop.setSelection(0);
                sp_crop_variety.setEnabled(true);

                sp_crop_variety.setSelection(0);
            }
        });

        // Clearing the text also empties cropVariety through its watcher before the spinner is put
        // back on its prompt.
        ib_close_crop_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_crop_variety.setText("");
                ll_crop_variety_input.setVisibility(View.GONE);
                sp_crop_variety.setEnabled(true);
                sp_crop_variety.setSelection(0);
            }
        });

        ib_close_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_crop.setText("");
                ll_crop_input.setVisibility(View.GONE);
                sp_crop.setEnabled(true);
                sp_crop.setSelection(0);
            }
        });

        // Each edit makes the typed text the value for this level and clears the ID, so a typed
        // name takes the place of an earlier spinner pick.
        et_crop_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cropType = editable.toString();
                cropTypeId = "";
            }
        });

        // Same rule for the crop level: the typed name replaces cropName and clears cropId.
        et_crop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cropName = editable.toString();
                cropId = "";
            }
        });

        // Same rule for the variety level: the typed name replaces cropVariety and clears
        // cropVarietyId.
        et_crop_variety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cropVariety = editable.toString();
                cropVarietyId = "";
            }
        });

// Demand or supply product
        if (type.equals(getResources().getString(R.string.json_value_one)) || type.equals(getResources().getString(R.string.json_value_two))) {

            // Demand entries hide the category spinner and the image attachment row.
            if (type.equals(getResources().getString(R.string.json_value_one))) {
                sp_category.setVisibility(View.GONE);
                ll_product_attachments.setVisibility(View.GONE);
                productAddUrl = WebServiceConstants.ADD_DEMAND_CATEGORY;
            } else if (type.equals(getResources().getString(R.string.json_value_two))) {
                // Supply entries show the self-help-group field and allow an image. A tap on the
                // attachment row opens the source dialog directly when camera and storage
                // permissions are both held, and otherwise goes through checkPermissions.
                productAddUrl = WebServiceConstants.ADD_SUPPLY_CATEGORY;
                et_shg_details.setVisibility(View.VISIBLE);
                sp_category.setVisibility(View.GONE);
                ll_product_attachments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 1) If permissions granted
                        if ((ContextCompat.checkSelfPermission(EditUnSyncedProducts.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                && (ContextCompat.checkSelfPermission(EditUnSyncedProducts.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                            startDialogImage();
                        } else {
                            // 2) If permissions denied
                            checkPermissions();
                        }
                    }
                });
            }

            // The unit spinner gets an adapter only in this branch, so for the manpower type it
            // stays empty and unit keeps the value setDetails loads.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayUnit);
            sp_unit.setAdapter(adapter);
            sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A unit is kept only when it is not the prompt text for the current language.
                    // Choosing the prompt resets unit to "", which submit reports as a missing
                    // unit.
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text))) ||
                            (languageType.equals(getResources().getString(R.string.language_english)) && !parent.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text_eng)))) {
                        unit = parent.getItemAtPosition(position).toString();
                    } else {
                        unit = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The crop type list is filled here without a listener. setDetails selects the saved
            // type first and only then attaches the cascading listener through addItemsOnCropType.
            addItemsOnCropTypeWithoutSelection();
        }
//         Manpower entry
        else if (type.equals(getResources().getString(R.string.json_value_three))) {
            // Manpower entries drop the farmer, crop, quantity, unit, attachment and date sections
            // and instead show the labour mobile field and the local body spinners.
            layout_farmer_details.setVisibility(View.GONE);
            et_labour_mobile.setVisibility(View.VISIBLE);
            sp_local_body.setVisibility(View.VISIBLE);
            sp_local_body_type.setVisibility(View.VISIBLE);
            ll_crop_type.setVisibility(View.GONE);
            ll_crop.setVisibility(View.GONE);
            ll_crop_variety.setVisibility(View.GONE);
            et_quantity.setVisibility(View.GONE);
            sp_unit.setVisibility(View.GONE);
            ll_product_attachments.setVisibility(View.GONE);
            ll_product_avail_date.setVisibility(View.GONE);

            // A stored local body type or local body of null, "", "null" or "0" counts as unset. A
            // set ID makes the spinner filled below list that entry first, so it is the default
            // selection.
            if (SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", this).equals("") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", this).equals("0")) {
                locBodTypeId = SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", this);
            }
            if (SharedPreferenceMethods.getDefaults("LOCAL_BODY", this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", this).equals("") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", this).equals("0")) {
                localBodyId = SharedPreferenceMethods.getDefaults("LOCAL_BODY", this);
            }
            // The type spinner is filled before the body spinner because the body list is queried
            // with locBodTypeId.
            addItemsOnLocBodyTypeSpinner();
            addItemsOnLocBodySpinner();

            // Label english/malayalam handle from string values
            productAddUrl = WebServiceConstants.ADD_MANPOWER_CATEGORY;
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                // The prompt entry goes in first so that position 0 means no category; the
                // selection listener maps it to an empty category.
                customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text), "", ""));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text_eng), "", ""));
            }
// manpower categories for the selected language
            customSpinnerArrayList.addAll(controller.getManpowerCategories(languageType));

            // CustomSpinnerAdapter shows CategorySpinnerModel items, so the listener below casts
            // each selected item back to that class before reading its name.
            adapter = new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, customSpinnerArrayList);
            sp_category.setAdapter(adapter);
            sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    // The category ID is found by looking up the selected name and taking the "id"
                    // of the first row returned; choosing the prompt gives an empty category.
                    CategorySpinnerModel selectedCate = (CategorySpinnerModel) adapterView.getItemAtPosition(i);
                    selectedCategory = selectedCate.getCategoryName();
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text)))
                            || (languageType.equals(getResources().getString(R.string.language_english)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) {
                        category = controller.getManpowerCategoryId(selectedCategory).get(0).get("id");
                    } else {
                        category = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged. The
        // result is formatted as dd-MM-yyyy with Locale.US, which keeps the digits ASCII whatever
        // the device locale, so the text can be parsed back with the same pattern.
        dateStart = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calender_avail_strt.set(Calendar.YEAR, year);
                calender_avail_strt.set(Calendar.MONTH, monthOfYear);
                calender_avail_strt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myFormat = "dd-MM-yyyy";
                // simpleDateFormat is also read by the submit checks to parse both dates, so each
                // picker callback leaves it set to the same pattern setDetails uses.
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                avail_from = simpleDateFormat.format(calender_avail_strt.getTime()).trim();
                et_avail_from.setText(avail_from);

            }
        };

        dateEnd = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calender_avail_end.set(Calendar.YEAR, year);
                calender_avail_end.set(Calendar.MONTH, monthOfYear);
                calender_avail_end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myFormat = "dd-MM-yyyy";
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                et_avail_to.setText(avail_to);
            }
        };

        et_avail_from.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {
                // With a stored start date the picker reopens at that date. The remaining
                // arguments pass today's fields, then a year 125 years on together with the stored
                // month and day.
                if (!avail_from.equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_from.setError(null);
                    try {
                        d1 = sdf.parse(avail_from);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    startDateDialog = new DatePickerDialogWithMaxMinRange(EditUnSyncedProducts.this, dateStart, tdy1.get(Calendar.YEAR),
                            tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH), mYear,
                            mMonth, mDay, mYear+125, tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    startDateDialog.show();
                } else {
                    // Without a stored date every date argument comes from today: the picker opens
                    // on today's fields, and the last three arguments give the same month and day
                    // 125 years later.
                    startDateDialog = new DatePickerDialogWithMaxMinRange(EditUnSyncedProducts.this, dateStart, mYear, mMonth,
                            mDay, mYear, mMonth, mDay, mYear + 125, mMonth, mDay);
                    et_avail_from.setError(null);
                    startDateDialog.show();
                }
            }
        });

        et_avail_to.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {
                // Same handling as the start field, except the result goes to dateEnd and is
                // stored in avail_to.
                if (!avail_to.equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_to.setError(null);
                    try {
                        d1 = sdf.parse(avail_to);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    endDateDialog = new DatePickerDialogWithMaxMinRange(EditUnSyncedProducts.this, dateEnd, tdy1.get(Calendar.YEAR),
                            tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH), mYear, mMonth,
                            mDay, mYear+125, tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    endDateDialog.show();
                } else {
                    endDateDialog = new DatePickerDialogWithMaxMinRange(EditUnSyncedProducts.this, dateEnd, mYear, mMonth,
                            mDay, mYear, mMonth, mDay, mYear + 125, mMonth, mDay);
                    et_avail_to.setError(null);
                    endDateDialog.show();
                }
            }
        });

        // A location fix is taken here when ACCESS_FINE_LOCATION is held, else once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Code 5 is matched in onRequestPermissionsResult, which calls getLocation only when
            // the first result is granted; until then latitude and longitude stay 0.0.
            permissionType = 5;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionType);
        }

        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        // Only these fields and the submit button get the Roboto face.
        et_labour_mobile.setTypeface(tf_Roboto);
        et_title.setTypeface(tf_Roboto);
        et_description.setTypeface(tf_Roboto);
        et_location.setTypeface(tf_Roboto);
        et_quantity.setTypeface(tf_Roboto);
        btn_submit.setTypeface(tf_Roboto);

        // setDetails runs after the district, unit and crop type spinners have adapters it can
        // select in. It then overwrites the fields read above with the stored entry and shows them
        // in the form.
        setDetails();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates are taken from the last fix at the moment of submit, replacing the
                // stored ones that setDetails loaded.
                currentLati = Double.toString(latitude);
                currentLong = Double.toString(longitude);

                // Every text field is read and trimmed again here, so edits made after setDetails
                // are what get saved.
                shg_details = et_shg_details.getText().toString().trim();
                title = et_title.getText().toString().trim();
                description = et_description.getText().toString().trim();
                location = et_location.getText().toString().trim();
                farmerName = et_farmer_name.getText().toString().trim();
                farmerAddress = et_farmer_address.getText().toString().trim();
                farmerMobile = et_farmer_no.getText().toString().trim();
                farmerRegistrationNo = et_farmer_reg_no.getText().toString().trim();

                min_price=et_min_price.getText().toString().trim();
                max_price=et_max_price.getText().toString().trim();
                // Typed crop names count over what the spinners' first callbacks cleared.
                if (ll_crop_type_input.getVisibility() == View.VISIBLE) cropType = et_crop_type.getText().toString().trim();
                // When an input row is hidden, the name keeps what the spinner listener or
                // setDetails left, which is "" after a known item was picked.
                if (ll_crop_input.getVisibility() == View.VISIBLE) cropName = et_crop.getText().toString().trim();
                if (ll_crop_variety_input.getVisibility() == View.VISIBLE) cropVariety = et_crop_variety.getText().toString().trim();


                // Quantity is read only for the non-manpower types and the labour mobile only for
                // the manpower type, so the other value keeps whatever it held before.
                if (!type.equals(getResources().getString(R.string.json_value_three))) {
                    quantity = et_quantity.getText().toString().trim();
                } else if (type.equals(getResources().getString(R.string.json_value_three))) {
                    labourMobile = et_labour_mobile.getText().toString().trim();
                }

                if (title.equals("") && description.equals("") && location.equals("")
                        && (!type.equals("2") || (type.equals("2") && avail_from.equals("") && avail_to.equals("")))
                        && (!type.equals("3") || (type.equals("3") && labourMobile.equals("")))
                        && (type.equals(getResources().getString(R.string.json_value_three)) || (!type.equals(getResources().getString(R.string.json_value_three)) && quantity.equals("")))) {
                    // All-blank case: reached when title, description, location, the quantity or
                    // labour mobile for the type, and for type "2" both dates are all empty. Every
                    // field gets an error in one pass and focus moves to the title.
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Location.</font>"));
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter Quantity.</font>"));
                    if (type.equals("2")) {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product availability.</font>"));
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product availability.</font>"));
                    }
                    et_labour_mobile.setError(Html.fromHtml("<font color='red'>Please enter Labour Mobile Number.</font>"));
                    et_title.requestFocus();

                } else if (!title.equals("") && !description.equals("") && !location.equals("")
                        && (!type.equals("2") || (!avail_from.equals("") && !avail_to.equals("")))
                        && (!type.equals("3") || !labourMobile.equals(""))
                        && (!type.equals("3") || (!selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng))))
                        && (type.equals(getResources().getString(R.string.json_value_three)) || !quantity.equals(""))) {

                    // Main path: the required text is present. The checks below run in order and
                    // only the first failing one reports. For type "1" the dates are optional but
                    // must come as a pair, so one date without the other is rejected.
                    if (type.equals("1") && !avail_from.equals("") && avail_to.equals("")) {
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter end date for product.", Toast.LENGTH_SHORT).show();
                    } else if (type.equals("1") && !avail_to.equals("") && avail_from.equals("")) {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter start date for product.", Toast.LENGTH_SHORT).show();
                    } else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select crop type.", Toast.LENGTH_SHORT).show();
                    } else if (!type.equals("3") && cropId.equals("") && cropName.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please select crop.", Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_malayalam)) && district.equals(getResources().getString(R.string.district_spinner_text))) {
                        // district holds the spinner text and equals the prompt when no district
                        // is chosen. The local body type and local body checks below work the same
                        // way; an empty text is not a prompt, so it passes them.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_english)) && district.equals(getResources().getString(R.string.district_spinner_text_eng))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_malayalam)) && localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_english)) && localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_malayalam)) && localBody.equals(getResources().getString(R.string.locbody_spinner_text))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_english)) && localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                    else if (unit.equalsIgnoreCase("")) {
                        // An empty unit means the prompt was selected or nothing was loaded. The
                        // message language follows languageType, with English only when it matches
                        // the English value.
                        if (languageType.equalsIgnoreCase(getResources().getString(R.string.language_english))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast), Toast.LENGTH_SHORT).show();
                        }
                    } else if (!type.equals("3") && languageType.equals(getResources().getString(R.string.language_malayalam)) && unit.trim().equals(getResources().getString(R.string.unit_spinner_text))) {
                        // These catch a unit equal to the prompt text itself, for example when the
                        // stored value is the prompt string.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else if (!type.equals("3") && languageType.equals(getResources().getString(R.string.language_english)) && unit.trim().equals(getResources().getString(R.string.unit_spinner_text_eng))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    } else if (type.equals("3") && !labourMobile.equals("") && !Utils.isValidMobileNumber(labourMobile)) {
                        // The labour number is checked with Utils.isValidMobileNumber; a rejected
                        // number is cleared and the field focused so the user can type it again.
                        et_labour_mobile.setText("");
                        et_labour_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                        et_labour_mobile.requestFocus();
                    } else if (labourMobile.contains(" ")) {
                        // A number containing a space is rejected too. labourMobile is trimmed, so
                        // only inner spaces reach this check, for example "98 76".
                        et_labour_mobile.setText("");
                        et_labour_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                        et_labour_mobile.requestFocus();
                    } else if (type.equals("2") && !avail_from.equals("") && !avail_to.equals("")) {
                        // For type "2" the dates are compared as Date objects parsed with
                        // simpleDateFormat; if a parse fails, that value stays at the current
                        // time.
                        Date parsedDate1 = new Date();
                        Date parsedDate2 = new Date();
                        Date parsedDate3 = new Date();
                        try {
                            parsedDate1 = simpleDateFormat.parse(avail_from);
                            parsedDate2 = simpleDateFormat.parse(avail_to);
                            // Today is formatted and parsed back to drop the time of day. At
                            // mid-afternoon this yields midnight of the current day, and a start
                            // date equal to today also parses to midnight, so before() is false
                            // and the date is accepted.
                            parsedDate3 = simpleDateFormat.parse(simpleDateFormat.format(calender_instant.getTime()).trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // End before start is checked first, then start before today, then end
                        // before today. Each failure clears the offending field and moves focus to
                        // it.
                        if (parsedDate2.before(parsedDate1)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than start date.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (parsedDate1.before(parsedDate3)) {
                            et_avail_from.setText("");
                            Toast.makeText(getApplicationContext(), "Start date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_from.requestFocus();
                        } else if (parsedDate2.before(parsedDate3)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (!farmerName.equals("") && !isValidPersonName(farmerName)) {
                            // A farmer name, when given, must match sRegularExpressionName; an
                            // empty name skips this check entirely.
                            et_farmer_name.setText("");
                            et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                            et_farmer_name.requestFocus();
                        } else if (!farmerName.equals("") && farmerMobile.equals("") && farmerRegistrationNo.equals("")) {
                            // A named farmer needs a mobile number or a registration number; when
                            // both are empty both fields get an error.
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Please enter farmer's mobile number.</font>"));
                            et_farmer_no.requestFocus();
                            et_farmer_reg_no.setError(Html.fromHtml("<font color='red'>Please enter farmer registration id.</font>"));
                        } else if (farmerMobile.equals("")) {
                            // On this path the mobile number is required even without a name, and
                            // it must also pass Utils.isValidMobileNumber and contain no spaces.
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Please enter dealer's mobile number.</font>"));
                            et_farmer_no.requestFocus();
                        } else if (!farmerMobile.equals("") && !Utils.isValidMobileNumber(farmerMobile)) {
                            et_farmer_no.setText("");
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_no.requestFocus();
                        } else if (farmerMobile.contains(" ")) {
                            et_farmer_no.setText("");
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_no.requestFocus();
                        }
                        else if(TextUtils.isEmpty(et_min_price.getText().toString())){
                            // TextUtils.isEmpty sees the raw text, while min_price and max_price
                            // are trimmed. A price of only spaces passes here and is caught by the
                            // paired checks below: raw min "  " with max "5" gives min_price "",
                            // so the missing-minimum branch fires.
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        }
                        else if(TextUtils.isEmpty(et_max_price.getText().toString())){
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        }
                       else if(!min_price.equals("") && max_price.equals("")){
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        }
                        else if(!max_price.equals("") && min_price.equals("")){
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        }

                        else if((Double.parseDouble(max_price)) <= (Double.parseDouble(min_price))){
                            // Both prices are parsed as doubles and the maximum must be strictly
                            // greater than the minimum. For example min 20 with max 20 is
                            // rejected, while min 10 with max 25 goes on to the save.
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Minimum price should be less than Maximum price</font>"));
                            et_min_price.requestFocus();
                        }

                        else {
                            // The save task starts only from this branch, after every earlier
                            // check in the chain has passed.
                            new UploadFileSupplyToServer().execute();
                        }
                    }
                } else if (title.equals("")) {
                    // Partial case: some required fields are filled and some are not. These checks
                    // name the first missing or invalid field in a fixed order and only report;
                    // none of them starts the save.
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_title.requestFocus();
                } else if (description.equals("")) {
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_description.requestFocus();
                }

               else if (type.equals("3") && (selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) ||
                        selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) {
                    // The category message uses the Malayalam text when the language is Malayalam
                    // and the English text for any other value.
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                } else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals("")) {
                    // A crop level passes when either its ID or its typed name is non-empty.
                    Toast.makeText(getApplicationContext(), "Please select crop type.", Toast.LENGTH_SHORT).show();
                } else if (!type.equals("3") && cropId.equals("") && cropName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please select crop.", Toast.LENGTH_SHORT).show();
                } else if (type.equals("3") && labourMobile.equals("")) {
                    et_labour_mobile.setError(Html.fromHtml("<font color='red'>Please enter Labour Mobile Number.</font>"));
                    et_labour_mobile.requestFocus();
                } else if (location.equals("")) {
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Location.</font>"));
                    et_location.requestFocus();
                } else if (!location.matches(".*[a-zA-Z]+.*")) {
                    // The location must contain at least one ASCII letter; for example "12/4" is
                    // rejected while "Block A" passes.
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Correct Location.</font>"));
                    et_location.requestFocus();
                } else if (!type.equals(getResources().getString(R.string.json_value_three)) && quantity.equals("")) {
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter Quantity.</font>"));
                    et_quantity.requestFocus();
                } else if (!Utils.containsNumber(quantity)) {
                    // Quantity must pass Utils.containsNumber and then parse as a number above
                    // zero; a value such as "0" passes this check and is rejected by the next one.
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                    et_quantity.setText("");
                } else if (Double.parseDouble(quantity) <= 0) {
                    // Zero and negative quantities are rejected and the field is cleared.
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                    et_quantity.setText("");
                } else if (type.equals("2") && avail_from.equals("")) {
                    // For type "2" a missing start or end date is reported with both a field error
                    // and a toast.
                    et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product availability.</font>"));
                    Toast.makeText(getApplicationContext(), "Please enter start date for product availability.", Toast.LENGTH_SHORT).show();
                    et_avail_from.requestFocus();
                } else if (type.equals("2") && avail_to.equals("")) {
                    et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product availability.</font>"));
                    Toast.makeText(getApplicationContext(), "Please enter end date for product availability.", Toast.LENGTH_SHORT).show();
                    et_avail_to.requestFocus();
                }
            }
        });
    }


    /**
     * Checks a name against sRegularExpressionName by way of validateRegularExpressionName.
     */
    public static boolean isValidPersonName(String strName) {
        return validateRegularExpressionName(strName, sRegularExpressionName);
    }

    /**
     * Null or blank input returns false without compiling the pattern. Otherwise the whole string
     * must match, since matcher().matches() tests the full input; with the name pattern "Abc D."
     * gives true and "Abc1" gives false.
     */
    public static boolean validateRegularExpressionName(String str, String strPattern) {
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            Pattern pattern = Pattern.compile(strPattern);
            return pattern.matcher(str).matches();
        } else {
            return false;
        }
    }

    /**
     * Loads the unsynced entry from UNSYNCED_* preferences into the shared fields and the form,
     * restores the image preview, and rebuilds the crop spinners from whichever crop IDs the entry
     * carries. It also replaces userId, check_value, imeiNumber, category and districtId that
     * onCreate read earlier.
     */
    private void setDetails() {
        productId = SharedPreferenceMethods.getDefaults("UNSYNCED_PRODUCT_ID", this);

        title = SharedPreferenceMethods.getDefaults("UNSYNCED_TITLE", this);
        description = SharedPreferenceMethods.getDefaults("UNSYNCED_DESCRIPTION", this);
        cropTypeId = SharedPreferenceMethods.getDefaults("UNSYNCED_CROP_TYPE_ID", this);
        cropType = SharedPreferenceMethods.getDefaults("UNSYNCED_CROP_TYPE", this);
        cropId = SharedPreferenceMethods.getDefaults("UNSYNCED_CROPID", this);
        cropName = SharedPreferenceMethods.getDefaults("UNSYNCED_CROP_NAME", this);
        cropVarietyId = SharedPreferenceMethods.getDefaults("UNSYNCED_CROP_VARIETY_ID", this);
        cropVariety = SharedPreferenceMethods.getDefaults("UNSYNCED_CROP_VARIETY", this);
        imagefilePath = SharedPreferenceMethods.getDefaults("UNSYNCED_IMAGE_FILE_PATH", this);
        // The stored location has the shape text###latitude###longitude that insertSupplyJson
        // writes. split drops trailing empty parts, so the coordinates must be non-empty for
        // indexes 1 and 2 to exist; "Block A###10.5###76.2" gives three parts.
        String[] location_detials = SharedPreferenceMethods.getDefaults("UNSYNCED_LOCATION", this).split("###");
        location = location_detials[0];
        currentLati = location_detials[1];
        currentLong = location_detials[2];

        quantity = SharedPreferenceMethods.getDefaults("UNSYNCED_QUANTITY", this);
        unit = SharedPreferenceMethods.getDefaults("UNSYNCED_UNIT", this);
        min_price=SharedPreferenceMethods.getDefaults("UNSYNCED_MIN_PRICE", this);
        max_price=SharedPreferenceMethods.getDefaults("UNSYNCED_MAX_PRICE", this);

        farmerName = SharedPreferenceMethods.getDefaults("UNSYNCED_FARMER_NAME", this);
        farmerAddress = SharedPreferenceMethods.getDefaults("UNSYNCED_FARMER_ADDRESS", this);
        farmerMobile = SharedPreferenceMethods.getDefaults("UNSYNCED_FARMER_MOBILE", this);
        farmerRegistrationNo = SharedPreferenceMethods.getDefaults("UNSYNCED_FARMER_REGISTRATION_NUMBER", this);
        avail_from = SharedPreferenceMethods.getDefaults("UNSYNCED_AVAIL_FROM", this);
        avail_to = SharedPreferenceMethods.getDefaults("UNSYNCED_AVAIL_TO", this);
        shg_details = SharedPreferenceMethods.getDefaults("UNSYNCED_SHG_DETAILS", this);
        userId = SharedPreferenceMethods.getDefaults("UNSYNCED_USER_ID", this);
        check_value = SharedPreferenceMethods.getDefaults("UNSYNCED_CHECK_VALUE", this);
        imeiNumber = SharedPreferenceMethods.getDefaults("UNSYNCED_IMEI", this);
        category = SharedPreferenceMethods.getDefaults("UNSYNCED_PRODUCT_CATEGORY", this);
        districtId = SharedPreferenceMethods.getDefaults("UNSYNCED_DISTRICT_ID", this);

        title = SharedPreferenceMethods.getDefaults("UNSYNCED_TITLE", this);
        description = SharedPreferenceMethods.getDefaults("UNSYNCED_DESCRIPTION", this);

        // simpleDateFormat is set here so the submit date checks can parse the stored dates even
        // when no picker is ever opened.
        myFormat = "dd-MM-yyyy";
        simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);

        et_title.setText(title);
        et_description.setText(description);
        // location already holds only the part before the first separator; it is still passed
        // through UnSyncedProductList.removeTillWord with the same separator before display.
        et_location.setText(UnSyncedProductList.removeTillWord(location, "###"));
        et_shg_details.setText(shg_details);

        et_quantity.setText(quantity);
        et_avail_from.setText(avail_from);
        et_avail_to.setText(avail_to);

        et_min_price.setText(min_price);
        et_max_price.setText(max_price);

        et_farmer_name.setText(farmerName);
        et_farmer_address.setText(farmerAddress);
        et_farmer_no.setText(farmerMobile);
        et_farmer_reg_no.setText(farmerRegistrationNo);



        // A stored image path restores the preview row showing the file name after the last "/",
        // so "/a/b/IMG_x.jpg" shows "IMG_x.jpg". The close icon drops the path and a tap on the
        // row opens the enlarged view.
        if (!imagefilePath.equalsIgnoreCase("")) {
            ll_image_preview.setVisibility(View.VISIBLE);
            tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/") + 1));
            iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imagefilePath = "";
                    ll_image_preview.setVisibility(View.GONE);
                }
            });

            ll_image_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewEnlargedImage(imagefilePath);
                }
            });
        }

        // Four cases depend on which crop IDs are stored. With all three, the crop and variety
        // lists are rebuilt for the stored IDs and each spinner is set to the name looked up for
        // its ID. The later branches fall back to typed names for the levels that have no ID.
        if (!cropTypeId.equalsIgnoreCase("") && !cropId.equalsIgnoreCase("") && !cropVarietyId.equalsIgnoreCase("")) {

            String cropTypeNew = controller.getCropTypeById(cropTypeId, languageType);
            // getIndex returns 0, the prompt, when the looked-up name is not in the list; passing
            // false to setSelection turns off the animation.
            sp_crop_type.setSelection(getIndex(sp_crop_type, cropTypeNew), false);
            cropsHashmap.clear();
            arrayCrops.clear();
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                arrayCrops.add(getResources().getString(R.string.crop_spinner_text_mal));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                arrayCrops.add(getResources().getString(R.string.crop_spinner_text_eng));
            }
            try {
                cropsHashmap = controller.getCropName(cropTypeId, languageType);
                for (int i = 0; i < cropsHashmap.size(); i++) {
                    // Here languageType is compared with "0" and "1" to choose the categoryEng or
                    // categoryMal column; for any other value only the prompt ends up in the list.
                    if (languageType.equals("0")) {
                        arrayCrops.add(cropsHashmap.get(i).get("categoryEng"));
                    } else if (languageType.equals("1")) {
                        arrayCrops.add(cropsHashmap.get(i).get("categoryMal"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCrops);
            sp_crop.setAdapter(adapter1);
            String cropNew = controller.getCropNameById(cropId, languageType);
            sp_crop.setSelection(getIndex(sp_crop, cropNew), false);
            cropVarietyHashMap.clear();
            arrayCropVarieties.clear();
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text_mal));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text));
            }
            try {
                cropVarietyHashMap = controller.getCropVarietyName(cropTypeId, cropId, languageType);
                for (int i = 0; i < cropVarietyHashMap.size(); i++) {
                    if (languageType.equals("0")) {
                        arrayCropVarieties.add(cropVarietyHashMap.get(i).get("categoryEng"));
                    } else if (languageType.equals("1")) {
                        arrayCropVarieties.add(cropVarietyHashMap.get(i).get("categoryMal"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropVarieties);
            sp_crop_variety.setAdapter(adapter3);
            String cropVarietyNew = controller.getCropVarietyNameById(cropVarietyId, languageType);
            sp_crop_variety.setSelection(getIndex(sp_crop_variety, cropVarietyNew), false);

            // All three listeners are attached only after the saved lists and selections are in
            // place.
            addItemsOnCropType();
            cropSelectListener();
            cropVarietyListener();
        } else if (!cropTypeId.equalsIgnoreCase("") && !cropId.equalsIgnoreCase("") && cropVarietyId.equalsIgnoreCase("")) {

            // Crop type and crop come from IDs. The variety list is not built in this branch, and
            // a stored variety name is shown in its input box with the spinner locked.
            String cropTypeNew = controller.getCropTypeById(cropTypeId, languageType);
            sp_crop_type.setSelection(getIndex(sp_crop_type, cropTypeNew), false);
            cropsHashmap.clear();
            arrayCrops.clear();
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                arrayCrops.add(getResources().getString(R.string.crop_spinner_text_mal));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                arrayCrops.add(getResources().getString(R.string.crop_spinner_text_eng));
            }
            try {
                cropsHashmap = controller.getCropName(cropTypeId, languageType);
                for (int i = 0; i < cropsHashmap.size(); i++) {
                    if (languageType.equals("0")) {
                        arrayCrops.add(cropsHashmap.get(i).get("categoryEng"));
                    } else if (languageType.equals("1")) {
                        arrayCrops.add(cropsHashmap.get(i).get("categoryMal"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCrops);
            sp_crop.setAdapter(adapter1);
            String cropNew = controller.getCropNameById(cropId, languageType);
            sp_crop.setSelection(getIndex(sp_crop, cropNew), false);

            if (!cropVariety.equalsIgnoreCase("")) {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setEnabled(false);
                et_crop_variety.setText(cropVariety);
            }
            addItemsOnCropType();
            cropSelectListener();
        } else if (!cropTypeId.equalsIgnoreCase("") && cropId.equalsIgnoreCase("") && cropVarietyId.equalsIgnoreCase("")) {
            // Only the crop type has an ID, so crop and variety, if stored, were typed; their
            // input rows are shown with the spinners locked.
            String cropTypeNew = controller.getCropTypeById(cropTypeId, languageType);
            sp_crop_type.setSelection(getIndex(sp_crop_type, cropTypeNew), false);

            if (!cropName.equalsIgnoreCase("")) {
                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setEnabled(false);
                et_crop.setText(cropName);
            }

            if (!cropVariety.equalsIgnoreCase("")) {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setEnabled(false);
                et_crop_variety.setText(cropVariety);
            }

            addItemsOnCropType();
        } else {
            // No crop type ID: any stored names were typed, so each non-empty one reopens its
            // input row with the spinner locked.
            if (!cropType.equalsIgnoreCase("")) {
                ll_crop_type_input.setVisibility(View.VISIBLE);
                sp_crop_type.setEnabled(false);
                et_crop_type.setText(cropType);
            }

            if (!cropName.equalsIgnoreCase("")) {
                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setEnabled(false);
                et_crop.setText(cropName);
            }

            if (!cropVariety.equalsIgnoreCase("")) {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setEnabled(false);
                et_crop_variety.setText(cropVariety);
            }
            addItemsOnCropType();
        }

        // unit is selected by its text. If the text is not in the list, or the spinner has no
        // adapter, position 0 is used.
        sp_unit.setSelection(getIndex(sp_unit, unit));

        // The stored district ID is turned into a name and selected by text. The district list
        // from onCreate was built around the DISTRICT preference, so the stored district may sit
        // at any position.
        if (!districtId.equals("") && districtId != null) {
            HashMap<String, String> districtName_hashmap = (controller.getDistrictName(districtId, languageType)).get(0);
            String districtNames = (districtName_hashmap.get("districtName"));

            sp_district.setSelection(getIndex(sp_district, districtNames));
        }

    }

    /**
     * Linear scan comparing each item with the given text; the last equal position wins and 0 is
     * returned when nothing matches. With items prompt, "A", "B", the text "B" gives 2 and "Z"
     * gives 0.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Builds the district list with the user's district first when districtId is set, then the
     * prompt, then every other district, skipping the user's name so it is not listed twice. For
     * districts X, Y, Z with Y saved, the list is Y, prompt, X, Z; with no saved district position
     * 0 is the prompt.
     */
    public void addItemsOnDistrictSpinner() {
        try {
            districtHashmap.clear();
            arrayDistrict.clear();
            if (!districtId.equals("") && !districtId.equals("null") && !districtId.equals("0")) {
                HashMap<String, String> districtName_hashmap = (controller.getDistrictName(districtId, languageType)).get(0);
                userDistrictName = (districtName_hashmap.get("districtName"));
                if (userDistrictName != null && !userDistrictName.equals("")) {
                    arrayDistrict.add(((controller.getDistrictName(districtId, languageType)).get(0)).get("districtName"));
                }
            }

            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                arrayDistrict.add(getResources().getString(R.string.district_spinner_text));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng));
            }

            try {
                districtHashmap = controller.getDistrict(languageType);
                for (int i = 0; i < districtHashmap.size(); i++) {
                    if (districtId != null && !districtId.equals("") && !districtId.equals("null") && !districtId.equals("0")) {
                        if (!((controller.getDistrictName(districtId, languageType)).get(0).get("districtName")).equals(districtHashmap.get(i).get("districtName"))) {
                            arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                        }
                    } else {
                        arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayDistrict);
            sp_district.setAdapter(adapter);
            sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a district turns its name into an ID using the first row of
                    // getDistrictId; choosing the prompt gives an empty ID.
                    district = parent.getItemAtPosition(position).toString();
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) ||
                            (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))) {
                        districtIdHashmap = new ArrayList<>();
                        districtIdHashmap = controller.getDistrictId(district);
                        districtId = districtIdHashmap.get(0).get("id");
                    } else {
                        districtId = "";
                    }

                    // Unless the chosen text is the user's own district, the local body type and
                    // body IDs are cleared, so the lists refilled next do not put a body from
                    // another district first.
                    if (userDistrictName == null || userDistrictName.equals("") || !userDistrictName.equals(district)) {
                        localBodyId = "";
                        locBodTypeId = "";
                    }
                    addItemsOnLocBodyTypeSpinner();
                    addItemsOnLocBodySpinner();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same ordering as the district list: the stored type first when locBodTypeId is set, then the
     * prompt, then the remaining types.
     */
    public void addItemsOnLocBodyTypeSpinner() {
        arrayLocalBodyType.clear();
        localBodyTypeHashmap.clear();

        if (!locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")) {
            HashMap<String, String> localBodyType_hashmap = (controller.getLocalBodyTypeName(locBodTypeId, languageType)).get(0);
            userLocalBodyType = (localBodyType_hashmap.get("localBodyTypeName"));
            if (userLocalBodyType != null && !userLocalBodyType.equals("")) {
                arrayLocalBodyType.add(((controller.getLocalBodyTypeName(locBodTypeId, languageType)).get(0)).get("localBodyTypeName"));
            }
        }

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text_eng));
        }
        try {
            localBodyTypeHashmap = controller.getLocalBodyTypeName(languageType);
            for (int i = 0; i < localBodyTypeHashmap.size(); i++) {
                if (locBodTypeId != null && !locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")) {
                    if (!((controller.getLocalBodyTypeName(locBodTypeId, languageType)).get(0).get("localBodyTypeName")).equals(localBodyTypeHashmap.get(i).get("localBodyTypeName"))) {
                        arrayLocalBodyType.add(localBodyTypeHashmap.get(i).get("localBodyTypeName"));
                    }
                } else {
                    arrayLocalBodyType.add(localBodyTypeHashmap.get(i).get("localBodyTypeName"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrayLocalBodyType);
        sp_local_body_type.setAdapter(adapter);
        sp_local_body_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                localBodyType = parent.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))) {
                    locBodTypeId = (controller.getLocalBodyTypeId(localBodyType).get(0)).get("id");
                } else {
                    // Choosing the prompt clears both the type ID and the body ID.
                    localBodyId = "";
                    locBodTypeId = "";
                }

                // A type different from the remembered one clears the local body ID and becomes
                // the remembered type, so selecting it again later does not clear the body a
                // second time.
                if (userLocalBodyType == null || userLocalBodyType.equals("") || !userLocalBodyType.equals(localBodyType)) {
                    localBodyId = "";
                    userLocalBodyType = localBodyType;
                }

                arrayLocalBody.clear();
                // The body list is rebuilt for the current type on every selection.
                addItemsOnLocBodySpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Lists the stored body first when localBodyId is set, then the prompt, then the bodies for
     * the district and type pair. That query runs only when both IDs are set and neither spinner
     * text is its prompt; an empty text is not a prompt and lets it run.
     */
    public void addItemsOnLocBodySpinner() {
        arrayLocalBody.clear();
        localBodyHashmap.clear();

        if (!localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")) {
            HashMap<String, String> localBody_hashmap = (controller.getLocalBodyName(localBodyId, languageType)).get(0);
            userLocBody = (localBody_hashmap.get("localBodyName"));
            if (userLocBody != null && !userLocBody.equals("")) {
                arrayLocalBody.add(((controller.getLocalBodyName(localBodyId, languageType)).get(0)).get("localBodyName"));
            }
        }

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_eng));
        }

        if (districtId != null && !districtId.equals("") && locBodTypeId != null && !locBodTypeId.equals("")) {
            if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) ||
                    (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))) {
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))) {
                    try {
                        localBodyHashmap = controller.getLocalBodies(districtId, locBodTypeId, languageType);
                        for (int i = 0; i < localBodyHashmap.size(); i++) {
                            if (localBodyId != null && !localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")) {
                                if (!((controller.getLocalBodyName(localBodyId, languageType)).get(0).get("localBodyName")).equals(localBodyHashmap.get(i).get("localBodyName"))) {
                                    arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
                                }
                            } else {
                                arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrayLocalBody);
        sp_local_body.setAdapter(adapter);
        sp_local_body.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                localBody = parent.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng)))) {
                    // The body ID is looked up by name together with the type ID.
                    localBodyId = (controller.getLocalBodyId(localBody, locBodTypeId).get(0)).get("id");
                } else {
                    localBodyId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    public static boolean validateRegularExpression(String str, String strPattern) {
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            Pattern pattern = Pattern.compile(strPattern);
            boolean bvalid = pattern.matcher(str).matches();
            return bvalid;
        } else {
            return false;
        }
    }

    /**
     * Reports whether the package manager declares a camera feature for this device.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Reserves a timestamped file, hands its URI to the camera app as the output target and waits
     * under CAMERA_CAPTURE_IMAGE_REQUEST_CODE. If the folder cannot be created, getOutputMediaFile
     * returns null, Uri.fromFile throws NullPointerException, and the catch leaves the camera
     * unstarted.
     */
    private void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // This will create a new timestamped file each time.
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.contentUri(this, new File(fileUri.getPath())));
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileUri is saved because onActivityResult reads its path for a camera result, and the
     * activity may be recreated while the camera app is in front.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Places images under the public Pictures folder in IMAGE_DIRECTORY_NAME, creating the folder
     * if needed; a failed mkdirs shows a toast and returns null.
     */
    public File getOutputMediaFile(int type) {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(this, "Oops..Failed to open camera, since no space in your device memmory.", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            // Names take the form IMG_ plus an eight-digit date, an underscore, six time digits
            // and .jpg, so two captures within the same second get the same name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Offers gallery, camera or close. The camera choice first checks isDeviceSupportCamera and
     * only calls captureImage when a camera is present.
     */
    private void startDialogImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditUnSyncedProducts.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");


        builder.setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadImagefromGallery();
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!isDeviceSupportCamera()) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Your device doesn't support camera",
                            Toast.LENGTH_SHORT).show();
                } else {
                    captureImage();
                }
            }
        });

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Starts the system picker on external images; the choice comes back to onActivityResult under
     * RESULT_LOAD_IMG.
     */
    public void loadImagefromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

    }

    /**
     * Handles both image sources. A gallery pick needs RESULT_OK and non-null data, while a camera
     * result reads the path from fileUri. Either way a file above 10,000,000 bytes clears
     * imagefilePath; otherwise the preview row is shown with its delete and enlarge handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data) {
            // Let's read picked image data - its URI
            Uri selectedImage = data.getData();

            // Let's read picked image path using content resolver
            // The picked content URI is turned into a file path through the MediaStore DATA
            // column.
            String pickedPath = Utils.pathOf(this, selectedImage);
            if (pickedPath == null) {
                Toast.makeText(getApplicationContext(), "Unable to load the selected image.", Toast.LENGTH_SHORT).show();
                return;
            }
            imagefilePath = pickedPath;

            imageFile = new File(imagefilePath);

            // The limit is 10,000,000 bytes counted in decimal; a file of 12,000,000 bytes is
            // refused and the path cleared, while one of 9,000,000 bytes is kept.
            if (imageFile.length() > 10000000) {
                imagefilePath = "";
                Toast.makeText(getApplicationContext(),
                        "Image size cannot be more than 10MB.", Toast.LENGTH_SHORT).show();
            } else {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                ll_image_preview.setVisibility(View.VISIBLE);
                tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/") + 1));
                iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imagefilePath = "";
                        ll_image_preview.setVisibility(View.GONE);
                    }
                });

                ll_image_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewEnlargedImage(imagefilePath);
                    }
                });
            }

        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                // successfully captured the image
                imagefilePath = fileUri.getPath();

                // File.length() returns 0 for a missing file, so only an existing file can exceed
                // the limit.
                imageFile = new File(imagefilePath);

                if (imageFile.length() > 10000000) {
                    imagefilePath = "";
                    Toast.makeText(getApplicationContext(),
                            "Image size cannot be more than 10MB.", Toast.LENGTH_SHORT).show();
                } else {
                    ll_image_preview.setVisibility(View.VISIBLE);
                    tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/") + 1));
                    iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imagefilePath = "";
                            ll_image_preview.setVisibility(View.GONE);
                        }
                    });

                    ll_image_preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewEnlargedImage(imagefilePath);
                        }
                    });
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(
                        getApplicationContext(),
                        "User cancelled image capture.", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry.Failed to capture image.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the image at the given path in a dialog with the navigation and download icons hidden,
     * and attaches pinch zoom through usingSimpleImage.
     */
    @SuppressLint("InflateParams")
    public void viewEnlargedImage(String imageLocation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        View view = getLayoutInflater().inflate(R.layout.image_enlarge_view_layout, null);
        builder.setView(view);
        ImageView iv_enlarged = (ImageView) view.findViewById(R.id.iv_enlarged);
        ImageView iv_previous = (ImageView) view.findViewById(R.id.iv_previous);
        ImageView iv_next = (ImageView) view.findViewById(R.id.iv_next);
        ImageView iv_download = (ImageView) view.findViewById(R.id.iv_download);
        iv_download.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        iv_previous.setVisibility(View.GONE);
        iv_enlarged.setImageURI(Uri.parse(imageLocation));
        usingSimpleImage(iv_enlarged);
        builder.show();
    }

    /**
     * Collects the edited entry into a map keyed by column name, with productId under "id".
     * Free-text fields go through encodeString; IDs, dates, prices, quantity, phone numbers and
     * the image path are stored as they are. Runs on the background thread of
     * UploadFileSupplyToServer.
     */
    public void insertSupplyJson() {
        HashMap<String, String> demandParams = new HashMap<>();
        demandParams.put("id", productId);
        demandParams.put("cropName", encodeString(cropName));
        demandParams.put("cropVarietyId", cropVarietyId);
        demandParams.put("cropVariety", encodeString(cropVariety));
        demandParams.put("imagefilePath", imagefilePath);
        demandParams.put("farmerRegistrationNo", farmerRegistrationNo);
        demandParams.put("shg_details", encodeString(shg_details));
        demandParams.put("min_price", min_price);
        demandParams.put("max_price", max_price);
        demandParams.put("avail_from", avail_from);
        demandParams.put("avail_to", avail_to);
        demandParams.put("unit", encodeString(unit));
        demandParams.put("quantity", quantity);
        demandParams.put("cropTypeId", cropTypeId);
        demandParams.put("cropType", encodeString(cropType));
        demandParams.put("cropId", cropId);
        demandParams.put("userId", userId);
        demandParams.put("check_value", check_value);
        demandParams.put("imeiNumber", imeiNumber);
        demandParams.put("category", category);
        demandParams.put("districtId", districtId);
        demandParams.put("title", encodeString(title));
        demandParams.put("description", encodeString(description));
        // The encoded location gets the coordinates appended with the ### separator that
        // setDetails splits on; for "Block A" with 10.5 and 76.2 this stores
        // "Block+A###10.5###76.2".
        demandParams.put("location", encodeString(location) + "###" + currentLati + "###" + currentLong);
        demandParams.put("farmerName", encodeString(farmerName));
        demandParams.put("farmerAddress", encodeString(farmerAddress));
        demandParams.put("farmerMobile", farmerMobile);

        // The supplyJson table is created in androidsqlite.db if absent, and the handle is closed
        // before the edit is handed to controller.editSupplyJson.
        SQLiteDatabase aSQLiteDatabaseObj = this.openOrCreateDatabase("androidsqlite.db",
                MODE_PRIVATE, null);
        aSQLiteDatabaseObj.execSQL("CREATE TABLE IF NOT EXISTS supplyJson("
                + "id INTEGER PRIMARY KEY, userId TEXT, check_value TEXT, imeiNumber TEXT, category TEXT, " +
                "districtId TEXT, title TEXT, description TEXT, location TEXT, farmerName TEXT, farmerAddress TEXT, " +
                "farmerMobile TEXT,farmerRegistrationNo TEXT, shg_details TEXT, min_price TEXT, max_price TEXT,  avail_from TEXT, avail_to TEXT, unit TEXT, " +
                "quantity TEXT, cropTypeId TEXT, cropType TEXT, cropId TEXT, cropName TEXT, cropVarietyId TEXT, " +
                "cropVariety TEXT, imagefilePath TEXT)");
        aSQLiteDatabaseObj.close();
        controller.editSupplyJson(demandParams);
    }

    /**
     * URL-encodes as UTF-8, turning spaces into "+" and non-ASCII letters into percent escapes. On
     * any exception, including a null value, the input is returned unchanged.
     */
    private String encodeString(String value) {
        String encodedString = value;
        try {
            encodedString = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedString;
    }

    /**
     * Back opens the unsynced list explicitly and then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(EditUnSyncedProducts.this, UnSyncedProductList.class);
        startActivity(intent);
        finish();
        return;
    }

    /**
     * EasyTracker activityStart and activityStop are paired in onStart and onStop for screen
     * tracking.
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
     * Collects missing camera and storage permissions. Missing ones with no rationale to show are
     * named in a dialog whose OK requests the whole list; if each missing one has a rationale the
     * request is made at once; with none missing the source dialog opens. Camera denied before and
     * storage never asked gives a dialog naming External storage.
     */
    private void checkPermissions() {
        final List<String> permissionsList = new ArrayList<String>();

        //group permissions count
        List<String> cameraGroup = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            cameraGroup.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            cameraGroup.add("External storage");


        if (permissionsList.size() > 0) {
            if (cameraGroup.size() > 0) {
                // The names are joined with commas, for example "You need to grant access to
                // Camera, External storage".
                String message = "You need to grant access to " + cameraGroup.get(0);
                for (int i = 1; i < cameraGroup.size(); i++)
                    message = message + ", " + cameraGroup.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(EditUnSyncedProducts.this, permissionsList.toArray(new String[permissionsList.size()]),
                                        MY_REQUEST_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]),
                    MY_REQUEST_PERMISSIONS);
            return;
        }
        startDialogImage();
    }

    /**
     * The cancel button has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(EditUnSyncedProducts.this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.string_ok), okListener)
                .setNegativeButton(getResources().getString(R.string.logout_pop_up_cancel), null)
                .create()
                .show();
    }

    /**
     * Adds an ungranted permission to the list. Returns false only when the permission is missing
     * and no rationale should be shown; a granted permission, or a missing one with a rationale,
     * gives true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_PERMISSIONS: {
                // Both permissions start as granted in the map and are overwritten by the results,
                // so one not included in this request counts as granted.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    startDialogImage();
                } else {
                    Toast.makeText(this, "Some permission is denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            case 5: // location, asked for in onCreate
                // getLocation runs only when the first result is granted; otherwise the
                // coordinates keep their current values.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /*Enables zooming on the enlarged image view*/
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        // MAX_ZOOM and MIN_ZOOM are static fields on ImageAttacher, so these limits of 3x and 1x
        // apply to every attacher, not only this one.
        ImageAttacher.MAX_ZOOM = 3.0f;
        ImageAttacher.MIN_ZOOM = 1.0f;
        MatrixChangeListener mMaListener = new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mMaListener);
        PhotoTapListener mPhotoTap = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPhotoTap);
    }

    /**
     * Tap callback registered with an empty body, so taps on the enlarged image do nothing.
     */
    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    }

    /**
     * Matrix callback registered with an empty body, so zoom and pan changes are not observed.
     */
    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }

    /**
     * Fills the crop type list with the prompt and every type for the language, without a
     * listener; addItemsOnCropType attaches that separately so the saved type can be selected
     * first.
     */
    public void addItemsOnCropTypeWithoutSelection() {
        cropTypeHashmap.clear();
        arrayCropType.clear();

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_mal));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_eng));
        }
        try {
            cropTypeHashmap = controller.getCropTypeName(languageType);
            for (int i = 0; i < cropTypeHashmap.size(); i++) {
                if (languageType.equals("0")) {
                    arrayCropType.add(cropTypeHashmap.get(i).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCropType.add(cropTypeHashmap.get(i).get("categoryMal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropType);
        sp_crop_type.setAdapter(adapter);
    }

    /**
     * Choosing a known type stores its ID and clears the name, while the prompt clears both. The
     * crop list is rebuilt after every selection.
     */
    public void addItemsOnCropType() {
        sp_crop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                cropType = arg0.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropType.equals(getResources().getString(R.string.crop_type_spinner_text_mal)))
                        || (languageType.equals(getResources().getString(R.string.language_english)) && !cropType.equals(getResources().getString(R.string.crop_type_spinner_text_eng)))) {
                    try {
                        // If the lookup returns no row the exception is caught: cropTypeId keeps
                        // its earlier value, cropType keeps the chosen name and the flag is left
                        // unchanged.
                        ArrayList<HashMap<String, String>> cropTypeIdNew = controller.getCropTypeId(cropType, languageType);
                        cropTypeId = cropTypeIdNew.get(0).get("cropTypeId");
                        cropType = "";
                        isCropTypeSelected = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    cropTypeId = "";
                    cropType = "";
                    isCropTypeSelected = false;
                }
                addItemsOnCrops();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Attaches the crop listener without rebuilding the list, so the list setDetails built for the
     * stored type stays; addItemsOnCrops attaches an identical listener after building a fresh
     * list.
     */
    private void cropSelectListener() {
        sp_crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                cropName = arg0.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_mal))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_eng)))) {
                    ArrayList<HashMap<String, String>> cropIdNew = controller.getCropId(cropName, languageType);
                    cropId = cropIdNew.get(0).get("cropNameId");
                    cropName = "";
                    isCropSelected = true;
                } else {
                    // arrayCrops holds only the prompt when the chosen type has no crops, so with
                    // a type chosen a size of 1 means there is nothing to pick and the user is
                    // pointed to the + button.
                    if (isCropTypeSelected && arrayCrops.size() == 1) {
                        Toast toast = Toast.makeText(getApplicationContext(), "No crops available for your selection. Tap + button for adding one", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    cropId = "";
                    diseaseId = "";
                    cropName = "";
                    isCropSelected = false;
                }
                // The variety list is rebuilt after every crop selection, including the prompt, in
                // which case cropId is empty.
                addItemsOnCropVariety();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Same ID-or-prompt rule as the other crop listeners; the variety is the last level, so
     * nothing further is rebuilt.
     */
    private void cropVarietyListener() {
        sp_crop_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                cropVariety = arg0.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text_mal))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text)))) {
                    ArrayList<HashMap<String, String>> cropVarietyIdNew = controller.getCropVarietyId(cropVariety, languageType);
                    cropVarietyId = cropVarietyIdNew.get(0).get("cropVarietyId");
                    cropVariety = "";
                } else {
                    cropVarietyId = "";
                    cropVariety = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Rebuilds the crop list for the current cropTypeId, which is empty after the prompt is
     * chosen.
     */
    public void addItemsOnCrops() {
        cropsHashmap.clear();
        arrayCrops.clear();

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCrops.add(getResources().getString(R.string.crop_spinner_text_mal));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayCrops.add(getResources().getString(R.string.crop_spinner_text_eng));
        }
        try {
            cropsHashmap = controller.getCropName(cropTypeId, languageType);
            for (int i = 0; i < cropsHashmap.size(); i++) {
                if (languageType.equals("0")) {
                    arrayCrops.add(cropsHashmap.get(i).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCrops.add(cropsHashmap.get(i).get("categoryMal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCrops);
        sp_crop.setAdapter(adapter1);
        sp_crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                cropName = arg0.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_mal))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_eng)))) {
                    ArrayList<HashMap<String, String>> cropIdNew = controller.getCropId(cropName, languageType);
                    cropId = cropIdNew.get(0).get("cropNameId");
                    cropName = "";
                    isCropSelected = true;
                } else {
                    if (isCropTypeSelected && arrayCrops.size() == 1) {
                        Toast toast = Toast.makeText(getApplicationContext(), "No crops available for your selection. Tap + button for adding one", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    cropId = "";
                    diseaseId = "";
                    cropName = "";
                    isCropSelected = false;
                }
                addItemsOnCropVariety();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Rebuilds the variety list for the current crop type and crop IDs; its listener sets
     * cropVarietyId from the chosen name.
     */
    public void addItemsOnCropVariety() {
        cropVarietyHashMap.clear();
        arrayCropVarieties.clear();

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text_mal));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text));
        }
        try {
            cropVarietyHashMap = controller.getCropVarietyName(cropTypeId, cropId, languageType);
            for (int i = 0; i < cropVarietyHashMap.size(); i++) {
                if (languageType.equals("0")) {
                    arrayCropVarieties.add(cropVarietyHashMap.get(i).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCropVarieties.add(cropVarietyHashMap.get(i).get("categoryMal"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropVarieties);
        sp_crop_variety.setAdapter(adapter3);
        sp_crop_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                cropVariety = arg0.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text_mal))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text)))) {
                    ArrayList<HashMap<String, String>> cropVarietyIdNew = controller.getCropVarietyId(cropVariety, languageType);
                    cropVarietyId = cropVarietyIdNew.get(0).get("cropVarietyId");
                    cropVariety = "";
                } else {
                    cropVarietyId = "";
                    cropVariety = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Puts all three crop spinners on their prompts and locks them while a crop type is typed in.
     */
    private void disableSpinners() {
        sp_crop.setSelection(0);
        sp_crop_type.setSelection(0);
        sp_crop_variety.setSelection(0);
        sp_crop.setEnabled(false);
        sp_crop_type.setEnabled(false);
        sp_crop_variety.setEnabled(false);
    }

    //  Saves the edited product to the local database
    private class UploadFileSupplyToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Shows an indeterminate progress dialog that back can cancel but an outside touch cannot.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = ProgressDialog.show(EditUnSyncedProducts.this, "", "Saving...Please wait");
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.custom_progress_background, null));
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // insertSupplyJson runs off the UI thread; the result string is always null.
            insertSupplyJson();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // After the save the dialog is dismissed, a confirmation is shown, the unsynced list
            // is opened and this activity finishes.
            super.onPostExecute(result);
            try {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Data Updated successfully.", Toast.LENGTH_LONG).show();
                startActivity(new Intent(EditUnSyncedProducts.this, UnSyncedProductList.class));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Coordinates are updated only when GPSTracker reports it can get a location; otherwise the
     * previous values, 0.0 at first, stay.
     */
    public void getLocation() {
        gps = new GPSTracker(EditUnSyncedProducts.this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }

}
