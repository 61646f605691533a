/*
 * Shows one news item with its title, date, an HTML description loaded into a WebView, and lists
 * of image, video, audio and document attachments that can be saved to a folder on external
 * storage and opened. The content comes from one of two places: values another screen saved in
 * shared preferences, or, when launched from a notification, a Volley POST whose JSON reply fills
 * the same lists before updateViews renders them. Images become a horizontal strip of thumbnails
 * that open a zoomable pager dialog. Other attachments become rows whose button downloads the file
 * or, once it exists, opens it in another app. Those rows are built only while write-storage
 * permission is held, so a later grant in onRequestPermissionsResult sets the download root and
 * builds them then.
 */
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
import com.google.analytics.tracking.android.EasyTracker;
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

public class NewsViewDetails extends AppCompatActivity {

	/**
	 * Filled either from stored preferences or from the server reply; an empty string hides the
	 * matching view, and description is handed to WebView.loadUrl as it is.
	 */
	private String title,description,posted_date;
	/**
	 * Scratch fields shared by the row builders: file holds the attachment URL string that the
	 * set*AttachmentView methods read, and attachmentName holds the last path segment derived from
	 * it; every builder call overwrites both.
	 */
	String attachmentName,file;
	HorizontalScrollView hsv_image_list;
	ScrollView sv_main;
	ProgressBar pb_download;
	LinearLayout ll_images,ll_videos,ll_audios,ll_audio_items,ll_docs;
	ImageButton ib_video_download;
	WebView wv_description;
	TextView tv_video_title,tv_title,tv_date;
	ImageView iv_icon_attach;
	CardView cv_attachment,cv_description;
	private String loggedUserid,newsId,notificationType;
	/**
	 * Raw attachment arrays from the server reply; the img, vid, aud and doc strings of their
	 * entries are copied into the lists below.
	 */
	JSONArray imageJSONArray = new JSONArray();
	JSONArray videoJSONArray = new JSONArray();
	JSONArray audioJSONArray = new JSONArray();
	JSONArray docJSONArray = new JSONArray();
	/**
	 * Attachment URL sets read from shared preferences on the non-notification path; each is
	 * copied into the matching list below.
	 */
	Set<String> imageSet = new HashSet<String>();
	Set<String> videoSet = new HashSet<String>();
	Set<String> audioSet = new HashSet<String>();
	Set<String> documentSet = new HashSet<String>();
	Intent i;
	/**
	 * Ordered URL lists that drive the views; on both paths entries are appended here, and the
	 * image list supplies the thumbnail tags and the pager dialog positions.
	 */
	ArrayList<String> imageArray = new ArrayList<String>();
	ArrayList<String> videoArray = new ArrayList<String>();
	ArrayList<String> audioArray = new ArrayList<String>();
	ArrayList<String> documentArray = new ArrayList<String>();
	/**
	 * Shared parse result overwritten by every row builder and image check; click handlers rebuild
	 * or capture their own URL instead of relying on it later.
	 */
	URL url;
	private String categoryTitle;
	public String[] tabTitle;
	String[] categoryTitleArray;
	private ProgressDialog progress;
	public ImageLoaderClass imageLoader;
	AlertDialog alert;
	ProgressDialog pDialog;
	Typeface tf_Roboto,tf_Chandrika;
	/**
	 * Index of the image currently shown in the pager dialog; the previous and next handlers move
	 * it and the download check reads it.
	 */
	int imagePosition;
	/**
	 * Folder name appended to the external storage root, both when checking whether a file exists
	 * and when saving; the download tasks create it with mkdirs when it is absent.
	 */
	private String downloadPathName = "/KarshikaKeralam";
	String downloadPath;
	Dialog dialog;
	private String languageType;
	/**
	 * Loop counter kept as a field so the thumbnail click handler can write it from inside the
	 * anonymous listener.
	 */
	int m;

