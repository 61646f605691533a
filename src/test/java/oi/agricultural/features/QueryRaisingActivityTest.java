/*
 * Drives the query-raising form end to end. open() signs in and grants permissions, and it seeds
 * the language, category and Query_from preferences before the form starts. The helpers then
 * answer each attachment request with a prepared result, fill in the fields and submit. One test
 * submits a query with a picture, an audio file and a video, then reads the query back from the
 * server. Another attaches a camera picture through its content Uri. The last covers validation in
 * order, the video size and count limits, an expired session and the offline alert.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.ConstantStrings;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryRaisingActivityTest {

    /** Opens the form as the list's add button does, for the signed-in officer. */
    static QueryRaisingActivity open() throws Exception {
        // startApp must come before signIn, and signIn must come before the form opens, because
        // the form reads the stored session on creation.
        AppHost.startApp();
        AppHost.signIn();
        Application app = AppHost.app();
        // Storage is mounted and permissions are granted before the activity starts, so the form
        // sees them from onCreate.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", app);
        SharedPreferenceMethods.setDefaults("CATEGORY", app.getResources().getStringArray(R.array.menuArray)[3], app);
        // Query_from is set to true here; a successful submit is expected to clear it, which the
        // first test checks.
        SharedPreferenceMethods.setBoolean("Query_from", true, app);
        return (QueryRaisingActivity) AppHost.start(new Intent(app, QueryRaisingActivity.class));
    }

    /** A recorder's result as the recorder returns it, its file given the bytes the device would have written. */
    static Intent recorded(Intent result, String extra, int bytes) throws Exception {
        // The result already names the file path; writing the given number of zero bytes there,
        // for example 1500 for audio, gives the form a real file of known size to read when the
        // result arrives.
        Files.write(new File(result.getStringExtra(extra)).toPath(), new byte[bytes]);
        return result;
    }

    static File file(String name, int bytes) throws Exception {
        // Writes a zero-filled file of the given size to external storage; the third test uses
        // 10000001 bytes to trip the video size check.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /** Taps a button and returns the screen it opened for a result. */
    static Intent tap(Activity form, int button) {
        form.findViewById(button).performClick();
        // The condition never holds, so this simply runs queued work for 50 ms, letting the
        // click's startActivityForResult take place before the intent is read.
        AppHost.runUntil(() -> false, 50);
        // The returned intent is later passed to receiveResult, which matches the answer to the
        // request the form made.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    static void fill(QueryRaisingActivity form, String title, String description, String category) {
        ((EditText) form.findViewById(R.id.et_query_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_query_description)).setText(description);
        // Chooses the spinner entry by its visible text, not by its position.
        QueryListViewPageTest.select(form.findViewById(R.id.sp_query_category), category);
    }

    static void submit(Activity form) {
        form.findViewById(R.id.bt_query_submit).performClick();
        // Waits up to 30 s for any toast at all, so a caller with an earlier toast still recorded
        // must reset ShadowToast first, or the wait ends at once.
        AppHost.runUntil(() -> ShadowToast.getLatestToast() != null, 30000);
    }

    @Test
    public void raisesAQueryWithPictureAudioAndVideoAndReturnsToTheList() throws Exception {
        QueryRaisingActivity form = open();
        // The unique title lets the server lookup by keyword further down find this exact query.
        String title = "Leaf curl in chilli " + System.nanoTime();
        fill(form, title, "Young leaves curl upwards.", "Irrigation");
        QueryListViewPageTest.select(form.findViewById(R.id.sp_crop_category), "Rice");

        form.findViewById(R.id.ib_attach_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.runUntil(() -> false, 50);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked Uri points to a 2048-byte file, and the download check at the end expects the
        // same size back from the server.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("leaf.jpg", 2048))));

        Intent audio = tap(form, R.id.ib_attach_audio);
        assertEquals(AudioRecordActivity.class.getName(), audio.getComponent().getClassName());
        // The recorded audio file is written before the result is delivered, because the form
        // reads the file when the result arrives.
        shadowOf(form).receiveResult(audio, 700,
                recorded(AudioRecordActivityTest.record(), "STRING_AUDIO", 1500));
        Intent video = tap(form, R.id.ib_attach_video);
        assertEquals(VideoCaptureActivity.class.getName(), video.getComponent().getClassName());
        shadowOf(form).receiveResult(video, 300,
                recorded(shadowOf(VideoCaptureActivityTest.record()).getResultIntent(), "STRING_VIDEO", 3000));
        // One attachment row each for the picture, the audio and the video.
        assertEquals(3, ((LinearLayout) form.findViewById(R.id.ll_attachments)).getChildCount());

        submit(form);
        assertEquals(form.getString(R.string.text_query_submitted), ShadowToast.getTextOfLatestToast());
        // A successful submit sets isRestarted, clears Query_from, starts the query list and
        // finishes the form.
        assertTrue(SharedPreferenceMethods.getBoolean("isRestarted", form));
        assertFalse(SharedPreferenceMethods.getBoolean("Query_from", form));
        assertEquals(QueryListViewPage.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(form.isFinishing());

        // Looks the query up by its unique title on page 0 with a page size of 10, and takes the
        // first row as the one just submitted.
        JSONObject row = new JSONArray(AppHost.post("api/mobile_query_details", "category", "", "keyword", title, "userid", "101",
                "queryStatus", "", "offiserid", "101", "officer", "", "check_value",
                SharedPreferenceMethods.getDefaults("CHECK_VALUE", form), "paginationcount", "10", "page", "0")).getJSONObject(0);
        assertEquals("Irrigation", row.getString("category"));
        assertEquals("Rice", row.getString("crop_category"));
        assertEquals("Open", row.getString("status"));
        assertEquals(1, row.getJSONArray("audio").length());
        assertEquals(1, row.getJSONArray("video").length());
        // Fetching the stored image URL confirms that all 2048 bytes reached the server.
        try (InputStream in = new URL(row.getJSONArray("image").getJSONObject(0).getString("img")).openStream()) {
            assertEquals(2048, in.readAllBytes().length);
        }
    }

    @Test
    public void aCameraPictureIsAttached() throws Exception {
        QueryRaisingActivity form = open();
        // Declares a camera feature so that the Camera choice goes on to launch the capture
        // intent.
        shadowOf(form.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        form.findViewById(R.id.ib_attach_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Camera
        AppHost.runUntil(() -> false, 50);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // a file Uri throws on Android 7 and later
        try (java.io.OutputStream out = form.getContentResolver().openOutputStream(output)) {
            out.write(new byte[2048]); // as the camera app writes
        }
        // The result data is null because the picture is read from the EXTRA_OUTPUT Uri written
        // above, not from the returned intent.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.ll_attachments)).getChildCount());
    }

    @Test
    public void checksTheFormTheLimitsTheNetworkAndTheServersAnswer() throws Exception {
        QueryRaisingActivity form = open();
        // The checks run in order — title, then description, then category — and each tap stops at
        // the first field that fails.
        form.findViewById(R.id.bt_query_submit).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.et_query_title)).getError());
        ((EditText) form.findViewById(R.id.et_query_title)).setText("Title");
        form.findViewById(R.id.bt_query_submit).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.et_query_description)).getError());
        ((EditText) form.findViewById(R.id.et_query_description)).setText("Description");
        form.findViewById(R.id.bt_query_submit).performClick();
        assertEquals("Please select a category.", ShadowToast.getTextOfLatestToast());

        // A file one byte over ten million is refused with the size-limit toast.
        shadowOf(form).receiveResult(tap(form, R.id.ib_attach_video), 300,
                new Intent().putExtra("STRING_VIDEO", file("big.mp4", 10000001).getPath()));
        assertEquals(ConstantStrings.VIDEO_ATTACHMENT_SIZE_LIMIT, ShadowToast.getTextOfLatestToast());
        // After three small videos are accepted, a fourth tap shows the count-limit toast instead
        // of opening the recorder.
        for (int i = 0; i < 3; i++) {
            shadowOf(form).receiveResult(tap(form, R.id.ib_attach_video), 300,
                    new Intent().putExtra("STRING_VIDEO", file("v" + i + ".mp4", 10).getPath()));
        }
        form.findViewById(R.id.ib_attach_video).performClick();
        assertEquals(ConstantStrings.UPLOAD_VIDEO_LIMIT, ShadowToast.getTextOfLatestToast());

        // Overwriting CHECK_VALUE makes the server reject the session; a fresh form is opened so
        // the first form's attachments play no part.
        SharedPreferenceMethods.setDefaults("CHECK_VALUE", "expired", form);
        QueryRaisingActivity stale = (QueryRaisingActivity) AppHost.start(new Intent(form, QueryRaisingActivity.class));
        fill(stale, "Title", "Description", "Pests");
        // The reset clears earlier toasts so that the wait inside submit ends only on the server's
        // answer.
        ShadowToast.reset();
        submit(stale);
        assertEquals(stale.getString(R.string.text_query_failed), ShadowToast.getTextOfLatestToast());
        // On a failed submit, the form stays open so the user can try again.
        assertFalse(stale.isFinishing());

        // With the network off, the submit shows the alert dialog instead of any toast, which the
        // assertion on a null latest toast confirms.
        AppHost.offline();
        ShadowToast.reset();
        stale.findViewById(R.id.bt_query_submit).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(stale).contains(stale.getString(R.string.alert_message_title)), 30000));
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
