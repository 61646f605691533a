/*
 * Loads the sub-categories of a crop protection menu and shows them as a tappable list. It reads
 * its inputs from shared preferences: language, titles, parent id and crop type. onCreate checks
 * the network and calls getVideoCategories, which posts those values with Volley. The response is
 * passed through processJsonData and setVideoCategoryList into a VideoCategoryAdapter on the
 * ListView. An empty result shows the textView_categories message instead. Tapping a row writes
 * the chosen category id and a breadcrumb title back to the same preference keys, then opens
 * CropProtectionVideoPlayerActivity.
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
import android.widget.ScrollView;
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
public class CropProtectionMenuCategories  extends AppCompatActivity {

    /**
     * Created in getVideoCategories; whichever response or error branch ends the load dismisses
     * it, so every branch below checks isShowing first.
     */
    private ProgressDialog progress;

    /**
     * Holds the array parsed from the latest response; processJsonData gets it as a parameter
     * rather than reading this field.
     */
    JSONArray json;
    ListView mlist;
    LinearLayout ll_products_main;
    /**
     * Only the first element of the response and its category_id land here; they decide between
     * the empty view and the list.
     */
    JSONObject jsonObject;
    String postId,languageType;
    VideoCategoryAdapter adapter;
    Typeface tf_Chandrika,tf_Roboto;
    String fontChandrika,fontRoboto;
    String categoryTitle,parentId;
    LinearLayout main;
    TextView tv_toast;
    /**
     * Replaced with a fresh list on every call to setVideoCategoryList, which also returns it.
     */
    ArrayList<HelpVideoParameters> categoryList = new ArrayList<>();
    /**
     * Grows by the whole batch each time setCategoryAdapter runs; nothing in this class clears it.
     */
    ArrayList<HelpVideoParameters> videoCategoryItems = new ArrayList<>();
    String parentCategoryTitle,categoryType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // this prevents the keyboard from automatically opening
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ll_products_main = (LinearLayout) findViewById(R.id.layout_products_main);
        tv_toast = (TextView) findViewById(R.id.textView_categories);
        main = (LinearLayout) findViewById(R.id.layout_products_parent);

        // The empty-result message and the products layout start hidden; only the empty branches
        // make tv_toast visible again.
        tv_toast.setVisibility(View.GONE);
        ll_products_main.setVisibility(View.GONE);

        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", CropProtectionMenuCategories.this);
        // categoryTitle becomes the action bar title.
        categoryTitle = SharedPreferenceMethods.getDefaults("HELP_VIDEO_CATEGORY", CropProtectionMenuCategories.this);

        // Font path
        fontRoboto="Roboto.ttf";
        fontChandrika="Chandrika.TTF";

        // Loading Font Face
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        getSupportActionBar().setElevation(0);

        // parentId and categoryType are sent as the "id" and "crop_type" request parameters.
        // parentCategoryTitle is both the subtitle and the prefix of the breadcrumb stored when a
        // row is tapped.
        parentId = SharedPreferenceMethods.getDefaults("VIDEO_PARENT_ID",CropProtectionMenuCategories.this);
        parentCategoryTitle = SharedPreferenceMethods.getDefaults("HELP_VIDEO_SUB_CATEGORY",CropProtectionMenuCategories.this);
        categoryType = SharedPreferenceMethods.getDefaults("HELP_VIDEO_MENU_CATEGORY",CropProtectionMenuCategories.this);

        getSupportActionBar().setTitle(categoryTitle);
        getSupportActionBar().setSubtitle(parentCategoryTitle);

        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        mlist = (ListView) findViewById(R.id.lv_products_products);

        // When offline at start, checkInternetStatus runs instead; it rechecks and falls through
        // to the Snackbar.
        if (NetworkUtil.isNetworkAvailable(CropProtectionMenuCategories.this)) {
            getVideoCategories();
        } else {
            checkInternetStatus(getResources().getString(R.string.alert_message_title));
        }
    }

    /**
     * Loads the categories if the network is now up. Otherwise it shows a Snackbar whose Retry
     * action calls this method again with the same message, so each tap repeats the check until a
     * connection exists.
     */
    private void checkInternetStatus(final String message) {
        if (NetworkUtil.isNetworkAvailable(CropProtectionMenuCategories.this)) {
            try {
                getVideoCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(main, message, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkInternetStatus(message);
                }
            }).show();
        }
    }

    /**
     * Parses the raw response string again rather than reusing the array already parsed. Each
     * element needs the string keys category_id, category_label, image and parent_id. A missing
     * key throws JSONException, which is caught and keeps only the items added before it. For
     * example, with three elements where the second lacks "image", the result holds one item.
     */
    public ArrayList<HelpVideoParameters> setVideoCategoryList(String jsonObject) {

        categoryList = new ArrayList<>();
        JSONArray json = null;
        try {
            json = new JSONArray(jsonObject);

            if (json.length() > 0) {
                if (!categoryList.isEmpty()) {
                    categoryList.clear();
                }
                for (int i = 0; i < json.length(); i++) {
                    HelpVideoParameters categoryItems = new HelpVideoParameters();
                    categoryItems.setCategoryId(json.getJSONObject(i).getString("category_id"));
                    categoryItems.setCategoryLabel(json.getJSONObject(i).getString("category_label"));
                    categoryItems.setCategoryImage(json.getJSONObject(i).getString("image"));
                    categoryItems.setParentId(json.getJSONObject(i).getString("parent_id"));
                    categoryList.add(categoryItems);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return categoryList;
    }

    /**
     * A new adapter is built on every call. It shares the same list object as its rows and gets
     * mlist so its rows can install the item click listener.
     */
    private void setCategoryAdapter(ArrayList<HelpVideoParameters> post) {
        adapter = new VideoCategoryAdapter(CropProtectionMenuCategories.this, mlist, post);
        videoCategoryItems.addAll(post);
        mlist.setAdapter(adapter);
    }

    /**
     * Shows the loading dialog, then queues a form-encoded POST; results arrive asynchronously in
     * the listeners below.
     */
    public void getVideoCategories() {

        try {
            progress = ProgressDialog.show(CropProtectionMenuCategories.this, "", "Loading categories...");
            progress.setCanceledOnTouchOutside(false);
            // Back can dismiss the dialog, but a touch outside it cannot; the request keeps
            // running either way.
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CROP_PROTECTION_CATEGORIES_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The network is checked again when the response arrives; if it is
                            // gone, the response is dropped and the retry Snackbar is shown.
                            if (!NetworkUtil.isNetworkAvailable(CropProtectionMenuCategories.this)) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            } else {
                                try {
                                    json = new JSONArray(response);
                                    // An empty array goes straight to the empty view; a non-empty
                                    // one goes to processJsonData, which also checks the first
                                    // category_id.
                                    if (json.length() != 0) {

                                        processJsonData(json, response);
                                    } else {
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        // Detaching the adapter and hiding the list removes any
                                        // rows left from an earlier load before the empty message
                                        // shows.
                                        mlist.setAdapter(null);
                                        mlist.setVisibility(View.GONE);
                                        tv_toast.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    // A body that is not a JSON array ends here: the dialog closes
                                    // and a toast appears, while the list keeps whatever it showed
                                    // before.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(CropProtectionMenuCategories.this, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(CropProtectionMenuCategories.this, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including the 30 second timeout after retries, closes
                        // the dialog before the Snackbar is shown.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        // Volley errors show a snackbar; its Retry action goes through the same
                        // network check before the request is sent again.
                        final String message = "Something went wrong. Please try again";
                        Snackbar.make(main, message, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkInternetStatus(message);
                            }
                        }).show();
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id",  parentId);
                params.put("languagetype", languageType );
                params.put("crop_type", categoryType);
                params.put("app_number", "2");
                return params;
            }

        };
        // Each attempt may wait 30000 ms, using Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared queue is obtained with the application context, not the activity.
        RequestQueueClass.getInstance(CropProtectionMenuCategories.this.getApplicationContext()).
                addToRequestQueue(postRequest);
    }

    /**
     * An empty category_id on the first element is shown the same way as an empty array. Otherwise
     * the whole response is parsed, and the adapter is set only if at least one item was parsed.
     * The dialog is closed in both branches.
     */
    public void processJsonData(JSONArray json,String response) {
        try {
            jsonObject = json.getJSONObject(0);
            postId = jsonObject.getString("category_id");
            if (postId.equals("")) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                mlist.setAdapter(null);
                mlist.setVisibility(View.GONE);
                tv_toast.setVisibility(View.VISIBLE);
            } else {
                ArrayList<HelpVideoParameters> post = new ArrayList<>();
                post.addAll(setVideoCategoryList(response));
                if (post.size()>0) {
                    setCategoryAdapter(post);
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
     * Renders each HelpVideoParameters as a row with a thumbnail and a Roboto label. It keeps the
     * ListView so that getView can attach the click handling.
     */
    public class VideoCategoryAdapter extends BaseAdapter {

        private Activity activity;
        public ArrayList<HelpVideoParameters> post;
        private LayoutInflater inflater = null;
        public ImageLoaderClass imageLoader;
        ListView categoryList;

        VideoCategoryAdapter(Context context, ListView categoryList, ArrayList<HelpVideoParameters> post) {
            // The context must be an Activity, or this cast throws ClassCastException.
            this.activity = (Activity) context;
            this.categoryList = categoryList;
            this.post = post;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoaderClass(activity.getApplicationContext());
        }

        /**
         * Appends to the current rows rather than replacing them, then asks the list to redraw.
         */
        public void setList(ArrayList<HelpVideoParameters> post) {
            this.post.addAll(post);
            notifyDataSetChanged();
        }

        public int getCount() {
            return post.size();
        }

        public Object getItem(int position) {
            return post.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions, so they change if the list order changes.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView; the holder is tagged on the
            // row but never read back.
            View vi = inflater.inflate(R.layout.help_category_item, null);
            ViewHolder holder = new ViewHolder();

            holder.tv_category_title = (TextView) vi.findViewById(R.id.text_help_category);
            holder.thumb_image = (ImageView) vi.findViewById(R.id.image_help_category);

            // Loads the image referenced by the category's image string into the thumbnail.
            imageLoader.DisplayImage(post.get(position).getCategoryImage(), activity, holder.thumb_image);

            vi.setTag(holder);

            holder.tv_category_title.setTypeface(tf_Roboto);
            holder.tv_category_title.setText(post.get(position).getCategoryLabel());

            // Each getView call replaces the list's single click listener. Every version reads the
            // tapped row from post by position, so the last one set behaves like the rest.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tapped category becomes the new parent id, and the subtitle grows
                        // into a breadcrumb. For example, a parent title "Rice" and a label "Stem
                        // borer" store "Rice > Stem borer".
                        SharedPreferenceMethods.setDefaults("VIDEO_PARENT_ID",post.get(position).getCategoryId(),CropProtectionMenuCategories.this);
                        SharedPreferenceMethods.setDefaults("HELP_VIDEO_SUB_CATEGORY",parentCategoryTitle+" > "+post.get(position).getCategoryLabel(),CropProtectionMenuCategories.this);
                        Intent ic = new Intent(CropProtectionMenuCategories.this, CropProtectionVideoPlayerActivity.class);
                        startActivity(ic);
                        // Slide animation for the switch to the player screen.
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                }
            });
            return vi;
        }

        /**
         * Row views kept together and set as the row's tag.
         */
        public class ViewHolder {

            public ImageView thumb_image;
            TextView tv_category_title;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
        }catch (IllegalStateException ise){
            ise.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking starts here and stops in onStop, so each visible period of the screen
        // is counted.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
