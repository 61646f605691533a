/*
 * Shows one natural calamity report: its title, date and description, the reporter and farmer
 * contacts with a dial button, a strip of crop facts, and its image, video, audio and document
 * attachments. onCreate reads every value from shared preferences, so another screen must store
 * them first, under the keys used below. Images open in a zoomable dialog with previous and next
 * arrows. Other attachments are listed as rows whose button downloads the file into a folder on
 * external storage, or opens it once it is there. The storage, phone and phone-state permission
 * results feed back into the same flow through onRequestPermissionsResult.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import java.util.HashSet;
import java.util.Set;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.utils.ImageLoaderClass;

/**
 * Fields are filled once in onCreate and then read by the attachment, dialog and download methods;
 * several of them (url, file, attachmentName) are scratch values overwritten for each attachment
 * row.
 */
public class NaturalCalamitiesDetails extends AppCompatActivity {

    TextView tv_noti_title;
    TextView tv_noti_date;
    WebView wv_description;
    TextView tv_description,tv_reporter;
    TextView tv_farmer_name, tv_farmer_phone, tv_farmer_reg, tv_farmer_address;
    FloatingActionButton btn_call;
    String title, id, date, description, affectedArea, affectedUnit;
    CardView cv_farmer_details, rl_attachment;
    String farmerName, farmerAddress, farmerMob, farmerRegNo, submittedUser;
    String cropType, cropName, cropVariety, cropTypeId, cropNameId, cropVarietyId, plantCount;
    String languageType;

    ImageButton ib_doc_download;
    int imagePosition;
    public ImageLoaderClass imageLoader;
    LinearLayout ll_Images, ll_video_attach, ll_audio_attach, ll_doc_attach, ll_audio_items, ll_crop_list;
    HorizontalScrollView hsv_image_attach, horz_crop_list;
    ImageView iv_icon_attach, iv_icon_attach_audio, iv_icon_attach_doc;
    TextView tv_video_title, tv_audio_title, tv_doc_title;
    String file;
    public String[] tabTitle;
    public String[] categoryTitleArray;
    String categoryTitle;
    String attachmentName, downloadPath;
    ImageButton ib_video_download, ib_audio_download;
    ProgressBar pb_download;
    URL url;
    ProgressDialog pDialog;
    /**
     * Folder appended to downloadPath when checking for a saved file, and to the external storage
     * root when writing one; both ends must stay in step or downloaded files will not be found
     * again.
     */
    private String downloadPathName = "/KarshikaKeralam";
    Menu menu;
    /**
     * Percentage written by the downloadFile background thread and read by its onProgressUpdate.
     */
    private int progressStatus = 0;
    /**
     * The four lists are filled from the matching preference sets in onCreate; HashSet iteration
     * order is unspecified, so attachment order on screen need not match the order in which they
     * were saved.
     */
    ArrayList<String> imageArray = new ArrayList<String>();
    ArrayList<String> videoArray = new ArrayList<String>();
    ArrayList<String> audioArray = new ArrayList<String>();
    ArrayList<String> documentArray = new ArrayList<String>();
    Set<String> imageSet = new HashSet<>();
    Set<String> videoSet = new HashSet<>();
    Set<String> audioSet = new HashSet<>();
    Set<String> documentSet = new HashSet<>();
    Typeface tf_Roboto, tf_Chandrika;
    /**
     * Database helper, used only to turn crop type, name and variety ids into display names for
     * the current language.
     */
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Holds the cached or freshly read device IMEI; stays "" when neither the cache nor
     * READ_PHONE_STATE is available.
     */
    String imeiNumber = "";
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult; each
     * permission has its own code so the callback can tell them apart.
     */
    final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 3;
    final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;


