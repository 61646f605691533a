/*
 * Shows a form for posting a listing, where the stored TYPE preference picks the endpoint (demand,
 * supply or manpower) and which fields show. onCreate binds the views, localizes hints and fills
 * cascading spinners from OrisysDBController: district, local body type and local body, and crop
 * type, crop and variety. The submit handler validates values it copies into activity fields. Type
 * "2" entries are saved to the local supplyJson table by UploadFileSupplyToServer, then replayed
 * through SupplyAdd when a network is available; SupplyAdd deletes a row when the reply's status
 * and supply_id say so. Other entries are posted directly by UploadFileToServer.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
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
import com.google.android.material.snackbar.Snackbar;
import com.imagezoom.ImageAttacher;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.DatePickerDialogWithMaxMinRange;
import oi.agricultural.utils.GPSTracker;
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddProducts   : Add products for sale and products to buy.
 */

public class AddProducts extends AppCompatActivity {

    /**
     * Form inputs. The submit handler copies their trimmed text into the String fields below, and
     * the upload tasks and insertSupplyJson read those fields rather than the views, so a value
     * changed in a box after submit does not reach a task already running.
     */
    EditText et_title, et_description, et_quantity, et_location, et_farmer_name, et_farmer_no, et_farmer_reg_no, et_farmer_address, et_shg_details;
    EditText et_avail_from, et_avail_to, et_labour_mobile;
    EditText et_max_price, et_min_price;
    Spinner sp_category, sp_unit, sp_local_body, sp_district, sp_local_body_type;
    Spinner sp_crop_type, sp_crop, sp_crop_variety;
    /**
     * Unit labels for sp_unit, taken in onCreate from the Malayalam or English string array
     * according to languageType. The unit listener maps the item equal to that language's unit
     * placeholder string to an empty unit, which the submit checks treat as no unit chosen.
     */
    String[] arrayUnit;
    Button btn_submit;
    /**
     * Request code for the gallery pick. onActivityResult tells it apart from
     * CAMERA_CAPTURE_IMAGE_REQUEST_CODE (100) before reading the returned data.
     */
    private static final int RESULT_LOAD_IMG = 200;
    /**
     * Target file of the last camera capture. onActivityResult reads its path after the camera
     * returns, so it is kept in the saved instance state in case the activity is recreated while
     * the camera app is in front.
     */
    private Uri fileUri;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * The only media type getOutputMediaFile builds a file for; any other value makes it return
     * null, and captureImage then starts no camera.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    ImageView iv_attach_icon;
    TextView tv_attach, tv_file_name, tv_contact_details, tv_contact_details_exp;
    ProgressDialog progress;
    /**
     * Shared by both upload tasks: each assigns a freshly shown dialog in onPreExecute and
     * dismisses whatever this field holds in onPostExecute.
     */
    private ProgressDialog progressBar;
    /**
     * Image sent as the "image1" part. onActivityResult sets it from the gallery or camera path,
     * and SupplyAdd reassigns it from each stored row's path just before posting that row.
     */
    File imageFile;
    LinearLayout ll_image_preview, ll_product_attachments, ll_product_avail_date, ll_price_detials;
    LinearLayout layout_farmer_details;
    CustomSpinnerAdapter adapter;
    SimpleDateFormat simpleDateFormat;
    /**
     * Local lookups used throughout: districts, local body types and bodies, manpower categories,
     * crop types, crops, varieties, and the insert into the supplyJson queue.
     */
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Form values captured on submit and read by the upload tasks and insertSupplyJson. Starting
     * most of them at "" lets validation call equals on them before any spinner or picker has run;
     * type, userId, check_value and app_version are replaced from preferences in onCreate.
     */
    String type = "", category = "", description = "", title = "", labourMobile = "", location = "", unit = "", userId = "", quantity = "", link, check_value = "", app_version = "";
    /**
     * The names ending in s, such as titles, quantitys and userIds, hold one supplyJson row at a
     * time while callSupplyAdd walks its cursor. districtId, locBodTypeId and localBodyId carry
     * the current location selection as ids, and district, localBodyType and localBody the
     * displayed names the placeholder checks compare.
     */
    String districtId = "", district = "", locBodTypeId = "", localBodyType = "", localBodyId = "", localBody = "", avail_from = "", avail_to = "", quantitys, userIds, check_values, imeiNumbers, categorys, farmerName = "", farmerNames, farmerAddress = "", farmerMobile = "", farmerMobiles, farmerRegistrationNo = "", farmerRegistrationNos, currentLati = "", currentLong = "", supply_id, shg_details, min_prices, max_prices, avail_froms, avail_tos, units, fontRoboto, fontChandrika, myFormat, descriptions, titles, diseaseId;
    Typeface tf_Roboto, tf_Chandrika;
    Calendar calender_avail_end, calender_avail_strt, calender_instant, tdy1;
    ScrollView main;

    /**
     * Names ending in 1 are filled by SupplyAdd.doInBackground from its 27 params in supplyJson
     * column order; names ending in i carry some of the same columns inside callSupplyAdd.
     */
    String check_values1, userIds1, shg_detailsi, categorys1, farmerAddress1, farmerNames1, farmerMobiles1, farmerRegistrationNos1, currentLati1, currentLong1, descriptions1, locations1, locations, titles1, supply_id1,
            shg_details1, min_prices1, max_prices1, avail_froms1, avail_tos1, units1, quantitys1, imeiNumbers1, cropTypeIds1, cropTypeIds, cropTypes1, cropTypes, cropIds1, cropIds, cropNamei, cropName1, cropVarietyIdi, cropVarietyId1, cropVarietyi, cropVariety1, imagefilePathi, imagefilePath1;

