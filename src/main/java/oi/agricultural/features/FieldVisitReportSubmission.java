/*
 * Collects an officer's report text and attachments for one query, posts them as one multipart
 * request, and records the server's reply. onCreate reads the user, device, language, docket
 * number and report type from preferences, may fill the status spinner, and wires each attach
 * button through a permission check to a picker or capture screen. onActivityResult checks each
 * returned file and adds its path to one of four lists, which Utils.addAttachment also shows in
 * ll_attachments. Submit needs non-empty text; checkInternetStatus then starts UploadReport, whose
 * doInBackground leaves the parsed reply in jsonObject for onPostExecute. On success,
 * onPostExecute updates the preferences and the cached queryStatus row, then finishes.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.ConstantStrings;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.AddQueryStatus;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

/**
 * An officer's expert opinion (REPORT_TYPE "0"), field-visit report ("1") or research report ("2") on the query in
 * DOCKET_NUMBER, opened from QueryViewDetails under FIELD_VISIT_TITLE: the text with pictures, audio, video and
 * documents and, where STATUS_CHANGE_AVAILABLE is "1", a new status, posted as multipart to FIELD_VISIT_URL. On
 * success it leaves the new counts and status for QueryViewDetails.onResume and the query lists.
 */
public class FieldVisitReportSubmission extends AppCompatActivity {

    /**
     * Request codes for onActivityResult. The gallery and document codes share one branch that
     * reads data.getData(), while the camera code relies on the fileUri saved when the picture
     * dialog opened.
     */
    private static final int RESULT_LOAD_IMG = 1, RESULT_LOAD_DOC = 2, CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100,
            DEVICE_CAPTURE_VIDEO_REQUEST_CODE = 300, DEVICE_CAPTURE_AUDIO_REQUEST_CODE = 700;
    /**
     * Permission request codes. Each maps back, in onRequestPermissionsResult, to the action whose
     * button asked, so a granted prompt carries on without a second tap.
     */
    private static final int PERMISSION_IMAGE = 11, PERMISSION_AUDIO = 12, PERMISSION_VIDEO = 13, PERMISSION_DOC = 14;
    /**
     * Byte ceiling for a picked document, compared with File.length. A 12,000,000-byte pdf is
     * refused with DOC_SIZE_LIMIT; a 9,500,000-byte one goes on to addAttachment.
     */
    private static final long SIZE_LIMIT = 10000000;
    /**
     * Accepted document extensions, compared in lower case against the text after the path's last
     * dot.
     */
    private static final List<String> DOC_TYPES = java.util.Arrays.asList("pdf", "doc", "docx", "txt", "xls", "xlsx", "ppt", "pptx", "odt");