    /**
     * Binds the views, loads the report from shared preferences and decides what is shown. Crop
     * values, language and attachment sets must all be read before saveCropValuesToArrayList and
     * the attachment code run, because those methods read the fields directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_notifications_details);

        tv_noti_title = (TextView) findViewById(R.id.tv_gen_noti_title);
        tv_noti_date = (TextView) findViewById(R.id.tv_gen_noti_date);
        tv_description = (TextView) findViewById(R.id.tv_calamity_description);
        tv_reporter=(TextView) findViewById(R.id.tv_calamity_reporter);
        wv_description = (WebView) findViewById(R.id.webview_gen_desc);
        wv_description.setVisibility(View.GONE);
        cv_farmer_details = (CardView) findViewById(R.id.layout_product_details_contacts);
        rl_attachment = (CardView) findViewById(R.id.layout_gen_attachment);
        hsv_image_attach = (HorizontalScrollView) findViewById(R.id.horz_attachment_list);
        ll_Images = (LinearLayout) findViewById(R.id.linearLayoutImages);
        imageLoader = new ImageLoaderClass(this);
        ll_video_attach = (LinearLayout) findViewById(R.id.ll_video_attach);
        ll_audio_attach = (LinearLayout) findViewById(R.id.ll_audio_attach);
        ll_doc_attach = (LinearLayout) findViewById(R.id.ll_doc_attach);
        pb_download = (ProgressBar) findViewById(R.id.progressBar1);
        btn_call = (FloatingActionButton) findViewById(R.id.fab_calamity_call);
        tv_farmer_name = (TextView) findViewById(R.id.tv_calamity_farmer_name);
        tv_farmer_address = (TextView) findViewById(R.id.tv_calamity_farmer_address);
        tv_farmer_phone = (TextView) findViewById(R.id.tv_calamity_farmer_phone);
        tv_farmer_reg = (TextView) findViewById(R.id.tv_calamity_farmer_reg_no);
        horz_crop_list = (HorizontalScrollView) findViewById(R.id.horz_crop_list);
        ll_crop_list = (LinearLayout) findViewById(R.id.ll_crop_list);
        getSupportActionBar().setElevation(0);
        tf_Roboto = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
        tf_Chandrika = Typeface.createFromAsset(getAssets(), "Chandrika.TTF");

        // downloadPath is set only when storage access is already granted; it is also set later in
        // onRequestPermissionsResult when the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            downloadPath = Environment.getExternalStorageDirectory().getPath();
        }
        // The device IMEI is cached under "DEVICE_IMEI". It is read from the device only when the
        // cache is empty and READ_PHONE_STATE is already granted. Nothing on this screen asks for
        // READ_PHONE_STATE, so otherwise imeiNumber stays "".
        if((SharedPreferenceMethods.getDefaults("DEVICE_IMEI",this)!= null)&&(!(SharedPreferenceMethods.getDefaults("DEVICE_IMEI",this).equals("")))){
            imeiNumber=SharedPreferenceMethods.getDefaults("DEVICE_IMEI",this);
        } else if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            imeiNumber=Utils.getImei(this);
            SharedPreferenceMethods.setDefaults("DEVICE_IMEI",imeiNumber,this);
        }else {
            checkPermission(0);
        }
        // The language picks both the tab titles and the menu titles; index 6 of the menu titles
        // becomes the action bar title.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
        if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
            tabTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);
            categoryTitleArray = getResources().getStringArray(R.array.menuArrayMalayalam);
        } else if (languageType.equals(getResources().getString(R.string.language_english))) {
            tabTitle = getResources().getStringArray(R.array.tabContentArray);
            categoryTitleArray = getResources().getStringArray(R.array.menuArray);
        }
        categoryTitle = categoryTitleArray[6];
        getSupportActionBar().setTitle(categoryTitle);

        // Every report value comes from the "GEN_NOTI_*", "CALAMITY_*" and crop keys in shared
        // preferences, so this screen shows whatever report was stored last.
        title = SharedPreferenceMethods.getDefaults("GEN_NOTI_TITLE", this);
        id = SharedPreferenceMethods.getDefaults("GEN_NOTI_ID", this);
        date = SharedPreferenceMethods.getDefaults("GEN_NOTI_DATE", this);
        description = SharedPreferenceMethods.getDefaults("GEN_NOTI_DESC", this);
        // Attachment URLs arrive as four string sets, one per media kind, and are copied into
        // lists below so they can be indexed.
        imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet", this);
        videoSet = SharedPreferenceMethods.getHashSet("VideoHashSet", this);
        audioSet = SharedPreferenceMethods.getHashSet("AudioHashSet", this);
        documentSet = SharedPreferenceMethods.getHashSet("DocumentHashSet", this);
        farmerName = SharedPreferenceMethods.getDefaults("CALAMITY_REPORTED_BY", this);
        farmerAddress = SharedPreferenceMethods.getDefaults("CALAMITY_FARMER_ADDR", this);
        farmerMob = SharedPreferenceMethods.getDefaults("CALAMITY_FARMER_MOBILE", this);
        farmerRegNo = SharedPreferenceMethods.getDefaults("FARMER_NO", this);
        submittedUser=SharedPreferenceMethods.getDefaults("CALAMITY_FARMER_NAME", this);
        cropType = SharedPreferenceMethods.getDefaults("cropType", this);
        cropName = SharedPreferenceMethods.getDefaults("cropName", this);
        cropVariety = SharedPreferenceMethods.getDefaults("cropVarietyName", this);
        cropTypeId = SharedPreferenceMethods.getDefaults("cropTypeId", this);
        cropNameId = SharedPreferenceMethods.getDefaults("cropNameId", this);
        cropVarietyId = SharedPreferenceMethods.getDefaults("cropVarietyId", this);
        plantCount = SharedPreferenceMethods.getDefaults("plantCount", this);
        affectedArea = SharedPreferenceMethods.getDefaults("affectedArea", this);
        affectedUnit = SharedPreferenceMethods.getDefaults("unit", this);

        // Needs languageType and all crop fields already loaded, since it may query the database
        // by id in that language.
        saveCropValuesToArrayList();
        imageArray.addAll(imageSet);
        videoArray.addAll(videoSet);
        audioArray.addAll(audioSet);
        documentArray.addAll(documentSet);

        // Title, date and description are hidden when their preference is missing (null); an empty
        // string still shows, the date as "Date: ".
        if (title != null) {
            tv_noti_title.setText(title);
        } else {
            tv_noti_title.setVisibility(View.GONE);
        }

        if (date != null) {
            tv_noti_date.setText("Date: " + date);
        } else {
            tv_noti_date.setVisibility(View.GONE);
        }

        if (description != null) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(description);
        } else {
            tv_description.setVisibility(View.GONE);
        }
        // The "Submitted by" line is hidden for both a missing and an empty name.
        if (submittedUser != null && !submittedUser.equals("")) {
            tv_reporter.setText("Submitted by " + submittedUser);
        } else {
            tv_reporter.setVisibility(View.GONE);
        }
        // The contact card appears when at least one of name, address, mobile or registration
        // number is present; a registration number of "0" counts as absent. Inside the card each
        // row is hidden on its own when its value is absent.
        if ((farmerName != null && !farmerName.equals("")) || (farmerAddress != null && !farmerAddress.equals("")) ||
                (farmerMob != null && !farmerMob.equals("")) || (farmerRegNo != null && !farmerRegNo.equals("") && !farmerRegNo.equals("0"))) {
            cv_farmer_details.setVisibility(View.VISIBLE);
            if (farmerName != null && !farmerName.equals("")) {
                tv_farmer_name.setText(farmerName);
            } else {
                tv_farmer_name.setVisibility(View.GONE);
            }
            if (farmerAddress != null && !farmerAddress.equals("")) {
                tv_farmer_address.setText(farmerAddress);
            } else {
                tv_farmer_address.setVisibility(View.GONE);
            }

            // The call button exists only when a mobile number is present; a click dials at once
            // if CALL_PHONE is granted, otherwise it goes through checkPermission, and a later
            // grant dials from onRequestPermissionsResult.
            if (farmerMob != null && !farmerMob.equals("")) {
                btn_call.setVisibility(View.VISIBLE);
                tv_farmer_phone.setText(farmerMob);
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ContextCompat.checkSelfPermission(NaturalCalamitiesDetails.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            makeCall();
                        } else {
                            checkPermission(1);
                        }
                    }
                });
            } else {
                tv_farmer_phone.setVisibility(View.GONE);
                btn_call.setVisibility(View.GONE);
            }

            // Same "0 means absent" rule as in the card test above, so the card and this row
            // agree.
            if (farmerRegNo != null && !farmerRegNo.equals("") && !farmerRegNo.equals("0")) {
                tv_farmer_reg.setText(farmerRegNo);
            } else {
                tv_farmer_reg.setVisibility(View.GONE);
            }
        } else {
            cv_farmer_details.setVisibility(View.GONE);
        }

        // The image strip is built whatever the storage permission, because images load from their
        // URLs. Video, audio and document rows are built only once storage is granted, because
        // their buttons check for a saved copy under downloadPath.
        if (imageArray.size() != 0 || documentArray.size() != 0 || videoArray.size() != 0 ||
                audioArray.size() != 0) {

            if (imageArray.size() != 0) {
                createView(imageArray);
            } else if (imageArray.size() == 0) {
                hsv_image_attach.setVisibility(View.GONE);
            }
            // When permission is missing, the rows are built later by onRequestPermissionsResult
            // after the user grants it.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setAttachments();
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                checkPermission(0);
            }
        } else {
            rl_attachment.setVisibility(View.GONE);
        }
        // The description WebView is hidden in onCreate and text goes to tv_description instead;
        // the WebView only matters to onKeyDown.
        wv_description.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Reuses the delete menu layout but leaves only the edit action visible; a missing item raises
     * NullPointerException, which is caught so the menu still returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            this.menu = menu;
            getMenuInflater().inflate(R.menu.menu_delete, menu);
            MenuItem item = menu.findItem(R.id.action_edit);
            MenuItem item1 = menu.findItem(R.id.action_delete);
            MenuItem item2 = menu.findItem(R.id.action_share);
            item1.setVisible(false);
            item2.setVisible(false);
            item.setVisible(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Edit sets the EDIT_NATURAL_CALAMITY flag before starting the reporting screen, so that
     * screen can tell it is editing, then closes this one. The method returns false for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_edit) {
            Intent i = new Intent(getApplicationContext(), NaturalCalamitiesReporting.class);
            SharedPreferenceMethods.setBoolean("EDIT_NATURAL_CALAMITY", true, this);
            startActivity(i);
            finish();
        }
        return false;
    }

    /**
     * Builds one row per video, then per audio, then per document. Each iteration sets the shared
     * file field first because the set*AttachmentView methods read the URL from it rather than
     * from a parameter.
     */
    public void setAttachments() {
        if (videoArray.size() != 0) {
            for (int j = 0; j < videoArray.size(); j++) {
                file = videoArray.get(j);
                rl_attachment.setVisibility(View.VISIBLE);
                setVideoAttachmentView();
            }
        }
        if (audioArray.size() != 0) {
            for (int j = 0; j < audioArray.size(); j++) {
                file = audioArray.get(j);
                rl_attachment.setVisibility(View.VISIBLE);
                setAudioAttachmentView();
            }
        }
        if (documentArray.size() != 0) {
            for (int j = 0; j < documentArray.size(); j++) {
                file = documentArray.get(j);
                rl_attachment.setVisibility(View.VISIBLE);
                setDocumentAttachmentView();
            }
        }

    }

