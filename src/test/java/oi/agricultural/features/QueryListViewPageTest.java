/*
 * Robolectric tests cover the query list screen. open writes the preferences that the menu's
 * Queries entry sets, with CATEGORY taken from menuArray index 3, then starts the screen and
 * settles it. settle waits for the progress dialog to disappear. rows reads docket numbers from
 * the list, and search and select drive the keyword box and the spinners, settling after each. The
 * tests check newest-first order, filtering by keyword, status and category, opening a query,
 * paging by scrolling, and how the add button treats a guest and a signed-in officer.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.adapters.CategorySpinnerModel;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QueryListViewPageTest {

    /** Opens the list as the menu's Queries entry does. */
    static QueryListViewPage open(boolean signedIn) throws Exception {
        AppHost.startApp();
        if (signedIn) {
            AppHost.signIn();
        }
        Application app = AppHost.app();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", app);
        SharedPreferenceMethods.setDefaults("CATEGORY", app.getResources().getStringArray(R.array.menuArray)[3], app);
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, app);
        QueryListViewPage page = (QueryListViewPage) AppHost.start(new Intent(app, QueryListViewPage.class));
        settle();
        return page;
    }

    public static List<String> rows(android.app.Activity page) {
        List<String> dockets = new ArrayList<>();
        ListView list = page.findViewById(R.id.lv_products_products);
        // A null adapter yields an empty list instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            dockets.add(((QueryViewParameters) list.getAdapter().getItem(i)).getDocketNo());
        }
        return dockets;
    }

    public static void search(android.app.Activity page, String keyword) {
        ((EditText) page.findViewById(R.id.et_products_search)).setText(keyword);
        page.findViewById(R.id.layout_products_search).performClick();
        settle();
    }

    /** Runs the app until its requests are answered (their progress dialog is gone). */
    public static void settle() {
        // The short first run gives a request started by the last action time to show its dialog;
        // without it, the second wait could pass before the dialog ever appears.
        AppHost.runUntil(() -> false, 50);
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            // Spinner items are either CategorySpinnerModel objects, compared by their category
            // name, or plain items, compared to the label directly.
            if (label.equals(item instanceof CategorySpinnerModel ? ((CategorySpinnerModel) item).getCategoryName() : item)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        // No item matched the label, so the test fails with the label in its message.
        throw new AssertionError("no " + label);
    }

    @Test
    public void searchesByKeywordStatusAndCategoryAndOpensAQuery() throws Exception {
        QueryListViewPage page = open(false);
        List<String> first = rows(page); // newest first
        // Each pair of neighbouring docket numbers must strictly decrease, which proves that the
        // list is sorted newest first.
        for (int i = 1; i < first.size(); i++) {
            assertTrue(Integer.parseInt(first.get(i - 1)) > Integer.parseInt(first.get(i)));
        }
        search(page, "wilt");
        // The keyword "wilt" matches only docket 1005.
        assertEquals(List.of("1005"), rows(page));
        select(page.findViewById(R.id.sp_products_status), "Answered");
        search(page, "");
        // The empty keyword clears the search while the status filter "Answered" stays in force,
        // so 1004 is listed and 1001 is not.
        assertTrue(rows(page).contains("1004"));
        assertFalse(rows(page).contains("1001"));

        ListView list = page.findViewById(R.id.lv_products_products);
        // Tapping 1004 opens QueryViewDetails and stores its docket number, its status and its
        // reply count in preferences.
        list.performItemClick(null, rows(page).indexOf("1004"), 0);
        assertEquals(QueryViewDetails.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("1004", SharedPreferenceMethods.getDefaults("DOCKET_NUMBER", page));
        assertEquals("Answered", SharedPreferenceMethods.getDefaults("QUERY_STATUS", page));
        assertEquals("1", SharedPreferenceMethods.getDefaults("REPLY_COUNT", page));

        select(page.findViewById(R.id.sp_products_category), "Pests"); // with the status still "Answered": none
        // An empty result shows the textView_categories notice and hides the list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.textView_categories).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pagesOnScrollingToTheEnd() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String checkValue = SharedPreferenceMethods.getDefaults("CHECK_VALUE", AppHost.app());
        // Eleven queries with a shared unique word give one full page of 10 plus a single row.
        for (int i = 0; i < 11; i++) {
            AppHost.post("api/add_query", "userid", "101", "check_value", checkValue, "title", "pagingprobe " + i,
                    "description", "probe", "category", "6");
        }
        QueryListViewPage page = open(true);
        search(page, "pagingprobe");
        assertEquals(10, rows(page).size());
        ListView list = page.findViewById(R.id.lv_products_products);
        // The test calls the list's scroll listener directly. With first visible 5, visible count
        // 5 and total 10, the last row is on screen, so the next page is requested.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 5, 5, 10);
        AppHost.runUntil(() -> rows(page).size() == 11, 30000);
        assertEquals(11, rows(page).size());
        scroll.onScroll(list, 6, 5, 11); // a short page ends the paging
        settle();
        // The count stays at 11 because no further page was fetched.
        assertEquals(11, rows(page).size());
    }

    @Test
    public void addAsksAGuestToSignInAndTakesAnOfficerToTheForm() throws Exception {
        QueryListViewPage page = open(false);
        page.findViewById(R.id.fab_add).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // A guest is sent to Login, and LOGIN_ALERT_FROM records "Query" as the source.
        assertEquals("Query", SharedPreferenceMethods.getDefaults("LOGIN_ALERT_FROM", page));

        AppHost.signIn();
        page.findViewById(R.id.fab_add).performClick();
        // Once signed in, the same page's add button goes straight to the form. It sets Query_from
        // to true and finishes the list page.
        assertEquals(QueryRaisingActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(SharedPreferenceMethods.getBoolean("Query_from", page));
        assertTrue(page.isFinishing());
    }
}
