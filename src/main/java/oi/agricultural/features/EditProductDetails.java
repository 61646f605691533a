/*
 * Lets the user edit a product listing they posted earlier. onCreate binds the form, fills it from
 * values kept in shared preferences and builds the district, unit, category and crop spinners from
 * the local database through OrisysDBController. The three crop spinners form a chain: choosing a
 * crop type reloads the crops through addItemsOnCrops, and choosing a crop reloads the varieties
 * through addItemsOnCropVariety. At each level a spinner choice fills the id field and empties the
 * name, while typing a custom name does the opposite. The submit button runs a long chain of
 * checks; when they pass and the network is up, UploadFileToServer posts a multipart form to
 * productEditUrl and acts on the JSON status it gets back. Picture selection goes through
 * permission checks, a source dialog and onActivityResult, which leaves the chosen file in
 * imagefilePath and imageFile for the upload.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.imagezoom.ImageAttacher;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.ConstantStrings;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ProductParameters;
import oi.agricultural.utils.DatePickerDialogWithMaxMinRange;
import oi.agricultural.utils.ImageCompression;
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
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state lives in fields that several listeners, the upload task and the result
 * callbacks share. Each handler reads those fields at the moment it runs, so the value a field
 * holds when submit is pressed depends on which listener or text watcher wrote to it last, not on
 * the order of the code in onCreate.
 */
public class EditProductDetails extends AppCompatActivity
{
    /**
     * Set by captureImage just before the camera intent starts. onActivityResult reads it back to
     * find the file the camera wrote, so the two calls must pair up on the same instance.
     */
    private Uri fileUri;
    /**
     * Subfolder of the public pictures directory that holds camera shots. It is joined with the
     * File(parent, child) constructor, so the leading slash still gives a child folder of that
     * directory.
     */
    public static final String IMAGE_DIRECTORY_NAME = "/karshikaKeralam";
    /**
     * getOutputMediaFile builds a file only for this type value. Any other value makes it return
     * null, which getOutputMediaFileUri then passes on to Uri.fromFile.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * addPermission appends every camera or storage permission that is not yet granted. Nothing in
     * this class clears the list, so entries pile up across calls to checkPermissions, and
     * showMessageOKCancel(String) requests everything the list holds.
     */
    List<String> permissionsList = new ArrayList<String>();
    /**
     * Records which permissions the last direct request in checkPermissions named: 0 means both
     * camera and storage, 1 means camera only, 2 means storage only.
     */
    int grntPerm = 0;
    EditText et_crop_type,et_crop,et_crop_variety,et_min_price,et_max_price,et_avail_from,et_avail_to,et_farmer_name,et_farmer_address,et_farmer_mobile,et_farmer_reg_no,et_shg_details,et_title, et_description, et_quantity, et_location;
    /**
     * Compared against the language_malayalam and language_english resource strings to choose
     * texts. The crop loaders instead compare it with the literals "0" and "1" to choose a
     * database column.
     */
    private String languageType;
    /**
     * The listing kind, read from preferences under "TYPE". It chooses the upload URL, which
     * widgets stay visible, which checks submit applies and which multipart fields are sent.
     */
    String type = "";
    private String title = "", description = "", quantity = "", unit = "";
    /**
     * district holds the text shown by the district spinner and is compared with the prompt text
     * on submit. districtid is the stored id, used only to preselect the spinner. The id that is
     * uploaded is districtId.
     */
    String category = "", district = "", districtid = "";
    private String name = "", farmerRegistrationId = "", address = "", product_id = "";
    String location = "", mobileNumber = "", labourMobile = "";
    /**
     * An empty imagefilePath means no new picture is attached. For the type that matches
     * json_value_one the upload then sends an empty image1 part. loggedUserid stays empty unless a
     * "USER_ID" preference exists.
     */
    private String imagefilePath = "", loggedUserid = "";
    /**
     * Each crop level has an id and a name. A spinner choice sets the id and empties the name,
     * while typing in the matching field sets the name and empties the id. cropNameId comes from
     * preferences and is used only to preselect the crop spinner; cropId is what the crop listener
     * sets and what the upload sends.
     */
    String userId = "", imeiNumber = "", minPrice = "", maxPrice = "", cropTypeId, cropType, cropNameId, cropName, cropId, cropVarietyId, cropVariety;
    Button btn_submit;
    Spinner sp_district, sp_category,sp_crop_type,sp_crop,sp_crop_variety,sp_unit;
    TextView tv_attach,tv_file_name,tv_contact_details,tv_contact_details_exp;
    ImageView iv_attach_icon;
    private ImageView iv_preview_delete;
    ImageCompression imageCompression;
    LinearLayout ll_image_preview, ll_product_attachments,ll_crop_input,ll_crop_variety_input,ll_crop_type_input,ll_crop_type,ll_crop,ll_crop_variety,ll_product_avail_date;
    /**
     * Unit labels in the current language, loaded in addItemsOnDistrictSpinner and used as the
     * unit spinner's data.
     */
    String[] arrayUnit;
    /**
     * Starts empty, so the first call to addItemsOnDistrictSpinner from onCreate does not pin a
     * district at the top of the list. After that it is set only by the district spinner listener,
     * and it is the value sent as "district".
     */
    String districtId = "", userDistrictName = "";
    File imageFile;
    /**
     * Each of these lists holds rows from OrisysDBController as maps keyed by column name, such as
     * "districtName", "id", "categoryEng" or "categoryMal". The matching String lists are the
     * labels shown in the spinners, with a prompt entry at index 0.
     */
    ArrayList<HashMap<String, String>> districtHashmap = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> districtIdHashmap = new ArrayList<HashMap<String, String>>();
    ArrayList<String> arrayDistrict = new ArrayList<String>();
    ArrayList<HashMap<String, String>> cropTypeHashmap = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> cropsHashmap = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> cropVarietyHashMap = new ArrayList<HashMap<String, String>>();
    ArrayList<String> arrayCropType = new ArrayList<String>();
    ArrayList<String> arrayCrops = new ArrayList<String>();
    ArrayList<String> arrayCropVarieties = new ArrayList<String>();
    /**
     * selectedCategory stays null until the category spinner reports its first selection. Submit
     * compares it with the prompt texts only when type is "3".
     */
    String selectedCategory,localBody = "",localBodyType = "";
    String fontRoboto;
    String fontChandrika;
    Typeface tf_Roboto,tf_Chandrika;
    /**
     * Read from the "CHECK_VALUE" preference when present and sent unchanged as the check_value
     * part.
     */
    String check_value = "";
    /**
     * These request codes let onRequestPermissionsResult tell the camera and storage flow apart
     * from the phone state flow.
     */
    final int MY_REQUEST_PERMISSIONS = 1;
    final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 2;
    private ProgressDialog progressBar;
    int imgDisplayflag = 1;
    /**
     * Assigned only for the types that match json_value_one or json_value_two, and used as the
     * POST target in doInBackground.
     */
    private String productEditUrl;
    /**
     * Written on the background thread by doInBackground and read on the main thread in
     * onPostExecute. AsyncTask runs those two steps in that order, so the read always sees the
     * value the write left.
     */
    JSONObject jsonObject;
    String responseString;
    /**
     * Captured once in onCreate. It supplies today's date for the pickers' lower bound and for the
     * "not earlier than today" checks, so every check compares against the day the screen was
     * created.
     */
    Calendar calender_instant;
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Accepts one or more characters, each a letter in any script (\p{L}), a space, a dot, an
     * apostrophe or a hyphen. For example "abc de" matches, while "abc2" does not because of the
     * digit.
     */
    public static String sRegularExpressionName = "^[\\p{L} .'-]+$";
    /**
     * Pattern dd-MM-yyyy with Locale.US keeps the digits and separators stable. The date listeners
     * rebuild the formatter with the same pattern, and submit parses availFrom, availTo and today
     * with it.
     */
    String myFormat;
    SimpleDateFormat simpleDateFormat;
    Calendar calender_avail_strt,calender_avail_end;
    /**
     * Receive the picked dates from the start and end dialogs and write them to availFrom and
     * availTo.
     */
    DatePickerDialog.OnDateSetListener dateStart, dateEnd;
    String availFrom = "",availTo = "";
    /**
     * Scratch value shared by both picker click handlers, holding the parsed stored date that each
     * dialog opens on.
     */
    Date d1 =null;
    DatePickerDialogWithMaxMinRange startDateDialog = null,endDateDialog = null;
    /**
     * Today's year, month (zero-based) and day. They form the lower bound of both pickers and the
     * starting date when no date is stored yet.
     */
    int mYear, mMonth, mDay;
    Calendar tdy1;
    /**
     * Image URLs stored under the "ImageHashSet" key. They are copied into imageArray for the type
     * that matches json_value_one. A HashSet has no fixed order, so imageArray.get(0) is whichever
     * entry the set yields first.
     */
    Set<String> imageSet = new HashSet<String>();
    /**
     * Row 0 is a prompt row whose name is the category prompt text; the database categories follow
     * it. The category listener tells the prompt row apart by comparing names.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<>();
    CustomSpinnerAdapter adapter;
    public ImageLoaderClass imageLoader;
    /**
     * isCropTypeSelected becomes true after a real crop type row is chosen. The crop listener uses
     * it to show the "no crops available" toast only when a type was chosen but its crop list
     * holds nothing beyond the prompt row.
     */
    Boolean isCropTypeSelected = false , isCropSelected = false;
    ArrayList<String> imageArray = new ArrayList<>();
    /**
     * Root scroll view, used as the anchor for the offline Snackbar in checkInternetStatus.
     */
    ScrollView main;



