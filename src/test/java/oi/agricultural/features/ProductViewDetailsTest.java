/*
 * Robolectric tests cover the post details screen, opened from its list, from a notification
 * intent, or on two screens at once for the same post. openFromList searches a list screen, taps
 * the one matching row and starts the recorded intent. addSupply posts straight to the server, and
 * click presses a view and lets the app run briefly. The tests check the displayed fields and the
 * share link, deleting a post and then reopening it, adding a rating, and the sale form's checks.
 * They also cover a sale from a stale second screen that the server refuses. The form helpers
 * type, pick and today come from AddProductsTest.
 */
package oi.agricultural.features;

import static oi.agricultural.features.AddProductsTest.pick;
import static oi.agricultural.features.AddProductsTest.today;
import static oi.agricultural.features.AddProductsTest.type;
import static oi.agricultural.features.ProductListActivityTest.addDemand;
import static oi.agricultural.features.ProductListActivityTest.open;
import static oi.agricultural.features.ProductListActivityTest.pref;
import static oi.agricultural.features.ProductListActivityTest.search;
import static oi.agricultural.features.ProductListActivityTest.serverPost;
import static oi.agricultural.features.ProductListActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import oi.agricultural.host.AppHost;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductViewDetailsTest {

    /** Finds a post in its list screen (TYPE 1 supply, 2 demand, 3 manpower) and opens it as a tap does. */
    static Activity openFromList(String type, String title) {
        // Type "3" opens ManPowerActivity and every other type opens ProductListActivity, with
        // "Market" as the category label.
        Activity list = open(type.equals("3") ? ManPowerActivity.class : ProductListActivity.class, type, "Market");
        ListView rows = list.findViewById(R.id.lv_products_products);
        search(list, title);
        // The condition requires the progress dialog to be gone and exactly one row listed, so the
        // title passed in must match a single post, which is why tests add a nanoTime suffix.
        assertTrue(AppHost.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing() // the search's reply is in
                && rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 30000));
        // Under Robolectric the tap only records the started intent. After the clear, nextStarted
        // returns that intent, and AppHost.start launches the details screen from it.
        org.robolectric.Shadows.shadowOf(AppHost.app()).clearNextStartedActivities();
        rows.performItemClick(null, 0, 0);
        Activity details = AppHost.start(AppHost.nextStarted());
        // A 100 ms run lets the details screen finish its first queued work before it is returned.
        AppHost.runUntil(() -> false, 100);
        return details;
    }

    /** Posts a supply as the signed-in officer, straight to the stand-in. */
    static String addSupply(String title) throws Exception {
        // available_from is today's date in dd-MM-yyyy, formatted with Locale.US so the digits
        // stay ASCII. available_to is fixed at 31-12-2030, and the new post's id comes back from
        // the reply.
        return new JSONObject(AppHost.post("addsupply", "userid", pref("USER_ID"), "check_value", pref("CHECK_VALUE"),
                "itemname", title, "description", "test post", "location", "Kalliyoor", "district", "1", "quantity", "40",
                "unit", "Kilogram", "min_price", "10", "max_price", "20", "available_from",
                new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()),
                "available_to", "31-12-2030", "cropTypeId", "2", "cropId", "3")).getString("id");
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // The 50 ms run lets work posted by the click handler finish before the caller asserts
        // anything.
        AppHost.runUntil(() -> false, 50);
    }

    @Test
    public void showsAPostFromItsListAndSharesIt() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        Activity screen = openFromList("1", "Jyothi paddy seed");
        // These texts are the seeded post's fields as the details screen formats them, such as
        // quantity with its unit and the price range.
        assertTrue(AppHost.visibleTexts(screen).containsAll(java.util.List.of("Jyothi paddy seed", "5 Quintal", "3200 - 3600",
                "Name: Suresh K", "Address: Alathur, Palakkad", "Available from 01-03-2026 to 31-05-2026", "Alathur, Palakkad")));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent shared = AppHost.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text ends with the post's link path.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("sdm/1/8"));
    }

    @Test
    public void opensFromANotificationAndTellsWhenThePostIsGone() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Wanted arecanut " + System.nanoTime();
        String id = addDemand(title, "3", "Quintal");
        // The intent carries the extras a notification tap would: NOTI_TYPE "2" for a demand, and
        // the id returned by addDemand as the reference.
        Intent notification = new Intent(AppHost.app(), ProductViewDetails.class).putExtra("FROM_NOTIFICATION", true)
                .putExtra("NOTI_TYPE", "2").putExtra("NOTI_REFERENCE_ID", id).putExtra("FROM_NOTIFICATION_LIST", false);
        Activity screen = AppHost.start(notification);
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(screen).contains(title), 30000));
        assertTrue(AppHost.visibleTexts(screen).contains("3 Quintal"));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete)); // the owner deletes it
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "Your post has been deleted successfully".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // After deleting, the app moves to ProductListActivity, and serverPost returning null
        // shows that the server no longer lists the post.
        assertEquals(ProductListActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertNull(serverPost("2", title));

        // Starting the same notification intent again now points at a missing post, so the screen
        // shows its notice.
        Activity again = AppHost.start(notification);
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(again).contains("This post is no longer available."), 30000));
    }

    @Test
    public void ratingChangesTheAverageAndIsListed() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Wanted turmeric " + System.nanoTime();
        addDemand(title, "1", "Quintal");
        Activity screen = openFromList("2", title);
        click(screen, R.id.button_add_rating);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().<RatingBar>findViewById(R.id.ratingBar_add_rating).setRating(4);
        assertTrue(!dialog.getActionButton(DialogAction.POSITIVE).isEnabled()); // a comment is needed too
        dialog.getCustomView().<EditText>findViewById(R.id.et_add_rating).setText("Prompt and fair");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "Rating submitted successfully.".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // This is the post's only rating, so the server's average reads "4.0" and the open screen
        // shows the same value.
        assertEquals("4.0", serverPost("2", title).getString("rate"));
        assertTrue(AppHost.visibleTexts(screen).contains("4.0"));

        click(screen, R.id.layout_rating_main);
        // The wait ends only when the top dialog holds replyListView, which is the ratings list
        // rather than a progress dialog.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.replyListView) != null, 30000));
        Dialog ratings = ShadowDialog.getLatestDialog();
        ListView list = ratings.findViewById(R.id.replyListView);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void salesAreCheckedForUnitAndQuantityAndRecorded() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Snake gourd " + System.nanoTime();
        addSupply(title);
        Activity stale = openFromList("1", title); // a second screen that still thinks 40 kg are left
        Activity screen = openFromList("1", title);
        click(screen, R.id.but_product_add_sales); // reveals the form
        type(screen, R.id.et_product_add_quantity, "5");
        pick(screen, R.id.sp_product_add_unit, 4); // Litre
        click(screen, R.id.but_product_add_sales);
        // The unit check fails before any quantity check, even with the valid quantity 5.
        assertEquals("This unit does not match the unit of the post.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_product_add_quantity, "41");
        pick(screen, R.id.sp_product_add_unit, 1); // Kilogram
        click(screen, R.id.but_product_add_sales);
        // 41 exceeds the 40 kilograms posted by addSupply, so the local quantity check refuses it.
        assertEquals("The quantity is more than what is left in the post.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_product_add_quantity, "30");
        click(screen, R.id.but_product_add_sales);
        // A missing sale date is reported as an error on the date field itself, not as a toast.
        assertTrue(((EditText) screen.findViewById(R.id.et_prdt_sell_date)).getError() != null);
        today(screen, R.id.et_prdt_sell_date);
        click(screen, R.id.but_product_add_sales);
        // A source spinner left at position 0 is refused with a toast.
        assertEquals("Please select source", ShadowToast.getTextOfLatestToast());
        pick(screen, R.id.sp_source, 2);
        type(screen, R.id.et_product_got_price, "900");
        click(screen, R.id.but_product_add_sales);
        // The valid sale is only added to the screen's local list, and nothing reaches the server
        // until submit is pressed.
        assertEquals(1, screen.<ListView>findViewById(R.id.lv_sales_list).getAdapter().getCount());
        click(screen, R.id.but_product_add_submit);
        assertTrue(AppHost.runUntil(() -> "Updated Successfully".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(MyProduct.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // The server now holds 40 - 30 = 10 kilograms.
        assertEquals("10", serverPost("1", title).getString("quantity"));

        // The stale screen still believes 40 kilograms are left, so a sale of 20 passes its local
        // check. The server refuses it, the list empties, and the quantity on the server stays at
        // 10.
        click(stale, R.id.but_product_add_sales);
        type(stale, R.id.et_product_add_quantity, "20");
        pick(stale, R.id.sp_product_add_unit, 1);
        today(stale, R.id.et_prdt_sell_date);
        pick(stale, R.id.sp_source, 1);
        type(stale, R.id.et_product_got_price, "600");
        click(stale, R.id.but_product_add_sales);
        click(stale, R.id.but_product_add_submit);
        assertTrue(AppHost.runUntil(() -> "Exceed Available Quantity".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals(0, stale.<ListView>findViewById(R.id.lv_sales_list).getAdapter().getCount());
        assertEquals("10", serverPost("1", title).getString("quantity"));
    }

    @Test
    public void aSupplyWithoutDatesStillOpensTheSaleDatePicker() throws Exception {
        AppHost.startApp();
        AppHost.signIn();
        String title = "Bitter gourd " + System.nanoTime();
        // Both availability dates are sent as empty strings.
        AppHost.post("addsupply", "userid", pref("USER_ID"), "check_value", pref("CHECK_VALUE"), "itemname", title,
                "description", "test post", "location", "Kalliyoor", "district", "1", "quantity", "40", "unit", "Kilogram",
                "min_price", "10", "max_price", "20", "available_from", "", "available_to", "", "cropTypeId", "2", "cropId", "3");
        Activity screen = openFromList("1", title);
        click(screen, R.id.but_product_add_sales); // reveals the form
        today(screen, R.id.et_prdt_sell_date); // the picker opens without an available-from date to bound it
        // The field shows today's date in the same dd-MM-yyyy format.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()),
                screen.<EditText>findViewById(R.id.et_prdt_sell_date).getText().toString());
    }
}
