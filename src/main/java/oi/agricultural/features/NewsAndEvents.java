/*
 * Shows a paged list of news items fetched from the server and opens a detail screen for a tapped
 * item. onCreate picks a page size from the screen size and calls getNewsEvents for page 0. The
 * POST response goes through processJsonData, which parses it with setNewsList and hands the rows
 * to setNewsAdapter, which creates or extends NewsItemAdapter. The adapter's scroll listener asks
 * for the next page when the last row comes into view. The isPaginatedNews and isStartWebservice
 * flags gate that request so that paging goes on only while full pages arrive, and not while a
 * scroll-started request is still waiting. A tapped item is passed on through shared preferences,
 * not intent extras.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for displaying news and events
 */

public class NewsAndEvents extends AppCompatActivity {
	/**variable declaration*/

	LinearLayout main;
	ListView newslist;
	JSONArray json;
	ImageButton bt_search;
	TextView tv_toast;
	EditText et_search_keyword;
	Typeface tf_Roboto, tf_Chandrika;
	String fontRoboto, fontChandrika;
	Spinner sp_category;
	LinearLayout ll_products_main;
	RelativeLayout rl_search;
	private ProgressDialog progress;
	NewsItemAdapter adapter;
	/**
	 * Every row shown so far, in list order. The click handler indexes it by row position, so it
	 * must grow in step with the adapter's own list.
	 */
	ArrayList<QueryViewParameters> newsItems = new ArrayList<QueryViewParameters>();
	/**
	 * Holds only the latest parsed page, because setNewsList replaces it on each call.
	 */
	ArrayList<QueryViewParameters> newsList = new ArrayList<QueryViewParameters>();
	JSONObject jsonObject;
	String postId;
	// Boolean value for Pagination
	private static boolean isPaginatedNews;
	String newsUrl;
	/**
	 * Static, so the running total of received rows is shared by every instance of this screen in
	 * the process and is not reset in onCreate.
	 */
	private static int count;
	/**
	 * The row count at which the last page request was triggered, so the scroll listener fires
	 * only once for each new end of the list.
	 */
	int preLast = 0;
	/**
	 * Goes false when scrolling starts a request and back to true in setNewsAdapter, so no second
	 * page is requested before the rows of the first have been added.
	 */
	boolean isStartWebservice = true;
	/**
	 * True until the first page has been added; it decides whether the adapter is created or
	 * appended to, and whether an empty result shows the tv_toast view.
	 */
	private boolean isFirst = true;
	/**
	 * The page last requested; getNewsEvents stores it, and the scroll listener advances it by
	 * one.
	 */
	private int page = 0;
	String categoryTitle,languageType;
	// Max Post Count
	int paginationCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created.  */

		super.onCreate(savedInstanceState);
		setContentView(R.layout.products);
		// The search box is hidden below, so the keyboard is also kept hidden when the screen
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSupportActionBar().setElevation(0);

		/** Initializing layout variables*/

		tv_toast = (TextView) findViewById(R.id.textView_categories);
		bt_search = (ImageButton) findViewById(R.id.bt_product_search);
		sp_category = (Spinner) findViewById(R.id.sp_products_category);
		rl_search = (RelativeLayout) findViewById(R.id.layout_products_search);
		et_search_keyword = (EditText) findViewById(R.id.et_products_search);
		ll_products_main = (LinearLayout) findViewById(R.id.layout_products_main);
		main = (LinearLayout) findViewById(R.id.layout_products_parent);

		//Hiding layout variables for accessing it at required place
		ll_products_main.setVisibility(View.GONE);
		rl_search.setVisibility(View.GONE);
		sp_category.setVisibility(View.GONE);
		bt_search.setVisibility(View.GONE);
		et_search_keyword.setVisibility(View.GONE);

		//URLs required for News
		newsUrl = WebServiceConstants.NEWS_AND_EVENTS_URL;

		// The field is static and may still hold true from an earlier instance, so it is reset
		// here; paging turns on only after a full page has arrived.
		isPaginatedNews = false;

		//Get font types from assests
		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

		//Get CategoryTitle from shared preference
		categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY",NewsAndEvents.this);

		//Get LanguageType from shared preference
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",NewsAndEvents.this);

