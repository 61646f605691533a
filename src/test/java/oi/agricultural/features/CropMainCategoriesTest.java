/*
 * Tests the help-video browsing flow and provides static helpers that the other feature tests
 * import. `openList` sets up the server, writes the preferences the screen reads, starts the
 * screen, and polls until its list has rows. `labels` renders each adapter row to read its
 * caption. `tap` clicks a row and returns the intent the app launched; the test then starts that
 * intent itself. The player helpers read the tab buttons, the cued YouTube id, the description
 * WebView's last URL, and the title.
 */
package oi.agricultural.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.youtube.player.YouTubePlayerView;
import java.util.ArrayList;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropMainCategoriesTest {

    /** Starts a screen as the menu does (CATEGORY = the menu title) and waits for its list. */
    static Activity openList(Class<? extends Activity> screen, String menuTitle) {
        // The server is brought up before any screen starts; the offline test relies on lists
        // fetched through it earlier.
        AppHost.server();
        SharedPreferenceMethods.setDefaults("CATEGORY", menuTitle, AppHost.app());
        SharedPreferenceMethods.setBoolean("FROM_NOTIFICATION", false, AppHost.app());
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        return waitForList(AppHost.start(new Intent(AppHost.app(), screen)));
    }

    static Activity waitForList(Activity screen) {
        // Polls for up to 30000 ms until at least one row exists. The result of `runUntil` is
        // ignored here, so a timeout surfaces in the caller's own assertions.
        AppHost.runUntil(() -> labels(screen).size() > 0, 30000);
        return screen;
    }

    static List<String> labels(Activity screen) {
        List<String> labels = new ArrayList<>();
        ListView list = screen.findViewById(R.id.lv_products_products);
        // The null-adapter check is part of the loop condition, so a list that is not yet filled
        // yields an empty result instead of throwing; this is what lets `waitForList` poll it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // `getView` with a null convertView inflates a fresh row each time, and the caption is
            // read from that row's text_help_category view.
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_help_category)).getText().toString());
        }
        return labels;
    }

    /** Taps a row as the user does; returns the screen the app asked for. */
    static Intent tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_products_products);
        // The row's own position is passed as both position and id. The screen's click listener
        // launches the next screen, and `nextStarted` hands back that intent without starting it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppHost.nextStarted();
    }

    static List<String> tabs(Activity player) {
        List<String> tabs = new ArrayList<>();
        ViewGroup buttons = player.findViewById(R.id.layout_buttons_view);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            tabs.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return tabs;
    }

    static String cued(Activity player) {
        return ((YouTubePlayerView) player.findViewById(R.id.youtube_view)).getCuedVideoId();
    }

    static String description(Activity player) {
        return shadowOf((WebView) player.findViewById(R.id.tv_description_help_video)).getLastLoadedUrl();
    }

    static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.tv_title_help_video)).getText().toString();
    }

    @Test
    public void categoriesThenSubCategoriesThenTheVideosAsTabs() {
        Activity main = openList(CropMainCategories.class, "Help Videos");
        assertEquals(List.of("Paddy cultivation", "Vegetable gardening", "Farm machinery"), labels(main));
        Activity sub = waitForList(AppHost.start(tap(main, 0)));
        assertEquals("Paddy cultivation", ((androidx.appcompat.app.AppCompatActivity) sub).getSupportActionBar().getTitle());
        assertEquals(List.of("Nursery preparation", "Transplanting"), labels(sub));

        Activity player = AppHost.start(tap(sub, 0));
        assertTrue(AppHost.runUntil(() -> cued(player) != null, 30000));
        // The player's title joins the category and subcategory with " > ".
        assertEquals("Paddy cultivation > Nursery preparation", player.getActionBar().getTitle());
        assertEquals(List.of("Mat nursery", "Wet nursery", "Dapog nursery"), tabs(player));
        assertEquals("Mat nursery", title(player));
        assertEquals("matnursery1", cued(player));
        // The description is loaded as a URL, so its text appears percent-encoded, with spaces as
        // %20.
        assertTrue(description(player).contains("Raising%20a%20mat%20nursery"));

        ViewGroup buttons = player.findViewById(R.id.layout_buttons_view);
        buttons.getChildAt(1).performClick();
        assertEquals("Wet nursery", title(player));
        assertTrue(description(player).contains("Preparing%20the%20wet%20nursery"));
        // The second tab changes the title and description but leaves the YouTube view hidden.
        assertEquals(View.GONE, player.findViewById(R.id.youtube_view).getVisibility());
        buttons.getChildAt(2).performClick();
        // The condition never holds, so this call simply lets 200 ms of queued work run before the
        // third tab's cued id is read.
        AppHost.runUntil(() -> false, 200);
        assertEquals("dapognurse1", cued(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.youtube_view).getVisibility());
    }

    @Test
    public void anOfflineStartShowsEachGuidesOwnCachedCategories() {
        // Both guides are first opened online. After going offline, each guide must still show its
        // own list, which shows that one cache does not replace the other.
        openList(CropMainCategories.class, "Help Videos");
        openList(CropProtectionMainCategories.class, "Crop Protection");
        AppHost.offline();
        assertEquals(List.of("Paddy cultivation", "Vegetable gardening", "Farm machinery"),
                labels(openList(CropMainCategories.class, "Help Videos")));
        assertEquals(List.of("Field crops", "Vegetables"), labels(openList(CropProtectionMainCategories.class, "Crop Protection")));
    }
}
