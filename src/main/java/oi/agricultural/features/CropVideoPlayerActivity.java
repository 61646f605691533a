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
import com.android.volley.RetryPolicy;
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
 * <h2>CropVideoPlayerActivity</h2>
 * <p>
 * This android class is to display the list of videos based on the categories from the server. The videos are loaded from the JSON data,
 * which is returned from the server after successful submission of the HTTP post request. The user can navigate between various videos
 * based on the categories via tab buttons. Selecting a particular video tab button cues the corresponding video in the YouTube player
 * and loads its description.
 * </p>
 */
public class CropVideoPlayerActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener {

	/**
	 * Variables to be declared
	 */
	private String videoCode, languageType, parentId;
	private YouTubePlayerView youTubeView;
	private ProgressBar progressBar;
	private TextView tv_video_title;
	WebView wv_video_description;
	RelativeLayout rl_main;
	ScrollView main;
	LinearLayout ll_buttons;
	TextView tv_toast;
	int buttonIndex;
	private static final int RECOVERY_DIALOG_REQUEST = 1;
	YouTubePlayer vp_player;
	private HorizontalScrollView hs_tabs;
	private ProgressDialog progress;
	private boolean destroyed;
	CropMainCategories.VideoCategoryAdapter adapter;

	/**
	 * A method {@code onCreate(Bundle)} to get call on activity start
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_video_player);

		//Keeping the YoutubePlayerView invisible until a video is available
		youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
		// The player stays hidden until a tab with a non-empty video code is shown. Every path
		// that initializes or cues it makes it visible first.
		youTubeView.setVisibility(View.GONE);

		tv_toast = (TextView) findViewById(R.id.textView_no_content_helpvideo);

		hs_tabs = (HorizontalScrollView) findViewById(R.id.horizontal_buttons_view);

		rl_main = (RelativeLayout) findViewById(R.id.layout_main_help_video);
		main = (ScrollView) findViewById(R.id.main);

		ll_buttons = (LinearLayout) findViewById(R.id.layout_buttons_view);

		ll_buttons.setClickable(true);

		//Disabling the home (app icon) of the action bar
		getActionBar().setDisplayShowHomeEnabled(false);
		//Getting the progressbar from the layout for loading the webview until it gets completed
		progressBar = (ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
		//Getting the language type from the shared preference to set the content based on the language
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",
				CropVideoPlayerActivity.this);

		/**
		 * Linking the view elements defined in the main layout to the java code
		 */

		//Initializing the video title
		tv_video_title = (TextView) findViewById(R.id.tv_title_help_video);
		//Initializing the web view placed in the vertical scroll view
		wv_video_description = (WebView) findViewById(R.id.tv_description_help_video);
		//Setting the underline to the title of the video
		tv_video_title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		/** Get data from the shared preference, which is passed from the previous activity for the use here */
		String videoHeader = SharedPreferenceMethods.getDefaults(
				"HELP_VIDEO_SUB_CATEGORY", CropVideoPlayerActivity.this);
		String videoCategory = SharedPreferenceMethods.getDefaults(
				"HELP_VIDEO_CATEGORY", CropVideoPlayerActivity.this);
		// This value is sent to the server as the "id" POST parameter in getVideoCategories.
		parentId = SharedPreferenceMethods.getDefaults(
				"VIDEO_PARENT_ID", CropVideoPlayerActivity.this);

		/** Setting the title to the action bar*/
		getActionBar().setTitle(videoCategory + " > " + videoHeader);

		/*
		 * check for the network in the present, if yes then web service is called directly, or else
		 * the user is prompted with a message
		 */
		if (NetworkUtil.isNetworkAvailable(CropVideoPlayerActivity.this)) {
			/**  call the web service to get the video categories */
			getVideoCategories();
		} else {

			/**  set the message to be prompted to the user  */
			checkInternetStatus(getResources().getString(
					R.string.alert_message_title));

		}

