/*
 * Collects a calamity report, validates it and posts it as one multipart request. The report holds
 * a title, description, farmer details, crop type, crop and variety, affected area with unit,
 * plant count, pictures and a GPS fix. onCreate sets the localized hints, fills the form on an
 * edit, then builds the crop type spinner; choosing a type rebuilds the crop spinner, and choosing
 * a crop rebuilds the variety spinner. The submit tap copies every field into the member strings
 * that composeParameters reads. UploadCalamityToServer sends those strings with each cached
 * picture file and leaves the parsed reply in jsonObject for onPostExecute.
 */
package oi.agricultural.features;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reports a natural calamity, or edits one when the preference EDIT_NATURAL_CALAMITY is set: the form is then filled
 * from the preferences NaturalCalamities wrote for the report (GEN_NOTI_*, CALAMITY_*, FARMER_NO and the crop keys).
 * Online the report goes to FIR_URL (EDIT_NATURAL_CALAMITY_URL for an edit) with its pictures; offline it is kept with
 * insertNaturalCalamitiesJson. Both callers finish, so success and back return to the list.
 */
public class NaturalCalamitiesReporting extends AppCompatActivity {

    EditText et_title, et_description, et_farmer_name, et_farmer_address, et_farmer_no, et_farmer_reg_no, et_affected_area, et_plant_count;
    Spinner sp_crop_type, sp_crop, sp_crop_variety, sp_unit;
    TextView tv_location;
    Button btn_attach, btn_submit;
    LinearLayout ll_images;
    View main;
    ProgressDialog progressBar;
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Preference values and the id of the report being edited. responseString keeps the raw reply
     * text that jsonObject is parsed from.
     */
    String languageType, userId = "", check_value = "", imeiNumber = "", calamityId = "", responseString;
    /**
     * Form values, captured only on the submit tap, so composeParameters reflects the form as it
     * was at the last tap.
     */
    String title = "", description = "", farmerName = "", farmerAddress = "", farmerMobile = "", farmerRegistrationNo = "";
    /**
     * cropTypeId, cropId and cropVarietyId are set by the spinners as soon as a row is chosen. The
     * name fields stay empty here and are sent as they are.
     */
    String cropTypeId = "", cropType = "", cropId = "", cropName = "", cropVarietyId = "", cropVariety = "";
    String affectedArea = "", unit = "", plantCount = "", currentLati = "", currentLong = "";
    /**
     * Ids from the report being edited. They preselect the crop and variety once and are then
     * cleared.
     */
    String editCropId = "", editCropVarietyId = "";
    /**
     * Unit labels for the current language. Index 0 is the prompt and counts as no unit chosen.
     */
    String[] arrayUnit;
    /**
     * Read once in onCreate. It picks the edit URL, adds the id field and changes the success
     * text.
     */
    boolean isEdit;
    JSONObject jsonObject;
    Typeface tf_Roboto;
    /**
     * Labels shown in the three crop spinners. Each starts with a prompt at index 0, so a spinner
     * position is the label's place in its list.
     */
    ArrayList<String> arrayCropType = new ArrayList<String>();
    ArrayList<String> arrayCrops = new ArrayList<String>();
    ArrayList<String> arrayCropVarieties = new ArrayList<String>();
    /**
     * Cached copies of the picked pictures in the order picked. Their positions give the part
     * names image1, image2 and so on.
     */
    ArrayList<File> imageFiles = new ArrayList<File>();
    private static final int RESULT_LOAD_IMG = 200;
    final int MY_PERMISSIONS_REQUEST_LOCATION = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_calamity_reporting);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        et_title = (EditText) findViewById(R.id.et_calamity_title);
        et_description = (EditText) findViewById(R.id.et_calamity_description);
        et_farmer_name = (EditText) findViewById(R.id.et_farmer_name);
        et_farmer_address = (EditText) findViewById(R.id.et_farmer_address);
        et_farmer_no = (EditText) findViewById(R.id.et_farmer_mobile);
        et_farmer_reg_no = (EditText) findViewById(R.id.et_farmer_reg_no);
        et_affected_area = (EditText) findViewById(R.id.et_affected_area);
        et_plant_count = (EditText) findViewById(R.id.et_plant_count);
        sp_crop_type = (Spinner) findViewById(R.id.sp_crop_type);
        sp_crop = (Spinner) findViewById(R.id.sp_crop);
        sp_crop_variety = (Spinner) findViewById(R.id.sp_crop_variety);
        sp_unit = (Spinner) findViewById(R.id.sp_area_unit);
        tv_location = (TextView) findViewById(R.id.tv_calamity_location);
        btn_attach = (Button) findViewById(R.id.bt_calamity_attach);
        btn_submit = (Button) findViewById(R.id.but_calamity_submit);
        ll_images = (LinearLayout) findViewById(R.id.ll_calamity_images);
        main = findViewById(R.id.main);
        tf_Roboto = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
        et_title.setTypeface(tf_Roboto);
        et_description.setTypeface(tf_Roboto);

        userId = SharedPreferenceMethods.getDefaults("USER_ID", this);
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", this);
        // DEVICE_IMEI replaces the empty default only when the preference exists, so imei_number
        // is sent as empty rather than null when it is absent.
        if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this) != null) {
            imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this);
        }
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
        isEdit = SharedPreferenceMethods.getBoolean("EDIT_NATURAL_CALAMITY", this);
        // The malayalam flag chooses each label pair below, whereas the crop spinners test
        // languageType against "1".
        boolean malayalam = languageType.equals(getResources().getString(R.string.language_malayalam));
        getSupportActionBar().setTitle(getResources().getStringArray(malayalam ? R.array.menuArrayMalayalam : R.array.menuArray)[6]);
        et_title.setHint(getResources().getString(malayalam ? R.string.text_title_mal : R.string.text_title));
        et_description.setHint(getResources().getString(malayalam ? R.string.text_description_mal : R.string.text_description));
        et_farmer_name.setHint(getResources().getString(malayalam ? R.string.farmer_name_mal : R.string.farmer_name));
        et_farmer_address.setHint(getResources().getString(malayalam ? R.string.farmer_address_mal : R.string.farmer_address));
        et_farmer_no.setHint(getResources().getString(malayalam ? R.string.farmer_mobile_mal : R.string.farmer_mobile));
        et_farmer_reg_no.setHint(getResources().getString(malayalam ? R.string.farmer_reg_no_mal : R.string.farmer_reg_no));
        et_affected_area.setHint(getResources().getString(malayalam ? R.string.affected_area_mal : R.string.affected_area));
        et_plant_count.setHint(getResources().getString(malayalam ? R.string.plant_count_mal : R.string.plant_count));
        btn_attach.setText(getResources().getString(malayalam ? R.string.attach_picture_mal : R.string.attach_picture));
        btn_submit.setText(getResources().getString(malayalam ? R.string.submit_mal : R.string.submit));
        arrayUnit = getResources().getStringArray(malayalam ? R.array.areaUnitArrayMalayalam : R.array.areaUnitArray);
        // The unit spinner is filled before the edit block so that setSelection there has rows to
        // choose from.
        sp_unit.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayUnit));

        // An edit starts from the report as the list showed it; its names are swapped as NaturalCalamities stores them.
        if (isEdit) {
            calamityId = SharedPreferenceMethods.getDefaults("GEN_NOTI_ID", this);
            et_title.setText(SharedPreferenceMethods.getDefaults("GEN_NOTI_TITLE", this));
            et_description.setText(SharedPreferenceMethods.getDefaults("GEN_NOTI_DESC", this));
            et_farmer_name.setText(SharedPreferenceMethods.getDefaults("CALAMITY_REPORTED_BY", this));
            et_farmer_address.setText(SharedPreferenceMethods.getDefaults("CALAMITY_FARMER_ADDR", this));
            et_farmer_no.setText(SharedPreferenceMethods.getDefaults("CALAMITY_FARMER_MOBILE", this));
            // A stored registration number of "0" is left blank, so an edit made without one sends
            // an empty value instead of "0".
            if (!"0".equals(SharedPreferenceMethods.getDefaults("FARMER_NO", this))) {
                et_farmer_reg_no.setText(SharedPreferenceMethods.getDefaults("FARMER_NO", this));
            }
            et_affected_area.setText(SharedPreferenceMethods.getDefaults("affectedArea", this));
            // An empty plant count is sent as the json_value_zero string and shown blank again
            // here. A report saved with no count therefore reopens with an empty field.
            if (!getResources().getString(R.string.json_value_zero).equals(SharedPreferenceMethods.getDefaults("plantCount", this))) {
                et_plant_count.setText(SharedPreferenceMethods.getDefaults("plantCount", this));
            }
            // Starting at 1 skips the prompt. A stored unit that matches no label leaves the
            // prompt selected, and submit then asks for a unit.
            for (int i = 1; i < arrayUnit.length; i++) {
                if (arrayUnit[i].equals(SharedPreferenceMethods.getDefaults("unit", this))) {
                    sp_unit.setSelection(i);
                }
            }
            // cropTypeId is set directly, because the type spinner matches it. The crop and
            // variety ids go to the edit fields, since their spinners are built only after a type
            // is selected.
            cropTypeId = SharedPreferenceMethods.getDefaults("cropTypeId", this);
            editCropId = SharedPreferenceMethods.getDefaults("cropNameId", this);
            editCropVarietyId = SharedPreferenceMethods.getDefaults("cropVarietyId", this);
        }
        // Builds the crop type spinner. Its selection event cascades into addItemsOnCrops and then
        // addItemsOnCropVariety.
        addItemsOnCropType();

        // Without the grant, the fix waits for onRequestPermissionsResult. If the request is
        // refused, currentLati and currentLong stay empty and are sent that way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
        }

        btn_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap picks one picture. onActivityResult copies it and appends it, and no
                // limit on the number is applied here.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = et_title.getText().toString().trim();
                description = et_description.getText().toString().trim();
                farmerName = et_farmer_name.getText().toString().trim();
                farmerAddress = et_farmer_address.getText().toString().trim();
                farmerMobile = et_farmer_no.getText().toString().trim();
                farmerRegistrationNo = et_farmer_reg_no.getText().toString().trim();
                affectedArea = et_affected_area.getText().toString().trim();
                plantCount = et_plant_count.getText().toString().trim();
                // Position 0 is the prompt, so it maps to an empty unit, which the checks below
                // refuse.
                unit = sp_unit.getSelectedItemPosition() == 0 ? "" : sp_unit.getSelectedItem().toString();
                // Checks run in order and stop at the first failure, focusing that field. When
                // both title and description are empty, both fields are marked.
                if (title.equals("") && description.equals("")) {
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_title.requestFocus();
                } else if (title.equals("")) {
                    et_title.setError(Html.fromHtml("<font color='red'>Please enter Title.</font>"));
                    et_title.requestFocus();
                } else if (description.equals("")) {
                    et_description.setError(Html.fromHtml("<font color='red'>Please enter Description.</font>"));
                    et_description.requestFocus();
                } else if (!farmerName.equals("") && !AddProducts.isValidPersonName(farmerName)) {
                    et_farmer_name.setError(Html.fromHtml("<font color='red'>Please enter farmer's name correctly.</font>"));
                    et_farmer_name.requestFocus();
                } else if (!farmerMobile.equals("") && (!Utils.isValidMobileNumber(farmerMobile) || farmerMobile.contains(" "))) {
                    et_farmer_no.setText("");
                    et_farmer_no.setError(Html.fromHtml("<font color='red'>Invalid Mobile No.</font>"));
                    et_farmer_no.requestFocus();
                } else if (cropTypeId.equals("") && cropType.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please select crop type.", Toast.LENGTH_SHORT).show();
                } else if (cropId.equals("") && cropName.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please select crop.", Toast.LENGTH_SHORT).show();
                } else if (affectedArea.equals("")) {
                    et_affected_area.setError(Html.fromHtml("<font color='red'>Please enter Affected Area.</font>"));
                    et_affected_area.requestFocus();
                } else if (!Utils.containsNumber(affectedArea)) {
                    et_affected_area.setError(Html.fromHtml("<font color='red'>Please enter valid Affected Area.</font>"));
                    et_affected_area.requestFocus();
                } else if (unit.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(
                            languageType.equals(getResources().getString(R.string.language_english)) ? R.string.unit_spinner_toast_eng : R.string.unit_spinner_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (plantCount.equals("")) {
                        plantCount = getResources().getString(R.string.json_value_zero);
                    }
                    // Online, the report uploads at once. Offline, it is stored locally first, and
                    // checkInternetStatus shows the retry snackbar.
                    if (NetworkUtil.isNetworkAvailable(NaturalCalamitiesReporting.this)) {
                        new UploadCalamityToServer().execute();
                    } else {
                        // Saved in naturalCalamitiesJson, which nothing reads back; the snackbar's retry sends
                        // the form as it stands once the network is back.
                        controller.insertNaturalCalamitiesJson(composeParameters());
                        checkInternetStatus();
                    }
                }
            }
        });
    }

    private void checkInternetStatus() {
        if (NetworkUtil.isNetworkAvailable(NaturalCalamitiesReporting.this)) {
            // Each retry while still offline shows a fresh snackbar. An upload starts only once
            // the network check passes.
            new UploadCalamityToServer().execute();
        } else {
            Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        public void onClick(View v) {
                            checkInternetStatus();
                        }
                    }).show();
        }
    }

    /** The report's fields under the names insertNaturalCalamitiesJson and the server read. */
    public HashMap<String, String> composeParameters() {
        // Reads the member fields at call time, so it must run after the submit tap has filled
        // them. "officer" and "app_number" are fixed values.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("check_value", check_value);
        params.put("imei_number", imeiNumber);
        params.put("title", title);
        params.put("description", description);
        params.put("farmer_name", farmerName);
        params.put("address", farmerAddress);
        params.put("farmer_reg_id", farmerRegistrationNo);
        params.put("farmer_phone", farmerMobile);
        params.put("officer", "1");
        params.put("app_number", "2");
        params.put("currentLati", currentLati);
        params.put("currentLong", currentLong);
        params.put("affectedArea", affectedArea);
        params.put("unit", unit);
        params.put("plantCount", plantCount);
        params.put("cropTypeId", cropTypeId);
        params.put("cropType", cropType);
        params.put("cropId", cropId);
        params.put("crop", cropName);
        params.put("cropVarietyId", cropVarietyId);
        params.put("cropVariety", cropVariety);
        // imageArray holds the cached picture paths as a JSON array string; two pictures give a
        // two-element array. The upload drops this key and sends the files themselves.
        JSONArray images = new JSONArray();
        for (File imageFile : imageFiles) {
            images.put(imageFile.getPath());
        }
        params.put("imageArray", images.toString());
        return params;
    }

    private class UploadCalamityToServer extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each upload so that onPostExecute never acts on an earlier reply.
            jsonObject = null;
            progressBar = ProgressDialog.show(NaturalCalamitiesReporting.this, "", "Submitting...Please wait");
            progressBar.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog, which hides it without stopping the request;
            // onPostExecute dismisses it only if it is still showing.
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs off the main thread. Any failure, including a reply that is not JSON, is
                // logged and leaves jsonObject null.
                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                HttpPost httppost = new HttpPost(isEdit ? WebServiceConstants.EDIT_NATURAL_CALAMITY_URL : WebServiceConstants.FIR_URL);
                Charset chars = Charset.forName("UTF-8");
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                HashMap<String, String> fields = composeParameters();
                // The path list is dropped, because the pictures go as file parts below. An edit
                // also sends the report's id.
                fields.remove("imageArray");
                if (isEdit) {
                    fields.put("id", calamityId);
                }
                for (String key : fields.keySet()) {
                    // Every text field, not only the description, is sent as UTF-8, so Malayalam
                    // text keeps its characters.
                    entity.addPart(key, new StringBody(fields.get(key), chars));
                }
                // Pictures are numbered from 1: three cached files give image1, image2 and image3.
                for (int i = 0; i < imageFiles.size(); i++) {
                    entity.addPart("image" + (i + 1), new FileBody(imageFiles.get(i)));
                }
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                responseString = EntityUtils.toString(r_entity, "UTF-8").trim();
                jsonObject = new JSONObject(responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // A failed request, or a reply without a status, offers a retry, which resends the
            // current form through checkInternetStatus.
            if (jsonObject == null || !jsonObject.has("status")) {
                Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            public void onClick(View v) {
                                checkInternetStatus();
                            }
                        }).show();
                return;
            }
            String status = jsonObject.optString("status");
            if (status.equals(getResources().getString(R.string.json_value_zero))) {
                // On success, clearing EDIT_NATURAL_CALAMITY makes the next opening a new report.
                // The list screen is started again and this one finishes.
                Toast.makeText(getApplicationContext(), isEdit ? "Updated successfully." : "Uploaded successfully.", Toast.LENGTH_SHORT).show();
                SharedPreferenceMethods.setBoolean("EDIT_NATURAL_CALAMITY", false, NaturalCalamitiesReporting.this);
                startActivity(new Intent(getApplicationContext(), NaturalCalamities.class));
                finish();
            } else if (status.equals(getResources().getString(R.string.json_value_one))) {
                Toast.makeText(getApplicationContext(), "Report upload failed.", Toast.LENGTH_SHORT).show();
            } else if (status.equals(getResources().getString(R.string.json_value_two))) {
                Toast.makeText(getApplicationContext(), "Incorrect file format.", Toast.LENGTH_SHORT).show();
            } else if (status.equals(getResources().getString(R.string.json_value_three))) {
                Toast.makeText(getApplicationContext(), "File size is too large.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** A picked picture is copied into the cache, shown as a thumbnail and sent with the report. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or empty data adds nothing.
        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String name = uri.getLastPathSegment() == null ? "picture.jpg" : uri.getLastPathSegment();
            // The next picture number becomes the file name's prefix, so picking the same image
            // twice makes separate files: a Uri ending in 41 gives 1_41, then 2_41.
            File imageFile = new File(getCacheDir(), (imageFiles.size() + 1) + "_" + name);
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(imageFile)) {
                byte[] buffer = new byte[8192];
                int count;
                // Copies the picked content into the cache file in 8192-byte blocks until the
                // stream ends; try-with-resources closes both streams.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // The file is listed and previewed only after the copy completes. Any failure
                // while opening or copying shows a toast and leaves imageFiles unchanged.
                imageFiles.add(imageFile);
                ImageView preview = new ImageView(this);
                preview.setImageURI(Uri.fromFile(imageFile));
                // The 160 by 160 layout size is in pixels.
                ll_images.addView(preview, new LinearLayout.LayoutParams(160, 160));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to attach the picture.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void addItemsOnCropType() {
        // Rebuilding from an empty list keeps repeated calls from doubling the rows. The prompt
        // goes first; the Malayalam label is used when languageType is "1".
        arrayCropType.clear();
        arrayCropType.add(getResources().getString(languageType.equals("1") ? R.string.crop_type_spinner_text_mal : R.string.crop_type_spinner_text_eng));
        int selected = 0;
        for (HashMap<String, String> row : controller.getCropTypeName(languageType)) {
            arrayCropType.add(row.get(languageType.equals("1") ? "categoryMal" : "categoryEng"));
            // On an edit, the stored cropTypeId is turned back into a label and matched against
            // each row to find the row to preselect. With no id, the prompt stays selected.
            if (!cropTypeId.equals("") && row.get(languageType.equals("1") ? "categoryMal" : "categoryEng").equals(controller.getCropTypeById(cropTypeId, languageType))) {
                selected = arrayCropType.size() - 1;
            }
        }
        sp_crop_type.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropType));
        // The spinner reports the chosen row to this listener, which sets cropTypeId and rebuilds
        // the crop list for that type.
        sp_crop_type.setSelection(selected);
        sp_crop_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A listed crop type is carried by its id, as AddProducts sends it.
                cropTypeId = position == 0 ? "" : controller.getCropTypeId(arrayCropType.get(position), languageType).get(0).get("cropTypeId");
                addItemsOnCrops();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void addItemsOnCrops() {
        // Rebuilt on every type change, so the crops always belong to the type now selected.
        arrayCrops.clear();
        arrayCrops.add(getResources().getString(languageType.equals("1") ? R.string.crop_spinner_text_mal : R.string.crop_spinner_text_eng));
        int selected = 0;
        // With no type chosen, only the prompt row is shown. cropId then becomes empty and the
        // variety list is reduced to its prompt.
        if (!cropTypeId.equals("")) {
            for (HashMap<String, String> row : controller.getCropName(cropTypeId, languageType)) {
                arrayCrops.add(row.get(languageType.equals("1") ? "categoryMal" : "categoryEng"));
                if (!editCropId.equals("") && arrayCrops.get(arrayCrops.size() - 1).equals(controller.getCropNameById(editCropId, languageType))) {
                    selected = arrayCrops.size() - 1;
                }
            }
        }
        // The edit crop id is used for one build only, so choosing another type later does not
        // reselect the old crop.
        editCropId = "";
        sp_crop.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCrops));
        sp_crop.setSelection(selected);
        sp_crop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The crop label is looked up by name to get its cropNameId; position 0 clears
                // cropId. The variety list is then rebuilt.
                cropId = position == 0 ? "" : controller.getCropId(arrayCrops.get(position), languageType).get(0).get("cropNameId");
                addItemsOnCropVariety();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void addItemsOnCropVariety() {
        arrayCropVarieties.clear();
        arrayCropVarieties.add(getResources().getString(languageType.equals("1") ? R.string.crop_variety_text_mal : R.string.crop_variety_text));
        int selected = 0;
        if (!cropId.equals("")) {
            // Varieties are fetched by both the type id and the crop id, so they follow the
            // current pair of selections.
            for (HashMap<String, String> row : controller.getCropVarietyName(cropTypeId, cropId, languageType)) {
                arrayCropVarieties.add(row.get(languageType.equals("1") ? "categoryMal" : "categoryEng"));
                if (!editCropVarietyId.equals("") && arrayCropVarieties.get(arrayCropVarieties.size() - 1).equals(controller.getCropVarietyNameById(editCropVarietyId, languageType))) {
                    selected = arrayCropVarieties.size() - 1;
                }
            }
        }
        // Like editCropId, the edit variety id preselects only once.
        editCropVarietyId = "";
        sp_crop_variety.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayCropVarieties));
        sp_crop_variety.setSelection(selected);
        sp_crop_variety.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The variety label is looked up by name to get its id; the prompt leaves
                // cropVarietyId empty, which submit accepts.
                cropVarietyId = position == 0 ? "" : controller.getCropVarietyId(arrayCropVarieties.get(position), languageType).get(0).get("cropVarietyId");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** One position fix; the coordinates go with the report. */
    public void getLocation() {
        // The position is read once when this is called. A report submitted later carries this
        // first fix.
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            currentLati = Double.toString(gps.getLatitude());
            currentLong = Double.toString(gps.getLongitude());
            // Both coordinates are filled into the localized location text, so the user can see
            // what will be sent.
            tv_location.setText(getResources().getString(languageType.equals("1") ? R.string.text_location_mal : R.string.text_location, currentLati, currentLong));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A fix is taken only when the location request comes back granted; a refusal leaves the
        // coordinates empty.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the edit flag makes the next opening a blank report. The list screen is started
        // anew because this one finishes.
        super.onBackPressed();
        SharedPreferenceMethods.setBoolean("EDIT_NATURAL_CALAMITY", false, this);
        startActivity(new Intent(getApplicationContext(), NaturalCalamities.class));
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart here and activityStop in onStop are paired, so analytics counts this
        // screen as visible exactly while it is started.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