    ScrollView main;
    EditText et_report;
    Spinner sp_query_status;
    LinearLayout ll_attachments;
    ProgressDialog progressBar;
    /**
     * Local database, used only after a successful upload to rewrite this query's cached status
     * row.
     */
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Spinner rows. Index 0 is a prompt with an empty id, so a spinner position indexes this list
     * directly.
     */
    ArrayList<QueryStatus> queryStatusList = new ArrayList<>();
    /**
     * Paths of attachments in the order picked. Each list becomes numbered parts such as image1,
     * video1, audio1 and document1.
     */
    ArrayList<String> imageList = new ArrayList<>(), audioList = new ArrayList<>(), videoList = new ArrayList<>(),
            docList = new ArrayList<>();
    /**
     * Values read from preferences in onCreate and sent as form fields. queryStatusId stays empty
     * unless a status row is chosen, and report holds the trimmed text from the last submit tap.
     */
    String userId = "", check_value = "", imeiNumber = "", languageType = "", docketNumber = "", reportType = "",
            queryStatusId = "", report;
    /**
     * Camera output target, kept from the moment the picture dialog opens until its result
     * arrives.
     */
    Uri fileUri;
    /**
     * Parsed server reply. It is reset to null before each upload, so onPostExecute never reads an
     * earlier response.
     */
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.field_visit_report);
        getSupportActionBar().setTitle(SharedPreferenceMethods.getDefaults("FIELD_VISIT_TITLE", FieldVisitReportSubmission.this));
        userId = SharedPreferenceMethods.getDefaults("USER_ID", FieldVisitReportSubmission.this);
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", FieldVisitReportSubmission.this);
        imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", FieldVisitReportSubmission.this);
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", FieldVisitReportSubmission.this);
        docketNumber = SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", FieldVisitReportSubmission.this);
        reportType = SharedPreferenceMethods.getDefaults("REPORT_TYPE", FieldVisitReportSubmission.this);

        main = findViewById(R.id.main);
        et_report = findViewById(R.id.et_report);
        sp_query_status = findViewById(R.id.sp_query_status);
        ll_attachments = findViewById(R.id.ll_attachments);
        ((TextView) findViewById(R.id.tv_docket_number)).setText(ConstantStrings.DOCKET_NUMBER_TAG + docketNumber);
        ImageButton ib_document = findViewById(R.id.ib_attach_document);
        ib_document.setVisibility(View.VISIBLE);

        // The status list is offered only to an officer whom the server lets change this query's status.
        if (SharedPreferenceMethods.getDefaults("STATUS_CHANGE_AVAILABLE", FieldVisitReportSubmission.this)
                .equals(getResources().getString(R.string.json_value_one))) {
            // The prompt row comes first, so position 0 gives an empty queryStatusId. Its label is
            // the Malayalam text when languageType equals the language_malayalam string, and the
            // English text otherwise.
            queryStatusList.add(new QueryStatus("", getResources().getString(languageType.equals(getResources().getString(R.string.language_malayalam))
                    ? R.string.query_status_spinner_text_mal : R.string.query_status_spinner_text_eng)));
            // Status rows follow the prompt in the order AddQueryStatus.getQueryStatus returns
            // them; the labels below are built in the same order so positions line up.
            queryStatusList.addAll(AddQueryStatus.getQueryStatus());
            ArrayList<String> labels = new ArrayList<>();
            for (QueryStatus queryStatus : queryStatusList)
                labels.add(queryStatus.getQueryStatusValue());
            sp_query_status.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, labels));
            sp_query_status.setVisibility(View.VISIBLE);
            sp_query_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> list, View view, int position, long id) {
                    // Choosing the prompt again sets queryStatusId back to empty. Any other row
                    // supplies its id, which is posted as query_status.
                    queryStatusId = queryStatusList.get(position).getDocketNumber();
                }

                @Override
                public void onNothingSelected(AdapterView<?> list) {
                }
            });
        }

        findViewById(R.id.ib_attach_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkPermissions returns false nothing happens here. A grant reported later
                // to onRequestPermissionsResult under PERMISSION_IMAGE opens the same dialog
                // there.
                if (Utils.checkPermissions(FieldVisitReportSubmission.this, PERMISSION_IMAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    fileUri = Utils.pictureDialog(FieldVisitReportSubmission.this, RESULT_LOAD_IMG, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        findViewById(R.id.ib_attach_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkPermissions(FieldVisitReportSubmission.this, PERMISSION_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    startActivityForResult(new Intent(FieldVisitReportSubmission.this, AudioRecordActivity.class), DEVICE_CAPTURE_AUDIO_REQUEST_CODE);
            }
        });
        findViewById(R.id.ib_attach_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most three videos. With three already listed, a fourth tap only shows the
                // limit toast, before any permission is asked.
                if (videoList.size() >= 3) {
                    Toast.makeText(getApplicationContext(), ConstantStrings.UPLOAD_VIDEO_LIMIT, Toast.LENGTH_SHORT).show();
                } else if (Utils.checkPermissions(FieldVisitReportSubmission.this, PERMISSION_VIDEO, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    startActivityForResult(new Intent(FieldVisitReportSubmission.this, VideoCaptureActivity.class), DEVICE_CAPTURE_VIDEO_REQUEST_CODE);
            }
        });
        ib_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A document needs only storage permission, unlike the capture buttons, which also
                // ask for camera or microphone.
                if (Utils.checkPermissions(FieldVisitReportSubmission.this, PERMISSION_DOC, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    pickDocument();
            }
        });
        findViewById(R.id.bt_report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and gets
                // an error on the field instead of an upload.
                report = et_report.getText().toString().trim();
                if (report.equals("")) {
                    et_report.setError(Html.fromHtml("<font color='red'>Please enter your comment</font>"));
                    et_report.requestFocus();
                } else {
                    checkInternetStatus();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any refused permission ends here, so the requested action is dropped and the user must
        // tap the button again.
        if (!Utils.allGranted(this, grantResults))
            return;
        if (requestCode == PERMISSION_IMAGE)
            fileUri = Utils.pictureDialog(this, RESULT_LOAD_IMG, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        else if (requestCode == PERMISSION_AUDIO)
            startActivityForResult(new Intent(this, AudioRecordActivity.class), DEVICE_CAPTURE_AUDIO_REQUEST_CODE);
        else if (requestCode == PERMISSION_VIDEO)
            startActivityForResult(new Intent(this, VideoCaptureActivity.class), DEVICE_CAPTURE_VIDEO_REQUEST_CODE);
        else if (requestCode == PERMISSION_DOC)
            pickDocument();
    }

    private void pickDocument() {
        // ACTION_GET_CONTENT with every MIME type and CATEGORY_OPENABLE lets the user pick any
        // openable file. The type is judged by extension only after the pick returns.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, RESULT_LOAD_DOC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery and document picks both return a content Uri, which Utils.pathOf turns into a
        // file path before the checks below.
        if ((requestCode == RESULT_LOAD_IMG || requestCode == RESULT_LOAD_DOC) && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            String path = Utils.pathOf(this, data.getData());
            if (requestCode == RESULT_LOAD_IMG) {
                Utils.addAttachment(this, ll_attachments, imageList, path, ConstantStrings.IMAGE_ATTACHMENT_SIZE_LIMIT, R.drawable.image);
            } else if (path == null || !DOC_TYPES.contains(path.substring(path.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT))) {
                Toast.makeText(getApplicationContext(), ConstantStrings.DOC_CHOOSE_TOAST, Toast.LENGTH_SHORT).show();
            } else if (new File(path).length() > SIZE_LIMIT) {
                Toast.makeText(getApplicationContext(), ConstantStrings.DOC_SIZE_LIMIT, Toast.LENGTH_SHORT).show();
            } else {
                Utils.addAttachment(this, ll_attachments, docList, path, ConstantStrings.DOCUMENT_ATTACHMENT_SIZE_LIMIT, R.drawable.document_icon);
            }
        } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // The camera result carries no data; the picture is at the fileUri saved when the
            // dialog opened. A cancel and any other failure get different toasts.
            if (resultCode == RESULT_OK)
                Utils.addAttachment(this, ll_attachments, imageList, fileUri.getPath(), ConstantStrings.IMAGE_ATTACHMENT_SIZE_LIMIT, R.drawable.image);
            else if (resultCode == RESULT_CANCELED)
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.cancel_img_capture), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.fail_capture_img), Toast.LENGTH_SHORT).show();
        } else if (resultCode == DEVICE_CAPTURE_AUDIO_REQUEST_CODE && data != null) {
            // The recorder returns its file path in the STRING_AUDIO extra, which goes into
            // audioList under the audio size limit.
            Utils.addAttachment(this, ll_attachments, audioList, data.getStringExtra("STRING_AUDIO"), ConstantStrings.AUDIO_ATTACHMENT_SIZE_LIMIT, R.drawable.audio);
        } else if (resultCode == DEVICE_CAPTURE_VIDEO_REQUEST_CODE && data != null) {
            // The capture screen returns its file path in the STRING_VIDEO extra, added under the
            // video size limit.
            Utils.addAttachment(this, ll_attachments, videoList, data.getStringExtra("STRING_VIDEO"), ConstantStrings.VIDEO_ATTACHMENT_SIZE_LIMIT, R.drawable.video_file);
        }
    }

    private void checkInternetStatus() {
        // Only this network check gates the upload. Offline, the snackbar's retry calls this
        // method again, so each retry while still offline shows a fresh snackbar and nothing is
        // queued.
        if (NetworkUtil.isNetworkAvailable(FieldVisitReportSubmission.this)) {
            new UploadReport().execute();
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

    private class UploadReport extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            jsonObject = null;
            progressBar = ProgressDialog.show(FieldVisitReportSubmission.this, "", getResources().getString(R.string.text_submitting));
            progressBar.setCanceledOnTouchOutside(false);
            // Back can cancel the dialog, which hides it without stopping the task; onPostExecute
            // therefore dismisses it only if it is still showing.
            progressBar.setCancelable(true);
            progressBar.setIndeterminate(true);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The whole request runs here, off the main thread. Any exception, including a
                // reply that is not JSON, leaves jsonObject null, and onPostExecute then shows the
                // JSON error toast.
                HttpClient httpclient = new DefaultHttpClient();
                httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
                HttpPost httppost = new HttpPost(WebServiceConstants.FIELD_VISIT_URL);
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("userid", new StringBody(userId));
                multipartEntity.addPart("check_value", new StringBody(check_value));
                multipartEntity.addPart("imei_number", new StringBody(imeiNumber));
                multipartEntity.addPart("docketno", new StringBody(docketNumber));
                // Only the comment gets an explicit UTF-8 charset, so Malayalam report text keeps
                // its characters.
                multipartEntity.addPart("comment", new StringBody(report, Charset.forName("UTF-8")));
                multipartEntity.addPart("report_type", new StringBody(reportType));
                multipartEntity.addPart("query_status", new StringBody(queryStatusId));
                // Fixed values, sent the same way with every report from this screen.
                multipartEntity.addPart("officer", new StringBody(getResources().getString(R.string.json_value_one)));
                multipartEntity.addPart("app_number", new StringBody("2"));
                // Parts are numbered from 1 within each list: two pictures and one document give
                // image1, image2 and document1.
                for (int i = 0; i < imageList.size(); i++)
                    multipartEntity.addPart("image" + (i + 1), new FileBody(new File(imageList.get(i))));
                for (int i = 0; i < videoList.size(); i++)
                    multipartEntity.addPart("video" + (i + 1), new FileBody(new File(videoList.get(i))));
                for (int i = 0; i < audioList.size(); i++)
                    multipartEntity.addPart("audio" + (i + 1), new FileBody(new File(audioList.get(i))));
                for (int i = 0; i < docList.size(); i++)
                    multipartEntity.addPart("document" + (i + 1), new FileBody(new File(docList.get(i))));
                httppost.setEntity(multipartEntity);
                HttpResponse response = httpclient.execute(httppost);
                jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8").trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressBar.isShowing())
                progressBar.dismiss();
            // A missing reply becomes an empty status, which matches no code and falls through to
            // the JSON error toast.
            String status = jsonObject == null ? "" : jsonObject.optString("status");
            if (status.equals(getResources().getString(R.string.json_value_zero))) {
                String commentCount = jsonObject.optString("comment_count"), replyCount = jsonObject.optString("reply_count"),
                        queryStatus = jsonObject.optString("query_status");
                // QueryViewDetails.onResume refreshes from these, and the lists reload and read the cached row.
                SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT", true, FieldVisitReportSubmission.this);
                SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", docketNumber, FieldVisitReportSubmission.this);
                SharedPreferenceMethods.setDefaults("COMMENT_COUNT", commentCount, FieldVisitReportSubmission.this);
                SharedPreferenceMethods.setDefaults("REPLY_COUNT", replyCount, FieldVisitReportSubmission.this);
                SharedPreferenceMethods.setDefaults("QUERY_STATUS", queryStatus, FieldVisitReportSubmission.this);
                SharedPreferenceMethods.setBoolean("isRestarted", true, FieldVisitReportSubmission.this);
                // Keys that updateQueryStatus reads to overwrite the cached row for this docket
                // number.
                HashMap<String, String> statusRow = new HashMap<>();
                statusRow.put("status", queryStatus);
                statusRow.put("commentCount", commentCount);
                statusRow.put("replyCount", replyCount);
                statusRow.put("docketNumber", docketNumber);
                // A database failure is only logged, so the success toast and finish still follow.
                try {
                    controller.updateQueryStatus(statusRow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_report_submitted), Toast.LENGTH_SHORT).show();
                finish();
            } else if (status.equals(getResources().getString(R.string.json_value_one))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_report_failed), Toast.LENGTH_SHORT).show();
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
