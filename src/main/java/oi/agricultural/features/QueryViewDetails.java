/*
 * Shows one query, keyed by its docket number, with its details, attachments, comments and
 * replies, and lets a logged-in user comment, give feedback on a reply, or delete a comment or the
 * query. Details come from shared preferences written before launch or, when opened from a
 * notification, from getNotificationDetails, which then calls updateViews. getComments splits the
 * server's answer into commentList and queryReplyItem, which CommentAdapter and RepliesAdapter
 * show in a popup dialog. Many fields are hand-off slots: flag picks what checkInternetStatus
 * retries, and file, commentId and userComment must be set just before the call that reads them.
 */
package oi.agricultural.features;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;
import com.imagezoom.ImageAttacher;
import com.readystatesoftware.viewbadger.BadgeView;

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
import oi.agricultural.pojo.QueryCommentParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class QueryViewDetails extends AppCompatActivity {
	/**
	 * ListView inside whichever popup was built last; onShowPopupComments and onShowPopupReplies
	 * both reassign it, so it always points at the current dialog's list.
	 */
	ListView lv_comments;
	ScrollView sv_main;
	RelativeLayout rl_comment;
	/**
	 * Holds the comment or reply popup. Both popup methods write to this one field, so opening one
	 * drops the reference to the other. updateCommentPopUp and updateReplyPopUp dismiss it before
	 * refreshing.
	 */
	Dialog dialog;
	/**
	 * One progress dialog shared by every network call: each request overwrites progress, and its
	 * callbacks dismiss whatever progress holds at that moment. pDialog is used only by
	 * downloadImageFile, so an image download does not disturb a running request's dialog.
	 */
	private ProgressDialog progress, pDialog;
	TextView tv_title, tv_description, tv_docket_no, tv_date, tv_status, tv_category, tv_crop_category, tv_name, tv_image_title,
			tv_video_title, tv_audio_title, tv_no_content;
	/**
	 * Chosen in onCreate by language; onBackPressed reads index 2 from it to pick the home tab
	 * title. Both arrays are only assigned when languageType matches the Malayalam or English
	 * resource string.
	 */
	public String[] tabTitle;
	String[] categoryTitleArray;
	RelativeLayout rl_main;
	LinearLayout ll_date, ll_category, ll_audio_items, ll_crop, ll_owner;
	/**
	 * Scratch holders for parsed server replies; json is reused by getComments and deleteComment,
	 * and the three attachment arrays are filled by getNotificationDetails.
	 */
	JSONArray json, imageJSONArray, videoJSONArray, audioJSONArray;
	JSONObject jsonObject, response;
	/**
	 * file carries the attachment URL string from the set*Attachments loops into the row builders,
	 * which read it instead of taking a parameter; attachmentName is the last path segment of that
	 * URL and is rewritten by every row builder and by checkIfImageDownloaded.
	 */
	String downloadPath, attachmentName, file;
	/**
	 * statusChange is copied from the notification details response into the
	 * STATUS_CHANGE_AVAILABLE preference; onBackPressed removes that preference again.
	 */
	private String crop_category, notificationType, statusChange;
	LinearLayout ll_image_attach, ll_video_attach, ll_audio_attach, ll_field_visit;
	BadgeView badgeReply, badgeComment;
	Button bt_field_visit, bt_research;
	ImageButton ib_audio_download, ib_video_download;
	ImageView iv_icon_attach, iv_icon_attach_audio;
	ProgressBar pb_download;
	/**
	 * m is the loop counter used by thumbnail click handlers; imagePosition is the index shown in
	 * the enlarged-image dialog and is moved by its previous and next arrows.
	 */
	int m, imagePosition;
	/**
	 * The two views the badges are attached to; they alias ll_view_comment and ll_view_reply.
	 */
	View targetComment, targetReply;
	URL url;
	HorizontalScrollView hsv_image_list;
	LinearLayout ll_add_comment, ll_view_reply, ll_view_comment;
	CommentAdapter adapter;
	RepliesAdapter repliesAdapter;
	/**
	 * Which request checkInternetStatus repeats when the network returns: 0 reloads comments, 1
	 * resends a comment, 2 resends feedback, 3 reloads notification details. Each request method
	 * sets it on entry.
	 */
	int flag = 0;
	/**
	 * Set to 1 when a comment submit or delete starts from the comment popup. getComments then
	 * reopens the comments popup with fresh data and resets it to 0.
	 */
	int flagComment = 0;
	/**
	 * Set to 1 when feedback is submitted from the reply popup; getComments reopens the replies
	 * popup and resets it, unless the comment branch fired first.
	 */
	int flagReply = 0;
	/**
	 * Percent of the current download, computed by both download tasks as bytes read times 100
	 * over content length.
	 */
	private int progressStatus = 0;
	/**
	 * docketNumber starts empty, and empty means no query is known: comment loading and badges are
	 * skipped and the docket label shows dashes.
	 */
	private String docketNumber = "", title, description, status, category, posted_date;
	private String fieldVisitStatus, researchStatus;
	/**
	 * Sub-folder appended to the external storage root; downloads are written there and existence
	 * checks look there, so both must use the same name.
	 */
	private String downloadPathName = "/KarshikaKeralam";
	private String languageType, userName;
	/**
	 * Counts are kept as the strings the server sends; both "0" and "" mean none when deciding
	 * whether to fetch comments.
	 */
	private String commentCount, replyCount, loggedUserId, shareUrl;
	private Typeface tf_Roboto;
	Boolean isCommentFirst = true;
	Boolean isReplyFirst = true;
	public ImageLoaderClass imageLoader;
	private String categoryTitle;
	CardView cv_attachments;
	private String jsonResponse;
	/**
	 * Starts at "0"; the feedback form fills it with Float.toString of the rating bar, so an
	 * untouched bar gives "0.0" and is rejected before sending.
	 */
	private String userRating = "0";
	/**
	 * userSatisfaction is "1" or "2" from the radio buttons, or "" if none is checked. commentId
	 * is shared by reply, feedback and delete, so each click handler sets it just before starting
	 * its request. userId is the query's owner, not the logged-in user.
	 */
	private String userSatisfaction = "", userFeedback = "", commentId = "", userId = "", userComment;
	/**
	 * check_value and imeiNumber default to "" and are sent with every write request. imeiNumber
	 * is static, so the last value read by any instance is shared by all instances.
	 */
	String check_value = "";
	static String imeiNumber = "";
	/**
	 * Owner name from the first entry of the comments response, shown as the author of feedback
	 * already given on a reply.
	 */
	private String queryOwner;
	Menu menu;
	/**
	 * Dismissed by updateCommentPopUp when the refresh did not start from the comment popup.
	 */
	AlertDialog alert;
	/**
	 * commentList gets entries whose isReply is "0", including sub-comments whose parentCommentId
	 * is not "0"; queryReplyItem gets entries whose isReply is "1". getComments rebuilds both on
	 * every load.
	 */
	ArrayList<QueryCommentParameters> commentList = new ArrayList<>();
	ArrayList<QueryCommentParameters> queryReplyItem = new ArrayList<>();
	/**
	 * Positions whose inline reply box was opened in CommentAdapter.
	 */
	ArrayList<Integer> commentLayoutEnabledPositions = new ArrayList<>();
	ArrayList<String> imageArray = new ArrayList<>();
	ArrayList<String> videoArray = new ArrayList<>();
	ArrayList<String> audioArray = new ArrayList<>();
	/**
	 * Loaded from preferences in onCreate and copied into the matching lists, so the display order
	 * follows set iteration order rather than any saved order.
	 */
	Set<String> imageSet = new HashSet<>();
	Set<String> videoSet = new HashSet<>();
	Set<String> audioSet = new HashSet<>();
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult matches on it.
	 */
	final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Anchor view for the offline Snackbar; it refers to the same scroll view as sv_main.
	 */
	ScrollView main;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must run before every findViewById below, or they all return null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_view_details);
		getSupportActionBar().setElevation(0f);
		sv_main = findViewById(R.id.scrollview_main);
		tv_title = findViewById(R.id.tv_query_title);
		tv_description = findViewById(R.id.tv_query_desc);
		ll_add_comment = findViewById(R.id.layout_add_comment);
		tv_date = findViewById(R.id.tv_query_date);
		tv_docket_no = findViewById(R.id.tv_query_docket_number);
		tv_category = findViewById(R.id.tv_query_category);
		tv_crop_category = findViewById(R.id.tv_crop_category);
		tv_status = findViewById(R.id.tv_query_status);
		tv_name = findViewById(R.id.tv_contact_title);
		tv_image_title = findViewById(R.id.tv_image_attach);
		ll_view_reply = findViewById(R.id.layout_reply_comment);
		ll_view_comment = findViewById(R.id.layout_view_comment);
		ll_image_attach = findViewById(R.id.linearLayoutImages);
		rl_comment = findViewById(R.id.layout_reply_comment_button);
		cv_attachments = findViewById(R.id.layout_query_view_attachment);
		hsv_image_list = findViewById(R.id.horz_attachment_list);
		pb_download = findViewById(R.id.progressBar1);
		bt_field_visit = findViewById(R.id.button_field_visit);
		bt_research = findViewById(R.id.button_research);
		ll_field_visit = findViewById(R.id.layout_field_visit);
		ll_date = findViewById(R.id.layout_query_date);
		ll_category = findViewById(R.id.layout_query_category);
		ll_crop = findViewById(R.id.layout_query_crop);
		ll_owner = findViewById(R.id.layout_query_contact);
		ll_video_attach = findViewById(R.id.ll_video_attach);
		ll_audio_attach = findViewById(R.id.ll_audio_attach);
		rl_main = findViewById(R.id.rv_query_main);
		tv_no_content = findViewById(R.id.textView_query_details_empty);
		main = findViewById(R.id.scrollview_main);
		// Root for local copies of attachments; setImageButton and checkIfImageDownloaded combine
		// it with downloadPathName to decide between download and open.
		downloadPath = Environment.getExternalStorageDirectory().getPath();
		// A TextView with marquee ellipsizing only scrolls while selected; these calls let long
		// values scroll if the layout uses that mode.
		tv_date.setSelected(true);
		tv_docket_no.setSelected(true);
		tv_status.setSelected(true);
		tv_category.setSelected(true);
		tv_crop_category.setSelected(true);
		sv_main.scrollTo(0, 0);
		imageLoader = new ImageLoaderClass(this);
		// Loaded once and reused for every adapter row instead of being created again per row.
		tf_Roboto = Typeface.createFromAsset(QueryViewDetails.this.getAssets(), "Roboto.ttf");
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", QueryViewDetails.this);
		// Each value is read only when present, so a missing preference leaves the "" default that
		// is sent with requests.
		if (SharedPreferenceMethods.getDefaults("CHECK_VALUE", QueryViewDetails.this) != null)
			check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", QueryViewDetails.this);
		if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI", QueryViewDetails.this) != null)
			imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", QueryViewDetails.this);
		// Index 5 of the language's menu array becomes the action bar title; the tab array is kept
		// for onBackPressed.
		if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
			categoryTitleArray = getResources().getStringArray(R.array.menuArrayMalayalam);
			categoryTitle = categoryTitleArray[5];
			tabTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);
		} else if (languageType.equals(getResources().getString(R.string.language_english))) {
			categoryTitleArray = getResources().getStringArray(R.array.menuArray);
			categoryTitle = categoryTitleArray[5];
			tabTitle = getResources().getStringArray(R.array.tabContentArray);
		}
		getSupportActionBar().setTitle(categoryTitle);
		// Compared with each comment's userId to show delete buttons and with the query's userId
		// to show feedback buttons.
		loggedUserId = SharedPreferenceMethods.getDefaults("USER_ID", QueryViewDetails.this);
		targetReply = ll_view_reply;
		// Count badges drawn on the reply and comment buttons; updateReplyBadger and
		// updateCommentBadger fill them.
		badgeReply = new BadgeView(getApplicationContext(), targetReply);
		targetComment = ll_view_comment;
		badgeComment = new BadgeView(getApplicationContext(), targetComment);
		Intent intent = getIntent();
		// Two entry paths: from a notification the query is fetched from the server; otherwise
		// every field is read from preferences written before launch.
		Boolean isNotification = intent.getBooleanExtra("FROM_NOTIFICATION", false);
		if (isNotification) {
			notificationType = intent.getStringExtra("NOTI_TYPE");

			// A reference id of "0" means no docket, so docketNumber stays "" and is sent as the
			// id; otherwise it is stored so that later screens and onResume read the same docket.
			String type = intent.getStringExtra("NOTI_REFERENCE_ID");
			if (!type.equals("0")) {
				docketNumber = intent.getStringExtra("NOTI_REFERENCE_ID");
				SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", docketNumber, QueryViewDetails.this);
			}
			// The comment and reply buttons stay hidden until getNotificationDetails has loaded
			// the query and makes them visible.
			rl_comment.setVisibility(View.GONE);
			if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", this)) {
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
					getNotificationDetails();
				} else {
					// Sets flag to 3 so the Snackbar retry in checkInternetStatus fetches the
					// notification details.
					flag = 3;
					checkInternetStatus(getResources().getString(R.string.alert_message_title));
				}
			} else {
				// Without a login the details request is not sent; the main layout is hidden and a
				// login prompt is shown instead.
				rl_main.setVisibility(View.GONE);
				tv_no_content.setVisibility(View.VISIBLE);
				tv_no_content.setText(getResources().getString(R.string.text_login_alert_notification));
			}
			// When the screen was not reached from the notification list, FROM_NOTIFICATION is
			// stored so that onBackPressed opens the home screen instead of just closing.
			boolean isFromNotiList = intent.getBooleanExtra("FROM_NOTIFICATION_LIST", false);
			if (!isFromNotiList)
				SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, QueryViewDetails.this);
		} else {
			// The stored value "0" means no docket, keeping the "" default; the same rule applies
			// to JSON_USER_ID below.
			if (!SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", QueryViewDetails.this).equals("0")) {
				docketNumber = SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", QueryViewDetails.this);
			}
			title = SharedPreferenceMethods.getDefaults("QUERY_TITLE", QueryViewDetails.this);
			if (!SharedPreferenceMethods.getDefaults("JSON_USER_ID", QueryViewDetails.this).equals("0")) {
				userId = SharedPreferenceMethods.getDefaults("JSON_USER_ID", QueryViewDetails.this);
			}
			description = SharedPreferenceMethods.getDefaults("QUERY_DESCRIPTION", QueryViewDetails.this);
			status = SharedPreferenceMethods.getDefaults("QUERY_STATUS", QueryViewDetails.this);
			category = SharedPreferenceMethods.getDefaults("QUERY_CATEGORY", QueryViewDetails.this);
			posted_date = SharedPreferenceMethods.getDefaults("QUERY_POSTED_DATE", QueryViewDetails.this);
			userName = SharedPreferenceMethods.getDefaults("QUERY_USERNAME", QueryViewDetails.this);
			// Attachment URLs arrive as three sets from preferences; they are copied into lists
			// because the view builders index by position.
			imageSet = SharedPreferenceMethods.getHashSet("ImageHashSet", QueryViewDetails.this);
			videoSet = SharedPreferenceMethods.getHashSet("VideoHashSet", QueryViewDetails.this);
			audioSet = SharedPreferenceMethods.getHashSet("AudioHashSet", QueryViewDetails.this);
			crop_category = SharedPreferenceMethods.getDefaults("CROP_CATEGORY", QueryViewDetails.this);
			imageArray.addAll(imageSet);
			videoArray.addAll(videoSet);
			audioArray.addAll(audioSet);
			commentCount = SharedPreferenceMethods.getDefaults("COMMENT_COUNT", QueryViewDetails.this);
			replyCount = SharedPreferenceMethods.getDefaults("REPLY_COUNT", QueryViewDetails.this);
			shareUrl = SharedPreferenceMethods.getDefaults("SHARE_URL", QueryViewDetails.this);
			fieldVisitStatus = SharedPreferenceMethods.getDefaults("FIELD_VISIT_STATUS", QueryViewDetails.this);
			researchStatus = SharedPreferenceMethods.getDefaults("RESEARCH_STATUS", QueryViewDetails.this);
			// Comments are fetched only when a docket is known and at least one count is neither
			// "0" nor "". Example: commentCount "0", replyCount "3", docket set gives a fetch;
			// both "0" gives none.
			if (((!commentCount.equals("0") && !commentCount.equals(""))
					|| (!replyCount.equals("0") && !replyCount.equals("")))
					&& !docketNumber.equals("")) {
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
					getComments();
				} else {
					checkInternetStatus(getResources().getString(R.string.alert_message_title));
				}
			}
			// Display rule used here and in updateViews: an empty value hides its view or row,
			// while docket and status show a dashed placeholder instead.
			if (title.equals("")) {
				tv_title.setVisibility(View.GONE);
			} else
				tv_title.setText(title);
			if (description.equals(""))
				tv_description.setVisibility(View.GONE);
			else
				tv_description.setText(description);
			if (docketNumber.equals(""))
				tv_docket_no.setText("Docket No.: " + "----");
			else
				tv_docket_no.setText(String.format("%s%s", "Docket No: ", docketNumber));
			if (posted_date.equals(""))
				ll_date.setVisibility(View.GONE);
			else
				tv_date.setText(posted_date);
			// The field visit and research buttons show unless the value is null or equals the
			// json_value_zero resource string.
			if (fieldVisitStatus != null && !fieldVisitStatus.equals(getResources().getString(R.string.json_value_zero)))
				bt_field_visit.setVisibility(View.VISIBLE);
			else
				bt_field_visit.setVisibility(View.GONE);
			if (researchStatus != null && !researchStatus.equals(getResources().getString(R.string.json_value_zero)))
				bt_research.setVisibility(View.VISIBLE);
			else
				bt_research.setVisibility(View.GONE);
			if (status.equals(""))
				tv_status.setText("Status: " + "----");
			else
				tv_status.setText(status);
			if (category.equals("")) {
				ll_category.setVisibility(View.GONE);
			} else
				tv_category.setText(category);

			if (crop_category.equals(""))
				ll_crop.setVisibility(View.GONE);
			else
				tv_crop_category.setText(crop_category);

			if (userName.equals(""))
				ll_owner.setVisibility(View.GONE);
			else
				tv_name.setText(userName);
			// The attachment card is hidden when all three lists are empty. Image thumbnails are
			// built at once, but video and audio rows wait for storage permission, because their
			// buttons check for local files on external storage.
			if (imageArray.size() == 0 && videoArray.size() == 0 && audioArray.size() == 0) {
				cv_attachments.setVisibility(View.GONE);
			} else {
				if (imageArray.size() != 0) {
					createView(imageArray);
				} else if (imageArray.size() == 0)
					hsv_image_list.setVisibility(View.GONE);
				// The else-if repeats the permission check it could take for granted; either way
				// checkPermission only runs when permission is missing.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
					setAttachments(pb_download);
				} else if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					checkPermission();
				}
			}
		}

		// The three click handlers below differ only in the title and REPORT_TYPE they store
		// before starting FieldVisitReportSubmission: zero here, then one for field visit, two for
		// research. Users who are not logged in get a toast instead.
		ll_add_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
					if (languageType.equals(getResources().getString(R.string.language_malayalam)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_expert_opinion_mal), QueryViewDetails.this);
					else if (languageType.equals(getResources().getString(R.string.language_english)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_expert_opinion_eng), QueryViewDetails.this);
					// Stored in preferences rather than as an intent extra, so the next screen
					// must read it from there.
					SharedPreferenceMethods.setDefaults("REPORT_TYPE", getResources().getString(R.string.json_value_zero), QueryViewDetails.this);
					Intent intent = new Intent(getApplicationContext(), FieldVisitReportSubmission.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_add_comment), Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_field_visit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
					if (languageType.equals(getResources().getString(R.string.language_malayalam)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_field_visit_mal), QueryViewDetails.this);
					else if (languageType.equals(getResources().getString(R.string.language_english)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_field_visit_eng), QueryViewDetails.this);
					SharedPreferenceMethods.setDefaults("REPORT_TYPE", getResources().getString(R.string.json_value_one), QueryViewDetails.this);
					Intent intent = new Intent(getApplicationContext(), FieldVisitReportSubmission.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_add_comment), Toast.LENGTH_SHORT).show();
				}
			}
		});

		bt_research.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
					if (languageType.equals(getResources().getString(R.string.language_malayalam)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_research_mal), QueryViewDetails.this);
					else if (languageType.equals(getResources().getString(R.string.language_english)))
						SharedPreferenceMethods.setDefaults("FIELD_VISIT_TITLE", getResources().getString(R.string.title_research_eng), QueryViewDetails.this);
					SharedPreferenceMethods.setDefaults("REPORT_TYPE", getResources().getString(R.string.json_value_two), QueryViewDetails.this);
					Intent intent = new Intent(getApplicationContext(), FieldVisitReportSubmission.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_add_comment), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Replies come from the last getComments call; an empty list gives a toast rather than an
		// empty popup.
		ll_view_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (queryReplyItem.size() != 0) {
					onShowPopupReplies();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_no_reply), Toast.LENGTH_SHORT).show();
				}
			}
		});

		ll_view_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commentList.size() != 0) {
					onShowPopupComments();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_no_comments), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Online, it repeats the request chosen by flag; offline, it shows a Snackbar whose Retry
	 * calls this method again with the same message, so retrying continues until a network exists.
	 * Retries of flag 1 and 2 reuse the userComment, commentId and feedback fields as they stand
	 * at that moment.
	 */
	private void checkInternetStatus(final String message) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			try {
				// Exceptions from the repeated request are caught and printed, so a failure here
				// shows nothing to the user.
				if (flag == 0) {
					getComments();
				} else if (flag == 1) {
					SubmitComment();
				} else if (flag == 2) {
					SubmitFeedback();
				} else if (flag == 3) {
					if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", this)) {
						getNotificationDetails();
					} else {
						rl_main.setVisibility(View.GONE);
						tv_no_content.setVisibility(View.VISIBLE);
						tv_no_content.setText(getResources().getString(R.string.text_login_alert_notification));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Snackbar snackbar = Snackbar.make(main, message, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkInternetStatus(message);
				}
			});
			snackbar.show();
		}
	}

	/**
	 * For each URL the shared file field is set first, then the row builder reads it; swapping the
	 * two lines would build every row from the previous URL. Empty lists hide their container
	 * instead.
	 */
	public void setAttachments(ProgressBar pb_download) {
		if (videoArray.size() != 0) {
			for (int i = 0; i < videoArray.size(); i++) {
				file = videoArray.get(i);
				cv_attachments.setVisibility(View.VISIBLE);
				setVideoAttachmentView(ll_video_attach, pb_download);
			}
		} else if (videoArray.size() == 0)
			ll_video_attach.setVisibility(View.GONE);
		if (audioArray.size() != 0) {
			for (int i = 0; i < audioArray.size(); i++) {
				file = audioArray.get(i);
				cv_attachments.setVisibility(View.VISIBLE);
				setAudioAttachmentView("audio/*", pb_download);
			}
		} else if (audioArray.size() == 0)
			ll_audio_attach.setVisibility(View.GONE);
	}

	@SuppressLint({"InflateParams", "NewApi"})
	private void createView(final ArrayList<String> ImageArray) {
		final ImageView[] views;
		views = new ImageView[ImageArray.size()];
		for (int i = 0; i < ImageArray.size(); i++) {
			views[i] = new ImageView(this);
			views[i].setTag(i);
			cv_attachments.setVisibility(View.VISIBLE);
			ll_image_attach.setVisibility(View.VISIBLE);
			try {
				imageLoader.DisplayImage(ImageArray.get(i),
						QueryViewDetails.this, views[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ll_image_attach.addView(views[i]);
			// A new ImageView has layout params only after addView, which is why addView runs
			// before these lines.
			ViewGroup.LayoutParams layoutParams = views[i].getLayoutParams();
			layoutParams.height = getImageSize();
			layoutParams.width = getImageSize();
			views[i].setLayoutParams(layoutParams);
			// Copied into LinearLayout params to add a 10-pixel right margin between thumbnails.
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					views[i].getLayoutParams());
			layoutParams1.rightMargin = 10;
			views[i].setLayoutParams(layoutParams1);
			views[i].setAdjustViewBounds(true);
			views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			views[i].setClickable(true);
			// The loop finds the tapped index from the tag; tapping the third thumbnail (tag 2)
			// calls startDialogImage with index 2. imagePosition is reset first, and
			// startDialogImage then sets it to the chosen index.
			views[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int id1 = (Integer) view.getTag();
					for (m = 0; m < ImageArray.size(); m++) {
						if (m == id1) {
							imagePosition = 0;
							startDialogImage(ImageArray, m);
						}
					}
				}
			});
		}
	}

	@SuppressLint("InflateParams")
	public void setAudioAttachmentView(final String type, final ProgressBar pb_download) {
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.audio_attach_item, null);
		ll_audio_items = view1.findViewById(R.id.ll_audio_items);
		tv_audio_title = view1.findViewById(R.id.audio_title);
		ib_audio_download = view1.findViewById(R.id.audio_download);
		iv_icon_attach_audio = view1.findViewById(R.id.iv_icon_attach);
		iv_icon_attach_audio.setImageResource(R.drawable.audio);
		ll_audio_attach.setVisibility(View.VISIBLE);
		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// url.getFile returns the path plus any query string, so the name is everything after the
		// last slash. Example: "/files/q/clip.mp3" gives "clip.mp3"; "/files/clip.mp3?x=1" gives
		// "clip.mp3?x=1".
		String path = url.getFile();
		attachmentName = path.substring(path.lastIndexOf('/') + 1);
		tv_audio_title.setText(attachmentName);
		setImageButton(attachmentName, ib_audio_download, url, type, pb_download);
		ll_audio_attach.addView(view1);
	}

	/**
	 * Wires a download-or-open button for one attachment. The icon reflects whether the file is
	 * already saved locally, and the click checks again, so a file downloaded after the row was
	 * built opens instead of downloading again.
	 */
	public void setImageButton(final String file, final ImageButton ib, final URL url, final String mime, final ProgressBar pb_download) {
		// The same location downloadFile writes to, so the existence check and the download agree.
		final File file1 = new File(downloadPath + downloadPathName, file);
		if (file1.exists())
			ib.setImageResource(R.drawable.ic_open_with);
		else
			ib.setImageResource(R.drawable.download);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file1.exists()) {
					callApplicationIntent(file1, mime);
				} else {
					new downloadFile(pb_download, file, url, ib).execute();
				}
			}
		});
	}

	/**
	 * Opens a downloaded file with any app that handles the MIME type, showing a chooser each
	 * time. The read-permission flag lets the chosen app read the content URI, and a toast covers
	 * the case of no matching app.
	 */
	public void callApplicationIntent(File file, String mime) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Utils.contentUri(this, file), mime);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.text_complete_action)));
		} catch (ActivityNotFoundException e) {
			Toast toast = Toast.makeText(QueryViewDetails.this, getResources().getString(R.string.text_no_application), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@SuppressLint("InflateParams")
	public void setVideoAttachmentView(final LinearLayout ll_video_attach, final ProgressBar pb_download) {
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		// The shared fields below are overwritten on every call; each row's button keeps its own
		// reference because setImageButton receives it as an argument.
		View view1 = inflater.inflate(R.layout.audio_attach_item, null);
		ll_audio_items = view1.findViewById(R.id.ll_audio_items);
		ib_video_download = view1.findViewById(R.id.audio_download);
		tv_video_title = view1.findViewById(R.id.audio_title);
		iv_icon_attach = view1.findViewById(R.id.iv_icon_attach);
		iv_icon_attach.setImageResource(R.drawable.video_file);
		ll_video_attach.setVisibility(View.VISIBLE);
		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String path = url.getFile();
		attachmentName = path.substring(path.lastIndexOf('/') + 1);
		tv_video_title.setText(attachmentName);
		try {
			setImageButton(attachmentName, ib_video_download, url, "video/*", pb_download);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_video_attach.addView(view1);
	}

	/**
	 * Picks the thumbnail edge length by screen size class: 170 for large, 220 for extra large,
	 * 160 for normal, small and any other value. The number goes straight into LayoutParams, which
	 * are measured in pixels.
	 */
	private int getImageSize() {
		int dpHeightInPx = 160;
		int screenSize = (getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK);
		switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				dpHeightInPx = 170;
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				dpHeightInPx = 160;
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				dpHeightInPx = 160;
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				dpHeightInPx = 220;
				break;
		}
		return dpHeightInPx;
	}

	@SuppressLint("InflateParams")
	private void startDialogImage(final ArrayList<String> imagePathArray,
								  int imagePosition1) {
		imagePosition = imagePosition1;
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(QueryViewDetails.this, R.style.AppCompatAlertDialogStyle);
		View enlargeView = LayoutInflater.from(this).inflate(
				R.layout.image_enlarge_view_layout, null);
		final ImageView iv_main = enlargeView.findViewById(R.id.iv_enlarged);
		final ImageView iv_previous = enlargeView
				.findViewById(R.id.iv_previous);
		final ImageView iv_next = enlargeView.findViewById(R.id.iv_next);
		final ImageView iv_download = enlargeView.findViewById(R.id.iv_download);
		// With one image index 0 is used and both arrows are dimmed below; with more, the chosen
		// index is shown.
		if (imagePathArray.size() == 1) {
			imageLoader.DisplayImage(imagePathArray.get(0),
					QueryViewDetails.this, iv_main);
		} else {
			imageLoader.DisplayImage(imagePathArray.get(imagePosition),
					QueryViewDetails.this, iv_main);

		}
		alertDialog.setView(enlargeView);
		alertDialog.setCancelable(true);
		// Sets the download icon for the first image shown; each arrow click repeats this for the
		// new index.
		checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
		if (imagePathArray.size() > 1) {
			// Steps back while imagePosition is above 0. At 0 the click dims and disables
			// previous. Example with three images: 2 → 1 → 0, and the next click disables the
			// arrow.
			iv_previous.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (imagePosition <= imagePathArray.size()
								&& imagePosition > 0) {
							imagePosition = imagePosition - 1;
							imageLoader.DisplayImage(imagePathArray
											.get(imagePosition), QueryViewDetails.this,
									iv_main);
							checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
							iv_next.setAlpha(1.0f);
							iv_next.setClickable(true);
						} else {
							checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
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

			// Steps forward while imagePosition is below size minus 1. Example with three images:
			// 0 → 1 → 2, and the next click dims and disables next. Arrows are not dimmed in
			// advance, so an end is only marked after one more click.
			iv_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (imagePosition < imagePathArray.size() - 1
								&& imagePosition >= 0) {
							imagePosition = imagePosition + 1;
							imageLoader.DisplayImage(imagePathArray
											.get(imagePosition), QueryViewDetails.this,
									iv_main);
							checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
							iv_previous.setClickable(true);
							iv_previous.setAlpha(1.0f);
						} else {
							checkIfImageDownloaded(iv_download, imagePathArray, imagePosition);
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
			iv_previous.setAlpha(0.3f);
			iv_next.setAlpha(0.3f);
			iv_previous.setClickable(false);
			iv_next.setClickable(false);
		}
		// Attaches pinch zoom to the enlarged image.
		usingSimpleImage(iv_main);
		// BadTokenException is caught because showing a dialog after the activity's window is gone
		// throws it.
		try {
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dims and disables the download icon when the image at position is already saved; otherwise
	 * enables it and sets a click handler that starts downloadImageFile.
	 */
	public void checkIfImageDownloaded(final ImageView iv_download, final ArrayList<String> imageArray, final int position) {
		try {
			url = new URL(imageArray.get(position));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Writes the shared url and attachmentName fields, which other row builders also
		// overwrite.
		String path = url.getFile();
		attachmentName = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(downloadPath + downloadPathName, attachmentName);
		if (file.exists()) {
			iv_download.setAlpha(0.3f);
			iv_download.setClickable(false);
		} else {
			iv_download.setAlpha(1.0f);
			iv_download.setClickable(true);
			// The handler derives the URL and name again from the list and position at click time,
			// because the shared fields may have been rewritten by then.
			iv_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						url = new URL(imageArray.get(position));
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", QueryViewDetails.this)) {
			SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, QueryViewDetails.this);
			SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[2], QueryViewDetails.this);
			SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", 2, QueryViewDetails.this);
			SharedPreferenceMethods.removeDefaults("RESEARCH_STATUS", QueryViewDetails.this);
			SharedPreferenceMethods.removeDefaults("FIELD_VISIT_STATUS", QueryViewDetails.this);
			SharedPreferenceMethods.removeDefaults("STATUS_CHANGE_AVAILABLE", QueryViewDetails.this);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The activity finishes in both cases.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SharedPreferenceMethods.getBoolean("FROM_FIELD_VISIT", QueryViewDetails.this)) {
			docketNumber = SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", QueryViewDetails.this);
			commentCount = SharedPreferenceMethods.getDefaults("COMMENT_COUNT", QueryViewDetails.this);
			replyCount = SharedPreferenceMethods.getDefaults("REPLY_COUNT", QueryViewDetails.this);
			status = SharedPreferenceMethods.getDefaults("QUERY_STATUS", QueryViewDetails.this);
			if (status.equals(""))
				tv_status.setText("Status: " + "----");
			else
				tv_status.setText(status);
			if (((!commentCount.equals("0") && !commentCount.equals(""))
					|| (!replyCount.equals("0") && !replyCount.equals("")))
					&& !docketNumber.equals("")) {
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
					getComments();
				} else {
					checkInternetStatus(getResources().getString(R.string.alert_message_title));
				}
			}
		}
		// Cleared on every resume, so only the first resume after a submission triggers a reload.
		SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT", false, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Loads comments and replies for docketNumber and fills commentList and queryReplyItem.
	 * Afterwards it may reopen a popup, depending on flagComment and flagReply, and refreshes both
	 * badges.
	 */
	public void getComments() {
		try {
			// Sets flag to 0 so an offline retry reloads comments.
			flag = 0;
			progress = ProgressDialog.show(QueryViewDetails.this, "", getResources().getString(R.string.text_loading_comments));
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Volley calls the listener on the main thread, so it may touch views and the popups
		// directly.
		StringRequest postQueryCommentRequest = new StringRequest(Request.Method.POST, WebServiceConstants.QUERY_COMMENT_LIST_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						try {
							// An empty array only dismisses the progress dialog, leaving lists,
							// counts and badges as they were.
							json = new JSONArray(response);
							if (json.length() != 0) {
								jsonObject = json.getJSONObject(0);
							} else {
								if (progress.isShowing())
									progress.dismiss();
								return;
							}
						} catch (JSONException e) {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
							return;
						} catch (Exception e) {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
							return;
						}
						// The first entry supplies the owner and both counts; the rest of the
						// array holds the comment and reply entries.
						queryOwner = json.getJSONObject(0).getString("query_owner");
						commentCount = json.getJSONObject(0).get("comment").toString();
						replyCount = json.getJSONObject(0).get("comment_reply").toString();
						// A new list replaces commentList, so an adapter already showing the old
						// list is not updated; the popup is rebuilt further down instead of
						// notified.
						commentList = new ArrayList<>();
						try {
							JSONArray result = new JSONArray(response);
							if (result.length() > 0) {
								if (!commentList.isEmpty())
									commentList.clear();
								if (!queryReplyItem.isEmpty())
									queryReplyItem.clear();
								// Entry 0 holds the query summary; the rest are comments and replies.
								for (int i = 1; i < result.length(); i++) {
									// An entry is kept only when isVisibleToQueryUser is "1" and
									// its text is non-empty. isReply "1" goes to queryReplyItem
									// with feedback fields, "0" goes to commentList with the
									// field-visit marker, and any other value is dropped.
									QueryCommentParameters item = new QueryCommentParameters();
									// A missing key throws JSONException, which ends the loop
									// early; entries parsed before it stay in the lists.
									if (result.getJSONObject(i).getString("isVisibleToQueryUser").equals("1") && !result.getJSONObject(i).getString("comment").equals("")) {
										if (result.getJSONObject(i).getString("isReply").equals("1")) {
											item.setDocketNumber(result.getJSONObject(i).getString("docketNo"));
											item.setCommentId(result.getJSONObject(i).getString("id"));
											item.setUserId(result.getJSONObject(i).getString("userId"));
											item.setCommentAuthor(result.getJSONObject(i).getString("author"));
											item.setParentCommentId(result.getJSONObject(i).getString("parentCommentId"));
											item.setComment(result.getJSONObject(i).getString("comment"));
											item.setIsReply(result.getJSONObject(i).getString("isReply"));
											item.setVisibleToUser(result.getJSONObject(i).getString("isVisibleToQueryUser"));
											item.setCreatedDate(result.getJSONObject(i).getString("createdAt"));
											item.setUpdatedData(result.getJSONObject(i).getString("updatedAt"));
											item.setReplyAccepted(result.getJSONObject(i).getString("replyacccepted"));
											item.setUserFeedback(result.getJSONObject(i).getString("feedbackcomment"));
											item.setUserRating(result.getJSONObject(i).getString("feedbackrate"));
											item.setImageArray(result.getJSONObject(i).getJSONArray("image"));
											item.setVideoArray(result.getJSONObject(i).getJSONArray("video"));
											item.setAudioArray(result.getJSONObject(i).getJSONArray("audio"));
											item.setDocumentArray(result.getJSONObject(i).getJSONArray("document"));
											queryReplyItem.add(item);
										} else if (result.getJSONObject(i).getString("isReply").equals("0")) {
											item.setDocketNumber(result.getJSONObject(i).getString("docketNo"));
											item.setCommentId(result.getJSONObject(i).getString("id"));
											item.setUserId(result.getJSONObject(i).getString("userId"));
											item.setCommentAuthor(result.getJSONObject(i).getString("author"));
											item.setParentCommentId(result.getJSONObject(i).getString("parentCommentId"));
											item.setComment(result.getJSONObject(i).getString("comment"));
											item.setIsReply(result.getJSONObject(i).getString("isReply"));
											item.setVisibleToUser(result.getJSONObject(i).getString("isVisibleToQueryUser"));
											item.setCreatedDate(result.getJSONObject(i).getString("createdAt"));
											item.setUpdatedData(result.getJSONObject(i).getString("updatedAt"));
											item.setFieldVisitComment(result.getJSONObject(i).getString("field_visit_comment"));
											item.setImageArray(result.getJSONObject(i).getJSONArray("image"));
											item.setVideoArray(result.getJSONObject(i).getJSONArray("video"));
											item.setAudioArray(result.getJSONObject(i).getJSONArray("audio"));
											item.setDocumentArray(result.getJSONObject(i).getJSONArray("document"));
											// New comments start with the inline reply box closed;
											// CommentAdapter sets this to true only for the
											// comment being answered.
											item.setViewEnabled(false);
											commentList.add(item);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						// Reopens at most one popup after a submit or delete: the comment branch
						// wins when both flags are 1. Each flag is reset only when its own branch
						// runs.
						if (!commentCount.equals("0") && !commentCount.equals("") && flagComment == 1) {
							isCommentFirst = false;
							onShowPopupComments();
							flagComment = 0;
						} else if (!replyCount.equals("0") && !replyCount.equals("") && flagReply == 1) {
							isReplyFirst = false;
							onShowPopupReplies();
							flagReply = 0;
						}
						// Badges are updated after the counts from the first entry have been
						// stored.
						updateCommentBadger();
						updateReplyBadger();
						if (progress.isShowing())
							progress.dismiss();
					} else {
						if (progress.isShowing())
							progress.dismiss();
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this))
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				else
					checkInternetStatus("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> postQueryComments = new HashMap<>();
				postQueryComments.put("docketno", docketNumber);
				postQueryComments.put("officer", "1");
				postQueryComments.put("array_attachment", "1");
				postQueryComments.put("app_number", "2");
				return postQueryComments;
			}
		};
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postQueryCommentRequest);
	}

	/**
	 * Builds a fresh dialog each time and binds RepliesAdapter to the current queryReplyItem.
	 */
	public void onShowPopupReplies() {
		dialog = new Dialog(QueryViewDetails.this, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.query_reply_popup);
		lv_comments = dialog.findViewById(R.id.replyListView);
		setReplyList(lv_comments);
		dialog.setCancelable(true);
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same popup layout and dialog field as the replies popup, bound to CommentAdapter
	 * instead.
	 */
	public void onShowPopupComments() {
		dialog = new Dialog(QueryViewDetails.this, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.query_reply_popup);
		lv_comments = dialog.findViewById(R.id.replyListView);
		setCommentList(lv_comments);
		dialog.setCancelable(true);
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The old adapter is cleared and a new one bound to the current commentList, which is why
	 * getComments can replace the list between calls.
	 */
	private void setCommentList(ListView mlistView) {
		mlistView.setAdapter(null);
		adapter = new CommentAdapter(QueryViewDetails.this, mlistView, commentList);
		adapter.notifyDataSetChanged();
		mlistView.setAdapter(adapter);
	}

	private void setReplyList(ListView mlistView) {
		mlistView.setAdapter(null);
		repliesAdapter = new RepliesAdapter(QueryViewDetails.this, mlistView, queryReplyItem);
		repliesAdapter.notifyDataSetChanged();
		mlistView.setAdapter(repliesAdapter);
	}

	/**
	 * Sends feedback on the reply whose commentId was stored by the reply row's submit button,
	 * using userSatisfaction, userFeedback and userRating set there. On success it refreshes the
	 * replies through updateReplyPopUp.
	 */
	public void SubmitFeedback() {
		flag = 2;
		progress = ProgressDialog.show(QueryViewDetails.this, "", getResources().getString(R.string.text_submitting_feedback));
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		// Parsing the response as an object means a non-object body goes to the JSONException
		// handler and its toast.
		StringRequest postSubmitRequest = new StringRequest(Request.Method.POST, WebServiceConstants.QUERY_FEEDBACK_SUBMIT_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseText) {
				try {
					response = new JSONObject(responseText);
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						if (response != null) {
							if (progress.isShowing())
								progress.dismiss();
							// replyCount is updated from comment_count before status is checked,
							// so the badge changes whether or not the feedback succeeded.
							if (response.has("status")) {
								jsonResponse = response.getString("status");
								replyCount = response.getString("comment_count");
								updateReplyBadger();
								// status "0" reloads comments and replies; "1" shows a failure
								// toast; any other value shows nothing.
								if (jsonResponse.equals("0")) {
									updateReplyPopUp();
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_feedback_successful), Toast.LENGTH_SHORT).show();
								} else if (jsonResponse.equals("1")) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_feedback_failed), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				} catch (JSONException e) {
					if (progress.isShowing())
						progress.dismiss();
					Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					if (progress.isShowing())
						progress.dismiss();
					Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progress.isShowing())
					progress.dismiss();
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this))
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				else
					checkInternetStatus("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> postFeedback = new HashMap<>();
				postFeedback.put("id", commentId);
				postFeedback.put("status", userSatisfaction);
				postFeedback.put("feedback", userFeedback);
				postFeedback.put("rate", userRating);
				postFeedback.put("userid", loggedUserId);
				postFeedback.put("check_value", check_value);
				postFeedback.put("imei_number", imeiNumber);
				postFeedback.put("docketno", docketNumber);
				postFeedback.put("officer", "1");
				postFeedback.put("app_number", "2");
				return postFeedback;
			}
		};
		// 30000 ms socket timeout with Volley's default retry count and backoff multiplier.
		postSubmitRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postSubmitRequest);
	}

	/**
	 * Posts userComment as a reply under commentId, both set by CommentAdapter's submit handler.
	 * On success updateCommentPopUp reloads comments and reopens the popup.
	 */
	public void SubmitComment() {
		flag = 1;
		progress = ProgressDialog.show(QueryViewDetails.this, "", getResources().getString(R.string.text_submitting_comment));
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		StringRequest postSubmitCommentRequest = new StringRequest(Request.Method.POST, WebServiceConstants.QUERY_COMMENT_ADD_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseText) {
				try {
					response = new JSONObject(responseText);
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						if (response != null) {
							if (progress.isShowing())
								progress.dismiss();
							// As in SubmitFeedback, the badge is updated from comment_count before
							// status is checked.
							if (response.has("status")) {
								jsonResponse = response.getString("status");
								commentCount = response.getString("comment_count");
								updateCommentBadger();
								if (jsonResponse.equals("0")) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_comment_successful), Toast.LENGTH_SHORT).show();
									updateCommentPopUp();
								} else if (jsonResponse.equals("1")) {
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_comment_failed), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				} catch (JSONException e) {
					if (progress.isShowing())
						progress.dismiss();
					Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progress.isShowing())
					progress.dismiss();
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this))
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				else
					checkInternetStatus("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> postComment = new HashMap<>();
				postComment.put("docketno", docketNumber);
				postComment.put("userid", loggedUserId);
				postComment.put("check_value", check_value);
				postComment.put("imei_number", imeiNumber);
				postComment.put("comment", userComment);
				postComment.put("parentid", commentId);
				postComment.put("officer", "1");
				postComment.put("app_number", "2");
				return postComment;
			}
		};
		postSubmitCommentRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postSubmitCommentRequest);
	}

	/**
	 * Fetches the query behind a notification, copies its fields into the same members that
	 * onCreate reads from preferences, and then fills the screen through updateViews.
	 */
	public void getNotificationDetails() {
		flag = 3;
		try {
			progress = ProgressDialog.show(QueryViewDetails.this, "", "Loading contents...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posts the notification type and docketNumber, which is "" when the reference id was "0".
		StringRequest postRequestQuery = new StringRequest(Request.Method.POST, WebServiceConstants.NOTIFICATION_DETAILS_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						try {
							JSONArray jdata = new JSONArray(response);
							// An empty array throws here, and the handler below shows a connection
							// toast.
							JSONObject jsonObject = jdata.getJSONObject(0);
							if (jsonObject != null) {
								// Once details arrive, retries should reload comments rather than
								// details, so flag goes back to 0.
								flag = 0;
								if (progress.isShowing())
									progress.dismiss();
								// Shows the comment and reply buttons that onCreate hid for the
								// notification path.
								rl_comment.setVisibility(View.VISIBLE);
								title = jsonObject.getString("title");
								userId = jsonObject.getString("userid");
								description = jsonObject.getString("description");
								status = jsonObject.getString("status");
								// Status and docket are stored so onResume and other screens read
								// the values from this response.
								SharedPreferenceMethods.setDefaults("QUERY_STATUS", status, QueryViewDetails.this);
								category = jsonObject.getString("category");
								crop_category = jsonObject.getString("crop_category");
								posted_date = jsonObject.getString("posted_date");
								docketNumber = jsonObject.getString("docket_no");
								userName = jsonObject.getString("username");
								fieldVisitStatus = jsonObject.getString("field_visit_status");
								researchStatus = jsonObject.getString("research_status");
								statusChange = jsonObject.getString("Status_change");
								SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", docketNumber, QueryViewDetails.this);
								SharedPreferenceMethods.setDefaults("STATUS_CHANGE_AVAILABLE", statusChange, QueryViewDetails.this);
								// Attachment URLs are appended to the existing lists under the
								// keys img, vid and aud. Images are built at once; video and audio
								// rows are built in updateViews.
								imageJSONArray = jsonObject.getJSONArray("image");
								videoJSONArray = jsonObject.getJSONArray("video");
								audioJSONArray = jsonObject.getJSONArray("audio");
								if (imageJSONArray.length() != 0) {
									for (int i = 0; i < imageJSONArray.length(); i++) {
										try {
											imageArray.add(imageJSONArray.getJSONObject(i).getString("img"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								if (imageArray.size() != 0) {
									createView(imageArray);
								} else if (imageArray.size() == 0)
									hsv_image_list.setVisibility(View.GONE);
								if (videoJSONArray.length() != 0) {
									for (int i = 0; i < videoJSONArray.length(); i++) {
										try {
											videoArray.add(videoJSONArray.getJSONObject(i).getString("vid"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								if (audioJSONArray.length() != 0) {
									for (int i = 0; i < audioJSONArray.length(); i++) {
										try {
											audioArray.add(audioJSONArray.getJSONObject(i).getString("aud"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// Counts and share URL come from this response; the same count
								// rule as onCreate decides whether comments are fetched.
								shareUrl = jsonObject.getString("shareurl");
								commentCount = jsonObject.getString("comment");
								replyCount = jsonObject.getString("comment_reply");
								if (((!commentCount.equals("0") && !commentCount.equals(""))
										|| (!replyCount.equals("0") && !replyCount.equals("")))
										&& !docketNumber.equals("")) {
									updateCommentBadger();
									if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
										getComments();
									} else {
										checkInternetStatus(getResources().getString(R.string.alert_message_title));
									}
								}
								if (!replyCount.equals("0") && !replyCount.equals("") && !docketNumber.equals(""))
									updateReplyBadger();
								// updateViews runs even while getComments is still in flight, so
								// details appear before comments.
								updateViews();
								// Asks the system to call onCreateOptionsMenu again, which now
								// sees the loaded status and share URL.
								invalidateOptionsMenu();
							}
						} catch (JSONException e) {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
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
				if (progress.isShowing())
					progress.dismiss();
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this))
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				else
					checkInternetStatus("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> postQuery = new HashMap<>();
				postQuery.put("type", notificationType);
				postQuery.put("id", docketNumber);
				postQuery.put("userid", loggedUserId);
				postQuery.put("check_value", check_value);
				postQuery.put("imei_number", imeiNumber);
				postQuery.put("languagetype", languageType);
				postQuery.put("app_number", "2");
				return postQuery;
			}
		};
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequestQuery);
	}

	/**
	 * Fills the views from the loaded fields using the same rules as onCreate's preference path,
	 * and builds the video and audio rows first.
	 */
	public void updateViews() {
		// Unlike onCreate, this builds video and audio rows without checking storage permission.
		setAttachments(pb_download);
		// When status equals "4" the main layout is hidden and the title is shown in the
		// empty-content text instead; the second test cannot change the result once the first
		// passes.
		if (status.equals("4") && !status.equals("")) {
			rl_main.setVisibility(View.GONE);
			tv_no_content.setVisibility(View.VISIBLE);
			tv_no_content.setText(title);
		} else {
			if (title.equals(""))
				tv_title.setVisibility(View.GONE);
			else
				tv_title.setText(title);
			if (description.equals(""))
				tv_description.setVisibility(View.GONE);
			else
				tv_description.setText(description);
			if (docketNumber.equals(""))
				tv_docket_no.setText("Docket No.: " + "----");
			else
				tv_docket_no.setText(String.format("%s%s", "Docket No: ", docketNumber));
			if (posted_date.equals(""))
				ll_date.setVisibility(View.GONE);
			else
				tv_date.setText(posted_date);
			if (crop_category.equals(""))
				ll_crop.setVisibility(View.GONE);
			else
				tv_crop_category.setText(crop_category);
			if (status.equals(""))
				tv_status.setText("Status: " + "----");
			else
				tv_status.setText(status);
			if (category.equals(""))
				ll_category.setVisibility(View.GONE);
			else
				tv_category.setText(category);
			if (userName.equals(""))
				ll_owner.setVisibility(View.GONE);
			else
				tv_name.setText(userName);
			if (fieldVisitStatus != null && !fieldVisitStatus.equals(getResources().getString(R.string.json_value_zero)))
				bt_field_visit.setVisibility(View.VISIBLE);
			else
				bt_field_visit.setVisibility(View.GONE);
			if (researchStatus != null && !researchStatus.equals(getResources().getString(R.string.json_value_zero)))
				bt_research.setVisibility(View.VISIBLE);
			else
				bt_research.setVisibility(View.GONE);
		}
	}

	/**
	 * Deletes the comment whose id CommentAdapter stored in commentId, then reloads the comments
	 * through processDeleteJsonResponse.
	 */
	public void deleteComment() {
		try {
			progress = ProgressDialog.show(this, "", "Deleting...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The request sends fixed values for type, status and app_number together with the comment
		// id and user identity.
		StringRequest postRequest = new StringRequest(Request.Method.POST, WebServiceConstants.DELETE_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						try {
							json = new JSONArray(response);
							// Only a non-empty array is processed; an empty one or a parse error
							// just closes the progress dialog, with no toast.
							if (json.length() != 0)
								processDeleteJsonResponse(json);
							else {
								if (progress.isShowing())
									progress.dismiss();
							}
						} catch (JSONException e) {
							if (progress.isShowing())
								progress.dismiss();
						} catch (Exception e) {
							if (progress.isShowing())
								progress.dismiss();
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
				if (progress.isShowing())
					progress.dismiss();
				if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this))
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				else
					checkInternetStatus("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> postDeleteData = new HashMap<>();
				postDeleteData.put("type", "7");
				postDeleteData.put("referenceid", commentId);
				postDeleteData.put("userid", loggedUserId);
				postDeleteData.put("check_value", check_value);
				postDeleteData.put("imei_number", imeiNumber);
				postDeleteData.put("status", "1");
				postDeleteData.put("app_number", "2");
				return postDeleteData;
			}
		};
		// Timeout of 360000 ms, six minutes, with default retries and backoff.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
	}

	/**
	 * A status in the first entry equal to the json_value_zero resource means success, which
	 * triggers a toast and a reload; anything else shows the failure toast.
	 */
	public void processDeleteJsonResponse(JSONArray json) {
		try {
			// A missing status key throws JSONException, which is printed, and the progress dialog
			// stays open.
			if (json.getJSONObject(0).getString("status").equals(getResources().getString(R.string.json_value_zero))) {
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(QueryViewDetails.this, getResources().getString(R.string.text_comment_deleted), Toast.LENGTH_SHORT).show();
				updateCommentPopUp();
			} else {
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(QueryViewDetails.this, getResources().getString(R.string.text_cmt_delte_failed), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Closes whichever window started the change, then reloads comments. With flagComment still 1,
	 * getComments reopens the comments popup filled with the new data.
	 */
	public void updateCommentPopUp() {
		// Comment submits and deletes set flagComment to 1, so the popup dialog is dismissed;
		// otherwise alert is the window that gets dismissed.
		if (flagComment == 1) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (alert != null && alert.isShowing()) {
				alert.dismiss();
			}
		}
		// Offline, the Snackbar retry uses flag, which SubmitComment left at 1, so a retry resends
		// the comment rather than reloading.
		if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
			getComments();
		} else {
			checkInternetStatus(getResources().getString(R.string.alert_message_title));
		}
	}

	/**
	 * Same as updateCommentPopUp for replies, except nothing else is dismissed when flagReply is
	 * not 1.
	 */
	public void updateReplyPopUp() {
		if (flagReply == 1) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
			getComments();
		} else {
			checkInternetStatus(getResources().getString(R.string.alert_message_title));
		}
	}

	/**
	 * Shows commentCount on the comment button when it is not "0" and a docket is known, otherwise
	 * hides a visible badge. Example: "5" with a docket shows 5.
	 */
	public void updateCommentBadger() {
		if (!commentCount.equals("0") && !docketNumber.equals("")) {
			badgeComment.setText(commentCount);
			badgeComment.setTextSize(12.0f);
			badgeComment.setBadgeMargin(0, 0);
			badgeComment.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeComment.show();
		} else {
			if (badgeComment.isShown())
				badgeComment.hide();
		}
	}

	/**
	 * Shows replyCount on the reply button when it is not "0" and a docket is known; this method
	 * has no branch that hides the badge.
	 */
	public void updateReplyBadger() {
		if (!replyCount.equals("0") && !docketNumber.equals("")) {
			badgeReply.setText(replyCount);
			badgeReply.setTextSize(12.0f);
			badgeReply.setBadgeMargin(0, 0);
			badgeReply.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeReply.show();
		}
	}

	/**
	 * List adapter over the comments. It holds the list it is given, not a copy, so setList
	 * appends into that same list and notifies the view.
	 */
	public class CommentAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Activity activity;
		public ArrayList<QueryCommentParameters> post;
		public ListView mlist;

		/**
		 * The context must be an Activity, because it is cast to one to get the layout inflater.
		 */
		CommentAdapter(Context c, ListView list, ArrayList<QueryCommentParameters> data) {
			activity = (Activity) c;
			mlist = list;
			post = data;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setList(ArrayList<QueryCommentParameters> post1) {
			post.addAll(post1);
			notifyDataSetChanged();
		}

		public int getCount() {
			return post.size();
		}

		public Object getItem(int position) {
			return post.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Each call inflates a new row and ignores convertView, so row state such as an open reply
		 * box would vanish on rebuild; the item's viewEnabled flag carries that state across
		 * rebuilds.
		 */
		@SuppressLint({"ViewHolder", "InflateParams"})
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final View vi;
			// A parentCommentId of "0" marks a top-level comment with the full layout; any other
			// value uses the indented sub-comment layout.
			if (post.get(position).getParentCommentId().equals("0")) {
				vi = inflater.inflate(R.layout.comment_list_items, null);
			} else {
				vi = inflater.inflate(R.layout.sub_comment_list_items, null);
			}
			// The holder is captured by the click listeners below, which reach this row's views
			// through it.
			final ViewHolder holder = new ViewHolder();
			holder.rl_main = vi.findViewById(R.id.rl_main);
			holder.comment = vi.findViewById(R.id.tv_comment);
			holder.comment_author = vi.findViewById(R.id.tv_comment_author);
			holder.posted_date = vi.findViewById(R.id.tv_comment_date);
			holder.thumb_image = vi.findViewById(R.id.iv_comment_image);
			holder.iv_reply_comment = vi.findViewById(R.id.btn_add_comment);
			holder.iv_delete_comment = vi.findViewById(R.id.btn_delete_comment);
			holder.relative_add_comment = vi.findViewById(R.id.popup);
			holder.edittext_comment = vi.findViewById(R.id.et_add_comment);
			holder.button_cancel_comment = vi.findViewById(R.id.btn_comment_cancel);
			holder.button_submit_comment = vi.findViewById(R.id.btn_comment_submit);
			holder.pb_video_download = vi.findViewById(R.id.progressBar1);
			holder.cv_image_list = vi.findViewById(R.id.cv_attachment_comment);
			holder.comment_ll_videos = vi.findViewById(R.id.linearLayoutVideo_comment);
			holder.comment_ll_audios = vi.findViewById(R.id.linearLayoutAudio_comment);
			holder.comment_ll_docs = vi.findViewById(R.id.linearLayoutDoc_comment);
			holder.comment_images = vi.findViewById(R.id.hsv_cmt_image);
			holder.comment_ll_images = vi.findViewById(R.id.linearLayoutImages_comment);
			vi.setTag(holder);
			holder.comment.setTypeface(tf_Roboto);
			holder.posted_date.setTypeface(tf_Roboto);

			// A field visit comment ("1") gets a labelled author, a highlight colour and no
			// thumbnail; "0" gets the plain "says" label. Other values leave the layout defaults.
			if (post.get(position).getFieldVisitComment().equals("1")) {
				holder.comment_author
						.setText(String.format("Field visit report by %s", post.get(position).getCommentAuthor()));
				holder.comment_author
						.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
				holder.thumb_image.setVisibility(View.GONE);
				holder.rl_main.setBackgroundColor(getResources().getColor(R.color.pale_yellow));
			} else if (post.get(position).getFieldVisitComment().equals("0")) {
				holder.thumb_image.setVisibility(View.VISIBLE);
				holder.comment_author.setText(String.format("%s says", post.get(position).getCommentAuthor()));
			}
			holder.comment.setText(post.get(position).getComment());
			holder.posted_date.setText(String.format("Posted on - %s", post.get(position).getCreatedDate()));

			// Delete shows only on comments written by the logged-in user.
			if (loggedUserId != null && loggedUserId.equals(post.get(position).getUserId()))
				holder.iv_delete_comment.setVisibility(View.VISIBLE);
			else
				holder.iv_delete_comment.setVisibility(View.GONE);
			// Reply controls and attachments are built only for top-level comments; sub-comments
			// show text, author, date and the delete button.
			if (post.get(position).getParentCommentId().equals("0")) {
				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
					holder.iv_reply_comment.setVisibility(View.VISIBLE);
				} else {
					holder.iv_reply_comment.setVisibility(View.GONE);
				}
				// Restores an open reply box after the popup is rebuilt, using viewEnabled set
				// when the reply was submitted.
				if (post.get(position).getViewEnabled())
					holder.relative_add_comment.setVisibility(View.VISIBLE);
				else {
					holder.relative_add_comment.setVisibility(View.GONE);
				}
				// Stores this comment's id as the parent for SubmitComment and opens the inline
				// reply box.
				holder.iv_reply_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentId = post.get(position).getCommentId();
						holder.relative_add_comment.setVisibility(View.VISIBLE);
						commentLayoutEnabledPositions.add(position);
					}
				});

				// Clears both the text box and the pending userComment so a later retry cannot
				// resend it.
				holder.button_cancel_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.edittext_comment.setText("");
						userComment = "";
						holder.relative_add_comment.setVisibility(View.GONE);
						userComment = "";
					}
				});

				// Rejects empty text with an inline error. Otherwise it marks the item so its box
				// reopens, sets flagComment so getComments reopens this popup, and posts the
				// reply.
				holder.button_submit_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
							userComment = holder.edittext_comment.getText().toString().trim();
							if (userComment.equals("")) {
								holder.edittext_comment.setError(Html.fromHtml("<font color='red'>Please enter your comment</font>"));
								holder.edittext_comment.requestFocus();
							} else if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
								// Indexes the activity's commentList rather than post; the two are
								// the same list only while this adapter is bound to the current
								// commentList.
								commentList.get(position).setViewEnabled(true);
								flagComment = 1;
								SubmitComment();
							} else {
								checkInternetStatus(getResources().getString(R.string.alert_message_title));
							}
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_add_comment), Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Attachment arrays hold objects keyed img, vid, aud and doc; each is turned into
				// a list of URL strings and passed to the matching builder with this row's
				// containers.
				if (post.get(position).getImageArray().length() != 0) {
					holder.cv_image_list.setVisibility(View.VISIBLE);
					JSONArray jArray = post.get(position).getImageArray();
					ArrayList<String> jArray1 = new ArrayList<>();
					for (int i = 0; i < jArray.length(); i++) {
						try {
							jArray1.add(jArray.getJSONObject(i).getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					createView1(jArray1, holder.comment_images, holder.comment_ll_images);
				} else holder.cv_image_list.setVisibility(View.GONE);
				if (post.get(position).getVideoArray().length() != 0) {
					holder.comment_ll_videos.setVisibility(View.VISIBLE);
					JSONArray jArray = post.get(position).getVideoArray();
					ArrayList<String> jArray1 = new ArrayList<>();
					for (int i = 0; i < jArray.length(); i++)
						try {
							jArray1.add(jArray.getJSONObject(i).getString("vid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					setAttachmentsVideo(jArray1, holder.comment_ll_videos, holder.pb_video_download);
				} else
					holder.comment_ll_videos.setVisibility(View.GONE);
				if (post.get(position).getAudioArray().length() != 0) {
					holder.comment_ll_audios.setVisibility(View.VISIBLE);
					JSONArray jArray = post.get(position).getAudioArray();
					ArrayList<String> jArray1 = new ArrayList<>();
					for (int i = 0; i < jArray.length(); i++)
						try {
							jArray1.add(jArray.getJSONObject(i).getString("aud"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					setAttachmentsAudio(jArray1, holder.comment_ll_audios, holder.pb_video_download);
				} else holder.comment_ll_audios.setVisibility(View.GONE);
				if (post.get(position).getDocumentArray().length() != 0) {
					holder.comment_ll_docs.setVisibility(View.VISIBLE);
					JSONArray jArray = post.get(position).getDocumentArray();
					ArrayList<String> jArray1 = new ArrayList<>();
					for (int i = 0; i < jArray.length(); i++)
						try {
							jArray1.add(jArray.getJSONObject(i).getString("doc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					setAttachmentsDoc(jArray1, holder.comment_ll_docs, holder.pb_video_download);
				} else holder.comment_ll_docs.setVisibility(View.GONE);
			}
			// Set for every row, top-level or sub-comment; it stores the id and sets flagComment
			// so the popup reopens after the delete.
			holder.iv_delete_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
						commentId = post.get(position).getCommentId();
						flagComment = 1;
						deleteComment();
					} else {
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				}
			});
			// Keyed tags need a resource id as key; the app name string id fills that role here,
			// with the docket number as the value.
			vi.setTag(R.string.app_name, post.get(position).getDocketNumber());
			return vi;
		}

		/**
		 * Holds the views of one comment row for its click listeners.
		 */
		public class ViewHolder {
			public TextView comment;
			TextView comment_author;
			public TextView posted_date;
			public ImageView thumb_image;
			ImageView iv_delete_comment, iv_reply_comment;
			ProgressBar pb_video_download;
			LinearLayout comment_ll_videos, comment_ll_audios, comment_ll_docs, comment_ll_images;
			HorizontalScrollView comment_images;
			RelativeLayout rl_main;
			EditText edittext_comment;
			Button button_submit_comment, button_cancel_comment;
			CardView relative_add_comment, cv_image_list;
		}
	}

	/**
	 * List adapter over the replies, with inline feedback for the query owner. It wraps the given
	 * list the same way CommentAdapter does.
	 */
	public class RepliesAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Activity activity;
		public ArrayList<QueryCommentParameters> post;
		public ListView mlist;

		RepliesAdapter(Context c, ListView list, ArrayList<QueryCommentParameters> data) {
			activity = (Activity) c;
			mlist = list;
			post = data;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public void setList(ArrayList<QueryCommentParameters> post1) {
			post.addAll(post1);
			notifyDataSetChanged();
		}

		public int getCount() {
			return post.size();
		}

		public Object getItem(int position) {
			return post.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Like CommentAdapter, each call inflates a new row without reusing convertView.
		 */
		@SuppressLint({"ViewHolder", "InflateParams"})
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			final View vi;
			vi = inflater.inflate(R.layout.query_reply_items, null);
			final ViewHolder holder = new ViewHolder();
			holder.comment = vi.findViewById(R.id.tv_reply);
			holder.author = vi.findViewById(R.id.tv_reply_author);
			holder.posted_date = vi.findViewById(R.id.tv_reply_date);
			holder.bt_send_feedback = vi.findViewById(R.id.btn_send_feedback);
			holder.bt_cancel_feedback = vi.findViewById(R.id.btn_cancel_feedback);
			holder.bt_submit_feedback = vi.findViewById(R.id.btn_submit_feedback);
			holder.cv_feedback = vi.findViewById(R.id.layout_feedback);
			holder.ll_feedback_view = vi.findViewById(R.id.layout_feedback_view);
			holder.rg_user_feedback = vi.findViewById(R.id.rg_user_satisfaction);
			holder.pb_video_download = vi.findViewById(R.id.progressBar1);
			holder.hsv_img_attachment = vi.findViewById(R.id.hsv_reply_img);
			holder.ll_images = vi.findViewById(R.id.linearLayoutImages_reply);
			holder.ll_videos = vi.findViewById(R.id.linearLayoutVideos_reply);
			holder.ll_audios = vi.findViewById(R.id.linearLayoutAudios_reply);
			holder.ll_docs = vi.findViewById(R.id.linearLayoutDocuments_reply);
			holder.rb_user_satisfied = vi.findViewById(R.id.rb_satisfied);
			holder.rb_user_not_satisfied = vi.findViewById(R.id.rb_not_satisfied);
			holder.et_feedback_text = vi.findViewById(R.id.et_query_feedback);
			holder.rb_user_rating = vi.findViewById(R.id.ratingBar_reply);
			holder.cv_image_list = vi.findViewById(R.id.cv_attachment_comment);
			holder.tv_feedback_user = vi.findViewById(R.id.textview_feedback_user);
			holder.tv_user_comment = vi.findViewById(R.id.textview_feedback_comment);
			holder.tv_user_rating = vi.findViewById(R.id.textview_feedback_rating);
			holder.rb_rating_view = vi.findViewById(R.id.ratingBar_feedback);
			vi.setTag(holder);
			holder.posted_date.setTypeface(tf_Roboto);
			holder.bt_send_feedback.setTypeface(tf_Roboto);
			holder.author.setTypeface(null, Typeface.BOLD);
			holder.author.setText(String.format("%s says", post.get(position).getCommentAuthor()));
			holder.comment.setText(post.get(position).getComment());
			holder.posted_date.setText(String.format("Posted on : %s", post.get(position).getCreatedDate()));
			// The feedback button shows only to a logged-in user who owns the query, compared
			// through userId.
			if ((SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this))) {
				if (userId.equals(loggedUserId))
					holder.bt_send_feedback.setVisibility(View.VISIBLE);
				else
					holder.bt_send_feedback.setVisibility(View.GONE);
			} else {
				holder.bt_send_feedback.setVisibility(View.GONE);
			}
			// A replyAccepted other than "0" means feedback was already given: the button is
			// hidden and the stored feedback shown, "1" as Satisfied and "2" as Not Satisfied.
			if (!post.get(position).getReplyAccepted().equals("0")) {
				holder.ll_feedback_view.setVisibility(View.VISIBLE);
				holder.bt_send_feedback.setVisibility(View.GONE);
				if (post.get(position).getReplyAccepted().equals("1")) {
					holder.tv_user_rating.setTextColor(getResources().getColor(R.color.colorPrimary));
					holder.tv_user_rating.setText("Satisfied");
				} else if (post.get(position).getReplyAccepted().equals("2")) {
					holder.tv_user_rating.setTextColor(getResources().getColor(R.color.red_color));
					holder.tv_user_rating.setText("Not Satisfied");
				}
				holder.tv_user_comment.setText(post.get(position).getUserFeedback());
				holder.tv_feedback_user.setText(queryOwner);
				// The rating is shown unless it is "0.0" or "". Example: "4.0" parses to 4 filled
				// stars, drawn as an indicator that cannot be changed.
				if (!post.get(position).getUserRating().equals("0.0") && !post.get(position).getUserRating().equals("")) {
					holder.rb_rating_view.setRating(Float.parseFloat(post.get(position).getUserRating()));
					holder.rb_rating_view.setIsIndicator(true);
				} else holder.rb_rating_view.setVisibility(View.GONE);
			} else holder.ll_feedback_view.setVisibility(View.GONE);
			vi.setTag(R.string.app_name, post.get(position).getDocketNumber());
			// Opens the feedback form and hides its own button until the form is cancelled.
			holder.bt_send_feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.cv_feedback.setVisibility(View.VISIBLE);
					holder.et_feedback_text.requestFocus();
					holder.bt_send_feedback.setVisibility(View.GONE);
				}
			});

			// Resets every form input and the pending userFeedback, then shows the send button
			// again.
			holder.bt_cancel_feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userFeedback = "";
					holder.et_feedback_text.setText("");
					holder.rb_user_rating.setRating(0.0f);
					holder.rb_user_satisfied.setChecked(false);
					holder.rb_user_not_satisfied.setChecked(false);
					holder.cv_feedback.setVisibility(View.GONE);
					holder.bt_send_feedback.setVisibility(View.VISIBLE);
				}
			});

			// Checks run in order: satisfaction choice, then feedback text, then rating, and each
			// failure stops with its own message. commentId is set before the checks, so a
			// rejected attempt still leaves it pointing at this reply.
			holder.bt_submit_feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", QueryViewDetails.this)) {
						userFeedback = holder.et_feedback_text.getText().toString().trim();
						int radioButtonID = holder.rg_user_feedback.getCheckedRadioButtonId();
						// Float.toString gives "0.0" for an untouched bar, which the rating check
						// below rejects; a 3.5-star rating gives "3.5".
						userRating = Float.toString(holder.rb_user_rating.getRating());
						if (radioButtonID == holder.rb_user_satisfied.getId())
							userSatisfaction = "1";
						else if (radioButtonID == holder.rb_user_not_satisfied.getId())
							userSatisfaction = "2";
						else
							userSatisfaction = "";
						commentId = post.get(position).getCommentId();
						// Only when all three checks pass does flagReply become 1 and the feedback
						// get sent.
						if (userSatisfaction.equals(""))
							Toast.makeText(getApplicationContext(), "Please select your feedback.", Toast.LENGTH_SHORT).show();
						else if (userFeedback.equals(""))
							holder.et_feedback_text.setError(Html.fromHtml("<font color='red'>Please enter your comment.</font>"));
						else if (userRating.equals("") || userRating.equals("0.0"))
							Toast.makeText(getApplicationContext(), "Please rate the reply.", Toast.LENGTH_SHORT).show();
						else {
							flagReply = 1;
							SubmitFeedback();
						}
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_login_add_comment), Toast.LENGTH_SHORT).show();
					}
				}
			});

			// Attachments for a reply are built with the same key names and builders as for
			// comments.
			if (post.get(position).getImageArray().length() != 0) {
				holder.cv_image_list.setVisibility(View.VISIBLE);
				holder.hsv_img_attachment.setVisibility(View.VISIBLE);
				holder.ll_images.setVisibility(View.VISIBLE);
				JSONArray jArray = post.get(position).getImageArray();
				ArrayList<String> jArray1 = new ArrayList<>();
				for (int i = 0; i < jArray.length(); i++) {
					try {
						jArray1.add(jArray.getJSONObject(i).getString("img"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				holder.cv_image_list.setVisibility(View.VISIBLE);
				createView1(jArray1, holder.hsv_img_attachment, holder.ll_images);
			} else holder.cv_image_list.setVisibility(View.GONE);
			if (post.get(position).getVideoArray().length() != 0) {
				holder.ll_videos.setVisibility(View.VISIBLE);
				JSONArray jArray = post.get(position).getVideoArray();
				ArrayList<String> jArray1 = new ArrayList<>();
				for (int i = 0; i < jArray.length(); i++)
					try {
						jArray1.add(jArray.getJSONObject(i).getString("vid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				setAttachmentsVideo(jArray1, holder.ll_videos, holder.pb_video_download);
			} else
				holder.ll_videos.setVisibility(View.GONE);
			if (post.get(position).getAudioArray().length() != 0) {
				holder.ll_audios.setVisibility(View.VISIBLE);
				JSONArray jArray = post.get(position).getAudioArray();
				ArrayList<String> jArray1 = new ArrayList<>();
				for (int i = 0; i < jArray.length(); i++)
					try {
						jArray1.add(jArray.getJSONObject(i).getString("aud"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				setAttachmentsAudio(jArray1, holder.ll_audios, holder.pb_video_download);
			} else holder.ll_audios.setVisibility(View.GONE);
			if (post.get(position).getDocumentArray().length() != 0) {
				holder.ll_docs.setVisibility(View.VISIBLE);
				JSONArray jArray = post.get(position).getDocumentArray();
				ArrayList<String> jArray1 = new ArrayList<>();
				for (int i = 0; i < jArray.length(); i++)
					try {
						jArray1.add(jArray.getJSONObject(i).getString("doc"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				setAttachmentsDoc(jArray1, holder.ll_docs, holder.pb_video_download);
			} else holder.ll_docs.setVisibility(View.GONE);
			return vi;
		}

		public class ViewHolder {
			public TextView comment, author;
			public TextView posted_date;
			Button bt_send_feedback, bt_cancel_feedback, bt_submit_feedback;
			RadioButton rb_user_satisfied, rb_user_not_satisfied;
			EditText et_feedback_text;
			RadioGroup rg_user_feedback;
			CardView cv_feedback, cv_image_list;
			LinearLayout ll_feedback_view, ll_images, ll_videos, ll_audios, ll_docs;
			HorizontalScrollView hsv_img_attachment;
			ProgressBar pb_video_download;
			TextView tv_feedback_user, tv_user_comment, tv_user_rating;
			RatingBar rb_rating_view, rb_user_rating;
		}
	}

	/**
	 * The loops below all follow one pattern: set the shared file field, then call a row builder
	 * that reads it. The containers come from the caller, so rows land in the right comment or
	 * reply.
	 */
	public void setAttachmentsVideo(final ArrayList<String> videoArray, final LinearLayout ll_video_attach, final ProgressBar pb_download) {
		if (videoArray.size() != 0) {
			for (int i = 0; i < videoArray.size(); i++) {
				file = videoArray.get(i);
				setVideoAttachmentView(ll_video_attach, pb_download);
			}
		}
	}

	/**
	 * Audio rows for comments and replies use setAudioAttachmentViewReply, which takes the
	 * container as a parameter.
	 */
	public void setAttachmentsAudio(final ArrayList<String> audioArray, final LinearLayout ll_audio_attach, final ProgressBar pb_download) {
		if (audioArray.size() != 0) {
			for (int i = 0; i < audioArray.size(); i++) {
				file = audioArray.get(i);
				setAudioAttachmentViewReply(ll_audio_attach, pb_download);
			}
		}
	}

	/**
	 * Document rows go through setDocumentAttachmentView with a generic application MIME type.
	 */
	public void setAttachmentsDoc(final ArrayList<String> docArray, final LinearLayout ll_docs, final ProgressBar pb_download) {
		if (docArray.size() != 0) {
			for (int i = 0; i < docArray.size(); i++) {
				file = docArray.get(i);
				setDocumentAttachmentView(ll_docs, pb_download);
			}
		}
	}

	public void setDocumentAttachmentView(final LinearLayout ll_audio_attach, final ProgressBar pb_download) {
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.audio_attach_item, null);
		ll_audio_items = view1.findViewById(R.id.ll_audio_items);
		ib_video_download = view1.findViewById(R.id.audio_download);
		tv_video_title = view1.findViewById(R.id.audio_title);
		iv_icon_attach = view1.findViewById(R.id.iv_icon_attach);
		iv_icon_attach.setImageResource(R.drawable.document_icon);
		ll_audio_attach.setVisibility(View.VISIBLE);
		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String path = url.getFile();
		attachmentName = path.substring(path.lastIndexOf('/') + 1);
		tv_video_title.setText(attachmentName);
		try {
			setImageButton(attachmentName, ib_video_download, url, "application/*", pb_download);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ll_audio_attach.addView(view1);
	}

	@SuppressLint("InflateParams")
	public void setAudioAttachmentViewReply(final LinearLayout ll_audio_attach, final ProgressBar pb_download) {
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.audio_attach_item, null);
		ll_audio_items = view1.findViewById(R.id.ll_audio_items);
		tv_audio_title = view1.findViewById(R.id.audio_title);
		ib_audio_download = view1.findViewById(R.id.audio_download);
		iv_icon_attach_audio = view1.findViewById(R.id.iv_icon_attach);
		iv_icon_attach_audio.setImageResource(R.drawable.audio);
		ll_audio_attach.setVisibility(View.VISIBLE);
		try {
			url = new URL(file);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		String path = url.getFile();
		attachmentName = path.substring(path.lastIndexOf('/') + 1);
		tv_audio_title.setText(attachmentName);
		setImageButton(attachmentName, ib_audio_download, url, "audio/*", pb_download);
		ll_audio_attach.addView(view1);
	}

	/**
	 * Downloads one attachment into the external storage sub-folder, showing the row's progress
	 * bar. A null result means success; otherwise the result is an error text shown in
	 * onPostExecute.
	 */
	private class downloadFile extends AsyncTask<Void, Integer, String> {
		URL url1;
		String filename1;
		ImageButton ib_view;
		ProgressBar progressBar;

		/**
		 * The button is kept so a successful download can switch its icon to open.
		 */
		downloadFile(ProgressBar pb, String filename, URL url, ImageButton ib) {
			url1 = url;
			ib_view = ib;
			filename1 = filename;
			progressBar = pb;
		}

		/**
		 * Shows the progress bar passed in by the row before the download starts.
		 */
		protected void onPreExecute() {
			try {
				progressBar.setVisibility(View.VISIBLE);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		/**
		 * Runs off the main thread. Any exception deletes the partial file and returns its text,
		 * so no half-written file stays behind to be treated as downloaded by setImageButton.
		 */
		protected String doInBackground(Void... params) {
			int count;
			HttpURLConnection connection = null;
			FileOutputStream f = null;
			InputStream in = null;
			File file1 = null;
			try {
				// A plain GET without a request body.
				connection = (HttpURLConnection) url1.openConnection();
				connection.setRequestMethod("GET");
				connection.setDoOutput(false);
				connection.connect();
				String root = Environment.getExternalStorageDirectory().getPath();
				// Creates the folder on first use so the FileOutputStream below can be opened.
				File myDir = new File(root, downloadPathName);
				if (!myDir.exists()) {
					myDir.mkdirs();
				}
				file1 = new File(myDir, filename1);
				f = new FileOutputStream(file1);
				in = connection.getInputStream();
				byte[] buffer = new byte[702];
				int lenghtOfFile = connection.getContentLength();
				long total = 0;
				while ((count = in.read(buffer)) != -1) {
					f.write(buffer, 0, count);
					total += count;
					// Percent is total times 100 over content length, in long arithmetic. Example:
					// 702 bytes of 2000 gives 35. A zero length throws ArithmeticException, which
					// the catch turns into an error result.
					progressStatus = (int) ((total * 100) / lenghtOfFile);
					progressBar.setProgress(progressStatus);
				}
				f.close();
				in.close();
			} catch (NullPointerException e) {
				e.printStackTrace();
				if (file1 != null)
					file1.delete();
				return e.toString();
			} catch (Exception e) {
				e.printStackTrace();
				if (file1 != null)
					file1.delete();
				return e.toString();
			} finally {
				// The streams and connection are released in finally on both the success and error
				// paths.
				Utils.closeQuietly(f);
				Utils.closeQuietly(in);
				if (connection != null)
					connection.disconnect();
			}
			return null;
		}

		/**
		 * Hides the progress bar, then shows either the error text or a success toast and swaps
		 * the button icon to open.
		 */
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			try {
				progressBar.setVisibility(View.GONE);
				// unused is the text returned by doInBackground, so non-null means failure.
				if (unused != null) {
					Toast.makeText(QueryViewDetails.this,
							getResources().getString(R.string.text_download_error) + unused, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(QueryViewDetails.this,
							getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
					ib_view.setImageResource(R.drawable.ic_open_with);
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Attaches pinch zoom to the enlarged image, limited to between 1x and 3x.
	 */
	public void usingSimpleImage(ImageView imageView) {
		ImageAttacher mAttacher = new ImageAttacher(imageView);
		// The zoom limits are static fields, so setting them here applies to every ImageAttacher.
		ImageAttacher.MAX_ZOOM = 3.0f;
		ImageAttacher.MIN_ZOOM = 1.0f;
		ImageAttacher.OnMatrixChangedListener matrixChangedListener = new MatrixChangeListener();
		mAttacher.setOnMatrixChangeListener(matrixChangedListener);
		ImageAttacher.OnPhotoTapListener photoTapListener = new PhotoTapListener();
		mAttacher.setOnPhotoTapListener(photoTapListener);
	}

	/**
	 * Empty listeners registered with the attacher; matrix changes and taps cause no action.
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
	 * Downloads an image from the enlarged-image dialog, with a progress dialog at the bottom of
	 * the screen, then dims its download icon on success.
	 */
	private class downloadImageFile extends AsyncTask<Void, Integer, String> {
		int increment;
		URL url;
		ImageView iv_download;
		String filename;

		/**
		 * f_url is the file name to save under, not a URL.
		 */
		downloadImageFile(String f_url, URL url, ImageView iv) {
			this.url = url;
			this.filename = f_url;
			this.iv_download = iv;
		}

		@Override
		protected void onPreExecute() {
			try {
				pDialog = new ProgressDialog(QueryViewDetails.this);
				pDialog.setCanceledOnTouchOutside(false);
				pDialog.setMessage(getResources().getString(R.string.progress_msg_img_dwnld));
				pDialog.setCancelable(true);
				pDialog.setIndeterminate(true);
				pDialog.getWindow().setGravity(Gravity.BOTTOM);
				pDialog.setIndeterminateDrawable(getResources().getDrawable(
						R.drawable.custom_progress_background));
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
			InputStream input = null;
			OutputStream output = null;
			File file = null;
			try {
				// This first connection only supplies the content length; the bytes come from a
				// second stream opened below with url.openStream.
				URLConnection conection = url.openConnection();
				conection.connect();
				increment = conection.getContentLength();
				String downloadpath = Environment.getExternalStorageDirectory().getPath();
				File myDir = new File(downloadpath, downloadPathName);
				if (!myDir.exists()) {
					myDir.mkdirs();
				}
				file = new File(myDir, filename);
				// Wrapped in an 8192-byte buffer and read in 1024-byte chunks into the saved file.
				input = new BufferedInputStream(url.openStream(), 8192);
				output = new FileOutputStream(file);
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// The percent is computed as in downloadFile but not shown; the dialog stays
					// indeterminate.
					progressStatus = (int) ((total * 100) / increment);
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null)
					file.delete();
				return e.toString();
			} finally {
				Utils.closeQuietly(output);
				Utils.closeQuietly(input);
			}
			return null;
		}

		/**
		 * Closes the progress dialog, then either reports the error text or disables and dims the
		 * download icon, since the image is now saved.
		 */
		@Override
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			pDialog.dismiss();
			if (unused != null) {
				Toast.makeText(QueryViewDetails.this,
						getResources().getString(R.string.text_download_error) + unused, Toast.LENGTH_LONG).show();
			} else {
				iv_download.setClickable(false);
				iv_download.setAlpha(0.3f);
				Toast.makeText(QueryViewDetails.this,
						getResources().getString(R.string.text_file_downloaded), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressLint({"InflateParams", "NewApi"})
	private void createView1(final ArrayList<String> ImageArray, final HorizontalScrollView view, final LinearLayout ll_audio_attach) {
		final ImageView[] views;
		views = new ImageView[ImageArray.size()];
		for (int i = 0; i < ImageArray.size(); i++) {
			views[i] = new ImageView(this);
			views[i].setTag(i);
			view.setVisibility(View.VISIBLE);
			ll_audio_attach.setVisibility(View.VISIBLE);
			try {
				imageLoader.DisplayImage(ImageArray.get(i), QueryViewDetails.this, views[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ll_audio_attach.addView(views[i]);
			ViewGroup.LayoutParams layoutParams = views[i].getLayoutParams();
			layoutParams.height = getImageSize();
			layoutParams.width = getImageSize();
			views[i].setLayoutParams(layoutParams);
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(views[i].getLayoutParams());
			// Wrapped in LinearLayout params, after addView, so that margins can be set.
			layoutParams1.setMargins(2, 2, 2, 2);
			views[i].setLayoutParams(layoutParams1);
			views[i].setAdjustViewBounds(true);
			views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			views[i].setClickable(true);
			views[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id1 = (Integer) v.getTag();
					for (m = 0; m < ImageArray.size(); m++) {
						if (m == id1) {
							imagePosition = 0;
							startDialogImage(ImageArray, m);
						}
					}
				}
			});
		}
	}

	/**
	 * Starts the analytics tracking for this screen; onStop ends it, and the two calls must stay
	 * paired.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
	}

	/**
	 * Shares shareUrl as plain text, with "Check out " plus the title as subject, through a
	 * chooser.
	 */
	private void sharePost() {
		Intent myIntent = new Intent(Intent.ACTION_SEND);
		myIntent.setType("text/plain");
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out " + title);
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareUrl);
		startActivity(Intent.createChooser(myIntent, "Share post via.."));
	}

	/**
	 * The menu is inflated only when delete or share applies. Delete needs FROM_MY_QUERY true and
	 * status "Open" or "1"; share needs a non-empty shareUrl; edit is always hidden. Example:
	 * FROM_MY_QUERY true, status "Closed", shareUrl "" gives no menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// A null status throws NullPointerException, which is caught below, leaving the menu
			// empty until invalidateOptionsMenu runs again.
			if ((SharedPreferenceMethods.getBoolean("FROM_MY_QUERY", QueryViewDetails.this) != null
					&& SharedPreferenceMethods.getBoolean("FROM_MY_QUERY", QueryViewDetails.this)
					&& (status.equals("Open") || status.equals("1")))
					|| (shareUrl != null && !shareUrl.equals(""))) {
				this.menu = menu;
				getMenuInflater().inflate(R.menu.menu_delete, menu);
				MenuItem item = menu.findItem(R.id.action_delete);
				MenuItem item1 = menu.findItem(R.id.action_share);
				MenuItem item2 = menu.findItem(R.id.action_edit);
				// The shared menu resource has an edit item that this screen never offers.
				item2.setVisible(false);
				if ((SharedPreferenceMethods.getBoolean("FROM_MY_QUERY", QueryViewDetails.this) != null
						&& SharedPreferenceMethods.getBoolean("FROM_MY_QUERY", QueryViewDetails.this)
						&& (status.equals("Open") || status.equals("1"))))
					item.setVisible(true);
				else
					item.setVisible(false);
				if ((shareUrl != null && !shareUrl.equals(""))) {
					item1.setVisible(true);
				} else {
					item1.setVisible(false);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Share and delete have handlers; false is returned for every item, including the home button.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_share:
				sharePost();
				break;
			case R.id.action_delete:
				showDeleteDialog();
				break;
		}
		// Returning false lets the system continue normal handling of the item, such as the action
		// bar home button.
		return false;
	}

	/**
	 * When permission is missing, explains first if the system says a rationale is due, otherwise
	 * requests it directly; the answer arrives in onRequestPermissionsResult.
	 */
	public void checkPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
	 * OK requests the storage permission again; Cancel only closes the dialog.
	 */
	private void showMessageOKCancel(String message) {
		MaterialDialog mDialog = new MaterialDialog.Builder(this)
				.content(message)
				.positiveText(getResources().getString(R.string.string_ok))
				.negativeText(getResources().getString(R.string.logout_pop_up_cancel))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						ActivityCompat.requestPermissions(QueryViewDetails.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
					}

					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build();
		try {
			mDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		// On grant, this builds the audio and video rows that onCreate skipped.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
				// An empty grantResults counts as denied. On grant, downloadPath is read again
				// before the rows are built.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					downloadPath = Environment.getExternalStorageDirectory().getPath();
					setAttachments(pb_download);
				}
				return;
			}
		}
	}

	/**
	 * Asks for confirmation, then deletes the whole query through Utils.deletePost using the
	 * docket, owner id, device values and fixed codes.
	 */
	public void showDeleteDialog() {
		MaterialDialog mDialog = new MaterialDialog.Builder(this)
				.content(R.string.text_product_delete)
				.contentColor(getResources().getColor(R.color.text_color_extra_faded))
				.positiveText(R.string.text_yes)
				.negativeText(R.string.text_no)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						if (NetworkUtil.isNetworkAvailable(QueryViewDetails.this)) {
							// DELETE_NOTIFICATION is stored before the delete request so that
							// other screens can react to the removal.
							SharedPreferenceMethods.setBoolean("DELETE_NOTIFICATION", true, QueryViewDetails.this);
							Utils.deletePost(docketNumber, userId, "4", "1", imeiNumber, check_value, QueryViewDetails.this);
						} else {
							checkInternetStatus(getResources().getString(R.string.alert_message_title));
						}
					}

					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
					}
				}).build();
		try {
			mDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
