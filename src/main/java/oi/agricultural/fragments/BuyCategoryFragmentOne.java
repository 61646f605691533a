/*
 * Shows a paged list of supply and demand posts fetched from a web service by Volley POST,
 * filtered by the current tab's crop type plus optional search text, location, district and local
 * body. onCreateView binds the views. onActivityCreated then reads preferences, resets the list
 * state with saveSearchValues, picks a page size from the screen size and requests page 0. Each
 * response passes through processJsonData, productItemList and setCategoryList into the
 * RecyclerView adapter, and scrolling to the end asks for the next page. A search dialog changes
 * the filters and restarts from page 0. Tapping a post copies its fields into shared preferences
 * and opens the details screen.
 */
package oi.agricultural.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.features.MyProduct;
import oi.agricultural.features.ProductViewDetails;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ProductParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCategoryFragmentOne extends Fragment {

	/**
	 * Local database used for supply categories, districts, local bodies, crop type names and the
	 * ids behind spinner labels.
	 */
	OrisysDBController controller ;
	FloatingActionButton fab_add;
	EditText productInput;
	/**
	 * productName and locationName hold the trimmed live text of the search dialog's fields until
	 * the dialog is submitted.
	 */
	String productName,locationName,fontChandrika,fontRoboto;
	public Context ctx;
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	/**
	 * The list most recently built by productItemList; each call replaces it with a new one.
	 */
	ArrayList<ProductParameters> productList;
			/**
			 * Static, so one list is shared by every instance of this fragment; it is filled from
			 * the database only while empty.
			 */
			public static ArrayList<CategorySpinnerModel> listCategory = new ArrayList<CategorySpinnerModel>();
	/**
	 * Every post appended so far, in display order; the item click handler indexes it by adapter
	 * position, so it must grow in step with the adapter's own list.
	 */
	ArrayList <ProductParameters> productItems;
	Typeface tf_Roboto,tf_Chandrika;

	EditText locationInput;
	RecyclerView recyclerView;
	/**
	 * catSize is the length of the last response array.
	 */
	int catSize, flag;
	ProductCategoryItemAdapter adapter;
	public TextView tv_toast;
	private ProgressDialog progress;
	/**
	 * Index of the page last requested; showAlert's retry asks for this page again.
	 */
	private int page = 0;

	private LinearLayoutManager layoutManager;
	/**
	 * True until the first non-empty batch builds the adapter; the "no results" view is shown only
	 * while it is still true.
	 */
	private boolean isFirst = true;
	/**
	 * Incremented on each submitted search; a response whose captured id no longer matches is
	 * ignored.
	 */
	private int searchId = 0;
	/**
	 * These strings are read by getParams each time a request is sent, so changing them changes
	 * the filters of the next request.
	 */
	String category = "",appVersion = "",type = "",search_string ="",userId="",imeiNumber="",check_value = "",location="";
	String postListUrl,postId,languageType;
	/**
	 * Page size sent to the server, set to 10, 15 or 20 in onActivityCreated; a batch of at least
	 * this many items means more pages may follow.
	 */
	int paginationCount = 0;
	/**
	 * False while a scroll-triggered page is in flight; setCategoryList sets it back to true once
	 * a batch has been appended.
	 */
	boolean isStartWebservice = true;
	/**
	 * lastItem value at which a page load was last triggered, so that repeated scroll events at
	 * the same end of list do not fire more requests.
	 */
	int preLast = 0;
	/**
	 * Static running total of posts received since the last reset.
	 */
	private static int count;
	/**
	 * Static flag set from the size of the last batch; the scroll listener loads more only while
	 * it is true.
	 */
	private static boolean isPaginatedProducts;
	String TAB_POS = "";
	JSONObject jsonObject;
	String district = "";
	/**
	 * Current location filters; distId starts from the DISTRICT preference and is sent as
	 * "district", and localBodyId and locBodTypeId go out as "localbody" and "localbodytype".
	 */
	String distId = "", userDistrictName="",localBodyType ="", localBody = "", localBodyId= "", locBodTypeId = "",userLocalBodyType="",userLocBody="";
	ArrayList<HashMap<String, String >>districtHashmap = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String >>localBodyTypeHashmap = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String >>localBodyHashmap = new ArrayList<HashMap<String, String>>();
	AppCompatSpinner sp_sort_district,sp_sort_localbody;
	/**
	 * Labels shown in the district and local body spinners, rebuilt each time those spinners are
	 * filled.
	 */
	ArrayList<String >arrayDistrict = new ArrayList<String>();
	ArrayList<String >arrayLocalBody = new ArrayList<String>();
	ArrayList<String >arrayLocalBodyType = new ArrayList<String>();

	/**
	 * Creates the fragment with the given text stored in its arguments bundle under EXTRA_MESSAGE.
	 */
	public static BuyCategoryFragmentOne newInstance(
			 String text) {

		BuyCategoryFragmentOne f = new BuyCategoryFragmentOne();

		/*** String Argument ****/
		Bundle b = new Bundle(1);
		b.putString(EXTRA_MESSAGE, text);
		f.setArguments(b);

		return f;
	}

	/**
	 * Detaching and reattaching in one transaction tears down and rebuilds this fragment's view,
	 * so onCreateView runs again.
	 */
	public void call() {
			getFragmentManager().beginTransaction().detach(this).attach(this).commit();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ctx is kept in a field because the callbacks, dialogs and adapter below all use it.
		ctx = getContext();
		View v = inflater.inflate(R.layout.fragment_buy, container,false);
		recyclerView = v.findViewById(R.id.card_recycler_view);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		tv_toast = v.findViewById(R.id.textView_categories);
		fab_add = v.findViewById(R.id.fab_add);
		return v;
	}

	/**
	 * Needs the views bound in onCreateView, because saveSearchValues touches recyclerView and
	 * tv_toast.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The tab position preference becomes the category, which is sent to the server as
		// cropTypeId.
		TAB_POS = SharedPreferenceMethods.getDefaults("TAB_POS", ctx);
		if(SharedPreferenceMethods.getDefaults("USER_ID", ctx) != null){
			userId = SharedPreferenceMethods.getDefaults("USER_ID", ctx);
		}

		fab_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The floating button opens the search dialog.
				flag = 1;
				initiatePopupWindow();
			}
		});

		fontRoboto="Roboto.ttf";
		fontChandrika="Chandrika.TTF";
		tf_Roboto=Typeface.createFromAsset(getResources().getAssets(),fontRoboto);
		tf_Chandrika=Typeface.createFromAsset(getResources().getAssets(),fontChandrika);

		count = 0;

		appVersion  = getResources().getString(R.string.text_version_name);
		postListUrl =  WebServiceConstants.SUPPLYDEMAND_LIST_URL;
				languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", ctx);

		controller = new OrisysDBController(ctx.getApplicationContext());
		// productItems must exist before saveSearchValues runs, since that method clears it.
		productItems=new ArrayList<ProductParameters>();
		saveSearchValues();
		if(listCategory.size() ==0){
			listCategory.addAll(controller.getSupplyCategories(languageType));
		}

		category = TAB_POS;

		// type stays empty when the TYPE preference is "0" and is "2" otherwise.
		if(!SharedPreferenceMethods.getDefaults("TYPE", ctx).equals("0")){
			type = "2";
		}
		if(SharedPreferenceMethods.getDefaults("DISTRICT", ctx) != null && !SharedPreferenceMethods.getDefaults("DISTRICT", ctx).equals("")){
			distId = SharedPreferenceMethods.getDefaults("DISTRICT", ctx);
		}

		imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", ctx);
		check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", ctx);

		// The masked screenLayout value is SCREENLAYOUT_SIZE_LARGE for 3 and
		// SCREENLAYOUT_SIZE_XLARGE for 4, so larger screens get bigger pages.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3) {
			//Large
			paginationCount = 15;
		}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4) {
			//Extra large
			paginationCount = 20;
		}else{
			//Small and Medium
			paginationCount = 10;
		}

		// Loads the first page when a network is available; otherwise the alert offers retry or
		// quit.
		if(NetworkUtil.isNetworkAvailable(ctx)){
			getDemandPosts(0);
		}else {
			showAlert(getResources().getString(R.string.alert_message_title));
		}
	}



	/**
	 * Builds the search dialog. Submitting it calls requestSearchProduct, which reads the fields
	 * set by the text watchers and spinner listeners attached here.
	 */
	@SuppressLint("InflateParams")
	public void initiatePopupWindow() {
		View view = setLayoutParams();
		MaterialDialog dialog = new MaterialDialog.Builder(ctx)
				.title(R.string.text_search_product)
				.titleColor(getResources().getColor(R.color.text_color_extra_faded))
				.customView(view, true)
				.positiveText(R.string.submit)
				.negativeText(android.R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {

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

		final View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
		// Both names are reset to empty each time, so text from an earlier dialog is not sent
		// again.
		productName = "";
		locationName = "";
		productInput = dialog.getCustomView().findViewById(R.id.et_product_name);
		locationInput = dialog.getCustomView().findViewById(R.id.et_location_name);
		sp_sort_district = dialog.getCustomView().findViewById(R.id.sp_sort_district);
		sp_sort_localbody = dialog.getCustomView().findViewById(R.id.sp_sort_localbody);

		// The district spinner has to be filled before the local body spinner, because the local
		// body list depends on distId.
		addItemsOnDistrictSpinner();
		addItemsOnLocBodySpinner();

		productInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					positiveAction.setEnabled(true);
					productName = charSequence.toString().trim();

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		locationInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
					positiveAction.setEnabled(true);
					locationName = charSequence.toString().trim();

			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// A widget colour of 0 means the dialog theme defines none, so the app accent colour is
		// used for the field tint.
		int widgetColor = ThemeSingleton.get().widgetColor;
		MDTintHelper.setTint(productInput,
				widgetColor == 0 ? this.getResources().getColor(R.color.colorAccent) : widgetColor);
		MDTintHelper.setTint(locationInput,
				widgetColor == 0 ? this.getResources().getColor(R.color.colorAccent) : widgetColor);


		dialog.show();
		// Submit starts disabled and is enabled only by typing in one of the two fields.
		positiveAction.setEnabled(false);
	}

	// Search Product
	public void requestSearchProduct() {

		// If productName is null, equals throws NullPointerException and the catch puts an empty
		// string in its place; a non-null value is kept.
		try{
			if (productName.equals(null)){
				productName= "";
			}
		}catch(NullPointerException e){
			productName= "";
		}
		try{
			if (locationName.equals(null)){
				locationName= "";
			}
		}catch(NullPointerException e){
			locationName= "";
		}

		// Bumping searchId makes callbacks for any request still pending discard their result, so
		// an older response cannot reach the new list.
		searchId++;
		search_string = productName;
		location = locationName;
		// Resets paging so that the next batch builds a new adapter instead of appending to the
		// old results.
		saveSearchValues();
		if(NetworkUtil.isNetworkAvailable(ctx)){
			getDemandPosts(0);
		}else {
			showAlert(getResources().getString(R.string.alert_message_title));
		}
	}

	/**
	 * Inflates the dialog's content view with no parent; MaterialDialog attaches it through
	 * customView.
	 */
	public View setLayoutParams(){
		LayoutInflater inflater = (LayoutInflater) getActivity().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_search, null);
		layout.setMinimumWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setMinimumHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		return layout;
	}

	/**
	 * Requests one page. The page argument is captured for getParams, while the other parameters
	 * are read from the fields when Volley builds the body. Both callbacks first compare the
	 * searchId captured here with the current one and return early if they differ.
	 */
	public void getDemandPosts(final int page){
		this.page = page;
		final int requestSearchId = searchId;

		try {
			// A failure to show the dialog is only printed, so the request is still sent.
			progress = ProgressDialog.show(ctx, "", "Loading...");
			progress.setCanceledOnTouchOutside(false);
			progress.setCancelable(true);
			progress.setIndeterminate(true);
			progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		StringRequest blogRequest = new StringRequest(Request.Method.POST, postListUrl,
 new Response.Listener<String>() {
			@Override
			public void onResponse(String response1) {
				if (requestSearchId != searchId) {
					return;
				}
				try {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					if(NetworkUtil.isNetworkAvailable(ctx)) {
						try {
							// The body must be a JSON array; anything else ends in the
							// JSONException toast.
							JSONArray response = new JSONArray(response1);
							catSize = response.length();
							// An empty array shows the "no results" view only on the first page;
							// an empty later page leaves the list as it is.
							if (response.length() == 0) {
								if (isFirst) {
									recyclerView.setAdapter(null);
									recyclerView.setVisibility(View.GONE);
									tv_toast.setVisibility(View.VISIBLE);
								}
							} else {
								processJsonData(response, response1);
							}
						} catch (JSONException e) {
							Toast.makeText(ctx,"Unable to connect to server. Please try after sometime",Toast.LENGTH_SHORT).show();
						}
						 catch (Exception e) {
							 Toast.makeText(ctx,"Unable to connect to server. Please try after sometime",Toast.LENGTH_SHORT).show();
						}
					}else{
						if (progress.isShowing()) {
							progress.dismiss();
						}
						showAlert(getResources().getString(R.string.alert_message_title));
					}
				}catch (NullPointerException e) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					e.printStackTrace();
				}catch (Exception e) {
					if (progress.isShowing()) {
						progress.dismiss();
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (requestSearchId != searchId) {
					return;
				}
				try {
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

				// The alert is shown only while the fragment is attached. ctx moves to the
				// activity before showAlert builds its dialog from it.
				Activity activity = getActivity();
				if (activity != null && isAdded()) {
					ctx = activity;
					showAlert("Something went wrong. Please try again");
				}

			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				// The tab's category goes out as cropTypeId, while "category" is always sent
				// empty.
				params.put("category", "");
				params.put("cropTypeId", category);
				params.put("search_string", search_string);
				params.put("paginationcount", Integer.toString(paginationCount));
				params.put("page", Integer.toString(page));
				params.put("userid", userId);
				params.put("prdt_user_id",userId);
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
		// Each attempt may wait 360000 ms, which is six minutes, with Volley's default retry count
		// and backoff.
		blogRequest.setRetryPolicy(new DefaultRetryPolicy(
				360000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		RequestQueueClass.getInstance(ctx).addToRequestQueue(
				blogRequest);
	}

	/**
	 * Builds the district list in this order: the saved district name first when distId is set, so
	 * it is the initial selection; then the language's optional placeholder; then every database
	 * district except the one already on top. For example, a saved district D gives [D,
	 * placeholder, all others except D]. When languageType matches neither language string, no
	 * placeholder is added.
	 */
	public void addItemsOnDistrictSpinner() {

		districtHashmap.clear();
		arrayDistrict.clear();

		if (distId != null && !distId.equals("")) {
			arrayDistrict.add(controller.getDistrictName(distId, languageType).get(0).get("districtName"));
			userDistrictName = controller.getDistrictName(distId, languageType).get(0).get("districtName");
		}
		if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
			arrayDistrict.add(getResources().getString(R.string.district_spinner_text_not_mand));
		}
		else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng_not_mand));
		}
		try {
			districtHashmap = controller.getDistrict(languageType);
			for (int i = 0; i < districtHashmap.size(); i++) {
				if (distId != null && !distId.equals("")) {
					// Skips the saved district because it was already added at position 0.
					if (!controller.getDistrictName(distId, languageType).get(0).get("districtName").equals(districtHashmap.get(i).get("districtName"))) {
						arrayDistrict.add(districtHashmap.get(i).get("districtName"));
					}
				} else {
					arrayDistrict.add( districtHashmap.get(i).get("districtName"));
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		ArrayAdapter<String> dataAdapterDistrict = new ArrayAdapter<String>(
				ctx, R.layout.spinner_item, arrayDistrict);
		sp_sort_district.setAdapter(dataAdapterDistrict);


		// A spinner also reports its initial selection, so opening the dialog with a saved
		// district sets distId and locBodTypeId straight away.
		sp_sort_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				district = arg0.getItemAtPosition(arg2).toString();
				// A real district sets distId from its database id and fixes the local body type
				// to "4"; the placeholder clears distId. In both cases the chosen local body is
				// cleared and its spinner is rebuilt for the new district.
				if ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text_not_mand))) || (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng_not_mand)))) {
					ArrayList<HashMap<String, String>> dist = controller.getdistrictId(district);
					distId = dist.get(0).get("id");
					locBodTypeId = "4";
				} else {
					distId = "";
				}
				localBodyId = "";
				arrayLocalBody.clear();
				addItemsOnLocBodySpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Builds the local body list the same way as the district list: the chosen body first when
	 * localBodyId is set, then the placeholder, then the bodies for distId and locBodTypeId. Those
	 * bodies are loaded only when both ids are set and the district and localBodyType fields
	 * differ from the placeholder strings for the current language.
	 */
	public void addItemsOnLocBodySpinner() {
		arrayLocalBody.clear();
		localBodyHashmap.clear();
		if (localBodyId != null && !localBodyId.equals("")) {
			arrayLocalBody.add(controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName"));
			userLocBody = controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName");
		}
		if (languageType.equals(getResources().getString(R.string.language_malayalam))) {
			arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_not_mand));
		}
		else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_eng_not_mand));
		}
		if ((distId != null && !distId.equals("")) &&  (locBodTypeId != null && !locBodTypeId.equals(""))){
			if (((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text)))||
					(languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))) &&
					((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text)))||
							(languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng))))) {
				try {
					localBodyHashmap = controller.getLocalBodies(distId, locBodTypeId, languageType);
					for (int i = 0; i < localBodyHashmap.size(); i++) {
						if (localBodyId != null && !localBodyId.equals("")) {
							// Leaves out the body already added at the top of the list.
							if (!controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName").equals(localBodyHashmap.get(i).get("localBodyName"))) {
								arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
							}
						} else {
							arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		ArrayAdapter<String> dataAdapterLocalBody = new ArrayAdapter<String>(
				this.ctx, R.layout.spinner_item, arrayLocalBody);
		sp_sort_localbody.setAdapter(dataAdapterLocalBody);

		sp_sort_localbody.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				localBody = arg0.getItemAtPosition(arg2).toString();
				// The placeholder clears localBodyId; a real name is looked up together with
				// locBodTypeId to get its id.
				if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_not_mand))) ||
						(languageType.equals(getResources().getString(R.string.language_english)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng_not_mand)))) {
					final ArrayList<HashMap<String, String>> locBodyId = controller.getLocalBodyId(localBody, locBodTypeId);
					localBodyId = locBodyId.get(0).get("id");
				}else{
					localBodyId = "";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Takes the parsed array and the raw text; the first object's id decides what happens next. An
	 * empty id is treated as no results. If items are already shown and the first id equals the
	 * first shown item's id, the response is taken to repeat data already listed, and only the
	 * progress dialog is closed. Otherwise the batch is parsed and appended.
	 */
	public void processJsonData(JSONArray response1,String response){
		String jsonResponse = response;
		try {
			jsonObject = response1.getJSONObject(0);
			postId = jsonObject.getString("id");
			if(postId.equals("")){
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if(isFirst){
					recyclerView.setAdapter(null);
					recyclerView.setVisibility(View.GONE);
					tv_toast.setVisibility(View.VISIBLE);
				}
			}else if(!productItems.isEmpty()){
				if(postId.equals(productItems.get(0).getCategoryId())){
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}else{
					ArrayList<ProductParameters> list = new ArrayList<ProductParameters>();
					list.addAll(productItemList(jsonResponse));
					if(list.size()>0){
						count = count+list.size();
						setCategoryList(list);
					}
					// For example, with paginationCount 10, a batch of 10 leaves more pages
					// enabled, while a batch of 7 stops the scroll loading.
					isPaginatedProducts = (list.size()>=paginationCount);
					if (progress.isShowing()) {
						progress.dismiss();
					}
				}
			}else{
				ArrayList<ProductParameters> list = new ArrayList<ProductParameters>();
				list.addAll(productItemList(jsonResponse));
				if(list.size()>0){
					count = count+list.size();
					setCategoryList(list);
				}
				isPaginatedProducts = (list.size()>=paginationCount);
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the raw response again into new ProductParameters objects. Every key read below must
	 * be present. A missing key throws JSONException, which is caught, so the method returns only
	 * the items parsed before the failing one.
	 */
	public 	ArrayList<ProductParameters>productItemList(String response){
		productList=new ArrayList<ProductParameters>();
		// This local userId hides the field, so the logged-in user id sent in requests is not
		// overwritten.
		String price,image_url,posted_date,title,description,mobile,landline,userId, quantity;
		try{
			JSONArray mainObj = new JSONArray(response);
			if (mainObj.length() > 0) {
				if (!productList.isEmpty()) {
					productList.clear();
				}
				for (int i = 0; i < mainObj.length(); i++) {
					ProductParameters productPara = new ProductParameters();
					productPara.setType(mainObj.getJSONObject(i).getString("type"));
					productPara.setCategoryId(mainObj.getJSONObject(i).getString("id"));
					userId = mainObj.getJSONObject(i).getString("userId");
					productPara.setUserId(userId);
					productPara.setuserName(mainObj.getJSONObject(i).getString("user_name"));
					productPara.setAddress(mainObj.getJSONObject(i).getString("address"));
					mobile = mainObj.getJSONObject(i).getString("phone");
					productPara.setMobile(mobile);
					landline = mainObj.getJSONObject(i).getString("landline");
					productPara.setLandline(landline);
					productPara.setProductCategory(mainObj.getJSONObject(i).getString("category"));
					price = mainObj.getJSONObject(i).getString("price_range");
					productPara.setPrice(price);
					title = mainObj.getJSONObject(i).getString("title");
					productPara.setTitle(title);
					description = mainObj.getJSONObject(i).getString("description");
					productPara.setDescription(description);
					quantity = mainObj.getJSONObject(i).getString("quantity");
					productPara.setQuantity(quantity);
					productPara.setUnit(mainObj.getJSONObject(i).getString("quantityUnit"));
					posted_date = mainObj.getJSONObject(i).getString("posted_date");
					productPara.setPosted_date(posted_date);
					image_url = mainObj.getJSONObject(i).getString("image_url");
					productPara.setImage_url(image_url);
					productPara.setLocation(mainObj.getJSONObject(i).getString("location"));
					productPara.setSellerMobile(mainObj.getJSONObject(i).getString("labourMobile"));

					// Rating
					productPara.setAverageRating(mainObj.getJSONObject(i).getString("rate"));
					productPara.setFeedbackCount(mainObj.getJSONObject(i).getString("feedback_count"));
					productPara.setUserFeedback(mainObj.getJSONObject(i).getString("feedback"));
					productPara.setUserRating(mainObj.getJSONObject(i).getString("feedback_rate"));
					productPara.setRatingDate(mainObj.getJSONObject(i).getString("feedback_createdat"));
					productPara.setRatedUserCount(mainObj.getJSONObject(i).getString("rated_user_count"));

					// Share
					productPara.setShareUrl(mainObj.getJSONObject(i).getString("shareurl"));
					productPara.setAvailableFrom(mainObj.getJSONObject(i).getString("available_from"));
					productPara.setAvailableTo(mainObj.getJSONObject(i).getString("available_to"));
					productPara.setDistrict(mainObj.getJSONObject(i).getString("district"));
					productPara.setDistrictid(mainObj.getJSONObject(i).getString("districtid"));

					// Media entries are kept as JSONArrays; the click handler later turns them
					// into string sets.
					productPara.setImageArray(mainObj.getJSONObject(i).getJSONArray("image"));
					productPara.setVideoArray(mainObj.getJSONObject(i).getJSONArray("video"));
					productPara.setAudioArray(mainObj.getJSONObject(i).getJSONArray("audio"));
					productPara.setDocumentArray(mainObj.getJSONObject(i).getJSONArray("document"));
					productPara.setCropTypeId(mainObj.getJSONObject(i).getString("cropTypeId"));
					productPara.setCropType(mainObj.getJSONObject(i).getString("cropType"));
					productPara.setCropNameId(mainObj.getJSONObject(i).getString("cropId"));
					productPara.setCropName(mainObj.getJSONObject(i).getString("cropName"));
					productPara.setCropVarietyId(mainObj.getJSONObject(i).getString("cropVarietyId"));
					productPara.setCropVariety(mainObj.getJSONObject(i).getString("cropVarietyName"));
					productPara.setMinPrice(mainObj.getJSONObject(i).getString("min_price"));
					productPara.setMaxPrice(mainObj.getJSONObject(i).getString("max_price"));

					productList.add(productPara);

				}
			}
		}

	catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return productList;
	}

	/**
	 * The first batch becomes the adapter's own backing list and is also copied into productItems.
	 * Later batches are appended to both in the same order, so a position means the same post in
	 * each.
	 */
	public void setCategoryList(ArrayList<ProductParameters> list){

		if(isFirst){
			isFirst = false;
			adapter = new ProductCategoryItemAdapter( recyclerView,list);
			productItems.addAll(list);
			adapter.notifyDataSetChanged();
			recyclerView.setAdapter(adapter);
		}else{
			productItems.addAll(list);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

		// Clears PRODUCT_ID and re-enables scroll paging now that the batch is on screen.
		SharedPreferenceMethods.removeDefaults("PRODUCT_ID", ctx);
		isStartWebservice = true;
	}
	/**
	 * Shows a bottom-anchored, non-cancelable alert. Retry requests the current page again, or
	 * shows the alert again while offline, and Quit finishes the host activity.
	 */
	void showAlert(String res_message) {
		final MaterialDialog pDialog = new MaterialDialog.Builder(ctx)
				.content(res_message)
				.contentColor(getResources().getColor(R.color.text_color_faded))
				.positiveText(R.string.retry)
				.negativeText(R.string.quit)
				.cancelable(false)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						if(NetworkUtil.isNetworkAvailable(ctx)){
							try {
								getDemandPosts(page);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							showAlert(getResources().getString(R.string.alert_message_title));
						}

					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
						getActivity().finish();
					}
				}).build();

		final WindowManager.LayoutParams wmlp = pDialog.getWindow().getAttributes();
		// With bottom gravity, y is an offset of 2 pixels up from the bottom edge.
		wmlp.y = 2;
		pDialog.getWindow().setAttributes(wmlp);
		pDialog.getWindow().setGravity(Gravity.BOTTOM);

		try {
			pDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets paging and display state before a fresh first page: the next batch builds a new
	 * adapter, and scrolling cannot load more until that batch lands. It needs productItems,
	 * recyclerView and tv_toast to be non-null.
	 */
	public void saveSearchValues(){

		isPaginatedProducts = false;
		isFirst = true;
		count = 0;
		preLast = 0;
		adapter = null;
		isStartWebservice = false;
		productItems.clear();
		recyclerView.setVisibility(View.VISIBLE);
		tv_toast.setVisibility(View.GONE);
	}

	/**
	 * Binds posts to list_items_buy cards. Each bind also registers the scroll listener that loads
	 * more pages, and each card click hands its post to the details screen through preferences.
	 */
	public class ProductCategoryItemAdapter extends RecyclerView.Adapter<ProductCategoryItemAdapter.ViewHolder>{

		public ArrayList<ProductParameters> post ;
		public RecyclerView mlist;

		ProductCategoryItemAdapter(RecyclerView mList,ArrayList<ProductParameters> post){
			this.post = post;
			this.mlist=mList;
		}

		/**
		 * Appends to the backing list and refreshes all rows.
		 */
		public void setList(ArrayList<ProductParameters> listPost){
			post.addAll(listPost);
			notifyDataSetChanged();
		}

		@Override
		public ProductCategoryItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
						View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_buy, parent, false);

			return new ProductCategoryItemAdapter.ViewHolder(v);
		}

		@Override public void onBindViewHolder(final ViewHolder holder, final int pos) {
			holder.title.setTypeface(tf_Roboto);
			holder.category.setTypeface(tf_Roboto);
			holder.posted_date.setTypeface(tf_Roboto);
			holder.location.setTypeface(tf_Roboto);
			holder.title.setText(post.get(pos).getTitle());
			holder.title.setTypeface(tf_Roboto);
			holder.title.setTypeface(tf_Roboto, Typeface.BOLD);
			holder.posted_date.setText(post.get(pos).getPosted_date());

			holder.category.setText(post.get(pos).getProductCategory());
			holder.llayout_cat.setVisibility(View.VISIBLE);
			// Category text falls back in this order: the category if it is neither empty nor
			// "null", then cropType, then the database name for a cropTypeId other than "0";
			// otherwise the row is hidden. For example, category "null", cropType "" and
			// cropTypeId "5" show the database name for id 5.
			if(!post.get(pos).getProductCategory().equals("") && !post.get(pos).getProductCategory().equals("null")){
				holder.category.setText(post.get(pos).getProductCategory());
			}else if(!post.get(pos).getCropType().equals("") && !post.get(pos).getCropType().equals("null") || (!post.get(pos).getCropTypeId().equals("") && !post.get(pos).getCropTypeId().equals("null") && !post.get(pos).getCropTypeId().equals("0"))){
				if(!post.get(pos).getCropType().equals("") && !post.get(pos).getCropType().equals("null") &&
						!post.get(pos).getCropTypeId().equals("") && !post.get(pos).getCropTypeId().equals("null")){
					holder.category.setText(post.get(pos).getCropType());
				}else if(!post.get(pos).getCropType().equals("") && !post.get(pos).getCropType().equals("null")){
					holder.category.setText(post.get(pos).getCropType());
				}else if(!post.get(pos).getCropTypeId().equals("") && !post.get(pos).getCropTypeId().equals("null") && !post.get(pos).getCropTypeId().equals("0")){
					holder.category.setText(controller.getCropTypeById(post.get(pos).getCropTypeId(),languageType));

				}
			}else {
				holder.llayout_cat.setVisibility(View.GONE);
			}

			// Only an empty location hides the row; any other text is shown, and setSelected lets
			// a marquee ellipsis scroll.
			if(!post.get(pos).getLocation().equals("")){
				holder.ll_location.setVisibility(View.VISIBLE);
				holder.location.setText(post.get(pos).getLocation());
				holder.location.setSelected(true);
			}else{
				holder.ll_location.setVisibility(View.GONE);
			}

			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					try {
						Intent detailAcitivityIntent = new Intent(ctx.getApplicationContext(), ProductViewDetails.class);
						SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, ctx);
						SharedPreferenceMethods.setBoolean("FROM_MY_PRODUCT", true, ctx);
						// Most fields come from productItems at the bound position, so a position
						// past its end throws IndexOutOfBoundsException, which the catch below
						// absorbs.
						SharedPreferenceMethods.setDefaults("JSON_USER_ID", productItems.get(pos).getUserId(), ctx);
						SharedPreferenceMethods.setDefaults("TITLE", productItems.get(pos).getTitle(), ctx);
						SharedPreferenceMethods.setDefaults("PRODUCT_CATEGORY", productItems.get(pos).getProductCategory(), ctx);
						SharedPreferenceMethods.setDefaults("DESCRIPTION", productItems.get(pos).getDescription(), ctx);
						SharedPreferenceMethods.setDefaults("QUANTITY", productItems.get(pos).getQuantity(), ctx);
						SharedPreferenceMethods.setDefaults("IMAGE_URL", productItems.get(pos).getImage_url(), ctx);
						SharedPreferenceMethods.setDefaults("LABOUR_LOCATION", productItems.get(pos).getLocation(), ctx);
						SharedPreferenceMethods.setDefaults("LABOUR_MOBILE", productItems.get(pos).getMobile(), ctx);
						SharedPreferenceMethods.setDefaults("POSTED_DATE", productItems.get(pos).getPosted_date(), ctx);
						SharedPreferenceMethods.setDefaults("PRICE_RANGE", productItems.get(pos).getPrice(), ctx);
						SharedPreferenceMethods.setDefaults("CATEGORY_UNIT", productItems.get(pos).getUnit(), ctx);
						SharedPreferenceMethods.setDefaults("SELLER_NAME", productItems.get(pos).getUserName(), ctx);
						SharedPreferenceMethods.setDefaults("SELLER_ADDRESS", productItems.get(pos).getAddress(), ctx);

						SharedPreferenceMethods.setDefaults("PRODUCT_ID_SELETED", post.get(pos).getCategoryId(), ctx);
						SharedPreferenceMethods.setDefaults("SELLER_MOBILE", productItems.get(pos).getMobile(), ctx);
						SharedPreferenceMethods.setDefaults("SELLER_LANDLINE", productItems.get(pos).getLandline(), ctx);

						// Rating
						SharedPreferenceMethods.setDefaults("USER_FEEDBACK", productItems.get(pos).getUserFeedback(), ctx);

						JSONArray imgJsonArray = productItems.get(pos).getImageArray();
						final ArrayList<String> imageList = new ArrayList<String>();
						for (int l = 0; l < imgJsonArray.length(); l++) {
							try {
								imageList.add(imgJsonArray.getJSONObject(l).getString("img"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						// A LinkedHashSet keeps the first-seen order and drops repeated URLs
						// before the set is stored.
						Set<String> h1 = new LinkedHashSet<String>(imageList);
						SharedPreferenceMethods.setHashSet("ImageHashSet", h1, ctx);

						JSONArray videoJsonarray = productItems.get(pos).getVideoArray();
						ArrayList<String>videoList = new ArrayList<String>();
						for (int l = 0; l < videoJsonarray.length(); l++) {
							try {
								videoList.add(videoJsonarray.getJSONObject(l).getString("vid"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						Set<String> h2 = new LinkedHashSet<String>(videoList);
						SharedPreferenceMethods.setHashSet("VideoHashSet", h2, ctx);

						JSONArray audioJsonarray = productItems.get(pos).getAudioArray();
						ArrayList<String>audioList = new ArrayList<String>();
						for (int l = 0; l < audioJsonarray.length(); l++) {
							try {
								audioList.add(audioJsonarray.getJSONObject(l).getString("aud"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						Set<String> h3 = new LinkedHashSet<String>(audioList);
						SharedPreferenceMethods.setHashSet("AudioHashSet", h3, ctx);

						JSONArray docJsonarray = productItems.get(pos).getDocumentArray();
						ArrayList<String>docList = new ArrayList<String>();
						for (int l = 0; l < docJsonarray.length(); l++) {
							try {
								docList.add(docJsonarray.getJSONObject(l).getString("doc"));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						Set<String> h4 = new LinkedHashSet<String>(docList);
						SharedPreferenceMethods.setHashSet("DocHashSet", h4, ctx);
						// If this post is the one last rated on this device, the locally submitted
						// rating values are used instead of the server's values.
						if(SharedPreferenceMethods.getDefaults("RATED_POST", ctx) != null && !SharedPreferenceMethods.getDefaults("RATED_POST", ctx).equals("") &&
								productItems.get(pos).getCategoryId().equals(SharedPreferenceMethods.getDefaults("RATED_POST", ctx))){
							SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_FEEDBACK_COUNT", ctx), ctx);
							SharedPreferenceMethods.setDefaults("USER_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_USER_RATING", ctx), ctx);
							SharedPreferenceMethods.setDefaults("AVERAGE_RATING", SharedPreferenceMethods.getDefaults("SUBMIT_AVERAGE_RATING", ctx), ctx);
							SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", SharedPreferenceMethods.getDefaults("SUBMIT_RATED_USER_COUNT", ctx), ctx);
						}else{
							SharedPreferenceMethods.setDefaults("FEEDBACK_COUNT", productItems.get(pos).getFeedbackCount(), ctx);
							SharedPreferenceMethods.setDefaults("USER_RATING", productItems.get(pos).getUserRating(), ctx);
							SharedPreferenceMethods.setDefaults("AVERAGE_RATING", productItems.get(pos).getAverageRating(), ctx);
							SharedPreferenceMethods.setDefaults("RATED_USER_COUNT", productItems.get(pos).getRatedUserCount(), ctx);
						}

						SharedPreferenceMethods.setDefaults("PRODUCT_ID", productItems.get(pos).getCategoryId(), ctx);
						SharedPreferenceMethods.setDefaults("SHARE_URL", productItems.get(pos).getShareUrl(), ctx);
						SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_FROM", productItems.get(pos).getAvailableFrom(), ctx);
						SharedPreferenceMethods.setDefaults("PRODUCT_AVAILABLE_TO", productItems.get(pos).getAvailableTo(), ctx);
						SharedPreferenceMethods.setDefaults("DISTRICT_MANPOWER", productItems.get(pos).getDistrict(), ctx);
						SharedPreferenceMethods.setDefaults("DISTRICTID", productItems.get(pos).getDistrictid(), ctx);
						SharedPreferenceMethods.setDefaults("cropTypeId", productItems.get(pos).getCropTypeId(), ctx);
						SharedPreferenceMethods.setDefaults("cropType", productItems.get(pos).getCropType(), ctx);
						SharedPreferenceMethods.setDefaults("cropNameId", productItems.get(pos).getCropNameId(), ctx);
						SharedPreferenceMethods.setDefaults("cropName", productItems.get(pos).getCropName(), ctx);
						SharedPreferenceMethods.setDefaults("cropVarietyId", productItems.get(pos).getCropVarietyId(), ctx);
						SharedPreferenceMethods.setDefaults("cropVariety", productItems.get(pos).getCropVariety(), ctx);
						SharedPreferenceMethods.setDefaults("minPrice", productItems.get(pos).getMinPrice(), ctx);
						SharedPreferenceMethods.setDefaults("maxPrice", productItems.get(pos).getMaxPrice(), ctx);
						SharedPreferenceMethods.setDefaults("TYPE", "2", ctx);

						startActivity(detailAcitivityIntent);



					}catch (IndexOutOfBoundsException e){
						e.printStackTrace();
					}
				}
			});

			// Removing earlier listeners first keeps exactly one scroll listener on the list, even
			// though binding happens for every row.
			mlist.clearOnScrollListeners();
			mlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					int visibleItemCount = layoutManager.getChildCount();
					int totalItemCount = layoutManager.getItemCount();

					// For example, with the first visible position 5, 5 children and 10 items,
					// lastItem is 10, which equals the total, so the end of the list is on screen.
					int lastItem = layoutManager.findFirstVisibleItemPosition() + visibleItemCount;


					if (lastItem == totalItemCount) {
						// After the next page arrives the total grows, so a new lastItem differs
						// from preLast and can trigger again.
						if (preLast != lastItem) { // to avoid multiple calls for last item
							preLast = lastItem;
							if(isPaginatedProducts) {
								if (isStartWebservice) {
									// This increments the page field, and getDemandPosts stores
									// the same value back.
									page = page + 1;
									if (NetworkUtil.isNetworkAvailable(ctx)) {
										// Cleared before sending so that further scroll events
										// wait until setCategoryList re-enables paging.
										isStartWebservice = false;
										getDemandPosts( page);
				} else {
										showAlert(getResources().getString(R.string.alert_message_title));
									}
								}
							}
						}
					}

				}
			});
		}

		@Override public int getItemCount() {
			return post.size();
		}

		/**
		 * Caches the card's text views and layouts so binding avoids repeated lookups.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			public TextView title,posted_date ,category,location;
			LinearLayout ll_location;
			CardView cardView;
			LinearLayout llayout_cat;

			public ViewHolder(View v) {
				super(v);
				title = v.findViewById(R.id.tv_product_list_items_title);
				posted_date = v.findViewById(R.id.tv_product_list_items_uploadeddate);
				category = v.findViewById(R.id.tv_prduct_list_items_category);
				location = v.findViewById(R.id.tv_list_location);
				ll_location = v.findViewById(R.id.layout_location);
				cardView = v.findViewById(R.id.card_view_buy_item_main);
				llayout_cat = v.findViewById(R.id.llayout_cat);
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// When this fragment's menu is made visible, the buy type "2" is written to the
		// preference, the request field and MyProduct.tabType; any exception, such as one from a
		// missing context, is only printed.
		if (menuVisible) {
			try {
				ctx = getContext();
				SharedPreferenceMethods.setDefaults("TYPE", "2", ctx);
				type = "2";
				MyProduct.tabType = "2";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