    /**
     * Displayed name of the chosen manpower category. Only the manpower category listener sets it,
     * and the submit checks read it only behind a type "3" test.
     */
    String selectedCategory;
    String languageType;
    /**
     * Picker callbacks built in onCreate; each writes its date string field and the matching text
     * box, and replaces the shared simpleDateFormat.
     */
    DatePickerDialog.OnDateSetListener dateStart, dateEnd;
    /**
     * Today's date, taken once in onCreate. It seeds the picker defaults and is what the calendars
     * are reset to after a save or upload.
     */
    int mYear, mMonth, mDay;
    double latitude, longitude;
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<CategorySpinnerModel>();
    ImageButton ib_add_crop, ib_add_crop_type, ib_add_crop_variety, ib_close_crop_variety, ib_close_crop_type, ib_close_crop;
    /**
     * True while the crop type spinner holds a real entry. It lets the crop listener tell a type
     * that has no crops apart from no type being picked, when the crop list holds only its
     * placeholder.
     */
    Boolean isCropTypeSelected = false;
    LinearLayout ll_crop_type_input, ll_crop_input, ll_crop_variety_input, ll_crop_variety, ll_crop_type, ll_crop;
    EditText et_crop_variety, et_crop_type, et_crop;
    Boolean isCropSelected = false;
    String cropTypeId;
    String cropType;
    String cropId;
    String cropName;
    String cropVarietyId = "";
    String cropVariety = "";
    /**
     * Subfolder under the public Pictures directory where camera captures are written by
     * getOutputMediaFile.
     */
    String IMAGE_DIRECTORY_NAME = "/KarshikaKeralam";
    /**
     * Path of the chosen image. "" means none, in which case an empty "image1" string part is sent
     * instead of a file, and insertSupplyJson stores "" for the row.
     */
    private String imagefilePath = "";
    /**
     * Trimmed body of the last server response from either upload task.
     */
    String responseString;
    /**
     * Parsed response of UploadFileToServer. onPreExecute clears it, so a request that fails
     * before parsing leaves it null and onPostExecute shows nothing.
     */
    JSONObject jsonObject;
    /**
     * productAddUrl is chosen in onCreate from type. min_price and max_price keep the trimmed
     * price text. The user* names start as the profile's own district, local body type and local
     * body names, which the spinner builders list first.
     */
    String imeiNumber = "", jsonResponse, productAddUrl, min_price = "", max_price = "", userDistrictName = "", userLocalBodyType = "", userLocBody = "";
    ArrayList<String> arrayDistrict = new ArrayList<>();
    /**
     * Rows from controller.getDistrict, each read through its "districtName" key when the district
     * list is built.
     */
    ArrayList<HashMap<String, String>> districtHashmap = new ArrayList<>();
    /**
     * Result of the name-to-id lookup in the district listener; only its first row's "id" is used.
     */
    ArrayList<HashMap<String, String>> districtIdHashmap = new ArrayList<>();
    ArrayList<String> arrayLocalBodyType = new ArrayList<>();
    ArrayList<HashMap<String, String>> localBodyTypeHashmap = new ArrayList<>();
    ArrayList<String> arrayLocalBody = new ArrayList<>();
    ArrayList<HashMap<String, String>> localBodyHashmap = new ArrayList<>();
    /**
     * Crop type, crop and variety rows; each map is read through "categoryEng" or "categoryMal"
     * depending on languageType.
     */
    ArrayList<HashMap<String, String>> cropTypeHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> cropsHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> cropVarietyHashMap = new ArrayList<>();
    ArrayList<String> arrayCropType = new ArrayList<String>();
    ArrayList<String> arrayCrops = new ArrayList<String>();
    ArrayList<String> arrayCropVarieties = new ArrayList<String>();
    JSONObject response;
    /**
     * Kept as fields so each tap on a date box replaces the dialog with one opened at the current
     * choice.
     */
    DatePickerDialogWithMaxMinRange startDateDialog = null;
    DatePickerDialogWithMaxMinRange endDateDialog = null;
    /**
     * Whole-string match of one or more letters of any script (\p{L}), spaces, dots, apostrophes
     * and hyphens. "Mr. Smith-Jones" matches; "Smith2" fails on the digit, and a name of only
     * punctuation such as "--" also matches.
     */
    public static String sRegularExpressionName = "^[\\p{L} .'-]+$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_add);
        // Keeps the soft keyboard closed when the form opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        et_shg_details = (EditText) findViewById(R.id.et_product_shg_details);
        et_min_price = (EditText) findViewById(R.id.et_prdt_min_price);
        et_max_price = (EditText) findViewById(R.id.et_prdt_max_price);
        ll_price_detials = (LinearLayout) findViewById(R.id.ll_prdt_price_range);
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
        main = (ScrollView) findViewById(R.id.main);
        // The IMEI preference is used only when present and non-empty; otherwise imeiNumber stays
        // "" and is still sent as the imei_number part by both upload tasks.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", AddProducts.this) != null && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", AddProducts.this).equals("")) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", AddProducts.this);
        }
        calender_avail_end = Calendar.getInstance();
        calender_avail_strt = Calendar.getInstance();
        calender_instant = Calendar.getInstance();
        mYear = calender_instant.get(Calendar.YEAR);
        mMonth = calender_instant.get(Calendar.MONTH);
        mDay = calender_instant.get(Calendar.DAY_OF_MONTH);
        // A stored district of "null" or "0" counts as unset and leaves districtId empty, so the
        // district spinner opens on its placeholder instead of the profile's district.
        if (!SharedPreferenceMethods.getDefaults("DISTRICT", AddProducts.this).equals("null") && !SharedPreferenceMethods.getDefaults("DISTRICT", AddProducts.this).equals("0")) {
            districtId = SharedPreferenceMethods.getDefaults("DISTRICT", AddProducts.this);
        }
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", AddProducts.this);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", AddProducts.this);
        // languageType must be set before this call, because the builder picks its placeholder
        // text and the language of the district names from it. The spinner's initial selection
        // also fires its listener, which fills the local body type and local body spinners.
        addItemsOnDistrictSpinner();
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        getSupportActionBar().setTitle(categoryTitle);
        link = WebServiceConstants.ADD_DEMAND_CATEGORY;
        userId = SharedPreferenceMethods.getDefaults("USER_ID", AddProducts.this);                    // get user Id from Shared Preferences
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", AddProducts.this);        //get check value from Shared Preferences
        type = SharedPreferenceMethods.getDefaults("TYPE", AddProducts.this);                      // get type from shared preferences
        app_version = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", AddProducts.this);  // get app version code from Shared Preferences
        // Type "3" has no crop rows or price range. The manpower branch further down hides these
        // rows again, together with the other product-only fields.
        if (type.equals("3")) {
            ll_crop_type.setVisibility(View.GONE);
            ll_crop.setVisibility(View.GONE);
            ll_crop_variety.setVisibility(View.GONE);
            ll_price_detials.setVisibility(View.GONE);
        }

        // Malayalam and English hints for every box. arrayUnit is assigned only in these two
        // branches, and the unit spinner below is built from it.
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

        // Type "1" relabels the farmer block as dealer contact details. The heading and its
        // explanation follow the language, but the four field hints and the two date hints are set
        // from the same resources for both languages.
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

        // Typing a new crop type means the picked crop and variety no longer apply, so all three
        // spinners go back to their placeholder and are locked until the close button, a save or
        // an upload unlocks them.
        ib_add_crop_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ll_crop_type_input.setVisibility(View.VISIBLE);
                disableSpinners();
            }
        });

        // A typed variety replaces only the variety pick; crop type and crop stay selectable.
        ib_add_crop_variety.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setSelection(0);
                sp_crop_variety.setEnabled(false);
            }
        });

        // A typed crop replaces only the crop pick, leaving the crop type selection in place.
        ib_add_crop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setSelection(0);
                sp_crop.setEnabled(false);
            }
        });

        // Clearing the text fires the crop type watcher, which empties cropType and cropTypeId.
        // Resetting every spinner to position 0 then lets their listeners rebuild the dependent
        // lists and clear the matching ids.
        ib_close_crop_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        // Same as the crop type close, limited to the variety box and spinner.
        ib_close_crop_variety.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_crop_variety.setText("");
                ll_crop_variety_input.setVisibility(View.GONE);
                sp_crop_variety.setEnabled(true);
                sp_crop_variety.setSelection(0);
            }
        });

        ib_close_crop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                et_crop.setText("");
                ll_crop_input.setVisibility(View.GONE);
                sp_crop.setEnabled(true);
                sp_crop.setSelection(0);
            }
        });

        // The three watchers mirror the spinner listeners: typing stores the name and empties the
        // id, while a spinner pick stores the id and empties the name, so the upload carries
        // whichever came last. Example: typing "Banana" as crop type leaves cropTypeId "" and
        // cropType "Banana", and those two values are what gets sent.
        et_crop_type.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                cropType = s.toString();
                cropTypeId = "";
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        et_crop.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                cropName = s.toString();
                cropId = "";
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        et_crop_variety.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                cropVariety = s.toString();
                cropVarietyId = "";
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // The json_value_one type hides the category and attachment rows and posts to the demand
        // endpoint; the json_value_two type shows the self-help group box, makes the attachment
        // row open the image picker, and posts to the supply endpoint. Both then get the unit
        // spinner and the crop cascade.
        if (type.equals(getResources().getString(R.string.json_value_one)) || type.equals(getResources().getString(R.string.json_value_two))) {
            if (type.equals(getResources().getString(R.string.json_value_one))) {
                sp_category.setVisibility(View.GONE);
                ll_product_attachments.setVisibility(View.GONE);
                productAddUrl = WebServiceConstants.ADD_DEMAND_CATEGORY;
            } else if (type.equals(getResources().getString(R.string.json_value_two))) {
                productAddUrl = WebServiceConstants.ADD_SUPPLY_CATEGORY;
                et_shg_details.setVisibility(View.VISIBLE);
                sp_category.setVisibility(View.GONE);
                // Camera and storage write permissions must both be held to open the picker
                // dialog. Otherwise checkPermissions asks first, and onRequestPermissionsResult
                // opens the dialog once both are granted.
                ll_product_attachments.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(AddProducts.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AddProducts.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            startDialogImage();
                        } else {
                            checkPermissions();
                        }
                    }
                });
            }

            // Built from the localized arrayUnit. The listener keeps unit empty while the
            // language's placeholder label is chosen, so the submit checks only need to test unit
            // for "".
            ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayUnit);
            sp_unit.setAdapter(unitAdapter);
            sp_unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !arg0.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !arg0.getItemAtPosition(position).toString().equals(getResources().getString(R.string.unit_spinner_text_eng)))) {
                        unit = arg0.getItemAtPosition(position).toString();
                    } else {
                        unit = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // crops list
            addItemsOnCropType();
        } else if (type.equals(getResources().getString(R.string.json_value_three))) {
            // Manpower entries drop the farmer block, quantity, unit, attachments, dates and crop
            // rows, and show the labour mobile box and the local body spinners instead.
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
            // The stored local body type and local body are used only when they are not "", "null"
            // or "0"; they make the builders list the user's own entries first.
            if (SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this).equals("") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this).equals("0")) {
                locBodTypeId = SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this);
            }
            if (SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this).equals("") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this).equals("0")) {
                localBodyId = SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this);
            }
            // Type before body: the body list is filtered by locBodTypeId and districtId, both
            // already set here when stored in preferences.
            addItemsOnLocBodyTypeSpinner();
            addItemsOnLocBodySpinner();
            productAddUrl = WebServiceConstants.ADD_MANPOWER_CATEGORY;
            // The language's placeholder is added first, so position 0 means no category; the DB
            // categories follow in the order the controller returns them.
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text), "", ""));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text_eng), "", ""));
            }
            customSpinnerArrayList.addAll(controller.getManpowerCategories(languageType));
            adapter = new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, customSpinnerArrayList);
            sp_category.setAdapter(adapter);
            sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {
                    CategorySpinnerModel categorySpinnerModel = (CategorySpinnerModel) arg0.getItemAtPosition(position);
                    selectedCategory = categorySpinnerModel.getCategoryName();
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) {
                        // The displayed name is mapped back to its id through the DB, taking the
                        // first row's "id"; the placeholder clears category instead.
                        category = controller.getManpowerCategoryId(selectedCategory).get(0).get("id");
                    } else {
                        category = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
        }

        // Stores the picked start date as dd-MM-yyyy. It also replaces simpleDateFormat, which the
        // submit handler later uses to parse both dates, so that parsing depends on a picker
        // having run since the last reset.
        dateStart = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calender_avail_strt.set(Calendar.YEAR, year);
                calender_avail_strt.set(Calendar.MONTH, monthOfYear);
                calender_avail_strt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myFormat = "dd-MM-yyyy";
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                // Calendar months are 0-based: picking the 5th day with monthOfYear 2 gives
                // "05-03-" followed by the four-digit year.
                avail_from = simpleDateFormat.format(calender_avail_strt.getTime()).trim();
                et_avail_from.setText(avail_from);
            }

        };

        // Mirror of dateStart for the end date; it shares simpleDateFormat and myFormat with it,
        // so whichever picker ran last sets the pattern.
        dateEnd = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                calender_avail_end.set(Calendar.YEAR, year);
                calender_avail_end.set(Calendar.MONTH, monthOfYear);
                calender_avail_end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                myFormat = "dd-MM-yyyy";
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                et_avail_to.setText(avail_to);


            }

        };

        // With no start date yet the dialog opens on today: every date argument is today except
        // the last triple's year, which is today's year plus 125. Once a date exists it is parsed
        // back into d1 and the dialog opens on it, the last triple keeping today's year plus 125
        // with the chosen month and day.
        et_avail_from.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                if (avail_from.equals("")) {
                    startDateDialog = new DatePickerDialogWithMaxMinRange(AddProducts.this, dateStart, mYear, mMonth, mDay, mYear, mMonth, mDay, mYear + 125, mMonth, mDay);
                    et_avail_from.setError(null);
                    startDateDialog.show();
                } else {
                    // Every value left in avail_from by this class is in this dd-MM-yyyy pattern,
                    // so the parse here reads back what the picker or the last reset produced.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_from.setError(null);
                    try {
                        d1 = format.parse(avail_from);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    startDateDialog = new DatePickerDialogWithMaxMinRange(AddProducts.this, dateStart, tdy1.get(Calendar.YEAR), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH), mYear, mMonth, mDay, mYear + 125, tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    startDateDialog.show();
                }
            }
        });


        // Same handling for the end date, with its own dialog, its own string avail_to and the
        // dateEnd callback.
        et_avail_to.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                if (avail_to.equals("")) {
                    endDateDialog = new DatePickerDialogWithMaxMinRange(AddProducts.this, dateEnd, mYear, mMonth, mDay, mYear, mMonth, mDay, mYear + 125, mMonth, mDay);
                    et_avail_to.setError(null);
                    endDateDialog.show();
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_to.setError(null);
                    try {
                        d1 = format.parse(avail_to);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    endDateDialog = new DatePickerDialogWithMaxMinRange(AddProducts.this, dateEnd, tdy1.get(Calendar.YEAR), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH), mYear, mMonth, mDay, mYear + 125, tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    endDateDialog.show();
                }
            }
        });

        // The location is read once: here when the permission is held, else once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 5 is handled in onRequestPermissionsResult, which reads the location
            // once the permission is granted.
            permissionType = 5;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, permissionType);
        }

        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        // Only these six views get Roboto; the other boxes keep the layout's font.
        et_labour_mobile.setTypeface(tf_Roboto);
        et_title.setTypeface(tf_Roboto);
        et_description.setTypeface(tf_Roboto);
        et_location.setTypeface(tf_Roboto);
        et_quantity.setTypeface(tf_Roboto);
        btn_submit.setTypeface(tf_Roboto);

        // Three outcomes: when every required box is empty, all errors show at once; when all are
        // filled, the detailed checks run and the entry is saved or posted; otherwise the final
        // else reports the first missing field.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The coordinates come from the one getLocation call, in onCreate or after the location
                // grant. Without a fix they are still 0.0 and are sent as "0.0".
                currentLati = Double.toString(latitude);
                currentLong = Double.toString(longitude);
                shg_details = et_shg_details.getText().toString().trim();
                title = et_title.getText().toString().trim();
                description = et_description.getText().toString().trim();
                location = et_location.getText().toString().trim();
                farmerName = et_farmer_name.getText().toString().trim();
                farmerAddress = et_farmer_address.getText().toString().trim();
                farmerMobile = et_farmer_no.getText().toString().trim();
                farmerRegistrationNo = et_farmer_reg_no.getText().toString().trim();
                min_price = et_min_price.getText().toString().trim();
                max_price = et_max_price.getText().toString().trim();
                // Quantity belongs to the product types only and the labour mobile to type "3"
                // only; the other keeps its last value, "" unless set before.
                if (!type.equals(getResources().getString(R.string.json_value_three))) {
                    quantity = et_quantity.getText().toString().trim();
                } else if (type.equals(getResources().getString(R.string.json_value_three))) {
                    labourMobile = et_labour_mobile.getText().toString().trim();
                }

                // Counts as a blank form only when title, description and location are all empty,
                // plus both dates for type "2", the labour mobile for type "3", and the quantity
                // for the others. Example: a type "2" form with only a start date picked skips
                // this and falls to the final else, which reports the missing title.
                if (title.equals("") && description.equals("") && location.equals("")
                        && (!type.equals("2") || (type.equals("2") && avail_from.equals("") && avail_to.equals("")))
                        && (!type.equals("3") || (type.equals("3") && labourMobile.equals("")))
                        && (type.equals(getResources().getString(R.string.json_value_three)) || (!type.equals(getResources().getString(R.string.json_value_three)) && quantity.equals("")))
                        ) {
                    // Every error is set at once, including boxes that do not apply to the current
                    // type; focus goes to the title.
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
                } else if (!(title.equals("") || description.equals("") || location.equals(""))
                        && (!type.equals("2") || (!avail_from.equals("") && !avail_to.equals("")))
                        && (!type.equals("3") || !labourMobile.equals(""))
                        && (!type.equals("3") || !(selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) || selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng))))
                        && (type.equals(getResources().getString(R.string.json_value_three)) || (!type.equals(getResources().getString(R.string.json_value_three)) && !quantity.equals("")))
                        ) {
                    // Dates are optional for type "1", but only as a pair: one date without the
                    // other stops here with a toast and an error on the missing box.
                    if (type.equals("1") && (!avail_from.equals("") && avail_to.equals(""))) {
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter end date for product.", Toast.LENGTH_SHORT).show();
                    } else if (type.equals("1") && (!avail_to.equals("") && avail_from.equals(""))) {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter start date for product.", Toast.LENGTH_SHORT).show();
                    } else if (!(type.equals("3")) && (cropTypeId.equals("") && cropType.equals(""))) {
                        Toast.makeText(getApplicationContext(), "Please select crop type.", Toast.LENGTH_SHORT).show();
                    } else if (!(type.equals("3")) && (cropId.equals("") && cropName.equals(""))) {
                        Toast.makeText(getApplicationContext(), "Please select crop.", Toast.LENGTH_SHORT).show();
                    } else if (languageType.equals(getResources().getString(R.string.language_malayalam)) && district.equals(getResources().getString(R.string.district_spinner_text))) {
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
                    } else if (!type.equals("3") && unit.equalsIgnoreCase("")) {
                        if (languageType.equalsIgnoreCase(getResources().getString(R.string.language_english))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (!(type.equals("3")) && languageType.equals(getResources().getString(R.string.language_malayalam)) && unit.trim().equals(getResources().getString(R.string.unit_spinner_text))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else if (!(type.equals("3")) && languageType.equals(getResources().getString(R.string.language_english)) && unit.trim().equals(getResources().getString(R.string.unit_spinner_text_eng))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    } else if ((type.equals("3") && !labourMobile.equals("")) && !Utils.isValidMobileNumber(labourMobile)) {
                        et_labour_mobile.setText("");
                        et_labour_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                        et_labour_mobile.requestFocus();
                    } else if (labourMobile.contains(" ")) {
                        et_labour_mobile.setText("");
                        et_labour_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                        et_labour_mobile.requestFocus();
                    } else if (type.equals("2") && (!avail_from.equals("") && !avail_to.equals(""))) {
                        Date date, date1, date2;
                        date = new Date();
                        date1 = new Date();
                        date2 = new Date();
                        try {
                            // simpleDateFormat here is the dd-MM-yyyy one left by the last picker.
                            // date2 is today passed through format and parse, which drops the time
                            // of day, so a start date of today equals date2 and is accepted.
                            date = simpleDateFormat.parse(avail_from);
                            date1 = simpleDateFormat.parse(avail_to);
                            avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                            date2 = simpleDateFormat.parse(simpleDateFormat.format(calender_instant.getTime()).trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Quantity must pass Utils.containsNumber before parseDouble is tried,
                        // then parse above zero: a quantity of 0 or -1 fails the second test and
                        // clears the box.
                        if (!Utils.containsNumber(quantity)) {
                            et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                            et_quantity.requestFocus();
                            et_quantity.setText("");
                        } else if (Double.parseDouble(quantity) <= 0) {
                            et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                            et_quantity.requestFocus();
                            et_quantity.setText("");
                        } else if (date1.before(date)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than start date.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (date.before(date2)) {
                            et_avail_from.setText("");
                            Toast.makeText(getApplicationContext(), "Start date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_from.requestFocus();
                        } else if (date1.before(date2)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (!farmerName.equals("") && !isValidPersonName(farmerName)) {
                            et_farmer_name.setText("");
                            et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                            et_farmer_name.requestFocus();
                        } else if (!farmerName.equals("") && (farmerMobile.equals("") && farmerRegistrationNo.equals(""))) {
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Please enter farmer's mobile number.</font>"));
                            et_farmer_no.requestFocus();
                            et_farmer_reg_no.setError(Html.fromHtml("<font color='red'>Please enter farmer registration id.</font>"));
                        } else if (farmerMobile.equals("")) {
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
                        } else if (TextUtils.isEmpty(et_min_price.getText().toString())) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (TextUtils.isEmpty(et_max_price.getText().toString())) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!min_price.equals("") && max_price.equals("")) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!max_price.equals("") && min_price.equals("")) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (Double.parseDouble(max_price) <= Double.parseDouble(min_price)) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Minimum price should be less than Maximum price</font>"));
                            et_min_price.requestFocus();
                        } else
                            new UploadFileSupplyToServer().execute();
                    } else if (type.equals("1") && (!avail_from.equals("") && !avail_to.equals(""))) {
                        Date date, date1, date2;
                        date = new Date();
                        date1 = new Date();
                        date2 = new Date();
                        try {
                            date = simpleDateFormat.parse(avail_from);
                            date1 = simpleDateFormat.parse(avail_to);
                            avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                            date2 = simpleDateFormat.parse(simpleDateFormat.format(calender_instant.getTime()).trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!Utils.containsNumber(quantity)) {
                            et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                            et_quantity.requestFocus();
                            et_quantity.setText("");
                        } else if (Double.parseDouble(quantity) <= 0) {
                            et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                            et_quantity.requestFocus();
                            et_quantity.setText("");
                        } else if (date1.before(date)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than start date.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (date.before(date2)) {
                            et_avail_from.setText("");
                            Toast.makeText(getApplicationContext(), "Start date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_from.requestFocus();
                        } else if (date1.before(date2)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (!farmerName.equals("") && !isValidPersonName(farmerName)) {
                            et_farmer_name.setText("");
                            et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                            et_farmer_name.requestFocus();
                        } else if (!farmerName.equals("") && (farmerMobile.equals("") && farmerRegistrationNo.equals(""))) {
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Please enter dealer's mobile number.</font>"));
                            et_farmer_no.requestFocus();
                            et_farmer_reg_no.setError(Html.fromHtml("<font color='red'>Please enter dealer registration id.</font>"));
                        } else if (farmerMobile.equals("")) {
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
                        } else if (TextUtils.isEmpty(et_min_price.getText().toString())) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (TextUtils.isEmpty(et_max_price.getText().toString())) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!min_price.equals("") && max_price.equals("")) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!max_price.equals("") && min_price.equals("")) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (Double.parseDouble(max_price) <= Double.parseDouble(min_price)) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Minimum price should be less than Maximum price</font>"));
                            et_min_price.requestFocus();
                        } else
                            checkInternetStatus();
                    } else {

                        // This branch is reached for type "3", and for type "1" when neither date
                        // was chosen. Type "3" hides the price and farmer fields.
                        if (!type.equals("3") && TextUtils.isEmpty(et_min_price.getText().toString())) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (!type.equals("3") && TextUtils.isEmpty(et_max_price.getText().toString())) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!type.equals("3") && (!max_price.equals("") && min_price.equals(""))) {
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price too.</font>"));
                            et_min_price.requestFocus();
                        } else if (!type.equals("3") && (!min_price.equals("") && max_price.equals(""))) {
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price too.</font>"));
                            et_max_price.requestFocus();
                        } else if (!farmerName.equals("") && farmerMobile.equals("")) {
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Please enter farmer's mobile number.</font>"));
                            et_farmer_no.requestFocus();
                        } else if (!type.equals("3") && !Utils.isValidMobileNumber(farmerMobile)) {
                            et_farmer_no.setText("");
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_no.requestFocus();
                        } else if (farmerMobile.contains(" ")) {
                            et_farmer_no.setText("");
                            et_farmer_no.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_no.requestFocus();
                        } else
                            checkInternetStatus();
                    }
                } else {
                    // Reports only the first missing or invalid field, in this order: title,
                    // description, type "3" category, crop type, crop, labour mobile, location,
                    // quantity, then the type "2" dates.
                    if (title.equals("")) {
                        et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                        et_title.requestFocus();
                    } else if (description.equals("")) {
                        et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                        et_description.requestFocus();
                    } else if (type.equals("3") && (selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) || selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) {
                        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                        }
                    } else if (!(type.equals("3")) && (cropTypeId.equals("") && cropType.equals(""))) {
                        Toast.makeText(getApplicationContext(), "Please select crop type.", Toast.LENGTH_SHORT).show();
                    } else if (!(type.equals("3")) && (cropId.equals("") && cropName.equals(""))) {
                        Toast.makeText(getApplicationContext(), "Please select crop.", Toast.LENGTH_SHORT).show();
                    } else if (type.equals("3") && labourMobile.equals("")) {
                        et_labour_mobile.setError(Html.fromHtml("<font color='red'>Please enter Labour Mobile Number.</font>"));
                        et_labour_mobile.requestFocus();
                    } else if (location.equals("")) {
                        et_location.setError(Html.fromHtml("<font color='red'>Please enter Location.</font>"));
                        et_location.requestFocus();
                    } else if (!location.matches(".*[a-zA-Z]+.*")) {
                        et_location.setError(Html.fromHtml("<font color='red'>Please enter Correct Location.</font>"));
                        et_location.requestFocus();
                    } else if (!(type.equals(getResources().getString(R.string.json_value_three))) && quantity.equals("")) {
                        et_quantity.setError(Html.fromHtml("<font color='red'>Please enter Quantity.</font>"));
                        et_quantity.requestFocus();
                    } else if (!Utils.containsNumber(quantity)) {
                        et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                        et_quantity.requestFocus();
                        et_quantity.setText("");
                    } else if (Double.parseDouble(quantity) <= 0) {
                        et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                        et_quantity.requestFocus();
                        et_quantity.setText("");
                    } else if (type.equals("2") && avail_from.equals("")) {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product availability.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter start date for product availability.", Toast.LENGTH_SHORT).show();
                        et_avail_from.requestFocus();
                    } else if (type.equals("2") && avail_to.equals("")) {
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product availability.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter end date for product availability.", Toast.LENGTH_SHORT).show();
                        et_avail_to.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * Builds the district list as the profile's district, when districtId names one, then the
     * placeholder, then every other district. Example: profile district B with districts A, B, C
     * gives B, placeholder, A, C, so the spinner opens on the user's district; with no stored
     * district it is placeholder, A, B, C.
     */
    public void addItemsOnDistrictSpinner() {
        try {
            districtHashmap.clear();
            arrayDistrict.clear();
            // districtId starts from the DISTRICT preference in onCreate and from the listener
            // later; "", "null" and "0" mean none.
            if (!districtId.equals("") && !districtId.equals("null") && !districtId.equals("0")) {
                userDistrictName = controller.getDistrictName(districtId, languageType).get(0).get("districtName");
                if (!(userDistrictName == null) && !userDistrictName.equals("")) {
                    arrayDistrict.add(controller.getDistrictName(districtId, languageType).get(0).get("districtName"));
                }
            }
            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                arrayDistrict.add(getResources().getString(R.string.district_spinner_text));
            } else if (languageType.equals(getResources().getString(R.string.language_english))) {
                arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng));
            }
            try {
                districtHashmap = controller.getDistrict(languageType);
                for (int a = 0; a < districtHashmap.size(); a++) {
                    if (!(districtId == null) && !districtId.equals("") && !districtId.equals("null") && !districtId.equals("0")) {
                        // Each row is compared with the user's district name, fetched again from
                        // the DB, so that district is skipped here and appears only once, at the
                        // top.
                        if (!controller.getDistrictName(districtId, languageType).get(0).get("districtName").equals(districtHashmap.get(a).get("districtName")))
                            arrayDistrict.add(districtHashmap.get(a).get("districtName"));
                    } else
                        arrayDistrict.add(districtHashmap.get(a).get("districtName"));
                }
            } catch (Exception w) {
                w.printStackTrace();
            }

            ArrayAdapter<String> adapter_item = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayDistrict);
            sp_district.setAdapter(adapter_item);

            // Maps the chosen name back to its id and rebuilds both local body spinners. Picking a
            // district other than the user's own, or any district when no profile district is
            // known, clears locBodTypeId and localBodyId, so the dependent lists open on their
            // placeholders.
            sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {
                    district = arg0.getItemAtPosition(position).toString();
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))) {
                        districtIdHashmap = new ArrayList<>();
                        districtIdHashmap = controller.getDistrictId(district);
                        districtId = districtIdHashmap.get(0).get("id");
                    } else {
                        districtId = "";
                    }
                    if ((userDistrictName == null) || userDistrictName.equals("") || !userDistrictName.equals(district)) {
                        localBodyId = "";
                        locBodTypeId = "";
                    }
                    // Type before body, since the body list is filtered by the type id as well as
                    // the district id.
                    addItemsOnLocBodyTypeSpinner();
                    addItemsOnLocBodySpinner();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } catch (Exception u) {
            u.printStackTrace();
        }
    }

    /**
     * Same layout as the district list: the user's local body type when locBodTypeId names one,
     * the placeholder, then the other types. Rebuilt whenever the district changes.
     */
    public void addItemsOnLocBodyTypeSpinner() {

        arrayLocalBodyType.clear();
        localBodyTypeHashmap.clear();

        if (!locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")) {
            userLocalBodyType = controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName");
            if (!(userLocalBodyType == null) && !userLocalBodyType.equals("")) {
                arrayLocalBodyType.add(controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName"));
            }
        }
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text_eng));
        }

        try {
            localBodyTypeHashmap = controller.getLocalBodyTypeName(languageType);
            for (int a = 0; a < localBodyTypeHashmap.size(); a++) {
                if (!(locBodTypeId == null) && !locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")) {
                    if (!controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName").equals(localBodyTypeHashmap.get(a).get("localBodyTypeName")))
                        arrayLocalBodyType.add(localBodyTypeHashmap.get(a).get("localBodyTypeName"));
                } else {
                    arrayLocalBodyType.add(localBodyTypeHashmap.get(a).get("localBodyTypeName"));
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }

        ArrayAdapter<String> adapter_item = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayLocalBodyType);
        sp_local_body_type.setAdapter(adapter_item);

        // A real type sets locBodTypeId; the placeholder clears it and localBodyId. Choosing a
        // type other than the last remembered one clears localBodyId and remembers the new name,
        // so reselecting the same type keeps the body choice.
        sp_local_body_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                localBodyType = arg0.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))) {
                    locBodTypeId = controller.getLocalBodyTypeId(localBodyType).get(0).get("id");
                } else {
                    localBodyId = "";
                    locBodTypeId = "";
                }

                if ((userLocalBodyType == null) || userLocalBodyType.equals("") || !userLocalBodyType.equals(localBodyType)) {
                    localBodyId = "";
                    userLocalBodyType = localBodyType;
                }
                arrayLocalBody.clear();
                addItemsOnLocBodySpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * The user's local body comes first when localBodyId names one, then the placeholder; real
     * bodies are added only when a district and a type are both chosen.
     */
    public void addItemsOnLocBodySpinner() {
        arrayLocalBody.clear();
        localBodyHashmap.clear();

        if (!localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")) {
            userLocBody = controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName");
            if (!(userLocBody == null) && !userLocBody.equals(""))
                arrayLocalBody.add(controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName"));
        }

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_eng));
        }

        // && binds tighter than ||, so each language test pairs with its own placeholder. Example:
        // English with a district chosen but the type still on its placeholder fails the last
        // clause and leaves only the placeholder, plus the user's body when stored.
        if (!(districtId == null) && !districtId.equals("") && !(locBodTypeId == null) && !locBodTypeId.equals("") && (languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text)) || languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng))) && (languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text)) || languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))) {
            try {
                localBodyHashmap = controller.getLocalBodies(districtId, locBodTypeId, languageType);

                for (int a = 0; a < localBodyHashmap.size(); a++) {
                    if (!(localBodyId == null) && !localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")) {
                        if (!controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName").equals(localBodyHashmap.get(a).get("localBodyName"))) {
                            arrayLocalBody.add(localBodyHashmap.get(a).get("localBodyName"));
                        }
                    } else {
                        arrayLocalBody.add(localBodyHashmap.get(a).get("localBodyName"));
                    }
                }
            } catch (Exception w) {
                w.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter_item = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayLocalBody);
        sp_local_body.setAdapter(adapter_item);

        // The id lookup uses the body name together with locBodTypeId; the placeholder clears
        // localBodyId.
        sp_local_body.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                localBody = arg0.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng)))) {
                    localBodyId = controller.getLocalBodyId(localBody, locBodTypeId).get(0).get("id");
                } else {
                    localBodyId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // Uploads the entered product or manpower details to the server
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is dismissed in onPostExecute.
            // setCancelable(true) below lets the back key close it in any case.
            jsonObject = null;
            progressBar = ProgressDialog.show(AddProducts.this, "", "Submitting...Please wait");
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }

        /**
         * Builds one multipart POST to productAddUrl. It returns null whatever happens; the
         * outcome reaches onPostExecute only through jsonObject, which stays null when any step
         * throws.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The User-Agent header is taken from the R.string.head resource.
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                HttpPost httppost = new HttpPost(productAddUrl);
                Charset chars = Charset.forName("UTF-8");
                // Free-text parts carry the UTF-8 charset so non-ASCII text such as Malayalam
                // keeps its encoding, while ids, numbers, mobiles and dates use StringBody's
                // default charset.
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("userid", new StringBody(userId));
                entity.addPart("check_value", new StringBody(check_value));
                entity.addPart("imei_number", new StringBody(imeiNumber));
                entity.addPart("category", new StringBody(category));
                entity.addPart("district", new StringBody(districtId));
                entity.addPart("itemname", new StringBody(title, chars));
                entity.addPart("description", new StringBody(description, chars));
                entity.addPart("location", new StringBody(location, chars));
                // officer and app_number are fixed values, sent the same way by SupplyAdd.
                entity.addPart("officer", new StringBody("1"));
                entity.addPart("app_number", new StringBody("2"));
                entity.addPart("farmer_name", new StringBody(farmerName, chars));
                entity.addPart("farmer_address", new StringBody(farmerAddress, chars));
                entity.addPart("farmer_mob", new StringBody(farmerMobile));
                entity.addPart("farmer_reg_no", new StringBody(farmerRegistrationNo));
                entity.addPart("app_version", new StringBody(app_version));

                // Type-specific parts: the json_value_one and json_value_two branches add dates,
                // prices, unit, quantity, crop ids and names and the coordinates, the second also
                // the self-help group details and "image1"; the json_value_three branch adds the
                // labour mobile and local body ids.
                if (type.equals(getResources().getString(R.string.json_value_one))) {
                    entity.addPart("available_from", new StringBody(avail_from));
                    entity.addPart("available_to", new StringBody(avail_to));
                    entity.addPart("min_price", new StringBody(min_price));
                    entity.addPart("max_price", new StringBody(max_price));
                    entity.addPart("unit", new StringBody(unit, chars));
                    entity.addPart("quantity", new StringBody(quantity));
                    entity.addPart("cropTypeId", new StringBody(cropTypeId));
                    entity.addPart("cropType", new StringBody(cropType, chars));
                    entity.addPart("cropId", new StringBody(cropId));
                    entity.addPart("crop", new StringBody(cropName, chars));
                    entity.addPart("cropVarietyId", new StringBody(cropVarietyId));
                    entity.addPart("cropVariety", new StringBody(cropVariety, chars));
                    entity.addPart("currentLati", new StringBody(currentLati));
                    entity.addPart("currentLong", new StringBody(currentLong));
                } else if (type.equals(getResources().getString(R.string.json_value_two))) {
                    entity.addPart("shg_details", new StringBody(shg_details, chars));
                    entity.addPart("min_price", new StringBody(min_price));
                    entity.addPart("max_price", new StringBody(max_price));
                    entity.addPart("available_from", new StringBody(avail_from));
                    entity.addPart("available_to", new StringBody(avail_to));
                    entity.addPart("unit", new StringBody(unit, chars));
                    entity.addPart("quantity", new StringBody(quantity));
                    entity.addPart("cropTypeId", new StringBody(cropTypeId));
                    entity.addPart("cropType", new StringBody(cropType, chars));
                    entity.addPart("cropId", new StringBody(cropId));
                    entity.addPart("crop", new StringBody(cropName, chars));
                    entity.addPart("cropVarietyId", new StringBody(cropVarietyId));
                    entity.addPart("cropVariety", new StringBody(cropVariety, chars));
                    entity.addPart("currentLati", new StringBody(currentLati));
                    entity.addPart("currentLong", new StringBody(currentLong));

                    // "image1" is present either way, as an empty string part when no image was
                    // picked.
                    if (imagefilePath.equals("")) {
                        entity.addPart("image1", new StringBody(""));
                    } else {
                        entity.addPart("image1", new FileBody(imageFile));
                    }
                } else if (type.equals(getResources().getString(R.string.json_value_three))) {
                    entity.addPart("labourMobile", new StringBody(labourMobile));
                    entity.addPart("localbodytype", new StringBody(locBodTypeId));
                    entity.addPart("localbody", new StringBody(localBodyId));
                }
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                // The body is decoded as UTF-8, trimmed and must be a single JSON object; anything
                // else throws, is printed, and leaves jsonObject null.
                responseString = EntityUtils.toString(r_entity, "UTF-8").trim();
                jsonObject = new JSONObject(responseString);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Closes the dialog, then acts on the "status" value compared with the json_value string
         * resources: the zero value clears the form, and the others each show a failure toast. A
         * missing status or a null jsonObject ends quietly.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // The dialog is closed first, so it goes away even when the response handling
                // below throws.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                if (jsonObject != null) {
                    if (jsonObject.has("status")) {
                        jsonResponse = jsonObject.getString("status");
                        if (jsonResponse.equals(getResources().getString(R.string.json_value_zero))) {
                            Toast.makeText(getApplicationContext(), "Uploaded successfully.", Toast.LENGTH_SHORT).show();
                            et_title.setText("");
                            et_title.requestFocus();
                            et_title.setError(null);
                            et_description.setText("");
                            et_location.setText("");
                            et_location.setError(null);
                            et_description.setError(null);
                            et_farmer_name.setText("");
                            et_farmer_address.setText("");
                            et_farmer_no.setText("");
                            et_farmer_reg_no.setText("");
                            // Product types reset every product field, unlock the crop spinners
                            // through enableSpinners, and clear dates, crop ids and names so the
                            // next entry starts empty.
                            if (!type.equals("3")) {
                                et_quantity.setText("");
                                et_quantity.setError(null);
                                sp_unit.setSelection(0);
                                if (type.equals(getResources().getString(R.string.json_value_two)) && !imagefilePath.equals("")) {
                                    ll_image_preview.setVisibility(View.GONE);
                                }
                                ll_crop_type_input.setVisibility(View.GONE);
                                ll_crop_input.setVisibility(View.GONE);
                                ll_crop_variety_input.setVisibility(View.GONE);
                                et_avail_from.setText("");
                                et_avail_from.setError(null);
                                et_avail_to.setText("");
                                et_avail_to.setError(null);
                                et_min_price.setText("");
                                et_min_price.setError(null);
                                et_max_price.setText("");
                                et_max_price.setError(null);
                                et_shg_details.setText("");
                                // The calendars go back to today, and d1 and tdy1 are reset from
                                // the end calendar before both date strings are cleared.
                                // simpleDateFormat becomes yyyy-MM-dd here; the next picker
                                // callback replaces it with dd-MM-yyyy before the submit handler
                                // parses again.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                calender_avail_end.set(Calendar.YEAR, mYear);
                                calender_avail_end.set(Calendar.MONTH, mMonth);
                                calender_avail_end.set(Calendar.DAY_OF_MONTH, mDay);
                                calender_avail_strt.set(Calendar.YEAR, mYear);
                                calender_avail_strt.set(Calendar.MONTH, mMonth);
                                calender_avail_strt.set(Calendar.DAY_OF_MONTH, mDay);
                                myFormat = "yyyy-MM-dd";
                                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                                avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                                avail_from = simpleDateFormat.format(calender_avail_strt.getTime()).trim();
                                tdy1 = Calendar.getInstance();
                                // avail_to was just formatted with the same yyyy-MM-dd pattern, so
                                // this parse reads back today.
                                d1 = format.parse(avail_to);
                                tdy1.setTime(d1);
                                avail_from = "";
                                avail_to = "";
                                cropType = "";
                                cropTypeId = "";
                                cropName = "";
                                cropId = "";
                                cropVariety = "";
                                cropVarietyId = "";
                                et_crop_type.setText("");
                                et_crop.setText("");
                                et_crop_variety.setText("");
                                enableSpinners();
                            } else if (type.equals("3")) {
                                et_labour_mobile.setText("");
                                et_labour_mobile.setError(null);
                                if (SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this).equals("")) {
                                    locBodTypeId = SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE", AddProducts.this);
                                    addItemsOnLocBodyTypeSpinner();
                                }
                                if (SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this) != null && !SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this).equals("")) {
                                    localBodyId = SharedPreferenceMethods.getDefaults("LOCAL_BODY", AddProducts.this);
                                    addItemsOnLocBodySpinner();
                                }
                                // Values "null" and "0" are tolerated here, since
                                // addItemsOnDistrictSpinner treats them as no district.
                                districtId = SharedPreferenceMethods.getDefaults("DISTRICT", AddProducts.this);
                                addItemsOnDistrictSpinner();
                            }
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_one))) {
                            Toast.makeText(getApplicationContext(), "Product upload failed.", Toast.LENGTH_SHORT).show();
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_two))) {
                            Toast.makeText(getApplicationContext(), "Incorrect file format.", Toast.LENGTH_SHORT).show();
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_three))) {
                            Toast.makeText(getApplicationContext(), "File size is too large.", Toast.LENGTH_SHORT).show();
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_four))) {
                            Toast.makeText(getApplicationContext(), "Product Already Exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Uploads one locally saved supply entry and deletes it from the local table once the server accepts it
    public class SupplyAdd extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // params arrive in supplyJson column order, index 0 being the row id and index 26 the
            // image path, as callSupplyAdd reads them and supplyAdd forwards them.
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
                DefaultHttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                // Stored rows always go to the supply endpoint and carry supply_id, so the
                // server's reply can name the row to delete.
                HttpPost httpPost = new HttpPost(WebServiceConstants.ADD_SUPPLY_CATEGORY);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("userid", new StringBody(userIds1));
                entity.addPart("supply_id", new StringBody(supply_id1));
                entity.addPart("check_value", new StringBody(check_values1));
                entity.addPart("imei_number", new StringBody(imeiNumbers1));
                entity.addPart("category", new StringBody(categorys1));
                entity.addPart("district", new StringBody(districtIds1));
                // Fields that insertSupplyJson passed through encodeString (title, description,
                // names, address, crop names, unit, group details) are sent as stored, with no
                // decoding here and no charset on the parts.
                entity.addPart("itemname", new StringBody(titles1));
                entity.addPart("description", new StringBody(descriptions1));
                // the stored location holds the place name and the coordinates separated by "###"
                String[] tokenLocation = locations1.split("###");
                // Three tokens mean place, latitude and longitude, as insertSupplyJson writes
                // them. With four tokens the first one is skipped. Any other count leaves
                // locations1 as the raw stored value and sends empty coordinates.
                if (tokenLocation.length == 3) {
                    // encodeString turns '#' into %23, so a place name cannot add separators: a
                    // place typed as "Ward #3" is stored as "Ward+%233###" followed by the two
                    // coordinates.
                    locations1 = tokenLocation[0];
                    currentLati1 = tokenLocation[1];
                    currentLong1 = tokenLocation[2];
                } else if (tokenLocation.length == 4) {
                    locations1 = tokenLocation[1];
                    currentLati1 = tokenLocation[2];
                    currentLong1 = tokenLocation[3];
                } else {
                    currentLati1 = "";
                    currentLong1 = "";
                }
                entity.addPart("location", new StringBody(locations1));
                entity.addPart("officer", new StringBody("1"));
                entity.addPart("currentLati", new StringBody(currentLati1));
                entity.addPart("currentLong", new StringBody(currentLong1));
                entity.addPart("app_number", new StringBody("2"));
                entity.addPart("app_version", new StringBody(app_version));
                entity.addPart("farmer_name", new StringBody(farmerNames1));
                entity.addPart("farmer_address", new StringBody(farmerAddress1));
                entity.addPart("farmer_mob", new StringBody(farmerMobiles1));
                entity.addPart("farmer_reg_no", new StringBody(farmerRegistrationNos1));
                entity.addPart("shg_details", new StringBody(shg_details1));
                entity.addPart("min_price", new StringBody(min_prices1));
                entity.addPart("max_price", new StringBody(max_prices1));
                entity.addPart("available_from", new StringBody(avail_froms1));
                entity.addPart("available_to", new StringBody(avail_tos1));
                entity.addPart("unit", new StringBody(units1));
                entity.addPart("quantity", new StringBody(quantitys1));
                entity.addPart("cropTypeId", new StringBody(cropTypeIds1));
                entity.addPart("cropType", new StringBody(cropTypes1));
                entity.addPart("cropId", new StringBody(cropIds1));
                entity.addPart("crop", new StringBody(cropName1));
                entity.addPart("cropVarietyId", new StringBody(cropVarietyId1));
                entity.addPart("cropVariety", new StringBody(cropVariety1));
                // A stored path is attached from disk at send time, and imageFile is reassigned
                // for each row.
                if (imagefilePath1.equals("")) {
                    entity.addPart("image1", new StringBody(""));
                } else {
                    imageFile = new File(imagefilePath1);
                    entity.addPart("image1", new FileBody(imageFile));
                }
                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity r_entity = response.getEntity();
                responseString = EntityUtils.toString(r_entity, "UTF-8").trim();
                return responseString; // to this task's own onPostExecute
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses the reply. The status values json_value_zero and json_value_four both delete the
         * row whose id the server returns in "supply_id"; any other status, a null result or
         * unparsable text leaves the row for the next callSupplyAdd run.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // A local jsonObject; the activity field of the same name is left untouched.
                JSONObject jsonObject = result == null ? null : new JSONObject(result);
                if (jsonObject != null) {
                    if (jsonObject.has("status")) {
                        jsonResponse = jsonObject.getString("status");
                        if (jsonResponse.equals(getResources().getString(R.string.json_value_zero))) {
                            SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", MODE_PRIVATE, null);
                            // The id is bound as an argument instead of being joined into the SQL
                            // text.
                            database.execSQL("DELETE FROM supplyJson WHERE id = ?", new Object[]{jsonObject.getString("supply_id")});
                            database.close();
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_four))) {
                            SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", MODE_PRIVATE, null);
                            database.execSQL("DELETE FROM supplyJson WHERE id = ?", new Object[]{jsonObject.getString("supply_id")});
                            database.close();
                        }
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
     * Saves a supply entry locally rather than posting it: doInBackground writes the form to
     * supplyJson off the UI thread, and onPostExecute clears the form and starts the replay of all
     * saved rows.
     */
    private class UploadFileSupplyToServer extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = ProgressDialog.show(AddProducts.this, "", "Saving...Please wait");
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.custom_progress_background, null));
        }

        @Override
        protected String doInBackground(Void... params) {
            insertSupplyJson();
            return null;
        }

        /**
         * Reports success without a result check, since doInBackground returns null in every case,
         * then clears the form much as UploadFileToServer does, using dd-MM-yyyy for the reset
         * dates.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Data saved successfully.", Toast.LENGTH_LONG).show();
                et_title.setText("");
                et_title.requestFocus();
                et_title.setError(null);
                et_description.setText("");
                et_location.setText("");
                et_location.setError(null);
                et_description.setError(null);
                et_farmer_name.setText("");
                et_farmer_address.setText("");
                et_farmer_no.setText("");
                et_farmer_reg_no.setText("");
                if (!type.equals("3")) {
                    et_quantity.setText("");
                    et_quantity.setError(null);
                    sp_unit.setSelection(0);
                    if (type.equals(getResources().getString(R.string.json_value_two)) && !imagefilePath.equals("")) {
                        ll_image_preview.setVisibility(View.GONE);
                    }
                    // The saved row keeps its own copy of the path; clearing the field starts the
                    // next entry without an image.
                    imagefilePath = "";
                    ll_crop_type_input.setVisibility(View.GONE);
                    ll_crop_input.setVisibility(View.GONE);
                    ll_crop_variety_input.setVisibility(View.GONE);
                    et_avail_from.setText("");
                    et_avail_from.setError(null);
                    et_avail_to.setText("");
                    et_avail_to.setError(null);
                    et_min_price.setText("");
                    et_min_price.setError(null);
                    et_max_price.setText("");
                    et_max_price.setError(null);
                    et_shg_details.setText("");
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    calender_avail_end.set(Calendar.YEAR, mYear);
                    calender_avail_end.set(Calendar.MONTH, mMonth);
                    calender_avail_end.set(Calendar.DAY_OF_MONTH, mDay);
                    calender_avail_strt.set(Calendar.YEAR, mYear);
                    calender_avail_strt.set(Calendar.MONTH, mMonth);
                    calender_avail_strt.set(Calendar.DAY_OF_MONTH, mDay);
                    myFormat = "dd-MM-yyyy";
                    simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                    avail_to = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                    avail_from = simpleDateFormat.format(calender_avail_strt.getTime()).trim();
                    tdy1 = Calendar.getInstance();
                    d1 = format.parse(avail_to);
                    tdy1.setTime(d1);
                    cropType = "";
                    cropTypeId = "";
                    cropName = "";
                    cropId = "";
                    cropVariety = "";
                    cropVarietyId = "";
                    et_crop_type.setText("");
                    et_crop.setText("");
                    et_crop_variety.setText("");
                    enableSpinners();
                    // Offline, the new row waits in supplyJson until a later save finds a network.
                    if (NetworkUtil.isNetworkAvailable(AddProducts.this)) {
                        callSupplyAdd();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //to check the Internet connection
    private void checkInternetStatus() {
        //checks the availability of Internet connection
        if (NetworkUtil.isNetworkAvailable(AddProducts.this)) {
            // Only the final submit step checks connectivity, after validation has passed.
            // Offline, a Snackbar offers Retry, which runs this check again and uploads as soon as
            // a network is seen.
            new UploadFileToServer().execute();
        } else {
            Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        public void onClick(View v) {
                            checkInternetStatus();
                        }
                    }).show();
        }
    }

    /**
     * Matches the whole name against sRegularExpressionName; blank or null names are rejected
     * before the regex runs.
     */
    public static boolean isValidPersonName(String name) {
        return validateRegularExpressionName(name, sRegularExpressionName);
    }

    public static boolean validateRegularExpressionName(String value, String strPattern)

    {
        // Whitespace-only counts as empty: "   " returns false.
        if (value == null || value.trim().equalsIgnoreCase("")) // If null or empty return false
        {
            return false;
        } else {

            // The pattern is compiled again on every call.
            Pattern pattern = Pattern.compile(strPattern);
            Matcher matcher = pattern.matcher(value);

            return matcher.matches();
        }
    }

    /**
     * Checking device has camera hardware or not
     */
    private boolean isDeviceSupportCamera() {
        // Checked before launching the capture intent, so devices without a camera get a toast
        // instead.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /////////////////Camera/////////////

    /*
     * capturing Camera Image will launch camera app request image capture
     */
    private void captureImage() {
        // The capture writes to a file made by getOutputMediaFileUri. When that file cannot be
        // made, Uri.fromFile receives null and throws NullPointerException, which this catch
        // absorbs, so no camera opens.
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
            // The camera gets the URI that Utils.contentUri builds for the file, while fileUri
            // keeps the plain file path for onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.contentUri(this, new File(fileUri.getPath())));
            // start the image capture Intent
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }
    /*
     * Here we store the file url as it will be null after returning from camera app
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Wraps getOutputMediaFile as a file Uri; a null file is passed on to Uri.fromFile unchanged.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds Pictures/KarshikaKeralam/IMG_<yyyyMMdd_HHmmss>.jpg, creating the folder first. A
     * failed mkdirs shows a toast and returns null; two captures within the same second get the
     * same name.
     */
    public File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Toast.makeText(
                        AddProducts.this,
                        "Oops..Failed to open camera, since no space in your device memmory.",
                        Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Three choices: Gallery starts the pick intent, Camera checks for hardware and then captures,
     * and Close cancels. Results come back through onActivityResult.
     */
    private void startDialogImage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AddProducts.this, R.style.AppCompatAlertDialogStyle);
        // set dialog message
        alertDialogBuilder
                .setTitle("Upload Pictures Option")
                .setMessage("How do you want to set your picture?")
                .setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadImagefromGallery();
                    }
                })
                .setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isDeviceSupportCamera()) {
                            Toast.makeText(getApplicationContext(),
                                    "Sorry! Your device doesn't support camera",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // start the camera
                            captureImage();
                        }
                    }
                })
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * The result arrives in onActivityResult with RESULT_LOAD_IMG.
     */
    public void loadImagefromGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    /**
     * Request code for the location permission request in onCreate, which sets it to 5 before
     * asking.
     */
    int permissionType = 0;

    /**
     * Gallery picks go through Utils.pathOf to get a file path; camera results use the path of
     * fileUri. Both reject files above 10,000,000 bytes, so a 12,000,000-byte photo clears
     * imagefilePath and shows a toast, and only accepted files get the preview row and its delete
     * and enlarge handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && null != data)
        {            // When an Image is picked
            // Get the Image from data
            Uri selectedImage = data.getData();
            // A null path from Utils.pathOf stops here and keeps any earlier image choice.
            String pickedPath = Utils.pathOf(this, selectedImage);
            if (pickedPath == null)
            {
                Toast.makeText(getApplicationContext(), "Unable to load the selected image.", Toast.LENGTH_SHORT).show();
                return;
            }
            imagefilePath = pickedPath;

            imageFile = new File(imagefilePath);
            if (imageFile.length() > 10000000) {
                imagefilePath = "";
                Toast.makeText(getApplicationContext(), "Image size cannot be more than 10MB.", Toast.LENGTH_SHORT).show();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                ll_image_preview.setVisibility(View.VISIBLE);
                // Shows only the file name: "/x/y/IMG_1.jpg" becomes "IMG_1.jpg".
                tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/") + 1));
                // Deleting only clears imagefilePath and hides the row; the file stays on disk and
                // imageFile still points at it, but the upload and the local save both test
                // imagefilePath.
                iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        imagefilePath = "";
                        ll_image_preview.setVisibility(View.GONE);
                    }
                });
                ll_image_preview.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewEnlargedImage(imagefilePath);
                    }
                });
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // RESULT_CANCELED and other codes only toast; imagefilePath keeps any earlier choice.
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                // fileUri was set before the camera started and is restored by
                // onRestoreInstanceState if the activity was recreated meanwhile.
                imagefilePath = fileUri.getPath();
                imageFile = new File(imagefilePath);
                if (imageFile.length() > 10000000) {
                    imagefilePath = "";
                    Toast.makeText(getApplicationContext(), "Image size cannot be more than 10MB.", Toast.LENGTH_SHORT).show();
                } else {
                    ll_image_preview.setVisibility(View.VISIBLE);
                    tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/") + 1));
                    iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            imagefilePath = "";
                            ll_image_preview.setVisibility(View.GONE);
                        }
                    });
                    ll_image_preview.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            viewEnlargedImage(imagefilePath);
                        }
                    });
                }
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture.", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry.Failed to capture image.", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Shows the image in a dialog with the next, previous and download buttons hidden;
     * usingSimpleImage adds pinch zoom between 1x and 3x.
     */
    @SuppressLint("InflateParams")
    public void viewEnlargedImage(String imageFile) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddProducts.this, R.style.AppCompatAlertDialogStyle);
        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.image_enlarge_view_layout, null);
        builder.setView(dialoglayout);
        final ImageView imageView = (ImageView) dialoglayout.findViewById(R.id.iv_enlarged);
        final ImageView btnnext = (ImageView) dialoglayout.findViewById(R.id.iv_next);
        final ImageView btnprevious = (ImageView) dialoglayout.findViewById(R.id.iv_previous);
        final ImageView btnDownload = (ImageView) dialoglayout.findViewById(R.id.iv_download);
        btnDownload.setVisibility(View.GONE);
        btnnext.setVisibility(View.GONE);
        btnprevious.setVisibility(View.GONE);
        // The path string is parsed directly as a Uri.
        imageView.setImageURI(Uri.parse(imageFile));
        usingSimpleImage(imageView);
        builder.show();
    }

    /**
     * Replays every saved supply row: each row's 27 columns are read by index and handed to
     * supplyAdd, which starts one SupplyAdd task per row when a network is available. Rows stay in
     * the table until a SupplyAdd reply deletes them.
     */
    public void callSupplyAdd() {
        if (controller.isTableExists("supplyJson")) {
            if (controller.isTableHasContents("supplyJson")) {
                SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", MODE_PRIVATE, null);
                Cursor cursor = database.rawQuery("SELECT  * FROM supplyJson", null);
                try {
                    // Any exception while walking the cursor ends the loop silently; the cursor
                    // and database are still closed below.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Column 0 is the integer row id, sent as text in supply_id.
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
                            farmerAddressi = cursor.getString(10);
                            farmerMobiles = cursor.getString(11);
                            farmerRegistrationNos = cursor.getString(12);
                            shg_detailsi = cursor.getString(13);
                            min_prices = cursor.getString(14);
                            max_prices = cursor.getString(15);
                            avail_froms = cursor.getString(16);
                            avail_tos = cursor.getString(17);
                            units = cursor.getString(18);
                            quantitys = cursor.getString(19);
                            cropTypeIds = cursor.getString(20);
                            cropTypes = cursor.getString(21);
                            cropIds = cursor.getString(22);
                            cropNamei = cursor.getString(23);
                            cropVarietyIdi = cursor.getString(24);
                            cropVarietyi = cursor.getString(25);
                            imagefilePathi = cursor.getString(26);
                            // The row values go as arguments, so each task gets this row's strings
                            // even though the loop overwrites the fields for the next row.
                            // AsyncTask.execute runs the tasks one after another on its default
                            // serial executor, so two tasks do not write the shared ...1 fields at
                            // once.
                            supplyAdd(supply_id, userIds, check_values, imeiNumbers, categorys, districtIds, titles, descriptions, locations, farmerNames, farmerAddressi, farmerMobiles, farmerRegistrationNos, shg_detailsi, min_prices, max_prices, avail_froms, avail_tos, units, quantitys, cropTypeIds, cropTypes, cropIds, cropNamei, cropVarietyIdi, cropVarietyi, imagefilePathi);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                }
                cursor.close();
                database.close();
            }
        }
    }

    /**
     * Connectivity is checked again for each row; offline rows are skipped and stay stored.
     */
    void supplyAdd(String supply_id, String userIds, String check_values, String imeiNumbers, String categorys, String districtIds, String titles, String descriptions, String locations, String farmerNames, String farmerAddressi, String farmerMobiles, String farmerRegistrationNos, String shg_detailsi, String min_prices, String max_prices, String avail_froms, String avail_tos, String units, String quantitys, String cropTypeIds, String cropTypes, String cropIds, String cropNamei, String cropVarietyIdi, String cropVarietyi, String imagefilePathi) {
        if (NetworkUtil.isNetworkAvailable(AddProducts.this)) {
            new SupplyAdd().execute(supply_id, userIds, check_values, imeiNumbers, categorys, districtIds, titles, descriptions, locations, farmerNames, farmerAddressi, farmerMobiles, farmerRegistrationNos, shg_detailsi, min_prices, max_prices, avail_froms, avail_tos, units, quantitys, cropTypeIds, cropTypes, cropIds, cropNamei, cropVarietyIdi, cropVarietyi, imagefilePathi);
        }
    }

    /**
     * Writes the current form as one supplyJson row. Free-text values are URL-encoded; ids,
     * numbers, dates, the mobile and the image path are stored as they are. The table is created
     * here if missing, with columns in the order callSupplyAdd reads them by index, so reordering
     * columns would shift every value SupplyAdd sends.
     */
    public void insertSupplyJson() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cropName", encodeString(cropName));
        params.put("cropVarietyId", cropVarietyId);
        params.put("cropVariety", encodeString(cropVariety));
        params.put("imagefilePath", imagefilePath);
        params.put("farmerRegistrationNo", farmerRegistrationNo);
        params.put("shg_details", encodeString(shg_details));
        params.put("min_price", min_price);
        params.put("max_price", max_price);
        params.put("avail_from", avail_from);
        params.put("avail_to", avail_to);
        params.put("unit", encodeString(unit));
        params.put("quantity", quantity);
        params.put("cropTypeId", cropTypeId);
        params.put("cropType", encodeString(cropType));
        params.put("cropId", cropId);
        params.put("userId", userId);
        params.put("check_value", check_value);
        params.put("imeiNumber", imeiNumber);
        params.put("category", category);
        params.put("districtId", districtId);
        params.put("title", encodeString(title));
        params.put("description", encodeString(description));
        // Place name and coordinates travel in one column, joined by "###". Example: "Ward 5" at
        // 10.5, 76.2 is stored as "Ward+5###10.5###76.2"; without a location fix both numbers are
        // "0.0".
        params.put("location", encodeString(location) + "###" + currentLati + "###" + currentLong);
        params.put("farmerName", encodeString(farmerName));
        params.put("farmerAddress", encodeString(farmerAddress));
        params.put("farmerMobile", farmerMobile);
        SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS supplyJson(id INTEGER PRIMARY KEY, userId TEXT, check_value TEXT, imeiNumber TEXT, category TEXT, districtId TEXT, title TEXT, description TEXT, location TEXT, farmerName TEXT, farmerAddress TEXT, farmerMobile TEXT,farmerRegistrationNo TEXT, shg_details TEXT, min_price TEXT, max_price TEXT,  avail_from TEXT, avail_to TEXT, unit TEXT, quantity TEXT, cropTypeId TEXT, cropType TEXT, cropId TEXT, cropName TEXT, cropVarietyId TEXT, cropVariety TEXT, imagefilePath TEXT)");
        database.close();
        // The row itself is inserted by the controller from params.
        controller.insertSupplyJson(params);
    }

    /**
     * Empty listeners handed to ImageAttacher by usingSimpleImage.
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
     * Attaches zoom handling to the enlarged image. MAX_ZOOM and MIN_ZOOM are assigned through the
     * class name, so they are static values shared by every ImageAttacher.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        ImageAttacher.MAX_ZOOM = 3.0f;
        ImageAttacher.MIN_ZOOM = 1.0f;
        MatrixChangeListener mMaListener = new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mMaListener);
        PhotoTapListener mPhotoTap = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPhotoTap);
    }

    String categoryTitle;

    /**
     * After the default back handling, opens the product list for the json_value_one and
     * json_value_two types or the manpower list for json_value_three, clearing activities above
     * it, then finishes this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = null;
        super.onBackPressed();
        if (type.equals(getResources().getString(R.string.json_value_two)) || type.equals(getResources().getString(R.string.json_value_one))) {
            intent = new Intent(getApplicationContext(), ProductListActivity.class);
        } else if (type.equals(getResources().getString(R.string.json_value_three))) {
            intent = new Intent(getApplicationContext(), ManPowerActivity.class);
        }
        if (intent != null)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AddProducts.this.finish();
    }

    private ImageView iv_preview_delete;
    String districtIds, farmerAddressi, districtIds1;
    Date d1 = null;

    /**
     * Form URL-encodes with UTF-8: spaces become '+' and non-ASCII letters become %XX bytes. A
     * null input makes encode throw; the exception is printed and null is returned unchanged.
     */
    private String encodeString(String s) {
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * The analytics session starts and stops with the activity's visible lifetime.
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
     * Request code for the camera and storage request; onRequestPermissionsResult opens the image
     * dialog when both end up granted.
     */
    final int MY_REQUEST_PERMISSIONS = 1;

    /**
     * Collects the missing permissions. addPermission returns false for a missing one when the
     * system would show no rationale, and those are named in a dialog whose OK sends the request;
     * if every missing one would show a rationale, the request goes out at once. Example: a camera
     * permission never asked before gives "You need to grant access to Camera".
     */
    private void checkPermissions() {
        final List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("External storage");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(AddProducts.this, permissionsList.toArray(new String[permissionsList.size()]), MY_REQUEST_PERMISSIONS);
                            }
                        });
                return;
            }
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), MY_REQUEST_PERMISSIONS);
            return;
        }
        // Both permissions already held: the picker dialog opens directly.
        startDialogImage();
    }

    /**
     * Cancel only closes the dialog; no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(AddProducts.this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.string_ok), okListener)
                .setNegativeButton(getResources().getString(R.string.logout_pop_up_cancel), null)
                .create()
                .show();
    }

    /**
     * Adds the permission to the request list when not held; returns false only when it is missing
     * and no rationale would be shown.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(AddProducts.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(AddProducts.this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_PERMISSIONS:
                // Both permissions start as granted, so one left out of this request because it
                // was already held does not block the dialog.
                // An interrupted request brings no results and grants nothing.
                if (grantResults.length == 0)
                    break;
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for Permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDialogImage();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some permission is denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 5: // location, asked for in onCreate
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Crop types for the current language, placeholder first. Names come from "categoryEng" when
     * languageType is "0" and "categoryMal" when it is "1"; other values add no names.
     */
    public void addItemsOnCropType() {
        cropTypeHashmap.clear();
        arrayCropType.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_mal));
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_eng));
        }
        try {
            cropTypeHashmap = controller.getCropTypeName(languageType);
            for (int a = 0; a < cropTypeHashmap.size(); a++) {
                if (languageType.equals("0")) {
                    arrayCropType.add(cropTypeHashmap.get(a).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCropType.add(cropTypeHashmap.get(a).get("categoryMal"));
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropType);
        sp_crop_type.setAdapter(typeAdapter);
        sp_crop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cropType = parent.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropType.equals(getResources().getString(R.string.crop_type_spinner_text_mal))) || (languageType.equals(getResources().getString(R.string.language_english)) && !cropType.equals(getResources().getString(R.string.crop_type_spinner_text_eng)))) {
                    try {
                        // The displayed name is looked up again for its "cropTypeId"; on success
                        // the name is cleared so only the id is sent. A failed lookup is printed
                        // and leaves the previous id and the displayed name in place.
                        ArrayList<HashMap<String, String>> cropsss = controller.getCropTypeId(cropType, languageType);
                        cropTypeId = cropsss.get(0).get("cropTypeId");
                        cropType = "";
                        isCropTypeSelected = true;
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                } else {
                    cropTypeId = "";
                    cropType = "";
                    isCropTypeSelected = false;
                }
                // Every crop type change, placeholder included, rebuilds the crop list for the new
                // cropTypeId.
                AddProducts.this.addItemsOnCrops();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Crops are listed for cropTypeId, which is "" while the type is on its placeholder or typed
     * by hand.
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
            for (int a = 0; a < cropsHashmap.size(); a++) {
                if (languageType.equals("0")) {
                    arrayCrops.add(cropsHashmap.get(a).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCrops.add(cropsHashmap.get(a).get("categoryMal"));
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
        ArrayAdapter<String> cropAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCrops);
        sp_crop.setAdapter(cropAdapter);
        sp_crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                cropName = arg0.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_mal))) || (languageType.equals(getResources().getString(R.string.language_english)) && !cropName.equals(getResources().getString(R.string.crop_spinner_text_eng)))) {
                    // A picked crop stores its "cropNameId" and clears the name, as the crop type
                    // listener does.
                    ArrayList<HashMap<String, String>> cropsss = controller.getCropId(cropName, languageType);
                    cropId = cropsss.get(0).get("cropNameId");
                    cropName = "";
                    isCropSelected = true;
                } else {
                    // Only the placeholder in the list while a real crop type is picked means the
                    // type has no crops, so a centred toast points to the + button.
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
                AddProducts.this.addItemsOnCropVariety();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Varieties are listed for the current crop type and crop ids; the listener stores the picked
     * "cropVarietyId" and clears the name, while the placeholder clears both.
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
            for (int a = 0; a < cropVarietyHashMap.size(); a++) {
                if (languageType.equals("0")) {
                    arrayCropVarieties.add(cropVarietyHashMap.get(a).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCropVarieties.add(cropVarietyHashMap.get(a).get("categoryMal"));
                }
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
        ArrayAdapter<String> cropVarietyAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropVarieties);
        sp_crop_variety.setAdapter(cropVarietyAdapter);
        sp_crop_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                cropVariety = arg0.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text_mal))) || (languageType.equals(getResources().getString(R.string.language_english)) && !cropVariety.equals(getResources().getString(R.string.crop_variety_text)))) {
                    ArrayList<HashMap<String, String>> cropVarietys = controller.getCropVarietyId(cropVariety, languageType);
                    cropVarietyId = cropVarietys.get(0).get("cropVarietyId");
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
     * Selections go back to position 0 before the spinners are locked; a changed selection fires
     * its listener, which clears the matching id before a typed crop type replaces it.
     */
    private void disableSpinners() {
        sp_crop.setSelection(0);
        sp_crop_type.setSelection(0);
        sp_crop_variety.setSelection(0);
        sp_crop.setEnabled(false);
        sp_crop_type.setEnabled(false);
        sp_crop_variety.setEnabled(false);
    }

    /**
     * Called after a successful save or upload: unlocks the spinners, hides the three text inputs
     * and returns each spinner to its placeholder.
     */
    private void enableSpinners() {
        if (!sp_crop.isEnabled()) {
            sp_crop.setEnabled(true);
        }
        if (!sp_crop_type.isEnabled()) {
            sp_crop_type.setEnabled(true);
        }
        if (!sp_crop_variety.isEnabled()) {
            sp_crop_variety.setEnabled(true);
        }
        ll_crop_type_input.setVisibility(View.GONE);
        ll_crop_input.setVisibility(View.GONE);
        ll_crop_variety_input.setVisibility(View.GONE);
        sp_crop.setSelection(0);
        sp_crop_type.setSelection(0);
        sp_crop_variety.setSelection(0);
    }

    /**
     * Created anew on each getLocation call.
     */
    GPSTracker gps;

    /**
     * Reads the position once. When GPSTracker reports no location, latitude and longitude keep
     * their previous values, 0.0 if never set, and the submit handler sends those.
     */
    public void getLocation() {
        gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }
    }
}
