/*
 * Walks the crop-protection guide using the list helpers from CropMainCategoriesTest. The path
 * goes from the category list, to the crop list, to a dialog that picks one of the crop's menus,
 * to the topic list, and finally to the video player. The second test starts the topic screen
 * offline from preferences alone and waits for the alert to appear.
 */
package oi.agricultural.features;

import static oi.agricultural.features.CropMainCategoriesTest.cued;
import static oi.agricultural.features.CropMainCategoriesTest.labels;
import static oi.agricultural.features.CropMainCategoriesTest.openList;
import static oi.agricultural.features.CropMainCategoriesTest.tabs;
import static oi.agricultural.features.CropMainCategoriesTest.tap;
import static oi.agricultural.features.CropMainCategoriesTest.waitForList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.util.List;
import oi.agricultural.host.AppHost;
import oi.agricultural.interfaces.SharedPreferenceMethods;
import oi.agricultural.karshikakeralam.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CropProtectionMainCategoriesTest {

    @Test
    public void cropThenTheCropMenuChoiceThenItsTopicsAndVideos() {
        Activity main = openList(CropProtectionMainCategories.class, "Crop Protection");
        assertEquals(List.of("Field crops", "Vegetables"), labels(main));
        Activity sub = waitForList(AppHost.start(tap(main, 0)));
        assertEquals(List.of("Rice", "Banana"), labels(sub));

        // Tapping a crop opens a MaterialDialog rather than a new screen, so the intent returned
        // by `tap` is ignored here.
        tap(sub, 0);
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Choosing index 1 leads to the "Diseases" menu, which later appears as the subtitle of
        // the topic screen and of the player.
        menu.setSelectedIndex(1);
        menu.getActionButton(DialogAction.POSITIVE).performClick();
        // The screen launched by the dialog's positive button is taken from `nextStarted` and
        // started here.
        Activity topics = waitForList(AppHost.start(AppHost.nextStarted()));
        assertEquals("Field crops > Rice", ((AppCompatActivity) topics).getSupportActionBar().getTitle());
        assertEquals("Diseases", ((AppCompatActivity) topics).getSupportActionBar().getSubtitle());
        assertEquals(List.of("Blast"), labels(topics));

        Activity player = AppHost.start(tap(topics, 0));
        assertTrue(AppHost.runUntil(() -> cued(player) != null, 30000));
        assertEquals("Diseases > Blast", player.getActionBar().getSubtitle());
        assertEquals(List.of("Blast symptoms"), tabs(player));
        assertEquals("blastsymp01", cued(player));
    }

    @Test
    public void anOfflineCropMenuOffersRetry() {
        AppHost.server();
        SharedPreferenceMethods.setDefaults("LANGUAGE_TYPE", "0", AppHost.app());
        // Without `openList`, the preferences the topic screen reads are written directly, all
        // before the app goes offline.
        SharedPreferenceMethods.setDefaults("VIDEO_PARENT_ID", "1011", AppHost.app());
        SharedPreferenceMethods.setDefaults("HELP_VIDEO_MENU_CATEGORY", "1", AppHost.app());
        AppHost.offline();
        Activity topics = AppHost.start(new Intent(AppHost.app(), CropProtectionMenuCategories.class));
        // Polls the visible texts for the alert title string, which only appears when loading
        // offline fails.
        assertTrue(AppHost.runUntil(() -> AppHost.visibleTexts(topics).contains(topics.getString(R.string.alert_message_title)), 30000));
    }
}
