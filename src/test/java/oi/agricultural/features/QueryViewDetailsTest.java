/*
 * Tests the query details screen opened from the list and from a notification, along with its
 * comment replies, deletion and reply feedback. fromList() opens the list, searches for a docket
 * and taps the first row. row() and rows() then read the comments or replies popup that was opened
 * most recently. The tests depend on the server's data for each docket and check some results
 * against the server directly. The order of the feedback checks — choice, text, then rating — is
 * fixed by the assertions.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryViewDetailsTest {

    /** Opens a query from the list, signed in, as a tap on its row does. */
    static QueryViewDetails fromList(String docket) throws Exception {
        // Opens the list signed in and searches by docket, so the wanted query becomes the only or
        // first row.
        QueryListViewPage list = QueryListViewPageTest.open(true);
        QueryListViewPageTest.search(list, docket);
        ((ListView) list.findViewById(R.id.lv_products_products)).performItemClick(null, 0, 0);
        // The row tap only records a started intent; starting that intent here builds the details
        // screen.
        QueryViewDetails details = (QueryViewDetails) AppHost.start(AppHost.nextStarted());
        QueryListViewPageTest.settle();
        return details;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row views of the open comments or replies popup. */
    static View row(int position) {
        // Reads whichever dialog was shown last, so a comments or replies popup must be open
        // first. getView with a null convertView builds a new view each time, which means views
        // must be fetched again after the list reloads.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.replyListView);
        return list.getAdapter().getView(position, null, list);
    }

    static int rows() {
        // The count comes from the adapter, so it covers rows whether or not they are laid out on
        // screen.
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.replyListView)).getAdapter().getCount();
    }

    static String comments(String docket) throws Exception {
        // Asks the server for the docket's comments directly, bypassing the screen, so deletions
        // can be confirmed at the source.
        return AppHost.post("api/get_comments_api", "docketno", docket, "officer", "1", "array_attachment", "1");
    }

    @Test
    public void showsAQueryFromTheListAndFromANotification() throws Exception {
        QueryViewDetails details = fromList("1004");
        assertEquals("Subsidy for drip irrigation", text(details, R.id.tv_query_title));
        assertEquals("Docket No: 1004", text(details, R.id.tv_query_docket_number));
        assertEquals("Answered", text(details, R.id.tv_query_status));
        assertEquals("Banana", text(details, R.id.tv_crop_category));
        assertEquals(View.VISIBLE, details.findViewById(R.id.button_field_visit).getVisibility()); // user_type1 "1"
        assertEquals(View.GONE, details.findViewById(R.id.button_research).getVisibility()); // user_type2 "0"
        // The share text is expected to end with the query's path, query/1004.
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent share = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("query/1004"));

        // A notification intent names the query by NOTI_REFERENCE_ID, so this screen loads docket
        // 1003 even though no list row was tapped.
        Intent notification = new Intent(details, QueryViewDetails.class).putExtra("FROM_NOTIFICATION", true)
                .putExtra("NOTI_TYPE", "4").putExtra("NOTI_REFERENCE_ID", "1003");
        QueryViewDetails fromNotification = (QueryViewDetails) AppHost.start(notification);
        QueryListViewPageTest.settle();
        assertEquals("Bud rot in coconut", text(fromNotification, R.id.tv_query_title));
        assertEquals("Field Visit", text(fromNotification, R.id.tv_query_status));
        // Pressing back on a screen opened from a notification starts HomeActivity rather than
        // returning to a list.
        fromNotification.onBackPressed();
        assertEquals("oi.agricultural.karshikakeralam.HomeActivity", AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void repliesToACommentAndDeletesOnlyOnesOwn() throws Exception {
        QueryViewDetails details = fromList("1001");
        // Opens the comments popup; before records the row count so the added reply can be
        // counted.
        details.findViewById(R.id.layout_view_comment).performClick();
        int before = rows();
        View comment = row(0); // the expert's comment: not the officer's to delete
        assertEquals(View.GONE, comment.findViewById(R.id.btn_delete_comment).getVisibility());
        comment.findViewById(R.id.btn_add_comment).performClick();
        // Submitting an empty reply sets an error on the field and sends nothing.
        comment.findViewById(R.id.btn_comment_submit).performClick();
        assertNotNull(((EditText) comment.findViewById(R.id.et_add_comment)).getError());
        ((EditText) comment.findViewById(R.id.et_add_comment)).setText("Applied zinc last week; any follow-up?");
        comment.findViewById(R.id.btn_comment_submit).performClick();
        // The first settle lets the success toast arrive; the second, below, lets the popup reload
        // before rows are counted.
        QueryListViewPageTest.settle();
        assertEquals(details.getString(R.string.text_comment_successful), ShadowToast.getTextOfLatestToast());
        QueryListViewPageTest.settle();
        assertEquals(before + 1, rows());
        // The reply appears at position 1, directly after the comment it answers, and since it is
        // the officer's own, its delete button works.
        View reply = row(1);
        assertEquals("Applied zinc last week; any follow-up?", ((TextView) reply.findViewById(R.id.tv_comment)).getText().toString());
        reply.findViewById(R.id.btn_delete_comment).performClick();
        QueryListViewPageTest.settle();
        assertEquals(details.getString(R.string.text_comment_deleted), ShadowToast.getTextOfLatestToast());
        // Confirms on the server that the deletion took effect there, not only in the popup.
        assertFalse(comments("1001").contains("Applied zinc"));
    }

    @Test
    public void theOwnerRatesAReplyOnceAfterTheChecks() throws Exception {
        QueryViewDetails details = fromList("1004");
        // Feedback is checked in order: a choice must be picked, then the text filled in, then a
        // rating set, and each missing step gets its own message.
        details.findViewById(R.id.layout_reply_comment).performClick();
        View reply = row(0);
        reply.findViewById(R.id.btn_send_feedback).performClick();
        reply.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("Please select your feedback.", ShadowToast.getTextOfLatestToast());
        ((RadioButton) reply.findViewById(R.id.rb_satisfied)).setChecked(true);
        reply.findViewById(R.id.btn_submit_feedback).performClick();
        assertNotNull(((EditText) reply.findViewById(R.id.et_query_feedback)).getError());
        ((EditText) reply.findViewById(R.id.et_query_feedback)).setText("Applied and got the subsidy.");
        reply.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals("Please rate the reply.", ShadowToast.getTextOfLatestToast());
        ((RatingBar) reply.findViewById(R.id.ratingBar_reply)).setRating(4.5f);
        reply.findViewById(R.id.btn_submit_feedback).performClick();
        QueryListViewPageTest.settle();
        assertEquals(details.getString(R.string.text_feedback_successful), ShadowToast.getTextOfLatestToast());
        QueryListViewPageTest.settle();
        // row(0) is fetched again because the earlier view was built before the reload.
        assertEquals("Satisfied", ((TextView) row(0).findViewById(R.id.textview_feedback_rating)).getText().toString());
        // A second rating of the same reply is refused.
        assertEquals("1", new org.json.JSONObject(AppHost.post("api/add_feedback_api", "id", "3", "status", "2", "feedback", "again",
                "rate", "1.0", "userid", "101", "check_value", SharedPreferenceMethods.getDefaults("CHECK_VALUE", details),
                "docketno", "1004")).getString("status"));
    }
}
