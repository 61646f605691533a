/*
 * Shows crop-protection videos as tabs: it reads the language, parent id, crop type and titles
 * from shared preferences, then POSTs a Volley request for the video list when the network is up.
 * The JSON response becomes HelpVideoParameters entries, and each entry becomes a tab button in a
 * horizontal strip. Selecting a tab loads its description URL into a WebView and cues its YouTube
 * code. The player is initialized lazily, and onInitializationSuccess cues whatever videoCode
 * holds then, so videoCode must be set before initialize is called. One progress dialog covers the
 * request, and offline or failed states offer a retry snackbar.
 */
package oi.agricultural.features;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.HelpVideoParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the Videos
 */
public class CropProtectionVideoPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	/**
	 * Passed to the library's recovery dialog; onActivityResult matches this code to retry player
	 * initialization.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	private static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
	private String languageType;
	private YouTubePlayerView youTubeView;
	/**
	 * Replaced with a fresh list on every setVideoCategoryList call, so it only ever holds the
	 * latest response's entries.
	 */
	ArrayList<HelpVideoParameters> categoryList = new ArrayList<HelpVideoParameters>();
	LinearLayout ll_buttons;
	TextView tv_toast;
	/**
	 * YouTube code of the selected tab; onInitializationSuccess reads it, so every path sets it
	 * before calling initialize.
	 */
	private String videoCode;
	RelativeLayout rl_main;
	private ProgressBar progressBar;
	private HorizontalScrollView hs_tabs;
	/**
	 * Loop counter shared by the button-building loop and every click handler; after a click it is
	 * left equal to the list size.
	 */
	int currentIndex;
	JSONObject jsonObject;
	JSONArray json;
	private ProgressDialog progress;
	/**
	 * Kept only so onDestroy can cancel an in-flight request.
	 */
	private StringRequest categoryRequest;
	private String parentId;
	private TextView tv_video_title;
	private String categoryType;
	WebView wv_video_description;
	/**
	 * Stays null until onInitializationSuccess; processJsonData checks for null to decide whether
	 * initialize is still needed.
	 */
	YouTubePlayer vp_player;
	private ScrollView main;
	CropMainCategories.VideoCategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_video_player);
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		// The player stays hidden until a tab with a non-empty video code is shown.
		youTubeView.setVisibility(View.GONE);
		tv_toast = (TextView) findViewById(R.id.textView_no_content_helpvideo);
		hs_tabs = (HorizontalScrollView) findViewById(R.id.horizontal_buttons_view);
		rl_main = (RelativeLayout) findViewById(R.id.layout_main_help_video);
		ll_buttons = (LinearLayout) findViewById(R.id.layout_buttons_view);
		ll_buttons.setClickable(true);
		progressBar = (ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
		getActionBar().setDisplayShowHomeEnabled(false);
		// Sent to the server as the languagetype parameter.
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", CropProtectionVideoPlayerActivity.this);
		tv_video_title = (TextView) findViewById(R.id.tv_title_help_video);
		wv_video_description = (WebView) findViewById(R.id.tv_description_help_video);
		main = (ScrollView) findViewById(R.id.main);
		tv_video_title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		String menu = SharedPreferenceMethods.getDefaults("HELP_VIDEO_SUB_CATEGORY", CropProtectionVideoPlayerActivity.this);
		String mainTitle = SharedPreferenceMethods.getDefaults("HELP_VIDEO_CATEGORY", CropProtectionVideoPlayerActivity.this);
		// Sent as the id parameter; categoryType below is sent as crop_type.
		parentId = SharedPreferenceMethods.getDefaults("VIDEO_PARENT_ID", CropProtectionVideoPlayerActivity.this);
		categoryType = SharedPreferenceMethods.getDefaults("HELP_VIDEO_MENU_CATEGORY", CropProtectionVideoPlayerActivity.this);
		getActionBar().setTitle(mainTitle);
		getActionBar().setSubtitle(menu);
		// Fetches only when connected; otherwise checkInternetStatus shows a snackbar whose retry
		// checks again.
		if (NetworkUtil.isNetworkAvailable(CropProtectionVideoPlayerActivity.this)) {
			getVideoCategories();
		} else {
			checkInternetStatus(getResources().getString(R.string.alert_message_title));
		}
		// Shows the progress bar while the description page loads
		wv_video_description.setWebViewClient(new WebViewClient() {

			// Hides the spinner once the description page has loaded, keeping the WebView
			// transparent over the layout.
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				wv_video_description.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				wv_video_description.setBackgroundColor(Color.TRANSPARENT);
				progressBar.setMax(100);
				// Indeterminate because the spinner is not fed page-load progress.
				progressBar.setIndeterminate(true);
			}
		});
	}

	/**
	 * Fetches categories if the network is up, else shows a snackbar whose retry calls this method
	 * again with the same title, so retries repeat until connectivity returns or the user stops.
	 */
	private void checkInternetStatus(final String title) {
		if (NetworkUtil.isNetworkAvailable(CropProtectionVideoPlayerActivity.this)) {
			try {
				getVideoCategories();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Snackbar.make(main, title, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checkInternetStatus(title);
				}
			}).show();
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		try {
			// Recoverable errors open the library's dialog, whose outcome arrives in
			// onActivityResult; other errors show a toast with the result text formatted into
			// error_player.
			if (result.isUserRecoverableError()) {
				result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
			} else {
				String errorMessage = String.format(getString(R.string.error_player), result.toString());
				Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Kept so tab clicks can cue later videos on the same player without initializing again.
		vp_player = player;
		if (!wasRestored) {
			try {
				// Cues the code set by whichever caller started initialization; cueVideo loads the
				// video without starting playback.
				vp_player.cueVideo(videoCode);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			// Retry initialization if user performed a recovery action
			try {
				// Re-initializes whatever the result code, and the outcome again comes back
				// through the two listener callbacks.
				getYouTubePlayerProvider().initialize(YOUTUBE_API_KEY, this);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private YouTubePlayer.Provider getYouTubePlayerProvider() {
		// The YouTubePlayerView itself acts as the player provider.
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	/**
	 * Builds the list of video categories from the retrieved data and
	 * returns it.
	 */
	public ArrayList<HelpVideoParameters> setVideoCategoryList(String resultResponse) {

		categoryList = new ArrayList<HelpVideoParameters>();
		try {

			JSONArray jsonArray = new JSONArray(resultResponse);
			if (jsonArray.length() > 0) {
				if (!categoryList.isEmpty()) {
					categoryList.clear();
				}
				// Each element must carry all six keys; a missing key throws a JSONException that
				// is caught, leaving only the earlier entries. For example, if the third object
				// lacks video, the list holds two entries.
				for (int i = 0; i < jsonArray.length(); i++) {
					HelpVideoParameters helpVideoParameters = new HelpVideoParameters();
					helpVideoParameters.setCategoryId(jsonArray.getJSONObject(i).getString("category_id"));
					helpVideoParameters.setCategoryLabel(jsonArray.getJSONObject(i).getString("category_label"));
					helpVideoParameters.setVideoLink(jsonArray.getJSONObject(i).getString("video"));
					helpVideoParameters.setParentId(jsonArray.getJSONObject(i).getString("parent_id"));
					helpVideoParameters.setCreatedDate(jsonArray.getJSONObject(i).getString("created_at"));
					helpVideoParameters.setDescription(jsonArray.getJSONObject(i).getString("video_description"));

					categoryList.add(helpVideoParameters);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Returned on failure too, so callers may get an empty or partial list rather than an
		// exception.
		return categoryList;
	}

	/**
	 * Retrieves the crop protection video categories from the server.
	 */
	public void getVideoCategories() {
		try {
			// The dialog can be dismissed with back but not by touching outside it.
			progress = ProgressDialog.show(CropProtectionVideoPlayerActivity.this, "", "Loading categories...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// POSTs the form fields from getParams; both listeners run on the main thread, so they can
		// touch views directly.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CROP_PROTECTION_CATEGORIES_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Connectivity is checked again even on a successful response; if
							// offline, the dialog is dismissed and the retry snackbar is shown
							// instead of parsing.
							if (NetworkUtil.isNetworkAvailable(CropProtectionVideoPlayerActivity.this)) {
								try {
									json = new JSONArray(response);
									// An empty array means no videos: the no-content text is shown
									// and the tab strip, main layout and spinner are hidden.
									if (json.length() != 0) {

										processJsonData(json, response);

									} else {

										tv_toast.setVisibility(View.VISIBLE);
										tv_toast.setGravity(Gravity.CENTER);
										progressBar.setVisibility(View.GONE);
										hs_tabs.setVisibility(View.GONE);
										rl_main.setVisibility(View.GONE);
										if (progress.isShowing()) {
											progress.dismiss();
										}
									}
								} catch (JSONException e) {
									// A response that is not a JSON array ends here with a toast,
									// not a retry snackbar.
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(CropProtectionVideoPlayerActivity.this, "Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(CropProtectionVideoPlayerActivity.this, "Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								if (progress.isShowing()) {
									progress.dismiss();
								}
								checkInternetStatus(getResources().getString(R.string.alert_message_title));
							}
						} catch (NullPointerException e) {
							// A null reached while handling the response falls back to the retry
							// snackbar with a generic message.
							e.printStackTrace();
							if (progress.isShowing()) {
								progress.dismiss();
							}
							checkInternetStatus("Something went wrong. Please try again");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors dismiss the dialog; the snackbar retry goes
						// through checkInternetStatus, so it refetches only when connected.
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
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", parentId);
				params.put("officer", "1");
				params.put("languagetype", languageType);
				params.put("crop_type", categoryType);
				// Fixed values sent with every request alongside the preference-derived ones.
				params.put("app_number", "2");
				return params;
			}
		};
		// 30 s first timeout, one retry, backoff 1.0: Volley grows the timeout by timeout ×
		// multiplier, so the retry waits up to 60 s.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// Stored so onDestroy can cancel it and its listeners don't run against a destroyed
		// activity.
		categoryRequest = stringRequest;
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
	}

	/**
	 * Processing the data retrieved from the server using JSON.
	 */
	public void processJsonData(final JSONArray json, String resultResponse) {
		try {
			// Only the first element is inspected: an empty category_id there means no content, so
			// no tabs are built.
			jsonObject = json.getJSONObject(0);
			if (jsonObject.getString("category_id").equals(""))
			// No content to display.
			{
				if (progress.isShowing())
					progress.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_content_toast), Toast.LENGTH_SHORT).show();
			} else {
				final ArrayList<HelpVideoParameters> mNewTempList = new ArrayList<HelpVideoParameters>();
				// Parses the raw response text again through setVideoCategoryList rather than
				// reusing the json array.
				mNewTempList.addAll(setVideoCategoryList(resultResponse));

				if (mNewTempList.size() > 0) {

					// One button per entry; each button's tag holds its index, which is how the
					// shared click logic finds its entry.
					final Button[] myButton = new Button[mNewTempList.size()];

					for (currentIndex = 0; currentIndex < mNewTempList.size(); currentIndex++) {

						myButton[currentIndex] = new Button(this);
						myButton[currentIndex].setTag(currentIndex);
						myButton[currentIndex].setText(mNewTempList.get(currentIndex).getCategoryLabel().trim());

						final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);

						int screenLayout = getResources().getConfiguration().screenLayout;
						// Extra-large screens get wider padding at first, but any selection resets
						// every button to 20/10.
						if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

							myButton[currentIndex].setPadding(50, 20, 50, 20);

						} else {

							myButton[currentIndex].setPadding(20, 10, 20, 10);
						}
						myButton[currentIndex].setTextAppearance(this, android.R.style.TextAppearance_Medium);

						myButton[currentIndex].setBackgroundResource(R.drawable.tab_bg_unselected);
						myButton[currentIndex].setTextColor(Color.parseColor("#FFFFFF"));
						myButton[currentIndex].setClickable(true);
						myButton[currentIndex].setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Blanks the WebView first so the previous description does not
								// stay visible while the new URL loads.
								wv_video_description.loadUrl("about:blank");
								int tagValue = (Integer) v.getTag();
								// Restyles every button on each click: only the tapped one is
								// selected. For example, tapping tag 2 of four selects button 2
								// and unselects 0, 1 and 3.
								for (currentIndex = 0; currentIndex < mNewTempList.size(); currentIndex++) {

									if (currentIndex == tagValue) {

										myButton[tagValue].setBackgroundResource(R.drawable.tab_bg_selected);
										myButton[tagValue].setPadding(20, 10, 20, 10);

									} else {

										myButton[currentIndex].setBackgroundResource(R.drawable.tab_bg_unselected);
										myButton[currentIndex].setPadding(20, 10, 20, 10);
									}
								}

								videoCode = mNewTempList.get(tagValue).getVideoLink();
								tv_video_title.setText(mNewTempList.get(tagValue).getCategoryLabel().trim());
								wv_video_description.loadUrl(mNewTempList.get(tagValue).getDescription());
								// An empty video code hides the player, leaving only the title and
								// description.
								if (!videoCode.equals("")) {
									try {
										// If vp_player is still null, this call throws and the
										// generic catch initializes the view, whose success
										// callback then cues the videoCode set above.
										if (vp_player.hashCode() > 0) {
											youTubeView.setVisibility(View.VISIBLE);
											vp_player.cueVideo(videoCode);
										}
									} catch (IllegalStateException e) {
										// An IllegalStateException from the existing player leads
										// to initializing the view again.
										try {
											youTubeView.setVisibility(View.VISIBLE);
											youTubeView.initialize(YOUTUBE_API_KEY, CropProtectionVideoPlayerActivity.this);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									} catch (Exception e) {
										try {
											youTubeView.setVisibility(View.VISIBLE);
											youTubeView.initialize(YOUTUBE_API_KEY, CropProtectionVideoPlayerActivity.this);
										} catch (Exception e1) {
											e1.printStackTrace();
										}

									}
								} else {
									youTubeView.setVisibility(View.GONE);
								}
							}
						});
						// Buttons are added in list order, so their position in the strip matches
						// their tag.
						ll_buttons.addView(myButton[currentIndex], lp);
					}
					// Setting the first button as selected by default.
					myButton[0].setBackgroundResource(R.drawable.tab_bg_selected);
					// The first entry starts selected and is loaded below, mirroring what a click
					// on it would do.
					myButton[0].setPadding(20, 10, 20, 10);
				}

				/***
				 * calling the video url for the respective video description and
				 * title for the initially selected button.
				 * */
				videoCode = mNewTempList.get(0).getVideoLink();
				// The first entry's title, description and video are shown before any tab is
				// clicked.
				tv_video_title.setText(mNewTempList.get(0).getCategoryLabel().trim());
				wv_video_description.loadUrl(mNewTempList.get(0).getDescription());
				if (!videoCode.equals("")) {
					try {
						youTubeView.setVisibility(View.VISIBLE);
						if (vp_player == null) {
							// Initializes only once; later loads reuse the stored player, and a
							// pending first initialization cues videoCode itself.
							youTubeView.initialize(YOUTUBE_API_KEY, this);
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {

						// Runs right after initialize(), which completes asynchronously. On a
						// first load vp_player is still null here, and the pending
						// initialization cues videoCode in onInitializationSuccess.
						if (vp_player != null && vp_player.hashCode() > 0) {
							youTubeView.setVisibility(View.VISIBLE);
							vp_player.cueVideo(videoCode);
						}
					} catch (IllegalStateException e) {
						// If cueing on the existing player fails, the view is initialized again so
						// the success callback cues the code.
						try {
							youTubeView.setVisibility(View.VISIBLE);
							youTubeView.initialize(YOUTUBE_API_KEY, CropProtectionVideoPlayerActivity.this);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
						try {
							youTubeView.setVisibility(View.VISIBLE);
							youTubeView.initialize(YOUTUBE_API_KEY, CropProtectionVideoPlayerActivity.this);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}
				} else {
					youTubeView.setVisibility(View.GONE);
				}
			}

			// Reached after both the no-content and built-tabs paths, so the dialog is dismissed
			// either way.
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			if (progress.isShowing())
				progress.dismiss();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_content_toast), Toast.LENGTH_SHORT).show();
		}
	}

	/** Finishes the activity when the back button is pressed. */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Runs after super.onBackPressed, which already finishes the activity by default.
			finish();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start here is paired with activityStop in onStop.
		EasyTracker.getInstance(CropProtectionVideoPlayerActivity.this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(CropProtectionVideoPlayerActivity.this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		if (categoryRequest != null) {
			// Cancelling stops Volley from delivering the response to listeners that would touch
			// this activity's views.
			categoryRequest.cancel();
		}
		if (progress != null && progress.isShowing()) {
			// A dialog still showing when its activity is destroyed leaks its window, so it is
			// dismissed first.
			progress.dismiss();
		}
		/** Requests garbage collection before the activity is destroyed. */
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** Called when the activity resumes. */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
