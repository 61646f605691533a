/*
 * Shows a paged grid of product posts for one category tab. The posts come from a form POST to a
 * list web service and can be filtered by product name, location, district and local body chosen
 * in a search dialog. onActivityCreated reads user and tab settings from shared preferences,
 * resets the list state through saveSearchValues and requests page 0 through getDemandPosts. Each
 * reply passes through processJsonData and productItemList, then setCategoryList appends it to
 * both productItems and the inner adapter's list. The adapter's scroll listener asks for the next
 * page when the bottom is reached, and tapping a card copies that post into shared preferences
 * before opening ProductViewDetails.
 */
package oi.agricultural.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.features.MyProduct;
import oi.agricultural.features.ProductViewDetails;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ProductParameters;
import oi.agricultural.utils.ImageLoaderClassGlide;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragmentOne extends Fragment {

    /**
     * Static, so every instance of this fragment shares one value. onActivityCreated loads it from
     * the TAB_POS preference and copies it into category, which each request sends as cropTypeId.
     */
    public static String TAB_POS = "";
    public Context ctx;
    ProductCategoryItemAdapter adapter;
    RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Running total of posts appended since the last reset. It is static, so every instance adds
     * into and resets the same number.
     */
    private static int count ;
    String category = "";
    /**
     * Page number of the latest request. The scroll listener increments it and the retry alert
     * asks for it again, so a retry repeats the page that was last attempted.
     */
    private int page = 0;
    /**
     * True until the first non-empty batch creates the adapter. While it is true, an empty reply
     * hides the grid and shows the no-results text instead.
     */
    private boolean isFirst = true;
    /**
     * Incremented once per submitted search. Each request captures the value when it is sent and
     * drops its reply if the value has moved on, so a slow reply to an earlier search cannot land
     * on the new list.
     */
    private int searchId = 0;
    JSONObject jsonObject;
    String postId;
    String type = "";
    String search_string = "";
    String userId = "";
    String imeiNumber = "";
    String check_value = "";
    String location = "";
    ArrayList<ProductParameters> productItems;
    String postListUrl;
    String fontRoboto;
    String fontChandrika;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    /**
     * Page size sent to the server, chosen from the screen size in onActivityCreated. A reply
     * holding at least this many posts is taken to mean that more pages may follow.
     */
    int paginationCount = 0;
    /**
     * Static flag set from the size of the last appended batch. The scroll listener asks for
     * another page only while it is true.
     */
    private static boolean isPaginatedProducts;
    Typeface tf_Roboto, tf_Chandrika;
    ProgressDialog progress;
    String languageType;
    /**
     * Static and shared by all instances. It is filled from the local database only while empty,
     * so later fragments reuse the first load for the rest of the process.
     */
    public static ArrayList<CategorySpinnerModel> listCategory = new ArrayList<>();
    OrisysDBController controller;
    String appVersion = "";
    public TextView tv_toast;
    FloatingActionButton fab_add;
    EditText productInput, locationInput;
    /**
     * Item count at which the scroll listener last reached the bottom. Reaching the same bottom
     * again, for example by scrolling up and down, does not send a second request.
     */
    int preLast = 0;
    String productName, locationName;
    /**
     * flag is set to 1 when the search button is tapped; catSize holds the element count of the
     * most recent reply.
     */
    int flag,catSize;
    ArrayList<HashMap<String,String>> districtHashmap = new ArrayList<>();
    ArrayList<HashMap<String,String>> localBodyTypeHashmap = new ArrayList<>();
    ArrayList<HashMap<String, String>> localBodyHashmap = new ArrayList<>();
    ArrayList<String> arrayDistrict = new ArrayList<>();
    ArrayList<String> arrayLocalBody = new ArrayList<>();
    ArrayList<String> arrayLocalBodyType = new ArrayList<>();
    AppCompatSpinner sp_sort_district,sp_sort_localbody;
    /**
     * distId, localBodyId and locBodTypeId are sent as the district, localbody and localbodytype
     * filters. The other strings hold the names currently shown in the spinners.
     */
    String distId = "", district = "", userDistrictName = "", localBodyType = "", localBody = "", localBodyId = "", locBodTypeId = "", userLocalBodyType="", userLocBody="";

    /**
     * Puts the message in the arguments bundle under EXTRA_MESSAGE, because arguments are kept
     * when the system recreates the fragment.
     */
    public static CategoryFragmentOne newInstance(String message) {
        CategoryFragmentOne fragment = new CategoryFragmentOne();
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_MESSAGE, message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view once the fragment has lost its activity, since the grid layout manager
        // below needs an activity context.
        try {
            if (getActivity() == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        ctx = getContext();
        // Clears the FROM_SPLASH flag each time this view is built.
        SharedPreferenceMethods.setBoolean("FROM_SPLASH", false, ctx);
        View rootView1 = inflater.inflate(R.layout.fragment_sell, container, false);
        recyclerView = rootView1.findViewById(R.id.card_recycler_view);
        recyclerView.setHasFixedSize(true);
        // Column count follows the screen size bucket: three columns on extra-large screens and
        // two on every other size, including large.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            layoutManager = new GridLayoutManager(getActivity(), 3);
        } else {
            layoutManager = new GridLayoutManager(getActivity(), 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        tv_toast = rootView1.findViewById(R.id.textView_categories);
        fab_add=rootView1.findViewById(R.id.fab_add);
        return rootView1;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Everything the first request needs is loaded here before getDemandPosts runs. getParams
        // reads these fields later, when Volley builds the request body.
        TAB_POS = SharedPreferenceMethods.getDefaults("TAB_POS", ctx);
        if (SharedPreferenceMethods.getDefaults("USER_ID", ctx) != null) {
            userId = SharedPreferenceMethods.getDefaults("USER_ID", ctx);
        }
        // The floating button opens the search dialog. Submitting that dialog replaces the current
        // list with the search results.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag=1;
                initiatePopupWindow();
            }
        });
        fontRoboto = ("Roboto.ttf");
        fontChandrika = ("Chandrika.TTF");
        // Both typefaces are loaded from assets once per activity creation, then applied to every
        // bound card.
        tf_Roboto = Typeface.createFromAsset(getResources().getAssets(), fontRoboto);
        tf_Chandrika = Typeface.createFromAsset(getResources().getAssets(), fontChandrika);
        count = 0;
        appVersion = getResources().getString(R.string.text_version_name);
        postListUrl = WebServiceConstants.SUPPLYDEMAND_LIST_URL;
        languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", ctx);
        controller = new OrisysDBController(ctx.getApplicationContext());
        // productItems must exist before saveSearchValues runs, because that method clears it.
        // saveSearchValues also needs recyclerView and tv_toast, which onCreateView found.
        productItems = new ArrayList<>();
        saveSearchValues();
        //Spinner Category
        if (listCategory.size() ==0) {
            // Categories are read from the local database in the current language only when the
            // shared static list is still empty.
            listCategory.addAll(controller.getSupplyCategories(languageType));
        }
        category = TAB_POS + "";
        // Any stored TYPE other than "0" sets type to "1". onBindViewHolder uses type to decide
        // whether card thumbnails are shown.
        if (!SharedPreferenceMethods.getDefaults("TYPE", ctx).equals("0")) {
            type = "1";
        }
        // A saved district becomes the initial district filter and is also listed first in the
        // search dialog's district spinner.
        if (SharedPreferenceMethods.getDefaults("DISTRICT",ctx)!=null&&!SharedPreferenceMethods.getDefaults("DISTRICT",ctx).equals("")){
            distId=SharedPreferenceMethods.getDefaults("DISTRICT",ctx);
        }
        imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ctx);
        check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", ctx);
        // Page size follows the screen: 15 posts on large screens, 20 on extra-large and 10
        // otherwise. A 10-post phone page therefore fills five rows of the two-column grid.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            paginationCount = 15;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            paginationCount = 20;
        } else {
            paginationCount = 10;
        }
        // When no network is available, the bottom alert lets the user retry the same page or quit
        // the activity.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            getDemandPosts(0);
        } else {
            showAlert(getResources().getString(R.string.alert_message_title));
        }
    }

    /**
     * Detaching and reattaching in one transaction destroys and rebuilds this fragment's view.
     * That runs onCreateView and onActivityCreated again, which send a fresh page 0 request.
     */
    public void call() {
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @SuppressLint("InflateParams")
    public void initiatePopupWindow() {
        // The inflated search form is handed to the dialog as a scrollable custom view.
        View popupView = setLayoutParams();
        MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .title(R.string.text_search_product)
                .titleColor(ContextCompat.getColor(ctx, R.color.text_color_extra_faded))
                .customView(popupView, true)
                .positiveText(R.string.submit)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Submit re-checks the network; without one it shows the retry alert
                        // instead of starting the search.
                        if (NetworkUtil.isNetworkAvailable(ctx)) {
                            requestSearchProduct();
                        } else {
                            showAlert(getResources().getString(R.string.alert_message_title));
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {

                    }
                }).build();
        // The Submit button is kept so that both text watchers can enable it once the user types.
        final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
        // Both search terms are reset on each opening, so a closed dialog does not carry its typed
        // text into the next search.
        productName = "";
        locationName = "";
        productInput =  dialog.getCustomView().findViewById(R.id.et_product_name);
        locationInput =  dialog.getCustomView().findViewById(R.id.et_location_name);
        sp_sort_district = dialog.getCustomView().findViewById(R.id.sp_sort_district);
        sp_sort_localbody = dialog.getCustomView().findViewById(R.id.sp_sort_localbody);

        // The district spinner is filled first because the local body list only loads when distId
        // and locBodTypeId are already set.
        addItemsOnDistrictSpinner();
        addItemsOnLocBodySpinner();
        //noinspection ConstantConditions
        productInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit enables Submit, even one that empties the field. The trimmed text is
                // what requestSearchProduct sends as search_string.
                positiveAction.setEnabled(true);
                productName = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        locationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed location text is sent as the location parameter of the next request.
                positiveAction.setEnabled(true);
                locationName = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both fields are tinted with the dialog theme's widget colour, or with colorAccent when
        // that colour is 0.
        int widgetColor = ThemeSingleton.get().widgetColor;
        MDTintHelper.setTint(productInput,
                widgetColor == 0 ? getResources().getColor(R.color.colorAccent) : widgetColor);
        MDTintHelper.setTint(locationInput,
                widgetColor == 0 ? getResources().getColor(R.color.colorAccent) : widgetColor);

        // Submit is disabled after showing, so it stays off until one of the two text fields is
        // edited. Choosing only a district or local body does not enable it.
        dialog.show();
        positiveAction.setEnabled(false);
    }


    /**
     * Rebuilds the district list as: the saved district first, then the optional-choice
     * placeholder, then every other district. Example: with districts A, B and C and distId
     * pointing to A, the list is A, placeholder, B, C; with no saved district it is placeholder,
     * A, B, C.
     */
    public void addItemsOnDistrictSpinner(){
        districtHashmap.clear();
        arrayDistrict.clear();
        if (distId!=null&&!distId.equals("")){
            arrayDistrict.add(controller.getDistrictName(distId,languageType).get(0).get("districtName"));
            userDistrictName=controller.getDistrictName(distId,languageType).get(0).get("districtName");
        }
        // A placeholder is added only for Malayalam or English. For any other language the list
        // holds just the district names.
        if ((languageType.equals(getResources().getString(R.string.language_malayalam)))){
            arrayDistrict.add(getResources().getString(R.string.district_spinner_text_not_mand));
        }else if ((languageType.equals(getResources().getString(R.string.language_english)))){
            arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng_not_mand));
        }
        // A database error is printed, and the spinner keeps whatever entries were added before
        // it.
        try {
            districtHashmap = controller.getDistrict(languageType);
            for (int i = 0; i < districtHashmap.size(); i++) {

                if (distId!=null&&!distId.equals("")) {
                    if (!controller.getDistrictName(distId, languageType).get(0).get("districtName").equals(districtHashmap.get(i).get("districtName"))) {
                        arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                    }
                }else {
                    arrayDistrict.add(districtHashmap.get(i).get("districtName"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_item, arrayDistrict);
        sp_sort_district.setAdapter(adapter);
        sp_sort_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A real district resolves its id by name and fixes the local body type id to "4".
                // Choosing the placeholder clears distId, which drops the district filter and
                // leaves the local body list with only its placeholder.
                district = parent.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) &&
                        !district.equals(getResources().getString(R.string.district_spinner_text_not_mand))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) &&
                                !district.equals(getResources().getString(R.string.district_spinner_text_eng_not_mand)))) {
                    ArrayList<HashMap<String, String>> lsttest = new ArrayList<>();
                    lsttest = controller.getdistrictId(district);
                    distId = lsttest.get(0).get("id");
                    locBodTypeId="4";
                }else {
                    distId="";
                }
                // Changing the district clears the chosen local body, because the local body list
                // depends on the district, then refills that spinner.
                localBodyId="";
                arrayLocalBody.clear();
                addItemsOnLocBodySpinner();

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    /**
     * Builds the local body list like the district list: the chosen local body first, then the
     * placeholder, then the district's other local bodies.
     */
    public void addItemsOnLocBodySpinner(){
        arrayLocalBody.clear();
        localBodyHashmap.clear();
        if (localBodyId!=null&&!localBodyId.equals("")){
            arrayLocalBody.add(controller.getLocalBodyName(localBodyId,languageType).get(0).get("localBodyName"));
            userLocBody=controller.getLocalBodyName(localBodyId,languageType).get(0).get("localBodyName");
        }
        if (languageType.equals(getResources().getString(R.string.language_malayalam))){
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_not_mand));
        }else if ((languageType.equals(getResources().getString(R.string.language_english)))){
            arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_eng_not_mand));
        }
        // Local bodies are listed only when a district id and type id are set, the district name
        // is not the mandatory-choice prompt, and the local body type is not its prompt. Otherwise
        // the list keeps only the entries added above.
        if (distId!=null&&!distId.equals("")&&locBodTypeId!=null&&!locBodTypeId.equals("") && (languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text)) ||
                languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))
                &&(languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text)) ||
                languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))) {
            try {
                // Rows are fetched for the chosen district, type id and language, and their
                // localBodyName values fill the spinner.
                localBodyHashmap = controller.getLocalBodies(distId, locBodTypeId,languageType);
                for (int i = 0; i < localBodyHashmap.size(); i++) {
                    if (localBodyId!=null&& !localBodyId.equals("")) {
                        if (!controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName").equals(localBodyHashmap.get(i).get("localBodyName"))) {
                            arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
                        }
                    }else {
                        arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.spinner_item, arrayLocalBody);
        sp_sort_localbody.setAdapter(adapter);
        sp_sort_localbody.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected name is matched back to an id together with locBodTypeId. That id
                // goes into the localbody parameter of the next request, and the placeholder
                // clears it.
                localBody = parent.getItemAtPosition(position).toString();
                if ((languageType.equals(getResources().getString(R.string.language_malayalam)) &&
                        !localBody.equals(getResources().getString(R.string.locbody_spinner_text_not_mand))) ||
                        (languageType.equals(getResources().getString(R.string.language_english)) &&
                                !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng_not_mand)))){
                    localBodyId = controller.getLocalBodyId(localBody, locBodTypeId).get(0).get("id");

                }else {
                    localBodyId="";
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }

    /**
     * Inflates the search form with no parent, which is why initiatePopupWindow suppresses the
     * InflateParams lint. The dialog attaches the view when it is shown.
     */
    public View setLayoutParams() {

        Rect gvrect = new Rect();

        // getActivity must be non-null here; the dialog is only opened from the button while the
        // fragment is attached.
        LayoutInflater layoutinflater = (LayoutInflater) getActivity().getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutinflater.inflate(R.layout.popup_search, null);
        popupView.setMinimumWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupView.setMinimumHeight(WindowManager.LayoutParams.WRAP_CONTENT);



        return popupView;
    }



    /**
     * Starts a new search from the dialog's current terms. Any null term becomes an empty string
     * before it is sent.
     */
    public void requestSearchProduct() {

        try {
            if(productName.equals(null)){
                productName="";
            }
        } catch (NullPointerException e) {
            productName="";
        }

        try {
            if(locationName.equals(null)){
                locationName="";
            }
        } catch (NullPointerException e) {
            locationName="";
        }

        // The counter is bumped before the request, so replies to any request still in flight are
        // ignored.
        searchId++;
        search_string = productName;
        location = locationName;
        // Resetting the list state makes the search results replace the shown posts rather than
        // append to them; page 0 is then requested.
        saveSearchValues();
        if(NetworkUtil.isNetworkAvailable(ctx)) {
            getDemandPosts(0);
        }else {
            showAlert(getResources().getString(R.string.alert_message_title));
        }
    }


    /**
     * Sends one POST for the given page and shows a progress dialog until the reply arrives. A
     * reply is handled only if no newer search has started since it was sent.
     */
    public void getDemandPosts(final int page){
        this.page = page;
        // Captured in a final local so both listeners can compare it with the live counter when
        // the reply arrives.
        final int requestSearchId = searchId;
        try {
            // The progress dialog can be closed with back but not by touching outside it. Failures
            // while creating it are printed, and the request is still sent.
            progress = ProgressDialog.show(ctx,"", "Loading...");
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, postListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Replies to an earlier search are dropped without touching the progress
                        // dialog, which belongs to the newer request.
                        if (requestSearchId != searchId) {
                            return;
                        }
                        try {
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            // The network is checked again on reply, and the retry alert is shown
                            // if the connection was lost meanwhile.
                            if(NetworkUtil.isNetworkAvailable(ctx)){
                                try {
                                    JSONArray jsonArray = new JSONArray(response);
                                    catSize=jsonArray.length();
                                    // A non-empty array goes to processJsonData. An empty reply
                                    // hides the grid only for the first page; for a later page
                                    // nothing changes, and the list simply stops growing.
                                    if (jsonArray.length() != 0) {
                                        processJsonData(jsonArray, response);
                                    }else if(isFirst){
                                        recyclerView.setAdapter(null);
                                        recyclerView.setVisibility(View.GONE);
                                        tv_toast.setVisibility(View.VISIBLE);
                                    }

                                } catch (JSONException e) {
                                    // Unparseable replies show a short connection toast; the list
                                    // and paging flags stay as they were.
                                    Toast.makeText(ctx, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                }catch (Exception e){
                                    Toast.makeText(ctx, "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if(progress.isShowing()){
                                    progress.dismiss();
                                }
                                showAlert(getResources().getString(R.string.alert_message_title));
                            }

                        } catch (NullPointerException e) {
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors from an earlier search are ignored in the same way as successful
                        // replies.
                        if (requestSearchId != searchId) {
                            return;
                        }
                        try {
                            if(progress.isShowing()){
                                progress.dismiss();
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        // The retry alert is shown only while the fragment is still added. ctx is
                        // first set to the live activity so the dialog gets a valid window.
                        Activity activity = getActivity();
                        if(activity != null && isAdded()){
                            ctx = activity;
                            showAlert("Something went wrong. Please try again");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the body, so the filters are read from the
                // fields at send time. The page value is this call's argument, not the field.
                Map<String, String> params = new HashMap<>();
                params.put("type", type);
                // The tab's category goes in cropTypeId while category is sent empty; both userid
                // and prdt_user_id carry the signed-in user's id.
                params.put("category", "");
                params.put("cropTypeId", category);
                params.put("search_string", search_string);
                params.put("paginationcount", Integer.toString(paginationCount));
                params.put("page", Integer.toString(page));
                params.put("userid", userId);
                params.put("prdt_user_id", userId);
                params.put("check_value", check_value);
                params.put("imei_number", imeiNumber);
                params.put("location", location);
                params.put("array_attachment", "1");
                params.put("emarket", "1");
                params.put("app_number", "2");
                params.put("app_version", appVersion);
                params.put("district", distId);
                params.put("localbody", localBodyId);
                params.put("localbodytype", locBodTypeId);
                return params;
            }
        };
        // Each attempt may take 360000 ms, which is six minutes, and is then retried with Volley's
        // default retry count and backoff multiplier.
        int socketTimeout = 360000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        // The request goes through the app-wide queue from RequestQueueClass.
        RequestQueueClass.getInstance(ctx).addToRequestQueue(stringRequest);
    }

    /**
     * Decides from the first element of a non-empty reply whether the reply is a no-results
     * marker, a repeat of the shown list, or a new batch to append.
     */
    public void processJsonData(JSONArray jsonArray, String response) {
        try {
            // Only the first element's id is checked. An empty id is the server's no-results row
            // and shows the empty text when nothing has been shown yet.
            jsonObject = jsonArray.getJSONObject(0);
            postId = jsonObject.getString("id");
            if (postId.equals("")) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (isFirst) {
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.GONE);
                    tv_toast.setVisibility(View.VISIBLE);
                }
            } else if(!productItems.isEmpty()) {

                // When the reply's first id equals the first post already shown, the reply counts
                // as a repeat and nothing is appended. Only setCategoryList sets isStartWebservice
                // back to true, so the scroll listener sends no further page after this.
                if (postId.equals(productItems.get(0).getCategoryId())) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } else {

                    ArrayList<ProductParameters> tempArrayList = new ArrayList<>();
                    tempArrayList.addAll(productItemList(response));

                    if(tempArrayList.size()>0){
                        count = count + tempArrayList.size();
                        setCategoryList(tempArrayList);
                    }
                    // A full page suggests more may follow. Example: with a page size of 10, a
                    // 10-post reply keeps paging on, while a 7-post reply turns it off.
                    isPaginatedProducts = tempArrayList.size() >= paginationCount;
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }


                }
            }else{

                // With nothing shown yet, every parsed post is appended without the repeat check.
                ArrayList<ProductParameters> tempArrayList = new ArrayList<>();
                tempArrayList.addAll(productItemList(response));
                if(tempArrayList.size()>0){
                    count  = count + tempArrayList.size();
                    setCategoryList(tempArrayList);
                }
                isPaginatedProducts = tempArrayList.size() >= paginationCount;
                if (progress.isShowing()) {
                    progress.dismiss();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * Holds the most recent parsed batch. productItemList replaces it with a new list on each
     * call.
     */
    ArrayList<ProductParameters> productList;

    /**
     * Builds one ProductParameters per array element, copying every field by its key. getString
     * throws when a key is missing; the catch then returns only the posts built before the failing
     * element.
     */
    public ArrayList<ProductParameters> productItemList(String response) {
        productList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length() > 0) {

                if (!productList.isEmpty()) {
                    productList.clear();
                }

                for (int i=0;i<jsonArray.length();i++) {

                    ProductParameters productDetails = new ProductParameters();
                    productDetails.setType(jsonArray.getJSONObject(i).getString("type"));
                    // The post's "id" is stored through setCategoryId. processJsonData compares it
                    // when detecting a repeated reply, and clicks pass it on as the product id.
                    productDetails.setCategoryId(jsonArray.getJSONObject(i).getString("id"));
                    productDetails.setUserId(jsonArray.getJSONObject(i).getString("userId"));
                    productDetails.setuserName(jsonArray.getJSONObject(i).getString("user_name"));
                    productDetails.setAddress(jsonArray.getJSONObject(i).getString("address"));
                    productDetails.setMobile(jsonArray.getJSONObject(i).getString("phone"));
                    productDetails.setLandline(jsonArray.getJSONObject(i).getString("landline"));
                    productDetails.setProductCategory(jsonArray.getJSONObject(i).getString("category"));
                    productDetails.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    productDetails.setDescription(jsonArray.getJSONObject(i).getString("description"));
                    productDetails.setQuantity(jsonArray.getJSONObject(i).getString("quantity"));
                    productDetails.setUnit(jsonArray.getJSONObject(i).getString("quantityUnit"));
                    productDetails.setPosted_date(jsonArray.getJSONObject(i).getString("posted_date"));
                    productDetails.setPrice(jsonArray.getJSONObject(i).getString("price_range"));
                    productDetails.setImage_url(jsonArray.getJSONObject(i).getString("image_url"));
                    productDetails.setLocation(jsonArray.getJSONObject(i).getString("location"));
                    productDetails.setSellerMobile(jsonArray.getJSONObject(i).getString("labourMobile"));
                    productDetails.setAverageRating(jsonArray.getJSONObject(i).getString("rate"));
                    productDetails.setFeedbackCount(jsonArray.getJSONObject(i).getString("feedback_count"));
                    productDetails.setUserFeedback(jsonArray.getJSONObject(i).getString("feedback"));
                    productDetails.setUserRating(jsonArray.getJSONObject(i).getString("feedback_rate"));
                    productDetails.setRatingDate(jsonArray.getJSONObject(i).getString("feedback_createdat"));
                    productDetails.setRatedUserCount(jsonArray.getJSONObject(i).getString("rated_user_count"));
                    productDetails.setShareUrl(jsonArray.getJSONObject(i).getString("shareurl"));
                    productDetails.setAvailableFrom(jsonArray.getJSONObject(i).getString("available_from"));
                    productDetails.setAvailableTo(jsonArray.getJSONObject(i).getString("available_to"));
                    productDetails.setDistrict(jsonArray.getJSONObject(i).getString("district"));
                    productDetails.setDistrictid(jsonArray.getJSONObject(i).getString("districtid"));
                    // Media lists are kept as raw JSON arrays. The click handler reads their
                    // "img", "vid", "aud" and "doc" keys.
                    productDetails.setImageArray(jsonArray.getJSONObject(i).getJSONArray("image"));
                    productDetails.setVideoArray(jsonArray.getJSONObject(i).getJSONArray("video"));
                    productDetails.setAudioArray(jsonArray.getJSONObject(i).getJSONArray("audio"));
                    productDetails.setDocumentArray(jsonArray.getJSONObject(i).getJSONArray("document"));
                    productDetails.setCropTypeId(jsonArray.getJSONObject(i).getString("cropTypeId"));
                    productDetails.setCropType(jsonArray.getJSONObject(i).getString("cropType"));
                    productDetails.setCropNameId(jsonArray.getJSONObject(i).getString("cropId"));
                    productDetails.setCropName(jsonArray.getJSONObject(i).getString("cropName"));
                    productDetails.setCropVarietyId(jsonArray.getJSONObject(i).getString("cropVarietyId"));
                    productDetails.setCropVariety(jsonArray.getJSONObject(i).getString("cropVarietyName"));
                    productDetails.setMinPrice(jsonArray.getJSONObject(i).getString("min_price"));
                    productDetails.setMaxPrice(jsonArray.getJSONObject(i).getString("max_price"));

                    productList.add(productDetails);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * The first batch becomes the adapter's own list, and productItems receives the same entries.
     * Later batches are appended to both, keeping them index-aligned, because the click handler
     * reads some fields from each list at the same position.
     */
    public void setCategoryList(ArrayList<ProductParameters> tempProducts) {
        if (isFirst) {
            isFirst = false;
            adapter = new ProductCategoryItemAdapter(ctx, recyclerView, tempProducts);
            productItems.addAll(tempProducts);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        } else {
            productItems.addAll(tempProducts);
            adapter.setList(tempProducts);
            adapter.notifyDataSetChanged();
        }
        // Removes PRODUCT_ID from preferences after each batch; a card tap writes it again.
        SharedPreferenceMethods.removeDefaults("PRODUCT_ID", ctx);
        // Allows the scroll listener to request the next page now that this batch is on screen.
        isStartWebservice = true;
    }

    /**
     * False while a page request is pending or before the first batch arrives. The scroll listener
     * and saveSearchValues clear it, and setCategoryList sets it again.
     */
    boolean isStartWebservice = true;


    /**
     * When this fragment's menu is made visible, it stores TYPE "1" in preferences and sets type
     * and MyProduct.tabType to "1". ctx is refreshed first from getContext, and any failure is
     * printed.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            try {
                ctx = getContext();
                SharedPreferenceMethods.setDefaults("TYPE","1",ctx);
                type = "1";
                MyProduct.tabType="1";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds posts to grid cards, opens the details screen on a tap, and drives paging through a
     * scroll listener on the grid.
     */
    public class ProductCategoryItemAdapter extends RecyclerView.Adapter<ProductCategoryItemAdapter.ViewHolder> {
        private ArrayList<ProductParameters> post;
        private Activity activity;
        private ImageLoaderClassGlide imageLoaderGlide;
        private RecyclerView mlist;

        /**
         * The context is cast to Activity, so it must be the host activity. The given list is kept
         * by reference and then grown in place by setList.
         */
        ProductCategoryItemAdapter(Context context, RecyclerView recyclerView, ArrayList<ProductParameters> list) {
            post = list;
            activity = (Activity) context;
            mlist = recyclerView;
            imageLoaderGlide = new ImageLoaderClassGlide(ctx);
        }

        /**
         * Appends to the adapter's own list and redraws the grid; setCategoryList adds the same
         * batch to productItems.
         */
        public void setList(ArrayList<ProductParameters> list) {
            post.addAll(list);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView title, quantity;
            TextView rating;
            public ImageView thumb_image;
            LinearLayout linearLayout;
            CardView cardView;
            /**
             * Looks up the card's title, quantity, rating and thumbnail views, plus the card that
             * receives taps.
             */
            public ViewHolder(View view) {
                super(view);
                title =  view.findViewById(R.id.tv_title_sell);
                quantity =  view.findViewById(R.id.tv_quantity_sell);
                rating =  view.findViewById(R.id.tv_rating_sell);
                thumb_image =  view.findViewById(R.id.iv_sell_image);
                linearLayout =  view.findViewById(R.id.layout_sell_item_main);
                cardView = view.findViewById(R.id.card_sell_item_main);
            }
        }

        @Override
        public ProductCategoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_sell, parent, false);
            return new ProductCategoryItemAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {

            holder.title.setTypeface(tf_Roboto);
            holder.quantity.setTypeface(tf_Roboto);
            holder.rating.setTypeface(tf_Roboto);

            // Thumbnails load only when type matches the json_value_one string. The first image's
            // "img" URL is used, or an empty URL when the post has no images; otherwise the image
            // view is hidden.
            if (type.equals(getResources().getString(R.string.json_value_one))) {
                try {
                    if (post.get(pos).getImageArray().length() != 0) {
                        imageLoaderGlide.DisplayImage(post.get(pos).getImageArray().getJSONObject(0).getString("img"), activity, holder.thumb_image);
                    } else {
                        imageLoaderGlide.DisplayImage("", activity, holder.thumb_image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.thumb_image.setVisibility(View.GONE);
            }
            holder.title.setText(post.get(pos).getTitle());
            holder.title.setTypeface(tf_Roboto);
            // A quantity of "0" shows nothing. Any other value is shown with its unit, for example
            // "5" and "kg" give "5 kg".
            if (post.get(pos).getQuantity().equalsIgnoreCase("0")) {
                holder.quantity.setText("");
            } else {
                holder.quantity.setText(String.format("%s%s%s", post.get(pos).getQuantity(), " ", post.get(pos).getUnit()));
            }
            holder.quantity.setTypeface(null, Typeface.BOLD);
            holder.rating.setText(post.get(pos).getAverageRating());
            // Copies every field the details screen reads into shared preferences, then starts
            // ProductViewDetails. Any exception on the way is printed, and the screen does not
            // open.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    try {
                        int i;
                        Intent detailsIntent = new Intent(ctx.getApplicationContext(), ProductViewDetails.class);
                        // Marks the details screen as opened from a product list rather than from
                        // a notification.
                        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, ctx);
                        SharedPreferenceMethods.setBoolean("FROM_MY_PRODUCT", true, ctx);
                        SharedPreferenceMethods.setDefaults("JSON_USER_ID", post.get(pos).getUserId(), ctx);
                        SharedPreferenceMethods.setDefaults("TITLE", post.get(pos).getTitle(), ctx);
                        SharedPreferenceMethods.setDefaults("PRODUCT_CATEGORY", post.get(pos).getProductCategory(), ctx);
                        SharedPreferenceMethods.setDefaults("DESCRIPTION", post.get(pos).getDescription(), ctx);
                        SharedPreferenceMethods.setDefaults("QUANTITY", post.get(pos).getQuantity(), ctx);
                        SharedPreferenceMethods.setDefaults("IMAGE_URL", post.get(pos).getImage_url(), ctx);
                        SharedPreferenceMethods.setDefaults("LABOUR_LOCATION", post.get(pos).getLocation(), ctx);
                        SharedPreferenceMethods.setDefaults("LABOUR_MOBILE", post.get(pos).getMobile(), ctx);
                        SharedPreferenceMethods.setDefaults("POSTED_DATE", post.get(pos).getPosted_date(), ctx);
                        SharedPreferenceMethods.setDefaults("CATEGORY_UNIT", post.get(pos).getUnit(), ctx);
                        SharedPreferenceMethods.setDefaults("PRICE_RANGE", post.get(pos).getPrice(), ctx);
                        SharedPreferenceMethods.setDefaults("SELLER_NAME", post.get(pos).getUserName(), ctx);
                        SharedPreferenceMethods.setDefaults("SELLER_ADDRESS", post.get(pos).getAddress(), ctx);
                        SharedPreferenceMethods.setDefaults("PRODUCT_ID_SELETED", post.get(pos).getCategoryId(), ctx);
                        SharedPreferenceMethods.setDefaults("SELLER_MOBILE", post.get(pos).getMobile(), ctx);
                        SharedPreferenceMethods.setDefaults("SELLER_LANDLINE", post.get(pos).getLandline(), ctx);
                        SharedPreferenceMethods.setDefaults("USER_FEEDBACK", post.get(pos).getUserFeedback(), ctx);

                        JSONArray imageArray = post.get(pos).getImageArray();
                        ArrayList<String> imageList = new ArrayList<>();
                        for (i = 0; i < imageArray.length(); i++) {
                            try {
                                imageList.add(imageArray.getJSONObject(i).getString("img"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Joins all image URLs with "###", so a.jpg and b.jpg become
                        // "a.jpg###b.jpg". With no images, getJSONObject(0) throws, the catch
                        // runs, and an empty string is stored.
                        StringBuilder ImageSplit = new StringBuilder("");
                        try {
                            ImageSplit.append(imageArray.getJSONObject(0).getString("img"));
                            for (i = 1; i < imageArray.length(); i++) {
                                ImageSplit.append("###").append(imageArray.getJSONObject(i).getString("img"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // LinkedHashSet keeps the images in server order and drops repeated URLs
                        // before they are saved.
                        SharedPreferenceMethods.setHashSet("ImageHashSet", new LinkedHashSet<>(imageList), ctx);
                        SharedPreferenceMethods.setDefaults("ImageSplit", ImageSplit.toString(), ctx);

                        JSONArray videoArray = post.get(pos).getVideoArray();
                        ArrayList<String> videoList = new ArrayList<>();
                        for (i = 0; i < videoArray.length(); i++) {
                            try {
                                videoList.add(videoArray.getJSONObject(i).getString("vid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        SharedPreferenceMethods.setHashSet("VideoHashSet", new LinkedHashSet<>(videoList), ctx);
                        JSONArray audioArray = post.get(pos).getAudioArray();
                        ArrayList<String> audioList = new ArrayList<>();
                        for (i = 0; i < audioArray.length(); i++) {
                            try {
                                audioList.add(audioArray.getJSONObject(i).getString("aud"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        SharedPreferenceMethods.setHashSet("AudioHashSet", new LinkedHashSet<>(audioList), ctx);
                        JSONArray documentArray = post.get(pos).getDocumentArray();
                        ArrayList<String> documentList = new ArrayList<>();
                        for (i = 0; i < documentArray.length(); i++) {
                            try {
                                documentList.add(documentArray.getJSONObject(i).getString("doc"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        SharedPreferenceMethods.setHashSet("DocHashSet", new LinkedHashSet<>(documentList), ctx);

                        // If the user just rated this post, the rating values saved on submit
                        // replace the list's older values for the details screen.
                        if (SharedPreferenceMethods.getDefaults("RATED_POST", ctx) != null && !SharedPreferenceMethods.getDefaults("RATED_POST", ctx).equals("") &&
                                post.get(pos).getCategoryId().equals(SharedPreferenceMethods.getDefaults("RATED_POST", ctx))) {
                            SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_FEEDBACK_COUNT", ctx), ctx);
                            SharedPreferenceMethods.setDefaults("USER_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_USER_RATING", ctx), ctx);
                            SharedPreferenceMethods.setDefaults("AVERAGE_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_AVERAGE_RATING", ctx), ctx);
                            SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_RATED_USER_COUNT", ctx), ctx);
                        } else {
                            SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", post.get(pos).getFeedbackCount(), ctx);
                            SharedPreferenceMethods.setDefaults("USER_RATING", post.get(pos).getUserRating(), ctx);
                            SharedPreferenceMethods.setDefaults("AVERAGE_RATING", post.get(pos).getAverageRating(), ctx);
                            SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", post.get(pos).getRatedUserCount(), ctx);
                        }
                        SharedPreferenceMethods.setDefaults("PRODUCT_ID", post.get(pos).getCategoryId(), ctx);
                        SharedPreferenceMethods.setDefaults("SHARE_URL", post.get(pos).getShareUrl(), ctx);
                        SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_FROM", post.get(pos).getAvailableFrom(), ctx);
                        SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_TO", post.get(pos).getAvailableTo(), ctx);
                        // District and crop fields are read from productItems at the same
                        // position. This relies on setCategoryList keeping that list index-aligned
                        // with the adapter's list.
                        SharedPreferenceMethods.setDefaults("DISTRICT_MANPOWER", productItems.get(pos).getDistrict(), ctx);
                        SharedPreferenceMethods.setDefaults("DISTRICTID", productItems.get(pos).getDistrictid(), ctx);
                        SharedPreferenceMethods.setDefaults("cropTypeId",productItems.get(pos).getCropTypeId(),ctx);
                        SharedPreferenceMethods.setDefaults("cropType",productItems.get(pos).getCropType(),ctx);
                        SharedPreferenceMethods.setDefaults("cropNameId",productItems.get(pos).getCropNameId(),ctx);
                        SharedPreferenceMethods.setDefaults("cropName",productItems.get(pos).getCropName(),ctx);
                        SharedPreferenceMethods.setDefaults("cropVarietyId",productItems.get(pos).getCropVarietyId(),ctx);
                        SharedPreferenceMethods.setDefaults("cropVariety",productItems.get(pos).getCropVariety(),ctx);
                        SharedPreferenceMethods.setDefaults("minPrice",productItems.get(pos).getMinPrice(),ctx);
                        SharedPreferenceMethods.setDefaults("maxPrice",productItems.get(pos).getMaxPrice(),ctx);
                        // TYPE is stored as "1" before the details screen opens.
                        SharedPreferenceMethods.setDefaults("TYPE","1",ctx);

                        startActivity(detailsIntent);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Removing earlier listeners on every bind leaves exactly one scroll listener on the
            // grid.
            mlist.clearOnScrollListeners();
            mlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx,int dy){
                    super.onScrolled(recyclerView,dx,dy);
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // The bottom is reached when the first visible position plus the visible count
                    // equals the item total. Example: 10 items with item 6 first and 4 visible
                    // gives 6 + 4 = 10.
                    int lastItem = firstVisibleItemPosition + visibleItemCount;
                    if (lastItem == totalItemCount) {
                        // Fires once per item total. After page 1 arrives, the total grows to 20,
                        // and the next trigger comes when the view reaches 20.
                        if (preLast != lastItem) {
                            preLast = lastItem;
                            // A new page is requested only when the last batch was full and no
                            // request is pending; isStartWebservice is cleared before sending,
                            // which blocks repeat requests.
                            if(isPaginatedProducts){
                                if(isStartWebservice){
                                    // The page number advances before the network check. When
                                    // offline, the retry alert then asks for that advanced page.
                                    page = page + 1;
                                    if(NetworkUtil.isNetworkAvailable(ctx)) {
                                        isStartWebservice =false;
                                        getDemandPosts(page);
                                    }else{
                                        showAlert(getResources().getString(R.string.alert_message_title));
                                    }
                                }
                            }

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return post.size();
        }



    }


    /**
     * Shows a non-cancellable bottom dialog. Retry requests the current page again, or shows this
     * alert once more if still offline; Quit finishes the host activity.
     */
    void showAlert(String tmsg) {
        MaterialDialog dialog = new MaterialDialog.Builder(ctx)
                .content(tmsg)
                .contentColor(getResources().getColor(R.color.text_color_faded))
                .positiveText(R.string.retry)
                .negativeText(R.string.quit)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        if (NetworkUtil.isNetworkAvailable(ctx)) {
                            try {
                                getDemandPosts(page);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showAlert(getResources().getString(R.string.alert_message_title));
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).build();

        // The dialog is pinned to the bottom of the screen and offset 2 pixels on the y axis.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.y = 2;
        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Showing fails with BadTokenException when the activity's window is already gone; the
        // error is printed, and no dialog appears.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets paging and list state before a fresh page 0. isStartWebservice stays false until the
     * first batch arrives, so scrolling cannot ask for page 1 before page 0 has come back.
     */
    public void saveSearchValues() {
        isPaginatedProducts = false;
        isFirst = true;
        count = 0;
        preLast = 0;
        // Dropping the adapter, together with setting isFirst, makes the next batch build a new
        // adapter instead of appending to the old results.
        adapter = null;
        isStartWebservice = false;
        productItems.clear();
        // Shows the grid again and hides the no-results text left over from an earlier empty
        // search.
        recyclerView.setVisibility(View.VISIBLE);
        tv_toast.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is cancelled so it does not remain on screen after the fragment is
        // destroyed.
        if (progress != null && progress.isShowing())
            progress.cancel();
    }

}
