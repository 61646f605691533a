/*
 * Robolectric tests drive the details screen of the seeded supply post "Garbled black pepper",
 * which they reach through openFromList in ProductViewDetailsTest. The first test readies external
 * storage and then downloads the PDF attachment. It presses the same button again to open the
 * file, and checks both the saved bytes and the view intent built for them. The second test signs
 * in, opens the ratings dialog and pages it by selecting list rows, reading names through raters
 * from whichever dialog is on top. Each test calls AppHost.startApp itself, so neither relies on
 * the other having run.
 */
package oi.agricultural.features;

import static oi.agricultural.features.ProductViewDetailsTest.click;
import static oi.agricultural.features.ProductViewDetailsTest.openFromList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.UserRatingParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The seeded supply post "Garbled black pepper": its attachments, and its ratings (more than one page). */
@RunWith(RobolectricTestRunner.class)
public class ProductAttachmentsTest {

    @Test
    public void attachmentsAreListedDownloadedAndOpened() throws Exception {
        AppHost.startApp();
        // The mounted state and the write permission are set before the screen opens, so the
        // download can save under the external storage directory that the test later reads from.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = openFromList("1", "Garbled black pepper");
        // Exactly one image view is expected, and the three attachment names must all appear among
        // the visible texts.
        assertEquals(1, screen.<ViewGroup>findViewById(R.id.linearLayoutImages).getChildCount());
        assertTrue(AppHost.visibleTexts(screen).containsAll(List.of("pepper-grading.mp4", "pepper-note.mp3",
                "pepper-certificate.pdf")));

        // The first child of ll_doc_attach is the PDF's row, and its audio_download button serves
        // both to download the file and, once it is saved, to open it.
        ViewGroup document = (ViewGroup) screen.<ViewGroup>findViewById(R.id.ll_doc_attach).getChildAt(0);
        document.findViewById(R.id.audio_download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "KarshikaKeralam/pepper-certificate.pdf");
        // runUntil polls for up to 10000 ms until the latest toast reports the download, so the
        // file is complete before its contents are read.
        assertTrue(AppHost.runUntil(() -> "File downloaded.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("Quality certificate: moisture 11 percent, bulk density 550 g per litre.",
                Files.readString(saved.toPath()));

        // Clearing the recorded activity starts makes nextStarted return the intent from the
        // second click rather than an earlier one.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        document.findViewById(R.id.audio_download).performClick(); // now it opens the file
        // The started intent wraps the real view intent in EXTRA_INTENT, so the checks below read
        // that inner intent.
        Intent view = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme()); // a file Uri throws on Android 7 and later
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the Uri back through the content resolver proves that it resolves to the same
        // bytes as the saved file.
        try (java.io.InputStream in = AppHost.app().getContentResolver().openInputStream(view.getData())) {
            assertEquals(Files.readString(saved.toPath()), new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        assertEquals("application/*", view.getType());
    }

    @Test
    public void ratingsAreReadPageByPage() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        Activity screen = openFromList("1", "Garbled black pepper");
        click(screen, R.id.layout_rating_main);
        assertTrue(AppHost.runUntil(() -> raters().size() == 7, 10000)); // one page as the app asks: 7 rows here
        // Index 6 is the last row of the 7-row first page, and selecting it is what makes the
        // dialog fetch the next page, which adds 2 rows for a total of 9.
        ShadowDialog.getLatestDialog().<ListView>findViewById(R.id.replyListView).setSelection(6); // the end of a full page
        assertTrue(AppHost.runUntil(() -> raters().size() == 9, 10000));
        assertEquals(List.of("Indira T", "Hari K", "Gopan S", "Fathima N", "Eldho P", "Deepa R", "Chacko M", "Beena J",
                "Arun V"), raters());
        Dialog last = ShadowDialog.getLatestDialog();
        // Selecting the last row after the 2-row page must fetch nothing. The 500 ms run with a
        // never-true condition only lets queued work run, and the unchanged top dialog shows that
        // no reload happened.
        last.<ListView>findViewById(R.id.replyListView).setSelection(8); // a short page was the last one
        AppHost.runUntil(() -> false, 500);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    /** The raters listed in the dialog on top, none while a page loads. */
    private static List<String> raters() {
        // While a progress dialog is on top, or no dialog exists, the list is null and an empty
        // result comes back, so polling conditions simply keep failing until the ratings dialog is
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog == null ? null : dialog.findViewById(R.id.replyListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            names.add(((UserRatingParameters) list.getAdapter().getItem(i)).getUserName());
        }
        return names;
    }
}
