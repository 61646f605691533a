/*
 * Collects a query's title, description, query category, optional crop category and file
 * attachments, then uploads them all as one multipart POST from a background task. Spinner
 * listeners keep category and cropCategory as id strings looked up in the local database. The
 * attachment buttons check permissions first, then launch a picker or recorder screen whose result
 * Utils.addAttachment appends to imageList, audioList or videoList. Submitting validates the form,
 * checks the network, and hands off to UploadQuery, which sends the captured fields and reads a
 * JSON status into jsonObject. A success status flags the lists for reload and leaves through
 * backToList.
 */
package oi.agricultural.features;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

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
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.adapters.CustomSpinnerAdapter;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.ConstantStrings;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

/**
 * Raises a query: title, description, query category and crop category, with pictures (gallery or camera), audio
 * clips (AudioRecordActivity) and video clips (VideoCaptureActivity), posted as multipart to QUERY_RAISING_URL.
 * Opened from QueryListViewPage, which sets "Query_from" and finishes; leaving reopens that list.
 */
public class QueryRaisingActivity extends AppCompatActivity {

    /**
     * Request codes tell onActivityResult which launched screen is reporting back, so the values
     * must stay distinct from each other.
     */
    private static final int RESULT_LOAD_IMG = 1, CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100,
            DEVICE_CAPTURE_VIDEO_REQUEST_CODE = 300, DEVICE_CAPTURE_AUDIO_REQUEST_CODE = 700;
    /**
     * Permission request codes route onRequestPermissionsResult back to the button action that
     * asked for them.
     */
    private static final int PERMISSION_IMAGE = 11, PERMISSION_AUDIO = 12, PERMISSION_VIDEO = 13;

