/*
 * Tests the list of posts saved on the device but not yet uploaded. saveRow from
 * ProductListActivityTest puts rows in the local database, and the list screen shows them. Tapping
 * a row opens the edit screen, which writes its changes back to the local store. Syncing then
 * uploads every stored row and empties the store. A failed upload still closes the progress dialog
 * and keeps the row, and the edit screen asks for fine location before it saves the position it
 * gets.
 */
package oi.agricultural.features;

import static oi.agricultural.features.ProductListActivityTest.pref;
import static oi.agricultural.features.ProductListActivityTest.saveRow;
import static oi.agricultural.features.ProductListActivityTest.serverPost;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnSyncedProductListTest {

    @Test
    public void savedRowIsEditedThenUploadedWithTheRest() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        // The nanoTime suffix keeps this run's rows apart from others; a row saved as word+first
        // is expected to show as word first.
        String word = "Yam" + System.nanoTime();
        saveRow(word + "+first", pref("CHECK_VALUE"));
        saveRow(word + "+second", pref("CHECK_VALUE"));
        Activity screen = ProductListActivityTest.open(UnSyncedProductList.class, "1", "Unsynced posts"); // TYPE left by a list
        ListView rows = screen.findViewById(R.id.lv_products_products);
        // Exactly two rows are expected, which assumes the local store held nothing else before
        // this test.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(AppHost.visibleTexts(screen).contains(word + " first"));

        rows.performItemClick(null, 0, 0);
        Activity edit = AppHost.start(AppHost.nextStarted());
        // The condition never holds, so this just runs queued work for 200 ms while the edit
        // screen loads the saved row into its fields.
        AppHost.runUntil(() -> false, 200);
        EditText title = edit.findViewById(R.id.et_product_add_title);
        assertEquals(word + " first", title.getText().toString());
        title.setText(word + " first, peeled");
        edit.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Data Updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // After the edit, the row is still in the local store, and its stored form still carries
        // the category it was saved with.
        assertTrue(new OrisysDBController(edit).composeFormJSON(pref("USER_ID")).contains("Tubers"));

        // Saving from the edit screen starts the list again, which should now show the new title.
        Activity again = AppHost.start(AppHost.nextStarted());
        assertTrue(AppHost.visibleTexts(again).contains(word + " first, peeled"));
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_synch));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Yes
        OrisysDBController db = new OrisysDBController(again);
        // A successful sync empties the local store; both rows are then looked up on the server by
        // their titles.
        assertTrue(AppHost.runUntil(() -> db.composeFormJSON(pref("USER_ID")).isEmpty(), 30000));
        assertNotNull(serverPost("1", word + " first, peeled"));
        assertNotNull(serverPost("1", word + " second"));
    }

    @Test
    public void uploadThatFailsStillClosesTheSyncDialog() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String word = "Yam" + System.nanoTime();
        saveRow(word + "+pictured", pref("CHECK_VALUE"));
        File photo = File.createTempFile("yam", ".jpg");
        OrisysDBController saved = new OrisysDBController(AppHost.app());
        // Every saved row is pointed at a temporary picture, which is then deleted, so the upload
        // cannot read its image.
        saved.getWritableDatabase().execSQL("UPDATE supplyJson SET imagefilePath = ?", new Object[]{photo.getPath()});
        saved.close();
        assertTrue(photo.delete()); // the picture is gone before the upload
        Activity screen = ProductListActivityTest.open(UnSyncedProductList.class, "1", "Unsynced posts");

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_synch));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Yes
        // The progress dialog must first appear and then close, even though the upload fails.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog, 5000)); // Syncing data....
        Dialog syncing = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> !syncing.isShowing(), 15000));
        // The row that failed stays in the list so it can be uploaded later.
        assertTrue(AppHost.visibleTexts(screen).contains(word + " pictured")); // kept for a later upload
    }

    @Test
    public void editScreenAsksForTheLocationAndSavesTheFix() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveRow("Yam" + System.nanoTime(), pref("CHECK_VALUE"));
        Activity screen = ProductListActivityTest.open(UnSyncedProductList.class, "1", "Unsynced posts");
        screen.<ListView>findViewById(R.id.lv_products_products).performItemClick(null, 0, 0);
        Activity edit = AppHost.start(AppHost.nextStarted());
        // On start, the edit screen should ask for fine location, not open the picture picker.
        assertFalse("picture picker opened at start", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // The fix at 8.5, 76.9 is expected to be stored in the saved form as ###8.5###76.9.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(8.5);
        fix.setLongitude(76.9);
        ShadowLocationManager gps = shadowOf((LocationManager) edit.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The permission is granted before the result is delivered, so the screen can read the
        // last known GPS location when it handles the result.
        shadowOf(AppHost.app()).grantPermissions(asked.requestedPermissions);
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        edit.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Data Updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertTrue(new OrisysDBController(edit).composeFormJSON(pref("USER_ID")).contains("###8.5###76.9"));
    }
}
