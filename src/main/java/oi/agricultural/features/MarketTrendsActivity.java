/*
 * Shows a paged, searchable list of market prices fetched from a web service and filtered by a
 * district picked in a spinner. A spinner selection or a click on the search row resets the paging
 * state through saveSearchValues and then calls getMarketTrends for page 0. The Volley reply goes
 * to processJsonData, which parses rows with setMarketList(String) and passes them to
 * setMarketList(ArrayList) to create or extend the adapter. The adapter's scroll listener asks for
 * the next page when the last row becomes visible, gated by isPaginated, isStartWebservice and
 * preLast.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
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
import java.util.Map;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.MarketTrendParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MarketTrendsActivity extends AppCompatActivity {

    /**
     * Every row shown so far across pages. processJsonData compares its first id with the first id
     * of each new reply.
     */
    ArrayList<MarketTrendParameters> marketItems= new ArrayList<>();
    /**
     * Rows parsed from the latest reply; setMarketList(String) replaces it on every call.
     */
    ArrayList<MarketTrendParameters> marketList= new ArrayList<>();
    /**
     * District rows read from the database, each keyed by "districtName".
     */
    ArrayList<HashMap<String,String>> districtHashmap= new ArrayList<>();
    /**
     * Labels for the district spinner, in display order.
     */
    ArrayList<String> arrayDistrict= new ArrayList<>();
    ListView mlist;
    RelativeLayout rl_search;
    LinearLayout main, ll_reference;
    Spinner sp_districts;

    TextView tv_toast, tv_reference, tv_updated_date;
    EditText et_search_keyword;
    ImageButton bt_search;
    Typeface tf_Roboto, tf_Chandrika;
    MarketTrendItemAdapter adapter;
    /**
     * distId is the stored district id, or "" when none is stored. district is the spinner label
     * sent as the "district" parameter, and "" when the placeholder is chosen.
     */
    String fontChandrika, fontRoboto, postListUrl, type="", category="",categoryTitle, postId, distId="",
            searchString="", userDistrictName="",  district="", languageType="0";
    private ProgressDialog progress;
    /**
     * True when the last reply held at least paginationCount rows, so another page may exist.
     * Being static, it is shared by every instance of this activity.
     */
    private static boolean isPaginated;
    /**
     * True until a non-empty page has created the adapter. It decides whether an empty reply hides
     * the list or leaves the rows already shown.
     */
    private boolean isFirst=true;
    /**
     * Zero-based page number sent to the server.
     */
    private int page=0;
    /** The list request last sent; a new search cancels it, so its late reply is not shown. */
    private Request<String> listRequest;
    /**
     * preLast is the item total seen the last time the bottom was reached, so one bottom position
     * triggers one fetch. paginationCount is the number of rows per page.
     */
    int preLast=0, paginationCount;
    /**
     * False while a page request is outstanding and right after a reset; set true once a page's
     * rows are added.
     */
    boolean isStartWebservice=true;
    /**
     * Running total of rows received for the current query; reset by saveSearchValues.
     */
    private static int count;
    OrisysDBController controller= new OrisysDBController(this);
    /**
     * First object of the latest reply. processJsonData sets it before setMarketList(String) reads
     * its reference and date.
     */
    JSONObject jsonObject;

    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.products);
        // Keeps the soft keyboard hidden when the screen opens, even though it contains a search
        // field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setElevation(0);
        tv_toast= findViewById(R.id.textView_categories);
        bt_search= findViewById(R.id.bt_product_search);
        sp_districts= findViewById(R.id.sp_products_category);
        rl_search= findViewById(R.id.layout_products_search);
        et_search_keyword= findViewById(R.id.et_products_search);
        ll_reference= findViewById(R.id.layout_market_reference);
        tv_reference= findViewById(R.id.tv_market_reference);
        tv_updated_date= findViewById(R.id.tv_market_updated_date);
        main= findViewById(R.id.layout_products_parent);
        // The selected state lets marquee ellipsizing scroll these texts, if the layout enables
        // it.
        tv_reference.setSelected(true);
        tv_updated_date.setSelected(true);
        tv_toast.setVisibility(View.GONE);
        categoryTitle = SharedPreferenceMethods.getDefaults("CATEGORY", MarketTrendsActivity.this);
        fontRoboto= "Roboto.ttf";
        fontChandrika= "Chandrika.TTF";
        tf_Roboto=Typeface.createFromAsset(getAssets(),fontRoboto);
        tf_Chandrika=Typeface.createFromAsset(getAssets(),fontChandrika);
        getSupportActionBar().setTitle(categoryTitle);
        postListUrl= WebServiceConstants.MARKET_TRENDS_LIST_URL;
        // Only a stored value other than the strings "null" and "0" becomes distId. Otherwise
        // distId stays "" and no district is moved to the top of the spinner.
        if (!(SharedPreferenceMethods.getDefaults("DISTRICT", MarketTrendsActivity.this).equals("null"))) {
            if (!(SharedPreferenceMethods.getDefaults("DISTRICT", MarketTrendsActivity.this).equals("0"))) {
                distId = SharedPreferenceMethods.getDefaults("DISTRICT", MarketTrendsActivity.this);
            }
        }
        mlist=  findViewById(R.id.lv_products_products);
        // Runs after distId is resolved, because the spinner lists the user's own district first.
        addItemsOnDistrictSpinner();
        // Masks screenLayout down to its size bucket. A large screen gets 15 rows per page, xlarge
        // gets 20, and any other size gets 10.
        int size= getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paginationCount = 15;
        } else if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchString = et_search_keyword.getText().toString().trim();
                page =0;
                // Must run before the request: it drops the old rows, cancels the reply still
                // pending and sets isFirst so a fresh adapter is built.
                saveSearchValues();
                // show progress bar if internet available otherwise will show an alert.
                if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {

                    getMarketTrends(page);

                } else {

                    checkInternetStatus(getResources().getString(R.string.alert_message_title));
                }
            }
        });
    }

    /**
     * This method will display an alert when there is no internet connection.
     * @param title Title of alert message.
     */
    private void checkInternetStatus(final String title) {

        // Checks connectivity again. If the network is back, it reloads the current page; if not,
        // the Retry action calls this method again, so each tap repeats the check.
        if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {
            try {
                getMarketTrends(page);
            } catch (Exception e) {e.printStackTrace();}
        } else {
            final Snackbar mySnackbar = Snackbar.make(main, title, Snackbar.LENGTH_LONG);

            mySnackbar.setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternetStatus(title);
                }
            });
            mySnackbar.show();
        }
    }
    /**
     * Builds the spinner labels. The user's district name comes first when distId is set, then the
     * placeholder text, then every English district except the user's. For example, distId "5"
     * gives [own district, placeholder, all others], while distId "" gives [placeholder, all
     * districts].
     */
    public void addItemsOnDistrictSpinner() {
        districtHashmap.clear();
        arrayDistrict.clear();
        if (!distId.equals("")) {
            if (!distId.equals("null")) {
                if (!distId.equals("0")) {
                    // Name looked up in languageType "0"; the lookup is repeated on the next add.
                    userDistrictName = controller.getDistrictName(distId, languageType).get(0).get("districtName");
                    if (userDistrictName != null) {
                        if (!(userDistrictName.equals(""))) {
                            arrayDistrict.add(controller.getDistrictName(distId, languageType).get(0).get("districtName"));
                        }
                    }
                }
            }
        }
        arrayDistrict.add(getResources().getString(R.string.dist_spinner_text));
        try {
            // If this query or any lookup throws, the spinner keeps only the labels added so far.
            districtHashmap = controller.getDistrict(getResources().getString(R.string.language_english));

            for (int i = 0; i < districtHashmap.size(); i++) {

                if (!distId.equals("")) {
                    if (!distId.equals("null")) {
                        if (!distId.equals("0")) {
                            // Compares names in English so the user's district, already listed
                            // first, is not added twice.
                            if (!controller.getDistrictName(distId, getResources().getString(R.string.language_english)).get(0).get("districtName").equals(districtHashmap.get(i).get("districtName"))) {
                                arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                            }
                        } else {
                            arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                        }
                    } else {
                        arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                    }
                } else {
                    arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayDistrict);
                    sp_districts.setAdapter(districtAdapter);
                    // A spinner reports its initial selection once laid out, so this listener also
                    // runs the first load with position 0.
                    sp_districts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                            district = parentView.getItemAtPosition(position).toString();
                            // The placeholder label maps to an empty district in the request.
                            if (!(district.equals(getResources().getString(R.string.dist_spinner_text)))) {
                                district = parentView.getItemAtPosition(position).toString();
                            } else {
                                district = "";
                            }
                            saveSearchValues();
                            // show progress bar if internet available otherwise will show an alert.
                            if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {
                                // page and the keyword are reset only when online; offline,
                                // checkInternetStatus retries whatever page is current.
                                page = 0;
                                searchString = et_search_keyword.getText().toString().trim();
                                getMarketTrends(page);
                            } else {
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }

                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {}
                    });

    }
    /**
     * Resets all paging state for a new query. isStartWebservice is set false so scrolling cannot
     * fetch a page until the first page of the new query arrives.
     */
    public void saveSearchValues() {
        isPaginated=false;
        isFirst=true;
        count=0;
        preLast= 0;
        isStartWebservice=false;
        if (listRequest != null) listRequest.cancel();
        marketItems.clear();
        mlist.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }
    /**
     * Parses the raw reply into a fresh marketList and sets the reference and last-updated banner
     * from the first element. A JSONException, such as a missing key or a non-numeric price, stops
     * parsing and returns the rows parsed before it.
     */
    public ArrayList<MarketTrendParameters> setMarketList(String argument) {
        marketList= new ArrayList<>();
        try{
            JSONArray languageJsonArray = new JSONArray(argument);
            if(languageJsonArray.length() > 0) {

                if (!marketList.isEmpty())
                    marketList.clear();
                if (!(languageJsonArray.getJSONObject(0).getString("reference").equals("")) && languageJsonArray.getJSONObject(0).getString("reference") != null &&!(languageJsonArray.getJSONObject(0).getString("date").equals("")) && languageJsonArray.getJSONObject(0).getString("date") != null  ) {
                    ll_reference.setVisibility(View.VISIBLE);
                    tv_reference.setText(String.format("%s %s", getResources().getString(R.string.text_reference), jsonObject.getString("reference")));
                    tv_updated_date.setText(String.format("%s %s", getResources().getString(R.string.text_last_updated), jsonObject.getString("date")));
                } else if (!(languageJsonArray.getJSONObject(0).getString("reference").equals("")) && languageJsonArray.getJSONObject(0).getString("reference") != null) {
                    ll_reference.setVisibility(View.VISIBLE);
                    tv_reference.setText(String.format("%s %s", getResources().getString(R.string.text_reference), jsonObject.getString("reference")));
                    tv_updated_date.setText("");
                }else if (!(languageJsonArray.getJSONObject(0).getString("date").equals("")) && languageJsonArray.getJSONObject(0).getString("date") != null) {
                    ll_reference.setVisibility(View.VISIBLE);
                    tv_reference.setText("");
                    tv_updated_date.setText(String.format("%s %s", getResources().getString(R.string.text_last_updated), jsonObject.getString("date")));
                }else{
                    ll_reference.setVisibility(View.GONE);
                }
                for (int j = 0; j < languageJsonArray.length(); j++) {

                    MarketTrendParameters mtp = new MarketTrendParameters();
                    mtp.setId(languageJsonArray.getJSONObject(j).getString("id"));
                    mtp.setMarket(languageJsonArray.getJSONObject(j).getString("market"));
                    mtp.setCommodity(languageJsonArray.getJSONObject(j).getString("commodity"));
                    // price and minprice are read as ints and stored as strings.
                    mtp.setPrice(Integer.toString(languageJsonArray.getJSONObject(j).getInt("price")));
                    mtp.setUnit(languageJsonArray.getJSONObject(j).getString("unit"));
                    mtp.setDate(languageJsonArray.getJSONObject(j).getString("date"));
                    mtp.setMinPrice(Integer.toString(languageJsonArray.getJSONObject(j).getInt("minprice")));

                    marketList.add(mtp);
                }

            }
        }catch(JSONException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }

        return marketList;

    }
    /**
     * On the first page the given list becomes the adapter's own backing list. Later pages are
     * appended through adapter.setList. Re-enabling isStartWebservice lets scrolling fetch the
     * next page.
     */
    private void setMarketList(ArrayList<MarketTrendParameters> argument) {

        if (isFirst) {
            isFirst = false;
            adapter= new MarketTrendItemAdapter(this, mlist, argument);
            marketItems.addAll(argument);
            mlist.setAdapter(adapter);

        } else{
            marketItems.addAll(argument);
            adapter.setList(argument);
        }
        isStartWebservice=true;
    }
    /**
     * Shows a blocking progress dialog and posts the paging, district and search parameters. The
     * request is kept in listRequest so saveSearchValues can cancel it.
     */
    public void getMarketTrends(int page) {
        this.page = page;
        try {
            progress = ProgressDialog.show(this, "", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable
                    .custom_progress_background));
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest marketTrendsListRequest =new StringRequest(Request.Method.POST,
                postListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            if(progress.isShowing()){
                                progress.dismiss();}
                            if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {
                                try {

                                    JSONArray responseJsonArray = new JSONArray(response);
                                    // An empty array on the first page hides the list and shows
                                    // tv_toast instead. On a later page it just leaves the rows
                                    // already shown.
                                    if (responseJsonArray.length() != 0) {
                                        processJsonData(responseJsonArray,response);
                                    }else{
                                        if(isFirst){
                                            mlist.setAdapter(null);
                                            mlist.setVisibility(View.GONE);
                                            tv_toast.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    Toast.makeText(getApplicationContext(),
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(),
                                            "Unable to connect to server. Please try after sometime",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                checkInternetStatus(getResources().getString(R.string.alert_message_title));
                            }
                        }catch (NullPointerException e){
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is dismissed before deciding between an error toast and the
                        // offline Snackbar.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Please try again",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            checkInternetStatus(getResources().getString(R.string.alert_message_title));
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> list = new HashMap<String, String>();
                list.put("paginationcount", Integer.toString(paginationCount));
                // Uses the method's page argument, which matches this.page set above.
                list.put("page", Integer.toString(page));
                list.put("district", district);
                list.put("search_string", searchString);
                list.put("app_number", "2");
                return list;

            }

        };
        // Each attempt may take up to 360000 ms, that is six minutes, with Volley's default retry
        // count and backoff.
        marketTrendsListRequest.setRetryPolicy(new DefaultRetryPolicy(360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        listRequest = marketTrendsListRequest;
        RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(marketTrendsListRequest);
    }

    /**
     * Branches on the first object's id. An empty id means no results. An id equal to the first
     * row already shown means the reply repeats data and is skipped. Any other id is parsed and
     * appended.
     */
    public void processJsonData(JSONArray responseJsonArray,String response) {

        try {
            jsonObject = responseJsonArray.getJSONObject(0);
            postId = jsonObject.getString("id");
            if (postId.equals("")) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (isFirst) {
                    mlist.setAdapter(null);
                    mlist.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            } else {
                if (!marketItems.isEmpty()) {
                   if (postId.equals(marketItems.get(0).getId())) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    } else {
                        ArrayList<MarketTrendParameters> post = new ArrayList<>();
                        post.addAll(setMarketList(response));
                        if (post.size() > 0) {
                            count += post.size();
                            setMarketList(post);
                        }
                        // Sets isPaginated from the reply size. With paginationCount 10, a 10-row
                        // reply sets it true and the next bottom scroll fetches page+1; a 7-row
                        // reply sets it false and paging stops.
                        isPaginated= post.size() >= paginationCount?true:false;
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                } else {
                    ArrayList<MarketTrendParameters> post = new ArrayList<>();
                    post.addAll(setMarketList(response));
                    if (post.size() > 0) {
                        count += post.size();
                        setMarketList(post);
                    }
                    isPaginated= post.size() >= paginationCount?true:false;
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } }

    /**
     * Binds one row per price entry. setList appends to the backing list and refreshes the view.
     */
    @SuppressLint("InflateParams")public class MarketTrendItemAdapter extends BaseAdapter {

        private Activity activity;
        private LayoutInflater inflater=null;
        public ArrayList<MarketTrendParameters> post;
        ListView marketlist;
        MarketTrendItemAdapter(Context c, ListView lv, ArrayList<MarketTrendParameters> p) {

            // The context must be an Activity, or this cast throws.
            activity= (Activity) c;
            marketlist= lv;
            post= p;
            inflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }
        public void setList(ArrayList<MarketTrendParameters> argument){
            post.addAll(argument);

            notifyDataSetChanged();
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

        /**
         * Reuses row views through a ViewHolder stored in the row's tag. Every bind installs a new
         * scroll listener on mlist, which replaces the previous one.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            View vi= convertView;
            if(convertView==null) {

                vi=inflater.inflate(R.layout.market_trends, null);
                holder= new ViewHolder();
                holder.commodity= (TextView) vi.findViewById(R.id.tv_market_trends_commodity);
                holder.minPrice=  vi.findViewById(R.id.tv_market_min_price);
                holder.minUnit= (TextView) vi.findViewById(R.id.tv_market_min_unit);
                holder.price= (TextView) vi.findViewById(R.id.tv_market_max_price);
                holder.unit= (TextView) vi.findViewById(R.id.tv_market_max_unit);
                vi.setTag(holder);
            }else{
                holder=(ViewHolder)vi.getTag();
            }
            holder.commodity.setTypeface(tf_Roboto);
            holder.unit.setTypeface(tf_Roboto);
            // Both price rows show the same unit, as no separate minimum unit is parsed.
            holder.commodity.setText(String.format("Price of %s @ %s",post.get(position).getCommodity(),post.get(position).getMarket()));
            holder.price.setText(post.get(position).getPrice());
            holder.unit.setText(post.get(position).getUnit());
            holder.minPrice.setText(post.get(position).getMinPrice());
            holder.minUnit.setText(post.get(position).getUnit());

            mlist.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Load the next page once the last item becomes visible.
                    final int lastItem = firstVisibleItem + visibleItemCount;
                    if(lastItem == totalItemCount){
                        if(preLast!=lastItem){ //to avoid multiple calls for last item
                            preLast = lastItem;
                            if(isPaginated){
                                if(isStartWebservice){
                                    // page is advanced before the connectivity check, so the
                                    // offline retry in checkInternetStatus requests this same next
                                    // page.
                                    page++;
                                    if (NetworkUtil.isNetworkAvailable(MarketTrendsActivity.this)) {
                                        isStartWebservice=false;
                                        getMarketTrends(page);
                                    } else {
                                        checkInternetStatus(getResources().getString(R.string.alert_message_title));
                                    }
                                }

                            }
                        }
                    }
                }
            });
            return vi;

        }
        /**
         * Caches a row's child views so they are not looked up again when the row is reused.
         */
        public class ViewHolder{
            TextView commodity;
            public TextView unit;
            TextView price, minPrice,minUnit;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the stored category that onCreate reads for the title.
        SharedPreferenceMethods.removeDefaults("CATEGORY", MarketTrendsActivity.this);
        finish();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking brackets the visible lifetime of the screen between onStart and
        // onStop.
        EasyTracker.getInstance(this).activityStart( this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop( this);
    }
}
