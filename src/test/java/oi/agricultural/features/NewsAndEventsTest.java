/*
 * Tests the news and events list and details screens, and opening a news item from a notification.
 * fromMenu sets the menu's preferences, mounts external storage and grants the write permission
 * that one test revokes. The tests check paging, row reuse, and the details with their images and
 * attachment names. They also check that the attachment rows appear once the permission is granted
 * at the system prompt, and that a notification fetches its item and is marked read on the server.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsAndEventsTest {

    /** The preferences the menu's news entry (menuArray[10]) sets, and storage for the attachment rows. */
    private static void fromMenu() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        SharedPreferenceMethods.setDefaults("CATEGORY", "News and Events", AppHost.app());
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, AppHost.app());
        // Both the mounted storage and the granted permission are needed for the attachment name
        // to show in the details.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static int rows(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.lv_products_products)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Test
    public void newsArePagedAndOpenTheirDetails() {
        fromMenu();
        AppCompatActivity news = Robolectric.buildActivity(NewsAndEvents.class).setup().get();
        assertEquals("News and Events", news.getSupportActionBar().getTitle());
        assertTrue(AppHost.runUntil(() -> rows(news) == 10, 30000));
        ListView list = news.findViewById(R.id.lv_products_products);
        // The row view made for position 0 is passed as the convert view for position 2. A null
        // drawable then shows that binding a row without a picture clears the image left on the
        // reused view.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list); // Onam's row, reused
        assertEquals("Farm news bulletin 25", ((TextView) row.findViewById(R.id.tv_product_list_items_title)).getText().toString());
        assertEquals(null, ((ImageView) row.findViewById(R.id.iv_product_list_items_image)).getDrawable()); // it has no picture
        list.setSelection(9);
        // Reaching the tenth row loads the next page. Thirteen rows means that page held three.
        assertTrue(AppHost.runUntil(() -> rows(news) == 13, 30000));

        list.performItemClick(null, 0, 0);
        Activity details = AppHost.start(AppHost.nextStarted());
        assertTrue(AppHost.visibleTexts(details).contains("Onam vegetable market opens on 10 September"));
        assertTrue(AppHost.visibleTexts(details).contains("2024-08-28"));
        assertEquals(1, ((LinearLayout) details.findViewById(R.id.linearLayoutImages)).getChildCount());
        assertTrue(AppHost.visibleTexts(details).contains("stall-booking.pdf"));
    }

    @Test
    public void storageGrantedAtTheSystemPromptShowsTheDocumentRows() {
        fromMenu();
        // Revoking the permission granted in fromMenu makes the details screen ask for it, and the
        // attachment name stays hidden until the request is answered.
        shadowOf(AppHost.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity news = Robolectric.buildActivity(NewsAndEvents.class).setup().get();
        assertTrue(AppHost.runUntil(() -> rows(news) == 10, 30000));
        ((ListView) news.findViewById(R.id.lv_products_products)).performItemClick(null, 0, 0);
        Activity details = AppHost.start(AppHost.nextStarted());
        assertFalse(AppHost.visibleTexts(details).contains("stall-booking.pdf"));

        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        shadowOf(AppHost.app()).grantPermissions(asked.requestedPermissions);
        // The test grants the recorded permissions and delivers the result itself with the
        // request's own code. The attachment name must then appear without reopening the screen.
        details.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(AppHost.visibleTexts(details).contains("stall-booking.pdf"));
    }

    @Test
    public void aNewsNotificationFetchesTheNewsWithItsDocumentsAndMarksItRead() throws Exception {
        fromMenu();
        AppHost.signIn();
        // The extras carry the notification type and reference id. The details screen is opened
        // straight from them, not from the list.
        Intent notification = new Intent(AppHost.app(), NewsViewDetails.class).putExtra("FROM_NOTIFICATION", true)
                .putExtra("NOTI_TYPE", "5").putExtra("NOTI_REFERENCE_ID", "27").putExtra("FROM_NOTIFICATION_LIST", false);
        Activity details = AppHost.start(notification);
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(details).contains("stall-booking.pdf"), 30000));
        assertTrue(AppHost.visibleTexts(details).contains("Onam vegetable market opens on 10 September"));
        // Reads the user's notification inbox from the server to check the read flag.
        JSONArray inbox = new JSONArray(AppHost.post("api/get_notification_api", "userid", "101", "check_value",
                SharedPreferenceMethods.getDefaults("CHECK_VALUE", details), "identifier", "list", "paginationcount", "50", "page", "0"));
        String read = "";
        for (int i = 0; i < inbox.length(); i++) {
            // Concatenation keeps only the readstatus of the entry with id 37. The result equals
            // "1" only if that entry is present once and read, and stays empty if it is missing.
            read += inbox.getJSONObject(i).getString("id").equals("37") ? inbox.getJSONObject(i).getString("readstatus") : "";
        }
        assertEquals("1", read);
    }
}
