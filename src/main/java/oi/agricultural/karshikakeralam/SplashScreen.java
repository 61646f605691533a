/*
 * Shows a splash screen for three seconds and then opens HomeActivity if the stored IS_LOGGED_IN
 * flag is set, or Login if it is not. Meanwhile, when a network is available, it posts the stored
 * category version to the server. If the server reports a different version, it rewrites the four
 * category tables on a background AsyncTask, and then fetches districts and local bodies when
 * their version also differs. Response callbacks, background inserts and request parameters all
 * share the activity's version counters and JSON array fields. New versions reach preferences only
 * after the matching inserts finish. The timer does not wait for any of this work.
 */
package oi.agricultural.karshikakeralam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.firebase.iid.FirebaseInstanceId;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.pojo.AddQueryStatus;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    /**
     * Assigned inside the delayed runnable, so it holds whichever destination the login flag
     * selected.
     */
    Intent intent;
    Context context;
    Animation animFadein;
    /**
     * Parsed from each category response and saved to preferences, either at once when the
     * category version is unchanged or after the supply categories are inserted.
     */
    int general_notification;
    Typeface tf_Roboto;
    Typeface tf_Chandrika;
    String fontRoboto;
    String fontChandrika;
    OrisysDBController controller;
    TextView tv_title_small;
    TextView tv_developed;
    TextView tv_agriculture;
    TextView tv_initializing;
    /**
     * Both versions start from preferences, are sent as request parameters, and are replaced in
     * memory by the server's numbers once a download is accepted.
     */
    int categoryDbVersion;
    int districtDbVersion;
    /**
     * Holds the last district response; its arrays are copied into the fields below before the
     * background insert starts.
     */
    JSONObject jsonObject;
    JSONObject jsonObjectCategory;
    /**
     * The arrays start empty so the length()==0 tests in the response callbacks pass on the first
     * accepted download; after that each one is replaced wholesale by the server's array.
     */
    JSONArray supplyDemandCategoryArray=new JSONArray();
    JSONArray manPowerCategoryArray=new JSONArray();
    JSONArray queryCategoryArray=new JSONArray();
    JSONArray districtArray=new JSONArray();
    JSONArray localbodyTypeArray=new JSONArray();
    JSONArray localBodyArray=new JSONArray();
    JSONArray cropCategoryArray=new JSONArray();
    /**
     * The server's district version, taken from the category response; when it differs from
     * districtDbVersion a district download is started.
     */
    int sharedDistrictVersion = 0;
    /**
     * Stays empty if the version code lookup in onCreate throws, and is still sent as app_version
     * in that case.
     */
    String appVersion = "";
    String regId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures while the splash
        // is set up are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        ProgressBar progressSplash=(ProgressBar)findViewById(R.id.progressBar_splash);
        // Keeps the display on while the splash and its downloads run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tv_title_small=(TextView)findViewById(R.id.textView_splash_small);
        tv_developed=(TextView)findViewById(R.id.textView_developed_by);
        tv_agriculture=(TextView)findViewById(R.id.textView_agricultural_dept);
        tv_initializing=(TextView)findViewById(R.id.textView_splash_initialization);
        context=SplashScreen.this;
        controller=new OrisysDBController(context);
        AddQueryStatus.getQueryStatus();
        fontRoboto="Roboto.ttf";
        fontChandrika="Chandrika.TTF";
        tf_Roboto=Typeface.createFromAsset(getAssets(),fontRoboto);
        tf_Chandrika=Typeface.createFromAsset(getAssets(),fontChandrika);
        tv_title_small.setTypeface(tf_Chandrika);
        tv_developed.setTypeface(tf_Roboto);
        tv_agriculture.setTypeface(tf_Roboto);
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        // Falls back to the English language string when no language has been chosen or the stored
        // value is empty.
        if (SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", SplashScreen.this) == null
                || SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", SplashScreen.this).equals("")) {
            SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", getResources().getString(R.string.language_english), SplashScreen.this);
        }
        // The district key is spelled DISCTRICT_DB_VERSION; insertLocalBodies writes the same
        // spelling, and both must stay identical or the stored version is never found.
        categoryDbVersion = SharedPreferenceMethods.getInteger("CATEGORY_DB_VERSION", SplashScreen.this);
        districtDbVersion = SharedPreferenceMethods.getInteger("DISCTRICT_DB_VERSION", SplashScreen.this);
        try {
            appVersion = Utils.getVersionCode(SplashScreen.this);
            SharedPreferenceMethods.setDefaults("APP_VERSION_CODE", appVersion, SplashScreen.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reuses a push token saved on an earlier launch; otherwise enablePushNotification asks
        // Firebase for one and saves it.
        if (SharedPreferenceMethods.getDefaults("GCM_REGID", SplashScreen.this) != null &&
                !SharedPreferenceMethods.getDefaults("GCM_REGID", SplashScreen.this).equals("")) {
            regId = SharedPreferenceMethods.getDefaults("GCM_REGID", SplashScreen.this);
        } else {
            enablePushNotification();
        }
        try{
            // Offline, the progress bar and status text are hidden and no request is made, but the
            // timer below still moves on to the next screen.
            if(NetworkUtil.isNetworkAvailable(SplashScreen.this)){
                // Read again so that a token saved by enablePushNotification just above is picked
                // up.
                regId = SharedPreferenceMethods.getDefaults("GCM_REGID", SplashScreen.this);
                tv_initializing.setText(getResources().getString(R.string.text_loading_data));
                tv_initializing.startAnimation(animFadein);
                getCategories();
            }else {
                progressSplash.setVisibility(View.GONE);
                tv_initializing.setVisibility(View.GONE);
            }
        }catch (NullPointerException ne){
            ne.printStackTrace();
        }
        // Runs 3000 ms after onCreate, whether or not the downloads have finished; finish() takes
        // the splash off the back stack, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", SplashScreen.this)){
                    intent=new Intent(SplashScreen.this, HomeActivity.class);
                }
                else{
                    intent=new Intent(SplashScreen.this,Login.class);
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                finish();
            }
        },3000);
    }

    /**
     * Posts the app version and current district version. The response is accepted only when the
     * server's version_district differs and at least one of the three district arrays is still
     * empty, so a second response in the same session is ignored. Example: stored 2, server "3",
     * arrays empty: the three arrays are copied, districtDbVersion becomes 3, and
     * SetDistrictDatabase starts. A non-numeric version makes parseInt throw, and the catch below
     * drops that response.
     */
    public void getDistricts(){
        StringRequest stringRequestLocalBode = new StringRequest(Request.Method.POST, WebServiceConstants.LOCAL_BODY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The response is used only if the device is still online when it arrives.
                    if (NetworkUtil.isNetworkAvailable(SplashScreen.this)) {
                        jsonObject = new JSONObject(response);
                        if (districtDbVersion != Integer.parseInt(jsonObject.getString("version_district")) &&
                                (districtArray.length() == 0 || localbodyTypeArray.length() == 0
                                        || localBodyArray.length() == 0)){
                              districtArray = jsonObject.getJSONArray("districts");
                              localbodyTypeArray = jsonObject.getJSONArray("localbody_type");
                              localBodyArray = jsonObject.getJSONArray("localbody");
                              // Updated only in memory here; it reaches preferences at the end of
                              // insertLocalBodies, after every local body is inserted.
                              districtDbVersion = Integer.parseInt(jsonObject.getString("version_district"));
                              new SetDistrictDatabase().execute();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_version", appVersion);
                params.put("district_db_version", Integer.toString(districtDbVersion));
                params.put("app_number", "2");
                return params;
            }
        };
        // 360000 ms is the initial socket timeout (six minutes); retries and backoff use Volley's
        // defaults.
        stringRequestLocalBode.setRetryPolicy(new DefaultRetryPolicy(360000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequestLocalBode);
    }

    /**
     * Posts the stored category version. Every response records the crop version and reads the
     * notification status and district version, then takes one of three paths. If the category
     * version differs and some array is empty, the tables are rewritten and districts follow
     * afterwards. If the version is equal, the notification status is saved and districts are
     * fetched if their version differs. If it differs but all arrays are already filled, nothing
     * happens. Example: stored category 5, server "5", stored district 2, server "3": the status
     * is saved and getDistricts runs.
     */
    public void getCategories(){
        StringRequest stringRequestSupplyDemand = new StringRequest(Request.Method.POST, WebServiceConstants.SUPPLYDEMAND_CATEGORY_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (NetworkUtil.isNetworkAvailable(SplashScreen.this)) {
                        jsonObjectCategory = new JSONObject(response);
                        general_notification = Integer.parseInt(jsonObjectCategory.getString("general_notification"));
                        sharedDistrictVersion = Integer.parseInt(jsonObjectCategory.getString("version_district"));
                        // Saved on every response, whichever branch follows.
                        SharedPreferenceMethods.setInteger("CROP_DB_VERSION_CUR", Integer.parseInt(jsonObjectCategory.getString("version_crop")), SplashScreen.this);
                        if (categoryDbVersion != Integer.parseInt(jsonObjectCategory.getString("version_number")) &&
                                (supplyDemandCategoryArray.length() == 0 || queryCategoryArray.length() == 0
                                        || manPowerCategoryArray.length() == 0 || cropCategoryArray.length() == 0)) {
                            categoryDbVersion = Integer.parseInt(jsonObjectCategory.getString("version_number"));
                            supplyDemandCategoryArray = jsonObjectCategory.getJSONArray("supplydemandcategory");
                            manPowerCategoryArray = jsonObjectCategory.getJSONArray("manpowercategory");
                            queryCategoryArray = jsonObjectCategory.getJSONArray("querycategory");
                            cropCategoryArray = jsonObjectCategory.getJSONArray("cropcategory");
                            // getDistricts is not called here; SetCategoryDatabase calls it from
                            // onPostExecute, so the district download starts only after the
                            // category tables are written.
                            new SetCategoryDatabase().execute();
                        } else if (categoryDbVersion == Integer.parseInt(jsonObjectCategory.getString("version_number"))) {
                            // When the version is unchanged no insert runs, so the fresh
                            // notification status is stored here instead of in
                            // insertSupplyCategories.
                            SharedPreferenceMethods.setInteger("CATEGORY_GENERAL_NOTIFICATION_STATUS", general_notification, SplashScreen.this);
                            if (districtDbVersion != sharedDistrictVersion) {
                                if(NetworkUtil.isNetworkAvailable(SplashScreen.this)){
                                    getDistricts();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("version_number", Integer.toString(categoryDbVersion));
                params.put("app_number", "2");
                return params;
            }

        };
        stringRequestSupplyDemand.setRetryPolicy(new DefaultRetryPolicy(360000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequestSupplyDemand);
    }

    /**
     * Runs the four category inserts off the main thread, in the order manpower, query, supply,
     * crop. Each insert catches its own JSON errors, so doInBackground reaches its return and
     * yields "Success" even when some rows were not written.
     */
    private class SetCategoryDatabase extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try{
                insertManpowerCategories();
                insertQueryCategories();
                insertSupplyCategories();
                insertCropCategories();
            }catch (Exception e){
                e.printStackTrace();
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String s) {
            // The real gate is the district version comparison and a network check made on the
            // main thread after the inserts.
            if(s.equals("Success")&&districtDbVersion != sharedDistrictVersion
                    && NetworkUtil.isNetworkAvailable(SplashScreen.this)){
                getDistricts();
            }
        }
    }

    /**
     * An empty array leaves the existing table untouched. Otherwise the table is dropped and
     * recreated, so it holds only this download. One map is reused, and all five keys are
     * overwritten on each pass before the insert. A record missing a key throws and stops the
     * loop, which leaves the recreated table holding only the rows inserted up to that point.
     */
    public void insertQueryCategories(){
        try {
            if(queryCategoryArray.length()!=0){
                SQLiteDatabase database=controller.getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS queryCategories");
                database.execSQL("CREATE TABLE queryCategories(id INTEGER, categoryName TEXT, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
                HashMap<String, String> hashMap=new HashMap<>();
                for (int i=0; i<queryCategoryArray.length(); i++){
                    hashMap.put("id", queryCategoryArray.getJSONObject(i).getString("id"));
                    hashMap.put("categoryName", queryCategoryArray.getJSONObject(i).getString("category"));
                    hashMap.put("languageType", queryCategoryArray.getJSONObject(i).getString("languageType"));
                    hashMap.put("grandParentId", queryCategoryArray.getJSONObject(i).getString("grandParentId"));
                    hashMap.put("parentId", queryCategoryArray.getJSONObject(i).getString("parentId"));
                    controller.insertQueryCategories(hashMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drop, recreate and insert sequence as insertQueryCategories, applied to cropCategories.
     */
    public void insertCropCategories(){
        try {
            if (cropCategoryArray.length() != 0) {
                SQLiteDatabase database = controller.getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS cropCategories");
                database.execSQL("CREATE TABLE cropCategories(id INTEGER, categoryName TEXT, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
                HashMap<String, String> hashMap = new HashMap<>();
                for (int i = 0; i < cropCategoryArray.length(); i++) {
                    hashMap.put("id", cropCategoryArray.getJSONObject(i).getString("id"));
                    hashMap.put("categoryName", cropCategoryArray.getJSONObject(i).getString("category"));
                    hashMap.put("languageType", cropCategoryArray.getJSONObject(i).getString("languageType"));
                    hashMap.put("grandParentId", cropCategoryArray.getJSONObject(i).getString("grandParentId"));
                    hashMap.put("parentId", cropCategoryArray.getJSONObject(i).getString("parentId"));
                    controller.insertCropCategories(hashMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drop, recreate and insert sequence as insertQueryCategories, applied to
     * manpowerCategories.
     */
    public void insertManpowerCategories(){
        try {
            if(manPowerCategoryArray.length()!=0){
                SQLiteDatabase database=controller.getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS manpowerCategories");
                database.execSQL("CREATE TABLE manpowerCategories(id INTEGER, categoryName TEXT, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
                HashMap<String, String> hashMap=new HashMap<>();
                for (int i=0; i<manPowerCategoryArray.length(); i++){
                    hashMap.put("id", manPowerCategoryArray.getJSONObject(i).getString("id"));
                    hashMap.put("categoryName", manPowerCategoryArray.getJSONObject(i).getString("category"));
                    hashMap.put("languageType", manPowerCategoryArray.getJSONObject(i).getString("languageType"));
                    hashMap.put("grandParentId", manPowerCategoryArray.getJSONObject(i).getString("grandParentId"));
                    hashMap.put("parentId", manPowerCategoryArray.getJSONObject(i).getString("parentId"));
                    controller.insertManpowerCategories(hashMap);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same table rebuild as the other category inserts. This is also where the category version
     * and notification status are persisted.
     */
    public void insertSupplyCategories(){
        try {
            if(supplyDemandCategoryArray.length()!=0){
                SQLiteDatabase database=controller.getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS supplyDemandCategories");
                database.execSQL("CREATE TABLE supplyDemandCategories(id INTEGER, categoryName TEXT, languageType INTEGER, grandParentId INTEGER, parentId INTEGER)");
                HashMap<String, String> hashMap=new HashMap<>();
                for (int i=0; i<supplyDemandCategoryArray.length(); i++){
                    hashMap.put("id",supplyDemandCategoryArray.getJSONObject(i).getString("id"));
                    hashMap.put("categoryName", supplyDemandCategoryArray.getJSONObject(i).getString("category"));
                    hashMap.put("languageType", supplyDemandCategoryArray.getJSONObject(i).getString("languageType"));
                    hashMap.put("grandParentId", supplyDemandCategoryArray.getJSONObject(i).getString("grandParentId"));
                    hashMap.put("parentId", supplyDemandCategoryArray.getJSONObject(i).getString("parentId"));
                    controller.insertSupplyDemandCategories(hashMap);
                }
                // Reached only after every supply row is inserted. A JSONException skips both
                // saves, so the old version stays stored and the next launch downloads the
                // categories again.
                SharedPreferenceMethods.setInteger("CATEGORY_DB_VERSION", categoryDbVersion, SplashScreen.this);
                SharedPreferenceMethods.setInteger("CATEGORY_GENERAL_NOTIFICATION_STATUS", general_notification, SplashScreen.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts districts, local body types and local bodies on a background thread, in that order;
     * nothing runs once they finish.
     */
    private class SetDistrictDatabase extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try{
                insertDistricts();
                insertLocalBodyTypes();
                insertLocalBodies();
            }catch (Exception e){
                e.printStackTrace();
            }
            return "Success";
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Unlike insertLocalBodies, this does not drop the table first; each record is passed to the
     * controller's insertDistrict. The fields start as empty arrays and getJSONArray throws rather
     * than returning null, so the null check passes; an empty array inserts nothing.
     */
    public void insertDistricts(){
        try {
            if(districtArray != null){
                HashMap<String, String> hashMap=new HashMap<>();
                for (int i=0; i<districtArray.length(); i++){
                    hashMap.put("id", districtArray.getJSONObject(i).getString("id"));
                    hashMap.put("districtName", districtArray.getJSONObject(i).getString("name"));
                    hashMap.put("languageType", districtArray.getJSONObject(i).getString("languageType"));
                    controller.insertDistrict(hashMap);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each record's "type" to localBodyTypeName and hands the reused map to the controller; a
     * missing key ends the loop at that record.
     */
    public void insertLocalBodyTypes(){
        try {
            if(localbodyTypeArray != null){
                HashMap<String, String> hashMap = new HashMap<>();
                for (int i=0; i<localbodyTypeArray.length(); i++) {
                    hashMap.put("localBodyTypeName", localbodyTypeArray.getJSONObject(i).getString("type"));
                    hashMap.put("id", localbodyTypeArray.getJSONObject(i).getString("id"));
                    hashMap.put("languageType", localbodyTypeArray.getJSONObject(i).getString("languageType"));
                    controller.insertLocalBodyType(hashMap);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds localBodies from scratch and then records the district version. Because the table
     * is dropped just before, the IF NOT EXISTS create always runs. The JSON key localbodyTypeId
     * is stored under the column name localBodyTypeId.
     */
    public void insertLocalBodies(){
        try {
            if(localBodyArray != null){
                SQLiteDatabase database=controller.getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS localBodies");
                database.execSQL("CREATE TABLE IF NOT EXISTS localBodies" + "" +
                        "(id INTEGER, localBodyTypeId INTEGER, localBodyName TEXT, districtId INTEGER, languageType INTEGER)");
                HashMap<String, String> hashMap = new HashMap<>();
                for (int i=0; i<localBodyArray.length(); i++) {
                    hashMap.put("id", localBodyArray.getJSONObject(i).getString("id"));
                    hashMap.put("districtId", localBodyArray.getJSONObject(i).getString("districtId"));
                    hashMap.put("localBodyTypeId", localBodyArray.getJSONObject(i).getString("localbodyTypeId"));
                    hashMap.put("localBodyName", localBodyArray.getJSONObject(i).getString("name"));
                    hashMap.put("languageType", localBodyArray.getJSONObject(i).getString("languageType"));
                    controller.insertLocalBody(hashMap);
                }
                // Saved only after all local bodies are inserted; an exception earlier leaves the
                // old version stored, so a later launch downloads the district data again.
                SharedPreferenceMethods.setInteger("DISCTRICT_DB_VERSION", districtDbVersion, SplashScreen.this);
            }
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores whatever getToken returns. If that is null or empty, onCreate treats the token as
     * missing on the next launch and asks again.
     */
    public void enablePushNotification(){
        try {
            regId = FirebaseInstanceId.getInstance().getToken();
            SharedPreferenceMethods.setDefaults("GCM_REGID", regId, SplashScreen.this);
        } catch (UnsupportedOperationException ue) {
            ue.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests finalization and garbage collection before the activity is torn down.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics activity start and stop calls are paired in onStart and onStop, so each
        // visible period of the splash is recorded.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
