/*
 * Lists queries fetched from a web service for the logged-in user as a paged list, filtered by a
 * category spinner and a keyword, and opens a detail screen when a row is tapped. A spinner
 * selection or a search tap saves the filter to shared preferences, resets paging through
 * saveSearchValues and calls getQueries(0). The Volley response goes through processJsonData, then
 * the String overload of setQueryList to parse items, then the list overload to bind or append
 * them to QueryItemAdapter. Scrolling to the last row asks for the next page only while
 * isPaginatedQueries and isStartWebservice are both true. Each parsed page also has its docket
 * statuses written to a queryStatus SQLite table on a background task, which a row tap reads back
 * before handing the query to QueryViewDetails through shared preferences.
 */
package oi.agricultural.tabcomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.features.QueryViewDetails;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.pojo.QueryViewParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyQueryListViewPage extends Activity {
	ImageButton bt_search;
	EditText et_search_keyword;
	Spinner sp_query_category;
	TextView tv_toast;
	RelativeLayout rl_search,main;
	ListView mlist;
	/**
	 * Stays empty unless a non-empty DEVICE_IMEI preference exists; sent as the imei_number
	 * request field.
	 */
	String imeiNumber = "";
	Typeface tf_Roboto, tf_Chandrika;
	private ProgressDialog progress;
	/**
	 * Holds the last response array; replaced on every successful response.
	 */
	JSONArray json;
	/**
	 * Every item loaded since the last reset, in list order. Row clicks index into it by row
	 * position, so it must grow in step with the adapter's own backing list.
	 */
	ArrayList<QueryViewParameters> queryItems = new ArrayList<>();
	/**
	 * Rebuilt from scratch by each call to the String overload of setQueryList.
	 */
	ArrayList<QueryViewParameters> queryList = new ArrayList<>();
	QueryItemAdapter adapter;
	SQLiteDatabase database;
	JSONObject jsonObject;
	String postId, postListUrl;
	/**
	 * category holds a server category id, or "" when the placeholder is selected; search_string
	 * is the trimmed keyword. Both are read when a request is sent.
	 */
	String type = "", category = "", fontRoboto, fontChandrika,userId = "",check_value = "",search_string = "";
	OrisysDBController controller = new OrisysDBController(this);
    SpinnerAdapter adapterSpinner;
    /**
     * Starts with the placeholder entry for the current language, followed by the categories read
     * from the local database.
     */
    public ArrayList<CategorySpinnerModel> customSpinnerArrayList = new ArrayList<>();
    /**
     * Reloaded from the queryStatus table on every row tap.
     */
    public ArrayList<CategorySpinnerModel> queryStatusArrayList = new ArrayList<>();
	/**
	 * True until the first non-empty page is bound. It decides whether a batch creates a new
	 * adapter or is appended, and whether an empty result hides the list.
	 */
	private boolean isFirst = true;
    /**
     * Static, so it outlives this instance; onCreate and saveSearchValues reset it. True when the
     * last page came back full, meaning another page may exist.
     */
    private static boolean isPaginatedQueries;
	/**
	 * Zero-based index of the page most recently requested.
	 */
	private int page = 0;
	/**
	 * Running total of items loaded since the last reset; static like isPaginatedQueries.
	 */
	private static int count;
	/**
	 * The lastItem value that last triggered a load check, so one scroll position fires at most
	 * one request.
	 */
	int preLast = 0;
	/**
	 * False while a page request is pending, which blocks scroll-triggered loads until the batch
	 * is bound.
	 */
	boolean isStartWebservice = true;
	String languageType;
	/**
	 * paginationCount is the page size sent to the server and also the threshold for a full page.
	 * selectedCategoryPosition is the spinner index saved with the filter.
	 */
	int paginationCount = 0,selectedCategoryPosition;
	/**
	 * Builds the screen and restores any saved filter. It never calls getQueries itself; the first
	 * load comes from the spinner selection callback once the spinner is laid out.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		// Keeps the soft keyboard hidden when the screen opens, even though a search field is
		// present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		tv_toast = (TextView) findViewById(R.id.textView_categories);
		bt_search = (ImageButton) findViewById(R.id.bt_product_search);
        sp_query_category = (Spinner) findViewById(R.id.sp_products_category);
		rl_search = (RelativeLayout) findViewById(R.id.layout_products_search);
		main = (RelativeLayout) findViewById(R.id.main);
        check_value=SharedPreferenceMethods.getDefaults(
                "CHECK_VALUE", this);
        languageType=SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
		// userId stays "" unless the user is logged in.
		if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", this)) {
			userId=SharedPreferenceMethods.getDefaults("USER_ID", this);
		}	
		et_search_keyword = (EditText) findViewById(R.id.et_products_search);
		type = SharedPreferenceMethods.getDefaults("TYPE", this);

		if (SharedPreferenceMethods
				.getDefaults("DEVICE_IMEI", this) != null && !SharedPreferenceMethods
				.getDefaults("DEVICE_IMEI", this).equals("")) {
			imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this);
		}
		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
		// Resets the static paging state, since it can still hold values from an earlier instance
		// of this screen.
		isPaginatedQueries=false;
		count=0;
        postListUrl = WebServiceConstants.QUERY_LIST_VIEW_URL;
        mlist = (ListView) findViewById(R.id.lv_products_products);
        // A saved keyword is restored into both the field and search_string, so the first request
        // already filters by it.
        if(SharedPreferenceMethods.getDefaults("SEARCH_STRING", this)!=null && !SharedPreferenceMethods.getDefaults("SEARCH_STRING", this).equals("")){
			search_string=SharedPreferenceMethods.getDefaults("SEARCH_STRING", this);
            et_search_keyword.setText(SharedPreferenceMethods.getDefaults("SEARCH_STRING", this));
        }
        //Setting up Spinner
        customSpinnerArrayList.clear();
        // The placeholder is added only for the two known language values; for any other value the
        // list starts directly with real categories.
        if(languageType.equals(getResources().getString(R.string.language_malayalam)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category_mal),"",""));
        else if(languageType.equals(getResources().getString(R.string.language_english)))
            customSpinnerArrayList.add(new CategorySpinnerModel("", getResources().getString(R.string.spinner_select_category),"",""));
        // If reading categories fails, the spinner holds only the placeholder, if one was added.
        try{
            customSpinnerArrayList.addAll(controller.getQueryCategories(languageType));
        }catch(Exception e){
            e.printStackTrace();
        }
        adapterSpinner=new SpinnerAdapter(MyQueryListViewPage.this,R.layout.custom_spinner_item, customSpinnerArrayList);
        sp_query_category.setAdapter(adapterSpinner);
        // Restores the saved spinner position, parsed as an int, together with the saved category
        // id. A missing id falls back to "", which means no category filter.
        if(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", MyQueryListViewPage.this)!=null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", MyQueryListViewPage.this).equals("")){
            sp_query_category.setSelection(Integer.parseInt(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_POSITION", MyQueryListViewPage.this)));
            if(SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", MyQueryListViewPage.this)!=null && !SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", MyQueryListViewPage.this).equals(""))
                category=SharedPreferenceMethods.getDefaults("SELECTED_CATEGORY_ID", MyQueryListViewPage.this);
            else
                category="";
        }
        // The same reset, save and load sequence as the search tap, plus working out the category
        // id from the selected entry.
        sp_query_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int i, long position) {
                selectedCategoryPosition=i;
                CategorySpinnerModel category_values = (CategorySpinnerModel) parentView.getItemAtPosition(i);
                selectedCategoryPosition=i;

                // The placeholder is detected by comparing the entry's name with the placeholder
                // text for the current language. A real category's id is looked up by name, and
                // the first match's "id" value is used.
                if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !category_values.getCategoryName().equals(getResources().getString(R.string.spinner_select_category_mal)))||
                        (languageType.equals(getResources().getString(R.string.language_english)) && !category_values.getCategoryName().equals(getResources().getString(R.string.spinner_select_category)))){
                    category=((HashMap<String, String>) controller.getQueryCategoryId(category_values.getCategoryName()).get(0)).get("id");

                }else{
                    category="";
                }
                // The keyword is re-read from the field, so changing the category also applies any
                // text typed but not yet searched.
                search_string = et_search_keyword.getText().toString().trim();
                // Paging must be reset before the new filter is saved and the first page
                // requested, or the new results would be appended to the old ones.
                saveSearchValues();
                SharedPreferenceMethods.setDefaults("SEARCH_STRING",search_string,MyQueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), MyQueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, MyQueryListViewPage.this);

                // When logged out, no request is sent; the list is hidden and a login message is
                // shown instead.
                if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", MyQueryListViewPage.this)) {
                    if(NetworkUtil.isNetworkAvailable(MyQueryListViewPage.this)){
                        getQueries(0);
                    }else{
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                }else{
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                    tv_toast.setText(R.string.text_you_must_login_for_query);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Shows a toast asking the user to pick a category.
                Toast.makeText(getApplicationContext(), "Please select a category",Toast.LENGTH_SHORT).show();
            }

        });
        //Setting up search button click
        rl_search.setOnClickListener(new View.OnClickListener() {
			// Applies the typed keyword with the category already selected, then reloads from page
			// 0.
			public void onClick(View view) {
                search_string = et_search_keyword.getText().toString().trim();
				saveSearchValues();
				SharedPreferenceMethods.setDefaults("SEARCH_STRING",search_string,MyQueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_POSITION", Integer.toString(selectedCategoryPosition), MyQueryListViewPage.this);
                SharedPreferenceMethods.setDefaults("SELECTED_CATEGORY_ID", category, MyQueryListViewPage.this);

				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", MyQueryListViewPage.this)) {
					if(NetworkUtil.isNetworkAvailable(MyQueryListViewPage.this)){
						getQueries(0);
					}else{
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				}else{
					mlist.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
					tv_toast.setText(R.string.text_you_must_login_for_query);
				}
			}
		});

		// The size bucket picks the page size: large screens load 10 per page, extra-large 14, and
		// everything else, small, normal or undefined, loads 6.
		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){
			paginationCount = 10;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			paginationCount = 14;
		} else {
			paginationCount = 6;
		}
	}
    /**
     * Resets paging for a new search or filter. isStartWebservice stays false until the first page
     * arrives, so scrolling cannot start a load meanwhile. page goes back to 0, so an offline
     * retry asks for the first page.
     */
    public void saveSearchValues(){
        isPaginatedQueries=false;
        isFirst=true;
        preLast=0;
        isStartWebservice=false;
        count=0;
        page=0;
        queryItems.clear();
        // Dropping the table makes the next page rebuild the statuses from scratch. Row taps index
        // this table from its end, so rows left over from an earlier filter would shift every
        // lookup.
        controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }

	//Checking internet connectivity
	private void checkInternetStatus(final String title) {
		// Uses the page field, so a retry repeats the page that was last requested. The Snackbar's
		// retry action calls this method again, so each tap either loads or shows a new Snackbar.
		if(NetworkUtil.isNetworkAvailable(this)) {
			getQueries(page);
		}else {
			Snackbar.make(main, title,
					Snackbar.LENGTH_LONG)
					.setAction(R.string.retry, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkInternetStatus(title);
						}
					}).show();
		}
	}

	// Setting up query list
	public ArrayList<QueryViewParameters> setQueryList(String string) {
		// Turns the raw response into items. Every listed key must be present: a missing key
		// throws JSONException, which ends the loop and returns only the items parsed before it.
		// docket_no is read as an int, so a non-numeric docket also stops parsing.
		queryList = new ArrayList<>();
		try {
			JSONArray json = new JSONArray(string);
			if (json.length() > 0) {
				if(!queryList.isEmpty())
					queryList.clear();
				for (int i = 0; i < json.length(); i++) {
					QueryViewParameters queryParameters = new QueryViewParameters();
					queryParameters.setDocketNo(Integer.toString(json.getJSONObject(i).getInt("docket_no")));
					queryParameters.setUserId(json.getJSONObject(i).getString("userid"));
					queryParameters.setTitle(json.getJSONObject(i).getString("title"));
					queryParameters.setDescription(json.getJSONObject(i).getString("description"));
					queryParameters.setStatus(json.getJSONObject(i).getString("status"));
					queryParameters.setQueryType(json.getJSONObject(i).getString("query_type"));
					queryParameters.setCategory(json.getJSONObject(i).getString("category"));
					queryParameters.setPostedDate(json.getJSONObject(i).getString("posted_date"));
					queryParameters.setuserName(json.getJSONObject(i).getString("username"));
					queryParameters.setMobile(json.getJSONObject(i).getString("mobile"));
					queryParameters.setEmail(json.getJSONObject(i).getString("email"));
					queryParameters.setImageArray(json.getJSONObject(i).getJSONArray("image"));
					queryParameters.setVideoArray(json.getJSONObject(i).getJSONArray("video"));
					queryParameters.setAudioArray(json.getJSONObject(i).getJSONArray("audio"));
					queryParameters.setCommentCount(json.getJSONObject(i).getString("comment"));
					queryParameters.setReplyCount(json.getJSONObject(i).getString("comment_reply"));
					queryParameters.setShareUrl(json.getJSONObject(i).getString("shareurl"));
					queryParameters.setFieldVisitStatus(json.getJSONObject(i).getString("field_visit_status"));
					queryParameters.setResearchStatus(json.getJSONObject(i).getString("research_status"));
					queryParameters.setStatusChange(json.getJSONObject(i).getString("Status_change"));
					queryParameters.setCropCategory(json.getJSONObject(i).getString("crop_category"));
					// Adding data to query list
					queryList.add(queryParameters);
				}
				// The status task starts only after the whole array parsed; an exception skips it.
				new insertStatusToDB(json).execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return queryList;
	}

	//Setting up query list
	private void setQueryList(ArrayList<QueryViewParameters> mPostList) {
		// The first batch creates the adapter using the batch list itself as its backing list.
		// Later batches are appended to both queryItems and the adapter, keeping positions
		// aligned.
		if(isFirst) {
			isFirst = false;
			adapter = new QueryItemAdapter(MyQueryListViewPage.this, mlist, mPostList);
			queryItems.addAll(mPostList);
			mlist.setAdapter(adapter);
		} else {
			queryItems.addAll(mPostList);
			adapter.setList(mPostList);
		}
		// Re-enables scroll-triggered loading now that this batch is bound.
		isStartWebservice = true;
		// The click listener is replaced with every batch. It reads queryItems when a row is
		// clicked, so it always sees the current items.
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
				Intent intent = new Intent(getApplicationContext(), QueryViewDetails.class);
				// Each detail value is written to its own preference key for QueryViewDetails to
				// read after it starts.
				SharedPreferenceMethods.setDefaults("QUERY_FROM",String.valueOf(3),MyQueryListViewPage.this);
				SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT",false,MyQueryListViewPage.this);
				SharedPreferenceMethods.setBoolean("FROM_MY_QUERY",true,MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", queryItems.get(position).getDocketNo(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_TITLE", queryItems.get(position).getTitle(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("JSON_USER_ID", queryItems.get(position).getUserId(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_DESCRIPTION",queryItems.get(position).getDescription(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_TYPE", queryItems.get(position).getQuerytype(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_CATEGORY", queryItems.get(position).getCategory(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_POSTED_DATE", queryItems.get(position).getPostedDate(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("QUERY_USERNAME", queryItems.get(position).getUserName(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("FIELD_VISIT_STATUS", queryItems.get(position).getFieldVisitStatus(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("RESEARCH_STATUS",queryItems.get(position).getResearchStatus(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("STATUS_CHANGE_AVAILABLE",queryItems.get(position).getStatusChange(), MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("CROP_CATEGORY",queryItems.get(position).getCropCategory(), MyQueryListViewPage.this);
				//Setting up Image Hash set
				JSONArray myJsonImageArray = queryItems.get(position).getImageArray();
				ArrayList<String> images = new ArrayList<>();
				for (int i = 0; i < myJsonImageArray.length(); i++) {
					try {
						images.add(myJsonImageArray.getJSONObject(i).getString("img"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Set<String> imgSet = new HashSet<>();
				imgSet.addAll(images);
				SharedPreferenceMethods.setHashSet("ImageHashSet", imgSet, MyQueryListViewPage.this);

				//Setting up Video Hash set
				JSONArray myJsonVideoArray = queryItems.get(position).getVideoArray();
				ArrayList<String> videos = new ArrayList<>();
				for (int i = 0; i < myJsonVideoArray.length(); i++) {
					try {
						videos.add(myJsonVideoArray.getJSONObject(i).getString("vid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Set<String> vidSet = new HashSet<>();
				vidSet.addAll(videos);
				SharedPreferenceMethods.setHashSet("VideoHashSet", vidSet, MyQueryListViewPage.this);

				//Setting up Audio Hash set
				JSONArray myJsonAudioArray = queryItems.get(position).getAudioArray();
				ArrayList<String> audios = new ArrayList<>();
				for (int i = 0; i < myJsonAudioArray.length(); i++) {
					try {
						audios.add(myJsonAudioArray.getJSONObject(i).getString("aud"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Set<String> audSet = new HashSet<>();
				audSet.addAll(audios);
				SharedPreferenceMethods.setHashSet("AudioHashSet", audSet, MyQueryListViewPage.this);
				SharedPreferenceMethods.setDefaults("SHARE_URL", queryItems.get(position).getShareUrl(), MyQueryListViewPage.this);
				
				// If the status table has rows, the tapped item's entry is read counting from the
				// end: with 10 rows, position 2 reads index 10-1-2 = 7. An empty table falls back
				// to the values parsed from the list item.
				try {
					queryStatusArrayList.clear();
					queryStatusArrayList.addAll(controller.getQueryStatus());
					if(queryStatusArrayList.size()!=0){
						SharedPreferenceMethods.setDefaults("QUERY_STATUS", queryStatusArrayList.get(queryStatusArrayList.size()-1-position).getCategoryName(), MyQueryListViewPage.this);
						SharedPreferenceMethods.setDefaults("COMMENT_COUNT",queryStatusArrayList.get(queryStatusArrayList.size()-1-position).getGrandParentId(), MyQueryListViewPage.this);
						SharedPreferenceMethods.setDefaults("REPLY_COUNT", queryStatusArrayList.get(queryStatusArrayList.size()-1-position).getParentId(), MyQueryListViewPage.this);
					}else{
						SharedPreferenceMethods.setDefaults("QUERY_STATUS", queryItems.get(position).getStatus(), MyQueryListViewPage.this);
						SharedPreferenceMethods.setDefaults("COMMENT_COUNT",queryItems.get(position).getCommentCount(), MyQueryListViewPage.this);
						SharedPreferenceMethods.setDefaults("REPLY_COUNT", queryItems.get(position).getReplyCount(), MyQueryListViewPage.this);	
					}					
				} catch (Exception e) {
					e.printStackTrace();				
				}
				
				// Cleared before navigating, so onRestart reloads on return only if the flag is
				// true at that point.
				SharedPreferenceMethods.setBoolean("isRestarted", false, MyQueryListViewPage.this);
				startActivity(intent);				
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Stores the requested page in the field, so checkInternetStatus retries and scroll loads
	 * continue from it. Each call shows a new progress dialog, stored in the field that the
	 * callbacks dismiss.
	 */
	public void getQueries(final int page) {
        this.page = page;
		try {
			progress = ProgressDialog.show(MyQueryListViewPage.this, "", "Loading...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources()
					.getDrawable(R.drawable.custom_progress_background));
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				postListUrl, new Response.Listener<String>() {

			public void onResponse(String string) {
                try {
                    // Network availability is checked again when the response arrives. If the
                    // device has gone offline, the response is dropped and a retry Snackbar is
                    // shown.
                    if (NetworkUtil.isNetworkAvailable(MyQueryListViewPage.this)) {
                        try {
                            json = new JSONArray(string);
                            // An empty array means no more data. The list is hidden in favour of
                            // the message view only when nothing has been loaded since the last
                            // reset.
                            if (json.length() != 0) {
                                processJsonData(json, string);
                            } else {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                if (isFirst) {
                                    mlist.setAdapter(null);
                                    mlist.setVisibility(View.GONE);
                                    tv_toast.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }
                } catch(NullPointerException e){
                    e.printStackTrace();
                }

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Dismisses the dialog first. If the device is still online the failure only shows
				// a toast; if it is offline, a retry Snackbar is shown.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if (NetworkUtil.isNetworkAvailable(MyQueryListViewPage.this)) {
					Toast.makeText(getApplicationContext(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
				} else {
					checkInternetStatus("Something went wrong. Please try again");
				}
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				final Map<String, String> params = new HashMap<>();
				params.put("category", category);
				params.put("keyword", search_string);
				params.put("userid", userId);
				params.put("officer", "");
                params.put("offiserid", userId);
                params.put("check_value", check_value);
				params.put("imei_number", imeiNumber);
				params.put("paginationcount", Integer.toString(paginationCount));
				params.put("page", Integer.toString(page));
                params.put("app_number", "2");
				return params;
			}
		};

		// Adding request to request queue
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                360000,
                1,
                1.0f));
		// The retry policy above gives a 360000 ms (six-minute) timeout and one retry, with a
		// backoff multiplier of 1.0, so the retry gets the same timeout. The request then goes on
		// the shared queue.
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest);

	}

	/**
	 * Decides what to do from the first element's docket_no. An empty value means no results. A
	 * value equal to the first loaded item's docket means the server returned the start of the
	 * list again, so nothing is appended. Otherwise the page is parsed and appended.
	 */
	public void processJsonData(JSONArray array,String str) {
		try {

            jsonObject = array.getJSONObject(0);
            postId = jsonObject.getString("docket_no");


            if (postId.equals("")) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (isFirst) {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            } else if (!queryItems.isEmpty()) {
                // For example, if page 0 began with docket 120 and a later response also begins
                // with 120, that response is ignored and only the dialog is dismissed.
                if (Objects.equals(postId, queryItems.get(0).getDocketNo())) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } else {
                    final ArrayList<QueryViewParameters> nextPostList = new ArrayList<>();
                    // Parses the full response string again to build the item objects; this also
                    // starts the status insert for the batch.
                    nextPostList.addAll(setQueryList(str));
                    if (nextPostList.size() > 0) {
                        count = count + nextPostList.size();
                        setQueryList(nextPostList);
                    }
                    // A full page means more may follow. With paginationCount 6, a page of 6 items
                    // keeps loading enabled, while a page of 4 ends pagination.
                    isPaginatedQueries = nextPostList.size() >= paginationCount;
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                }
            } else {
                final ArrayList<QueryViewParameters> nextPostList = new ArrayList<>();
                nextPostList.addAll(setQueryList(str));
                if (nextPostList.size() > 0) {
                    count = count + nextPostList.size();
                    setQueryList(nextPostList);
                }
                isPaginatedQueries = nextPostList.size() >= paginationCount;
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }


		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	//Custom Adapter for List View
	public class QueryItemAdapter extends BaseAdapter {

		private Activity activity;
		/**
		 * The adapter's backing list. It starts as the first batch list, and setList appends every
		 * later batch to it.
		 */
		public ArrayList<QueryViewParameters> post;

		private LayoutInflater inflater = null;
		public ListView mlist;

		/**
		 * The context is cast to Activity, so an Activity must be passed.
		 */
		QueryItemAdapter(Context context, ListView mlist, ArrayList<QueryViewParameters> list) {
			activity = (Activity) context;
			this.mlist = mlist;
			this.post = list;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Appends, not replaces; the new rows are shown after notifyDataSetChanged.
		 */
		public void setList(ArrayList<QueryViewParameters> list) {
			post.addAll(list);
			notifyDataSetChanged();
		}

		public int getCount() {
			return post.size();
		}

		public Object getItem(int position) {
			return post.get(position);
		}

		/**
		 * Uses the row position as the id.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through ViewHolder; views are looked up only when a row is first
		 * inflated. The thumbnail is hidden once, at inflation, and is never shown.
		 */
		@SuppressLint("InflateParams")
		public View getView(final int position, View vi, ViewGroup parent) {
			final ViewHolder holder;

			if (vi == null) {
				vi = inflater.inflate(R.layout.product_list_items, null);
				holder = new ViewHolder();
				holder.title = (TextView) vi
						.findViewById(R.id.tv_product_list_items_title);
				holder.posted_date = (TextView) vi
						.findViewById(R.id.tv_product_list_items_uploadeddate);
				holder.description = (TextView) vi
						.findViewById(R.id.tv_prduct_list_items_category);
				holder.thumb_image = (ImageView) vi
						.findViewById(R.id.iv_product_list_items_image);
				holder.iv_label_open = (ImageView) vi
						.findViewById(R.id.iv_label_open);
				holder.ll_layout_cat = (LinearLayout) vi
						.findViewById(R.id.llayout_cat);
				holder.thumb_image.setVisibility(View.GONE);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			holder.title.setTypeface(tf_Roboto);
			holder.description.setTypeface(tf_Roboto);
			holder.posted_date.setTypeface(tf_Roboto);
			holder.title.setText(post.get(position).getTitle());
			holder.title.setTypeface(tf_Roboto);
			holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
			holder.posted_date.setText(post.get(position).getPostedDate());
			holder.ll_layout_cat.setVisibility(View.VISIBLE);
			holder.description
					.setText(String.format("Docket No: %s", post.get(position).getDocketNo()));

			// The open label appears only when the status is "Open", ignoring case; it is hidden
			// otherwise so a recycled row does not keep a stale label.
			if (post.get(position).getStatus()
					.equalsIgnoreCase("Open")) {
				holder.iv_label_open.setVisibility(View.VISIBLE);
			} else {
				holder.iv_label_open.setVisibility(View.GONE);
			}
			// Attaches the description to the row under the app_name resource id, used only as a
			// tag key.
			vi.setTag(R.string.app_name, post.get(position).getDescription());
			// The scroll listener is set again on every getView call; each new one replaces the
			// last, and all behave the same way.
			mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
									 int totalItemCount) {
					// For example, with firstVisibleItem 4 and visibleItemCount 6, lastItem is 10.
					// If totalItemCount is also 10, the last row is visible and a load is
					// considered.
					final int lastItem = firstVisibleItem + visibleItemCount;

					if (lastItem == totalItemCount) {
						if (preLast != lastItem) {//to avoid multiple calls for last item
							preLast = lastItem;
							if (isPaginatedQueries &&
									isStartWebservice) {
                                // The page is advanced before the network check, so an offline
                                // retry through checkInternetStatus asks for this new page.
                                page = page + 1;
                                if(NetworkUtil.isNetworkAvailable(MyQueryListViewPage.this)){
                                    // Blocks further scroll loads until setQueryList re-enables
                                    // them after the batch is bound.
                                    isStartWebservice = false;
                                    getQueries(page);
                                }else{
									checkInternetStatus(getResources().getString(R.string.alert_message_title));
                                }

							}
						}
					}
				}
			});
			return vi;
		}

		/**
		 * Caches a row's child views so recycled rows skip the findViewById lookups.
		 */
		public class ViewHolder {
			public TextView title;
			public TextView posted_date;
			public TextView description;
			public ImageView thumb_image;
			private ImageView iv_label_open;
			LinearLayout ll_layout_cat;

		}
	}

	/**
	 * Clears the saved filter and tab position so the next visit starts unfiltered, and drops the
	 * status table along with the list.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferenceMethods.removeDefaults("CATEGORY", this);
		SharedPreferenceMethods.removeDefaults("SEARCH_STRING", this);
		SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_POSITION", MyQueryListViewPage.this);
		SharedPreferenceMethods.removeDefaults("SELECTED_CATEGORY_ID", MyQueryListViewPage.this);
		SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", this);
        SharedPreferenceMethods.setBoolean("isRestarted", false, this);
		controller.getWritableDatabase().execSQL("DROP TABLE IF EXISTS queryStatus");
		MyQueryListViewPage.this.finish();
	}

	/**
	 * Reloads from page 0 with the saved filter only when isRestarted is true as the activity
	 * restarts.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if(SharedPreferenceMethods.getBoolean("isRestarted", this)){
			saveSearchValues();
			if(NetworkUtil.isNetworkAvailable(this)){
				getQueries(0);
			}else{
				checkInternetStatus(getResources().getString(R.string.alert_message_title));
			}
		}
	}

	/**
	 * Spinner adapter over CategorySpinnerModel entries. The closed spinner shows a plain name,
	 * while the drop-down indents each entry by its depth.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {
		private Activity activityContext;
		private ArrayList data;
		LayoutInflater inflater;
		CategorySpinnerModel tempValues = null;
		TextView label;
		/**
		 * Keeps the raw list so each row's model can be read by position.
		 */
		SpinnerAdapter(Activity activityContext, int resource, ArrayList arrayList) {
			super(activityContext, resource, arrayList);
			this.activityContext = activityContext;
			data = arrayList;
			// Layout inflater to call external xml layout
			inflater = (LayoutInflater) this.activityContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
			return getCustomView(position, parent);
		}


		@Override
		@NonNull
		public View getView(int position, @SuppressWarnings("unused") View convertView,
							@NonNull ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView. The selected entry
			// always appears in text_spinner, whatever its depth.
			final View row=inflater.inflate(R.layout.custom_spinner_item, parent, false);

			// Get current SpinnerModel Object
			tempValues = null;
			tempValues = (CategorySpinnerModel) data.get(position);

			// Get the ID layout object and inject value
			label = (TextView) row.findViewById(R.id.text_spinner);
			label.setVisibility(View.VISIBLE);
			label.setText(tempValues.getCategoryName());
			return row;
		}
		/**
		 * Chooses which TextView in the row shows the name. If both ids are empty, the plain label
		 * is used. Otherwise a grandparent id other than "0" picks the grand-child label, and a
		 * parent id other than "0" picks the child label. For example, grandparent "0" and parent
		 * "5" gives the child label.
		 */
		View getCustomView(int position, ViewGroup parent) {
			// Inflating the layout for the custom Spinner
			final View row=inflater.inflate(R.layout.custom_spinner_item, parent, false);
			// Get current SpinnerModel Object
			tempValues = null;
			tempValues = (CategorySpinnerModel) data.get(position);
			// Get the ID layout object and inject value

			if(tempValues.getGrandParentId().equals("")&&tempValues.getParentId().equals("")){
				label = (TextView) row.findViewById(R.id.text_spinner);
			}else{

				if(!tempValues.getGrandParentId().equals("0")){ //text_spinner_grand_child => 2
					label = (TextView) row.findViewById(R.id.text_spinner_grand_child);
				}else{
					if(!tempValues.getParentId().equals("0")){ //text_spinner_child => 1
						label = (TextView) row.findViewById(R.id.text_spinner_child);
					}else{										//text_spinner => 0
						label = (TextView) row.findViewById(R.id.text_spinner);
					}

				}

			}
			label.setVisibility(View.VISIBLE);
			label.setText(tempValues.getCategoryName());

			return row;
		}

	}

	/**
	 * Writes one page's docket statuses into the queryStatus table off the main thread.
	 */
	private class insertStatusToDB extends AsyncTask<Void, Integer, String>{
		JSONArray jsonArray;
		insertStatusToDB(JSONArray json){
			this.jsonArray=json;
		}
		@Override
        protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			// The table is looked for in sqlite_master because saveSearchValues and onBackPressed
			// drop it. It is recreated with docketNumber as the primary key before the first page
			// after a reset is inserted.
			database= controller.getWritableDatabase();
			String countQuery = "SELECT name FROM sqlite_master WHERE type='table' AND name='queryStatus'";
			Cursor cursor = database.rawQuery(countQuery, null);
			boolean tableMissing = cursor.getCount()==0;
			cursor.close();
			// Both branches insert; the only difference is whether the table is created first.
			if(tableMissing){
				database.execSQL("CREATE TABLE queryStatus(docketNumber INTEGER PRIMARY KEY, status TEXT, commentCount TEXT, replyCount TEXT)");
				insertQueryStatusTable(jsonArray);
			}else{
				insertQueryStatusTable(jsonArray);
			}
			return null;
		}
		@Override
        protected void onPostExecute(String result) {
			super.onPostExecute(result);				
		}
	}

	/**
	 * Builds a status entry from each item's docket_no, status, comment and comment_reply, then
	 * inserts them one by one through the controller.
	 */
	public void insertQueryStatusTable(JSONArray json){
		ArrayList<QueryStatus> statusList=new ArrayList<QueryStatus>();
		// One map is reused for every row. Each key is overwritten on each pass before
		// insertQueryStatus is called.
		HashMap<String, String>insertmap=new HashMap<String, String>();
		try {
			for (int i = 0; i < json.length(); i++) {
				QueryStatus queryStatus=new QueryStatus(json.getJSONObject(i).getString("docket_no"), json.getJSONObject(i).getString("status"), json.getJSONObject(i).getString("comment"), json.getJSONObject(i).getString("comment_reply"));
				statusList.add(queryStatus);
			}
			// Reverses the page order before inserting: a page listing A, B, C inserts C, B, A.
			// This is why row taps read the table counting from its end.
			Collections.reverse(statusList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Runs json.length() times. If the first loop stopped early, statusList is shorter,
			// and the IndexOutOfBoundsException ends the inserts without inserting the remaining
			// rows.
			for (int i = 0; i < json.length(); i++) {
				insertmap.put("status", statusList.get(i).getQueryStatusValue());
				insertmap.put("docketNumber", statusList.get(i).getDocketNumber());
				insertmap.put("commentCount", statusList.get(i).getCommentCount());
				insertmap.put("replyCount", statusList.get(i).getReplyCount());
				controller.insertQueryStatus(insertmap);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Reports the activity start to the EasyTracker analytics library.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);

    }

    /**
     * Reports the activity stop to EasyTracker, pairing with onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
