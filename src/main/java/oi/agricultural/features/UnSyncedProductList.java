/*
 * Lists the signed-in user's saved supply posts that are not yet uploaded, and uploads them on
 * request. getUnSynchedLists gets the user's rows from OrisysDBController as JSON array text,
 * productItemList turns each object into an OfflineSupplyParameters, and setFormList binds them
 * through FormItemAdapter. Tapping a row copies its values into shared preferences and opens
 * EditUnSyncedProducts. The upload menu runs synchAll, then callSupplyAdd, which starts one
 * SupplyAdd task per supplyJson row and tracks row ids in syncList. Each reply with an accepted
 * status deletes its row and silently reloads the list.
 */
package oi.agricultural.features;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.OfflineSupplyParameters;
import oi.agricultural.utils.ImageLoaderClass;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides view references, the long run of String fields holds one row's values. The unsuffixed
 * ones are filled per row by callSupplyAdd and the ones ending in 1 by SupplyAdd.doInBackground,
 * so they only reflect the row handled last.
 */
public class UnSyncedProductList extends AppCompatActivity {
    //Strings
    String fontChandrika, fontRoboto, userId = "", jsonResult = "",
            supply_id, userIds, check_values, imeiNumbers, categorys, districtIds, titles, descriptions, locations, farmerNames,
            farmerAddressi, farmerMobiles, farmerRegistrationNos, shg_detailsi, min_prices, max_prices, avail_froms, avail_tos, units, quantitys
            , cropTypeIds, cropTypes, cropIds, cropNamei, cropVarietyIdi, cropVarietyi, imagefilePathi,
            supply_id1, userIds1, check_values1, imeiNumbers1, categorys1, districtIds1, titles1, descriptions1, locations1, farmerNames1,
            farmerAddress1, farmerMobiles1, farmerRegistrationNos1, shg_details1, min_prices1, max_prices1, avail_froms1, avail_tos1, units1, quantitys1,
            cropTypeIds1, cropTypes1, cropIds1, cropName1, cropVarietyId1, cropVariety1, imagefilePath1, languageType;
    Typeface tf_Roboto, tf_Chandrika;
    //Linear Layout
    LinearLayout layout_products_main, main;

    //Variables
    private ProgressDialog progress;
    /**
     * Database helper built with this activity as its context. It composes the list JSON, checks
     * the supplyJson table and looks up crop type names for the adapter.
     */
    OrisysDBController controller = new OrisysDBController(this);
    /**
     * Mirror of the list bound to the ListView. The row click handler indexes it by position, so
     * it is refilled each time a new adapter is set.
     */
    ArrayList<OfflineSupplyParameters> productItems = new ArrayList<OfflineSupplyParameters>();
    /**
     * Set true when the last load found rows, false when it found none or the text failed to
     * parse.
     */
    boolean item = false;
    String app_version = "", currentLati1, currentLong1;
    /**
     * Ids of rows whose uploads are still in flight. The shared progress dialog is dismissed only
     * once this list empties.
     */
    ArrayList<String> syncList = new ArrayList<>();
    //TextView
    public TextView tv_toast;
    //ListView
    ListView lv_list;
    FormItemAdapter adapter;
    File imageFile;
    Menu menu;
    MenuItem itemSynch;
    String responseString, jsonResponse;
    JSONObject jsonObject;
    JSONArray jsonArray;
    ArrayList<OfflineSupplyParameters> formList;

