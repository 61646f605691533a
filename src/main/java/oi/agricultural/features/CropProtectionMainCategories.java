/*
 * Lists the top level of crop-protection categories fetched from a web service and opens a
 * sub-category screen for the chosen one. When online, onCreate calls getVideoCategories. Its
 * Volley POST response goes through processJsonData, which uses setVideoCategoryList to build
 * HelpVideoParameters items and setCategoryAdapter to bind them; the raw response is then written
 * to a file cache. When offline, onCreate passes that cached string through the same
 * processJsonData path and shows a retry snackbar. Shared preferences carry the language, the
 * screen title and the chosen category between screens, and onBackPressed clears those keys.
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
public class CropProtectionMainCategories extends AppCompatActivity {
    TextView tv_toast;
    ListView mlist;
    VideoCategoryAdapter adapter;
    JSONObject jsonObject;
    /**
     * categoryList is replaced by a new list on each parse. videoCategoryItems instead accumulates
     * every list handed to setCategoryAdapter, so a second successful load appends to it rather
     * than replacing it.
     */
    ArrayList<HelpVideoParameters> categoryList = new ArrayList<>();
    ArrayList<HelpVideoParameters> videoCategoryItems = new ArrayList<>();
    /**
     * parentId is sent as the "id" POST parameter and is "0" on this screen, set both here and
     * again in onCreate. postId holds the category_id of the first element of the last processed
     * array.
     */
    String languageType, categoryTitle,fontRoboto,fontChandrika, parentId = "0", postId;
    /**
     * Stays null until getVideoCategories creates a dialog; on the offline path it may never be
     * created.
     */
    private ProgressDialog progress;
    Typeface tf_Roboto,tf_Chandrika;
    LinearLayout ll_products_main,main;
    /**
     * Holds the most recently parsed array, whether it came from the network response or from the
     * file cache.
     */
    JSONArray json;
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        ll_products_main = findViewById(R.id.layout_products_main);
        tv_toast = findViewById(R.id.textView_categories);
        main = findViewById(R.id.layout_products_parent);
        // The empty-state text starts hidden. It is shown only when the server returns an empty
        // array or a first item with an empty category_id.
        tv_toast.setVisibility(View.GONE);
        ll_products_main.setVisibility(View.GONE);
        // LANGUAGE_TYPE is passed through to the request as "languagetype", and CATEGORY becomes
        // the action bar title. Both are read once here, so a later change in preferences is not
        // seen until the activity is created again.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",CropProtectionMainCategories.this);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY",CropProtectionMainCategories.this);
        fontRoboto="Roboto.ttf";
        fontChandrika="Chandrika.TTF";
        // tf_Roboto is the face the adapter applies to row titles; both faces are loaded from the
        // app's assets.
        tf_Roboto = Typeface.createFromAsset(getAssets(),fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(),fontChandrika);
        getSupportActionBar().setTitle(categoryTitle);
        parentId = "0";
        mlist = findViewById(R.id.lv_products_products);
        // While online, the list always comes fresh from the server; the cache is read only when
        // no network is reported.
        if(NetworkUtil.isNetworkAvailable(CropProtectionMainCategories.this)){
            getVideoCategories();
        }else{
            if(Utils.fileExists(CropProtectionMainCategories.this,"CROP_PROTECTION_CATEGORY")){
                try{
                    // The cache holds the raw response string written by onResponse, and toString
                    // turns the stored object back into that text before parsing. Any failure to
                    // read or parse is only logged, which leaves the list empty.
                    Object response = Utils.readObject(CropProtectionMainCategories.this, "CROP_PROTECTION_CATEGORY");
                    json = new JSONArray(response.toString());
                    if(json.length()!=0){
                        processJsonData(json,response.toString());
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }catch(ClassNotFoundException e){
                    e.printStackTrace();
                } catch(IOException e){
                    e.printStackTrace();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // Runs whether or not the cache was found. With the network still down, it shows the
            // retry snackbar over the cached list.
            checkInternetStatus(getResources().getString(R.string.alert_message_title));
        }
    }

    /**
     * Fetches when the network is up, and otherwise shows a long snackbar whose Retry action calls
     * this method again with the same message. Each tap therefore repeats the check until a fetch
     * starts. The message stays whatever the first caller passed, so retries after a server error
     * keep that error text.
     */
    private void checkInternetStatus(String msg) {
        if(NetworkUtil.isNetworkAvailable(CropProtectionMainCategories.this)){
            try {
                getVideoCategories();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(main, msg, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternetStatus(msg);
                }
            }).show();
        }
    }

    /**
     * Parses the raw response text again rather than reusing the JSONArray, reading four string
     * fields from each object in order. A missing key raises JSONException, which is caught, so
     * the method returns the items built before the bad element. For example, if the third object
     * lacks "image", the returned list holds only the first two.
     */
    public ArrayList<HelpVideoParameters> setVideoCategoryList(String resp){
        categoryList = new ArrayList<HelpVideoParameters>();
        try{
            JSONArray jsonArray = new JSONArray(resp);
            if (jsonArray.length()>0) {
                if (!categoryList.isEmpty()) {
                    categoryList.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    HelpVideoParameters post = new HelpVideoParameters();
                    post.setCategoryId(jsonArray.getJSONObject(i).getString("category_id"));
                    post.setCategoryLabel(jsonArray.getJSONObject(i).getString("category_label"));
                    post.setCategoryImage(jsonArray.getJSONObject(i).getString("image"));
                    post.setParentId(jsonArray.getJSONObject(i).getString("parent_id"));
                    categoryList.add(post);
                }
            }
        }catch (JSONException je){
            je.printStackTrace();
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
        return categoryList;
    }

    /**
     * The adapter wraps the container list itself, so setList on the adapter also grows that list.
     * Each call builds a fresh adapter, so the ListView shows only the latest container.
     */
    private void setCategoryAdapter(ArrayList<HelpVideoParameters> container){
        adapter = new VideoCategoryAdapter(CropProtectionMainCategories.this,mlist,container);
        videoCategoryItems.addAll(container);
        mlist.setAdapter(adapter);
    }

    public void getVideoCategories(){
        try{
            // Back can dismiss the dialog but a touch outside it cannot; dismissing it does not
            // remove the request from the Volley queue.
            progress = ProgressDialog.show(CropProtectionMainCategories.this, "", "Loading categories...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        }catch(NullPointerException ne){
            ne.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, which is why they can touch views and
        // the dialog directly.
        StringRequest postRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CROP_PROTECTION_CATEGORIES_URL,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Network state is checked again when the response arrives. If the
                            // network is reported down at that point, the body is discarded and
                            // the retry snackbar is shown instead.
                            if (NetworkUtil.isNetworkAvailable(CropProtectionMainCategories.this)) {
                                try {
                                    json = new JSONArray(response);
                                    if(json.length()!=0){
                                        processJsonData(json,response);
                                        // The raw response is cached only after a non-empty array
                                        // was processed. The offline path in onCreate re-parses
                                        // this same string under "CROP_PROTECTION_CATEGORY".
                                        Utils.writeObject(CropProtectionMainCategories.this, "CROP_PROTECTION_CATEGORY", response);
                                    }else{
                                        // An empty array means no categories: the list is emptied
                                        // and hidden and the empty-state text is shown. Nothing is
                                        // cached in this case, so any older cache stays in place.
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                        mlist.setAdapter(null);
                                        mlist.setVisibility(View.GONE);
                                        tv_toast.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    // A body that is not a JSON array, such as an HTML error page,
                                    // ends up here and is reported with a toast; the cache is left
                                    // as it was.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(CropProtectionMainCategories.this,"Unable to connect to server. Please try after sometime",Toast.LENGTH_SHORT).show();
                                }catch(Exception e){
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                    Toast.makeText(CropProtectionMainCategories.this,"Unable to connect to server. Please try after sometime",Toast.LENGTH_SHORT).show();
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
                // Covers timeouts, connection failures and HTTP error statuses reported by Volley.
                // The Retry action goes through checkInternetStatus, so with the network down a
                // retry shows another snackbar instead of sending a request.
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
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> postParam = new HashMap<>();
                postParam.put("id",parentId);
                postParam.put("languagetype",languageType);
                postParam.put("crop_type", "0");
                postParam.put("app_number", "2");
                return postParam;
            }
        };
        // The first attempt times out after 30000 ms and one retry is allowed with backoff
        // multiplier 1.0. Volley adds timeout times multiplier before retrying, so the retry waits
        // 60000 ms. An unresponsive server can therefore keep the dialog up for about 90 s before
        // the error listener runs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(postRequest);
    }

    /**
     * Chooses between the empty state and the list using only the first element: an empty
     * category_id there means no categories. Otherwise it builds items from the raw text, binds
     * them when at least one was parsed, and dismisses any dialog. Both callers check that the
     * array is non-empty first, because getJSONObject(0) on an empty array would throw.
     */
    public void processJsonData(JSONArray response,String result){
        try {
            jsonObject = response.getJSONObject(0);
            postId = jsonObject.getString("category_id");
            if(postId.equals("")){
                // No dialog exists when cached data is shown offline
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                mlist.setAdapter(null);
                mlist.setVisibility(View.GONE);
                tv_toast.setVisibility(View.VISIBLE);
            }else{
                ArrayList<HelpVideoParameters> container = new ArrayList<>();
                container.addAll(setVideoCategoryList(result));
                if(container.size()>0){
                    setCategoryAdapter(container);
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds HelpVideoParameters rows to the list, showing each label in Roboto and each image
     * through ImageLoaderClass. The data list is shared with the caller by reference.
     */
    public class VideoCategoryAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater = null;
        public ImageLoaderClass imageLoader;
        public ArrayList<HelpVideoParameters> post;
        ListView categoryList;

        VideoCategoryAdapter(Activity act, ListView list, ArrayList<HelpVideoParameters> data) {
            activity = act;
            categoryList = list;
            post = data;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoaderClass(activity.getApplicationContext());
        }

        /**
         * Appends to the shared list and redraws; old rows are kept.
         */
        public void setList(ArrayList<HelpVideoParameters> items) {
            post.addAll(items);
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
            // Position doubles as the row id; the string category ids are not used for this.
            return position;
        }

        @SuppressLint({ "InflateParams", "ViewHolder" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call without reusing convertView, so the holder set as
            // tag is not read back here.
            View vi = inflater.inflate(R.layout.help_category_item, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_category_title = (TextView) vi.findViewById(R.id.text_help_category);
            holder.thumb_image = (ImageView) vi.findViewById(R.id.image_help_category);
            imageLoader.DisplayImage(post.get(position).getCategoryImage(), activity, holder.thumb_image);
            vi.setTag(holder);
            holder.tv_category_title.setTypeface(tf_Roboto);
            holder.tv_category_title.setText(post.get(position).getCategoryLabel());
            // The list-wide click listener is set again on every getView call. Each replacement
            // reads from the same post list, so the last one set handles all taps. Its position
            // parameter shadows the row's position, so the tapped row, not the row being drawn, is
            // used.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    try {
                        // The tapped category's id and label are saved before the sub-category
                        // activity starts, so they are already stored when it launches.
                        SharedPreferenceMethods.setDefaults("HELP_VIDEO_PARENT_ID", post.get(position).getCategoryId(), CropProtectionMainCategories.this);
                        SharedPreferenceMethods.setDefaults("HELP_VIDEO_CATEGORY", post.get(position).getCategoryLabel(), CropProtectionMainCategories.this);
                        Intent mainPreview = new Intent(CropProtectionMainCategories.this, CropProtectionSubCategories.class);
                        startActivity(mainPreview);
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            return vi;
        }

        public class ViewHolder {
            TextView tv_category_title;
            public ImageView thumb_image;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Clears eight keys: the two written on tap, the other help-video keys and the
            // CATEGORY title read in onCreate. finish then closes the screen in place of the
            // default back handling.
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_CATEGORY",getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_PARENT_ID",getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_SUB_CATEGORY", getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_MENU_CATEGORY", getApplicationContext());
            SharedPreferenceMethods.removeDefaults("CATEGORY",getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_ID",getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_LABEL", getApplicationContext());
            SharedPreferenceMethods.removeDefaults("HELP_VIDEO_DESCRIPTION",getApplicationContext());
            finish();
        }catch(IllegalStateException ie){
            ie.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // activityStart and activityStop are paired on the start and stop lifecycle edges, so the
        // analytics library sees when this screen is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
