/*
 * Runs sign-in as one activity that swaps between two layouts. onCreate loads the stored language,
 * registration id and device id, then shows the login form. Each button checks its fields and
 * calls checkInternetStatus, send posts a form through the shared Volley queue, and onReply
 * branches on the reply's status. The URL string alone picks both the request parameters and the
 * reply handling, and entered values travel through fields rather than arguments. A successful
 * sign-in copies the profile into shared preferences, sets IS_LOGGED_IN and leaves through goOn.
 */
package oi.agricultural.karshikakeralam;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Officer sign-in (LOGIN_URL), forgot password (FORGOTPASSWORD_URL) and, after a sign-in with a one-time password,
 * the new password on the one_time_password_change layout (OTP_URL). Guests go on without signing in.
 */
public class Login extends AppCompatActivity {

	/** The stored preference and the sign-in reply's key for each value the rest of the app reads. */
	private static final String[][] PROFILE_KEYS = {{"USER_ID", "user_id"}, {"CHECK_VALUE", "check_value"}, {"NAME", "name"},
			{"MOBILE", "mobile"}, {"EMAIL", "email"}, {"ADDRESS", "address"}, {"PINCODE", "pincode"}, {"DOB", "dob"},
			{"GENDER", "gender"}, {"LAND_LINE_NO", "landline"}, {"DISTRICT", "district"},
			{"LOCAL_BODY_TYPE", "localbody_type"}, {"LOCAL_BODY", "localbody"}, {"KRISHIBHAVAN", "krishibhavan"},
			{"USER_TYPE1", "user_type1"}, {"USER_TYPE2", "user_type2"}, {"USER_TYPE3", "user_type3"},
			{"EXPIRY_DATE", "expiry_date"}, {"LICENCE", "licence"}, {"AADDHAR", "aadhaar"}, {"FARMER_NO", "farmer_no"}};

	EditText et_username, et_password, et_newpass, et_confirmpass;
	Button bt_login, bt_submit;
	TextView tv_forgot, tv_skip;
	RelativeLayout main;
	private ProgressDialog progress;
	Typeface tf_Roboto;
	/**
	 * Input is kept in fields because getParams reads it later, when Volley builds the request
	 * body; the empty defaults let the equals checks run before any input, and an empty imeiNumber
	 * means no device id is known.
	 */
	String userName = "", password = "", newPass = "", confirmPass = "", imeiNumber = "", gcmId, languageType;
	/** The reply of a sign-in with a one-time password, stored only once a new password is set. */
	JSONObject otpUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf_Roboto = Typeface.createFromAsset(getAssets(), "Roboto.ttf");
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", Login.this);
		gcmId = SharedPreferenceMethods.getDefaults("GCM_REGID", Login.this);
		imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", Login.this);
		// The device is asked only when no id was stored and READ_PHONE_STATE is granted; a
		// SecurityException or a null result leaves the id empty, so later equals calls and the
		// imei_number parameter still get a string.
		if (imeiNumber.equals("") && ContextCompat.checkSelfPermission(Login.this,
				Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				imeiNumber = Utils.getImei(Login.this);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (imeiNumber == null)
				imeiNumber = "";
		}
		showLoginForm();
	}

