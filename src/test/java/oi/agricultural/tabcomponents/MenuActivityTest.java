/*
 * Tests the menu tab of the home screen. homeTab starts HomeActivity, switches to the given tab
 * and returns the activity hosted there. With English selected, every one of the twelve entries is
 * checked for its title, the feature screen it starts and the CATEGORY, TYPE and FROM_NOTIFICATION
 * values it writes. With Malayalam selected, two titles come from the Malayalam text.
 */
package oi.agricultural.tabcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** Home, opened on the given tab; returns that tab's activity. */
    static Activity homeTab(int tab) {
        // Only the server is started, so the menu opens for a guest.
        AppHost.server();
        HomeActivity home = (HomeActivity) AppHost.start(new Intent(AppHost.app(), HomeActivity.class));
        home.getTabHost().setCurrentTab(tab);
        return home.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void eachEntryOpensItsScreenWithWhatItReads() {
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        Activity menu = homeTab(1);
        ListView list = menu.findViewById(oi.agricultural.karshikakeralam.R.id.lv_tab_list);
        // Each row holds the title, the simple class name of the screen under
        // oi.agricultural.features, and the TYPE value expected after the click.
        String[][] expected = {{"Weather", "WeatherActivity", ""}, {"Market Rates", "MarketTrendsActivity", ""},
                {"Help Videos", "CropMainCategories", ""}, {"Queries", "QueryListViewPage", ""},
                {"Crop Protection", "CropProtectionMainCategories", ""}, {"Natural Calamities", "NaturalCalamities", ""},
                {"Sell", "ProductListActivity", "2"}, {"Buy", "ProductListActivity", "1"},
                {"Manpower", "ManPowerActivity", "3"}, {"News and Events", "NewsAndEvents", ""},
                {"FAQ", "FrequentQuestions", ""}, {"Officer Tasks", "UserTasks", ""}};
        assertEquals(expected.length, list.getCount());
        // Discards the intent recorded while home started, so each read in the loop returns the
        // one started by that click.
        AppHost.nextStarted();
        for (int i = 0; i < expected.length; i++) {
            // TYPE is blanked and FROM_NOTIFICATION set before every click, so the checks show
            // what that click wrote; an empty expected TYPE holds whether the entry clears it or
            // leaves it alone.
            SharedPreferenceMethods.setDefaults("TYPE", "", menu);
            SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", true, menu);
            assertEquals(expected[i][0], list.getItemAtPosition(i));
            list.performItemClick(null, i, i);
            // Sell and Buy open the same list screen and differ only in the TYPE they store, "2"
            // and "1".
            assertEquals("oi.agricultural.features." + expected[i][1], AppHost.nextStarted().getComponent().getClassName());
            assertEquals(expected[i][0], SharedPreferenceMethods.getDefaults("CATEGORY", menu));
            assertEquals(expected[i][2], SharedPreferenceMethods.getDefaults("TYPE", menu));
            assertFalse(SharedPreferenceMethods.getBoolean("FROM_NOTIFICATION", menu));
        }
    }

    @Test
    public void malayalamMenuListsTheMalayalamTitles() {
        // The language is read when home starts, so it is set before homeTab.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "1", AppHost.app());
        ListView list = homeTab(1).findViewById(oi.agricultural.karshikakeralam.R.id.lv_tab_list);
        // Positions 0 and 5 hold Weather and Natural Calamities in the English menu.
        assertEquals("കാലാവസ്ഥ", list.getItemAtPosition(0));
        assertEquals("പ്രകൃതി ദുരന്തങ്ങൾ", list.getItemAtPosition(5));
    }
}
