package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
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

import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.ImageLoaderClass;

/**
 * Shows one FAQ entry whose text fields and attachment URL sets are read from shared preferences,
 * hiding every empty field. It builds a strip of image thumbnails that open a zoomable dialog with
 * previous and next arrows. Once storage write permission is held, it adds a row for each video,
 * audio and document URL. Downloads go to a fixed folder under external storage, and whether a
 * file with the URL's last path segment already exists there decides if a button downloads or
 * opens.
 */
public class FrequentQuestionsDetails extends AppCompatActivity {

    Dialog dialog;
    ImageView iv_icon_attach, iv_icon_attach_audio, iv_icon_attach_doc;
    /**
     * The file field carries the current attachment URL from setAttachments into the
     * set*AttachmentView builders, which read it instead of taking a parameter. attachmentName is
     * overwritten each time a URL is parsed.
     */
    String categoryTitle,title,category,description,solution="",created_by,created_date,
            updated_by,updated_at,file,attachmentName;
    TextView tv_title,tv_description,tv_category,tv_solution,
            tv_created_at,tv_created_by,tv_updated_by,tv_updated_at,tv_image_title,tv_doc_title,tv_video_title,tv_audio_title;
    /**
     * Holds the external storage root. It is joined with downloadPathName to give the folder where
     * downloads are written and where existing files are checked for.
     */
    String downloadPath;
    /**
     * Shared by every URL parse in this class, so its value is whatever the latest parse produced.
     * Click listeners reparse from their own list position before they use it.
     */
    URL url;
    /**
     * The index shown in the enlarged image dialog. The previous and next listeners read and
     * change this field rather than a local variable.
     */
    int imagePosition;
    RequestQueue rqLan;
    int index;
    Intent intent;
    CardView cv_solution;
    ImageButton ib_video_download,ib_audio_download,ib_doc_download;
    ProgressDialog pDialog;
    /**
     * Starts with a slash so that plain string concatenation with downloadPath gives a valid
     * folder path, for example "<root>/KarshikaKeralam".
     */
    private String downloadPathName = "/KarshikaKeralam";
    ProgressBar pb_download;
    LinearLayout ll_audio_attach, ll_video_attach, ll_audio_items, ll_doc_attach;
    AlertDialog alert;
    HorizontalScrollView hsv_image_attach;
    ScrollView sv_main;
    CardView rl_attachment;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;

    String fontRoboto, fontChandrika;
    Typeface tf_Roboto, tf_Chandrika;

    public ImageLoaderClass imageLoader;
    LinearLayout ll_Images;

