/*
 * Shows the detail screen for one notification: a title, a "Last updated on" date, a description
 * loaded into a web view, and rows for image, video, audio and document attachments. When the
 * activity is launched with FROM_NOTIFICATION, the content comes from a POST request. Otherwise it
 * comes from values already stored in shared preferences. Both paths fill the four URL lists,
 * build the image strip, and then build the media rows once write-storage permission is held,
 * either straight away or from the permission callback. Two AsyncTask classes save files into a
 * folder under external storage, and whether a file is already there decides whether its row
 * offers download or open. Back navigation goes to HomeActivity when a preference flag set on
 * arrival from a notification is still true.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.imagezoom.ImageAttacher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralNotificationsDetails extends AppCompatActivity {
    TextView tv_noti_title,tv_noti_date,tv_video_title,tv_audio_title,tv_doc_title;
    WebView wv_description;
    ImageView iv_icon_attach,iv_icon_attach_audio,iv_icon_attach_doc;
    ImageButton ib_video_download, ib_audio_download,ib_doc_download;
    CardView rl_attachment;
    /**
     * file holds the URL of the attachment row being built: setAttachments assigns it before each
     * set*AttachmentView call, and those methods read it instead of taking a parameter.
     * attachmentName is overwritten by every row build and image check. downloadPath is assigned
     * only when write permission is granted, either in onCreate or in onRequestPermissionsResult.
     */
    String title,description,id,date, attachmentName,file,languageType,categoryTitle,downloadPath;
    String[] categoryTitleArray;
    public ImageLoaderClass imageLoader;
    LinearLayout ll_video_attach,ll_audio_attach,ll_doc_attach,ll_Images,ll_audio_items;
    private ProgressDialog pDialog,progress;
    ProgressBar pb_download;
    Typeface tf_Roboto,tf_Chandrika;
    ScrollView main;
    HorizontalScrollView hsv_image_attach;
    /**
     * Folder name joined to downloadPath for the existence checks, and to the external storage
     * root by the download tasks. Both sides must use the same value, or downloaded files would
     * not be found.
     */
    private String downloadPathName = "/KarshikaKeralam";
    /**
     * Percentage written by both download loops as bytes read times 100 divided by content length;
     * for example, 350 of 700 bytes gives 50.
     */
    private int progressStatus = 0;
    /**
     * docketNumber stays "" unless a non-"0" NOTI_REFERENCE_ID arrives, and it is sent as the "id"
     * form field.
     */
    private String notificationType,docketNumber="";
    /**
     * Shared URL reused by every row builder and by checkIfImageDownloaded, so each call
     * overwrites the value left by the previous one.
     */
    URL url;
    /**
     * imagePosition is the index of the image shown in the enlarged dialog and is moved by the
     * previous and next arrows. imageIndex is the loop counter of the thumbnail click handler.
     */
    int imageIndex,imagePosition;
    /**
     * Attachment URL lists, one per kind. On the stored path they are copied from sets, so they
     * follow hash-set order and hold no duplicates. On the network path they are appended in JSON
     * order.
     */
    ArrayList<String> imageArray = new ArrayList<>() ;
    ArrayList<String>  videoArray=new ArrayList<>() ;
    ArrayList<String> audioArray=new ArrayList<>() ;
    ArrayList<String> documentArray=new ArrayList<>() ;
    /**
     * Replaced in onCreate by the sets read from preferences on the stored path; only used as the
     * source of the lists.
     */
    Set<String> imageSet=new HashSet<String>();
    Set<String> videoSet=new HashSet<String>();
    Set<String> audioSet=new HashSet<String>();
    Set<String> documentSet=new HashSet<String>();

    private String loggedUserid;

    /**
     * Replaced by the arrays of the server response, then read item by item into the URL lists.
     */
    JSONArray imageJSONArray = new JSONArray();
    JSONArray videoJSONArray = new JSONArray();
    JSONArray audioJSONArray = new JSONArray();
    JSONArray documentJSONArray = new JSONArray();
    /**
     * Request code passed with the storage permission request and matched in
     * onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_notifications_details);
        tv_noti_title = (TextView) findViewById(R.id.tv_gen_noti_title);
        tv_noti_date = (TextView) findViewById(R.id.tv_gen_noti_date);
        wv_description = (WebView) findViewById(R.id.webview_gen_desc);
        rl_attachment = (CardView) findViewById(R.id.layout_gen_attachment);
        hsv_image_attach = (HorizontalScrollView) findViewById(R.id.horz_attachment_list);
        ll_Images = (LinearLayout) findViewById(R.id.linearLayoutImages);
        imageLoader = new ImageLoaderClass(this);
        ll_video_attach = (LinearLayout) findViewById(R.id.ll_video_attach);
        ll_audio_attach = (LinearLayout) findViewById(R.id.ll_audio_attach);
        ll_doc_attach = (LinearLayout) findViewById(R.id.ll_doc_attach);
        pb_download = (ProgressBar) findViewById(R.id.progressBar1);
        main = (ScrollView) findViewById(R.id.sv_main_gen_noti);


        getSupportActionBar().setElevation(0);
        tf_Roboto = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
        tf_Chandrika = Typeface.createFromAsset(getAssets(), "Chandrika.TTF");

        // Without permission already granted, downloadPath stays unset here and is filled only
        // after the user grants it.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            downloadPath = Environment.getExternalStorageDirectory().getPath();
        }

        // The title array is chosen only when the stored language equals one of these two resource
        // strings; its first element is read just below and again in onBackPressed.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            categoryTitleArray = getResources().getStringArray(R.array.tabContentArrayMalayalam);
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            categoryTitleArray = getResources().getStringArray(R.array.tabContentArray);
        }

        categoryTitle = categoryTitleArray[0];
        getSupportActionBar().setTitle(categoryTitle);

        // Sent as the "userid" form field of the details request.
        loggedUserid = SharedPreferenceMethods.getDefaults("USER_ID", this);

        Intent intent = getIntent();
        Boolean from_notification = intent.getBooleanExtra("FROM_NOTIFICATION", false);

        // A launch from a notification carries the type and reference in extras and fetches
        // everything from the server; the stored path below needs no network.
        if (from_notification) {
            notificationType = intent.getStringExtra("NOTI_TYPE");
            // A reference of "0" means none, so docketNumber keeps its default "".
            if (!intent.getStringExtra("NOTI_REFERENCE_ID").equals("0")) {
                docketNumber = intent.getStringExtra("NOTI_REFERENCE_ID");
            }
            if (NetworkUtil.isNetworkAvailable(GeneralNotificationsDetails.this)) {
                getNotificationDetails();
            } else {
                checkInternetStatus(getResources().getString(R.string.alert_message_title));
            }

            // The preference flag is set only when the screen was not opened from the notification
            // list; onBackPressed reads it to decide whether to go to HomeActivity.
            boolean fromNotificationList = intent.getBooleanExtra("FROM_NOTIFICATION_LIST", false);
            if (!fromNotificationList) {
                SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, this);
            }
        } else {
            // Values here were written to preferences by whatever screen opened this one, under
            // these GEN_NOTI_* keys and the four hash-set keys.
            title = SharedPreferenceMethods.getDefaults("GEN_NOTI_TITLE", this);
            id = SharedPreferenceMethods.getDefaults("GEN_NOTI_ID", this);
            date = SharedPreferenceMethods.getDefaults("GEN_NOTI_DATE", this);
            description = SharedPreferenceMethods.getDefaults("GEN_NOTI_DESC", this);

            imageSet=SharedPreferenceMethods.getHashSet("ImageHashSet",this);
            videoSet=SharedPreferenceMethods.getHashSet("VideoHashSet",this);
            audioSet=SharedPreferenceMethods.getHashSet("AudioHashSet",this);
            documentSet=SharedPreferenceMethods.getHashSet("DocumentHashSet",this);


            imageArray.addAll(imageSet);
            videoArray.addAll(videoSet);
            audioArray.addAll(audioSet);
            documentArray.addAll(documentSet);

            // Null means the key was never stored; updateViews, used on the network path, checks
            // for "" instead because the JSON fields are always strings.
            if (title != null) {
                tv_noti_title.setText(title);
            } else {
                tv_noti_title.setVisibility(View.GONE);
            }

            if (date != null) {
                tv_noti_date.setText("Last updated on: " + date);
            } else {
                tv_noti_date.setVisibility(View.GONE);
            }

            if (description != null) {
                wv_description.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                // The description is passed to loadUrl, so it is treated as an address or URL, not
                // as inline HTML text.
                wv_description.loadUrl(description);
            } else {
                wv_description.setVisibility(View.GONE);
            }

            // With all four lists empty the whole attachment card is hidden; otherwise the image
            // strip is built at once and the media rows wait for storage permission.
            if(imageArray.size()==0&&documentArray.size()==0&&videoArray.size()==0&&audioArray.size()==0){
                rl_attachment.setVisibility(View.GONE);
            }
            else {
                if (imageArray.size() != 0) {
                    createView(imageArray);
                } else if (imageArray.size() == 0) {
                    hsv_image_attach.setVisibility(View.GONE);
                }

                // Video, audio and document rows check for and save files under downloadPath, so
                // they are built only with write permission. Otherwise the request is made and
                // onRequestPermissionsResult builds them on grant.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setAttachments();
                } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                }
            }

        }

        wv_description.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Fetches at once when the network is up; otherwise it shows a snackbar whose Retry action
     * calls this method again, so retries repeat until a connection is found.
     */
    private void checkInternetStatus(final String title) {
        if (NetworkUtil.isNetworkAvailable(GeneralNotificationsDetails.this)) {
            try {
                getNotificationDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(main, title, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternetStatus(title);
                        }
                    }).show();
        }
    }


    //called from other method
    @SuppressLint("SetTextI18n")
    public void setAttachments() {
        // Every URL adds one inflated row to its container. The row builders read the shared file
        // field, so it must be set right before each call.
        if (videoArray.size() != 0) {
            for (int i = 0; i < videoArray.size(); i++) {
                file = videoArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setVideoAttachmentView();
            }
        }

        if (audioArray.size() != 0) {
            for (int i = 0; i < audioArray.size(); i++) {
                file = audioArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setAudioAttachmentView();
            }
        }

        if (documentArray.size() != 0) {
            for (int i = 0; i < documentArray.size(); i++) {
                file = documentArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setDocumentAttachmentView();
            }
        }
    }


    /**
     * Adds one square thumbnail per URL to ll_Images and tags each view with its list index, so a
     * click can open the enlarged dialog at that image.
     */
    @SuppressLint("InflateParams")
    private void createView(final ArrayList<String> ImageArray) {
        ImageView[] ivList = new ImageView[ImageArray.size()];

        for (int i = 0; i < ImageArray.size(); i++) {
            final int index = i;
            ivList[i] = new ImageView(GeneralNotificationsDetails.this);
            ivList[i].setTag(index);
            rl_attachment.setVisibility(View.VISIBLE);
            ll_Images.setVisibility(View.VISIBLE);
            try {
                imageLoader.DisplayImage(ImageArray.get(i), GeneralNotificationsDetails.this, ivList[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ll_Images.addView(ivList[i]);
            // getLayoutParams is read only after addView, because addView is what gives the view
            // its default layout params; before that the call would return null.
            ViewGroup.LayoutParams imageParams = ivList[i].getLayoutParams();
            imageParams.height = getImageSize();
            imageParams.width = getImageSize();
            ivList[i].setLayoutParams(imageParams);
            // The sized params are copied into LinearLayout params so that a 10 px right margin
            // can separate the thumbnails.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivList[i].getLayoutParams());
            params.rightMargin = 10;
            ivList[i].setLayoutParams(params);
            ivList[i].setAdjustViewBounds(true);
            ivList[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivList[i].setClickable(true);

            ivList[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop stops on the entry equal to the tag and opens the dialog there; for
                    // example, tag 2 opens the third image. The dialog is given the imageArray
                    // field, which is the same list passed in at both call sites.
                    int index = (int) v.getTag();
                    for (imageIndex = 0; imageIndex < ImageArray.size(); imageIndex++) {
                        if (imageIndex == index) {
                            imagePosition = 0;
                            startDialogImage(imageArray, imageIndex);
                        }
                    }
                }
            });
        }

    }


    /**
     * Returns the thumbnail edge in pixels, used for both width and height: 220 on xlarge screens,
     * 160 on large and on every other size.
     */
    private int getImageSize() {
        int imageResId;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            imageResId = 160;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            imageResId = 220;
        } else {
            imageResId = 160;
        }
        return imageResId;
    }


    /**
     * Builds an enlarged image dialog with previous, next and download buttons. The imagePosition
     * field tracks the current index between clicks, and each move re-runs the download check for
     * the new image.
     */
    @SuppressLint("InflateParams")
    private void startDialogImage(final ArrayList<String> imagePathArray, int position) {
        imagePosition = position;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        View viewMessage;
        LayoutInflater li = LayoutInflater.from(GeneralNotificationsDetails.this);
        viewMessage = li.inflate(R.layout.image_enlarge_view_layout, null);

        final ImageView iv_main = (ImageView) viewMessage.findViewById(R.id.iv_enlarged);
        final ImageView iv_previous = (ImageView) viewMessage.findViewById(R.id.iv_previous);
        final ImageView iv_next = (ImageView) viewMessage.findViewById(R.id.iv_next);
        final ImageView iv_download = (ImageView) viewMessage.findViewById(R.id.iv_download);

        // With a single image, index 0 is always shown, whatever position was passed.
        if (imagePathArray.size() == 1) {
            imageLoader.DisplayImage(imagePathArray.get(0), GeneralNotificationsDetails.this, iv_main);
        } else {
            imageLoader.DisplayImage(imagePathArray.get(imagePosition), GeneralNotificationsDetails.this, iv_main);
        }

        builder.setView(viewMessage);
        builder.setCancelable(true);
        checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);

        if (imagePathArray.size() > 1) {
            iv_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps back while the position is above 0; the upper-bound test holds for
                        // any valid index. For example, with 3 images a press at 2 shows 1. The
                        // arrow greys to alpha 0.3 only on a press made at position 0, not on the
                        // step that reaches 0.
                        if (imagePosition <= imagePathArray.size() && imagePosition > 0) {
                            imagePosition = imagePosition - 1;
                            imageLoader.DisplayImage(imagePathArray.get(imagePosition), GeneralNotificationsDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_next.setAlpha(1f);
                            iv_next.setClickable(true);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(false);
                            iv_previous.setAlpha(0.3f);
                            iv_next.setAlpha(1f);
                            iv_next.setClickable(true);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });

            iv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps forward while the position is below size − 1; for example, with 3
                        // images the presses go 0→1→2, and a press at 2 greys and disables next.
                        // Any forward move re-enables previous.
                        if (imagePosition < imagePathArray.size() - 1 && imagePosition >= 0) {
                            imagePosition = imagePosition + 1;
                            imageLoader.DisplayImage(imagePathArray.get(imagePosition), GeneralNotificationsDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1f);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1f);
                            iv_next.setAlpha(0.3f);
                            iv_next.setClickable(false);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With one image there is nowhere to move, so both arrows are greyed and disabled.
            iv_previous.setAlpha(0.3f);
            iv_next.setAlpha(0.3f);
            iv_previous.setClickable(false);
            iv_next.setClickable(false);
        }

        // Attaches pinch zoom to the enlarged image before the dialog is shown.
        usingSimpleImage(iv_main);

        try {
            // BadTokenException is caught in case the activity window is no longer valid when the
            // dialog opens.
            builder.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }


    /**
     * The file name is the text after the last '/' of URL.getFile(), which also keeps any query
     * string. For example, ".../img/photo.jpg" gives "photo.jpg". An existing file of that name
     * greys the button. Otherwise a click starts downloadImageFile.
     */
    public void checkIfImageDownloaded(final ImageView iv_download, final ArrayList<String> imagePathArray, final int position) {
        try {
            url = new URL(imagePathArray.get(position));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);
        final File file = new File(downloadPath + downloadPathName, attachmentName);

        if (file.exists()) {
            iv_download.setAlpha(0.3f);
            iv_download.setClickable(false);
        } else {
            iv_download.setAlpha(1f);
            iv_download.setClickable(true);

            iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The name is derived again inside the click handler from the captured
                        // position, because the shared url and attachmentName fields may have been
                        // overwritten by later calls.
                        url = new URL(imagePathArray.get(position));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    String path = url.getFile();
                    attachmentName = path.substring(path.lastIndexOf('/') + 1);
                    new downloadImageFile(attachmentName, url, iv_download).execute();
                }
            });
        }
    }

    // Back navigates inside the web view while it has history
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_description.canGoBack()) {
            wv_description.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Video
    public void setVideoAttachmentView() {
        View viewMessage;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewMessage = li.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) viewMessage.findViewById(R.id.ll_audio_items);
        ib_video_download = (ImageButton) viewMessage.findViewById(R.id.audio_download);
        tv_video_title = (TextView) viewMessage.findViewById(R.id.audio_title);
        iv_icon_attach = (ImageView) viewMessage.findViewById(R.id.iv_icon_attach);
        iv_icon_attach.setImageResource(R.drawable.video_file);
        ll_video_attach.setVisibility(View.VISIBLE);

        //  for title
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The row title is the last path segment of the URL and is also the name the file is saved
        // under.
        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);
        tv_video_title.setText(attachmentName);

        try {
            setImageButton(attachmentName, ib_video_download, url, "video/*");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_video_attach.addView(viewMessage);
    }

    public void setImageButton(final String filename, final ImageButton ib_view, final URL url, final String extension) {
        final File file = new File(downloadPath + downloadPathName, filename);
        if (file.exists()) {
            ib_view.setImageResource(R.drawable.ic_open_with);
        } else {
            ib_view.setImageResource(R.drawable.download);
        }
        ib_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    callApplicationIntent(file, extension);
                } else {
                    new downloadFile(filename, url, ib_view).execute();
                }
            }
        });
    }

    //To Open Application intent
    public void callApplicationIntent(File file, String extension) {
        // The file is turned into a Uri by Utils.contentUri. The read-grant flag lets the chosen
        // viewer app open it, and the MIME pattern narrows the apps offered in the chooser.
        Intent openIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Utils.contentUri(this, file);
        openIntent.setDataAndType(uri, extension);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(openIntent, "Complete action using"));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(GeneralNotificationsDetails.this, "No application available to view the attachment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same steps as the video row, with the audio icon and the audio container.
     */
    public void setAudioAttachmentView() {
        View viewMessage;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewMessage = li.inflate(R.layout.audio_attach_item, null);

        ll_audio_items = (LinearLayout) viewMessage.findViewById(R.id.ll_audio_items);
        tv_audio_title = (TextView) viewMessage.findViewById(R.id.audio_title);
        ib_audio_download = (ImageButton) viewMessage.findViewById(R.id.audio_download);
        iv_icon_attach_audio = (ImageView) viewMessage.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_audio.setImageResource(R.drawable.audio);
        ll_audio_attach.setVisibility(View.VISIBLE);

        //  for title
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);
        tv_audio_title.setText(attachmentName);

        //for download button
        setImageButton(attachmentName, ib_audio_download, url, "audio/*");
        ll_audio_attach.addView(viewMessage);
    }


    public void setDocumentAttachmentView() {
        View viewMessage;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewMessage = li.inflate(R.layout.audio_attach_item, null);

        tv_doc_title = (TextView) viewMessage.findViewById(R.id.audio_title);
        ib_doc_download = (ImageButton) viewMessage.findViewById(R.id.audio_download);
        iv_icon_attach_doc = (ImageView) viewMessage.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_doc.setImageResource(R.drawable.document);
        ll_doc_attach.setVisibility(View.VISIBLE);

        //  for title
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String path = url.getFile();
        attachmentName = path.substring(path.lastIndexOf('/') + 1);
        tv_doc_title.setText(attachmentName);

        //for download button
        setImageButton(attachmentName, ib_doc_download, url, "application/*");
        ll_doc_attach.addView(viewMessage);
    }


    /**
     * Downloads one attachment for a video, audio or document row. It returns null on success or
     * the exception text on failure, and shows the shared progress bar while it runs.
     */
    private class downloadFile extends AsyncTask<Void, Integer, String> {
        URL url;
        ImageButton ib_view;
        String filename;

        downloadFile(String filename, URL Url, ImageButton imageButton) {
            this.url = Url;
            this.ib_view = imageButton;
            this.filename = filename;
        }

        @Override
        protected void onPreExecute() {
            try {
                pb_download.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            File file = null;
            String error = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();

                String PATH = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(PATH, downloadPathName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, filename);

                fileOutput = new FileOutputStream(file);
                inputStream = connection.getInputStream();

                byte[] buffer = new byte[702];
                int bufferLength = 0;
                long total = 0;
                int fileLength = connection.getContentLength();
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    progressStatus = (int) ((total * 100) / fileLength);
                }
                fileOutput.close();
                inputStream.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
                error = e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            } finally {
                // Both streams are closed again here so they are released on the failure path,
                // where the explicit closes above are skipped.
                Utils.closeQuietly(fileOutput);
                Utils.closeQuietly(inputStream);
                if (connection != null) {
                    connection.disconnect();
                }
                // A partly written file is deleted on error, so later existence checks do not
                // treat it as downloaded.
                if (error != null && file != null) {
                    file.delete();
                }
            }
            return error;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pb_download.setProgress(progressStatus);
        }

        /**
         * A null result means success, and the button switches to the open icon. Any exception
         * while updating the UI shows a generic toast instead.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                pb_download.setVisibility(View.GONE);
                if (result != null) {
                    Toast.makeText(GeneralNotificationsDetails.this, getResources().getString(R.string.text_download_error) + result, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GeneralNotificationsDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
                    ib_view.setImageResource(R.drawable.ic_open_with);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows a loading dialog and POSTs the form fields from getParams. The response must be a JSON
     * array whose first object has title, description and date strings plus image, video, audio
     * and document arrays of objects keyed img, vid, aud and doc.
     */
    public void getNotificationDetails() {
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

        StringRequest myReq = new StringRequest(Request.Method.POST, WebServiceConstants.NOTIFICATION_DETAILS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The network is checked again when the response arrives; if it is down, the
                    // dialog closes and the retry snackbar flow starts.
                    if (NetworkUtil.isNetworkAvailable(GeneralNotificationsDetails.this)) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject throw, which lands in the
                            // JSONException branch with the generic toast.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject != null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }

                                title = jsonObject.getString("title");
                                description = jsonObject.getString("description");
                                date = jsonObject.getString("date");
                                imageJSONArray = jsonObject.getJSONArray("image");
                                videoJSONArray = jsonObject.getJSONArray("video");
                                audioJSONArray = jsonObject.getJSONArray("audio");
                                documentJSONArray = jsonObject.getJSONArray("document");

                                // With no attachments at all, only the image strip is hidden here;
                                // updateViews then hides the whole card because all lists are
                                // empty.
                                if (imageJSONArray.length() == 0 && audioJSONArray.length() == 0 && videoJSONArray.length() == 0 && documentJSONArray.length() == 0) {
                                    hsv_image_attach.setVisibility(View.GONE);
                                } else {
                                    if (imageJSONArray.length() != 0) {
                                        // Each item is parsed in its own try, so one malformed
                                        // entry is skipped without losing the rest.
                                        for (int i = 0; i < imageJSONArray.length(); i++) {
                                            try {
                                                JSONObject JO = imageJSONArray.getJSONObject(i);
                                                imageArray.add(JO.getString("img"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }

                                    if (videoJSONArray.length() != 0) {
                                        for (int i = 0; i < videoJSONArray.length(); i++) {
                                            try {
                                                JSONObject JO = videoJSONArray.getJSONObject(i);
                                                videoArray.add(JO.getString("vid"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (audioJSONArray.length() != 0) {
                                        for (int i = 0; i < audioJSONArray.length(); i++) {
                                            try {
                                                JSONObject JO = audioJSONArray.getJSONObject(i);
                                                audioArray.add(JO.getString("aud"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    if (documentJSONArray.length() != 0) {
                                        for (int i = 0; i < documentJSONArray.length(); i++) {
                                            try {
                                                JSONObject JO = documentJSONArray.getJSONObject(i);
                                                documentArray.add(JO.getString("doc"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }

                                updateViews();
                            }

                        } catch (JSONException j) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            Toast.makeText(GeneralNotificationsDetails.this.getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            Toast.makeText(GeneralNotificationsDetails.this.getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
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
                Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkInternetStatus("Something went wrong. Please try again");
                    }
                }).show();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("type", notificationType);
                MyData.put("id", docketNumber);
                MyData.put("officer", "1");
                MyData.put("userid", loggedUserid);
                MyData.put("languagetype", languageType);
                MyData.put("app_number", "2");

                return MyData;
            }
        };
        // Each attempt may wait 360000 ms, which is six minutes, with Volley's default retry count
        // and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(GeneralNotificationsDetails.this.getApplicationContext()).addToRequestQueue(myReq);
    }

    /**
     * Applies the fetched fields. Empty strings hide the matching view, because JSON getString
     * returns strings rather than null. It then builds attachments with the same permission gate
     * used in onCreate.
     */
    public void updateViews() {
        if (title.equals("")) {
            tv_noti_title.setVisibility(View.GONE);
        } else {
            tv_noti_title.setText(title);
        }
        if (description.equals("")) {
            wv_description.setVisibility(View.GONE);
        } else {
            wv_description.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            wv_description.loadUrl(description);
        }
        if (date.equals("")) {
            tv_noti_date.setVisibility(View.GONE);
        } else {
            tv_noti_date.setText("Last updated on: " + date);
        }

        if(imageArray.size()==0&&documentArray.size()==0&&videoArray.size()==0&&audioArray.size()==0){
            rl_attachment.setVisibility(View.GONE);
        }
        else {
            if (imageArray.size() != 0) {
                createView(imageArray);
            } else if (imageArray.size() == 0) {
                hsv_image_attach.setVisibility(View.GONE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setAttachments();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        }
    }


    /**
     * Downloads an enlarged image. It shows a bottom-aligned progress dialog, returns null on
     * success or the exception text on failure, and greys the download button once the file is
     * saved.
     */
    private class downloadImageFile extends AsyncTask<Void, Integer, String> {
        int increment;
        URL url;
        ImageView iv_download;
        String filename;

        downloadImageFile(String filename, URL Url, ImageView iv_download) {
            this.url = Url;
            this.filename = filename;
            this.iv_download = iv_download;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(GeneralNotificationsDetails.this);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage(getResources().getString(R.string.progress_msg_img_dwnld));
                pDialog.setCancelable(true);
                pDialog.setIndeterminate(true);
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
                pDialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            URLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            String error = null;
            try {
                // The first connection is used only for the content length; the data is read
                // through a second stream from url.openStream, buffered at 8192 bytes and copied
                // 1024 bytes at a time.
                connection = url.openConnection();
                connection.connect();
                increment = connection.getContentLength();

                String PATH = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(PATH, downloadPathName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, filename);

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    progressStatus = (int) ((total * 100) / increment);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            } finally {
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                // The partial file is removed on failure, so checkIfImageDownloaded keeps offering
                // the download.
                if (error != null && file != null) {
                    file.delete();
                }
            }
            return error;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (result != null) {
                Toast.makeText(GeneralNotificationsDetails.this, getResources().getString(R.string.text_download_error) + result, Toast.LENGTH_LONG).show();
            } else {
                iv_download.setClickable(false);
                iv_download.setAlpha(0.3f);
                Toast.makeText(GeneralNotificationsDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * The default back handling runs first. When the flag set on arrival from a notification is
     * true, the flag is cleared, the home screen's stored tab and category are reset to the first
     * category, and HomeActivity is started with CLEAR_TOP. The screen finishes in every case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolean from_notification = SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", this);
        if (from_notification) {
            SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", this);
            SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, this);
            SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 0, this);
            SharedPreferenceMethods.setDefaults("CATEGORY", categoryTitleArray[0], this);

            Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
        finish();
    }


    //Checking Permission of File Storage
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageOKCancel("You should allow access to storage for intended functioning of the application.");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * OK requests the permission again. Cancel only closes the dialog, so the media rows stay
     * unbuilt until permission is granted some other way.
     */
    private void showMessageOKCancel(String message) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.logout_pop_up_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(GeneralNotificationsDetails.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        try {
            materialDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * On grant, downloadPath is set and the video, audio and document rows are built; on denial or
     * an empty result nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPath = Environment.getExternalStorageDirectory().getPath();
                    setAttachments();
                }
            }
        }
    }


    /**
     * The zoom limits are static fields of ImageAttacher, so they apply to every attacher: from 1x
     * up to 3x.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        ImageAttacher.MAX_ZOOM = 3.0f;
        ImageAttacher.MIN_ZOOM = 1.0f;
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }

    /**
     * Tap callback with an empty body; taps on the enlarged image have no effect.
     */
    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    }

    /**
     * Matrix-change callback with an empty body; zoom and pan changes are not tracked.
     */
    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }


}