	/**
	 * Inflates the login layout and attaches fresh listeners; onReply calls it again to return
	 * from the new-password form.
	 */
	private void showLoginForm() {
		setContentView(R.layout.login);
		setTitle(getResources().getString(
				languageType.equals(getResources().getString(R.string.language_malayalam)) ? R.string.login_title_mal : R.string.login_title));
		main = (RelativeLayout) findViewById(R.id.main);
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_password = (EditText) findViewById(R.id.et_login_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_forgot = (TextView) findViewById(R.id.tv_login_forgot);
		tv_skip = (TextView) findViewById(R.id.tv_login_skip);
		et_username.setTypeface(tf_Roboto);
		et_password.setTypeface(tf_Roboto);
		bt_login.setTypeface(tf_Roboto);

		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_username.getText().toString().trim();
				password = et_password.getText().toString().trim();
				// Both empty fields get an error, but focus goes to the user name first and to the
				// password only when a user name was entered; for example "abc" with an empty
				// password focuses the password field.
				if (userName.equals("")) {
					et_username.setError(Html.fromHtml("<font color='red'>Please enter User Name.</font>"));
					et_username.requestFocus();
				}
				if (password.equals("")) {
					et_password.setError(Html.fromHtml("<font color='red'>Please enter Password.</font>"));
					if (!userName.equals(""))
						et_password.requestFocus();
				}
				if (!userName.equals("") && !password.equals(""))
					checkInternetStatus(WebServiceConstants.LOGIN_URL);
			}
		});
		tv_forgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = et_username.getText().toString().trim();
				if (userName.equals("")) {
					et_username.setError(Html.fromHtml("<font color='red'>Please enter User Name or registered Mobile No.</font>"));
					et_username.requestFocus();
				} else {
					checkInternetStatus(WebServiceConstants.FORGOTPASSWORD_URL);
				}
			}
		});
		tv_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping stores nothing, so IS_LOGGED_IN keeps whatever value it had.
				goOn();
			}
		});
	}

	/** The one-time state of the password layout: the current-password field stays hidden, the message shows. */
	private void showOtpForm() {
		setContentView(R.layout.one_time_password_change);
		setTitle(getResources().getString(
				languageType.equals(getResources().getString(R.string.language_malayalam)) ? R.string.change_password_title_mal : R.string.change_password_title));
		main = (RelativeLayout) findViewById(R.id.main);
		et_newpass = (EditText) findViewById(R.id.et_otp_newpass);
		et_confirmpass = (EditText) findViewById(R.id.et_otp_confirmpass);
		bt_submit = (Button) findViewById(R.id.bt_otp_submit);
		et_newpass.setTypeface(tf_Roboto);
		et_confirmpass.setTypeface(tf_Roboto);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newPass = et_newpass.getText().toString().trim();
				confirmPass = et_confirmpass.getText().toString().trim();
				// The checks stop at the first failure in this order: empty new, empty confirm,
				// shorter than 6, mismatch; "abc12" fails on length and clears only the new field,
				// while "abc123" against "abc124" clears only the confirm field.
				if (newPass.equals("")) {
					et_newpass.setError(Html.fromHtml("<font color='red'>Please enter New Password.</font>"));
					et_newpass.requestFocus();
				} else if (confirmPass.equals("")) {
					et_confirmpass.setError(Html.fromHtml("<font color='red'>Please confirm New Password.</font>"));
					et_confirmpass.requestFocus();
				} else if (newPass.length() < 6) {
					et_newpass.setError(Html.fromHtml("<font color='red'>Password should contain atleast 6 characters.</font>"));
					et_newpass.setText("");
					et_newpass.requestFocus();
				} else if (!newPass.equals(confirmPass)) {
					et_confirmpass.setError(Html.fromHtml("<font color='red'>Passwords do not match.Please re-enter</font>"));
					et_confirmpass.setText("");
					et_confirmpass.requestFocus();
				} else {
					// otpUser is always set by now, because showOtpForm is reached only from
					// onReply after it is assigned, and getParams reads it for this URL.
					checkInternetStatus(WebServiceConstants.OTP_URL);
				}
			}
		});
	}

	/**
	 * Sends at once when a network is reported; otherwise a long Snackbar offers Retry, which runs
	 * this check again with the same URL.
	 */
	private void checkInternetStatus(final String url) {
		if (NetworkUtil.isNetworkAvailable(Login.this)) {
			send(url);
		} else {
			Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG)
					.setAction(R.string.retry, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkInternetStatus(url);
						}
					})
					.show();
		}
	}

	private void send(final String url) {
		progress = ProgressDialog.show(Login.this, "", url.equals(WebServiceConstants.LOGIN_URL) ? "Logging in...Please wait"
				: url.equals(WebServiceConstants.OTP_URL) ? "Resetting Password...Please wait" : "Sending...Please wait");
		progress.setCanceledOnTouchOutside(false);
		// Back can cancel the dialog but touching outside cannot; cancelling only hides it and the
		// request still runs, so onReply may act afterwards.
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissProgress();
						try {
							// A body that is not JSON, a reply without "status", or a sign-in
							// reply missing any profile key all end in this catch and show the
							// generic connection toast.
							onReply(url, new JSONObject(response));
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
						Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				if (url.equals(WebServiceConstants.OTP_URL)) {
					params.put("user_id", otpUser.optString("user_id"));
					params.put("check_value", otpUser.optString("check_value"));
					params.put("imei_number", imeiNumber);
					params.put("new_password", newPass);
					params.put("confirm_password", confirmPass);
				} else {
					params.put("user_name", userName);
				}
				if (url.equals(WebServiceConstants.LOGIN_URL)) {
					params.put("password", password);
					params.put("imei_number", imeiNumber);
					params.put("gcm_regid", gcmId);
					params.put("officer", "1");
				}
				params.put("app_number", "2");
				return params;
			}
		};
		// First timeout of 360000 ms, six minutes, with Volley's default retry count and backoff
		// multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(360000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
	}

	/**
	 * Login: "0" with otp_login "1" keeps the reply and asks for a new password instead of signing
	 * in, plain "0" signs in, "1" clears the password, "2" reports an inactive user, other
	 * statuses do nothing. Forgot password: "0" clears the password field, else no such user.
	 * Password change: "0" signs in, "1" reports a mismatch, else back to the login form.
	 */
	private void onReply(String url, JSONObject json) throws JSONException {
		String status = json.getString("status");
		if (url.equals(WebServiceConstants.LOGIN_URL)) {
			if (status.equals("0") && json.optString("otp_login").equals("1")) {
				// Kept so the password change can send its user_id and check_value and later sign
				// in with this profile.
				otpUser = json;
				showOtpForm();
			} else if (status.equals("0")) {
				signedIn(json);
			} else if (status.equals("1")) {
				Toast.makeText(getApplicationContext(), "Invalid User Name or Password.", Toast.LENGTH_LONG).show();
				et_password.setText("");
				et_password.requestFocus();
			} else if (status.equals("2")) {
				Toast.makeText(getApplicationContext(), "User inactive.", Toast.LENGTH_LONG).show();
			}
		} else if (url.equals(WebServiceConstants.FORGOTPASSWORD_URL)) {
			if (status.equals("0")) {
				Toast.makeText(getApplicationContext(), "A one-time password has been sent to your registered mobile number. Login with it to set a new password.",
						Toast.LENGTH_LONG).show();
				et_password.setText("");
				et_password.requestFocus();
			} else {
				Toast.makeText(getApplicationContext(), "No user registered with this User Name or Mobile No.", Toast.LENGTH_LONG).show();
			}
		} else {
			if (status.equals("0")) {
				Toast.makeText(getApplicationContext(), "Password changed successfully.", Toast.LENGTH_LONG).show();
				// Signs in with the profile from the earlier sign-in reply, not with this reply.
				signedIn(otpUser);
			} else if (status.equals("1")) {
				Toast.makeText(getApplicationContext(), "Passwords do not match.Please re-enter", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "Session expired. Please login again.", Toast.LENGTH_LONG).show();
				showLoginForm();
			}
		}
	}

	/**
	 * Copies each reply value into the preference paired with it in PROFILE_KEYS; getString throws
	 * on the first missing key, so the keys before it stay stored while IS_LOGGED_IN and goOn are
	 * skipped.
	 */
	private void signedIn(JSONObject json) throws JSONException {
		for (String[] key : PROFILE_KEYS) {
			SharedPreferenceMethods.setDefaults(key[0], json.getString(key[1]), Login.this);
		}
		// Storing only a non-empty id lets the next onCreate reuse it without asking the device.
		if (!imeiNumber.equals(""))
			SharedPreferenceMethods.setDefaults("DEVICE_IMEI", imeiNumber, Login.this);
		SharedPreferenceMethods.setBoolean("IS_LOGGED_IN", true, Login.this);
		goOn();
	}

	/** "Home" or nothing opens Home; the other screens that sent the user here are still below it. */
	private void goOn() {
		String from = SharedPreferenceMethods.getDefaults("LOGIN_ALERT_FROM", Login.this);
		// The marker is cleared before it is acted on, so the next sign-in without a new marker
		// goes to Home.
		SharedPreferenceMethods.removeDefaults("LOGIN_ALERT_FROM", Login.this);
		if (from.equals("") || from.equals("Home")) {
			startActivity(new Intent(Login.this, HomeActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		// finish runs in every case, so this screen is closed whether or not Home was started.
		finish();
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing())
			progress.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