    /**
     * The order of steps matters. Views are bound first, then stored values are read and written
     * into the fields, then the spinners are built. addItemsOnDistrictSpinner and
     * addItemsOnCropType read unit, district and the crop fields, so they must run after those
     * values are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_add);
        et_shg_details = (EditText) findViewById(R.id.et_product_shg_details);
        et_min_price = (EditText) findViewById(R.id.et_prdt_min_price);
        et_max_price = (EditText) findViewById(R.id.et_prdt_max_price);
        et_avail_from = (EditText) findViewById(R.id.et_prdt_start_date);
        et_avail_to = (EditText) findViewById(R.id.et_prdt_end_date);
        et_farmer_name = (EditText) findViewById(R.id.et_farmer_name);
        et_farmer_address = (EditText) findViewById(R.id.et_farmer_address);
        et_farmer_mobile = (EditText) findViewById(R.id.et_farmer_mobile);
        et_farmer_reg_no = (EditText) findViewById(R.id.et_farmer_reg_no);
        et_title = (EditText) findViewById(R.id.et_product_add_title);
        et_description = (EditText) findViewById(R.id.et_product_add_description);
        et_quantity = (EditText) findViewById(R.id.et_product_add_quantity);
        et_location = (EditText) findViewById(R.id.et_product_add_location);
        sp_category = (Spinner) findViewById(R.id.sp_product_add_category);
        sp_unit = (Spinner) findViewById(R.id.sp_product_add_unit);
        sp_district = (Spinner) findViewById(R.id.sp_product_add_district);
        btn_submit = (Button) findViewById(R.id.but_product_add_submit);
        tv_attach = (TextView) findViewById(R.id.tv_product_add_attach);
        ll_image_preview = (LinearLayout) findViewById(R.id.layout_image_preview);
        ll_product_attachments = (LinearLayout) this.findViewById(R.id.linearLayout_product_attachments);
        ll_product_avail_date = (LinearLayout) this.findViewById(R.id.ll_prdt_avail_date);
        iv_preview_delete = (ImageView) findViewById(R.id.image_close);
        iv_attach_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_attach_icon.setImageResource(R.drawable.image);
        tv_file_name = (TextView) findViewById(R.id.image_title);
        sp_crop_type = (Spinner) findViewById(R.id.sp_crop_type);
        sp_crop = (Spinner) findViewById(R.id.sp_crop);
        sp_crop_variety = (Spinner) findViewById(R.id.sp_crop_variety);
        ib_close_crop_variety = (ImageButton) findViewById(R.id.ib_close_crop_variety);
        ib_close_crop = (ImageButton) findViewById(R.id.ib_close_crop);
        ib_close_crop_type = (ImageButton) findViewById(R.id.ib_close_crop_type);
        et_crop_type = (EditText) findViewById(R.id.et_crop_type_name);
        et_crop = (EditText) findViewById(R.id.et_crop_name);
        et_crop_variety = (EditText) findViewById(R.id.et_crop_variety);
        ib_add_crop_type = (ImageButton) findViewById(R.id.ib_add_crop_type);
        ib_add_crop = (ImageButton) findViewById(R.id.ib_add_crop);
        ib_add_crop_variety = (ImageButton) findViewById(R.id.ib_add_crop_variety);
        ll_crop_type_input = (LinearLayout) findViewById(R.id.ll_crop_type_input);
        ll_crop_input = (LinearLayout) findViewById(R.id.ll_crop_input);
        ll_crop_variety_input = (LinearLayout) findViewById(R.id.ll_crop_variety_input);
        ll_crop_type = (LinearLayout) findViewById(R.id.ll_crop_type);
        ll_crop = (LinearLayout) findViewById(R.id.ll_crop);
        ll_crop_variety = (LinearLayout) findViewById(R.id.ll_crop_variety);
        tv_contact_details = (TextView) findViewById(R.id.contact_details);
        tv_contact_details_exp = (TextView) findViewById(R.id.contact_details_exp);
        main = (ScrollView) findViewById(R.id.main);

        // type and languageType are dereferenced right away with equals, so both preferences must
        // exist before this screen opens.
        type = SharedPreferenceMethods.getDefaults("TYPE", EditProductDetails.this);
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", EditProductDetails.this);
        imageLoader = new ImageLoaderClass(getApplicationContext());
        // Any language other than Malayalam gets the English hints here. addItemsOnDistrictSpinner
        // sets most of these hints again, and it sets them only for the two known language
        // strings.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            et_title.setHint(getResources().getString(R.string.text_title_mal));
            et_description.setHint(getResources().getString(R.string.text_description_mal));
            btn_submit.setText(getResources().getString(R.string.submit_mal));
            et_location.setHint(getResources().getString(R.string.location_title_mal));
            et_quantity.setHint(getResources().getString(R.string.productupload_tv_quantity_mal));
            et_avail_from.setHint(getResources().getString(R.string.Prdct_avail_from_mal));
            et_avail_to.setHint(getResources().getString(R.string.Prdct_avail_to_mal));
            et_min_price.setHint(getResources().getString(R.string.Prdct_min_price_mal));
            et_max_price.setHint(getResources().getString(R.string.Prdct_max_price_mal));
            tv_contact_details.setText(getResources().getString(R.string.dealer_details));
            tv_contact_details_exp.setText(getResources().getString(R.string.dealer_exp));

        } else {
            et_title.setHint(getResources().getString(R.string.text_title));
            et_description.setHint(getResources().getString(R.string.text_description));
            btn_submit.setText(getResources().getString(R.string.submit));
            et_location.setHint(getResources().getString(R.string.location_title));
            et_quantity.setHint(getResources().getString(R.string.text_quantity));
            et_avail_from.setHint(getResources().getString(R.string.Prdct_avail_from));
            et_avail_to.setHint(getResources().getString(R.string.Prdct_avail_to));
            et_min_price.setHint(getResources().getString(R.string.Prdct_min_price));
            et_max_price.setHint(getResources().getString(R.string.Prdct_max_price));
            tv_contact_details.setText(getResources().getString(R.string.dealer_details_eng));
            tv_contact_details_exp.setText(getResources().getString(R.string.dealer_exp_eng));
        }
        userId = SharedPreferenceMethods.getDefaults("JSON_USER_ID", EditProductDetails.this);
            // Every listing value is read from shared preferences under a fixed key. The keys must
            // match the ones used when the values were stored, or the form opens with those fields
            // unfilled.
            title = SharedPreferenceMethods.getDefaults("TITLE", EditProductDetails.this);
            quantity = SharedPreferenceMethods.getDefaults("QUANTITY", EditProductDetails.this);
            unit = SharedPreferenceMethods.getDefaults("CATEGORY_UNIT", EditProductDetails.this);
            description = SharedPreferenceMethods.getDefaults("DESCRIPTION", EditProductDetails.this);
            name = SharedPreferenceMethods.getDefaults("SELLER_NAME", EditProductDetails.this);
            farmerRegistrationId = SharedPreferenceMethods.getDefaults("FARMER_REGISTRATION_ID", EditProductDetails.this);
            address = SharedPreferenceMethods.getDefaults("SELLER_ADDRESS", EditProductDetails.this);
            product_id = SharedPreferenceMethods.getDefaults("PRODUCT_ID", EditProductDetails.this);
            mobileNumber = SharedPreferenceMethods.getDefaults("SELLER_MOBILE", EditProductDetails.this);
            // Kept as a local because it only fills the location field. Submit reads the location
            // back from that field into location.
            String labourLocation = SharedPreferenceMethods.getDefaults("LABOUR_LOCATION", EditProductDetails.this);
            labourMobile = SharedPreferenceMethods.getDefaults("LABOUR_MOBILE", EditProductDetails.this);
            availFrom = SharedPreferenceMethods.getDefaults("PRODUCT_AVAILABLE_FROM", EditProductDetails.this);
            availTo = SharedPreferenceMethods.getDefaults("PRODUCT_AVAILABLE_TO", EditProductDetails.this);
            // district is the display name and districtid the id. addItemsOnDistrictSpinner looks
            // up the name for districtid in the current language to preselect the district
            // spinner.
            district = SharedPreferenceMethods.getDefaults("DISTRICT_MANPOWER", EditProductDetails.this);
            districtid = SharedPreferenceMethods.getDefaults("DISTRICTID", EditProductDetails.this);
            cropTypeId = SharedPreferenceMethods.getDefaults("cropTypeId",EditProductDetails.this);
            cropType = SharedPreferenceMethods.getDefaults("cropType",EditProductDetails.this);
            cropNameId = SharedPreferenceMethods.getDefaults("cropNameId",EditProductDetails.this);
            cropName = SharedPreferenceMethods.getDefaults("cropName",EditProductDetails.this);
            cropVarietyId = SharedPreferenceMethods.getDefaults("cropVarietyId",EditProductDetails.this);
            cropVariety = SharedPreferenceMethods.getDefaults("cropVariety",EditProductDetails.this);
        minPrice = SharedPreferenceMethods.getDefaults("minPrice",EditProductDetails.this);
        maxPrice = SharedPreferenceMethods.getDefaults("maxPrice",EditProductDetails.this);
        // Loaded whatever the type, but only the json_value_one branch below copies these URLs
        // into imageArray.
        imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet",EditProductDetails.this);

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        // Both typefaces load from bundled assets; createFromAsset throws if an asset is missing.
        // Only the Roboto face is applied below.
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        myFormat = "dd-MM-yyyy";
        simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
        calender_avail_end = Calendar.getInstance();
        calender_avail_strt = Calendar.getInstance();
        calender_instant = Calendar.getInstance();
        // Split into separate ints because the picker dialog takes year, month and day as separate
        // arguments.
        mYear = calender_instant.get(Calendar.YEAR);
        mMonth = calender_instant.get(Calendar.MONTH);
        mDay = calender_instant.get(Calendar.DAY_OF_MONTH);


        et_title.setTypeface(tf_Roboto);
        et_description.setTypeface(tf_Roboto);
        et_location.setTypeface(tf_Roboto);
        et_quantity.setTypeface(tf_Roboto);
        btn_submit.setTypeface(tf_Roboto);
        et_avail_from.setTypeface(tf_Roboto);
        et_avail_to.setTypeface(tf_Roboto);
        tv_attach.setTypeface(tf_Roboto);

        // Fills the form with the stored values. availFrom and availTo keep their own copies of
        // the dates, which the pickers and submit use, rather than reading back these fields.
        et_min_price.setText(minPrice);
        et_max_price.setText(maxPrice);
        et_avail_from.setText(availFrom);
        et_avail_to.setText(availTo);
        et_description.setText(description);
        et_quantity.setText(quantity);
        et_location.setText(labourLocation);
        // These setText calls run before the TextWatchers further down are attached, so they do
        // not clear cropTypeId, cropId or cropVarietyId the way typing in these fields does later.
        et_crop_type.setText(cropType);
        et_crop.setText(cropName);
        et_crop_variety.setText(cropVariety);
        et_title.setText(title);
        et_farmer_name.setText(name);
        et_farmer_address.setText(address);
        et_farmer_mobile.setText(mobileNumber);
        et_farmer_reg_no.setText(farmerRegistrationId);


        // Builds the unit and district spinners. It relies on languageType, unit, district and
        // districtid, which are loaded above.
        addItemsOnDistrictSpinner();

        // Each preference is read twice, once for the null test and once for the value. A missing
        // key leaves the field at its "" default.
        if (SharedPreferenceMethods.getDefaults("USER_ID", EditProductDetails.this) != null) {
            loggedUserid = SharedPreferenceMethods.getDefaults("USER_ID", EditProductDetails.this);
        }

        if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", EditProductDetails.this) != null) {
            check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", EditProductDetails.this);
        }
        // The IMEI is cached in preferences, so the permission path below runs only while no
        // non-empty value is stored. If permission is granted later, onRequestPermissionsResult
        // fills and stores it.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", EditProductDetails.this) != null && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", EditProductDetails.this).equals("")) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", EditProductDetails.this);
        } else {

        // Read the device IMEI if the phone state permission is already granted
        if (ContextCompat.checkSelfPermission(EditProductDetails.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imeiNumber = Utils.getImei(EditProductDetails.this);
                SharedPreferenceMethods.setDefaults("DEVICE_IMEI", imeiNumber, EditProductDetails.this);
            } else {
                //just request the permission
            checkPermission(0);
            }
        }
        // The type that matches json_value_one can attach a picture and may show a stored one. The
        // type that matches json_value_two hides the attachment area. Both use the same edit URL.
        if (type.equals(getResources().getString(R.string.json_value_one)))
        {
            productEditUrl = WebServiceConstants.EDIT_SUPPLY_DEMAND_CATEGORY;
            sp_category.setVisibility(View.GONE);
            // Opens the picture source dialog only when camera and storage access are both
            // granted; otherwise checkPermissions asks for them and opens the dialog once nothing
            // is missing.
            ll_product_attachments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (ContextCompat.checkSelfPermission(EditProductDetails.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(EditProductDetails.this,
                                    Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED) {
                        startDialogImage();
                    }
                    else
                    {
                        checkPermissions();
                    }
                }
            });

            // Copies the stored URLs so the no-argument viewEnlargedImage can read the first one
            // by index.
            imageArray.addAll(imageSet);



            // Shows a preview row for the first stored image. Deleting it only clears
            // imagefilePath and hides the row; the stored URL list is left as it was.
            if(imageArray.size() != 0)
            {
                ll_image_preview.setVisibility(View.VISIBLE);
                // Takes the display name from the last segment of the URL, so a URL ending in
                // /photo.jpg shows photo.jpg.
                String fileName = URLUtil.guessFileName(imageArray.get(0),null,null);
                imgDisplayflag = 0;
                tv_file_name.setText(fileName);
                iv_preview_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With imagefilePath empty, the upload sends an empty image1 part instead
                        // of a file.
                        imagefilePath = "";
                        ll_image_preview.setVisibility(View.GONE);
                    }
                });
                ll_image_preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the no-argument overload, which loads imageArray.get(0) through
                        // ImageLoaderClass instead of reading a local file.
                        viewEnlargedImage();
                    }
                });
            }




        }
        else if (type.equals(getResources().getString(R.string.json_value_two)))
        {
            // This type shows neither the category spinner nor the attachment area, and
            // doInBackground sends it no image part.
            sp_category.setVisibility(View.GONE);
            ll_product_attachments.setVisibility(View.GONE);
            productEditUrl = WebServiceConstants.EDIT_SUPPLY_DEMAND_CATEGORY;

        }

        // Typing a custom crop type makes the lower levels meaningless, so all three spinners are
        // reset to their prompt rows and disabled until the input row is closed.
        ib_add_crop_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_crop_type_input.setVisibility(View.VISIBLE);
                disableSpinners();

            }
        });
        // A custom variety affects only the variety level, so only the variety spinner is reset
        // and disabled.
        ib_add_crop_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setSelection(0);
                sp_crop_variety.setEnabled(false);

            }
        });
        // A custom crop resets and disables the crop spinner only; the variety spinner stays
        // enabled.
        ib_add_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setSelection(0);
                sp_crop.setEnabled(false);



            }
        });
        // Emptying the field fires its TextWatcher, which sets cropType and cropTypeId to "". All
        // three spinners are then enabled again at their prompt rows.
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
        // Clearing the text fires the variety watcher, so cropVariety and cropVarietyId both end
        // up empty before the spinner is enabled again.
        ib_close_crop_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                et_crop_variety.setText("");
                ll_crop_variety_input.setVisibility(View.GONE);
                sp_crop_variety.setEnabled(true);
                sp_crop_variety.setSelection(0);
            }
        });
        // Clearing the text fires the crop watcher, which empties cropName and cropId, and the
        // crop spinner becomes selectable again.
        ib_close_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                et_crop.setText("");
                ll_crop_input.setVisibility(View.GONE);
                sp_crop.setEnabled(true);
                sp_crop.setSelection(0);
            }
        });

        // Any text change, including setText("") from the close buttons, makes the typed name the
        // crop type value and drops the spinner id, so the two never both describe a choice.
        et_crop_type.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                    cropType = s.toString();
                    cropTypeId = "";



            }
        });
        // Clears cropId, the id set by the crop spinner and sent in the upload. cropNameId, which
        // came from preferences, is not touched.
        et_crop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                    cropName = s.toString();
                    cropId = "";


            }
        });
        // Same rule as the other two watchers: typed text replaces the variety name and empties
        // cropVarietyId.
        et_crop_variety.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                    cropVariety = s.toString();
                    cropVarietyId = "";



            }
        });

        // Starts the crop chain. Its spinner listener calls addItemsOnCrops, whose listener in
        // turn calls addItemsOnCropVariety.
        addItemsOnCropType();


        // The prompt row is added only for the two known language strings. For any other value,
        // row 0 is the first real category.
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text), "",""));
        }
        else if (languageType.equals(getResources().getString(R.string.language_english)))
        {
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.category_spinner_text_eng), "",""));
        }

        // If the category query throws, the stack trace is printed and the spinner keeps only the
        // prompt row.
        try {
            customSpinnerArrayList.addAll(controller.getSupplyCategories(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new CustomSpinnerAdapter(EditProductDetails.this, R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_category.setAdapter(adapter);

        sp_category.setOnItemSelectedListener(new OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                CategorySpinnerModel clickData =
                        (CategorySpinnerModel)parent.getItemAtPosition(position);
                selectedCategory = clickData.getCategoryName();

                    // Because && binds tighter than ||, this reads as (Malayalam and not the
                    // Malayalam prompt) or (English and not the English prompt). So only a real
                    // category row looks up an id.
                    if ((languageType.equals(getResources().getString(R.string.language_malayalam))) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) ||
                            ((languageType.equals(getResources().getString(R.string.language_english))) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) {
                        // Takes the "id" of the first row whose name matches the chosen category,
                        // so the lookup needs at least one row.
                        category = (String) ((HashMap) controller.getSupplyCategoryId(selectedCategory).get(0)).get("id");
                    } else {
                        category = "";
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // monthOfYear is zero-based, and Calendar.MONTH uses the same base, so month index 2 is
        // written as 03 in dd-MM-yyyy. The formatter is rebuilt with the same pattern each time.
        dateStart = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calender_avail_strt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calender_avail_strt.set(Calendar.MONTH, monthOfYear);
                calender_avail_strt.set(Calendar.YEAR, year);
                myFormat = "dd-MM-yyyy";
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                availFrom = simpleDateFormat.format(calender_avail_strt.getTime()).trim();
                et_avail_from.setText(availFrom);
            }
        };

        // Mirrors dateStart for the end date. The two dates are compared only on submit, not here.
        dateEnd = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calender_avail_end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calender_avail_end.set(Calendar.MONTH, monthOfYear);
                calender_avail_end.set(Calendar.YEAR, year);
                myFormat = "dd-MM-yyyy";
                simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
                availTo = simpleDateFormat.format(calender_avail_end.getTime()).trim();
                et_avail_to.setText(availTo);
            }
        };
        et_avail_from.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                // With a stored date, the picker opens on it. The nine numbers passed are, in
                // groups of three, the stored date, today's date, and a year 125 years ahead with
                // the stored month and day.
                if(!availFrom.equals("")) {
                    SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_from.setError(null);
                    try {
                        d1 = sdformat.parse(availFrom);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    startDateDialog = new DatePickerDialogWithMaxMinRange(EditProductDetails.this,
                            dateStart, tdy1.get(Calendar.YEAR), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH),
                            mYear, mMonth, mDay, (mYear + 125), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    startDateDialog.show();
                }
                else
                {

                    // With no stored date, the picker opens on today, and today is also the lower
                    // bound.
                    startDateDialog = new DatePickerDialogWithMaxMinRange(EditProductDetails.this,
                            dateStart, mYear, mMonth, mDay, mYear, mMonth, mDay,
                            (mYear + 125), mMonth, mDay);
                    et_avail_from.setError(null);
                    startDateDialog.show();
                }

            }

        });





        et_avail_to.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {

                // Same setup as the start picker, but using availTo and the dateEnd listener.
                if (!availTo.equals("")) {
                    SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
                    et_avail_to.setError(null);
                    try {
                        d1 = sdformat.parse(availTo);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tdy1 = Calendar.getInstance();
                    tdy1.setTime(d1);
                    endDateDialog = new DatePickerDialogWithMaxMinRange(EditProductDetails.this,
                            dateEnd, tdy1.get(Calendar.YEAR), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH),
                            mYear, mMonth, mDay, (mYear + 125), tdy1.get(Calendar.MONTH), tdy1.get(Calendar.DAY_OF_MONTH));
                    endDateDialog.show();
                } else {

                    endDateDialog = new DatePickerDialogWithMaxMinRange(EditProductDetails.this,
                            dateEnd, mYear, mMonth, mDay, mYear, mMonth, mDay,
                            (mYear + 125), mMonth, mDay);
                    et_avail_to.setError(null);
                    endDateDialog.show();
                }
            }
        });

        // Everything is re-read from the text fields first. availFrom, availTo, unit, district,
        // category and the crop ids are not read here; they hold whatever the pickers, spinners
        // and watchers last set.
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                title = et_title.getText().toString().trim();
                description = et_description.getText().toString().trim();
                location = et_location.getText().toString().trim();
                minPrice = et_min_price.getText().toString().trim();
                maxPrice = et_max_price.getText().toString().trim();
                // cropName and cropType are overwritten with the text field contents. After a
                // spinner choice those fields are usually empty, so the name becomes "" and the id
                // carries the choice. cropVariety is not re-read and keeps its listener or watcher
                // value.
                cropName = et_crop.getText().toString().trim();
                cropType = et_crop_type.getText().toString().trim();
                name = et_farmer_name.getText().toString().trim();
                address = et_farmer_address.getText().toString().trim();
                mobileNumber = et_farmer_mobile.getText().toString().trim();
                farmerRegistrationId = et_farmer_reg_no.getText().toString().trim();
                // Quantity is read only for types other than the one that matches
                // json_value_three; for that type it keeps its stored value.
                if (!type.equals(getResources().getString(R.string.json_value_three)))
                {
                    quantity = et_quantity.getText().toString().trim();

                }

                // This branch is taken only when title, description and location are all empty and
                // the type's own required fields are empty too. For example, with type "2" and
                // every field blank, all four errors appear at once. If just the title is blank,
                // the later title check is reached instead.
                if (title.equals("") && description.equals("") && location.equals("") && (!type.equals("1") || (type.equals("1") && availFrom.equals("") && availTo.equals(""))) && (!type.equals("3") || (type.equals("3") && labourMobile.equals(""))) && (type.equals(getResources().getString(R.string.json_value_three)) || (!type.equals(getResources().getString(R.string.json_value_three)) && quantity.equals(""))))
                {
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Location.</font>"));
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter Quantity.</font>"));
                    if(type.equals("1"))
                    {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product availability.</font>"));
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product availability.</font>"));
                    }
                        et_title.requestFocus();
                }
                else if(!location.matches(".*[a-zA-Z]+.*"))
                {
                    // Location must contain at least one ASCII letter, so "Ward 5" passes and
                    // "12/4" fails. An empty location also fails this pattern, so an empty field
                    // is reported here as incorrect.
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Correct Location.</font>"));
                    et_location.requestFocus();
                }
                else if (!Utils.containsNumber(quantity))
                {
                    // Quantity must pass Utils.containsNumber before the next check parses it. The
                    // field is also cleared here, so the user starts again.
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                    et_quantity.setText("");
                }
                else if (Double.parseDouble(quantity) <= 0)
                {
                    // parseDouble needs the whole trimmed text to be a number. Values such as "0"
                    // or "-3" are rejected, while "0.5" passes. This branch keeps the text in the
                    // field.
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                }
                else if (!title.equals("") && !description.equals("") && !location.equals("") && (!type.equals("1") || !availFrom.equals("") && !availTo.equals("")) && (!type.equals("3") || !labourMobile.equals("")) && (!type.equals("3") || (!selectedCategory.equals(getResources().getString(R.string.category_spinner_text)) && !selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))) && (type.equals(getResources().getString(R.string.json_value_three)) || !quantity.equals("")))
                {
                    // Reaching here means title, description and location are filled, and any
                    // type-specific requirement in the test above holds. For type "2", the dates
                    // are optional but must come as a pair, so a start date without an end date is
                    // rejected here.
                    if (type.equals("2") && !availFrom.equals("") && availTo.equals(""))
                    {
                        et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter end date for product.", Toast.LENGTH_SHORT).show();

                    }
                    else if (type.equals("2") && !availTo.equals("") && availFrom.equals(""))
                    {
                        et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product.</font>"));
                        Toast.makeText(getApplicationContext(), "Please enter start date for product.", Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_malayalam))) && (district.equals(getResources().getString(R.string.district_spinner_text))))
                    {
                        // district holds the spinner text, so choosing the prompt row leaves it
                        // equal to the prompt text and stops the submit here.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast), Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_english))) && district.equals(getResources().getString(R.string.district_spinner_text_eng)))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_malayalam))) && (localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))))
                    {
                        // localBodyType and localBody are only ever "" in this class, so these
                        // comparisons stop the submit only if a prompt text is itself empty.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast), Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_english))) && localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_malayalam))) && localBody.equals(getResources().getString(R.string.locbody_spinner_text)))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast), Toast.LENGTH_SHORT).show();
                    }
                    else if ((languageType.equals(getResources().getString(R.string.language_english))) && localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng)))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                    else if (!type.equals("3") && (languageType.equals(getResources().getString(R.string.language_malayalam))) && (unit.trim().equals(getResources().getString(R.string.unit_spinner_text))))
                    {
                        // unit is "" when the unit listener last saw the prompt row. The
                        // empty-unit branch below then catches it for every type, with the toast
                        // in the current language.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast), Toast.LENGTH_SHORT).show();
                    }
                    else if (!type.equals("3") && (languageType.equals(getResources().getString(R.string.language_english))) && (unit.trim().equals(getResources().getString(R.string.unit_spinner_text_eng))))
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                    else if (unit.equalsIgnoreCase(""))
                    {
                        if (languageType.equalsIgnoreCase(getResources().getString(R.string.language_english)))
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unit_spinner_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (type.equals("1") && !availFrom.equals("") && !availTo.equals(""))
                    {
                        // Taken for type "1" with both dates set. Each Date starts as "now" and is
                        // replaced by the parsed value. The order of the checks decides which
                        // message appears: the end before the start wins over both dates being in
                        // the past.
                        Date fDate = new Date();
                        Date tDate = new Date();
                        Date cDate = new Date();
                        try {
                            fDate = simpleDateFormat.parse(availFrom);
                            tDate = simpleDateFormat.parse(availTo);
                            // Formatting today and parsing it back strips the time of day, so a
                            // start date equal to today is not before cDate and is accepted.
                            cDate = simpleDateFormat.parse(simpleDateFormat.format(calender_instant.getTime()).trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                            // For example, a start on day 10 and an end on day 8 of the same month
                            // clears the end field. Equal dates pass, because before() is strict.
                            if (tDate.before(fDate)) {
                                et_avail_to.setText("");
                                Toast.makeText(getApplicationContext(), "End date cannot be earlier than start date.", Toast.LENGTH_SHORT).show();
                                et_avail_to.requestFocus();
                            } else if (fDate.before(cDate)) {
                                et_avail_from.setText("");
                                Toast.makeText(getApplicationContext(), "Start date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                                et_avail_from.requestFocus();
                            } else if (tDate.before(cDate)) {
                                et_avail_to.setText("");
                                Toast.makeText(getApplicationContext(), "End date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                                et_avail_to.requestFocus();
                            } else if (!name.equals("") && !isValidPersonName(name)) {
                                // The farmer name is optional, but when it is given it must match
                                // sRegularExpressionName. After that, a mobile number or a
                                // registration id must be present.
                                et_farmer_name.setText("");
                                et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                                et_farmer_name.requestFocus();
                            } else if (!name.equals("") && mobileNumber.equals("") && farmerRegistrationId.equals("")) {
                                et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Please enter farmer's mobile number.</font>"));
                                et_farmer_mobile.requestFocus();
                                et_farmer_reg_no.setError(Html.fromHtml("<font color='red'>Please enter farmer registration id.</font>"));
                            } else if (mobileNumber.equals("")) {
                                // The dealer mobile number is required even when no farmer name is
                                // given. It must pass Utils.isValidMobileNumber and contain no
                                // space.
                                et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Please enter dealer's mobile number.</font>"));
                                et_farmer_mobile.requestFocus();
                            } else if (!mobileNumber.equals("") && !Utils.isValidMobileNumber(mobileNumber)) {
                                et_farmer_mobile.setText("");
                                et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                                et_farmer_mobile.requestFocus();
                            } else if (mobileNumber.contains(" ")) {
                                et_farmer_mobile.setText("");
                                et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                                et_farmer_mobile.requestFocus();
                            } else if (TextUtils.isEmpty(et_min_price.getText().toString())) {

                                // For type "1", both price fields are required. TextUtils.isEmpty
                                // checks the raw field text, while the later checks use the
                                // trimmed minPrice and maxPrice.
                                et_min_price.setText("");
                                et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                                et_min_price.requestFocus();
                            } else if (TextUtils.isEmpty(et_max_price.getText().toString())) {

                                et_max_price.setText("");
                                et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                                et_max_price.requestFocus();
                            } else if (!minPrice.equals("") && (maxPrice.equals(""))) {
                                et_max_price.setText("");
                                et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                                et_max_price.requestFocus();

                            } else if ((!maxPrice.equals("") && (minPrice.equals("")))) {
                                et_min_price.setText("");
                                et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                                et_min_price.requestFocus();

                            } else if (Double.parseDouble(maxPrice) <= Double.parseDouble(minPrice)) {
                                // The maximum must be strictly greater than the minimum: 10 and 10
                                // are rejected, while a minimum of 10 and a maximum of 12 pass.
                                et_min_price.setText("");
                                et_min_price.setError(Html.fromHtml("<font color='red'>Minimum price should be less than Maximum price</font>"));
                                et_min_price.requestFocus();
                            } else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals("")) {
                                // A crop type counts as given when either its id (spinner) or its
                                // name (typed) is set; the same holds for the crop on the next
                                // check. The variety is never required.
                                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                                }
                            } else if (!type.equals("3") && cropId.equals("") && cropName.equals("")) {
                                if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // All checks passed; the upload runs only if a network is
                                // available.
                                checkInternetStatus();

                            }
                        }



                    else if (type.equals("2"))
                    {
                        // For type "2", each date check runs only when the date it relies on is
                        // set. An empty string fails to parse, and that Date then keeps its "now"
                        // value, but the guards skip it.
                        Date fDate = new Date();
                        Date tDate = new Date();
                        Date cDate = new Date();
                        try {
                            fDate = simpleDateFormat.parse(availFrom);
                            tDate = simpleDateFormat.parse(availTo);
                            cDate = simpleDateFormat.parse(simpleDateFormat.format(calender_instant.getTime()).trim());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (!availFrom.equals("") && tDate.before(fDate)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than start date.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (!availFrom.equals("") && fDate.before(cDate)) {
                            et_avail_from.setText("");
                            Toast.makeText(getApplicationContext(), "Start date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_from.requestFocus();
                        } else if (!availTo.equals("") && tDate.before(cDate)) {
                            et_avail_to.setText("");
                            Toast.makeText(getApplicationContext(), "End date cannot be earlier than today.", Toast.LENGTH_SHORT).show();
                            et_avail_to.requestFocus();
                        } else if (!name.equals("") && !isValidPersonName(name)) {
                            et_farmer_name.setText("");
                            et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                            et_farmer_name.requestFocus();
                        } else if (!name.equals("") && mobileNumber.equals("") && farmerRegistrationId.equals("")) {
                            et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Please enter farmer's mobile number.</font>"));
                            et_farmer_mobile.requestFocus();
                            et_farmer_reg_no.setError(Html.fromHtml("<font color='red'>Please enter farmer registration id.</font>"));
                        } else if (mobileNumber.equals("")) {
                            et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Please enter dealer's mobile number.</font>"));
                            et_farmer_mobile.requestFocus();
                        } else if (!mobileNumber.equals("") && !Utils.isValidMobileNumber(mobileNumber)) {
                            et_farmer_mobile.setText("");
                            et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_mobile.requestFocus();
                        } else if (mobileNumber.contains(" ")) {
                            et_farmer_mobile.setText("");
                            et_farmer_mobile.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                            et_farmer_mobile.requestFocus();
                        } else if (!availFrom.equals("") && TextUtils.isEmpty(et_min_price.getText().toString())) {

                            // For this type the prices become mandatory only once a start date is
                            // given; otherwise the next two checks only require both prices or
                            // neither.
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();
                        } else if (!availFrom.equals("") && TextUtils.isEmpty(et_max_price.getText().toString())) {

                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();
                        } else if (!minPrice.equals("") && (maxPrice.equals(""))) {
                            et_max_price.setText("");
                            et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price for the product</font>"));
                            et_max_price.requestFocus();

                        } else if ((!maxPrice.equals("") && (minPrice.equals("")))) {
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price for the product</font>"));
                            et_min_price.requestFocus();

                        } else if (!minPrice.equals("") && !maxPrice.equals("") && Double.parseDouble(maxPrice) <= Double.parseDouble(minPrice)) {
                            // Prices are parsed only after both are known to be non-empty, so an
                            // empty pair skips this comparison.
                            et_min_price.setText("");
                            et_min_price.setError(Html.fromHtml("<font color='red'>Minimum price should be less than Maximum price</font>"));
                            et_min_price.requestFocus();
                        } else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals("")) {
                            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                            }
                        } else if (!type.equals("3") && cropId.equals("") && cropName.equals("")) {
                            if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            checkInternetStatus();

                        }
                    }
                    else if(!type.equals("3") && !maxPrice.equals("") && minPrice.equals("") )
                    {
                        // Reached only when type is neither "1" nor "2", because those two are
                        // fully handled by the branches above. Such a type only needs both prices
                        // or neither, plus the crop checks.
                        et_min_price.setError(Html.fromHtml("<font color='red'>Please enter minimum price too.</font>"));
                        et_min_price.requestFocus();
                    }
                    else if(!type.equals("3") && !minPrice.equals("") && maxPrice.equals("") )
                    {
                        et_max_price.setError(Html.fromHtml("<font color='red'>Please enter maximum price too.</font>"));
                        et_max_price.requestFocus();
                    }
                    else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals(""))
                    {
                        if(languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (!type.equals("3") && cropId.equals("") && cropName.equals(""))
                    {
                        if(languageType.equals(getResources().getString(R.string.language_malayalam))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {

                        // Upload path for types other than "1" and "2" once their lighter checks
                        // pass.
                        checkInternetStatus();
                    }

            }
                else if (title.equals(""))
                {
                    // These branches run when the form is partly filled. Each reports the first
                    // missing or invalid field in turn, and only one message appears per press.
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_title.requestFocus();
                }
                else if (description.equals(""))
                {
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_description.requestFocus();
                } else if ((type.equals("3")) && ((selectedCategory.equals(getResources().getString(R.string.category_spinner_text))) || (selectedCategory.equals(getResources().getString(R.string.category_spinner_text_eng)))))
                {
                    // For type "3" the category is required; selectedCategory still holding either
                    // prompt text means no category was chosen.
                    if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast), Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.category_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (!type.equals("3") && cropTypeId.equals("") && cropType.equals(""))
                {
                    if(languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_type_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (!type.equals("3") && cropId.equals("") && cropName.equals(""))
                {
                    if(languageType.equals(getResources().getString(R.string.language_malayalam))) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_mal), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (location.equals(""))
                {
                    // Location must be non-empty and contain a letter, the same pattern as the
                    // earlier check.
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Location.</font>"));
                    et_location.requestFocus();
                }
                else if(!location.matches(".*[a-zA-Z]+.*"))
                {
                    et_location.setError(Html.fromHtml("<font color='red'>Please enter Correct Location.</font>"));
                    et_location.requestFocus();
                }
                else if (!type.equals(getResources().getString(R.string.json_value_three)) && quantity.equals(""))
                {
                    // Quantity is required for every type except the one that matches
                    // json_value_three, then validated as in the earlier branch. Here both errors
                    // also clear the field.
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter Quantity.</font>"));
                    et_quantity.requestFocus();
                }
                else if (!Utils.containsNumber(quantity))
                {
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                    et_quantity.setText("");
                }
                else if (Double.parseDouble(quantity) <= 0)
                {
                    et_quantity.setError(Html.fromHtml("<font color='red'>Please enter valid Quantity.</font>"));
                    et_quantity.requestFocus();
                    et_quantity.setText("");
                }
                else if (type.equals("1") && availFrom.equals(""))
                {
                    // Type "1" requires both availability dates; these two checks report whichever
                    // is missing first.
                    et_avail_from.setError(Html.fromHtml("<font color='red'>Please enter start date for product availability.</font>"));
                    Toast.makeText(getApplicationContext(),"Please enter start date for product availability.", Toast.LENGTH_SHORT).show();
                    et_avail_from.requestFocus();
                }
                else if (type.equals("1") && availTo.equals(""))
                {
                    et_avail_to.setError(Html.fromHtml("<font color='red'>Please enter end date for product availability.</font>"));
                    Toast.makeText(getApplicationContext(),"Please enter end date for product availability." , Toast.LENGTH_SHORT).show();
                    et_avail_to.requestFocus();
                }
            }
        });


    }

    /**
     * A Snackbar with a retry action is shown while offline. Retry repeats only this network
     * check, not the form validation, so the field values captured at submit are the ones
     * uploaded.
     */
    private void checkInternetStatus()
    {
        if(NetworkUtil.isNetworkAvailable(EditProductDetails.this))
        {
            // An AsyncTask instance can be executed once, so each attempt creates a new one.
            new UploadFileToServer().execute();
        }
        else {
            Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternetStatus();
                        }
                    })
                    .show();
        }
    }

    /**
     * onPreExecute shows a progress dialog on the main thread, doInBackground posts the form, and
     * onPostExecute dismisses the dialog and reacts to the reply. Values are read from the
     * activity's fields while the request is being built.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressBar = ProgressDialog.show(EditProductDetails.this, "", "Submitting...Please wait");
            progressBar.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog, but a touch outside cannot. Cancelling it only hides the
            // dialog and does not stop the request.
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }

        /**
         * The parsed response is kept in the jsonObject field, and this method always returns
         * null, so onPostExecute reads the field, not its argument. Any exception is only printed,
         * which leaves jsonObject null for this attempt.
         */
        @Override
        protected String doInBackground(Void... params) {
            jsonObject = null;
            try
            {

                // A new client is created for each upload, with the user agent taken from the
                // "head" string resource.
                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                HttpPost httppost = new HttpPost(productEditUrl);
                // UTF-8 is passed for the text parts that may hold Malayalam or other non-ASCII
                // text. Parts built without chars use the library's default charset.
                Charset chars = Charset.forName("UTF-8");
                // BROWSER_COMPATIBLE writes the multipart body with simpler part headers, as a
                // browser form submit does.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("userid", new StringBody(loggedUserid));
                multipartEntity.addPart("product_id", new StringBody(product_id));
                multipartEntity.addPart("check_value", new StringBody(check_value));
                multipartEntity.addPart("imei_number", new StringBody(imeiNumber));
                multipartEntity.addPart("category", new StringBody(category));
                // Sends districtId from the district spinner listener, not the districtid read
                // from preferences.
                multipartEntity.addPart("district", new StringBody(districtId));
                multipartEntity.addPart("itemname", new StringBody(title, chars));
                multipartEntity.addPart("description", new StringBody(description, chars));
                multipartEntity.addPart("location", new StringBody(location, chars));
                // The officer part always carries the json_value_one string, and app_number is
                // always "2".
                multipartEntity.addPart("officer", new StringBody(getResources().getString(R.string.json_value_one)));
                multipartEntity.addPart("app_number", new StringBody("2"));
                multipartEntity.addPart("farmer_name", new StringBody(name, chars));
                multipartEntity.addPart("farmer_address", new StringBody(address, chars));
                multipartEntity.addPart("farmer_mob", new StringBody(mobileNumber));
                multipartEntity.addPart("farmer_reg_no", new StringBody(farmerRegistrationId));



                // Both editable types send the same price, date, unit, quantity and crop parts.
                // Only this type adds image1. The crop part sends cropId, not the cropNameId that
                // came from preferences.
                if (type.equals(getResources().getString(R.string.json_value_one)))
                {
                    multipartEntity.addPart("min_price", new StringBody(minPrice));
                    multipartEntity.addPart("max_price", new StringBody(maxPrice));
                    multipartEntity.addPart("available_from", new StringBody(availFrom));
                    multipartEntity.addPart("available_to", new StringBody(availTo));
                    multipartEntity.addPart("unit", new StringBody(unit, chars));
                    multipartEntity.addPart("quantity", new StringBody(quantity));
                    multipartEntity.addPart("cropTypeId", new StringBody(cropTypeId));
                    multipartEntity.addPart("cropType", new StringBody(cropType ,chars));
                    multipartEntity.addPart("cropId", new StringBody(cropId));
                    multipartEntity.addPart("crop", new StringBody(cropName ,chars));
                    multipartEntity.addPart("cropVarietyId", new StringBody(cropVarietyId));
                    multipartEntity.addPart("cropVariety", new StringBody(cropVariety , chars));
                    // An empty string part stands for "no new picture". Otherwise the compressed
                    // file from onActivityResult is attached.
                    if (imagefilePath.equals(""))
                    {
                        multipartEntity.addPart("image1", new StringBody(""));
                    }
                    else {
                        multipartEntity.addPart("image1", new FileBody(imageFile));
                    }
                }
                else if(type.equals(getResources().getString(R.string.json_value_two)))
                {

                    multipartEntity.addPart("min_price", new StringBody(minPrice));
                    multipartEntity.addPart("max_price", new StringBody(maxPrice));
                    multipartEntity.addPart("available_from", new StringBody(availFrom));
                    multipartEntity.addPart("available_to", new StringBody(availTo));
                    multipartEntity.addPart("unit", new StringBody(unit, chars));
                    multipartEntity.addPart("quantity", new StringBody(quantity));
                    multipartEntity.addPart("cropTypeId", new StringBody(cropTypeId));
                    multipartEntity.addPart("cropType", new StringBody(cropType ,chars));
                    multipartEntity.addPart("cropId", new StringBody(cropId));
                    multipartEntity.addPart("crop", new StringBody(cropName ,chars));
                    multipartEntity.addPart("cropVarietyId", new StringBody(cropVarietyId));
                    multipartEntity.addPart("cropVariety", new StringBody(cropVariety, chars));

                }

                // The entity must be set before execute; the call below blocks the background
                // thread until a response arrives or an exception is thrown.
                httppost.setEntity(multipartEntity);

                HttpResponse response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                // A body that is not JSON makes the JSONObject constructor throw. That is caught
                // below and leaves jsonObject null.
                responseString = EntityUtils.toString(entity, "UTF-8").trim();
                jsonObject = new JSONObject(responseString);
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }



        /**
         * A null jsonObject means no JSON reply has been parsed for this attempt. The progress
         * dialog is dismissed on every path, but a reply without status shows no message.
         */
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                if(jsonObject!= null) {
                    // progressBar is the dialog created in onPreExecute; each branch dismisses it
                    // before showing any message.
                    if (progressBar.isShowing())
                        progressBar.dismiss();
                    if (jsonObject.has("status")) {
                        String status = jsonObject.getString("status");
                        // The status string is compared with numbered resource strings:
                        // json_value_zero is success, then json_value_one, json_value_two and
                        // json_value_three choose the failure, format and file-size messages. Any
                        // other value shows nothing.
                        if (status.equals(getResources().getString(R.string.json_value_zero))) {
                            {
                                Intent intent = null;
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.upld_success_toast), Toast.LENGTH_SHORT).show();
                                // Only the types that match json_value_one and json_value_two
                                // build an intent. HomeActivity receives the matching "TYPE"
                                // extra.
                                if (type.equals(getResources().getString(R.string.json_value_one))) {
                                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    intent.putExtra("TYPE", "1");
                                } else if (type.equals(getResources().getString(R.string.json_value_two))) {
                                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                                    intent.putExtra("TYPE", "2");
                                }
                                // FROM_SPLASH is stored before HomeActivity starts. CLEAR_TOP
                                // together with finish() removes this screen from the back stack.
                                SharedPreferenceMethods.setBoolean("FROM_SPLASH", true, EditProductDetails.this);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else if (status.equals(getResources().getString(R.string.json_value_one))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.prdt_upld_faild_toast), Toast.LENGTH_SHORT).show();
                        } else if (status.equals(getResources().getString(R.string.json_value_two))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.incorrect_format_toast), Toast.LENGTH_SHORT).show();
                        } else if (status.equals(getResources().getString(R.string.json_value_three))) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_size_large_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    // Covers any failed attempt: a network error, a non-JSON body or an exception
                    // during the request all leave jsonObject null and end up here.
                    if (progressBar.isShowing())
                        progressBar.dismiss();
                    Toast.makeText(getApplicationContext(),"Unable to connect to server. Please try after sometime" , Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                if (progressBar.isShowing())
                    progressBar.dismiss();
                Toast.makeText(getApplicationContext(),"Unable to connect to server. Please try after sometime" , Toast.LENGTH_SHORT).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (progressBar.isShowing())
                    progressBar.dismiss();
                Toast.makeText(getApplicationContext(),"Unable to connect to server. Please try after sometime" , Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Checks a full name against sRegularExpressionName; submit calls it only for a non-empty
     * farmer name.
     */
    public static boolean isValidPersonName(String aName) {
        return validateRegularExpressionName(aName, sRegularExpressionName);
    }

    /**
     * Returns false for null or blank input. Otherwise the pattern must match the whole string,
     * because matches() leaves no room for extra characters. The pattern is compiled on each call.
     */
    public static boolean validateRegularExpressionName(String aName, String regularExpression)
    {
        if (aName == null || aName.trim().equalsIgnoreCase(""))
        {
            return false;
        }
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(aName);
        return matcher.matches();
    }


    /**
     * Builds the district list, sets the language-specific hints and unit labels, fills the unit
     * spinner with a preselected unit, then fills and preselects the district spinner and attaches
     * listeners that keep unit, district and districtId up to date.
     */
    public void addItemsOnDistrictSpinner() {

        districtHashmap.clear();
        arrayDistrict.clear();
        // When districtId is already set, that district's name goes first, ahead of the prompt. On
        // the call from onCreate districtId is "", so the list begins with the prompt.
        if (districtId != null && !districtId.equals(""))
        {
            arrayDistrict.add((String) ((HashMap) controller.getDistrictName(districtId, languageType).get(0)).get("districtName"));
            userDistrictName = (String) ((HashMap) controller.getDistrictName(districtId, languageType).get(0)).get("districtName");
        }

        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayDistrict.add(getResources().getString(R.string.district_spinner_text));
        }
        else if (languageType.equals(getResources().getString(R.string.language_english)))
        {
            arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng));
        }
        try {
            districtHashmap = controller.getDistrict(languageType);
            // When a districtId is set, each pass queries the district name again to compare it
            // with the row's name.
            for (int i = 0; i < districtHashmap.size(); i++) {
                // Skip only the district that was already added at the top of the list
                if (districtId == null || districtId.equals("") || districtId.equals("null") || districtId.equals("0")
                        || !((String) ((HashMap) controller.getDistrictName(districtId,languageType).get(0)).get("districtName")).equals(districtHashmap.get(i).get("districtName")))
                {
                    arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (languageType.equals(getResources().getString(R.string.language_malayalam)))
        {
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
            et_farmer_mobile.setHint(getResources().getString(R.string.farmer_mobile_mal));
            et_farmer_reg_no.setHint(getResources().getString(R.string.farmer_reg_no_mal));
            arrayUnit = getResources().getStringArray(R.array.unitArrayMalayalam);
            et_crop_type.setHint(getResources().getString(R.string.crop_type_mal));
            et_crop.setHint(getResources().getString(R.string.crop_name_mal));
            et_crop_variety.setHint(getResources().getString(R.string.crop_variety_mal));
            btn_submit.setText(getResources().getString(R.string.submit_mal));

        }
        else if (languageType.equals(getResources().getString(R.string.language_english))) {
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
            et_farmer_mobile.setHint(getResources().getString(R.string.farmer_mobile));
            et_farmer_reg_no.setHint(getResources().getString(R.string.farmer_reg_no));
            arrayUnit = getResources().getStringArray(R.array.unitArray);
            et_crop_type.setHint(getResources().getString(R.string.crop_type));
            et_crop.setHint(getResources().getString(R.string.crop_name));
            et_crop_variety.setHint(getResources().getString(R.string.crop_variety));
            btn_submit.setText(getResources().getString(R.string.submit));
        }
        // The stored unit can be in either language. Its index is looked up in the Malayalam
        // array, then in the English array, and that index selects the same position in arrayUnit.
        // For example, an English label at position 3 selects row 3 of the Malayalam list, which
        // assumes the two arrays are aligned by position.
        int indexForUnit = 0;
        String[] mySpinnerArray = getResources().getStringArray(R.array.unitArrayMalayalam);
        if (Arrays.asList(mySpinnerArray).contains(unit)) {
            indexForUnit = indexOfString(unit, mySpinnerArray);
        } else {
            mySpinnerArray = getResources().getStringArray(R.array.unitArray);
            if (Arrays.asList(mySpinnerArray).contains(unit)) {
                indexForUnit = indexOfString(unit, mySpinnerArray);
            }
        }


        ArrayAdapter<String> dataAdapterUnit = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, arrayUnit);
        sp_unit.setAdapter(dataAdapterUnit);
        // Preselects only when a unit was stored; a unit found in neither array keeps index 0.
        if (!unit.equals("") && unit != null)
            sp_unit.setSelection(indexForUnit);

        // The prompt row sets unit to "", which the submit checks reject. A real row stores its
        // label text, and that label is sent as the unit part.
        sp_unit.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v,
                                       int pos, long s) {

                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !(parentView.getItemAtPosition(pos).toString().equals(getResources().getString(R.string.unit_spinner_text)))) ||
                        ((languageType.equals(getResources().getString(R.string.language_english)) && !(parentView.getItemAtPosition(pos).toString().equals(getResources().getString(R.string.unit_spinner_text_eng)))))) {
                    unit = parentView.getItemAtPosition(pos).toString();
                } else {
                    unit = "";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.spinner_item, arrayDistrict);
        sp_district.setAdapter(dataAdapter);
        // Turns the stored districtid into a name in the current language and selects the first
        // row with that text. getIndex falls back to row 0 when no row matches.
        if (!district.equals("") && district != null) {
            String districtText = (String) ((HashMap) controller.getDistrictName(districtid, languageType).get(0)).get("districtName");
            sp_district.setSelection(getIndex(sp_district, districtText));
        }
        sp_district.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v,
                                       int pos, long s) {
                // district keeps the displayed text. For a real row, districtId becomes the "id"
                // of the first database row with that name; the prompt row empties it.
                district = parentView.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !(district.equals(getResources().getString(R.string.district_spinner_text)))) ||
                        ((languageType.equals(getResources().getString(R.string.language_english)) && !(district.equals(getResources().getString(R.string.district_spinner_text_eng)))))) {
                    districtIdHashmap = new ArrayList<HashMap<String, String>>();
                    districtIdHashmap = controller.getdistrictId(district);
                    districtId = districtIdHashmap.get(0).get("id");
                } else {
                    districtId = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Case-insensitive linear search over the spinner's labels that returns the first match. For
     * example, searching "wayanad" in [prompt, "Wayanad"] returns 1. When nothing matches it
     * returns 0, the prompt or first row.
     */
    private int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString()
                    .equalsIgnoreCase(myString)) {
                index = i;
                break;
            }
        }
        return index;
    }
    /**
     * Rebuilds the crop type list, preselects the stored crop type or opens the custom input, then
     * attaches the listener that drives the rest of the crop chain.
     */
    public void addItemsOnCropType() {
        cropTypeHashmap.clear();
        arrayCropType.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_mal));
        }
        else if (languageType.equals(getResources().getString(R.string.language_english)))
        {
            arrayCropType.add(getResources().getString(R.string.crop_type_spinner_text_eng));
        }
        try {
            cropTypeHashmap = controller.getCropTypeName(languageType);
            for (int i = 0; i < cropTypeHashmap.size(); i++) {
                // The literal languageType "0" reads the "categoryEng" column and "1" reads
                // "categoryMal". Any other value adds no rows past the prompt. The crop and
                // variety loaders use the same rule.
                if (languageType.equals("0")) {
                    arrayCropType.add(cropTypeHashmap.get(i).get("categoryEng"));
                } else if (languageType.equals("1")) {
                    arrayCropType.add(cropTypeHashmap.get(i).get("categoryMal"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getApplicationContext(),R.layout.spinner_item, arrayCropType);

        sp_crop_type.setAdapter(dataAdapter);

        List<ProductParameters> details = new ArrayList<>();

        // With both a stored id and a name, or only an id, the spinner row for the id's name is
        // selected. With only a typed name, the custom input is shown instead. An id of "0" counts
        // as no id.
        if((!cropType.equals("") && cropType != null) || (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0")) )
        {

            if(( !cropType.equals("") && cropType != null) && (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0")))
            {
                details.add(new ProductParameters("Crop Type",controller.getCropTypeById(cropTypeId,languageType)));
                // getIndex falls back to row 0 when the looked-up title is not found among the
                // labels.
                sp_crop_type.setSelection(getIndex(sp_crop_type, details.get(0).getTitle()));

            }
            else if(!cropType.equals("") && cropType != null)
            {
                details.add(new ProductParameters("Crop Type",cropType));
                ll_crop_type_input.setVisibility(View.VISIBLE);
                // A typed crop type means the whole chain is custom, so all three spinners are
                // reset and disabled just as the add button does.
                disableSpinners();
                et_crop_type.setText(cropType);

            }
         else if(!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0"))
            {

                details.add(new ProductParameters("Crop Type",controller.getCropTypeById(cropTypeId,languageType)));
                sp_crop_type.setSelection(getIndex(sp_crop_type, details.get(0).getTitle()));

            }

        }

        // A real row sets cropTypeId from the first matching row and empties the name; the prompt
        // row empties both. Either way, the crop list is rebuilt so it follows the new type.
        sp_crop_type.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v,
                                       int pos, long s) {

                cropType = parentView.getItemAtPosition(pos).toString();

                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !(cropType.equals(getResources().getString(R.string.crop_type_spinner_text_mal)))) ||
                        ((languageType.equals(getResources().getString(R.string.language_english)) && !(cropType.equals(getResources().getString(R.string.crop_type_spinner_text_eng)))))) {
                    try {
                        ArrayList<HashMap<String, String>> data = controller.getCropTypeId(cropType, languageType);
                        cropTypeId = data.get(0).get("cropTypeId");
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

                // addItemsOnCrops filters by the cropTypeId just set, so it must run after the id
                // is updated.
                addItemsOnCrops();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
    /**
     * The add and close buttons for the three custom crop inputs, bound in onCreate.
     */
    ImageButton ib_close_crop_variety,ib_close_crop_type,ib_close_crop,ib_add_crop,ib_add_crop_variety,ib_add_crop_type;
    /**
     * Exact, case-sensitive match that returns the first index, or -1 if the string is absent. The
     * unit preselection calls it only after contains() has found the string.
     */
    public int indexOfString(String s, String[] myStringArray) {
        for (int i = 0; i < myStringArray.length; i++) {
            if (s.equals(myStringArray[i]))
                return i;
        }
        return -1;
    }
    /**
     * Lists the crops for the current cropTypeId, preselects the stored crop or opens its custom
     * input, and attaches the listener that rebuilds the varieties.
     */
    public void addItemsOnCrops() {
        cropsHashmap.clear();
        arrayCrops.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCrops.add(getResources().getString(R.string.crop_spinner_text_mal));
        }
        else if (languageType.equals(getResources().getString(R.string.language_english)))
        {
            arrayCrops.add(getResources().getString(R.string.crop_spinner_text_eng));
        }
        try {
            // With an empty cropTypeId the query decides what comes back; a thrown exception
            // leaves only the prompt row.
            cropsHashmap = controller.getCropName(cropTypeId,languageType);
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

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getApplicationContext(),R.layout.spinner_item, arrayCrops);

        sp_crop.setAdapter(dataAdapter);

        List<ProductParameters> details = new ArrayList<>();

        // Preselection uses cropNameId from preferences. The listener below then writes the chosen
        // id into cropId, which is what gets uploaded.
        if((!cropName.equals("") && cropName != null) || (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0")) )
        {
            if(( !cropName.equals("") && cropName != null) && (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0")))
            {
                details.add(new ProductParameters("Crop Name",controller.getCropNameById(cropNameId,languageType)));
                sp_crop.setSelection(getIndex(sp_crop, details.get(0).getTitle()));

            }
            else if(!cropName.equals("") && cropName != null)
            {
                // Only a typed crop name is stored, so the custom input is shown with that name
                // and the crop spinner is locked at its prompt row.
                ll_crop_input.setVisibility(View.VISIBLE);
                sp_crop.setSelection(0);
                sp_crop.setEnabled(false);
                et_crop.setText(cropName);

            }
            else if(!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0"))
            {
                details.add(new ProductParameters("Crop Name",controller.getCropNameById(cropNameId,languageType)));
                sp_crop.setSelection(getIndex(sp_crop, details.get(0).getTitle()));

            }

        }


        // A real row sets cropId from the "cropNameId" column of the first match and empties
        // cropName. The variety list is then rebuilt for the new crop.
        sp_crop.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v,
                                       int pos, long s) {
                cropName = parentView.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !(cropName.equals(getResources().getString(R.string.crop_spinner_text_mal)))) ||
                        ((languageType.equals(getResources().getString(R.string.language_english)) && !(cropName.equals(getResources().getString(R.string.crop_spinner_text_eng)))))) {
                    ArrayList<HashMap<String, String>> data = controller.getCropId(cropName, languageType);
                    cropId = data.get(0).get("cropNameId");
                    cropName = "";
                    isCropSelected = true;
                } else {
                    // A list of size 1 holds only the prompt row, so after a real crop type choice
                    // this means that type has no crops.
                    if(isCropTypeSelected && arrayCrops.size() == 1){
                        Toast toast = Toast.makeText(getApplicationContext(), "No crops available for your selection. Tap + button for adding one", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    cropId = "";
                    cropName = "";
                    isCropSelected = false;
                }
                addItemsOnCropVariety();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }
    /**
     * Lists the varieties for the current cropTypeId and cropId, preselects the stored one or
     * opens its custom input, and attaches the variety listener.
     */
    public void addItemsOnCropVariety() {
        cropVarietyHashMap.clear();
        arrayCropVarieties.clear();
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text_mal));
        }
        else if (languageType.equals(getResources().getString(R.string.language_english)))
        {
            arrayCropVarieties.add(getResources().getString(R.string.crop_variety_text));
        }
        try {
            // Both parent ids filter the query, so a variety list depends on both earlier levels
            // having been chosen.
            cropVarietyHashMap = controller.getCropVarietyName(cropTypeId,cropId,languageType);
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

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getApplicationContext(),R.layout.spinner_item, arrayCropVarieties);

        sp_crop_variety.setAdapter(dataAdapter);

        List<ProductParameters> details = new ArrayList<>();

        // Same preselection rule as the other levels: an id leads to a spinner choice, and a name
        // alone leads to the custom input.
        if((!cropVariety.equals("") && cropVariety != null) || (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0")) )
        {

            if(( !cropVariety.equals("") && cropVariety != null) && (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0")))
            {
                details.add(new ProductParameters("Crop Variety",controller.getCropVarietyNameById(cropVarietyId,languageType)));
                sp_crop_variety.setSelection(getIndex(sp_crop_variety, details.get(0).getTitle()));

            }
            else if(!cropVariety.equals("") && cropVariety != null)
            {
                ll_crop_variety_input.setVisibility(View.VISIBLE);
                sp_crop_variety.setSelection(0);
                sp_crop_variety.setEnabled(false);
                et_crop_variety.setText(cropVariety);

            }
            else if(!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0"))
            {

                details.add(new ProductParameters("Crop Variety",controller.getCropVarietyNameById(cropVarietyId,languageType)));
                sp_crop_variety.setSelection(getIndex(sp_crop_variety, details.get(0).getTitle()));

            }

        }

        sp_crop_variety.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v,
                                       int pos, long s) {
                // A real row stores its id and empties the name. The prompt row empties the id and
                // takes the name from the variety field while that field is shown.
                cropVariety = parentView.getItemAtPosition(pos).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !(cropVariety.equals(getResources().getString(R.string.crop_variety_text_mal)))) ||
                        ((languageType.equals(getResources().getString(R.string.language_english)) && !(cropVariety.equals(getResources().getString(R.string.crop_variety_text)))))) {
                    ArrayList<HashMap<String, String>> data = controller.getCropVarietyId(cropVariety, languageType);
                    cropVarietyId = data.get(0).get("cropVarietyId");
                    cropVariety = "";
                } else {

                    cropVarietyId = "";
                    cropVariety = ll_crop_variety_input.getVisibility() == View.VISIBLE ? et_crop_variety.getText().toString().trim() : "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }
    /**
     * Puts every crop spinner on its prompt row before disabling them, so no earlier choice
     * survives while a custom crop type is typed.
     */
    private void disableSpinners()
    {
        sp_crop.setSelection(0);
        sp_crop_type.setSelection(0);
        sp_crop_variety.setSelection(0);
        sp_crop.setEnabled(false);
        sp_crop_type.setEnabled(false);
        sp_crop_variety.setEnabled(false);
    }



    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int RESULT_LOAD_IMG = 200;
    /**
     * Adds each missing permission to permissionsList and its label to permissionsNeeded when no
     * rationale applies. For example, a missing camera permission with no rationale shows "You
     * need to grant access to Camera" and waits for the dialog. When nothing is missing, the
     * source dialog opens at once.
     */
    private void checkPermissions()
    {
        String permission1 = Manifest.permission.CAMERA;
        String permission2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        List<String> permissionsNeeded = new ArrayList<String>();
        if (!addPermission(permissionsList, permission1))
            permissionsNeeded.add("Camera");
        if (!addPermission(permissionsList, permission2))
            permissionsNeeded.add("External storage");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message);
                return;
            }
            // Runs when every missing permission had a rationale. The request names only the
            // missing ones, and grntPerm records which they were.
            if( ContextCompat.checkSelfPermission(EditProductDetails.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if( ContextCompat.checkSelfPermission(EditProductDetails.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ){
                    grntPerm = 0;
                    ActivityCompat.requestPermissions(EditProductDetails.this,
                            new String[] { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            MY_REQUEST_PERMISSIONS);
                }else{
                    grntPerm = 1;
                    ActivityCompat.requestPermissions(EditProductDetails.this,
                            new String[] { Manifest.permission.CAMERA },
                            MY_REQUEST_PERMISSIONS);
                }
            }else if( ContextCompat.checkSelfPermission(EditProductDetails.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ){
                grntPerm = 2;
                ActivityCompat.requestPermissions(EditProductDetails.this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        MY_REQUEST_PERMISSIONS);
            } else {
                startDialogImage();
            }
            return;
        }
        startDialogImage();
    }

    /**
     * OK requests everything in permissionsList under MY_REQUEST_PERMISSIONS. Showing the dialog
     * after the activity's window is gone throws BadTokenException, which is caught and printed.
     */
    private void showMessageOKCancel(String message) {
        MaterialDialog dialog = new MaterialDialog.Builder(EditProductDetails.this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(EditProductDetails.this, permissionsList.toArray(new String[permissionsList.size()]),
                                MY_REQUEST_PERMISSIONS);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true when the permission is granted or when a rationale should be shown. It returns
     * false only for a missing permission with no rationale, which checkPermissions then explains
     * in its own dialog.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(EditProductDetails.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    /**
     * Offers gallery, camera or close. The gallery and camera choices both end in onActivityResult
     * with their own request codes.
     */
    private void startDialogImage()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditProductDetails.this,R.style.AppCompatAlertDialogStyle);

        // Setting Dialog Title
        alertDialog.setTitle("Upload Pictures Option");

        // Setting Dialog Message
        alertDialog.setMessage("How do you want to set your picture?");

        // Pick an image from the gallery
        alertDialog.setNeutralButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loadImagefromGallery();
            }
        });
        // Capture an image with the camera
        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Without a camera feature on the device, a toast is shown and no capture starts.
                if (!isDeviceSupportCamera()) {
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Your device doesn't support camera.",
                            Toast.LENGTH_SHORT).show();

                } else {
                    captureImage();
                }
            }
        });
        // on pressing close button
        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Uri.fromFile throws NullPointerException when getOutputMediaFile returns null, for example
     * when the folder cannot be created. That is caught here, so no camera intent is started.
     */
    private void captureImage() {
        try{
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // The output location is passed through Utils.contentUri, while fileUri keeps the plain
        // file path that onActivityResult reads.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.contentUri(this, new File(fileUri.getPath())));

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);}
        catch (NullPointerException ne)
        {
            ne.printStackTrace();
        }
    }
    /**
     * Wraps the file from getOutputMediaFile in a file URI.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));

    }

    /**
     * Returns a new image file in the public pictures directory.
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

                Toast.makeText(this, getResources().getString(R.string.open_camera_failed_toast), Toast.LENGTH_SHORT).show();
                // The toast explains the failure. A null return stops captureImage through the
                // caught exception.
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            // The name uses only the day, IMG_ followed by yyyy-MM-dd and .jpg, so two captures on
            // the same day use the same path.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Checks the package manager's camera feature flag.
     */
    private boolean isDeviceSupportCamera()
    {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
        {
            // this device has a camera
            return true;
        }
        else
        {
            // no camera on this device
            return false;
        }

    }
    /**
     * A value of 0 handles READ_PHONE_STATE: it shows an explanation first when the system
     * suggests one, otherwise it requests the permission directly. Any other value looks at
     * CALL_PHONE and acts only when a rationale should be shown.
     */
    public void checkPermission(int permission) {
        if(permission == 0) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(EditProductDetails.this,
                        Manifest.permission.READ_PHONE_STATE)) {
                    // Goes through the two-argument dialog, whose OK button requests
                    // READ_PHONE_STATE with MY_PERMISSIONS_REQUEST_READ_PHONE_STATE.
                    showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.",
                            permission);

                } else {

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(EditProductDetails.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }
            }
        }
        else{
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


                if (ActivityCompat.shouldShowRequestPermissionRationale(EditProductDetails.this,
                        Manifest.permission.CALL_PHONE)) {
                    showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.",
                            permission);

                }
            }
        }
    }

    /**
     * startActivityForResult returns before the picker finishes, so the dates are stored right
     * after it. onActivityResult restores them when the picked image comes back.
     */
    public void loadImagefromGallery() {
        // Create intent to Open Image applications like Gallery, Google Photos
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Start the Intent
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

        // The two date keys are emptied again once a gallery result is handled.
        SharedPreferenceMethods.setDefaults(ConstantStrings.FROM_AVAIL,availFrom,EditProductDetails.this);
        SharedPreferenceMethods.setDefaults(ConstantStrings.TO_AVAIL,availTo,EditProductDetails.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // The dates are restored and the two keys cleared before the image is handled, so a later
        // pick does not reuse old values.
        if (requestCode == RESULT_LOAD_IMG && resultCode == Activity.RESULT_OK && data != null)
        {
            availFrom = SharedPreferenceMethods.getDefaults(ConstantStrings.FROM_AVAIL,EditProductDetails.this);
            availTo = SharedPreferenceMethods.getDefaults(ConstantStrings.TO_AVAIL,EditProductDetails.this);
            SharedPreferenceMethods.setDefaults(ConstantStrings.FROM_AVAIL,"",EditProductDetails.this);
            SharedPreferenceMethods.setDefaults(ConstantStrings.TO_AVAIL,"",EditProductDetails.this);
            // Get the Image from data
            Uri selectedImage = data.getData();
            // A picked URI that Utils.pathOf cannot resolve to a path is rejected with a toast,
            // and the current picture is kept.
            String pickedPath = Utils.pathOf(this, selectedImage);
            if (pickedPath == null)
            {
                Toast.makeText(getApplicationContext(), "Unable to load the selected image.", Toast.LENGTH_SHORT).show();
                return;
            }
            imagefilePath = pickedPath;
            imageFile = new File(imagefilePath);
            // Files over 10,000,000 bytes are rejected before compression. For a camera shot, the
            // same limit is checked after compression.
            if (imageFile.length() > 10000000)
            {
                imagefilePath = "";

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.img_size_more_toast), Toast.LENGTH_SHORT).show();
            } else {
                // The compressed file replaces imageFile and is what the upload sends.
                // imagefilePath still names the original and supplies the shown name and the
                // preview.
                imageCompression = new ImageCompression(getApplicationContext(), imageFile, imagefilePath, "KarshikaKeralam");
                imageFile = imageCompression.compresedFiles();
                ll_image_preview.setVisibility(View.VISIBLE);
                // Shows the part after the last slash, so a path ending in /DCIM/abc.jpg shows
                // abc.jpg.
                tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/")+1));
                iv_preview_delete.setOnClickListener(new View.OnClickListener()
                {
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
        }
        else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE)
        {
            // Uses the path saved in fileUri by captureImage, because the camera writes to that
            // location.
            if (resultCode == EditProductDetails.RESULT_OK) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                imagefilePath = fileUri.getPath();
                imageFile = new File(imagefilePath);
                imageCompression = new ImageCompression(getApplicationContext(), imageFile, imagefilePath, "KarshikaKeralam");
                imageFile = imageCompression.compresedFiles();
                // This size check runs on the compressed file, unlike the gallery path, which
                // checks the original.
                if (imageFile.length() > 10000000)
                {
                    imagefilePath = "";
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.img_size_more_toast), Toast.LENGTH_SHORT).show();
                }
                else {

                    ll_image_preview.setVisibility(View.VISIBLE);
                    tv_file_name.setText(imagefilePath.substring(imagefilePath.lastIndexOf("/")+1));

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


            } else if (resultCode == EditProductDetails.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_img_capture),
                        Toast.LENGTH_SHORT).show();

            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_capture_img)
                        , Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Shows the local file at imagePath in a zoomable dialog with the previous, next and download
     * controls hidden.
     */
    @SuppressLint("InflateParams")
    public void viewEnlargedImage(final String imagePath)
    {
        AlertDialog.Builder mBuilder;

        mBuilder = new AlertDialog.Builder(EditProductDetails.this,R.style.AppCompatAlertDialogStyle);
        mBuilder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                alertDialog.dismiss();
            }
        });
        final View mView = getLayoutInflater().inflate(R.layout.enlarged_image, null);
        final ImageView mImage = (ImageView) mView.findViewById(R.id.iv_enlarged);
        final ImageView iv_previous = (ImageView) mView.findViewById(R.id.iv_previous);
        final ImageView iv_next = (ImageView) mView.findViewById(R.id.iv_next);
        final ImageView iv_download = (ImageView) mView.findViewById(R.id.iv_download);
        iv_download.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        iv_previous.setVisibility(View.GONE);

        // Uri.parse of a plain file path gives a URI with no scheme, and ImageView.setImageURI
        // opens it as a file path.
        mImage.setImageURI(Uri.parse(imagePath));

        usingSimpleImage(mImage);
        mBuilder.setView(mView);


        final AlertDialog dialog = mBuilder.create();
        dialog.show();
    }
    /**
     * Shows the first stored image through ImageLoaderClass. It is wired only when imageArray had
     * entries, so index 0 exists whenever this runs.
     */
    @SuppressLint("InflateParams")
    public void viewEnlargedImage()
    {
        AlertDialog.Builder mBuilder;

        mBuilder = new AlertDialog.Builder(EditProductDetails.this,R.style.AppCompatAlertDialogStyle);
        mBuilder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                alertDialog.dismiss();
            }
        });
        final View mView = getLayoutInflater().inflate(R.layout.enlarged_image, null);
        final ImageView mImage = (ImageView) mView.findViewById(R.id.iv_enlarged);
        final ImageView iv_previous = (ImageView) mView.findViewById(R.id.iv_previous);
        final ImageView iv_next = (ImageView) mView.findViewById(R.id.iv_next);
        final ImageView iv_download = (ImageView) mView.findViewById(R.id.iv_download);
        iv_download.setVisibility(View.GONE);
        iv_next.setVisibility(View.GONE);
        iv_previous.setVisibility(View.GONE);
        imageLoader.DisplayImage(imageArray.get(0),EditProductDetails.this,mImage);
        mBuilder.setView(mView);

        usingSimpleImage(mImage);
        final AlertDialog dialog = mBuilder.create();

        dialog.show();
    }
    /**
     * MAX_ZOOM and MIN_ZOOM are static fields on ImageAttacher, so setting them here affects every
     * attacher, not just this one.
     */
    public void usingSimpleImage(ImageView imageView) {

        /**
         * ImageAttacher makes the given ImageView zoomable.
         */
        ImageAttacher mAttacher = new ImageAttacher(imageView);

        /** maximum zoom level */
        ImageAttacher.MAX_ZOOM = 3f;

        /** 1f means normal zoom */
        ImageAttacher.MIN_ZOOM = 1f;

        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }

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
     * OK always requests READ_PHONE_STATE under MY_PERMISSIONS_REQUEST_READ_PHONE_STATE, whichever
     * permission the caller was checking.
     */
    private void showMessageOKCancel(String message, int each) {
        MaterialDialog dialog = new MaterialDialog.Builder(EditProductDetails.this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(EditProductDetails.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                    }
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Each request code is handled in its own case, and other codes fall through the switch
     * without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Once phone state is granted, the IMEI is read and cached, so the next
                    // onCreate takes it from preferences.
                    imeiNumber = Utils.getImei(EditProductDetails.this);
                    SharedPreferenceMethods.setDefaults("DEVICE_IMEI", imeiNumber, EditProductDetails.this);

                }

            }
            break;
            // Rechecks the live state instead of grantResults, because the request may have named
            // only one permission while the other was already granted.
            case MY_REQUEST_PERMISSIONS: // camera and storage, for the picture
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startDialogImage();
                }
        }
    }
}
