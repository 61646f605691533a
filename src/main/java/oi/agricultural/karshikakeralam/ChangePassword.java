/*
 * Lets a signed-in user change their password. onCreate reads the user id, device IMEI, a check
 * value and the language from shared preferences, styles the fields and wires the submit button.
 * The click handler validates the three entries locally. checkInternetStatus then either sends the
 * change through ChangeUserPassword or offers a retry snackbar. ChangeUserPassword shows a
 * progress dialog held in a field and posts a Volley request; its listeners dismiss that dialog,
 * report the server status with toasts and close the activity on success.
 */
package oi.agricultural.karshikakeralam;

import android.app.ProgressDialog;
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
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

	EditText et_currentpass, et_newpass, et_confirmpass;
	TextView tv_otp_message;

	Button btn_submit;
	String userid;
	/**
	 * Stays empty unless a DEVICE_IMEI preference exists, and is sent as imei_number in the
	 * request.
	 */
	String imeiNumber = "";
	String check_value = "";
	String currentPass;
	String newPass;
	String confirmPass;
	RelativeLayout main;

	/**
	 * Created in ChangeUserPassword and dismissed by whichever listener runs, so the listeners
	 * rely on it being set before the request is queued.
	 */
	private ProgressDialog progress;
	String languageType;
	Typeface tf_Roboto,tf_Chandrika;
	String fontRoboto,fontChandrika;

	String link;
	String jsonResponse;
	/**
	 * Holds the last parsed server reply, and jsonResponse holds its status string.
	 */
	JSONObject response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_time_password_change);

		et_currentpass = (EditText) findViewById(R.id.et_otp_currentpass);
		et_currentpass.setVisibility(View.VISIBLE);
		userid = SharedPreferenceMethods.getDefaults("USER_ID", ChangePassword.this);
		et_newpass = (EditText) findViewById(R.id.et_otp_newpass);
		et_confirmpass = (EditText) findViewById(R.id.et_otp_confirmpass);
		btn_submit = (Button) findViewById(R.id.bt_otp_submit);
		tv_otp_message = (TextView) findViewById(R.id.tv_otp_message);
		main = (RelativeLayout)findViewById(R.id.main);
		tv_otp_message.setVisibility(View.GONE);

		link = WebServiceConstants.CHANGEPASSWORD_URL;

		getSupportActionBar().setElevation(0);

		fontRoboto = "Roboto.ttf";
		fontChandrika = "Chandrika.TTF";

		tf_Roboto = Typeface.createFromAsset(ChangePassword.this.getAssets(),fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(ChangePassword.this.getAssets(),fontChandrika);

		et_currentpass.setTypeface(tf_Roboto);
		et_newpass.setTypeface(tf_Roboto);
		et_confirmpass.setTypeface(tf_Roboto);
		btn_submit.setTypeface(tf_Roboto);
		tv_otp_message.setTypeface(tf_Roboto);

		check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE",ChangePassword.this);
		languageType = SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",ChangePassword.this);
		// The guard keeps imeiNumber as the empty string instead of null when no IMEI has been
		// stored.
		if (SharedPreferenceMethods.getDefaults("DEVICE_IMEI",ChangePassword.this) != null)
			imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI",ChangePassword.this);

		// Only the action bar title follows the language setting; the validation messages and
		// toasts below are fixed English text.
		if (languageType.equals(getResources().getString(R.string.language_malayalam)))
			getSupportActionBar().setTitle(getResources().getString(R.string.change_password_title_mal));
		else
			getSupportActionBar().setTitle(getResources().getString(R.string.change_password_title));

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed values go into fields rather than locals because getParams reads them
				// later, when the request body is built.
				currentPass = et_currentpass.getText().toString().trim();
				newPass = et_newpass.getText().toString().trim();
				confirmPass = et_confirmpass.getText().toString().trim();

				// When current and new are both empty, both fields get errors at once; the confirm
				// field is not checked in this branch.
				if (currentPass.equals("") && newPass.equals("")) {

					et_currentpass.setError(Html
							.fromHtml("<font color='red'>Please enter Current Password.</font>"));
					et_newpass.setError(Html
							.fromHtml("<font color='red'>Please enter New Password.</font>"));
					et_currentpass.requestFocus();

				} else if (!currentPass.equals("") && !newPass.equals("")
						&& !confirmPass.equals("")
						&& currentPass.length() >= 6
						&& newPass.length() >= 6
						&& confirmPass.length() >= 6) {

					// Reached only when all three entries are non-empty and at least 6 characters
					// long. A mismatch, such as new "abcdef" with confirm "abcdeg", clears only
					// the confirm field.
					if (newPass.equals(confirmPass)) {

						checkInternetStatus();
					} else {
						et_confirmpass
								.setError(Html
										.fromHtml("<font color='red'>Passwords do not match.Please re-enter</font>"));
						et_confirmpass.setText("");
						et_confirmpass.requestFocus();
					}

				} else if (currentPass.equals("")) {
					// Later branches report the first failing rule in order: empty current, empty
					// new, empty confirm, then short current, new and confirm. For example,
					// current "abc" with new and confirm "abcdef" reaches the short-current
					// branch, which clears that field.
					et_currentpass
							.setError(Html
									.fromHtml("<font color='red'>Please enter Current Password.</font>"));
					et_currentpass.requestFocus();

				} else if (newPass.equals("")) {
					et_newpass
							.setError(Html
									.fromHtml("<font color='red'>Please enter New Password.</font>"));
					et_newpass.requestFocus();
				} else if (confirmPass.equals("")) {
					et_confirmpass
							.setError(Html
									.fromHtml("<font color='red'>Please confirm New Password.</font>"));
					et_confirmpass.requestFocus();

				} else if (currentPass.length() < 6) {
					et_currentpass
							.setError(Html
									.fromHtml("<font color='red'>Password should contain atleast 6 characters.</font>"));
					et_currentpass.setText("");
					et_currentpass.requestFocus();

				} else if (newPass.length() < 6) {
					et_newpass
							.setError(Html
									.fromHtml("<font color='red'>Password should contain atleast 6 characters.</font>"));
					et_newpass.setText("");
					et_newpass.requestFocus();

				} else if (confirmPass.length() < 6) {
					et_confirmpass
							.setError(Html
									.fromHtml("<font color='red'>Password should contain atleast 6 characters.</font>"));
					et_confirmpass.setText("");
					et_confirmpass.requestFocus();

				}

			}
		});

	}

	private void checkInternetStatus() {

		// When offline, the snackbar's retry action calls this method again, so each retry
		// re-tests the network and sends only once it is available.
		if (NetworkUtil.isNetworkAvailable(ChangePassword.this)) {

			ChangeUserPassword();
		} else {
			Snackbar.make(main, getResources().getString(R.string.alert_message_title),Snackbar.LENGTH_LONG)
					.setAction(R.string.retry, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkInternetStatus();
						}
					})
					.show();
		}

	}

	public void ChangeUserPassword() {

		// The dialog can be cancelled with back but not by touching outside it.
		progress = ProgressDialog.show(ChangePassword.this, "",
				"Resetting Password...Please wait");
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		// Posts to CHANGEPASSWORD_URL, read in onCreate; onResponse parses the body as JSON, and
		// onErrorResponse handles failures Volley reports.
		StringRequest sr = new StringRequest(Request.Method.POST, link,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						try {
							response = new JSONObject(s);

							// Connectivity is tested again after the reply arrives; if it has been
							// lost, the dialog closes and checkInternetStatus shows the retry
							// snackbar instead of the status.
							if (NetworkUtil.isNetworkAvailable(ChangePassword.this)) {
								if (response != null) {
									if (progress.isShowing())
										progress.dismiss();

									if (response.has("status")) {

										jsonResponse = response.getString("status");

										// Status "0" means success and closes the screen. The
										// other codes are compared with string resources, and a
										// status matching none of them only closes the dialog.
										if (jsonResponse.equals("0")) {
											Toast.makeText(
													getApplicationContext(),
													"Password changed successfully.",
													Toast.LENGTH_LONG).show();
											finish();

										} else if (jsonResponse
												.equals(getResources().getString(R.string.json_value_one))) {
											Toast.makeText(
													getApplicationContext(),
													"Current Password is wrong.",
													Toast.LENGTH_LONG).show();
											et_currentpass.requestFocus();

										} else if (jsonResponse
												.equals(getResources().getString(R.string.json_value_two))) {
											Toast.makeText(
													getApplicationContext(),
													"User inactive.",
													Toast.LENGTH_LONG).show();

										} else if (jsonResponse
												.equals(getResources().getString(R.string.json_value_three))) {
											Toast.makeText(
													getApplicationContext(),
													"Password updation failed.",
													Toast.LENGTH_LONG).show();
											et_currentpass.requestFocus();

										} else if (jsonResponse
												.equals(getResources().getString(R.string.json_value_four))) {
											Toast.makeText(
													getApplicationContext(),
													"Fields empty.",
													Toast.LENGTH_LONG).show();
											et_currentpass.requestFocus();

										}

									}

									else {
										// A reply without a status key is reported as a connection
										// failure.
										et_newpass.requestFocus();
										Toast.makeText(
												getApplicationContext(),
												"Unable to connect to server. Please try after sometime",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									if (progress.isShowing())
										progress.dismiss();
									et_newpass.requestFocus();
									Toast.makeText(
											getApplicationContext(),
											"Unable to connect to server. Please try after sometime",
											Toast.LENGTH_SHORT).show();
								}

							} else {
								if (progress.isShowing())
									progress.dismiss();
								checkInternetStatus();
							}

						} catch (JSONException e) {

							// A body that is not valid JSON ends here, closing the dialog and
							// showing the generic connection message.
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(
									getApplicationContext(),
									"Unable to connect to server. Please try after sometime",
									Toast.LENGTH_SHORT).show();
	
						} catch (Exception e) {
							// Any other exception raised while handling the reply gets the same
							// treatment, so the dialog does not stay open.
							if (progress.isShowing())
								progress.dismiss();
							Toast.makeText(
									getApplicationContext(),
									"Unable to connect to server. Please try after sometime",
									Toast.LENGTH_SHORT).show();
	
						}

					}
				},

				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Timeouts, HTTP errors and connection failures reported by Volley arrive
						// here.
						if (progress.isShowing())
							progress.dismiss();
						Toast.makeText(getApplicationContext(),
								"Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
					}

				})

		{
			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// newPass itself is not sent; confirm_password carries it, and it equals newPass
				// because the click handler checked the match before sending. app_number is fixed
				// at "2".
				Map<String, String> params = new HashMap<String, String>();

				params.put("user_id", userid);
				params.put("imei_number", imeiNumber);
				params.put("check_value", check_value);
				params.put("current_password", currentPass);
				params.put("confirm_password", confirmPass);
				params.put("app_number", "2");
				return params;

			}

		};

		// Allows 360000 ms, six minutes, per attempt, with Volley's default retry count and
		// backoff multiplier.
		sr.setRetryPolicy(new DefaultRetryPolicy(360000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// The queue from RequestQueueClass runs the request, and Volley delivers the listener
		// calls on the main thread.
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(sr);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics track this screen for as long as it is
		// visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
