/*
 * Tests the app's launch through SplashScreen. When the server is reachable, launch fills the
 * local tables for districts, supply and query categories, local body types and local bodies, then
 * opens Login. Offline, the tables stay empty and their version stays 0, yet Login still opens; a
 * signed-in start opens home instead.
 */
package oi.agricultural.karshikakeralam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import java.util.HashMap;
import java.util.List;
import oi.agricultural.database.OrisysDBController;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Scans the rows in order; value.equals means a row without the key never matches, and an
     * empty list gives false.
     */
    private static boolean has(List<HashMap<String, String>> rows, String key, String value) {
        for (HashMap<String, String> row : rows) {
            if (value.equals(row.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newUserStartSyncsTablesAndOpensLogin() {
        AppHost.server();
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashScreen);
        // A non-zero district table version marks that the sync has written the tables read below.
        assertTrue(AppHost.runUntil(() -> SharedPreferenceMethods.getInteger("DISCTRICT_DB_VERSION", splash) != 0, 30000));
        OrisysDBController db = new OrisysDBController(splash);
        assertTrue(has(db.getDistrict("0"), "districtName", "Thrissur"));
        assertNotEquals(0, db.getSupplyCategories("0").size());
        assertNotEquals(0, db.getQueryCategories("1").size());
        String thrissur = db.getDistrictId("Thrissur").get(0).get("id");
        // Takes the first local body type name in language "0" and turns it back into its id, so
        // the local body lookup uses an id present in the table.
        String type = db.getLocalBodyTypeId(db.getLocalBodyTypeName("0").get(0).get("localBodyTypeName")).get(0).get("id");
        assertNotEquals(0, db.getLocalBodies(thrissur, type, "0").size());
        // Login may be started before or after the splash finishes, so the intent is taken at once
        // if already there, and otherwise read again once it closes.
        Intent next = AppHost.nextStarted();
        AppHost.runUntil(() -> splash.isFinishing(), 30000);
        next = next != null ? next : AppHost.nextStarted();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineStartSkipsSyncAndStillOpensLogin() {
        AppHost.server();
        AppHost.offline();
        Activity splash = AppHost.launch();
        AppHost.runUntil(() -> splash.isFinishing(), 30000);
        assertEquals(Login.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals(0, new OrisysDBController(splash).getDistrict("0").size());
        // getInteger returns an Integer, so the cast picks the int overload of assertEquals.
        assertEquals(0, (int) SharedPreferenceMethods.getInteger("CATEGORY_DB_VERSION", splash));
    }

    @Test
    public void signedInStartOpensHome() throws Exception {
        AppHost.server();
        AppHost.signIn();
        Activity splash = AppHost.launch();
        AppHost.runUntil(() -> splash.isFinishing(), 30000);
        assertEquals(HomeActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
