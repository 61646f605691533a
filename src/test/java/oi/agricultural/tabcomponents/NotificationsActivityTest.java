/*
 * Tests the notifications tab of the home screen, opened on tab 2 through the
 * TAB_POSITION_SELECTED extra. Helpers find a row by the id of its NotificationParameters and call
 * the notification API directly, with inbox, to read the server's list, unread count and read
 * status. The tests show that a tap opens the screen matching the notification's type and marks it
 * read, that a long-press deletion updates the list, the badge and the server while paging goes
 * on, and that a guest sees a sign-in hint instead of the list.
 */
package oi.agricultural.tabcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import oi.agricultural.features.GeneralNotificationsDetails;
import oi.agricultural.features.NaturalCalamities;
import oi.agricultural.features.NewsViewDetails;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.NotificationParameters;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /** The home screen opened on its notifications tab (tab 2). */
    private static Activity notificationsTab() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        Intent home = new Intent(AppHost.app(), HomeActivity.class).putExtra("TAB_POSITION_SELECTED", 2);
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get().getCurrentActivity();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv_products_products);
    }

    /**
     * Returns 0 while no adapter is set, so waits can poll before the first answer arrives.
     */
    private static int rows(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Throws an AssertionError when the id is not listed, so a missing notification fails the test
     * at this point.
     */
    private static int position(Activity tab, String id) {
        for (int i = 0; i < rows(tab); i++) {
            if (((NotificationParameters) list(tab).getAdapter().getItem(i)).getId().equals(id)) {
                return i;
            }
        }
        throw new AssertionError("no notification " + id);
    }

    /** The signed-in officer's notifications as the stand-in lists them. */
    private static JSONArray inbox(String identifier) throws Exception {
        // identifier "list" returns the notifications and "count" the unread total; a page size of
        // 50 gets the officer's notifications in one call when there are 50 or fewer.
        return new JSONArray(AppHost.post("api/get_notification_api", "userid", SharedPreferenceMethods.getDefaults("USER_ID",
                AppHost.app()), "check_value", SharedPreferenceMethods.getDefaults("CHECK_VALUE", AppHost.app()), "imei_number", "",
                "identifier", identifier, "officer", "1", "paginationcount", "50", "page", "0", "app_number", "2"));
    }

    /**
     * Returns null when no notification has the id, which would then fail the comparison in the
     * test.
     */
    private static String readStatus(String id) throws Exception {
        JSONArray list = inbox("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i).getString("readstatus");
            }
        }
        return null;
    }

    private static Intent tap(Activity tab, String id) {
        // The row is found by id, not by a fixed position, so the check does not depend on the
        // order of the list.
        list(tab).performItemClick(null, position(tab, id), 0);
        return AppHost.nextStarted();
    }

    @Test
    public void aNotificationOpensTheScreenOfItsType() throws Exception {
        AppHost.signIn();
        Activity tab = notificationsTab();
        assertTrue(tab instanceof NotificationsActivity);
        // The first page holds eight notifications.
        assertTrue(AppHost.runUntil(() -> rows(tab) == 8, 30000));

        assertEquals(NaturalCalamities.class.getName(), tap(tab, "40").getComponent().getClassName());
        assertEquals(NewsViewDetails.class.getName(), tap(tab, "37").getComponent().getClassName());
        Intent general = tap(tab, "39");
        assertEquals(GeneralNotificationsDetails.class.getName(), general.getComponent().getClassName());
        // A general notification passes its type, "6", and the id of the item it points to, "14",
        // to the details screen.
        assertEquals("6", general.getStringExtra("NOTI_TYPE"));
        assertEquals("14", general.getStringExtra("NOTI_REFERENCE_ID"));
        assertTrue(general.getBooleanExtra("FROM_NOTIFICATION", false));

        // The notification is unread before its details open and is marked read once they have
        // loaded.
        assertEquals("0", readStatus("39"));
        Activity details = AppHost.start(general);
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(details).contains("Subsidy for micro-irrigation units"), 30000));
        assertEquals(1, ((android.widget.LinearLayout) details.findViewById(R.id.linearLayoutImages)).getChildCount());
        assertEquals("1", readStatus("39"));
    }

    @Test
    public void aLongPressDeletesTheNotificationTheBadgeFollowsAndPagingGoesOn() throws Exception {
        AppHost.signIn();
        Activity tab = notificationsTab();
        assertTrue(AppHost.runUntil(() -> rows(tab) == 8, 30000));
        int total = inbox("list").length();
        // The unread total comes from the server, and the badge is awaited until it shows the same
        // number.
        int unread = Integer.parseInt(inbox("count").getJSONObject(0).getString("count"));
        assertTrue(AppHost.runUntil(() -> HomeActivity.badge.getText().toString().equals(Integer.toString(unread)), 30000));

        // The long-click listener is called directly with the row's position, which opens the
        // confirm dialog accepted on the next line.
        list(tab).getOnItemLongClickListener().onItemLongClick(list(tab), null, position(tab, "41"), 0);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The row is removed at once, without waiting for the server, leaving seven.
        assertEquals(7, rows(tab));
        assertTrue(AppHost.runUntil(() -> HomeActivity.badge.getText().toString().equals(Integer.toString(unread - 1)), 30000));
        assertEquals(total - 1, inbox("list").length());

        list(tab).setSelection(6);
        // Row 6 is the last of seven, so the next page is fetched; the list should reach 7 plus
        // the server rows not yet loaded, for example 10 when the server held 12 before the
        // deletion (11 after, minus 8 already fetched).
        assertTrue(AppHost.runUntil(() -> rows(tab) == 7 + (total - 1 - 8), 30000));
        // After another second the count is unchanged, so no extra or repeated page was added.
        AppHost.runUntil(() -> false, 1000);
        assertEquals(7 + (total - 1 - 8), rows(tab));
    }

    @Test
    public void guestsAreAskedToSignIn() {
        // No signIn here, so the tab shows the sign-in hint and keeps the list hidden.
        Activity tab = notificationsTab();
        View hint = tab.findViewById(R.id.textView_categories);
        assertTrue(hint.isShown());
        assertTrue(AppHost.visibleTexts(tab).contains(tab.getString(R.string.text_login_for_notification)));
        assertFalse(list(tab).isShown());
    }
}
