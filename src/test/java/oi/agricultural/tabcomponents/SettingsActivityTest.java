/*
 * Robolectric tests of the settings list in Home's tab 4. They click its rows and check which
 * activity each click starts, reading the intents from AppHost.nextStarted(). settings() stores
 * LANGUAGE_TYPE "0" before the tab is built, and open() clicks a row and starts the intent it
 * produced. The guest test checks all six rows, and the signed-in test checks the profile and
 * password rows. The signed-in test then picks Malayalam in the language dialog and checks that
 * Home is rebuilt with Malayalam labels.
 */
package oi.agricultural.tabcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.afollestad.materialdialogs.MaterialDialog;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.HomeActivity;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static ListView settings() {
        // The language is stored before homeTab(4) builds the list, so the rows come out as the
        // English labels the guest test compares against.
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        return MenuActivityTest.homeTab(4).findViewById(R.id.lv_tab_list);
    }

    /** Taps the row and returns the screen it asks for, started. */
    private static Activity open(ListView list, int row) {
        // No row view is passed, and the row index serves as both the position and the id.
        list.performItemClick(null, row, row);
        return AppHost.start(AppHost.nextStarted());
    }

    @Test
    public void guestSettingsOpenTheirScreensAndTermsPrivacyAndDisclaimerShowTheirTexts() {
        ListView list = settings();
        String[] rows = {"Language", "Terms and Conditions", "Privacy Policy", "Disclaimer", "My Posts", "Unsynced Posts"};
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], list.getItemAtPosition(i));
        }
        // Takes one started intent off the queue before the clicks, so each later nextStarted()
        // returns the intent of the row just clicked.
        AppHost.nextStarted();
        // Each triple holds a row index, the action-bar title string and the body string; rows 1
        // to 3 all show their body in the same tv_terms_conditions view.
        int[][] texts = {{1, R.string.terms_title, R.string.terms_and_conditions}, {2, R.string.privacy_title, R.string.privacy_policy},
                {3, R.string.disclaimer_title, R.string.disclaimer}};
        for (int[] t : texts) {
            Activity screen = open(list, t[0]);
            assertEquals(screen.getString(t[1]), ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getTitle());
            assertEquals(screen.getString(t[2]), ((TextView) screen.findViewById(R.id.tv_terms_conditions)).getText().toString());
        }
        // Rows 4 and 5 are checked only by the class name of the intent they start; that activity
        // is not started.
        list.performItemClick(null, 4, 4);
        assertEquals("oi.agricultural.features.MyProduct", AppHost.nextStarted().getComponent().getClassName());
        list.performItemClick(null, 5, 5);
        assertEquals("oi.agricultural.features.UnSyncedProductList", AppHost.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInSettingsOfferProfileAndPasswordAndMalayalamRebuildsHome() throws Exception {
        // Once signed in, row 1 becomes Edit Profile and row 2 opens ChangePassword instead of the
        // text screens.
        AppHost.signIn();
        ListView list = settings();
        assertEquals("Edit Profile", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertEquals("oi.agricultural.karshikakeralam.EditProfile", AppHost.nextStarted().getComponent().getClassName());
        list.performItemClick(null, 2, 2);
        assertEquals("oi.agricultural.karshikakeralam.ChangePassword", AppHost.nextStarted().getComponent().getClassName());

        list.performItemClick(null, 0, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView languages = dialog.getListView();
        // Dialog row 1 is the choice that stores LANGUAGE_TYPE "1"; here a real row view from the
        // adapter is passed instead of null.
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        assertEquals("1", SharedPreferenceMethods.getDefaults("LANGUAGE_TYPE", AppHost.app()));
        Intent next = AppHost.nextStarted();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((Activity) list.getContext()).isFinishing()); // a tab's finish() finishes Home
        HomeActivity home = (HomeActivity) AppHost.start(next);
        // Tab 1's label is read from the Home started by the language change, so it shows the text
        // of the newly stored language.
        assertEquals("മെനു", ((TextView) home.getTabWidget().getChildTabViewAt(1).findViewById(R.id.textView_tab)).getText().toString());
        home.getTabHost().setCurrentTab(4);
        // The tab's content is the LocalActivityManager's current activity, so the list is looked
        // up there and not in home itself.
        ListView malayalam = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_tab_list);
        assertEquals("ഭാഷ", malayalam.getItemAtPosition(0));
    }
}
