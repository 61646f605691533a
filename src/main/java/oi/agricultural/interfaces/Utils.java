/*
 * Static helpers shared by the app's screens: deleting a post through a Volley request with a
 * bottom retry dialog, checking mobile numbers, writing server JSON rows into the local database,
 * saving objects to private files, and handling attachments, pictures and runtime permissions.
 * deletePost keeps its arguments and context in static fields, and the request body, the response
 * handler and the retry dialog all read those fields instead of the call's own parameters. A later
 * deletePost call therefore replaces the values that an earlier, still pending request or retry
 * will send. The remaining methods keep no state between calls.
 */
package oi.agricultural.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oi.agricultural.database.OrisysDBController;
import oi.agricultural.features.ManPowerActivity;
import oi.agricultural.features.ProductListActivity;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.DiseaseReportingParameters;
import oi.agricultural.utils.NetworkUtil;
import oi.agricultural.webservice.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

    public static final String DEVELOPER_KEY = "YOUR_API_KEY";
    /**
     * Holds the most recently parsed delete response; only the delete response handler writes it.
     */
    private static JSONArray json;
    /**
     * Context of the latest deletePost call; showAlert and the retry button use it to report and
     * to resend.
     */
    private static Context mContext;
    /**
     * The "Deleting..." dialog from the latest deletePost; every response and error path dismisses
     * it if it is still showing.
     */
    private static ProgressDialog progress;
    /**
     * This field and the five below keep the latest deletePost arguments; getParams builds the
     * request body from them, and the retry button passes them back into deletePost.
     */
    private static String postReferenceId;
    private static String postType;
    private static String userId;
    private static String status;
    private static String imeiNumber;
    private static String checkValue;

    /**
     * This will delete the post and notify the user
     *
     * @param postReferenceId   Reference id of the post
     * @param userId            User Id
     * @param postType          Type of the post
     * @param status            Post status
     * @param imeiNumber        Imei number
     * @param checkValue        A check value that need to be send to server
     * @param context           Calling activity
     */
    public static void deletePost(final String postReferenceId, final String userId, final String postType, String status,
                                  String imeiNumber, final String checkValue, final Context context) {
        // The arguments are stored before the request is queued, because Volley calls getParams
        // later, when it builds the request body.
        mContext = context;
        Utils.postReferenceId = postReferenceId;
        Utils.postType = postType;
        Utils.userId = userId;
        Utils.status = status;
        Utils.imeiNumber = imeiNumber;
        Utils.checkValue = checkValue;
        try {
            // Any failure while building the dialog is only printed, and the request is still
            // created and queued below.
            progress = ProgressDialog.show(context, "", "Deleting...");
            progress.setCanceledOnTouchOutside(false);
            // The dialog closes with the back key but not with a touch outside it.
            progress.setCancelable(true);
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custom_progress_background));
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A POST to the delete endpoint whose form body comes from getParams; the listener handles
        // a reply and the error listener handles a failed request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.DELETE_URL,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Even with a reply in hand, a device that reports no network is
                            // handled like a failure: the dialog closes and the retry alert is
                            // shown.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                try {
                                    // The reply must be a JSON array; the "status" field of its
                                    // first object is compared with the json_value_zero string
                                    // resource to decide success.
                                    json = new JSONArray(response);
                                    // An empty array only closes the dialog, with no message
                                    // shown.
                                    if (json.length() != 0) {
                                        String statusCode = json.getJSONObject(0)
                                                .
                                                        getString(
                                                                "status");
                                        if (statusCode.equals(context.getResources().getString(R.string.json_value_zero))) {
                                            if (progress.isShowing()) {
                                                progress.dismiss();
                                            }
                                            Toast.makeText(context,
                                                    "Your post has been deleted successfully", Toast.LENGTH_SHORT).show();
                                            // Records success under POST_DELETED in default shared
                                            // preferences before the screen changes.
                                            SharedPreferenceMethods.setBoolean("POST_DELETED", true,
                                                    context);
                                            Intent mIntent = null;
                                            // The destination depends on the stored post type: "1"
                                            // and "2" open the product list, "3" opens the
                                            // manpower screen and "4" opens the home screen.
                                            switch (Utils.postType) {
                                                case "1":
                                                    mIntent = new Intent(context, ProductListActivity.class);
                                                    break;
                                                case "2":
                                                    mIntent = new Intent(context, ProductListActivity.class);
                                                    break;
                                                case "3":
                                                    mIntent = new Intent(context, ManPowerActivity.class);
                                                    break;
                                                case "4":
                                                    mIntent = new Intent(context, HomeActivity.class);
                                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    break;
                                            }
                                            // FLAG_ACTIVITY_CLEAR_TOP finishes every activity
                                            // above an existing instance of the target in the
                                            // task, so the user comes back to that list rather
                                            // than a new copy of it.
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(mIntent);
                                            ((Activity) context).finish();
                                            // The DELETE_NOTIFICATION flag is cleared only after
                                            // the new screen has been started.
                                            SharedPreferenceMethods.setBoolean("DELETE_NOTIFICATION", false, context);
                                        } else {
                                            // Any status other than the success value closes the
                                            // dialog and shows a failure toast.
                                            if (progress.isShowing()) {
                                                progress.dismiss();
                                            }
                                            Toast.makeText(context,
                                                    "Post couldn't be deleted",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        if (progress.isShowing()) {
                                            progress.dismiss();
                                        }
                                    }
                                } catch (JSONException e1) {
                                    // A reply that is not valid JSON, or that lacks a "status"
                                    // field, only closes the dialog and shows no message.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                } catch (Exception e1) {
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            } else {
                                // This is the no-network branch of the check above; the user is
                                // offered a retry.
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                // Passes the stored context, which is the same one as this call's
                                // unless another deletePost has run since.
                                showAlert(mContext);
                            }
                        } catch (NullPointerException e1) {
                            // A null here, such as a missing progress dialog, is printed and the
                            // response is dropped.
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP or connection failures reported by Volley close the dialog and
                // offer a retry.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                showAlert(mContext);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {


                // The form fields are read from the static fields when Volley builds the body, so
                // they reflect the latest deletePost call; app_number is always sent as "2".
                Map<String, String> params = new HashMap<>();
                params.put("type", Utils.postType);
                params.put("referenceid", Utils.postReferenceId);
                params.put("userid", Utils.userId);
                params.put("status", Utils.status);
                params.put("check_value", Utils.checkValue);
                params.put("imei_number", Utils.imeiNumber);
                params.put("app_number", "2");
                return params;
            }
        };

        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on a shared queue built from the application context, so the queue does not hold
        // on to the calling activity. The retry policy set above gives the first attempt 30000 ms,
        // with Volley's default retry count and backoff.
        RequestQueueClass.getInstance(context.getApplicationContext()).
                addToRequestQueue(stringRequest);
    }

    /**
     * Shows a Retry/Quit dialog at the bottom of the screen. Retry resends with the stored
     * arguments only if the network is up, and otherwise shows this dialog again, so retry
     * attempts chain until the network returns or the user quits. Quit only closes the dialog.
     */
    private static void showAlert(final Context context) {
        final MaterialDialog alertDialog = new MaterialDialog.Builder(
                context)
                .title(R.string.alert_message_title)
                .positiveText(R.string.retry)
                .negativeText(R.string.quit)
                .cancelable(true)
                .callback(new MaterialDialog.ButtonCallback() {

                    @Override
                    public void onPositive(final MaterialDialog alertDialog1) {
                        alertDialog1.dismiss();
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            try {
                                // Re-enters deletePost with its own stored values, which shows a
                                // new progress dialog and queues a fresh request.
                                deletePost(postReferenceId, userId, postType, Utils.status, imeiNumber, checkValue,
                                        mContext);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            showAlert(context);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog alertDialog1) {
                        alertDialog1.dismiss();
                    }

                }).build();
        final WindowManager.LayoutParams wmlp = alertDialog.getWindow().
                getAttributes();
        // With bottom gravity, y is the offset in pixels from the bottom edge of the screen.
        wmlp.y = 2; //y position
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        // Showing fails with BadTokenException when the activity's window is already gone; that
        // failure is printed and no dialog appears.
        try {
            alertDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    //This method provides the SHA1
    // hashed password for given password
    public String sha1(String password) {
        // Hashes the bytes of the password in the platform default charset and returns lowercase
        // hex. SHA-1 gives 20 bytes, so the format becomes "%040x" and leading zero bytes still
        // appear as zeros, which keeps the result exactly 40 characters.
        MessageDigest messageDigest = null;

        //Hash given text using SHA-1
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.reset();

        byte[] encryptedPassword = messageDigest.digest(password.getBytes());

        // The signum of 1 makes the BigInteger read the digest as a positive number, so a first
        // byte of 0x80 or above does not produce a minus sign.
        BigInteger bi = new BigInteger(1, encryptedPassword);
        String sha1 = String.format("%0" + (encryptedPassword.length << 1) + "x", bi);

        return sha1;
    }

    /**
     * @return If the mobile number is valid returns true otherwise returns false
     */
    public static boolean isValidMobileNumber(String userMobileNumber) {
        // A number must match both Android's phone pattern and the app's own regex. Only numbers
        // with a "+" or a "00" anywhere get the prefix checks. For example, "9000012345" contains
        // "00", passes because it does not start with "0000", and is then accepted on its length
        // of 10.
        boolean isValid = true;
        if (Patterns.PHONE.matcher(userMobileNumber).matches() && validateRegularExpression(userMobileNumber,
                ConstantStrings.sPhoneNumberRegularExpression)) {
            // Numbers without an international prefix need no further checks
            if (!userMobileNumber.contains("+") && !userMobileNumber.contains("00")) {
                return isValid;
            }
            // Reads the first six characters as one-character strings for the prefix checks below.
            String first = "" + userMobileNumber.charAt(0);
            String second = "" + userMobileNumber.charAt(1);
            String third = "" + userMobileNumber.charAt(2);
            String fourth = "" + userMobileNumber.charAt(3);
            String fifth = "" + userMobileNumber.charAt(4);
            String sixth = "" + userMobileNumber.charAt(5);
            // Example: "+919876543210" starts with '+', has '9' second and only one '+', and has
            // no "00" among its 3rd to 6th characters, so it passes; "+0123456" fails on its
            // second character.
            if (userMobileNumber.contains("+")) {
                // A single leading '+' not followed by zero and without consecutive zeros in the prefix
                if (!first.equalsIgnoreCase("+") || second.equalsIgnoreCase("0")
                        || plusCount(userMobileNumber) > 1
                        || (third.equalsIgnoreCase("0") && fourth.equalsIgnoreCase("0"))
                        || (fourth.equalsIgnoreCase("0") && fifth.equalsIgnoreCase("0"))
                        || (fifth.equalsIgnoreCase("0") && sixth.equalsIgnoreCase("0"))) {
                    isValid = false;
                }
            } else if ((first + second + third + fourth).equalsIgnoreCase("0000")) {
                isValid = false;
            }
            // A number that fails a prefix check returns false at once. A number that passes
            // returns true only when its length is between 6 and 13; longer or shorter numbers
            // fall through to false.
            if (!isValid || (userMobileNumber.length() <= 13 && userMobileNumber.length() >= 6)) {
                return isValid;
            }
        }
        return false;
    }

    /**
     * A null or blank value never matches. Otherwise the whole string must match, not just part of
     * it, and the pattern is compiled again on each call.
     */
    private static boolean validateRegularExpression(String value, String regularExpression) {
        if (value == null || value.trim().equalsIgnoreCase("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(regularExpression);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * Counts every '+' in the string, wherever it appears.
     */
    private static int plusCount(String givenNumber) {
        int count = 0;
        for (char aChar : givenNumber.toCharArray()) {
            count += (aChar == '+') ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the device ID that TelephonyManager reports for this device.
     */
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }

    /**
     * Returns the package's versionName string, not its version code; it is empty when the package
     * lookup fails.
     */
    public static String getVersionCode(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        } catch (NullPointerException ignored) {
            ignored.printStackTrace();
        }
        return versionName;
    }

    /**
     * True when at least one digit appears anywhere, for example "plot 4" returns true and "plot"
     * returns false.
     */
    public static boolean containsNumber(String string) {
        return string.matches(".*\\d+.*");
    }

    /**
     * Serialises the list to a JSON array with Gson; an empty list gives "" rather than "[]".
     */
    public static String composeDiseaseString(ArrayList<DiseaseReportingParameters> diseaseReportingParametersArrayList) {

        String jsonData="";
        Gson gson = new GsonBuilder().create();
        if(diseaseReportingParametersArrayList.size()!=0){
            jsonData = gson.toJson(diseaseReportingParametersArrayList);
            return jsonData;
        }else{
            return jsonData;
        }
    }

    /**
     * Each array element's five string fields are copied into one reused map, and the controller
     * is called once per element. The same map instance is passed every time with its values
     * overwritten, so the controller must finish using it before the next element is read. An
     * element missing a key throws on that element: the loop stops and only earlier rows stay
     * inserted.
     */
    public static void insertCropType(JSONArray mArray,OrisysDBController controller){
        if (mArray != null) {
            try {
                HashMap<String, String> cropTypeHashMap = new HashMap<>();
                for (int i = 0; i < mArray.length(); i++) {
                    cropTypeHashMap.put("id", mArray.getJSONObject(i).getString("id"));
                    cropTypeHashMap.put("category_eng", mArray.getJSONObject(i).getString("category_eng"));
                    cropTypeHashMap.put("category_mal", mArray.getJSONObject(i).getString("category_mal"));
                    cropTypeHashMap.put("parentId", mArray.getJSONObject(i).getString("parentId"));
                    cropTypeHashMap.put("grandParentId", mArray.getJSONObject(i).getString("grandParentId"));
                    controller.insertCropTypeCategories(cropTypeHashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copying rule as insertCropType, but each row is handed to insertCropNames.
     */
    public static void insertCrops(JSONArray mArray,OrisysDBController controller){
        if (mArray != null) {
            try {
                HashMap<String, String> cropNamesHashMap = new HashMap<>();
                for (int i = 0; i < mArray.length(); i++) {
                    cropNamesHashMap.put("id", mArray.getJSONObject(i).getString("id"));
                    cropNamesHashMap.put("category_eng", mArray.getJSONObject(i).getString("category_eng"));
                    cropNamesHashMap.put("category_mal", mArray.getJSONObject(i).getString("category_mal"));
                    cropNamesHashMap.put("parentId", mArray.getJSONObject(i).getString("parentId"));
                    cropNamesHashMap.put("grandParentId", mArray.getJSONObject(i).getString("grandParentId"));
                    controller.insertCropNames(cropNamesHashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copying rule as insertCropType, with an extra disease_type field, and each row is
     * handed to insertDiseasesNames.
     */
    public static void insertDiseases(JSONArray mArray,OrisysDBController controller){
        if (mArray != null) {
            try {
                HashMap<String, String> diseasesNamesHashMap = new HashMap<>();
                for (int i = 0; i < mArray.length(); i++) {
                    diseasesNamesHashMap.put("id", mArray.getJSONObject(i).getString("id"));
                    diseasesNamesHashMap.put("category_eng", mArray.getJSONObject(i).getString("category_eng"));
                    diseasesNamesHashMap.put("category_mal", mArray.getJSONObject(i).getString("category_mal"));
                    diseasesNamesHashMap.put("disease_type", mArray.getJSONObject(i).getString("disease_type"));
                    diseasesNamesHashMap.put("parentId", mArray.getJSONObject(i).getString("parentId"));
                    diseasesNamesHashMap.put("grandParentId", mArray.getJSONObject(i).getString("grandParentId"));
                    controller.insertDiseasesNames(diseasesNamesHashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same copying rule as insertCropType, but each row is handed to insertCropVariety.
     */
    public static void insertCropVarieties(JSONArray mArray,OrisysDBController controller){
        if (mArray != null) {
            try {
                HashMap<String, String> cropVarietyHashMap = new HashMap<>();
                for (int i = 0; i < mArray.length(); i++) {
                    cropVarietyHashMap.put("id", mArray.getJSONObject(i).getString("id"));
                    cropVarietyHashMap.put("category_eng", mArray.getJSONObject(i).getString("category_eng"));
                    cropVarietyHashMap.put("category_mal", mArray.getJSONObject(i).getString("category_mal"));
                    cropVarietyHashMap.put("parentId", mArray.getJSONObject(i).getString("parentId"));
                    cropVarietyHashMap.put("grandParentId", mArray.getJSONObject(i).getString("grandParentId"));
                    controller.insertCropVariety(cropVarietyHashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Java-serialises the object into a private app file named by key, replacing any earlier file
     * of that name. The object and everything it refers to must be Serializable, or writeObject
     * throws NotSerializableException.
     */
    public static void writeObject(Context context, String key, Object object) throws IOException {
        FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(object);
        oos.flush();
        oos.close();
        fos.close();
    }

    /**
     * Reads back an object written by writeObject under the same key. It throws
     * FileNotFoundException when no such file exists, and ClassNotFoundException when the stored
     * class is not present. The file stream is closed in finally even when reading fails.
     */
    public static Object readObject(Context context, String key) throws IOException,
            ClassNotFoundException {
        FileInputStream fis = context.openFileInput(key);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            ois.close();
            return object;
        } finally {
            fis.close();
        }
    }

    public static boolean fileExists(Context context,String key) {
        // getFileStreamPath points into the same private directory that openFileOutput and
        // openFileInput use, so this tells whether readObject has a file to open.
        File file = context.getFileStreamPath(key);
        return file != null && file.exists();
    }

    /** Closes a stream or file, printing a failure instead of throwing it. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A null argument is ignored, so this can be called on a stream that was never
                // opened.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A content Uri, through the manifest's file provider, for a file under external storage. Other
     * apps (a viewer, the camera) are handed this, since a file Uri makes Android 7 and later throw.
     */
    public static Uri contentUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must equal the provider
        // authority declared in the manifest. FileProvider throws IllegalArgumentException for a
        // file outside the paths that provider is configured to share.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** The file path of a picked file or content Uri, or null. */
    public static String pathOf(Context context, Uri uri) {
        // File Uris give their path directly. Other Uris are queried for the MediaStore DATA
        // column, and the result is null when there is no cursor, no row or no such column. The
        // cursor is always closed.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor == null)
            return null;
        try {
            int index = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.moveToFirst() && index >= 0 ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the file to its list and shows it in the container with a remove button, unless the list's total would
     * pass 10MB (the form attachments of queries and officers' reports).
     */
    @SuppressLint("InflateParams")
    public static void addAttachment(Context context, final ViewGroup container, final ArrayList<String> list,
            final String path, String sizeMessage, int icon) {
        // A null path, or one that is not an existing file, is ignored without any message.
        if (path == null || !new File(path).isFile())
            return;
        // The size limit counts the new file plus every file already in the list; a listed file
        // that no longer exists counts as 0 bytes.
        long total = new File(path).length();
        for (String other : list)
            total += new File(other).length();
        // The limit is 10,000,000 bytes. Example: listed files of 6,000,000 and 3,500,000 bytes
        // plus a new file of 600,000 bytes total 10,100,000, so the toast is shown and nothing is
        // added.
        if (total > 10000000) {
            Toast.makeText(context.getApplicationContext(), sizeMessage, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path is added to the list before its row is built, so the list and the rows stay in
        // step one-for-one.
        list.add(path);
        // The row is inflated without a parent, so addView gives it the container's default layout
        // params.
        final View row = LayoutInflater.from(context).inflate(R.layout.audio_attach_item, null);
        ((ImageView) row.findViewById(R.id.iv_icon_attach)).setImageResource(icon);
        ((TextView) row.findViewById(R.id.audio_title)).setText(path.substring(path.lastIndexOf("/") + 1));
        // The row's download button is reused as the remove button, with a delete icon in place of
        // its own.
        ImageButton remove = row.findViewById(R.id.audio_download);
        remove.setImageResource(android.R.drawable.ic_menu_delete);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes one matching entry from the list and only this row, so a path that was
                // added twice keeps its other copy.
                list.remove(path);
                container.removeView(row);
            }
        });
        container.addView(row);
    }

    /**
     * The picture dialog of the query and report forms: the gallery answers galleryCode, the camera cameraCode and
     * writes to the returned file Uri.
     */
    public static Uri pictureDialog(final Activity activity, final int galleryCode, final int cameraCode) {
        // The photo file is named from a timestamp with second precision, so two dialogs opened
        // within the same second name the same file.
        final File folder = new File(Environment.getExternalStorageDirectory().getPath() + ConstantStrings.DOWNLOAD_PATH);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The file Uri is returned to the caller so it can find the photo later, while the camera
        // is given a content Uri for the same file below.
        final Uri fileUri = Uri.fromFile(new File(folder, "IMG_" + timeStamp + ConstantStrings.JPG_FORMAT));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(ConstantStrings.UPLOAD_PICTURES_OPTION);
        alertDialog.setMessage(ConstantStrings.DO_WANT_SET_PICTURE);
        alertDialog.setNeutralButton(ConstantStrings.GALLERY, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The gallery choice returns its result to the activity under galleryCode.
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), galleryCode);
            }
        });
        alertDialog.setNegativeButton(ConstantStrings.PERMISSION_CAMERA, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The camera is opened only when the device has one and the folder exists or can
                // be created; otherwise a toast explains why it was not opened.
                if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    Toast.makeText(activity.getApplicationContext(), ConstantStrings.CAMERA_NOT_ERROR, Toast.LENGTH_SHORT).show();
                } else if (!folder.exists() && !folder.mkdirs()) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.open_camera_failed_toast), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its picture to the file named above, and the result
                    // arrives under cameraCode.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(activity, new File(fileUri.getPath())));
                    activity.startActivityForResult(intent, cameraCode);
                }
            }
        });
        alertDialog.setPositiveButton(ConstantStrings.CLOSE_SMALL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Close only cancels the dialog; the Uri has already been returned to the caller.
                dialog.cancel();
            }
        });
        alertDialog.show();
        // Returned as soon as the dialog is shown, before the user chooses anything, so the caller
        // must keep it until the camera result comes back.
        return fileUri;
    }

    /**
     * True when the activity holds every permission; otherwise asks for the missing ones under requestCode, and the
     * grant continues the action.
     */
    public static boolean checkPermissions(Activity activity, int requestCode, String... permissions) {
        // Only permissions not yet granted are requested; when nothing is missing, including when
        // no permissions are passed, this returns true at once.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty())
            return true;
        // The answer comes to the activity's onRequestPermissionsResult under requestCode, and a
        // false return means the caller should wait for that answer.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** True when every permission asked for was granted; otherwise says that one was denied. */
    public static boolean allGranted(Context context, int[] grantResults) {
        // An empty result means the request was interrupted, so this returns false without showing
        // a message.
        if (grantResults.length == 0)
            return false;
        for (int result : grantResults) {
            // The first denied permission shows one toast and stops the check.
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context.getApplicationContext(), ConstantStrings.PERMISSION_DENIED_MESSAGE, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
