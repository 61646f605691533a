/*
 * Covers officers filing reports on a query. In the first test, the field-visit button on the
 * query details screen sets REPORT_TYPE to "1" and starts the report screen. The test then checks
 * that an empty report is refused, that one attachment is refused and a PDF accepted, and that a
 * chosen status is submitted. After submission it checks that the details screen refreshes and
 * that the server holds the new comment. The second test posts to the officer-comment endpoint
 * directly to compare the server's status answers, and checks that the screen hides its status
 * spinner when STATUS_CHANGE_AVAILABLE is "0".
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import androidx.test.platform.app.InstrumentationRegistry;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.ConstantStrings;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FieldVisitReportSubmissionTest {

    @Test
    public void filesAFieldVisitReportWithADocumentAndChangesTheStatus() throws Exception {
        QueryViewDetails details = QueryViewDetailsTest.fromList("1002");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.button_field_visit).performClick();
        assertEquals("1", SharedPreferenceMethods.getDefaults("REPORT_TYPE", details));
        FieldVisitReportSubmission report = (FieldVisitReportSubmission) AppHost.start(AppHost.nextStarted());
        assertEquals(details.getString(R.string.title_field_visit_eng), report.getSupportActionBar().getTitle());

        report.findViewById(R.id.bt_report_submit).performClick();
        // Submitting with an empty report sets an error on the text field instead of sending.
        assertNotNull(((EditText) report.findViewById(R.id.et_report)).getError());
        Intent pick = QueryRaisingActivityTest.tap(report, R.id.ib_attach_document);
        // A 10-unit "notes.png" file is refused with DOC_CHOOSE_TOAST, which is checked on the
        // next line.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(QueryRaisingActivityTest.file("notes.png", 10))));
        assertEquals(ConstantStrings.DOC_CHOOSE_TOAST, ShadowToast.getTextOfLatestToast());
        // A second pick, "visit.pdf" of size 400, is accepted; it later shows up as the comment's
        // document.
        shadowOf(report).receiveResult(QueryRaisingActivityTest.tap(report, R.id.ib_attach_document), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(QueryRaisingActivityTest.file("visit.pdf", 400))));
        ((EditText) report.findViewById(R.id.et_report)).setText("Visited on 7 June; borer larvae in 12% of tillers.");
        QueryListViewPageTest.select(report.findViewById(R.id.sp_query_status), "Field Visit Completed");
        report.findViewById(R.id.bt_report_submit).performClick();
        // The result of `runUntil` is unchecked here; if the screen never finishes, the toast and
        // flag assertions that follow fail instead.
        AppHost.runUntil(report::isFinishing, 30000);
        assertEquals(report.getString(R.string.text_report_submitted), ShadowToast.getTextOfLatestToast());
        // A successful submit sets the "isRestarted" flag.
        assertTrue(SharedPreferenceMethods.getBoolean("isRestarted", report));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(details); // back on the details screen
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        // Lets the details screen's refresh finish before its status is read.
        QueryListViewPageTest.settle();
        assertEquals("Field Visit Completed", QueryViewDetailsTest.text(details, R.id.tv_query_status));
        JSONArray comments = new JSONArray(QueryViewDetailsTest.comments("1002"));
        // The newest comment is the last element of the array.
        JSONObject last = comments.getJSONObject(comments.length() - 1);
        assertEquals("1", last.getString("field_visit_comment"));
        assertTrue(last.getJSONArray("document").getJSONObject(0).getString("doc").endsWith("visit.pdf"));
        // COMMENT_COUNT equals the index of the last comment; with 4 comments it would be "3".
        assertEquals(Integer.toString(comments.length() - 1), SharedPreferenceMethods.getDefaults("COMMENT_COUNT", details));
    }

    @Test
    public void onlyOfficersWithTheRightProfileFileReportsOrChangeTheStatus() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String checkValue = SharedPreferenceMethods.getDefaults("CHECK_VALUE", AppHost.app());
        String[] common = {"userid", "101", "check_value", checkValue, "docketno", "1005", "comment", "Opinion"};
        assertEquals("1", status(common, "report_type", "2", "query_status", "")); // research needs user_type2 "1"
        // With report type "0", query status "99" answers "1" and "15" answers "0".
        assertEquals("1", status(common, "report_type", "0", "query_status", "99"));
        assertEquals("0", status(common, "report_type", "0", "query_status", "15")); // an expert opinion, no status change
        SharedPreferenceMethods.setDefaults("STATUS_CHANGE_AVAILABLE", "0", AppHost.app());
        SharedPreferenceMethods.setDefaults("DOCKET_NUMBER", "1005", AppHost.app());
        Activity report = AppHost.start(new Intent(AppHost.app(), FieldVisitReportSubmission.class));
        // When STATUS_CHANGE_AVAILABLE is "0", the status spinner is GONE.
        assertEquals(View.GONE, report.findViewById(R.id.sp_query_status).getVisibility());
    }

    /**
     * Joins `common` and then `more` into one array of alternating keys and values. For example,
     * the 8 common strings plus 4 extra give 12. It posts them and returns the response's "status"
     * field.
     */
    private static String status(String[] common, String... more) throws Exception {
        String[] all = new String[common.length + more.length];
        System.arraycopy(common, 0, all, 0, common.length);
        System.arraycopy(more, 0, all, common.length, more.length);
        return new JSONObject(AppHost.post("Api/add_officer_comment", all)).getString("status");
    }
}
