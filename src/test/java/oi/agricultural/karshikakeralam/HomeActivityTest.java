/*
 * Tests for the tabbed home screen, which home starts through AppHost after forcing English with
 * LANGUAGE_TYPE "0". The signed-in test checks the five tab titles, waits for the crop tables to
 * sync and compares the static unread badge with the count the notification API returns. The other
 * two press the login menu item: for a signed-in officer it shows a confirm popup that clears the
 * stored profile and opens Login, and for a guest it records "Home" as LOGIN_ALERT_FROM and closes
 * home.
 */
package oi.agricultural.karshikakeralam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity home() {
        // The language must be set before the activity starts, since the tab titles are read in
        // English below.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        return (HomeActivity) AppHost.start(new Intent(AppHost.app(), HomeActivity.class));
    }

    @Test
    public void signedInHomeShowsTabsAndUnreadCountAndSyncsTheCropTables() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        HomeActivity home = home();
        TabWidget tabs = home.getTabWidget();
        String[] titles = {"Updates", "Menu", "Notifications", "My Queries", "Settings"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textView_tab)).getText().toString());
        }
        // The sync counts as done only when the previous version is non-zero and equals the
        // current one; a zero previous version means the crop tables were never filled.
        assertTrue(AppHost.runUntil(() -> SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", home) != 0
                && SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", home).equals(
                SharedPreferenceMethods.getInteger("CROP_DB_VERSION_CUR", home)), 30000));
        // After the sync, crop type names for language "0" are present in the local database.
        assertFalse(new OrisysDBController(home).getCropTypeName("0").isEmpty());
        // The "count" identifier makes the API return the unread total in the first object's
        // "count" field, rather than the notification list.
        String count = new JSONArray(AppHost.post("api/get_notification_api", "userid", "101", "check_value",
                SharedPreferenceMethods.getDefaults("CHECK_VALUE", home), "imei_number", "", "identifier", "count",
                "officer", "1", "paginationcount", "1", "page", "0", "app_number", "2")).getJSONObject(0).getString("count");
        // The badge is shown exactly when the unread count is non-zero; its text is compared only
        // in that case.
        assertEquals(!count.equals("0"), HomeActivity.badge.isShown());
        if (!count.equals("0")) {
            assertEquals(count, HomeActivity.badge.getText().toString());
        }
    }

    @Test
    public void signOutRemovesTheProfileAndOpensLogin() throws Exception {
        // Only the server is started, without the app start that syncs tables, since this test
        // needs the signed-in profile and nothing more.
        AppHost.server();
        AppHost.signIn();
        SharedPreferenceMethods.setDefaults("GCM_REGID", "token-1", AppHost.app());
        HomeActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The popup text opens with the stored officer name, taken from the signed-in profile.
        assertEquals("Dear Anitha Kumari S, " + home.getString(R.string.logout_pop_up_text),
                ((TextView) content.findViewById(R.id.txtView_popup)).getText().toString());
        content.findViewById(R.id.btn_confirm_popup).performClick();
        assertFalse(SharedPreferenceMethods.getBoolean("IS_LOGGED_IN", home));
        // Each profile key reads back as an empty string after sign-out, not as a leftover value.
        for (String key : new String[] {"NAME", "MOBILE", "LAND_LINE_NO", "AADDHAR", "KRISHIBHAVAN", "USER_TYPE1", "DOB"}) {
            assertEquals("", SharedPreferenceMethods.getDefaults(key, home));
        }
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // USER_ID is cleared later than the other keys, so it is awaited for up to 30 s instead of
        // being checked at once.
        assertTrue(AppHost.runUntil(() -> SharedPreferenceMethods.getDefaults("USER_ID", home).isEmpty(), 30000));
    }

    @Test
    public void guestLoginItemOpensLoginForHome() {
        // No signIn here, so home runs as a guest and the login item opens Login instead of the
        // sign-out popup.
        AppHost.server();
        HomeActivity home = home();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        assertEquals("Home", SharedPreferenceMethods.getDefaults("LOGIN_ALERT_FROM", home));
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
