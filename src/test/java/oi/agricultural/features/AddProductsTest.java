/*
 * Robolectric tests that work the AddProducts form as a user would: they fill its fields, submit
 * it, and check the toast, the row saved in the local database and the post the server holds
 * afterwards. The helpers type, pick and today each set one field, and fillProduct combines them
 * for the fields that supply and demand posts share; open, pref and serverPost come from
 * ProductListActivityTest. Each test signs in through AppHost before opening the screen. Titles
 * carry System.nanoTime(), so a post is found by a title that no other run used.
 */
package oi.agricultural.features;

import static oi.agricultural.features.ProductListActivityTest.open;
import static oi.agricultural.features.ProductListActivityTest.pref;
import static oi.agricultural.features.ProductListActivityTest.serverPost;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import java.io.InputStream;
import java.net.URL;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddProductsTest {

    static void type(Activity screen, int id, String text) {
        screen.<EditText>findViewById(id).setText(text);
    }

    static void pick(Activity screen, int id, int position) {
        screen.<Spinner>findViewById(id).setSelection(position);
        // The condition is never true, so runUntil waits out its whole timeout and lets queued
        // work run, so the selection has been handled before the next step.
        AppHost.runUntil(() -> false, 50);
    }

    /** Picks today in the date dialog a date field opens. */
    static void today(Activity screen, int id) {
        // Clicking the date field opens a date dialog, and its positive button accepts the date it
        // was opened with.
        screen.findViewById(id).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runUntil(() -> false, 50);
    }

    /** Fills the fields that a supply or demand post shares, picking the first listed crop type and crop. */
    static void fillProduct(Activity screen, String title) {
        type(screen, R.id.et_product_add_title, title);
        type(screen, R.id.et_product_add_description, "Grown without chemicals");
        type(screen, R.id.et_product_add_location, "Kalliyoor");
        type(screen, R.id.et_product_add_quantity, "25");
        pick(screen, R.id.sp_product_add_unit, 1);
        pick(screen, R.id.sp_crop_type, 1);
        pick(screen, R.id.sp_crop, 1);
        type(screen, R.id.et_farmer_mobile, "9447000001");
        type(screen, R.id.et_prdt_min_price, "30");
        type(screen, R.id.et_prdt_max_price, "40");
    }

    static boolean hasRow(String title) {
        // composeFormJSON returns this user's saved rows as one string, so a plain contains check
        // finds the title.
        String rows = new OrisysDBController(AppHost.app()).composeFormJSON(pref("USER_ID"));
        return rows.contains(title);
    }

    @Test
    public void demandFromTheSupplyListIsPostedWithItsChoices() throws Exception {
        ProductListActivityTest.signedInWithCrops();
        String title = "Wanted cowpea " + System.nanoTime();
        Activity screen = open(AddProducts.class, "1", "Buy");
        fillProduct(screen, title);
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // A demand opened from the TYPE "1" list is found on the server under "2".
        JSONObject post = serverPost("2", title);
        assertEquals("1", post.getString("districtid")); // the officer's district, listed first
        assertEquals("Cereals", new OrisysDBController(screen).getCropTypeById(post.getString("cropTypeId"), "0"));
        // Quantity and unit come back as separate fields; joined they read 25 Kilogram for the
        // typed 25 and unit position 1.
        assertEquals("25 Kilogram", post.getString("quantity") + " " + post.getString("quantityUnit"));
        // An empty title field shows that the form was reset after a successful upload.
        assertEquals("", screen.<EditText>findViewById(R.id.et_product_add_title).getText().toString());
    }

    @Test
    public void supplyWithPictureIsSavedFirstThenSynced() throws Exception {
        ProductListActivityTest.signedInWithCrops();
        // Camera and storage permissions, mounted storage and the camera feature are all set so
        // the attachment dialog can start a capture.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        String title = "Bitter gourd " + System.nanoTime();
        Activity screen = open(AddProducts.class, "2", "Sell");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, AppHost.nextStarted().getStringArrayExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]); // asked for on opening, for the coordinates
        fillProduct(screen, title);
        today(screen, R.id.et_prdt_start_date);
        today(screen, R.id.et_prdt_end_date);
        screen.findViewById(R.id.linearLayout_product_attachments).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Camera
        AppHost.runUntil(() -> false, 50);
        // The capture is started for a result, and its EXTRA_OUTPUT is where the picture must be
        // written.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // not a file Uri
        // These bytes are later compared byte for byte with what the server serves, so the upload
        // has to send the file unchanged.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        try (java.io.OutputStream out = AppHost.app().getContentResolver().openOutputStream(output)) {
            out.write(jpeg); // as the camera app writes, through the content Uri that it is handed
        }
        // RESULT_OK with no data Intent, since the picture was already written to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        // Offline, submit must save the post locally instead of uploading, so the server has
        // nothing under "1" yet.
        AppHost.offline();
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Data saved successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The saved row holds the title with spaces as +, so the search uses that form.
        assertTrue(hasRow(title.replace(' ', '+')));
        assertNull(serverPost("1", title));

        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active so that the app sees itself online again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open(ProductListActivity.class, "1", "Buy"); // the next list opened sends what was saved
        // The local row disappearing is taken as the sign that the sync has finished.
        assertTrue(AppHost.runUntil(() -> !hasRow(title.replace(' ', '+')), 30000));
        JSONObject post = serverPost("1", title);
        assertNotNull(post);
        // The server's first image URL is fetched, and it must hold exactly the bytes written
        // through the camera Uri.
        try (InputStream in = new URL(post.getJSONArray("image").getJSONObject(0).getString("img")).openStream()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
    }

    @Test
    public void manpowerOfferIsPostedWithoutTheHiddenProductFields() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Paddy transplanting team " + System.nanoTime();
        Activity screen = open(AddProducts.class, "3", "Manpower");
        type(screen, R.id.et_product_add_title, title);
        type(screen, R.id.et_product_add_description, "Twelve workers");
        type(screen, R.id.et_product_add_location, "Kalliyoor");
        type(screen, R.id.et_product_add_mobile_number, "9447000002");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        // The first submit, with no category picked, stops at the category check and posts
        // nothing.
        assertEquals("Please select a category.", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.sp_product_add_category, 2); // Coconut Climbers
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Uploaded successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        JSONObject post = serverPost("3", title);
        assertEquals("Coconut Climbers", post.getString("category"));
        // Manpower posts send et_product_add_mobile_number as labourMobile; the crop, price and
        // farmer mobile fields are never filled here.
        assertEquals("9447000002", post.getString("labourMobile"));
    }

    @Test
    public void checksReportTheFirstMissingFieldInFormOrder() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        Activity screen = open(AddProducts.class, "2", "Sell");
        EditText title = screen.findViewById(R.id.et_product_add_title);
        EditText description = screen.findViewById(R.id.et_product_add_description);
        EditText location = screen.findViewById(R.id.et_product_add_location);
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertNotNull(title.getError()); // all empty: every field is marked at once
        assertNotNull(location.getError());

        // Errors are cleared by hand so the next submit shows only the fields it marks this time.
        title.setError(null);
        location.setError(null);
        title.setText("Okra");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        // With a title but no description, only description is marked, so from here on checks stop
        // at the first missing field.
        assertEquals("Please enter Description.", description.getError().toString());
        assertNull(location.getError());

        description.setText("Fresh");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        // The crop type check fails with a toast; typing into et_crop_type_name and et_crop_name
        // passes it without the spinners, since the next submit reaches the location check.
        assertEquals("Please select crop type.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_crop_type_name, "Pods");
        type(screen, R.id.et_crop_name, "Okra");
        // A location made only of digits is rejected as incorrect.
        location.setText("12");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertEquals("Please enter Correct Location.", location.getError().toString());
        location.setText("Kalliyoor");
        type(screen, R.id.et_product_add_quantity, "3");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertEquals("Please enter start date for product availability.", ShadowToast.getTextOfLatestToast());
        // No submit that failed a check saved anything locally.
        assertTrue(new OrisysDBController(screen).composeFormJSON(pref("USER_ID")).isEmpty());
    }

    @Test
    public void theLocationRequestEndsWithTheScreenWhenNoFixCame() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        LocationManager locations = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // These preferences set up the sell form before it is built.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        SharedPreferenceMethods.setDefaults("TYPE", "2", AppHost.app());
        SharedPreferenceMethods.setDefaults("CATEGORY", "Sell", AppHost.app());
        ActivityController<AddProducts> screen = Robolectric.buildActivity(AddProducts.class).setup(); // as open() does, keeping the controller
        assertTrue(shadowOf(locations).getLocationUpdateListeners().size() > 0); // asked for in onCreate
        screen.pause().stop().destroy(); // closed before any fix came
        // Destroying the screen must leave no location listener registered.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
