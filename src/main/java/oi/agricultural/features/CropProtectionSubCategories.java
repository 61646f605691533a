/*
 * Fetches crop-protection subcategories for a parent category from a web service and lists them
 * with an image and label; tapping one saves its id and a breadcrumb title, then opens a crop-menu
 * picker that leads to CropProtectionMenuCategories. onCreate reads language, parent id and title
 * from shared preferences, then getVideoCategories sends a Volley POST. The response listener
 * passes a non-empty array to processJsonData, which parses it through setVideoCategoryList and
 * installs a VideoCategoryAdapter. The progress dialog field is shared by these steps, and each
 * outcome of the request dismisses it. The picker's items come from mCropCategoryTitle, set in
 * onCreate from the language.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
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
import java.util.Map;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.HelpVideoParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CropProtectionSubCategories extends AppCompatActivity
{

	/**
	 * ll_products_main is hidden in onCreate; main is the parent view that Snackbars attach to.
	 */
	LinearLayout ll_products_main, main;
	/**
	 * Hidden at start and shown in place of the list when the server returns no categories or
	 * unusable data.
	 */
	TextView tv_toast;
	/**
	 * Created in getVideoCategories; each response, error and parse path checks isShowing before
	 * dismissing it.
	 */
	private ProgressDialog progress;
	/**
	 * Read from preferences in onCreate; languageType and parentId become request parameters,
	 * categoryTitle is the action bar title and breadcrumb prefix.
	 */
	String languageType, categoryTitle, parentId;
	ListView mlist;
	String postId;
	String fontRoboto, fontChandrika;
	Typeface tf_Roboto, tf_Chandrika;
	/**
	 * Items of the crop-menu dialog; assigned only when the language matches the Malayalam or
	 * English resource string.
	 */
	public String[] mCropCategoryTitle;


	/**
	 * Replaced with a new list on every parse.
	 */
	ArrayList<HelpVideoParameters> categoryList = new ArrayList<>();

	JSONArray json;
	/**
	 * Collects every list given to setCategoryAdapter and is never cleared.
	 */
	ArrayList<HelpVideoParameters> videoCategoryItems = new ArrayList<>();
	JSONObject jsonObject;
	VideoCategoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ll_products_main = (LinearLayout) findViewById(R.id.layout_products_main);
		tv_toast = (TextView) findViewById(R.id.textView_categories);
		main = (LinearLayout) findViewById(R.id.layout_products_parent);
		tv_toast.setVisibility(View.GONE);
		ll_products_main.setVisibility(View.GONE);

		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);

		categoryTitle = SharedPreferenceMethods.getDefaults("HELP_VIDEO_CATEGORY", this);

		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";

		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);

		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

		getSupportActionBar().setTitle(categoryTitle);
		getSupportActionBar().setElevation(0);
		parentId = SharedPreferenceMethods.getDefaults("HELP_VIDEO_PARENT_ID", this);

		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

		mlist = (ListView) findViewById(R.id.lv_products_products);

		// When offline no request is sent; checkInternetStatus then shows a Snackbar with a Retry
		// action.
		if (NetworkUtil.isNetworkAvailable(CropProtectionSubCategories.this))
		{

			getVideoCategories();
		}
		else
		{

			checkInternetStatus(getResources().getString(R.string.alert_message_title));

		}

		if (languageType.equals(getResources().getString(R.string.language_malayalam)))

		{

			mCropCategoryTitle = getResources().getStringArray(
					R.array.cropMenuArrayMalayalam);

		}

		else if (languageType.equals(getResources().getString(R.string.language_english)))

		{

			mCropCategoryTitle = getResources().getStringArray(
					R.array.cropMenuArray);

		}

	}

	/**
	 * Loads categories if the network is up, otherwise shows a Snackbar whose Retry re-enters this
	 * method, so the user can keep retrying until a connection exists.
	 */
	private void checkInternetStatus(final String snackbarTitle)
	{
		if (NetworkUtil.isNetworkAvailable(CropProtectionSubCategories.this))
		{
			try
			{
				getVideoCategories();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		else
		{
			Snackbar
					.make(main, snackbarTitle, Snackbar.LENGTH_LONG)
					.setAction(R.string.retry, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkInternetStatus(snackbarTitle);
						}
					}).show();


		}
	}

	/**
	 * Parses the raw response again into a fresh list of HelpVideoParameters; each element needs
	 * category_id, category_label, image and parent_id. A missing key throws JSONException, which
	 * is caught, so the list holds only elements parsed before it: with three elements and the
	 * third lacking image, two are returned.
	 */
	public ArrayList<HelpVideoParameters> setVideoCategoryList(String response)
	{
		categoryList = new ArrayList<>();
		try

		{
			JSONArray categoryArray = new JSONArray(response);

			if (categoryArray.length() > 0)
			{
				int i;
				if (!categoryList.isEmpty())
				{
					categoryList.clear();
				}

				for (i = 0; i < categoryArray.length(); ++i)
				{
					HelpVideoParameters videoCategoryList = new HelpVideoParameters();

					videoCategoryList.setCategoryId(categoryArray.getJSONObject(i).getString("category_id"));
					videoCategoryList.setCategoryLabel(categoryArray.getJSONObject(i).getString("category_label"));
					videoCategoryList.setCategoryImage(categoryArray.getJSONObject(i).getString("image"));
					videoCategoryList.setParentId(categoryArray.getJSONObject(i).getString("parent_id"));

					categoryList.add(videoCategoryList);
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

		return categoryList;
	}

	/**
	 * Builds a new adapter on each call rather than updating an existing one.
	 */
	private void setCategoryAdapter(ArrayList<HelpVideoParameters> categoryList)
	{
		adapter = new VideoCategoryAdapter(this, mlist, categoryList);
		videoCategoryItems.addAll(categoryList);
		mlist.setAdapter(adapter);

	}

	public void getVideoCategories()
	{
		try
		{
			// Cancelable with Back but not by tapping outside; the request below is sent whether
			// or not the dialog could be shown.
			progress = ProgressDialog.show(this, "", "Loading categories...");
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

		// The body is sent as form parameters from getParams; the reply is expected to be a JSON
		// array of category objects.
		StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CROP_PROTECTION_CATEGORIES_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response)
			{

				try
				{
					// The network is checked again on arrival, since it may have dropped while the
					// request was in flight.
					if (NetworkUtil.isNetworkAvailable(CropProtectionSubCategories.this))
					{
						try

						{

							json = new JSONArray(response);

							// An empty array "[]" shows the empty-state text instead of the list.
							if (json.length() != 0)
							{
								processJsonData(json, response);


							}
							else
							{
								if (progress.isShowing())
								{
									progress.dismiss();
								}

								mlist.setAdapter(null);
								mlist.setVisibility(View.GONE);
								tv_toast.setVisibility(View.VISIBLE);
							}


						}

						catch (JSONException e)
						{
							// A body that is not a JSON array lands here and is reported as a
							// server problem.
							if (progress.isShowing())
							{
								progress.dismiss();
							}

							Toast.makeText(CropProtectionSubCategories.this, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
						}

						catch (Exception e)
						{
							if (progress.isShowing())
							{
								progress.dismiss();
							}

							Toast.makeText(CropProtectionSubCategories.this, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
						}

					}

					else
					{
						if (progress.isShowing())
						{
							progress.dismiss();
						}
						// Offline when the reply arrives: the dialog is closed and the retry
						// Snackbar is offered.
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
				// Volley reports timeouts, HTTP errors and connection failures here; Retry goes
				// through checkInternetStatus to reload.
				if (progress.isShowing())
				{
					progress.dismiss();
				}
				Snackbar
						.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
						.setAction(R.string.retry, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								checkInternetStatus("Something went wrong. Please try again");
							}
						}).show();
			}
		})

		{
			@Override
			public Map<String, String> getParams() throws AuthFailureError
			{
				// parentId and languageType come from preferences; the other values are fixed for
				// every request.
				Map<String, String> params = new HashMap<String, String>();

				params.put("id", parentId);
				params.put("officer", "1");
				params.put("languagetype", languageType);
				params.put("crop_type", "0");
				params.put("app_number", "2");


				return params;
			}

		};
		// 30000 ms socket timeout with Volley's default retry count and a backoff multiplier of
		// 1.0, so the timeout stays at 30000 ms on each retry.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
	}

	public void processJsonData(JSONArray json, String response)
	{
		try

		{
			// Only the first element is inspected; an empty category_id there is treated as "no
			// categories".
			jsonObject = json.getJSONObject(0);
			postId = jsonObject.getString("category_id");

			if (postId.equals(""))

			{
				if (progress.isShowing())
				{
					progress.dismiss();
				}
				mlist.setAdapter(null);
				mlist.setVisibility(View.GONE);
				tv_toast.setVisibility(View.VISIBLE);

			}
			else
			{
				ArrayList<HelpVideoParameters> videoCategoryOnlineList = new ArrayList<HelpVideoParameters>();

				videoCategoryOnlineList.addAll(setVideoCategoryList(response));


				// If parsing yields no items the adapter is left unchanged, but the dialog is
				// still dismissed.
				if (videoCategoryOnlineList.size() > 0)
				{
					setCategoryAdapter(videoCategoryOnlineList);
				}

				if (progress.isShowing())
				{
					progress.dismiss();
				}

			}
		}

		catch (JSONException e)
		{
			e.printStackTrace();
			if (progress.isShowing())
			{
				progress.dismiss();
			}
			mlist.setAdapter(null);
			mlist.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Back simply closes this screen.
			this.finish();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the parsed categories; it also installs the ListView's item-click handling from
	 * getView.
	 */
	public class VideoCategoryAdapter extends BaseAdapter
	{


		public ArrayList<HelpVideoParameters> post;
		private Activity activity;
		private LayoutInflater inflater = null;
		ListView categoryList;
		public ImageLoaderClass imageLoader;

		VideoCategoryAdapter(Context context, ListView categoryList, ArrayList<HelpVideoParameters> post)
		{
			this.activity = (Activity) context;
			this.categoryList = categoryList;
			this.post = post;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoaderClass(activity.getApplicationContext());
		}

		/**
		 * Appends to the list given to the constructor instead of replacing it, then refreshes the
		 * rows.
		 */
		public void setList(ArrayList<HelpVideoParameters> post)
		{

			this.post.addAll(post);
			notifyDataSetChanged();
		}

		@Override
		public int getCount()

		{

			return post.size();
		}

		@Override
		public Object getItem(int position)
		{
			return post.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are just positions.
			return position;
		}

		@SuppressLint({"InflateParams", "ViewHolder"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on each call and convertView is not used, so the holder set as
			// the tag is not read back.
			View videoItem = inflater.inflate(R.layout.help_category_item, null);

			ViewHolder holder = new ViewHolder();
			holder.tv_category_title = (TextView) videoItem.findViewById(R.id.text_help_category);
			holder.thumb_image = (ImageView) videoItem.findViewById(R.id.image_help_category);

			// ImageLoaderClass fetches the image from the category's image value into the row's
			// ImageView.
			imageLoader.DisplayImage(post.get(position).getCategoryImage(), (this.activity), holder.thumb_image);

			videoItem.setTag(holder);

			holder.tv_category_title.setTypeface(tf_Roboto);
			holder.tv_category_title.setText(post.get(position).getCategoryLabel());

			// The click listener is set on the whole ListView each time a row is built; each copy
			// does the same work, so the last one set handles clicks.
			categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
				{
					SharedPreferenceMethods.setDefaults("VIDEO_PARENT_ID", post.get(position).getCategoryId(), CropProtectionSubCategories.this);

					// Builds a breadcrumb from the screen title and the tapped label, for example
					// "Pests" and "Rice" give "Pests > Rice".
					SharedPreferenceMethods.setDefaults("HELP_VIDEO_CATEGORY", categoryTitle + " > " + post.get(position).getCategoryLabel(), CropProtectionSubCategories.this);

					showSingleChoiceCategoryList();


				}
			});

			return videoItem;
		}

		public class ViewHolder
		{
			TextView tv_category_title;
			public ImageView thumb_image;
		}
	}


	@Override
	public void onStart()
	{
		super.onStart();
		// Analytics session start, paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void showSingleChoiceCategoryList()
	{

		// Lists mCropCategoryTitle with index 0 preselected; the chosen entry decides what
		// CropProtectionMenuCategories shows.
		new MaterialDialog.Builder(this)
				.title(R.string.text_select_crop_menu)
				.items(mCropCategoryTitle)
				.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
					@Override
					public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text)
					{


						// Stores a 1-based index: choosing the first item (which = 0) saves "1".
						SharedPreferenceMethods.setDefaults("HELP_VIDEO_MENU_CATEGORY", Integer.toString(which + 1), CropProtectionSubCategories.this);

						SharedPreferenceMethods.setDefaults("HELP_VIDEO_SUB_CATEGORY", text.toString(), CropProtectionSubCategories.this);


						Intent cropDetail = new Intent(CropProtectionSubCategories.this, CropProtectionMenuCategories.class);


						startActivity(cropDetail);
						overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);


						// Returning true accepts the selection.
						return true;
					}
				})
				.positiveText(R.string.text_choose)
				.show();
	}


}
