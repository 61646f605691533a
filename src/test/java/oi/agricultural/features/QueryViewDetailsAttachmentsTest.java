/*
 * Checks how the query details screen handles attachments and expert opinions. The first test
 * opens a query that carries images, video and audio. It downloads the audio and then opens it,
 * enlarges the image in a zoomable dialog, and downloads the image from there. The second test
 * adds an expert opinion through the report screen. It then resumes the details screen and finds
 * the new status and the new comment last in the comments popup.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryViewDetailsAttachmentsTest {

    @Test
    public void showsDownloadsOpensAndZoomsAQuerysAttachments() throws Exception {
        // Downloads write to external storage, so it is mounted and write permission granted
        // before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The attachment names asserted below are those that the server's data holds for this
        // docket.
        QueryViewDetails details = QueryViewDetailsTest.fromList("1006");
        LinearLayout images = details.findViewById(R.id.linearLayoutImages);
        LinearLayout videos = details.findViewById(R.id.ll_video_attach);
        View audio = ((LinearLayout) details.findViewById(R.id.ll_audio_attach)).getChildAt(0);
        assertEquals(1, images.getChildCount());
        assertEquals("blast-field.mp4", ((TextView) videos.getChildAt(0).findViewById(R.id.audio_title)).getText().toString());
        assertEquals("blast-advice.mp3", ((TextView) audio.findViewById(R.id.audio_title)).getText().toString());

        File folder = new File(Environment.getExternalStorageDirectory(), "KarshikaKeralam");
        audio.findViewById(R.id.audio_download).performClick();
        assertTrue(AppHost.runUntil(() -> details.getString(R.string.text_file_downloaded).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(new File(folder, "blast-advice.mp3").length() > 0);
        audio.findViewById(R.id.audio_download).performClick();
        Intent open = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertTrue(open.getData().getPath().endsWith("KarshikaKeralam/blast-advice.mp3"));

        // Tapping the thumbnail opens a dialog whose image loads asynchronously, hence the wait
        // for a drawable.
        images.getChildAt(0).performClick();
        Dialog enlarged = ShadowDialog.getLatestDialog();
        ImageView picture = enlarged.findViewById(R.id.iv_enlarged);
        assertTrue(AppHost.runUntil(() -> picture.getDrawable() != null, 10000));
        assertEquals(ImageView.ScaleType.MATRIX, picture.getScaleType()); // the zoom attacher holds it
        // The dialog's own download button saves the full image under its file name into the same
        // folder.
        enlarged.findViewById(R.id.iv_download).performClick();
        assertTrue(AppHost.runUntil(() -> new File(folder, "blast-leaf.png").length() > 0, 10000));
    }

    @Test
    public void anOfficersExpertOpinionShowsAmongTheComments() throws Exception {
        QueryViewDetails details = QueryViewDetailsTest.fromList("1003");
        // Adding a comment here stores REPORT_TYPE "0" and starts the report screen, whose title
        // shows the expert-opinion heading.
        details.findViewById(R.id.layout_add_comment).performClick();
        assertEquals("0", SharedPreferenceMethods.getDefaults("REPORT_TYPE", details));
        FieldVisitReportSubmission report = (FieldVisitReportSubmission) AppHost.start(AppHost.nextStarted());
        assertEquals(details.getString(R.string.title_expert_opinion_eng), report.getSupportActionBar().getTitle());
        // The nanoTime stamp makes the opinion unique, so the last comment can only match if it
        // came from this run.
        String opinion = "Expert opinion " + System.nanoTime() + ": remove the rotten tissue and apply Bordeaux paste.";
        ((EditText) report.findViewById(R.id.et_report)).setText(opinion);
        report.findViewById(R.id.bt_report_submit).performClick();
        // The report screen finishes once the server has accepted the opinion.
        AppHost.runUntil(report::isFinishing, 10000);

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details); // back on the details screen
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        QueryListViewPageTest.settle();
        // Once the expert opinion is added, the query's status is expected to read Field Visit.
        assertEquals("Field Visit", QueryViewDetailsTest.text(details, R.id.tv_query_status));
        details.findViewById(R.id.layout_view_comment).performClick();
        // The new opinion is appended, so it is the last row of the comments popup; its author
        // line is checked as well.
        View last = QueryViewDetailsTest.row(QueryViewDetailsTest.rows() - 1);
        assertEquals(opinion, ((TextView) last.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals("Anitha Kumari S says", ((TextView) last.findViewById(R.id.tv_comment_author)).getText().toString());
    }
}
