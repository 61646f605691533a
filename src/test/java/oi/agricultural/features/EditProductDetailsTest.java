/*
 * Exercises editing a supply post owned by the signed-in user. A post is added and opened through
 * the ProductViewDetailsTest helpers. The edit menu item starts a pre-filled edit screen, fields
 * are retyped, and submit sends the change to the server. `serverPost` reads the stored post back
 * as JSON for checking. One test also attaches a camera picture by writing an image into the
 * output Uri itself; the other checks that a hand-typed crop variety survives an edit.
 */
package oi.agricultural.features;

import static oi.agricultural.features.AddProductsTest.type;
import static oi.agricultural.features.ProductListActivityTest.pref;
import static oi.agricultural.features.ProductListActivityTest.serverPost;
import static oi.agricultural.features.ProductViewDetailsTest.addSupply;
import static oi.agricultural.features.ProductViewDetailsTest.openFromList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.AlertDialog;
import java.io.InputStream;
import java.net.URL;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProductDetailsTest {

    @Test
    public void ownerEditsAPostAndItsPicture() throws Exception {
        ProductListActivityTest.signedInWithCrops();
        // Camera and storage permissions, mounted storage and the camera feature are all set up,
        // so that choosing the camera option leads to a camera launch.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferenceMethods.setDefaults("DEVICE_IMEI", "356938035643809", AppHost.app()); // as read once granted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The nanoTime suffix makes the title unique, so `openFromList` and `serverPost` find this
        // post and not one left on the server by another test.
        String title = "Ash gourd " + System.nanoTime();
        addSupply(title);
        Activity details = openFromList("1", title);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Activity screen = AppHost.start(AppHost.nextStarted());
        // The condition never holds, so this gives the edit screen 200 ms to fill its fields
        // before the title is read.
        AppHost.runUntil(() -> false, 200);
        assertEquals(title, screen.<android.widget.EditText>findViewById(R.id.et_product_add_title).getText().toString());

        type(screen, R.id.et_product_add_title, title + " (graded)");
        type(screen, R.id.et_product_add_quantity, "35");
        screen.findViewById(R.id.linearLayout_product_attachments).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Camera
        // A short wait lets the camera launch that follows the dialog button be recorded.
        AppHost.runUntil(() -> false, 50);
        // The camera intent's MediaStore.EXTRA_OUTPUT extra is where the picture is expected to be
        // written.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // not a file Uri
        // The test plays the camera app: it writes an 8x8 RGB JPEG into the output Uri through the
        // content resolver.
        try (java.io.OutputStream out = AppHost.app().getContentResolver().openOutputStream(output)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries no data intent, so the screen has to take the picture from the output
        // Uri it supplied.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Post updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));

        // The post is looked up by its edited title, so finding it also proves that the title
        // change was saved.
        JSONObject post = serverPost("1", title + " (graded)");
        assertEquals("35", post.getString("quantity"));
        assertEquals("31-12-2030", post.getString("available_to")); // the end date, not re-picked, stays
        assertEquals("3", post.getString("cropId"));
        // Fetches the stored image's URL and expects a non-empty body.
        try (InputStream in = new URL(post.getJSONArray("image").getJSONObject(0).getString("img")).openStream()) {
            assertTrue(in.readAllBytes().length > 0); // the compressed picture, served back
        }
    }

    @Test
    public void ownerEditKeepsATypedVariety() throws Exception {
        ProductListActivityTest.signedInWithCrops();
        String title = "Ash gourd " + System.nanoTime();
        // The variety is set directly through the "editsupply" endpoint, using the id that
        // `addSupply` returned, before the edit screen is opened.
        AppHost.post("editsupply", "userid", pref("USER_ID"), "check_value", pref("CHECK_VALUE"), "product_id", addSupply(title),
                "cropVariety", "Kalliyoor local"); // a variety typed by hand, without an id
        Activity details = openFromList("1", title);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Activity screen = AppHost.start(AppHost.nextStarted());
        AppHost.runUntil(() -> false, 200);
        // The edit screen must show the typed variety in et_crop_variety even though it has no id.
        assertEquals("Kalliyoor local", screen.<android.widget.EditText>findViewById(R.id.et_crop_variety).getText().toString());

        type(screen, R.id.et_product_add_quantity, "35");
        screen.findViewById(R.id.but_product_add_submit).performClick();
        assertTrue(AppHost.runUntil(() -> "Post updated successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));

        JSONObject post = serverPost("1", title);
        assertEquals("35", post.getString("quantity"));
        // Resubmitting without touching the variety keeps it stored under "cropVarietyName".
        assertEquals("Kalliyoor local", post.getString("cropVarietyName"));
    }
}
