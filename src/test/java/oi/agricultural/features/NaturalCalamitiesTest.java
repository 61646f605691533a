/*
 * Tests the natural calamity list and details screens, and the guest path to sign-in. fromMenu,
 * list, rows and position are also used by NaturalCalamitiesReportingTest to set the preferences
 * and read the list through its adapter. One test adds reports on the server and checks paging
 * from ten rows to the next page. It then opens a seeded report to check its details and takes the
 * call button through the permission request to a dial intent. The other test checks that a guest
 * tapping add is sent to Login.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.Login;
import oi.agricultural.karshikakeralam.R;
import oi.agricultural.pojo.QueryViewParameters;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NaturalCalamitiesTest {

    /** The preferences the menu's natural-calamity entry (menuArray[6]) sets. */
    static void fromMenu() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        SharedPreferenceMethods.setDefaults("CATEGORY", "Natural Calamities", AppHost.app());
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, AppHost.app());
    }

    static ListView list(Activity activity) {
        return activity.findViewById(R.id.lv_products_products);
    }

    static int rows(Activity activity) {
        ListAdapter adapter = list(activity).getAdapter();
        // Zero until an adapter is set, so waits can poll before the first reply.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The list position of the report with this title, or -1. */
    static int position(Activity activity, String title) {
        for (int i = 0; i < rows(activity); i++) {
            // Casts each adapter item to QueryViewParameters and matches the title exactly.
            if (((QueryViewParameters) list(activity).getAdapter().getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    static int reports() throws Exception {
        // Counts the array returned for page 0 with up to 1000 items, giving the total that the
        // paging check compares against.
        return new JSONArray(AppHost.post("api/get_natural_calamity", "languagetype", "0", "paginationcount", "1000", "page", "0")).length();
    }

    @Test
    public void reportsArePagedAndShowTheirDetailsFarmerCropsAndCall() throws Exception {
        fromMenu();
        AppHost.signIn();
        for (String title : new String[] {"Hailstorm on cardamom", "Drought in coconut garden"}) {
            // Each call posts one report for user 101 with the stored check value, raising the
            // server's total above the first ten rows.
            AppHost.post("Api/add_natural_calamity", "user_id", "101", "check_value", SharedPreferenceMethods.getDefaults("CHECK_VALUE",
                    AppHost.app()), "title", title, "description", "Reported for the paging test.");
        }
        int total = reports();
        AppCompatActivity calamities = Robolectric.buildActivity(NaturalCalamities.class).setup().get();
        assertEquals("Natural Calamities", calamities.getSupportActionBar().getTitle());
        assertTrue(AppHost.runUntil(() -> rows(calamities) == 10, 30000));
        list(calamities).setSelection(9);
        // Scrolling to the tenth row requests the next page. The list then holds 20 rows, or all
        // reports when fewer exist; for example, with 13 reports it ends at 13.
        assertTrue(AppHost.runUntil(() -> rows(calamities) == Math.min(20, total), 30000));

        list(calamities).performItemClick(null, position(calamities, "Flood damage to paddy"), 0);
        Activity details = AppHost.start(AppHost.nextStarted());
        List<String> texts = AppHost.visibleTexts(details);
        for (String text : new String[] {"Flood damage to paddy", "Date: 2024-06-18", "Submitted by Anitha Kumari S", "Raghavan Nair",
                "Puthenveedu, Kalliyoor", "9446011223", "KL/TVM/10233", "Cereals", "Rice", "Jyothi", "2.5 Acre"}) {
            assertTrue(text, texts.contains(text));
        }
        assertFalse(texts.contains("Plant Count"));

        // With the rationale flag set, the first tap shows an explanation dialog. Its positive
        // button then issues the CALL_PHONE request that is checked next.
        shadowOf(details.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        details.findViewById(R.id.fab_calamity_call).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        // Once the permission is granted, tapping call again starts a dial intent to the farmer's
        // number instead of asking.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.fab_calamity_call).performClick();
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9446011223", dial.getDataString());
    }

    @Test
    public void guestsMustSignInToReport() {
        fromMenu();
        Activity calamities = Robolectric.buildActivity(NaturalCalamities.class).setup().get();
        calamities.findViewById(R.id.fab_add).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // LOGIN_ALERT_FROM records which screen sent the guest to Login.
        assertEquals("Natural calamity", SharedPreferenceMethods.getDefaults("LOGIN_ALERT_FROM", calamities));
    }
}