		// The title comes from the CATEGORY preference, which onBackPressed removes when the
		// screen is left.
		getSupportActionBar().setTitle(categoryTitle);

		//initialize ListView
		newslist = (ListView) findViewById(R.id.lv_products_products);

		//Set pagination count according to screen size
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Sets the page size sent as paginationcount: 15 rows on large screens, 20 on extra-large
		// ones and 10 otherwise. processJsonData compares each page's size with it to decide
		// whether more pages exist.
		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			paginationCount = 15;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			paginationCount =20;
			break;
		default:
			paginationCount =10;
			break;
		}

		//Check Network Connection
		if (NetworkUtil.isNetworkAvailable(NewsAndEvents.this)) {
			// page is still 0 here, so the first request asks for the first page.
			getNewsEvents(page);
		}else{
			checkInternetStatus(getResources().getString(
					R.string.alert_message_title));
		}
	}

	/**
	 * @param title Title
	 *
	 * Method for checking internet status
	 *
	 */
	private void checkInternetStatus(final String title) {

		// The network is checked again at the moment of the call, so the Snackbar's retry action
		// loops through this method until a connection exists, then requests the current page once
		// more.
		if (NetworkUtil.isNetworkAvailable(NewsAndEvents.this)) {
			try {
				getNewsEvents(page);     // Service call to get News
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Snackbar.make(main, title, Snackbar.LENGTH_LONG)
					.setAction(R.string.retry, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//Recall the Funtion
							checkInternetStatus(title);
						}
					}).show();
		}
	}

	/** Method for building the news model list for the adapter
	 *
	 *
	 * @param result
	 * @return ArrayList Of model type
	 */
	public ArrayList<QueryViewParameters> setNewsList(String result) {
		// A new list is made on each call, so the returned list holds only the items of this
		// response.
		newsList = new ArrayList<QueryViewParameters>();
		// Each object must carry id, title, description and date strings and image, video, audio
		// and document arrays. A missing key throws a JSONException that ends the loop, but the
		// items added before it are still returned.
		try {
			JSONArray json = new JSONArray(result);
			if (json.length() > 0) {
				if (!newsList.isEmpty()) {
					newsList.clear();
				}
				for (int i = 0; i < json.length(); i++) {
					QueryViewParameters queryItem = new QueryViewParameters();

					queryItem.setId(json.getJSONObject(i).getString("id"));
					queryItem.setTitle(json.getJSONObject(i).getString("title"));
					queryItem.setDescription(json.getJSONObject(i).getString(
							"description"));
					queryItem.setPostedDate(json.getJSONObject(i).getString(
							"date"));
					queryItem.setImageArray(json.getJSONObject(i).getJSONArray("image"));
					queryItem.setVideoArray(json.getJSONObject(i).getJSONArray("video"));
					queryItem.setAudioArray(json.getJSONObject(i).getJSONArray("audio"));
					queryItem.setDocumentArray(json.getJSONObject(i).getJSONArray("document"));
					newsList.add(queryItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return newsList;
	}

	//Class for displaying news
	public class NewsItemAdapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater = null;
		public ArrayList<QueryViewParameters> post;
		public ImageLoaderClass imageLoader;
		ListView newslist;

		NewsItemAdapter(Context context, ListView newslist,
						ArrayList<QueryViewParameters> post) {
			// The context must be an Activity, as the cast shows; it is also handed to the image
			// loader in getView.
			activity = (Activity) context;
			this.newslist = newslist;

			this.post = post;

			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoaderClass(activity.getApplicationContext());

		}

		/**
		 * Appends a page to the existing rows and redraws the list; it never replaces the rows.
		 */
		public void setList(ArrayList<QueryViewParameters> list) {
			this.post.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return post.size();
		}

		@Override
		public Object getItem(int position) {

			return post.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the id; the news id is kept as a view tag instead.
			return position;
		}

		/**
		 * Cached child views of one row, stored as the row's tag so that a recycled row can skip
		 * findViewById.
		 */
		public class ViewHolder {
			public TextView title;
			public TextView description;
			public TextView posted_date;
			public ImageView thumb_image;
			LinearLayout ll_layout_cat;
			ImageView description_image;
			ImageView date_image;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;
			// A row is inflated only when the list has none to recycle; otherwise the holder
			// stored in its tag is reused.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.product_list_items,
						null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView
						.findViewById(R.id.tv_product_list_items_title);
				holder.ll_layout_cat = (LinearLayout) convertView.findViewById(R.id.llayout_cat);
				holder.description = (TextView) convertView
						.findViewById(R.id.tv_prduct_list_items_category);
				holder.posted_date = (TextView) convertView
						.findViewById(R.id.tv_product_list_items_uploadeddate);
				holder.thumb_image = (ImageView) convertView
						.findViewById(R.id.iv_product_list_items_image);
				holder.description_image = (ImageView) convertView.findViewById(R.id.categoryimg);
				holder.date_image = (ImageView) convertView.findViewById(R.id.uploadedatetimeimg);


				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			try {
				// The img URL of the first image becomes the thumbnail and is also set as the
				// image view's tag. An item with no images passes an empty string to the loader
				// instead.
				if (post.get(position).getImageArray().length() != 0) {
					holder.thumb_image.setTag(post.get(position).getImageArray().getJSONObject(0).getString("img"));
					imageLoader.DisplayImage(post.get(position).getImageArray().getJSONObject(0).getString("img"), activity,
							holder.thumb_image);
				} else {
					imageLoader.DisplayImage("", activity, holder.thumb_image);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The posted date is shown in the description field beside a clock icon, while the
			// separate date views stay hidden.
			holder.date_image.setVisibility(View.GONE);
			holder.posted_date.setVisibility(View.GONE);
			holder.ll_layout_cat.setVisibility(View.VISIBLE);

			holder.description_image.setBackgroundResource(R.drawable.clock);

			holder.title.setTypeface(tf_Roboto);
			holder.posted_date.setTypeface(tf_Roboto);
			holder.description.setText(post.get(position).getPostedDate());
			holder.title.setText(post.get(position).getTitle());
			holder.title.setTypeface(tf_Roboto);

			holder.title.setTypeface(tf_Roboto, Typeface.BOLD);

			// The item id is stored under a keyed tag, apart from the holder stored with
			// setTag(holder).
			convertView.setTag(R.string.app_name, post.get(position).getId());

			// Installed again on each getView call, so each call replaces the list's previous
			// listener with an equal one.
			newslist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// Example: with 10 rows, firstVisibleItem 4 and 6 visible rows, lastItem is 10
					// and equals totalItemCount. If preLast is not yet 10, one request for the
					// next page is made.
					int lastItem = firstVisibleItem + visibleItemCount;
					if (lastItem == totalItemCount) {

						if (preLast != lastItem) {

							preLast = lastItem;
							// Both flags must hold: the last page was full, and no request started
							// from here is still waiting for its rows.
							if (isPaginatedNews && isStartWebservice) {

								// page is advanced even when offline, so the checkInternetStatus
								// retry then fetches this next page.
								page = page + 1;

								//Check Network Connection
								if (NetworkUtil.isNetworkAvailable(NewsAndEvents.this)) {
									isStartWebservice = false;
									getNewsEvents(page);     // Service call to get news
								}else{
									checkInternetStatus(getResources().getString(
											R.string.alert_message_title));
								}

							}

						}
					}

				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
			});
			return convertView;

		}
	}

	/**
	 * The first page creates the adapter and attaches it to the list. Later pages are appended
	 * both to newsItems and to the adapter's list, which keeps row positions equal in the two.
	 * Scroll paging is then turned on again, and the click handler is installed once more.
	 */
	private void setNewsAdapter(ArrayList<QueryViewParameters> queryItem) {

		if (isFirst) {
			isFirst = false;
			adapter = new NewsItemAdapter(NewsAndEvents.this, newslist, queryItem);
			newsItems.addAll(queryItem);
			newslist.setAdapter(adapter);

		} else {
			newsItems.addAll(queryItem);
			adapter.setList(queryItem);
		}
		isStartWebservice = true;
		newslist.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View view, int arg2,
									long arg3) {

				try {
					// The tapped row's details reach NewsViewDetails through shared preferences,
					// and FROM_NOTIFICATION is written as false before that screen starts.
					Intent newsItemIntent = new Intent(getApplicationContext(),
							NewsViewDetails.class);  //Going to newsViewdetails
					SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, NewsAndEvents.this);
					// arg2 is the tapped row position, used as an index into newsItems. An index
					// out of range is caught below, and then nothing is opened.
					SharedPreferenceMethods.setDefaults("ID", newsItems.get(arg2).getId(), NewsAndEvents.this);
					SharedPreferenceMethods.setDefaults("TITLE", newsItems.get(arg2).getTitle(), NewsAndEvents.this); //set title
					SharedPreferenceMethods.setDefaults("DESCRIPTION", newsItems.get(arg2).getDescription(), NewsAndEvents.this);
					SharedPreferenceMethods.setDefaults("DATE", newsItems.get(arg2).getPostedDate(), NewsAndEvents.this);

					JSONArray imageArray = newsItems.get(arg2).getImageArray();  //Set ImageArray

					// Collects the img value of each image object, skipping any object that lacks
					// it. Storing the values as a HashSet drops duplicate URLs and does not keep
					// their order.
					ArrayList<String> imageList = new ArrayList<String>();
					for (int i = 0 ; i < imageArray.length(); i++)
					{
						try {
							imageList.add(imageArray.getJSONObject(i).getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Set<String> imageHashSet = new HashSet<String>();
					imageHashSet.addAll(imageList);
					SharedPreferenceMethods.setHashSet("ImageHashSet", imageHashSet, NewsAndEvents.this);

					// Videos, audio and documents follow the same steps, read from the vid, aud
					// and doc keys into their own preference sets.
					JSONArray videoArray = newsItems.get(arg2).getVideoArray(); // Set VideoArray

					ArrayList<String> videoList = new ArrayList<String>();
					for (int i = 0 ; i < videoArray.length(); i++)
					{
						try {
							videoList.add(videoArray.getJSONObject(i).getString("vid"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Set<String> videoHashSet = new HashSet<String>();
					videoHashSet.addAll(videoList);
					SharedPreferenceMethods.setHashSet("VideoHashSet", videoHashSet, NewsAndEvents.this);

					JSONArray audioArray = newsItems.get(arg2).getAudioArray();  // Set AudioArray

					ArrayList<String> audioList = new ArrayList<String>();
					for (int i = 0 ; i < audioArray.length(); i++)

					{
						try {
							audioList.add(audioArray.getJSONObject(i).getString("aud"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Set<String> audioHashSet = new HashSet<String>();
					audioHashSet.addAll(audioList);
					SharedPreferenceMethods.setHashSet("AudioHashSet", audioHashSet, NewsAndEvents.this);

					JSONArray documentArray = newsItems.get(arg2).getDocumentArray();  // Set documentArray

					ArrayList<String> documentList = new ArrayList<String>();
					for (int i = 0 ; i < documentArray.length(); i++)
					{
						try {
							documentList.add(documentArray.getJSONObject(i).getString("doc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Set<String> documentHashSet = new HashSet<String>();
					documentHashSet.addAll(documentList);
					SharedPreferenceMethods.setHashSet("DocumentHashSet", documentHashSet, NewsAndEvents.this);

					// Writes DATE a second time with the same value it stored above.
					SharedPreferenceMethods.setDefaults("DATE", newsItems.get(arg2).getPostedDate(), NewsAndEvents.this);
					startActivity(newsItemIntent);   // Starting Newsviewdetails activity

				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stores the requested page, shows a blocking progress dialog and queues a POST request for
	 * that page. The response and error listeners handle the dialog and the retry paths.
	 */
	public void getNewsEvents(int page) {     // Method to get news webservice call from server

		this.page = page;

		try {
			// The dialog can be cancelled with the back key, but not by touching outside it.
			progress = ProgressDialog.show(this, "",
					"Loading ...Please wait");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable((R.drawable.custom_progress_background)));
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringRequest postRequest = new StringRequest(Request.Method.POST, newsUrl,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// The network is checked again when the response arrives. If the
							// connection has dropped, the body is not parsed and the offline retry
							// starts.
							if (NetworkUtil.isNetworkAvailable(NewsAndEvents.this)) {
								try {

									JSONArray json = new JSONArray(response);
									// An empty array before any page is shown removes the adapter,
									// hides the list and shows the tv_toast view instead.
									if (json.length() != 0) {
										processJsonData(json,response);
									}else {
										if (progress.isShowing()) {
											progress.dismiss();
										}
										if (isFirst) {
											newslist.setAdapter(null);
											newslist.setVisibility(View.GONE);
											tv_toast.setVisibility(View.VISIBLE);
										}
									}
								} catch (JSONException e) {
									// A body that is not a JSON array ends here with a toast and
									// no automatic retry.
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(getApplicationContext(),
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}catch (Exception e) {
									if (progress.isShowing()) {
										progress.dismiss();
									}
									Toast.makeText(getApplicationContext(),
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								if (progress.isShowing()) {
									progress.dismiss();
								}
								checkInternetStatus(getResources().getString(
										R.string.alert_message_title));
							}

						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// Do something when error occurred
				if (progress.isShowing()) {
					progress.dismiss();

				}
				// With a connection, the Snackbar's retry goes through checkInternetStatus and
				// requests the current page again. Offline, checkInternetStatus shows its own
				// Snackbar with this message.
				if (NetworkUtil.isNetworkAvailable(NewsAndEvents.this)) {
					Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
							.setAction(R.string.retry, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									checkInternetStatus("Something went wrong. Please try again");
								}
							}).show();
				} else {
					checkInternetStatus("Something went wrong. Please try again");
				}

			}
		})

		{

			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// page here is the method argument captured by this request, while paginationCount
				// and languageType are read from the fields when the parameters are built.
				Map<String, String> params = new HashMap<String, String>();

				params.put("paginationcount", Integer.toString(paginationCount));
				params.put("page", Integer.toString(page));
				params.put("languagetype", languageType);
				params.put("array_attachment", "1");
				params.put("app_number", "2");
				return params;
			}
		};
		// Each attempt gets an initial timeout of 360000 ms, which is six minutes, with Volley's
		// default retry count and backoff.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(360000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
	}

	/**
	 * The first object's id decides what the response means. An empty id means there is no news.
	 * An id equal to that of the first row already shown means the response repeats rows already
	 * listed, so nothing is added. Any other id means new rows to parse and append.
	 */
	public void processJsonData(JSONArray object,String Response){
		try {
			jsonObject = object.getJSONObject(0);

			postId = jsonObject.getString("id");
			if (postId.equals("")) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				// Applies only before any rows are shown; once a page has been added, an empty
				// result leaves the list as it is.
				if (isFirst) {
					newslist.setAdapter(null);
					newslist.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
				}
			}else if (!newsItems.isEmpty()) {
				if (postId.equals(newsItems.get(0).getId())) {

					if (progress.isShowing()) {
						progress.dismiss();
					}
				}else{
					ArrayList<QueryViewParameters> queryItem = new ArrayList<QueryViewParameters>();
					queryItem.addAll(setNewsList(Response));

					if (queryItem.size() > 0) {
						count = count + queryItem.size();
						setNewsAdapter(queryItem);
					}
					// A full page means more may follow. Example: with paginationCount 10, a page
					// of 10 rows lets scrolling request the next page, while a page of 7 rows
					// stops paging.
					if (queryItem.size() >= paginationCount) {
						isPaginatedNews = true;
					} else {
						isPaginatedNews = false;
					}

					if (progress.isShowing()) {
						progress.dismiss();
					}
				}

			}else{

				// No rows are shown yet, so a parsed page goes straight to setNewsAdapter, which
				// creates the adapter on its first call.
				ArrayList<QueryViewParameters> queryItem = new ArrayList<QueryViewParameters>();
				queryItem.addAll(setNewsList(Response));

				if (queryItem.size() > 0) {
					count = count + queryItem.size();
					setNewsAdapter(queryItem);
				}
				if (queryItem.size() >= paginationCount) {
					isPaginatedNews = true;
				} else {
					isPaginatedNews = false;
				}

				if (progress.isShowing()) {
					progress.dismiss();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Removes the CATEGORY preference that onCreate used for the title, then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferenceMethods.removeDefaults("CATEGORY",NewsAndEvents.this);
		finish();
	}
	/**
	 * Reports the screen's start to EasyTracker analytics; onStop sends the matching stop call.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