    /**
     * Adds one square thumbnail per image URL to ll_Images. Each view's tag holds its list index
     * so the click listener knows which image to open. A load failure is caught per image, so one
     * bad URL does not stop the rest.
     */
    @SuppressLint("InflateParams")
    private void createView(final ArrayList<String> ImageArray) {

        final ImageView[] iv = new ImageView[ImageArray.size()];
        for (int i = 0; i < ImageArray.size(); i++) {
            iv[i] = new ImageView(this);
            // The tag is the only link between a thumbnail and its position; the listener below
            // reads it back as an Integer.
            iv[i].setTag(i);
            rl_attachment.setVisibility(View.VISIBLE);
            ll_Images.setVisibility(View.VISIBLE);
            try {
                imageLoader.DisplayImage(ImageArray.get(i), this, iv[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is added before its layout params are read, because a new ImageView has
            // none until a parent assigns defaults.
            ll_Images.addView(iv[i]);
            // Side length comes from getImageSize in pixels: 220 on extra-large screens, 160
            // otherwise.
            ViewGroup.LayoutParams params = iv[i].getLayoutParams();
            params.height = getImageSize();
            params.width = getImageSize();
            iv[i].setLayoutParams(params);

            // The sized params are copied into LinearLayout params so a 10 pixel right margin can
            // separate thumbnails.
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(iv[i].getLayoutParams());
            vp.rightMargin = 10;
            iv[i].setLayoutParams(vp);
            iv[i].setAdjustViewBounds(true);
            iv[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv[i].setClickable(true);

            iv[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop walks currentIndex up to the clicked tag, then opens the enlarged
                    // view there; for the third thumbnail (tag 2) the dialog opens at index 2 of
                    // imageArray.
                    int clickedPosition = (Integer) v.getTag();
                    for (currentIndex = 0; currentIndex < ImageArray.size(); currentIndex++) {
                        if (currentIndex == clickedPosition) {
                            imagePosition = 0;
                            startDialogImage(imageArray, currentIndex);

                        }
                    }
                }
            });
        }
    }

    /**
     * Large screens and every size other than extra large get 160; only SCREENLAYOUT_SIZE_XLARGE
     * gets 220.
     */
    private int getImageSize() {
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return 160;
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return 220;
        } else {
            return 160;
        }
    }

    /**
     * Loop counter for the thumbnail click listener; a field so the anonymous listener can assign
     * it.
     */
    int currentIndex;

    /**
     * Shows one image enlarged in a dialog, with pinch zoom from usingSimpleImage. imagePosition
     * tracks the shown index, and the previous and next listeners move it by one. Each move
     * re-runs checkIfImageDownloaded so the download icon matches the image now on screen.
     */
    @SuppressLint("InflateParams")
    private void startDialogImage(final ArrayList<String> imagePathArray, int ImagePosition) {

        imagePosition = ImagePosition;

        final AlertDialog.Builder DialogImage = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View convertView = inflater.inflate(R.layout.image_enlarge_view_layout, null);
        final ImageView iv_main = (ImageView) convertView.findViewById(R.id.iv_enlarged);
        final ImageView iv_previous = (ImageView) convertView.findViewById(R.id.iv_previous);
        final ImageView iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
        final ImageView iv_download = (ImageView) convertView.findViewById(R.id.iv_download);

        // With a single image, index 0 is shown whatever position was passed in.
        if (imagePathArray.size() == 1) {
            imageLoader.DisplayImage(imagePathArray.get(0), this, iv_main);
        } else {
            imageLoader.DisplayImage(imagePathArray.get(imagePosition), this, iv_main);
        }

        DialogImage.setView(convertView);
        DialogImage.setCancelable(true);

        // Sets the download icon for the first image shown; the arrow listeners repeat this after
        // each move.
        checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);

        // With three images at index 2, previous moves to 1 and re-enables next. Pressing previous
        // again at index 0 only dims it, so the arrows are not greyed at the ends until a press
        // reaches an end.
        if (imagePathArray.size() > 1) {
            iv_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (imagePosition <= imagePathArray.size() && imagePosition > 0) {
                            imagePosition = imagePosition - 1;
                            imageLoader.DisplayImage(imagePathArray.get(imagePosition), NaturalCalamitiesDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_next.setAlpha(1.0f);
                            iv_next.setClickable(true);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(false);
                            iv_previous.setAlpha(0.30f);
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
                public void onClick(View v) {
                    try {
                        // Next moves while the index is below size - 1; with three images, index 1
                        // becomes 2, and a further press only dims next and keeps index 2.
                        if (imagePosition < imagePathArray.size() - 1 && imagePosition >= 0) {
                            imagePosition = imagePosition + 1;
                            imageLoader.DisplayImage(imagePathArray.get(imagePosition), NaturalCalamitiesDetails.this, iv_main);
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1.0f);
                        } else {
                            checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
                            iv_previous.setClickable(true);
                            iv_previous.setAlpha(1.0f);
                            iv_next.setAlpha(0.30f);
                            iv_next.setClickable(false);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });



        } else {
            // With one image both arrows are dimmed and disabled from the start.
            iv_previous.setAlpha(0.30f);
            iv_next.setAlpha(0.30f);
            iv_previous.setClickable(false);
            iv_next.setClickable(false);
        }

        // Zoom limits of 1x to 3x are set on ImageAttacher's static fields, so they apply to every
        // attacher, not only this one.
        usingSimpleImage(iv_main);

        // show can throw BadTokenException if the activity window is already gone; it is caught so
        // the screen does not crash.
        try {
            DialogImage.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the state of the dialog's download icon for one image: dimmed and disabled when the
     * file already exists under downloadPath plus the app folder, otherwise active with a listener
     * that downloads that image.
     */
    public void checkIfImageDownloaded(final ImageView iv_download, final ArrayList<String> imageArray, final int position) {

        try {
            url = new URL(imageArray.get(position));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The saved file name is the last path segment: a path of "/uploads/photo.jpg" gives
        // "photo.jpg". Two URLs ending in the same name map to the same local file.
        String link = url.getFile();
        attachmentName = link.substring(link.lastIndexOf('/') + 1);
        File fileExist = new File(downloadPath + downloadPathName, attachmentName);
        if (fileExist.exists()) {
            iv_download.setAlpha(0.30f);
            iv_download.setClickable(false);
        } else {
            iv_download.setAlpha(1.0f);
            iv_download.setClickable(true);
            // The listener rebuilds the URL from the list and position captured by this call, so
            // it downloads the image that was shown when the icon was set up.
            iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        url = new URL(imageArray.get(position));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    String linkimg = url.getFile();
                    attachmentName = linkimg.substring(linkimg.lastIndexOf('/') + 1);
                    // downloadImageFile disables and dims this same icon itself when the download
                    // succeeds.
                    new downloadImageFile(attachmentName, url, iv_download).execute();
                }
            });
        }
    }

    /**
     * Back first walks the description WebView's history while it has any; only then does the
     * activity handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_description.canGoBack()) {
            wv_description.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one video row from the shared audio_attach_item layout with a video icon; the URL
     * comes from the file field set by setAttachments. Unlike the audio and document versions, a
     * failure while wiring the button is caught here, and the row is still added.
     */
    public void setVideoAttachmentView() {
        LayoutInflater inflaterTest = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the row gets its layout params from ll_video_attach
        // when added.
        View guestAtteView = inflaterTest.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) guestAtteView.findViewById(R.id.ll_audio_items);
        ib_video_download = (ImageButton) guestAtteView.findViewById(R.id.audio_download);
        tv_video_title = (TextView) guestAtteView.findViewById(R.id.audio_title);
        iv_icon_attach = (ImageView) guestAtteView.findViewById(R.id.iv_icon_attach);
        iv_icon_attach.setImageResource(R.drawable.video_file);
        ll_video_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Same last-segment rule as checkIfImageDownloaded, so the listed name is also the local
        // file name.
        String link = url.getFile();
        attachmentName = link.substring(link.lastIndexOf('/') + 1);
        tv_video_title.setText(attachmentName);
        try {
            setImageButton(attachmentName, ib_video_download, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_video_attach.addView(guestAtteView);
    }

    /**
     * Sets a row button to open or download depending on whether the file is already saved. The
     * URL parameter is copied into a final local so the listener keeps this row's URL after the
     * shared url field moves on to the next attachment.
     */
    public void setImageButton(final String attachmentName, final ImageButton ib_view, URL urlFile) {
        final URL url = urlFile;
        final File file = new File(downloadPath + downloadPathName, attachmentName);
        // The icon is chosen once here, but the click checks existence again, so a file saved
        // after the row was built opens instead of downloading again.
        if (file.exists()) {
            ib_view.setImageResource(R.drawable.ic_open_with);
        } else {
            ib_view.setImageResource(R.drawable.download);
        }
        // downloadFile switches the icon to "open" itself after a successful download.
        ib_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.exists()) {
                    callApplicationIntent(file);
                } else {
                    new downloadFile(attachmentName, url, ib_view).execute();
                }
            }
        });
    }

    /**
     * Opens a saved file in whatever app the user picks; the content Uri from Utils.contentUri
     * plus FLAG_GRANT_READ_URI_PERMISSION lets that app read it.
     */
    public void callApplicationIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Utils.contentUri(this, file));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no app can handle the file, a toast is shown instead of a crash.
            startActivity(Intent.createChooser(intent, "Complete action using"));
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(this, "No application available to view the attachment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Audio counterpart of setVideoAttachmentView, using the same row layout with an audio icon
     * and reading the URL from the file field.
     */
    public void setAudioAttachmentView() {
        LayoutInflater inflaterTest = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guestAtteView = inflaterTest.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) guestAtteView.findViewById(R.id.ll_audio_items);
        tv_audio_title = (TextView) guestAtteView.findViewById(R.id.audio_title);
        ib_audio_download = (ImageButton) guestAtteView.findViewById(R.id.audio_download);
        iv_icon_attach_audio = (ImageView) guestAtteView.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_audio.setImageResource(R.drawable.audio);
        ll_audio_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String link = url.getFile();
        attachmentName = link.substring(link.lastIndexOf('/') + 1);
        tv_audio_title.setText(attachmentName);
        setImageButton(attachmentName, ib_audio_download, url);
        ll_audio_attach.addView(guestAtteView);
    }

    /**
     * Document counterpart of setVideoAttachmentView, with a document icon and the same file field
     * and naming rules.
     */
    public void setDocumentAttachmentView() {
        LayoutInflater inflaterTest = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View guestAtteView = inflaterTest.inflate(R.layout.audio_attach_item, null);
        tv_doc_title = (TextView) guestAtteView.findViewById(R.id.audio_title);
        ib_doc_download = (ImageButton) guestAtteView.findViewById(R.id.audio_download);
        iv_icon_attach_doc = (ImageView) guestAtteView.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_doc.setImageResource(R.drawable.document);
        ll_doc_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String link = url.getFile();
        attachmentName = link.substring(link.lastIndexOf('/') + 1);
        tv_doc_title.setText(attachmentName);
        setImageButton(attachmentName, ib_doc_download, url);
        ll_doc_attach.addView(guestAtteView);
    }

    /**
     * Downloads a video, audio or document attachment in the background while the shared progress
     * bar is visible. doInBackground returns null on success or the exception text on failure, and
     * onPostExecute uses that to pick the toast and the button icon.
     */
    private class downloadFile extends AsyncTask<Void, Integer, String> {

        URL url1;
        ImageButton ib_view;
        String filename1;

        downloadFile(String attachmentName, URL url, ImageButton ib_view) {
            this.url1 = url;
            this.ib_view = ib_view;
            this.filename1 = attachmentName;
        }

        /**
         * Showing the progress bar runs on the UI thread before the background work starts.
         */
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

        /**
         * Streams the HTTP body into the app folder under the external storage root, creating the
         * folder if needed. Every exception is turned into the returned error text, and a partly
         * written file is deleted so the existence checks do not treat it as finished.
         */
        @Override
        protected String doInBackground(Void... data) {
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            InputStream is = null;
            File file = null;
            String error = null;
            try {
                // Running byte count used for the percentage below.
                long total = 0;
                c = (HttpURLConnection) url1.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                // Writes under the external storage root plus downloadPathName, which matches the
                // path checked through downloadPath once storage access is granted.
                String path = Environment.getExternalStorageDirectory().getPath();
                File folder = new File(path, downloadPathName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                file = new File(folder, filename1);
                fos = new FileOutputStream(file);
                is = c.getInputStream();
                byte[] buffer = new byte[702];
                int len1 = 0;
                // Content-Length reported by the server; the percentage is computed against it.
                int lengthOfFile = c.getContentLength();
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    // Integer math gives the percentage: 1404 of 2808 bytes gives 140400 / 2808 =
                    // 50.
                    progressStatus = (int) ((total * 100) / lengthOfFile);
                }
                fos.close();
                is.close();
            } catch (NullPointerException e) {
                e.printStackTrace();
                error = e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            } finally {
                // Streams and connection are closed in finally so they are released on both
                // success and failure.
                Utils.closeQuietly(fos);
                Utils.closeQuietly(is);
                if (c != null) {
                    c.disconnect();
                }
                // Only a failed download with a created file is deleted; file stays null if the
                // failure came before the File was made.
                if (error != null && file != null) {
                    file.delete();
                }
            }
            // null means success; any other value is the error text shown by onPostExecute.
            return error;
        }

        /**
         * Copies the percentage from progressStatus into the bar on the UI thread.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            pb_download.setProgress(progressStatus);
        }

        /**
         * The parameter holds the error text from doInBackground, not a path: non-null shows the
         * error, null shows success and switches the row button to the "open" icon.
         */
        @Override
        protected void onPostExecute(String downloadPath) {
            super.onPostExecute(downloadPath);
            try {
                pb_download.setVisibility(View.GONE);
                // Any exception while updating the UI is reported with a generic connection toast.
                if (downloadPath != null) {
                    Toast.makeText(NaturalCalamitiesDetails.this, getResources().getString(R.string.text_download_error) + downloadPath, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NaturalCalamitiesDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
                    ib_view.setImageResource(R.drawable.ic_open_with);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }
    }// end AsyncTask

    /**
     * Downloads one enlarged image from the dialog while a bottom-anchored progress dialog is
     * shown. It follows the same null-means-success result and partial-file cleanup as
     * downloadFile.
     */
    private class downloadImageFile extends AsyncTask<Void, Integer, String> {

        URL url;
        ImageView iv_download;

        String filename;
        /**
         * Holds the reported content length of the image.
         */
        int increment;

        downloadImageFile(String attachmentName, URL url, ImageView iv_download) {
            this.url = url;
            this.filename = attachmentName;
            this.iv_download = iv_download;
        }

        /**
         * The progress dialog is stored in the pDialog field so onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(NaturalCalamitiesDetails.this);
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

        /**
         * Opens a connection to read the content length, then reads the body through
         * url.openStream with an 8192 byte buffer, writing 1024 bytes at a time into the app
         * folder.
         */
        @Override
        protected String doInBackground(Void... data) {
            URLConnection conection = null;
            InputStream input = null;
            OutputStream output = null;
            File file = null;
            String error = null;
            try {
                // conection is kept so finally can disconnect it when it is an HttpURLConnection.
                conection = url.openConnection();
                conection.connect();
                increment = conection.getContentLength();
                String path = Environment.getExternalStorageDirectory().getPath();
                File folder = new File(path, downloadPathName);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                file = new File(folder, filename);
                // A second connection is made here by openStream; the first one is used only for
                // its length.
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(file);
                byte[] input_data = new byte[1024];
                int count;
                while ((count = input.read(input_data)) != -1) {
                    output.write(input_data, 0, count);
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
                if (conection instanceof HttpURLConnection) {
                    ((HttpURLConnection) conection).disconnect();
                }
                // Deletes a partly written image after any failure, matching downloadFile.
                if (error != null && file != null) {
                    file.delete();
                }
            }
            return error;
        }

        /**
         * Dismisses the progress dialog, then either shows the error text or dims and disables the
         * download icon, matching the state checkIfImageDownloaded gives a saved image.
         */
        @Override
        protected void onPostExecute(String downloadedpath) {
            super.onPostExecute(downloadedpath);
            pDialog.dismiss();
            if (downloadedpath != null) {
                Toast.makeText(NaturalCalamitiesDetails.this, getResources().getString(R.string.text_download_error) + downloadedpath, Toast.LENGTH_LONG).show();
            } else {
                iv_download.setClickable(false);
                iv_download.setAlpha(0.30f);
                Toast.makeText(NaturalCalamitiesDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Closes the screen on back, after the WebView history case in onKeyDown has been handled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // requestType 0 asks for storage access, any other value for phone access
    public void checkPermission(final int requestType) {
        // Does nothing when the permission is already held. When the system says a rationale is
        // due, an explanation dialog comes first and its OK button makes the request.
        if (requestType == 0) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showMessageOKCancel("You should allow access to storage for intended functioning of the application.", requestType);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.", requestType);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        }
    }

    /**
     * OK requests storage for type 0 and CALL_PHONE for any other type. Cancel only
     * dismisses, so nothing is requested again until the next trigger.
     */
    private void showMessageOKCancel(String message, final int requestType) {
        // Built with MaterialDialog callbacks; the OK branch chooses the permission from the same
        // requestType value checkPermission received.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content(message).positiveText(getResources().getString(R.string.string_ok)).negativeText(getResources().getString(R.string.logout_pop_up_cancel)).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        // Type 0 maps to storage and every other type to CALL_PHONE, the same
                        // split as checkPermission.
                        if (requestType == 0) {
                            ActivityCompat.requestPermissions(NaturalCalamitiesDetails.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                        } else {
                            ActivityCompat.requestPermissions(NaturalCalamitiesDetails.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        }

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();

        try {
            materialDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues whatever the permission was needed for once it is granted. A denial, or an empty
     * result array from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // A storage grant sets downloadPath and builds the video, audio and document rows
                // that onCreate held back.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadPath = Environment.getExternalStorageDirectory().getPath();
                    setAttachments();
                }
                return;
            // A CALL_PHONE grant dials at once, finishing the click that asked for it.
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    makeCall();
                }
                break;
            // A READ_PHONE_STATE grant reads the IMEI and caches it under the same key onCreate
            // checks first.
            case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    imeiNumber=Utils.getImei(this);
                    SharedPreferenceMethods.setDefaults("DEVICE_IMEI",imeiNumber,this);

                }
                return;
            default:
                break;
        }
    }

    /**
     * Attaches pinch zoom to the enlarged image, with listeners that do nothing.
     */
    public void usingSimpleImage(ImageView imageView) {
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        // These are static fields, so the limits are shared by every ImageAttacher in the process.
        ImageAttacher.MAX_ZOOM = 3.0f;
        ImageAttacher.MIN_ZOOM = 1.0f;
        ImageAttacher.OnMatrixChangedListener mMatrixChangeListener = new MatrixChangeListener();
        mAttacher.setOnMatrixChangeListener(mMatrixChangeListener);
        ImageAttacher.OnPhotoTapListener mPhotoTapListener = new PhotoTapListener();
        mAttacher.setOnPhotoTapListener(mPhotoTapListener);
    }

    /**
     * Required listener for ImageAttacher; matrix changes are ignored.
     */
    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    /**
     * Required listener for ImageAttacher; taps on the photo are ignored.
     */
    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {

        }
    }

    /**
     * Opens the dialer with the farmer's number already entered; ACTION_DIAL does not place the
     * call itself. Only a ready SIM opens the dialer and only an absent SIM gives a toast; any
     * other SIM state does nothing.
     */
    protected void makeCall() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            // Builds a "tel:" Uri from farmerMob, the mobile number read in onCreate.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + farmerMob));
            try {
                startActivity(callIntent);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(this, "Call faild, please try again later.", Toast.LENGTH_SHORT).show();
            }

        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            Toast.makeText(getApplicationContext(), "No sim card inserted !!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the crop facts strip as label and value pairs. For type, name and variety, the stored
     * text is used when present; otherwise a non-empty id other than "0" is looked up in the
     * database for the current language. Plant count and affected area are added only when set.
     */
    public void saveCropValuesToArrayList() {
        ArrayList<QueryStatus> cropList = new ArrayList<QueryStatus>();
        // The first two branches add the same text, so text always wins over an id; only when the
        // text is "" and the id is, say, "12" is the database asked for the name.
        if ((!cropType.equals("") && cropType != null) || (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0"))) {
            if (!cropType.equals("") && cropType != null && !cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0")) {
                cropList.add(new QueryStatus("Crop Type", cropType));
            } else if (!cropType.equals("") && cropType != null) {
                cropList.add(new QueryStatus("Crop Type", cropType));
            } else if (!cropTypeId.equals("") && cropTypeId != null && !cropTypeId.equals("0")) {
                // getCropTypeById resolves the id in languageType, so onCreate must set
                // languageType before calling this method.
                cropList.add(new QueryStatus("Crop Type", controller.getCropTypeById(cropTypeId, languageType)));
            }
        }

        if ((!cropName.equals("") && cropName != null) || (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0"))) {
            if (!cropName.equals("") && cropName != null && !cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0")) {
                cropList.add(new QueryStatus("Crop Name", cropName));
            } else if (!cropName.equals("") && cropName != null) {
                cropList.add(new QueryStatus("Crop Name", cropName));
            } else if (!cropNameId.equals("") && cropNameId != null && !cropNameId.equals("0")) {
                cropList.add(new QueryStatus("Crop Name", controller.getCropNameById(cropNameId, languageType)));
            }
        }

        if ((!cropVariety.equals("") && cropVariety != null) || (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0"))) {
            if (!cropVariety.equals("") && cropVariety != null && !cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0")) {
                cropList.add(new QueryStatus("Crop Variety", cropVariety));
            } else if (!cropVariety.equals("") && cropVariety != null) {
                cropList.add(new QueryStatus("Crop Variety", cropVariety));
            } else if (!cropVarietyId.equals("") && cropVarietyId != null && !cropVarietyId.equals("0")) {
                cropList.add(new QueryStatus("Crop Variety", controller.getCropVarietyNameById(cropVarietyId, languageType)));
            }
        }
        // A plant count equal to the json_value_zero resource string counts as absent and is
        // skipped.
        if (!plantCount.equals("") && plantCount != null && !plantCount.equals(getResources().getString(R.string.json_value_zero))) {
            cropList.add(new QueryStatus("Plant Count", plantCount));
        }
        // Area is shown only with its unit, joined by a space: area "2" and unit "ha" give "2 ha".
        if (!affectedArea.equals("") && affectedArea != null && !affectedUnit.equals("") && affectedUnit != null) {
            cropList.add(new QueryStatus("Affected Area", affectedArea+" "+affectedUnit));
        }
        // The strip stays in its layout's default visibility when no fact qualifies.
        if (cropList.size() != 0) {
            horz_crop_list.setVisibility(View.VISIBLE);
            setCropItems(cropList, ll_crop_list);
        }
    }

    /**
     * Adds one calamity_crop_item row per pair to the given layout, with a 15 pixel right margin
     * between rows.
     */
    public void setCropItems(ArrayList<QueryStatus> cropDistList, LinearLayout ll_Crop_list) {
        for (int i = 0; i < cropDistList.size(); i++) {
            LayoutInflater inflaterTest = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cropListItem = inflaterTest.inflate(R.layout.calamity_crop_item, null);
            TextView cropTitle = (TextView) cropListItem.findViewById(R.id.tv_calamity_title);
            TextView cropValue = (TextView) cropListItem.findViewById(R.id.tv_calamity_value);
            // getDocketNumber holds the label and getQueryStatusValue the value, as set by the
            // QueryStatus constructor calls in saveCropValuesToArrayList.
            cropTitle.setText(cropDistList.get(i).getDocketNumber());
            cropValue.setText(cropDistList.get(i).getQueryStatusValue());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 15, 0);
            ll_Crop_list.addView(cropListItem, params);
        }
    }

}