    // Attachment URLs
    ArrayList<String> imageArray=new ArrayList<>();
    /**
     * Filled from the sets in onCreate to get access by position. Their order is whatever order
     * the HashSet iterates in.
     */
    ArrayList<String> videoArray=new ArrayList<>();
    ArrayList<String> audioArray=new ArrayList<>();
    ArrayList<String> documentArray=new ArrayList<>();
    /**
     * These empty sets are replaced in onCreate by the sets read from preferences.
     */
    Set<String> imageSet = new HashSet<>();
    Set<String> videoSet = new HashSet<>();
    Set<String> audioSet = new HashSet<>();
    Set<String> documentSet = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frequent_questions_details);

        sv_main = (ScrollView) findViewById(R.id.scrollview_main);
        tv_title = (TextView) findViewById(R.id.tv_faq_title);
        tv_description = (TextView) findViewById(R.id.tv_faq_desc);
        tv_solution = (TextView) findViewById(R.id.tv_faq_solution);
        tv_created_at = (TextView) findViewById(R.id.tv_faq_created_at);
        tv_created_by = (TextView) findViewById(R.id.tv_faq_created_by);
        tv_updated_at = (TextView) findViewById(R.id.tv_faq_updated_at);
        tv_updated_by = (TextView) findViewById(R.id.tv_faq_updated_by);
        tv_category = (TextView) findViewById(R.id.tv_faq_category);

        tv_image_title = (TextView) findViewById(R.id.tv_image_attach);
        rl_attachment = (CardView) findViewById(R.id.layout_gen_attachment);

        cv_solution = (CardView) findViewById(R.id.layout_faq_solution_layout);
        hsv_image_attach = (HorizontalScrollView) findViewById(R.id.horz_attachment_list);
        ll_Images = (LinearLayout) findViewById(R.id.linearLayoutImages);

        ll_video_attach = (LinearLayout) findViewById(R.id.ll_video_attach);
        ll_audio_attach = (LinearLayout) findViewById(R.id.ll_audio_attach);
        ll_doc_attach = (LinearLayout) findViewById(R.id.ll_doc_attach);
        pb_download = (ProgressBar) findViewById(R.id.progressBar1);

        // Computed before any existence check runs. onRequestPermissionsResult computes it again
        // after a grant.
        downloadPath = Environment.getExternalStorageDirectory().getPath();
        sv_main.scrollTo(0, 0);

        imageLoader = new ImageLoaderClass(FrequentQuestionsDetails.this);
        rqLan = Volley.newRequestQueue(FrequentQuestionsDetails.this);
        getSupportActionBar().setElevation(0);

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);


        // The action bar title comes from the "CATEGORY" key, while the category line further down
        // uses the separate "FAQ_CATEGORY" key.
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY",this);
        getSupportActionBar().setTitle(categoryTitle);

        title = SharedPreferenceMethods.getDefaults("FAQ_TITLE",FrequentQuestionsDetails.this);
        description = SharedPreferenceMethods.getDefaults("FAQ_DESCRIPTION",FrequentQuestionsDetails.this);
        category = SharedPreferenceMethods.getDefaults("FAQ_CATEGORY",FrequentQuestionsDetails.this);
        solution = SharedPreferenceMethods.getDefaults("FAQ_SOLUTION",FrequentQuestionsDetails.this);
        created_date = SharedPreferenceMethods.getDefaults("FAQ_POSTED_DATE",FrequentQuestionsDetails.this);
        created_by = SharedPreferenceMethods.getDefaults("FAQ_CREATED_By",FrequentQuestionsDetails.this);
        updated_at = SharedPreferenceMethods.getDefaults("FAQ_UPDATED_DATE",FrequentQuestionsDetails.this);
        updated_by = SharedPreferenceMethods.getDefaults("FAQ_UPDATED_BY",FrequentQuestionsDetails.this);
        // Attachment URLs arrive as four string sets, one for each media kind.
        imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet",this);
        videoSet = SharedPreferenceMethods.getHashSet("VideoHashSet",this);
        audioSet = SharedPreferenceMethods.getHashSet("AudioHashSet",this);
        documentSet = SharedPreferenceMethods.getHashSet("DocumentHashSet",this);

        imageArray.addAll(imageSet);
        videoArray.addAll(videoSet);
        audioArray.addAll(audioSet);
        documentArray.addAll(documentSet);

        // Each field below follows the same rule: an empty string hides its view, and any other
        // value is shown, sometimes with an English label.
        if(title.equals("")) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        if (description.equals("")) {
            tv_description.setVisibility(View.GONE);
        } else {
            // Html.fromHtml adds newlines after block tags such as closing paragraphs. Trimming
            // them keeps the card from ending in blank lines.
            CharSequence charSequence = Html.fromHtml(description);
            tv_description.setText(trimTrailingWhitespace(charSequence));
        }
        if (solution.equals("")) {
            tv_solution.setVisibility(View.GONE);
            // An empty solution hides its card as well as the text, so no empty frame is left
            // behind.
            cv_solution.setVisibility(View.GONE);
        } else {
            CharSequence charSequence = Html.fromHtml(solution);
            tv_solution.setText(trimTrailingWhitespace(charSequence));
        }
        if (created_date.equals("")) {
            tv_created_at.setVisibility(View.GONE);
        } else {
            tv_created_at.setText(String.format("Created on: %s", created_date));
        }
        if (created_by.equals("")) {
            tv_created_by.setVisibility(View.GONE);
        } else {
            tv_created_by.setText(String.format("Created By: %s", created_by));
        }
        if (updated_by.equals("")) {
            tv_updated_by.setVisibility(View.GONE);
        } else {
            tv_updated_by.setText(String.format("Last updated by: %s", updated_by));
        }
        if (updated_at.equals("")) {
            tv_updated_at.setVisibility(View.GONE);
        } else {
            tv_updated_at.setText(String.format("Last updated on: %s", updated_at));
        }
        if (category.equals("")) {
            tv_category.setVisibility(View.GONE);
        } else {
            tv_category.setText(String.format("Category: %s", category));
        }

        // The whole attachment card is hidden only when all four lists are empty.
        if (imageArray.size() == 0 && documentArray.size() == 0 && videoArray.size() == 0 && audioArray.size() == 0) {
            rl_attachment.setVisibility(View.GONE);
        } else {

            // The image strip is built whatever the permission state. Video, audio and document
            // rows are built only once WRITE_EXTERNAL_STORAGE is granted, either here or later in
            // onRequestPermissionsResult.
            if (imageArray.size() != 0) {
                createView(imageArray);
            }
            if (imageArray.size() == 0) {
                hsv_image_attach.setVisibility(View.GONE);
            }
            if (ContextCompat.checkSelfPermission(FrequentQuestionsDetails.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setAttachments();
            } else if (ContextCompat.checkSelfPermission(FrequentQuestionsDetails.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }
        }
    }

    /**
     * For each list, the current URL is stored in the file field and then the matching builder is
     * called, which reads that field. The assignment must come before the call. Each call appends
     * a new row, so running this method twice would add duplicate rows.
     */
    public void setAttachments(){
        if (videoArray.size() != 0) {
            for(int i=0;i<videoArray.size();i++){
                file = videoArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setVideoAttachmentView();
            }
        }

        if (audioArray.size() != 0) {
            for(int i=0;i<audioArray.size();i++){
                file = audioArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setAudioAttachmentView();
            }
        }

        if (documentArray.size() != 0) {
            for(int i=0;i<documentArray.size();i++){
                file = documentArray.get(i);
                rl_attachment.setVisibility(View.VISIBLE);
                setDocumentAttachmentView();
            }
        }

    }

    @SuppressLint("InflateParams")
    private void createView(final ArrayList<String> images) {
        final ImageView[] iv =new ImageView[images.size()];
        for (int view = 0; view < images.size(); view++) {
            iv[view] = new ImageView(this); //Creating an image view
            iv[view].setTag(view);
            rl_attachment.setVisibility(View.VISIBLE);
            ll_Images.setVisibility(View.VISIBLE);
            try {
                // A failure to display is printed, and the view is still added to the strip.
                imageLoader.DisplayImage(images.get(view), FrequentQuestionsDetails.this, iv[view]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view must be added before getLayoutParams is read. The LinearLayout assigns
            // default layout params on add, so the params are not set before this call.
            ll_Images.addView(iv[view]);
            //Setting image height and width
            ViewGroup.LayoutParams layoutParams = iv[view].getLayoutParams();
            // The same value is used for height and width, so every thumbnail is square.
            layoutParams.height = getImageSize();
            layoutParams.width = getImageSize();
            iv[view].setLayoutParams(layoutParams);

            //Setting image margin
            final LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(iv[view].getLayoutParams());
            lparams.rightMargin = 10;
            iv[view].setLayoutParams(lparams);
            iv[view].setAdjustViewBounds(true);
            iv[view].setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv[view].setClickable(true);
            iv[view].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop compares each index against the tag, so only the tapped thumbnail's
                    // index opens the dialog. It always opens over imageArray.
                    int viewId = (int) v.getTag();
                    for (index = 0; index < images.size(); index++) {
                        if (index == viewId) {
                            imagePosition = 0;
                            startDialogImage(imageArray, index);
                        }

                    }
                }
            });
        }
    }

    /**
     * Returns 160 for every screen-size class except xlarge, which gets 220. The large branch has
     * an empty body, so large screens also get 160. The value is used directly as a layout size in
     * pixels.
     */
    private int getImageSize() {
        int dimen;
        dimen = 160; //Default value

        if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE) {

        }
        else if ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            dimen = 220; //for tablets
        }
        return dimen;
    }

    @SuppressLint("InflateParams")
    private void startDialogImage(final ArrayList<String> imagePathArray, final int imagePosition) {
        this.imagePosition = imagePosition;
        AlertDialog.Builder imgEnlarge = new AlertDialog.Builder(FrequentQuestionsDetails.this, R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(FrequentQuestionsDetails.this);
        View imgEnlargeView = inflater.inflate(R.layout.image_enlarge_view_layout, null);
        final ImageView enlargedImage = (ImageView) imgEnlargeView.findViewById(R.id.iv_enlarged);
        final ImageView previousIcon = (ImageView) imgEnlargeView.findViewById(R.id.iv_previous);
        final ImageView nextIcon = (ImageView) imgEnlargeView.findViewById(R.id.iv_next);
        final ImageView downloadButton = (ImageView) imgEnlargeView.findViewById(R.id.iv_download);
        // With exactly one image, index 0 is shown. Otherwise the requested position is shown.
        if (imagePathArray.size() == 1) {
            imageLoader.DisplayImage(imagePathArray.get(0), FrequentQuestionsDetails.this, enlargedImage);
        } else {
            imageLoader.DisplayImage(imagePathArray.get(imagePosition), FrequentQuestionsDetails.this, enlargedImage);
        }
        imgEnlarge.setView(imgEnlargeView);
        imgEnlarge.setCancelable(true);
        // Sets the download button's state for the image first shown. Each navigation step sets it
        // again.
        checkIfImageDownloaded(downloadButton,imagePathArray,this.imagePosition);
        // Arrows are wired only when there are at least two images. They start fully opaque
        // whatever the position, so at index 0 the previous arrow dims only after its first tap.
        if (imagePathArray.size() > 1) {
            previousIcon.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(View view) {
                    try {
                        // Steps back while the position is above 0. For example, with three images
                        // at 2, a tap shows index 1. At 0 the else branch dims and disables the
                        // previous arrow and re-enables next.
                        if (FrequentQuestionsDetails.this.imagePosition <= imagePathArray.size() && FrequentQuestionsDetails.this.imagePosition > 0) {
                            FrequentQuestionsDetails.this.imagePosition -= 1;
                            imageLoader.DisplayImage(imagePathArray.get(FrequentQuestionsDetails.this.imagePosition), FrequentQuestionsDetails.this, enlargedImage);
                            checkIfImageDownloaded(downloadButton,imagePathArray,FrequentQuestionsDetails.this.imagePosition);
                            nextIcon.setAlpha(1f);
                            nextIcon.setClickable(true);
                        } else {
                            checkIfImageDownloaded(downloadButton,imagePathArray,FrequentQuestionsDetails.this.imagePosition);
                            previousIcon.setClickable(false);
                            previousIcon.setAlpha(.3f);
                            nextIcon.setAlpha(1f);
                            nextIcon.setClickable(true);
                        }
                    } catch (IndexOutOfBoundsException iobe) {
                        iobe.printStackTrace();
                    }
                }
            });

            nextIcon.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void onClick(View view) {
                    try {
                        // Steps forward while the position is below size minus 1. With three
                        // images at 1, a tap shows index 2. A further tap reaches the else branch,
                        // which dims and disables next.
                        if (FrequentQuestionsDetails.this.imagePosition < imagePathArray.size() - 1 && FrequentQuestionsDetails.this.imagePosition >= 0) {
                            FrequentQuestionsDetails.this.imagePosition += 1;
                            imageLoader.DisplayImage(imagePathArray.get(FrequentQuestionsDetails.this.imagePosition), FrequentQuestionsDetails.this, enlargedImage);
                            checkIfImageDownloaded(downloadButton,imagePathArray,FrequentQuestionsDetails.this.imagePosition);
                            previousIcon.setClickable(true);
                            previousIcon.setAlpha(1f);
                        } else {
                            checkIfImageDownloaded(downloadButton,imagePathArray,FrequentQuestionsDetails.this.imagePosition);
                            previousIcon.setClickable(true);
                            previousIcon.setAlpha(1f);
                            nextIcon.setAlpha(.3f);
                            nextIcon.setClickable(false);
                        }
                    } catch (IndexOutOfBoundsException iobe) {
                        iobe.printStackTrace();
                    }
                }
            });
        } else {
            //If there is no more than one image
            previousIcon.setAlpha(.3f);
            nextIcon.setAlpha(.3f);
            previousIcon.setClickable(false);
            nextIcon.setClickable(false);
        }

        // Pinch zoom is attached to the enlarged image before the dialog is shown.
        usingSimpleImage(enlargedImage);
        try {
            // BadTokenException is thrown if the activity's window is no longer valid. It is
            // caught so the tap does not crash the screen.
            imgEnlarge.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void checkIfImageDownloaded(final ImageView imageView,final ArrayList<String> imageArray,final int position){
        try {
            url = new URL(imageArray.get(position));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String file = url.getFile();
        attachmentName = file.substring(file.lastIndexOf('/') + 1);

        File image = new File(downloadPath + downloadPathName, attachmentName);
        if(image.exists()){
            imageView.setAlpha(.3f);
            imageView.setClickable(false);
        }else {
            imageView.setAlpha(1f);
            imageView.setClickable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reparses from the position captured when the listener was set, because
                        // the shared url field may have been reassigned by a later call.
                        url = new URL(imageArray.get(position));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    String file = url.getFile();
                    attachmentName = file.substring(file.lastIndexOf('/') + 1);
                    new downloadImageFile(attachmentName,url,imageView).execute();
                }
            });
        }
    }

    public void setVideoAttachmentView() {
        LayoutInflater vi;
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) v.findViewById(R.id.ll_audio_items);
        ib_video_download = (ImageButton) v.findViewById(R.id.audio_download);
        tv_video_title = (TextView) v.findViewById(R.id.audio_title);
        iv_icon_attach = (ImageView) v.findViewById(R.id.iv_icon_attach);
        iv_icon_attach.setImageResource(R.drawable.video_file);
        ll_video_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(this.file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String file = url.getFile();
        attachmentName = file.substring(file.lastIndexOf('/') + 1);
        tv_video_title.setText(attachmentName);
        try {
            setImageButton(attachmentName, ib_video_download, url, "video/*");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll_video_attach.addView(v);
    }

    /**
     * The icon reflects whether the file existed when the row was built. The click checks
     * existence again, so a file downloaded later opens instead of downloading a second time. The
     * extension argument is a MIME pattern passed on to the view intent.
     */
    public void setImageButton(final String fileName, final ImageButton imageButton, final URL url, final String extension) {
        final File file = new File(downloadPath + downloadPathName, fileName);
        if (file.exists()) {
            imageButton.setImageResource(R.drawable.ic_open_with);
        } else {
            imageButton.setImageResource(R.drawable.download);
        }
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (file.exists()) {
                    callApplicationIntent(file, extension);
                } else {
                    new downloadFile(fileName, url, imageButton).execute();
                }
            }
        });
    }

    public void setAudioAttachmentView() {
        LayoutInflater vi;
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.audio_attach_item, null);
        ll_audio_items = (LinearLayout) v.findViewById(R.id.ll_audio_items);
        tv_audio_title = (TextView) v.findViewById(R.id.audio_title);
        ib_audio_download = (ImageButton) v.findViewById(R.id.audio_download);
        iv_icon_attach_audio = (ImageView) v.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_audio.setImageResource(R.drawable.audio);
        ll_audio_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(this.file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String file = url.getFile();
        attachmentName = file.substring(file.lastIndexOf('/') + 1);
        tv_audio_title.setText(attachmentName);
        setImageButton(attachmentName, ib_audio_download, url, "audio/*");
        ll_audio_attach.addView(v);
    }

    public void setDocumentAttachmentView() {

        LayoutInflater vi;
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.audio_attach_item, null);
        tv_doc_title = (TextView) v.findViewById(R.id.audio_title);
        ib_doc_download = (ImageButton) v.findViewById(R.id.audio_download);
        iv_icon_attach_doc = (ImageView) v.findViewById(R.id.iv_icon_attach);
        iv_icon_attach_doc.setImageResource(R.drawable.document);
        ll_doc_attach.setVisibility(View.VISIBLE);
        try {
            url = new URL(this.file);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        String file = url.getFile();
        attachmentName = file.substring(file.lastIndexOf('/') + 1);
        tv_doc_title.setText(attachmentName);
        setImageButton(attachmentName, ib_doc_download, url, "application/*");
        ll_doc_attach.addView(v);
    }

    /**
     * If the platform says a rationale should be shown, a dialog explains the need first and its
     * OK button sends the request. Otherwise the request is sent directly. The answer arrives in
     * onRequestPermissionsResult.
     */
    public void checkPermission() {
        if (ContextCompat.checkSelfPermission(FrequentQuestionsDetails.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(FrequentQuestionsDetails.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionString = "You should allow access to storage for intended functioning of the application.";
                showMessageOKCancel(permissionString);
            } else {
                ActivityCompat.requestPermissions(FrequentQuestionsDetails.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Cancel only dismisses the dialog. The video, audio and document rows then stay unbuilt.
     */
    private void showMessageOKCancel(String message) {
        MaterialDialog md = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(getResources().getString(R.string.string_ok))
                .negativeText(getResources().getString(R.string.logout_pop_up_cancel))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(FrequentQuestionsDetails.this,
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
            md.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadPath = Environment.getExternalStorageDirectory().getPath();
                setAttachments();
            }
        }
    }

    /**
     * Opens the file through a content URI from Utils.contentUri. FLAG_GRANT_READ_URI_PERMISSION
     * lets the chosen app read it. The chooser lets the user pick an app that handles the MIME
     * pattern, and a toast is shown if none exists.
     */
    public void callApplicationIntent(File file, String extension) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Utils.contentUri(this, file), extension);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, "Complete action using"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(FrequentQuestionsDetails.this, "No application available to view the attachment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks back from the end past whitespace characters. For "Hi\n\n" (length 4), i stops at 1 on
     * 'i' and subSequence(0, 2) gives "Hi". A null input returns "", and an all-whitespace input
     * leaves i at -1 and returns an empty sequence. Returning a subSequence keeps the spans of
     * Spanned input.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        if (source == null)
            return "";
        int i = source.length();
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }
        return source.subSequence(0, i + 1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Downloads a video, audio or document URL into the download folder under the given name while
     * the progress bar is visible. It returns null on success or the exception text on failure.
     */
    private class downloadFile extends AsyncTask<Void, Integer, String> {

        ImageButton ib_view;
        URL url;
        String filename;

        downloadFile(String fileName, URL url, ImageButton ib_view) {
            this.url = url;
            this.ib_view = ib_view;
            this.filename = fileName;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The progress bar is shown before the background work starts. onPostExecute hides
                // it again.
                pb_download.setVisibility(View.VISIBLE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(Void... params) {
            URL u;
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            InputStream is = null;
            File outputFile = null;
            String error = null;
            try {
                u = url;
                c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                String path = Environment.getExternalStorageDirectory().getPath();
                // The folder is created on the first download if it does not yet exist.
                File file = new File(path, downloadPathName);
                if (!file.exists()) {
                    file.mkdirs();
                }
                outputFile = new File(file, filename);
                fos = new FileOutputStream(outputFile);
                is = c.getInputStream();
                byte[] buffer = new byte[702];
                int len1 = 0;
                int percent = 0;
                // Progress is total times 100 divided by the content length. For example, 5000 of
                // 20000 bytes gives 25. total is a long, so the product does not overflow int for
                // large files.
                int length = c.getContentLength();
                long total = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                    total += len1;
                    percent = (int) ((total * 100) / length);
                    pb_download.setProgress(percent);
                }
                // The streams are closed here and again by closeQuietly in the finally block.
                fos.close();
                is.close();
                // Success returns before the delete below, so only the exception paths reach it.
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                error = e.toString();
            } catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            } finally {
                Utils.closeQuietly(fos);
                Utils.closeQuietly(is);
                if (c != null) {
                    c.disconnect();
                }
            }
            // Removes a partial file so that a later existence check does not treat a failed
            // download as finished.
            if (outputFile != null) {
                outputFile.delete();
            }
            return error;
        }
        @Override
        protected void onPostExecute(String p1) {
            super.onPostExecute(p1);
            try {
                pb_download.setVisibility(View.GONE);
                if (p1 != null) {
                    Toast.makeText(FrequentQuestionsDetails.this, getResources().getString(R.string.text_download_error) + p1, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(FrequentQuestionsDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
                    ib_view.setImageResource(R.drawable.ic_open_with);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"Unable to connect to server. Please try after sometime",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the image shown in the enlarged dialog into the same folder, behind a
     * bottom-aligned progress dialog. On success it dims the dialog's download button.
     */
    private class downloadImageFile extends AsyncTask<Void, Integer, String> {

        URL url;
        String filename;
        int contentLength;
        ImageView iv_download;

        downloadImageFile(String fileName, URL url, ImageView iv) {
            this.url = url;
            this.filename = fileName;
            this.iv_download=iv;
        }

        @Override
        protected void onPreExecute() {
            try {
                // pDialog is a field, so onPostExecute can dismiss the same dialog.
                pDialog = new ProgressDialog(FrequentQuestionsDetails.this);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage(getResources().getString(R.string.progress_msg_img_dwnld));
                pDialog.setCancelable(true);
                pDialog.setIndeterminate(true);
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
                pDialog.show();
            }catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            URL u;
            OutputStream output = null;
            InputStream input = null;
            File outputFile = null;
            String error = null;
            try {
                u = url;
                // This connection only supplies the content length. The bytes are read through
                // url.openStream, which opens its own connection.
                URLConnection connection = u.openConnection();
                connection.connect();
                // getting file length
                contentLength = connection.getContentLength();
                String path = Environment.getExternalStorageDirectory().getPath();
                File file = new File(path, downloadPathName);
                if (!file.exists()) {
                    file.mkdirs();
                }
                outputFile = new File(file, filename);
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(outputFile);
                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return null;
            }catch (Exception e) {
                e.printStackTrace();
                error = e.toString();
            } finally {
                Utils.closeQuietly(output);
                Utils.closeQuietly(input);
            }
            // As in downloadFile, a partial image is deleted so its name does not count as already
            // downloaded.
            if (outputFile != null) {
                outputFile.delete();
            }
            return error;
        }

        @Override
        protected void onPostExecute(String p1) {
            super.onPostExecute(p1);
            // On success the button is dimmed and disabled, the same state checkIfImageDownloaded
            // gives for an existing file.
            pDialog.dismiss();
            if (p1 != null) {
                Toast.makeText(FrequentQuestionsDetails.this, getResources().getString(R.string.text_download_error) + p1, Toast.LENGTH_LONG).show();
            } else {
                iv_download.setClickable(false);
                iv_download.setAlpha(.3f);
                Toast.makeText(FrequentQuestionsDetails.this, getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onStart() {
        // activityStart and activityStop are paired across onStart and onStop.
        super.onStart();
        // Google Analytics
        EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Google Analytics
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * Attaches zoom handling to the image. MAX_ZOOM and MIN_ZOOM are static fields, so setting
     * them to 3 and 1 affects every ImageAttacher.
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

    /**
     * The tap and matrix-change callbacks have empty bodies, so registering them has no visible
     * effect.
     */
    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
    }

    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }
}
