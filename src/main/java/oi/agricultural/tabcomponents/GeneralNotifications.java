/*
 * Shows a scrolling list of general notifications, fetched page by page from a web service, and
 * keeps the newest first page on disk for offline starts. onCreate picks the page size from the
 * screen size class. It then either calls getUpdates(0) or replays the stored first page and
 * offers a retry. Each response goes through processJsonData, which parses it with
 * setNotificationsList(String) and appends the items through setNotificationsList(ArrayList) to
 * both generalNotiItems and the adapter. The adapter's scroll listener asks for the next page when
 * the bottom is reached. Tapping a row copies that notification's fields into shared preferences
 * and opens the details screen.
 */
package oi.agricultural.tabcomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oi.agricultural.features.GeneralNotificationsDetails;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the request callbacks, the adapter's scroll listener and the row
 * click handler, so their values depend on the order in which those run.
 */
public class GeneralNotifications extends Activity
{

	// Progress Dialog Reference
	private ProgressDialog progress;
	// keeps track of first process.
	private boolean isFirst = true;
	// keeps track of Last Element before loading data
	int preLast = 0;
	// webservice parameters
	String postListUrl, languageType;
	// id of the first post in the latest response
	String postId;
	// category titles
	public String[] categoryTitle;
	// Returns JSON from webservice
	JSONArray json;
	// text view to display toast
	TextView tv_toast;
	// layout field
	LinearLayout ll_main_layout;
	/**
	 * Root layout, used as the anchor view for every Snackbar this screen shows.
	 */
	RelativeLayout main;
	// json object
	JSONObject jsonObject;
	// array list to save notifications objects list
	ArrayList<QueryViewParameters> generalNotiItems = new ArrayList<QueryViewParameters>();
	// list parsed from the latest response
	ArrayList<QueryViewParameters> generalNotificationList = new ArrayList<QueryViewParameters>();
	// variables for pagination
	private int page = 0;
	/**
	 * Static, so it is shared by every instance of this activity; onCreate resets it to 0. It
	 * holds the running total of appended items and is reset again when a fresh first page
	 * replaces the list.
	 */
	private static int count;
	/**
	 * Static and reset in onCreate. It is true only when the last appended page had at least
	 * paginationCount items. For example, 10 items with a page size of 10 means another page may
	 * exist, while 7 means the end was reached and scrolling stops requesting pages.
	 */
	private static boolean isPaginatedUpdates;
	/**
	 * Cleared when the scroll listener sends a page request and set again when
	 * setNotificationsList appends a page, so a second bottom-of-list scroll cannot start an
	 * overlapping request.
	 */
	boolean isStartWebservice = true;
	/**
	 * Page size sent to the service; it is chosen from the screen size class in onCreate.
	 */
	int paginationCount = 0;
	// font class
	Typeface tf_Roboto;
	/**
	 * Asset path of the font applied to each row's title and date.
	 */
	String fontRoboto;
	// custom list view
	ListView mlist;
	// adapter class object
	NotificationsItemAdapter adapter;

	
	/**
	 * Sets up the view references, reads the saved language, sets the page size and then starts
	 * loading. postListUrl and paginationCount must be set before getUpdates runs, because the
	 * request reads both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		tv_toast = (TextView) findViewById(R.id.textView_categories);
		ll_main_layout = (LinearLayout) findViewById(R.id.layout_products_main);
		main = (RelativeLayout) findViewById(R.id.main);
		ll_main_layout.setVisibility(View.GONE);

		// Saved language value; it is sent with each request and chooses the category titles
		// below.
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", GeneralNotifications.this);

		fontRoboto = "Roboto.ttf";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);

			// Only the Malayalam and English values are matched; with any other value
			// categoryTitle stays unset.
			if (languageType.equals(getResources().getString(R.string.language_malayalam)))
			{
				// Capture Menu Array from Resource file
				categoryTitle = getResources().getStringArray(R.array.tabContentArrayMalayalam);

			}
			else if (languageType.equals(getResources().getString(R.string.language_english)))
			{
				// Capture Menu Array from Resource file
				categoryTitle = getResources().getStringArray(R.array.tabContentArray);

			}
		
		// These statics would otherwise carry values over from an earlier instance of this
		// activity.
		isPaginatedUpdates = false;
		count = 0;

		postListUrl = WebServiceConstants.GENERAL_NOTIFICATIONS_LISTING;
		mlist = (ListView) findViewById(R.id.lv_products_products);

		// switch case using to set pagination count for different types of
		// devices
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			// if the device is large
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				paginationCount = 15;
				break;
			// if the deviceis xlarge
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				paginationCount = 20;
				break;
			// if the device is either normal or small
			default:
				paginationCount = 10;
		}

		// when there is an internet connection
		if (NetworkUtil.isNetworkAvailable(GeneralNotifications.this))
		{
			// Page 0 is the newest page, and a non-empty response for it also rewrites the stored
			// offline copy.
			getUpdates(0);
		}
		// when no tnternet connection
		else
		{
			// Offline start shows the first page cached under "FROM_NOTIFICATION", then
			// offers a retry.
			if (Utils.fileExists(GeneralNotifications.this, "FROM_NOTIFICATION"))
			{
				try
				{
					// The stored object is the raw response string of the last non-empty first
					// page, written by getUpdates.
					Object imageData = Utils.readObject(GeneralNotifications.this, "FROM_NOTIFICATION");
					json = new JSONArray(imageData.toString());
					if (json.length() != 0)
					{
						// Runs the same parsing and display path as an online page, so the stored
						// items fill the list and isFirst becomes false.
						processJsonData(json, imageData.toString());
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (ClassNotFoundException e)
				{

					e.printStackTrace();
				}
				catch (IOException e)
				{

					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			final String firstMsg = getResources().getString(R.string.alert_message_title);
			// page is still 0 here, so a retry that finds the network loads page 0, whose response
			// then replaces the stored items.
			checkInternetStatus(firstMsg);
		}

	}

	/**
	 * Retries through the Snackbar action: each tap checks the network again and either requests
	 * the current page or shows another Snackbar with the same title.
	 */
	private void checkInternetStatus(final String title)
	{
		// when there is an internet connection
		if (NetworkUtil.isNetworkAvailable(GeneralNotifications.this))
		{
			getUpdates(page);
		}
		// when there is no internet connectivity
		else
		{
			Snackbar.make(main, title, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					checkInternetStatus(title);
				}
			}).show();
		}
	}

	// function to parse Json Data
	public ArrayList<QueryViewParameters> setNotificationsList(String result)
	{
		// A fresh list is built on each call and assigned to generalNotificationList before it is
		// returned. Each element must carry id, description, date, title, text_description and the
		// image, video, audio and document arrays. The first element missing any of them throws
		// and ends parsing, so the result holds only the items parsed before it. An empty array or
		// unparsable text returns an empty list.
		generalNotificationList = new ArrayList<QueryViewParameters>();
		JSONArray json;
		try
		{
			json = new JSONArray(result);
			if (json.length() > 0)
			{
				if (!generalNotificationList.isEmpty())
				{
					generalNotificationList.clear();
				}
				for (int i = 0; i < json.length(); i++)
				{
					QueryViewParameters mQueryViewParameters = new QueryViewParameters();
					// The id is stored as the docket number; processJsonData compares it with the
					// first shown item to detect a repeated page.
					mQueryViewParameters.setDocketNo(json.getJSONObject(i).getString("id"));
					mQueryViewParameters.setDescription(json.getJSONObject(i).getString("description"));
					mQueryViewParameters.setPostedDate(json.getJSONObject(i).getString("date"));
					mQueryViewParameters.setTitle(json.getJSONObject(i).getString("title"));
					mQueryViewParameters.setImageArray(json.getJSONObject(i).getJSONArray("image"));
					mQueryViewParameters.setVideoArray(json.getJSONObject(i).getJSONArray("video"));
					mQueryViewParameters.setAudioArray(json.getJSONObject(i).getJSONArray("audio"));
					mQueryViewParameters.setDocumentArray(json.getJSONObject(i).getJSONArray("document"));
					mQueryViewParameters.setTextDescription(json.getJSONObject(i).getString("text_description"));

					generalNotificationList.add(mQueryViewParameters);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		return generalNotificationList;
	}

	/**
	 * On the first non-empty page the adapter is built around the passed list itself, which makes
	 * that list object the adapter's backing list; later pages are appended to it through setList.
	 * generalNotiItems gets its own copy of every page, and the click handler indexes it by row
	 * position, so both lists must grow in the same order.
	 */
	private void setNotificationsList(ArrayList<QueryViewParameters> mGeneralNofiticationItems)
	{
		if (isFirst)
		{
			isFirst = false;
			adapter = new NotificationsItemAdapter(this, mlist, mGeneralNofiticationItems);
			// get the values of post details lists
			generalNotiItems.addAll(mGeneralNofiticationItems);
			mlist.setAdapter(adapter);

		}
		else
		{
			// get the values of post details lists
			generalNotiItems.addAll(mGeneralNofiticationItems);
			adapter.setList(mGeneralNofiticationItems);
		}

		// Reopens the scroll listener's gate for the next page request.
		isStartWebservice = true;

		// The listener is set again for every appended page, and each call replaces the earlier
		// listener.
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> listView, View button, final int position, long arg3)
			{
				try
				{
						Intent intent = new Intent(getApplicationContext(), GeneralNotificationsDetails.class);
						// The index is fixed at 0, so the first category title is always the one
						// saved.
						int categoryIndex = 0;

						SharedPreferenceMethods.setDefaults("CATEGORY", categoryTitle[categoryIndex], GeneralNotifications.this);
						// This preference flag is separate from the stored file that has the same
						// name.
						SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, GeneralNotifications.this);

						// The chosen notification is passed on through shared preferences; the
						// Intent carries no extras.
						SharedPreferenceMethods.setDefaults("GEN_NOTI_ID", generalNotiItems.get(position).getDocketNo(), GeneralNotifications.this);
						SharedPreferenceMethods.setDefaults("GEN_NOTI_DATE", generalNotiItems.get(position).getPostedDate(), GeneralNotifications.this);
						
						JSONArray mArray = generalNotiItems.get(position).getImageArray();
						
						List<String> imageArray = new ArrayList<String>();
						// Entries without an img key are skipped through the caught exception, so
						// the saved set may hold fewer URLs than the array has entries.
						for(int i = 0; i < mArray.length(); i++)
						{
							try
							{
								imageArray.add(mArray.getJSONObject(i).getString("img"));
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						
						//storing image list into shared preference
						Set<String> mImageList = new HashSet<String>();
						// Copying into a HashSet drops duplicate URLs and does not keep the array
						// order.
						mImageList.addAll(imageArray);
						SharedPreferenceMethods.setHashSet("ImageHashSet", mImageList, GeneralNotifications.this);
						
						JSONArray mVideoArray = generalNotiItems.get(position).getVideoArray();
						
						List<String> videoArray = new ArrayList<String>();
						// The video, audio and document lists follow the image pattern, using the
						// keys vid, aud and doc.
						for(int i = 0; i < mVideoArray.length(); i++)
						{
							try
							{
								videoArray.add(mVideoArray.getJSONObject(i).getString("vid"));
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						
						//storing video list into shared preference
						Set<String> mVideoList = new HashSet<String>();
						mVideoList.addAll(videoArray);
						SharedPreferenceMethods.setHashSet("VideoHashSet", mVideoList, GeneralNotifications.this);
						
						JSONArray mAudioArray = generalNotiItems.get(position).getAudioArray();
						
						List<String> audioArray = new ArrayList<String>();
						for(int i = 0; i < mAudioArray.length(); i++)
						{
							try
							{
								audioArray.add(mAudioArray.getJSONObject(i).getString("aud"));
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						
						//storing audio list into shared preference
						Set<String> mAudioList = new HashSet<String>();
						mAudioList.addAll(audioArray);
						SharedPreferenceMethods.setHashSet("AudioHashSet", mAudioList, GeneralNotifications.this);

						
						JSONArray mDocumentArray = generalNotiItems.get(position).getDocumentArray();
						
						List<String> documentArray = new ArrayList<String>();
						for(int i = 0; i < mDocumentArray.length(); i++)
						{
							try
							{
								documentArray.add(mDocumentArray.getJSONObject(i).getString("doc"));
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
						}
						
						//storing document list into shared preference
						Set<String> mDocumentList = new HashSet<String>();
						mDocumentList.addAll(documentArray);
						SharedPreferenceMethods.setHashSet("DocumentHashSet", mDocumentList, GeneralNotifications.this);

						SharedPreferenceMethods.setDefaults("GEN_NOTI_TITLE", generalNotiItems.get(position).getTitle(), GeneralNotifications.this);
						SharedPreferenceMethods.setDefaults("GEN_NOTI_DESC", generalNotiItems.get(position).getDescription(), GeneralNotifications.this);

						// Started only after every preference key above is written.
						startActivity(intent);

				}
				catch (IndexOutOfBoundsException e)
				{
					// Reached when position is beyond generalNotiItems; in that case the tap opens
					// nothing.
					e.printStackTrace();
				}

			}
		});

	}
	
	// webservice calling process
	public void getUpdates(final int pageNo)
	{
		// Stores pageNo in page so that retries from checkInternetStatus ask for this same page.
		// The response handler and the request parameters read the final pageNo captured by this
		// call, not the field.
		this.page = pageNo;
		try
		{
			// Back can dismiss the dialog but a touch outside cannot; dismissing it does not
			// cancel the request.
			progress = ProgressDialog.show(GeneralNotifications.this, "", "Loading...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		}
		catch (NullPointerException e)
		{

			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		StringRequest postListRequest = new StringRequest(com.android.volley.Request.Method.POST, postListUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String result)
			{
				try
				{
					// The network is checked again when the response arrives; if it is gone, the
					// result is dropped and the offline Snackbar is shown instead.
					if (NetworkUtil.isNetworkAvailable(GeneralNotifications.this))
					{
						try
						{

							json = new JSONArray(result);
							if (json.length() != 0)
							{
								// A fresh first page replaces what is shown, such as cached items.
								if (pageNo == 0 && !generalNotiItems.isEmpty())
								{
									generalNotiItems.clear();
									// adapter is always set when generalNotiItems is non-empty,
									// since both are filled by the first non-empty page.
									adapter.post.clear();
									adapter.notifyDataSetChanged();
									// preLast goes back to 0 so that the first bottom reached in
									// the refreshed list can trigger a page request.
									count = 0;
									preLast = 0;
								}
								processJsonData(json, result);
								// Written only after a non-empty first page has been processed, so the
								// offline cache holds the newest notifications.
								if (pageNo == 0)
								{
									Utils.writeObject(GeneralNotifications.this, "FROM_NOTIFICATION", result);
								}
							}
							else
							{

								if (progress.isShowing())
								{
									progress.dismiss();
								}
								// An empty reply replaces the list with the tv_toast message only
								// when nothing has been shown yet; an empty later page leaves the
								// list as it is.
								if (isFirst)
								{
									mlist.setAdapter(null);
									mlist.setVisibility(View.GONE);
									tv_toast.setVisibility(View.VISIBLE);
								}
							}
						}
						catch (JSONException e)
						{
							// A reply that is not a JSON array lands here.
							if (progress.isShowing())
							{
								progress.dismiss();
							}
							Toast.makeText(getApplicationContext(),
									"Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT)
									.show();
						}
						catch (Exception e)
						{
							if (progress.isShowing())
							{
								progress.dismiss();
							}
							Toast.makeText(getApplicationContext(),
									"Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT)
									.show();
						}
					}
					else
					{
						if (progress.isShowing())
						{
							progress.dismiss();
						}
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				}
				catch (NullPointerException e)
				{
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (progress.isShowing())
				{
					progress.dismiss();
				}
				// After an error the same page is requested again when the user taps retry.
				Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						checkInternetStatus("Something went wrong. Please try again");
					}
				}).show();
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError
			{
				// These are the form fields of the POST body; page uses the pageNo captured by
				// this call.
				Map<String, String> params = new HashMap<String, String>();
				params.put("languagetype", languageType);
				params.put("officer","1");
				params.put("paginationcount", Integer.toString(paginationCount));
				params.put("page", Integer.toString(pageNo));
				params.put("app_number","2");
				return params;
			}
		};

		// The timeout is 60 * 6000 = 360000 ms, six minutes per attempt, with Volley's default
		// retry count and backoff multiplier.
		postListRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 6000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Shared queue from RequestQueueClass; the listeners above run when it delivers the
		// result.
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postListRequest);
	}

	// Process Json Data
	public void processJsonData(final JSONArray json, final String from_result)
	{
		// Decides what to do with a non-empty response from the id of its first element. An empty
		// id means there is no data and is handled like an empty reply. An id equal to the first
		// item already shown means the page is not appended and only the dialog is closed.
		// Otherwise the response is parsed and appended, and isPaginatedUpdates is updated from
		// its size.
		try
		{
			// This throws on an empty array; both callers check the length first.
			jsonObject = json.getJSONObject(0);
			postId = jsonObject.getString("id");
			if (postId.equals(""))
			{
				if (progress != null && progress.isShowing())
				{
					progress.dismiss();
				}
				if (isFirst)
				{
					mlist.setAdapter(null);
					mlist.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (!generalNotiItems.isEmpty())
				{
					// Only the first item of the whole list is compared, not the first item of the
					// last page.
					if (postId.equals(generalNotiItems.get(0).getDocketNo()))
					{
						if (progress != null && progress.isShowing())
						{
							progress.dismiss();
						}
					}
					else
					{
						ArrayList<QueryViewParameters> mGeneralNofiticationItems = new ArrayList<QueryViewParameters>();
						mGeneralNofiticationItems.addAll(setNotificationsList(from_result));
						if (mGeneralNofiticationItems.size() > 0)
						{
							// count adds each page's size; for example, pages of 10 and 7 items
							// give 17.
							count += mGeneralNofiticationItems.size();
							setNotificationsList(mGeneralNofiticationItems);
						}
						// A page with fewer items than the page size, or one that failed to parse,
						// stops further page requests.
						isPaginatedUpdates = (mGeneralNofiticationItems.size() >= paginationCount) ? true : false;
						if (progress.isShowing())
						{
							progress.dismiss();
						}
					}
				}
				else
				{
					// With nothing shown yet, the page is appended without the repeat check.
					ArrayList<QueryViewParameters> mGeneralNofiticationItems = new ArrayList<QueryViewParameters>();
					mGeneralNofiticationItems.addAll(setNotificationsList(from_result));
					if (mGeneralNofiticationItems.size() > 0)
					{
						count += mGeneralNofiticationItems.size();
						setNotificationsList(mGeneralNofiticationItems);
					}
					isPaginatedUpdates = (mGeneralNofiticationItems.size() >= paginationCount) ? true : false;
					if (progress.isShowing())
					{
						progress.dismiss();
					}
				}

			}
		}

		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Its backing list, post, is the first page's list object and grows through setList. getView
	 * builds each row from post and also installs the scroll listener that requests more pages.
	 */
	public class NotificationsItemAdapter extends BaseAdapter
	{
		// instance variables
		public ArrayList<QueryViewParameters> post;
		private Activity activity;
		private LayoutInflater inflater = null;
		ListView mList;
		public ImageLoaderClass imageLoader;
		public ArrayList<String> imageArray;

		// adapter class constructor
		NotificationsItemAdapter(Context c, final ListView mList, ArrayList<QueryViewParameters> post)
		{
			// The cast means the Context passed in must be an Activity.
			this.activity = (Activity) c;
			this.mList = mList;
			this.post = post;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// intialize image loader
			imageLoader = new ImageLoaderClass(activity.getApplicationContext());
			imageArray = new ArrayList<String>();
		}

		public void setList(ArrayList<QueryViewParameters> M)
		{
			// post is the same list object the constructor received, so this appends to it in
			// place before the redraw.
			post.addAll(M);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return post.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return post.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			// The row position serves as the id.
			return arg0;
		}

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View vi = inflater.inflate(R.layout.general_noti_list_items, null);
			final ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.image = (ImageView) vi.findViewById(R.id.iv_general_noti_list);
			viewHolder.title = (TextView) vi.findViewById(R.id.tv_general_noti_list_title);
			viewHolder.ll_date = (LinearLayout) vi.findViewById(R.id.ll_general_noti_list_date);
			viewHolder.description = (TextView) vi.findViewById(R.id.tv_general_noti_list_desc);
			viewHolder.date_image = (ImageView) vi.findViewById(R.id.iv_general_noti_list_date);
			viewHolder.posted_date = (TextView) vi.findViewById(R.id.tv_general_noti_list_date);

			viewHolder.title.setTypeface(tf_Roboto);

			viewHolder.posted_date.setTypeface(tf_Roboto);

			vi.setTag(viewHolder);
			
			//to set date to specified position in list item
			if (!post.get(position).getPostedDate().equals(""))
			{
				viewHolder.posted_date.setText(post.get(position).getPostedDate());
			}
			else
			{
				viewHolder.ll_date.setVisibility(View.GONE);
			}
			
			
			//to set title to specified position in list item
			if (!post.get(position).getTitle().equals(""))
			{
				viewHolder.title.setText(post.get(position).getTitle());
			}
			else
			{
				viewHolder.title.setVisibility(View.GONE);
			}
			
			
			//to set description to specified position in list item
			if (!post.get(position).getTextDescription().equals(""))
			{
				// Html.fromHtml output can end in line breaks from block tags; trimming them keeps
				// blank space from trailing the description.
				viewHolder.description.setText(GeneralNotifications.trimTrailingWhitespace((Html
						.fromHtml(post.get(position).getTextDescription()))));
				
			}
			else
			{
				viewHolder.description.setVisibility(View.GONE);
			}

			try
			{
				// Only the first image of a notification is shown in its row; when there is none,
				// the image view is hidden.
				if(post.get(position).getImageArray().length() != 0)
				{
				     // The URL is also stored as the ImageView's tag before the loader is called.
				     viewHolder.image.setTag(post.get(position).getImageArray().getJSONObject(0).getString("img"));
				     imageLoader.DisplayImage(post.get(position).getImageArray().getJSONObject(0).getString("img"), activity, viewHolder.image);
				}
				else
				{
					viewHolder.image.setVisibility(View.GONE);
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			// The notification id is stored on the row under a resource id key, separate from the
			// holder tag set above.
			vi.setTag(R.string.app_name, post.get(position).getDocketNo());

			// event handling when scrolling's end has been reached
			mList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{

				}

				// The listener is attached again on every getView call, each replacing the
				// previous one; all copies read the activity's fields, so any one of them behaves
				// the same.
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{

					// Fires once per distinct bottom position. For example, first visible 5,
					// visible 5 and total 10 gives 10 == 10 with preLast 0, so preLast becomes 10
					// and a page may be requested. Later scroll events at the same bottom see
					// preLast 10 and do nothing.
					if (firstVisibleItem + visibleItemCount == totalItemCount && preLast != firstVisibleItem + visibleItemCount)
					{
						preLast = firstVisibleItem + visibleItemCount;
						if (isPaginatedUpdates && isStartWebservice)
						{
							// page advances before the network check, so without a network the
							// retry path requests this next page.
							page = page + 1;
							if (NetworkUtil.isNetworkAvailable(GeneralNotifications.this))
							{
								// Closed here and reopened only when setNotificationsList appends
								// a page.
								isStartWebservice = false;
								getUpdates(page);
							}
							else
							{
								final String firstMsg = getResources().getString(R.string.alert_message_title);
								checkInternetStatus(firstMsg);
							}

						}
					}
				}
			});
			return vi;

		}

		// view holder class
		public class ViewHolder
		{
			public ImageView image;
			ImageView date_image;
			public TextView title, description, posted_date;
			LinearLayout ll_date;
		}
	}

	// function to remove trailing white spaces in string
	public static CharSequence trimTrailingWhitespace(CharSequence source)
	{

		// A null input gives an empty string rather than null.
		if (source == null)
			return "";

		int i = source.length();

		// Walks back from the end past whitespace. For "ab  ", i stops at 1 and the result is
		// "ab". An all-whitespace input ends with i at -1 and returns an empty sequence.
		while (--i >= 0 && Character.isWhitespace(source.charAt(i)))
		{
		}

		return source.subSequence(0, i + 1);
	}

	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Clears the saved tab position and the category written by the row click handler.
		SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", GeneralNotifications.this);
		SharedPreferenceMethods.removeDefaults("CATEGORY", GeneralNotifications.this);
		finish();
	}

	// activity lifecycle call backs for google analytics
	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop, so the tracker sees when this screen starts and
		// stops.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop()
	{

		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

}
