/*
 * Runs the app's tabbed home screen. onCreate reads the stored user id, language, check value and
 * device id, asking for the phone-state permission when no device id is stored. When the user is
 * logged in and online, it also posts a request for the unread notification count. The first
 * onResume picks the tab titles by language, works out the starting tab from preferences and the
 * launching intent, builds five tabs and puts a badge on the third tab's icon. A successful count
 * response refreshes that badge and may then download crop data into rebuilt local tables. The
 * login menu item either opens a logout popup or goes to the login screen, and the selected tab
 * and its title are kept in shared preferences under TAB_POSITION_SELECTED and CATEGORY.
 */
package oi.agricultural.karshikakeralam;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.HashMap;
import java.util.Map;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.interfaces.Utils;
import oi.agricultural.tabcomponents.GeneralNotifications;
import oi.agricultural.tabcomponents.MenuActivity;
import oi.agricultural.tabcomponents.MyQueryListViewPage;
import oi.agricultural.tabcomponents.NotificationsActivity;
import oi.agricultural.tabcomponents.SettingsActivity;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold state shared between lifecycle callbacks, the Volley response listeners and the crop
 * download task, all of which read and write them directly.
 */
@SuppressLint("NewApi")
public class HomeActivity extends TabActivity {

	/**
	 * Assigned in onCreate before any tab method runs; setTabWidgets, setTabClick and onResume all
	 * depend on it.
	 */
	TabHost tabHost;
	/**
	 * Five titles indexed by tab position 0 to 4, filled in onResume from a language-specific
	 * array; checkTabSelection, setTabWidgets and the tab listener index into it, so it must be
	 * set before they run.
	 */
	public String[] tabTitle;
	private ProgressDialog progress;
	private PopupWindow popupWindow;
	/**
	 * gcmId, imeiNumber and check_value start as empty strings, so request parameters carry ""
	 * rather than null when nothing is stored; userName is read only just before the logout popup
	 * is shown.
	 */
	String gcmId="",imeiNumber="",userName,userid,check_value="";
	/**
	 * Static and created in setTabWidgets on the third tab's icon; the non-zero branch of
	 * updateNotificationBadger uses it without a null check, so that branch expects setTabWidgets
	 * to have run.
	 */
	public static BadgeView badge;
	ViewGroup vg;
	View target;
	Intent intent;
	/**
	 * Boxed value of the intent extra, set in checkTabSelection; checkIfNotification unboxes it,
	 * so it must be called after checkTabSelection.
	 */
	Integer tab_position;
	int selectedTabPosition;
	/**
	 * Last parsed response object or array, shared by the unregister and count callbacks, so one
	 * response can leave a value that a later one sees.
	 */
	JSONObject json;
	JSONArray jsonArray;
	/**
	 * Passed to the Utils insert helpers when the crop tables are refilled.
	 */
	OrisysDBController controller = new OrisysDBController(this);
	/**
	 * The crop arrays start empty; onPostExecute reloads only while at least one of the type, crop
	 * or disease arrays is still empty, so the first download in an activity instance passes that
	 * check.
	 */
	JSONArray cropTypeArray = new JSONArray();
	JSONArray cropArray = new JSONArray();
	JSONArray diseaseArray = new JSONArray();
	JSONArray cropVarietyArray = new JSONArray();
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute; it stays null if the download or parse fails before the first success.
	 */
	JSONObject jsonObject;
	/**
	 * Read from preferences in callCropWebservice; a difference between the two starts a download,
	 * and Prev is sent to the server and later replaced by the server's crop_version.
	 */
	int cropDbVersionPrev, cropDbVersionCur;
	/**
	 * Kept as a string because it comes straight from JSON or an intent extra; "0" and "" both
	 * hide the badge.
	 */
	String notificationCount = "0";
	String languageType;
	/**
	 * Request code matched in onRequestPermissionsResult to recognise the phone-state permission
	 * answer.
	 */
	final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE=1;
	