    ScrollView main;
    EditText et_title, et_description;
    Spinner sp_query_category, sp_crop_category;
    LinearLayout ll_attachments;
    ProgressDialog progressBar;
    /**
     * Built at field initialisation with this activity as context, and used both to fill the
     * spinners and to resolve a selected name back to its id.
     */
    OrisysDBController controller = new OrisysDBController(this);
    ArrayList<CategorySpinnerModel> queryCategoryList = new ArrayList<>(), cropCategoryList = new ArrayList<>();
    /**
     * Attachment file paths; their order fixes the numbering of the image, video and audio parts
     * in the upload.
     */
    ArrayList<String> imageList = new ArrayList<>(), audioList = new ArrayList<>(), videoList = new ArrayList<>();
    /**
     * category and cropCategory hold database id strings, with "" meaning nothing chosen; the
     * other values are read from preferences once in onCreate and sent with every upload.
     */
    String userId = "", check_value = "", imeiNumber = "", languageType = "", category = "", cropCategory = "";
    /**
     * Trimmed input, set on the UI thread when submit is tapped and then read by UploadQuery on
     * its worker thread.
     */
    String title, description;
    /**
     * Remembers where the camera was told to save, because the camera branch of onActivityResult
     * reads the path from here rather than from the result intent.
     */
    Uri fileUri;
    /**
     * Parsed server reply; it stays null when the request or the parsing throws, which
     * onPostExecute treats as an unknown status.
     */
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.query_raising);
        getSupportActionBar().setTitle(SharedPreferenceMethods.getDefaults("CATEGORY", QueryRaisingActivity.this));
        // These preferences are read only once, so changes made elsewhere are not seen until the
        // form is opened again.
        userId = SharedPreferenceMethods.getDefaults("USER_ID", QueryRaisingActivity.this);
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", QueryRaisingActivity.this);
        imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", QueryRaisingActivity.this);
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", QueryRaisingActivity.this);

        main = findViewById(R.id.main);
        et_title = findViewById(R.id.et_query_title);
        et_description = findViewById(R.id.et_query_description);
        sp_query_category = findViewById(R.id.sp_query_category);
        sp_crop_category = findViewById(R.id.sp_crop_category);
        ll_attachments = findViewById(R.id.ll_attachments);
        ImageButton ib_image = findViewById(R.id.ib_attach_image);
        ImageButton ib_audio = findViewById(R.id.ib_attach_audio);
        ImageButton ib_video = findViewById(R.id.ib_attach_video);
        Button bt_submit = findViewById(R.id.bt_query_submit);

        // Picks the Malayalam or English strings for the placeholders here and for the category
        // toast on submit.
        boolean malayalam = languageType.equals(getResources().getString(R.string.language_malayalam));
        // The placeholder takes index 0, so each database row sits one position later in the
        // spinner; the listeners rely on position 0 meaning "none".
        queryCategoryList.add(new CategorySpinnerModel("", getResources().getString(malayalam
                ? R.string.spinner_select_category_mal : R.string.spinner_select_category), "", ""));
        cropCategoryList.add(new CategorySpinnerModel("", getResources().getString(malayalam
                ? R.string.spinner_select_crop_category_mal : R.string.spinner_select_crop_category), "", ""));
        // If either query fails, the spinners keep only their placeholders, category stays "", and
        // submit stops at the category check.
        try {
            queryCategoryList.addAll(controller.getQueryCategories(languageType));
            cropCategoryList.addAll(controller.getCropCategories(languageType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sp_query_category.setAdapter(new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, queryCategoryList));
        sp_crop_category.setAdapter(new CustomSpinnerAdapter(this, R.layout.custom_spinner_item, cropCategoryList));
        sp_query_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Resolves the selected display name back through the database and takes the "id" of
            // the first matching row.
            @Override
            public void onItemSelected(AdapterView<?> list, View view, int position, long id) {
                // The placeholder at position 0 leaves the category empty.
                category = position == 0 ? "" : (String) controller.getQueryCategoryId(
                        ((CategorySpinnerModel) list.getItemAtPosition(position)).getCategoryName()).get(0).get("id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> list) {
            }
        });
        sp_crop_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> list, View view, int position, long id) {
                // Crop category works the same way, but submit never requires it, so "" may be
                // sent as crop_category.
                cropCategory = position == 0 ? "" : (String) controller.getCropCategoryId(
                        ((CategorySpinnerModel) list.getItemAtPosition(position)).getCategoryName()).get(0).get("id");
            }

            @Override
            public void onNothingSelected(AdapterView<?> list) {
            }
        });

        ib_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPermissions returns false, the same action is resumed from
                // onRequestPermissionsResult under PERMISSION_IMAGE; fileUri is kept for a camera
                // capture.
                if (Utils.checkPermissions(QueryRaisingActivity.this, PERMISSION_IMAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    fileUri = Utils.pictureDialog(QueryRaisingActivity.this, RESULT_LOAD_IMG, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        ib_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkPermissions(QueryRaisingActivity.this, PERMISSION_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    startActivityForResult(new Intent(QueryRaisingActivity.this, AudioRecordActivity.class), DEVICE_CAPTURE_AUDIO_REQUEST_CODE);
            }
        });
        ib_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps videos at three: with three attached, a fourth tap only shows the limit
                // toast. Images and audio have no count check here.
                if (videoList.size() >= 3) {
                    Toast.makeText(getApplicationContext(), ConstantStrings.UPLOAD_VIDEO_LIMIT, Toast.LENGTH_SHORT).show();
                } else if (Utils.checkPermissions(QueryRaisingActivity.this, PERMISSION_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    startActivityForResult(new Intent(QueryRaisingActivity.this, VideoCaptureActivity.class), DEVICE_CAPTURE_VIDEO_REQUEST_CODE);
            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title = et_title.getText().toString().trim();
                description = et_description.getText().toString().trim();
                // Checks run in order and stop at the first failure. For example, with a title but
                // an empty description, only the description error shows, whatever the category.
                if (title.equals("")) {
                    et_title.setError(Html.fromHtml(ConstantStrings.TITLE_ERROR));
                    et_title.requestFocus();
                } else if (description.equals("")) {
                    et_description.setError(Html.fromHtml(ConstantStrings.DESCRIPTION_ERROR));
                    et_description.requestFocus();
                } else if (category.equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(malayalam
                            ? R.string.category_spinner_toast : R.string.category_spinner_toast_eng), Toast.LENGTH_SHORT).show();
                } else {
                    // Crop category is optional, so a form reaching this point may still upload an
                    // empty crop_category.
                    checkInternetStatus();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission ends here, and the user has to tap the button again to be asked.
        if (!Utils.allGranted(this, grantResults))
            return;
        if (requestCode == PERMISSION_IMAGE)
            fileUri = Utils.pictureDialog(this, RESULT_LOAD_IMG, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        else if (requestCode == PERMISSION_AUDIO)
            startActivityForResult(new Intent(this, AudioRecordActivity.class), DEVICE_CAPTURE_AUDIO_REQUEST_CODE);
        else if (requestCode == PERMISSION_VIDEO)
            startActivityForResult(new Intent(this, VideoCaptureActivity.class), DEVICE_CAPTURE_VIDEO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result must carry a content URI, which pathOf turns into a file path before
        // the size limit is checked.
        if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Utils.addAttachment(this, ll_attachments, imageList, Utils.pathOf(this, data.getData()), ConstantStrings.IMAGE_ATTACHMENT_SIZE_LIMIT, R.drawable.image);
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // A cancelled capture and any other failure code get separate toasts; only RESULT_OK
            // adds the file saved at fileUri.
            if (resultCode == RESULT_OK)
                Utils.addAttachment(this, ll_attachments, imageList, fileUri.getPath(), ConstantStrings.IMAGE_ATTACHMENT_SIZE_LIMIT, R.drawable.image);
            else if (resultCode == RESULT_CANCELED)
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_img_capture), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_capture_img), Toast.LENGTH_SHORT).show();
        } else if (resultCode == DEVICE_CAPTURE_AUDIO_REQUEST_CODE && data != null) {
            // This branch matches on resultCode, so AudioRecordActivity must finish with
            // DEVICE_CAPTURE_AUDIO_REQUEST_CODE as its result code and the file path in the
            // STRING_AUDIO extra.
            Utils.addAttachment(this, ll_attachments, audioList, data.getStringExtra("STRING_AUDIO"), ConstantStrings.AUDIO_ATTACHMENT_SIZE_LIMIT, R.drawable.audio);
        } else if (resultCode == DEVICE_CAPTURE_VIDEO_REQUEST_CODE && data != null) {
            // Likewise, VideoCaptureActivity must return DEVICE_CAPTURE_VIDEO_REQUEST_CODE as its
            // result code, with the path in STRING_VIDEO.
            Utils.addAttachment(this, ll_attachments, videoList, data.getStringExtra("STRING_VIDEO"), ConstantStrings.VIDEO_ATTACHMENT_SIZE_LIMIT, R.drawable.video_file);
        }
    }

    private void checkInternetStatus() {
        // Offline, the Snackbar's retry action calls this method again, so the network is checked
        // afresh on each retry and the upload starts only once it is available.
        if (NetworkUtil.isNetworkAvailable(QueryRaisingActivity.this)) {
            new UploadQuery().execute();
        } else {
            Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternetStatus();
                        }
                    }).show();
        }
    }

    /** Returns to the list that opened the form, which reloads; a form opened otherwise just closes. */
    private void backToList() {
        // The flag is cleared before the list is started, so any later call here only finishes
        // this activity.
        if (SharedPreferenceMethods.getBoolean("Query_from", QueryRaisingActivity.this)) {
            SharedPreferenceMethods.setBoolean("Query_from", false, QueryRaisingActivity.this);
            startActivity(new Intent(getApplicationContext(), QueryListViewPage.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The super call already finishes the activity; backToList may still start the list screen
        // before it closes.
        super.onBackPressed();
        backToList();
    }

    /**
     * Runs the upload off the UI thread, bracketed by a progress dialog on the UI thread.
     */
    private class UploadQuery extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears any earlier reply, so a failed request now cannot be reported with the status
            // of a previous submission.
            jsonObject = null;
            progressBar = ProgressDialog.show(QueryRaisingActivity.this, "", getResources().getString(R.string.text_submitting));
            progressBar.setCanceledOnTouchOutside(false);
            // Back can close the dialog, but the request keeps running and onPostExecute still
            // handles its reply.
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The User-Agent header comes from a string resource and is sent on every upload.
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                HttpPost httppost = new HttpPost(WebServiceConstants.QUERY_RAISING_URL);
                // Only title and description are encoded with this UTF-8 charset; the other text
                // parts use StringBody's default charset.
                Charset chars = Charset.forName("UTF-8");
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("userid", new StringBody(userId));
                multipartEntity.addPart("check_value", new StringBody(check_value));
                multipartEntity.addPart("imei_number", new StringBody(imeiNumber));
                multipartEntity.addPart("title", new StringBody(title, chars));
                multipartEntity.addPart("description", new StringBody(description, chars));
                multipartEntity.addPart("category", new StringBody(category));
                multipartEntity.addPart("crop_category", new StringBody(cropCategory));
                multipartEntity.addPart("officer", new StringBody(getResources().getString(R.string.json_value_one)));
                multipartEntity.addPart("app_number", new StringBody("2"));
                // Each part name is numbered from 1 in list order. For example, two images become
                // parts image1 and image2, and one audio clip becomes audio1.
                for (int i = 0; i < imageList.size(); i++)
                    multipartEntity.addPart("image" + (i + 1), new FileBody(new File(imageList.get(i))));
                for (int i = 0; i < videoList.size(); i++)
                    multipartEntity.addPart("video" + (i + 1), new FileBody(new File(videoList.get(i))));
                for (int i = 0; i < audioList.size(); i++)
                    multipartEntity.addPart("audio" + (i + 1), new FileBody(new File(audioList.get(i))));
                httppost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httppost);
                // The body is trimmed before parsing, so surrounding whitespace in the reply does
                // not break the JSON parse.
                jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8").trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result value is unused; the outcome is passed on only through jsonObject.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog may already be closed by a back press, so it is dismissed only while it
            // is still showing.
            if (progressBar.isShowing())
                progressBar.dismiss();
            // A missing reply or a missing status both become "", which falls through to the
            // generic JSON error toast.
            String status = jsonObject == null ? "" : jsonObject.optString("status");
            // Status strings from resources json_value_zero to json_value_three select success,
            // failure, wrong file format and file too large. Only success leaves the form, so on
            // the other three the user can correct it and submit again.
            if (status.equals(getResources().getString(R.string.json_value_zero))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_query_submitted), Toast.LENGTH_SHORT).show();
                // The query lists reload when they come back to the front.
                SharedPreferenceMethods.setBoolean("isRestarted", true, QueryRaisingActivity.this);
                backToList();
            } else if (status.equals(getResources().getString(R.string.json_value_one))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_query_failed), Toast.LENGTH_SHORT).show();
            } else if (status.equals(getResources().getString(R.string.json_value_two))) {
                Toast.makeText(getApplicationContext(), ConstantStrings.INCORRECT_FILE_FORMAT, Toast.LENGTH_SHORT).show();
            } else if (status.equals(getResources().getString(R.string.json_value_three))) {
                Toast.makeText(getApplicationContext(), ConstantStrings.FILE_TOO_LARGE, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), ConstantStrings.JSON_EXCEPTION_ERROR, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker is started here and stopped in onStop, so each visible period of the screen
        // is reported to analytics.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
