/*
 * Loads the top-level crop categories from the server and shows them as a list of icons and
 * labels, falling back to a locally cached copy when offline. onCreate calls getVideoCategories,
 * whose Volley POST response goes through processJsonData and setVideoCategoryList into
 * setCategoryAdapter, and is then cached under "CROP_CATEGORY". Tapping a row saves that
 * category's id and label in shared preferences and opens CropSubCategories. onBackPressed clears
 * those keys, together with "HELP_VIDEO_SUB_CATEGORY" and "CATEGORY", before finishing.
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.HelpVideoParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CropMainCategories extends AppCompatActivity {

	ListView mlist;
	/**
	 * Reassigned on every setVideoCategoryList call, so it holds only the most recent parse.
	 */
	ArrayList<HelpVideoParameters> categoryList = new ArrayList<HelpVideoParameters>();
	String fontChandrika;
	String fontRoboto;
	/**
	 * Sent as the "id" form field and not changed anywhere here, so the request always asks for
	 * the root level.
	 */
	String parentId="0";
	LinearLayout main;
	private ProgressDialog progress;
	Typeface tf_Chandrika, tf_Roboto;
	/**
	 * postId holds the first element's category_id and serves only as the empty-result check in
	 * processJsonData.
	 */
	String languageType, postId;
	JSONArray json;
	JSONObject jsonObject;
	VideoCategoryAdapter adapter;
	TextView tv_toast;
	LinearLayout ll_products_main;
	String categoryTitle;

    /**
     * Every list passed to setCategoryAdapter is appended here, so repeated loads accumulate
     * instead of replacing.
     */
    ArrayList<HelpVideoParameters> videoCategoryItems = new ArrayList<>();
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.products);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getSupportActionBar().setElevation(0);
		ll_products_main = (LinearLayout) findViewById(R.id.layout_products_main);
		tv_toast = (TextView) findViewById(R.id.textView_categories);
		main = (LinearLayout) findViewById(R.id.layout_products_parent);

		// The empty-state text stays hidden until a load finds no categories.
		tv_toast.setVisibility(View.GONE);
		ll_products_main.setVisibility(View.GONE);
		// Read before any request is built, because getParams sends languageType with the POST.
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",
				CropMainCategories.this);
		categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY",
				CropMainCategories.this);
		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
		getSupportActionBar().setTitle(categoryTitle);
		mlist = (ListView) findViewById(R.id.lv_products_products);
			// Online, the list is fetched fresh. Offline, any cached copy is shown first and then
			// the retry snackbar appears.
			if (NetworkUtil.isNetworkAvailable(CropMainCategories.this)) {

				getVideoCategories();

			} else {
                // Offline: show the cached categories, if any
                if (Utils.fileExists(CropMainCategories.this, "CROP_CATEGORY")) {

                    try {
                        Object crop_category =  Utils.readObject(CropMainCategories.this, "CROP_CATEGORY");
                        // The cache holds the raw response string written in onResponse, so
                        // toString gives back JSON that can be parsed again.
                        json = new JSONArray(crop_category.toString());
                        if (json.length()!=0){
                            // No progress dialog exists on this path, which is why processJsonData
                            // checks progress for null before dismissing it.
                            processJsonData(json, crop_category.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
					// Shown whether or not a cache was found, so the user can still try a live
					// fetch.
					checkInternetStatus(CropMainCategories.this.getResources()
							.getString(R.string.alert_message_title));
	}
	}

	/**
	 * Checks the network again. If online it fetches, otherwise it shows a snackbar whose Retry
	 * button calls this method again, so each tap while offline brings up a new snackbar.
	 */
	private void checkInternetStatus(String alertMessageTitle) {

		final String message=alertMessageTitle;

			if (NetworkUtil.isNetworkAvailable(CropMainCategories.this)) {
			
				try {
					getVideoCategories();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else {


				Snackbar.make(main, message, Snackbar.LENGTH_LONG)
						.setAction(R.string.retry,
								new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										checkInternetStatus(message);
									}
								}).show();
			}

	}

	/**
	 * Parses category_id, category_label, image and parent_id from each object. A missing key
	 * throws JSONException, which is caught, so the items parsed so far are returned. For example,
	 * if the third of five objects lacks "image", the result holds only the first two.
	 */
	public ArrayList<HelpVideoParameters> setVideoCategoryList(String json) {
		categoryList = new ArrayList<HelpVideoParameters>();

		JSONArray jArray;
		try {
			jArray = new JSONArray(json);
			if (jArray.length() > 0) {
				if (!categoryList.isEmpty())
					categoryList.clear();
				for (int i = 0; i < jArray.length(); i++) {
					HelpVideoParameters video = new HelpVideoParameters();
					video.setCategoryId(jArray.getJSONObject(i).getString("category_id"));
					video.setCategoryLabel(jArray.getJSONObject(i).getString("category_label"));
					video.setCategoryImage(jArray.getJSONObject(i).getString("image"));
					video.setParentId(jArray.getJSONObject(i).getString("parent_id"));
					categoryList.add(video);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		return categoryList;
	}
	
	/**
	 * Builds a new adapter around the given list on each call instead of updating an existing one.
	 */
	private void setCategoryAdapter(ArrayList<HelpVideoParameters> post) {
		adapter = new VideoCategoryAdapter(this, mlist, post);
        videoCategoryItems.addAll(post);
		mlist.setAdapter(adapter);
	}

	/**
	 * Shows a blocking progress dialog and then queues the POST. Volley delivers both listeners on
	 * the main thread, so they can touch views directly.
	 */
	public void getVideoCategories() {

		try {
			progress = ProgressDialog.show(CropMainCategories.this, "",
					 "Loading categories...");


			// The dialog can be dismissed with Back but not by tapping outside it.
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(
					R.drawable.custom_progress_background));
		}

		catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringRequest requestHelpVideoCateogries = new StringRequest(
				Request.Method.POST,
				WebServiceConstants.CROP_CATEGORIES_URL,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// The network is checked again on arrival, so a connection lost
							// mid-request goes to the offline snackbar.
							if (NetworkUtil.isNetworkAvailable(CropMainCategories.this)) {


								try {
									json = new JSONArray(response);
									// A well-formed but empty array shows the empty-state text
									// instead of a list.
									if (json.length() != 0) {
										// Show the categories and cache the response for offline use
										processJsonData(json, response);
                                        // The cache is written only after the data has been shown,
                                        // so an offline launch shows the last list that loaded.
                                        Utils.writeObject(CropMainCategories.this,
                                                "CROP_CATEGORY",
                                                response);
									} else {
										if (progress.isShowing())
											progress.dismiss();
										mlist.setAdapter(null);
										mlist.setVisibility(View.GONE);
										tv_toast.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									if (progress.isShowing())
										progress.dismiss();
									Toast.makeText(
													CropMainCategories.this,
											"Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
								}
								catch (Exception e) {
									if (progress.isShowing())
										progress.dismiss();
									Toast.makeText(
											CropMainCategories.this,
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								// Offline at response time goes through checkInternetStatus, which
								// shows the retry snackbar.
								if (progress.isShowing())
									progress.dismiss();
								checkInternetStatus(getResources().getString(
										R.string.alert_message_title));
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The message is shown in a snackbar whose Retry button fetches again.
						if (progress.isShowing())
							progress.dismiss();
						Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
								.setAction(R.string.retry, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										checkInternetStatus("Something went wrong. Please try again");
									}
								}).show();
					}
				}) {

			@Override
			public Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("id",
						parentId);
				params.put("languagetype",
						languageType);
				params.put("app_number", "2");

				return params;
			}
		};

		// 30000 ms timeout with one retry. A backoff multiplier of 1.0 adds the timeout to itself,
		// so the retry waits 60 s and the worst case is about 90 s before onErrorResponse runs.
		requestHelpVideoCateogries.setRetryPolicy(new DefaultRetryPolicy(
				30000, 1, 1.0f));
		// The queue is tied to the application context, so it does not depend on this activity.
		RequestQueueClass.getInstance(getApplicationContext())
				.addToRequestQueue(requestHelpVideoCateogries);

	}

	/**
	 * An empty category_id in the first element marks a placeholder result and shows the empty
	 * state. Otherwise the original response string, not the JSONArray, is parsed again into the
	 * list.
	 */
	public void processJsonData(JSONArray json, String response) {

		try {

			jsonObject = json.getJSONObject(0);
			postId = jsonObject.getString("category_id");

			if (postId.equals("")) {
				if (progress != null && progress.isShowing())
					progress.dismiss();
				mlist.setAdapter(null);
				mlist.setVisibility(View.GONE);
				tv_toast.setVisibility(View.VISIBLE);
			} else {
				ArrayList<HelpVideoParameters> categoryList = new ArrayList<HelpVideoParameters>();
				categoryList.addAll(setVideoCategoryList(response));
				// The adapter is set only when parsing produced at least one item.
				if (categoryList.size() > 0) {

					setCategoryAdapter(categoryList);
				}
				if (progress != null && progress.isShowing())
					progress.dismiss();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Displays each HelpVideoParameters as a row with a thumbnail and a label, reading directly
	 * from the post list it was given.
	 */
	public class VideoCategoryAdapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater = null;
		ListView categoryList;
		public ImageLoaderClass imageLoader;
		public ArrayList<HelpVideoParameters> post;

		VideoCategoryAdapter(Activity act, ListView mlist,
				ArrayList<HelpVideoParameters> hList) {

			activity = act;
			categoryList = mlist;
			post = hList;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoaderClass(
					activity.getApplicationContext());

		}

        /**
         * Appends to the existing list and refreshes the ListView. Nothing in this file calls it.
         */
        public void setList(ArrayList<HelpVideoParameters> list) {
            post.addAll(list);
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
			// The row position is also used as its id.
			return position;
		}

		@Override
		@SuppressLint({"InflateParams", "ViewHolder"})
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so the ViewHolder
			// tag is never read back.
			View vi = inflater.inflate(R.layout.help_category_item, null);
			final ViewHolder holder = new ViewHolder();

			holder.tv_category_title = (TextView) vi
					.findViewById(R.id.text_help_category);

			holder.thumb_image = (ImageView) vi
					.findViewById(R.id.image_help_category);
			
			// Hands the image URL and the target ImageView to ImageLoaderClass.
			imageLoader.DisplayImage(post.get(position).getCategoryImage(),
					activity, holder.thumb_image);
			
			vi.setTag(holder);

			holder.tv_category_title.setTypeface(tf_Roboto);

			holder.tv_category_title.setText(post.get(position)
					.getCategoryLabel());
			// Sets one listener on the whole ListView, replaced on every getView. It uses its own
			// position argument, so the latest listener still opens the row that was tapped.
			categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					try {
						// Stores the tapped category for the next screen. onBackPressed removes
						// these keys.
						SharedPreferenceMethods.setDefaults(
								"HELP_VIDEO_PARENT_ID", post
										.get(position).getCategoryId(),
								CropMainCategories.this);
						SharedPreferenceMethods.setDefaults(
								"HELP_VIDEO_CATEGORY",
								post.get(position)
										.getCategoryLabel(),
								CropMainCategories.this);
						Intent backPress = new Intent(
								CropMainCategories.this,
                                CropSubCategories.class);
						CropMainCategories.this.startActivity(backPress);
						// Slide transitions for the move to the subcategory screen.
						CropMainCategories.this
								.overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			});
			return vi;
		}

		/**
		 * Holds the row's two views. Here it is only attached as the row's tag.
		 */
		public class ViewHolder {

			public ImageView thumb_image;
			TextView tv_category_title;

		}

	}

	@Override
	public void onBackPressed() {
		try {
			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_PARENT_ID",
					getApplicationContext());
			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_CATEGORY",
					getApplicationContext());
			SharedPreferenceMethods.removeDefaults("HELP_VIDEO_SUB_CATEGORY",
					getApplicationContext());
			SharedPreferenceMethods.removeDefaults("CATEGORY",CropMainCategories.this);
			
			finish();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

}
