/*
 * Tests the My Queries list against the server after signing in. A new query with a unique title
 * is posted through the API, then MyQueryListViewPage is opened and searched with the shared
 * helpers of QueryListViewPageTest, whose rows returns the docket numbers shown. The test checks
 * that only the officer's own queries appear, that tapping a row stores its status, reply count,
 * FROM_MY_QUERY and share URL, and that the details screen deletes the new open query. Direct
 * change_status calls then show that deletion is refused for another officer's query, for an
 * answered query and for one already deleted.
 */
package oi.agricultural.tabcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.List;
import oi.agricultural.features.QueryListViewPageTest;
import oi.agricultural.features.QueryViewDetails;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyQueryListViewPageTest {

    @Test
    public void listsOnlyOnesOwnQueriesAndDeletesAnOpenOne() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String checkValue = SharedPreferenceMethods.getDefaults("CHECK_VALUE", AppHost.app());
        // System.nanoTime makes the title unique, so searching for it later matches only this
        // query even if earlier runs left others.
        String title = "Mealybug on tapioca " + System.nanoTime();
        AppHost.post("api/add_query", "userid", "101", "check_value", checkValue, "title", title, "description", "White wax on stems.",
                "category", "2", "crop_category", "3");
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        Activity mine = AppHost.start(new Intent(AppHost.app(), MyQueryListViewPage.class));
        QueryListViewPageTest.settle();
        // An empty search lists every query of the officer, including the one just posted.
        QueryListViewPageTest.search(mine, "");
        List<String> rows = QueryListViewPageTest.rows(mine);
        assertTrue(rows.contains("1004"));
        assertTrue(!rows.contains("1001") && !rows.contains("1002")); // other people's queries
        QueryListViewPageTest.search(mine, "drip"); // fewer rows: row 0 opens with its own status, not the new query's
        assertEquals(List.of("1004"), QueryListViewPageTest.rows(mine));
        ((ListView) mine.findViewById(R.id.lv_products_products)).performItemClick(null, 0, 0);
        // The tapped row's status and reply count are stored in preferences for the screen that
        // opens next.
        assertEquals("Answered", SharedPreferenceMethods.getDefaults("QUERY_STATUS", mine));
        assertEquals("1", SharedPreferenceMethods.getDefaults("REPLY_COUNT", mine));
        // The details screen for the answered query is not opened; its intent is only removed so
        // the next read gets the new one.
        AppHost.nextStarted();
        QueryListViewPageTest.search(mine, title);
        assertEquals(1, QueryListViewPageTest.rows(mine).size());
        String docket = QueryListViewPageTest.rows(mine).get(0);

        ((ListView) mine.findViewById(R.id.lv_products_products)).performItemClick(null, 0, 0);
        assertTrue(SharedPreferenceMethods.getBoolean("FROM_MY_QUERY", mine));
        // String.valueOf turns a missing value into "null", so the check fails cleanly instead of
        // throwing; the URL ends with the docket just found.
        assertTrue(String.valueOf(SharedPreferenceMethods.getDefaults("SHARE_URL", mine)).endsWith("query/" + docket));
        QueryViewDetails details = (QueryViewDetails) AppHost.start(AppHost.nextStarted());
        QueryListViewPageTest.settle();
        shadowOf(details).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.runUntil(details::isFinishing, 30000);
        assertEquals("Your post has been deleted successfully", ShadowToast.getTextOfLatestToast());
        // After the deletion the details screen closes and home is started.
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // Searching the server for the title now returns an empty array.
        String again = AppHost.post("api/mobile_query_details", "category", "", "keyword", title, "userid", "101", "queryStatus", "",
                "offiserid", "101", "officer", "", "check_value", checkValue, "paginationcount", "10", "page", "0");
        assertEquals(0, new JSONArray(again).length());
        // Only the owner deletes, and only an open query.
        for (String other : new String[] {"1001", "1004", docket}) {
            assertEquals("1", new JSONArray(AppHost.post("api/change_status", "type", "4", "referenceid", other, "userid", "101",
                    "status", "1", "check_value", checkValue)).getJSONObject(0).getString("status"));
        }
    }
}