		/** Setting the webview client to show the progress while loading the description */
		wv_video_description.setWebViewClient(new WebViewClient() {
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
				progressBar.setIndeterminate(true);
			}

		});

	}

	/**
	 * Loads the video categories when the network is available, otherwise shows a snack bar with a retry action
	 */

	private void checkInternetStatus(final String title) {
		// The network is checked again on every call. Each Retry tap comes back here, so the
		// snackbar keeps reappearing until a connection exists and the request is sent.
		if (NetworkUtil.isNetworkAvailable(CropVideoPlayerActivity.this)) {

			/**  call the web service to get the video categories */
			try {
				getVideoCategories();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			/**
			 * This function will return the alert from the snack bar for the network error
			 */

			Snackbar.make(main, title, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This runs from a click, not from inside the current call, so repeated
					// retries never nest on the stack.
					checkInternetStatus(title);
				}
			}).show();

		}

	}

	/** This method is called when the YouTube player fails to initialize
	 * 
	 * @param provider is the YouTube player provider
	 * @param result is the reason of the failure*/
	@Override
	public void onInitializationFailure(final YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

		try {
			// A recoverable error opens a dialog under RECOVERY_DIALOG_REQUEST. When it returns,
			// onActivityResult initializes the player again.
			if (result.isUserRecoverableError()) {
				result.getErrorDialog(CropVideoPlayerActivity.this,
						RECOVERY_DIALOG_REQUEST).show();
			} else {
				String error = String.format(
						getString(R.string.error_player), result.toString());
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_LONG).show();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @param videoPlayerProvider is the YouTube player provider
	 * @param videoPlayer passes YoutubePlayer as parameter
	 * @param wasRestored tells whether the player was restored
	 * 
	 * Method to keep the player and cue the current video
	 */

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider videoPlayerProvider, YouTubePlayer videoPlayer, boolean wasRestored) {
		// When the player was restored, it keeps its own state, so nothing is cued. The player
		// is still kept in vp_player.
		vp_player = videoPlayer;
		if (!wasRestored) {
			try {
				/**  Cueing the video with the given code */
				// videoCode holds the tab that was selected when initialize was called. This is
				// how the first tab's video is cued after an asynchronous initialization.
				videoPlayer.cueVideo(videoCode);

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * @param requestCode passes integer value
	 * @param resultCode passes integer value
	 * @param data passes Intent as parameter
	 * 
	 * Re-initializes the YouTube player after returning from the recovery dialog
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the recovery dialog's result re-initializes the player; other request codes are
		// passed to super only.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {

			try {
				getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** This method will return the YoutubePlayerView instance
	 * 
	 * @return YouTubePlayer.Provider*/
	private YouTubePlayer.Provider getYouTubePlayerProvider() {
		// The player view itself acts as the provider.
		return (YouTubePlayerView) findViewById(R.id.youtube_view);
	}

	ArrayList<HelpVideoParameters> categoryList = new ArrayList<>();

	public ArrayList<HelpVideoParameters> setVideoCategoryList(
			String jsonresponse) {
		// A fresh list is built on every call, so a list returned earlier is never refilled by a
		// later parse.
		categoryList = new ArrayList<>();
		try {
			JSONArray jsonarray = new JSONArray(jsonresponse);
			if (jsonarray.length() > 0) {

				if (!categoryList.isEmpty()) {
					categoryList.clear();
				}
				/** Creating a new HelpVideoParameters object with every iteration */
				for (int index = 0; index < jsonarray.length(); index++) {
					HelpVideoParameters helpVideoParameters = new HelpVideoParameters();

					// Each object must carry all six keys, or getString throws. Parsing then
					// stops, and the method returns only the entries added before the failing one.
					helpVideoParameters.setCategoryId(jsonarray.getJSONObject(
							index).getString("category_id"));
					helpVideoParameters.setCategoryLabel(jsonarray
							.getJSONObject(index).getString("category_label"));
					helpVideoParameters.setVideoLink(jsonarray.getJSONObject(
							index).getString("video"));
					helpVideoParameters.setParentId(jsonarray.getJSONObject(
							index).getString("parent_id"));
					helpVideoParameters.setCreatedDate(jsonarray
							.getJSONObject(index).getString("created_at"));
					helpVideoParameters.setDescription(jsonarray
							.getJSONObject(index).getString("video_description"));
					categoryList.add(helpVideoParameters);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return categoryList;
	}

	public void getVideoCategories() {
		try {
			/**
			 * loading the progress dialog so that user will understand that the infomation is being
			 * loaded
			 */
			progress = ProgressDialog.show(CropVideoPlayerActivity.this, "",
					"Loading categories...");
			// The dialog can be dismissed with Back but not by touching outside it. A response
			// that arrives later still checks isShowing before dismissing.
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * Web service call for getting the data
		 * */
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				WebServiceConstants.CROP_CATEGORIES_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (destroyed) {
							return;
						}
						try {
							// The network is checked again when the response arrives. If the
							// connection dropped meanwhile, the retry snackbar is shown instead of
							// parsing.
							if (NetworkUtil.isNetworkAvailable(CropVideoPlayerActivity.this)) {
								try {
									json = new JSONArray(response);
									// An empty array counts as "no content". The notice text is
									// shown and the tabs and main layout are hidden, rather than
									// treating it as an error.
									if (json.length() != 0) {
										String parsedtext = null;
										parsedtext = response;
										processJsonData(json, parsedtext);

									} else {
										tv_toast.setVisibility(View.VISIBLE);
										tv_toast.setGravity(Gravity.CENTER);
										progressBar.setVisibility(View.GONE);
										hs_tabs.setVisibility(View.GONE);
										rl_main.setVisibility(View.GONE);
										//removing the progress dialog box
										if (progress.isShowing()) {
											progress.dismiss();
										}
									}
								} catch (JSONException e) {
									//removing the progress dialog box
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(
											CropVideoPlayerActivity.this,
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								} catch (Exception e) {
									//removing the progress dialog box
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(
											CropVideoPlayerActivity.this,
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								//removing the progress dialog box
								if (progress.isShowing()) {
									progress.dismiss();
								}
								checkInternetStatus(getResources().getString(
										R.string.alert_message_title));
							}

						} catch (NullPointerException e) {
							e.printStackTrace();
							//removing the progress dialog box
							if (progress.isShowing()) {
								progress.dismiss();
							}
							//checking the Internet status at present
							checkInternetStatus("Something went wrong. Please try again");
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (destroyed) {
					return;
				}
				//removing the progress dialog box
				if (progress.isShowing()) {
					progress.dismiss();
				}
				//Error Alert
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
				// The POST body is id = parentId, officer = "1", languagetype = languageType and
				// app_number = "2".
				Map<String, String> params = new HashMap<String, String>();
				// the POST parameters:
				params.put("id", parentId);
				params.put("officer", "1");
				params.put("languagetype", languageType);
				params.put("app_number", "2");
				return params;
			}
		};

		//This method is to override auto retry policy of volley request
		int socketTimeout = 30000; // 30 seconds
		// Each attempt waits up to 30 000 ms. Volley's default retry count and backoff multiplier
		// still apply, so a failure can take longer than 30 s to reach onErrorResponse.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		postRequest.setRetryPolicy(policy);
		// Adding the request to request queue
		RequestQueueClass.getInstance(getApplicationContext())
				.addToRequestQueue(postRequest);

	}

	JSONObject jsonObject;
	JSONArray json;

	public void processJsonData(JSONArray jsonarray, String jsonresponse) {

		try {

			// Only the first object is inspected. An empty category_id there means the whole
			// response has no content, and no tabs are built.
			jsonObject = jsonarray.getJSONObject(0);
			if (jsonObject.getString("category_id").equals("")) {
				//removing the progress dialog box
				if (progress.isShowing()) {
					progress.dismiss();
				}
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.no_content_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				final ArrayList<HelpVideoParameters> mNewTempList = new ArrayList<>();
				// The list is parsed again from the raw response string, not from jsonarray.
				// Entries parsed before a malformed object are still used.
				mNewTempList.addAll(setVideoCategoryList(jsonresponse));
				//Adding buttons for the help video based on the categories from server
				if (mNewTempList.size() > 0) {
					// Each button's tag holds its list index, so the shared click listener can
					// find its item.
					final Button myButton[] = new Button[mNewTempList.size()];
					// buttonIndex is a field, not a local. The click listener reuses it for its
					// own loop, so it does not hold the tab count after a click.
					for (buttonIndex = 0; buttonIndex < mNewTempList.size(); buttonIndex++) {
						myButton[buttonIndex] = new Button(this);
						myButton[buttonIndex].setTag(buttonIndex);
						myButton[buttonIndex]
								.setText(mNewTempList.get(buttonIndex)
										.getCategoryLabel().trim());
						ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);

						//Layout for the adaptive tab buttons, with larger padding for the XL screen layout
						int viewLayout = (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

						if (viewLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
							// This larger padding lasts only until the first tab click, which
							// resets every button to 20/10.
							myButton[buttonIndex].setPadding(50, 20, 50, 20);
						} else {
							myButton[buttonIndex].setPadding(20, 10, 20, 10);
						}
						myButton[buttonIndex].setTextAppearance(this,
								android.R.style.TextAppearance_Medium);
						myButton[buttonIndex]
								.setBackgroundResource(R.drawable.tab_bg_unselected);
						myButton[buttonIndex].setTextColor(Color
								.parseColor("#FFFFFF"));
						myButton[buttonIndex].setClickable(true);
						myButton[buttonIndex]
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// Blanking the page first keeps the previous tab's
										// description from showing while the new one loads.
										wv_video_description.loadUrl("about:blank");
										//returning the position of the button, which is selected
										int Id = (int) v.getTag();
										/** While clicking the button, the corresponding data is fetched when the user clicks.
                               The index here is used as the id to change the background of selected button  */
										for (buttonIndex = 0; buttonIndex < mNewTempList
												.size(); buttonIndex++) {
											if (buttonIndex == Id) {
												myButton[Id]
														.setBackgroundResource(R.drawable.tab_bg_selected);
												myButton[Id].setPadding(20, 10, 20, 10);

											} else {
												myButton[buttonIndex]
														.setBackgroundResource(R.drawable.tab_bg_unselected);
												myButton[buttonIndex].setPadding(20, 10, 20, 10);
											}

										}

										//Video code on button selected
										videoCode = mNewTempList.get(Id)
												.getVideoLink();
										//Setting video title according to the button position selected by the user
										tv_video_title.setText(mNewTempList
												.get(Id).getCategoryLabel()
												.trim());
										// The description field is passed to loadUrl, so it is
										// loaded as a URL or data string, not set as text.
										wv_video_description.loadUrl(mNewTempList
												.get(Id).getDescription());
										// An empty video code hides the player. The title and
										// description still change.
										if (!videoCode.equals("")) {

											try {

												// Before the first successful initialization,
												// vp_player is null and this call throws. The catch
												// branches below then initialize the player, and
												// onInitializationSuccess cues the current
												// videoCode.
												if (vp_player.hashCode() > 0) {
													youTubeView.setVisibility(View.VISIBLE);
													vp_player.cueVideo(videoCode);
												}


											} catch (IllegalStateException e) {

												try {
													//Initializing the player when it is not available yet
													youTubeView.setVisibility(View.VISIBLE);
													youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
															CropVideoPlayerActivity.this);
												} catch (Exception e1) {
													e1.printStackTrace();
												}

											} catch (Exception e) {

												try {
													//Initializing the player when it is not available yet
													youTubeView.setVisibility(View.VISIBLE);
													youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
															CropVideoPlayerActivity.this);
												} catch (Exception e1) {
													e1.printStackTrace();
												}

											}

										} else {
											//Hiding the YoutubePlayer when no video is there
											youTubeView.setVisibility(View.GONE);
										}

									}
								});
						//Adding button tabs to the linear layout
						ll_buttons.addView(myButton[buttonIndex], layoutParams);
					}
					// The first tab starts selected to match the first video and description
					// loaded below.
					myButton[0].setBackgroundResource(R.drawable.tab_bg_selected);
					myButton[0].setPadding(20, 10, 20, 10);
				}
				//Video code for the first tab
				videoCode = mNewTempList.get(0).getVideoLink();
				//Setting the title to the first video
				tv_video_title.setText(mNewTempList.get(0).getCategoryLabel()
						.trim());
				wv_video_description.loadUrl(mNewTempList.get(0).getDescription());
				if (!videoCode.equals("")) {
					try {

						youTubeView.setVisibility(View.VISIBLE);
						// Initialization completes asynchronously. The cue below only runs if a
						// player from an earlier initialization already exists.
						if (vp_player == null) {
							youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
									CropVideoPlayerActivity.this);
						}

					} catch (IllegalStateException e) {

						e.printStackTrace();

					} catch (Exception e) {

						e.printStackTrace();

					}
					try {

						// On a first load vp_player is still null here, and the pending
						// initialization cues the video instead.
						if (vp_player != null && vp_player.hashCode() > 0) {
							youTubeView.setVisibility(View.VISIBLE);
							vp_player.cueVideo(videoCode);
						}


					} catch (IllegalStateException e) {

						try {
							//Initializing the player when it is not available yet
							youTubeView.setVisibility(View.VISIBLE);
							youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
									CropVideoPlayerActivity.this);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					} catch (Exception e) {

						try {
							//Initializing the player when it is not available yet
							youTubeView.setVisibility(View.VISIBLE);
							youTubeView.initialize("YOUR_YOUTUBE_API_KEY",
									CropVideoPlayerActivity.this);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					}


				} else {
					//Hiding the YoutubePlayer when no video is there
					youTubeView.setVisibility(View.GONE);
				}

			}
			//Removing the progress dialog box
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();

			//removing the progress dialog box
			if (progress.isShowing()) {
				progress.dismiss();
			}

			//Error message in case of any exceptions
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.no_content_toast),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * This {@code onBackPressed} method will auto call when user clicks the back button
	 */

	@Override
	public void onBackPressed() {

		// Only the four keys below are removed. HELP_VIDEO_CATEGORY and VIDEO_PARENT_ID stay in
		// shared preferences.
		super.onBackPressed();
		try {

			/** Removing the data from the previous activity, which was saved on the shared preference */
			SharedPreferenceMethods
					.removeDefaults("HELP_VIDEO_ID", CropVideoPlayerActivity.this);
			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_LABEL",
					CropVideoPlayerActivity.this);
			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_DESCRIPTION",
					CropVideoPlayerActivity.this);

			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_SUB_CATEGORY",
					CropVideoPlayerActivity.this);
			/** Closing the activity */
			finish();

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *   Start the google analytics
	 */
	@Override
	public void onStart() {
		super.onStart();
		// activityStart here is paired with activityStop in onStop, so every visible period is
		// reported once.
		EasyTracker.getInstance(this).activityStart(this);
	}

	/**
	 *   Stop the google analytics
	 */

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {

		destroyed = true;
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

		//GC Call
		System.runFinalization();
		Runtime.getRuntime().gc();
		System.gc();

		super.onDestroy();
	}
}
