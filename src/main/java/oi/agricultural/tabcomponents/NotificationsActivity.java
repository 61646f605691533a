package oi.agricultural.tabcomponents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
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

import oi.agricultural.features.GeneralNotificationsDetails;
import oi.agricultural.features.NaturalCalamities;
import oi.agricultural.features.NewsViewDetails;
import oi.agricultural.features.ProductViewDetails;
import oi.agricultural.features.QueryViewDetails;
import oi.agricultural.interfaces.RequestQueueClass;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.NotificationParameters;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's notifications. Pages load as the list is scrolled to the end, a tap
 * opens the linked item and closes this screen, and a long press offers to delete the entry.
 */
public class NotificationsActivity extends Activity {
	LinearLayout rl_search;
	Intent intent;
	TextView tv_toast;
	Typeface tf_Roboto,tf_Chandrika;
	String fontRoboto,fontChandrika;
	String check_value="";
	String responseString,userid,postId;
	String selectedNotiId,notiUnreadStatus;
	private ProgressDialog progress;
	int preLast=0;
	RelativeLayout main;
	ListView mlist;
	NotificationItemAdapter adapter;
	ArrayList<NotificationParameters> notificationList= new ArrayList<NotificationParameters>();
	/**
	 * Static, so the value is shared by every instance of this activity. It is true only when the
	 * last page came back full, which is what allows the scroll listener to ask for another page.
	 */
	private static boolean isPaginatedNotifications;
	private static int count;	
	ArrayList<NotificationParameters> notificationItems= new ArrayList<NotificationParameters>();
	JSONObject jsonObject;
	String imeiNumber="";
	JSONArray json,jsonArray;
	JSONObject jsonOb;
	boolean isStartWebservice=true;
	private boolean isFirst=true;
	/**
	 * Zero-based page index. It is stored by GetNotifications so that the retry in showAlert asks
	 * for the same page again.
	 */
	private int page=0;
	int paginationCount=0;
	