	/**
	 * Request code sent with each storage permission request and matched in
	 * onRequestPermissionsResult.
	 */
	final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Binds views, loads fonts and the title for the stored language, then takes one of two paths:
	 * a notification launch fetches the item from the server, and any other launch renders values
	 * already stored in shared preferences.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_notifications_details);
		
		sv_main = (ScrollView) findViewById(R.id.sv_main_gen_noti);
		tv_title = (TextView) findViewById(R.id.tv_gen_noti_title);
		cv_attachment = (CardView) findViewById(R.id.layout_gen_attachment);
		wv_description = (WebView) findViewById(R.id.webview_gen_desc);
		tv_date = (TextView) findViewById(R.id.tv_gen_noti_date);
		ll_images = (LinearLayout) findViewById(R.id.linearLayoutImages);
		hsv_image_list = (HorizontalScrollView) findViewById(R.id.horz_attachment_list);
		pb_download = (ProgressBar) findViewById(R.id.progressBar1);
		ll_videos = (LinearLayout) findViewById(R.id.ll_video_attach);
		ll_audios = (LinearLayout) findViewById(R.id.ll_audio_attach);
		ll_docs = (LinearLayout) findViewById(R.id.ll_doc_attach);
		loggedUserid = SharedPreferenceMethods.getDefaults("USER_ID",NewsViewDetails.this);
		sv_main.scrollTo(0, 0);
		imageLoader = new ImageLoaderClass(NewsViewDetails.this);
		getSupportActionBar().setElevation(0);

		tf_Roboto = Typeface.createFromAsset(this.getAssets(), "Roboto.ttf");
		tf_Chandrika = Typeface.createFromAsset(this.getAssets(), "Chandrika.TTF");

		// downloadPath is set when write permission is held at creation or granted later; it is the
		// folder that existence checks look in.
		if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			downloadPath = Environment.getExternalStorageDirectory().getPath();
		}

		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", NewsViewDetails.this);

		// Only Malayalam and English are matched; for any other stored value categoryTitle and
		// tabTitle stay null, and the action bar is given a null title.
		if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
			categoryTitleArray = getResources().getStringArray(R.array.menuArrayMalayalam);
			// The action bar shows entry 10 of the chosen language's menu array.
			categoryTitle = categoryTitleArray[10];
			tabTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);
		}else if(languageType.equals(getResources().getString(R.string.language_english))){
			categoryTitleArray = getResources().getStringArray(R.array.menuArray);
			categoryTitle = categoryTitleArray[10];
			tabTitle = getResources().getStringArray(R.array.tabContentArray);
		}
		getSupportActionBar().setTitle(categoryTitle);
	
		Intent intent = getIntent();
		Boolean fromNotification = intent.getBooleanExtra("FROM_NOTIFICATION", false);

		// On this path the views are filled later, in updateViews, once the reply arrives.
		if (fromNotification) {
			notificationType = intent.getStringExtra("NOTI_TYPE");
			newsId = intent.getStringExtra("NOTI_REFERENCE_ID");

			if (NetworkUtil.isNetworkAvailable(NewsViewDetails.this)) {
				getNotificationDetails();
			} else {
				checkInternetStatus(getResources().getString(R.string.alert_message_title));
			}

			// Opening straight from a notification, rather than from the notification list, sets
			// the FROM_NOTIFICATION preference; onBackPressed reads it to return to HomeActivity.
			if (!intent.getBooleanExtra("FROM_NOTIFICATION_LIST", false)) {
				SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, NewsViewDetails.this);
			}
		} else {

			title = SharedPreferenceMethods.getDefaults("TITLE", NewsViewDetails.this);
			description = SharedPreferenceMethods.getDefaults("DESCRIPTION",NewsViewDetails.this);
			posted_date = SharedPreferenceMethods.getDefaults("DATE",NewsViewDetails.this);

			imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet",NewsViewDetails.this);
			videoSet = SharedPreferenceMethods.getHashSet("VideoHashSet",NewsViewDetails.this);
			audioSet = SharedPreferenceMethods.getHashSet("AudioHashSet",NewsViewDetails.this);
			documentSet = SharedPreferenceMethods.getHashSet("DocumentHashSet",NewsViewDetails.this);

			// The lists are copied from sets, so display order follows the sets' iteration order
			// and duplicate URLs are already collapsed.
			imageArray.addAll(imageSet);
			videoArray.addAll(videoSet);
			audioArray.addAll(audioSet);
			documentArray.addAll(documentSet);

			// An empty stored string hides the view instead of showing blank text.
			if (title.equals("")) {
				tv_title.setVisibility(View.GONE);
			} else {
				tv_title.setText(title);
			}
			if (description.equals("")) {
				if (cv_description != null) {
					cv_description.setVisibility(View.GONE);
				}
				wv_description.setVisibility(View.GONE);
			} else {
				wv_description.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				wv_description.loadUrl(description);
			}
			if (posted_date.equals("")) {
				tv_date.setVisibility(View.GONE);
			} else {
				tv_date.setText(posted_date);
			}

			// The attachment card is hidden only when all four lists are empty; with images the
			// thumbnail strip is built now, and without them the strip is hidden.
			if (!(imageArray.size() == 0 && documentArray.size() == 0 && videoArray.size() == 0 && audioArray.size() == 0)) {
				if (imageArray.size() != 0) {
					cv_attachment.setVisibility(View.VISIBLE);
					createView(imageArray);
				} else if (imageArray.size() == 0) {
					hsv_image_list.setVisibility(View.GONE);
				}
				// Video, audio and document rows check and save files under external storage and
				// are built here only when the permission is already held; otherwise the request
				// is made, and a grant builds them in onRequestPermissionsResult.
				if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					setAttachments();
				} else if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					checkPermission();
				}
			} else {
				cv_attachment.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the details when a network is available; otherwise it shows a long snackbar whose
	 * retry button calls this method again with the same message, so the user can keep retrying
	 * until connectivity returns.
	 */
	private void checkInternetStatus(final String msg) {
		if (NetworkUtil.isNetworkAvailable(NewsViewDetails.this)) {
			try {
				getNotificationDetails();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Snackbar.make(sv_main, msg, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkInternetStatus(msg);
				}
			}).show();
		}
	}

	/**
	 * Builds one thumbnail per URL in ll_images and tags each with its list index, so the click
	 * handler can open the pager dialog at that image.
	 */
	@SuppressLint("InflateParams")
	private void createView(final ArrayList<String> imagePaths) {

		ImageView[] iv = new ImageView[imagePaths.size()];

		for (int i = 0; i < imagePaths.size(); i++) {

			iv[i] = new ImageView(this);
			iv[i].setTag(Integer.valueOf(i));
			hsv_image_list.setVisibility(View.VISIBLE);
			ll_images.setVisibility(View.VISIBLE);
			try {
				imageLoader.DisplayImage(imagePaths.get(i), NewsViewDetails.this, iv[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			ll_images.addView(iv[i]);

			// getLayoutParams is non-null here only because addView above gave the view default
			// params from the container, so sizing must come after adding.
			ViewGroup.LayoutParams params = iv[i].getLayoutParams();
			params.height = getImageSize();
			params.width = getImageSize();
			iv[i].setLayoutParams(params);

			// The params are copied into LinearLayout params to add a 10-pixel right margin
			// between thumbnails; the 160 or 220 pixel size carries over.
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(iv[i].getLayoutParams());
			params1.rightMargin = 10;
			iv[i].setLayoutParams(params1);

			iv[i].setAdjustViewBounds(true);
			iv[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv[i].setClickable(true);

			iv[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int id = (Integer) v.getTag();

					// The loop over all indices calls startDialogImage once, for the index equal
					// to the tapped view's tag; tapping the third thumbnail opens the dialog at
					// index 2.
					for (m = 0; m < imagePaths.size(); m++) {
						if (m == id) {
							imagePosition = 0;
							startDialogImage(imagePaths, m);
						}
					}
				}
			});
		}
	}

	/**
	 * For each video, audio and document URL in turn, stores it in the shared file field and calls
	 * the matching builder, which reads that field, so the field must be set before each call.
	 * Rows are appended, so each call adds a further set of rows.
	 */
	public void setAttachments() {
		if (videoArray.size() != 0) {
			for (int i = 0; i < videoArray.size(); i++) {
				file = videoArray.get(i);
				cv_attachment.setVisibility(View.VISIBLE);
				setVideoAttachmentView();
			}
		}

		if (audioArray.size() != 0) {
			for (int i = 0; i < audioArray.size(); i++) {
				file = audioArray.get(i);
				cv_attachment.setVisibility(View.VISIBLE);
				setAudioAttachmentView();
			}
		}

		if (documentArray.size() != 0) {
			for (int i = 0; i < documentArray.size(); i++) {
				file = documentArray.get(i);
				cv_attachment.setVisibility(View.VISIBLE);
				setDocumentAttachmentView();
			}
		}
	}

	/**
	 * Asks for write-storage permission when it is not held, going through the explanation dialog
	 * first when the platform reports that a rationale should be shown.
	 */
	public void checkPermission() {
		if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// The rationale dialog appears only after an earlier refusal; OK asks again with
				// MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE.
				showMessageOKCancel("You should allow access to storage for intended functioning of the application.");
			} else {
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
			}
		}
	}

	/**
	 * Cancel only dismisses the dialog and leaves the attachment rows unbuilt.
	 */
	private void showMessageOKCancel(String message) {
		MaterialDialog mMaterialDialog = new MaterialDialog.Builder(this)
				.content(message)
				.positiveText(getResources().getString(R.string.string_ok))
				.negativeText(getResources().getString(R.string.logout_pop_up_cancel))
				.callback(new MaterialDialog.ButtonCallback()
				{
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						ActivityCompat.requestPermissions(NewsViewDetails.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
					}


					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}

				})
				.build();
		
		// A BadTokenException from show, raised when the activity window is no longer valid, is
		// logged instead of crashing.
		try {
			mMaterialDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the thumbnail side length in pixels: 220 on extra-large screens, and 160 on large
	 * screens (the empty branch keeps the default) and on every other size.
	 */
	private int getImageSize() {
		int size = 160;
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {

		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			size = 220;
		}
		return size;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the description WebView's history, for example after following a link
		// inside it; the key reaches the default handling only when there is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_description.canGoBack()) {
			wv_description.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When the FROM_NOTIFICATION preference is set, stores the third tab title and position 2 for
	 * HomeActivity to select. It then clears the flag so this happens once and starts HomeActivity
	 * with FLAG_ACTIVITY_CLEAR_TOP. The activity finishes in both cases.
	 */
	public void onBackPressed() {
		super.onBackPressed();

		if (SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", NewsViewDetails.this)) {
			SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[2],NewsViewDetails.this);
			SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 2,NewsViewDetails.this);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false,NewsViewDetails.this);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Shows a cancelable progress dialog, then queues a POST to NOTIFICATION_DETAILS_URL. The
	 * reply is a JSON array whose first object supplies the title, description, date and four
	 * attachment arrays, after which updateViews renders them.
	 */
	public void getNotificationDetails() {
		try {
			progress = ProgressDialog.show(NewsViewDetails.this, "", "Loading contents...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringRequest stringrequestt = new StringRequest(Request.Method.POST, WebServiceConstants.NOTIFICATION_DETAILS_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String stream) {
						try {
							// Connectivity is checked again when the reply arrives; if it has been
							// lost, the reply is dropped and the snackbar retry flow takes over.
							if (NetworkUtil.isNetworkAvailable(NewsViewDetails.this)) {
								try {
									JSONArray jsonArray = new JSONArray(stream);
									// An empty reply array makes getJSONObject(0) throw
									// JSONException, which lands in the toast branch below.
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									if (jsonObject != null) {

										if (progress.isShowing()) {
											progress.dismiss();
										}
										JSONObject object = jsonObject;
										// getString and getJSONArray throw when a key is missing,
										// so a reply lacking any of these seven keys shows the
										// error toast and renders nothing.
										title = object.getString("title");
										description = object.getString("description");
										posted_date = object.getString("date");
										imageJSONArray = object.getJSONArray("image");
										videoJSONArray = object.getJSONArray("video");
										audioJSONArray = object.getJSONArray("audio");
										docJSONArray = object.getJSONArray("document");

										if (imageJSONArray.length() != 0) {
											for (int i = 0; i < imageJSONArray.length(); i++) {
												try {
													// Each entry is parsed on its own: a bad entry is
													// logged and skipped while the rest are kept, so
													// three image objects with the second lacking img
													// give two thumbnails.
													JSONObject jObj = imageJSONArray.getJSONObject(i);
													imageArray.add(jObj.getString("img"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										if (videoJSONArray.length() != 0) {
											for (int i = 0; i < videoJSONArray.length(); i++) {
												try {
													JSONObject jObj = videoJSONArray.getJSONObject(i);
													videoArray.add(jObj.getString("vid"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										if (audioJSONArray.length() != 0) {
											for (int i = 0; i < audioJSONArray.length(); i++) {
												try {
													JSONObject jObj = audioJSONArray.getJSONObject(i);
													audioArray.add(jObj.getString("aud"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										if (docJSONArray.length() != 0) {
											for (int i = 0; i < docJSONArray.length(); i++) {
												try {
													JSONObject jObj = docJSONArray.getJSONObject(i);
													documentArray.add(jObj.getString("doc"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										updateViews();
									}
								} catch (JSONException e) {
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(getApplicationContext(),  "Unable to connect to server. Please try after sometime", Toast.LENGTH_LONG).show();

								} catch (Exception e) {
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_LONG).show();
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
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Any Volley error, including running out of the timeout set below,
						// dismisses the progress dialog before the snackbar appears.
						if (progress.isShowing()) {
							progress.dismiss();
						}

						// The request is sent again only when the user taps retry.
						Snackbar.make(sv_main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								checkInternetStatus("Something went wrong. Please try again");
							}
						}).show();
					}
				}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				// Form fields sent with the POST; officer and app_number are fixed strings, and
				// the rest come from the intent and stored preferences.
				params.put("type", notificationType);
				params.put("id", newsId);
				params.put("officer","1");
				params.put("userid", loggedUserid);
				params.put("languagetype", languageType);
				params.put("app_number", "2");
				return params;
			}
		};

		// Volley's DefaultRetryPolicy with a 360000 ms timeout and one retry; the retry grows the
		// timeout by the 1.0 multiplier, so the second attempt waits up to 720000 ms.
		stringrequestt.setRetryPolicy(new DefaultRetryPolicy(360000, 1, 1.0f));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringrequestt);
	}

	/**
	 * Applies the same visibility and attachment rules as the stored-data branch of onCreate to
	 * the values filled in from the server reply; it runs on the main thread, where Volley
	 * delivers the response.
	 */
	public void updateViews() {
		if (title.equals("")) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		if (description.equals("")) {
			if (cv_description != null) {
				cv_description.setVisibility(View.GONE);
			}
			wv_description.setVisibility(View.GONE);
		} else {
			wv_description.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			wv_description.loadUrl(description);
		}
		if (posted_date.equals("")) {
			tv_date.setVisibility(View.GONE);
		} else {
			tv_date.setText(posted_date);
		}
		if (!(imageArray.size() == 0 && documentArray.size() == 0 && videoArray.size() == 0 && audioArray.size() == 0)) {
			if (imageArray.size() != 0) {
				cv_attachment.setVisibility(View.VISIBLE);
				createView(imageArray);
			} else if (imageArray.size() == 0) {
				hsv_image_list.setVisibility(View.GONE);
			}

			if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				setAttachments();
			} else if (ContextCompat.checkSelfPermission(NewsViewDetails.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				checkPermission();
			}
		} else {
			cv_attachment.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens a dialog with the image at index id enlarged and pinch-zoomable. Previous and next
	 * arrows page through imagePathArray through the imagePosition field, and
	 * checkIfImageDownloaded refreshes the download icon on each page.
	 */
	@SuppressLint("InflateParams")
	private void startDialogImage(final ArrayList<String> imagePathArray,int id) {
		imagePosition = id;
		final ImageView iv_main, iv_previous, iv_next,iv_download;

		AlertDialog.Builder builder = new AlertDialog.Builder(NewsViewDetails.this, R.style.AppCompatAlertDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(NewsViewDetails.this);
		View v_customDialog = inflater.inflate(R.layout.image_enlarge_view_layout, null);

		iv_main = (ImageView) v_customDialog.findViewById(R.id.iv_enlarged);
		iv_previous = (ImageView) v_customDialog.findViewById(R.id.iv_previous);
		iv_next = (ImageView) v_customDialog.findViewById(R.id.iv_next);
		iv_download = (ImageView) v_customDialog.findViewById(R.id.iv_download);

		// With a single image, index 0 is shown whatever id is; with more, id selects the image.
		if(imagePathArray.size() == 1){
			imageLoader.DisplayImage(imagePathArray.get(0), NewsViewDetails.this, iv_main);
		}else{
			imageLoader.DisplayImage(imagePathArray.get(id), NewsViewDetails.this, iv_main);
		}

		builder.setView(v_customDialog);
		builder.setCancelable(true);

		checkIfImageDownloaded(iv_download,imagePathArray,imagePosition);

		if (imagePathArray.size() > 1) {
			iv_previous.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Moves back while imagePosition is above 0; a tap at 0 only dims and
						// disables previous. With three images, opening at index 2 and tapping
						// previous twice reaches 0, and a third tap dims the arrow.
						if (imagePosition <= imagePathArray.size() && imagePosition > 0) {
							imagePosition--;
							imageLoader.DisplayImage(imagePathArray.get(imagePosition), NewsViewDetails.this, iv_main);
							checkIfImageDownloaded(iv_download,imagePathArray,imagePosition);
							iv_next.setAlpha(1.0f);
							iv_next.setClickable(true);
						} else {
							checkIfImageDownloaded(iv_download,imagePathArray,imagePosition);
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
				public void onClick(View v) {
					try {
						// Moves forward while imagePosition is below the last index; with three
						// images, a tap at index 2 dims and disables next. An arrow is not dimmed
						// when the dialog opens at an end, only after such a tap.
						if (imagePosition < imagePathArray.size() - 1 && imagePosition >= 0) {
							imagePosition++;
							imageLoader.DisplayImage(imagePathArray.get(imagePosition), NewsViewDetails.this, iv_main);
							checkIfImageDownloaded(iv_download,imagePathArray,imagePosition);
							iv_previous.setClickable(true);
							iv_previous.setAlpha(1.0f);
						} else {
							checkIfImageDownloaded(iv_download,imagePathArray,imagePosition);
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
			// With one image there is nowhere to page, so both arrows are dimmed and disabled from
			// the start.
			iv_previous.setAlpha(0.3f);
			iv_next.setAlpha(0.3f);
			iv_previous.setClickable(false);
			iv_next.setClickable(false);
		}

		usingSimpleImage(iv_main);

		try {
			builder.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public void checkIfImageDownloaded(final ImageView iv_download,final ArrayList<String> imageArray,final int position) {
		try {
			url = new URL(imageArray.get(position));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		String fileLocation = url.getFile();
		attachmentName = fileLocation.substring(fileLocation.lastIndexOf('/') + 1);
		File file = new File(downloadPath + downloadPathName,attachmentName);

		if (file.exists()) {
			iv_download.setAlpha(0.3f);
			iv_download.setClickable(false);
		} else {
			iv_download.setAlpha(1.0f);
			iv_download.setClickable(true);
			iv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The URL is rebuilt from the captured list and position at click time
						// because url and attachmentName are shared fields that later calls may
						// have overwritten.
						url = new URL(imageArray.get(position));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					String fileLocation = url.getFile();
					attachmentName = fileLocation.substring(fileLocation.lastIndexOf('/') + 1);
					new downloadImageFile(attachmentName,url,iv_download).execute();
				}
			});
		}
	}

	public void setVideoAttachmentView() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View audioLayout = inflater.inflate(R.layout.audio_attach_item, null);

		ll_audio_items = (LinearLayout) audioLayout.findViewById(R.id.ll_audio_items);
		ib_video_download = (ImageButton) audioLayout.findViewById(R.id.audio_download);
		tv_video_title = (TextView) audioLayout.findViewById(R.id.audio_title);
		iv_icon_attach = (ImageView) audioLayout.findViewById(R.id.iv_icon_attach);
		iv_icon_attach.setImageResource(R.drawable.video_file);
		ll_videos.setVisibility(View.VISIBLE);
		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		String fileLocation = url.getFile();
		attachmentName = fileLocation.substring(fileLocation.lastIndexOf('/') + 1);
		tv_video_title.setText(attachmentName);
		
		try {
			setImageButton(attachmentName, ib_video_download, url, "video/*");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_videos.addView(audioLayout);
	}

	public void setAudioAttachmentView() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View audioLayout = inflater.inflate(R.layout.audio_attach_item, null);

		ll_audio_items = (LinearLayout) audioLayout.findViewById(R.id.ll_audio_items);
		tv_video_title = (TextView) audioLayout.findViewById(R.id.audio_title);
		ib_video_download = (ImageButton) audioLayout.findViewById(R.id.audio_download);
		iv_icon_attach = (ImageView) audioLayout.findViewById(R.id.iv_icon_attach);
		iv_icon_attach.setImageResource(R.drawable.audio);
		ll_audios.setVisibility(View.VISIBLE);

		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		String fileLocation = url.getFile();
		attachmentName = fileLocation.substring(fileLocation.lastIndexOf('/') + 1);
		tv_video_title.setText(attachmentName);

		setImageButton(attachmentName, ib_video_download, url, "audio/*");
		ll_audios.addView(audioLayout);
	}

	public void setDocumentAttachmentView() {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View audioLayout = inflater.inflate(R.layout.audio_attach_item, null);

		tv_video_title = (TextView) audioLayout.findViewById(R.id.audio_title);
		ib_video_download = (ImageButton) audioLayout.findViewById(R.id.audio_download);
		iv_icon_attach = (ImageView) audioLayout.findViewById(R.id.iv_icon_attach);
		iv_icon_attach.setImageResource(R.drawable.document);
		ll_docs.setVisibility(View.VISIBLE);

		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		String fileLocation = url.getFile();
		attachmentName = fileLocation.substring(fileLocation.lastIndexOf('/') + 1);
		tv_video_title.setText(attachmentName);
			
		setImageButton(attachmentName, ib_video_download, url, "application/*");
		ll_docs.addView(audioLayout);
	}

	/**
	 * Shows the open icon when the file already exists in the download folder and the download
	 * icon otherwise. The click checks existence again at click time, so once a download finishes
	 * the same button opens the file instead of downloading it again.
	 */
	public void setImageButton(final String filename,final ImageButton buttonImage, final URL url,final String type) {

		final File file = new File(downloadPath + downloadPathName, filename);

		if (file.exists()) {
			buttonImage.setImageResource(R.drawable.ic_open_with);
		} else {
			buttonImage.setImageResource(R.drawable.download);
		}

		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file.exists()) {
					callApplicationIntent(file, type);
				} else {
					new downloadFile(filename, url, buttonImage).execute();
				}
			}
		});
	}

	/**
	 * Opens the saved file through a chooser, using a content URI from Utils.contentUri and
	 * granting read access on it; when no app can handle the type, a short toast is shown instead.
	 */
	public void callApplicationIntent(final File attachmentFileName,final String type) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		File file = attachmentFileName;
		intent.setDataAndType(Utils.contentUri(this, file), type);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(Intent.createChooser(intent, "Complete action using"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(NewsViewDetails.this,"No application available to view the attachment", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Downloads one non-image attachment into the download folder while pb_download is visible,
	 * then reports the outcome in a toast and, on success, swaps the row's button to the open
	 * icon.
	 */
	private class downloadFile extends AsyncTask<Void, Integer, String> {

		String fileName;
		URL url;
		ImageButton ib_view;

		downloadFile(String filename, URL passedurl, ImageButton buttonImage) {
			this.url = passedurl;
			this.ib_view = buttonImage;
			this.fileName = filename;
		}

		@Override
		protected void onPreExecute() {
			try{
				pb_download.setVisibility(View.VISIBLE);
			}catch(RuntimeException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpURLConnection connection = null;
			FileOutputStream fileOutputStream = null;
			InputStream inputStream = null;
			File file = null;
			String error = null;
			try {
				pb_download.setVisibility(View.VISIBLE);

				// open the connection from the uri passed in
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// false because we are just receiving a response
				connection.setDoOutput(false);
				// connect to the resource
				connection.connect();

				String extstoragedir = Environment.getExternalStorageDirectory().getPath();

				File fileDirectory = new File(extstoragedir, downloadPathName);
				if (!fileDirectory.exists()) {
					fileDirectory.mkdirs();
				}

				file = new File(fileDirectory, fileName);
				fileOutputStream = new FileOutputStream(file);
				inputStream = connection.getInputStream();

				byte[] buffer_read = new byte[702];
				long total = 0;
				int length = connection.getContentLength();
				int bufferLength = 0;
				while ((bufferLength = inputStream.read(buffer_read)) != -1) {

					fileOutputStream.write(buffer_read, 0, bufferLength);
					total += bufferLength;
					// publishing the progress....
					int current_progress = (int) ((total * 100) / length);
					pb_download.setProgress(current_progress);
				}
				fileOutputStream.close();
				inputStream.close();

			} catch (final NullPointerException e) {
				e.printStackTrace();
				error = e.toString();
			} catch (final Exception e) {
				e.printStackTrace();
				error = e.toString();
			} finally {
				Utils.closeQuietly(fileOutputStream);
				Utils.closeQuietly(inputStream);
				if (connection != null) {
					connection.disconnect();
				}
				// Deleting the partial file on any failure stops setImageButton from treating it
				// as already downloaded.
				if (error != null && file != null) {
					file.delete();
				}
			}
			// doInBackground returns null only after a complete copy, so onPostExecute switches
			// the button to the open icon only then; a failure returns the error text.
			return error;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Any exception while reporting the result is reduced to a generic toast.
			try{
				pb_download.setVisibility(View.GONE);
				if (result != null) {
					Toast.makeText(NewsViewDetails.this,getResources().getString(R.string.text_download_error) + result,Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(NewsViewDetails.this,getResources().getString(R.string.text_file_downloaded),Toast.LENGTH_SHORT).show();
					ib_view.setImageResource(R.drawable.ic_open_with);
				}
			}catch (Exception e) {
				Toast.makeText(getApplicationContext(),  "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Downloads one image shown in the pager dialog, with a progress dialog pinned to the bottom
	 * of the screen. On success it dims and disables the dialog's download icon, matching the
	 * state checkIfImageDownloaded gives to existing files.
	 */
	private class downloadImageFile extends AsyncTask<Void, Integer, String> {

		String filename;
		URL url;
		ImageView iv_download;
		int increment;

		downloadImageFile(String fileName, URL urls, ImageView download) {
			this.url = urls;
			this.filename = fileName;
			this.iv_download = download;
		}

		@Override
		protected void onPreExecute() {
			try {
				pDialog = new ProgressDialog(NewsViewDetails.this);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setMessage(getResources().getString(R.string.progress_msg_img_dwnld));
				pDialog.setCancelable(true);
				pDialog.setIndeterminate(true);
				pDialog.getWindow().setGravity(Gravity.BOTTOM);
				pDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
				pDialog.show();
			}catch(RuntimeException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			URLConnection conexion = null;
			InputStream input = null;
			OutputStream output = null;
			File file = null;
			String error = null;
			try {
				conexion = url.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();
				increment = lenghtOfFile;

				String extStorageDirectory = Environment.getExternalStorageDirectory().getPath();

				File fileDirectory = new File(extStorageDirectory,downloadPathName);
				if (!fileDirectory.exists()) {
					fileDirectory.mkdirs();
				}

				file = new File(fileDirectory, filename);
				// The bytes come from a fresh stream opened by url.openStream(), wrapped in an
				// 8192-byte buffer and copied in 1024-byte chunks; no progress is published.
				input = new BufferedInputStream(url.openStream(), 8192);

				output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				int count;

				while ((count = input.read(data)) != -1) {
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
				if (conexion instanceof HttpURLConnection) {
					((HttpURLConnection) conexion).disconnect();
				}
				// As in downloadFile, a failed copy is deleted so checkIfImageDownloaded does not
				// later report it as present.
				if (error != null && file != null) {
					file.delete();
				}
			}
			return error;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			if(result!= null){
				Toast.makeText(NewsViewDetails.this,getResources().getString(R.string.text_download_error) + result, Toast.LENGTH_LONG).show();
			}else {
				iv_download.setClickable(false);
				iv_download.setAlpha(0.3f);
				Toast.makeText(NewsViewDetails.this,getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * On a grant for this request code, sets the download root that existence checks use and
	 * builds the video, audio and document rows; thumbnails were already built without the
	 * permission. A denial, or an empty result after a cancelled request, leaves the rows unbuilt.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			downloadPath = Environment.getExternalStorageDirectory().getPath();
			setAttachments();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reports the activity's start to the analytics tracker, paired with activityStop in
		// onStop.
		EasyTracker.getInstance(NewsViewDetails.this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(NewsViewDetails.this).activityStop(this);
	}

	/**
	 * Matrix and tap callbacks registered on each enlarged image; both bodies are empty, so they
	 * do nothing when called.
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
	 * Attaches ImageAttacher pinch-zoom to the given view. MAX_ZOOM and MIN_ZOOM are set through
	 * the class, so the 1x to 3x range is static state shared by every attacher.
	 */
	public void usingSimpleImage(ImageView imageView) {
		ImageAttacher mAttacher = new ImageAttacher(imageView);
		ImageAttacher.MAX_ZOOM = 3.0f;
		ImageAttacher.MIN_ZOOM = 1.0f;
		MatrixChangeListener mMaChangeListener = new MatrixChangeListener();
		mAttacher.setOnMatrixChangeListener(mMaChangeListener);
		PhotoTapListener mPhotoTap = new PhotoTapListener();
		mAttacher.setOnPhotoTapListener(mPhotoTap);
	}
}