	/**
	 * Loads stored identity values and starts the count request; tab building is left to onResume
	 * so the tab titles exist first.
	 */
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		this.tabHost = getTabHost();		
		// Keeps the soft keyboard hidden when the tab screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActionBar().setDisplayShowHomeEnabled(false);
		// The stored check value replaces the "" default only when it is present and non-empty.
		if(SharedPreferenceMethods.getDefaults("CHECK_VALUE", this)!=null && 
				!SharedPreferenceMethods.getDefaults("CHECK_VALUE",this).equals("")){
			check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", this);
		}
		// A stored device id is reused; otherwise it is read and cached at once if the permission
		// is already granted, and if not, imeiNumber stays "" until onRequestPermissionsResult
		// fills it.
		if(SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this)!=null && 
				!SharedPreferenceMethods.getDefaults("DEVICE_IMEI",this).equals("")){
			imeiNumber = SharedPreferenceMethods.getDefaults("DEVICE_IMEI", this);
		}else{
			int permissionCheck = ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.READ_PHONE_STATE);

			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				imeiNumber = Utils.getImei(HomeActivity.this);

				SharedPreferenceMethods.setDefaults("DEVICE_IMEI",imeiNumber, HomeActivity.this);
			}else{
				checkPermission();
			}
		}
		userid = SharedPreferenceMethods.getDefaults("USER_ID", this);
		languageType=SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE",this);
		// Read here for onResume; checkTabSelection reads the same key again before using it.
		selectedTabPosition = SharedPreferenceMethods.getInteger("TAB_POSITION_SELECTED", this);		
		// The count is fetched only when logged in and online; its success path also drives the
		// crop sync.
		if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN",this) && 
				NetworkUtil.isNetworkAvailable(this)) {
			
			GetNotificationCount();
		}
	}
	
	/**
	 * Picks the starting tab and action bar title. An intent extra of 2 overrides the saved
	 * position, and any other extra value is ignored. For example, saved 3 with extra 0 opens tab
	 * 3 titled tabTitle[3], while extra 2 opens the notifications tab whatever was saved.
	 */
	public void checkTabSelection(){		
		selectedTabPosition = SharedPreferenceMethods.getInteger("TAB_POSITION_SELECTED", this);
		intent = getIntent();
		tab_position = intent.getIntExtra("TAB_POSITION_SELECTED", 0);
		if (tab_position == 2) {
			selectedTabPosition = tab_position;
		}
		
		if(selectedTabPosition == 2){
			// This stores tab_position, the intent's value, so a saved position of 2 reached
			// without the extra is written back as 0.
			SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", tab_position, this);
			getActionBar().setTitle( tabTitle[2]);
			SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[2], HomeActivity.this);
			SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, HomeActivity.this);
			try{
				// An unread count passed in the intent replaces notificationCount; the
				// NullPointerException catch covers updateNotificationBadger reaching the static
				// badge before setTabWidgets has created it, since onResume calls this method
				// first.
				if (intent.getIntExtra("UNREAD_NOTI_COUNT", 0) != 0) {
					notificationCount = Integer.toString(intent.getIntExtra("UNREAD_NOTI_COUNT", 0));
		            updateNotificationBadger();
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
			
		}else{			
			SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED",
					selectedTabPosition, HomeActivity.this);
			getActionBar().setTitle( tabTitle[selectedTabPosition]);
			SharedPreferenceMethods.setDefaults("CATEGORY", 
					tabTitle[selectedTabPosition], HomeActivity.this);
		}
		// The final title comes from CATEGORY, just written above, except on tab 0 or when
		// CATEGORY is empty, which both fall back to tabTitle[0].
		if(SharedPreferenceMethods.getDefaults("CATEGORY", HomeActivity.this)!=null && 
				!SharedPreferenceMethods.getDefaults("CATEGORY", HomeActivity.this).equals("")){
			if(selectedTabPosition != 0){
				getActionBar().setTitle(SharedPreferenceMethods.getDefaults("CATEGORY", this));
			}else{
		    	getActionBar().setTitle( tabTitle[0]);
		    }
		}else{
	    	getActionBar().setTitle( tabTitle[0]);
	    }
	}
	
	/**
	 * Builds every tab from the same indicator layout with its own title, icon and content
	 * activity. The addTab order fixes the indexes used by tabTitle and the saved position: 0
	 * GeneralNotifications, 1 MenuActivity, 2 NotificationsActivity, 3 MyQueryListViewPage, 4
	 * SettingsActivity.
	 */
	public void setTabWidgets(){
		TabHost.TabSpec updatesTabInfo = tabHost.newTabSpec((String) tabTitle[0]);
		View updatesTab = LayoutInflater.from(HomeActivity.this).inflate(R.layout.tab_layout, getTabWidget(), false);  
		((TextView) updatesTab.findViewById(R.id.textView_tab)).setText(tabTitle[0]);
		updatesTab.findViewById(R.id.textView_tab).setSelected(true);
		((ImageView) updatesTab.findViewById(R.id.imageView_tab)).setImageResource(R.drawable.icon_updates_tab);
		updatesTabInfo.setIndicator(updatesTab);
		Intent intent1 = new Intent(this, GeneralNotifications.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		updatesTabInfo.setContent(intent1);
		
		TabHost.TabSpec menuTabInfo = tabHost.newTabSpec((String) tabTitle[1]);
		View menuTab=LayoutInflater.from(HomeActivity.this).inflate(R.layout.tab_layout, getTabWidget(), false);
		((TextView) menuTab.findViewById(R.id.textView_tab)).setText(tabTitle[1]);
		menuTab.findViewById(R.id.textView_tab).setSelected(true);
		((ImageView) menuTab.findViewById(R.id.imageView_tab)).setImageResource(R.drawable.icon_home_tab);
		menuTabInfo.setIndicator(menuTab);
		Intent intent2 = new Intent(this, MenuActivity.class);
		intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		menuTabInfo.setContent(intent2);
		
		TabHost.TabSpec notificationTabInfo = tabHost.newTabSpec((String) tabTitle[2]);
		View notificationTab=LayoutInflater.from(HomeActivity.this).inflate(R.layout.tab_layout, getTabWidget(), false);
		((TextView) notificationTab.findViewById(R.id.textView_tab)).setText(tabTitle[2]);
		notificationTab.findViewById(R.id.textView_tab).setSelected(true);
		((ImageView) notificationTab.findViewById(R.id.imageView_tab)).setImageResource(R.drawable.icon_notification_tab);
		notificationTabInfo.setIndicator(notificationTab);
		Intent intent3 = new Intent(this, NotificationsActivity.class);
		intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationTabInfo.setContent(intent3);
		
		TabHost.TabSpec myquereyTabInfo = tabHost.newTabSpec((String) tabTitle[3]);
		View myquereyTab=LayoutInflater.from(HomeActivity.this).inflate(R.layout.tab_layout, getTabWidget(), false);
		((TextView) myquereyTab.findViewById(R.id.textView_tab)).setText(tabTitle[3]);
		myquereyTab.findViewById(R.id.textView_tab).setSelected(true);
		((ImageView) myquereyTab.findViewById(R.id.imageView_tab)).setImageResource(R.drawable.myquery_icon);
		myquereyTabInfo.setIndicator(myquereyTab);
		Intent intent4 = new Intent(this, MyQueryListViewPage.class);
		intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		myquereyTabInfo.setContent(intent4);
		
		TabHost.TabSpec settingsTabInfo = tabHost.newTabSpec((String) tabTitle[4]);
		View settingsTab=LayoutInflater.from(HomeActivity.this).inflate(R.layout.tab_layout, getTabWidget(), false);			
		((TextView) settingsTab.findViewById(R.id.textView_tab)).setText(tabTitle[4]);
		settingsTab.findViewById(R.id.textView_tab).setSelected(true);
		((ImageView) settingsTab.findViewById(R.id.imageView_tab)).setImageResource(R.drawable.icon_settings_tab);
		settingsTabInfo.setIndicator(settingsTab);
		Intent intent5 = new Intent(this, SettingsActivity.class);
		intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settingsTabInfo.setContent(intent5);
		
		// Removes the dividers between tab indicators.
		tabHost.getTabWidget().setDividerDrawable(null);
		
		tabHost.addTab(updatesTabInfo);
		tabHost.addTab(menuTabInfo);
		tabHost.addTab(notificationTabInfo);
		tabHost.addTab(myquereyTabInfo);
		tabHost.addTab(settingsTabInfo);
		// Runs only after all five tabs are added, because the saved index must already exist in
		// the host.
		tabHost.setCurrentTab(selectedTabPosition);
		
		// Child 2 is the notifications tab's indicator, so the badge sits on its icon; this needs
		// the tabs added first.
		vg = (ViewGroup) tabHost.getTabWidget().getChildAt(2);
        target = vg.findViewById(R.id.imageView_tab);
        badge = new BadgeView(this, target);
        // The listener is attached after setCurrentTab, so the starting selection does not fire
        // it; checkTabSelection has already saved that state.
        setTabClick();
	}
	
	/**
	 * On every tab switch, saves the new index and its title as TAB_POSITION_SELECTED and CATEGORY
	 * and updates the action bar, so onCreate and checkTabSelection restore that tab next time.
	 */
	public void setTabClick(){
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		
			@Override
			public void onTabChanged(String tabId) {
				SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED",
						tabHost.getCurrentTab(),HomeActivity.this);
				getActionBar().setTitle(tabTitle[tabHost.getCurrentTab()]);
				SharedPreferenceMethods.setDefaults("CATEGORY", 
						tabTitle[tabHost.getCurrentTab()], HomeActivity.this);
			}
		});
		
	}
	
	/**
	 * Repeats the notification-launch handling once the tabs and badge exist. Here the badge is
	 * updated only when the user is logged in, and tab_position must already be set by
	 * checkTabSelection.
	 */
	public void checkIfNotification(){		
		if (tab_position == 2) {
			SharedPreferenceMethods.setInteger("TAB_POSITION_SELECTED", tab_position, this);
			getActionBar().setTitle( tabTitle[2]);
			SharedPreferenceMethods.setDefaults("CATEGORY", tabTitle[2], HomeActivity.this);
			SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, HomeActivity.this);
			try{
				if (intent.getIntExtra("UNREAD_NOTI_COUNT", 0) != 0) {
					notificationCount = Integer.toString(intent.getIntExtra("UNREAD_NOTI_COUNT", 0));
					if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN",this)) {
			            updateNotificationBadger();
					}			            
				}
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing when the permission is already granted; otherwise it either explains first or
	 * asks directly.
	 */
	public void checkPermission(){
		if (ContextCompat.checkSelfPermission(HomeActivity.this,
				Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this,
					Manifest.permission.READ_PHONE_STATE)) {

				// Explain first; the permission is requested again from the dialog.
				showMessageOKCancel("You should allow application to access device id(security reasons) and manage phone calls.");

			} else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(HomeActivity.this,
						new String[]{Manifest.permission.READ_PHONE_STATE},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

				// The result arrives in onRequestPermissionsResult.
			}
		}
	}

	/**
	 * OK asks for the permission again; Cancel only closes the dialog, so imeiNumber stays "".
	 */
	private void showMessageOKCancel(String message) {
		MaterialDialog materialDialog = new MaterialDialog.Builder(HomeActivity.this)
				.content(message)
				.positiveText(this.getResources().getString(R.string.string_ok))
				.negativeText(this.getResources().getString(R.string.logout_pop_up_cancel))
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						ActivityCompat.requestPermissions(HomeActivity.this,
								new String[]{Manifest.permission.READ_PHONE_STATE},
								MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();

					}
				})
				.build();
		// Showing a dialog after the activity's window is gone throws BadTokenException, which is
		// caught here so it does not crash the app.
		try {
			materialDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logout confirmation popup, anchored to the top end of the tab host at offset 10, 100.
	 * userName must be set before the call, as onOptionsItemSelected does, or the greeting shows
	 * null.
	 */
	private void initiatePopupWindow() {
		try {
			LayoutInflater inflater = (LayoutInflater) HomeActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.login_pop_up,
					(ViewGroup) findViewById(R.id.popup_element));
			popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAtLocation(tabHost, Gravity.TOP | Gravity.END, 10, 100);
			TextView pop_up_text = (TextView) layout
					.findViewById(R.id.txtView_popup);
			Button btn_confirm_popup = (Button) layout
					.findViewById(R.id.btn_confirm_popup);
			Button btn_cancel_popup = (Button) layout
					.findViewById(R.id.btn_cancel_popup);
			pop_up_text.setText(String.format("Dear %s, %s", userName, 
					getResources().getString(R.string.logout_pop_up_text)));
			btn_confirm_popup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Call unregister gcm webservice
					if(NetworkUtil.isNetworkAvailable(HomeActivity.this))
						UnregisterGCM();
					SharedPreferenceMethods.removeDefaults("NAME", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("MOBILE", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("EMAIL", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("LAND_LINE_NO", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("FARMER_NO", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("AADDHAR", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("DISTRICT", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("LOCAL_BODY", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("LOCAL_BODY_TYPE", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("KRISHIBHAVAN", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("USER_TYPE3", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("USER_TYPE2", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("USER_TYPE1", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("EXPIRY_DATE", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("LICENCE", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("DOB", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("GENDER", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("PINCODE", HomeActivity.this);
					SharedPreferenceMethods.removeDefaults("ADDRESS", HomeActivity.this);
					// Clearing IS_LOGGED_IN is what makes the login menu item and onCreate treat
					// the user as logged out.
					SharedPreferenceMethods.setBoolean("IS_LOGGED_IN", false, HomeActivity.this);
					
					popupWindow.dismiss();
					// The count is reset from a string resource; the badge hides only if that text
					// is "0" or "".
					notificationCount = getResources().getString(R.string.json_value_zero);
					updateNotificationBadger();
					Intent intent = new Intent(HomeActivity.this, Login.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();
				}
			});
			btn_cancel_popup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Clears the saved tab and CATEGORY so the next launch does not reopen this tab, then finishes
	 * every activity in the task and ends the process.
	 */
	@Override
	  public void onBackPressed()
	  {
	     super.onBackPressed();
		 dismissProgress();
		 SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", this);
		 SharedPreferenceMethods.removeDefaults("CATEGORY",this);	     
		 // finishAffinity exists on the Activity class from API 16; older versions use the compat
		 // helper.
		 if (Build.VERSION.SDK_INT >= 16)
           {
			 finishAffinity();
           }
           else
           {
       	    ActivityCompat.finishAffinity(this);
           }	     
		 System.exit(0);
	  }
	
    /**
     * Shows a cancellable progress dialog and posts the unregister form. Every outcome dismisses
     * the dialog: parse failure, a Volley error, or being offline when the reply arrives.
     */
    public void UnregisterGCM()
	{
		progress = ProgressDialog.show(HomeActivity.this, "", "Logging Out...Please wait");
	    progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(true);
        progress.setIndeterminate(true);
        progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					WebServiceConstants.UNREGISTER_GCM_URL, 
		                       new Response.Listener<String>() 
		                       {
		                           @Override
		                           public void onResponse(String response) 
		                           {	
		                        	   // If the network is gone by the time the reply arrives, the
		                        	   // reply is dropped and only the dialog is closed.
		                        	   if(NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
		                        		   try{
		                        			   json = new JSONObject(response);											
											   dismissProgress();
											   
											   // Only status "0" counts as success; any other
											   // status closes the dialog without a message.
											   if(json.getString("status").equals("0")){
												   SharedPreferenceMethods.removeDefaults("USER_ID", HomeActivity.this);
													Toast.makeText(getApplicationContext(), "You have been Logged " +
														"out from application.", Toast.LENGTH_SHORT).show();
											   }
										}catch(JSONException e){
											dismissProgress();
											Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", 
												Toast.LENGTH_SHORT).show();
										}catch(Exception e){
											dismissProgress();
											Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", 
												Toast.LENGTH_SHORT).show();
										}
		                        	   }else{
		                        		   dismissProgress();
		                        	   }
		                       			
		                       			}   
		                       }, new Response.ErrorListener() 
		                       {
		                           @Override
		                           public void onErrorResponse(VolleyError error) 
		                           {
		                        	   dismissProgress();
		                        	   Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
		                           }
		                       }
		                       ){
		   			         @Override
		   			           public Map<String,String> getParams() throws AuthFailureError{
		   			           // GCM_REGID is read when Volley builds the body, and gcmId keeps ""
		   			           // if nothing is stored.
		   			           Map<String,String> myMap = new HashMap<String,String>();
		   			          if(SharedPreferenceMethods.getDefaults("GCM_REGID", HomeActivity.this)!=null && 
		   			        		!SharedPreferenceMethods.getDefaults("GCM_REGID", HomeActivity.this).equals("")){
		   			        	gcmId = SharedPreferenceMethods.getDefaults("GCM_REGID", HomeActivity.this);
		   			        }
		  					
		   					myMap.put("userid", userid);
		   		               myMap.put("check_value", check_value);
		   		               myMap.put("gcmregid", gcmId);
		   		               myMap.put("imei_number", imeiNumber);
		   		               myMap.put("notification_status", "1");
		   		               myMap.put("officer", "1");
		   		               myMap.put("app_number", "2");
		   		            return myMap;
		   		           	}
		   		         	};
		   		         
		   		// Each attempt may wait 360000 ms, which is six minutes, with Volley's default
		   		// retry count and backoff.
		   		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	                    360000, 
	                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
	                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		   	  
				RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest); 
		}
	
	/**
	 * Posts a count-only notification query. The reply is expected to be a JSON array whose first
	 * object may hold "count"; success updates the badge and then checks the crop data.
	 */
	public void GetNotificationCount()
	{
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				WebServiceConstants.NOTIFICATION_LIST_URL,
	                       new Response.Listener<String>() 
	                       {
	                           @Override
	                           public void onResponse(String response) 
	                           {	
	                        	   if(NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
	                        		   try{
	                        			   jsonArray = new JSONArray(response);
										   // If the first object has no "count", notificationCount
										   // keeps its previous value.
										   json = jsonArray.getJSONObject(0);	
										   if(json.has("count"))
											   notificationCount = json.getString("count");
									}catch(JSONException e){										
										Toast.makeText(getApplicationContext(), 
				                        		   "Unable to connect to server. Please try after sometime", 
				                        		   Toast.LENGTH_SHORT).show();
									}catch(Exception e){										
										Toast.makeText(getApplicationContext(), 
				                        		   "Unable to connect to server. Please try after sometime", 
				                        		   Toast.LENGTH_SHORT).show();
									}
									
									// json is the shared field, so after a parse failure it may
									// still hold an object from an earlier reply, and the badge
									// and crop steps still run; it is null only if nothing has
									// been parsed yet.
									if(json!= null){
										updateNotificationBadger();
										// The crop sync is chained after the count reply, so it
										// starts only when the count request got an answer.
										callCropWebservice();
									}else{																		
										  Toast.makeText(getApplicationContext(), 
			                        		   "Unable to connect to server. Please try after sometime", 
			                        		   Toast.LENGTH_SHORT).show();
									}
	                        	   }
	                       	}   
	                       }, new Response.ErrorListener() 
	                       {
	                           @Override
	                           public void onErrorResponse(VolleyError error) 
	                           {
	                        	   // A Volley error only shows a toast; the badge and crop data
	                        	   // are left unchanged.
	                        	   Toast.makeText(getApplicationContext(), 
		                        		   "Unable to connect to server. Please try after sometime", 
		                        		   Toast.LENGTH_SHORT).show();
	                           }
	                       }
	                       ){
	   			         @Override
	   			           public Map<String,String> getParams() throws AuthFailureError{
	   			           Map<String,String> myMap = new HashMap<String,String>();
						
	   					myMap.put("userid", userid);
	   		               myMap.put("check_value", check_value);
	   		               myMap.put("imei_number", imeiNumber);
	   		               myMap.put("identifier", "count");
	   		              myMap.put("officer", "1");
	   		               myMap.put("paginationcount", "1");
	   		               myMap.put("page", "0");
	   		            myMap.put("app_number", "2");
	   		            return myMap;
	   		           	}
	   		         	};
	   		         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
		                    360000, 
		                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 
		                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	   	  
				RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);   
	}
	
	/**
	 * Starts the crop download only when the two stored versions differ and the device is online.
	 * For example, Prev 3 and Cur 5 trigger it, while 5 and 5 do nothing.
	 */
	private void callCropWebservice(){
		cropDbVersionPrev = SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", HomeActivity.this);
		cropDbVersionCur = SharedPreferenceMethods.getInteger("CROP_DB_VERSION_CUR", HomeActivity.this);
		if(cropDbVersionPrev != cropDbVersionCur && NetworkUtil.isNetworkAvailable(HomeActivity.this)){
			new GetCropCategories().execute();
		}
	}
	
	/**
	 * Downloads the crop categories off the UI thread and rebuilds the local crop tables on it.
	 */
	private class GetCropCategories extends AsyncTask<Void, Integer, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		/**
		 * Posts a multipart form with the stored user id and check value, fixed flags, the
		 * previous crop version and the device id, then parses the trimmed reply into jsonObject.
		 * Failures are printed and leave jsonObject unchanged, and the return value is always
		 * null, so onPostExecute reads the field instead.
		 */
		@Override
		protected String doInBackground(Void... params)
		{			
			try
			{
				HttpClient httpClient = new DefaultHttpClient();
				// The user agent header is taken from a string resource.
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));  
				HttpPost httpPost = new HttpPost(WebServiceConstants.DISEASE_CATEGORIES_URL);
				
				String userId = SharedPreferenceMethods.getDefaults("USER_ID", HomeActivity.this);
				String check_value = SharedPreferenceMethods.getDefaults("CHECK_VALUE", HomeActivity.this);
				
				MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				multipartEntity.addPart("userId", new StringBody(userId));
				multipartEntity.addPart("check_value", new StringBody(check_value));
				multipartEntity.addPart("officer", new StringBody("1"));
				multipartEntity.addPart("app_version", new StringBody("2"));
				multipartEntity.addPart("crop_db_version", new StringBody(Integer.toString(cropDbVersionPrev)));
				multipartEntity.addPart("imei_number", new StringBody(imeiNumber));
				
				httpPost.setEntity(multipartEntity);			
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity r_entity = response.getEntity();
				String responseString = EntityUtils.toString(r_entity, "UTF-8");
				// Trimming removes surrounding whitespace so the JSONObject parser sees only the
				// object.
				responseString = responseString.trim();
				jsonObject = new JSONObject(responseString);
				
			}catch(NullPointerException e){
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;			
		}
	
		/**
		 * Proceeds only when online, a reply was parsed, the server's crop_version differs from
		 * Prev, and at least one local array is still empty.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try {
			if(NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
				if(jsonObject!=null){
					// Example: Prev 3 and crop_version "5" rebuild the tables and then store 5 as
					// Prev. A non-numeric crop_version throws NumberFormatException, which the
					// generic catch absorbs.
					if(cropDbVersionPrev != Integer.parseInt(jsonObject.getString("crop_version"))){
						if(cropTypeArray.length() == 0 || cropArray.length() == 0 || diseaseArray.length() == 0){
								cropTypeArray = jsonObject.getJSONArray("cropTypes");
								cropArray = jsonObject.getJSONArray("crops");
								diseaseArray = jsonObject.getJSONArray("cropDiseases");
								cropVarietyArray = jsonObject.getJSONArray("cropVarieties");
								// All four crop tables are dropped and recreated empty in
								// androidsqlite.db on the UI thread. The handle is closed before
								// the Utils insert helpers fill them through controller.
								final SQLiteDatabase db = openOrCreateDatabase("androidsqlite.db", Context.MODE_PRIVATE, null);
					      		 // Recreate the crop tables
					    		db.execSQL("DROP TABLE IF EXISTS cropType");
					    		db.execSQL("CREATE TABLE cropType(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, "
					    				+ "grandParentId INTEGER,parentId INTEGER)");
								
								db.execSQL("DROP TABLE IF EXISTS cropName");
					    		db.execSQL("CREATE TABLE cropName(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, "
					    				+ "grandParentId INTEGER, parentId INTEGER)");
					    		
					    		db.execSQL("DROP TABLE IF EXISTS cropVariety");
					    		db.execSQL("CREATE TABLE cropVariety(id INTEGER PRIMARY KEY, categoryEng TEXT, categoryMal TEXT, "
					    				+ "grandParentId INTEGER, parentId INTEGER)");
					    		
					    		db.execSQL("DROP TABLE IF EXISTS disease");
								db.execSQL("CREATE TABLE disease(id INTEGER PRIMARY KEY,"
											+ "categoryEng TEXT, categoryMal TEXT, diseaseType INTEGER,grandParentId INTEGER, parentId INTEGER)");
								db.close();

					    		Utils.insertCropType(cropTypeArray, controller);
					    		Utils.insertCrops(cropArray, controller);
					    		Utils.insertCropVarieties(cropVarietyArray, controller);
					    		Utils.insertDiseases(diseaseArray, controller);
					    		// The new version is saved last, so if any earlier step throws,
					    		// Prev keeps its old value and the next count reply retries the
					    		// download.
					    		SharedPreferenceMethods.setInteger("CROP_DB_VERSION_PREV", 
					    				Integer.parseInt(jsonObject.getString("crop_version")), HomeActivity.this);
						}
					}
				}				
			}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * The login item shows the logout popup for a logged-in user; otherwise it opens Login with
	 * LOGIN_ALERT_FROM set to "Home" and finishes this screen. Other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_login) {
				if (SharedPreferenceMethods.getBoolean("IS_LOGGED_IN",this)) {
					userName = SharedPreferenceMethods.getDefaults("NAME", HomeActivity.this);
					initiatePopupWindow();
				} else {
					Intent intent = new Intent(getApplicationContext(), Login.class);
					SharedPreferenceMethods.setDefaults("LOGIN_ALERT_FROM", "Home", HomeActivity.this);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					finish();
				}
			 
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * progress is null until UnregisterGCM has run, so calls from onBackPressed or onDestroy
	 * before a logout land in the NullPointerException catch.
	 */
	public void dismissProgress()
	{
		try
		{
			if(progress.isShowing())
				progress.dismiss();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the count on the notifications tab icon unless it is "0" or "". For example, "7" shows
	 * a top-right badge reading 7 in text size 12, while "0" hides a visible badge.
	 */
	public void updateNotificationBadger(){
		if(!notificationCount.equals("0") && !notificationCount.equals("")){
			badge.setText(notificationCount);
			badge.setTextSize(12);
			badge.setBadgeMargin(0, 0);
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.show();
		}else{
			// The hide branch checks for a null badge, so it is safe before setTabWidgets has run.
			if(badge != null && badge.isShown()){
				badge.hide();			
			}
		}		
	}
	
	/** The method is used to strt the GoogleAnalytics */
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so the analytics session covers only the visible
		// period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	/** The method is used to stop the GoogleAnalytics */
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}  
    
    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away.
        dismissProgress();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onDestroy();
    }
    /**
     * Chooses the tab titles by language on each resume, but builds tabs only while the host is
     * still empty, which is the first resume. The order matters: checkTabSelection needs tabTitle,
     * setTabWidgets needs the chosen position, and checkIfNotification needs the badge and
     * tab_position.
     */
    protected void onResume() {
		super.onResume();
		if(languageType.equals(this.getResources().getString(R.string.language_malayalam))){
			tabTitle=getResources().getStringArray(R.array.tabContentArrayMalayalam);
		}else if(languageType.equals(this.getResources().getString(R.string.language_english))){
			tabTitle=getResources().getStringArray(R.array.tabContentArray);	
		}
		if(tabHost.getTabWidget().getTabCount() == 0){
			checkTabSelection();
			setTabWidgets();
			checkIfNotification();
		}	
    }
    
    @Override
	protected void onPause() {
		super.onPause();		
	}

	/**
	 * A grant reads and caches the device id for later requests; a denial or a cancelled request
	 * leaves imeiNumber as "".
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission granted: read and store the device id.
					imeiNumber = Utils.getImei(HomeActivity.this);

					SharedPreferenceMethods.setDefaults("DEVICE_IMEI",imeiNumber, HomeActivity.this);

				}
				return;
			}
		}
	}
}