	String notificationCount="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		tv_toast=(TextView) findViewById(R.id.textView_categories);
		rl_search=(LinearLayout) findViewById(R.id.layout_products_main);
		mlist=(ListView) findViewById(R.id.lv_products_products);
		main=(RelativeLayout) findViewById(R.id.main);
		rl_search.setVisibility(View.GONE);
		fontRoboto="Roboto.ttf";
		fontChandrika="Chandrika.TTF";
		tf_Roboto = Typeface.createFromAsset(getAssets(), fontRoboto);
		tf_Chandrika = Typeface.createFromAsset(getAssets(), fontChandrika);
		check_value=SharedPreferenceMethods.getDefaults("CHECK_VALUE", NotificationsActivity.this);
		userid=SharedPreferenceMethods.getDefaults("USER_ID", NotificationsActivity.this);
		if(SharedPreferenceMethods.getDefaults("DEVICE_IMEI", NotificationsActivity.this)!=null && !SharedPreferenceMethods.getDefaults("DEVICE_IMEI", NotificationsActivity.this).equals("")){
			imeiNumber=SharedPreferenceMethods.getDefaults("DEVICE_IMEI", NotificationsActivity.this);
		}
		// Page size depends on the screen size: 11 rows on large screens, 16 on xlarge and 8 on
		// all others. It is sent as "paginationcount" and is also the threshold for "a full page".
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) { 
			paginationCount=11;			
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			paginationCount=16;		
		}
		else{
			paginationCount=8;	
		}		
		// Notifications are fetched only when logged in. Otherwise the list is hidden and a login
		// hint is shown instead.
		if(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", NotificationsActivity.this)){
			mlist.setVisibility(View.VISIBLE);
			tv_toast.setVisibility(View.GONE);
			checkInternetStatus(page, getResources().getString(R.string.alert_message_title));
		}else{
			mlist.setVisibility(View.GONE);
			tv_toast.setVisibility(View.VISIBLE);
			tv_toast.setText(R.string.text_login_for_notification);
		}
	}
	/**
	 * While offline, this shows a snackbar whose Retry repeats the same check with the same page
	 * and message. It keeps doing so until the network is back.
	 */
	private void checkInternetStatus(final int page,final String message) {
		if (NetworkUtil.isNetworkAvailable(NotificationsActivity.this)) {
			GetNotifications(page);
		}else{			
			Snackbar.make(main, message, Snackbar.LENGTH_LONG).setAction(R.string.retry, new OnClickListener() {						
				@Override
				public void onClick(View v) {
					checkInternetStatus(page,message);						
				}
			}).show();			
		}			
	}
	/**
	 * Builds a new list and also stores it in notificationItems, which therefore always holds the
	 * most recently parsed page. Each element needs all six keys. If a key is missing, parsing
	 * stops there and only the rows read so far are returned. An empty array gives an empty list.
	 */
	public ArrayList<NotificationParameters> setNotificationList(String responseString) {
		notificationItems= new ArrayList<NotificationParameters>();	
		try {			
			JSONArray jsonArray = new JSONArray(responseString);		
			if(jsonArray.length()>0){
				if(!notificationItems.isEmpty()){notificationItems.clear();}
				for(int i=0;i<jsonArray.length();i++){
					NotificationParameters items=new NotificationParameters();
					items.setId(jsonArray.getJSONObject(i).getString("id"));
					items.setNotification(jsonArray.getJSONObject(i).getString("notification"));
					items.setDate(jsonArray.getJSONObject(i).getString("createdAt"));
					items.setReferenceid(jsonArray.getJSONObject(i).getString("referenceid"));
					items.setType(jsonArray.getJSONObject(i).getString("type"));
					items.setReadStatus(jsonArray.getJSONObject(i).getString("readstatus"));
					notificationItems.add(items);
				}
			} 	
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e){e.printStackTrace();}	
		return notificationItems;
	}
	/**
	 * Shows a cancellable progress dialog and posts the list request for the given page. Every
	 * response and error path below dismisses the dialog.
	 */
	public void GetNotifications(final int page) {	
		this.page=page;
		progress = ProgressDialog.show(NotificationsActivity.this, "", "Loading notifications...Please wait");
		progress.setCanceledOnTouchOutside(false);
		progress.setCancelable(true);
		progress.setIndeterminate(true);
		progress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.custom_progress_background));
		StringRequest stringRequest = new StringRequest(Request.Method.POST,WebServiceConstants.NOTIFICATION_LIST_URL,new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try{
									if (NetworkUtil.isNetworkAvailable(NotificationsActivity.this)) {
									try {								
										JSONArray jsonArray = new JSONArray(response);
										// An empty array before any page is shown means there is
										// nothing to show, so the list is cleared and hidden.
										if(jsonArray.length()!=0){
											processJsonData(jsonArray,response);											
										}else{
											if (progress.isShowing()) {
												progress.dismiss();
											}
											if(isFirst){
											mlist.setAdapter(null);
											mlist.setVisibility(View.GONE);
											tv_toast.setVisibility(View.VISIBLE);
											}
										}
										
									} catch (JSONException e) {										
										if (progress.isShowing()) {
											progress.dismiss();
										}
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										if (progress.isShowing()) {
											progress.dismiss();
										}
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();									
									} 
									} else {
										if (progress.isShowing()) {
											progress.dismiss();
										}
										checkInternetStatus(page, getResources().getString(R.string.alert_message_title));
									}
								}catch(NullPointerException e){e.printStackTrace();}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {								
								if (progress.isShowing()) {
									progress.dismiss();
								}
								showAlert("Something went wrong. Please try again");
							}
						}) {
					@Override
					public Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();	
						params.put("userid", userid);
						params.put("check_value",check_value);
						params.put("imei_number", imeiNumber);
						params.put("identifier","list");
						params.put("officer","1");
						params.put("paginationcount",Integer.toString(paginationCount));
						params.put("page",Integer.toString(page));
						params.put("app_number","2");
						return params;
					}
				};
		// The per-attempt timeout is 6000 * 60 = 360000 ms, which is six minutes, with Volley's
		// default retry count and backoff.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000 * 60,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
	}
	/**
	 * The first element's "referenceid" decides how the response is handled. An empty id means
	 * there are no notifications, and the list is cleared only before the first page has been
	 * shown. An id equal to the first id of the previously parsed page is taken as a repeat of
	 * that page and is dropped. In that case isPaginatedNotifications is left unchanged.
	 */
	public void processJsonData(JSONArray jsonArray,String responseString) {	
		try{
		jsonObject = jsonArray.getJSONObject(0);	
		postId=jsonObject.getString("referenceid");
		if(postId.equals("")){
			if(progress.isShowing()){progress.dismiss();}
			if(isFirst){
				mlist.setAdapter(null);
				mlist.setVisibility(View.GONE);
				tv_toast.setVisibility(View.VISIBLE);
			}
		}else{
			if(!notificationItems.isEmpty()){
				if(postId.equals(notificationItems.get(0).getReferenceid())){
					if(progress.isShowing()){progress.dismiss();}
				}else{
					ArrayList<NotificationParameters> offset=new ArrayList<NotificationParameters>();
					offset.addAll(setNotificationList(responseString));
					if(offset.size()>0){
						int offsetSize=offset.size();
						count=count+offsetSize;
						setNotificationAdapter(offset);									
					}	
					// A page with at least paginationCount rows means more may follow. For
					// example, with a page size of 8, a page of 5 rows stops further scroll
					// loading.
					if(offset.size()>=paginationCount){ 
						isPaginatedNotifications=true;
					}
					else{
						isPaginatedNotifications=false;
					}
					if(progress.isShowing()){progress.dismiss();}
				}
			}else{
				ArrayList<NotificationParameters> updatedList=new ArrayList<NotificationParameters>();
				updatedList.addAll(setNotificationList(responseString));
				if(updatedList.size()>0){
					int offsetSize=updatedList.size();
					count=count+offsetSize;
					setNotificationAdapter(updatedList);			
				}
				if(updatedList.size()>=paginationCount){ 
					isPaginatedNotifications=true;
				}
				else{
					isPaginatedNotifications=false;
				}
				if(progress.isShowing()){progress.dismiss();}
			}
		}
		}catch(JSONException e){e.printStackTrace();}
	
	}
	/**
	 * The first call creates the adapter. Later calls append to it. notificationList must grow in
	 * step with the adapter's rows, because the click handlers below index it by list position.
	 */
	public void setNotificationAdapter(ArrayList<NotificationParameters> updated){
		if(isFirst){
			isFirst=false;
			adapter = new NotificationItemAdapter(NotificationsActivity.this,mlist,updated);
			notificationList.addAll(updated);
			mlist.setAdapter(adapter);	
		}else{
			notificationList.addAll(updated);
			adapter.setList(updated);
		}		
		// This re-enables scroll loading, which the scroll listener switched off while this page
		// was being requested.
		isStartWebservice=true;
		// These listeners are set again for every page, and each new one replaces the previous
		// one.
		mlist.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,View arg1, int position, long arg3) {									
				selectedNotiId=notificationList.get(position).getId();
				notiUnreadStatus=notificationList.get(position).getReadStatus();
				if (NetworkUtil.isNetworkAvailable(NotificationsActivity.this)) {					
					Dialog(position);
				}else{
					showAlert(getResources().getString(R.string.alert_message_title));
				}				
				return true;
			}
		});
		mlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, final View arg1,final int position, long arg3) {
				try{
				// Type "6" opens the general notification. Types "4", "5" and "9" open the query,
				// news and calamity screens. Any other type opens the product screen.
				if(notificationList.get(position).getType().equals("6")){
					intent = new Intent(getApplicationContext(),GeneralNotificationsDetails.class);
				}else{
					if(notificationList.get(position).getType().equals("4")){
						SharedPreferenceMethods.setBoolean("FROM_MY_QUERY", false, NotificationsActivity.this);
						SharedPreferenceMethods.setBoolean("FROM_FIELD_VISIT", false, NotificationsActivity.this);
						intent = new Intent(getApplicationContext(),QueryViewDetails.class);
					}else if(notificationList.get(position).getType().equals("5")){
						intent = new Intent(getApplicationContext(),NewsViewDetails.class);
					}else if(notificationList.get(position).getType().equals("9")){
						SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true,getApplicationContext());
						intent = new Intent(getApplicationContext(),NaturalCalamities.class);
					}else{
						intent = new Intent(getApplicationContext(),ProductViewDetails.class);
						SharedPreferenceMethods.setBoolean("FROM_MY_PRODUCT", false, getApplicationContext());
					}				
				}
				intent.putExtra("NOTI_REFERENCE_ID", notificationList.get(position).getReferenceid());
				intent.putExtra("NOTI_TYPE", notificationList.get(position).getType());
				intent.putExtra("FROM_NOTIFICATION", true);
				intent.putExtra("FROM_NOTIFICATION_LIST", false);
				startActivity(intent);
				// This screen is closed after launching the detail view.
				finish();
				}catch(IndexOutOfBoundsException e){
					e.printStackTrace();
				}	
			}
		});
	}
	/**
	 * Deletion is applied locally first. The row is removed, and the adapter is rebuilt over a
	 * copy of notificationList before the server request is started. The server request deletes
	 * selectedNotiId, which was set on the long press.
	 */
	public void Dialog(final int position){
		new MaterialDialog.Builder(this)		                			        
        .title(R.string.delete_item_txt)		   
        .positiveText(R.string.string_ok)		       
        .negativeText(R.string.cancel)		                
        .callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {								
				notificationList.remove(position);
				adapter = new NotificationItemAdapter(NotificationsActivity.this,mlist,new ArrayList<NotificationParameters>(notificationList));
				mlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				new DeleteNotifications().execute();
            }	
            @Override
            public void onNegative(MaterialDialog dialog) {             	
            	dialog.dismiss();
            }
        })
        .build()
        .show();
	}
	/**
	 * Retry reloads the current page when online and otherwise shows this alert again. Quit closes
	 * the screen. The dialog sits at the bottom of the window, 2 px up.
	 */
	void showAlert(String message) {
		MaterialDialog materialDialog=new MaterialDialog.Builder(this)
		.content(message)	    
	    .contentColor(getResources().getColor(R.color.text_color_faded))
	    .positiveText(R.string.retry)    
	    .negativeText(R.string.quit)  
	    .cancelable(true)
	    .callback(new MaterialDialog.ButtonCallback() {
	        @Override
	        public void onPositive(MaterialDialog dialog) {  
	        	dialog.dismiss();
				if(NetworkUtil.isNetworkAvailable(NotificationsActivity.this)){
					GetNotifications(page);					
				}else{
					dialog.dismiss();
					showAlert(getResources().getString(R.string.alert_message_title));
				}
	        }
	        @Override
	        public void onNegative(MaterialDialog dialog) {  
	        	dialog.dismiss();
	        	finish();
	        }
	    })
	    .build();
		WindowManager.LayoutParams wmlp =materialDialog.getWindow().getAttributes();		
		wmlp.y = 2;
		materialDialog.getWindow().setAttributes(wmlp);
		materialDialog.getWindow().setGravity(Gravity.BOTTOM);
		// show() can throw BadTokenException when the activity's window is already gone, so the
		// exception is caught here.
		try{
			materialDialog.show();
		}catch(BadTokenException e){e.printStackTrace();}			
	}
	/**
	 * Leaving by back clears the saved tab position and category.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		SharedPreferenceMethods.removeInteger("TAB_POSITION_SELECTED", NotificationsActivity.this);
		SharedPreferenceMethods.removeDefaults("CATEGORY", NotificationsActivity.this);
		finish();
	}
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(NotificationsActivity.this).activityStart(this);
	}
	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(NotificationsActivity.this).activityStop(this);
	}
	/**
	 * Rows are backed by post. setList appends to it, so any list passed to the constructor is
	 * grown in place.
	 */
	public class NotificationItemAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater=null;
		public ArrayList<NotificationParameters> post;
		public ListView mlist;
		NotificationItemAdapter(Context context, ListView listView ,ArrayList<NotificationParameters> p) {
			activity=(Activity) context;
			mlist=listView;
			post=p;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		public class ViewHolder {
			public TextView title;
			public TextView posted_date;			
			public ImageView thumb_image;
		}
		public void setList(ArrayList<NotificationParameters> p){
			post.addAll(p);
			notifyDataSetChanged();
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
			return position;
		}
		@SuppressLint({ "InflateParams", "ViewHolder" })
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View vi =convertView;
			ViewHolder holder;
			// A new view is inflated for every row instead of reusing convertView, because read
			// rows (status "1") and unread rows use different layouts.
			if(post.get(position).getReadStatus().equals("1")){
				vi = inflater.inflate(R.layout.notification_list_items_read, null);
			}else{
				vi = inflater.inflate(R.layout.notification_list_items_unread, null);
			}	
			holder = new ViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tv_product_list_items_title);
			holder.posted_date = (TextView) vi.findViewById(R.id.tv_product_list_items_uploadeddate);
			holder.thumb_image=(ImageView)vi.findViewById(R.id.iv_product_list_items_image);
			vi.setTag(holder);
			holder.title.setTypeface(tf_Roboto);
			holder.posted_date.setTypeface(tf_Roboto);			
			holder.title.setText(post.get(position).getNotification());
			holder.posted_date.setText(post.get(position).getDate());
			if(post.get(position).getType().equals("4")){
				holder.thumb_image.setBackgroundResource(R.drawable.questions_small);
			}else if(post.get(position).getType().equals("3")){
				holder.thumb_image.setBackgroundResource(R.drawable.manpower_icon_small);
			}else if(post.get(position).getType().equals("1")){
				holder.thumb_image.setBackgroundResource(R.drawable.sell_icon_small);
			}else if(post.get(position).getType().equals("2")){
				holder.thumb_image.setBackgroundResource(R.drawable.buy_small);
			}else if(post.get(position).getType().equals("5")){
				holder.thumb_image.setBackgroundResource(R.drawable.news_small);
			}else
				holder.thumb_image.setBackgroundResource(R.drawable.announcement_small);			
			vi.setTag(R.string.app_name, post.get(position).getReferenceid());		
			// The scroll listener is set again on every getView call, and the last one set is the
			// one in effect.
			mlist.setOnScrollListener(new AbsListView.OnScrollListener() { 
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {}

				@SuppressLint("DefaultLocale")
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

					// Load the next page once the end of the list is reached
					int lastItem = firstVisibleItem + visibleItemCount;
					// The end of the list is reached when the last visible index equals the total.
					// preLast makes this fire once per list length, not on every scroll event at
					// the bottom.
					if(lastItem == totalItemCount) {
						if(preLast!=lastItem){ 
							preLast = lastItem;
							if(isPaginatedNotifications && isStartWebservice){
								// page is incremented even when offline. The snackbar's Retry then
								// requests this new page.
								page++;
								if (NetworkUtil.isNetworkAvailable(NotificationsActivity.this)) {
									// This is cleared before the request so that only one page is
									// in flight. setNotificationAdapter sets it again when rows
									// arrive.
									isStartWebservice=false;
									GetNotifications(page);					
								}else{
									Snackbar.make(main, getResources().getString(R.string.alert_message_title), Snackbar.LENGTH_LONG).setAction(R.string.retry, new OnClickListener() {						
										@Override
										public void onClick(View v) {
											checkInternetStatus(page, getResources().getString(R.string.alert_message_title));										
										}
									}).show();									
								}
							}
						}
					}
				}
			});
			return vi;
		}
	}
	/**
	 * Sends the delete as a multipart POST with the user agent taken from a string resource. The
	 * parsed reply goes into the json field rather than the return value, and doInBackground
	 * always returns null.
	 */
	private class DeleteNotifications extends AsyncTask<Void, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();}
		@Override
		protected String doInBackground(final Void... params){
			json=null;
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getResources().getString(R.string.head));
				HttpPost httpPost = new HttpPost(WebServiceConstants.DELETE_NOTIFICATION_URL);
				MultipartEntity multiPartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);										
				multiPartEntity.addPart("user_id", new StringBody(userid));
				multiPartEntity.addPart("check_value", new StringBody(check_value));
				multiPartEntity.addPart("imei_number", new StringBody(imeiNumber));
				multiPartEntity.addPart("id",new StringBody(selectedNotiId));
				multiPartEntity.addPart("app_number",new StringBody("2"));
				httpPost.setEntity(multiPartEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				responseString = EntityUtils.toString(httpEntity, HTTP.UTF_8).trim();				
				json=new JSONArray(responseString);
			} catch (NullPointerException e) {e.printStackTrace();} catch (Exception e) {e.printStackTrace();} 			
			httpClient.getConnectionManager().shutdown();
			return null;
		}
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);			
			try{
				// If the request failed, json stays null and the failure is reported.
				if(json==null){
					Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
				}else if(json.length()!=0){
					// Deleting one entry clears every status-bar notification posted by this app.
					cancelNoti();
					// The badge count is refreshed only when an unread entry ("0") was deleted or
					// the list is now empty.
					if(notiUnreadStatus.equals("0") || notificationList.size()==0){
						GetNotificationCount();
					}
				}
			}catch(Exception e){e.printStackTrace();}		
		}
	}
	/**
	 * Uses the same endpoint as the list request, with identifier "count", page 0 and a page size
	 * of 1. The count is read from the first object's "count" key, if present.
	 */
	public void GetNotificationCount() {	
		StringRequest stringRequest = new StringRequest(Request.Method.POST,WebServiceConstants.NOTIFICATION_LIST_URL,new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								
								if (NetworkUtil.isNetworkAvailable(NotificationsActivity.this)) {
									try {																																	
										jsonArray=new JSONArray(response);			    			
										jsonOb=jsonArray.getJSONObject(0);		    			
										if(jsonOb.has("count")){			 
											notificationCount=jsonOb.getString("count");
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();									
									}
									// This checks jsonOb, which is set only when the count response
									// parsed just above.
									if (jsonOb!=null) {
										updateNotificationBadger();
										jsonOb=null;
									} else {
										Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();
									}
								} else {
									checkInternetStatus(page,getResources().getString(R.string.alert_message_title));
								}						
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(getApplicationContext(), "Unable to connect to server. Please try after sometime", Toast.LENGTH_SHORT).show();							
							}
						}) {
					@Override
					public Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> params = new HashMap<String, String>();	
						params.put("userid", userid);
						params.put("check_value",check_value);
						params.put("imei_number", imeiNumber);
						params.put("identifier","count");
						params.put("officer","1");
						params.put("paginationcount","1");
						params.put("page","0");
						params.put("app_number","2");
						return params;
					}
				};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000 * 60,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		RequestQueueClass.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
	}
	public void updateNotificationBadger(){
		// The badge is shown only for a non-empty count other than "0". Otherwise a visible badge
		// is hidden.
		if(!notificationCount.equals("0") && !notificationCount.equals("")){				 	
				HomeActivity.badge.setText(notificationCount);
				HomeActivity.badge.setTextSize(12);
				
				HomeActivity.badge.setBadgeMargin( 0, 0);
				HomeActivity.badge.setBadgePosition(2);  
				HomeActivity.badge.show();
			
		}else{
			if(HomeActivity.badge!=null && HomeActivity.badge.isShown()){
				HomeActivity.badge.hide();
			}
		}
	}
	public void cancelNoti(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}
}
