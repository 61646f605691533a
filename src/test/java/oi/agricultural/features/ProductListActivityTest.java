/*
 * Robolectric tests cover the market list screens, and the class also holds static helpers that
 * other feature tests import. open writes the preferences the menu would set and starts a screen.
 * serverList, serverPost and addDemand talk to the server through AppHost.post, titles and search
 * read and drive the list, and saveRow writes an offline supply row into the local database. The
 * tests cover the crop-type filter, searching and paging demand posts, the sign-in prompt a guest
 * gets on add, and the upload of saved rows, where only rows with a valid session leave the
 * database. The helpers read USER_ID and CHECK_VALUE through pref, so every caller signs in first.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.ProductParameters;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    /** Opens a market screen with the preferences the menu sets (TYPE, CATEGORY = the menu title). */
    static Activity open(Class<? extends Activity> screen, String type, String title) {
        Context app = AppHost.app();
        // These preferences are written before the activity starts, so the screen sees them from
        // its first lifecycle call.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", app);
        SharedPreferenceMethods.setDefaults("TYPE", type, app);
        SharedPreferenceMethods.setDefaults("CATEGORY", title, app);
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, app);
        Activity started = AppHost.start(new Intent(app, screen));
        // A 200 ms run with a never-true condition lets the spinners' initial selection callbacks
        // fire before a test changes the selection.
        AppHost.runUntil(() -> false, 200); // the spinners report their first selection
        return started;
    }

    /** The app's start and sign-in, then the crop tables that HomeActivity syncs for a signed-in user. */
    static void signedInWithCrops() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        Activity home = AppHost.start(new Intent(AppHost.app(), HomeActivity.class));
        // The wait lasts up to 30 s, until CROP_DB_VERSION_PREV is non-zero and equal to
        // CROP_DB_VERSION_CUR, meaning the crop sync has recorded the current version.
        assertTrue(AppHost.runUntil(() -> SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", home) != 0
                && SharedPreferenceMethods.getInteger("CROP_DB_VERSION_PREV", home).equals(
                SharedPreferenceMethods.getInteger("CROP_DB_VERSION_CUR", home)), 30000));
        // Clearing here means the HomeActivity work does not leak into later nextStarted checks.
        shadowOf(AppHost.app()).clearNextStartedActivities();
    }

    static String pref(String key) {
        return SharedPreferenceMethods.getDefaults(key, AppHost.app());
    }

    /** The stand-in's list for a form query, as the app asks for it. */
    static JSONArray serverList(String... nameValues) throws Exception {
        // The fixed fields ask for page 0 with 50 rows, and the caller's pairs are appended to
        // them. For example, serverList("type", "1", "search_string", "x") sends 10 strings, which
        // form five name/value pairs.
        List<String> fields = new ArrayList<>(List.of("paginationcount", "50", "page", "0", "userid", pref("USER_ID")));
        fields.addAll(List.of(nameValues));
        return new JSONArray(AppHost.post("sdmlist", fields.toArray(new String[0])));
    }

    static JSONObject serverPost(String type, String title) throws Exception {
        JSONArray list = serverList("type", type, "search_string", title);
        // The result is the single match, or null when there are none or several; tests use null
        // to show that a post is gone.
        return list.length() == 1 ? list.getJSONObject(0) : null;
    }

    /** Posts a demand as the signed-in officer, straight to the stand-in. */
    static String addDemand(String title, String quantity, String unit) throws Exception {
        // The new post's id is taken from the server's JSON reply.
        return new JSONObject(AppHost.post("adddemand", "userid", pref("USER_ID"), "check_value", pref("CHECK_VALUE"),
                "itemname", title, "description", "test post", "location", "Kalliyoor", "district", "1", "quantity", quantity,
                "unit", unit, "min_price", "10", "max_price", "20")).getString("id");
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // The null adapter check makes titles return an empty list before the first page is set,
        // so polling conditions fail quietly instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((ProductParameters) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    static void search(Activity screen, String keyword) {
        // search only types and clicks and does not wait, so callers poll for the reply
        // themselves.
        screen.<android.widget.EditText>findViewById(R.id.et_products_search).setText(keyword);
        screen.findViewById(R.id.layout_products_search).performClick();
    }

    /** Saves a supply row as AddProducts does when offline (free text URL-encoded). */
    static void saveRow(String title, String checkValue) {
        HashMap<String, String> row = new HashMap<>();
        String[][] values = {{"userId", pref("USER_ID")}, {"check_value", checkValue}, {"imeiNumber", ""},
                {"category", ""}, {"districtId", "1"}, {"title", title}, {"description", "Fresh+%26+clean"},
                {"location", "Vizhinjam###8.38###76.99"}, {"farmerName", ""}, {"farmerAddress", ""},
                {"farmerMobile", "9447000000"}, {"farmerRegistrationNo", ""}, {"shg_details", ""}, {"min_price", "20"},
                {"max_price", "30"}, {"avail_from", "01-01-2030"}, {"avail_to", "02-01-2030"}, {"unit", "Kilogram"},
                {"quantity", "40"}, {"cropTypeId", ""}, {"cropType", "Tubers"}, {"cropId", ""}, {"cropName", "Tapioca"},
                {"cropVarietyId", ""}, {"cropVariety", ""}, {"imagefilePath", ""}};
        // The pairs are copied into the HashMap that insertSupplyJson takes. The description is
        // URL-encoded and the location packs a name and coordinates separated by ###, and the
        // upload test checks that the server stores these decoded as "Fresh & clean" and
        // "Vizhinjam".
        for (String[] v : values) {
            row.put(v[0], v[1]);
        }
        new OrisysDBController(AppHost.app()).insertSupplyJson(row);
    }

    @Test
    public void browsesSupplyPostsFiltersPagesAndOpensOne() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        // The nanoTime suffix keeps titles unique on the shared server, so a search matches only
        // this test's posts.
        String word = "Pumpkin" + System.nanoTime();
        // Twelve posts are more than one page of 10, so the second page holds 2.
        for (int i = 0; i < 12; i++) {
            addDemand(word + " lot " + i, "5", "Kilogram");
        }
        Activity supply = open(ProductListActivity.class, "1", "Buy");
        ListView list = supply.findViewById(R.id.lv_products_products);
        // The supply list (TYPE 1) shows the seeded supply post but not the seeded demand post.
        assertTrue(AppHost.runUntil(() -> titles(list).contains("Jyothi paddy seed"), 30000));
        assertFalse(titles(list).contains("Wanted: black pepper"));

        // the last crop-type row is Others: posts whose crop type was typed in, not picked
        Spinner crops = supply.findViewById(R.id.sp_products_category);
        // getCount() - 1 selects the last row, the Others entry.
        crops.setSelection(crops.getCount() - 1);
        assertTrue(AppHost.runUntil(() -> !titles(list).contains("Jyothi paddy seed"), 30000));
        assertTrue(titles(list).contains("Tender coconuts"));

        supply.onBackPressed(); // to Home, as before the menu's other list: its pending page is dropped
        Activity demand = open(ProductListActivity.class, "2", "Sell");
        ListView demands = demand.findViewById(R.id.lv_products_products);
        search(demand, word);
        // the search's reply is in when its progress dialog is gone (the unfiltered page may show the same rows)
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && titles(demands).size() == 10, 30000));
        demands.setSelection(9); // scrolled to the end of a full page: the next page is asked for
        assertTrue(AppHost.runUntil(() -> titles(demands).size() == 12, 30000));
        // lot 0 was posted first and ends up at index 11, the last row of the two pages.
        assertEquals(word + " lot 0", titles(demands).get(11));

        shadowOf(AppHost.app()).clearNextStartedActivities();
        // Tapping row 11 starts ProductViewDetails and stores the post's title and its district
        // name; the post was sent with district "1", and the preference holds
        // "Thiruvananthapuram".
        demands.performItemClick(null, 11, 11);
        assertEquals(ProductViewDetails.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(word + " lot 0", pref("TITLE"));
        assertEquals("Thiruvananthapuram", pref("DISTRICT_MANPOWER"));
    }

    @Test
    public void guestIsAskedToSignInBeforeAdding() {
        AppHost.startApp();
        Activity screen = open(ProductListActivity.class, "1", "Buy");
        // No signIn happened, so the add button shows a dialog, and its positive button leads to
        // Login and records where the prompt came from.
        screen.findViewById(R.id.fab_add).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("Supply-Demand", pref("LOGIN_ALERT_FROM"));
    }

    @Test
    public void savedSupplyRowsAreSentAndOnlyAcceptedOnesDeleted() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String word = "Tapioca" + System.nanoTime();
        OrisysDBController db = new OrisysDBController(AppHost.app());
        // The first two rows carry the current session's CHECK_VALUE, and the third carries
        // "expired".
        String[] sessions = {pref("CHECK_VALUE"), pref("CHECK_VALUE"), "expired"};
        for (int i = 0; i < sessions.length; i++) {
            saveRow(word + "+" + i, sessions[i]);
        }
        open(ProductListActivity.class, "1", "Buy");
        // Splitting on "id" in quotes gives one more piece than the number of rows, so a length of
        // 4 means three rows are left and a length of 2 means one is. runUntil's result is ignored
        // here because the assertions below check the outcome.
        AppHost.runUntil(() -> db.composeFormJSON(pref("USER_ID")).split("\"id\"").length == 2, 30000);
        JSONArray left = new JSONArray(db.composeFormJSON(pref("USER_ID")));
        assertEquals(1, left.length()); // the one with an expired session stays for a later pass
        // Only the two rows with a valid session reached the server.
        JSONArray sent = serverList("type", "1", "search_string", word);
        assertEquals(2, sent.length());
        assertEquals("Fresh & clean", sent.getJSONObject(0).getString("description"));
        assertEquals("Vizhinjam", sent.getJSONObject(0).getString("location"));
    }
}