    /**
     * Loads fonts and views and reads the user id, language and app version from shared
     * preferences before the first load. The layout_products_main area starts hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.products);
        // Set for Fonts

        fontRoboto = "Roboto.ttf";
        fontChandrika = "Chandrika.TTF";
        // Both faces are loaded from the app's assets by file name. getView applies tf_Roboto to
        // every row.
        tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);

        getSupportActionBar().setTitle(getResources().getString(R.string.text_unsynced_products));

        layout_products_main = (LinearLayout) findViewById(R.id.layout_products_main);

        main = (LinearLayout) findViewById(R.id.layout_products_parent);
        tv_toast = (TextView) findViewById(R.id.textView_categories);
        lv_list = (ListView) findViewById(R.id.lv_products_products);
        layout_products_main.setVisibility(View.GONE);

        registerForContextMenu(lv_list);

        // The user id decides which saved rows composeFormJSON returns, so it must be read before
        // the first load.
        userId = SharedPreferenceMethods.getDefaults("USER_ID", UnSyncedProductList.this);
        // Chooses the language of the crop type names that the adapter looks up for each row.
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", UnSyncedProductList.this);

        // Sent as the app_version part of every upload.
        app_version = SharedPreferenceMethods.getDefaults("APP_VERSION_CODE", UnSyncedProductList.this);

        // "0" marks a visible first load with a progress dialog. Reloads after an upload pass "1"
        // instead.
        getUnSynchedLists("0");

    }

    /**
     * Rebuilds the list from the database. With load "0" it shows a blocking progress dialog,
     * which processJsonData dismisses. Any other value, as used after an upload reply, refreshes
     * without a dialog. An empty array or unparsable text hides the list and shows tv_toast.
     */
    public void getUnSynchedLists(String load) {

        // Parsed here only to test for emptiness; productItemList parses the same text again to
        // build the items.
        jsonResult = controller.composeFormJSON(userId);

        try {


            if (load.equalsIgnoreCase("0")) {
                progress = ProgressDialog.show(UnSyncedProductList.this, "", "Loading data...");
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(true);
                progress.setIndeterminate(true);
                progress.setIndeterminateDrawable(getResources().
                        getDrawable(R.drawable.custom_progress_background));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            JSONArray jsonArray = null;
            jsonArray = new JSONArray(jsonResult);

            if (jsonArray.length() != 0) {
                item = true;
                processJsonData(jsonResult, load);
            } else {
                // With no rows left, the adapter is cleared and the list is swapped for tv_toast,
                // so rows just uploaded do not stay on screen.
                lv_list.setAdapter(null);
                lv_list.setVisibility(View.GONE);
                tv_toast.setVisibility(View.VISIBLE);
                item = false;
            }
        }  catch (Exception e) {

            // Text that is not a JSON array lands here and is treated like an empty list, after
            // any open progress dialog is closed.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            lv_list.setAdapter(null);
            lv_list.setVisibility(View.GONE);
            tv_toast.setVisibility(View.VISIBLE);
            item = false;

        }


    }

    /**
     * Converts the JSON text to items and binds them. With load "0" it also closes the dialog that
     * getUnSynchedLists opened.
     */
    public void processJsonData(String jsonResult, String load) {
        ArrayList<OfflineSupplyParameters> formItems = null;

        formItems = new ArrayList<OfflineSupplyParameters>();
        formItems.addAll(productItemList(jsonResult));
        // When zero items are parsed, the previous adapter stays in place.
        if (formItems.size() > 0) {
            setFormList(formItems);
        }
        if (load.equalsIgnoreCase("0")) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    //List Binding
    private void setFormList(ArrayList<OfflineSupplyParameters> formItems) {
        // Binds a fresh adapter over formItems and installs a click handler that opens the chosen
        // row for editing.
        adapter = new FormItemAdapter(UnSyncedProductList.this, lv_list, formItems);


        // Refilled with the same items in the same order as the adapter's list, so a clicked
        // position maps to the row shown.
        productItems.clear();
        productItems.addAll(formItems);

        lv_list.setAdapter(adapter);

        // event clicks

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Passes the tapped row to the edit screen through shared preferences, one UNSYNCED_
            // key per field, rather than through intent extras.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    Intent productDetail = new Intent(UnSyncedProductList.this, EditUnSyncedProducts.class);


                    // Values are stored as parsed, so the free-text fields are already URL-decoded
                    // at this point.
                    SharedPreferenceMethods.setDefaults("UNSYNCED_PRODUCT_ID", productItems.get(position).getId(), UnSyncedProductList.this);

                    SharedPreferenceMethods.setDefaults("UNSYNCED_USER_ID", productItems.get(position).getUserId(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CHECK_VALUE", productItems.get(position).getCheck_value(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_IMEI", productItems.get(position).getImeiNumber(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_PRODUCT_CATEGORY", productItems.get(position).getCategory(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_DISTRICT_ID", productItems.get(position).getDistrictId(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_TITLE", productItems.get(position).getTitle(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_DESCRIPTION", productItems.get(position).getDescription(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_LOCATION", productItems.get(position).getLocation(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_FARMER_NAME", productItems.get(position).getFarmerName(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_FARMER_ADDRESS", productItems.get(position).getFarmerAddress(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_FARMER_MOBILE", productItems.get(position).getFarmerMobile(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_FARMER_REGISTRATION_NUMBER", productItems.get(position).getFarmerRegistrationNo(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_SHG_DETAILS", productItems.get(position).getShg_details(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_MIN_PRICE", productItems.get(position).getMin_price(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_MAX_PRICE", productItems.get(position).getMax_price(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_AVAIL_FROM", productItems.get(position).getAvail_from(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_AVAIL_TO", productItems.get(position).getAvail_to(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_UNIT", productItems.get(position).getUnit(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_QUANTITY", productItems.get(position).getQuantity(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROP_TYPE_ID", productItems.get(position).getCropTypeId(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROP_TYPE", productItems.get(position).getCropType(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROPID", productItems.get(position).getCropId(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROP_NAME", productItems.get(position).getCropName(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROP_VARIETY_ID", productItems.get(position).getCropVarietyId(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_CROP_VARIETY", productItems.get(position).getCropVariety(), UnSyncedProductList.this);
                    SharedPreferenceMethods.setDefaults("UNSYNCED_IMAGE_FILE_PATH", productItems.get(position).getImagefilePath(), UnSyncedProductList.this);
                    // Saved rows are supply posts, made from the demand list (TYPE "2"); the edit form lays out by TYPE.
                    SharedPreferenceMethods.setDefaults("TYPE", "2", UnSyncedProductList.this);


                    // This list finishes on leaving, so onCreate rebuilds it from the database the
                    // next time it is opened.
                    startActivity(productDetail);
                    finish();

                } catch (Exception EE) {
                    // Any failure while copying values or starting the edit screen is only logged,
                    // and the user stays on this list.
                    EE.printStackTrace();
                    Crashlytics.log("UnSynchedList214" + EE);
                }

            }

        });


    }

    /**
     * Parses the JSON array text into OfflineSupplyParameters, one per object, reading each field
     * by its key.
     */
    public ArrayList<OfflineSupplyParameters> productItemList(String jsonResult) {

        // A new list is created on every call and kept in the formList field, and that field is
        // what the method returns.
        formList = new ArrayList<>();
        try {
            jsonArray = new JSONArray(jsonResult);

            if (jsonArray.length() > 0) {

                if (!formList.isEmpty()) {
                    formList.clear();
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    OfflineSupplyParameters formItem = new OfflineSupplyParameters();

                    // Ids, prices, dates, quantity, mobile and registration numbers and the image
                    // path are copied as they are. Only free-text fields pass through
                    // decodeString.
                    formItem.setId((jsonArray.getJSONObject(i).getString("id")));
                    formItem.setUserId((jsonArray.getJSONObject(i).getString("userId")));
                    formItem.setCheck_value(((jsonArray.getJSONObject(i).getString("check_value"))));
                    formItem.setImeiNumber(jsonArray.getJSONObject(i).getString("imeiNumber"));
                    formItem.setCategory(jsonArray.getJSONObject(i).getString("category"));
                    formItem.setDistrictId(jsonArray.getJSONObject(i).getString("districtId"));
                    // Title, description, location, farmer name and address, SHG details, unit,
                    // crop type, crop name and crop variety are URL-decoded, so "Green%20chilli"
                    // becomes "Green chilli".
                    formItem.setTitle(decodeString(jsonArray.getJSONObject(i).getString("title")));
                    formItem.setDescription(decodeString(jsonArray.getJSONObject(i).getString("description")));
                    formItem.setLocation(decodeString(jsonArray.getJSONObject(i).getString("location")));
                    formItem.setFarmerName(decodeString(jsonArray.getJSONObject(i).getString("farmerName")));
                    formItem.setFarmerAddress(decodeString(jsonArray.getJSONObject(i).getString("farmerAddress")));
                    formItem.setFarmerMobile(jsonArray.getJSONObject(i).getString("farmerMobile"));
                    formItem.setFarmerRegistrationNo((jsonArray.getJSONObject(i).getString("farmerRegistrationNo")));
                    formItem.setShg_details(decodeString(jsonArray.getJSONObject(i).getString("shg_details")));
                    formItem.setMin_price(jsonArray.getJSONObject(i).getString("min_price"));
                    formItem.setMax_price((jsonArray.getJSONObject(i).getString("max_price")));
                    formItem.setAvail_from(jsonArray.getJSONObject(i).getString("avail_from"));
                    formItem.setAvail_to((jsonArray.getJSONObject(i).getString("avail_to")));
                    formItem.setUnit((decodeString(jsonArray.getJSONObject(i).getString("unit"))));
                    formItem.setQuantity((jsonArray.getJSONObject(i).getString("quantity")));
                    formItem.setCropTypeId((jsonArray.getJSONObject(i).getString("cropTypeId")));
                    formItem.setCropType(decodeString(jsonArray.getJSONObject(i).getString("cropType")));
                    formItem.setCropId((jsonArray.getJSONObject(i).getString("cropId")));
                    formItem.setCropName(decodeString(jsonArray.getJSONObject(i).getString("cropName")));
                    formItem.setCropVarietyId((jsonArray.getJSONObject(i).getString("cropVarietyId")));
                    formItem.setCropVariety(decodeString(jsonArray.getJSONObject(i).getString("cropVariety")));
                    formItem.setImagefilePath(jsonArray.getJSONObject(i).getString("imagefilePath"));

                    formList.add(formItem);


                }
            }
        } catch (JSONException e) {
            // A missing key or malformed object stops the loop here, but items parsed before it
            // are still returned. For example, if the third object lacks "title", the first two
            // come back.
            e.printStackTrace();
            Crashlytics.log("UnSynchedList251" + e);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // Empty or unparsable input returns an empty list, never null.
        return formList;

    }


    /**
     * Decodes percent-encoding as UTF-8, and "+" becomes a space, so "Kochi%2C+Kerala" turns into
     * "Kochi, Kerala".
     */
    private String decodeString(String string) {
        try {
            string = URLDecoder.decode(string, "UTF-8");
        } catch (Exception e) {
            // Malformed input such as a lone "%" makes URLDecoder throw, and the text is then
            // returned unchanged.
            e.printStackTrace();

        }
        return string;

    }


    //Backpress
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    //Custom Adapter
    public class FormItemAdapter extends BaseAdapter {

        /**
         * Adapter over the list given at construction. It reads the outer activity's fonts,
         * controller and languageType while binding rows.
         */
        private Activity activity;
        public ArrayList<OfflineSupplyParameters> post;
        ListView lv_list;
        private LayoutInflater inflater = null;
        public ImageLoaderClass imageLoader;

        FormItemAdapter(Context a, ListView listView, ArrayList<OfflineSupplyParameters> post) {
            // The context is cast to Activity, so passing a non-Activity context throws
            // ClassCastException.
            activity = (Activity) a;
            lv_list = listView;
            this.post = post;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoaderClass(
                    activity.getApplicationContext());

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
            // Row ids are just positions, matching how the click handler indexes productItems.
            return position;
        }

        /**
         * Inflates product_list_items only when there is no view to reuse, caching its children in
         * a ViewHolder tag. It then fills the title, category, location and thumbnail from the
         * item at position.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            final ViewHolder holder;

            if (convertView == null) {

                v = inflater.inflate(R.layout.product_list_items, null);
                holder = new ViewHolder();


                holder.title = (TextView) v
                        .findViewById(R.id.tv_product_list_items_title);
                holder.posted_date = (TextView) v
                        .findViewById(R.id.tv_product_list_items_uploadeddate);


                holder.category = (TextView) v
                        .findViewById(R.id.tv_prduct_list_items_category);
                holder.location = (TextView) v
                        .findViewById(R.id.tv_list_location);

                holder.ll_location = (LinearLayout) v
                        .findViewById(R.id.layout_location);
                holder.lv_upload_date = (LinearLayout) v
                        .findViewById(R.id.lv_upload_date);
                holder.llayout_cat = (LinearLayout) v
                        .findViewById(R.id.llayout_cat);
                holder.layout_product_list_items_lists = (LinearLayout) v
                        .findViewById(R.id.layout_product_list_items_lists);

                holder.thumb_image = (ImageView) v
                        .findViewById(R.id.iv_product_list_items_image);

                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }


            // Typefaces are set on every bind, including on reused views.
            holder.title.setTypeface(tf_Roboto);
            holder.category.setTypeface(tf_Roboto);
            holder.posted_date.setTypeface(tf_Roboto);
            holder.location.setTypeface(tf_Roboto);


            holder.title.setText(post.get(position)
                    .getTitle());

            holder.title.setTypeface(tf_Roboto);
            // The title ends up Roboto bold; this call overrides the plain one just above it.
            holder.title.setTypeface(tf_Roboto, Typeface.BOLD);

            //For now date layout will be GONE

            holder.posted_date.setVisibility(View.GONE);
            // Both the date text and its container are hidden, so rows show no upload date.
            holder.lv_upload_date.setVisibility(View.GONE);

            //Category  layout
            holder.llayout_cat.setVisibility(View.VISIBLE);

            // A non-empty crop type id is resolved through the database in the user's language.
            // Otherwise the decoded cropType text saved with the row is shown. A null id throws
            // NullPointerException on the equalsIgnoreCase call.
            String cat_Id = post.get(position).getCropTypeId();

            if (!cat_Id.equalsIgnoreCase("")) {
                holder.category.setText(controller.getCropTypeById(cat_Id, languageType));
            } else {
                holder.category.setText(post.get(position).getCropType());
            }

            // Only the part before the first "###" is shown, so "Thrissur###10.52###76.21" shows
            // "Thrissur". An empty result hides the location row.
            String location = removeTillWord(post.get(position).getLocation(), "###");

            if (!location.equals("")) {
                holder.ll_location.setVisibility(View.VISIBLE);
                holder.location.setText(location);
            } else {
                holder.ll_location.setVisibility(View.GONE);
            }

            //Thumbnail Image


            if (!post.get(position).getImagefilePath().equalsIgnoreCase("")) {
                // A saved path is parsed as a Uri and set directly on the ImageView, without going
                // through imageLoader.
                Uri uri = Uri.parse(post.get(position).getImagefilePath());
                holder.thumb_image.setImageURI(uri);


            } else {
                // With no saved path, the loader is called with an empty URL for this view.
                imageLoader.DisplayImage("", activity, holder.thumb_image);


            }

            return v;
        }


        /**
         * Child views are looked up once per inflated row and kept in its tag, so rebinding skips
         * findViewById.
         */
        private class ViewHolder {
            public TextView title;
            public TextView category;
            public TextView location;
            public ImageView thumb_image;
            public TextView posted_date;
            LinearLayout ll_location, lv_upload_date, llayout_cat, layout_product_list_items_lists;
        }

    }

    /**
     * Returns the text before the first match of word, which split treats as a regex; "###" has no
     * special characters. "a###b" gives "a", and "###b" or "" gives "". A value made only of "###"
     * splits into no parts and throws ArrayIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    public static String removeTillWord(String value, String word) {

        return value.split(word)[0];
    }

    //Menu for Synch
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the upload-all menu and keeps references to the menu and its sync item.
        try {
            this.menu = menu;
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_synch_all, menu);
            itemSynch = menu.findItem(R.id.action_synch);
            itemSynch.setVisible(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * The sync item asks for confirmation before uploading. The button labelled "Yes" is
     * registered as the negative button and starts synchAll, while "Close" only dismisses the
     * dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == R.id.action_synch) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

            // set title

            alertDialogBuilder.setTitle("Upload all");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Do you want to upload the data?")
                    .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            synchAll();
                        }
                    })
                    .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();


                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();

        }
        // Returns false for every item, including the sync item, so the selection is reported as
        // not consumed.
        return false;
    }

    //Sync SqLite data to Server
    public void synchAll() {
        // Uploads only when supplyJson exists and has rows; otherwise nothing happens. Without a
        // network it hands over to checkInternetStatus, which offers a retry.
        if (controller.isTableExists("supplyJson") && controller.isTableHasContents("supplyJson")) {

            if (NetworkUtil.isNetworkAvailable(UnSyncedProductList.this)) {
                callSupplyAdd();
            } else {
                checkInternetStatus(getResources().getString(R.string.alert_message_title));
            }

        }
    }

    /**
     * Tests the network again: if it is up, the upload starts. If not, a Snackbar on main offers a
     * retry action that calls this method again, and this repeats until the network returns.
     */
    private void checkInternetStatus(String alert_message_title) {

        final String message = alert_message_title;

        if (NetworkUtil.isNetworkAvailable(UnSyncedProductList.this)) {

            try {
                callSupplyAdd();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            // The message is captured in a final local so the retry listener can pass it on to the
            // next attempt.
            Snackbar.make(main, message, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInternetStatus(message);
                }
            }).show();
        }

    }

    //Supply Add
    public void callSupplyAdd() {

        // Reads every row of supplyJson and starts one SupplyAdd task per row. Column 0 is the
        // integer id, and columns 1 to 26 are passed in order, so the table's column order must
        // match the argument indexes SupplyAdd reads.
        if (controller.isTableExists("supplyJson") && controller.isTableHasContents("supplyJson")) {
            String selectQuery = "SELECT  * FROM " + "supplyJson";
            // The database is opened by file name here rather than through controller, and it is
            // closed after the loop.
            android.database.sqlite.SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", UnSyncedProductList.MODE_PRIVATE, null);
            Cursor cursor = database.rawQuery(selectQuery, null);
            try {
                if (cursor.getCount() != 0) {
                    // One dialog covers every upload started below. onPostExecute closes it once
                    // syncList is empty.
                    progress = ProgressDialog.show(UnSyncedProductList.this, "", "Syncing data....");
                    progress.setCanceledOnTouchOutside(false);
                    progress.setCancelable(true);
                    progress.setIndeterminate(true);
                    progress.setIndeterminateDrawable(getResources().
                            getDrawable(R.drawable.custom_progress_background));


                    // Clearing first drops any ids left over from an earlier run.
                    syncList.clear();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        supply_id = cursor.getInt(0) + "";
                        userIds = cursor.getString(1);
                        check_values = cursor.getString(2);
                        imeiNumbers = cursor.getString(3);
                        categorys = cursor.getString(4);
                        districtIds = cursor.getString(5);
                        titles = cursor.getString(6);
                        descriptions = cursor.getString(7);
                        locations = cursor.getString(8);
                        farmerNames = cursor.getString(9);
                        farmerAddressi = cursor.getString(10);
                        farmerMobiles = cursor.getString(11);
                        farmerRegistrationNos = cursor.getString(12);
                        shg_detailsi = cursor.getString(13);
                        min_prices = cursor.getString(14);
                        max_prices = cursor.getString(15);
                        avail_froms = cursor.getString(16);
                        avail_tos = cursor.getString(17);
                        units = cursor.getString(18);
                        quantitys = cursor.getString(19);
                        cropTypeIds = cursor.getString(20);
                        cropTypes = cursor.getString(21);
                        cropIds = cursor.getString(22);
                        cropNamei = cursor.getString(23);
                        cropVarietyIdi = cursor.getString(24);
                        cropVarietyi = cursor.getString(25);
                        imagefilePathi = cursor.getString(26);
                        // Each id is queued before its task starts. This loop and onPostExecute
                        // both run on the main thread, so every id is in syncList before any reply
                        // is handled.
                        syncList.add(supply_id);

                        // Each row becomes its own task, with its 27 values as arguments in column
                        // order.
                        new SupplyAdd().execute(supply_id, userIds, check_values, imeiNumbers, categorys, districtIds, titles, descriptions, locations, farmerNames, farmerAddressi,
                                farmerMobiles, farmerRegistrationNos, shg_detailsi, min_prices, max_prices, avail_froms, avail_tos, units, quantitys, cropTypeIds, cropTypes, cropIds, cropNamei, cropVarietyIdi, cropVarietyi, imagefilePathi);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            }
            // Exceptions in the loop are swallowed above, so the cursor and database are closed
            // even when reading fails partway.
            cursor.close();
            database.close();
        }
    }

    /**
     * Uploads one stored row as a multipart POST and returns the server's reply, or null if the
     * upload failed, for onPostExecute to parse.
     */
    public class SupplyAdd extends AsyncTask<String, Void, String> {

        /**
         * This task's own row id. The outer supply_id1 field is rewritten by every task, so
         * onPostExecute uses this value to update syncList.
         */
        private String uploadId;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        /**
         * Runs on a background thread. It copies the arguments into the outer fields, builds the
         * multipart body, posts it and returns the trimmed reply text.
         */
        @Override
        protected String doInBackground(String... arg0) {

            uploadId = arg0[0];
            supply_id1 = arg0[0];
            userIds1 = arg0[1];
            check_values1 = arg0[2];
            imeiNumbers1 = arg0[3];
            categorys1 = arg0[4];
            districtIds1 = arg0[5];
            titles1 = arg0[6];
            descriptions1 = arg0[7];
            locations1 = arg0[8];
            farmerNames1 = arg0[9];
            farmerAddress1 = arg0[10];
            farmerMobiles1 = arg0[11];
            farmerRegistrationNos1 = arg0[12];
            shg_details1 = arg0[13];
            min_prices1 = arg0[14];
            max_prices1 = arg0[15];
            avail_froms1 = arg0[16];
            avail_tos1 = arg0[17];
            units1 = arg0[18];
            quantitys1 = arg0[19];
            cropTypeIds1 = arg0[20];
            cropTypes1 = arg0[21];
            cropIds1 = arg0[22];
            cropName1 = arg0[23];
            cropVarietyId1 = arg0[24];
            cropVariety1 = arg0[25];
            imagefilePath1 = arg0[26];


            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The user agent comes from the head string resource.
                httpClient.getParams().setParameter(
                        "http.useragent",
                        getResources().getString(
                                R.string.head));

                HttpPost httpPost = new HttpPost(
                        WebServiceConstants.ADD_SUPPLY_CATEGORY);

                try {

                    // Part names are the server's form field names, and the values come from the
                    // stored row.
                    MultipartEntity entity = new MultipartEntity(
                            HttpMultipartMode.BROWSER_COMPATIBLE);
                    entity.addPart("userid", new StringBody(userIds1));
                    entity.addPart("supply_id", new StringBody(supply_id1));
                    entity.addPart("check_value", new StringBody(check_values1));
                    entity.addPart("imei_number", new StringBody(imeiNumbers1));
                    entity.addPart("category", new StringBody(categorys1));
                    entity.addPart("district", new StringBody(districtIds1));
                    entity.addPart("itemname", new StringBody(titles1));
                    entity.addPart("description",
                            new StringBody(descriptions1));
                    // Stored location holds name, latitude and longitude separated by "###", optionally after a leading part
                    String arrayLocations[] = locations1.split("###");
                    // For "Kochi###9.93###76.26" the three parts give location "Kochi", latitude
                    // 9.93 and longitude 76.26. Any count other than three or four sends the whole
                    // stored text as the location, with empty coordinates.
                    if (arrayLocations.length == 3) {
                        locations1 = arrayLocations[0];
                        currentLati1 = arrayLocations[1];
                        currentLong1 = arrayLocations[2];
                    } else if (arrayLocations.length == 4) {
                        locations1 = arrayLocations[1];
                        currentLati1 = arrayLocations[2];
                        currentLong1 = arrayLocations[3];
                    } else {
                        currentLati1 = "";
                        currentLong1 = "";
                    }
                    entity.addPart("location", new StringBody(locations1));
                    // officer is always "1" and app_number always "2" for uploads from this
                    // screen.
                    entity.addPart("officer", new StringBody("1"));
                    entity.addPart("currentLati", new StringBody(currentLati1));
                    entity.addPart("currentLong", new StringBody(currentLong1));
                    entity.addPart("app_number", new StringBody("2"));
                    entity.addPart("app_version", new StringBody(app_version));
                    entity.addPart("farmer_name", new StringBody(farmerNames1));
                    entity.addPart("farmer_address", new StringBody(farmerAddress1));
                    entity.addPart("farmer_mob", new StringBody(farmerMobiles1));
                    entity.addPart("farmer_reg_no", new StringBody(farmerRegistrationNos1));
                    entity.addPart("shg_details", new StringBody(shg_details1));
                    entity.addPart("min_price", new StringBody(min_prices1));
                    entity.addPart("max_price", new StringBody(max_prices1));
                    entity.addPart("available_from", new StringBody(avail_froms1));
                    entity.addPart("available_to", new StringBody(avail_tos1));
                    entity.addPart("unit", new StringBody(units1));
                    entity.addPart("quantity", new StringBody(quantitys1));
                    entity.addPart("cropTypeId", new StringBody(cropTypeIds1));
                    entity.addPart("cropType", new StringBody(cropTypes1));
                    entity.addPart("cropId", new StringBody(cropIds1));
                    entity.addPart("crop", new StringBody(cropName1));
                    entity.addPart("cropVarietyId", new StringBody(cropVarietyId1));
                    entity.addPart("cropVariety", new StringBody(cropVariety1));


                    // With no saved image an empty image1 text part is sent; otherwise the file at
                    // that path is attached.
                    if (imagefilePath1.equals("")) {
                        entity.addPart("image1", new StringBody(""));
                    } else {

                        imageFile = new File(imagefilePath1);
                        entity.addPart("image1", new FileBody(imageFile));
                    }
                    httpPost.setEntity(entity);
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity r_entity = response.getEntity();
                    // The whole reply body is read as UTF-8 and trimmed before it is handed to
                    // onPostExecute.
                    responseString = EntityUtils.toString(r_entity, "UTF-8").trim();

                    return responseString; // to this task's own onPostExecute

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure while building or sending the request ends here, so onPostExecute
            // receives null.
            return null;

        }

        /**
         * Runs on the main thread after each upload. It takes the row out of syncList and closes
         * the dialog when none remain. On an accepted status it deletes the uploaded row and
         * reloads the list.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Removed by this task's id before the reply is examined, so a failed or null reply
            // still counts as finished and the dialog can close.
            syncList.remove(uploadId);
            if (syncList.isEmpty() && progress.isShowing()) {
                progress.dismiss();
            }
            try {
                // A null result skips all handling, and the row stays stored for a later upload.
                JSONObject jsonObject = result == null ? null : new JSONObject(result);
                if (jsonObject != null) {
                    if (jsonObject.has("status")) {
                        jsonResponse = jsonObject.getString("status");
                        // The two accepted statuses come from string resources. Both delete the
                        // row whose id the reply returns in supply_id, not the one in uploadId.
                        if (jsonResponse.equals(getResources().getString(R.string.json_value_zero))) {
                            String supplyId = jsonObject.getString("supply_id");
                            android.database.sqlite.SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", UnSyncedProductList.MODE_PRIVATE, null);
                            // The id is bound as a parameter, so the reply's text is not inserted
                            // into the SQL string.
                            database.execSQL("DELETE FROM " + "supplyJson" + " WHERE id = ?", new Object[]{supplyId});
                            database.close();
                            if (syncList.contains(supplyId)) {
                                syncList.remove(supplyId);
                            }
                            if (syncList.isEmpty() && progress.isShowing()) {
                                progress.dismiss();
                            }
                        } else if (jsonResponse.equals(getResources().getString(R.string.json_value_four))) {
                            // Handled exactly like the accepted status above.
                            String supplyId = jsonObject.getString("supply_id");
                            android.database.sqlite.SQLiteDatabase database = openOrCreateDatabase("androidsqlite.db", UnSyncedProductList.MODE_PRIVATE, null);
                            database.execSQL("DELETE FROM " + "supplyJson" + " WHERE id = ?", new Object[]{supplyId});
                            database.close();
                            if (syncList.contains(supplyId)) {
                                syncList.remove(supplyId);
                            }
                            if (syncList.isEmpty() && progress.isShowing()) {
                                progress.dismiss();
                            }

                        }
                        // Any reply that has a status, accepted or not, triggers a silent reload,
                        // so the list drops the rows deleted so far.
                        getUnSynchedLists("1");
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }


}
