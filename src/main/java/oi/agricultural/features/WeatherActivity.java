/*
 * Shows current weather and a short forecast for a district the user picks from a spinner, fetched
 * from a web service. onCreate binds the views, reads the saved district and category title from
 * shared preferences, and builds the spinner through addItemsOnDistrictSpinner. Choosing a real
 * district resolves its id from the local database and calls getWeatherUpdates, which posts the
 * district name with Volley. The response callback fills the current-conditions panel, picks an
 * icon from the condition and the hour recorded in onCreate, and passes the forecast array to
 * ProcessForecast, which inflates one row per entry. Offline states and failures go through
 * checkInternetStatus, whose snackbar retry re-enters the same path, and onDestroy cancels the
 * pending request and dismisses the progress dialog.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {

    Spinner sp_district;

    /**
     * Local database helper used for every district lookup: names for the spinner and the id of
     * the chosen name.
     */
    OrisysDBController controller = new OrisysDBController(this);

    /**
     * district holds the spinner's selected display name; getParams reads it when the request is
     * built, so the server receives the name, not the id.
     */
    String district = "", userDistrictName = "";
    /**
     * Stays empty unless the saved DISTRICT preference passes the checks in onCreate;
     * onItemSelected overwrites it with the chosen district's id.
     */
    String distId = "";
    String type = "";
    String category = "";
    /**
     * Passed to every district query and compared with the English language resource in
     * onItemSelected; nothing in this class changes it.
     */
    String languageType = "0";
    String categoryTitle;
    String weathertUrl;

    /**
     * Display list backing the spinner, rebuilt from scratch by addItemsOnDistrictSpinner.
     */
    ArrayList<String> arrayDistrict = new ArrayList<>();
    ArrayList<HashMap<String, String>> districtHashmap = new ArrayList<>();

    TextView tv_temp, tv_forecast_condition, tv_forecast_max_temp, tv_forecast_min_temp, tv_weather_condition, tv_place, tv_wind_speed, tv_humidity, tv_max_temp, tv_min_temp, tv_date, tv_forecast_date, tv_reference;
    ImageView iv_weather_icon, iv_forecast_icon;
    LinearLayout main, ll_temp_main, ll_weather_location, ll_reference, ll_forecast_main;
    HorizontalScrollView sv_forecast_main;

    /**
     * First element of the most recent weather response, replaced on each successful parse.
     */
    JSONObject jsonObject;

    Typeface tf_Roboto, tf_Chandrika;
    String fontRoboto, fontChandrika;
    /**
     * Shared by getWeatherUpdates, both response callbacks and onDestroy; each new request
     * replaces it with a new dialog.
     */
    private ProgressDialog progress;
    /**
     * Holds only the last request queued, so onDestroy can cancel it.
     */
    private StringRequest weatherRequest;

    /**
     * hour is the hour of day, 0 to 23, read once in onCreate; icon choice depends on it, so a
     * screen left open past 18:59 keeps day icons until the activity is created again.
     */
    int postId, hour;

    boolean start = true;

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_updates);

        // Keeps the soft keyboard hidden when the screen opens, since nothing here takes text
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setElevation(0);

        ll_forecast_main = findViewById(R.id.ll_forecast_main);
        sv_forecast_main = findViewById(R.id.sv_forecast_main);

        ll_temp_main = findViewById(R.id.layout_weather_main);
        ll_weather_location = findViewById(R.id.layout_weather_location);
        ll_reference = findViewById(R.id.layout_weather_reference);

        tv_reference = findViewById(R.id.tv_weather_reference);
        tv_min_temp = findViewById(R.id.tv_min_temp);
        tv_max_temp = findViewById(R.id.tv_max_temp);
        tv_humidity = findViewById(R.id.tv_humidity);
        tv_wind_speed = findViewById(R.id.tv_wind_speed);
        sp_district = findViewById(R.id.sp_weather_district);
        iv_weather_icon = findViewById(R.id.iv_weather_main);
        iv_weather_icon = findViewById(R.id.iv_weather_main);
        tv_temp = findViewById(R.id.tv_weather_temperature);
        tv_weather_condition = findViewById(R.id.tv_weather_condition);
        tv_place = findViewById(R.id.tv_weather_location);
        tv_date = findViewById(R.id.tv_weather_date);
        main = findViewById(R.id.layout_weather);

        // The preference counts only when it is not null, empty, "0" or the text "null"; otherwise
        // distId stays empty and the spinner opens on the prompt.
        if (oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("DISTRICT", WeatherActivity.this) != null && !oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("DISTRICT", WeatherActivity.this).equals("") && !oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("DISTRICT", WeatherActivity.this).equals("0") && !oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("DISTRICT", WeatherActivity.this).equals("null")) {

            distId = oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("DISTRICT", WeatherActivity.this);
        }

        // Used as the action bar title; onBackPressed removes this preference on the way out.
        categoryTitle = oi.agricultural.interfaces.SharedPreferenceMethods.getDefaults("CATEGORY", WeatherActivity.this);

        // Must run after distId is read above, because the spinner order and its first automatic
        // selection depend on it.
        addItemsOnDistrictSpinner();

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        getSupportActionBar().setTitle(categoryTitle);

        tv_min_temp.setTypeface(tf_Roboto);
        tv_max_temp.setTypeface(tf_Roboto);
        tv_humidity.setTypeface(tf_Roboto);
        tv_wind_speed.setTypeface(tf_Roboto);
        tv_temp.setTypeface(tf_Roboto);
        tv_weather_condition.setTypeface(tf_Roboto);
        tv_place.setTypeface(tf_Roboto);
        tv_date.setTypeface(tf_Roboto);

        // The header date is fixed at creation as day, abbreviated month and four-digit year and
        // does not advance while the screen stays open.
        Calendar calender = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

        String currentDate = simpleDateFormat.format(calender.getTime());
        tv_date.setText(currentDate);

        // Read by getWeatherUpdates each time a request is built.
        weathertUrl = WebServiceConstants.WEATHER_URL;

        // Volley delivers responses asynchronously, after onCreate has returned, so hour is always
        // set before any icon is chosen.
        hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    }

    /**
     * Builds the spinner list as: the user's saved district, if one resolves, then the prompt,
     * then every other district from the database. For saved district X and districts A, X, B the
     * list is X, prompt, A, B, so X sits at position 0 and is the first selection the spinner
     * reports, which starts a fetch without user action.
     */
    public void addItemsOnDistrictSpinner() {

        // Cleared so that a repeated call does not append duplicate entries.
        districtHashmap.clear();
        arrayDistrict.clear();

        if (!distId.equals("") && !distId.equals("null") && !distId.equals("0")) {

            // Requires the name lookup to return at least one row; this runs outside the try
            // below, so an empty result throws here.
            userDistrictName = controller.getDistrictName(distId, languageType).get(0).get("districtName");
            if (userDistrictName != null && !userDistrictName.equals(""))
                arrayDistrict.add(controller.getDistrictName(distId, languageType).get(0).get("districtName"));
        }

        // Placed after the saved district, so the prompt is at position 1 when a saved district
        // exists and at position 0 otherwise.
        arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng));

        try {
            districtHashmap = controller.getDistrict(languageType);
            for (int i = 0; i < districtHashmap.size(); i++) {

                // Skips the entry whose name equals the saved district's name, so that district
                // appears only once, at the top; with no saved district every entry is added.
                if (distId.equals("") || distId.equals("null") || distId.equals("0") || !controller.getDistrictName(distId, languageType).get(0).get("districtName").equals(districtHashmap.get(i).get("districtName")))
                    arrayDistrict.add(districtHashmap.get(i).get("districtName"));
            }
        } catch (Exception e) {
            // On a database error the spinner still gets whatever entries were added before the
            // failure.
            e.printStackTrace();
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, arrayDistrict);
        sp_district.setAdapter(arrayAdapter);

        sp_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Matching below is by display text, so the prompt entry is recognised by
                // comparing against the same string resource that was added to the list.
                district = adapterView.getItemAtPosition(position).toString();

                // Data is fetched only when the language check passes and the entry is not the
                // prompt; every other selection falls to the else branch and hides the weather
                // panel.
                if (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng))) {

                    // Looks the id up by display name and takes the first row, so the name must
                    // exist in the district table.
                    ArrayList<HashMap<String, String>> arrayId = controller.getDistrictId(district);
                    distId = arrayId.get(0).get("id");

                    // When offline, checkInternetStatus checks again, finds no network and shows
                    // the retry snackbar instead of fetching.
                    if (NetworkUtil.isNetworkAvailable(WeatherActivity.this)) {
                        ll_temp_main.setVisibility(View.VISIBLE);
                        iv_weather_icon.setVisibility(View.VISIBLE);
                        getWeatherUpdates();
                    } else {
                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                    }

                    tv_place.setText(district);
                } else {
                    // Clears forecast rows left from an earlier district so they are not shown
                    // under the prompt.
                    ll_temp_main.setVisibility(View.GONE);
                    ll_forecast_main.removeAllViews();
                    ll_forecast_main.setVisibility(View.GONE);
                    sv_forecast_main.setVisibility(View.GONE);
                    tv_place.setText(R.string.text_chhose_your_district);

                }

                // These fields are cleared at once on every selection; a successful response
                // arrives later and fills them again.
                tv_min_temp.setText("");
                tv_max_temp.setText("");
                tv_humidity.setText("");
                tv_wind_speed.setText("");
                tv_temp.setText("");
                tv_weather_condition.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fetches when a network is available; otherwise shows a snackbar with the given title whose
     * retry action calls this method again, so each tap re-checks the network and a new snackbar
     * appears for as long as the device is offline.
     */
    private void checkInternetStatus(String title) {

        if (NetworkUtil.isNetworkAvailable(WeatherActivity.this)) {

            try {

                getWeatherUpdates();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Snackbar snackbar = Snackbar.make(main, title, Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            checkInternetStatus(title);
                        }
                    });

            snackbar.show();
        }
    }

    /**
     * Shows a progress dialog, then queues a POST to weathertUrl with the selected district name.
     * The success callback parses a JSON array and fills the panel from its first object; the
     * error callback offers a retry through checkInternetStatus. The dialog is dismissed on every
     * path the callbacks take.
     */
    public void getWeatherUpdates() {

        try {
            // Failures while creating or styling the dialog are logged and the request is still
            // sent.
            progress = ProgressDialog.show(this, "", "Loading weather details...");
            progress.setCanceledOnTouchOutside(false);
            // Back dismisses the dialog without cancelling the request, so its response can still
            // update the screen afterwards.
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));

        } catch (NullPointerException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, weathertUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // The network is checked again on delivery; if it is gone, the
                            // response is dropped and the offline snackbar is shown instead.
                            if (NetworkUtil.isNetworkAvailable(WeatherActivity.this)) {

                                try {

                                    JSONArray jsonArray = new JSONArray(response);

                                    // An empty array is treated as no data: the panel is hidden
                                    // and a toast shown, as in the status case.
                                    if (jsonArray.length() != 0) {

                                        jsonObject = jsonArray.getJSONObject(0);

                                        // Any object carrying a status key is read as a no-data
                                        // reply, whatever its value; the panel and forecast are
                                        // hidden.
                                        if (jsonObject.has("status")) {

                                            ll_temp_main.setVisibility(View.GONE);
                                            iv_weather_icon.setVisibility(View.GONE);
                                            sv_forecast_main.setVisibility(View.GONE);

                                            Toast.makeText(getApplicationContext(), "No data available.", Toast.LENGTH_LONG).show();

                                        } else {

                                            iv_weather_icon.setVisibility(View.VISIBLE);

                                            // org.json returns the text "null" from getString for
                                            // a JSON null, which is why the literal "null" is
                                            // tested along with the empty string; a missing key
                                            // throws JSONException and goes to the catch below.
                                            if (!jsonObject.getString("reference").equals("") && !jsonObject.getString("reference").equals("null") && jsonObject.getString("reference") != null) {
                                                ll_reference.setVisibility(View.VISIBLE);
                                                tv_reference.setText(jsonObject.getString("reference"));
                                            } else
                                                ll_reference.setVisibility(View.GONE);

                                            // Each value is shown with its unit only when present;
                                            // otherwise its view is hidden, so a reply without
                                            // humidity hides just the humidity line.
                                            if (!jsonObject.getString("min_temp").equals("null") && jsonObject.getString("min_temp") != null && !jsonObject.getString("min_temp").equals("")) {

                                                tv_min_temp.setVisibility(View.VISIBLE);
                                                tv_min_temp.setText(jsonObject.getString("min_temp") + " °C");
                                            } else {
                                                tv_min_temp.setVisibility(View.GONE);
                                            }

                                            if (!jsonObject.getString("max_temp").equals("null") && jsonObject.getString("max_temp") != null && !jsonObject.getString("max_temp").equals("")) {
                                                tv_max_temp.setVisibility(View.VISIBLE);
                                                tv_max_temp.setText(jsonObject.getString("max_temp") + " °C");
                                            } else {
                                                tv_max_temp.setVisibility(View.GONE);
                                            }

                                            if (!jsonObject.getString("humidity").equals("null") && jsonObject.getString("humidity") != null && !jsonObject.getString("humidity").equals("")) {

                                                tv_humidity.setVisibility(View.VISIBLE);
                                                tv_humidity.setText(jsonObject.getString("humidity") + " %");
                                            } else {
                                                tv_humidity.setVisibility(View.GONE);
                                            }

                                            if (!jsonObject.getString("wind_speed").equals("null") && jsonObject.getString("wind_speed") != null && !jsonObject.getString("wind_speed").equals("")) {

                                                tv_wind_speed.setVisibility(View.VISIBLE);
                                                tv_wind_speed.setText(jsonObject.getString("wind_speed") + " m/sec");
                                            } else {
                                                tv_wind_speed.setVisibility(View.GONE);
                                            }

                                            // The large headline temperature shows max_temp; there
                                            // is no separate current-temperature field.
                                            if (!jsonObject.getString("max_temp").equals("null") && jsonObject.getString("max_temp") != null && !jsonObject.getString("max_temp").equals("")) {
                                                tv_temp.setVisibility(View.VISIBLE);
                                                tv_temp.setText(jsonObject.getString("max_temp") + " °C");
                                            } else {
                                                tv_temp.setVisibility(View.GONE);
                                            }

                                            if (!jsonObject.getString("weather_description").equals("null") && jsonObject.getString("weather_description") != null && !jsonObject.getString("weather_description").equals("")) {
                                                tv_weather_condition.setVisibility(View.VISIBLE);
                                                tv_weather_condition.setText(jsonObject.getString("weather_description"));
                                            } else {
                                                tv_weather_condition.setVisibility(View.GONE);
                                            }

                                            // An empty weather_main hides the icon; otherwise it
                                            // is compared against the condition string resources
                                            // in order, and the first match picks the drawable.
                                            if (jsonObject.getString("weather_main").equals("")) {

                                                iv_weather_icon.setVisibility(View.GONE);
                                            } else {
                                                iv_weather_icon.setVisibility(View.VISIBLE);

                                                if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_thunderstorm)))
                                                    iv_weather_icon.setBackgroundResource(R.drawable.thunder_storm);
                                                else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_drizzle)))
                                                    iv_weather_icon.setBackgroundResource(R.drawable.drizzling);
                                                else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_rain)))
                                                    iv_weather_icon.setBackgroundResource(R.drawable.shower_rain);
                                                else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_extreme)))
                                                    iv_weather_icon.setBackgroundResource(R.drawable.extreme);
                                                else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_snow)))
                                                    iv_weather_icon.setBackgroundResource(R.drawable.snow);
                                                else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_atmosphere))) {

                                                    // Hours 6 through 18 count as day, so at 18:59 hour
                                                    // is 18 and the day icon shows, while at 19:00 hour
                                                    // is 19 and the night icon shows.
                                                    if (hour >= 6 && hour <= 18)
                                                        iv_weather_icon.setBackgroundResource(R.drawable.normal);
                                                    else
                                                        iv_weather_icon.setBackgroundResource(R.drawable.normal_night);
                                                } else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_clouds))) {

                                                    if (hour >= 6 && hour <= 18)
                                                        iv_weather_icon.setBackgroundResource(R.drawable.few_clouds);
                                                    else
                                                        iv_weather_icon.setBackgroundResource(R.drawable.few_clouds_night);
                                                } else if (jsonObject.getString("weather_main").equals(getResources().getString(R.string.tv_additional))) {

                                                    if (hour >= 6 && hour <= 18)
                                                        iv_weather_icon.setBackgroundResource(R.drawable.clear);
                                                    else
                                                        iv_weather_icon.setBackgroundResource(R.drawable.clear_night);
                                                } else {

                                                    // Any condition that matches none of the resources
                                                    // gets the same plain icon as the atmosphere case.
                                                    if (hour >= 6 && hour <= 18)
                                                        iv_weather_icon.setBackgroundResource(R.drawable.normal);
                                                    else
                                                        iv_weather_icon.setBackgroundResource(R.drawable.normal_night);
                                                }
                                            }

                                            // A missing forecast key throws here, so the reply
                                            // then goes to the JSONException handler even though
                                            // the current conditions above were already shown.
                                            if (jsonObject.getJSONArray("forecast").length() != 0) {
                                                sv_forecast_main.setVisibility(View.VISIBLE);
                                                ll_forecast_main.setVisibility(View.VISIBLE);

                                                ProcessForecast(jsonObject.getJSONArray("forecast"));
                                            } else {
                                                sv_forecast_main.setVisibility(View.GONE);
                                                ll_forecast_main.setVisibility(View.GONE);
                                            }
                                        }

                                        // Dismissal waits until the UI is filled, so the dialog
                                        // stays up during parsing.
                                        if (progress.isShowing())
                                            progress.dismiss();

                                    } else {
                                        if (progress.isShowing())
                                            progress.dismiss();

                                        ll_temp_main.setVisibility(View.GONE);
                                        iv_weather_icon.setVisibility(View.GONE);
                                        sv_forecast_main.setVisibility(View.GONE);

                                        Toast.makeText(getApplicationContext(), "No data available.", Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException e) {

                                    // When the network is up, checkInternetStatus sends the
                                    // request again straight away, so this message is shown only
                                    // when the device has also gone offline.
                                    if (progress.isShowing())
                                        progress.dismiss();
                                    checkInternetStatus("Something went wrong. Please try again");

                                } catch (NullPointerException e) {

                                    if (progress.isShowing())
                                        progress.dismiss();
                                    checkInternetStatus("Something went wrong. Please try again");

                                } catch (Exception e) {

                                    if (progress.isShowing())
                                        progress.dismiss();
                                    checkInternetStatus("Something went wrong. Please try again");
                                }

                            } else {

                                if (progress.isShowing())
                                    progress.dismiss();

                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }

                        } catch (NullPointerException e) {

                            // Logs a NullPointerException that escapes the inner handlers, such as
                            // one raised from progress inside a handler, instead of letting it
                            // leave the callback.
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Timeouts, HTTP errors and connection failures all end here; the retry
                        // action goes through checkInternetStatus, so it re-checks the network
                        // before fetching again.
                        if (progress.isShowing())
                            progress.dismiss();
                        Snackbar.make(main, "Something went wrong. Please try again", Snackbar.LENGTH_LONG)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                                    }
                                }).show();

                    }
                })

        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the body, so district is read at send time;
                // app_number and officer are fixed values sent with every request.
                Map<String, String> params = new HashMap<>();

                params.put("city", district);
                params.put("app_number", "2");
                params.put("officer", "1");
                return params;
            }
        };
        // Gives each attempt a 360000 ms (six minute) timeout with Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        weatherRequest = stringRequest;
        // Uses the app-wide request queue, so the request outlives this method and its callbacks
        // run later on the main thread.
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Rebuilds the forecast strip with one inflated row per array entry, in array order. An entry
     * missing a required key throws JSONException inside its own try, so only that row is skipped
     * and the loop goes on with the next entry.
     */
    private void ProcessForecast(JSONArray jsonArray) {

        // Cleared first so that rows from an earlier response do not stay alongside the new ones.
        ll_forecast_main.removeAllViews();

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row is attached only by the addView call at
                // the end of the iteration.
                View addView = layoutInflater.inflate(R.layout.forecast_items, null);

                // These fields are reassigned on each iteration and end up pointing at the last
                // row's views.
                iv_forecast_icon = addView.findViewById(R.id.iv_forecast_icon);
                tv_forecast_max_temp = addView.findViewById(R.id.tv_forecast_max_temp);
                tv_forecast_min_temp = addView.findViewById(R.id.tv_forecast_min_temp);
                tv_forecast_condition = addView.findViewById(R.id.tv_forecast_condition);
                tv_forecast_date = addView.findViewById(R.id.tv_forecast_date);

                // Temperatures are shown as given, with only the unit appended; a JSON null
                // appears as the text "null".
                tv_forecast_max_temp.setText(String.format("%s °C", jsonArray.getJSONObject(i).getString("max_temp")));
                tv_forecast_min_temp.setText(String.format("%s °C", jsonArray.getJSONObject(i).getString("min_temp")));
                tv_forecast_condition.setText(jsonArray.getJSONObject(i).getString("weather_main"));

                tv_forecast_date.setText(jsonArray.getJSONObject(i).getString("date_time"));

                // Uses the same condition order and 6-to-18 day rule as the current-conditions
                // icon, based on the hour the screen was opened, not the forecast entry's own
                // time.
                if (jsonArray.getJSONObject(i).getString("weather_main").equals("")) {

                    iv_forecast_icon.setVisibility(View.GONE);
                } else {
                    iv_forecast_icon.setVisibility(View.VISIBLE);

                    if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_thunderstorm)))
                        iv_forecast_icon.setBackgroundResource(R.drawable.thunder_storm);
                    else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_drizzle)))
                        iv_forecast_icon.setBackgroundResource(R.drawable.drizzling);
                    else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_rain)))
                        iv_forecast_icon.setBackgroundResource(R.drawable.shower_rain);
                    else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_extreme)))
                        iv_forecast_icon.setBackgroundResource(R.drawable.extreme);
                    else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_snow)))
                        iv_forecast_icon.setBackgroundResource(R.drawable.snow);
                    else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_atmosphere))) {

                        if (hour >= 6 && hour <= 18)
                            iv_forecast_icon.setBackgroundResource(R.drawable.normal);
                        else
                            iv_forecast_icon.setBackgroundResource(R.drawable.normal_night);
                    } else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_clouds))) {

                        if (hour >= 6 && hour <= 18)
                            iv_forecast_icon.setBackgroundResource(R.drawable.few_clouds);
                        else
                            iv_forecast_icon.setBackgroundResource(R.drawable.few_clouds_night);
                    } else if (jsonArray.getJSONObject(i).getString("weather_main").equals(getResources().getString(R.string.tv_additional))) {

                        if (hour >= 6 && hour <= 18)
                            iv_forecast_icon.setBackgroundResource(R.drawable.clear);
                        else
                            iv_forecast_icon.setBackgroundResource(R.drawable.clear_night);
                    } else {

                        if (hour >= 6 && hour <= 18)
                            iv_forecast_icon.setBackgroundResource(R.drawable.normal);
                        else
                            iv_forecast_icon.setBackgroundResource(R.drawable.normal_night);
                    }
                }

                // Reached only after every field of the entry was read, so a failed entry adds no
                // half-filled row.
                ll_forecast_main.addView(addView);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the CATEGORY preference that onCreate used as the title before closing the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        oi.agricultural.interfaces.SharedPreferenceMethods.removeDefaults("CATEGORY", WeatherActivity.this);

        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics start and stop calls are paired in onStart and onStop so each visible period
        // is recorded.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops Volley from delivering the last response to views that are being torn
        // down.
        if (weatherRequest != null)
            weatherRequest.cancel();
        // Dismissing here stops a dialog that is still showing from outliving its activity window.
        if (progress != null && progress.isShowing())
            progress.dismiss();
        super.onDestroy();
    }
}
