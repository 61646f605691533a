/*
 * Lets a user edit their profile: it fills the form from values kept in shared preferences, offers
 * a birth-date picker and a chain of location choices, checks the input and posts the changes to a
 * web service. District, local body type and local body lists come from the local database through
 * OrisysDBController, while the krishibhavan list is fetched from the server. Each spinner's
 * selection listener rebuilds the spinner below it, and moving away from the saved choice clears
 * the ids further down. Every list shows the saved choice first, then a localized placeholder
 * prompt, then the other options. On submit the checks run in a fixed order, and only a success
 * status from the server writes the new values back to preferences and closes the screen.
 */
package oi.agricultural.karshikakeralam;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.pojo.QueryStatus;
import oi.agricultural.utils.DatePickerDialogWithMaxMinRange;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EditProfile extends AppCompatActivity {

	/**
	 * Form inputs; the mobile field is made read-only in onCreate, and the date field is filled
	 * only from the date picker.
	 */
	EditText et_name, et_mobile, et_email, et_pin, et_address, et_dob, et_landline;
	Spinner sp_district, sp_localbody_type, sp_localbody, sp_block, sp_krishibhavan;
	RadioGroup rg_gender;
	RadioButton rb_gender, rb_male, rb_female;
	ImageButton ib_dob;
	Button bt_submit;
	/**
	 * Both values are read from preferences in onCreate and sent unchanged with every profile
	 * update; imeiNumber stays empty unless a non-empty DEVICE_IMEI is stored.
	 */
	String check_value = "",imeiNumber = "";
	/**
	 * Working copies of the profile values: preloaded from preferences, overwritten from the
	 * fields on submit, then read by getParams and saved back on success.
	 */
	String name, gender = "", dob = "", email = "", mobile, landline = "", address = "", pincode = "";
	/**
	 * Decides what checkInternetStatus does once a connection is back: true re-runs
	 * getKrishibhavans, false re-sends the profile update.
	 */
	Boolean isLoadingKrishibhavan = false;
	ScrollView main;
	/**
	 * Last krishibhavan list from the server; it is replaced on each successful fetch and read by
	 * SetKrishibhavan to fill the spinner.
	 */
	JSONArray krishibhavanArray = new JSONArray();

	Calendar calender_instant, calender_dob;
	private ProgressDialog progress;
	SimpleDateFormat simpleDateFormat;
	int mYear, mMonth, mDay;
	String myFormat;
	/**
	 * Local database access, used to turn district, local body type and local body names into ids
	 * and back.
	 */
	OrisysDBController controller = new OrisysDBController(EditProfile.this);

	
	ArrayList<String> arrayDistrict = new ArrayList<String>();
	ArrayList<String> arrayLocalBodyType = new ArrayList<String>();
	ArrayList<String> arrayLocalBody = new ArrayList<String>();
	/**
	 * Names shown in the krishibhavan spinner; arrayKrishiBhavans is kept in the same order, so a
	 * spinner position also indexes the matching id.
	 */
	ArrayList<String> arrayKrishiBhavanNames = new ArrayList<String>();
	ArrayList<QueryStatus> arrayKrishiBhavans = new ArrayList<QueryStatus>();
	
	ArrayList<HashMap<String, String>> districtHashmap = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> localBodyTypeHashmap = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> localBodyHashmap = new ArrayList<HashMap<String, String>>();
			
	/**
	 * Set on submit from the same yyyy-MM-dd format, so the birth date is compared with today at
	 * day precision.
	 */
	Date convertedTodayDate, convertedDateOfBirth;
	public static String sEmailRegularExpression = "[A-Za-z0-9._+-]+@(?:[A-Za-z0-9-]+\\.)+[A-Za-z]{2,}";
	/**
	 * Ten or eleven digits in total, since three or four digits are followed by exactly seven; for
	 * example, eleven digits pass and a seven-digit number fails.
	 */
	public static String sLandlineRegularExpression = "\\d{3,4}\\d{7}";
	JSONObject response, jsonObject;
	String jsonResponse;
	Typeface tf_Roboto,tf_Chandrika;
	String link;

	/**
	 * Ids are kept as strings, with "" meaning nothing chosen; the user* names hold the saved
	 * choice that each spinner lists first and that selections are compared with.
	 */
	String userId, distId = "",userDistrictName = "",userLocalBodyType = "", userLocBody = "", userKrishibhavan = "", district = "", locBodTypeId = "", localBodyType = "", localBody = "", localBodyId = "",krishiBhavan = "", krishiBhavanId = "";
	
	/**
	 * Built again on each tap of the date button, so the picker always opens at the current dob
	 * value.
	 */
	DatePickerDialogWithMaxMinRange dobDialog = null;
	String languageType;
	
	String fontRoboto, fontChandrika;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		// Keeps the keyboard from opening on entry, so the form is shown without an input field
		// focused.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		getSupportActionBar().setElevation(0);

		sp_district = (Spinner) findViewById(R.id.sp_edit_district);
		sp_localbody_type = (Spinner) findViewById(R.id.sp_edit_localbody_type);
		sp_localbody = (Spinner) findViewById(R.id.sp_edit_localbody);
		sp_block = (Spinner) findViewById(R.id.sp_edit_blockpanchayath);
		sp_krishibhavan = (Spinner) findViewById(R.id.sp_edit_krishibhavan);
		et_name = (EditText) findViewById(R.id.et_edit_name);
		et_email = (EditText) findViewById(R.id.et_edit_email);
		et_mobile = (EditText) findViewById(R.id.et_edit_mobile);
		// With no key listener the mobile number can't be typed into, so the value sent is always
		// the stored one.
		et_mobile.setKeyListener(null);
		et_pin = (EditText) findViewById(R.id.et_edit_pin);
		et_address = (EditText) findViewById(R.id.et_edit_address);
		et_dob = (EditText) findViewById(R.id.et_edit_dob);
		et_landline = (EditText) findViewById(R.id.et_edit_landline);

		rg_gender = (RadioGroup) findViewById(R.id.rg_edit_gender);
		rb_female = (RadioButton) findViewById(R.id.rb_edit_female);
		rb_male = (RadioButton) findViewById(R.id.rb_edit_male);

		ib_dob = (ImageButton) findViewById(R.id.ib_edit_dob);
		bt_submit = (Button) findViewById(R.id.but_edit_register);
		main = (ScrollView) findViewById(R.id.main);

		// Disabled so the birth date can only come from the picker, which keeps it in yyyy-MM-dd
		// form for the checks on submit.
		et_dob.setEnabled(false);

		calender_dob = Calendar.getInstance();

		calender_instant = Calendar.getInstance();
		mYear = calender_instant.get(Calendar.YEAR);
		mMonth = calender_instant.get(Calendar.MONTH) ;
		mDay = calender_instant.get(Calendar.DAY_OF_MONTH);


		// The IMEI is taken only when a non-empty value is stored, so imeiNumber is never set to
		// null by this step.
		if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI",EditProfile.this) != null && !(SharedPreferenceMethods.getDefaults("DEVICE_IMEI",EditProfile.this).equals(""))) {
			imeiNumber = (SharedPreferenceMethods.getDefaults("DEVICE_IMEI",EditProfile.this));
		}

		check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", EditProfile.this);
		userId = SharedPreferenceMethods.getDefaults("USER_ID",EditProfile.this);
		name = SharedPreferenceMethods.getDefaults("NAME", EditProfile.this);
		mobile = SharedPreferenceMethods.getDefaults("MOBILE",EditProfile.this);
		email = SharedPreferenceMethods.getDefaults("EMAIL",EditProfile.this);
		address = SharedPreferenceMethods.getDefaults("ADDRESS",EditProfile.this);
		pincode = SharedPreferenceMethods.getDefaults("PINCODE",EditProfile.this);

		// A stored "0000-00-00" is treated as no birth date, leaving dob empty so the field is
		// blank and the picker opens at today.
		if (!SharedPreferenceMethods.getDefaults("DOB",EditProfile.this).equals("0000-00-00")) {
			dob = SharedPreferenceMethods.getDefaults("DOB",EditProfile.this);
		}
		
		gender = SharedPreferenceMethods.getDefaults("GENDER",EditProfile.this);
		// The literal strings "null" and "0" both mean no saved district; in that case distId
		// stays "" and the district list shows no saved entry first.
		if(!SharedPreferenceMethods.getDefaults("DISTRICT",EditProfile.this).equals("null") && !SharedPreferenceMethods.getDefaults("DISTRICT",EditProfile.this).equals("0")){
			distId = SharedPreferenceMethods.getDefaults("DISTRICT",EditProfile.this);
		}
		
		if(!SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE",EditProfile.this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE",EditProfile.this).equals("0")){
			locBodTypeId = SharedPreferenceMethods.getDefaults("LOCAL_BODY_TYPE",EditProfile.this);
		}
		
		if(!SharedPreferenceMethods.getDefaults("LOCAL_BODY",EditProfile.this).equals("null") && !SharedPreferenceMethods.getDefaults("LOCAL_BODY",EditProfile.this).equals("0")){
			localBodyId = SharedPreferenceMethods.getDefaults("LOCAL_BODY",EditProfile.this);
		}
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",EditProfile.this);

		// A stored "0" means no landline, so the field starts empty rather than showing 0.
		if (!SharedPreferenceMethods.getDefaults("LAND_LINE_NO",EditProfile.this).equals("0")) {
			landline = SharedPreferenceMethods.getDefaults("LAND_LINE_NO",EditProfile.this);
		}

		if (!SharedPreferenceMethods.getDefaults("KRISHIBHAVAN",EditProfile.this).equals("null") && !SharedPreferenceMethods.getDefaults("KRISHIBHAVAN",EditProfile.this).equals("0")) {
			krishiBhavanId = SharedPreferenceMethods.getDefaults("KRISHIBHAVAN",EditProfile.this);
		}

		et_name.setText(name);
		et_email.setText(email);
		et_mobile.setText(mobile);
		et_pin.setText(pincode);
		et_address.setText(address);
		et_dob.setText(dob);
		et_landline.setText(landline);

		// Only "Female" or "female" checks the female button; any other stored value leaves the
		// radio group as the layout set it.
		if (gender.equals("Female") || gender.equals("female")) {
			rb_female.setChecked(true);
		}

		// Starts the spinner chain; the district listener then fills the local body type spinner,
		// and that one fills the rest in turn.
		addItemsOnDistrictSpinner();
		link = WebServiceConstants.EDIT_PROFILE_URL;


		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";

		tf_Roboto = Typeface.createFromAsset(getAssets(),fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(),fontChandrika);

		// The action bar title follows the stored language; any value other than the Malayalam
		// resource gets the English title.
		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			getSupportActionBar().setTitle(getResources().getString(R.string.profile_edit_title_mal));
		}else{
			getSupportActionBar().setTitle(getResources().getString(R.string.profile_edit_title));
		}


		et_name.setTypeface(tf_Roboto);
		et_email.setTypeface(tf_Roboto);
		et_mobile.setTypeface(tf_Roboto);
		et_pin.setTypeface(tf_Roboto);
		et_address.setTypeface(tf_Roboto);
		et_dob.setTypeface(tf_Roboto);
		bt_submit.setTypeface(tf_Roboto);
		et_landline.setTypeface(tf_Roboto);

		// Formats the picked date as yyyy-MM-dd with Locale.US so the digits stay ASCII, and
		// writes it to both dob and the read-only field.
		dateDob = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
				calender_dob.set(Calendar.YEAR, year);
				calender_dob.set(Calendar.MONTH, monthOfYear);
				calender_dob.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				myFormat = "yyyy-MM-dd";
				simpleDateFormat = new SimpleDateFormat(myFormat, Locale.US);
				dob = simpleDateFormat.format(calender_dob.getTime()).trim();
				et_dob.setText(dob);
			}
		};

		ib_dob.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				// With a saved date the picker opens at that day; with none it opens at today, as
				// read into mYear, mMonth and mDay in onCreate. The remaining arguments go to
				// DatePickerDialogWithMaxMinRange as they are.
				if (!dob.equals("")) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date startDate = null;
					try {
						startDate = formatter.parse(dob);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTime(startDate);
					dobDialog = new DatePickerDialogWithMaxMinRange(EditProfile.this, dateDob, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), 1890, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),mYear, mMonth, mDay);
					dobDialog.show();
				} else {
					dobDialog = new DatePickerDialogWithMaxMinRange(EditProfile.this, dateDob,mYear,mMonth, mDay, 1890, mMonth, mDay,mYear, mMonth, mDay-1);
					dobDialog.show();

				}
			}
		});

		bt_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Trimmed field values replace the working copies, so a field holding only spaces
				// counts as empty in the checks below.
				name = et_name.getText().toString().trim();
				email = et_email.getText().toString().trim();
				mobile = et_mobile.getText().toString().trim();
				address = et_address.getText().toString().trim();
				pincode = et_pin.getText().toString().trim();
				dob = et_dob.getText().toString().trim();
				landline = et_landline.getText().toString().trim();
				// Today is formatted and parsed again to drop the time of day; a parse failure is
				// only logged, leaving both dates as they were.
				if (!dob.equals("")) {
					try {
						Calendar calendarObj = Calendar.getInstance();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						String todaysDate = formatter.format(calendarObj.getTime());
						convertedTodayDate = formatter.parse(todaysDate);
						convertedDateOfBirth = formatter.parse(dob);

					} catch (ParseException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				// When all five required fields are empty, every one gets an error and focus goes
				// to the name field.
				if (name.equals("") && address.equals("") && pincode.equals("") && dob.equals("") && mobile.equals("")) {
					
					et_name.setError(Html.fromHtml("<font color='red'>Please enter Name.</font>"));
					et_name.requestFocus();
					et_address.setError(Html.fromHtml("<font color='red'>Please enter Address.</font>"));
					et_pin.setError(Html.fromHtml("<font color='red'>Please enter Pincode.</font>"));
					et_dob.setError(Html.fromHtml("<font color='red'>Please enter Date of Birth.</font>"));
					et_mobile.setError(Html.fromHtml("<font color='red'>Please enter Mobile No.</font>"));
				}

				else if (!(name.equals("")) && !address.equals("") && !pincode.equals("") && !dob.equals("") && !mobile.equals("")) {
					// Email is optional: an empty value skips the format check, and a wrong one is
					// cleared before the error is shown.
					if (!email.equals("") && !isValidEmail(email)) {
						et_email.setText("");
						et_email.setError(Html.fromHtml("<font color='red'>Invalid Email ID format.</font>"));
						et_email.requestFocus();
					} else if (!landline.equals("") && !isValidLandLineNumber(landline)) {
						et_landline.setText("");
						et_landline.setError(Html.fromHtml("<font color='red'>Invalid Landline Number.</font>"));
						et_landline.requestFocus();
					} else if(languageType.equals(getResources().getString(R.string.language_malayalam)) && district.equals(getResources().getString(R.string.district_spinner_text))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_english)) && district.equals(getResources().getString(R.string.district_spinner_text_eng))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.district_spinner_toast_eng), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_malayalam)) && localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_english)) && localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_type_spinner_toast_eng), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_malayalam)) && localBody.equals(getResources().getString(R.string.locbody_spinner_text))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_english)) && localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.locbody_spinner_toast_eng), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_malayalam)) && krishiBhavan.equals(getResources().getString(R.string.krishibhavan_spinner_text))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.krishibhavan_spinner_toast), android.widget.Toast.LENGTH_SHORT).show();
					}else if(languageType.equals(getResources().getString(R.string.language_english)) && krishiBhavan.equals(getResources().getString(R.string.krishibhavan_spinner_text_eng))){
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.krishibhavan_spinner_toast_eng), android.widget.Toast.LENGTH_SHORT).show();
					}else if(!pincode.equals("") && pincode.length() != 6){
						et_pin.setText("");
						et_pin.setError(Html.fromHtml("<font color='red'>Invalid Pincode.</font>"));
						et_pin.requestFocus();
					} else if (!dob.equals("") && !convertedDateOfBirth.before(convertedTodayDate)) {
						et_dob.setText("");
						Toast.makeText(getApplicationContext(), "Date of birth cannot be an upcoming date.", Toast.LENGTH_SHORT).show();
						et_dob.requestFocus();
					} else {
						// Gender is taken from the text of whichever radio button is checked when
						// submit is pressed.
						int selectedId = rg_gender.getCheckedRadioButtonId();
						rb_gender = (RadioButton) findViewById(selectedId);
						gender = rb_gender.getText().toString();
						// Without a connection the flag is cleared first, so the retry Snackbar
						// re-sends the update rather than re-fetching krishibhavans.
						if (NetworkUtil.isNetworkAvailable(EditProfile.this)) {
							updateUser();
						} else {
							isLoadingKrishibhavan = false;
							checkInternetStatus(getResources().getString(R.string.alert_message_title));
						}
					}
				} else if (name.equals("")) {
					et_name.setError(Html.fromHtml("<font color='red'>Please enter Name.</font>"));
					et_name.requestFocus();
				} else if (address.equals("")) {
					et_address.setError(Html.fromHtml("<font color='red'>Please enter Address.</font>"));
					et_address.requestFocus();
				} else if (pincode.equals("")) {
					et_pin.setError(Html.fromHtml("<font color='red'>Please enter Pincode.</font>"));
					et_pin.requestFocus();
				} else if (dob.equals("")) {
					et_dob.setError(Html.fromHtml("<font color='red'>Please enter Date of Birth.</font>"));
					et_dob.requestFocus();
				} else if (mobile.equals("")) {
					et_mobile.setError(Html.fromHtml("<font color='red'>Please enter Mobile No.</font>"));
					et_mobile.requestFocus();
				}
			}

		});   
	}

	/**
	 * Runs the pending network action once a connection is available, or shows a Snackbar whose
	 * retry calls this method again with the same message, so retries go on until a connection is
	 * found or the user stops.
	 */
	private void checkInternetStatus(final String msg) {
		// check internet connection availability
		if (NetworkUtil.isNetworkAvailable(EditProfile.this)) {
			// Internet available
			if (isLoadingKrishibhavan) {
				getKrishibhavans();
			} else {
				updateUser();
			}
		} else {
			// no internet connection
			final Snackbar snackBar = Snackbar.make(main, msg, Snackbar.LENGTH_LONG);
			snackBar.setAction(R.string.retry, new OnClickListener() {

				@Override
				public void onClick(View v) {
					checkInternetStatus(msg);
				}
			});
			snackBar.show();
		}
	}

	
	/**
	 * Rebuilds the district spinner: the saved district first, then the placeholder for the
	 * current language, then every other district from the database. For example, with district X
	 * saved the list reads X, prompt, then all districts except X.
	 */
	public void addItemsOnDistrictSpinner(){
		districtHashmap.clear();
		arrayDistrict.clear();
		if(!distId.equals("") && !distId.equals("null") && !distId.equals("0")){
			// The name lookup returns a list of rows; the first row's districtName is the saved
			// district in the current language.
			userDistrictName = controller.getDistrictName(distId, languageType).get(0).get("districtName");
			if(userDistrictName != null && !userDistrictName.equals("")){
				arrayDistrict.add(controller.getDistrictName(distId, languageType).get(0).get("districtName"));
			}
		}
		
		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			arrayDistrict.add(getResources().getString(R.string.district_spinner_text));
		}else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayDistrict.add(getResources().getString(R.string.district_spinner_text_eng));
		}

		// An exception while reading districts is only logged, so the spinner shows whatever was
		// added before it.
		try {
			districtHashmap = controller.getDistrict(languageType);

			for(int i=0;i<districtHashmap.size();i++){
				// The saved district is skipped here so it doesn't appear twice after being placed
				// at the top.
				if(distId.equals("") || distId.equals("null") || distId.equals("0")  || !controller.getDistrictName(distId, languageType).get(0).get("districtName").equals(districtHashmap.get(i).get("districtName"))){
					arrayDistrict.add(districtHashmap.get(i).get("districtName"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayDistrict);
		sp_district.setAdapter(adapter);
		sp_district.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long arg3) {
				

				// Android reports the first selection once the new adapter is laid out, so this
				// runs with position 0, the saved district, and starts the cascade without
				// touching the saved ids.
				district = parent.getItemAtPosition(position).toString();
							// A real district is turned into its id by name; the placeholder
							// clears distId, which blocks the local body and krishibhavan lookups
							// further down.
							if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng)))){
								ArrayList<HashMap<String, String>> districtHashmap = controller.getDistrictId(district);
								distId = districtHashmap.get(0).get("id");
							}else{
								distId = "";
							}
							// Picking a district other than the saved one clears the saved local
							// body type, local body and krishibhavan ids, so none of them appear
							// first in the lists rebuilt below.
							if(!userDistrictName.equals(district)){
								localBodyId = "";
								locBodTypeId = "";
								krishiBhavanId= "";
							}
							addItemsOnLocBodyTypeSpinner();
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}
	
	/**
	 * Rebuilds the local body type spinner the same way as districts: saved type, placeholder,
	 * then all other types for the language. The type list does not depend on the chosen district.
	 */
	public void addItemsOnLocBodyTypeSpinner(){
		arrayLocalBodyType.clear();
		if(!locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")){
			userLocalBodyType = controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName");
			if(userLocalBodyType != null && !userLocalBodyType.equals("")){
				arrayLocalBodyType.add(controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName"));
			}
		}
		
		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text));
		}else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayLocalBodyType.add(getResources().getString(R.string.locbody_type_spinner_text_eng));
		}
		
		try {
			localBodyTypeHashmap = controller.getLocalBodyTypeName(languageType);
			for(int i=0;i<localBodyTypeHashmap.size();i++){
				if(!locBodTypeId.equals("") && !locBodTypeId.equals("null") && !locBodTypeId.equals("0")){
					if(!controller.getLocalBodyTypeName(locBodTypeId, languageType).get(0).get("localBodyTypeName").equals(localBodyTypeHashmap.get(i).get("localBodyTypeName"))){
						arrayLocalBodyType.add(localBodyTypeHashmap.get(i).get("localBodyTypeName"));
					}
				}else{
					arrayLocalBodyType.add(localBodyTypeHashmap.get(i).get("localBodyTypeName"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayLocalBodyType);
		sp_localbody_type.setAdapter(adapter);
		sp_localbody_type.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long arg3) {
				
				// A real type is turned into its id by name; choosing the placeholder clears the
				// type, local body and krishibhavan ids together.
				localBodyType= parent.getItemAtPosition(position).toString();
				
				if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng)))){
					HashMap<String, String> districtHashmap = controller.getLocalBodyTypeId(localBodyType).get(0);
					locBodTypeId = districtHashmap.get("id");
				}else{
					localBodyId = "";
					locBodTypeId = "";
					krishiBhavanId = "";
				}
				
				// A change of type clears the saved local body and records the new type, so later
				// selections compare against the latest choice rather than the stored one.
				if(!userLocalBodyType.equals(localBodyType)){
						localBodyId = "";
					userLocalBodyType = localBodyType;
				}
				// addItemsOnLocBodySpinner appends without clearing, so its list is emptied here
				// first.
				arrayLocalBody.clear();
				addItemsOnLocBodySpinner();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
	
	/**
	 * Appends to arrayLocalBody without clearing it, which is why the type listener clears it
	 * first. Local bodies are loaded only when both a district and a type id are set and neither
	 * spinner is on its placeholder; otherwise the list holds just the saved entry, if any, and
	 * the prompt.
	 */
	public void addItemsOnLocBodySpinner(){
		if(!localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")){
			userLocBody = controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName");
			if(userLocBody != null && !userLocBody.equals("")){
				arrayLocalBody.add(controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName"));
			}
		}
		
		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text));
		}else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayLocalBody.add(getResources().getString(R.string.locbody_spinner_text_eng));
		}
		
		if(!distId.equals("") && !locBodTypeId.equals("") && ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng))))  && ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBodyType.equals(getResources().getString(R.string.locbody_type_spinner_text_eng))))){
			try {
				localBodyHashmap = controller.getLocalBodies(distId, locBodTypeId, languageType);
				for(int i=0;i<localBodyHashmap.size();i++){
					if(!localBodyId.equals("") && !localBodyId.equals("null") && !localBodyId.equals("0")){	
						// Skips the saved local body, which is already at the top of the list.
						if(!controller.getLocalBodyName(localBodyId, languageType).get(0).get("localBodyName").equals(localBodyHashmap.get(i).get("localBodyName"))){
							arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
						}
					}else{
						arrayLocalBody.add(localBodyHashmap.get(i).get("localBodyName"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayLocalBody);
		sp_localbody.setAdapter(adapter);
		sp_localbody.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long arg3) {
				localBody = parent.getItemAtPosition(position).toString();
				// The local body id is found by both name and type id; choosing the placeholder
				// clears it together with the krishibhavan id.
				if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng)))){
					HashMap<String, String> localBodyHashmap = controller.getLocalBodyId(localBody,locBodTypeId).get(0);
					localBodyId = localBodyHashmap.get("id");
				}else{
					localBodyId = "";
					krishiBhavanId= "";
				}
				// A local body other than the saved one clears the krishibhavan id, so the next
				// fetch does not send a stale one.
				if(userLocBody == null || !userLocBody.equals(localBody)){
					krishiBhavanId= "";
				}
				addItemsOnKrishiBhavanSpinner();
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Fetches krishibhavans from the server only when a district and a local body are both chosen;
	 * otherwise SetKrishibhavan rebuilds the list at once from the last fetched array. With no
	 * connection the flag is set so the Snackbar retry fetches again.
	 */
	public void addItemsOnKrishiBhavanSpinner(){
		if(distId != null && !distId.equals("") && localBodyId != null && !localBodyId.equals("") && ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !district.equals(getResources().getString(R.string.district_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !district.equals(getResources().getString(R.string.district_spinner_text_eng))))  && ((languageType.equals(getResources().getString(R.string.language_malayalam)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !localBody.equals(getResources().getString(R.string.locbody_spinner_text_eng))))){
			try {


				if (NetworkUtil.isNetworkAvailable(EditProfile.this)) {
					getKrishibhavans();
				} else {
					isLoadingKrishibhavan = true;
					checkInternetStatus(getResources().getString(R.string.alert_message_title));
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			SetKrishibhavan();
		}
	}

	/**
	 * Fills two lists kept at the same positions: names for the spinner and QueryStatus entries
	 * holding id and name. The saved krishibhavan comes first, then the placeholder with an empty
	 * id, then the server's entries except the saved one.
	 */
	public void SetKrishibhavan(){
		arrayKrishiBhavanNames.clear();
		arrayKrishiBhavans.clear();
		// The saved name comes from the last server reply; the strings "null", "" or "0" mean
		// there is none to show first.
		if(!userKrishibhavan.equals("null") && !userKrishibhavan.equals("") && !userKrishibhavan.equals("0")){
			arrayKrishiBhavanNames.add(userKrishibhavan);
			arrayKrishiBhavans.add(new QueryStatus(krishiBhavanId,userKrishibhavan));
		}


		if(languageType.equals(getResources().getString(R.string.language_malayalam))){
			arrayKrishiBhavanNames.add(getResources().getString(R.string.krishibhavan_spinner_text));
			arrayKrishiBhavans.add(new QueryStatus("",getResources().getString(R.string.krishibhavan_spinner_text)));
		}else if(languageType.equals(getResources().getString(R.string.language_english))){
			arrayKrishiBhavanNames.add(getResources().getString(R.string.krishibhavan_spinner_text_eng));
			arrayKrishiBhavans.add(new QueryStatus("",getResources().getString(R.string.krishibhavan_spinner_text_eng)));
		}

		try {
			// A server entry missing "name" or "id" stops the loop, and what was added so far
			// stays in both lists.
			if(krishibhavanArray.length() != 0) {
				for (int i = 0; i < krishibhavanArray.length(); i++) {
					if(!userKrishibhavan.equals(krishibhavanArray.getJSONObject(i).getString("name"))) {
						arrayKrishiBhavanNames.add(krishibhavanArray.getJSONObject(i).getString("name"));
						arrayKrishiBhavans.add(new QueryStatus(krishibhavanArray.getJSONObject(i).getString("id"),krishibhavanArray.getJSONObject(i).getString("name")));
					}

				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrayKrishiBhavanNames);
		sp_krishibhavan.setAdapter(adapter);
		sp_krishibhavan.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long arg3) {
				krishiBhavan = parent.getItemAtPosition(position).toString();
				// The id is read from arrayKrishiBhavans at the same position as the chosen name;
				// a position past its end is caught and krishiBhavanId keeps its earlier value.
				if((languageType.equals(getResources().getString(R.string.language_malayalam)) && !krishiBhavan.equals(getResources().getString(R.string.krishibhavan_spinner_text))) || (languageType.equals(getResources().getString(R.string.language_english)) && !krishiBhavan.equals(getResources().getString(R.string.krishibhavan_spinner_text_eng)))){
					try {
						krishiBhavanId = arrayKrishiBhavans.get(position).getDocketNumber();
					}catch (IndexOutOfBoundsException e){
						e.printStackTrace();
					}
				}else{
					krishiBhavanId = "";
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	public static boolean isValidLandLineNumber(final String landLineNumber) {
		return validateRegularExpression(landLineNumber, sLandlineRegularExpression);

	}

	public static boolean isValidEmail(final String emailId) {
		return validateRegularExpression(emailId, sEmailRegularExpression);
	}

	public static boolean validateRegularExpression(String requestedString, String regularExpression) {
		boolean result = false;

		if ((requestedString != null) && (!(requestedString.trim().equalsIgnoreCase(""))))
			result = Pattern.compile(regularExpression).matcher(requestedString).matches();

		return result;
	}

	/**
	 * Assigned in onCreate and passed to every birth-date dialog built by the date button.
	 */
	DatePickerDialog.OnDateSetListener dateDob;


	/**
	 * Posts the edited profile to the update URL behind a progress dialog. The reply's status
	 * decides whether preferences are updated and the screen closes, or a toast is shown and the
	 * form stays open.
	 */
	public void updateUser() {
		progress = ProgressDialog.show(EditProfile.this, "","Updating...Please wait");
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));

		
		 StringRequest strReq = new StringRequest(Request.Method.POST, link, new Response.Listener < String > () {

	            @Override
	            public void onResponse(String response) {
					try {
						// On a parse failure the field is set back to null.
						EditProfile.this.response = new JSONObject(response);

					} catch (Exception e) {
						EditProfile.this.response = null;
						e.printStackTrace();
					}
						// Connectivity is checked again on reply; if it is gone, the reply is not
						// used and the Snackbar retry re-sends the update.
						if (NetworkUtil.isNetworkAvailable(EditProfile.this)) {
							if (EditProfile.this.response != null && EditProfile.this.response.has("status")) {
									try {
										jsonResponse = EditProfile.this.response.getString("status");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(progress.isShowing())
										progress.dismiss();
												// Only the statuses matching json_value_zero and
												// json_value_one count as success; json_value_one
												// also shows the email verification message.
												if (jsonResponse.equals(getResources().getString(R.string.json_value_zero)) || jsonResponse.equals(getResources().getString(R.string.json_value_one))) {
													if (jsonResponse.equals(getResources().getString(R.string.json_value_zero))) {
														Toast.makeText(getApplicationContext(), "Successfully updated.", Toast.LENGTH_LONG).show();
													} else if (jsonResponse.equals(getResources().getString(R.string.json_value_one))) {
														Toast.makeText(getApplicationContext(), "Email verification link sent to Email ID.", Toast.LENGTH_LONG).show();
														et_name.requestFocus();
													}
													// The submitted values are written back under the
													// same keys onCreate reads, so reopening the screen
													// shows the updated profile.
													SharedPreferenceMethods.setDefaults("NAME", name, EditProfile.this);
													SharedPreferenceMethods.setDefaults("MOBILE", mobile, EditProfile.this);
													SharedPreferenceMethods.setDefaults("EMAIL", email, EditProfile.this);
													SharedPreferenceMethods.setDefaults("ADDRESS", address, EditProfile.this);
													SharedPreferenceMethods.setDefaults("DISTRICT", distId, EditProfile.this);
													SharedPreferenceMethods.setDefaults("LOCAL_BODY", localBodyId, EditProfile.this);
													SharedPreferenceMethods.setDefaults("LOCAL_BODY_TYPE", locBodTypeId, EditProfile.this);
													SharedPreferenceMethods.setDefaults("DOB", dob, EditProfile.this);
													SharedPreferenceMethods.setDefaults("GENDER", gender, EditProfile.this);
													SharedPreferenceMethods.setDefaults("PINCODE", pincode, EditProfile.this);
													SharedPreferenceMethods.setDefaults("LAND_LINE_NO", landline, EditProfile.this);
													SharedPreferenceMethods.setDefaults("KRISHIBHAVAN", krishiBhavanId, EditProfile.this);
													EditProfile.this.finish();
												} else if (jsonResponse.equals(getResources().getString(R.string.json_value_two))) {
													Toast.makeText(getApplicationContext(), "Email ID already exist.", Toast.LENGTH_LONG).show();
													et_name.requestFocus();
												} else if (jsonResponse.equals(getResources().getString(R.string.json_value_three))) {
													Toast.makeText(getApplicationContext(), "Nothing to update.", Toast.LENGTH_LONG).show();
													et_name.requestFocus();
												} else if (jsonResponse.equals(getResources().getString(R.string.json_value_four))) {
													Toast.makeText(getApplicationContext(), "Updation failed.", Toast.LENGTH_LONG).show();
													et_name.requestFocus();
												}
						} else {
										// Reached when the reply is missing or has no "status" key.
										if (progress.isShowing())
											progress.dismiss();
										et_name.requestFocus();
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
									}
						} else {
									isLoadingKrishibhavan = false;
									checkInternetStatus(getResources().getString(R.string.alert_message_title));
								}

					}
	            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// A transport failure only dismisses the dialog and shows a toast; the form keeps
            	// its values for another submit.
            	if(progress.isShowing())
					progress.dismiss();
				Toast.makeText(getApplicationContext(),"Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }){
	        @Override
	        public Map<String, String> getParams() throws AuthFailureError {
	        	        	
	            // Volley calls this when it builds the request body, so the field values at send
	            // time are the ones posted.
	            Map<String, String> params = new HashMap<String, String>();
	            params.put("id", userId);
	            params.put("check_value", check_value);
				params.put("imei_number", imeiNumber);
	            params.put("name", name);
	            params.put("email", email);
	            params.put("mobile", mobile);
	            params.put("address", address);
	            params.put("pincode", pincode);
	            params.put("officer","1");
	            params.put("gender", gender);
	            params.put("DOB", dob);
	            params.put("district", distId);
	            params.put("localbody", localBodyId);
	            params.put("localbodytype",locBodTypeId);
	            params.put("land", landline);
	            params.put("krishibhavan", krishiBhavanId);
				params.put("app_number", "2");
	            return params;
	        }
	    };
	    // Initial timeout in milliseconds, with one retry and the default backoff multiplier.
	    strReq.setRetryPolicy(new DefaultRetryPolicy(
				360000, 
				1,
		        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	 // Adding request to request queue
	 RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(strReq);
	 
	}

	
	/**
	 * Setting the flag makes the Snackbar retry go through checkInternetStatus into
	 * getKrishibhavans instead of the profile update.
	 */
	private void showKrishibhavanRetry(final String msg) {
		isLoadingKrishibhavan = true;
		Snackbar snackBar = Snackbar.make(main, msg, Snackbar.LENGTH_LONG);
		snackBar.setAction(R.string.retry, new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLoadingKrishibhavan = true;
				checkInternetStatus(msg);
			}
		});
		snackBar.show();
	}

	/**
	 * Asks the server for krishibhavans for the chosen local body type and local body; a good
	 * reply replaces krishibhavanArray and userKrishibhavan and then rebuilds the spinner.
	 */
	public void getKrishibhavans() {
		
		progress = ProgressDialog.show(EditProfile.this, "","Loading Krishibhavans...");
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.KRISHIBHAVAN_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The dialog is closed before parsing, so a bad reply that ends in the retry
					// Snackbar does not leave it showing.
					if (progress.isShowing())
						progress.dismiss();
					if (NetworkUtil.isNetworkAvailable(EditProfile.this)) {
						jsonObject = new JSONObject(response);
						// Both keys are required; a reply missing either one throws, and the catch
						// below offers a retry.
						krishibhavanArray = jsonObject.getJSONArray("krishibhavanArray");
						userKrishibhavan = jsonObject.getString("krishiBhavanName");
						SetKrishibhavan();
					} else {
						if (progress.isShowing())
							progress.dismiss();
						isLoadingKrishibhavan = true;
						checkInternetStatus(getResources().getString(R.string.alert_message_title));
					}
				} catch (Exception e) {
					showKrishibhavanRetry("Something went wrong. Please try again");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {


				if (progress.isShowing())
					progress.dismiss();
				showKrishibhavanRetry("Something went wrong. Please try again");
			}
		}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();
				params.put("local_body_type_id", locBodTypeId);
				params.put("local_body_id", localBodyId);
				// Sends the current krishibhavan id, which is "" after an upper choice was
				// changed, along with the type, local body and language.
				params.put("krishibhavan_id", krishiBhavanId);
				params.put("languagetype", languageType);
				params.put("officer", "1");
				params.put("app_number", "2");
				return params;
			}
		};
		// Same initial timeout as the update request, but with Volley's default number of retries.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				360000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Adding request to request queue
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
	}

	@Override
	public void onBackPressed() {

		// finish() after the default back handling makes sure the activity closes.
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking begins here and ends in onStop, so the two calls always come as a
		// pair over the visible lifetime.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


}
