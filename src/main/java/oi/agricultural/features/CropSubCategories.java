/*
 * Loads the subcategories under one parent category from the server and lists them, then opens the
 * video player screen for the row the user taps. onCreate reads the parent id, language and title
 * from shared preferences and starts getVideoCategories if the network is up, or offers a retry
 * snackbar if not. getVideoCategories shows a progress dialog and queues a Volley POST. Its
 * response handler passes a non-empty JSON array to processJsonData, which checks the first
 * element and has setVideoCategoryList turn the raw string into HelpVideoParameters items for
 * setCategoryAdapter. The progress field is shared by these steps: it is created before the
 * request is queued and each response path dismisses it.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.android.volley.RetryPolicy;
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

/**
 * Suppresses lint's API-level warnings for the whole activity.
 */
@SuppressLint("NewApi")
public class CropSubCategories extends AppCompatActivity {

    LinearLayout ll_products_main;
    /**
     * Empty-state text view; it stays hidden until the server returns no subcategories.
     */
    TextView tv_toast;
    LinearLayout main;
    VideoCategoryAdapter adapter;
    /**
     * languageType and parentId are sent as form fields in getParams, and categoryTitle becomes
     * the action bar title.
     */
    String languageType, categoryTitle, parentId;
    String postId;
    /**
     * Last parsed response array, kept so processJsonData can inspect its first element.
     */
    JSONArray json;
    ListView mlist;
    Typeface tf_Roboto, tf_Chandrika;
    String fontRoboto, fontChandrika;
    private ProgressDialog progress;
    JSONObject jsonObject;
    /**
     * Rebuilt as a new list on every setVideoCategoryList call.
     */
    ArrayList<HelpVideoParameters> categoryList = new ArrayList<>();
    /**
     * Grows with every list passed to setCategoryAdapter, so a second successful load adds to the
     * first one's items.
     */
    ArrayList<HelpVideoParameters> videoCategoryItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ll_products_main = findViewById(R.id.layout_products_main);
        tv_toast = findViewById(R.id.textView_categories);
        main = findViewById(R.id.layout_products_parent);
        tv_toast.setVisibility(View.GONE);
        ll_products_main.setVisibility(View.GONE);
        // Values saved to shared preferences by the calling screen; each one read here is passed
        // on to the request.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", this);
        categoryTitle = SharedPreferenceMethods.getDefaults("HELP_VIDEO_CATEGORY", this);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        /*--------------------------- Header ---------------------------*/
        getSupportActionBar().setTitle(categoryTitle);
        getSupportActionBar().setElevation(0);
        /*--------------------------------------------------------------*/
        parentId = SharedPreferenceMethods.getDefaults("HELP_VIDEO_PARENT_ID", this);
        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
        mlist = findViewById(R.id.lv_products_products);
        /*--------------------------- Check status of network ---------------------------*/
        if (NetworkUtil.isNetworkAvailable(CropSubCategories.this)) {
            getVideoCategories();
        } else
            checkInternetStatus(getResources().getString(R.string.alert_message_title));
        /*------------------------------------------------------------------------------*/
    }


    /*--------------------------------------------------------- Check internet status - Retry ---------------------------------------------------------------*/
    private void checkInternetStatus(final String alertMessageName) {
        // Each Retry press checks the network again; while still offline it shows a fresh snackbar
        // with the same message, so the loop lasts until the network returns or the user stops
        // tapping.
        if (NetworkUtil.isNetworkAvailable(CropSubCategories.this)) {
            try {
                getVideoCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The snackbar is anchored to the parent layout found in onCreate.
            Snackbar.make(main, alertMessageName, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternetStatus(alertMessageName);
                }
            }).show();
        }
    }

    /*------------------------------------------ Populate values to video categories -------------------------------------------*/
    public ArrayList<HelpVideoParameters> setVideoCategoryList(final String responseString) {
        HelpVideoParameters categoryList_constructor;
        categoryList = new ArrayList<HelpVideoParameters>();
        try {
            // A top-level JSON array is expected, with every element carrying the string keys
            // category_id, category_label, image and parent_id.
            JSONArray jsonArray = new JSONArray(responseString);
            if (jsonArray.length() > 0) {
                if (!categoryList.isEmpty()) {
                    categoryList.clear();
                }
                // A missing key throws JSONException part way through, and the items already added
                // are kept; for example, with three elements where the third lacks "image", the
                // method returns two items.
                for (int i = 0; i < jsonArray.length(); i++) {
                    categoryList_constructor = new HelpVideoParameters();
                    categoryList_constructor.setCategoryId(jsonArray.getJSONObject(i).getString("category_id"));
                    categoryList_constructor.setCategoryLabel(jsonArray.getJSONObject(i).getString("category_label"));
                    categoryList_constructor.setCategoryImage(jsonArray.getJSONObject(i).getString("image"));
                    categoryList_constructor.setParentId(jsonArray.getJSONObject(i).getString("parent_id"));
                    categoryList.add(categoryList_constructor);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /*------------------------------------------ Set Adapter to video category list-------------------------------------------*/
    private void setCategoryAdapter(final ArrayList<HelpVideoParameters> itemList) {
        // The adapter keeps a reference to itemList itself, so later changes to that list show up
        // in the rows.
        adapter = new VideoCategoryAdapter(this, mlist, itemList);
        videoCategoryItems.addAll(itemList);
        mlist.setAdapter(adapter);
    }

    /*------------------------------------------ Get all categories from server -------------------------------------------*/
    public void getVideoCategories() {
        /*--------- Progress dialog----------*/
        try {
            // The dialog can be cancelled with back but not by a touch outside it, and it stays up
            // until a response handler dismisses it.
            progress = ProgressDialog.show(this, "", "Loading categories...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            Drawable drawable = getResources().getDrawable(
                    R.drawable.custom_progress_background);
            progress.setIndeterminateDrawable(drawable);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*-----------------------------------*/
        StringRequest postreq = new StringRequest(
                Request.Method.POST, WebServiceConstants.CROP_CATEGORIES_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The network is checked again when the reply arrives; if it has
                            // dropped, the reply is not parsed and the retry snackbar is shown
                            // instead.
                            if (NetworkUtil.isNetworkAvailable(CropSubCategories.this)) {
                                try {
                                    json = new JSONArray(response);
                                    // An empty array clears the adapter, hides the list and shows
                                    // the empty-state text.
                                    if (json.length() != 0) {
                                        processJsonData(json, response);
                                    } else {
                                        if (progress.isShowing())
                                            progress.dismiss();
                                        mlist.setAdapter(null);
                                        mlist.setVisibility(View.GONE);
                                        tv_toast.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException je) {
                                    if (progress.isShowing())
                                        progress.dismiss();
                                    Toast.makeText(
                                            CropSubCategories.this,
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                } catch (Exception e) {
                                    if (progress.isShowing())
                                        progress.dismiss();
                                    Toast.makeText(
                                            CropSubCategories.this,
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                if (progress.isShowing())
                                    progress.dismiss();
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called once Volley has used up its retries or gets an error reply; the
                // snackbar's Retry goes through checkInternetStatus, which sends the request again
                // only when online.
                if (progress.isShowing())
                    progress.dismiss();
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
                // id carries the parent category from preferences, officer is fixed at "1" and
                // app_number at "2", and languagetype carries the saved language.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", parentId);
                params.put("officer", "1");
                params.put("languagetype", languageType);
                params.put("app_number", "2");
                return params;
            }
        };
        //Set Retry policy
        int socketTimeout = 30000;//30 seconds
        // Each attempt waits up to 30000 ms; with Volley's defaults there is one retry, and its
        // timeout grows by the backoff multiplier to 60000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postreq.setRetryPolicy(policy);
        // Queued on the shared queue from RequestQueueClass, created with the application context
        // rather than the activity.
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postreq);
    }

    /*------------------------------------------ Process the JSON obtained from JSON POST -------------------------------------------*/

    public void processJsonData(JSONArray json, String response) {
        try {
            // Only element 0 is checked: an empty category_id there means the server has no
            // subcategories, and the whole reply is treated as empty.
            jsonObject = json.getJSONObject(0);
            postId = jsonObject.getString("category_id");
            if (postId.equals("")) {
                if (progress.isShowing())
                    progress.dismiss();
                mlist.setAdapter(null);
                mlist.setVisibility(View.GONE);
                tv_toast.setVisibility(View.VISIBLE);
            } else {
                // The raw response string is parsed a second time here to build the items.
                ArrayList<HelpVideoParameters> categoryItem = new ArrayList<HelpVideoParameters>();
                categoryItem.addAll(setVideoCategoryList(response));
                // If no items were parsed, no adapter is set, but the dialog is still dismissed.
                if (categoryItem.size() > 0) {
                    setCategoryAdapter(categoryItem);
                }
                if (progress.isShowing())
                    progress.dismiss();
            }
        } catch (JSONException e1) {
            // Reached when element 0 is not an object or has no category_id.
            e1.printStackTrace();
            if (progress.isShowing())
                progress.dismiss();
            Toast.makeText(
                    CropSubCategories.this,
                    "Unable to connect to server. Please try after sometime",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds HelpVideoParameters items to rows that show a thumbnail and a label; an item's id is
     * its position.
     */
    public class VideoCategoryAdapter extends BaseAdapter {
        private Activity activity;
        ListView categoryList;
        public ArrayList<HelpVideoParameters> post;
        private LayoutInflater inflater = null;
        public ImageLoaderClass imageLoader;

        VideoCategoryAdapter(Context context, ListView categoryList, ArrayList<HelpVideoParameters> bidder) {
            // The context must be an Activity, because the cast throws for any other Context.
            activity = (Activity) context;
            this.categoryList = categoryList;
            this.post = bidder;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imageLoader = new ImageLoaderClass(activity.getApplicationContext());
        }

        public void setList(ArrayList<HelpVideoParameters> bidder) {
            // Appends to the list the adapter holds, which is the caller's own list, and then
            // refreshes the rows.
            post.addAll(bidder);
            this.notifyDataSetChanged();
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

        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(final int potision, View vi, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view vi is ignored, so the
            // holder tag is written but never read back.
            final View listcard = inflater.inflate(R.layout.help_category_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.tv_category_title = listcard.findViewById(R.id.text_help_category);
            holder.thumb_image = listcard.findViewById(R.id.image_help_category);
            // The item's image string goes to ImageLoaderClass, which puts the picture into the
            // row's thumbnail view.
            imageLoader.DisplayImage(post.get(potision).getCategoryImage(), activity, holder.thumb_image);
            listcard.setTag(holder);
            holder.tv_category_title.setTypeface(tf_Roboto);
            holder.tv_category_title.setText(post.get(potision).getCategoryLabel());
            // The list's click listener is set again on every row bind; each one replaces the last
            // and reads post by the clicked position, so the result is the same.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    try {
                        // The selected id and label are saved before the player screen starts, so
                        // that screen can read them from preferences.
                        SharedPreferenceMethods.setDefaults("VIDEO_PARENT_ID", post.get(position).getCategoryId(), CropSubCategories.this);
                        SharedPreferenceMethods.setDefaults("HELP_VIDEO_SUB_CATEGORY", post.get(position).getCategoryLabel(), CropSubCategories.this);
                        Intent intent = new Intent(CropSubCategories.this, CropVideoPlayerActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            return listcard;
        }

        public class ViewHolder {
            TextView tv_category_title;
            public ImageView thumb_image;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Clears the selected video parent and category title so they do not linger for the
            // next visit; finish() closes the screen instead of the default back handling.
            SharedPreferenceMethods.removeDefaults("VIDEO_PARENT_ID", getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_CATEGORY", getApplicationContext());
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
        // Starts analytics tracking for this activity; onStop makes the matching activityStop
        // call.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
